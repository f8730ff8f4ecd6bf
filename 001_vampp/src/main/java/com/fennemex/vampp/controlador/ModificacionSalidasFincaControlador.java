/*
 * Backs the screen for editing or deleting a recorded sale of animals to a farm, kept as one
 * FechaVenta plus one Salida row per animal. The user picks a sex with the radios, then a sale
 * date in cbFechas, then a guía in cbGuias; seleccionarGuia loads the FechaVenta and mostrarDatos
 * fills the table and shows the action buttons. New values come from txtFecha, txtGuia and
 * cbCompradores, whose focus listeners check them before aceptar writes them. The handlers share
 * fechaSalida, guiaSeleccionada, fechaVenta, nuevaFechaSalida and sexo, so aceptar, eliminar and
 * mostrarDatos need a date and a guía selected first.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.CelSomaticas;
import com.fennemex.vampp.entidad.Cmt;
import com.fennemex.vampp.entidad.Comercio;
import com.fennemex.vampp.entidad.Compra;
import com.fennemex.vampp.entidad.CondicionCorporal;
import com.fennemex.vampp.entidad.Destete;
import com.fennemex.vampp.entidad.Enfermedad;
import com.fennemex.vampp.entidad.FechaVenta;
import com.fennemex.vampp.entidad.Leche;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.Pesos;
import com.fennemex.vampp.entidad.Reproductivo;
import com.fennemex.vampp.entidad.Salida;
import com.fennemex.vampp.entidad.Secado;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.entidad.Vaca;
import com.fennemex.vampp.modelo.FechaVentaModelo;
import com.fennemex.vampp.modelo.SalidaFincaModelo;
import com.fennemex.vampp.modelo.SalidaModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioCMT;
import com.fennemex.vampp.servicio.ServicioCelSomaticas;
import com.fennemex.vampp.servicio.ServicioClasificacionLineal;
import com.fennemex.vampp.servicio.ServicioComercio;
import com.fennemex.vampp.servicio.ServicioCompra;
import com.fennemex.vampp.servicio.ServicioCondicionCorporal;
import com.fennemex.vampp.servicio.ServicioDestete;
import com.fennemex.vampp.servicio.ServicioEnfermedad;
import com.fennemex.vampp.servicio.ServicioEspecieParametros;
import com.fennemex.vampp.servicio.ServicioFechaVenta;
import com.fennemex.vampp.servicio.ServicioLeche;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioPesos;
import com.fennemex.vampp.servicio.ServicioReproductivo;
import com.fennemex.vampp.servicio.ServicioSalida;
import com.fennemex.vampp.servicio.ServicioSecado;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;

import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.stage.Stage;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

public class ModificacionSalidasFincaControlador implements Initializable {
    @Inject
    private ServicioAnimal servicioAnimal;
    @Inject
    private ServicioFechaVenta servicioFechaVenta;
    @Inject
    private ServicioComercio servicioComercio;
    @Inject
    private ServicioSalida servicioSalida;

    @Inject
    private ServicioCompra servicioCompra;
    @Inject
    private ServicioDestete servicioDestete;
    @Inject
    private ServicioPesos servicioPesos;
    @Inject
    private ServicioCondicionCorporal servicioCondicionCorporal;
    @Inject
    private ServicioClasificacionLineal servicioClasificacionLineal;
    @Inject
    private ServicioServicio servicioServicio;
    @Inject
    private ServicioParto servicioParto;
    @Inject
    private ServicioSecado servicioSecado;
    @Inject
    private ServicioVaca servicioVaca;
    @Inject
    private ServicioLeche servicioLeche;
    @Inject
    private ServicioCelSomaticas servicioCelSomaticas;
    @Inject
    private ServicioCMT servicioCMT;
    @Inject
    private ServicioEnfermedad servicioEnfermedad;
    @Inject
    private ServicioReproductivo servicioReproductivo;
    @Inject
    private ModalUtil modalUtil;
    @Inject
    private Util util;
    @Inject
    private com.fennemex.vampp.util.VentanaUtil ventanaUtil;
    @Inject
    private ServicioEspecieParametros servicioEspecieParametros;

    @FXML
    private TextField txtFecha = new TextField();
    @FXML
    private TextField txtGuia = new TextField();

    @FXML
    private Button btnCancelar = new Button();
    @FXML
    private Button btnModificar = new Button();
	@FXML
	private Button btnEliminar = new Button();

    /**
     * Each combo is paired with the observable list it shows; the lists are rebuilt by the
     * llenarCombo methods whenever sex, date or the show-all box changes.
     */
    @FXML
    ComboBox<Seleccion> cbFechas = new ComboBox<Seleccion>();
    private ObservableList<Seleccion> listaFechas;
    
    @FXML
    ComboBox<Seleccion> cbGuias = new ComboBox<Seleccion>();
    private ObservableList<Seleccion> listaGuias;
    
    @FXML
    ComboBox<Seleccion> cbCompradores = new ComboBox<Seleccion>();
    private ObservableList<Seleccion> listaCompradores;

    @FXML
    private RadioButton rbHembras = new RadioButton();
    @FXML
    private RadioButton rbMachos = new RadioButton();

    @FXML
    private final ToggleGroup grupoRadiosSexo = new ToggleGroup();
    
    @FXML 
    private CheckBox chkMostrarTodas;

    @FXML
    private TableView tablaSalidas = new TableView();
    @FXML
    private TableColumn tc1 = new TableColumn();
    @FXML
    private TableColumn tc2 = new TableColumn();
    @FXML
    private TableColumn tc3 = new TableColumn();
    @FXML
    private TableColumn tc4 = new TableColumn();

    /**
     * Date of the sale picked in cbFechas, parsed from its description; with guiaSeleccionada and
     * sexo it is the key that finds the sale and its Salida rows, and it stays the original date
     * until a save reloads the screen.
     */
    private Date fechaSalida;
    /**
     * Replacement date accepted from txtFecha; null means the date is not being changed.
     */
    private Date nuevaFechaSalida;
    /**
     * Sale loaded for the selected date, guía and sex; null until a guía is chosen and again after
     * either clear method.
     */
    private FechaVenta fechaVenta;
    /**
     * Sex filter as "H" or "M", kept in step with the radio buttons and passed to every FechaVenta
     * lookup.
     */
    private String sexo;

    private Seleccion fechaSeleccionada;
    private Seleccion guiaSeleccionada;
    
    private List<SalidaFincaModelo> listSalidaFinca;
    private List<FechaVenta> listFechaVenta;

    private static final DecimalFormat df = new DecimalFormat("0.##");

    @Override
    public void initialize(URL url, ResourceBundle rb) {
    	// Both radios join one toggle group so only one sex is selected, and females start
    	// selected to match sexo below.
    	rbHembras.setToggleGroup(grupoRadiosSexo);
        rbMachos.setToggleGroup(grupoRadiosSexo);
        rbHembras.setSelected(true);
        // Edit and delete stay hidden until mostrarDatos has a sale to act on.
        btnEliminar.setVisible(false);
		btnModificar.setVisible(false);
		
        // Set before llenarComboFechas, which filters the dates by this value.
        sexo = "H";
        llenarComboFechas(sexo);
        llenarComboCompradores();
        eventoFocusTxtFecha();
        eventoFocusTxtGuia();
        listenerTodasFechas();
    }

    @PostConstruct
    public void init() {

    }

    /**
     * Permite validar si el texto esta formado por caracteres numericos unicamente
     * si contiene algun otro caracter regresa falso
     */
    public boolean validarNumero(String texto){
        boolean valido = true;
        // The pattern must match the whole string and needs at least one digit, so "12" passes
        // while "", "1.5" or "12a" show the error and return false.
        valido = texto.matches("[0-9]+");
        if (!valido){
            modalUtil.mensajeError("El campo solo debe contener números. ");
            return false;
        }
        return true;
    }

    public boolean validarGuia(String texto){
    	// Returns false in two cases: the typed guía equals the current one (no message), or
    	// another sale already uses it (error shown); only a guía that is new and free returns
    	// true.
    	if (guiaSeleccionada != null && texto.equals(guiaSeleccionada.getDescripcion())) {
    		//No hay un cambio de guia
    		return false;
    	}
        boolean valido = true;
        // This local shadows the field, so the lookup never replaces the sale being edited.
        FechaVenta fechaVenta = null;
        // Uniqueness is checked on the date the sale will have after saving: the pending new date
        // if one was accepted, otherwise the original date.
        if (nuevaFechaSalida != null) {
        	fechaVenta = servicioFechaVenta.obtenerFecha(nuevaFechaSalida, texto, sexo);
        } else {
        	fechaVenta = servicioFechaVenta.obtenerFecha(fechaSalida, texto, sexo);
        }
        if (fechaVenta != null) {
        	modalUtil.mensajeError("Ya existe una salida a finca con ese número de guía en esta fecha");
        	return false;
        }
        
        return true;
    }

	/**
	 * Valida la nueva fecha de salida: que no exista otra salida con la misma guia en esa fecha,
	 * que la diferencia no supere un año y que los animales no tengan eventos posteriores
	 */
	public boolean validarFechaSalida(Date fecha) {
        boolean valido = true;
        // With nothing typed, the current guía is checked instead, so a date-only change still
        // fails if the same guía already has a sale on the new date.
        String guia = txtGuia.getText();
        if (guia.isEmpty() || guia == null) {
        	guia = (guiaSeleccionada != null) ? guiaSeleccionada.getDescripcion() : "" ;
        }
        if (!guia.isEmpty()) {
        	FechaVenta nuevaFechaVenta = servicioFechaVenta.obtenerFecha(fecha, guia, sexo);
            if (nuevaFechaVenta != null) {
            	modalUtil.mensajeError("Ya existe una salida a finca con ese número de guía en esta fecha");
            	return false;
            }
        }
		// A move of more than 365 days, as counted by Util, is refused with a warning before any
		// animal is examined.
		if (Util.obtenerDiferenciaDeDiasEntreFechas(fechaSalida, fecha) > 365) {
			modalUtil.mensajeAdvertencia("No se permite un cambio de fecha con una diferencia mayor a un año");
			return false;
		}

		// Fetches the animals currently recorded in this sale, using the original date and the
		// loaded sale's guía and sex; each must have no event after the new date. Needs fechaVenta
		// set, which the focus listener checks before calling.
		List<Animal> listaAnimales = servicioAnimal.consultaAnimalesSalidosTipoSexo(fechaSalida,
				fechaVenta.getGuia(), EntradaDatos.TIPO_SALIDA_VENTA,
				fechaVenta.getSexo().equals("H") ? EntradaDatos.ANIMAL_HEMBRA : EntradaDatos.ANIMAL_MACHO);
		if (listaAnimales != null) {
			Boolean noValido =false;
			// Setting i to the last index ends the loop after the current pass, so checking stops
			// at the first animal that fails and one failure blocks the whole change.
			for (int i=0; i<listaAnimales.size(); i++) {
				if (!validarFechaAnimales(listaAnimales.get(i), fecha)) {
					noValido = true;
					i = listaAnimales.size()-1;
				}
			}
			if (noValido) {
				modalUtil.mensajeError("Existen animales con eventos posteriores a la fecha indicada. No es posible modificar la fecha.");
				return false;
			}
		}

        return valido;
    }

    /**
     * maneja la salida del texto fecha: valida la fecha introducida y, si es valida,
     * la guarda como nueva fecha de salida
     */
    public void eventoFocusTxtFecha() {
        // Runs on focus loss with text present. util.validarFecha returns a map whose key 1 holds
        // the parsed date when the text is valid; any other result clears the field.
        txtFecha.focusedProperty().addListener((observable, valorAnterior, focusValor) -> {
            if (!focusValor && !(txtFecha.getText().isEmpty() || txtFecha.getText().equals(""))) {
                Map<Integer, Date> mapFecha = util.validarFecha(txtFecha.getText());
                if (mapFecha.containsKey(1)) {
                	Date fecha = mapFecha.get(1);
                	// validarFecha only returns true when a date is selected in cbFechas. Without
                	// one, or without a sale selected in cbGuias, validarFechaSalida, which needs
                	// fechaSalida and fechaVenta, is not called.
                	if (validarFecha() && fechaVenta != null) {
                		if (validarFechaSalida(fecha)) {
                			// An accepted date is written back as dd/MM/yyyy, so the field shows
                			// the same form the combo uses.
                			txtFecha.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
                            nuevaFechaSalida = mapFecha.get(1);
                        } else {
                            // A rejected date clears the field and sets nuevaFechaSalida to the
                            // map's key 0 entry, which is null if that key is absent.
                            nuevaFechaSalida = mapFecha.get(0);
                            txtFecha.clear();
                        }
                	}
                } else {
                    nuevaFechaSalida = mapFecha.get(0);
                    txtFecha.clear();
                }
            }
        });
    }

    public void eventoFocusTxtGuia() {
        // On focus loss with text present, the guía is checked unless focus moved to the cancel
        // button, so the user can leave without passing validation; a false result sends focus
        // back to the field.
        txtGuia.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
                if (!focusValor && !(txtGuia.getText().isEmpty() || txtGuia.getText().equals(""))) {
                    Node nodoFocus = txtGuia.getScene().getFocusOwner();
                    String nodoId = nodoFocus.getId();
                    if (!nodoId.equals("btnCancelar")) {
                        if (!validarGuia(txtGuia.getText())) {
                            txtGuia.requestFocus();
                        }
                    }
                }
            }
        });
    }

    @FXML
    public void exitApplication(ActionEvent event) {
        // Closes whichever window holds the control that fired the event.
        Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        event.consume();
        actualStage.close();
    }

    @FXML
    public void aceptar() {
    	// An empty txtGuia means the guía stays as it is; cbCompradores may still hold the buyer
    	// that mostrarDatos selected.
    	String nuevaGuia = txtGuia.getText();
    	Seleccion nuevoComprador = (Seleccion) cbCompradores.getSelectionModel().getSelectedItem();
    	// Nothing is saved if the guía and date are unchanged and no other buyer is selected.
    	if (nuevaGuia.isEmpty() && nuevaFechaSalida == null) {
    		if (nuevoComprador == null || nuevoComprador.getId().equals(fechaVenta.getIdComercio())) {
    			modalUtil.mensajeAdvertencia("No hay ningún dato para modificar.");
    			return;
    		}
    	}
    	try {
    		// Set only for a guía or date change, the two values stored on each Salida; a
    		// buyer-only change updates just the FechaVenta.
    		Boolean cambioSalida = false;
    		
    		if (!nuevaGuia.isEmpty()) { 
    			fechaVenta.setGuia(nuevaGuia);
    			cambioSalida = true;
    		}

    		if (nuevaFechaSalida != null) {
    			// Entering the original date again does not count as a change.
    			if (!nuevaFechaSalida.equals(fechaSalida)) {
    				fechaVenta.setFecha(nuevaFechaSalida);
    				cambioSalida = true;
    			}
    		}
    		if (nuevoComprador != null && !nuevoComprador.getId().equals(fechaVenta.getIdComercio())) {
    			fechaVenta.setIdComercio(Util.convertirAInteger(nuevoComprador.getId()));
    		}
    		// The FechaVenta is saved first; its Salida rows are still found below by the old
    		// keys, since fechaSalida and guiaSeleccionada are not updated yet.
    		servicioFechaVenta.actualizar(fechaVenta);

    		if (cambioSalida) {
    			Integer tipoAnimal = (rbHembras.isSelected()) ? EntradaDatos.ANIMAL_HEMBRA : EntradaDatos.ANIMAL_MACHO;
    			// Example: a sale under guía "15" renamed to "20" gets its rows looked up by the
    			// original date, guía "15" and the radio's sex, and each row is saved with guía
    			// "20" and, when set, the new date.
    			List<Salida> listaSalidas = servicioSalida.obtenerFechaGuiaTipoSexo(fechaSalida, guiaSeleccionada.getDescripcion(), EntradaDatos.TIPO_SALIDA_VENTA, tipoAnimal);
				listaSalidas.forEach(salida -> {
					if (nuevaFechaSalida != null) {
						salida.setFecha(nuevaFechaSalida);
					}
					if (!nuevaGuia.isEmpty()) {
						salida.setGuia(nuevaGuia);
					}
					servicioSalida.actualizar(salida);
				});
			}
			modalUtil.mensajeInformacion("La venta ha sido modificada.");
			// limpiarPantalla keeps nuevaFechaSalida, so it is reset here; the dates are reloaded
			// because the edited sale may now sit under another date.
			limpiarPantalla();
			nuevaFechaSalida = null;
			llenarComboFechas(sexo);


		} catch(Exception ex) {
    		// Any failure is printed and logged through util.guardarError; the success message and
    		// reload are skipped, but the FechaVenta may already be saved if a Salida update
    		// failed.
    		ex.printStackTrace();
    		util.guardarError(ex);
    	}
    }
    
    @FXML
	public void eliminar() {
    	try {
			// Only an answer whose button data is OK_DONE deletes; the prompt shows the original
			// sale date as dd/MM/yyyy.
			Optional<ButtonType> result = modalUtil.mensajeConfirmacion("En realidad desea eliminar esta fecha (" + new SimpleDateFormat("dd/MM/yyyy").format(fechaSalida) + ") ?");
			if (result.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
				if (fechaVenta != null) {
					Integer tipoAnimal = (rbHembras.isSelected()) ? EntradaDatos.ANIMAL_HEMBRA : EntradaDatos.ANIMAL_MACHO;
					// The Salida rows are found before the FechaVenta is deleted, then each is
					// removed by id.
					List<Salida> listaSalidas = servicioSalida.obtenerFechaGuiaTipoSexo(fechaSalida, guiaSeleccionada.getDescripcion(), EntradaDatos.TIPO_SALIDA_VENTA, tipoAnimal);
					servicioFechaVenta.eliminar(fechaVenta);

					listaSalidas.forEach(salida -> {
						servicioSalida.eliminar(salida.getId());
					});
					limpiarPantalla();
					modalUtil.mensajeInformacion("La venta a finca fue borrada.");
					llenarComboFechas(sexo);
				}
			}
    	} catch (Exception ex) {
    		ex.printStackTrace();
    		util.guardarError(ex);
    	}
	}



	/**
	 * Used when a new date or guía is picked: clears the edit fields, table, buttons, loaded sale
	 * and pending date but keeps the combo selections and guiaSeleccionada.
	 */
	public void limpiarDatos(){
        txtFecha.clear();
        txtGuia.clear();
        tablaSalidas.setItems(null);
		btnEliminar.setVisible(false);
		btnModificar.setVisible(false);
		
        fechaVenta = null;
        nuevaFechaSalida = null;
    }
    
    /**
     * Fuller reset that also clears all three combos and guiaSeleccionada; it leaves
     * nuevaFechaSalida and fechaSalida untouched, so callers reset them as needed.
     */
    public void limpiarPantalla(){
        txtFecha.clear();
        txtGuia.clear();
        tablaSalidas.setItems(null);
		btnEliminar.setVisible(false);
		btnModificar.setVisible(false);
		
		cbFechas.getSelectionModel().clearSelection();
		cbGuias.getSelectionModel().clearSelection();
		cbCompradores.getSelectionModel().clearSelection();
		
        fechaVenta = null;
        guiaSeleccionada =null;
    }

    public void mostrarDatos(FechaVenta fechaVenta){
    	tablaSalidas.setItems(null);
		btnEliminar.setVisible(true);
		btnModificar.setVisible(true);
		
		// A new Seleccion with the stored buyer id and that buyer's name is passed to the
		// selection model so the current buyer shows in cbCompradores.
		if (fechaVenta.getIdComercio() != null) {
			Comercio comercio = servicioComercio.obtenerPorId(fechaVenta.getIdComercio());
			Seleccion compradorSeleccionado = new Seleccion(fechaVenta.getIdComercio(), comercio.getNombre());
			cbCompradores.getSelectionModel().select(compradorSeleccionado);
		}
		
    	// Two table layouts share the four columns and their headers are set each time: per-animal
    	// rows for an individually registered sale, otherwise a single summary row built from the
    	// sale's totals.
    	if (fechaVenta.getRegistroIndividual()) {
			Integer tipoAnimal = (rbHembras.isSelected()) ? EntradaDatos.ANIMAL_HEMBRA : EntradaDatos.ANIMAL_MACHO;
			List<SalidaModelo> listaSalidas = servicioSalida.obtenerFechaGuiaTipoSexoPeso(fechaSalida, guiaSeleccionada.getDescripcion(), EntradaDatos.TIPO_SALIDA_VENTA, tipoAnimal);
			tc1.setText("Animal");
			tc2.setText("Peso");
			tc3.setText("Monto total");
			tc4.setText("Precio/kilo");

			listaSalidas.forEach(salida -> {
				Animal animal = servicioAnimal.obtenerPorId(salida.getIdAnimal());
				salida.setCodigo(animal.getCodigo());
				// Price per kilo is valor divided by pesoKilos, e.g. 9000 for 450 kg gives 20; it
				// is only computed when both are present.
				if (salida.getPesoKilos() != null && salida.getValor() != null) {
					salida.setPrecioKilo(salida.getValor()/salida.getPesoKilos());
				}
			});
			ObservableList<SalidaModelo> listSalidaFinca = FXCollections.observableArrayList(listaSalidas);
			// PropertyValueFactory reads each column through the model's getter for the named
			// property, such as getCodigo for "codigo".
			tc1.setCellValueFactory(
					new PropertyValueFactory<SalidaModelo,String>("codigo")
			);

			tc2.setCellValueFactory(
					new PropertyValueFactory<SalidaModelo,String>("pesoKilos")
			);

			tc3.setCellValueFactory(
					new PropertyValueFactory<SalidaModelo,String>("valor")
			);
			tc4.setCellValueFactory(
					new PropertyValueFactory<SalidaModelo,String>("precioKilo")
			);

			tablaSalidas.setItems(listSalidaFinca);
			tablaSalidas.refresh();
		} else {
			tc1.setText("Animales");
			tc2.setText("Peso total");
			// In this layout the third column is price per kilo and the fourth the total, the
			// reverse of the per-animal layout.
			tc3.setText("Precio Kilo");
			tc4.setText("Monto total");

			List<FechaVentaModelo> listaFechaVenta = new ArrayList<FechaVentaModelo>();
			FechaVentaModelo fechaVentaModelo = new FechaVentaModelo();
			fechaVentaModelo.setAnimales(fechaVenta.getAnimales());
			fechaVentaModelo.setFecha(fechaVenta.getFecha());
			fechaVentaModelo.setMontoTotal(fechaVenta.getPrecioTotal());
			fechaVentaModelo.setPesoTotal(fechaVenta.getPesoTotal());
			fechaVentaModelo.setPrecioKilo(fechaVenta.getPrecioKilo());

			listaFechaVenta.add(fechaVentaModelo);
			ObservableList<FechaVentaModelo> listFechaVenta = FXCollections.observableArrayList(listaFechaVenta);
			tc1.setCellValueFactory(
					new PropertyValueFactory<FechaVentaModelo, String>("animales")
			);

			tc2.setCellValueFactory(
					new PropertyValueFactory<FechaVentaModelo, String>("pesoTotal")
			);

			tc3.setCellValueFactory(
					new PropertyValueFactory<FechaVentaModelo, String>("precioKilo")
			);

			tc4.setCellValueFactory(
					new PropertyValueFactory<FechaVentaModelo, String>("montoTotal")
			);

			tablaSalidas.setItems(listFechaVenta);
			tablaSalidas.refresh();
		}



    }
    
	public void actualizarPantalla(FechaVenta fechaVenta) {
		// Reloads the date list and the guías for the given sale's date, and clears the buyer
		// selection.
		llenarComboFechas(sexo);
		llenarComboGuias(fechaVenta.getFecha(), sexo);
		cbCompradores.getSelectionModel().clearSelection();
	}

    /**
     * Limpia el texto de fecha si no es una fecha valida e indica si hay una fecha de salida seleccionada
     */
    public boolean validarFecha(){
        if (txtFecha.getText() != null && !txtFecha.getText().isEmpty()){
            Map<Integer, Date> mapaFecha = util.validarFecha(txtFecha.getText());
            if (!mapaFecha.containsKey(1)){
                txtFecha.setText("");
            }
        }
        // The result depends only on whether a sale date is selected, not on whether the typed
        // text was valid.
        return fechaSalida != null;
    }

    /**
     * Maneja el evento de cambio de la fecha
     * se obtiene la fecha de salida seleccionada en el combo
     * y se llenan las guias que corresponden a esa fecha
     */
    @FXML
    public void seleccionarFecha(ActionEvent event){
        // Combo descriptions are parsed as dd/MM/yyyy; on a parse error the exception is logged
        // and fechaSalida keeps its previous value.
        DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
    	@SuppressWarnings("unchecked")
		ComboBox<Seleccion> comboFecha = (ComboBox<Seleccion>)event.getSource();
        fechaSeleccionada = (Seleccion)comboFecha.getSelectionModel().getSelectedItem();
        // Guía and buyer belong to the previous date, so they are cleared before the new guía list
        // is loaded.
        cbGuias.getSelectionModel().clearSelection();
        cbCompradores.getSelectionModel().clearSelection();
        if (fechaSeleccionada != null) {
            try {
                fechaSalida = formatter.parse(fechaSeleccionada.getDescripcion());
                // limpiarDatos drops the loaded sale and any pending new date before the guías for
                // this date are listed.
                limpiarDatos();
                llenarComboGuias(fechaSalida, sexo);
            } catch (ParseException ex) {
                ex.printStackTrace();
                util.guardarError(ex);
            }
        }
    }

    @FXML
    public void seleccionarGuia(ActionEvent event){
        DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
    	@SuppressWarnings("unchecked")
		ComboBox<Seleccion> comboGuia = (ComboBox<Seleccion>)event.getSource();
        guiaSeleccionada = (Seleccion)comboGuia.getSelectionModel().getSelectedItem();
        
        if (guiaSeleccionada != null) {
        	limpiarDatos();
            // The sale is looked up by the selected date, guía and sex; if none is found the
            // screen stays cleared with the buttons hidden.
            fechaVenta = servicioFechaVenta.obtenerFecha(fechaSalida, guiaSeleccionada.getDescripcion(), sexo);
            if (fechaVenta != null) {
            	mostrarDatos(fechaVenta);
            	btnEliminar.setVisible(true);
            }
        }
   
     }

    /**
     * Obtiene las fechas de salida para rellenar el combo de fechas
     * segun el sexo indicado
     */
    private void llenarComboFechas(String sexo){
    	// The filter argument passed to obtenerFechas is "24" when the box is unchecked and an
    	// empty string when checked, so the box switches which dates the service returns.
    	Boolean todasFechas =chkMostrarTodas.isSelected();
    	List<Seleccion> fechas = servicioFechaVenta.obtenerFechas(sexo, todasFechas ? "" : "24");
        // The guía list depends on a date, so it is emptied whenever the dates are reloaded.
        cbGuias.setItems(null);
        if (fechas != null) {
            cbFechas.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
            cbFechas.setConverter(new ObservableListStringConverter<>(listaFechas,Seleccion::getDescripcion));
            listaFechas = FXCollections.observableArrayList(fechas);
            cbFechas.setItems(listaFechas);
        } else {
        	// A null result from the service leaves the date combo empty.
        	cbFechas.setItems(null);
        }
    }

    private void llenarComboGuias(Date fechaSalida, String sexo){
    	// Guías recorded for the given date and sex, shown by their descriptions.
    	List<Seleccion> guias = servicioFechaVenta.obtenerGuiasFecha(fechaSalida, sexo);
    	cbGuias.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
    	cbGuias.setConverter(new ObservableListStringConverter<>(listaGuias,Seleccion::getDescripcion));
      	listaGuias = FXCollections.observableArrayList(guias);
        cbGuias.setItems(listaGuias);
    }
    
    private void llenarComboCompradores(){
    	// Buyers are the commerce records of the farm type; a null result leaves the combo as it
    	// was.
    	List<Seleccion> compradores = servicioComercio.obtenerPorTipo(EntradaDatos.FINCA, EntradaDatos.TIPO_COMERCIO_FINCA);
    	if (compradores != null) {
    		cbCompradores.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
    		cbCompradores.setConverter(new ObservableListStringConverter<>(listaCompradores,Seleccion::getDescripcion));
    		listaCompradores = FXCollections.observableArrayList(compradores);
    		cbCompradores.setItems(listaCompradores);
    	}
    }

    @FXML
    public void seleccionarSexo(ActionEvent event){
        // Changing sex invalidates every selection, so the screen is cleared before the dates for
        // the new sex are loaded.
        limpiarPantalla();
        sexo = (rbHembras.isSelected()) ? "H" : "M";
        llenarComboFechas(sexo);
    }
    
    public Boolean validarFechaAnimales(Animal animal, Date fechaSalida) {
		Boolean fechaValidada = true;
		//Fecha de nacimiento
		if (Util.compararFechas(fechaSalida, animal.getNacimiento() )< 0) {
			// Returns false at the first event dated after the candidate date, i.e. when
			// Util.compararFechas(fechaSalida, eventDate) is negative; true when none is found.
			// Example: moving the sale to a day before the animal's last weighing fails at the
			// Pesos check.
			return false;
		}
		//Compra
		if (animal.getIdCompra() != null){
			// Assumes the purchase referenced by idCompra exists.
			Compra compra = servicioCompra.obtenerPorId(animal.getIdCompra());
			if (Util.compararFechas(fechaSalida, compra.getFecha() )< 0) {
				return false;
			}
		}

		//Destete
		if (animal.getIdDestete() != null) {
			Destete destete = servicioDestete.obtenerPorId(animal.getIdDestete());
			if (Util.compararFechas(fechaSalida, destete.getFecha() )< 0) {
				return false;
			}
		}

		//Peso
		List<Pesos> pesosAnimal = servicioPesos.obtenerPorIdAnimalOrderFecha(animal.getId());
		if (!pesosAnimal.isEmpty()) {
			if (Util.compararFechas(fechaSalida, pesosAnimal.get(0).getFecha() )< 0) {
				return false;
			}
		}
		//Condicion Corporal
		List<CondicionCorporal> condCorporalAnimal = servicioCondicionCorporal.obtenerPorAnimal(animal.getId());
		if (!condCorporalAnimal.isEmpty()) {
			if (Util.compararFechas(fechaSalida, condCorporalAnimal.get(0).getFecha() )< 0) {
				return false;
			}
		}
		//Clasificacion Lineal
		List<Date> listaFechasClasificacion = servicioClasificacionLineal.obtenerUltimaFechaPorAnimal(animal.getId());
		if (!listaFechasClasificacion.isEmpty()) {
			if (Util.compararFechas(fechaSalida, listaFechasClasificacion.get(0) )< 0) {
				return false;
			}
		}
		// Animals of type 4 stop after the checks common to all types.
		if (animal.getIdTipoAnimal() == 4) {
			return fechaValidada;
		}

		// Types 2 and 3 get just one more check, the last service found by
		// obtenerUltimoServicioToro, which must not be after the sale date.
		if (animal.getIdTipoAnimal() == 2 || animal.getIdTipoAnimal() == 3) {
			//Toro
			Date ultimaFechaServicio = servicioServicio.obtenerUltimoServicioToro(animal.getId());
			if (ultimaFechaServicio != null) {
				if (ultimaFechaServicio.after(fechaSalida)) {
					return false;
				}
			}
			return fechaValidada;
		}
		//Vaca Abierta
		Vaca vaca = servicioVaca.obtenerPorIdAnimal(animal.getId());
		// Every animal reaching this point is read as a Vaca, so a Vaca record must exist for it.
		if (vaca.getAbierta() != null) {
			if (Util.compararFechas(fechaSalida, vaca.getAbierta()) < 0) {
				return false;
			}
		}

		//Vaca Parto
		if (vaca.getNumeroPartos() > 0) {
			//Ultimo parto
			Parto ultimoParto = servicioParto.obtenerUltimoPorVaca(animal.getId() );
			// The last calving and, if set, its weaning date must both be on or before the sale
			// date.
			if (ultimoParto != null) {
				if (Util.compararFechas(fechaSalida, ultimoParto.getFecha()) < 0) {
					return false;
				}
				if (ultimoParto.getDestete() != null) {
					if (Util.compararFechas(fechaSalida, ultimoParto.getDestete()) < 0) {
						return false;
					}
				}
			}

			//Vaca Secado
			Secado secado = servicioSecado.obtenerPorIdAnimalLactancia(animal.getId(), vaca.getNumeroPartos());
			// Drying is looked up for the lactation numbered by the cow's calving count.
			if (secado != null) {
				if (Util.compararFechas(fechaSalida, secado.getFecha()) < 0) {
					return false;
				}
			}
		}

		//Servicio
		Servicio servicio = servicioServicio.obtenerPosterior(animal.getId(), vaca.getNumeroPartos() + 1,fechaSalida);
		// Any service after the sale date in the next lactation (calving count plus one) blocks
		// the change.
		if ( servicio != null) {
			return false;
		}
		//Leche
		List<Leche> listaLeche = servicioLeche.obtenerPorIdAnimal(animal.getId());
		// Milk and somatic-cell lists may be null, so both are checked for null and emptiness.
		if (listaLeche != null && !listaLeche.isEmpty()) {
			if ( Util.compararFechas(fechaSalida, listaLeche.get(0).getFecha()) < 0) {
				return false;
			}
		}
		//Cel Somaticas
		List<CelSomaticas> listaCelulas = servicioCelSomaticas.obtenerPorIdAnimal(animal.getId());
		if (listaCelulas != null  && !listaCelulas.isEmpty()) {
			if ( Util.compararFechas(fechaSalida, listaCelulas.get(0).getFecha()) < 0) {
				return false;
			}
		}

		//CMT
		Cmt cmt = servicioCMT.obtenerFechaPosterior(animal.getId(), fechaSalida);
		// As with services, the CMT service itself looks for a test after the date, and any result
		// fails the check.
		if (cmt != null) {
			return false;
		}

		//Enfermedad
		List<Enfermedad> listaEnfermedad = servicioEnfermedad.obtenerPorAnimalFechas(animal.getId());
		// Disease and reproductive records use the same first-entry comparison as the other lists.
		if (!listaEnfermedad.isEmpty()) {
			if ( Util.compararFechas(fechaSalida, listaEnfermedad.get(0).getFecha()) < 0) {
				return false;
			}
		}

		//Reproductivo
		List<Reproductivo> listaReproductivo = servicioReproductivo.obtenerPorAnimalFecha(animal.getId());
		if (!listaReproductivo.isEmpty()) {
			if ( Util.compararFechas(fechaSalida, listaReproductivo.get(0).getFecha()) < 0) {
				return false;
			}
		}
		return fechaValidada;
	}

	private void listenerTodasFechas() {
		// Toggling the checkbox reloads the date list for the current sex without clearing the
		// loaded sale or the other combos.
		chkMostrarTodas.selectedProperty().addListener((observable, anteriorValor, nuevoValor) -> {
			llenarComboFechas(sexo);
		});			
	}

}
