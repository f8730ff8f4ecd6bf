/*
 * Controller for a JavaFX screen that lists the male animals present on the current farm. They can
 * be filtered by group, by age and weight ranges, and by a lot or group selection, and the screen
 * can add optional day and lot columns. initialize reads the farm settings and builds the table
 * columns from column list 51. Each query (consultarMachosPresentes) narrows those columns, loads
 * rows from ServicioAnimal, and appends an averages row and optional per-lot subtotal rows. The
 * table as displayed, extra rows included, is what reporte exports to Excel and what vistaPrevia
 * prints.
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
import com.fennemex.vampp.constantes.TipoColor;
import com.fennemex.vampp.constantes.TipoMachosPresentes;
import com.fennemex.vampp.entidad.Columna;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Lista;
import com.fennemex.vampp.entidad.ListaEstandar;
import com.fennemex.vampp.modelo.MachosPresentesModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.SeleccionarLotesModelo;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioGrupo;
import com.fennemex.vampp.servicio.ServicioLista;
import com.fennemex.vampp.servicio.ServicioListaEstandar;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import com.fennemex.vampp.util.reporte.ServicioReporte;
import com.fennemex.vampp.util.reporte.ServicioReporteExcel;

import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.function.Consumer;

import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

public class MachosPresentesControlador implements Initializable {

	@Inject
	private ModalUtil modalUtil;
	@Inject
	private Util util;
    @Inject
    private VentanaUtil ventanaUtil;
	@Inject
	private ServicioReporte servicioReporte;
	@Inject
	private ServicioFinca servicioFinca;
	@Inject
	private ServicioAnimal servicioAnimal;
	@Inject
	private ServicioColumna servicioColumna;
	@Inject
	private ServicioListaEstandar servicioListaEstandar;
	@Inject
	private ServicioLista servicioLista;
	@Inject
	private ServicioGrupo servicioGrupo;
	@Inject
	private TipoMachosPresentes tipoMachosPresentes;
	@Inject
	private TipoColor servicioColor;
	@Inject
	private ServicioReporteExcel servicioReporteExcel;
	
	//variables globales

	private List<Seleccion> grupos;	
	/**
	 * Group last applied; seleccionarComboGrupo compares against it to decide whether the table
	 * must be emptied.
	 */
	private Seleccion grupoSeleccionado;
	private List<MachosPresentesModelo> listaMachosPresentes;

	public ArrayList<Seleccion> grupoLotesSeleccionados;
	/**
	 * Set by the lot or group selection window through its consumer; starts as true in initialize
	 * and is passed to the animal query and the report parameters.
	 */
	public Boolean tipoGrupoLoteSeleccionados;
	/**
	 * Query filter text returned by the lot or group window; null when the lot or group checkbox
	 * is off, which means no lot filter is applied.
	 */
	public String consultaFiltroGrupoLote;
	public String consultaFiltroDescripcionGrupoLote;
    
	/**
	 * Rebuilt by cargarParametros with the farm number and the current lot or group filter state.
	 */
	private Map<String, Object> parametros;
	private Finca objetoFinca;
	private Integer finca;	
	/**
	 * Farm number taken from the Finca entity, or 0 when no farm is found for the id.
	 */
	private Integer numeroFinca;
	private Date fechaActual;
	private List<Columna> todasColumnas;
	/**
	 * Subset of todasColumnas shown by the latest query, with the day and lot columns dropped
	 * unless their checkboxes are on.
	 */
	private List<Columna> columnas;
	private Seleccion datoGrupo;
	private UtilColumna utilColumna;
	private List<com.fennemex.vampp.componentes.Columna> listaColumnas;
	private List<InfoColumnaTipos> listaInfoColumnas;
	private Map<String, String> colores;
	/**
	 * Index of the lot column inside the visible columns, set by cambiarColumnas and read by
	 * totalizarPorLote.
	 */
	private Integer columnaLote = null;
	private Boolean torosPorNombre = false;
	private Boolean animalesPorNombre = false;
	/**
	 * Whole-number format used for the averages row; DecimalFormat rounds half-even by default, so
	 * 12.5 becomes "12".
	 */
	private static DecimalFormat df0 = new DecimalFormat("0");
		
	//componentes de la grafica
	@FXML
	private ComboBox<Seleccion> cmbGrupo;
	private ObservableList<Seleccion> listaGrupo;
	
	@FXML
	private Button btnMostrar = new Button();
	@FXML
	private Button btnImprimir = new Button();
	@FXML
	private Button btnCerrar = new Button();
	@FXML
	private Button btnExportar = new Button();
	@FXML
	private CheckBox chkLoteGrupo = new CheckBox();
	@FXML
	private CheckBox chkPeso = new CheckBox();
	@FXML
	private CheckBox chkEdad = new CheckBox();
	@FXML
	private CheckBox chkLote = new CheckBox();
	@FXML
	private CheckBox chkLoteTotal = new CheckBox();
	@FXML
	private CheckBox chkDiasPeso = new CheckBox();
	@FXML
	private Spinner<Integer> spnPesoDesde = new Spinner<>();
	@FXML
	private Spinner<Integer> spnPesoHasta = new Spinner<>();
	@FXML
	private Spinner<Integer> spnEdadDesde = new Spinner<>();
	@FXML
	private Spinner<Integer> spnEdadHasta = new Spinner<>();
	@FXML
	private TableView<InfoColumnaTipos> tablaMachosPresentes = new TableView<>();
	
    @Override
	public void initialize(URL url, ResourceBundle rb) {		
		mostrarIconos();
   		// The settings value "2" switches bulls, and separately animal lists, to name-based
   		// identification and ordering; both flags go to the query.
   		torosPorNombre = EntradaDatos.LOS_TOROS_SE_IDENTIFICAN_POR.equals("2");
   		animalesPorNombre = EntradaDatos.LISTAS_ANIMALES_ORDENAMIENTO.equals("2");
   		// Only attaches the checkbox listener here, so no window opens while the screen is being
   		// built.
   		mostrarGrupoLotes();
   		parametros = new HashMap<>();
		
   		finca = EntradaDatos.FINCA;
   		objetoFinca = servicioFinca.obtener(finca);
		numeroFinca = objetoFinca != null ? objetoFinca.getNumero().intValue() : 0;

   		fechaActual = EntradaDatos.VALOR_FECHA;
		consultaFiltroGrupoLote = null;
		tipoGrupoLoteSeleccionados = true;
		grupos = tipoMachosPresentes.listarSeleccion();
		colores = servicioColor.obtenerColores();

		// The combo items must exist before select(0), so the first group is chosen at start.
		cargarComboGrupo();
   		cmbGrupo.setCellFactory(lista -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
		cmbGrupo.setConverter(new ObservableListStringConverter<Seleccion>(listaGrupo, Seleccion::getDescripcion));
   		cmbGrupo.getSelectionModel().select(0);
   		
		listaColumnas = new ArrayList<>();
		listaInfoColumnas = new ArrayList<>();
    	// Must be created before establecerCloumnas, which uses it to turn column definitions into
    	// TableColumns.
    	utilColumna = new UtilColumna(ventanaUtil);
		
    	establecerCloumnas();
   		
   	    //valores numericos para el spinner
		spnPesoDesde.setValueFactory((SpinnerValueFactory<Integer>) new SpinnerValueFactory.IntegerSpinnerValueFactory(0, 1000, 0));
		spnPesoHasta.setValueFactory((SpinnerValueFactory<Integer>) new SpinnerValueFactory.IntegerSpinnerValueFactory(0, 2000, 0));
		spnEdadDesde.setValueFactory((SpinnerValueFactory<Integer>) new SpinnerValueFactory.IntegerSpinnerValueFactory(0, 240, 0));
		spnEdadHasta.setValueFactory((SpinnerValueFactory<Integer>) new SpinnerValueFactory.IntegerSpinnerValueFactory(0, 240, 0));

		checkTotalizarLote();
		eventoValueSpnEdadDesde();
		eventoValueSpnEdadHasta();
		eventoValueSpnPesoDesde();
		eventoValueSpnPesoHasta();
    }

	@PostConstruct
	public void init() {
	}
	
	private void inicializarSpinner() {
		final int initialValue = 3;
		spnPesoDesde.setValueFactory((SpinnerValueFactory<Integer>) 
				new SpinnerValueFactory.IntegerSpinnerValueFactory(1, 10));
	}
	
	/**
	 * Loads every column of list 51, including the day and lot columns, and adds them all to the
	 * table with a fixed preferred width of 1175. Later queries replace these columns through
	 * cambiarColumnas.
	 */
	public void establecerCloumnas() {	
		todasColumnas = servicioColumna.obtenerPorIdLista(51);
		listaColumnas = new ArrayList<com.fennemex.vampp.componentes.Columna>();
		listaColumnas = util.crearColumnasTabla(todasColumnas);
		double tamanoTabla = 1175.0;

		tablaMachosPresentes.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
		tablaMachosPresentes.setPrefWidth(tamanoTabla);
	}

	/**
	 * Rebuilds the visible columns from todasColumnas, keeping each column except "dias" and
	 * "lote", which stay only when chkDiasPeso or chkLote is checked. When "lote" is kept, its
	 * position in the new list is stored in columnaLote. For example, with lote fourth among the
	 * kept columns, columnaLote becomes 3. The table columns are cleared and replaced, so any
	 * column order the user changed is lost.
	 */
	public void cambiarColumnas() {
		listaColumnas = new ArrayList<com.fennemex.vampp.componentes.Columna>();
		columnas = new ArrayList<Columna>();
		
		for(int nCol = 0; nCol < todasColumnas.size(); nCol++) {
			Columna actualColumna = todasColumnas.get(nCol);
			
			if(!actualColumna.getNombre().equals("dias") && !actualColumna.getNombre().equals("lote")) {
				columnas.add(actualColumna);
			} else if(actualColumna.getNombre().equals("dias")) {
				if(chkDiasPeso.isSelected()) {
					columnas.add(actualColumna);
				}
			} else if(actualColumna.getNombre().equals("lote")) {
				if(chkLote.isSelected()) {
					columnas.add(actualColumna);
					columnaLote = columnas.size() - 1;
				}
			}
		}
		
		listaColumnas = util.crearColumnasTabla(columnas);
		double tamanoTabla = 1175.0;

		tablaMachosPresentes.getColumns().clear();
		tablaMachosPresentes.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
	}
	
	public void cargarComboGrupo() {
		listaGrupo = FXCollections.observableArrayList(grupos);
		cmbGrupo.setItems(listaGrupo);
	}	
	
	/**
	 * Runs one query and fills the table. It applies the current columns, reads the lot
	 * descriptions, checks the age and weight ranges, and maps the group to a text key for the
	 * service. It then converts each result into a table row and appends a "Totales" row. When
	 * both lot checkboxes are on, it also inserts per-lot subtotal rows.
	 */
	@FXML
	public void consultarMachosPresentesFinca()  {
			Integer edadMin = null;
			Integer edadMax = null;
			Integer pesoMin = null;
			Integer pesoMax = null;
			
			grupoSeleccionado = cmbGrupo.getValue();

			// Columns are rebuilt first so columnaLote is current before totalizarPorLote uses it.
			cambiarColumnas();

			// Map from lot id to lot description, used to show the lot name in each row instead of
			// its id.
			Map<Integer, String> grupos = obtenerLotes();
	
			if(chkEdad.isSelected()){
				edadMin = spnEdadDesde.getValue();
				edadMax = spnEdadHasta.getValue();
	
				// For an inverted range, both checks fire. Given Desde 10 and Hasta 5, Hasta is
				// set to 10, then Desde to the local edadMax of 5, and the re-read yields the
				// range 5..10.
				if(edadMax < edadMin) {
					modalUtil.mensajeAdvertencia("Valor del rango de edad maxima no puede ser menor a edad mínima. Cambiado!");
					spnEdadHasta.getValueFactory().setValue(edadMin);
				}
	
				if(edadMin > edadMax) {
					modalUtil.mensajeAdvertencia("Valor del rango de edad mínima no puede ser mayor a edad máxima. Cambiado!");
					spnEdadDesde.getValueFactory().setValue(edadMax);
					edadMin = spnEdadDesde.getValue();
					edadMax = spnEdadHasta.getValue();
				}
			}
			
			if(chkPeso.isSelected()) {
				pesoMin = spnPesoDesde.getValue();
				pesoMax = spnPesoHasta.getValue();
				
				// Same correction as for age: given Desde 300 and Hasta 200, both spinners are
				// reset and the re-read yields 200..300.
				if(pesoMax < pesoMin ) {
					modalUtil.mensajeAdvertencia("Valor del rango de peso máximo no puede ser menor a peso mínimo. Cambiado!");
					spnPesoHasta.getValueFactory().setValue(pesoMin);
				}		

				if(pesoMin > pesoMax) {
					modalUtil.mensajeAdvertencia("Valor del rango de peso minimo no puede ser mayor a peso máximo. Cambiado!");
					spnPesoDesde.getValueFactory().setValue(pesoMax);
					pesoMin = spnPesoDesde.getValue();
					pesoMax = spnPesoHasta.getValue();
				}
			}

			String grupoMachos = "";
			datoGrupo = cmbGrupo.getValue();
			
			switch(datoGrupo.getId().toString()) {
				case "1":
					grupoMachos = "CON LA MADRE";
					break;
	
				case "2":
					grupoMachos = "DESTETADOS";
					break;
					
				default:
					grupoMachos = "TODOS";
					break;
			}
			
			// Age and weight limits stay null when their checkbox is off, so the service receives
			// no bound for that range.
			listaMachosPresentes = servicioAnimal.consultarMachosPresentes(finca, fechaActual, animalesPorNombre, torosPorNombre, animalesPorNombre, tipoGrupoLoteSeleccionados,
			consultaFiltroGrupoLote, edadMin, edadMax, pesoMin, pesoMax, grupoMachos);
	
			Integer total = listaMachosPresentes.size();
			
	    	Integer totalEdad = 0;
	    	Integer totalEdadDes = 0;
	    	Integer numeroEdadDes = 0;
	    	
	    	Integer totalPeso = 0;
	    	Integer numeroPesos = 0;

	    	Double totalPesoDes = 0.00;
	    	Integer numeroPesosDes = 0;

	    	// Only the message differs on an empty result; the loop adds nothing and the table
	    	// ends up empty.
	    	if(total == 0) {
	    		// The description is added only for a group with a positive id, giving "No hay
	    		// machos DESTETADOS presentes." rather than the plain "machos".
	    		String grupoAnimal = (grupoSeleccionado != null && Util.convertirAInteger(grupoSeleccionado.getId()) > 0) ? "machos " + grupoSeleccionado.getDescripcion() : "machos";
	    		modalUtil.mensajeInformacion("No hay " + grupoAnimal + " presentes.");
	    	}

	    	//Cargando la grilla
	    	listaInfoColumnas = new ArrayList<InfoColumnaTipos>();
			for (MachosPresentesModelo h : listaMachosPresentes) {
				 InfoColumnaTipos infoColumna = new InfoColumnaTipos();
				 
				 infoColumna.setearCampo("macho", h.getCodigo());				 
				 infoColumna.setearCampo("nombre", h.getNombre());									
				 infoColumna.setearCampo("nacido", h.getFechaNacimiento());
				 infoColumna.setearCampo("comprado", h.getFechaCompra());
				 infoColumna.setearCampo("padre", h.getPadre());
				 infoColumna.setearCampo("madre", h.getMadre());
				 infoColumna.setearCampo("raza", h.getRaza());
				 infoColumna.setearCampo("edad", h.getEdad());
				 // Age is summed for every row, so its average divides by the full row count.
				 // Weight, weaning age and weaning weight count only non-null values.
				 totalEdad += h.getEdad();

				 infoColumna.setearCampo("peso", h.getPeso());
				 if(h.getPeso() != null) {
					 totalPeso += h.getPeso();
					 numeroPesos++;
				 }

				 infoColumna.setearCampo("idUnica", h.getCiio());
				 infoColumna.setearCampo("fechaPeso", h.getFechaPeso());
				 infoColumna.setearCampo("pcolor", h.getPatronColor());
				 infoColumna.setearCampo("edadDestete", h.getEdadDestete());
				 
				 if(h.getEdadDestete() != null) {
					 totalEdadDes += h.getEdadDestete();
					 numeroEdadDes++;
				 }

				 infoColumna.setearCampo("pesoDestete", h.getPesoDestete());
				 
				 if(h.getPesoDestete() != null) {
					 totalPesoDes += h.getPesoDestete();
					 numeroPesosDes++;					  
				 }

				 // A lot id missing from the map yields null, so the lot cell is left empty.
				 infoColumna.setearCampo("lote", grupos.get(h.getLote()));
				 infoColumna.setearCampo("dias", h.getDiasUltimoPeso());
				 
				 if(h.getPatronColor() != null) {
					 infoColumna.setearCampo("pcolor", colores.get(h.getPatronColor()));
				 }
				 
				 listaInfoColumnas.add(infoColumna);
			}

	    	// The averages row reuses the "nombre" cell to hold the animal count.
	    	if(total > 0) {
	    		InfoColumnaTipos infoColumna = new InfoColumnaTipos();
	    		 
				 infoColumna.setearCampo("macho", "Totales");				 
				 infoColumna.setearCampo("nombre", Util.convertirAString(total));									
				 // Integer division before formatting truncates the result: ages totalling 25 over
				 // 2 animals give 12. Weaning weight uses a Double sum, so 25.0 over 2 is 12.5,
				 // shown as "12".
				 infoColumna.setearCampo("edad", df0.format(totalEdad / total));

				 if(numeroEdadDes > 0) {
					 infoColumna.setearCampo("edadDestete", df0.format(totalEdadDes / numeroEdadDes));
				 }
				 
				 if(numeroPesosDes > 0) {
					 infoColumna.setearCampo("pesoDestete", df0.format(totalPesoDes / numeroPesosDes));
				 }

				 if(numeroPesos > 0) {
					 infoColumna.setearCampo("peso", df0.format(totalPeso / numeroPesos));
				 }
				 
				 listaInfoColumnas.add(infoColumna);
	    	}
	    	
			tablaMachosPresentes.setItems(FXCollections.observableArrayList(listaInfoColumnas));

			// Subtotals need the lot column for sorting, so both checkboxes are required.
			if(chkLoteTotal.isSelected() && chkLote.isSelected()) {
				totalizarPorLote();
			}
 	}	

	/**
	 * Registers the checkbox handler for lot and group filtering. Checking the box opens the
	 * selection window, and that window calls the consumer to store the filter type, query text
	 * and description. Unchecking it clears the query text and the description. Every toggle
	 * empties the table so stale rows are not shown.
	 */
	public void mostrarGrupoLotes() {
		consultaFiltroDescripcionGrupoLote = null;

		chkLoteGrupo.selectedProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, newValue)  -> {   
			tablaMachosPresentes.setItems(null);
			
			if (chkLoteGrupo.isSelected()) {
				try {		
					Consumer<SeleccionarLotesModelo> machosPresentesGL = registro -> {
					  tipoGrupoLoteSeleccionados = registro.tipoGrupoLote;
					  consultaFiltroGrupoLote = registro.filtroConsulta;
					  consultaFiltroDescripcionGrupoLote = registro.filtroConsultaDescripcion;
				  	};

					Map<String, Object> parametros = new HashMap<>();
					parametros.put("consumer", machosPresentesGL);
				  
				    ventanaUtil.mostrar("Selección de lotes o grupos", SeleccionarLoteControlador.class , parametros);					
				} catch (Exception ex) {
					util.guardarError(ex);
				}
			} else {
				consultaFiltroGrupoLote = null;
				consultaFiltroDescripcionGrupoLote = null;
			}		
		});
	}
	
	/**
	 * Builds the report parameter map; MOSTRAR_FILTRO is true only when a non-empty lot query text
	 * is set.
	 */
	private void cargarParametros() {
		parametros = new HashMap<>();
		
		parametros.put("FINCA", numeroFinca);
		parametros.put("FILTRO", consultaFiltroDescripcionGrupoLote);
		parametros.put("TIPO_FILTRO", tipoGrupoLoteSeleccionados);
		parametros.put("MOSTRAR_FILTRO", consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty());
	}

	@FXML
	private void reporte(ActionEvent event) {
		try {
			String titulo = "MACHOS PRESENTES";		
			String subtitulo = consultaFiltroDescripcionGrupoLote == null ? "" : "Machos presentes \\n Lote: " + consultaFiltroDescripcionGrupoLote;
			String nombreReporte = "MACHOS_PRESENTES";
			
			List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(
					tablaMachosPresentes.getColumns(), listaColumnas
				);
			
			servicioReporteExcel.generarReporte(event, titulo, subtitulo, nombreReporte, nuevaDefinicion,
			new ArrayList<InfoColumnaTipos>(tablaMachosPresentes.getItems()));
		} catch (Exception ex) {
			util.guardarError(ex);
		}
	}

	@FXML
	private void vistaPrevia(ActionEvent event) {
		try {
	 		ListaEstandar listaEstandar = servicioListaEstandar.obtenerPorMenu("I31");
	
	 		if(listaEstandar != null) {
	    		String titulo = "MACHOS PRESENTES";
				String subtitulo = consultaFiltroDescripcionGrupoLote == null ? "" : "Machos presentes \\n Lote: " + consultaFiltroDescripcionGrupoLote;
				String nombreReporte = "MACHOS_PRESENTES";
	 			Lista listaFinca = servicioLista.obtenerPorIdLista(EntradaDatos.FINCA, listaEstandar.getId());

	 			Integer tamanoLetra = listaEstandar.getTamanoLetra();
				String tipoLetra = listaEstandar.getTipoLetra();
				String tamanoPapel = listaEstandar.getTamanoPapel();
		    	Boolean orientacionHorizontal = listaEstandar.getOrientacionHorizontal();
	 			Double margenIzq = listaEstandar.getMargenIzquierdo();
		    	
				if(listaFinca != null) {
					tamanoLetra = listaFinca.getTamanoLetra();
					tipoLetra = listaFinca.getTipoLetra();
					tamanoPapel = listaFinca.getTamanoPapel();
			    	orientacionHorizontal = listaFinca.getOrientacionHorizontal();
		 			margenIzq = listaEstandar.getMargenIzquierdo();
				}
				
				// Header and detail fonts share size and face and differ only in boldness; the
				// physical font file path comes from util for the chosen face.
				Font fontHeader = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
				fontHeader.setBold(true);
				Font fontDatail = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
				fontDatail.setBold(false);

				Page tipoDocumento = Constantes.obtenerTamano(tamanoPapel);
				Page orientacion = Constantes.obtenerOrientacion(orientacionHorizontal, tamanoPapel);

				int margenIzquierdo = (int)Math.round(margenIzq * Constantes.pixeles);
				
				List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(
					tablaMachosPresentes.getColumns(), listaColumnas
				);

		 		servicioReporte.generarReporte(titulo, subtitulo, new ArrayList<InfoColumnaTipos>(tablaMachosPresentes.getItems()), nuevaDefinicion, nombreReporte,
		 		fontHeader, fontDatail, orientacion, tipoDocumento, margenIzquierdo, tipoLetra);
	 		} else {
	 			modalUtil.mensajeError("Ocurrió un error al buscar la configuración del reporte");
	 		}
		} catch (Exception ex) {
			util.guardarError(ex);
		}
	}
    
	@FXML
    public void cancelar(ActionEvent event) {
        util.cerrarVentana(event);
    }
    
    @FXML
    public void checkPeso(){
    	if (chkPeso.isSelected() == true){
    		spnPesoDesde.setDisable(false);
        	spnPesoHasta.setDisable(false);
        	spnPesoDesde.getValueFactory().setValue(0);
        	spnPesoHasta.getValueFactory().setValue(0);
    	} else {
    		spnPesoDesde.getValueFactory().setValue(0);
        	spnPesoHasta.getValueFactory().setValue(0);
        	spnPesoDesde.setDisable(true);
        	spnPesoHasta.setDisable(true);
    	}
    	if (tablaMachosPresentes.getItems() != null) {
    		tablaMachosPresentes.getItems().clear();
    	}
    }
    
    @FXML
    public void checkEdad(){
    	if (chkEdad.isSelected() == true){
        	spnEdadDesde.setDisable(false);
        	spnEdadHasta.setDisable(false);
        	spnEdadDesde.getValueFactory().setValue(0);
        	spnEdadHasta.getValueFactory().setValue(0);
    	} else{
        	spnEdadDesde.setDisable(true);
        	spnEdadHasta.setDisable(true);
        	spnEdadDesde.getValueFactory().setValue(0);
        	spnEdadHasta.getValueFactory().setValue(0);
    	}
    	if (tablaMachosPresentes.getItems() != null) {
    		tablaMachosPresentes.getItems().clear();
    	}
    }
    
    /**
     * Builds a lot-id-to-description map from the groups of the current farm; the id is converted
     * to Integer to match the lot values on each result.
     */
    public Map<Integer, String> obtenerLotes() {
    	Map<Integer, String> lotes = new HashMap<Integer, String>();

    	List<Seleccion> grupos = servicioGrupo.consultarPorFinca(EntradaDatos.FINCA);

    	grupos.forEach(grupo ->
    		lotes.put(Util.convertirAInteger(grupo.getId()),  grupo.getDescripcion())
		);
    	
    	return lotes;
    }
    
    @FXML
    public void seleccionarComboGrupo() {
    	Seleccion grupo = cmbGrupo.getValue();
    	
    	if(grupo != grupoSeleccionado) {
    		tablaMachosPresentes.setItems(null);
    		grupoSeleccionado = grupo;
    	}
    }
    
    /**
     * Checking the per-lot total box also checks the lot column box, because subtotals need that
     * column to exist. Unchecking it leaves the lot box as it is.
     */
    public void checkTotalizarLote() {

		chkLoteTotal.selectedProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, nuevoValor) -> { 
			if(chkLoteTotal.isSelected()) {
				chkLote.setSelected(true);
			}
		});
    }
    
    /**
     * Sorts the rows by the lot column, then walks them in order. Each time the lot changes, it
     * inserts a subtotal row before the first row of the new lot, with the count of the previous
     * lot in "nombre". The last lot's subtotal is appended at the end.
     */
    public void totalizarPorLote() {
		TableColumn columnaLoteTabla = tablaMachosPresentes.getColumns().get(columnaLote);

		columnaLoteTabla.setSortable(true);	
		tablaMachosPresentes.getSortOrder().setAll(columnaLoteTabla);
		tablaMachosPresentes.sort();

		String lote = null;
		int nRow;
		Integer totalLote = 0;
		
		// Trace for lots A, A, B. Rows 0 and 1 raise the count to 2. At row 2 the lot differs, so
		// "Total A" with 2 is inserted at index 2 and the count restarts at 1 for B. The index
		// skips past the moved B row, the loop ends, and "Total B" with 1 is appended.
		for(nRow = 0; nRow < tablaMachosPresentes.getItems().size(); nRow++) {
			if(nRow == 0) {
				lote = tablaMachosPresentes.getItems().get(nRow).getLote();
			}

			if(tablaMachosPresentes.getItems().get(nRow).getLote() != lote && nRow > 0) {
				InfoColumnaTipos filaSubTotal = new InfoColumnaTipos();

				filaSubTotal.setearCampo("macho", "Total " + (lote != null ? lote : ""));
				filaSubTotal.setearCampo("nombre", Util.convertirAString(totalLote));

				// The count restarts at 1, not 0, because the current row, the first of the new
				// lot, is counted here.
				totalLote = 1;
				lote = tablaMachosPresentes.getItems().get(nRow).getLote();

		        tablaMachosPresentes.getItems().add(nRow, filaSubTotal);
		        // Skips over the inserted subtotal row so the next step does not count it as an
		        // animal.
		        nRow++;
			} else {
				totalLote++;
			}
		}

		if(totalLote > 0) {
			InfoColumnaTipos filaSubTotal = new InfoColumnaTipos();

			filaSubTotal.setearCampo("macho", "Total " + (lote != null ? lote : ""));
			filaSubTotal.setearCampo("nombre", Util.convertirAString(totalLote));

			tablaMachosPresentes.getItems().add(filaSubTotal);
		}

		// Forces the table to redraw after rows were inserted into its item list.
		tablaMachosPresentes.refresh();
    }
    
    @FXML
    public void eventoValueSpnPesoHasta() {

		spnPesoHasta.focusedProperty().addListener(
			(ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
     		if (!newValue) {
     			spnPesoHasta.increment(0);
     		}
		});
    }

    @FXML
    public void eventoValueSpnPesoDesde() {

		spnPesoDesde.focusedProperty().addListener(
			(ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
     		if (!newValue) {
     			spnPesoDesde.increment(0);
     		}
		});
    }

    @FXML
    public void eventoValueSpnEdadDesde() {
		spnEdadDesde.focusedProperty().addListener(
			(ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
     		if (!newValue) {
     			spnEdadDesde.increment(0);
     		}
		});
    }

    @FXML
    public void eventoValueSpnEdadHasta() {
		spnEdadHasta.focusedProperty().addListener(
			(ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
     		if (!newValue) {
     			spnEdadHasta.increment(0);
     		}
		});
    }

	public void mostrarIconos() {
		// Assigns each toolbar button its image through util.
		util.iconoBoton(btnExportar, "Excel.png");
		util.iconoBoton(btnImprimir, "Print.png");
		util.iconoBoton(btnCerrar, "Closed.png");
		util.iconoBoton(btnMostrar, "Report.png");
	}

	public List<Seleccion> getGrupos() {
		return grupos;
	}

	public void setGrupos(List<Seleccion> grupos) {
		this.grupos = grupos;
	}

	public Seleccion getGrupoSeleccionado() {
		return grupoSeleccionado;
	}

	public void setGrupoSeleccionado(Seleccion grupoSeleccionado) {
		this.grupoSeleccionado = grupoSeleccionado;
	}

	public List<MachosPresentesModelo> getListaMachosPresentes() {
		return listaMachosPresentes;
	}

	public void setListaMachosPresentes(List<MachosPresentesModelo> listaMachosPresentes) {
		this.listaMachosPresentes = listaMachosPresentes;
	}

	public ArrayList<Seleccion> getGrupoLotesSeleccionados() {
		return grupoLotesSeleccionados;
	}

	public void setGrupoLotesSeleccionados(ArrayList<Seleccion> grupoLotesSeleccionados) {
		this.grupoLotesSeleccionados = grupoLotesSeleccionados;
	}

	public Boolean getTipoGrupoLoteSeleccionados() {
		return tipoGrupoLoteSeleccionados;
	}

	public void setTipoGrupoLoteSeleccionados(Boolean tipoGrupoLoteSeleccionados) {
		this.tipoGrupoLoteSeleccionados = tipoGrupoLoteSeleccionados;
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

	public Map<String, Object> getParametros() {
		return parametros;
	}

	public Finca getObjetoFinca() {
		return objetoFinca;
	}

	public void setObjetoFinca(Finca objetoFinca) {
		this.objetoFinca = objetoFinca;
	}

	public Integer getFinca() {
		return finca;
	}

	public void setFinca(Integer finca) {
		this.finca = finca;
	}

	public Integer getNumeroFinca() {
		return numeroFinca;
	}

	public void setNumeroFinca(Integer numeroFinca) {
		this.numeroFinca = numeroFinca;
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

	public List<Columna> getColumnas() {
		return columnas;
	}

	public void setColumnas(List<Columna> columnas) {
		this.columnas = columnas;
	}

	public Seleccion getDatoGrupo() {
		return datoGrupo;
	}

	public void setDatoGrupo(Seleccion datoGrupo) {
		this.datoGrupo = datoGrupo;
	}
	
}
