/*
 * Drives a JavaFX window that builds the list of animals leaving the farm for slaughter and hands
 * that list to a second window for per-animal data. The user chooses a departure date, a sex and a
 * guide. The date is typed in new-entry mode, or picked from recorded departures when the window
 * is opened as a modification. Animals present on that date fill the left list and are moved to
 * the included list with the buttons or by double-click, and a lot or a weighing date can
 * preselect rows on the left. The fields fechaSalida, guia, sexo, tipoSexo and porNombre carry the
 * current choices between listeners. realizarRegistro reads the included list, checks weaning,
 * sums current weights and fills the child controller, then clears this window.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.FechaMatadero;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Lotes;
import com.fennemex.vampp.excepcion.UtilExcepcion;
import com.fennemex.vampp.modelo.PesosModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioFechaMatadero;
import com.fennemex.vampp.servicio.ServicioFechaPeso;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioGrupo;
import com.fennemex.vampp.servicio.ServicioLotes;
import com.fennemex.vampp.servicio.ServicioPesos;
import com.fennemex.vampp.servicio.ServicioSalida;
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
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.util.StringConverter;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SalidasMataderoControlador implements InitializableParams {
    private static final Logger log = LoggerFactory.getLogger(SalidasMataderoControlador.class);
    /**
     * The FXML loader replaces these instances when it injects the fields; the initializers only
     * keep the fields non-null when no injection happens.
     */
    @FXML TextField txtFechaSalida = new TextField();
    @FXML TextField txtGuia = new TextField();
    @FXML CheckBox chkPorFechaPeso = new CheckBox();
    @FXML Label lblFechaPeso = new Label();
	@FXML private ToggleGroup tgSexo = new ToggleGroup();
	@FXML private ToggleGroup tgAnimalesPor= new ToggleGroup();
	@FXML private ToggleGroup tgRegistroPor= new ToggleGroup();
	@FXML private Button btnAyuda = new Button();
    @FXML private Button btnPasar = new Button();
    @FXML private Button btnRegresar = new Button();
    @FXML private Button btnIncluirTodas = new Button();
    @FXML private Button btnExcluirTodas = new Button();
    @FXML private Button btnCerrar = new Button();
    @FXML private Button btnAceptar = new Button();
	@FXML private ListView lvAnimalesParaRegistro = new ListView();
    @FXML private ListView lvAnimalesIncluidos = new ListView();
	@FXML RadioButton rbHembras = new RadioButton();
	@FXML RadioButton rbMachos = new RadioButton();
	@FXML RadioButton rbNumero= new RadioButton();
	@FXML RadioButton rbNombre= new RadioButton();
	@FXML RadioButton rbGrupo= new RadioButton();
	@FXML RadioButton rbAnimal= new RadioButton();
	@FXML ComboBox<Seleccion> cbLote = new ComboBox<Seleccion>();
    @FXML ComboBox<Seleccion> cbFechas = new ComboBox<Seleccion>();
    /**
     * Backing list for cbFechas, replaced on each llenarComboFecha call; listaFechasPeso and
     * listaGuias play the same role for their combos.
     */
    private ObservableList<Seleccion> listaFechas;
    @FXML ComboBox<Seleccion> cbFechasPeso = new ComboBox<Seleccion>();
    private ObservableList<Seleccion> listaFechasPeso;
    @FXML ComboBox<Seleccion> cbGuias = new ComboBox<Seleccion>();
    private ObservableList<Seleccion> listaGuias;
	@Inject private ModalUtil modalUtil;
    @Inject private Util util;
    @Inject private ServicioPesos servicioPesos;
	@Inject private ServicioAnimal servicioAnimal;
	@Inject private ServicioFinca servicioFinca;
	@Inject private ServicioSalida servicioSalida;
	@Inject private VentanaUtil ventanaUtil;
	@Inject private ServicioGrupo servicioGrupo;
	@Inject private ServicioLotes servicioLotes;
    @Inject private ServicioFechaPeso servicioFechaPeso;
    @Inject private ServicioFechaMatadero servicioFechaMatadero;
    /**
     * Raw query results. The list views hold fresh Seleccion copies built from them, so moving
     * rows between views does not change these lists.
     */
    private List<Seleccion> listaAnimalesParaRegistro = new ArrayList<Seleccion>();
    private List<Seleccion> listaAnimalesIncluidos = new ArrayList<Seleccion>();
    /**
     * Departure date shared by the guide check, lot marking and registration. It is null until a
     * valid date is typed or picked, and is reset to null after each registration.
     */
    private Date fechaSalida;
    /**
     * Guide picked from cbGuias in modification mode; llenarComboGuia resets it to null whenever a
     * new date is chosen.
     */
    private String guia;
    /**
     * Stays null until initialize or initializeParams sets it. Listeners unbox it, so it must be
     * set before any of them fire.
     */
    private Boolean esModificacion;

    /**
     * When true, lists are sorted by description text; when false, descriptions are compared as
     * integers, so they must then be numeric.
     */
    private Boolean porNombre = false;
	/**
	 * tipoSexo (a numeric constant) and sexo ("H" or "M") describe the same choice and are updated
	 * together by listenerSexo.
	 */
	private Integer tipoSexo;
	private String sexo;
		
	public void initialize(URL location, ResourceBundle resources) {
        // Keeps a value that is already set and defaults to false otherwise.
        if (esModificacion==null){
            esModificacion=false;
        }
        fechaSalida=null;
        // The weighing-date filter, the date combo and the guide combo start hidden;
        // initializeParams shows the two combos in modification mode.
        chkPorFechaPeso.setSelected(false);
        lblFechaPeso.setVisible(false);
        cbFechasPeso.setVisible(false);
        cbFechas.setVisible(false);
        cbGuias.setVisible(false);
		lvAnimalesParaRegistro.setEditable(true);
		lvAnimalesIncluidos.setEditable(true);
		// Multiple selection lets lot and weighing-date marking select several rows, which the
		// buttons then move together.
		lvAnimalesParaRegistro.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		lvAnimalesIncluidos.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		rbHembras.setToggleGroup(tgSexo);
		rbMachos.setToggleGroup(tgSexo);		
		rbNumero.setToggleGroup(tgAnimalesPor);
		rbNombre.setToggleGroup(tgAnimalesPor);
		rbGrupo.setToggleGroup(tgRegistroPor);
		rbAnimal.setToggleGroup(tgRegistroPor);
		//Asigna hembras por defecto como opción seleccionada		
		rbHembras.setSelected(true);
		// These defaults match rbHembras being selected above, because the sex listener is not
		// attached yet and will not set them.
		tipoSexo=EntradaDatos.ANIMAL_HEMBRA;
		sexo="H";
		//Asiga por defecto un registro por grupo
		rbGrupo.setSelected(true);
		// Revisa el parametro de tipo de vista de animales y prepara la ventana dependiendo del tipo de vista        
		if (EntradaDatos.LISTAS_ANIMALES_ORDENAMIENTO.equals("1")){
			rbNumero.setSelected(true);
			rbNombre.setSelected(false);
		}
		else{
			rbNumero.setSelected(false);
			rbNombre.setSelected(true);
			porNombre=true;
		}
		// Listeners are attached only after the default selections above, so those setSelected
		// calls trigger no reloads. seleccionLoteListener must run after llenarComboLotes, because
		// that method may replace cbLote with the combo returned by util.cargarDatos.
		llenarComboLotes();
        llenarComboFechasPeso();
        eventoFocusFechaSalida();
        eventoFocusTxtGuia();
		listenerSexo();
		listenerAnimalesPor();
        agregarAIncluidoListener();
        eliminarAIncluidoListener();
        chkPorFechaPesoListener();
		seleccionLoteListener();        
	}
	
	@Override
	public void initializeParams(Map<String, Object> params) {
        // The map must hold a Boolean under "esModificacion"; a missing key gives null, which
        // fails when it is unboxed in the test below.
        esModificacion=(Boolean) params.get("esModificacion");
        if (esModificacion){
            txtFechaSalida.setVisible(false);
            txtGuia.setVisible(false);
            cbFechas.setVisible(true);
            cbGuias.setVisible(true);
            // The combos are moved to fixed layout coordinates so they appear where the hidden
            // text fields were; cbGuias keeps its own X position.
            cbFechas.setLayoutY(10);
            cbFechas.setLayoutX(444);
            cbGuias.setLayoutY(40);
            // The dates are loaded for the sex currently held in sexo.
            llenarComboFecha();
            cbFechas.setDisable(false);        
        }else{
            cbFechas.setVisible(false);
        }
	}

	@PostConstruct
	public void init(){
		
	}
	
	public void eventoFocusFechaSalida(){
		// This listener fires both when the field gains focus and when it loses it, and acts only
		// when focus is lost. An empty field
		// clears both animal lists and pulls focus back to the field. A valid date reloads the
		// animals present on that date for the chosen sex.
		txtFechaSalida.focusedProperty().addListener((ChangeListener)(obs, oldVal, newVal) -> {
            if ((Boolean) newVal) {
                return;
            }
            if (txtFechaSalida.getText()== null || txtFechaSalida.getText().isEmpty()){
                txtFechaSalida.clear();
                txtFechaSalida.requestFocus();
                limpiarListas();
            }
            else{
                // util.validarFecha reports success by putting a date under key 1. The text is
                // rewritten as dd/MM/yyyy, then parsed again by this class's validarFecha to set
                // fechaSalida.
                Map<Integer, Date> mapFecha=util.validarFecha(txtFechaSalida.getText());
                if (mapFecha.containsKey(1)){
                    txtFechaSalida.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
                    fechaSalida=validarFecha(txtFechaSalida.getText());
                    // This local shadows the field and is read from the radio buttons at the
                    // moment focus is lost.
                    Integer tipoSexo=rbHembras.isSelected() ? EntradaDatos.ANIMAL_HEMBRA : EntradaDatos.ANIMAL_MACHO;
                    buscarAnimales(fechaSalida,tipoSexo);
                }else{
                    txtFechaSalida.clear();
                    txtFechaSalida.requestFocus();
                    limpiarListas();
                }
            }
        });
	}
	
    public void eventoFocusTxtGuia(){
        txtGuia.focusedProperty().addListener((ChangeListener)(obs, oldVal, newVal) -> {
            Boolean focusValor = (Boolean) newVal;
            //Cuando el foco se va de la caja de texto del Guía
            if (!focusValor && (!txtGuia.getText().isEmpty() || !txtGuia.getText().equals("")) && fechaSalida!=null){
                FechaMatadero fechaMatadero=servicioFechaMatadero.obtenerFecha(fechaSalida, txtGuia.getText(),sexo);
                if (fechaMatadero!=null){
                    // In new-entry mode a repeated date, guide and sex is refused and the guide is
                    // cleared. In modification mode the animals already on that departure are
                    // selected in the left view and moved right by incluirSelecciones.
                    if(!esModificacion){
                        modalUtil.mensajeAdvertencia("Ya se registr\u00f3 esa salida a matadero. Si desea modificarla vaya al men\u00fa de modificaci\u00f3n");
                        txtGuia.clear();
                    }else{
                        List<Seleccion> listaAnimales=servicioSalida.obtenerPorFechaTipoAnimalGuia(fechaSalida, tipoSexo, txtGuia.getText(), porNombre);
                        lvAnimalesIncluidos.getSelectionModel().clearSelection();
                        // Rows are found by equality with the returned Seleccion items, and only
                        // rows that end up selected are moved.
                        listaAnimales.stream().forEach(s->lvAnimalesParaRegistro.getSelectionModel().select(s));
                        incluirSelecciones();
                    }
                }
            }
        });
    }


    public void limpiarListas(){
        // Both backing lists and both views are emptied. Unchecking chkPorFechaPeso also fires its
        // listener, which hides the weighing-date combo and clears the left selection.
        listaAnimalesIncluidos=new ArrayList<Seleccion>();
        listaAnimalesParaRegistro=new ArrayList<Seleccion>();
        lvAnimalesIncluidos.getItems().clear();
        lvAnimalesParaRegistro.getItems().clear();
        cbFechasPeso.getSelectionModel().clearSelection();
        chkPorFechaPeso.setSelected(false);
    }

    public Date validarFecha (String texto){
        // Returns null after showing this message when the text holds anything other than digits,
        // '/', '.' or whitespace, or when a part is not an integer. Example: "5.3 2024" becomes
        // "5/3/2024", splits into 5, 3 and 2024, and yields 5 March 2024.
        String mensaje="Digite una fecha con el formato (dia/mes/a\u00f1o, dd/mm/aaaa). Puede usar un espacio \" \", \"/\" o \".\" como seperador entre d\u00eda, mes y a\u00f1o. La fecha ingresada es (" + texto+")";
        LocalDate fechaActual=LocalDate.now();
        // Patrón regex que valida el texto ingresado solo permite números, espaciado , "." o "/"
        Pattern p = Pattern.compile("[0-9/.\\s]+");
        Matcher m = p.matcher(texto);
        if(m.matches()){
            //Reemplaza los espacios o puntos por / en caso de ser necesario
            String copiaTexto=texto.replace(" ", "/");
            copiaTexto=copiaTexto.replace(".", "/");
            //Separa el texto copiado en partes que puedan ser validas como números
            String[] partes=copiaTexto.split("/");
            //Verifica si las partes que se obtienen son validas como número
            if (validarPartes(partes)){
                LocalDate fechaSalida=formarFecha(partes);
                Date fecha=util.convertirADate(fechaSalida);
                return fecha;
            }else{
                modalUtil.mensajeError(mensaje);
                return null;
            }
        }else{
            modalUtil.mensajeError(mensaje);
            return null;
        }
    }

    // Verifica si cada una de las partes separadas por "." o "/" pueden ser convertidas a número
    public boolean validarPartes(String[] partes){
        // Any part for which util.convertirAInteger returns null rejects the whole text. Text made
        // only of separators, such as "//", splits into no parts, passes this loop, and
        // formarFecha then returns today.
        for (String parte : partes) {
            if (util.convertirAInteger(parte)==null){
                return false;
            }
        }
        return true;
    }
    
    public LocalDate formarFecha(String[] partes){
        // Parts are read as day, month and year in that order; parts beyond the third are ignored
        // and missing ones take today's value. Example: "15/6" gives 15 June of the current year,
        // "1/1/24" gives year 24, not 2024, and a part made only of zeros is stripped to empty and
        // makes Integer.valueOf throw NumberFormatException. An impossible date such as 31/2 makes
        // LocalDate.of throw DateTimeException.
        LocalDate fechaActual=LocalDate.now();
        Integer dia=null;
        Integer mes=null;
        Integer anno=null;
        for(int indice=0; indice<partes.length;indice++){
            switch (indice) {
                case 0:
                    dia = Integer.valueOf(partes[0].replaceAll("^0*", ""));
                    break;
                case 1:
                    mes = Integer.valueOf(partes[1].replaceAll("^0*", ""));
                    break;
                case 2:
                    anno = Integer.valueOf(partes[2].replaceAll("^0*", ""));
                    break;
            }
        }
        if (dia==null){
            dia=fechaActual.getDayOfMonth();
        }
        if (mes==null){
            mes=fechaActual.getMonthValue();
        }
        if (anno==null){
            anno=fechaActual.getYear();
        }
        return LocalDate.of(anno, mes, dia);
    }

    public void buscarAnimales(Date fechaSalida, Integer tipoSexo){
        // Does nothing unless both arguments are set. It replaces the left view with the animals
        // present on that date for the farm and sex, and empties the right view, so inclusions
        // made so far are dropped.
        if (fechaSalida!=null && tipoSexo!=null){
            listaAnimalesParaRegistro=servicioAnimal.consultaAnimalesPresentesFecha(EntradaDatos.FINCA, tipoSexo, fechaSalida, porNombre);
            List<Seleccion> seleccionParaIncluir = new ArrayList<Seleccion>();
            listaAnimalesParaRegistro.stream().forEach(a->seleccionParaIncluir.add(new Seleccion(a.getId(),String.valueOf(a.getDescripcion()))));
            lvAnimalesIncluidos.getItems().clear();
            lvAnimalesParaRegistro.getItems().clear();
            seleccionParaIncluir.stream().forEach(s->lvAnimalesParaRegistro.getItems().add(s));
            lvAnimalesParaRegistro.setCellFactory(p -> new FunctionListCell<>(Seleccion::getDescripcion));
            // In number order the rows keep the order the service returned them in.
            if (rbNombre.isSelected()){
                lvAnimalesIncluidos.getItems().sort((a,b)->((Seleccion) a).getDescripcion().compareTo(((Seleccion)b).getDescripcion()));
                lvAnimalesParaRegistro.getItems().sort((a,b)->((Seleccion) a).getDescripcion().compareTo(((Seleccion)b).getDescripcion()));
            }
        }
    }
    
    public void buscarAnimalesFechaPeso(Date fechaPeso, Integer tipoSexo){
        // This only selects rows; the user moves them afterwards. Weighed animals are rebuilt as
        // Seleccion objects whose description is the code or the name, and each is selected in the
        // left view only where an equal row exists there.
        if (fechaPeso!=null && tipoSexo!=null){
            List<Animal> animales = servicioPesos.obtenerAnimalesRegistrados(fechaPeso, tipoSexo);
            List<Seleccion> seleccionIncluidos = new ArrayList<Seleccion>();
            List<Seleccion> seleccionParaIncluir = new ArrayList<Seleccion>();
            if (rbNumero.isSelected()){
                animales.stream().forEach(a->seleccionIncluidos.add(new Seleccion(a.getId(),String.valueOf(a.getCodigo()))));
            }else {
                animales.stream().forEach(a->seleccionIncluidos.add(new Seleccion(a.getId(), a.getNombre())));
            }
            seleccionIncluidos.stream().forEach(s->lvAnimalesParaRegistro.getSelectionModel().select(s));
            lvAnimalesParaRegistro.setCellFactory(p -> new FunctionListCell<>(Seleccion::getDescripcion));
        }
    }

    public void buscarAnimalesFecha(Date fechaSalida, String guia, Integer tipoSexo){
        // Reload for modification mode: the left view gets the animals present on the date, and
        // the right view gets those already saved for that date, sex and guide. Unlike
        // buscarAnimales, it does not check its arguments for null.
        listaAnimalesParaRegistro=servicioAnimal.consultaAnimalesPresentesFecha(EntradaDatos.FINCA, tipoSexo, fechaSalida, porNombre);
        listaAnimalesIncluidos=servicioSalida.obtenerPorFechaTipoAnimalGuia(fechaSalida, tipoSexo, guia, porNombre);
        List<Seleccion> seleccionIncluidos = new ArrayList<Seleccion>();
        List<Seleccion> seleccionParaIncluir = new ArrayList<Seleccion>();
        listaAnimalesIncluidos.stream().forEach(a->seleccionIncluidos.add(new Seleccion(a.getId(),String.valueOf(a.getDescripcion()))));
        listaAnimalesParaRegistro.stream().forEach(a->seleccionParaIncluir.add(new Seleccion(a.getId(),String.valueOf(a.getDescripcion()))));
        lvAnimalesIncluidos.getItems().clear();
        seleccionIncluidos.stream().forEach(s->lvAnimalesIncluidos.getItems().add(s));
        lvAnimalesIncluidos.setCellFactory(p -> new FunctionListCell<>(Seleccion::getDescripcion));
        lvAnimalesParaRegistro.getItems().clear();
        seleccionParaIncluir.stream().forEach(s->lvAnimalesParaRegistro.getItems().add(s));
        lvAnimalesParaRegistro.setCellFactory(p -> new FunctionListCell<>(Seleccion::getDescripcion));
        if (rbNombre.isSelected()){
            lvAnimalesIncluidos.getItems().sort((a,b)->((Seleccion) a).getDescripcion().compareTo(((Seleccion)b).getDescripcion()));
            lvAnimalesParaRegistro.getItems().sort((a,b)->((Seleccion) a).getDescripcion().compareTo(((Seleccion)b).getDescripcion()));
        }
    }

    public void indicarUltimaFechaRegistro(Date fechaSalida){
        servicioFechaPeso.obtenerFechaUltimoRegistro(fechaSalida);
    }

    public void listenerSexo(){
        //Lo que pasa cuando se presiona uno de los radio buton para seleccionar el género
        tgSexo.selectedToggleProperty().addListener((ChangeListener) (ov, oldVal, newVal) -> {
            // The sex is taken from the radio's text, so any text other than exactly "Hembras"
            // counts as male.
            RadioButton radio= (RadioButton) ((Toggle) newVal).getToggleGroup().getSelectedToggle();
            String radioSeleccionado=radio.getText();
            sexo=radioSeleccionado.equals("Hembras") ? "H":"M";
            tipoSexo=radioSeleccionado.equals("Hembras")? EntradaDatos.ANIMAL_HEMBRA : EntradaDatos.ANIMAL_MACHO;
            // With a date set this reload empties the included list; with no date yet,
            // buscarAnimales does nothing.
            buscarAnimales(fechaSalida,tipoSexo);
            llenarComboFechasPeso();
            if (esModificacion){
                llenarComboFecha();
            }
        });	
    }

    public void listenerAnimalesPor(){
        //Lo que pasa cuando se presiona uno de los radio buton para presentar los animales por número o nombre
        tgAnimalesPor.selectedToggleProperty().addListener((ChangeListener) (ov, oldVal, newVal) -> {
            // The lists are queried again with the new porNombre value, not just sorted again.
            porNombre=rbNombre.isSelected();
            // In modification mode the present animals are reloaded first. Once a guide has been
            // picked, buscarAnimalesFecha then replaces both lists.
            if (esModificacion){
                buscarAnimales(fechaSalida,tipoSexo);
                if (guia!=null){
                    buscarAnimalesFecha(fechaSalida, guia, tipoSexo);
                }
                return;
            }
            // In new-entry mode the typed date is checked again the same way as on focus loss, and
            // a bad or empty date clears the lists.
            Map<Integer, Date> mapFecha=util.validarFecha(txtFechaSalida.getText());
            if (mapFecha.containsKey(1)){
                txtFechaSalida.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
                fechaSalida=validarFecha(txtFechaSalida.getText());
                Integer tipoSexo=rbHembras.isSelected() ? EntradaDatos.ANIMAL_HEMBRA : EntradaDatos.ANIMAL_MACHO;
                buscarAnimales(fechaSalida,tipoSexo);
            }else{
                txtFechaSalida.clear();
                txtFechaSalida.requestFocus();
                limpiarListas();
            }
        });	
    }
	
    public void agregarAIncluidoListener(){
        lvAnimalesParaRegistro.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override public void handle(MouseEvent event) {
                    // A double-click moves only the single item the selection model reports as
                    // selected, not every selected row.
                    if (event.getClickCount() == 2) {                
                        incluirSeleccion();
                }
            }
        });
    }
	public void eliminarAIncluidoListener(){
		lvAnimalesIncluidos.setOnMouseClicked(new EventHandler<MouseEvent>() {
			@Override public void handle(MouseEvent event) {
		        if (event.getClickCount() == 2) {
		        	excluirSeleccion();
		        }
		    }
		});
    }
    
    public void incluirSelecciones(){
        ObservableList<Seleccion> listaSelecciones = FXCollections.observableArrayList();
		// Selected items are copied out first because removing rows from the view changes the
		// selected indices while they are being read.
		ObservableList<Integer> indices= lvAnimalesParaRegistro.getSelectionModel().getSelectedIndices();
		for (Integer indice : indices) {
			listaSelecciones.add((Seleccion) lvAnimalesParaRegistro.getItems().get(indice));
		}
		for (Seleccion seleccion : listaSelecciones) {
			lvAnimalesParaRegistro.getItems().remove(seleccion);
			lvAnimalesIncluidos.getItems().add(seleccion);
		}
		// Number order compares the parsed descriptions, so "9" comes before "10", where text
		// order would put "10" first. Equal descriptions return 0 without parsing, and a
		// non-numeric description throws NumberFormatException.
		if (porNombre){
			lvAnimalesIncluidos.getItems().sort((a,b)->((Seleccion) a).getDescripcion().compareTo(((Seleccion)b).getDescripcion()));
		}else{
			lvAnimalesIncluidos.getItems().sort((a,b)->{
				if (((Seleccion) a).getDescripcion().equals(((Seleccion) b).getDescripcion())){
					return 0;
				}
				return Integer.compare(Integer.parseInt(((Seleccion)a).getDescripcion()), Integer.parseInt(((Seleccion)b).getDescripcion()));
			});
		}
		lvAnimalesIncluidos.setCellFactory(p -> new FunctionListCell<>(Seleccion::getDescripcion));
    }

	public void incluirSeleccion(){
		Seleccion seleccion=(Seleccion) lvAnimalesParaRegistro.getSelectionModel().getSelectedItem();
		if (seleccion != null ){
			lvAnimalesParaRegistro.getItems().remove(seleccion);
			lvAnimalesIncluidos.getItems().add(seleccion);
			// This single-item move always sorts by text, even in number order, so "10" lands
			// before "9".
			lvAnimalesIncluidos.getItems().sort((a,b)->((Seleccion) a).getDescripcion().compareTo(((Seleccion)b).getDescripcion()));
		}
    }
    
	public void excluirSelecciones(){
        ObservableList<Seleccion> listaSelecciones = FXCollections.observableArrayList();
		// Same copy-then-move pattern as incluirSelecciones, in the opposite direction.
		ObservableList<Integer> indices= lvAnimalesIncluidos.getSelectionModel().getSelectedIndices();
		for (Integer indice : indices) {
			listaSelecciones.add((Seleccion) lvAnimalesIncluidos.getItems().get(indice));
		}
		for (Seleccion seleccion : listaSelecciones) {
			lvAnimalesIncluidos.getItems().remove(seleccion);
			lvAnimalesParaRegistro.getItems().add(seleccion);
		}
		if (porNombre){
			lvAnimalesParaRegistro.getItems().sort((a,b)->((Seleccion) a).getDescripcion().compareTo(((Seleccion)b).getDescripcion()));		
		}else{
			lvAnimalesParaRegistro.getItems().sort((a,b)->{
				if (((Seleccion) a).getDescripcion().equals(((Seleccion) b).getDescripcion())){
					return 0;
				}
				return Integer.compare(Integer.parseInt(((Seleccion)a).getDescripcion()), Integer.parseInt(((Seleccion)b).getDescripcion()));
			});
		}
    }
    
	public void excluirSeleccion(){
        Seleccion seleccion=(Seleccion) lvAnimalesIncluidos.getSelectionModel().getSelectedItem();
		if (seleccion!= null ){
			lvAnimalesIncluidos.getItems().remove(seleccion);
			lvAnimalesParaRegistro.getItems().add(seleccion);
			// Like incluirSeleccion, this always sorts by text, whatever the chosen order.
			lvAnimalesParaRegistro.getItems().sort((a,b)->((Seleccion) a).getDescripcion().compareTo(((Seleccion)b).getDescripcion()));
		}
    }
    
	@FXML
	public void incluirSeleccionado(ActionEvent event){
		incluirSelecciones();
	}
	
	@FXML
	public void excluirSeleccionado(ActionEvent event){
		excluirSelecciones();
	}

	@FXML
	public void incluirTodas(ActionEvent event){
		// Every row is copied first and the left view is cleared afterwards. Both steps use the
		// same live list, so clearing it before the loop would copy nothing.
		ObservableList<Seleccion> elementos=lvAnimalesParaRegistro.getItems();
		for (Seleccion seleccion : elementos) {
			lvAnimalesIncluidos.getItems().add(seleccion);
		}
		lvAnimalesParaRegistro.getItems().clear();
		if (porNombre){
			lvAnimalesIncluidos.getItems().sort((a,b)->((Seleccion) a).getDescripcion().compareTo(((Seleccion)b).getDescripcion()));		
		}else{
			lvAnimalesIncluidos.getItems().sort((a,b)->{
				if (((Seleccion) a).getDescripcion().equals(((Seleccion) b).getDescripcion())){
					return 0;
				}
				return Integer.compare(Integer.parseInt(((Seleccion)a).getDescripcion()), Integer.parseInt(((Seleccion)b).getDescripcion()));
			});
        }
		lvAnimalesIncluidos.setCellFactory(p -> new FunctionListCell<>(Seleccion::getDescripcion));
    }
    
	@FXML
	public void excluirTodas(ActionEvent event){
		// Mirror of incluirTodas: copy every included row to the left, then clear the included
		// list.
		ObservableList<Seleccion> elementos=lvAnimalesIncluidos.getItems();
		for (Seleccion seleccion : elementos) {
			lvAnimalesParaRegistro.getItems().add(seleccion);
		}
		lvAnimalesIncluidos.getItems().clear();
		if (porNombre){
			lvAnimalesParaRegistro.getItems().sort((a,b)->((Seleccion) a).getDescripcion().compareTo(((Seleccion)b).getDescripcion()));		
		}else{
			lvAnimalesParaRegistro.getItems().sort((a,b)->{
				if (((Seleccion) a).getDescripcion().equals(((Seleccion) b).getDescripcion())){
					return 0;
				}
				return Integer.compare(Integer.parseInt(((Seleccion)a).getDescripcion()), Integer.parseInt(((Seleccion)b).getDescripcion()));
			});
		}
		lvAnimalesParaRegistro.setCellFactory(p -> new FunctionListCell<>(Seleccion::getDescripcion));
	}
	
	@FXML
	private void mostrarVentanaAyuda(){
		try {
            PesoCorporalAyudaControlador controlador=ventanaUtil.mostrarVentana("Registro de peso", PesoCorporalAyudaControlador.class);
		} catch (UtilExcepcion excepcion) {
		}
    }
    
    public void chkPorFechaPesoListener(){
        chkPorFechaPeso.selectedProperty().addListener((ChangeListener) (observable, anteriorValor, nuevoValor) -> {
            // Unchecking clears every selection in the left view, including rows marked by a lot,
            // not only those marked by the weighing date.
            if (chkPorFechaPeso.isSelected()){
                cbFechasPeso.setVisible(true);
            }else{
                cbFechasPeso.setVisible(false);
                lvAnimalesParaRegistro.getSelectionModel().clearSelection();
            }
        });
    }

	public void llenarComboLotes(){
		// Loads the farm's groups into the lot combo. util.cargarDatos returns the combo stored
		// back into cbLote, so listeners must be added to it afterwards.
		List<Seleccion> grupos=servicioGrupo.consultarPorFinca(EntradaDatos.FINCA);
		cbLote=util.cargarDatos(cbLote, grupos);
    }
    
	public void seleccionLoteListener(){
		cbLote.valueProperty().addListener(new ChangeListener<Seleccion>() {
			@Override
			public void changed(ObservableValue ov, Seleccion t, Seleccion t2) {
				// Reads the combo's selection rather than the new value t2. Marking needs
				// fechaSalida, so picking a lot before a date does nothing.
				Seleccion seleccion=cbLote.getSelectionModel().getSelectedItem();
				marcarMultiples(seleccion,fechaSalida);
			}
		});
    }
    
    public void marcarMultiples(Seleccion lote, Date fecha){
    	if (lote!=null && fecha!=null){
    		// The lot id and the row ids go through String.valueOf to Integer, so both must be
    		// numeric text.
    		List<Lotes> lotes=servicioLotes.obtenerPorLoteFecha(Integer.parseInt(String.valueOf(lote.getId())), fecha);
    		if (lotes!=null){
    			List<Integer> idLotes=lotes.stream().map(l->l.getIdAnimal()).collect(Collectors.toList());
    			ObservableList<Seleccion> listaAnimales=lvAnimalesParaRegistro.getItems();
    			List<Integer> animalesParaRegistro=listaAnimales.stream().map(a->Integer.valueOf(String.valueOf(a.getId()))).collect(Collectors.toList());
    			List<Integer> idAnimales=new ArrayList<Integer>();
    			// Each lot animal still in the left view adds its row index, and included or
    			// absent animals are skipped. Example: rows with ids 7, 3 and 9 and lot ids 9 and
    			// 7 give indices 2 and 0, which are selected as selectIndices(2, 0).
    			for (Integer i : idLotes) {
    				if (animalesParaRegistro.contains(i)){
    					idAnimales.add(animalesParaRegistro.indexOf(i));
    				}
    			}
    			if (!idAnimales.isEmpty()){
    				// selectIndices takes the first index on its own and the rest as varargs, so a
    				// single index needs no sublist.
    				if (idAnimales.size()==1){
    					lvAnimalesParaRegistro.getSelectionModel().selectIndices(idAnimales.get(0));
    				}else{
    					List<Integer> idAnimalesAux=idAnimales.subList(1, idAnimales.size());
    					lvAnimalesParaRegistro.getSelectionModel().selectIndices(idAnimales.get(0),idAnimalesAux.stream().mapToInt(i->i).toArray());
    				}
    			}
    		}
    	}
    }

    // Verifica si el texto ingresado en un Text Field es solo una numeración Entera que puede ir precedida de signos + o -
	public TextFormatter<Integer> formatoNumeroEntero(){
        // The inserted text is blanked when the field's resulting text is not a number NumberUtils
        // can create, or when it contains "f". Deletions insert no text, so they always go
        // through.
        UnaryOperator<TextFormatter.Change> filter = c -> {
            //Verifica si hay cambio en el texto
            if (c.isContentChange()) {
                //El texto debe ser ingresado es creable como un Final Parse no debe contener "f"
                if (!NumberUtils.isCreatable(c.getControlNewText()) || c.getControlNewText().contains("f")) {
                    c.setText("");
                }
            }
            // Type suffixes and decimal separators are then removed from whatever inserted text
            // remains, so pasting "1.5" leaves "15".
            String pattern="([dDfFlL.,])";
            c.setText(c.getText().replaceAll(pattern, ""));
            return c ;
        };
        return new TextFormatter<Integer>(filter);
    }

     
	public void validadorSpinnerEntero(Spinner spinner){
        // Commits the editor text when the mouse leaves the spinner and on every focus change,
        // both gaining and losing focus.
        spinner.setOnMouseExited(e-> actualizarEnteroEnMovimiento(spinner));
        spinner.focusedProperty().addListener((ChangeListener)(obs, oldVal, newVal) -> {
            actualizarEnteroEnMovimiento(spinner);
        }); 
    }

	private void actualizarEnteroEnMovimiento(Spinner spinner) {
        SpinnerValueFactory.IntegerSpinnerValueFactory factory=(SpinnerValueFactory.IntegerSpinnerValueFactory) spinner.getValueFactory();
        // The value factory must be an IntegerSpinnerValueFactory or the cast fails. Non-empty
        // editor text is parsed with Integer.valueOf before the commit, so text that is not an
        // integer throws here.
        Integer valor= spinner.getEditor().getText().trim().length()!=0 ? Integer.valueOf(spinner.getEditor().getText()): null;
        Integer minimo=Integer.valueOf(factory.getMin());
        Integer maximo=Integer.valueOf(factory.getMax());
        commitEditorText(spinner);
    }
	
	private <T> void commitEditorText(Spinner<T> spinner) {
        // Read-only spinners keep their value. Otherwise the editor text goes through the
        // factory's converter and becomes the new value.
        if (!spinner.isEditable()) return;
        String text = spinner.getEditor().getText();
        SpinnerValueFactory<T> valueFactory = spinner.getValueFactory();
        if (valueFactory != null) {
            StringConverter<T> converter = valueFactory.getConverter();
            if (converter != null) {
                T value = converter.fromString(text);
                valueFactory.setValue(value);
            }
        }
    }

	public void cerrarVentana(ActionEvent event){
        // The event source must be a Node shown in a Stage.
        Stage actualStage = (Stage) ((Node)event.getSource()).getScene().getWindow();
		actualStage.close();
	}

	@FXML
	public void seleccionarFecha(ActionEvent event){
		// Combo descriptions are parsed as dd/MM/yyyy dates.
		DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
		ComboBox<Seleccion> comboFecha = (ComboBox<Seleccion>)event.getSource();
		Seleccion fechaSeleccionada=(Seleccion) comboFecha.getSelectionModel().getSelectedItem();
		if (fechaSeleccionada!=null){
			try {
				fechaSalida = formatter.parse(fechaSeleccionada.getDescripcion());
                // llenarComboGuia resets guia to null and loads the guides for the new date, so
                // choosing a date drops any guide picked before.
                llenarComboGuia();
                buscarAnimales(fechaSalida, tipoSexo);
                if (guia!=null){
                    buscarAnimalesFecha(fechaSalida, guia,tipoSexo);
                }
            } catch (ParseException ex) {
                ex.printStackTrace();
                util.guardarError(ex);
            }
        }
    }

	@FXML
	public void seleccionarGuia(ActionEvent event){
		ComboBox<Seleccion> comboGuia = (ComboBox<Seleccion>)event.getSource();
		Seleccion guiaSeleccionada=(Seleccion) comboGuia.getSelectionModel().getSelectedItem();
		if (guiaSeleccionada!=null){
            // The guide's text is kept in guia, which is reused when the ordering changes and when
            // the registration is handed to the child window.
            guia = guiaSeleccionada.getDescripcion();
            Integer tipoSexo=rbHembras.isSelected() ? EntradaDatos.ANIMAL_HEMBRA : EntradaDatos.ANIMAL_MACHO;
            buscarAnimalesFecha(fechaSalida, guia, tipoSexo);
		}
    }
    
	@FXML
	public void seleccionarFechaPeso(ActionEvent event){
        DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        ComboBox<Seleccion> comboFecha = (ComboBox<Seleccion>)event.getSource();
		Seleccion fechaSeleccionada=(Seleccion) comboFecha.getSelectionModel().getSelectedItem();
		if (fechaSeleccionada!=null){
			try {
				// The weighing date is used only to mark rows and leaves fechaSalida unchanged.
				Date fechaPeso = formatter.parse(fechaSeleccionada.getDescripcion());
                Integer tipoSexo=rbHembras.isSelected() ? EntradaDatos.ANIMAL_HEMBRA : EntradaDatos.ANIMAL_MACHO;
                buscarAnimalesFechaPeso(fechaPeso, tipoSexo);
            } catch (ParseException ex) {
                ex.printStackTrace();
                util.guardarError(ex);
            }
        }
    }

    /**
     * The weighing dates are loaded for the sex selected at the time of the call. This runs from
     * initialize and again whenever the sex changes.
     */
    public void llenarComboFechasPeso(){
        // The sex code is read from rbHembras directly rather than from sexo, and the third
        // argument is passed as an empty string.
        List<Seleccion> fechas = servicioFechaPeso.obtenerFechas(EntradaDatos.FINCA, rbHembras.isSelected() ? "H":"M", "");
        cbFechasPeso.setCellFactory(p -> new FunctionListCell<>(Seleccion::getDescripcion));
        cbFechasPeso.setConverter(new ObservableListStringConverter<Seleccion>(listaFechasPeso,Seleccion::getDescripcion));
        listaFechasPeso=FXCollections.observableArrayList(fechas);
        cbFechasPeso.setItems(listaFechasPeso);    
    }

    public void llenarComboFecha(){
        // A null result leaves the combo's previous items in place; llenarComboGuia treats a null
        // list of guides the same way.
        List<Seleccion> fechas=servicioFechaMatadero.obtenerFechas(sexo,"");
        if (fechas!=null){
            cbFechas.setCellFactory(p -> new FunctionListCell<>(Seleccion::getDescripcion));
            cbFechas.setConverter(new ObservableListStringConverter<Seleccion>(listaFechas,Seleccion::getDescripcion));
            listaFechas=FXCollections.observableArrayList(fechas);
            cbFechas.setItems(listaFechas);
        }
    }

    public void llenarComboGuia(){
        guia=null;
        List<Seleccion> guias=servicioFechaMatadero.obtenerGuiasFecha(fechaSalida, sexo);
        if (guias!=null){
            cbGuias.setCellFactory(p -> new FunctionListCell<>(Seleccion::getDescripcion));
            cbGuias.setConverter(new ObservableListStringConverter<Seleccion>(listaGuias,Seleccion::getDescripcion));
            listaGuias=FXCollections.observableArrayList(guias);
            cbGuias.setItems(listaGuias);
        }
    }

	@FXML
	public void realizarRegistro(ActionEvent event){
        // Nothing is registered while the included list is empty.
        if (lvAnimalesIncluidos.getItems().isEmpty()){
			modalUtil.mensajeError("No se han seleccionado animales para registrar");
			return;
		}
		ObservableList<Seleccion>elementos=lvAnimalesIncluidos.getItems();
		// Ids go through String.valueOf to Integer, so each Seleccion id must be numeric text.
		List<Integer> idAnimales= elementos.stream().map(e->Integer.valueOf(String.valueOf(e.getId()))).collect(Collectors.toList());
		List<Animal> listaAnimales=servicioAnimal.obtenerPorListaIds(idAnimales);
		// Verifica que no falten destetes por registrar
		if (!verificarDestete(listaAnimales)){
			return;
		}
		try {
			SalidasMataderoListaIndividualControlador mataderoControlador=ventanaUtil.mostrarVentanaHija("Registro de datos de matadero", SalidasMataderoListaIndividualControlador.class, event);
            // Needs fechaSalida to be set. The date is converted in the system time zone and shown
            // as d/MM/yyyy, so 5 March 2024 becomes "5/03/2024".
            LocalDate ld=fechaSalida.toInstant().atZone(ZoneId.systemDefault()).toLocalDate(); 
            DateTimeFormatter formato= DateTimeFormatter.ofPattern("d/MM/yyyy");
			// Total farm weight is the sum of each animal's current weight as of the departure
			// date. Animals with no weight or null kilos add nothing, so 450.5 and 380 with one
			// animal missing give 830.5.
			Double pesoTotal=0.;
			//Realizar la sumatoria del peso total y asignarla como dato para comprobar durante el registro
			for(Animal animal: listaAnimales){
				PesosModelo peso=servicioPesos.obtenerPesoActual(animal.getId(), fechaSalida);
				if (peso!=null && peso.getKilos()!=null){
					pesoTotal=pesoTotal+peso.getKilos();
				}
            }
            mataderoControlador.llenarFechaSalida(fechaSalida);
            // In modification mode with a guide picked from the combo, that guide is sent;
            // otherwise the text field's guide is used.
            mataderoControlador.llenarGuia(esModificacion && guia != null ? guia : txtGuia.getText());
            mataderoControlador.llenarSexo(rbHembras.isSelected()? "H":"M");
            mataderoControlador.llenarFechaMatadero(fechaSalida);
            Integer numeroAnimales=lvAnimalesIncluidos.getItems().size();
            mataderoControlador.llenarNumeroAnimales(numeroAnimales);
            mataderoControlador.llenarAnimalesMatadero(numeroAnimales);
            mataderoControlador.txtAnimalesFinca.setText(util.convertirAString(numeroAnimales));
            mataderoControlador.txtNumeroAnimales.setText(util.convertirAString(numeroAnimales));
            // Registration per animal (rbAnimal) opens the child in "LISTA" mode and registration
            // per group opens it in "SERIE" mode; habilitarPaneAnimal below follows the same
            // choice.
            mataderoControlador.inicializar(rbAnimal.isSelected()? "LISTA":"SERIE");
            mataderoControlador.txtFechaSalida.setText(ld.format(formato));
            mataderoControlador.txtFechaMatadero.setText(ld.format(formato));
			mataderoControlador.llenarAnimales(listaAnimales);
			mataderoControlador.seleccionarPrimerAnimal();
			mataderoControlador.txtPesoFinca.setText(util.convertirAString(pesoTotal));
			mataderoControlador.habilitarPaneAnimal(rbAnimal.isSelected());
			// The window is cleared only after the child has been filled from it. If opening the
			// child throws UtilExcepcion, nothing here is cleared.
			limpiarListas();
            txtFechaSalida.clear();
            txtGuia.clear();
            fechaSalida=null;
            guia=null;
		} catch (UtilExcepcion excepcion) {
		}	
    }
    
	private Boolean verificarDestete(List<Animal> listaAnimales) {
		Finca finca= servicioFinca.obtener(EntradaDatos.FINCA);
		// The weaning check applies only to farms whose type is "C" or "D"; every other type
		// continues without asking.
		if (finca.getTipo().equals("C") || finca.getTipo().equals("D")){
			Integer animalesSinDestete=0;
			Boolean continuar=true;
			for (Animal animal : listaAnimales) {
				// An animal with no weaning id counts as unweaned. Example: 2 unweaned animals
				// among 5 selected produce a warning that starts with "2 animales".
				if (animal.getIdDestete()==null){
					animalesSinDestete++;
				}
			}
			if (animalesSinDestete>0){
				Optional<ButtonType> respConfirmacion=modalUtil.mensajeConfirmacion(animalesSinDestete+" animales de los seleccionados no han sido destetados. Usted deber\u00eda registrar el destete antes de registrar la salida a matadero. Si no registra el destete la madre seguir\u00e1 apareciendo en la lista de hembras amamantando. \u00bfContinuar con el registro de matadero?");
				// Any answer other than a button whose data is OK_DONE cancels the registration.
				if (respConfirmacion.get().getButtonData()!=ButtonBar.ButtonData.OK_DONE){
					continuar=false;
				}
			}
			return continuar;
		}
		return true;
	}

}
