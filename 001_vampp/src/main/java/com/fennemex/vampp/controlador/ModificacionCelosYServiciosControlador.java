/*
 * Edits or deletes one heat, bull-service or embryo-transfer event of a cow, which the user
 * chooses by code, by name or among cows sharing a code, and then by event date.
 * seleccionarFechaDelEvento loads the event into shared fields: vacaServicioSeleccionado,
 * fechaEventoNueva, the esCelo/esServicio/esEmbrion flags, elToro, elEmbrion and elInseminador.
 * The radio handlers, the date-field listener, validation and saving all read and change these
 * fields. aceptar runs validacionPrincipal's chain of date checks, then guardarEvento adjusts
 * embryo, birth, semen-usage and calf records before saving the event. Combo handlers are detached
 * around most selections made by code, so those selections do not re-enter them.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoFuncionario;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Crias;
import com.fennemex.vampp.entidad.Embrion;
import com.fennemex.vampp.entidad.EspecieParametros;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Funcionario;
import com.fennemex.vampp.entidad.Madres;
import com.fennemex.vampp.entidad.Padres;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.Reproductivo;
import com.fennemex.vampp.entidad.Salida;
import com.fennemex.vampp.entidad.Secado;
import com.fennemex.vampp.entidad.Semen;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.entidad.Vaca;
import com.fennemex.vampp.modelo.CantidadPajillasModelo;
import com.fennemex.vampp.modelo.PartoModelo;
import com.fennemex.vampp.modelo.RespuestaRaza;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioCrias;
import com.fennemex.vampp.servicio.ServicioEmbrion;
import com.fennemex.vampp.servicio.ServicioEspecieParametros;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioFuncionario;
import com.fennemex.vampp.servicio.ServicioMadres;
import com.fennemex.vampp.servicio.ServicioPadres;
import com.fennemex.vampp.servicio.ServicioParto;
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

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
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
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import javax.inject.Inject;
import javax.inject.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModificacionCelosYServiciosControlador implements Initializable {

    private static final Logger log = LoggerFactory.getLogger(ModificacionCelosYServiciosControlador.class);
    @FXML
    private ComboBox<Seleccion> cboNumero;
    /**
     * Backs cboNumero and is also handed to its ObservableListStringConverter, so it must exist
     * before initialize builds that converter.
     */
    private ObservableList<Seleccion> listaNumeros;
    @FXML
    private ComboBox<Seleccion> cboNombre;
    private ObservableList<Seleccion> listaNombres;
    @FXML
    private ComboBox<Seleccion> cboFechaEvento;
    /**
     * Rebuilt by every cargarListaEventosCombo call; cargarComboEventos installs a new converter
     * over each rebuilt list.
     */
    private ObservableList<Seleccion> listaEventos;
    @FXML
    private ComboBox<Seleccion> cboReusadoPor;
    /**
     * Built only when the selected animal's code is shared by other entries; otherwise
     * cboReusadoPor gets null items and stays hidden.
     */
    private ObservableList<Seleccion> listaReusados;
    @FXML
    private ComboBox<Seleccion> cboInseminador;
    private ObservableList<Seleccion> listaInseminador;
    @FXML
    private ComboBox<Seleccion> cboNuevo;
    /**
     * Bulls offered for the event date, refilled by cargarComboToro; limpiarElementos and
     * seleccionarbEmbrion set the combo's items to null.
     */
    private ObservableList<Seleccion> listaNuevoToros;
    @FXML
    private ComboBox<Seleccion> cboEmbriones;
    /**
     * Embryos for the event date plus the current elEmbrion, rebuilt by
     * cargarComboEmbrionPorFinca.
     */
    private ObservableList<Seleccion> listaEmbriones;
    @FXML
    private Label lblReusadoPor;
    @FXML
    private TextField txtFechaEvento;
    @FXML
    private TextField txtToro;
    @FXML
    private TextArea txtComentario;
    @FXML
    private Button btnAyuda = new Button();
    @FXML
    private RadioButton rbServicio;
    @FXML
    private ToggleGroup grupoRadiosTipos;
    @FXML
    private RadioButton rbCelo;
    @FXML
    private RadioButton rbEmbrion;
    @FXML
    private TextField txtLactancia;
    @FXML
    private TextField txtPajillas;
    @FXML
    private Button btnCerrar = new Button();
    @FXML
    private Button btnAceptar = new Button();
    @FXML
    private Button btnEliminar = new Button();
    @FXML
    private Label lblToroEmbrion = new Label();
    @Inject
    private ServicioFinca servicioFinca;
    @Inject
    private ServicioVaca servicioVaca;
    @Inject
    private ServicioServicio servicioServicio;
    @Inject
    private ServicioFuncionario servicioFuncionario;
    @Inject
    private ServicioToro servicioToro;
    @Inject
    private ServicioEmbrion servicioEmbrion;
    @Inject
    private ServicioParto servicioParto;
    @Inject
    private ServicioSemen servicioSemen;
    @Inject
    private ServicioEspecieParametros servicioEspecieParametro;
    /**
     * Queried only by validarEventosReproductivos, to look for reproductive records of the calf.
     */
    @Inject
    private ServicioReproductivo servicioVacaReproductivos;
    @Inject
    private ServicioSalida servicioSalida;
    @Inject
    private ServicioSecado servicioSecado;
    @Inject
    private ServicioCrias servicioCrias;
    @Inject
    private ServicioAnimal servicioAnimal;
    @Inject
    private ServicioPadres servicioPadres;
    @Inject
    private ServicioConfiguracion servicioConfiguracion;
    @Inject
    private ServicioMadres servicioMadres;
    /**
     * Not injected: initialize creates it, and actualizarRazasCrias uses it to compute the calf's
     * breed.
     */
    private VacaUtil vacaUtil;
    @Inject
    private VentanaUtil ventanaUtil;
    /**
     * Code entries for the farm's cows; cargarListaNumerosCombo removes entries with repeated
     * codes from this list in place before it feeds cboNumero.
     */
    private List<Seleccion> numeros;
    /**
     * Name entries for the cows; cargarListaReusadosCombo also looks up shared-code animals here
     * by id so that cboReusadoPor shows their names.
     */
    private List<Seleccion> nombres;
    /**
     * Holds the id and dd/MM/yyyy text of each event of the current cow; the text is parsed back
     * into a date when an event is picked.
     */
    private List<Seleccion> eventos;
    private List<Seleccion> reusados;
    /**
     * Filled by cargarListaNumerosCombo with every entry whose code appears more than once;
     * cargarListaReusadosCombo filters it by the selected cow's code.
     */
    private List<Seleccion> codigosReusados;
    private List<Seleccion> toros;
    private List<Seleccion> embriones;
    @Inject
    private Provider<FXMLLoader> loader;
    @Inject
    private Util util;
    @Inject
    private ModalUtil modalUtil;
    /**
     * The event being edited. seleccionarFechaDelEvento replaces it, and nearly every validation
     * and save method dereferences it directly, so an event must be picked before aceptar or
     * eliminarServicioVaca run.
     */
    Servicio vacaServicioSeleccionado;
    /**
     * Assigned only in the date field's focus listener; validarSecadoVaca reads it, and when it is
     * still null the drying check passes.
     */
    Parto ultimoPartoVacaServicio;
    /**
     * Animal whose events are listed. Whichever of the three selector combos fired last sets it,
     * and guardarEvento reuses it to reload the events.
     */
    private Animal vacaSeleccion;
    /**
     * Read only in initialize, to hide the reused-code label and combo at start.
     */
    private boolean esVisibleReusadoPor = false;
    /**
     * Date of the event as picked; every rejected date is restored from it into txtFechaEvento.
     */
    private Date fechaEventoSeleccionada;
    /**
     * Candidate date for the event. It is set to null on each cow change and after saving, set to
     * the stored date when an event is picked, and replaced by the focus listener when the user
     * edits the field.
     */
    private Date fechaEventoNueva;
    /**
     * The radio handlers and seleccionarFechaDelEvento set exactly one of these three flags;
     * limpiarCamposEliminarServicio clears all three.
     */
    private boolean esCelo = false;
    private boolean esEmbrion = false;
    private boolean esServicio = false;
    /**
     * Used only by verificarSiServicioGeneroParto; the other methods format dates with new
     * SimpleDateFormat instances.
     */
    private DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Set in cargarComboEventos together with vaca and codigoVacaSeleccionada; the birth and
     * semen-usage lookups key on it.
     */
    private Integer idVacaSeleccionada;
    private String codigoVacaSeleccionada;
    /**
     * Bull Animal loaded by verificarPajillas; seleccionarbCelo, seleccionarFechaDelEvento and the
     * clearing methods reset it to null.
     */
    private Animal elToro;
    /**
     * Embryo loaded for the event. Being non-null is also the "embryo chosen" test in aceptar,
     * guardarEvento and actualizarRazasCrias.
     */
    private Embrion elEmbrion;
    /**
     * Funcionario picked in cboInseminador; actualizarInseminadorServicio copies its id onto the
     * event unless it is a heat.
     */
    private Funcionario elInseminador;
    /**
     * Last valid bull selection, kept so the date-field listener can recheck straws for a new
     * date.
     */
    private Seleccion toroSeleccionadoGlobal;
    /**
     * True when bulls are identified by name; it selects name or code for display and for the bull
     * query.
     */
    private Boolean torosPorNombre;
    /**
     * Vaca row of the selected animal, loaded in cargarComboEventos and set to null by
     * limpiarElementos; guardarEvento and validarPlaneadaAbierta read it.
     */
    private Vaca vaca;
    private Finca finca;
    /**
     * Raw value of the bull combo, captured at the start of each aceptar call.
     */
    private Seleccion datoToro;
    private List<Seleccion> listaInseminadores;
    /**
     * These three hold combo values captured at save time and are otherwise reached only through
     * the accessors below.
     */
    private Seleccion seleccionarItemInseminador;
    private Seleccion seleccionarItemToro;
    private Seleccion seleccionarItemEmbrion;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        mostrarIconos();
        // Loads the Finca of EntradaDatos.FINCA; its idEspecie later selects the ABORTO and
        // EDADPSR species parameters.
        finca = servicioFinca.obtener(EntradaDatos.FINCA);
        lblReusadoPor.setVisible(esVisibleReusadoPor);
        cboReusadoPor.setVisible(esVisibleReusadoPor);
        // Both lists come from the same query, and the boolean selects the variant; numeros feeds
        // cboNumero and nombres feeds cboNombre.
        numeros = servicioVaca.consultarEventosVaca(EntradaDatos.FINCA, false);
        nombres = servicioVaca.consultarEventosVaca(EntradaDatos.FINCA, true);
        // Compares with the text "2" to decide whether bulls are shown and searched by name or by
        // code.
        torosPorNombre = (EntradaDatos.LOS_TOROS_SE_IDENTIFICAN_POR.equals("2"));
        // Must run before the converter below is built, since it creates listaNumeros; it also
        // fills codigosReusados, which the selection handlers need.
        cargarListaNumerosCombo();
        cargarListaNombresCombo();
        cboNumero.setCellFactory((e) -> new FunctionListCell<>(Seleccion::getDescripcion));
        cboNumero.setConverter(new ObservableListStringConverter<>(listaNumeros, Seleccion::getDescripcion));
        cboNombre.setCellFactory((e) -> new FunctionListCell<>(Seleccion::getDescripcion));
        cboNombre.setConverter(new ObservableListStringConverter<>(listaNombres, Seleccion::getDescripcion));
        // Installs the listener that validates a typed date each time the field loses focus.
        eventoFocusTxtFechaEvento();
        // Editing controls start disabled; most become usable once an event is picked in
        // seleccionarFechaDelEvento.
        txtToro.setDisable(true);
        txtLactancia.setDisable(true);
        cboNuevo.setVisible(false);
        cboEmbriones.setDisable(true);
        btnEliminar.setDisable(true);
        // Joining the three radios in one group makes selecting one deselect the others.
        rbServicio.setToggleGroup(grupoRadiosTipos);
        rbCelo.setToggleGroup(grupoRadiosTipos);
        rbEmbrion.setToggleGroup(grupoRadiosTipos);
        txtFechaEvento.setDisable(true);
        cboInseminador.setDisable(true);
        vacaUtil = new VacaUtil();
        // Installs the numeric mask on the straw field before the user can type in it.
        eventoMaskTxtPajillas();
    }

    @FXML
    private void seleccionarComboNumero(ActionEvent event) {
        ComboBox<Seleccion> comboNumero = (ComboBox) event.getSource();
        Seleccion numeroSeleccionado = comboNumero.getSelectionModel().getSelectedItem();
        // Switching cow discards the event list and the pending new date, so a date chosen for the
        // previous cow cannot be saved against this one.
        eventos = new ArrayList<>();
        fechaEventoNueva = null;
        if (numeroSeleccionado != null) {
            // equals on the id object matches only when the id is the String "-2"; picking that
            // entry clears both cow combos and hides the reused-code controls without loading any
            // cow.
            if (numeroSeleccionado.getId().equals("-2")) {
                cboNumero.valueProperty().set(null);
                cboNombre.valueProperty().set(null);
                cboReusadoPor.setVisible(false);
                lblReusadoPor.setVisible(false);
            } else {
                vacaSeleccion = servicioAnimal.obtenerPorId(Util.convertirAInteger(numeroSeleccionado.getId().toString()));
                // Recomputes the reused-code choices for this animal before the name combo is
                // synchronised.
                cargarListaReusadosCombo();
                // onAction is removed while the name combo is set by code, so
                // seleccionarComboNombre does not run and reload the same cow a second time.
                cboNombre.setOnAction(null);
                cboNombre.getSelectionModel().select(new Seleccion(vacaSeleccion.getId(), vacaSeleccion.getNombre()));
                cboNombre.setOnAction(e -> {
                    seleccionarComboNombre((ActionEvent) e);
                });
                // The form is cleared before the events load: limpiarElementos sets vaca to null
                // and cargarComboEventos reloads it, so reversing these calls would leave vaca
                // null.
                limpiarElementos();
                cboFechaEvento.setOnAction(null);
                cargarComboEventos(vacaSeleccion);
                cboFechaEvento.setOnAction(e -> {
                    seleccionarFechaDelEvento((ActionEvent) e);
                });
            }
        }
    }

    @FXML
    private void seleccionarComboNombre(ActionEvent event) {
        ComboBox<Seleccion> comboNombre = (ComboBox) event.getSource();
        Seleccion nombreSeleccionado = comboNombre.getSelectionModel().getSelectedItem();
        eventos = new ArrayList<>();
        fechaEventoNueva = null;
        if (nombreSeleccionado != null) {
            // The name entry's id is cast straight to Integer, whereas the code path converts it
            // with Util.convertirAInteger, so name entries must carry Integer ids.
            vacaSeleccion = servicioAnimal.obtenerPorId((Integer) nombreSeleccionado.getId());
            eventos = new ArrayList<>();
            String idVacaNumeros = null;
            // Keeps the last entry whose code matches. cargarListaNumerosCombo leaves only one
            // entry per shared code, so for a reused code the id found can belong to another cow
            // with the same code; when nothing matches the id stays null and only the code text is
            // shown.
            for (Seleccion seleccion : numeros) {
                if (seleccion.getDescripcion().equals(vacaSeleccion.getCodigo())) {
                    idVacaNumeros = seleccion.getId().toString();
                }
            }
            cboNumero.setOnAction(null);
            cboNumero.getSelectionModel().select(new Seleccion(idVacaNumeros, vacaSeleccion.getCodigo()));
            cboNumero.setOnAction(e -> {
                seleccionarComboNumero((ActionEvent) e);
            });
            // The reused-code list is rebuilt after the code combo is synchronised, using the
            // newly loaded vacaSeleccion.
            cargarListaReusadosCombo();
            limpiarElementos();
            cboFechaEvento.setOnAction(null);
            cargarComboEventos(vacaSeleccion);
            cboFechaEvento.setOnAction(e -> {
                seleccionarFechaDelEvento((ActionEvent) e);
            });
        }
    }

    @FXML
    private void seleccionarComboReusadoPor(ActionEvent event) {
        ComboBox<Seleccion> comboReusadoPor = (ComboBox) event.getSource();
        Seleccion valorSeleccionado = (Seleccion) comboReusadoPor.getSelectionModel().getSelectedItem();
        if (valorSeleccionado != null) {
            // Loads the animal picked among those sharing the code. Only the name combo is
            // re-synchronised, and the reused list is not rebuilt, so the other shared-code
            // choices stay available.
            vacaSeleccion = servicioAnimal.obtenerPorId(Util.convertirAInteger(valorSeleccionado.getId()));
            cboNombre.setOnAction(null);
            cboNombre.getSelectionModel().select(new Seleccion(vacaSeleccion.getId(), vacaSeleccion.getNombre()));
            cboNombre.setOnAction(e -> {
                seleccionarComboNombre((ActionEvent) e);
            });
            limpiarElementos();
            cboFechaEvento.setOnAction(null);
            cargarComboEventos(vacaSeleccion);
            cboFechaEvento.setOnAction(e -> {
                seleccionarFechaDelEvento((ActionEvent) e);
            });
        }
    }

    private void cargarComboEventos(Animal vacaSeleccionada) {
        idVacaSeleccionada = vacaSeleccionada.getId();
        // vaca, idVacaSeleccionada and codigoVacaSeleccionada are set here, and later validation
        // and saving read them.
        vaca = servicioVaca.obtenerPorIdAnimal(idVacaSeleccionada);
        codigoVacaSeleccionada = vacaSeleccionada.getCodigo();
        eventos = new ArrayList<>();
        // Events come back for the "DESC" argument; each one becomes a Seleccion of the event id
        // and its dd/MM/yyyy date.
        List<Servicio> serviciosVaca = servicioServicio.consultarPorVaca(vacaSeleccionada.getId(), "DESC");
        // When the query returns null, eventos is left empty, but the combo keeps its previous
        // items and enabled state.
        if (serviciosVaca != null) {
            serviciosVaca.forEach((eventosVaca) -> {
                eventos.add(new Seleccion(eventosVaca.getId(), new SimpleDateFormat("dd/MM/yyyy").format(eventosVaca.getFecha())));
            });
            cargarListaEventosCombo();
            cboFechaEvento.setCellFactory((e) -> new FunctionListCell<>(Seleccion::getDescripcion));
            // A new converter is needed on every call because it wraps the freshly built
            // listaEventos.
            cboFechaEvento.setConverter(new ObservableListStringConverter<>(listaEventos, Seleccion::getDescripcion));
            cboFechaEvento.setDisable(false);
        }
    }

    @FXML
    private void seleccionarbServicio(ActionEvent event) {
        // Switching to service clears any embryo choice and the inseminator. The bull combo
        // becomes usable only when a new date is known, and its list is reloaded for that date.
        esServicio = true;
        esEmbrion = false;
        esCelo = false;
        cboNuevo.setVisible(true);
        cboEmbriones.setVisible(false);
        cboEmbriones.setDisable(true);
        cboEmbriones.valueProperty().set(null);
        txtPajillas.setDisable(true);
        cboInseminador.valueProperty().set(null);
        cboInseminador.setDisable(true);
        elInseminador = null;
        if (fechaEventoNueva != null) {
            cboNuevo.setDisable(false);
        } else {
            cboNuevo.setDisable(true);
        }
        // The value is reset with onAction detached so seleccionarToro does not run on the cleared
        // value.
        cboNuevo.setOnAction(null);
        cboNuevo.valueProperty().set(null);
        cboNuevo.setOnAction(e -> {
            seleccionarToro((ActionEvent) e);
        });
        lblToroEmbrion.setText("Toro");
        if (fechaEventoNueva != null) {
            cargarComboToro(fechaEventoNueva);
        }
    }

    @FXML
    private void seleccionarbCelo(ActionEvent event) {
        // A heat carries no bull, embryo, straws or inseminator, so those controls are cleared.
        // elEmbrion is left as it is, so guardarEvento can still release the embryo of a former
        // transfer.
        elToro = null;
        esCelo = true;
        esEmbrion = false;
        esServicio = false;
        cboNuevo.setOnAction(null);
        cboNuevo.valueProperty().set(null);
        cboNuevo.setOnAction(e -> {
            seleccionarToro((ActionEvent) e);
        });
        cboNuevo.setDisable(true);
        cboEmbriones.setVisible(false);
        cboEmbriones.setItems(null);
        cboEmbriones.valueProperty().set(null);
        txtPajillas.setText("");
        txtPajillas.setDisable(true);
        cboInseminador.setDisable(true);
        cboInseminador.setItems(null);
        cboInseminador.valueProperty().set(null);
    }

    @FXML
    private void seleccionarbEmbrion(ActionEvent event) {
        // Switching to transfer hides and empties the bull combo; the embryo combo is enabled only
        // when a new date is known.
        esEmbrion = true;
        esCelo = false;
        esServicio = false;
        cboNuevo.setDisable(false);
        cboNuevo.valueProperty().set(null);
        cboNuevo.setVisible(false);
        cboNuevo.setItems(null);
        cboEmbriones.setVisible(true);
        if (fechaEventoNueva == null) {
            cboEmbriones.setDisable(true);
        } else {
            cboEmbriones.setDisable(false);
        }
        txtPajillas.setText(null);
        txtPajillas.setDisable(true);
        lblToroEmbrion.setText("Embrión");
        // May set fechaEventoNueva from fechaEventoSeleccionada when it is still null, before
        // loading the embryos for that date.
        cargarComboEmbrionPorFinca();
        // If the stored event already had an embryo, it is preselected with onAction detached so
        // seleccionarEmbrion does not run.
        if (vacaServicioSeleccionado != null && vacaServicioSeleccionado.getIdEmbrion() != null) {
            Embrion embrionSeleccinado = servicioEmbrion.obtenerPorId(vacaServicioSeleccionado.getIdEmbrion());
            cboEmbriones.setOnAction(null);
            cboEmbriones.setValue(new Seleccion(embrionSeleccinado.getId(), embrionSeleccinado.getCodigo()));
            cboEmbriones.setOnAction(e -> {
                seleccionarEmbrion((ActionEvent) e);
            });
        }
    }

    @FXML
    private void seleccionarInseminador(ActionEvent event) {
        ComboBox<Seleccion> comboInseminador = (ComboBox) event.getSource();
        Seleccion inseminadorSeleccionado = comboInseminador.getSelectionModel().getSelectedItem();
        if (inseminadorSeleccionado != null) {
            if (elInseminador == null) {
                elInseminador = new Funcionario();
            }
            // The loaded Funcionario replaces elInseminador; actualizarInseminadorServicio later
            // copies its id onto the event.
            elInseminador = servicioFuncionario.obtenerPorId(Integer.valueOf(inseminadorSeleccionado.getId().toString()));
        }
    }

    @FXML
    private void cancelar(ActionEvent event) {
        // The window is found through the button's scene, so the controller keeps no Stage
        // reference.
        Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        event.consume();
        actualStage.close();
    }

    @FXML
    public void aceptar(ActionEvent event) {
        // The outer test accepts a service only with a bull picked in the combo, a transfer only
        // with elEmbrion loaded, and a heat in every case; otherwise the matching error below is
        // shown.
        datoToro = (Seleccion) cboNuevo.getValue();
        if ((esServicio && datoToro != null) || (esEmbrion && elEmbrion != null) || esCelo) {
            // When validacionPrincipal fails it shows its own message and restores the date field,
            // so this method stops without saving.
            if (validacionPrincipal()) {
                seleccionarItemInseminador = (Seleccion) cboInseminador.getValue();                 //inseminador seleccionado desde el combo
                Funcionario funcionario = null;
                if (seleccionarItemInseminador != null) {
                    // The inseminator must be available on the new date. When he is not, a warning
                    // is shown and nothing is saved; when he is, his id is written onto the event
                    // before any other step.
                    funcionario = servicioFuncionario.obtenerPorIdFecha(Integer.valueOf(seleccionarItemInseminador.getId().toString()), fechaEventoNueva);
                    if (funcionario == null) {
                        modalUtil.mensajeAdvertencia("El inseminador seleccionado no se encuentra disponible");
                        return;
                    } else {
                        vacaServicioSeleccionado.setIdFuncionario(funcionario.getId());
                    }
                }
                // The birth lookup uses the stored date and lactation, not the new date, because
                // it asks whether the event as saved produced a birth.
                Parto partoServicioSeleccionado = servicioParto.obtenerPorIdVacaFecha(idVacaSeleccionada,
                        vacaServicioSeleccionado.getFecha(), vacaServicioSeleccionado.getLactancia());
                // Replacing one embryo with another on an event that produced a birth changes the
                // calf's parents and breed. This path therefore needs the user's confirmation and
                // a calf without reproductive data before saving.
                if (vacaServicioSeleccionado.getIdEmbrion() != null && elEmbrion != null && (!vacaServicioSeleccionado.getIdEmbrion().equals(elEmbrion.getId()) && partoServicioSeleccionado != null)) {
                    servicioAnimal.obtenerPorId(vacaServicioSeleccionado.getIdAnimal());
                    Animal criaVaca = null;
                    // Only the first calf of the birth decides whether the confirmation is shown.
                    List<Crias> crias = servicioCrias.obtenerPorIdParto(partoServicioSeleccionado.getId());
                    if (!crias.isEmpty()) {
                        criaVaca = servicioAnimal.obtenerPorId(crias.get(0).getIdAnimal());
                    }
                    if (criaVaca != null) {
                        Optional<ButtonType> resultadoMensajeParto = modalUtil.mensajeConfirmacion("Este evento dio origen a un parto y ya se registraron los datos de la cría. Si modifica un servicio o transferencia de embrión se modificaran los datos de padre, madre y raza de la cría. ¿Aun así desea modificar este evento?");
                        if (resultadoMensajeParto.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
                            if (validarEventosReproductivos(criaVaca)) {
                                guardarEvento();
                            }
                        }
                    } else {
                        guardarEvento();
                    }
                } else if (vacaServicioSeleccionado.getIdEmbrion() == null && esEmbrion && elEmbrion == null) {
                    modalUtil.mensajeError("Usted seleccionó registrar un implante de embrión. Debe digitar el código de embrión");
                } else if (esServicio && elToro == null && !EntradaDatos.COD_TORO_DESCONOCIDO.toString().equals(datoToro.getId().toString())) {
                    modalUtil.mensajeError("Usted seleccionó registrar un servicio. ¡Debe digitar el toro!");
                } else if ((vacaServicioSeleccionado.getIdToro() == null && vacaServicioSeleccionado.getIdEmbrion() == null) || !esCelo || partoServicioSeleccionado == null) {
                    // Only an event that already carried a bull id, now saved as a service with a
                    // loaded bull, goes through the straw checks; every other case saves directly.
                    if (esServicio && vacaServicioSeleccionado.getIdToro() != null && elToro != null) {
                        Semen primeraFiscalizacion = servicioSemen.obtenerPrimerFiscalizacionPorToroTipo(elToro.getId(), "F");
                        // Straws are tracked only for bulls whose ia equals
                        // EntradaDatos.CODIGO_INSEMINACION_ARTIFICIAL and that have a first
                        // movement of type "F".
                        if (elToro.getIa() != null && elToro.getIa() == EntradaDatos.CODIGO_INSEMINACION_ARTIFICIAL && primeraFiscalizacion != null) {
                            // Stock available on the new date plus what this cow already used from
                            // the bull, since that usage will be replaced. For example, with 0.5
                            // available and a previous usage of 1.0 the limit is 1.5, so entering
                            // 2 is refused.
                            CantidadPajillasModelo cantidadPajillas = servicioToro.obtenerPajillasPorToro(fechaEventoNueva, elToro.getId());
                            Semen toroMovSemen = new Semen();
                            toroMovSemen = servicioSemen.obtenerPorToroTipoDestinoPajillas(elToro.getId(), "U", vacaSeleccion.getId(), 0.0);
                            if (toroMovSemen != null) {
                                cantidadPajillas.setResultado(cantidadPajillas.getResultado() + toroMovSemen.getPajillas());
                            }
                            // Missing text, or any amount other than 0.5, 1, 2 or 3, is refused;
                            // parseDouble is reached only with non-empty text.
                            if (primeraFiscalizacion != null && (txtPajillas.getText() == null || txtPajillas.getText().isEmpty() || (!validarPajillas(Double.parseDouble(txtPajillas.getText()))))) {
                                modalUtil.mensajeError("Digite el número de pajillas utilizadas (1, 2, 3 o 0.5)."
                                        + "Usted no indicó el número de pajillas utilizadas. Si utiliza un toro de inseminación artificial con inventario de semen, debe indicar el número de pajillas utilizadas en el servicio");
                            } else {
                                // Stock is compared only for dates after that first movement;
                                // earlier dates save without a stock check.
                                if ((primeraFiscalizacion != null && fechaEventoNueva.after(primeraFiscalizacion.getFecha()))) {
                                    if (cantidadPajillas.resultado < Double.parseDouble(txtPajillas.getText())) {
                                        modalUtil.mensajeError("No hay suficientes pajillas para cubrir esa dosis, revise el inventario");
                                    } else {
                                        // The test is on the text, so only the exact string "0.5"
                                        // produces the half-dose warning.
                                        if (txtPajillas.getText().equals("0.5")) {
                                            modalUtil.mensajeAdvertencia("Usted utilizó media dosis (1/2 pajilla) en la inseminación de la hembra!. Debe registrar el servicio de la hembra en la que registró la otra media dosis el mismo día, de lo contrario el sistema asumirá 1 pajilla por cada inseminación.");
                                        }
                                        guardarEvento();
                                    }
                                } else {
                                    guardarEvento();
                                }
                            }
                        } else {
                            if (elToro.getIa() != null && elToro.getIa() == 2 && funcionario != null) {
                            }
                            // Bulls outside the straw-inventory rule are saved without any straw
                            // check.
                            guardarEvento();
                        }
                    } else {
                        guardarEvento();
                    }
                } else {
                    modalUtil.mensajeError("El evento que está modificando dio origen a un parto. ¡No puede ser un celo!");
                }
            }
        } else if (esServicio && datoToro == null) {
            modalUtil.mensajeError("Usted seleccionó registrar un servicio. ¡Debe digitar el toro!");
        } else if (esEmbrion && elEmbrion == null) {
            modalUtil.mensajeError("Usted seleccionó registrar un implante de embrión. Debe digitar el código de embrión");
        }
    }

    /**
     * Uses Double.equals, so only exactly 0.5, 1.0, 2.0 or 3.0 pass; 1.5 or 0.25, for example,
     * return false.
     */
    public boolean validarPajillas(Double cantidadPajillas) {
        boolean esValido = false;
        if (cantidadPajillas.equals(0.5) || cantidadPajillas.equals(1.0) || cantidadPajillas.equals(2.0) || cantidadPajillas.equals(3.0)) {
            esValido = true;
        }
        return esValido;
    }

    /**
     * Called from aceptar after validation; it needs vacaServicioSeleccionado, vaca and
     * fechaEventoNueva to be set.
     */
    public void guardarEvento() {
        // When the event had an embryo and becomes a heat or a service, the old embryo's implant,
        // animal and receiving-birth fields are cleared; this happens only while elEmbrion is
        // still set.
        if (vacaServicioSeleccionado.getIdEmbrion() != null && (esCelo || esServicio)) {
            Embrion embrionEventoModificar = servicioEmbrion.obtenerPorId(vacaServicioSeleccionado.getIdEmbrion());
            if (embrionEventoModificar != null && elEmbrion != null) {
                embrionEventoModificar.setImplante(null);
                embrionEventoModificar.setIdAnimal(null);
                embrionEventoModificar.setPartoReceptora(null);
                servicioEmbrion.actualizar(embrionEventoModificar);
            }
        } else if (vacaServicioSeleccionado.getIdEmbrion() != null) {
            Embrion embrionEventoModificar = servicioEmbrion.obtenerPorId(vacaServicioSeleccionado.getIdEmbrion());
            if (embrionEventoModificar != null && elEmbrion != null) {
                elEmbrion.setImplante(embrionEventoModificar.getImplante());
                elEmbrion.setIdAnimal(embrionEventoModificar.getIdAnimal());
                elEmbrion.setPartoReceptora(embrionEventoModificar.getPartoReceptora());
                elEmbrion = servicioEmbrion.actualizar(elEmbrion);
                embrionEventoModificar.setImplante(null);
                embrionEventoModificar.setIdAnimal(null);
                embrionEventoModificar.setPartoReceptora(null);
                servicioEmbrion.actualizar(embrionEventoModificar);
            }
        }
        // These four steps read the stored idToro, idEmbrion and fecha of
        // vacaServicioSeleccionado, so they must run before the type fields are replaced below.
        actualizarPartoAborto();
        borrarRegistroUsoSemen();
        actualizarInseminadorServicio();
        actualizarRazasCrias();
        // A heat loses its result, exam date and inseminator.
        if (vacaServicioSeleccionado != null && esCelo) {
            vacaServicioSeleccionado.setResultado(null);
            vacaServicioSeleccionado.setFechaExamen(null);
            vacaServicioSeleccionado.setIdFuncionario(null);
        }
        if (esCelo) {
            vacaServicioSeleccionado.setIdToro(null);
            vacaServicioSeleccionado.setIdEmbrion(null);
        } else {
            if (esEmbrion) {
                seleccionarItemEmbrion = (Seleccion) cboEmbriones.getValue();                     //embrion seleccionado desde el combo
                // The Seleccion id is cast to Integer, so the embryo and bull combos must hold
                // Integer ids.
                vacaServicioSeleccionado.setIdEmbrion((Integer) seleccionarItemEmbrion.getId());
                vacaServicioSeleccionado.setIdToro(null);
            } else {
                seleccionarItemToro = (Seleccion) cboNuevo.getValue();                    //toro seleccionado desde el combo
                vacaServicioSeleccionado.setIdToro((Integer) seleccionarItemToro.getId());
                vacaServicioSeleccionado.setIdEmbrion(null);
            }
        }
        vacaServicioSeleccionado.setComentario(txtComentario.getText());

        // A changed date is saved as delete and insert: the old row is removed and a new Servicio
        // is built from the fields copied below, and only those fields reach the new row. An
        // unchanged date just updates the row.
        if (vacaServicioSeleccionado.getFecha().compareTo(fechaEventoNueva) != 0) {
            servicioServicio.eliminar(vacaServicioSeleccionado);
            Servicio nuevoServicio = new Servicio();
            nuevoServicio.setIdAnimal(vacaServicioSeleccionado.getIdAnimal());
            nuevoServicio.setComentario(vacaServicioSeleccionado.getComentario());
            nuevoServicio.setFecha(fechaEventoNueva);
            nuevoServicio.setIdFuncionario(vacaServicioSeleccionado.getIdFuncionario());
            nuevoServicio.setLactancia(vacaServicioSeleccionado.getLactancia());
            nuevoServicio.setResultado(vacaServicioSeleccionado.getResultado());
            nuevoServicio.setIdToro(vacaServicioSeleccionado.getIdToro());
            nuevoServicio.setIdEmbrion(vacaServicioSeleccionado.getIdEmbrion());
            nuevoServicio.setFechaEstimada(vacaServicioSeleccionado.getFechaEstimada());
            servicioServicio.guardar(nuevoServicio);
        } else {
            vacaServicioSeleccionado = servicioServicio.actualizar(vacaServicioSeleccionado);
        }
        // Looks up the latest event of the current lactation, numeroPartos + 1 (a cow with 2
        // births is in lactation 3). When that event falls on the new date and its result holds no
        // "+", the expected calving and the pregnancy bull are cleared on the Vaca.
        Servicio ultimoServicio = servicioServicio.ultimoEventoLactancia(vacaServicioSeleccionado.getIdAnimal(), vaca.getNumeroPartos() + 1, null);
        if (ultimoServicio != null) {
            if (util.obtenerDiferenciaDeDiasEntreFechas(fechaEventoNueva, ultimoServicio.getFecha()) == 0 && (ultimoServicio.getResultado() == null || !ultimoServicio.getResultado().contains("+"))) {
                vaca.setPartoEsperado(null);
                vaca.setIdToroPrenez(null);
                vaca = servicioVaca.actualizar(vaca);
            }
        }
        // After saving, the form is reset and the events are reloaded with onAction detached, so
        // clearing the date combo does not reopen an event.
        modalUtil.mensajeInformacion("Evento actualizado correctamente!");
        limpiarCamposEliminarServicio();
        cboNuevo.setDisable(true);
        cboEmbriones.setDisable(true);
        cboInseminador.setDisable(true);
        rbCelo.setSelected(false);
        rbEmbrion.setSelected(false);
        rbServicio.setSelected(false);
        cboFechaEvento.setOnAction(null);
        cargarComboEventos(vacaSeleccion);
        cboFechaEvento.valueProperty().set(null);
        cboFechaEvento.setOnAction(e -> {
            seleccionarFechaDelEvento((ActionEvent) e);
        });
        fechaEventoNueva = null;
    }

    /**
     * Rewrites the parents and breed of the calves born from the edited event; it does nothing
     * when the stored event produced no birth.
     */
    public void actualizarRazasCrias() {
        List<Animal> crias = null;
        List<Animal> criasMacho = null;
        Parto partoServicioSeleccionado = servicioParto.obtenerPorIdVacaFecha(idVacaSeleccionada,
                vacaServicioSeleccionado.getFecha(), vacaServicioSeleccionado.getLactancia());
        if (partoServicioSeleccionado != null) {
            Animal madreCria = servicioAnimal.obtenerPorId(vacaServicioSeleccionado.getIdAnimal());
            List<Crias> listaCrias = servicioCrias.obtenerPorIdParto(partoServicioSeleccionado.getId());
            // Collects only the Crias rows that have an animal id; crias stays null when there are
            // none.
            for (int nCria = 0; nCria < listaCrias.size(); nCria++) {
                if (listaCrias.get(nCria).getIdAnimal() != null) {
                    if (crias == null) {
                        crias = new ArrayList<>();
                    }
                    crias.add(servicioAnimal.obtenerPorId(listaCrias.get(nCria).getIdAnimal()));
                }
            }
            // The embryo path runs only when the event already had an embryo and a different one
            // is chosen; a service turned into a transfer leaves the calves unchanged.
            if (elEmbrion != null) {
                if (vacaServicioSeleccionado.getIdEmbrion() != null && !vacaServicioSeleccionado.getIdEmbrion().equals(elEmbrion.getId())) {
                    if (crias != null && crias.size() > 0) {
                        for (Animal cria : crias) {
                            // The father is the Padres row linked to the new embryo; if there is
                            // none, the calf keeps its father but still takes the embryo's breed.
                            Padres padre = servicioPadres.obtenerPorIdEmbrion(elEmbrion.getId());
                            if (padre != null) {
                                cria.setIdPadre(padre.getId());
                            }
                            cria.setRaza(elEmbrion.getRaza());
                            servicioAnimal.actualizar(cria);
                        }
                    }
                    vacaServicioSeleccionado.setIdEmbrion(elEmbrion.getId());
                }

            } else {
                // Runs whenever a bull is loaded and the event had a bull, even if it is the same
                // one, so the breed is recomputed from the mother and the bull.
                if (elToro != null && vacaServicioSeleccionado.getIdToro() != null && vacaServicioSeleccionado.getIdToro() != null) {
                    // The breed comes from the mother's and the bull's breeds; the third argument
                    // is passed empty.
                    RespuestaRaza nuevaRaza = vacaUtil.calcularRaza(madreCria.getRaza(), elToro.getRaza(), "");
                    if (crias != null && crias.size() > 0) {
                        for (Animal cria : crias) {
                            Padres padre = servicioPadres.obtenerPorIdAnimal(elToro.getId());
                            if (padre != null) {
                                cria.setIdPadre(padre.getId());
                            }
                            Madres madre = servicioMadres.obtenerPorIdAnimal(madreCria.getId());
                            if (madre != null) {
                                cria.setIdMadre(madre.getId());
                            }
                            cria.setRaza(nuevaRaza.raza);
                            servicioAnimal.actualizar(cria);
                        }
                    }
                    // guardarEvento later sets idToro again from the combo value, so the value
                    // written here is replaced.
                    vacaServicioSeleccionado.setIdToro(elToro.getId());
                }
            }
        }
    }

    public void actualizarInseminadorServicio() {
        if (elInseminador != null) {
            // The inseminator is copied onto the event when the ids differ and the event is not a
            // heat.
            if ((elInseminador.getId() != vacaServicioSeleccionado.getIdFuncionario()) && !esCelo) {
                vacaServicioSeleccionado.setIdFuncionario(elInseminador.getId());
            }
        }
    }

    /**
     * Keeps the semen movements of type "U" in step with the edited event, in four independent
     * blocks; each block deletes the old usage record, saves a new one, or both.
     */
    public void borrarRegistroUsoSemen() {
        // Block one: the bull changed. The old bull's usage for this cow on the stored date is
        // removed, and a usage for the new bull on the new date is added.
        if (vacaServicioSeleccionado.getIdToro() != null && elToro != null && !vacaServicioSeleccionado.getIdToro().equals(elToro.getId())) {
            // Bull id 0, which seleccionarFechaDelEvento shows as "Desconocido", is skipped
            // because no Animal is looked up for it.
            if (vacaServicioSeleccionado.getIdToro() != 0) {
                Animal toroServicio = servicioAnimal.obtenerPorId(vacaServicioSeleccionado.getIdToro());
                Semen movimientosSemen = servicioSemen.obtenerUsoToroFechaVaca(toroServicio.getId(), vacaServicioSeleccionado.getFecha(), idVacaSeleccionada);
                if (movimientosSemen != null) {
                    servicioSemen.eliminar(movimientosSemen);
                }
            }
            // A new usage is recorded only when the straw text is non-null and the new bull's
            // query for "F" movements up to the new date returns a list.
            if (txtPajillas.getText() != null) {
                List<Semen> movimientosSemenInicial = servicioSemen.consultarMenorFechaPorId(elToro.getId(), "F", fechaEventoNueva);
                if (movimientosSemenInicial != null) {
                    Semen nuevoMovSemen = new Semen();
                    nuevoMovSemen.setIdAnimal(elToro.getId());
                    nuevoMovSemen.setIdVaca(vacaServicioSeleccionado.getIdAnimal());
                    nuevoMovSemen.setFecha(fechaEventoNueva);
                    nuevoMovSemen.setPajillas(Double.parseDouble(txtPajillas.getText()));
                    nuevoMovSemen.setTipoMovimiento("U");
                    servicioSemen.guardar(nuevoMovSemen);
                }
            }
        }
        // Block two: same bull and not a heat. The old usage is deleted and re-added on the new
        // date, so changing the straws from 1.0 to 2.0 on an unchanged date replaces the 1.0
        // record with a 2.0 one.
        if (vacaServicioSeleccionado.getIdToro() != null && elToro != null && !esCelo) {
            if (vacaServicioSeleccionado.getIdToro().equals(elToro.getId())) {
                if (vacaServicioSeleccionado.getIdToro() != 0) {
                    Animal toroServicio = servicioAnimal.obtenerPorId(vacaServicioSeleccionado.getIdToro());
                    Semen movimientosSemen = servicioSemen.obtenerUsoToroFechaVaca(toroServicio.getId(), vacaServicioSeleccionado.getFecha(), idVacaSeleccionada);
                    if (movimientosSemen != null) {
                        servicioSemen.eliminar(movimientosSemen);
                    }
                }
                if (txtPajillas.getText() != null) {
                    List<Semen> movimientosSemenInicial = servicioSemen.consultarMenorFechaPorId(elToro.getId(), "F", fechaEventoNueva);
                    if (movimientosSemenInicial != null) {
                        Semen nuevoMovSemen = new Semen();
                        nuevoMovSemen.setIdAnimal(elToro.getId());
                        nuevoMovSemen.setIdVaca(vacaServicioSeleccionado.getIdAnimal());
                        nuevoMovSemen.setFecha(fechaEventoNueva);
                        nuevoMovSemen.setPajillas(Double.parseDouble(txtPajillas.getText()));
                        nuevoMovSemen.setTipoMovimiento("U");
                        servicioSemen.guardar(nuevoMovSemen);
                    }
                }
            }
        }
        // Block three: a former transfer now saved as a service. The bull is looked up again by
        // code, and any usage on the new date is replaced.
        if (vacaServicioSeleccionado.getIdEmbrion() != null && esServicio && elToro != null) {
            Animal toroServicio = servicioToro.obtenerPorCodigo(elToro.getCodigo(), EntradaDatos.FINCA);
            Semen movimientosSemen = servicioSemen.obtenerUsoToroFechaVaca(toroServicio.getId(), fechaEventoNueva, idVacaSeleccionada);
            if (movimientosSemen != null) {
                servicioSemen.eliminar(movimientosSemen);
            }
            if (txtPajillas.getText() != null) {
                List<Semen> movimientosSemenInicial = servicioSemen.consultarMenorFechaPorId(elToro.getId(), "F", fechaEventoNueva);
                if (movimientosSemenInicial != null) {
                    Semen nuevoMovSemen = new Semen();
                    nuevoMovSemen.setIdAnimal(elToro.getId());
                    nuevoMovSemen.setIdVaca(vacaServicioSeleccionado.getIdAnimal());
                    nuevoMovSemen.setFecha(fechaEventoNueva);
                    nuevoMovSemen.setPajillas(Double.parseDouble(txtPajillas.getText()));
                    nuevoMovSemen.setTipoMovimiento("U");
                    servicioSemen.guardar(nuevoMovSemen);
                }
            }
        }
        // Block four: a service on an event whose esServicio was false gets a new usage.
        // Otherwise, a heat or transfer that had a real bull loses that bull's usage on the stored
        // date.
        if (esServicio && !vacaServicioSeleccionado.getEsServicio() && elToro != null) {
            if (txtPajillas.getText() != null) {
                List<Semen> movimientosSemenInicial = servicioSemen.consultarMenorFechaPorId(elToro.getId(), "F", fechaEventoNueva);
                if (movimientosSemenInicial != null) {
                    Semen nuevoMovSemen = new Semen();
                    nuevoMovSemen.setIdAnimal(elToro.getId());
                    nuevoMovSemen.setIdVaca(vacaServicioSeleccionado.getIdAnimal());
                    nuevoMovSemen.setFecha(fechaEventoNueva);
                    nuevoMovSemen.setPajillas(Double.parseDouble(txtPajillas.getText()));
                    nuevoMovSemen.setTipoMovimiento("U");
                    servicioSemen.guardar(nuevoMovSemen);
                }
            }
        } else {
            if (((esCelo || esEmbrion) && vacaServicioSeleccionado.getIdToro() != null && vacaServicioSeleccionado.getIdToro() != 0)) {
                Animal toroServicio = servicioAnimal.obtenerPorId(vacaServicioSeleccionado.getIdToro());
                if (toroServicio != null) {
                    Semen movimientosSemen = servicioSemen.obtenerUsoToroFechaVaca(toroServicio.getId(), vacaServicioSeleccionado.getFecha(), idVacaSeleccionada);
                    if (movimientosSemen != null) {
                        servicioSemen.eliminar(movimientosSemen);
                    }
                }
            }
        }
    }

    /**
     * Marks the birth that came from a former service as an abortion when the service was too
     * close to it.
     */
    public void actualizarPartoAborto() {
        if (vacaServicioSeleccionado.getEsServicio()) {
            Parto partoServicioSeleccionado = servicioParto.obtenerPorIdVacaFecha(idVacaSeleccionada,
                    vacaServicioSeleccionado.getFecha(), vacaServicioSeleccionado.getLactancia());
            if (partoServicioSeleccionado != null) {
                // The interval runs from the stored event date to the birth date, as
                // util.obtenerDiferenciaDeDiasEntreFechas computes it.
                Long intervaloPartoEvento = util.obtenerDiferenciaDeDiasEntreFechas(vacaServicioSeleccionado.getFecha(), partoServicioSeleccionado.getFecha());
                EspecieParametros especieParametro = servicioEspecieParametro.obtenerTipoEspecieCodigo("Reproductivo", finca.getIdEspecie(), "ABORTO");
                // The limit is the maximo of the farm species' "ABORTO" parameter. For example,
                // with a maximo of 200 an interval of 150 days marks the birth as an abortion.
                if (intervaloPartoEvento < especieParametro.getMaximo()) {
                    partoServicioSeleccionado.setAborto(true);
                    servicioParto.actualizar(partoServicioSeleccionado);
                }
            }
        }
    }

    /**
     * Refuses the change when the calf already has its own history, so that rewriting its parents
     * cannot break it.
     */
    public boolean validarEventosReproductivos(Animal criaVaca) {
        boolean continuarProceso = false;
        List<Servicio> listaServicios = servicioServicio.consultarPorVaca(criaVaca.getId(), "DESC");
        List<Reproductivo> listaReproductivos = servicioVacaReproductivos.obtenerPorIdAnimal(criaVaca.getId());
        List<Parto> listaVacaPartos = servicioParto.consultarPartosPorIdVaca(criaVaca.getId());
        // Any service, reproductive record or birth of the calf makes this return false after
        // showing the error; all three empty or null return true.
        if ((listaServicios != null && !listaServicios.isEmpty()) || (listaReproductivos != null && !listaReproductivos.isEmpty()) || (listaVacaPartos != null && !listaVacaPartos.isEmpty())) {
            modalUtil.mensajeError("No se permite modificar este evento debido a que la cría (producto de este evento) ya tiene datos reproductivos registrados");
            continuarProceso = false;
        } else {
            continuarProceso = true;
        }
        return continuarProceso;
    }

    public void cargarListaNumerosCombo() {
        codigosReusados = new ArrayList<>();
        if (numeros != null) {
            // los codigos repetidos se apartan en codigosReusados y se quitan de la lista de numeros
            for (int i = 0; i < numeros.size(); i++) {
                Seleccion codigo = numeros.get(i);

                // Re-scans the whole list for each entry. With entries A "10", B "10" and C "11":
                // A matches twice, so A is moved out and B is also added; then B matches only
                // itself and stays. codigosReusados ends as A and B, and one entry per shared code
                // remains in numeros.
                List<Seleccion> reusa = numeros.stream().filter(s -> s.getDescripcion().equals(codigo.getDescripcion())).collect(Collectors.toList());
                if (reusa.size() > 1) {
                    codigosReusados.add(reusa.get(0));
                    numeros.remove(codigo);
                    // Stepping i back after the removal keeps the next entry, which has shifted
                    // into this slot, from being skipped.
                    i--;
                    // The second match is added only when exactly two remain; with three or more,
                    // later passes add them one at a time.
                    if (reusa.size() == 2) {
                        codigosReusados.add(reusa.get(1));
                    }
                }
            }
            listaNumeros = FXCollections.observableArrayList(numeros);
            cboNumero.setItems(listaNumeros);
        }
    }

    public void cargarListaNombresCombo() {
        // Called once from initialize; the converter over listaNombres is built afterwards.
        listaNombres = FXCollections.observableArrayList(nombres);
        cboNombre.setItems(listaNombres);
    }

    public void cargarListaEventosCombo() {
        // Replaces the combo's items with a new list, so the caller must build a new converter
        // over listaEventos.
        listaEventos = FXCollections.observableArrayList(eventos);
        cboFechaEvento.setItems(listaEventos);
    }

    public void cargarListaReusadosCombo() {
        // Starts hidden and empty, so a cow without a shared code leaves no stale choices from the
        // previous cow.
        reusados = new ArrayList<>();
        cboReusadoPor.setItems(null);
        cboReusadoPor.setVisible(false);
        lblReusadoPor.setVisible(false);
        if (codigosReusados != null) {
            // Keeps the shared-code entries whose code equals the selected cow's code; these
            // include the selected cow itself.
            List<Seleccion> reuse = codigosReusados.stream().filter(s -> s.getDescripcion().equals(vacaSeleccion.getCodigo())).collect(Collectors.toList());
            if (!reuse.isEmpty()) {
                for (int i = 0; i < reuse.size(); i++) {
                    Seleccion r = reuse.get(i);
                    // Each one is shown by its name entry, matched by id; an entry with no name
                    // match is dropped.
                    Optional<Seleccion> nombre = nombres.stream().filter(c -> c.getId().equals(r.getId())).findAny();
                    if (nombre.isPresent()) {
                        reusados.add(nombre.get());
                    }
                }
            }
            if (!reusados.isEmpty()) {
                // onAction is detached while the items and converter are replaced and attached
                // again afterwards.
                cboReusadoPor.setOnAction(null);
                listaReusados = FXCollections.observableArrayList(reusados);
                cboReusadoPor.setItems(listaReusados);
                cboReusadoPor.setCellFactory((e) -> new FunctionListCell<>(Seleccion::getDescripcion));
                cboReusadoPor.setConverter(new ObservableListStringConverter<>(listaReusados, Seleccion::getDescripcion));
                cboReusadoPor.setVisible(true);
                lblReusadoPor.setVisible(true);
                cboReusadoPor.setOnAction(e -> {
                    seleccionarComboReusadoPor((ActionEvent) e);
                });
            }
        }
    }

    @FXML
    public void mostrarModificacionPantallaCelosYserviciosAyuda(ActionEvent event) {
        // The help layout is read from the system class path, and each call takes a fresh
        // FXMLLoader from the provider, because an FXMLLoader cannot load twice.
        try (InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/ModificacionCelosYServiciosAyudaControlador.fxml")) {
            Parent nuevaVentana = loader.get().load(is);
            Stage stage = new Stage();
            stage.setScene(new Scene(nuevaVentana));
            stage.setTitle("Modificación de datos celos y servicios");
            stage.setResizable(false);
            stage.initStyle(StageStyle.UTILITY);
            // APPLICATION_MODAL blocks input to the other windows while the help is open.
            stage.initModality(Modality.APPLICATION_MODAL);
            stage.show();
        } catch (IOException ex) {
            // A read failure is only passed to util.guardarError; no window opens.
            util.guardarError(ex);
        }
    }

    /**
     * Validates the typed date each time txtFechaEvento loses focus, and reloads the
     * date-dependent combos.
     */
    public void eventoFocusTxtFechaEvento() {
        txtFechaEvento.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable,
                    Boolean oldPropertyValue, Boolean focusValor) {
                // Runs only when focus is lost, not when it is gained.
                if (focusValor == false) {
                    Date fechaSistema = new Date();
                    // Leaving the field empty restores the picked event date without validation,
                    // and the combos below are not reloaded.
                    if (txtFechaEvento.getText().isEmpty()) {
                        txtFechaEvento.setText((new SimpleDateFormat("dd/MM/yyyy")).format(fechaEventoSeleccionada));
                    } else {

                        // util.validarFecha reports a valid date under key 1; without that key the
                        // input is treated as invalid.
                        Map<Integer, Date> mapFecha = util.validarFecha(txtFechaEvento.getText());
                        if (mapFecha.containsKey(1)) {
                            fechaEventoNueva = mapFecha.get(1);
                            // The most recent birth of the cow bounds the date from below.
                            ultimoPartoVacaServicio = servicioParto.obtenerUltimoPorVaca(vacaServicioSeleccionado.getIdAnimal());
                            if (ultimoPartoVacaServicio != null) {
                                // The date must be strictly after the birth: the birth day itself
                                // or any earlier day fails.
                                boolean despuesDelParto = !fechaEventoNueva.before(ultimoPartoVacaServicio.getFecha()) && fechaEventoNueva.compareTo(ultimoPartoVacaServicio.getFecha()) != 0;
                                if (despuesDelParto) {
                                    if (validarFechaSalida(vacaSeleccion)) {
                                        fechaEventoNueva = mapFecha.get(1);
                                        txtFechaEvento.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaEventoNueva));
                                    } else {
                                        txtFechaEvento.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaEventoSeleccionada));
                                        btnEliminar.requestFocus();
                                    }
                                } else {
                                    // On failure, both the pending date and the text go back to
                                    // the picked event date.
                                    modalUtil.mensajeError("Debe ser después del parto del (" + new SimpleDateFormat("dd/MM/yyyy").format(ultimoPartoVacaServicio.getFecha()) + ")");
                                    fechaEventoNueva = fechaEventoSeleccionada;
                                    txtFechaEvento.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaEventoSeleccionada));
                                    btnEliminar.requestFocus();
                                }
                                // The exit check runs again after the birth check, but only when the
                                // birth check passed, so a rejected date never overwrites the
                                // restored original.
                                if (despuesDelParto && validarFechaSalida(vacaSeleccion)) {
                                    fechaEventoNueva = mapFecha.get(1);
                                    txtFechaEvento.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaEventoNueva));
                                } else {
                                    txtFechaEvento.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaEventoSeleccionada));
                                    btnEliminar.requestFocus();
                                }
                            } else if (validarFechaSalida(vacaSeleccion)) {
                                fechaEventoNueva = mapFecha.get(1);
                                txtFechaEvento.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaEventoNueva));
                            } else {
                                txtFechaEvento.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaEventoSeleccionada));
                                btnEliminar.requestFocus();
                            }
                        } else {
                            // For invalid input, Map.get of the missing key returns null, so
                            // fechaEventoNueva becomes null. cargarComboEmbrionPorFinca below then
                            // falls back to fechaEventoSeleccionada.
                            fechaEventoNueva = mapFecha.get(1);
                            txtFechaEvento.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaEventoSeleccionada));
                            btnEliminar.requestFocus();
                        }
                        // The embryo and inseminator lists depend on the date, so they are
                        // reloaded after every non-empty edit.
                        cargarComboEmbrionPorFinca();
                        cargarComboInseminadoresPorTipoYFinca(fechaEventoNueva);
                    }
                    // With a bull selected, a service rechecks the straws for the new date, while
                    // a heat clears the straws and the inseminator.
                    if (toroSeleccionadoGlobal != null) {
                        if (esServicio) {
                            verificarPajillas(toroSeleccionadoGlobal, true);
                        } else {
                            if (esCelo) {
                                txtPajillas.setText("");
                                txtPajillas.setDisable(true);
                                elInseminador = null;
                                vacaServicioSeleccionado.setIdFuncionario(null);
                            }
                        }
                    }
                }
            }
        }
        );
    }

    public boolean validarFechaSalida(Animal vacaServicio) {
        boolean continuar = false;
        // A cow without an idSalida passes at once.
        if (vacaSeleccion.getIdSalida() == null) {
            continuar = true;
        } else {
            Salida salida = servicioSalida.obtenerPorIdAnimal(vacaSeleccion.getId());
            if (salida != null) {
                // Only a date after the exit fails; the exit day itself passes. A missing Salida
                // row also passes.
                if (fechaEventoNueva.after(salida.getFecha())) {
                    modalUtil.mensajeError("La vaca fue descartada (" + new SimpleDateFormat("dd/MM/yyyy").format(salida.getFecha()) + ") antes de fecha indicada.");
                    txtFechaEvento.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaEventoSeleccionada));
                    btnEliminar.requestFocus();
                    continuar = false;
                } else {
                    continuar = true;
                }
            } else {
                continuar = true;
            }
        }
        return continuar;
    }

    /**
     * Runs the date checks for aceptar. Each failing check restores the picked date into the field
     * and returns false.
     */
    public boolean validacionPrincipal() {
        boolean continuar = true;
        Integer continuarProceso = 1;
        // The semen-control check applies only to a former service that keeps a real bull and has
        // no embryo.
        if (esServicio && elToro != null && vacaServicioSeleccionado.getEsServicio()) {
            if (vacaServicioSeleccionado.getIdToro() != null && vacaServicioSeleccionado.getIdToro() != 0) {
                if (!(vacaServicioSeleccionado.getIdEmbrion() != null)) {
                    Animal toroServicio = servicioAnimal.obtenerPorId(vacaServicioSeleccionado.getIdToro());
                    List<Semen> movimientos = servicioSemen.consultarPorIdToroMovimiento(toroServicio.getId(), "F");
                    if (movimientos != null) {
                        for (Semen movimiento : movimientos) {
                            // validarFiscalizacion returns 1 or 2 on every path, so the loop stops
                            // after the first movement.
                            continuarProceso = validarFiscalizacion(movimiento, toroServicio, vacaSeleccion, movimientos);
                            if (continuarProceso != 0) {
                                break;
                            }
                        }
                    } else {
                        continuarProceso = 1;
                    }
                } else {
                    continuarProceso = 1;
                }
            }
        }
        // A result of 2 means the user declined a confirmation, which ends validation with the
        // date restored.
        if (continuarProceso == 1) {
            // The neighbouring events are found from the stored date, so the previous and next
            // events are those around the event as saved.
            Servicio servicioMenorVaca = servicioServicio.obtenerAnterioresVaca(vacaServicioSeleccionado.getIdAnimal(), vacaServicioSeleccionado.getFecha());
            Servicio servicioMayorVaca = servicioServicio.consultarEventosPorVacaMayores(vacaServicioSeleccionado.getIdAnimal(), vacaServicioSeleccionado.getFecha());
            if (servicioMenorVaca != null) {
                // The new date may not fall before the previous event.
                if (fechaEventoNueva.before(servicioMenorVaca.getFecha())) {
                    modalUtil.mensajeAdvertencia("La fecha debe ser posterior al celo/servicio anterior " + new SimpleDateFormat("dd/MM/yyyy").format(servicioMenorVaca.getFecha()));
                    txtFechaEvento.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaEventoSeleccionada));
                    btnEliminar.requestFocus();
                    continuar = false;
                } else {
                    // When util reports fewer than 3 days between the new date and the previous
                    // event (for example 2), a confirmation is asked; 3 or more pass straight on.
                    if (util.obtenerDiferenciaDeDiasEntreFechas(fechaEventoNueva, servicioMenorVaca.getFecha()) < 3) {
                        Optional<ButtonType> resultadoMensajeMenorTresDias = modalUtil.mensajeConfirmacion("El celo/servicio del día " + new SimpleDateFormat("dd/MM/yyyy").format(servicioMenorVaca.getFecha()) + " tiene un intervalo menor a 3 días con respecto a la fecha indicada. ¿Realmente quiere ingresar esta nueva fecha?");
                        if (resultadoMensajeMenorTresDias.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
                            continuar = validacionMayoresLactanciaPlaneadoSecado(servicioMayorVaca, vacaSeleccion);
                        } else {
                            txtFechaEvento.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaEventoSeleccionada));
                            btnEliminar.requestFocus();
                            continuar = false;
                        }
                    } else {
                        continuar = validacionMayoresLactanciaPlaneadoSecado(servicioMayorVaca, vacaSeleccion);
                    }
                }
            } else {
                continuar = validacionMayoresLactanciaPlaneadoSecado(servicioMayorVaca, vacaSeleccion);
            }
        } else {
            txtFechaEvento.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaEventoSeleccionada));
            btnEliminar.requestFocus();
            continuar = false;
        }
        // Focus always moves to btnEliminar, which triggers the date field's focus-lost listener.
        btnEliminar.requestFocus();
        return continuar;
    }

    /**
     * The checks run in a fixed order: next event, heifer age, planned-open date, drying, then
     * birth. The first failure restores the date, and later checks do not run.
     */
    public boolean validacionMayoresLactanciaPlaneadoSecado(Servicio servicioMayorVaca, Animal vacaServicio) {
        boolean continuar = false;
        if (validarMayores(servicioMayorVaca)) {
            if (validarNovillas(vacaServicio)) {
                if (validarPlaneadaAbierta(vacaServicio)) {
                    if (validarSecadoVaca(vacaServicio)) {
                        if (validarParto(vacaServicio)) {
                            continuar = true;
                        } else {
                            txtFechaEvento.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaEventoSeleccionada));
                            btnEliminar.requestFocus();
                            continuar = false;
                        }
                    } else {
                        txtFechaEvento.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaEventoSeleccionada));
                        btnEliminar.requestFocus();
                        continuar = false;
                    }
                } else {
                    txtFechaEvento.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaEventoSeleccionada));
                    btnEliminar.requestFocus();
                    continuar = false;
                }
            } else {
                txtFechaEvento.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaEventoSeleccionada));
                btnEliminar.requestFocus();
                continuar = false;
            }

        } else {
            txtFechaEvento.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaEventoSeleccionada));
            btnEliminar.requestFocus();
            continuar = false;
        }
        return continuar;
    }

    public boolean validarParto(Animal vacaServicio) {
        boolean continuarProceso = false;
        // Only events with a lactation above 0 are checked against the birth that follows them.
        if (vacaServicioSeleccionado.getLactancia() > 0) {
            // Finds the birth that closes the event's lactation; without one, the check passes.
            PartoModelo partoLactancia = servicioParto.obtenerPorIdVacaLactancia(vacaServicioSeleccionado.getIdAnimal(), vacaServicioSeleccionado.getLactancia());
            if (partoLactancia != null) {
                // The new date may not come after that birth; otherwise the gestation length
                // checks follow.
                if (fechaEventoNueva.after(partoLactancia.getFecha())) {
                    modalUtil.mensajeAdvertencia("No puede ser después de la próxima fecha de parto (" + new SimpleDateFormat("dd/MM/yyyy").format(partoLactancia.getFecha()) + ").");
                    continuarProceso = false;
                } else {
                    continuarProceso = validarReproductivoMinimo(vacaServicio, partoLactancia);
                }
            } else {
                continuarProceso = true;
            }
        } else {
            continuarProceso = true;
        }
        return continuarProceso;
    }

    public boolean validarReproductivoMinimo(Animal vacaServicio, PartoModelo partoLactancia) {
        boolean continuarProceso = false;
        // Only services are checked; for a heat the method returns true without reading
        // ultimoServicioLactancia.
        if (vacaServicioSeleccionado.getEsServicio()) {
            // The third argument 1 asks for the latest such event in the event's lactation; its
            // date is then read directly.
            Servicio ultimoServicioLactancia = servicioServicio.ultimoEventoLactancia(vacaServicioSeleccionado.getIdAnimal(), vacaServicioSeleccionado.getLactancia(), 1);
            // The minimum gestation applies only when the edited event is that latest event,
            // meaning it has the same or a later stored date.
            if (vacaServicioSeleccionado.getFecha().compareTo(ultimoServicioLactancia.getFecha()) == 0 || vacaServicioSeleccionado.getFecha().after(ultimoServicioLactancia.getFecha())) {
                EspecieParametros especieParametro = servicioEspecieParametro.obtenerTipoEspecieCodigo("Reproductivo", finca.getIdEspecie(), "ABORTO");
                Long intervaloMinimo = util.obtenerDiferenciaDeDiasEntreFechas(fechaEventoNueva, partoLactancia.getFecha());
                // Uses the "ABORTO" parameter's minimo. For example, with a minimo of 180, a new
                // date reported 150 days before the birth is refused.
                if (intervaloMinimo < especieParametro.getMinimo()) {
                    modalUtil.mensajeAdvertencia("No se permite una gestación de menos de " + especieParametro.getMinimo() + " días. El intervalo entre el servicio y próximo parto es demasiado corto (" + intervaloMinimo + " días)");
                    continuarProceso = false;
                } else {
                    continuarProceso = validarReproductivoMaximo(vacaServicio, partoLactancia, ultimoServicioLactancia);
                }
            } else {
                continuarProceso = validarReproductivoMaximo(vacaServicio, partoLactancia, ultimoServicioLactancia);
            }
        } else {
            continuarProceso = true;
        }
        return continuarProceso;
    }

    public boolean validarReproductivoMaximo(Animal vacaServicio, PartoModelo partoLactancia, Servicio ultimoServicioLactancia) {
        boolean continuarProceso = false;
        // The same latest-event condition applies, so earlier events in the lactation pass.
        if (vacaServicioSeleccionado.getFecha().compareTo(ultimoServicioLactancia.getFecha()) == 0 || vacaServicioSeleccionado.getFecha().after(ultimoServicioLactancia.getFecha())) {
            Long intervaloMaximo = util.obtenerDiferenciaDeDiasEntreFechas(fechaEventoNueva, partoLactancia.getFecha());
            // The interval may not exceed EntradaDatos.GESTACION_ESTANDAR_MAXIMO days; equal to it
            // passes.
            if (intervaloMaximo > EntradaDatos.GESTACION_ESTANDAR_MAXIMO) {
                modalUtil.mensajeAdvertencia("La longitud de preñez (" + intervaloMaximo + " días) es muy larga, no se permite la nueva fecha debido a que se excedería el máximo de días de gestación permitidos por el sistema (" + EntradaDatos.GESTACION_ESTANDAR_MAXIMO + " días) .");
                continuarProceso = false;
            } else {
                continuarProceso = true;
            }
        } else {
            continuarProceso = true;
        }
        return continuarProceso;
    }

    public boolean validarSecadoVaca(Animal vacaServicio) {
        boolean continuarProceso = false;
        if (ultimoPartoVacaServicio != null) {
            // Looks up the drying of the lactation with the last birth's number.
            Secado secado = servicioSecado.obtenerPorIdAnimalLactancia(ultimoPartoVacaServicio.getIdAnimal(), ultimoPartoVacaServicio.getNumero());
            if (secado != null) {
                if (fechaEventoNueva.after(secado.getFecha())) {
                    Optional<ButtonType> resultadoMensajeSecadoVaca = modalUtil.mensajeConfirmacion("¡Esta vaca fue secada el " + new SimpleDateFormat("dd/MM/yyyy").format(secado.getFecha()) + "! ¿Desea continuar?");
                    // A date after drying needs confirmation; declining returns false.
                    continuarProceso = resultadoMensajeSecadoVaca.get().getButtonData() == ButtonBar.ButtonData.OK_DONE;
                } else {
                    continuarProceso = true;
                }
            } else {
                continuarProceso = true;
            }
        } else {
            continuarProceso = true;
        }
        return continuarProceso;
    }

    public boolean validarPlaneadaAbierta(Animal vacaServicio) {
        boolean continuarProceso = false;
        // A cow with no planned-open date passes; otherwise the date may not be after it, though
        // the same day passes.
        if (vaca.getAbierta() != null) {
            if (fechaEventoNueva.after(vaca.getAbierta())) {
                modalUtil.mensajeAdvertencia("Debe ser antes de la fecha en que se registró como planeada abierta (" + new SimpleDateFormat("dd/MM/yyyy").format(vaca.getAbierta()) + ")");
                continuarProceso = false;
            } else {
                continuarProceso = true;
            }
        } else {
            continuarProceso = true;
        }
        return continuarProceso;
    }

    public boolean validarNovillas(Animal vacaServicio) {
        boolean continuarProceso;
        // Applies only when the lactation's text is "1"; other lactations pass.
        if (vacaServicioSeleccionado.getLactancia().toString().equals("1")) {
            EspecieParametros especieParametro = servicioEspecieParametro.obtenerTipoEspecieCodigo("Reproductivo", finca.getIdEspecie(), "EDADPSR");
            Long edadDiasVaca = 0L;
            // Age stays 0 when birth is on or after the new date, so such a date always fails
            // against a positive plausible age.
            if (vacaServicio.getNacimiento().before(fechaEventoNueva)) {
                edadDiasVaca = util.obtenerDiferenciaDeDiasEntreFechas(vacaServicio.getNacimiento(), fechaEventoNueva);
            }
            // The minimum is the plausible value of the "EDADPSR" parameter. With a plausible of
            // 450, a cow 400 days old on the new date is refused.
            if (edadDiasVaca < especieParametro.getPlausible()) {
                modalUtil.mensajeAdvertencia("El animal debe tener al menos " + especieParametro.getPlausible() + " días de edad al momento del servicio");
                continuarProceso = false;
            } else {
                continuarProceso = true;
            }
        } else {
            continuarProceso = true;
        }
        return continuarProceso;
    }

    public boolean validarMayores(Servicio servicioMayorVaca) {
        boolean continuarProceso;
        if (servicioMayorVaca != null) {
            // A next event fewer than 3 days from the new date needs confirmation; declining
            // returns false.
            if (util.obtenerDiferenciaDeDiasEntreFechas(fechaEventoNueva, servicioMayorVaca.getFecha()) < 3) {
                Optional<ButtonType> resultadoMensajeMayoresTresDias = modalUtil.mensajeConfirmacion("El celo/servicio del día " + new SimpleDateFormat("dd/MM/yyyy").format(servicioMayorVaca.getFecha()) + " tiene un intervalo menor a 3 días con respecto a la fecha indicada. ¿Realmente quiere ingresar esta nueva fecha?");
                continuarProceso = resultadoMensajeMayoresTresDias.get().getButtonData() == ButtonBar.ButtonData.OK_DONE;

            } else {
                continuarProceso = true;
            }
        } else {
            continuarProceso = true;
        }
        return continuarProceso;
    }

    public boolean validarFechaEventosMayores(Date fechaNuevoEvento, Date fechaEventoMayor) {
        // True when util reports fewer than 3 days between fechaEventoNueva and fechaEventoMayor.
        return util.obtenerDiferenciaDeDiasEntreFechas(fechaEventoNueva, fechaEventoMayor) < 3;
    }

    public Integer validarFiscalizacion(Semen movimiento, Animal toroServicio, Animal vacaServicio, List<Semen> movimientos) {
        // Returns 1 to continue or 2 to stop; no path leaves 0.
        Integer continuarProceso = 0;
        // An unchanged date always continues.
        if (!(fechaEventoNueva.compareTo(vacaServicioSeleccionado.getFecha()) == 0)) {
            // Moving the date before this movement asks for confirmation only when the cow already
            // has a "U" usage from the bull.
            if (fechaEventoNueva.before(movimiento.getFecha())) {
                Semen movimientoPajilla = servicioSemen.obtenerPorToroTipoDestinoPajillas(toroServicio.getId(), "U", vacaServicio.getId(), 0.0);
                if (movimientoPajilla != null) {
                    Optional<ButtonType> resultadoMensajeFiscalizacion = modalUtil.mensajeConfirmacion("Ya se efectuó una fiscalización posterior a esa fecha. ¿Desea continuar?");
                    if (resultadoMensajeFiscalizacion.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
                        // If this movement has the same date as the first element of movimientos,
                        // a second confirmation is asked.
                        if (movimiento.getFecha().compareTo(movimientos.get(0).getFecha()) == 0) {
                            Optional<ButtonType> resultadoMensajeInicializacion = modalUtil.mensajeConfirmacion("La inicialización del registro de semen para este toro es posterior a esa fecha. ¿Desea continuar?");
                            if (resultadoMensajeInicializacion.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
                                continuarProceso = 1;
                            } else {
                                continuarProceso = 2;
                            }
                        } else {
                            continuarProceso = 1;
                        }
                    } else {
                        continuarProceso = 2;
                    }
                } else {
                    continuarProceso = 1;
                }
            } else {
                continuarProceso = 1;
            }
        } else {
            continuarProceso = 1;
        }
        return continuarProceso;
    }

    @FXML
    public void seleccionarFechaDelEvento(ActionEvent event) {
        // The bull, the embryo and the event are reset before loading, so a failure below leaves
        // an empty Servicio rather than the previous event.
        elToro = null;
        elEmbrion = null;
        vacaServicioSeleccionado = new Servicio();
        DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        ComboBox<Seleccion> comboFechaEvento = (ComboBox) event.getSource();
        Seleccion fechaSeleccionada = comboFechaEvento.getSelectionModel().getSelectedItem();
        if (fechaSeleccionada != null) {
            try {
                // The combo text has the dd/MM/yyyy form written by cargarComboEventos.
                fechaEventoSeleccionada = formatter.parse(fechaSeleccionada.getDescripcion());
                txtFechaEvento.setText(fechaSeleccionada.getDescripcion());
                cboNuevo.setOnAction(null);
                // The bull list is loaded for the stored date, with onAction detached.
                cargarComboToro(darFormatoAFecha(fechaSeleccionada.getDescripcion()));
                cboNuevo.setOnAction(e -> {
                    seleccionarToro((ActionEvent) e);
                });
                vacaServicioSeleccionado = servicioServicio.obtener(Util.convertirAInteger(fechaSeleccionada.getId()));
                // A null esServicio is treated as false, which makes the event a heat below.
                if (vacaServicioSeleccionado.getEsServicio() == null) {
                    vacaServicioSeleccionado.setEsServicio(false);
                }
                // The pending date starts as the stored date, so saving without editing keeps it.
                fechaEventoNueva = vacaServicioSeleccionado.getFecha();
                txtFechaEvento.setDisable(false);
                btnEliminar.setDisable(false);
                if (vacaServicioSeleccionado != null) {
                    cargarComboInseminadoresPorTipoYFinca(vacaServicioSeleccionado.getFecha());
                    if (vacaServicioSeleccionado.getEsServicio() != null && vacaServicioSeleccionado.getEsServicio()) {
                        // A service with an embryo is shown as a transfer, and elEmbrion is loaded
                        // so guardarEvento can compare it with a later choice.
                        if (vacaServicioSeleccionado.getIdEmbrion() != null) {
                            esCelo = false;
                            esServicio = false;
                            esEmbrion = true;
                            Embrion embrionSeleccionado = servicioEmbrion.obtenerPorId(vacaServicioSeleccionado.getIdEmbrion());
                            txtToro.setText(embrionSeleccionado.getCodigo());
                            rbEmbrion.setSelected(true);
                            cboEmbriones.setDisable(false);
                            cboNuevo.setDisable(true);
                            cboEmbriones.setVisible(true);
                            cboNuevo.setVisible(false);
                            lblToroEmbrion.setText("Embrión");
                            elEmbrion = embrionSeleccionado;
                            cargarComboEmbrionPorFinca();
                            cboEmbriones.setOnAction(null);
                            cboEmbriones.setValue(new Seleccion(embrionSeleccionado.getId(), embrionSeleccionado.getCodigo()));
                            cboEmbriones.setOnAction(e -> {
                                seleccionarEmbrion((ActionEvent) e);
                            });
                        } else {
                            esCelo = false;
                            esServicio = true;
                            esEmbrion = false;
                            Animal toroSeleccionado = null;
                            Seleccion nuevoSeleccionar = null;
                            cboNuevo.setOnAction(null);
                            // A bull id of 0 is shown as "Desconocido" and no Animal is loaded for
                            // it.
                            if (vacaServicioSeleccionado.getIdToro() != 0) {
                                toroSeleccionado = servicioAnimal.obtenerPorId(vacaServicioSeleccionado.getIdToro());
                                txtToro.setText(!torosPorNombre ? toroSeleccionado.getCodigo() : toroSeleccionado.getNombre());
                                nuevoSeleccionar = new Seleccion(toroSeleccionado.getId(), !torosPorNombre ? toroSeleccionado.getCodigo() : toroSeleccionado.getNombre());
                                // Passing false loads elToro and sets up the straw field without
                                // the "no straws" warning.
                                verificarPajillas(nuevoSeleccionar, false);
                                // The straws recorded for this cow, bull and date fill the field.
                                Semen toroMovimientoUsado = servicioSemen.obtenerUsoToroFechaVaca(toroSeleccionado.getId(), fechaEventoSeleccionada, idVacaSeleccionada);
                                if (toroMovimientoUsado != null) {
                                    txtPajillas.setText(toroMovimientoUsado.getPajillas().toString());
                                    txtPajillas.setDisable(false);
                                }
                            } else {
                                txtToro.setText("Desconocido");
                                nuevoSeleccionar = new Seleccion(0, "Desconocido");
                            }
                            rbServicio.setSelected(true);
                            cboEmbriones.setDisable(true);
                            cboEmbriones.setVisible(false);
                            cboNuevo.setDisable(false);
                            cboNuevo.setVisible(true);
                            lblToroEmbrion.setText("Toro");
                            toroSeleccionadoGlobal = nuevoSeleccionar;
                            cboNuevo.setValue(nuevoSeleccionar);
                            cboNuevo.setOnAction(e -> {
                                seleccionarToro((ActionEvent) e);
                            });
                        }
                    } else {
                        // Any event that is not a service is shown as a heat, with the bull,
                        // embryo, straws and inseminator emptied.
                        esCelo = true;
                        esServicio = false;
                        esEmbrion = false;
                        txtToro.setText("");
                        rbCelo.setSelected(true);
                        cboEmbriones.setDisable(true);
                        cboEmbriones.setVisible(false);
                        cboNuevo.setDisable(true);
                        cboNuevo.setVisible(true);
                        txtPajillas.setDisable(true);
                        txtPajillas.setText(null);
                        lblToroEmbrion.setText("Toro");
                        cboNuevo.setOnAction(null);
                        cboNuevo.valueProperty().set(null);
                        cboNuevo.setOnAction(e -> {
                            seleccionarToro((ActionEvent) e);
                        });
                        cboEmbriones.setOnAction(null);
                        cboEmbriones.valueProperty().set(null);
                        cboEmbriones.setOnAction(e -> {
                            seleccionarEmbrion((ActionEvent) e);
                        });
                        cboInseminador.setDisable(true);
                    }
                    if (vacaServicioSeleccionado.getComentario() != null) {
                        txtComentario.setText(vacaServicioSeleccionado.getComentario());
                    } else {
                        txtComentario.setText("");
                    }
                    if (vacaServicioSeleccionado.getLactancia() != null) {
                        txtLactancia.setText(vacaServicioSeleccionado.getLactancia().toString());
                    } else {
                        txtLactancia.setText("");
                    }
                    // The inseminator combo stays as it is, with only its value cleared, when the
                    // event has no inseminator, no embryo and no loaded bull with a non-zero ia.
                    // Otherwise it is enabled, and any stored inseminator is preselected.
                    if (vacaServicioSeleccionado.getIdFuncionario() == null
                            && (elToro == null || elToro.getIa() == null || elToro.getIa() == 0)
                            && vacaServicioSeleccionado.getIdEmbrion() == null) {
                        cboInseminador.setOnAction(null);
                        cboInseminador.valueProperty().set(null);
                        cboInseminador.setOnAction(e -> {
                            seleccionarInseminador((ActionEvent) e);
                        });
                    } else {
                        cboInseminador.setDisable(false);
                        Funcionario funcionario;
                        if (vacaServicioSeleccionado.getIdFuncionario() != null) {
                            funcionario = servicioFuncionario.obtenerPorId(vacaServicioSeleccionado.getIdFuncionario());
                            cboInseminador.setOnAction(null);
                            cboInseminador.setValue(new Seleccion(funcionario.getId(), funcionario.getNombre()));
                            cboInseminador.setOnAction(e -> {
                                seleccionarInseminador((ActionEvent) e);
                            });
                        }
                    }
                }
            } catch (Exception ex) {
                // Any failure while loading is only logged, which can leave the form partly
                // filled.
                util.guardarError(ex);
            }
        }
    }

    private Date darFormatoAFecha(String fechaSinFormato) {
        Date fecha = null;
        try {
            // A text with parts d/m/y is reassembled as y-m-d and parsed with that pattern.
            String partesFecha[] = fechaSinFormato.split("/");
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            fecha = format.parse(partesFecha[2] + "-" + partesFecha[1] + "-" + partesFecha[0]);
        } catch (ParseException ex) {
            // On a parse failure the error is logged and null is returned.
            util.guardarError(ex);
        }
        return fecha;
    }

    public void cargarComboToro(Date fechaEvento) {
        // Bulls available on the given date, identified by name or code according to
        // torosPorNombre.
        toros = servicioToro.consultarTorosFecha(EntradaDatos.FINCA, fechaEvento, torosPorNombre);
        listaNuevoToros = FXCollections.observableArrayList(toros);
        cboNuevo.setItems(listaNuevoToros);
        cboNuevo.setCellFactory((e) -> new FunctionListCell<>(Seleccion::getDescripcion));
        cboNuevo.setConverter(new ObservableListStringConverter<>(listaNuevoToros, Seleccion::getDescripcion));
    }

    public void cargarComboInseminadoresPorTipoYFinca(Date fechaEvento) {
        // Lists the funcionarios of type INSEMINADOR for the farm on the given date.
        listaInseminadores = servicioFuncionario.consultarFuncionariosPorTipoFincaFecha(TipoFuncionario.INSEMINADOR.getValor(), EntradaDatos.FINCA, fechaEvento);
        listaInseminador = FXCollections.observableArrayList(listaInseminadores);
        cboInseminador.setItems(listaInseminador);
        cboInseminador.setCellFactory((e) -> new FunctionListCell<>(Seleccion::getDescripcion));
        cboInseminador.setConverter(new ObservableListStringConverter<>(listaInseminador, Seleccion::getDescripcion));
    }

    public void cargarComboEmbrionPorFinca() {
        // Falls back to the picked date, a side effect that the callers rely on.
        if (fechaEventoNueva == null) {
            fechaEventoNueva = fechaEventoSeleccionada;
        }
        if (fechaEventoNueva != null) {
            embriones = servicioEmbrion.consultarEmbrionesPorFincaYFecha(EntradaDatos.FINCA, fechaEventoNueva);
            if (elEmbrion != null) {
                // Adds the event's current embryo to the queried list, so the combo can show it
                // even when the query does not return it.
                embriones.add(new Seleccion(elEmbrion.getId(), elEmbrion.getCodigo()));
            }
            listaEmbriones = FXCollections.observableArrayList(embriones);
            cboEmbriones.setItems(listaEmbriones);
            cboEmbriones.setCellFactory((e) -> new FunctionListCell<>(Seleccion::getDescripcion));
            cboEmbriones.setConverter(new ObservableListStringConverter<>(listaEmbriones, Seleccion::getDescripcion));
        }
    }

    @FXML
    public void eliminarServicioVaca(ActionEvent event) {
        try {
            // Deletion is refused, with a message, when the event produced a birth.
            if (verificarSiServicioGeneroParto(this.fechaEventoSeleccionada, this.idVacaSeleccionada) == false) {
                Animal toroServicio = null;
                // The bull's usage is looked up before the event row is deleted, while the stored
                // bull and date are still at hand.
                if (vacaServicioSeleccionado.getIdToro() != null) {
                    toroServicio = servicioAnimal.obtenerPorId(vacaServicioSeleccionado.getIdToro());
                }
                Semen movimiento = null;
                if (toroServicio != null) {
                    movimiento = servicioSemen.obtenerUsoToroFechaVaca(toroServicio.getId(), vacaServicioSeleccionado.getFecha(), idVacaSeleccionada);
                }
                // Nothing is deleted unless the user confirms.
                Optional<ButtonType> resultadoMensajeConfirmacion = modalUtil.mensajeConfirmacion("¿En realidad desea eliminar este evento?.");
                if (resultadoMensajeConfirmacion.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
                    servicioServicio.eliminar(vacaServicioSeleccionado);
                    // esEmbrion reflects the selected radio, which seleccionarFechaDelEvento sets
                    // from the stored event; the embryo is released for reuse.
                    if (esEmbrion) {
                        Embrion embrionObtenido = servicioEmbrion.obtenerPorId(vacaServicioSeleccionado.getIdEmbrion());
                        embrionObtenido.setImplante(null);
                        embrionObtenido.setIdAnimal(null);
                        embrionObtenido.setPartoReceptora(null);
                        embrionObtenido = servicioEmbrion.actualizar(embrionObtenido);
                    }
                    if (movimiento != null) {
                        servicioSemen.eliminar(movimiento);
                    }
                    limpiarCamposEliminarServicio();
                    modalUtil.mensajeInformacion("El evento fue eliminado de la base de datos.");
                    limpiarCamposEliminarServicio();
                    cboNuevo.setDisable(true);
                    cboEmbriones.setDisable(true);
                    cboInseminador.setDisable(true);
                    rbCelo.setSelected(false);
                    rbEmbrion.setSelected(false);
                    rbServicio.setSelected(false);
                    // The cow is reloaded by id to refresh the events combo.
                    Animal vacaSeleccionada = servicioAnimal.obtenerPorId(idVacaSeleccionada);
                    cboFechaEvento.setOnAction(null);
                    cargarComboEventos(vacaSeleccionada);
                    cboFechaEvento.valueProperty().set(null);
                    cboFechaEvento.setOnAction(e -> {
                        seleccionarFechaDelEvento((ActionEvent) e);
                    });
                }
            }
        } catch (Exception ex) {
            util.guardarError(ex);
        }
    }

    private void limpiarCamposEliminarServicio() {
        esServicio = false;
        esEmbrion = false;
        esCelo = false;
        txtFechaEvento.setText(null);
        txtToro.clear();
        txtToro.setDisable(true);
        txtToro.setText(null);
        txtLactancia.setText(null);
        txtPajillas.setText(null);
        txtComentario.setText(null);
        elToro = null;
        elEmbrion = null;
        elInseminador = null;
        // The bull and embryo combos are emptied with onAction detached, so clearing their values
        // does not run the selection handlers.
        if (cboEmbriones.getItems() != null) {
            cboEmbriones.setOnAction(null);
            cboEmbriones.getItems().clear();
            cboEmbriones.setItems(null);
            cboEmbriones.valueProperty().set(null);
            cboEmbriones.setOnAction(e -> {
                seleccionarEmbrion((ActionEvent) e);
            });
        }
        if (cboNuevo.getItems() != null) {
            cboNuevo.setOnAction(null);
            cboNuevo.getItems().clear();
            cboNuevo.setItems(null);
            cboNuevo.valueProperty().set(null);
            cboNuevo.setOnAction(e -> {
                seleccionarToro((ActionEvent) e);
            });
        }
        // The inseminator combo is cleared without detaching, since seleccionarInseminador ignores
        // a null selection.
        if (cboInseminador.getItems() != null) {
            cboInseminador.getItems().clear();
            cboInseminador.setItems(null);
            cboInseminador.valueProperty().set(null);
        }
    }

    private Semen verficarSiServicioUsoSemen() {
        // The local elToro hides the field, which stays unchanged; the bull is looked up by the
        // text in txtToro.
        Animal elToro = servicioToro.obtenerPorCodigo(txtToro.getText(), EntradaDatos.FINCA);
        Semen servicioMov = null;
        if (elToro != null) {
            servicioMov = servicioSemen.obtenerPorToroTipoDestinoPajillas(elToro.getId(), "U", vacaSeleccion.getId(), 0.0);
            if (servicioMov != null) {
                // Compares the text of the stored straw count to flag a half straw.
                if (servicioMov.getPajillas().toString().equals("0.5") || servicioMov.getPajillas().toString().equals(".5")) {
                    modalUtil.mensajeAdvertencia("Esta vaca se inseminó con media pajilla. Usted debe eliminar el servicio de la vaca inseminada con la otra mitad");
                }
                return servicioMov;
            }
        }
        return null;
    }

    private Boolean verificarSiServicioGeneroParto(Date fechaEventoAnterior, Integer idVaca) {
        Parto partoServicioSeleccionado = null;
        // With no type flag set, no birth lookup is made and false is returned.
        if (esServicio || esEmbrion || esCelo) {
            partoServicioSeleccionado = servicioParto.obtenerPorIdVacaFecha(idVacaSeleccionada,
                    vacaServicioSeleccionado.getFecha(), vacaServicioSeleccionado.getLactancia());
            if (partoServicioSeleccionado != null) {
                modalUtil.mensajeAdvertencia("Este evento dio origen a un parto " + dateFormat.format(partoServicioSeleccionado.getFecha()) + ". No se permite borrar el servicio/implante de embrión cuando este ha dado origen al parto registrado. Para  borrarlo debe eliminar antes el parto!.");
                return true;
            }
        }
        return false;
    }

    public void limpiarElementos() {
        txtFechaEvento.clear();
        txtFechaEvento.setDisable(true);
        rbEmbrion.setSelected(false);
        rbCelo.setSelected(false);
        rbServicio.setSelected(false);
        txtToro.clear();
        txtToro.setDisable(true);
        txtToro.setText(null);
        txtLactancia.clear();
        txtLactancia.setDisable(true);
        cboNuevo.setItems(null);
        cboNuevo.valueProperty().set(null);
        cboNuevo.setDisable(true);
        elToro = null;
        elEmbrion = null;
        elInseminador = null;
        cboInseminador.setItems(null);
        cboInseminador.valueProperty().set(null);
        cboInseminador.setDisable(true);
        cboEmbriones.setItems(null);
        cboEmbriones.valueProperty().set(null);
        cboEmbriones.setDisable(true);
        txtPajillas.setText(null);
        txtPajillas.setDisable(true);
        txtComentario.setText(null);
        // vaca is set to null here and reloaded by cargarComboEventos, so this must run before the
        // events are loaded.
        vaca = null;
    }

    @FXML
    private void seleccionarToro(ActionEvent event) {
        ComboBox<Seleccion> comboToro = (ComboBox) event.getSource();
        Seleccion toroSeleccionado = comboToro.getSelectionModel().getSelectedItem();
        if (toroSeleccionado != null) {
            // An id of "-2" or an empty description clears the bull; any other entry is remembered
            // and its straws checked with the warning enabled.
            if (!toroSeleccionado.getId().toString().equals("-2") && !toroSeleccionado.getDescripcion().equals("")) {
                toroSeleccionadoGlobal = toroSeleccionado;
                verificarPajillas(toroSeleccionado, true);
            } else {
                toroSeleccionadoGlobal = null;
                elToro = null;
                comboToro.valueProperty().set(null);
            }
        }
    }

    public void verificarPajillas(Seleccion toroSeleccionado, boolean validarPajillas) {
        List<Semen> movimientosSemenInicial = null;
        // Loads the bull, then sets up the straw field and the inseminator combo for it.
        Integer idToro = Util.convertirAInteger(toroSeleccionado.getId());
        elToro = servicioAnimal.obtenerPorId(idToro);
        // A bull with ia null or 0 clears the straws and the event's inseminator.
        if (elToro.getIa() == null || elToro.getIa() == 0) {
            txtPajillas.setText("");
            vacaServicioSeleccionado.setIdFuncionario(null);
        }
        Boolean toroInventario = verificarToroInventarioDeSemen(elToro);
        if (toroInventario) {
            // This call also sets fechaEventoNueva from the picked date when it is null, so the
            // movement query below has a date.
            Double cantidadPajillas = verificarSiToroTienePajillas(elToro);
            if (fechaEventoNueva != null) {
                movimientosSemenInicial = servicioSemen.consultarMenorFechaPorId(elToro.getId(), "F", fechaEventoNueva);
            }
            verificarInseminacionArtificial(elToro);
            Boolean usoPajillas = false;
            Semen toroMovSemen = new Semen();
            // Straws this cow already used from the bull are added back to the available stock.
            toroMovSemen = servicioSemen.obtenerPorToroTipoDestinoPajillas(idToro, "U", vacaSeleccion.getId(), 0.0);
            if (toroMovSemen != null) {
                usoPajillas = true;
                cantidadPajillas = cantidadPajillas + toroMovSemen.getPajillas();
            }
            // With no stock and validation on, a warning is shown and the method returns before
            // the field is prefilled. For example, 0 available and no earlier usage gives the
            // warning.
            if (movimientosSemenInicial != null && toroInventario && cantidadPajillas <= 0.0 && validarPajillas) {
                txtPajillas.setText("");
                modalUtil.mensajeAdvertencia("No hay pajillas disponibles de este toro");
                return;
            }
            // The field is prefilled with this cow's earlier usage, or "1.0" when there is none; 0
            // available with an earlier usage of 1.0 shows 1.0.
            if (toroInventario == true && cantidadPajillas > 0.0) {
                txtPajillas.setDisable(false);
                if (usoPajillas) {
                    txtPajillas.setText(toroMovSemen.getPajillas().toString());
                } else {
                    txtPajillas.setText("1.0");
                }
            }
            // Exactly zero stock disables and empties the field.
            if (cantidadPajillas == 0.0) {
                txtPajillas.setDisable(true);
                txtPajillas.setText("");
            } else {
                txtPajillas.setDisable(false);
            }
        }
        // Repeats the non-IA reset and also clears elInseminador.
        if (elToro.getIa() == null || elToro.getIa() == 0) {
            elInseminador = null;
            vacaServicioSeleccionado.setIdFuncionario(null);
        }
    }

    @FXML
    private void seleccionarEmbrion(ActionEvent event) {
        ComboBox<Seleccion> comboEmbrion = (ComboBox) event.getSource();
        Seleccion embrionSeleccionado = comboEmbrion.getSelectionModel().getSelectedItem();
        if (embrionSeleccionado != null) {
            if (elEmbrion == null) {
                elEmbrion = new Embrion();
            }
            // The loaded embryo replaces elEmbrion, and the inseminator combo is enabled for
            // transfers.
            elEmbrion = servicioEmbrion.obtenerPorId(Util.convertirAInteger(embrionSeleccionado.getId()));
            cboInseminador.setDisable(false);
        }
    }

    private Boolean verificarToroInventarioDeSemen(Animal elToro) {
        // A bull counts as having a semen inventory when it has a first movement of type "F"; the
        // straw field is enabled or disabled to match.
        Semen fiscalizacion = servicioSemen.obtenerPrimerFiscalizacionPorToroTipo(elToro.getId(), "F");
        if (fiscalizacion != null) {
            txtPajillas.setDisable(false);
        } else {
            txtPajillas.setDisable(true);
            return false;
        }
        return true;
    }

    private Double verificarSiToroTienePajillas(Animal elToro) {
        // Sets fechaEventoNueva from the picked date when it is null; callers rely on this side
        // effect.
        if (fechaEventoNueva == null) {
            fechaEventoNueva = fechaEventoSeleccionada;
        }
        CantidadPajillasModelo cantidadPajillas = servicioToro.obtenerPajillasPorToro(fechaEventoNueva, elToro.getId());
        // Returns the model's resultado, the stock available on the date.
        return cantidadPajillas.resultado;
    }

    private void verificarInseminacionArtificial(Animal elToro) {
        if (elToro.getIa() != null) {
            // Only ia 1 enables the inseminator combo and loads it for the date; any other value,
            // or null, disables and empties it.
            if (elToro.getIa() == 1) {
                cboInseminador.setDisable(false);
                cargarComboInseminadoresPorTipoYFinca(fechaEventoNueva);
            } else {
                cboInseminador.setDisable(true);
                cboInseminador.setItems(null);
                cboInseminador.valueProperty().set(null);
            }
        } else {
            cboInseminador.setDisable(true);
            cboInseminador.setItems(null);
            cboInseminador.valueProperty().set(null);
        }
    }

    public void eventoMaskTxtPajillas() {
        txtPajillas.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String anteriorValor, String nuevoValor) {
                if (nuevoValor != null) {
                    // Accepts up to 9 digits with an optional dot and up to 2 decimals, for
                    // example "0.5" or the empty text; "12.345" reverts to the previous text. Null
                    // is ignored, so setText(null) is allowed.
                    if (!nuevoValor.matches("\\d{0,9}([\\.]\\d{0,2})?")) {
                        txtPajillas.setText(anteriorValor);
                    }
                }
            }
        });
    }

    /**
     *
     * Simple Helper Method that executes the run.run() method on the JavaFX
     * application thread and waits until it has finished.
     *
     *
     * @param run the code to execute
     *
     * @throws InterruptedException
     * @throws ExecutionException
     *
     */
    public static void runAndWait(Runnable run) throws InterruptedException, ExecutionException {
        // On the FX thread the runnable runs directly; waiting for runLater there would block the
        // very thread that has to run it.
        if (Platform.isFxApplicationThread()) {
            try {
                run.run();
            } catch (Exception ex) {
                ex.printStackTrace();
                // wrap and propagate the exception
                throw new ExecutionException(ex);
            }
        } else {
            // apply the reentrant lock from the java standard library
            // to put the thread on wait and notify it as soon as the runnable finished
            Lock lock = new ReentrantLock();
            // create new condition
            Condition condition = lock.newCondition();
            // Carries a failure out of the FX-thread runnable to the waiting caller.
            ThrowableWrapper throwableWrapper = new ThrowableWrapper();
            // acquire the lock
            lock.lock();
            try {
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        // wait to acquire the lock that the waiting thread can gain access
                        // to the condition.await() method
                        lock.lock();
                        try {
                            // run the runnable that has been passed to this method
                            run.run();
                        } catch (Throwable e) {
                            // save the throwable into wrapper cause runAndWait propagates
                            // it to the caller
                            throwableWrapper.t = e;
                        } finally {
                            try {
                                // signal the condition
                                condition.signal();
                            } finally {
                                // release the lock
                                lock.unlock();
                            }
                        }
                    }
                });
                // await releases the lock while waiting, which lets the runnable's lock() succeed.
                // Because the caller took the lock before runLater, the signal cannot come before
                // the caller is waiting.
                condition.await();
                if (throwableWrapper.t != null) {
                    throw new ExecutionException(throwableWrapper.t);
                }
            } // unlock in any case
            finally {
                lock.unlock();
            }
        }
    }

    /**
     * Holder for the Throwable of the run, so the inner class can hand it
     * to the outer method (local variables used in inner classes must be
     * effectively final).
     */
    private static class ThrowableWrapper {

        Throwable t;
    }

    public void mostrarIconos() {
        // Uses the injected util, so it runs from initialize and not from the constructor.
        util.iconoBoton(btnCerrar, "Closed.png");
        util.iconoBoton(btnEliminar, "Eliminar.png");
        util.iconoBoton(btnAyuda, "Ayuda.png");
    }

    /**
     * initialize overwrites finca, so a value passed to setFinca before initialize runs is lost;
     * the abortion and heifer checks read its idEspecie.
     */
    public Finca getFinca() {
        return finca;
    }

    public void setFinca(Finca finca) {
        this.finca = finca;
    }

    /**
     * aceptar overwrites this on every call with the bull combo's value.
     */
    public Seleccion getDatoToro() {
        return datoToro;
    }

    public void setDatoToro(Seleccion datoToro) {
        this.datoToro = datoToro;
    }

    /**
     * cargarComboInseminadoresPorTipoYFinca replaces this on each date load; setting it does not
     * change the combo's items.
     */
    public List<Seleccion> getListaInseminadores() {
        return listaInseminadores;
    }

    public void setListaInseminadores(List<Seleccion> listaInseminadores) {
        this.listaInseminadores = listaInseminadores;
    }

    /**
     * aceptar sets this from the inseminator combo.
     */
    public Seleccion getSeleccionarItemInseminador() {
        return seleccionarItemInseminador;
    }

    public void setSeleccionarItemInseminador(Seleccion seleccionarItemInseminador) {
        this.seleccionarItemInseminador = seleccionarItemInseminador;
    }

    /**
     * guardarEvento sets this when saving a service.
     */
    public Seleccion getSeleccionarItemToro() {
        return seleccionarItemToro;
    }

    public void setSeleccionarItemToro(Seleccion seleccionarItemToro) {
        this.seleccionarItemToro = seleccionarItemToro;
    }

    /**
     * guardarEvento sets this when saving a transfer.
     */
    public Seleccion getSeleccionarItemEmbrion() {
        return seleccionarItemEmbrion;
    }

    public void setSeleccionarItemEmbrion(Seleccion seleccionarItemEmbrion) {
        this.seleccionarItemEmbrion = seleccionarItemEmbrion;
    }

}
