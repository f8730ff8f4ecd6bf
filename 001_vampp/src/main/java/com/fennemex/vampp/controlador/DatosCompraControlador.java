package com.fennemex.vampp.controlador;

import com.fennemex.vampp.modelo.DatosCompraModelo;
import com.fennemex.vampp.util.InitializableParams;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import javax.inject.Inject;

/**
 * <h1>DatosCompraControlador</h1>
 * La clase <b>DatosCompraControlador</b> es la controladora de la pantalla de los datos de compra.
 * <p>
 * En esta clase se encuentran todas las validaciones correspondientes a la pantalla de los datos de compra de la res.
 * </p>
 */
public class DatosCompraControlador implements InitializableParams {
	@FXML private TextField txtPrecio = new TextField();
	@FXML private TextField txtComentario = new TextField();
	@FXML private Button btnAceptar = new Button();
	@FXML private Button btnCancelar = new Button();
	@FXML private TextField txtFechaCompra = new TextField();

	@Inject
	private ModalUtil modalUtil;
	@Inject
	private Util util;
	@Inject
	private VentanaUtil ventanaUtil;

	/**
	 * <b>fechaNacimiento</b> almacena la fecha de nacimiento de la res hembra
	 */
	private Date fechaNacimiento;
	/**
	 * <b>fechaCompra</b> almacena la fecha de compra de la res hembra
	 */
	private Date fechaCompra;
	/**
	 * <b>comentarioCompra</b> almacena algún comentario sobre la compra de la res hembra
	 */
	private String comentarioCompra;
	/**
	 * <b>precioCompra</b> almacena el precio de compra de la res hembra
	 */
	private Double precioCompra;
	/**
	 * <b>consumer</b> recibe los datos de compra cargados (fecha de compra, comentario compra y precio compra) al aceptar
	 */
	private Consumer<DatosCompraModelo> consumer;
	/**
	 * <b>datosCompraModelo</b> modelo con la fecha de nacimiento, la fecha de compra, el precio y el comentario de compra
	 */
	private DatosCompraModelo datosCompraModelo = new DatosCompraModelo();
	public boolean deshabilitarAccionesPantalla;

	public void initialize(URL url, ResourceBundle rb) {}

	/**
	 * Configuración inicial del formulario. Debido a la implementación de la interfaz InitializableParams, se
	 * obtiene el mapa con los parámetros que se le pasan al controlador del formulario
	 *
	 * @param params parámetro con la información del mapa con los objetos que se le pasan a DatosCompraControlador.
	 */
	@Override
	public void initializeParams(Map<String, Object> params) {
		// The params map must hold "consumer" and a non-null "datosCompra". The next lines read
		// the model without a null check.
		consumer = (Consumer<DatosCompraModelo>) params.get("consumer");
		datosCompraModelo = (DatosCompraModelo) params.get("datosCompra");
		fechaNacimiento = datosCompraModelo.getFechaNacimiento();
		fechaCompra = datosCompraModelo.getFechaCompra();
		precioCompra = datosCompraModelo.getPrecioHembraCompra();
		comentarioCompra = datosCompraModelo.getComentarioCompra();

		// The fields are blanked before any listener is added, so these null texts never reach the
		// price listener, which calls matches on its new value.
		txtPrecio.setText(null);
		txtComentario.setText(null);
		txtFechaCompra.setText(null);
		validarVariables();
		// The listener is registered after validarVariables has filled the fields. A stored price
		// such as "1500.0" is therefore shown with its dot, and the dot is kept when the user edits
		// the field.
		validarTxtPrecio();
		eventoFocusTxtFechaNacimiento();
	}

	/**
	 * evento para cerrar ventana
	 *
	 * @param event evento al cerrar la ventana
	 */
	@FXML
	public void cerrarVentana(ActionEvent event) {
		// The event source must be a Node whose window is a Stage, or this cast fails.
		Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
		event.consume();
		actualStage.close();
	}

	/**
	 * Configuración inicial según las variables cargadas a la clase.
	 */
	public void validarVariables() {
		// Stored values are only shown when the model already carries a birth date.
		if (fechaNacimiento != null) {
			try {
				txtFechaCompra.setText(fechaCompra != null ? new SimpleDateFormat("dd/MM/yyyy").format(fechaCompra) : null);
				if (precioCompra != null) txtPrecio.setText(precioCompra.toString());
				if (comentarioCompra != null) txtComentario.setText(comentarioCompra);
			} catch (Exception ex) {
				util.guardarError(ex);
			}
		}
	}

	/**
	 * Valida que la variable <b>precioCompra</b> sea un valor numérico, eliminando los caracteres que no sean dígitos o un único punto decimal.
	 */
	public void validarTxtPrecio() {
		txtPrecio.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(final ObservableValue<? extends String> observable, final String oldValue, final String newValue) {
				// Replacing the text fires this listener again. The second pass sees only digits
				// and at most one dot and stops, so the recursion ends after one round. Example:
				// "12a3" becomes "123".
				if (!newValue.matches("\\d*(\\.\\d*)?")) {
					String limpio = newValue.replaceAll("[^\\d.]", "");
					int punto = limpio.indexOf('.');
					if (punto >= 0) limpio = limpio.substring(0, punto + 1) + limpio.substring(punto + 1).replace(".", "");
					txtPrecio.setText(limpio);
				}
			}
		});
	}

	/**
	 * Valida que la fecha de compra no sea menor a la fecha de nacimiento.
	 */
	public void validarFechas() {
		// Only a null text discards the date held from the focus listener. clear() leaves an empty
		// string, not null, so a cleared field keeps the last fechaCompra here.
		fechaCompra = txtFechaCompra.getText() != null ? fechaCompra : null;
		if (fechaCompra != null && fechaNacimiento != null) {
			if (fechaCompra.before(fechaNacimiento)) {
				// A purchase before birth is rejected. The flag, applied to btnAceptar below,
				// blocks accepting until a valid date is entered.
				deshabilitarAccionesPantalla = true;
				txtFechaCompra.clear();
				txtFechaCompra.requestFocus();
				modalUtil.mensajeAdvertencia("La fecha de compra no puede ser menor a la fecha de nacimiento");
			} else {
				datosCompraModelo.setFechaCompra(fechaCompra);
				deshabilitarAccionesPantalla = false;
			}
		} else if (fechaNacimiento == null) {
			// Without a birth date no purchase date can be kept, since there is nothing to compare
			// it against.
			deshabilitarAccionesPantalla = true;
			txtFechaCompra.clear();
			txtFechaCompra.requestFocus();
			modalUtil.mensajeAdvertencia("Debe ingresar la fecha de nacimiento primero");
		} else {
			deshabilitarAccionesPantalla = false;
		}
		btnAceptar.setDisable(deshabilitarAccionesPantalla);
	}

	/**
	 * evento que guarda los datos de compra ingresados, los entrega al <b>consumer</b> y oculta la ventana
	 *
	 * @param event evento en el clic del botón aceptar
	 */
	@FXML
	public void aceptar(ActionEvent event) {
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
			// With an empty purchase date nothing is saved, the consumer is not called and the
			// window stays open.
			if (txtFechaCompra.getText() != null && !txtFechaCompra.getText().isEmpty()) {
				fechaCompra = formatter.parse(txtFechaCompra.getText());
				datosCompraModelo.setFechaCompra(fechaCompra);
				// An empty price is stored as 0, not left null.
				datosCompraModelo.setPrecioHembraCompra(txtPrecio.getText() != null && !txtPrecio.getText().isEmpty() ? Double.parseDouble(txtPrecio.getText()) : 0);
				datosCompraModelo.setComentarioCompra(txtComentario.getText());
				// The consumer receives the same model instance that came in through params. It is
				// updated in place, not copied.
				consumer.accept(datosCompraModelo);
				((Node) event.getSource()).getScene().getWindow().hide();
			}
		} catch (Exception ex) {
			util.guardarError(ex);
		}
	}

	/**
	 * Estado de foco en el textfield para la fecha de compra.
	 */
	public void eventoFocusTxtFechaNacimiento() {
		txtFechaCompra.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
				if (!focusValor && txtFechaCompra.getText() != null && !txtFechaCompra.getText().isEmpty()) {
					// Only a result that contains key 1 is taken as a valid date. Any other result
					// empties the field and forgets the purchase date.
					Map<Integer, Date> mapFecha = util.validarFecha(txtFechaCompra.getText());
					if (mapFecha.containsKey(1)) {
						txtFechaCompra.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
						// The date is stored before validarFechas runs, because that method reads
						// fechaCompra to compare it with the birth date.
						DatosCompraControlador.this.fechaCompra = mapFecha.get(1);
						validarFechas();
					} else {
						txtFechaCompra.clear();
						fechaCompra = null;
					}
				}
			}
		});
	}

	/**
	 * Método creado para validar la fecha digitada en el campo de fecha de compra, esta fecha se va a almacenar en <b>fechaNacimiento</b> una vez pase las validaciones
	 *
	 * @return <b>FALSE</b> si el texto ingresado contiene caracteres o partes no válidas<br /><b>TRUE</b> en los demás casos.
	 */
	public boolean validarFechaNacimiento() {
		Date fechaDigitada = new Date();
		Date fechaActual = new Date();
		LocalDate localDate = fechaActual.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
		// cantDias is the longest length of the current month, so February allows 29 no matter the
		// year.
		int annio = localDate.getYear(), mes = localDate.getMonthValue(), cantDias = localDate.getMonth().maxLength();
		String textoNacimiento = txtFechaCompra.getText(), caracter[] = null;
		DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

		// Typing "h", in any case and with surrounding spaces, fills in today's date.
		if (txtFechaCompra.getText().trim().toLowerCase().equals("h")) {
			txtFechaCompra.setText(dateFormat.format(fechaActual));
			return true;
		}

		//Validando caracteres ingresados
		String caracteresFecha[] = null;
		// The first separator found decides the split: a space, then "-", then "/", then ".".
		// Mixed separators are not split apart.
		if (textoNacimiento.contains(" ")) caracteresFecha = textoNacimiento.trim().split(" ");
		else if (textoNacimiento.contains("-")) caracteresFecha = textoNacimiento.trim().split("-");
		else if (textoNacimiento.contains("/")) caracteresFecha = textoNacimiento.trim().split("/");
		else if (textoNacimiento.contains(".")) caracteresFecha = textoNacimiento.trim().split(Pattern.quote("."));
		else if (caracteresFecha == null) {
			if (!util.tryParseInt(textoNacimiento)) return false;
			else if (Integer.parseInt(textoNacimiento.trim()) <= cantDias) {
				try {
					// A bare number is read as a day of the current month and year. For example, 5
					// typed in month 3 becomes 05/03 of the current year.
					fechaDigitada = dateFormat.parse(textoNacimiento.trim() + "/" + mes + "/" + annio);
					txtFechaCompra.setText(dateFormat.format(fechaDigitada));
					fechaNacimiento = fechaDigitada;
					return true;
				} catch (ParseException ex) {
					util.guardarError(ex);
				}
			} else {
				modalUtil.mensajeError("Formato de la fecha equivocado (" + textoNacimiento + "/" + mes + "/" + annio + ")");
				txtFechaCompra.clear();
			}
		}

		if (caracteresFecha != null) {
			// More than three parts, meaning day, month and year, is rejected outright.
			if (caracteresFecha.length > 3) return false;
			else {
				//Recorriendo cada cadena
				for (String c : caracteresFecha) {
					// split("") yields the single characters, so any non-digit anywhere makes the
					// method return false.
					caracter = c.split("");
					//Recorriendo cada caracter
					for (String ch : caracter) {
						if (ch.isEmpty() || !"0123456789".contains(ch)) return false;
					}
				}

				//Recorriendo la cantidad de caracteres ingresados
				switch (caracteresFecha.length) {
					// One part means a day of the current month and year. It is checked against
					// cantDias only, not against the length of the month.
					case 1:
						if (Integer.parseInt(caracteresFecha[0]) > cantDias) {
							modalUtil.mensajeError("Formato de la fecha equivocado (" + caracteresFecha[0] + "/" + mes + "/" + annio + ")");
							txtFechaCompra.clear();
						} else {
							try {
								fechaDigitada = dateFormat.parse(caracteresFecha[0] + "/" + mes + "/" + annio);
							} catch (ParseException ex) {
								util.guardarError(ex);
							}
						}
						break;
					// Two parts mean day and month of the current year.
					case 2:
						if (Integer.parseInt(caracteresFecha[0]) > cantDias) {
							modalUtil.mensajeError("Formato de la fecha equivocado (" + caracteresFecha[0] + "/" + caracteresFecha[1] + "/" + annio + ")");
							txtFechaCompra.clear();
						} else if (Integer.parseInt(caracteresFecha[1]) > 12) {
							modalUtil.mensajeError("Formato de la fecha equivocado (" + caracteresFecha[0] + "/" + caracteresFecha[1] + "/" + annio + ")");
							txtFechaCompra.clear();
						} else {
							try {
								fechaDigitada = dateFormat.parse(caracteresFecha[0] + "/" + caracteresFecha[1] + "/" + annio);
							} catch (ParseException ex) {
								util.guardarError(ex);
							}
						}
						break;
					default:
						if (Integer.parseInt(caracteresFecha[0]) > cantDias) {
							modalUtil.mensajeError("Formato de la fecha equivocado (" + caracteresFecha[0] + "/" + caracteresFecha[1] + "/" + annio + ")");
							txtFechaCompra.clear();
						} else if (Integer.parseInt(caracteresFecha[1]) > 12) {
							modalUtil.mensajeError("Formato de la fecha equivocado (" + caracteresFecha[0] + "/" + caracteresFecha[1] + "/" + annio + ")");
							txtFechaCompra.clear();
						} else {
							try {
								if (caracteresFecha[2].length() == 2 || caracteresFecha[2].length() == 4) {
									if (caracteresFecha[2].length() == 2)
										fechaDigitada = dateFormat.parse(caracteresFecha[0] + "/" + caracteresFecha[1] + "/" + Integer.valueOf(annio) / 100 + caracteresFecha[2]);
									else
										fechaDigitada = dateFormat.parse(caracteresFecha[0] + "/" + caracteresFecha[1] + "/" + caracteresFecha[2]);
								} else return false;
							} catch (ParseException ex) {
								util.guardarError(ex);
							}
						}
						break;
				}

				// If parsing failed, fechaDigitada still holds the current time and passes this
				// check. Only dates after now are refused.
				if (!fechaDigitada.after(fechaActual)) {
					txtFechaCompra.setText(dateFormat.format(fechaDigitada));
					fechaNacimiento = fechaDigitada;
				} else {
					modalUtil.mensajeError("Fechas en el futuro no son permitidas " + dateFormat.format(fechaDigitada) + ". La fecha actual del sistema es " + dateFormat.format(fechaActual));
					txtFechaCompra.clear();
				}
			}
		}
		// true is also returned after an error message has cleared the field. false is returned
		// only for bad characters, too many parts or a year that is neither 2 nor 4 digits.
		return true;
	}

	public Date getFechaNacimiento() {
		return fechaNacimiento;
	}

	public void setFechaNacimiento(Date fechaNacimiento) {
		this.fechaNacimiento = fechaNacimiento;
	}

	public Date getFechaCompra() {
		return fechaCompra;
	}

	public void setFechaCompra(Date fechaCompra) {
		this.fechaCompra = fechaCompra;
	}

	public String getComentarioCompra() {
		return comentarioCompra;
	}

	public void setComentarioCompra(String comentarioCompra) {
		this.comentarioCompra = comentarioCompra;
	}

	public Double getPrecioCompra() {
		return precioCompra;
	}

	public void setPrecioCompra(Double precioCompra) {
		this.precioCompra = precioCompra;
	}

	public Consumer<DatosCompraModelo> getConsumer() {
		return consumer;
	}

	public void setConsumer(Consumer<DatosCompraModelo> consumer) {
		this.consumer = consumer;
	}

	public DatosCompraModelo getDatosCompraModelo() {
		return datosCompraModelo;
	}

	public void setDatosCompraModelo(DatosCompraModelo datosCompraModelo) {
		this.datosCompraModelo = datosCompraModelo;
	}

	public boolean isDeshabilitarAccionesPantalla() {
		return deshabilitarAccionesPantalla;
	}

	public void setDeshabilitarAccionesPantalla(boolean deshabilitarAccionesPantalla) {
		this.deshabilitarAccionesPantalla = deshabilitarAccionesPantalla;
	}
}
