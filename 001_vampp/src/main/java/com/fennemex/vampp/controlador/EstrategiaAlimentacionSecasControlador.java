/*
 * Drives the JavaFX screen where a farm's feeding strategy for dry cows ('Vacas secas') is built
 * from ordered feeding groups, each with grouping criteria and fixed food rations, plus an
 * exception group filled by hand-picked cows and a remainder group. initialize loads the stored
 * strategy, its groups, the farm's foods and its dry cows, then builds the table rows held in
 * estrategiaAgrupacion from the group entities in gruposAlimentacion. Those two lists are kept in
 * step by guardarGrupo, quitarGrupo, subirGrupo, bajarGrupo and reordenarGrupos, which renumbers
 * the rows 1..n and saves each number to its entity. Focus-lost listeners parse criterion text
 * such as '>30,<60' into CriterioAlimentacion objects held in memory until guardarGrupo saves
 * them. probarEstrategia places every dry cow into a group and counts the unplaced ones, and
 * aceptar runs it before saving the groups and rebuilding the report columns.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Alimentacion;
import com.fennemex.vampp.entidad.Alimento;
import com.fennemex.vampp.entidad.Columna;
import com.fennemex.vampp.entidad.CriterioAlimentacion;
import com.fennemex.vampp.entidad.EstrategiaAlimentacion;
import com.fennemex.vampp.entidad.ExcepcionAlimentacion;
import com.fennemex.vampp.entidad.GrupoAlimentacion;
import com.fennemex.vampp.entidad.GrupoRacial;
import com.fennemex.vampp.modelo.EstrategiaAlimentacionGruposModelo;
import com.fennemex.vampp.modelo.EstrategiaAlimentacionModelo;
import com.fennemex.vampp.modelo.HembrasSecasModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAlimentacion;
import com.fennemex.vampp.servicio.ServicioAlimento;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioCriterioAlimentacion;
import com.fennemex.vampp.servicio.ServicioEspecieParametros;
import com.fennemex.vampp.servicio.ServicioEstrategiaAlimentacion;
import com.fennemex.vampp.servicio.ServicioExcepcionAlimentacion;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioGrupoAlimentacion;
import com.fennemex.vampp.servicio.ServicioGrupoRacial;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.AlimentacionUtil;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.UtilEstrategiaAlimentacion;
import com.fennemex.vampp.util.VentanaUtil;

import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.Stage;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

public class EstrategiaAlimentacionSecasControlador implements Initializable {

    @Inject
    private ServicioFinca servicioFinca;

    @Inject
    private ServicioEspecieParametros servicioEspecieParametros;

    @Inject
    private ServicioEstrategiaAlimentacion servicioEstrategiaAlimentacion;

    @Inject
    private ServicioGrupoAlimentacion servicioGrupoAlimentacion;

    @Inject
    private ServicioCriterioAlimentacion servicioCriterioAlimentacion;

    @Inject
    private ServicioAlimento servicioAlimento;

    @Inject
    private ServicioAlimentacion servicioAlimentacion;

    @Inject
    private ServicioExcepcionAlimentacion servicioExcepcionAlimentacion;

    @Inject
    private ServicioGrupoRacial servicioGrupoRacial;

    @Inject
    private ServicioVaca servicioVaca;

    @Inject
    private ModalUtil modalUtil;

    @Inject
    private Util util;

    @Inject
    private VentanaUtil ventanaUtil;

    @Inject
    private UtilEstrategiaAlimentacion estrategiaAlimentacionUtil;

    @Inject
    private AlimentacionUtil alimentacionUtil;

    @Inject
    private ServicioColumna servicioColumna;

    /**
     * Combo entry of the group being edited; an id of '-2' marks a group that exists only in
     * memory (typed into the combo editor or prepared as 'Resto'), and agregarAlimento uses that
     * marker to leave a ration's group id null.
     */
    private Seleccion grupoSeleccionado;
    /**
     * Food chosen in cmbAlimento; agregarAlimento always resets it to null after storing the
     * ration, and quitarAlimento resets it after removing one.
     */
    private Seleccion alimentoSeleccionado;
    /**
     * Rations of the group being edited, changed in memory by agregarAlimento and saved or updated
     * one by one in guardarGrupo; quitarAlimento is the only method that deletes a stored ration
     * at once.
     */
    private List<Alimentacion> listaAlimentacionGrupo;
    /**
     * Combo entries for the farm's foods, used to map a stored ration's food id back to the entry
     * to select in cmbAlimento.
     */
    private List<Seleccion> listaAlimentos = new ArrayList<>();
    /**
     * Stored strategy for the 'Vacas secas' animal group; it stays null until initialize finds one
     * or guardarGrupo creates one through crearEstrategia, and aceptar, probarEstrategia and the
     * create-group actions return early while it is null.
     */
    private EstrategiaAlimentacion estrategiaAlimentacion;
    /**
     * Dry cows from the service; obtenerListaSecas queries only while this is null, so every later
     * test reuses the same cows for the life of the controller.
     */
    private List<HembrasSecasModelo> listaHembrasSecas;
    private List<EstrategiaAlimentacionGruposModelo> listaAgrupadas;
    /**
     * Working copy of the dry cows, rebuilt from listaHembrasSecas on each obtenerListaSecas call,
     * in which each cow carries the group id and numero it was placed in; it is the list passed to
     * the selection window.
     */
    private List<EstrategiaAlimentacionGruposModelo> listaVacasAgrupar;
    /**
     * Stored exception entries of the exception group, last loaded by obtenerVacasExcepcion and
     * matched to cows by animal id.
     */
    private List<ExcepcionAlimentacion> listaExcepcion;
    /**
     * Table rows built from gruposAlimentacion by UtilEstrategiaAlimentacion; their numero values
     * decide the order shown and are copied back to the entities by reordenarGrupos.
     */
    private List<EstrategiaAlimentacionModelo> estrategiaAgrupacion;

    /**
     * These default instances are replaced by the FXML loader when the FXML declares a control
     * with the same fx:id; cmbGrupo and cmbAlimento have no default and rely on that injection.
     */
    @FXML
    private TextField txtFechaInicio = new TextField();

    @FXML
    private TextField txtSecas = new TextField();

    @FXML
    private TextField txtFaltan = new TextField();

    /**
     * Criterion fields take an operator and a number, optionally a second pair after a comma, e.g.
     * '>=30' or '>30,<60'; the raza field also takes a capital-letter breed code before the
     * operator, e.g. 'H>4'.
     */
    @FXML
    private TextField txtCriterioDiasPreparto = new TextField();

    @FXML
    private TextField txtCriterioCondicion = new TextField();

    @FXML
    private TextField txtCriterioNumeroParto = new TextField();

    @FXML
    private TextField txtCriterioRaza = new TextField();

    /**
     * Shows the breed code of a stored raza criterion; mostrarCriterios is the only method that
     * fills it and limpiarCriterios clears it.
     */
    @FXML
    private TextField txtRaza = new TextField();

    @FXML
    private TextField txtValorAlimento = new TextField();

    @FXML
    private Label lblValorAlimento = new Label();

    /**
     * Shown together with the up and down buttons only while an ordinary group is loaded, since
     * exception and remainder groups cannot be moved.
     */
    @FXML
    private Label lblMover = new Label();

    /**
     * Criteria pane; disabled for exception and remainder groups, which are never grouped by
     * criteria.
     */
    @FXML
    private TitledPane tpCriterios = new TitledPane();

    @FXML
    private ComboBox<Seleccion> cmbGrupo;

    @FXML
    private ComboBox<Seleccion> cmbAlimento;

    @FXML
    private Button btnAceptar = new Button();

    @FXML
    private Button btnGuardarEstrategia = new Button();

    @FXML
    private Button btnQuitar = new Button();

    @FXML
    private Button btnQuitarAlimento = new Button();

    @FXML
    private Button btnAgregar = new Button();

    @FXML
    private Button btnSubir = new Button();

    @FXML
    private Button btnBajar = new Button();

    /**
     * Hidden while the strategy has an exception group, and shown again by quitarGrupo or
     * reiniciarPantalla when that group is removed.
     */
    @FXML
    private Button btnExcepcion = new Button();

    /**
     * Hidden while a remainder group exists or is being prepared, and shown again by quitarGrupo
     * when it is removed.
     */
    @FXML
    private Button btnResto= new Button();

    @FXML
    private Button btnCancelar = new Button();

    @FXML
    private TableView<EstrategiaAlimentacionModelo> tablaEstrategia= new TableView();


    /**
     * Group entity being edited; a null id means it has not been stored yet, which is how
     * guardarGrupo decides between saving and updating.
     */
    private GrupoAlimentacion grupoAlimentacion;
    /**
     * Group entities of the strategy; probarEstrategia replaces this list with a copy sorted by
     * numero, so the order here can change between calls.
     */
    private List<GrupoAlimentacion> gruposAlimentacion;
    /**
     * Criteria of the group being edited, loaded by seleccionarGrupoAlimentacion or built by the
     * focus listeners; guardarGrupo refuses an ordinary group while this is null.
     */
    private List<CriterioAlimentacion> criteriosAlimentacion;
    /**
     * Start date used when crearEstrategia stores a new strategy; the date field's listener sets
     * it to null when the field is emptied.
     */
    private Date fechaInicio;

    /**
     * Criterion values print with no decimals (30.0 gives '30'), while the 'Kilos de leche' type
     * uses df1 to keep at most one decimal (12.34 gives '12.3', 12.0 gives '12').
     */
    DecimalFormat df = new DecimalFormat("0");
    DecimalFormat df1 = new DecimalFormat("0.#");

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Food, group removal and move controls stay hidden until a group or food is chosen,
        // because they act on that selection.
        btnQuitarAlimento.setVisible(false);
        btnQuitar.setVisible(false);
        btnAgregar.setVisible(false);
        btnSubir.setVisible(false);
        btnBajar.setVisible(false);
        lblMover.setVisible(false);
        // Listeners are attached before any field is filled; the focus listeners only react when a
        // field loses focus, so the setText calls below do not run them.
        eventoMaskTxtValorAlimento();
        eventoFocusTxtFechaInicio();
        eventoFocusTxtCriterioDiasPreparto();
        eventoFocusTxtCriterioCondicion();
        eventoFocusTxtCriterioParto();
        eventoFocusTxtCriterioRaza();
        servicioFinca.obtener(EntradaDatos.FINCA);
        gruposAlimentacion = new ArrayList<>();
        // The strategy is looked up by the animal group name 'Vacas secas', the same value
        // crearEstrategia writes, so a strategy created here is found again on the next opening.
        estrategiaAlimentacion = servicioEstrategiaAlimentacion.obtenerPorGrupo("Vacas secas");
        if (estrategiaAlimentacion != null) {
            // The stored start date is shown in dd/MM/yyyy, the pattern the date listener also
            // writes back after validation.
            txtFechaInicio.setText(new SimpleDateFormat("dd/MM/yyyy").format(estrategiaAlimentacion.getFechaInicio()));
            fechaInicio = estrategiaAlimentacion.getFechaInicio();
            gruposAlimentacion = servicioGrupoAlimentacion.obtenerGruposEstrategia(estrategiaAlimentacion.getId());
            llenarComboGrupoEstrategia();
        } else {
            // Without a stored strategy, the start date defaults to EntradaDatos.VALOR_FECHA so
            // guardarGrupo can create the strategy even if the user never edits the date.
            txtFechaInicio.setText(new SimpleDateFormat("dd/MM/yyyy").format(EntradaDatos.VALOR_FECHA));
            fechaInicio = EntradaDatos.VALOR_FECHA;
        }
        // Foods are loaded before groups are shown because cargarAlimentosGrupo looks up ration
        // food ids in listaAlimentos.
        llenarComboAlimentos();
        // The cow list must exist before obtenerVacasExcepcion runs below, since that method marks
        // exception cows in listaVacasAgrupar.
        obtenerListaSecas();
        if (estrategiaAlimentacion != null && gruposAlimentacion != null) {
            estrategiaAgrupacion = estrategiaAlimentacionUtil.obtenerModeloEstrategia(gruposAlimentacion);
            if (estrategiaAgrupacion != null && !estrategiaAgrupacion.isEmpty()) {
                // The exception row is found by turning its flag into a string and parsing it, so
                // a null flag reads as false and such a row is not treated as the exception group.
                Optional<EstrategiaAlimentacionModelo> result = estrategiaAgrupacion.stream().filter(a -> Objects.equals(Boolean.valueOf(String.valueOf(a.getExcepcion())), Boolean.valueOf(true))).findAny();
                if (result.isPresent()) {
                    // Stored exception cows are marked as placed right away, and the exception
                    // button is hidden because the strategy already has that group.
                    obtenerVacasExcepcion(result.get());
                    btnExcepcion.setVisible(false);
                }
                cargarTablaEstrategia();
            }
        }
    }

    /**
     * No setup runs here; all loading happens in initialize once the controls and services are
     * present.
     */
    @PostConstruct
    public void init() {

    }

    /**
     * Checks every character with util.contieneCaracter and shows one error message if any fails,
     * returning false; an empty text has no characters to check and passes.
     */
    public boolean validarCaracteresCodigo (String texto) {
        boolean valido = true;
        for (int i = 0; i < texto.length(); i++) {
            String caracter = texto.substring(i, i + 1);

            if (!util.contieneCaracter(caracter)) {
                valido = false;
            }
        }
        if (!valido) {
            modalUtil.mensajeError("El campo no debe contener caracteres especiales o signos de puntuación. Utilice letras o números.");
            return false;
        }
        return true;
    }

    /**
     * Requires at least one ASCII letter anywhere in the text, so '12a' passes while '123' or only
     * accented letters such as 'é' fail; on failure it shows an error and puts focus back on the
     * field.
     */
    public boolean validarExisteLetra(TextField txf) {
        if (!txf.getText().matches(".*[a-zA-Z].*")) {
            modalUtil.mensajeError("El campo debe contener al menos una letra.");
            txf.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Rebuilds the group combo entries from gruposAlimentacion in list order; when there are no
     * groups the combo is not reloaded at all.
     */
    public void llenarComboGrupoEstrategia() {
        List<Seleccion> listaGrupos = new ArrayList<>();
        if (gruposAlimentacion != null && !gruposAlimentacion.isEmpty()) {
            gruposAlimentacion.forEach(g -> listaGrupos.add(new Seleccion(g.getId(), g.getNombre())));
            cmbGrupo = util.cargarDatos(cmbGrupo, listaGrupos);
        }
    }

    /**
     * Loads the farm's foods into listaAlimentos and cmbAlimento; a null result from the service
     * shows a warning that foods must be registered first, while an empty list just loads an empty
     * combo.
     */
    public void llenarComboAlimentos() {
        List<Alimento> alimentos = servicioAlimento.obtenerPorFinca();
        listaAlimentos = new ArrayList<>();
        if (alimentos != null) {
            alimentos.forEach(g -> listaAlimentos.add(new Seleccion(g.getId(), g.getNombre())));
            cmbAlimento = util.cargarDatos(cmbAlimento, listaAlimentos);
        } else {
            modalUtil.mensajeAdvertencia("No se han registrado alimentos en la finca. Para utilizar el módulo de alimentación primero debe registrar los alimentos que utiliza en la finca.");
        }
    }

    /**
     * Closes the window that contains the control which fired the event, after consuming the
     * event.
     */
    @FXML
    public void exitApplication (ActionEvent event) {
        Stage actualStage = (Stage) ((Node) (event.getSource())).getScene().getWindow();
        event.consume();
        actualStage.close();
    }

    /**
     * Saves the whole strategy: it re-runs probarEstrategia, warns but continues when cows are
     * left unplaced, stops when the exception group has no stored food, then updates each group
     * and rebuilds the report columns.
     */
    public void aceptar() {
        try {
            if (estrategiaAlimentacion == null) {
                return;
            }
            probarEstrategia();
            // txtFaltan holds the unplaced count that probarEstrategia has just written.
            Integer faltan = util.convertirAInteger(txtFaltan.getText());
            if (faltan > 0) {
                modalUtil.mensajeAdvertencia("Aun faltan vacas por agrupar. El reporte de alimentación no mostrará todas las vacas secas. Debe revisar la estrategia.");
            }
            Optional<EstrategiaAlimentacionModelo> result = estrategiaAgrupacion.stream().filter(a -> Objects.equals(Boolean.valueOf(String.valueOf(a.getExcepcion())), Boolean.valueOf(true))).findAny();
            // alimentoAsignado reads stored rations, so the exception group's foods must already
            // have been saved through guardarGrupo for this check to pass.
            if (result.isPresent() && !alimentoAsignado(result.get())) {
                modalUtil.mensajeAdvertencia("Debe asignar alimentos al grupo de Excepción  para guardar la estrategia.");
                return;
            }
            // Each group in gruposAlimentacion is written back as currently held in memory, after
            // probarEstrategia has re-sorted the list by numero.
            for (int i = 0; i < gruposAlimentacion.size(); i++) {
                GrupoAlimentacion grupo = gruposAlimentacion.get(i);
                servicioGrupoAlimentacion.actualizar(grupo);
            }
            modificarColumnasReporte();
            modalUtil.mensajeInformacion("Se guardó la estrategia.");
        } catch (NumberFormatException ex){
            util.guardarError(ex);
        }
    }

    /**
     * Resets all per-group editing state: the entity, criteria fields and list, food selection,
     * rations and amount; the group combo is reset separately by limpiarSeleccionGrupo.
     */
    public void limpiarDatos() {
        grupoAlimentacion = null;
        limpiarCriterios();
        cmbAlimento.getSelectionModel().clearSelection();
        alimentoSeleccionado=null;
        listaAlimentacionGrupo=null;
        criteriosAlimentacion=null;
        txtValorAlimento.clear();
        btnAgregar.setText("Agregar alimento");
    }

    @FXML
    public void seleccionarGrupoAlimentacion(ActionEvent event) {
        // With no stored groups the typed text becomes an in-memory group marked '-2'; otherwise
        // the combo value is taken only when nothing is loaded or it names another stored group,
        // so re-firing on the loaded group keeps grupoSeleccionado as it was.
        if (cmbGrupo.getItems().isEmpty()) {
            grupoSeleccionado = new Seleccion("-2", cmbGrupo.getEditor().getText());
        } else {
            if (grupoAlimentacion == null || (grupoAlimentacion != null && !((Seleccion) cmbGrupo.getValue()).getId().equals("-2") && !((Seleccion) cmbGrupo.getValue()).getId().equals(grupoAlimentacion.getId()))) {
                grupoSeleccionado = (Seleccion) cmbGrupo.getValue();
            }
        }
        // Mismo grupo seleccionado: solo se actualiza el nombre editado
        if (grupoAlimentacion != null && Objects.equals(util.convertirAInteger(grupoSeleccionado.getId()), grupoAlimentacion.getId())) {
            // Renaming the loaded group only changes the entity in memory; returning here keeps
            // the criteria and rations already typed, and the new name is stored when guardarGrupo
            // updates the group.
            grupoAlimentacion.setNombre(cmbGrupo.getEditor().getText());
            grupoSeleccionado = new Seleccion(grupoAlimentacion.getId(), grupoSeleccionado.getDescripcion());
            return;
        }
        // Move, removal and criteria controls are first reset to their default state and then
        // re-enabled below according to the kind of group loaded.
        btnQuitar.setVisible(false);
        lblMover.setVisible(false);
        btnSubir.setVisible(false);
        btnBajar.setVisible(false);
        tpCriterios.setDisable(false);
        if (grupoSeleccionado != null) {
            // Clearing first keeps criteria and rations of the previous group from being saved
            // under the newly chosen one.
            limpiarDatos();
            if (!grupoSeleccionado.getId().equals("-2")) {
                grupoAlimentacion = servicioGrupoAlimentacion.obtenerPorId(util.convertirAInteger(grupoSeleccionado.getId()));
            } else {
                // A '-2' choice creates an ordinary group named from the typed text; it has no id,
                // so the block below is skipped and the user starts from empty criteria and foods.
                grupoAlimentacion = new GrupoAlimentacion();
                grupoAlimentacion.setNombre(util.convertirAString(grupoSeleccionado.getDescripcion()));
                grupoAlimentacion.setExcepcion(false);
                grupoAlimentacion.setResto(false);
            }
            if (grupoAlimentacion.getId() != null) {
                btnQuitar.setVisible(true);
                btnAgregar.setText("Modificar");
                // Exception and remainder groups take no criteria and keep a fixed place, so
                // moving is hidden and the criteria pane disabled; their create buttons are hidden
                // because such a group already exists.
                if (grupoAlimentacion.getExcepcion() || grupoAlimentacion.getResto()) {
                    lblMover.setVisible(false);
                    btnSubir.setVisible(false);
                    btnBajar.setVisible(false);
                    if (grupoAlimentacion.getExcepcion()) {
                        btnExcepcion.setVisible(false);
                    }
                    if (grupoAlimentacion.getResto()) {
                        btnResto.setVisible(false);
                    }
                    tpCriterios.setDisable(true);
                } else {
                    btnExcepcion.setDisable(false);
                    btnResto.setDisable(false);
                    lblMover.setVisible(true);
                    btnSubir.setVisible(true);
                    btnBajar.setVisible(true);
                    // mostrarCriterios fills the fields from these stored entities, and the focus
                    // listeners later find them by tipo, so editing a field updates the stored
                    // criterion instead of adding a second one.
                    criteriosAlimentacion = servicioCriterioAlimentacion.obtenerCriteriosGrupo(util.convertirAInteger(grupoSeleccionado.getId()));
                    if (criteriosAlimentacion != null && !criteriosAlimentacion.isEmpty()) {
                        mostrarCriterios(criteriosAlimentacion);
                    }
                }
                // Only groups with an id have stored rations, so a new group keeps the empty
                // ration list set by limpiarDatos.
                cargarAlimentosGrupo(grupoAlimentacion);
            }
        }
    }

    @FXML
    public void seleccionarComboAlimento (){
        txtValorAlimento.clear();
        btnQuitarAlimento.setVisible(false);
        btnAgregar.setVisible(true);
        alimentoSeleccionado = (Seleccion) cmbAlimento.getValue();
        if (alimentoSeleccionado != null) {
            if (listaAlimentacionGrupo!=null) {
                Integer idAlimento = util.convertirAInteger(alimentoSeleccionado.getId());
                // Food ids are compared as Integer after passing the ration's id through its
                // string form.
                Optional<Alimentacion> result = listaAlimentacionGrupo.stream().filter(a -> Objects.equals(Integer.valueOf(String.valueOf(a.getIdAlimento())), idAlimento)).findAny();
                if (result.isPresent()) {
                    Alimentacion alimentacion = result.get();
                    txtValorAlimento.setText(alimentacion.getRacion().toString());
                    btnQuitarAlimento.setVisible(true);
                    btnAgregar.setText("Modificar");
                } else {
                    btnAgregar.setText("Agregar alimento");
                }
            }
            else {
                btnAgregar.setText("Agregar alimento");
            }
        } else {
            btnAgregar.setVisible(false);
        }
    }

    /**
     * Fills one text field per criterion by its tipo; any tipo other than the three named ones is
     * handled as the raza criterion, whose breed code goes to txtRaza and whose operator and value
     * go to txtCriterioRaza.
     */
    public void mostrarCriterios (List<CriterioAlimentacion> criteriosGrupo) {
        tpCriterios.setDisable(false);
        for (int i = 0; i < criteriosGrupo.size(); i++){
            CriterioAlimentacion criterio = criteriosGrupo.get(i);
            if (criterio.getTipo().equals("Dias preparto")){
                txtCriterioDiasPreparto.setText(convertirCriterio(criterio));
            } else if (criterio.getTipo().equals("Condición corporal")){
                txtCriterioCondicion.setText(convertirCriterio(criterio));
            } else if (criterio.getTipo().equals("Número de parto")){
                txtCriterioNumeroParto.setText(convertirCriterio(criterio));
            } else {
                txtRaza.setText(criterio.getRaza());
                txtCriterioRaza.setText(convertirCriterio(criterio));
            }
        }
    }

    /**
     * Loads the group's stored rations and selects the first ration's food in the combo with its
     * amount, so one food is shown at a time and the user picks others through
     * seleccionarComboAlimento.
     */
    public void cargarAlimentosGrupo (GrupoAlimentacion grupo){
        listaAlimentacionGrupo = servicioAlimentacion.obtenerAlimentacionGrupo(grupo.getId());
        if (listaAlimentacionGrupo != null) {
            Alimentacion alimentacion = listaAlimentacionGrupo.get(0);
            Integer idAlimento = alimentacion.getIdAlimento();
            Optional<Seleccion> result = listaAlimentos.stream().filter(a -> Objects.equals(Integer.valueOf(String.valueOf(a.getId())), idAlimento)).findAny();
            if (result.isPresent()) {
                alimentoSeleccionado = result.get();
            }
            cmbAlimento.getSelectionModel().select(alimentoSeleccionado);
            txtValorAlimento.setText(alimentacion.getRacion().toString());
        }
    }

    /**
     * Builds the text the focus listeners parse back: operador and value, then a comma and the
     * second pair when operador1 is set. Example: '>' 30.0 and '<' 60.0 give '>30,<60'.
     */
    public String convertirCriterio (CriterioAlimentacion criterio) {
        String textoCriterio = "";
        textoCriterio = criterio.getOperador() + (criterio.getTipo().equals("Kilos de leche") ? df1.format(criterio.getValor()) : df.format(criterio.getValor()));
        if (criterio.getOperador1()!=null){
            textoCriterio = textoCriterio + "," + criterio.getOperador1() + (criterio.getTipo().equals("Kilos de leche") ? df1.format(criterio.getValor1()) : df.format(criterio.getValor1()));
        }
        return textoCriterio;
    }

    @FXML
    public void quitarAlimento (){
        if (alimentoSeleccionado != null) {
            Integer idAlimento = util.convertirAInteger(alimentoSeleccionado.getId());
            Optional<Alimentacion> result = listaAlimentacionGrupo.stream().filter(a -> Objects.equals(Integer.valueOf(String.valueOf(a.getIdAlimento())), idAlimento)).findAny();
            if (result.isPresent()) {
                Alimentacion alimentacion = result.get();
                listaAlimentacionGrupo.remove(alimentacion);
                servicioAlimentacion.eliminar(alimentacion);
                cmbAlimento.getSelectionModel().clearSelection();
                alimentoSeleccionado = null;
            }
        }
    }

    @FXML
    public void quitarGrupo () {
        if (grupoSeleccionado != null) {
            Integer idGrupo = util.convertirAInteger(grupoSeleccionado.getId());
            Optional<GrupoAlimentacion> result = gruposAlimentacion.stream().filter(a -> Objects.equals(Integer.valueOf(String.valueOf(a.getId())), idGrupo)).findAny();
            if (result.isPresent()) {
                GrupoAlimentacion grupo = result.get();
                gruposAlimentacion.remove(grupo);
                servicioGrupoAlimentacion.eliminar(grupo);
                if (grupo.getExcepcion()){
                    btnExcepcion.setVisible(true);
                }
                if (grupo.getResto()){
                    btnResto.setVisible(true);
                }
                Optional<EstrategiaAlimentacionModelo> resultGrupo = estrategiaAgrupacion.stream().filter(g -> Objects.equals(Integer.valueOf(String.valueOf(g.getIdGrupo())), idGrupo)).findAny();
                if (resultGrupo.isPresent()) {
                    estrategiaAgrupacion.remove(resultGrupo.get());
                }
                limpiarSeleccionGrupo();
                llenarComboGrupoEstrategia();
                // limpiarSeleccionGrupo detached the combo's action handler so clearing and
                // reloading would not fire seleccionarGrupoAlimentacion; it is reattached here.
                cmbGrupo.setOnAction(evento -> seleccionarGrupoAlimentacion((ActionEvent) evento));
            }
        }
        limpiarDatos();
        // reordenarGrupos closes the gap left by the removed number, e.g. 1, 2, 4 become 1, 2, 3,
        // and saves each group's new number.
        reordenarGrupos();
    }

    @FXML
    public void guardarGrupo (){
        if (grupoAlimentacion == null) {
            return;
        }
        // Ordinary groups must have criteria, while exception groups take hand-picked cows and
        // remainder groups take the cows no other group placed, so neither needs criteria.
        if (!grupoAlimentacion.getExcepcion() && !grupoAlimentacion.getResto() && criteriosAlimentacion==null){
            modalUtil.mensajeError("No se han definido los criterios de agrupamiento.");
            return;
        }
        if (listaAlimentacionGrupo==null||listaAlimentacionGrupo.isEmpty()){
            modalUtil.mensajeError("No se han definido los alimentos para el grupo.");
            return;
        }
        // The strategy is created on the first saved group, using fechaInicio from the date field,
        // so an emptied date blocks that first save.
        if (estrategiaAlimentacion==null){
            if (fechaInicio == null){
                modalUtil.mensajeError("Por favor ingrese la fecha de inicio de la estrategia.");
                return;
            }
            crearEstrategia();
        }
        try{
            Integer indice = null;
            // The position of an existing group is taken before updating so its entry in the list
            // can be replaced in place.
            if (grupoAlimentacion.getId()!=null) {
                indice = gruposAlimentacion.indexOf(grupoAlimentacion);
            }
            if (grupoAlimentacion.getId()==null){
                grupoAlimentacion.setIdEstrategia(estrategiaAlimentacion.getId());
                if (gruposAlimentacion==null){
                    gruposAlimentacion=new ArrayList<>();
                }
                // A new non-exception group is numbered after all existing groups, e.g. three
                // groups give numero 4; exception groups keep the number they already carry.
                if (!grupoAlimentacion.getExcepcion()) {
                    if (gruposAlimentacion != null && !gruposAlimentacion.isEmpty()) {
                        grupoAlimentacion.setNumero(gruposAlimentacion.size() + 1);
                    } else {
                        grupoAlimentacion.setNumero(1);
                    }
                }
                // The instance returned by the service replaces grupoAlimentacion, so its new id
                // is the one linked to criteria and rations below.
                grupoAlimentacion = servicioGrupoAlimentacion.guardar(grupoAlimentacion);
                if (grupoAlimentacion.getId() != null) {
                    gruposAlimentacion.add(grupoAlimentacion);
                }
            }
            else {
                servicioGrupoAlimentacion.actualizar(grupoAlimentacion);
                gruposAlimentacion.set(indice, grupoAlimentacion);
            }
            // Each criterion and each ration gets the group id and is inserted when it has no id
            // or updated when it does.
            if (!grupoAlimentacion.getExcepcion() && !grupoAlimentacion.getResto()) {
                criteriosAlimentacion.forEach(c -> {
                    c.setIdGrupoAlimentacion(grupoAlimentacion.getId());
                    if (c.getId() == null) {
                        servicioCriterioAlimentacion.guardar(c);
                    } else {
                        servicioCriterioAlimentacion.actualizar(c);
                    }
                });
            }

            listaAlimentacionGrupo.forEach (a ->{
                a.setIdGrupoAlimentacion(grupoAlimentacion.getId());
                if (a.getId()==null) {
                    servicioAlimentacion.guardar(a);
                } else {
                    servicioAlimentacion.actualizar(a);
                }
            });

            // Saving an exception or remainder group hides its create button, since only one of
            // each is allowed.
            if (grupoAlimentacion.getExcepcion()){
                btnExcepcion.setVisible(false);
            }
            if (grupoAlimentacion.getResto()){
                btnResto.setVisible(false);
            }
            // Editing state and combo are reset, then the table rows are rebuilt from
            // gruposAlimentacion so the new or changed group appears.
            limpiarDatos();
            limpiarSeleccionGrupo();
            llenarComboGrupoEstrategia();
            cmbGrupo.setOnAction(evento -> seleccionarGrupoAlimentacion((ActionEvent) evento));
            estrategiaAgrupacion = estrategiaAlimentacionUtil.obtenerModeloEstrategia(gruposAlimentacion);
            cargarTablaEstrategia();
        }
        catch (Exception ex) {

            util.guardarError(ex);
        }
    }

    @FXML
    private void crearGrupoExcepcion (){
        // An exception group needs a strategy and at least one other group to exist.
        if (estrategiaAlimentacion == null || gruposAlimentacion == null || gruposAlimentacion.isEmpty()) {
            modalUtil.mensajeAdvertencia("Aún nos se han creado grupos de alimentación. Debe generar otros grupos antes de crear el grupo excepcion.");
            return;
        }
        if (gruposAlimentacion != null){
            // Only one exception group is allowed; finding one hides the button and stops.
            Optional<GrupoAlimentacion> result = gruposAlimentacion.stream().filter(a -> Objects.equals(Boolean.valueOf(Boolean.valueOf(a.getExcepcion())), Boolean.valueOf(true))).findAny();
            if (result.isPresent()) {
                modalUtil.mensajeAdvertencia("Ya existe un grupo de excepción. Sólo se puede crear un grupo de excepción. Nombre [" + result.get().getNombre() +"]");
                btnExcepcion.setVisible(false);
                return;
            }
        }
        // Without dry cows there is nothing to assign, so the group is not created.
        if (listaHembrasSecas==null||listaHembrasSecas.isEmpty()){
            modalUtil.mensajeAdvertencia("No se pueden asignar animales ya que no existen vacas secas en la finca.");
            return;
        }
        limpiarSeleccionGrupo();
        limpiarDatos();
        tpCriterios.setDisable(true);
        grupoAlimentacion = new GrupoAlimentacion();
        grupoAlimentacion.setExcepcion(true);
        grupoAlimentacion.setResto(false);
        grupoAlimentacion.setIdEstrategia(estrategiaAlimentacion.getId());
        grupoAlimentacion.setNumero(1);
        grupoAlimentacion.setNombre("Excepcion");
        btnExcepcion.setVisible(false);
        // The group is stored before cows are picked so the selection window and the stored
        // exception entries can refer to its id.
        grupoAlimentacion = servicioGrupoAlimentacion.guardar(grupoAlimentacion);
        gruposAlimentacion.add(grupoAlimentacion);
        grupoSeleccionado = new Seleccion(grupoAlimentacion.getId(), "Excepcion");
        llenarComboGrupoEstrategia();
        cmbGrupo.getSelectionModel().select(grupoSeleccionado);
        // moverGrupos changes numbers only in memory; they are saved when reordenarGrupos runs
        // later.
        moverGrupos();
        // Rebuilding the cow list clears every previous placement before the selection window
        // marks cows.
        obtenerListaSecas();
        cmbGrupo.setOnAction(evento -> seleccionarGrupoAlimentacion((ActionEvent) evento));
        modalUtil.mensajeInformacion("Se creó el grupo de excepción. Por favor asigne los animales al grupo, luego asigne los alimentos que corresponden y finalmente presione el botón 'Aceptar' para guardar el grupo.");
        seleccionarVacas(grupoAlimentacion);
    }

    @FXML
    private void crearGrupoResto (){
        // A remainder group, like the exception group, needs a strategy and at least one other
        // group.
        if (estrategiaAlimentacion == null || gruposAlimentacion == null || gruposAlimentacion.isEmpty()) {
            modalUtil.mensajeAdvertencia("Aún nos se han creado grupos de alimentación. Debe generar otros grupos antes de crear el grupo resto.");
            return;
        }

        // Only one remainder group is allowed; finding one hides the button and stops.
        Optional<GrupoAlimentacion> result = gruposAlimentacion.stream().filter(a -> Objects.equals(Boolean.valueOf(Boolean.valueOf(a.getResto())), Boolean.valueOf(true))).findAny();
        if (result.isPresent()) {
            modalUtil.mensajeAdvertencia("Ya existe un grupo resto. Sólo se puede crear un grupo resto. Nombre [" + result.get().getNombre() +"]");
            btnResto.setVisible(false);
            return;
        }
        limpiarSeleccionGrupo();
        limpiarDatos();
        grupoSeleccionado = new Seleccion("-2", "Resto");
        // The typed text is set to 'Resto' so the combo shows the group being prepared while the
        // handler is detached.
        cmbGrupo.getEditor().setText("Resto");
        tpCriterios.setDisable(true);
        grupoAlimentacion = new GrupoAlimentacion();
        grupoAlimentacion.setResto(true);
        grupoAlimentacion.setExcepcion(false);
        grupoAlimentacion.setIdEstrategia(estrategiaAlimentacion.getId());
        grupoAlimentacion.setNombre("Resto");
        btnResto.setVisible(false);
        llenarComboGrupoEstrategia();
        cmbGrupo.setOnAction(evento -> seleccionarGrupoAlimentacion((ActionEvent) evento));
    }

    private void limpiarCriterios(){
        txtCriterioDiasPreparto.clear();
        txtCriterioCondicion.clear();
        txtCriterioNumeroParto.clear();
        txtCriterioRaza.clear();
        txtRaza.clear();
    }

    @SuppressWarnings("unchecked")
    private void cargarTablaEstrategia() {
        tablaEstrategia.getColumns().clear();
        // Columns are removed even when there are no rows, leaving an empty table.
        if (estrategiaAgrupacion == null || estrategiaAgrupacion.isEmpty()) {
            return;
        }
        ObservableList<EstrategiaAlimentacionModelo> listaEstrategia = FXCollections.observableArrayList(estrategiaAgrupacion);
        TableColumn<EstrategiaAlimentacionModelo,String> columnaGrupo = new TableColumn<>("Grupo");
        columnaGrupo.setCellValueFactory(new PropertyValueFactory<>("nombreGrupo"));
        columnaGrupo.setPrefWidth(150);
        tablaEstrategia.getColumns().add(columnaGrupo);
        TableColumn<EstrategiaAlimentacionModelo,String> columnaPreparto = new TableColumn<>("Dias preparto");
        columnaPreparto.setCellValueFactory(new PropertyValueFactory<>("criterioDiasPreparto"));
        columnaPreparto.setPrefWidth(80);
        tablaEstrategia.getColumns().add(columnaPreparto);
        TableColumn<EstrategiaAlimentacionModelo,String> columnaCondicion = new TableColumn<>("Condición corporal");
        columnaCondicion.setCellValueFactory(new PropertyValueFactory<>("criterioCondicionCorporal"));
        columnaCondicion.setPrefWidth(90);
        tablaEstrategia.getColumns().add(columnaCondicion);
        TableColumn<EstrategiaAlimentacionModelo,String> columnaNumeroParto = new TableColumn<>("Numero parto");
        columnaNumeroParto.setCellValueFactory(new PropertyValueFactory<>("criterioNumeroParto"));
        columnaNumeroParto.setPrefWidth(90);
        tablaEstrategia.getColumns().add(columnaNumeroParto);
        TableColumn<EstrategiaAlimentacionModelo,String> columnaRaza = new TableColumn<>("Raza");
        columnaRaza.setCellValueFactory(new PropertyValueFactory<>("criterioRaza"));
        columnaRaza.setPrefWidth(80);
        tablaEstrategia.getColumns().add(columnaRaza);
        TableColumn<EstrategiaAlimentacionModelo,String> columnaNumeroVacas = new TableColumn<>("Vacas");
        columnaNumeroVacas.setCellValueFactory(new PropertyValueFactory<>("numeroVacas"));
        columnaNumeroVacas.setPrefWidth(80);
        tablaEstrategia.getColumns().add(columnaNumeroVacas);
        // Cow counts are drawn as bold labels; clicking one opens the selection window for that
        // row's group, and the index check skips cells not bound to a row.
        columnaNumeroVacas.setCellFactory(columna -> new TableCell<EstrategiaAlimentacionModelo, String>() {
            @Override
            protected void updateItem(String item, boolean empty){
                super.updateItem(item,empty);
                if (item != null && !empty){
                    setText(null);
                    Label label = new Label(item);
                    label.setFont(Font.font("System", FontWeight.BOLD, 12));
                    label.setOnMouseClicked(evento -> {
                        int rowIndex = getIndex();
                        if (rowIndex >= 0 && rowIndex < tablaEstrategia.getItems().size()) {
                            EstrategiaAlimentacionModelo selectedItem = tablaEstrategia.getItems().get(rowIndex);
                            mostrarListaVacas(selectedItem);
                        }
                    });
                    setGraphic(label);
                } else {
                    setText(null);
                    setGraphic(null);
                }
            }
        });

        // Crear las columnas dinámicas basadas en el número de nombres
        tablaEstrategia.setEditable(true);
        // Food columns come from the first row's names, so every row is expected to list the same
        // foods in the same order; each column asks its row for the value at its index through
        // getColumnValue.
        String[] nombres = estrategiaAgrupacion.get(0).getNombreAlimento();
        Integer maxColumns = nombres.length;
        for (int i = 0; i < maxColumns; i++) {
            TableColumn<EstrategiaAlimentacionModelo, String> column = new TableColumn<>(nombres[i]);
            final int index = i; // Necesitamos capturar el indice en una variable final
            column.setCellValueFactory(cellData -> cellData.getValue().getColumnValue(index));
            tablaEstrategia.getColumns().add(column);
        }
        tablaEstrategia.setItems(listaEstrategia);
    }

    /**
     * Shifts every non-exception group one place down in both lists so a new exception group can
     * take numero 1, e.g. 1, 2, 3 become 2, 3, 4, then redraws the table.
     */
    private void moverGrupos(){
        for (int i = 0; i < gruposAlimentacion.size(); i++) {
            if (!gruposAlimentacion.get(i).getExcepcion()) {
                gruposAlimentacion.get(i).setNumero(gruposAlimentacion.get(i).getNumero() + 1);
            }
        }
        for (int i = 0; i < estrategiaAgrupacion.size(); i++) {
            if (!estrategiaAgrupacion.get(i).getExcepcion()) {
                estrategiaAgrupacion.get(i).setNumero(estrategiaAgrupacion.get(i).getNumero() + 1);
            }
        }
        cargarTablaEstrategia();
    }

    /**
     * Limits txtValorAlimento to up to nine digits with an optional dot and up to three decimals
     * by restoring the previous text on any other change; '12.5', '.' and '' pass, while '1.2345'
     * and '-3' are refused.
     */
    public void eventoMaskTxtValorAlimento (){
        txtValorAlimento.textProperty().addListener(new ChangeListener<String>(){
            @Override
            public void changed (ObservableValue<? extends String> observable, String anteriorValor, String nuevoValor){
                if (!nuevoValor.matches("\\d{0,9}([\\.]\\d{0,3})?")) {
                    txtValorAlimento.setText(anteriorValor);
                }
            }
        });
    }

    @FXML
    private void agregarAlimento (){
        if (grupoSeleccionado==null) {
            modalUtil.mensajeError("Debe seleccionar el grupo de alimentación antes de asignar alimentos.");
            return;
        }
        if (alimentoSeleccionado==null){
            modalUtil.mensajeError("No se ha seleccionado el alimento.");
            return;
        }
        // The amount is required; its format is already limited by the txtValorAlimento listener.
        if (txtValorAlimento.getText().isEmpty()){
            modalUtil.mensajeError("Debe indicar la cantidad de alimento.");
            return;
        }
        Double kilos = util.convertirADouble(txtValorAlimento.getText());
        Integer idAlimento = util.convertirAInteger(alimentoSeleccionado.getId());
        Integer indiceEncontrado = null;
        Alimentacion alimentacion;
        // An existing ration for the same food is reused and replaced in place, so adding a food
        // twice changes its amount instead of listing it twice.
        if (listaAlimentacionGrupo==null || listaAlimentacionGrupo.isEmpty()) {
            alimentacion = new Alimentacion();
        } else {
            Optional<Alimentacion> result = listaAlimentacionGrupo.stream().filter(a -> Objects.equals(Integer.valueOf(String.valueOf(a.getIdAlimento())), idAlimento)).findAny();
            if (result.isPresent()) {
                alimentacion = result.get();
                indiceEncontrado = listaAlimentacionGrupo.indexOf(alimentacion);
            } else {
                alimentacion = new Alimentacion();
            }
        }
        alimentacion.setIdAlimento(idAlimento);
        // A '-2' group has no id yet, so the ration's group id stays null until guardarGrupo sets
        // it.
        if (!grupoSeleccionado.getId().equals("-2")){
            alimentacion.setIdGrupoAlimentacion(util.convertirAInteger(grupoSeleccionado.getId()));
        } else {
            alimentacion.setIdGrupoAlimentacion(null);
        }
        // Rations added here are always of type 'Fijo' with the kilos as typed.
        alimentacion.setTipoRacion("Fijo");
        alimentacion.setRacion(kilos);
        if (listaAlimentacionGrupo == null){
            listaAlimentacionGrupo = new ArrayList<>();
        }
        if (indiceEncontrado==null){
            listaAlimentacionGrupo.add(alimentacion);
        } else {
            listaAlimentacionGrupo.set(indiceEncontrado, alimentacion);
        }
        // Selection is cleared so the next addition needs a fresh food choice.
        alimentoSeleccionado=null;
        cmbAlimento.getSelectionModel().clearSelection();
        btnAgregar.setVisible(false);
    }

    /**
     * On focus loss, parses the start date: empty text sets fechaInicio to null; otherwise
     * util.validarFecha returns a map whose key 1 holds a valid date, shown back as dd/MM/yyyy,
     * and whose key 0 is used when the text is not valid, clearing the field.
     */
    public void eventoFocusTxtFechaInicio() {
        txtFechaInicio.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
                if (!focusValor) {
                    if (txtFechaInicio.getText().isEmpty()) {
                        txtFechaInicio.setText("");
                        fechaInicio = null;
                    } else {
                        Map<Integer, Date> mapFecha = util.validarFecha(txtFechaInicio.getText());
                        if (mapFecha.containsKey(1)){
                            fechaInicio = mapFecha.get(1);
                            txtFechaInicio.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
                        } else {
                            fechaInicio = mapFecha.get(0);
                            txtFechaInicio.clear();
                        }
                    }
                }
            }
        });
    }

    /**
     * On focus loss, empty text removes the 'Dias preparto' criterion, valid text creates or
     * updates it in criteriosAlimentacion, and invalid text clears the field. Example: '>10,<=30'
     * gives operador '>' with valor 10 and operador1 '<=' with valor1 30.
     */
    public void eventoFocusTxtCriterioDiasPreparto() {
        txtCriterioDiasPreparto.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
                if (!focusValor) {
                    if (txtCriterioDiasPreparto.getText().isEmpty()) {
                        txtCriterioDiasPreparto.setText("");
                        borrarCriterio("Dias preparto");
                    } else {
                        String criterio = txtCriterioDiasPreparto.getText();
                        Map<Integer,String[]> mapCriterio = validarCriterio(criterio, false);
                        if (mapCriterio !=null && !mapCriterio.isEmpty()) {
                            String []expresion = mapCriterio.get(1);
                            Integer indiceEncontrado = null;
                            CriterioAlimentacion criterioAlimentacion;
                            // An empty or missing list starts a new one; otherwise the existing
                            // criterion of this tipo is found, so the list holds at most one
                            // criterion per tipo through this path.
                            if (criteriosAlimentacion == null || criteriosAlimentacion.isEmpty()) {
                                criterioAlimentacion = new CriterioAlimentacion();
                                criteriosAlimentacion = new ArrayList<>();
                            } else {
                                Optional<CriterioAlimentacion> result = criteriosAlimentacion.stream().filter(a -> Objects.equals(String.valueOf(String.valueOf(a.getTipo())), "Dias preparto")).findAny();
                                if (result.isPresent()) {
                                    criterioAlimentacion = result.get();
                                    indiceEncontrado = criteriosAlimentacion.indexOf(criterioAlimentacion);
                                } else {
                                    criterioAlimentacion = new CriterioAlimentacion();
                                }
                            }
                            criterioAlimentacion.setTipo("Dias preparto");
                            criterioAlimentacion.setOperador(expresion[0]);
                            criterioAlimentacion.setValor(util.convertirADouble(expresion[1]));
                            // The second comma part, when present, becomes operador1 and valor1.
                            expresion = mapCriterio.get(2);
                            if (expresion!=null) {
                                criterioAlimentacion.setOperador1(expresion[0]);
                                criterioAlimentacion.setValor1(util.convertirADouble(expresion[1]));
                            }
                            if (indiceEncontrado==null) {
                                criteriosAlimentacion.add(criterioAlimentacion);
                            } else {
                                criteriosAlimentacion.set(indiceEncontrado, criterioAlimentacion);
                            }
                        } else {
                            txtCriterioDiasPreparto.clear();
                        }
                    }
                }
            }
        });
    }

    /**
     * Same focus-loss flow as the preparto field, for the 'Condición corporal' criterion; its
     * values are whole-number text by the same parsing.
     */
    public void eventoFocusTxtCriterioCondicion() {
        txtCriterioCondicion.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
                if (!focusValor) {
                    if (txtCriterioCondicion.getText().isEmpty()) {
                        txtCriterioCondicion.setText("");
                        borrarCriterio("Condición corporal");
                    } else {
                        String criterio = txtCriterioCondicion.getText();
                        Map<Integer,String[]> mapCriterio = validarCriterio(criterio, false);
                        if (mapCriterio !=null && !mapCriterio.isEmpty()) {
                            String []expresion = mapCriterio.get(1);
                            Integer indiceEncontrado = null;
                            CriterioAlimentacion criterioAlimentacion;
                            if (criteriosAlimentacion == null || criteriosAlimentacion.isEmpty()) {
                                criterioAlimentacion = new CriterioAlimentacion();
                                criteriosAlimentacion = new ArrayList<>();
                            } else {
                                Optional<CriterioAlimentacion> result = criteriosAlimentacion.stream().filter(a -> Objects.equals(String.valueOf(String.valueOf(a.getTipo())), "Condición corporal")).findAny();
                                if (result.isPresent()) {
                                    criterioAlimentacion = result.get();
                                    indiceEncontrado = criteriosAlimentacion.indexOf(criterioAlimentacion);
                                } else {
                                    criterioAlimentacion = new CriterioAlimentacion();
                                }
                            }
                            criterioAlimentacion.setTipo("Condición corporal");
                            criterioAlimentacion.setOperador(expresion[0]);
                            criterioAlimentacion.setValor(util.convertirADouble(expresion[1]));
                            expresion = mapCriterio.get(2);
                            if (expresion!=null) {
                                criterioAlimentacion.setOperador1(expresion[0]);
                                criterioAlimentacion.setValor1(util.convertirADouble(expresion[1]));
                            }
                            if (indiceEncontrado==null) {
                                criteriosAlimentacion.add(criterioAlimentacion);
                            } else {
                                criteriosAlimentacion.set(indiceEncontrado, criterioAlimentacion);
                            }
                        } else {
                            txtCriterioCondicion.clear();
                        }
                    }
                }
            }
        });
    }

    /**
     * Same focus-loss flow as the preparto field, for the 'Número de parto' criterion.
     */
    public void eventoFocusTxtCriterioParto() {
        txtCriterioNumeroParto.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
                if (!focusValor) {
                    if (txtCriterioNumeroParto.getText().isEmpty()) {
                        txtCriterioNumeroParto.setText("");
                        borrarCriterio("Número de parto");
                    } else {
                        String criterio = txtCriterioNumeroParto.getText();
                        Map<Integer,String[]> mapCriterio = validarCriterio(criterio, false);
                        if (mapCriterio !=null && !mapCriterio.isEmpty()) {
                            String []expresion = mapCriterio.get(1);
                            Integer indiceEncontrado = null;
                            CriterioAlimentacion criterioAlimentacion;
                            if (criteriosAlimentacion == null || criteriosAlimentacion.isEmpty()) {
                                criterioAlimentacion = new CriterioAlimentacion();
                                criteriosAlimentacion = new ArrayList<>();
                            } else {
                                Optional<CriterioAlimentacion> result = criteriosAlimentacion.stream().filter(a -> Objects.equals(String.valueOf(String.valueOf(a.getTipo())), "Número de parto")).findAny();
                                if (result.isPresent()) {
                                    criterioAlimentacion = result.get();
                                    indiceEncontrado = criteriosAlimentacion.indexOf(criterioAlimentacion);
                                } else {
                                    criterioAlimentacion = new CriterioAlimentacion();
                                }
                            }
                            criterioAlimentacion.setTipo("Número de parto");
                            criterioAlimentacion.setOperador(expresion[0]);
                            criterioAlimentacion.setValor(util.convertirADouble(expresion[1]));
                            expresion = mapCriterio.get(2);
                            if (expresion!=null) {
                                criterioAlimentacion.setOperador1(expresion[0]);
                                criterioAlimentacion.setValor1(util.convertirADouble(expresion[1]));
                            }
                            if (indiceEncontrado==null) {
                                criteriosAlimentacion.add(criterioAlimentacion);
                            } else {
                                criteriosAlimentacion.set(indiceEncontrado, criterioAlimentacion);
                            }
                        } else {
                            txtCriterioNumeroParto.clear();
                        }
                    }
                }
            }
        });
    }

    /**
     * The raza field is parsed with criterioRaza true, so capital letters become the breed code,
     * which must exist for the farm before the criterion is stored. Example: 'H>4' gives raza 'H',
     * operador '>' and valor 4.
     */
    public void eventoFocusTxtCriterioRaza() {
        txtCriterioRaza.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
                if (!focusValor) {
                    if (txtCriterioRaza.getText().isEmpty()) {
                        txtCriterioRaza.setText("");
                        borrarCriterio("Raza");
                    } else {
                        String criterio = txtCriterioRaza.getText();
                        Map<Integer,String[]> mapCriterio = validarCriterio(criterio,true);
                        if (mapCriterio !=null && !mapCriterio.isEmpty()) {
                            String []expresion = mapCriterio.get(1);
                            // Without a breed code the criterion is refused, the field cleared and
                            // the list left unchanged.
                            if (expresion[2]==null || expresion[2].isEmpty()){
                                modalUtil.mensajeError("No se indicó el código de raza en el criterio. " +
                                        "Para el criterio raza debe indicar el código de raza seguido de un operador (<, >, =, <=, >=) seguido del número de octavos.");
                                txtCriterioRaza.clear();
                                return;
                            }
                            // The breed code is checked against the farm's racial groups; an
                            // unknown code clears the field.
                            GrupoRacial grupoRacial = servicioGrupoRacial.obtenerPorFincaRaza(expresion[2]);
                            if (grupoRacial==null) {
                                modalUtil.mensajeError("El código de raza no existe o la raza no existe en su finca. ");
                                txtCriterioRaza.clear();
                                return;
                            }
                            Integer indiceEncontrado = null;
                            CriterioAlimentacion criterioAlimentacion;
                            if (criteriosAlimentacion == null || criteriosAlimentacion.isEmpty()) {
                                criterioAlimentacion = new CriterioAlimentacion();
                                criteriosAlimentacion = new ArrayList<>();
                            } else {
                                Optional<CriterioAlimentacion> result = criteriosAlimentacion.stream().filter(a -> Objects.equals(String.valueOf(String.valueOf(a.getTipo())), "Raza")).findAny();
                                if (result.isPresent()) {
                                    criterioAlimentacion = result.get();
                                    indiceEncontrado = criteriosAlimentacion.indexOf(criterioAlimentacion);
                                } else {
                                    criterioAlimentacion = new CriterioAlimentacion();
                                }
                            }
                            criterioAlimentacion.setTipo("Raza");
                            criterioAlimentacion.setOperador(expresion[0]);
                            criterioAlimentacion.setValor(util.convertirADouble(expresion[1]));
                            criterioAlimentacion.setRaza(expresion[2]);
                            expresion = mapCriterio.get(2);
                            if (expresion!=null) {
                                criterioAlimentacion.setOperador1(expresion[0]);
                                criterioAlimentacion.setValor1(util.convertirADouble(expresion[1]));
                            }
                            if (indiceEncontrado==null) {
                                criteriosAlimentacion.add(criterioAlimentacion);
                            } else {
                                criteriosAlimentacion.set(indiceEncontrado, criterioAlimentacion);
                            }
                        } else {
                            txtCriterioRaza.clear();
                        }
                    }
                }
            }
        });
    }

    /**
     * Creates and stores the 'Vacas secas' strategy for EntradaDatos.FINCA with fechaInicio; the
     * stored instance replaces the field so its id can be given to groups.
     */
    public void crearEstrategia() {
        try {
            estrategiaAlimentacion = new EstrategiaAlimentacion();
            estrategiaAlimentacion.setFechaInicio(fechaInicio);
            estrategiaAlimentacion.setGrupoAnimal("Vacas secas");
            estrategiaAlimentacion.setNombre("Secas");
            estrategiaAlimentacion.setIdFinca(EntradaDatos.FINCA);
            estrategiaAlimentacion = servicioEstrategiaAlimentacion.guardar(estrategiaAlimentacion);
        }
        catch (NumberFormatException ex) {
            ex.printStackTrace();
            modalUtil.mensajeError("Ocurrió un error al guardar");
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(a -> {
                try {
                    variables.put(a.getName(), String.valueOf(a.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
        }
    }

    /**
     * Splits the text on commas and sorts each part's characters into operator (<, >, =), breed
     * code (A-Z) and value (anything else), storing [operador, valor, raza] under key 1, 2 and so
     * on by part position. Example: 'H>=4' gives key 1 as ['>=', '4', 'H'].
     */
    private Map<Integer,String[]> validarCriterio (String criterio, Boolean criterioRaza){
        Map<Integer,String[]> expresion = new HashMap<>();
        String[] criterios = criterio.split(",");
        HashSet<Character> matchOperador = new HashSet<>(Arrays.asList('<', '>', '='));
        for (int s = 0; s < criterios.length; s++) {
            String crit = criterios[s];
            String operador = "";
            String valor = "";
            String raza = "";
            for (int i = 0; i < crit.length(); i++) {
                if (matchOperador.contains(crit.charAt(i))) {
                    operador = operador + crit.charAt(i);
                } else if (crit.substring(i, i + 1).matches("[A-Z]")) {
                    raza = raza + crit.charAt(i);
                } else {
                    valor = valor + crit.charAt(i);
                }
            }
            // Outside the raza field any capital letter stops parsing and returns only the parts
            // kept before it.
            if ((!criterioRaza) & (!raza.isEmpty())){
                modalUtil.mensajeError("Expresion invalida. El criterio debe estar compuesto por un operador (<, >, =, <=, >=) seguido de un valor numérico.");
                return expresion;
            }
            // A part lacking an operator or value is skipped; value characters are not checked
            // here, conversion happens later in util.convertirADouble.
            if ((!operador.isEmpty()) & (!valor.isEmpty())) {
                String[] exp = new String[3];
                exp[0] = operador;
                exp[1] = valor;
                if (!raza.isEmpty()){
                    exp[2] = raza;
                }
                expresion.put(s+1,exp);
            }
            // The error shows whenever no part has been kept yet, so an unusable first part always
            // triggers it.
            if (expresion== null|| expresion.isEmpty()){
                modalUtil.mensajeError("Expresion invalida ingresada. El criterio debe estar compuesto por un operador (<, >, =, <=, >=) seguido de un valor numérico. En el caso del criterio de raza debe anteponer el código de raza al operador y luego los octavos de raza (Ejemplo H>4 ó J>5).");
            }
        }
        return expresion;
    }

    @FXML
    private void probarEstrategia() {
        if (estrategiaAlimentacion==null) {
            return;
        }
        obtenerListaSecas();
        Integer totalSecas = listaHembrasSecas.size();
        Integer faltanAgrupar =0;
        Map<Integer, Integer> vacasGrupo = new HashMap<>();
        txtSecas.setText(totalSecas.toString());
        listaAgrupadas= new ArrayList<>();
        // Groups are sorted by numero so placement tries them in table order; the field is
        // replaced by a new sorted list.
        gruposAlimentacion=gruposAlimentacion.stream().sorted((a, b) -> a.getNumero().compareTo(b.getNumero())).collect(Collectors.toList());
        // Criteria are read from storage, so criteria typed but not yet saved through guardarGrupo
        // do not take part in the test.
        List<CriterioAlimentacion> criteriosGrupos = new ArrayList<>();
        for (GrupoAlimentacion grupo: gruposAlimentacion){
            List<CriterioAlimentacion> criterios = servicioCriterioAlimentacion.obtenerCriteriosGrupo(grupo.getId());
            if (criterios!=null){
                criteriosGrupos.addAll(criterios);
            }
        }
        //Si hay grupo de excepcion, sus vacas se asignan antes de agrupar las demas.
        Optional<EstrategiaAlimentacionModelo> result = estrategiaAgrupacion.stream().filter(a -> Objects.equals(Boolean.valueOf(String.valueOf(a.getExcepcion())), Boolean.valueOf(true))).findAny();
        if (result.isPresent()) {
            obtenerVacasExcepcion(result.get());
        }
        // agruparVaca returns false for each cow it leaves unplaced; every cow in the working list
        // is passed, including those marked as exceptions.
        for (EstrategiaAlimentacionGruposModelo vaca: listaVacasAgrupar){
            if (!alimentacionUtil.agruparVaca(vaca, gruposAlimentacion, criteriosGrupos)) {
                faltanAgrupar++;
            }
        }
        // Counts cows by their numero, with unplaced cows under a null key. Example: numero 1, 1,
        // 2 and one unplaced give {1: 2, 2: 1, null: 1}.
        for (int i=0; i< listaVacasAgrupar.size(); i++){
            EstrategiaAlimentacionGruposModelo vaca = listaVacasAgrupar.get(i);
            Integer totalVacas = vacasGrupo.get(vaca.getNumero()) != null ? vacasGrupo.get(vaca.getNumero()): 0;
            vacasGrupo.put(vaca.getNumero(), totalVacas +1);
        }

        // Each non-exception row takes the count for its numero, or 0 when none; the exception row
        // keeps the count set by obtenerVacasExcepcion.
        for (int i=0; i< estrategiaAgrupacion.size(); i++){
            if (!estrategiaAgrupacion.get(i).getExcepcion()) {  //Excluir el grupo de excepcion
                EstrategiaAlimentacionModelo grupo = estrategiaAgrupacion.get(i);
                Integer totalVacas = vacasGrupo.get(grupo.getNumero()) != null ? vacasGrupo.get(grupo.getNumero()) : 0;
                estrategiaAgrupacion.get(i).setNumeroVacas(totalVacas.toString());
            }
        }
        cargarTablaEstrategia();
        txtFaltan.setText(faltanAgrupar.toString());
        if (faltanAgrupar > 0) {
            modalUtil.mensajeAdvertencia("Aun faltan " + faltanAgrupar.toString() + " vacas por agrupar. No debería dejar vacas " +
                    "sin agrupar, ya que estas no aparecerán en el reporte de alimentación. Puede crear un grupo resto donde se asignarán " +
                    "automáticamente las vacas que no se agruparon en los demás grupos.");
        }
    }

    /**
     * Copies a dry cow into the grouping model; days before calving are
     * EntradaDatos.GESTACION_ESTANDAR_ESPECIE minus days pregnant, floored at 0 when pregnancy
     * runs past the standard, and left unset for a cow with no pregnancy days.
     */
    private EstrategiaAlimentacionGruposModelo copiarVaca (HembrasSecasModelo vaca, GrupoAlimentacion grupo) {
        EstrategiaAlimentacionGruposModelo vacaAgrupar = new EstrategiaAlimentacionGruposModelo();
        vacaAgrupar.setIdAnimal(vaca.getIdAnimal());
        vacaAgrupar.setCodigo(vaca.getCodigo());
        vacaAgrupar.setNombre(vaca.getNombre());
        if (vaca.getDiasPrenez()!=null) {
            vacaAgrupar.setDiasPreParto(EntradaDatos.GESTACION_ESTANDAR_ESPECIE - vaca.getDiasPrenez());
            if (vacaAgrupar.getDiasPreParto() < 0) {
                vacaAgrupar.setDiasPreParto(0);
            }
        }
        vacaAgrupar.setLactancia(vaca.getNumeroPartos());
        vacaAgrupar.setCondicionCorporal(vaca.getCondicionCorporal());
        vacaAgrupar.setRaza(vaca.getRaza());
        // With a group the cow also takes its id and numero; crearListaVacasAgrupar passes null so
        // cows start unplaced.
        if (grupo!=null) {
            vacaAgrupar.setIdGrupo(grupo.getId());
            vacaAgrupar.setNumero(grupo.getNumero());
        }
        vacaAgrupar.setAsignar(false);
        return vacaAgrupar;
    }

    @FXML
    public void subirGrupo() {
        if (grupoSeleccionado!=null) {
            Integer idGrupo = util.convertirAInteger(grupoSeleccionado.getId());
            Optional<EstrategiaAlimentacionModelo> result = estrategiaAgrupacion.stream().filter(a -> Objects.equals(Integer.valueOf(String.valueOf(a.getIdGrupo())), idGrupo)).findAny();
            if (result.isPresent()) {
                EstrategiaAlimentacionModelo grupo = result.get();
                if (grupo.getNumero() > 1) {
                    Integer grupoAnterior = grupo.getNumero() - 1;
                    Optional<EstrategiaAlimentacionModelo> anterior = estrategiaAgrupacion.stream().filter(a -> Objects.equals(Integer.valueOf(String.valueOf(a.getNumero())), grupoAnterior)).findAny();
                    if (anterior.isPresent() && !anterior.get().getExcepcion()) {
                        Integer indice = estrategiaAgrupacion.indexOf(grupo);
                        grupo.setNumero(grupo.getNumero() - 1);
                        estrategiaAgrupacion.set(indice, grupo);
                        EstrategiaAlimentacionModelo grupo1 = anterior.get();
                        grupo1.setNumero(grupoAnterior + 1);
                        indice = estrategiaAgrupacion.indexOf(grupo1);
                        estrategiaAgrupacion.set(indice, grupo1);
                        reordenarGrupos();
                    } else {
                        if (anterior.isPresent() && anterior.get().getExcepcion()) {
                            modalUtil.mensajeAdvertencia("No es posible cambiar la posición de este grupo porque el grupo anterior es un grupo de Excepción.");
                        }
                    }
                }
            }
        }
        reordenarGrupos();
    }

    @FXML
    public void bajarGrupo() {
        if (grupoSeleccionado!=null) {
            Integer idGrupo = util.convertirAInteger(grupoSeleccionado.getId());
            Optional<EstrategiaAlimentacionModelo> result = estrategiaAgrupacion.stream().filter(a -> Objects.equals(Integer.valueOf(String.valueOf(a.getIdGrupo())), idGrupo)).findAny();
            if (result.isPresent()) {
                EstrategiaAlimentacionModelo grupo = result.get();
                Integer grupoSiguiente = grupo.getNumero() + 1;
                Optional<EstrategiaAlimentacionModelo> siguiente = estrategiaAgrupacion.stream().filter(a -> Objects.equals(Integer.valueOf(String.valueOf(a.getNumero())), grupoSiguiente)).findAny();
                if (siguiente.isPresent() && !siguiente.get().getResto()) {
                    Integer indice = estrategiaAgrupacion.indexOf(grupo);
                    grupo.setNumero(grupo.getNumero() + 1);
                    estrategiaAgrupacion.set(indice, grupo);
                    EstrategiaAlimentacionModelo grupo1 = siguiente.get();
                    grupo1.setNumero(grupoSiguiente - 1);
                    indice = estrategiaAgrupacion.indexOf(grupo1);
                    estrategiaAgrupacion.set(indice, grupo1);
                    reordenarGrupos();
                } else {
                    if (siguiente.isPresent() && siguiente.get().getResto()) {
                        modalUtil.mensajeAdvertencia("No es posible cambiar la posición de este grupo porque el grupo siguiente es un grupo Resto.");
                    }
                }
            }
        }
        reordenarGrupos();
    }

    /**
     * Sorts the rows by numero, renumbers them 1..n in that order, copies each number to the
     * matching entity and saves it, then redraws the table. Example: rows numbered 2, 3, 5 become
     * 1, 2, 3.
     */
    private void reordenarGrupos(){
        estrategiaAgrupacion =estrategiaAgrupacion.stream().sorted((a, b) -> a.getNumero().compareTo(b.getNumero())).collect(Collectors.toList());
        Integer numero = 1;
        for (int i=0; i<estrategiaAgrupacion.size(); i++){
            EstrategiaAlimentacionModelo grupo = estrategiaAgrupacion.get(i);

            if (grupo.getNumero() != numero) {
                estrategiaAgrupacion.get(i).setNumero(numero);
            }
            Integer idGrupo = grupo.getIdGrupo();
            // Every row needs a matching entity in gruposAlimentacion, since its group is taken
            // without a presence check.
            Optional<GrupoAlimentacion> result = gruposAlimentacion.stream().filter(a -> Objects.equals(Integer.valueOf(String.valueOf(a.getId())), idGrupo)).findAny();
            GrupoAlimentacion grupoA = result.get();
            Integer indice = gruposAlimentacion.indexOf(grupoA);
            grupoA.setNumero(numero);
            servicioGrupoAlimentacion.actualizar(grupoA);
            gruposAlimentacion.set(indice, grupoA);
            numero = numero + 1;
        }
        cargarTablaEstrategia();
    }

    /**
     * Reloads the group from storage by the row's id, so the window gets its stored exception
     * flag.
     */
    private void mostrarListaVacas(EstrategiaAlimentacionModelo grupoModelo) {
        GrupoAlimentacion grupo = servicioGrupoAlimentacion.obtenerPorId(grupoModelo.getIdGrupo());
        seleccionarVacas(grupo);
    }

    /**
     * Opens the cow-selection window with the working cow list, the group's id and exception flag,
     * the column map and this controller; reiniciarPantalla then reads the asignar flags of
     * listaVacasAgrupar.
     */
    private void seleccionarVacas(GrupoAlimentacion grupo) {
        Map<String, Object> parametros = new HashMap<>();
        Map<String, Integer> excluirColumna = new HashMap<>();
        parametros.put("ListaAnimales", listaVacasAgrupar);
        parametros.put("idGrupo", grupo.getId());
        parametros.put("Excepcion", grupo.getExcepcion());
        excluirColumna.put("tcEdad", 1);
        excluirColumna.put("tcKilos", 1);
        excluirColumna.put("tcDiasLactancia", 1);
        excluirColumna.put("tcDiasPrenez", 1);
        excluirColumna.put("tcPeso", 1);
        excluirColumna.put("tcAltura", 1);
        parametros.put("grupoEstrategia", "Secas");
        parametros.put("estrategiaAlimentacionControlador", this); //pasar el controlador de esta clase a la clase que se llama.
        parametros.put("excluirColumna", excluirColumna);
        ventanaUtil.mostrar("Selección de vacas del grupo Excepción", EstrategiaAlimentacionSeleccionVacasControlador.class, parametros);
    }

    /**
     * Called back after cow selection for group idGrupo, which must be in gruposAlimentacion. For
     * the exception group, marked cows add or update the exception row with their count, while no
     * marked cows delete the group and show its button again; rows are then re-sorted, redrawn and
     * the unplaced count written.
     */
    void reiniciarPantalla(ActionEvent event, Integer idGrupo) {
        Optional<GrupoAlimentacion> result = gruposAlimentacion.stream().filter(a -> Objects.equals(Integer.valueOf(String.valueOf(a.getId())), idGrupo)).findAny();
        GrupoAlimentacion grupo = result.get();
        if (grupo.getExcepcion()) {
            Long seleccionadas = listaVacasAgrupar.stream().filter(c -> c.getAsignar().equals(true)).count();
            if (seleccionadas>0) {
                Optional<EstrategiaAlimentacionModelo> resultExcepcion = estrategiaAgrupacion.stream().filter(a -> Objects.equals(Boolean.valueOf(String.valueOf(a.getExcepcion())), Boolean.valueOf(true))).findAny();
                if (!resultExcepcion.isPresent()) {
                    EstrategiaAlimentacionModelo grupoExcepcion = new EstrategiaAlimentacionModelo();
                    grupoExcepcion.setIdGrupo(idGrupo);
                    grupoExcepcion.setNombreGrupo(grupo.getNombre());
                    grupoExcepcion.setExcepcion(true);
                    grupoExcepcion.setNumero(grupo.getNumero());
                    grupoExcepcion.setResto(false);
                    grupoExcepcion.setNumeroVacas(seleccionadas.toString());
                    // A new exception row copies the first row's food names and a blank ration
                    // array of the same length so food columns line up; clone leaves the first
                    // row's rations untouched.
                    String[] nombreAlimentos = estrategiaAgrupacion.get(0).getNombreAlimento();
                    String[] racion = estrategiaAgrupacion.get(0).getRacion().clone();
                    for (int i=0; i<racion.length; i++){
                        racion[i]="";
                    }
                    grupoExcepcion.setNombreAlimento(nombreAlimentos);
                    grupoExcepcion.setRacion(racion);
                    estrategiaAgrupacion.add(grupoExcepcion);
                    obtenerVacasExcepcion(grupoExcepcion);
                } else {
                    resultExcepcion.get().setNumeroVacas(seleccionadas.toString());
                }
            } else {
                servicioGrupoAlimentacion.eliminar(grupo);
                gruposAlimentacion.remove(grupo);
                Optional<EstrategiaAlimentacionModelo> resultGrupo = estrategiaAgrupacion.stream().filter(g -> Objects.equals(Integer.valueOf(String.valueOf(g.getIdGrupo())), idGrupo)).findAny();
                if (resultGrupo.isPresent()) {
                    estrategiaAgrupacion.remove(resultGrupo.get());
                }
                reordenarGrupos();
                modalUtil.mensajeAdvertencia("No se asignaron animales al grupo. Al crear el grupo de excepción se deben asignar animales, de lo contrario el grupo no será creado o se eliminará.");
                limpiarSeleccionGrupo();
                limpiarDatos();
                btnExcepcion.setVisible(true);
                cmbGrupo.setOnAction(evento -> seleccionarGrupoAlimentacion((ActionEvent) evento));
            }
            // Rows without a count get an empty string so the cow-count cell shows blank.
            for (int i=0; i<estrategiaAgrupacion.size(); i++){
                if (estrategiaAgrupacion.get(i).getNumeroVacas()==null){
                    estrategiaAgrupacion.get(i).setNumeroVacas("");
                }
            }
        }
        estrategiaAgrupacion = estrategiaAgrupacion.stream().sorted((a,b1) -> a.getNumero().compareTo(b1.getNumero())).collect(Collectors.toList());
        cargarTablaEstrategia();
        // Cows without a numero are the ones no group has taken yet.
        Long faltan = listaVacasAgrupar.stream().filter(c -> c.getNumero() ==null).count();
        txtFaltan.setText(faltan.toString());
    }

    /**
     * True when the service returns a ration list for the group's id; only stored rations count.
     */
    private Boolean alimentoAsignado(EstrategiaAlimentacionModelo grupoExcepcion){
        Boolean asignado = false;
        List<Alimentacion> alimentacionExcepcion = servicioAlimentacion.obtenerAlimentacionGrupo(grupoExcepcion.getIdGrupo());
        if (alimentacionExcepcion!=null) {
            asignado=true;
        }
        return asignado;
    }

    /**
     * Loads the stored exception cows of the group, writes their count into its row and marks each
     * matching cow in listaVacasAgrupar with the group id, numero 1 and asignar true, so placement
     * sees them already grouped; the row must be in estrategiaAgrupacion.
     */
    private void obtenerVacasExcepcion (EstrategiaAlimentacionModelo grupoEstrategia){
        Integer indice = estrategiaAgrupacion.indexOf(grupoEstrategia);
        listaExcepcion = servicioExcepcionAlimentacion.obtenerPorIdGrupo(grupoEstrategia.getIdGrupo());
        if (listaExcepcion != null) {
            estrategiaAgrupacion.get(indice).setNumeroVacas(util.convertirAString(listaExcepcion.size()));
            listaVacasAgrupar.forEach(h ->{
                Optional<ExcepcionAlimentacion> excepcion = listaExcepcion.stream().filter(a -> Objects.equals(Integer.valueOf(String.valueOf(a.getIdAnimal())), h.getIdAnimal())).findAny();
                if (excepcion.isPresent()){
                    h.setIdGrupo(excepcion.get().getIdGrupoAlimentacion());
                    h.setNumero(1);
                    h.setAsignar(true);
                }
            });
        }
    }

    /**
     * The dry-cow query runs once per controller, but every call rebuilds listaVacasAgrupar, which
     * drops earlier placements; callers reapply exceptions afterwards.
     */
    private void obtenerListaSecas(){
        if (listaHembrasSecas==null) {
            listaHembrasSecas = servicioVaca.consultarSecas(EntradaDatos.FINCA, EntradaDatos.VALOR_FECHA, false, false, null, null);
        }
        crearListaVacasAgrupar();
    }

    private void crearListaVacasAgrupar(){
        listaVacasAgrupar= new ArrayList<>();
        if (listaHembrasSecas != null) {
            listaHembrasSecas.forEach(h -> {
                EstrategiaAlimentacionGruposModelo vacaGrupo = copiarVaca(h, null);
                vacaGrupo.setIdGrupo(null);
                vacaGrupo.setNumero(null);
                listaVacasAgrupar.add(vacaGrupo);
            });
        }
    }

    /**
     * The action handler is removed first so clearing the selection and text do not fire
     * seleccionarGrupoAlimentacion; callers reattach it afterwards.
     */
    private void limpiarSeleccionGrupo () {
        cmbGrupo.setOnAction(null);
        cmbGrupo.getSelectionModel().clearSelection();
        cmbGrupo.getEditor().setText("");
        grupoSeleccionado = null;
    }


    /**
     * Removes the criterion of the given tipo from the list, deleting it from storage first when
     * it has an id; a failing delete is logged and the list is left unchanged.
     */
    private void borrarCriterio (String tipo){
        if (criteriosAlimentacion==null||criteriosAlimentacion.isEmpty()){
            return;
        }
        Optional<CriterioAlimentacion> result = criteriosAlimentacion.stream().filter(a -> Objects.equals(String.valueOf(String.valueOf(a.getTipo())), tipo)).findAny();
        if (result.isPresent()) {
            try {
                CriterioAlimentacion criterioAlimentacion = result.get();
                if(criterioAlimentacion.getId() != null) {
                    servicioCriterioAlimentacion.eliminar(criterioAlimentacion);
                }
                criteriosAlimentacion.remove(criterioAlimentacion);
            } catch (Exception ex){
                util.guardarError(ex);
            }
        }
    }

    /**
     * Rebuilds stored columns of list 83: it deletes the 'Alimento' column and every column not
     * named animal, nombre or grupo, then appends one column per food of the first row after the
     * highest kept position. Example: kept positions 1, 2, 3 and foods A and B give alimento1 at 4
     * and alimento2 at 5.
     */
    private void modificarColumnasReporte (){
        if (estrategiaAgrupacion == null | estrategiaAgrupacion.isEmpty()) {
            return;
        }
        EstrategiaAlimentacionModelo grupoEstrategia = estrategiaAgrupacion.get(0);
        String[] alimentos = grupoEstrategia.getNombreAlimento();
        List<Columna> columnas = servicioColumna.obtenerPorIdLista(83);
        Optional<Columna> result = columnas.stream().filter(a -> Objects.equals(a.getEncabezado(), "Alimento")).findAny();
        Integer posicion = 0;
        if (result.isPresent()) {
            Columna columna = result.get();
            columnas.remove(columna);
            servicioColumna.eliminar(columna);
        }
        for(int i=0; i<columnas.size(); i++){
            Columna columna = columnas.get(i);
            // Only these three columns survive, and the highest of their positions becomes the
            // starting point for food columns.
            if (columna.getNombre().equals("animal")||columna.getNombre().equals("nombre")||columna.getNombre().equals("grupo")) {
                if (columna.getPosicion() > posicion) {
                    posicion = columna.getPosicion();
                }
            } else {
                servicioColumna.eliminar(columna);
            }
        }
        if (alimentos != null) {
            for (int i = 0; i < alimentos.length; i++) {
                Columna columna = new Columna();
                columna.setIdLista(83);
                columna.setIdFinca(EntradaDatos.FINCA);
                columna.setEncabezado(alimentos[i]);
                columna.setAncho(1.0);
                columna.setObligatoria(true);
                columna.setTipoDato("String");
                int numeroAlimento = i+1;
                columna.setNombre("alimento" + numeroAlimento);
                // The position is raised before each save so the food columns follow one another
                // in food order.
                columna.setPosicion(posicion = posicion + 1);
                servicioColumna.guardar(columna);
            }
        }
    }

    /**
     * Accessors expose the controller's working state, such as the cow list and table rows, to
     * code given this instance, such as the selection window.
     */
    public Seleccion getGrupoSeleccionado() {
        return grupoSeleccionado;
    }

    public void setGrupoSeleccionado(Seleccion grupoSeleccionado) {
        this.grupoSeleccionado = grupoSeleccionado;
    }

    public Seleccion getAlimentoSeleccionado() {
        return alimentoSeleccionado;
    }

    public void setAlimentoSeleccionado(Seleccion alimentoSeleccionado) {
        this.alimentoSeleccionado = alimentoSeleccionado;
    }

    public List<Alimentacion> getListaAlimentacionGrupo() {
        return listaAlimentacionGrupo;
    }

    public void setListaAlimentacionGrupo(List<Alimentacion> listaAlimentacionGrupo) {
        this.listaAlimentacionGrupo = listaAlimentacionGrupo;
    }

    public List<Seleccion> getListaAlimentos() {
        return listaAlimentos;
    }

    public void setListaAlimentos(List<Seleccion> listaAlimentos) {
        this.listaAlimentos = listaAlimentos;
    }

    public EstrategiaAlimentacion getEstrategiaAlimentacion() {
        return estrategiaAlimentacion;
    }

    public void setEstrategiaAlimentacion(EstrategiaAlimentacion estrategiaAlimentacion) {
        this.estrategiaAlimentacion = estrategiaAlimentacion;
    }

    public List<HembrasSecasModelo> getListaHembrasSecas() {
        return listaHembrasSecas;
    }

    public void setListaHembrasSecas(List<HembrasSecasModelo> listaHembrasSecas) {
        this.listaHembrasSecas = listaHembrasSecas;
    }

    public List<EstrategiaAlimentacionGruposModelo> getListaAgrupadas() {
        return listaAgrupadas;
    }

    public void setListaAgrupadas(List<EstrategiaAlimentacionGruposModelo> listaAgrupadas) {
        this.listaAgrupadas = listaAgrupadas;
    }

    public List<EstrategiaAlimentacionGruposModelo> getListaVacasAgrupar() {
        return listaVacasAgrupar;
    }

    public void setListaVacasAgrupar(List<EstrategiaAlimentacionGruposModelo> listaVacasAgrupar) {
        this.listaVacasAgrupar = listaVacasAgrupar;
    }

    public List<ExcepcionAlimentacion> getListaExcepcion() {
        return listaExcepcion;
    }

    public void setListaExcepcion(List<ExcepcionAlimentacion> listaExcepcion) {
        this.listaExcepcion = listaExcepcion;
    }

    public List<EstrategiaAlimentacionModelo> getEstrategiaAgrupacion() {
        return estrategiaAgrupacion;
    }

    public void setEstrategiaAgrupacion(List<EstrategiaAlimentacionModelo> estrategiaAgrupacion) {
        this.estrategiaAgrupacion = estrategiaAgrupacion;
    }
}
