/*
 * Lets the user pick a slaughterhouse exit (a FechaMatadero found by date, guide number and sex),
 * view its figures, and then change its date, guide or slaughterhouse, or delete it along with its
 * Salida records. Control moves from the sex radio buttons to the date combo, where
 * seleccionarFecha sets fechaSalida and loads the guides. It then moves to the guide combo, where
 * seleccionarGuia loads fechaMatadero and shows it through mostrarDatos. aceptar and eliminar then
 * act on that loaded record. Typed dates and guides are checked when their fields lose focus, and
 * a new date is refused if any animal in the exit has an event recorded after it. State passes
 * between handlers through fechaSalida, guiaSeleccionada, fechaMatadero, nuevaFechaSalida and
 * sexo, so a date and then a guide must be chosen before editing.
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
import com.fennemex.vampp.entidad.FechaMatadero;
import com.fennemex.vampp.entidad.Leche;
import com.fennemex.vampp.entidad.Matadero;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.Pesos;
import com.fennemex.vampp.entidad.Reproductivo;
import com.fennemex.vampp.entidad.Salida;
import com.fennemex.vampp.entidad.Secado;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.entidad.Vaca;
import com.fennemex.vampp.modelo.FechaMataderoModelo;
import com.fennemex.vampp.modelo.MataderoModelo;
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
import com.fennemex.vampp.servicio.ServicioFechaMatadero;
import com.fennemex.vampp.servicio.ServicioLeche;
import com.fennemex.vampp.servicio.ServicioMatadero;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioPesos;
import com.fennemex.vampp.servicio.ServicioReproductivo;
import com.fennemex.vampp.servicio.ServicioSalida;
import com.fennemex.vampp.servicio.ServicioSecado;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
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

public class ModificacionSalidasMataderoControlador implements Initializable {
	
	/**
	 * Most of these injected services are read only by validarFechaAnimales, which looks up each
	 * kind of animal event to compare its date with a proposed exit date.
	 */
	@Inject
	private ServicioAnimal servicioAnimal;
	
	@Inject
	private ServicioMatadero servicioMatadero;
	
	@Inject
	private ServicioFechaMatadero servicioFechaMatadero;
	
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
    private VentanaUtil ventanaUtil;
	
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
	 * The three combos hold Seleccion items shown by their description; for dates that description
	 * is parsed back as dd/MM/yyyy.
	 */
	@FXML
    ComboBox<Seleccion> cbFechas = new ComboBox<>();
    private ObservableList<Seleccion> listaFechas;
    
    @FXML
    ComboBox<Seleccion> cbGuias = new ComboBox<>();
    private ObservableList<Seleccion> listaGuias;
    
    @FXML
    ComboBox<Seleccion> cbMataderos = new ComboBox<>();
    private ObservableList<Seleccion> listaMataderos;
    
    @FXML
    private RadioButton rbHembras = new RadioButton();
    
    @FXML
    private RadioButton rbMachos = new RadioButton();
    
    @FXML
    private final ToggleGroup grupoRadiosSexo = new ToggleGroup();
	
	/**
	 * No default instance here, so it must come from the layout; llenarComboFechas reads it during
	 * initialize.
	 */
	@FXML
	private CheckBox chkMostrarTodas;
	
	/**
	 * The eight generic columns are reused: mostrarDatos gives them new headers and cell factories
	 * depending on whether per-animal rows exist.
	 */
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
	
	@FXML
	private TableColumn tc5 = new TableColumn();
	
	@FXML
	private TableColumn tc6 = new TableColumn();
	
	@FXML
	private TableColumn tc7 = new TableColumn();
	
	@FXML
	private TableColumn tc8 = new TableColumn();
	
	/**
	 * Date picked in cbFechas; it stays the lookup key for the exit's Salida records even after a
	 * new date is typed.
	 */
	private Date fechaSalida;
	/**
	 * Typed replacement date, set only after validarFechaSalida passes; a null value means the
	 * date is not being changed.
	 */
	private Date nuevaFechaSalida;
	/**
	 * Record loaded by seleccionarGuia and edited in place by aceptar; it is null until a guide is
	 * chosen.
	 */
	private FechaMatadero fechaMatadero;
	/**
	 * "H" or "M", passed to every FechaMatadero lookup so that males and females are kept apart.
	 */
	private String sexo;
	private Seleccion fechaSeleccionada;
	private Seleccion guiaSeleccionada;
	
	private List<MataderoModelo> listMatadero;
	private List<FechaMatadero> listFechaMatadero;
	
	
	/**
	 * Prints at most two decimals and drops trailing zeros, so 55.555 gives "55.56" and 55.0 gives
	 * "55".
	 */
	private static final DecimalFormat df = new DecimalFormat("0.##");
	//*****************************************************************************************************************************
	// Aplicacion de los Metodos	
	//*****************************************************************************************************************************	
	@Override
	public void initialize(URL url, ResourceBundle rb) {
		// Joining both radios to one group makes them exclusive, and the screen starts on females
		// to match sexo "H".
		rbHembras.setToggleGroup(grupoRadiosSexo);
		rbMachos.setToggleGroup(grupoRadiosSexo);
		rbHembras.setSelected(true);
		// Edit and delete stay hidden until mostrarDatos has a record to act on.
		btnEliminar.setVisible(false);
		btnModificar.setVisible(false);
		sexo = "H";
		// The date combo is filled before listenerTodasFechas is registered, so this first fill
		// uses the checkbox's initial state.
		llenarComboFechas(sexo);
		llenarComboMataderos();
		eventoFocusTxtFecha();
		eventoFocusTxtGuia();
    	listenerTodasFechas();
	}
    
	@PostConstruct
    public void init()
    {
    }

	//*****************************************************************************************************************************
    // Implementacion de metodos
	//*****************************************************************************************************************************

	public boolean validarNumero(String texto){
		boolean valido = true;
		// The pattern needs at least one digit, so an empty string also fails and shows the error.
		valido = texto.matches("[0-9]+");
		if(!valido){
			modalUtil.mensajeError("El campo solo debe contener n\u00fameros. ");
			return false;
		}
		return true;
	}

	public boolean validarGuia(String texto){
		// Typing the guide that is already selected counts as no change: it returns false without
		// a message, and the focus listener then puts focus back on the guide field.
		if(guiaSeleccionada != null && texto.equals(guiaSeleccionada.getDescripcion())){
			return false;
		}
		boolean valido = true;
		FechaMatadero fechaMatadero = null;
		// A duplicate is searched on the new date if one was accepted, otherwise on the original
		// date, so changing date and guide together checks the combination that will be saved.
		if(nuevaFechaSalida != null){
			fechaMatadero = servicioFechaMatadero.obtenerFecha(nuevaFechaSalida, texto, this.sexo);
		}else{
			fechaMatadero = servicioFechaMatadero.obtenerFecha(fechaSalida, texto, this.sexo);
		}
		// Any existing record with this date, guide and sex blocks the guide.
		if(fechaMatadero != null){
			modalUtil.mensajeError("Ya existe una salida a matadero con ese n\u00famero de gu\u00eda en esta fecha");
			return false;
		}
		return true;
	}

	public boolean validarFechaSalida(Date fecha){
		boolean valido = true;
		//Se verifica si existe una salida del mismo sexo en esa fecha con la guia 
		String guia = txtGuia.getText();
		// When no guide is typed, the current guide is used, so a date-only change is still
		// checked for a clash with this exit's own guide on the new date.
		if(guia.isEmpty() || guia == null){
			guia = (guiaSeleccionada != null ? guiaSeleccionada.getDescripcion() : "");
		}
		if(!guia.isEmpty()){
			FechaMatadero nuevaFechaMatadero = servicioFechaMatadero.obtenerFecha(fecha, guia, this.sexo);
			if(nuevaFechaMatadero != null){
				modalUtil.mensajeError("Ya existe una salida a matadero con ese n\u00famero de gu\u00eda en esta fecha");
				return false;
			}
		}
		//Se valida que la diferencia de dias entre la nueva fecha no sea mayor a 1 año
		if(Util.obtenerDiferenciaDeDiasEntreFechas(fechaSalida, fecha) > 365){
			modalUtil.mensajeAdvertencia("No se permite un cambio de fecha con una diferencia mayor a un a\u00f1o");
			return false;
		}
		//Se verifica cada uno de los animales incluidos en la fecha, si tienen eventos posteriores a la nueva fecha
		List<Animal> listaAnimales = fechaMatadero == null ? null : servicioAnimal.consultaAnimalesSalidosTipoSexo(fechaSalida, fechaMatadero.getGuia(), 
				EntradaDatos.TIPO_SALIDA_MATADERO, fechaMatadero.getSexo().equals("H") ? 
						EntradaDatos.ANIMAL_HEMBRA : EntradaDatos.ANIMAL_MACHO);
		if(listaAnimales != null){
			Boolean noValido = false;
			for (int i = 0; i < listaAnimales.size(); i++) {
				if(!validarFechaAnimales(listaAnimales.get(i), fecha)){
					noValido = true;
					// Setting the index to the last slot makes the loop's increment end it, so
					// checking stops at the first animal that fails.
					i = listaAnimales.size() - 1;
				}
			}
			if(noValido){
				modalUtil.mensajeError("Existen animales con eventos posteriores a la fecha indicada. "
						+ "No es posible modificar la fecha.");
				return false;
			}
		}
		return valido;
	}

	//*****************************************************************************************************************************
	// Eventos de Pantalla	
	//*****************************************************************************************************************************	
	public void eventoFocusTxtFecha(){
		// Runs only when the field loses focus with text in it; util.validarFecha returns a map
		// whose key 1 holds the parsed date when the text is valid.
		txtFecha.focusedProperty().addListener((observable, valorAnterior, focusValor) ->{
			if(!focusValor){
        		if(!txtFecha.getText().isEmpty() || !txtFecha.getText().equals("")){
        			Map<Integer, Date> mapFecha = util.validarFecha(txtFecha.getText());
        			if(mapFecha.containsKey(1)){
        				Date fecha = mapFecha.get(1);
        				// validarFecha only reports whether an original date is chosen, so a date
        				// typed before picking one from the combo is neither applied nor cleared.
        				if(validarFecha()){
        					if(validarFechaSalida(fecha)){
        						// The accepted date is written back as dd/MM/yyyy, so a valid
        						// entry in another format still shows uniformly.
        						txtFecha.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
        	        			nuevaFechaSalida = mapFecha.get(1);
        					}else{
        						// On rejection nuevaFechaSalida takes the map's key 0 entry (null
        						// if there is none) and the text is cleared.
        						nuevaFechaSalida = mapFecha.get(0);
                				txtFecha.clear();
        					}
        				}
        			}else{
        				nuevaFechaSalida = mapFecha.get(0);
        				txtFecha.clear();
        			}
        		}
            }
		});
	}
	
	public void eventoFocusTxtGuia(){
		txtGuia.focusedProperty().addListener(new ChangeListener<Boolean>()
        {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor)
            {
            	if (!focusValor){
            		if(!txtGuia.getText().isEmpty() || !txtGuia.getText().equals("")){
            			// If focus has moved to the cancel button, the guide is not checked, so
            			// the user can leave without being held by the check.
            			Node nodoFocus = txtGuia.getScene().getFocusOwner();
            			String nodoId = nodoFocus.getId();
            			if (!nodoId.equals("btnCancelar")){
            				if(!validarGuia(txtGuia.getText())){
            					// An invalid guide pulls focus back, keeping the user in the field
            					// until the guide is fixed or cancel is pressed.
            					txtGuia.requestFocus();
                			}
            			}
            		}
            	}
            }
        });
	}
	
	//*****************************************************************************************************************************
	// Eventos Botones	
	//*****************************************************************************************************************************	
    @FXML
    public void exitApplication(ActionEvent event) 
    {
        // Closes the window that holds the pressed control; the event is consumed so it goes no
        // further.
        Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        event.consume();
        actualStage.close();
    }
    
    @FXML
    public void aceptar(){
    	String nuevaGuia = txtGuia.getText();
    	Seleccion nuevoMatadero = cbMataderos.getSelectionModel().getSelectedItem();
    	// Nothing is saved when there is no typed guide, no accepted new date, and the
    	// slaughterhouse is either unselected or the same as the stored one.
    	if(nuevaGuia.isEmpty() && nuevaFechaSalida == null && 
    			(nuevoMatadero == null || nuevoMatadero.getId().equals(fechaMatadero.getIdComercio()))){
    		modalUtil.mensajeAdvertencia("No hay ning\u00fan dato para modificar.");
    		return;
    	}
    	try{
    		//Se actualizan los datos para la fecha matadero correspondiente
    		Boolean cambioSalida = false;
    		if(!nuevaGuia.isEmpty()){
    			fechaMatadero.setGuia(nuevaGuia);
        		cambioSalida = true;
    		}
    		// A typed date equal to the original one does not count as a change.
    		if(nuevaFechaSalida != null && !nuevaFechaSalida.equals(fechaSalida)){
    			fechaMatadero.setFecha(nuevaFechaSalida);
        		cambioSalida = true;
    		}
    		if(nuevoMatadero != null && !nuevoMatadero.getId().equals(fechaMatadero.getIdComercio())){
    			fechaMatadero.setIdComercio(Util.convertirAInteger(nuevoMatadero.getId()));
    		}
    		// The FechaMatadero is saved first, with whatever fields changed.
    		servicioFechaMatadero.actualizar(fechaMatadero);
        	//Se verifican las salidas y se actualiza el dato de la fecha y/o guia
    		if(cambioSalida){
    			Integer tipoAnimal = rbHembras.isSelected() ? 
            			EntradaDatos.ANIMAL_HEMBRA : EntradaDatos.ANIMAL_MACHO;
            	// Salidas are found with the original fechaSalida and the selected guide, not the
            	// new values, because the Salida records still carry the old ones.
            	List<Salida> listaSalidas = servicioSalida.obtenerFechaGuiaTipoSexo(fechaSalida, guiaSeleccionada.getDescripcion(), 
        				EntradaDatos.TIPO_SALIDA_MATADERO, tipoAnimal);	
        		listaSalidas.forEach(salida ->{
        			if(nuevaFechaSalida != null){
    					salida.setFecha(nuevaFechaSalida);
    				}
    				if(!nuevaGuia.isEmpty()){
    					salida.setGuia(nuevaGuia);
    				}
    				servicioSalida.actualizar(salida);
        		});
    		}
    		modalUtil.mensajeInformacion("Salida a matadero modificada.");
    		limpiarPantalla();
    		// Clears the typed date again after the reset, then reloads the dates so a moved date
    		// appears in the combo.
    		nuevaFechaSalida = null;
    		llenarComboFechas(sexo);
    	}catch(NumberFormatException ex){
    		ex.printStackTrace();
			modalUtil.mensajeError("Ocurri\u00f3 un error al guardar");
			Map<String, String> variables = new HashMap<>();
			// Reads every declared field of this controller by reflection into name/value strings,
			// ignoring fields that cannot be read, for the mail window below.
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo ->{
				try{
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				}catch(Exception e){}
			});
			// Opens the mail window with the exception and the captured field values under the
			// EXCEPCION and VARIABLES keys.
			ventanaUtil.mostrar("Enviar Correo Electr\u00f3nico", EnviarCorreoElectronicoControlador.class, 
	    			new HashMap<String, Object>(){{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}});
    	}
    }
    
    @FXML
    public void eliminar(){
    	try{
    		Optional<ButtonType> result = modalUtil.mensajeConfirmacion("En realidad desea eliminar esta fecha (" + 
    				new SimpleDateFormat("dd/MM/yyyy").format(fechaSalida) + ") ?");
	    	// Deletion goes ahead only if the user confirms with the OK button and a record is
	    	// loaded; result.get() assumes the dialog returned a button.
	    	if (result.get().getButtonData() == ButtonBar.ButtonData.OK_DONE && fechaMatadero != null)
	    	{
    			//Se buscan las salidas de la fecha matadero seleccionada
    			Integer tipoAnimal = rbHembras.isSelected() ? 
            			EntradaDatos.ANIMAL_HEMBRA : EntradaDatos.ANIMAL_MACHO;
    			// The matching Salida records are collected first with the original date, selected
    			// guide and sex from the radio buttons, then deleted one by one by id after the
    			// FechaMatadero is removed.
    			List<Salida> listaSalidas = servicioSalida.obtenerFechaGuiaTipoSexo(fechaSalida, guiaSeleccionada.getDescripcion(), 
        				EntradaDatos.TIPO_SALIDA_MATADERO, tipoAnimal);	
    			servicioMatadero.obtenerPorIdFechaMatadero(fechaMatadero.getId());
        		//Se elimina la fecha matadero y cada una de sus salidas
        		servicioFechaMatadero.eliminar(fechaMatadero);
        		
        		listaSalidas.forEach(salida ->{
        			servicioSalida.eliminar(salida.getId());	
        		});
	    		limpiarPantalla();
	    		modalUtil.mensajeInformacion("La salida a matadero fue borrada.");
	    		// Reloading the dates drops the deleted date from the combo when no other exit
	    		// uses it.
	    		llenarComboFechas(sexo);
	    	}
    	}catch(NumberFormatException ex){
			ex.printStackTrace();
			modalUtil.mensajeError("Ocurri\u00f3 un error al eliminar el registro");
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo ->{
				try{
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				}catch(Exception e){}
			});
			ventanaUtil.mostrar("Enviar Correo Electr\u00f3nico", EnviarCorreoElectronicoControlador.class, 
	    			new HashMap<String, Object>(){{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}});
		}		
    }
    
    /**
     * Partial reset used when a new date or guide is picked: the combo selections and
     * guiaSeleccionada are kept, unlike in limpiarPantalla.
     */
    public void limpiarDatos(){
    	txtFecha.clear();
    	txtGuia.clear();
    	tablaSalidas.setItems(null);
    	btnEliminar.setVisible(false);
    	btnModificar.setVisible(false);
    	fechaMatadero = null;
    	nuevaFechaSalida = null;
    }
    
    /**
     * Full reset after save, delete or a change of sex: every combo selection and all loaded state
     * are cleared.
     */
    public void limpiarPantalla(){
    	txtFecha.clear();
    	txtGuia.clear();
    	tablaSalidas.setItems(null);
    	btnEliminar.setVisible(false);
    	btnModificar.setVisible(false);
    	cbFechas.getSelectionModel().clearSelection();
    	cbGuias.getSelectionModel().clearSelection();
    	cbMataderos.getSelectionModel().clearSelection();
    	fechaMatadero = null;
    	guiaSeleccionada = null;
    	nuevaFechaSalida = null;
    }
    
    /**
     * Shows one exit in two ways: one row per animal when per-animal Matadero rows exist,
     * otherwise one aggregate row from the FechaMatadero itself.
     */
    public void mostrarDatos(FechaMatadero fechaMatadero){
    	tablaSalidas.setItems(null);
    	btnEliminar.setVisible(true);
    	btnModificar.setVisible(true);
    	// Builds a Seleccion from the stored id and the comercio's name and asks the combo to
    	// select it; the selection is left unchanged when there is no id.
    	if(fechaMatadero.getIdComercio() != null){
    		Comercio comercio = servicioComercio.obtenerPorId(fechaMatadero.getIdComercio());
    		Seleccion mataderoSeleccionado = new Seleccion(fechaMatadero.getIdComercio(), comercio.getNombre());
    		cbMataderos.getSelectionModel().select(mataderoSeleccionado);
    	}
    	List<Matadero> listaMatadero = servicioMatadero.obtenerPorIdFechaMatadero(fechaMatadero.getId());
    	// Per-animal mode: seven columns are used and the eighth is hidden.
    	if(listaMatadero != null){
    		tc1.setText("Animal");
        	tc2.setText("Peso pie");
    		tc3.setText("Peso canal");
    		tc4.setText("Rendimiento");
    		tc5.setText("Precio/kilo");
    		tc6.setText("Clasificacion canal");
    		tc7.setText("Decomisado/Perdido");
    		tc8.setVisible(false);
    		
    		List<MataderoModelo> listaMataderoModelo = new ArrayList<>();
    		listaMatadero.forEach(matadero ->{
    			MataderoModelo mataderoModelo = new MataderoModelo();
    			Animal animal = servicioAnimal.obtenerPorId(matadero.getIdAnimal());
    			mataderoModelo.setCodigo(animal.getCodigo());
    			mataderoModelo.setKilosPie(matadero.getKilosPie());
    			mataderoModelo.setKilosCanal(matadero.getKilosCanal());
    			mataderoModelo.setPrecio(matadero.getPrecioCanal());
    			// Yield is canal weight over live weight as a percentage; for example 250 / 450 ×
    			// 100 = 55.555…, shown as "55.56". A zero live weight gives an infinite or NaN
    			// double, which DecimalFormat prints as its symbol for that value.
    			mataderoModelo.setRendimiento(df.format(
    					(matadero.getKilosCanal().doubleValue() / matadero.getKilosPie().doubleValue()) * 100));
    			// "Si" marks an animal that has either a decomiso or a loss value; only when both
    			// are null is the cell left empty.
    			if(matadero.getDecomisado() == null && matadero.getPerdido() == null){
    				mataderoModelo.setDecomisadoPerdido("");
    			}else{
    				mataderoModelo.setDecomisadoPerdido("Si");
    			}
    			mataderoModelo.setClasificacionCanal(matadero.getClasificacionCanal());
    			listaMataderoModelo.add(mataderoModelo);
    		});
    		
    		ObservableList<MataderoModelo> listMatadero = FXCollections.observableArrayList(listaMataderoModelo);
    		// PropertyValueFactory reads each cell through the getter that matches the property
    		// name on MataderoModelo.
    		tc1.setCellValueFactory(new PropertyValueFactory<MataderoModelo,String>("codigo"));
    		tc2.setCellValueFactory(new PropertyValueFactory<MataderoModelo,Double>("kilosPie"));
    		tc3.setCellValueFactory(new PropertyValueFactory<MataderoModelo,Double>("kilosCanal"));
    		tc4.setCellValueFactory(new PropertyValueFactory<MataderoModelo,String>("rendimiento"));
    		tc5.setCellValueFactory(new PropertyValueFactory<MataderoModelo,Double>("precio"));
    		tc6.setCellValueFactory(new PropertyValueFactory<MataderoModelo,String>("clasificacionCanal"));
    		tc7.setCellValueFactory(new PropertyValueFactory<MataderoModelo,String>("decomisadoPerdido"));

    		tablaSalidas.setItems(listMatadero);
    		tablaSalidas.refresh();
    	}else{
    		// Aggregate mode: all eight columns are used, and tc8 is shown again because the
    		// per-animal mode hides it.
    		tc1.setText("Fecha");
    		tc2.setText("Animales finca");
    		tc3.setText("Animales matadero");
    		tc4.setText("Decomisados");
    		tc5.setText("Peso pie");
    		tc6.setText("Precio");
    		tc7.setText("Peso canal");
    		tc8.setText("Rendimiento");
    		tc8.setVisible(true);
        	List<FechaMataderoModelo> listaFechaMatadero = new ArrayList<>();
        	FechaMataderoModelo fechaMataderoModelo = new FechaMataderoModelo();
        	fechaMataderoModelo.setAnimales(fechaMatadero.getAnimales());
        	fechaMataderoModelo.setAnimalesDecomisados(fechaMatadero.getAnimalesDecomisados());
        	fechaMataderoModelo.setAnimalesMatadero(fechaMatadero.getAnimalesMatadero());
        	fechaMataderoModelo.setFecha(fechaMatadero.getFecha());
        	fechaMataderoModelo.setKilosPie(fechaMatadero.getPesoPie());
        	fechaMataderoModelo.setKilosCanal(fechaMatadero.getKilosCanal());
        	fechaMataderoModelo.setPrecioCanal(fechaMatadero.getPrecioCanal());
        	// Same yield formula, using the exit's total canal and live weights.
        	fechaMataderoModelo.setRendimiento(df.format(
        			(fechaMatadero.getKilosCanal().doubleValue() / fechaMatadero.getPesoPie().doubleValue()) * 100));

        	listaFechaMatadero.add(fechaMataderoModelo);
        	ObservableList<FechaMataderoModelo> listFechaMatadero = 
        			FXCollections.observableArrayList(listaFechaMatadero);
        	tc1.setCellValueFactory(new PropertyValueFactory<FechaMataderoModelo,Date>("fecha"));
    		tc2.setCellValueFactory(new PropertyValueFactory<FechaMataderoModelo,Integer>("animales"));
    		tc3.setCellValueFactory(new PropertyValueFactory<FechaMataderoModelo,Integer>("animalesMatadero"));
    		tc4.setCellValueFactory(new PropertyValueFactory<FechaMataderoModelo,Integer>("animalesDecomisados"));
    		tc5.setCellValueFactory(new PropertyValueFactory<FechaMataderoModelo,Double>("kilosPie"));
    		tc6.setCellValueFactory(new PropertyValueFactory<FechaMataderoModelo,Double>("precioCanal"));
    		tc7.setCellValueFactory(new PropertyValueFactory<FechaMataderoModelo,Double>("kilosCanal"));
    		tc8.setCellValueFactory(new PropertyValueFactory<FechaMataderoModelo,Double>("rendimiento"));

    		tablaSalidas.setItems(listFechaMatadero);
    		tablaSalidas.refresh();
    	}
    }
    
    /**
     * Reloads the dates and the guides for the given record's date and clears the slaughterhouse
     * choice, without reloading the table.
     */
    public void actualizarPantalla(FechaMatadero fechaMatadero){
    	llenarComboFechas(sexo);
		llenarComboGuias(fechaMatadero.getFecha(), sexo);
		cbMataderos.getSelectionModel().clearSelection();
    }
    
    /**
     * Clears the text if it does not parse, but the result depends only on whether an original
     * date has been chosen.
     */
    public boolean validarFecha(){
		if (txtFecha.getText() != null && !txtFecha.getText().isEmpty()) {
			Map<Integer, Date> mapaFecha = util.validarFecha(txtFecha.getText());
			if(!mapaFecha.containsKey(1)){
				txtFecha.setText("");
			}
		}
		return fechaSalida != null;
	}
    
    @FXML
	public void seleccionarFecha(ActionEvent event){
    	DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
    	ComboBox<Seleccion> comboFecha = (ComboBox<Seleccion>)event.getSource();
		fechaSeleccionada = comboFecha.getSelectionModel().getSelectedItem();
		// A new date makes any chosen guide and slaughterhouse meaningless, so they are cleared
		// before the guides are reloaded.
		cbGuias.getSelectionModel().clearSelection();
		cbMataderos.getSelectionModel().clearSelection();
		if(fechaSeleccionada != null){
			try {
				// The combo description is parsed back to a Date; this pattern must match the one
				// the service uses to build the descriptions.
				fechaSalida = formatter.parse(fechaSeleccionada.getDescripcion());
				limpiarDatos();
				llenarComboGuias(fechaSalida, sexo);
			} catch (ParseException ex) {
				ex.printStackTrace();
				Map<String, String> variables = new HashMap<>();
	        	Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo ->{
			    	try{
			    		variables.put(campo.getName(), String.valueOf(campo.get(this)));
			    	}catch(Exception e){}
			    });
	        	ventanaUtil.mostrar("Enviar Correo Electr\u00f3nico", EnviarCorreoElectronicoControlador.class, 
    	    			new HashMap<String, Object>(){{
    					put("EXCEPCION", ex);
    					put("VARIABLES", variables);
    				}});
			}
		}
    	
	}
    
    @FXML
	public void seleccionarGuia(ActionEvent event){
    	SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
    	ComboBox<Seleccion> comboGuia = (ComboBox<Seleccion>)event.getSource();
    	guiaSeleccionada = comboGuia.getSelectionModel().getSelectedItem();
		if(guiaSeleccionada != null){
			limpiarDatos();
			// The record is found with the date picked earlier, so seleccionarFecha must have run;
			// nothing is shown if no record matches.
			fechaMatadero = servicioFechaMatadero.obtenerFecha(fechaSalida, guiaSeleccionada.getDescripcion(), sexo);
			if(fechaMatadero != null){
				mostrarDatos(fechaMatadero);
				btnEliminar.setVisible(true);
			}
		}
	}
    
    private void llenarComboFechas(String sexo) {
		// Passes "" when every date is wanted, otherwise "24", to the service that builds the date
		// list.
		Boolean todasFechas = chkMostrarTodas.isSelected();
		List<Seleccion> fechas = servicioFechaMatadero.obtenerFechas(sexo, todasFechas ? "" : "24");
		// Clearing the guide list ensures no guide from a former date stays selectable.
		cbGuias.setItems(null);
		if (fechas != null) {
			cbFechas.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
			cbFechas.setConverter(new ObservableListStringConverter<>(listaFechas, Seleccion::getDescripcion));
			listaFechas = FXCollections.observableArrayList(fechas);
			cbFechas.setItems(listaFechas);
		} else {
			cbFechas.setItems(null);
		}
	}
    
    private void llenarComboGuias(Date fechaSalida, String sexo) {
		// There is no null check here, unlike the other two fill methods.
		List<Seleccion> guias = servicioFechaMatadero.obtenerGuiasFecha(fechaSalida, sexo);
		cbGuias.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
		cbGuias.setConverter(new ObservableListStringConverter<>(listaGuias, Seleccion::getDescripcion));
		listaGuias= FXCollections.observableArrayList(guias);
		cbGuias.setItems(listaGuias);
	}
    
    private void llenarComboMataderos() {
		List<Seleccion> mataderos = servicioComercio.obtenerPorTipo(EntradaDatos.FINCA, 
        		EntradaDatos.TIPO_COMERCIO_MATADERO);		
		// If the service returns null, the combo keeps whatever it held before.
		if (mataderos != null) {
			cbMataderos.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
			cbMataderos.setConverter(new ObservableListStringConverter<>(listaMataderos, Seleccion::getDescripcion));
			listaMataderos = FXCollections.observableArrayList(mataderos);
			cbMataderos.setItems(listaMataderos);
		}
	}
    
    @FXML
    public void seleccionarSexo(ActionEvent event){
    	limpiarPantalla();
    	// The sex is read after the reset so that the reloaded dates and later lookups use the new
    	// radio choice.
    	sexo = rbHembras.isSelected() ? "H" : "M";
    	llenarComboFechas(sexo);
    }
    
    //*****************************************************************************************************************************
	// Validacion de cada animal y los eventos correspondientes a la fecha de salida	
	//*****************************************************************************************************************************	
    public Boolean validarFechaAnimales(Animal animal, Date fechaSalida){
		Boolean fechaValidada = true;
		if(Util.compararFechas(fechaSalida, animal.getNacimiento()) < 0){
			return false;
		}
		if(animal.getIdCompra() != null){
			Compra compra = servicioCompra.obtenerPorId(animal.getIdCompra());
			if(Util.compararFechas(fechaSalida, compra.getFecha()) < 0){
				return false;
			}
		}
		if(animal.getIdDestete() != null){
			Destete destete = servicioDestete.obtenerPorId(animal.getIdDestete());
			if(Util.compararFechas(fechaSalida, destete.getFecha()) < 0){
				return false;
			}
		}
		//servicioPesos - obtenerPorIdAnimalOrderFecha y fecha posterior
		List<Pesos> pesosAnimal = servicioPesos.obtenerPorIdAnimalOrderFecha(animal.getId());
		if(!pesosAnimal.isEmpty()){
			if(Util.compararFechas(fechaSalida, pesosAnimal.get(0).getFecha()) < 0){
				return false;
			}
		}
		//servicioCondicionCorporal - obtenerPorAnimal y fecha posterior
		List<CondicionCorporal> condCorporalAnimal = servicioCondicionCorporal.obtenerPorAnimal(animal.getId());
		if(!condCorporalAnimal.isEmpty()){
			if(Util.compararFechas(fechaSalida, condCorporalAnimal.get(0).getFecha()) < 0){
				return false;
			}
		}
		//servicioClasificacionLineal - obtenerUltimaFechaPorAnimal - fecha posterior
		List<Date> listaFechasClasificacion = servicioClasificacionLineal.obtenerUltimaFechaPorAnimal(animal.getId());
		if(!listaFechasClasificacion.isEmpty()){			
			if(Util.compararFechas(fechaSalida, listaFechasClasificacion.get(0)) < 0){
				return false;
			}
		}
		//El tipo de animal 4 no requiere mas validaciones
		if(animal.getIdTipoAnimal().intValue() == 4){
			return fechaValidada;
		}
		//**********************************************************************
		//Para hembras en produccion
		//**********************************************************************
		if(animal.getIdTipoAnimal().intValue() != 2 && animal.getIdTipoAnimal().intValue() != 3){
			Vaca vaca = servicioVaca.obtenerPorIdAnimal(animal.getId());
			//Fecha en que quedo abierta - fecha posterior
			if(vaca.getAbierta() != null){
				if(Util.compararFechas(fechaSalida, vaca.getAbierta()) < 0){
					return false;
				}
			}
			// Calving and drying checks apply only when the cow has at least one recorded calving;
			// drying is looked up for the lactation numbered by that count.
			if(vaca.getNumeroPartos() > 0){
				//servicioParto.obtenerUltimoPorVaca - fecha posterior
				Parto ultimoParto = servicioParto.obtenerUltimoPorVaca(animal.getId());
				if(ultimoParto != null){
					if(Util.compararFechas(fechaSalida, ultimoParto.getFecha()) < 0){
						return false;
					}
					if(ultimoParto.getDestete() != null){
						if(Util.compararFechas(fechaSalida, ultimoParto.getDestete()) < 0){
							return false;
						}
					}
				}
				Secado secado = servicioSecado.obtenerPorIdAnimalLactancia(animal.getId(), vaca.getNumeroPartos());
				if(secado != null){
					if(Util.compararFechas(fechaSalida, secado.getFecha()) < 0){
						return false;
					}
				}
			}
			//servicioServicio - obtenerPosterior - fecha posterior
			Servicio servicio = servicioServicio.obtenerPosterior(animal.getId(), 
					vaca.getNumeroPartos() + 1, fechaSalida);
			if(servicio != null){
				return false;
			}
			//servicioLeche - obtenerPorIdAnimal, fecha posterior
			List<Leche> listaLeche = servicioLeche.obtenerPorIdAnimal(animal.getId());
			if(listaLeche != null && !listaLeche.isEmpty()){
				if(Util.compararFechas(fechaSalida, listaLeche.get(0).getFecha()) < 0){
					return false;
				}
			}
			//servicioCelSomaticas - obtenerPorIdAnimal, fecha posterior
			List<CelSomaticas> listaCelulas = servicioCelSomaticas.obtenerPorIdAnimal(animal.getId());
			if(listaCelulas != null && !listaCelulas.isEmpty()){
				if(Util.compararFechas(fechaSalida, listaCelulas.get(0).getFecha()) < 0){
					return false;
				}
			}
			//servicioCMT - obtenerFechaPosterior por fecha
			Cmt cmt = servicioCMT.obtenerFechaPosterior(animal.getId(), fechaSalida);
			if(cmt != null){
				return false;
			}
			//servicioEnfermedad - FechaPosterior
			List<Enfermedad> listaEnfermedad = servicioEnfermedad.obtenerPorAnimalFechas(animal.getId());
			if(!listaEnfermedad.isEmpty()){
				if(Util.compararFechas(fechaSalida, listaEnfermedad.get(0).getFecha()) < 0){
					return false;
				}
			}
			//servicioReproductivo- FechaPosterior
			List<Reproductivo> listaReproductivo = servicioReproductivo.obtenerPorAnimalFecha(animal.getId()); 
			if(!listaReproductivo.isEmpty()){
				if(Util.compararFechas(fechaSalida, listaReproductivo.get(0).getFecha()) < 0){
					return false;
				}
			}
			return fechaValidada;
		}
		//**********************************************************************
		//Validar toros en servicio
		//**********************************************************************
		//servicioServicio - obtenerUltimoServicioToro - fecha maxima
		Date ultimaFechaServicio = servicioServicio.obtenerUltimoServicioToro(animal.getId());
		// after is strict, so a last service on the same day as the proposed exit is allowed.
		if(ultimaFechaServicio != null){
			if(ultimaFechaServicio.after(fechaSalida)){
				return false;
			}
		}
		return fechaValidada;
	}
    
    private void listenerTodasFechas(){
    	// Toggling "show all" reloads the dates with the current sex, which also empties the guide
    	// list.
    	chkMostrarTodas.selectedProperty().addListener(
    			(ChangeListener<Boolean>) (observable, anteriorValor, nuevoValor) -> {
            llenarComboFechas(sexo);
        });
    }
}
