/*
 * Drives a JavaFX screen that edits or deletes one auction exit (a FechaSubasta record) and the
 * Salida rows that share its date and guide number. The user picks a sex, which fills the date
 * combo; a date fills the guide combo; a guide loads the record, shows it in the table and reveals
 * the Modify and Delete buttons. Text fields for new date, guide and commission are checked when
 * they lose focus, and aceptar or eliminar then writes through the services. Shared fields carry
 * the selection between these steps: sexo, fechaSalida, guiaSeleccionada, the loaded fechaSubasta
 * and an accepted nuevaFechaSalida, so the handlers rely on being called in that order.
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
import com.fennemex.vampp.entidad.FechaSubasta;
import com.fennemex.vampp.entidad.Leche;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.Pesos;
import com.fennemex.vampp.entidad.Reproductivo;
import com.fennemex.vampp.entidad.Salida;
import com.fennemex.vampp.entidad.Secado;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.entidad.Subasta;
import com.fennemex.vampp.entidad.Vaca;
import com.fennemex.vampp.modelo.FechaSubastaModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.SubastaModelo;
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
import com.fennemex.vampp.servicio.ServicioFechaSubasta;
import com.fennemex.vampp.servicio.ServicioLeche;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioPesos;
import com.fennemex.vampp.servicio.ServicioReproductivo;
import com.fennemex.vampp.servicio.ServicioSalida;
import com.fennemex.vampp.servicio.ServicioSecado;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.servicio.ServicioSubasta;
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
import java.util.Date;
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

public class ModificacionSalidasSubastaControlador implements Initializable {

    @Inject
    private ServicioAnimal servicioAnimal;

    @Inject
    private ServicioSubasta servicioSubasta;

    @Inject
    private ServicioFechaSubasta servicioFechaSubasta;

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
    private TextField txtComision = new TextField();
    @FXML
    private Button btnCancelar = new Button();
    @FXML
    private Button btnModificar = new Button();
    @FXML
    private Button btnEliminar = new Button();
    @FXML
    ComboBox<Seleccion> cbFechas = new ComboBox<>();
    /**
     * Each combo is paired with the ObservableList last given to it; the llenarCombo methods
     * replace both together.
     */
    private ObservableList<Seleccion> listaFechas;
    @FXML
    ComboBox<Seleccion> cbGuias = new ComboBox<>();
    private ObservableList<Seleccion> listaGuias;
    @FXML
    ComboBox<Seleccion> cbSubastas = new ComboBox<>();
    private ObservableList<Seleccion> listaSubastas;
    @FXML
    private RadioButton rbHembras = new RadioButton();
    @FXML
    private RadioButton rbMachos = new RadioButton();
    @FXML
    private final ToggleGroup grupoRadiosSexo = new ToggleGroup();
    @FXML
    private CheckBox chkMostrarTodas;

    /* Elementos de la tabla informacion */
    @FXML
    private TableView tablaSalidas = new TableView();
    @FXML
    private TableColumn tc1 = new TableColumn<>();
    @FXML
    private TableColumn tc2 = new TableColumn<>();
    @FXML
    private TableColumn tc3 = new TableColumn<>();
    @FXML
    private TableColumn tc4 = new TableColumn<>();
    @FXML
    private TableColumn tc5 = new TableColumn<>();
    @FXML
    private TableColumn tc6 = new TableColumn<>();
    @FXML
    private TableColumn tc7 = new TableColumn<>();
    @FXML
    private TableColumn tc8 = new TableColumn<>();
    @FXML
    private TableColumn tc9 = new TableColumn<>();

    /**
     * Original exit date, parsed from the text of the cbFechas selection; the Salida lookups in
     * aceptar and eliminar still use it after a new date is accepted.
     */
    private Date fechaSalida;
    /**
     * Replacement date accepted by the txtFecha focus listener; null means the date is not being
     * changed, and aceptar compares against it to decide what to write.
     */
    private Date nuevaFechaSalida;
    /**
     * Record loaded by seleccionarGuia for the current date, guide and sex; it is null whenever
     * nothing is selected, and aceptar, eliminar and validarFechaSalida all work on it.
     */
    private FechaSubasta fechaSubasta;
    /**
     * Either "H" or "M", kept in step with the radio buttons and passed to every date, guide and
     * record lookup.
     */
    private String sexo;
    private Seleccion fechaSeleccionada;
    private Seleccion guiaSeleccionada;

    private List<SubastaModelo> listSubasta;
    private List<FechaSubasta> listFechaSubasta;

    /**
     * Formats a total with at most two decimals and no trailing zeros, using the default locale's
     * separator: 1000.0 gives "1000", 1234.5 gives "1234.5" and 3.14159 gives "3.14".
     */
    private static final DecimalFormat df = new DecimalFormat("0.##");

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Both radios join one group before the female one is selected, so exactly one sex is
        // active; sexo is set to match before the first date query.
        rbHembras.setToggleGroup(grupoRadiosSexo);
        rbMachos.setToggleGroup(grupoRadiosSexo);
        rbHembras.setSelected(true);
        btnEliminar.setVisible(false);
        btnModificar.setVisible(false);
        sexo = "H";
        // Fills dates for the default sex; this reads chkMostrarTodas, so it needs the FXML
        // controls already injected, which holds once initialize runs.
        llenarComboFechas(sexo);
        llenarComboSubastas();
        eventoFocusTxtFecha();
        eventoFocusTxtGuia();
        eventoFocusTxtComision();
        listenerTodasFechas();        
    }

    @PostConstruct
    public void init() {

    }

    /**
     * Returns false without a message when the typed guide equals the guide already selected, so
     * the focus listener sends focus back to txtGuia silently in that case.
     */
    public boolean validarGuia(String texto) {
        if (guiaSeleccionada != null && texto.equals(guiaSeleccionada.getDescripcion())) {
            return false;
        }
        boolean valido = true;
        FechaSubasta fechaSubasta = null;
        // The duplicate check uses the newly accepted date if there is one, otherwise the
        // original, so a guide is tested against the date the record will end up with.
        if (nuevaFechaSalida != null) {
            fechaSubasta = servicioFechaSubasta.obtenerFecha(nuevaFechaSalida, texto, sexo);
        } else {
            fechaSubasta = servicioFechaSubasta.obtenerFecha(fechaSalida, texto, sexo);
        }

        // Any existing record for the same date, guide and sex makes the guide invalid.
        if (fechaSubasta != null) {
            modalUtil.mensajeError("Ya existe una salida a subasta con ese número de guía en esta fecha");
            valido = false;
            return false;
        }
        return valido;
    }

    /**
     * Checks a candidate new date in three stages and shows its own message on each failure: no
     * other record may have the same date and guide, the shift may not exceed 365 days, and no
     * animal in the exit may have a recorded event after the new date.
     */
    public boolean validarFechaSalida(Date fecha) {
        boolean valido = true;
        // The guide for the duplicate check is the typed one if present, else the selected one;
        // with neither, the duplicate check is skipped.
        String guia = txtGuia.getText();
        if (guia.isEmpty() || guia == null) {
            guia = guiaSeleccionada != null ? guiaSeleccionada.getDescripcion() : "";
        }
        if (!guia.isEmpty()) {
            FechaSubasta nuevaFechaSubasta = servicioFechaSubasta.obtenerFecha(fecha, guia, sexo);
            if (nuevaFechaSubasta != null) {
                modalUtil.mensajeError("Ya existe una salida a subasta con ese número de guía en esta fecha");
                return false;
            }
        }

        // A day difference of 365 passes and 366 is rejected; how the difference is signed is left
        // to Util.
        if (Util.obtenerDiferenciaDeDiasEntreFechas(fechaSalida, fecha) > 365) {
            modalUtil.mensajeAdvertencia("No se permite un cambio de fecha con una diferencia mayor a un año");
            return false;
        }

        // Loads the animals that left on the original date under the record's guide with the
        // auction exit type, mapping the record's "H"/"M" to the female or male animal type; this
        // reads fechaSubasta, which the focus listener ensures is non-null before calling.
        List<Animal> listaAnimales = servicioAnimal.consultaAnimalesSalidosTipoSexo(fechaSalida, fechaSubasta.getGuia(), EntradaDatos.TIPO_SALIDA_SUBASTA,
                fechaSubasta.getSexo().equals("H") ? EntradaDatos.ANIMAL_HEMBRA : EntradaDatos.ANIMAL_MACHO);

        if (listaAnimales != null) {
            Boolean noValido = false;
            for (int i = 0; i < listaAnimales.size(); i++) {
                if (!validarFechaAnimales(listaAnimales.get(i), fecha)) {
                    noValido = true;
                    // Setting the index to the last position ends the loop after this pass, so
                    // scanning stops at the first animal that fails.
                    i = listaAnimales.size() - 1;
                }
            }
            if (noValido) {
                modalUtil.mensajeError("Existen animales con eventos posteriores a la fecha indicada. No es posible modificar la fecha.");
                return false;
            }
        }
        return valido;
    }

    /**
     * Util.convertirADouble returning null is taken as non-numeric text; the error is shown here,
     * and the caller decides what to do with focus.
     */
    public Boolean validarComision() {
        Boolean valido = true;
        /* Valida que la comision sea numerica */
        Double comision = Util.convertirADouble(txtComision.getText());
        if (comision == null) {
            modalUtil.mensajeError("Digite un valor válido para la comisión de la Subasta.");
            valido = false;
        }
        return valido;
    }

    public void eventoFocusTxtFecha() {
        // Runs only when txtFecha loses focus; empty text is ignored, so clearing the field leaves
        // any earlier accepted date in place.
        txtFecha.focusedProperty().addListener((observable, valorAnterior, focusValor) -> {
            /* Si el control txtFecha pierde el focus */
            if (!focusValor) {
                if (txtFecha.getText().isEmpty() || txtFecha.getText().equals("")) {

                } else {
                    // util.validarFecha returns a map whose key 1 holds the parsed date when the
                    // text is accepted; otherwise key 0 is read instead.
                    Map<Integer, Date> mapFecha = util.validarFecha(txtFecha.getText());
                    if (mapFecha.containsKey(1)) {
                        Date fecha = mapFecha.get(1);
                        // validarFecha only reports whether an original date is selected. With no
                        // date chosen in the combo, or no guide chosen in cbGuias, nothing here
                        // changes.
                        if (validarFecha() && fechaSubasta != null) {
                            // On success the field is rewritten in dd/MM/yyyy and the date kept as
                            // nuevaFechaSalida; on failure nuevaFechaSalida takes the key 0 value
                            // and the field is emptied.
                            if (validarFechaSalida(fecha)) {
                                txtFecha.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
                                nuevaFechaSalida = mapFecha.get(1);
                            } else {
                                nuevaFechaSalida = mapFecha.get(0);
                                txtFecha.clear();
                            }
                        }
                    } else {
                        // Text that does not parse resets nuevaFechaSalida the same way as a
                        // rejected date.
                        nuevaFechaSalida = mapFecha.get(0);
                        txtFecha.clear();
                    }
                }
            }
        });
    }

    /**
     * On focus loss with text present, the guide is validated unless focus went to the button
     * whose id is btnCancelar, so the user can still cancel while the guide is invalid.
     */
    public void eventoFocusTxtGuia() {
        txtGuia.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue,
                    Boolean focusValor) {
                /* Si el control txtGuia pierde el focus */
                if (!focusValor) {
                    if (txtGuia.getText().isEmpty() || txtGuia.getText().equals("")) {

                    } else {
                        Node nodoFocus = txtGuia.getScene().getFocusOwner();
                        String nodoId = nodoFocus.getId();
                        if (nodoId.equals("btnCancelar")) {
                        } else if (!validarGuia(txtGuia.getText())) {
                            // Pulling focus back keeps the user in the field until the guide
                            // passes or the text is emptied.
                            txtGuia.requestFocus();
                        }
                    }
                }
            }
        });
    }

    /**
     * Same pattern as the guide listener: skipped when focus moves to btnCancelar, otherwise an
     * invalid commission keeps focus in txtComision.
     */
    public void eventoFocusTxtComision() {
        txtComision.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue,
                    Boolean focusValor) {
                /* Si el control txtComision pierde el focus */
                if (!focusValor) {
                    if (txtComision.getText().isEmpty() || txtComision.getText().equals("")) {

                    } else {
                        Node nodoFocus = txtComision.getScene().getFocusOwner();
                        String nodoId = nodoFocus.getId();
                        if (nodoId.equals("btnCancelar")) {
                        } else if (!validarComision()) {
                            txtComision.requestFocus();
                        }
                    }
                }
            }
        });
    }

    /* Boton Cancelar */
    @FXML
    public void exitApplication(ActionEvent event) {
        // The window is reached through the button that fired the event, so this closes whatever
        // stage hosts the screen.
        Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        event.consume();
        actualStage.close();
    }

    /* Boton Modificar */
    @FXML
    public void aceptar() {
        // Validating first guarantees nuevaComision below is non-null before equals is called on
        // it.
        if (!validarComision()) {
            return;
        }
        String nuevaGuia = txtGuia.getText();
        Double nuevaComision = Util.convertirADouble(txtComision.getText());
        Seleccion nuevaSubasta = (Seleccion) cbSubastas.getSelectionModel().getSelectedItem();

        // Nothing is written when the guide is empty, no new date was accepted, the auction combo
        // is empty or names the current auction, and the commission is unchanged.
        if (nuevaGuia.isEmpty() && nuevaFechaSalida == null
                && (nuevaSubasta == null || nuevaSubasta.getId().equals(fechaSubasta.getIdComercio()))
                && nuevaComision.equals(fechaSubasta.getComision())) {
            modalUtil.mensajeAdvertencia("No hay ningún dato para modificar.");
            return;
        }

        try {
            // Only guide and date changes mark the Salida rows for update, because those rows
            // carry date and guide but not commission or auction.
            Boolean cambioSalida = false;
            if (!nuevaGuia.isEmpty()) {
                fechaSubasta.setGuia(nuevaGuia);
                cambioSalida = true;
            }
            if (!nuevaComision.equals(fechaSubasta.getComision())) {
                fechaSubasta.setComision(nuevaComision);
            }
            if (nuevaFechaSalida != null && nuevaFechaSalida != fechaSalida) {
                fechaSubasta.setFecha(nuevaFechaSalida);
                cambioSalida = true;
            }
            if (nuevaSubasta != null && !nuevaSubasta.getId().equals(fechaSubasta.getIdComercio())) {
                fechaSubasta.setIdComercio(Util.convertirAInteger(nuevaSubasta.getId()));
            }
            // The record is saved once with every changed field applied.
            servicioFechaSubasta.actualizar(fechaSubasta);

            if (cambioSalida) {
                Integer tipoAnimal = rbHembras.isSelected() ? EntradaDatos.ANIMAL_HEMBRA : EntradaDatos.ANIMAL_MACHO;
                // Salida rows are found by the original date and the selected guide, not the new
                // values, so the lookup still matches the rows as they were stored.
                List<Salida> listaSalidas = servicioSalida.obtenerFechaGuiaTipoSexo(fechaSalida, guiaSeleccionada.getDescripcion(),
                        EntradaDatos.TIPO_SALIDA_SUBASTA, tipoAnimal);
                listaSalidas.forEach(salida -> {
                    if (nuevaFechaSalida != null) {
                        salida.setFecha(nuevaFechaSalida);
                    }
                    if (!nuevaGuia.isEmpty()) {
                        salida.setGuia(nuevaGuia);
                    }
                    servicioSalida.actualizar(salida);
                });
            }
            modalUtil.mensajeInformacion("Salida a subasta modificada.");
            // The screen is reset and the date combo reloaded because the edited date or guide may
            // change which entries it lists; nuevaFechaSalida is reset separately since
            // limpiarPantalla leaves it alone.
            limpiarPantalla();
            nuevaFechaSalida = null;
            llenarComboFechas(sexo);
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            modalUtil.mensajeError("Ocurrió un error al actualizar");
            util.guardarError(ex);
        }
    }

    /* Boton Eliminar */
    @FXML
    public void eliminar() {
        try {
            // The confirmation text shows the original exit date in dd/MM/yyyy.
            Optional<ButtonType> result = modalUtil.mensajeConfirmacion(
                    "En realidad desea eliminar esta fecha (" + new SimpleDateFormat("dd/MM/yyyy").format(fechaSalida) + ") ?");
            // Deletion proceeds only for the OK button with a loaded record; any other button does
            // nothing.
            if (result.get().getButtonData() == ButtonBar.ButtonData.OK_DONE && fechaSubasta != null) {
                Integer tipoAnimal = rbHembras.isSelected() ? EntradaDatos.ANIMAL_HEMBRA : EntradaDatos.ANIMAL_MACHO;
                // The matching Salida rows are fetched before the record is deleted, then removed
                // one by one by id.
                List<Salida> listaSalidas = servicioSalida.obtenerFechaGuiaTipoSexo(fechaSalida, guiaSeleccionada.getDescripcion(),
                        EntradaDatos.TIPO_SALIDA_SUBASTA, tipoAnimal);
                servicioFechaSubasta.eliminar(fechaSubasta);
                listaSalidas.forEach(salida -> {
                    servicioSalida.eliminar(salida.getId());
                });
                limpiarPantalla();
                modalUtil.mensajeInformacion("La salida a subasta fue borrada.");
                llenarComboFechas(sexo);
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            modalUtil.mensajeError("Ocurrió un error al eliminar el registro");
            util.guardarError(ex);
        }
    }

    /**
     * Resets the loaded record and edit fields while keeping the combo selections,
     * guiaSeleccionada and the commission text, so the selection steps can reload data in place.
     */
    public void limpiarDatos() {
        txtFecha.clear();
        txtGuia.clear();
        tablaSalidas.setItems(null);
        btnEliminar.setVisible(false);
        btnModificar.setVisible(false);
        fechaSubasta = null;
        nuevaFechaSalida = null;
    }

    /**
     * Unlike limpiarDatos, this also empties the combos, the commission and guiaSeleccionada,
     * returning the screen to its no-selection state; nuevaFechaSalida is kept.
     */
    public void limpiarPantalla() {
        txtFecha.clear();
        txtGuia.clear();
        txtComision.clear();
        tablaSalidas.setItems(null);
        btnEliminar.setVisible(false);
        btnModificar.setVisible(false);

        // Clearing a combo selection can re-enter its action handler with no item, which
        // seleccionarFecha and seleccionarGuia guard against with null checks.
        cbFechas.getSelectionModel().clearSelection();
        cbGuias.getSelectionModel().clearSelection();
        cbSubastas.getSelectionModel().clearSelection();

        fechaSubasta = null;
        guiaSeleccionada = null;
    }

    /**
     * Shows the record in the table: per-animal rows when the service returns Subasta entries for
     * it, otherwise one summary row built from the record's own totals.
     */
    public void mostrarDatos(FechaSubasta fechaSubasta) {
        tablaSalidas.setItems(null);
        btnEliminar.setVisible(true);
        btnModificar.setVisible(true);

        // A new Seleccion is built from the record's auction id and name, so matching it against
        // the cbSubastas items depends on Seleccion equality.
        if (fechaSubasta.getIdComercio() != null) {
            Comercio comercio = servicioComercio.obtenerPorId(fechaSubasta.getIdComercio());
            Seleccion subastaSeleccionada = new Seleccion(fechaSubasta.getIdComercio(), comercio.getNombre());
            cbSubastas.getSelectionModel().select(subastaSeleccionada);
        }
        txtComision.setText(fechaSubasta.getComision().toString());

        List<Subasta> listaSubasta = servicioSubasta.obtenerPorIdFechaSubasta(fechaSubasta.getId());
        if (listaSubasta != null) {
            // Per-animal layout: four labelled columns, the other five hidden.
            tc1.setText("Animal");
            tc2.setText("Peso");
            tc3.setText("Precio kilo");
            tc4.setText("Tipo animal");
            tc5.setVisible(false);
            tc6.setVisible(false);
            tc7.setVisible(false);
            tc8.setVisible(false);
            tc9.setVisible(false);

            List<SubastaModelo> listaSubastaModelo = new ArrayList<>();
            listaSubasta.forEach(subasta -> {
                SubastaModelo subastaModelo = new SubastaModelo();
                Animal animal = servicioAnimal.obtenerPorId(subasta.getIdAnimal());
                subastaModelo.setCodigo(animal.getCodigo());
                subastaModelo.setPesoKilos(subasta.getPesoKilos());
                subastaModelo.setPrecioKilo(subasta.getPrecioKilo());
                // Female animals map type 1 to "Vaca", 2 to "Novilla" and any other value to
                // "Tenera"; other animals map 1 to "Toro", 2 to "Novillo", 3 to "Ternero" and any
                // other value to "Torete", so a male with type 5 shows "Torete".
                if (animal.getIdTipoAnimal().equals(EntradaDatos.ANIMAL_HEMBRA)) {
                    subastaModelo.setTipoAnimal(subasta.getTipoAnimal() == 1 ? "Vaca"
                            : (subasta.getTipoAnimal() == 2 ? "Novilla" : "Tenera"));
                } else {
                    subastaModelo.setTipoAnimal(subasta.getTipoAnimal() == 1 ? "Toro"
                            : (subasta.getTipoAnimal() == 2 ? "Novillo"
                            : (subasta.getTipoAnimal() == 3 ? "Ternero" : "Torete")));
                }
                listaSubastaModelo.add(subastaModelo);
            });
            ObservableList<SubastaModelo> listSubasta = FXCollections.observableArrayList(listaSubastaModelo);

            // PropertyValueFactory looks up each column's value by property name on SubastaModelo,
            // so "codigo" reads codigoProperty or getCodigo.
            tc1.setCellValueFactory(new PropertyValueFactory<SubastaModelo, String>("codigo"));
            tc2.setCellValueFactory(new PropertyValueFactory<SubastaModelo, Double>("pesoKilos"));
            tc3.setCellValueFactory(new PropertyValueFactory<SubastaModelo, Double>("precioKilo"));
            tc4.setCellValueFactory(new PropertyValueFactory<SubastaModelo, String>("tipoAnimal"));

            tablaSalidas.setItems(listSubasta);
            tablaSalidas.refresh();
        } else {
            // Summary layout: all nine columns relabelled and made visible again after a
            // per-animal view may have hidden them.
            tc1.setText("Fecha");
            tc2.setText("Animales");
            tc3.setText("Adultos");
            tc4.setText("Novillas(os)");
            tc5.setText("Terneras(os)");
            tc6.setText("Toretes");
            tc7.setText("Peso total");
            tc8.setText("Precio kilo");
            tc9.setText("Monto total");
            tc5.setVisible(true);
            tc6.setVisible(true);
            tc7.setVisible(true);
            tc8.setVisible(true);
            tc9.setVisible(true);

            List<FechaSubastaModelo> listaFechaSubasta = new ArrayList<FechaSubastaModelo>();
            FechaSubastaModelo fechaSubastaModelo = new FechaSubastaModelo();
            fechaSubastaModelo.setFecha(fechaSubasta.getFecha());
            fechaSubastaModelo.setAnimales(fechaSubasta.getAnimales());
            fechaSubastaModelo.setAdultos(fechaSubasta.getAdultos());
            fechaSubastaModelo.setNovillas(fechaSubasta.getNovillas());
            fechaSubastaModelo.setTerneras(fechaSubasta.getTerneras());
            fechaSubastaModelo.setToretes(fechaSubasta.getToretes());
            fechaSubastaModelo.setPesoTotal(fechaSubasta.getPesoTotal());
            fechaSubastaModelo.setPrecioKilo(fechaSubasta.getPrecioKilo());
            // The total is derived as price per kilo times total weight and stored as formatted
            // text: 2.5 times 400.0 gives 1000.0, shown as "1000".
            fechaSubastaModelo.setMontoTotal(df.format(fechaSubasta.getPrecioKilo() * fechaSubasta.getPesoTotal()));
            listaFechaSubasta.add(fechaSubastaModelo);
            ObservableList<FechaSubastaModelo> listFechaSubasta = FXCollections.observableArrayList(listaFechaSubasta);

            tc1.setCellValueFactory(new PropertyValueFactory<FechaSubastaModelo, Date>("fecha"));
            tc2.setCellValueFactory(new PropertyValueFactory<FechaSubastaModelo, Integer>("animales"));
            tc3.setCellValueFactory(new PropertyValueFactory<FechaSubastaModelo, Integer>("adultos"));
            tc4.setCellValueFactory(new PropertyValueFactory<FechaSubastaModelo, Integer>("novillas"));
            tc5.setCellValueFactory(new PropertyValueFactory<FechaSubastaModelo, Integer>("terneras"));
            tc6.setCellValueFactory(new PropertyValueFactory<FechaSubastaModelo, Integer>("toretes"));
            tc7.setCellValueFactory(new PropertyValueFactory<FechaSubastaModelo, Double>("pesoTotal"));
            tc8.setCellValueFactory(new PropertyValueFactory<FechaSubastaModelo, Double>("precioKilo"));
            tc9.setCellValueFactory(new PropertyValueFactory<FechaSubastaModelo, String>("montoTotal"));
            tablaSalidas.setItems(listFechaSubasta);
            tablaSalidas.refresh();
        }
    }

    /**
     * Reloads the date and guide combos for the given record's date and the current sex, and drops
     * the auction selection.
     */
    public void actualizarPantalla(FechaSubasta fechaSubasta) {
        llenarComboFechas(sexo);
        llenarComboGuias(fechaSubasta.getFecha(), sexo);
        cbSubastas.getSelectionModel().clearSelection();
    }

    public boolean validarFecha() {
        boolean valido = true;
        // Side effect: text in txtFecha that does not parse is erased, whatever is returned.
        if (txtFecha.getText() != null && !txtFecha.getText().isEmpty()) {
            Map<Integer, Date> mapaFecha = util.validarFecha(txtFecha.getText());
            if (!mapaFecha.containsKey(1)) {
                txtFecha.setText("");
            }
        }

        return (valido = (fechaSalida != null));
    }

    @FXML
    public void seleccionarFecha(ActionEvent event) {
        // Combo entries carry their date as dd/MM/yyyy text, which is parsed back into fechaSalida
        // here.
        DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        ComboBox<Seleccion> comboFecha = (ComboBox<Seleccion>) event.getSource();
        fechaSeleccionada = (Seleccion) comboFecha.getSelectionModel().getSelectedItem();
        // A new date invalidates the previous guide and auction choice, so both are cleared before
        // anything is loaded.
        cbGuias.getSelectionModel().clearSelection();
        cbSubastas.getSelectionModel().clearSelection();
        if (fechaSeleccionada != null) {
            try {
                fechaSalida = formatter.parse(fechaSeleccionada.getDescripcion());
                // limpiarDatos runs after fechaSalida is set and before the guides load, dropping
                // any record and new date tied to the previous date.
                limpiarDatos();
                llenarComboGuias(fechaSalida, sexo);
            } catch (ParseException ex) {
                ex.printStackTrace();
                util.guardarError(ex);
            }
        }
    }

    @FXML
    public void seleccionarGuia(ActionEvent event) {
        DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        ComboBox<Seleccion> comboGuia = (ComboBox<Seleccion>) event.getSource();
        guiaSeleccionada = (Seleccion) comboGuia.getSelectionModel().getSelectedItem();
        // Clearing first means a failed lookup leaves an empty table and hidden buttons rather
        // than the previous record.
        if (guiaSeleccionada != null) {
            limpiarDatos();
            // The record is identified by the original date, the guide text and the current sex
            // together.
            fechaSubasta = servicioFechaSubasta.obtenerFecha(fechaSalida, guiaSeleccionada.getDescripcion(), sexo);
            if (fechaSubasta != null) {
                mostrarDatos(fechaSubasta);
                btnEliminar.setVisible(true);
            }
        }
    }

    /**
     * Passes an empty string when chkMostrarTodas is checked and "24" otherwise to select which
     * dates the service returns; the guide combo is always emptied because its entries belong to
     * the previous date list.
     */
    private void llenarComboFechas(String sexo) {
        Boolean todasFechas = chkMostrarTodas.isSelected();
        List<Seleccion> fechas = servicioFechaSubasta.obtenerFechas(sexo, todasFechas ? "" : "24");
        cbGuias.setItems(null);
        if (fechas != null) {
            cbFechas.setCellFactory(p -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
            cbFechas.setConverter(new ObservableListStringConverter<Seleccion>(listaFechas, Seleccion::getDescripcion));
            listaFechas = FXCollections.observableArrayList(fechas);
            cbFechas.setItems(listaFechas);
        } else {
            // A null result from the service empties the combo.
            cbFechas.setItems(null);
        }
    }

    /**
     * Guides are looked up for the given date and sex; the result is wrapped without a null check.
     */
    private void llenarComboGuias(Date fechaSalida, String sexo) {
        List<Seleccion> guias;
        guias = servicioFechaSubasta.obtenerGuiasFecha(fechaSalida, sexo);

        cbGuias.setCellFactory(p -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
        cbGuias.setConverter(new ObservableListStringConverter<Seleccion>(listaGuias, Seleccion::getDescripcion));
        listaGuias = FXCollections.observableArrayList(guias);
        cbGuias.setItems(listaGuias);
    }

    private void llenarComboSubastas() {
        // Lists the commerce entries of the auction commerce type for EntradaDatos.FINCA; a null
        // result leaves the combo as it was.
        List<Seleccion> subastas = servicioComercio.obtenerPorTipo(EntradaDatos.FINCA, EntradaDatos.TIPO_COMERCIO_SUBASTA);
        if (subastas != null) {
            cbSubastas.setCellFactory(p -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
            cbSubastas.setConverter(new ObservableListStringConverter<Seleccion>(listaSubastas, Seleccion::getDescripcion));
            listaSubastas = FXCollections.observableArrayList(subastas);
            cbSubastas.setItems(listaSubastas);
        }
    }

    @FXML
    public void seleccionarSexo(ActionEvent event) {
        // The screen is cleared before the sex changes so no record loaded for the other sex stays
        // on screen or in fechaSubasta.
        limpiarPantalla();
        sexo = rbHembras.isSelected() ? "H" : "M";
        llenarComboFechas(sexo);
    }

    /**
     * Accepts a proposed exit date for one animal only if no recorded event falls after it,
     * returning false at the first conflict; each check rejects when Util.compararFechas of the
     * proposed date against the event date is negative.
     */
    public Boolean validarFechaAnimales(Animal animal, Date fechaSalida) {
        Boolean fechaValidada = true;

        if (Util.compararFechas(fechaSalida, animal.getNacimiento()) < 0) {
            return false;
        }

        if (animal.getIdCompra() != null) {
            Compra compra = servicioCompra.obtenerPorId(animal.getIdCompra());
            if (Util.compararFechas(fechaSalida, compra.getFecha()) < 0) {
                return false;
            }
        }

        if (animal.getIdDestete() != null) {
            Destete destete = servicioDestete.obtenerPorId(animal.getIdDestete());
            if (Util.compararFechas(fechaSalida, destete.getFecha()) < 0) {
                return false;
            }
        }

        // Several checks compare against only the first element of a list, so they depend on the
        // order in which the service returns records.
        List<Pesos> pesosAnimal = servicioPesos.obtenerPorIdAnimalOrderFecha(animal.getId());
        if (!pesosAnimal.isEmpty()) {
            if (Util.compararFechas(fechaSalida, pesosAnimal.get(0).getFecha()) < 0) {
                return false;
            }
        }

        List<CondicionCorporal> condCorporalAnimal = servicioCondicionCorporal.obtenerPorAnimal(animal.getId());
        if (!condCorporalAnimal.isEmpty()) {
            if (Util.compararFechas(fechaSalida, condCorporalAnimal.get(0).getFecha()) < 0) {
                return false;
            }
        }

        List<Date> listaFechasClasificacion = servicioClasificacionLineal.obtenerUltimaFechaPorAnimal(animal.getId());
        if (!listaFechasClasificacion.isEmpty()) {
            if (Util.compararFechas(fechaSalida, listaFechasClasificacion.get(0)) < 0) {
                return false;
            }
        }

        // Animals of type 4 are checked only against birth, purchase, weaning, weights, body
        // condition and linear classification.
        if (animal.getIdTipoAnimal() == 4) {
            return fechaValidada;
        }

        // Types 2 and 3 take the else branch and are checked only against the date from
        // obtenerUltimoServicioToro; every other type goes through the Vaca record checks below.
        if (animal.getIdTipoAnimal() != 2 && animal.getIdTipoAnimal() != 3) {
            Vaca vaca = servicioVaca.obtenerPorIdAnimal(animal.getId());

            if (vaca.getAbierta() != null) {
                if (Util.compararFechas(fechaSalida, vaca.getAbierta()) < 0) {
                    return false;
                }
            }

            // Birth, weaning-after-birth and drying checks apply only when the Vaca has at least
            // one recorded birth; drying is looked up for lactation number numeroPartos.
            if (vaca.getNumeroPartos() > 0) {
                Parto ultimoParto = servicioParto.obtenerUltimoPorVaca(animal.getId());
                if (ultimoParto != null) {
                    if (Util.compararFechas(fechaSalida, ultimoParto.getFecha()) < 0) {
                        return false;
                    }
                    if (ultimoParto.getDestete() != null) {
                        if (Util.compararFechas(fechaSalida, ultimoParto.getDestete()) < 0) {
                            return false;
                        }
                    }
                }
                Secado secado = servicioSecado.obtenerPorIdAnimalLactancia(animal.getId(), vaca.getNumeroPartos());
                if (secado != null) {
                    if (Util.compararFechas(fechaSalida, secado.getFecha()) < 0) {
                        return false;
                    }
                }
            }

            // Any service returned by obtenerPosterior for lactation numeroPartos + 1 and the
            // proposed date rejects it; the same rule applies to the CMT lookup below.
            Servicio servicio = servicioServicio.obtenerPosterior(animal.getId(), vaca.getNumeroPartos() + 1, fechaSalida);
            if (servicio != null) {
                return false;
            }

            List<Leche> listaLeche = servicioLeche.obtenerPorIdAnimal(animal.getId());
            if (listaLeche != null && !listaLeche.isEmpty()) {
                if (Util.compararFechas(fechaSalida, listaLeche.get(0).getFecha()) < 0) {
                    return false;
                }
            }

            List<CelSomaticas> listaCelulas = servicioCelSomaticas.obtenerPorIdAnimal(animal.getId());
            if (listaCelulas != null && !listaCelulas.isEmpty()) {
                if (Util.compararFechas(fechaSalida, listaCelulas.get(0).getFecha()) < 0) {
                    return false;
                }
            }

            Cmt cmt = servicioCMT.obtenerFechaPosterior(animal.getId(), fechaSalida);
            if (cmt != null) {
                return false;
            }

            List<Enfermedad> listaEnfermedad = servicioEnfermedad.obtenerPorAnimalFechas(animal.getId());
            if (!listaEnfermedad.isEmpty()) {
                if (Util.compararFechas(fechaSalida, listaEnfermedad.get(0).getFecha()) < 0) {
                    return false;
                }
            }

            List<Reproductivo> listaReproductivo = servicioReproductivo.obtenerPorAnimalFecha(animal.getId());
            if (!listaReproductivo.isEmpty()) {
                if (Util.compararFechas(fechaSalida, listaReproductivo.get(0).getFecha()) < 0) {
                    return false;
                }
            }

        } else {
            Date ultimaFechaServicio = servicioServicio.obtenerUltimoServicioToro(animal.getId());
            if (ultimaFechaServicio != null) {
                // Here the rule uses Date.after, so a service on the same instant as the proposed
                // date is still accepted.
                if (ultimaFechaServicio.after(fechaSalida)) {
                    return false;
                }
            }
        }

        return fechaValidada;
    }

    private void listenerTodasFechas() {
        // Toggling the checkbox reloads the date combo for the current sex, which also empties the
        // guide combo.
        chkMostrarTodas.selectedProperty().addListener((observable, anteriorValor, nuevoValor) -> {
            llenarComboFechas(sexo);
        });

    }

}
