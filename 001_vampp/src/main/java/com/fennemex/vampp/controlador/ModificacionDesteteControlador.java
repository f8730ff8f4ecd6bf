package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoFincaConfiguracion;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.entidad.Crias;
import com.fennemex.vampp.entidad.Destete;
import com.fennemex.vampp.entidad.Madres;
import com.fennemex.vampp.entidad.Padres;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.Pesos;
import com.fennemex.vampp.entidad.Salida;
import com.fennemex.vampp.modelo.PesosModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioCrias;
import com.fennemex.vampp.servicio.ServicioDestete;
import com.fennemex.vampp.servicio.ServicioMadres;
import com.fennemex.vampp.servicio.ServicioPadres;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioPesoCurva;
import com.fennemex.vampp.servicio.ServicioPesos;
import com.fennemex.vampp.servicio.ServicioSalida;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.beans.value.ObservableValue;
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
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.KeyEvent;
import javafx.util.StringConverter;

import javax.inject.Inject;

public class ModificacionDesteteControlador implements Initializable {

	private Date fechaRegistro;

	private List<Seleccion> codigos;
	private List<Seleccion> nombres;

	private List<Animal> listaAnimalesDestetados;
	private Animal animalDestetar;
	private Animal animalDestetarGemelo;
	private Parto partoEncontrado;

	private Integer idTipoAnimal;

	private Destete registroDestete;

	/*****************************************
	 * Elementos de la interfaz de usuario
	 *****************************************/

	@FXML
	private TextField txtFechaActual;
	@FXML
	private TextField txtPesoActual;
	@FXML
	private TextField txtPrecioActual;
	@FXML
	private TextField txtPesoKilos;
	@FXML
	private TextField txtPrecioKilo;
	@FXML
	private TextField txtFechaDestete;

	@FXML
	private CheckBox chkSalidos;

	/* Combo Código */
	@FXML
	private ComboBox<Seleccion> cmbCodigo;
	private ObservableList<Seleccion> listaCodigos;

	/* Combo Nombre */
	@FXML
	private ComboBox<Seleccion> cmbNombre;
	@FXML
	private ObservableList<Seleccion> listaNombres;

	/* --- Radio buttons del sexo --- */
	@FXML
	private RadioButton radioButtonHembra;
	@FXML
	private RadioButton radioButtonMacho;

	@FXML
	private final ToggleGroup radioGrupoSexo = new ToggleGroup();

	@FXML
	private TextField txtEdadActual;
	@FXML
	private TextField txtMadre;
	@FXML
	private TextField txtEdad;
	@FXML
	private TextField txtEdadDestete;
	@FXML
	private TextField txtPadre;
	@FXML
	private TextField txtFechaNacimiento;

	@FXML
	private Button btnAceptar = new Button();
	@FXML
	private Button btnEliminar = new Button();
	@FXML
	private Button btnCerrar = new Button();

	/************************************
	 * FIN Elementos de la interfaz
	 ***********************************/

	/********************************
	 * Injección de dependencias
	 *******************************/

	@Inject
	private ModalUtil modalUtil;

	@Inject
	private Util util;

	@Inject
	private ServicioAnimal servicioAnimal;

	@Inject
	private ServicioDestete servicioDestete;

	@Inject
	private ServicioConfiguracion servicioConfiguracion;

	@Inject
	private ServicioParto servicioParto;

	@Inject
	private ServicioMadres servicioMadres;

	@Inject
	private ServicioPadres servicioPadres;

	@Inject
	private ServicioCrias servicioCrias;

	@Inject
	private ServicioPesos servicioPesos;

	@Inject
	private ServicioSalida servicioSalida;

	@Inject
	private ServicioPesoCurva servicioPesoCurva;

	@Inject
	private VentanaUtil ventanaUtil;

	/************************************
	 * FIN de injección de dependencias
	 ***********************************/

	public void initialize(URL url, ResourceBundle rb) {
		// Iconos de los botones
		mostrarIconos();

		radioButtonHembra.setToggleGroup(radioGrupoSexo);
		radioButtonMacho.setToggleGroup(radioGrupoSexo);

		limpiar();

		// Editables para permitir filtros
		cmbCodigo.setEditable(true);
		cmbNombre.setEditable(true);

		agregarObservadoresACampos();

		radioButtonHembra.setSelected(true);

		idTipoAnimal = EntradaDatos.ANIMAL_HEMBRA;

		llenarCombosCodigoYNombre();
	}

	/**
	 * Limpiar los combos de código y nombre
	 */
	private void limpiar() {
		cmbCodigo.getSelectionModel().select(null);
		cmbNombre.getSelectionModel().select(null);

		limpiarDatos();
	}

	/**
	 * Limpiar los datos del destete
	 */
	private void limpiarDatos() {
		fechaRegistro = null;

		registroDestete = null;

		txtEdad.setText(null);
		txtEdadDestete.setText(null);
		txtEdadActual.setText(null);

		txtFechaNacimiento.setText(null);
		txtFechaActual.setText(null);
		txtFechaDestete.setText(null);
		txtPesoActual.setText(null);
		txtPesoKilos.setText(null);
		txtPrecioKilo.setText(null);
		txtPrecioActual.setText(null);

		txtPadre.setText(null);
		txtMadre.setText(null);

		partoEncontrado = null;
		partoEncontrado = null;

		btnEliminar.setVisible(false);
	}

	/**
	 * Validaciones de los campos requeridos
	 */
	public boolean datosValidos() {

		boolean datosValidos = true;

		if (datosValidos) {
			datosValidos = fechaDesteteValida();
		}

		// Validar el peso digitado
		if (datosValidos) {
			datosValidos = validarPeso(txtPesoKilos, animalDestetar);
		}

		return datosValidos;
	}

	/**
	 * Validaciones especificas de la fecha de destete
	 * 
	 * @return true Si es válida
	 */
	private boolean fechaDesteteValida() {
		boolean fechaDesteteValida = false;

		Salida salida = null;
		if (animalDestetar != null && animalDestetar.getIdSalida() != null) {
			salida = servicioSalida.obtenerPorId(animalDestetar.getIdSalida());
		}

		// An empty or unparsed date is rejected without a message; the caller already cleared the
		// field.
		if (fechaRegistro == null) {
			fechaDesteteValida = false;
		} else if (fechaRegistro.after(EntradaDatos.VALOR_FECHA)) {
			fechaDesteteValida = false;
			modalUtil.mensajeAdvertencia("Fechas en el futuro no son permitidas ("
					+ util.convertirFormatoFecha(fechaRegistro) + "). La fecha actual (del sistema) es "
					+ util.convertirFormatoFecha(EntradaDatos.VALOR_FECHA));
		} else if (animalDestetar != null && fechaRegistro.before(animalDestetar.getNacimiento())) {
			fechaDesteteValida = false;
			modalUtil.mensajeAdvertencia("La fecha de destete debe ser posterior al nacimiento del animal ("
					+ util.convertirFormatoFecha(fechaRegistro) + ")");
		} else if (salida != null && salida.getFecha().before(fechaRegistro)) {
			modalUtil.mensajeAdvertencia("La fecha de destete debe ser antes de la salida del animal ("
					+ new SimpleDateFormat("dd/MM/yyyy").format(salida.getFecha()) + ").");
		} else {
			fechaDesteteValida = validaEdadDestete();
		}

		return fechaDesteteValida;
	}

	/**
	 * Agregar listeners/validators a los controles del formulario
	 */
	public void agregarObservadoresACampos() {
		/***********************************************************************************************
		 * Listener para validar el el código que esté en el combo código
		 ***********************************************************************************************/
		agregarFiltroACombo(cmbCodigo,
				"Código de ternero(a) [${codigoNombre}] no existe o no se encuentra para destete");

		/***********************************************************************************************
		 * Listener para validar que el combo tenga un elemento seleccionado
		 ***********************************************************************************************/
		agregarFiltroACombo(cmbNombre,
				"Nombre de ternero(a) [${codigoNombre}] no existe o no se encuentra para destete");

		// Cuando se desenfoca el campo con el peso del animal
		txtPesoKilos.focusedProperty().addListener((observable, valorAnterior, focusValor) -> {
			if (!focusValor) {
				if (txtPesoKilos != null && animalDestetar != null) {
					validarPeso(txtPesoKilos, animalDestetar);
				}
			}
		});

		aceptarSoloNumeros(txtPesoKilos);
		aceptarSoloNumeros(txtPrecioKilo);

		listenerSexoAnimal();

		agregarAFechaListener();

		listenerCheckSalidos();
	}

	/**
	 * Agregar listenre a la fecha que deba validar su contenido
	 */
	public void agregarAFechaListener() {
		/***********************************************************************************************
		 * Listener para validar la fecha cuando pierde el foco
		 ***********************************************************************************************/
		txtFechaDestete.focusedProperty().addListener((observable, valorAnterior, focusValor) -> {
			if (!focusValor) {
				if (validarFechaRegistro()) {
					// Calcular la edad del animal
					calcularEdad();

					buscarPesoCorporal();
				}
			}
		});
	}

	/**
	 * Fills the weight field with the last weight on record up to the weaning date, then looks up
	 * the norm for that age.
	 */
	private void buscarPesoCorporal() {
		// Trae el último peso registrado del animal
		if (animalDestetar != null) {

			PesosModelo pesoCorporal = servicioPesos.obtenerPesoActual(animalDestetar.getId(), fechaRegistro);
			if (pesoCorporal != null && pesoCorporal.getKilos() != null) {
				txtPesoKilos.setText(Util.doubleToStringCondecimal(pesoCorporal.getKilos()));
			}

			// Si hay un animal gemelo, también trae el peso del animal gemelo
			if (animalDestetarGemelo != null) {
				// The twin's weight is looked up here but its result is not used.
				servicioPesos.obtenerPesoActual(animalDestetarGemelo.getId(), fechaRegistro);
			}

			// Buscar la norma del peso del animal
			obtenerNorma();
		}
	}

	public Long obtenerNorma() {
		Double pesoMeta = null;
		String raza = "";

		// Large breeds use code "H" and the large-breed 24-month target; every other value of
		// getRazaGrande uses code "J" and the small-breed target.
		if (animalDestetar.getRazaGrande() == 1) {
			pesoMeta = Util.convertirADouble(EntradaDatos.PESO_META_NOVILLAS_RAZA_GRANDE_24_MESES);
			raza = "H";
		} else {
			pesoMeta = Util.convertirADouble(EntradaDatos.PESO_META_NOVILLAS_RAZA_PEQUENA_24_MESES);
			raza = "J";
		}

		if (pesoMeta != null) {
			return servicioPesoCurva.obtenerPesoMeta(pesoMeta, raza,
					Util.obtenerDiferenciaDeDiasEntreFechas(animalDestetar.getNacimiento(), fechaRegistro));
		}

		return null;
	}

	/**
	 * Validar la fecha de destete
	 * 
	 * @return true si la fecha es válida
	 */
	private boolean validarFechaRegistro() {
		// The date is cleared first, so any failure below leaves fechaRegistro null and the method
		// returns false.
		fechaRegistro = null;
		if (txtFechaDestete.getText() != null && !txtFechaDestete.getText().isEmpty()) {

			Map<Integer, Date> mapaFecha = util.validarFecha(txtFechaDestete.getText());

			// Key 1 of the returned map holds the parsed date; any other content means the text
			// could not be read as a date.
			if (mapaFecha.containsKey(1)) {

				fechaRegistro = mapaFecha.get(1);

				// A valid date is written back in the standard format; an invalid one empties the
				// field and keeps the focus there so it must be re-entered.
				if (fechaDesteteValida()) {
					txtFechaDestete.setText(util.convertirFormatoFecha(fechaRegistro));
				} else {
					fechaRegistro = null;
					txtFechaDestete.setText("");
					txtFechaDestete.requestFocus();
				}
			} else {
				// La fecha de destete no es válida
				txtFechaDestete.setText("");
			}

		}

		return fechaRegistro != null;
	}

	/**
	 * Llenar el combo con los códigos de los animales
	 */
	public void llenarCombosCodigoYNombre() {
		cargarListas();

		if (codigos != null) {
			cmbCodigo.valueProperty().set(null);
			cmbNombre.valueProperty().set(null);

			listaCodigos = FXCollections.observableArrayList(codigos);
			// Codes are sorted as whole numbers, so 2 comes before 10; a code that is not numeric
			// makes parseInt throw here.
			Collections.sort(listaCodigos,
					Comparator.comparing(seleccion -> Integer.parseInt(seleccion.getDescripcion())));

			cmbCodigo.setItems(listaCodigos);

			listaNombres = FXCollections.observableArrayList(nombres);
			Collections.sort(listaNombres, Comparator.comparing(seleccion -> seleccion.getDescripcion()));
			cmbNombre.setItems(listaNombres);

			// Construir el comobo
			cmbCodigo.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
			cmbCodigo.setConverter(new StringConverter<Seleccion>() {

				@Override
				public String toString(Seleccion seleccion) {
					return seleccion == null ? "" : seleccion.getDescripcion();
				}

				@Override
				public Seleccion fromString(String texto) {
					if (texto == null || texto.trim().isEmpty()) {
						return null;
					}
					String codigo = texto.trim();

					Seleccion actual = cmbCodigo.getValue();
					// The current value is kept when its text still matches, so that two entries
					// with the same code do not make the selection jump to another animal.
					if (actual != null && codigo.equals(actual.getDescripcion())
							&& listaCodigos.contains(actual)) {
						return actual;
					}

					// When several entries share the same code, the last matching one in the list
					// is returned.
					return listaCodigos.stream().filter(s -> codigo.equals(s.getDescripcion()))
							.reduce((anterior, ultimo) -> ultimo).orElse(null);
				}
			});

			cmbNombre.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
			cmbNombre.setConverter(
					new ObservableListStringConverter<Seleccion>(listaNombres, Seleccion::getDescripcion));
		}
	}

	public void cargarListas() {
		// The list depends on both the sex filter and the exited-animals check box, so it is
		// reloaded when either of them changes.
		listaAnimalesDestetados = servicioAnimal.consultarAnimalesDestetados(idTipoAnimal,
				chkSalidos.isSelected());

		if (listaAnimalesDestetados != null) {
			codigos = new ArrayList<Seleccion>(listaAnimalesDestetados.size());
			nombres = new ArrayList<Seleccion>(listaAnimalesDestetados.size());

			listaAnimalesDestetados.forEach(animal -> {
				Seleccion seleccionCodigo = new Seleccion(animal.getId(), animal.getCodigo());
				Seleccion seleccionNombre = new Seleccion(animal.getId(), animal.getNombre());

				codigos.add(seleccionCodigo);
				nombres.add(seleccionNombre);
			});
		} else {
			// When the service returns null, both combos are emptied and the lists are cleared, so
			// the sorting step above is skipped.
			codigos = null;
			nombres = null;
			cmbCodigo.setItems(null);
			cmbNombre.setItems(null);
		}
	}

	/**
	 * Llenar o eliminar el combo con la clasificación por sexo cada vez que se selecciona/deselecciona
	 * una opción (macho o hembra)
	 */
	public void listenerSexoAnimal() {

		radioGrupoSexo.selectedToggleProperty().addListener((ObservableValue<? extends Toggle> ov, Toggle t, Toggle t1) -> {
			// Changing sex clears the selection first, because the loaded animal does not belong
			// to the new list.
			limpiar(); // Combos y otros datos

			idTipoAnimal = radioButtonHembra.isSelected() ? EntradaDatos.ANIMAL_HEMBRA : EntradaDatos.ANIMAL_MACHO;
			llenarCombosCodigoYNombre();
		});
	}

	/**
	 * Calcular la edad del animal en meses cada vez que la fecha cambia
	 */
	private void calcularEdad() {
		if (animalDestetar != null) {
			// This adds one day to the span, as the range check does, but the span is measured
			// from the weaning date back to birth, so its sign can differ from the one used there.
			Double edadMeses = Double
					.valueOf(Util.obtenerDiferenciaDeDiasEntreFechas(fechaRegistro, animalDestetar.getNacimiento()) + 1)
					/ 30.4;
			txtEdad.setText(Util.doubleToStringCondecimal(edadMeses) + " " + "meses");
		}
	}

	/**
	 * Actualizar los campos luego de seleccionar en el combo del código del animal
	 * 
	 * @param event
	 *          Evento de cambiar el elemento del combo
	 * @param accion
	 *          Acción a realizar cuando se cambie de elemento del combo(.setOnAction(accion))
	 * @param comboActualizar
	 *          Combo que hay que actualizar
	 * @param isCodigo
	 *          Si el combo es el de Código
	 */
	private void actualizarCombo(ActionEvent event, EventHandler<ActionEvent> accion,
			ComboBox<Seleccion> comboActualizar, boolean isCodigo) {
		// Limpiar todos los campos
		limpiarDatos();
		procesarSeleccionCombo(event);

		if (animalDestetar != null) {
			// Actualizar el otro combo con el animal seleccionado
			comboActualizar.setOnAction(null);
			if (isCodigo) {
				comboActualizar
						.getSelectionModel().select(new Seleccion(animalDestetar.getId(), animalDestetar.getCodigo()));
			} else {
				comboActualizar
						.getSelectionModel().select(new Seleccion(animalDestetar.getId(), animalDestetar.getNombre()));
			}
		} else {
			// El cambio en el combo anula cualquier selección previa
			comboActualizar.setOnAction(null);
			comboActualizar.setValue(null);
			comboActualizar.setOnAction(accion);
		}
	}

	/**
	 * Guardar el destete
	 * 
	 * @param event
	 *          Botón aceptar
	 */
	@FXML
	public void aceptar(ActionEvent event) {
		// Saving needs both a loaded animal and its weaning record; neither exists until a valid
		// selection has been made.
		if (animalDestetar == null || registroDestete == null) {
			modalUtil.mensajeAdvertencia("No se ha seleccionado un animal.");
			return;
		}

		// Dates are compared by reference, so an equal date in a different object is still copied;
		// the result is the same either way.
		if (fechaRegistro != null && fechaRegistro != registroDestete.getFecha()) {
			registroDestete.setFecha(fechaRegistro);
		}

		Integer pesoKilos = Util.convertirAInteger(txtPesoKilos.getText());
		Double precioKilo = Util.convertirADouble(txtPrecioKilo.getText());

		registroDestete.setPeso(pesoKilos);
		registroDestete.setValor(precioKilo);

		try {
			servicioDestete.actualizar(registroDestete);

			// A weight on the weaning date is added to the weight history, or that day's entry is
			// updated when it differs.
			if (pesoKilos != null) {
				Pesos peso = servicioPesos.obtenerPorIdAnimalFecha(animalDestetar.getId(), registroDestete.getFecha());
				if (peso == null) {
					peso = new Pesos();
					peso.setFecha(registroDestete.getFecha());
					peso.setIdAnimal(animalDestetar.getId());
					peso.setKilos(Util.convertirADouble(pesoKilos));

					servicioPesos.guardar(peso);
				} else if (Util.convertirADouble(pesoKilos) != peso.getKilos()) {
					peso.setKilos(Util.convertirADouble(pesoKilos));
					servicioPesos.actualizar(peso);
				}
			}

			modalUtil.mensajeInformacion("Registro de destete modificado.");

			// After a successful save, the whole form is cleared, combos included.
			limpiar(); // Limpiar el formulario
		} catch (Exception ex) {
			ex.printStackTrace();// StackTrace en la consola
			util.guardarError(ex);
		}
	}

	/**
	 * Eliminar el registro del destete
	 */
	@FXML
	public void eliminar(ActionEvent event) {
		// Si no hay un animal seleccionado, no hacer nada
		if (animalDestetar == null || registroDestete == null) {
			return;
		}

		try {
			// Mostrar la ventana modal de eliminación de destete
			Optional<ButtonType> respConfirmacion = modalUtil
					.mensajeConfirmacion("Va a eliminar el registro de destete de este animal!");

			// Validar que desea eliminar el command link "Sí" fue elegido
			if (respConfirmacion.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
				// Si es así, eliminar el registro de destete
				servicioDestete.eliminar(registroDestete.getId());

				modalUtil.mensajeInformacion("El registro de destete fue eliminado");
				limpiar();
				eliminarAnimalEnCombos(animalDestetar);
			}

		} catch (Exception ex) {
			ex.printStackTrace();// StackTrace en la consola
			util.guardarError(ex);
		}
	}

	/**
	 * Cerrar el formulario
	 * 
	 * @param event
	 *          Botón cancelar
	 */
	@FXML
	private void cancelar(ActionEvent event) {
		util.cerrarVentana(event);
	}

	/**
	 * Eliminar el animal seleccionado de los combos
	 */
	public void eliminarAnimalEnCombos() {
		cmbCodigo.setVisible(true);
		cmbNombre.setVisible(true);

		// The combos' action handlers are removed while items are taken out, so the removal does
		// not fire a selection, and are set again at the end.
		cmbCodigo.setOnAction(null);
		cmbNombre.setOnAction(null);

		eliminarAnimalEnCombos(animalDestetar);

		// Si hay un animal gemelo, también elimina ese
		if (animalDestetarGemelo != null) {
			eliminarAnimalEnCombos(animalDestetarGemelo);
		}

		cmbCodigo.setOnAction(evento -> seleccionarComboCodigo((ActionEvent) evento));
		cmbNombre.setOnAction(evento -> seleccionarComboNombre((ActionEvent) evento));
	}

	/**
	 * Eliminar el animal seleccionado de los combos
	 * 
	 * @param ternero
	 *          Animal a eliminar del combo
	 */
	public void eliminarAnimalEnCombos(Animal ternero) {
		// Removal depends on Seleccion equality with a new object that has the same id and text.
		Seleccion seleccionCodigo = new Seleccion(ternero.getId(), ternero.getCodigo());
		cmbCodigo.getItems().remove(seleccionCodigo);

		Seleccion seleccionNombre = new Seleccion(ternero.getId(), ternero.getNombre());
		cmbNombre.getItems().remove(seleccionNombre);
	}

	/**
	 * Procesar el cambio en el combo luego de un evento de cambio del combo. Esto actualiza la fecha y
	 * los datos del parto y la madre.
	 * 
	 * @param event
	 *          Evento que hizo el cambio
	 */
	private void procesarSeleccionCombo(ActionEvent event) {
		ComboBox<Seleccion> comboNumero = (ComboBox<Seleccion>) event.getSource();
		Seleccion seleccionada = comboNumero.getSelectionModel().getSelectedItem();

		// Procesa el combo con la selección correspondiente
		animalDestetarSeleccionado(seleccionada);
	}

	/**
	 * Realiza todas las tareas necesarias para procesar una selección efectuada sobre un animal
	 * destetar seleccionado
	 * 
	 * @param seleccionada
	 *          Animal a destetar seleccionada
	 */
	private void animalDestetarSeleccionado(Seleccion seleccionada) {

		animalDestetar = null;

		fechaRegistro = null;

		if (seleccionada != null) {

			// Ids are converted through their text form, so the id must hold a whole number.
			animalDestetar = obtenerAnimalDestetarPorId(Integer.valueOf(seleccionada.getId().toString()));

		}

		// Si se encontró el animal, mostrar sus datos
		if (animalDestetar != null) {

			btnEliminar.setVisible(true);

			// The form is filled only when the birth and litter records agree with the animal;
			// otherwise the selection is dropped and the fields are cleared.
			if (hayDatosValidosParaTernero()) {
				txtFechaNacimiento.setText(util.convertirFormatoFecha(animalDestetar.getNacimiento()));

				// Mostrar la madre de la cría
				if (animalDestetar.getIdMadre() != null) {
					// A mother without a linked animal is shown by her herd code instead of a
					// name; the father is handled the same way below.
					Madres madreMadres = servicioMadres.obtener(animalDestetar.getIdMadre());

					if (madreMadres.getIdAnimal() != null) {
						Animal animalMadre = servicioAnimal.obtenerPorId(madreMadres.getIdAnimal());
						txtMadre.setText(animalMadre.getNombre());
					} else {
						txtMadre.setText(madreMadres.getCodigo());
					}
				}

				// Mostrar el padre de la cría
				if (animalDestetar.getIdPadre() != null) {
					Padres padrePadres = servicioPadres.obtener(animalDestetar.getIdPadre());

					if (padrePadres.getIdAnimal() != null) {
						Animal animalPadre = servicioAnimal.obtenerPorId(padrePadres.getIdAnimal());
						txtPadre.setText(animalPadre.getNombre());
					} else {
						txtPadre.setText(padrePadres.getCodigo());
					}
				}

				// Calcula la edad del animal en meses con base en la fecha de nacimiento
				Double edadActual = Util.obtenerDiferenciaDeDiasEntreFechas(animalDestetar.getNacimiento(),
						EntradaDatos.VALOR_FECHA) / 30.4;
				txtEdadActual.setText(edadActual.intValue() + " " + "meses");

				// Obtiene la información actual del registro de destete para el animal
				registroDestete = servicioDestete.obtenerPorId(animalDestetar.getIdDestete());
				fechaRegistro = registroDestete.getFecha();
				txtFechaActual.setText(new SimpleDateFormat("dd/MM/yyyy").format(registroDestete.getFecha()));
				txtPesoActual.setText(registroDestete.getPeso() != null ? registroDestete.getPeso().toString() : "");
				txtPrecioActual.setText(
						registroDestete.getValor() != null ? registroDestete.getValor().toString() : "");

				txtPesoKilos.setText(registroDestete.getPeso() != null ? registroDestete.getPeso().toString() : "");
				txtPrecioKilo.setText(registroDestete.getValor() != null ? registroDestete.getValor().toString() : "");

				// Calcula la edad a la que se hizo el destete en base a la fecha
				Double edadDestete = Util.obtenerDiferenciaDeDiasEntreFechas(animalDestetar.getNacimiento(),
						registroDestete.getFecha()) / 30.4;
				txtEdadDestete.setText(edadDestete.intValue() + " " + "meses");

			} else {
				animalDestetar = null;
				limpiarDatos();
			}
		}
	}

	/*
	 * Busca un animal por su identificador entre los animales filtrados para destete. Si lo encuentra
	 * lo retorna sino retorna null
	 */
	private Animal obtenerAnimalDestetarPorId(Integer idAnimal) {
		// Only animals that are in the loaded weaning list can be selected; the full record is
		// then read again from the service.
		Optional<Animal> animalEncontrado = listaAnimalesDestetados.stream()
				.filter(animal -> Objects.equals(animal.getId(), idAnimal)).findFirst();

		if (animalEncontrado.isPresent()) {
			animalDestetar = servicioAnimal.obtenerPorId(idAnimal);
		}

		return animalEncontrado.orElse(null);
	}

	/**
	 * Valida que haya parto y cría registrados para el ternero seleccionado
	 */
	private boolean hayDatosValidosParaTernero() {
		boolean hayPartoValido = hayPartoValido();

		if (hayPartoValido && this.partoEncontrado != null) {
			hayPartoValido = hayCriaParaParto();
		}

		return hayPartoValido;
	}

	private boolean hayPartoValido() {
		boolean partoValido = true;
		partoEncontrado = null;

		// An animal with no mother id passes this check without a birth being looked up, so the
		// litter check that follows is skipped.
		if (animalDestetar.getIdMadre() != null) {
			Madres madre = servicioMadres.obtener(animalDestetar.getIdMadre());

			if (madre != null && madre.getIdAnimal() != null) {
				partoEncontrado = servicioParto.obtenerPartoPorFechaPartoIdVaca(animalDestetar.getNacimiento(),
						madre.getIdAnimal());

				if (partoEncontrado == null) {
					partoValido = false;
					modalUtil.mensajeAdvertencia(
							"No se ha registrado el parto de la madre o la fecha de parto no corresponde con el nacimiento de este animal ("
									+ animalDestetar.getCodigo() + ")");
				}
			} else {
				// A mother without a linked animal shows a warning, but the birth is still treated
				// as valid.
				modalUtil.mensajeAdvertencia("La madre no existe en la finca");
			}
		}

		return partoValido;
	}

	private boolean hayCriaParaParto() {
		boolean hayCria = false;
		animalDestetarGemelo = null;

		List<Crias> listaCrias = servicioCrias.obtenerPorIdParto(partoEncontrado.getId());
		if (listaCrias != null && !listaCrias.isEmpty()) {

			// Busca si la cría está entre las registradas
			Optional<Crias> existeCriaParaTernero = listaCrias.stream()
					.filter(ternero -> ternero.getIdAnimal().equals(animalDestetar.getId())).findFirst();

			hayCria = existeCriaParaTernero.isPresent();
			if (!hayCria) {
				modalUtil.mensajeAdvertencia("El animal por destetar no corresponde con la cría registrada en el parto");
			} else {
				// With more than one calf, the first sibling that is not marked dead is treated as
				// the twin.
				if (listaCrias.size() > 1) {
					Optional<Crias> gemelo = listaCrias.stream()
							.filter(ternero -> !ternero.getIdAnimal().equals(animalDestetar.getId()) && !ternero.getMuerta())
							.findFirst();

					if (gemelo.isPresent()) {
						animalDestetarGemelo = servicioAnimal.obtenerPorId(gemelo.get().getIdAnimal());
						if (animalDestetarGemelo != null) {
							modalUtil.mensajeInformacion(
									"El tenero(a) nació de un parto gemelar. El destete se registrará también para la hembra/el macho ("
											+ animalDestetarGemelo.getCodigo() + ")");
						} else {
							Optional<ButtonType> respConfirmacion = modalUtil.mensajeConfirmacion("El hermano(a) del "
									+ "animal no fue identificado(a) en la finca. Si el hermano(a) está en la finca por favor "
									+ "registrelo. ¿Continuar?");

							// When the twin cannot be found, the user's answer decides whether the
							// selection goes ahead.
							hayCria = respConfirmacion.get().getButtonData() == ButtonBar.ButtonData.OK_DONE;
						}
					}
				}
			}
		} else {
			modalUtil.mensajeAdvertencia("El animal por destetar no corresponde con la cría registrada en el parto");
		}

		return hayCria;
	}

	/**
	 * Validación de la fecha de destete en el rango de edad válido
	 * 
	 * @return true Si está en el rango de edad
	 */
	public boolean validaEdadDestete() {
		boolean datoDentroDeRango = true;
		Configuracion parametro = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA,
				TipoFincaConfiguracion.EDAD_DESTETE.getCodigo());

		if (parametro != null && animalDestetar != null) {
			// One day is added so that the birth day itself counts; 0 days apart gives an age of 1
			// day.
			long diasNacido = Util.obtenerDiferenciaDeDiasEntreFechas(animalDestetar.getNacimiento(), fechaRegistro) + 1;
			// Months are taken as 30.4 days, the same divisor used for every age shown in this
			// form; 365 days gives about 12.0 months.
			double edadMeses = diasNacido / 30.4;
			double minimoMesesDestete = Double.parseDouble(parametro.getMinimo());
			double maximoMesesDestete = Double.parseDouble(parametro.getMaximo());

			// An age below the minimum can still be accepted by the user; an age above the maximum
			// is always rejected.
			if (edadMeses < minimoMesesDestete) {
				Optional<ButtonType> respConfirmacion = modalUtil
						.mensajeConfirmacion("Animal tiene " + diasNacido + " días de nacido. ¿En realidad desea destetarlo?");

				datoDentroDeRango = respConfirmacion.get().getButtonData() == ButtonBar.ButtonData.OK_DONE;
			}

			// The upper limit is checked only after the lower one has passed or been confirmed by
			// the user.
			if (datoDentroDeRango && edadMeses > maximoMesesDestete) {
				datoDentroDeRango = false;
				modalUtil.mensajeAdvertencia(
						"El animal es muy viejo para el destete, " + Util.doubleToStringCondecimal(edadMeses) + " meses de edad");
			}
		}

		return datoDentroDeRango;
	}

	/**
	 * Aceptar solo números y punto
	 * 
	 * @param campo
	 *          Campo que aceptará solo números
	 */
	public void aceptarSoloNumeros(TextField campo) {
		campo.addEventFilter(KeyEvent.KEY_TYPED, evento -> {
			// Only digits and the dot can be typed; this filters key presses only, so text pasted
			// into the field is not checked.
			if (!"0123456789.".contains(evento.getCharacter())) {
				evento.consume();
			}
		});
	}

	/**
	 * Crear un listener que valida que el texto del combo corresponda a un elemento existente; si no
	 * existe muestra una advertencia y limpia el formulario
	 * 
	 * @param cboCombo
	 *          ComboBox a validar
	 * @param mensaje
	 *          Mensaje a mostrar si no hay selección válida
	 */
	public void agregarFiltroACombo(ComboBox<Seleccion> cboCombo, final String mensaje) {
		// The check runs on both gaining and losing focus; an empty editor is skipped so that
		// clearing the combo does not show a warning.
		cboCombo.focusedProperty().addListener((observable, valorAnterior, nuevoValor) -> {
			// El combo perdió la selección o nunca la tuvo. Entonces no mostrar el
			// mensaje
			String valor = cboCombo.getEditor().textProperty().getValue();
			if (valor == null || valor.isEmpty()) {
				return;
			}

			int indice = -1;
			boolean encontrado = false;
			for (Seleccion s : cboCombo.getItems()) {
				indice++;
				// Matching ignores upper and lower case and needs the whole text to match.
				if (s.getDescripcion().toUpperCase().equals(valor.toUpperCase())) {
					encontrado = true;
					break;
				}
			}

			if (!encontrado) {
				// The placeholder in the message is replaced with the text the user typed.
				modalUtil.mensajeAdvertencia(mensaje.replaceAll("\\$\\{codigoNombre\\}", valor));
				limpiar();
			}
		});

		// Seleccionar todo el contenido
		EventHandler<Event> eventShow = e -> cboCombo.getEditor().selectAll();
		cboCombo.setOnShowing(eventShow);
	}

	/**
	 * Validar el peso del animal en kilogramos
	 * 
	 * @param txtPesoValidar
	 *          Caja de texto a validar
	 * @param animalValidar
	 *          Animal al que pertenece el peso
	 * @return true si el peso es válido
	 */
	public boolean validarPeso(TextField txtPesoValidar, Animal animalValidar) {
		boolean pesoValido = true;
		if (txtPesoValidar.getText() != null && !txtPesoValidar.getText().trim().isEmpty()) {
			// When no weaning date has been entered, the saved record's date is used, so this
			// needs registroDestete to be loaded.
			if (fechaRegistro == null) {
				fechaRegistro = registroDestete.getFecha();
			}

			// Obtener el peso anterior para compararlo con el peso digitado
			PesosModelo pesoModelo = servicioPesos.obtenerPesoAnterior(animalValidar.getId(), fechaRegistro);
			Double pesoActual = Double.valueOf(txtPesoValidar.getText());

			Double pesoAnterior = null;
			Date fechaAnterior = null;

			if (pesoModelo != null && pesoModelo.getKilos() != null) {
				pesoAnterior = pesoModelo.getKilos();
				fechaAnterior = pesoModelo.getFecha();

				if (pesoAnterior > pesoActual) {
					Optional<ButtonType> opcion = modalUtil
							.mensajeConfirmacion("Este peso (" + pesoActual + ") es menor que el último peso registrado ("
									+ pesoAnterior + ") ¿Está seguro que el animal bajó de peso?");

					// Only these four button types count as a rejection; any other answer to the
					// dialog, OK included, keeps the weight as valid.
					if (opcion.get() == ButtonType.CANCEL || opcion.get() == ButtonType.CLOSE
							|| opcion.get() == ButtonType.FINISH || opcion.get() == ButtonType.NO) {
						pesoValido = false;
					}
				}
			}

			// Validar que el peso de las novillas no se desvíe más del 20% de la norma
			if (animalValidar.getIdTipoAnimal() == 1 && pesoValido) {
				Long pesoMeta = obtenerNorma();

				// The deviation check runs only when the typed weight is above the target, so a
				// weight under the norm is never asked about here.
				if (pesoMeta != null && pesoActual.longValue() > pesoMeta) {
					// The percentage is floored before taking the absolute value, so with a norm
					// of 300 and a weight of 365 the deviation is 21.67 and the value tested is
					// 21.
					int porcentaje = (int) Math
							.abs(Math.floor(calcularDesviacionNorma(obtenerNorma().doubleValue(), pesoActual)));

					// Twenty is the threshold percentage; a result of exactly 20 already asks for
					// confirmation.
					if (porcentaje >= 20) {
						Optional<ButtonType> opcion = modalUtil.mensajeConfirmacion(
								"El peso digitado (" + pesoActual + ") se desvía más de " + porcentaje + "% de la norma ("
										+ pesoMeta + ") ¿Aceptarlo?");

						if (opcion.get() == ButtonType.CANCEL || opcion.get() == ButtonType.CLOSE
								|| opcion.get() == ButtonType.FINISH || opcion.get() == ButtonType.NO) {
							pesoValido = false;
						}
					}

				}

			}

			if (pesoAnterior != null && pesoValido) {
				// Validar ganancia o pérdida diaria no supere el valor del parámetro
				Double gananciaOperdida = validarGananciaOPerdida(pesoAnterior, pesoActual, fechaAnterior);

				// Equal weights skip both the loss and the gain checks.
				if (pesoActual < pesoAnterior) {
					// El animal perdió peso. Entonces comparar si la pérdida de peso es mayor al
					// valor del parámetro
					Double perdidaMaxima = 0d;
					Configuracion perdida = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA,
							TipoFincaConfiguracion.PERDIDA_DIARIA_MAXIMA_PESO.getCodigo());

					if (perdida != null) {
						// The loss limit is read from the minimum of its configuration entry, and
						// the gain limit below from the maximum; with no entry either limit stays
						// at zero.
						perdidaMaxima = Double.parseDouble(perdida.getMinimo());
					}

					// A loss gives a negative daily value, so it is flagged when it falls below
					// the limit read from configuration.
					if (gananciaOperdida < perdidaMaxima) {
						Optional<ButtonType> opcion = modalUtil
								.mensajeConfirmacion("La pérdida diaria de peso (" + Math.abs(gananciaOperdida)
										+ ") es mayor a la permitida (" + perdidaMaxima + "). ¿ Seguro que desea registrar el "
										+ "peso actual?");

						if (opcion.get() == ButtonType.CANCEL || opcion.get() == ButtonType.CLOSE
								|| opcion.get() == ButtonType.FINISH || opcion.get() == ButtonType.NO) {
							pesoValido = false;
						}
					}
				} else if (pesoActual > pesoAnterior) {
					// El animal ganó peso. Entonces comparar si la ganancia de peso es mayor al
					// valor del parámetro
					Double gananciaMaxima = 0d;
					Configuracion ganancia = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA,
							TipoFincaConfiguracion.GANANCIA_DIARIA_MAXIMA_PESO.getCodigo());

					if (ganancia != null) {
						gananciaMaxima = Double.parseDouble(ganancia.getMaximo());
					}

					if (gananciaOperdida > gananciaMaxima) {
						Optional<ButtonType> opcion = modalUtil
								.mensajeConfirmacion("La ganancia diaria de peso (" + Math.abs(gananciaOperdida)
										+ ") es mayor a la permitida (" + gananciaMaxima + "). ¿ Seguro que desea registrar el "
										+ "peso actual?");

						if (opcion.get() == ButtonType.CANCEL || opcion.get() == ButtonType.CLOSE
								|| opcion.get() == ButtonType.FINISH || opcion.get() == ButtonType.NO) {
							pesoValido = false;
						}
					}
				}
			}
		}

		// Si el peso no es válido se borra el peso ingresado
		if (!pesoValido) {
			txtPesoValidar.setText("");
			txtPesoValidar.requestFocus();
		}

		return pesoValido;
	}

	/**
	 * Retorna el % de desviación con respecto a la norma
	 *
	 * @param norma
	 *          Valor de la norma
	 * @param pesoActual
	 *          Peso actual del animal (peso digitado)
	 */
	public Double calcularDesviacionNorma(Double norma, Double pesoActual) {
		if (norma == null) {
			norma = 0d;
		}
		// The deviation is the percentage above the norm: a weight of 330 against a norm of 300
		// gives 10.
		return ((pesoActual - norma) / norma) * 100;
	}

	public Double validarGananciaOPerdida(Double pesoAnterior, Double pesoActual, Date fechaAnterior) {
		if (pesoAnterior == null) {
			pesoAnterior = 0d;
		}
		if (fechaAnterior != null) {
			Long diasDiferencia = Util.obtenerDiferenciaDeDiasEntreFechas(fechaAnterior, fechaRegistro);
			// Daily change is given in grams per day: 250 kg after 240 kg over 20 days gives (10 /
			// 20) * 1000 = 500.
			return (pesoActual - pesoAnterior) / diasDiferencia * 1000;
		}
		// El animal gana 0 gr/día si no hay fecha anterior
		return 0d;
	}

	/**
	 * Actualizar el combo con la selección de código de animal
	 *
	 * @param event
	 */
	@FXML
	private void seleccionarComboCodigo(ActionEvent event) {
		@SuppressWarnings("unchecked")
		ComboBox<Seleccion> comboCodigo = (ComboBox<Seleccion>) event.getSource();

		Seleccion codigoSeleccionado = comboCodigo.getSelectionModel().getSelectedItem();

		if (codigoSeleccionado != null) {
			// The "-2" id is handled as a reset entry: it clears the code combo and the whole form
			// instead of loading an animal.
			if (codigoSeleccionado.getId().equals("-2")) {
				cmbCodigo.valueProperty().set(null);

				limpiar();
			} else {
				animalDestetarSeleccionado(codigoSeleccionado);
				cmbNombre.setOnAction(null);
				cmbNombre.getSelectionModel().select(animalDestetar != null
						? new Seleccion(codigoSeleccionado.getId(), animalDestetar.getNombre()) : null);

				cmbNombre.setOnAction(evento -> seleccionarComboNombre((ActionEvent) evento));
			}
		}
	}

	/**
	 * Actualizar el combo con la selección de nombre de animal
	 *
	 * @param event
	 */
	@FXML
	private void seleccionarComboNombre(ActionEvent event) {
		@SuppressWarnings("unchecked")
		ComboBox<Seleccion> comboNombre = (ComboBox<Seleccion>) event.getSource();

		Seleccion nombreSeleccionado = comboNombre.getSelectionModel().getSelectedItem();

		if (nombreSeleccionado != null) {
			animalDestetarSeleccionado(nombreSeleccionado);
			cmbCodigo.setOnAction(null);
			cmbCodigo.getSelectionModel().select(animalDestetar != null
					? new Seleccion(nombreSeleccionado.getId(), animalDestetar.getCodigo()) : null);

			cmbCodigo.setOnAction(evento -> seleccionarComboCodigo((ActionEvent) evento));
		} else {
			limpiar();
		}
	}

	/**
	 * Recargar los combos cuando cambia el filtro de animales salidos
	 */
	private void listenerCheckSalidos() {
		chkSalidos.selectedProperty().addListener(
				(ObservableValue<? extends Boolean> observable, Boolean anteriorValor, Boolean nuevoValor) -> {
					// The combos are refilled before the old data is cleared, and any selection
					// made before does not carry over.
					llenarCombosCodigoYNombre();
					limpiarDatos();
				});
	}

	/*****
	 * Iconos en los botones
	 ****/
	public void mostrarIconos() {
		util.iconoBoton(btnCerrar, "Closed.png");
		util.iconoBoton(btnEliminar, "Eliminar.png");
	}
	/*****
	 * FIN Iconos en los botones
	 ****/

}
