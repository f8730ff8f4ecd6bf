/*
 * Drives a JavaFX screen that lists cow lactations for the selected farm over a date range,
 * filtered by production type, breed size, lactation number and an optional lot or group filter.
 * initialize wires the controls, loads the production types and builds the table columns from a
 * stored column list. A query runs seleccionaProduccion, validarParámetros and
 * cargarListaLactancias in that order, because each later step reads fields the earlier ones set:
 * datoProduccion, Dia, produccionTipo and the parsed dates. Rows come from servicioParto and are
 * recomputed one by one through vacaUtil. They may be converted to pounds, then copied into
 * generic InfoColumnaTipos rows keyed by column name. The filled table can then be exported to
 * Excel or shown as a print preview using its current columns.
 */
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
import com.fennemex.vampp.util.VentanaUtil;
import com.fennemex.vampp.util.reporte.Formato;
import com.fennemex.vampp.util.reporte.Reporte;
import com.fennemex.vampp.util.reporte.ServicioReporte;
import com.fennemex.vampp.util.reporte.ServicioReporteExcel;

import java.net.URL;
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

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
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

/**
 * Controller for the lactation listing window. Its injected services and utilities must be set
 * before initialize runs, because initialize reads from them at once.
 */
public class ListadoLactanciasControlador implements Initializable
{
    
	/**
	 * Declared but not called by any method in this class.
	 */
	private static final Logger log = LoggerFactory.getLogger(ListadoLactanciasControlador.class);

	/**
	 * Supplies the production-type choices through listarSeleccion; each choice is a Seleccion
	 * whose id selects the mode used throughout the class.
	 */
	@Inject
	private TipoProduccion servicioProduccion;
	
	@Inject
	private Util util;

	@Inject
	private ModalUtil modalUtil;
	
	@Inject
	private VentanaUtil ventanaUtil;
	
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
	/**
	 * Looks up the three species parameters that initialize passes on to every lactation
	 * calculation.
	 */
	@Inject
	private ServicioEspecieParametros servicioEspecieParametros;
	/**
	 * Raw production choices; cargarComboProduccion wraps them in listaProduccion, so they must be
	 * loaded before that call.
	 */
	private List<Seleccion> producciones;

	/* VARIABLES GLOBALES */
	private List<ProduccionLactanciaModelo> listadoLactancias;	
	/**
	 * Lot-or-group flag passed to the query; initialize sets it to true, and the lot selection
	 * window may replace it.
	 */
	public Boolean tipoGrupoLoteSeleccionados = false;
	/**
	 * Only passed on as the TIPO_MEDIDA report parameter; nothing in this class assigns it.
	 */
	public String tipoMedida = "";
	/**
	 * Query filter built by the lot selection window; null means no lot or group filter. It also
	 * decides MOSTRAR_FILTRO in the report parameters.
	 */
	public String consultaFiltroGrupoLote  = "";
	/**
	 * Readable form of the filter, appended to report subtitles when it is not null.
	 */
	public String consultaFiltroDescripcionGrupoLote;
	/**
	 * Exposed only through getInicioLactancia.
	 */
	private final int inicioLactancia = 1;
	/**
	 * Kilograms-to-pounds factor. For example, 1000 kg becomes 2200 lb.
	 */
	private final double valorLibras = 2.2;
	/**
	 * Breed size sent to the query: "" for all, "Grande" or "Pequeña", set by validarParámetros
	 * from the size radios.
	 */
	public String valorRazas = "";
	/**
	 * "Una" or "Todas", set from the lactation radios; numeroLactancia travels with it.
	 */
	public String valorLactancia = "";	
	/**
	 * Day window of the chosen production: 100, 305, or 0 for finished or ongoing lactations.
	 * cargarListaLactancias uses it to choose which total fills the milk column.
	 */
	public Integer Dia = 0;
	/**
	 * Production choice the current query uses. cambiarColumnas and consultarPesas compare its id
	 * as a string with "0" to "3", so it must be set before either runs.
	 */
	private Seleccion datoProduccion;
	/**
	 * Parsed start date for the query and the report. It stays null until validarParámetros runs.
	 */
	private Date  txtFechaDesde_D;
	/**
	 * Parsed end date, filled at the same step as the start date.
	 */
	private Date txtFechaHasta_H;
	private Boolean pesaExiste; 
	private Boolean grupoExiste;
	/**
	 * These three hold values from the last row that consultarPesas processed, not from any
	 * selected row.
	 */
	private Integer datoID = null;
	private Integer datoNumeroParto = 0;
	/**
	 * Read by diasLactancia as a prefix.
	 */
	private String datoDias = "";	
	/**
	 * Production code sent to the query: "" for the 100 and 305 day modes, "T" for finished, "EC"
	 * for ongoing.
	 */
	private String produccionTipo = "";	
	/**
	 * Readable production name, such as "305 Días", used by cargarDatosReporte.
	 */
	private String nombreReporte = "";
	/**
	 * Lactation number sent to the query: the spinner value when "Una" is selected, 0 for all.
	 */
	private Integer numeroLactancia = 0;
	private Finca objetoFinca;
	private Integer numeroFinca;
	/**
	 * Converts column definitions into table columns and back. initialize creates it just before
	 * establecerColumnas, which needs it.
	 */
	private UtilColumna utilColumna;
	/**
	 * Column definitions matching the columns shown in the table; the exports pair them with the
	 * table's live columns.
	 */
	private List<Columna> listaColumnas; 
	/**
	 * One generic row per listed lactation, keyed by column name; it is the table's item source.
	 */
	private List<InfoColumnaTipos> listaInfoColumnas;
	/**
	 * Subset of todasColumnas chosen for the current production mode.
	 */
	private List<com.fennemex.vampp.entidad.Columna> columnas;
	/**
	 * Every column stored for this listing. cambiarColumnas edits the milk header on these same
	 * entities, so the edit stays for later queries.
	 */
	private List<com.fennemex.vampp.entidad.Columna> todasColumnas;

	/* CONTROLES */
	@FXML
	private ComboBox<Seleccion> cmbProduccion;
	/**
	 * Observable copy of producciones that backs the combo items.
	 */
	private ObservableList<Seleccion> listaProduccion;
	@FXML
	public ObservableList<ProduccionLactanciaModelo> listaLactancias;
	@FXML
	private Button btnMostrar = new Button();
	@FXML
	private Button btnImprimir = new Button(); 
	@FXML
	private Button btnCerrar = new Button();
	@FXML
	private Button btnExcel = new Button();
	@FXML
	private Spinner<Integer> spinnerLactancia = new Spinner<Integer>();
	@FXML
	private CheckBox chkLoteGrupo = new CheckBox();
	/**
	 * Groups that make each radio set mutually exclusive: L for lactation count, M for unit and G
	 * for breed size.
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
	/**
	 * Rows are InfoColumnaTipos, not lactation models, so every value shown must be set by name in
	 * cargarListaLactancias.
	 */
	@FXML
	private TableView<InfoColumnaTipos> tablaListadoLactancias = new TableView<>();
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
	 * tLibras and tKilos are hidden in initialize; convertirLibras only changes their cell value
	 * factories.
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
	 * Shows the count of listed lactations after each query.
	 */
	@FXML
	private TextField txtTotalLac = new TextField();
	
	/**
	 * Set to true only by cargarDatosReporte and exposed through isGenerar.
	 */
	private boolean generar;
	private Reporte reporte;
	private Formato formato;
	/**
	 * Report parameters. initialize creates an empty map, and cargarDatosReporte replaces it with
	 * a filled one.
	 */
	private Map<String, Object> parametros;
	/**
	 * One decimal place at most for the percentages, dropping a zero decimal. For example, 3.46
	 * formats as "3.5" and 4.0 as "4".
	 */
	private static DecimalFormat df = new DecimalFormat("0.#");

    /**
     * Species parameters fetched by code for the selected farm's species and passed unchanged to
     * vacaUtil for each row.
     */
    private EspecieParametros IPPPL;

    private EspecieParametros INTP;

    private EspecieParametros IUPSL;
	
	/**
	 * Setup order matters. The species and farm come from EntradaDatos.FINCA_SELECCIONADA. The
	 * combo converter and items need producciones first. The combo selection needs its items
	 * loaded. utilColumna must exist before establecerColumnas.
	 */
	@Override
	public void initialize(URL url, ResourceBundle rb) 
	{
			// Setting icons first means the buttons show them even if a later step fails.
			mostrarIconos();
			Integer idEspecie = EntradaDatos.FINCA_SELECCIONADA.getIdEspecie();
			 this.numeroFinca = EntradaDatos.FINCA_SELECCIONADA.getNumero();
			// The three lookups use the "Productivo" type with the species id, one code each.
			this.IPPPL = this.servicioEspecieParametros.obtenerTipoEspecieCodigo("Productivo",idEspecie,"IPPPL");
            this.INTP = this.servicioEspecieParametros.obtenerTipoEspecieCodigo("Productivo",idEspecie,"INTP");
            this.IUPSL = this.servicioEspecieParametros.obtenerTipoEspecieCodigo("Productivo",idEspecie,"IUPSL");
			 cargarFechas();
			 txtFechaDesde.requestFocus();
			 // Starts with an empty parameter map so getParametros has something to return before
			 // a report is prepared.
			 parametros = new HashMap<>(); 
			 generar = false;
			 
			 // Cargar combo producción	
			 producciones = servicioProduccion.listarSeleccion();
	         cmbProduccion.setCellFactory(lista -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
			 cmbProduccion.setConverter(new ObservableListStringConverter<Seleccion>(listaProduccion, Seleccion::getDescripcion));
			 
			 // Print and Excel stay disabled until a successful query in
			 // consultarListadoLactancias turns them on.
			 btnImprimir.setDisable(true);
			 btnExcel.setDisable(true);
			 // The spinner is only shown when "Una" is chosen; see seleccionRadioLactancia.
			 spinnerLactancia.setVisible(false);
			 tKilos.setVisible(false);
			 tLibras.setVisible(false);
			 
			 // Radios Lactancia
			 rbTodas.setToggleGroup(groupRadiosL);
			 rbTodas.setSelected(true);
			 rbUna.setToggleGroup(groupRadiosL);
			 
			 // Radios Medida
			 rbLibras.setToggleGroup(groupRadiosM);	
			 // Kilograms are the default unit, so the pound column starts hidden and the kilogram
			 // column visible.
			 tcLibras.setVisible(false);			 			 
			 rbKilos.setToggleGroup(groupRadiosM);
			 tcKilos.setVisible(true);
			 rbKilos.setSelected(true);
			 
			 // Radios Grande
			rbTodasGR.setToggleGroup(groupRadiosG);
			rbTodasGR.setSelected(true);
			rbGrande.setToggleGroup(groupRadiosG);
			rbPequeña.setToggleGroup(groupRadiosG);

             cargarComboProduccion();
             cargarFechasDia();
             cargarSppiner();  
             // Adds the checkbox listener that opens the lot selection window; the filter begins
             // empty.
             mostrarGrupoLotes();
             consultaFiltroGrupoLote = null;
 		     // Group or lot flag starts as true before any selection is made.
 		     this.tipoGrupoLoteSeleccionados = true;
			 // Preselects the third production choice in the order listarSeleccion returned it.
			 cmbProduccion.getSelectionModel().select(2);
		 	 listaColumnas = new ArrayList<>();
		 	 listaInfoColumnas = new ArrayList<>();			 
			 utilColumna = new UtilColumna(ventanaUtil);  
			 establecerColumnas();
	}
	@PostConstruct
	public void init()
	{		
	}
	
	

	
	/**
	 * Builds the first table layout from every column stored under list id 112. The preferred
	 * width is the sum of each column's ancho times Constantes.pixeles. For example, widths 5 and
	 * 10 give 15 * pixeles.
	 */
	public void establecerColumnas()
    {       
        // This id is the fixed column list for this listing.
        todasColumnas = this.servicioColumna.obtenerPorIdLista(112);
        listaColumnas = new ArrayList<>();
        listaColumnas = this.util.crearColumnasTabla(todasColumnas);
        double tamanoTabla = 0;
        tamanoTabla = todasColumnas.stream().mapToDouble(c -> c.getAncho() * Constantes.pixeles).sum();
        // The columns are appended, so this is meant to run once, from initialize; later changes
        // go through cambiarColumnas, which clears the table first.
        tablaListadoLactancias.getColumns().addAll(utilColumna.convertirTableColumns(this.listaColumnas));
        tablaListadoLactancias.setPrefWidth(tamanoTabla);        
    }
	
	/**
	 * Rebuilds the visible columns for the current production choice, keeping the stored order of
	 * todasColumnas. It needs datoProduccion, so seleccionaProduccion must run first.
	 */
	public void cambiarColumnas()
    {
        listaColumnas = new ArrayList<>();        
        columnas = new ArrayList<>();        
        for(int nCol = 0; nCol < todasColumnas.size(); nCol++)
        {
            com.fennemex.vampp.entidad.Columna actualColumna = todasColumnas.get(nCol);
            
            // The milk column's header follows the unit radios. If neither radio is selected, the
            // header keeps its last text.
            if(actualColumna.getNombre().equals("lecheKg"))
            {
                if (this.rbKilos.isSelected())
                {
                    actualColumna.setEncabezado("Leche (Kg)");
                }
                else if (this.rbLibras.isSelected())
                {
                	actualColumna.setEncabezado("Leche (Lb)");                    
                }
                
            }
            
            // These eight columns appear in every mode.
            if(actualColumna.getNombre().equals("vaca")||
               actualColumna.getNombre().equals("nombre")||
               actualColumna.getNombre().equals("lac")||
               actualColumna.getNombre().equals("parto")||
               actualColumna.getNombre().equals("grasaPorc")||
               actualColumna.getNombre().equals("solidosPorc")||
               actualColumna.getNombre().equals("proteinaPorc")||
               actualColumna.getNombre().equals("vrel")
              )
            {
                 columnas.add(actualColumna);
            }
             
            // Mode columns, keyed by production id. Id 0 adds milk. Id 1 adds kg305 and dias. Id 2
            // adds milk, kg305 and dias. Id 3 adds milk and dias. For example, mode 1 shows ten
            // columns: the eight shared ones plus kg305 and dias.
            if(datoProduccion.getId().toString().equals("0") && actualColumna.getNombre().equals("lecheKg"))
             {
                 columnas.add(actualColumna);
             }
            if (datoProduccion.getId().toString().equals("1") && (actualColumna.getNombre().equals("kg305")||actualColumna.getNombre().equals("dias")))            
            {
            	columnas.add(actualColumna);
            }
            if (datoProduccion.getId().toString().equals("2") && (actualColumna.getNombre().equals("lecheKg")||actualColumna.getNombre().equals("kg305")||actualColumna.getNombre().equals("dias")))            
            {
            	columnas.add(actualColumna);
            }
            if (datoProduccion.getId().toString().equals("3") && (actualColumna.getNombre().equals("lecheKg")||actualColumna.getNombre().equals("dias")))            
            {
            	columnas.add(actualColumna);
            }
        }

        listaColumnas = this.util.crearColumnasTabla(columnas);
        double tamanoTabla = 0;
        // The width formula matches establecerColumnas, plus Constantes.anchoScroll so the
        // vertical scrollbar does not cover a column.
        tamanoTabla = columnas.stream().mapToDouble(c -> c.getAncho()* Constantes.pixeles).sum();
        
       
        // Clearing first stops the new columns from being added after the old ones.
        tablaListadoLactancias.getColumns().clear();
        tablaListadoLactancias.getColumns().addAll(utilColumna.convertirTableColumns(this.listaColumnas));
        tablaListadoLactancias.setPrefWidth(tamanoTabla+ Constantes.anchoScroll);
    }
	
	/**
	 * Fills the combo from producciones. Selecting an entry by index only works after this call.
	 */
	public void cargarComboProduccion()
	{
		listaProduccion = FXCollections.observableArrayList(this.producciones);
		cmbProduccion.setItems(listaProduccion);
	}	 
	
	 /**
	  * Default range is the one year ending on EntradaDatos.VALOR_FECHA. For example, an end date
	  * of 31/12 gives a start date 365 days earlier, written as dd/MM/yyyy.
	  */
	 public void cargarFechas()
	 {	 
		 Date fechaFin =  EntradaDatos.VALOR_FECHA;
		 txtFechaHasta.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaFin));
		 Date fechaRestada = util.sumarRestarDias(fechaFin, -365);
		 txtFechaDesde.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaRestada));
	 }
	 
	 
	 /**
	  * Query entry point. It checks that both date fields have text and that a production is
	  * chosen, then runs the pipeline. The focus listeners clear badly formed dates, so those fail
	  * here as empty fields.
	  */
	 @FXML
		public void consultarListadoLactancias()
		{
			Seleccion validarProduccion = (Seleccion) cmbProduccion.getValue();
				
			if (txtFechaDesde.getText() == null 
				|| txtFechaDesde.getText().isEmpty()
				|| txtFechaHasta.getText() == null
				|| txtFechaHasta.getText().isEmpty())
		        {
		             this.modalUtil.mensajeError("Digite una fecha con el formato(día/mes/año, dd/mm/yyyy).");
		        }
			else
				{
					if (validarProduccion == null)
				        {
				            modalUtil.mensajeError("Seleccione un tipo de producción.");
				            cmbProduccion.requestFocus();
				        }	
					else if (validarProduccion != null)				      			
						{			
							// Order matters: seleccionaProduccion sets datoProduccion and Dia,
							// validarParámetros then rebuilds the columns and reads the filters,
							// and cargarListaLactancias queries with all of them.
							seleccionaProduccion();
							validarParámetros();
							cargarListaLactancias();
							btnImprimir.setDisable(false);
							btnExcel.setDisable(false);   
						}
				 }	
		}
	 
	 /**
	  * Moves the screen state into query fields: it rebuilds the columns, maps the size and
	  * lactation radios to strings, and parses both date fields with util.convertirStringADate.
	  */
	 @FXML
	 public void validarParámetros()
	 {
	    	cambiarColumnas();		
		// If no size radio were selected, valorRazas would keep its previous value.
		if (rbTodasGR.isSelected())
		{
			this.valorRazas = "";	
		}
        else if (rbGrande.isSelected())
        {
        	this.valorRazas = "Grande";
        }
        else if (rbPequeña.isSelected())
        {
        	this.valorRazas = "Pequeña";	
        }
        
        if (rbUna.isSelected())
        {			
			this.valorLactancia = "Una";
			// Takes the spinner value, which its value factory keeps between 1 and 20.
			this.numeroLactancia = spinnerLactancia.getValue(); 
		}
		 
		 if (rbTodas.isSelected())
		 {
				this.valorLactancia = "Todas";
				this.numeroLactancia = 0; 
		 
		 }	
		// Dates are parsed only here, so the query and the report parameters use the text as it
		// was at the last query.
		this.txtFechaDesde_D = this.util.convertirStringADate(this.txtFechaDesde.getText());	
	    this.txtFechaHasta_H = this.util.convertirStringADate(this.txtFechaHasta.getText());
	    
		 
	 }
	 
	 /**
	  * Maps the chosen production to the query settings. Ids are compared as strings: "0" gives
	  * Dia 100, "1" gives Dia 305, and "2" and "3" give Dia 0 with codes "T" and "EC". Any other
	  * id leaves the previous settings in place.
	  */
	 @FXML   
	 public void seleccionaProduccion()	   
		{	   	   
		   this.datoProduccion = (Seleccion) this.cmbProduccion.getValue();
		   
		   if(this.datoProduccion.getId().toString().equals("0"))	       
		   {	     
			   this.Dia = 100;
			   this.produccionTipo = "";
			   this.nombreReporte = "100 Días";
		   }
		   else if(this.datoProduccion.getId().toString().equals("1"))	       
		   {        
			   this.Dia = 305;
			   this.produccionTipo = "";
			   this.nombreReporte = "305 Días";        
			}
			else if(this.datoProduccion.getId().toString().equals("2"))	       
			{
				this.Dia = 0;
				this.produccionTipo ="T";
				this.nombreReporte = "Terminadas";       
		   }
		   else if(this.datoProduccion.getId().toString().equals("3"))	       
		   {
			   this.Dia = 0;
			   this.produccionTipo = "EC";
			   this.nombreReporte = "En Curso";   
		   }
		   
	   }

	 
	  /**
	   * Shows the lactation spinner only while "Una" is selected.
	   */
	  @FXML
	    public void seleccionRadioLactancia(ActionEvent event)
	    {			
			if(rbUna.isSelected())
			{
				this.spinnerLactancia.setVisible(true);    
			}
			
			if(rbTodas.isSelected())
			{			
				this.spinnerLactancia.setVisible(false);
			}
		 }	    
	    
	    /**
	     * Adds a listener to the lot/group checkbox. Checking it opens the lot selection window
	     * and passes a consumer under the key "consumer". Whatever that consumer receives
	     * overwrites the group flag, the filter and its description. Unchecking clears the filter
	     * and the description but leaves the flag as it was.
	     */
	    public void mostrarGrupoLotes()
	    {
			chkLoteGrupo.selectedProperty().addListener((ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean nuevoValor) -> 
	        {	
	            if (chkLoteGrupo.isSelected())
	            {
	                try
	                {
	                    // Passed to the selection window, which sends the chosen lot or group back
	                    // through it; this avoids a direct reference between the two controllers.
	                    Consumer<SeleccionarLotesModelo> prontasParirGL = (SeleccionarLotesModelo registro) -> 
	                    {
	                    	
	                        tipoGrupoLoteSeleccionados = registro.tipoGrupoLote;
	                        consultaFiltroGrupoLote = registro.filtroConsulta;
	                         
	                        consultaFiltroDescripcionGrupoLote = registro.filtroConsultaDescripcion;
	                        
	                    };

	                    Map<String, Object> parametros = new HashMap<>();
	                    parametros.put("consumer", prontasParirGL);
	                    ventanaUtil.mostrar("Selección de lotes o grupos", SeleccionarLoteControlador.class, parametros);
	                    
	                }
	                catch (Exception ex)
	                {
	                    ex.printStackTrace();
	                    modalUtil.mensajeError("Ocurrió al mostrar Selección de lotes o grupos", ex);	                    
	                    Map<String, String> variables = new HashMap<>();
	                    Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {try {variables.put(campo.getName(), String.valueOf(campo.get(this)));}catch(Exception ig){}});
	                    
	                    ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, 
	                    new HashMap<String, Object>() {{put("EXCEPCION", ex); put("VARIABLES", variables);}});
	                    
	                }
	            }
	            else
	            {
	                consultaFiltroGrupoLote = null;
	                consultaFiltroDescripcionGrupoLote = null;
	            }
	                
	        });
			
		}
	    
	    /**
	     * Adds focus-loss checks to both date fields. Non-empty text is checked with
	     * util.validarFecha: a result with key 1 is valid and is rewritten as dd/MM/yyyy.
	     * Otherwise the field is cleared without a message. A valid date is then compared with
	     * EntradaDatos.FECHA_LACTANCIAS. If compararFechas returns zero or less, an error is shown
	     * and the field is cleared.
	     */
	    @FXML
	 	public void cargarFechasDia()
	   {

	    	txtFechaDesde.focusedProperty().addListener(new ChangeListener<Boolean>()
	        {
	            @Override
	            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor)
	            {
	                // Runs only when focus is lost (focusValor false). Empty text is left for
	                // consultarListadoLactancias to report.
	                if (!focusValor && txtFechaDesde.getText() != null && !txtFechaDesde.getText().isEmpty())
	                {
	                	Map<Integer, Date> mapFecha = util.validarFecha(txtFechaDesde.getText());
	                    if (mapFecha.containsKey(1))
	                    {
	                    	txtFechaDesde.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));

	                        Date fechaDesde = util.convertirStringADate(txtFechaDesde.getText());
	                        String fechaFin = EntradaDatos.FECHA_LACTANCIAS;
	                        Date fechaComparar = util.convertirStringADate(fechaFin);
	                        Integer mapFechaUltima = util.compararFechas(fechaDesde, fechaComparar);

	                        // A comparison result of zero rejects the date as well, not only a
	                        // negative one.
	                        if (mapFechaUltima == 0 || mapFechaUltima < 0)
	                        {
	                            modalUtil.mensajeError("No se permite ingresar fechas anteriores al " + fechaFin);
	                            txtFechaDesde.clear();
	                            txtFechaDesde.focusedProperty();
	                        }
	                        
	                    }
	                    else
	                    {
	                    	txtFechaDesde.clear();
	                    }
	                }
	            }
	        });
	    	
	    	txtFechaHasta.focusedProperty().addListener(new ChangeListener<Boolean>()
	        {
	            @Override
	            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor)
	            {
	                // Same rules as the start-date listener, applied to the end date.
	                if (!focusValor && txtFechaHasta.getText() != null && !txtFechaHasta.getText().isEmpty())
	                {
	                	Map<Integer, Date> mapFecha = util.validarFecha(txtFechaHasta.getText());
	                    if (mapFecha.containsKey(1))
	                    {
	                    	txtFechaHasta.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));

	                        Date fechaHasta = util.convertirStringADate(txtFechaHasta.getText());
	                        String fechaFin = EntradaDatos.FECHA_LACTANCIAS;
	                        Date fechaComparar = util.convertirStringADate(fechaFin);
	                        Integer mapFechaUltima = util.compararFechas(fechaHasta, fechaComparar);

	                        if (mapFechaUltima == 0 || mapFechaUltima < 0)
	                        {
	                            modalUtil.mensajeError("No se permite ingresar fechas anteriores al " + fechaFin);
	                            txtFechaHasta.clear();
	                            txtFechaHasta.focusedProperty();
	                        }
	                    }
	                    else
	                    {
	                    	txtFechaHasta.clear();
	                    }
	                }
	            }
	        });	    			
	   }
	    
	  
	    /**
	     * Lactation numbers run from 1 to 20 and start at 1.
	     */
	    public void cargarSppiner()
		{
			SpinnerValueFactory<Integer> valueFactory =
	            new SpinnerValueFactory.IntegerSpinnerValueFactory(1, 20, 1);
			            
	    	spinnerLactancia.setValueFactory(valueFactory); 
	    
		}
	    	    	   

		/**
		 * Runs the query through consultarPesas, writes the row count, and turns each model into
		 * an InfoColumnaTipos row. Each row's keys match the column names that cambiarColumnas
		 * picks. A value set under a hidden column's name, such as kg305 in mode 0, is simply not
		 * shown.
		 */
		@FXML
		public void cargarListaLactancias()
		{
			this.listadoLactancias = new ArrayList<>(); 
			consultarPesas();
			this.listaLactancias = FXCollections.observableArrayList(this.listadoLactancias);
			Integer total = this.listaLactancias.size();
			this.txtTotalLac.setText(total.toString());
			this.listaInfoColumnas = new ArrayList<>();			
			for (ProduccionLactanciaModelo p: this.listaLactancias)
			{
				InfoColumnaTipos infoColumna = new InfoColumnaTipos();
				infoColumna.setearCampo("vaca", p.getCodigo());
				infoColumna.setearCampo("nombre", p.getNombre());
				infoColumna.setearCampo("lac", p.getNumeroPartos());
				infoColumna.setearCampo("parto", p.getFechaParto());
				// The milk value follows Dia. With 100 it shows total100, with 305 it shows
				// total305, and otherwise totalProduccion. Each value is already in pounds if
				// convertirLibras converted it.
				infoColumna.setearCampo("lecheKg", this.Dia == 100 ? p.getTotal100() : this.Dia == 305 ? p.getTotal305() : p.getTotalProduccion());
				infoColumna.setearCampo("dias", p.getDiasLactancia());
				// Null percentages are left unset instead of being formatted, so those cells stay
				// empty.
				if (p.getGrasaPorc() != null)
				{
					infoColumna.setearCampo("grasaPorc", this.df.format(p.getGrasaPorc()));
				}			
				if (p.getSolidosPorc() != null)
				{
					infoColumna.setearCampo("solidosPorc", this.df.format(p.getSolidosPorc())); 
				}			
				if (p.getProteinaPorc() != null)
				{
					infoColumna.setearCampo("proteinaPorc", this.df.format(p.getProteinaPorc()));
				} 
				infoColumna.setearCampo("vrel", p.getPesasVREL());
				infoColumna.setearCampo("kg305", p.getTotal305());
				
				this.listaInfoColumnas.add(infoColumna);
			}
			this.tablaListadoLactancias.setItems(FXCollections.observableArrayList(this.listaInfoColumnas));
		}	
		
		/**
		 * Queries servicioParto with every filter field, then recomputes each row through vacaUtil
		 * with the three species parameters. A result is kept only when it is not null and has no
		 * error. Mode 0 also needs kg100, and mode 1 needs kg305. Other modes keep every good
		 * result. Each kept row passes through convertirLibras first.
		 */
		@FXML
		public void consultarPesas()
		{
			List<ProduccionLactanciaModelo> listado = this.servicioParto.consultarVacasyVacasParto(this.Dia, this.valorRazas, 
					                                       this.produccionTipo, this.valorLactancia, this.numeroLactancia, this.tipoGrupoLoteSeleccionados, this.consultaFiltroGrupoLote,
					                                       EntradaDatos.FINCA, this.txtFechaDesde_D,this.txtFechaHasta_H);
			for(ProduccionLactanciaModelo dato : listado)
			{		
				ProduccionLactanciaModelo entidad = new ProduccionLactanciaModelo();
				// These fields are overwritten on every pass, so after the loop they describe the
				// last row returned.
				this.datoID = dato.getId();
				this.datoNumeroParto = dato.getNumeroPartos();
				this.datoDias = String.valueOf(dato.getDias());
				VacaModelo vacaModelo = new VacaModelo();
				vacaModelo.setIdAnimal(dato.getId());
				vacaModelo.setCodigo(dato.getCodigo());
				vacaModelo.setNombre(dato.getNombre());
				vacaModelo.setNumeroPartos(dato.getNumeroPartos());
				vacaModelo.setFechaSalida(dato.getFechaSalida());
				PartoModelo partoModelo = new PartoModelo();
				partoModelo.setFecha(dato.getFechaParto());
				partoModelo.setNumero(dato.getNumeroPartos());
				partoModelo.setIdAnimal(dato.getId());
				partoModelo.setSecadoFecha(dato.getFechaSecado());
				partoModelo.setSalidaFecha(dato.getFechaSalida());
			
				// Mode 3 takes a separate branch but makes the same calculation call and the same
				// null/error check as the others.
				if (!this.datoProduccion.getId().toString().equals("3"))
				{
					entidad = this.vacaUtil.obtenerProduccionTotalLactancia(vacaModelo, partoModelo,this.IPPPL, this.INTP, this.IUPSL);
					
					
					if (entidad != null && entidad.getError() == null)
					{

						// For id 0 only this check can add the row: the id 1 test fails and the
						// else-if excludes "0", so no row is added twice.
						if (this.datoProduccion.getId().toString().equals("0") && entidad.getKg100() != null)
						{
							convertirLibras(entidad);
							this.listadoLactancias.add(entidad);
						}
						

						if (this.datoProduccion.getId().toString().equals("1"))
						{
							if (entidad.getKg305() != null)
							{
								convertirLibras(entidad);
								this.listadoLactancias.add(entidad);
							}
							
						} 					
						else if (!this.datoProduccion.getId().toString().equals("0") && !this.datoProduccion.getId().toString().equals("1"))
						{   
							convertirLibras(entidad);
							this.listadoLactancias.add(entidad);
						}				 
					}
				} 					
				else if (this.datoProduccion.getId().toString().equals("3"))					
				{
					entidad = this.vacaUtil.obtenerProduccionTotalLactancia(vacaModelo, partoModelo,this.IPPPL, this.INTP, this.IUPSL);
					if (entidad != null && entidad.getError() == null)
					{    
						convertirLibras(entidad);
						this.listadoLactancias.add(entidad);
					}
					
				}
			}
				
			}	

		/**
		 * Converts one row's totals to pounds when the pound radio is selected, rounding each to a
		 * whole number. For example, kg305 of 1234.5 gives total305 = round(2715.9) = 2716. With
		 * kilograms selected the totals are left as vacaUtil set them. It also resets the cell
		 * value factories of the FXML columns on every call, so it runs once per kept row.
		 */
		@FXML   
		 public void convertirLibras(ProduccionLactanciaModelo produccion)	   
		{			
	    	// Reads the combo again, so it reflects the combo's current selection, not a value
	    	// saved earlier.
	    	this.datoProduccion = (Seleccion) this.cmbProduccion.getValue();
	    	
	        if (this.rbLibras.isSelected() )
	        {
	        	// Each total is converted only when its kilogram source exists, so a missing
	        	// source leaves that total untouched.
	        	if (produccion.getTotalLeche() != null) 
	        	{
	        		produccion.setTotalProduccion(Math.round(produccion.getTotalLeche().doubleValue() * this.valorLibras)); 
	        	}
	        	if (produccion.getKg305() != null)
	        	{
	        		produccion.setTotal305(Math.round(produccion.getKg305().doubleValue() * this.valorLibras)); 
	        	}
	        	if (produccion.getKg200() != null)
	        	{
	        		produccion.setTotal200(Math.round(produccion.getKg200().doubleValue() * this.valorLibras)); 
	        	}
	        	if (produccion.getKg100() != null)
	        	{
	        		produccion.setTotal100(Math.round(produccion.getKg100().doubleValue() * this.valorLibras)); 
	        	}
	        }
	       // Outside mode 0, both unit columns read totalProduccion. In mode 0 both are pointed at
	       // Total100 further down.
	       if (!this.datoProduccion.getId().toString().equals("0"))	       
	          {   
	           this.tcLibras.setCellValueFactory(new PropertyValueFactory<>("totalProduccion")); 
	           this.tcKilos.setCellValueFactory(new PropertyValueFactory<>("totalProduccion"));
	          }
	       
	       if (this.rbLibras.isSelected())	  	       
	       {
	    	   this.tLibras.setCellValueFactory(new PropertyValueFactory<>("totalProduccion"));
	    	   // Accumulated milk is scaled without rounding. For example, 10.5 becomes 23.1.
	    	   if (produccion.getLecheAcumulada() != null)
	    	   {
	    		   produccion.setLecheAcumulada(produccion.getLecheAcumulada() * this.valorLibras);
	    	   }
	    	   else 
	    	   {
	    		   this.tKilos.setCellValueFactory(new PropertyValueFactory<>("totalProduccion"));
	    	   }
			}			
	 								
		    this.tcGrasa.setCellValueFactory(new PropertyValueFactory<>("grasaPorc"));
	    	this.tcSolidos.setCellValueFactory(new PropertyValueFactory<>("solidosPorc"));
	        this.tcProteina.setCellValueFactory(new PropertyValueFactory<>("proteinaPorc"));
		    this.tcVrel.setCellValueFactory(new PropertyValueFactory<>("pesasVREL"));
			this.tcKg305.setCellValueFactory(new PropertyValueFactory<>("total305"));
			this.tcLb305.setCellValueFactory(new PropertyValueFactory<>("total305"));
			
			if (this.datoProduccion.getId().toString().equals("0"))	       
	         {   
				this.tcLibras.setCellValueFactory(new PropertyValueFactory<>("Total100"));
				this.tcKilos.setCellValueFactory(new PropertyValueFactory<>("Total100"));
	         }		
				 		
			this.tcfinLac.setCellValueFactory(new PropertyValueFactory<>("diasLactancia"));	         
			
		}	
		
		
		/**
		 * Parses a numeric string and scales it to pounds. For example, "10" returns 22.0. If
		 * parsing fails, including on null, it shows an error and the email window, and returns
		 * 0.0.
		 */
		public double calcularLibras(String lista)	   
		{			
		    double resulLibra = 0.0;	    		
			DecimalFormat formatoLibras = new DecimalFormat("#");	  
			
			try
		    {
		
		        resulLibra = Double.parseDouble(lista) * this.valorLibras;
		    	
		    }		    
		    catch (Exception ex)
		    {
		        ex.printStackTrace();
		        this.modalUtil.mensajeError("Ocurrió un error al calcular las libras");
		        
		        Map<String, String> variables = new HashMap<>();
                Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {try {variables.put(campo.getName(), String.valueOf(campo.get(this)));}catch(Exception ig){}});
                
                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, 
                new HashMap<String, Object>() {{put("EXCEPCION", ex); put("VARIABLES", variables);}});
		     }
			return resulLibra;	
		}	
		
		/**
		 * Puts datoDias (the last row's days from consultarPesas) in front of the given text. For
		 * example, datoDias "120" and " T" give "120 T". Before any query, datoDias is "", so the
		 * text comes back unchanged.
		 */
		public String diasLactancia(String lista)	   
		{			
			String diasLactancias="";
		    
			
			try
		    {
		    	diasLactancias = String.valueOf(this.datoDias) + lista;
		    
		    	
		    }
		    
		    catch (Exception ex)
		    {
		        ex.printStackTrace();
		        this.modalUtil.mensajeError("Ocurrió un error al concatenar los días y su fin de lactancia");
		        
		        Map<String, String> variables = new HashMap<>();
                Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {try {variables.put(campo.getName(), String.valueOf(campo.get(this)));}catch(Exception ig){}});
                
                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, 
                new HashMap<String, Object>() {{put("EXCEPCION", ex); put("VARIABLES", variables);}});
		     }
			return diasLactancias;
		   
			
		}	
		  /****************************************************************************************
		   * Carga los parámetros del reporte
		   ***************************************************************************************/
		  private void cargarDatosReporte()
		  {
		      // A fresh map means no parameter from an earlier call is left over.
		      parametros = new HashMap<>();
		      parametros.put("NOMBRE_REPORTE", nombreReporte);	      
		      parametros.put("DESDE", this.util.convertirFormatoFecha(txtFechaDesde_D));
		      parametros.put("HASTA", this.util.convertirFormatoFecha(txtFechaHasta_H));
		      parametros.put("TIPO_MEDIDA", tipoMedida);	      
		      // NOMBRE_REPORTE and PRODUCCION both carry the production name from
		      // seleccionaProduccion.
		      parametros.put("PRODUCCION", nombreReporte);
		      parametros.put("FINCA", numeroFinca);
		      parametros.put("FILTRO", consultaFiltroDescripcionGrupoLote);
		      parametros.put("TIPO_FILTRO", tipoGrupoLoteSeleccionados);
		      // The filter is shown only when one exists and is not empty.
		      parametros.put("MOSTRAR_FILTRO", consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty());
		      
		    generar = true;
		  }
		  
		  /**
		   * Exports the table as it is now to Excel. The column definitions come from pairing the
		   * live table columns with listaColumnas, and the rows are copied into a new list. Any
		   * failure, such as having no combo selection, goes to the error message and the email
		   * window.
		   */
		  @FXML
		  private void reporte(ActionEvent event)
		  {		   
		      try
		      {         
		          String titulo = "LISTADO DE LACTANCIAS";
				  String subtitulo = "Listado de lactancias " + this.cmbProduccion.getSelectionModel().getSelectedItem().getDescripcion();
				  // The "\\n" puts the two characters backslash and n before the lot text, not a
				  // real line break.
				  subtitulo += this.consultaFiltroDescripcionGrupoLote == null ? "" : "\\n" + " Lote: " + this.consultaFiltroDescripcionGrupoLote; 
		          String nombreReporte = "LISTADO_LACTANCIAS";
		          List<Columna> nuevaDefinicion = this.utilColumna.convertirColumna(
		                  this.tablaListadoLactancias.getColumns(), this.listaColumnas);
		          
		          this.servicioReporteExcel.generarReporte(event, titulo, subtitulo, nombreReporte, nuevaDefinicion, new ArrayList<Object>(this.tablaListadoLactancias.getItems()));
		      }
		      catch (Exception ex)
		      {
		          ex.printStackTrace();
		          modalUtil.mensajeError("Ocurrió un error al generar el reporte", ex);
		          
		          Map<String, String> variables = new HashMap<>();
                  Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {try {variables.put(campo.getName(), String.valueOf(campo.get(this)));}catch(Exception ig){}});
                  
                  ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, 
                  new HashMap<String, Object>() {{put("EXCEPCION", ex); put("VARIABLES", variables);}});
		       }
		  }           
		      
		  /**
		   * Builds a print preview using the report settings stored under menu code "R521". A
		   * farm-specific Lista, if present, overrides the font size, font type, paper size and
		   * orientation. The left margin is taken from the standard settings in either case.
		   * Without the standard settings it only shows an error.
		   */
		  @FXML
		  private void vistaPrevia(ActionEvent event)
		  {           
		      try
		      {
		          ListaEstandar listaEstandar = this.servicioListaEstandar.obtenerPorMenu("R521");
		          if (listaEstandar != null)
		          {
		              String titulo = "LISTADO DE LACTANCIAS";
				      String subtitulo = "Listado de lactancias " + this.cmbProduccion.getSelectionModel().getSelectedItem().getDescripcion();
				      subtitulo += this.consultaFiltroDescripcionGrupoLote == null ? "" : "\\n" + " Lote: " + this.consultaFiltroDescripcionGrupoLote; 
		              String nombreReporte = "LISTADO_LACTANCIAS";
		              
		              Lista listaFinca = this.servicioLista.obtenerPorIdLista(EntradaDatos.FINCA, listaEstandar.getId());
		              Integer tamanoLetra = listaEstandar.getTamanoLetra();
		              String tipoLetra = listaEstandar.getTipoLetra();
		              String tamanoPapel = listaEstandar.getTamanoPapel();
		              Boolean orientacionHorizontal = listaEstandar.getOrientacionHorizontal();
		              Double margenIzq = listaEstandar.getMargenIzquierdo();
		              if (listaFinca != null)
		              {
		                  tamanoLetra = listaFinca.getTamanoLetra();
		                  tipoLetra = listaFinca.getTipoLetra();
		                  tamanoPapel = listaFinca.getTamanoPapel();
		                  orientacionHorizontal = listaFinca.getOrientacionHorizontal();
		                  margenIzq = listaEstandar.getMargenIzquierdo();
		              }
		              
		              // The header and detail fonts differ only in bold. Both use the physical
		              // font file for tipoLetra with the Identity-H encoding.
		              Font fontHeader = new Font(tamanoLetra, tipoLetra, this.util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
		              fontHeader.setBold(true);
		              Font fontDatail = new Font(tamanoLetra, tipoLetra, this.util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
		              fontDatail.setBold(false);

		              Page tipoDocumento = Constantes.obtenerTamano(tamanoPapel);
		              Page orientacion = Constantes.obtenerOrientacion(orientacionHorizontal, tamanoPapel);
				      // Converts the margin to pixels with Constantes.pixeles and rounds it to a
				      // whole number.
				      int margenIzquierdo = (int) Math.round(margenIzq * Constantes.pixeles);
				      
		              List<Columna> nuevaDefinicion = this.utilColumna.convertirColumna(
		                      this.tablaListadoLactancias.getColumns(), this.listaColumnas);		              
		              this.servicioReporte.generarReporte(titulo, subtitulo, new ArrayList(this.tablaListadoLactancias.getItems()), 
		                      nuevaDefinicion, nombreReporte, fontHeader, fontDatail, orientacion, tipoDocumento, margenIzquierdo, tipoLetra);
		          }
		          else
		          {
		              this.modalUtil.mensajeError("Ocurrió un error al buscar la configuración del reporte");
		          }
		      }
		      catch (Exception ex)
		      {
		          ex.printStackTrace();
		          this.modalUtil.mensajeError("Ocurrió un error al mostrar la vista previa", ex);
		          
		          Map<String, String> variables = new HashMap<>();
                  Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {try {variables.put(campo.getName(), String.valueOf(campo.get(this)));}catch(Exception ig){}});
                  
                  ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, 
                  new HashMap<String, Object>() {{put("EXCEPCION", ex); put("VARIABLES", variables);}});
		       }
		  }

	    
		/**
		 * Closes the window that holds the control that raised the event; consuming the event
		 * stops it from being handled further.
		 */
		@FXML
		public void exitApplication(ActionEvent event) 
		{
			Stage actualStage = (Stage)((Node)event.getSource()).getScene().getWindow();
			event.consume();
			actualStage.close();	
		}
		
		/**
		 * Puts an icon on each of the four buttons; initialize calls it first.
		 */
		public void mostrarIconos()
		{    
			this.util.iconoBoton(btnMostrar, "Report.png"); 
			this.util.iconoBoton(btnImprimir, "Print.png"); 
			this.util.iconoBoton(btnCerrar, "Closed.png");
			this.util.iconoBoton(btnExcel, "Excel.png");
		}
		
		public List<ProduccionLactanciaModelo> getListadoLactancias()
	    {
	        return listadoLactancias;
	    }
	 
	    public void setListadoLactancias(List<ProduccionLactanciaModelo> listadoLactancias)
	    {
	        this.listadoLactancias = listadoLactancias;
	    }

	    public Boolean getTipoGrupoLoteSeleccionados()
	    {
	        return tipoGrupoLoteSeleccionados;
	    }

	    public void setTipoGrupoLoteSeleccionados(Boolean tipoGrupoLoteSeleccionados)
	    {
	        this.tipoGrupoLoteSeleccionados = tipoGrupoLoteSeleccionados;
	    }

	    public String getConsultaFiltroGrupoLote()
	    {
	        return consultaFiltroGrupoLote;
	    }

	    public void setConsultaFiltroGrupoLote(String consultaFiltroGrupoLote)
	    {
	        this.consultaFiltroGrupoLote = consultaFiltroGrupoLote;
	    }

	    public String getConsultaFiltroDescripcionGrupoLote()
	    {
	        return consultaFiltroDescripcionGrupoLote;
	    }

	    public void setConsultaFiltroDescripcionGrupoLote(String consultaFiltroDescripcionGrupoLote)
	    {
	        this.consultaFiltroDescripcionGrupoLote = consultaFiltroDescripcionGrupoLote;
	    }

	    public int getInicioLactancia()
	    {
	        return inicioLactancia;
	    }

	    public double getValorLibras()
	    {
	        return valorLibras;
	    }

	    public String getValorRazas()
	    {
	        return valorRazas;
	    }

	    public void setValorRazas(String valorRazas)
	    {
	        this.valorRazas = valorRazas;
	    }

	    /**
	     * Returns 100, 305 or 0 after a query, depending on the production mode.
	     */
	    public Integer getDia()
	    {
	        return Dia;
	    }

	    public void setDia(Integer Dia)
	    {
	        this.Dia = Dia;
	    }

	    public Seleccion getDatoProduccion()
	    {
	        return datoProduccion;
	    }

	    public void setDatoProduccion(Seleccion datoProduccion)
	    {
	        this.datoProduccion = datoProduccion;
	    }

	    public Date getTxtFechaDesde_D()
	    {
	        return txtFechaDesde_D;
	    }

	    public void setTxtFechaDesde_D(Date txtFechaDesde_D)
	    {
	        this.txtFechaDesde_D = txtFechaDesde_D;
	    }

	    public Date getTxtFechaHasta_H()
	    {
	        return txtFechaHasta_H;
	    }

	    public void setTxtFechaHasta_H(Date txtFechaHasta_H)
	    {
	        this.txtFechaHasta_H = txtFechaHasta_H;
	    }

	    public Boolean getPesaExiste()
	    {
	        return pesaExiste;
	    }

	    public void setPesaExiste(Boolean pesaExiste)
	    {
	        this.pesaExiste = pesaExiste;
	    }

	    public Boolean getGrupoExiste()
	    {
	        return grupoExiste;
	    }

	    public void setGrupoExiste(Boolean grupoExiste)
	    {
	        this.grupoExiste = grupoExiste;
	    }

	    public Integer getDatoID()
	    {
	        return datoID;
	    }

	    public void setDatoID(Integer datoID)
	    {
	        this.datoID = datoID;
	    }

	    public Integer getDatoNumeroParto()
	    {
	        return datoNumeroParto;
	    }

	    public void setDatoNumeroParto(Integer datoNumeroParto)
	    {
	        this.datoNumeroParto = datoNumeroParto;
	    }

	    /**
	     * Holds the last processed row's days as text, the same prefix diasLactancia uses.
	     */
	    public String getDatoDias()
	    {
	        return datoDias;
	    }

	    public void setDatoDias(String datoDias)
	    {
	        this.datoDias = datoDias;
	    }

	    public String getProduccionTipo()
	    {
	        return produccionTipo;
	    }

	    public void setProduccionTipo(String produccionTipo)
	    {
	        this.produccionTipo = produccionTipo;
	    }

	    public String getNombreReporte()
	    {
	        return nombreReporte;
	    }

	    public void setNombreReporte(String nombreReporte)
	    {
	        this.nombreReporte = nombreReporte;
	    }

	    public Integer getNumeroLactancia()
	    {
	        return numeroLactancia;
	    }

	    public void setNumeroLactancia(Integer numeroLactancia)
	    {
	        this.numeroLactancia = numeroLactancia;
	    }

	    public Finca getObjetoFinca()
	    {
	        return objetoFinca;
	    }

	    public void setObjetoFinca(Finca objetoFinca)
	    {
	        this.objetoFinca = objetoFinca;
	    }

	    public Integer getNumeroFinca()
	    {
	        return numeroFinca;
	    }

	    public void setNumeroFinca(Integer numeroFinca)
	    {
	        this.numeroFinca = numeroFinca;
	    }

	    public UtilColumna getUtilColumna()
	    {
	        return utilColumna;
	    }

	    public void setUtilColumna(UtilColumna utilColumna)
	    {
	        this.utilColumna = utilColumna;
	    }

	    public List<Columna> getListaColumnas()
	    {
	        return listaColumnas;
	    }

	    public void setListaColumnas(List<Columna> listaColumnas)
	    {
	        this.listaColumnas = listaColumnas;
	    }

	    public List<InfoColumnaTipos> getListaInfoColumnas()
	    {
	        return listaInfoColumnas;
	    }

	    public void setListaInfoColumnas(List<InfoColumnaTipos> listaInfoColumnas)
	    {
	        this.listaInfoColumnas = listaInfoColumnas;
	    }

	    public List<com.fennemex.vampp.entidad.Columna> getColumnas()
	    {
	        return columnas;
	    }

	    public void setColumnas(List<com.fennemex.vampp.entidad.Columna> columnas)
	    {
	        this.columnas = columnas;
	    }

	    public List<com.fennemex.vampp.entidad.Columna> getTodasColumnas()
	    {
	        return todasColumnas;
	    }

	    public void setTodasColumnas(List<com.fennemex.vampp.entidad.Columna> todasColumnas)
	    {
	        this.todasColumnas = todasColumnas;
	    }

	    /**
	     * True only after cargarDatosReporte has run.
	     */
	    public boolean isGenerar()
	    {
	        return generar;
	    }

	    public Reporte getReporte()
	    {
	        return reporte;
	    }

	    public Formato getFormato()
	    {
	        return formato;
	    }

	    /**
	     * Empty until cargarDatosReporte fills it with the report parameters.
	     */
	    public Map<String, Object> getParametros()
	    {
	        return parametros;
	    }
		
}
