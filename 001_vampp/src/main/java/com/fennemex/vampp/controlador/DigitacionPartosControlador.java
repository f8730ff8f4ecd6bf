/*
 * Records a cow's calving through a JavaFX form: the user picks a cow, enters the calving date,
 * chooses calf sexes and options, then saves. initialize loads the cow, sex and lot lists and the
 * species limits, and wires the checkbox listeners. Choosing a cow fills vacaSeleccionada and
 * vacaServicio. When the date field loses focus, validacionesFecha runs its chain of checks and
 * dialogs; it can set aborto and gestacion, update or delete a stored service, or stage
 * nuevoServicio through crearServicio. aceptar then saves the Parto, its Crias, the cow, the lot
 * and any staged service, may open calf identification, and resets the form with limpiarDatos, so
 * a cow must be chosen and a date accepted before saving.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoFinca;
import com.fennemex.vampp.constantes.TipoSexo;
import com.fennemex.vampp.constantes.TipoSexoGemelar;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.entidad.Crias;
import com.fennemex.vampp.entidad.Embrion;
import com.fennemex.vampp.entidad.EspecieParametros;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Lotes;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.Producto;
import com.fennemex.vampp.entidad.Secado;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.entidad.Vaca;
import com.fennemex.vampp.modelo.PartoModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.VacaModelo;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioCrias;
import com.fennemex.vampp.servicio.ServicioEmbrion;
import com.fennemex.vampp.servicio.ServicioEspecieParametros;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioGrupo;
import com.fennemex.vampp.servicio.ServicioLotes;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioProducto;
import com.fennemex.vampp.servicio.ServicioSecado;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VacaUtil;
import com.fennemex.vampp.util.VentanaUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import javax.inject.Inject;
import javax.inject.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DigitacionPartosControlador implements Initializable {

	private static final Logger log = LoggerFactory.getLogger(DigitacionPartosControlador.class);
	
	@Inject
	private ModalUtil modalUtil;
	
	@Inject
	private Util util;
	
	@Inject
	private VentanaUtil ventanaUtil; 
	
	@Inject
	private Provider<FXMLLoader> loader;
	
	@Inject
	private ServicioVaca servicioVaca;
	
	@Inject
	private ServicioServicio servicioServicio;
	
	@Inject
	private ServicioGrupo servicioGrupo;
	
	@Inject
	private ServicioFinca servicioFinca;
	
	@Inject
	private ServicioParto servicioParto;

	@Inject
	private ServicioEspecieParametros servicioEspecieParametros;
	
	@Inject
	private ServicioAnimal servicioAnimal;
	
	@Inject
	private ServicioEmbrion servicioEmbrion;
	
	@Inject
	private ServicioCrias servicioCrias;
	
	@Inject
	private ServicioLotes servicioLotes;
	
	@Inject
	private ServicioSecado servicioSecado;
	
	@Inject
	private ServicioProducto servicioProducto;
	
	@Inject
	private VacaUtil vacaUtil;

	/**
	 * The scene listener for the Enter key is attached to this pane in initialize.
	 */
	@FXML
	private AnchorPane root = new AnchorPane();

	@FXML
	private ComboBox<Seleccion> cboNumero;
	/**
	 * Each observable list wraps the matching plain list, and its converter looks up items by
	 * their description.
	 */
	private ObservableList<Seleccion> listaNumeros;

	@FXML
	private ComboBox<Seleccion> cboNombres;
	private ObservableList<Seleccion> listaNombres;

	@FXML
	private ComboBox<Seleccion> cboAsignarLote;
	private ObservableList<Seleccion> listaLote;

	@FXML
	private ComboBox<Seleccion> cboSexo;
	private ObservableList<Seleccion> listaSexo;

	@FXML
	private ComboBox<Seleccion> cboSexoMuerta;
	private ObservableList<Seleccion> listaSexoMuerta;

	@FXML
	private RadioButton rbNormal = new RadioButton("Normal");

	@FXML
	private RadioButton rbAnormal = new RadioButton("Anormal");

	@FXML
	private RadioButton rbCesarea = new RadioButton("Cesarea");

	@FXML
	private RadioButton rbAsistido = new RadioButton("Asistido");

	@FXML
	private CheckBox chkAborto = new CheckBox();

	@FXML
	private CheckBox chkGemelar = new CheckBox();

	@FXML
	private CheckBox chkMuertePerinatal = new CheckBox();

	@FXML
	private CheckBox chkIdentificacionCria = new CheckBox();

	@FXML
	private TextField txtComentario = new TextField();

	@FXML
	private TextField txtRaza = new TextField();

	@FXML
	private TextField txtFecha = new TextField();

	@FXML
	private TextField txtToro = new TextField();

	@FXML
	private TextField txtResultado = new TextField();

	@FXML
	private TextField txtFechaParto = new TextField();

	@FXML
	private TextField txtDiasPrenezAborto = new TextField();

	@FXML
	private TextField txtIntervaloParto = new TextField();

	@FXML
	private TextField txtUltimoAnimal = new TextField();

	@FXML
	private TextField txtEdadParto = new TextField();

	@FXML
	private TextField txtDiasPrenez = new TextField();

	@FXML
	private Label lblDiasPrenezAborto = new Label();

	@FXML
	private Label lblSexoMuerta = new Label();

	@FXML
	private Button btnAceptar = new Button();

	/**
	 * Taken from EntradaDatos.FINCA_SELECCIONADA in initialize; its tipo decides the dairy, meat
	 * or dual-purpose branches in validacionesFecha.
	 */
	private Finca finca;
	/**
	 * Shared formatter used by cargarUltimoServicioyToroPorVaca and verificarExisteVaca; other
	 * methods build their own dd/MM/yyyy formatter each time.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	private Configuracion fincaConfiguracion;
	/**
	 * Cow selections for the number combo; their ids are Integer animal ids, except an entry whose
	 * id is the string "-2".
	 */
	private List<Seleccion> numeros;
	private List<Seleccion> sexo;
	/**
	 * Every single and twin sex option; cargarComboCriasMuertas filters it into cboSexoMuerta
	 * according to the sex chosen for the birth.
	 */
	private List<Seleccion> sexoMuerta;
	private List<Seleccion> nombres;
	private List<Seleccion> grupos;

	/**
	 * Set by seleccionarComboLote and read in aceptar; when it is null no lot record is written.
	 */
	private Seleccion loteSeleccionado;	
	/**
	 * Id is a TipoSexo or TipoSexoGemelar code such as "H", "M", "D", "HM" or "DD"; aceptar builds
	 * the calves from it and refuses to save while it is null.
	 */
	private Seleccion sexoSeleccionado;
	/**
	 * Cleared when perinatal death is unchecked, so aceptar then marks no calf as dead from this
	 * combo.
	 */
	private Seleccion sexoMuertaSeleccionado;
	private Seleccion seleccionarItemComboNumero;
	private Seleccion seleccionarItemComboNombre;

	/**
	 * Set only when the date field loses focus and the text parses; set back to null when
	 * validacionesFecha rejects the date or the field is emptied.
	 */
	private Date fechaParto;
	
	/**
	 * Null until a cow is picked in either combo and again after limpiarDatos; validacionesFecha
	 * refuses a date while it is null.
	 */
	private VacaModelo vacaSeleccionada;
	/**
	 * Latest event from servicioServicio.obtenerPorVaca; the focus handler uses it to refill the
	 * service fields after clearing them.
	 */
	private Servicio vacaServicio;
	private Parto nuevoParto;
	/**
	 * Both calves are created in aceptar, but a calf is stored only if a sex was assigned to it,
	 * so cria2 is stored only for twin codes.
	 */
	private Crias cria1;
	private Crias cria2;
	/**
	 * A service staged by crearServicio and written to the database only in aceptar;
	 * limpiarCamposServicioPantalla and limpiarDatos discard it.
	 */
	private Servicio nuevoServicio;
	/**
	 * Last lactation event for lactation number numeroPartos+1; validacionesFecha may delete it,
	 * replace it or move its date, and aceptar measures gestation from it.
	 */
	private Servicio ultimoServicioLactancia;
	/**
	 * Set to true by validacionesFecha when the date is accepted as an abortion. It is reset to
	 * false when validacionesFecha starts, in crearServicio and in limpiarDatos. cargarComboCriasMuertas reads it so it does not
	 * re-enable checkboxes an abortion turned off.
	 */
	private Boolean aborto;
	/**
	 * Gestation in days; 0 means not yet computed, and aceptar then derives it from the service
	 * dates.
	 */
	private Long gestacion;
	/**
	 * Calving history code sent to the Parto: "0" normal, "1" abnormal, "2" cesarean, "3"
	 * assisted, set by seleccionaRadioButton.
	 */
	private String historiaParto;
	
	/**
	 * True when EntradaDatos.LOS_TOROS_SE_IDENTIFICAN_POR is "2"; cargarUltimoServicioyToroPorVaca
	 * then shows bull names instead of codes.
	 */
	private Boolean torosPorNombre = false;
	/**
	 * Per-farm species limits: edad-parto gives age limits in months, and ABORTO gives minimo,
	 * maximo and plausible day limits for telling abortions from calvings.
	 */
	private EspecieParametros edadPartoEspecie;
	private EspecieParametros diasAbortoEspecie;
	private EspecieParametros diasMinimoCriaViva;
	
	/**
	 * Método que es ejecutado inmediatamente después que la clase es llamada desde VampP. Sirve para iniciar todas las
	 * variables, constantes, etc que se vayan a utilizar en la clase.
	 *
	 * @param url La URL
	 * @param rb el Java Resources
	 */
	@Override
	public void initialize(URL url, ResourceBundle rb) {

		finca = EntradaDatos.FINCA_SELECCIONADA;
	    torosPorNombre = EntradaDatos.LOS_TOROS_SE_IDENTIFICAN_POR.equals("2");
		numeros = new ArrayList<>();
		nombres = new ArrayList<>();
		// Both queries differ only in the last flag; the false result feeds the number combo and
		// the true result feeds the name combo.
		numeros = servicioVaca.consultarVacasFinca(EntradaDatos.FINCA, false, finca.getTipo(), false);
		nombres = servicioVaca.consultarVacasFinca(EntradaDatos.FINCA, false, finca.getTipo(), true);
		cargarListaNumero();
		cargarListaNombreVacaFinca();
		cargarListaSexo();
		cargarListaMuerta();
		cargarComboLotePorFinca();
		// Species limits are read once per window; validacionesFecha calls getValorEstandar,
		// getMinimo, getPlausible and getMaximo on them without null checks.
		edadPartoEspecie = servicioEspecieParametros.obtenerFincaCodigo(EntradaDatos.FINCA,"EDADPARTO");
		diasAbortoEspecie = servicioEspecieParametros.obtenerFincaCodigo(EntradaDatos.FINCA,"ABORTO");
		diasMinimoCriaViva = servicioEspecieParametros.obtenerFincaCodigo(EntradaDatos.FINCA,"ABORTOCV");
		
		// These defaults match what limpiarDatos restores after each save: normal history,
		// identification checked, and the dead-sex and abortion controls hidden.
		rbNormal.setSelected(true);
		historiaParto = "0";
		chkIdentificacionCria.setSelected(true);
		lblSexoMuerta.setVisible(false);
		cboSexoMuerta.setVisible(false);
		chkAborto.setVisible(false);
		lblDiasPrenezAborto.setVisible(false);
		txtDiasPrenezAborto.setVisible(false);
		
		// Listeners are registered once here; limpiarDatos changes the controls but does not
		// register them again.
		eventoFocusTxtFechaEvento();
		eventoChkPartoGemelar();
		eventoChkMuertePerinatal();
		eventoChkIdentificacionCrias();
		// State starts empty so the first validation and save do not see a staged service or a
		// previous abortion.
		nuevoServicio = null;
		nuevoParto = null;
		aborto = false;
		gestacion = 0L;
		
		// The scene does not exist yet while initialize runs, so the Enter filter is installed
		// once the pane is placed in a scene.
		root.sceneProperty().addListener((observable, oldScene, newScene) -> {
			if (newScene != null) {

				newScene.addEventFilter(KeyEvent.KEY_PRESSED, event -> {
					// Enter acts only while the accept button is enabled; the event is then
					// consumed so no other control also handles it.
					if (event.getCode() == KeyCode.ENTER) {
						if (!btnAceptar.isDisabled()) {
							// From the date field, Enter moves focus to the accept button so the
							// focus-lost listener validates the date. The second test reads the
							// focus again after that request, so the button fires only if focus
							// has actually left the field.
							if (txtFechaParto.isFocused()) {
								btnAceptar.requestFocus();
							}
							if (!txtFechaParto.isFocused()) {
								btnAceptar.fire();
							}
							event.consume();
						}
					}
				});
			}
		});
	}

	/**
	 * Validation runs on focus loss, not on every keystroke. An empty field clears the date and
	 * restores the stored service display; a bad date returns focus to the field; a date that
	 * passes validacionesFecha is rewritten in dd/MM/yyyy form.
	 */
	public void eventoFocusTxtFechaEvento(){
		//Evento para cuando pierde el foco el txtFechaParto
		txtFechaParto.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
				if(focusValor == false){
					// Emptying the field wipes the derived fields, then shows the cow's stored
					// service again so the user still sees the bull and result.
					if(txtFechaParto.getText() == null || txtFechaParto.getText().isEmpty()){
						txtFechaParto.setText("");
						fechaParto = null;
						txtFechaParto.clear();
						limpiarCamposServicioPantalla();
						limpiarCamposPantalla();
						if(vacaServicio != null) {
							txtFecha.setText(vacaServicio.getFecha() != null ? (new SimpleDateFormat("dd/MM/yyyy")).format(vacaServicio.getFecha())  : null);
							if(vacaServicio.getIdToro() != null) {
								Animal animalToro = servicioAnimal.obtenerPorId(vacaServicio.getIdToro());
								// A bull id that resolves to no animal shows "DESCONOCIDO" instead
								// of a code.
								txtToro.setText(animalToro != null ? animalToro.getCodigo() : "DESCONOCIDO");
							}else if(vacaServicio.getIdEmbrion() != null){
								Embrion embrion = servicioEmbrion.obtenerPorId(vacaServicio.getIdEmbrion());
								txtToro.setText(embrion.getCodigo());
							}
							txtResultado.setText(vacaServicio.getResultado());
						}
						return;
					}
					// util.validarFecha returns its parsed date under key 1 on success; without
					// key 1 the date is taken from key 0, the field is cleared and focus returns
					// for correction.
					Map<Integer, Date> mapFecha = util.validarFecha(txtFechaParto.getText());
					if(mapFecha.containsKey(1)) {
						fechaParto = mapFecha.get(1);
					} else {
						fechaParto = mapFecha.get(0);
						txtFechaParto.clear();
						txtFechaParto.requestFocus();
						return;
					}
					
					// validacionesFecha may open several dialogs and change stored services before
					// it returns.
					boolean continuar = validacionesFecha(fechaParto);
					if (continuar) {
						txtFechaParto.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
					} else {
						// A rejected date resets the date, clears both field groups and restores
						// the stored service display, as in the empty-text path.
						fechaParto = null;
						txtFechaParto.clear();
						txtFechaParto.setText(null);
						limpiarCamposServicioPantalla();
						limpiarCamposPantalla();
						txtFechaParto.requestFocus();
						if(vacaServicio != null) {
							txtFecha.setText(vacaServicio.getFecha() != null ? (new SimpleDateFormat("dd/MM/yyyy")).format(vacaServicio.getFecha())  : null);
							if(vacaServicio.getIdToro() != null) {
								Animal animalToro = servicioAnimal.obtenerPorId(vacaServicio.getIdToro());
								txtToro.setText(animalToro != null ? animalToro.getCodigo() : "DESCONOCIDO");
							}else if(vacaServicio.getIdEmbrion() != null){
								Embrion embrion = servicioEmbrion.obtenerPorId(vacaServicio.getIdEmbrion());
								txtToro.setText(embrion.getCodigo());
							}
							txtResultado.setText(vacaServicio.getResultado());
						}
					}
				}
			}
		});
	}
	
	/* evento para el chk de partoGemelar*/
	public void eventoChkPartoGemelar(){
		// Toggling twins swaps cboSexo between single and twin codes. The reload sets the combo to
		// null, so any earlier sex choice must be made again. runLater defers the reload until the
		// current event finishes.
		chkGemelar.selectedProperty().addListener((observable, oldValue, nuevoValor) -> {
			
			if(chkGemelar.isSelected()) {
				Platform.runLater(() -> cargarListaSexoGemelar());
			}else {
				Platform.runLater(() -> cargarListaSexo());
			}
		});
	}

	/* evento para el chk de IdentificacionCrias*/
	public void eventoChkIdentificacionCrias(){
		chkIdentificacionCria.selectedProperty().addListener((observable, oldValue, nuevoValor) -> {
		});
	}
		
	/* evento para el chk de muertePerinatal*/
	public void eventoChkMuertePerinatal(){
		// Checking perinatal death shows the dead-sex combo with no value. Unchecking hides it,
		// enables identification again and forgets the dead sex so aceptar marks no calf dead.
		chkMuertePerinatal.selectedProperty().addListener((observable, oldValue, nuevoValor) -> {
			
			if(chkMuertePerinatal.isSelected()) {
				Platform.runLater(() -> {
					
					cboSexoMuerta.setValue(null);
					cboSexoMuerta.setVisible(true);
					lblSexoMuerta.setVisible(true);
				});
			}else {
				Platform.runLater(() -> {
					
					cboSexoMuerta.setVisible(false);
					lblSexoMuerta.setVisible(false);
					chkIdentificacionCria.setDisable(false);
					sexoMuertaSeleccionado = null;
				});
			}
		});
	}
	
	@FXML
	public void seleccionarComboNumero(ActionEvent event) {

		Platform.runLater(() -> {

			ComboBox<Seleccion> comboNumeros = (ComboBox<Seleccion>) event.getSource();
			Seleccion numeroSeleccionado = comboNumeros.getSelectionModel().getSelectedItem();
			seleccionarItemComboNumero = numeroSeleccionado;
			
			if (numeroSeleccionado != null) {
				
				// Ids are Integer animal ids, except an item whose id is the string "-2". Its
				// description goes to verificarExisteVaca as a code and both combos are reset, so
				// no cow becomes selected.
				if (!numeroSeleccionado.getId().equals("-2")) {

					//Aqui limpiar los campos de servicios
					limpiarCamposServicioPantalla();

					//Cargar datos de la vaca
					vacaSeleccionada = cargarEstadoActualDeVaca((Integer)numeroSeleccionado.getId());

					//Cargar datos del toro
					cargarUltimoServicioyToroPorVaca((Integer) numeroSeleccionado.getId());

					//Asignar seleccion al combo nombre 
					cboNumero.setOnAction(null);
					cboNombres.setOnAction(null);
					cboNombres.setValue(new Seleccion(vacaSeleccionada.getIdAnimal(), vacaSeleccionada.getNombre()));
					cboNumero.setOnAction(actionEvent -> seleccionarComboNumero(actionEvent));
					cboNombres.setOnAction(actionEvent -> seleccionarComboNombre(actionEvent));
				} else {
					//Revisar si esa vaca ya fue registrada
					verificarExisteVaca(numeroSeleccionado.getDescripcion());
					// Handlers are detached while both combos are emptied and reloaded so that
					// clearing their values does not run the selection logic with null items.
					cboNumero.setOnAction(null);
					cboNombres.setOnAction(null);
					cboNumero.valueProperty().set(null);
					cargarListaNumero();
					cboNombres.valueProperty().set(null);
					cargarListaNombreVacaFinca();
					cboNumero.setOnAction(actionEvent -> seleccionarComboNumero(actionEvent));
					cboNombres.setOnAction(actionEvent -> seleccionarComboNombre(actionEvent));
				}
			}
		});
	}

	/*Cargar combo de Numeros*/
	public void cargarListaNumero() {
		cboNumero.valueProperty().set(null);
		listaNumeros = FXCollections.observableArrayList(numeros);
		cboNumero.setItems(listaNumeros);
		cboNumero.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
		cboNumero.setConverter(new ObservableListStringConverter<>(listaNumeros, Seleccion::getDescripcion));
	}

	/*Cargar combo de sexo*/
	public void cargarListaSexo() {
		sexo = new ArrayList<>();
		for (TipoSexo valor : TipoSexo.values()) {
			sexo.add(new Seleccion(valor.getId(), valor.getDescripcion()));
		}
		cboSexo.valueProperty().set(null);
		cboSexo.setEditable(false);
		listaSexo = FXCollections.observableArrayList(sexo);
		cboSexo.setItems(listaSexo);
		cboSexo.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
		cboSexo.setConverter(new ObservableListStringConverter<>(listaSexo, Seleccion::getDescripcion));
	}

	/**
	 * Passes the chosen sex code, or "" when nothing is selected, to cargarComboCriasMuertas; ""
	 * falls to the default case, so the dead-sex combo gets no options.
	 */
	public void seleccionarComboSexo(ActionEvent event) {

		Platform.runLater(() -> {

			ComboBox<Seleccion> comboSexo = (ComboBox<Seleccion>) event.getSource();
			sexoSeleccionado = comboSexo.getSelectionModel().getSelectedItem();
			cargarComboCriasMuertas(sexoSeleccionado != null  ? sexoSeleccionado.getId().toString() : "");
		});

	}

	/**
	 * When both combos hold equal values according to Seleccion.equals, no calf is left to
	 * identify, so identification is unchecked and locked; any other pair enables it again.
	 */
	public void seleccionarComboSexoMuerta(ActionEvent event) {

		Platform.runLater(() -> {

			ComboBox<Seleccion> comboSexoMuerta = (ComboBox<Seleccion>) event.getSource();
			sexoMuertaSeleccionado = comboSexoMuerta.getSelectionModel().getSelectedItem();

			if(cboSexo.getValue() != null && cboSexoMuerta.getValue() != null) {
				if(cboSexo.getValue().equals(cboSexoMuerta.getValue())) {
					chkIdentificacionCria.setDisable(true);
					chkIdentificacionCria.setSelected(false);
				}else {
					chkIdentificacionCria.setDisable(false);
				}
			}
		});

	}
	
	public void seleccionarComboLote(ActionEvent event) {
		Platform.runLater(() -> {
			ComboBox<Seleccion> comboLote = (ComboBox<Seleccion>) event.getSource();
			loteSeleccionado = comboLote.getSelectionModel().getSelectedItem();

		});
	}

	@FXML
	private void seleccionaRadioButton(ActionEvent event) {
		RadioButton objeto = (RadioButton) event.getSource();
		switch (objeto.getId()) {
		case "rbNormal":
			historiaParto = "0";
			break;
		case "rbAnormal":
			historiaParto = "1";
			break;
		case "rbCesarea":
			historiaParto = "2";
			break;
		case "rbAsistido":
			historiaParto = "3";
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the full list of dead-sex options, single codes then twin codes, without putting it
	 * into a combo; cargarComboCriasMuertas chooses the subset to show.
	 */
	public void cargarListaMuerta() {
		sexoMuerta = new ArrayList<>();
		for (TipoSexo valor : TipoSexo.values()) {
			sexoMuerta.add(new Seleccion(valor.getId(), valor.getDescripcion()));
		}

		for (TipoSexoGemelar valor : TipoSexoGemelar.values()) {
			sexoMuerta.add(new Seleccion(valor.getId(), valor.getDescripcion()));
		}

	}

	/**
	 * Limits the dead-sex choices to the calves the birth code allows. For example "HM" offers
	 * "H", "M" and "HM", while "HD" offers only "H" because the "D" calf is already recorded as
	 * dead. "D" and "DD" leave no live calf, so perinatal death and identification are unchecked
	 * and locked with an empty option list.
	 */
	public void cargarComboCriasMuertas(String sexoCria) {

		List<Seleccion> opciones = new ArrayList<>();

		/* Si se estipula que es aborto no se deben reactivar estos check*/
		if(!aborto) {
			chkMuertePerinatal.setDisable(false);
			chkIdentificacionCria.setDisable(false);
		}

		switch (sexoCria) {
		case "D":
			chkMuertePerinatal.setDisable(true);
			chkMuertePerinatal.setSelected(false);
			chkIdentificacionCria.setDisable(true);
			chkIdentificacionCria.setSelected(false);
			break;
		case "H":
			opciones = sexoMuerta.stream().filter(o -> o.getId().toString().equals("H")).collect(Collectors.toList());
			break;
		case "M":
			opciones = sexoMuerta.stream().filter(o -> o.getId().toString().equals("M")).collect(Collectors.toList());
			break;
		case "HH":
			opciones = sexoMuerta.stream().filter(o -> o.getId().toString().equals("H") || o.getId().toString().equals("HH")).collect(Collectors.toList());
			break;
		case "HM":
			opciones = sexoMuerta.stream().filter(o -> o.getId().toString().equals("H") || o.getId().toString().equals("M") || o.getId().toString().equals("HM")).collect(Collectors.toList());
			break;
		case "HD":
			opciones = sexoMuerta.stream().filter(o -> o.getId().toString().equals("H")).collect(Collectors.toList());
			break;
		case "MM":
			opciones = sexoMuerta.stream().filter(o -> o.getId().toString().equals("M") || o.getId().toString().equals("MM")).collect(Collectors.toList());
			break;
		case "MD":
			opciones = sexoMuerta.stream().filter(o -> o.getId().toString().equals("M")).collect(Collectors.toList());
			break;
		case "DD":
			chkMuertePerinatal.setDisable(true);
			chkMuertePerinatal.setSelected(false);
			chkIdentificacionCria.setDisable(true);
			chkIdentificacionCria.setSelected(false);
			break;
		default:
			break;
		}

		// Loads the chosen options into cboSexoMuerta; for "D", "DD" and unknown codes the list is
		// empty.
		Util.cargarDatos(cboSexoMuerta, opciones);	

	}

	/*Cuando la cria es gemelar se debe cargar la lista de sexo con TipoSexoGemelar*/
	public void cargarListaSexoGemelar() {
		sexo = new ArrayList<>();
		for (TipoSexoGemelar valor : TipoSexoGemelar.values()) {
			sexo.add(new Seleccion(valor.getId(), valor.getDescripcion()));
		}
		cboSexo.valueProperty().set(null);
		listaSexo = FXCollections.observableArrayList(sexo);
		cboSexo.setItems(listaSexo);
		cboSexo.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
		cboSexo.setConverter(new ObservableListStringConverter<>(listaSexo, Seleccion::getDescripcion));
	}

	/*Cargar combo de Numeros*/
	public void cargarListaSexoCriasMuertas() {
		cboNumero.valueProperty().set(null);
		listaNumeros = FXCollections.observableArrayList(numeros);
		cboNumero.setItems(listaNumeros);
		cboNumero.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
		cboNumero.setConverter(new ObservableListStringConverter<>(listaNumeros, Seleccion::getDescripcion));
	}

	/*Cargar combo de Nombres*/
	public void cargarListaNombreVacaFinca() {
		cboNombres.valueProperty().set(null);
		listaNombres = FXCollections.observableArrayList(nombres);
		cboNombres.setItems(listaNombres);
		cboNombres.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
		cboNombres.setConverter(new ObservableListStringConverter<>(listaNombres, Seleccion::getDescripcion));
	}

	/* Seleccionar Nombre */
	@FXML
	public void seleccionarComboNombre(ActionEvent event) {
		cboNumero.setOnAction(null);
		cboNumero.setOnAction(actionEvent -> seleccionarComboNumero(actionEvent));

		ComboBox<Seleccion> comboNombres = (ComboBox<Seleccion>) event.getSource();
		Seleccion nombreSeleccionado = comboNombres.getSelectionModel().getSelectedItem();

		if(nombreSeleccionado != null) {

			limpiarCamposServicioPantalla();
			seleccionarItemComboNombre = nombreSeleccionado; 
			//Cargar datos de la vaca
			vacaSeleccionada = cargarEstadoActualDeVaca((Integer)nombreSeleccionado.getId());

			//Cargar datos del toro
			cargarUltimoServicioyToroPorVaca((Integer)nombreSeleccionado.getId());

			//Asignar seleccion al combo numero 
			cboNumero.setOnAction(null);
			// The number combo gets a new Seleccion with the cow's code while its handler is
			// detached, so seleccionarComboNumero does not run and load the same cow a second
			// time.
			cboNumero.setValue(new Seleccion(vacaSeleccionada.getIdAnimal(), vacaSeleccionada.getCodigo()));			
			cboNumero.setOnAction(actionEvent -> seleccionarComboNumero(actionEvent));

		}
	} 

	/**
	 * Returns true to accept the date. Hard limits show a warning and return false; soft limits
	 * ask for confirmation and return false when declined. Along the way it can set aborto and
	 * gestacion, delete or move the stored service, stage nuevoServicio, and fill age, interval,
	 * pregnancy days and bull fields.
	 */
	public boolean validacionesFecha(Date fecha) {

		// Reset on every call so an abortion or gestation found for a previous date attempt does
		// not carry over.
		aborto = false;
		gestacion = 0L;
		boolean respuesta = true;
		boolean banderaCasoExcepcional = false;

		if(vacaSeleccionada != null) {

			//idAnimal, es el id de animal hembra madre
			PartoModelo ultimoParto = servicioParto.obtenerUltimoPartoPorVacaModelo(vacaSeleccionada.getIdAnimal());
			// Lactation events are looked up by the next lactation number, so a cow with 2
			// calvings uses events of lactation 3.
			ultimoServicioLactancia = servicioServicio.ultimoEventoLactancia(vacaSeleccionada.getIdAnimal(), vacaSeleccionada.getNumeroPartos()+1, null);
			// Age in months is (days + 1) / 30.4; for example, a 730-day difference gives 731 /
			// 30.4 = 24.05, and edad truncates it to 24.
			Double edadMeses = ((util.obtenerDiferenciaDeDiasEntreFechas(fecha, vacaSeleccionada.getNacimiento())+1L)  / 30.4);
			Integer edad = edadMeses.intValue(); 

			// Rejects the date when it equals the last stored calving date exactly and the cow has
			// a dated service.
			if(vacaServicio != null && vacaServicio.getFecha() != null && ultimoParto != null && 
					ultimoParto.getFecha() != null && fecha.equals(ultimoParto.getFecha())){
				modalUtil.mensajeAdvertencia("El parto ya fue registrado");
				return false;
			}
			// The date must come strictly before the cow's planned open date; a date on that day
			// is rejected.
			if(vacaSeleccionada.getAbierta() != null && (fecha.after(vacaSeleccionada.getAbierta()) || fecha.equals(vacaSeleccionada.getAbierta()))){
				modalUtil.mensajeAdvertencia("Debe ser antes de la fecha planeada abierta "+new SimpleDateFormat("dd/MM/yyyy").format(vacaSeleccionada.getAbierta()));
				return false;
			}
			// Calvings before the purchase date are allowed only after confirmation.
			if(vacaSeleccionada.getFechaCompra() != null && fecha.before(vacaSeleccionada.getFechaCompra())) {
				Optional<ButtonType> result = modalUtil.mensajeConfirmacion("La fecha de parto es antes de la compra ("+new SimpleDateFormat("dd/MM/yyyy").format(vacaSeleccionada.getFechaCompra())+"). Se recomienda únicamente registrar el último parto antes de la compra. ¿Continuar?");
				if (result.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
					return false;
				}
			}
			
			if(ultimoParto != null) {
				// The calving must be strictly after the last drying-off. A gap shorter than the
				// farm's SECAPAR standard asks for confirmation.
				if(ultimoParto.getSecadoFecha() != null) {
					if(!fecha.after(ultimoParto.getSecadoFecha())){
						modalUtil.mensajeAdvertencia("Debe ser después del último secado (" + new SimpleDateFormat("dd/MM/yyyy").format(ultimoParto.getSecadoFecha()) + ").");
						return false;
					}
					if (util.obtenerDiferenciaDeDiasEntreFechas(ultimoParto.getSecadoFecha(), fecha) < servicioEspecieParametros.obtenerFincaCodigo(EntradaDatos.FINCA, "SECAPAR").getValorEstandar().intValue()){
						Optional<ButtonType> result = modalUtil.mensajeConfirmacion("No es probable un parto menos de "+util.obtenerDiferenciaDeDiasEntreFechas(ultimoParto.getSecadoFecha(), fecha)+" días posterior al secado. ¿Desea continuar?");
						if (result.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
							return false;
						}
					}
				}
				// On meat and dual-purpose farms, a cow that has calved before needs a weaning
				// record or a confirmation, and any recorded weaning must be strictly before the
				// new date.
				if((TipoFinca.DOBLE.getId().equals(finca.getTipo()) || TipoFinca.CARNE.getId().equals(finca.getTipo())) && ultimoParto.getDestete() == null && vacaSeleccionada.getNumeroPartos()>0) {
					Optional<ButtonType> result = modalUtil.mensajeConfirmacion("Aún no se ha registrado el destete de esta vaca. ¿Continuar?");
					if (result.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
						return false;
					}
				} else if ((TipoFinca.DOBLE.getId().equals(finca.getTipo()) || TipoFinca.CARNE.getId().equals(finca.getTipo())) && ultimoParto.getDestete() != null && !ultimoParto.getDestete().before(fecha) ){
					modalUtil.mensajeAdvertencia("La fecha de parto debe ser posterior al destete"+new SimpleDateFormat("dd/MM/yyyy").format(ultimoParto.getDestete())+".");
					return false;
				}
			}

			// Hard minimum age is (partos + 1) × standard + minimo months. With example values
			// standard 12 and minimo 8, a first calving needs at least 20 months.
			if(edadMeses < ((vacaSeleccionada.getNumeroPartos()+1)*edadPartoEspecie.getValorEstandar().intValue()+edadPartoEspecie.getMinimo().intValue())){
				modalUtil.mensajeAdvertencia("La hembra es demasiado joven ("+edadMeses.intValue()+" meses) para el parto "+(vacaSeleccionada.getNumeroPartos()+1));
				return false;
			}

			// The plausible age limit needs two confirmations. Passing them sets
			// banderaCasoExcepcional, which skips the next age check.
			if(edadMeses < ((vacaSeleccionada.getNumeroPartos()+1)*edadPartoEspecie.getValorEstandar().intValue()+edadPartoEspecie.getPlausible().intValue())){
				Optional<ButtonType> result = modalUtil.
						mensajeConfirmacion("Normalmente no es posible que el animal a los "+edadMeses.intValue()+
								" meses de edad tenga el parto número "+ (vacaSeleccionada.getNumeroPartos()+1) +
								". Debería revisar la fecha de nacimiento y el número de parto. ¿Desea continuar la entrada de este parto?");
				if (result.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
					return false;
				}				

				Optional<ButtonType> resultDos = modalUtil.mensajeConfirmacion("Este sería un caso excepcional. ¿Continuar con el registro?");
				if (resultDos.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
					return false;
				}				

				banderaCasoExcepcional = true;
			}

			// Young-animal limit from gestation: ((partos + 1) × G + 30) / 30.4 + 12 months. With
			// an example G of 280, a first calving gives 310 / 30.4 + 12 ≈ 22.2 months.
			if(!banderaCasoExcepcional && edadMeses < ((vacaSeleccionada.getNumeroPartos()+1)*EntradaDatos.GESTACION_ESTANDAR_ESPECIE.intValue()+30)/30.4  + 12 ){
				Optional<ButtonType> result = modalUtil.mensajeConfirmacion("El animal es muy joven ("+edadMeses.intValue()+" meses) para el parto "+(vacaSeleccionada.getNumeroPartos()+1)+". ¿Continuar?");
				if (result.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
					return false;
				}
			}

			// Old-animal limit: ((partos + 1) × G + 180) / 30.4 + 40 months. With the example G of
			// 280, a first calving gives 460 / 30.4 + 40 ≈ 55.1 months.
			if(edadMeses > ((vacaSeleccionada.getNumeroPartos()+1)*EntradaDatos.GESTACION_ESTANDAR_ESPECIE.intValue()+180)/30.4  + 40 ){
				Optional<ButtonType> result = modalUtil.mensajeConfirmacion("El animal es muy viejo ("+edadMeses.intValue()+" meses) para el parto "+(vacaSeleccionada.getNumeroPartos()+1)+". ¿Continuar?");
				if (result.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
					return false;
				}
			}

			// A date too soon after the last calving, under the ABORTO plausible days, counts as
			// early fetal death and is rejected here.
			if(ultimoParto != null && ultimoParto.getFecha() != null && util.obtenerDiferenciaDeDiasEntreFechas(fecha, ultimoParto.getFecha()) < diasAbortoEspecie.getPlausible().intValue() ){
				modalUtil.mensajeAdvertencia("Un aborto entre "+diasAbortoEspecie.getMinimo()+" y "+ diasAbortoEspecie.getMaximo() +" días de preñez con menos de "+ diasAbortoEspecie.getPlausible() +" días de lactancia se digita como muerte fetal temprana (DP.61 en el programa de registro de Exámenes y tratamientos)");
				return false;
			}

			// All checks from here on measure pregnancy from the last lactation event. They run
			// only when such an event exists; otherwise the block at the end handles a missing
			// service.
			if (ultimoServicioLactancia != null) {
				if(fecha.before(ultimoServicioLactancia.getFecha())) {
					modalUtil.mensajeAdvertencia("La fecha de parto debe ser después del último celo/servicio (" + new SimpleDateFormat("dd/MM/yyyy").format(ultimoServicioLactancia.getFecha()) + ")");
					return false;
				}
				// Under minimo days of pregnancy the event is early fetal death, not a calving.
				if(util.obtenerDiferenciaDeDiasEntreFechas(fecha, ultimoServicioLactancia.getFecha()) < diasAbortoEspecie.getMinimo().intValue()) {
					modalUtil.mensajeAdvertencia("Un aborto antes de "+diasAbortoEspecie.getMinimo()+" días de preñez se digita como muerte fetal temprana (DP.61 en el programa de Exámenes y tratamientos)");
					return false;
				}
				// Under maximo days of pregnancy together with a short lactation since the last
				// calving, the event is also early fetal death.
				if(util.obtenerDiferenciaDeDiasEntreFechas(fecha, ultimoServicioLactancia.getFecha()) < diasAbortoEspecie.getMaximo().intValue() && ultimoParto != null && ultimoParto.getFecha() != null && util.obtenerDiferenciaDeDiasEntreFechas(fecha, ultimoParto.getFecha()) < diasAbortoEspecie.getPlausible().intValue() ) {
					modalUtil.mensajeAdvertencia("Un aborto entre "+diasAbortoEspecie.getMinimo()+" y "+ diasAbortoEspecie.getMaximo() +" días de preñez con menos de "+ diasAbortoEspecie.getPlausible() +" días de lactancia se digita como muerte fetal temprana (DP.61 en el programa de registro de Exámenes y tratamientos)");
					return false;
				}				
				// Under maximo days the user is asked whether it was an abortion. A yes marks the
				// abortion; a heifer must also have started milking. A no is kept only when the
				// service date was estimated and an exam date exists.
				if(util.obtenerDiferenciaDeDiasEntreFechas(fecha, ultimoServicioLactancia.getFecha())  < diasAbortoEspecie.getMaximo().intValue()) {
					Optional<ButtonType> result = modalUtil.mensajeConfirmacion("¿Aborto ("+diasAbortoEspecie.getMinimo()+" hasta "+ diasAbortoEspecie.getMaximo() +") días de preñez?");
					if (result.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
						if (!Boolean.TRUE.equals(ultimoServicioLactancia.getFechaEstimada())) {
							return false;
						}
						if (ultimoServicioLactancia.getFechaExamen() == null) {
							return false;
						}
						// The estimated conception is fecha − G. It must fall after the last
						// calving and before the exam. Then an earlier real service within the
						// maximum gestation can replace the estimated one, which is deleted, or
						// the estimated date can be moved to fecha − G. If the user declines both
						// offers, the later gestation checks still run.
						if (util.sumarRestarDias(fecha ,(-1 * EntradaDatos.GESTACION_ESTANDAR_ESPECIE.intValue())).before(ultimoServicioLactancia.getFechaExamen()) && ultimoParto != null && ultimoParto.getFecha() != null && util.sumarRestarDias(fecha ,(-1 * EntradaDatos.GESTACION_ESTANDAR_ESPECIE.intValue())).after(ultimoParto.getFecha())) {
							Date fechaEstimada = util.sumarRestarDias(fecha ,(-1 * EntradaDatos.GESTACION_ESTANDAR_ESPECIE.intValue()));
							Servicio servicioAnterior = servicioServicio.obtenerAnterior(vacaSeleccionada.getIdAnimal(), vacaSeleccionada.getNumeroPartos()+1,ultimoServicioLactancia.getFecha());
							if (servicioAnterior != null && !Boolean.TRUE.equals(servicioAnterior.getFechaEstimada()) && util.obtenerDiferenciaDeDiasEntreFechas(servicioAnterior.getFecha(),fecha) <= EntradaDatos.GESTACION_ESTANDAR_MAXIMO.intValue()) {
								Optional<ButtonType> resultado =  modalUtil.mensajeConfirmacion("¿Está seguro de la fecha de parto? Si la fecha de parto es correcta el servicio estimado del día " + ultimoServicioLactancia.getFecha() +" se elimina. En tal caso, el servicio registrado del "+ servicioAnterior.getFecha() +" sería el que dio origen al parto. ¿Continuar?"); 
								if( resultado.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
									servicioServicio.eliminar(ultimoServicioLactancia);
									ultimoServicioLactancia = servicioAnterior;
									return true;
								}	
							}
							Servicio servicioSiguiente = servicioServicio.obtenerUltimoPosterior(vacaSeleccionada.getIdAnimal(), vacaSeleccionada.getNumeroPartos()+1,fechaEstimada);
							if (servicioSiguiente != null && servicioSiguiente.getFecha().equals(ultimoServicioLactancia.getFecha())) {
								Optional<ButtonType> resultado =  modalUtil.mensajeConfirmacion("¿Está seguro de la fecha de parto? Si la fecha de parto es correcta el servicio estimado del día " + ultimoServicioLactancia.getFecha() +" se cambiará  por " + fechaEstimada +" para ajustar la gestación con la fecha de parto. ¿Continuar?"); 
								if( resultado.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
									ultimoServicioLactancia.setFecha(fechaEstimada);
									servicioServicio.actualizar(ultimoServicioLactancia);
									return true;
								}	
							}
						} else {
							// An estimated conception outside that window cannot be reconciled
							// here, so the user is told to enter the reproductive exam again with
							// the recomputed pregnancy days.
							Date fechaEstimada = util.sumarRestarDias(fecha ,(-1 * EntradaDatos.GESTACION_ESTANDAR_ESPECIE.intValue()));
							modalUtil.mensajeAdvertencia("Si el parto es normal, usted debe borrar el examen reproductivo del " + ultimoServicioLactancia.getFechaExamen() + " y digitarlo de nuevo con  " + util.obtenerDiferenciaDeDiasEntreFechas(ultimoServicioLactancia.getFechaExamen(), fechaEstimada) + " dias de preñez");
							return false;
						}
					} else {
						if (vacaSeleccionada.getNumeroPartos() == 0) {
							
							Optional<ButtonType> resultado =  modalUtil.mensajeConfirmacion("¿El animal entró en ordeño?"); 
							if( resultado.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
								modalUtil.mensajeAdvertencia("Este evento no aumenta el número de parto. Debe registrarse como muerte fetal temprana (DP.61 en el programa de registro de Exámenes y tratamientos).");
								return false;
							}							
						}
						// Gestation is stored as the days from the last event to the calving date;
						// aceptar then uses it as it is.
						aborto = true;
						gestacion = util.obtenerDiferenciaDeDiasEntreFechas(fecha, ultimoServicioLactancia.getFecha());
					}
				} 
				// Over the maximum gestation, an estimated service with an exam is first offered a
				// move to fecha − G. Otherwise the long gestation must be confirmed, after which
				// the code either accepts the date or creates a service G days before it.
				if (util.obtenerDiferenciaDeDiasEntreFechas(fecha, ultimoServicioLactancia.getFecha()) >  EntradaDatos.GESTACION_ESTANDAR_MAXIMO.intValue()){
					if (Boolean.TRUE.equals(ultimoServicioLactancia.getFechaEstimada()) && ultimoServicioLactancia.getFechaExamen() != null) {
						Date fechaEstimada = util.sumarRestarDias(fecha ,(-1 * EntradaDatos.GESTACION_ESTANDAR_ESPECIE.intValue()));
						if (ultimoParto != null && ultimoParto.getFecha() != null && fechaEstimada.before(ultimoServicioLactancia.getFechaExamen()) && fechaEstimada.after(ultimoParto.getFecha())) {
							Optional<ButtonType> resultado =  modalUtil.mensajeConfirmacion("¿Está seguro de la fecha de parto? Si la fecha de parto es correcta el servicio estimado del día " + ultimoServicioLactancia.getFecha() +" se cambiará  por " + fechaEstimada +" para ajustar la gestación con la fecha de parto. ¿Continuar?"); 
							if( resultado.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
								ultimoServicioLactancia.setFecha(fechaEstimada);
								servicioServicio.actualizar(ultimoServicioLactancia);
								return true;
							}	
						}
					} 
					Optional<ButtonType> resultado =  modalUtil.mensajeConfirmacion("Con esa fecha de parto, la gestación sería de más de "+ EntradaDatos.GESTACION_ESTANDAR_MAXIMO + " días. ¿Aun así desea continuar?"); 
					if( resultado.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
						return false;
					}else {
						//En finca tipo leche, con poco exceso de gestacion, se pregunta si desea registrar el parto con esta fecha; en otro caso se ofrece crear un servicio EntradaDatos.GESTACION_ESTANDAR_ESPECIE días antes del parto, con toro desconocido
						if(finca.getTipo().equals(TipoFinca.LECHE.getId())) {
							if (util.obtenerDiferenciaDeDiasEntreFechas(fecha, ultimoServicioLactancia.getFecha()) <  EntradaDatos.GESTACION_ESTANDAR_MAXIMO.intValue() + 7 ){
								Optional<ButtonType> result = modalUtil.mensajeConfirmacion("La duración de la gestación está fuera del límite máximo "+EntradaDatos.GESTACION_ESTANDAR_MAXIMO+".  Si usted asegura que la cría pertenece al toro y a la fecha de servicio registrada puede registrar el parto como un caso excepcional.  ¿Desea registrar el parto con esta fecha?");
											
								if (result.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
									Optional<ButtonType> res = modalUtil.mensajeConfirmacion("Con más de "+EntradaDatos.GESTACION_ESTANDAR_MAXIMO+" días de preñez, el programa crea un servicio a "+EntradaDatos.GESTACION_ESTANDAR_ESPECIE + " días antes del parto, con toro desconocido. ¿Crear el servicio y continuar con el registro del parto?");
									if (res.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
										if(crearServicio(fecha, ultimoParto)) {
											return true;
										}else {
											return false;
										}
									}else {
										return false;
									}
	                            }
								return true;
							}
						}
						
						Optional<ButtonType> res = modalUtil.mensajeConfirmacion("Con más de "+EntradaDatos.GESTACION_ESTANDAR_MAXIMO+" días de preñez, el programa crea un servicio a "+EntradaDatos.GESTACION_ESTANDAR_ESPECIE + " días antes del parto, con toro desconocido. ¿Crear el servicio y continuar con el registro del parto?");
						if (res.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
							if(crearServicio(fecha, ultimoParto)) {
								return true;
							}else {
								return false;
							}
						}else {
							return false;
						}
					}
				} else if (util.obtenerDiferenciaDeDiasEntreFechas(fecha, ultimoServicioLactancia.getFecha()) >  EntradaDatos.GESTACION_ESTANDAR_PLAUSIBLE.intValue() ){
					Optional<ButtonType> res = modalUtil.mensajeConfirmacion("Preñez de más de "+EntradaDatos.GESTACION_ESTANDAR_PLAUSIBLE + " días es poco probable. Usted debería revisar la fecha de servicio. ¿Desea continuar?");
					if (res.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
						return false;
					}
				}
			}
			// With an estimated service and at least maximo days of pregnancy, the user is asked
			// whether the calving was normal. Answering no asks about an abortion. A heifer must
			// have started milking; for other cows execution continues with the date accepted.
			if (ultimoServicioLactancia != null && ultimoServicioLactancia.getFecha() != null && ultimoServicioLactancia.getFechaEstimada() != null && ultimoServicioLactancia.getFechaEstimada()) {
				if(util.obtenerDiferenciaDeDiasEntreFechas(fecha, ultimoServicioLactancia.getFecha()) >= diasAbortoEspecie.getMaximo().intValue()){
					Optional<ButtonType> res = modalUtil.mensajeConfirmacion("¿La vaca parió normalmente?");
					if (res.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
						respuesta = true;
					} else {
						Optional<ButtonType> result = modalUtil.mensajeConfirmacion("¿Aborto ("+diasAbortoEspecie.getMinimo()+" hasta "+ diasAbortoEspecie.getMaximo() +") días de preñez?");
						if (result.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
							aborto = true;
							gestacion = util.obtenerDiferenciaDeDiasEntreFechas(fecha, ultimoServicioLactancia.getFecha());
						}
						if (vacaSeleccionada.getNumeroPartos() == 0) {
							Optional<ButtonType> resultado =  modalUtil.mensajeConfirmacion("¿El animal entró en ordeño?"); 
							if( resultado.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
								return true;
							}else {
								modalUtil.mensajeAdvertencia("Este evento no aumenta el número de parto. Debe registrarse como muerte fetal temprana (DP.61 en el programa de registro de Exámenes y tratamientos).");
								return false;
							}
						}
					}
				} else {
					respuesta = true;
				}
			} else {
				respuesta = true;				
			}

			//Actualizar datos de pantalla 
			txtEdadParto.setText(edad.toString());

			// An abortion shows the abortion controls, unchecks identification and locks it.
			if(aborto) {
				chkAborto.setVisible(aborto);
				chkAborto.selectedProperty().setValue(aborto);
				lblDiasPrenezAborto.setVisible(aborto);
				txtDiasPrenezAborto.setVisible(aborto);
				
				chkIdentificacionCria.setSelected(false);
				chkIdentificacionCria.setDisable(aborto);
			}

			//Buscar el último evento de lactancia
			Servicio ultimoServ = servicioServicio.ultimoEventoLactancia(vacaSeleccionada.getIdAnimal(), vacaSeleccionada.getNumeroPartos()+1, null);

			if (ultimoParto != null && ultimoParto.getFecha() != null) {
				Long intervaloPartos = util.obtenerDiferenciaDeDiasEntreFechas(fecha, ultimoParto.getFecha());
				txtIntervaloParto.setText(intervaloPartos.toString());
			}

			if (ultimoServ != null) {

				txtFecha.setText(new SimpleDateFormat("dd/MM/yyyy").format(ultimoServ.getFecha()));

				if(ultimoServ.getIdToro() != null) {
					// The unknown-bull id shows "Desconocido"; an id that resolves to no animal or
					// embryo shows "No encontrado.".
					if (!ultimoServ.getIdToro().equals(EntradaDatos.COD_TORO_DESCONOCIDO)) {
						Animal animalToro = servicioAnimal.obtenerPorId(ultimoServ.getIdToro());
						txtToro.setText(animalToro != null ? animalToro.getCodigo() : "No encontrado.");
					} else {
						txtToro.setText("Desconocido");
					}
				}else if(ultimoServ.getIdEmbrion() != null) {
					Embrion embrion = servicioEmbrion.obtenerPorId(ultimoServ.getIdEmbrion());
					txtToro.setText(embrion != null ?  embrion.getCodigo() : "No encontrado.");
				}

				// Pregnancy days run from the event date to the calving date, and the abortion
				// days field gets the same value.
				Long diasPrenez = util.obtenerDiferenciaDeDiasEntreFechas(fecha, ultimoServ.getFecha());
				txtDiasPrenez.setText(diasPrenez.toString());
				if (aborto) {
					txtDiasPrenezAborto.setText(diasPrenez.toString()); 
				}
			}

			// With no event at all, the date is treated as an abortion. On farms other than dairy
			// the user may instead create an estimated service, and crearServicio then clears the
			// abortion flag and its controls.
			if(ultimoServ == null ) {
				
				chkAborto.setVisible(true);
				chkAborto.selectedProperty().setValue(true);
				aborto = true;
				lblDiasPrenezAborto.setVisible(true);
				txtDiasPrenezAborto.setVisible(true);
				
				if(!finca.getTipo().equals(TipoFinca.LECHE.getId())) {
					Optional<ButtonType> result = modalUtil.mensajeConfirmacion("No existe un servicio previo a esta fecha de parto. Si desea el sistema puede estimar la fecha; esto creará un servicio "+ EntradaDatos.GESTACION_ESTANDAR_ESPECIE + " días antes del parto con toro desconocido. ¿Crear el servicio?");
					if (result.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
						return false;
					}
					if(crearServicio(fecha, ultimoParto) == false) {
						return false;
					}
				}
			}
		} else {
			// A date cannot be checked before a cow is chosen.
			modalUtil.mensajeAdvertencia("Indique primero el número o nombre de la vaca.");
			return false;
		}

		return respuesta;

	}

	/**
	 * Loads the cow's current state and shows its breed. isEmpty is called on the breed, so the
	 * record is expected to carry a non-null breed.
	 */
	public VacaModelo cargarEstadoActualDeVaca(Integer idVaca) {

		VacaModelo vaca = servicioVaca.obtenerVacaAnimalPorId(idVaca);

		if(!vaca.getRaza().isEmpty()) {
			txtRaza.setText(vaca.getRaza());
		}else {
			txtRaza.setText("");
		}
		return vaca;
	}

	/**
	 * Shows the cow's latest event only when it is a service. A bull id of 0 displays
	 * "DESCONOCIDO", an embryo code overwrites the bull text, and a result of "-" warns that the
	 * cow was found empty. With no event at all a warning is shown and the fields stay as they
	 * were.
	 */
	public void cargarUltimoServicioyToroPorVaca(Integer idVaca) {

		// Stored even when the event is a heat rather than a service, so the date focus handler
		// can still redisplay its date and result.
		vacaServicio = servicioServicio.obtenerPorVaca(idVaca);

		//Si hay servicios registrados 
		if(vacaServicio != null) {

			//Solo si el evento es un servicio se cargan sus datos
			if(vacaServicio.getEsServicio()) {
				Animal toro = null;
				Embrion embrion = null;
				if(vacaServicio.getIdToro() != null && vacaServicio.getIdToro() != 0){
					toro = servicioAnimal.obtenerPorId(vacaServicio.getIdToro());
				}

				if(vacaServicio.getIdEmbrion() != null){
					embrion = servicioEmbrion.obtenerPorId(vacaServicio.getIdEmbrion());
				}

				if(toro != null){
					txtToro.setText(torosPorNombre == false ? toro.getCodigo() : toro.getNombre());
				} else if(vacaServicio.getIdToro() != null && vacaServicio.getIdToro() == 0) {
					txtToro.setText("DESCONOCIDO");
				}
				if(embrion != null){
					txtToro.setText(embrion.getCodigo());
				}
				
				if(vacaServicio.getFecha() != null){
					txtFecha.setText(dateFormat.format(vacaServicio.getFecha()));
				}
				if(vacaServicio.getResultado() != null && !vacaServicio.getResultado().isEmpty()) {
					txtResultado.setText(vacaServicio.getResultado());
					if (vacaServicio.getResultado().equals("-")) {
						modalUtil.mensajeAdvertencia("La vaca fue diagnosticada vacía.");
					}
				}
				
			}		
		} else {
			this.modalUtil.mensajeAdvertencia("Aún no se ha registrado ningún servicio para esta hembra");
		}
	}

	/*Limpiar todos los campos de servicio en pantalla de digitacion de partos*/
	public void limpiarCamposServicioPantalla() {
		txtFecha.clear();
		txtFecha.setText(null);
		txtToro.clear();
		txtToro.setText(null);
		txtResultado.clear();
		txtResultado.setText(null);
		nuevoServicio = null;
	}
	
	/*Limpiar los demas campos del parto en pantalla de digitacion de partos*/
	public void limpiarCamposPantalla() {
		txtComentario.clear();
		txtComentario.setText(null);
		txtIntervaloParto.clear();
		txtIntervaloParto.setText(null);
		txtEdadParto.clear();
		txtEdadParto.setText(null);
		txtDiasPrenez.clear();
		txtDiasPrenez.setText(null);
		chkAborto.setSelected(false);
		chkAborto.setVisible(false);
		txtDiasPrenezAborto.clear();
		txtDiasPrenezAborto.setVisible(false);
		lblDiasPrenezAborto.setVisible(false);
	}

	/**
	 * Opens the help window as an application-modal utility stage, loaded with a new FXMLLoader
	 * from the provider. An IOException is passed to util.guardarError.
	 */
	@FXML
	public void mostrarPantallaDigitacionPartosAyuda(ActionEvent event) {
		try (InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/DigitacionPartosAyudaControlador.fxml")){
			Parent nuevaVentana = loader.get().load(is);
			Stage stage = new Stage();
			stage.setScene(new Scene(nuevaVentana));
			stage.setTitle("Digitación de partos");
			stage.setResizable(false);
			stage.initStyle(StageStyle.UTILITY);
			stage.initModality(Modality.APPLICATION_MODAL);
			stage.show();
		} catch (IOException ex) {
			util.guardarError(ex);
		}
	}
	

	/**
	 * Loads the farm's lots into cboAsignarLote; the chosen lot reaches aceptar through
	 * seleccionarComboLote.
	 */
	public void cargarComboLotePorFinca() {
		grupos = servicioGrupo.consultarPorFinca(EntradaDatos.FINCA);
		listaLote = FXCollections.observableArrayList(grupos);
		cboAsignarLote.setItems(listaLote);
		cboAsignarLote.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
		cboAsignarLote.setConverter(new ObservableListStringConverter<>(listaLote, Seleccion::getDescripcion));
	}
	
	@FXML
	public void aceptar() {		
		try {

			boolean verificacion = true;
			// A checked abortion box needs a value in the pregnancy-days field, otherwise nothing
			// is saved.
			if (chkAborto.isSelected() && (txtDiasPrenezAborto.getText()==null || txtDiasPrenezAborto.getText().isEmpty())) {
				this.modalUtil.mensajeAdvertencia("Si indica que hubo aborto debe registrar los días de gestación.");
				verificacion = false;
			} else if (txtFechaParto != null && !txtFechaParto.getText().isEmpty() && sexoSeleccionado != null) {

				nuevoParto = new Parto();
				cria1 = new Crias();
				cria2 = new Crias();
				// The Parto is an abortion only when validation flagged one and the checkbox is
				// still checked.
				nuevoParto.setAborto(aborto && chkAborto.isSelected());
				nuevoParto.setComentario(txtComentario.getText());
				verificacion = true;
				
				if(sexoSeleccionado != null) {
					// Each birth code gives the calf sexes; "D" is always a dead calf of unknown
					// sex. For example "HD" gives cria1 a live female and cria2 a dead calf of
					// unknown sex.
					switch ((String) sexoSeleccionado.getId()) {
					case "H":
						cria1.setSexo(TipoSexo.HEMBRA.getId());
						cria1.setMuerta(false);
						break;
					case "M":
						cria1.setSexo(TipoSexo.MACHO.getId());
						cria1.setMuerta(false);
						break;
					case "D":
						cria1.setSexo(TipoSexo.DESCONOCIDO.getId());
						cria1.setMuerta(true);
						break;
					case "HH":
						cria1.setSexo(TipoSexo.HEMBRA.getId());
						cria1.setMuerta(false);
						cria2.setSexo(TipoSexo.HEMBRA.getId());
						cria2.setMuerta(false);
						break;
					case "HM":
						cria1.setSexo(TipoSexo.HEMBRA.getId());
						cria1.setMuerta(false);
						cria2.setSexo(TipoSexo.MACHO.getId());
						cria2.setMuerta(false);
						break;
					case "HD":
						cria1.setSexo(TipoSexo.HEMBRA.getId());
						cria1.setMuerta(false);
						cria2.setSexo(TipoSexo.DESCONOCIDO.getId());
						cria2.setMuerta(true);
						break;
					case "MM":
						cria1.setSexo(TipoSexo.MACHO.getId());
						cria1.setMuerta(false);
						cria2.setSexo(TipoSexo.MACHO.getId());
						cria2.setMuerta(false);
						break;
					case "MD":
						cria1.setSexo(TipoSexo.MACHO.getId());
						cria1.setMuerta(false);
						cria2.setSexo(TipoSexo.DESCONOCIDO.getId());
						cria2.setMuerta(true);
						break;
					case "DD":
						cria1.setSexo(TipoSexo.DESCONOCIDO.getId());
						cria1.setMuerta(true);
						cria2.setSexo(TipoSexo.DESCONOCIDO.getId());
						cria2.setMuerta(true);
						break;
					default:
						break;
					}
				}
				
				boolean gemelar = chkGemelar.isSelected();
				/*Marcar las crias muertas segun la seleccion de muerte perinatal*/
				if(gemelar) {
					if(sexoMuertaSeleccionado != null && sexoSeleccionado != null) {
						switch ((String) sexoMuertaSeleccionado.getId()) {
						case "H":
							if(sexoSeleccionado.getId().equals(TipoSexoGemelar.HEMBRA_HEMBRA.getId())) {
								cria2.setMuerta(true);
							}else {
								cria1.setMuerta(true);
							}		
							break;
						case "M":
							if(sexoSeleccionado.getId().equals(TipoSexoGemelar.HEMBRA_MACHO.getId())) {
								cria2.setMuerta(true);
							}else {
								cria1.setMuerta(true);
							}		
							break;				
						case "HH":
							cria1.setMuerta(true);
							cria2.setMuerta(true);
							break;						
						case "HM":
							cria1.setMuerta(true);
							cria2.setMuerta(true);
							break;
						case "HD":
							cria1.setMuerta(true);					
							break;			
						case "MM":
							cria1.setMuerta(true);
							cria2.setMuerta(true);
							break;	
						case "MD":
							cria1.setMuerta(true);					
							break;
						default:
							break;
						}
					}
				}else {
					// For single births either dead-sex code marks the one calf dead.
					if(sexoMuertaSeleccionado != null) {
						switch ((String) sexoMuertaSeleccionado.getId()) {
						case "H":
							cria1.setMuerta(true);
							break;
						case "M":
							cria1.setMuerta(true);
							break;
						default:
							break;
						}
					}
				}

				nuevoParto.setDestete(null);
				nuevoParto.setDuracionLactancia(null);
				nuevoParto.setFecha(fechaParto);
				nuevoParto.setGemelar(chkGemelar.isSelected());
				
				//Si aun no se calculo la gestacion, se calcula desde el ultimo servicio o desde el servicio nuevo
				if(gestacion == 0L) {
					Long l;
					if (ultimoServicioLactancia != null && nuevoServicio == null ) {
						l = util.obtenerDiferenciaDeDiasEntreFechas(ultimoServicioLactancia.getFecha(), fechaParto);
						gestacion = l;
						nuevoParto.setGestacion(gestacion.intValue());
					} else {
						if(nuevoServicio != null) {
							l = util.obtenerDiferenciaDeDiasEntreFechas(nuevoServicio.getFecha(), fechaParto);
						} else {
							l = null;
						}
						gestacion = l;
						nuevoParto.setGestacion(gestacion != null ? gestacion.intValue() : null);
					}
				} else {
					nuevoParto.setGestacion(gestacion.intValue());
				}
				
				nuevoParto.setHistoria(historiaParto);
				// The new calving number is the cow's count + 1, the same number validation used
				// for the lactation lookups.
				nuevoParto.setNumero(vacaSeleccionada.getNumeroPartos()+1);
				nuevoParto.setVRel(null);
				nuevoParto.setIdAnimal(vacaSeleccionada.getIdAnimal());
			} else {
				this.modalUtil.mensajeAdvertencia("Los datos no están completos, no se archivó el parto.");
				verificacion = false;
			}
			
			/*Verificar que este todo bien*/	
			if(verificacion) {
				/*Guardar parto en BD*/
				Parto partoGuardado = servicioParto.guardar(nuevoParto);

				/*Guardar crias en BD*/
				if(cria1.getSexo() != null) {
					cria1.setIdParto(partoGuardado.getId());
					cria1 = servicioCrias.guardar(cria1);
				}
				if(cria2.getSexo() != null) {
					cria2.setIdParto(partoGuardado.getId());
					cria2 = servicioCrias.guardar(cria2);
				}

				/*Actualizar datos de la vaca en BD*/
				Vaca vaca = servicioVaca.obtenerPorIdAnimal(vacaSeleccionada.getIdAnimal());
				vaca.setNumeroPartos(nuevoParto.getNumero());
				vaca.setSeca(0);
				vaca.setPartoEsperado(null);
				vaca.setIdToroPrenez(null);
				vaca.setAbierta(null);
				servicioVaca.actualizar(vaca);

				/*Lotes Guardar*/
				if (loteSeleccionado != null) {
					Integer numeroLote = Util.convertirAInteger(loteSeleccionado.getId());
					Lotes lote = servicioLotes.obtenerLoteAnimal(fechaParto, vacaSeleccionada.getIdAnimal());

					if(lote != null && lote.getFecha().equals(fechaParto)) {
					    lote.setLote(numeroLote);
					    servicioLotes.actualizar(lote);
					}else {
						lote = new Lotes();
					    lote.setFecha(fechaParto);
					    lote.setIdAnimal(vacaSeleccionada.getIdAnimal());
					    lote.setLote(numeroLote);
					    servicioLotes.guardar(lote);
					}
					
					List<Lotes> listaLotes = servicioLotes.obtenerPorIdAnimalOrdenFecha(vacaSeleccionada.getIdAnimal());
					if (listaLotes != null && !listaLotes.isEmpty()) {
						Lotes ultimoLote = listaLotes.get(0);
						if (ultimoLote.getLote() == null || ultimoLote.getLote().equals(numeroLote)) {
							Animal vacaAnimal = servicioAnimal.obtenerPorId(vacaSeleccionada.getIdAnimal());
							vacaAnimal.setLote(numeroLote);
							servicioAnimal.actualizar(vacaAnimal);
						}
					}
				
				}
				
				// The staged service is saved after the calving and becomes the last service
				// passed to the calf identification window.
				if(this.nuevoServicio != null) {					
					servicioServicio.guardar(nuevoServicio);
					this.ultimoServicioLactancia = nuevoServicio;
					this.nuevoServicio = null;
				}


				String mensaje = "Se guardó el parto.";
				if (chkIdentificacionCria.isSelected()) {
					mensaje += " Registre a continuación la(s) cria(s).";
				}
				modalUtil.mensajeInformacion(mensaje);

				if (chkIdentificacionCria.isSelected()) {
					// Calf identification opens only when the identification box is still checked
					// after the sex and abortion rules.
					registrarCrias(partoGuardado, cria1, cria2);                             
				}

				// Must run before nuevoParto is set to null, because it reads the cow id and
				// calving number from it.
				validarPeriodoRetiro();

				this.nuevoParto = null;
				// The saved cow's code stays on screen after the reset so the user can see what
				// was recorded last.
				this.txtUltimoAnimal.setText(vacaSeleccionada.getCodigo());
				limpiarDatos();
				cboNumero.requestFocus();			
				
			}
			
		}catch(Exception ex) {
			// Any exception during the save steps is passed to util.guardarError, and the form is
			// not reset.
			util.guardarError(ex);
		}
	}


	/**
	 * Passes the saved calving, both calves, the sex choices, the mother and the last service to
	 * IdentificacionCriasControlador. The window is skipped when no sex is chosen or the code is
	 * the single "D"; "DD" has length 2, so it still opens the window.
	 */
	public void registrarCrias(Parto partoGuardado, Crias cria1, Crias cria2) {
		Map<String, Object> parametros = new HashMap<>();
		parametros.put("parto", partoGuardado);
		parametros.put("cria1", cria1);
		parametros.put("cria2", cria2);
		parametros.put("sexoCria",cboSexo.getValue());
		parametros.put("sexoCriaMuertaSeleccionado",sexoMuertaSeleccionado);
		parametros.put("vacaMadre", vacaSeleccionada);
		parametros.put("ultimoServicio", ultimoServicioLactancia);

		//Llamar al panel de crias
		boolean llamarVentanaIdentificacionCrias = true;
		String idSexoCria =  cboSexo.getValue()!=null ? cboSexo.getValue().getId().toString() : null;
		if(idSexoCria != null) {
			if(idSexoCria.length() == 1 && idSexoCria.contains("D")) {
				llamarVentanaIdentificacionCrias = false;
			}
		} else {
			llamarVentanaIdentificacionCrias = false;
		}
		
		// The current window is used as the owner of the calf identification window.
		Stage actualStage = (Stage) btnAceptar.getScene().getWindow();
		if(llamarVentanaIdentificacionCrias) {
			ventanaUtil.mostrar("Identificación de crias", IdentificacionCriasControlador.class, actualStage, parametros);
		}	
	}


	@FXML
	public void cancelar(ActionEvent event) {
		Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
		event.consume();
		actualStage.close();
	}

	/**
	 * Keeps the comment upper case. The inner setText fires the listener once more with text that
	 * is already upper case, and the value then stops changing.
	 */
	public void eventoTextChangeTxtComentario(){
		txtComentario.textProperty().addListener(new ChangeListener(){
			@Override
			public void changed(ObservableValue o,Object oldVal, Object newVal){
				txtComentario.setText(newVal.toString().toUpperCase());
			}
		});
	}
 
	/**
	 * Resets every control and state field after a save, so the next calving starts from the
	 * defaults set in initialize. Unchecking twins also makes its listener reload the single sex
	 * list later.
	 */
	public void limpiarDatos() {
		cargarListaSexo();
		cargarListaMuerta();
		
		cboNumero.setValue(null);
		cboNombres.setValue(null);
		cboSexo.setValue(null);
		cboSexoMuerta.setValue(null);
		cboAsignarLote.setValue(null);
		
		chkGemelar.setSelected(false);
		chkMuertePerinatal.setSelected(false);
		
		txtRaza.clear();	
		txtFecha.clear();
		txtToro.clear();
		txtResultado.clear();
		txtFechaParto.clear();
		txtComentario.clear();
		txtDiasPrenez.clear();
		txtDiasPrenezAborto.clear();
		txtIntervaloParto.clear();
		txtEdadParto.clear();
		rbNormal.setSelected(true);
		historiaParto = "0";
		chkIdentificacionCria.setSelected(true);
		chkAborto.setSelected(false);
		chkAborto.setVisible(false);
		lblSexoMuerta.setVisible(false);
		cboSexoMuerta.setVisible(false);
		lblDiasPrenezAborto.setVisible(false);
		txtDiasPrenezAborto.setVisible(false);
		
		vacaSeleccionada = null;
		nuevoServicio = null;
		nuevoParto = null;
		aborto = false;
		gestacion = 0L;
	}


	/**
	 * Only warns and returns nothing: a female whose last lactation event is a heat, or that
	 * already has a calving on record, gets a message with the date found.
	 */
	private void verificarExisteVaca(String codigo) {
		Animal animalVaca = servicioAnimal.obtenerPorCodigoSinSalida(codigo, EntradaDatos.ANIMAL_HEMBRA);
		if (animalVaca != null) {
			Vaca vaca = servicioVaca.obtenerPorIdAnimal(animalVaca.getId());
			Servicio servicio = servicioServicio.ultimoEventoLactancia(animalVaca.getId(), vaca.getNumeroPartos()+1, null);
			if (servicio != null && !servicio.getEsServicio()) {
				modalUtil.mensajeAdvertencia("No es posible registrar un parto para esa vaca. El último evento es un celo ("+ dateFormat.format(servicio.getFecha()) + ").");
				return;
			}
			Parto parto = servicioParto.obtenerUltimoPorVaca(animalVaca.getId());
			if (parto != null) {
				modalUtil.mensajeAdvertencia("No es posible registrar un parto para esa vaca. El último registrado es del día " + dateFormat.format(parto.getFecha()) + ". Parto número "+ parto.getNumero().toString()+ ".");
			}
		}
	}

	/*
	 *metodo para validar periodo de retiro
	 *cuando hubo secado de una vaca con producto y al momento del parto no se ha 
	 *cumplido el periodo de retiro de dicho producto aplicado
	 */
	private void validarPeriodoRetiro() {
		Secado secado = servicioSecado.obtenerPorIdAnimalLactancia(nuevoParto.getIdAnimal(), nuevoParto.getNumero() -1);
		
		if(secado != null) {
			if(secado.getIdProducto() != null) {
				Producto producto = servicioProducto.obtenerPorId(secado.getIdProducto());
				if(producto.getDiasRetiroLeche() != null) {		
					Date fechaFinRetiro = util.sumarRestarDias(secado.getFecha(), producto.getDiasRetiroLeche());
					if(fechaFinRetiro.after(fechaParto)) {
						Integer diasRetiro = producto.getDiasRetiroLeche();
						Long diasEspera = util.obtenerDiferenciaDeDiasEntreFechas(fechaParto, fechaFinRetiro);
						
						modalUtil.mensajeAdvertencia("A esta vaca se le aplicó el producto "+ producto.getNombre()+" al secado. A la fecha del parto no se ha cumplido el periodo de retiro ("+diasRetiro.toString()+" días) para la leche. Se debería esperar "+diasEspera.toString()+" para utilizar la leche.");
					}
				}
			}
		}
	}
	
	/*
	 * Metodo para validar si se debe crear un servicio para la fecha
	 * y asi continuar el flujo en el metodo validacionesFecha
	 */
	private Boolean crearServicio(Date fecha, PartoModelo ultimoParto) {
		Animal vacaAnimal = servicioAnimal.obtenerPorId(vacaSeleccionada.getIdAnimal());
		Boolean validacionServicio = vacaUtil.validarFechaServicio(util.sumarRestarDias(fecha, (-1 * EntradaDatos.GESTACION_ESTANDAR_ESPECIE.intValue())), vacaAnimal);
		if(validacionServicio) {
			nuevoServicio = new Servicio();
			Date fechaEstimada = util.sumarRestarDias(fecha, (-1 * EntradaDatos.GESTACION_ESTANDAR_ESPECIE.intValue()));
			// The lot on the estimated date decides the bull through
			// servicioLotes.obtenerToroLote.
			Lotes vacaLote = servicioLotes.obtenerLoteAnimal(fechaEstimada,vacaSeleccionada.getIdAnimal());
			if(vacaLote != null && vacaLote.getLote() != null) {
				Integer idToroLote =  servicioLotes.obtenerToroLote(EntradaDatos.FINCA, fechaEstimada, vacaLote.getLote());
				if(idToroLote != null){
					nuevoServicio.setIdToro(idToroLote);
				}
			}
			// A staged conception means the date is a full-term calving, so the abortion flag and
			// its controls are reset.
			aborto = false;
			nuevoServicio.setFecha(fechaEstimada);
			nuevoServicio.setFechaEstimada(true);
			nuevoServicio.setLactancia(vacaSeleccionada.getNumeroPartos()+1);
			nuevoServicio.setComentario("");
			nuevoServicio.setFechaExamen(null);
			nuevoServicio.setIdFuncionario(null);
			nuevoServicio.setResultado("+");
			nuevoServicio.setIdAnimal(vacaSeleccionada.getIdAnimal());
			
			chkAborto.setVisible(false);
			lblDiasPrenezAborto.setVisible(false);
			txtDiasPrenezAborto.setVisible(false);
			chkAborto.setSelected(false);
			txtDiasPrenezAborto.setText(null);
			txtResultado.setText(nuevoServicio.getResultado());
			txtFecha.setText(new SimpleDateFormat("dd/MM/yyyy").format(nuevoServicio.getFecha()));
			// Pregnancy days show the standard gestation, since the service date was derived from
			// it.
			txtDiasPrenez.setText(EntradaDatos.GESTACION_ESTANDAR_ESPECIE.toString());
			
            if (ultimoParto != null && ultimoParto.getFecha() != null) {
				Long intervaloParto = util.obtenerDiferenciaDeDiasEntreFechas(ultimoParto.getFecha(),fecha);
				txtIntervaloParto.setText(intervaloParto.toString());
			}
						
			if(nuevoServicio.getIdToro() != null) {
				Animal animalToro = servicioAnimal.obtenerPorId(nuevoServicio.getIdToro());
				txtToro.setText(animalToro.getCodigo());
			}else {
				nuevoServicio.setIdToro(0);
				txtToro.setText("Desconocido");
			}
			return true;
		}else {
			// The previous service display is restored from ultimoServicioLactancia, or emptied
			// when there is none.
			if(ultimoServicioLactancia != null) {
				if(ultimoServicioLactancia.getFecha() != null) {
					txtFecha.setText(new SimpleDateFormat("dd/MM/yyyy").format(ultimoServicioLactancia.getFecha()));
				}else {
					txtFecha.clear();
					txtFecha.setText(null);
				}
				if(ultimoServicioLactancia.getIdToro() != null) {
					Animal animalToro = servicioAnimal.obtenerPorId(ultimoServicioLactancia.getIdToro());
					txtToro.setText(animalToro != null ? animalToro.getCodigo() : "DESCONOCIDO");
				}else if(ultimoServicioLactancia.getIdEmbrion() != null) {
					Embrion embrion = servicioEmbrion.obtenerPorId(ultimoServicioLactancia.getIdEmbrion());
					txtToro.setText(embrion.getCodigo());
				}else {
					txtToro.clear();
					txtToro.setText(null);
				}
				if(ultimoServicioLactancia.getResultado() != null) {
					txtResultado.setText(ultimoServicioLactancia.getResultado());
				}else {
					txtResultado.clear();
					txtResultado.setText(null);
				}
			}else {
				txtFecha.clear();
				txtFecha.setText(null);
				txtToro.clear();
				txtToro.setText(null);
				txtResultado.clear();
				txtResultado.setText(null);
			}
			fecha = null;
			txtFechaParto.clear();
			txtFechaParto.setText(null);
			txtDiasPrenez.clear();
			txtDiasPrenez.setText(null);
			txtEdadParto.clear();
			txtEdadParto.setText(null);
			
			// Sent after the message from validarFechaServicio, which gives the reason the date
			// was refused.
			modalUtil.mensajeAdvertencia("No es posible crear el servicio "+EntradaDatos.GESTACION_ESTANDAR_ESPECIE+" días antes de la fecha de parto indicada. El mensaje anterior explica la razón. Revise la fecha de parto!");
			
			this.nuevoServicio = null;
			
			return false;
		}		
	}
	
	/**
	 * When the gestation from the last lactation event exceeds the maximum, it reloads the last
	 * calving and tries crearServicio; otherwise it returns true. It needs ultimoServicioLactancia
	 * and fechaParto to be set.
	 */
	private Boolean verificacionFinal() {
		if (util.obtenerDiferenciaDeDiasEntreFechas(this.fechaParto, ultimoServicioLactancia.getFecha()) >  EntradaDatos.GESTACION_ESTANDAR_MAXIMO.intValue()){					
			PartoModelo ultimoParto = servicioParto.obtenerUltimoPartoPorVacaModelo(vacaSeleccionada.getIdAnimal());
			if(crearServicio(fechaParto, ultimoParto)) {
				return true;
			}else {
				return false;
			}
		} else {
			return true;
		}
	}

	/**
	 * The accessors below read and assign the form state fields directly; assigning a value does
	 * not refresh any control.
	 */
	public Finca getFinca() {
		return finca;
	}

	public void setFinca(Finca finca) {
		this.finca = finca;
	}

	public DateFormat getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(DateFormat dateFormat) {
		this.dateFormat = dateFormat;
	}

	public Configuracion getFincaConfiguracion() {
		return fincaConfiguracion;
	}

	public void setFincaConfiguracion(Configuracion fincaConfiguracion) {
		this.fincaConfiguracion = fincaConfiguracion;
	}

	public List<Seleccion> getNumeros() {
		return numeros;
	}

	public void setNumeros(List<Seleccion> numeros) {
		this.numeros = numeros;
	}

	public List<Seleccion> getSexo() {
		return sexo;
	}

	public void setSexo(List<Seleccion> sexo) {
		this.sexo = sexo;
	}

	public List<Seleccion> getSexoMuerta() {
		return sexoMuerta;
	}

	public void setSexoMuerta(List<Seleccion> sexoMuerta) {
		this.sexoMuerta = sexoMuerta;
	}

	public List<Seleccion> getNombres() {
		return nombres;
	}

	public void setNombres(List<Seleccion> nombres) {
		this.nombres = nombres;
	}

	public List<Seleccion> getGrupos() {
		return grupos;
	}

	public void setGrupos(List<Seleccion> grupos) {
		this.grupos = grupos;
	}

	public Seleccion getLoteSeleccionado() {
		return loteSeleccionado;
	}

	public void setLoteSeleccionado(Seleccion loteSeleccionado) {
		this.loteSeleccionado = loteSeleccionado;
	}

	public Seleccion getSexoSeleccionado() {
		return sexoSeleccionado;
	}

	public void setSexoSeleccionado(Seleccion sexoSeleccionado) {
		this.sexoSeleccionado = sexoSeleccionado;
	}

	public Seleccion getSexoMuertaSeleccionado() {
		return sexoMuertaSeleccionado;
	}

	public void setSexoMuertaSeleccionado(Seleccion sexoMuertaSeleccionado) {
		this.sexoMuertaSeleccionado = sexoMuertaSeleccionado;
	}

	public Seleccion getSeleccionarItemComboNumero() {
		return seleccionarItemComboNumero;
	}

	public void setSeleccionarItemComboNumero(Seleccion seleccionarItemComboNumero) {
		this.seleccionarItemComboNumero = seleccionarItemComboNumero;
	}

	public Seleccion getSeleccionarItemComboNombre() {
		return seleccionarItemComboNombre;
	}

	public void setSeleccionarItemComboNombre(Seleccion seleccionarItemComboNombre) {
		this.seleccionarItemComboNombre = seleccionarItemComboNombre;
	}

	public Date getFechaParto() {
		return fechaParto;
	}

	public void setFechaParto(Date fechaParto) {
		this.fechaParto = fechaParto;
	}

	public VacaModelo getVacaSeleccionada() {
		return vacaSeleccionada;
	}

	public void setVacaSeleccionada(VacaModelo vacaSeleccionada) {
		this.vacaSeleccionada = vacaSeleccionada;
	}

	public Servicio getVacaServicio() {
		return vacaServicio;
	}

	public void setVacaServicio(Servicio vacaServicio) {
		this.vacaServicio = vacaServicio;
	}

	public Parto getNuevoParto() {
		return nuevoParto;
	}

	public void setNuevoParto(Parto nuevoParto) {
		this.nuevoParto = nuevoParto;
	}

	public Crias getCria1() {
		return cria1;
	}

	public void setCria1(Crias cria1) {
		this.cria1 = cria1;
	}

	public Crias getCria2() {
		return cria2;
	}

	public void setCria2(Crias cria2) {
		this.cria2 = cria2;
	}

	public Servicio getNuevoServicio() {
		return nuevoServicio;
	}

	public void setNuevoServicio(Servicio nuevoServicio) {
		this.nuevoServicio = nuevoServicio;
	}

	public Servicio getUltimoServicioLactancia() {
		return ultimoServicioLactancia;
	}

	public void setUltimoServicioLactancia(Servicio ultimoServicioLactancia) {
		this.ultimoServicioLactancia = ultimoServicioLactancia;
	}

	public Boolean getAborto() {
		return aborto;
	}

	public void setAborto(Boolean aborto) {
		this.aborto = aborto;
	}

	public Long getGestacion() {
		return gestacion;
	}

	public void setGestacion(Long gestacion) {
		this.gestacion = gestacion;
	}

	public String getHistoriaParto() {
		return historiaParto;
	}

	public void setHistoriaParto(String historiaParto) {
		this.historiaParto = historiaParto;
	}

	
}
