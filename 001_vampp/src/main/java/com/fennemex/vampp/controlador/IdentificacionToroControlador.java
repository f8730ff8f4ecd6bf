/*
 * Drives a JavaFX form that registers a bull for the current farm: either a male already on the
 * farm, or an artificial-insemination bull whose semen was bought. initialize fills the origin,
 * type and race combos and attaches focus-loss listeners. Each listener validates one field and
 * writes into the shared Animal toro and into pending Madres, Padres, Registro and Compra objects,
 * while fechaNacimiento, razaAutogenerada and seleccionarPadreAutogenerado carry results from one
 * check to the next. The birth date must be entered before the mother or father is checked, and a
 * mother found on the farm can fix the father and race and lock both. aceptar picks a save path
 * from esToroIA and esMachoFinca, and limpiarDatos resets the state for the next bull.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.constantes.CodigosRespuestaRaza;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoToro;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Compra;
import com.fennemex.vampp.entidad.Crias;
import com.fennemex.vampp.entidad.Embrion;
import com.fennemex.vampp.entidad.MadreExtranjera;
import com.fennemex.vampp.entidad.Madres;
import com.fennemex.vampp.entidad.Padres;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.Registro;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.entidad.ToroIA;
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
import com.fennemex.vampp.servicio.ServicioGrupoRacial;
import com.fennemex.vampp.servicio.ServicioMadreExtranjera;
import com.fennemex.vampp.servicio.ServicioMadres;
import com.fennemex.vampp.servicio.ServicioPadres;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioRegistro;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.servicio.ServicioToro;
import com.fennemex.vampp.servicio.ServicioToroIA;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VacaUtil;
import com.fennemex.vampp.util.VentanaUtil;

import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.function.Consumer;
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
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

public class IdentificacionToroControlador implements Initializable {

	/**
	 * Injected collaborators. initialize already calls servicioGrupoRacial and util, so injection
	 * has to finish before the FXML loader calls initialize.
	 */
	@Inject
	private ServicioVaca servicioVaca;
	@Inject
	private ServicioToro servicioToro;
	@Inject
	private ServicioToroIA servicioToroIA;
	@Inject
	private ServicioMadreExtranjera servicioMadreExtranjera;
	@Inject
	private ServicioGrupoRacial servicioGrupoRacial;
	@Inject
	private ServicioParto servicioVacaParto;
	@Inject
	private ServicioServicio servicioServicio;
	@Inject
	private ServicioEmbrion servicioEmbrion;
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

	/**
	 * Current origin choice, with id "F" for a farm bull or "S" for bought semen. Set to "F" by
	 * llenarComboOrigenToro and replaced on every change of cboOrigenToro; several listeners and
	 * aceptar read its id.
	 */
	private Seleccion tipoOrigenSeleccionado;
	/**
	 * Current type choice, whose id is "0", "1" or "2" as read by aceptar's switch. Any type other
	 * than "1" makes validarCodigo reject the insemination-style code patterns for farm-origin
	 * bulls.
	 */
	private Seleccion tipoToroSeleccionado;
	private Seleccion toroSeleccionado;
	private List<Seleccion> listaToros;
	/**
	 * The Animal being built or edited. Listeners set its fields one by one, and aceptar saves or
	 * updates it. limpiarDatos and llenarDatosToro replace it with a new instance, so earlier
	 * references to it go stale.
	 */
	private Animal toro;
	/**
	 * Mother link waiting to be saved. It is null while unknown. When a match already exists in
	 * storage, toro.idMadre is set at once and aceptar skips saving this object.
	 */
	private Madres madreMadres;
	/**
	 * Father link with the same lifecycle as madreMadres: an existing record sets toro.idPadre at
	 * once, while a new unsaved instance is saved by aceptar only when toro.idPadre is still null.
	 */
	private Padres padrePadres;
	/**
	 * First two calves of the mother's matching birth, ordered so that cria1 has the lower id.
	 * verificarParto fills them and reads them to decide whether a live male calf exists.
	 */
	private Crias cria1;
	private Crias cria2;
	private Compra compra;
	private Registro registro;
	/**
	 * Lists of mother and father choices that initialize and limpiarDatos reset. razas holds the
	 * farm's racial groups, which validarRaza uses to check each letter code typed into txtRaza.
	 */
	private List<Seleccion> padres;
	private List<Seleccion> madres;
	private List<Seleccion> razas;

	@FXML
	private TextField txtCodigo = new TextField();
	@FXML
	private TextField txtRaza = new TextField();
	@FXML
	private TextField txtNombre = new TextField();
	@FXML
	private TextField txtFechaNacimiento = new TextField();
	@FXML
	private TextField txtFechaCompra = new TextField();
	@FXML
	private TextField txtPadre = new TextField();
	@FXML
	private TextField txtMadre = new TextField();
	@FXML
	private TextField txtRegistro = new TextField();
	@FXML
	private TextField txtNombreRegistro = new TextField();
	@FXML
	private Label lblCompra = new Label();

	@FXML
	private ComboBox cboOrigenToro = new ComboBox();
	@FXML
	private ComboBox cboTipoToro = new ComboBox();
	@FXML
	private ComboBox cboRazas = new ComboBox();

	@FXML
	private ListView<Seleccion> lvListaToros;
	private ObservableList<Seleccion> listToros;

	@FXML
	private Button btnAceptar = new Button();
	@FXML
	private Button btnCancelar = new Button();
	@FXML
	private Button btnBuscar = new Button();

	/**
	 * Parsed birth date of the bull. The mother, father and purchase-date checks all refuse to run
	 * while it is null. llenarDatosToro also sets it from the loaded record.
	 */
	private Date fechaNacimiento;
	private Date fechaCompra;
	/**
	 * Mother and father picked through combos. In validarRaza the father can come from
	 * seleccionarPadreAutogenerado when padreSeleccionadoCombo is null, and validarPadre
	 * overwrites padreSeleccionadoCombo with a lookup by code.
	 */
	private VacaModelo madreSeleccionadaCombo;
	private Animal padreSeleccionadoCombo;
	private String razaAutogenerada; // Calculada con la raza de la madre y el padre seleccionado (cuando se trata de vacas de la finca)
	/**
	 * Last result of vacaUtil.calcularRaza. Its respuesta code decides whether a race is accepted,
	 * and its raza field holds the computed race.
	 */
	private RespuestaRaza razaRespuesta;
	private Seleccion seleccionarPadreAutogenerado; // Cuando se trata de madres seleccionadas de la listas.
	private Parto partoMadreSeleccionada; // Cuando la madre es seleccionada de la lista
	private Boolean esToroIA = false; //Cambia a true cuando se selecciona un toro de la lista de toros de IA 
	private Boolean esMachoFinca = false; // Cambia a true cuando se selecciona un toro nacido en la finca
	/**
	 * True when the animal-list ordering setting equals "2". It is assigned in initialize and not
	 * read again in this class.
	 */
	private Boolean porNombre = false;
	/**
	 * Formats ages with at most one decimal, for example 6.578 becomes "6.6".
	 */
	private DecimalFormat df1 = new DecimalFormat("0.#");

	/**
	 * Runs after the FXML fields are injected. It resets the state, hides the purchase-date
	 * controls for the default origin "F", and fills the combos. The listeners are attached only
	 * after that, because eventoFocusTxtCodigo reads tipoOrigenSeleccionado, which
	 * llenarComboOrigenToro sets.
	 */
	@Override
	public void initialize(URL url, ResourceBundle rb) {
		porNombre =  EntradaDatos.LISTAS_ANIMALES_ORDENAMIENTO.equals("2") ;
		padres = new ArrayList<Seleccion>();
		madres = new ArrayList<Seleccion>();
		razas = servicioGrupoRacial.consultarPorFinca(EntradaDatos.FINCA);
		toro = new Animal();
		madreMadres = null;
		padrePadres = null;
		compra = new Compra();
		registro = new Registro();
		toro.setIdFinca(EntradaDatos.FINCA);
		txtFechaCompra.setVisible(false);
		lblCompra.setVisible(false);
		llenarComboOrigenToro();
		llenarComboTipoToro();
		llenarComboRazas();
		eventoFocusTxtCodigo();
		eventoFocusTxtNombre();
		eventoTextChangeTxtNombre();
		eventoFocusTxtPadre();
		eventoFocusTxtMadre();
		eventoMaskTxtRaza();
		eventoFocusTxtRaza();
		eventoFocusTxtFechaNacimiento();
		eventoFocusTxtFechaCompra();
		eventoListViewToros();
	}

	@PostConstruct
	public void init() {

	}

	/**
	 * Looks for a birth of this mother on fechaNacimiento. It returns true only when there is a
	 * live male calf to identify. It returns false silently when there is no birth or the birth
	 * has no calves. It returns false with a message, and clears txtMadre, when a child born that
	 * day is already registered or when no live male is among the first two calves. For example,
	 * cria1 female and cria2 male and alive gives true, while cria1 male and dead with no cria2
	 * gives the calf-died warning.
	 */
	public boolean verificarParto(VacaModelo madreSeleccionada) {
		partoMadreSeleccionada = servicioVacaParto.obtenerPartoPorFechaPartoIdVaca(fechaNacimiento,
				madreSeleccionada.getIdAnimal());
		if (partoMadreSeleccionada != null) {
			cria1 = null;
			cria2 = null;
			List<Crias> listaCrias = servicioCrias.obtenerPorIdParto(partoMadreSeleccionada.getId());
			if (!listaCrias.isEmpty()) {
				if (listaCrias.size() > 1) {
					// Orders the pair by id so that cria1 is always the earlier-stored calf. A
					// third or later calf is ignored.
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
			// Any animal already registered with this mother and birth date means the calf has
			// been identified before. Its type decides the label: type id 1 is shown as "Hembra"
			// and every other type as "Macho".
			List<Animal> listaHijos = servicioAnimal.obtenerPorMadreFecha(madreSeleccionada.getIdAnimal(),
					madreSeleccionada.getNombre(), fechaNacimiento, null);
			Animal animal = (listaHijos != null && !listaHijos.isEmpty() ? listaHijos.get(0) : null);
			if (animal != null) {
				String tipoAnimal = "";
				if (animal.getIdTipoAnimal().intValue() == 1) {
					tipoAnimal = "Hembra";
				} else {
					tipoAnimal = "Macho";
				}
				modalUtil.mensajeError("La cría ya ha sido identificada (" + tipoAnimal + " " + animal.getCodigo() + ")");
				txtMadre.clear();
				btnCancelar.requestFocus();
				return false;
			}
			// A male first calf that is alive passes straight away. Otherwise the second calf must
			// be a live male: a dead male gives the calf-died warning, and a missing or female
			// second calf gives the sex-mismatch warning.
			if (cria1 != null) {
				if (cria1.getSexo().equals("M")) {
					if (Boolean.TRUE.equals(cria1.getMuerta())) {
						if (cria2 != null) {
							if (cria2.getSexo().equals("M") && Boolean.TRUE.equals(cria2.getMuerta())) {
								modalUtil.mensajeAdvertencia(
										"La hembra especificada como madre tiene un parto en la fecha de nacimiento indicada, sin embargo la cría murió");
								txtMadre.clear();
								btnCancelar.requestFocus();
								return false;
							} else {
								return true;
							}
						} else {
							modalUtil.mensajeAdvertencia(
									"La hembra especificada como madre tiene un parto en la fecha de nacimiento indicada, sin embargo la cría murió");
							txtMadre.clear();
							btnCancelar.requestFocus();
							return false;
						}
					} else {
						return true;
					}
				} else {
					if (cria2 != null) {
						if (cria2.getSexo().equals("M")) {
							if (Boolean.TRUE.equals(cria2.getMuerta())) {
								modalUtil.mensajeAdvertencia(
										"La hembra especificada como madre tiene un parto en la fecha de nacimiento indicada, sin embargo la cría murió");
								txtMadre.clear();
								btnCancelar.requestFocus();
								return false;
							} else {
								return true;
							}
						} else {
							modalUtil.mensajeAdvertencia(
									"La hembra especificada como madre tiene un parto en la fecha de nacimiento indicada, sin embargo el sexo de la cría no concuerda");
							txtMadre.clear();
							btnCancelar.requestFocus();
							return false;
						}
					} else {
						modalUtil.mensajeAdvertencia(
								"La hembra especificada como madre tiene un parto en la fecha de nacimiento indicada, sin embargo el sexo de la cría no concuerda");
						txtMadre.clear();
						btnCancelar.requestFocus();
						return false;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Takes the mother's last service before fechaNacimiento and derives the father and race from
	 * it. An embryo service gives the race and father code stored on the embryo. A bull service
	 * computes the race from both parents' races. It returns true only when a father was found
	 * and, for a bull service, the race is accepted; this also fills razaAutogenerada and
	 * seleccionarPadreAutogenerado, which later lock the race and father fields. Without a
	 * service, only an existing Madres record is linked, and the method returns false.
	 */
	private boolean validarMadre(VacaModelo vacaMadre) {

		Servicio vacaServicio = servicioServicio.obtenerAnterioresVaca(vacaMadre.getIdAnimal(),
				fechaNacimiento);
		if (vacaServicio != null) {
			if (vacaServicio.getIdEmbrion() != null) {
				Embrion embrionMadre = servicioEmbrion.obtenerPorId(vacaServicio.getIdEmbrion());
				razaAutogenerada = embrionMadre.getRaza();
				txtRaza.setText(embrionMadre.getRaza());
				toro.setRaza(embrionMadre.getRaza());
				// Madres is matched on the animal and embryo pair. If no match exists, a new
				// record is prepared for aceptar to save. If a match exists, toro.idMadre is set
				// now, so aceptar will not save a duplicate.
				madreMadres = servicioMadres.obtenerPorIdAnimalEmbrion(vacaMadre.getIdAnimal(), embrionMadre.getId());
				if (madreMadres == null) {
					madreMadres = new Madres();
					madreMadres.setIdFinca(EntradaDatos.FINCA);
					madreMadres.setIdEmbrion(embrionMadre.getId());
					madreMadres.setIdAnimal(vacaMadre.getIdAnimal());
				} else {
					toro.setIdMadre(madreMadres.getId());
				}
				// The embryo stores only the father's code, so the father is resolved among the
				// farm's bulls. When no bull has that code, nothing is locked and the method falls
				// through to return false.
				Animal padreObtenido = servicioToro.obtenerPorCodigo(embrionMadre.getPadre(), EntradaDatos.FINCA);
				if (padreObtenido != null) {
					padrePadres = servicioPadres
							.obtenerPorIdAnimalEmbrion(padreObtenido.getId(), embrionMadre.getId());
					txtPadre.setText(padreObtenido.getCodigo());
					if (padrePadres == null) {
						padrePadres = new Padres();
						padrePadres.setIdEmbrion(embrionMadre.getId());
						padrePadres.setIdAnimal(padreObtenido.getId());
					} else {
						toro.setIdPadre(padrePadres.getId());
					}
					seleccionarPadreAutogenerado = new Seleccion(padreObtenido.getId(), padreObtenido.getCodigo());
					return true;
				}
			} else {
				Animal padreObtenido = servicioAnimal.obtenerPorId(vacaServicio.getIdToro());
				if (padreObtenido != null) {
					Animal madre = servicioAnimal.obtenerPorId(vacaMadre.getIdAnimal());
					// The current race text is passed as the third argument. Only a RAZA_CORRECTA
					// answer fixes the race and father; any other answer shows its description and
					// leaves the fields as typed.
					razaRespuesta = vacaUtil.calcularRaza(madre.getRaza(), padreObtenido.getRaza(),
							txtRaza.getText());
					txtPadre.setText(padreObtenido.getCodigo());
					if (razaRespuesta.respuesta.getCodigo().equals(CodigosRespuestaRaza.RAZA_CORRECTA.getCodigo())){
						razaAutogenerada = razaRespuesta.raza;
						txtRaza.setText(razaRespuesta.raza);
						seleccionarPadreAutogenerado = new Seleccion(padreObtenido.getId(), padreObtenido.getCodigo());
						toro.setRaza(razaRespuesta.raza);
						padrePadres = servicioPadres.obtenerPorIdAnimal(padreObtenido.getId());
						if (padrePadres != null) {
							toro.setIdPadre(padrePadres.getId());
						} else {
							padrePadres = new Padres();
							padrePadres.setIdAnimal(padreObtenido.getId());
						}
						madreMadres = servicioMadres.obtenerPorIdAnimal(madre.getId());
						if (madreMadres != null) {
							toro.setIdMadre(madreMadres.getId());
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
		} else {
			// Without a prior service, madreMadres becomes whatever record exists for this animal,
			// possibly null. In the null case eventoFocusTxtMadre then builds a Madres that holds
			// only the typed code.
			Madres madre = new Madres();
			madre.setIdFinca(EntradaDatos.FINCA);			
			madre = servicioMadres.obtenerPorIdAnimal(vacaMadre.getIdAnimal());
			if (madre != null) {
				toro.setIdMadre(madre.getId());
			}
			madreMadres = madre;
			return false;
		}
		return false;
	}

	/**
	 * Validates the race text in three stages. First, every letter group must be a race of this
	 * farm. Second, a locked race cannot be changed. Third, the text must agree with the parents'
	 * races according to vacaUtil.calcularRaza. Only RAZA_CORRECTA or PORC_PADREMADRE_CORRECTO
	 * pass; a null respuesta returns false with no message.
	 */
	private boolean validarRaza() {
		Animal padreSeleccionado = null;
		Animal madreSeleccionada = null;
		String razaPadre = null;
		String razaMadre = null;
		List<String> razasErroneas = vacaUtil.dividirRazasLetras(razas, txtRaza.getText().trim().toUpperCase());
		if (razasErroneas.isEmpty() == false) {
			// A blank first entry uses the MENSAJE_ERROR_RAZA template, and any other entry names
			// the unknown race directly. Either way the race field is emptied.
			if (razasErroneas.get(0).trim().isEmpty()) {
				// Message templates contain one "~" marker. The text is split there and the
				// offending value is placed between the two halves, so "A~B" with value X reads
				// "AXB".
				String[] msg = CodigosRespuestaRaza.MENSAJE_ERROR_RAZA.getCodigoDescripcion().split("~");
				String mensaje = msg[0] + razasErroneas.get(0) + msg[1];
				modalUtil.mensajeError(mensaje);
				txtRaza.clear();
				
			} else {
				modalUtil.mensajeError("La raza " + razasErroneas.get(0) + " no existe en su finca.");
				txtRaza.clear();				
			}
			return false;
		}
		// razaAutogenerada holds the race derived from known parents. An empty value, as left by
		// limpiarDatos, disables this lock the same way null does. A blank field is not treated as
		// a change.
		if (razaAutogenerada != null && razaAutogenerada.isEmpty() == false) {
			if (txtRaza.getText().trim().equals(razaAutogenerada) == false && txtRaza.getText().isEmpty() == false) {
				txtRaza.setText(razaAutogenerada);
				modalUtil.mensajeError(
						"No se permite cambiar la raza cuando la madre y el padre son conocidos. Para modificar la raza debe cambiar los padres.");
				return false;
			}
		}
		Integer idToroPadre = padreSeleccionadoCombo == null ? null : padreSeleccionadoCombo.getId();
		Integer idVacaMadre = madreSeleccionadaCombo == null ? null : madreSeleccionadaCombo.getIdAnimal();
		// When no father was picked by combo but the mother's service fixed one, that bull is
		// loaded so its race takes part in the check.
		if (idToroPadre == null && seleccionarPadreAutogenerado != null) {
			padreSeleccionadoCombo = servicioAnimal.obtenerPorId((Integer) seleccionarPadreAutogenerado.getId());
			idToroPadre = padreSeleccionadoCombo.getId();
		}
		if (idToroPadre != null) {
			padreSeleccionado = servicioAnimal.obtenerPorId(idToroPadre);
			padreSeleccionado = servicioAnimal.obtenerPorId(idToroPadre);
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
		razaRespuesta = vacaUtil.calcularRaza(razaMadre, razaPadre, txtRaza.getText().toUpperCase());
		if (razaRespuesta.respuesta != null) {
			if (razaRespuesta.respuesta.getCodigo().equals(CodigosRespuestaRaza.RAZA_CORRECTA.getCodigo())
					|| razaRespuesta.respuesta.getCodigo()
					.equals(CodigosRespuestaRaza.PORC_PADREMADRE_CORRECTO.getCodigo())) {
				return true;
			} else {					
				String[] msg = razaRespuesta.respuesta.getCodigoDescripcion().split("~");
				// The failure message names the father's race when it is known, and the mother's
				// race otherwise. Both can be null when neither parent was resolved.
				String mensaje = msg[0] + (razaPadre != null ? razaPadre : razaMadre) + msg[1];
				modalUtil.mensajeError(mensaje);
				txtRaza.setText("");
				return false;				
			}
		}		
		return false;
	}

	/**
	 * Rejects a code already used by a farm bull and clears the field. Codes shaped like
	 * "12AB345", "CR7" or "IA10" are refused when the origin is "F" and the type id is not "1".
	 * Every other code is stored on toro, and the method returns true.
	 */
	public Boolean validarCodigo() {
		String codigo = txtCodigo.getText().trim();
		Animal toroBuscado = servicioToro.obtenerPorCodigo(codigo, EntradaDatos.FINCA);
		if (toroBuscado != null) {
			modalUtil.mensajeError("El código ya está en uso para un toro. Si desea modificar el toro diríjase al menú de modificación.");
			txtCodigo.clear();
			return false;
		} else {
			if (codigo.matches("[0-9]{1,3}[A-Z]{1,3}[0-9]{1,5}") || codigo.matches("CR[0-9]{1,}")
					|| codigo.matches("IA[0-9]{1,}")) {
				if (tipoOrigenSeleccionado.getId().equals("F") && !tipoToroSeleccionado.getId().equals("1")) {
					modalUtil.mensajeError("Un toro con ese codigo sería de inseminación artificial. Cambie el tipo de toro o el código.");
					return false;
				} else {
					toro.setCodigo(txtCodigo.getText());
					return true;
				}
			}
			toro.setCodigo(txtCodigo.getText());
			return true;
		}
	}

	/**
	 * Requires at least one digit anywhere in the code: "A1" passes and "AB" fails.
	 */
	public boolean validarExisteNumero() {
		if (!txtCodigo.getText().matches(".*\\d+.*")) {
			modalUtil.mensajeError("El campo debe contener al menos un número.");
			txtCodigo.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * Checks each single character with util.contieneCaracter and reports once after scanning all
	 * of them. An empty string passes.
	 */
	public boolean validarCaracteresCodigo(String texto) {
		boolean valido = true;
		for (int i = 0; i < texto.length(); i++) {
			String caracter = texto.substring(i, i + 1);
			if (!util.contieneCaracter(caracter)) {
				valido = false;
			}
		}
		if (!valido) {
			modalUtil.mensajeError(
					"El campo no debe contener caracteres especiales o signos de puntuación. Utilice letras o números.");
			txtCodigo.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * Name uniqueness is checked among the farm's bulls. On a clash the name field is cleared and
	 * refocused.
	 */
	public boolean validarNombre(String nombre) {
		Boolean ob = servicioToro.existeNombre(nombre, EntradaDatos.FINCA);
		if (ob) {
			modalUtil.mensajeAdvertencia("El nombre " + nombre + " ya está en uso para otro toro.");
			txtNombre.clear();
			txtNombre.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * Requires at least one ASCII letter: "7A" passes and "123" fails.
	 */
	public boolean validarExisteLetra(TextField txf) {
		if (!txf.getText().matches(".*[a-zA-Z].*")) {
			modalUtil.mensajeError("El campo debe contener al menos una letra.");
			txf.requestFocus();
			return false;
		}
		return true;
	}
	
	/**
	 * Runs when the code field loses focus with text in it. After the format and uniqueness
	 * checks, origin "S" looks the code up among insemination bulls: a hit loads that record, and
	 * a miss re-enables the fields for manual entry. Origin "F" instead looks for a live male of
	 * the farm with that code and loads it if it is old enough. limpiarDatos keeps txtCodigo, so
	 * the typed code survives the reset.
	 */
	public void eventoFocusTxtCodigo() {
		txtCodigo.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue,
					Boolean focusValor) {
				if (!focusValor) {
					if ((!txtCodigo.getText().isEmpty() || !txtCodigo.getText().equals(""))) {
						// Fields are set from the esToroIA value held before this lookup. The
						// branches below enable or disable them again according to the result.
						desabilitarCampos(esToroIA);
						if (validarCaracteresCodigo(txtCodigo.getText())) {
							if (validarCodigo()) {
								if (tipoOrigenSeleccionado.getId().toString().equals("S")) {
									// Si compró el semen del toro entonces se busca en la tabla toros_ia
									ToroIA toroIaBuscado = servicioToroIA.obtenerPorCodigo(txtCodigo.getText());
									limpiarDatos();
									if (toroIaBuscado != null) {
										// Si el toro se encuentra en la tabla toros_ia
										esToroIA = true;
										llenarDatosToro(toroIaBuscado.getId());
									} else {
										desabilitarCampos(false);
									}
								} else {
									//Si no compró el semen, el toro lo tomó de los toros de la misma finca
									Animal toroFinca = servicioToro.obtenerPorCodigo(txtCodigo.getText(),
											EntradaDatos.FINCA);
									if (toroFinca != null) {
										modalUtil.mensajeAdvertencia(
												"Este código de toro ya está siendo utilizado. Si desea modificarlo vaya al menú de modificación!");
										txtCodigo.clear();
									} else {
										Animal machoFinca = servicioAnimal.obtenerPorCodigoSinSalida(txtCodigo.getText(),
										EntradaDatos.ANIMAL_MACHO);
										if (machoFinca != null) {
											// Age is taken in days up to EntradaDatos.VALOR_FECHA
											// and shown in months at 30.4 days per month. For
											// example, 200 days gives 6.578, which df1 shows as
											// "6.6".
											if (Util.obtenerDiferenciaDeDiasEntreFechas(machoFinca.getNacimiento(), EntradaDatos.VALOR_FECHA) < 
												EntradaDatos.EDAD_MINIMA_TORO_REPRODUCTOR){
												Long diasEdad = Util.obtenerDiferenciaDeDiasEntreFechas(machoFinca.getNacimiento(), EntradaDatos.VALOR_FECHA);
												Double edadMeses = diasEdad / 30.4;
												modalUtil.mensajeError(
														"El toro aun es demasiado joven (" + df1.format(edadMeses) + " meses) para utilizarlo como reproductor.");
												txtCodigo.clear();
											} else { 
												// esToroIA is false here, so llenarDatosToro takes
												// its farm branch and sets esMachoFinca, and aceptar
												// will then update this animal instead of inserting
												// a new one.
												esToroIA = false;
												llenarDatosToro(machoFinca.getId());
											}																						
										}
									}
								}
							} else {
								txtCodigo.clear();
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Validates the upper-cased name on focus loss. The check is skipped when focus has moved to
	 * btnCancelar, so cancelling does not raise a duplicate-name warning first. A null focus owner
	 * also skips it.
	 */
	public void eventoFocusTxtNombre() {
		txtNombre.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue,
					Boolean focusValor) {
				if (!focusValor) {
					if ((!txtNombre.getText().isEmpty() || !txtNombre.getText().equals(""))) {
						String nombre = txtNombre.getText().toUpperCase();
						Node nodoFocus = txtNombre.getScene().getFocusOwner();
						if (nodoFocus != null) {
							if (nodoFocus.getId().equals("btnCancelar") == false) {
								if (validarExisteLetra(txtNombre)) {
									if (validarNombre(nombre)) {
										toro.setNombre(nombre);
									}
								}
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Forces upper case on every edit. The nested setText fires this listener once more, but the
	 * value is already upper case then and unchanged, so the loop ends.
	 */
	public void eventoTextChangeTxtNombre() {
		txtNombre.textProperty().addListener(new ChangeListener() {
			@Override
			public void changed(ObservableValue o, Object oldVal, Object newVal) {
				if (newVal != null) {
					txtNombre.setText(newVal.toString().toUpperCase());
				}
			}
		});
	}

	/**
	 * On focus loss with text, the mother is resolved only once a birth date exists. The else
	 * branch runs both when the field is left empty and whenever it gains focus, so entering the
	 * field drops the current mother link until the field is left again.
	 */
	public void eventoFocusTxtMadre() {
		txtMadre.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue,
					Boolean focusValor) {
				if (!focusValor && (!txtMadre.getText().isEmpty() || !txtMadre.getText().equals(""))) {
					if (fechaNacimiento == null) {
						modalUtil.mensajeError("Debe digitar la fecha de nacimiento primero.");
						txtMadre.setText("");
						btnCancelar.requestFocus();
						return;
					}
					String madreIngresada = txtMadre.getText();
					validarCodigoMadre(madreIngresada);
					// When validarCodigoMadre built no Madres, one that holds only the typed code
					// is prepared, which is what aceptar saves when toro has no mother id.
					if (madreMadres == null) {
						madreMadres = new Madres();
						madreMadres.setIdFinca(EntradaDatos.FINCA);
						madreMadres.setCodigo(madreIngresada);
					}
				} else {
					madreMadres = null;
					toro.setIdMadre(null);
				}
			}
		});
	}
	
	/**
	 * Each change is filtered so that only whitespace, ASCII letters, digits and '^' remain; for
	 * example "F1/2-" becomes "F12". Writing the same text back does not fire the listener again.
	 */
	public void eventoMaskTxtRaza() {
		txtRaza.textProperty()
				.addListener((ChangeListener<String>) (observable, anteriorValor, nuevoValor) -> {
					if (nuevoValor.matches("\\sa-zA-Z\\d*") == false) {
						txtRaza.setText(nuevoValor.replaceAll("[^\\sa-zA-Z^\\d]", ""));
					}
				});
	}

	/**
	 * The race is stored on toro only after validarRaza passes. On failure, validarRaza has
	 * already reset or cleared the field.
	 */
	public void eventoFocusTxtRaza() {
		txtRaza.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue,
					Boolean focusValor) {
				if (!focusValor) {
					if (validarRaza()) {
						toro.setRaza(txtRaza.getText().trim().toUpperCase());						
					}
				}
			}
		});
	}

	/**
	 * An empty field is only filled with the current-date text; fechaNacimiento is not set by that
	 * step. A parsable date must also pass compararFecha's age check before it is stored on toro
	 * and the mothers list is reloaded for that date. Otherwise fechaNacimiento takes the map's
	 * key 0 entry and the text is cleared.
	 */
	public void eventoFocusTxtFechaNacimiento() {
		txtFechaNacimiento.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue,
					Boolean focusValor) {
				if (!focusValor) {
					Date fechaActual = EntradaDatos.VALOR_FECHA;
					if (txtFechaNacimiento.getText().isEmpty()) {
						txtFechaNacimiento.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaActual));
					} else {
						// util.validarFecha reports success by putting the parsed date under key
						// 1.
						Map<Integer, Date> mapFecha = util.validarFecha(txtFechaNacimiento.getText());
						if (mapFecha.containsKey(1)) {
							if (compararFecha(mapFecha.get(1))) {
								madres = servicioVaca.consultarMadresPorFincaFecha(1, mapFecha.get(1));
								txtFechaNacimiento.setText(
										new SimpleDateFormat("dd/MM/yyyy").format((Date) mapFecha.get(1)));
								fechaNacimiento = mapFecha.get(1);
								toro.setNacimiento(mapFecha.get(1));
							} else {
								fechaNacimiento = (Date) mapFecha.get(0);
								txtFechaNacimiento.clear();
							}
						} else {
							fechaNacimiento = (Date) mapFecha.get(0);
							txtFechaNacimiento.clear();
						}
					}
				}
			}
		});
	}

	/**
	 * The purchase date is checked only when a birth date exists, and it must fall strictly after
	 * it. For example, a birth on 01/01/2020 with a purchase on 01/01/2020 is rejected. An empty
	 * field leaves fechaCompra unchanged.
	 */
	public void eventoFocusTxtFechaCompra() {
		txtFechaCompra.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue,
					Boolean focusValor) {
				if (!focusValor) {
					Date fechaActual = EntradaDatos.VALOR_FECHA;
					if (!txtFechaCompra.getText().isEmpty()) {
						if (fechaNacimiento != null) {
							Map<Integer, Date> mapFecha = util.validarFecha(txtFechaCompra.getText());
							if (mapFecha.containsKey(1)) {
								if (Util.compararFechas(mapFecha.get(1), fechaNacimiento) > 0) {
									txtFechaCompra.setText(
											new SimpleDateFormat("dd/MM/yyyy").format((Date) mapFecha.get(1)));
									fechaCompra = mapFecha.get(1);
								} else {
									modalUtil.mensajeError("La fecha de compra debe ser posterior a la fecha de nacimiento.");
									fechaCompra = (Date) mapFecha.get(0);
									txtFechaCompra.clear();
								}
							} else {
								fechaCompra = null;
								txtFechaCompra.clear();
							}
						} else {
							modalUtil.mensajeError("Antes de registrar la fecha de compra debe indicar la fecha de nacimiento.");
							fechaCompra = null;
							txtFechaCompra.clear();
						}
					}
				}
			}
		});
	}

	/**
	 * On focus loss with text and a birth date, a father code accepted by validarPadre is linked.
	 * If validarPadre did not prepare a Padres, an existing one is looked up by code, and failing
	 * that a new one holding just the code is prepared for aceptar. Gaining focus, like leaving
	 * the field empty, clears the link.
	 */
	public void eventoFocusTxtPadre() {
		txtPadre.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue,
					Boolean focusValor) {
				if (!focusValor && (!txtPadre.getText().isEmpty() || !txtPadre.getText().equals(""))) {
					if (txtPadre.getText() != null) {
						if (fechaNacimiento == null) {
							modalUtil.mensajeError("Debe digitar la fecha de nacimiento primero.");
							btnCancelar.requestFocus();
						} else {
							if (validarPadre(txtPadre.getText())) {
								if (padrePadres == null) {
									padrePadres = servicioPadres.obtenerPorCodigo(txtPadre.getText());
								}
								if (padrePadres != null) {
									toro.setIdPadre(padrePadres.getId());
								} else {
									padrePadres = new Padres();
									padrePadres.setCodigo(txtPadre.getText());
								}
							}
						}
					} else if (txtPadre.getText().isEmpty()) {
						toro.setIdPadre(null);
					}
				} else {
					padrePadres = null;
					toro.setIdPadre(null);
				}
			}
		});
	}

	/**
	 * Returns false when the mother's service fixed a different father, restoring that code, or
	 * when the farm bull was born after the calf; a same-day birth passes. A code not found among
	 * the farm's bulls still returns true, leaving the caller to store it as plain text. For a
	 * found bull, the race is recomputed, but the race field is rewritten only when the mother's
	 * race is known.
	 */
	private Boolean validarPadre(String padreSeleccionado) {
		//Si la madre es seleccionada de la finca no se permite cambiar el padre.
		if (razaAutogenerada != null && seleccionarPadreAutogenerado != null) {
			if (padreSeleccionado.equals(seleccionarPadreAutogenerado.getDescripcion()) == false) {
				modalUtil.mensajeAdvertencia(
						"La madre digitada es una hembra de la finca. No se permite cambiar el padre a menos que se modifique la madre.");
				txtPadre.setText(seleccionarPadreAutogenerado.getDescripcion());
				return false;
			}
		}
		padreSeleccionadoCombo = servicioToro.obtenerPorCodigo(padreSeleccionado, EntradaDatos.FINCA);
		// Si el padre está registrado en la finca entonces se obtiene la madre
		if (padreSeleccionadoCombo != null) {
			if (fechaNacimiento.before(padreSeleccionadoCombo.getNacimiento())) { 
				modalUtil.mensajeAdvertencia("La fecha de nacimiento del toro debe ser posterior al nacimiento del padre.");
				return false;
			}
			Animal madreSeleccionada = null;
			String razaPadre = null;
			String razaMadre = null;
			Integer idVacaMadre = madreSeleccionadaCombo == null ? null : madreSeleccionadaCombo.getIdAnimal();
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
			razaRespuesta = vacaUtil.calcularRaza(razaMadre, razaPadre, null);
			if (razaRespuesta.raza != null) {
				//No todas las madres de esta clase ("Madres") estan registradas en la finca, 
				//por tanto en ese caso la raza no cambia, se deja como la escribe el usuario 
				if (razaMadre != null) {
					txtRaza.setText(razaRespuesta.raza);
				}
				// A Padres prepared earlier, for example by validarMadre, is kept. Only a missing
				// one is looked up by animal or created new.
				if (padrePadres == null) {
					padrePadres = servicioPadres.obtenerPorIdAnimal(padreSeleccionadoCombo.getId());
					if (padrePadres != null) {
						toro.setIdPadre(padrePadres.getId());
					} else {
						padrePadres = new Padres();
						padrePadres.setIdAnimal(padreSeleccionadoCombo.getId());
					}
				}
				toro.setRaza(razaRespuesta.raza);
			}
		}
		return true;

	}

	/**
	 * Appends the chosen race id to the race text, so picking id "C" while the field holds "AB"
	 * gives "ABC". The combined text is checked later by validarRaza.
	 */
	@FXML
	public void validarRaza(ActionEvent event) {
		ComboBox<Seleccion> comboRazaTemp = (ComboBox<Seleccion>) event.getSource();
		Seleccion razaSeleccionada = (Seleccion) comboRazaTemp.getSelectionModel().getSelectedItem();
		txtRaza.setText(txtRaza.getText() + razaSeleccionada.getId());
	}

	/**
	 * Resolves every farm cow with the typed code, in list order. A cow that has a matching live
	 * male calf also goes through validarMadre, which can fix the father and race. Any cow can
	 * still be linked through validarMadreHijo. Because madreMadres is shared, the first cow that
	 * fills it stops later iterations from linking another, except through validarMadre, which
	 * assigns it unconditionally.
	 */
	private void validarCodigoMadre(String codigoMadre) {
		razaAutogenerada = null;
		seleccionarPadreAutogenerado = null;
		if (fechaNacimiento == null) {
			modalUtil.mensajeError("Debe digitar la fecha de nacimiento primero.");
			txtMadre.setText("");
			btnCancelar.requestFocus();
			return;
		}	
		if (codigoMadre != null) {
			List<VacaModelo> madresCodigo = servicioVaca.obtenerPorCodigo(codigoMadre, EntradaDatos.FINCA);
			if (madresCodigo != null) {
				madresCodigo.forEach(madre -> {
					if (verificarParto(madre)) {
						if (validarMadre(madre)) {
							if (validarMadreHijo(madre.getIdAnimal())) {
								if (madreMadres == null) {
									madreMadres = servicioMadres.obtenerPorIdAnimal(madre.getIdAnimal());
									if (madreMadres != null) {
										toro.setIdMadre(madreMadres.getId());
									}
								}
							}
						}
					} else {
						if (madre != null) {
							if (validarMadreHijo(madre.getIdAnimal())) {
								if (madreMadres == null) {
									madreMadres = servicioMadres.obtenerPorIdAnimal(madre.getIdAnimal());
									if (madreMadres != null) {
										toro.setIdMadre(madreMadres.getId());
									}
								}
							}
						}
					}
				});
			}
		}
	}

	/**
	 * Fails when the calf was born after the mother left the farm. Otherwise it succeeds only if
	 * one of her recorded births has exactly fechaNacimiento. The error message lists the other
	 * birth dates. A cow with no recorded births returns false without a message.
	 */
	public boolean validarMadreHijo(Integer idMadre) {
		VacaModelo madreSeleccionada = servicioVaca.obtenerVacaAnimalPorId(idMadre);
		boolean existeParto = false;
		String partos = "";
		Date fechaSalida = madreSeleccionada.getFechaSalida();
		if (fechaSalida != null) {
			if (fechaNacimiento.after(fechaSalida)) {
				return false;
			}
		}
		List<Parto> partosVaca = servicioVacaParto.consultarPartosPorIdVaca(idMadre);
		if (!partosVaca.isEmpty()) {
			for (Parto parto : partosVaca) {
				if (parto.getFecha().compareTo(fechaNacimiento) == 0) {
					existeParto = true;
				} else {
					partos += parto.getFecha() + ", ";
				}
			}
			if (existeParto == false) {
				modalUtil.mensajeError(
						"La fecha de nacimiento no concuerda con ninguno de los partos registrados de ésta madre. Partos registrados: "
								+ partos);
			}
		}
		return existeParto;
	}	

	/**
	 * Offers the two origins and preselects "F", which matches the hidden purchase-date controls
	 * set in initialize.
	 */
	public void llenarComboOrigenToro() {
		List<Seleccion> listaOrigen = new ArrayList<Seleccion>();
		listaOrigen.add(new Seleccion("F", "De la finca"));
		listaOrigen.add(new Seleccion("S", "Semen comprado"));
		this.cboOrigenToro = util.cargarDatos(this.cboOrigenToro, listaOrigen);
		tipoOrigenSeleccionado = (Seleccion) listaOrigen.get(0);
		cboOrigenToro.getSelectionModel().select(tipoOrigenSeleccionado);
	}

	/**
	 * One entry per TipoToro constant, in declaration order. The first one is preselected when any
	 * exist.
	 */
	public void llenarComboTipoToro() {
		List<Seleccion> listaTipos = new ArrayList<Seleccion>();
		for (TipoToro c : TipoToro.values()) {
			listaTipos.add(new Seleccion(c.getId(), c.getDescripcion()));
		}
		this.cboTipoToro = util.cargarDatos(this.cboTipoToro, listaTipos);
		if (!listaTipos.isEmpty()) {
			tipoToroSeleccionado = (Seleccion) listaTipos.get(0);
			cboTipoToro.getSelectionModel().select(tipoToroSeleccionado);
		}
	}

	public void llenarComboRazas() {
		List<Seleccion> listaRazas = servicioGrupoRacial.consultarPorFinca(EntradaDatos.FINCA);
		this.cboRazas = util.cargarDatos(this.cboRazas, listaRazas);
	}

	/**
	 * Closes the window that owns the button that fired the event.
	 */
	@FXML
	public void exitApplication(ActionEvent event) {
		Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
		event.consume();
		actualStage.close();
	}

	/**
	 * Age bands in days up to EntradaDatos.VALOR_FECHA: under 274 is refused; from 274 to 364
	 * needs the user's confirmation; 365 or more passes. For example, a bull born 300 days earlier
	 * passes only if the dialog is answered with an OK_DONE button.
	 */
	public boolean compararFecha(Date fechaNacimiento) {
		Date fechaActual = EntradaDatos.VALOR_FECHA;
		if (Util.obtenerDiferenciaDeDiasEntreFechas(fechaNacimiento, fechaActual) < 274L) {
			modalUtil.mensajeError("El toro es demasiado joven para utilizarlo como reproductor (<9 meses de edad).");
			return false;
		}
		if (Util.obtenerDiferenciaDeDiasEntreFechas(fechaNacimiento, fechaActual) < 365L) {
			Optional<ButtonType> respConfirmacion = modalUtil.mensajeConfirmacion(
					"El toro aún es muy joven para utilizarlo como reproductor. Está seguro de la fecha de nacimiento?");
			return respConfirmacion.get().getButtonData() == ButtonBar.ButtonData.OK_DONE;
		}
		return true;
	}

	/**
	 * Opens the purchase dialog prefilled from this.compra. The consumer writes the dialog's date,
	 * price and comment back into the same Compra. The birth date is passed along with it.
	 */
	public void mostrarDatosCompra() {
		try {
			Consumer<DatosCompraModelo> datosCompra = registro -> {
				this.compra.setFecha(registro.fechaCompra);
				this.compra.setPrecio(registro.precioHembraCompra);
				this.compra.setComentario(registro.comentarioCompra);
			};
			DatosCompraModelo registroCompra = new DatosCompraModelo();
			registroCompra.setFechaNacimiento(fechaNacimiento);
			registroCompra.setFechaCompra(this.compra.getFecha());
			registroCompra.setComentarioCompra(this.compra.getComentario());
			registroCompra.setPrecioHembraCompra(this.compra.getPrecio());
			Map<String, Object> parametros = new HashMap<>();
			parametros.put("datosCompra", registroCompra);
			parametros.put("consumer", datosCompra);
			ventanaUtil.mostrar("Datos de Compra", DatosCompraControlador.class, parametros);
		} catch (Exception ex) {
			ex.printStackTrace();
			modalUtil.mensajeError("Ocurrio un error al mostrar Datos de Compra", ex);
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
					new HashMap<String, Object>() {
						{
							put("EXCEPCION", ex);
							put("VARIABLES", variables);
						}
					});
		}
	}

	/**
	 * Same dialog pattern for registry data. The tattoo is written to toro, while the other values
	 * go to this.registro, which aceptar saves when it has a number.
	 */
	@FXML
	public void mostrarDatosRegistro(ActionEvent event) {
		try {
			Consumer<DatosRegistroModelo> datosRegistro = registro -> {
				this.registro.setNumero(registro.numRegistro);
				this.registro.setNombre(registro.nombre);
				this.registro.setInscripcion(registro.fechaInscripcion);
				this.toro.setTatuaje(registro.tatuaje);
				this.registro.setEncaste(registro.encaste);
				this.registro.setCriador(registro.codCriador);
				this.registro.setPropietario(registro.codPrimerPropietario);
			};
			DatosRegistroModelo registroModelo = new DatosRegistroModelo();
			registroModelo.setRaza(txtRaza.getText().trim().toUpperCase());
			registroModelo.setFechaNacimiento(fechaNacimiento);
			registroModelo.setEncaste(this.registro.getEncaste());
			registroModelo.setFechaInscripcion(this.registro.getInscripcion());
			registroModelo.setNombre(this.registro.getNombre());
			registroModelo.setNumRegistro(this.registro.getNumero());
			registroModelo.setTatuaje(this.toro.getTatuaje());
			Map<String, Object> parametros = new HashMap<>();
			parametros.put("datosRegistro", registroModelo);
			parametros.put("consumer", datosRegistro);
			ventanaUtil.mostrar("Datos de registro", DatosRegistroControlador.class, parametros);
		} catch (Exception ex) {
			ex.printStackTrace();
			modalUtil.mensajeError("Ocurrió al mostrar Datos de Registro", ex);
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
					new HashMap<String, Object>() {
						{
							put("EXCEPCION", ex);
							put("VARIABLES", variables);
						}
					});
		}
	}

	/**
	 * Stops at the first missing required field, in the order code, name, birth date, race, then
	 * purchase date for origin "S". It sets the common fields and the type, then chooses one of
	 * three paths: an insemination bull is inserted with its parents, purchase and registry; a
	 * farm male is only updated; any other bull is inserted with its pending links and matched to
	 * a calf. Only NumberFormatException is caught here, so other exceptions leave the method.
	 */
	public void aceptar() {
		try {
			if (txtCodigo.getText().isEmpty()) {
				modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar el animal no están "
						+ "completos. Por favor complete la información de: [número o código de animal].");
				return;
			}
			if (txtNombre.getText().isEmpty()) {
				modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar el animal no están "
						+ "completos. Por favor complete la información de: [nombre].");
				return;
			}
			if (txtFechaNacimiento.getText().isEmpty()) {
				modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar el animal no están "
						+ "completos. Por favor complete la información de: [fecha de nacimiento].");
				return;
			}
			if (txtRaza.getText().isEmpty()) {
				modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar el animal no están "
						+ "completos. Por favor complete la información de: [raza].");
				return;
			}
			if (txtFechaCompra.getText().isEmpty() && tipoOrigenSeleccionado.getId().toString().equals("S")) {
				modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar el animal no están "
						+ "completos. Por favor complete la información de: [fecha de compra].");
				return;
			}
			this.toro.setIdFinca(EntradaDatos.FINCA);
			this.toro.setCodigo(txtCodigo.getText());
			this.toro.setRazaGrande(vacaUtil.esRazaGrande(this.toro.getRaza()));
			if (!esToroIA) {
				// Type id mapping: "0" gives animal type 2 with ia 0, "1" gives type 3 with ia 1,
				// and "2" gives type 2 with ia 2. Insemination bulls skip this mapping and always
				// get type 3 with ia 1.
				switch ((String) tipoToroSeleccionado.getId().toString()) {
					case "0":
						this.toro.setIdTipoAnimal(2);
						this.toro.setIa(0);
						break;
					case "1":
						this.toro.setIdTipoAnimal(3);
						this.toro.setIa(1);
						break;
					case "2":
						this.toro.setIdTipoAnimal(2);
						this.toro.setIa(2);
						break;
				}
			}
			if (esToroIA) {
				// Toro de inseminación artificial: se registran padre, madre, compra y registro
				this.toro.setIdTipoAnimal(3);
				this.toro.setIa(1);
				// For insemination bulls, parents are resolved from the text fields by code, not
				// from the pending links. An unknown code is saved as a new record, and its
				// returned id is used.
				if (txtPadre.getText() != null && !txtPadre.getText().isEmpty()) {
					String codigoPadre = txtPadre.getText();
					Padres padre = servicioPadres.obtenerPorCodigo(codigoPadre);
					if (padre != null) {
						this.toro.setIdPadre(padre.getId());
					} else {
						padre = new Padres();
						padre.setCodigo(codigoPadre);
						padre.setIdFinca(EntradaDatos.FINCA);
						padre = servicioPadres.guardar(padre);
						this.toro.setIdPadre(padre.getId());
					}
				}
				if (txtMadre.getText() != null && !txtMadre.getText().isEmpty()) {
					String codigoMadre = txtMadre.getText();
					Madres madre = servicioMadres.obtenerPorCodigo(codigoMadre, EntradaDatos.FINCA);
					if (madre != null) {
						this.toro.setIdMadre(madre.getId());
					} else {
						madre = new Madres();
						madre.setCodigo(codigoMadre);
						madre.setIdFinca(EntradaDatos.FINCA);
						madre = servicioMadres.guardar(madre);
						this.toro.setIdMadre(madre.getId());
					}
				}
				// A purchase record is always created from fechaCompra. Values entered through
				// mostrarDatosCompra are replaced on this path.
				this.compra = new Compra();
				this.compra.setFecha(fechaCompra);
				this.compra = servicioCompra.guardar(compra);
				this.toro.setIdCompra(compra.getId());
				if (txtRegistro.getText().isEmpty() == false) {
					this.registro = new Registro();
					this.registro.setNumero(txtRegistro.getText());
					this.registro.setNombre(txtNombreRegistro.getText());
					this.registro = servicioRegistro.guardar(registro);
					this.toro.setIdRegistro(registro.getId());
				}
				servicioAnimal.guardar(this.toro);
				modalUtil.mensajeAdvertencia("Se guardó el registro correctamente");
				limpiarDatos();
				txtCodigo.clear();
				lvListaToros.setItems(null);
			} else {
				//Si es un toro propio de la finca sólo debe actualizarse el registro
				if (esMachoFinca) {
					servicioAnimal.actualizar(toro);
				} else {
					// A pending Madres is saved only when no id is linked yet and it holds an
					// animal, an embryo or a code. The id is then read back from the same object,
					// and the father link follows the same rule.
					if (toro.getIdMadre() == null && madreMadres != null) {
						if (madreMadres.getIdAnimal() != null || madreMadres.getIdEmbrion() != null || madreMadres.getCodigo() != null) {
							servicioMadres.guardar(madreMadres);
							toro.setIdMadre(madreMadres.getId());
						}
					}
					if (toro.getIdPadre() == null && padrePadres != null) {
						if (padrePadres.getIdAnimal() != null || padrePadres.getIdEmbrion() != null || padrePadres.getCodigo() != null) {
							servicioPadres.guardar(padrePadres);
							toro.setIdPadre(padrePadres.getId());
						}						
					}
					if (registro.getNumero() != null) {
						Registro registroGuardo = servicioRegistro.guardar(registro);
						if (registroGuardo != null) {
							toro.setIdRegistro(registroGuardo.getId());
						}						
					}
					Animal toroGuardado = servicioAnimal.guardar(toro);
					// Links the new animal to the first live male calf of the matched birth that
					// has no animal yet. The loop ends after one pass, so at most one calf is
					// linked per save.
					if (this.partoMadreSeleccionada != null) {
						Crias cria = null;
						List<Crias> listaCrias = servicioCrias.obtenerPorIdParto(partoMadreSeleccionada.getId());
						// A continuación se filtra para que el vector sólo tenga las crías macho 
						// de las que no se ha registrado el id del animal creado y están vivas
						listaCrias = listaCrias.stream().filter(
								c -> c.getIdAnimal() == null && c.getSexo().equals("M") && (c.getMuerta() == null || c.getMuerta() == false))
								.collect(Collectors.toList());
						for (int i = 0; i < listaCrias.size(); i++) {
							cria = listaCrias.get(0);
							cria.setIdAnimal(toroGuardado.getId());
							servicioCrias.guardar(cria);
							break;
						}
					}
				}						
				// Clears the form for the next bull, but keeps the origin and type selection and
				// esToroIA.
				limpiarDatos();
				txtCodigo.clear();
				modalUtil.mensajeAdvertencia("Se guardó el registro correctamente");
			} 
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
			modalUtil.mensajeError("Ocurrió un error al guardar");
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {

				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
					new HashMap<String, Object>() {
						{
							put("EXCEPCION", ex);
							put("VARIABLES", variables);
						}
					});
		}
	}

	/**
	 * Resets all per-bull state and fields, except txtCodigo, the combos and esToroIA. Setting
	 * razaAutogenerada to empty and seleccionarPadreAutogenerado to null lifts both the race lock
	 * and the father lock.
	 */
	public void limpiarDatos() {
		this.toro = new Animal();
		this.esMachoFinca = false;
		this.madreMadres = null;
		this.padrePadres = null;
		this.registro = new Registro();
		this.partoMadreSeleccionada = null;
		txtRaza.clear();
		txtFechaNacimiento.clear();
		fechaNacimiento = null;
		txtFechaCompra.clear();
		this.fechaCompra = null;
		txtNombre.clear();
		txtPadre.clear();
		txtMadre.clear();
		txtRegistro.clear();
		txtNombreRegistro.clear();
		this.padres = new ArrayList<Seleccion>();
		this.madres = new ArrayList<Seleccion>();
		this.razas = servicioGrupoRacial.consultarPorFinca(EntradaDatos.FINCA);
		this.razaAutogenerada = "";
		this.seleccionarPadreAutogenerado = null;
	}

	/**
	 * Switching origin clears the form. "S" shows the search controls and purchase date and
	 * assumes an insemination bull. "F" hides them and selects type "0" ("Monta natural").
	 */
	@FXML
	public void seleccionarComboOrigenToro() {
		this.tipoOrigenSeleccionado = (Seleccion) this.cboOrigenToro.getValue();
		desabilitarCampos(false);
		limpiarDatos();
		if (this.tipoOrigenSeleccionado.getId().toString().equals("S")) {
			btnBuscar.setVisible(true);
			cboTipoToro.setVisible(false);
			lvListaToros.setVisible(true);
			esToroIA = true;
			txtFechaCompra.setVisible(true);
			lblCompra.setVisible(true);
		} else {
			btnBuscar.setVisible(false);
			lvListaToros.setVisible(false);
			cboTipoToro.setVisible(true);
			tipoToroSeleccionado = new Seleccion("0", "Monta natural");//por defecto se selecciona el tipo de monta natural
			cboTipoToro.getSelectionModel().select(tipoToroSeleccionado);
			esToroIA = false;
			txtFechaCompra.setVisible(false);
			lblCompra.setVisible(false);
		}
	}

	/**
	 * Any type other than "1" clears esToroIA. Choosing "1" does not set it; only loading an
	 * insemination record does.
	 */
	@FXML
	public void seleccionarComboTipoToro() {
		this.tipoToroSeleccionado = (Seleccion) this.cboTipoToro.getValue();
		if (!this.tipoToroSeleccionado.getId().toString().equals("1")) {
			esToroIA = false;
		}
	}

	/**
	 * Searches insemination bulls by code first, or by name when the code is empty. Each result is
	 * shown by its description. The form is then cleared, so the typed name is lost while the code
	 * stays.
	 */
	public void buscarToro() {
		if (txtCodigo.getText().isEmpty() == false) {
			String codigo = txtCodigo.getText();
			listaToros = servicioToroIA.obtenerTorosCodigo(codigo);
			if (listaToros != null) {
				listToros = FXCollections.observableArrayList(listaToros);
				lvListaToros.setItems(listToros);
				lvListaToros.setCellFactory(listView -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));						
			}
			limpiarDatos();
		} else if (txtNombre.getText().isEmpty() == false) {
			String nombre = txtNombre.getText();
			listaToros =  servicioToroIA.obtenerTorosNombre(nombre);
			listToros = FXCollections.observableArrayList(listaToros);
			lvListaToros.setItems(listToros);
			lvListaToros.setCellFactory(listView -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));						
			limpiarDatos();
		}
	}

	/**
	 * A click loads the selected bull when its id converts to an Integer; otherwise esToroIA is
	 * cleared.
	 */
	public void eventoListViewToros() {
		lvListaToros.setOnMouseClicked((MouseEvent event) -> {
			Seleccion selectedItem = (Seleccion) lvListaToros.getSelectionModel().getSelectedItem();
			Integer idToro = Util.convertirAInteger(selectedItem.getId());
			if (idToro != null) {
				llenarDatosToro(idToro);
			} else {
				esToroIA = false;
			}
		});
	}

	/**
	 * With esToroIA set, it builds a new, unsaved Animal from the insemination record. The parents
	 * come from the linked records or from the stored registry strings, and the mother shows her
	 * registry, then her code, then an empty string. Otherwise it loads the stored farm animal,
	 * flags it for update and shows each parent as an animal code, an embryo's parent code or a
	 * stored code. The fields end up locked either way.
	 */
	public void llenarDatosToro(Integer idToro) {
		this.toro = new Animal();
		if (esToroIA) {
			ToroIA toroIA = servicioToroIA.obtenerPorId(idToro);
			this.toro.setIdFinca(EntradaDatos.FINCA);
			this.toro.setCodigo(toroIA.getCodigo());
			this.toro.setNombre(toroIA.getNombre());
			this.toro.setIa(1);
			this.toro.setIdTipoAnimal(3);
			this.toro.setNacimiento(toroIA.getNacimiento());
			fechaNacimiento = toroIA.getNacimiento();
			this.toro.setRaza(toroIA.getRaza());
			this.toro.setRazaGrande(vacaUtil.esRazaGrande(toroIA.getRaza()));
			if (toroIA.getIdPadre() != null) {
				ToroIA toroPadre = servicioToroIA.obtenerPorId(toroIA.getIdPadre());
				txtPadre.setText(toroPadre.getCodigo());
			} else {
				txtPadre.setText(toroIA.getRegistroPadre());
			}
			if (toroIA.getIdMadreExtranjera() != null) {
				MadreExtranjera madre = servicioMadreExtranjera.obtenerPorId(toroIA.getIdMadreExtranjera());
				txtMadre.setText(madre.getRegistro() != null ? madre.getRegistro()
						: (madre.getCodigo() != null ? madre.getCodigo() : ""));
			} else {
				txtMadre.setText(toroIA.getRegistroMadre());
			}
			txtRegistro.setText(toroIA.getRegistro());
			txtNombreRegistro.setText(toroIA.getNombreLargo());
			txtFechaCompra.setVisible(true);
			lblCompra.setVisible(true);
		} else {
			//es un toro de la finca			
			this.toro = servicioAnimal.obtenerPorId(idToro);
			esMachoFinca = true;
			fechaNacimiento = this.toro.getNacimiento();
			if (this.toro.getIdPadre() != null) {
				padrePadres = servicioPadres.obtener(this.toro.getIdPadre());
				if (padrePadres.getIdAnimal() != null) {
					Animal animalPadre = servicioAnimal.obtenerPorId(padrePadres.getIdAnimal());
					txtPadre.setText(animalPadre.getCodigo());
				} else if (padrePadres.getIdEmbrion() != null) {
					Embrion embrion = servicioEmbrion.obtenerPorId(padrePadres.getIdEmbrion());
					txtPadre.setText(embrion.getPadre());
				} else {
					txtPadre.setText(padrePadres.getCodigo());
				}
			}
			if (this.toro.getIdMadre() != null) {
				madreMadres = servicioMadres.obtener(this.toro.getIdMadre());
				if (madreMadres.getIdAnimal() != null) {
					Animal animalMadre = servicioAnimal.obtenerPorId(madreMadres.getIdAnimal());
					txtMadre.setText(animalMadre.getCodigo());
				} else if (madreMadres.getIdEmbrion() != null) {
					Embrion embrion = servicioEmbrion.obtenerPorId(madreMadres.getIdEmbrion());
					txtMadre.setText(embrion.getMadre());
				} else {
					txtMadre.setText(madreMadres.getCodigo());
				}
			}
			if (this.toro.getIdRegistro() != null) {
				this.registro = servicioRegistro.obtenerPorId(this.toro.getIdRegistro());
				txtRegistro.setText(this.registro.getNumero());
				txtNombreRegistro.setText(this.registro.getNombre());
			}
		}
		txtCodigo.setText(this.toro.getCodigo());
		txtNombre.setText(this.toro.getNombre());
		txtFechaNacimiento.setText(
				new SimpleDateFormat("dd/MM/yyyy").format((Date) this.toro.getNacimiento()));
		txtRaza.setText(this.toro.getRaza());		
		desabilitarCampos(true);
	}

	/**
	 * Locks or unlocks the seven detail text fields and the race combo. The code and purchase-date
	 * fields are never affected, so they stay editable after a bull is loaded.
	 */
	public void desabilitarCampos(Boolean desabilita) {
		txtNombre.setDisable(desabilita);
		txtFechaNacimiento.setDisable(desabilita);
		txtRaza.setDisable(desabilita);
		txtPadre.setDisable(desabilita);
		txtMadre.setDisable(desabilita);
		txtRegistro.setDisable(desabilita);
		txtNombreRegistro.setDisable(desabilita);
		cboRazas.setDisable(desabilita);
	}

	/**
	 * Plain accessors. setToro replaces the Animal that aceptar saves.
	 */
	public Seleccion getTipoOrigenSeleccionado() {
		return tipoOrigenSeleccionado;
	}

	public void setTipoOrigenSeleccionado(Seleccion tipoOrigenSeleccionado) {
		this.tipoOrigenSeleccionado = tipoOrigenSeleccionado;
	}

	public Seleccion getTipoToroSeleccionado() {
		return tipoToroSeleccionado;
	}

	public void setTipoToroSeleccionado(Seleccion tipoToroSeleccionado) {
		this.tipoToroSeleccionado = tipoToroSeleccionado;
	}

	public Seleccion getToroSeleccionado() {
		return toroSeleccionado;
	}

	public void setToroSeleccionado(Seleccion toroSeleccionado) {
		this.toroSeleccionado = toroSeleccionado;
	}

	public List<Seleccion> getListaToros() {
		return listaToros;
	}

	public void setListaToros(List<Seleccion> listaToros) {
		this.listaToros = listaToros;
	}

	public Animal getToro() {
		return toro;
	}

	public void setToro(Animal toro) {
		this.toro = toro;
	}

}
