/*
 * Builds a JavaFX screen that counts the current reproductive state of the farm's females and
 * shows the counts in two tables: one for females that have calved and one for females with no
 * calvings. initialize reads the farm settings, syncs the non-return checkbox and registers the
 * lot/group filter listener. generarReporte queries the females with those settings and splits
 * them into two lists. calcularParametrosVacas and calcularParametrosNovillas then fill nine rows
 * from crearParametros, and cargarTabla binds those rows to the tables. Changing either checkbox
 * clears both tables, so a new setting takes effect only on the next generarReporte. Clicking a
 * count calls mostrarInformacionParametro, which opens a detail window, and imprimir hands the
 * same rows to the report service.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.Columna;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoFincaConfiguracion;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.modelo.AnalisisAnimalesParidosModelo;
import com.fennemex.vampp.modelo.AnalisisAnimalesParidosReporteModelo;
import com.fennemex.vampp.modelo.ControlEntradaDatosServiciosModelo;
import com.fennemex.vampp.modelo.EstadoReproductivoActualHembrasModelo;
import com.fennemex.vampp.modelo.HembrasEstadoReproductivoActualModelo;
import com.fennemex.vampp.modelo.ReporteGraficoModelo;
import com.fennemex.vampp.modelo.SeleccionarLotesModelo;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioCompra;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioEspecieParametros;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.UtilAnalisis;
import com.fennemex.vampp.util.VentanaUtil;
import com.fennemex.vampp.util.reporte.Formato;
import com.fennemex.vampp.util.reporte.Reporte;
import com.fennemex.vampp.util.reporte.ServicioReporte;
import com.fennemex.vampp.util.reporte.Subreporte;

import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.Stage;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds both the screen state and the last computed results: the female lists and parameter rows
 * persist between clicks and are replaced as a whole by each generarReporte run.
 */
public class EstadoReproductivoActualHembrasControlador implements Initializable {
	
	private static final Logger log = LoggerFactory.getLogger(EstadoReproductivoActualHembrasControlador.class);

	@Inject
	private ServicioServicio servicioServicio;

	@Inject
	private ServicioConfiguracion servicioConfiguracion;

	@Inject
	private ServicioEspecieParametros servicioEspecieParametros;
	
	@Inject
	private ServicioAnimal servicioAnimal;

	@Inject
	private ServicioVaca servicioVaca;
	
	@Inject
	private ServicioCompra servicioCompra;
	
	@Inject
	private ModalUtil modalUtil;
	
	@Inject
	private VentanaUtil ventanaUtil;

	@Inject
	private Util util;
	
	@Inject
	private UtilAnalisis utilAnalisis;
	
	@Inject
	private ServicioReporte servicioReporte;
	
	@Inject
	private ServicioFinca servicioFinca;
	
	/**
	 * Every female returned by the last query; replaced on each generarReporte run that reaches
	 * the query.
	 */
	private List<HembrasEstadoReproductivoActualModelo> listaHembras = new ArrayList<>();	
	/**
	 * Females with at least one calving and a calving date. Clicks on the cows table pass this
	 * list to the detail window, and calcularParametrosVacas sets each female's grupo and estado
	 * in place.
	 */
	private List<HembrasEstadoReproductivoActualModelo> listaVacas = new ArrayList<>();	
	/**
	 * Females with zero calvings; clicks on the heifer table pass this list to the detail window.
	 */
	private List<HembrasEstadoReproductivoActualModelo> listaNovillas = new ArrayList<>();
	/**
	 * Nine rows from crearParametros for cows, or an empty list when the last query found no cows;
	 * imprimir sends these rows to the report service.
	 */
	private List<EstadoReproductivoActualHembrasModelo> listaParametrosVacas = new ArrayList<>();
	private List<EstadoReproductivoActualHembrasModelo> listaParametrosNovillas = new ArrayList<>();
	private ObservableList<EstadoReproductivoActualHembrasModelo> listaParametrosVacasObservable = null;
	private ObservableList<EstadoReproductivoActualHembrasModelo> listaParametrosNovillasObservable = null;
	private final String TABLA_PARAMETROS_REPRODUCTIVOS = "Parámetros reproductivos de hembras";

	@FXML CheckBox chkSeleccionarLotesGrupos = new CheckBox();
	@FXML CheckBox chkSeleccionarNoRetorno = new CheckBox();
	@FXML private TableView tablaVacas = new TableView();
	@FXML private TableView tablaNovillas = new TableView();

	@FXML private TableColumn<EstadoReproductivoActualHembrasModelo,String> tcParametroVacas;
	@FXML private TableColumn<EstadoReproductivoActualHembrasModelo,Integer> tcDias0a60;
	@FXML private TableColumn<EstadoReproductivoActualHembrasModelo,Integer> tcDias61a120;
	@FXML private TableColumn<EstadoReproductivoActualHembrasModelo,Integer> tcDias121a210;
	@FXML private TableColumn<EstadoReproductivoActualHembrasModelo,Integer> tcDias210;
	@FXML private TableColumn<EstadoReproductivoActualHembrasModelo,Integer> tcSeca;
	@FXML private TableColumn<EstadoReproductivoActualHembrasModelo,Integer> tcVacasTotal;

	@FXML private TableColumn<EstadoReproductivoActualHembrasModelo,String> tcParametroNovillas;
	@FXML private TableColumn<EstadoReproductivoActualHembrasModelo,Integer> tcEdad18;
	@FXML private TableColumn<EstadoReproductivoActualHembrasModelo,Integer> tcEdad19a22;
	@FXML private TableColumn<EstadoReproductivoActualHembrasModelo,Integer> tcEdad23a26;
	@FXML private TableColumn<EstadoReproductivoActualHembrasModelo,Integer> tcEdad27a30;
	@FXML private TableColumn<EstadoReproductivoActualHembrasModelo,Integer> tcEdadMayor30;
	@FXML private TableColumn<EstadoReproductivoActualHembrasModelo,Integer> tcNovillasTotal;
	
    @FXML private Button btnGraficar = new Button();
    @FXML private Button btnParametros = new Button();
    @FXML private Button btnImprimir = new Button();
    @FXML private Button btnCerrar = new Button();
   	
	/**
	 * Kind of lot/group filter chosen in the selection window; initialize sets it to true, and
	 * afterwards only the selection consumer changes it.
	 */
	public Boolean tipoGrupoLoteSeleccionados = false;
	/**
	 * Filter text passed to the female query; null means no lot/group filter, which is the state
	 * after initialize and after unticking the lot checkbox.
	 */
	public String consultaFiltroGrupoLote = "";
	/**
	 * Readable description of the current filter, forwarded to the detail window in
	 * mostrarInformacionParametro.
	 */
	public String consultaFiltroDescripcionGrupoLote;
	private DecimalFormat df = new DecimalFormat("0");
	private DecimalFormat df1 = new DecimalFormat("0.#");
	private DecimalFormat df2 = new DecimalFormat("0.##");
	private Date fechaInicio;
	private Date fechaFin;
	private DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	/**
	 * Parsed from the farm configuration in initialize and passed to the female query; a
	 * non-numeric stored value makes parseInt throw during initialize.
	 */
	private Integer edadServicio;
	/**
	 * True when conception is estimated by non-return. It is refreshed from the checkbox before
	 * each query, and both calculation methods read it to promote unresolved services to pregnant.
	 */
	private Boolean concepcionNoRetorno;
	/**
	 * Days since service from which, with non-return on, a service with no recorded result counts
	 * as pregnant.
	 */
	private Integer diasNoRetorno;
	
	/**
	 * Table names used by imprimir to look up column definitions for the printed subreports.
	 */
	private final String TABLA_ESTADO_REPRODUCTIVO_ACTUAL_VACAS = "Estado reproductivo actual de vacas";
	private final String TABLA_ESTADO_REPRODUCTIVO_ACTUAL_NOVILLAS = "Estado reproductivo actual de novillas";
	
	private Integer partoUltimo;
	private String codigoVaca;
	private Date fechaParto;
	private Parto objetoPartos;
	private Parto objetoPartoPrimerizas;
	
	// Servicios
	private Integer servicioUltimo;
	private Servicio objetoServicios;
	private Boolean serviciosFechaEstimada;
	
	// Analisis Animales Parido 
	private List<AnalisisAnimalesParidosModelo> listadoAnalisisGeneral;
	private List<AnalisisAnimalesParidosReporteModelo> listadoAnalisisGeneralHijos;
	/**
	 * Zero when servicioFinca finds no farm record.
	 */
	private Integer numeroFinca;
	private Integer finca;
	private Finca objetoFinca;	
	private Integer totalServiciosVacasGlobal;
	private Integer totalServiciosPrimerizasGlobal;
		
	private List<ReporteGraficoModelo> listaReporteGrafico;
	private Map<String, Object> parametros;
	private List<ReporteGraficoModelo> listaModeloReporteGrafico;
	private String celos;
	private boolean generar;
	private Reporte reporte;
    private Formato formato;

	/**
	 * Runs once when the FXML loads, before any button handler. It reads the farm settings that
	 * the query and the classification depend on, and sets the non-return checkbox to the stored
	 * setting so the first generarReporte uses it.
	 */
	@Override
	public void initialize(URL url, ResourceBundle rb) {
		mostrarIconos();
		Configuracion edadNovillasServicio = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA, TipoFincaConfiguracion.EDAD_NOVILLAS_PARA_TORO_SERVICIO.getCodigo());
		edadServicio = Integer.parseInt(edadNovillasServicio.getValorEstandar());
		// Comes from a shared constant rather than the farm configuration, so the threshold does
		// not vary with the farm.
		diasNoRetorno = EntradaDatos.NUMERO_DIAS_CONCEP_NORETORNO;
		Configuracion configuracionConcepcion = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA, TipoFincaConfiguracion.ESTIMACION_CONCEPCION_POR.getCodigo());
		// A missing configuration record, or any stored value other than "2", leaves non-return
		// estimation off.
		concepcionNoRetorno = configuracionConcepcion != null && "2".equals(configuracionConcepcion.getValorEstandar());
		chkSeleccionarNoRetorno.setSelected(concepcionNoRetorno);
		// Registers the lot checkbox listener. Calling mostrarGrupoLotes a second time would add a
		// second listener, so each checkbox change would run the handler twice.
		mostrarGrupoLotes();
		tipoGrupoLoteSeleccionados = true;
		// Starts with no lot/group filter until the user picks one in the selection window.
		consultaFiltroGrupoLote = null;		
		finca = EntradaDatos.FINCA;
		objetoFinca = servicioFinca.obtener(finca);
		numeroFinca = objetoFinca != null ? objetoFinca.getNumero().intValue() : 0;
	}

	/**
	 * Binds both tables' columns to the row model's properties and installs the clickable cell
	 * renderers, then shows copies of the current parameter lists. The cow columns map grupo1 to
	 * grupo4 to the lactation-day bands, grupoFinal to dry cows and total to the row total. The
	 * heifer columns reuse the same properties for the age bands. generarReporte calls this method
	 * after the lists are computed, so the cell factories are reinstalled on every run.
	 */
	public void cargarTabla() {
		
		listaParametrosVacasObservable = FXCollections.observableArrayList();
		// A fresh observable copy, so a later reassignment of listaParametrosVacas does not change
		// what the table shows until cargarTabla runs again.
		ObservableList<EstadoReproductivoActualHembrasModelo> listParametrosVacas = FXCollections.observableArrayList(listaParametrosVacas);
		tcParametroVacas.setCellValueFactory(new PropertyValueFactory<EstadoReproductivoActualHembrasModelo, String>("nombreParametro"));
		tcDias0a60.setCellValueFactory(new PropertyValueFactory<EstadoReproductivoActualHembrasModelo, Integer>("grupo1"));
		tcDias61a120.setCellValueFactory(new PropertyValueFactory<EstadoReproductivoActualHembrasModelo, Integer>("grupo2"));
		tcDias121a210.setCellValueFactory(new PropertyValueFactory<EstadoReproductivoActualHembrasModelo, Integer>("grupo3"));
		tcDias210.setCellValueFactory(new PropertyValueFactory<EstadoReproductivoActualHembrasModelo, Integer>("grupo4"));
		tcSeca.setCellValueFactory(new PropertyValueFactory<EstadoReproductivoActualHembrasModelo, Integer>("grupoFinal"));
		tcVacasTotal.setCellValueFactory(new PropertyValueFactory<EstadoReproductivoActualHembrasModelo, Integer>("total"));
				
		tcParametroNovillas.setCellValueFactory(new PropertyValueFactory<EstadoReproductivoActualHembrasModelo, String>("nombreParametro"));
		tcEdad18.setCellValueFactory(new PropertyValueFactory<EstadoReproductivoActualHembrasModelo, Integer>("grupo1"));
		tcEdad19a22.setCellValueFactory(new PropertyValueFactory<EstadoReproductivoActualHembrasModelo, Integer>("grupo2"));
		tcEdad23a26.setCellValueFactory(new PropertyValueFactory<EstadoReproductivoActualHembrasModelo, Integer>("grupo3"));
		tcEdad27a30.setCellValueFactory(new PropertyValueFactory<EstadoReproductivoActualHembrasModelo, Integer>("grupo4"));
		tcEdadMayor30.setCellValueFactory(new PropertyValueFactory<EstadoReproductivoActualHembrasModelo, Integer>("grupoFinal"));
		tcNovillasTotal.setCellValueFactory(new PropertyValueFactory<EstadoReproductivoActualHembrasModelo, Integer>("total"));
		
		// Each count cell shows its value as a bold label. A click finds the row from the cell
		// index and passes the row and the column's position in the table to
		// mostrarInformacionParametro. The six cow renderers differ only in the column they are
		// attached to.
		tcDias0a60.setCellFactory(column -> new TableCell<EstadoReproductivoActualHembrasModelo, Integer>() {
	        @Override
	        protected void updateItem(Integer item, boolean empty) {
	            super.updateItem(item, empty);
	            // Empty or null cells clear both text and graphic, because cells are reused as the
	            // table scrolls and would otherwise keep an old label.
	            if (item != null && !empty) {
	                setText(null);
	                Label label = new Label(item.toString());
	                label.setFont(Font.font("System", FontWeight.BOLD, 12));
	                label.setOnMouseClicked(event -> {
	                    // getIndex is read at click time, not when the label is built, so a reused
	                    // cell reports the row it currently shows; the bounds check ignores clicks
	                    // that fall outside the current items.
	                    int rowIndex = getIndex();
	                    if (rowIndex >= 0 && rowIndex < tablaVacas.getItems().size()) {
	                        EstadoReproductivoActualHembrasModelo selectedItem = (EstadoReproductivoActualHembrasModelo) tablaVacas.getItems().get(rowIndex);	                        
	                        // indexOf gives the column's position among the table's columns.
	                        // mostrarInformacionParametro maps positions 1 to 5 to band names and
	                        // shifts the position down by one to get the group number.
	                        mostrarInformacionParametro(selectedItem, "Vacas", getTableView().getColumns().indexOf(column));
	                    }
	                });
	                setGraphic(label);
	            } else {
	                setText(null);
	                setGraphic(null);
	            }
	        }
	    });

	    tcDias61a120.setCellFactory(column -> new TableCell<EstadoReproductivoActualHembrasModelo, Integer>() {
	        @Override
	        protected void updateItem(Integer item, boolean empty) {
	            super.updateItem(item, empty);
	            if (item != null && !empty) {
	                setText(null);
	                Label label = new Label(item.toString());
	                label.setFont(Font.font("System", FontWeight.BOLD, 12));
	                label.setOnMouseClicked(event -> {
	                    int rowIndex = getIndex();
	                    if (rowIndex >= 0 && rowIndex < tablaVacas.getItems().size()) {
	                        EstadoReproductivoActualHembrasModelo selectedItem = (EstadoReproductivoActualHembrasModelo) tablaVacas.getItems().get(rowIndex);
	                        mostrarInformacionParametro(selectedItem, "Vacas", getTableView().getColumns().indexOf(column));
	                    }
	                });
	                setGraphic(label);
	            } else {
	                setText(null);
	                setGraphic(null);
	            }
	        }
	    });

	    tcDias121a210.setCellFactory(column -> new TableCell<EstadoReproductivoActualHembrasModelo, Integer>() {
	        @Override
	        protected void updateItem(Integer item, boolean empty) {
	            super.updateItem(item, empty);
	            if (item != null && !empty) {
	                setText(null);
	                Label label = new Label(item.toString());
	                label.setFont(Font.font("System", FontWeight.BOLD, 12));
	                label.setOnMouseClicked(event -> {
	                    int rowIndex = getIndex();
	                    if (rowIndex >= 0 && rowIndex < tablaVacas.getItems().size()) {
	                        EstadoReproductivoActualHembrasModelo selectedItem = (EstadoReproductivoActualHembrasModelo) tablaVacas.getItems().get(rowIndex);
	                        mostrarInformacionParametro(selectedItem, "Vacas", getTableView().getColumns().indexOf(column));
	                    }
	                });
	                setGraphic(label);
	            } else {
	                setText(null);
	                setGraphic(null);
	            }
	        }
	    });

	    tcDias210.setCellFactory(column -> new TableCell<EstadoReproductivoActualHembrasModelo, Integer>() {
	        @Override
	        protected void updateItem(Integer item, boolean empty) {
	            super.updateItem(item, empty);
	            if (item != null && !empty) {
	                setText(null);
	                Label label = new Label(item.toString());
	                label.setFont(Font.font("System", FontWeight.BOLD, 12));
	                label.setOnMouseClicked(event -> {
	                    int rowIndex = getIndex();
	                    if (rowIndex >= 0 && rowIndex < tablaVacas.getItems().size()) {
	                        EstadoReproductivoActualHembrasModelo selectedItem = (EstadoReproductivoActualHembrasModelo) tablaVacas.getItems().get(rowIndex);
	                        mostrarInformacionParametro(selectedItem, "Vacas",getTableView().getColumns().indexOf(column));
	                    }
	                });
	                setGraphic(label);
	            } else {
	                setText(null);
	                setGraphic(null);
	            }
	        }
	    });

	    tcSeca.setCellFactory(column -> new TableCell<EstadoReproductivoActualHembrasModelo, Integer>() {
	        @Override
	        protected void updateItem(Integer item, boolean empty) {
	            super.updateItem(item, empty);
	            if (item != null && !empty) {
	                setText(null);
	                Label label = new Label(item.toString());
	                label.setFont(Font.font("System", FontWeight.BOLD, 12));
	                label.setOnMouseClicked(event -> {
	                    int rowIndex = getIndex();
	                    if (rowIndex >= 0 && rowIndex < tablaVacas.getItems().size()) {
	                        EstadoReproductivoActualHembrasModelo selectedItem = (EstadoReproductivoActualHembrasModelo) tablaVacas.getItems().get(rowIndex);
	                        mostrarInformacionParametro(selectedItem, "Vacas",getTableView().getColumns().indexOf(column));
	                    }
	                });
	                setGraphic(label);
	            } else {
	                setText(null);
	                setGraphic(null);
	            }
	        }
	    });

	    // The total column uses the same click handler; a position outside 1 to 5 gets no band
	    // description in mostrarInformacionParametro.
	    tcVacasTotal.setCellFactory(column -> new TableCell<EstadoReproductivoActualHembrasModelo, Integer>() {
	        @Override
	        protected void updateItem(Integer item, boolean empty) {
	            super.updateItem(item, empty);
	            if (item != null && !empty) {
	                setText(null);
	                Label label = new Label(item.toString());
	                label.setFont(Font.font("System", FontWeight.BOLD, 12));
	                label.setOnMouseClicked(event -> {
	                    int rowIndex = getIndex();
	                    if (rowIndex >= 0 && rowIndex < tablaVacas.getItems().size()) {
	                        EstadoReproductivoActualHembrasModelo selectedItem = (EstadoReproductivoActualHembrasModelo) tablaVacas.getItems().get(rowIndex);
	                        mostrarInformacionParametro(selectedItem, "Vacas", getTableView().getColumns().indexOf(column));
	                    }
	                });
	                setGraphic(label);
	            } else {
	                setText(null);
	                setGraphic(null);
	            }
	        }
	    });
	    
	    // Novillas
	    tcEdad18.setCellFactory(column -> new TableCell<EstadoReproductivoActualHembrasModelo, Integer>() {
	        // The heifer renderers behave like the cow ones but read rows from tablaNovillas and
	        // pass "Novillas", so the detail window receives listaNovillas.
	        @Override
	        protected void updateItem(Integer item, boolean empty) {
	            super.updateItem(item, empty);
	            if (item != null && !empty) {
	                setText(null);
	                Label label = new Label(item.toString());
	                label.setFont(Font.font("System", FontWeight.BOLD, 12));
	                label.setOnMouseClicked(event -> {
	                    int rowIndex = getIndex();
	                    if (rowIndex >= 0 && rowIndex < tablaNovillas.getItems().size()) {
	                        EstadoReproductivoActualHembrasModelo selectedItem = (EstadoReproductivoActualHembrasModelo) tablaNovillas.getItems().get(rowIndex);	                        
	                        mostrarInformacionParametro(selectedItem, "Novillas", getTableView().getColumns().indexOf(column));
	                    }
	                });
	                setGraphic(label);
	            } else {
	                setText(null);
	                setGraphic(null);
	            }
	        }
	    });

	    tcEdad19a22.setCellFactory(column -> new TableCell<EstadoReproductivoActualHembrasModelo, Integer>() {
	        @Override
	        protected void updateItem(Integer item, boolean empty) {
	            super.updateItem(item, empty);
	            if (item != null && !empty) {
	                setText(null);
	                Label label = new Label(item.toString());
	                label.setFont(Font.font("System", FontWeight.BOLD, 12));
	                label.setOnMouseClicked(event -> {
	                    int rowIndex = getIndex();
	                    if (rowIndex >= 0 && rowIndex < tablaNovillas.getItems().size()) {
	                        EstadoReproductivoActualHembrasModelo selectedItem = (EstadoReproductivoActualHembrasModelo) tablaNovillas.getItems().get(rowIndex);
	                        mostrarInformacionParametro(selectedItem, "Novillas", getTableView().getColumns().indexOf(column));
	                    }
	                });
	                setGraphic(label);
	            } else {
	                setText(null);
	                setGraphic(null);
	            }
	        }
	    });

	    tcEdad23a26.setCellFactory(column -> new TableCell<EstadoReproductivoActualHembrasModelo, Integer>() {
	        @Override
	        protected void updateItem(Integer item, boolean empty) {
	            super.updateItem(item, empty);
	            if (item != null && !empty) {
	                setText(null);
	                Label label = new Label(item.toString());
	                label.setFont(Font.font("System", FontWeight.BOLD, 12));
	                label.setOnMouseClicked(event -> {
	                    int rowIndex = getIndex();
	                    if (rowIndex >= 0 && rowIndex < tablaNovillas.getItems().size()) {
	                        EstadoReproductivoActualHembrasModelo selectedItem = (EstadoReproductivoActualHembrasModelo) tablaNovillas.getItems().get(rowIndex);
	                        mostrarInformacionParametro(selectedItem, "Novillas", getTableView().getColumns().indexOf(column));
	                    }
	                });
	                setGraphic(label);
	            } else {
	                setText(null);
	                setGraphic(null);
	            }
	        }
	    });

	    tcEdad27a30.setCellFactory(column -> new TableCell<EstadoReproductivoActualHembrasModelo, Integer>() {
	        @Override
	        protected void updateItem(Integer item, boolean empty) {
	            super.updateItem(item, empty);
	            if (item != null && !empty) {
	                setText(null);
	                Label label = new Label(item.toString());
	                label.setFont(Font.font("System", FontWeight.BOLD, 12));
	                label.setOnMouseClicked(event -> {
	                    int rowIndex = getIndex();
	                    if (rowIndex >= 0 && rowIndex < tablaNovillas.getItems().size()) {
	                        EstadoReproductivoActualHembrasModelo selectedItem = (EstadoReproductivoActualHembrasModelo) tablaNovillas.getItems().get(rowIndex);
	                        mostrarInformacionParametro(selectedItem, "Novillas", getTableView().getColumns().indexOf(column));
	                    }
	                });
	                setGraphic(label);
	            } else {
	                setText(null);
	                setGraphic(null);
	            }
	        }
	    });

	    tcEdadMayor30.setCellFactory(column -> new TableCell<EstadoReproductivoActualHembrasModelo, Integer>() {
	        @Override
	        protected void updateItem(Integer item, boolean empty) {
	            super.updateItem(item, empty);
	            if (item != null && !empty) {
	                setText(null);
	                Label label = new Label(item.toString());
	                label.setFont(Font.font("System", FontWeight.BOLD, 12));
	                label.setOnMouseClicked(event -> {
	                    int rowIndex = getIndex();
	                    if (rowIndex >= 0 && rowIndex < tablaNovillas.getItems().size()) {
	                        EstadoReproductivoActualHembrasModelo selectedItem = (EstadoReproductivoActualHembrasModelo) tablaNovillas.getItems().get(rowIndex);
	                        mostrarInformacionParametro(selectedItem, "Novillas", getTableView().getColumns().indexOf(column));
	                    }
	                });
	                setGraphic(label);
	            } else {
	                setText(null);
	                setGraphic(null);
	            }
	        }
	    });

	    tcNovillasTotal.setCellFactory(column -> new TableCell<EstadoReproductivoActualHembrasModelo, Integer>() {
	        @Override
	        protected void updateItem(Integer item, boolean empty) {
	            super.updateItem(item, empty);
	            if (item != null && !empty) {
	                setText(null);
	                Label label = new Label(item.toString());
	                label.setFont(Font.font("System", FontWeight.BOLD, 12));
	                label.setOnMouseClicked(event -> {
	                    int rowIndex = getIndex();
	                    if (rowIndex >= 0 && rowIndex < tablaNovillas.getItems().size()) {
	                        EstadoReproductivoActualHembrasModelo selectedItem = (EstadoReproductivoActualHembrasModelo) tablaNovillas.getItems().get(rowIndex);
	                        mostrarInformacionParametro(selectedItem, "Novillas", getTableView().getColumns().indexOf(column));
	                    }
	                });
	                setGraphic(label);
	            } else {
	                setText(null);
	                setGraphic(null);
	            }
	        }
	    });

	    // Rows appear in crearParametros order; when a group had no females, its list is empty and
	    // its table shows no rows.
	    tablaVacas.setItems(listParametrosVacas);
	    tablaVacas.refresh();
	    
	    listaParametrosNovillasObservable = FXCollections.observableArrayList();
		// Same copy-then-show step as for cows, so the heifer table is detached from later
		// reassignments of listaParametrosNovillas.
		ObservableList<EstadoReproductivoActualHembrasModelo> listParametrosNovillas = FXCollections.observableArrayList(listaParametrosNovillas);
	  	tablaNovillas.setItems(listParametrosNovillas);
	  	tablaNovillas.refresh();
	}
	
	/**
	 * Decides pregnancy for one service record. A result containing "+" counts only when
	 * servicioServicio finds no later service. Otherwise, with the non-return checkbox ticked and
	 * no later service, the service counts once more than 56 days have passed up to
	 * EntradaDatos.VALOR_FECHA. This also applies to a null or negative result. For example, a
	 * service 57 days before that date with no later service gives true, while 56 days gives
	 * false.
	 */
	public Boolean estaPrenada(ControlEntradaDatosServiciosModelo servicioVaca) {
		Boolean prenada = false;
		// Looks for a service after this one's date, using lactation number plus one. Any such
		// record means the female was served again, so neither branch can count her as pregnant.
		Servicio servicioPosterior = servicioServicio.obtenerPosterior(servicioVaca.getId(), servicioVaca.getLactancia().intValue() + 1, servicioVaca.getFechaServicio());
		
		if (servicioVaca.getResultadoPrenez() != null && servicioVaca.getResultadoPrenez().contains("+") && servicioPosterior == null) {
			prenada = true;			
		} else if (chkSeleccionarNoRetorno.isSelected() && servicioPosterior == null) {
			// Day difference from the service date to the program's reference date, compared
			// against the fixed threshold below.
			Long diasServicio = Util.obtenerDiferenciaDeDiasEntreFechas(servicioVaca.getFechaServicio(), EntradaDatos.VALOR_FECHA);
			if (diasServicio > 56) {
				prenada = true;
			}
		}
		return prenada;
	}
	
	public void cargarLinkVacas(String tipoVaca) {
		
	}
	
	/**
	 * Opens the detail window for a clicked count. The window gets the whole cow or heifer list,
	 * the row name and a zero-based group (column index minus one), not a list already narrowed to
	 * that cell. The title adds the band text: for Novillas, column 3 on the Abierta row, it reads
	 * "Lista de Novillas: Abierta, 23 a 26 meses". An index outside 1 to 5 adds no band text and
	 * no comma.
	 */
	public void mostrarInformacionParametro(EstadoReproductivoActualHembrasModelo lineaSeleccionada, String tipoVaca, Integer indiceColumna) {
		try {
	        Map<String, Object> parametros = new HashMap<>();
	        String nombreParametro = lineaSeleccionada.getNombreParametro();
	        // Any tipoVaca other than exactly "Vacas" selects the heifer list.
	        parametros.put("ListaHembras", tipoVaca.equals("Vacas") ? listaVacas : listaNovillas);
	        parametros.put("NombreParametro", nombreParametro);
	        parametros.put("TipoVaca", tipoVaca);  
	        parametros.put("Grupo", indiceColumna-1);
	        parametros.put("consultaFiltroDescripcionGrupoLote", consultaFiltroDescripcionGrupoLote);
	        
	        String descripcionGrupo = "";
	        // The band names mirror the grouping thresholds in calcularParametrosVacas and
	        // calcularParametrosNovillas; changing one requires changing the other.
	        if (tipoVaca.equals("Vacas")) {
	        	descripcionGrupo = indiceColumna == 1 ? "0 a 60 días" : indiceColumna == 2 ? "61 a 120 días" : indiceColumna == 3 ? "121 a 210 días" : indiceColumna == 4 ? "> 210 días" : indiceColumna == 5 ? "secas" : "";
	        } else {
	        	descripcionGrupo = indiceColumna == 1 ? "hasta 18 meses" : indiceColumna == 2 ? "19 a 22 meses" : indiceColumna == 3 ? "23 a 26 meses" : indiceColumna == 4 ? "27 a 30 meses" : indiceColumna == 5 ? "> 30 meses" : "";
	        }	        
	        
			ventanaUtil.mostrar("Lista de " + tipoVaca + ": " +  nombreParametro + (descripcionGrupo.equals("") ? "" : ", ") + descripcionGrupo, EstadoReproductivoActualHembrasListaControlador.class, parametros);
		} catch(Exception ex) {
			// On failure, the error is shown to the user. Then every declared field of this
			// controller is turned into text with String.valueOf and sent, with the exception, to
			// the email window. A field whose read throws is left out of the map.
			ex.printStackTrace();
			modalUtil.mensajeError("Ocurrió un error al mostrar la ventana de detalles de parámetros.", ex);
			Map<String,String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields())
					.forEach(campo -> {
						try {
							variables.put(campo.getName(), String.valueOf(campo.get(this)));
						} catch(Exception e) {}
					});
			// Double-brace initialization creates an anonymous HashMap subclass that keeps a
			// reference to this controller.
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
				put("EXCEPCION", ex);
				put("VARIABLES", variables);
			}});
		}
	}
	
	/**
	 * Closes the window that contains the node that fired the event; the casts require the event
	 * source to be a Node shown inside a Stage.
	 */
	public void cerrarVentana(ActionEvent event) {
		Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
		actualStage.close();	
    }
	
	/**
	 * Any change of the lot/group checkbox clears both tables, because the shown counts no longer
	 * match the filter; counts come back only when generarReporte runs again.
	 */
	public void mostrarGrupoLotes() {
		this.chkSeleccionarLotesGrupos.selectedProperty().addListener((ChangeListener<Boolean>) (observable, anteriorValor, nuevoValor) -> {
			tablaVacas.getItems().clear();
			tablaNovillas.getItems().clear();
	        
        	if (chkSeleccionarLotesGrupos.isSelected()) {
        		try {
        			// The selection window receives this consumer. The three filter fields change
        			// only when that window calls it; until then the previous filter stays in
        			// place.
        			Consumer<SeleccionarLotesModelo> prontasParirGL = (registro) -> {
            			tipoGrupoLoteSeleccionados = registro.tipoGrupoLote;
            			consultaFiltroGrupoLote = registro.filtroConsulta;
            			consultaFiltroDescripcionGrupoLote = registro.filtroConsultaDescripcion;
                	};
                	
            		Map<String, Object> parametros = new HashMap<>();
                    parametros.put("consumer", prontasParirGL);
                    ventanaUtil.mostrar("Selección de lotes o grupos", SeleccionarLoteControlador.class, parametros);		
        		} catch (Exception ex) {
        			ex.printStackTrace();
        			modalUtil.mensajeError("Ocurrió al mostrar Selección de lotes o grupos", ex);
        			Map<String,String> variables = new HashMap<>();
        			Arrays.asList(this.getClass().getDeclaredFields())
        					.forEach(campo -> {
        						try {
        							variables.put(campo.getName(), String.valueOf(campo.get(this)));
        						} catch(Exception e) {}
        					});
        			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
        				put("EXCEPCION", ex);
        				put("VARIABLES", variables);
        			}});
        		}
			} else {
        		// Unticking clears the filter text and description, so the next query is
        		// unfiltered; tipoGrupoLoteSeleccionados keeps its last value.
        		consultaFiltroGrupoLote = null;	
        		consultaFiltroDescripcionGrupoLote = null;
        	}
	    });
	}
	
	/**
	 * Only records the new non-return choice and clears the tables; the counts are not recomputed
	 * until generarReporte runs.
	 */
	public void seleccionarNoRetorno(ActionEvent event) {
		concepcionNoRetorno = chkSeleccionarNoRetorno.isSelected();				
    	tablaVacas.getItems().clear();
    	tablaNovillas.getItems().clear();
    }
	
    /**
     * Queries the females with the current settings, splits them and recomputes both tables. The
     * order matters: the checkbox is read before the query, and the old rows are cleared and the
     * parameter lists reset before recomputing. As a result, a group with no females ends as an
     * empty list instead of keeping the previous run's rows.
     */
    public void generarReporte(ActionEvent event) {
		try {
			concepcionNoRetorno = chkSeleccionarNoRetorno.isSelected();				
			// The query receives the heifer service age, the reference date, the non-return flag
			// and the lot/group filter, where null means no filter.
			listaHembras = servicioVaca.consultarHembrasEstadoReproductivo(edadServicio, EntradaDatos.VALOR_FECHA, concepcionNoRetorno, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
	    	tablaVacas.getItems().clear();
	    	tablaNovillas.getItems().clear();
	    	listaParametrosVacas = new ArrayList<>();
	    	listaParametrosNovillas = new ArrayList<>();
	    	
	    	// With no females at all, cargarTabla is skipped: the tables stay cleared, while
	    	// listaVacas and listaNovillas keep the previous run's contents.
	    	if (!listaHembras.isEmpty()) {
	    		// A female with calvings but no calving date falls into neither list, so no table
	    		// counts her. numeroPartos must be non-null, or intValue throws and the error path
	    		// runs.
	    		listaVacas = listaHembras.stream().filter(h -> h.getNumeroPartos().intValue() > 0 && h.getFechaParto() != null).collect(Collectors.toList());
				listaNovillas = listaHembras.stream().filter(h -> h.getNumeroPartos().intValue() == 0).collect(Collectors.toList());
				
				if (listaVacas != null && !listaVacas.isEmpty()) {
					listaParametrosVacas = calcularParametrosVacas();
				}
				
				if (listaNovillas != null && !listaNovillas.isEmpty()) {
					listaParametrosNovillas = calcularParametrosNovillas();
				}				
				
				cargarTabla();
	    	}
		} catch (Exception ex) {
			ex.printStackTrace();
			modalUtil.mensajeError("Ocurrio un error al generar el reporte por parámetros ", ex);
			Map<String,String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields())
					.forEach(campo -> {
						try {
							variables.put(campo.getName(), String.valueOf(campo.get(this)));
						} catch(Exception e) {}
					});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
				put("EXCEPCION", ex);
				put("VARIABLES", variables);
			}});
		}
    }		
    
	/**
	 * Counts each cow into one of six state rows and one of five columns, then derives the total
	 * and percentage rows. Rows 0 to 5 are states, row 6 is the per-column total, and rows 7 and 8
	 * are percentages. Within a row's values, slots 0 to 3 are lactation-day bands, slot 4 is dry
	 * cows and slot 5 is the row total. The method relies on getValores returning at least six
	 * slots and on the row order from crearParametros.
	 */
	private List<EstadoReproductivoActualHembrasModelo> calcularParametrosVacas() {
		List<EstadoReproductivoActualHembrasModelo> parametros = crearParametros();
		
		listaVacas.forEach(h -> {
			Long diasLactancia = h.getDiasLactancia();
			Integer indiceEstado = 0;
			Integer indiceServidas = 0;
			Integer indiceSecas = 0;
			Integer indiceAbiertas = 0;
			// Each band includes its upper bound: 60 days gives 0, 61 and 120 give 1, 121 and 210
			// give 2, and 211 gives 3. diasLactancia must be non-null for the comparison to unbox.
			int grupoDias = diasLactancia > 210 ? 3 : diasLactancia > 120 ? 2 : diasLactancia > 60 ? 1 : 0; 
			
			if (h.getFechaParto() != null) {
				// A drying date moves the cow to the dry column whatever her days in milk, so each
				// cow lands in exactly one column besides the total slot.
				if (h.getFechaSecado() != null) {
					grupoDias = 4;
				}
				
				// The state is the first match in this order: planned open (1), never served (0),
				// positive with an actual date (2), positive with an estimated date (5), negative
				// (3), then unknown (4) for a "*" result or no result. A result matching none of
				// these stays at 0. Because "+" is tested first, a result containing both "+" and
				// "-" counts as pregnant.
				if (h.getFechaAbierta() != null) {
					indiceEstado = 1;
				} else if (h.getFechaServicio() == null) {
					indiceEstado = 0;
				} else if (h.getResultado() != null && h.getResultado().contains("+") && !Boolean.TRUE.equals(h.getFechaEstimada())) {
					indiceEstado = 2;
				} else if (h.getResultado() != null && h.getResultado().contains("+") && Boolean.TRUE.equals(h.getFechaEstimada())){
					indiceEstado = 5;
				} else if (h.getResultado() != null && h.getResultado().contains("-")) {
					indiceEstado = 3;
				} else if (h.getResultado() != null && h.getResultado().contains("*")) {
					indiceEstado = 4;
				} else if (h.getResultado() == null && h.getFechaServicio() != null) {
					indiceEstado = 4;
				} 
				
				// Non-return override: with the option on, a service with no result that is at
				// least diasNoRetorno days old becomes pregnant, even when an earlier branch chose
				// planned open. A service exactly diasNoRetorno days old already counts.
				if (concepcionNoRetorno && h.getDiasServicio() != null && h.getResultado() == null && h.getDiasServicio() >= diasNoRetorno) {
					indiceEstado = 2;
				}
				
				// Each cow adds one to her column and one to slot 5, so slot 5 of a state row sums
				// that row across all columns.
				int[] valoresEstado = parametros.get(indiceEstado).getValores();
				valoresEstado[grupoDias]++;
				valoresEstado[5]++;
				parametros.get(indiceEstado).setValores(valoresEstado);
				h.setGrupo(grupoDias);
				// The cow gets the same text as the row name she was counted in, together with her
				// column number.
				h.setEstado(indiceEstado == 0 ? "Abierta" : indiceEstado == 1 ? "Planeada abierta" : indiceEstado == 2 ? "Servida: preñada" : indiceEstado == 3 ? "Servida: vacía" : indiceEstado == 4 ? "Servida: desconocida" : indiceEstado == 5 ? "Preñada: servicio estimado" :  indiceEstado == 6 ? "# total" : indiceEstado == 7 ? "% servida" : "% preñada");
			} else {
				// Reached only for a cow without a calving date; such a cow is counted in no row.
				h.setEstado("");
			}
		});
		
		int[] totales = {0,0,0,0,0,0};
		int[] prenadas = {0,0,0,0,0,0};
		int[] servidas = {0,0,0,0,0,0};
		// Sums the six state rows per column. Served counts rows 2 to 4 (pregnant, empty,
		// unknown), and pregnant counts rows 2 and 5, so a cow pregnant by estimated service date
		// counts as pregnant but not as served.
		for (int grupo = 0; grupo < 6; grupo++) {
			Integer[] valores = {0,0,0,0,0,0};
			for (int indice = 0; indice < 6; indice++) {
				totales[grupo] += parametros.get(indice).getValores()[grupo];
				if (indice > 1 && indice < 5) {
					servidas[grupo] += parametros.get(indice).getValores()[grupo];
				}
				if (indice == 2 || indice == 5) {
					prenadas[grupo] += parametros.get(indice).getValores()[grupo];
				}
			}
		}
		// Row 6 gets the plain counts before the served and pregnant arrays are overwritten with
		// percentages below.
		parametros.get(6).setValores(totales);
		
		for (int grupo = 0; grupo < 6; grupo++) {
			// Percent of the column total, truncated toward zero: 3 served out of 7 gives 300/7 =
			// 42.85, stored as 42. A zero count stays 0, which also avoids dividing by an empty
			// column's zero total.
			servidas[grupo] = servidas[grupo] > 0 ? (int) (((double)servidas[grupo]/(double) totales[grupo]) * 100) : servidas[grupo];
			prenadas[grupo] = prenadas[grupo] > 0 ? (int) (((double)prenadas[grupo]/(double) totales[grupo]) * 100) : prenadas[grupo];				
		}
		parametros.get(7).setValores(servidas);
		parametros.get(8).setValores(prenadas);
		
		// Runs after rows 6 to 8 hold their final values, so each of the nine rows gets
		// guardarGrupos with its finished counts and percentages.
		for (int i = 0; i < 9; i++) {
			parametros.get(i).guardarGrupos();
		}
		
		return parametros;
	}
	
	/**
	 * Uses the same row layout and state rules as for cows, but heifers are grouped by age instead
	 * of lactation days, with no dry column. Slot 4 holds the oldest age band and slot 5 the row
	 * total.
	 */
	private List<EstadoReproductivoActualHembrasModelo> calcularParametrosNovillas() {
		List<EstadoReproductivoActualHembrasModelo> parametros = crearParametros();
		
		listaNovillas.forEach(h -> {
			Integer edad = h.getEdad();
			Integer indiceEstado = 0;
			Integer indiceServidas = 0;
			Integer indiceSecas = 0;
			Integer indiceAbiertas = 0;
			// Each band includes its upper bound: 18 gives band 0, 19 and 22 give 1, 23 and 26
			// give 2, 27 and 30 give 3, and 31 gives 4, matching the month ranges named in
			// mostrarInformacionParametro. edad must be non-null.
			int grupoEdad = edad > 30 ? 4 : edad > 26 ? 3 : edad > 22 ? 2 : edad > 18 ? 1 : 0; 
			
			if (h.getFechaAbierta() != null) {
				indiceEstado = 1;
			} else if (h.getFechaServicio() == null) {
				indiceEstado = 0;
			} else if (h.getResultado() != null && h.getResultado().contains("+") && (h.getFechaEstimada() == null || !h.getFechaEstimada())) {
				indiceEstado = 2;
			} else if (h.getResultado() != null && h.getResultado().contains("+") && (h.getFechaEstimada() != null || h.getFechaEstimada())){
				indiceEstado = 5;
			} else if (h.getResultado() != null && h.getResultado().contains("-")) {
				indiceEstado = 3;
			} else if (h.getResultado() != null && h.getResultado().contains("*")) {
				indiceEstado = 4;
			} else if (h.getResultado() == null && h.getFechaServicio() != null) {
				indiceEstado = 4;
			} 
			
			// Same non-return override as for cows: an unresolved service at least diasNoRetorno
			// days old counts as pregnant.
			if (concepcionNoRetorno && h.getResultado() == null && h.getDiasServicio() != null && h.getDiasServicio() >= diasNoRetorno) {
				indiceEstado = 2;
			}
					
			// Each heifer adds one to her age band and one to the row total in slot 5.
			int[] valoresEstado = parametros.get(indiceEstado).getValores();
			valoresEstado[grupoEdad]++;
			valoresEstado[5]++;
			parametros.get(indiceEstado).setValores(valoresEstado);
			h.setGrupo(grupoEdad);
			h.setEstado(indiceEstado == 0 ? "Abierta" : indiceEstado == 1 ? "Planeada abierta" : indiceEstado == 2 ? "Servida: preñada" : indiceEstado == 3 ? "Servida: vacía" : indiceEstado == 4 ? "Servida: desconocida" : indiceEstado == 5 ? "Preñada: servicio estimado" : indiceEstado == 6 ? "# total" : indiceEstado == 7 ? "% servida" : "% preñada");
		});
		
		int[] totales = {0,0,0,0,0,0};
		int[] prenadas = new int[6];
		int[] servidas = new int[6];
		// Same sums as for cows: served from rows 2 to 4, pregnant from rows 2 and 5, and all six
		// state rows for the total.
		for (int grupo = 0; grupo < 6; grupo++) {
			Integer[] valores = {0,0,0,0,0,0};
			for (int indice = 0; indice < 6; indice++) {
				totales[grupo] += parametros.get(indice).getValores()[grupo];
				if (indice > 1 && indice < 5) {
					servidas[grupo] += parametros.get(indice).getValores()[grupo];
				}
				if (indice == 2 || indice == 5) {
					prenadas[grupo] += parametros.get(indice).getValores()[grupo];
				}
			}
		}
		parametros.get(6).setValores(totales);
		
		// Same truncated percentages as for cows, for example 1 pregnant out of 3 gives 33; empty
		// columns stay 0.
		for (int grupo = 0; grupo < 6; grupo++) {
			servidas[grupo] = servidas[grupo] > 0 ? (int) (((double)servidas[grupo]/(double) totales[grupo]) * 100) : servidas[grupo];
			prenadas[grupo] = prenadas[grupo] > 0 ? (int) (((double)prenadas[grupo]/(double) totales[grupo]) * 100) : prenadas[grupo];				
		}
		parametros.get(7).setValores(servidas);
		parametros.get(8).setValores(prenadas);
		
		return parametros;
	}
			
	/**
	 * Returns nine fresh rows on each call, so runs never share counts. The list index is the
	 * state code both calculation methods use: 0 open, 1 planned open, 2 pregnant, 3 empty, 4
	 * unknown, 5 pregnant by estimated service, 6 total, 7 percent served, 8 percent pregnant.
	 * Reordering these lines changes what every index means.
	 */
	private List<EstadoReproductivoActualHembrasModelo> crearParametros() {
		List<EstadoReproductivoActualHembrasModelo> listaParametros = new ArrayList<>();

		EstadoReproductivoActualHembrasModelo parametro = new EstadoReproductivoActualHembrasModelo();
		parametro.setNombreParametro("Abierta");
		listaParametros.add(parametro);
		parametro = new EstadoReproductivoActualHembrasModelo();
		parametro.setNombreParametro("Planeada abierta");
		listaParametros.add(parametro);
		parametro = new EstadoReproductivoActualHembrasModelo();
		parametro.setNombreParametro("Servida: preñada");
		listaParametros.add(parametro);
		parametro = new EstadoReproductivoActualHembrasModelo();
		parametro.setNombreParametro("Servida: vacía");
		listaParametros.add(parametro);
		parametro = new EstadoReproductivoActualHembrasModelo();
		parametro.setNombreParametro("Servida: desconocida");
		listaParametros.add(parametro);
		parametro = new EstadoReproductivoActualHembrasModelo();
		parametro.setNombreParametro("Preñada: servicio estimado");
		listaParametros.add(parametro);
		parametro = new EstadoReproductivoActualHembrasModelo();
		parametro.setNombreParametro("# total");
		listaParametros.add(parametro);		
		parametro = new EstadoReproductivoActualHembrasModelo();
		parametro.setNombreParametro("% servida");
		listaParametros.add(parametro);	
		parametro = new EstadoReproductivoActualHembrasModelo();
		parametro.setNombreParametro("% preñada");
		listaParametros.add(parametro);	
		
		return listaParametros;
	}
	
	/**
	 * Sends the current cow and heifer rows and the non-return flag to the report service. Before
	 * any generarReporte run, both lists are the empty initial lists.
	 */
	@FXML
	void imprimir(ActionEvent event) {
		Map<String, Object> parametros = new HashMap<>();
		List<Subreporte> listaSubreporte = new ArrayList<>();
		
		parametros.put("vacas", listaParametrosVacas);
		parametros.put("novillas", listaParametrosNovillas);
		// Column definitions for each subreport are looked up by table name and the reference
		// date.
		List<Columna> dataVacas = utilAnalisis.obtenerColumnasDatosGenerales(TABLA_ESTADO_REPRODUCTIVO_ACTUAL_VACAS, EntradaDatos.VALOR_FECHA);		
		Subreporte subReporte = new Subreporte("Tabla vacas", "vacas", dataVacas);
		listaSubreporte.add(subReporte);
		
		List<Columna> dataNovillas = utilAnalisis.obtenerColumnasDatosGenerales(TABLA_ESTADO_REPRODUCTIVO_ACTUAL_NOVILLAS, EntradaDatos.VALOR_FECHA);		
		subReporte = new Subreporte("Tabla novillas", "novillas", dataNovillas);
		listaSubreporte.add(subReporte);
		
		parametros.put("foto", false);
		parametros.put("Orientacion", false);		
		
		// subList(0, size) is a view over the whole list, not a copy, so the report receives the
		// same row objects the tables were built from.
		List<EstadoReproductivoActualHembrasModelo> listaVacas = listaParametrosVacas.subList(0, listaParametrosVacas.size());
		List<EstadoReproductivoActualHembrasModelo> listaNovillas = listaParametrosNovillas.subList(0, listaParametrosNovillas.size());
		servicioReporte.generarReporteEstadoReproductivoActual(listaVacas, listaNovillas, concepcionNoRetorno);
	    
	}
	
	/**
	 * Assigns an image to each toolbar button through Util; initialize calls this method first.
	 */
	public void mostrarIconos() {
		util.iconoBoton(btnGraficar, "Graficar.png");
		util.iconoBoton(btnImprimir, "Print.png");
		util.iconoBoton(btnCerrar, "Closed.png");
		util.iconoBoton(btnParametros, "Report.png");
	}
	
	/**
	 * The lot/group filter kind that generarReporte passes to the female query.
	 */
	public Boolean getTipoGrupoLoteSeleccionados() {
		return tipoGrupoLoteSeleccionados;
	}

	public void setTipoGrupoLoteSeleccionados(Boolean tipoGrupoLoteSeleccionados) {
		this.tipoGrupoLoteSeleccionados = tipoGrupoLoteSeleccionados;
	}

	public String getConsultaFiltroGrupoLote() {
		return consultaFiltroGrupoLote;
	}

	/**
	 * Setting null here makes the next generarReporte query unfiltered.
	 */
	public void setConsultaFiltroGrupoLote(String consultaFiltroGrupoLote) {
		this.consultaFiltroGrupoLote = consultaFiltroGrupoLote;
	}

    public String getConsultaFiltroDescripcionGrupoLote() {
		return consultaFiltroDescripcionGrupoLote;
	}

	public void setConsultaFiltroDescripcionGrupoLote(String consultaFiltroDescripcionGrupoLote) {
		this.consultaFiltroDescripcionGrupoLote = consultaFiltroDescripcionGrupoLote;
	}

	public Integer getPartoUltimo() {
		return partoUltimo;
	}

	public void setPartoUltimo(Integer partoUltimo) {
		this.partoUltimo = partoUltimo;
	}

	public String getCodigoVaca() {
		return codigoVaca;
	}

	public void setCodigoVaca(String codigoVaca) {
		this.codigoVaca = codigoVaca;
	}

	public Date getFechaParto() {
		return fechaParto;
	}

	public void setFechaParto(Date fechaParto) {
		this.fechaParto = fechaParto;
	}

	public Parto getObjetoPartos() {
		return objetoPartos;
	}

	public void setObjetoPartos(Parto objetoPartos) {
		this.objetoPartos = objetoPartos;
	}

	public Parto getObjetoPartoPrimerizas() {
		return objetoPartoPrimerizas;
	}

	public void setObjetoPartoPrimerizas(Parto objetoPartoPrimerizas) {
		this.objetoPartoPrimerizas = objetoPartoPrimerizas;
	}

	public Integer getServicioUltimo() {
		return servicioUltimo;
	}

	public void setServicioUltimo(Integer servicioUltimo) {
		this.servicioUltimo = servicioUltimo;
	}

	public Servicio getObjetoServicios() {
		return objetoServicios;
	}

	public void setObjetoServicios(Servicio objetoServicios) {
		this.objetoServicios = objetoServicios;
	}

	public Boolean getServiciosFechaEstimada() {
		return serviciosFechaEstimada;
	}

	public void setServiciosFechaEstimada(Boolean serviciosFechaEstimada) {
		this.serviciosFechaEstimada = serviciosFechaEstimada;
	}
	
	public List<AnalisisAnimalesParidosModelo> getListadoAnalisisGeneral() {
		return listadoAnalisisGeneral;
	}

	public void setListadoAnalisisGeneral(List<AnalisisAnimalesParidosModelo> listadoAnalisisGeneral) {
		this.listadoAnalisisGeneral = listadoAnalisisGeneral;
	}

	public List<AnalisisAnimalesParidosReporteModelo> getListadoAnalisisGeneralHijos() {
		return listadoAnalisisGeneralHijos;
	}

	public void setListadoAnalisisGeneralHijos(List<AnalisisAnimalesParidosReporteModelo> listadoAnalisisGeneralHijos) {
		this.listadoAnalisisGeneralHijos = listadoAnalisisGeneralHijos;
	}

	/**
	 * Zero when initialize found no farm record.
	 */
	public Integer getNumeroFinca() {
		return numeroFinca;
	}

	public void setNumeroFinca(Integer numeroFinca) {
		this.numeroFinca = numeroFinca;
	}

	public Integer getFinca() {
		return finca;
	}

	public void setFinca(Integer finca) {
		this.finca = finca;
	}

	public Finca getObjetoFinca() {
		return objetoFinca;
	}

	public void setObjetoFinca(Finca objetoFinca) {
		this.objetoFinca = objetoFinca;
	}
	
	public List<ReporteGraficoModelo> getListaReporteGrafico() {
		return listaReporteGrafico;
	}

	public void setListaReporteGrafico(List<ReporteGraficoModelo> listaReporteGrafico) {
		this.listaReporteGrafico = listaReporteGrafico;
	}
	
	public Map<String, Object> getParametros() {
		return parametros;
	}

	public List<ReporteGraficoModelo> getListaModeloReporteGrafico() {
		return listaModeloReporteGrafico;
	}

	public void setListaModeloReporteGrafico(List<ReporteGraficoModelo> listaModeloReporteGrafico) {
		this.listaModeloReporteGrafico = listaModeloReporteGrafico;
	}

	public String getCelos() {
		return celos;
	}

	public void setCelos(String celos) {
		this.celos = celos;
	}

	public boolean isGenerar() {
		return generar;
	}

	public Reporte getReporte() {
		return reporte;
	}

	public Formato getFormato() {
		return formato;
	}
}
