/*
 * Drives the JavaFX screen for the feeding strategy of replacement females. It loads the strategy
 * the service returns for the name "Reemplazos", lists its feeding groups in a combo and a table,
 * and lets the user edit each group's grouping criteria and fixed food rations. Handlers share
 * state through fields: grupoAlimentacion, criteriosAlimentacion and listaAlimentacionGrupo buffer
 * the group being edited until guardarGrupo saves them; gruposAlimentacion holds the group
 * entities; estrategiaAgrupacion holds the table rows; listaVacasAgrupar holds one working record
 * per replacement animal. The strategy row is created only when the first group is saved. Besides
 * the criterion groups there is one exception group, whose animals are picked in a separate
 * selection window that reports back through reiniciarPantalla, and one rest group without
 * criteria; probarEstrategia simulates placing each animal and aceptar saves groups and rewrites
 * the food columns of report column list 84.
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
import com.fennemex.vampp.modelo.HembrasPresentesModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAlimentacion;
import com.fennemex.vampp.servicio.ServicioAlimento;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioCriterioAlimentacion;
import com.fennemex.vampp.servicio.ServicioEstrategiaAlimentacion;
import com.fennemex.vampp.servicio.ServicioExcepcionAlimentacion;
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

public class EstrategiaAlimentacionReemplazosControlador implements Initializable {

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
     * Group currently picked in the combo. An id of "-2" marks a group whose name was typed into
     * the combo editor, or a rest group being prepared, that has no database row yet;
     * agregarAlimento and seleccionarGrupoAlimentacion test for that marker.
     */
    private Seleccion grupoSeleccionado;
    /**
     * Food currently picked in cmbAlimento; agregarAlimento and quitarAlimento act on it and reset
     * it to null afterwards.
     */
    private Seleccion alimentoSeleccionado;
    /**
     * Ration rows of the group being edited. agregarAlimento adds or replaces rows here in memory,
     * guardarGrupo stamps them with the group id and saves them, while quitarAlimento deletes a
     * row from the database at once.
     */
    private List<Alimentacion> listaAlimentacionGrupo;
    /**
     * Combo items for the farm's foods; cargarAlimentosGrupo searches it to turn a stored food id
     * back into the matching combo item.
     */
    private List<Seleccion> listaAlimentos = new ArrayList<>();
    private EstrategiaAlimentacion estrategiaAlimentacion;
    /**
     * Replacement females of the farm, queried once: obtenerListaReemplazos only calls the service
     * while this is null.
     */
    private List<HembrasPresentesModelo> listaHembrasReemplazo;
    /**
     * Reset to an empty list by probarEstrategia; apart from that it is reached only through its
     * accessors.
     */
    private List<EstrategiaAlimentacionGruposModelo> listaAgrupadas;
    /**
     * One working record per replacement animal, rebuilt from listaHembrasReemplazo on each
     * obtenerListaReemplazos. A null Numero means the animal is not in any group, which is what
     * reiniciarPantalla counts as still missing.
     */
    private List<EstrategiaAlimentacionGruposModelo> listaVacasAgrupar;
    /**
     * Exception records loaded by obtenerVacasExcepcion for the exception group; its size becomes
     * that group's animal count.
     */
    private List<ExcepcionAlimentacion> listaExcepcion;
    /**
     * Table rows, one per group, built by estrategiaAlimentacionUtil from gruposAlimentacion.
     * Numero is the group's position; subirGrupo, bajarGrupo and moverGrupos change it, and
     * reordenarGrupos makes the positions consecutive and copies them to the entities.
     */
    private List<EstrategiaAlimentacionModelo> estrategiaAgrupacion;

    @FXML
    private TextField txtFechaInicio = new TextField();
    @FXML
    private TextField txtSecas = new TextField();
    @FXML
    private TextField txtFaltan = new TextField();
    @FXML
    private TextField txtCriterioEdad = new TextField();
    @FXML
    private TextField txtCriterioPeso = new TextField();
    @FXML
    private TextField txtCriterioDiasPrenez = new TextField();
    @FXML
    private TextField txtCriterioAltura = new TextField();
    @FXML
    private TextField txtCriterioRaza = new TextField();
    @FXML
    private TextField txtRaza = new TextField();
    @FXML
    private TextField txtValorAlimento = new TextField();
    @FXML
    private Label lblMover = new Label();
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
    @FXML
    private Button btnExcepcion = new Button();
    @FXML
    private Button btnResto = new Button();
    @FXML
    private Button btnCancelar = new Button();
    /**
     * Columns are not declared in FXML terms here; cargarTablaEstrategia clears and rebuilds them
     * each time the rows change.
     */
    @FXML
    private TableView<EstrategiaAlimentacionModelo> tablaEstrategia = new TableView();
    /**
     * Group entity being edited. Null means no group is open, and guardarGrupo then does nothing.
     */
    private GrupoAlimentacion grupoAlimentacion;
    private List<GrupoAlimentacion> gruposAlimentacion;
    /**
     * Criteria typed for the group being edited, kept in memory by the focus listeners. A null
     * list is what guardarGrupo reads as "no criteria defined" for a normal group.
     */
    private List<CriterioAlimentacion> criteriosAlimentacion;
    /**
     * Start date typed in txtFechaInicio; it is read by crearEstrategia when the strategy row is
     * created and is null after the field is emptied.
     */
    private Date fechaInicio;
    /**
     * df prints whole numbers (12.6 becomes "13"), df1 keeps up to one decimal (3.0 becomes "3",
     * 3.47 becomes "3.5"); convertirCriterio uses df1 only for the "Kilos de leche" type.
     */
    DecimalFormat df = new DecimalFormat("0");
    DecimalFormat df1 = new DecimalFormat("0.#");

    @PostConstruct
    public void init() {

    }

    /**
     * Runs once after injection. It hides the group and food editing buttons until a selection
     * makes them relevant, registers the input listeners, then loads the strategy, the food combo
     * and the animals, and finally builds the table rows. The listeners are registered before any
     * text is set, so they are in place for every later edit.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        btnQuitarAlimento.setVisible(false);
        btnQuitar.setVisible(false);
        btnAgregar.setVisible(false);
        btnSubir.setVisible(false);
        btnBajar.setVisible(false);
        lblMover.setVisible(false);
        eventoMaskTxtValorAlimento();
        eventoFocusTxtFechaInicio();
        eventoFocusTxtCriterioEdad();
        eventoFocusTxtCriterioPeso();
        eventoFocusTxtCriterioDiasPrenez();
        eventoFocusTxtCriterioAltura();
        eventoFocusTxtCriterioRaza();
        gruposAlimentacion = new ArrayList<>();
        // The strategy is looked up by its group name "Reemplazos"; a null result means no
        // strategy has been saved yet.
        estrategiaAlimentacion = servicioEstrategiaAlimentacion.obtenerPorGrupo("Reemplazos");
        if (estrategiaAlimentacion != null) {
            txtFechaInicio.setText(new SimpleDateFormat("dd/MM/yyyy").format(estrategiaAlimentacion.getFechaInicio()));
            fechaInicio = estrategiaAlimentacion.getFechaInicio();
            // Group entities are loaded by strategy id and become the list that the combo, the
            // table rows and guardarGrupo all work from.
            gruposAlimentacion = servicioGrupoAlimentacion.obtenerGruposEstrategia(estrategiaAlimentacion.getId());
            llenarComboGrupoEstrategia();
        } else {
            // With no saved strategy the date field shows EntradaDatos.VALOR_FECHA and fechaInicio
            // takes the same value, so guardarGrupo can create the strategy without the user
            // typing a date.
            txtFechaInicio.setText(new SimpleDateFormat("dd/MM/yyyy").format(EntradaDatos.VALOR_FECHA));
            fechaInicio = EntradaDatos.VALOR_FECHA;
        }

        llenarComboAlimentos();
        // Must run before obtenerVacasExcepcion below, because that method marks animals inside
        // the listaVacasAgrupar built here.
        obtenerListaReemplazos();
        if (estrategiaAlimentacion != null && gruposAlimentacion != null) {
            this.estrategiaAgrupacion = estrategiaAlimentacionUtil.obtenerModeloEstrategia(gruposAlimentacion);
            if (estrategiaAgrupacion != null && !estrategiaAgrupacion.isEmpty()) {
                // String.valueOf turns a null flag into "null", and Boolean.valueOf("null") is
                // false, so a row with a null Excepcion is treated as a normal group rather than
                // failing.
                Optional<EstrategiaAlimentacionModelo> result = estrategiaAgrupacion.stream().filter(a -> Objects.equals(Boolean.valueOf(String.valueOf(a.getExcepcion())), true)).findAny();
                if (result.isPresent()) {
                    obtenerVacasExcepcion(result.get());
                    // Only one exception group is allowed (crearGrupoExcepcion rejects a second),
                    // so its button is hidden once one is found.
                    btnExcepcion.setVisible(false);
                }
                this.cargarTablaEstrategia();
            }
        }
    }

    /**
     * Scans the whole text, checking each one-character substring with util.contieneCaracter, and
     * shows a single error message if any character fails. An empty string skips the loop and is
     * accepted.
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
     * Accepts the text when it contains at least one ASCII letter: "a1" passes, "123" and "ñ1"
     * fail. On failure it shows an error and returns focus to the field.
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
     * Rebuilds the group combo from gruposAlimentacion, using each group's id and name as the
     * item. When the list is null or empty the combo is left as it is.
     */
    public void llenarComboGrupoEstrategia() {
        List<Seleccion> listaGrupos = new ArrayList<>();
        if (this.gruposAlimentacion != null && !this.gruposAlimentacion.isEmpty()) {
            this.gruposAlimentacion.forEach(g -> listaGrupos.add(new Seleccion(g.getId(), g.getNombre())));
            cmbGrupo = Util.cargarDatos(cmbGrupo, listaGrupos);
        }
    }

    /**
     * Replaces listaAlimentos with the farm's foods and loads them into cmbAlimento. A null result
     * from the service leaves the combo untouched and warns that foods must be registered first.
     */
    public void llenarComboAlimentos() {
        List<Alimento> alimentos = servicioAlimento.obtenerPorFinca();
        this.listaAlimentos = new ArrayList<>();
        if (alimentos != null) {
            alimentos.forEach(g -> listaAlimentos.add(new Seleccion(g.getId(), g.getNombre())));
            cmbAlimento = Util.cargarDatos(cmbAlimento, listaAlimentos);
        } else {
            modalUtil.mensajeAdvertencia("No se han registrado alimentos en la finca. Para utilizar el módulo de alimentación primero debe registrar los alimentos que utiliza en la finca.");
        }
    }

    /**
     * Closes the window that owns the control that fired the event, after consuming the event.
     */
    @FXML
    public void exitApplication(ActionEvent event) {
        Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        event.consume();
        actualStage.close();
    }

    /**
     * Saves the strategy: it first reruns probarEstrategia to refresh the counts, then refuses to
     * save when an exception group exists without food, and finally updates every group entity and
     * rewrites the report columns. Without a loaded or created strategy it returns at once.
     */
    public void aceptar() {
        try {
            if (estrategiaAlimentacion == null) {
                return;
            }

            probarEstrategia();
            // txtFaltan was just filled by probarEstrategia with the number of animals no group
            // accepted.
            Integer faltan = Util.convertirAInteger(txtFaltan.getText());
            if (faltan > 0) {
                modalUtil.mensajeAdvertencia("Aun faltan hembras por agrupar. El reporte de alimentación no mostrará todas las hembras de reemplazo. Debe revisar la estrategia.");
            }

            // The exception row is found with the same null-tolerant flag test used in initialize.
            Optional<EstrategiaAlimentacionModelo> result = estrategiaAgrupacion.stream().filter(a -> Objects.equals(Boolean.valueOf(String.valueOf(a.getExcepcion())), true)).findAny();
            if (result.isPresent()) {
                if (!this.alimentoAsignado(result.get())) {
                    modalUtil.mensajeAdvertencia("Debe asignar alimentos al grupo de Excepción  para guardar la estrategia.");
                    return;
                }
            }

            // Each group entity is written back as it stands in memory, including the Numero set
            // by the reorder methods.
            for (int i = 0; i < gruposAlimentacion.size(); i++) {
                GrupoAlimentacion grupo = gruposAlimentacion.get(i);
                servicioGrupoAlimentacion.actualizar(grupo);
            }

            // The report columns are rebuilt only after the groups are saved, using the food names
            // of the first table row.
            modificarColumnasReporte();
            modalUtil.mensajeInformacion("Se guardó la estrategia.");

        } catch (Exception ex) {
            util.guardarError(ex);
        }
    }

    /**
     * Resets the editing buffers of the current group. Setting criteriosAlimentacion to null
     * matters: guardarGrupo treats null as "no criteria" and refuses to save a normal group. The
     * group combo selection is not touched here; limpiarSeleccionGrupo does that.
     */
    public void limpiarDatos() {
        this.grupoAlimentacion = null;
        this.limpiarCriterios();
        cmbAlimento.getSelectionModel().clearSelection();
        this.alimentoSeleccionado = null;
        this.listaAlimentacionGrupo = null;
        this.criteriosAlimentacion = null;
        this.txtValorAlimento.clear();
        this.btnAgregar.setText("Agregar alimento");
    }

    /**
     * Handles the group combo's action in three cases. With no items, the typed text becomes a new
     * group marked "-2". If the selection is the group already open, the action came from editing
     * its name, so only the name is updated. Otherwise the selected group is opened: loaded from
     * the database, or created in memory for "-2", and its criteria and foods are shown.
     */
    @FXML
    public void seleccionarGrupoAlimentacion(ActionEvent event) {
        if (this.cmbGrupo.getItems().isEmpty()) {
            grupoSeleccionado = new Seleccion("-2", cmbGrupo.getEditor().getText());
        } else if (this.grupoAlimentacion == null || (this.grupoAlimentacion != null && !((Seleccion) cmbGrupo.getValue()).getId().equals("-2") && !((Seleccion) cmbGrupo.getValue()).getId().equals(this.grupoAlimentacion.getId()))) {
            grupoSeleccionado = (Seleccion) cmbGrupo.getValue();
        }
        // Same group as the one being edited: the editor text is copied into the entity's name and
        // the selection is rebuilt with the entity id, without reloading or clearing anything.
        if (this.grupoAlimentacion != null && Objects.equals(Util.convertirAInteger(grupoSeleccionado.getId()), this.grupoAlimentacion.getId())) {
            this.grupoAlimentacion.setNombre(cmbGrupo.getEditor().getText());
            grupoSeleccionado = new Seleccion(grupoAlimentacion.getId(), grupoSeleccionado.getDescripcion());
            return;
        }
        btnQuitar.setVisible(false);
        lblMover.setVisible(false);
        btnSubir.setVisible(false);
        btnBajar.setVisible(false);
        this.tpCriterios.setDisable(false);
        if (grupoSeleccionado != null) {
            this.limpiarDatos();
            // A "-2" id has no database row, so a new entity with both special flags false is
            // built from the typed name; guardarGrupo later saves it.
            if (!grupoSeleccionado.getId().equals("-2")) {
                grupoAlimentacion = servicioGrupoAlimentacion.obtenerPorId(Util.convertirAInteger(grupoSeleccionado.getId()));
            } else {
                grupoAlimentacion = new GrupoAlimentacion();
                grupoAlimentacion.setNombre(Util.convertirAString(grupoSeleccionado.getDescripcion()));
                grupoAlimentacion.setExcepcion(false);
                grupoAlimentacion.setResto(false);
            }
            // A new group has a null id, so none of the edit controls below are shown until it has
            // been saved.
            if (grupoAlimentacion.getId() != null) {
                btnQuitar.setVisible(true);
                this.btnAgregar.setText("Modificar");
                // Exception and rest groups have no criteria and a fixed place, so the move
                // controls are hidden and the criteria pane is disabled; normal groups get the
                // move controls and their saved criteria.
                if (grupoAlimentacion.getExcepcion() || grupoAlimentacion.getResto()) {
                    lblMover.setVisible(false);
                    btnSubir.setVisible(false);
                    btnBajar.setVisible(false);
                    if (grupoAlimentacion.getExcepcion()) {
                        this.btnExcepcion.setVisible(false);
                    }
                    if (grupoAlimentacion.getResto()) {
                        this.btnResto.setVisible(false);
                    }
                    tpCriterios.setDisable(true);
                } else {
                    this.btnExcepcion.setDisable(false);
                    this.btnResto.setDisable(false);
                    lblMover.setVisible(true);
                    btnSubir.setVisible(true);
                    btnBajar.setVisible(true);
                    criteriosAlimentacion = servicioCriterioAlimentacion.obtenerCriteriosGrupo(Util.convertirAInteger(grupoSeleccionado.getId()));
                    if (criteriosAlimentacion != null && !criteriosAlimentacion.isEmpty()) {
                        this.mostrarCriterios(criteriosAlimentacion);
                    }
                }
                // Loads the group's saved rations into listaAlimentacionGrupo and shows the first
                // of them.
                this.cargarAlimentosGrupo(grupoAlimentacion);
            }
        }
    }

    /**
     * Shows whether the chosen food is already in the group's rations. If it is, its ration is put
     * in the value field, the remove button is shown and the add button reads "Modificar";
     * otherwise the button reads "Agregar alimento". With no food chosen the add button is hidden.
     */
    @FXML
    public void seleccionarComboAlimento() {
        txtValorAlimento.clear();
        btnQuitarAlimento.setVisible(false);
        btnAgregar.setVisible(true);
        this.alimentoSeleccionado = (Seleccion) cmbAlimento.getValue();
        if (this.alimentoSeleccionado != null) {
            if (listaAlimentacionGrupo != null) {
                Integer idAlimento = Util.convertirAInteger(alimentoSeleccionado.getId());
                // Both sides are compared as Integer after a round trip through String, so the
                // match does not depend on how the ids are typed.
                Optional<Alimentacion> result = listaAlimentacionGrupo.stream().filter(a -> Objects.equals(Integer.valueOf(String.valueOf(a.getIdAlimento())), idAlimento)).findAny();
                if (result.isPresent()) {
                    Alimentacion alimentacion = result.get();
                    txtValorAlimento.setText(alimentacion.getRacion().toString());
                    btnQuitarAlimento.setVisible(true);
                    this.btnAgregar.setText("Modificar");
                } else {
                    this.btnAgregar.setText("Agregar alimento");
                }
            } else {
                this.btnAgregar.setText("Agregar alimento");
            }
        } else {
            btnAgregar.setVisible(false);
        }
    }

    /**
     * Puts each criterion's text into the field for its type. Any type other than Edad, Peso, Dias
     * de preñez and Altura is shown as the race criterion, with the race code going to txtRaza
     * separately.
     */
    public void mostrarCriterios(List<CriterioAlimentacion> criteriosGrupo) {
        tpCriterios.setDisable(false);
        for (int i = 0; i < criteriosGrupo.size(); i++) {
            CriterioAlimentacion criterio = criteriosGrupo.get(i);
            if (criterio.getTipo().equals("Edad")) {
                txtCriterioEdad.setText(this.convertirCriterio(criterio));
            } else if (criterio.getTipo().equals("Peso")) {
                txtCriterioPeso.setText(this.convertirCriterio(criterio));
            } else if (criterio.getTipo().equals("Dias de preñez")) {
                txtCriterioDiasPrenez.setText(this.convertirCriterio(criterio));
            } else if (criterio.getTipo().equals("Altura")) {
                txtCriterioAltura.setText(this.convertirCriterio(criterio));
            } else {
                txtRaza.setText(criterio.getRaza());
                txtCriterioRaza.setText(this.convertirCriterio(criterio));
            }
        }
    }

    /**
     * Replaces listaAlimentacionGrupo with the group's saved rations and shows the first row in
     * the food combo and the value field; the other rows stay in the list and appear when their
     * food is picked. If the first row's food is not in listaAlimentos, the combo selects whatever
     * alimentoSeleccionado already held.
     */
    public void cargarAlimentosGrupo(GrupoAlimentacion grupo) {
        this.listaAlimentacionGrupo = servicioAlimentacion.obtenerAlimentacionGrupo(grupo.getId());
        if (listaAlimentacionGrupo != null) {
            Alimentacion alimentacion = listaAlimentacionGrupo.get(0);
            Integer idAlimento = alimentacion.getIdAlimento();
            Optional<Seleccion> result = listaAlimentos.stream().filter(a -> Objects.equals(Integer.valueOf(String.valueOf(a.getId())), idAlimento)).findAny();
            if (result.isPresent()) {
                alimentoSeleccionado = result.get();
            }
            cmbAlimento.getSelectionModel().select(alimentoSeleccionado);
            this.txtValorAlimento.setText(alimentacion.getRacion().toString());
        }
    }

    /**
     * Builds the field text from a stored criterion: operator then value, plus a comma and the
     * second operator and value when operador1 is set. Example: Edad with ">" 12 and "<" 18 gives
     * ">12,<18". For the numeric types this is the form validarCriterio parses back.
     */
    public String convertirCriterio(CriterioAlimentacion criterio) {
        String textoCriterio = "";
        textoCriterio = criterio.getOperador() + ((criterio.getTipo().equals("Kilos de leche")) ? this.df1.format(criterio.getValor()) : this.df.format(criterio.getValor()));
        if (criterio.getOperador1() != null) {
            textoCriterio += "," + criterio.getOperador1() + ((criterio.getTipo().equals("Kilos de leche")) ? this.df1.format(criterio.getValor1()) : this.df.format(criterio.getValor1()));
        }
        return textoCriterio;
    }

    /**
     * Removes the chosen food from the group's rations in memory and also deletes its row through
     * the service at once, without waiting for guardarGrupo. Nothing happens when no food is
     * chosen or the food is not in the list.
     */
    @FXML
    public void quitarAlimento() {
        if (this.alimentoSeleccionado != null) {
            Integer idAlimento = Util.convertirAInteger(alimentoSeleccionado.getId());
            Optional<Alimentacion> result = listaAlimentacionGrupo.stream().filter(a -> Objects.equals(Integer.valueOf(String.valueOf(a.getIdAlimento())), idAlimento)).findAny();
            if (result.isPresent()) {
                Alimentacion alimentacion = result.get();
                listaAlimentacionGrupo.remove(alimentacion);
                servicioAlimentacion.eliminar(alimentacion);
                cmbAlimento.getSelectionModel().clearSelection();
                this.alimentoSeleccionado = null;
            }
        }
    }

    /**
     * Deletes the selected group from the database and from gruposAlimentacion, brings back the
     * exception or rest button if that group was one of those, and drops its table row. The combo
     * handler is reattached because limpiarSeleccionGrupo removes it. reordenarGrupos then
     * renumbers what is left: positions 1, 3, 4 become 1, 2, 3 and are saved.
     */
    @FXML
    public void quitarGrupo() {
        if (this.grupoSeleccionado != null) {
            Integer idGrupo = Util.convertirAInteger(this.grupoSeleccionado.getId());
            Optional<GrupoAlimentacion> result = gruposAlimentacion.stream().filter(a -> Objects.equals(Integer.valueOf(String.valueOf(a.getId())), idGrupo)).findAny();
            if (result.isPresent()) {
                GrupoAlimentacion grupo = result.get();
                gruposAlimentacion.remove(grupo);
                servicioGrupoAlimentacion.eliminar(grupo);
                if (grupo.getExcepcion()) {
                    this.btnExcepcion.setVisible(true);
                }
                if (grupo.getResto()) {
                    this.btnResto.setVisible(true);
                }
                Optional<EstrategiaAlimentacionModelo> resultGrupo = estrategiaAgrupacion.stream().filter(g -> Objects.equals(Integer.valueOf(String.valueOf(g.getIdGrupo())), idGrupo)).findAny();
                if (resultGrupo.isPresent()) {
                    estrategiaAgrupacion.remove(resultGrupo.get());
                }
                this.limpiarSeleccionGrupo();
                this.llenarComboGrupoEstrategia();
                this.cmbGrupo.setOnAction((evento) -> {
                    seleccionarGrupoAlimentacion((ActionEvent) evento);
                });
            }
        }
        this.limpiarDatos();
        this.reordenarGrupos();
    }

    /**
     * Saves the group being edited together with its criteria and rations. A normal group needs
     * criteria and every group needs at least one ration. The strategy row is created here on the
     * first save. A new group is numbered after the existing ones, for example 4 when three exist,
     * or 1 when none exist. The exception group keeps the number set when it was created.
     * Afterwards the editing state is cleared and the table rows are rebuilt from the group
     * entities.
     */
    @FXML
    public void guardarGrupo() {
        if (grupoAlimentacion != null) {
            if (!grupoAlimentacion.getExcepcion() && !grupoAlimentacion.getResto() && this.criteriosAlimentacion == null) {
                modalUtil.mensajeError("No se han definido los criterios de agrupamiento.");
                return;
            }
            if (this.listaAlimentacionGrupo != null && !this.listaAlimentacionGrupo.isEmpty()) {
                // The strategy is created lazily, so it needs a start date; an emptied date field
                // leaves fechaInicio null and stops the save here.
                if (this.estrategiaAlimentacion == null) {
                    if (fechaInicio == null) {
                        modalUtil.mensajeError("Por favor ingrese la fecha de inicio de la estrategia.");
                        return;
                    }
                    this.crearEstrategia();
                }
                try {
                    Integer indice = null;
                    if (this.grupoAlimentacion.getId() != null) {
                        // The position is taken before the update so the updated entity can be put
                        // back in the same slot below.
                        indice = this.gruposAlimentacion.indexOf(this.grupoAlimentacion);
                    }
                    if (this.grupoAlimentacion.getId() == null) {
                        this.grupoAlimentacion.setIdEstrategia(this.estrategiaAlimentacion.getId());
                        if (this.gruposAlimentacion == null) {
                            this.gruposAlimentacion = new ArrayList<>();
                        }
                        if (!this.grupoAlimentacion.getExcepcion()) {
                            if (gruposAlimentacion != null && !gruposAlimentacion.isEmpty()) {
                                this.grupoAlimentacion.setNumero(this.gruposAlimentacion.size() + 1);
                            } else {
                                this.grupoAlimentacion.setNumero(1);
                            }
                        }
                        // The saved entity is kept because it carries the id that the criteria and
                        // rations below are stamped with; it joins the list only when an id was
                        // assigned.
                        this.grupoAlimentacion = servicioGrupoAlimentacion.guardar(this.grupoAlimentacion);
                        if (this.grupoAlimentacion.getId() != null) {
                            this.gruposAlimentacion.add(this.grupoAlimentacion);
                        }
                    } else {
                        servicioGrupoAlimentacion.actualizar(this.grupoAlimentacion);
                        gruposAlimentacion.set(indice, grupoAlimentacion);
                    }
                    if (!this.grupoAlimentacion.getExcepcion() && !this.grupoAlimentacion.getResto()) {
                        // Criteria are saved when new (null id) or updated otherwise, each after
                        // being linked to the group id, which for a new group exists only after
                        // the save above.
                        this.criteriosAlimentacion.forEach((c) -> {
                            c.setIdGrupoAlimentacion(grupoAlimentacion.getId());
                            if (c.getId() == null) {
                                servicioCriterioAlimentacion.guardar(c);
                            } else {
                                servicioCriterioAlimentacion.actualizar(c);
                            }
                        });
                    }
                    // Rations follow the same insert-or-update rule; rows added while the group
                    // was still "-2" get their group id here.
                    this.listaAlimentacionGrupo.forEach((a) -> {
                        a.setIdGrupoAlimentacion(grupoAlimentacion.getId());
                        if (a.getId() == null) {
                            servicioAlimentacion.guardar(a);
                        } else {
                            servicioAlimentacion.actualizar(a);
                        }
                    });
                    if (this.grupoAlimentacion.getExcepcion()) {
                        this.btnExcepcion.setVisible(false);
                    }
                    if (this.grupoAlimentacion.getResto()) {
                        this.btnResto.setVisible(false);
                    }
                    this.limpiarDatos();
                    this.limpiarSeleccionGrupo();
                    this.llenarComboGrupoEstrategia();
                    // limpiarSeleccionGrupo removed the combo handler so the clearing above would
                    // not fire it; it is reattached here.
                    this.cmbGrupo.setOnAction((evento) -> {
                        seleccionarGrupoAlimentacion((ActionEvent) evento);
                    });
                    // The table rows are rebuilt from the entities, so numbering and food columns
                    // reflect the saved group.
                    this.estrategiaAgrupacion = this.estrategiaAlimentacionUtil.obtenerModeloEstrategia(this.gruposAlimentacion);
                    this.cargarTablaEstrategia();
                } catch (Exception ex) {
                    util.guardarError(ex);
                }
            } else {
                modalUtil.mensajeError("No se han definido los alimentos para el grupo.");
            }
        }
    }

    /**
     * Creates the single exception group. It needs a strategy with at least one group, rejects a
     * second exception group and needs replacement animals. The group is saved at once with number
     * 1 and the name "Excepcion", moverGrupos shifts the other groups down one place, the animal
     * list is rebuilt and the selection window opens. If no animal is picked there,
     * reiniciarPantalla deletes the group again.
     */
    @FXML
    private void crearGrupoExcepcion() {
        if (this.estrategiaAlimentacion != null && this.gruposAlimentacion != null && !this.gruposAlimentacion.isEmpty()) {
            if (gruposAlimentacion != null) {
                Optional<GrupoAlimentacion> result = gruposAlimentacion.stream().filter(a -> Objects.equals(Boolean.valueOf(Boolean.valueOf(a.getExcepcion())), true)).findAny();
                if (result.isPresent()) {
                    modalUtil.mensajeAdvertencia("Ya existe un grupo de excepción. Sólo se puede crear un grupo de excepción. Nombre [" + result.get().getNombre() + "]");
                    btnExcepcion.setVisible(false);
                    return;
                }
            }
            if (this.listaHembrasReemplazo != null && !this.listaHembrasReemplazo.isEmpty()) {
                this.limpiarSeleccionGrupo();
                this.limpiarDatos();
                tpCriterios.setDisable(true);
                grupoAlimentacion = new GrupoAlimentacion();
                grupoAlimentacion.setExcepcion(true);
                grupoAlimentacion.setResto(false);
                grupoAlimentacion.setIdEstrategia(this.estrategiaAlimentacion.getId());
                grupoAlimentacion.setNumero(1);
                grupoAlimentacion.setNombre("Excepcion");
                this.btnExcepcion.setVisible(false);
                grupoAlimentacion = servicioGrupoAlimentacion.guardar(grupoAlimentacion);
                this.gruposAlimentacion.add(grupoAlimentacion);
                this.grupoSeleccionado = new Seleccion(grupoAlimentacion.getId(), "Excepcion");
                this.llenarComboGrupoEstrategia();
                cmbGrupo.getSelectionModel().select(this.grupoSeleccionado);
                // Example: normal groups at 1, 2, 3 become 2, 3, 4, leaving position 1 to the
                // exception group; the new numbers are not saved by moverGrupos itself.
                this.moverGrupos();
                // Rebuilds listaVacasAgrupar so the selection window starts with every animal
                // unassigned.
                this.obtenerListaReemplazos();
                this.cmbGrupo.setOnAction((evento) -> {
                    seleccionarGrupoAlimentacion((ActionEvent) evento);
                });
                modalUtil.mensajeInformacion("Se creó el grupo de excepción. Por favor asigne los animales al grupo, luego asigne los alimentos que corresponden y finalmente presione el botón 'Aceptar' para guardar el grupo.");
                this.seleccionarVacas(grupoAlimentacion);
            } else {
                modalUtil.mensajeAdvertencia("No se pueden asignar animales ya que no existen hembras de reemplazo en la finca.");
                return;
            }

        } else {
            modalUtil.mensajeAdvertencia("Aún nos se han creado grupos de alimentación. Debe generar otros grupos antes de crear el grupo excepcion.");
            return;
        }
    }

    /**
     * Prepares the single rest group in memory without saving it: the selection is marked "-2"
     * with the name "Resto", the criteria are cleared and the criteria pane is disabled. The user
     * then adds foods and saves through guardarGrupo, which needs no criteria for a rest group and
     * numbers it after the existing groups, so it ends up last.
     */
    @FXML
    private void crearGrupoResto() {
        if (this.estrategiaAlimentacion != null && this.gruposAlimentacion != null && !this.gruposAlimentacion.isEmpty()) {
            Optional<GrupoAlimentacion> result = gruposAlimentacion.stream().filter(a -> Objects.equals(Boolean.valueOf(Boolean.valueOf(a.getResto())), true)).findAny();
            if (result.isPresent()) {
                modalUtil.mensajeAdvertencia("Ya existe un grupo resto. Sólo se puede crear un grupo resto. Nombre [" + result.get().getNombre() + "]");
                btnResto.setVisible(false);
                return;
            }
            this.limpiarSeleccionGrupo();
            this.grupoSeleccionado = new Seleccion("-2", "Resto");
            this.cmbGrupo.getEditor().setText("Resto");
            this.limpiarCriterios();
            this.tpCriterios.setDisable(true);
            grupoAlimentacion = new GrupoAlimentacion();
            grupoAlimentacion.setResto(true);
            grupoAlimentacion.setExcepcion(false);
            grupoAlimentacion.setIdEstrategia(this.estrategiaAlimentacion.getId());
            grupoAlimentacion.setNombre("Resto");
            btnResto.setVisible(false);
            this.llenarComboGrupoEstrategia();
            this.cmbGrupo.setOnAction((evento) -> {
                seleccionarGrupoAlimentacion((ActionEvent) evento);
            });
        } else {
            modalUtil.mensajeAdvertencia("Aún nos se han creado grupos de alimentación. Debe generar otros grupos antes de crear el grupo resto.");
            return;
        }
    }

    /**
     * Clears only the criteria text fields. The focus listeners react to focus and not to text
     * changes, so clearing here does not delete anything from criteriosAlimentacion.
     */
    private void limpiarCriterios() {
        txtCriterioEdad.clear();
        txtCriterioPeso.clear();
        txtCriterioDiasPrenez.clear();
        txtCriterioAltura.clear();
        txtCriterioRaza.clear();
        txtRaza.clear();
    }

    /**
     * Rebuilds the whole table from estrategiaAgrupacion: fixed columns bound by property name to
     * the row model, a clickable animal-count column, then one column per food. With a null or
     * empty list the columns are cleared and none are added.
     */
    private void cargarTablaEstrategia() {
        tablaEstrategia.getColumns().clear();

        if (this.estrategiaAgrupacion != null && !this.estrategiaAgrupacion.isEmpty()) {
            ObservableList<EstrategiaAlimentacionModelo> listaEstrategia = FXCollections.observableArrayList(estrategiaAgrupacion);
            TableColumn<EstrategiaAlimentacionModelo, String> columnaGrupo = new TableColumn<>("Grupo");
            columnaGrupo.setCellValueFactory(new PropertyValueFactory<>("nombreGrupo"));
            columnaGrupo.setPrefWidth(150);
            tablaEstrategia.getColumns().add(columnaGrupo);

            TableColumn<EstrategiaAlimentacionModelo, String> columnaEdad = new TableColumn<>("Edad");
            columnaEdad.setCellValueFactory(new PropertyValueFactory<>("criterioEdad"));
            columnaEdad.setPrefWidth(80);
            tablaEstrategia.getColumns().add(columnaEdad);

            TableColumn<EstrategiaAlimentacionModelo, String> columnaPeso = new TableColumn<>("Peso");
            columnaPeso.setCellValueFactory(new PropertyValueFactory<>("criterioPeso"));
            columnaPeso.setPrefWidth(90);
            tablaEstrategia.getColumns().add(columnaPeso);

            TableColumn<EstrategiaAlimentacionModelo, String> columnaDiasPrenez = new TableColumn<>("Dias preñez");
            columnaDiasPrenez.setCellValueFactory(new PropertyValueFactory<>("criterioDiasPrenez"));
            columnaDiasPrenez.setPrefWidth(90);
            tablaEstrategia.getColumns().add(columnaDiasPrenez);

            TableColumn<EstrategiaAlimentacionModelo, String> columnaAltura = new TableColumn<>("Altura");
            columnaAltura.setCellValueFactory(new PropertyValueFactory<>("criterioAltura"));
            columnaAltura.setPrefWidth(90);
            tablaEstrategia.getColumns().add(columnaAltura);

            TableColumn<EstrategiaAlimentacionModelo, String> columnaRaza = new TableColumn<>("Raza");
            columnaRaza.setCellValueFactory(new PropertyValueFactory<>("criterioRaza"));
            columnaRaza.setPrefWidth(80);
            tablaEstrategia.getColumns().add(columnaRaza);

            TableColumn<EstrategiaAlimentacionModelo, String> columnaNumeroVacas = new TableColumn<>("Vacas");
            columnaNumeroVacas.setCellValueFactory(new PropertyValueFactory<>("numeroVacas"));
            columnaNumeroVacas.setPrefWidth(80);
            tablaEstrategia.getColumns().add(columnaNumeroVacas);
            // El numero de vacas se muestra como etiqueta; al hacer clic se abre la seleccion de vacas del grupo
            columnaNumeroVacas.setCellFactory(columna -> new TableCell<EstrategiaAlimentacionModelo, String>() {

                @Override
                protected void updateItem(String item, boolean empty) {
                    super.updateItem(item, empty);
                    if (item == null || empty) {
                        setText(null);
                        setGraphic(null);
                    } else {
                        setText(null);
                        final Label label = new Label(item);
                        label.setFont(Font.font("System", FontWeight.BOLD, 12));
                        label.setOnMouseClicked((evento) -> {
                            // getIndex can point past the rows when a cell is reused, so the row
                            // is read only when the index lies inside the current items.
                            int rowIndex = getIndex();
                            if (rowIndex >= 0 && rowIndex < tablaEstrategia.getItems().size()) {
                                EstrategiaAlimentacionModelo selectedItem = tablaEstrategia.getItems().get(rowIndex);
                                mostrarListaVacas(selectedItem);
                            }
                        });
                        setGraphic(label);
                    }
                }
            });
            tablaEstrategia.setEditable(true);

            // Food headers are taken from the first row only, so every row's getColumnValue(i)
            // must refer to the same food order as that row's names.
            String[] nombres = estrategiaAgrupacion.get(0).getNombreAlimento();
            Integer maxColumns = nombres.length;

            for (int i = 0; i < maxColumns; i++) {
                TableColumn<EstrategiaAlimentacionModelo, String> column = new TableColumn<>(nombres[i]);
                final int index = i;
                column.setCellValueFactory(celda -> (ObservableValue<String>) celda.getValue().getColumnValue(index));
                tablaEstrategia.getColumns().add(column);
            }
            tablaEstrategia.setItems(listaEstrategia);
        }
    }

    /**
     * Moves every non-exception group one place down, both in the entities and in the table rows,
     * then redraws the table; it does not save the new numbers.
     */
    private void moverGrupos() {
        for (int i = 0; i < this.gruposAlimentacion.size(); i++) {
            if (!this.gruposAlimentacion.get(i).getExcepcion()) {
                this.gruposAlimentacion.get(i).setNumero(this.gruposAlimentacion.get(i).getNumero() + 1);
            }
        }

        for (int i = 0; i < this.estrategiaAgrupacion.size(); i++) {
            if (!this.estrategiaAgrupacion.get(i).getExcepcion()) {
                this.estrategiaAgrupacion.get(i).setNumero(this.estrategiaAgrupacion.get(i).getNumero() + 1);
            }
        }
        cargarTablaEstrategia();
    }

    /**
     * Reverts any edit that does not match up to 9 digits with an optional dot and up to 3
     * decimals. "12.5" is kept, "12.3456" falls back to "12.345" as it was before the last
     * keystroke, and "1,5" is refused; an empty field matches, so the field can be cleared.
     */
    public void eventoMaskTxtValorAlimento() {
        txtValorAlimento.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String anteriorValor, String nuevoValor) {
                if (!nuevoValor.matches("\\d{0,9}([\\.]\\d{0,3})?")) {
                    txtValorAlimento.setText(anteriorValor);
                }
            }
        });
    }

    /**
     * Adds or changes a ration in the group's in-memory list: a row for the same food is replaced
     * at its index, otherwise a new row is appended. The ration is stored as "Fijo" with the typed
     * kilos. Nothing is saved until guardarGrupo. Group, food and quantity must all be given.
     */
    @FXML
    private void agregarAlimento() {
        if (this.grupoSeleccionado == null) {
            modalUtil.mensajeError("Debe seleccionar el grupo de alimentación antes de asignar alimentos.");
            return;
        }
        if (this.alimentoSeleccionado == null) {
            modalUtil.mensajeError("No se ha seleccionado el alimento.");
            return;
        }

        if (txtValorAlimento.getText().isEmpty()) {
            modalUtil.mensajeError("Debe indicar la cantidad de alimento.");
            return;
        }

        Alimentacion alimentacion;
        Double kilos = Util.convertirADouble(txtValorAlimento.getText());
        Integer idAlimento = Util.convertirAInteger(this.alimentoSeleccionado.getId());
        Integer indiceEncontrado = null;
        if (this.listaAlimentacionGrupo == null || this.listaAlimentacionGrupo.isEmpty()) {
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
        // A "-2" group has no id yet, so the row's group id stays null until guardarGrupo stamps
        // it.
        if (!this.grupoSeleccionado.getId().equals("-2")) {
            alimentacion.setIdGrupoAlimentacion(Util.convertirAInteger(this.grupoSeleccionado.getId()));
        } else {
            alimentacion.setIdGrupoAlimentacion(null);
        }

        alimentacion.setTipoRacion("Fijo");
        alimentacion.setRacion(kilos);
        if (this.listaAlimentacionGrupo == null) {
            this.listaAlimentacionGrupo = new ArrayList<>();
        }
        if (indiceEncontrado == null) {
            this.listaAlimentacionGrupo.add(alimentacion);
        } else {
            this.listaAlimentacionGrupo.set(indiceEncontrado, alimentacion);
        }

        this.alimentoSeleccionado = null;
        cmbAlimento.getSelectionModel().clearSelection();
        this.btnAgregar.setVisible(false);
    }

    /**
     * On losing focus, an empty field sets fechaInicio to null. Otherwise util.validarFecha
     * returns a map: key 1 holds a valid date, which is kept and redisplayed as dd/MM/yyyy, and
     * without key 1 the value under key 0 is taken and the field is cleared. fechaInicio is read
     * only by crearEstrategia.
     */
    public void eventoFocusTxtFechaInicio() {
        this.txtFechaInicio.focusedProperty().addListener(new ChangeListener<Boolean>() {

            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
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
                            fechaInicio = mapFecha.get(0);
                            txtFechaInicio.clear();
                        }
                    }
                }
            }
        });
    }

    /**
     * On losing focus, an empty Edad field deletes the Edad criterion; otherwise the text is
     * parsed by validarCriterio and the field is cleared if nothing valid was found. The Edad
     * criterion is then found in criteriosAlimentacion or created and filled. Example: ">6,<12"
     * sets operador ">", valor 6.0, operador1 "<" and valor1 12.0.
     */
    public void eventoFocusTxtCriterioEdad() {
        this.txtCriterioEdad.focusedProperty().addListener(new ChangeListener<Boolean>() {

            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
                if (!focusValor) {
                    if (txtCriterioEdad.getText().isEmpty()) {
                        txtCriterioEdad.setText("");
                        borrarCriterio("Edad");
                    } else {
                        String criterio = txtCriterioEdad.getText();
                        Map<Integer, String[]> mapCriterio = validarCriterio(criterio, false);
                        if (mapCriterio == null || mapCriterio.isEmpty()) {
                            txtCriterioEdad.clear();
                        } else {
                            String[] expresion = mapCriterio.get(1);
                            Integer indiceEncontrado = null;
                            CriterioAlimentacion criterioAlimentacion;
                            // A null or empty list starts a fresh list with a new criterion, which
                            // is how the first criterion of a group makes criteriosAlimentacion
                            // non-null for guardarGrupo.
                            if (criteriosAlimentacion == null || criteriosAlimentacion.isEmpty()) {
                                criterioAlimentacion = new CriterioAlimentacion();
                                criteriosAlimentacion = new ArrayList<>();
                            } else {
                                Optional<CriterioAlimentacion> result = criteriosAlimentacion.stream().filter(a -> Objects.equals(String.valueOf(String.valueOf(a.getTipo())), "Edad")).findAny();
                                if (result.isPresent()) {
                                    criterioAlimentacion = result.get();
                                    indiceEncontrado = criteriosAlimentacion.indexOf(criterioAlimentacion);
                                } else {
                                    criterioAlimentacion = new CriterioAlimentacion();
                                }
                            }
                            criterioAlimentacion.setTipo("Edad");
                            criterioAlimentacion.setOperador(expresion[0]);
                            criterioAlimentacion.setValor(Util.convertirADouble(expresion[1]));
                            expresion = mapCriterio.get(2);
                            if (expresion != null) {
                                criterioAlimentacion.setOperador1(expresion[0]);
                                criterioAlimentacion.setValor1(Util.convertirADouble(expresion[1]));
                            }
                            // A criterion not yet in the list is appended. One already in the
                            // list is replaced at the index where it was found.
                            if (indiceEncontrado == null) {
                                criteriosAlimentacion.add(criterioAlimentacion);
                            } else {
                                criteriosAlimentacion.set(indiceEncontrado, criterioAlimentacion);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Same flow as the Edad listener for the Peso criterion: empty text deletes it, unparsable
     * text clears the field, and a parsed text updates or adds the single Peso entry. Example:
     * "<=350" gives operador "<=" and valor 350.0.
     */
    public void eventoFocusTxtCriterioPeso() {
        this.txtCriterioPeso.focusedProperty().addListener(new ChangeListener<Boolean>() {

            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
                if (!focusValor) {
                    if (txtCriterioPeso.getText().isEmpty()) {
                        txtCriterioPeso.setText("");
                        borrarCriterio("Peso");
                    } else {
                        String criterio = txtCriterioPeso.getText();
                        Map<Integer, String[]> mapCriterio = validarCriterio(criterio, false);
                        if (mapCriterio == null || mapCriterio.isEmpty()) {
                            txtCriterioPeso.clear();
                        } else {
                            String[] expresion = mapCriterio.get(1);
                            Integer indiceEncontrado = null;
                            CriterioAlimentacion criterioAlimentacion;
                            if (criteriosAlimentacion == null || criteriosAlimentacion.isEmpty()) {
                                criterioAlimentacion = new CriterioAlimentacion();
                                criteriosAlimentacion = new ArrayList<>();
                            } else {
                                Optional<CriterioAlimentacion> result = criteriosAlimentacion.stream().filter(a -> Objects.equals(String.valueOf(String.valueOf(a.getTipo())), "Peso")).findAny();
                                if (result.isPresent()) {
                                    criterioAlimentacion = result.get();
                                    indiceEncontrado = criteriosAlimentacion.indexOf(criterioAlimentacion);
                                } else {
                                    criterioAlimentacion = new CriterioAlimentacion();
                                }
                            }
                            criterioAlimentacion.setTipo("Peso");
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
                        }
                    }
                }
            }
        });
    }

    /**
     * Same flow for the "Dias de preñez" criterion; the type string must match the one
     * mostrarCriterios and borrarCriterio use, including the ñ.
     */
    public void eventoFocusTxtCriterioDiasPrenez() {
        this.txtCriterioDiasPrenez.focusedProperty().addListener(new ChangeListener<Boolean>() {

            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
                if (!focusValor) {
                    if (txtCriterioDiasPrenez.getText().isEmpty()) {
                        txtCriterioDiasPrenez.setText("");
                        borrarCriterio("Dias de preñez");
                    } else {
                        String criterio = txtCriterioDiasPrenez.getText();
                        Map<Integer, String[]> mapCriterio = validarCriterio(criterio, false);
                        if (mapCriterio == null || mapCriterio.isEmpty()) {
                            txtCriterioDiasPrenez.clear();
                        } else {
                            String[] expresion = mapCriterio.get(1);
                            Integer indiceEncontrado = null;
                            CriterioAlimentacion criterioAlimentacion;
                            if (criteriosAlimentacion == null || criteriosAlimentacion.isEmpty()) {
                                criterioAlimentacion = new CriterioAlimentacion();
                                criteriosAlimentacion = new ArrayList<>();
                            } else {
                                Optional<CriterioAlimentacion> result = criteriosAlimentacion.stream().filter(a -> Objects.equals(String.valueOf(String.valueOf(a.getTipo())), "Dias de preñez")).findAny();
                                if (result.isPresent()) {
                                    criterioAlimentacion = result.get();
                                    indiceEncontrado = criteriosAlimentacion.indexOf(criterioAlimentacion);
                                } else {
                                    criterioAlimentacion = new CriterioAlimentacion();
                                }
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
                        }
                    }
                }
            }
        });
    }

    /**
     * Same flow for the Altura criterion; animal heights compared against it are the integers
     * copiarVaca takes from the first word of the stored height.
     */
    public void eventoFocusTxtCriterioAltura() {
        this.txtCriterioAltura.focusedProperty().addListener(new ChangeListener<Boolean>() {

            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
                if (!focusValor) {
                    if (txtCriterioAltura.getText().isEmpty()) {
                        txtCriterioAltura.setText("");
                        borrarCriterio("Altura");
                    } else {
                        String criterio = txtCriterioAltura.getText();
                        Map<Integer, String[]> mapCriterio = validarCriterio(criterio, false);
                        if (mapCriterio == null || mapCriterio.isEmpty()) {
                            txtCriterioAltura.clear();
                        } else {
                            String[] expresion = mapCriterio.get(1);
                            Integer indiceEncontrado = null;
                            CriterioAlimentacion criterioAlimentacion;
                            if (criteriosAlimentacion == null || criteriosAlimentacion.isEmpty()) {
                                criterioAlimentacion = new CriterioAlimentacion();
                                criteriosAlimentacion = new ArrayList<>();
                            } else {
                                Optional<CriterioAlimentacion> result = criteriosAlimentacion.stream().filter(a -> Objects.equals(String.valueOf(String.valueOf(a.getTipo())), "Altura")).findAny();
                                if (result.isPresent()) {
                                    criterioAlimentacion = result.get();
                                    indiceEncontrado = criteriosAlimentacion.indexOf(criterioAlimentacion);
                                } else {
                                    criterioAlimentacion = new CriterioAlimentacion();
                                }
                            }
                            criterioAlimentacion.setTipo("Altura");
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
                        }
                    }
                }
            }
        });
    }

    /**
     * Race criterion: the text must start with an uppercase race code, as in "H>4", which
     * validarCriterio splits into operador ">", valor "4" and raza "H". The code must name a
     * racial group of the farm, checked through servicioGrupoRacial, before the criterion is
     * updated or added with the code stored in raza.
     */
    public void eventoFocusTxtCriterioRaza() {
        this.txtCriterioRaza.focusedProperty().addListener(new ChangeListener<Boolean>() {

            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
                if (!focusValor) {
                    if (txtCriterioRaza.getText().isEmpty()) {
                        txtCriterioRaza.setText("");
                        borrarCriterio("Raza");
                    } else {
                        String criterio = txtCriterioRaza.getText();
                        Map<Integer, String[]> mapCriterio = validarCriterio(criterio, true);
                        if (mapCriterio == null || mapCriterio.isEmpty()) {
                            txtCriterioRaza.clear();
                        } else {
                            String[] expresion = mapCriterio.get(1);
                            // expresion[2] stays null when the text had no uppercase letters, so a
                            // missing race code is caught here before the service lookup.
                            if (expresion[2] == null || expresion[2].isEmpty()) {
                                modalUtil.mensajeError("No se indicó el código de raza en el criterio. Para el criterio raza debe indicar el código de raza seguido de un operador (<, >, =, <=, >=) seguido del número de octavos.");
                                txtCriterioRaza.clear();
                                return;
                            }
                            GrupoRacial grupoRacial = servicioGrupoRacial.obtenerPorFincaRaza(expresion[2]);
                            if (grupoRacial == null) {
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
                            criterioAlimentacion.setValor(Util.convertirADouble(expresion[1]));
                            criterioAlimentacion.setRaza(expresion[2]);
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
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds the strategy row for "Reemplazos" with fechaInicio and the farm EntradaDatos.FINCA
     * and keeps the saved entity, whose id guardarGrupo gives to new groups. On a
     * NumberFormatException it shows an error, collects the value of each declared field by
     * reflection into a map, leaving out a field whose read throws, and opens a window with the
     * exception and that map.
     */
    public void crearEstrategia() {
        try {
            estrategiaAlimentacion = new EstrategiaAlimentacion();
            estrategiaAlimentacion.setFechaInicio(fechaInicio);
            estrategiaAlimentacion.setGrupoAnimal("Reemplazos");
            estrategiaAlimentacion.setNombre("Reemplazos");
            estrategiaAlimentacion.setIdFinca(EntradaDatos.FINCA);
            estrategiaAlimentacion = servicioEstrategiaAlimentacion.guardar(estrategiaAlimentacion);
        } catch (NumberFormatException ex) {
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

    // Devuelve por cada parte separada por coma (clave 1, 2, ...) el operador, el valor y la raza
    private Map<Integer, String[]> validarCriterio(String criterio, Boolean criterioRaza) {
        Map<Integer, String[]> expresion = new HashMap<>();
        String[] criterios = criterio.split(",");
        final HashSet<Character> matchOperador = new HashSet<Character>(Arrays.asList('<', '>', '='));
        for (int s = 0; s < criterios.length; s++) {
            String crit = criterios[s];
            String operador = "";
            String valor = "";
            String raza = "";
            for (int i = 0; i < crit.length(); i++) {
                if (matchOperador.contains(crit.charAt(i))) {
                    operador += crit.charAt(i);
                } else if (crit.substring(i, i + 1).matches("[A-Z]")) {
                    raza += crit.charAt(i);
                } else {
                    valor += crit.charAt(i);
                }
            }
            if (!criterioRaza & !raza.isEmpty()) {
                modalUtil.mensajeError("Expresion invalida. El criterio debe estar compuesto por un operador (<, >, =, <=, >=) seguido de un valor numérico.");
                return expresion;
            }
            if (!operador.isEmpty() & !valor.isEmpty()) {
                String[] exp = new String[3];
                exp[0] = operador;
                exp[1] = valor;
                if (!raza.isEmpty()) {
                    exp[2] = raza;
                }
                expresion.put(s + 1, exp);
            }
            // After each part, if nothing valid has been collected yet, the general format error
            // is shown.
            if (expresion == null || expresion.isEmpty()) {
                modalUtil.mensajeError("Expresion invalida ingresada. El criterio debe estar compuesto por un operador (<, >, =, <=, >=) seguido de un valor numérico. En el caso del criterio de raza debe anteponer el código de raza al operador y luego los octavos de raza (Ejemplo H>4 ó J>5).");
            }
        }
        return expresion;
    }

    /**
     * Simulates the strategy on the current animals: the animal list is rebuilt unassigned, groups
     * are sorted by Numero, the criteria of all groups are collected, exception animals are marked
     * first, then alimentacionUtil.agruparVaca is tried for each animal. Animals it does not place
     * are counted as missing; the others are counted per group number and shown on the
     * non-exception rows. Example: 10 animals with 2 not placed shows 10 in txtSecas and 2 in
     * txtFaltan.
     */
    @FXML
    private void probarEstrategia() {
        if(this.estrategiaAlimentacion == null) return;
        obtenerListaReemplazos();
        Integer totalSecas = this.listaHembrasReemplazo.size();
        Integer faltanAgrupar = 0;
        Map<Integer, Integer> vacasGrupo = new HashMap<>();
        txtSecas.setText(totalSecas.toString());
        this.listaAgrupadas = new ArrayList<>();
        // Sorting by Numero gives agruparVaca the groups in their table order.
        this.gruposAlimentacion = this.gruposAlimentacion.stream().sorted((a, b) -> a.getNumero().compareTo(b.getNumero())).collect(Collectors.toList());
        List<CriterioAlimentacion> criteriosGrupos = new ArrayList<>();
        for (GrupoAlimentacion grupo : this.gruposAlimentacion) {
            List<CriterioAlimentacion> criterios = servicioCriterioAlimentacion.obtenerCriteriosGrupo(grupo.getId());
            if (criterios != null) {
                criteriosGrupos.addAll(criterios);
            }
        }
        Optional<EstrategiaAlimentacionModelo> result = estrategiaAgrupacion.stream().filter(a -> Objects.equals(Boolean.valueOf(String.valueOf(a.getExcepcion())), true)).findAny();
        if (result.isPresent()) {
            this.obtenerVacasExcepcion(result.get());
        }

        for (Iterator<EstrategiaAlimentacionGruposModelo> iterator = this.listaVacasAgrupar.iterator(); iterator.hasNext();) {
            if (!alimentacionUtil.agruparVaca(iterator.next(), this.gruposAlimentacion, criteriosGrupos)) {
                faltanAgrupar++;
            }
        }

        for (int i = 0; i < this.listaVacasAgrupar.size(); i++) {
            EstrategiaAlimentacionGruposModelo vaca = this.listaVacasAgrupar.get(i);
            // Counts by group number: animals with numbers 2, 2, 3 give {2: 2, 3: 1}, and a row
            // numbered 4 then shows "0".
            Integer totalVacas = vacasGrupo.get(vaca.getNumero()) != null ? vacasGrupo.get(vaca.getNumero()) : 0;
            vacasGrupo.put(vaca.getNumero(), totalVacas + 1);
        }

        for (int i = 0; i < this.estrategiaAgrupacion.size(); i++) {
            // The exception row is skipped because its count already came from
            // obtenerVacasExcepcion.
            if (!this.estrategiaAgrupacion.get(i).getExcepcion()) {
                EstrategiaAlimentacionModelo grupo = this.estrategiaAgrupacion.get(i);
                Integer totalVacas = vacasGrupo.get(grupo.getNumero()) != null ? vacasGrupo.get(grupo.getNumero()) : 0;
                estrategiaAgrupacion.get(i).setNumeroVacas(totalVacas.toString());
            }
        }
        this.cargarTablaEstrategia();
        txtFaltan.setText(faltanAgrupar.toString());
        if (faltanAgrupar > 0) {
            modalUtil.mensajeAdvertencia("Aun faltan " + faltanAgrupar.toString() + " vacas por agrupar. No debería dejar vacas sin agrupar, ya que estas no aparecerán en el reporte de alimentación. Puede crear un grupo resto donde se asignarán automáticamente las vacas que no se agruparon en los demás grupos.");
        }

    }

    /**
     * Builds a working record from a present-animal row. Age is printed as a whole number (14.7
     * becomes "15"), height is taken from the first space-separated word ("120 cm" gives 120), a
     * null gestation becomes 0 days, and group id and number are copied only when a group is
     * passed. Asignar starts false.
     */
    private EstrategiaAlimentacionGruposModelo copiarVaca(HembrasPresentesModelo vaca, GrupoAlimentacion grupo) {
        EstrategiaAlimentacionGruposModelo vacaAgrupar = new EstrategiaAlimentacionGruposModelo();
        vacaAgrupar.setIdAnimal(vaca.getIdAnimal());
        vacaAgrupar.setCodigo(vaca.getCodigo());
        vacaAgrupar.setNombre(vaca.getNombre());
        vacaAgrupar.setEdad(this.df.format(vaca.getEdad()));
        if (vaca.getAltura() != null) {
            String altura = vaca.getAltura().split(" ")[0];
            vacaAgrupar.setAltura(Util.convertirAInteger(altura));
        }
        vacaAgrupar.setDiasPrenez((vaca.getDiasGestacion() == null) ? 0 : vaca.getDiasGestacion());
        vacaAgrupar.setLactancia(vaca.getLactancia());
        vacaAgrupar.setPesoCorporal(vaca.getPeso());
        vacaAgrupar.setRaza(vaca.getRaza());
        if (grupo != null) {
            vacaAgrupar.setIdGrupo(grupo.getId());
            vacaAgrupar.setNumero(grupo.getNumero());
        }
        vacaAgrupar.setAsignar(false);

        return vacaAgrupar;
    }

    /**
     * Swaps the selected group with the row one position higher, unless that row is the exception
     * group, in which case a warning is shown. Example: the group at 3 moves to 2 and the one at 2
     * moves to 3. A group at position 1 stays. reordenarGrupos then renumbers, saves and redraws.
     */
    @FXML
    public void subirGrupo() {
        if (this.grupoSeleccionado != null) {
            Integer idGrupo = Util.convertirAInteger(this.grupoSeleccionado.getId());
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
                        this.reordenarGrupos();
                    } else if (anterior.isPresent() && anterior.get().getExcepcion()) {
                        modalUtil.mensajeAdvertencia("No es posible cambiar la posición de este grupo porque el grupo anterior es un grupo de Excepción.");
                    }
                }
            }
        }
        this.reordenarGrupos();
    }

    /**
     * Swaps the selected group with the row one position lower, unless that row is the rest group,
     * in which case a warning is shown. The last row has no row after it, so nothing changes
     * except the final renumbering.
     */
    @FXML
    public void bajarGrupo() {
        if (this.grupoSeleccionado != null) {
            Integer idGrupo = Util.convertirAInteger(this.grupoSeleccionado.getId());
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
                    this.reordenarGrupos();
                } else if (siguiente.isPresent() && siguiente.get().getResto()) {
                    modalUtil.mensajeAdvertencia("No es posible cambiar la posición de este grupo porque el grupo siguiente es un grupo Resto.");
                }
            }
        }
        this.reordenarGrupos();
    }

    /**
     * Sorts the rows by Numero and renumbers them 1, 2, 3 in that order, giving each matching
     * entity the same number and saving it, then redraws the table. Example: 1, 3, 4 become 1, 2,
     * 3. Each row's idGrupo must have an entity in gruposAlimentacion, since the lookup is read
     * with get().
     */
    private void reordenarGrupos() {
        this.estrategiaAgrupacion = this.estrategiaAgrupacion.stream().sorted((a, b) -> a.getNumero().compareTo(b.getNumero())).collect(Collectors.toList());
        GrupoAlimentacion grupoA;
        Integer numero = 1;
        for (int i = 0; i < this.estrategiaAgrupacion.size(); i++) {
            EstrategiaAlimentacionModelo grupo = this.estrategiaAgrupacion.get(i);
            if (grupo.getNumero() != numero) {
                this.estrategiaAgrupacion.get(i).setNumero(numero);
            }
            Integer idGrupo = grupo.getIdGrupo();
            Optional<GrupoAlimentacion> result = this.gruposAlimentacion.stream().filter(a -> Objects.equals(Integer.valueOf(String.valueOf(a.getId())), idGrupo)).findAny();
            grupoA = result.get();
            Integer indice = this.gruposAlimentacion.indexOf(grupoA);
            grupoA.setNumero(numero);
            servicioGrupoAlimentacion.actualizar(grupoA);
            this.gruposAlimentacion.set(indice, grupoA);
            numero++;
        }
        this.cargarTablaEstrategia();
    }

    /**
     * Reloads the group from the database by the clicked row's id before opening the animal
     * selection for it.
     */
    private void mostrarListaVacas(EstrategiaAlimentacionModelo grupoModelo) {
        GrupoAlimentacion grupo = servicioGrupoAlimentacion.obtenerPorId(grupoModelo.getIdGrupo());
        seleccionarVacas(grupo);
    }

    /**
     * Opens the animal selection window with the shared listaVacasAgrupar itself, the group id and
     * its exception flag, and hides the columns listed in excluirColumna. This controller is
     * passed too; reiniciarPantalla later reads the Asignar flags from the same list.
     */
    private void seleccionarVacas(GrupoAlimentacion grupo) {
        Map<String, Object> parametros = new HashMap<>();
        Map<String, Integer> excluirColumna = new HashMap<>();
        parametros.put("ListaAnimales", this.listaVacasAgrupar);
        parametros.put("idGrupo", grupo.getId());
        parametros.put("Excepcion", grupo.getExcepcion());
        excluirColumna.put("tcKilos", 1);
        excluirColumna.put("tcDiasLactancia", 1);
        excluirColumna.put("tcLactancia", 1);
        excluirColumna.put("tcDiasSeca", 1);
        excluirColumna.put("tcPreparto", 1);
        excluirColumna.put("tcCondicion", 1);
        parametros.put("grupoEstrategia", "Reemplazos");
        parametros.put("estrategiaAlimentacionControlador", this);
        parametros.put("excluirColumna", excluirColumna);
        ventanaUtil.mostrar("Selección de vacas del grupo Excepción", EstrategiaAlimentacionSeleccionVacasControlador.class, parametros);
    }

    /**
     * Refreshes the screen after animals were chosen for a group. For the exception group, the
     * animals marked Asignar are counted: with at least one, the exception row is added or its
     * count updated; with none, the group is deleted, the rest renumbered and the exception button
     * restored. Then the rows are sorted, the table redrawn and txtFaltan set to the animals with
     * no group number.
     */
    void reiniciarPantalla(ActionEvent event, Integer idGrupo) {
        Optional<GrupoAlimentacion> result = gruposAlimentacion.stream().filter(a -> Objects.equals(Integer.valueOf(String.valueOf(a.getId())), idGrupo)).findAny();
        GrupoAlimentacion grupo = result.get();
        if (grupo.getExcepcion()) {
            Long seleccionadas = listaVacasAgrupar.stream().filter(c -> c.getAsignar().equals(true)).count();
            if (seleccionadas > 0) {
                Optional<EstrategiaAlimentacionModelo> resultExcepcion = estrategiaAgrupacion.stream().filter(a -> Objects.equals(Boolean.valueOf(String.valueOf(a.getExcepcion())), true)).findAny();
                if (!resultExcepcion.isPresent()) {
                    EstrategiaAlimentacionModelo grupoExcepcion = new EstrategiaAlimentacionModelo();
                    grupoExcepcion.setIdGrupo(idGrupo);
                    grupoExcepcion.setNombreGrupo(grupo.getNombre());
                    grupoExcepcion.setExcepcion(true);
                    grupoExcepcion.setNumero(grupo.getNumero());
                    grupoExcepcion.setResto(false);
                    grupoExcepcion.setNumeroVacas(seleccionadas.toString());
                    String[] nombreAlimentos = estrategiaAgrupacion.get(0).getNombreAlimento();
                    // The ration array is cloned so blanking it for the new exception row leaves
                    // the first row's rations intact; the food names are shared, which keeps the
                    // columns aligned.
                    String[] racion = estrategiaAgrupacion.get(0).getRacion().clone();

                    for (int i = 0; i < racion.length; i++) {
                        racion[i] = "";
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
                this.gruposAlimentacion.remove(grupo);
                Optional<EstrategiaAlimentacionModelo> resultGrupo = estrategiaAgrupacion.stream().filter(g -> Objects.equals(Integer.valueOf(String.valueOf(g.getIdGrupo())), idGrupo)).findAny();
                if (resultGrupo.isPresent()) {
                    estrategiaAgrupacion.remove(resultGrupo.get());
                }

                this.reordenarGrupos();

                modalUtil.mensajeAdvertencia("No se asignaron animales al grupo. Al crear el grupo de excepción se deben asignar animales, de lo contrario el grupo no será creado o se eliminará.");
                this.limpiarSeleccionGrupo();
                this.limpiarDatos();
                this.btnExcepcion.setVisible(true);
                this.cmbGrupo.setOnAction((evento) -> {
                    seleccionarGrupoAlimentacion((ActionEvent) evento);
                });
            }
            // Rows without a count get an empty string so the count column has text for every row.
            for (int i = 0; i < estrategiaAgrupacion.size(); i++) {
                if (estrategiaAgrupacion.get(i).getNumeroVacas() == null) {
                    estrategiaAgrupacion.get(i).setNumeroVacas("");
                }
            }
        }
        estrategiaAgrupacion = estrategiaAgrupacion.stream().sorted((a, b) -> a.getNumero().compareTo(b.getNumero())).collect(Collectors.toList());
        this.cargarTablaEstrategia();
        Long faltan = listaVacasAgrupar.stream().filter(c -> c.getNumero() == null).count();
        txtFaltan.setText(faltan.toString());
    }

    /**
     * Reports food as assigned when the service returns any list for the group, whatever its size,
     * and not assigned when it returns null.
     */
    private Boolean alimentoAsignado(EstrategiaAlimentacionModelo grupoExcepcion) {
        Boolean asignado = false;
        List<Alimentacion> alimentacionExcepcion = servicioAlimentacion.obtenerAlimentacionGrupo(grupoExcepcion.getIdGrupo());
        if (alimentacionExcepcion != null) {
            asignado = true;
        }
        return asignado;
    }

    /**
     * Loads the exception records of the given group, shows their number as the row's animal count
     * and marks each matching animal with that group id, number 1 and Asignar true. The row must
     * be in estrategiaAgrupacion and listaVacasAgrupar must already be built.
     */
    private void obtenerVacasExcepcion(EstrategiaAlimentacionModelo grupoEstrategia) {
        Integer indice = this.estrategiaAgrupacion.indexOf(grupoEstrategia);
        this.listaExcepcion = servicioExcepcionAlimentacion.obtenerPorIdGrupo(grupoEstrategia.getIdGrupo());
        if (listaExcepcion != null) {
            this.estrategiaAgrupacion.get(indice).setNumeroVacas(Util.convertirAString(this.listaExcepcion.size()));
            this.listaVacasAgrupar.forEach(h -> {
                Optional<ExcepcionAlimentacion> excepcion = listaExcepcion.stream().filter(a -> Objects.equals(Integer.valueOf(String.valueOf(a.getIdAnimal())), h.getIdAnimal())).findAny();
                if (excepcion.isPresent()) {
                    h.setIdGrupo(excepcion.get().getIdGrupoAlimentacion());
                    // Number 1 is the position crearGrupoExcepcion gives the exception group, so
                    // these animals are counted under that position.
                    h.setNumero(1);
                    h.setAsignar(true);
                }
            });
        }
    }

    /**
     * Queries the farm's replacement females only when none are cached, then rebuilds
     * listaVacasAgrupar in every case, which drops any group marks set earlier.
     */
    private void obtenerListaReemplazos() {
        if (this.listaHembrasReemplazo == null) {
            listaHembrasReemplazo = servicioVaca.consultarHembrasPresentes(EntradaDatos.FINCA, EntradaDatos.VALOR_FECHA, false, false, false, false, "", null, null, null, null, "REEMPLAZOS");
        }
        crearListaVacasAgrupar();
    }

    /**
     * Creates one unassigned record per replacement animal; with a null source list the result is
     * an empty list.
     */
    private void crearListaVacasAgrupar() {
        this.listaVacasAgrupar = new ArrayList<>();
        if (this.listaHembrasReemplazo != null) {
            this.listaHembrasReemplazo.forEach(h -> {
                EstrategiaAlimentacionGruposModelo vacaGrupo = copiarVaca(h, null);
                vacaGrupo.setIdGrupo(null);
                vacaGrupo.setNumero(null);
                this.listaVacasAgrupar.add(vacaGrupo);
            });
        }
    }

    /**
     * Removes the combo's action handler before clearing it, so the clearing does not run
     * seleccionarGrupoAlimentacion; callers that keep using the combo reattach the handler
     * afterwards.
     */
    private void limpiarSeleccionGrupo() {
        this.cmbGrupo.setOnAction(null);
        this.cmbGrupo.getSelectionModel().clearSelection();
        this.cmbGrupo.getEditor().setText("");
        this.grupoSeleccionado = null;
    }

    /**
     * Removes the criterion of the given type from the in-memory list, deleting it through the
     * service first when it has an id. A failure is passed to util.guardarError.
     */
    private void borrarCriterio(String tipo) {
        if (this.criteriosAlimentacion != null && !this.criteriosAlimentacion.isEmpty()) {
            Optional<CriterioAlimentacion> result = criteriosAlimentacion.stream().filter(a -> Objects.equals(String.valueOf(String.valueOf(a.getTipo())), tipo)).findAny();
            if (result.isPresent()) {
                try {
                    CriterioAlimentacion criterioAlimentacion = result.get();
                    if (criterioAlimentacion.getId() != null) {
                        servicioCriterioAlimentacion.eliminar(criterioAlimentacion);
                    }
                    criteriosAlimentacion.remove(criterioAlimentacion);
                } catch (Exception ex) {
                    util.guardarError(ex);
                }
            }
        }
    }

    /**
     * Rewrites the columns of report column list 84 for the current foods. The column headed
     * "Alimento" is removed, every other column except those named animal, nombre and grupo is
     * deleted, and one column per food is appended after the highest kept position. Example: kept
     * positions 1 to 3 and foods [A, B] give alimento1 at 4 and alimento2 at 5.
     */
    private void modificarColumnasReporte() {
        if (this.estrategiaAgrupacion == null | this.estrategiaAgrupacion.isEmpty()) {
            return;
        }
        EstrategiaAlimentacionModelo grupoEstrategia = this.estrategiaAgrupacion.get(0);
        String[] alimentos = grupoEstrategia.getNombreAlimento();
        // The report list id is fixed at 84 both here and for the new columns below.
        List<Columna> columnas = servicioColumna.obtenerPorIdLista(84);
        Optional<Columna> result = columnas.stream().filter(a -> Objects.equals(a.getEncabezado(), "Alimento")).findAny();
        Integer posicion = 0;
        if (result.isPresent()) {
            Columna columna = result.get();
            columnas.remove(columna);
            servicioColumna.eliminar(columna);
        }
        for (int i = 0; i < columnas.size(); i++) {
            Columna columna = columnas.get(i);
            if (!columna.getNombre().equals("animal")
                    && !columna.getNombre().equals("nombre")
                    && !columna.getNombre().equals("grupo")) {
                servicioColumna.eliminar(columna);
            } else if (columna.getPosicion() > posicion) {
                posicion = columna.getPosicion();
            }
        }
        if (alimentos != null) {
            for (int i = 0; i < alimentos.length; i++) {
                Columna columna = new Columna();
                columna.setIdLista(84);
                columna.setIdFinca(EntradaDatos.FINCA);
                columna.setEncabezado(alimentos[i]);
                columna.setAncho(1.0);
                columna.setObligatoria(true);
                columna.setTipoDato("String");
                int numeroAlimento = i + 1;
                columna.setNombre("alimento" + numeroAlimento);
                columna.setPosicion(++posicion);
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

    public List<HembrasPresentesModelo> getListaHembrasReemplazo() {
        return listaHembrasReemplazo;
    }

    public void setListaHembrasReemplazo(List<HembrasPresentesModelo> listaHembrasReemplazo) {
        this.listaHembrasReemplazo = listaHembrasReemplazo;
    }

    public List<EstrategiaAlimentacionGruposModelo> getListaAgrupadas() {
        return listaAgrupadas;
    }

    public void setListaAgrupadas(List<EstrategiaAlimentacionGruposModelo> listaAgrupadas) {
        this.listaAgrupadas = listaAgrupadas;
    }

    /**
     * Returns the live working list, which seleccionarVacas also hands to the selection window.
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

    /**
     * Replacing the rows does not redraw the table; cargarTablaEstrategia has to run for the
     * change to show.
     */
    public void setEstrategiaAgrupacion(List<EstrategiaAlimentacionModelo> estrategiaAgrupacion) {
        this.estrategiaAgrupacion = estrategiaAgrupacion;
    }

}
