/*
 * Drives the JavaFX window that computes pregnancy-rate indicators for the farm held in
 * EntradaDatos.FINCA, as a summary table and a per-cow table. initialize reads three farm
 * configuration values, builds both tables' columns, and sets a default calculation date of
 * EntradaDatos.VALOR_FECHA minus the first-diagnosis days. A focus listener on the date field
 * validates and clamps that date into fechaCalculo. cargarTablas hands fechaCalculo and the
 * configured values to ServicioVaca, fills both tables and appends a bold totals row to the
 * per-cow table. imprimir later sends the stored summary list to ServicioReporte, so fechaCalculo
 * and listaResumen are the state shared between calculating and printing.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoFincaConfiguracion;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.modelo.TasaPrenezIndividualModelo;
import com.fennemex.vampp.modelo.TasaPrenezModelo;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import com.fennemex.vampp.util.reporte.ServicioReporte;

import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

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
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.stage.Stage;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TasaPrenezControlador implements Initializable {

	private static final Logger log = LoggerFactory.getLogger(TasaPrenezControlador.class);
	/**
	 * FXMLLoader overwrites these initial instances with the nodes whose fx:id matches the field
	 * name, so the initializers only matter when the controller is built without FXML.
	 */
	@FXML
	private TableView<TasaPrenezModelo> tablaResumen = new TableView<TasaPrenezModelo>();
	@FXML
	private TableView<TasaPrenezIndividualModelo> tablaIndividual = new TableView<TasaPrenezIndividualModelo>();
	@FXML
	private TextField txtFecha = new TextField();
	@FXML
	private TextArea txtReferencia = new TextArea();
	@FXML
	private final ToggleGroup groupGrupoVacas = new ToggleGroup();
	@FXML
	private RadioButton rbTodas = new RadioButton();
	@FXML
	private RadioButton rbConcebidas = new RadioButton();
	@FXML
	private CheckBox chkImprimirIndividual = new CheckBox();
	@FXML
	private CheckBox chkSeleccionarLotes = new CheckBox();
	@FXML
	private Button btnCalcular = new Button();
	@FXML
	private Button btnImprimir = new Button();
	@FXML
	private Button btnCerrar = new Button();
	/**
	 * initialize already calls servicioConfiguracion and util, so injection must be finished
	 * before the FXML loader calls initialize.
	 */
	@Inject
	private ModalUtil modalUtil ;
    @Inject
    private ServicioConfiguracion servicioConfiguracion;
    @Inject
    private ServicioVaca servicioVaca;
	@Inject
	private Util util;
	@Inject
	private ServicioReporte servicioReporte;
	private Map<String, Object> parametros; 
	VentanaUtil ventanaUtil = new VentanaUtil();

	/**
	 * Summary rows from the last calculation; imprimir reads this list, and it stays the empty
	 * list until cargarTablas succeeds.
	 */
	private List<TasaPrenezModelo> listaResumen = new ArrayList<TasaPrenezModelo>();
	// Datos de la tabla para la vista
		private ObservableList<TasaPrenezModelo> listaResumenObservable = null;
	/**
	 * After cargarTablas, holds only the eligible cows, sorted by code, with the totals row last.
	 */
	private List<TasaPrenezIndividualModelo> listaIndividual = new ArrayList<TasaPrenezIndividualModelo>();
	/**
	 * Null means there is no usable date, and both cargarTablas and imprimir then stop with an
	 * error message instead of calculating or printing.
	 */
	private Date fechaCalculo;
	//variables de entorno en general
	private Configuracion configuracionPVE, configuracionEdadServicio;
	/**
	 * Used both for the default date in initialize and as the latest allowed date in the date
	 * listener.
	 */
	private Integer diasPrimerDiagnostico;
	private Integer finca;
	/**
	 * Shared by the numeric cell factories below; "0" rounds half-even by default, so 2.5 shows as
	 * "2" and 3.5 as "4".
	 */
	DecimalFormat df = new DecimalFormat("0");	// para sin decimales
	DecimalFormat df1 = new DecimalFormat("0.#");	// para un decimal
	/**
	 * Optional fraction digits are dropped when zero: 2.0 shows as "2", 1.456 as "1.46".
	 */
	DecimalFormat df2 = new DecimalFormat("0.##");	// para dos decimales


	/**
	 * Inicia los elementos de la interface
	 * 
	 */
	@Override
	public void initialize(URL url, ResourceBundle rb) {
		// btnCerrar is the only button given an icon.
		mostrarIconos(); // Iconos para los botones de la ventana actual
		//valores iniciales
		rbTodas.setToggleGroup(groupGrupoVacas);
		// The group is set before selecting rbTodas, so the selection starts as "all cows" with
		// rbConcebidas off.
		rbConcebidas.setToggleGroup(groupGrupoVacas);
		rbTodas.setSelected(true);
		// Every configuration lookup and service call in this controller uses this farm code.
		finca = EntradaDatos.FINCA;
		//Buscar período voluntario de reposo y la edad para entrar al primer servicio
		configuracionPVE = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca,TipoFincaConfiguracion.PERIODO_VOLUNTARIO_REPOSO.getCodigo());
		configuracionEdadServicio = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca,TipoFincaConfiguracion.EDAD_NOVILLAS_PARA_TORO_SERVICIO.getCodigo());
		Configuracion configuracionPrimerDiagnostico = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca,TipoFincaConfiguracion.PRIMER_DIAGNOSTICO_PRENEZ_DESPUES_SERVICIO.getCodigo());
		// Fails with a NullPointerException if either configuration lookup returned null, because
		// getValorEstandar is called directly on the results.
		txtReferencia.setText("Periodo voluntario de reposo establecido: " + configuracionPVE.getValorEstandar() + " días." +
			"\tPrimer diagnóstico de preñez establecido: " + configuracionPrimerDiagnostico.getValorEstandar() + " días.");
		// Must be set before the date is derived below, since unboxing a null here would throw.
		diasPrimerDiagnostico = Util.convertirAInteger(configuracionPrimerDiagnostico.getValorEstandar());
		
		//Crea las columnas de las tablas
		iniciarTablaResumen();
		// Columns are built before any data is loaded, because cargarTablas only swaps the item
		// lists.
		iniciarTablaIndividual();

		// A la fecha se restan los días del primer diagnóstico de preñez (el último día para calcular)
		fechaCalculo =  util.sumarRestarDias(EntradaDatos.VALOR_FECHA, -diasPrimerDiagnostico);
		txtFecha.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaCalculo));
		// listener sobre el txtField
		txtFechaListener();
	}

	@FXML
	public void exitApplication(final ActionEvent event) {
		// Finds the window that owns the clicked control, so it closes whichever stage shows this
		// view without holding a reference to it.
		final Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
		event.consume();
		actualStage.close();
	}
	
/*
 * =================================================================================================================================
 * MÉTODOS PARA LA TABLA RESUMEN y TABLA INDIVIDUAL
 * =================================================================================================================================
 */
	/**
	 * Crea las columnas para la tabla Resumen por lotes
	 */
	private void iniciarTablaResumen() {
		// Clearing first keeps a repeated call from adding a second set of columns.
		tablaResumen.getColumns().clear();

		TableColumn<TasaPrenezModelo, String> columnaGrupo = new TableColumn<>("Grupo animal");
		// PropertyValueFactory reads the value by reflection through the getter or property named
		// "grupoAnimal", so renaming a model member silently leaves the cell blank.
		columnaGrupo.setCellValueFactory(new PropertyValueFactory<>("grupoAnimal"));
		columnaGrupo.setPrefWidth(100);

		TableColumn<TasaPrenezModelo, Integer> columnaPresentes = new TableColumn<>("Presentes");
		columnaPresentes.setCellValueFactory(new PropertyValueFactory<>("presentes"));
		columnaPresentes.setPrefWidth(65);
		
		TableColumn<TasaPrenezModelo, Integer> columnaElegibles = new TableColumn<>("Elegibles");
		columnaElegibles.setCellValueFactory(new PropertyValueFactory<>("elegibles"));
		columnaElegibles.setPrefWidth(70);
		
		TableColumn<TasaPrenezModelo, Integer> columnaLactantes = new TableColumn<>("Lactantes");
		columnaLactantes.setCellValueFactory(new PropertyValueFactory<>("lactantes"));
		columnaLactantes.setPrefWidth(70);
		
		TableColumn<TasaPrenezModelo, Long> columnaPrenadas = new TableColumn<>("Preñadas");
		columnaPrenadas.setCellValueFactory(new PropertyValueFactory<>("prenadas"));
		columnaPrenadas.setPrefWidth(70);
		
		TableColumn<TasaPrenezModelo, Double> columnaDPS = new TableColumn<>("DPS");
		columnaDPS.setCellValueFactory(new PropertyValueFactory<>("diasPrimerServicio"));	
		// A custom cell is needed so that doubles show without decimals; empty or null cells must
		// clear their text because cells are reused while scrolling.
		columnaDPS.setCellFactory(col -> new TableCell<> () {	// Para formato de la celda sin decimales
			@Override
			protected void updateItem(Double value, boolean empty) {
				super.updateItem(value, empty);
				if (empty || value == null) {
					setText(null);
				} else {
					setText(df.format(value));
				}
			}
		});
		columnaDPS.setPrefWidth(40);
		
		TableColumn<TasaPrenezModelo, Double> columnaDA = new TableColumn<>("DA");
		columnaDA.setCellValueFactory(new PropertyValueFactory<>("diasAbierta"));	
		columnaDA.setCellFactory(col -> new TableCell<> () {	// Para formato de la celda sin decimales
			@Override
			protected void updateItem(Double value, boolean empty) {
				super.updateItem(value, empty);
				if (empty || value == null) {
					setText(null);
				} else {
					setText(df.format(value));
				}
			}
		});
		columnaDA.setPrefWidth(40);
		
		TableColumn<TasaPrenezModelo, Double> columnaSPC = new TableColumn<>("SPC");
		columnaSPC.setCellValueFactory(new PropertyValueFactory<>("serviciosPorConcepcion"));	
		// SPC uses two decimals here but one decimal in the per-cow table.
		columnaSPC.setCellFactory(col -> new TableCell<> () {	// Para formato de la celda con dos decimales
			@Override
			protected void updateItem(Double value, boolean empty) {
				super.updateItem(value, empty);
				if (empty || value == null) {
					setText(null);
				} else {
					setText(df2.format(value));
				}
			}
		});
		columnaSPC.setPrefWidth(40);
		
		TableColumn<TasaPrenezModelo, Double> columnaTC = new TableColumn<>("TC");
		columnaTC.setCellValueFactory(new PropertyValueFactory<>("tasaConcepcion"));	
		columnaTC.setCellFactory(col -> new TableCell<> () {	// Para formato de la celda sin decimales
			@Override
			protected void updateItem(Double value, boolean empty) {
				super.updateItem(value, empty);
				if (empty || value == null) {
					setText(null);
				} else {
					setText(df.format(value));
				}
			}
		});
		columnaTC.setPrefWidth(40);
		
		TableColumn<TasaPrenezModelo, Double> columnaTS = new TableColumn<>("TS");
		columnaTS.setCellValueFactory(new PropertyValueFactory<>("tasaServicio"));	
		columnaTS.setCellFactory(col -> new TableCell<> () {	// Para formato de la celda sin decimales
			@Override
			protected void updateItem(Double value, boolean empty) {
				super.updateItem(value, empty);
				if (empty || value == null) {
					setText(null);
				} else {
					setText(df.format(value));
				}
			}
		});
		columnaTS.setPrefWidth(40);
		
		TableColumn<TasaPrenezModelo, Double> columnaTCOS = new TableColumn<>("TCOS");
		columnaTCOS.setCellValueFactory(new PropertyValueFactory<>("tasaCelosObservadosServidos"));	
		columnaTCOS.setCellFactory(col -> new TableCell<> () {	// Para formato de la celda sin decimales
			@Override
			protected void updateItem(Double value, boolean empty) {
				super.updateItem(value, empty);
				if (empty || value == null) {
					setText(null);
				} else {
					setText(df.format(value));
				}
			}
		});
		columnaTCOS.setPrefWidth(50);
		
		TableColumn<TasaPrenezModelo, Double> columnaTP = new TableColumn<>("Tasa Preñez");
		columnaTP.setCellValueFactory(new PropertyValueFactory<>("tasaPrenez"));	
		columnaTP.setCellFactory(col -> new TableCell<> () {	// Para formato de la celda sin decimales
			@Override
			protected void updateItem(Double value, boolean empty) {
				super.updateItem(value, empty);
				if (empty || value == null) {
					setText(null);
				} else {
					setText(df.format(value));
				}
			}
		});
		columnaTP.setPrefWidth(80);
		
		// The order in this call is the order the columns appear on screen.
		tablaResumen.getColumns().addAll(columnaGrupo, columnaPresentes, columnaElegibles, columnaLactantes, columnaPrenadas, columnaDPS, columnaDA, columnaSPC, columnaTC, columnaTS, columnaTCOS, columnaTP);
		
	}


	/**
	 * Crea las columnas para la tabla Individual
	 */
	private void iniciarTablaIndividual() {
		// Clearing first keeps a repeated call from adding a second set of columns.
		tablaIndividual.getColumns().clear();
		TableColumn<TasaPrenezIndividualModelo, String> columnaVaca = new TableColumn<>("Vaca");
		columnaVaca.setCellValueFactory(new PropertyValueFactory<TasaPrenezIndividualModelo, String>("codigo"));
		columnaVaca.setPrefWidth(90);
		
		TableColumn<TasaPrenezIndividualModelo, Integer> columnaLac = new TableColumn<>("Lac");
		columnaLac.setCellValueFactory(new PropertyValueFactory<TasaPrenezIndividualModelo, Integer>("lactancia"));
		columnaLac.setPrefWidth(40);
		
		TableColumn<TasaPrenezIndividualModelo, Date> columnaParto = new TableColumn<>("Parto/Lista serv.");
		columnaParto.setCellValueFactory(new PropertyValueFactory<TasaPrenezIndividualModelo, Date>("fechaReferencia"));
		// The cell keeps its own SimpleDateFormat; since that class is not thread-safe, each cell
		// holds one instead of sharing one across cells.
		columnaParto.setCellFactory(col -> new TableCell<> () {	// Para formato de la celda como fecha dd/MM/yyyy
			private final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
	        @Override
	        protected void updateItem(Date item, boolean empty) {
	            super.updateItem(item, empty);
				if (empty || item == null) {
					setText(null);
				} else {
					setText(sdf.format(item));
				}
			}
		});
		columnaParto.setPrefWidth(80);
		
		TableColumn<TasaPrenezIndividualModelo, Integer> columnaDA = new TableColumn<>("DA");
		columnaDA.setCellValueFactory(new PropertyValueFactory<TasaPrenezIndividualModelo, Integer>("diasAbierta"));
		columnaDA.setPrefWidth(35);
		
		TableColumn<TasaPrenezIndividualModelo, Integer> columnaDPS = new TableColumn<>("DPS");
		columnaDPS.setCellValueFactory(new PropertyValueFactory<TasaPrenezIndividualModelo, Integer>("diasPrimerServicio"));
		columnaDPS.setPrefWidth(35);
		
		TableColumn<TasaPrenezIndividualModelo, Integer> columnaCelos = new TableColumn<>("Celos");
		columnaCelos.setCellValueFactory(new PropertyValueFactory<TasaPrenezIndividualModelo, Integer>("celos"));
		columnaCelos.setPrefWidth(40);
		
		TableColumn<TasaPrenezIndividualModelo, Integer> columnaServicios = new TableColumn<>("Serv.");
		columnaServicios.setCellValueFactory(new PropertyValueFactory<TasaPrenezIndividualModelo, Integer>("servicios"));
		columnaServicios.setPrefWidth(40);
		
		TableColumn<TasaPrenezIndividualModelo, Integer> columnaConcepciones = new TableColumn<>("Conc");
		columnaConcepciones.setCellValueFactory(new PropertyValueFactory<TasaPrenezIndividualModelo, Integer>("concepciones"));
		columnaConcepciones.setPrefWidth(40);
		
		TableColumn<TasaPrenezIndividualModelo, Double> columnaSPC = new TableColumn<>("SPC");
		columnaSPC.setCellValueFactory(new PropertyValueFactory<>("serviciosPorConcepcion"));	
		// One decimal through df1: 2.25 shows as "2.2" under half-even rounding, and 2.0 as "2".
		columnaSPC.setCellFactory(col -> new TableCell<> () {	// Para formato de la celda con un decimal
			@Override
			protected void updateItem(Double value, boolean empty) {
				super.updateItem(value, empty);
				if (empty || value == null) {
					setText(null);
				} else {
					setText(df1.format(value));
				}
			}
		});
		columnaSPC.setPrefWidth(35);
		
		TableColumn<TasaPrenezIndividualModelo, Integer> columnaPrenez = new TableColumn<>("Preñez");
		columnaPrenez.setCellValueFactory(new PropertyValueFactory<TasaPrenezIndividualModelo, Integer>("diasPrenez"));
		columnaPrenez.setPrefWidth(50);
		
		TableColumn<TasaPrenezIndividualModelo, Double> columnaTC = new TableColumn<>("TC");
		columnaTC.setCellValueFactory(new PropertyValueFactory<>("tasaConcepcion"));	
		columnaTC.setCellFactory(col -> new TableCell<> () {	// Para formato de la celda sin decimales
			@Override
			protected void updateItem(Double value, boolean empty) {
				super.updateItem(value, empty);
				if (empty || value == null) {
					setText(null);
				} else {
					setText(df.format(value));
				}
			}
		});
		columnaTC.setPrefWidth(40);
		
		TableColumn<TasaPrenezIndividualModelo, Double> columnaTS = new TableColumn<>("TS");
		columnaTS.setCellValueFactory(new PropertyValueFactory<>("tasaServicio"));	
		columnaTS.setCellFactory(col -> new TableCell<> () {	// Para formato de la celda sin decimales
			@Override
			protected void updateItem(Double value, boolean empty) {
				super.updateItem(value, empty);
				if (empty || value == null) {
					setText(null);
				} else {
					setText(df.format(value));
				}
			}
		});
		columnaTS.setPrefWidth(40);
		TableColumn<TasaPrenezIndividualModelo, Double> columnaTCOS = new TableColumn<>("TCOS");
		columnaTCOS.setCellValueFactory(new PropertyValueFactory<>("tasaCelosObservadosServidos"));	
		columnaTCOS.setCellFactory(col -> new TableCell<> () {	// Para formato de la celda sin decimales
			@Override
			protected void updateItem(Double value, boolean empty) {
				super.updateItem(value, empty);
				if (empty || value == null) {
					setText(null);
				} else {
					setText(df.format(value));
				}
			}
		});
		columnaTCOS.setPrefWidth(40);
		TableColumn<TasaPrenezIndividualModelo, Double> columnaTP = new TableColumn<>("Tasa Preñez");
		columnaTP.setCellValueFactory(new PropertyValueFactory<>("tasaPrenez"));	
		columnaTP.setCellFactory(col -> new TableCell<> () {	// Para formato de la celda sin decimales
			@Override
			protected void updateItem(Double value, boolean empty) {
				super.updateItem(value, empty);
				if (empty || value == null) {
					setText(null);
				} else {
					setText(df.format(value));
				}
			}
		});
		columnaTP.setPrefWidth(70);
		
		// The order in this call is the order the columns appear on screen.
		tablaIndividual.getColumns().addAll(columnaVaca, columnaLac, columnaParto, columnaDA, columnaDPS, columnaCelos, columnaServicios, columnaConcepciones, columnaSPC, columnaPrenez, columnaTC, columnaTS, columnaTCOS, columnaTP);
		
		// Rows are reused, so every branch sets the style; without the reset in the else branches,
		// a recycled row that once held the totals would stay bold.
		tablaIndividual.setRowFactory(tv -> new TableRow<TasaPrenezIndividualModelo>() {
			@Override
			protected void updateItem(TasaPrenezIndividualModelo item, boolean empty) {
				super.updateItem(item, empty);
				if (!empty && item != null) {
					// The totals row is always appended last by cargarTablas, so the last index is
					// what marks it as bold.
					if (getIndex() == tv.getItems().size() - 1) { // Si es la última fila
						setStyle("-fx-font-weight: bold;"); // Texto en negrita
					} else {
						setStyle(""); // Estilo predeterminado para otras filas
					}
				} else {
					setStyle(""); // Estilo predeterminado para filas vacías
				}
			}
		});
		
	}
	
/*
 * =================================================================================================================================
 * MÉTODOS PARA CARGAR LOS DATOS DE LA TABLA
 * =================================================================================================================================
 */

    // Carga las tablas resumen e individual
	@FXML
	public void cargarTablas() {
		// Garantizar que exista fecha para hacer el cálculo

		if (fechaCalculo == null) {
			// fechaCalculo becomes null when the date field is left empty.
			modalUtil.mensajeError("Debe indicar la fecha para el cálculo.");
			return;
		}
		
		// Only NumberFormatException is caught and passed to util.guardarError; any other
		// exception leaves the method after the tables have already been cleared.
		try {
			// Inicializar la lista observable
			listaResumenObservable = FXCollections.observableArrayList();
			
			// Antes de iniciar limpiar el contenido de las dos tablas
			tablaResumen.getItems().clear();
			// Both tables are emptied up front, so a run that gets a null list from the service
			// leaves them blank and not showing stale data.
			tablaIndividual.getItems().clear();
			
			listaIndividual = new ArrayList<TasaPrenezIndividualModelo>();
			// Converted on each run, so a changed configuration value takes effect on the next
			// calculation.
			Integer pve = Util.convertirAInteger(configuracionPVE.getValorEstandar());
			// The configured age is multiplied by 30.4 and floored: a value of 15 gives 456.0, so
			// 456 days.
			long edadServicio = (long) Math.floor(Util.convertirAInteger(configuracionEdadServicio.getValorEstandar()) * 30.4);	// días equivalentes a la edad para el primer servicio
			// Passes the rbConcebidas selection, so switching radio buttons changes which cows the
			// service returns.
			listaIndividual = servicioVaca.tasaPrenez(finca, fechaCalculo, pve, edadServicio, rbConcebidas.isSelected(), true, null);
			if ( listaIndividual != null) {
				// The summary is computed from the full service list before the eligibility filter
				// below, so it sees the cows that the per-cow table drops.
				listaResumen = servicioVaca.tasaPrenezFinca(listaIndividual, fechaCalculo);
				// Ordenar la lista de manera natural
				listaIndividual.sort(Comparator.comparingInt((TasaPrenezIndividualModelo t) -> t.getCodigo().length())
						.thenComparing(TasaPrenezIndividualModelo::getCodigo));
				// Filtrar la lista para quedarse SOLO con las vacas elegibles
				listaIndividual = listaIndividual.stream().filter(t -> Boolean.TRUE.equals(t.getElegible())).collect(Collectors.toList());
				TasaPrenezIndividualModelo totales = new TasaPrenezIndividualModelo();
				totales.setCodigo("Total");
				// Every total is copied from the summary row at index 3, so listaResumen must hold
				// at least four rows or get throws IndexOutOfBoundsException.
				totales.setLactancia(listaResumen.get(3).getElegibles());	// usada para contabilizar las vacas en los promedios
				totales.setDiasAbierta(listaResumen.get(3).getDiasAbierta().intValue());
				totales.setDiasPrimerServicio(listaResumen.get(3).getDiasPrimerServicio().intValue());
				totales.setCelos(listaResumen.get(3).getCelos().intValue());
				totales.setServicios(listaResumen.get(3).getServicios().intValue());
				totales.setConcepciones(listaResumen.get(3).getConcepciones());
				// Double division, so zero conceptions gives Infinity (or NaN when services are
				// also zero) and not an exception.
				totales.setServiciosPorConcepcion(totales.getServicios().doubleValue() / totales.getConcepciones().intValue());

				
				// generar los totales de las diferentes tasas y los días promedio de preñez en la lista del detalle de las vacas
				
				Double dprenTotal = 0D, tpTotal = 0D, tsTotal = 0D, tcTotal = 0D;
				Integer iapve = 0, vacasElegibles = 0;	// vacas inseminadas antes de la PVE y número de vacas elegibles
				Integer dpn = 0, tpn = 0, tsn = 0, tcn = 0;	// almacenar el número de datos para cada indicador
				// Each indicator is averaged only over values that are present and above zero:
				// tasaPrenez values 50, 0, null and 30 give a total of 80 over 2 cows, an average
				// of 40.
				for (TasaPrenezIndividualModelo v : listaIndividual) {
					if (v.getDiasPrenez() != null && v.getDiasPrenez() > 0) {
						dprenTotal += v.getDiasPrenez();
						dpn++;
					}
					if (v.getTasaConcepcion() != null && v.getTasaConcepcion() > 0) {
						tcTotal += v.getTasaConcepcion();
						tcn++;
					}
					if (v.getTasaServicio() != null && v.getTasaServicio() > 0) {
						tsTotal += v.getTasaServicio();
						tsn++;
					}
					if (v.getTasaPrenez() != null && v.getTasaPrenez() > 0) {
						tpTotal += v.getTasaPrenez();
						tpn++;
					}
					// Unboxes lactancia directly, so a null lactation throws here. A cow counts as
					// inseminated before the rest period only if its first-service days are
					// between 1 and pve − 1: with pve 45, 40 counts and 45 does not.
					if (v.getLactancia() > 0) {
						vacasElegibles++;
						iapve += (v.getDiasPrimerServicio() != null && v.getDiasPrimerServicio() > 0 && v.getDiasPrimerServicio() < pve ? 1: 0);
					}
				}
				if (iapve > 0) {
					// Percentage over cows with lactation above zero: 3 of 20 gives 15.0, shown as
					// "15%".
					txtReferencia.setText(txtReferencia.getText() + "\nVacas inseminadas antes del periodo voluntario de reposo: " + iapve + " (" + df.format(iapve * 100.0 / vacasElegibles) + "%)");
				}
				
				// intValue truncates the average, so 100.7 days becomes 100.
				totales.setDiasPrenez(dpn > 0 ? Double.valueOf(dprenTotal / dpn).intValue() : null );
				totales.setTasaConcepcion(tcn > 0 ? tcTotal / tcn : null);
				totales.setTasaServicio(tsn > 0 ? tsTotal / tsn : null);
				totales.setTasaPrenez(tpn > 0 ? tpTotal / tpn : null);
				// Appended after sorting and filtering, so the totals row always ends up last and
				// the row factory makes it bold.
				listaIndividual.add(totales);
												
				/************* Tabla Individual ****************/
				ObservableList<TasaPrenezIndividualModelo> listIndividual = FXCollections.observableArrayList(listaIndividual);
				tablaIndividual.setItems(listIndividual);
				tablaIndividual.refresh();
				/************* Tabla Resumen por lotes ****************/
				ObservableList<TasaPrenezModelo> listResumen = FXCollections.observableArrayList(listaResumen);
				tablaResumen.setItems(listResumen);
				tablaResumen.refresh();
				
			}
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
			util.guardarError(ex);
		}
		
	}
	
	/**
	 * Clears the per-cow table and resets listaIndividual; the passed summary row is not read.
	 */
	public void cargarDatosIndividuales(TasaPrenezModelo produccionLactancia) {
		try {
			tablaIndividual.getItems().clear(); // Limpia el contenido de la tabla

			listaIndividual = new ArrayList<TasaPrenezIndividualModelo>();
			
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
			util.guardarError(ex);
		}

	}

	private void limpiarTablas() {
		// Called when the date field holds an invalid date, so no table keeps showing results for
		// a date that is no longer set.
		tablaResumen.getItems().clear();
		tablaIndividual.getItems().clear();
	}


	/*
	 * =================================================================================================================================
	 * PROCEDIMIENTOS PARA CAMBIOS EN VARIABLES
	 * =================================================================================================================================
	 */

	/**
	 * Se realizan las validaciones correspondientes para el registro de una fecha
	 * en el campo txtFecha.
	 */
	public void txtFechaListener() {
		// Validation runs when the field loses focus, not on each keystroke, so a date typed in
		// and then a button clicked while the field keeps focus may still use the old
		// fechaCalculo.
		txtFecha.focusedProperty().addListener(new ChangeListener<Boolean>() {

			@Override
			public void changed(ObservableValue<? extends Boolean> observado, Boolean oldPropertyValue,
					Boolean focusValor) {
				if (focusValor == false) { // si estaba activo y se va a desactivar el txtField
					// An empty field sets fechaCalculo to null, which makes cargarTablas and
					// imprimir refuse to run.
					if (txtFecha.getText().isEmpty()) {
						txtFecha.setText("");
						fechaCalculo = null;
					} else {
						// The validator marks a parsed date with key 1; any other result is read
						// from key 0 below.
						Map<Integer, Date> mapFecha = util.validarFecha(txtFecha.getText());
						if (mapFecha.containsKey(1)) { // OK
							Date fechaMaxima = util.sumarRestarDias(EntradaDatos.VALOR_FECHA, -diasPrimerDiagnostico);
							// Dates after today minus diasPrimerDiagnostico are clamped to that
							// limit and shown again in the field; with 30 days, anything in the
							// last 30 days is replaced by the date 30 days back.
							if (mapFecha.get(1).after(fechaMaxima)) {
								modalUtil.mensajeAdvertencia("La fecha para el cálculo de preñez debe ser al menos" + diasPrimerDiagnostico.toString() + " días antes de hoy . (Días para el primer diagnóstico de preñez). Esto es necesario porque deben transcurrir esos días para confirmar la preñez de la vaca (según su la configuración de la finca).");
								fechaCalculo = fechaMaxima;
								txtFecha.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaCalculo));
							} else {
								fechaCalculo = mapFecha.get(1);
							}
						}else {
							// Takes whatever the validator placed under key 0, then clears both
							// the field and the tables.
							fechaCalculo = mapFecha.get(0);
							txtFecha.clear();
							limpiarTablas();
						} 
					}
				}
			}
		});
	}

	@FXML
	public void seleccionarRadioGrupo(ActionEvent event) {
		// Changing the cow group makes the shown results outdated, so both tables are emptied
		// until the next calculation.
		tablaResumen.getItems().clear();
		tablaIndividual.getItems().clear();
	}

/*
 * =================================================================================================================================
 * MÉTODOS PARA REPORTES
 * =================================================================================================================================
 */
	
	@FXML
	void imprimir(ActionEvent event) {
		// fechaCalculo is null while the date field is empty or after an invalid date.
		if (fechaCalculo == null) {
			modalUtil.mensajeError("Debe indicar la fecha para el cálculo.");
			return;
		}
		// This local map shadows the parametros field, so printing leaves the value returned by
		// getParametros unchanged.
		Map<String, Object> parametros = new HashMap<String, Object>();
		new ArrayList<>();
		
		parametros.put("nombreReporte", "Tasa de preñez");
		parametros.put("titulo", "Tasa de preñez");
		// LOTE is always sent as an empty string, and foto and Orientacion are always false.
		parametros.put("LOTE", "");
		// A calculation date is set at this point, because an empty field is rejected above.
		parametros.put("FECHA", new SimpleDateFormat("dd/MM/yyyy").format(fechaCalculo));
		parametros.put("foto", false);
		parametros.put("Orientacion", false);

		// Only the summary list goes to the report; if no calculation has run yet, it is the
		// initial empty list.
		servicioReporte.generarReporteTasaPrenez(listaResumen, parametros);
	}
	/**
	 * Carga los datos de la parte superior de la ventana (parte general)
	 */
	private void cargarDatosReporte() {
		// Replaces the field's map on each call, so getParametros returns null until this method
		// has run.
		parametros = new HashMap<String, Object>();
		parametros.put("FECHA", util.convertirFormatoFecha(fechaCalculo));
		parametros.put("FINCA", EntradaDatos.FINCA);
	}
	
/*
 * =================================================================================================================================
 * MÉTODOS PARA IMÁGENES
 * =================================================================================================================================
 */

	/**
	 * Íconos de los botones de la ventana
	 */
	public void mostrarIconos() {
		util.iconoBoton(btnCerrar, "Closed.png");
	}


	/**
	 * @return the parametros
	 */
	public Map<String, Object> getParametros() {
		// Returns the map built by cargarDatosReporte, or null if that method has not run.
		return parametros;
	}



}
