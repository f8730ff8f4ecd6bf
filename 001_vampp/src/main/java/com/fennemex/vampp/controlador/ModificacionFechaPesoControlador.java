/*
 * Drives a JavaFX screen for moving or deleting one weighing date of the configured farm, one sex
 * at a time. The sex radio buttons and the date-range checkbox reload the date combo; picking a
 * date loads that date's weight rows into the table and fills in the date of the previous record.
 * Modifying checks the typed date and each listed animal's birth, purchase and exit dates, then
 * moves the date header and the weight rows together. Deleting removes the header and the listed
 * rows. Selection, sex, parsed date and listed rows live in fields that every step reads.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Compra;
import com.fennemex.vampp.entidad.FechaPeso;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Salida;
import com.fennemex.vampp.modelo.PesosModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioCompra;
import com.fennemex.vampp.servicio.ServicioFechaPeso;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioPesos;
import com.fennemex.vampp.servicio.ServicioSalida;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.cell.PropertyValueFactory;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

public class ModificacionFechaPesoControlador implements Initializable {

	@Inject
	private ModalUtil modalUtil;
	@Inject
	private Util util;
	@Inject
	private VentanaUtil ventanaUtil;
	@Inject
	private ServicioFinca servicioFinca;
	@Inject
	private ServicioFechaPeso servicioFechaPeso;
	@Inject
	private ServicioPesos servicioPesos;
	@Inject
	private ServicioAnimal servicioAnimal;
	@Inject
	private ServicioCompra servicioCompra;
	@Inject
	private ServicioSalida servicioSalida;
	
	/**
	 * Dates offered for the current sex, as returned by the last cargarComboFecha call.
	 */
	private List<Seleccion> fechas;
	/**
	 * Combo entry whose weights are currently listed; null means nothing is loaded, and modificar
	 * and eliminar do nothing without it.
	 */
	private Seleccion fechaSeleccionada;
	/**
	 * Weight rows of fechaPeso for the current sex; modificarFecha and validarAnimales walk this
	 * list, so it must match the loaded date.
	 */
	private List<PesosModelo> listaPesos;
	private Finca objetoFinca;
	private Integer finca;
	/**
	 * Target date written only by the focus-lost listener on txtNuevaFecha; modificarFecha reads
	 * this field, not modificar's local variable of the same name.
	 */
	private Date nuevaFecha;
	/**
	 * Selected combo description parsed as dd/MM/yyyy; the key used to find the header and the
	 * rows to move or delete.
	 */
	private Date fechaPeso;
	private DateFormat dateFormat =  new SimpleDateFormat("dd/MM/yyyy");
	/**
	 * Holds "H" or "M"; it picks the date list and the animal type, and it filters header lookups.
	 */
	private String sexo; //Por defecto Hembras
	
	@FXML
	private final ToggleGroup grupoRadiosSexo = new ToggleGroup();
	@FXML
	private RadioButton rbHembras = new RadioButton();
	@FXML
    private RadioButton rbMachos = new RadioButton();
	@FXML
	private ComboBox<Seleccion> cmbFecha;
	private ObservableList<Seleccion> listaFechas;
	@FXML
	private Button btnModificar = new Button();
	@FXML
	private Button btnEliminar = new Button();
	@FXML
	private Button btnCerrar = new Button();
	@FXML
	private TextField txtNuevaFecha = new TextField();
	@FXML
	private TextField txtFechaAnterior = new TextField();
	@FXML
	private CheckBox chkFechas = new CheckBox();
	@FXML
	private TableView tablaPesos = new TableView();
	@FXML
	private TableColumn tcCodigo;
	@FXML
	private TableColumn tcNombre;
	@FXML
	private TableColumn tcEdad;
	@FXML
	private TableColumn tcKilos;
	
	/**
	 * Order matters: rbHembras is selected before the toggle listener is attached, so no reload
	 * fires here and sexo is set by hand; finca and sexo must be set before cargarComboFecha,
	 * which queries with both.
	 */
	@Override
	public void initialize(URL url, ResourceBundle rb) {
		mostrarIconos();
		// Delete stays hidden until seleccionarComboFecha has loaded a date.
		btnEliminar.setVisible(false);
		rbHembras.setToggleGroup(grupoRadiosSexo);
		rbMachos.setToggleGroup(grupoRadiosSexo);
		rbHembras.setSelected(true);
		sexo = "H";
		finca = EntradaDatos.FINCA;
		objetoFinca = servicioFinca.obtener(finca);
		listenerSexoAnimal();
		checkFechas();
		cargarComboFecha(true);
		eventoFocusTxtFecha();
	}
	
	@PostConstruct
	public void init() {

	}
	
	/**
	 * The checkbox chooses between the "24" argument (ultimas true) and an empty one; the combo
	 * keeps its old items when the service returns null.
	 */
	public void cargarComboFecha(Boolean ultimas) {
		if (ultimas) {
			fechas = servicioFechaPeso.obtenerFechas(finca, sexo, "24");
		} else {
			fechas = servicioFechaPeso.obtenerFechas(finca, sexo, "");
		}
		if (fechas != null) {
			cmbFecha.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
			cmbFecha.setConverter(
					new ObservableListStringConverter<>(listaFechas, Seleccion::getDescripcion));

			listaFechas = FXCollections.observableArrayList(fechas);
			cmbFecha.setItems(listaFechas);
		}
	}
	
	/**
	 * Re-reads the combo selection rather than trusting the field, then parses its description
	 * back into a Date. A description that is not dd/MM/yyyy throws ParseException, which is
	 * logged, and the table stays empty.
	 */
	public void consultarPesosFinca() {
		if (fechaSeleccionada != null) {
			try {
				fechaSeleccionada = cmbFecha.getSelectionModel().getSelectedItem();
				fechaPeso = dateFormat.parse(fechaSeleccionada.getDescripcion());
				// The sex string maps to the animal type id for the weight query.
				Integer idTipoAnimal = sexo.equals("H") ? EntradaDatos.ANIMAL_HEMBRA : EntradaDatos.ANIMAL_MACHO;
				
				listaPesos = servicioPesos.obtenerPesosFecha(fechaPeso, idTipoAnimal);
				// The previous-record field is only overwritten when a date exists, so it may keep
				// an older value until limpiar or limpiarPantalla clears it.
				Date fechaAnterior = servicioFechaPeso.obtenerFechaUltimoRegistro(fechaPeso);
				if (fechaAnterior != null) {
					txtFechaAnterior.setText(dateFormat.format(fechaAnterior));
				}
				
				// Columns read PesosModelo properties by name, so renaming those getters breaks
				// the table silently.
				ObservableList<PesosModelo> listPesos = FXCollections.observableArrayList(listaPesos);
				tcCodigo.setCellValueFactory(new PropertyValueFactory<>("codigo"));
				tcNombre.setCellValueFactory(new PropertyValueFactory<>("nombre"));
				tcEdad.setCellValueFactory(new PropertyValueFactory<>("edadMeses"));
				tcKilos.setCellValueFactory(new PropertyValueFactory<>("kilos"));
				tablaPesos.setItems(listPesos);
			} catch (Exception ex) {
				ex.printStackTrace();
				util.guardarError(ex);
			}
		} else {
			modalUtil.mensajeAdvertencia("Debe seleccionar una fecha de peso a mostrar!");
		}
	}
	
	@FXML
	private void eliminar(ActionEvent event) {
		if (fechaSeleccionada == null) {
			return;
		}
		Optional<ButtonType> respConfirmacion = modalUtil.mensajeConfirmacion("¿Está seguro que desea remover todos los datos de esta fecha?");
		if (respConfirmacion.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
    		return;
    	}
		// The header row is looked up by date and sex, and the weight rows removed below are the
		// ones listed for that sex, so the other sex's weights on the date stay.
		FechaPeso objetoFechaPeso = servicioFechaPeso.obtenerPorFecha(fechaPeso, sexo);
		
		try {
			if (objetoFechaPeso != null) {
				servicioFechaPeso.eliminar(objetoFechaPeso);
			}
			
			Integer eliminados = 0;
			// listaPesos is null when no weight of that sex is listed on the date.
			if (listaPesos != null) {
				for (PesosModelo peso : listaPesos) {
					// Each row is re-read by id before deletion, and only deletions the service
					// reports as TRUE are counted.
					if (Boolean.TRUE.equals(servicioPesos.eliminar(servicioPesos.obtenerPorId(peso.getId())))) {
						eliminados++;
					}
				}
			}
			// With zero rows removed, no message appears and the screen is not cleared, even if
			// the header was deleted.
			if (eliminados > 0) {
				modalUtil.mensajeInformacion(eliminados + " registros eliminados.");
				limpiarPantalla();
			}
		} catch(Exception ex) {
			ex.printStackTrace();
			util.guardarError(ex);
		}
	}
	
	/**
	 * The text is parsed again here; util.validarFecha returns key 1 for a valid date and key 0
	 * otherwise. The date is moved only when validarFechaEvento passes. A failed check clears the
	 * field.
	 */
	@FXML
    private void modificar(ActionEvent event) {
		if (fechaSeleccionada == null) {
			modalUtil.mensajeError("No se ha seleccionado la fecha de peso.");
			return;
		}
		if (txtNuevaFecha.getText() == null || txtNuevaFecha.getText().isEmpty()) {
			modalUtil.mensajeError("Debe indicar la nueva fecha de peso.");
			return;
		} else {
			// This local shadows the field; assignments to it never reach modificarFecha.
			Date nuevaFecha;
			Map<Integer, Date> mapFecha = util.validarFecha(txtNuevaFecha.getText());
			if (mapFecha.containsKey(1)) {
				nuevaFecha = mapFecha.get(1);
				if (validarFechaEvento(nuevaFecha)) {
					// Normalizes the text to dd/MM/yyyy before the data is changed.
					txtNuevaFecha.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
					modificarFecha();
				} else {
					nuevaFecha = mapFecha.get(0);
					txtNuevaFecha.clear();
				}
			} else {
				nuevaFecha = mapFecha.get(0);
				txtNuevaFecha.clear();
			}
		}
	}
	
	@FXML
    public void cancelar(ActionEvent event) {
        util.cerrarVentana(event);
    }
	
	@FXML
	public void checkFechas() {
		if (chkFechas.isSelected()) {
			cargarComboFecha(false);
		} else {
			cargarComboFecha(true);
		}
	}
	
	@FXML
	public void seleccionarComboFecha() {
		Seleccion fecha = cmbFecha.getValue();
		btnEliminar.setVisible(false);
		if (fechaSeleccionada == null || (fechaSeleccionada != null && fecha != fechaSeleccionada)) {
			// The table is emptied before the query so a failed load does not leave the previous
			// date's rows on screen.
			tablaPesos.setItems(null);
			fechaSeleccionada = fecha;
			if (fechaSeleccionada != null) {
				consultarPesosFinca();
				btnEliminar.setVisible(true);
			}
		}
	}
	
	public void listenerSexoAnimal() {
		// Fires on every toggle change, including the one during deselection; the combo is
		// reloaded first and limpiar then drops any selection, so the old date's rows never pair
		// with the new sex.
		grupoRadiosSexo.selectedToggleProperty().addListener((ChangeListener<Toggle>) (ov, t, t1) -> {
			sexo = rbHembras.isSelected() ? "H" : "M";
			cargarComboFecha(!chkFechas.isSelected());
			limpiar();
		});
	}
	
	/**
	 * Clears the combo selection but keeps its items; used after a sex change that has already
	 * reloaded them.
	 */
	public void limpiar() {
		txtNuevaFecha.setText(null);
		txtFechaAnterior.setText(null);
		fechaSeleccionada = null;
		tablaPesos.setItems(null);
		cmbFecha.getSelectionModel().clearSelection();
	}
	
	/**
	 * Rebuilds the combo instead, so a moved or deleted date shows up or disappears after a
	 * successful change.
	 */
	public void limpiarPantalla() {
		txtNuevaFecha.setText(null);
		txtFechaAnterior.setText(null);
		fechaSeleccionada = null;
		tablaPesos.setItems(null);
		cargarComboFecha(!chkFechas.isSelected());
	}
	
	/**
	 * Checks run in order, and each later one only runs if the earlier ones passed. The day
	 * difference must be between 1 and 31: a gap of 31 passes, 32 is rejected, and 0 means the
	 * same date. Next, no header may already exist for the new date and sex. Last come the
	 * per-animal event dates. The header lookup is skipped after a range error, so only one
	 * message shows per attempt at that stage.
	 */
	public boolean validarFechaEvento(Date fecha) {
		boolean resultado = true;
		Long diferencia = Util.obtenerDiferenciaDeDiasEntreFechas(fecha, fechaPeso);
		if (diferencia > 31) {
			modalUtil.mensajeError("No se permite un cambio de más de 31 días en la fecha.");
			resultado = false;
		}
		if (diferencia == 0) {
			modalUtil.mensajeError("La fecha indicada es igual a la actual.");
			resultado = false;
		}
		if (resultado) {
			FechaPeso nuevaFechaPeso = servicioFechaPeso.obtenerPorFecha(fecha, sexo);
			if (nuevaFechaPeso != null) {
				modalUtil.mensajeError("Ya se registraron datos de peso para esta fecha.");
				resultado = false;
			}
		}
		if (resultado) { //Validación de nacimiento, compra y salida del animal
			if (!validarAnimales(fecha)) {
				resultado = false;
			}
		}
		return resultado;
	}
	
	/**
	 * An animal is inconsistent if it was born after the new date, bought after it, or left before
	 * it. The map is keyed by animal code, so a later finding replaces an earlier one. For
	 * example, an animal both born after the date and exited before it is listed only with its
	 * exit date. The lines appear in HashMap order.
	 */
	public boolean validarAnimales(Date fecha) {
		Boolean validacion = true;
		Map<String, String> inconsistencias = new HashMap<>();
		for (int i = 0; i < listaPesos.size(); i++) {
			Integer idAnimal = listaPesos.get(i).getIdAnimal();
			Animal animal = servicioAnimal.obtenerPorId(idAnimal);
			if (animal.getNacimiento().after(fecha)) {
				inconsistencias.put(animal.getCodigo(), "Fecha de nacimiento " + dateFormat.format(animal.getNacimiento()));
				validacion = false;
			}
			// Purchase and exit are only looked up when the animal has the matching id.
			if (animal.getIdCompra() != null) {
				Compra compra = servicioCompra.obtenerPorId(animal.getIdCompra());
				if (compra.getFecha().after(fecha)) {
					inconsistencias.put(animal.getCodigo(), "Fecha de compra " + dateFormat.format(compra.getFecha()));
					validacion = false;
				}
			}
			if (animal.getIdSalida() != null) {
				Salida salida = servicioSalida.obtenerPorId(animal.getIdSalida());
				if (salida.getFecha().before(fecha)) {
					inconsistencias.put(animal.getCodigo(), "Fecha de salida " + dateFormat.format(salida.getFecha()));
					validacion = false;
				}
			}
		}
		if (!inconsistencias.isEmpty()) {
			String mensaje = "El cambio no es permitido debido a que existen inconsistencias con respecto "
					+ "a los eventos indicados de los siguientes animales: \nAnimal\t\tEvento\n";
			for (Map.Entry<String, String> set : inconsistencias.entrySet()) {
				mensaje += set.getKey() + "\t\t" + set.getValue() + "\n";
			}
			modalUtil.mensajeError(mensaje);
		}
		return validacion;
	}
	
	public void eventoFocusTxtFecha() {
		// On focus loss, a valid entry is stored in the field and reformatted, so "5/3/2020"-style
		// input becomes dd/MM/yyyy. An invalid one stores the key-0 value and empties the box.
		txtNuevaFecha.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
				if (!focusValor) {
					if (txtNuevaFecha.getText() != null && !txtNuevaFecha.getText().isEmpty()) {
						Map<Integer, Date> mapFecha = util.validarFecha(txtNuevaFecha.getText());
						if (mapFecha.containsKey(1)) {
							nuevaFecha = mapFecha.get(1);
							txtNuevaFecha.setText(dateFormat.format(nuevaFecha).toString());
						} else {
							nuevaFecha = mapFecha.get(0);
							txtNuevaFecha.clear();
						}
					} else {
						txtNuevaFecha.setText("");
					}
				}
			}
		});
	}
	
	/**
	 * The animal ids come from the listed rows, so with no rows listed nothing is changed at all.
	 * The header is updated before the rows; an exception between the two is only logged, leaving
	 * the header on the new date. cambiarFecha moves rows of fechaPeso to nuevaFecha for these
	 * animals only.
	 */
	public void modificarFecha() {
		List<Integer> listaIds = new ArrayList<>();
		for (int i = 0; i < listaPesos.size(); i++) {
			listaIds.add(listaPesos.get(i).getIdAnimal());
		}
		if (!listaIds.isEmpty()) {
			try {
				Integer modificados = 0;
				FechaPeso objetoFechaPeso = servicioFechaPeso.obtenerPorFecha(fechaPeso, sexo);
				objetoFechaPeso.setFecha(nuevaFecha);
				servicioFechaPeso.actualizar(objetoFechaPeso);
				modificados = servicioPesos.cambiarFecha(fechaPeso, nuevaFecha, listaIds);
				if (modificados > 0) {
					modalUtil.mensajeInformacion(modificados + " registros modificados.");
					// Only a positive count refreshes the combo; otherwise the old date stays
					// selected.
					limpiarPantalla();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				util.guardarError(ex);
			}
		}
	}
	
	/**
	 * Icons are assigned by file name through Util, so the names must match its resources.
	 */
	public void mostrarIconos() {
		util.iconoBoton(btnCerrar, "Closed.png");
		util.iconoBoton(btnEliminar, "Eliminar.png");
		util.iconoBoton(btnModificar, "ModificarFecha.png");
	}

	/**
	 * The accessors below only read or replace the fields; setting them does not refresh the
	 * combo, table or text fields.
	 */
	public List<Seleccion> getFechas() {
		return fechas;
	}

	public void setFechas(List<Seleccion> fechas) {
		this.fechas = fechas;
	}

	public Seleccion getFechaSeleccionada() {
		return fechaSeleccionada;
	}

	public void setFechaSeleccionada(Seleccion fechaSeleccionada) {
		this.fechaSeleccionada = fechaSeleccionada;
	}

	public List<PesosModelo> getListaPesos() {
		return listaPesos;
	}

	public void setListaPesos(List<PesosModelo> listaPesos) {
		this.listaPesos = listaPesos;
	}

	public Finca getObjetoFinca() {
		return objetoFinca;
	}

	public void setObjetoFinca(Finca objetoFinca) {
		this.objetoFinca = objetoFinca;
	}

	public Integer getFinca() {
		return finca;
	}

	public void setFinca(Integer finca) {
		this.finca = finca;
	}

	public Date getNuevaFecha() {
		return nuevaFecha;
	}

	public void setNuevaFecha(Date nuevaFecha) {
		this.nuevaFecha = nuevaFecha;
	}

	public Date getFechaPeso() {
		return fechaPeso;
	}

	public void setFechaPeso(Date fechaPeso) {
		this.fechaPeso = fechaPeso;
	}

	public DateFormat getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(DateFormat dateFormat) {
		this.dateFormat = dateFormat;
	}
}
