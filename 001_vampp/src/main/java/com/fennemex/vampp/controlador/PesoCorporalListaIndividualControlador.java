/*
 * Drives a screen that records animal body weights for one registration date. Weights are typed
 * and shown in kilos, pounds or a chest-girth measure. initializeParams receives the date, unit,
 * limits and animal list, fills the number and name combo boxes, and then sets up one of two
 * modes: free lookup, where the user picks an animal and presses Aceptar, or serial mode, where
 * Anterior and Siguiente walk the list through a shared index. Picking an animal runs
 * seleccionarPeso, which loads the previous weight and this date's weight through the services,
 * and buscarAnimalSeleccionado, which fills birth date, age, breed and colour. Saving goes through
 * guardarPeso, which asks the user to confirm unusual values and then inserts or updates the
 * record in kilos.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Pesos;
import com.fennemex.vampp.modelo.PesosModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioPerimetroToraxico;
import com.fennemex.vampp.servicio.ServicioPesoCurva;
import com.fennemex.vampp.servicio.ServicioPesos;
import com.fennemex.vampp.util.InitializableParams;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PesoCorporalListaIndividualControlador implements InitializableParams {

    private final static Logger log = LoggerFactory.getLogger(PesoCorporalListaIndividualControlador.class);

    @FXML
    TextField txtFechaRegistro = new TextField();
    @FXML
    TextField txtUltimoAnimal = new TextField();
    @FXML
    TextField txtNacimiento = new TextField();
    @FXML
    TextField txtEdad = new TextField();
    @FXML
    TextField txtRaza = new TextField();
    @FXML
    TextField txtColor = new TextField();
    @FXML
    TextField txtPesaAnterior = new TextField();
    @FXML
    TextField txtPesoAnterior = new TextField();
    @FXML
    TextField txtPeso = new TextField();
    @FXML
    TextField txtNorma = new TextField();
    @FXML
    ComboBox cbNumero = new ComboBox();
    @FXML
    ComboBox cbNombre = new ComboBox();
    @FXML
    private Button btnVerPesas = new Button();
    @FXML
    private Button btnCerrar = new Button();
    @FXML
    private Button btnAceptar = new Button();
    @FXML
    private Button btnTerminar = new Button();
    @FXML
    private Button btnAnterior = new Button();
    @FXML
    private Button btnSiguiente = new Button();
    @FXML
    private Label lbPesoAnterior = new Label();
    @FXML
    private Label lbPeso = new Label();
    /**
     * This label and txtKilosReales are hidden by initialize and shown by seleccionarPeso only for
     * pounds or girth, when the stored kilos differ from the displayed figure.
     */
    @FXML
    private Label lbKilosReales = new Label();
    @FXML
    TextField txtKilosReales = new TextField();

    @Inject
    private ServicioPerimetroToraxico servicioPerimetroToraxico;

    @Inject
    private ServicioPesos servicioPesos;

    @Inject
    private ServicioAnimal servicioAnimal;

    @Inject
    private ServicioPesoCurva servicioPesoCurva;

    @Inject
    private Util util;

    @Inject
    private ModalUtil modalUtil;

    /**
     * After llenarAnimales this refers to the same list as listaAnimalesGlobal; datosAnimal
     * searches it by id.
     */
    private List<Animal> listaAnimalesIncluidos = new ArrayList<>();
    /**
     * numeros and nombre each hold one Seleccion per animal, keyed by animal id, with the code or
     * name as description. In serial mode their positions match listaAnimalesGlobal, so one index
     * picks the same animal in both.
     */
    private List<Seleccion> numeros = new ArrayList<>();
    private List<Seleccion> nombre = new ArrayList<>();
    /**
     * One of "K", "L" or "C"; it selects both the label text and the conversion used when
     * displaying and saving.
     */
    private String medidaEn;
    /**
     * Percentage threshold; guardarPeso asks for confirmation when the deviation from the norm is
     * at or above it.
     */
    private Integer desviacion;
    /**
     * Compared against the negative daily change that validarGananciaOPerdida returns for a loss.
     */
    private Integer perdidaMaxima;
    private Integer gananciaMaxima;
    private List<Animal> listaAnimalesGlobal;
    /**
     * Position in listaAnimalesGlobal. After the last Siguiente it can equal the list size, which
     * marks being past the end.
     */
    private int indiceGlobal;
    private boolean esSerial;
    private Date fechaRegistro;
    private Integer tipoSexo;
    private Animal animal;
    private Pesos peso;
    /**
     * Null means no animal is loaded, and guardarPeso then refuses to save. A model with a null id
     * means the animal has no record for this date yet, so saving inserts one.
     */
    private PesosModelo pesoRegistroActualAnimal;
    /**
     * Displayed weight text of the loaded record, kept so restaurarPesoAnterior can put it back.
     */
    private String textoPesoAux;
    /**
     * Set while a focus-loss handler runs, so that neither handler starts again while the other is
     * still working.
     */
    private Boolean actualizandoAnimal = false;
    /**
     * When true the name combo drives the selection and the number combo follows; when false it is
     * the other way round.
     */
    private Boolean porNombre;
    /**
     * Code or name of the current animal, following porNombre; aceptar shows it in txtUltimoAnimal
     * after a save.
     */
    private String animalSeleccionado;

    @Override
    public void initializeParams(Map<String, Object> params) {

        // esSerial must be present because it is unboxed into a primitive boolean. The other keys
        // are read as boxed values, but later code unboxes them too, for example tipoSexo == 1.
        this.esSerial = (Boolean) params.get("esSerial");
        this.fechaRegistro = (Date) params.get("fechaRegistro");
        this.desviacion = (Integer) params.get("desviacion");
        this.tipoSexo = (Integer) params.get("tipoSexo");
        this.medidaEn = (String) params.get("medidaEn");
        this.perdidaMaxima = (Integer) params.get("perdidaMaxima");
        this.gananciaMaxima = (Integer) params.get("gananciaMaxima");
        this.porNombre = (Boolean) params.get("porNombre");
        List<Animal> listaAnimales = (List<Animal>) params.get("listaAnimales");

        // Other methods parse this text back by splitting on "/" and reading day, month and year,
        // so this format and those parsers must stay in step.
        this.txtFechaRegistro.setText(new SimpleDateFormat("dd/MM/yyyy").format(this.fechaRegistro));

        // The order matters: esSerial is already set when llenarAnimales decides whether to sort
        // names, and inicializar runs last because in serial mode it selects the first entry of
        // the filled combos.
        llenarMedidaEn(medidaEn);
        llenarGananaciaYPerdida(perdidaMaxima, gananciaMaxima);
        llenarAnimales(listaAnimales);

        inicializar();

    }
    
    /**
     * Sets defaults when FXML is loaded; the date and animal list set here are replaced once
     * initializeParams runs.
     */
    public void initialize(URL location, ResourceBundle resources) {

        this.lbKilosReales.setVisible(false);
        this.txtKilosReales.setVisible(false);
        this.pesoRegistroActualAnimal = null;
        this.animal = new Animal();
        this.fechaRegistro = new Date();
        this.listaAnimalesGlobal = new ArrayList<>();

        this.txtNacimiento.setDisable(true);
        this.txtEdad.setDisable(true);
        this.txtRaza.setDisable(true);
        this.txtColor.setDisable(true);
        this.txtPesaAnterior.setDisable(true);
        this.txtPesoAnterior.setDisable(true);
        this.txtFechaRegistro.setDisable(true);
        
        // The listeners read esSerial and porNombre at event time, so it does not matter that
        // those flags are assigned later by initializeParams.
        seleccionNumeroListener();
        seleccionNombreListener();

        focoNumeroListener();
        focoNombreListener();

    }

    public void llenarGananaciaYPerdida(Integer perdidaMaxima, Integer gananciaMaxima) {
        this.perdidaMaxima = perdidaMaxima;
        this.gananciaMaxima = gananciaMaxima;
    }

    public void llenarMedidaEn(String medidaEn) {
        this.medidaEn = medidaEn;

        // For example "L" gives "Libras", so the previous-weight label reads "Peso (Libras)"; any
        // other code leaves both labels empty of a unit name.
        String medicionEn = this.medidaEn.equals("K") ? "Kilos" : this.medidaEn.equals("L") ? "Libras" : this.medidaEn.equals("C") ? "CM" : "";

        this.lbPeso.setText(medicionEn);
        this.lbPesoAnterior.setText("Peso (" + medicionEn + ")");

    }

    /**
     * Rebuilds both selection lists from the given animals and installs them in the combos, with a
     * cell factory and a converter that both show Seleccion descriptions.
     */
    public void llenarAnimales(List<Animal> animales) {
        listaAnimalesGlobal = animales;
        this.listaAnimalesIncluidos = animales;
        this.numeros.clear();
        this.nombre.clear();

        // Both lists are filled in list order, so before any sorting entry i of each refers to
        // listaAnimalesGlobal entry i.
        listaAnimalesIncluidos.forEach((animal) -> {
            numeros.add(new Seleccion(animal.getId(), String.valueOf(animal.getCodigo())));
            nombre.add(new Seleccion(animal.getId(), animal.getNombre()));
        });

        // Names are sorted only in free mode. Serial navigation uses the same index for numeros
        // and nombre, which holds only while both keep list order.
        if (!esSerial) {
            this.nombre = nombre.stream().sorted(Comparator.comparing(Seleccion::getDescripcion)).collect(Collectors.toList());
        }

        cbNumero.getItems().clear();

        cbNumero.setItems(FXCollections.observableArrayList(numeros));

        cbNumero.setCellFactory(p -> new FunctionListCell<>(Seleccion::getDescripcion));

        // The converter works from its own observable list of the same items, so typed text
        // resolves to the Seleccion whose description matches.
        cbNumero.setConverter(new ObservableListStringConverter<>(FXCollections.observableArrayList(numeros), Seleccion::getDescripcion));

        cbNombre.getItems().clear();

        cbNombre.setItems(FXCollections.observableArrayList(nombre));

        cbNombre.setCellFactory(p -> new FunctionListCell<>(Seleccion::getDescripcion));

        cbNombre.setConverter(new ObservableListStringConverter<>(FXCollections.observableArrayList(nombre), Seleccion::getDescripcion));

    }

    public void seleccionNumeroListener() {
        // Reacts when the number combo's value changes, in free mode only, and drives the rest of
        // the screen from that choice.
        this.cbNumero.valueProperty().addListener(new ChangeListener<Seleccion>() {
            @Override
            public void changed(ObservableValue ov, Seleccion t, Seleccion t2) {
                
                // When the name combo drives, this listener returns. As a result, the programmatic
                // select on the other combo does not fire the reverse update back.
                if(porNombre)
                    return;

                if (!esSerial) {
                    
                    // Reads the selection model rather than the new value argument, so the current
                    // selected item decides what is loaded.
                    Seleccion seleccion = (Seleccion) cbNumero.getSelectionModel().getSelectedItem();

                    if (seleccion != null && seleccion.getId() != null && seleccion.getDescripcion() != null) {

                        // The match is by animal id, because with sorted names the two lists no
                        // longer share positions.
                        Optional<Seleccion> nombreBuscado = nombre.stream().filter((n) -> n.getId().equals(seleccion.getId())).findFirst();

                        if (nombreBuscado.isPresent()) {
                            cbNombre.getSelectionModel().select(nombreBuscado.get());
                        }

                        // Ids pass through String.valueOf and Integer.valueOf, which turns
                        // whatever getId returns into an Integer for the service and list lookups.
                        seleccionarPeso(Integer.valueOf(String.valueOf(seleccion.getId())));

                        buscarAnimalSeleccionado(Integer.valueOf(String.valueOf(seleccion.getId())));

                    }

                }

            }
        });
    }

    public void seleccionNombreListener() {
        // Mirror of the number listener for the name combo; it only acts when porNombre is true
        // and not in serial mode.
        this.cbNombre.valueProperty().addListener(new ChangeListener<Seleccion>() {
            @Override
            public void changed(ObservableValue ov, Seleccion t, Seleccion t2) {
                
                if(!porNombre)
                    return;

                if (!esSerial) {
                    Seleccion seleccion = (Seleccion) cbNombre.getSelectionModel().getSelectedItem();

                    if (seleccion != null && seleccion.getId() != null && seleccion.getDescripcion() != null) {

                        Optional<Seleccion> numeroBuscado = numeros.stream().filter((n) -> n.getId().equals(seleccion.getId())).findFirst();

                        if (numeroBuscado.isPresent()) {
                            cbNumero.getSelectionModel().select(numeroBuscado.get());
                        }

                        // The index comes from the id-based match in the number combo, which
                        // follows list order, and is also applied to indiceGlobal.
                        int indice = cbNumero.getSelectionModel().getSelectedIndex();

                        cbNumero.getSelectionModel().select(indice);

                        seleccionarPeso(Integer.valueOf(String.valueOf(seleccion.getId())));

                        indiceGlobal = indice;

                        buscarAnimalSeleccionado(Integer.valueOf(String.valueOf(seleccion.getId())));

                    }
                }
            }
        });
    }

    /**
     * Siguiente handler. An empty weight field means either delete today's record or simply move
     * on. Other text is validated and saved before moving, and the screen moves only when the save
     * is confirmed.
     */
    public void seleccionElementoSiguiente(ActionEvent event) {

        boolean continuar = true;

        if (txtPeso.getText().isEmpty()) {
            // If a record exists and the user declines deleting it, the old text is restored and
            // the screen stays on this animal.
            if (!eliminarSiPesoVacio()) {
                restaurarPesoAnterior();
                continuar = false;
            }
        }

        if (continuar) {

            // Still empty here means either there was no record or it was just deleted, so the
            // screen advances without saving.
            if (txtPeso.getText().isEmpty() || txtPeso.getText().equals("")) {
                seleccionarSiguiente();
                txtPeso.requestFocus();
            } else {
                if (validarPesoNumeroEntero()) {
                    if (guardarPeso()) {
                        seleccionarSiguiente();
                        txtPeso.requestFocus();
                    }
                } else {
                    // Text that is not a whole number is cleared and the screen does not move.
                    txtPeso.setText("");
                }
            }

        }

    }

    /**
     * Moves forward one position. For example, with three animals at index 2, the index becomes 3,
     * which equals the size, so only Siguiente is disabled and nothing new is selected. A later
     * Anterior takes the index back to 2.
     */
    public void seleccionarSiguiente() {

        indiceGlobal++;

        if (!listaAnimalesGlobal.isEmpty()) {
            if (indiceGlobal == listaAnimalesGlobal.size()) {
                btnSiguiente.setDisable(true);
                btnAnterior.setDisable(false);
            } else {
                // The same index is used in both lists, which is only valid because serial mode
                // keeps them unsorted.
                cbNumero.getSelectionModel().select(numeros.get(indiceGlobal));
                cbNombre.getSelectionModel().select(nombre.get(indiceGlobal));

                // The combo value listeners do nothing in serial mode, so the animal's data is
                // loaded explicitly here.
                seleccionarAnimal();

                btnAnterior.setDisable(false);
                btnSiguiente.setDisable(false);

            }
        } else {
            btnAnterior.setDisable(true);
            btnSiguiente.setDisable(true);
        }
    }

    /**
     * Anterior handler with the same empty, delete, validate and save sequence as
     * seleccionElementoSiguiente, moving backwards.
     */
    public void seleccionElementoAnterior(ActionEvent event) {

        boolean continuar = true;

        if (txtPeso.getText().isEmpty()) {
            if (!eliminarSiPesoVacio()) {
                restaurarPesoAnterior();
                continuar = false;
            }
        }

        if (continuar) {
            if (txtPeso.getText().isEmpty() || txtPeso.getText().equals("")) {
                seleccionarAnterior();
                txtPeso.requestFocus();

            } else {
                if (validarPesoNumeroEntero()) {
                    if (guardarPeso()) {
                        seleccionarAnterior();
                        txtPeso.requestFocus();
                    }
                } else {
                    txtPeso.setText("");
                }

            }

        }

    }

    public void seleccionarAnterior() {
        // For example, at index 0 the index drops to -1, so it is reset to 0, Anterior is disabled
        // and the selection is left unchanged.
        indiceGlobal--;

        if (!listaAnimalesGlobal.isEmpty()) {
            if (indiceGlobal == -1) {
                btnAnterior.setDisable(true);
                btnSiguiente.setDisable(false);
                indiceGlobal = 0;
            } else {
                cbNumero.getSelectionModel().select(numeros.get(indiceGlobal));
                cbNombre.getSelectionModel().select(nombre.get(indiceGlobal));

                seleccionarAnimal();

                btnAnterior.setDisable(false);
                btnSiguiente.setDisable(false);

            }
        } else {
            btnAnterior.setDisable(true);
            btnSiguiente.setDisable(true);
        }
    }

    /**
     * Loads weights and details for the animal selected in cbNumero. It needs a selection there,
     * since the id is read from it, and the name combo's item is read but not used.
     */
    public void seleccionarAnimal() {

        Seleccion seleccion = (Seleccion) cbNumero.getSelectionModel().getSelectedItem();

        Seleccion seleccion2 = (Seleccion) cbNombre.getSelectionModel().getSelectedItem();

        seleccionarPeso(Integer.valueOf(String.valueOf(seleccion.getId())));

        buscarAnimalSeleccionado(Integer.valueOf(String.valueOf(seleccion.getId())));

    }

    public void buscarAnimalSeleccionado(Integer idAnimal) {

        // Searches the full list by id; if no animal matches, the detail fields keep their
        // previous text.
        Optional<Animal> animalBuscado = listaAnimalesGlobal.stream().filter((a) -> a.getId().equals(idAnimal)).findFirst();

        if (animalBuscado.isPresent()) {

            Date nacimiento = animalBuscado.get().getNacimiento();

            // The label follows the same key the user works by: the code when picking by number,
            // the name when picking by name.
            animalSeleccionado = !porNombre ? animalBuscado.get().getCodigo() : animalBuscado.get().getNombre();

            txtNacimiento.setText(new SimpleDateFormat("dd/MM/yyyy").format(nacimiento));

            // Months are approximated as days plus one divided by 30.4. For example, a day count
            // of 365 gives 366 / 30.4 ≈ 12.04, which is shown as 12.
            Double edad = (util.obtenerDiferenciaDeDiasEntreFechas(fechaRegistro, nacimiento) + 1) / 30.4;

            txtEdad.setText(String.valueOf(Math.round(edad)));

            txtRaza.setText(animalBuscado.get().getRaza());

            txtColor.setText(animalBuscado.get().getPatronColor());

        }
    }

    /**
     * Besides clearing the fields and both selections, it sets pesoRegistroActualAnimal to null.
     * guardarPeso then returns false until another animal is loaded.
     */
    public void limpiarCamposAnimal() {
        this.txtNacimiento.setText("");
        this.txtEdad.setText("");
        this.txtRaza.setText("");
        this.txtColor.setText("");
        this.txtPeso.setText("");
        this.txtPesaAnterior.setText("");
        this.txtPesoAnterior.setText("");
        this.txtNorma.setText("");

        cbNumero.getSelectionModel().clearSelection();
        cbNombre.getSelectionModel().clearSelection();

        this.pesoRegistroActualAnimal = null;
    }

    /**
     * Free mode makes both combos editable and makes Aceptar the default button, so Enter saves.
     * Serial mode locks the combos, shows the navigation buttons and loads the first animal.
     */
    public void inicializar() {
        if (!esSerial) {
            this.cbNumero.setEditable(true);
            this.cbNombre.setEditable(true);

            this.txtNorma.setDisable(true);
            this.btnAceptar.setVisible(true);
            this.btnAceptar.setDefaultButton(true);

            this.btnAnterior.setVisible(false);
            this.btnSiguiente.setVisible(false);
            
            // The focused combo is the one that drives selection, matching the listener that is
            // active for porNombre.
            if(!porNombre){
                cbNumero.requestFocus();
            }else{
                cbNombre.requestFocus();
            }
            
        } else {
            this.indiceGlobal = 0;
            this.cbNumero.setEditable(false);
            // Consuming every mouse and key event on the combo means the user cannot change it; in
            // serial mode the selection changes only through Anterior and Siguiente.
            this.cbNumero.addEventFilter(MouseEvent.ANY, evento -> evento.consume());
            this.cbNumero.addEventFilter(KeyEvent.ANY, evento -> evento.consume());
            this.cbNumero.setFocusTraversable(false);

            this.cbNombre.setEditable(false);
            this.cbNombre.addEventFilter(MouseEvent.ANY, evento -> evento.consume());
            this.cbNombre.addEventFilter(KeyEvent.ANY, evento -> evento.consume());
            this.cbNombre.setFocusTraversable(false);

            this.txtNorma.setDisable(true);

            this.btnAceptar.setVisible(false);
            this.btnAceptar.setDefaultButton(false);

            this.btnAnterior.setVisible(true);
            this.btnSiguiente.setVisible(true);
            // Making Siguiente the default button means Enter in the weight field saves and
            // advances.
            this.btnSiguiente.setDefaultButton(true);

            // Both combos start at position 0, which is the same animal because the lists are
            // unsorted in this mode.
            this.cbNumero.getSelectionModel().select(0);
            this.cbNombre.getSelectionModel().select(0);

            seleccionarAnimal();

            txtPeso.requestFocus();

        }
    }

    public void focoNumeroListener() {

        // Handles loss of focus on the number combo, resolving the text typed into its editor to
        // an animal.
        cbNumero.focusedProperty().addListener((ChangeListener<Boolean>) (obs, oldVal, newVal) -> {
            // Acts only on losing focus, and not while another focus handler is running or while
            // the combo is disabled.
            if (!newVal && !actualizandoAnimal && !cbNumero.isDisabled()) {

                actualizandoAnimal = true;

                try {
                    String valor = cbNumero.getEditor().getText();

                    // Blank text clears the whole form; the finally block still resets the guard
                    // on this early return.
                    if (valor == null || valor.trim().isEmpty()) {
                        limpiarCamposAnimal();
                        return;
                    }

                    // The text must equal a displayed code exactly; for example "15 " with a
                    // trailing space matches nothing and the form is cleared.
                    Optional<Seleccion> numeroBuscado = numeros.stream().filter(c -> valor.equals(c.getDescripcion())).findFirst();

                    if (numeroBuscado.isPresent()) {

                        Seleccion seleccion = numeroBuscado.get();

                        // Loads the matched animal's weights and then aligns the name combo by id.
                        seleccionarPeso(Integer.valueOf(String.valueOf(seleccion.getId())));

                        Optional<Seleccion> nombreBuscado = nombre.stream().filter((n) -> n.getId().equals(seleccion.getId())).findFirst();

                        if (nombreBuscado.isPresent()) {
                            cbNombre.getSelectionModel().select(nombreBuscado.get());
                        }

                    } else {

                        // Unknown text clears both selections and the editor, so a stale animal
                        // never remains loaded.
                        cbNumero.getSelectionModel().clearSelection();
                        cbNombre.getSelectionModel().clearSelection();

                        cbNumero.getEditor().clear();

                        limpiarCamposAnimal();
                    }

                } finally {
                    actualizandoAnimal = false;
                }

            }

        });
    }

    public void focoNombreListener() {

        // Mirror of the number focus handler, matching typed text against names and then aligning
        // the number combo by id.
        cbNombre.focusedProperty().addListener((ChangeListener<Boolean>) (obs, oldVal, newVal) -> {
            if (!newVal && !actualizandoAnimal && !cbNombre.isDisabled()) {

                actualizandoAnimal = true;

                try {
                    String valor = cbNombre.getEditor().getText();

                    if (valor == null || valor.trim().isEmpty()) {
                        limpiarCamposAnimal();
                        return;
                    }

                    Optional<Seleccion> nombreBuscado = nombre.stream().filter(c -> c.getDescripcion().equals(valor)).findFirst();

                    if (nombreBuscado.isPresent()) {

                        Seleccion seleccion = nombreBuscado.get();

                        seleccionarPeso(Integer.valueOf(String.valueOf(seleccion.getId())));

                        Optional<Seleccion> numeroBuscado = numeros.stream().filter((n) -> n.getId().equals(seleccion.getId())).findFirst();

                        if (numeroBuscado.isPresent()) {
                            cbNumero.getSelectionModel().select(numeroBuscado.get());
                        }

                    } else {

                        cbNumero.getSelectionModel().clearSelection();
                        cbNombre.getSelectionModel().clearSelection();

                        cbNombre.getEditor().clear();

                        limpiarCamposAnimal();
                    }

                } finally {
                    actualizandoAnimal = false;
                }

            }

        });

        // This runs once when the listener is registered, not on each focus change.
        this.txtPeso.requestFocus();
    }

    public void seleccionarPeso(Integer idAnimal) {

        // Sets the animal field, which obtenerNorma and the girth conversions read for the breed
        // size.
        animal = servicioAnimal.obtenerPorId(idAnimal);

        pesoRegistroActualAnimal = servicioPesos.obtenerPesoActual(idAnimal, fechaRegistro);
        // The service gives the last weighing up to the date; only one of this very date is this date's record.
        if (pesoRegistroActualAnimal.getFecha() != null && Util.compararFechas(pesoRegistroActualAnimal.getFecha(), fechaRegistro) != 0) {
            pesoRegistroActualAnimal = new PesosModelo();
        }

        // pesoAnterior fills the previous-weight fields. pesoActual is fetched again and is not
        // affected by the reset above; it supplies the kilos shown in txtKilosReales and, in kilos
        // mode, in txtPeso.
        PesosModelo pesoAnterior = servicioPesos.obtenerPesoAnterior(idAnimal, fechaRegistro);

        PesosModelo pesoActual = servicioPesos.obtenerPesoActual(idAnimal, fechaRegistro);

        // Cambiar la fecha de último peso registrado del animal si lo tiene.
        if (pesoAnterior != null && pesoAnterior.getFecha() != null) {
            // The previous date is also the start date that validarGananciaOPerdida and
            // calcularDesviacion parse from this field.
            this.txtPesaAnterior.setText(new SimpleDateFormat("dd/MM/yyyy").format(pesoAnterior.getFecha()));
        } else {
            this.txtPesaAnterior.setText("");
            this.txtPesoAnterior.setText("");
        }

        // Cambiar el valor del último peso.
        if (pesoAnterior.getKilos() != null) {

            if (medidaEn.equalsIgnoreCase("L")) {
                // obtenerMedidaEnKilos does not read its first argument; the conversion follows
                // medidaEn. For example, in pounds 400 kilos become 881.84, which intValue cuts to
                // 881.
                this.txtPesoAnterior.setText(String.valueOf(obtenerMedidaEnKilos("L", pesoAnterior.getKilos(), null).intValue()));
            } else if (medidaEn.equalsIgnoreCase("C")) {
                // A razaGrande value of 1 maps to "H" and any other value to "J"; that code is the
                // breed key passed to the girth service and the weight curve.
                this.txtPesoAnterior.setText(String.valueOf(obtenerMedidaEnKilos("L", pesoAnterior.getKilos(), animal.getRazaGrande().intValue() == 1 ? "H" : "J").intValue()));
            } else if (medidaEn.equalsIgnoreCase("K")) {
                this.txtPesoAnterior.setText(String.valueOf(pesoAnterior.getKilos().intValue()));
            }

        }

        // Cambiar el valor de la norma.
        this.txtNorma.setText(String.valueOf(obtenerNorma()));

        // Only a record dated exactly this day fills txtPeso; otherwise the field starts empty for
        // a new entry.
        if (pesoRegistroActualAnimal.getKilos() != null) {

            if (medidaEn.equalsIgnoreCase("L")) {

                this.lbKilosReales.setVisible(true);
                this.txtKilosReales.setVisible(true);
                this.txtKilosReales.setText(String.valueOf(pesoActual.getKilos().intValue()));

                this.txtPeso.setText(String.valueOf(obtenerMedidaEnKilos("L", pesoRegistroActualAnimal.getKilos(), null).intValue()));
            } else if (medidaEn.equalsIgnoreCase("C")) {

                this.lbKilosReales.setVisible(true);
                this.txtKilosReales.setVisible(true);
                this.txtKilosReales.setText(String.valueOf(pesoActual.getKilos().intValue()));

                this.txtPeso.setText(String.valueOf(obtenerMedidaEnKilos("L", pesoRegistroActualAnimal.getKilos(), animal.getRazaGrande().intValue() == 1 ? "H" : "J").intValue()));
            } else if (medidaEn.equalsIgnoreCase("K")) {

                this.lbKilosReales.setVisible(false);
                this.txtKilosReales.setVisible(false);

                this.txtPeso.setText(String.valueOf(pesoActual.getKilos().intValue()));
            }
            // Saved so that clearing the field and then declining the deletion restores this text.
            this.textoPesoAux = txtPeso.getText();
        } else {
            this.txtPeso.setText("");
        }

    }

    /**
     * Fills the detail fields from listaAnimalesIncluidos by id. The birth date is shown with
     * Date.toString, and the age field shows the year of today's date minus the day part of the
     * period since birth. Optional.get throws if no animal has that id.
     */
    public void datosAnimal(Integer idAnimal) {

        Optional<Animal> resul
                = listaAnimalesIncluidos.stream().filter((a) -> Objects.equals(Integer.valueOf(String.valueOf(a.getId())), idAnimal)).findAny();

        Animal animal = resul.get();
        
        LocalDate fechaNacimiento = animal.getNacimiento().toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
            
        LocalDate fechaActual = LocalDate.now();

        Period period = Period.between(fechaNacimiento, fechaActual);

        LocalDate fechaFinal = fechaActual.minusDays(period.getDays());
        
        this.txtNacimiento.setText(animal.getNacimiento().toString());
        this.txtEdad.setText(String.valueOf(fechaFinal.getYear()));
        this.txtRaza.setText(animal.getRaza());
        this.txtColor.setText(animal.getPatronColor());

    }

    // Convierte los kilos a la medida elegida: libras o, por perímetro torácico, según la raza.
    public Double obtenerMedidaEnKilos(String medida, Double cantidad, String raza) {

        // Branches on the field medidaEn rather than the medida argument. Pounds multiply by
        // 2.2046, girth asks the service for the figure matching the whole-number value for the
        // breed key, and kilos pass through unchanged.
        if (medidaEn.equals("L")) {
                cantidad *= 2.2046;
        } else if (medidaEn.equals("C")) {
            cantidad = servicioPerimetroToraxico.obtenerPesoKilos(raza, cantidad.intValue());
        } else if (medidaEn.equals("K")) {

        }

        return cantidad;

    }

    public Double calcularDesviacion(Double pesoAnterior, Double pesoActual) {

        // A missing previous weight becomes 0.0, and that value is later used as a divisor.
        if (pesoAnterior == null) {
            pesoAnterior = 0.0;
        }
        LocalDate fechaAnterior = null;
        LocalDate fechaRegistro = null;
        if (!txtPesaAnterior.getText().isEmpty()) {

            // Reads the dd/MM/yyyy text written by seleccionarPeso, taking parts 2, 1 and 0 as
            // year, month and day.
            String[] fanterior = txtPesaAnterior.getText().split("/");

            fechaAnterior = LocalDate.of(Integer.parseInt(fanterior[2]),
                    Integer.parseInt(fanterior[1]),
                    Integer.parseInt(fanterior[0]));
        }

        String[] factual = txtFechaRegistro.getText().split("/");

        fechaRegistro = LocalDate.of(Integer.parseInt(factual[2]),
                Integer.parseInt(factual[1]),
                Integer.parseInt(factual[0]));

        // Zero when there is no previous date, because obtenerDiferenciaDias returns 0 for a null
        // start.
        Long diasDiferencia = obtenerDiferenciaDias(fechaAnterior, fechaRegistro);

        // Percentage change per day relative to the previous weight. For example, 400 to 430 over
        // 30 days gives (30 / 30 / 400) × 100 = 0.25.
        return ((pesoActual - pesoAnterior) / diasDiferencia / pesoAnterior) * 100;
    }

    /**
     * Percentage difference from the norm. For example, a norm of 300 and a weight of 330 give 10,
     * and a weight of 270 gives -10.
     */
    public Double calcularDesviacionNorma(Double norma, Double pesoActual) {
        if (norma == null) {
            norma = 0.0;
        }

        return ((pesoActual - norma) / norma) * 100;
    }

    /**
     * Whole days from inicio to fin; this is negative if fin is earlier, and 0 when there is no
     * start date.
     */
    public Long obtenerDiferenciaDias(LocalDate inicio, LocalDate fin) {
        if (inicio == null) {
            return 0L;
        }
        return ChronoUnit.DAYS.between(inicio, fin);
    }

    /**
     * Aceptar handler for free mode. An empty field never saves: it restores the old text if the
     * user keeps the record, or clears the form if there was nothing to delete or the deletion
     * went ahead.
     */
    public void aceptar(ActionEvent event) {

        boolean continuar = true;

        if (txtPeso.getText().isEmpty()) {
            if (!eliminarSiPesoVacio()) {
                restaurarPesoAnterior();
            } else {
                limpiarCamposAnimal();
            }
            continuar = false;
        }

        if (continuar) {

            // After a confirmed save the form is cleared for the next animal and focus returns to
            // the number combo.
            if (validarPesoNumeroEntero()) {
                if (guardarPeso()) {
                    txtUltimoAnimal.setText(animalSeleccionado);
                    limpiarCamposAnimal();
                    cbNumero.requestFocus();
                }
            } else {
                txtPeso.setText("");
            }

        }

    }

    /**
     * Reports whether the index is inside the list. Any exception from get, including an
     * out-of-range index, counts as absent.
     */
    public boolean existeElemento(List<Animal> lista, int indice) {
        try {
            lista.get(indice);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Returns true when there is nothing to delete or the user confirmed and the deletion was
     * attempted. It returns false only when an existing record is kept, which callers use to
     * decide whether to restore the text and stay.
     */
    public boolean eliminarSiPesoVacio() {
        Optional<ButtonType> resultadoPeso;

        if (pesoRegistroActualAnimal != null && pesoRegistroActualAnimal.getId() != null) {
            resultadoPeso = modalUtil.mensajeConfirmacion("¿Eliminar el registro de peso para este animal?");
            // Any answer other than an OK_DONE button counts as keeping the record.
            if (resultadoPeso.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
                peso = servicioPesos.obtenerPorId(pesoRegistroActualAnimal.getId());
                if (peso != null) {
                    servicioPesos.eliminar(peso);
                }
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Serial-mode repositioning. If the index is outside the list it is stepped in the given
     * direction and then clamped to 0 or size - 1, after which both combos and the animal's data
     * are loaded.
     */
    private void obtenerAnimal(Boolean siguiente) {

        if (esSerial) {
            if (!listaAnimalesGlobal.isEmpty()) {
                if (!existeElemento(listaAnimalesGlobal, indiceGlobal)) {
                    indiceGlobal = siguiente ? indiceGlobal + 1 : indiceGlobal - 1;
                    // Reparamos el índice si tiene un valor incorrecto.
                    if (indiceGlobal < 0) { // izquierda
                        indiceGlobal = 0;
                    } else if (indiceGlobal >= listaAnimalesGlobal.size()) { // derecha
                        indiceGlobal = listaAnimalesGlobal.size() - 1;
                    }
                }
                if (!listaAnimalesGlobal.isEmpty()) {
                    cbNumero.getSelectionModel().select(indiceGlobal);
                    cbNombre.getSelectionModel().select(indiceGlobal);
                } else {
                    this.btnSiguiente.setDisable(true);
                    this.btnAnterior.setDisable(true);
                }
                seleccionarAnimal();
            } else {
                limpiarCamposAnimal();
            }
        }
    }

    /**
     * True when Util.convertirAInteger yields a value, meaning the text can later go through
     * Integer.valueOf in guardarPeso.
     */
    public boolean validarPesoNumeroEntero() {

        Integer pesoEntero = Util.convertirAInteger(txtPeso.getText());

        if (pesoEntero != null) {
            return true;
        } else {
            return false;
        }

    }

    public void restaurarPesoAnterior() {
        txtPeso.setText(textoPesoAux != null ? textoPesoAux : "");
    }

    /**
     * Daily change times 1000 in the displayed unit; a loss gives a negative result. For example,
     * 400 to 430 over 30 days gives 30 / 30 × 1000 = 1000, and 400 to 370 gives -1000. With no
     * previous date the day count is 0, and dividing by it follows Java double rules.
     */
    public Double validarGananciaOPerdida(Double pesoAnterior, Double pesoActual) {

        if (pesoAnterior == null) {
            pesoAnterior = 0.0;
        }
        LocalDate fechaAnterior = null;
        LocalDate fechaRegistro = null;
        if (!txtPesaAnterior.getText().isEmpty()) {

            String[] fanterior = txtPesaAnterior.getText().split("/");

            fechaAnterior = LocalDate.of(Integer.parseInt(fanterior[2]),
                    Integer.parseInt(fanterior[1]),
                    Integer.parseInt(fanterior[0]));
        }

        String[] factual = txtFechaRegistro.getText().split("/");

        fechaRegistro = LocalDate.of(Integer.parseInt(factual[2]),
                Integer.parseInt(factual[1]),
                Integer.parseInt(factual[0]));

        Long diasDiferencia = obtenerDiferenciaDias(fechaAnterior, fechaRegistro);

        return ((pesoActual - pesoAnterior) / diasDiferencia) * 1000;
    }

    /**
     * Expected weight for the animal's age on the registration date. The 24-month target is picked
     * by breed size and passed, with the day count from birth to that date, to the weight-curve
     * service.
     */
    public Long obtenerNorma() {

        Double pesoMeta = 450.0;

        String raza = animal.getRazaGrande().intValue() == 1 ? "H" : "J";
        
        if (raza.equals("H")) {
            pesoMeta = Util.convertirADouble(EntradaDatos.PESO_META_NOVILLAS_RAZA_GRANDE_24_MESES);
        } else {
            pesoMeta = Util.convertirADouble(EntradaDatos.PESO_META_NOVILLAS_RAZA_PEQUENA_24_MESES);
        }

        String[] factual = this.txtFechaRegistro.getText().split("/");

        LocalDate fechaRegistro = LocalDate.of(Integer.parseInt(factual[2]),
                Integer.parseInt(factual[1]),
                Integer.parseInt(factual[0]));

        return servicioPesoCurva.obtenerPesoMeta(pesoMeta, raza, util.obtenerDiferenciaDeDiasEntreFechas(animal.getNacimiento(), util.convertirADate(fechaRegistro)));
    }

    /**
     * Confirms with the user, in this order: a drop below the last weight, then deviation from the
     * norm (only when tipoSexo is 1), then the daily gain or loss limit. Any negative answer
     * cancels the save. The value saved is txtPeso converted from the displayed unit to kilos.
     */
    public boolean guardarPeso() {

        // No loaded animal means nothing is saved; callers treat false as "stay on this animal".
        if (pesoRegistroActualAnimal == null) {
            return false;
        }

        // Both figures are in the displayed unit, so the comparisons and limits below compare like
        // with like.
        Integer pesoAnterior = txtPesoAnterior.getText().isEmpty() ? null : Integer.valueOf(txtPesoAnterior.getText());
        
        Integer pesoActual = Integer.valueOf(txtPeso.getText());

        Optional<ButtonType> opcion;

        boolean guardar = true;
        
        if (pesoAnterior != null && pesoAnterior > pesoActual) {

            opcion = modalUtil.mensajeConfirmacion("Este peso (" + pesoActual + ") es menor que el último peso registrado (" + pesoAnterior + ") ¿Está seguro que el animal bajó de peso?");

            // Cancel, Close, Finish or No reject the save; any other button continues.
            if (opcion.get() == ButtonType.CANCEL || opcion.get() == ButtonType.CLOSE || opcion.get() == ButtonType.FINISH || opcion.get() == ButtonType.NO) {
                guardar = false;
            }
        }

        // Validación de la desviación respecto a la norma (tipo de sexo 1)
        if (this.tipoSexo == 1 && guardar) {
            int porcentaje;
            Long pesoMeta = obtenerNorma();

            // True whenever the weight differs from the norm at all; an equal weight skips the
            // check.
            if (pesoMeta != null && (pesoActual > pesoMeta || pesoActual < pesoMeta)) {

                // Floor comes before abs. For example, against a norm of 300, 330 gives 10, 270
                // gives 10, and 271 (-9.67 floored to -10) also gives 10.
                porcentaje = (int) Math.abs(Math.floor(calcularDesviacionNorma(obtenerNorma().doubleValue(), pesoActual.doubleValue())));

                // For example, with desviacion 10 a deviation of exactly 10 already asks for
                // confirmation.
                if (porcentaje >= this.desviacion) {

                    opcion = modalUtil.mensajeConfirmacion("El peso digitado (" + pesoActual + ") se desvía más de " + porcentaje + "% de la norma (" + pesoMeta + ") ¿Aceptarlo?");

                    if (opcion.get() == ButtonType.CANCEL || opcion.get() == ButtonType.CLOSE || opcion.get() == ButtonType.FINISH || opcion.get() == ButtonType.NO) {
                        guardar = false;
                    }
                }

            }

        }

        //Validación de ganancia máxima (perdida, pérdida será numero negativo)
        if (pesoAnterior != null && guardar) {

            // For example, 400 to 370 over 30 days gives -1000. With perdidaMaxima at -800 that is
            // below the limit, so the user is asked. Equal weights skip both checks.
            Double gananciaOperdida = validarGananciaOPerdida(pesoAnterior.doubleValue(), pesoActual.doubleValue());

            if (pesoActual < pesoAnterior) {

                if (gananciaOperdida < this.perdidaMaxima) {
                    opcion = modalUtil.mensajeConfirmacion("La pérdida diaria de peso (" + Math.round(gananciaOperdida) + ") es mayor a la permitida (" + perdidaMaxima + "). ¿ Seguro que desea registrar el peso actual?");
                    if (opcion.get() == ButtonType.CANCEL || opcion.get() == ButtonType.CLOSE || opcion.get() == ButtonType.FINISH || opcion.get() == ButtonType.NO) {
                        guardar = false;
                    }
                }

            } else if (pesoActual > pesoAnterior) {

                if (gananciaOperdida > this.gananciaMaxima) {
                    opcion = modalUtil.mensajeConfirmacion("La ganancia diaria de peso (" + Math.round(gananciaOperdida) + ") es mayor a la permitida (" + gananciaMaxima + "). ¿ Seguro que desea registrar el peso actual?");
                    if (opcion.get() == ButtonType.CANCEL || opcion.get() == ButtonType.CLOSE || opcion.get() == ButtonType.FINISH || opcion.get() == ButtonType.NO) {
                        guardar = false;
                    }
                }

            }

        }

        if (guardar) {
            // The typed figure is turned back into kilos. For example, 882 pounds become 882 /
            // 2.2046 ≈ 400.07. In girth mode the value goes through obtenerMedidaEnKilos, which
            // asks the girth service for the breed.
            double kilos = medidaEn.equalsIgnoreCase("L") ? pesoActual / 2.2046
                    : medidaEn.equalsIgnoreCase("C") ? obtenerMedidaEnKilos("C", pesoActual.doubleValue(), animal.getRazaGrande().intValue() == 1 ? "H" : "J")
                    : pesoActual.doubleValue();
            // A null id means there is no record for this date, so a new one is created for the
            // animal and date; otherwise the stored record is fetched and only its kilos change.
            if (pesoRegistroActualAnimal.getId() == null) {
                peso = new Pesos();
                peso.setIdAnimal(animal.getId());
                peso.setFecha(fechaRegistro);
                peso.setKilos(kilos);
                servicioPesos.guardar(peso);
            } else {
                peso = servicioPesos.obtenerPorId(pesoRegistroActualAnimal.getId());
                peso.setKilos(kilos);
                servicioPesos.actualizar(peso);
            }
        }

        return guardar;

    }

    /**
     * Closes the window that holds the button that fired the event; cerrarVentana below does the
     * same.
     */
    public void terminar(ActionEvent event) {
        Stage actualStage = ((Stage) (((Node) (event.getSource())).getScene().getWindow()));
        actualStage.close();
    }

    public void cerrarVentana(ActionEvent event) {
        Stage actualStage = ((Stage) (((Node) (event.getSource())).getScene().getWindow()));
        actualStage.close();
    }
}
