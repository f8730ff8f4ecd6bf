/*
 * Records an embryo collection from a cow on the current farm for a given collection date. Each
 * embryo can be assigned to a synchronized receptor cow, which implants it. Leaving the
 * collection-date field validates the date and fills the mother and recorder combos. Choosing a
 * mother loads her latest service (date, bull, lactation), computes the breed, and reloads any
 * collection already stored for that mother and date. The good-embryo spinner adds or removes
 * table rows. Accepting validates the form and table, saves or updates the collection header, and
 * rewrites its embryos with any implants. Deleting removes the embryos first and then the header.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.CodigosRespuestaRaza;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoEstadioEmbrion;
import com.fennemex.vampp.constantes.TipoFincaConfiguracion;
import com.fennemex.vampp.constantes.TipoGradoEmbrion;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.entidad.DistribucionPolitica;
import com.fennemex.vampp.entidad.Embrion;
import com.fennemex.vampp.entidad.EmbrionVaca;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Funcionario;
import com.fennemex.vampp.entidad.Localizacion;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.entidad.Vaca;
import com.fennemex.vampp.modelo.EmbrionesVacaModelo;
import com.fennemex.vampp.modelo.RespuestaRaza;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioDistribucionPolitica;
import com.fennemex.vampp.servicio.ServicioEmbrion;
import com.fennemex.vampp.servicio.ServicioEmbrionVaca;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioFuncionario;
import com.fennemex.vampp.servicio.ServicioGrupoRacial;
import com.fennemex.vampp.servicio.ServicioLocalizacion;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VacaUtil;
import com.fennemex.vampp.util.VentanaUtil;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.ComboBoxTableCell;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.stage.Stage;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

public class IdentificacionEmbrionesFincaControlador implements Initializable {

	// servicios y utilidades
	@Inject
	private ServicioGrupoRacial servicioGrupoRacial;
	@Inject
	private ServicioAnimal servicioAnimal;
	@Inject
	private ServicioVaca servicioVaca;
	@Inject
	private TipoEstadioEmbrion tipoEstadio;
	@Inject
	private TipoGradoEmbrion tipoGrado;
	@Inject
	private ServicioFinca servicioFinca;
	@Inject
	private ServicioLocalizacion servicioLocalizacion;
	@Inject
	private ServicioDistribucionPolitica servicioDistribucionPolitica;
	@Inject
	private ServicioConfiguracion servicioConfiguracion;
	@Inject
	private ServicioEmbrion servicioEmbrion;
	@Inject
	private ServicioEmbrionVaca servicioEmbrionVaca;
	@Inject
	private ServicioFuncionario servicioFuncionario;
	@Inject
	private ServicioServicio servicioServicio;
	@Inject
	private ModalUtil modalUtil;
	@Inject
	private Util util;
	@Inject
	private VacaUtil vacaUtil;
	@Inject
	private VentanaUtil ventanaUtil;

	// objetos principales
	private Animal animalPadre;
	private Animal animalMadre;
	/**
	 * Header for a new collection; on update it is replaced by embrionVacaRegistrado, so
	 * guardarEmbriones always takes the header id from this field.
	 */
	private EmbrionVaca embrionVaca;
	/**
	 * Collection already stored for the selected mother and collection date, or null when none
	 * exists; its presence switches aceptar to update mode and enables deletion.
	 */
	private EmbrionVaca embrionVacaRegistrado;
	/**
	 * Latest service of the selected mother, taken from a descending query. It supplies the
	 * service date, the bull, the lactation, and the reference date for the receptor
	 * synchronization days.
	 */
	private Servicio servicio;

	// listas para llenado de datos
	private List<Seleccion> razas;
	private List<Seleccion> funcionarios;
	private List<Seleccion> madres;
	private Seleccion madreSeleccionada;
	private Seleccion funcionarioSeleccionado;
	/**
	 * One row model per good embryo; table edits write into these shared objects, and rows are
	 * added or removed only here before mostrarTabla republishes them.
	 */
	private ObservableList<EmbrionesVacaModelo> listaEmbriones;
	private final ArrayList<String> listaEstadios = new ArrayList<>();
	private final ArrayList<String> listaGrados = new ArrayList<>();
	/**
	 * Options for the receptor-cow combo; a blank entry is appended when non-empty so a receptor
	 * can be unset.
	 */
	private ArrayList<String> listaSincronizadas = new ArrayList<>();
	/**
	 * Description-to-id map used when saving; conversionEstadio holds the reverse, used when
	 * loading stored embryos into the table.
	 */
	private Map<String, Integer> opcionesEstadio = new HashMap<String, Integer>();
	private Map<Integer, String> conversionEstadio = new HashMap<Integer, String>();
	private Map<String, Integer> opcionesGrado = new HashMap<String, Integer>();
	private Map<Integer, String> conversionGrado = new HashMap<Integer, String>();
	/**
	 * Maps each synchronized cow's displayed description to its animal id, used to resolve the
	 * receptor chosen in the table.
	 */
	private Map<String, Integer> sincronizadas = new HashMap<>();
	private DistribucionPolitica distribucionPolitica;
	/**
	 * Set while cargarSpinnerTamano replaces the spinner factories, so the resulting editor text
	 * changes do not add or remove table rows.
	 */
	private Boolean disableListenerSpinner = false;

	// campos de id
	@FXML
	private TextField txtFechaServicio = new TextField();
	@FXML
	private TextField txtRaza = new TextField();
	@FXML
	private TextField txtPadre = new TextField();
	@FXML
	private TextField txtNombrePadre = new TextField();
	@FXML
	private TextField txtNombreMadre = new TextField();
	@FXML
	private TextField txtFechaRecoleccion = new TextField();
	@FXML
	private CheckBox chkCodigosAutomaticos = new CheckBox();
	@FXML
	private TableView tablaEmbriones = null;
	@FXML
	private ComboBox<Seleccion> cboMadre;
	private ObservableList<Seleccion> listaMadres;
	@FXML
	private ComboBox<Seleccion> cboFuncionario;
	private ObservableList<Seleccion> listaFuncionarios;

	// botones
	@FXML
	private Button btnCancelar = new Button();
	@FXML
	private Button btnAceptar = new Button();
	@FXML
	private Button btnEliminar = new Button();
	@FXML
	private Spinner<Integer> spinnerBuenos = new Spinner();
	@FXML
	private Spinner<Integer> spinnerMalos = new Spinner();

	// variables generales
	private Date fechaRecoleccion;
	/**
	 * Breed from the last successful calcularRaza, written to every saved embryo; limpiarPantalla
	 * resets it to an empty string.
	 */
	private String razaAutogenerada;
	private RespuestaRaza razaRespuesta;
	/**
	 * True when the farm's animal-list ordering configuration value is "2"; it widens the mother
	 * combo, shows the mother's code instead of her name, and is passed to the list queries.
	 */
	private Boolean porNombre;

	/**
	 * Loads the farm's location and political distribution, which guardarEmbriones later uses for
	 * the country code. Stage and grade options must load before crearColumnasTabla, because the
	 * columns copy those lists. The spinners stay disabled until a valid collection date is
	 * entered.
	 */
	@Override
	public void initialize(URL url, ResourceBundle rb) {
		Finca finca = servicioFinca.obtener(EntradaDatos.FINCA);
		Localizacion localizacionFinca = servicioLocalizacion.obtener(finca.getIdLocalizacion());
		distribucionPolitica = servicioDistribucionPolitica.obtenerPorId(localizacionFinca.getIdDistribucionPolitica());
		embrionVaca = new EmbrionVaca();
		razas = servicioGrupoRacial.consultarPorFinca(EntradaDatos.FINCA);
		Configuracion fincaConfiguracion = servicioConfiguracion
				.obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA, TipoFincaConfiguracion.LISTAS_ANIMALES_ORDENAMIENTO.getCodigo());
		porNombre = fincaConfiguracion.getValorEstandar().equals("2");
		if (porNombre) {
			txtNombreMadre.setPrefWidth(90.0);
			txtNombreMadre.setLayoutX(445.0);
			cboMadre.setPrefWidth(300.0);
		}
		btnEliminar.setDisable(true);
		chkCodigosAutomaticos.setSelected(true);
		spinnerBuenos.setDisable(true);
		spinnerMalos.setDisable(true);
		cargarOpcionesEstadio();
		cargarOpcionesGrado();
		listaEmbriones = FXCollections.observableArrayList();
		tablaEmbriones.setEditable(true);
		crearColumnasTabla();
		eventoFocusTxtFechaRecoleccion();
		cargarSpinnerTamano(0, 0);
		eventoValueSpinnerBuenos();
	}

	@PostConstruct
	public void init() {
	}

	/**
	 * Registers the focus-lost handler that drives the whole form from the collection date. Any
	 * blur clears the screen and disables the spinners first. With an empty field,
	 * fechaRecoleccion keeps its previous value.
	 */
	public void eventoFocusTxtFechaRecoleccion() {
		txtFechaRecoleccion.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue,
					Boolean focusValor) {
				if (!focusValor) {
					limpiarPantalla(true);
					spinnerBuenos.setDisable(true);
					spinnerMalos.setDisable(true);
					if (!txtFechaRecoleccion.getText().isEmpty()) {
						Map<Integer, Date> mapFecha = util.validarFecha(txtFechaRecoleccion.getText());
						// Key 1 in the map returned by util.validarFecha marks a valid date. The
						// field is then rewritten as dd/MM/yyyy, and the mother and recorder lists
						// are queried for that date.
						if (mapFecha.containsKey(1)) {
							embrionVaca.setFecha(mapFecha.get(1));
							fechaRecoleccion = mapFecha.get(1);
							txtFechaRecoleccion
									.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get((Integer) 1)));
							cargarComboMadre();
							cargarComboFuncionario();
							spinnerBuenos.setDisable(false);
							spinnerMalos.setDisable(false);
						} else {
							// Invalid input stores whatever the map holds under key 0 and leaves
							// the spinners disabled.
							fechaRecoleccion = mapFecha.get(0);
							limpiarPantalla(true);
						}
					}
				}
			}
		});
	}

	/**
	 * Resets the receptor maps and table rows, then loads everything that derives from the chosen
	 * mother. A null selection, as when the combo is cleared, stops after the reset.
	 */
	@FXML
	public void seleccionarMadre(ActionEvent event) {
		ComboBox<Seleccion> comboMadre = (ComboBox<Seleccion>) event.getSource();
		madreSeleccionada = (Seleccion) comboMadre.getSelectionModel().getSelectedItem();
		sincronizadas = new HashMap<>();
		listaSincronizadas = new ArrayList<>();
		listaEmbriones.clear();
		btnEliminar.setDisable(true);
		if (madreSeleccionada != null) {
			animalMadre = servicioAnimal.obtenerPorId(Util.convertirAInteger(madreSeleccionada.getId()));
			embrionVacaRegistrado = servicioEmbrionVaca.obtenerPorIdAnimalFecha(animalMadre.getId(), fechaRecoleccion);
			if (porNombre) {
				txtNombreMadre.setText(animalMadre.getCodigo());
			} else {
				txtNombreMadre.setText(animalMadre.getNombre());
			}
			// Takes the first element of the descending service list as the mother's latest
			// service; its date and bull fill the service and father fields.
			servicio = (Servicio) servicioServicio.consultarPorVaca(animalMadre.getId(), "DESC").get(0);

			// se carga de manera automática la fecha del servicio
			txtFechaServicio.setText(new SimpleDateFormat("dd/MM/yyyy").format(servicio.getFecha()));

			// se carga de manera automática el padre del embrión
			animalPadre = servicioAnimal.obtenerPorId(servicio.getIdToro());
			txtNombrePadre.setText(animalPadre.getNombre());
			txtPadre.setText(animalPadre.getCodigo());
			calcularRaza();
			cboFuncionario.getSelectionModel().clearSelection();
			// Resets to 0 before a stored collection is loaded. For a stored collection the
			// spinners are set with the listener suppressed, so the rows come from
			// llenarTablaEmbriones and not from spinner steps.
			cargarSpinnerTamano(0, 0);
			if (embrionVacaRegistrado != null) {
				Funcionario funcionario = servicioFuncionario.obtenerPorId(embrionVacaRegistrado.getIdFuncionario());
				funcionarioSeleccionado = new Seleccion(funcionario.getId(), funcionario.getNombre());
				cboFuncionario.getSelectionModel().select(funcionarioSeleccionado);
				cargarSpinnerTamano(embrionVacaRegistrado.getBuenos(), embrionVacaRegistrado.getMalos());
				llenarTablaEmbriones();
				// A collection whose embryos are already in use cannot be edited.
				// limpiarPantalla(false) keeps the mother in the combo but clears everything else
				// and leaves deletion disabled.
				if (embrionesUtilizados(embrionVacaRegistrado)) {
					modalUtil.mensajeError(
							"Ya fueron utilizados embriones de esta extracción. Si desea modificar o eliminar la información de esta extracción deberá eliminar el uso de los embriones utilizados.");
					limpiarPantalla(false);
				} else {
					btnEliminar.setDisable(false);
				}
			}
			// Females synchronized to the mother's service date become the receptor options; each
			// description maps to its animal id.
			List<Seleccion> hembrasSincronizadas = servicioServicio.obtenerHembrasSincronizadas(servicio.getFecha(),
					porNombre);
			hembrasSincronizadas.forEach(hembra -> {
				sincronizadas.put(hembra.getDescripcion(), Util.convertirAInteger(hembra.getId()));
				listaSincronizadas.add(hembra.getDescripcion());
			});
			if (!listaSincronizadas.isEmpty()) {
				listaSincronizadas.add("");
			}
			// Columns are rebuilt here because the receptor column copies listaSincronizadas at
			// build time.
			crearColumnasTabla();
			tablaEmbriones.setItems(listaEmbriones);
			tablaEmbriones.refresh();
		}
	}

	/**
	 * Keeps the chosen recorder for aceptar and implanteEmbrion; a cleared combo sets the field to
	 * null.
	 */
	@FXML
	public void seleccionarFuncionario(ActionEvent event) {
		ComboBox<Seleccion> comboFuncionario = (ComboBox<Seleccion>) event.getSource();
		funcionarioSeleccionado = (Seleccion) comboFuncionario.getSelectionModel().getSelectedItem();
	}

	/**
	 * Lists the mothers available for embryo collection on the collection date; the converter and
	 * cells show each Seleccion by its description.
	 */
	public void cargarComboMadre() {
		madres = servicioServicio.obtenerMadresEmbrion(fechaRecoleccion, porNombre);
		listaMadres = FXCollections.observableArrayList(madres);
		cboMadre.setItems(listaMadres);
		cboMadre.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));
		cboMadre.setConverter(new ObservableListStringConverter<>(listaMadres, Seleccion::getDescripcion));
	}

	/**
	 * Loads the staff of type "Inseminador" on this farm valid for the collection date, used as
	 * the recorder list.
	 */
	public void cargarComboFuncionario() {
		funcionarios = servicioFuncionario.consultarFuncionariosPorTipoFincaFecha("Inseminador", EntradaDatos.FINCA,
				fechaRecoleccion);
		listaFuncionarios = FXCollections.observableArrayList(funcionarios);
		cboFuncionario.setItems(listaFuncionarios);
		cboFuncionario.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));
		cboFuncionario.setConverter(new ObservableListStringConverter<>(listaFuncionarios, Seleccion::getDescripcion));
	}

	/**
	 * Fills both directions of the stage lookup plus the combo option list; called once from
	 * initialize, so repeated calls would duplicate list entries.
	 */
	public void cargarOpcionesEstadio() {
		List<Seleccion> estadios = this.tipoEstadio.listarSeleccion();
		estadios.forEach((estadio) -> {
			this.opcionesEstadio.put(estadio.getDescripcion(), Util.convertirAInteger(estadio.getId()));
			this.conversionEstadio.put(Util.convertirAInteger(estadio.getId()), estadio.getDescripcion());
			this.listaEstadios.add(estadio.getDescripcion());
		});
	}

	/**
	 * Same scheme as cargarOpcionesEstadio for embryo grades.
	 */
	public void cargarOpcionesGrado() {
		List<Seleccion> grados = this.tipoGrado.listarSeleccion();
		grados.forEach((grado) -> {
			this.opcionesGrado.put(grado.getDescripcion(), Util.convertirAInteger(grado.getId()));
			this.conversionGrado.put(Util.convertirAInteger(grado.getId()), grado.getDescripcion());
			this.listaGrados.add(grado.getDescripcion());
		});
	}

	/**
	 * Closes the window that contains the button which fired the event.
	 */
	@FXML
	public void exitApplication(ActionEvent event) {
		Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
		event.consume();
		actualStage.close();
	}

	/**
	 * Método para realizar una comparación entre dos fechas
	 * 
	 * @param fechaIngreso  Fecha de ingreso
	 * @return Retorna si es válida o no la fecha de ingreso
	 */
	public boolean compararFecha(Date fechaIngreso) {
		Boolean resultado = false;
		Date fechaActual = EntradaDatos.VALOR_FECHA;
		// A positive difference from Util.compararFechas is treated as the entry date preceding
		// the collection date, which shows an error and returns false.
		long diferencia = Util.compararFechas(fechaRecoleccion, fechaIngreso);
		if (diferencia > 0) {
			this.modalUtil.mensajeError("La fecha de ingreso debe ser posterior a la fecha de recolección.");
			resultado = false;
		} else {
			resultado = true;
		}
		return resultado;
	}

	/**
	 * Checks run in order, and the first failure shows its warning and saves nothing: mother,
	 * breed text, collection date, recorder, a non-zero good count, then the table contents.
	 */
	@FXML
	public void aceptar() {
		try {
			if (madreSeleccionada == null) {
				this.modalUtil.mensajeAdvertencia(
						"Los datos mínimos necesarios para registrar el embrión no están completos. Por favor complete la información de: [Madre].");
			} else if (txtRaza.getText().isEmpty()) {
				this.modalUtil.mensajeAdvertencia(
						"Los datos mínimos necesarios para registrar el animal no están completos. Por favor complete la información de: [raza].");
			} else if (fechaRecoleccion == null) {
				this.modalUtil.mensajeAdvertencia(
						"Los datos mínimos necesarios para registrar el animal no están completos. Por favor complete la información de: [fecha de recolección].");
			} else if (funcionarioSeleccionado == null) {
				this.modalUtil.mensajeAdvertencia(
						"Los datos mínimos necesarios para registrar el animal no están completos. Por favor complete la información de: [Recolector].");
			} else if (spinnerBuenos.getValue() == 0) {
				this.modalUtil.mensajeAdvertencia(
						"Se indicaron 0 embriones a registrar. El registro no es posible.");
			} else if (!validarEmbriones()) {
				this.modalUtil.mensajeAdvertencia(
						"Los datos en la tabla de embriones no están commpletos o se encontraron inconsistencias. Verifique que los datos de codigo, estadio y grado se registren para cada embrión.");
			} else {
				// Update path: overwrites the stored header's counts, recorder and lactation,
				// deletes all its embryos, and points embrionVaca at it, so guardarEmbriones
				// recreates the embryos from the table under the same header id.
				if (embrionVacaRegistrado != null) {
					embrionVacaRegistrado.setBuenos(spinnerBuenos.getValue());
					embrionVacaRegistrado.setMalos(spinnerMalos.getValue());
					embrionVacaRegistrado.setIdFuncionario(Util.convertirAInteger(funcionarioSeleccionado.getId()));
					embrionVacaRegistrado.setLactancia(servicio.getLactancia());
					servicioEmbrionVaca.actualizar(embrionVacaRegistrado);
					eliminarEmbriones(embrionVacaRegistrado.getId());
					embrionVaca = embrionVacaRegistrado;
				} else {
					// New path: the header is saved before guardarEmbriones, which reads
					// embrionVaca.getId() for each embryo.
					embrionVaca.setIdAnimal(animalMadre.getId());
					embrionVaca.setFecha(fechaRecoleccion);
					embrionVaca.setIdFuncionario(Util.convertirAInteger(funcionarioSeleccionado.getId()));
					embrionVaca.setLactancia(servicio.getLactancia());
					embrionVaca.setBuenos(spinnerBuenos.getValue());
					embrionVaca.setMalos(spinnerMalos.getValue());
					servicioEmbrionVaca.guardar(embrionVaca);
				}
				guardarEmbriones();
				this.modalUtil.mensajeAdvertencia("Se guardó el registro correctamente");
				this.limpiarPantalla(true);
			}
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
			this.modalUtil.mensajeError("Ocurrió un error al guardar el registro.");
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {
				}
			});
			this.ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
					new HashMap<String, Object>() {
						{
							put("EXCEPCION", ex);
							put("VARIABLES", variables);
						}
					});
		}
	}

	/**
	 * Clears the mother-derived fields, the table and the spinners, and starts a fresh header.
	 * With false, the mother combo keeps its value, which seleccionarMadre uses to keep the
	 * selection shown. fechaRecoleccion and the receptor maps are not reset here.
	 */
	@FXML
	public void limpiarPantalla(Boolean limpiarMadre) {
		txtFechaServicio.clear();
		txtPadre.clear();
		txtNombrePadre.clear();
		if (limpiarMadre) {
			cboMadre.valueProperty().set(null);
		}
		txtNombreMadre.clear();
		txtRaza.clear();
		razaAutogenerada = "";
		animalPadre = null;
		animalMadre = null;
		madreSeleccionada = null;
		cboFuncionario.getSelectionModel().clearSelection();
		embrionVaca = new EmbrionVaca();
		btnEliminar.setDisable(true);
		listaEmbriones.clear();
		tablaEmbriones.setItems(listaEmbriones);
		tablaEmbriones.refresh();
		cargarSpinnerTamano(0, 0);
	}

	/**
	 * Needs both parents loaded. Only a RAZA_CORRECTA answer updates razaAutogenerada and the
	 * breed field; any other answer leaves both unchanged.
	 */
	private void calcularRaza() {
		if (animalMadre != null && animalPadre != null) {
			razaRespuesta = vacaUtil.calcularRaza(animalMadre.getRaza(), animalPadre.getRaza(), txtRaza.getText());
			if (razaRespuesta.respuesta.getCodigo().equals(CodigosRespuestaRaza.RAZA_CORRECTA.getCodigo())) {
				razaAutogenerada = razaRespuesta.raza;
				txtRaza.setText(razaRespuesta.raza);
			}
		}
	}

	/**
	 * A code already registered on the farm is rejected when no stored collection is loaded, or
	 * when the found embryo has a collection id that differs from the loaded one. For example,
	 * re-saving collection 7 with its own codes passes, while a code owned by collection 9 shows
	 * an error and returns false.
	 */
	private boolean validarCodigo(String codigo) {
		Boolean codigoValido = true;
		Embrion embrionBuscado = servicioEmbrion.obtenerEmbrionPorCodigo(codigo, EntradaDatos.FINCA);
		if (embrionBuscado != null && (embrionVacaRegistrado == null || (embrionVacaRegistrado != null
				&& embrionBuscado.getIdEmbrionVaca() != null && !embrionBuscado.getIdEmbrionVaca().equals(embrionVacaRegistrado.getId())))) {
			this.modalUtil.mensajeError("El código de embrión " + codigo + " ya está registrado en su finca.");
			codigoValido = false;
		}
		return codigoValido;
	}

	/**
	 * Does nothing unless a date, a mother and a stored collection are loaded. After confirmation
	 * with OK, the embryos are deleted before their header so no embryo is left pointing at a
	 * removed collection.
	 */
	@FXML
	public void eliminar() {
		if (fechaRecoleccion == null || animalMadre == null || embrionVacaRegistrado == null) {
			return;
		}
		Optional<ButtonType> respuesta = this.modalUtil.mensajeConfirmacion("¿En realidad desea eliminar este registro?");
		if (respuesta.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
			try {
				eliminarEmbriones(embrionVacaRegistrado.getId());
				servicioEmbrionVaca.eliminar(embrionVacaRegistrado);
				this.modalUtil.mensajeInformacion("El registro fue eliminado.");
				this.limpiarPantalla(true);
			} catch (NumberFormatException ex) {
				ex.printStackTrace();
				this.modalUtil.mensajeError("Ocurrió un error al guardar el registro.");
				Map<String, String> variables = new HashMap<String, String>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception e) {
					}
				});
				this.ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
						new HashMap<String, Object>() {
							{
								put("EXCEPCION", ex);
								put("VARIABLES", variables);
							}
						});
			}
		}
	}

	/**
	 * Método para cargar los spinners de embriones buenos y malos
	 * 
	 * @param buenos Cantidad inicial de embriones buenos
	 * @param malos  Cantidad inicial de embriones malos
	 */
	public void cargarSpinnerTamano(Integer buenos, Integer malos) {
		// Each call installs new 0–50 factories with the given starting values; the flag keeps the
		// editor listener from treating the reset as user steps.
		disableListenerSpinner = true;
		SpinnerValueFactory<Integer> valueFactoryBuenos = new SpinnerValueFactory.IntegerSpinnerValueFactory(0, 50,
				buenos);
		spinnerBuenos.setValueFactory(valueFactoryBuenos);
		SpinnerValueFactory<Integer> valueFactoryMalos = new SpinnerValueFactory.IntegerSpinnerValueFactory(0, 50,
				malos);
		spinnerMalos.setValueFactory(valueFactoryMalos);
		disableListenerSpinner = false;
	}

	/**
	 * A null result from the service means none are used; any returned list counts as used.
	 */
	public Boolean embrionesUtilizados(EmbrionVaca embrionVaca) {
		Boolean utilizados = false;
		List<Embrion> embriones = servicioEmbrion.consultarEmbrionesVacaUtilizados(embrionVaca.getId());
		if (embriones != null) {
			utilizados = true;
		}
		return utilizados;
	}

	/**
	 * Rebuilds the rows from the stored collection's embryos, turning stage and grade ids back
	 * into descriptions. It reads servicio, so the mother's service must be loaded first.
	 */
	public void llenarTablaEmbriones() {
		listaEmbriones.clear();
		List<Embrion> embriones = servicioEmbrion.consultarEmbrionesVaca(embrionVacaRegistrado.getId());
		if (embriones != null) {
			embriones.forEach(embrion -> {
				EmbrionesVacaModelo embrionModelo = new EmbrionesVacaModelo();
				embrionModelo.setCodigo(embrion.getCodigo());
				embrionModelo.setEstadio(conversionEstadio.get(embrion.getEstadio()));
				embrionModelo.setGrado(conversionGrado.get(embrion.getGrado()));
				if (embrion.getIdAnimal() != null) {
					Animal vacaReceptora = servicioAnimal.obtenerPorId(embrion.getIdAnimal());
					embrionModelo.setVaca(vacaReceptora.getCodigo());
					// For an implanted embryo, the receptor's service before the implant date is
					// compared with the mother's service date. The day count is suffixed " día"
					// when it is at most 1 and " días" otherwise, so 2 gives "2 días".
					Servicio celoReceptora = servicioServicio.obtenerAnterioresVaca(embrion.getIdAnimal(), embrion.getImplante());
					Long diferencia = Util.obtenerDiferenciaDeDiasEntreFechas(celoReceptora.getFecha(), servicio.getFecha());
					embrionModelo.setSincronizacion(diferencia.toString() + (diferencia > 1 ? " días" : " día"));
				}
				listaEmbriones.add(embrionModelo);
			});
			mostrarTabla();
		}
	}

	/**
	 * Publishes a fresh copy of listaEmbriones. The copy keeps the same objects in the same order,
	 * so a row index in the table also indexes listaEmbriones.
	 */
	public void mostrarTabla() {
		ObservableList<EmbrionesVacaModelo> listEmbriones = FXCollections.observableArrayList(listaEmbriones);
		tablaEmbriones.setItems(listEmbriones);
		tablaEmbriones.refresh();
	}

	@FXML
	public void eventoValueSpinnerBuenos() {
		// agrega o quita filas de la tabla según la cantidad de embriones buenos
		spinnerBuenos.getEditor().textProperty().addListener((ChangeListener<String>) (observable, oldValue,
				newValue) -> {
			// Runs only for a non-empty, non-zero text while the flag is clear. Each step compares
			// the new count with the old one, so one change adds or removes exactly one row.
			if (newValue != null && !newValue.isEmpty() && !newValue.equals("0") && !disableListenerSpinner) {
				Integer valorNuevo = Integer.parseInt(newValue);
				Integer valorAnterior = Integer.parseInt(oldValue);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(fechaRecoleccion);
				// Pattern "DDMyy" is day of year, month without padding, and two-digit year, and
				// forms the code prefix.
				SimpleDateFormat sdf = new SimpleDateFormat("DDMyy");
				String strDate = sdf.format(calendar.getTime());
				if (valorNuevo > valorAnterior) {
					EmbrionesVacaModelo embrionModelo = new EmbrionesVacaModelo();
					if (chkCodigosAutomaticos.isSelected()) {
						// Automatic codes are prefix + mother code + a count padded to two digits.
						// For example, step 3 for mother "V12" ends in "V1203", and step 10 ends
						// in "V1210".
						String codigo = strDate + animalMadre.getCodigo() + (valorNuevo < 10 ? "0" : "")
								+ Util.convertirAString(valorNuevo);
						embrionModelo.setCodigo(codigo);
					}
					listaEmbriones.add(embrionModelo);
				} else if (valorAnterior > valorNuevo) {
					// The row index is count − 1, so dropping from 5 to 4 removes the fifth row.
					listaEmbriones.remove(valorAnterior - 1);
				}
				mostrarTabla();
			} else if (newValue != null && newValue.equals("0") && listaEmbriones.size() > 0) {
				listaEmbriones.clear();
				tablaEmbriones.setItems(listaEmbriones);
				tablaEmbriones.refresh();
			}
		});
	}

	/**
	 * Clears and rebuilds all five columns; the option combos copy the current stage, grade and
	 * receptor lists at build time.
	 */
	public void crearColumnasTabla() {
		tablaEmbriones.getColumns().clear();
		TableColumn<EmbrionesVacaModelo, String> tcCodigo = new TableColumn<>("Codigo");
		tcCodigo.setCellValueFactory(new PropertyValueFactory<>("codigo"));
		tcCodigo.setCellFactory(TextFieldTableCell.forTableColumn());
		// Commits write straight into the row object, which is shared with listaEmbriones.
		tcCodigo.setOnEditCommit(evento -> {
			TablePosition<EmbrionesVacaModelo, String> pos = evento.getTablePosition();
			String valor = String.valueOf(evento.getNewValue());
			int row = pos.getRow();
			EmbrionesVacaModelo embrion = evento.getTableView().getItems().get(row);
			embrion.setCodigo(valor);
		});
		tcCodigo.setPrefWidth(90.0);
		tcCodigo.setMinWidth(90.0);

		TableColumn<EmbrionesVacaModelo, String> tcEstadio = new TableColumn<>("Estadio");
		tcEstadio.setMinWidth(140.0);
		tcEstadio.setCellValueFactory(new PropertyValueFactory<>("estadio"));

		ObservableList<String> estadios = FXCollections.observableArrayList(listaEstadios);
		tcEstadio.setCellFactory(columna -> {
			ComboBoxTableCell<EmbrionesVacaModelo, String> ct = new ComboBoxTableCell<EmbrionesVacaModelo, String>();
			ct.getItems().addAll(estadios);
			ct.setComboBoxEditable(false);
			return ct;
		});
		tcEstadio.setOnEditCommit(evento -> {
			TablePosition<EmbrionesVacaModelo, String> pos = evento.getTablePosition();
			String celda = evento.getNewValue();
			int row = pos.getRow();
			EmbrionesVacaModelo embrion = evento.getTableView().getItems().get(row);
			embrion.setEstadio(celda);
		});

		TableColumn<EmbrionesVacaModelo, String> tcGrado = new TableColumn<>("Grado");
		tcGrado.setMinWidth(100.0);
		tcGrado.setCellValueFactory(new PropertyValueFactory<>("grado"));
		ObservableList<String> grados = FXCollections.observableArrayList(listaGrados);
		tcGrado.setCellFactory(columna -> {
			ComboBoxTableCell<EmbrionesVacaModelo, String> ct = new ComboBoxTableCell<EmbrionesVacaModelo, String>();
			ct.getItems().addAll(grados);
			ct.setComboBoxEditable(false);
			return ct;
		});
		tcGrado.setOnEditCommit(evento -> {
			TablePosition<EmbrionesVacaModelo, String> pos = evento.getTablePosition();
			String celda = evento.getNewValue();
			int row = pos.getRow();
			EmbrionesVacaModelo embrion = evento.getTableView().getItems().get(row);
			embrion.setGrado(celda);
		});

		TableColumn<EmbrionesVacaModelo, String> tcVaca = new TableColumn<>("Vaca receptora");
		tcVaca.setCellValueFactory(new PropertyValueFactory<>("vaca"));
		ObservableList<String> vacasSincronizadas = FXCollections.observableArrayList(listaSincronizadas);
		tcVaca.setCellFactory(columna -> {
			ComboBoxTableCell<EmbrionesVacaModelo, String> ct = new ComboBoxTableCell<EmbrionesVacaModelo, String>();
			ct.getItems().addAll(vacasSincronizadas);
			ct.setComboBoxEditable(false);
			return ct;
		});
		// Picking a receptor also computes its synchronization. The days run from the cow's last
		// service date to the mother's service date, with the same suffix rule as
		// llenarTablaEmbriones. Picking the blank entry clears the receptor but leaves any earlier
		// synchronization text.
		tcVaca.setOnEditCommit(evento -> {
			TablePosition<EmbrionesVacaModelo, String> pos = evento.getTablePosition();
			String celda = evento.getNewValue();
			int row = pos.getRow();
			EmbrionesVacaModelo embrion = evento.getTableView().getItems().get(row);
			embrion.setVaca(celda);
			if (!celda.isEmpty()) {
				Integer idAnimal = sincronizadas.get(celda);
				Date fechaCelo = servicioServicio.obtenerUltimaFechaAnimal(idAnimal);
				Long diferencia = Util.obtenerDiferenciaDeDiasEntreFechas(fechaCelo, servicio.getFecha());
				listaEmbriones.get(row).setSincronizacion(diferencia.toString() + (diferencia > 1 ? " días" : " día"));
				mostrarTabla();
			}
		});
		tcVaca.setPrefWidth(120.0);
		tcVaca.setMinWidth(120.0);

		TableColumn<EmbrionesVacaModelo, String> tcSincronizacion = new TableColumn<>("Sincronizacion");
		tcSincronizacion.setCellValueFactory(new PropertyValueFactory<>("sincronizacion"));
		tcSincronizacion.setPrefWidth(100.0);
		tcSincronizacion.setMinWidth(100.0);

		tablaEmbriones.getColumns().addAll(tcCodigo, tcEstadio, tcGrado, tcVaca, tcSincronizacion);
	}

	/**
	 * Converts the two-letter country code of the farm's political distribution to an ISO 3166
	 * three-letter code, with null for codes not listed. Each table row is then saved as an
	 * embryo, with the collection date used as both collection and entry date.
	 */
	private void guardarEmbriones() {
		String codigoPais;
		switch (distribucionPolitica.getPais()) {
		case "CR":
			codigoPais = "CRI";
			break;
		case "PA":
			codigoPais = "PAN";
			break;
		case "NI":
			codigoPais = "NIC";
			break;
		case "HO":
			codigoPais = "HND";
			break;
		case "SA":
			codigoPais = "SLV";
			break;
		case "GU":
			codigoPais = "GTM";
			break;
		case "ME":
			codigoPais = "MEX";
			break;
		case "CO":
			codigoPais = "COL";
			break;
		case "RD":
			codigoPais = "DOM";
			break;
		default:
			codigoPais = null;
		}
		for (int i = 0; i < listaEmbriones.size(); i++) {
			Embrion embrion = new Embrion();
			EmbrionesVacaModelo embrionModelo = listaEmbriones.get(i);
			embrion.setCodigo(embrionModelo.getCodigo());
			embrion.setIdEmbrionVaca(embrionVaca.getId());
			embrion.setIdFinca(EntradaDatos.FINCA);
			embrion.setRecolectado(fechaRecoleccion);
			embrion.setIngreso(fechaRecoleccion);
			embrion.setMadre(animalMadre.getCodigo());
			embrion.setPadre(animalPadre.getCodigo());
			embrion.setRaza(razaAutogenerada);
			embrion.setPais(codigoPais);
			// Descriptions chosen in the table go back to ids through the option maps; a
			// description not in the map yields null.
			embrion.setEstadio(opcionesEstadio.get(embrionModelo.getEstadio()));
			embrion.setGrado(opcionesGrado.get(embrionModelo.getGrado()));
			servicioEmbrion.guardar(embrion);
			// The implant runs after the embryo is saved, because the receptor's service
			// references the embryo's id.
			if (embrionModelo.getVaca() != null && !embrionModelo.getVaca().isEmpty()) {
				implanteEmbrion(embrion, embrionModelo.getVaca());
			}
		}
	}

	/**
	 * Missing code, stage or grade only marks the table incomplete, so every row is still checked.
	 * A code already used elsewhere stops the loop after its error message. A receptor named twice
	 * also stops the loop with an error; blank receptors are not collected.
	 */
	private Boolean validarEmbriones() {
		Boolean completos = true;
		List<String> vacasReceptoras = new ArrayList<>();
		for (int i = 0; i < listaEmbriones.size(); i++) {
			EmbrionesVacaModelo embrion = listaEmbriones.get(i);
			if (embrion.getCodigo() == null || embrion.getCodigo().isEmpty()) {
				completos = false;
			} else if (embrion.getCodigo() != null && !validarCodigo(embrion.getCodigo())) {
				completos = false;
				break;
			}
			if (embrion.getEstadio() == null) {
				completos = false;
			}
			if (embrion.getGrado() == null) {
				completos = false;
			}
			if (embrion.getVaca() != null) { 
				if (vacasReceptoras.contains(embrion.getVaca())) {
					this.modalUtil.mensajeError("La vaca " + embrion.getVaca() + " solo puede ser usada una vez como receptora.");
					completos = false;
					break;
				} else if (embrion.getVaca() != "") {
					vacasReceptoras.add(embrion.getVaca());
				}
			}
		}
		return completos;
	}

	/**
	 * Deletes every embryo of the collection one by one; a null list deletes nothing.
	 */
	private void eliminarEmbriones(Integer idEmbrionVaca) {
		List<Embrion> embriones = servicioEmbrion.consultarEmbrionesVaca(idEmbrionVaca);
		if (embriones != null) {
			embriones.forEach(embrion -> {
				servicioEmbrion.eliminar(embrion);
			});
		}
	}

	/**
	 * Resolves the receptor's animal id from its displayed description. A service on the
	 * collection date records the implant, with lactation set to the cow's births + 1, so 2 births
	 * give lactation 3. The embryo is then updated with the receptor, the implant date and the
	 * same birth number.
	 */
	private void implanteEmbrion(Embrion embrion, String codigoVaca) {
		Integer idAnimal = sincronizadas.get(codigoVaca);
		Vaca vaca = servicioVaca.obtenerPorIdAnimal(idAnimal);
		Servicio servicioReceptora = new Servicio();
		servicioReceptora.setFecha(fechaRecoleccion);
		servicioReceptora.setIdAnimal(idAnimal);
		servicioReceptora.setIdEmbrion(embrion.getId());
		servicioReceptora.setIdFuncionario(Util.convertirAInteger(funcionarioSeleccionado.getId()));
		servicioReceptora.setEsServicio(true);
		servicioReceptora.setComentario("Implante de embrión");
		servicioReceptora.setLactancia(vaca.getNumeroPartos() + 1);
		servicioReceptora.setFechaEstimada(false);
		servicioServicio.guardar(servicioReceptora);

		embrion.setIdAnimal(idAnimal);
		embrion.setImplante(fechaRecoleccion);
		embrion.setPartoReceptora(vaca.getNumeroPartos() + 1);
		servicioEmbrion.actualizar(embrion);
	}
}
