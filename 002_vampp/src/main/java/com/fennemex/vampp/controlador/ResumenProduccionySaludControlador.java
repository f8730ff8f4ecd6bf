/*
 * Controller for a JavaFX window that builds a milk production and herd health summary for the
 * farm set in EntradaDatos.FINCA. generarReporte drives the work. It asks for up to five
 * milk-weighing dates, and obtenerDatosLeche fills a grid of nine parameters by date. Then, for
 * the latest date, it builds five summary rows: lactation groups "1", "2", "3-6", ">6" and the
 * overall average. Each row has milk averages, a CMT positive-quarter percentage and disease
 * counts for the period. cargarTabla binds both grids to the tables, and imprimir later sends the
 * same lists and dates to the report service. The radio buttons choose the breed filter passed to
 * every service call, and changing them clears the tables.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.Columna;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.modelo.HembrasEstadoReproductivoActualModelo;
import com.fennemex.vampp.modelo.LecheFechasModelo;
import com.fennemex.vampp.modelo.LechePromediosModelo;
import com.fennemex.vampp.modelo.ReporteGraficoModelo;
import com.fennemex.vampp.modelo.ResumenProduccionySaludModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioCMT;
import com.fennemex.vampp.servicio.ServicioEnfermedad;
import com.fennemex.vampp.servicio.ServicioFechaCMT;
import com.fennemex.vampp.servicio.ServicioFechaLeche;
import com.fennemex.vampp.servicio.ServicioLeche;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.UtilAnalisis;
import com.fennemex.vampp.util.VentanaUtil;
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
import java.util.stream.Collectors;

import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.stage.Stage;
import javafx.util.Callback;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * State is shared between the actions. generarReporte writes the lists and the dates ultimaFecha,
 * fechaInicial and ultimaFechaCMT. cargarTabla and imprimir only read them, so printing shows the
 * data from the last report that was generated.
 */
public class ResumenProduccionySaludControlador implements Initializable{

	private static final Logger log = LoggerFactory.getLogger(ResumenProduccionySaludControlador.class);
	
	@Inject private ServicioVaca servicioVaca;
	@Inject private ServicioFechaLeche servicioFechaLeche;
	@Inject private ServicioFechaCMT servicioFechaCMT;
	@Inject private ServicioCMT servicioCMT;
	@Inject private ServicioLeche servicioLeche;
	@Inject private ServicioEnfermedad servicioEnfermedad;
	@Inject private ModalUtil modalUtil;
	@Inject private VentanaUtil ventanaUtil;
    @Inject private Util util;
    @Inject private UtilAnalisis utilAnalisis;
    @Inject private ServicioReporte servicioReporte;
    
    /**
     * Weighing dates sorted from oldest to newest by obtenerDatosLeche. Indexes 0 to 4 give the
     * five column headers, and the last element becomes ultimaFecha.
     */
    private List<Date> fechasLeche = new ArrayList<>();
    private List<HembrasEstadoReproductivoActualModelo> listaResumen = new ArrayList<>();
	/**
	 * Nine rows built by crearParametros, one per parameter, each holding up to five formatted
	 * values. obtenerDatosLeche reaches them by position, so the row order is a contract between
	 * those two methods.
	 */
	private List<LecheFechasModelo> listaParametrosFechas = new ArrayList<>();
	/**
	 * Holds the single row of formatted weighing dates. It is passed to the report service apart
	 * from the parameter grid.
	 */
	private List<LecheFechasModelo> listaFechasLeche = new ArrayList<>();
	/**
	 * Summary rows in the order 1, 2, 3-6, >6 and "Prom.". The table and the report both show them
	 * in this order.
	 */
	private List<ResumenProduccionySaludModelo> listaParametrosResumen = new ArrayList<>();
	private ObservableList<LecheFechasModelo> listaParametrosFechasObservable = null;
	private ObservableList<ResumenProduccionySaludModelo> listaParametrosResumenObservable = null;
    
	@FXML CheckBox chkSeleccionarLotesGrupos = new CheckBox();
	@FXML CheckBox chkSeleccionarNoRetorno = new CheckBox();
	
	/**
	 * The raw TableView takes the copied lists that cargarTabla builds.
	 */
	@FXML private TableView tablaPesas = new TableView();
	@FXML private TableView tablaResumen = new TableView();
	
	/**
	 * Columns of the date grid. Each one reads a property by name at runtime, through the
	 * PropertyValueFactory set in cargarTabla.
	 */
	@FXML private TableColumn<LechePromediosModelo, String> tcParametro;
	@FXML private TableColumn<LechePromediosModelo, Date> tcFecha1;
	@FXML private TableColumn<LechePromediosModelo, Date> tcFecha2;
	@FXML private TableColumn<LechePromediosModelo, Date> tcFecha3;
	@FXML private TableColumn<LechePromediosModelo, Date> tcFecha4;
	@FXML private TableColumn<LechePromediosModelo, Date> tcFecha5;
	
	/**
	 * Columns of the summary table. Each is bound to one property of ResumenProduccionySaludModelo
	 * in cargarTabla.
	 */
	@FXML private TableColumn<ResumenProduccionySaludModelo, String> tcLac;
	@FXML private TableColumn<ResumenProduccionySaludModelo, Integer> tcVacas;
	@FXML private TableColumn<ResumenProduccionySaludModelo, Integer> tcDlac;
	@FXML private TableColumn<ResumenProduccionySaludModelo, Double> tcKilos;
	@FXML private TableColumn<ResumenProduccionySaludModelo, Double> tcGrasa;
	@FXML private TableColumn<ResumenProduccionySaludModelo, Double> tcSolidos;
	@FXML private TableColumn<ResumenProduccionySaludModelo, Double> tcProteina;
	@FXML private TableColumn<ResumenProduccionySaludModelo, Double> tcPdc;
	@FXML private TableColumn<ResumenProduccionySaludModelo, Integer> tcVrel;
	@FXML private TableColumn<ResumenProduccionySaludModelo, Double> tcCMT;
	@FXML private TableColumn<ResumenProduccionySaludModelo, Integer> tcMastitis;
	@FXML private TableColumn<ResumenProduccionySaludModelo, Integer> tcCojeras;
	@FXML private TableColumn<ResumenProduccionySaludModelo, Integer> tcMetab;
	@FXML private TableColumn<ResumenProduccionySaludModelo, Integer> tcGastro;
	
	@FXML private Button btnGraficar = new Button();
	@FXML private Button btnParametros = new Button();
	@FXML private Button btnImprimir = new Button();
	@FXML private Button btnCerrar = new Button();
	
	/**
	 * The group is injected from FXML, and initialize puts the three breed radio buttons into it
	 * so that only one can be selected at a time.
	 */
	@FXML private ToggleGroup grupoRadios;
	@FXML private TextField txtUltimaPesa = new TextField();
	@FXML private TextField txtFechaCMT = new TextField();
	@FXML private TextField txtPeriodo = new TextField();
	/**
	 * The selected radio button turns into the breed filter text "Grande", "Pequeña" or "Todas"
	 * sent to the services. "Todas" is used when neither of the other two is selected.
	 */
	@FXML private RadioButton rbTodas = new RadioButton("Todas");
	@FXML private RadioButton rbGrande = new RadioButton("Grande");
	@FXML private RadioButton rbPequena = new RadioButton("Pequeña");
	public Boolean tipoGrupoLoteSeleccionados = false;
	/**
	 * Formats a number with no decimals, rounding the value. For example, 152.6 becomes "153".
	 */
	private DecimalFormat df = new DecimalFormat("0");
	/**
	 * Keeps at most one decimal and drops trailing zeros. For example, 12.0 becomes "12" and 3.46
	 * becomes "3.5".
	 */
	private DecimalFormat df1 = new DecimalFormat("0.#");
	/**
	 * Keeps at most two decimals and drops trailing zeros. For example, 3.456 becomes "3.46" and
	 * 3.50 becomes "3.5".
	 */
	private DecimalFormat df2 = new DecimalFormat("0.##");
    /**
     * One formatter serves the text fields, the column headers and the report parameters, so every
     * date appears as day/month/year.
     */
    private DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Latest weighing date. It is the end of the disease-count period and the date used for the
     * summary averages.
     */
    private Date ultimaFecha;
    /**
     * Start of the disease-count period, derived from ultimaFecha in generarReporte.
     */
    private Date fechaInicial;
    /**
     * CMT sampling date that the service returns for ultimaFecha, or null. It is reset on every
     * run, so imprimir prints an empty CMT date when none was found.
     */
    private Date ultimaFechaCMT;
    /**
     * Table names that utilAnalisis uses to look up the column definitions for each subreport in
     * imprimir.
     */
    private final String TABLA_RESUMEN_PRODUCCION_SALUD_FECHAS = "Resumen producción y salud por fechas";
	private final String TABLA_RESUMEN_PRODUCCION_SALUD = "Resumen producción y salud";
	private List<ReporteGraficoModelo> listaReporteGrafico;
    /**
     * imprimir builds its own local map with the same name, so the map it sends is not the one
     * this field and getParametros hold.
     */
    private Map<String, Object> parametros;
    private List<ReporteGraficoModelo> listaModeloReporteGrafico;
    
	/**
	 * Runs once the FXML fields are injected. It sets the button icons, groups the radio buttons
	 * and makes "Todas" the starting filter.
	 */
	@Override
	public void initialize( URL location, ResourceBundle resources ){
		mostrarIconos();
		rbTodas.setToggleGroup(grupoRadios);
		rbGrande.setToggleGroup(grupoRadios);
		rbPequena.setToggleGroup(grupoRadios);
		// The default is selected before the listener is registered, so this first selection does
		// not fire the table-clearing listener.
		rbTodas.setSelected( true );
		listenerRadioButtonGrupoRadios();
	}
	
	/**
	 * Binds the columns and loads both tables. The items are new observable lists copied from
	 * listaParametrosFechas and listaParametrosResumen. Clearing the table items later, in
	 * generarReporte or in the radio listener, therefore leaves the lists that imprimir relies on
	 * untouched.
	 */
	public void cargarTabla() {
		listaParametrosFechasObservable = FXCollections.observableArrayList();
		ObservableList<LecheFechasModelo> listParametrosFechas = FXCollections.observableArrayList(listaParametrosFechas);
		// The first column shows the parameter label that crearParametros gives each row.
		tcParametro.setCellValueFactory(new PropertyValueFactory<LechePromediosModelo, String>("parametro"));
		tcFecha1.setCellValueFactory(new PropertyValueFactory<LechePromediosModelo, Date>("fecha1"));
		// The five headers read fechasLeche.get(0) through get(4). A column without a loaded
		// date gets an empty header.
		tcFecha1.setText(fechasLeche.size() > 0 ? dateFormat.format(fechasLeche.get(0)) : "");
		tcFecha2.setCellValueFactory(new PropertyValueFactory<LechePromediosModelo, Date>("fecha2"));
		tcFecha2.setText(fechasLeche.size() > 1 ? dateFormat.format(fechasLeche.get(1)) : "");
		tcFecha3.setCellValueFactory(new PropertyValueFactory<LechePromediosModelo, Date>("fecha3"));
		tcFecha3.setText(fechasLeche.size() > 2 ? dateFormat.format(fechasLeche.get(2)) : "");
		tcFecha4.setCellValueFactory(new PropertyValueFactory<LechePromediosModelo, Date>("fecha4"));
		tcFecha4.setText(fechasLeche.size() > 3 ? dateFormat.format(fechasLeche.get(3)) : "");
		tcFecha5.setCellValueFactory(new PropertyValueFactory<LechePromediosModelo, Date>("fecha5"));
		tcFecha5.setText(fechasLeche.size() > 4 ? dateFormat.format(fechasLeche.get(4)) : "");
		
		//La propertyValueFactory especificada hace referencia a la
       	//propiedad de la clase que es cargada en la tabla
		tcLac.setCellValueFactory(new PropertyValueFactory<>("lactancia"));
		tcVacas.setCellValueFactory(new PropertyValueFactory<>("vacas"));
        tcDlac.setCellValueFactory(new PropertyValueFactory<>("dlac"));
        tcKilos.setCellValueFactory(new PropertyValueFactory<>("kilos"));
        // Kilos are shown with two decimals through String.format, which uses the default locale's
        // decimal separator. Empty rows or null values show an empty string.
        tcKilos.setCellFactory(new Callback<TableColumn<ResumenProduccionySaludModelo, Double>, TableCell<ResumenProduccionySaludModelo, Double>>() {
        	@Override
			public TableCell<ResumenProduccionySaludModelo, Double> call(TableColumn<ResumenProduccionySaludModelo, Double> param) {
				return new TableCell<ResumenProduccionySaludModelo, Double>() {

					@Override
					protected void updateItem(Double item, boolean empty) {
						// The call to super must come first, so the cell records its new item and
						// empty state before its text is set.
						super.updateItem(item, empty);
			            if (!empty && item != null) {
                            setText(String.format("%.2f", item)); // Ajusta el formato según sea necesario
                        } else {
                            setText("");
                        }
					}
				};
			}	
		});
        tcGrasa.setCellValueFactory(new PropertyValueFactory<>("grasa"));
        // Fat percentage is shown with two decimals. Empty rows get null text, which JavaFX draws
        // as blank.
        tcGrasa.setCellFactory(new Callback<TableColumn<ResumenProduccionySaludModelo, Double>, TableCell<ResumenProduccionySaludModelo, Double>>() {
        	@Override
			public TableCell<ResumenProduccionySaludModelo, Double> call(TableColumn<ResumenProduccionySaludModelo, Double> param) {
				return new TableCell<ResumenProduccionySaludModelo, Double>() {

					@Override
					protected void updateItem(Double item, boolean empty) {
						super.updateItem(item, empty);
			            if (!empty && item != null) {
                            setText(String.format("%.2f", item)); // Ajusta el formato según sea necesario
                        } else {
                            setText(null);
                        }
					}
				};
			}	
		});
        // Solids percentage is shown with two decimals, following the same pattern as the fat
        // column.
        tcSolidos.setCellValueFactory(new PropertyValueFactory<>("solidos"));
        tcSolidos.setCellFactory(new Callback<TableColumn<ResumenProduccionySaludModelo, Double>, TableCell<ResumenProduccionySaludModelo, Double>>() {
        	@Override
			public TableCell<ResumenProduccionySaludModelo, Double> call(TableColumn<ResumenProduccionySaludModelo, Double> param) {
				return new TableCell<ResumenProduccionySaludModelo, Double>() {

					@Override
					protected void updateItem(Double item, boolean empty) {
						super.updateItem(item, empty);
			            if (!empty && item != null) {
                            setText(String.format("%.2f", item)); // Ajusta el formato según sea necesario
                        } else {
                            setText(null);
                        }
					}
				};
			}	
		});
        // Protein percentage is shown with two decimals, following the same pattern as the fat
        // column.
        tcProteina.setCellValueFactory(new PropertyValueFactory<>("proteina"));
        tcProteina.setCellFactory(new Callback<TableColumn<ResumenProduccionySaludModelo, Double>, TableCell<ResumenProduccionySaludModelo, Double>>() {
        	@Override
			public TableCell<ResumenProduccionySaludModelo, Double> call(TableColumn<ResumenProduccionySaludModelo, Double> param) {
				return new TableCell<ResumenProduccionySaludModelo, Double>() {

					@Override
					protected void updateItem(Double item, boolean empty) {
						super.updateItem(item, empty);
			            if (!empty && item != null) {
                            setText(String.format("%.2f", item)); // Ajusta el formato según sea necesario
                        } else {
                            setText(null);
                        }
					}
				};
			}	
		});
        // PDC is shown with one decimal. For example, 23.46 appears as "23.5".
        tcPdc.setCellValueFactory(new PropertyValueFactory<>("pdc"));
        tcPdc.setCellFactory(new Callback<TableColumn<ResumenProduccionySaludModelo, Double>, TableCell<ResumenProduccionySaludModelo, Double>>() {
        	@Override
			public TableCell<ResumenProduccionySaludModelo, Double> call(TableColumn<ResumenProduccionySaludModelo, Double> param) {
				return new TableCell<ResumenProduccionySaludModelo, Double>() {

					@Override
					protected void updateItem(Double item, boolean empty) {
						super.updateItem(item, empty);
			            if (!empty && item != null) {
                            setText(String.format("%.1f", item)); // Ajusta el formato según sea necesario
                        } else {
                            setText(null);
                        }
					}
				};
			}	
		});
        // The remaining columns have no cell factory, so their values are drawn with the cell's
        // default text.
        tcVrel.setCellValueFactory(new PropertyValueFactory<>("vRel"));
        tcCMT.setCellValueFactory(new PropertyValueFactory<>("cmtPositivos"));
        tcMastitis.setCellValueFactory(new PropertyValueFactory<>("mastitis"));
        tcCojeras.setCellValueFactory(new PropertyValueFactory<>("cojeras"));
        tcMetab.setCellValueFactory(new PropertyValueFactory<>("metabolicas"));
        tcGastro.setCellValueFactory(new PropertyValueFactory<>("gastroentericas"));
        // tablaPesas receives the copy made above, not listaParametrosFechas itself.
        tablaPesas.setItems(listParametrosFechas);
        tablaPesas.refresh();
        
        listaParametrosResumenObservable = FXCollections.observableArrayList();
		// The summary table also gets a copy, for the same reason as the date grid.
		ObservableList<ResumenProduccionySaludModelo> listParametrosResumen = FXCollections.observableArrayList(listaParametrosResumen);
		tablaResumen.setItems(listParametrosResumen);
        tablaResumen.refresh();
	}
	
    /**
     * Closes whatever stage holds the control that fired the event. The event source must be a
     * Node that is attached to a scene.
     */
    public void cerrarVentana( ActionEvent event ) {
        Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        actualStage.close();
    }
	
    /**
     * Builds the whole report. It first clears both tables and rebuilds the nine empty parameter
     * rows, so no values from a previous run stay in the grid. It asks the service for 5 dates,
     * which matches the five date columns. Any exception in these steps is caught below, reported,
     * and followed by the email window.
     */
    public void generarReporte( ActionEvent event ) {
    try {
    	tablaPesas.getItems().clear();
    	tablaResumen.getItems().clear();
    	listaParametrosFechas = crearParametros();
    	List<Seleccion> listaFechas = servicioFechaLeche.obtenerFechas(EntradaDatos.FINCA, 5);
    	// Dates are reloaded only when the service returns some. Otherwise fechasLeche and
    	// listaFechasLeche keep the contents they had before.
    	if(listaFechas!=null && !listaFechas.isEmpty()) {
	    	obtenerDatosLeche(listaFechas);
    	}
    
    	listaParametrosResumen = new ArrayList<>();
    	// fechasLeche is sorted in ascending order, so its last element is the most recent
    	// weighing.
    	ultimaFecha = fechasLeche.get(fechasLeche.size()-1);
    	// This is cleared on every run, so a CMT date from an earlier report never reaches the
    	// printed report.
    	ultimaFechaCMT = null;
    	if(ultimaFecha!=null) {
    		txtUltimaPesa.setText( this.dateFormat.format(ultimaFecha) );
    		// The disease-count period runs from this date up to ultimaFecha. Both dates are also
    		// shown in txtPeriodo.
    		fechaInicial = this.util.sumarRestarFecha( ultimaFecha, -1, "MES" );
    		txtPeriodo.setText( this.dateFormat.format(fechaInicial) + " al " + this.dateFormat.format(ultimaFecha) );
    		ultimaFechaCMT = servicioFechaCMT.obtenerFechaUltimoRegistro( ultimaFecha );
    		// These counters are reused for each lactation group in turn. Each value is written
    		// into its group's row before it is overwritten.
    		Integer cuartosPositivos = 0;
        	Integer cantidadMuestras = 0;
        	Integer cantidadCuartos = 0;
        	Integer casosMastitis = 0;
        	Integer casosCojeras = 0;
        	Integer casosMetabolicas = 0;
        	Integer casosGastroentericas = 0;
        	String razaGrande = rbGrande.isSelected() ? "Grande" : rbPequena.isSelected() ? "Pequeña" : "Todas";
    		
    		// The five queries differ only in the lactation key "1", "2", "3-6", ">6" or "". The
    		// empty key gives the overall row, labelled "Prom.". copiarDatosLeche reads the result
    		// without a null check, so a null result throws a NullPointerException that the catch
    		// block reports.
    		LechePromediosModelo datosLeche = servicioLeche.obtenerPromediosFecha( EntradaDatos.FINCA, ultimaFecha, razaGrande, "1");
			ResumenProduccionySaludModelo resumenLac1 = copiarDatosLeche( datosLeche );
			resumenLac1.setLactancia("1");
			datosLeche = servicioLeche.obtenerPromediosFecha( EntradaDatos.FINCA, ultimaFecha, razaGrande, "2");
    		ResumenProduccionySaludModelo resumenLac2 = copiarDatosLeche( datosLeche );
    		resumenLac2.setLactancia("2");
    		datosLeche = servicioLeche.obtenerPromediosFecha( EntradaDatos.FINCA, ultimaFecha, razaGrande, "3-6");
    		ResumenProduccionySaludModelo resumenLac3a6 = copiarDatosLeche( datosLeche );
    		resumenLac3a6.setLactancia("3-6");
    		datosLeche = servicioLeche.obtenerPromediosFecha( EntradaDatos.FINCA, ultimaFecha, razaGrande, ">6");
    		ResumenProduccionySaludModelo resumenLacMayor6 = copiarDatosLeche( datosLeche );
    		resumenLacMayor6.setLactancia(">6");
    		datosLeche = servicioLeche.obtenerPromediosFecha( EntradaDatos.FINCA, ultimaFecha, razaGrande, "");
    		ResumenProduccionySaludModelo resumenGeneral = copiarDatosLeche( datosLeche );
    		resumenGeneral.setLactancia("Prom.");
			
    		//1. Acumular datos para el muestreo del CMT
    		if(ultimaFechaCMT!=null) {
    			//Si existe un muestreo del CMT, validar que el periodo entre la última pesa de leche
    	    	//sea menor o igual a 30 días para tomar el CMT del mes
	    		if(Util.obtenerDiferenciaDeDiasEntreFechas( ultimaFechaCMT, ultimaFecha ) <= 30) {
					// The CMT date is shown only when the 30-day test passes. If the gap is
					// larger, the CMT columns of every row stay unset.
					txtFechaCMT.setText( this.dateFormat.format(ultimaFechaCMT) );
					cuartosPositivos = servicioCMT.cantidadCuartosPositivos( ultimaFechaCMT, "1", razaGrande );
		        	cantidadMuestras = servicioCMT.vacasMuestreadas( ultimaFechaCMT, "1", razaGrande );
		        	// Each cow sampled counts as four quarters. For example, 10 cows give 40
		        	// quarters, and 3 positive quarters give 3 / 40 × 100 = 7.5%.
		        	cantidadCuartos = cantidadMuestras * 4;
		        	// This guard avoids dividing by zero. When no cows were sampled, the group's
		        	// cmtPositivos is left unset instead of being given a value.
		        	if(cantidadCuartos>0) {
		        		// The division is done in floating point. In int arithmetic, 3 / 40 would
		        		// be 0 and the percentage would be lost.
		        		Double porcentajePositivos = ((Double)cuartosPositivos.doubleValue() / cantidadCuartos.intValue()) * 100.0;
	    				resumenLac1.setCmtPositivos(porcentajePositivos);
		        	}

		        	// The same steps run for lactation group "2".
		        	cuartosPositivos = servicioCMT.cantidadCuartosPositivos( ultimaFechaCMT, "2", razaGrande );
		        	cantidadMuestras = servicioCMT.vacasMuestreadas( ultimaFechaCMT, "2", razaGrande );
		        	cantidadCuartos = cantidadMuestras * 4;
		        	if(cantidadCuartos>0) {
		        		Double porcentajePositivos = ((Double)cuartosPositivos.doubleValue() / cantidadCuartos.intValue()) * 100.0;
	    				resumenLac2.setCmtPositivos(porcentajePositivos);
		        	}

		        	// The same steps run for group "3-6".
		        	cuartosPositivos = servicioCMT.cantidadCuartosPositivos( ultimaFechaCMT, "3-6", razaGrande );
		        	cantidadMuestras = servicioCMT.vacasMuestreadas( ultimaFechaCMT, "3-6", razaGrande );
		        	cantidadCuartos = cantidadMuestras * 4;
		        	if(cantidadCuartos>0) {
		        		Double porcentajePositivos = ((Double)cuartosPositivos.doubleValue() / cantidadCuartos.intValue()) * 100.0;
	    				resumenLac3a6.setCmtPositivos(porcentajePositivos);
		        	}

		        	// The same steps run for group ">6".
		        	cuartosPositivos = servicioCMT.cantidadCuartosPositivos( ultimaFechaCMT, ">6", razaGrande );
		        	cantidadMuestras = servicioCMT.vacasMuestreadas( ultimaFechaCMT, ">6", razaGrande );
		        	cantidadCuartos = cantidadMuestras * 4;
		        	if(cantidadCuartos>0) {
		        		Double porcentajePositivos = ((Double)cuartosPositivos.doubleValue() / cantidadCuartos.intValue()) * 100.0;
	    				resumenLacMayor6.setCmtPositivos(porcentajePositivos);
		        	}

		        	// The empty key counts all lactations, for the "Prom." row.
		        	cuartosPositivos = servicioCMT.cantidadCuartosPositivos( ultimaFechaCMT, "", razaGrande );
		        	cantidadMuestras = servicioCMT.vacasMuestreadas( ultimaFechaCMT, "", razaGrande );
		        	cantidadCuartos = cantidadMuestras * 4;
		        	if(cantidadCuartos>0) {
		        		Double porcentajePositivos = ((Double)cuartosPositivos.doubleValue() / cantidadCuartos.intValue()) * 100.0;
	    				resumenGeneral.setCmtPositivos(porcentajePositivos);
		        	}
	    		}
    		}
    		
    		//2. Acumular datos de los casos de enfermedad en el periodo
        	casosMastitis = servicioEnfermedad.contarEnfermedadPeriodo("M", fechaInicial, ultimaFecha, "1", razaGrande);
        	resumenLac1.setMastitis( casosMastitis );
        	casosCojeras = servicioEnfermedad.contarEnfermedadPeriodo("C", fechaInicial, ultimaFecha, "1", razaGrande);
        	resumenLac1.setCojeras( casosCojeras );
        	casosMetabolicas = servicioEnfermedad.contarEnfermedadPeriodo("PM", fechaInicial, ultimaFecha, "1", razaGrande);
        	resumenLac1.setMetabolicas( casosMetabolicas );
        	casosGastroentericas = servicioEnfermedad.contarEnfermedadPeriodo("PG", fechaInicial, ultimaFecha, "1", razaGrande);
        	resumenLac1.setGastroentericas( casosGastroentericas );

        	// The same four counts run for group "2".
        	casosMastitis = servicioEnfermedad.contarEnfermedadPeriodo("M", fechaInicial, ultimaFecha, "2", razaGrande);
        	resumenLac2.setMastitis( casosMastitis );
        	casosCojeras = servicioEnfermedad.contarEnfermedadPeriodo("C", fechaInicial, ultimaFecha, "2", razaGrande);
        	resumenLac2.setCojeras( casosCojeras );
        	casosMetabolicas = servicioEnfermedad.contarEnfermedadPeriodo("PM", fechaInicial, ultimaFecha, "2", razaGrande);
        	resumenLac2.setMetabolicas( casosMetabolicas );
        	casosGastroentericas = servicioEnfermedad.contarEnfermedadPeriodo("PG", fechaInicial, ultimaFecha, "2", razaGrande);
        	resumenLac2.setGastroentericas( casosGastroentericas );

        	// The same four counts run for group "3-6".
        	casosMastitis = servicioEnfermedad.contarEnfermedadPeriodo("M", fechaInicial, ultimaFecha, "3-6", razaGrande);
        	resumenLac3a6.setMastitis( casosMastitis );
        	casosCojeras = servicioEnfermedad.contarEnfermedadPeriodo("C", fechaInicial, ultimaFecha, "3-6", razaGrande);
        	resumenLac3a6.setCojeras( casosCojeras );
        	casosMetabolicas = servicioEnfermedad.contarEnfermedadPeriodo("PM", fechaInicial, ultimaFecha, "3-6", razaGrande);
        	resumenLac3a6.setMetabolicas( casosMetabolicas );
        	casosGastroentericas = servicioEnfermedad.contarEnfermedadPeriodo("PG", fechaInicial, ultimaFecha, "3-6", razaGrande);
        	resumenLac3a6.setGastroentericas( casosGastroentericas );

        	// The same four counts run for group ">6".
        	casosMastitis = servicioEnfermedad.contarEnfermedadPeriodo("M", fechaInicial, ultimaFecha, ">6", razaGrande);
        	resumenLacMayor6.setMastitis( casosMastitis );
        	casosCojeras = servicioEnfermedad.contarEnfermedadPeriodo("C", fechaInicial, ultimaFecha, ">6", razaGrande);
        	resumenLacMayor6.setCojeras( casosCojeras );
        	casosMetabolicas = servicioEnfermedad.contarEnfermedadPeriodo("PM", fechaInicial, ultimaFecha, ">6", razaGrande);
        	resumenLacMayor6.setMetabolicas( casosMetabolicas );
        	casosGastroentericas = servicioEnfermedad.contarEnfermedadPeriodo("PG", fechaInicial, ultimaFecha, ">6", razaGrande);
        	resumenLacMayor6.setGastroentericas( casosGastroentericas );

        	// The same four counts run with the empty key, for the overall row.
        	casosMastitis = servicioEnfermedad.contarEnfermedadPeriodo("M", fechaInicial, ultimaFecha, "", razaGrande);
        	resumenGeneral.setMastitis( casosMastitis );
        	casosCojeras = servicioEnfermedad.contarEnfermedadPeriodo("C", fechaInicial, ultimaFecha, "", razaGrande);
        	resumenGeneral.setCojeras( casosCojeras );
        	casosMetabolicas = servicioEnfermedad.contarEnfermedadPeriodo("PM", fechaInicial, ultimaFecha, "", razaGrande);
        	resumenGeneral.setMetabolicas( casosMetabolicas );
        	casosGastroentericas = servicioEnfermedad.contarEnfermedadPeriodo("PG", fechaInicial, ultimaFecha, "", razaGrande);
        	resumenGeneral.setGastroentericas( casosGastroentericas );
    				
    		//3. Acumular la información recopilada
    		listaParametrosResumen.add(resumenLac1);
    		listaParametrosResumen.add(resumenLac2);
    		listaParametrosResumen.add(resumenLac3a6);
    		listaParametrosResumen.add(resumenLacMayor6);
    		listaParametrosResumen.add(resumenGeneral);
    	}

		// cargarTabla runs even when ultimaFecha is null. In that case the tables show whatever
		// the lists hold at this point.
		cargarTabla();
    } catch(Exception ex) {
		// The error is printed and shown to the user. After that, the field values are gathered to
		// go with the exception.
		ex.printStackTrace();
		modalUtil.mensajeError("Ocurrio un error al generar el reporte por parámetros ",ex);
		Map<String,String> variables = new HashMap<>();
		// Every declared field of this class is read through reflection and stored as its
		// String.valueOf text. A field that cannot be read is skipped quietly, so one failure does
		// not stop the rest.
		Arrays.asList(this.getClass().getDeclaredFields()).forEach(a->{
			try{
				variables.put(a.getName(), String.valueOf(a.get(this)));
			 }catch(Exception e){
	           
	         }
	     });	
	     // Opens the email window with the exception under "EXCEPCION" and the field values under
	     // "VARIABLES".
	     ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String,Object>(){{ put("EXCEPCION",ex);put("VARIABLES",variables); }});
	    }
    }

	/**
	 * Turns the selected dates into Date objects, sorts them and fills the date grid one column
	 * per date. numeroFecha is a one-element array because the forEach lambda cannot change a
	 * plain local int.
	 */
	private void obtenerDatosLeche(List<Seleccion> listaFechas) {
		int[] numeroFecha = {0};
		// Fresh lists are used, so the dates of a previous run are dropped before the new ones are
		// added.
		fechasLeche = new ArrayList<>();
		listaFechasLeche = new ArrayList<>(); //Para reporte fijo
		
		//Pasar a lista de tipo fecha todas las fechas seleccionadas
    	for (Seleccion fecha : listaFechas) {
    		// The date text comes from each Seleccion's description and is converted with
    		// Util.convertirFecha.
    		fechasLeche.add( Util.convertirFecha(fecha.getDescripcion()) );
		}
    	//Ordenar el listado de fechas
    	fechasLeche = fechasLeche.stream().sorted((a,b)->a.compareTo(b)).collect(Collectors.toList());
		// The breed filter is worked out the same way as in generarReporte, so the grid and the
		// summary use the same breed.
		String razaGrande = rbGrande.isSelected() ? "Grande" : rbPequena.isSelected() ? "Pequeña" : "Todas";
    	
    	//3. Recorrer las fechas para tomar los datos de la pesa de leche
		LecheFechasModelo fechaLeche = new LecheFechasModelo();
		fechaLeche.setParametro( "Parámetro/Fecha de pesa" );
		// numeroFecha advances for every date, so each column's values belong to the date of the
		// header cargarTabla puts over it, and a date without data leaves its column empty.
		fechasLeche.forEach(f->{
		  // The empty lactation key asks for averages across all lactations for this date.
		  LechePromediosModelo datosFecha = servicioLeche.obtenerPromediosFecha( EntradaDatos.FINCA, f, razaGrande, "");
		  numeroFecha[0]++; //Para conocer la fecha que se está procesando
		  if(datosFecha != null) {
			  // The number of lactating cows is asked for separately and goes into row 0. The
			  // service averages supply rows 1 to 8.
			  int lactantes = servicioVaca.cantidadLactantesFecha( f );
		  	  // The counter picks the column. Rows 0 to 8 follow crearParametros: lactating cows,
		  	  // sampled cows, days in lactation, kilos, fat, solids, protein, kilos per cow and
		  	  // PDC.
		  	  switch(numeroFecha[0]) {
		  	  	case 1:
		  	  		fechaLeche.setFecha1( this.dateFormat.format(f) );
		  	  		// The int value is boxed for convertir, and the "Integer" type formats it with
		  	  		// no decimals.
		  	  		listaParametrosFechas.get(0).setFecha1( convertir(lactantes, "Integer", 0) );
		  	  		listaParametrosFechas.get(1).setFecha1( convertir(datosFecha.getTotalRegistros(), "Integer", 0) );
					listaParametrosFechas.get(2).setFecha1( convertir(datosFecha.getDLac(), "Integer", 0) );
					listaParametrosFechas.get(3).setFecha1( convertir(datosFecha.getKilos(), "Double", 2) );
					listaParametrosFechas.get(4).setFecha1( convertir(datosFecha.getGrasa(), "Double", 2) );
					listaParametrosFechas.get(5).setFecha1( convertir(datosFecha.getSolidos(), "Double", 2) );
					listaParametrosFechas.get(6).setFecha1( convertir(datosFecha.getProteina(), "Double", 2) );
					listaParametrosFechas.get(7).setFecha1( convertir(datosFecha.getPromedioVaca(), "Double", 1) );
					listaParametrosFechas.get(8).setFecha1( convertir(datosFecha.getPdc(), "Double", 1) );
					break;
		  	  	case 2:
		  	  		fechaLeche.setFecha2( this.dateFormat.format(f) );
		  	  		listaParametrosFechas.get(0).setFecha2( convertir(lactantes, "Integer", 0) );
		  	  		listaParametrosFechas.get(1).setFecha2( convertir(datosFecha.getTotalRegistros(), "Integer", 0) );
					listaParametrosFechas.get(2).setFecha2( convertir(datosFecha.getDLac(), "Integer", 0) );
					listaParametrosFechas.get(3).setFecha2( convertir(datosFecha.getKilos(), "Double", 0) );
					listaParametrosFechas.get(4).setFecha2( convertir(datosFecha.getGrasa(), "Double", 2) );
					listaParametrosFechas.get(5).setFecha2( convertir(datosFecha.getSolidos(), "Double", 2) );
					listaParametrosFechas.get(6).setFecha2( convertir(datosFecha.getProteina(), "Double", 2) );
					listaParametrosFechas.get(7).setFecha2( convertir(datosFecha.getPromedioVaca(), "Double", 1) );
					listaParametrosFechas.get(8).setFecha2( convertir(datosFecha.getPdc(), "Double", 1) );
					break;
		  	  	case 3:
		  	  		fechaLeche.setFecha3( this.dateFormat.format(f) );
		  	  		listaParametrosFechas.get(0).setFecha3( convertir(lactantes, "Integer", 0) );
		  	  		listaParametrosFechas.get(1).setFecha3( convertir(datosFecha.getTotalRegistros(), "Integer", 0) );
					listaParametrosFechas.get(2).setFecha3( convertir(datosFecha.getDLac(), "Integer", 0) );
					listaParametrosFechas.get(3).setFecha3( convertir(datosFecha.getKilos(), "Double", 0) );
					listaParametrosFechas.get(4).setFecha3( convertir(datosFecha.getGrasa(), "Double", 2) );
					listaParametrosFechas.get(5).setFecha3( convertir(datosFecha.getSolidos(), "Double", 2) );
					listaParametrosFechas.get(6).setFecha3( convertir(datosFecha.getProteina(), "Double", 2) );
					listaParametrosFechas.get(7).setFecha3( convertir(datosFecha.getPromedioVaca(), "Double", 1) );
					listaParametrosFechas.get(8).setFecha3( convertir(datosFecha.getPdc(), "Double", 1) );
					break;
		  	  	case 4:
		  	  		fechaLeche.setFecha4( this.dateFormat.format(f) );
		  	  		listaParametrosFechas.get(0).setFecha4( convertir(lactantes, "Integer", 0) );
		  	  		listaParametrosFechas.get(1).setFecha4( convertir(datosFecha.getTotalRegistros(), "Integer", 0) );
					listaParametrosFechas.get(2).setFecha4( convertir(datosFecha.getDLac(), "Integer", 0) );
					listaParametrosFechas.get(3).setFecha4( convertir(datosFecha.getKilos(), "Double", 0) );
					listaParametrosFechas.get(4).setFecha4( convertir(datosFecha.getGrasa(), "Double", 2) );
					listaParametrosFechas.get(5).setFecha4( convertir(datosFecha.getSolidos(), "Double", 2) );
					listaParametrosFechas.get(6).setFecha4( convertir(datosFecha.getProteina(), "Double", 2) );
					listaParametrosFechas.get(7).setFecha4( convertir(datosFecha.getPromedioVaca(), "Double", 1) );
					listaParametrosFechas.get(8).setFecha4( convertir(datosFecha.getPdc(), "Double", 1) );
					break;
		  	  	case 5:
		  	  		fechaLeche.setFecha5( this.dateFormat.format(f) );
		  	  		listaParametrosFechas.get(0).setFecha5( convertir(lactantes, "Integer", 0) );
		  	  		listaParametrosFechas.get(1).setFecha5( convertir(datosFecha.getTotalRegistros(), "Integer", 0) );
					listaParametrosFechas.get(2).setFecha5( convertir(datosFecha.getDLac(), "Integer", 0) );
					listaParametrosFechas.get(3).setFecha5( convertir(datosFecha.getKilos(), "Double", 0) );
					listaParametrosFechas.get(4).setFecha5( convertir(datosFecha.getGrasa(), "Double", 2) );
					listaParametrosFechas.get(5).setFecha5( convertir(datosFecha.getSolidos(), "Double", 2) );
					listaParametrosFechas.get(6).setFecha5( convertir(datosFecha.getProteina(), "Double", 2) );
					listaParametrosFechas.get(7).setFecha5( convertir(datosFecha.getPromedioVaca(), "Double", 1) );
					listaParametrosFechas.get(8).setFecha5( convertir(datosFecha.getPdc(), "Double", 1) );
					break;
					// Any date after the fifth one is ignored, because the table and the
					// report headers have only five date columns.
					default:
						break;
		  	  }
		   }
		});
		
		//Agregar el registro de fechas a la lista para el reporte
		listaFechasLeche.add(fechaLeche);
	}
	
	/**
	 * Formats a value for the date grid. A null value, or a type other than "Integer" or "Double",
	 * gives an empty string. For "Double", 1 uses df1, 2 uses df2 and any other count uses df. For
	 * example, 3.456 becomes "3.5", "3.46" or "3".
	 */
	private String convertir(Object campo, String tipo, Integer decimales) {
		String resultado = "";
		
		// tipo must not be null, because equals is called on it.
		if(tipo.equals("Integer")) {
			if(campo!=null) {
				resultado = this.df.format(campo);
			}
		} else if(tipo.equals("Double")) {
			if(campo!=null) {
				resultado = decimales==1 ? this.df1.format(campo) : decimales==2 ? 
						this.df2.format(campo) : this.df.format(campo) ;
			}
		}
		
		return resultado;
	}

	/**
	 * Builds nine fresh rows, each with only its label set. The list position of each row is what
	 * obtenerDatosLeche writes into, so any new or reordered row must be matched there.
	 */
	private List<LecheFechasModelo> crearParametros() {
		List<LecheFechasModelo> listaParametros = new ArrayList<>();
		LecheFechasModelo parametro = new LecheFechasModelo();
		parametro.setParametro("Vacas lactantes");
		listaParametros.add(parametro);
		parametro = new LecheFechasModelo();
		parametro.setParametro("Vacas muestreadas");
		listaParametros.add(parametro);
		parametro = new LecheFechasModelo();
		parametro.setParametro("Dias de lactancia");
		listaParametros.add(parametro);
		parametro = new LecheFechasModelo();
		parametro.setParametro("Kilos leche total");
		listaParametros.add(parametro);
		parametro = new LecheFechasModelo();
		parametro.setParametro("% grasa");
		listaParametros.add(parametro);
		parametro = new LecheFechasModelo();
		parametro.setParametro("% sólidos");
		listaParametros.add(parametro);
		parametro = new LecheFechasModelo();
		parametro.setParametro("% proteina");
		listaParametros.add(parametro);
		parametro = new LecheFechasModelo();
		parametro.setParametro("Kg leche/vaca");
		listaParametros.add(parametro);
		parametro = new LecheFechasModelo();
		parametro.setParametro("PDC (Producción diaria corregida)");
		listaParametros.add(parametro);
		return listaParametros;
	}

	/**
	 * Copies the service averages into a new summary row. The kilos column takes the per-cow
	 * average, getPromedioVaca. The CMT and disease fields are left unset for generarReporte to
	 * fill.
	 */
	private ResumenProduccionySaludModelo copiarDatosLeche(LechePromediosModelo promediosLeche) {
		ResumenProduccionySaludModelo datosResumen = new ResumenProduccionySaludModelo();
		
		datosResumen.setVacas( promediosLeche.getTotalRegistros() );
		datosResumen.setDlac( promediosLeche.getDLac() );
		datosResumen.setKilos( promediosLeche.getPromedioVaca() );
		datosResumen.setGrasa( promediosLeche.getGrasa() );
		datosResumen.setSolidos( promediosLeche.getSolidos() );
		datosResumen.setProteina( promediosLeche.getProteina() );
		datosResumen.setPdc( promediosLeche.getPdc() );
		datosResumen.setVRel( promediosLeche.getVRel() );

		return datosResumen;
	}
	
    /**
     * Builds the report parameters from the state that generarReporte left behind. The map keys
     * "fechas" and "resumen" match the data names given to the two subreports.
     */
    @FXML void imprimir( ActionEvent event ) {
    	Map<String, Object> parametros = new HashMap<>();
        List<Subreporte> listaSubreporte = new ArrayList<>();
    	parametros.put("fechas", listaParametrosFechas);
    	parametros.put("resumen", listaParametrosResumen);
    	
		// Column definitions for each subreport are looked up by table name through utilAnalisis.
		List<Columna> dataFechas = this.utilAnalisis.obtenerColumnasDatosGenerales(TABLA_RESUMEN_PRODUCCION_SALUD_FECHAS, EntradaDatos.VALOR_FECHA);
		Subreporte subReporte = new Subreporte("Tabla fechas", "fechas", dataFechas);
		listaSubreporte.add(subReporte);
		List<Columna> dataResumen = this.utilAnalisis.obtenerColumnasDatosGenerales(TABLA_RESUMEN_PRODUCCION_SALUD, EntradaDatos.VALOR_FECHA);
		subReporte = new Subreporte("Tabla resumen", "resumen", dataResumen);
		listaSubreporte.add(subReporte);
		
		parametros.put("foto", false);
		parametros.put("Orientacion", false);
		// This relies on generarReporte having succeeded before. Without a previous run,
		// ultimaFecha and fechaInicial are null, and the format calls throw.
		parametros.put("ultimaFecha", this.dateFormat.format(this.ultimaFecha) );
		parametros.put("fechaInicial", this.dateFormat.format(this.fechaInicial) );
		parametros.put("fechaCMT", this.ultimaFechaCMT != null ? this.dateFormat.format(this.ultimaFechaCMT) : "" );
		// The breed subtitle is empty when "Todas" is selected.
		parametros.put("grupoRacial", rbGrande.isSelected() ? "Para la raza grande" : rbPequena.isSelected() ? "Para la raza pequeña" : "" );
		// These headers use the same indexes and the same empty fallback as the table headers in
		// cargarTabla.
		parametros.put("encaFecha1", fechasLeche.size() > 0 ? dateFormat.format(fechasLeche.get(0)) : "");
		parametros.put("encaFecha2", fechasLeche.size() > 1 ? dateFormat.format(fechasLeche.get(1)) : "");
		parametros.put("encaFecha3", fechasLeche.size() > 2 ? dateFormat.format(fechasLeche.get(2)) : "");
		parametros.put("encaFecha4", fechasLeche.size() > 3 ? dateFormat.format(fechasLeche.get(3)) : "");
		parametros.put("encaFecha5", fechasLeche.size() > 4 ? dateFormat.format(fechasLeche.get(4)) : "");
        
        // subList over the full range gives a view of the whole list, not a copy.
        List<LecheFechasModelo> listaFechas = listaParametrosFechas.subList(0, listaParametrosFechas.size());
    	List<ResumenProduccionySaludModelo> listaResumen = listaParametrosResumen.subList(0, listaParametrosResumen.size());
    	
    	//5. Generación del reporte del resumen de producción y salud
    	servicioReporte.generarReporteResumenProduccionySalud( listaFechasLeche, listaFechas, listaResumen, parametros);
    }
	/**
	 * Clears both tables whenever the breed selection changes, so figures for one breed are never
	 * shown under another. The backing lists are kept, so a new generarReporte is needed to see
	 * data for the new breed.
	 */
	private void listenerRadioButtonGrupoRadios() {
		grupoRadios.selectedToggleProperty().addListener(( ObservableValue<? extends Toggle> observable, Toggle oldToggle, Toggle newToggle ) -> {
	    	tablaPesas.getItems().clear();
	    	tablaResumen.getItems().clear();
    	});
	}

	/**
	 * Mostrar los iconos
	 */
	public void mostrarIconos() {
		// Each button gets its icon from util.iconoBoton, using the image file name given.
		this.util.iconoBoton(btnGraficar,"Graficar.png");
		this.util.iconoBoton(btnImprimir,"Print.png");
		this.util.iconoBoton(btnCerrar,"Closed.png");
		this.util.iconoBoton(btnParametros,"Report.png");
	}
	
	public Boolean getTipoGrupoLoteSeleccionados() {
		return tipoGrupoLoteSeleccionados;
	}
	public void setTipoGrupoLoteSeleccionados(Boolean tipoGrupoLoteSeleccionados) {
		this.tipoGrupoLoteSeleccionados = tipoGrupoLoteSeleccionados;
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
}
