/*
 * JavaFX controller for a production-and-health summary screen. generarReporte runs all service
 * queries on a background Task, and the results reach the two tables only through an immutable
 * DatosCalculo that is handed back on the FX thread. On the worker, consultarYCalcular calls
 * obtenerDatosLeche to fill one column per weigh date (at most five, oldest first) in a nine-row
 * parameter table. It then builds five lactation-group rows with milk averages, CMT percentages
 * and disease counts. Every service call in the calculation goes through consultar, which reuses
 * identical calls within one run through a thread-local ContextoConsultas and records per-query
 * timings.
 */
package com.fennemex.vampp.controlador;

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

import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.function.Supplier;

import javafx.animation.AnimationTimer;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.Parent;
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

public class ResumenProduccionySaludControlador implements Initializable {
	private static final Logger log = LoggerFactory.getLogger(ResumenProduccionySaludControlador.class);
	/**
	 * Data services; each is called only through consultar inside consultarYCalcular and
	 * obtenerDatosLeche, which run on the background task thread.
	 */
	@Inject private ServicioVaca						servicioVaca;
	@Inject private ServicioFechaLeche					servicioFechaLeche;
	@Inject private ServicioFechaCMT					servicioFechaCMT;
	@Inject private ServicioCMT							servicioCMT;
	@Inject private ServicioLeche						servicioLeche;
	@Inject private ServicioEnfermedad					servicioEnfermedad;

	@Inject private ModalUtil 							modalUtil;
	@Inject private VentanaUtil							ventanaUtil;
	@Inject private Util 								util;
	@Inject private UtilAnalisis						utilAnalisis;
	@Inject private ServicioReporte						servicioReporte;

	/**
	 * Weigh dates of the published report in ascending order, keeping only dates that had data;
	 * index i supplies the header of date column i+1 through formatearFechaPesa, both on screen
	 * and in the printed report.
	 */
	private List<Date> fechasLeche							= new ArrayList<>();
	private List<HembrasEstadoReproductivoActualModelo> listaResumen
															= new ArrayList<HembrasEstadoReproductivoActualModelo>();
	/**
	 * Nine parameter rows from crearParametros whose fechaN cells hold already formatted text; the
	 * whole list is replaced when a report succeeds.
	 */
	private List<LecheFechasModelo> listaParametrosFechas	= new ArrayList<LecheFechasModelo>();
	/**
	 * Single header row carrying the weigh dates as text, passed only to the printed report.
	 */
	private List<LecheFechasModelo> listaFechasLeche		= new ArrayList<LecheFechasModelo>();
	/**
	 * Five summary rows in the fixed order 1, 2, 3-6, >6, Prom.
	 */
	private List<ResumenProduccionySaludModelo> listaParametrosResumen
															= new ArrayList<ResumenProduccionySaludModelo>();
	private ObservableList<LecheFechasModelo> listaParametrosFechasObservable				= null;
	private ObservableList<ResumenProduccionySaludModelo> listaParametrosResumenObservable 	= null;
	
	@FXML CheckBox chkSeleccionarLotesGrupos			= new CheckBox();
	@FXML CheckBox chkSeleccionarNoRetorno				= new CheckBox();
	@FXML private TableView tablaPesas					= new TableView();
	@FXML private TableView tablaResumen				= new TableView();
	@FXML private TableColumn<LechePromediosModelo,String>	tcParametro;
	@FXML private TableColumn<LechePromediosModelo,Date>	tcFecha1;
	@FXML private TableColumn<LechePromediosModelo,Date>	tcFecha2;
	@FXML private TableColumn<LechePromediosModelo,Date>	tcFecha3;
	@FXML private TableColumn<LechePromediosModelo,Date>	tcFecha4;
	@FXML private TableColumn<LechePromediosModelo,Date>	tcFecha5;
	@FXML private TableColumn<ResumenProduccionySaludModelo,String>		tcLac;
	@FXML private TableColumn<ResumenProduccionySaludModelo,Integer>		tcVacas;
	@FXML private TableColumn<ResumenProduccionySaludModelo,Integer>		tcDlac;
	@FXML private TableColumn<ResumenProduccionySaludModelo,Double>			tcKilos;
	@FXML private TableColumn<ResumenProduccionySaludModelo,Double>			tcGrasa;
	@FXML private TableColumn<ResumenProduccionySaludModelo,Double>			tcSolidos;
	@FXML private TableColumn<ResumenProduccionySaludModelo,Double>			tcProteina;
	@FXML private TableColumn<ResumenProduccionySaludModelo,Double>			tcPdc;
	@FXML private TableColumn<ResumenProduccionySaludModelo,Integer>		tcVrel;
	@FXML private TableColumn<ResumenProduccionySaludModelo,Double>			tcCMT;
	@FXML private TableColumn<ResumenProduccionySaludModelo,Integer>		tcMastitis;
	@FXML private TableColumn<ResumenProduccionySaludModelo,Integer>		tcCojeras;
	@FXML private TableColumn<ResumenProduccionySaludModelo,Integer>		tcMetab;
	@FXML private TableColumn<ResumenProduccionySaludModelo,Integer>		tcGastro;
	@FXML private Button btnGraficar							= new Button();
	@FXML private Button btnParametros							= new Button();
	@FXML private Button btnImprimir							= new Button();
	@FXML private Button btnCerrar								= new Button();
	@FXML private ToggleGroup grupoRadios;
	@FXML private TextField txtUltimaPesa						= new TextField();
	@FXML private TextField txtFechaCMT							= new TextField();
	@FXML private TextField txtPeriodo							= new TextField();
	@FXML private RadioButton rbTodas						= new RadioButton("Todas");
	@FXML private RadioButton rbGrande						= new RadioButton("Grande");
	@FXML private RadioButton rbPequena						= new RadioButton("Pequeña");
	
	/**
	 * Exposed through its getter and setter; the calculation does not read it.
	 */
	public Boolean tipoGrupoLoteSeleccionados = false;
	/**
	 * Formatters used by convertir: df rounds to a whole number, df1 keeps up to one decimal and
	 * df2 up to two, dropping trailing zeros (3.50 with df2 gives "3.5").
	 */
	private DecimalFormat df							= new DecimalFormat("0");
	private DecimalFormat df1							= new DecimalFormat("0.#");
	private DecimalFormat df2							= new DecimalFormat("0.##");
	/**
	 * FX-thread formatter for dates shown in text fields, column headers and print parameters; the
	 * worker methods create their own SimpleDateFormat because that class is not thread-safe.
	 */
	private DateFormat dateFormat						= new SimpleDateFormat("dd/MM/yyyy");
	/**
	 * Latest weigh date of the published report; null until a report succeeds, reset by the breed
	 * listener, and used by imprimir as the sign that a report exists.
	 */
	private Date ultimaFecha;
	private Date fechaInicial;
	private Date ultimaFechaCMT;
	private final String TABLA_RESUMEN_PRODUCCION_SALUD_FECHAS
									= "Resumen producción y salud por fechas";
	private final String TABLA_RESUMEN_PRODUCCION_SALUD
									= "Resumen producción y salud";
	private List<ReporteGraficoModelo> listaReporteGrafico;
	private Map<String, Object> parametros;
	private List<ReporteGraficoModelo> listaModeloReporteGrafico;
	/**
	 * Non-null while a calculation runs; generarReporte returns early on a second click, and
	 * finalizarCalculo clears it when the task ends in any state.
	 */
	private Task<DatosCalculo> tareaCalculo;
	/**
	 * Per-thread context for consultar, set only inside the task's call() on the worker thread and
	 * removed in its finally block, so calls from any other thread run without reuse.
	 */
	private final ThreadLocal<ContextoConsultas> contextoConsultas = new ThreadLocal<>();
	
	
	/**
	 * Radio buttons are joined into grupoRadios and "Todas" is selected before the listener is
	 * attached, so the initial selection does not trigger the clearing in
	 * listenerRadioButtonGrupoRadios.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void initialize(URL url, ResourceBundle rb) {
			
		mostrarIconos();
		rbTodas.setToggleGroup(grupoRadios);
    	rbGrande.setToggleGroup(grupoRadios);
    	rbPequena.setToggleGroup(grupoRadios);
    	rbTodas.setSelected(true);
    	listenerRadioButtonGrupoRadios();
	}
	
	/**
	 * Header text for date column indice+1, taken from fechasLeche; positions past the end give
	 * "", so with three dates the fourth and fifth headers are blank.
	 */
	private String formatearFechaPesa(int indice) {
		return indice < fechasLeche.size() ? dateFormat.format(fechasLeche.get(indice)) : "";
	}

	/**
	 * Binds each column to its model property and pushes the current field lists into both tables;
	 * it is called on the FX thread after every successful calculation, so the factories are
	 * reinstalled each time. Each table receives a new observable copy of its list, so clearing
	 * table items (as the breed listener does) leaves the field lists intact.
	 */
	@SuppressWarnings("unchecked")
	public void cargarTabla() {
		// Tabla parámetros
		listaParametrosFechasObservable = FXCollections.observableArrayList();
		ObservableList<LecheFechasModelo> listParametrosFechas 
			= FXCollections.observableArrayList(listaParametrosFechas);
		// Parameter columns read the properties parametro and fecha1..fecha5 by reflection; each
		// fechaN cell holds text already formatted by convertir, and its header is the matching
		// weigh date.
		tcParametro.setCellValueFactory(new PropertyValueFactory<LechePromediosModelo, String>("parametro"));
		tcFecha1.setCellValueFactory(new PropertyValueFactory<LechePromediosModelo, Date>("fecha1"));
		tcFecha1.setText(formatearFechaPesa(0));
		tcFecha2.setCellValueFactory(new PropertyValueFactory<LechePromediosModelo, Date>("fecha2"));
		tcFecha2.setText(formatearFechaPesa(1));
		tcFecha3.setCellValueFactory(new PropertyValueFactory<LechePromediosModelo, Date>("fecha3"));
		tcFecha3.setText(formatearFechaPesa(2));
		tcFecha4.setCellValueFactory(new PropertyValueFactory<LechePromediosModelo, Date>("fecha4"));
		tcFecha4.setText(formatearFechaPesa(3));
		tcFecha5.setCellValueFactory(new PropertyValueFactory<LechePromediosModelo, Date>("fecha5"));
		tcFecha5.setText(formatearFechaPesa(4));

		// Tabla resumen
		tcLac.setCellValueFactory(new PropertyValueFactory<ResumenProduccionySaludModelo, String>("lactancia"));
		tcVacas.setCellValueFactory(new PropertyValueFactory<ResumenProduccionySaludModelo, Integer>("vacas"));
		tcDlac.setCellValueFactory(new PropertyValueFactory<ResumenProduccionySaludModelo, Integer>("dlac"));
		tcKilos.setCellValueFactory(new PropertyValueFactory<ResumenProduccionySaludModelo, Double>("kilos"));
		// The kilos column holds promedioVaca (see copiarDatosLeche) and shows two decimals via
		// String.format, whose decimal separator follows the default locale; empty or null cells
		// show blank text.
		tcKilos.setCellFactory(new Callback<TableColumn<ResumenProduccionySaludModelo, Double>, TableCell<ResumenProduccionySaludModelo, Double>>() {
		    
		        @Override
		        public TableCell<ResumenProduccionySaludModelo, Double> call(TableColumn<ResumenProduccionySaludModelo, Double> param) {
		            return new TableCell<ResumenProduccionySaludModelo, Double>() {
		            
		               @Override
		                protected void updateItem(Double item, boolean empty) {
		            	   super.updateItem(item, empty);
		                            
		                    if (!empty && item != null) {
		                      // Format before displaying
		                      setText(String.format("%.2f", item));
		                   } else {
		                       setText("");
		                   }
		               }
		            };
		        }
		 });
		
		// Columna con formato
		tcGrasa.setCellValueFactory(new PropertyValueFactory<ResumenProduccionySaludModelo, Double>("grasa"));
		// Grasa, solidos and proteina use the same two-decimal cell pattern; pdc below uses one
		// decimal.
		tcGrasa.setCellFactory(new Callback<TableColumn<ResumenProduccionySaludModelo, Double>, TableCell<ResumenProduccionySaludModelo, Double>>() {
		 
        @Override
        public TableCell<ResumenProduccionySaludModelo, Double> call(TableColumn<ResumenProduccionySaludModelo, Double> param) {
            return new TableCell<ResumenProduccionySaludModelo, Double>() {
                            
               @Override
                protected void updateItem(Double item, boolean empty) {
            	   super.updateItem(item, empty);
                            
                    if (!empty && item != null) {
                      // Format before displaying
                      setText(String.format("%.2f", item));
                   } else {
                       setText(null);
                   }
               }
            };
        }
	 });
		
		tcSolidos.setCellValueFactory(new PropertyValueFactory<ResumenProduccionySaludModelo, Double>("solidos"));
		tcSolidos.setCellFactory(new Callback<TableColumn<ResumenProduccionySaludModelo, Double>, TableCell<ResumenProduccionySaludModelo, Double>>() {
		    
	        @Override
	        public TableCell<ResumenProduccionySaludModelo, Double> call(TableColumn<ResumenProduccionySaludModelo, Double> param) {
	            return new TableCell<ResumenProduccionySaludModelo, Double>() {
	            
	               @Override
	                protected void updateItem(Double item, boolean empty) {
	            	   super.updateItem(item, empty);
	                            
	                    if (!empty && item != null) {
	                      // Format before displaying
	                      setText(String.format("%.2f", item));
	                   } else {
	                       setText(null);
	                   }
	               }
	            };
	        }
	 });
		tcProteina.setCellValueFactory(new PropertyValueFactory<ResumenProduccionySaludModelo, Double>("proteina"));
		tcProteina.setCellFactory(new Callback<TableColumn<ResumenProduccionySaludModelo, Double>, TableCell<ResumenProduccionySaludModelo, Double>>() {
		    
	        @Override
	        public TableCell<ResumenProduccionySaludModelo, Double> call(TableColumn<ResumenProduccionySaludModelo, Double> param) {
	            return new TableCell<ResumenProduccionySaludModelo, Double>() {
	            
	               @Override
	                protected void updateItem(Double item, boolean empty) {
	            	   super.updateItem(item, empty);
	                            
	                    if (!empty && item != null) {
	                      // Format before displaying
	                      setText(String.format("%.2f", item));
	                   } else {
	                       setText(null);
	                   }
	               }
	            };
	        }
	 });

		// PDC is shown with one decimal, e.g. 23.46 is displayed as 23.5.
		tcPdc.setCellValueFactory(new PropertyValueFactory<ResumenProduccionySaludModelo, Double>("pdc"));
		tcPdc.setCellFactory(new Callback<TableColumn<ResumenProduccionySaludModelo, Double>, TableCell<ResumenProduccionySaludModelo, Double>>() {
		    
	        @Override
	        public TableCell<ResumenProduccionySaludModelo, Double> call(TableColumn<ResumenProduccionySaludModelo, Double> param) {
	            return new TableCell<ResumenProduccionySaludModelo, Double>() {
	            
	               @Override
	                protected void updateItem(Double item, boolean empty) {
	            	   super.updateItem(item, empty);
	                            
	                    if (!empty && item != null) {
	                      // Format before displaying
	                      setText(String.format("%.1f", item));
	                   } else {
	                       setText(null);
	                   }
	               }
	            };
	        }
	 });
		
		// The remaining columns use default rendering; cmtPositivos is only assigned by
		// consultarYCalcular when the CMT date is in range and the group had sampled cows, so
		// other rows keep the model's default.
		tcVrel.setCellValueFactory(new PropertyValueFactory<ResumenProduccionySaludModelo, Integer>("vRel"));
		tcCMT.setCellValueFactory(new PropertyValueFactory<ResumenProduccionySaludModelo, Double>("cmtPositivos"));
		tcMastitis.setCellValueFactory(new PropertyValueFactory<ResumenProduccionySaludModelo, Integer>("mastitis"));
		tcCojeras.setCellValueFactory(new PropertyValueFactory<ResumenProduccionySaludModelo, Integer>("cojeras"));
		tcMetab.setCellValueFactory(new PropertyValueFactory<ResumenProduccionySaludModelo, Integer>("metabolicas"));
		tcGastro.setCellValueFactory(new PropertyValueFactory<ResumenProduccionySaludModelo, Integer>("gastroentericas"));
		// Refresh redraws existing cells after the column factories and headers were replaced.
		tablaPesas.setItems(listParametrosFechas);
		tablaPesas.refresh();
		listaParametrosResumenObservable	= FXCollections.observableArrayList();
		ObservableList<ResumenProduccionySaludModelo> listParametrosResumen = FXCollections.observableArrayList(listaParametrosResumen);
		tablaResumen.setItems(listParametrosResumen);
		tablaResumen.refresh();
	}

    /**
     * Closes whichever Stage contains the clicked node, so it works from any button in this
     * window.
     */
    public void cerrarVentana(ActionEvent event) {
        // Obtener la ventana actual
        Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        // Cerrar la ventana actual
        actualStage.close();
    }
	
	// Función generar reporte
	public void generarReporte(ActionEvent event) {
		// Guard against a second run while a task is pending; tareaCalculo is cleared only by
		// finalizarCalculo.
		if (tareaCalculo != null) {
			return;
		}
		// Start time for the end-to-end measurement, logged once the table has been shown.
		long inicio = System.nanoTime();
		Stage ventana = (Stage) ((Node) event.getSource()).getScene().getWindow();
		Parent raiz = ventana.getScene().getRoot();
		// Remember the root's prior disabled state so finalizarCalculo restores it instead of
		// always re-enabling the root.
		boolean deshabilitada = raiz.isDisable();
		// Farm id and breed label are captured here on the FX thread so the worker never reads UI
		// controls.
		Integer idFinca = EntradaDatos.FINCA;
		String raza = rbGrande.isSelected() ? "Grande" : rbPequena.isSelected() ? "Pequeña" : "Todas";
		raiz.setDisable(true);		

		util.mostrarAvisoCalculo(ventana, "Realizando cálculos...");
		// call() runs on the background thread. It installs a fresh ContextoConsultas for the
		// reused queries, and it always prints the statistics and removes the context, even when
		// the calculation throws.
		Task<DatosCalculo> tarea = new Task<DatosCalculo>() {
			@Override
			protected DatosCalculo call() {
				ContextoConsultas contexto = new ContextoConsultas();
				contextoConsultas.set(contexto);
				try {
					return consultarYCalcular(idFinca, raza);
				} finally {
					contexto.imprimir();
					contextoConsultas.remove();
				}
			}
		};
		// Assigned before the thread starts, so the guard above already sees the pending task.
		tareaCalculo = tarea;
		// Task event handlers run on the FX thread, so fields and controls are updated here. The
		// finally block restores the UI on every path, including the early return when no weigh
		// date had data.
		tarea.setOnSucceeded(e -> {
			try {
				DatosCalculo datos = tarea.getValue();
				if (datos == null) {
					modalUtil.mensajeAdvertencia("No hay pesas registradas para mostrar.");
					return;
				}
				long inicioTabla = System.nanoTime();
				// Fields are replaced only after success, so a failed or empty run leaves the
				// previously published values in place.
				fechasLeche = datos.fechas;
				listaParametrosFechas = datos.parametrosFechas;
				listaFechasLeche = datos.filasFechas;
				listaParametrosResumen = datos.resumen;
				ultimaFecha = datos.ultima;
				fechaInicial = datos.inicial;
				ultimaFechaCMT = datos.cmt;
				txtUltimaPesa.setText(dateFormat.format(ultimaFecha));
				txtPeriodo.setText(dateFormat.format(fechaInicial) + " al " + dateFormat.format(ultimaFecha));
				txtFechaCMT.setText(datos.textoCMT);
				cargarTabla();
				imprimirTiempo("PublicarTabla()", inicioTabla);
				// handle runs once per animation pulse; stopping on the second pulse logs the
				// total time only after the pulses that follow the table update have run.
				new AnimationTimer() {
					private int pulsos;

					@Override
					public void handle(long ahora) {
						if (++pulsos >= 2) {
							stop();
							imprimirTiempo("TiempoTotalGenerarReporteHastaPantalla()", inicio);
						}
					}
				}.start();
			} catch (Exception ex) {
				mostrarErrorCalculo(ex);
			} finally {
				finalizarCalculo(raiz, deshabilitada);
			}
		});
		// Failure path: the UI is restored first, then a throwable that is not an Exception (such
		// as an Error) is wrapped, because mostrarErrorCalculo takes an Exception.
		tarea.setOnFailed(e -> {
			finalizarCalculo(raiz, deshabilitada);
			Throwable causa = tarea.getException();
			mostrarErrorCalculo(causa instanceof Exception
					? (Exception) causa : new RuntimeException(causa));
		});
		tarea.setOnCancelled(e -> finalizarCalculo(raiz, deshabilitada));
		// Daemon thread, so an unfinished calculation does not keep the JVM running once the
		// application's non-daemon threads end.
		Thread hilo = new Thread(tarea, "resumen-produccion-salud");
		hilo.setDaemon(true);
		hilo.start();
	}

	/**
	 * Common cleanup for success, failure and cancellation; clearing tareaCalculo re-arms
	 * generarReporte.
	 */
	private void finalizarCalculo(Parent raiz, boolean deshabilitada) {
		util.ocultarAvisoCalculo();
		raiz.setDisable(deshabilitada);
		tareaCalculo = null;
	}

	/**
	 * Prints the stack trace and shows an error dialog. It then opens the email window with the
	 * exception under "EXCEPCION" and, under "VARIABLES", a map from each field declared in this
	 * class to its String.valueOf text; any field whose read throws is skipped.
	 */
	private void mostrarErrorCalculo(Exception ex) {
		ex.printStackTrace();
		modalUtil.mensajeError("Ocurrio un error al generar el reporte por parámetros ", ex);
		Map<String, String> variables = new HashMap<>();
		Arrays.stream(getClass().getDeclaredFields()).forEach(campo -> {
			try { variables.put(campo.getName(), String.valueOf(campo.get(this))); }
			catch (Exception ignored) {}
		});
		ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
				new HashMap<String,Object>() {{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}});
	}

	/**
	 * Runs entirely on the worker thread with local lists and its own formatter; these locals
	 * shadow the fields of the same names, which are written later from DatosCalculo on the FX
	 * thread. Returns null when no requested date has milk data. For five dates it issues the date
	 * query, up to 10 queries in obtenerDatosLeche, 5 group averages, 1 CMT date, up to 10 CMT
	 * queries and 20 disease counts; the general average for the latest date repeats an earlier
	 * call and is reused.
	 */
	private DatosCalculo consultarYCalcular(Integer idFinca, String razaGrande) {
		List<LecheFechasModelo> listaParametrosFechas	= crearParametros();
		List<Date> fechasLeche							= new ArrayList<>();
		List<LecheFechasModelo> listaFechasLeche		= new ArrayList<LecheFechasModelo>();
		DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		// Passes 5, matching the five date columns; a null or empty answer leaves fechasLeche
		// empty, and the method returns null.
		List<Seleccion> listaFechas = consultar("servicioFechaLeche.obtenerFechas", () ->
				servicioFechaLeche.obtenerFechas(idFinca, 5), idFinca, 5);
		if (listaFechas != null && !listaFechas.isEmpty()) {
			obtenerDatosLeche(listaFechas, fechasLeche, listaParametrosFechas, listaFechasLeche, razaGrande, idFinca);
		}
		if (fechasLeche.isEmpty()) return null;

		List<ResumenProduccionySaludModelo> listaParametrosResumen		
												= new ArrayList<>();
		// After the ascending sort, the last element is the latest date that had data.
		Date ultimaFecha = fechasLeche.get(fechasLeche.size() - 1);
		Date ultimaFechaCMT = null;
		Date fechaInicial = null;
		String textoCMT = "";
		
		if (ultimaFecha != null) {
			// Start of the period, one step back from the latest date via util.sumarRestarFecha
			// with -1 and "MES". It is the lower bound for the disease counts and is shown as
			// "inicial al ultima".
			fechaInicial = this.util.sumarRestarFecha(ultimaFecha, -1, "MES");
			ultimaFechaCMT = consultar("servicioFechaCMT.obtenerFechaUltimoRegistro", () ->
					servicioFechaCMT.obtenerFechaUltimoRegistro(ultimaFecha), ultimaFecha);
			// Effectively final copies for the lambdas, because ultimaFechaCMT and fechaInicial
			// are assigned after their declaration; ultimaFecha needs no copy since it is assigned
			// once.
			Date fechaCMTConsulta = ultimaFechaCMT;
			Date fechaInicialConsulta = fechaInicial;
			Integer cuartosPositivos	= 0;
			Integer cantidadMuestras	= 0;
			Integer cantidadCuartos		= 0;
			Integer casosMastitis		= 0;
			Integer casosCojeras		= 0;
			Integer casosMetabolicas	= 0;
			Integer casosGastroentericas= 0;

			
			// Milk averages per lactation group for the latest date only; the group string goes to
			// the service unchanged, and the row label is set afterwards.
			LechePromediosModelo datosLeche	= consultar("servicioLeche.obtenerPromediosFecha", () ->
					servicioLeche.obtenerPromediosFecha(idFinca, ultimaFecha, razaGrande, "1"), 
					idFinca, ultimaFecha, razaGrande, "1");
			// copiarDatosLeche returns a blank row when the service gives null, so all five rows
			// exist even without data.
			ResumenProduccionySaludModelo resumenLac1 = copiarDatosLeche(datosLeche);
			resumenLac1.setLactancia("1");
			datosLeche = consultar("servicioLeche.obtenerPromediosFecha", () ->
					servicioLeche.obtenerPromediosFecha(idFinca, ultimaFecha, razaGrande, "2"),
					idFinca, ultimaFecha, razaGrande, "2");
			ResumenProduccionySaludModelo resumenLac2 = copiarDatosLeche(datosLeche);
			resumenLac2.setLactancia("2");
			datosLeche = consultar("servicioLeche.obtenerPromediosFecha", () ->
					servicioLeche.obtenerPromediosFecha(idFinca, ultimaFecha, razaGrande, "3-6"),
					idFinca, ultimaFecha, razaGrande, "3-6");
			ResumenProduccionySaludModelo resumenLac3a6 = copiarDatosLeche(datosLeche);
			resumenLac3a6.setLactancia("3-6");
			datosLeche = consultar("servicioLeche.obtenerPromediosFecha", () ->
					servicioLeche.obtenerPromediosFecha(idFinca, ultimaFecha, razaGrande, ">6"),
					idFinca, ultimaFecha, razaGrande, ">6");
			ResumenProduccionySaludModelo resumenLacMayor6 = copiarDatosLeche(datosLeche);
			resumenLacMayor6.setLactancia(">6");
			// This query fills the row labelled "Prom.". It is served from the reused results
			// because obtenerDatosLeche already ran the identical call for this date.
			datosLeche = consultar("servicioLeche.obtenerPromediosFecha", () ->
					servicioLeche.obtenerPromediosFecha(idFinca, ultimaFecha, razaGrande, ""),
					idFinca, ultimaFecha, razaGrande, "");
			ResumenProduccionySaludModelo resumenGeneral = copiarDatosLeche(datosLeche);
			resumenGeneral.setLactancia("Prom.");
			
			// CMT percentages are filled only when a CMT date exists and Util reports it at most
			// 30 days from the latest weigh date; otherwise textoCMT stays "" and no row gets
			// cmtPositivos.
			if (ultimaFechaCMT != null) {
				if (util.obtenerDiferenciaDeDiasEntreFechas(ultimaFechaCMT, ultimaFecha) <= 30) {
					textoCMT = dateFormat.format(ultimaFechaCMT);
					
					cuartosPositivos = consultar("servicioCMT.cantidadCuartosPositivos", () ->
							servicioCMT.cantidadCuartosPositivos(fechaCMTConsulta, "1", razaGrande),
							fechaCMTConsulta, "1", razaGrande);
					cantidadMuestras = consultar("servicioCMT.vacasMuestreadas", () ->
							servicioCMT.vacasMuestreadas(fechaCMTConsulta, "1", razaGrande), fechaCMTConsulta, "1", razaGrande);
					// Each sampled cow counts as four quarters: 3 positive quarters with 10 cows
					// sampled gives 3 / 40 * 100 = 7.5 percent. With no cows sampled the
					// percentage is skipped, so a NaN or infinite value is never stored.
					cantidadCuartos = cantidadMuestras * 4;
					if (cantidadCuartos > 0) {
						Double porcentajePositivos = (double)cuartosPositivos / cantidadCuartos * 100;
						resumenLac1.setCmtPositivos(porcentajePositivos);
					}

					// The same calculation repeats for groups 2, 3-6, >6 and the general row, each
					// with its own pair of queries.
					cuartosPositivos = consultar("servicioCMT.cantidadCuartosPositivos", () ->
							servicioCMT.cantidadCuartosPositivos(fechaCMTConsulta, "2", razaGrande),
							fechaCMTConsulta, "2", razaGrande);
					cantidadMuestras = consultar("servicioCMT.vacasMuestreadas", () ->
							servicioCMT.vacasMuestreadas(fechaCMTConsulta, "2", razaGrande), fechaCMTConsulta, "2", razaGrande);
					cantidadCuartos = cantidadMuestras * 4;
					if (cantidadCuartos > 0) {
						Double porcentajePositivos = (double)cuartosPositivos / cantidadCuartos * 100;
						resumenLac2.setCmtPositivos(porcentajePositivos);
					}
					
					cuartosPositivos = consultar("servicioCMT.cantidadCuartosPositivos", () ->
							servicioCMT.cantidadCuartosPositivos(fechaCMTConsulta, "3-6", razaGrande),
							fechaCMTConsulta, "3-6", razaGrande);
					cantidadMuestras = consultar("servicioCMT.vacasMuestreadas", () ->
							servicioCMT.vacasMuestreadas(fechaCMTConsulta, "3-6", razaGrande), fechaCMTConsulta, "3-6", razaGrande);
					cantidadCuartos = cantidadMuestras * 4;
					if (cantidadCuartos > 0) {
						Double porcentajePositivos = (double)cuartosPositivos / cantidadCuartos * 100;
						resumenLac3a6.setCmtPositivos(porcentajePositivos);
					}
					
					cuartosPositivos = consultar("servicioCMT.cantidadCuartosPositivos", () ->
							servicioCMT.cantidadCuartosPositivos(fechaCMTConsulta, ">6", razaGrande),
							fechaCMTConsulta, ">6", razaGrande);
					cantidadMuestras = consultar("servicioCMT.vacasMuestreadas", () ->
							servicioCMT.vacasMuestreadas(fechaCMTConsulta, ">6", razaGrande), fechaCMTConsulta, ">6", razaGrande);
					cantidadCuartos = cantidadMuestras * 4;
					if (cantidadCuartos > 0) {
						Double porcentajePositivos = (double)cuartosPositivos / cantidadCuartos * 100;
						resumenLacMayor6.setCmtPositivos(porcentajePositivos);
					}
					
					cuartosPositivos = consultar("servicioCMT.cantidadCuartosPositivos", () ->
							servicioCMT.cantidadCuartosPositivos(fechaCMTConsulta, "", razaGrande),
							fechaCMTConsulta, "", razaGrande);
					cantidadMuestras = consultar("servicioCMT.vacasMuestreadas", () ->
							servicioCMT.vacasMuestreadas(fechaCMTConsulta, "", razaGrande), fechaCMTConsulta, "", razaGrande);
					cantidadCuartos = cantidadMuestras * 4;
					if (cantidadCuartos > 0) {
						Double porcentajePositivos = (double)cuartosPositivos / cantidadCuartos * 100;
						resumenGeneral.setCmtPositivos(porcentajePositivos);
					}
				}
			}
				
			// Disease counts cover fechaInicial to ultimaFecha and run for every group whether or
			// not a CMT date was found: four codes, each passed as written, times five groups
			// makes 20 queries. Each result goes to the setter next to its call.
			casosMastitis = consultar("servicioEnfermedad.contarEnfermedadPeriodo", () ->
					servicioEnfermedad.contarEnfermedadPeriodo("M", fechaInicialConsulta, ultimaFecha, "1", razaGrande), "M", fechaInicialConsulta, ultimaFecha, "1", razaGrande);
			resumenLac1.setMastitis(casosMastitis);
			casosCojeras = consultar("servicioEnfermedad.contarEnfermedadPeriodo", () ->
					servicioEnfermedad.contarEnfermedadPeriodo("C", fechaInicialConsulta, ultimaFecha, "1", razaGrande), "C", fechaInicialConsulta, ultimaFecha, "1", razaGrande);
			resumenLac1.setCojeras(casosCojeras);
			casosMetabolicas = consultar("servicioEnfermedad.contarEnfermedadPeriodo", () ->
					servicioEnfermedad.contarEnfermedadPeriodo("PM", fechaInicialConsulta, ultimaFecha, "1", razaGrande), "PM", fechaInicialConsulta, ultimaFecha, "1", razaGrande);
			resumenLac1.setMetabolicas(casosMetabolicas);
			casosGastroentericas = consultar("servicioEnfermedad.contarEnfermedadPeriodo", () ->
					servicioEnfermedad.contarEnfermedadPeriodo("PG", fechaInicialConsulta, ultimaFecha, "1", razaGrande), "PG", fechaInicialConsulta, ultimaFecha, "1", razaGrande);
			resumenLac1.setGastroentericas(casosGastroentericas);

			casosMastitis = consultar("servicioEnfermedad.contarEnfermedadPeriodo", () ->
					servicioEnfermedad.contarEnfermedadPeriodo("M", fechaInicialConsulta, ultimaFecha, "2", razaGrande), "M", fechaInicialConsulta, ultimaFecha, "2", razaGrande);
			resumenLac2.setMastitis(casosMastitis);
			casosCojeras = consultar("servicioEnfermedad.contarEnfermedadPeriodo", () ->
					servicioEnfermedad.contarEnfermedadPeriodo("C", fechaInicialConsulta, ultimaFecha, "2", razaGrande), "C", fechaInicialConsulta, ultimaFecha, "2", razaGrande);
			resumenLac2.setCojeras(casosCojeras);
			casosMetabolicas = consultar("servicioEnfermedad.contarEnfermedadPeriodo", () ->
					servicioEnfermedad.contarEnfermedadPeriodo("PM", fechaInicialConsulta, ultimaFecha, "2", razaGrande), "PM", fechaInicialConsulta, ultimaFecha, "2", razaGrande);
			resumenLac2.setMetabolicas(casosMetabolicas);
			casosGastroentericas = consultar("servicioEnfermedad.contarEnfermedadPeriodo", () ->
					servicioEnfermedad.contarEnfermedadPeriodo("PG", fechaInicialConsulta, ultimaFecha, "2", razaGrande), "PG", fechaInicialConsulta, ultimaFecha, "2", razaGrande);
			resumenLac2.setGastroentericas(casosGastroentericas);
			
			casosMastitis = consultar("servicioEnfermedad.contarEnfermedadPeriodo", () ->
					servicioEnfermedad.contarEnfermedadPeriodo("M", fechaInicialConsulta, ultimaFecha, "3-6", razaGrande), "M", fechaInicialConsulta, ultimaFecha, "3-6", razaGrande);
			resumenLac3a6.setMastitis(casosMastitis);
			casosCojeras = consultar("servicioEnfermedad.contarEnfermedadPeriodo", () ->
					servicioEnfermedad.contarEnfermedadPeriodo("C", fechaInicialConsulta, ultimaFecha, "3-6", razaGrande), "C", fechaInicialConsulta, ultimaFecha, "3-6", razaGrande);
			resumenLac3a6.setCojeras(casosCojeras);
			casosMetabolicas = consultar("servicioEnfermedad.contarEnfermedadPeriodo", () ->
					servicioEnfermedad.contarEnfermedadPeriodo("PM", fechaInicialConsulta, ultimaFecha, "3-6", razaGrande), "PM", fechaInicialConsulta, ultimaFecha, "3-6", razaGrande);
			resumenLac3a6.setMetabolicas(casosMetabolicas);
			casosGastroentericas = consultar("servicioEnfermedad.contarEnfermedadPeriodo", () ->
					servicioEnfermedad.contarEnfermedadPeriodo("PG", fechaInicialConsulta, ultimaFecha, "3-6", razaGrande), "PG", fechaInicialConsulta, ultimaFecha, "3-6", razaGrande);
			resumenLac3a6.setGastroentericas(casosGastroentericas);

			casosMastitis = consultar("servicioEnfermedad.contarEnfermedadPeriodo", () ->
					servicioEnfermedad.contarEnfermedadPeriodo("M", fechaInicialConsulta, ultimaFecha, ">6", razaGrande), "M", fechaInicialConsulta, ultimaFecha, ">6", razaGrande);
			resumenLacMayor6.setMastitis(casosMastitis);
			casosCojeras = consultar("servicioEnfermedad.contarEnfermedadPeriodo", () ->
					servicioEnfermedad.contarEnfermedadPeriodo("C", fechaInicialConsulta, ultimaFecha, ">6", razaGrande), "C", fechaInicialConsulta, ultimaFecha, ">6", razaGrande);
			resumenLacMayor6.setCojeras(casosCojeras);
			casosMetabolicas = consultar("servicioEnfermedad.contarEnfermedadPeriodo", () ->
					servicioEnfermedad.contarEnfermedadPeriodo("PM", fechaInicialConsulta, ultimaFecha, ">6", razaGrande), "PM", fechaInicialConsulta, ultimaFecha, ">6", razaGrande);
			resumenLacMayor6.setMetabolicas(casosMetabolicas);
			casosGastroentericas = consultar("servicioEnfermedad.contarEnfermedadPeriodo", () ->
					servicioEnfermedad.contarEnfermedadPeriodo("PG", fechaInicialConsulta, ultimaFecha, ">6", razaGrande), "PG", fechaInicialConsulta, ultimaFecha, ">6", razaGrande);
			resumenLacMayor6.setGastroentericas(casosGastroentericas);

			casosMastitis = consultar("servicioEnfermedad.contarEnfermedadPeriodo", () ->
					servicioEnfermedad.contarEnfermedadPeriodo("M", fechaInicialConsulta, ultimaFecha, "", razaGrande), "M", fechaInicialConsulta, ultimaFecha, "", razaGrande);
			resumenGeneral.setMastitis(casosMastitis);
			casosCojeras = consultar("servicioEnfermedad.contarEnfermedadPeriodo", () ->
					servicioEnfermedad.contarEnfermedadPeriodo("C", fechaInicialConsulta, ultimaFecha, "", razaGrande), "C", fechaInicialConsulta, ultimaFecha, "", razaGrande);
			resumenGeneral.setCojeras(casosCojeras);
			casosMetabolicas = consultar("servicioEnfermedad.contarEnfermedadPeriodo", () ->
					servicioEnfermedad.contarEnfermedadPeriodo("PM", fechaInicialConsulta, ultimaFecha, "", razaGrande), "PM", fechaInicialConsulta, ultimaFecha, "", razaGrande);
			resumenGeneral.setMetabolicas(casosMetabolicas);
			casosGastroentericas = consultar("servicioEnfermedad.contarEnfermedadPeriodo", () ->
					servicioEnfermedad.contarEnfermedadPeriodo("PG", fechaInicialConsulta, ultimaFecha, "", razaGrande), "PG", fechaInicialConsulta, ultimaFecha, "", razaGrande);
			resumenGeneral.setGastroentericas(casosGastroentericas);


			// The order in which rows are added here is the display and print order.
			listaParametrosResumen.add(resumenLac1);
			listaParametrosResumen.add(resumenLac2);
			listaParametrosResumen.add(resumenLac3a6);
			listaParametrosResumen.add(resumenLacMayor6);
			listaParametrosResumen.add(resumenGeneral);
		}
		return new DatosCalculo(fechasLeche, listaParametrosFechas, listaFechasLeche,
				listaParametrosResumen, ultimaFecha, fechaInicial, ultimaFechaCMT, textoCMT);
	}

	/**
	 * Elapsed seconds with three decimals in the US locale, so the separator is always a dot; e.g.
	 * 1,250,000,000 ns prints "1.250 s".
	 */
	private static void imprimirTiempo(String nombre, long inicio) {
		System.out.printf(java.util.Locale.US, "%s: %.3f s%n", nombre, (System.nanoTime() - inicio) / 1_000_000_000.0);
	}

	// Ejecuta la consulta reutilizando resultados ya obtenidos con los mismos argumentos dentro del cálculo actual
	private <T> T consultar(String nombre, Supplier<T> consulta, Object... argumentos) {
		// Without a context (any call outside the task's call()), the supplier runs directly, with
		// no reuse or timing. Otherwise the key is the name followed by the arguments, each Date
		// replaced by its millisecond value so the key holds an immutable long. The argument list
		// must mirror what the lambda passes, or different calls could share one result.
		ContextoConsultas contexto = contextoConsultas.get();
		if (contexto == null) return consulta.get();
		List<Object> clave = new ArrayList<>();
		clave.add(nombre);
		for (Object argumento : argumentos) {
			clave.add(argumento instanceof Date ? ((Date) argumento).getTime() : argumento);
		}
		// containsKey is used rather than a null check, so a null result is also reused and never
		// queried again.
		if (contexto.resultados.containsKey(clave)) {
			contexto.reutilizadas++;
			return (T) contexto.resultados.get(clave);
		}
		// The count and elapsed time go into tiempos even when the supplier throws; a thrown query
		// stores no result, so the same call would run again later.
		long inicio = System.nanoTime();
		try {
			T resultado = consulta.get();
			contexto.resultados.put(clave, resultado);
			return resultado;
		} finally {
			long[] tiempos = contexto.tiempos.computeIfAbsent(nombre, n -> new long[2]);
			tiempos[0]++;
			tiempos[1] += System.nanoTime() - inicio;
		}
	}
	
	/**
	 * Fills the caller's lists in place: fechasLeche becomes the sorted dates that had data, each
	 * such date takes the next free column 1-5 in listaParametrosFechas, and listaFechasLeche gets
	 * one header row with those dates as text. Dates whose average is null get no column and are
	 * removed, which keeps headers and values aligned. For example, dates A < B < C with no data
	 * for B put A in column 1 and C in column 2, and fechasLeche ends as [A, C].
	 */
	private void obtenerDatosLeche(
		List<Seleccion> listaFechas, 
		List<Date> fechasLeche,
		List<LecheFechasModelo> listaParametrosFechas,
		List<LecheFechasModelo> listaFechasLeche,
		String razaGrande,
		Integer idFinca
	) {
		DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		// Single-element array, so the lambda below can increment the column counter.
		int[] numeroFecha = { 0 };
		List<Date> sinDatos = new ArrayList<>();
		// listaParametrosFechas is not cleared here; its fechaN cells are written only for the
		// columns reached.
		fechasLeche.clear();
		listaFechasLeche.clear();

		// Each date arrives as text in a Seleccion description and is parsed by
		// Util.convertirFecha.
		for (Seleccion fecha : listaFechas) fechasLeche.add(Util.convertirFecha(fecha.getDescripcion()));

		// Ordena de menor a mayor
		fechasLeche.sort(Date::compareTo);
	
		LecheFechasModelo fechaLeche = new LecheFechasModelo();
		fechaLeche.setParametro("Parámetro/Fecha de pesa");

		fechasLeche.forEach(f -> {
			LechePromediosModelo datosFecha = consultar("servicioLeche.obtenerPromediosFecha", () ->
					servicioLeche.obtenerPromediosFecha(idFinca, f, razaGrande, ""), idFinca, f, razaGrande, "");
			// Only dates with an average advance the counter, so columns fill left to right
			// without gaps.
			if (datosFecha != null) {
				numeroFecha[0]++;
				int lactantes = consultar("servicioVaca.cantidadLactantesFecha", () ->
						servicioVaca.cantidadLactantesFecha(f), f);

				// Case n writes column n. Row indexes 0-8 must match the order built by
				// crearParametros. Total kilos use no decimals, the percentages two, kilos per cow
				// and PDC one. A sixth or later date would fall to default and be ignored.
				switch (numeroFecha[0]) {
				case 1:
					fechaLeche.setFecha1(dateFormat.format(f));
					listaParametrosFechas.get(0).setFecha1(convertir(lactantes, "Integer", 0));
					listaParametrosFechas.get(1).setFecha1(convertir(datosFecha.getTotalRegistros(), "Integer", 0));
					listaParametrosFechas.get(2).setFecha1(convertir(datosFecha.getDLac(), "Integer", 0));
					listaParametrosFechas.get(3).setFecha1(convertir(datosFecha.getKilos(), "Double", 0));
					listaParametrosFechas.get(4).setFecha1(convertir(datosFecha.getGrasa(), "Double", 2));
					listaParametrosFechas.get(5).setFecha1(convertir(datosFecha.getSolidos(), "Double", 2));
					listaParametrosFechas.get(6).setFecha1(convertir(datosFecha.getProteina(), "Double", 2));
					listaParametrosFechas.get(7).setFecha1(convertir(datosFecha.getPromedioVaca(), "Double", 1));
					listaParametrosFechas.get(8).setFecha1(convertir(datosFecha.getPdc(), "Double", 1));
					break;
				case 2:
					fechaLeche.setFecha2(dateFormat.format(f));
					listaParametrosFechas.get(0).setFecha2(convertir(lactantes, "Integer", 0));
					listaParametrosFechas.get(1).setFecha2(convertir(datosFecha.getTotalRegistros(), "Integer", 0));
					listaParametrosFechas.get(2).setFecha2(convertir(datosFecha.getDLac(), "Integer", 0));
					listaParametrosFechas.get(3).setFecha2(convertir(datosFecha.getKilos(), "Double", 0));
					listaParametrosFechas.get(4).setFecha2(convertir(datosFecha.getGrasa(), "Double", 2));
					listaParametrosFechas.get(5).setFecha2(convertir(datosFecha.getSolidos(), "Double", 2));
					listaParametrosFechas.get(6).setFecha2(convertir(datosFecha.getProteina(), "Double", 2));
					listaParametrosFechas.get(7).setFecha2(convertir(datosFecha.getPromedioVaca(), "Double", 1));
					listaParametrosFechas.get(8).setFecha2(convertir(datosFecha.getPdc(), "Double", 1));
					break;
				case 3:
					fechaLeche.setFecha3(dateFormat.format(f));
					listaParametrosFechas.get(0).setFecha3(convertir(lactantes, "Integer", 0));
					listaParametrosFechas.get(1).setFecha3(convertir(datosFecha.getTotalRegistros(), "Integer", 0));
					listaParametrosFechas.get(2).setFecha3(convertir(datosFecha.getDLac(), "Integer", 0));
					listaParametrosFechas.get(3).setFecha3(convertir(datosFecha.getKilos(), "Double", 0));
					listaParametrosFechas.get(4).setFecha3(convertir(datosFecha.getGrasa(), "Double", 2));
					listaParametrosFechas.get(5).setFecha3(convertir(datosFecha.getSolidos(), "Double", 2));
					listaParametrosFechas.get(6).setFecha3(convertir(datosFecha.getProteina(), "Double", 2));
					listaParametrosFechas.get(7).setFecha3(convertir(datosFecha.getPromedioVaca(), "Double", 1));
					listaParametrosFechas.get(8).setFecha3(convertir(datosFecha.getPdc(), "Double", 1));
					break;
				case 4:
					fechaLeche.setFecha4(dateFormat.format(f));
					listaParametrosFechas.get(0).setFecha4(convertir(lactantes, "Integer", 0));
					listaParametrosFechas.get(1).setFecha4(convertir(datosFecha.getTotalRegistros(), "Integer", 0));
					listaParametrosFechas.get(2).setFecha4(convertir(datosFecha.getDLac(), "Integer", 0));
					listaParametrosFechas.get(3).setFecha4(convertir(datosFecha.getKilos(), "Double", 0));
					listaParametrosFechas.get(4).setFecha4(convertir(datosFecha.getGrasa(), "Double", 2));
					listaParametrosFechas.get(5).setFecha4(convertir(datosFecha.getSolidos(), "Double", 2));
					listaParametrosFechas.get(6).setFecha4(convertir(datosFecha.getProteina(), "Double", 2));
					listaParametrosFechas.get(7).setFecha4(convertir(datosFecha.getPromedioVaca(), "Double", 1));
					listaParametrosFechas.get(8).setFecha4(convertir(datosFecha.getPdc(), "Double", 1));
					break;
				case 5:
					fechaLeche.setFecha5(dateFormat.format(f));
					listaParametrosFechas.get(0).setFecha5(convertir(lactantes, "Integer", 0));
					listaParametrosFechas.get(1).setFecha5(convertir(datosFecha.getTotalRegistros(), "Integer", 0));
					listaParametrosFechas.get(2).setFecha5(convertir(datosFecha.getDLac(), "Integer", 0));
					listaParametrosFechas.get(3).setFecha5(convertir(datosFecha.getKilos(), "Double", 0));
					listaParametrosFechas.get(4).setFecha5(convertir(datosFecha.getGrasa(), "Double", 2));
					listaParametrosFechas.get(5).setFecha5(convertir(datosFecha.getSolidos(), "Double", 2));
					listaParametrosFechas.get(6).setFecha5(convertir(datosFecha.getProteina(), "Double", 2));
					listaParametrosFechas.get(7).setFecha5(convertir(datosFecha.getPromedioVaca(), "Double", 1));
					listaParametrosFechas.get(8).setFecha5(convertir(datosFecha.getPdc(), "Double", 1));
					break;
				default:
					break;
				}
			} else {
				sinDatos.add(f);
			}
		});
		// Removal happens after forEach because removing from the ArrayList during its own forEach
		// would throw ConcurrentModificationException.
		fechasLeche.removeAll(sinDatos);
		listaFechasLeche.add(fechaLeche);
	}

	/**
	 * Formats a value for a parameter cell. "Integer" uses df; "Double" picks df1 for 1 decimal,
	 * df2 for 2 and df for any other count; null or any other tipo yields "". Examples: 3.456 with
	 * 2 gives "3.46", 3.0 with 2 gives "3", and 12.7 with 0 gives "13".
	 */
	private String convertir(Object campo, String tipo, Integer decimales) {
		String resultado = "";

		if (tipo.equals("Integer")) {
			if (campo != null) resultado = (String) df.format(campo);
		} else if (tipo.equals("Double")) {
			if (campo != null)
				resultado = decimales == 1 ? (String) df1.format(campo)
						: decimales == 2 ? (String) df2.format(campo) : (String) df.format(campo);
		}

		return resultado;
	}
	
	/**
	 * Builds the nine rows in the fixed order that obtenerDatosLeche indexes by position (0 is
	 * lactating cows, 8 is PDC); reordering or inserting a row here shifts which value lands in
	 * which row.
	 */
	private List<LecheFechasModelo> crearParametros() {
		List<LecheFechasModelo> listaParametros		= new ArrayList<LecheFechasModelo>();
		LecheFechasModelo parametro					= new LecheFechasModelo();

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
	 * Maps a milk-average record onto a summary row; kilos receives promedioVaca, the per-cow
	 * value, not the total. A null record yields a blank row that still gets its label, CMT and
	 * disease counts from the caller.
	 */
	private ResumenProduccionySaludModelo copiarDatosLeche(LechePromediosModelo promediosLeche) {
		ResumenProduccionySaludModelo datosResumen = new ResumenProduccionySaludModelo();
		if (promediosLeche == null) return datosResumen;
		datosResumen.setVacas(promediosLeche.getTotalRegistros());
		datosResumen.setDlac(promediosLeche.getDLac());
		datosResumen.setKilos(promediosLeche.getPromedioVaca());
		datosResumen.setGrasa(promediosLeche.getGrasa());
		datosResumen.setSolidos(promediosLeche.getSolidos());
		datosResumen.setProteina(promediosLeche.getProteina());
		datosResumen.setPdc(promediosLeche.getPdc());
		datosResumen.setVRel(promediosLeche.getVRel());
		return datosResumen;
	}
	
	// Imprimir reporte
	@FXML
	void imprimir(ActionEvent event) {
		// ultimaFecha is set only by a successful report and cleared by the breed listener, so
		// printing always uses data that matches the selected breed.
		if (ultimaFecha == null) {
			modalUtil.mensajeAdvertencia("Genere el reporte antes de imprimir.");
			return;
		}
		Map<String, Object>	parametros = new HashMap<String, Object>();
		parametros.put("ultimaFecha", dateFormat.format(ultimaFecha));
		parametros.put("fechaInicial", dateFormat.format(fechaInicial));
		// fechaCMT comes from ultimaFechaCMT, so it is filled whenever a CMT date was found, even
		// when the 30-day rule left the on-screen text blank.
		parametros.put("fechaCMT", ultimaFechaCMT == null ? "" : dateFormat.format(ultimaFechaCMT));
		parametros.put("grupoRacial", 
				rbGrande.isSelected() ? "Para la raza grande" : rbPequena.isSelected() ? "Para la raza pequeña" : ""
		);
		parametros.put("encaFecha1", formatearFechaPesa(0));
		parametros.put("encaFecha2", formatearFechaPesa(1));
		parametros.put("encaFecha3", formatearFechaPesa(2));
		parametros.put("encaFecha4", formatearFechaPesa(3));
		parametros.put("encaFecha5", formatearFechaPesa(4));
		// subList over the whole range passes views of the current field lists rather than copies.
		List<LecheFechasModelo> listaFechas			= listaParametrosFechas.subList(0, listaParametrosFechas.size());
		List<ResumenProduccionySaludModelo> listaResumen = listaParametrosResumen.subList(0, listaParametrosResumen.size());
		// The header row, the parameter rows and the summary rows go to the report service
		// together with the date headers and period texts.
		servicioReporte.generarReporteResumenProduccionySalud(listaFechasLeche, listaFechas, listaResumen, parametros);
	}
	
    /**
     * Any breed change empties both tables and clears ultimaFecha, so results for another breed
     * can neither be shown nor printed until generarReporte runs again. The field lists themselves
     * are kept, because the tables hold copies made in cargarTabla.
     */
    private void listenerRadioButtonGrupoRadios() {
    	grupoRadios.selectedToggleProperty().addListener(
    		    (ChangeListener<Toggle>) (observable, anterior, nuevo) -> {
    				tablaPesas.getItems().clear();
    				tablaResumen.getItems().clear();
    				ultimaFecha = null;
    		});
    }
    
	/**
	 * Icons for the four buttons, loaded by file name through util.
	 */
	public void mostrarIconos() {
		util.iconoBoton(btnGraficar, "Graficar.png");
		util.iconoBoton(btnImprimir, "Print.png");
		util.iconoBoton(btnCerrar, "Closed.png");
		util.iconoBoton(btnParametros, "Report.png");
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

	/**
	 * Per-run reuse store and statistics for consultar. resultados maps name-plus-arguments keys
	 * to results, tiempos keeps a per-name pair of executions and total nanoseconds in first-use
	 * order, and reutilizadas counts reused calls. A context is used only by the one worker thread
	 * that created it.
	 */
	private static final class ContextoConsultas {
		final Map<List<Object>, Object> resultados = new HashMap<>();
		final Map<String, long[]> tiempos = new LinkedHashMap<>();
		int reutilizadas;

		/**
		 * The total counts only executed queries, with reused ones reported separately. The
		 * average never divides by zero because each tiempos entry is incremented when it is
		 * created; e.g. 4 executions totalling 2.0 s print "promedio 0.500 s".
		 */
		void imprimir() {
			long total = tiempos.values().stream().mapToLong(v -> v[0]).sum();
			System.out.println("Consultas ejecutadas: " + total + "; consultas reutilizadas: " + reutilizadas);
			tiempos.forEach((nombre, v) -> System.out.printf(java.util.Locale.US,
					"  %s: %d consultas; total %.3f s; promedio %.3f s%n",
					nombre, v[0], v[1] / 1_000_000_000.0, (v[1] / 1_000_000_000.0) / v[0]));
		}
	}

	/**
	 * Immutable result of one calculation, built on the worker and read by the success handler on
	 * the FX thread. fechas holds only the dates that had data, cmt may be null, and textoCMT is
	 * "" unless a CMT date fell within 30 days.
	 */
	private static final class DatosCalculo {
		final List<Date> fechas;
		final List<LecheFechasModelo> parametrosFechas;
		final List<LecheFechasModelo> filasFechas;
		final List<ResumenProduccionySaludModelo> resumen;
		final Date ultima;
		final Date inicial;
		final Date cmt;
		final String textoCMT;

		DatosCalculo(List<Date> fechas, List<LecheFechasModelo> parametrosFechas,
				List<LecheFechasModelo> filasFechas, List<ResumenProduccionySaludModelo> resumen,
				Date ultima, Date inicial, Date cmt, String textoCMT) {
			this.fechas = fechas;
			this.parametrosFechas = parametrosFechas;
			this.filasFechas = filasFechas;
			this.resumen = resumen;
			this.ultima = ultima;
			this.inicial = inicial;
			this.cmt = cmt;
			this.textoCMT = textoCMT;
		}
	}
}
