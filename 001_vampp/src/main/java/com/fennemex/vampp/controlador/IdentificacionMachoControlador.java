/*
 * Runs a JavaFX form that identifies a male animal and registers it on the current farm.
 * initialize loads the selection lists from the services, fills the combos and attaches focus,
 * text and value listeners. Each listener checks one field and copies an accepted value into the
 * shared Animal macho. The birth date drives the list of possible mothers, and choosing a mother
 * checks her birth and service records, which can derive the breed and preselect and lock the
 * father. aceptar saves the related mother, father, purchase and registration records first so
 * their ids can be set on the animal, then saves the animal, its lot and the calf link, and
 * limpiarDatos resets the form.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.CodigosRespuestaRaza;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.Origen;
import com.fennemex.vampp.constantes.TipoColor;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Compra;
import com.fennemex.vampp.entidad.Crias;
import com.fennemex.vampp.entidad.Embrion;
import com.fennemex.vampp.entidad.EspecieParametros;
import com.fennemex.vampp.entidad.Lotes;
import com.fennemex.vampp.entidad.Madres;
import com.fennemex.vampp.entidad.Padres;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.Registro;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.modelo.DatosCompraModelo;
import com.fennemex.vampp.modelo.DatosRegistroModelo;
import com.fennemex.vampp.modelo.RespuestaRaza;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.VacaModelo;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioCompra;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioCrias;
import com.fennemex.vampp.servicio.ServicioEmbrion;
import com.fennemex.vampp.servicio.ServicioEspecieParametros;
import com.fennemex.vampp.servicio.ServicioGrupo;
import com.fennemex.vampp.servicio.ServicioGrupoRacial;
import com.fennemex.vampp.servicio.ServicioLotes;
import com.fennemex.vampp.servicio.ServicioMacho;
import com.fennemex.vampp.servicio.ServicioMadres;
import com.fennemex.vampp.servicio.ServicioPadres;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioRegistro;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.servicio.ServicioToro;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VacaUtil;
import com.fennemex.vampp.util.VentanaUtil;

import java.net.URL;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javafx.application.Platform;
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
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.stage.Stage;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

/**
 * The fields below are shared state across listener calls: macho collects values as each field is
 * accepted, and the mother and father records wait here, saved or unsaved, until aceptar stores
 * them.
 */
public class IdentificacionMachoControlador implements Initializable {

	@Inject
	private ServicioMacho servicioMacho;

	@Inject
	private ServicioVaca servicioVaca;

	@Inject
	private ServicioToro servicioToro;

	@Inject
	private ServicioGrupoRacial servicioGrupoRacial;

	@Inject
	private TipoColor servicioColor;

	@Inject
	private ServicioGrupo servicioGrupo;

	/**
	 * Birth records are looked up through this service, both by mother and date in verificarParto
	 * and as a full list per mother in validarMadreHijo.
	 */
	@Inject
	private ServicioParto servicioVacaParto;

	@Inject
	private ServicioServicio servicioServicio;

	@Inject
	private ServicioEmbrion servicioEmbrion;

	@Inject
	private ServicioLotes servicioLotes;

	@Inject
	private ServicioConfiguracion servicioConfiguracion;

	@Inject
	private ModalUtil modalUtil;

	@Inject
	private Util util;

	@Inject
	private VacaUtil vacaUtil;

	@Inject
	private VentanaUtil ventanaUtil;

	@Inject
	private ServicioCrias servicioCrias;

	@Inject
	private ServicioAnimal servicioAnimal;

	@Inject
	private ServicioMadres servicioMadres;

	@Inject
	private ServicioPadres servicioPadres;

	@Inject
	private ServicioCompra servicioCompra;

	@Inject
	private ServicioRegistro servicioRegistro;

	@Inject
	private ServicioEspecieParametros servicioEspecieParametros;

	/**
	 * Built up field by field while the user edits the form, saved in aceptar, and replaced with a
	 * fresh Animal by limpiarDatos.
	 */
	private Animal macho;
	/**
	 * Either an existing record loaded from servicioMadres, which has already given macho its
	 * idMadre, or a new unsaved one that aceptar stores only when macho still has no idMadre.
	 */
	private Madres madreMadres;
	/**
	 * Same contract as madreMadres, for the father: existing records set macho's idPadre right
	 * away, while new ones are saved later in aceptar.
	 */
	private Padres padrePadres;
	/**
	 * cria1 and cria2 hold the calves of the matched birth in ascending id order, so cria1 has the
	 * lower id.
	 */
	private Crias cria1;
	private Crias cria2;
	private Compra compra;
	private Registro registro;
	/**
	 * Source list for the father combo; it starts empty and cargarListaPadreCombo copies it into a
	 * new observable list.
	 */
	private List<Seleccion> padres;
	/**
	 * Source list for the mother combo, filled by actualizarMadres from the birth date and copied
	 * into the combo by cargarListaMadreCombo.
	 */
	private List<Seleccion> madres;
	private List<Seleccion> razas;
	private List<Seleccion> colores;
	private List<Seleccion> lotes;

	@FXML
	private TextField txtNumero = new TextField();

	@FXML
	private TextField txtRaza = new TextField();

	@FXML
	private TextField txtNombre = new TextField();

	@FXML
	private TextField txtValNacimiento = new TextField();

	@FXML
	private TextField txtIdUnica = new TextField();

	@FXML
	private TextField txtUltAminal = new TextField();

	@FXML
	private TextField txtFechaNacimiento = new TextField();

	@FXML
	private ToggleGroup groupRadios;

	@FXML
	private RadioButton radioCompra = new RadioButton(Origen.COMPRA.getDescripcion());

	@FXML
	private RadioButton radioFinca = new RadioButton(Origen.FINCA.getDescripcion());

	@FXML
	CheckBox chkAutonumerico = new CheckBox();

	/** PADRE **/
	@FXML
	private ComboBox<Seleccion> cboPadre;
	private ObservableList<Seleccion> listaPadres;

	/** MADRE **/
	@FXML
	private ComboBox<Seleccion> cboMadre;
	private ObservableList<Seleccion> listaMadres;

	/** RAZAS **/
	@FXML
	private ComboBox<Seleccion> cboRaza;
	private ObservableList<Seleccion> listaRazas;

	/** COLOR **/
	@FXML
	private ComboBox<Seleccion> cboColor;
	private ObservableList<Seleccion> listaColores;

	/** LOTES **/
	@FXML
	private ComboBox<Seleccion> cboLote;
	private ObservableList<Seleccion> listaLotes;

	@FXML
	private Button btnCancelar = new Button();

	/**
	 * Set only when the birth date field loses focus with a date that passes the checks; while it
	 * is null, choosing a mother or a "-2" father is refused with a message.
	 */
	private Date fechaNacimiento;
	private Seleccion seleccionCombo;
	/**
	 * Loaded by validarComboMadre from the chosen mother's id and cleared by setearComboMadre and
	 * by validarMadre(null).
	 */
	private VacaModelo madreSeleccionadaCombo;
	/**
	 * Loaded when a father is chosen or taken from the auto-selected one, and read by validarRaza
	 * for the father's breed.
	 */
	private Animal padreSeleccionadoCombo;
	/**
	 * Breed derived from an embryo or from mother and bull; while it is non-null, validarRaza puts
	 * it back over manual edits and validarComboPadre refuses any father other than the
	 * auto-selected one.
	 */
	private String razaAutogenerada;
	/**
	 * Last result of vacaUtil.calcularRaza, reused between steps; its respuesta code decides
	 * whether a breed is accepted.
	 */
	private RespuestaRaza razaRespuesta;
	/**
	 * Father chosen by validaMadre from the service record; validarRaza falls back to it when the
	 * user picked no father.
	 */
	private Seleccion seleccionarPadreAutogenerado;
	/**
	 * Birth matched to the mother and birth date by verificarParto; aceptar uses it to link the
	 * new animal to one of the birth's calf records.
	 */
	private Parto partoMadreSeleccionada;
	private Boolean porNombre = false;

	// Bandera para evitar listeners mientras se actualiza la madre programáticamente
	private Boolean actualizandoMadre = false;
	// Bandera para evitar listeners mientras se actualiza el padre programáticamente
	private Boolean actualizandoPadre = false;
	/**
	 * Farm parameter ABORTOCV read once; its standard value is the gestation-day threshold below
	 * which verificarParto treats an aborted birth as having no live calf.
	 */
	private EspecieParametros diasMinimoCriaViva;

	/**
	 * Order matters: the source lists are fetched first, the cargarLista calls then create the
	 * observable lists, and only then are the converters built, since each converter receives the
	 * list field that exists at that moment.
	 */
	@Override
	public void initialize(URL url, ResourceBundle rb) {

		// Both radios share one toggle group, so selecting one deselects the other; the farm
		// origin is the default.
		radioFinca.setToggleGroup(groupRadios);
		radioCompra.setToggleGroup(groupRadios);
		radioFinca.setSelected(true);
		porNombre = EntradaDatos.LISTAS_ANIMALES_ORDENAMIENTO.equals("2");
		
		padres = new ArrayList<>();
		madres = new ArrayList<>();
		colores = servicioColor.listarSeleccion();
		lotes = servicioGrupo.consultarPorFinca(EntradaDatos.FINCA);
		razas = servicioGrupoRacial.consultarPorFinca(EntradaDatos.FINCA);
		macho = new Animal();
		madreMadres = null;
		padrePadres = null;
		compra = new Compra();
		registro = new Registro();
		// Read once per form; verificarParto uses its standard value and would throw if this
		// returned null and an aborted birth reached the comparison.
		diasMinimoCriaViva = servicioEspecieParametros.obtenerFincaCodigo(EntradaDatos.FINCA, "ABORTOCV");
		macho.setIdFinca(EntradaDatos.FINCA);

		// These must run before the converters below, which receive the listaPadres, listaMadres
		// and other list fields that these calls assign; called later, the converters would get
		// null.
		cargarListaPadreCombo();
		cargarListaMadreCombo();
		cargarListaColorCombo();
		cargarListaRazaCombo();
		cargarListaLoteCombo();

		// Configurar cell factories y converters para los ComboBoxes
		cboPadre.setCellFactory(listView -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
		cboPadre.setConverter(new ObservableListStringConverter<Seleccion>(listaPadres, Seleccion::getDescripcion));

		cboMadre.setCellFactory(listView -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
		cboMadre.setConverter(new ObservableListStringConverter<Seleccion>(listaMadres, Seleccion::getDescripcion));

		cboColor.setCellFactory(listView -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
		cboColor.setConverter(new ObservableListStringConverter<Seleccion>(listaColores, Seleccion::getDescripcion));

		cboRaza.setCellFactory(listView -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
		cboRaza.setConverter(new ObservableListStringConverter<Seleccion>(listaRazas, Seleccion::getDescripcion));

		cboLote.setCellFactory(listView -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
		cboLote.setConverter(new ObservableListStringConverter<Seleccion>(listaLotes, Seleccion::getDescripcion));

		// Listeners are attached after the initial loading, so none of the setup above triggers
		// them.
		eventoFocusTxtNumero();
		eventoFocusTxtNombre();
		eventoTextChangeTxtNombre();
		eventoMaskTxtValorNacimiento();
		eventoMaskTxtIdUnica();
		eventoMaskTxtRaza();
		eventoFocusTxtRaza();
		eventoFocusTxtIdUnica();
		eventoSelectedChkAutonumerico();
		eventoFocusTxtFechaNacimiento();
		listenerComboMadre();
		listenerComboPadre();
		txtNumero.requestFocus();

	}

	@PostConstruct
    public void init() {
	
    }

	/**
	 * Finds the mother's birth on fechaNacimiento and decides whether a male calf from it is still
	 * unidentified. It returns true only when no animal is already registered for that mother and
	 * date and the calf records show a suitable live male; every other path returns false, most
	 * after a message and clearing the mother combo. It also sets partoMadreSeleccionada, cria1
	 * and cria2 as side effects.
	 */
	public boolean verificarParto(VacaModelo madreSeleccionada) {
		// Obtenemos el parto que calza con la fecha seleccionada
		partoMadreSeleccionada = servicioVacaParto.obtenerPartoPorFechaPartoIdVaca(fechaNacimiento,
				madreSeleccionada.getIdAnimal());
		if (partoMadreSeleccionada != null) {
			// For a birth flagged as an abortion, gestation runs from the last lactation service
			// to the birth date; for example, with a standard value of 200, a gestation of 150
			// days is refused outright, while 260 days asks the user to confirm a live calf.
			if (partoMadreSeleccionada.getAborto() != null && partoMadreSeleccionada.getAborto()) {
				// When no service is found, the gestation check is skipped and the calf checks
				// below run directly.
				Servicio servicioMadre = servicioServicio.ultimoEventoLactancia(partoMadreSeleccionada.getIdAnimal(),
						partoMadreSeleccionada.getNumero(), 1);
				if (servicioMadre != null) {
					Long diasGestacion = Util.obtenerDiferenciaDeDiasEntreFechas(servicioMadre.getFecha(),
							partoMadreSeleccionada.getFecha());
					// Si resulta que la cría no es viva, salimos sin permitir hacer más validaciones
					if (diasGestacion < diasMinimoCriaViva.getValorEstandar().intValue()) {
						modalUtil.mensajeError(
								"Se registró un aborto para esta vaca. No es posible registrar una cría.");
						return false;
					} else {
						// Se especificó aborto pero los días de gestación dan cría viva
						Optional<ButtonType> resultModal = mensajeConfirmacionMadre(
								"Los días de gestación (" + diasGestacion
										+ ") están dentro del rango de aborto. ¿Es esta una cría viva y viable?");
						// An empty Optional, as when the dialog closes without a button, is
						// handled like a refusal.
						if (resultModal.isPresent()) {
							if (resultModal.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
								// Continúa con las demás validaciones normales
							} else {
								return false;
							}
						} else {
							return false;
						}
					}
				}
			}

			// cria1 and cria2 are reset here, so values from a mother chosen earlier do not remain
			// when this birth has fewer calves.
			cria1 = null;
			cria2 = null;
			// Only the first two calves are used, sorted by id; for ids 8 and 5, cria1 gets id 5
			// and cria2 gets id 8.
			List<Crias> listaCrias = servicioCrias.obtenerPorIdParto(partoMadreSeleccionada.getId());
			if (!listaCrias.isEmpty()) {
				if (listaCrias.size() > 1) {
					if (listaCrias.get(0).getId().intValue() < listaCrias.get(1).getId().intValue()) {
						cria1 = listaCrias.get(0);
						cria2 = listaCrias.get(1);
					} else {
						cria2 = listaCrias.get(0);
						cria1 = listaCrias.get(1);
					}
				} else {
					cria1 = listaCrias.get(0);
				}
			}

			// Si la madre ya tiene un hijo con la fecha de nacimiento, no se le puede
			// ingresar otra cría
			List<Animal> listaHijas = servicioAnimal.obtenerPorMadreFecha(madreSeleccionada.getIdAnimal(),
					madreSeleccionada.getNombre(), fechaNacimiento, null);
			Animal vacaHija = listaHijas != null && !listaHijas.isEmpty() ? listaHijas.get(0) : null;
			if (vacaHija != null) {
				String tipoAnimal = "";
				// The label in the message comes from the type id: 1 is shown as Hembra and any
				// other value as Macho.
				if (vacaHija.getIdTipoAnimal().intValue() == 1) {
					tipoAnimal = "Hembra";
				} else {
					tipoAnimal = "Macho";
				}
				setearComboMadre(null, "La cría ya ha sido identificada (" + tipoAnimal + " " + vacaHija.getCodigo() + ")", "Error");
				btnCancelar.requestFocus();
				return false;
			} else {
				// Only the sex "M" and the muerta flag decide the result: cria1 is checked first,
				// and cria2 is consulted only when cria1 is a dead male or is not male.
				if (this.cria1 != null) {
					if (this.cria1.getSexo().equals("M")) { // Si el sexo de la primer cría coincide
						if (Boolean.TRUE.equals(cria1.getMuerta())) {
							if (this.cria2 != null) {
								if (this.cria2.getSexo().equals("M") && Boolean.TRUE.equals(this.cria2.getMuerta())) { // Si el sexo de la
																									// segunda cría
									// también coincide
									setearComboMadre(null, "La hembra especificada como madre tiene un parto en la fecha de "
											+ "nacimiento indicada, sin embargo la cría murió",
											"Advertencia");
									btnCancelar.requestFocus();
									return false;
								} else {
									return true;
								}
							} else {
								setearComboMadre(null, "La hembra especificada como madre tiene un parto en la fecha de "
										+ "nacimiento indicada, sin embargo la cría murió","Advertencia");
								btnCancelar.requestFocus();
								return false;
							}
						} else {
							return true;
						}
					} else {
						if (this.cria2 != null) {
							if (this.cria2.getSexo().equals("M")) { // Si el sexo de la cría 2 coincide
								if (Boolean.TRUE.equals(cria2.getMuerta())) {
									setearComboMadre(null, "La hembra especificada como madre tiene un parto en la fecha de "
											+ "nacimiento indicada, sin embargo la cría murió",
											"Advertencia");
									btnCancelar.requestFocus();
									return false;
								} else {
									return true;
								}
							} else {
								setearComboMadre(null, "La hembra especificada como madre tiene un parto en la fecha de "
										+ "nacimiento indicada, sin embargo el sexo de la cría no concuerda",
										"Advertencia");
								btnCancelar.requestFocus();
								return false;
							}
						} else {
							setearComboMadre(null, "La hembra especificada como madre tiene un parto en la fecha de "
									+ "nacimiento indicada, sin embargo el sexo de la cría no concuerda",
									"Advertencia");
							btnCancelar.requestFocus();
							return false;
						}
					}
				} else {
					// A birth with no calf records returns false without a message; the caller
					// then falls back to validarMadreHijo.
					return false;
				}
			}
		} else {
			// No birth on this date returns false silently, and validarComboMadre still runs
			// validarMadreHijo, which reports the known birth dates.
			return false;
		}

	}

	/**
	 * Uses the mother's last service before the birth date to fill breed and parents. An embryo
	 * service takes its breed and father code from the embryo; a bull service computes the breed
	 * from the mother's and bull's breeds; with no service only the mother record is prepared. It
	 * returns false when the embryo's father code matches no animal, the bull id is not found, or
	 * the computed breed is not RAZA_CORRECTA.
	 */
	private boolean validaMadre(VacaModelo v) {

		// Obtenemos el último servicio anterior a la fecha del nacimiento
		Servicio vacaServicio = servicioServicio.obtenerAnterioresVaca(v.getIdAnimal(), fechaNacimiento);

		if (vacaServicio != null) {

			// Si el servicio fue con embrión, la raza y el padre se toman del embrión
			if (vacaServicio.getIdEmbrion() != null) {
				Embrion embrionMadre = servicioEmbrion.obtenerPorId(vacaServicio.getIdEmbrion());
				// razaAutogenerada is set first, which from now on locks manual breed edits in
				// validarRaza and other fathers in validarComboPadre.
				razaAutogenerada = embrionMadre.getRaza();
				txtRaza.setText(embrionMadre.getRaza());
				macho.setRaza(embrionMadre.getRaza());
				madreMadres = servicioMadres.obtenerPorIdAnimalEmbrion(v.getIdAnimal(), embrionMadre.getId());
				// A new Madres is not saved here; aceptar stores it later, and only an existing
				// record gives macho its idMadre right away.
				if (madreMadres == null) {
					madreMadres = new Madres();
					madreMadres.setIdFinca(EntradaDatos.FINCA);
					madreMadres.setIdEmbrion(embrionMadre.getId());
					madreMadres.setIdAnimal(v.getIdAnimal());
				} else {
					macho.setIdMadre(madreMadres.getId());
				}

				// The father is found by the embryo's code on this farm; if none matches, the
				// method still returns false at the end, but the breed and mother record set above
				// stay in place.
				Animal padreObtenido = servicioToro.obtenerPorCodigo(embrionMadre.getPadre(), EntradaDatos.FINCA);
				if (padreObtenido != null) {
					padrePadres = servicioPadres.obtenerPorIdAnimalEmbrion(padreObtenido.getId(), embrionMadre.getId());
					if (padrePadres == null) {
						padrePadres = new Padres();
						padrePadres.setIdEmbrion(embrionMadre.getId());
						padrePadres.setIdAnimal(padreObtenido.getId());
					} else {
						macho.setIdPadre(padrePadres.getId());
					}
					// Autoselecciona el padre encontrado
					seleccionarPadreAutogenerado = new Seleccion(padreObtenido.getId(), padreObtenido.getCodigo());
					// The found father is selected and the combo is disabled; validarMadre enables
					// it again when another mother is chosen.
					cboPadre.getSelectionModel().select(seleccionarPadreAutogenerado);
					cboPadre.setDisable(true);
					return true;
				}
			} else {
				// Servicio con toro: la raza se calcula a partir de la madre y del toro
				Animal padreObtenido = servicioAnimal.obtenerPorId(vacaServicio.getIdToro());
				if (padreObtenido != null) {
					Animal madre = servicioAnimal.obtenerPorId(v.getIdAnimal());
					// The current text is passed as the third argument, and only a RAZA_CORRECTA
					// result is accepted here, unlike validarRaza, which also accepts
					// PORC_PADREMADRE_CORRECTO.
					razaRespuesta = vacaUtil.calcularRaza(madre.getRaza(), padreObtenido.getRaza(), txtRaza.getText());
					if (razaRespuesta.respuesta.getCodigo().equals(CodigosRespuestaRaza.RAZA_CORRECTA.getCodigo())) {
						razaAutogenerada = razaRespuesta.raza;
						txtRaza.setText(razaRespuesta.raza);
						seleccionarPadreAutogenerado = new Seleccion(padreObtenido.getId(), padreObtenido.getCodigo());
						cboPadre.getSelectionModel().select(seleccionarPadreAutogenerado);
						cboPadre.setDisable(true);
						macho.setRaza(razaRespuesta.raza);
						// For a bull service, the father record is looked up by animal id alone,
						// without an embryo id.
						padrePadres = servicioPadres.obtenerPorIdAnimal(padreObtenido.getId());
						if (padrePadres != null) {
							macho.setIdPadre(padrePadres.getId());
						} else {
							padrePadres = new Padres();
							padrePadres.setIdAnimal(padreObtenido.getId());
						}
						madreMadres = servicioMadres.obtenerPorIdAnimal(madre.getId());
						if (madreMadres != null) {
							macho.setIdMadre(madreMadres.getId());
						} else {
							madreMadres = new Madres();
							madreMadres.setIdFinca(EntradaDatos.FINCA);
							madreMadres.setIdAnimal(madre.getId());
						}
						return true;
					} else {
						modalUtil.mensajeAdvertencia(razaRespuesta.respuesta.getCodigoDescripcion());
						return false;
					}
				}
			}
			return false;
		} else {

			// With no earlier service, only the mother record is prepared and the father is left
			// to the user.
			madreMadres = servicioMadres.obtenerPorIdAnimal(v.getIdAnimal());
			if (madreMadres != null) {
				macho.setIdMadre(madreMadres.getId());
				return true;
			} else {
				madreMadres = new Madres();
				madreMadres.setIdFinca(EntradaDatos.FINCA);
				madreMadres.setIdAnimal(v.getIdAnimal());
				return true;
			}
		}

	}

	/**
	 * Runs when the breed field loses focus and works in three stages. First, the text is split
	 * against the farm's breeds. Next, it is compared with razaAutogenerada. Finally, the breed is
	 * computed from the breeds of the known parents. Each failure shows an error and clears or
	 * resets the field.
	 */
	private boolean validarRaza() {
		Animal padreSeleccionado = null;
		Animal madreSeleccionada = null;
		String razaPadre = null;
		String razaMadre = null;

		List<String> razasErroneas = vacaUtil.dividirRazasLetras(razas, txtRaza.getText().trim().toUpperCase());
		if (!razasErroneas.isEmpty()) {
			// A blank first entry gets the generic breed error; otherwise the first unknown breed
			// is named in the message.
			if (razasErroneas.get(0).trim().isEmpty()) {
				modalUtil.mensajeError(CodigosRespuestaRaza.MENSAJE_ERROR_RAZA.getCodigoDescripcion());
				txtRaza.clear();
				return false;
			}
			modalUtil.mensajeError("La raza " + razasErroneas.get(0) + " no existe en su finca.");
			txtRaza.clear();
			return false;
		}

		// When no breed was derived there is nothing to compare; otherwise a different non-empty
		// text is replaced by razaAutogenerada and rejected, while an empty field passes through
		// unchanged.
		if (razaAutogenerada == null || razaAutogenerada.isEmpty()) {
			// OK
		} else if (!txtRaza.getText().trim().equals(razaAutogenerada)) {
			if (!txtRaza.getText().isEmpty()) {
				txtRaza.setText(razaAutogenerada);
				modalUtil.mensajeError("No se permite cambiar la raza cuando la madre y el padre son conocidos. Para modificar la raza debe cambiar los padres.");
				return false;
			}
		}

		Integer idToroPadre = padreSeleccionadoCombo == null ? null : padreSeleccionadoCombo.getId();
		Integer idVacaMadre = madreSeleccionadaCombo == null ? null : madreSeleccionadaCombo.getIdAnimal();

		// With no father picked by the user but one auto-selected, that animal is loaded so its
		// breed takes part in the check.
		if (idToroPadre == null && seleccionarPadreAutogenerado != null) {
			padreSeleccionadoCombo = servicioAnimal.obtenerPorId((Integer) seleccionarPadreAutogenerado.getId());
			idToroPadre = padreSeleccionadoCombo.getId();
		}

		if (idToroPadre != null) {
			padreSeleccionado = servicioAnimal.obtenerPorId(idToroPadre);
		}

		if (idVacaMadre != null) {
			madreSeleccionada = servicioAnimal.obtenerPorId(idVacaMadre);
		}

		if (padreSeleccionado != null) {
			razaPadre = padreSeleccionado.getRaza();
		}
		if (madreSeleccionada != null) {
			razaMadre = madreSeleccionada.getRaza();
		}

		// An unknown parent passes a null breed, so the result rests on the known parent and the
		// typed text alone.
		razaRespuesta = vacaUtil.calcularRaza(razaMadre, razaPadre, txtRaza.getText().toUpperCase());

		if (razaRespuesta.respuesta != null) {
			if (razaRespuesta.respuesta.getCodigo().equals(CodigosRespuestaRaza.RAZA_CORRECTA.getCodigo())
					|| razaRespuesta.respuesta.getCodigo()
							.equals(CodigosRespuestaRaza.PORC_PADREMADRE_CORRECTO.getCodigo())) {
				return true;
			} else {
				// The description is a template holding "~", and the parent's breed, preferring
				// the father's, is inserted between the two pieces; "A~B" with father breed "X"
				// becomes "AXB".
				String[] msg = razaRespuesta.respuesta.getCodigoDescripcion().split("~");
				String mensaje = msg[0] + (razaPadre != null ? razaPadre : razaMadre) + msg[1];
				modalUtil.mensajeError(mensaje);
				txtRaza.setText("");
				return false;
			}
		} else {
			// A null respuesta rejects the breed with no message and leaves the text in place.
			return false;
		}

	}

	/**
	 * Looks up males of this farm with the typed code; if any has no exit record (idSalida null),
	 * the code is taken. If every match has exited, the user may reuse it. For example, two
	 * matches where one still has idSalida null means the code is in use. macho gets the code only
	 * when it is free or reuse is accepted.
	 */
	public void validarNumero() {

		String num = txtNumero.getText().trim();

		boolean enUso = false;

		List<Animal> listaMachoBuscado = servicioAnimal.consultarPorCodigoTipo(num, EntradaDatos.FINCA,
				EntradaDatos.ANIMAL_MACHO);
		if ((listaMachoBuscado != null) && (!listaMachoBuscado.isEmpty())) {
			enUso = listaMachoBuscado.stream().filter(m -> m.getIdSalida() == null).findAny().isPresent();
			if (!enUso) {
				Optional<ButtonType> resultModal = modalUtil.mensajeConfirmacion(
						"El número ya está en uso pero el macho salió de la finca, desea reutilizarlo?");
				if (resultModal.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
					macho.setCodigo(txtNumero.getText());
				} else {
					txtNumero.clear();
				}
			} else {
				modalUtil.mensajeAdvertencia("El número " + num + " ya está en uso para otro animal.");
				txtNumero.clear();
				txtNumero.requestFocus();
			}
		} else {
			macho.setCodigo(txtNumero.getText());
		}
	}

	/**
	 * Needs at least one digit anywhere: "A12" passes and "AB" is rejected.
	 */
	public boolean validarExisteNumero() {

		if (!txtNumero.getText().matches(".*\\d+.*")) {
			modalUtil.mensajeError("El campo debe contener al menos un número.");
			txtNumero.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * Each character is checked one at a time with util.contieneCaracter; the loop does not stop
	 * at the first bad one, so a single message is shown however many fail.
	 */
	public boolean validarCaracteresNumero(String texto) {
		String caracter;
		boolean valido = true;

		for (int i = 0; i < texto.length(); i++) {
			caracter = texto.substring(i, i + 1);
			if (!util.contieneCaracter(caracter)) {
				valido = false;
			}
		}

		if (!valido) {
			modalUtil.mensajeError(
					"El campo no debe contener caracteres especiales o signos de puntuación. Utilice letras o números.");
			txtNumero.requestFocus();
			return false;
		}

		return true;
	}

	/**
	 * The caller passes the name already upper-cased, and a repeated name on the farm clears the
	 * field and keeps focus on it.
	 */
	public boolean validarNombre(String nombre) {
		// Aquí se valida que el nombre no esté repetido en la finca
		Boolean existe = servicioMacho.existeNombre(nombre, EntradaDatos.FINCA);
		if (existe) {
			modalUtil.mensajeAdvertencia("El nombre " + nombre + " ya está en uso para otro animal.");
			txtNombre.clear();
			txtNombre.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * Only ASCII letters count, so "123" and "Ñ1" are both rejected.
	 */
	public boolean validarExisteLetra(TextField campo) {

		if (!campo.getText().matches(".*[a-zA-Z].*")) {
			modalUtil.mensajeError("El campo debe contener al menos una letra.");
			campo.requestFocus();
			return false;
		}

		return true;
	}

	/**
	 * On focus loss of a non-empty code, the character check, digit check and uniqueness lookup
	 * run in that order, and each failure stops the chain.
	 */
	@SuppressWarnings("rawtypes")
	public void eventoFocusTxtNumero() {
		txtNumero.focusedProperty().addListener(new ChangeListener<Boolean>() {

			@Override
			public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {

				if (!focusValor) {

					if (txtNumero.getText().isEmpty() || txtNumero.getText().equals("")) {

					} else {
						if (validarCaracteresNumero(txtNumero.getText())) {
							if (validarExisteNumero()) {
								validarNumero();
							}
						}

					}

				}

			}
		});
	}

	/**
	 * On focus loss, the letter and uniqueness checks run only when focus did not move to
	 * btnCancelar, so pressing cancel shows no validation messages.
	 */
	@SuppressWarnings("rawtypes")
	public void eventoFocusTxtNombre() {
		txtNombre.focusedProperty().addListener(new ChangeListener<Boolean>() {

			@Override
			public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {

				if (!focusValor) {

					if (txtNombre.getText().isEmpty() || txtNombre.getText().equals("")) {

					} else {
						String nombre = txtNombre.getText().toUpperCase();
						Node nodoFocus = txtNombre.getScene().getFocusOwner();
						String nodoId = nodoFocus.getId();

						if (!nodoId.equals("btnCancelar")) {
							if (validarExisteLetra(txtNombre)) {
								if (validarNombre(nombre)) {
									macho.setNombre(nombre);
								}
							}
						}

					}

				}

			}
		});
	}

	/**
	 * Keeps the name field upper case as it is typed; the focus listener upper-cases the text
	 * again before checking it.
	 */
	@SuppressWarnings("rawtypes")
	public void eventoTextChangeTxtNombre() {
		txtNombre.textProperty().addListener(new ChangeListener() {
			@Override
			public void changed(ObservableValue arg0, Object oldVal, Object newVal) {

				txtNombre.setText(newVal.toString().toUpperCase());

			}
		});
	}

	@SuppressWarnings("rawtypes")
	public void eventoMaskTxtValorNacimiento() {
		// El campo Valor de Nacimiento solo podrá ingresar numeros enteros y/o
		// decimales
		txtValNacimiento.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String anteriorValor,
					String nuevoValor) {
				// Allows up to 9 integer digits and an optional point with up to 2 decimals;
				// "123.45" and "" are accepted, while "123.456" or a 10-digit value revert to the
				// previous text.
				if (!nuevoValor.matches("\\d{0,9}([\\.]\\d{0,2})?")) {
					txtValNacimiento.setText(anteriorValor);
				}
			}
		});
	}

	@SuppressWarnings("rawtypes")
	public void eventoMaskTxtIdUnica() {
		// El campo Id Unica solo podrá ingresar numeros enteros
		txtIdUnica.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String anteriorValor,
					String nuevoValor) {
				// Allows only up to 9 digits; any other input reverts to the previous text.
				if (!nuevoValor.matches("\\d{0,9}?")) {
					txtIdUnica.setText(anteriorValor);
				}
			}
		});
	}

	public void eventoMaskTxtRaza() {
		// El campo Raza solo podrá ingresar caracteres alfabeticos, espacios en blanco
		// y numero enteros
		txtRaza.textProperty().addListener((ChangeListener<String>) (observable, anteriorValor, nuevoValor) -> {
			if (!nuevoValor.matches("\\sa-zA-Z\\d*")) {
				txtRaza.setText(nuevoValor.replaceAll("[^\\sa-zA-Z^\\d]", ""));
			}
		});

	}

	/**
	 * The breed is stored upper-cased and trimmed only after validarRaza accepts it.
	 */
	@SuppressWarnings("rawtypes")
	public void eventoFocusTxtRaza() {
		txtRaza.focusedProperty().addListener(new ChangeListener<Boolean>() {

			@Override
			public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {

				if (!focusValor) {

					if (validarRaza()) {
						macho.setRaza(txtRaza.getText().trim().toUpperCase());
					}

				}

			}
		});

	}

	@SuppressWarnings("rawtypes")
	public void eventoFocusTxtIdUnica() {
		txtIdUnica.focusedProperty().addListener(new ChangeListener<Boolean>() {

			@Override
			public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {

				// The id is stored trimmed on focus loss, and aceptar sets the cedula again from
				// the field.
				if (!focusValor) {
					macho.setCedula(txtIdUnica.getText().trim());

				}

			}
		});
	}

	/**
	 * When checked, the field is filled with servicioMacho.primerDisponible; for example, 57
	 * becomes "57". When unchecked, only the text is cleared and macho keeps its code.
	 */
	@SuppressWarnings("rawtypes")
	public void eventoSelectedChkAutonumerico() {
		chkAutonumerico.selectedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean nuevoValor) {
				if (chkAutonumerico.isSelected()) {
					Integer numDisponible = servicioMacho.primerDisponible(EntradaDatos.FINCA);
					String codigo = (numDisponible != null && numDisponible != -1) ? String.valueOf(numDisponible)
							: null;
					txtNumero.setText(codigo);
					macho.setCodigo(codigo);

					// A result of -1 leaves the code null and warns, as the message explains, that
					// alphanumeric codes on the farm prevent auto-numbering.
					if (numDisponible != null && numDisponible == -1) {
						modalUtil.mensajeAdvertencia(
								"Existen códigos alfanuméricos en la finca, imposible autogenerar el código, favor digitar el código manualmente");
					}
				} else {
					txtNumero.setText("");
				}
			}
		});
	}

	/**
	 * On focus loss, an empty field is filled with the text of EntradaDatos.VALOR_FECHA but
	 * fechaNacimiento is not set. A date that util.validarFecha returns under key 1 goes through
	 * the age check and then resets the mother list; otherwise the value under key 0 becomes
	 * fechaNacimiento and the text is reset.
	 */
	@SuppressWarnings("rawtypes")
	public void eventoFocusTxtFechaNacimiento() {
		txtFechaNacimiento.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
				if (!focusValor) {
					Date fechaActual = EntradaDatos.VALOR_FECHA;
					if (txtFechaNacimiento.getText().isEmpty()) {
						txtFechaNacimiento.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaActual));
					} else {
						Map<Integer, Date> mapFecha = util.validarFecha(txtFechaNacimiento.getText());
						if (mapFecha.containsKey(1)) {
							if (compararFecha(mapFecha.get(1))) {
								macho.setNacimiento(mapFecha.get(1));
								// The mothers must be refetched before cargarListaMadreCombo,
								// since that call copies the madres list into the combo, and the
								// current mother is cleared because she was chosen for the old
								// date.
								actualizarMadres(mapFecha.get(1));
								setearComboMadre(null, null, null);
								cargarListaMadreCombo();
								txtFechaNacimiento
										.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
								// fechaNacimiento changes last and only when compararFecha
								// accepts; after a refusal, both the field text and the stored
								// date stay as they were.
								fechaNacimiento = mapFecha.get(1);
							}
						} else {
							fechaNacimiento = mapFecha.get(0);
							txtFechaNacimiento.clear();
							txtFechaNacimiento.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaActual));
						}
					}
				}
			}
		});
	}

	/**
	 * Scans every color and returns the id of the last one whose description matches exactly, or
	 * "" when none does.
	 */
	public String obtenerPatronColor(String color) {
		String patron = "";
		for (Seleccion cadaColor : colores) {
			if (cadaColor.getDescripcion().equals(color)) {
				patron = (String) cadaColor.getId();
			}
		}

		return patron;
	}

	/**
	 * A null selection clears the father state, but only when the combo's editor text is empty. A
	 * normal entry goes to validarComboPadre. The "-2" entry needs a birth date and a non-blank
	 * description; it stays selected and gets a Padres found by that code or a new one holding it.
	 */
	public void validarPadre(Seleccion padreSeleccionado) {
		if (padreSeleccionado != null) {
			if (!padreSeleccionado.getId().equals("-2")) {

				validarComboPadre(padreSeleccionado);

			} else {
				if (fechaNacimiento == null) {
					modalUtil.mensajeError("Debe digitar la fecha de nacimiento primero.");
					// actualizandoPadre makes listenerComboPadre skip the null value set here, so
					// validarPadre(null) is not re-entered while the combo is being cleared.
					actualizandoPadre = true;
					try {
						cboPadre.valueProperty().set(null);
						cargarListaPadreCombo();
					} finally {
						actualizandoPadre = false;
					}
					cargarListaPadreCombo();
					btnCancelar.requestFocus();
				} else {
					if (padreSeleccionado.getDescripcion() != null && !padreSeleccionado.getDescripcion().trim().isEmpty()) {
						actualizandoPadre = true;
						try {
							cboPadre.setValue(padreSeleccionado);
							cargarListaPadreCombo();
						} finally {
							actualizandoPadre = false;
						}

						if (!padreSeleccionado.getId().equals("-2")) {
							padrePadres.setCodigo((String) padreSeleccionado.getDescripcion());
						} else {
							// For the "-2" entry, an existing father record is looked up by its
							// description used as code; when none exists, a new record carrying
							// that code is saved later by aceptar.
							padrePadres = servicioPadres.obtenerPorCodigo((String) padreSeleccionado.getDescripcion());
							if (padrePadres != null) {
								macho.setIdPadre(padrePadres.getId());
							} else {
								padrePadres = new Padres();
								padrePadres.setCodigo((String) padreSeleccionado.getDescripcion());
							}
						}
						cargarListaPadreCombo();
					} else {
						// Evitamos el loop donde limpiar deja cadena vacía pero no null
						actualizandoPadre = true;
						try {
							cboPadre.valueProperty().set(null);
							cargarListaPadreCombo();
						} finally {
							actualizandoPadre = false;
						}
						cargarListaPadreCombo();
						btnCancelar.requestFocus();
					}
				}

			}
		} else {
			// Text still in the editor means the user is typing, so the father state is kept until
			// the editor is also empty.
			if (cboPadre.getEditor().getText().isEmpty()) {
				macho.setIdPadre(null);
				padreSeleccionadoCombo = null;
				padrePadres = null;
			}

		}

	}

	/**
	 * Checks a chosen father against the birth date and derives the breed. While razaAutogenerada
	 * exists, only the auto-selected father is allowed. The father must be born before the calf,
	 * and the breed is computed from his breed and the mother's. txtRaza is written only when the
	 * mother's breed is known, and padrePadres is reloaded only when the father animal changed.
	 */
	private void validarComboPadre(Seleccion padreSeleccionado) {
		if (padreSeleccionado != null) {
			if (fechaNacimiento == null) {
				modalUtil.mensajeError("Debe digitar la fecha de nacimiento primero.");
				cboPadre.valueProperty().set(null);
				cargarListaPadreCombo();
				btnCancelar.requestFocus();
			} else {

				// For example, with a derived breed and auto father "T10", choosing "T22" only
				// shows the warning and leaves all state untouched.
				if (razaAutogenerada != null && (seleccionarPadreAutogenerado == null
						|| !padreSeleccionado.getDescripcion().equals(seleccionarPadreAutogenerado.getDescripcion()))) {
					modalUtil.mensajeAdvertencia(
							"La madre digitada es una hembra de la finca. No se permite cambiar el padre a menos que se modifique la madre.");
				} else {
					padreSeleccionadoCombo = servicioAnimal.obtenerPorId((Integer) padreSeleccionado.getId());
					if (padreSeleccionadoCombo != null) {
						// The clearing is deferred with Platform.runLater so it runs after the
						// current value change has finished.
						if (fechaNacimiento.before(padreSeleccionadoCombo.getNacimiento())) {
							modalUtil.mensajeAdvertencia(
									"La fecha de nacimiento de la hembra debe ser posterior al nacimiento del padre.");
							Platform.runLater(() -> {
								cboPadre.valueProperty().set(null);
							});
						} else {
							Animal madreSeleccionada = null;
							String razaPadre = null;
							String razaMadre = null;
							Integer idVacaMadre = madreSeleccionadaCombo == null ? null
									: madreSeleccionadaCombo.getIdAnimal();

							if (idVacaMadre != null) {
								madreSeleccionada = servicioAnimal.obtenerPorId(idVacaMadre);
							}
							if (padreSeleccionadoCombo.getRaza() != null) {
								razaPadre = padreSeleccionadoCombo.getRaza();
							}
							if (madreSeleccionada != null) {
								razaMadre = madreSeleccionada.getRaza();
								if (madreMadres == null) {
									madreMadres = servicioMadres.obtenerPorIdAnimal(madreSeleccionada.getId());
									if (madreMadres == null) {
										madreMadres = new Madres();
										madreMadres.setIdFinca(EntradaDatos.FINCA);
										madreMadres.setIdAnimal(madreSeleccionada.getId());
									}
								}
							}

							// Passing null as the typed breed makes calcularRaza work from the
							// parents' breeds alone.
							razaRespuesta = vacaUtil.calcularRaza(razaMadre, razaPadre, null);
							if (razaRespuesta.raza != null) {
								if (razaMadre != null) {
									txtRaza.setText(razaRespuesta.raza);
								}
								// The existing padrePadres is kept when it already belongs to this
								// father animal; otherwise it is reloaded or replaced and macho's
								// idPadre is updated to match.
								if (padrePadres == null || !padreSeleccionadoCombo.getId().equals(padrePadres.getIdAnimal())) {
									padrePadres = servicioPadres.obtenerPorIdAnimal(padreSeleccionadoCombo.getId());
									if (padrePadres != null) {
										macho.setIdPadre(padrePadres.getId());
									} else {
										macho.setIdPadre(null);
										padrePadres = new Padres();
										padrePadres.setIdAnimal(padreSeleccionadoCombo.getId());
									}
								}
								macho.setRaza(razaRespuesta.raza);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Each combo choice appends the entry's id to the current breed text instead of replacing it,
	 * so successive picks build a composite breed string.
	 */
	@FXML
	public void validarRaza(ActionEvent event) {
		@SuppressWarnings("unchecked")
		ComboBox<Seleccion> comboRazaTemp = (ComboBox<Seleccion>) event.getSource();

		Seleccion razaSeleccionada = (Seleccion) comboRazaTemp.getSelectionModel().getSelectedItem();

		if (razaSeleccionada != null) txtRaza.setText(txtRaza.getText() + razaSeleccionada.getId());

	}

	/**
	 * Requires a birth date. The mother is then run through verificarParto; if it succeeds,
	 * validaMadre is run, and validarMadreHijo is run afterwards whether or not verificarParto
	 * succeeded. A validarMadreHijo failure clears the combo. After the checks, madreMadres is
	 * loaded from servicioMadres if no step set it.
	 */
	private void validarComboMadre(Seleccion madreSeleccionada) {
		if (fechaNacimiento == null) {
			modalUtil.mensajeError("Debe digitar la fecha de nacimiento primero.");
			cboMadre.valueProperty().set(null);
			cargarListaMadreCombo();
			btnCancelar.requestFocus();
			return;
		}

		if (madreSeleccionada != null) {
			madreSeleccionadaCombo = servicioVaca.obtenerVacaAnimalPorId((Integer) madreSeleccionada.getId());

			if (verificarParto(madreSeleccionadaCombo)) {
				if (validaMadre(madreSeleccionadaCombo)) {
					// When validaMadre returns false nothing more happens here, so the mother
					// stays selected without the birth-date check below.
					if (!validarMadreHijo(madreSeleccionadaCombo)) {
						cboMadre.valueProperty().set(null);
						cargarListaMadreCombo();
						btnCancelar.requestFocus();
						return;
					}
					if (madreMadres == null) {
						madreMadres = servicioMadres.obtenerPorIdAnimal(madreSeleccionadaCombo.getIdAnimal());
						if (madreMadres != null) {
							macho.setIdMadre(madreMadres.getId());
						}
					}
				}
			} else {
				if (madreSeleccionadaCombo != null) {
					if (!validarMadreHijo(madreSeleccionadaCombo)) {
						cboMadre.valueProperty().set(null);
						cargarListaMadreCombo();
						btnCancelar.requestFocus();
						return;
					}
					if (madreMadres == null) {
						madreMadres = servicioMadres.obtenerPorIdAnimal(madreSeleccionadaCombo.getIdAnimal());
						if (madreMadres != null) {
							macho.setIdMadre(madreMadres.getId());
						}
					}
				}
			}
		}
	}

	/**
	 * Skips changes made while actualizandoMadre is set. When the value is a negative-id entry
	 * whose description equals the editor text, the list entry with that description is used
	 * instead. Validation is deferred with Platform.runLater so it runs after the combo has
	 * committed its value, and the swap itself is done under the flag so it does not fire this
	 * listener again.
	 */
	@SuppressWarnings("unchecked")
	public void listenerComboMadre() {
		cboMadre.valueProperty().addListener((ChangeListener<Seleccion>) (observable, oldValue, newValue) -> {
			// Ignorar cambios programáticos
			if (actualizandoMadre) return;
			if (newValue == null) {
				Platform.runLater(() -> validarMadre(null));
				return;
			}

			Seleccion madreValidar = newValue;
			String textoEditor = cboMadre.getEditor().getText();

			// Si el valor coincide con el texto del editor y es un item especial (id negativo),
			// se usa el item de la lista con la misma descripción
			if (newValue.getDescripcion().equals(textoEditor)) {
				Integer id = Util.convertirAInteger(newValue.getId());
				if (id < 0) {
					Seleccion madreReal = listaMadres.stream()
							.filter(s -> s.getDescripcion().equals(textoEditor))
							.findFirst()
							.orElse(null);
					if (madreReal != null) {
						madreValidar = madreReal;
					}
				}
			}

			final Seleccion madreFinal = madreValidar;
			Platform.runLater(() -> {
				// This is an identity comparison, so it is true only when the swap above picked a
				// different list entry.
				if (madreFinal != newValue) {
					actualizandoMadre = true;
					try {
						cboMadre.setValue(madreFinal);
						cboMadre.getEditor().setText(madreFinal.getDescripcion());
					} finally {
						actualizandoMadre = false;
					}
				}
				validarMadre(madreFinal);
			});
		});
	}

	/**
	 * Unlike the mother listener, actualizandoPadre is checked only for null values. A negative-id
	 * entry that matches a list description returns without calling validarPadre.
	 */
	@SuppressWarnings("unchecked")
	public void listenerComboPadre() {
		cboPadre.valueProperty().addListener((ChangeListener<Seleccion>) (observable, oldValue, newValue) -> {
			if (newValue == null) {
				if (!actualizandoPadre) {
					Platform.runLater(() -> validarPadre(null));
				}
				return;
			}

			String textoEditor = cboPadre.getEditor().getText();
			if (newValue.getDescripcion().equals(textoEditor)) {
				Integer id = Util.convertirAInteger(newValue.getId());
				if (id < 0) {
					Seleccion padreReal = listaPadres.stream()
							.filter(s -> s.getDescripcion().equals(textoEditor))
							.findFirst()
							.orElse(null);
					if (padreReal != null) {
						cboMadre.getSelectionModel().select(padreReal);
						return;
					}
				}
			}

			validarPadre(newValue);
		});
	}

	/**
	 * A normal entry re-enables the father combo and is validated. The "-2" entry offers to
	 * register a new mother under its description, creating an unsaved Madres on acceptance and
	 * clearing the combo on refusal. A null value with an empty editor resets the mother and the
	 * derived breed, leaving the father free to choose.
	 */
	public void validarMadre(Seleccion madreSeleccionada) {
		if (madreSeleccionada != null) {
			if (!madreSeleccionada.getId().equals("-2")) {
				cboPadre.setDisable(false);
				validarComboMadre(madreSeleccionada);
			} else {
				if (fechaNacimiento == null) {
					modalUtil.mensajeError("Debe digitar la fecha de nacimiento primero.");
					btnCancelar.requestFocus();
				} else {
					Optional<ButtonType> resultModal = mensajeConfirmacionMadre(
							"Esta madre no existe en la base de datos. Desea registrarla como madre?");
					if (resultModal.isPresent() && resultModal.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
						madreMadres = new Madres();
						madreMadres.setIdFinca(EntradaDatos.FINCA);
						madreMadres.setCodigo((String) madreSeleccionada.getDescripcion());
						// Mantener la selección en el combo
						actualizandoMadre = true;
						try {
							cboMadre.setValue(madreSeleccionada);
						} finally {
							actualizandoMadre = false;
						}
					} else {
						actualizandoMadre = true;
						try {
							setearComboMadre(null, null, null);
						} finally {
							actualizandoMadre = false;
						}
						btnCancelar.requestFocus();
					}
				}
			}
		} else {

			if (cboMadre.getEditor().getText().isEmpty()) {
				cboPadre.setDisable(false);
				razaAutogenerada = null;
				// Clearing the father together with the derived breed keeps validarComboPadre from
				// holding on to an auto father that belonged to the removed mother.
				cboPadre.valueProperty().set(null);
				cargarListaPadreCombo();
				macho.setIdMadre(null);
				madreSeleccionadaCombo = null;
				madreMadres = null;
			}

		}
	}

	/**
	 * Refuses a calf born after the mother's exit date. Otherwise it is true only when one of her
	 * births has exactly fechaNacimiento, since compareTo needs identical Date values down to the
	 * millisecond. Unmatched dates are listed in the error, each followed by ", ". A mother with
	 * no births returns false without a message. fechaNacimiento must be non-null; both callers
	 * check it first.
	 */
	public boolean validarMadreHijo(VacaModelo madreVaca) {
		boolean existeParto = false;
		String partos = "";
		Date fechaSalida = madreVaca.getFechaSalida();
		if (fechaSalida != null && fechaNacimiento.after(fechaSalida)) {
			modalUtil.mensajeError("La madre ya había sido descartada cuando nació este animal. El nacimiento debe ser antes del descarte de la madre. " + util.convertirFormatoFecha(fechaSalida) +"");
			return false;
		} else {
			List<Parto> partosVaca = servicioVacaParto.consultarPartosPorIdVaca(madreVaca.getIdAnimal());
			if (!partosVaca.isEmpty()) {
				for (Parto parto : partosVaca) {
					if (parto.getFecha().compareTo(fechaNacimiento) == 0) {
						existeParto = true;
					} else {
						partos += parto.getFecha() + ", ";
					}
				}
				if (!existeParto) {
					modalUtil.mensajeError(
							"La fecha de nacimiento no concuerda con ninguno de los partos registrados de ésta madre. Partos registrados: "
									+ partos);				
				} 
			} 
			return existeParto;
	} 
	}

	/**
	 * The lot id is stored as an Integer; aceptar creates a lot history record only when it is
	 * non-null.
	 */
	@FXML
	public void validarLote(ActionEvent event) {
		@SuppressWarnings("unchecked")
		ComboBox<Seleccion> comboLote = (ComboBox<Seleccion>) event.getSource();

		Seleccion loteSeleccionado = (Seleccion) comboLote.getSelectionModel().getSelectedItem();

		if (loteSeleccionado != null) {
			macho.setLote((Integer) loteSeleccionado.getId());
		}
	}
	
	/**
	 * The color is stored as the string form of the chosen entry's id.
	 */
	@FXML
	public void validarColor(ActionEvent event) {
		@SuppressWarnings("unchecked")
		ComboBox<Seleccion> comboColor = (ComboBox<Seleccion>) event.getSource();

		Seleccion colorSeleccionado = (Seleccion) comboColor.getSelectionModel().getSelectedItem();

		if (colorSeleccionado != null) {
			macho.setPatronColor(colorSeleccionado.getId().toString());
		}

	}

	// Eventos click RadioButton

	@FXML
	public void seleccionRadioCompra(ActionEvent event) {
		if (radioCompra.isSelected()) {
			mostrarDatosCompra();
		}
	}

	public void validarValorDecimales() {
    
    }

	/**
	 * setItems runs under actualizandoPadre, so any null value it produces is ignored by
	 * listenerComboPadre.
	 */
	public void cargarListaPadreCombo() {
		actualizandoPadre = true;
		try {
			listaPadres = FXCollections.observableArrayList(padres);
			cboPadre.setItems(listaPadres);
		} finally {
			actualizandoPadre = false;
		}
	}

	public void cargarListaMadreCombo() {
		listaMadres = FXCollections.observableArrayList(madres);
		cboMadre.setItems(listaMadres);
	}

	public void cargarListaRazaCombo() {
		listaRazas = FXCollections.observableArrayList(razas);
		cboRaza.setItems(listaRazas);
	}

	public void cargarListaColorCombo() {
		listaColores = FXCollections.observableArrayList(colores);
		cboColor.setItems(listaColores);
	}

	public void cargarListaLoteCombo() {
		listaLotes = FXCollections.observableArrayList(lotes);
		cboLote.setItems(listaLotes);
	}

	

	/**
	 * A null date leaves the previous mother list in place.
	 */
	public void actualizarMadres(Date fecha) {
		// Obtenemos las vacas de la finca para ponerlas en la lista madres
		if (fecha != null) {
			madres = servicioVaca.consultarMadresPorFincaFecha(EntradaDatos.FINCA, fecha);
		}
	}

	/**
	 * Closes the window that owns the button that raised the event.
	 */
	@FXML
	public void exitApplication(ActionEvent event) {
		Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
		event.consume();
		actualStage.close();
	}

	/**
	 * Age is counted in whole 360-day years using integer division: 5,500 days gives 15 and
	 * passes, while 5,800 days gives 16 and needs confirmation. A future date gives a negative
	 * value and passes without a prompt.
	 */
	public boolean compararFecha(Date fechaNacimiento) {
		Date fechaActual = new Date();
		long difFechas = fechaActual.getTime() - fechaNacimiento.getTime();
		long diferenciaDias = difFechas / (1000 * 60 * 60 * 24);
		long diferencia = diferenciaDias / 360;

		if (diferencia > 15) {
			Optional<ButtonType> respConfirmacion = modalUtil.mensajeConfirmacion(
					"No es conveniente mantener animales mayores de 15 años. Aún así quiere registrarlo?");
			return respConfirmacion.get().getButtonData() == ButtonBar.ButtonData.OK_DONE;
		}
		return true;
	}

	/**
	 * The consumer writes the returned date, price and comment back into compra; any exception
	 * opening the window is logged through util.guardarError instead of propagating.
	 */
	public void mostrarDatosCompra() {
		try {
			// Preparar un Consumer<> para recibir los datos
			// cuando estos sean devueltos por el DatosCompraControlador:

			Consumer<DatosCompraModelo> datosCompra = (registro) -> {
				compra.setFecha(registro.fechaCompra);
				compra.setPrecio(registro.precioHembraCompra);
				compra.setComentario(registro.comentarioCompra);
			};

			// Preparar datos a enviar a DatosCompraControlador:
			DatosCompraModelo registroCompra = new DatosCompraModelo();
			// The birth date is sent along with the current purchase values, so reopening the
			// window shows what was entered before.
			registroCompra.setFechaNacimiento(fechaNacimiento);
			registroCompra.setFechaCompra(compra.getFecha());
			registroCompra.setComentarioCompra(compra.getComentario());
			registroCompra.setPrecioHembraCompra(compra.getPrecio());

			// Pasar objetos por parametro:
			Map<String, Object> parametros = new HashMap<>();
			parametros.put("datosCompra", registroCompra);
			parametros.put("consumer", datosCompra);

			ventanaUtil.mostrar("Datos de Compra", DatosCompraControlador.class, parametros);
		} catch (Exception ex) {
			util.guardarError(ex);
		}
	}

	/**
	 * Like the purchase window, but the tattoo returned goes into macho, and the other fields go
	 * into this.registro.
	 */
	@FXML
	public void mostrarDatosRegistro(ActionEvent event) {

		try {

			// Preparar un Consumer<> para recibir los datos
			// cuando estos sean devueltos por el DatosRegistroControlador:

			Consumer<DatosRegistroModelo> datosRegistro = (registro) -> {
				this.registro.setNumero(registro.numRegistro);
				this.registro.setNombre(registro.nombre);
				this.registro.setInscripcion(registro.fechaInscripcion);
				macho.setTatuaje(registro.tatuaje);
				this.registro.setEncaste(registro.encaste);
				this.registro.setCriador(registro.codCriador);
				this.registro.setPropietario(registro.codPrimerPropietario);
			};

			// Preparar datos a enviar a DatosRegistroControlador:
			DatosRegistroModelo registro = new DatosRegistroModelo();
			registro.setRaza(txtRaza.getText().trim().toUpperCase());
			registro.setFechaNacimiento(fechaNacimiento);
			registro.setEncaste(this.registro.getEncaste());
			registro.setFechaInscripcion(this.registro.getInscripcion());
			registro.setNombre(this.registro.getNombre());
			registro.setNumRegistro(this.registro.getNumero());
			registro.setTatuaje(macho.getTatuaje());

			// Pasar objetos por parámetro:
			Map<String, Object> parametros = new HashMap<>();
			parametros.put("datosRegistro", registro);
			parametros.put("consumer", datosRegistro);

			ventanaUtil.mostrar("Datos de registro", DatosRegistroControlador.class, parametros);
		} catch (Exception ex) {
			util.guardarError(ex);
		}
	}

	/**
	 * Checks the required fields in a fixed order and reports only the first one missing. It then
	 * checks the origin and registration rules, saves the related records, the animal and its lot,
	 * links the calf and resets the form. Any exception, including a parse failure, is logged and
	 * the form keeps its data.
	 */
	public void aceptar() {

		try {

			if (txtNumero.getText().isEmpty()) {
				modalUtil.mensajeAdvertencia(
						"Los datos mínimos necesarios para registrar el animal no están completos. Por favor complete la información de: [número o código de animal].");
			} else if (txtNombre.getText().isEmpty()) {
				modalUtil.mensajeAdvertencia(
						"Los datos mínimos necesarios para registrar el animal no están completos. Por favor complete la información de: [nombre].");
			} else if (fechaNacimiento == null) {
				modalUtil.mensajeAdvertencia(
						"Los datos mínimos necesarios para registrar el animal no están completos. Por favor complete la información de: [fecha de nacimiento].");
			} else if (txtRaza.getText().isEmpty()) {
				modalUtil.mensajeAdvertencia(
						"Los datos mínimos necesarios para registrar el animal no están completos. Por favor complete la información de: [raza].");
			} else {

				// Validamos el campo origen
				if (radioCompra.isSelected()) {

					// A purchase origin needs a purchase date, and nothing is saved without it.
					if (compra.getFecha() == null) {
						modalUtil.mensajeError("Para 'Origen' = Compra, la fecha de compra es obligatoria.");
						return;
					}
				} else if (radioFinca.isSelected()) {
					// A farm origin discards any purchase data entered earlier, so stale values do
					// not reach the animal.
					compra.setFecha(null);
					compra.setComentario(null);
					compra.setPrecio(null);

				}

				// An inscription date without a registration number blocks saving with a warning.
				if (registro.getInscripcion() != null && (registro.getNumero() == null || registro.getNumero().isEmpty())) {
					modalUtil.mensajeAdvertencia(
							"Si se registra la fecha de inscripción debe digitar el número de registro.");
				} else {

					NumberFormat nf = NumberFormat.getInstance();
					nf.setMaximumFractionDigits(0);
					nf.setGroupingUsed(false);

					if (!txtValNacimiento.getText().isEmpty()) {
						Double valNacimiento = Double.parseDouble(txtValNacimiento.getText());

						String monto;
						// A value with decimals is rounded by NumberFormat to 0 fraction digits
						// (12.6 becomes "13"); a whole value like 12.0 keeps its integer part
						// ("12").
						if (valNacimiento % 1 != 0) {
							monto = nf.format(valNacimiento);
						} else {
							monto = String.valueOf(valNacimiento.longValue());
						}

						// The mask on txtValNacimiento allows up to 9 integer digits, so the
						// rounded value (at most "1000000000", formatted without grouping) fits
						// in an int for parseInt.
						macho.setValorNacimiento(Integer.parseInt(monto));
					}
					macho.setCedula(txtIdUnica.getText());
					// Every animal saved by this form gets type id 4.
					macho.setIdTipoAnimal(4);
					macho.setRazaGrande(vacaUtil.esRazaGrande(macho.getRaza()));
					
					// Capturar si la madre se seleccionó
					if (macho.getIdMadre() == null && madreMadres != null && (madreMadres.getIdAnimal() != null
							|| madreMadres.getIdEmbrion() != null || madreMadres.getCodigo() != null)) {
						madreMadres = servicioMadres.guardar(madreMadres);
						if (madreMadres != null) {
							macho.setIdMadre(madreMadres.getId());
						}
					}

					// Capturar si el padre se seleccionó
					if (macho.getIdPadre() == null && padrePadres != null && (padrePadres.getIdAnimal() != null
							|| padrePadres.getIdEmbrion() != null || padrePadres.getCodigo() != null)) {
						padrePadres = servicioPadres.guardar(padrePadres);
						if (padrePadres != null) {
							macho.setIdPadre(padrePadres.getId());
						}
					}

					// Capturar si hay una compra de por medio
					if (radioCompra.isSelected()) {
						// The purchase is saved only for a purchase origin, and its id is copied
						// into macho before the animal is saved.
						Compra compraGuardada = servicioCompra.guardar(compra);
						if (compraGuardada != null) {
							macho.setIdCompra(compraGuardada.getId());
						}
					}

					// Capturar si hay elementos registro
					if (registro.getNumero() != null) {
						// A registration record is saved only when it has a number, and its id
						// goes into macho.
						Registro registroGuardo = servicioRegistro.guardar(registro);
						if (registroGuardo != null) {
							macho.setIdRegistro(registroGuardo.getId());
						}
					}
					// The animal is saved only after all the related ids are set, and the returned
					// animal supplies the id for the lot and calf records.
					Animal machoGuardado = servicioAnimal.guardar(macho);

					// The lot history entry uses the current date and the saved animal's lot.
					if (macho.getLote() != null) {
						Lotes lote = new Lotes();
						lote.setIdAnimal(machoGuardado.getId());
						lote.setFecha(new Date());
						lote.setLote(machoGuardado.getLote());
						servicioLotes.guardar(lote);
					}

					// Se actualiza la tabla crias con el id del animal
					if (this.partoMadreSeleccionada != null) {
						Crias cria = null;
						List<Crias> listaCrias = servicioCrias.obtenerPorIdParto(partoMadreSeleccionada.getId());
						// Keeps calves with no animal yet, sex "M", and a muerta flag that is null
						// or false.
						listaCrias = listaCrias.stream().filter(c -> c.getIdAnimal() == null && c.getSexo().equals("M") && (c.getMuerta() == null || !c.getMuerta())).collect(Collectors.toList());
						 for (int i = 0; i < listaCrias.size(); i++) { 
							 cria = listaCrias.get(0);
							 cria.setIdAnimal(machoGuardado.getId());
							 servicioCrias.actualizar(cria);
							 break;
						 }
					}

					// The saved code is shown as the last animal entered before the form is
					// cleared for the next one.
					txtUltAminal.setText(machoGuardado.getCodigo());
					limpiarDatos();

					modalUtil.mensajeAdvertencia("Se guardó el registro correctamente");
				}

			}
		} catch (Exception ex) {
			util.guardarError(ex);
		}
	}

	/**
	 * Resets the animal, the parent records, registration, dates and fields, refetches the source
	 * lists, clears every combo and rebuilds their items, and drops the derived breed and selected
	 * parents.
	 */
	public void limpiarDatos() {
		macho = new Animal();
		madreMadres = null;
		padrePadres = null;
		registro = new Registro();
		fechaNacimiento = null;
		partoMadreSeleccionada = null;
		txtNumero.clear();
		txtRaza.clear();
		txtValNacimiento.clear();
		txtFechaNacimiento.clear();
		txtIdUnica.clear();
		txtNombre.clear();
		radioFinca.setSelected(true);

		padres = new ArrayList<>();
		madres = new ArrayList<>();
		colores = servicioColor.listarSeleccion();
		lotes = servicioGrupo.consultarPorFinca(EntradaDatos.FINCA);
		razas = servicioGrupoRacial.consultarPorFinca(EntradaDatos.FINCA);
		macho.setIdFinca(EntradaDatos.FINCA);

		// The combo values are cleared before their items are rebuilt from the freshly fetched
		// lists.
		cboPadre.valueProperty().set(null);
		cboMadre.valueProperty().set(null);
		cboColor.valueProperty().set(null);
		cboLote.valueProperty().set(null);
		cboRaza.valueProperty().set(null);
		cargarListaPadreCombo();
		cargarListaMadreCombo();
		cargarListaColorCombo();
		cargarListaRazaCombo();
		cargarListaLoteCombo();
		
		razaAutogenerada = null;
		seleccionarPadreAutogenerado = null;
		padreSeleccionadoCombo = null;
		madreSeleccionadaCombo = null;
	}

	/**
	 * Shows an error when tipoMensaje is "Error", ignoring case, and a warning for any other type,
	 * so tipoMensaje must be non-null whenever mensaje is. The combo value is then set under
	 * actualizandoMadre so the listener skips it. madreSeleccionadaCombo is cleared, but
	 * madreMadres is left as it was.
	 */
	public void setearComboMadre(Seleccion madre, String mensaje, String tipoMensaje) {
		actualizandoMadre = true;
		if (mensaje != null) {
			if (tipoMensaje.equalsIgnoreCase("Error") ) {
				modalUtil.mensajeError(mensaje);
			} else {
				modalUtil.mensajeAdvertencia(mensaje);
			}
		}
		try {
			cboMadre.valueProperty().set(madre);
		} finally {
			actualizandoMadre = false;
		}
		madreSeleccionadaCombo = null;
	}

	/**
	 * Muestra un modal de confirmación para la madre preservando el valor seleccionado.
	 */
	private Optional<ButtonType> mensajeConfirmacionMadre(String mensaje) {
		Seleccion valorMadre = cboMadre.getValue();
		String textoMadre = cboMadre.getEditor().getText();

		actualizandoMadre = true;
		try {
			Optional<ButtonType> resultado = modalUtil.mensajeConfirmacion(mensaje);
			cboMadre.setValue(valorMadre);
			cboMadre.getEditor().setText(textoMadre);
			return resultado;
		} finally {
			actualizandoMadre = false;
		}
	}
}
