/*
 * Builds a JavaFX screen that shows each cow's milk weights for six consecutive weighing dates,
 * with cells coloured by diseases recorded in each period. consultarPesasLecheFinca drives one
 * run: it loads rows from ServicioLeche and disease records from ServicioEnfermedad, renames the
 * date columns, puts each disease into a period, fills the table with a final averages row, and
 * installs the colouring cell factories. State shared between these steps lives in fields:
 * fechasPesa holds the six period dates, totalKilos and totalPesas hold per-column sums and
 * counts, and listaPesasLeche keeps the raw rows so a unit change can refill the table without a
 * new query. The shown table can then be sent to a printable preview or to an Excel export.
 */
package com.fennemex.vampp.controlador;

import ar.com.fdvs.dj.domain.constants.Font;
import ar.com.fdvs.dj.domain.constants.Page;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.InfoColumnaTipos;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.componentes.UtilColumna;
import com.fennemex.vampp.constantes.Constantes;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoGrupoRaza;
import com.fennemex.vampp.constantes.TipoMedidaLeche;
import com.fennemex.vampp.entidad.Columna;
import com.fennemex.vampp.entidad.Lista;
import com.fennemex.vampp.entidad.ListaEstandar;
import com.fennemex.vampp.modelo.ControlEntradaDatosEnfermedadesModelo;
import com.fennemex.vampp.modelo.HembrasPresentesModelo;
import com.fennemex.vampp.modelo.LecheUltimasFechasModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.SeleccionarLotesModelo;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioEnfermedad;
import com.fennemex.vampp.servicio.ServicioFechaLeche;
import com.fennemex.vampp.servicio.ServicioGrupo;
import com.fennemex.vampp.servicio.ServicioLeche;
import com.fennemex.vampp.servicio.ServicioLista;
import com.fennemex.vampp.servicio.ServicioListaEstandar;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import com.fennemex.vampp.util.reporte.ServicioReporte;
import com.fennemex.vampp.util.reporte.ServicioReporteExcel;

import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.function.Consumer;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.Spinner;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.util.Callback;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

public class ReporteIndividualSecuencialLecheControlador implements Initializable {

	@Inject
	private ModalUtil modalUtil;

	@Inject
	private Util util;

	@Inject
	private VentanaUtil ventanaUtil;

	@Inject
	private ServicioReporte servicioReporte;

	@Inject
	private ServicioColumna servicioColumna;

	@Inject
	private ServicioListaEstandar servicioListaEstandar;

	@Inject
	private ServicioLista servicioLista;

	@Inject
	private ServicioGrupo servicioGrupo;

	@Inject
	private ServicioFechaLeche servicioFechaLeche;

	@Inject
	private ServicioLeche servicioLeche;

	@Inject
	private TipoGrupoRaza tipoGrupoRaza;

	@Inject
	private TipoMedidaLeche tipoMedidaLeche;
	
	@Inject
	private ServicioReporteExcel servicioReporteExcel;
	
	@Inject
	private ServicioEnfermedad servicioEnfermedad;

	/**
	 * Source lists behind the combos, each kept so the matching ObservableList can be rebuilt from
	 * it.
	 */
	private List<Seleccion> fechas;
	private List<Seleccion> grupos;
	private List<Seleccion> medidas;
	private List<Seleccion> lactacion;

	/**
	 * Last selections seen by the combo handlers; the handlers compare against these to decide
	 * whether the table must be cleared.
	 */
	private Seleccion fechaSeleccionada;
	private Seleccion grupoSeleccionado;
	private Seleccion medidaSeleccionada;
	private Seleccion totalSeleccionado;

	/**
	 * Rows from the last successful query, kept so seleccionarComboMedida can refill the table in
	 * the other unit without querying again.
	 */
	private List<LecheUltimasFechasModelo> listaPesasLeche;
	private List<ControlEntradaDatosEnfermedadesModelo> listaEnfermedades;
	private HembrasPresentesModelo prontasParirSeleccionado;
	/**
	 * Lot or group filter written by the consumer that mostrarGrupoLotes passes to the selection
	 * window; consultaFiltroGrupoLote is sent to the query and consultaFiltroDescripcionGrupoLote
	 * is shown in report subtitles.
	 */
	public ArrayList<Seleccion> grupoLotesSeleccionados;
	public Boolean tipoGrupoLote;
	public String consultaFiltroGrupoLote;
	public String consultaFiltroDescripcionGrupoLote;
	private Map<String, Object> parametros;
	private Date fechaActual;
	private List<Columna> todasColumnas;
	private List<com.fennemex.vampp.componentes.Columna> columnas;
	private Seleccion datoGrupo;
	private List<com.fennemex.vampp.componentes.Columna> listaColumnas;

	private UtilColumna utilColumna;

	private List<InfoColumnaTipos> listaInfoColumnas;
	
	private List<Enfermedad> listaCuadroEnfermedad;

	/**
	 * Unit index; initialize overwrites this default with the configured value before using it as
	 * a one-based position in the unit list.
	 */
	private Integer tipoMedida = 2;
	/**
	 * Six slots, one per weighing period and in the same order as the date columns;
	 * llenarTablaPesas zeroes both arrays and valorLeche adds a value to totalKilos and one to
	 * totalPesas for each non-null weight.
	 */
	private Double[] totalKilos = new Double[6];
	private Integer[] totalPesas = new Integer[6];
	/**
	 * Dates of the six periods, written by cambiarEncabezados; cargarEnfermedades compares disease
	 * dates against them, and the next cambiarEncabezados call reads them to find the columns
	 * renamed by the previous run.
	 */
	private Date[] fechasPesa = new Date[6];
	private Date fechaPesa;
	private Date primeraFecha;
	
	private Callback factorYColorCelda;

	// combos

	@FXML
	private ComboBox<Seleccion> cmbFecha;

	@FXML
	private ComboBox<Seleccion> cmbMedida;

	@FXML
	private ComboBox<Seleccion> cmbLactando;
	
	@FXML
	private ComboBox<Seleccion> cmbGrupoRaza;

	@FXML
	private Spinner<Integer> spinnerLimiteBaja = new Spinner();

	private ObservableList<Seleccion> listaGrupo;
	private ObservableList<Seleccion> listaFechas;
	private ObservableList<Seleccion> listaMedida;
	private ObservableList<Seleccion> listaLactando;

	/**
	 * Value typed in the low-limit spinner, kept up to date by the listener from
	 * eventoSpinerLimiteBaja.
	 */
	private Integer limiteBaja;

	/**
	 * One decimal at most and no trailing zero: 12.34 becomes "12.3" and 12.0 becomes "12".
	 */
	private static DecimalFormat df1 = new DecimalFormat("0.#");

	private DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

	// columnas reservadas para las fechas
	private TableColumn tcFecha1, tcFecha2, tcFecha3, tcFecha4, tcFecha5, tcFecha6;

	/**
	 * Passed to the milk query; initialize copies it from EntradaDatos.
	 */
	private Boolean concepcionNoRetorno = false;
	
	@FXML
	private Button btnMostrar = new Button();
	
	@FXML
	private Button btnImprimir = new Button();
	
	@FXML
	private Button btnCerrar = new Button();
	
	@FXML
	private Button btnExcel = new Button();
	
	@FXML
	private CheckBox chkLoteGrupo = new CheckBox();

	@FXML
	private CheckBox chkFechas = new CheckBox();

	@FXML
	private TableView<InfoColumnaTipos> tablaPesasLeche = new TableView();

	@FXML
	private TableView<Enfermedad> tablaEnfermedades = new TableView();

	public ReporteIndividualSecuencialLecheControlador() {

	}

	/**
	 * Setup order matters: the checkbox listener and combos come first, establecerColumnas must
	 * run before the unit combo handler because that handler walks the table columns, and the unit
	 * is selected before the date combo is loaded.
	 */
	@Override
	public void initialize(URL url, ResourceBundle rb) {
		mostrarIconos();
		mostrarGrupoLotes();
		parametros = new HashMap<>();
		concepcionNoRetorno = EntradaDatos.CONCEPCION_NO_RETORNO;

		// The configured unit is read as an integer and later used as a one-based index, so a
		// value of 2 selects the second entry of the unit list.
		tipoMedida = Util.convertirAInteger(EntradaDatos.REGISTRO_LECHE_EN);
		fechaActual = EntradaDatos.VALOR_FECHA;
		consultaFiltroGrupoLote = null;
		tipoGrupoLote = true;

		grupos = tipoGrupoRaza.listarSeleccion();
		cargarComboGrupoRaza();
		
		medidas = tipoMedidaLeche.listarSeleccion();
		cargarComboMedida();
		cargarComboLactando();

		listaColumnas = new ArrayList<>();
		listaInfoColumnas = new ArrayList<>();
		utilColumna = new UtilColumna(ventanaUtil);
		establecerColumnas();
		medidaSeleccionada = (Seleccion) tipoMedidaLeche.listarSeleccion().get(tipoMedida - 1);
		cmbMedida.getSelectionModel().select(medidaSeleccionada);
		// The combo now holds medidaSeleccionada itself, so this call returns at its equality
		// check and changes no column.
		seleccionarComboMedida();
		// checkFechas loads the date combo according to the checkbox, and the call after it
		// reloads the combo with 24 as the limit argument, which is what the screen ends up
		// showing.
		checkFechas();
		cargarComboFecha(true);
		eventoSpinerLimiteBaja();
		iniciarTablaEnfermedades();
	}

	@PostConstruct
	public void init() {

	}

	/**
	 * Loads the column definitions stored under list id 120, turns them into table columns and
	 * keeps the columns at positions 3 to 7 as the five date columns whose cell factories are
	 * replaced after each query; the definitions must produce at least eight columns or get(7)
	 * throws IndexOutOfBoundsException.
	 */
	public void establecerColumnas() {

		// todasColumnas stays as the editable source of headers; cambiarEncabezados rewrites its
		// entries and rebuilds listaColumnas from it so reports carry the date headers.
		todasColumnas = servicioColumna.obtenerPorIdLista(120);
		listaColumnas = new ArrayList<>();
		listaColumnas = util.crearColumnasTabla(todasColumnas);

		double tamanoTabla = 1200;

		List<TableColumn<InfoColumnaTipos, String>> columnasTabla = utilColumna.convertirTableColumns(listaColumnas);
		tablaPesasLeche.getColumns().addAll(columnasTabla);

		tcFecha1 = (TableColumn) tablaPesasLeche.getColumns().get(3);
		tcFecha2 = (TableColumn) tablaPesasLeche.getColumns().get(4);
		tcFecha3 = (TableColumn) tablaPesasLeche.getColumns().get(5);
		tcFecha4 = (TableColumn) tablaPesasLeche.getColumns().get(6);
		tcFecha5 = (TableColumn) tablaPesasLeche.getColumns().get(7);

		tablaPesasLeche.setPrefWidth(tamanoTabla);

	}

	/**
	 * Fills the weighing-date combo: true passes 24 as the limit to the date service, false passes
	 * null; the first entry is selected, so the service must return at least one date or get(0)
	 * throws.
	 */
	public void cargarComboFecha(Boolean ultimas) {
		if (ultimas) {
			fechas = servicioFechaLeche.obtenerFechas(EntradaDatos.FINCA, 24);
		} else {
			fechas = servicioFechaLeche.obtenerFechas(EntradaDatos.FINCA, null);
		}

		cmbFecha.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));
		cmbFecha.setConverter(new ObservableListStringConverter<>(listaFechas, Seleccion::getDescripcion));
		listaFechas = FXCollections.observableArrayList(fechas);
		cmbFecha.setItems(listaFechas);
		fechaSeleccionada = (Seleccion) listaFechas.get(0);
		cmbFecha.getSelectionModel().select(fechaSeleccionada);
	}

	/**
	 * Loads the breed-group combo and preselects its third entry, which requires the list to hold
	 * at least three items; grupoSeleccionado is then set from the combo so the first change can
	 * be detected.
	 */
	public void cargarComboGrupoRaza() {
		cmbGrupoRaza.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));
		cmbGrupoRaza.setConverter(new ObservableListStringConverter<>(listaGrupo, Seleccion::getDescripcion));
		listaGrupo = FXCollections.observableArrayList(grupos);
		cmbGrupoRaza.setItems(listaGrupo);
		cmbGrupoRaza.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));
		cmbGrupoRaza.setConverter(new ObservableListStringConverter<>(listaGrupo, Seleccion::getDescripcion));
		cmbGrupoRaza.getSelectionModel().select(2);
		grupoSeleccionado = (Seleccion)cmbGrupoRaza.getValue();
	}

	/**
	 * Loads the unit combo; the selection itself is made later in initialize from the configured
	 * unit.
	 */
	public void cargarComboMedida() {
		cmbMedida.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));
		cmbMedida.setConverter(new ObservableListStringConverter<>(listaMedida, Seleccion::getDescripcion));

		listaMedida = FXCollections.observableArrayList(medidas);

		cmbMedida.setItems(listaMedida);
		cmbMedida.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));
		cmbMedida.setConverter(new ObservableListStringConverter<>(listaMedida, Seleccion::getDescripcion));

	}

	/**
	 * Builds the two fixed choices "Ultima pesa" and "Primera pesa" with ids "0" and "1" and
	 * selects the first.
	 */
	public void cargarComboLactando() {

		lactacion = new ArrayList<>();
		
		Seleccion tipoLactando = new Seleccion("0", "Ultima pesa");
		lactacion.add(tipoLactando);

		tipoLactando = new Seleccion("1", "Primera pesa");
		lactacion.add(tipoLactando);

		cmbLactando.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));
		cmbLactando.setConverter(new ObservableListStringConverter<>(listaLactando, Seleccion::getDescripcion));

		listaLactando = FXCollections.observableArrayList(lactacion);

		cmbLactando.setItems(listaLactando);
		cmbLactando.getSelectionModel().select(0);
		totalSeleccionado = (Seleccion) cmbLactando.getValue();

	}

	/**
	 * Runs one report query and rebuilds the table; when the query returns no rows the table is
	 * left as it was and an information message is shown.
	 */
	@FXML
	public void consultarPesasLecheFinca() {

		obtenerLotes();
		// An empty group name stays when no breed group is selected and is passed to the query as
		// is.
		String grupoRaza = "";
		datoGrupo = (Seleccion) cmbGrupoRaza.getValue();
		if (datoGrupo != null) {
			grupoRaza = datoGrupo.getDescripcion();
		}

		if (fechaSeleccionada != null) {

			try {

				java.text.DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
				// The date is read again from the combo, since fechaSeleccionada may lag behind
				// it; the description is parsed as dd/MM/yyyy and a text in another form ends in
				// the ParseException handler with nothing shown.
				fechaSeleccionada = (Seleccion) cmbFecha.getSelectionModel().getSelectedItem();
				fechaPesa = formatter.parse(fechaSeleccionada.getDescripcion());
			
				// "Todas" is turned into null so the query receives no breed filter; any other
				// description is sent as the filter value.
				listaPesasLeche = servicioLeche.obtenerUltimas6Fechas(EntradaDatos.FINCA, fechaPesa, tipoGrupoLote,
						consultaFiltroGrupoLote, (grupoRaza.equals("Todas")) ? null : grupoRaza,
						EntradaDatos.VALOR_FECHA, concepcionNoRetorno);

				if (listaPesasLeche != null && !listaPesasLeche.isEmpty()) {
					
					// The first row's first date is taken as the start of the whole report period.
					LecheUltimasFechasModelo primeraPesa =  listaPesasLeche.get(0);
					primeraFecha = primeraPesa.getFecha1();
					
					// The disease query starts 30 days before the first weighing, so the first
					// period is covered. For example, a first date of 31/03 gives a start of 01/03.
					Date fechaInicial = Util.sumarDiasAFecha(primeraFecha, -30);
					
					// Diseases are loaded for female animals from the start date up to the chosen
					// weighing date.
					listaEnfermedades = servicioEnfermedad.obtenerEnfermedadesPeriodoFinca(fechaInicial, fechaPesa, EntradaDatos.ANIMAL_HEMBRA);
					// Order matters: cambiarEncabezados fills fechasPesa, which cargarEnfermedades
					// needs to choose periods, and cargarEnfermedades writes disease text into the
					// rows before llenarTablaPesas copies them; the cell factories go last, after
					// the new rows are in place.
					cambiarEncabezados();
					cargarEnfermedades();
					llenarTablaPesas();
					pintarCeldaKgLeche1();
					pintarCeldaKgLeche2();
					pintarCeldaKgLeche3();
					pintarCeldaKgLeche4();
					pintarCeldaKgLeche5();
				} else {
					modalUtil.mensajeInformacion("No hay datos para mostrar.");
				}

			} catch (ParseException ex) {
				ex.printStackTrace();
				util.guardarError(ex);
			}

		} else {
			modalUtil.mensajeAdvertencia("Debe seleccionar una fecha de pesa a mostrar!");
		}

	}

	/**
	 * Adds each disease record to the row of the same animal, matching the record's id against the
	 * row's animal id with the first match winning, and files it in the first period whose date is
	 * strictly after the disease date.
	 */
	public void cargarEnfermedades() {

		if (listaEnfermedades != null && !listaEnfermedades.isEmpty()) {
			
			for (ControlEntradaDatosEnfermedadesModelo enferma : listaEnfermedades) {

				Integer idAnimal = enferma.getId();
				Optional<LecheUltimasFechasModelo> vaca = listaPesasLeche.stream()
						.filter(i -> i.getIdAnimal().equals(idAnimal)).findFirst();

				// Records of animals not in the milk rows are skipped.
				if (vaca.isPresent()) {

					// The comparison is strictly before, so a disease on a period date counts
					// toward the next period; with dates 01/01, 01/02, 01/03, a disease on 15/01
					// goes to enferma2, one on 01/02 goes to enferma3, and one dated on or after
					// the sixth date is not filed.
					if (enferma.getFechaEnfermedad().before(fechasPesa[0])) {
						// Disease text is appended to what the period already holds with no
						// separator, so one period can collect several disease names that the cell
						// painters then search with contains.
						vaca.get().setEnferma1(vaca.get().getEnferma1() + enferma.getEnfermedad());
					} else if (enferma.getFechaEnfermedad().before(fechasPesa[1])) {
						vaca.get().setEnferma2(vaca.get().getEnferma2() + enferma.getEnfermedad());
					} else if (enferma.getFechaEnfermedad().before(fechasPesa[2])) {
						vaca.get().setEnferma3(vaca.get().getEnferma3() + enferma.getEnfermedad());
					} else if (enferma.getFechaEnfermedad().before(fechasPesa[3])) {
						vaca.get().setEnferma4(vaca.get().getEnferma4() + enferma.getEnfermedad());
					} else if (enferma.getFechaEnfermedad().before(fechasPesa[4])) {
						vaca.get().setEnferma5(vaca.get().getEnferma5() + enferma.getEnfermedad());
					} else if (enferma.getFechaEnfermedad().before(fechasPesa[5])) {
						vaca.get().setEnferma6(vaca.get().getEnferma6() + enferma.getEnfermedad());
					}

				}

			}

		}

	}

	/**
	 * Turns listaPesasLeche into table rows keyed by the column field names, then adds a "Totales"
	 * row with the average weight per date column; failures are logged and the table is left
	 * unchanged.
	 */
	public void llenarTablaPesas() {

		try {

			Integer total = listaPesasLeche.size();
			// Totals are zeroed on every fill, since valorLeche keeps adding to them and a refill
			// after a unit change would otherwise double them.
			Arrays.fill(totalKilos, 0.0);
			Arrays.fill(totalPesas, 0);
			listaInfoColumnas = new ArrayList<>();
			// Local unit name that shadows the integer field of the same name; valorLeche compares
			// it with "Libras".
			String tipoMedida = medidaSeleccionada.getDescripcion();

			for (LecheUltimasFechasModelo p : listaPesasLeche) {

				InfoColumnaTipos infoColumna = new InfoColumnaTipos();
				infoColumna.setearCampo("vaca", p.getCodigo());
				infoColumna.setearCampo("lac", p.getLactancia());
				infoColumna.setearCampo("dlac", p.getDiasLactanciaInicial());
				// Field names are shifted by one against the model getters: kgLeche holds the
				// first weight, kgLeche1 the second, and so on up to kgLeche5 for the sixth; the
				// last argument picks the totals slot.
				infoColumna.setearCampo("kgLeche", valorLeche(p.getKgLeche1(), tipoMedida, 0));
				infoColumna.setearCampo("kgLeche1", valorLeche(p.getKgLeche2(), tipoMedida, 1));
				infoColumna.setearCampo("kgLeche2", valorLeche(p.getKgLeche3(), tipoMedida, 2));
				infoColumna.setearCampo("kgLeche3", valorLeche(p.getKgLeche4(), tipoMedida, 3));
				infoColumna.setearCampo("kgLeche4", valorLeche(p.getKgLeche5(), tipoMedida, 4));
				infoColumna.setearCampo("kgLeche5", valorLeche(p.getKgLeche6(), tipoMedida, 5));
				infoColumna.setearCampo("vrel", p.getVRelFinal());
				infoColumna.setearCampo("dlac6", p.getDiasLactanciaFinal());
				infoColumna.setearCampo("prenez", p.getDiasPrenez());
				infoColumna.setearCampo("enferma1", p.getEnferma1());
				infoColumna.setearCampo("enferma2", p.getEnferma2());
				infoColumna.setearCampo("enferma3", p.getEnferma3());
				infoColumna.setearCampo("enferma4", p.getEnferma4());
				infoColumna.setearCampo("enferma5", p.getEnferma5());
				infoColumna.setearCampo("enferma6", p.getEnferma6());
							
				listaInfoColumnas.add(infoColumna);
			}

			// The totals row averages only the cows that have a weight on that date: weights 20
			// and 25 with a third cow missing give totalKilos 45 over totalPesas 2, shown as
			// "22.5"; its lac cell holds the number of cows, and a column with no weights stays
			// empty.
			if (total > 0) {

				InfoColumnaTipos infoColumna = new InfoColumnaTipos();
				infoColumna.setearCampo("vaca", "Totales");
				infoColumna.setearCampo("lac", total);
				infoColumna.setearCampo("kgLeche",
						totalPesas[0] > 0 ? df1.format(totalKilos[0] / totalPesas[0]) : null);
				infoColumna.setearCampo("kgLeche1",
						totalPesas[1] > 0 ? df1.format(totalKilos[1] / totalPesas[1]) : null);
				infoColumna.setearCampo("kgLeche2",
						totalPesas[2] > 0 ? df1.format(totalKilos[2] / totalPesas[2]) : null);
				infoColumna.setearCampo("kgLeche3",
						totalPesas[3] > 0 ? df1.format(totalKilos[3] / totalPesas[3]) : null);
				infoColumna.setearCampo("kgLeche4",
						totalPesas[4] > 0 ? df1.format(totalKilos[4] / totalPesas[4]) : null);
				infoColumna.setearCampo("kgLeche5",
						totalPesas[5] > 0 ? df1.format(totalKilos[5] / totalPesas[5]) : null);

				listaInfoColumnas.add(infoColumna);
				tablaPesasLeche.setItems(FXCollections.observableArrayList(listaInfoColumnas));
			} else {
				modalUtil.mensajeInformacion("No hay datos para mostrar.");
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			util.guardarError(ex);
		}
	}

	/**
	 * Returns the weight formatted for display in the chosen unit and adds it to the totals of
	 * slot colTotal; a null weight returns null and is neither summed nor counted. With "Kilos",
	 * 10.0 adds 10.0 and one count and returns "10"; with "Libras" the weight is first multiplied
	 * by Constantes.conversionKilosLibras.
	 */
	public String valorLeche(Double valor, String medida, Integer colTotal) {
		if (valor != null) {
			Double valorCalculado = valor * ((medida.equals("Libras")) ? Constantes.conversionKilosLibras : 1);
			totalKilos[colTotal] += valorCalculado;
			totalPesas[colTotal]++;
			return df1.format(valorCalculado);
		} else {
			return null;
		}
	}

	/**
	 * Renames the weight columns to the six dates of the first row, both in the table and in the
	 * stored column definitions that reports use.
	 */
	public void cambiarEncabezados() {

		LecheUltimasFechasModelo item = listaPesasLeche.get(0);

		// The previous dates are formatted before fechasPesa is overwritten, because after a first
		// run the weight columns no longer contain "Leche" and can only be found by their old date
		// text.
		String[] fechas = new String[6];
		List<String> fechasAnteriores = new ArrayList<>();
		for (Date fechaAnterior : fechasPesa) {
			if (fechaAnterior != null) {
				fechasAnteriores.add(dateFormat.format(fechaAnterior));
			}
		}
		// All rows are taken to share the first row's dates, and the formatting below expects all
		// six to be present.
		fechasPesa[0] = item.getFecha1();
		fechasPesa[1] = item.getFecha2();
		fechasPesa[2] = item.getFecha3();
		fechasPesa[3] = item.getFecha4();
		fechasPesa[4] = item.getFecha5();
		fechasPesa[5] = item.getFecha6();

		fechas[0] = dateFormat.format(fechasPesa[0]);
		fechas[1] = dateFormat.format(fechasPesa[1]);
		fechas[2] = dateFormat.format(fechasPesa[2]);
		fechas[3] = dateFormat.format(fechasPesa[3]);
		fechas[4] = dateFormat.format(fechasPesa[4]);
		fechas[5] = dateFormat.format(fechasPesa[5]);

		// Matching columns receive dates in table order, one slot each; a seventh matching column
		// would go past the six-entry array and throw.
		Integer numeroFecha = 0;

		for (final TableColumn<?, ?> columna : tablaPesasLeche.getColumns()) {

			String encabezado = columna.getText();
			if (encabezado.contains("Leche") || fechasAnteriores.contains(encabezado)) {
				columna.setText(fechas[numeroFecha]);
				numeroFecha++;
			}
		}

		numeroFecha = 0;

		for (final Columna columna : todasColumnas) {

			if (columna.getEncabezado().contains("Leche") || fechasAnteriores.contains(columna.getEncabezado())) {
				columna.setEncabezado(fechas[numeroFecha]);
				numeroFecha++;
			}
		}

		// listaColumnas is rebuilt from the renamed definitions so convertirColumna in both
		// reports sees the date headers.
		listaColumnas = new ArrayList<>();
		listaColumnas = util.crearColumnasTabla(todasColumnas);
	}

	/**
	 * Registers, once during initialize, the listener of the lot or group checkbox; every toggle
	 * clears the table so no rows from the old filter stay visible.
	 */
	public void mostrarGrupoLotes(){
		consultaFiltroDescripcionGrupoLote = null;
		chkLoteGrupo.selectedProperty().addListener((ChangeListener) (observable, oldValue, nuevoValor) -> {
			tablaPesasLeche.getItems().clear();
			if (chkLoteGrupo.isSelected()) {
				try{
					// The selection window hands its result to this consumer, which writes the
					// three filter fields the next query and the report subtitles read.
					Consumer<SeleccionarLotesModelo> hembrasPresentesGL = registro -> {
						tipoGrupoLote = registro.tipoGrupoLote;
						consultaFiltroGrupoLote = registro.filtroConsulta;
						consultaFiltroDescripcionGrupoLote = registro.filtroConsultaDescripcion;
					};

					Map<String, Object> parametros = new HashMap<>();
					parametros.put("consumer", hembrasPresentesGL);
					ventanaUtil.mostrar("Selección de lotes o grupos",
							SeleccionarLoteControlador.class, parametros);
				} catch (Exception ex){
					ex.printStackTrace();
					modalUtil.mensajeError("Ocurrió al mostrar Selección de lotes o grupos", ex);
					util.guardarError(ex);
				}
			} else {
				consultaFiltroGrupoLote = null;
				consultaFiltroDescripcionGrupoLote = null;
			}
		});
	}

	/**
	 * Builds the report parameter map; MOSTRAR_FILTRO is true only when the query filter is
	 * neither null nor empty.
	 */
	private void cargarParametros() {
		parametros = new HashMap<>();

		parametros.put("FINCA", EntradaDatos.FINCA_NUMERO);
		parametros.put("FILTRO", consultaFiltroDescripcionGrupoLote);
		parametros.put("TIPO_FILTRO", tipoGrupoLote);
		parametros.put("MOSTRAR_FILTRO", consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty());
	}

	/**
	 * Exports listaInfoColumnas, including the totals row, to Excel with the current table layout.
	 */
	@FXML
	private void reporte(ActionEvent event) {
		try {
			String titulo = "REPORTE INDIVIDUAL SECUENCIAL";

			// The doubled backslash puts the two characters backslash and n into the subtitle text
			// rather than a Java line break, and that text is what the report service receives.
			String subtitulo = (consultaFiltroDescripcionGrupoLote == null) ? ""
					: "Reporte individual secuencial \\n Lote: " + consultaFiltroDescripcionGrupoLote;
			String nombreReporte = "REPORTE_INDIVIDUAL_SECUENCIAL";

			// Combines the live table columns with listaColumnas so the renamed date headers and
			// current column order reach the output.
			List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna
					.convertirColumna(tablaPesasLeche.getColumns(), listaColumnas);

			servicioReporteExcel.generarReporte(event, titulo, subtitulo, nombreReporte, nuevaDefinicion, listaInfoColumnas);
		} catch (Exception ex) {
			ex.printStackTrace();
			modalUtil.mensajeError("Ocurrió un error al imprimir el reporte", ex);
			util.guardarError(ex);
		}
	}

	/**
	 * Builds a printable preview from the rows currently in the table, using the print settings
	 * stored for menu "R513"; when no settings exist an error message is shown instead.
	 */
	@FXML
	private void vistaPrevia(ActionEvent event) {
		try {
			ListaEstandar listaEstandar = servicioListaEstandar.obtenerPorMenu("R513");
			if (listaEstandar != null) {

				String titulo = "REPORTE INDIVIDUAL SECUENCIAL";
							
				String subtitulo = (consultaFiltroDescripcionGrupoLote == null) ? ""
						: "Reporte individual secuencial \\n Lote: " + consultaFiltroDescripcionGrupoLote;
				String nombreReporte = "REPORTE_INDIVIDUAL_SECUENCIAL";

				// A per-farm entry, when present, replaces font size, font name, paper size and
				// orientation, while the left margin is read from the standard settings in both
				// branches.
				Lista listaFinca = servicioLista.obtenerPorIdLista(EntradaDatos.FINCA, listaEstandar.getId());
				Integer tamanoLetra = listaEstandar.getTamanoLetra();
				String tipoLetra = listaEstandar.getTipoLetra();
				String tamanoPapel = listaEstandar.getTamanoPapel();
				Boolean orientacionHorizontal = listaEstandar.getOrientacionHorizontal();
				Double margenIzq = listaEstandar.getMargenIzquierdo();
				if (listaFinca != null) {
					tamanoLetra = listaFinca.getTamanoLetra();
					tipoLetra = listaFinca.getTipoLetra();
					tamanoPapel = listaFinca.getTamanoPapel();
					orientacionHorizontal = listaFinca.getOrientacionHorizontal();
					margenIzq = listaEstandar.getMargenIzquierdo();
				}
				// Header and detail fonts share size and family and differ only in weight;
				// Identity-H is the PDF Unicode encoding and the last argument asks for the font
				// to be embedded.
				Font fontHeader = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra),
						"Identity-H", true);
				fontHeader.setBold(true);
				Font fontDatail = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra),
						"Identity-H", true);
				fontDatail.setBold(false);
				Page tipoDocumento = Constantes.obtenerTamano(tamanoPapel);
				Page orientacion = Constantes.obtenerOrientacion(orientacionHorizontal, tamanoPapel);
				// The margin is converted with Constantes.pixeles and rounded to the nearest whole
				// number.
				int margenIzquierdo = (int) Math.round(margenIzq * Constantes.pixeles);

				List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna
						.convertirColumna(tablaPesasLeche.getColumns(), listaColumnas);

				// The items are copied into a new list, so the report gets the rows as they are at
				// this moment, the totals row included.
				servicioReporte.generarReporte(titulo, subtitulo, new ArrayList(tablaPesasLeche.getItems()),
						nuevaDefinicion, nombreReporte, fontHeader, fontDatail, orientacion, tipoDocumento,
						margenIzquierdo, tipoLetra);

			} else {
				modalUtil.mensajeError("Ocurrió un error al buscar la configuración del reporte");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			modalUtil.mensajeError("Ocurrió un error al mostrar la vista previa", ex);
			util.guardarError(ex);
		}
	}

	@FXML
	public void cancelar(ActionEvent event) {
		util.cerrarVentana(event);
	}

	/**
	 * Handler of the dates checkbox: ticked loads every date by passing null as the limit,
	 * unticked loads with the limit 24 again.
	 */
	@FXML
	public void checkFechas() {
		if (chkFechas.isSelected()) {
			cargarComboFecha(false);
		} else {
			cargarComboFecha(true);
		}
	}

	/**
	 * Maps each group id, converted to an integer, to its description; a repeated id keeps the
	 * last description seen.
	 */
	public Map<Integer, String> obtenerLotes() {

		Map<Integer, String> lotes = new HashMap<>();
		List<Seleccion> grupos = servicioGrupo.consultarPorFinca(EntradaDatos.FINCA);
		grupos.forEach((grupo) -> {
			lotes.put(Util.convertirAInteger(grupo.getId()), grupo.getDescripcion());
		});
		return lotes;
	}

	/**
	 * Reference comparison; selecting a different date only clears the table, so the user has to
	 * run the query again.
	 */
	@FXML
	public void seleccionarComboFecha() {

		Seleccion fecha = (Seleccion) cmbFecha.getValue();
		if (fecha != fechaSeleccionada) {
			tablaPesasLeche.getItems().clear();
			fechaSeleccionada = fecha;

		}
	}

	/**
	 * Same rule for the breed group: a new selection clears the table and waits for a new query.
	 */
	@FXML
	public void seleccionarComboGrupo() {
		Seleccion grupo = (Seleccion) cmbGrupoRaza.getValue();

		if (grupo != grupoSeleccionado) {
			tablaPesasLeche.getItems().clear();
			grupoSeleccionado = grupo;
		}
	}

	/**
	 * Switches between kilos and pounds by renaming the first column titled "Libras" or "Kilos"
	 * and refilling the table from the stored rows, so no new query is needed; re-selecting the
	 * current unit returns early.
	 */
	@FXML
	public void seleccionarComboMedida() {
		Seleccion medida = (Seleccion) cmbMedida.getValue();

		if (medida.equals(medidaSeleccionada)) {
			return;
		}

		for (final TableColumn<?, ?> columna : tablaPesasLeche.getColumns()) {

			if ((columna.getText().equals("Libras") || columna.getText().equals("Kilos"))
					&& !columna.getText().equalsIgnoreCase(medida.getDescripcion())) {
				columna.setText(medida.getDescripcion());
				break;
			}
		}
		medidaSeleccionada = medida;
		// The table is emptied before the refill so a failing refill does not leave rows in the
		// old unit.
		tablaPesasLeche.setItems(FXCollections.observableArrayList());
		if (listaPesasLeche != null) {
			llenarTablaPesas();
		}
	}

	/**
	 * Stores the chosen total type; when the table has rows it writes the last row, which is the
	 * totals row, back into its own slot.
	 */
	@FXML
	public void seleccionarComboLactando() {
		Seleccion total = (Seleccion) cmbLactando.getValue();

		if (total != medidaSeleccionada) {
			totalSeleccionado = total;

			Integer indiceColTotal = tablaPesasLeche.getItems().size();

			if (indiceColTotal > 0) {
				InfoColumnaTipos columnaTotal = (InfoColumnaTipos) tablaPesasLeche.getItems()
						.get(tablaPesasLeche.getItems().size() - 1);
				if (totalSeleccionado.getDescripcion().equalsIgnoreCase("Promedio")) {

				}
				tablaPesasLeche.getItems().set(indiceColTotal - 1, columnaTotal);
			}

		}
	}

	/**
	 * Keeps limiteBaja in step with the spinner editor text; empty text leaves it unchanged, and
	 * text that is not an integer makes Integer.parseInt throw NumberFormatException inside the
	 * listener.
	 */
	@FXML
	public void eventoSpinerLimiteBaja() {

		spinnerLimiteBaja.getEditor().textProperty()
				.addListener((ChangeListener<String>) (observable, oldValue, newValue) -> {
					if (newValue != null && !newValue.isEmpty()) {
						Integer valorNuevo = Integer.parseInt(newValue);
						limiteBaja = valorNuevo;
					}
				});

	}

	/**
	 * Installs a cell factory on the first date column that colours a cell from the first period's
	 * disease text: red when it names both "Mastitis" and "Cojeras", orange for "Mastitis" alone,
	 * yellow for any other non-empty text; a row with no disease text gets no style.
	 */
	public void pintarCeldaKgLeche1() {
		tcFecha1.setCellFactory(col -> new TableCell<InfoColumnaTipos, Double>() {
			@Override
			protected void updateItem(Double value, boolean empty) {
				super.updateItem(value, empty);

				// Table cells are reused while scrolling, so every branch that shows no colour
				// resets text and style, or a cell would keep the colour of a previous row.
				if (empty) {
					setText(null);
					setStyle("");
					return;
				}

				if (value != null) {
					setText(value.toString());

					// Obtén el objeto de la fila actual
					InfoColumnaTipos fila = (InfoColumnaTipos) getTableRow().getItem();

					// Colorea la celda según las enfermedades registradas en el periodo
					if (fila != null && fila.getEnferma1() != null && !fila.getEnferma1().isEmpty()) {
						if (value != null) {
							String style;

							// Example: "MastitisCojeras" gives red, "Mastitis" gives orange, and
							// "Cojeras" or any other name gives yellow.
							if (fila.getEnferma1().contains("Mastitis") && fila.getEnferma1().contains("Cojeras")) {
								style = "-fx-background-color: red; -fx-font-weight: bold;";
							} else {
								style = fila.getEnferma1().contains("Mastitis")
										? "-fx-background-color: orange; -fx-font-weight: bold;"
										: "-fx-background-color: yellow; -fx-font-weight: bold;";
							}
							setStyle(style);
						}
					} else {
						setStyle(""); // Restaura el estilo original de la celda
					}
				} else {
					setText(null);
					setStyle("");
				}
			}
		});
	}
	
	/**
	 * Same colouring rule for the second date column, driven by the second period's disease text.
	 */
	public void pintarCeldaKgLeche2() {
		tcFecha2.setCellFactory(col -> new TableCell<InfoColumnaTipos, Double>() {
			@Override
			protected void updateItem(Double value, boolean empty) {
				super.updateItem(value, empty);

				if (empty) {
					setText(null);
					setStyle("");
					return;
				}

				if (value != null) {
					setText(value.toString());

					// Obtén el objeto de la fila actual
					InfoColumnaTipos fila = (InfoColumnaTipos) getTableRow().getItem();

					// Colorea la celda según las enfermedades registradas en el periodo
					if (fila != null && fila.getEnferma2() != null && !fila.getEnferma2().isEmpty()) {
						if (value != null) {
							String style;

							if (fila.getEnferma2().contains("Mastitis") && fila.getEnferma2().contains("Cojeras")) {
								style = "-fx-background-color: red; -fx-font-weight: bold;";
							} else {
								style = fila.getEnferma2().contains("Mastitis")
										? "-fx-background-color: orange; -fx-font-weight: bold;"
										: "-fx-background-color: yellow; -fx-font-weight: bold;";
							}
							setStyle(style);
						}
					} else {
						setStyle(""); // Restaura el estilo original de la celda
					}
				} else {
					setText(null);
					setStyle("");
				}
			}
		});
	}
	
	/**
	 * Same colouring rule for the third date column, driven by the third period's disease text.
	 */
	public void pintarCeldaKgLeche3() {
		tcFecha3.setCellFactory(col -> new TableCell<InfoColumnaTipos, Double>() {
			@Override
			protected void updateItem(Double value, boolean empty) {
				super.updateItem(value, empty);

				if (empty) {
					setText(null);
					setStyle("");
					return;
				}

				if (value != null) {
					setText(value.toString());

					// Obtén el objeto de la fila actual
					InfoColumnaTipos fila = (InfoColumnaTipos) getTableRow().getItem();

					// Colorea la celda según las enfermedades registradas en el periodo
					if (fila != null && fila.getEnferma3() != null && !fila.getEnferma3().isEmpty()) {
						if (value != null) {
							String style;

							if (fila.getEnferma3().contains("Mastitis") && fila.getEnferma3().contains("Cojeras")) {
								style = "-fx-background-color: red; -fx-font-weight: bold;";
							} else {
								style = fila.getEnferma3().contains("Mastitis")
										? "-fx-background-color: orange; -fx-font-weight: bold;"
										: "-fx-background-color: yellow; -fx-font-weight: bold;";
							}
							setStyle(style);
						}
					} else {
						setStyle(""); // Restaura el estilo original de la celda
					}
				} else {
					setText(null);
					setStyle("");
				}
			}
		});
	}
	
	/**
	 * Same colouring rule for the fourth date column, driven by the fourth period's disease text.
	 */
	public void pintarCeldaKgLeche4() {
		tcFecha4.setCellFactory(col -> new TableCell<InfoColumnaTipos, Double>() {
			@Override
			protected void updateItem(Double value, boolean empty) {
				super.updateItem(value, empty);

				if (empty) {
					setText(null);
					setStyle("");
					return;
				}

				if (value != null) {
					setText(value.toString());

					// Obtén el objeto de la fila actual
					InfoColumnaTipos fila = (InfoColumnaTipos) getTableRow().getItem();

					// Colorea la celda según las enfermedades registradas en el periodo
					if (fila != null && fila.getEnferma4() != null && !fila.getEnferma4().isEmpty()) {
						if (value != null) {
							String style;

							if (fila.getEnferma4().contains("Mastitis") && fila.getEnferma4().contains("Cojeras")) {
								style = "-fx-background-color: red; -fx-font-weight: bold;";
							} else {
								style = fila.getEnferma4().contains("Mastitis")
										? "-fx-background-color: orange; -fx-font-weight: bold;"
										: "-fx-background-color: yellow; -fx-font-weight: bold;";
							}
							setStyle(style);
						}
					} else {
						setStyle(""); // Restaura el estilo original de la celda
					}
				} else {
					setText(null);
					setStyle("");
				}
			}
		});
	}
	
	/**
	 * Same colouring rule for the fifth date column, driven by the fifth period's disease text.
	 */
	public void pintarCeldaKgLeche5() {
		tcFecha5.setCellFactory(col -> new TableCell<InfoColumnaTipos, Double>() {
			@Override
			protected void updateItem(Double value, boolean empty) {
				super.updateItem(value, empty);

				if (empty) {
					setText(null);
					setStyle("");
					return;
				}

				if (value != null) {
					setText(value.toString());

					// Obtén el objeto de la fila actual
					InfoColumnaTipos fila = (InfoColumnaTipos) getTableRow().getItem();

					// Colorea la celda según las enfermedades registradas en el periodo
					if (fila != null && fila.getEnferma5() != null && !fila.getEnferma5().isEmpty()) {
						if (value != null) {
							String style;

							if (fila.getEnferma5().contains("Mastitis") && fila.getEnferma5().contains("Cojeras")) {
								style = "-fx-background-color: red; -fx-font-weight: bold;";
							} else {
								style = fila.getEnferma5().contains("Mastitis")
										? "-fx-background-color: orange; -fx-font-weight: bold;"
										: "-fx-background-color: yellow; -fx-font-weight: bold;";
							}
							setStyle(style);
						}
					} else {
						setStyle(""); // Restaura el estilo original de la celda
					}
				} else {
					setText(null);
					setStyle("");
				}
			}
		});
	}
	
	/**
	 * Same colouring rule applied to tcFecha6 with the sixth period's disease text.
	 */
	public void pintarCeldaKgLeche6() {
		tcFecha6.setCellFactory(col -> new TableCell<InfoColumnaTipos, Double>() {
			@Override
			protected void updateItem(Double value, boolean empty) {
				super.updateItem(value, empty);

				if (empty) {
					setText(null);
					setStyle("");
					return;
				}

				if (value != null) {
					setText(value.toString());

					// Obtén el objeto de la fila actual
					InfoColumnaTipos fila = (InfoColumnaTipos) getTableRow().getItem();

					// Colorea la celda según las enfermedades registradas en el periodo
					if (fila != null && fila.getEnferma6() != null && !fila.getEnferma6().isEmpty()) {
						if (value != null) {
							String style;

							if (fila.getEnferma6().contains("Mastitis") && fila.getEnferma6().contains("Cojeras")) {
								style = "-fx-background-color: red; -fx-font-weight: bold;";
							} else {
								style = fila.getEnferma6().contains("Mastitis")
										? "-fx-background-color: orange; -fx-font-weight: bold;"
										: "-fx-background-color: yellow; -fx-font-weight: bold;";
							}
							setStyle(style);
						}
					} else {
						setStyle(""); // Restaura el estilo original de la celda
					}
				} else {
					setText(null);
					setStyle("");
				}
			}
		});
	}
	
	/**
	 * Builds the colour legend table; columns are cleared first so a second call does not add them
	 * twice, and its three rows describe the colours the date-column painters use.
	 */
	private void iniciarTablaEnfermedades() {
			
		tablaEnfermedades.getColumns().clear();

		TableColumn<Enfermedad, String> columnaColor = new TableColumn<>("Color");
		columnaColor.setCellValueFactory(new PropertyValueFactory<>("color"));
		columnaColor.setPrefWidth(70);

		TableColumn<Enfermedad, String> columnaEnfermedad = new TableColumn<>("Enferma con");
		columnaEnfermedad.setCellValueFactory(new PropertyValueFactory<>("enfermedad"));
		columnaEnfermedad.setPrefWidth(160);

		// Agregar columnas a la tabla
		tablaEnfermedades.getColumns().addAll(columnaColor, columnaEnfermedad);

		// Aplicar fondo a la celda basado en su valor de color
		pintarColumnaColor(columnaColor);

		// Crear la lista de objetos Enfermedad
		listaCuadroEnfermedad = new ArrayList<>();
		// The colour words here must match those pintarColumnaColor checks, "rojo" and "naranja",
		// with anything else shown yellow.
		listaCuadroEnfermedad.add(new Enfermedad("rojo", "Mastitis + Cojeras"));
		listaCuadroEnfermedad.add(new Enfermedad("naranja", "Mastitis"));
		listaCuadroEnfermedad.add(new Enfermedad("amarillo", "Otras enfermedades"));

		tablaEnfermedades.setItems(FXCollections.observableArrayList(listaCuadroEnfermedad));

	}

	/**
	 * Colours each legend cell from its own text: "rojo" red, "naranja" orange, and any other
	 * value yellow.
	 */
	public void pintarColumnaColor(TableColumn<Enfermedad, String> columnaColor) {
		
		columnaColor.setCellFactory(col -> new TableCell<Enfermedad, String>() {
            @Override
            protected void updateItem(String value, boolean empty) {
                super.updateItem(value, empty);

                if (empty) {
                    setText(null);
                    setStyle("");
                    return;
                }

                if (value != null) {
                    setText(value.toString());

                        if (value != null) {
                            String style = value.equals("rojo") 
                                ? "-fx-background-color: red; -fx-font-weight: bold;" 
                                : value.equals("naranja") 
                                    ? "-fx-background-color: orange; -fx-font-weight: bold;"
                                    : "-fx-background-color: yellow; -fx-font-weight: bold;";
                            setStyle(style);
                        }                    
                } else {
                    setText(null);
                    setStyle("");
                }
            }
        });

	}

	/**
	 * Sets the icons of the four buttons from image files looked up by util.iconoBoton.
	 */
	public void mostrarIconos(){
		util.iconoBoton(btnMostrar, "Report.png");
		util.iconoBoton(btnImprimir, "Print.png");
		util.iconoBoton(btnCerrar, "Closed.png");
		util.iconoBoton(btnExcel, "Excel.png");
	}

	/**
	 * Accessors of controller state; setters store the given reference as it is.
	 */
	public List<Seleccion> getFechas() {
		return fechas;
	}

	public void setFechas(List<Seleccion> fechas) {
		this.fechas = fechas;
	}

	public List<Seleccion> getGrupos() {
		return grupos;
	}

	public void setGrupos(List<Seleccion> grupos) {
		this.grupos = grupos;
	}

	public List<Seleccion> getMedidas() {
		return medidas;
	}

	public void setMedidas(List<Seleccion> medidas) {
		this.medidas = medidas;
	}

	public List<Seleccion> getLactacion() {
		return lactacion;
	}

	public void setLactacion(List<Seleccion> lactacion) {
		this.lactacion = lactacion;
	}

	public Seleccion getFechaSeleccionada() {
		return fechaSeleccionada;
	}

	public void setFechaSeleccionada(Seleccion fechaSeleccionada) {
		this.fechaSeleccionada = fechaSeleccionada;
	}

	public Seleccion getGrupoSeleccionado() {
		return grupoSeleccionado;
	}

	public void setGrupoSeleccionado(Seleccion grupoSeleccionado) {
		this.grupoSeleccionado = grupoSeleccionado;
	}

	public Seleccion getMedidaSeleccionada() {
		return medidaSeleccionada;
	}

	public void setMedidaSeleccionada(Seleccion medidaSeleccionada) {
		this.medidaSeleccionada = medidaSeleccionada;
	}

	public Seleccion getTotalSeleccionado() {
		return totalSeleccionado;
	}

	public void setTotalSeleccionado(Seleccion totalSeleccionado) {
		this.totalSeleccionado = totalSeleccionado;
	}

	public List<LecheUltimasFechasModelo> getListaPesasLeche() {
		return listaPesasLeche;
	}

	public void setListaPesasLeche(List<LecheUltimasFechasModelo> listaPesasLeche) {
		this.listaPesasLeche = listaPesasLeche;
	}

	public List<ControlEntradaDatosEnfermedadesModelo> getListaEnfermedades() {
		return listaEnfermedades;
	}

	public void setListaEnfermedades(List<ControlEntradaDatosEnfermedadesModelo> listaEnfermedades) {
		this.listaEnfermedades = listaEnfermedades;
	}

	public HembrasPresentesModelo getProntasParirSeleccionado() {
		return prontasParirSeleccionado;
	}

	public void setProntasParirSeleccionado(HembrasPresentesModelo prontasParirSeleccionado) {
		this.prontasParirSeleccionado = prontasParirSeleccionado;
	}

	public ArrayList<Seleccion> getGrupoLotesSeleccionados() {
		return grupoLotesSeleccionados;
	}

	public void setGrupoLotesSeleccionados(ArrayList<Seleccion> grupoLotesSeleccionados) {
		this.grupoLotesSeleccionados = grupoLotesSeleccionados;
	}

	public Boolean getTipoGrupoLote() {
		return tipoGrupoLote;
	}

	public void setTipoGrupoLote(Boolean tipoGrupoLote) {
		this.tipoGrupoLote = tipoGrupoLote;
	}

	public String getConsultaFiltroGrupoLote() {
		return consultaFiltroGrupoLote;
	}

	public void setConsultaFiltroGrupoLote(String consultaFiltroGrupoLote) {
		this.consultaFiltroGrupoLote = consultaFiltroGrupoLote;
	}

	public String getConsultaFiltroDescripcionGrupoLote() {
		return consultaFiltroDescripcionGrupoLote;
	}

	public void setConsultaFiltroDescripcionGrupoLote(String consultaFiltroDescripcionGrupoLote) {
		this.consultaFiltroDescripcionGrupoLote = consultaFiltroDescripcionGrupoLote;
	}

	/**
	 * Returns the map built by initialize or by the last cargarParametros call.
	 */
	public Map<String, Object> getParametros() {
		return parametros;
	}

	public Date getFechaActual() {
		return fechaActual;
	}

	public void setFechaActual(Date fechaActual) {
		this.fechaActual = fechaActual;
	}

	public List<Columna> getTodasColumnas() {
		return todasColumnas;
	}

	public void setTodasColumnas(List<Columna> todasColumnas) {
		this.todasColumnas = todasColumnas;
	}

	public List<com.fennemex.vampp.componentes.Columna> getColumnas() {
		return columnas;
	}

	public void setColumnas(List<com.fennemex.vampp.componentes.Columna> columnas) {
		this.columnas = columnas;
	}

	public Seleccion getDatoGrupo() {
		return datoGrupo;
	}

	public void setDatoGrupo(Seleccion datoGrupo) {
		this.datoGrupo = datoGrupo;
	}

	public List<com.fennemex.vampp.componentes.Columna> getListaColumnas() {
		return listaColumnas;
	}

	public void setListaColumnas(List<com.fennemex.vampp.componentes.Columna> listaColumnas) {
		this.listaColumnas = listaColumnas;
	}
	
	// Clase interna para representar los datos de la tabla
	public static class Enfermedad {

		/**
		 * The getter names must match the property names "color" and "enfermedad" given to
		 * PropertyValueFactory, because the legend columns find their values through them.
		 */
		private String color = "";
		private String enfermedad;

		public Enfermedad(String color, String enfermedad) {
			this.color = color;
			this.enfermedad = enfermedad;
		}

		public String getColor() {
			return color;
		}	

		public String getEnfermedad() {
			return enfermedad;
		}	
	}

}
