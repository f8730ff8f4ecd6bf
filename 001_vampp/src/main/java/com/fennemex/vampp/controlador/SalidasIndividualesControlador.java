/*
 * Drives the JavaFX form that records, edits or deletes the exit of one animal from the farm,
 * whether by sale, cull or death. initializeParams picks the mode from the esModificacion
 * parameter: new exits list animals still present on the farm, while edits list animals that
 * already left. Choosing an animal by code or by name mirrors that choice into the other combo,
 * fills the read-only fields and, when editing, loads the stored exit. aceptar checks the form and
 * the exit date against the animal's other dated records, then saves or updates the Salida, links
 * it to the animal and stores the exit weight as a Pesos row; eliminar undoes that link. The
 * handlers share state through the selection fields, so combos are detached from their handlers
 * while the code changes them.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoTipoSalida;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.CelSomaticas;
import com.fennemex.vampp.entidad.Cmt;
import com.fennemex.vampp.entidad.Compra;
import com.fennemex.vampp.entidad.CondicionCorporal;
import com.fennemex.vampp.entidad.Destete;
import com.fennemex.vampp.entidad.Embrion;
import com.fennemex.vampp.entidad.Enfermedad;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Leche;
import com.fennemex.vampp.entidad.Madres;
import com.fennemex.vampp.entidad.Padres;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.Pesos;
import com.fennemex.vampp.entidad.Registro;
import com.fennemex.vampp.entidad.Reproductivo;
import com.fennemex.vampp.entidad.Salida;
import com.fennemex.vampp.entidad.Secado;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.entidad.Vaca;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioCMT;
import com.fennemex.vampp.servicio.ServicioCelSomaticas;
import com.fennemex.vampp.servicio.ServicioClasificacionLineal;
import com.fennemex.vampp.servicio.ServicioComercio;
import com.fennemex.vampp.servicio.ServicioCompra;
import com.fennemex.vampp.servicio.ServicioCondicionCorporal;
import com.fennemex.vampp.servicio.ServicioDestete;
import com.fennemex.vampp.servicio.ServicioEmbrion;
import com.fennemex.vampp.servicio.ServicioEnfermedad;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioLeche;
import com.fennemex.vampp.servicio.ServicioMadres;
import com.fennemex.vampp.servicio.ServicioPadres;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioPesos;
import com.fennemex.vampp.servicio.ServicioRazonSalida;
import com.fennemex.vampp.servicio.ServicioRegistro;
import com.fennemex.vampp.servicio.ServicioReproductivo;
import com.fennemex.vampp.servicio.ServicioSalida;
import com.fennemex.vampp.servicio.ServicioSecado;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.InitializableParams;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;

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
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import javafx.util.StringConverter;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controlador de la pantalla de datos de salidas individuales de animal
 *
 */
public class SalidasIndividualesControlador implements InitializableParams {

    private static final Logger log = LoggerFactory.getLogger( SalidasIndividualesControlador.class );

    /**
     * Shows the warning, error, information and confirmation dialogs; every validation path
     * reports through it instead of throwing.
     */
    @Inject
    private ModalUtil    modalUtil;

    @Inject
    private Util                    util;

    @Inject
    private VentanaUtil             ventanaUtil;

    @Inject
    private ServicioVaca servicioVaca;

    @Inject
    private ServicioFinca servicioFinca;

    @Inject
    private ServicioAnimal servicioAnimal;

    /**
     * Supplies the exit-type options through listarSeleccion; the first option becomes the default
     * type.
     */
    @Inject
    private TipoTipoSalida tipoTipoSalida;

    /**
     * Returns the cull reasons for an animal type id. The sex rules call it with 1 or 4, and
     * cargarDatosSalida calls it with the animal's own type id.
     */
    @Inject
    private ServicioRazonSalida servicioRazonSalida;

    @Inject
    private ServicioPadres servicioPadres;

    @Inject
    private ServicioMadres servicioMadres;

    @Inject
    private ServicioComercio servicioComercio;
    
    @Inject
    private ServicioRegistro servicioRegistro;
    
    /**
     * Persists the Salida. aceptar calls guardar for new exits and actualizar for edits, and
     * eliminar deletes by id.
     */
    @Inject
    private ServicioSalida servicioSalida;
    

    @Inject
    private ServicioCompra servicioCompra;
    
    @Inject
    private ServicioCondicionCorporal servicioCondicionCorporal;
    
    @Inject
    private ServicioClasificacionLineal servicioClasificacionLineal;
    
    @Inject 
    private ServicioCelSomaticas servicioCelSomaticas;

    @Inject
    private ServicioDestete servicioDestete;
   
    @Inject
    private ServicioEmbrion servicioEmbrion;
    
    @Inject
    private ServicioEnfermedad servicioEnfermedad;
    
    @Inject
    private ServicioCMT servicioCMT;
    
    @Inject
    private ServicioLeche servicioLeche;
    
    @Inject
    private ServicioSecado servicioSecado;
    
    @Inject
    private ServicioServicio servicioServicio;
    
    @Inject
    private ServicioParto servicioParto;
  
    /**
     * Used in two roles: validarFecha reads the animal's weight history, and aceptar stores the
     * weight given at exit.
     */
    @Inject
    private ServicioPesos servicioPesos;
    
    @Inject
    private ServicioReproductivo servicioReproductivo;

    /* Elementos del formulario */
    @FXML
    private ComboBox< Seleccion > cmbCodigo;
    /**
     * Backing list shown by cmbCodigo. cargarComboNumero replaces its contents with setAll from
     * numeros, so the combo keeps this same instance and the code converter searches it.
     */
    private ObservableList< Seleccion > listaCodigos;

    @FXML
    private ComboBox< Seleccion > cmbNombre;
    /**
     * Backing list shown by cmbNombre, refilled from nombres by cargarComboNombres in the same
     * way.
     */
    private ObservableList< Seleccion > listaNombres;

    @FXML
    private ComboBox< Seleccion > cboSexo;
    private ObservableList< Seleccion > listaSexo;

    @FXML
    private ComboBox< Seleccion > cboTipoSalida;
    /**
     * Exit-type options from tipoTipoSalida; cargarDatosSalida searches it by id to reselect a
     * stored type.
     */
    private ObservableList< Seleccion > listaTipoSalida;

    @FXML
    private ComboBox< Seleccion > cboDestino;
    private ObservableList< Seleccion > listaDestino;

    @FXML
    private ComboBox< Seleccion > cboRazon;
    /**
     * Cull reasons for the current animal type. cargarComboRazon replaces this list as a whole
     * each time it runs.
     */
    private ObservableList< Seleccion > listaRazon;

    /**
     * Free-text comment. aceptar stores empty text as null, so a blank comment never reaches the
     * database as "".
     */
    @FXML
    private TextField txtComentario = new TextField();

    @FXML
    private TextField txtComentarioAbierta = new TextField();

    @FXML
    private TextField txtAbierta = new TextField();

    @FXML
    private TextField txtRaza = new TextField();

    @FXML
    private TextField               txtFechaNacimiento = new TextField();

    @FXML
    private TextField txtPadre = new TextField();

    @FXML
    private TextField txtMadre = new TextField();

    /**
     * Its text becomes fechaSalida only when the field loses focus. aceptar requires both
     * non-empty text and a non-null fechaSalida.
     */
    @FXML
    private TextField               txtFechaSalida = new TextField();

    @FXML
    private TextField               txtNombreRegistro = new TextField();

    @FXML
    private TextField txtValor = new TextField();

    /**
     * Shows the code of the last animal saved, so the user has a confirmation after the form
     * resets.
     */
    @FXML
    private TextField txtUltimoAnimal = new TextField();

    @FXML
    private TextField               txtPeso = new TextField();

    /**
     * The open-cow label and fields start hidden. cargarInformacionDeAnimal shows them only for a
     * type-1 animal whose Vaca row has an open date.
     */
    @FXML
    private Label                   lblAbierta = new Label();

    @FXML
    private Label                   lblComentarioAbierta = new Label();

    @FXML
    private Label lblTipoSalida = new Label();

    /**
     * Visible only in edit mode. It stays disabled until an animal with a loaded exit is chosen,
     * and limpiarDatos disables it again.
     */
    @FXML
    private Button btnEliminar = new Button();

    @FXML
    private Button btnCancelar = new Button();

    /* Entidades */
    private Finca finca;
    /**
     * The animal loaded by cargarInformacionDeAnimal. limpiarDatos does not clear it, so after a
     * save or delete it still serves eliminarAnimalEnCombos, txtUltimoAnimal and eliminar.
     */
    private Animal animal;
    /**
     * A new instance on each save in new mode. In edit mode it is the one read by
     * cargarDatosSalida, which aceptar changes in place and eliminar deletes by id.
     */
    private Salida salida;

    /* Calendario */
    private DateFormat              dateFormat = new SimpleDateFormat( "dd/MM/yyyy" );

    /* Listas y arreglos */
    private List< Seleccion > numeros;
    /**
     * The fixed four-entry sex catalog built by cargarComboSexo.
     */
    private List<Seleccion> sexo;
    private List<Seleccion> tipoSalida;
    private List<Seleccion> nombres;
    private List<Seleccion> grupos;

    /* Variables */
    private Seleccion razonSeleccionada;
    /**
     * The last sex applied. It is compared with the combo value so lists reload only on a real
     * change, and it is read by the reason loading, the saving and the semen rules.
     */
    private Seleccion sexoSeleccionado;
    /**
     * The last exit type applied; seleccionarComboTipoSalida compares against it, and aceptar and
     * seleccionarComboSexo branch on its description.
     */
    private Seleccion tipoSalidaSeleccionada;
    private Seleccion destinoSeleccionado;
    private Seleccion seleccionarItemComboNumero;
    private Seleccion seleccionarItemComboNombre;
    /**
     * Set only by the date focus listener or by cargarDatosSalida; null means no valid exit date
     * has been entered.
     */
    private Date fechaSalida;
    /**
     * Kilos parsed from txtPeso on focus loss, after validarPeso passes; null means no weight will
     * be stored.
     */
    private Double peso;
    /**
     * The weight row found on the stored exit date while loading an edit. aceptar uses it to
     * decide between updating that row and replacing it.
     */
    private Pesos pesos;
    /**
     * Parsed from txtValor on focus loss and copied into the Salida for every exit that is not
     * purchased semen.
     */
    private Double valor; //Valor de la salida
    /**
     * The same object as animal once a choice is made, but limpiarDatos clears it. aceptar treats
     * null here as no animal chosen.
     */
    private Animal animalSeleccionado;
    /**
     * Read by many handlers through unboxing, so initializeParams must set it before any combo
     * event fires.
     */
    private Boolean esModificacion;
    

    @Override
    public void initializeParams( Map< String, Object > params ) {

        // The map must hold a Boolean under "esModificacion". If the key is missing, unboxing in
        // the next condition throws NullPointerException.
        esModificacion = ( Boolean ) params.get( "esModificacion" );

        // Edit mode lists female animals that already left the farm and shows the delete button in
        // its disabled state. Going by which list receives each result, the last argument
        // separates the code list from the name list.
        if( esModificacion ) {
        	btnEliminar.setVisible( true );
        	btnEliminar.setDisable(true);
            numeros = servicioAnimal.obtenerAnimalesSalidos( EntradaDatos.FINCA, EntradaDatos.ANIMAL_HEMBRA, false );
            nombres = servicioAnimal.obtenerAnimalesSalidos( EntradaDatos.FINCA, EntradaDatos.ANIMAL_HEMBRA, true );
        } else
        {        	
	        //Listado que contiene los codigos de las hembras presentes en la finca
	        numeros = servicioAnimal.consultaAnimalesPresentes( "Hembras", false );
	        // New mode starts with the females present on the farm, matching the "Hembras" entry
	        // that cargarComboSexo selects by default.
	        nombres = servicioAnimal.consultaAnimalesPresentes( "Hembras", true );
        }

        
        // Created before cargarComboNumero runs, because that method fills the list with setAll
        // rather than creating it.
        listaCodigos = FXCollections.observableArrayList();
        cmbCodigo.setItems( listaCodigos );
        cmbCodigo.setCellFactory( lista -> new FunctionListCell<>( Seleccion::getDescripcion ) );
        cargarComboNumero();

        listaNombres = FXCollections.observableArrayList();
        cmbNombre.setItems( listaNombres );
        cmbNombre.setCellFactory( lista -> new FunctionListCell<>( Seleccion::getDescripcion ) );
        cargarComboNombres();

        // The code and name combos get their handlers here instead of from FXML. This lets the
        // selection code detach and reattach them around programmatic selections.
        cmbCodigo.setOnAction( evento -> seleccionarComboNumero( ( ActionEvent ) evento ) );
        cmbNombre.setOnAction( evento -> seleccionarComboNombre( ( ActionEvent ) evento ) );
    }

    /**
     * Metodo para cargar los elementos iniciales en la pantalla de datos de salida
     */
    public void initialize( URL url, ResourceBundle rb ) {

        mostrarIconos();

        // Hidden here and shown again by initializeParams only in edit mode.
        btnEliminar.setVisible( false );

        lblAbierta.setVisible( false );
        lblComentarioAbierta.setVisible( false );
        txtAbierta.setVisible( false );
        txtComentarioAbierta.setVisible( false );        

        // The farm comes from the globally selected farm in EntradaDatos rather than from a
        // parameter.
        finca = EntradaDatos.FINCA_SELECCIONADA;

        
        // Empty placeholders until initializeParams loads the real lists. The combo loaders below
        // must keep their order, because cargarComboRazon reads sexoSeleccionado, which
        // cargarComboSexo sets.
        numeros = new ArrayList<>();
        nombres = new ArrayList<>();

        // Listar sexos y deja seleccionado por defecto el primero
        cargarComboSexo();

        // Listar los tipos de salida y deja seleccionado por defecto el primero
        cargarComboTipoSalida();

        // Listar las razones de un descarte dependiendo del tipo de animal
        cargarComboRazon( 1 );

        // Listar los destinos
        cargarComboDestino();

        // The mask listeners reject invalid keystrokes as they happen. The focus listeners
        // registered next turn the final text into fechaSalida, peso and valor.
        eventoMaskTxtValor();

        eventoMaskTxtPeso();

        eventoFocusTxtFechaSalida();

        eventoFocusTxtPeso();

        eventoFocusTxtValor();

        eventoFocusTxtComentario();

    }    


    /**
    * Metodo para validar la fecha al perder el foco
    */
   public void eventoFocusTxtFechaSalida() {
       // Acts only when the field loses focus (focusValor false), so partial typing is never
       // parsed.
       txtFechaSalida.focusedProperty().addListener( new ChangeListener< Boolean >() {
           @Override
           public void changed( ObservableValue< ? extends Boolean > arg0, Boolean oldPropertyValue, Boolean focusValor ) {

               if( !focusValor ) {

                   if( txtFechaSalida.getText() != null && !txtFechaSalida.getText().isEmpty() ) {

                       // util.validarFecha reports through map keys: key 1 holds a parsed date,
                       // and its absence sends the code down the rejection branch.
                       Map< Integer, Date > mapFecha = util.validarFecha( txtFechaSalida.getText() );

                       if( mapFecha.containsKey( 1 ) ) {

                           fechaSalida = mapFecha.get( 1 );

                           // An accepted date is written back in dd/MM/yyyy form, so any accepted
                           // input is shown in one uniform pattern.
                           if( validacionesFecha( fechaSalida ) ) {
                               txtFechaSalida.setText( new SimpleDateFormat( "dd/MM/yyyy" ).format( mapFecha.get( 1 ) ) );
                           }
                           else {
                               fechaSalida = null;
                               txtFechaSalida.clear();
                              
                               txtFechaSalida.setText( null );
                               txtFechaSalida.requestFocus();

                           } // Fin validacionesFecha
                       }

                       else {
                           // Without key 1, fechaSalida takes whatever is stored under key 0. The
                           // text is cleared and focus returned, which keeps the user in the field
                           // until a parsable date is typed.
                           fechaSalida = mapFecha.get( 0 );
                           txtFechaSalida.clear();
                           txtFechaSalida.requestFocus();
                       }
                   }

                   else {

                       // Blank text resets fechaSalida to null, so aceptar will ask for a date
                       // instead of using a stale one.
                       txtFechaSalida.setText( "" );
                       fechaSalida = null;
                       txtFechaSalida.clear();
                   }
               }
           }
       } );
   }

    /**
     * Handles a choice in the code combo. It clears the animal fields, then either loads the
     * chosen animal and mirrors it into the name combo, or, for the entry whose id is the string
     * "-2", resets both combos and reloads their lists.
     */
    @SuppressWarnings( "unchecked" )
    public void seleccionarComboNumero( ActionEvent event ) {

        ComboBox< Seleccion > comboNumeros = ( ComboBox< Seleccion> ) event.getSource();
        Seleccion numeroSeleccionado = ( Seleccion ) comboNumeros.getSelectionModel().getSelectedItem();

        seleccionarItemComboNumero = numeroSeleccionado;

        // Clearing runs even when the selection is null, so emptying the combo also blanks the
        // form.
        limpiarCamposPantalla();

        if( ( numeroSeleccionado != null ) ) {
        	
        	// Any id other than "-2" is cast to Integer before loading, so ids in this list must
        	// be Integer objects.
        	if( ! numeroSeleccionado.getId().equals("-2")) {
	            // Cargar nombre del animal seleccionado
	            animalSeleccionado = cargarInformacionDeAnimal( ( Integer ) numeroSeleccionado.getId() );
	
	            //Seleccionar el combo por nombre
	            cmbNombre.setOnAction( null );
	            // The name handler is detached first. Otherwise selecting the name here would run
	            // seleccionarComboNombre, which clears the fields just filled and loads the animal
	            // a second time.
	            Seleccion nombreSeleccionado = new Seleccion( animalSeleccionado.getId(), animalSeleccionado.getNombre() );
	            cmbNombre.getSelectionModel().select( nombreSeleccionado );
	            cmbNombre.setOnAction( evento -> seleccionarComboNombre( ( ActionEvent ) evento ) );
        	} else {
                // In the reset path both handlers are detached while the values are nulled and the
                // lists reloaded, then restored. Delete is disabled because no animal remains
                // loaded.
                cmbCodigo.setOnAction( null );
        		cmbNombre.setOnAction( null );
        		cmbCodigo.valueProperty().set( null );
        		cargarComboNumero();            	
        		cmbNombre.valueProperty().set( null );
        		cargarComboNombres();        		
        		
        		cmbCodigo.setOnAction( evento -> seleccionarComboNumero( ( ActionEvent ) evento ) );
        		cmbNombre.setOnAction( evento -> seleccionarComboNombre( ( ActionEvent ) evento ) );
        		
        		btnEliminar.setDisable(true);
        	}

        }
    }

    /**
     * Metodo para cargar el combo de acuerdo al catalogo numeros
     */
    public void cargarComboNumero() {

        // The contents are replaced rather than the list, so the converter below, which reads
        // listaCodigos at call time, always sees the current entries.
        listaCodigos.setAll( numeros );

        cmbCodigo.setConverter( new StringConverter< Seleccion >() {
            @Override
            public String toString( Seleccion seleccion ) {
                return seleccion == null ? "" : seleccion.getDescripcion();
            }

            @Override
            public Seleccion fromString( String texto ) {

                // Blank or whitespace-only text gives no selection, not a lookup.
                if( texto == null || texto.trim().isEmpty() ) { return null; }

                String codigo = texto.trim();

                Seleccion actual = cmbCodigo.getValue();

                // The current value is kept when its description equals the typed text and it is
                // still listed. Example: two entries share code "A1" and the first is selected;
                // typing "A1" keeps the first. With no current match, reduce keeps the last
                // matching entry, here the second.
                if (actual != null
                        && codigo.equals(actual.getDescripcion())
                        && listaCodigos.contains(actual)) {
                    return actual;
                }
                // Si hay varios con el mismo codigo se toma el ultimo
                return listaCodigos.stream()
                        .filter(s -> codigo.equals(s.getDescripcion()))
                        .reduce((anterior, ultimo) -> ultimo)
                        .orElse(null);
            }
        } );
    }

    /**
     * Metodo para cargar el combo de acuerdo al catalogo sexo
     */
    public void cargarComboSexo() {

        // Poblar combo sexo
        sexo = new ArrayList<>();

        // Other methods compare these descriptions as text ("Hembras", "Toros monta", "Semen
        // comprado"). Renaming one changes the branches taken in seleccionarComboSexo,
        // cargarComboRazon and aceptar.
        sexo.add( new Seleccion( 0, "Hembras") );
        sexo.add( new Seleccion( 1, "Machos" ) );
        sexo.add( new Seleccion( 2, "Toros monta" ) );
        sexo.add( new Seleccion( 3, "Semen comprado" ) );

        // The combo is cleared and made non-editable. Its first entry is then selected and copied
        // into sexoSeleccionado, the baseline that later changes are compared against.
        cboSexo.valueProperty().set( null );
        cboSexo.setEditable( false );
        listaSexo = FXCollections.observableArrayList( sexo );
        cboSexo.setItems( listaSexo );
        cboSexo.setCellFactory( lista -> new FunctionListCell<>( Seleccion::getDescripcion ) );
        cboSexo.setConverter( new ObservableListStringConverter<>( listaSexo, Seleccion::getDescripcion ) );
        cboSexo.getSelectionModel().select( 0 );

        sexoSeleccionado = ( Seleccion ) cboSexo.getValue();

    }

    /**
     * Metodo para cargar el combo de acuerdo al catalogo destino
     * (Opciones a las cuales el animal puede ser vendido)
     */
    public void cargarComboDestino() {

        // Destinations are the commerce options of the current farm. The previous value is cleared
        // before the list is rebuilt, so a destination chosen under another exit type does not
        // carry over.
        List< Seleccion > comercios = servicioComercio.obtenerPorFinca( EntradaDatos.FINCA );
        cboDestino.valueProperty().set( null );
        listaDestino = FXCollections.observableArrayList( comercios );
        cboDestino.setItems( listaDestino );
        cboDestino.setCellFactory( lista -> new FunctionListCell<>( Seleccion::getDescripcion ) );
        cboDestino.setConverter( new ObservableListStringConverter<>( listaDestino, Seleccion::getDescripcion ) );

    }

    /**
     * Reacts to a sex change. It reloads the code and name lists for the new sex and reloads cull
     * reasons when the exit type is a cull. On every call it also hides or disables the fields
     * that do not apply to purchased semen.
     */
    @FXML
    public void seleccionarComboSexo( ActionEvent event ) {

    	Boolean esSemen = false;
        Seleccion comboSexo = ( Seleccion ) cboSexo.getValue();

        // Reloading only on a real change keeps the current animal lists when the same sex is
        // chosen again.
        if( !comboSexo.equals( sexoSeleccionado ) ) {
        	
            sexoSeleccionado = comboSexo;

            //Limpiar la seleccion de los combos numero y nombre
            cmbCodigo.getSelectionModel().clearSelection();
            // Both animal selections are dropped, because the animal chosen may not belong to the
            // new list.
            cmbNombre.getSelectionModel().clearSelection();
            // New mode queries present animals by the sex description. Edit mode first maps the
            // description to a type id for the exited-animal query.
            if (!esModificacion) {
                //Actualizar las listas cmbNumero y cmbNombre de acuerdo al tipo/descripcion del animal/sexo
                numeros = servicioAnimal.consultaAnimalesPresentes( sexoSeleccionado.getDescripcion(),
                        false );                
                nombres =
                        servicioAnimal.consultaAnimalesPresentes( sexoSeleccionado.getDescripcion(),
                                true );
            } else
            {
                Integer idTipoAnimal;
                // Any description other than the first three, including "Semen comprado", falls to
                // ANIMAL_TOROIA.
                switch (sexoSeleccionado.getDescripcion()) {
                    case "Hembras":
                        idTipoAnimal = EntradaDatos.ANIMAL_HEMBRA;
                        break;
                    case "Machos":
                        idTipoAnimal = EntradaDatos.ANIMAL_MACHO;
                        break;
                    case "Toros monta":
                        idTipoAnimal = EntradaDatos.ANIMAL_TOROMN;
                        break;
                    default:
                        idTipoAnimal = EntradaDatos.ANIMAL_TOROIA;
                        break;
                }
                //Animal salidos buscados en el servicio BD
                numeros = servicioAnimal.obtenerAnimalesSalidos( EntradaDatos.FINCA, idTipoAnimal, false );
                nombres = servicioAnimal.obtenerAnimalesSalidos( EntradaDatos.FINCA, idTipoAnimal, true );
            }
            cargarComboNumero();
            cargarComboNombres();

            //Listar las razones de un descarte dependiendo del tipo de animal
            if( tipoSalidaSeleccionada.getDescripcion().equalsIgnoreCase( "Descarte" ) )
            {
                // Cull reasons use type id 1 for females and 4 for every other sex.
                cargarComboRazon(sexoSeleccionado.getDescripcion().equalsIgnoreCase("Hembras" ) ? 1 : 4 );
            }
        }

        //Deshabilitar los campos Razón, Destino, Peso y Valor ($/kg/cabeza) y ocultar el tipo de salida si es semen comprado
        esSemen = sexoSeleccionado.getDescripcion().equalsIgnoreCase( "Semen comprado" );
        // Purchased semen hides the exit type and disables reason, destination, weight and value,
        // matching aceptar, which ignores those fields when the sex is semen.
        lblTipoSalida.setVisible(!esSemen);
        cboTipoSalida.setVisible(!esSemen);
        cboRazon.setDisable( esSemen );
        cboDestino.setDisable( esSemen );
        txtPeso.setDisable( esSemen );
        txtValor.setDisable( esSemen );
    }

    @FXML
    public void seleccionarComboTipoSalida( ActionEvent event ) {

        Seleccion comboTipoSalida = ( Seleccion ) cboTipoSalida.getValue();

        if( !comboTipoSalida.equals( tipoSalidaSeleccionada ) ) {

            tipoSalidaSeleccionada = comboTipoSalida;
            // On a real type change, the reason and destination lists and the chosen reason are
            // cleared. This stops a reason picked under one type from being saved under another.
            cboRazon.getItems().clear();
            cboDestino.getItems().clear();
            razonSeleccionada = null;
            // Only a cull shows and loads reasons, with type id 1 for females and 4 otherwise.
            if( tipoSalidaSeleccionada.getDescripcion().equalsIgnoreCase( "Descarte" ) ) {
                cboRazon.setVisible( true );
                if( sexoSeleccionado.getDescripcion().equalsIgnoreCase( "Hembras" ) ) {
                    cargarComboRazon( 1 );
                } else {
                    cargarComboRazon( 4 );
                }
            }

            // Listar los destinos si la salida no es por mortalidad
            if( !tipoSalidaSeleccionada.getDescripcion().equalsIgnoreCase( "Mortalidad" ) ) {
                // A mortality exit leaves the destination list empty after the clear above; every
                // other type reloads it.
                cargarComboDestino();
            }
        }
    }

    /**
     * Copies the destination combo value, null included when the combo is cleared, into
     * destinoSeleccionado. aceptar turns that value into the commerce id of the Salida.
     */
    @FXML
    public void seleccionarComboDestino( ActionEvent event ) {

        Seleccion comboDestino = ( Seleccion ) cboDestino.getValue();

        if( comboDestino == null || !comboDestino.equals( tipoSalidaSeleccionada ) ) {

            destinoSeleccionado = comboDestino;
        }
    }

    @FXML
    public void seleccionarComboRazon( ActionEvent event ) {

        // The reason comes from the event source's selection model. limpiarCamposPantalla wires
        // this handler again after each reset.
        ComboBox< Seleccion > comboRazon = ( ComboBox< Seleccion> ) event.getSource();
        razonSeleccionada = ( Seleccion ) comboRazon.getSelectionModel().getSelectedItem();
    }


    /**
     * Metodo para cargar el combo de acuerdo al catalogo nombres
     */
    public void cargarComboNombres() {
        // Same refill-in-place pattern as the code combo, with a converter that resolves typed
        // text against listaNombres.
        listaNombres.setAll( nombres );
        cmbNombre.setConverter( new ObservableListStringConverter<>( listaNombres, Seleccion::getDescripcion ) );
    }

    /**
     * Metodo para cargar el combo tipoSalida
     */
    public void cargarComboTipoSalida() {

        cboTipoSalida.setCellFactory( lista -> new FunctionListCell<>( Seleccion::getDescripcion ) );

        cboTipoSalida.setConverter( new ObservableListStringConverter<>( listaTipoSalida, Seleccion::getDescripcion ) );

        // The options come from the tipoTipoSalida catalog, and a fresh observable list is built
        // from them.
        List< Seleccion > salidas = tipoTipoSalida.listarSeleccion();

        listaTipoSalida = FXCollections.observableArrayList( salidas );

        cboTipoSalida.setItems( listaTipoSalida );
        cboTipoSalida.setCellFactory( lista -> new FunctionListCell<>( Seleccion::getDescripcion ) );
        cboTipoSalida.setConverter( new ObservableListStringConverter<>( listaTipoSalida, Seleccion::getDescripcion ) );
        // The first option becomes the default type and the baseline in tipoSalidaSeleccionada,
        // which aceptar and the sex handler read by description.
        cboTipoSalida.getSelectionModel().select( 0 );

        tipoSalidaSeleccionada = ( Seleccion ) cboTipoSalida.getValue();

    }

    /**
     * Metodo para cargar el combo razonSalida
     */
    public void cargarComboRazon( Integer idTipoAnimal ) {

        cboRazon.setCellFactory( lista -> new FunctionListCell<>( Seleccion::getDescripcion ) );

        cboRazon.setConverter( new ObservableListStringConverter<>( listaRazon, Seleccion::getDescripcion ) );

        // Buscar las razones de descarte para el tipo de animal
        List< Seleccion > razones = servicioRazonSalida.obtenerRazonesDescarte( idTipoAnimal );

        // For "Toros monta" the reason described "Utilizacion como reproductor" is dropped,
        // matched case-insensitively. Only its first occurrence is removed.
        if( sexoSeleccionado.getDescripcion().equalsIgnoreCase( "Toros monta" ) ) {

            // Se elimina la opción de "Utilizacion como reproductor", para los toros monta
            Optional< Seleccion > razonEliminar =
                    razones.stream().filter( i -> i.getDescripcion().equalsIgnoreCase( "Utilizacion como reproductor" ) ).findFirst();

            if( razonEliminar.isPresent() ) {
                // The cast to int selects List.remove(int index) instead of remove(Object), so the
                // entry is removed by position.
                Integer index = razones.indexOf( razonEliminar.get() );
                razones.remove( ( int ) index );
            }
        }

        // The combo gets a new observable list built from the filtered reasons.
        listaRazon = FXCollections.observableArrayList( razones );

        cboRazon.setItems( listaRazon );
        cboRazon.setCellFactory( lista -> new FunctionListCell<>( Seleccion::getDescripcion ) );
        cboRazon.setConverter( new ObservableListStringConverter<>( listaRazon, Seleccion::getDescripcion ) );

    }

    /**
     * Metodo para el evento de cambio en el combo nombre
     */
    @SuppressWarnings( "unchecked" )
    public void seleccionarComboNombre( ActionEvent event ) {

        // Mirrors seleccionarComboNumero for the name combo. It clears the fields, loads the
        // animal chosen by name and selects its code with the code handler detached.
        ComboBox< Seleccion > comboNombres = ( ComboBox< Seleccion > ) event.getSource();
        Seleccion nombreSeleccionado = ( Seleccion ) comboNombres.getSelectionModel().getSelectedItem();

        limpiarCamposPantalla();

        // A null selection, such as after a programmatic clear, leaves the form blank and loads
        // nothing.
        if( nombreSeleccionado != null ) {

            seleccionarItemComboNombre = nombreSeleccionado;

            // Cargar codigo del animal seleccionado
            animalSeleccionado = cargarInformacionDeAnimal( ( Integer ) nombreSeleccionado.getId() );

            //Seleccionar el combo por codigo
            cmbCodigo.setOnAction( null );
            // The code handler is detached while the matching code is selected, so the animal is
            // not cleared and loaded again.
            Seleccion codigoSeleccionado = new Seleccion( animalSeleccionado.getId(), animalSeleccionado.getCodigo() );
            cmbCodigo.getSelectionModel().select( codigoSeleccionado );
            cmbCodigo.setOnAction( ( evento ) -> seleccionarComboNumero( ( ActionEvent ) evento ) );
        }
    }

    /**
     * Metodo para realizar las validaciones de la fecha de salida
     */
    public boolean validacionesFecha( Date fecha ) {

        boolean respuesta = true;
        boolean banderaCasoExcepcional = false;

        return respuesta;
    }

    /**
     * Metodo para cargar en los campos de pantalla asociados al animal, toda la información pertinente
     *
     * @param idAnimal
     */
    public Animal cargarInformacionDeAnimal( Integer idAnimal ) {

        // The open-cow fields are hidden first, so a previous animal's open state does not stay on
        // screen for the next one.
        lblAbierta.setVisible( false );
        lblComentarioAbierta.setVisible( false );
        txtAbierta.setVisible( false );
        txtComentarioAbierta.setVisible( false );

        // Buscar la identificaciones de Animal
        animal = servicioAnimal.obtenerPorId( idAnimal );

        // Birth date and breed are shown as read-only context for the exit being entered.
        txtFechaNacimiento.setText( new SimpleDateFormat( "dd/MM/yyyy" ).format( animal.getNacimiento() ) );

        txtRaza.setText( animal.getRaza() );

        // The father is resolved in a fixed order: the linked animal's code, then the stored code,
        // then the embryo's father. Only the first non-null source fills txtPadre.
        if( animal.getIdPadre() != null ) {
            Padres padres = servicioPadres.obtener( animal.getIdPadre() );
            if( padres.getIdAnimal() != null ) {

                Animal animalPadre = servicioAnimal.obtenerPorId( padres.getIdAnimal() );
                txtPadre.setText( animalPadre.getCodigo() );

            } else if( padres.getCodigo() != null ) {

                txtPadre.setText( padres.getCodigo() );

            } else if( padres.getIdEmbrion() != null ) {
                Embrion embrion = servicioEmbrion.obtenerPorId( padres.getIdEmbrion() );
                txtPadre.setText( embrion.getPadre() );
            }
        }

        // The mother is resolved the same way: linked animal, then stored code, then the embryo's
        // mother.
        if( animal.getIdMadre() != null ) {
            Madres madres = servicioMadres.obtener( animal.getIdMadre() );
            if( madres.getIdAnimal() != null ) {
                Animal animalMadre = servicioAnimal.obtenerPorId( madres.getIdAnimal() );
                txtMadre.setText( animalMadre.getCodigo() );

            } else if( madres.getCodigo() != null ) {

                txtMadre.setText( madres.getCodigo() );

            } else if( madres.getIdEmbrion() != null ) {
                Embrion embrion = servicioEmbrion.obtenerPorId( madres.getIdEmbrion() );
                txtMadre.setText( embrion.getMadre() );
            }
        }

        // Si es hembra y esta abierta
        if( animal.getIdTipoAnimal() == 1 ) {
            // Type 1 animals are loaded as a Vaca. An open date reveals the hidden fields and
            // fills them with that date and its comment.
            Vaca vaca = servicioVaca.obtenerPorIdAnimal( idAnimal );
            if( vaca.getAbierta() != null ) {
                lblAbierta.setVisible( true );
                lblComentarioAbierta.setVisible( true );
                txtAbierta.setVisible( true );
                txtComentarioAbierta.setVisible( true );

                txtAbierta.setText( new SimpleDateFormat( "dd/MM/yyyy" ).format( vaca.getAbierta() ) );
                txtComentarioAbierta.setText( vaca.getComentarioAbierta() );
            }
        }

        // Buscar en Registros
        if( animal.getIdRegistro() != null ) {
            // The registry name is shown, or an empty string when the registry row has no name.
            Registro registro = servicioRegistro.obtenerPorId( animal.getIdRegistro() );
            txtNombreRegistro.setText( registro.getNombre() != null ? registro.getNombre() : "" );
        }

        // In edit mode the stored exit is loaded after the identity fields, and delete becomes
        // available.
        if( esModificacion ) {
            cargarDatosSalida();
            btnEliminar.setDisable(false);
        }
        // The caller stores the result in animalSeleccionado, the flag aceptar checks.
        return animal;
    }

    /**
     * Metodo para limpiar los campos animales de pantalla.
     * (Los combos numero y nombres no se encera)
     */
    public void limpiarCamposPantalla() {

        txtFechaSalida.clear();
        // The reason and destination handlers are detached while their values are nulled. The
        // selection fields are then reset directly and the handlers reattached, so the next user
        // choice is recorded again.
        cboRazon.setOnAction( null );
        cboDestino.setOnAction( null );
        cboRazon.setValue( null );
        cboDestino.setValue( null );
        txtRaza.clear();
        txtFechaNacimiento.clear();
        txtPadre.clear();
        txtMadre.clear();
        txtNombreRegistro.clear();
        txtAbierta.clear();
        txtComentarioAbierta.clear();
        txtComentario.clear();
        txtFechaSalida.clear();
        fechaSalida = null;
        txtValor.clear();
        txtPeso.clear();
        razonSeleccionada = null;
        destinoSeleccionado = null;
        cboRazon.setOnAction( ( evento ) -> seleccionarComboRazon( ( ActionEvent ) evento ) );
        cboDestino.setOnAction( ( evento ) -> seleccionarComboDestino( ( ActionEvent ) evento ) );
    }
    /**
     * Metodo para validar los datos de pantalla y guardar la información de salida del animal
     */
    @FXML
    public void aceptar() {

        // Checks run in a fixed order and stop at the first failure: an animal chosen, an exit
        // date, a reason for a non-semen cull, then validarFecha.
        try{

            if( animalSeleccionado != null ) {

                // Both checks are needed, because text can remain while fechaSalida was nulled by
                // a rejected date.
                if( txtFechaSalida.getText() != null && !txtFechaSalida.getText().isEmpty() && fechaSalida != null ) {

                    // Tareas de validacion
                    Boolean banderaGuardar = true;
                    Boolean esSemen = sexoSeleccionado.getDescripcion().equalsIgnoreCase( "Semen comprado" );

                   // A reason is required only for a cull of something other than purchased semen.
                   if( (!esSemen) && tipoSalidaSeleccionada.getDescripcion().equalsIgnoreCase( "Descarte" ) &&
                            razonSeleccionada == null ) {

                        modalUtil.mensajeAdvertencia( "Indique la razón de salida." );

                        banderaGuardar = false;
                    }

                    if( banderaGuardar ) {
                        // validarFecha runs only after the simpler checks pass, and it shows its
                        // own error message.
                        banderaGuardar = validarFecha();
                    }

                    if( banderaGuardar ) {
                        if( !esModificacion ) {
                            // Only new mode creates a Salida. Edit mode modifies the instance
                            // loaded by cargarDatosSalida, so actualizar writes to the same
                            // record.
                            salida = new Salida();
                        }
                        salida.setFecha( fechaSalida );

                        if( !esSemen ) {
                        	
                            // A cull stores the chosen reason id with TIPO_SALIDA_DESCARTE.
                            // Mortality stores reason 20, and any other type is saved as a sale
                            // with reason 30.
                            if( tipoSalidaSeleccionada.getDescripcion().equalsIgnoreCase( "Descarte" ) ) {
                            	
                                salida.setRazon( Util.convertirAInteger( (razonSeleccionada.getId()) ));
                                salida.setTipo( EntradaDatos.TIPO_SALIDA_DESCARTE );
                            } else if( tipoSalidaSeleccionada.getDescripcion().equalsIgnoreCase( "Mortalidad" ) ) {
                                salida.setRazon( 20 );
                                salida.setTipo( EntradaDatos.TIPO_SALIDA_MORTALIDAD );
                            } else {
                                salida.setRazon( 30 );
                                salida.setTipo( EntradaDatos.TIPO_SALIDA_VENTA );
                            }

                            // The commerce id is set only when a destination was chosen; otherwise
                            // the field keeps whatever value it already had.
                            if( destinoSeleccionado != null ) {
                                salida.setIdComercio( Util.convertirAInteger( destinoSeleccionado.getId() ) );
                            }

                            salida.setValor( valor );

                        } else {
                            // Purchased semen gets only the cull type, with no reason, destination
                            // or value.
                            salida.setTipo( EntradaDatos.TIPO_SALIDA_DESCARTE );
                        }
                        // An empty comment is stored as null.
                        salida.setComentario(txtComentario.getText() == null ? null :
                                             (txtComentario.getText().equals("")? null: txtComentario.getText()));

                        // Guardar la informacion de salida
                        if( !esModificacion ) {
                            // In new mode the returned id is written into the animal. The weight
                            // is stored only for non-semen exits with a parsed weight, and the
                            // success message appears only when guardar returns a Salida.
                            Salida salidaGuardada = servicioSalida.guardar( salida );
                            if( salidaGuardada != null ) {
                                animal.setIdSalida( salidaGuardada.getId() );
                                servicioAnimal.actualizar(animal);

                                // Guardar el peso al momento de la salida del animal
                                if (!esSemen && (peso != null)) {
                                    Pesos pesoCorporal = new Pesos();
                                    pesoCorporal.setFecha(fechaSalida);
                                    pesoCorporal.setIdAnimal(animal.getId());
                                    pesoCorporal.setKilos(peso);
                                    servicioPesos.guardar(pesoCorporal);
                                }
                                modalUtil.mensajeInformacion("Datos de salida guardados");
                            }
                        } else {
                            // When editing, a weight row already on the exit date is updated in
                            // place. Otherwise any old row is deleted and a new one saved.
                            // Example: the exit moves to another day, so the row on the old day is
                            // removed and one dated on the new day is created.
                            servicioSalida.actualizar(salida);
                            if (!esSemen && (peso != null)) {
                                if (pesos != null && (Util.compararFechas(pesos.getFecha(), fechaSalida) == 0)) {
                                    pesos.setKilos(peso);
                                    servicioPesos.actualizar(pesos);
                                } else {
                                    if( pesos != null) {
                                        servicioPesos.eliminar(pesos);
                                    }
                                    Pesos pesoCorporal = new Pesos();
                                    pesoCorporal.setFecha(fechaSalida);
                                    pesoCorporal.setIdAnimal(animal.getId());
                                    pesoCorporal.setKilos(peso);
                                    servicioPesos.guardar(pesoCorporal);
                                }
                            }
                            modalUtil.mensajeInformacion("Datos de salida actualizados.");
                        }

                        // Only a new exit removes the animal from the combos, since it is no
                        // longer present. An edited exit stays in the exited-animal list.
                        if( !esModificacion ) {
                        	eliminarAnimalEnCombos();                            
                        }
                        // The form is reset, the saved animal's code is shown and focus returns to
                        // the code combo for the next entry.
                        limpiarDatos();
                        txtUltimoAnimal.setText( animal.getCodigo() );
                        cmbCodigo.requestFocus();

                    }
                } else {

                    modalUtil.mensajeAdvertencia( "Indique la fecha de salida." );
                }
            } else {

                modalUtil.mensajeAdvertencia( "Seleccione un animal." );
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            modalUtil.mensajeError("Ocurrió un error al guardar");
            // For diagnosis, every declared field of this controller is captured by name as
            // String.valueOf of its value. A field that fails to read is skipped, and the map is
            // passed with the exception to the email window.
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {}
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {{
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }});
        }
    }

    @FXML
    public void cancelar( ActionEvent event ) {

        // The window is found through the scene of the node that fired the event, so only this
        // dialog closes.
        Stage actualStage = ( Stage ) ( ( Node ) event.getSource() ).getScene().getWindow();
        event.consume();
        actualStage.close();
    }

    /**
     * Metodo para convertir a mayusculas el texto de la caja Comentario
     */
    public void eventoTextChangeTxtComentario() {

        txtComentario.textProperty().addListener( new ChangeListener() {
            @Override
            public void changed( ObservableValue o, Object oldVal, Object newVal ) {
                txtComentario.setText( newVal.toString().toUpperCase() );
            }
        } );
    }        

    /**
     * Metodo para limpiar campos
     */
    public void limpiarDatos() {

        // A full reset after a save or delete. It clears the combos, fields, weight and value
        // state and animalSeleccionado, so aceptar needs a new choice. animal is kept for the
        // steps that follow.
        cmbCodigo.setValue( null );
        cmbNombre.setValue( null );
        cboRazon.setValue( null );
        txtRaza.clear();
        txtFechaNacimiento.clear();
        txtPadre.clear();
        txtFechaSalida.clear();
        txtComentario.clear();
        txtNombreRegistro.clear();
        txtFechaSalida.clear();
        fechaSalida = null;
        txtValor.clear();
        txtPeso.clear();
        pesos = null;
        peso = null;
        valor = null;
        animalSeleccionado = null;
        btnEliminar.setDisable( true );
    }

    /**
     * Metodo para poner la mascara de numero a caja de texto Peso
     */
    public void eventoMaskTxtPeso() {

        txtPeso.textProperty().addListener( new ChangeListener< String >() {
            @Override
            public void changed( ObservableValue< ? extends String > observable, String anteriorValor, String nuevoValor ) {
                // Null text is ignored; every other change is checked against the patterns below.
                if( nuevoValor != null ) {
                    // Digit-only text always passes. Other text must be up to nine digits with an
                    // optional point and at most one decimal, or the change reverts to the
                    // previous text. Example: "72.5" stays, while typing "72.55" restores "72.5".
                    // Empty text matches, so the field can be cleared.
                    if( !nuevoValor.matches( "[0-9]+" ) ) {
                        if( !nuevoValor.matches( "\\d{0,9}([\\.]\\d{0,1})?" ) ) {
                            txtPeso.setText( anteriorValor );
                        }
                    }
                }
            }
        } );
    }

    /**
     * Metodo para poner la mascara de numero a caja de texto Valor
     */
    public void eventoMaskTxtValor() {

        txtValor.textProperty().addListener( new ChangeListener< String >() {
            @Override
            public void changed( ObservableValue< ? extends String > observable, String anteriorValor, String nuevoValor ) {
                if( nuevoValor != null ) {
                    // Same mask as weight but with two decimals. Example: "1500.75" stays, while
                    // "1500.755" restores "1500.75".
                    if( !nuevoValor.matches( "[0-9]+" ) ) {
                        if( !nuevoValor.matches( "\\d{0,9}([\\.]\\d{0,2})?" ) ) {
                            txtValor.setText( anteriorValor );
                        }
                    }
                }
            }
        } );
    }

    /**
     * Metodo para validar el campo Peso al perder el foco
     */
    public void eventoFocusTxtPeso() {
        txtPeso.focusedProperty().addListener( new ChangeListener< Boolean >() {
            @Override
            public void changed( ObservableValue< ? extends Boolean > arg0, Boolean oldPropertyValue, Boolean focusValor ) {
                // On focus loss, blank text or a weight over the maximum sets peso to null and
                // clears the field. Any other text is parsed into peso.
                if( !focusValor ) {

                    if( txtPeso.getText() != null && !txtPeso.getText().isEmpty() ) {
                        if( !validarPeso( txtPeso.getText() ) ) {

                            peso = null;
                            txtPeso.setText( "" );

                        } else {

                            peso = Util.convertirADouble( txtPeso.getText() );
                        }
                    } else {
                        txtPeso.setText( "" );
                        peso = null;
                    }
                }
            }
        } );
    }

    /**
     * Metodo para tomar el campo Valor al perder el foco
     */
    public void eventoFocusTxtValor() {
        txtValor.focusedProperty().addListener( new ChangeListener< Boolean >() {
            @Override
            public void changed( ObservableValue< ? extends Boolean > arg0, Boolean oldPropertyValue, Boolean focusValor ) {
                if( !focusValor ) {

                    // The value is parsed on focus loss with no range check; blank text sets valor
                    // to null.
                    if( txtValor.getText() != null && !txtValor.getText().isEmpty() ) {

                        valor = Util.convertirADouble( txtValor.getText() );

                    } else {
                        txtValor.setText( "" );
                        valor = null;
                    }
                }
            }
        } );
    }

    /**
     * Metodo para normalizar el campo Comentario al perder el foco
     */
    public void eventoFocusTxtComentario() {
        txtComentario.focusedProperty().addListener( new ChangeListener< Boolean >() {
            @Override
            public void changed( ObservableValue< ? extends Boolean > arg0, Boolean oldPropertyValue, Boolean focusValor ) {
                if( !focusValor ) {

                    // Null or empty text is normalized to an empty string when focus leaves.
                    if( txtComentario.getText() == null || txtComentario.getText().isEmpty() ) {

                        txtComentario.setText( "" );
                    }
                }
            }
        } );
    }

    /**
     * Metodo para validar el peso ingresado en el campo Peso en ventana de Datos de Salida
     *
     * @param pesoIngresado
     */
    public Boolean validarPeso( String pesoIngresado ) {

        // Si el peso ingresado es mayor al maximo permitido, arroja un mensaje de advertencia
        if( Util.convertirADouble( pesoIngresado ) > EntradaDatos.PESO_CORPORAL_MAXIMO ) {

            // Only a weight strictly greater than PESO_CORPORAL_MAXIMO is refused, so a weight
            // equal to the maximum passes.
            modalUtil.mensajeAdvertencia( "No se permite un peso mayor a " + EntradaDatos.PESO_CORPORAL_MAXIMO + "Kg." );

            return false;
        }

        return true;
    }

    /**
     * Metodo para validar la fecha ingresada en el campo Fecha de Salida en ventana de Datos de Salida
     * La fecha de salida no puede ser anterior a las demas fechas registradas del animal
     */
    public Boolean validarFecha() {

        // Checks run in a fixed order, and the first failure shows its message and returns false,
        // skipping the rest.
        Boolean fechaValidada = true;

        //Las fecha de salida de un animal debe ser posterior a su nacimiento
        if( Util.compararFechas( fechaSalida, animal.getNacimiento() ) < 0 ) {
            modalUtil.mensajeError("La fecha de salida debe ser posterior al nacimiento del animal.");
            fechaValidada = false;
            return fechaValidada;
        }
        // Validar con la fecha de compra
        if( animal.getIdCompra() != null ) {
            Compra compra = servicioCompra.obtenerPorId( animal.getIdCompra() ) ;
            if(Util.compararFechas( fechaSalida,compra.getFecha() ) <0){
            	modalUtil.mensajeError("La fecha de salida debe ser posterior a la fecha de compra (" +
                        new SimpleDateFormat( "dd/MM/yyyy" ).format( compra.getFecha() ) + ") del animal.");
                return false;
            }
        }
        // Validar con la fecha de destete
        if( animal.getIdDestete() != null ) {
            Destete destete = servicioDestete.obtenerPorId( animal.getIdDestete() ) ;
            if(Util.compararFechas( fechaSalida,destete.getFecha() ) <0){
                modalUtil.mensajeError("La fecha de salida no puede ser anterior a la fecha de destete (" +
                        new SimpleDateFormat( "dd/MM/yyyy" ).format( destete.getFecha() ) + ") del animal.");
                return false;
            }
        }
        // Validar con la fecha de pesos
        List< Pesos> pesosAnimal = servicioPesos.obtenerPorIdAnimalOrderFecha( animal.getId() ) ;
        if( pesosAnimal != null && !pesosAnimal.isEmpty() ) {
            if ( Util.compararFechas( fechaSalida, pesosAnimal.get( 0 ).getFecha() ) < 0 ) {
                modalUtil.mensajeError( "La fecha de salida no puede ser anterior a la última fecha de peso (" +
                        new SimpleDateFormat( "dd/MM/yyyy" ).format( pesosAnimal.get( 0 ).getFecha() ) + ") del animal." );
                return false;
            }
        }
        // Validar con la fecha de condición corporal
        List< CondicionCorporal> condCorporalAnimal = servicioCondicionCorporal.obtenerPorAnimal( animal.getId() ) ;
        if ( condCorporalAnimal != null && ! condCorporalAnimal.isEmpty() ) {
            if ( Util.compararFechas( fechaSalida, condCorporalAnimal.get( 0 ).getFecha() ) < 0) {
                modalUtil.mensajeError( "La fecha de salida no puede ser anterior a la última fecha de condición corporal ("
                        + new SimpleDateFormat( "dd/MM/yyyy" ).format( condCorporalAnimal.get( 0 ).getFecha() ) + ") del animal." );
                return false;
            }
        }
        // Validar con la fecha de clasificación lineal
        List< Date > listaFechasClasificacion = servicioClasificacionLineal.obtenerUltimaFechaPorAnimal( animal.getId() );
        if( listaFechasClasificacion != null && ! listaFechasClasificacion.isEmpty() ) {
            if ( Util.compararFechas( fechaSalida, listaFechasClasificacion.get( 0 ) ) < 0 ) {
                modalUtil.mensajeError( "La fecha de salida no puede ser anterior a la última fecha de clasificación lineal (" +
                        new SimpleDateFormat( "dd/MM/yyyy" ).format( listaFechasClasificacion.get( 0 ) ) + ") del animal." );
                return false;
            }
        }

        // Type 4 animals stop after the common checks.
        if( animal.getIdTipoAnimal() == 4 ) return fechaValidada;

        // For types 2 and 3 the exit is compared with the last service that used the animal as
        // bull. after() is strict, so an exit on that same day passes.
        if( animal.getIdTipoAnimal() == 2 || animal.getIdTipoAnimal() == 3 )
        {
            //Ultima fecha de servicio donde se utilizó el toro
            Date ultimaFechaServicio = servicioServicio.obtenerUltimoServicioToro( animal.getId() );
            if ( ultimaFechaServicio != null && ultimaFechaServicio.after(fechaSalida) ) {

                modalUtil.mensajeError("La fecha de salida no puede ser anterior a la fecha del último servicio donde se utilizó el toro (" +
                        new SimpleDateFormat("dd/MM/yyyy").format(ultimaFechaServicio) + ").");
                return false;
            }
        } else {
            // Validar con la fecha de abierta
            Vaca vaca = servicioVaca.obtenerPorIdAnimal( animal.getId() );
            if( vaca.getAbierta() != null) {
                if (Util.compararFechas(fechaSalida, vaca.getAbierta()) < 0) {
                    modalUtil.mensajeError("La fecha de salida no puede ser anterior a la fecha de abierta voluntaria (" +
                            new SimpleDateFormat("dd/MM/yyyy").format(vaca.getAbierta()) + ") de la vaca.");
                    return false;
                }
            }
            // Only cows with births check the last birth, that birth's weaning and the drying of
            // the current lactation number.
            if ( vaca.getNumeroPartos() > 0 ) {

                // Validar con la fecha del PArto
                Parto ultimoParto = servicioParto.obtenerUltimoPorVaca( animal.getId() );
                if (ultimoParto != null) {
                    if (Util.compararFechas(fechaSalida, ultimoParto.getFecha()) < 0) {
                        modalUtil.mensajeError("La fecha de salida no puede ser anterior a la fecha del parto (" +
                                new SimpleDateFormat("dd/MM/yyyy").format(ultimoParto.getFecha()) + ") de la vaca.");
                        return false;
                    }
                    if (ultimoParto.getDestete() != null) {
                        if (Util.compararFechas(fechaSalida, ultimoParto.getDestete()) < 0) {
                            modalUtil.mensajeError("La fecha de salida no puede ser anterior a la fecha del destete (" +
                                    new SimpleDateFormat("dd/MM/yyyy").format(ultimoParto.getDestete()) + ") de la vaca.");
                            return false;
                        }
                    }
                }
                // Secado
                Secado secado = servicioSecado.obtenerPorIdAnimalLactancia( animal.getId(), vaca.getNumeroPartos() );
                if (secado != null) {
                    if (Util.compararFechas(fechaSalida, secado.getFecha()) < 0) {
                        modalUtil.mensajeError("La fecha de salida no puede ser anterior a la fecha del secado (" +
                                new SimpleDateFormat("dd/MM/yyyy").format(secado.getFecha()) + ") del animal.");
                        return false;
                    }
                }
            }

            // The service query takes lactation number births+1 and the exit date. Any returned
            // service fails the check without a further date comparison; the CMT check below works
            // the same way.
            Servicio servicio = servicioServicio.obtenerPosterior( animal.getId(),vaca.getNumeroPartos()+1, fechaSalida );
            if( servicio != null ) {
                modalUtil.mensajeError( "La fecha de salida no puede ser anterior a la fecha del último servicio (" +
                        new SimpleDateFormat( "dd/MM/yyyy" ).format( servicio.getFecha() ) + ") de la vaca." );
                return false;
            }

            // Leche

            List< Leche> listaLeche = servicioLeche.obtenerPorIdAnimal( animal.getId() );
            // Milk, somatic cells, disease and reproductive exams each compare only element 0 of
            // their list.
            if (listaLeche != null && !listaLeche.isEmpty() &&
                    Util.compararFechas(fechaSalida, listaLeche.get(0).getFecha()) < 0) {
                modalUtil.mensajeError("La fecha de salida no puede ser anterior a la última fecha de registro de leche (" +
                        new SimpleDateFormat("dd/MM/yyyy").format(listaLeche.get(0).getFecha()) + ") de la vaca.");
                return false;
            }

            // Celulas Somatica
            List< CelSomaticas > listaCelulas = servicioCelSomaticas.obtenerPorIdAnimal( animal.getId() );
            if( listaCelulas != null && ! listaCelulas.isEmpty() ) {
                if (Util.compararFechas(fechaSalida, listaCelulas.get(0).getFecha()) < 0) {
                    modalUtil.mensajeError("La fecha de salida no puede ser anterior a la última fecha de registro de células somáticas (" +
                            new SimpleDateFormat("dd/MM/yyyy").format(listaCelulas.get(0).getFecha()) + ") de la vaca.");
                    return false;
                }
            }

            // Validar con la fecha de CMT
            Cmt cmt = servicioCMT.obtenerFechaPosterior(animal.getId(), fechaSalida);
            if( cmt != null ) {
                modalUtil.mensajeError( "La fecha de salida no puede ser anterior a la última fecha de registro de CMT (" +
                        new SimpleDateFormat( "dd/MM/yyyy" ).format( cmt.getFecha() ) + ") de la vaca." );
                return false;
            }

            // Validar con la fecha de Enfermedad
            List<Enfermedad> listaEnfermedad = servicioEnfermedad.obtenerPorAnimalFechas( animal.getId() );
            if( listaEnfermedad != null && ! listaEnfermedad.isEmpty() ) {
                if( Util.compararFechas(fechaSalida, listaEnfermedad.get( 0 ).getFecha() ) < 0 ) {
                    modalUtil.mensajeError( "La fecha de salida no puede ser anterior a la última fecha de enfermedad (" +
                            new SimpleDateFormat( "dd/MM/yyyy" ).format( listaEnfermedad.get( 0 ).getFecha() ) + ") registrada de la vaca." );
                    return false;
                }
            }

            // Validar con la fecha de Examen Reproductivo
            List<Reproductivo> listaReproductivo = servicioReproductivo.obtenerPorAnimalFecha( animal.getId() );
            if( listaReproductivo != null && ! listaReproductivo.isEmpty() ) {
                if( Util.compararFechas( fechaSalida, listaReproductivo.get( 0 ).getFecha() ) < 0 ) {
                    modalUtil.mensajeError( "La fecha de salida no puede ser anterior a la última fecha del examen reproductivo (" +
                            new SimpleDateFormat( "dd/MM/yyyy" ).format( listaReproductivo.get( 0 ).getFecha() ) + ") de la vaca." );
                    return false;
                }
            }

        }

        // Reached only when every check that applies to this animal type has passed.
        return fechaValidada;
    }


    /**
     * Metodo para eliminar el animal de los combos por codigo o nombre
     */
    public void eliminarAnimalEnCombos() {

    	// Both handlers are detached while the lists reload, so the selection handlers do not run
    	// during the refill, and are then restored. This overload uses the field animal.
    	cmbCodigo.setOnAction( null );
    	cmbNombre.setOnAction( null );
    	eliminarAnimalEnCombos( animal );
    	cmbCodigo.setOnAction( ( evento ) -> seleccionarComboNumero( ( ActionEvent ) evento ) );
    	cmbNombre.setOnAction( ( evento ) -> seleccionarComboNombre( ( ActionEvent ) evento ) );
    }

    /**
     * Metodo para eliminar el animal de los combos por codigo o nombre
     */
    public void eliminarAnimalEnCombos( Animal animal ) {

    	// Removes the entries equal to a Seleccion built from the animal's id and code, and from
    	// its id and name, then reloads both combos from the trimmed lists.
    	Seleccion seleccionCodigo = new Seleccion( animal.getId(), animal.getCodigo() );
        numeros.remove( seleccionCodigo );
        Seleccion seleccionNombre = new Seleccion( animal.getId(), animal.getNombre() );
        nombres.remove( seleccionNombre );
        cargarComboNumero();
        cargarComboNombres();
    }

    /**
     * Metodo para eliminar la salida de un animal. Remueve tanto la referencia en el animal como en la tabla Salidas
     */
    @FXML
    public void eliminar(){

        try {

            // Deletion is refused when obtenerPorCodigoTipoFecha finds an id, which the message
            // treats as another animal on the farm already using this code.
            Integer idAnimalPresente = servicioAnimal.obtenerPorCodigoTipoFecha( animal.getCodigo(),
                                                                                animal.getIdTipoAnimal(),
                                                                                EntradaDatos.VALOR_FECHA, EntradaDatos.FINCA );
            if(idAnimalPresente != null){
                modalUtil.mensajeError("No es permitido eliminar la salida cuando el código del animal ya ha sido utilizado en otro animal presente en la finca.");
                return;
            }
            // The prompt shows the stored exit date, which is set whenever a loaded edit enabled
            // this button.
            Optional< ButtonType > result = modalUtil.mensajeConfirmacion( "En realidad desea eliminar la salida de este animal " +
                    "(" + new SimpleDateFormat( "dd/MM/yyyy" ).format( fechaSalida ) + ") ?" );

            // Nothing is deleted unless the user confirms with the OK-type button.
            if( result.get().getButtonData() == ButtonBar.ButtonData.OK_DONE ) {
                // After the exit is removed, the animal's idSalida is cleared and saved. The form
                // is reset, and the animal is dropped from the exited-animal combos because it
                // counts as present again.
                Boolean salidaEliminada = servicioSalida.eliminar( salida.getId() );
                if (salidaEliminada) {
                    animal.setIdSalida( null );
                    servicioAnimal.actualizar( animal );
                    limpiarDatos();
                    eliminarAnimalEnCombos();
                    modalUtil.mensajeInformacion("Los datos de salida fueron borrados.");
                } else {
                    modalUtil.mensajeInformacion("No se pudieron eliminar los datos de salida.");
                }

            }
        } catch (NumberFormatException ex) {
            // Errors here go to util.guardarError instead of the email window used by aceptar.
            ex.printStackTrace();
            modalUtil.mensajeError("Ocurrió un error al eliminar la salida");
            util.guardarError(ex);
        }
    }

    /**
     * Metodo para cargar los datos de la salida de un animal, al modificarlo
     */
    public void cargarDatosSalida(){

    	// The exit is read through the animal's idSalida, so it is called only for animals that
    	// already left.
    	salida = servicioSalida.obtenerPorId( animal.getIdSalida() );

    	fechaSalida = salida.getFecha();
    	txtFechaSalida.setText( new SimpleDateFormat( "dd/MM/yyyy" ).format( fechaSalida ) );

    	// Objects.equals matches only when the option id and the stored type are equal objects of
    	// the same boxed type.
    	Optional <Seleccion> tipoSalida = listaTipoSalida.stream().filter( i -> Objects.equals( i.getId(), salida.getTipo() ) ).findFirst();

    	if( tipoSalida.isPresent() ){

    		cboTipoSalida.setValue( tipoSalida.get() );
    	}
    	// Type 1 shows the reason combo and reselects the stored reason from the list for the
    	// animal's own type. Other types hide the reason combo.
    	if( salida.getTipo() == 1 ) {
    		cboRazon.setVisible( true );

    		if( salida.getRazon() != null ) {
	    		//Buscar y seleccionar el combo razon
    			List< Seleccion > razones = servicioRazonSalida.obtenerRazonesDescarte( animal.getIdTipoAnimal() );
    			Optional< Seleccion > razon = razones.stream().filter( i -> Objects.equals( i.getId(), salida.getRazon() ) ).findFirst();

	    		if( razon.isPresent() ) {

	    			// razonSeleccionada is set directly, so aceptar has the reason even if the
	    			// user never touches the combo.
	    			razonSeleccionada = razon.get();
                    cboRazon.getSelectionModel().select( razonSeleccionada );
	    		}
    		}
    	} else {

    		cboRazon.setVisible( false );
    	}

    	// The stored destination is reselected from the farm's commerce list and copied into
    	// destinoSeleccionado.
    	if( salida.getIdComercio() != null ) {
    		//Buscar y seleccionar el combo destino
    		List< Seleccion> comercios = servicioComercio.obtenerPorFinca( EntradaDatos.FINCA );
    		Optional< Seleccion> comercio = comercios.stream().filter(i -> Objects.equals( i.getId(), salida.getIdComercio() )).findFirst();

    		if( comercio.isPresent() ) {
    			destinoSeleccionado = comercio.get();
                cboDestino.getSelectionModel().select( destinoSeleccionado );
    		}
    	}

        //Cargo datos de pesos si existen
        pesos = servicioPesos.obtenerPorIdAnimalFecha(animal.getId(), salida.getFecha());

        // The weight row found on the exit date is kept in pesos for aceptar's update-or-replace
        // decision.
        if( pesos != null ) {

            peso = pesos.getKilos();

            txtPeso.setText( Util.convertirAString( peso ) );
        }
    	// The value and comment are restored into both the fields and the state that aceptar
    	// reads.
    	valor = salida.getValor();
        txtValor.setText( Util.convertirAString( valor ) );

    	txtComentario.setText( salida.getComentario() );
    }

    public void mostrarIconos(){
        // Loads the button icons by file name through util.iconoBoton.
        util.iconoBoton(btnCancelar, "Closed.png");
        util.iconoBoton(btnEliminar, "Eliminar.png");
    }

    /**
     * finca is set from EntradaDatos.FINCA_SELECCIONADA during initialize; the setter can replace
     * it afterwards.
     */
    public Finca getFinca() {
        return finca;
    }

    public void setFinca( Finca finca ) {
        this.finca = finca;
    }

    public Animal getAnimal() {
        return animal;
    }

    public void setAnimal( Animal animal ) {
        this.animal = animal;
    }

    public Salida getSalida() {
        return salida;
    }

    public void setSalida( Salida salida ) {
        this.salida = salida;
    }

    public DateFormat getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat( DateFormat dateFormat ) {
        this.dateFormat = dateFormat;
    }

    public List< Seleccion > getNumeros() {
        return numeros;
    }

    public void setNumeros( List< Seleccion > numeros ) {
        this.numeros = numeros;
    }

    public List< Seleccion> getSexo() {
        return sexo;
    }

    public void setSexo( List< Seleccion > sexo ) {
        this.sexo = sexo;
    }

    public List< Seleccion> getTipoSalida() {
        return tipoSalida;
    }

    public void setTipoSalida( List< Seleccion > tipoSalida ) {
        this.tipoSalida = tipoSalida;
    }

    public List< Seleccion> getNombres() {
        return nombres;
    }

    public void setNombres( List< Seleccion> nombres ) {
        this.nombres = nombres;
    }

    public List< Seleccion > getGrupos() {
        return grupos;
    }

    public void setGrupos( List< Seleccion > grupos ) {
        this.grupos = grupos;
    }

    public Seleccion getRazonSeleccionada() {
        return razonSeleccionada;
    }

    public void setRazonSeleccionada( Seleccion razonSeleccionada ) {
        this.razonSeleccionada = razonSeleccionada;
    }

    public Seleccion getSexoSeleccionado() {
        return sexoSeleccionado;
    }

    public void setSexoSeleccionado( Seleccion sexoSeleccionado ) {
        this.sexoSeleccionado = sexoSeleccionado;
    }

    public Seleccion getTipoSalidaSeleccionada() {
        return tipoSalidaSeleccionada;
    }

    public void setTipoSalidaSeleccionada( Seleccion tipoSalidaSeleccionada ) {
        this.tipoSalidaSeleccionada = tipoSalidaSeleccionada;
    }

    public Seleccion getDestinoSeleccionado() {
        return destinoSeleccionado;
    }

    public void setDestinoSeleccionado( Seleccion destinoSeleccionado ) {
        this.destinoSeleccionado = destinoSeleccionado;
    }

    public Seleccion getSeleccionarItemComboNumero() {
        return seleccionarItemComboNumero;
    }

    public void setSeleccionarItemComboNumero( Seleccion seleccionarItemComboNumero ) {
        this.seleccionarItemComboNumero = seleccionarItemComboNumero;
    }

    public Seleccion getSeleccionarItemComboNombre() {
        return seleccionarItemComboNombre;
    }

    public void setSeleccionarItemComboNombre( Seleccion seleccionarItemComboNombre ) {
        this.seleccionarItemComboNombre = seleccionarItemComboNombre;
    }

    public Date getFechaSalida() {
        return fechaSalida;
    }

    public void setFechaSalida( Date fechaSalida ) {
        this.fechaSalida = fechaSalida;
    }

    public Double getPeso() {
        return peso;
    }

    public void setPeso( Double peso ) {
        this.peso = peso;
    }

    public Pesos getPesos() {
        return pesos;
    }

    public void setPesos( Pesos pesos ) {
        this.pesos = pesos;
    }

    public Double getValor() {
        return valor;
    }

    public void setValor( Double valor ) {
        this.valor = valor;
    }

    public Animal getAnimalSeleccionado() {
        return animalSeleccionado;
    }

    public void setAnimalSeleccionado( Animal animalSeleccionado ) {
        this.animalSeleccionado = animalSeleccionado;
    }
}
