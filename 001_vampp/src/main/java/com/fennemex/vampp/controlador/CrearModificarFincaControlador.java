package com.fennemex.vampp.controlador;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoFinca;
import com.fennemex.vampp.constantes.TipoPastoreo;
import com.fennemex.vampp.entidad.Agrupacion;
import com.fennemex.vampp.entidad.Area;
import com.fennemex.vampp.entidad.DistribucionPolitica;
import com.fennemex.vampp.entidad.Especie;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Licencia;
import com.fennemex.vampp.entidad.Localizacion;
import com.fennemex.vampp.entidad.MetaFinca;
import com.fennemex.vampp.entidad.Pais;
import com.fennemex.vampp.entidad.Propietario;
import com.fennemex.vampp.entidad.Usuario;
import com.fennemex.vampp.entidad.UsuarioFinca;
import com.fennemex.vampp.entidad.ZonaVida;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAgrupacion;
import com.fennemex.vampp.servicio.ServicioArea;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioDistribucionPolitica;
import com.fennemex.vampp.servicio.ServicioDistribucionPoliticaZonaVida;
import com.fennemex.vampp.servicio.ServicioEspecie;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioLicencia;
import com.fennemex.vampp.servicio.ServicioLocalizacion;
import com.fennemex.vampp.servicio.ServicioMetaFinca;
import com.fennemex.vampp.servicio.ServicioPais;
import com.fennemex.vampp.servicio.ServicioPropietario;
import com.fennemex.vampp.servicio.ServicioUsuarioFinca;
import com.fennemex.vampp.servicio.ServicioZonaVida;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.stage.Stage;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

/**
 * Window controller that creates a farm or edits an existing one, depending on whether the number
 * typed in txtNumero matches one of the user's farms. Its state lives in fields: objetoFinca,
 * propietario, localizacion and area are built from the form and saved by aceptar. The
 * *Seleccionado fields mirror the combo choices, because the save logic reads these fields rather
 * than the combos.
 */
public class CrearModificarFincaControlador implements Initializable {

    @Inject
    private ModalUtil modalUtil;

    @Inject
    private Util util;

    @Inject
    private VentanaUtil ventanaUtil;

    @Inject
    private ServicioAgrupacion servicioAgrupacion;

    @Inject
    private ServicioArea servicioArea;

    @Inject
    private ServicioFinca servicioFinca;

    @Inject
    private ServicioLocalizacion servicioLocalizacion;

    @Inject
    private ServicioEspecie servicioEspecie;

    @Inject
    private ServicioPais servicioPais;

    @Inject
    private ServicioPropietario servicioPropietario;

    @Inject
    private ServicioDistribucionPolitica servicioDistribucionPolitica;

    @Inject
    private ServicioDistribucionPoliticaZonaVida servicioDistribucionPoliticaZonaVida;

    @Inject
    private ServicioZonaVida servicioZonaVida;

    @Inject
    private ServicioConfiguracion servicioConfiguracion;

    @Inject
    private ServicioColumna servicioColumna;

    @Inject
    private ServicioUsuarioFinca servicioUsuarioFinca;

    @Inject
    private ServicioMetaFinca servicioMetaFinca;

    @Inject
    private ServicioLicencia servicioLicencia;

    private List<Seleccion> grupos; //Lista de todos los grupos.

    private Finca objetoFinca;

    private Propietario propietario;

    private Localizacion localizacion;

    private Area area;

    private Integer finca; //Número de la finca para crear o modificar.

    private Integer numeroFinca; //Número actual de la finca.

    private Integer nuevoNumeroFinca; //Nuevo número de la finca.

    private List<Seleccion> tipoFinca; //Lista de tipos de finca.

    private Date fechaActual; //Fecha en curso.

    private Seleccion tipoFincaSeleccionado;

    private Seleccion especieSeleccionada;

    private Seleccion agrupacionSeleccionada;

    private Seleccion paisSeleccionado;

    private Seleccion pastoreoSeleccionado;

    private Seleccion provinciaSeleccionada;

    private Seleccion cantonSeleccionado;

    private Seleccion distritoSeleccionado;

    private Seleccion zonaSeleccionada;

    private TipoFinca tiposFinca;

    private Usuario usuario;

    private Licencia licencia;

    Boolean nuevaFinca = false;

    String agrupacionNueva = null;

    /**
     * Atributos
     * ======================================
     * Anotaciones para relacionar el controlador con la vista y poder capturar
     * todos los eventos
     */
    @FXML
    private TitledPane paneUbicacion = new TitledPane();

    @FXML
    private TitledPane paneArea = new TitledPane();

    @FXML
    private Label lblNuevoNumero = new Label();

    @FXML
    private TextField txtNumero = new TextField();

    @FXML
    private TextField txtNuevoNumero = new TextField();

    @FXML
    private TextField txtNombre = new TextField();

    @FXML
    private TextField txtPropietario = new TextField();

    @FXML
    private TextField txtClave = new TextField();

    @FXML
    private TextField txtComentario = new TextField();

    @FXML
    private TextField txtDireccion = new TextField();

    @FXML
    private TextField txtCiudad = new TextField();

    @FXML
    private TextField txtTelefono = new TextField();

    @FXML
    private TextField txtCorreoElectronico = new TextField();

    @FXML
    private TextField txtLatitud = new TextField();

    @FXML
    private TextField txtLongitud = new TextField();

    @FXML
    private TextField txtAltitud = new TextField();

    @FXML
    private TextField txtCuadricula = new TextField();

    @FXML
    private TextField txtAreaTotal = new TextField();

    @FXML
    private TextField txtPastoPiso = new TextField();

    @FXML
    private TextField txtAreaLactantes = new TextField();

    @FXML
    private TextField txtAreaNoLactantes = new TextField();

    @FXML
    private TextField txtPastoCorte = new TextField();

    @FXML
    private TextField txtBosqueAgricola = new TextField();

    @FXML
    private TextField txtInfraestructura = new TextField();

    @FXML
    private ComboBox cboTipoFinca = new ComboBox();

    @FXML
    private ComboBox cboAgrupacion = new ComboBox();

    @FXML
    private ComboBox cboEspecie = new ComboBox();

    @FXML
    private ComboBox cboPais = new ComboBox();

    @FXML
    private ComboBox cboProvincia = new ComboBox();

    @FXML
    private ComboBox cboCanton = new ComboBox();

    @FXML
    private ComboBox cboDistrito = new ComboBox();

    @FXML
    private ComboBox cboZonaVida = new ComboBox();

    @FXML
    private ComboBox cboPastoreo = new ComboBox();

    @FXML
    private Button btnAceptar = new Button();

    @FXML
    private Button btnRazas = new Button();

    @FXML
    private Button btnInseminadores = new Button();

    @FXML
    private Button btnCerrar = new Button();

    /**
     * Order matters here. The licence is loaded before validarNumeroFincas and llenarComboPais,
     * because both read it. If the licence check fails, the method returns before any combo is
     * filled or any focus listener is attached, so the window stays open but inert.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        mostrarIconos();

        objetoFinca = new Finca();
        nuevoNumeroFinca = null;
        area = new Area();
        localizacion = new Localizacion();
        propietario = new Propietario();

        lblNuevoNumero.setVisible(false);
        txtNuevoNumero.setVisible(false);

        // The user comes from the application-wide EntradaDatos.USUARIO_SISTEMA, which must
        // already be set when this window opens; every service lookup below keys on its id or
        // licence.
        usuario = EntradaDatos.USUARIO_SISTEMA; //Captura el usuario registrado en el momento.
        licencia = servicioLicencia.obtener(usuario.getIdLicencia()); //La licencia registrada.

        //Antes de realizar cualquier operación, validar si la licencia es válida.
        //Valida el número de fincas que puede registrar el usuario según la licencia.
        if (!validarNumeroFincas()) {
            // Returning early leaves every combo empty and no listener attached; aceptar checks
            // the licence again, so nothing can be saved from this state either.
            return;
        }

        // llenarComboPais must run after the licence is loaded, since it preselects the licence's
        // country and cascades into the province combo.
        llenarComboTipoFinca();
        llenarComboEspecie();
        llenarComboAgrupacion();
        llenarComboPais();
        llenarComboPastoreo();
        // All life zones are offered until a district is chosen; seleccionarComboDistrito later
        // narrows the list to the district's zones.
        llenarComboZonaVidaTodas();
        
        // These listeners react to focus loss, not to each keystroke, so a value is only validated
        // and applied once the user leaves the field.
        eventoFocusTxtNumero();
        eventoFocusTxtNuevoNumero();
        eventoFocusTxtPastoPiso();
        eventoFocusTxtAreaLactantes();
        eventoFocusTxtAreaNoLactantes();
        eventoFocusTxtPastoCorte();
        eventoFocusTxtBosqueAgricola();
        eventoFocusTxtInfraestructura();
    }

    @PostConstruct
    public void init() {
    }

    @FXML
    public void cancelar(ActionEvent event) {
        // Closes through the shared utility without saving anything held in the form.
        util.cerrarVentana(event);
    }

    /**
     * Este método llena el combo que contiene los tipos de finca.
     */
    public void llenarComboTipoFinca() {
        List<Seleccion> listaTipos = new ArrayList<>();

        // The list order follows the enum order, so the first TipoFinca constant becomes the
        // default selection below.
        for (TipoFinca c : TipoFinca.values()) {
            listaTipos.add(new Seleccion(c.getId(), c.getDescripcion())); //Almacena en la colección la lista de tipos de finca.
        }

        //Llena el combo de tipos de finca con todos los datos capturados de los tipos de finca.
        cboTipoFinca = util.cargarDatos(cboTipoFinca, listaTipos);

        //Selecciona el tipo de finca por defecto.
        if (!listaTipos.isEmpty()) {
            // The field is set as well as the combo, because aceptar and cargarDatosFinca read
            // tipoFincaSeleccionado, not the combo value.
            tipoFincaSeleccionado = listaTipos.get(0);
            cboTipoFinca.getSelectionModel().select(tipoFincaSeleccionado);
        }
    }

    /**
     * Este método llena el combo que contiene las especies.
     */
    public void llenarComboEspecie() {
        List<Seleccion> listaEspecies = servicioEspecie.consultarSeleccion();
        cboEspecie = util.cargarDatos(cboEspecie, listaEspecies);

        //Selecciona la especie por defecto.
        if (!listaEspecies.isEmpty()) {
            // The first species from the service becomes the default; cargarDatosFinca reads
            // especieSeleccionada, so a non-empty list is what keeps that field set.
            especieSeleccionada = listaEspecies.get(0);
            cboEspecie.getSelectionModel().select(especieSeleccionada);
        }
    }

    /**
     * Este método llena el combo que contiene las agrupaciones.
     */
    public void llenarComboAgrupacion() {
        Usuario usuario = EntradaDatos.USUARIO_SISTEMA;

        // Groupings are scoped to the licence, not to the user. If the service returns null, the
        // combo keeps whatever items it had; with none, the combo is empty and
        // seleccionarComboAgrupacion treats the typed text as a new grouping name.
        List<Seleccion> listaAgrupaciones = servicioAgrupacion.obtenerAgrupaciones(usuario.getIdLicencia());
        if (listaAgrupaciones != null) {
            cboAgrupacion = util.cargarDatos(cboAgrupacion, listaAgrupaciones);
        }
    }

    /**
     * Este método llena el combo que contiene los paises.
     */
    public void llenarComboPais() {
        List<Seleccion> listaPaises = servicioPais.obtenerPaises();
        cboPais = util.cargarDatos(cboPais, listaPaises);
        
        // The licence's country is compared with each country id as a string, so the codes must
        // match exactly for a default to be chosen.
        String paisLicencia = licencia.getPais();

        if (!listaPaises.isEmpty()) {
            // Each match selects the country and immediately loads its provinces. If no id
            // matches, no country is selected and the province combo stays empty until the user
            // picks one.
            for (Seleccion pais : listaPaises) {
                if (pais.getId().toString().equals(paisLicencia)) {
                    paisSeleccionado = pais;
                    cboPais.getSelectionModel().select(paisSeleccionado);
                    llenarComboProvincia(paisSeleccionado.getId().toString());
                }
            }
        }
    }

    /**
     * Este método llena el combo que contiene las provincias según el país seleccionado.
     * @param pais Código del país.
     */
    public void llenarComboProvincia(String pais) {
        // Provinces depend only on the country code.
        List<Seleccion> listaProvincias = servicioDistribucionPolitica.obtenerProvincias(pais);

        //Limpia los combos de provincias, cantones y distritos antes de llenarlos.
        cboProvincia.setItems(null);
        cboCanton.setItems(null);
        cboDistrito.setItems(null);
        
        // A null result leaves the province combo with no items (null). aceptar checks for that
        // null to decide whether a province is mandatory.
        if (listaProvincias != null) {
            cboProvincia = util.cargarDatos(cboProvincia, listaProvincias);
        }
    }

    /**
     * Este método llena el combo que contiene los cantones según la provincia seleccionada.
     * @param pais Código del país.
     * @param provincia Código de la provincia.
     */
    public void llenarComboCanton(String pais, Integer provincia) {
        // Cantons are looked up by country and province together, so paisSeleccionado must already
        // be set.
        List<Seleccion> listaCantones = servicioDistribucionPolitica.obtenerCantones(pais, provincia);

        //Limpia los combos de cantones y distritos antes de llenarlos.
        cboCanton.setItems(null);
        // Emptying districts here keeps a district from the old canton from surviving a province
        // or canton change.
        cboDistrito.setItems(null);

        if (listaCantones != null) {
            cboCanton = util.cargarDatos(cboCanton, listaCantones);
        }
    }

    /**
     * Este método llena el combo que contiene los distritos según el cantón seleccionado.
     * @param pais Código del país.
     * @param provincia Código de la provincia.
     * @param canton Código del cantón.
     */
    public void llenarComboDistrito(String pais, Integer provincia, Integer canton) {
        // Districts are looked up by the full country/province/canton triple.
        List<Seleccion> listaDistritos = servicioDistribucionPolitica.obtenerDistritos(pais, provincia, canton);

        //Limpia el combo de distritos antes de llenarlo.
        cboDistrito.setItems(null);

        if (listaDistritos != null) {
            cboDistrito = util.cargarDatos(cboDistrito, listaDistritos);
        }

        //Si no hay distritos entonces hay que desactivar el combo.
        cboDistrito.setDisable((listaDistritos == null));
    }

    /**
     * Este método llena el combo que contiene las zonas de vida según el distrito seleccionado
     * que es determinado mediante el id de una distribución política.
     * Si no encuentra zonas de vida según el distrito, busca todas las zonas en la base de datos.
     * @param idDistribucionPolitica Id de la distribución política.
     */
    public void llenarComboZonaVida(Integer idDistribucionPolitica) {
        // The id is that of a DistribucionPolitica row (a district), not a district number, as
        // resolved in seleccionarComboDistrito.
        List<Seleccion> listaZonas = servicioDistribucionPoliticaZonaVida.obtenerZonasDistrito(idDistribucionPolitica);
        cboZonaVida = util.cargarDatos(cboZonaVida, listaZonas);

        //Selecciona el primer elemento de la lista por defecto si encontró una zona de vida.
        if (!listaZonas.isEmpty()) {
            zonaSeleccionada = listaZonas.get(0);

            //Selecciona el elemento en el combo de zonas de vida.
            cboZonaVida.getSelectionModel().select(zonaSeleccionada);
        } else { //Si no encontró una zona de vida según el distrito, captura todas.
            // With no zone tied to the district, all zones are offered but none is preselected, so
            // zonaSeleccionada keeps its previous value until the user picks one.
            listaZonas = servicioZonaVida.obtenerZonasVida();
            cboZonaVida = util.cargarDatos(cboZonaVida, listaZonas);
        }
    }

    /**
     * Este método llena el combo que contiene todas las zonas de vida.
     */
    public void llenarComboZonaVidaTodas() {
        // Used at start-up and after limpiarDatos, so the zone combo is never left empty; nothing
        // is preselected.
        List<Seleccion> listaZonas = servicioZonaVida.obtenerZonasVida();
        cboZonaVida = util.cargarDatos(cboZonaVida, listaZonas);
    }

    /**
     * Este método llena el combo que contiene los tipos de pastoreo
     * a partir de la definición de pastoreos de la enumeración.
     */
    public void llenarComboPastoreo() {
        List<Seleccion> listaPastoreos = new ArrayList<>();

        // As with farm types, the first enum constant is the default grazing type.
        for (TipoPastoreo c : TipoPastoreo.values()) {
            listaPastoreos.add(new Seleccion(c.getId(), c.getDescripcion())); //Agrega cada tipo de pastoreo a la lista.
        }
        cboPastoreo = util.cargarDatos(cboPastoreo, listaPastoreos);

        //Selecciona el tipo de pastoreo por defecto.
        if (!listaPastoreos.isEmpty()) {
            pastoreoSeleccionado = listaPastoreos.get(0);
            cboPastoreo.getSelectionModel().select(pastoreoSeleccionado);
        }
    }

    /**
     * Este método selecciona el elemento que se seleccionó en el combo de tipo de finca.
     */
    @FXML
    public void seleccionarComboTipoFinca() {
        // Combo handlers only copy the value into a field; the fields, not the combos, feed the
        // save.
        tipoFincaSeleccionado = (Seleccion) cboTipoFinca.getValue();
    }

    /**
     * Este método selecciona el elemento que se seleccionó en el combo de especie.
     */
    @FXML
    public void seleccionarComboEspecie() {
        especieSeleccionada = (Seleccion) cboEspecie.getValue();
    }

    /**
     * Este método selecciona el elemento que se seleccionó en el combo de agrupación.
     */
    @FXML
    public void seleccionarComboAgrupacion() {

        // An empty item list means the user typed into the editable combo with no existing
        // groupings to pick from. The typed text is kept as the name of a new grouping, and the
        // selection is cleared so aceptar takes the agrupacionNueva path.
        if (cboAgrupacion.getItems().isEmpty()) {

            agrupacionNueva = cboAgrupacion.getValue().toString();
            agrupacionSeleccionada = null;

        } else {
            // With items present, the value is cast to Seleccion; aceptar then either links this
            // id or, for the "-2" id, creates a grouping from its description.
            agrupacionSeleccionada = (Seleccion) cboAgrupacion.getValue();
        }

    }

    /**
     * Este método selecciona el elemento que se seleccionó en el combo de país
     * y para llenar el de provincias.
     */
    @FXML
    public void seleccionarComboPais() {
        // A null value (for example, after the items are replaced) skips reloading, so the
        // province combo keeps its current items.
        paisSeleccionado = (Seleccion) cboPais.getValue();

        if (paisSeleccionado != null) {
            // Choosing a country resets provinces, cantons and districts through
            // llenarComboProvincia.
            llenarComboProvincia(paisSeleccionado.getId().toString());
        }
    }

    /**
     * Este método selecciona el elemento que se seleccionó en el combo de proviencia
     * y llena el combo de cantones.
     */
    @FXML
    public void seleccionarComboProvincia() {
        // Needs paisSeleccionado to be set, because the country code is part of the canton lookup
        // key.
        provinciaSeleccionada = (Seleccion) cboProvincia.getValue();

        if (provinciaSeleccionada != null) {
            llenarComboCanton(paisSeleccionado.getId().toString(),
                    Util.convertirAInteger(provinciaSeleccionada.getId()));
        } else {
            // Clearing the province also empties the cantons, so no canton of a previous province
            // can be saved.
            cboCanton.setItems(null);
        }
    }

    /**
     * Este método selecciona el elemento que se seleccionó en el combo de cantón
     * y llena el combo de distritos.
     */
    @FXML
    public void seleccionarComboCanton() {
        // Needs both the country and the province to be chosen, because all three parts form the
        // district lookup key.
        cantonSeleccionado = (Seleccion) cboCanton.getValue();
        
        if (cantonSeleccionado != null) {
            
            llenarComboDistrito(paisSeleccionado.getId().toString(),
                    Util.convertirAInteger(provinciaSeleccionada.getId().toString()),
                    Util.convertirAInteger(cantonSeleccionado.getId().toString()));
        } else {
            // Without a canton there can be no district, so the district list is dropped.
            cboDistrito.setItems(null);
        }
    }

    /**
     * Este método selecciona el elemento que se seleccionó en el combo de distrito
     * y llena el combo de zonas de vida.
     */
    @FXML
    public void seleccionarComboDistrito() {
        // The district's DistribucionPolitica id is resolved only when province, canton and
        // district are all chosen. Any missing level leaves the zone combo as it was.
        distritoSeleccionado = (Seleccion) cboDistrito.getValue();
        String pais = paisSeleccionado.getId().toString();
        Integer provincia = null;
        Integer canton = null;
        
        Integer distrito = null;
        
        if (provinciaSeleccionada != null) {
            provincia = Util.convertirAInteger(provinciaSeleccionada.getId());
        
            if (cantonSeleccionado != null) {
                canton = Util.convertirAInteger(cantonSeleccionado.getId());
            
                if (distritoSeleccionado != null) {
                    // Combo items carry district numbers; the zone lookup needs the id of the
                    // matching DistribucionPolitica row, hence this extra query.
                    distrito = (servicioDistribucionPolitica.obtenerPorPaisProvinciaCantonDistrito(pais, provincia, 
                            canton, Util.convertirAInteger(distritoSeleccionado.getId()))).getId();
                    
                    llenarComboZonaVida(distrito);
                }
            }
        }
    }

    /**
     * Este evento del número de la finca es un evento focus.
     */
    public void eventoFocusTxtNumero() {
        // This listener decides between create and edit mode. It runs when txtNumero loses focus
        // with non-empty text.
        txtNumero.focusedProperty().addListener(new ChangeListener<Boolean>() {

            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
                //Se ejecuta cuando el campo de texto pierde el foco y tiene datos.
                if (!focusValor && (!txtNumero.getText().isEmpty()
                        || !txtNumero.getText().equals(""))) {
                    //Verifica que lo ingresado sea un número
                    if (txtNumero.getText().matches("[0-9]+")) {

                        // Both panes are opened so the location and area fields are visible once a
                        // valid number is entered.
                        paneUbicacion.setExpanded(true);
                        paneArea.setExpanded(true);

                        numeroFinca = Util.convertirAInteger(txtNumero.getText()); //El número de la finca está en el campo de texto.

                        //Busca las fincas del usuario.
                        List<Finca> fincasUsuario = servicioFinca.obtenerFincasUsuario(usuario.getId());
                        
                        //Busca la finca por el número.
                        Optional<Finca> fincaBuscada = fincasUsuario.stream()
                                .filter(f -> f.getNumero().equals(numeroFinca))
                                .findFirst();

                        //Verifica si la finca fue encontrada o no.
                        if (fincaBuscada.isPresent()) {
                            objetoFinca = fincaBuscada.get();
                        } else {
                            // A null objetoFinca is what makes aceptar create a new farm instead
                            // of updating one.
                            objetoFinca = null;
                        }

                        if (objetoFinca != null) {
                            //Si la finca existe, buscará el usuario asociado a esa finca
                            UsuarioFinca usuarioFinca = servicioUsuarioFinca.obtenerUsuarioFinca(usuario.getId(), objetoFinca.getId());
                            
                            //Si ya existe y el usuario es administrador
                            if (usuarioFinca.getTipoAcceso() == 1) {
                                //Avisará que el número ya está en uso y preguntará si desea cambiar o modificar los datos de la finca
                                Optional<ButtonType> confirmacion = modalUtil.mensajeConfirmacion("Este número de finca ya está en uso. Desea cambiar o modificar los datos?");

                                //Si desea modificar la finca, verá todos los datos en la ventana para cambiarlos.
                                if (confirmacion.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
                                    //Llenará la ventana con los datos de la finca encontrada.
                                    limpiarDatos();
                                    llenarDatosFinca(objetoFinca);
                                    //Muestra el campo para que pueda ingresar el nuevo número de la finca.
                                    lblNuevoNumero.setVisible(true);
                                    txtNuevoNumero.setVisible(true);
                                } else {
                                    // Declining to edit clears the form and the number, but
                                    // objetoFinca still holds the found farm until another number
                                    // is entered.
                                    limpiarDatos();
                                    txtNumero.setText("");
                                    txtNumero.requestFocus();
                                    lblNuevoNumero.setVisible(false);
                                    txtNuevoNumero.setVisible(false);
                                }
                            } else { //Si el usuario de esa finca no es administrador
                                //Avisará que no puede cambiar los datos de la finca ni crear una finca con ese número.
                                modalUtil.mensajeAdvertencia("Ese número de finca ya existe y solo el titular de la licencia puede modificar los datos de la finca.");
                                limpiarDatos();
                                txtNumero.setText("");
                                txtNumero.requestFocus();
                                btnInseminadores.setDisable(true);
                                btnRazas.setDisable(true);
                                //Oculta el campo del nuevo número de la finca.
                                lblNuevoNumero.setVisible(false);
                                txtNuevoNumero.setVisible(false);
                            }
                        } else { //Si la finca no existe.
                            // An unknown number switches to create mode. The form is cleared, and
                            // the buttons stay disabled until the farm is saved and has an id.
                            limpiarDatos();
                            btnInseminadores.setDisable(true);
                            btnRazas.setDisable(true);
                            //Oculta el campo del nuevo número de la finca.
                            lblNuevoNumero.setVisible(false);
                            txtNuevoNumero.setVisible(false);
                        }
                    } else {
                        modalUtil.mensajeAdvertencia("Debe registrar un número entero.");
                        txtNumero.clear();
                    }
                }
            }
        });
    }

    /**
     * Este evento del nuevo número de la finca es un evento focus.
     */
    public void eventoFocusTxtNuevoNumero() {
        // Validates the replacement number when editing. A number already used by one of the
        // user's farms is rejected and nuevoNumeroFinca goes back to null, so aceptar keeps the
        // old number.
        txtNuevoNumero.focusedProperty().addListener(new ChangeListener<Boolean>() {

            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
                //Se ejecuta cuando el campo de texto pierde el foco y
                //se ingresó el nuevo número de la finca.
                if (!focusValor && (!txtNuevoNumero.getText().isEmpty()
                        || !txtNuevoNumero.getText().equals(""))) {
                    //Verifica que lo ingresado sea un número
                    if (txtNuevoNumero.getText().matches("[0-9]+")) {
                        nuevoNumeroFinca = Util.convertirAInteger(txtNuevoNumero.getText()); //El nuevo número de la finca está en el campo de texto.

                        //Busca las fincas del usuario.
                        List<Finca> fincasUsuario = servicioFinca.obtenerFincasUsuario(usuario.getId());

                        //Busca la finca por el número.
                        Optional<Finca> fincaBuscada = fincasUsuario.stream()
                                .filter(f -> f.getNumero().equals(nuevoNumeroFinca))
                                .findFirst();

                        //Verifica si la finca fue encontrada o no.
                        if (fincaBuscada.isPresent()) {
                            //Si la finca existe, mostrará un mensaje informando.
                            modalUtil.mensajeAdvertencia("No puede asignar ese número de finca. Ya está en uso para otra finca!");
                            nuevoNumeroFinca = null;
                            txtNuevoNumero.clear();
                        }
                    } else {
                        modalUtil.mensajeAdvertencia("Debe registrar un número entero.");
                        txtNuevoNumero.clear();
                    }
                }
            }
        });
    }

    /**
     * Este evento del campo del pasto de piso es un evento focus que se ejecuta
     * cuando se escapa el cursor y hay datos en el campo.
     * Este evento comprueba que el número ingresado sea un número entero.
     */
    public void eventoFocusTxtPastoPiso() {
        // Floor pasture must equal lactating plus non-lactating area. Example: lactating 3 and
        // non-lactating 2 give 5; typing 6 shows the error, keeps 6, and blanks both sub-areas so
        // they must be re-entered.
        txtPastoPiso.focusedProperty().addListener(new ChangeListener<Boolean>() {

            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
                //Se ejecuta cuando el campo de texto pierde el foco y tiene datos.
                if (!focusValor && (!txtPastoPiso.getText().isEmpty()
                        || !txtPastoPiso.getText().equals(""))) {
                    //Verifica que lo ingresado sea un número
                    if (txtPastoPiso.getText().matches("[0-9]+")) {
                        Double pastoPiso = Util.convertirADouble(txtPastoPiso.getText());
                        if (pastoPiso != null) {
                            // Sub-areas not yet entered count as 0.
                            Double areaNoLactantes = (area.getNolactantes() != null) ? area.getNolactantes() : (double)0;
                            Double areaLactantes = (area.getLactantes() != null) ? area.getLactantes() : (double)0;
                            Double areaPastoPiso = areaLactantes + areaNoLactantes;

                            // When both sub-areas are empty or zero, any floor value is accepted,
                            // so the floor area can be entered before its split.
                            if (!areaPastoPiso.equals(pastoPiso) && areaPastoPiso > 0) {
                                modalUtil.mensajeError("El area de pasto de piso debe coincidir con la suma del area de lactantes y no lactantes. Ajuste las areas para que coincidan.");
                                area.setPastoPiso(pastoPiso);
                                txtPastoPiso.setText(Util.convertirAString(area.getPastoPiso()));

                                //Se asigna nulo al área de lactantes y no lactantes
                                //para que no se asigne valor erróneos de las áreas,
                                //las áreas lactantes y no lactantes deben coincidir con el área de piso.
                                area.setLactantes(null);
                                area.setNolactantes(null);

                                txtAreaLactantes.setText("");
                                txtAreaNoLactantes.setText("");
                            }

                            // The floor value is stored in every case, then the total is
                            // recalculated.
                            area.setPastoPiso(pastoPiso);

                            //Después de registrar el área del piso se calcula el área total.
                            calcularArea();
                        }
                    }
                }
            }
        });
    }

    /**
     * Este evento del campo del pasto en corte es un evento focus que se ejecuta
     * cuando se escapa el cursor y hay datos en el campo.
     * Este evento comprueba que el número ingresado sea un número entero.
     */
    public void eventoFocusTxtPastoCorte() {
        // Cut pasture has no cross-check; it only adds to the total.
        txtPastoCorte.focusedProperty().addListener(new ChangeListener<Boolean>() {

            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
                //Se ejecuta cuando el campo de texto pierde el foco y tiene datos.
                if (!focusValor && (!txtPastoCorte.getText().isEmpty()
                        || !txtPastoCorte.getText().equals(""))) {
                    //Verifica que lo ingresado sea un número
                    if (txtPastoCorte.getText().matches("[0-9]+")) {
                        // The digit-only regex means values with decimals are ignored without a
                        // message here.
                        Double pastoCorte = Util.convertirADouble(txtPastoCorte.getText());
                        if (pastoCorte != null) {
                            area.setPastoCorte(pastoCorte);

                            //Después de registrar el área del pasto en corte se calcula el área total.
                            calcularArea();
                        }
                    }
                }
            }
        });
    }

    /**
     * Este evento del campo del bosque/área agrícola es un evento focus que se ejecuta
     * cuando se escapa el cursor y hay datos en el campo.
     * Este evento comprueba que el número ingresado sea un número entero.
     */
    public void eventoFocusTxtBosqueAgricola() {
        // Forest/agricultural area is stored in area's bosque field and adds to the total.
        txtBosqueAgricola.focusedProperty().addListener(new ChangeListener<Boolean>() {

            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
                //Se ejecuta cuando el campo de texto pierde el foco y tiene datos.
                if (!focusValor && (!txtBosqueAgricola.getText().isEmpty()
                        || !txtBosqueAgricola.getText().equals(""))) {
                    //Verifica que lo ingresado sea un número
                    if (txtBosqueAgricola.getText().matches("[0-9]+")) {
                        Double bosqueAgricola = Util.convertirADouble(txtBosqueAgricola.getText());
                        if (bosqueAgricola != null) {
                            area.setBosque(bosqueAgricola);

                            //Después de registrar el área de bosque y o área agrícola
                            //se calcula el área total.
                            calcularArea();
                        }
                    }
                }
            }
        });
    }

    /**
     * Este evento del campo infraestructura es un evento focus que se ejecuta
     * cuando se escapa el cursor y hay datos en el campo.
     * Este evento comprueba que el número ingresado sea un número entero.
     */
    public void eventoFocusTxtInfraestructura() {
        // Infrastructure is stored in area's otros field and adds to the total.
        txtInfraestructura.focusedProperty().addListener(new ChangeListener<Boolean>() {

            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
                //Se ejecuta cuando el campo de texto pierde el foco y tiene datos.
                if (!focusValor && (!txtInfraestructura.getText().isEmpty()
                        || !txtInfraestructura.getText().equals(""))) {
                    //Verifica que lo ingresado sea un número
                    if (txtInfraestructura.getText().matches("[0-9]+")) {
                        Double infraestructura = Util.convertirADouble(txtInfraestructura.getText());
                        if (infraestructura != null) {
                            area.setOtros(infraestructura);

                            //Después de registrar el área de infraestructura
                            //se calcula el área total.
                            calcularArea();
                        }
                    }
                }
            }
        });
    }

    /**
     * Este evento del campo del área de lactantes es un evento focus que se ejecuta
     * cuando se escapa el cursor y hay datos en el campo.
     * Este evento comprueba que el número ingresado sea un número entero.
     */
    public void eventoFocusTxtAreaLactantes() {
        // Keeps lactating plus non-lactating equal to the floor area. Example with floor 10:
        // lactating 4 sets non-lactating to 6. Lactating 12 is rejected and the field is cleared.
        // With floor 0, the floor becomes lactating plus non-lactating.
        txtAreaLactantes.focusedProperty().addListener(new ChangeListener<Boolean>() {

            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
                //Se ejecuta cuando el campo de texto pierde el foco y tiene datos.
                if (!focusValor && (!txtAreaLactantes.getText().isEmpty()
                        || !txtAreaLactantes.getText().equals(""))) {
                    //Verifica que lo ingresado sea un número
                    if (txtAreaLactantes.getText().matches("[0-9]+")) {
                        Double areaLactantes = Util.convertirADouble(txtAreaLactantes.getText());
                        if (areaLactantes != null) {
                            Double areaNoLactantes = (area.getNolactantes() != null) ? area.getNolactantes() : (double)0;
                            Double pastoPiso = (area.getPastoPiso() != null) ? area.getPastoPiso() : (double)0;
                            Double areaPastoPiso = areaLactantes + areaNoLactantes;
                            
                            // Double.equals is an exact comparison, so nothing is adjusted only
                            // when the sum matches the floor value exactly.
                            if (!areaPastoPiso.equals(pastoPiso)) {
                                if (areaLactantes > pastoPiso && pastoPiso > 0) {
                                    modalUtil.mensajeInformacion("No puede ser mayor al area de pasto de piso.");
                                    area.setLactantes(null);
                                    txtAreaLactantes.setText("");
                                    // Returning here leaves area's lactating value null, so the
                                    // rejected number is not kept.
                                    return ;
                                } else if (pastoPiso > 0) {
                                    // Here the non-lactating value is updated both in area and in
                                    // its field.
                                    area.setNolactantes(pastoPiso - areaLactantes);
                                    txtAreaNoLactantes.setText(Util.convertirAString(area.getNolactantes()));
                                    modalUtil.mensajeInformacion("Se ajustó el area de no lactantes para coincidir con el total de area de piso.");
                                } else {
                                    // With no floor area yet, the floor is derived from the parts,
                                    // so the total will include it once calcularArea runs
                                    // elsewhere.
                                    area.setPastoPiso(areaNoLactantes + areaLactantes);
                                    txtPastoPiso.setText(Util.convertirAString(area.getPastoPiso()));
                                }
                            }
                            
                            // The lactating value is stored after any adjustment, so the check
                            // above works against the previous non-lactating value.
                            area.setLactantes(areaLactantes);
                        }
                    }
                }
            }
        });
    }

    /**
     * Este evento del campo del área de no lactantes es un evento focus que se ejecuta
     * cuando se escapa el cursor y hay datos en el campo.
     * Este evento comprueba que el número ingresado sea un número entero.
     */
    public void eventoFocusTxtAreaNoLactantes() {
        // Mirror of the lactating listener. Example with floor 10: non-lactating 7 puts 3 in the
        // lactating field; 11 is rejected.
        txtAreaNoLactantes.focusedProperty().addListener(new ChangeListener<Boolean>() {

            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
                //Se ejecuta cuando el campo de texto pierde el foco y tiene datos.
                if (!focusValor && (!txtAreaNoLactantes.getText().isEmpty()
                        || !txtAreaNoLactantes.getText().equals(""))) {
                    //Verifica que lo ingresado sea un número
                    if (txtAreaNoLactantes.getText().matches("[0-9]+")) {
                        Double areaNoLactantes = Util.convertirADouble(txtAreaNoLactantes.getText());
                        if (areaNoLactantes != null) {
                            Double areaLactantes = (area.getLactantes() != null) ? area.getLactantes() : (double)0;
                            Double pastoPiso = (area.getPastoPiso() != null) ? area.getPastoPiso(): (double)0;
                            Double areaPastoPiso = areaLactantes + areaNoLactantes;
                            
                            if (!areaPastoPiso.equals(pastoPiso)) {
                                if (areaNoLactantes > pastoPiso && pastoPiso > 0) {
                                    modalUtil.mensajeInformacion("No puede ser mayor al area de pasto de piso.");
                                    area.setNolactantes(null);
                                    txtAreaNoLactantes.setText("");
                                    return ;
                                } else if (pastoPiso > 0) {
                                    // Only the lactating text field changes here, not area.
                                    // cargarDatosArea re-reads every area field from the form on
                                    // save, so the field value is the one persisted.
                                    txtAreaLactantes.setText(Util.convertirAString(pastoPiso - areaNoLactantes));
                                    modalUtil.mensajeInformacion("Se ajustó el area de lactantes para coincidir con el total de area de piso.");
                                } else {
                                    area.setPastoPiso(areaLactantes + areaNoLactantes);
                                    txtPastoPiso.setText(Util.convertirAString(area.getPastoPiso()));
                                }
                            }
                            
                            // Stored after any adjustment, like the lactating value.
                            area.setNolactantes(areaNoLactantes);
                        }
                    }
                }
            }
        });
    }

    /**
     * Este método carga los datos de la finca que serán mostrados.
     */
    @FXML
    public void llenarDatosFinca(Finca finca) {
        
        // Fills the form from an existing farm. It loads the owner, location, political division,
        // zone, species, area and grouping by their ids, and the fields set here become the values
        // that aceptar updates.
        txtNombre.setText(finca.getNombre());

        //Llena el campo de texto del propietario.
        propietario = servicioPropietario.obtener(finca.getIdPropietario());
        // The owner's name is shown joined with spaces, skipping missing second names.
        // cargarDatosPropietario splits it back on single spaces, so the two must stay in step.
        if (propietario != null) {
            txtPropietario.setText(propietario.getNombre1() + " "
                    + ((propietario.getNombre2() != null) ? propietario.getNombre2() + " " : "")
                    + propietario.getApellido1() + " "
                    + ((propietario.getApellido2() != null) ? propietario.getApellido2() : ""));
        }

        txtClave.setText(finca.getCodigo());
        txtComentario.setText(finca.getComentario());

        //Correo eléctronico del propietario, antes de llenar el campo del correo electrónico
        //se debe buscar el propietario para obtener el correo del mismo.
        txtCorreoElectronico.setText(propietario.getEmail());

        //Localización de la finca.
        localizacion = servicioLocalizacion.obtener(finca.getIdLocalizacion());
        // localizacion now refers to the stored record with its id, so aceptar updates it instead
        // of inserting a new one.
        txtDireccion.setText(localizacion.getDireccion());
        txtCiudad.setText(localizacion.getCiudad());
        txtTelefono.setText(finca.getTelefono());
        txtLatitud.setText(Util.convertirAString(localizacion.getLatitud()));
        txtLongitud.setText(Util.convertirAString(localizacion.getLongitud()));
        txtAltitud.setText(Util.convertirAString(localizacion.getAltitud()));
        txtCuadricula.setText(Util.convertirAString(localizacion.getCuadricula()));

        //Llena los combos del país, provincia, canton, distrito y zona de vida.
        DistribucionPolitica distribucionPoliticaFinca = servicioDistribucionPolitica.obtenerPorId(localizacion.getIdDistribucionPolitica());

        //El país de la finca.
        Pais pais = servicioPais.obtenerPorCodigo(distribucionPoliticaFinca.getPais());
        // Selections are rebuilt from the stored location codes rather than taken from combo
        // items, and the province, canton and district combos are not repopulated here.
        paisSeleccionado = new Seleccion(pais.getCodigo(), pais.getNombre());
        cboPais.getSelectionModel().select(paisSeleccionado);

        //La provincia de la finca.
        DistribucionPolitica distribucionPolitica = servicioDistribucionPolitica.obtenerPorPaisProvincia(pais.getCodigo(),
                distribucionPoliticaFinca.getProvincia());
        // The province is matched by country and province code.
        provinciaSeleccionada = new Seleccion(distribucionPolitica.getProvincia(), distribucionPolitica.getNombre());
        cboProvincia.getSelectionModel().select(provinciaSeleccionada);

        //El cantón de la finca.
        distribucionPolitica = servicioDistribucionPolitica.obtenerPorPaisProvinciaCanton(pais.getCodigo(),
                distribucionPoliticaFinca.getProvincia(), distribucionPoliticaFinca.getCanton());
        // The canton is matched by country, province and canton code.
        cantonSeleccionado = new Seleccion(distribucionPolitica.getCanton().toString(), distribucionPolitica.getNombre());
        cboCanton.getSelectionModel().select(cantonSeleccionado);

        //El distrito de la finca.
        distritoSeleccionado = new Seleccion(distribucionPoliticaFinca.getDistrito().toString(), distribucionPoliticaFinca.getNombre());
        cboDistrito.getSelectionModel().select(distritoSeleccionado);

        //La zona de vida de la finca.
        if (localizacion.getZonaVida() != null) {
            ZonaVida zonaVida = servicioZonaVida.obtenerPorNumero(localizacion.getZonaVida());
            // The zone id comes from the location and the name from the zone lookup.
            zonaSeleccionada = new Seleccion(localizacion.getZonaVida().toString(), zonaVida.getNombre());
            cboZonaVida.getSelectionModel().select(zonaSeleccionada);
        }

        //Tipo de finca.
        for (TipoFinca tf : TipoFinca.values()) {
            if (tf.getId().equals(finca.getTipo())) {
                tipoFincaSeleccionado = new Seleccion(tf.getId(), tf.getDescripcion());
                cboTipoFinca.getSelectionModel().select(tipoFincaSeleccionado);
            }
        }

        //Especie de la finca.
        Especie especie = servicioEspecie.obtener(finca.getIdEspecie());
        especieSeleccionada = new Seleccion(especie.getId(), especie.getNombre());
        cboEspecie.getSelectionModel().select(especieSeleccionada);

        //Pastoreo de la finca.
        if (finca.getPastoreo() == null) {
            // A missing grazing type is written as 0 on the entity itself, so the matching loop
            // below has a value to compare and a later update stores 0.
            finca.setPastoreo(0);
        }

        for (TipoPastoreo tp : TipoPastoreo.values()) {
            if (tp.getId().equals(finca.getPastoreo())) {
                pastoreoSeleccionado = new Seleccion(tp.getId(), tp.getDescripcion());
                cboPastoreo.getSelectionModel().select(pastoreoSeleccionado);
            }
        }

        //Área de la finca, primero debe determinar cuál ID  de área tiene.
        if (finca.getIdArea() != null) {
            area = servicioArea.obtener(finca.getIdArea());

            txtAreaTotal.setText(Util.convertirAString(area.getTotal()));
            txtAreaLactantes.setText(Util.convertirAString(area.getLactantes()));
            txtAreaNoLactantes.setText(Util.convertirAString(area.getNolactantes()));
            txtPastoPiso.setText(Util.convertirAString(area.getPastoPiso()));
            txtPastoCorte.setText(Util.convertirAString(area.getPastoCorte()));
            txtBosqueAgricola.setText(Util.convertirAString(area.getBosque()));
            txtInfraestructura.setText(Util.convertirAString(area.getOtros()));
        }

        //Selecciona en el combo la agrupación de la finca, si tiene una.
        if (finca.getIdAgrupacion() != null) {
            Agrupacion agrupacion = servicioAgrupacion.obtenerPorId(finca.getIdAgrupacion());

            agrupacionSeleccionada = new Seleccion(agrupacion.getId(), agrupacion.getNombre());
            // A farm with no grouping leaves agrupacionSeleccionada null, so aceptar leaves its
            // grouping untouched unless a new name was typed.
            cboAgrupacion.getSelectionModel().select(agrupacionSeleccionada);

        } else {
            agrupacionSeleccionada = null;
        }

    }

    /**
     * Este método limpia todos los datos de la finca de la ventana.
     */
    public void limpiarDatos() {
        // Resets the form for a new number. It keeps the country, farm type, species and grazing
        // selections, and reloads all life zones.
        txtNombre.clear();
        txtNuevoNumero.clear();
        // Dropping the pending new number prevents an unintended renumbering on the next save.
        nuevoNumeroFinca = null;
        txtPropietario.clear();
        txtDireccion.clear();
        txtCiudad.clear();
        txtTelefono.clear();
        txtCorreoElectronico.clear();
        txtComentario.clear();
        txtLatitud.clear();
        txtLongitud.clear();
        txtAltitud.clear();
        txtCuadricula.clear();
        txtAreaTotal.clear();
        txtAreaLactantes.clear();
        txtAreaNoLactantes.clear();
        txtBosqueAgricola.clear();
        txtInfraestructura.clear();
        txtPastoCorte.clear();
        txtPastoPiso.clear();
        txtClave.clear();
        cboAgrupacion.valueProperty().set(null);
        cboProvincia.valueProperty().set(null);
        // Cantons and districts lose their items, but the province combo keeps its items and only
        // its value is cleared, so the user can pick again without re-choosing the country.
        cboCanton.setItems(null);
        cboDistrito.setItems(null);
        cboZonaVida.valueProperty().set(null);
        provinciaSeleccionada = null;
        cantonSeleccionado = null;
        distritoSeleccionado = null;
        zonaSeleccionada = null;
        agrupacionSeleccionada = null;
        llenarComboZonaVidaTodas();

        // Fresh entities without ids make the next save insert new owner, location and area
        // records rather than touch the previous farm's.
        area = new Area();
        localizacion = new Localizacion();
        propietario = new Propietario();
        agrupacionNueva = null;
    }

    /**
     * Este método ejecuta la lógica del botón aceptar de la ventana para crear o
     * modificar los datos de una finca.
     * Se ejecuta cuando se de clic en el botón "Aceptar".
     * @param event
     */
    @FXML
    public void aceptar(ActionEvent event) {

        // A NumberFormatException from a parse below is logged and the save stops, which may leave
        // part of the records already written.
        try {
            //Antes de realizar cualquier operación, validar si la licencia es válida.
            //Valida el número de fincas que puede registrar el usuario según la licencia.
            if (!validarNumeroFincas()) {
                return;
            }

            //Verifica que se hayan ingresado los datos obligatorios para guardar la finca.
            if (txtNumero.getText().isEmpty()) {
                modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar la finca no están completos. Por favor complete la información de: [Número de finca].");
                return;
            }

            if (txtNombre.getText().isEmpty()) {
                modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar la finca no están completos. Por favor complete la información de: [Nombre de finca].");
                return;
            }

            // propietario is never null after initialize or limpiarDatos, so in practice this
            // check only matters if a setter assigned null.
            if (propietario == null) { //Si el propietario es nulo, muestra una advertencia.
                modalUtil.mensajeAdvertencia("Debe registrar el propietario de la finca.");
                return;
            }

            if (txtClave.getText().isEmpty()) {
                modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar la finca no están completos. Por favor complete la información de: [Clave de acceso].");
                return;
            }

            if (paisSeleccionado == null) {
                modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar la finca no están completos. Por favor complete la información de: [Pais].");
                return;
            }

            // A province is required only when the province combo has items; a null item list
            // means the country has none to choose from.
            if (((provinciaSeleccionada == null) || (provinciaSeleccionada.getDescripcion().equals(""))) && (cboProvincia.getItems() != null)) {
                modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar la finca no están completos. Por favor complete la información de: [Provincia].");
                return;
            }

            // Same rule for cantons: required only while the canton combo has items.
            if (((cantonSeleccionado == null) || (cantonSeleccionado.getDescripcion().equals(""))) && (cboCanton.getItems() != null)) {
                modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar la finca no están completos. Por favor complete la información de: [Cantón].");
                return;
            }

            //Si no se seleccionó un distrito y el país tiene distritos en la base de datos
            //entonces hay que validar que seleccionó uno.
            if (((distritoSeleccionado == null) || ((distritoSeleccionado.getDescripcion().equals("")))) &&
                    servicioDistribucionPolitica.contarDistritosPais(paisSeleccionado.getId().toString()) > 0) {
                modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar la finca no están completos. Por favor complete la información de: [Distrito].");
                return;
            }

            if ((tipoFincaSeleccionado == null) || (tipoFincaSeleccionado.getDescripcion().equals(""))) {
                modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar la finca no están completos. Por favor complete la información de: [Tipo de finca].");
                return;
            }

            //Valida que la suma de las áreas de lactantes y no lactantes sea igual al área de pasto de piso.
            if (validarArea()) {

                //Si el objeto finca tiene datos, está modificando esa finca.
                if (objetoFinca != null) {

                    // The farm and location are copied from the form first, because the location
                    // save below needs the current field values.
                    cargarDatosFinca();

                    cargarDatosLocalizacion();

                    //Si la localización ya existe se actualiza, si no se guarda.
                    if (localizacion.getId() != null) {

                        servicioLocalizacion.actualizar(localizacion);
                    } else { //Guarda la localización y su id relaciona la finca.
                        // The location is linked only after it is saved, since its id exists only
                        // then.
                        localizacion = servicioLocalizacion.guardar(localizacion);

                        objetoFinca.setIdLocalizacion(localizacion.getId());
                    }

                    if (area.getId() != null) {
                        servicioArea.actualizar(area);
                    } else { //Guarda el area y su id relaciona la finca.
                        area = servicioArea.guardar(area);
                        objetoFinca.setIdArea(area.getId());
                    }

                    // The owner is rebuilt from the name field here, so renaming the owner in the
                    // form updates the stored owner record.
                    cargarDatosPropietario();

                    //Si el propietario ya existe se actualiza, si no se guarda.
                    if (propietario.getId() != null) {

                        servicioPropietario.actualizar(propietario);
                    } else { //Guarda el propietario y su id relaciona la finca.
                        propietario = servicioPropietario.guardar(propietario);

                        objetoFinca.setIdPropietario(propietario.getId());
                    }

                    //Se actualiza el objeto finca con la agrupación seleccionada o
                    //con la agrupación registrada.
                    if (agrupacionSeleccionada != null) {
                        // The "-2" id marks an entry whose description is the name of a grouping
                        // still to be created; any other id links an existing grouping.
                        if (agrupacionSeleccionada.getId().toString().equals("-2")) {

                            nuevaAgrupacion(agrupacionSeleccionada.getDescripcion().toString());
                        } else {
                            Integer idAgrupacion = Util.convertirAInteger(agrupacionSeleccionada.getId());
                            objetoFinca.setIdAgrupacion(idAgrupacion);
                        }

                    } else {
                        // Without a selected grouping, a typed name creates one; with neither, the
                        // farm keeps its current grouping.
                        if (agrupacionNueva != null) {
                            nuevaAgrupacion(agrupacionNueva);
                        }
                    }

                    //Asigna el nuevo número de finca si se ingresó uno.
                    if (nuevoNumeroFinca != null) {
                        // The new number replaces the one cargarDatosFinca just took from
                        // txtNumero. The number field is updated so a later focus loss finds the
                        // renamed farm.
                        objetoFinca.setNumero(nuevoNumeroFinca);
                        txtNumero.setText(nuevoNumeroFinca.toString());
                        txtNuevoNumero.clear();
                    }

                    // The farm is updated last, after all linked ids have been set on it.
                    servicioFinca.actualizar(objetoFinca); //Guarda los cambios del objeto finca que se está modificando.

                    // The breed and inseminator windows need a saved farm id, so they are only
                    // enabled after a save.
                    btnInseminadores.setDisable(false);
                    btnRazas.setDisable(false);

                    modalUtil.mensajeInformacion("Los datos de la finca fueron actualizados.");
                    
                } else { //El objeto de la finca no tiene datos ya que se está creando la finca.
                    // Create mode. Owner and location start fresh, but area keeps the values from
                    // the focus listeners until cargarDatosArea overwrites them from the fields.
                    objetoFinca = new Finca();
                    propietario = new Propietario();
                    localizacion = new Localizacion();

                    cargarDatosFinca();

                    cargarDatosPropietario();

                    cargarDatosLocalizacion();

                    cargarDatosArea();

                    if (agrupacionSeleccionada != null) {
                        if (agrupacionSeleccionada.getId().toString().equals("-2")) {
                            nuevaAgrupacion(agrupacionSeleccionada.getDescripcion().toString());
                        } else {
                            objetoFinca.setIdAgrupacion(Util.convertirAInteger(agrupacionSeleccionada.getId()));
                        }
                    } else if (agrupacionNueva != null) {
                        nuevaAgrupacion(agrupacionNueva);
                    }

                    //Guarda el propietario.
                    propietario = servicioPropietario.guardar(propietario);

                    //Guarda el id del propietario en la finca.
                    objetoFinca.setIdPropietario(propietario.getId());

                    localizacion = servicioLocalizacion.guardar(localizacion); //Guarda el objeto de la localización.

                    objetoFinca.setIdLocalizacion(localizacion.getId());//Guarda el id de la localización en la finca.

                    //Si el área ingresada es mayor a 0 entonces puede guardarla sino no lo hace.
                    if (area.getTotal() != null && area.getTotal() > 0) {
                        area = servicioArea.guardar(area); //Guarda el objeto del área.

                        objetoFinca.setIdArea(area.getId()); //Guarda el id del área en la finca.
                    }

                    // The saved farm is kept because its generated id is needed for the user link,
                    // the copied configuration, columns and goals, and the breed and inseminator
                    // windows.
                    objetoFinca = servicioFinca.guardarFinca(objetoFinca);

                    //Se crea el vínculo entre el usuario y la finca, el tipo de acceso es administrador por defecto.
                    UsuarioFinca usuarioFinca = new UsuarioFinca();
                    usuarioFinca.setIdFinca(objetoFinca.getId());
                    usuarioFinca.setIdUsuario(EntradaDatos.USUARIO_SISTEMA.getId());
                    // Access type 1 is what the number listener checks to allow later edits of
                    // this farm.
                    usuarioFinca.setTipoAcceso(1); //El tipo de acceso es de administrador.
                    servicioUsuarioFinca.guardar(usuarioFinca);

                    //Copia la configuración estándar para la nueva finca.
                    servicioConfiguracion.copiarConfiguracionEstandar(objetoFinca.getId());

                    //Copia las columnas estándar para la nueva finca.
                    servicioColumna.copiarColumnaEstandar(objetoFinca.getId());

                    //Copia las metas para la nueva finca.
                    copiarMetasFinca(objetoFinca.getId());

                    btnInseminadores.setDisable(false);
                    btnRazas.setDisable(false);

                    modalUtil.mensajeInformacion("La finca fue creada. Debe seleccionar las razas que utiliza en"
                            + " la finca mediante el botón 'Registrar razas'. "
                            + "Si desea puede ingresar también los inseminadores con el botón 'Registrar inseminadores'");

                    //Colapsa los paneles.
                    paneUbicacion.setExpanded(false);
                    // Collapsing the panes signals that creation is finished. The farm is now kept
                    // in objetoFinca, so pressing Aceptar again updates it instead of creating a
                    // duplicate.
                    paneArea.setExpanded(false);
                }
            }
        } catch (NumberFormatException ex) {
            util.guardarError(ex);
            return;
        }
    }

    /**
     * Copia las metas estándar a la finca indicada.
     *
     * @param idFinca Id de la finca que recibe las metas.
     */
    public void copiarMetasFinca(Integer idFinca) {

        //Busca todas las metas estándar.
        List<MetaFinca> metasEstandar = servicioMetaFinca.obtenerMetas(1);

        for (MetaFinca meta : metasEstandar) {
            // A deep copy is used so the template object is not modified. If the copy fails,
            // deepCopy returns null and setIdFinca then throws.
            MetaFinca metaNueva = (MetaFinca) deepCopy(meta);
            metaNueva.setId(null);
            metaNueva.setIdFinca(idFinca);

            servicioMetaFinca.guardar(metaNueva);
        }

    }

    /**
     * Método para duplicar los objetos enviado.
     *
     * @param object Es el objeto a copiar.
     * @return retorna el objeto copiado.
     */
    private static Object deepCopy(Object object) {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            ObjectOutputStream outputStrm = new ObjectOutputStream(outputStream);
            outputStrm.writeObject(object);
            ByteArrayInputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());
            ObjectInputStream objInputStream = new ObjectInputStream(inputStream);
            return objInputStream.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Este método carga los datos de la finca del formulario para actualizar el
     * objeto de la finca existente en caso de que se estén modificando los datos o
     * para crear uno nuevo.
     */
    public void cargarDatosFinca() {
        // The number comes from txtNumero. The focus listener only accepts digits, but text typed
        // without leaving the field reaches this parse unchecked.
        objetoFinca.setNumero(Util.convertirAInteger(txtNumero.getText()));
        objetoFinca.setNombre(txtNombre.getText());
        objetoFinca.setCodigo(txtClave.getText());
        objetoFinca.setComentario(txtComentario.getText());
        objetoFinca.setTelefono(txtTelefono.getText());
        // tipoFincaSeleccionado and especieSeleccionada must be non-null; initialize sets both
        // when their lists are non-empty.
        objetoFinca.setTipo(tipoFincaSeleccionado.getId().toString());
        objetoFinca.setIdEspecie(Util.convertirAInteger(especieSeleccionada.getId()));
        if (cboPastoreo.getValue() != null) {
            objetoFinca.setPastoreo(Util.convertirAInteger(((Seleccion) cboPastoreo.getValue()).getId()));
        }
    }

    /**
     * Este método carga los datos del propietario para guardarlo.
     */
    public void cargarDatosPropietario() {
        // The full name is split on single spaces. "Ana Mora" gives name and first surname; "Ana
        // Mora Soto" gives two surnames; "Ana Lucia Mora Soto" adds a second name. One word, or
        // five or more, sets only the first name, and fields from a previous value are kept.
        String[] propietarioNombre = txtPropietario.getText().split(" ");

        propietario.setNombre1(propietarioNombre[0]);

        switch (propietarioNombre.length) {
            case 2:
                propietario.setApellido1(propietarioNombre[1]);
                break;
            case 3:
                propietario.setApellido1(propietarioNombre[1]);
                propietario.setApellido2(propietarioNombre[2]);
                break;
            case 4:
                propietario.setNombre2(propietarioNombre[1]);
                propietario.setApellido1(propietarioNombre[2]);
                propietario.setApellido2(propietarioNombre[3]);
                break;
            default:
                break;
        }

        //El correo electrónico y el teléfono se toman de los campos de la finca.
        propietario.setEmail(txtCorreoElectronico.getText());
        // The owner's phone is taken from the farm's phone field, so both always get the same
        // value on save.
        propietario.setTelefono1(txtTelefono.getText());
    }

    /**
     * Este método carga los datos para actualizar el objeto de la localización existente
     * en caso de que se estén modificando los datos o para crear uno nuevo.
     */
    public void cargarDatosLocalizacion() {
        localizacion.setCiudad(txtCiudad.getText());
        localizacion.setDireccion(txtDireccion.getText());
        // Empty or non-numeric coordinates and codes depend on how Util's converters handle them;
        // the results are stored as returned.
        localizacion.setAltitud(Util.convertirAInteger(txtAltitud.getText()));
        localizacion.setCuadricula(Util.convertirAInteger(txtCuadricula.getText()));
        localizacion.setLatitud(Util.convertirADouble(txtLatitud.getText()));
        localizacion.setLongitud(Util.convertirADouble(txtLongitud.getText()));

        if (zonaSeleccionada != null) {
            localizacion.setZonaVida(Util.convertirAInteger(zonaSeleccionada.getId()));
        } else {
            localizacion.setZonaVida(null);
        }

        // The location is tied to a district row only when province and district are both chosen.
        // Otherwise the political-division id is null.
        if (provinciaSeleccionada != null) {
            //Busca el distrito seleccionado para obtener su id.
            String pais = paisSeleccionado.getId().toString();
            Integer provincia = Util.convertirAInteger(provinciaSeleccionada.getId());
            Integer canton = null;
            Integer distrito = null;
            
            if (cantonSeleccionado != null) {
                canton = Util.convertirAInteger(cantonSeleccionado.getId());
            }
            
            if (distritoSeleccionado != null) {
                // The district row is looked up by the full code path; canton may be null at this
                // point if no canton is chosen.
                distrito = (servicioDistribucionPolitica.obtenerPorPaisProvinciaCantonDistrito(pais, provincia, 
                    canton, Util.convertirAInteger(distritoSeleccionado.getId()))).getId();
            }

            localizacion.setIdDistribucionPolitica((distrito != null) ? distrito : null);
        } else {
            localizacion.setIdDistribucionPolitica(null);
        }

        if (zonaSeleccionada != null) {
            localizacion.setZonaVida(Util.convertirAInteger(zonaSeleccionada.getId()));
        } else {
            localizacion.setZonaVida(null);
        }
    }

    /**
     * Este método carga los datos para actualizar el objeto del área existente
     * en caso de que se estén modificando los datos o para crear uno nuevo.
     */
    public void cargarDatosArea() {

        // Every area value is re-read from the text fields, so what is saved is what the form
        // shows, including values adjusted only in a field.
        area.setTotal(Util.convertirADouble(txtAreaTotal.getText()));
        area.setBosque(Util.convertirADouble(txtBosqueAgricola.getText()));
        area.setPastoPiso(Util.convertirADouble(txtPastoPiso.getText()));
        area.setPastoCorte(Util.convertirADouble(txtPastoCorte.getText()));
        area.setLactantes(Util.convertirADouble(txtAreaLactantes.getText()));
        area.setNolactantes(Util.convertirADouble(txtAreaNoLactantes.getText()));
        area.setOtros(Util.convertirADouble(txtInfraestructura.getText()));
    }

    /**
     * Este método calcula el área total de la finca a partir de las áreas detalladas
     * de la misma.
     */
    public void calcularArea() {
        // The total sums floor pasture, cut pasture, forest and infrastructure; the lactating and
        // non-lactating areas are parts of the floor area and are not added. Example: 10 + 5 + 3 +
        // 2 = 20. Missing values count as 0.
        Double areaTotal = (area.getPastoPiso() != null) ? area.getPastoPiso(): (double) 0;
        areaTotal = areaTotal + ((area.getPastoCorte() != null) ? area.getPastoCorte(): (double) 0);
        areaTotal = areaTotal + ((area.getBosque() != null) ? area.getBosque(): (double) 0);
        areaTotal = areaTotal + ((area.getOtros() != null) ? area.getOtros(): (double) 0);
        txtAreaTotal.setText(Util.convertirAString(areaTotal));
        area.setTotal(areaTotal);
    }

    /**
     * Este método valida que el área del piso y las subáreas estén bien ingresadas.
     * @return Un valor booleano que indica si las áreas están correctamente registradas.
     */
    public Boolean validarArea() {
        cargarDatosArea();
        calcularArea();

        // A zero total means no areas were entered, and the farm may be saved without them.
        if (area.getTotal()== 0) { //Debe abrir la posibilidad de registrar sin áreas
            return true;
        
        } else if (area.getLactantes() != null || area.getNolactantes() != null) {
            // The sum must match the floor pasture exactly under Double.equals.
            Double areaPastoPiso = ((area.getLactantes() != null) ? area.getLactantes() : (double) 0)
                    + ((area.getNolactantes() != null) ? area.getNolactantes() : (double) 0);
            if (!areaPastoPiso.equals(area.getPastoPiso())) {
                modalUtil.mensajeAdvertencia("La suma de las areas de lactantes y no lactantes "
                        + "debe ser igual al total de area de pasto de piso. ");
                return false;
            }
        }

        return true;
    }

    /**
     * Este método registra una nueva agrupación.
     * @param nombreAgrupacion Nombre de la agrupación.
     */
    public void nuevaAgrupacion(String nombreAgrupacion) {
        Agrupacion agrupacion = new Agrupacion();
        agrupacion.setNombre(nombreAgrupacion);
        Usuario usuario = EntradaDatos.USUARIO_SISTEMA;
        agrupacion.setIdLicencia(usuario.getIdLicencia());

        agrupacion = servicioAgrupacion.guardar(agrupacion);

        //Se actualiza el objeto finca con el id de la agrupación creada.
        objetoFinca.setIdAgrupacion(agrupacion.getId());
    }

    /**
     * Este método envía una ventana secundaria a la de registro de la finca
     * para seleccionar las razas de la misma.
     * A la ventana se le envía el id de la finca para poder cargar las razas.
     * @param event
     */
    @FXML
    public void registrarRazas(ActionEvent event) {
        Map<String, Object> parametros = new HashMap<>();
        Stage actualStage = (Stage) btnRazas.getScene().getWindow();
        // The farm id is passed under the key "finca"; the button is only enabled once objetoFinca
        // has been saved.
        parametros.put("finca", objetoFinca.getId());
        ventanaUtil.mostrar("Registrar razas de la finca", SeleccionarRazasFincaControlador.class, actualStage, parametros);
    }

    /**
     * Este método envía una ventana secundaria a la de registro de la finca
     * para la opción de registrar los inseminadores.
     * A la ventana se le envía el id de la finca y el tipo de funcionario que se registrará
     * para registrarlos correctamente.
     * Solo se registra "Inseminador" ya que no se le asociarán a otro funcionario.
     * @param event
     */
    @FXML
    public void registrarInseminadores(ActionEvent event) {
        Map<String, Object> parametros = new HashMap<>();
        Stage actualStage = (Stage) btnInseminadores.getScene().getWindow();
        parametros.put("finca", objetoFinca.getId());
        // Only the inseminator type is offered from this window.
        Seleccion tipoFuncionario = new Seleccion("I", "Inseminador");
        parametros.put("tipoFuncionario", tipoFuncionario);
        ventanaUtil.mostrar("Registrar funcionarios de la finca", IdentificacionFuncionarioControlador.class, actualStage, parametros);
    }

    /**
     * Este método valida el número máximo de fincas que el usuario puede registrar
     * de acuerdo al tipo de licencia.
     * @return Un valor booleano que indica si puede seguir registrando fincas o si
     * ya alcanzó el número máximo de fincas.
     */
    public Boolean validarNumeroFincas() {
        // Returns false, after showing a warning, when the licence is read-only or the user's farm
        // links exceed the licence limit. Read-only is checked first.
        Boolean valida = true;

        //Primero se deberá verificar si el usuario ya alcanzó o superó el número de fincas que se le permite de acuerdo al tipo de licencia.
        List<UsuarioFinca> fincasUsuario = servicioUsuarioFinca.obtenerFincas(usuario.getId()); //Encuentra las fincas de ese usuario.

        if (licencia.getSoloLectura()) { //La licencia es de solo lectura, no se puede registrar o modificar fincas.
            modalUtil.mensajeAdvertencia("Esta licencia " + licencia.getCodigo()
                    + " es de solo lectura. No puede crear fincas.");
            valida = false;

        } else if (fincasUsuario != null && fincasUsuario.size() > licencia.getFincas()) {
            modalUtil.mensajeAdvertencia("El usuario " + usuario.getCuenta()
                    + " alcanzó el número máximo de fincas de la licencia. Ya no puede crear fincas.");
            valida = false;
        }

        return valida;
    }

    /**
     * Cerrar la ventana sin guardar ningún registro.
     * @param event
     */
    @FXML
    public void exitApplication(ActionEvent event) {
        //Obtiene la ventana para ser cerrada a partir del elemento
        //que originó el evento y consume el evento.
        Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        // The event is consumed before the window is closed, so it does not propagate further.
        event.consume();
        actualStage.close();

    }

    /**
     * Setea los íconos de los botones de la ventana.
     */
    public void mostrarIconos() {
        util.iconoBoton(btnRazas, "Breed.png");
        util.iconoBoton(btnInseminadores, "Inseminacion.png");
        util.iconoBoton(btnCerrar, "Closed.png");
    }

    /**
     * Getter y Setters
     * ====================================================
     */
    public List<Seleccion> getGrupos() {
        return grupos;
    }

    public void setGrupos(List<Seleccion> grupos) {
        this.grupos = grupos;
    }

    public Finca getObjetoFinca() {
        return objetoFinca;
    }

    public void setObjetoFinca(Finca objetoFinca) {
        this.objetoFinca = objetoFinca;
    }

    public Propietario getPropietario() {
        return propietario;
    }

    public void setPropietario(Propietario propietario) {
        this.propietario = propietario;
    }

    public Localizacion getLocalizacion() {
        return localizacion;
    }

    public void setLocalizacion(Localizacion localizacion) {
        this.localizacion = localizacion;
    }

    public Area getArea() {
        return area;
    }

    public void setArea(Area area) {
        this.area = area;
    }

    public Integer getFinca() {
        return finca;
    }

    public void setFinca(Integer finca) {
        this.finca = finca;
    }

    public Integer getNumeroFinca() {
        return numeroFinca;
    }

    public void setNumeroFinca(Integer numeroFinca) {
        this.numeroFinca = numeroFinca;
    }

    public Integer getNuevoNumeroFinca() {
        return nuevoNumeroFinca;
    }

    public void setNuevoNumeroFinca(Integer nuevoNumeroFinca) {
        this.nuevoNumeroFinca = nuevoNumeroFinca;
    }

    public List<Seleccion> getTipoFinca() {
        return tipoFinca;
    }

    public void setTipoFinca(List<Seleccion> tipoFinca) {
        this.tipoFinca = tipoFinca;
    }

    public Date getFechaActual() {
        return fechaActual;
    }

    public void setFechaActual(Date fechaActual) {
        this.fechaActual = fechaActual;
    }

    public Seleccion getTipoFincaSeleccionado() {
        return tipoFincaSeleccionado;
    }

    public void setTipoFincaSeleccionado(Seleccion tipoFincaSeleccionado) {
        this.tipoFincaSeleccionado = tipoFincaSeleccionado;
    }

    public Seleccion getEspecieSeleccionada() {
        return especieSeleccionada;
    }

    public void setEspecieSeleccionada(Seleccion especieSeleccionada) {
        this.especieSeleccionada = especieSeleccionada;
    }

    public Seleccion getAgrupacionSeleccionada() {
        return agrupacionSeleccionada;
    }

    public void setAgrupacionSeleccionada(Seleccion agrupacionSeleccionada) {
        this.agrupacionSeleccionada = agrupacionSeleccionada;
    }

    public Seleccion getPaisSeleccionado() {
        return paisSeleccionado;
    }

    public void setPaisSeleccionado(Seleccion paisSeleccionado) {
        this.paisSeleccionado = paisSeleccionado;
    }

    public Seleccion getPastoreoSeleccionado() {
        return pastoreoSeleccionado;
    }

    public void setPastoreoSeleccionado(Seleccion pastoreoSeleccionado) {
        this.pastoreoSeleccionado = pastoreoSeleccionado;
    }

    public Seleccion getProvinciaSeleccionada() {
        return provinciaSeleccionada;
    }

    public void setProvinciaSeleccionada(Seleccion provinciaSeleccionada) {
        this.provinciaSeleccionada = provinciaSeleccionada;
    }

    public Seleccion getCantonSeleccionado() {
        return cantonSeleccionado;
    }

    public void setCantonSeleccionado(Seleccion cantonSeleccionado) {
        this.cantonSeleccionado = cantonSeleccionado;
    }

    public Seleccion getDistritoSeleccionado() {
        return distritoSeleccionado;
    }

    public void setDistritoSeleccionado(Seleccion distritoSeleccionado) {
        this.distritoSeleccionado = distritoSeleccionado;
    }

    public Seleccion getZonaSeleccionada() {
        return zonaSeleccionada;
    }

    public void setZonaSeleccionada(Seleccion zonaSeleccionada) {
        this.zonaSeleccionada = zonaSeleccionada;
    }

    public TipoFinca getTiposFinca() {
        return tiposFinca;
    }

    public void setTiposFinca(TipoFinca tiposFinca) {
        this.tiposFinca = tiposFinca;
    }

    public Usuario getUsuario() {
        return usuario;
    }

    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }

    public Licencia getLicencia() {
        return licencia;
    }

    public void setLicencia(Licencia licencia) {
        this.licencia = licencia;
    }
}
