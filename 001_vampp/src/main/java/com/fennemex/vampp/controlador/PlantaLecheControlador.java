/*
 * Runs a JavaFX form that registers, edits and removes milk delivery numbers (entregas) for the
 * farm given by EntradaDatos.FINCA, each tied to an associate name and a plant type picked from a
 * combo box. initialize loads the farm name, fills the combo from tipoPlantaLeche, lists the
 * farm's existing records in the table and wires the focus and text listeners. When the delivery
 * field loses focus, the number is looked up: a hit loads the record into plantaLeche and switches
 * to modify mode with the delete button shown, and a miss leaves plantaLeche null in include mode.
 * aceptar then inserts or updates depending on that null check, and eliminar confirms before
 * removing, with both reloading the table afterwards. The fields plantaLeche and
 * plantaLecheSeleccionada carry state between these handlers.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoPlantaLeche;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.LecheVenta;
import com.fennemex.vampp.entidad.PlantaLeche;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioLecheVenta;
import com.fennemex.vampp.servicio.ServicioPlantaLeche;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.ResourceBundle;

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
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.stage.Stage;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

public class PlantaLecheControlador implements Initializable{
	
	@Inject private ServicioPlantaLeche servicioPlantaLeche;
	@Inject private ServicioLecheVenta servicioLecheVenta;
	@Inject private ServicioFinca servicioFinca;
	@Inject private ModalUtil modalUtil;
	@Inject private Util util;
	@Inject private VentanaUtil ventanaUtil;
	@Inject private TipoPlantaLeche tipoPlantaLeche;
	
	/**
	 * Currently chosen plant type, set from the combo's first item at start, on a combo selection,
	 * or when a loaded record holds another plant; cargarPlantaLeche stores its id.
	 */
	private Seleccion plantaLecheSeleccionada;
	
	@FXML private TextField txtFinca = new TextField();
	@FXML private TextField txtEntrega = new TextField();
	@FXML private TextField txtNombre = new TextField();
	@FXML private ComboBox<Seleccion> cboPlantaLeche = new ComboBox<Seleccion>();
	/**
	 * Plant types shared by the combo items and by the id-to-description lookups in
	 * mostrarEntregas and llenarDatosEntrega.
	 */
	private ObservableList<Seleccion> listaPlantaLeche;
	@FXML private Button btnCancelar = new Button();
	@FXML private Button btnAceptar = new Button();
	@FXML private Button btnEliminar = new Button();

	@FXML private TableView tablaEntregas = new TableView();
	@FXML private TableColumn tcEntrega = new TableColumn();
	@FXML private TableColumn tcNombre = new TableColumn();
	@FXML private TableColumn tcPlanta = new TableColumn();
	
	/**
	 * Record found for the typed delivery number, or null when the number is new; aceptar uses
	 * null to choose insert over update.
	 */
	private PlantaLeche plantaLeche;
	private Finca finca;
	
	@Override
	public void initialize(URL url, ResourceBundle rb) {
		mostrarIconos();
		finca = servicioFinca.obtener(EntradaDatos.FINCA);
		txtFinca.setText(finca.getNombre());
		
		// The combo must be filled before mostrarEntregas, because that method reads
		// listaPlantaLeche to translate plant ids.
		llenarComboPlantaLeche();
		
		mostrarEntregas();
		
		btnEliminar.setVisible(false);
		
		eventoFocusTxtEntrega();
		eventoFocusTxtNombre();
		eventoTextChangeTxtNombre();
		
		// Focus is requested on a later pulse of the FX thread, once the form is shown, so the
		// cursor starts in the delivery field.
		Platform.runLater(new Runnable() {
			
			@Override
			public void run() {
				txtEntrega.requestFocus();
			}
		});
	}

	@PostConstruct
	public void init() {
	}
	
	/**
	 * Returns true only for one or more ASCII digits, so "12a" and "" both fail, showing an error
	 * and sending focus back to the delivery field.
	 */
	public boolean validarNumero( String texto) {
		boolean valido = true;
	    // Use a regular expression to check if this string matches "only digits".
		valido = texto.matches("[0-9]+");
	    if(!valido) {
	    	modalUtil.mensajeError("El campo solo debe contener números. ");
	    	txtEntrega.requestFocus();
	    	return false;
	    }
		return true;
	}
	
	/**
	 * Returns false when the farm already has a record with this number; for example, "15" fails
	 * if delivery 15 is stored.
	 */
	public boolean validarEntrega(String entrega) {
		PlantaLeche plantaLeche = servicioPlantaLeche.obtenerPorEntrega(EntradaDatos.FINCA, Util.convertirAInteger(entrega));
		if (plantaLeche != null) {
			modalUtil.mensajeError("Ese número de entrega ya fue registrado.");
			return false;
		}
		return true;
	}
	
	/**
	 * Needs at least one ASCII letter anywhere in the text: "A1" passes, while "123" shows an
	 * error and refocuses the given field.
	 */
	public boolean validarExisteLetra(TextField txf) {
		if (!txf.getText().matches(".*[a-zA-Z].*")) {
			modalUtil.mensajeError("El campo debe contener al menos una letra.");
			txf.requestFocus();
			return false;
		}
		return true;
	}
	
	public void eventoFocusTxtEntrega() {
		txtEntrega.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
				// Acts only when focus leaves a non-empty field; gaining focus, or leaving it
				// empty, falls to the else branch, which resets the form to include mode.
				if (!focusValor && (!txtEntrega.getText().isEmpty() || !txtEntrega.getText().equals(""))) {
						if (validarNumero(txtEntrega.getText())) {							
							// The lookup uses the farm and the numeric value of the text, and its
							// result becomes the shared record used by aceptar and eliminar.
							plantaLeche = servicioPlantaLeche.obtenerPorEntrega(EntradaDatos.FINCA, Util.convertirAInteger(txtEntrega.getText()));
							if (plantaLeche != null) {
								llenarDatosEntrega();
								
								btnEliminar.setVisible(true);
								btnAceptar.setText("Modificar");
								util.iconoBoton(btnAceptar, "Modificar.png");
							}else {
								limpiarDatos();
								
								btnEliminar.setVisible(false);
								btnAceptar.setText("Incluir");
								util.iconoBoton(btnAceptar, "Save.png");
							}
						}else
							txtEntrega.requestFocus();
				} else {
					// Dropping the loaded record here makes the next aceptar insert instead of
					// update.
					txtNombre.setText(null);
					
					btnEliminar.setVisible(false);
					btnAceptar.setText("Incluir");
					util.iconoBoton(btnAceptar, "Save.png");
					plantaLeche = null;
				}
			}
		});
	}
	
	public void eventoFocusTxtNombre() {
		txtNombre.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
				if (!focusValor) {
					if(!txtNombre.getText().isEmpty() || !txtNombre.getText().equals("")) {
						txtNombre.getText().toUpperCase();
						// The node that now holds focus is checked so that moving to the cancel
						// button skips the letter check.
						Node nodoFocus = txtNombre.getScene().getFocusOwner();
						String nodoId = nodoFocus.getId();

						if (!nodoId.equals("btnCancelar")) {		
							// A name with no letters is erased after the error message.
							if(!validarExisteLetra(txtNombre))
								txtNombre.setText("");									
						}
					}
				}
			}
		});
	}
	
	/**
	 * Upper-cases every change; the setText call fires this listener once more, and then stops
	 * because the value no longer changes.
	 */
	public void eventoTextChangeTxtNombre() {
		txtNombre.textProperty().addListener(new ChangeListener() {
			@Override
			public void changed(ObservableValue o, Object oldVal, Object newVal) {
				if (newVal!= null) {
	                txtNombre.setText(newVal.toString().toUpperCase());
				}
			}
		});
	}

	public void llenarComboPlantaLeche() {
		List<Seleccion> listaTipos = tipoPlantaLeche.listarSeleccion();
		listaPlantaLeche = FXCollections.observableArrayList(listaTipos);
		cboPlantaLeche.setItems(listaPlantaLeche);
		// The cell factory and the converter both show getDescripcion, so the list and the button
		// area display the same text.
		cboPlantaLeche.setCellFactory(lista -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
		cboPlantaLeche
				.setConverter(new ObservableListStringConverter<Seleccion>(listaPlantaLeche, Seleccion::getDescripcion));
		// The first type is preselected so plantaLecheSeleccionada has a value before any save.
		cboPlantaLeche.getSelectionModel().select(0);
		plantaLecheSeleccionada = (Seleccion) cboPlantaLeche.getSelectionModel().getSelectedItem();
	}
	
	/**
	 * Closes the window that owns the button that fired the event.
	 */
	@FXML public void exitApplication(ActionEvent event) {
        Stage actualStage = (Stage)((Node) event.getSource()).getScene().getWindow();
        event.consume();
        actualStage.close();
    }
	
	/**
	 * Both the delivery number and the name are required, and a warning names whichever is
	 * missing; after a save or update, the fields are cleared and the table is reloaded, and any
	 * exception is passed to util.guardarError.
	 */
	public void aceptar() {
		try {							
			if (!(txtEntrega.getText() == null || txtEntrega.getText().isEmpty())) {
				if (!(txtNombre.getText() == null || txtNombre.getText().isEmpty())) {
				
					if (plantaLeche == null) {
						plantaLeche = new PlantaLeche();
						
						cargarPlantaLeche();
						servicioPlantaLeche.guardar(plantaLeche);
						modalUtil.mensajeInformacion("Se guardó el registro correctamente");
						limpiarDatos();
						txtEntrega.clear();
						mostrarEntregas();
					}else {
						cargarPlantaLeche();
						servicioPlantaLeche.actualizar(plantaLeche);
						modalUtil.mensajeInformacion("Se modificó el registro correctamente");
						limpiarDatos();
						txtEntrega.clear();
						mostrarEntregas();
					}
				}else {
					modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar la planta de leche no están completos. Por favor complete la información de: [nombre del asociado].");
				}
			}else {
				modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar la planta de leche no están completos. Por favor complete la información de: [número de entrega/lechería].");
			}		
		} catch (Exception ex) {
			util.guardarError(ex);
		}
	}
	
	/**
	 * Works on the record loaded by the delivery focus listener; sales already recorded for that
	 * number prompt an extra confirmation showing their count, and any answer but OK stops there.
	 */
	public void eliminar() {
		try {
			List<LecheVenta> entregas = servicioLecheVenta.obtenerPorEntrega(plantaLeche.getEntrega());
			if (entregas != null) {
				Optional<ButtonType> result = modalUtil.mensajeConfirmacion("Ya se han registrado datos de venta de leche (" + entregas.size() + ") para esta entrega. En realidad desea eliminarla?");
				if (result.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
					return;				
				}
			}

			// The second confirmation is the one that removes the record, then clears the form and
			// reloads the table.
			Optional<ButtonType> result = modalUtil.mensajeConfirmacion(
					"En realidad desea eliminar esta entrega (" + plantaLeche.getEntrega().toString() + ") ?");
			if (result.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
				servicioPlantaLeche.eliminar(plantaLeche);
				limpiarDatos();
				txtEntrega.setText(null);
				modalUtil.mensajeInformacion("La entrega fue eliminada.");
				mostrarEntregas();
			}
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
			modalUtil.mensajeError("Ocurrió un error al guardar");
			util.guardarError(ex);
		}			
	}	
	
	/**
	 * Clears only the name; callers that also need an empty delivery field clear it themselves.
	 */
	public void limpiarDatos() {
		txtNombre.clear();	
	}
	
	/**
	 * Choosing a plant stores the selection, empties the form and reloads the table.
	 */
	@FXML
	public void seleccionarPlanta() {
		plantaLecheSeleccionada = cboPlantaLeche.getValue();
		limpiarDatos();
		txtEntrega.clear();
		mostrarEntregas();
	}
	
	/**
	 * Builds display copies of the farm's records in which planta holds the type description
	 * instead of the stored value, leaving the loaded entities unchanged.
	 */
	public void mostrarEntregas() {
		tablaEntregas.setItems(null);
		List<PlantaLeche> listaEntregas = servicioPlantaLeche.obtenerEntregas(EntradaDatos.FINCA);
		List<PlantaLeche> listaMostrar = new ArrayList<PlantaLeche>();
		listaEntregas.forEach(e -> {
			PlantaLeche p = new PlantaLeche();
			p.setEntrega(e.getEntrega());
			p.setNombreAsociado(e.getNombreAsociado());
			p.setPlanta(e.getPlanta());
			
			// Picks the first type whose id equals the record's stored planta value and shows its
			// description.
			Optional<Seleccion> seleccionPlanta = listaPlantaLeche.stream().filter(i -> i.getId().equals(e.getPlanta())).findFirst();
			p.setPlanta(seleccionPlanta.get().getDescripcion());
			listaMostrar.add(p);
		});
		
		ObservableList<PlantaLeche> listEntregas = FXCollections.observableArrayList(listaMostrar);
		// PropertyValueFactory reads getEntrega, getNombreAsociado and getPlanta from each display
		// copy.
		tcEntrega.setCellValueFactory(new PropertyValueFactory("entrega"));
		tcNombre.setCellValueFactory(new PropertyValueFactory("nombreAsociado"));
		tcPlanta.setCellValueFactory(new PropertyValueFactory("planta"));
  
		tablaEntregas.setItems(listEntregas);
		tablaEntregas.refresh();
	}
	
	/**
	 * Fills the name from the loaded record and, when its plant differs from the current
	 * selection, finds the matching type and selects it in the combo.
	 */
	public void llenarDatosEntrega() {
		txtNombre.setText(plantaLeche.getNombreAsociado());
		if (!plantaLeche.getPlanta().equals(plantaLecheSeleccionada.getDescripcion())) {
			Optional<Seleccion> seleccionPlanta = listaPlantaLeche.stream().filter(i -> i.getId().equals(plantaLeche.getPlanta())).findFirst();
			plantaLecheSeleccionada = new Seleccion(plantaLeche.getPlanta(), seleccionPlanta.get().getDescripcion());
			cboPlantaLeche.getSelectionModel().select(plantaLecheSeleccionada);
		}
	}
	
	/**
	 * Copies the form into plantaLeche: the delivery number parsed from the text, the fixed farm
	 * id, the name, and the id of the selected type as a string.
	 */
	public void cargarPlantaLeche() {		
		plantaLeche.setEntrega(Util.convertirAInteger(txtEntrega.getText()));
		plantaLeche.setIdFinca(EntradaDatos.FINCA);
		plantaLeche.setNombreAsociado(txtNombre.getText());
		plantaLeche.setPlanta(plantaLecheSeleccionada.getId().toString());
	}
	
	/**
	 * Sets the initial icons, and the delivery focus listener later swaps the accept icon between
	 * Save and Modificar.
	 */
	public void mostrarIconos() {
		util.iconoBoton(btnEliminar, "Eliminar.png");
		util.iconoBoton(btnAceptar, "Save.png");
	}
	
	public Seleccion getPlantaLecheSeleccionada() {
		return plantaLecheSeleccionada;
	}

	public void setPlantaLecheSeleccionada(Seleccion plantaLecheSeleccionada) {
		this.plantaLecheSeleccionada = plantaLecheSeleccionada;
	}
	
}
