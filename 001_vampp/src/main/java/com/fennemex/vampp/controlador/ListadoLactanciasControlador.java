package com.fennemex.vampp.controlador;

import ar.com.fdvs.dj.domain.constants.Font;
import ar.com.fdvs.dj.domain.constants.Page;

import com.fennemex.vampp.componentes.Columna;
import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.InfoColumnaTipos;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.componentes.UtilColumna;
import com.fennemex.vampp.constantes.Constantes;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoProduccion;
import com.fennemex.vampp.entidad.EspecieParametros;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Lista;
import com.fennemex.vampp.entidad.ListaEstandar;
import com.fennemex.vampp.modelo.PartoModelo;
import com.fennemex.vampp.modelo.ProduccionLactanciaModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.SeleccionarLotesModelo;
import com.fennemex.vampp.modelo.VacaModelo;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioEspecieParametros;
import com.fennemex.vampp.servicio.ServicioLista;
import com.fennemex.vampp.servicio.ServicioListaEstandar;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VacaUtil;
import com.fennemex.vampp.util.reporte.Formato;
import com.fennemex.vampp.util.reporte.Reporte;
import com.fennemex.vampp.util.reporte.ServicioReporte;
import com.fennemex.vampp.util.reporte.ServicioReporteExcel;

import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.function.Consumer;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.stage.Stage;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ListadoLactanciasControlador implements Initializable {

    private static final Logger log = LoggerFactory.getLogger(ListadoLactanciasControlador.class);

    @Inject
    private TipoProduccion servicioProduccion;

    @Inject
    private Util util;

    @Inject
    private ModalUtil modalUtil;

    @Inject
    private com.fennemex.vampp.util.VentanaUtil ventanaUtil;

    @Inject
    private VacaUtil vacaUtil;

    @Inject
    private ServicioParto servicioParto;

    @Inject
    private ServicioColumna servicioColumna;

    @Inject
    private ServicioListaEstandar servicioListaEstandar;

    @Inject
    private ServicioLista servicioLista;

    @Inject
    private ServicioReporte servicioReporte;

    @Inject
    private ServicioReporteExcel servicioReporteExcel;

    @Inject
    private ServicioEspecieParametros servicioEspecieParametros;

    //Objetos a ser utilizados

    private List<Seleccion> producciones;
    
	/**
	 * Raw production records from the last query. consultarPesasInterno rebuilds this list on the
	 * worker thread, and the succeeded handler reads it back on the JavaFX thread only after the
	 * task has finished.
	 */
	private List<ProduccionLactanciaModelo> listadoLactancias;

    //Variables para seleccionar grupo o Lote de animales
    public Boolean tipoGrupoLoteSeleccionados = false;
    public String tipoMedida = "";
    /**
     * Filter text returned by the lot/group selection window and passed unchanged to the calving
     * query; it is set to null when the check box is cleared and at the end of initialize.
     */
    public String consultaFiltroGrupoLote = "";
    /**
     * Readable form of the lot/group filter, used in report subtitles and as the FILTRO report
     * parameter.
     */
    public String consultaFiltroDescripcionGrupoLote;

    //Campos numéricos constantes
    private final int inicioLactancia = 1;
    /**
     * Kilos-to-pounds factor. For example, 100 kg becomes Math.round(100 * 2.2) = 220 lb in
     * convertirProduccionALibras.
     */
    private final double valorLibras = 2.2;

    /**
     * Breed filter sent to the query: "" when every breed is allowed, otherwise "Grande" or
     * "Pequeña", chosen in validarParámetros.
     */
    public String valorRazas = "";
    public String valorLactancia = "";
    /**
     * Chooses which total fills the lecheKg cell: 100 gives total100, 305 gives total305, and 0
     * gives totalProduccion. seleccionaProduccion sets it, and the calving query also receives it.
     */
    public Integer Dia = 0;

    //Variables para capturar datos de componentes
    private Seleccion datoProduccion;
    /**
     * Parsed from the text field in validarParámetros on the JavaFX thread, so the worker never
     * reads the control itself.
     */
    private Date txtFechaDesde_D; //Fecha Desde
    private Date txtFechaHasta_H; //Fecha Hasta

    private Boolean pesaExiste;
    private Boolean grupoExiste;

    //Variables Generales
    private Integer datoID = null;
    /**
     * Lactation number of the last record handled by consultarPesasInterno; every record
     * overwrites it.
     */
    private Integer datoNumeroParto = 0;
    /**
     * Days value of the last record handled by consultarPesasInterno, stored as text. After a run
     * it holds the final record's value, which diasLactancia places in front of its argument.
     */
    private String datoDias = "";

    private String produccionTipo = "";
    private String nombreReporte = "";
    private Integer numeroLactancia = 0;

    private Finca objetoFinca;
    private Integer numeroFinca;

    private UtilColumna utilColumna;
    private List<Columna> listaColumnas;
    private List<InfoColumnaTipos> listaInfoColumnas;

    /**
     * Subset of todasColumnas chosen for the current production type; cambiarColumnas rebuilds it
     * on every query.
     */
    private List<com.fennemex.vampp.entidad.Columna> columnas; //las columnas seleccionadas
    private List<com.fennemex.vampp.entidad.Columna> todasColumnas; //todas las columnas

    @FXML
    private ComboBox<Seleccion> cmbProduccion;
    private ObservableList<Seleccion> listaProduccion;
    @FXML
    public ObservableList<ProduccionLactanciaModelo> listaLactancias;

    /**
     * The FXML loader replaces these default instances when the view defines a matching fx:id.
     * This button is disabled while a listing is being calculated.
     */
    @FXML
    private Button btnMostrar = new Button(); //Boton Mostrar el listado
    @FXML
    private Button btnImprimir = new Button(); //Boton para imprimir el listado
    @FXML
    private Button btnCerrar = new Button(); //Boton encargado de cerrar ventana listado
    @FXML
    private Button btnExcel = new Button();
    @FXML
    private Spinner<Integer> spinnerLactancia = new Spinner<>();
    @FXML
    private CheckBox chkLoteGrupo = new CheckBox();

    /**
     * Each group is filled in initialize, so only one radio button in each set can be selected:
     * lactations (L), units (M) and breed size (G).
     */
    @FXML
    private final ToggleGroup groupRadiosL = new ToggleGroup();

    @FXML
    private final ToggleGroup groupRadiosM = new ToggleGroup();

    @FXML
    private final ToggleGroup groupRadiosG = new ToggleGroup();

    @FXML
    private RadioButton rbUna = new RadioButton("Una");
    @FXML
    private RadioButton rbTodas = new RadioButton("Todas");

    @FXML
    private RadioButton rbLibras = new RadioButton("Libras");
    @FXML
    private RadioButton rbKilos = new RadioButton("Kilos");

    @FXML
    private RadioButton rbTodasGR = new RadioButton("Todas");
    @FXML
    private RadioButton rbGrande = new RadioButton("Grande");
    @FXML
    private RadioButton rbPequeña = new RadioButton("Pequeña");

    //Declaración de la tabla ListadoLactancias
    @FXML
    private TableView<InfoColumnaTipos> tablaListadoLactancias = new TableView<>();
    /**
     * Fixed view columns whose cell factories configurarColumnasProduccion binds to
     * ProduccionLactanciaModelo properties. cambiarColumnas clears and refills the table's column
     * list separately.
     */
    @FXML
    private TableColumn tcVaca = new TableColumn();
    @FXML
    private TableColumn tcLac = new TableColumn();
    @FXML
    private TableColumn tcParto = new TableColumn();
    @FXML
    private TableColumn tcLibras = new TableColumn();
    @FXML
    private TableColumn tcKilos = new TableColumn();
    /**
     * Extra pound and kilo columns, hidden in initialize; configurarColumnasProduccion binds them
     * only when pounds are selected.
     */
    @FXML
    private TableColumn tLibras = new TableColumn();
    @FXML
    private TableColumn tKilos = new TableColumn();
    @FXML
    private TableColumn tcGrasa = new TableColumn();
    @FXML
    private TableColumn tcSolidos = new TableColumn();
    @FXML
    private TableColumn tcProteina = new TableColumn();
    @FXML
    private TableColumn tcDias = new TableColumn();
    @FXML
    private TableColumn tcLb305 = new TableColumn();
    @FXML
    private TableColumn tcVrel = new TableColumn();
    @FXML
    private TableColumn tcKg305 = new TableColumn();
    @FXML
    private TableColumn tcfinLac = new TableColumn();
    @FXML
    private TextField txtFechaDesde = new TextField();

    @FXML
    private TextField txtFechaHasta = new TextField();

    /**
     * Set to true by cargarDatosReporte once the report parameters are filled in, and exposed
     * through isGenerar.
     */
    private boolean generar;
    private Reporte reporte;
    private Formato formato;
    private Map<String, Object> parametros;

    /**
     * Shared formatters: "0" prints whole numbers and "0.#" prints at most one decimal.
     * calcularListadoLactancias creates its own copies instead of using these.
     */
    private static DecimalFormat df = new DecimalFormat("0");
    private static DecimalFormat df1 = new DecimalFormat("0.#");

    /**
    * Variables para obtener especiales parametros*/
    private EspecieParametros IPPPL;
    private EspecieParametros INTP;
    private EspecieParametros IUPSL;
    /**
     * True from the start of a background run until finalizarCargaListado. It is read and written
     * in cargarListaLactancias and in the task's event handlers, which JavaFX runs on its
     * application thread.
     */
    private boolean calculandoListado;
    /**
     * The running task, used by its own handlers to read the result or the exception; it is null
     * when no run is in progress.
     */
    private Task<List<InfoColumnaTipos>> tareaListado;

    /**
     * Opciones para la pantalla
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
		
        // Icons are set first, before any control is shown or enabled.
        mostrarIconos();
        // Farm number, later sent to the report as FINCA.
        numeroFinca = EntradaDatos.FINCA_SELECCIONADA.getNumero();
		
        //Consultar las especiales parametros
        IPPPL = servicioEspecieParametros.obtenerFincaCodigo(EntradaDatos.FINCA, "IPPPL");
        // The three codes are fetched once per screen, so a change made while the screen is open
        // is not picked up until it is reopened.
        INTP = servicioEspecieParametros.obtenerFincaCodigo(EntradaDatos.FINCA, "INTP");
        IUPSL = servicioEspecieParametros.obtenerFincaCodigo(EntradaDatos.FINCA, "IUPSL");
		
        //Cargar Fechas
        cargarFechas();
		
        //Pongo el focus en el campo de texto
        txtFechaDesde.requestFocus();
		
        // Starts with an empty parameter map; cargarDatosReporte replaces it with a filled one.
        parametros = new HashMap<>();
        generar = false;
		
        // Production choices are read before cargarComboProduccion wraps them in an observable
        // list for the combo box.
        producciones = servicioProduccion.listarSeleccion();
		
        // Each item in the drop-down shows its description, and the converter shows the same text
        // for the selected value.
        cmbProduccion.setCellFactory((ListView<Seleccion> param) -> new FunctionListCell<>(Seleccion::getDescripcion));
        cmbProduccion.setConverter(new ObservableListStringConverter<>(listaProduccion, Seleccion::getDescripcion));
		
        //Desabilitar Botones Imprimir y Excel
        btnImprimir.setDisable(true);
        // Print and Excel stay disabled until a listing has loaded successfully; the succeeded
        // handler enables them.
        btnExcel.setDisable(true);
		
        //Ocultando Spinner que contiene los números de lactancias
        spinnerLactancia.setVisible(false);
		
        //Ocultando las columnas Kilos y Libras
        tKilos.setVisible(false);
        tLibras.setVisible(false);
		
        //Radio Buttons Laccantancia
        rbTodas.setToggleGroup(groupRadiosL);
        rbTodas.setSelected(true); // Seteo el RadioButton como seleccionado.
        rbUna.setToggleGroup(groupRadiosL);
		
        //Radio Buttons Medidas
        rbLibras.setToggleGroup(groupRadiosM);
        // Kilos is the default unit, so only the kilo column starts visible.
        tcLibras.setVisible(false);
        rbKilos.setToggleGroup(groupRadiosM);
        tcKilos.setVisible(true);
        rbKilos.setSelected(true); // Seteo el RadioButton como seleccionado.
		
        //Radio Buttons Razas
        rbTodasGR.setToggleGroup(groupRadiosG);
        rbTodasGR.setSelected(true); // Seteo el RadioButton como seleccionado.
        rbGrande.setToggleGroup(groupRadiosG);
        rbPequeña.setToggleGroup(groupRadiosG);
		
        //Cargar datos ComboBox
        cargarComboProduccion();
        //Validación de los campos de fecha
        cargarFechasDia();
        // Limits the lactation number to 1 through 20 before the spinner is first shown.
        cargarSppiner();
		
        //Método para llamada a pantalla Grupo o Lote
        mostrarGrupoLotes();
        consultaFiltroGrupoLote = null;
        tipoGrupoLoteSeleccionados = true;	
        // Carga los campos
        cmbProduccion.getSelectionModel().select(2);
		
        listaColumnas = new ArrayList<>();
        listaInfoColumnas = new ArrayList<>();
        // UtilColumna is built from ventanaUtil before establecerColumnas, which needs it to
        // convert column definitions.
        utilColumna = new UtilColumna(ventanaUtil);
        establecerColumnas();
    }

    @PostConstruct
    public void init() {

    }

    /**
     * Carga las columnas de la tabla
     */
    @SuppressWarnings({"unchecked"})
	//(evita el warning)
    public void establecerColumnas(){
		
    	// Column definitions for this listing come from servicioColumna by list id. They are kept
    	// in todasColumnas so cambiarColumnas can filter them on each query without another
    	// lookup.
    	todasColumnas = servicioColumna.obtenerPorIdLista(112);

		listaColumnas = new ArrayList<>();
		
		//Crear columnas con el ancho apropiado
		listaColumnas = util.crearColumnasTabla(todasColumnas);
		// The first layout uses a fixed 1000 px minus the scrollbar width. For example, a
		// scrollbar width of 17 gives a preferred width of 983.
		double tamanoTabla = 1000 - Constantes.anchoScroll.intValue();
		
		// addAll appends to whatever columns the table already has; only cambiarColumnas clears
		// them first.
		tablaListadoLactancias.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
		
		//Establecer el ancho del tableview
		tablaListadoLactancias.setPrefWidth(tamanoTabla);	
    }

    /**
     * Requires datoProduccion to be set, which seleccionaProduccion does just before
     * validarParámetros calls this. The columns vaca, nombre, lac, parto, grasaPorc, solidosPorc,
     * proteinaPorc and vrel are always kept. Production "0" adds lecheKg, "1" adds kg305 and dias,
     * "2" adds lecheKg, kg305 and dias, and "3" adds lecheKg and dias. The result keeps the order
     * of todasColumnas, and the table width is recalculated to fit it.
     */
    public void cambiarColumnas(){
		
		listaColumnas = new ArrayList<>();
		columnas = new ArrayList<>();
		
		for(int nCol=0; nCol < todasColumnas.size(); nCol++){
			com.fennemex.vampp.entidad.Columna actualColumna = todasColumnas.get(nCol);
			
			// The heading is changed on the shared definition object in todasColumnas, so it stays
			// in place for later calls and for exported reports.
			if("lecheKg".equals(actualColumna.getNombre())){
				if(rbKilos.isSelected()){
					actualColumna.setEncabezado("Leche (Kg)");
				}else if(rbLibras.isSelected()){
					actualColumna.setEncabezado("Leche (Lb)");
				}
			}
			
			if("vaca".equals(actualColumna.getNombre()) || "nombre".equals(actualColumna.getNombre()) 
					|| actualColumna.getNombre().equals("lac") 
					|| actualColumna.getNombre().equals("parto")
					|| actualColumna.getNombre().equals("grasaPorc")
					|| actualColumna.getNombre().equals("solidosPorc")
					|| actualColumna.getNombre().equals("proteinaPorc")
					|| actualColumna.getNombre().equals("vrel")
					) {
				columnas.add(actualColumna);
			}
			
			// Each of the four blocks adds at most once for a given column, because the ids
			// exclude one another.
			if(datoProduccion.getId().toString().equals("0") && actualColumna.getNombre().equals("lecheKg")){
			   	columnas.add(actualColumna);
			}
			
			if(datoProduccion.getId().toString().equals("1") && (actualColumna.getNombre().equals("kg305") 
					|| actualColumna.getNombre().equals("dias"))){
			   	columnas.add(actualColumna);
			}
			
			if("2".equals(datoProduccion.getId().toString()) && (actualColumna.getNombre().equals("lecheKg") 
					|| actualColumna.getNombre().equals("kg305")
					|| actualColumna.getNombre().equals("dias"))) {
			   	columnas.add(actualColumna);
			}
			
			if (datoProduccion.getId().toString().equals("3") && (actualColumna.getNombre().equals("lecheKg") 
				|| actualColumna.getNombre().equals("dias"))) {
			   	columnas.add(actualColumna);
			}
		}
	    
		//Reemplaza todas las columnas por las seleccionadas
		listaColumnas = util.crearColumnasTabla(columnas);
		
		//Sumar el ancho de las columnas y obtener el total width de la tabla
		double tamanoTabla = columnas.stream()
				.mapToDouble(c -> (c.getAncho()*Constantes.pixeles.intValue())).sum();
		
		// Clearing first removes the previous query's columns and the full initial set, so only
		// the chosen columns remain.
		tablaListadoLactancias.getColumns().clear();
		tablaListadoLactancias.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
		
		tablaListadoLactancias.setPrefWidth(tamanoTabla + Constantes.anchoScroll.intValue());	
    }	
	
    /**
    * Carga los tipos de producción en el ComboBox
    */
    public void cargarComboProduccion(){
		
        // Replaces the combo box items with a fresh wrapper around the current production list.
        listaProduccion = FXCollections.observableArrayList(producciones);
        cmbProduccion.setItems(listaProduccion);
    }
	
    /**
    * Carga las Fechas en los campos
    */
    public void cargarFechas(){
		
        //Cargar Fecha Inicio Sistema
        Date fechaFin = EntradaDatos.VALOR_FECHA;
        // The "to" date starts at the system's working date, formatted as dd/MM/yyyy to match what
        // the focus listeners produce.
        txtFechaHasta.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaFin));
	 
        //Le resto un año a la fecha actual
        Date fechaRestada = util.sumarRestarDias(fechaFin, -365);
        txtFechaDesde.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaRestada));
    }
	
    /**
    * Consulta la lista de Lactancias
    */
    @FXML
    public void consultarListadoLactancias(){
		
    	// Ignores clicks while a background calculation is running.
    	if(calculandoListado){
    		return;
    	}
    	
        Seleccion validarProduccion = cmbProduccion.getValue();
		
        // Only checks that the fields are empty here. Format is checked on focus loss by
        // cargarFechasDia, which clears text that does not parse.
        if(txtFechaDesde.getText() == null || txtFechaDesde.getText().isEmpty() 
                || txtFechaHasta.getText() == null || txtFechaHasta.getText().isEmpty()){
			
            modalUtil.mensajeError("Digite una fecha con el formato"
                    +"(día/mes/año, dd/mm/yyyy).");
			
        }else if(validarProduccion == null){
			
            modalUtil.mensajeError("Seleccione un tipo de producción.");
            cmbProduccion.requestFocus();
			
        }else{
			
            // The order matters: cambiarColumnas inside validarParámetros reads datoProduccion,
            // and cargarListaLactancias needs Dia, the dates and the filters already stored in
            // fields.
            seleccionaProduccion();
			
            validarParámetros();
			
            cargarListaLactancias();
        }
    }
	
    /**
    * Pasar valores del Datepiken de String a Date
    * y setear el valor de la lactancia seleccionada.
    * También se pasa las variables a todasColumnas para cambiarlos.
    */
    @FXML
    public void validarParámetros(){
		
    	// Columns are rebuilt before the query so that headings and the width match the chosen
    	// production and unit.
    	cambiarColumnas();
    			
        if(rbTodasGR.isSelected()){
            valorRazas="";
        }else if(rbGrande.isSelected()){
            valorRazas="Grande";
        }else if(rbPequeña.isSelected()){
            valorRazas="Pequeña";
        }
        // "Una" takes the spinner value (1–20); "Todas" sends 0 as the lactation number.
        if(rbUna.isSelected()){
            valorLactancia = "Una";
            numeroLactancia = spinnerLactancia.getValue();
        }
        if(rbTodas.isSelected()){
            valorLactancia = "Todas";
            numeroLactancia = 0;
        }
		
        //Pasando String a Date las fechas
        txtFechaDesde_D = util.convertirStringADate(txtFechaDesde.getText());
        txtFechaHasta_H = util.convertirStringADate(txtFechaHasta.getText());
    }
	
    /**
    * Cargar Tipo de producción
    */
    @FXML
    public void seleccionaProduccion(){
		
        //Cargar varible producción seleccionada
        datoProduccion = (Seleccion) cmbProduccion.getValue();
		
        if("0".equals(datoProduccion.getId().toString())){
			
            Dia=100;
            produccionTipo="";
            nombreReporte="100 Días";
			
        }else if("1".equals(datoProduccion.getId().toString())){
			
            Dia=305;
            produccionTipo="";
            nombreReporte="305 Días";
			
        }else if("2".equals(datoProduccion.getId().toString())){
			
            Dia=0;
            produccionTipo="T";
            nombreReporte="Terminadas";
			
        }else if("3".equals(datoProduccion.getId().toString())){
			
	Dia=0;
	produccionTipo="EC";
	nombreReporte="En Curso";
        }
    }
	
    /**
    * Escuchar evento de los botones radio según la selección de lactancias
    */
    @FXML
    public void seleccionRadioLactancia(ActionEvent event){
		
        // Shows the lactation spinner only while "Una" is selected.
        if(rbUna.isSelected()){
            spinnerLactancia.setVisible(true);
        }
        if(rbTodas.isSelected()){
            spinnerLactancia.setVisible(false);
        }   
    }
		
    /**
    * Para escuchar el evento de conseguir Grupo o Lotes
    */
    @SuppressWarnings("FieldNameHidesFieldInSuperclass")
    public void mostrarGrupoLotes(){
		
        // The listener fires on every change of the check box, so each time it is checked the
        // selection window opens again.
        chkLoteGrupo.selectedProperty().addListener((observable, oldValue, nuevoValor) -> {
           
            if(chkLoteGrupo.isSelected()){
										
                try{
					
                    // The window calls this consumer to report its choice; until it does, the
                    // previous filter values stay in place.
                    Consumer<SeleccionarLotesModelo> prontasParirGL = (registro) -> {
                        tipoGrupoLoteSeleccionados = registro.tipoGrupoLote;
                        consultaFiltroGrupoLote = registro.filtroConsulta;
                        consultaFiltroDescripcionGrupoLote = registro.filtroConsultaDescripcion;
                    };
								
                    // This local map shadows the field of the same name and carries only the
                    // consumer, under the key "consumer".
                    Map<String, Object> parametros = new HashMap<String, Object>();
                    parametros.put("consumer", prontasParirGL);
					
                    ventanaUtil.mostrar("Selección de lotes o grupos", SeleccionarLoteControlador.class, parametros);
					
                }catch(Exception ex){
                    // Failures to open the window are passed to util.guardarError; the check box
                    // stays checked.
                    util.guardarError(ex);
                }
				
            }else{
                // Clearing the box removes both filter texts but leaves tipoGrupoLoteSeleccionados
                // at its last value.
                consultaFiltroGrupoLote = null;
                consultaFiltroDescripcionGrupoLote = null;
            }
        });
    }
	
    /**
    * Valida las fechas digitadas al perder el foco y rechaza las
    * que no sean posteriores a la fecha de lactancias.
    */
    @FXML
    public void cargarFechasDia(){
		
        //Fecha Desde	
        txtFechaDesde.focusedProperty().addListener(new ChangeListener<Boolean>(){
			
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor){
			
                // Runs only when the field loses focus (focusValor is false) and it contains text.
                if(!focusValor && txtFechaDesde.getText() != null && !txtFechaDesde.getText().isEmpty()){
					
                    // A result with key 1 holds the parsed date. inicioLactancia equals 1 and is
                    // used to read it back, and the text is rewritten as dd/MM/yyyy.
                    Map<Integer, Date> mapFecha = util.validarFecha(txtFechaDesde.getText());
										
                    if(mapFecha.containsKey(1)){
                        txtFechaDesde.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(inicioLactancia)));
												
                        Date fechaDesde = util.convertirStringADate(txtFechaDesde.getText());
                        String fechaFin = EntradaDatos.FECHA_LACTANCIAS;
                        Date fechaComparar = util.convertirStringADate(fechaFin);
												
                        // A result of zero or below from compararFechas against FECHA_LACTANCIAS
                        // triggers the error message and clears the field.
                        Integer mapFechaUltima = util.compararFechas(fechaDesde, fechaComparar);
												
                        if(mapFechaUltima == 0 || mapFechaUltima < 0){
                            modalUtil.mensajeError("No se permite ingresar fechas anteriores al " + fechaFin);
                            txtFechaDesde.clear();
                            txtFechaDesde.focusedProperty();
                        }
						
                    }else{
                        // Text that does not parse is cleared without a message.
                        txtFechaDesde.clear();
                    }
                }
            }
        });
		
        //Fecha Hasta
        txtFechaHasta.focusedProperty().addListener(new ChangeListener<Boolean>(){
			
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor){
			
                // Same check as the "from" field: runs on focus loss, reformats the date, compares
                // it with FECHA_LACTANCIAS and clears the field when rejected.
                if(!focusValor && txtFechaHasta.getText() != null && !txtFechaHasta.getText().isEmpty()){
										
                    Map<Integer, Date> mapFecha = util.validarFecha(txtFechaHasta.getText());
					
                    if(mapFecha.containsKey(1)){
                        txtFechaHasta.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(inicioLactancia)));
						
                        Date fechaHasta = util.convertirStringADate(txtFechaHasta.getText());
                        String fechaFin = EntradaDatos.FECHA_LACTANCIAS;
                        Date fechaComparar = util.convertirStringADate(fechaFin);
												
                        Integer mapFechaUltima = util.compararFechas(fechaHasta, fechaComparar);
												
                        if(mapFechaUltima == 0 || mapFechaUltima < 0){
                            modalUtil.mensajeError("No se permite ingresar fechas anteriores al " + fechaFin);
                            txtFechaHasta.clear();
                            txtFechaHasta.focusedProperty();
                        }
						
                    }else{
                        txtFechaHasta.clear();
                    }
                }
            }
        });
    }
	
    /**
    * Configura el spinner del número de lactancia
    */
    public void cargarSppiner(){
		
        // Lactation numbers run from 1 to 20 and start at 1.
        SpinnerValueFactory<Integer> valueFactory =
            new SpinnerValueFactory.IntegerSpinnerValueFactory(1, 20, 1);
		
        spinnerLactancia.setValueFactory(valueFactory);
    }
	
    /**
    * Cargar la lista de Lactancias consultada
    */
    @FXML
    public void cargarListaLactancias(){

        if(calculandoListado){
            return;
        }

        // The window, scene and root are captured up front, so the handlers restore the same
        // objects when the task ends.
        Stage ventana = (Stage) tablaListadoLactancias.getScene().getWindow();
        Scene escena = ventana.getScene();
        Parent contenido = escena.getRoot();
        // The previous disable and cursor states are saved, so finalizarCargaListado puts them
        // back instead of forcing the controls enabled.
        boolean deshabilitadoAnterior = contenido.isDisable();
        boolean mostrarAnterior = btnMostrar.isDisable();
        Cursor cursorAnterior = escena.getCursor();
        // The unit is read here on the JavaFX thread, because the worker must not touch controls.
        boolean libras = rbLibras.isSelected();
        
        long inicio = System.nanoTime();
        // The flag is set before the try block, so the outer catch and every task handler can
        // reset it through finalizarCargaListado.
        calculandoListado = true;

        try {
            util.mostrarAvisoCalculo(ventana, "Realizando cálculos...");
            contenido.setDisable(true);
            btnMostrar.setDisable(true);
            escena.setCursor(Cursor.WAIT);

            // call() runs on the worker thread started below. Any exception it throws ends up in
            // the failed handler.
            tareaListado = new Task<List<InfoColumnaTipos>>() {
                @Override
                protected List<InfoColumnaTipos> call() {
                    return calcularListadoLactancias(libras);
                }
            };

            // JavaFX runs this handler on the application thread. An error is held until the
            // finally block has restored the window, so the message dialog opens over a usable
            // screen.
            tareaListado.setOnSucceeded(e -> {
                Exception error = null;

                try {
                    listaLactancias = FXCollections.observableArrayList(listadoLactancias);

                    // Binds the fixed columns once for each record; every call sets the same cell
                    // factories, so the bindings of the last record remain.
                    for(ProduccionLactanciaModelo produccion: listadoLactancias) {
                        configurarColumnasProduccion(produccion, libras);
                    }

                    // The table shows the rows the task returned, including the totals row when
                    // there is one.
                    tablaListadoLactancias.setItems(FXCollections.observableArrayList(tareaListado.getValue()));

                    btnImprimir.setDisable(false);
                    btnExcel.setDisable(false);
                    System.out.println("cargarListaLactancias(): " + (System.nanoTime() - inicio) / 1e9 + " s");
                } catch(Exception ex) {
                    error = ex;
                } finally {
                    finalizarCargaListado(contenido, deshabilitadoAnterior, mostrarAnterior, escena, cursorAnterior);
                }

                if(error != null) {
                    error.printStackTrace();
                    modalUtil.mensajeError("Ocurrió un error al mostrar el listado de lactancias", error);
                }
            });

            // Restores the window first, then wraps a Throwable that is not an Exception in a
            // RuntimeException so mensajeError receives an Exception.
            tareaListado.setOnFailed(e -> {
                Throwable error = tareaListado.getException();
                finalizarCargaListado(contenido, deshabilitadoAnterior, mostrarAnterior, escena, cursorAnterior);
                Exception ex = error instanceof Exception ? (Exception) error : new RuntimeException(error);
                ex.printStackTrace();
                modalUtil.mensajeError("Ocurrió un error al calcular el listado de lactancias", ex);
            });

            // A cancelled run only restores the window, with no message.
            tareaListado.setOnCancelled(e -> finalizarCargaListado(contenido, deshabilitadoAnterior, mostrarAnterior, escena, cursorAnterior));

            Thread hilo = new Thread(tareaListado, "listado-lactancias");
            // A daemon thread does not keep the JVM alive if the application exits during a
            // calculation.
            hilo.setDaemon(true);
            hilo.start();
        } catch(Exception ex) {
            finalizarCargaListado(contenido, deshabilitadoAnterior, mostrarAnterior, escena, cursorAnterior);
            ex.printStackTrace();
            modalUtil.mensajeError("Ocurrió un error al iniciar el listado de lactancias", ex);
        }
    }

    /**
     * Restores the window state saved by cargarListaLactancias and marks the run as finished.
     */
    private void finalizarCargaListado(Parent contenido, boolean deshabilitadoAnterior, boolean mostrarAnterior, Scene escena, Cursor cursorAnterior) {
        // Hiding the notice is inside try so that the finally block restores the controls, cursor
        // and flag even if hiding fails.
        try {
            util.ocultarAvisoCalculo();
        } finally {
            contenido.setDisable(deshabilitadoAnterior);
            btnMostrar.setDisable(mostrarAnterior);
            escena.setCursor(cursorAnterior);
            calculandoListado = false;
            // Clearing the task reference together with the flag marks the screen as idle.
            tareaListado = null;
        }
    }

    /**
     * Prepara el listado sin tocar componentes gráficos. Se ejecuta en segundo plano.
     */
    private List<InfoColumnaTipos> calcularListadoLactancias(boolean libras){

        // Local formatters instead of the static ones, because DecimalFormat is not thread-safe
        // and this method runs off the JavaFX thread.
        DecimalFormat df = new DecimalFormat("0");
        DecimalFormat df1 = new DecimalFormat("0.#");
        listadoLactancias = new ArrayList<>();
        // Fills listadoLactancias from the service using the filter fields that were set before
        // the task started.
        consultarPesasInterno(libras);

        //Para poner en la última fila los promedios por cada columna
        Integer total = listadoLactancias.size();
        Double totalLeche = 0.0;
        Double total305 = 0.0;
        Double totalDias = 0.0;
        Double totalGrasa = 0.0;
        Double totalSolidos = 0.0;
        Double totalProteina = 0.0;
        Double totalVrel = 0.0;

        //El número de ítems con datos que hay en cada columna
        Integer numeroLeche = 0;
        Integer numero305 = 0;
        Integer numeroDias = 0;
        Integer numeroGrasa = 0;
        Integer numeroSolidos = 0;
        Integer numeroProteina = 0;
        Integer numeroVrel = 0;

        listaInfoColumnas = new ArrayList<>();

        //Creamos la lista que será mostrada en la tabla
        for (ProduccionLactanciaModelo p : listadoLactancias) {
            InfoColumnaTipos infoColumna = new InfoColumnaTipos();
            infoColumna.setearCampo("vaca", p.getCodigo());
            infoColumna.setearCampo("nombre", p.getNombre());
            infoColumna.setearCampo("lac", p.getLactancia());
            infoColumna.setearCampo("parto", p.getFechaParto());
            // The same Dia choice as the Dia field: 100 gives total100, 305 gives total305, and
            // anything else gives totalProduccion.
            infoColumna.setearCampo("lecheKg", Dia==100?p.getTotal100():Dia==305?p.getTotal305():p.getTotalProduccion());

            //Para la última fila de totales
            totalLeche = totalLeche + ( Dia==100?p.getTotal100():Dia==305?p.getTotal305():p.getTotalProduccion() );
            numeroLeche++;

            // The cell shows getDiasLactancia, while the average adds up getDias.
            if(p.getDiasLactancia() != null){
                infoColumna.setearCampo("dias", p.getDiasLactancia());

                //Para la última fila de totales
                totalDias = totalDias+p.getDias();
                numeroDias++;
            }

            if(p.getGrasaPorc() != null){
                // One decimal at most in the cell; for example, 3.46 shows as "3.5" and 4.0 as
                // "4".
                infoColumna.setearCampo("grasaPorc", df1.format(p.getGrasaPorc()));

                //Para la última fila de totales
                totalGrasa = totalGrasa + ( p.getGrasaPorc() );
                numeroGrasa++;
            }

            if(p.getSolidosPorc() != null){
                infoColumna.setearCampo("solidosPorc", df1.format(p.getSolidosPorc()));

                //Para la última fila de totales
                totalSolidos = totalSolidos + ( p.getSolidosPorc() );
                numeroSolidos++;
            }

            if(p.getProteinaPorc() != null){
                infoColumna.setearCampo("proteinaPorc", df1.format(p.getProteinaPorc()));

                //Para la última fila de totales
                totalProteina = totalProteina + ( p.getProteinaPorc() );
                numeroProteina++;
            }

            if(p.getPesasVREL() != null){
                infoColumna.setearCampo("vrel", p.getPesasVREL());

                //Para la última fila de totales
                totalVrel = totalVrel+p.getPesasVREL();
                numeroVrel++;
            }

            // kg305 is set even when it is null, but it adds to the average only when present.
            infoColumna.setearCampo("kg305", p.getTotal305());
            if(p.getTotal305() != null){
                //Para la última fila de totales
                total305 = total305+p.getTotal305();
                numero305++;
            }
            listaInfoColumnas.add(infoColumna);
        }

        //Establecer los valores de los totales
        if(total > 0){
            InfoColumnaTipos infoColumna = new InfoColumnaTipos();
            infoColumna.setearCampo("vaca", "Totales");
            infoColumna.setearCampo("nombre", util.convertirAString(total));

            //Para calcular los totales
            if(numeroLeche > 0){
                // Averages use the "0" pattern, so no decimals appear; the percentage averages are
                // rounded to whole numbers too. For example, an average of 3.6 becomes "4".
                infoColumna.setearCampo("lecheKg", df.format(totalLeche / numeroLeche));
            }
            if(numero305 > 0){
                infoColumna.setearCampo("kg305", df.format(total305 / numero305));
            }
            if(numeroDias > 0){
                infoColumna.setearCampo("dias", df.format(totalDias / numeroDias));
            }
            if(numeroGrasa > 0){
                infoColumna.setearCampo("grasaPorc", df.format(totalGrasa / numeroGrasa));
            }
            if(numeroSolidos > 0){
                infoColumna.setearCampo("solidosPorc", df.format(totalSolidos / numeroSolidos));
            }
            if(numeroProteina > 0){
                infoColumna.setearCampo("proteinaPorc", df.format(totalProteina / numeroProteina));
            }
            if(numeroVrel > 0){
                infoColumna.setearCampo("vrel", df.format(totalVrel / numeroVrel));
            }
            listaInfoColumnas.add(infoColumna);
        }

        // The same list is also kept in listaInfoColumnas, which the getter exposes.
        return listaInfoColumnas;
    }
	
    /**
    * Consultar las pesas
    */
    @FXML
    public void consultarPesas(){

        boolean libras = rbLibras.isSelected();

        consultarPesasInterno(libras);

        for (ProduccionLactanciaModelo produccion: listadoLactancias) {
           	configurarColumnasProduccion(produccion, libras);
        }
    }

    /**
     * Consulta y arma el listado de lactancias. No debe tocar componentes gráficos.
     */
    private void consultarPesasInterno(boolean libras){

        // Dates and filters come from fields set by validarParámetros and seleccionaProduccion;
        // the call returns calving records that are then expanded into production records.
        List<ProduccionLactanciaModelo> listado = servicioParto.consultarVacasyVacasParto(Dia, valorRazas,
                produccionTipo, valorLactancia, numeroLactancia, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote,
                EntradaDatos.FINCA, txtFechaDesde_D, txtFechaHasta_H);

        for(ProduccionLactanciaModelo dato: listado){
            ProduccionLactanciaModelo entidad = new ProduccionLactanciaModelo();
            // These three fields are overwritten for every record, so they end up holding the last
            // record's values.
            datoID = dato.getId();
            datoNumeroParto = dato.getLactancia();
            datoDias = String.valueOf(dato.getDias());

            // VacaUtil receives copies of the animal and calving data split into VacaModelo and
            // PartoModelo.
            VacaModelo vacaModelo = new VacaModelo();
            vacaModelo.setIdAnimal(dato.getId());
            vacaModelo.setCodigo(dato.getCodigo());
            vacaModelo.setNombre(dato.getNombre());
            vacaModelo.setNumeroPartos(dato.getNumeroPartos());
            vacaModelo.setFechaSalida(dato.getFechaSalida());

            PartoModelo partoModelo = new PartoModelo();
            partoModelo.setFecha(dato.getFechaParto());
            partoModelo.setNumero(dato.getLactancia());
            partoModelo.setIdAnimal(dato.getId());
            partoModelo.setSecadoFecha(dato.getFechaSecado());
            partoModelo.setSalidaFecha(dato.getFechaSalida());

            // Production "3" goes to the else branch; every other id is handled here.
            if(!"3".equals(datoProduccion.getId().toString())){

                entidad = vacaUtil.obtenerProduccionTotalLactancia(vacaModelo, partoModelo, IPPPL, INTP, IUPSL);

                // Records where VacaUtil returned null or reported an error are left out.
                if(entidad != null && entidad.getError() == null){
                    // Production "0" keeps only lactations with a 100-day kilo value; "1" keeps
                    // only those with kg305. Any other id in this branch, such as "2", keeps every
                    // record without an error. For id "0" the inner else does not add the record a
                    // second time, because its test excludes "0".
                    if("0".equals(datoProduccion.getId().toString()) && entidad.getKg100()!=null){
                        convertirProduccionALibras(entidad, libras);
                        listadoLactancias.add(entidad);
                    }
                    if("1".equals(datoProduccion.getId().toString())){
                        if(entidad.getKg305()!=null){
                            convertirProduccionALibras(entidad, libras);
                            listadoLactancias.add(entidad);
                        }
                    }else{
                        if(!"0".equals(datoProduccion.getId().toString())
                           && !"1".equals(datoProduccion.getId().toString())){
                            convertirProduccionALibras(entidad, libras);
                            listadoLactancias.add(entidad);
                        }
                    }
                }

            }else{
                if("3".equals(datoProduccion.getId().toString())){

                    entidad = vacaUtil.obtenerProduccionTotalLactancia(vacaModelo, partoModelo, IPPPL, INTP, IUPSL);

                    // For production "3", every record without an error is kept.
                    if(entidad != null && entidad.getError() == null){
                        convertirProduccionALibras(entidad, libras);
                        listadoLactancias.add(entidad);
                    }
                }
            }
        }
    }
	
    /**
     * Convierte la producción a libras si corresponde y configura las columnas
     */
    @FXML
    public void convertirLibras(ProduccionLactanciaModelo produccion){

        // Reloads the production from the combo box, so columns bind for the current choice rather
        // than the one from the last query.
        datoProduccion = (Seleccion) cmbProduccion.getValue();
        boolean libras = rbLibras.isSelected();

        convertirProduccionALibras(produccion, libras);
        configurarColumnasProduccion(produccion, libras);
    }

    /**
     * Totals are recomputed from the kilo fields, so repeated calls give the same totals.
     * lecheAcumulada, however, is scaled in place, so each call multiplies it by 2.2 again. In
     * kilos mode the record is left as VacaUtil returned it.
     */
    private void convertirProduccionALibras(ProduccionLactanciaModelo produccion, boolean libras) {

        if(libras){
            if (produccion.getTotalLeche() != null) {
                // Each total is rounded to whole pounds; for example, kg305 = 4321 gives
                // Math.round(9506.2) = 9506.
                produccion.setTotalProduccion(Math.round(produccion.getTotalLeche()*valorLibras));
            }
            if (produccion.getKg305() != null) {
                produccion.setTotal305(Math.round(produccion.getKg305()*valorLibras));
            }
            if (produccion.getKg200() != null) {
                produccion.setTotal200(Math.round(produccion.getKg200()*valorLibras));
            }
            if (produccion.getKg100() != null) {
                produccion.setTotal100(Math.round(produccion.getKg100()*valorLibras));
            }
        }
        if(libras && produccion.getLecheAcumulada() != null){
            produccion.setLecheAcumulada(produccion.getLecheAcumulada() * valorLibras);
        }
    }

    /**
     * Binds the fixed columns to record properties by name. tLibras is bound only in pounds mode,
     * and tKilos only in pounds mode when lecheAcumulada is null.
     */
    private void configurarColumnasProduccion(ProduccionLactanciaModelo produccion, boolean libras) {

        if(datoProduccion.getId().toString() != "0"){
            tcLibras.setCellValueFactory(new PropertyValueFactory<>("totalProduccion"));
            tcKilos.setCellValueFactory(new PropertyValueFactory<>("totalProduccion"));
        }
        if(libras) {
            tLibras.setCellValueFactory(new PropertyValueFactory<>("totalProduccion"));
            if(produccion.getLecheAcumulada() == null){
                tKilos.setCellValueFactory(new PropertyValueFactory<>("totalProduccion"));
            }
        }
        tcGrasa.setCellValueFactory(new PropertyValueFactory<>("grasaPorc"));
        tcSolidos.setCellValueFactory(new PropertyValueFactory<>("solidosPorc"));
        tcProteina.setCellValueFactory(new PropertyValueFactory<>("proteinaPorc"));
        tcVrel.setCellValueFactory(new PropertyValueFactory<>("pesasVREL"));
        tcKg305.setCellValueFactory(new PropertyValueFactory<>("total305"));

        tcLb305.setCellValueFactory(new PropertyValueFactory<>("total305"));

        // This runs after the totalProduccion binding above, so for production "0" the Total100
        // property is the one used.
        if("0".equals(datoProduccion.getId().toString())){
            tcLibras.setCellValueFactory(new PropertyValueFactory<>("Total100"));
            tcKilos.setCellValueFactory(new PropertyValueFactory<>("Total100"));
        }

        tcfinLac.setCellValueFactory(new PropertyValueFactory<>("diasLactancia"));
    }
	
    /**
    * Convertir en Libras
    */
    public double calcularLibras(String lista){
		
        // Parses the text and applies the pound factor; for example, "100" gives 220.0. Text that
        // does not parse is logged through guardarError, and 0.0 is returned.
        double resulLibra=0.0;
	DecimalFormat df = new DecimalFormat("#");
	
        try{
            resulLibra = Double.parseDouble(lista)*valorLibras;
        }catch(Exception ex){
            util.guardarError(ex);
        }
        return resulLibra;
    }

    /**
     * Places the days of the last record processed in front of the argument; for example, datoDias
     * "45" and lista " días" give "45 días". Before any query datoDias is "", so the argument
     * comes back unchanged.
     */
    public String diasLactancia(String lista){
		
        String diasLactancias = "";
	
        try{
            diasLactancias  = String.valueOf(datoDias) + lista;
        }catch(Exception ex){
            util.guardarError(ex);
        }
        return diasLactancias;
    }
	
    /**
     * Builds a new report parameter map from the fields set by the last query and sets generar to
     * true.
     */
    private void cargarDatosReporte(){
		
        //Pasando los parametros al reporte
        parametros = new HashMap<>();
        parametros.put("NOMBRE_REPORTE", nombreReporte);
        parametros.put("DESDE", util.convertirFormatoFecha(txtFechaDesde_D));
        parametros.put("HASTA", util.convertirFormatoFecha(txtFechaHasta_H));
        parametros.put("TIPO_MEDIDA", tipoMedida);
        parametros.put("PRODUCCION", nombreReporte);
        parametros.put("FINCA", numeroFinca);

        //Parámetros del filtro usado
        parametros.put("FILTRO", consultaFiltroDescripcionGrupoLote);
        parametros.put("TIPO_FILTRO", tipoGrupoLoteSeleccionados);
        // True only when a lot/group filter is set and is not empty.
        parametros.put("MOSTRAR_FILTRO", consultaFiltroGrupoLote!=null && !consultaFiltroGrupoLote.isEmpty());
		
        generar = true;
    }
	
    /**
     * Generar excel
     */
    @FXML
    private void reporte(ActionEvent event){
		
        try{
            String titulo = "LISTADO DE LACTANCIAS";
		
            String subtitulo = "Listado de lactancias " 
                + cmbProduccion.getSelectionModel().getSelectedItem().getDescripcion();
						
            // Adds a lot line only when a lot description has been chosen.
            subtitulo += consultaFiltroDescripcionGrupoLote == null? "":
                            "\\n Lote: " + consultaFiltroDescripcionGrupoLote;
			
            String nombreReporte = "LISTADO_LACTANCIAS";
			
            List<Columna> nuevaDefinicion = utilColumna.convertirColumna(
                    tablaListadoLactancias.getColumns(), listaColumnas);
			
            // The rows are passed as a new ArrayList, so the export does not work on the table's
            // live item list.
            servicioReporteExcel.generarReporte(event, titulo, subtitulo, nombreReporte, nuevaDefinicion,
                    new ArrayList<>(tablaListadoLactancias.getItems()));
			
        }catch(Exception ex){
            util.guardarError(ex);
        }
    }

    /**
     * Vista previa del PDF
     */
    @FXML
    private void vistaPrevia(ActionEvent event){
		
        try{
            // The report layout is looked up by menu code; if none exists an error is shown and
            // nothing is generated.
            ListaEstandar listaEstandar = servicioListaEstandar.obtenerPorMenu("R521");
			
            if(listaEstandar != null){
                String titulo = "LISTADO DE LACTANCIAS";
				
                String subtitulo = "Listado de lactancias " 
                        + cmbProduccion.getSelectionModel().getSelectedItem().getDescripcion();
										
                subtitulo += consultaFiltroDescripcionGrupoLote == null? "":
                            "\\n Lote: " + consultaFiltroDescripcionGrupoLote;
				
                String nombreReporte = "LISTADO_LACTANCIAS";
				
                // A farm-specific layout, when found, replaces font size, font type, paper size
                // and orientation. The left margin always comes from the standard layout.
                Lista listaFinca = servicioLista.obtenerPorIdLista(EntradaDatos.FINCA, listaEstandar.getId());

                Integer tamanoLetra = listaEstandar.getTamanoLetra();
				
                String tipoLetra = listaEstandar.getTipoLetra();

                String tamanoPapel = listaEstandar.getTamanoPapel();
					
                Boolean orientacionHorizontal = listaEstandar.getOrientacionHorizontal();
					
                Double margenIzq = listaEstandar.getMargenIzquierdo();
					
                if(listaFinca != null){
                    tamanoLetra = listaFinca.getTamanoLetra();
                    tipoLetra = listaFinca.getTipoLetra();
                    tamanoPapel = listaFinca.getTamanoPapel();
                    orientacionHorizontal = listaFinca.getOrientacionHorizontal();
                    margenIzq = listaEstandar.getMargenIzquierdo();
                }
				
                // Header and detail share size and face and differ only in bold. They use the
                // Identity-H encoding with the font file embedded.
                Font fontHeader = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra),
                        "Identity-H", true);
                fontHeader.setBold(true);
					
                Font fontDatail = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra),
                        "Identity-H", true);
                fontDatail.setBold(false);
					
                Page tipoDocumento = Constantes.obtenerTamano(tamanoPapel);

                Page orientacion = Constantes.obtenerOrientacion(orientacionHorizontal, tamanoPapel);
					
                // The margin is converted to pixels and rounded; for example, 1.5 with a factor of
                // 8 gives 12.
                int margenIzquierdo = (int)Math.round(margenIzq * Constantes.pixeles.intValue());

                List<Columna> nuevaDefinicion = utilColumna.convertirColumna(
                    tablaListadoLactancias.getColumns(), listaColumnas);
				
                servicioReporte.generarReporte(titulo, subtitulo, new ArrayList<>(tablaListadoLactancias.getItems()), nuevaDefinicion,
                        nombreReporte, fontHeader, fontDatail, orientacion, tipoDocumento, margenIzquierdo, tipoLetra);
				
            }else{
                modalUtil.mensajeError("Ocurrió un error al buscar la configuración del reporte");
            }
        }catch(Exception ex){
            util.guardarError(ex);
        }
    }
	
    /**
    *  Cerrar la pantalla actual
    */
    @FXML
    public void exitApplication(ActionEvent event){
		
        // Closes the window that owns the clicked control; consuming the event stops further
        // handlers from acting on it.
        Stage actualStage = (Stage) ((Node) (event.getSource())).getScene().getWindow();
        event.consume();
        actualStage.close();
    }
	
    /**
    * Pongo el icono a los botones
    */
    public void mostrarIconos(){
		
        // Each button gets its icon image by file name through util.iconoBoton.
        util.iconoBoton(btnMostrar, "Report.png");
        util.iconoBoton(btnImprimir, "Print.png");
        util.iconoBoton(btnCerrar, "Closed.png");
        util.iconoBoton(btnExcel, "Excel.png");
    }

    /**
     * Returns the field itself; the next run assigns a new list, so a reference held earlier keeps
     * the old records.
     */
    public List<ProduccionLactanciaModelo> getListadoLactancias() {
        return listadoLactancias;
    }

    public void setListadoLactancias(List<ProduccionLactanciaModelo> listadoLactancias) {
        this.listadoLactancias = listadoLactancias;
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

    /**
     * Always 1; it is also the map key used to read the parsed date returned by validarFecha.
     */
    public int getInicioLactancia() {
        return inicioLactancia;
    }

    /**
     * Always 2.2, the factor used for every kilos-to-pounds conversion.
     */
    public double getValorLibras() {
        return valorLibras;
    }

    public String getValorRazas() {
        return valorRazas;
    }

    public void setValorRazas(String valorRazas) {
        this.valorRazas = valorRazas;
    }

    /**
     * 100, 305 or 0 after a query, depending on the selected production.
     */
    public Integer getDia() {
        return Dia;
    }

    public void setDia(Integer Dia) {
        this.Dia = Dia;
    }

    /**
     * The production stored by seleccionaProduccion or convertirLibras; cambiarColumnas and
     * consultarPesasInterno branch on its id.
     */
    public Seleccion getDatoProduccion() {
        return datoProduccion;
    }

    public void setDatoProduccion(Seleccion datoProduccion) {
        this.datoProduccion = datoProduccion;
    }

    public Date getTxtFechaDesde_D() {
        return txtFechaDesde_D;
    }

    public void setTxtFechaDesde_D(Date txtFechaDesde_D) {
        this.txtFechaDesde_D = txtFechaDesde_D;
    }

    public Date getTxtFechaHasta_H() {
        return txtFechaHasta_H;
    }

    public void setTxtFechaHasta_H(Date txtFechaHasta_H) {
        this.txtFechaHasta_H = txtFechaHasta_H;
    }

    public Boolean getPesaExiste() {
        return pesaExiste;
    }

    public void setPesaExiste(Boolean pesaExiste) {
        this.pesaExiste = pesaExiste;
    }

    public Boolean getGrupoExiste() {
        return grupoExiste;
    }

    public void setGrupoExiste(Boolean grupoExiste) {
        this.grupoExiste = grupoExiste;
    }

    /**
     * Id of the last record handled by consultarPesasInterno, or null before any query.
     */
    public Integer getDatoID() {
        return datoID;
    }

    public void setDatoID(Integer datoID) {
        this.datoID = datoID;
    }

    public Integer getDatoNumeroParto() {
        return datoNumeroParto;
    }

    public void setDatoNumeroParto(Integer datoNumeroParto) {
        this.datoNumeroParto = datoNumeroParto;
    }

    public String getDatoDias() {
        return datoDias;
    }

    public void setDatoDias(String datoDias) {
        this.datoDias = datoDias;
    }

    public String getProduccionTipo() {
        return produccionTipo;
    }

    public void setProduccionTipo(String produccionTipo) {
        this.produccionTipo = produccionTipo;
    }

    public String getNombreReporte() {
        return nombreReporte;
    }

    public void setNombreReporte(String nombreReporte) {
        this.nombreReporte = nombreReporte;
    }

    public Integer getNumeroLactancia() {
        return numeroLactancia;
    }

    public void setNumeroLactancia(Integer numeroLactancia) {
        this.numeroLactancia = numeroLactancia;
    }

    public Finca getObjetoFinca() {
        return objetoFinca;
    }

    public void setObjetoFinca(Finca objetoFinca) {
        this.objetoFinca = objetoFinca;
    }

    public Integer getNumeroFinca() {
        return numeroFinca;
    }

    public void setNumeroFinca(Integer numeroFinca) {
        this.numeroFinca = numeroFinca;
    }

    public UtilColumna getUtilColumna() {
        return utilColumna;
    }

    public void setUtilColumna(UtilColumna utilColumna) {
        this.utilColumna = utilColumna;
    }

    public List<Columna> getListaColumnas() {
        return listaColumnas;
    }

    public void setListaColumnas(List<Columna> listaColumnas) {
        this.listaColumnas = listaColumnas;
    }

    public List<InfoColumnaTipos> getListaInfoColumnas() {
        return listaInfoColumnas;
    }

    public void setListaInfoColumnas(List<InfoColumnaTipos> listaInfoColumnas) {
        this.listaInfoColumnas = listaInfoColumnas;
    }

    public List<com.fennemex.vampp.entidad.Columna> getColumnas() {
        return columnas;
    }

    public void setColumnas(List<com.fennemex.vampp.entidad.Columna> columnas) {
        this.columnas = columnas;
    }

    public List<com.fennemex.vampp.entidad.Columna> getTodasColumnas() {
        return todasColumnas;
    }

    public void setTodasColumnas(List<com.fennemex.vampp.entidad.Columna> todasColumnas) {
        this.todasColumnas = todasColumnas;
    }

    /**
     * Becomes true once cargarDatosReporte has filled the parameters.
     */
    public boolean isGenerar() {
        return generar;
    }

    public Reporte getReporte() {
        return reporte;
    }

    public Formato getFormato() {
        return formato;
    }

    /**
     * Empty after initialize until cargarDatosReporte replaces it with the report values.
     */
    public Map<String, Object> getParametros() {
        return parametros;
    }

	/**
	 * The FXML loader replaces this default instance when the view defines a matching fx:id.
	 */
	@FXML
	private TextField txtTotalLac = new TextField();
}
