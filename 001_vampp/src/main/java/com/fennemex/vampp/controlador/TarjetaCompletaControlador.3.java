/*
 * JavaFX controller for a full animal card form. It fills the sire, dam, breed, color and lot
 * combo boxes from Seleccion lists held in fields, and attaches listeners that check text fields
 * as they change or lose focus, writing accepted values into the shared Animal vacaAnimal. The
 * birth date drives the parent lists: once a date is accepted, dams and bulls are reloaded for it
 * unless purchase origin is selected. Breed checks combine letter validation with a breed derived
 * from the chosen parents, and the purchase radio opens a modal window whose consumer writes back
 * into compra. The event and listener methods each register a new listener, and vacaAnimal and
 * compra are used inside those listeners, so both must be assigned before the listeners fire.
 */
package com.fennemex.vampp.controlador;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.CodigosRespuestaRaza;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Compra;
import com.fennemex.vampp.entidad.Registro;
import com.fennemex.vampp.modelo.DatosCompraModelo;
import com.fennemex.vampp.modelo.RespuestaRaza;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.VacaModelo;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioToro;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VacaUtil;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.stage.Stage;

import javax.inject.Inject;

public class TarjetaCompletaControlador implements Initializable {
	@Inject
	private ServicioVaca servicioVaca;
	@Inject
	private ModalUtil modalUtil;
	@Inject
	private Util util;
	@Inject
	private VacaUtil vacaUtil;
	@Inject
	private com.fennemex.vampp.util.VentanaUtil ventanaUtil;
	@Inject
	private ServicioAnimal servicioAnimal;
	@Inject
	private ServicioToro servicioToro;

	/**
	 * Animal being edited; the focus listeners and the auto-number button write its code, breed,
	 * cédula and birth date into it.
	 */
	private Animal vacaAnimal;
	/**
	 * Purchase data: cleared when farm origin is selected and filled by the consumer passed to the
	 * purchase window.
	 */
	private Compra compra;

	/**
	 * Raw source lists for the combos; each cargarLista method wraps one in a new observable list,
	 * so changing these has no visible effect until that method runs.
	 */
	private List<Seleccion> padres; 
	private List<Seleccion> madres; 
	private List<Seleccion> razas; 
	private List<Seleccion> colores; 
	private List<Seleccion> lotes; 

	/**
	 * Builds a fresh observable list on each call and gives the converter that same list, so
	 * converter and items stay paired.
	 */
	public void cargarListaPadreCombo() {
		listaPadres = FXCollections.observableArrayList(padres);
		cboPadreIdent.setItems(null);
		cboPadreIdent.setItems(listaPadres);
		cboPadreIdent.setConverter(new ObservableListStringConverter<Seleccion>(listaPadres, Seleccion::getDescripcion));
	}

	public void cargarListaMadreCombo() {
		cboMadreIdent.setItems(null);
		listaMadres = FXCollections.observableArrayList(madres);
		cboMadreIdent.setItems(listaMadres);
		cboMadreIdent.setConverter(new ObservableListStringConverter<Seleccion>(listaMadres, Seleccion::getDescripcion));
	}

	public void cargarListaRazaCombo() {
		listaRazas = FXCollections.observableArrayList(razas);
		cboRazasIdent.setItems(listaRazas);
	}

	public void cargarListaColorCombo() {
		listaColores = FXCollections.observableArrayList(colores); 
		cboColorIdent.setItems(listaColores);
	}

	public void cargarListaLoteCombo() {
		listaLotes = FXCollections.observableArrayList(lotes); 
		cboLoteIdent.setItems(listaLotes);
	}

	/**
	 * Only replaces madres when a date is given and does not refresh the combo; callers run
	 * cargarListaMadreCombo afterwards.
	 */
	public void actualizarMadres(Date fecha) {
		if(fecha != null) { 
			madres = servicioVaca.consultarMadresPorFincaFecha(EntradaDatos.FINCA, fecha);
		}
	}

	/**
	 * Appends an entry with id 0 described as "Desconocido" to the returned bull list so an
	 * unknown sire can be picked, then rebuilds the sire combo.
	 */
	public void actualizarPadres(Date fecha) {
		if(fecha != null) {
			padres = servicioToro.consultarTorosFecha(EntradaDatos.FINCA, fecha, torosPorNombre);
			if(padres != null) padres.add(new Seleccion(0, "Desconocido")); 
			cargarListaPadreCombo();
		}
	}

	/**
	 * On focus loss with non-empty text, three checks run in order, and each one runs only if the
	 * previous returned true: characters, existence, then validarNumero.
	 */
	public void eventoFocusTxtNumero(){
		txtNumeroIdentificacion.focusedProperty().addListener(new ChangeListener<Boolean>(){
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
				if(!focusValor) {
					if(!txtNumeroIdentificacion.getText().isEmpty() || !txtNumeroIdentificacion.getText().equals(""))	{ 
						if(validarCaracteresNumero(txtNumeroIdentificacion.getText())) { 
							if(validarExisteNumero()) { 
								validarNumero();
							}
						}	
					}
				}
			}
		});
	}

	/**
	 * Keeps a reference to the name focus listener registered by crearListenerTxtNombre.
	 */
	private ChangeListener<Boolean> listenerFocusTxtNombre;

	public void crearListenerTxtNombre() {
		listenerFocusTxtNombre = (arg0, oldPropertyValue, focusValor) -> alPerderFocoTxtNombre(arg0,
				oldPropertyValue, focusValor);
		txtNombreIdent.focusedProperty().addListener(listenerFocusTxtNombre);
	}

	public void eventoTextChangeTxtNombre() {
		txtNombreIdent.setTextFormatter(util.formatoLetrasYNumerosMayuscula());
	}

	public void eventoMaskTxtValorNacimiento() {
		txtValorIdent.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String anteriorValor, String nuevoValor) {
				// Allows up to nine integer digits and at most two decimals; for example
				// "123456789.12" passes, while "1234567890" or "1.234" puts back the previous
				// text. An empty field matches, so clearing is allowed.
				if (!nuevoValor.matches("\\d{0,9}([\\.]\\d{0,2})?")) {
					txtValorIdent.setText(anteriorValor);
				}
			}
		});
	}

	public void eventoMaskTxtIdUnica() {
		txtIdUnica.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String anteriorValor, String nuevoValor) {
				// Allows only up to nine digits; "12a" or a tenth digit reverts to the previous
				// text, and an empty field is allowed.
				if (!nuevoValor.matches("\\d{0,9}?")) {
					txtIdUnica.setText(anteriorValor);
				}
			}
		});
	}

	@FXML
	public void eventoMaskTxtRaza() {
		txtRazaIdent.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String anteriorValor, String nuevoValor) {
				// On a mismatch, every character other than whitespace, ASCII letters, digits and
				// '^' is stripped. The text is uppercased only when the last typed character is a
				// letter: "h-f" becomes "HF", but "hf-" becomes "hf".
				if (!nuevoValor.matches("\\sa-zA-Z\\d*")) {
					txtRazaIdent.setText(nuevoValor.replaceAll("[^\\sa-zA-Z^\\d]", ""));
					if (nuevoValor.length() > 0) {
						char ultimoCaracter = nuevoValor.charAt(nuevoValor.length() - 1);
						if (Character.isAlphabetic(ultimoCaracter))
							txtRazaIdent.setText(nuevoValor.replaceAll("[^\\sa-zA-Z^\\d]", "").toUpperCase());
					}
				}
			}
		});
	}

	/**
	 * The breed is stored on vacaAnimal, trimmed and uppercased, only when validarRaza accepts it;
	 * on rejection validarRaza has already reset the field.
	 */
	public void eventoFocusTxtRaza() { 
		txtRazaIdent.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
				if(!focusValor) {
					if(validarRaza()) vacaAnimal.setRaza(txtRazaIdent.getText().trim().toUpperCase());
				}
			}
		});
	}

	/**
	 * Choosing farm origin drops all purchase data and reloads dams for the stored
	 * fechaNacimiento. If that field is null, madres keeps its old contents but the combo is still
	 * rebuilt.
	 */
	public void eventoRadioFinca(){
		radioFincaTC.selectedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> obs, Boolean wasPreviouslySelected, Boolean isNowSelected) {
				if (isNowSelected) {
					compra.setFecha(null);
					compra.setPrecio( null);
					compra.setComentario(null);
					actualizarMadres(fechaNacimiento); 
					cargarListaMadreCombo();
				}
			}
		});
	}

	/**
	 * Choosing purchase origin empties the dam list and opens the purchase window, but only while
	 * activarSeleccionCompra is true.
	 */
	public void eventoRadioCompra(){ 
		radioCompraTC.selectedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> obs, Boolean wasPreviouslySelected, Boolean isNowSelected) {
				if (isNowSelected) {
					if(activarSeleccionCompra) {
						madres = Collections.emptyList(); 
						cargarListaMadreCombo();
						mostrarDatosCompra();
					}
				}
			}
		});
	}

	@FXML
	private RadioButton radioCompraTC;
	@FXML
	private RadioButton radioFincaTC;

	/**
	 * Delegates each change of the selected exit type toggle to alCambiarTipoSalida with the old
	 * and new toggles.
	 */
	public void listenerTipoSalida() {
		grupoRadiosTiposSalida.selectedToggleProperty().addListener((ChangeListener<Toggle>) (ov, t, t1) ->
				alCambiarTipoSalida(ov, t, t1));
	}

	@FXML
	private ToggleGroup grupoRadiosTiposSalida = new ToggleGroup();

	/**
	 * The service signals -1 when alphanumeric codes exist in the farm; in that case only a
	 * warning is shown. Otherwise the number's text goes into both the field and vacaAnimal.
	 */
	@FXML
	public void eventoButtonAutonumerico() { 
		Integer numDisponible = servicioVaca.primerDisponible(EntradaDatos.FINCA);
		String codigo = (numDisponible != null && numDisponible != -1) ? String.valueOf(numDisponible) : null;
		if(numDisponible == -1) {
			modalUtil.mensajeAdvertencia("Existen códigos alfanuméricos en la finca, imposible autogenerar el código, "
					+ "favor digitar el código manualmente");
		} else {
			txtNumeroIdentificacion.setText(codigo);
			vacaAnimal.setCodigo(codigo);
		}
	}
	
	/**
	 * Seeds a DatosCompraModelo with the birth date and the current purchase values. It passes
	 * that model under "datosCompra" and a write-back consumer under "consumer" to the modal
	 * window. Afterwards the dam selection is cleared and the combo rebuilt. Any exception is
	 * printed, shown and saved through util.
	 */
	public void mostrarDatosCompra() {
		try {
			Consumer<DatosCompraModelo> datosCompra = registro -> {
				compra.setFecha(registro.fechaCompra);
				compra.setPrecio(registro.precioHembraCompra);
				compra.setComentario(registro.comentarioCompra);	
			};
			DatosCompraModelo registroCompra = new DatosCompraModelo();
			registroCompra.setFechaNacimiento(fechaNacimiento);
			registroCompra.setFechaCompra(compra.getFecha());
			registroCompra.setComentarioCompra(compra.getComentario());
			registroCompra.setPrecioHembraCompra(compra.getPrecio());

			Map<String,Object> parametros = new HashMap<String,Object>();
			parametros.put("datosCompra", registroCompra);
			parametros.put("consumer", datosCompra);

			// The owner window is taken from the purchase radio's scene, so the radio must already
			// be shown in a scene.
			Stage stagePadre = (Stage) radioCompraTC.getScene().getWindow();
			ventanaUtil.mostrar("Datos de Compra", DatosCompraControlador.class, stagePadre, parametros);
			cboMadreIdent.valueProperty().set(null);
			cargarListaMadreCombo();
		} catch (Exception ex) {
			ex.printStackTrace();
			modalUtil.mensajeError("Ocurrio un error al mostrar Datos de Compra",ex);
			util.guardarError(ex);
		}
	}
	
	@FXML
	private TextField txtNumeroIdentificacion = new TextField();
	@FXML
	private TextField txtRazaIdent = new TextField();
	@FXML
	private TextField txtNombreIdent = new TextField();
	@FXML
	private TextField txtValorIdent = new TextField();
	@FXML
	private TextField txtIdUnica = new TextField();
	@FXML
	private TextField txtFechaNacimiento = new TextField();
	@FXML
	private Spinner<Integer> spinnerPrimerPartoTC = new Spinner<Integer>();

	@FXML
	private ComboBox<Seleccion> cboPadreIdent;
	private ObservableList<Seleccion> listaPadres;

	@FXML
	private ComboBox<Seleccion> cboMadreIdent;
	private ObservableList<Seleccion> listaMadres;

	@FXML
	private ComboBox<Seleccion> cboRazasIdent;
	private ObservableList<Seleccion> listaRazas;

	@FXML
	private ComboBox<Seleccion> cboColorIdent;
	private ObservableList<Seleccion> listaColores;

	@FXML
	private ComboBox<Seleccion> cboLoteIdent;
	private ObservableList<Seleccion> listaLotes;

	/**
	 * Set only after the birth date listener accepts a date; farm origin uses it to reload dams.
	 */
	private Date fechaNacimiento;
	private VacaModelo madreSeleccionadaCombo;
	private Animal padreSeleccionadoCombo;
	/**
	 * When non-empty, validarRaza refuses any typed breed that differs from this value.
	 */
	private String razaAutogenerada; 
	private Registro registro;
	private RespuestaRaza razaRespuesta;
	/**
	 * Fallback sire used by validarRaza when no sire is chosen in the combo.
	 */
	private Seleccion seleccionarPadreAutogenerado;
	private Boolean torosPorNombre = false;
	/**
	 * Gates the purchase radio listener so selecting purchase opens the window only while true.
	 */
	private boolean activarSeleccionCompra = true;

	/**
	 * Returns true only when the typed breed passes the letter check, respects razaAutogenerada
	 * and gets an accepted code from calcularRaza. Every rejection shows a message.
	 */
	private boolean validarRaza() {

		Animal padreSeleccionado = null, madreSeleccionada = null;
		String razaPadre = null, razaMadre = null;

		// dividirRazasLetras returns the breed pieces not found in razas. A blank first entry gets
		// the generic breed error; otherwise that piece is named. The field is then cleared.
		List<String> razasErroneas = vacaUtil.dividirRazasLetras(razas, txtRazaIdent.getText().trim().toUpperCase());
		if(!razasErroneas.isEmpty()) {
			if(razasErroneas.get(0).trim().isEmpty()) 
				modalUtil.mensajeError(CodigosRespuestaRaza.MENSAJE_ERROR_RAZA.getCodigoDescripcion());
			else
				modalUtil.mensajeError("La raza " + razasErroneas.get(0) + " no existe en su finca.");
			txtRazaIdent.clear();
			return false;
		}

		if ( (razaAutogenerada != null && !razaAutogenerada.isEmpty()) &&
				!txtRazaIdent.getText().trim().equals(razaAutogenerada) && !txtRazaIdent.getText().isEmpty()) {
			txtRazaIdent.setText(razaAutogenerada);
			modalUtil.mensajeError("No se permite cambiar la raza cuando la madre y el padre son conocidos. "
					+ "Para modificar la raza debe cambiar los padres.");
			return false;
		}

		Integer idToroPadre = padreSeleccionadoCombo == null ? null : padreSeleccionadoCombo.getId();
		Integer idVacaMadre = madreSeleccionadaCombo == null ? null : madreSeleccionadaCombo.getIdAnimal();

		if(idToroPadre == null && seleccionarPadreAutogenerado != null) { 
			padreSeleccionadoCombo = servicioAnimal.obtenerPorId((Integer)seleccionarPadreAutogenerado.getId());
			idToroPadre = padreSeleccionadoCombo.getId();
		}

		if (idToroPadre != null) {
			padreSeleccionado = servicioAnimal.obtenerPorId(idToroPadre); 
		}

		if (idVacaMadre != null) {
			madreSeleccionada = servicioAnimal.obtenerPorId(idVacaMadre); 
		}

		if(padreSeleccionado != null) razaPadre = padreSeleccionado.getRaza();
		if(madreSeleccionada != null) razaMadre = madreSeleccionada.getRaza();

		// Passes the dam's and sire's breeds (either may be null) with the typed text. Only the
		// correct-breed and correct parent-percentage codes pass, and a null respuesta gives
		// false.
		razaRespuesta = vacaUtil.calcularRaza(razaMadre, razaPadre, txtRazaIdent.getText().toUpperCase());
		if(razaRespuesta.respuesta != null) {
			if(!razaRespuesta.respuesta.getCodigo().equals(CodigosRespuestaRaza.RAZA_CORRECTA.getCodigo()) 
					&& !razaRespuesta.respuesta.getCodigo().equals(CodigosRespuestaRaza.PORC_PADREMADRE_CORRECTO.getCodigo())) {
				// The description holds a "~" where the parent's breed is inserted
				String[] msg = razaRespuesta.respuesta.getCodigoDescripcion().split("~");
				// Uses the text before and after the first "~", with the sire's breed inserted, or
				// the dam's if the sire's is null.
				String mensaje = msg[0] + ((razaPadre != null) ? razaPadre : razaMadre) + msg [1];
				modalUtil.mensajeError(mensaje);
				txtRazaIdent.setText("");
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	public void eventoFocusTxtIdUnica() {
		txtIdUnica.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
				if(!focusValor) {
					// Stores the trimmed cédula on focus loss without further checks.
					vacaAnimal.setCedula(txtIdUnica.getText().trim());
				}
			}
		});
	} 

	/**
	 * Puts an integer formatter on the spinner editor, sends text changes to alCambiarPrimerParto
	 * and adds a focus listener through actualizarSpinnerParaEdicion.
	 */
	public void eventoValueSppPrimerParto() {
		spinnerPrimerPartoTC.getEditor().setTextFormatter(util.formatoNumeroEnteroSpinner());
		spinnerPrimerPartoTC.getEditor().textProperty().addListener((ChangeListener<String>) 
				(observable, oldValue, newValue) -> alCambiarPrimerParto(observable, oldValue, newValue));
		actualizarSpinnerParaEdicion(spinnerPrimerPartoTC);
	}

	/**
	 * Registers a focus listener that forwards to the four-argument overload with the same
	 * spinner.
	 */
	private void actualizarSpinnerParaEdicion(Spinner<? extends Number> spinner) {
		spinner.focusedProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) ->
				actualizarSpinnerParaEdicion(spinner, observable, oldValue, newValue));
	}

	public void eventoFocusTxtFechaNacimiento(){
		txtFechaNacimiento.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
				if(!focusValor) {
					Date fechaActual = EntradaDatos.VALOR_FECHA; 
					if(!txtFechaNacimiento.getText().trim().isEmpty()) {
						// validarFecha returns a map; key 1 holds a valid parsed date, otherwise
						// key 0 is read.
						Map<Integer, Date> mapFecha = util.validarFecha(txtFechaNacimiento.getText());
						if(mapFecha.containsKey(1)) {
							// vacaAnimal receives the parsed date before compararFecha decides
							// whether the date is kept.
							vacaAnimal.setNacimiento(mapFecha.get(1));
							if(compararFecha(mapFecha.get(1))) { 
								// With purchase selected, parent lists are not reloaded for the
								// new date; only the text and fechaNacimiento are updated.
								if(!radioCompraTC.isSelected()){
									actualizarMadres(mapFecha.get(1)); 
									cboMadreIdent.valueProperty().set(null);
									cargarListaMadreCombo();
									actualizarPadres(mapFecha.get(1));
								}
								// Rewrites the field as a two-digit day and month with a
								// four-digit year, then records the date for later farm-origin
								// reloads.
								txtFechaNacimiento.setText( (new SimpleDateFormat("dd/MM/yyyy")).format(mapFecha.get(1)));	
								fechaNacimiento = mapFecha.get(1);										
							} else { 
								// The reset is queued with Platform.runLater so it runs after the
								// current focus change, then clears the date and field, refocuses
								// it and empties the dam combo.
								Platform.runLater(() -> {
									fechaNacimiento = null;
									txtFechaNacimiento.clear();
									txtFechaNacimiento.requestFocus();
									cboMadreIdent.getItems().clear();
									cboMadreIdent.valueProperty().set(null);
								});
							}
						} else {
							// On a parse failure the reset runs immediately, and fechaNacimiento
							// takes whatever the map holds under key 0.
							fechaNacimiento = mapFecha.get(0);
							txtFechaNacimiento.clear();
							txtFechaNacimiento.requestFocus();
							cboMadreIdent.getItems().clear();
							cboMadreIdent.valueProperty().set(null);
						}
					} else {
						// An emptied field clears the date and dam combo without taking focus
						// back.
						Platform.runLater(() -> {
							fechaNacimiento = null;
							txtFechaNacimiento.clear();
							cboMadreIdent.getItems().clear();
							cboMadreIdent.valueProperty().set(null);
						});
					}
				}
			}
		});
	}

}
