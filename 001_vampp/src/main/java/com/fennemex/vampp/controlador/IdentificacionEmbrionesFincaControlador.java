/*
 * Registers the embryos flushed from a donor cow on a given collection date, and optionally their
 * transfer to synchronized recipient cows. A valid date typed in the collection-date field loads
 * the donors and collectors for that date and enables the good/bad spinners. Picking a donor loads
 * her latest service, the sire and the computed breed, and reloads any saved record for that donor
 * and date. Raising the good-embryo spinner appends editable table rows. aceptar validates
 * everything, then saves the header, each embryo, and an implant service for every row that names
 * a recipient.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.CodigosRespuestaRaza;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoEstadioEmbrion;
import com.fennemex.vampp.constantes.TipoGradoEmbrion;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.DistribucionPolitica;
import com.fennemex.vampp.entidad.Embrion;
import com.fennemex.vampp.entidad.EmbrionVaca;
import com.fennemex.vampp.entidad.Funcionario;
import com.fennemex.vampp.entidad.Localizacion;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.entidad.Vaca;
import com.fennemex.vampp.modelo.EmbrionesVacaModelo;
import com.fennemex.vampp.modelo.RespuestaRaza;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioDistribucionPolitica;
import com.fennemex.vampp.servicio.ServicioEmbrion;
import com.fennemex.vampp.servicio.ServicioEmbrionVaca;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioFuncionario;
import com.fennemex.vampp.servicio.ServicioGrupoRacial;
import com.fennemex.vampp.servicio.ServicioLocalizacion;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VacaUtil;
import com.fennemex.vampp.util.VentanaUtil;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.application.Platform;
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
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumn.CellEditEvent;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.ComboBoxTableCell;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.stage.Stage;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

public class IdentificacionEmbrionesFincaControlador implements Initializable {

    @Inject
    private ServicioGrupoRacial servicioGrupoRacial;
    @Inject
    private ServicioAnimal servicioAnimal;
    @Inject
    private ServicioVaca servicioVaca;
    @Inject
    private TipoEstadioEmbrion tipoEstadio;
    @Inject
    private TipoGradoEmbrion tipoGrado;
    @Inject
    private ServicioFinca servicioFinca;
    @Inject
    private ServicioLocalizacion servicioLocalizacion;

    @Inject
    private  ServicioDistribucionPolitica  servicioDistribucionPolitica;
    @Inject
    private ServicioConfiguracion servicioConfiguracion;

    @Inject
    private ServicioEmbrion servicioEmbrion;
    @Inject
    private ServicioEmbrionVaca servicioEmbrionVaca;
    @Inject
    private ServicioFuncionario servicioFuncionario;
    @Inject
    private ServicioServicio servicioServicio;

    @Inject
    private ModalUtil modalUtil;
    @Inject
    private Util util;
    @Inject
    private VacaUtil vacaUtil;

    @Inject
    private VentanaUtil ventanaUtil;

    private Animal animalPadre;
    private Animal animalMadre;
    /**
     * Header being built for a new record; after saving or updating it holds the persisted header
     * whose id guardarEmbriones stamps on every embryo. limpiarPantalla replaces it with a fresh
     * instance.
     */
    private EmbrionVaca embrionVaca;
    /**
     * Header already saved for the selected donor on fechaRecoleccion, set in seleccionarMadre.
     * When non-null, aceptar updates it instead of inserting, and validarCodigo accepts codes that
     * belong to it.
     */
    private EmbrionVaca embrionVacaRegistrado;
    /**
     * Donor's most recent service (first of a descending query). It supplies the sire, the
     * lactation number and the reference date for every synchronization day count.
     */
    private Servicio servicio;
    private List<Seleccion> razas;
    private  List<Seleccion> funcionarios;
    private List<Seleccion> madres;
    private ObservableList<EmbrionesVacaModelo> listaEmbriones;
    /**
     * Stage and grade descriptions in the order the option lists return them; crearColumnasTabla
     * copies them into the combo cells.
     */
    private final ArrayList<String> listaEstadios = new ArrayList<>();
    private final ArrayList<String> listaGrados = new ArrayList<>();
    /**
     * Descriptions of the females synchronized to the donor's service date, for the recipient
     * column. An empty string is appended when the list is not empty, giving a no-recipient
     * choice.
     */
    private ArrayList<String> listaSincronizadas = new ArrayList<>();
    /**
     * The table stores descriptions while persistence stores numeric ids, so each option set keeps
     * a map in both directions.
     */
    private Map<String, Integer> opcionesEstadio = new HashMap<>();
    private Map<Integer, String> conversionEstadio = new HashMap<>();
    private Map<String, Integer> opcionesGrado = new HashMap<>();
    private Map<Integer, String> conversionGrado = new HashMap<>();
    /**
     * Recipient description to animal id, used when a recipient is chosen and when the implant is
     * saved.
     */
    private Map<String, Integer> sincronizadas = new HashMap<>();
    private DistribucionPolitica distribucionPolitica;
    /**
     * Raised while cargarSpinnerTamano swaps value factories. The editor-text listener then
     * ignores the resulting text change, so programmatic resets neither add nor remove table rows.
     */
    private Boolean disableListenerSpinner = false;

    @FXML
    private TextField txtFechaServicio = new TextField();
    @FXML
    private TextField txtRaza = new TextField();
    @FXML
    private TextField txtPadre = new TextField();
    @FXML
    private TextField txtNombrePadre = new TextField();
    @FXML
    private TextField txtNombreMadre = new TextField();
    @FXML
    private TextField txtFechaRecoleccion = new TextField();
    @FXML
    private CheckBox chkCodigosAutomaticos = new CheckBox();
    @FXML
    private TableView tablaEmbriones = null;
    @FXML
    private ComboBox<Seleccion> cboMadre;
    private ObservableList<Seleccion> listaMadres;
    @FXML
    private ComboBox<Seleccion> cboFuncionario;
    private ObservableList<Seleccion> listaFuncionarios;
    @FXML
    private Button btnCancelar = new Button();
    @FXML
    private Button btnAceptar = new Button();
    @FXML
    private Button btnEliminar = new Button();
    @FXML
    private Spinner <Integer>spinnerBuenos = new Spinner();
    @FXML
    private Spinner <Integer>spinnerMalos = new Spinner();
    /**
     * Last collection date accepted by the focus listener; null until one is valid. aceptar and
     * eliminar both require it.
     */
    private Date fechaRecoleccion;
    /**
     * Field text captured when the field gains focus, so leaving the field without editing skips
     * validation and clearing.
     */
    private String fechaRecoleccionAnterior;
    /**
     * Breed from the last successful calcularRaza, copied into every saved embryo; emptied by
     * limpiarPantalla.
     */
    private String razaAutogenerada;
    private RespuestaRaza razaRespuesta;
    /**
     * True when the animal-list ordering setting equals "2". In that case the donor side field
     * shows her code instead of her name, and the flag is passed to the donor and
     * synchronized-female queries.
     */
    private Boolean porNombre;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // The farm's political distribution is kept for guardarEmbriones, which derives each
        // embryo's country code from it.
        Localizacion localizacionFinca = servicioLocalizacion.obtener(EntradaDatos.FINCA_SELECCIONADA.getIdLocalizacion());
        distribucionPolitica = servicioDistribucionPolitica.obtenerPorId(localizacionFinca.getIdDistribucionPolitica());
        embrionVaca = new EmbrionVaca();
        razas =  servicioGrupoRacial.consultarPorFinca(EntradaDatos.FINCA);
        porNombre =  EntradaDatos.LISTAS_ANIMALES_ORDENAMIENTO.equals("2");
        // Ordering by name makes the donor combo wider and narrows and shifts the side field.
        if (porNombre) {
            txtNombreMadre.setPrefWidth(90);
            txtNombreMadre.setLayoutX(445);
            cboMadre.setPrefWidth(300);
        }
        btnEliminar.setDisable(true);
        chkCodigosAutomaticos.setSelected(true);
        // The spinners stay disabled until a valid collection date is entered, so rows cannot be
        // generated without a date.
        spinnerBuenos.setDisable(true);
        spinnerMalos.setDisable(true);
        // Options must be loaded before crearColumnasTabla, because the column cell factories copy
        // listaEstadios and listaGrados when the columns are built.
        cargarOpcionesEstadio();
        cargarOpcionesGrado();
        listaEmbriones = FXCollections.observableArrayList();
        tablaEmbriones.setEditable(true);
        crearColumnasTabla();
        eventoFocusTxtFechaRecoleccion();
        // Factories are installed before the text listener is registered, so the initial zero
        // values create no rows.
        cargarSpinnerTamano(0, 0);
        eventoValueSpinnerBuenos();
    }

    @PostConstruct
    public void init() {
    }

    /**
     * Validates the collection date only when focus leaves the field with changed text.
     * util.validarFecha returns a map: key 1 holds the parsed date on success; otherwise the value
     * under key 0 becomes fechaRecoleccion and the screen is cleared.
     */
    public void eventoFocusTxtFechaRecoleccion() {
        txtFechaRecoleccion.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
                if (focusValor) {
                    fechaRecoleccionAnterior = txtFechaRecoleccion.getText();
                } else {
                    String texto = txtFechaRecoleccion.getText();
                    if (Objects.equals(texto, fechaRecoleccionAnterior)) {
                        return;
                    }
                    Map<Integer, Date> mapFecha = util.validarFecha(txtFechaRecoleccion.getText());
                    // Spinners are disabled on every changed-text exit. Only a newly accepted,
                    // different date re-enables them.
                    spinnerBuenos.setDisable(true);
                    spinnerMalos.setDisable(true);
                    if (mapFecha.containsKey(1)) {
                        Date nuevaFecha = mapFecha.get(1);
                        // Rewrites the field as dd/MM/yyyy so later comparisons and the display
                        // use one format.
                        txtFechaRecoleccion.setText(new SimpleDateFormat("dd/MM/yyyy").format(nuevaFecha));
                        // A date equal to the current one keeps the loaded donor and table. A
                        // different date clears everything, including the donor combo, because
                        // donors and collectors depend on the date.
                        if ((fechaRecoleccion==null) || (!fechaRecoleccion.equals(nuevaFecha))) {
                            limpiarPantalla(true);                        
                            embrionVaca.setFecha(nuevaFecha);                
                            fechaRecoleccion = nuevaFecha;
                            cargarComboMadre();
                            cargarComboFuncionario();
                            spinnerBuenos.setDisable(false);
                            spinnerMalos.setDisable(false);                
                        }
                    } else {
                        fechaRecoleccion = mapFecha.get(0);
                        limpiarPantalla(true);
                    }
                }
            }
        });
    }

    /**
     * Loads everything tied to the chosen donor. Sync data and table rows are reset first. Then
     * the donor, any header already saved for her on fechaRecoleccion, her latest service and
     * sire, and the breed are loaded. A saved header puts the screen in edit mode.
     */
    @FXML
    public void seleccionarMadre(ActionEvent event) {
        ComboBox<Seleccion> comboMadre = (ComboBox) event.getSource();
        madreSeleccionada = comboMadre.getSelectionModel().getSelectedItem();
        sincronizadas = new HashMap<>();
        listaSincronizadas = new ArrayList<>();
        listaEmbriones.clear();
        btnEliminar.setDisable(true);
        
        if (madreSeleccionada != null) {
            animalMadre = servicioAnimal.obtenerPorId(Util.convertirAInteger(madreSeleccionada.getId()));
            embrionVacaRegistrado = servicioEmbrionVaca.obtenerPorIdAnimalFecha(animalMadre.getId(), fechaRecoleccion);
            if (porNombre) {
                txtNombreMadre.setText(animalMadre.getCodigo());
            } else {
                txtNombreMadre.setText(animalMadre.getNombre());
            }
            // Takes element 0 of the descending service list, so the donor is expected to have at
            // least one service; that service gives the sire and the reference date.
            servicio = servicioServicio.consultarPorVaca(animalMadre.getId(), "DESC").get(0);
            txtFechaServicio.setText(new SimpleDateFormat("dd/MM/yyyy").format(servicio.getFecha()));
            animalPadre = servicioAnimal.obtenerPorId(servicio.getIdToro());
            txtNombrePadre.setText(animalPadre.getNombre());
            txtPadre.setText(animalPadre.getCodigo());
            calcularRaza();            
            // Collector and spinners are reset before an existing header, if any, restores them;
            // otherwise a previous donor's values would remain.
            cboFuncionario.getSelectionModel().clearSelection();
            cargarSpinnerTamano(0, 0);
            
            if (embrionVacaRegistrado != null) {                
                Funcionario funcionario = servicioFuncionario.obtenerPorId(embrionVacaRegistrado.getIdFuncionario());
                funcionarioSeleccionado = new Seleccion(funcionario.getId(), funcionario.getNombre());
                cboFuncionario.getSelectionModel().select(funcionarioSeleccionado);
                // Spinner values are restored with the listener suppressed, and
                // llenarTablaEmbriones then builds the rows from the saved embryos rather than
                // generating them.
                cargarSpinnerTamano(embrionVacaRegistrado.getBuenos(),embrionVacaRegistrado.getMalos());
                llenarTablaEmbriones();
                // Once any embryo of this collection has been used, the record is locked. The
                // screen is cleared while keeping the donor combo value, and delete stays
                // disabled.
                if (embrionesUtilizados(embrionVacaRegistrado)) {
                    modalUtil.mensajeError("Ya fueron utilizados embriones de esta extracción. Si desea modificar o eliminar la información de esta extracción deberá eliminar el uso de los embriones utilizados.");                
                    limpiarPantalla(false);
                } else {
                   btnEliminar.setDisable(false);
                }
            }

            // Recipients are females synchronized to the donor's service date. Their description
            // is both the combo text and the key to their id.
            List<Seleccion> hembrasSincronizadas = servicioServicio.obtenerHembrasSincronizadas(servicio.getFecha(), porNombre);            
            hembrasSincronizadas.forEach((hembra)-> {
                sincronizadas.put(hembra.getDescripcion(), Util.convertirAInteger(hembra.getId()));
                listaSincronizadas.add(hembra.getDescripcion());
            });
            
            if (!listaSincronizadas.isEmpty()) {
                listaSincronizadas.add("");
            }

            // Columns are rebuilt because the recipient cells copy listaSincronizadas at creation
            // time, and that list has just been refilled.
            crearColumnasTabla();
            tablaEmbriones.setItems(listaEmbriones);
            tablaEmbriones.refresh();
        }    
        
    }    
    
    @FXML
    public void seleccionarFuncionario(ActionEvent event) {
        ComboBox<Seleccion> comboFuncionario = (ComboBox) event.getSource();
        funcionarioSeleccionado = comboFuncionario.getSelectionModel().getSelectedItem();
    }
    /**
     * Both selections are set by the combo action handlers. limpiarPantalla clears
     * madreSeleccionada but not funcionarioSeleccionado.
     */
    private Seleccion madreSeleccionada;
    private Seleccion funcionarioSeleccionado;

    /**
     * Donor candidates for fechaRecoleccion. The cell factory and converter both render and match
     * items by description against this list.
     */
    public void cargarComboMadre() {        
        madres = servicioServicio.obtenerMadresEmbrion(fechaRecoleccion, porNombre);
        listaMadres = FXCollections.observableArrayList(madres);
        cboMadre.setItems(listaMadres);
        cboMadre.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
        cboMadre.setConverter(new ObservableListStringConverter<>(listaMadres, Seleccion::getDescripcion));
    }

    /**
     * Only officials of type "Inseminador" on the current farm for fechaRecoleccion are offered as
     * collectors.
     */
    public void cargarComboFuncionario() {
        funcionarios = servicioFuncionario.consultarFuncionariosPorTipoFincaFecha("Inseminador", EntradaDatos.FINCA, fechaRecoleccion);
        listaFuncionarios = FXCollections.observableArrayList(funcionarios);
        cboFuncionario.setItems(listaFuncionarios);
        cboFuncionario.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
        cboFuncionario.setConverter(new ObservableListStringConverter<>(listaFuncionarios, Seleccion::getDescripcion));
    }

    /**
     * Fills the description-to-id map, the id-to-description map and the ordered description list
     * from a single pass, so the three stay consistent.
     */
    public void cargarOpcionesEstadio() {
        List<Seleccion> estadios = tipoEstadio.listarSeleccion();
        estadios.forEach((estadio) -> {
            opcionesEstadio.put(estadio.getDescripcion(), Util.convertirAInteger(estadio.getId()));
            conversionEstadio.put(Util.convertirAInteger(estadio.getId()), estadio.getDescripcion());
            listaEstadios.add(estadio.getDescripcion());
        });
    }

    public void cargarOpcionesGrado() {
        List<Seleccion> grados = tipoGrado.listarSeleccion();
        grados.forEach((grado) -> {
            opcionesGrado.put(grado.getDescripcion(), Util.convertirAInteger(grado.getId()));
            conversionGrado.put(Util.convertirAInteger(grado.getId()), grado.getDescripcion());
            listaGrados.add(grado.getDescripcion());
        });
    }

    @FXML
    public void exitApplication(ActionEvent event) {
        // Closes the window holding the button that raised the event; consuming the event stops
        // further handling.
        Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        event.consume();
        actualStage.close();
    }

    /**
     * Returns false and shows an error when Util.compararFechas(fechaRecoleccion, fechaIngreso) is
     * positive. It returns true for zero or negative results, so a same-day entry date passes.
     */
    public boolean compararFecha(Date fechaIngreso) {        
        Boolean resultado = false;
        Date fechaActual = EntradaDatos.VALOR_FECHA;

        long diferencia = Util.compararFechas(fechaRecoleccion, fechaIngreso);
        if (diferencia > 0) {
            modalUtil.mensajeError("La fecha de ingreso debe ser posterior a la fecha de recolección.");
            resultado = false;
        } else {
            resultado = true;
        }

        return resultado;

    }

    /**
     * Checks run in a fixed order and the first failure warns and returns: donor, breed, date,
     * collector, good count, then table content. An existing header is updated and its embryos
     * deleted, so the table rows fully replace them. Otherwise a new header is inserted. Any
     * exception is logged through util.guardarError.
     */
    @FXML
    public void aceptar() {
        try {
            if (madreSeleccionada == null) {
                modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar el embrión no están completos. Por favor complete la información de: [Madre].");
                return;                               
            } else if (txtRaza.getText().isEmpty()) {
                modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar el animal no están completos. Por favor complete la información de: [raza].");
                return;                               
            } else if (fechaRecoleccion == null) {
                modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar el animal no están completos. Por favor complete la información de: [fecha de recolección].");
                return;                               
            }  else if (funcionarioSeleccionado == null) {
                modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar el animal no están completos. Por favor complete la información de: [Recolector].");
                return;                               
            } else if (spinnerBuenos.getValue() == 0) {
                modalUtil.mensajeAdvertencia("Se indicaron 0 embriones a registrar. El registro no es posible."); 
                return;       
            } else if (!validarEmbriones()) {
                modalUtil.mensajeAdvertencia("Los datos en la tabla de embriones no están commpletos o se encontraron inconsistencias. Verifique que los datos de codigo, estadio y grado se registren para cada embrión.");
                return;
            } else {
               
                
                if (embrionVacaRegistrado != null) {
                    embrionVacaRegistrado.setBuenos(spinnerBuenos.getValue());
                    embrionVacaRegistrado.setMalos(spinnerMalos.getValue());
                    embrionVacaRegistrado.setIdFuncionario(Util.convertirAInteger(funcionarioSeleccionado.getId()));
                    embrionVacaRegistrado.setLactancia(servicio.getLactancia());
                    // The returned entity replaces the local reference, and embrionVaca then
                    // points at it so guardarEmbriones uses the persisted id.
                    embrionVacaRegistrado = servicioEmbrionVaca.actualizar(embrionVacaRegistrado);
                    eliminarEmbriones(embrionVacaRegistrado.getId());
                    embrionVaca = embrionVacaRegistrado;

                } else {
                    embrionVaca.setIdAnimal(animalMadre.getId());
                    embrionVaca.setFecha(fechaRecoleccion);
                    embrionVaca.setIdFuncionario(Util.convertirAInteger(funcionarioSeleccionado.getId()));
                    embrionVaca.setLactancia(servicio.getLactancia());
                    embrionVaca.setBuenos(spinnerBuenos.getValue());
                    embrionVaca.setMalos(spinnerMalos.getValue());
                    embrionVaca = servicioEmbrionVaca.guardar(embrionVaca);
                }                
                

                // A header without an id after saving is treated as a failed save, and no embryos
                // are written.
                if (embrionVaca.getId() != null) {
                    guardarEmbriones();
                    modalUtil.mensajeAdvertencia("Se guardó el registro correctamente.");
                } else {
                    modalUtil.mensajeAdvertencia("No fue posible guardar los datos de los embriones.");
                }
                limpiarPantalla(true);
            }
        } catch (Exception ex) {
            util.guardarError(ex);
        }
    }

    /**
     * Resets the displayed data and the donor-related state. Passing false keeps the donor combo
     * value, which is used when an existing record is locked. fechaRecoleccion is not reset, so
     * the same date stays active for the next donor.
     */
    @FXML
    public void limpiarPantalla(Boolean limpiarMadre) {
        txtFechaServicio.clear();
        txtPadre.clear();
        txtNombrePadre.clear();
        if(limpiarMadre) {
            cboMadre.valueProperty().set(null);    
        }
        txtNombreMadre.clear();
        txtRaza.clear();
        razaAutogenerada = "";
        animalPadre = null;
        animalMadre = null;
        madreSeleccionada = null;
        cboFuncionario.getSelectionModel().clearSelection();
        embrionVaca = new EmbrionVaca();
        btnEliminar.setDisable(true);
        listaEmbriones.clear();
        tablaEmbriones.setItems(listaEmbriones);
        tablaEmbriones.refresh();
        // Spinners go back to 0 through cargarSpinnerTamano, so the listener does not touch the
        // already cleared table.
        cargarSpinnerTamano(0,0);
    }

    /**
     * Needs both parents. The current field text is passed to vacaUtil.calcularRaza. Only a
     * RAZA_CORRECTA response updates razaAutogenerada and the field; any other response leaves
     * both as they were.
     */
    private void calcularRaza() {
        if (animalMadre != null && animalPadre != null) {
            razaRespuesta = vacaUtil.calcularRaza(animalMadre.getRaza(), animalPadre.getRaza(), txtRaza.getText());
            if (razaRespuesta.respuesta.getCodigo().equals(CodigosRespuestaRaza.RAZA_CORRECTA.getCodigo())) {
                razaAutogenerada = razaRespuesta.raza;
                txtRaza.setText(razaRespuesta.raza);
            }
        }
    }

    /**
     * Looks the code up within the farm. A match is rejected with an error when this is a new
     * record, or when the matched embryo belongs to a different header. Example: while editing
     * header 7, a code already stored under header 7 passes, because those embryos are deleted and
     * recreated; a code under header 9 fails.
     */
    private boolean validarCodigo(String codigo) {
        Boolean codigoValido = true;
        Embrion embrionBuscado = servicioEmbrion.obtenerEmbrionPorCodigo(codigo, EntradaDatos.FINCA);
        
        if (embrionBuscado != null) {
            if ( (embrionVacaRegistrado == null) 
                    || (embrionVacaRegistrado != null && embrionBuscado.getIdEmbrionVaca() != null && !Objects.equals(embrionBuscado.getIdEmbrionVaca(), embrionVacaRegistrado.getId()))) {
                modalUtil.mensajeError("El código de embrión " + codigo + " ya está registrado en su finca.");
                codigoValido = false;
            }
        }
        return codigoValido;
    }  

    /**
     * Does nothing unless a date, a donor and a saved header are loaded. After confirmation the
     * child embryos are deleted before the header itself.
     */
    @FXML
    public void eliminar() {      
        if (fechaRecoleccion == null || (animalMadre == null || embrionVacaRegistrado == null)) {
            return;
        }
        Optional<ButtonType> respuesta = modalUtil.mensajeConfirmacion("¿En realidad desea eliminar este registro?");
        if (respuesta.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
            try {
                eliminarEmbriones(embrionVacaRegistrado.getId());                
                Boolean eliminado = servicioEmbrionVaca.eliminar(embrionVacaRegistrado);
                if (eliminado) {
                    modalUtil.mensajeInformacion("El registro fue eliminado.");                    
                } else {
                    modalUtil.mensajeInformacion("No fue posible eliminar.");                    
                }
                limpiarPantalla(true);
            } catch (Exception ex) {
               util.guardarError(ex);
            }
        }
    }
    
    /**
     * Both spinners are limited to 0 to 50. Installing a factory changes the editor text, so the
     * flag is raised around the swap to keep the listener from adding or removing rows.
     */
    public void cargarSpinnerTamano(Integer buenos, Integer malos) {
        disableListenerSpinner = true;
        SpinnerValueFactory<Integer> valueFactory = new SpinnerValueFactory.IntegerSpinnerValueFactory(0, 50, buenos);
        spinnerBuenos.setValueFactory(valueFactory);
        
        SpinnerValueFactory<Integer> valueFactory1 = new SpinnerValueFactory.IntegerSpinnerValueFactory(0, 50, malos);
        spinnerMalos.setValueFactory(valueFactory1);
        disableListenerSpinner = false;
    }

    /**
     * Reports the collection as used whenever the query returns a list, and as unused only when it
     * returns null.
     */
    public Boolean embrionesUtilizados(EmbrionVaca embrionVaca) {
        Boolean utilizados = false;
        List<Embrion> embriones = servicioEmbrion.consultarEmbrionesVacaUtilizados(embrionVaca.getId());
        if (embriones != null) {
            utilizados = true;
        }        
        
        return utilizados;
    }

    /**
     * Rebuilds the rows of the saved header, turning stored stage and grade ids back into
     * descriptions. For implanted embryos it shows the recipient's code and the days between her
     * service before the implant date and the donor's service date. Example: 2 gives "2 días",
     * while 1 or 0 gives "1 día" or "0 día".
     */
    public void llenarTablaEmbriones() {
        listaEmbriones.clear();
        List<Embrion> embriones = servicioEmbrion.consultarEmbrionesVaca(embrionVacaRegistrado.getId());
        if (embriones != null) {
            embriones.forEach((embrion)-> {
                EmbrionesVacaModelo embrionModelo = new EmbrionesVacaModelo();
                embrionModelo.setCodigo(embrion.getCodigo());
                embrionModelo.setEstadio(conversionEstadio.get(embrion.getEstadio()));
                embrionModelo.setGrado(conversionGrado.get(embrion.getGrado()));
                if (embrion.getIdAnimal() != null) {
                    Animal vacaReceptora = servicioAnimal.obtenerPorId(embrion.getIdAnimal());
                    embrionModelo.setVaca(vacaReceptora.getCodigo());
                    Servicio celoReceptora = servicioServicio.obtenerAnterioresVaca(embrion.getIdAnimal(), embrion.getImplante());
                    Long diferencia = Util.obtenerDiferenciaDeDiasEntreFechas(celoReceptora.getFecha(), servicio.getFecha());                    
                    embrionModelo.setSincronizacion(diferencia.toString() + ((diferencia > 1) ? " días" : " día"));
                }
                listaEmbriones.add(embrionModelo);
            });
            mostrarTabla();            
        }        
    }

    /**
     * The table receives a copy of the list, but the copy holds the same row objects, so edit
     * commits on table items also change listaEmbriones.
     */
    public void mostrarTabla() {
        ObservableList<EmbrionesVacaModelo> listEmbriones = FXCollections.observableArrayList(listaEmbriones);
        tablaEmbriones.setItems(listEmbriones);
        tablaEmbriones.refresh();
    }

    /**
     * Keeps the row count in step with the good-embryo spinner. An increase appends one row, and a
     * decrease removes the row at index old value minus one, so single steps are assumed. Reaching
     * "0" clears all rows. Example: 5 March 2023 gives "64323" (day of year 64, month 3, year 23);
     * with donor code A12 and new value 4, the generated code is "64323A1204".
     */
    @FXML
    public void eventoValueSpinnerBuenos() {
        spinnerBuenos.getEditor().textProperty().addListener((observable, oldValue, newValue) -> {

            if (newValue != null
                    && !newValue.isEmpty()
                    && !newValue.equals("0") 
                    && disableListenerSpinner == false) {
                Integer valorNuevo = Integer.parseInt(newValue);
                Integer valorAnterior = Integer.parseInt(oldValue);
                //Obtenemos la fecha en formato DDMyy
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(fechaRecoleccion);
                SimpleDateFormat sdf = new SimpleDateFormat("DDMyy");
                String strDate = sdf.format(calendar.getTime());
                                
                if (valorNuevo > valorAnterior) { 
                    EmbrionesVacaModelo embrionModelo = new EmbrionesVacaModelo();
                    // Codes are generated only with the checkbox ticked and a donor loaded.
                    // Otherwise the row has no code, and validarEmbriones rejects it until one is
                    // typed.
                    if (chkCodigosAutomaticos.isSelected() && animalMadre != null) {
                        String codigo = strDate + animalMadre.getCodigo() + (valorNuevo < 10 ? "0" : "") + Util.convertirAString(valorNuevo);    
                        embrionModelo.setCodigo(codigo);                        
                    }
                    listaEmbriones.add(embrionModelo);                                    
                } else if (valorAnterior > valorNuevo) {
                    // Casting to int selects List.remove by index rather than by object.
                    listaEmbriones.remove((int) valorAnterior -1);
                }
                mostrarTabla();
            } else if (newValue != null && newValue.equals("0") && listaEmbriones.size() > 0) {
                listaEmbriones.clear();
                tablaEmbriones.setItems(listaEmbriones);
                tablaEmbriones.refresh();
            }
            
        });
    }

    /**
     * Clears and recreates the five columns. Each combo column copies its option list at call
     * time, so the method is called again whenever listaSincronizadas changes. Every edit commit
     * writes the new value into the row model at the edited position.
     */
    public void crearColumnasTabla() {        
        tablaEmbriones.getColumns().clear();
        TableColumn<EmbrionesVacaModelo, String> tcCodigo = new TableColumn("Codigo");
        tcCodigo.setCellValueFactory(new PropertyValueFactory<>("codigo"));
        tcCodigo.setCellFactory(TextFieldTableCell.forTableColumn());
        tcCodigo.setOnEditCommit((CellEditEvent<EmbrionesVacaModelo, String> event) -> {
            TablePosition<EmbrionesVacaModelo, String> pos = event.getTablePosition();
            String valor = String.valueOf(event.getNewValue());
            int row = pos.getRow();
            EmbrionesVacaModelo embrion = event.getTableView().getItems().get(row);
            embrion.setCodigo(valor);
        });
        tcCodigo.setPrefWidth(90);
        tcCodigo.setMinWidth(90);
        
        TableColumn<EmbrionesVacaModelo, String> tcEstadio = new TableColumn("Estadio");
        tcEstadio.setMinWidth(140);
        tcEstadio.setCellValueFactory(new PropertyValueFactory<>("estadio"));
        ObservableList<String> estadios = FXCollections.observableArrayList(listaEstadios);
        tcEstadio.setCellFactory(column -> {
            final ComboBoxTableCell<EmbrionesVacaModelo, String> ct = new ComboBoxTableCell<>();
            ct.getItems().addAll(estadios);
            ct.setComboBoxEditable(false);
            return ct;
        });        
        tcEstadio.setOnEditCommit((CellEditEvent<EmbrionesVacaModelo, String> event) -> {
            TablePosition<EmbrionesVacaModelo, String> pos = event.getTablePosition();
            String celda = event.getNewValue();
            int row = pos.getRow();
            EmbrionesVacaModelo embrion = event.getTableView().getItems().get(row);
            embrion.setEstadio(celda);
            
            // Run after the edit finishes, so focus and the row selection return to the table
            // instead of staying on the closed combo cell.
            Platform.runLater(() -> {
                tablaEmbriones.requestFocus();
                tablaEmbriones.getSelectionModel().select(row);                
            });                        
        });
        
        TableColumn<EmbrionesVacaModelo, String> tcGrado = new TableColumn("Grado");
        tcGrado.setMinWidth(100);
        tcGrado.setCellValueFactory(new PropertyValueFactory<>("grado"));
        ObservableList<String> grados = FXCollections.observableArrayList(listaGrados);
        tcGrado.setCellFactory(column -> {
            final ComboBoxTableCell<EmbrionesVacaModelo, String> ct = new ComboBoxTableCell<>();
            ct.getItems().addAll(grados);
            ct.setComboBoxEditable(false);
            return ct;
        });
        tcGrado.setOnEditCommit((CellEditEvent<EmbrionesVacaModelo, String> event) -> {
            TablePosition<EmbrionesVacaModelo, String> pos = event.getTablePosition();
            String celda = event.getNewValue();
            int row = pos.getRow();
            EmbrionesVacaModelo embrion = event.getTableView().getItems().get(row);
            embrion.setGrado(celda);
        });
        
        
        TableColumn<EmbrionesVacaModelo, String> tcVaca = new TableColumn("Vaca receptora");
        tcVaca.setCellValueFactory(new PropertyValueFactory<>("vaca"));
        ObservableList<String> vacasSincronizadas = FXCollections.observableArrayList(listaSincronizadas);
        tcVaca.setCellFactory(column -> {
            final ComboBoxTableCell<EmbrionesVacaModelo, String> ct = new ComboBoxTableCell<>();
            ct.getItems().addAll(vacasSincronizadas);
            ct.setComboBoxEditable(false);
            return ct;
        });
        tcVaca.setOnEditCommit((CellEditEvent<EmbrionesVacaModelo, String> event) -> {
            TablePosition<EmbrionesVacaModelo, String> pos = event.getTablePosition();
            String celda = event.getNewValue();
            int row = pos.getRow();
            EmbrionesVacaModelo embrion = event.getTableView().getItems().get(row);
            embrion.setVaca(celda);

            // Picking the blank choice stores an empty recipient and leaves the previous
            // synchronization text unchanged. A real choice computes the days between the
            // recipient's last service date and the donor's service date, with the same singular
            // and plural rule as llenarTablaEmbriones.
            if (!celda.isEmpty()) {
                Integer idAnimal = sincronizadas.get(celda);
                Date fechaCelo = servicioServicio.obtenerUltimaFechaAnimal(idAnimal);
                Long diferencia = Util.obtenerDiferenciaDeDiasEntreFechas(fechaCelo, servicio.getFecha());
                listaEmbriones.get(row).setSincronizacion(diferencia.toString() + ((diferencia > 1) ? " días" : " día"));
                mostrarTabla();
            }
            
        });
        tcVaca.setPrefWidth(120);
        tcVaca.setMinWidth(120);
        
        TableColumn<EmbrionesVacaModelo, String> tcSincronizacion = new TableColumn("Sincronizacion");
        tcSincronizacion.setCellValueFactory(new PropertyValueFactory<>("sincronizacion"));
        tcSincronizacion.setPrefWidth(100);
        tcSincronizacion.setMinWidth(100);
                
               
        tablaEmbriones.getColumns().addAll(tcCodigo,  tcEstadio, tcGrado, tcVaca, tcSincronizacion);        
    }

    /**
     * Converts the farm's two-letter country to an ISO 3166 alpha-3 code, for example CR to CRI;
     * any other value stores a null country. Each row then becomes an embryo whose collection and
     * entry dates are both fechaRecoleccion, with the parents' codes, the computed breed and the
     * stage and grade ids.
     */
    private void guardarEmbriones() {
        String codigoPais;
        switch (distribucionPolitica.getPais()) {
        case "CR":
            codigoPais = "CRI";
            break;
        case "PA":
            codigoPais = "PAN";
            break;
        case "NI":
            codigoPais = "NIC";
            break;
        case "HO":
            codigoPais = "HND";
            break;
        case "SA":
            codigoPais = "SLV";
            break;
        case "GU":
            codigoPais = "GTM";
            break;
        case "ME":
            codigoPais = "MEX";
            break;
        case "CO":
            codigoPais = "COL";
            break;
        case "RD":
            codigoPais = "DOM";
            break;
        default:
            codigoPais = null;
            break;
        }
        
        for (int i = 0; i < listaEmbriones.size(); i ++)
        {
            
            Embrion embrion = new  Embrion();            
            EmbrionesVacaModelo embrionModelo = listaEmbriones.get(i);
            embrion.setCodigo(embrionModelo.getCodigo());
            embrion.setIdEmbrionVaca(embrionVaca.getId());            
            embrion.setIdFinca(EntradaDatos.FINCA);            
            embrion.setRecolectado(fechaRecoleccion);
            embrion.setIngreso(fechaRecoleccion);
            embrion.setMadre(animalMadre.getCodigo());
            embrion.setPadre(animalPadre.getCodigo());
            embrion.setRaza(razaAutogenerada);     
            embrion.setPais(codigoPais);
            // A description missing from the maps yields a null id; validarEmbriones only checks
            // that a description is present.
            embrion.setEstadio(opcionesEstadio.get(embrionModelo.getEstadio()));
            embrion.setGrado(opcionesGrado.get(embrionModelo.getGrado()));
            // The saved embryo is reassigned so implanteEmbrion receives the persisted id.
            embrion = servicioEmbrion.guardar(embrion);

            if (embrionModelo.getVaca() != null && !embrionModelo.getVaca().isEmpty()) {
                implanteEmbrion(embrion, embrionModelo.getVaca());
            }
        } 
    }  

    /**
     * Missing code, stage or grade marks the table incomplete but scanning continues. A code
     * rejected by validarCodigo, or a recipient named twice, stops at once after showing its own
     * error, and aceptar then adds its general warning.
     */
    private Boolean validarEmbriones() {       
        Boolean completos = true;
        List<String> vacasReceptoras = new ArrayList<>();
        for (int i = 0; i < listaEmbriones.size(); i ++)
        {                        
            EmbrionesVacaModelo embrion = listaEmbriones.get(i);            
            if (embrion.getCodigo() == null || embrion.getCodigo().isEmpty()) {
                completos = false;
            } else if (embrion.getCodigo() != null && !validarCodigo(embrion.getCodigo())){
                completos = false;
                return completos;
            }

            if (embrion.getEstadio() == null) {
                completos = false;
            }

            if (embrion.getGrado() == null) {
                completos = false;
            }

            if (embrion.getVaca() != null) {
                if (vacasReceptoras.contains(embrion.getVaca())) {
                    modalUtil.mensajeError("La vaca " + embrion.getVaca() + " solo puede ser usada una vez como receptora.");
                    completos = false;
                    return completos;
                } else if (embrion.getVaca() != "") {
                    vacasReceptoras.add(embrion.getVaca());
                }
            }
            
        }
        
        return completos;
    }

    /**
     * Deletes every embryo under the header; a null result from the query deletes nothing.
     */
    private void eliminarEmbriones(Integer idEmbrionVaca) {
        List<Embrion> embriones = servicioEmbrion.consultarEmbrionesVaca(idEmbrionVaca);
        
        if (embriones != null) {            
            embriones.forEach((embrion)-> {
                servicioEmbrion.eliminar(embrion);
            });            
        }
        
    }

    /**
     * Records the transfer on the recipient. A service on fechaRecoleccion links the embryo and
     * the collector, with lactation set to her calvings plus one; for example, 2 calvings gives 3.
     * The embryo is then updated with the recipient, the implant date and the same calving number.
     * The embryo must already be saved so its id exists.
     */
    private void implanteEmbrion(Embrion embrion, String codigoVaca) {
        Integer idAnimal = sincronizadas.get(codigoVaca);
        Vaca vaca = servicioVaca.obtenerPorIdAnimal(idAnimal);
        Servicio servicioReceptora = new Servicio();
        servicioReceptora.setFecha(fechaRecoleccion);
        servicioReceptora.setIdAnimal(idAnimal);
        servicioReceptora.setIdEmbrion(embrion.getId());
        servicioReceptora.setIdFuncionario(Util.convertirAInteger(funcionarioSeleccionado.getId()));
        servicioReceptora.setEsServicio(true);
        servicioReceptora.setComentario("Implante de embrión");
        servicioReceptora.setLactancia(vaca.getNumeroPartos() + 1);
        servicioReceptora.setFechaEstimada(false);
        servicioServicio.guardar(servicioReceptora);

        embrion.setIdAnimal(idAnimal);
        embrion.setImplante(fechaRecoleccion);
        embrion.setPartoReceptora(vaca.getNumeroPartos() + 1);
        servicioEmbrion.actualizar(embrion);
    }

}
