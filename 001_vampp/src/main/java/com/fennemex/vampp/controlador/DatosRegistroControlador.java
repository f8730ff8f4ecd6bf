/*
 * Drives a modal dialog that edits the registration data of one animal and hands the edited model
 * back through a callback. initializeParams takes the model and the callback from its parameter
 * map, fills the text fields, and adds focus-loss listeners that check the encaste and
 * registration date. It then looks up breeder lists filtered by the race associations derived from
 * the model's race string. The combo action handlers keep the selection fields in step with the
 * combos, and aceptar copies every field into the model, passes it to the callback and closes the
 * window. cancelar closes the window without calling the callback.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoFuncionario;
import com.fennemex.vampp.entidad.AsociacionRaza;
import com.fennemex.vampp.entidad.GrupoRacial;
import com.fennemex.vampp.modelo.DatosRegistroModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAsociacionRaza;
import com.fennemex.vampp.servicio.ServicioFuncionario;
import com.fennemex.vampp.servicio.ServicioGrupoRacial;
import com.fennemex.vampp.util.InitializableParams;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VacaUtil;
import com.fennemex.vampp.util.VentanaUtil;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.function.Consumer;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DatosRegistroControlador implements InitializableParams {

	// SERVICIOS MODAL UTIL
	private static final Logger log = LoggerFactory.getLogger(DatosRegistroControlador.class);

	@Inject
	private ModalUtil modalUtil;
	@Inject
	private VacaUtil vacaUtil;
	@Inject
	private Util util;

	// SERVICIO Funcionario
	@Inject
	private ServicioFuncionario servicioFuncionario;
	@Inject
	private ServicioGrupoRacial servicioGrupoRacial;
	@Inject
	private ServicioAsociacionRaza servicioAsociacionRaza;
	@Inject
	private VentanaUtil ventanaUtil;
	// GETTERS SETTERS
	private Consumer<DatosRegistroModelo> consumer;
	/**
	 * Replaced by the model from the parameter map. validarFechaInscripcion and aceptar write into
	 * that same object, so the caller's instance is changed.
	 */
	private DatosRegistroModelo datosRegModelo;

	/**
	 * Filled by validarCombosRaza before the combos are loaded. The two lists come from separate
	 * calls made with identical arguments.
	 */
	private List<Seleccion> listaCriadores;
	private List<Seleccion> listaPrimerProp;
	private Seleccion primerPropSeleccionado;
	private Seleccion criadorSeleccionado;
	
	/**
	 * Copied from the model in initializeParams. validarFechaInscripcion compares the registration
	 * date against it.
	 */
	public Date nacimiento;
	public Date fechaInscripcion;
	public String registroRaza;
	
	/**
	 * Mirrors the disabled state of btnAceptar after each validarFechaInscripcion call.
	 */
	public boolean deshabilitarAccionesPantalla;

	public DatosRegistroControlador() {
		// Placeholder so the field is non-null before initializeParams runs.
		this.datosRegModelo = new DatosRegistroModelo();
	}

	// CAMPOS FORMULARIO
	@FXML
	private TextField txtNumRegistro = new TextField();
	@FXML
	private TextField txtNombre = new TextField();
	@FXML
	private TextField txtTatuaje = new TextField();
	@FXML
	private TextField txtEncaste = new TextField();
	@FXML
	private TextField txtFechaInscripcion = new TextField();

	// COMBOS
	@FXML
	private ComboBox<Seleccion> cboCriador;
	private ObservableList<Seleccion> listCriadores;
	@FXML
	private ComboBox<Seleccion> cboPrimerPropietario;
	private ObservableList<Seleccion> listPrimerProp;

	// BOTON ACEPTAR
	@FXML
	Button btnAceptar = new Button();
	

	/**
	 * Left empty; all setup waits for initializeParams, because it needs the parameter map.
	 */
	public void initialize(URL location, ResourceBundle resources) {
	}

	@Override
	public void initializeParams(Map<String, Object> params) {

		txtEncasteListener();
		txtFechaListener();

		// Both "consumer" and "datosRegistro" must be present. A missing model throws a
		// NullPointerException on the next line, and a missing consumer only fails later in
		// aceptar.
		consumer = (Consumer) params.get("consumer");
		datosRegModelo = (DatosRegistroModelo) params.get("datosRegistro");
		
		nacimiento = datosRegModelo.getFechaNacimiento();
		registroRaza = datosRegModelo.getRaza();
		
		txtNumRegistro.setText(datosRegModelo.getNumRegistro());
		txtNombre.setText(datosRegModelo.getNombre());
		txtFechaInscripcion.setText(
				datosRegModelo.fechaInscripcion != null ? new SimpleDateFormat("dd/MM/yyyy").format(datosRegModelo.fechaInscripcion) : null);
		txtTatuaje.setText(datosRegModelo.getTatuaje());
		txtEncaste.setText(datosRegModelo.getEncaste());
		
		deshabilitarAccionesPantalla = false;
		// The screen starts with the model's registration date. Only the focus listener sets it
		// again, and aceptar copies it into the model.
		fechaInscripcion = datosRegModelo.fechaInscripcion;

		cboCriador.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
		cboCriador.setConverter(new ObservableListStringConverter<>(listCriadores, Seleccion::getDescripcion));

		cboPrimerPropietario.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
		cboPrimerPropietario.setConverter(new ObservableListStringConverter<>(listPrimerProp, Seleccion::getDescripcion));

		// Order matters: the two load methods wrap listaCriadores and listaPrimerProp, which only
		// exist after validarCombosRaza has filled them.
		validarCombosRaza();
		cargarComboCriadores();
		cargarComboPrimerPropietario();

	}

	/**
	 * Derives up to two race association ids from registroRaza and queries breeders of the
	 * configured finca for them. A null or blank race leaves both ids null, and the query still
	 * runs.
	 */
	public void validarCombosRaza() {
		Integer idAsociacionRaza = null;
		Integer idAsociacionRazaSecundaria = null;
		if (registroRaza != null && !registroRaza.trim().isEmpty()) {
			List<String> razaObtenida = vacaUtil.obtenerRaza(registroRaza);
			List<Integer> valoresRaza = vacaUtil.valoresNumericosRaza(registroRaza);

			if (vacaUtil.isRazaPura(registroRaza)) { // VALIDAR RAZA PURA
				// A pure race filters by its first race code only.
				idAsociacionRaza = obtenerIdAsociacionRaza(razaObtenida.get(0));
			} else {
				if (!valoresRaza.isEmpty() && !razaObtenida.isEmpty()) {
					if (razaObtenida.size() == 2 && valoresRaza.size() == 2
							&& Objects.equals(valoresRaza.get(0), EntradaDatos.VALOR_RAZA_4_8)) { // CUALQUIERA DE 2 RAZAS
						idAsociacionRaza = obtenerIdAsociacionRaza(razaObtenida.get(0));
						idAsociacionRazaSecundaria = obtenerIdAsociacionRaza(razaObtenida.get(1));
					} else { // OBTENER LA RAZA CON VALOR MAYOR
						// Picks the race with the largest value. Because the comparison is strict,
						// on a tie the earlier index wins: for values [3, 5, 5] with codes [A, B,
						// C], valor goes 0 to 3 (A) to 5 (B) and stays with B. If no value exceeds
						// 0, raza stays null.
						Integer valor = 0;
						String raza = null;
						// Indexes both lists with the same i, so razaObtenida must be at least as
						// long as valoresRaza.
						for (int i = 0; i < valoresRaza.size(); i++) {
							if (valor < valoresRaza.get(i)) {
								valor = valoresRaza.get(i);
								raza = razaObtenida.get(i);
							}
						}
						idAsociacionRaza = obtenerIdAsociacionRaza(raza);
					}
				}
			}
		}
		listaCriadores = servicioFuncionario.consultarPorTipoFincaRaza(TipoFuncionario.CRIADOR.getValor(),
				EntradaDatos.FINCA, idAsociacionRaza, idAsociacionRazaSecundaria);
		listaPrimerProp = servicioFuncionario.consultarPorTipoFincaRaza(TipoFuncionario.CRIADOR.getValor(),
				EntradaDatos.FINCA, idAsociacionRaza, idAsociacionRazaSecundaria);
	}

	public void txtEncasteListener() {
		txtEncaste.focusedProperty().addListener((ChangeListener<Boolean>) (valorObs, valorAnterior, valorActual) -> {
			// Only the transition to unfocused triggers the check, not gaining focus.
			if (!valorActual) { // focus perdido
				validarEncaste();
			}
		});
	}

	public void txtFechaListener() {
		txtFechaInscripcion.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue,
					Boolean focusValor) {
				// An empty field is skipped, so leaving it blank never clears fechaInscripcion
				// here.
				if (!focusValor && (txtFechaInscripcion.getText() != null && !txtFechaInscripcion.getText().isEmpty())) {
					Map<Integer, Date> mapFecha = util.validarFecha(txtFechaInscripcion.getText());
					// validarFecha reports a parsed date under key 1. Any other result is treated
					// as invalid input, so the text and the stored date are both cleared.
					if (mapFecha.containsKey(1)) {
						// Rewrites the text in dd/MM/yyyy, the same pattern initializeParams uses
						// to display the model's date.
						txtFechaInscripcion.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
						fechaInscripcion = mapFecha.get(1);
						// VALIDAR FECHA INSCRIPCION
						validarFechaInscripcion();
					} else {
						txtFechaInscripcion.clear();
						fechaInscripcion = null;
					}

				}
			}
		});

	}

	/**
	 * Assigns fresh controls that are not in the scene, so the window's visible fields keep their
	 * text. The selections become a Seleccion with null id and description.
	 */
	public void limpiar() {
		txtNumRegistro = new TextField();
		txtNombre = new TextField();
		txtTatuaje = new TextField();
		txtEncaste = new TextField();
		txtFechaInscripcion = new TextField();

		criadorSeleccionado = new Seleccion(null, null);
		primerPropSeleccionado = new Seleccion(null, null);
	}

	public void cargarComboCriadores() {
		listCriadores = FXCollections.observableArrayList(listaCriadores);
		cboCriador.setItems(listCriadores);
		// With exactly one candidate it is preselected, and the selection field is set too, since
		// aceptar reads the field rather than the combo. Otherwise the previous selection field is
		// left as is.
		if (listaCriadores.size() == 1) {
			criadorSeleccionado = listaCriadores.get(0);
			cboCriador.setValue(criadorSeleccionado);
		}
	}

	public void cargarComboPrimerPropietario() {
		listPrimerProp = FXCollections.observableArrayList(listaPrimerProp);
		cboPrimerPropietario.setItems(listPrimerProp);
		if (listaPrimerProp.size() == 1) {
			primerPropSeleccionado = listaPrimerProp.get(0);
			cboPrimerPropietario.setValue(primerPropSeleccionado);
		}
	}

	/**
	 * Action handler for the combo; aceptar uses the value stored here.
	 */
	public void primerPropietarioSeleccionado(ActionEvent event) {
		primerPropSeleccionado = (Seleccion) cboPrimerPropietario.getValue();
	}

	public void criadorSeleccionado(ActionEvent event) {
		criadorSeleccionado = (Seleccion) cboCriador.getValue();
	}
	
	
	//VALIDAR FECHA INSCRIPCION FINALIZAR
	public void validarFechaInscripcion() {
		

		// Before is strict, so a registration date equal to the birth date is accepted and stored
		// in the model.
		if(fechaInscripcion != null && nacimiento != null) {
			if (fechaInscripcion.before(nacimiento)) {
				deshabilitarAccionesPantalla = true;
				modalUtil.mensajeAdvertencia(
						"La fecha de inscripción no puede ser menor a la fecha de nacimiento");
				// Only the text is cleared; fechaInscripcion keeps the rejected date. aceptar
				// still sends null because it checks the text first.
				txtFechaInscripcion.setText(null);
			}else {
				datosRegModelo.setFechaInscripcion(fechaInscripcion);
				deshabilitarAccionesPantalla = false;
			}
		}else {
			// Reached when either date is null. A missing birth date blocks the screen, while a
			// missing registration date with a known birth date re-enables it.
			if(nacimiento == null) {
				deshabilitarAccionesPantalla = true;
				modalUtil.mensajeAdvertencia(
						"Debe ingresar la fecha de nacimiento primero");
				txtFechaInscripcion.setText(null);
				
			}else {
				deshabilitarAccionesPantalla = false;
			}
		}
		
		btnAceptar.setDisable(deshabilitarAccionesPantalla);
	}
	
	/**
	 * Returns true only when numBusqueda is greater than every value, meaning no race reaches the
	 * threshold. For example, values [3, 5] with numBusqueda 4 give false, because 4 <= 5. An
	 * empty list gives true, which is why callers check emptiness first.
	 */
	public boolean verificarEncasteRaza(List<Integer>valorRaza,Integer numBusqueda) {
		boolean resultado = true;
		for(Integer numeroRaza : valorRaza) {
			if(numBusqueda <= numeroRaza) {
				resultado = false;
			}
		}
		return resultado;
	}

	// VALIDAR ENCASTE FINALIZAR
	public void validarEncaste() {
		// Compares the encaste text against the fractions below; any other text is accepted
		// silently.
		if (txtEncaste != null && txtEncaste.getText() != null && !txtEncaste.getText().isEmpty()) {
			switch (txtEncaste.getText()) {
			case "1/2":
				// For "1/2" and "3/4", a pure race always triggers the mismatch confirmation.
				// Otherwise the confirmation appears only when no race value reaches the
				// fraction's threshold constant.
				if (vacaUtil.isRazaPura(registroRaza)) {
					Optional<ButtonType> confirmacion = modalUtil
							.mensajeConfirmacion("El encaste no concuerda con la raza digitada. ¿Desea Continuar?");
					// get() assumes the dialog returned a button. Confirming moves on to the
					// breeder combo; declining clears the encaste and returns focus so the user
					// re-enters it.
					if (confirmacion.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
						cboCriador.requestFocus();
					} else {
						txtEncaste.setText(null);
						txtEncaste.requestFocus();
					}
				} else {
					List<Integer>numRaza = vacaUtil.valoresNumericosRaza(registroRaza);
					if(!numRaza.isEmpty() && verificarEncasteRaza(numRaza,EntradaDatos.VALOR_RAZA_4_8)) {
						Optional<ButtonType> confirmacion = modalUtil
								.mensajeConfirmacion("El encaste no concuerda con la raza digitada. ¿Desea Continuar?");
						if (confirmacion.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
							cboCriador.requestFocus();
						} else {
							txtEncaste.setText(null);
							txtEncaste.requestFocus();
						}
						
					}
				}

				break;
			case "3/4":
				if (vacaUtil.isRazaPura(registroRaza)) {
					Optional<ButtonType> confirmacion = modalUtil
							.mensajeConfirmacion("El encaste no concuerda con la raza digitada. ¿Desea Continuar?");
					if (confirmacion.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
						cboCriador.requestFocus();
					} else {
						txtEncaste.setText(null);
						txtEncaste.requestFocus();
					}
				} else {
					List<Integer>numRaza = vacaUtil.valoresNumericosRaza(registroRaza);
					if(!numRaza.isEmpty() && verificarEncasteRaza(numRaza,EntradaDatos.VALOR_RAZA_6_8)) {
						Optional<ButtonType> confirmacion = modalUtil
								.mensajeConfirmacion("El encaste no concuerda con la raza digitada. ¿Desea Continuar?");
						if (confirmacion.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
							cboCriador.requestFocus();
						} else {
							txtEncaste.setText(null);
							txtEncaste.requestFocus();
						}
						
					}
				}

				break;
			case "15/16":
				// Unlike the other fractions, "15/16" skips the pure-race check and tests only the
				// threshold.
				List<Integer>numRaza = vacaUtil.valoresNumericosRaza(registroRaza);
				if(!numRaza.isEmpty() && verificarEncasteRaza(numRaza,EntradaDatos.VALOR_RAZA_7_8)) {
					Optional<ButtonType> confirmacion = modalUtil
							.mensajeConfirmacion("El encaste no concuerda con la raza digitada. ¿Desea Continuar?");
					if (confirmacion.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
						cboCriador.requestFocus();
					} else {
						txtEncaste.setText(null);
						txtEncaste.requestFocus();
					}
					
				}
				break;
			default:
				break;
			}
		}
	}

	@FXML
	public void aceptar(ActionEvent event) {
		try {
			// Ids come from the selection fields, and a selection that is null sends a null id to
			// the model.
			datosRegModelo.setIdCriador(criadorSeleccionado != null ? Util.convertirAInteger(criadorSeleccionado.getId()) : null);
			datosRegModelo.setIdPropietario(primerPropSeleccionado != null ? Util.convertirAInteger(primerPropSeleccionado.getId()) : null);
			datosRegModelo.setNombre(txtNombre.getText());
			datosRegModelo.setNumRegistro(txtNumRegistro.getText());
			datosRegModelo.setEncaste(txtEncaste.getText());
			datosRegModelo.setTatuaje(txtTatuaje.getText());
			datosRegModelo.setFechaInscripcion(txtFechaInscripcion.getText() != null && !txtFechaInscripcion.getText().isEmpty() ? fechaInscripcion : null);

			// The window is closed only after the callback returns. Any exception from the copies
			// or the callback is sent to guardarError, and the dialog stays open.
			consumer.accept(datosRegModelo);

			// The window is found through the button that fired the event, so this must be invoked
			// from a control in the dialog's scene.
			Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
			event.consume();
			actualStage.close();

		} catch (Exception ex) {
			util.guardarError(ex);
		}
	}

	@FXML
	public void cancelar(ActionEvent event) {
		// The callback is not called, although validarFechaInscripcion may already have written a
		// registration date into the shared model.
		limpiar();
		Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
		event.consume();
		actualStage.close();
	}

	/**
	 * Resolves a race code in two lookups: race group, then its association. It returns null when
	 * either lookup finds nothing, which leaves that filter unset in the breeder query.
	 */
	public Integer obtenerIdAsociacionRaza(String codigoRaza) {
		Integer idAsociacionRaza = null;
		GrupoRacial grupoRacial = servicioGrupoRacial.obtenerPorFincaRaza(codigoRaza);
		if (grupoRacial != null) {
			AsociacionRaza asociacionRaza = servicioAsociacionRaza.obtenerPorGrupoRacial(grupoRacial.getId());
			idAsociacionRaza = asociacionRaza != null ? asociacionRaza.getId() : null;
		}
		return idAsociacionRaza;
	}

	public Consumer<DatosRegistroModelo> getConsumer() {
		return consumer;
	}

	public void setConsumer(Consumer<DatosRegistroModelo> consumer) {
		this.consumer = consumer;
	}

	public DatosRegistroModelo getDatosRegModelo() {
		return datosRegModelo;
	}

	public void setDatosRegModelo(DatosRegistroModelo datosRegModelo) {
		this.datosRegModelo = datosRegModelo;
	}

	public List<Seleccion> getListaCriadores() {
		return listaCriadores;
	}

	public void setListaCriadores(List<Seleccion> listaCriadores) {
		this.listaCriadores = listaCriadores;
	}

	public List<Seleccion> getListaPrimerProp() {
		return listaPrimerProp;
	}

	public void setListaPrimerProp(List<Seleccion> listaPrimerProp) {
		this.listaPrimerProp = listaPrimerProp;
	}

	public Seleccion getPrimerPropSeleccionado() {
		return primerPropSeleccionado;
	}

	public void setPrimerPropSeleccionado(Seleccion primerPropSeleccionado) {
		this.primerPropSeleccionado = primerPropSeleccionado;
	}

	public Seleccion getCriadorSeleccionado() {
		return criadorSeleccionado;
	}

	public void setCriadorSeleccionado(Seleccion criadorSeleccionado) {
		this.criadorSeleccionado = criadorSeleccionado;
	}

	public Date getNacimiento() {
		return nacimiento;
	}

	/**
	 * Changes only the value later date checks compare against; existing field contents are not
	 * re-validated.
	 */
	public void setNacimiento(Date nacimiento) {
		this.nacimiento = nacimiento;
	}

	public Date getFechaInscripcion() {
		return fechaInscripcion;
	}

	public void setFechaInscripcion(Date fechaInscripcion) {
		this.fechaInscripcion = fechaInscripcion;
	}

	public String getRegistroRaza() {
		return registroRaza;
	}

	/**
	 * validarEncaste reads the new value on its next run, but the breeder lists were computed once
	 * in initializeParams and are not refreshed.
	 */
	public void setRegistroRaza(String registroRaza) {
		this.registroRaza = registroRaza;
	}

	public boolean isDeshabilitarAccionesPantalla() {
		return deshabilitarAccionesPantalla;
	}

	/**
	 * Does not touch btnAceptar; only validarFechaInscripcion applies this flag to the button.
	 */
	public void setDeshabilitarAccionesPantalla(boolean deshabilitarAccionesPantalla) {
		this.deshabilitarAccionesPantalla = deshabilitarAccionesPantalla;
	}

	
}
