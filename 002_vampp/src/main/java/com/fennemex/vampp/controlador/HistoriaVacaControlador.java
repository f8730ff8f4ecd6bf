/*
 * Backs a JavaFX screen showing the history of a female animal on the farm held in EntradaDatos.
 * initialize is run by FXMLLoader once the @FXML fields are injected, and it also relies on the
 * @Inject services already being set. It fills the code and name pick lists, reads three species
 * parameters and two heifer weight goals, leaves the print checkboxes disabled and builds the
 * column sets of the history tables. listaColumnas is shared scratch state that each
 * table-building method rebuilds before converting it into columns, so at any moment it holds the
 * definitions of the last table built.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.Columna;
import com.fennemex.vampp.componentes.InfoColumnaTipos;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.componentes.UtilColumna;
import com.fennemex.vampp.constantes.Constantes;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoFincaConfiguracion;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.entidad.EspecieParametros;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.modelo.AnimalGeneralModelo;
import com.fennemex.vampp.modelo.ClasificacionLinealModelo;
import com.fennemex.vampp.modelo.CmtModelo;
import com.fennemex.vampp.modelo.CondicionCorporalModelo;
import com.fennemex.vampp.modelo.EnfermedadHistoriaModelo;
import com.fennemex.vampp.modelo.ExamenReproductivoModelo;
import com.fennemex.vampp.modelo.HistorialResumenModelo;
import com.fennemex.vampp.modelo.LoteModelo;
import com.fennemex.vampp.modelo.PTAModelo;
import com.fennemex.vampp.modelo.PartoModelo;
import com.fennemex.vampp.modelo.PesosModelo;
import com.fennemex.vampp.modelo.ProduccionLactanciaModelo;
import com.fennemex.vampp.modelo.ResumenModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.ServicioModelo;
import com.fennemex.vampp.modelo.TratamientoModelo;
import com.fennemex.vampp.modelo.VacaModelo;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioCMT;
import com.fennemex.vampp.servicio.ServicioClasificacionLineal;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioCondicionCorporal;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioEid;
import com.fennemex.vampp.servicio.ServicioEnfermedad;
import com.fennemex.vampp.servicio.ServicioEspecieParametros;
import com.fennemex.vampp.servicio.ServicioLista;
import com.fennemex.vampp.servicio.ServicioListaEstandar;
import com.fennemex.vampp.servicio.ServicioLotes;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioPesos;
import com.fennemex.vampp.servicio.ServicioReproductivo;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.servicio.ServicioTratamiento;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.servicio.ServicioVacaPTA;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VacaUtil;
import com.fennemex.vampp.util.VentanaUtil;
import com.fennemex.vampp.util.reporte.ServicioReporte;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;
import javafx.application.Platform;
import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HistoriaVacaControlador implements Initializable {

	private static final Logger log = LoggerFactory.getLogger(HistoriaVacaControlador.class);
	
	@FXML
	private ComboBox<Seleccion> cmbCodigo;
	/**
	 * Backing list handed to the converters of cmbCodigo and comboCodigoFoto. Each converter
	 * receives this reference when initialize builds it, so assigning a new list to the field
	 * afterwards leaves the converters working against the old one.
	 */
	private ObservableList<Seleccion> listacodigos;

	@FXML
	private ComboBox<Seleccion> cmbNombre;
	/**
	 * Plays the same role as listacodigos, here for cmbNombre and comboNombreFoto.
	 */
	private ObservableList<Seleccion> listaNombres;

	@FXML
	private ComboBox<Seleccion> comboCodigoFoto;
	@FXML
	private ComboBox<Seleccion> comboNombreFoto;
	
	@FXML
	private ComboBox<Seleccion> cmbReusado;
	private ObservableList<Seleccion> listaReusados;
	
	@FXML
	private TextField txtNacimiento;
	@FXML
	private TextField txtfRaza;
	@FXML
	private TextField txtfValor;
	@FXML
	private TextField txtfPColor;
	@FXML
	private TextField txtfPadre;
	@FXML
	private TextField txtfMadre;
	@FXML
	private TextField txtflote;
	@FXML
	private TextField txtfidUnico;
	@FXML
	private TextField txtfSalida;
	@FXML
	private TextField txtfCompra;
	@FXML
	private TextField txtfComentario;

	@FXML
	private TextField txtfPeso;
	@FXML
	private TextField txtfRazon;
	@FXML
	private TextField txtfPesoSalida;
	
	@FXML
	private TextField txtfComprada;
	@FXML
	private TextField txtfPrecio;
	@FXML
	private TextField txtfDestino;
	@FXML
	private TextField txtfValorV;
	
	@FXML
	private TextField txtfDestete;
	@FXML
	private TextField txtfRegistro;
	@FXML
	private TextField txtfNombreDR;
	
	@FXML
	private TextField txtfInscripcion;
	@FXML
	private TextField txtfEncaste;
	@FXML
	private TextField txtfPrimerP;
	
	@FXML
	private TextField txtfNombreCriado;
	@FXML
	private TextField txtfTatuaje;
	@FXML
	private TextField txtAbierta;
	
	@FXML
	private TextField fechapta;

	/**
	 * FXMLLoader overwrites these default instances when the FXML declares a matching fx:id. The
	 * initializers only keep a field non-null when it does not.
	 */
	@FXML
	private Label lbDestete = new Label();
	@FXML
	private Label lbAbierta = new Label();
	
	@FXML
	private Label lblReusado = new Label();
	
	@FXML
	private TableView<PesosModelo> tablaPeso = new TableView<>();
	
	@FXML
	private TableView<ExamenReproductivoModelo> tablaExamenReproductivo = new TableView<>();
	
	@FXML
	private TableView<ObservableList<StringProperty>> tablaResumen = new TableView<>();
	
	@FXML
	private TableView<ProduccionLactanciaModelo> tablaProduccionL = new TableView<>();
	
	@FXML
	private TableView<EnfermedadHistoriaModelo> tablaEnfermedad = new TableView<>();
	
	@FXML
	private TableView<ServicioModelo> tablaServicio = new TableView<>();
	
	@FXML
	private TableView<CmtModelo> tablaCMT = new TableView<>();
	
	@FXML
	private TableView<TratamientoModelo> tablaVacunacion = new TableView<>();

	@FXML
	private TableView<LoteModelo> tablaLotes = new TableView<>();

	@FXML
	private TableView<PTAModelo> tablaPTA = new TableView<>();

	@FXML
	private TableView<ClasificacionLinealModelo> tablaClasificacionLineal = new TableView<>();

	@FXML
	private TableView<CondicionCorporalModelo> tablaCodicionCorporal = new TableView<>();


	@FXML
	private Button btAsignar;
	@FXML
	private Button btQuitar;
	@FXML
	private Button btTamano;
	@FXML
	private Button btImprimir;

	@FXML
	private TextField archivoFoto;
	@FXML
	private ImageView imgVaca = new ImageView();

	@FXML
	private CheckBox chkProduccionLeche;
	@FXML
	private CheckBox chkPesoCorporal;
	@FXML
	private CheckBox chkCodicionCorporal;
	@FXML
	private CheckBox chkExamenR;
	@FXML
	private CheckBox chkPruebaM;
	@FXML
	private CheckBox chkVacunacion;
	@FXML
	private CheckBox chkServicioC;
	@FXML
	private CheckBox chkEnfermedades;
	@FXML
	private CheckBox chkClasifiLineal;
	@FXML
	private CheckBox chkImpHTML;

	@FXML
	private Button btnCerrar = new Button();
	@FXML
	private Button btnImprimir = new Button();

	/**
	 * Filled in initialize by consultarEventosAnimalHembra with false. nombres gets the same query
	 * with true.
	 */
	private List<Seleccion> codigos;
	private List<Seleccion> codigosReusados;
	
	private List<Seleccion> nombres;
	private List<Seleccion> reusados;
	
	private VacaModelo vacaModelo;
	private AnimalGeneralModelo animalModelo;

	@Inject
	private ModalUtil modalUtil;

	@Inject
	private VacaUtil vacaUtil;

	@Inject
	private ServicioAnimal servicioAnimal;

	@Inject
	private ServicioVaca servicioVaca;

	@Inject
	private ServicioPesos servicioPesos;

	@Inject
	private ServicioParto servicioParto;

	@Inject
	private ServicioEid servicioEID;

	@Inject
	private ServicioConfiguracion servicioConfiguracion;

	@Inject
	private ServicioServicio servicioServicio;

	@Inject
	private ServicioColumna servicioColumna;

	@Inject
	private ServicioReproductivo servicioReproductivo;

	@Inject
	private ServicioEnfermedad servicioEnfermedad;

	@Inject
	private ServicioEspecieParametros servicioEspecieParametros;

	@Inject
	private ServicioCMT servicioCMT;


	@Inject
	private ServicioTratamiento servicioTratamiento;

	@Inject
	private ServicioLotes servicioLotes;

	@Inject
	private ServicioVacaPTA servicioVacaPta;

	@Inject
	private ServicioClasificacionLineal servicioClasificacionLineal;

	@Inject
	private ServicioCondicionCorporal servicioCondicionCorporal;

	@Inject
	private ServicioListaEstandar servicioListaEstandar;

	@Inject
	private ServicioLista servicioLista;

	@Inject
	private ServicioReporte servicioReporte;

	@Inject
	private Util util;

	VentanaUtil ventanaUtil;
	/**
	 * Scratch list of column definitions. Each table builder replaces it with a fresh list, so
	 * definitions from one table never carry over into the next.
	 */
	private List<Columna> listaColumnas;
	private UtilColumna utilColumna;
	private List<HistorialResumenModelo> listaDatosResumen;
	private List<PartoModelo> partos;
	private List<Servicio> servicios;

	private List<ProduccionLactanciaModelo> listaDatosproduccionL=new ArrayList<>();
	private List<PesosModelo> listaPesos = new ArrayList<>();
	private List<ExamenReproductivoModelo> listaReproductivo = new ArrayList<>();

	private List<EnfermedadHistoriaModelo> listaEnfermedad = new ArrayList<>();

	private List<CmtModelo> listaCMT = new ArrayList<>();

	private List<TratamientoModelo> listaVacunacion = new ArrayList<>();

	private List<LoteModelo> listaLotes = new ArrayList<>();

	private List<PTAModelo> listaPTA = new ArrayList<>();

	private List<ClasificacionLinealModelo> listaClasificacion = new ArrayList<>();

	private List<CondicionCorporalModelo> listaCondicionCorporal = new ArrayList<>();

	private List<ServicioModelo> listaServicios = new ArrayList<>();
	private List<Object> listaGlobal = new ArrayList<>();
	private List<ResumenModelo> listaResumen = new ArrayList<>();
	private List<InfoColumnaTipos> listaInfoColumnas;

	/**
	 * A null value means no animal is chosen; initialize resets it to null on every load.
	 */
	private Integer idVacaSeleccionada;
	private boolean impfoto = true;

	/**
	 * Looked up once in initialize under the group Productivo, using the species id of the
	 * selected farm.
	 */
	private EspecieParametros IPPPL;
	private EspecieParametros INTP;
	private EspecieParametros IUPSL;

	/**
	 * Each becomes true only when its farm setting is exactly the string "2"; any other value
	 * leaves it false.
	 */
	private Boolean torosPorNombre = false;
	private Boolean animalesPorNombre = false;

	/**
	 * Target weights read once in initialize from the farm configuration entries for large- and
	 * small-breed heifers at 24 months, converted from their stored standard value.
	 */
	private Double kilosMetaGrande;
	private Double kilosMetaPequena;


	@Override
	public void initialize(URL url, ResourceBundle rb) {
		mostrarIconos();
		impfoto = true;
		ventanaUtil = new VentanaUtil();
		idVacaSeleccionada = null;
		// Both queries run against the farm in EntradaDatos.FINCA. The boolean argument is the
		// only difference between the code list and the name list.
		codigos = servicioVaca.consultarEventosAnimalHembra(EntradaDatos.FINCA, false);
		nombres = new ArrayList<>();
		nombres = servicioVaca.consultarEventosAnimalHembra(EntradaDatos.FINCA, true);
		// These loads run before the converters below are created, because each converter is
		// handed listacodigos or listaNombres as that field stands at the moment of the call.
		cargarListaNumerosCombo();
		cargarListaNombresCombo();
		// The species id comes from the selected farm, so the three lookups below share it and
		// differ only in their code string.
		Integer idEspecie = EntradaDatos.FINCA_SELECCIONADA.getIdEspecie();
		IPPPL = servicioEspecieParametros.obtenerTipoEspecieCodigo("Productivo", idEspecie, "IPPPL");
		INTP = servicioEspecieParametros.obtenerTipoEspecieCodigo("Productivo", idEspecie, "INTP");
		IUPSL = servicioEspecieParametros.obtenerTipoEspecieCodigo("Productivo", idEspecie, "IUPSL");

		// The same local is reused for the second lookup. Each value is turned into a Double right
		// after its fetch, so the reuse loses nothing.
		Configuracion configuracionMetaKilos = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA, TipoFincaConfiguracion.PESO_META_NOVILLAS_RAZA_GRANDE_24_MESES.getCodigo());
		kilosMetaGrande = Util.convertirADouble(configuracionMetaKilos.getValorEstandar());

		configuracionMetaKilos = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA, TipoFincaConfiguracion.PESO_META_NOVILLAS_RAZA_PEQUENA_24_MESES.getCodigo());
		kilosMetaPequena = Util.convertirADouble(configuracionMetaKilos.getValorEstandar());
		
		animalesPorNombre = EntradaDatos.LISTAS_ANIMALES_ORDENAMIENTO.equals("2");
		torosPorNombre = EntradaDatos.LOS_TOROS_SE_IDENTIFICAN_POR.equals("2");
		// Made editable so the user can type a code. The converter set below handles the mapping
		// between text and Seleccion.
		cmbCodigo.setEditable(true);
		// Cells show only the description. An empty cell gets null text because the ListView
		// reuses cell objects, and a reused empty cell would otherwise keep the previous text; an
		// empty cell's item is also null, which the check avoids dereferencing.
		cmbCodigo.setCellFactory(listView -> new ListCell<Seleccion>() {
			@Override
			protected void updateItem(Seleccion item, boolean empty) {
				super.updateItem(item, empty);
				setText(empty ? null : item.getDescripcion());
			}
		});

		cmbCodigo.setConverter(new ObservableListStringConverter<>(listacodigos, Seleccion::getDescripcion));

		// Uses the same rendering rule as cmbCodigo, but this combo is not made editable here.
		cmbNombre.setCellFactory(listView -> new ListCell<Seleccion>() {
			@Override
			protected void updateItem(Seleccion item, boolean empty) {
				super.updateItem(item, empty);
				setText(empty ? null : item.getDescripcion());
			}
		});

		cmbNombre.setConverter(new ObservableListStringConverter<>(listaNombres, Seleccion::getDescripcion));

		// The photo combos reuse the lists of the main combos, so both pickers convert against the
		// same entries.
		comboNombreFoto.setCellFactory(listView -> new ListCell<Seleccion>() {
			@Override
			protected void updateItem(Seleccion item, boolean empty) {
				super.updateItem(item, empty);
				setText(empty ? null : item.getDescripcion());
			}
		});

		comboNombreFoto.setConverter(new ObservableListStringConverter<>(listaNombres, Seleccion::getDescripcion));

		comboCodigoFoto.setCellFactory(listView -> new ListCell<Seleccion>() {
			@Override
			protected void updateItem(Seleccion item, boolean empty) {
				super.updateItem(item, empty);
				setText(empty ? null : item.getDescripcion());
			}
		});

		comboCodigoFoto.setConverter(new ObservableListStringConverter<>(listacodigos, Seleccion::getDescripcion));
		// Hidden at start; nothing in initialize shows them again.
		cmbReusado.setVisible(false);
		lblReusado.setVisible(false);
		
		// All ten print checkboxes start disabled, and initialize never enables any of them.
		chkProduccionLeche.setDisable(true);
		chkPesoCorporal.setDisable(true);
		chkCodicionCorporal.setDisable(true);
		chkExamenR.setDisable(true);
		chkPruebaM.setDisable(true);
		chkVacunacion.setDisable(true);
		chkServicioC.setDisable(true);
		chkEnfermedades.setDisable(true);
		chkClasifiLineal.setDisable(true);
		chkImpHTML.setDisable(true);

		// Creates fresh lists for each screen load; cargarTablaResumen replaces listaColumnas
		// again straight away.
		listaColumnas = new ArrayList<Columna>();
		listaInfoColumnas = new ArrayList<InfoColumnaTipos>();

		// UtilColumna takes ventanaUtil, so this must come after ventanaUtil is created at the top
		// of initialize and before every column builder below.
		utilColumna = new UtilColumna(ventanaUtil);

		cargarTablaResumen();
		establecerColumnasProduccionLeche();
		establecerColumnasPesos();
		establecerColumnasExamenR();
		establecerColumnasEnfermedades();
		establecerColumnasCMT();
		establecerColumnasServicio();
		establecerColumnasVacunacion();
		establecerColumnasLote();
		establecerColumnasPTA();
		establecerColumnasClasificacionLineal();
		establecerColumnasCodicionCorporal();
		// Deferred with runLater so the focus request runs after initialize returns and the view
		// is attached to its scene; requested directly here, it would act on a control that is not
		// yet shown.
		Platform.runLater(() -> cmbCodigo.requestFocus());
	}

	/**
	 * Builds the fixed two-level header of the summary table, whose rows are lists of
	 * StringProperty rather than model objects.
	 */
	private void cargarTablaResumen() {
		listaColumnas = new ArrayList();
		// All six definitions use a width of 100 parsed from text and carry no format pattern.
		listaColumnas.add(new Columna("Lactancia", "Lactancia", String.class, Double.valueOf(util.parseFlexibleDouble("100")), null, false));
		listaColumnas.add(new Columna("Parto", "Parto", String.class, Double.valueOf(util.parseFlexibleDouble("100")), null, false));
		listaColumnas.add(new Columna("Historia", "Historia", String.class, Double.valueOf(util.parseFlexibleDouble("100")), null, false));
		listaColumnas.add(new Columna("iep", "IEP", String.class, Double.valueOf(util.parseFlexibleDouble("100")), null, false));
		listaColumnas.add(new Columna("Secado", "Secado", String.class, Double.valueOf(util.parseFlexibleDouble("100")), null, false));
		listaColumnas.add(new Columna("sexo", "Sexo", String.class, Double.valueOf(util.parseFlexibleDouble("100")), null, false));

		// Secado y Sexo se muestran como subcolumnas de Parto e Historia
		TableColumn tcLactancia = creaColumna(0, "Lactancia");
		// The first creaColumna argument runs 0 to 5 in header order Lactancia, Parto, Secado,
		// Historia, Sexo, IEP, so each parent is followed by its nested column.
		TableColumn tcParto = creaColumna(1, "Parto");
		TableColumn tcHistoria = creaColumna(3, "Historia");
		TableColumn tciep = creaColumna(5, "IEP");
		TableColumn tcSecado = creaColumna(2, "Secado");
		TableColumn tcSexo = creaColumna(4, "Sexo");

		tcParto.getColumns().addAll(tcSecado);

		tcHistoria.getColumns().addAll(tcSexo);

		// Sorting is turned off on every column, parents and nested alike, so rows keep the order
		// in which they are loaded. Only Lactancia and IEP are right-aligned.
		tcLactancia.setSortable(false);
		tcLactancia.setStyle("-fx-alignment: center-right;");
		tcParto.setSortable(false);
		tcHistoria.setSortable(false);
		tciep.setSortable(false);
		tciep.setStyle("-fx-alignment: center-right;");
		tcSecado.setSortable(false);
		tcSexo.setSortable(false);

		// Only the four top-level columns go into the table; Secado and Sexo enter through their
		// parents. addAll appends, so calling this method a second time would add a duplicate
		// header set.
		tablaResumen.getColumns().addAll(tcLactancia, tcParto, tcHistoria,tciep);
		tablaResumen.setPrefWidth(1000.00);
	}

	/**
	 * Builds the milk production table's columns from the stored definitions of list 34. It maps
	 * each definition's type name to a Java class and scales its width from definition units to
	 * pixels.
	 */
	public void establecerColumnasProduccionLeche() {
		List<com.fennemex.vampp.entidad.Columna> columnas = servicioColumna.obtenerPorIdLista(34);
		listaColumnas = new ArrayList<>();
		// Widths are rounded to at most two decimals and then parsed back to a number. For
		// example, an ancho of 2.5 with pixeles at 40 gives "100", and 1.333 with 30 gives
		// "39.99". pixeles is truncated to an int first, so 40.7 would count as 40.
		final DecimalFormat df = new DecimalFormat("#.##");
		// The preferred width is 1254 minus the scrollbar allowance, for example 1237 when
		// anchoScroll is 17; intValue drops any fraction of that allowance.
		final double tamanoTabla = 1254 - Constantes.anchoScroll.intValue();
		for (com.fennemex.vampp.entidad.Columna columna : columnas) {
			// Type names are matched exactly and case-sensitively. Only Date and Long carry a
			// format pattern, dd/MM/yyyy and #.## respectively.
			if (columna.getTipoDato().equals("String")) {
				listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class,
						Double.valueOf(util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue()))),
						null, false));
			} else if (columna.getTipoDato().equals("Integer")) {
				listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Integer.class,
						Double.valueOf(util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue()))),
						null, false));
			} else if (columna.getTipoDato().equals("Date")) {
				listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Date.class,
						Double.valueOf(util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue()))),
						"dd/MM/yyyy", false));
			} else if (columna.getTipoDato().equals("Long")) {
				listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Long.class,
						Double.valueOf(util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue()))),
						"#.##", false));
			} else if (columna.getTipoDato().equals("Double")) {
				listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Double.class,
						Double.valueOf(util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue()))),
						null, false));
			} else {
				// Any unrecognised type name, including a known one written in different case,
				// falls back to Object, so the column is still created.
				listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Object.class,
						Double.valueOf(util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue()))),
						null, false));
			}
		}
		// convertirTableColumns turns the definitions into real table columns. addAll appends, so
		// running this method twice would duplicate every column.
		tablaProduccionL.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
		tablaProduccionL.setPrefWidth(tamanoTabla);
	}

}
