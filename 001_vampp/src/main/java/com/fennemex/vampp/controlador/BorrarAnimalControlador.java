package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Crias;
import com.fennemex.vampp.entidad.Madres;
import com.fennemex.vampp.entidad.Padres;
import com.fennemex.vampp.entidad.Salida;
import com.fennemex.vampp.entidad.Semen;
import com.fennemex.vampp.entidad.Vaca;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.ServicioToroModelo;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioCompra;
import com.fennemex.vampp.servicio.ServicioCrias;
import com.fennemex.vampp.servicio.ServicioDestete;
import com.fennemex.vampp.servicio.ServicioMadres;
import com.fennemex.vampp.servicio.ServicioPadres;
import com.fennemex.vampp.servicio.ServicioRegistro;
import com.fennemex.vampp.servicio.ServicioSalida;
import com.fennemex.vampp.servicio.ServicioSemen;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;

import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.KeyEvent;
import javafx.util.StringConverter;

import javax.inject.Inject;

public class BorrarAnimalControlador implements Initializable {
	//variable globales
	private Date fechaRegistro;
	private List<Seleccion> codigos;
	private List<Seleccion> nombres;
	private Animal animalSeleccionado;
	//Variable de los combobox seleccion
	@FXML private ComboBox<Seleccion> cmbCodigo;
	private ObservableList<Seleccion> listaCodigos;
	@FXML private ComboBox<Seleccion> cmbNombre;
	private ObservableList<Seleccion> listaNombres;
	//Radio buttons de sexo
	@FXML private RadioButton radioButtonHembra;
	@FXML private RadioButton radioButtonMacho;
	@FXML private RadioButton radioButtonToroMN;
	@FXML private RadioButton radioButtonToroIA;
	@FXML
	private final ToggleGroup radioButtonSexo = new ToggleGroup();
	//Campos del animal
	@FXML private TextField txtEdad;
	@FXML private TextField txtMadre;
	@FXML private TextField txtPadre;
	@FXML private TextField txtFechaNacimiento;
	@FXML private TextField txtRaza;
	@FXML private TextField txtSalida;
	@FXML private Label lblLactancia;
	@FXML private TextField txtLactancia;
	@FXML private TextField txtUltimoAnimal;
	//Buttons
	@FXML private Button btnAceptar;
	@FXML private Button btnCerrar;
	//Inyecciones
	@Inject private ModalUtil modalUtil;
	@Inject private Util util;
	@Inject private ServicioAnimal servicioAnimal;
	@Inject private ServicioVaca servicioVaca;
	@Inject private ServicioSemen servicioSemen;
	@Inject private ServicioMadres servicioMadres;
	@Inject private ServicioPadres servicioPadres;
	@Inject private ServicioSalida servicioSalida;
	@Inject private ServicioServicio servicioServicio;
	@Inject private ServicioCompra servicioCompra;
	@Inject private ServicioDestete servicioDestete;
	@Inject private ServicioRegistro servicioRegistro;
	@Inject private ServicioCrias servicioCrias;

	/**
	 * Funcion inicial del la clase, es ejecutada cada vez que se carga la ventana presentando
	 * la informacion en el panel.
	 */
	@Override
  	public void initialize(URL url, ResourceBundle rb) {	
		mostrarIconos();	  
		// A shared toggle group keeps the four animal types mutually exclusive.
		radioButtonHembra.setToggleGroup(radioButtonSexo);
		radioButtonMacho.setToggleGroup(radioButtonSexo);
		radioButtonToroMN.setToggleGroup(radioButtonSexo);
		radioButtonToroIA.setToggleGroup(radioButtonSexo);
		configurarPantalla();      
  	}
	
	/**
	 * Limpia la pantalla de ventana 
	 */
	private void limpiar() {
		// Handlers are removed before the values are nulled, so resetting the combos does not run
		// the selection logic. They are then put back for the next user selection.
		cmbCodigo.setOnAction(null);
		cmbNombre.setOnAction(null);
		cmbCodigo.setValue(null);
		cmbNombre.setValue(null);
		cmbCodigo.setOnAction((ActionEvent event) -> {
			seleccionarComboCodigo(event);
		});
		cmbNombre.setOnAction((ActionEvent event) -> {
			seleccionarComboNombre(event);
		});
		limpiarDatos();
	}
			
	/**
	 * Limpia los datos de entrada dejando listo para realizar un nuevo proceso.
	 */
	private void limpiarDatos() {
		txtRaza.setText(null);
		txtSalida.setText(null);
		txtEdad.setText(null);
		txtFechaNacimiento.setText(null);	
		txtPadre.setText(null);
		txtMadre.setText(null);
		txtLactancia.setText(null);
		animalSeleccionado = null;
	}

	/**
	 * Carga los datos iniciales de la pantalla, se cargan las variable globales con
	 * datos predefinidos o calculados.
	 */
	private void configurarPantalla() {
		// The female option is selected before the lists are loaded, because cargarListas picks
		// the animal type from the radio buttons.
		radioButtonHembra.setSelected(true);
		limpiar();
		llenarCombosCodigoYNombre();
		cmbCodigo.setOnAction((ActionEvent event) -> {
			seleccionarComboCodigo(event);
		});
		cmbNombre.setOnAction((ActionEvent event) -> {
			seleccionarComboNombre(event);
		});
	}

	/**
	 * Llena el combobox con la descripcion del animal dado un filtro de codigo o nombre.
	 * Cuando se selecciona un item de la lista se busca la informacion completa del
	 * animal.
	 */
	public void llenarCombosCodigoYNombre() {
		cargarListas();
		// When the code list is null, the combos keep their previous items and converters.
		if(codigos!=null) {
			cmbCodigo.valueProperty().set(null);
			cmbNombre.valueProperty().set(null);
			listaCodigos = FXCollections.observableArrayList(codigos);
			cmbCodigo.setItems(listaCodigos);
			listaNombres = FXCollections.observableArrayList(nombres);
			cmbNombre.setItems(listaNombres);
			cmbCodigo.setCellFactory((list) -> {
			    return new FunctionListCell<>(Seleccion::getDescripcion);
			});
			cmbCodigo.setConverter(new StringConverter<Seleccion>() {
			    @Override
			    public String toString(Seleccion sel) {
			        return sel == null ? "" : sel.getDescripcion();
			    }
			    @Override
			    public Seleccion fromString(String text) {
			        if (text == null || text.trim().isEmpty()) {
			            return null ;
			        }
			        String codigo = text.trim();
			        Seleccion actual = cmbCodigo.getValue();
			        // Keep the current value when its description still matches the typed text.
			        // This stops a commit from switching to another entry that has the same
			        // description.
			        if (actual != null && codigo.equals(actual.getDescripcion()) && listaCodigos.contains(actual)) {
			                return actual ;
			            }
	
			        // If several entries share the typed description, reduce keeps the last one in
			        // list order. No match returns null.
			        return listaCodigos.stream()
			                .filter(s -> codigo.equals(s.getDescripcion()))
			                .reduce((first,second)->second) 
			                .orElse(null);
			    }
			});
			cmbNombre.setCellFactory((list) -> {
			    return new FunctionListCell<>(Seleccion::getDescripcion);
			});
			cmbNombre.setConverter(new ObservableListStringConverter<>(listaNombres, Seleccion::getDescripcion));
		}
		// The lactation field and its label are visible only for females. This matches the use of
		// Vaca data in animalSeleccionado.
		txtLactancia.setVisible(radioButtonHembra.isSelected());
		lblLactancia.setVisible(radioButtonHembra.isSelected());
	}
	
	/**
	 * Carga las listas de etiquetas de animales que se mostrara en las listas de combobox
	 */
	public void cargarListas() {
		// The final else branch covers the IA bull option and also the case where no button is
		// selected.
		if(radioButtonHembra.isSelected()) {
			// The false/true flag pair gives the code list, and true/true gives the name list, for
			// the same type.
			codigos = servicioAnimal.consultaAnimalesTipoFinca(EntradaDatos.FINCA, EntradaDatos.ANIMAL_HEMBRA, false, true);
			nombres = servicioAnimal.consultaAnimalesTipoFinca(EntradaDatos.FINCA, EntradaDatos.ANIMAL_HEMBRA, true, true);
		}else if(radioButtonMacho.isSelected()) {
			codigos = servicioAnimal.consultaAnimalesTipoFinca(EntradaDatos.FINCA, EntradaDatos.ANIMAL_MACHO, false, true);
			nombres = servicioAnimal.consultaAnimalesTipoFinca(EntradaDatos.FINCA, EntradaDatos.ANIMAL_MACHO, true, true);
		}else if(radioButtonToroMN.isSelected()){
			codigos = servicioAnimal.consultaAnimalesTipoFinca(EntradaDatos.FINCA, EntradaDatos.ANIMAL_TOROMN, false, true);
			nombres = servicioAnimal.consultaAnimalesTipoFinca(EntradaDatos.FINCA, EntradaDatos.ANIMAL_TOROMN, true, true);
		}else {
			codigos = servicioAnimal.consultaAnimalesTipoFinca(EntradaDatos.FINCA, EntradaDatos.ANIMAL_TOROIA, false, true);
			nombres = servicioAnimal.consultaAnimalesTipoFinca(EntradaDatos.FINCA, EntradaDatos.ANIMAL_TOROIA, true, true);
		}
	}
	
	/**
	 * Calcula la edad en meses del animal seleccionado en base a su fecha de nacimiento y la fecha
	 * de registro.
	 */
	private void calcularEdad() {
		if(animalSeleccionado!=null) {
			// One day is added before dividing by 30.4. For example, 60 days gives 61/30.4, about
			// 2.01 months.
			Double edadMeses = (util.obtenerDiferenciaDeDiasEntreFechas(fechaRegistro, animalSeleccionado.getNacimiento())+ 1)/ 30.4 ;
			txtEdad.setText(util.doubleToStringCondecimal(edadMeses));//meses de edad 
		}
	}

	/**
	 * Se ejecuta cada vez que se cambia de valor en el combo codigo, al hacer seleccion
	 * de un item se busca la informacion del animal y se carga en el formulario.
	 * @param event evento de la accion que disparo el metodo.
	 */
	private void seleccionarComboCodigo(ActionEvent event) {
		@SuppressWarnings("unchecked")
		ComboBox<Seleccion> comboCodigo = (ComboBox<Seleccion>) event.getSource();
		Seleccion codigoSeleccionado = comboCodigo.getSelectionModel().getSelectedItem();
		if(codigoSeleccionado == null) {
			return;
		}
		limpiarDatos();
		// An item whose id is "-2" is treated as "no animal registered". It shows a warning and
		// resets both combos instead of looking up an animal.
		if(!codigoSeleccionado.getId().equals("-2")) {
			animalSeleccionado(codigoSeleccionado);
			// Detach the name combo's handler while it is synced to the chosen code. Otherwise the
			// programmatic select would fire seleccionarComboNombre, which clears the form and
			// loads the same animal again. The handler is reattached right after the select.
			cmbNombre.setOnAction(null);
			Seleccion nombreSeleccionado = new Seleccion(animalSeleccionado.getId(), animalSeleccionado.getNombre());
			cmbNombre.getSelectionModel().select(nombreSeleccionado);
			cmbNombre.setOnAction((ActionEvent evento) -> {
				seleccionarComboNombre(evento);
			});
		}else {
			modalUtil.mensajeAdvertencia("No existe un animal registrado con ese c\u00F3digo en la finca.");
			limpiar();
		}
	}
	
	/**
	 * Se ejecuta cada vez que se cambia de valor en el combo nombre, al hacer seleccion
	 * de un item se busca la informacion del animal y se carga en el formulario.
	 * @param event evento de la accion que disparo el metodo.
	 */
	private void seleccionarComboNombre(ActionEvent event) {
		@SuppressWarnings("unchecked")
		ComboBox<Seleccion> comboCodigo = (ComboBox<Seleccion>) event.getSource();
		Seleccion nombreSeleccionado = comboCodigo.getSelectionModel().getSelectedItem();
		if(nombreSeleccionado == null) {
			return;
		}
		limpiarDatos();
		// As in the code combo, an id of "-2" means no registered animal. It triggers the warning
		// and a full reset instead of a lookup.
		if(!nombreSeleccionado.getId().equals("-2")) {
			animalSeleccionado(nombreSeleccionado);
			// Detach the code combo's handler while it is synced to the chosen name, so the
			// programmatic select does not start a second clear-and-load cycle. The handler is
			// reattached once the selection is set.
			cmbCodigo.setOnAction(null);
			Seleccion codigoSeleccionado = new Seleccion(animalSeleccionado.getId(), animalSeleccionado.getCodigo());
			cmbCodigo.getSelectionModel().select(codigoSeleccionado);
			cmbCodigo.setOnAction((ActionEvent evento) -> {
				seleccionarComboCodigo(evento);
			});
		}else {
			modalUtil.mensajeAdvertencia("No existe un animal registrado con ese nombre en la finca.");
			limpiar();
		}
	}
	
	/**
	 * Se ejecuta al hacer clic en el icono Aceptar. Si el animal es un toro se valida que no
	 * haya sido usado; luego se pide confirmacion y se elimina el animal seleccionado junto con
	 * sus referencias, quitandolo de los combos.
	 * Si la eliminacion falla se informa al usuario en un modal.
	 * @param event evento de la accion que disparo el metodo.
	 */
	@FXML
	public void aceptar(ActionEvent event) {
		if(animalSeleccionado!=null) {
			// Only bulls go through validarToro. Females and males go straight to confirmation.
			if (radioButtonToroMN.isSelected()||radioButtonToroIA.isSelected()) {
				if(!validarToro()) {
					return;
				}
			}
			Optional<ButtonType> result = modalUtil.mensajeConfirmacion("En realidad desea borrar todos los datos del animal?");
			// Deletion goes ahead only when the confirmation returns an OK_DONE button.
			if (result.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
				try {
					Boolean eliminado = servicioAnimal.eliminar(animalSeleccionado);
					if(eliminado) {
						// References are cleaned up only after the animal row is deleted. Both
						// this step and the combo removal read animalSeleccionado, so they must
						// run before limpiar.
						eliminarReferenciasAnimal();
						eliminarAnimalEnCombos();
						// Record the deleted code before limpiar runs, because limpiarDatos sets
						// animalSeleccionado to null.
						txtUltimoAnimal.setText(animalSeleccionado.getCodigo());
						limpiar();
						modalUtil.mensajeInformacion("El animal ha sido eliminado correctamente.");
					}else {
						modalUtil.mensajeError("El animal no pudo ser eliminado.");
					}
				}catch (Exception ex) {
					util.guardarError(ex);
				}
			}
		}
	}

	/**
	 * Se ejecuta al hacer clic en el icono cerrar.
	 * @param event evento de la accion que disparo el metodo.
	 */
	@FXML
	private void cerrar(ActionEvent event) {
		util.cerrarVentana(event);
	}

	/**
	 * Elimina el animal seleccionado de los combos.
	 */
	public void eliminarAnimalEnCombos() {
		// el evento onAction hay que limpiarlo para que no haya conflicto en la busqueda
		//Se limpian los eventos de los combos antes de modificar su valor.
		cmbCodigo.setVisible(true);
		cmbNombre.setVisible(true);
		// Handlers are detached while the items are removed, so a change of selection caused by
		// the removal does not reload an animal.
		cmbCodigo.setOnAction(null);
		cmbNombre.setOnAction(null);
		eliminarAnimalEnCombos(animalSeleccionado);
		//Se carga nuevamente los eventos de los combos.
		cmbCodigo.setOnAction((ActionEvent event) -> {
			seleccionarComboCodigo(event);
		});
		cmbNombre.setOnAction((ActionEvent event) -> {
			seleccionarComboNombre(event);
		});
	}
		
	/**
	 * Elimina la informacion del animal en el combo seleccionado.
	 * @param animal objeto cargado con la informacion del animal a remover de la lista.
	 */
	public void eliminarAnimalEnCombos(Animal animal) {
		// Removal works by equality between a newly built Seleccion and the items already in each
		// list. It removes nothing if no item compares equal.
		Seleccion seleccionCodigo = new Seleccion(animal.getId(), animal.getCodigo());
		cmbCodigo.getItems().remove(seleccionCodigo);
		Seleccion seleccionNombre = new Seleccion(animal.getId(), animal.getNombre());
		cmbNombre.getItems().remove(seleccionNombre);
	}

	/**
	 * Seleccion del panel donde se visualiza los detalles del animal mediante una consulta
	 * en la base de datos de los datos asociados al animal.
	 * @param seleccionada objeto Seleccion con la informacion id del animal seleccionado.
	 */
	private void animalSeleccionado(Seleccion seleccionada) {
		animalSeleccionado = servicioAnimal.obtenerPorId((Integer) seleccionada.getId());
		if(animalSeleccionado!= null) {
			txtFechaNacimiento.setText(util.convertirFormatoFecha(animalSeleccionado.getNacimiento()));
			txtRaza.setText(animalSeleccionado.getRaza());
			// Age is filled in only for animals with no exit recorded. It is measured up to
			// EntradaDatos.VALOR_FECHA.
			if(animalSeleccionado.getIdSalida() == null) {
				Long diasEdad = util.obtenerDiferenciaDeDiasEntreFechas(animalSeleccionado.getNacimiento(), EntradaDatos.VALOR_FECHA);
				// Years are whole 365-day blocks, and months are the remainder divided by 30.4.
				// For example, 800 days gives 2 years, and 70/30.4 gives 2 months, shown as "2:2".
				// 730 days gives 2 years and 0 months, shown as "2".
				int edadAnos  = (int) (diasEdad / 365);
				int meses = (int) ((diasEdad % 365)/30.4);
				txtEdad.setText(meses>0?(edadAnos+":"+meses):util.convertirAString(edadAnos)); //Edad del animal
			}
			if(animalSeleccionado.getIdMadre()!= null) {
				Madres madres = servicioMadres.obtener(animalSeleccionado.getIdMadre());
				if(madres!= null) {
					if(madres.getIdAnimal() != null){
						Animal  animalMadre = servicioAnimal.obtenerPorId(madres.getIdAnimal());
						txtMadre.setText(animalMadre.getCodigo());
					}else {
						txtMadre.setText(madres.getCodigo());
					}
				}
			}
			if(animalSeleccionado.getIdPadre()!= null) {
				Padres padres = servicioPadres.obtener(animalSeleccionado.getIdPadre());
				if(padres != null) {
					if(padres.getIdAnimal() != null){
						Animal  animalPadre = servicioAnimal.obtenerPorId(padres.getIdAnimal());
						txtPadre.setText(animalPadre.getCodigo());
					}else {
						txtPadre.setText(padres.getCodigo());
					}
				}
			}
			if(animalSeleccionado.getIdSalida() != null) {
				Salida salida = servicioSalida.obtenerPorId(animalSeleccionado.getIdSalida());
				txtSalida.setText(util.convertirFormatoFecha(salida.getFecha()));
			}
			if(radioButtonHembra.isSelected()) {
				Vaca vaca = servicioVaca.obtenerPorIdAnimal(animalSeleccionado.getId());
				txtLactancia.setText(vaca.getNumeroPartos().toString());
			}
		}
	}
	
	/**
	 * Rutina para establecer el filtro en una etiqueta editable de tipo TextFiel aceptando solo 
	 * caracteres numericos y el punto.
	 * @param campo nombre de un campo del panel fxml asociado al controlador.
	 */
	public void aceptarSoloNumeros(TextField campo) {
		campo.addEventFilter(KeyEvent.KEY_TYPED, keyEventFilter -> {
            // Only digits and '.' get through. The filter does not limit how many dots are typed.
            if (!"0123456789.".contains(keyEventFilter.getCharacter()))
                keyEventFilter.consume();
        });
	}
	
	/**
	 * Agrega un listener al combo que, al cambiar el foco, verifica que el texto escrito exista
	 * en la lista; si no existe muestra el mensaje y limpia la pantalla.
	 * @param cboCombo nombre del combobox.
	 * @param mensaje mensaje a mostrar cuando el valor no existe; ${codigoNombre} se reemplaza
	 * por el texto escrito.
	 */
	public void agregarFiltroACombo(ComboBox<Seleccion> cboCombo, String mensaje) {
        cboCombo.focusedProperty().addListener((ChangeListener<Boolean>) (observable, oldVal, newVal) -> {
        	String valor = cboCombo.getEditor().textProperty().getValue();
        	// An empty or null text skips validation, and nothing is shown.
        	if(valor==null||valor.isEmpty()) {
            }else {
            	int indice = -1;
            	boolean encontrado = false;
            	for (@SuppressWarnings("rawtypes") Object s : cboCombo.getItems()) {
            		indice++;
            		Seleccion seleccion = (Seleccion) s;
            	    // The match ignores case, so "ab1" is accepted for "AB1".
            	    if(seleccion.getDescripcion().toUpperCase().equals(valor.toUpperCase())) {
            	    	encontrado = true;
            	    	break;
            	    }
            	}
            	if(!encontrado) {
            		// Every ${codigoNombre} placeholder in the message is replaced with the text
            		// the user typed.
            		modalUtil.mensajeAdvertencia(mensaje.replaceAll("\\$\\{codigoNombre\\}", valor));
            		limpiar();
            		return;
            	}
            }
        });
  	    @SuppressWarnings({ "rawtypes", "unchecked" })
		EventHandler eventShow = (EventHandler<Event>) (Event e) -> {
            // Selecting all the editor text when the list opens means typing replaces the old
            // value.
            cboCombo.getEditor().selectAll();
        };
        cboCombo.setOnShowing(eventShow);
    }
	
	/**
	 * Elimina las referencias con otras tablas que hacen referencia al animal como madre, padre,
	 * compra, destete, salida, registro o cria.
	 */
	private void eliminarReferenciasAnimal() {
		// Any failure here is only logged. The animal is already deleted by then, so the remaining
		// reference steps are skipped for that animal.
		try {
			if(radioButtonHembra.isSelected()) {
				Madres madre = servicioMadres.obtenerPorIdAnimal(animalSeleccionado.getId());
				if(madre!=null) {
					madre.setIdAnimal(null);
					// Once unlinked from the animal, the mother record keeps the animal's name in
					// its codigo field. That text is what txtMadre later shows for mothers without
					// idAnimal.
					madre.setCodigo(animalSeleccionado.getNombre());
					servicioMadres.actualizar(madre); 
				}
			}
			if (radioButtonToroMN.isSelected()||radioButtonToroIA.isSelected()) {
				Padres padre = servicioPadres.obtenerPorIdAnimal(animalSeleccionado.getId());
				if(padre!=null) {
					padre.setIdAnimal(null);
					// The father record keeps the animal's code in codigo, so txtPadre can still
					// show it after the link is removed.
					padre.setCodigo(animalSeleccionado.getCodigo());
					servicioPadres.actualizar(padre);
				}
			}
			if(animalSeleccionado.getIdCompra()!=null) {
				servicioCompra.eliminar(animalSeleccionado.getIdCompra());
			}
			if(animalSeleccionado.getIdDestete()!=null) {
				servicioDestete.eliminar(animalSeleccionado.getIdDestete());
			}
			if(animalSeleccionado.getIdSalida()!=null) {
				servicioSalida.eliminar(animalSeleccionado.getIdSalida());
			}
			if(animalSeleccionado.getIdRegistro()!=null) {
				servicioRegistro.eliminar(animalSeleccionado.getIdRegistro());
			}
			// A cria pointing to this animal is kept but unlinked, not deleted.
			Crias cria = servicioCrias.obtenerPorIdAnimal(animalSeleccionado.getId());
			if(cria!=null) {
				cria.setIdAnimal(null);
				servicioCrias.actualizar(cria);
			}
		}catch (Exception ex) {
			util.guardarError(ex);
		}
	}
	
	/**
	 * Validacion para el borrado de machos; siempre permite el borrado.
	 */
	private Boolean validarMacho() {
		return true;
	}
	
	/**
	 * Funcion para validad si el animal es toro y ya ha sido usado en un servicio o inseminacion
	 * artificial.
	 * @return true si el toro seleccionado no ha sido usado en algun servicio y false si fue 
	 * usado.
	 */
	private Boolean validarToro() {
		//Validar si el toro ha sido usado en servicios
		List<ServicioToroModelo> listaServicios = servicioServicio.obtenerPorIdToro(animalSeleccionado.getId());
		// Deletion is blocked whenever the service returns a list of services for this bull.
		if(listaServicios!=null) {
			modalUtil.mensajeAdvertencia("Este toro ya ha sido usado. No se permite borrar un toro que ha "
					+ "sido utilizado en al menos un servicio. Si aun asi desea borrar el toro debe eliminar"
					+ " los servicios registrados de este.");
			return false;
		}
		//Validar si el toro de inseminacion ya ha sido usado con pajilla en un servicio
		if(radioButtonToroIA.isSelected()) {
			// IA bulls are also blocked if any semen movement of type "U" exists for them.
			List<Semen> usoSemen = servicioSemen.consultarPorIdToroMovimiento(animalSeleccionado.getId(), "U");
			if(usoSemen!=null && !usoSemen.isEmpty()) {
				modalUtil.mensajeAdvertencia("Este toro ya ha sido usado. No se permite borrar un toro de "
						+ "inseminación artificial cuyas pajillas hayan sido utilizadas. Si aun asi desea "
						+ "borrar el toro debe eliminar antes estos servicios.");
				return false;
			}
		}
		return true;
	}

	/**
	 * rutina para agregar iconos a los botones de la pantalla.
	 */
	public void mostrarIconos() {
		util.iconoBoton(btnAceptar,"Eliminar.png");
		util.iconoBoton(btnCerrar, "Closed.png"); 
	}
}
