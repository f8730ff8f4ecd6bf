/*
 * Drives a JavaFX form that records or edits accumulated milk totals (kilos plus fat, solids and
 * protein values) for one lactation of an animal. Choosing an animal by code or by name loads its
 * lactation numbers and a table of its stored records. In add mode a lactation number is picked
 * from a combo; in modification mode clicking a table row loads the stored record. Focus listeners
 * check each field as the user leaves it, against birth and drying records and parameter ranges
 * looked up by code. aceptar then copies the controller's fields into the entity and either saves
 * it or updates it, depending on whether lecheAcumulada is already set.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.EspecieParametros;
import com.fennemex.vampp.entidad.LecheAcumulada;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.Secado;
import com.fennemex.vampp.entidad.Vaca;
import com.fennemex.vampp.modelo.LecheAcumuladaModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioEspecieParametros;
import com.fennemex.vampp.servicio.ServicioLecheAcumulada;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioSecado;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.InitializableParams;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.application.Platform;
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
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.stage.Stage;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

public class RegistroLecheAcumuladaControlador implements InitializableParams {
	@Inject
	private ServicioLecheAcumulada servicioLecheAcumulada;
	@Inject
	private ServicioAnimal servicioAnimal;
	@Inject
	private ServicioVaca servicioVaca;
	@Inject
	private ServicioParto servicioParto;
	@Inject
	private ServicioSecado servicioSecado;
	@Inject
	private ModalUtil modalUtil;
	@Inject
	private Util util;
	@Inject
	private VentanaUtil ventanaUtil;
	@Inject
	private ServicioEspecieParametros servicioEspecieParametros;

	@FXML
	private Label lblLactancia = new Label();
	@FXML
	private TextField txtFechaParto = new TextField();
	@FXML
	private TextField txtFechaSecado = new TextField();
	@FXML
	private TextField txtKilos = new TextField();
	@FXML
	private TextField txtGrasa = new TextField();
	@FXML
	private TextField txtSolidos = new TextField();
	@FXML
	private TextField txtProteina = new TextField();
	@FXML
	private Button btnCancelar = new Button();
	@FXML
	private Button btnAceptar = new Button();
	@FXML
	private Button btnEliminar = new Button();

	@FXML
	ComboBox<Seleccion> cbCodigo = new ComboBox<Seleccion>();
	private List<Seleccion> listaCodigos;
	@FXML
	ComboBox<Seleccion> cbNombre = new ComboBox<Seleccion>();
	private List<Seleccion> listaNombres;
	@FXML
	ComboBox<Seleccion> cbLactancia = new ComboBox<Seleccion>();
	private List<Seleccion> listaLactancias;

	@FXML
	private TableView tablaLactancias = new TableView();
	@FXML
	private TableColumn tcFechaParto = new TableColumn();
	@FXML
	private TableColumn tcFechaSecado = new TableColumn();
	@FXML
	private TableColumn tcLactancia = new TableColumn();
	@FXML
	private TableColumn tcKilos = new TableColumn();
	@FXML
	private TableColumn tcGrasa = new TableColumn();
	@FXML
	private TableColumn tcSolidos = new TableColumn();
	@FXML
	private TableColumn tcProteina = new TableColumn();
	@FXML
	private TableColumn tcTipo = new TableColumn();
	@FXML
	private TableColumn tcDias = new TableColumn();

	/**
	 * Record being edited. It is null while a new record is being entered, and aceptar uses that
	 * to choose between insert and update. limpiarDatos resets it to null.
	 */
	private LecheAcumulada lecheAcumulada;
	/**
	 * Lactation number the form is working on. It is set from the combo in add mode or from the
	 * clicked row in modification mode, and it is required by aceptar and by both date checks.
	 */
	private Integer lactancia;
	private Animal animal;
	private Vaca vaca;
	/**
	 * Parsed dates are kept apart from the text fields. cargarLecheAcumulada stores these values,
	 * not the field text, so a field showing a date only counts once its listener or
	 * obtenerDatosLactancia has set the matching variable.
	 */
	private Date fechaParto;
	private Date fechaSecado;
	private List<LecheAcumulada> listaLecheAcumulada;
	/**
	 * Shows at most two decimals and drops trailing zeros. For example, 3.456 becomes "3.46" and
	 * 4.0 becomes "4". It is used when filling the percentage fields.
	 */
	private static final DecimalFormat df = new DecimalFormat("0.##");
	/**
	 * Set once from the window parameters. When true, the lactation combo is hidden and records
	 * are loaded only by clicking a table row; when false, table clicks do not load anything.
	 */
	private Boolean esModificacion = false;

	@Override
	public void initializeParams(Map<String, Object> params) {
		// Para indicar al controlador que ventana incluye el documento fxml
		esModificacion = (Boolean)params.get("esModificacion");
		// In modification mode the lactation comes from the selected table row, so the label and
		// combo for picking it are hidden.
		if (esModificacion) {
			this.lblLactancia.setVisible(false);
			this.cbLactancia.setVisible(false);
		} else {
			this.lblLactancia.setVisible(true);
			this.cbLactancia.setVisible(true);
		}
	}

	/**
	 * Loads both animal lists once, with a different boolean argument for codes than for names. It
	 * also registers every field and table listener exactly once, so later reloads must not call
	 * these registration methods again or handlers would stack up.
	 */
	public void initialize(URL url, ResourceBundle rb) {
		btnEliminar.setVisible(false);
		listaCodigos = servicioVaca.consultarEventosVacaConPartos(EntradaDatos.FINCA, false, false);
		listaNombres = servicioVaca.consultarEventosVacaConPartos(EntradaDatos.FINCA, true, false);
		cargarComboCodigos();
		cargarComboNombres();
		eventoFocusTxtFechaParto();
		eventoFocusTxtFechaSecado();
		eventoFocusTxtKilos();
		eventoFocusTxtGrasa();
		eventoFocusTxtSolidos();
		eventoFocusTxtProteina();
		listenerTablaLactancias();
	}

	@PostConstruct
	public void init() {
	}

	/**
	 * Accepts only one or more ASCII digits, so an empty string fails. On failure it shows an
	 * error dialog before returning false.
	 */
	public boolean validarNumero(String texto) {
		boolean valido = true;
		valido = texto.matches("[0-9]+");
		if (!valido) {
			modalUtil.mensajeError("El campo solo debe contener números. ");
			return false;
		}
		return true;
	}

	public boolean validarDouble(String texto) {
		boolean valido = true;
		// Up to nine integer digits, then an optional dot with up to two digits. For example,
		// "12.5" and ".5" pass, while "12.345" and "1,5" fail. The empty string also matches, but
		// the focus listeners only call this with non-empty text.
		valido = texto.matches("\\d{0,9}([\\.]\\d{0,2})?");
		if (!valido) {
			modalUtil.mensajeError("El campo solo debe contener valores numéricos. Máximo 2 decimales. ");
			return false;
		}
		return true;
	}

	public void eventoFocusTxtFechaParto() {
		txtFechaParto.focusedProperty().addListener((ChangeListener<Boolean>) (observable, valorAnterior, focusValor) -> {
			if (!focusValor) {
				// The two tests are equivalent. A blurred empty field resets fechaParto.
				if (!txtFechaParto.getText().isEmpty() || !txtFechaParto.getText().equals("")) {
					// The returned map carries a parsed date under key 1 when the text is
					// accepted. Otherwise the key-0 value is stored and the field is cleared.
					Map<Integer, Date> mapFecha = util.validarFecha(txtFechaParto.getText());
					if (mapFecha.containsKey(1)) {
						fechaParto = mapFecha.get(1);
						// The parsed date is assigned before validation because validarFechaParto
						// reads the fechaParto field. If the check fails, both the text and the
						// variable are cleared.
						if (validarFechaParto()) {
							txtFechaParto.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
						} else {
							txtFechaParto.clear();
							fechaParto = null;
						}
					} else {
						fechaParto = mapFecha.get(0);
						txtFechaParto.clear();
					}
				} else {
					fechaParto = null;
				}
			}
		});
	}

	public void eventoFocusTxtFechaSecado() {
		txtFechaSecado.focusedProperty().addListener((ChangeListener<Boolean>) (observable, valorAnterior, focusValor) -> {
			if (!focusValor) {
				if (!txtFechaSecado.getText().isEmpty() || !txtFechaSecado.getText().equals("")) {
					Map<Integer, Date> mapFecha = util.validarFecha(txtFechaSecado.getText());
					if (mapFecha.containsKey(1)) {
						fechaSecado = mapFecha.get(1);
						// validarFechaSecado reads fechaSecado directly, so it must be assigned
						// first. A rejected date is cleared from both the text and the variable.
						if (validarFechaSecado()) {
							txtFechaSecado.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
						} else {
							txtFechaSecado.clear();
							fechaSecado = null;
						}
					} else {
						fechaSecado = mapFecha.get(0);
						txtFechaSecado.clear();
					}
				} else {
					fechaSecado = null;
				}
			}
		});
	}

	public void eventoFocusTxtKilos() {
		txtKilos.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
				if (!focusValor) {
					if (!txtKilos.getText().isEmpty() || !txtKilos.getText().equals("")) {
						// If focus moved to the cancel button, validation is skipped so the user
						// can leave the window without being trapped by an error dialog.
						Node nodoFocus = txtKilos.getScene().getFocusOwner();
						String nodoId = nodoFocus.getId();
						if (!nodoId.equals("btnCancelar")) {
							// Format is checked first. Only then is the text converted and tested
							// against the 100–20000 kg range, and a failure at either stage sends
							// focus back to the field.
							if (validarDouble(txtKilos.getText())) {
								if (!validarKilos(Util.convertirADouble(txtKilos.getText()))) {
									txtKilos.requestFocus();
								}
							} else
								txtKilos.requestFocus();
						}
					}
				}
			}
		});
	}

	public void eventoFocusTxtGrasa() {
		txtGrasa.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
				if (!focusValor) {
					if (!txtGrasa.getText().isEmpty() || !txtGrasa.getText().equals("")) {
						Node nodoFocus = txtGrasa.getScene().getFocusOwner();
						String nodoId = nodoFocus.getId();
						if (!nodoId.equals("btnCancelar")) {
							if (validarDouble(txtGrasa.getText())) {
								// validarGrasa clears the field itself when the value is out of
								// range. The requestFocus here keeps the user in the field for
								// both format and range failures.
								if (!validarGrasa()) {
									txtGrasa.requestFocus();
								}
							} else
								txtGrasa.requestFocus();
						}
					}
				}
			}
		});
	}

	public void eventoFocusTxtSolidos() {
		txtSolidos.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
				if (!focusValor) {
					if (!txtSolidos.getText().isEmpty() || !txtSolidos.getText().equals("")) {
						Node nodoFocus = txtSolidos.getScene().getFocusOwner();
						String nodoId = nodoFocus.getId();
						if (!nodoId.equals("btnCancelar")) {
							if (validarDouble(txtSolidos.getText())) {
								// Same pattern as grasa, using the range that validarDatoCodigo
								// looks up for code "SOLP".
								if (!validarSolidos()) {
									txtSolidos.requestFocus();
								}
							} else
								txtSolidos.requestFocus();
						}
					}
				}
			}
		});
	}

	public void eventoFocusTxtProteina() {
		txtProteina.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
				if (!focusValor) {
					if (!txtProteina.getText().isEmpty() || !txtProteina.getText().equals("")) {
						Node nodoFocus = txtProteina.getScene().getFocusOwner();
						String nodoId = nodoFocus.getId();
						if (!nodoId.equals("btnCancelar")) {
							if (validarDouble(txtProteina.getText())) {
								// Same pattern as grasa, using the range that validarDatoCodigo
								// looks up for code "PROTP".
								if (!validarProteina()) {
									txtProteina.requestFocus();
								}
							} else
								txtProteina.requestFocus();
						}
					}
				}
			}
		});
	}

	@FXML
	public void exitApplication(ActionEvent event) {
		// Closes whichever window contains the node that fired the event, so this works from any
		// button in the form.
		Stage actualStage = (Stage)(((Node) event.getSource()).getScene().getWindow());
		event.consume();
		actualStage.close();
	}

	@FXML
	public void aceptar() {
		try {
			// Only kilos and lactancia are mandatory. Dates and the percentage fields may be
			// empty, and cargarLecheAcumulada converts their text as it stands.
			if (txtKilos.getText() == null || txtKilos.getText().isEmpty()) {
				modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar la lactancia no están completos. Por favor complete la información de: [Total kilos].");
			} else if (lactancia == null) {
				modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar la planta de leche no están completos. Por favor complete la información de: [número de lactancia].");
			} else {
				// A null lecheAcumulada means no table row was loaded, so a new entity is created
				// and inserted. Otherwise the entity loaded from the row is overwritten and
				// updated.
				if (lecheAcumulada == null) {
					lecheAcumulada = new LecheAcumulada();
					cargarLecheAcumulada();
					servicioLecheAcumulada.guardar(lecheAcumulada);
					modalUtil.mensajeInformacion("Se guardó el registro correctamente");
					// After a save the form is cleared, which also resets lecheAcumulada to null.
					// The table is then reloaded from storage so it shows the new values.
					limpiarDatos();
					mostrarLactancias();
				} else {
					cargarLecheAcumulada();
					servicioLecheAcumulada.actualizar(lecheAcumulada);
					modalUtil.mensajeInformacion("Se modificó el registro correctamente");
					limpiarDatos();
					mostrarLactancias();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			util.guardarError(ex);
		}
	}

	@FXML
	public void eliminar() {
		try {
			Optional<ButtonType> result = modalUtil.mensajeConfirmacion("En realidad desea eliminar esta lactancia?");
			// The record is deleted only when the confirmation dialog returns an OK_DONE button;
			// any other button leaves the record untouched.
			if(result.get().getButtonData() == ButtonBar.ButtonData.OK_DONE){
				// This deletes the record loaded by the table listener, so it is only reachable
				// once btnEliminar has been made visible by llenarDatosLactancia.
				servicioLecheAcumulada.eliminar(lecheAcumulada);
				limpiarDatos();
				mostrarLactancias();
				modalUtil.mensajeInformacion("Los datos de la lactancia acumulada fueron borrados.");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			util.guardarError(ex);
		}
	}

	public void limpiarDatos() {
		txtFechaParto.clear();
		txtFechaSecado.clear();
		txtKilos.clear();
		txtGrasa.clear();
		txtSolidos.clear();
		txtProteina.clear();
		// Resetting lecheAcumulada and lactancia makes the next aceptar insert rather than update,
		// and forces the user to pick a lactation again.
		lecheAcumulada = null;
		btnEliminar.setVisible(false);
		lactancia = null;
		cbLactancia.getSelectionModel().clearSelection();
	}

	/**
	 * Requires animal to be set. The table is emptied first, and each stored record is then mapped
	 * to a LecheAcumuladaModelo row. The days column is the day difference between the birth date
	 * and the drying date. The strings passed to PropertyValueFactory must match property names of
	 * LecheAcumuladaModelo.
	 */
	public void mostrarLactancias() {
		tablaLactancias.setItems(null);
		listaLecheAcumulada = servicioLecheAcumulada.obtenerPorIdAnimal(animal.getId());
		List<LecheAcumuladaModelo> listaLecheAcumuladaModelo = new ArrayList<LecheAcumuladaModelo>();
		// When the service returns null, the items stay null and the table is left empty.
		if (listaLecheAcumulada != null) {
			listaLecheAcumulada.forEach(la -> {
				LecheAcumuladaModelo lam = new LecheAcumuladaModelo();
				lam.setLactancia(la.getLactancia());
				lam.setFechaParto(la.getFechaParto());
				lam.setFechaSecado(la.getFechaSecado());
				lam.setDias(Util.obtenerDiferenciaDeDiasEntreFechas(la.getFechaParto(), la.getFechaSecado()));
				lam.setKilos(la.getKilos());
				lam.setGrasa(la.getGrasa());
				lam.setSolidos(la.getSolidos());
				lam.setProteina(la.getProteina());
				lam.setId(la.getId());
				lam.setIdAnimal(la.getIdAnimal());
				listaLecheAcumuladaModelo.add(lam);
			});
			ObservableList<LecheAcumuladaModelo> listLecheAcumulada = FXCollections.observableArrayList(listaLecheAcumuladaModelo);
			tcLactancia.setCellValueFactory(new PropertyValueFactory<LecheAcumuladaModelo, Integer>("lactancia"));
			tcFechaParto.setCellValueFactory(new PropertyValueFactory<LecheAcumuladaModelo, Date>("fechaParto"));
			// Date cells are shown as dd/MM/yyyy through the conversion factory instead of
			// Date.toString.
			tcFechaParto.setCellFactory((Util.AbstractConvertCellFactory<Object, Date>) value -> {
				return new SimpleDateFormat("dd/MM/yyyy").format(value);
			});
			tcFechaSecado.setCellValueFactory(new PropertyValueFactory<LecheAcumuladaModelo, Date>("fechaSecado"));
			tcFechaSecado.setCellFactory((Util.AbstractConvertCellFactory<Object, Date>) value -> {
				return new SimpleDateFormat("dd/MM/yyyy").format(value);
			});
			tcDias.setCellValueFactory(new PropertyValueFactory<LecheAcumuladaModelo, Long>("dias"));
			tcKilos.setCellValueFactory(new PropertyValueFactory<LecheAcumuladaModelo, Double>("kilos"));
			tcGrasa.setCellValueFactory(new PropertyValueFactory<LecheAcumuladaModelo, Double>("grasa"));
			tcSolidos.setCellValueFactory(new PropertyValueFactory<LecheAcumuladaModelo, Double>("solidos"));
			tcProteina.setCellValueFactory(new PropertyValueFactory<LecheAcumuladaModelo, Double>("proteina"));
			tablaLactancias.setItems(listLecheAcumulada);
			tablaLactancias.refresh();
		}
	}

	/**
	 * Copies the loaded record into the form and shows the delete button. The date variables are
	 * set together with the text so that a later aceptar keeps the stored dates. Percentages go
	 * through df, while kilos are converted without it.
	 */
	public void llenarDatosLactancia() {
		if (lecheAcumulada != null) {
			btnEliminar.setVisible(true);
			txtFechaParto.setText(lecheAcumulada.getFechaParto() != null ? new SimpleDateFormat("dd/MM/yyyy").format(lecheAcumulada.getFechaParto()) : "");
			fechaParto = lecheAcumulada.getFechaParto();
			fechaSecado = lecheAcumulada.getFechaSecado();
		}
		if (lecheAcumulada.getFechaSecado() != null) {
			txtFechaSecado.setText(new SimpleDateFormat("dd/MM/yyyy").format(lecheAcumulada.getFechaSecado()));
		}
		txtKilos.setText(Util.convertirAString(lecheAcumulada.getKilos()));
		if (lecheAcumulada.getGrasa() != null) {
			txtGrasa.setText(Util.convertirAString(df.format(lecheAcumulada.getGrasa())));
		} else {
			txtGrasa.setText("");
		}
		if (lecheAcumulada.getSolidos() != null) {
			txtSolidos.setText(Util.convertirAString(df.format(lecheAcumulada.getSolidos())));
		} else {
			txtSolidos.setText("");
		}
		if (lecheAcumulada.getProteina() != null) {
			txtProteina.setText(Util.convertirAString(df.format(lecheAcumulada.getProteina())));
		} else {
			txtProteina.setText("");
		}
	}

	/**
	 * Precondition: lecheAcumulada and animal are both non-null. Kilos and the percentages are
	 * converted from the current field text, and the dates come from the parsed variables.
	 */
	public void cargarLecheAcumulada() {
		lecheAcumulada.setFechaParto(fechaParto);
		lecheAcumulada.setFechaSecado(fechaSecado);
		lecheAcumulada.setLactancia(lactancia);
		lecheAcumulada.setKilos(Util.convertirADouble(txtKilos.getText()));
		lecheAcumulada.setGrasa(Util.convertirADouble(txtGrasa.getText()));
		lecheAcumulada.setSolidos(Util.convertirADouble(txtSolidos.getText()));
		lecheAcumulada.setProteina(Util.convertirADouble(txtProteina.getText()));
		lecheAcumulada.setIdAnimal(animal.getId());
	}

	/**
	 * Checks the birth date entered for the current lactation against its neighbours. The next
	 * birth (lactancia + 1) must be later and at least 240 days away. The previous birth, looked
	 * up only when lactancia > 1, must be earlier and also at least 240 days away. The neighbour
	 * checks run before the age check so that only one error dialog appears.
	 */
	public boolean validarFechaParto() {
		if (lactancia == null) {
			modalUtil.mensajeError("Antes de ingresar la fecha de parto seleccione el número de lactancia a registrar.");
			return false;
		}
		Boolean fechaValida = true;
		Parto partoSiguiente = servicioParto.obtenerPartoPorLac(lactancia + 1, animal.getId());
		Parto partoAnterior = null;
		if (lactancia > 1) {
			partoAnterior = servicioParto.obtenerPartoPorLac(lactancia - 1, animal.getId());
		}
		if (partoSiguiente != null) {
			if (!partoSiguiente.getFecha().after(fechaParto)) {
				modalUtil.mensajeError("La fecha de parto debe ser antes del siguiente parto ("
					+ new SimpleDateFormat("dd/MM/yyyy").format(partoSiguiente.getFecha()) + ").");
				fechaValida = false;
			} else if (Util.obtenerDiferenciaDeDiasEntreFechas(fechaParto, partoSiguiente.getFecha()) < 240) {
				modalUtil.mensajeError("Un intervalo menor de 240 días con el parto siguiente no es posible.");
				fechaValida = false;
			}
		}
		if (fechaValida && partoAnterior != null) {
			if (!partoAnterior.getFecha().before(fechaParto)) {
				modalUtil.mensajeError("La fecha de parto debe ser después del parto anterior ("
					+ new SimpleDateFormat("dd/MM/yyyy").format(partoAnterior.getFecha()) + ").");
				fechaValida = false;
			} else if (Util.obtenerDiferenciaDeDiasEntreFechas(partoAnterior.getFecha(), fechaParto) < 240) {
				modalUtil.mensajeError("Un intervalo menor de 240 días con el parto anterior no es posible.");
				fechaValida = false;
			}
		}
		if (fechaValida) {
			// Age in months is the day count divided by 30.4 and then truncated. For example, 900
			// days gives 29.6, which becomes 29 months.
			Double edad = Util.obtenerDiferenciaDeDiasEntreFechas(animal.getNacimiento(), fechaParto) / 30.4;
			Integer edadMeses = edad.intValue();
			// The minimum age grows with the lactation number: a base value plus one gestation
			// value per lactation. Higher lactations therefore need an older animal.
			if (edadMeses < EntradaDatos.VALOR_MINIMO_PRIMERPARTO + (lactancia * EntradaDatos.VALOR_MINIMO_GESTACION)) {
				modalUtil.mensajeError("La hembra es demasiado joven (" + edadMeses.toString() + " meses) para tener esa fecha de parto.");
				fechaValida = false;
			}
		}
		return fechaValida;
	}

	/**
	 * Requires fechaParto to be set and fechaSecado to be strictly after it. It also refuses the
	 * lactation equal to the cow's recorded birth count, and requires the next birth, when one
	 * exists, to be strictly after the drying date.
	 */
	public boolean validarFechaSecado() {
		Boolean fechaValida = true;
		if (fechaParto == null) {
			modalUtil.mensajeError("Ingrese antes la fecha del parto.");
			return false;
		} else if (! fechaSecado.after(fechaParto)) {
			modalUtil.mensajeError("La fecha de secado debe ser posterior al parto.");
			return false;
		}
		// vaca is loaded by cargarComboLactancia, so an animal must have been selected before this
		// check runs.
		if (lactancia == vaca.getNumeroPartos()) {
			modalUtil.mensajeAdvertencia("Para registrar datos de lactancia completa para la lactancia actual debe registrar primero el secado en el menú de registro de secados (D43).");
			return false;
		}
		Parto partoSiguiente = servicioParto.obtenerPartoPorLac(lactancia + 1, animal.getId());
		if (partoSiguiente != null) {
			if (! partoSiguiente.getFecha().after(fechaSecado)) {
				modalUtil.mensajeError("La fecha del secado debe ser antes del siguiente parto ("
					+ new SimpleDateFormat("dd/MM/yyyy").format(partoSiguiente.getFecha()) + ").");
				fechaValida = false;
			}
		}
		return fechaValida;
	}

	public boolean validarGrasa() {
		return validarDatoCodigo("porcentaje de grasa", "FATP", txtGrasa);
	}

	public boolean validarSolidos() {
		return validarDatoCodigo("porcentaje de sólidos", "SOLP", txtSolidos);
	}

	public boolean validarProteina() {
		return validarDatoCodigo("porcentaje de proteína", "PROTP", txtProteina);
	}

	public boolean validarKilos(Double kilos) {
		// The allowed range is inclusive. For example, 100 and 20000 pass, while 99.5 fails.
		if ((kilos < 100) | (kilos > 20000)) {
			modalUtil.mensajeError("El rango permitido para el total de kilos es entre 100 y 20000 kg.");
			return false;
		}
		return true;
	}

	/**
	 * Looks up the min/max parameter by code. With no parameter, or with text that converts to
	 * null, the value is accepted. The maximum check runs after the minimum check, so its message
	 * wins if both fail. A rejected value is cleared and focus is put back on the field.
	 */
	public boolean validarDatoCodigo(String tipoDato, String codigo, TextField valor) {
		boolean datoDentroDeRango = true;
		String mensaje = "";
		EspecieParametros parametro = servicioEspecieParametros.obtenerFincaCodigo(EntradaDatos.FINCA, codigo);
		if (parametro != null) {
			Double valorComparar = Util.convertirADouble(valor.getText());
			if (valorComparar != null && parametro.getMinimo() > valorComparar) {
				mensaje = "El valor está por debajo del límite mínimo permitido por el programa para " + tipoDato
					+ " (" + parametro.getMinimo() + "). Por favor revise los datos!";
				datoDentroDeRango = false;
			}
			if (valorComparar != null && parametro.getMaximo() < valorComparar) {
				mensaje = "Sobrepasa el límite máximo permitido por el programa para " + tipoDato
					+ " (" + parametro.getMaximo() + "). Por favor revise los datos!";
				datoDentroDeRango = false;
			}
		}
		if (! datoDentroDeRango) {
			modalUtil.mensajeAdvertencia(mensaje);
			valor.setText("");
			valor.requestFocus();
		}
		return datoDentroDeRango;
	}

	/**
	 * Clears the value before replacing the items. The converter maps descriptions back to items
	 * within this same list, and cargarComboNombres does the same for names.
	 */
	public void cargarComboCodigos() {
		cbCodigo.valueProperty().set(null);
		ObservableList<Seleccion> listaAnimales = FXCollections.observableArrayList(listaCodigos);
		cbCodigo.setItems(listaAnimales);
		cbCodigo.setCellFactory(listView -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
		cbCodigo.setConverter(new ObservableListStringConverter<>(listaAnimales, Seleccion::getDescripcion));
	}

	public void cargarComboNombres() {
		cbNombre.valueProperty().set(null);
		ObservableList<Seleccion> listaAnimales = FXCollections.observableArrayList(listaNombres);
		cbNombre.setItems(listaAnimales);
		cbNombre.setCellFactory(listView -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
		cbNombre.setConverter(new ObservableListStringConverter<>(listaAnimales, Seleccion::getDescripcion));
	}

	/**
	 * Builds the choices 1..numeroPartos from the cow record; for example, 3 recorded births gives
	 * "1", "2", "3". The loaded vaca is kept for validarFechaSecado.
	 */
	public void cargarComboLactancia() {
		listaLactancias = new ArrayList<Seleccion>();
		vaca = servicioVaca.obtenerPorIdAnimal(animal.getId());
		for (int i = 1; i <= vaca.getNumeroPartos(); i++) {
			listaLactancias.add(new Seleccion(i, Util.convertirAString(i)));
		}
		cbLactancia.valueProperty().set(null);
		ObservableList<Seleccion> listLactancias = FXCollections.observableArrayList(listaLactancias);
		cbLactancia.setItems(listLactancias);
		cbLactancia.setCellFactory(listView -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
		cbLactancia.setConverter(new ObservableListStringConverter<>(listLactancias, Seleccion::getDescripcion));
	}

	@FXML
	private void seleccionarComboCodigo(ActionEvent event) {
		// The handler runs later on the FX thread, after the combo has committed its selection, so
		// the selected item read here is current.
		Platform.runLater(() -> {
			ComboBox<Seleccion> comboNumero = (ComboBox<Seleccion>) event.getSource();
			Seleccion numeroSeleccionado = comboNumero.getSelectionModel().getSelectedItem();
			if (numeroSeleccionado != null) {
				// A selection whose id equals "-2" resets the form and both animal combos instead
				// of loading an animal.
				if (numeroSeleccionado.getId().equals("-2")) {
					limpiarDatos();
					cbCodigo.valueProperty().set(null);
					cbNombre.valueProperty().set(null);
				} else {
					animal = servicioAnimal.obtenerPorId(Integer.valueOf(numeroSeleccionado.getId().toString()));
					// The name combo's handler is detached while it is set from code and then
					// reattached. Otherwise the programmatic select would fire
					// seleccionarComboNombre, which would set the code combo again.
					cbNombre.setOnAction(null);
					cbNombre.getSelectionModel().select(new Seleccion(animal.getId(), animal.getNombre()));
					cbNombre.setOnAction((nombreEvent) -> {
						seleccionarComboNombre(nombreEvent);
					});
					limpiarDatos();
					cargarComboLactancia();
					mostrarLactancias();
				}
			}
		});
	}

	@FXML
	private void seleccionarComboNombre(ActionEvent event) {
		ComboBox<Seleccion> comboNombre = (ComboBox<Seleccion>) event.getSource();
		Seleccion nombreSeleccionado = comboNombre.getSelectionModel().getSelectedItem();
		if (nombreSeleccionado != null) {
			animal = servicioAnimal.obtenerPorId(Integer.parseInt(nombreSeleccionado.getId().toString()));
			String idVacaNumeros = null;
			// Finds the code-list id whose description equals the animal's code. If several match,
			// the last one wins; if none match, the id stays null.
			for (Seleccion seleccion : listaCodigos) {
				if (seleccion.getDescripcion().equals(animal.getCodigo())) {
					idVacaNumeros = seleccion.getId().toString();
				}
			}
			// The code combo's handler is detached for the same reason as in
			// seleccionarComboCodigo, which prevents the two combos from triggering each other.
			cbCodigo.setOnAction(null);
			cbCodigo.getSelectionModel().select(new Seleccion(idVacaNumeros, animal.getCodigo()));
			cbCodigo.setOnAction((codigoEvent) -> {
				seleccionarComboCodigo(codigoEvent);
			});
			limpiarDatos();
			cargarComboLactancia();
			mostrarLactancias();
		}
	}

	@FXML
	private void seleccionarLactancia(ActionEvent event) {
		Platform.runLater(() -> {
			ComboBox<Seleccion> comboLactancia = (ComboBox<Seleccion>) event.getSource();
			Seleccion lactanciaSeleccionada = comboLactancia.getSelectionModel().getSelectedItem();
			if (lactanciaSeleccionada != null) {
				if (lactanciaSeleccionada.getId().equals("-2")) {
					cbLactancia.valueProperty().set(null);
				} else {
					lactancia = Util.convertirAInteger(lactanciaSeleccionada.getId());
					// This path only adds new records. A lactation that already has accumulated
					// data is refused and the combo is reset, so existing records can only be
					// changed through the table in modification mode.
					LecheAcumulada la = servicioLecheAcumulada.obtenerPorIdAnimalLactancia(animal.getId(), lactancia);
					if (la != null) {
						modalUtil.mensajeAdvertencia("Los datos de la lactancia " + lactancia.toString() + " ya fueron ingresados. Para modificarlos vaya al menú de modificación correspondiente.");
						lactancia = null;
						cbLactancia.valueProperty().set(null);
					} else {
						obtenerDatosLactancia();
					}
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	public void listenerTablaLactancias() {
		// The row is taken from the first selected cell and used to index the table items. A
		// record is loaded only in modification mode; setting lecheAcumulada here is what makes
		// aceptar update instead of insert.
		tablaLactancias.getSelectionModel().selectedItemProperty().addListener(new ChangeListener() {
			@Override
			public void changed(ObservableValue observableValue, Object oldValue, Object newValue) {
				if(tablaLactancias.getSelectionModel().getSelectedItem() != null){
					TableView.TableViewSelectionModel selectionModel = tablaLactancias.getSelectionModel();
					ObservableList selectedCells = selectionModel.getSelectedCells();
					TablePosition tablePosition = (TablePosition) selectedCells.get(0);
					Integer row = tablePosition.getRow();
					LecheAcumuladaModelo item = (LecheAcumuladaModelo) tablaLactancias.getItems().get(row);
					if (item != null && item.getLactancia() != null && esModificacion) {
						lactancia = item.getLactancia();
						lecheAcumulada = servicioLecheAcumulada.obtenerPorIdAnimalLactancia(animal.getId(), lactancia);
						if (lecheAcumulada != null && esModificacion) {
							llenarDatosLactancia();
						}
					}
				}
			}
		});
	}

	/**
	 * When a birth record exists for the lactation, its date fills the field and the field is
	 * disabled, so the stored date cannot be changed here. When none exists, the field is cleared
	 * and enabled for manual entry. The drying date follows the same rule using the drying record.
	 */
	public void obtenerDatosLactancia() {
		Parto parto = servicioParto.obtenerPartoPorLac(lactancia, animal.getId());
		if (parto != null) {
			txtFechaParto.setText(new SimpleDateFormat("dd/MM/yyyy").format(parto.getFecha()));
			fechaParto = parto.getFecha();
			txtFechaParto.setDisable(true);
		} else {
			txtFechaParto.clear();
			fechaParto = null;
			txtFechaParto.setDisable(false);
		}
		Secado secado = servicioSecado.obtenerPorIdAnimalLactancia(animal.getId(), lactancia);
		if (secado != null) {
			txtFechaSecado.setText(new SimpleDateFormat("dd/MM/yyyy").format(secado.getFecha()));
			fechaSecado = secado.getFecha();
			txtFechaSecado.setDisable(true);
		} else {
			txtFechaSecado.clear();
			fechaSecado = null;
			txtFechaSecado.setDisable(false);
		}
	}
}
