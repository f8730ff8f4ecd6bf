/*
 * A JavaFX form controller for editing one male animal already on file, chosen from a list
 * filtered by natural service or insemination. Picking an animal loads its saved record into the
 * form through cargarDatosAnimal. Edits go to a deep copy in animal, while animalSeleccionado
 * keeps the stored values so they can be compared and restored. The focus-lost listeners and combo
 * handlers check each field as it is edited. Along the way they build pending Madres and Padres
 * records and track the mother's birth record and the calculated race. On accept, aceptar
 * validates everything, then saves the purchase, registry, lot and animal and relinks calf
 * records.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.CodigosRespuestaRaza;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoColor;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Comercio;
import com.fennemex.vampp.entidad.Compra;
import com.fennemex.vampp.entidad.Crias;
import com.fennemex.vampp.entidad.Embrion;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Funcionario;
import com.fennemex.vampp.entidad.Grupo;
import com.fennemex.vampp.entidad.Lotes;
import com.fennemex.vampp.entidad.Madres;
import com.fennemex.vampp.entidad.Padres;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.Pesos;
import com.fennemex.vampp.entidad.Registro;
import com.fennemex.vampp.entidad.Reproductivo;
import com.fennemex.vampp.entidad.Salida;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.entidad.Vaca;
import com.fennemex.vampp.modelo.RespuestaRaza;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.VacaModelo;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioComercio;
import com.fennemex.vampp.servicio.ServicioCompra;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioCrias;
import com.fennemex.vampp.servicio.ServicioEmbrion;
import com.fennemex.vampp.servicio.ServicioEspecieParametros;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioFuncionario;
import com.fennemex.vampp.servicio.ServicioGrupo;
import com.fennemex.vampp.servicio.ServicioGrupoRacial;
import com.fennemex.vampp.servicio.ServicioLotes;
import com.fennemex.vampp.servicio.ServicioMadres;
import com.fennemex.vampp.servicio.ServicioPadres;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioPesos;
import com.fennemex.vampp.servicio.ServicioRegistro;
import com.fennemex.vampp.servicio.ServicioReproductivo;
import com.fennemex.vampp.servicio.ServicioSalida;
import com.fennemex.vampp.servicio.ServicioSecado;
import com.fennemex.vampp.servicio.ServicioSemen;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.servicio.ServicioToro;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VacaUtil;
import com.fennemex.vampp.util.VentanaUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.ToggleGroup;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import javax.inject.Inject;
import javax.inject.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModificacionToroControlador implements Initializable {

    private static final Logger log = LoggerFactory.getLogger(ModificacionToroControlador.class);

    /**
     * Editable combo of animal codes for the chosen type; its backing list is refilled by
     * cargarListaNumerosCombo whenever the type radio changes.
     */
    @FXML
    private ComboBox<Seleccion> cboNumero;
    private ObservableList<Seleccion> listaNumeros;
    
    
    /**
     * Father combo; an entry with id "-2" stands for a father known only by code, either loaded
     * from a Padres record without an animal or typed by the user.
     */
    @FXML
    private ComboBox<Seleccion> cboPadre;
    private ObservableList<Seleccion> listaPadres;
    
    /**
     * Mother combo; its list holds only cows returned for the current birth date, so it is
     * refilled each time the birth date is accepted.
     */
    @FXML
    private ComboBox<Seleccion> cboMadre;
    private ObservableList<Seleccion> listaMadres;
    
    @FXML
    private ComboBox<Seleccion> cboRazas;
    private ObservableList<Seleccion> listaRazas;
    
    @FXML
    private ComboBox<Seleccion> cboLote;
    private ObservableList<Seleccion> listaLotes;
    
    @FXML
    private ComboBox<Seleccion> cboColor;
    private ObservableList<Seleccion> listaColores;
    
    @FXML
    private ComboBox<Seleccion> cboVendedor;    
    private ObservableList<Seleccion> listaVendedores;
    
    @FXML
    private ComboBox<Seleccion> cboCriador;
    private ObservableList<Seleccion> listaCriadores;
    
    @FXML
    private ComboBox<Seleccion> cboPropietario;
    private ObservableList<Seleccion> listaPropietarios;
    
    /**
     * If the FXML declares a matching fx:id the loader replaces this default instance before
     * initialize runs; otherwise the default keeps the field non-null.
     */
    @FXML
    private Label lblReusado = new Label();
    
    @FXML
    private TextField txtFechaNacimiento = new TextField();
    
    @FXML
    private TextField txtNombre = new TextField();
    
    @FXML
    private RadioButton rbFinca = new RadioButton();
    
    /**
     * Groups rbFinca and rbCompra so that only one origin can be selected; the purchase pane
     * follows that choice.
     */
    @FXML
    private ToggleGroup groupRadios;

    @FXML
    private RadioButton rbCompra = new RadioButton();
    
    @FXML
    private Label lblPartos = new Label();
    
    @FXML
    private TextField txtPartos = new TextField();
    
    @FXML
    private TextField txtRaza = new TextField();
    
    @FXML
    private TextField txtValorNacimiento = new TextField();
    
    @FXML
    private TextField txtIdUnica = new TextField();
        
    @FXML
    private TextField txtRegistro = new TextField();
    
    @FXML
    private TextField txtNombreRegistro = new TextField();
    
    @FXML
    private TextField txtFechaInscripcion = new TextField();
    
    @FXML
    private TextField txtTatuaje = new TextField();
    
    @FXML
    private TextField txtEncaste = new TextField();
    
    @FXML
    private TextField txtFechaCompra = new TextField();
    
    @FXML
    private TextField txtFechaSalida = new TextField();
    
    @FXML
    private TextField txtPrecioCompra = new TextField();
    
    @FXML
    private TextField txtPesoCompra = new TextField();
    
    @FXML
    private TextField txtComentarioCompra = new TextField();
    
    @FXML
    private TextField txtUltimoAnimal = new TextField();
        
    @FXML
    private TitledPane grupoCompra = new TitledPane();
    
    @FXML
    private Button btnCancelar;

    @FXML
    private Button btnAceptar;
    
    @FXML
    private RadioButton rbMontaNatural = new RadioButton();

    @FXML
    private RadioButton rbInseminacionArtificial = new RadioButton();

    /**
     * Groups the natural-service and artificial-insemination radios; the selected one decides
     * tipoAnimal (2 or 3) in seleccionarTipoToro.
     */
    @FXML
    private final ToggleGroup grupoRadiosTipo = new ToggleGroup();

    /*Servicios*/
    @Inject
    private ServicioFinca servicioFinca;     
    @Inject
    private ServicioCompra servicioCompra;
    @Inject
    private ServicioComercio servicioComercio;    
    @Inject
    private ServicioConfiguracion servicioConfiguracion;
    /**
     * A TipoColor instance used as the source of the colour list.
     */
    @Inject
    private TipoColor servicioColor;
    @Inject
    private ServicioFuncionario servicioFuncionario;
    @Inject
    private ServicioGrupo servicioGrupo;
    @Inject
    private ServicioLotes servicioLotes;
    @Inject
    private ServicioGrupoRacial servicioGrupoRacial; 
    @Inject
    private ServicioVaca servicioVaca;
    @Inject
    private ServicioServicio servicioServicio; 
    @Inject
    private ServicioToro servicioToro;
    @Inject
    private ServicioEmbrion servicioEmbrion;
    @Inject
    private ServicioParto servicioParto;
    @Inject
    private ServicioPesos servicioPesos;
    @Inject
    private ServicioSemen servicioSemen;
    @Inject
    private ServicioEspecieParametros servicioEspecieParametros;
    @Inject 
    private ServicioReproductivo servicioVacaReproductivos;
    @Inject 
    private ServicioSalida servicioSalida;
    @Inject 
    private ServicioSecado servicioSecado; 
    @Inject private ServicioCrias servicioCrias; 
    @Inject private ServicioAnimal servicioAnimal; 
    @Inject private ServicioPadres servicioPadres; 
    @Inject private ServicioMadres servicioMadres; 
    @Inject private ServicioRegistro servicioRegistro; 

    /*Utilidades*/
    @Inject
    private VacaUtil vacaUtil; 
    @Inject
    private VentanaUtil ventanaUtil; 

    //Listas locales de datos
    private List<Seleccion> numeros;
    /**
     * Local copies of the service results; the observable lists above are built from these, and
     * colores is also scanned directly to preselect the animal's colour.
     */
    private List<Seleccion> reusados;    
    /**
     * Fathers for the farm, loaded once in initialize and reused every time the father combo is
     * reset.
     */
    private List<Seleccion> padres;
    /**
     * Candidate mothers for the current birth date, replaced by actualizarMadres and searched by
     * esMadreRegistrada.
     */
    private List<Seleccion> madres;    
    private List<Seleccion> razas;
    private List<Seleccion> colores; 
    private List<Seleccion> lotes; 
    private List<Seleccion> criadores;
    /**
     * Points to the same list object as criadores, so owners and breeders are offered from one
     * query.
     */
    private List<Seleccion> propietarios;
    private List<Seleccion> vendedores;
    
    /*Carga de vistas FXML*/
    @Inject
    private Provider<FXMLLoader> loader;
    
    @Inject
    private Util util;
    
    @Inject
    private ModalUtil modalUtil; 
    
    //Variables y echos generales
    private Date fechaNacimiento;
    private Date fechaInscripcion;
    /**
     * The animal as loaded from the database; it is never edited, so its parent ids, purchase id
     * and birth date serve as the reference values in aceptar and when a date change is rejected.
     */
    private Animal animalSeleccionado;
    /**
     * Working deep copy of animalSeleccionado that every field handler writes to and that aceptar
     * finally persists.
     */
    private Animal animal;
    private Registro registro;
    private Compra compra;
    private Vaca vaca;
    /**
     * Race derived from known parents or from an embryo; when set, validarRaza refuses any other
     * typed race and focus-lost resets the field to it.
     */
    private String razaAutogenerada;
    /**
     * Father loaded through the Padres record or chosen in the combo; together with animalMadre it
     * supplies the parent races for race calculation.
     */
    private Animal animalPadre;
    private VacaModelo madreCombo;
    private RespuestaRaza razaRespuesta;
    private Seleccion padreSeleccionado;
    private Seleccion madreSeleccionada;
    private Seleccion seleccionarPadreAutogenerado;
    private Seleccion loteSeleccionado;
    private Seleccion criadorSeleccionado;
    private Seleccion propietarioSeleccionado;
    private Seleccion vendedorSeleccionado;
    /**
     * Birth record of the mother dated on this animal's birth date; while it is set the father
     * cannot be changed and changing the birth date asks for confirmation.
     */
    private Parto partoMadre; 
    private Servicio vacaServicioSeleccionado;
    private Parto ultimoPartoVacaServicio;   
    private Animal animalMadre;    
    /**
     * Flags and dates shared by several handlers.
     */
    private boolean esVisibleReusadoPor = false;
    private Date fechaEventoSeleccionada;
    private Date fechaCompra = null;
    private boolean esCelo = false;
    private boolean esEmbrion = false;
    private boolean esServicio = false; 
    /**
     * Set when the mother's last service before the birth used an embryo; seleccionarPadre and
     * seleccionarMadre then refuse any parent change.
     */
    private boolean origenEmbrion = false;
    
    /**
     * Display format for every date shown in the form, for example a date is shown as 05/03/2020.
     */
    private DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    
    private DecimalFormat df = new DecimalFormat("##");
    /**
     * Id of the loaded animal, kept separately so weights and calf links created in aceptar point
     * at it.
     */
    private Integer idAnimalSeleccionado;
    private String codigoVacaSeleccionada;
    private Animal elToro;
    private Embrion elEmbrion;
    private Funcionario elInseminador;
    private Seleccion toroSeleccionadoGlobal;
    /**
     * Pending mother record: it is null after loading and is filled only when the user picks or
     * confirms a mother; aceptar saves it if it has no id yet and links its id to the animal.
     */
    private Madres madreMadres;
    /**
     * Pending father record, with the same life cycle as madreMadres but fed by the father combo
     * and by validarMadre.
     */
    private Padres padrePadres;
    /**
     * First and second calf of the mother's birth on the birth date, ordered by id in
     * verificarParto.
     */
    private Crias cria1;
    private Crias cria2;
    /**
     * True when the animal code has the digits-letters-digits shape that validarRazaIA checks;
     * such animals skip purchase handling.
     */
    private Boolean esCodigoIA = false; 
    /**
     * True when the ordering setting asks for names, in which case parents are shown by name
     * instead of code.
     */
    private Boolean porNombre = false;
    
    private Finca finca;
    /**
     * Animal type used to fill the number combo: 2 for natural service, 3 for insemination.
     */
    private Integer tipoAnimal;
    private Seleccion datoToro;
    
    // Manejo de listas y combobox de toro inseminador
    private List<Seleccion> listaInseminadores;
    private Seleccion seleccionarItemInseminador;
    private Seleccion seleccionarItemToro;
    private Seleccion seleccionarItemEmbrion;
        
    @Override
    public void initialize(URL url, ResourceBundle rb) {

        // Loads the current farm once; every later query also passes EntradaDatos.FINCA.
        finca = servicioFinca.obtener(EntradaDatos.FINCA);
        
        // Natural service is the default, so the type starts at 2 to match the selected radio.
        rbMontaNatural.setSelected(true);
        this.tipoAnimal = 2; 
        
        // Focus and text listeners are attached only once here, so they keep working across every
        // animal loaded later.
        eventoFocusTxtFechaNacimiento();         
        eventoFocusTxtRaza();
        eventoMaskTxtValorNacimiento();
        eventoFocusTxtIdUnica();                
        eventoFocusTxtRegistro();
        eventoFocusTxtFechaInscripcion();
        eventoFocusTxtFechaCompra();        
        eventoFocusTxtEncaste();
        eventoMaskTxtPrecioCompra();
        eventoMaskTxtPesoCompra();
     
        rbFinca.setToggleGroup(groupRadios);
        rbCompra.setToggleGroup(groupRadios);
        rbMontaNatural.setToggleGroup(grupoRadiosTipo);
        rbInseminacionArtificial.setToggleGroup(grupoRadiosTipo);
        
        // Decides whether the parent combos display codes or names when an animal is loaded.
        porNombre = "2".equals(EntradaDatos.LISTAS_ANIMALES_ORDENAMIENTO); 
        
        // Only fathers for this farm with the "1" argument are offered; the list is not reloaded
        // later.
        padres = servicioToro.consultarPadresPorFinca(EntradaDatos.FINCA, "1");     
        
        colores = servicioColor.listarSeleccion();         
        lotes = servicioGrupo.consultarPorFinca(EntradaDatos.FINCA);
        razas = servicioGrupoRacial.consultarPorFinca(EntradaDatos.FINCA);
        criadores = servicioFuncionario.consultarPorTipoFincaRaza("Criador", EntradaDatos.FINCA, null, null);
        propietarios = criadores;
        vendedores = servicioComercio.obtenerPorFinca(EntradaDatos.FINCA); 

        // The observable lists must be created here, before the converters below, because each
        // converter keeps the list reference it is given.
        cargarListaColorCombo();
        cargarListaRazaCombo();
        cargarListaLoteCombo(); 
        cargarListaCriadorCombo();
        cargarListaPropietarioCombo();
        cargarListaVendedoresCombo();
        
        // ComboBox de Número 
        listaNumeros = FXCollections.observableArrayList();
        cboNumero.setItems(listaNumeros);
        cboNumero.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
        cboNumero.setConverter(new ObservableListStringConverter<>(listaNumeros, Seleccion::getDescripcion));
        cargarListaNumerosCombo();  

        // ComboBox padre
        listaPadres = FXCollections.observableArrayList();
        cboPadre.setItems(listaPadres);
        cboPadre.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
        cboPadre.setConverter(new ObservableListStringConverter<>(listaPadres, Seleccion::getDescripcion));
        cargarListaPadreCombo();  
                
        // ComboBox de Madres 
        listaMadres = FXCollections.observableArrayList();
        cboMadre.setItems(listaMadres);
        cboMadre.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
        cboMadre.setConverter(new ObservableListStringConverter<>(listaMadres, Seleccion::getDescripcion));

     

        //ComboBox de colores
        cboColor.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
        cboColor.setConverter(new ObservableListStringConverter<>(listaColores, Seleccion::getDescripcion));
        
        //ComboBox de razas
        cboRazas.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
        cboRazas.setConverter(new ObservableListStringConverter<>(listaRazas, Seleccion::getDescripcion));    
        
        //ComboBox de lotes
        cboLote.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
        cboLote.setConverter(new ObservableListStringConverter<>(listaLotes, Seleccion::getDescripcion)); 
        
        //ComboBox de criadores
        cboCriador.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
        cboCriador.setConverter(new ObservableListStringConverter<>(listaCriadores, Seleccion::getDescripcion)); 
        
        //ComboBox de propietarios
        cboPropietario.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
        cboPropietario.setConverter(new ObservableListStringConverter<>(listaPropietarios, Seleccion::getDescripcion)); 
        
        //ComboBox de vendedores
        cboVendedor.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
        cboVendedor.setConverter(new ObservableListStringConverter<>(listaVendedores, Seleccion::getDescripcion)); 

        // Puts the cursor on the number combo so the user starts by choosing an animal.
        cboNumero.requestFocus(); 

    }

    @FXML
    private void seleccionarComboReusadoPor(ActionEvent event) {
        ComboBox<Seleccion> comboReusadoPor = (ComboBox) event.getSource();
        Seleccion valorSeleccionado = comboReusadoPor.getSelectionModel().getSelectedItem();
        if (valorSeleccionado != null) {
            animalSeleccionado = servicioAnimal.obtenerPorId((Integer)valorSeleccionado.getId());
            txtNombre.setText(animalSeleccionado.getNombre());
            limpiarElementos();
            cargarDatosAnimal(animalSeleccionado);
        }  
    }    
    
    /* Carga la informacion del toro en los diferentes elementos de la interfaz */
    private void cargarDatosAnimal(Animal animalSeleccionado) { 
        // Resets every field and per-animal state first, so values from the previously shown
        // animal cannot leak into this one.
        limpiarElementos();
        idAnimalSeleccionado = animalSeleccionado.getId();
        // The stored birth date must be non-null, because it is formatted immediately and later
        // drives the mother list.
        fechaNacimiento = animalSeleccionado.getNacimiento(); 
        txtFechaNacimiento.setText(dateFormat.format(fechaNacimiento));         
        fechaCompra = null;    
        madreSeleccionada =  null;
        padreSeleccionado =  null;
        loteSeleccionado = null; 
        animalPadre = null;   
        animalMadre = null; 
        partoMadre = null;
        fechaInscripcion = null; 
        vaca = null; 
        compra = null;
        registro = null; 
        
        

        // All edits go to this serialized copy; if Animal cannot be serialized deepCopy returns
        // null and the handlers that write to animal would fail.
        animal = (Animal)deepCopy(animalSeleccionado);
        
        // The mother list is filled for this birth date before a mother is preselected, so the
        // combo can offer the right candidates.
        actualizarMadres(fechaNacimiento);  
        
        // Resolves the father through the Padres record: either a real animal, shown by code or
        // name, or a code-only father shown with id "-2".
        if(animalSeleccionado.getIdPadre() != null) {
            
            padrePadres = servicioPadres.obtener(animalSeleccionado.getIdPadre());
            
            if(padrePadres != null) {
                
                if(padrePadres.getIdAnimal() != null) {
                    animalPadre = servicioAnimal.obtenerPorId(padrePadres.getIdAnimal());
                } else {
                    animalPadre = null;
                }
            

                if(animalPadre != null) {

                    if(porNombre == false){
                        padreSeleccionado =  new Seleccion(animalPadre.getId().toString(),animalPadre.getCodigo()); 
                        // The handler is removed while the value is set, because setting the value
                        // fires the combo action and would start father validation.
                        cboPadre.setOnAction(null);
                        cboPadre.setValue(padreSeleccionado);
                        cboPadre.setOnAction(actionEvent -> {seleccionarPadre(actionEvent);});
                    } else {
                        padreSeleccionado =  new Seleccion(animalPadre.getId().toString(),animalPadre.getNombre()); 
                        cboPadre.setOnAction(null);
                        cboPadre.setValue(padreSeleccionado);
                        cboPadre.setOnAction(actionEvent -> {seleccionarPadre(actionEvent);});
                    } 
                } else {
                    if(padrePadres.getCodigo() != null) {

                        padreSeleccionado = new Seleccion("-2", padrePadres.getCodigo());
                        cboPadre.setOnAction(null);
                        cboPadre.setValue(padreSeleccionado);
                        cboPadre.setOnAction(actionEvent -> {seleccionarPadre(actionEvent);});
                    }
                }
            }
        }
        
        // Resolves the mother the same way as the father, then looks up the birth record and the
        // service that produced this animal.
        if(animalSeleccionado.getIdMadre() != null) {
            
            madreMadres = servicioMadres.obtener(animalSeleccionado.getIdMadre());
            
            if(madreMadres != null) {
                
                if(madreMadres.getIdAnimal() != null) {
                    animalMadre = servicioAnimal.obtenerPorId(madreMadres.getIdAnimal());
                } else {
                    animalMadre = null;
                }
            

                if(animalMadre != null) {

                    if(porNombre == false){
                        madreSeleccionada =  new Seleccion(animalMadre.getId(),animalMadre.getCodigo()); 
                        cboMadre.setOnAction(null);
                        cboMadre.setValue(madreSeleccionada);
                        cboMadre.setOnAction(actionEvent -> {seleccionarMadre(actionEvent);});
                    } else {
                        madreSeleccionada =  new Seleccion(animalMadre.getId(),animalMadre.getNombre()); 
                        cboMadre.setOnAction(null);
                        cboMadre.setValue(madreSeleccionada);
                        cboMadre.setOnAction(actionEvent -> {seleccionarMadre(actionEvent);});
                    }

                    // The mother's birth on exactly this animal's birth date; it is kept so that
                    // later father changes and date changes can be guarded.
                    partoMadre = servicioParto.obtenerPartoPorFechaPartoIdVaca(animalSeleccionado.getNacimiento(), animalMadre.getId());

                    // The mother's latest service before the birth tells whether the animal came
                    // from an embryo implant.
                    Servicio vacaServicio = servicioServicio.obtenerAnterioresVaca(animalMadre.getId(), fechaNacimiento);

                    if(vacaServicio != null) {
                        origenEmbrion = vacaServicio.getIdEmbrion() != null;
                    }

                } else {
                    if(madreMadres.getCodigo() != null) {

                        madreSeleccionada = new Seleccion("-2", madreMadres.getCodigo());
                        cboMadre.setOnAction(null);
                        cboMadre.setValue(madreSeleccionada);
                        cboMadre.setOnAction(actionEvent -> {seleccionarMadre(actionEvent);});
                    }
                }
            }
        }
        
        txtRaza.setText(animalSeleccionado.getRaza());
        txtTatuaje.setText(animalSeleccionado.getTatuaje()); 
        
        if(animalSeleccionado.getValorNacimiento() != null){
            txtValorNacimiento.setText(animalSeleccionado.getValorNacimiento().toString());
        }

        // Color de toro
        if(animalSeleccionado.getPatronColor() != null) {
            colores.forEach((c)-> {
                if(c.getId().equals(animalSeleccionado.getPatronColor())) {
                    cboColor.setValue(c);
                }
            });
        }

        // id unica (cédula o eic)
        if(animalSeleccionado.getEic() != null){
            Integer largoId = animalSeleccionado.getEic().length();
            String idUnica = animalSeleccionado.getEic().substring(largoId - 12, largoId);
            txtIdUnica.setText(idUnica);
        } else {            
        	txtIdUnica.setText(animalSeleccionado.getCedula());
        }

        // Grupo actual (lote)

        if(animalSeleccionado.getLote() != null){

            List<Grupo> grupos = servicioGrupo.consultarPorNumero(EntradaDatos.FINCA, animalSeleccionado.getLote());
            if(!grupos.isEmpty()) {
                Seleccion grupo = new Seleccion(grupos.get(0).getId().toString(), grupos.get(0).getNombre());
                cboLote.setValue(grupo);
            }
        }

        // Compra
        if(animalSeleccionado.getIdCompra() != null) {
            activarGrupoCompra(true);
            rbCompra.setSelected(true);
            compra = servicioCompra.obtenerPorId(animalSeleccionado.getIdCompra());
            txtFechaCompra.setText(dateFormat.format(compra.getFecha()));
            fechaCompra = compra.getFecha();
            if(compra.getPrecio() != null) {
                txtPrecioCompra.setText(compra.getPrecio().toString());
            }
            if(compra.getPeso() != null) {
                txtPesoCompra.setText(compra.getPeso().toString());
            }

            if(compra.getIdComercio() != null) {
                Comercio comercio = servicioComercio.obtenerPorId(compra.getIdComercio());
                vendedorSeleccionado = new Seleccion( comercio.getId(),comercio.getNombre());
                cboVendedor.setValue(vendedorSeleccionado);
            }
            txtComentarioCompra.setText(compra.getComentario());

        } else {
            activarGrupoCompra(false);
        }
        
        // find() matches anywhere in the code, so for example "7HO123" counts as an insemination
        // code while "123" does not.
        Pattern p = Pattern.compile("[0-9]{1,}[A-Z]{1,}[0-9]{1,}");
        Matcher m = p.matcher(animalSeleccionado.getCodigo());
        esCodigoIA = m.find();
        
        // For an insemination code in insemination mode, the origin is forced to Compra but the
        // purchase pane is disabled and the farm option is locked.
        if(rbInseminacionArtificial.isSelected() && esCodigoIA) {
            rbCompra.setSelected(true);
            activarGrupoCompra(false);
            rbFinca.setDisable(true);
        } else {
            rbFinca.setDisable(false);
        }
        
        // Registro
        if(animalSeleccionado.getIdRegistro() != null) {
            registro = servicioRegistro.obtenerPorId(animalSeleccionado.getIdRegistro());
            txtRegistro.setText(registro.getNumero());
            txtNombreRegistro.setText(registro.getNombre());
            txtEncaste.setText(registro.getEncaste());
            if(registro.getInscripcion() != null) {
                txtFechaInscripcion.setText(new SimpleDateFormat("dd/MM/yyyy").format(registro.getInscripcion()));
            }

            // These locals shadow the fields of the same name; they only set the combo values.
            if(registro.getIdCriador() != null) {
                Funcionario criador = servicioFuncionario.obtenerPorId(registro.getIdCriador());
                Seleccion criadorSeleccionado = new Seleccion(criador.getId().toString(), criador.getNombre());
                cboCriador.setValue(criadorSeleccionado);
            }

            if(registro.getIdPropietario() != null) {
                Funcionario propietario = servicioFuncionario.obtenerPorId(registro.getIdPropietario());
                Seleccion propietarioSeleccionado = new Seleccion(propietario.getId().toString(), propietario.getNombre());
                cboPropietario.setValue(propietarioSeleccionado);
            }
        }
            
        //Salida (descarte)
        if(animalSeleccionado.getIdSalida() != null) {
            Salida salida = servicioSalida.obtenerPorId(animalSeleccionado.getIdSalida());
            txtFechaSalida.setText(new SimpleDateFormat("dd/MM/yyyy").format(salida.getFecha()));
        }

        // Cleared after loading, so a non-null pending parent record in aceptar always means the
        // user picked or confirmed a parent.
        madreMadres = null;
        padrePadres = null;
    
    }

    
    @FXML
    private void seleccionarbFinca(ActionEvent event) {
        activarGrupoCompra(false);
    }
    
    @FXML 
    private void seleccionarbCompra(ActionEvent event) {
        activarGrupoCompra(true);
    }
    
    /**
     * Expanding and enabling always go together; closing the pane also clears the purchase fields
     * and the chosen vendor.
     */
    private void activarGrupoCompra(Boolean activar) { 
        grupoCompra.setExpanded(activar);
        if(!activar) {
            txtFechaCompra.setText(null);
            txtPrecioCompra.setText(null);
            txtPesoCompra.setText(null);
            txtComentarioCompra.setText(null);
            cboVendedor.setValue(null);
        }
        grupoCompra.setDisable(!activar);
    }
    
    //Accion al presionar el boton cancelar
    @FXML
    private void cancelar(ActionEvent event) {
        // Closes the window that owns the pressed button.
        Stage actualStage = (Stage) ((Node) (event.getSource())).getScene().getWindow();
        event.consume();
        actualStage.close();
    }

    //Accion al presionar el boton aceptar
    @FXML
    public void aceptar(ActionEvent event) {

        // Nothing to save until an animal has been loaded.
        if(animalSeleccionado == null) {
            return;
        }

        try {
            // Required fields are checked in order, name, then birth date, then race, and only the
            // first missing one is reported.
            if (txtNombre.getText().isEmpty()) {
                modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar el animal no están completos. "
                        + "Por favor complete la información de: [nombre del animal].");

            } else if (fechaNacimiento == null) {
                modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar el animal no están completos. "
                        + "Por favor complete la información de: [fecha de nacimiento].");

            } else if (txtRaza.getText().isEmpty()) {
                modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar el animal no están completos. "
                        + "Por favor complete la información de: [raza].");

            /*Validación de raza*/
            } else if (!validarRaza()) {

            } else {

                if(rbCompra.isSelected() && !esCodigoIA && fechaCompra == null)
                    modalUtil.mensajeError("Para 'Origen' = Compra, la fecha de compra es obligatoria.");

                // An inscription date without a registry number blocks the save; a number without
                // a date is allowed.
                if ((txtFechaInscripcion.getText() != null && !txtFechaInscripcion.getText().isEmpty())
                        && (txtRegistro.getText() == null || txtRegistro.getText().isEmpty())) {
                    modalUtil.mensajeAdvertencia("Si se registra la fecha de inscripción debe digitar el número de registro.");

                } else {
                    NumberFormat nf = NumberFormat.getInstance();
                    nf.setMaximumFractionDigits(0); //sin decimales
                    nf.setGroupingUsed(false);
                    if (!txtValorNacimiento.getText().isEmpty()) {
                        Double valNacimiento = Double.parseDouble(txtValorNacimiento.getText());
                        String monto;
                        if (valNacimiento % 1 != 0) {
                            //No es un valor entero
                            monto = nf.format(valNacimiento);
                        } else {
                            monto = String.valueOf(valNacimiento.toString()).split("\\.")[0];
                        }

                        this.animal.setValorNacimiento(Integer.parseInt(monto));
                    }

                    this.animal.setValorNacimiento(null);
                    if (txtValorNacimiento.getText() != null && !txtValorNacimiento.getText().isEmpty()) {
                        this.animal.setValorNacimiento(Util.convertirAInteger(txtValorNacimiento.getText()));
                    }

                    // The race-size and PDC flags are derived again from the final race text, so
                    // they always match it.
                    this.animal.setNombre(txtNombre.getText());
                    this.animal.setRaza(txtRaza.getText());
                    this.animal.setRazaGrande(vacaUtil.esRazaGrande(animal.getRaza()) );
                    this.animal.setRazaPDC(vacaUtil.obtenerRazaPDC(animal.getRaza()));

                    // Parent ids as they were in the database, used to detect a parent change
                    // after the copy has been modified.
                    Integer idMadreAnterior = animalSeleccionado.getIdMadre();
                    Integer idPadreAnterior = animalSeleccionado.getIdPadre();


                    // When the copy has no mother link yet, a pending mother record is saved if it
                    // identifies an animal, an embryo or a code, and its id becomes the link.
                    if(this.animal.getIdMadre() == null) {
                        if(madreMadres != null) {
                            if(madreMadres.getIdAnimal() != null || madreMadres.getIdEmbrion() != null || madreMadres.getCodigo() != null) {
                                madreMadres.setIdFinca(EntradaDatos.FINCA);
                                servicioMadres.guardar(madreMadres);
                                this.animal.setIdMadre(madreMadres.getId());
                            }
                        }
                    }

                    if(this.animal.getIdPadre() == null) {
                        if(padrePadres != null) {
                            if(padrePadres.getIdAnimal() != null || padrePadres.getIdEmbrion() != null || padrePadres.getCodigo() != null) {
                                padrePadres.setIdFinca(EntradaDatos.FINCA);
                                servicioPadres.guardar(padrePadres);
                                this.animal.setIdPadre(padrePadres.getId());
                            }
                        }
                    }


                    // When the mother changed from the stored one, a new pending record is saved
                    // only if it has no id yet, and the animal is relinked to it.
                    if(idMadreAnterior != null) {
                        if(madreMadres != null) {
                            if(!idMadreAnterior.equals(madreMadres.getId())) {

                                madreMadres.setIdFinca(EntradaDatos.FINCA);
                                if(madreMadres.getId() == null) {
                                    servicioMadres.guardar(madreMadres);
                                }
                                this.animal.setIdMadre(madreMadres.getId());

                            }
                        }
                    }

                    if(idPadreAnterior != null) {
                        if(padrePadres != null) {
                            if(!idPadreAnterior.equals(padrePadres.getId())) {

                                padrePadres.setIdFinca(EntradaDatos.FINCA);
                                if(padrePadres.getId() == null) {
                                    servicioPadres.guardar(padrePadres);
                                }
                                this.animal.setIdPadre(padrePadres.getId());

                            }
                        }
                    }

                    /*Si se selecciona la opción de compra en origen, se guardan los datos de la compra*/
                    if (rbCompra.isSelected() && !esCodigoIA) {
                        if(this.compra == null) {
                            this.compra = new Compra();
                        }
                        this.compra.setFecha(fechaCompra);
                        this.compra.setComentario(txtComentarioCompra.getText());

                        if (txtPrecioCompra.getText() != null && !txtPrecioCompra.getText().isEmpty()) {
                            this.compra.setPrecio(Util.convertirADouble(txtPrecioCompra.getText()));
                        }

                        // The purchase weight is mirrored into a weight record dated on the
                        // purchase day; for example, a typed 450 updates an existing record only
                        // if its kilos differ from 450.0.
                        if (txtPesoCompra.getText() != null && !txtPesoCompra.getText().isEmpty()) {
                            this.compra.setPeso(Util.convertirAInteger(txtPesoCompra.getText()));
                            Pesos peso = servicioPesos.obtenerPorIdAnimalFecha(this.animal.getId(), fechaCompra);
                            if (peso != null) {
                                if (!peso.getKilos().equals(Util.convertirADouble(this.compra.getPeso()))) {
                                    peso.setKilos(Util.convertirADouble(this.compra.getPeso()));
                                    servicioPesos.actualizar(peso);
                                }
                            } else {
                                peso = new Pesos();
                                peso.setKilos(Util.convertirADouble(this.compra.getPeso()));
                                peso.setIdAnimal(idAnimalSeleccionado);
                                peso.setFecha(fechaCompra);
                                servicioPesos.guardar(peso);
                            }
                        }

                        if (vendedorSeleccionado != null) {
                            this.compra.setIdComercio(Util.convertirAInteger(vendedorSeleccionado.getId()));
                        } else {
                            this.compra.setIdComercio(null);
                        }

                        // Whether to update or insert depends on the stored animal having had a
                        // purchase id.
                        if (animalSeleccionado.getIdCompra() != null) {
                            servicioCompra.actualizar(this.compra);
                        } else {
                            Compra compraGuardada = servicioCompra.guardar(this.compra);
                            if (compraGuardada != null) {
                                this.animal.setIdCompra(compraGuardada.getId());
                            }
                        }
                    } else if (this.compra != null) {
                        servicioCompra.eliminar(this.compra.getId());
                        this.animal.setIdCompra(null);
                    }

                    //Guarda los datos de registro
                    if (txtRegistro.getText() != null && !txtRegistro.getText().isEmpty()) {
                        
                        if(this.registro == null) {
                            this.registro = new Registro();
                        }
                        
                        this.registro.setNumero(txtRegistro.getText());
                        this.registro.setNombre(txtNombreRegistro.getText());
                        this.registro.setEncaste(txtEncaste.getText());
                        // The tattoo is copied only inside this branch, so it is saved only when a
                        // registry number is present.
                        this.animal.setTatuaje(txtTatuaje.getText());
                        this.registro.setInscripcion(fechaInscripcion);

                        if (criadorSeleccionado != null) {
                            this.registro.setIdCriador(Util.convertirAInteger(criadorSeleccionado.getId()));
                        }

                        if (propietarioSeleccionado != null) {
                            this.registro.setIdPropietario(Util.convertirAInteger(propietarioSeleccionado.getId()));
                        }

                        if(this.animal.getIdRegistro() != null) {
                            servicioRegistro.actualizar(this.registro);
                        } else {
                            Registro registroGuardado = servicioRegistro.guardar(this.registro);
                            this.animal.setIdRegistro(registroGuardado.getId());
                        }
                    } else {
                        if (this.registro != null) {
                            servicioRegistro.eliminar(this.registro.getId());
                            this.animal.setIdRegistro(null); 
                        }
                    }
                    
                    // Each lot change adds a new Lotes row; the first assignment is dated now,
                    // while a later change is dated EntradaDatos.VALOR_FECHA.
                    if (loteSeleccionado != null) {
                        if(this.animal.getLote() == null) {
                            Lotes lote = new Lotes();
                            lote.setIdAnimal(this.animal.getId());
                            lote.setFecha(new Date());
                            lote.setLote(Util.convertirAInteger(loteSeleccionado.getId()));
                            servicioLotes.guardar(lote);
                            this.animal.setLote(lote.getLote()); 
                        } else {
                            if (!loteSeleccionado.getId().equals(this.animal.getLote())) {
                                Lotes lote = new Lotes();
                                lote.setIdAnimal(this.animal.getId());
                                lote.setFecha(EntradaDatos.VALOR_FECHA);
                                lote.setLote(Util.convertirAInteger(loteSeleccionado.getId()));

                                // A lot row already on that same date is removed first, so the
                                // animal keeps at most one lot row for it.
                                Lotes loteActual = servicioLotes.obtenerLoteAnimal(EntradaDatos.VALOR_FECHA, this.animal.getId());
                                
                                if(loteActual != null) {
                                    if (loteActual.getFecha().equals(lote.getFecha())) {
                                        servicioLotes.eliminar(loteActual);
                                    }
                                }
                                servicioLotes.guardar(lote);
                                this.animal.setLote(lote.getLote());
                            }                            
                        }
                    }

                    // The animal is saved after the purchase, registry and lot ids have been set
                    // on it.
                    servicioAnimal.actualizar(this.animal);

                    // On a mother change, the first live female calf of the old birth that points
                    // at this animal is unlinked from it.
                    if(idMadreAnterior != null) {

                        if(!this.animal.getIdMadre().equals(idMadreAnterior)) {

                            Crias cria = null;
                            if(partoMadre != null) {
                                List<Crias> listaCrias = servicioCrias.obtenerPorIdParto(partoMadre.getId());
                                listaCrias = listaCrias.stream().filter(c->c.getIdAnimal() != null && c.getSexo().equals("H") && (c.getMuerta() == null || !c.getMuerta())).collect(Collectors.toList());

                                // Solo se revisa la primera cría hembra identificada
                                if(!listaCrias.isEmpty()){      
                                    cria = listaCrias.get(0);

                                   if(cria.getIdAnimal().equals(idAnimalSeleccionado)) {
                                       cria.setIdAnimal(null);
                                        servicioCrias.actualizar(cria);
                                    }
                                }                            
                            }
                        }
                    }

                    // With a mother that is a farm animal, the first live female calf of her birth
                    // on this date that has no animal yet is linked to this animal.
                    if(madreMadres != null) {
                        if(madreMadres.getIdAnimal() != null) {

                            Crias cria = null;
                            Parto partoMadreNueva = servicioParto.obtenerPartoPorFechaPartoIdVaca(fechaNacimiento, madreMadres.getIdAnimal());
                            if(partoMadreNueva != null) {
                                List<Crias> listaCrias = servicioCrias.obtenerPorIdParto(partoMadreNueva.getId());
                                listaCrias = listaCrias.stream().filter(c->c.getIdAnimal() == null && c.getSexo().equals("H") && (c.getMuerta() == null || !c.getMuerta())).collect(Collectors.toList());

                                for(int i = 0; i < listaCrias.size(); i++){      
                                    cria = listaCrias.get(i);

                                    if(cria.getIdAnimal() == null) {
                                        cria.setIdAnimal(idAnimalSeleccionado);
                                        servicioCrias.actualizar(cria);
                                        break;
                                    }

                                }
                            }
                        }
                    }
                    
                    // Shows the saved code as the last animal handled, then resets the form for
                    // the next selection.
                    txtUltimoAnimal.setText(this.animal.getCodigo());
                    
                    limpiarElementos();
                    cboNumero.setValue(null);
                    txtNombre.setText(null);
                    
                    modalUtil.mensajeAdvertencia("Se actualizó el registro correctamente");
                }

            }
           
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            modalUtil.mensajeError("Ocurrió un error al guardar");
            util.guardarError(ex);
        }
    }


    
    /**
     * Accepts only 0.5, 1, 2 or 3; for example, 1.5 returns false, and a null argument would throw
     * on equals.
     */
    public boolean validarPajillas(Double cantidadPajillas) {
        boolean esValido = false;
        if (cantidadPajillas.equals(0.5) || cantidadPajillas.equals(1.) || cantidadPajillas.equals(2.) || cantidadPajillas.equals(3.)) {
            esValido = true;
        }
        return esValido;
    }
    
    
    /**
     * Reconciles embryos for the selected service: a service that became a heat or plain service
     * releases its embryo, and otherwise the implant data moves from the old embryo to elEmbrion.
     */
    public void guardarEvento() { 
                        
        if(vacaServicioSeleccionado.getIdEmbrion() != null && (esCelo || esServicio)) {
            
            Embrion embrionEventoModificar = servicioEmbrion.obtenerPorId(vacaServicioSeleccionado.getIdEmbrion());
            
            if(embrionEventoModificar != null) {
                if(elEmbrion != null) {
                    embrionEventoModificar.setImplante(null);
                    embrionEventoModificar.setIdAnimal(null);
                    embrionEventoModificar.setPartoReceptora(null);
                    servicioEmbrion.actualizar(embrionEventoModificar);
                }
            }
            
        } else if(vacaServicioSeleccionado.getIdEmbrion() != null) {
            
            Embrion embrionEventoModificar = servicioEmbrion.obtenerPorId(vacaServicioSeleccionado.getIdEmbrion());
            
            if(embrionEventoModificar != null) {
                if(elEmbrion != null) {
                    elEmbrion.setImplante(embrionEventoModificar.getImplante());
                    elEmbrion.setIdAnimal(embrionEventoModificar.getIdAnimal());
                    elEmbrion.setPartoReceptora(embrionEventoModificar.getPartoReceptora());
                    servicioEmbrion.actualizar(elEmbrion);
                    embrionEventoModificar.setImplante(null);
                    embrionEventoModificar.setIdAnimal(null);
                    embrionEventoModificar.setPartoReceptora(null);
                    servicioEmbrion.actualizar(embrionEventoModificar);
                } 
            }
        }        
        
        if(vacaServicioSeleccionado != null) {
            // A heat clears the exam result, exam date and staff member from the service.
            if (esCelo) {
                vacaServicioSeleccionado.setResultado(null);
                vacaServicioSeleccionado.setFechaExamen(null);
                vacaServicioSeleccionado.setIdFuncionario(null);
            }
            
        } 
        vacaServicioSeleccionado.setComentario(txtComentarioCompra.getText());
        modalUtil.mensajeInformacion("Evento actualizado correctamente!"); 
        // Reloads the animal from the database so the form shows the stored state.
        animalSeleccionado = servicioAnimal.obtenerPorId(idAnimalSeleccionado);      
        cargarDatosAnimal(animalSeleccionado); 
    }
    
    
    /**
     * Finds the birth that matches the selected service, collects the identified calves, and
     * resets their father and race from the new embryo or the new bull.
     */
    public void actualizarRazasCrias() {    
        
        List<Animal> crias = new ArrayList<>();
        List<Animal> criasMacho = null;

      Parto partoServicioSeleccionado = servicioParto.obtenerPorIdVacaFecha(idAnimalSeleccionado, vacaServicioSeleccionado.getFecha(), vacaServicioSeleccionado.getLactancia());
        
        if (partoServicioSeleccionado != null) {
            Animal madreCria = servicioAnimal.obtenerPorId(vacaServicioSeleccionado.getIdAnimal());
            
            List<Crias> listaCrias = servicioCrias.obtenerPorIdParto(partoServicioSeleccionado.getId());
            for (int nCria = 0; nCria < listaCrias.size(); nCria++) {
                if (listaCrias.get(nCria).getIdAnimal() != null) {
                    crias.add(servicioAnimal.obtenerPorId(listaCrias.get(nCria).getIdAnimal()));
                }
            }
            
            // With an embryo chosen, each calf gets the embryo's race and the Padres record linked
            // to that embryo.
            if (elEmbrion != null) { 
                if (vacaServicioSeleccionado.getIdEmbrion() != null && (vacaServicioSeleccionado.getIdEmbrion() != null || vacaServicioSeleccionado.getIdEmbrion() != elEmbrion.getId())) {
                    
                    if (crias != null && crias.size() > 0) {
                        for (Animal cria : crias) {
                            Padres padre = servicioPadres.obtenerPorIdEmbrion(elEmbrion.getId());

                            if(padre != null){
                                cria.setIdPadre(padre.getId());
                            }
                            cria.setRaza(elEmbrion.getRaza());
                            servicioAnimal.actualizar(cria);
                        }
                    }

                    vacaServicioSeleccionado.setIdEmbrion(elEmbrion.getId());
                }
            } else {
                // With a bull chosen, the calves' race is recalculated from the cow's race and the
                // bull's race, and both parent links are reset.
                if (elToro != null && vacaServicioSeleccionado.getIdToro() != null && vacaServicioSeleccionado.getIdToro() != null) {
                    RespuestaRaza nuevaRaza = vacaUtil.calcularRaza(madreCria.getRaza(), elToro.getRaza(), "");
                    
                    if (crias != null && crias.size() > 0) {
                        for (Animal cria : crias) {
                            Padres padre = servicioPadres.obtenerPorIdAnimal(elToro.getId());

                            if(padre != null){
                                cria.setIdPadre(padre.getId());
                            }

                            Madres madre = servicioMadres.obtenerPorIdAnimal(madreCria.getId());
                            if(madre != null){
                                cria.setIdMadre(madre.getId());
                            }
                            cria.setRaza(nuevaRaza.raza);
                            servicioAnimal.actualizar(cria);
                        }
                    }
                    vacaServicioSeleccionado.setIdToro(elToro.getId());
                }
            }
        }

    }
    
    
    /**
     * Assigns the chosen inseminator to the service unless the event is a heat.
     */
    public void actualizarInseminadorServicio(){      
        if(elInseminador != null){
            if(elInseminador.getId() != vacaServicioSeleccionado.getIdFuncionario() && esCelo != true  ){
                vacaServicioSeleccionado.setIdFuncionario(elInseminador.getId());
            }
        } 
    }
    
    /* Validar Eventos reproductivos
    *  valida si existen eventos reproductivos de la vaca
     */
    public boolean validarEventosReproductivos(Animal criaVaca){
        // Returns true only when the animal has no services, no reproductive records and no
        // births; otherwise it shows an error and returns false.
        boolean continuarProceso = false;
        List<Servicio> listaServicios = servicioServicio.consultarPorVaca(criaVaca.getId(), "DESC") ;
        List<Reproductivo> listaReproductivos = servicioVacaReproductivos.obtenerPorIdAnimal(criaVaca.getId());
        List<Parto> listaVacaPartos = servicioParto.consultarPartosPorIdVaca(criaVaca.getId());
                  
        if((listaServicios != null && !listaServicios.isEmpty()) || 
           ( listaReproductivos != null && !listaReproductivos.isEmpty() ) ||
           ( listaVacaPartos != null && !listaVacaPartos.isEmpty()) 
        ){     
            modalUtil.mensajeError("No se permite modificar este evento debido a que la cría (producto de este evento) ya tiene datos reproductivos registrados");
            continuarProceso = false;
        }else{            
            continuarProceso = true;
        }
        
        return continuarProceso;
    }
    
    
    /**
     * Loads the animals of the current type sorted by code; a null result keeps the previous list,
     * and any selection is cleared.
     */
    public void cargarListaNumerosCombo(){
        numeros = servicioAnimal.consultarEventosAnimal(tipoAnimal, "codigo");
        if (numeros != null) {
            listaNumeros.setAll(numeros);
            cboNumero.getSelectionModel().clearSelection();
        }
    }
    
    //Accion al presionar el boton ayuda a pantalla de modificacion de celos y servicios
    //lanza una nueva ventana de tipo stage con la ayuda de como diligenciar los datos en la pantalla actual
    @FXML
    public void mostrarModificacionPantallaCelosYserviciosAyuda(ActionEvent event) {
        // The help window is loaded from the system class path and shown as an application-modal
        // utility window; show() returns at once, and the stream is closed once loading ends.
        try (InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/ModificacionCelosYServiciosAyudaControlador.fxml")) {
            Parent nuevaVentana = loader.get().load(is);
            Stage stage = new Stage();
            stage.setScene(new Scene(nuevaVentana));
            stage.setTitle("Modificación de datos celos y servicios"); 
            stage.setResizable(false);
            stage.initStyle(StageStyle.UTILITY);
            stage.initModality(Modality.APPLICATION_MODAL);
            stage.show();
        } catch (IOException ex) {
            ex.printStackTrace();
            util.guardarError(ex);
        }
    }

   
    /**
     * On focus loss, util.validarFecha parses the text; key 1 holds a valid date, and otherwise
     * the field is cleared and refocused.
     */
    public void eventoFocusTxtFechaNacimiento() {
       txtFechaNacimiento.focusedProperty().addListener(new ChangeListener<Boolean>()
        {
            @Override
            public void changed(ObservableValue<? extends Boolean> arg0,
                                Boolean oldPropertyValue, Boolean focusValor){
                // FocusLost event
                if(!focusValor){
                    Date fechaActual = EntradaDatos.VALOR_FECHA;
                    if(!txtFechaNacimiento.getText().isEmpty()) {
                        Map<Integer, Date> mapFecha = util.validarFecha(txtFechaNacimiento.getText());
                        if(mapFecha.containsKey(1)) {
                           // An accepted date refreshes the mother list for that date and clears
                           // the mother choice; a rejected one restores the stored birth date.
                           if(validarFecha((Date)mapFecha.get(1))){
                               actualizarMadres(mapFecha.get(1));
                               cboMadre.valueProperty().set(null);
                               cargarListaMadreCombo();
                               txtFechaNacimiento.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
                               fechaNacimiento = mapFecha.get(1);                               
                               animal.setNacimiento(fechaNacimiento);  
                           } else {
                               fechaNacimiento = animalSeleccionado.getNacimiento();
                               animal.setNacimiento(fechaNacimiento);
                               txtFechaNacimiento.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaNacimiento));
                               txtFechaNacimiento.requestFocus();
                           }
                        } else {
                            fechaNacimiento = mapFecha.get(0);
                            txtFechaNacimiento.clear();
                            txtFechaNacimiento.requestFocus();
                        }
                    }
                }
            }
        });
    }
    
    //Este metodo cambia de formato la fecha, de dd/mm/yyyy a yyyy-mm-dd

    private Date darFormatoAFecha(String fechaSinFormato) {
        // Rearranges dd/MM/yyyy into yyyy-MM-dd before parsing, so "05/03/2020" parses as
        // 2020-03-05; a parse error logs and returns null.
        Date fecha = null;
        try {
            String[] partesFecha = fechaSinFormato.split("/");
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            fecha = format.parse(partesFecha[2] + "-" + partesFecha[1] + "-" + partesFecha[0]);
        } catch (ParseException ex) {
            ex.printStackTrace();
            util.guardarError(ex);
        }

        return fecha;
    }

    //Metodo para limpiar todos los campos del formulario
    public void limpiarElementos() {
        // Does not clear the name or the number combo, so callers reset those themselves.
        txtFechaNacimiento.clear();
        txtPartos.clear();
        txtRaza.clear();
        txtValorNacimiento.clear();
        txtIdUnica.clear();
        txtRegistro.clear();
        txtNombreRegistro.clear();
        txtTatuaje.clear();
        txtFechaInscripcion.clear();
        txtEncaste.clear();
        txtFechaCompra.clear();
        txtPrecioCompra.clear();
        txtPesoCompra.clear();
        txtComentarioCompra.setText(null);

        cboColor.setValue(null);
        // The father combo is enabled again because validarMadre may have locked it.
        cboPadre.setDisable(false);
        // Handlers are detached while the parent combos are emptied so clearing does not start
        // parent validation, and reattached afterwards.
        cboPadre.setOnAction(null);
        cboMadre.setOnAction(null);
        cboPadre.setValue(null);
        cboMadre.setValue(null);
        cboPadre.setOnAction(actionEvent -> {seleccionarPadre(actionEvent);});
        cboMadre.setOnAction(actionEvent -> {seleccionarMadre(actionEvent);});
        cboLote.setValue(null);
        cboCriador.setValue(null);
        cboPropietario.setValue(null);
        cboVendedor.setValue(null);
        // Clearing the derived race lets the next animal or parent choice set it again.
        razaAutogenerada = null;
    }

    //Metodo para validar la raza
    @FXML
    private boolean validarRaza() {
        
        // Validates the race text in four stages: letters known on the farm, fixed race for
        // insemination codes, match with the race derived from both parents, and the race
        // service's verdict.
        String razaPadre = null, razaMadre = null;
        
        List<String> razasErroneas = vacaUtil.dividirRazasLetras(razas, txtRaza.getText().trim().toUpperCase());
        
        if (!razasErroneas.isEmpty()) {
            // A blank first entry gets the generic invalid-race message; otherwise the unknown
            // race is named. In both cases the field is cleared.
            if(razasErroneas.get(0).trim().isEmpty()){
                modalUtil.mensajeError(CodigosRespuestaRaza.MENSAJE_ERROR_RAZA.getCodigoDescripcion());
            } else {
                modalUtil.mensajeError("La raza " + razasErroneas.get(0) + " no existe en su finca.");
            } 
            txtRaza.clear();
            return false;
        }

        if(esCodigoIA) {
            if(!validarRazaIA()){
                return false;
            }
        }
        
        if (animalPadre != null) {
            razaPadre = animalPadre.getRaza();
        }
        
        if (animalMadre != null) {
            razaMadre = animalMadre.getRaza();
        }
        
        // The derived race is recalculated only when both parents are known animals; otherwise the
        // earlier value of razaAutogenerada stays in use.
        if(animalPadre != null && animalMadre != null) {
            razaRespuesta = vacaUtil.calcularRaza(razaMadre, razaPadre, null);
            razaAutogenerada = razaRespuesta.raza; 
            
        }
        
        // With a derived race, any different non-empty text is replaced by it and rejected.
        if(razaAutogenerada != null && !razaAutogenerada.isEmpty()) {
            if(!txtRaza.getText().trim().equals(razaAutogenerada)) {
                if(!txtRaza.getText().isEmpty()){
                    txtRaza.setText(razaAutogenerada);
                    modalUtil.mensajeError("No se permite cambiar la raza cuando la madre y el padre son conocidos. Para modificar la raza debe cambiar los padres.");
                    return false;
                }
            }
        }  
        
        /*Implementación de mensaje de respuesta de raza*/
        razaRespuesta = vacaUtil.calcularRaza(razaMadre, razaPadre, txtRaza.getText().toUpperCase());

        // Only the RAZA_CORRECTA and PORC_PADREMADRE_CORRECTO codes pass; any other code clears
        // the field, and a null answer also fails.
        if (razaRespuesta.respuesta != null){
            if (!razaRespuesta.respuesta.getCodigo().equals(CodigosRespuestaRaza.RAZA_CORRECTA.getCodigo()) && 
                !razaRespuesta.respuesta.getCodigo().equals(CodigosRespuestaRaza.PORC_PADREMADRE_CORRECTO.getCodigo()) ) {
                modalUtil.mensajeError(razaRespuesta.respuesta.getCodigoDescripcion() + ". La raza debe concondar con la combinación de razas de padre y madre. "
                        + "Si solo un pariente es conocido la raza debe contener al menos el 50% del pariente conocido.");
                txtRaza.setText("");
                return false;
            }
            return true;
        }        
        return false;
    }
    
    public Boolean validarRazaIA() {
        // Checks run in this order and the first substring found in the code decides; for example,
        // a code containing "HO" must have race H8 and the later checks are not reached.
        String raza = txtRaza.getText().trim().toUpperCase();
        if(animal.getCodigo().contains("HO") && !raza.equals("H8")) { 
            modalUtil.mensajeAdvertencia("Un toro con ese código siempre es de raza H8");
            return false;
        }
        if(animal.getCodigo().contains("JE") && !raza.equals("J8")) {
            modalUtil.mensajeAdvertencia("Un toro con ese código siempre es de raza J8");
            return false;
        }
        if(animal.getCodigo().contains("BR") && !raza.equals("BR8")) {
            modalUtil.mensajeAdvertencia("Un toro con ese código siempre es de raza BR8");
            return false;
        }
        if(animal.getCodigo().contains("BS") && !raza.equals("PS8")) {
            modalUtil.mensajeAdvertencia("Un toro con ese código siempre es de raza PS8");
            return false;
        }
        if(animal.getCodigo().contains("GU") && !raza.equals("G8")) {
            modalUtil.mensajeAdvertencia("Un toro con ese código siempre es de raza G8");
            return false;
        }
        if(animal.getCodigo().contains("AY") && !raza.equals("AS8")) {
            modalUtil.mensajeAdvertencia("Un toro con ese código siempre es de raza AS8");
            return false;
        }
        if(animal.getCodigo().contains("SM") && !raza.equals("SM8")) {
            modalUtil.mensajeAdvertencia("Un toro con ese código siempre es de raza SM8");
            return false;
        }
        if(animal.getCodigo().contains("MS") && !raza.equals("MS8")) {
            modalUtil.mensajeAdvertencia("Un toro con ese código siempre es de raza MS8");
            return false;
        }
        if(animal.getCodigo().contains("NE") && !raza.equals("NE8")) {
            modalUtil.mensajeAdvertencia("Un toro con ese código siempre es de raza NE8");
            return false;
        }
        if(animal.getCodigo().contains("GO") && !raza.equals("GH8")) {
            modalUtil.mensajeAdvertencia("Un toro con ese código siempre es de raza GH8");
            return false;
        }
        if(animal.getCodigo().contains("SR") && !raza.equals("SR8")) {
            modalUtil.mensajeAdvertencia("Un toro con ese código siempre es de raza SR8");
            return false;
        }
        if(animal.getCodigo().contains("RD") && !raza.equals("RD8")) {
            modalUtil.mensajeAdvertencia("Un toro con ese código siempre es de raza RD8");
            return false;
        }
        if(animal.getCodigo().contains("CH") && !raza.equals("CH8")) {
            modalUtil.mensajeAdvertencia("Un toro con ese código siempre es de raza CH8");
            return false;
        }
        if(animal.getCodigo().contains("BU") && !raza.equals("BV8")) {
            modalUtil.mensajeAdvertencia("Un toro con ese código siempre es de raza BV8");
            return false;
        }
        if(animal.getCodigo().contains("GY") && !raza.equals("GY8")) {
            modalUtil.mensajeAdvertencia("Un toro con ese código siempre es de raza GY8");
            return false;
        }
        if(animal.getCodigo().contains("NR") && !raza.equals("NR8")) {
            modalUtil.mensajeAdvertencia("Un toro con ese código siempre es de raza NR8");
            return false;
        }
        if(animal.getCodigo().contains("MRI") && !raza.equals("MRI8")) {
            modalUtil.mensajeAdvertencia("Un toro con ese código siempre es de raza MRI8");
            return false;
        }
        if(animal.getCodigo().contains("MO") && !raza.equals("MO8")) {
            modalUtil.mensajeAdvertencia("Un toro con ese código siempre es de raza MO8");
            return false;
        }
        if(animal.getCodigo().contains("LM") && !raza.equals("LM8")) {
            modalUtil.mensajeAdvertencia("Un toro con ese código siempre es de raza LM8");
            return false;
        }
        return true;
    }

    /**
     * Handles a father choice: an entry with the same text as the stored father but another id is
     * reselected, an unchanged choice is ignored, and embryo-born animals are refused.
     */
    public void seleccionarPadre(ActionEvent event) {

        ComboBox<Seleccion> comboPadre = (ComboBox<Seleccion>)event.getSource();

        Seleccion padreSeleccionadoCombo = comboPadre.getSelectionModel().getSelectedItem();

        // Duplicate descriptions can come from the editor converter, so the stored father object
        // is restored instead of a look-alike.
        if( padreSeleccionado != null && (padreSeleccionadoCombo.getDescripcion().equals(padreSeleccionado.getDescripcion())) && 
                                          (!padreSeleccionadoCombo.getId().equals(padreSeleccionado.getId())) ){
            cboPadre.getSelectionModel().select(padreSeleccionado);
            padreSeleccionadoCombo = comboPadre.getSelectionModel().getSelectedItem();
        }

        // Si el padre no cambió no se vuelve a validar
        if (padreSeleccionado != null) { 
            if(padreSeleccionado.equals(padreSeleccionadoCombo)) { 
                return;
            }
        }

        if (origenEmbrion) {
            modalUtil.mensajeAdvertencia("La hembra nació como producto de un implante de embrión. "
                    + "No se permite modificar los datos de padre, madre o raza. Para modificar esa información tendría que "
                    + "borrar el parto y el implante que dió origen a este.");
            cboPadre.setOnAction(null);
            cboPadre.setValue(padreSeleccionado);
            cboPadre.setOnAction(actionEvent -> {seleccionarPadre(actionEvent);});
            return;
        }
        
        if (padreSeleccionadoCombo != null) {
            //Si el usuario selecciona un registro nuevo quiere decir que se valida la misma ruta de ejecución.
            if (!padreSeleccionadoCombo.getId().equals("-2")) {
                validarPadre(padreSeleccionadoCombo);
            } else {

                if (fechaNacimiento == null) {
                    modalUtil.mensajeError("Debe digitar la fecha de nacimiento primero.");
                    cboPadre.valueProperty().set(null);
                    cargarListaPadreCombo();
                    btnCancelar.requestFocus();
                } else if (padreSeleccionadoCombo.getDescripcion() == null || padreSeleccionadoCombo.getDescripcion().trim().isEmpty()) {
                    cboPadre.valueProperty().set(null);
                    cargarListaPadreCombo();
                    btnCancelar.requestFocus();
                } else {

                    cboPadre.setOnAction(null);
                    cboPadre.setValue(padreSeleccionadoCombo);
                    cboPadre.setOnAction(actionEvent -> {
                        seleccionarPadre(actionEvent);
                    });

                    if (!padreSeleccionadoCombo.getId().equals("-2")) {

                        padrePadres.setCodigo(padreSeleccionadoCombo.getDescripcion());

                    } else {

                        // A typed code reuses an existing Padres record with that code, or starts
                        // a new code-only record that aceptar saves.
                        padrePadres = servicioPadres.obtenerPorCodigo(padreSeleccionadoCombo.getDescripcion());
                        if(padrePadres != null) {
                            animal.setIdPadre(padrePadres.getId());
                        } else {
                            padrePadres = new Padres();
                            padrePadres.setCodigo(padreSeleccionadoCombo.getDescripcion());
                        }
                    }
                    cargarListaPadreCombo();
                }
            }

        } else if (cboPadre.getEditor().getText().isEmpty()) {
            animalPadre = null; 

        }

    }

    /**
     * Looks at the mother's latest service before the birth: an embryo or a bull fixes the father
     * and race and locks the father combo. It returns true only when a father path was settled.
     */
    private boolean validarMadre(VacaModelo vacaMadre) {

        boolean esEmbrion = false;

        Servicio vacaServicio = servicioServicio.obtenerAnterioresVaca(vacaMadre.getIdAnimal(), fechaNacimiento);
        if(vacaServicio != null) {
            if(vacaServicio.getIdEmbrion() != null) {

                Embrion embrionMadre = servicioEmbrion.obtenerPorId(vacaServicio.getIdEmbrion());

                // With an embryo, the race comes from the embryo and the mother record is keyed by
                // cow and embryo.
                razaAutogenerada = embrionMadre.getRaza();
                txtRaza.setText(embrionMadre.getRaza());
                animal.setRaza(embrionMadre.getRaza());

                madreMadres = servicioMadres.obtenerPorIdAnimalEmbrion(vacaMadre.getIdAnimal(), embrionMadre.getId());
                if(madreMadres == null) {
                    madreMadres = new Madres();
                    madreMadres.setIdFinca(EntradaDatos.FINCA);
                    madreMadres.setIdEmbrion(embrionMadre.getId());
                    madreMadres.setIdAnimal(vacaMadre.getIdAnimal());
                } else {
                    animal.setIdMadre(madreMadres.getId());
                }

                // The embryo's father is looked up by code; if no bull animal exists, the father
                // is left empty and locked.
                Animal padreObtenido = servicioToro.obtenerPorCodigo(embrionMadre.getPadre(), EntradaDatos.FINCA);

                if(padreObtenido != null) {

                    padrePadres = servicioPadres.obtenerPorIdAnimalEmbrion(padreObtenido.getId(), embrionMadre.getId());
                    if(padrePadres == null) {
                        padrePadres = new Padres();
                        padrePadres.setIdEmbrion(embrionMadre.getId());
                        padrePadres.setIdAnimal(padreObtenido.getId());
                    } else {
                        animal.setIdPadre(padrePadres.getId());
                    }

                    seleccionarPadreAutogenerado = new Seleccion(padreObtenido.getId(),padreObtenido.getCodigo());
                    cboPadre.setOnAction(null);
                    cboPadre.getSelectionModel().select(seleccionarPadreAutogenerado);
                    cboPadre.setDisable(true);
                    cboPadre.setOnAction(actionEvent -> {seleccionarPadre(actionEvent);});

                    return true;
                } else {
                    cboPadre.setDisable(true);
                    animal.setIdPadre(null);
                }

            } else if(vacaServicio.getIdToro() != null) {

                  // With a bull service, the race is accepted only if the race service answers
                  // RAZA_CORRECTA for cow, bull and typed race; otherwise its message is shown and
                  // false returned.
                  Animal padreObtenido = servicioAnimal.obtenerPorId(vacaServicio.getIdToro());

                if(padreObtenido != null) {                                
                    Animal madre = servicioAnimal.obtenerPorId(vacaMadre.getIdAnimal());
                    razaRespuesta = vacaUtil.calcularRaza(madre.getRaza(),padreObtenido.getRaza(), txtRaza.getText());
                    if(razaRespuesta.respuesta.getCodigo().equals(CodigosRespuestaRaza.RAZA_CORRECTA.getCodigo())) { 
                        razaAutogenerada = razaRespuesta.raza;
                        txtRaza.setText(razaRespuesta.raza);
                        seleccionarPadreAutogenerado = new Seleccion(padreObtenido.getId(), padreObtenido.getCodigo());
                        cboPadre.setOnAction(null);
                        cboPadre.getSelectionModel().select(seleccionarPadreAutogenerado);
                        cboPadre.setDisable(true);
                        cboPadre.setOnAction(actionEvent -> {seleccionarPadre(actionEvent);});   
                        animal.setRaza(razaRespuesta.raza);

                        padrePadres = servicioPadres.obtenerPorIdAnimal(padreObtenido.getId());
                        if(padrePadres != null) {
                            animal.setIdPadre(padrePadres.getId());
                        } else {
                            padrePadres = new Padres();
                            padrePadres.setIdAnimal(padreObtenido.getId());
                        }

                        madreMadres = servicioMadres.obtenerPorIdAnimal(madre.getId());
                        if(madreMadres != null) {
                            animal.setIdMadre(madreMadres.getId());
                        } else {
                            madreMadres = new Madres();
                            madreMadres.setIdFinca(EntradaDatos.FINCA);
                            madreMadres.setIdAnimal(madre.getId());
                        }

                        return true;

                    } else { 
                        modalUtil.mensajeAdvertencia(razaRespuesta.respuesta.getCodigoDescripcion());
                        return false;
                    } 
                } else {     
                    // A service without a bull animal keeps only the mother and clears the father.
                    if(madreMadres == null) {
                        madreMadres = new Madres();
                        madreMadres.setIdFinca(EntradaDatos.FINCA);
                        madreMadres.setIdAnimal(vacaMadre.getIdAnimal());
                    } else {
                        animal.setIdMadre(madreMadres.getId());
                    }

                    cboPadre.setOnAction(null);
                    cboPadre.valueProperty().set(null);
                    cboPadre.setOnAction(actionEvent -> {seleccionarPadre(actionEvent);}); 
                    animal.setIdPadre(null);                                
                    return true;
                }

            } 
            return false;
        }
        
        // With no earlier service, the cow's existing Madres record, if any, is linked, and false
        // tells validarComboMadre to skip its follow-up checks.
        Madres madre = servicioMadres.obtenerPorIdAnimal(vacaMadre.getIdAnimal());
        if(madre != null) {
            animal.setIdMadre(madre.getId()); 
        } else {
            madre = new Madres();
            madreMadres.setIdFinca(EntradaDatos.FINCA);
        }
        madreMadres.setCodigo(animal.getNombre());
        return false;
    }

    @FXML
    public void seleccionarMadre(ActionEvent event) {
        // Handles a mother choice with the same guards as the father: typed text matching a listed
        // cow becomes that cow, look-alikes are replaced, unchanged choices are ignored, and
        // embryo-born animals are refused.
        ComboBox<Seleccion> comboMadre = (ComboBox) event.getSource();

        Seleccion madreSeleccionadaCombo = comboMadre.getSelectionModel().getSelectedItem();        

        if (madreSeleccionadaCombo.getId().equals("-2") && esMadreRegistrada(madreSeleccionadaCombo.getDescripcion()) != null) {
            madreSeleccionadaCombo = esMadreRegistrada(madreSeleccionadaCombo.getDescripcion());
        }

        if( madreSeleccionada != null && (madreSeleccionadaCombo.getDescripcion().equals(madreSeleccionada.getDescripcion())) && 
                                          (!madreSeleccionadaCombo.getId().equals(madreSeleccionada.getId())) ){
            cboMadre.getSelectionModel().select(madreSeleccionada);
            madreSeleccionadaCombo = comboMadre.getSelectionModel().getSelectedItem();
        }

        if (madreSeleccionada != null) { 
            if(madreSeleccionada.equals(madreSeleccionadaCombo)) { 
                return;
            }
        }

        if (origenEmbrion) {
            modalUtil.mensajeAdvertencia("La hembra nació como producto de un implante de embrión. "
                    + "No se permite modificar los datos de madre, padre o raza. Para modificar esa información tendría que "
                    + "borrar el parto y el implante que dió origen a este.");
            cboMadre.setOnAction(null);
            cboMadre.setValue(madreSeleccionada);
            cboMadre.setOnAction(actionEvent -> {seleccionarMadre(actionEvent);});
            return;
        }

        if (madreSeleccionadaCombo != null && !madreSeleccionadaCombo.getDescripcion().isEmpty()){

            // A listed cow unlocks the father combo and goes through validarComboMadre.
            if (!madreSeleccionadaCombo.getId().equals("-2")){

                cboPadre.setDisable(false);
                validarComboMadre(madreSeleccionadaCombo);

            } else {

                if (fechaNacimiento == null){

                    modalUtil.mensajeError("Debe digitar la fecha de nacimiento primero.");
                    cboMadre.setValue(null);
                    madreMadres = null; 
                    btnCancelar.requestFocus();

                } else {

                    // A typed unknown mother is registered only after confirmation, as a code-only
                    // Madres record; the mother animal, birth and derived race are cleared so
                    // father and race stay free.
                    Optional<ButtonType> resultModal = modalUtil.mensajeConfirmacion("Esta madre no existe en la base de datos. "
                            + "Desea registrarla como madre?");

                    if (resultModal.get().getButtonData() == ButtonBar.ButtonData.OK_DONE){
                        cboMadre.setValue(madreSeleccionadaCombo);
                        madreMadres = new Madres();
                        madreMadres.setIdFinca(EntradaDatos.FINCA); 
                        madreMadres.setCodigo(madreSeleccionadaCombo.getDescripcion()); 
                        animalMadre = null;
                        partoMadre = null;
                        razaAutogenerada = null;
                    } else {
                        cboMadre.setValue(null);
                        btnCancelar.requestFocus(); 
                    }  
                }
            }
        } else if (cboMadre.getEditor().getText().isEmpty()){

            // Emptying the editor drops the mother link and the derived race and unlocks the
            // father combo.
            cboPadre.setDisable(false);
            razaAutogenerada = null;
            cargarListaPadreCombo(); 
            madreCombo = null;
            animal.setIdMadre(null); 

        }
    }
    
    /**
     * Checks that the cow was still present at the birth and had a birth on exactly this date; if
     * she has no births at all it returns false without a message.
     */
    public boolean validarMadreHija(Integer idMadre){
        
            VacaModelo madreSeleccionada = servicioVaca.obtenerVacaAnimalPorId(idMadre);
            boolean existeParto = false;
            String partos = "";
            
            Date fechaSalida = madreSeleccionada.getFechaSalida(); 

            if(fechaSalida != null) {                                     
                if(fechaNacimiento.after(fechaSalida)) {
                    modalUtil.mensajeError("La madre ya había sido descartada cuando nació este animal. "
                            + "El nacimiento debe ser antes del descarte de la madre. "+util.convertirFormatoFecha(fechaSalida)+""); 
                    return false;
                }
            }
            
            //Validación: Concordancia de fecha de nacimiento con los partos registrados
            List<Parto> partosVaca = servicioParto.consultarPartosPorIdVaca(madreSeleccionada.getIdAnimal());
            if(!partosVaca.isEmpty()){

                for(Parto parto : partosVaca){
                    // Concordancia con los partos
                    if(parto.getFecha().compareTo(fechaNacimiento)==0){
                        existeParto = true; 
                    }else{
                        partos = partos+dateFormat.format(parto.getFecha())+", ";
                    }  
                }

                //Mensaje cuando no coinciden fechas
                if(!existeParto){
                    modalUtil.mensajeError("La fecha de nacimiento no concuerda con ninguno de los partos registrados de ésta madre. Partos registrados: "+ partos);
                }
            }            
        return existeParto;
    }

    // Inicialización de combobox de razas
    public void cargarListaRazaCombo() {
        // Each loader wraps its local list in a new observable list and installs it in the combo.
        listaRazas = FXCollections.observableArrayList(razas);
        cboRazas.setItems(listaRazas);
    }

    // Inicialización de combobox de color
    public void cargarListaColorCombo() {
        listaColores = FXCollections.observableArrayList(colores);
        cboColor.setItems(listaColores);
    }
    
    // Inicialización de combobox de criador
    public void cargarListaCriadorCombo() {           
        listaCriadores = FXCollections.observableArrayList(criadores);       
        cboCriador.setItems(listaCriadores);
    }  
    
    // Inicialización de combobox de propietario
    public void cargarListaPropietarioCombo() {           
        listaPropietarios = FXCollections.observableArrayList(propietarios);       
        cboPropietario.setItems(listaPropietarios);
    }  
   
    // Inicialización de combobox de vendedor
    public void cargarListaVendedoresCombo() {           
        listaVendedores = FXCollections.observableArrayList(vendedores);       
        cboVendedor.setItems(listaVendedores);
    }  
    
    // Inicialización de combobox de lotes
    public void cargarListaLoteCombo() {
        listaLotes = FXCollections.observableArrayList(lotes);
        cboLote.setItems(listaLotes);
    } 
    
    //Método para actualizar la lista de madres en función a una fecha de nacimiento
    public void actualizarMadres(Date fecha) {
        // A null date leaves the current mother list untouched.
        if (fecha != null) {
            madres = servicioVaca.consultarMadresPorFincaFecha(EntradaDatos.FINCA, fecha);
            cargarListaMadreCombo();
        }
    } 

    /*Método para validar el padre cuando existe en el combo*/
    private void validarPadre(Seleccion padreSeleccionado) {
        
        // Checks a listed father against the birth date, the mother's birth record and the
        // father's own birth, then derives the race and prepares a pending Padres record.
        if(padreSeleccionado != null) {
            if (fechaNacimiento == null) {
                modalUtil.mensajeError("Debe digitar la fecha de nacimiento primero.");
                cboPadre.valueProperty().set(null);
                cargarListaPadreCombo();
                btnCancelar.requestFocus();
            /*Accion para validar si la madre seleccionada es de la finca*/
            } else if ((razaAutogenerada != null && !padreSeleccionado.getDescripcion().equals(seleccionarPadreAutogenerado.getDescripcion()))
                    || partoMadre != null) {
                /*Lanza este mensaje si detecta que se selecciona otro padre cuando la hembra es de la finca*/
                modalUtil.mensajeAdvertencia("La madre digitada es una hembra de la finca. "
                        + "No se permite cambiar el padre a menos que se modifique la madre.");
                /*Entonces regresa al valor anterior*/
                cboPadre.setValue(this.padreSeleccionado);
                btnCancelar.requestFocus();
            } else {
                animalPadre = servicioAnimal.obtenerPorId(Util.convertirAInteger(padreSeleccionado.getId()));
                if (animalPadre != null) {
                    /*Se valida la fecha de nacimiento de la hembra una vez se haya seleccionado el padre*/
                    if (fechaNacimiento.before(animalPadre.getNacimiento())) {
                        modalUtil.mensajeAdvertencia("La fecha de nacimiento de la hembra debe ser posterior al nacimiento del padre.");
                        Platform.runLater(() -> {
                            cboPadre.valueProperty().set(null);
                        });
                    } else {
                        Animal madreSeleccionada = null;
                        String razaPadre = null;
                        String razaMadre = null;                            
                        
                        razaMadre = animalMadre == null ? null : animalMadre.getRaza();
                        
                        if (animalPadre.getRaza() != null) {
                            razaPadre = animalPadre.getRaza();
                        }
                        
                        if(animalMadre != null) {
                            if(madreMadres == null) {
                                 madreMadres = servicioMadres.obtenerPorIdAnimal(animalMadre.getId());
                                 if(madreMadres == null) {
                                    madreMadres = new Madres();
                                    madreMadres.setIdFinca(EntradaDatos.FINCA);
                                    madreMadres.setIdAnimal(animalMadre.getId());
                                 }
                            }
                        }

                        // The race is calculated from both parent races, but it is written to the
                        // field only when the mother's race is known.
                        razaRespuesta = vacaUtil.calcularRaza(razaMadre, razaPadre, null);

                        if (razaRespuesta.raza != null) {

                            if (razaMadre != null) {
                                txtRaza.setText(razaRespuesta.raza);
                                
                            }
                            if(padrePadres == null) {
                                padrePadres = servicioPadres.obtenerPorIdAnimal(animalPadre.getId());
                                if(padrePadres == null) {
                                    padrePadres = new Padres();
                                    padrePadres.setIdAnimal(animalPadre.getId());
                                }
                            }
                            
                        }
                    }
                }
            }
        }
    }    

    // Inicialización de combobox de padres
    public void cargarListaPadreCombo() {
        // An empty or null father list leaves the combo items as they are.
        if(padres != null && !padres.isEmpty()) {
            listaPadres.setAll(padres);
        }
    }
    
    // Inicialización de combobox de madres
    public void cargarListaMadreCombo() { 
        // Mothers are offered only in natural-service mode (type 2).
        if(this.tipoAnimal.intValue() == 2) {
            if(madres  != null && !madres.isEmpty()) {
                listaMadres.setAll(madres);
            }
        }
    }
 
    //Método para validar la madre cuando se selecciono del combo
    private void validarComboMadre(Seleccion madreSeleccionadaCombo) {

        // A birth date is required before a mother can be checked.
        if (fechaNacimiento == null) {

            modalUtil.mensajeError("Debe digitar la fecha de nacimiento primero.");
            cboMadre.valueProperty().set(null);
            btnCancelar.requestFocus();

        }
        else if (madreSeleccionadaCombo != null) {

            madreCombo = servicioVaca.obtenerVacaAnimalPorId((Integer) madreSeleccionadaCombo.getId());

            // When the cow has a birth on the birth date that fits, the service history settles
            // father and race, and the birth history must also match.
            if (verificarParto(madreCombo)) {

                if(validarMadre(madreCombo)){

                    if(!validarMadreHija(madreCombo.getIdAnimal())){
                        cboMadre.setValue(madreSeleccionada);
                        btnCancelar.requestFocus();
                        return;
                    }

                    if(madreMadres == null) {
                        madreMadres = servicioMadres.obtenerPorIdAnimal(madreCombo.getIdAnimal());
                        if(madreMadres != null) {
                            animal.setIdMadre(madreMadres.getId());
                        }
                    }

                    animalMadre = servicioAnimal.obtenerPorId(madreCombo.getIdAnimal());

                }

            } else if (madreCombo != null) {
                
                if(!validarMadreHija(madreCombo.getIdAnimal())){
                        cboMadre.setValue(madreSeleccionada);
                        btnCancelar.requestFocus();
                        return;
                }

                if(madreMadres == null) {
                    madreMadres = servicioMadres.obtenerPorIdAnimal(madreCombo.getIdAnimal());
                    if(madreMadres != null) {
                        animal.setIdMadre(madreMadres.getId());
                    }
                }
                                
                animalMadre = servicioAnimal.obtenerPorId((Integer) madreSeleccionada.getId());

            }
        }
    }
    
    /*Verificacion del parto con la fecha de nacimiento, toma en cuenta si existen 1 o 2 crías*/
    public boolean verificarParto(VacaModelo madreCombo) { 
        
        // Finds the cow's birth on the birth date and orders its calves by id, so calves with ids
        // 12 and 9 give cria1 = 9 and cria2 = 12.
        partoMadre = servicioParto.obtenerPartoPorFechaPartoIdVaca(fechaNacimiento, madreCombo.getIdAnimal());

        if (partoMadre != null) {

            List<Crias> listaCrias = servicioCrias.obtenerPorIdParto(partoMadre.getId());

            if (!listaCrias.isEmpty()) {

                if (listaCrias.size() > 1) {
                    if (listaCrias.get(0).getId() < listaCrias.get(1).getId()) {
                        cria1 = listaCrias.get(0);
                        cria2 = listaCrias.get(1);
                    } else {
                        cria2 = listaCrias.get(0);
                        cria1 = listaCrias.get(1);
                    }
                } else {
                    cria1 = listaCrias.get(0);
                }
            }

            //La vaca tiene un parto con esa fecha
            List<Animal> listaHijas = servicioAnimal.obtenerPorMadreFecha(madreCombo.getIdAnimal(), madreCombo.getNombre(), fechaNacimiento, null);
            Animal vacaHija = listaHijas == null || listaHijas.isEmpty() ? null : listaHijas.get(0);
            //La vaca ya existia en la finca significa que la cria ya fue identificada
            if (vacaHija != null && !vacaHija.getId().equals(animalSeleccionado.getId())) {
                String tipoAnimal = "";
                if (vacaHija.getIdTipoAnimal() == 1) {
                    tipoAnimal = "Hembra";
                } else {
                    tipoAnimal += "Macho";
                }
                modalUtil.mensajeError("La cría ya ha sido identificada (" + tipoAnimal + " " + vacaHija.getCodigo() + ")");
                cboMadre.setValue(madreSeleccionada);
                btnCancelar.requestFocus();
                return false;
            } else if (cria1 != null) {

                // The result follows the calves: a live female first calf passes, and if the first
                // is a dead female the second decides. A male first calf passes only when the
                // second is a live female; every other case warns, restores the previous mother
                // and fails.
                if (cria1.getSexo().equals("H")) {
                    if (cria1.getMuerta()) {
                        if (cria2 != null) {
                            if (cria2.getSexo().equals("H")) {
                                if (cria2.getMuerta()) {
                                    modalUtil.mensajeAdvertencia("La hembra especificada como madre tiene un parto en la fecha de nacimiento indicada, "
                                            + "sin embargo la cría murió");
                                    cboMadre.setValue(madreSeleccionada);
                                    btnCancelar.requestFocus();
                                    return false;
                                } else {
                                    return true;
                                }
                            } else {
                                return true;
                            }
                        } else {
                            modalUtil.mensajeAdvertencia("La hembra especificada como madre tiene un parto en la fecha de nacimiento indicada, "
                                    + "sin embargo la cría murió");
                            cboMadre.setValue(madreSeleccionada);
                            btnCancelar.requestFocus();
                            return false;
                        }
                    } else {
                        return true;
                    }
                } else {
                    if (cria2 != null) {
                        if (cria2.getSexo().equals("H")) {
                            if (cria2.getMuerta()) {

                                modalUtil.mensajeAdvertencia("La hembra especificada como madre tiene un parto en la fecha de nacimiento indicada, "
                                        + "sin embargo la cría murió");
                                cboMadre.setValue(madreSeleccionada);
                                btnCancelar.requestFocus();
                                return false;
                            } else {
                                return true;
                            }
                        } else {
                            modalUtil.mensajeAdvertencia("La hembra especificada como madre tiene un parto en la fecha de nacimiento indicada, "
                                    + "sin embargo el sexo de cría no concuerda");
                            cboMadre.setValue(madreSeleccionada);
                            btnCancelar.requestFocus();
                            return false;

                        }
                    } else {
                        modalUtil.mensajeAdvertencia("La hembra especificada como madre tiene un parto en la fecha de nacimiento indicada, "
                                + "sin embargo el sexo de cría no concuerda");
                        cboMadre.setValue(madreSeleccionada);
                        btnCancelar.requestFocus();
                        return false;
                    }
                }

            }

        }

        // No birth on that date also returns false, without a message.
        return false;

    }

    // Selección de color del combo
    @FXML
    public void seleccionarColor(ActionEvent event) {
        // Stores the chosen colour id as text on the working copy.
        ComboBox<Seleccion> comboColor = (ComboBox) event.getSource();
        Seleccion colorSeleccionado = comboColor.getSelectionModel().getSelectedItem();

        if (colorSeleccionado != null) {
            if (!colorSeleccionado.getId().equals("-2")) {
                animal.setPatronColor(colorSeleccionado.getId().toString());
            } else {
                animal.setPatronColor(razaAutogenerada);
            }
        }
    }
    
    @FXML
    private void seleccionarNumero(ActionEvent event) {
        // A "-2" entry means the typed number is not in the list, so the selection and name are
        // cleared; otherwise the animal is loaded by id and shown.
        ComboBox<Seleccion> comboNumero = (ComboBox) event.getSource();
        Seleccion numeroSeleccionado = comboNumero.getSelectionModel().getSelectedItem();        

        if (numeroSeleccionado != null) {                
        
            if (numeroSeleccionado.getId().equals("-2")) {
                cboNumero.valueProperty().set(null);
                txtNombre.setText(null);

            } else {
                animalSeleccionado = servicioAnimal.obtenerPorId(Integer.valueOf(numeroSeleccionado.getId().toString()));
                txtNombre.setText(animalSeleccionado.getNombre());
                limpiarElementos();
                cargarDatosAnimal(animalSeleccionado);
            }
        } 

    }
     
    
    // Selección de criador del combo
    public void seleccionarCriador(ActionEvent event) {
        // These fields are what aceptar reads for breeder, owner and vendor ids.
        criadorSeleccionado = cboCriador.getValue();
    }
    
    // Selección de propietario del combo
    public void seleccionarPropietario(ActionEvent event) {
        propietarioSeleccionado = cboPropietario.getValue();
    }
    
    // Selección de vendedor del combo
    public void seleccionarVendedor(ActionEvent event) {
        vendedorSeleccionado = cboVendedor.getValue();
    }
    
    /**
     * Validates a new birth date in three steps: not after the purchase date, confirmation if the
     * mother's birth record is linked, and the minimum breeding age.
     */
    public boolean validarFecha(Date fechaNacimiento) { 

        Date fechaActual = new Date();
        Boolean valida = true;      

        if(txtFechaCompra.getText() != null) {
            if (Util.compararFechas(fechaNacimiento, fechaCompra) > 0) {
                modalUtil.mensajeError("La fecha de nacimiento no puede ser posterior a la fecha de compra.");
                valida = false;
            }
        }

        // Reselecting the stored birth date skips the birth-record prompt and the age check.
        if(!fechaNacimiento.equals(animalSeleccionado.getNacimiento())){
            
            if(valida){
                if(partoMadre != null ) {

                    // Confirming drops the mother, father, their pending records, the birth record
                    // and the race, because they were tied to the old date.
                    Optional<ButtonType> resultadoMensajeConfirmacion = modalUtil.mensajeConfirmacion("Se identificó el parto de la madre donde "
                            + "nació este animal. Si modifica la fecha de nacimiento se eliminarán los datos de madre, padre y raza. "
                            + "¿Desea modificar la fecha?");

                    if (resultadoMensajeConfirmacion.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
                        animalMadre = null;
                        animalPadre = null;
                        madreMadres= null;
                        padrePadres = null;
                        partoMadre = null;                                                                    
                    
                        cboMadre.setValue(null);
                        cboPadre.setValue(null);
                        txtRaza.setText(null);
                    } else {
                        valida = false;
                    }
                } 
            }
            if(valida)
             if((Util.compararFechas(fechaNacimiento, fechaActual) < EntradaDatos.EDAD_MINIMA_TORO_REPRODUCTOR)) {

                 modalUtil.mensajeError("El toro aun es demasiado joven para utilizarlo como reproductor.");
                 valida = false;
                 

             }
            
        }
        return valida;
    } 

    //Metodo para validar la raza cuando el campo pierde el foco
    public void eventoFocusTxtRaza() {
        txtRaza.focusedProperty().addListener(new ChangeListener<Boolean>()
        {
            @Override
            public void changed(ObservableValue<? extends Boolean> arg0,
                                Boolean oldPropertyValue, Boolean focusValor){
                // FocusLost event
                if(!focusValor){
                    // On focus loss, an invalid race is replaced by the derived race or by the
                    // stored one; a valid race is copied to the working animal.
                    if(!validarRaza()) {
                        txtRaza.setText(razaAutogenerada != null ? razaAutogenerada : animalSeleccionado.getRaza()); 
                    } else {
                        animal.setRaza(txtRaza.getText());
                    }
                }
            }
        });
    }

    //Para validar el valor de nacimiento con patrón de números, permite validar la máscara regular-expression en funciones de eventos
    public void eventoMaskTxtValorNacimiento() {
        txtValorNacimiento.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String anteriorValor, String nuevoValor) {

                // Allows up to 9 digits and an optional dot with up to 2 decimals; for example
                // "1234.5" is kept and "12.345" makes the field return to its previous text.
                if (!nuevoValor.matches("\\d{0,9}([\\.]\\d{0,2})?")) {
                    txtValorNacimiento.setText(anteriorValor);
                }
            }
        });
    }
    
    //Metodo para validar la id unica cuando el campo pierde el foco
    public void eventoFocusTxtIdUnica() {
        txtIdUnica.focusedProperty().addListener(new ChangeListener<Boolean>()
        {
            @Override
            public void changed(ObservableValue<? extends Boolean> arg0,
                                Boolean oldPropertyValue, Boolean focusValor){
                // FocusLost event
                if(!focusValor){
                    // A blank entry is stored as null, and when the animal has an EIC the cedula
                    // is always dropped, so the EIC stays the only id.
                    animal.setCedula(txtIdUnica.getText().trim());
                    
                    if(animal.getCedula().equals("")) {
                        animal.setCedula(null);
                    }
                    if(animal.getCedula() != null && animal.getEic() != null) {
                        animal.setCedula(null);
                    }
                    
                }
            }
        });        
    }  
    
    //Selección de lote del combo
    @FXML
    public void seleccionarLote(ActionEvent event) {
        ComboBox<Seleccion> comboLote = (ComboBox) event.getSource();
       // aceptar compares this choice with the animal's current lot to decide whether a new lot
       // row is needed.
       loteSeleccionado = comboLote.getSelectionModel().getSelectedItem();        
    }
    
    //Advertencia cuando el número de registro queda vacío al perder el foco
    public void eventoFocusTxtRegistro() {
        txtRegistro.focusedProperty().addListener(new ChangeListener<Boolean>()
            {
                @Override
                public void changed(ObservableValue<? extends Boolean> arg0,
                    Boolean oldPropertyValue, Boolean focusValor){
                    // FocusLost event
                    if(!focusValor){
                        // Warns that an empty number will make aceptar delete the existing
                        // registry record.
                        if(txtRegistro.getText().trim().equals("") && registro != null){
                            modalUtil.mensajeAdvertencia("Si no se indica el número de registro "
                                    + " se borrarán los datos de registro!");
                        }                         
                    }
                }
            });
    } 
    
    //Validación de la fecha de inscripción cuando pierde el foco
    public void eventoFocusTxtFechaInscripcion() {
        txtFechaInscripcion.focusedProperty().addListener(new ChangeListener<Boolean>()
            {
                @Override
                public void changed(ObservableValue<? extends Boolean> arg0,
                        Boolean oldPropertyValue, Boolean focusValor){
                    // FocusLost event
                    if(!focusValor){
                        // Accepted inscription dates are shown again as dd/MM/yyyy and checked
                        // against the birth date; invalid text clears both field and date.
                        if(txtFechaInscripcion.getText()!= null)
                            if(!txtFechaInscripcion.getText().isEmpty()) {
                                Map<Integer, Date> mapFecha = util.validarFecha(txtFechaInscripcion.getText());
                                if(mapFecha.containsKey(1)) {                            
                                    txtFechaInscripcion.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
                                    fechaInscripcion = mapFecha.get(1);
                                    validarFechaInscripcion();
                                } else {
                                    txtFechaInscripcion.clear();
                                    fechaInscripcion = null;
                                }
                            }                        
                    }
                }
        });        
    }  
    
        //Método para validar que la fecha de inscripción esté coherente con la fecha de nacimiento
    public void validarFechaInscripcion() {
        // An inscription date before the birth date is warned about, and the field goes back to
        // the stored date or is emptied.
        if(fechaInscripcion != null){
            if(fechaInscripcion.before(fechaNacimiento)){
                modalUtil.mensajeAdvertencia("La fecha de inscripción no puede ser menor a la fecha de nacimiento");
                if(registro != null && registro.getInscripcion()!= null) {
                    txtFechaInscripcion.setText(dateFormat.format(registro.getInscripcion()));
                } else {
                    txtFechaInscripcion.setText(null);
                }
            }
        }
    }
    
    //Método para validar la fecha de compra cuando el campo pierde el foco
    public void eventoFocusTxtFechaCompra() {
        
        // Same parse-and-normalize flow as the inscription date, followed by the check against the
        // birth date.
        txtFechaCompra.focusedProperty().addListener(new ChangeListener<Boolean>()
            {
                @Override
                public void changed(ObservableValue<? extends Boolean> arg0,
                        Boolean oldPropertyValue, Boolean focusValor){
                    // FocusLost event
                    if (!focusValor) {
                        if (txtFechaCompra.getText() != null) {
                            if (!txtFechaCompra.getText().isEmpty()) {
                                Map<Integer, Date> mapFecha = util.validarFecha(txtFechaCompra.getText());
                                if (mapFecha.containsKey(1)) {
                                    txtFechaCompra.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
                                    fechaCompra = mapFecha.get(1);
                                    validarFechaCompra();
                                } else {
                                    txtFechaCompra.clear();
                                    fechaCompra = null;
                                }
                            }
                        }
                    }
                }
        }); 
    }   
    
    //Método para validar que la fecha de compra sea coherente con la fecha de nacimiento
    public void validarFechaCompra() {
        // A purchase date before the birth date is warned about; with a stored purchase the field
        // shows the stored date again, otherwise field and date are cleared.
        if(fechaCompra != null){
            if(fechaCompra.before(fechaNacimiento)){
                modalUtil.mensajeAdvertencia("La fecha de compra no puede ser menor a la fecha de nacimiento");
                if(compra != null) {
                    txtFechaCompra.setText(dateFormat.format(compra.getFecha()));
                } else {
                    txtFechaCompra.clear();
                    fechaCompra = null;
                }                
            }
        }
    }
    
    //Método generall de validación del encaste
    public void validarEncaste() {
        // Only 1/2, 3/4 and 15/16 are checked; any other text is accepted. Cancelling a
        // confirmation clears and refocuses the field, and accepting moves focus to the breeder
        // combo.
        if (txtEncaste != null && txtEncaste.getText() != null && !txtEncaste.getText().isEmpty()) { 
            switch (txtEncaste.getText()) {
                // For 1/2 and 3/4, a pure race always asks for confirmation, and a mixed race asks
                // when every numeric part is below the matching threshold.
                case "1/2": {
                        if (vacaUtil.isRazaPura(txtRaza.getText())) {
                            Optional<ButtonType> confirmacion = modalUtil.mensajeConfirmacion("El encaste no concuerda con la raza digitada. ¿Desea Continuar?");
                            if (confirmacion.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
                                txtEncaste.setText(null);
                                txtEncaste.requestFocus();
                            } else {
                                    cboCriador.requestFocus();
                                }
                        } else {
                                List<Integer> numRaza = vacaUtil.valoresNumericosRaza(txtRaza.getText());
                                if (!numRaza.isEmpty() && verificarEncasteRaza(numRaza, EntradaDatos.VALOR_RAZA_4_8)) {
                                    Optional<ButtonType> confirmacion = modalUtil.mensajeConfirmacion("El encaste no concuerda con la raza digitada. ¿Desea Continuar?");
                                    if (confirmacion.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
                                        txtEncaste.setText(null);
                                        txtEncaste.requestFocus();
                                    } else {
                                            cboCriador.requestFocus();
                                        }
                                }
                            }                       
                    break;
                }
                case "3/4": {
                        if (vacaUtil.isRazaPura(txtRaza.getText())) {
                            Optional<ButtonType> confirmacion = modalUtil.mensajeConfirmacion("El encaste no concuerda con la raza digitada. ¿Desea Continuar?");
                            if (confirmacion.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
                                txtEncaste.setText(null);
                                txtEncaste.requestFocus();
                            } else {
                                cboCriador.requestFocus();
                            }
                        } else {
                                List<Integer> numRaza = vacaUtil.valoresNumericosRaza(txtRaza.getText());
                                if (!numRaza.isEmpty() && verificarEncasteRaza(numRaza, EntradaDatos.VALOR_RAZA_6_8)) {  
                                    Optional<ButtonType> confirmacion = modalUtil.mensajeConfirmacion("El encaste no concuerda con la raza digitada. ¿Desea Continuar?");
                                    if (confirmacion.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
                                        txtEncaste.setText(null);
                                        txtEncaste.requestFocus();
                                    } else {
                                            cboCriador.requestFocus();
                                        }
                                }
                            }                                             
                    break;
                }
                // 15/16 skips the purity check and compares only the numeric parts with the 7/8
                // threshold.
                case "15/16": {
                        List<Integer> numRaza = vacaUtil.valoresNumericosRaza(txtRaza.getText());
                        if (!numRaza.isEmpty() && verificarEncasteRaza(numRaza, EntradaDatos.VALOR_RAZA_7_8)) {
                            Optional<ButtonType> confirmacion = modalUtil.mensajeConfirmacion("El encaste no concuerda con la raza digitada. ¿Desea Continuar?");
                            if (confirmacion.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
                                txtEncaste.setText(null);
                                txtEncaste.requestFocus();
                            } else {
                                    cboCriador.requestFocus();
                                }
                        } 
                    break;
                }
            }
        }   
    }
    
    //Para verificar que el encaste sea menor al numero de la raza
    public boolean verificarEncasteRaza(List<Integer> valorRaza, Integer numBusqueda)
    {
       // True only when every value is below numBusqueda; for example [3, 5] against 6 is true and
       // [3, 6] is false, and an empty list gives true.
       boolean resultado=true; 
       for(Integer numeroRaza : valorRaza){
          if(numBusqueda <= numeroRaza){
              resultado = false;              
          }
       }
       return resultado;
    }    
    
    public void eventoFocusTxtEncaste() {
        // Runs the encaste check each time the field loses focus.
        txtEncaste.focusedProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, focused) -> {
            if(!focused){
                validarEncaste();
            }
        });
    }
    
    public void eventoMaskTxtPrecioCompra() {
        // Same numeric mask as the birth value, with null text allowed so clearing the field is
        // not undone.
        txtPrecioCompra.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String anteriorValor, String nuevoValor) {
                if (nuevoValor != null) {
                    if (!nuevoValor.matches("\\d{0,9}([\\.]\\d{0,2})?")) {
                        txtPrecioCompra.setText(anteriorValor);
                    }
                }
            }
        });
    }   
    
    //Para validar el peso con patrón de números, permite validar la máscara regular-expression
    public void eventoMaskTxtPesoCompra() {
        txtPesoCompra.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String anteriorValor, String nuevoValor) {
                if (nuevoValor != null) {
                    if (!nuevoValor.matches("\\d{0,9}([\\.]\\d{0,2})?")) {
                        txtPesoCompra.setText(anteriorValor);
                    }
                }
            }
        });
    } 
    
    // Selección de raza del combo, la carga en el campo de raza
    @FXML
    public void seleccionarRaza(ActionEvent event) {
        // Appends the chosen race id to the race text, so races are built by picking parts one
        // after another.
        ComboBox<Seleccion> comboRazaTemp = (ComboBox) event.getSource();
        Seleccion razaSeleccionada = comboRazaTemp.getSelectionModel().getSelectedItem();
        txtRaza.setText(txtRaza.getText() + razaSeleccionada.getId());
    } 
    
    //Método para realizar una copia profunda, recibe un objeto y lo devuelve
    private static Object deepCopy(Object object) {
        // Copies the object by writing it to a byte array with Java serialization and reading it
        // back; any failure prints the error and returns null.
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            ObjectOutputStream outputStrm = new ObjectOutputStream(outputStream);
            outputStrm.writeObject(object);
            ByteArrayInputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());
            ObjectInputStream objInputStream = new ObjectInputStream(inputStream);
            return objInputStream.readObject();
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    } 
    
    //Método para comprobar si la madre especificada existe en la finca y obtener su id
    public Seleccion esMadreRegistrada(String codigoMadre) {

        // Scans all mothers, so when several share the description the last one wins; null means
        // the code is not a listed mother.
        Seleccion madreEncontrada = null;

        for (Seleccion seleccion : madres) {
            if (seleccion.getDescripcion().equals(codigoMadre)) {
                madreEncontrada = seleccion;
            }
        }

        return madreEncontrada;
    }
    
    @FXML
    public void seleccionarTipoToro(ActionEvent event){
        // Switching type clears the form and the name, then reloads the numbers for type 2
        // (natural service) or 3 (insemination).
        limpiarElementos();
        txtNombre.clear();
        this.tipoAnimal =  (rbMontaNatural.isSelected()) ? 2: 3;
        cargarListaNumerosCombo();                     
    }

    public Finca getFinca() {
        return finca;
    }

    public void setFinca(Finca finca) {
        this.finca = finca;
    }

    public Integer getTipoAnimal() {
        return tipoAnimal;
    }

    /**
     * Changing the type here does not reload the number combo; cargarListaNumerosCombo must be
     * called afterwards.
     */
    public void setTipoAnimal(Integer tipoAnimal) {
        this.tipoAnimal = tipoAnimal;
    }

    public Seleccion getDatoToro() {
        return datoToro;
    }

    public void setDatoToro(Seleccion datoToro) {
        this.datoToro = datoToro;
    }

    public List<Seleccion> getListaInseminadores() {
        return listaInseminadores;
    }

    public void setListaInseminadores(List<Seleccion> listaInseminadores) {
        this.listaInseminadores = listaInseminadores;
    }

    public Seleccion getSeleccionarItemInseminador() {
        return seleccionarItemInseminador;
    }

    public void setSeleccionarItemInseminador(Seleccion seleccionarItemInseminador) {
        this.seleccionarItemInseminador = seleccionarItemInseminador;
    }

    public Seleccion getSeleccionarItemToro() {
        return seleccionarItemToro;
    }

    public void setSeleccionarItemToro(Seleccion seleccionarItemToro) {
        this.seleccionarItemToro = seleccionarItemToro;
    }

    public Seleccion getSeleccionarItemEmbrion() {
        return seleccionarItemEmbrion;
    }

    public void setSeleccionarItemEmbrion(Seleccion seleccionarItemEmbrion) {
        this.seleccionarItemEmbrion = seleccionarItemEmbrion;
    }

 
}
