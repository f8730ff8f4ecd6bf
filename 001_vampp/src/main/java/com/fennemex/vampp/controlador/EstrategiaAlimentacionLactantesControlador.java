/*
 * Runs the JavaFX screen where the feeding strategy for lactating cows is built. The strategy is
 * made of ordered groups defined by criteria on milk, days in milk, days pregnant, birth number
 * and breed, plus the foods and rations of each group, one optional exception group of hand-picked
 * cows and one optional rest group. initialize loads the stored strategy, its groups, the farm's
 * foods, the last milk weigh date and the lactating cows, then builds the table from one row model
 * per group. Combo and focus handlers fill in-memory state for the group being edited, and
 * guardarGrupo writes that state through the services; removing a group, a food or a stored
 * criterion, and creating the exception group, write at once. Group order is the numero field,
 * kept in step on gruposAlimentacion and estrategiaAgrupacion, and aceptar runs probarEstrategia,
 * requires food for the exception group, saves every group and rewrites the report columns.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Alimentacion;
import com.fennemex.vampp.entidad.Alimento;
import com.fennemex.vampp.entidad.Columna;
import com.fennemex.vampp.entidad.CriterioAlimentacion;
import com.fennemex.vampp.entidad.EstrategiaAlimentacion;
import com.fennemex.vampp.entidad.ExcepcionAlimentacion;
import com.fennemex.vampp.entidad.FechaLeche;
import com.fennemex.vampp.entidad.GrupoAlimentacion;
import com.fennemex.vampp.entidad.GrupoRacial;
import com.fennemex.vampp.entidad.Leche;
import com.fennemex.vampp.modelo.EstrategiaAlimentacionGruposModelo;
import com.fennemex.vampp.modelo.EstrategiaAlimentacionModelo;
import com.fennemex.vampp.modelo.HembrasLactantesModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAlimentacion;
import com.fennemex.vampp.servicio.ServicioAlimento;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioCriterioAlimentacion;
import com.fennemex.vampp.servicio.ServicioEstrategiaAlimentacion;
import com.fennemex.vampp.servicio.ServicioExcepcionAlimentacion;
import com.fennemex.vampp.servicio.ServicioFechaLeche;
import com.fennemex.vampp.servicio.ServicioGrupoAlimentacion;
import com.fennemex.vampp.servicio.ServicioGrupoRacial;
import com.fennemex.vampp.servicio.ServicioLeche;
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
import java.util.Iterator;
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

/**
 * Keeps two parallel views of the strategy's groups: gruposAlimentacion holds the entities the
 * services save, and estrategiaAgrupacion holds one table row per group. Both carry numero for
 * order and are matched through the group id, so a change of order or membership in one must be
 * mirrored in the other.
 */
public class EstrategiaAlimentacionLactantesControlador implements Initializable {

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
    private ServicioLeche servicioLeche;

    @Inject
    private ServicioFechaLeche servicioFechaLeche;

    @Inject
    private ServicioConfiguracion servicioConfiguracion;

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
     * Group chosen in cmbGrupo. An id of "-2" marks a group typed by the user, or the rest group,
     * that has not been saved yet; agregarAlimento and seleccionarGrupoAlimentacion branch on that
     * value.
     */
    private Seleccion grupoSeleccionado;
    private Seleccion alimentoSeleccionado;
    private Seleccion criterioSeleccionado;

    /**
     * Foods and rations of the group being edited, kept in memory. agregarAlimento adds or
     * replaces entries by food id, and guardarGrupo writes each entry, saving those without an id
     * and updating the rest.
     */
    private List<Alimentacion> listaAlimentacionGrupo;
    /**
     * Every food of the farm as combo items, used to find the combo entry that matches a stored
     * food id.
     */
    private List<Seleccion> listaAlimentos = new ArrayList<>();

    /**
     * Stored strategy for the animal group "Vacas en producción". It stays null until initialize
     * loads one or crearEstrategia creates one, and aceptar and probarEstrategia return early
     * while it is null.
     */
    private EstrategiaAlimentacion estrategiaAlimentacion;
    /**
     * Lactating females of the farm, fetched once by obtenerListaLactantes and reused afterwards;
     * its size is the total written to txtLactantes.
     */
    private List<HembrasLactantesModelo> listaHembrasLactantes;
    private List<EstrategiaAlimentacionGruposModelo> listaAgrupadas;
    /**
     * Working list with one entry per lactating cow, rebuilt by crearListaVacasAgrupar. An entry
     * whose numero is null is in no group, which is how reiniciarPantalla counts the cows still
     * missing. The same list object is handed to the cow selection window.
     */
    private List<EstrategiaAlimentacionGruposModelo> listaVacasAgrupar;
    /**
     * Stored exception assignments of the exception group, as loaded by obtenerVacasExcepcion.
     */
    private List<ExcepcionAlimentacion> listaExcepcion;
    /**
     * Table rows, one per group, carrying the food names and rations used for the dynamic columns.
     * cargarTablaEstrategia shows them, and reordenarGrupos keeps them sorted and numbered 1, 2, 3
     * and so on, in step with gruposAlimentacion.
     */
    private List<EstrategiaAlimentacionModelo> estrategiaAgrupacion;

    @FXML
    private TextField txtFechaInicio = new TextField();

    @FXML
    private TextField txtFechaPesa = new TextField();

    /**
     * Read-only total written by probarEstrategia: the number of lactating cows found for the
     * farm.
     */
    @FXML
    private TextField txtLactantes = new TextField();

    /**
     * Holds the ungrouped count written by probarEstrategia and reiniciarPantalla; aceptar reads
     * it back as an integer to decide whether to warn.
     */
    @FXML
    private TextField txtFaltan = new TextField();

    @FXML
    private TextField txtCriterioLeche = new TextField();

    @FXML
    private TextField txtCriterioDiasLactancia = new TextField();

    @FXML
    private TextField txtCriterioDiasPrenez = new TextField();

    @FXML
    private TextField txtCriterioNumeroParto = new TextField();

    @FXML
    private TextField txtCriterioRaza = new TextField();

    @FXML
    private TextField txtRaza = new TextField();

    @FXML
    private TextField txtValorAlimento = new TextField();
    @FXML
    private TextField txtMaximo = new TextField();

    @FXML
    private Label lblValorAlimento = new Label();
    @FXML
    private Label lblMaximo = new Label();

    @FXML
    private Label lblMover = new Label();

    @FXML
    private TitledPane tpCriterios = new TitledPane();

    @FXML
    private ComboBox<Seleccion> cmbGrupo;

    @FXML
    private ComboBox<Seleccion> cmbAlimento;

    @FXML
    private ComboBox<Seleccion> cmbCriterio;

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

    @FXML
    private Button btnExcepcion = new Button();

    @FXML
    private Button btnResto = new Button();

    @FXML
    private Button btnCancelar = new Button();

    @FXML
    private TableView<EstrategiaAlimentacionModelo> tablaEstrategia = new TableView<>();

    /**
     * Group being edited. Its id is null while it is new, and guardarGrupo uses that to choose
     * between saving and updating.
     */
    private GrupoAlimentacion grupoAlimentacion;
    /**
     * Groups of the strategy as entities. probarEstrategia sorts this list by numero before
     * grouping cows, and reordenarGrupos saves renumbered entries.
     */
    private List<GrupoAlimentacion> gruposAlimentacion;
    /**
     * Criteria typed for the edited group, at most one per type because each focus handler looks
     * up its type before adding. guardarGrupo refuses an ordinary group while this field is null.
     */
    private List<CriterioAlimentacion> criteriosAlimentacion;
    /**
     * Milk records of the farm on fechaPesa. The weigh date handler sets this back to null when
     * fechaPesa changes, so the next obtenerListaLactantes fetches them again.
     */
    private List<Leche> listaLeche;

    /**
     * Start date for a strategy not yet stored; only crearEstrategia copies it into an entity.
     */
    private Date fechaInicio;
    /**
     * Milk weigh date whose records give each cow's kilos; probarEstrategia refuses to run while
     * it is null.
     */
    private Date fechaPesa;

    /**
     * Whole-number format for days, birth numbers, octaves and age in months; for example 30.0
     * shows as "30".
     */
    DecimalFormat df = new DecimalFormat("0");
    /**
     * At most one decimal, used for kilos of milk: 12.5 shows as "12.5" and 12.0 as "12".
     */
    DecimalFormat df1 = new DecimalFormat("0.#");

    /**
     * Sets up the screen when FXML loads it, calling the injected services directly, so they must
     * already be in place. The order matters: masks and handlers first, then the strategy and its
     * groups, the foods, the weigh date, the cow list and finally the table.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {

        // Editing buttons stay hidden until a group or a food is picked;
        // seleccionarGrupoAlimentacion and seleccionarComboAlimento reveal them.
        btnQuitarAlimento.setVisible(false);
        btnQuitar.setVisible(false);
        btnAgregar.setVisible(false);
        btnSubir.setVisible(false);
        btnBajar.setVisible(false);
        lblMover.setVisible(false);

        lblMaximo.setVisible(false);
        txtMaximo.setVisible(false);

        // Masks and focus handlers are attached once here. The focus handlers are what turn typed
        // dates and criteria into fechaInicio, fechaPesa and criteriosAlimentacion.
        eventoMaskTxtValorAlimento();
        eventoMaskTxtMaximo();

        eventoFocusTxtFechaInicio();
        eventoFocusTxtFechaPesa();

        eventoFocusTxtCriterioLeche();
        eventoFocusTxtCriterioLactancia();
        eventoFocusTxtCriterioPrenez();
        eventoFocusTxtCriterioParto();
        eventoFocusTxtCriterioRaza();

        gruposAlimentacion = new ArrayList<>();
        // The strategy is found by its animal-group text, the same text crearEstrategia stores, so
        // a strategy created on this screen is found again on the next open.
        estrategiaAlimentacion = servicioEstrategiaAlimentacion.obtenerPorGrupo("Vacas en producción");
        if (estrategiaAlimentacion != null) {
            txtFechaInicio.setText(new SimpleDateFormat("dd/MM/yyyy").format(estrategiaAlimentacion.getFechaInicio()));
            fechaInicio = estrategiaAlimentacion.getFechaInicio();

            //Grupos de la estrategia
            gruposAlimentacion = servicioGrupoAlimentacion.obtenerGruposEstrategia(estrategiaAlimentacion.getId());
            llenarComboGrupoEstrategia();
        } else {
            // With no stored strategy the start date defaults to EntradaDatos.VALOR_FECHA. This
            // keeps fechaInicio non-null, so guardarGrupo can create the strategy unless the user
            // clears the field.
            txtFechaInicio.setText(new SimpleDateFormat("dd/MM/yyyy").format(EntradaDatos.VALOR_FECHA));
            fechaInicio = EntradaDatos.VALOR_FECHA;
        }

        llenarComboAlimentos();

        llenarComboCriterio();

        // fechaPesa must be known before obtenerListaLactantes below, because the milk records are
        // fetched for that date. Without a weigh record the warning says the milk criterion cannot
        // be used.
        FechaLeche ultimaFecha = servicioFechaLeche.obtenerUltimaFechaLechePorFinca(EntradaDatos.FINCA);
        if (ultimaFecha != null) {
            fechaPesa = ultimaFecha.getFecha();
            txtFechaPesa.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaPesa));
        } else {
            modalUtil.mensajeAdvertencia("No hay registros de leche en la finca. No podrá utilizar el criterio de agrupamiento por kilos de leche.");
        }

        // Builds listaVacasAgrupar before the table model, since obtenerVacasExcepcion marks the
        // exception cows inside that list.
        obtenerListaLactantes();

        if (estrategiaAlimentacion != null && gruposAlimentacion != null) {
            //Se obtiene el modelo de columnas para cargar tabla de estrategia
            estrategiaAgrupacion = estrategiaAlimentacionUtil.obtenerModeloEstrategia(gruposAlimentacion);
            if (estrategiaAgrupacion != null && !estrategiaAgrupacion.isEmpty()) {
                // Going through String.valueOf reads a null exception flag as false ("null" is not
                // "true"). The same filter is used wherever the exception row is looked up.
                Optional<EstrategiaAlimentacionModelo> result = estrategiaAgrupacion.stream().filter(a -> Objects.equals(Boolean.valueOf(String.valueOf(a.getExcepcion())), true)).findAny();
                if (result.isPresent()) {
                    // A stored exception group already exists, so its cows are marked and the
                    // button that would create another one is hidden.
                    obtenerVacasExcepcion(result.get());
                    btnExcepcion.setVisible(false);
                }
                cargarTablaEstrategia();
            }
        }

    }

    @PostConstruct
    public void init() {
    }

    /**
     * Checks every character with util.contieneCaracter and shows a single error for the whole
     * text; an empty text passes.
     */
    public boolean validarCaracteresCodigo(String texto) {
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
     * Requires at least one ASCII letter: "123" fails and "A1" passes, and accented letters alone,
     * such as "ñ", do not count.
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
     * Se llena combo con los grupos de la estrategia de alimentación
     */
    public void llenarComboGrupoEstrategia() {
        // When gruposAlimentacion is null or empty, the combo items are not replaced.
        List<Seleccion> listaGrupos = new ArrayList<>();
        if (gruposAlimentacion != null && !gruposAlimentacion.isEmpty()) {
            gruposAlimentacion.forEach(g -> listaGrupos.add(new Seleccion(g.getId(), g.getNombre())));
            // util.cargarDatos returns the combo to use, and the field is reassigned so later
            // calls work on that instance.
            cmbGrupo = util.cargarDatos(cmbGrupo, listaGrupos);
        }
    }

    /**
     * Se llena combo con los nombres de los alimentos que registró el usuario
     */
    public void llenarComboAlimentos() {
        // listaAlimentos is recreated first, so a reload does not keep entries from before.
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
     * criterio fijo o factor leche/alimento
     */
    public void llenarComboCriterio() {
        List<Seleccion> listaCriterios = new ArrayList<>();
        // Ids 1 and 2 are rebuilt elsewhere from a stored ration type: "Fijo" maps to 1 and any
        // other type to 2. The descriptions themselves are stored as the ration type, and "Factor"
        // in them switches on the daily maximum field.
        listaCriterios.add(new Seleccion(1, "Fijo"));
        listaCriterios.add(new Seleccion(2, "Factor leche/alimento"));
        cmbCriterio = util.cargarDatos(cmbCriterio, listaCriterios);
    }

    /**
     * Cierra la ventana actual.
     *
     * @param event
     */
    @FXML
    public void exitApplication(ActionEvent event) {
        // Closes the window that holds the control which fired the event.
        final Node source = (Node) event.getSource();
        final Stage actualStage = (Stage) source.getScene().getWindow();
        event.consume();
        actualStage.close();
    }

    /**
     * Prueba la estrategia, valida el grupo de excepción y guarda los grupos
     * y las columnas del reporte de alimentación
     */
    public void aceptar() {
        try {
            // Returns without any message while no strategy exists.
            if (estrategiaAlimentacion == null) {
                return;
            }
            //Se procede a probar estrategia
            probarEstrategia();

            //Validar que no falte agrupar vacas
            Integer faltan = Util.convertirAInteger(txtFaltan.getText());
            // probarEstrategia above has just refreshed txtFaltan. Cows left ungrouped only
            // produce a warning, and saving continues.
            if (faltan > 0) {
                modalUtil.mensajeAdvertencia("Aun faltan vacas por agrupar. El reporte de alimentación no mostrará todas las vacas lactantes. Debe revisar la estrategia.");
            }

            //Validar grupos de excepción
            Optional<EstrategiaAlimentacionModelo> result = estrategiaAgrupacion.stream().filter(a -> Objects.equals(Boolean.valueOf(String.valueOf(a.getExcepcion())), true)).findAny();
            // Saving stops if the exception group has no stored food. alimentoAsignado asks the
            // service, so foods only added in memory do not count.
            if (result.isPresent() && !alimentoAsignado(result.get())) {
                modalUtil.mensajeAdvertencia("Debe asignar alimentos al grupo de Excepción  para guardar la estrategia.");
                return;
            }

            // Every group is written back. This also saves numbering that was changed in memory,
            // such as the shift moverGrupos makes when an exception group is created.
            for (int i = 0; i < gruposAlimentacion.size(); i++) {
                GrupoAlimentacion grupo = gruposAlimentacion.get(i);
                servicioGrupoAlimentacion.actualizar(grupo);
            }
            //se redefinen las columnas del reporte de alimentación
            modificarColumnasReporte();

            modalUtil.mensajeInformacion("Se guardó la estrategia de alimentación.");

        } catch (NumberFormatException ex) {
            // Only NumberFormatException is caught and logged through util; any step before it
            // that already saved stays saved.
            util.guardarError(ex);
        }
    }

    /**
     * Limpia los datos ingresados
     */
    public void limpiarDatos() {
        // Resets the per-group editing state but not the group combo, which limpiarSeleccionGrupo
        // clears; several callers use both. Setting criteriosAlimentacion to null makes
        // guardarGrupo refuse an ordinary group until a criterion field is edited again.
        grupoAlimentacion = null;
        limpiarCriterios();
        cmbCriterio.getSelectionModel().clearSelection();
        cmbAlimento.getSelectionModel().clearSelection();
        criterioSeleccionado = null;
        alimentoSeleccionado = null;
        listaAlimentacionGrupo = null;

        criteriosAlimentacion = null;
        txtValorAlimento.clear();

        txtMaximo.clear();
        txtMaximo.setVisible(false);
        lblMaximo.setVisible(false);

        btnAgregar.setText("Agregar alimento");

    }

    /**
     * Obtiene el grupo de alimentación seleccionado
     *
     * @param event evento del combo de grupos
     */
    @FXML
    public void seleccionarGrupoAlimentacion(ActionEvent event) {

        // With no items in the combo, the text typed in its editor becomes a new group with id
        // "-2".
        if (cmbGrupo.getItems().isEmpty()) {
            grupoSeleccionado = new Seleccion("-2", cmbGrupo.getEditor().getText());
        } else if (grupoAlimentacion == null || (grupoAlimentacion != null && !cmbGrupo.getValue().getId().equals("-2") && !cmbGrupo.getValue().getId().equals(grupoAlimentacion.getId()))) {
            // Otherwise the combo value is taken when no group is being edited, or when a
            // different saved group is picked.
            grupoSeleccionado = cmbGrupo.getValue();
        }

        //si se modifica el nombre de un grupo ya existente se cambia el nombre en listas y controles 
        if (grupoAlimentacion != null && Objects.equals(util.convertirAInteger(grupoSeleccionado.getId()), grupoAlimentacion.getId())) {
            // When the event points at the group already loaded, the editor text is treated as a
            // rename. Only the name is changed in memory and the method stops, leaving the rest of
            // the form as it is; guardarGrupo saves the new name.
            grupoAlimentacion.setNombre(cmbGrupo.getEditor().getText());
            grupoSeleccionado = new Seleccion(grupoAlimentacion.getId(), grupoSeleccionado.getDescripcion());
            return;
        }
        // From here a different group is loaded, so the move and remove controls are hidden until
        // its type is known.
        btnQuitar.setVisible(false);
        lblMover.setVisible(false);
        btnSubir.setVisible(false);
        btnBajar.setVisible(false);

        tpCriterios.setDisable(false);

        if (grupoSeleccionado != null) {
            // limpiarDatos runs before the new group is assigned, so the previous group's
            // criteria, foods and combo choices are not carried over.
            limpiarDatos();
            if (!grupoSeleccionado.getId().equals("-2")) {
                grupoAlimentacion = servicioGrupoAlimentacion.obtenerPorId(util.convertirAInteger(grupoSeleccionado.getId()));
            } else {
                // A typed name creates an unsaved ordinary group. Its id stays null, so the branch
                // below is skipped and the form stays empty for new criteria and foods.
                grupoAlimentacion = new GrupoAlimentacion();
                grupoAlimentacion.setNombre(Util.convertirAString(grupoSeleccionado.getDescripcion()));
                grupoAlimentacion.setExcepcion(false);
                grupoAlimentacion.setResto(false);
            }
            if (grupoAlimentacion.getId() != null) { //existe grupo

                btnQuitar.setVisible(true);
                btnAgregar.setText("Modificar");
                // Exception and rest groups are not selected by criteria, so the criteria pane is
                // disabled and the up and down buttons stay hidden for them.
                if (grupoAlimentacion.getExcepcion() || grupoAlimentacion.getResto()) { //excepción o resto se deshabilita criterios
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
                    //obtener criterios
                    criteriosAlimentacion = servicioCriterioAlimentacion.obtenerCriteriosGrupo(util.convertirAInteger(grupoSeleccionado.getId()));
                    // Criteria are read from the service each time a saved ordinary group is
                    // selected, replacing whatever criteriosAlimentacion held before.
                    if (criteriosAlimentacion != null && !criteriosAlimentacion.isEmpty()) {
                        mostrarCriterios(criteriosAlimentacion);
                    }
                }
                //Cargar la lista de alimentos
                cargarAlimentosGrupo(grupoAlimentacion);
            }

        }

    }

    /**
     * Al seleccionar alimento del combo se valida para mostrar los datos guardados previamente
     */
    @FXML
    public void seleccionarComboAlimento() {
        // Fields are reset first, so a food with no stored ration starts blank; the criterion is
        // cleared too and is selected again only if the group already has this food.
        txtValorAlimento.clear();
        btnQuitarAlimento.setVisible(false);
        btnAgregar.setVisible(true);
        criterioSeleccionado = null;
        cmbCriterio.getSelectionModel().clearSelection();
        alimentoSeleccionado = cmbAlimento.getValue();

        if (alimentoSeleccionado != null) {

            if (listaAlimentacionGrupo != null) {
                Integer idAlimento = Util.convertirAInteger(alimentoSeleccionado.getId());
                // Looks for the chosen food among the group's in-memory entries; a match switches
                // the form to edit mode with the stored ration and criterion.
                Optional<Alimentacion> result = listaAlimentacionGrupo.stream().filter(a -> Objects.equals(Integer.valueOf(String.valueOf(a.getIdAlimento())), idAlimento)).findAny();
                if (result.isPresent()) {
                    Alimentacion alimentacion = result.get();
                    // The stored ration type is the criterion description, so "Fijo" maps back to
                    // id 1 and anything else to id 2.
                    criterioSeleccionado = new Seleccion(alimentacion.getTipoRacion().equals("Fijo") ? 1 : 2, alimentacion.getTipoRacion());
                    cmbCriterio.getSelectionModel().select(criterioSeleccionado);
                    txtValorAlimento.setText(alimentacion.getRacion().toString());
                    // The daily maximum applies only to factor rations; a null maximum shows as an
                    // empty field.
                    if (alimentacion.getTipoRacion().contains("Factor")) {
                        txtMaximo.setText(alimentacion.getMaximoDiario() != null ? alimentacion.getMaximoDiario().toString() : "");
                        txtMaximo.setVisible(true);
                        lblMaximo.setVisible(true);
                    }
                    btnQuitarAlimento.setVisible(true);
                    btnAgregar.setText("Modificar");
                } else {
                    btnAgregar.setText("Agregar alimento");
                }
            } else {
                btnAgregar.setText("Agregar alimento");
            }
        } else {
            btnAgregar.setVisible(false);
        }

    }

    /**
     * Se selecciona criterio fijo o factor leche/alimento
     */
    @FXML
    public void seleccionarComboCriterio() {
        // Picking "Factor leche/alimento" labels the value as a factor and shows the maximum
        // field. Picking "Fijo" labels it as kilos, hides the maximum and empties it.
        criterioSeleccionado = cmbCriterio.getSelectionModel().getSelectedItem();
        if (criterioSeleccionado != null) {
            lblValorAlimento.setText(criterioSeleccionado.getDescripcion().contains("Factor") ? "Factor" : "Kilos");
            lblMaximo.setVisible(criterioSeleccionado.getDescripcion().contains("Factor"));

            txtMaximo.setVisible(criterioSeleccionado.getDescripcion().contains("Factor"));
            if (!criterioSeleccionado.getDescripcion().contains("Factor")) {
                txtMaximo.setText("");
            }
        }
    }

    /**
     * Carga los criterios que tiene definido el grupo
     *
     * @param criteriosGrupo
     */
    public void mostrarCriterios(List<CriterioAlimentacion> criteriosGrupo) {
        // Fills one text field per criterion type, using convertirCriterio so the text has the
        // same shape the focus handlers parse back.
        tpCriterios.setDisable(false);
        for (int i = 0; i < criteriosGrupo.size(); i++) {
            CriterioAlimentacion criterio = criteriosGrupo.get(i);
            if (criterio.getTipo().equals("Kilos de leche")) {
                txtCriterioLeche.setText(convertirCriterio(criterio));
            } else if (criterio.getTipo().equals("Dias de lactancia")) {
                txtCriterioDiasLactancia.setText(convertirCriterio(criterio));
            } else if (criterio.getTipo().equals("Dias de preñez")) {
                txtCriterioDiasPrenez.setText(convertirCriterio(criterio));
            } else if (criterio.getTipo().equals("Número de parto")) {
                txtCriterioNumeroParto.setText(convertirCriterio(criterio));
            } else {
                // Any type not matched above is treated as breed: the breed code goes to txtRaza,
                // and the operators and octaves go to txtCriterioRaza.
                txtRaza.setText(criterio.getRaza());
                txtCriterioRaza.setText(convertirCriterio(criterio));
            }

        }
    }

    /**
     * Carga datos de la lista de alimentos del grupo seleccionado
     *
     * @param grupo
     */
    public void cargarAlimentosGrupo(GrupoAlimentacion grupo) {
        //se obtiene la lista de componentes para el grupo
        listaAlimentacionGrupo = servicioAlimentacion.obtenerAlimentacionGrupo(grupo.getId());
        // A null list means the group has no stored foods, and the form stays empty.
        if (listaAlimentacionGrupo != null) {
            // Only the first entry is shown in the combos. The others appear when their food is
            // picked, through seleccionarComboAlimento.
            Alimentacion alimentacion = listaAlimentacionGrupo.get(0);
            Integer idAlimento = alimentacion.getIdAlimento();
            Optional<Seleccion> result = listaAlimentos.stream().filter(a -> Objects.equals(Integer.valueOf(String.valueOf(a.getId())), idAlimento)).findAny();
            if (result.isPresent()) {
                alimentoSeleccionado = result.get();
            }
            cmbAlimento.getSelectionModel().select(alimentoSeleccionado);
            // Same id mapping as in seleccionarComboAlimento: "Fijo" is 1 and any other stored
            // type is 2.
            criterioSeleccionado = new Seleccion(alimentacion.getTipoRacion().equals("Fijo") ? 1 : 2, alimentacion.getTipoRacion());
            cmbCriterio.getSelectionModel().select(criterioSeleccionado);
            txtValorAlimento.setText(alimentacion.getRacion().toString());
        }
    }

    /**
     * Con el objeto criterio de alimentación se crea un string con expresión
     *
     * @param criterio
     * @return texto con el criterio de alimentación
     */
    public String convertirCriterio(CriterioAlimentacion criterio) {
        // Builds the operator and value, then a comma with the second operator and value if there
        // is one. Kilos of milk with ">=" 12.5 and "<" 20.0 give ">=12.5,<20", while days with ">"
        // 30.0 give ">30".
        String textoCriterio = "";
        textoCriterio = criterio.getOperador() + (criterio.getTipo().equals("Kilos de leche") ? df1.format(criterio.getValor()) : df.format(criterio.getValor()));
        // The comma is the separator validarCriterio splits on, so the text can be edited and
        // parsed back.
        if (criterio.getOperador1() != null) {
            textoCriterio = textoCriterio + "," + criterio.getOperador1() + (criterio.getTipo().equals("Kilos de leche") ? df1.format(criterio.getValor1()) : df.format(criterio.getValor1()));
        }
        return textoCriterio;
    }

    /**
     * Se quitan todos los componentes para un alimento indicado en un grupo
     */
    @FXML
    public void quitarAlimento() {
        // Removes the chosen food from the in-memory list and from storage at once, without
        // waiting for guardarGrupo.
        if (alimentoSeleccionado != null) {
            Integer idAlimento = util.convertirAInteger(alimentoSeleccionado.getId());
            Optional<Alimentacion> result = listaAlimentacionGrupo.stream().filter(a -> Objects.equals(Integer.valueOf(String.valueOf(a.getIdAlimento())), idAlimento)).findAny();
            if (result.isPresent()) {
                Alimentacion alimentacion = result.get();
                listaAlimentacionGrupo.remove(alimentacion);
                servicioAlimentacion.eliminar(alimentacion); //se eliminan todos los componentes

                //Al eliminar los alimentos se debe reiniciar a la posición incial
                cmbAlimento.getSelectionModel().clearSelection();
                // Clearing both combos and both selections means agregarAlimento refuses until a
                // food and a criterion are picked again.
                cmbCriterio.getSelectionModel().clearSelection();
                alimentoSeleccionado = null;
                criterioSeleccionado = null;

            }
        }
    }

    /**
     * Se quita el grupo seleccionado y se reordenan los grupos restantes
     */
    @FXML
    public void quitarGrupo() {
        // Deletes the selected group from storage and from both group lists. The exception or rest
        // button comes back if the removed group was one of those.
        if (grupoSeleccionado != null) {

            Integer idGrupo = util.convertirAInteger(grupoSeleccionado.getId());
            Optional<GrupoAlimentacion> result = gruposAlimentacion.stream().filter(a -> Objects.equals(Integer.valueOf(String.valueOf(a.getId())), idGrupo)).findAny();
            if (result.isPresent()) {
                GrupoAlimentacion grupo = result.get();
                gruposAlimentacion.remove(grupo);
                servicioGrupoAlimentacion.eliminar(grupo);

                if (grupo.getExcepcion()) {
                    btnExcepcion.setVisible(true);
                }
                if (grupo.getResto()) {
                    btnResto.setVisible(true);
                }

                //eliminar de lista estrategia
                Optional<EstrategiaAlimentacionModelo> resultGrupo = estrategiaAgrupacion.stream().filter(g -> Objects.equals(Integer.valueOf(String.valueOf(g.getIdGrupo())), idGrupo)).findAny();
                if (resultGrupo.isPresent()) {
                    estrategiaAgrupacion.remove(resultGrupo.get());
                }

                // limpiarSeleccionGrupo detaches the combo handler while the items are refilled,
                // and the handler is attached again just below, so refilling does not trigger a
                // group selection.
                limpiarSeleccionGrupo();

                //se llena combo con nuevos grupos de la estrategia alimentación
                llenarComboGrupoEstrategia();
                //Eventos para llenar información del grupo
                cmbGrupo.setOnAction(evento -> {
                    seleccionarGrupoAlimentacion(evento);
                });
            }

        }
        limpiarDatos();
        // Renumbers the remaining groups 1, 2, 3 and so on, and saves each one; removing group 2
        // from groups 1, 2, 3 leaves groups numbered 1 and 2.
        reordenarGrupos();
    }

    /**
     * Se guarda los criterios de agrupación y la lista de alimentos asignada al
     * grupo
     */
    @FXML
    public void guardarGrupo() {
        // Saves the edited group, its criteria and its foods. The group needs the exception flag,
        // the rest flag or some criteria, and it needs at least one food.
        if (grupoAlimentacion == null) {
            return;
        }
        if (grupoAlimentacion.getExcepcion() || grupoAlimentacion.getResto() || criteriosAlimentacion != null) {

            if (listaAlimentacionGrupo == null || listaAlimentacionGrupo.isEmpty()) {
                modalUtil.mensajeError("No se han definido los alimentos para el grupo.");
                return;
            }

            // The first group saved on a fresh screen creates the strategy, which needs a start
            // date.
            if (estrategiaAlimentacion == null) {
                if (fechaInicio == null) {
                    modalUtil.mensajeError("Por favor ingrese la fecha de inicio de la estrategia.");
                    return;
                }
                crearEstrategia();
            }

            try {
                //índice del grupo en la lista
                Integer indice = null;
                // The position of a saved group is taken before any change, so the updated entity
                // can replace it in gruposAlimentacion.
                if (grupoAlimentacion.getId() != null) {
                    indice = gruposAlimentacion.indexOf(grupoAlimentacion);
                }
                //guardar el grupo si es nuevo
                if (grupoAlimentacion.getId() == null) {
                    grupoAlimentacion.setIdEstrategia(estrategiaAlimentacion.getId());

                    if (gruposAlimentacion == null) {
                        gruposAlimentacion = new ArrayList<>();
                    }
                    if (!grupoAlimentacion.getExcepcion()) { //el grupo de excepción no se numera
                        if (gruposAlimentacion != null && !gruposAlimentacion.isEmpty()) { //se colocan en orden creado por numero
                            // A new ordinary group goes last: with three groups in the list it
                            // gets numero 4. The rest group gets its number here as well, so it
                            // lands at the end.
                            grupoAlimentacion.setNumero(gruposAlimentacion.size() + 1);
                        } else {
                            grupoAlimentacion.setNumero(1);
                        }
                    }
                    // The returned entity replaces the edited one, so its id is what the criteria
                    // and foods are linked to below.
                    grupoAlimentacion = servicioGrupoAlimentacion.guardar(grupoAlimentacion);
                    if (grupoAlimentacion.getId() != null) { //si guardó el grupo
                        gruposAlimentacion.add(grupoAlimentacion);
                    }
                } else {
                    // An existing group is updated in storage and replaced at the index found
                    // above.
                    servicioGrupoAlimentacion.actualizar(grupoAlimentacion);
                    gruposAlimentacion.set(indice, grupoAlimentacion); //se actualiza
                }

                // Criteria are written only for ordinary groups, each one linked to the group id
                // first; the criterion id decides between saving and updating.
                if (!grupoAlimentacion.getExcepcion() && !grupoAlimentacion.getResto()) { //grupo es diferente a excepción o resto
                    //se crean los criterios modificados y/o creados
                    criteriosAlimentacion.forEach(c -> {
                        c.setIdGrupoAlimentacion(grupoAlimentacion.getId());
                        if (c.getId() == null) {
                            servicioCriterioAlimentacion.guardar(c);
                        } else {
                            servicioCriterioAlimentacion.actualizar(c);
                        }
                    });
                }

                //se guarda/crea la lista de alimentos para el grupo
                listaAlimentacionGrupo.forEach(a -> {
                    // Foods added before the group existed have no group id yet, and they get it
                    // here before being written.
                    a.setIdGrupoAlimentacion(grupoAlimentacion.getId());
                    if (a.getId() == null) {
                        servicioAlimentacion.guardar(a);
                    } else {
                        servicioAlimentacion.actualizar(a);
                    }
                });

                //verificar si se creó el grupo de excepción
                if (grupoAlimentacion.getExcepcion()) {
                    btnExcepcion.setVisible(false);
                }
                //verificar si se creó el grupo del resto
                if (grupoAlimentacion.getResto()) {
                    btnResto.setVisible(false);
                }

                // The form, the combo and the table are all rebuilt from gruposAlimentacion.
                // obtenerModeloEstrategia recomputes the table model so the new group and its
                // foods appear.
                limpiarDatos();

                //se limpia combo de grupos
                limpiarSeleccionGrupo();

                //se llena combo con nuevos grupos de la estrategia alimentación
                llenarComboGrupoEstrategia();
                //Eventos para llenar información del grupo
                cmbGrupo.setOnAction(evento -> {
                    seleccionarGrupoAlimentacion(evento);
                });
                //Se obtiene el modelo de columnas para cargar tabla de estrategia
                estrategiaAgrupacion = estrategiaAlimentacionUtil.obtenerModeloEstrategia(gruposAlimentacion);
                //se recarga la estrategia con el nuevo grupo
                cargarTablaEstrategia();
            } catch (NumberFormatException ex) {
                util.guardarError(ex);
            }
            return;
        } else {
            // Reached for an ordinary group while criteriosAlimentacion is null.
            modalUtil.mensajeError("No se han definido los criterios de agrupamiento.");
            return;
        }

    }

    @FXML
    private void crearGrupoExcepcion() {

        // An exception group needs a stored strategy with at least one group, no other exception
        // group and some lactating cows.
        if (estrategiaAlimentacion == null || gruposAlimentacion == null || gruposAlimentacion.isEmpty()) {
            modalUtil.mensajeAdvertencia("Aún nos se han creado grupos de alimentación. Debe generar otros grupos antes de crear el grupo excepcion.");
            return;
        }

        if (gruposAlimentacion != null) {
            Optional<GrupoAlimentacion> result = gruposAlimentacion.stream().filter(a -> Objects.equals(Boolean.valueOf(a.getExcepcion()), true)).findAny();
            if (result.isPresent()) {
                modalUtil.mensajeAdvertencia("Ya existe un grupo de excepción. Sólo se puede crear un grupo de excepción. Nombre [" + result.get().getNombre() + "]");
                btnExcepcion.setVisible(false);
                return;
            }
        }
        if (listaHembrasLactantes == null || listaHembrasLactantes.isEmpty()) {
            modalUtil.mensajeAdvertencia("No se pueden asignar animales ya que no existen vacas lactantes en la finca.");
            return;
        }
        //borrar selección y combo grupo
        limpiarSeleccionGrupo();
        // The exception group is saved at once, with numero 1 and no criteria, so that cows can be
        // assigned to it in the selection window.
        limpiarDatos();
        tpCriterios.setDisable(true);
        grupoAlimentacion = new GrupoAlimentacion();
        grupoAlimentacion.setExcepcion(true);
        grupoAlimentacion.setResto(false);
        grupoAlimentacion.setIdEstrategia(estrategiaAlimentacion.getId());
        grupoAlimentacion.setNumero(1);
        grupoAlimentacion.setNombre("Excepcion");
        btnExcepcion.setVisible(false);

        //se guarda el grupo si es nuevo
        grupoAlimentacion = servicioGrupoAlimentacion.guardar(grupoAlimentacion);
        gruposAlimentacion.add(grupoAlimentacion);
        grupoSeleccionado = new Seleccion(grupoAlimentacion.getId(), "Excepcion");
        llenarComboGrupoEstrategia();
        cmbGrupo.getSelectionModel().select(grupoSeleccionado);

        // Shifts every other group down by one so the exception keeps first place: groups 1, 2, 3
        // become 2, 3, 4.
        moverGrupos();

        // Rebuilds the cow list so the selection window starts from fresh entries.
        obtenerListaLactantes();

        cmbGrupo.setOnAction(evento -> {
            seleccionarGrupoAlimentacion(evento);
        });
        modalUtil.mensajeInformacion("Se creó el grupo de excepción. Por favor asigne los animales al grupo, luego asigne los alimentos que corresponden y finalmente presione el botón 'Aceptar' para guardar el grupo.");
        // Opens the cow selection window for the new group. reiniciarPantalla is where the table
        // row is added, or the group is deleted if no cow was assigned.
        seleccionarVacas(grupoAlimentacion);

    }

    @FXML
    private void crearGrupoResto() {

        // Prepares a rest group in memory only, with the "-2" id and no number. It is saved when
        // foods are added and guardarGrupo runs, and that step places it last.
        if (estrategiaAlimentacion == null || gruposAlimentacion == null || gruposAlimentacion.isEmpty()) {
            modalUtil.mensajeAdvertencia("Aún nos se han creado grupos de alimentación. Debe generar otros grupos antes de crear el grupo resto.");
            return;
        }

        Optional<GrupoAlimentacion> result = gruposAlimentacion.stream().filter(a -> Objects.equals(Boolean.valueOf(a.getResto()), true)).findAny();
        if (result.isPresent()) {
            modalUtil.mensajeAdvertencia("Ya existe un grupo resto. Sólo se puede crear un grupo resto. Nombre [" + result.get().getNombre() + "]");
            btnResto.setVisible(false);
            return;
        }
        //borrar selección y combo grupo
        limpiarSeleccionGrupo();

        grupoSeleccionado = new Seleccion("-2", "Resto");
        cmbGrupo.getEditor().setText("Resto");

        //borrar criterios
        limpiarCriterios();
        tpCriterios.setDisable(true);

        grupoAlimentacion = new GrupoAlimentacion();
        grupoAlimentacion.setResto(true);
        grupoAlimentacion.setExcepcion(false);
        grupoAlimentacion.setIdEstrategia(estrategiaAlimentacion.getId());
        grupoAlimentacion.setNombre("Resto");
        btnResto.setVisible(false);

        // The combo handler is attached again here, after limpiarSeleccionGrupo detached it.
        llenarComboGrupoEstrategia();
        cmbGrupo.setOnAction(evento -> {
            seleccionarGrupoAlimentacion(evento);
        });

    }

    /**
     * Clears only the text fields; limpiarDatos resets criteriosAlimentacion separately.
     */
    private void limpiarCriterios() {
        txtCriterioLeche.clear();
        txtCriterioDiasLactancia.clear();
        txtCriterioDiasPrenez.clear();
        txtCriterioNumeroParto.clear();
        txtCriterioRaza.clear();
        txtRaza.clear();
    }

    /**
     * Rebuilds every column on each call, because the food columns depend on the current model; an
     * empty model leaves the table with no columns.
     */
    private void cargarTablaEstrategia() {
        tablaEstrategia.getColumns().clear();

        if (estrategiaAgrupacion == null || estrategiaAgrupacion.isEmpty()) {
            return;
        }

        // Crear la lista de datos a partir de estrategiaAgrupacion
        ObservableList<EstrategiaAlimentacionModelo> listaEstrategia = FXCollections.observableArrayList(estrategiaAgrupacion);
        // Crear columnas estáticas
        TableColumn<EstrategiaAlimentacionModelo, String> columnaGrupo = new TableColumn<>("Grupo");
        // PropertyValueFactory reads these names as getters on EstrategiaAlimentacionModelo, so
        // renaming a property there leaves this column with empty cells.
        columnaGrupo.setCellValueFactory(new PropertyValueFactory<>("nombreGrupo"));
        columnaGrupo.setPrefWidth(150);
        tablaEstrategia.getColumns().add(columnaGrupo);

        TableColumn<EstrategiaAlimentacionModelo, String> columnaLeche = new TableColumn<>("Kilos leche");
        columnaLeche.setCellValueFactory(new PropertyValueFactory<>("criterioLeche"));
        columnaLeche.setPrefWidth(80);
        tablaEstrategia.getColumns().add(columnaLeche);

        TableColumn<EstrategiaAlimentacionModelo, String> columnaDiasLactancia = new TableColumn<>("Dias lactancia");
        columnaDiasLactancia.setCellValueFactory(new PropertyValueFactory<>("criterioDiasLactancia"));
        columnaDiasLactancia.setPrefWidth(90);
        tablaEstrategia.getColumns().add(columnaDiasLactancia);

        TableColumn<EstrategiaAlimentacionModelo, String> columnaDiasPrenez = new TableColumn<>("Dias preñez");
        columnaDiasPrenez.setCellValueFactory(new PropertyValueFactory<>("criterioDiasPrenez"));
        columnaDiasPrenez.setPrefWidth(80);
        tablaEstrategia.getColumns().add(columnaDiasPrenez);

        TableColumn<EstrategiaAlimentacionModelo, String> columnaNumeroParto = new TableColumn<>("Número parto");
        columnaNumeroParto.setCellValueFactory(new PropertyValueFactory<>("criterioNumeroParto"));
        columnaNumeroParto.setPrefWidth(90);
        tablaEstrategia.getColumns().add(columnaNumeroParto);

        TableColumn<EstrategiaAlimentacionModelo, String> columnaRaza = new TableColumn<>("Raza");
        columnaRaza.setCellValueFactory(new PropertyValueFactory<>("criterioRaza"));
        columnaRaza.setPrefWidth(80);
        tablaEstrategia.getColumns().add(columnaRaza);

        TableColumn<EstrategiaAlimentacionModelo, String> columnaNumeroVacas = new TableColumn<>("Vacas");
        columnaNumeroVacas.setCellValueFactory(new PropertyValueFactory<>("numeroVacas"));
        columnaNumeroVacas.setPrefWidth(80);
        tablaEstrategia.getColumns().add(columnaNumeroVacas);

        // Configurar el CellFactory para que la columna se pueda seleccionar
        columnaNumeroVacas.setCellFactory(column -> {
            // The cow count is shown as a bold label that reacts to clicks by opening the cow list
            // for that row's group.
            return new TableCell<EstrategiaAlimentacionModelo, String>() {
                @Override
                protected void updateItem(String item, boolean empty) {
                    super.updateItem(item, empty);
                    if (item != null && !empty) {
                        // Personalizar el contenido de la celda
                        setText(null);
                        Label label = new Label(item);
                        label.setFont(Font.font("System", FontWeight.BOLD, 12));
                        label.setOnMouseClicked((evento) -> {

                            // Obtener el índice de la fila actual
                            int rowIndex = getIndex();
                            // Cells are reused, so getIndex can point past the items; the row
                            // index is checked before the item is read.
                            if (rowIndex >= 0 && rowIndex < tablaEstrategia.getItems().size()) {
                                EstrategiaAlimentacionModelo selectedItem = tablaEstrategia.getItems().get(rowIndex);
                                // Mostrar cuadro de diálogo sobre el item seleccionado
                                mostrarListaVacas(selectedItem);
                            }
                        });
                        setGraphic(label);
                    } else {
                        // Limpiar la celda si está vacía
                        setText(null);
                        setGraphic(null);
                    }
                }
            };
        });

        // Habilitar la selección de celdas
        tablaEstrategia.setEditable(true);

        //Se recorre nombres de alimentos para poner las columnas
        String[] nombres = estrategiaAgrupacion.get(0).getNombreAlimento();
        // Food columns come from the first row's name array, and every row is expected to carry
        // the same names in the same order. That is why reiniciarPantalla copies those names into
        // the exception row.
        Integer maxColumns = nombres.length;

        // Crear columnas dinámicas según el nombre de los alimentos
        for (int i = 0; i < maxColumns; i++) {
            TableColumn<EstrategiaAlimentacionModelo, String> column = new TableColumn<>(nombres[i]);
            final int index = i; // Necesitamos usar 'final' para el lambda
            // Each column reads its cell through getColumnValue at its own food position.
            column.setCellValueFactory(cellData -> cellData.getValue().getColumnValue(index));
            tablaEstrategia.getColumns().add(column);
        }

        tablaEstrategia.setItems(listaEstrategia);
    }

    /**
     * Se cambia el número a todos los grupos
     */
    private void moverGrupos() {
        // Adds one to the number of every non-exception group in both lists, in memory only. The
        // numbers reach storage when aceptar or reordenarGrupos saves the groups.
        for (int i = 0; i < gruposAlimentacion.size(); i++) {
            //todos los grupos se mueven menos la excepción
            if (!gruposAlimentacion.get(i).getExcepcion()) {
                //aumentar número del grupo que no es excepción
                gruposAlimentacion.get(i).setNumero(gruposAlimentacion.get(i).getNumero() + 1);
            }
        }
        //actualizar estrategia
        for (int i = 0; i < estrategiaAgrupacion.size(); i++) {
            //todos los grupos se mueven menos la excepción
            if (!estrategiaAgrupacion.get(i).getExcepcion()) {
                //aumentar número del grupo excpecto el excepción
                estrategiaAgrupacion.get(i).setNumero(estrategiaAgrupacion.get(i).getNumero() + 1);
            }
        }
        cargarTablaEstrategia();

    }

    /**
     * Validación del formato numérico del valor del alimento
     */
    public void eventoMaskTxtValorAlimento() {
        //se aceptan hasta 9 enteros y 3 decimales
        txtValorAlimento.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String anteriorValor, String nuevoValor) {
                // Allows up to nine digits, an optional point and up to three decimals: "12.5" and
                // "" pass, while "12.3456" and "1,5" are rejected and the previous text is put
                // back. Putting the old text back fires this listener again with a valid value.
                if (!nuevoValor.matches("\\d{0,9}([\\.]\\d{0,3})?")) {
                    txtValorAlimento.setText(anteriorValor);
                }
            }
        });
    }

    /**
     * Validación del formato numérico del máximo diario
     */
    public void eventoMaskTxtMaximo() {
        //se aceptan hasta 9 enteros y 3 decimales
        txtMaximo.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String anteriorValor, String nuevoValor) {
                // Same rule as the food value field, so the maximum can be parsed as a double.
                if (!nuevoValor.matches("\\d{0,9}([\\.]\\d{0,3})?")) {
                    txtMaximo.setText(anteriorValor);
                }
            }
        });
    }

    /**
     * Método que valida el ingreso de kilos del alimento agregado
     */
    @FXML
    private void agregarAlimento() {
        // Adds or updates the chosen food in listaAlimentacionGrupo only; nothing is stored until
        // guardarGrupo runs.
        if (grupoSeleccionado == null) {
            modalUtil.mensajeError("Debe seleccionar el grupo de alimentación antes de asignar alimentos.");
            return;
        }

        if (alimentoSeleccionado == null) {
            modalUtil.mensajeError("No se ha seleccionado el alimento.");
            return;
        }
        if (criterioSeleccionado == null) {
            modalUtil.mensajeError("No se ha seleccionado el criterio de asignación del alimento.");
            return;
        }

        if (txtValorAlimento.getText().isEmpty()) {
            modalUtil.mensajeError("Debe indicar la cantidad de alimento o el factor leche/alimento.");
            return;
        }
        //se convierte el texto a double
        Double kilos = Util.convertirADouble(txtValorAlimento.getText());
        // Parses the masked text, which holds digits with at most one point; for example "2.5"
        // gives 2.5.
        Integer idAlimento = Util.convertirAInteger(alimentoSeleccionado.getId());
        Integer indiceEncontrado = null;

        Alimentacion alimentacion;
        //Se verifica que no exista lista de alimentos para este grupo
        if (listaAlimentacionGrupo == null || listaAlimentacionGrupo.isEmpty()) {
            alimentacion = new Alimentacion();
        } else {
            // A food already in the list is replaced at its index, so each food appears at most
            // once per group.
            Optional<Alimentacion> result = listaAlimentacionGrupo.stream().filter(a -> Objects.equals(Integer.valueOf(String.valueOf(a.getIdAlimento())), idAlimento)).findAny();
            if (result.isPresent()) {
                alimentacion = result.get();
                indiceEncontrado = listaAlimentacionGrupo.indexOf(alimentacion);

            } else {
                alimentacion = new Alimentacion();
            }
        }
        alimentacion.setIdAlimento(idAlimento);
        // For an unsaved group the link is left null, and guardarGrupo sets it after the group
        // gets an id.
        if (!grupoSeleccionado.getId().equals("-2")) { //diferente al resto
            alimentacion.setIdGrupoAlimentacion(util.convertirAInteger(grupoSeleccionado.getId()));
        } else { //resto
            alimentacion.setIdGrupoAlimentacion(null);
        }

        // The criterion description becomes the ration type, which later code compares with "Fijo"
        // and checks for "Factor".
        alimentacion.setTipoRacion(util.convertirAString(criterioSeleccionado.getDescripcion())); //fijo o por factor
        alimentacion.setRacion(kilos);

        if (alimentacion.getTipoRacion().contains("Factor")) {
            String maximoDiario = txtMaximo.getText();
            // An empty maximum is stored as null; for fixed rations the maximum is not touched
            // here.
            alimentacion.setMaximoDiario(!maximoDiario.isEmpty() ? Util.convertirADouble(txtMaximo.getText()) : null);
        }

        //se crea la lista de alimentos del grupo si no existe
        if (listaAlimentacionGrupo == null) {
            listaAlimentacionGrupo = new ArrayList<>();
        }

        if (indiceEncontrado == null) {
            listaAlimentacionGrupo.add(alimentacion);
        } else {
            listaAlimentacionGrupo.set(indiceEncontrado, alimentacion);
        }

        // The food selection is cleared after each add so the next one starts from a clean form,
        // while the chosen criterion stays selected.
        alimentoSeleccionado = null;
        cmbAlimento.getSelectionModel().clearSelection();
        txtMaximo.clear();
        txtMaximo.setVisible(false);
        lblMaximo.setVisible(false);
        btnAgregar.setVisible(false);

    }

    /**
     * Se valida cambio de foco
     */
    public void eventoFocusTxtFechaInicio() {
        // Validates the start date when the field loses focus; util.validarFecha returns a map
        // whose key 1 holds an accepted date.
        txtFechaInicio.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> arg0,
                    Boolean oldPropertyValue, Boolean focusValor) {
                // Runs only when focus is lost, so the date is checked when the user leaves the
                // field, not on each keystroke.
                if (!focusValor) {
                    if (txtFechaInicio.getText().isEmpty()) {
                        txtFechaInicio.setText("");
                        fechaInicio = null;
                    } else {
                        Map<Integer, Date> mapFecha = util.validarFecha(txtFechaInicio.getText());
                        if (mapFecha.containsKey(1)) {
                            fechaInicio = mapFecha.get(1);
                            txtFechaInicio.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
                        } else {
                            // A rejected date stores whatever key 0 holds and clears the field.
                            fechaInicio = mapFecha.get(0);
                            txtFechaInicio.clear();
                        }
                    }
                }
            }
        });
    }

    /**
     * Se valida cambio de foco
     */
    public void eventoFocusTxtFechaPesa() {
        // The weigh date is accepted only if the farm has a milk weigh on that day; otherwise
        // fechaPesa becomes null and probarEstrategia refuses to run.
        txtFechaPesa.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> arg0,
                    Boolean oldPropertyValue, Boolean focusValor) {
                if (!focusValor) {
                    if (txtFechaPesa.getText().isEmpty()) {
                        txtFechaPesa.setText("");
                        fechaPesa = null;
                    } else {
                        Map<Integer, Date> mapFecha = util.validarFecha(txtFechaPesa.getText());
                        if (mapFecha.containsKey(1)) {
                            fechaPesa = mapFecha.get(1);
                            FechaLeche fechaLeche = servicioFechaLeche.obtenerPorFincaFecha(EntradaDatos.FINCA, fechaPesa);
                            if (fechaLeche == null) {
                                fechaPesa = null;
                                txtFechaPesa.clear();
                            } else {
                                // Dropping listaLeche makes the next obtenerListaLactantes fetch
                                // the milk of the new date.
                                listaLeche = null;
                                txtFechaPesa.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
                            }
                        } else {
                            fechaPesa = mapFecha.get(0);
                            txtFechaPesa.clear();
                        }
                    }
                }
            }
        });
    }

    /**
     * Se validan criterios de agrupación de leche
     *
     */
    public void eventoFocusTxtCriterioLeche() {
        // Parses the milk criterion when the field loses focus and keeps at most one criterion of
        // this type in criteriosAlimentacion.
        txtCriterioLeche.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> arg0,
                    Boolean oldPropertyValue, Boolean focusValor) {
                if (!focusValor) {
                    // An empty field drops this criterion type, and borrarCriterio deletes it from
                    // storage at once if it was stored.
                    if (txtCriterioLeche.getText().isEmpty()) {
                        txtCriterioLeche.setText("");
                        borrarCriterio("Kilos de leche");
                    } else {

                        String criterio = txtCriterioLeche.getText();
                        // Accepts up to two conditions separated by a comma: ">=20,<40" gives
                        // operator ">=" with 20.0 and operator1 "<" with 40.0.
                        Map<Integer, String[]> mapCriterio = validarCriterio(criterio, false);
                        if (mapCriterio != null && !mapCriterio.isEmpty()) {
                            String[] expresion = mapCriterio.get(1);

                            Integer indiceEncontrado = null;
                            CriterioAlimentacion criterioAlimentacion;
                            //si existe unemos a la lista para editar
                            if (criteriosAlimentacion != null && !criteriosAlimentacion.isEmpty()) {
                                // Reuses the criterion of the same type if one is present, so
                                // editing the text updates it instead of adding a second one.
                                Optional<CriterioAlimentacion> result = criteriosAlimentacion.stream().filter(a -> Objects.equals(String.valueOf(String.valueOf(a.getTipo())), "Kilos de leche")).findAny();
                                if (result.isPresent()) {
                                    criterioAlimentacion = result.get();
                                    indiceEncontrado = criteriosAlimentacion.indexOf(criterioAlimentacion);
                                } else {
                                    criterioAlimentacion = new CriterioAlimentacion();
                                }
                            } else {
                                criterioAlimentacion = new CriterioAlimentacion();
                                criteriosAlimentacion = new ArrayList<>();
                            }

                            criterioAlimentacion.setTipo("Kilos de leche");
                            criterioAlimentacion.setOperador(expresion[0]);
                            criterioAlimentacion.setValor(Util.convertirADouble(expresion[1]));
                            // The second condition is optional and comes from key 2 of the parsed
                            // map.
                            expresion = mapCriterio.get(2);
                            if (expresion != null) {
                                criterioAlimentacion.setOperador1(expresion[0]);
                                criterioAlimentacion.setValor1(Util.convertirADouble(expresion[1]));
                            }
                            // Changes stay in memory until guardarGrupo stores them.
                            if (indiceEncontrado == null) {
                                criteriosAlimentacion.add(criterioAlimentacion);
                            } else {
                                criteriosAlimentacion.set(indiceEncontrado, criterioAlimentacion);
                            }
                        } else {
                            txtCriterioLeche.clear();
                        }
                    }
                }
            }
        });
    }

    /**
     * Se validan números de días de lactancia
     *
     */
    public void eventoFocusTxtCriterioLactancia() {
        // Same parsing and update as the milk criterion, for days in milk; the values are shown
        // back without decimals.
        txtCriterioDiasLactancia.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> arg0,
                    Boolean oldPropertyValue, Boolean focusValor) {
                if (!focusValor) {
                    if (txtCriterioDiasLactancia.getText().isEmpty()) {
                        txtCriterioDiasLactancia.setText("");
                        borrarCriterio("Dias de lactancia");
                    } else {

                        String criterio = txtCriterioDiasLactancia.getText();
                        Map<Integer, String[]> mapCriterio = validarCriterio(criterio, false);
                        if (mapCriterio != null && !mapCriterio.isEmpty()) {
                            String[] expresion = mapCriterio.get(1);

                            Integer indiceEncontrado = null;
                            CriterioAlimentacion criterioAlimentacion;
                            //si existe unemos a la lista para editar
                            if (criteriosAlimentacion != null && !criteriosAlimentacion.isEmpty()) {
                                Optional<CriterioAlimentacion> result = criteriosAlimentacion.stream().filter(a -> Objects.equals(String.valueOf(String.valueOf(a.getTipo())), "Dias de lactancia")).findAny();
                                if (result.isPresent()) {
                                    criterioAlimentacion = result.get();
                                    indiceEncontrado = criteriosAlimentacion.indexOf(criterioAlimentacion);
                                } else {
                                    criterioAlimentacion = new CriterioAlimentacion();
                                }
                            } else {
                                criterioAlimentacion = new CriterioAlimentacion();
                                criteriosAlimentacion = new ArrayList<>();
                            }

                            criterioAlimentacion.setTipo("Dias de lactancia");
                            criterioAlimentacion.setOperador(expresion[0]);
                            criterioAlimentacion.setValor(Util.convertirADouble(expresion[1]));
                            expresion = mapCriterio.get(2);
                            if (expresion != null) {
                                criterioAlimentacion.setOperador1(expresion[0]);
                                criterioAlimentacion.setValor1(Util.convertirADouble(expresion[1]));
                            }
                            if (indiceEncontrado == null) {
                                criteriosAlimentacion.add(criterioAlimentacion);
                            } else {
                                criteriosAlimentacion.set(indiceEncontrado, criterioAlimentacion);
                            }
                        } else {
                            txtCriterioDiasLactancia.clear();
                        }
                    }
                }
            }
        });
    }

    /**
     * Se validan números de días de preñez modificado condición1 y condición2
     *
     */
    public void eventoFocusTxtCriterioPrenez() {
        // Same parsing and update as the milk criterion, for days pregnant.
        txtCriterioDiasPrenez.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> arg0,
                    Boolean oldPropertyValue, Boolean focusValor) {
                if (!focusValor) {
                    if (txtCriterioDiasPrenez.getText().isEmpty()) {
                        txtCriterioDiasPrenez.setText("");
                        borrarCriterio("Dias de preñez");
                    } else {

                        String criterio = txtCriterioDiasPrenez.getText();
                        Map<Integer, String[]> mapCriterio = validarCriterio(criterio, false);
                        if (mapCriterio != null && !mapCriterio.isEmpty()) {
                            String[] expresion = mapCriterio.get(1);

                            Integer indiceEncontrado = null;
                            CriterioAlimentacion criterioAlimentacion;
                            //si existe unemos a la lista para editar
                            if (criteriosAlimentacion != null && !criteriosAlimentacion.isEmpty()) {
                                Optional<CriterioAlimentacion> result = criteriosAlimentacion.stream().filter(a -> Objects.equals(String.valueOf(String.valueOf(a.getTipo())), "Dias de preñez")).findAny();
                                if (result.isPresent()) {
                                    criterioAlimentacion = result.get();
                                    indiceEncontrado = criteriosAlimentacion.indexOf(criterioAlimentacion);
                                } else {
                                    criterioAlimentacion = new CriterioAlimentacion();
                                }
                            } else {
                                criterioAlimentacion = new CriterioAlimentacion();
                                criteriosAlimentacion = new ArrayList<>();
                            }
                            criterioAlimentacion.setTipo("Dias de preñez");
                            criterioAlimentacion.setOperador(expresion[0]);
                            criterioAlimentacion.setValor(Util.convertirADouble(expresion[1]));
                            expresion = mapCriterio.get(2);
                            if (expresion != null) {
                                criterioAlimentacion.setOperador1(expresion[0]);
                                criterioAlimentacion.setValor1(Util.convertirADouble(expresion[1]));
                            }
                            if (indiceEncontrado == null) {
                                criteriosAlimentacion.add(criterioAlimentacion);
                            } else {
                                criteriosAlimentacion.set(indiceEncontrado, criterioAlimentacion);
                            }
                        } else {
                            txtCriterioDiasPrenez.clear();
                        }
                    }
                }
            }
        });
    }

    /**
     * Se validan número de parto modificado condición1 y condición2
     *
     */
    public void eventoFocusTxtCriterioParto() {
        // Same parsing and update as the milk criterion, for the birth number.
        txtCriterioNumeroParto.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> arg0,
                    Boolean oldPropertyValue, Boolean focusValor) {
                if (!focusValor) {
                    if (txtCriterioNumeroParto.getText().isEmpty()) {
                        txtCriterioNumeroParto.setText("");
                        borrarCriterio("Número de parto");
                    } else {

                        String criterio = txtCriterioNumeroParto.getText();
                        Map<Integer, String[]> mapCriterio = validarCriterio(criterio, false);
                        if (mapCriterio != null && !mapCriterio.isEmpty()) {
                            String[] expresion = mapCriterio.get(1);

                            Integer indiceEncontrado = null;
                            CriterioAlimentacion criterioAlimentacion;
                            //si existe unemos a la lista para editar
                            if (criteriosAlimentacion != null && !criteriosAlimentacion.isEmpty()) {
                                Optional<CriterioAlimentacion> result = criteriosAlimentacion.stream().filter(a -> Objects.equals(String.valueOf(String.valueOf(a.getTipo())), "Número de parto")).findAny();
                                if (result.isPresent()) {
                                    criterioAlimentacion = result.get();
                                    indiceEncontrado = criteriosAlimentacion.indexOf(criterioAlimentacion);
                                } else {
                                    criterioAlimentacion = new CriterioAlimentacion();
                                }
                            } else {
                                criterioAlimentacion = new CriterioAlimentacion();
                                criteriosAlimentacion = new ArrayList<>();
                            }
                            criterioAlimentacion.setTipo("Número de parto");
                            criterioAlimentacion.setOperador(expresion[0]);
                            criterioAlimentacion.setValor(Util.convertirADouble(expresion[1]));
                            expresion = mapCriterio.get(2);
                            if (expresion != null) {
                                criterioAlimentacion.setOperador1(expresion[0]);
                                criterioAlimentacion.setValor1(Util.convertirADouble(expresion[1]));
                            }
                            if (indiceEncontrado == null) {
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
     * Se validan octavos de raza modificado condición1 y condición2
     *
     */
    public void eventoFocusTxtCriterioRaza() {
        // Breed criterion: the text starts with an uppercase breed code, then an operator and the
        // octaves, as in "H>4". The code must exist among the farm's breed groups before the
        // criterion is kept.
        txtCriterioRaza.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> arg0,
                    Boolean oldPropertyValue, Boolean focusValor) {
                if (!focusValor) {
                    if (txtCriterioRaza.getText().isEmpty()) {
                        txtCriterioRaza.setText("");
                        borrarCriterio("Raza");
                    } else {

                        String criterio = txtCriterioRaza.getText();
                        // Passing true lets uppercase letters through as the breed code instead of
                        // rejecting them.
                        Map<Integer, String[]> mapCriterio = validarCriterio(criterio, true);
                        if (mapCriterio != null && !mapCriterio.isEmpty()) {
                            String[] expresion = mapCriterio.get(1);

                            //validar que tenga raza
                            if (expresion[2] == null || expresion[2].isEmpty()) {
                                modalUtil.mensajeError("No se indicó el código de raza en el criterio. Para el criterio raza debe indicar el código de raza seguido de un operador (<, >, =, <=, >=) seguido del número de octavos.");
                                txtCriterioRaza.clear();
                                return;
                            }
                            // An unknown code clears the field and stops without touching
                            // criteriosAlimentacion.
                            GrupoRacial grupoRacial = servicioGrupoRacial.obtenerPorFincaRaza(expresion[2]);
                            if (grupoRacial == null) {
                                modalUtil.mensajeError("El código de raza no existe o la raza no existe en su finca. ");
                                txtCriterioRaza.clear();
                                return;
                            }

                            Integer indiceEncontrado = null;
                            CriterioAlimentacion criterioAlimentacion;
                            //si existe unemos a la lista para editar
                            if (criteriosAlimentacion != null && !criteriosAlimentacion.isEmpty()) {
                                Optional<CriterioAlimentacion> result = criteriosAlimentacion.stream().filter(a -> Objects.equals(String.valueOf(String.valueOf(a.getTipo())), "Raza")).findAny();
                                if (result.isPresent()) {
                                    criterioAlimentacion = result.get();
                                    indiceEncontrado = criteriosAlimentacion.indexOf(criterioAlimentacion);
                                } else {
                                    criterioAlimentacion = new CriterioAlimentacion();
                                }
                            } else {
                                criterioAlimentacion = new CriterioAlimentacion();
                                criteriosAlimentacion = new ArrayList<>();
                            }
                            criterioAlimentacion.setTipo("Raza");
                            criterioAlimentacion.setOperador(expresion[0]);
                            criterioAlimentacion.setValor(util.convertirADouble(expresion[1]));
                            // Only the first condition's breed code is stored; a second condition
                            // adds just an operator and octaves.
                            criterioAlimentacion.setRaza(expresion[2]);

                            expresion = mapCriterio.get(2);
                            if (expresion != null) {
                                criterioAlimentacion.setOperador1(expresion[0]);
                                criterioAlimentacion.setValor1(util.convertirADouble(expresion[1]));
                            }
                            if (indiceEncontrado == null) {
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
     * Se crea la estrategia
     */
    public void crearEstrategia() {
        // Creates and stores the strategy for this screen using fechaInicio. The returned entity
        // replaces the local one so its id is available for new groups.
        try {
            estrategiaAlimentacion = new EstrategiaAlimentacion();
            estrategiaAlimentacion.setFechaInicio(fechaInicio);
            // This text is what initialize looks the strategy up by.
            estrategiaAlimentacion.setGrupoAnimal("Vacas en producción");
            estrategiaAlimentacion.setNombre("Lactantes");
            estrategiaAlimentacion.setIdFinca(EntradaDatos.FINCA);
            estrategiaAlimentacion = servicioEstrategiaAlimentacion.guardar(estrategiaAlimentacion);

        } catch (NumberFormatException ex) {
            util.guardarError(ex);
        }
    }

    /**
     * Método que valida el texto del criterio y lo separa en operador, valor y
     * raza
     *
     * @param criterio
     * @param criterioRaza
     * @return expresion operador y valor partidos como string [<,400]
     */
    private Map<Integer, String[]> validarCriterio(String criterio, Boolean criterioRaza) {

        // Splits the text on commas, then sorts each piece character by character: '<', '>' and
        // '=' build the operator, uppercase A to Z build the breed code, and every other character
        // builds the value. For ">=20,<40" the map gets 1 -> [">=", "20", null] and 2 -> ["<",
        // "40", null]; "H>4" gives 1 -> [">", "4", "H"].
        Map<Integer, String[]> expresion = new HashMap<>();

        String[] criterios = criterio.split(",");

        HashSet<Character> matchOperador = new HashSet<>(Arrays.asList('<',
                '>', '='));
        for (int s = 0; s < criterios.length; s++) {
            String crit = criterios[s];

            String operador = "";
            String valor = "";
            String raza = "";
            for (int i = 0; i < crit.length(); i++) {
                if (matchOperador.contains(crit.charAt(i))) {
                    operador = operador + crit.charAt(i);
                } else if (crit.substring(i, i + 1).matches("[A-Z]")) { //encuentra mayusculas
                    raza = raza + crit.charAt(i);
                } else {
                    // Digits, points, lowercase letters and spaces all land in the value, which
                    // the callers then convert to a number.
                    valor = valor + crit.charAt(i);
                }
            }
            //si no es raza debe estar vacío
            if (!criterioRaza & !raza.isEmpty()) {
                // Outside breed mode an uppercase letter stops the parsing and returns what was
                // collected from earlier pieces.
                modalUtil.mensajeError("Expresion invalida. El criterio debe estar compuesto por un operador (<, >, =, <=, >=) seguido de un valor numérico.");
                return expresion;
            }
            // A piece without an operator or without a value adds no entry, but later pieces keep
            // their own position, because the key is the piece index plus one.
            if (!operador.isEmpty() & !valor.isEmpty()) {
                String[] exp = new String[3];
                exp[0] = operador;
                exp[1] = valor;
                if (!raza.isEmpty()) {
                    exp[2] = raza;
                }
                expresion.put(s + 1, exp);
            }
            // The invalid-expression message is shown whenever, after a piece, no entry has been
            // produced yet.
            if (expresion == null || expresion.isEmpty()) {
                modalUtil.mensajeError("Expresion invalida ingresada. El criterio debe estar compuesto por un operador (<, >, =, <=, >=) seguido de un valor numérico. En el caso del criterio de raza debe anteponer el código de raza al operador y luego los octavos de raza (Ejemplo H>4 ó J>5).");
            }

        }
        return expresion;
    }

    /**
     * Se procede a probar el agrupamiento considerando los criterios definidos
     * por los grupos y se indica a que grupo corresponde cada animal
     */
    @FXML
    private void probarEstrategia() {
        // Runs the grouping on the current cows. It rebuilds the cow list, marks the exception
        // cows and lets alimentacionUtil place every cow, then writes the per-group counts into
        // the table rows and the ungrouped count into txtFaltan.
        if (estrategiaAlimentacion == null) {
            return;
        }
        // Without a weigh date there are no kilos to compare, so the test stops with a warning.
        if (fechaPesa == null) {
            modalUtil.mensajeAdvertencia("Para probar la estrategia es necesario que indique la fecha de pesa de leche a utilizar como referencia.");
            return;
        }

        if (listaVacasAgrupar == null) {
            modalUtil.mensajeAdvertencia("No hay vacas para agrupar. Revise la última fecha de producción de leche registrada. ");
            return;
        }

        // Rebuilding resets every cow's group, so earlier test runs do not carry over into this
        // one; the exception cows are marked again below.
        obtenerListaLactantes();

        //Variables
        Integer totalLactantes = listaHembrasLactantes.size();
        Integer faltanAgrupar = 0;
        // Keys are group numbers. Cows with no group are counted under a null key, which no table
        // row matches.
        Map<Integer, Integer> vacasGrupo = new HashMap<>(); //será llenado con la cantidad de vacas en cada grupo

        //totales
        txtLactantes.setText(totalLactantes.toString());

        //Lista de animales agrupados, con el depurado y el agrupado para el grupo de alimentación
        listaAgrupadas = new ArrayList<>();

        //primero se ordena gruposAlimentacion con la propiedad numero
        gruposAlimentacion = gruposAlimentacion.stream()
                .sorted((a, b) -> a.getNumero().compareTo(b.getNumero()))
                .collect(Collectors.toList());

        //obtener lista de criterios
        List<CriterioAlimentacion> criteriosGrupos = new ArrayList<>();
        // Groups were sorted by numero just above, and alimentacionUtil receives that sorted list
        // together with the criteria of every group.
        for (GrupoAlimentacion grupo : gruposAlimentacion) {
            List<CriterioAlimentacion> criterios = servicioCriterioAlimentacion.obtenerCriteriosGrupo(grupo.getId());
            if (criterios != null) {
                criteriosGrupos.addAll(criterios);
            }
        }

        //Obtener grupo de excepciones
        Optional<EstrategiaAlimentacionModelo> result = estrategiaAgrupacion.stream().filter(a -> Objects.equals(Boolean.valueOf(String.valueOf(a.getExcepcion())), true)).findAny();
        if (result.isPresent()) {
            // Exception cows get numero 1 and asignar true here, before the grouping loop sees
            // them.
            obtenerVacasExcepcion(result.get());
        }

        //Se procede a evaluar por animal la agrupación
        for (Iterator<EstrategiaAlimentacionGruposModelo> iterator = listaVacasAgrupar.iterator(); iterator.hasNext();) {
            EstrategiaAlimentacionGruposModelo vaca = iterator.next();

            //verificar que no falten por agrupar            
            Boolean agrupado = alimentacionUtil.agruparVaca(vaca, gruposAlimentacion, criteriosGrupos);
            // agruparVaca reports whether the cow found a group, and each false adds one to the
            // ungrouped count.
            if (!agrupado) {
                faltanAgrupar++;
            }
        }
        //se recorre la lista de lactancia para contar vacas por grupo
        for (int i = 0; i < listaVacasAgrupar.size(); i++) {
            EstrategiaAlimentacionGruposModelo vaca = listaVacasAgrupar.get(i);
            // Tally per group number; for example, three cows with numero 2 give the entry 2 -> 3.
            Integer totalVacas = vacasGrupo.get(vaca.getNumero()) != null ? vacasGrupo.get(vaca.getNumero()) : 0;
            vacasGrupo.put(vaca.getNumero(), totalVacas + 1);
        }

        //recorrer grupoEstrategia para agregarle la cantidad de vacas para cada grupo y su alimentación
        for (int i = 0; i < estrategiaAgrupacion.size(); i++) {
            //el grupo de excepción conserva su cantidad de vacas
            if (!estrategiaAgrupacion.get(i).getExcepcion()) {
                // The exception row keeps the count from its stored assignments, and every other
                // row takes the tally for its number, or 0.
                EstrategiaAlimentacionModelo grupo = estrategiaAgrupacion.get(i);
                Integer totalVacas = vacasGrupo.get(grupo.getNumero()) != null ? vacasGrupo.get(grupo.getNumero()) : 0;
                estrategiaAgrupacion.get(i).setNumeroVacas(totalVacas.toString());
            }
        }

        cargarTablaEstrategia();

        // Set after the table reload, so aceptar reads the count from this run.
        txtFaltan.setText(faltanAgrupar.toString());
        //advertencia de vacas sin agrupar
        if (faltanAgrupar > 0) {
            modalUtil.mensajeAdvertencia("Aun faltan " + faltanAgrupar.toString() + " vacas por agrupar. No debería dejar vacas sin agrupar, ya que estas no aparecerán en el reporte de alimentación. Puede crear un grupo resto donde se asignarán automáticamente las vacas que no se agruparon en los demás grupos.");
        }

    }

    /**
     * Crear una vaca para alimentación
     *
     * @param vaca
     * @param grupo
     * @param kilos
     * @return
     */
    private EstrategiaAlimentacionGruposModelo copiarVaca(HembrasLactantesModelo vaca, GrupoAlimentacion grupo, Double kilos) {
        // Copies a lactating female into the grouping model, with no group unless a group is
        // passed. kilos is null when the cow has no milk on the weigh date.
        EstrategiaAlimentacionGruposModelo vacaAgrupar = new EstrategiaAlimentacionGruposModelo();

        vacaAgrupar.setIdAnimal(vaca.getIdAnimal());
        vacaAgrupar.setCodigo(vaca.getCodigo());
        vacaAgrupar.setNombre(vaca.getNombre());
        vacaAgrupar.setDiasLactancia(vaca.getDlac());
        // A cow with no pregnancy value counts as 0 days pregnant.
        vacaAgrupar.setDiasPrenez(vaca.getPrenez() == null ? 0 : vaca.getPrenez());
        vacaAgrupar.setLactancia(vaca.getNumeroPartos());
        vacaAgrupar.setRaza(vaca.getRaza());
        // Age in months is the days since birth divided by 30.4, formatted without decimals: 365
        // days gives about 12.01, shown as "12".
        Double edad = util.obtenerDiferenciaDeDiasEntreFechas(vaca.getFechaNacimiento(), EntradaDatos.VALOR_FECHA) / 30.4;
        vacaAgrupar.setEdad(df.format(edad)); //edad en meses
        vacaAgrupar.setKilosLeche(kilos);

        if (grupo != null) {
            vacaAgrupar.setIdGrupo(grupo.getId());
            vacaAgrupar.setNumero(grupo.getNumero());
        }
        vacaAgrupar.setAsignar(false);
        return vacaAgrupar;
    }

    /**
     * se sube el grupo en la lista intercambiando de posición
     */
    @FXML
    public void subirGrupo() {
        // Swaps the selected group's number with the group just above it in the table model, then
        // renumbers and saves all groups through reordenarGrupos.
        if (grupoSeleccionado != null) {
            Integer idGrupo = Util.convertirAInteger(grupoSeleccionado.getId());
            Optional<EstrategiaAlimentacionModelo> result = estrategiaAgrupacion.stream().filter(a -> Objects.equals(Integer.valueOf(String.valueOf(a.getIdGrupo())), idGrupo)).findAny();
            if (result.isPresent()) {
                EstrategiaAlimentacionModelo grupo = result.get();
                if (grupo.getNumero() > 1) {
                    //se busca grupo anterior
                    Integer grupoAnterior = grupo.getNumero() - 1;
                    // The group one place above is found by number, not by list position, so the
                    // current list order does not matter here.
                    Optional<EstrategiaAlimentacionModelo> anterior = estrategiaAgrupacion.stream().filter(a -> Objects.equals(Integer.valueOf(String.valueOf(a.getNumero())), grupoAnterior)).findAny();

                    //puede ser excepción u otro grupo
                    if (anterior.isPresent() && !anterior.get().getExcepcion()) { //verifica que el grupo anterior no sea excepción
                        //se aumenta el orden en grupo y se baja a 1 el grupo anterior
                        //1.Se sube de lugar el grupo indicado
                        Integer indice = estrategiaAgrupacion.indexOf(grupo);
                        // Example: group B with numero 3 and group A with numero 2 become 2 and 3.
                        // A group directly below an exception group stays where it is.
                        grupo.setNumero(grupo.getNumero() - 1);
                        estrategiaAgrupacion.set(indice, grupo);

                        //2.Se baja de lugar el otro grupo
                        EstrategiaAlimentacionModelo grupo1 = anterior.get();
                        grupo1.setNumero(grupoAnterior + 1);
                        indice = estrategiaAgrupacion.indexOf(grupo1);
                        estrategiaAgrupacion.set(indice, grupo1);

                        //se reordena la lista con los números
                        reordenarGrupos();
                    } else if (anterior.isPresent() && anterior.get().getExcepcion()) {
                        modalUtil.mensajeAdvertencia("No es posible cambiar la posición de este grupo porque el grupo anterior es un grupo de Excepción.");
                    }
                }
            }
        }
        // Called whether or not a swap happened, so the numbering is normalised even when nothing
        // moved.
        reordenarGrupos(); //se reordena la lista con los números
    }

    /**
     * se baja el grupo en la lista intercambiando de posición
     */
    @FXML
    public void bajarGrupo() {

        // Mirror of subirGrupo: swaps numbers with the next group, and refuses when the next one
        // is the rest group so that the rest group stays last.
        if (grupoSeleccionado != null) {
            Integer idGrupo = Util.convertirAInteger(grupoSeleccionado.getId());
            Optional<EstrategiaAlimentacionModelo> result = estrategiaAgrupacion.stream().filter(a -> Objects.equals(Integer.valueOf(String.valueOf(a.getIdGrupo())), idGrupo)).findAny();
            if (result.isPresent()) {
                EstrategiaAlimentacionModelo grupo = result.get();

                Integer grupoSiguiente = grupo.getNumero() + 1;
                Optional<EstrategiaAlimentacionModelo> siguiente = estrategiaAgrupacion.stream().filter(a -> Objects.equals(Integer.valueOf(String.valueOf(a.getNumero())), grupoSiguiente)).findAny();
                if (siguiente.isPresent() && !siguiente.get().getResto()) {
                    //se disminuye el orden en grupo y se sube 1 el grupo siguiente

                    //1.Se baja de lugar el grupo indicado
                    Integer indice = estrategiaAgrupacion.indexOf(grupo);
                    grupo.setNumero(grupo.getNumero() + 1);
                    estrategiaAgrupacion.set(indice, grupo);

                    //2.Se sube 1 el otro grupo
                    EstrategiaAlimentacionModelo grupo1 = siguiente.get();
                    grupo1.setNumero(grupoSiguiente - 1);
                    indice = estrategiaAgrupacion.indexOf(grupo1);
                    estrategiaAgrupacion.set(indice, grupo1);

                    //se reordena la lista con los números
                    reordenarGrupos();
                } else if (siguiente.isPresent() && siguiente.get().getResto()) {
                    modalUtil.mensajeAdvertencia("No es posible cambiar la posición de este grupo porque el grupo siguiente es un grupo Resto.");
                }

            }
        }
        // Runs whether or not a swap happened, as in subirGrupo.
        reordenarGrupos(); //se reordena la lista con los números
    }

    /**
     * Luego de mover un grupo se ordena nuevamente la numeración en la lista da
     * las clases GruposAlimentación y EstrategiaAlimentación
     */
    private void reordenarGrupos() {

        //primero se ordena estrategiaAgrupacion con la propiedad numero
        estrategiaAgrupacion = estrategiaAgrupacion.stream()
                .sorted((a, b) -> a.getNumero().compareTo(b.getNumero()))
                .collect(Collectors.toList());

        // Renumerar los elementos
        Integer numero = 1;

        // Numbers the sorted rows 1, 2, 3 and so on, and copies each number to the group entity
        // with the same id before saving it; numbers 1, 2, 4 become 1, 2, 3. Each row needs a
        // group with the same id in gruposAlimentacion, because result.get() is called without a
        // check.
        for (int i = 0; i < estrategiaAgrupacion.size(); i++) {
            EstrategiaAlimentacionModelo grupo = estrategiaAgrupacion.get(i);

            //actualizar el número del grupo
            if (grupo.getNumero() != numero) {
                //se actualiza con el nuevo número
                estrategiaAgrupacion.get(i).setNumero(numero);
            }

            //se edita el grupo en grupoAlimentación
            Integer idGrupo = grupo.getIdGrupo();

            Optional<GrupoAlimentacion> result = gruposAlimentacion.stream().filter(a -> Objects.equals(Integer.valueOf(String.valueOf(a.getId())), idGrupo)).findAny();
            GrupoAlimentacion grupoA = result.get();
            Integer indice = gruposAlimentacion.indexOf(grupoA);
            grupoA.setNumero(numero);
            // Every group is saved on every reorder, even when its number did not change.
            servicioGrupoAlimentacion.actualizar(grupoA);
            gruposAlimentacion.set(indice, grupoA);

            numero = numero + 1;
        }

        cargarTablaEstrategia();

    }

    /**
     * Al hacer clic se muestra la lista de animales que pertenecen al grupo
     *
     */
    private void mostrarListaVacas(EstrategiaAlimentacionModelo grupoModelo) {
        // Reloads the group from storage before opening the selection window for it.
        GrupoAlimentacion grupo = servicioGrupoAlimentacion.obtenerPorId(grupoModelo.getIdGrupo());
        seleccionarVacas(grupo);

    }

    private void seleccionarVacas(GrupoAlimentacion grupo) {
        // Opens the cow selection window with the shared cow list, the group id, its exception
        // flag, the columns to hide and this controller itself.
        Map<String, Object> parametros = new HashMap<>();
        Map<String, Integer> excluirColumna = new HashMap<>();
        // The same list object is passed, so marks set on its entries are visible here afterwards;
        // reiniciarPantalla counts the entries with asignar true.
        parametros.put("ListaAnimales", listaVacasAgrupar);
        parametros.put("idGrupo", grupo.getId());
        parametros.put("Excepcion", grupo.getExcepcion());

        // Each name listed here with the value 1 is a column of the selection window to leave out
        // for lactating cows.
        excluirColumna.put("tcEdad", 1);
        excluirColumna.put("tcDiasSeca", 1);
        excluirColumna.put("tcPreparto", 1);
        excluirColumna.put("tcCondicion", 1);
        excluirColumna.put("tcPeso", 1);
        excluirColumna.put("tcAltura", 1);

        parametros.put("grupoEstrategia", "Lactantes");
        parametros.put("estrategiaAlimentacionControlador", this);

        parametros.put("excluirColumna", excluirColumna);

        ventanaUtil.mostrar("Selección de vacas del grupo Excepción", EstrategiaAlimentacionSeleccionVacasControlador.class, parametros);
    }

    /**
     * Se recarga el listado de animales que fueron agrupados de forma manual al
     * regresar de ventana Seleccionar Vacas Al iniciar grupo de tipo excepción
     * (ventana de selección de animales)
     */
    void reiniciarPantalla(ActionEvent event, Integer idGrupo) {

        // Refreshes the screen after cows were picked for a group, which must be present in
        // gruposAlimentacion. For the exception group, the picked cows decide whether its table
        // row is created, updated, or the whole group deleted.
        Optional<GrupoAlimentacion> result = gruposAlimentacion.stream().filter(a -> Objects.equals(Integer.valueOf(String.valueOf(a.getId())), idGrupo)).findAny();

        GrupoAlimentacion grupo = result.get();

        if (grupo.getExcepcion()) {
            // Counts the cows marked for assignment in the shared list.
            Long seleccionadas = listaVacasAgrupar.stream().filter(c -> c.getAsignar().equals(true)).count();
            if (seleccionadas > 0) {

                Optional<EstrategiaAlimentacionModelo> resultExcepcion = estrategiaAgrupacion.stream().filter(a -> Objects.equals(Boolean.valueOf(String.valueOf(a.getExcepcion())), true)).findAny();
                // The first time cows are assigned, a table row is made for the exception group
                // with the first row's food names and empty rations, so the dynamic columns still
                // line up.
                if (!resultExcepcion.isPresent()) {
                    EstrategiaAlimentacionModelo grupoExcepcion = new EstrategiaAlimentacionModelo();
                    grupoExcepcion.setIdGrupo(idGrupo);
                    grupoExcepcion.setNombreGrupo(grupo.getNombre());
                    grupoExcepcion.setExcepcion(true);
                    grupoExcepcion.setNumero(grupo.getNumero());
                    grupoExcepcion.setResto(false);
                    grupoExcepcion.setNumeroVacas(seleccionadas.toString());

                    String[] nombreAlimentos = estrategiaAgrupacion.get(0).getNombreAlimento();
                    String[] racion = new String[estrategiaAgrupacion.get(0).getRacion().length];
                    for (int i = 0; i < racion.length; i++) {
                        racion[i] = "";
                    }
                    grupoExcepcion.setNombreAlimento(nombreAlimentos);
                    grupoExcepcion.setRacion(racion);
                    estrategiaAgrupacion.add(grupoExcepcion);

                    // The count set a few lines up is then replaced by the stored exception count
                    // when the service returns a list.
                    obtenerVacasExcepcion(grupoExcepcion);
                } else {
                    resultExcepcion.get().setNumeroVacas(seleccionadas.toString());
                }

            } else {
                //se elimina el grupo porque no contiene vacas
                servicioGrupoAlimentacion.eliminar(grupo);
                // With no cow picked, the exception group is removed from storage and from both
                // lists, the others are renumbered and the create button is shown again.
                gruposAlimentacion.remove(grupo);
                //eliminar de lista estrategia
                Optional<EstrategiaAlimentacionModelo> resultGrupo = estrategiaAgrupacion.stream().filter(g -> Objects.equals(Integer.valueOf(String.valueOf(g.getIdGrupo())), idGrupo)).findAny();
                if (resultGrupo.isPresent()) {
                    estrategiaAgrupacion.remove(resultGrupo.get());
                }
                reordenarGrupos();

                modalUtil.mensajeAdvertencia("No se asignaron animales al grupo. Al crear el grupo de excepción se deben asignar animales, de lo contrario el grupo no será creado o se eliminará.");
                limpiarSeleccionGrupo();
                limpiarDatos();
                btnExcepcion.setVisible(true);
                cmbGrupo.setOnAction(evento -> {
                    seleccionarGrupoAlimentacion(evento);
                });
            }

            // Rows without a count show an empty cell rather than null.
            for (int i = 0; i < estrategiaAgrupacion.size(); i++) {
                if (estrategiaAgrupacion.get(i).getNumeroVacas() == null) {
                    estrategiaAgrupacion.get(i).setNumeroVacas("");
                }
            }
        }

        //actualizar estrategia
        estrategiaAgrupacion = estrategiaAgrupacion.stream()
                .sorted((a, b) -> a.getNumero().compareTo(b.getNumero()))
                .collect(Collectors.toList());
        cargarTablaEstrategia();

        //actualizar faltan
        Long faltan = listaVacasAgrupar.stream().filter(c -> c.getNumero() == null).count();
        // Ungrouped cows are those whose numero is still null in the shared list.
        txtFaltan.setText(faltan.toString());
    }

    /**
     * El método verifica que la lista de alimentación tenga asignado al menos un
     * alimento al grupo indicado.
     *
     * @param grupoExcepcion
     * @return alimento asignado.
     */
    private Boolean alimentoAsignado(EstrategiaAlimentacionModelo grupoExcepcion) {
        // Returns true when the service returns any list for the group; the answer comes from
        // storage, not from listaAlimentacionGrupo.
        Boolean asignado = false;

        List<Alimentacion> alimentacionExcepcion = servicioAlimentacion.obtenerAlimentacionGrupo(grupoExcepcion.getIdGrupo());
        if (alimentacionExcepcion != null) {
            asignado = true;
        }
        return asignado;
    }

    /**
     * Se activan en la lista de vacas aquellas que ya están asignadas al grupo
     * de excepción
     */
    private void obtenerVacasExcepcion(EstrategiaAlimentacionModelo grupoEstrategia) {

        // The row must be in estrategiaAgrupacion, because its index is used to write the count.
        // With stored assignments, the row's count becomes their number, and each cow matched by
        // animal id gets the exception group id, numero 1 and asignar true.
        Integer indice = estrategiaAgrupacion.indexOf(grupoEstrategia);
        listaExcepcion = servicioExcepcionAlimentacion.obtenerPorIdGrupo(grupoEstrategia.getIdGrupo());
        if (listaExcepcion != null) {
            estrategiaAgrupacion.get(indice).setNumeroVacas(util.convertirAString(listaExcepcion.size()));
            listaVacasAgrupar.forEach(h -> {
                Optional<ExcepcionAlimentacion> excepcion = listaExcepcion.stream().filter(a -> Objects.equals(Integer.valueOf(String.valueOf(a.getIdAnimal())), h.getIdAnimal())).findAny();
                if (excepcion.isPresent()) {
                    h.setIdGrupo(excepcion.get().getIdGrupoAlimentacion());
                    h.setNumero(1);
                    h.setAsignar(true);
                }
            });
        }
    }

    /**
     * Se obtiene la lista de animales lactantes y los registros de leche de la
     * fecha de pesa
     */
    private void obtenerListaLactantes() {

        //si es la primera vez se obtiene la lista de lactantes
        if (listaHembrasLactantes == null) {
            // Fetched only the first time; later calls reuse the same lactating list.
            listaHembrasLactantes = servicioVaca.consultarLactantes(EntradaDatos.FINCA, EntradaDatos.VALOR_FECHA, false, false, null, null, EntradaDatos.CONCEPCION_NO_RETORNO);

        }
        // Milk is fetched again only after listaLeche was set to null, which the weigh date
        // handler does.
        if (listaLeche == null) {
            listaLeche = servicioLeche.obtenerFechaPesa(EntradaDatos.FINCA, fechaPesa);
        }

        // The cow list is rebuilt on every call, so any group marks made before are lost.
        crearListaVacasAgrupar();

    }

    /**
     * Se trasforma la lista lactantes en la lista para agrupar con el formato
     * especial para alimentación
     */
    private void crearListaVacasAgrupar() {

        // If either source list is null, the result is an empty list.
        listaVacasAgrupar = new ArrayList<>();
        if (listaHembrasLactantes != null && listaLeche != null) {
            listaHembrasLactantes.forEach(h -> {
                //verificar si se encuentra en lista leche
                Optional<Leche> result = listaLeche.stream().filter(a -> Objects.equals(Integer.valueOf(String.valueOf(a.getIdAnimal())), h.getIdAnimal())).findAny();
                // A cow with no milk record on the weigh date gets null kilos.
                Double kilos = result.isPresent() ? result.get().getKilos() : null;
                EstrategiaAlimentacionGruposModelo vacaGrupo = copiarVaca(h, null, kilos);
                vacaGrupo.setIdGrupo(null);
                vacaGrupo.setNumero(null);
                listaVacasAgrupar.add(vacaGrupo);
            });
        }

    }

    /**
     * Se realiza la limpieza del combo de grupo y se borra el on action
     */
    private void limpiarSeleccionGrupo() {
        // Detaches the combo handler first, so clearing the selection and the text does not fire
        // seleccionarGrupoAlimentacion; callers attach it again after refilling.
        cmbGrupo.setOnAction(null); //se remueve evento hasta llenar nuevamente el combo
        cmbGrupo.getSelectionModel().clearSelection();
        cmbGrupo.getEditor().setText("");
        grupoSeleccionado = null;
    }

    /**
     * Se elimina el criterio de agrupación indicado por tipo
     */
    private void borrarCriterio(String tipo) {
        // Removes the criterion of the given type. A stored one is deleted from storage right
        // away, not at guardarGrupo.
        if (criteriosAlimentacion == null || criteriosAlimentacion.isEmpty()) {
            return;
        }
        Optional<CriterioAlimentacion> result = criteriosAlimentacion.stream().filter(a -> Objects.equals(String.valueOf(String.valueOf(a.getTipo())), tipo)).findAny();
        if (result.isPresent()) {
            try {
                CriterioAlimentacion criterioAlimentacion = result.get();
                if (criterioAlimentacion.getId() != null) { //el criterio que se eliminará existe en la BD
                    servicioCriterioAlimentacion.eliminar(criterioAlimentacion);
                }
                criteriosAlimentacion.remove(criterioAlimentacion);
            } catch (NumberFormatException ex) {
                util.guardarError(ex);
            }
        }
    }

    /**
     * Se modifican las columnas en la tabla columnas del reporte alimentación
     * donde se colocan los alimentos adicionando un campo donde se indicará la
     * ración para cada alimento y para cada vaca. En la opción se debe tener la
     * columna del alimento puede ser borrada primero y creada con el mismo
     * nombre al final.
     */
    private void modificarColumnasReporte() {
        // Rebuilds the feeding report layout: it keeps the identification columns animal, nombre,
        // grupo and kilos, deletes the others, and appends one column per food of the first table
        // row.
        if (estrategiaAgrupacion == null || estrategiaAgrupacion.isEmpty()) {
            return;
        }

        //1. Obtener la estrategia con la lista de alimentos
        EstrategiaAlimentacionModelo grupoEstrategia = estrategiaAgrupacion.get(0);
        // The food names come from the first row, the same array the table uses for its food
        // columns.
        String[] alimentos = grupoEstrategia.getNombreAlimento();

        //2. Obtener registros que provee alimentación
        List<Columna> columnas = servicioColumna.obtenerPorIdLista(82);

        //3. Quitar la columna con encabezado "Alimento" si existe
        Optional<Columna> result = columnas.stream().filter(a -> Objects.equals(a.getEncabezado(), "Alimento")).findAny();

        // posicion ends as the largest position among the kept columns, so the food columns are
        // placed after them.
        Integer posicion = 0;
        if (result.isPresent()) {
            Columna columna = result.get();
            //Eliminar columna
            columnas.remove(columna);
            // This column is taken out of the list before the loop, so it is not deleted a second
            // time there.
            servicioColumna.eliminar(columna);
        }

        //4. se borran columnas que no corresponden a las identificaciones
        for (int i = 0; i < columnas.size(); i++) {
            Columna columna = columnas.get(i);
            if (columna.getNombre().equals("animal") || columna.getNombre().equals("nombre") || columna.getNombre().equals("grupo") || columna.getNombre().equals("kilos")) {
                if (columna.getPosicion() > posicion) { //calcular nueva posición
                    posicion = columna.getPosicion();
                }
            } else {
                // Any column that is not an identification column is deleted, including food
                // columns from an earlier save.
                servicioColumna.eliminar(columna);
            }
        }
        //5. agregar columnas de alimentos que están en estrategia
        if (alimentos != null) {
            // With a null name array no food column is added, and only the identification columns
            // remain.
            for (int i = 0; i < alimentos.length; i++) {
                Columna columna = new Columna();
                columna.setIdFinca(EntradaDatos.FINCA);
                columna.setIdLista(82);
                columna.setEncabezado(alimentos[i]);
                columna.setAncho(1.0);
                columna.setObligatoria(true);
                columna.setTipoDato("String");
                // Column names follow food order: with kept positions 1 to 4 and two foods,
                // "alimento1" gets position 5 and "alimento2" gets position 6.
                int numeroAlimento = i + 1;
                columna.setNombre("alimento" + numeroAlimento);
                posicion = posicion + 1;
                columna.setPosicion(posicion);
                servicioColumna.guardar(columna);
            }
        }

    }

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

    public Seleccion getCriterioSeleccionado() {
        return criterioSeleccionado;
    }

    public void setCriterioSeleccionado(Seleccion criterioSeleccionado) {
        this.criterioSeleccionado = criterioSeleccionado;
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

    public List<HembrasLactantesModelo> getListaHembrasLactantes() {
        return listaHembrasLactantes;
    }

    public void setListaHembrasLactantes(List<HembrasLactantesModelo> listaHembrasLactantes) {
        this.listaHembrasLactantes = listaHembrasLactantes;
    }

    public List<EstrategiaAlimentacionGruposModelo> getListaAgrupadas() {
        return listaAgrupadas;
    }

    public void setListaAgrupadas(List<EstrategiaAlimentacionGruposModelo> listaAgrupadas) {
        this.listaAgrupadas = listaAgrupadas;
    }

    /**
     * Returns the working list itself, so callers see and change the same entries this controller
     * groups.
     */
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
