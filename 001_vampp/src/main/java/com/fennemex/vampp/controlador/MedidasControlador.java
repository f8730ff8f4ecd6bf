/*
 * Drives a JavaFX form that picks animals of one sex present on a measurement date and passes them
 * to a child window for entering measurements and scores. The date comes from the typed field,
 * checked when focus leaves it, or, in modification mode, from a combo of saved dates. Either path
 * stores fechaRegistro and calls buscarAnimales, which fills one list view with animals already
 * registered on that date and another with animals still available. Users move entries between the
 * views by double-click, by buttons, or by choosing a lote that preselects its animals.
 * realizarRegistro then saves or updates the FechaMedida with the chosen unit and opens the entry
 * window, with fechaRegistro, idFechaMedida and porNombre shared by the listeners and handlers.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.FechaMedida;
import com.fennemex.vampp.entidad.Lotes;
import com.fennemex.vampp.entidad.Medida;
import com.fennemex.vampp.excepcion.UtilExcepcion;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioFechaMedida;
import com.fennemex.vampp.servicio.ServicioGrupo;
import com.fennemex.vampp.servicio.ServicioLotes;
import com.fennemex.vampp.servicio.ServicioMedida;
import com.fennemex.vampp.util.InitializableParams;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MedidasControlador implements InitializableParams {

    private static final Logger log = LoggerFactory.getLogger(MedidasControlador.class);

    @FXML
    TextField txtFechaRegistro = new TextField();

    @FXML
    TextField txtUltimaFecha = new TextField();

    @FXML
    CheckBox chkLargo = new CheckBox();

    @FXML
    CheckBox chkAlturaAnterior = new CheckBox();

    @FXML
    CheckBox chkAlturaPosterior = new CheckBox();

    @FXML
    CheckBox chkAnchoIleo = new CheckBox();

    @FXML
    CheckBox chkAnchoIsquio = new CheckBox();

    @FXML
    CheckBox chkDistanciaIleoIsquio = new CheckBox();

    @FXML
    CheckBox chkPerimetroToraxico = new CheckBox();

    @FXML
    CheckBox chkProfundidadToraxica = new CheckBox();

    @FXML
    CheckBox chkConformacion = new CheckBox();

    @FXML
    CheckBox chkMusculosidad = new CheckBox();

    @FXML
    CheckBox chkPrecocidad = new CheckBox();

    @FXML
    CheckBox chkCircunferenciaEscrotal = new CheckBox();

    @FXML
    CheckBox chkRegistroIndividual = new CheckBox();

    @FXML
    CheckBox chkSeleccionLote = new CheckBox();

    @FXML
    private ToggleGroup tgSexo = new ToggleGroup();

    @FXML
    private ToggleGroup tgAnimalesPor = new ToggleGroup();

    @FXML
    private ToggleGroup tgMedida = new ToggleGroup();

    @FXML
    private Button btnAyuda = new Button();

    @FXML
    private Button btnPasar = new Button();

    @FXML
    private Button btnRegresar = new Button();

    @FXML
    private Button btnIncluirTodas = new Button();

    @FXML
    private Button btnExcluirTodas = new Button();

    @FXML
    private Button btnCerrar = new Button();

    @FXML
    private Button btnAceptar = new Button();

    @FXML
    private ListView lvAnimalesParaRegistro = new ListView();

    @FXML
    private ListView lvAnimalesIncluidos = new ListView();

    @FXML
    RadioButton rbHembras = new RadioButton();

    @FXML
    RadioButton rbMachos = new RadioButton();

    @FXML
    RadioButton rbNumero = new RadioButton();

    @FXML
    RadioButton rbNombre = new RadioButton();

    @FXML
    RadioButton rbPulgadas = new RadioButton();

    @FXML
    RadioButton rbCentimetros = new RadioButton();

    @FXML
    Label lbLote = new Label();

    @FXML
    ComboBox<Seleccion> cbLote = new ComboBox<>();

    @FXML
    ComboBox<Seleccion> cbFechas = new ComboBox<>();

    /**
     * Items of cbFechas, assigned by listarFechas only when saved dates exist.
     */
    private ObservableList<Seleccion> listaFechas;

    /**
     * True when animals are shown by name; passed to the presence query and set from configuration
     * in initialize and from tgAnimalesPor afterwards.
     */
    private Boolean porNombre = false;

    /**
     * Id of the saved date picked in cbFechas; when set, realizarRegistro loads that record by id
     * instead of looking it up by date. It returns to null when the combo loses its selection or
     * the typed field is left empty.
     */
    private Integer idFechaMedida = null;

    @Inject
    private ModalUtil modalUtil;

    @Inject
    private Util util;

    @Inject
    private ServicioMedida servicioMedida;

    @Inject
    private ServicioFechaMedida servicioFechaMedida;

    @Inject
    private ServicioAnimal servicioAnimal;

    @Inject
    private VentanaUtil ventanaUtil;

    @Inject
    private ServicioGrupo servicioGrupo;

    @Inject
    private ServicioLotes servicioLotes;

    /**
     * Result of the presence query; the view items are copied from it, so later moves between
     * views change only the view items, not this list.
     */
    private List<Seleccion> listaAnimalesParaRegistro = new ArrayList<>();

    /**
     * Animals already registered for fechaRegistro and sex, replaced on every search.
     */
    private List<Animal> listaAnimalesIncluidos = new ArrayList<>();

    /**
     * Date the lists refer to; null until a date is accepted or picked, and realizarRegistro
     * refuses to go on while it is null.
     */
    private Date fechaRegistro;

    private String medidaEn = "";

    private Integer desviacion;

    /**
     * Filled only by initializeParams, so it is null before that call; listenerAnimalesPor
     * compares it with Boolean.TRUE for that reason.
     */
    private Boolean esModificacion;

    /**
     * Defaults are set before any listener is attached, so selecting hembras, centímetros and the
     * sort order here does not trigger a search.
     */
    public void initialize(URL location, ResourceBundle resources) {
        mostrarIconos();
        txtUltimaFecha.setEditable(false);
        fechaRegistro = null;
        chkSeleccionLote.setSelected(false);
        lbLote.setVisible(false);
        cbLote.setVisible(false);
        cbFechas.setVisible(false);
        lvAnimalesParaRegistro.setEditable(true);
        lvAnimalesIncluidos.setEditable(true);
        lvAnimalesParaRegistro.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        lvAnimalesIncluidos.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        rbHembras.setSelected(true);
        // Hembras is the default sex, so the scrotal circumference box starts disabled;
        // listenerSexo switches it afterwards.
        chkCircunferenciaEscrotal.setDisable(true);
        rbCentimetros.setSelected(true);
        // A setting of "1" lists animals by number; any other value lists them by name.
        if (EntradaDatos.LISTAS_ANIMALES_ORDENAMIENTO.equals("1")) {
            rbNumero.setSelected(true);
            rbNombre.setSelected(false);
            porNombre = false;
        } else {
            rbNumero.setSelected(false);
            rbNombre.setSelected(true);
            porNombre = true;
        }
        // The latest saved measurement date is shown for reference; the field stays empty when
        // none exists.
        Date fechaRegistrada = servicioFechaMedida.obtenerUltimaFecha();
        if (fechaRegistrada != null) {
            txtUltimaFecha.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaRegistrada));
        }
        eventoFocusFechaRegistro();
        listenerSexo();
        listenerAnimalesPor();
        agregarAIncluidoListener();
        eliminarAIncluidoListener();
        mostrarLoteListener();
        seleccionLoteListener();
    }

    /**
     * The map must hold a non-null Boolean under "esModificacion", since it is unboxed in the if.
     * When true, the typed date field is hidden and the combo of saved dates is shown at y 30.0
     * and filled.
     */
    @Override
    public void initializeParams(Map<String, Object> params) {
        this.esModificacion = (Boolean) params.get("esModificacion");
        if (esModificacion) {
            this.txtFechaRegistro.setVisible(false);
            this.cbFechas.setVisible(true);
            this.cbFechas.setLayoutY(30.0);
            listarFechas();
            this.cbFechas.setDisable(false);
        } else {
            this.cbFechas.setVisible(false);
        }
    }

    @PostConstruct
    public void init() {

    }

    public void eventoFocusFechaRegistro() {
        // The listener runs only when the field loses focus; gaining focus leaves the lists
        // untouched. An empty field also clears the lists and idFechaMedida, so a new save does
        // not reuse a previously chosen fecha.
        txtFechaRegistro.focusedProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
            if (newValue) {
                return;
            }
            if (txtFechaRegistro.getText() != null && !txtFechaRegistro.getText().isEmpty()) {
                // A result map holding key 1 counts as a valid date; its value is written back as
                // dd/MM/yyyy and parsed again by this class's validarFecha, so fechaRegistro holds
                // the normalized date.
                Map<Integer, Date> mapFecha = util.validarFecha(txtFechaRegistro.getText());
                if (mapFecha.containsKey(1)) {
                    txtFechaRegistro.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
                    fechaRegistro = validarFecha(txtFechaRegistro.getText());
                    // 1 = hembras, 4 = machos
                    Integer tipoSexo = (rbHembras.isSelected() == true) ? 1 : 4;
                    buscarAnimales(fechaRegistro, tipoSexo);
                } else {
                    // Rejected text empties the field and the lists and keeps focus in the field;
                    // fechaRegistro itself is not changed here.
                    txtFechaRegistro.clear();
                    txtFechaRegistro.requestFocus();
                    limpiarListas();
                }
            } else {
                txtFechaRegistro.clear();
                txtFechaRegistro.requestFocus();
                limpiarListas();
                idFechaMedida = null;
            }
        });
    }

    /**
     * Replaces both backing lists with new ones and empties both views; runs before each search
     * and whenever a date is rejected.
     */
    public void limpiarListas() {
        listaAnimalesIncluidos = new ArrayList<>();
        listaAnimalesParaRegistro = new ArrayList<>();
        lvAnimalesIncluidos.getItems().clear();
        lvAnimalesParaRegistro.getItems().clear();
    }

    /**
     * Accepts only digits, '/', '.' and whitespace; a plain space and '.' become '/' before
     * splitting. Example: "5.3 2024" becomes "5/3/2024", parts 5, 3 and 2024, giving 5 March 2024.
     * Any failure shows the message with the entered text and returns null.
     */
    public Date validarFecha(String texto) {
        String mensaje = "Digite una fecha con el formato (dia/mes/año, dd/mm/aaaa). Puede usar un espacio \" \", \"/\" o \".\" como seperador entre día, mes y año. La fecha ingresada es ("
                + texto + ")";
        LocalDate fechaRegistro;
        LocalDate fechaActual = LocalDate.now();
        Pattern p = Pattern.compile("[0-9/.\\s]+");
        Matcher m = p.matcher(texto);
        if (m.matches()) {
            String copiaTexto = texto.replace(" ", "/");
            copiaTexto = copiaTexto.replace(".", "/");
            String[] partes = copiaTexto.split("/");
            // Every part must be numeric; otherwise the same error message is shown.
            if (this.validarPartes(partes)) {
                fechaRegistro = this.formarFecha(partes);
                Date fecha = Util.convertirADate(fechaRegistro);
                return fecha;
            } else {
                modalUtil.mensajeError(mensaje);
                return null;
            }
        } else {
            modalUtil.mensajeError(mensaje);
            return null;
        }
    }

    /**
     * One part that Util.convertirAInteger turns into null rejects the whole date. An empty array
     * passes: "/".split("/") yields no parts, so formarFecha then returns today's date.
     */
    public boolean validarPartes(String[] partes) {
        for (String parte : partes) {
            if (Util.convertirAInteger(parte) == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Positions 0, 1 and 2 are day, month and year; missing trailing parts take today's values and
     * parts after the third are ignored. Example: "7/4" gives day 7, month 4 and the current year.
     * The year is used as written, so "24" is year 24, and LocalDate.of throws DateTimeException
     * for impossible dates such as 31/2.
     */
    public LocalDate formarFecha(String[] partes) {
        LocalDate fechaActual = LocalDate.now();
        Integer dia = null;
        Integer mes = null;
        Integer anno = null;
        for (int indice = 0; indice < partes.length; indice++) {
            switch (indice) {
                case 0:
                    // Leading zeros are stripped before parsing, so "07" becomes 7.
                    dia = Integer.valueOf(partes[0].replaceAll("^0*", ""));
                    break;
                case 1:
                    mes = Integer.valueOf(partes[1].replaceAll("^0*", ""));
                    break;
                case 2:
                    anno = Integer.valueOf(partes[2].replaceAll("^0*", ""));
                    break;
            }
        }
        if (dia == null) {
            dia = fechaActual.getDayOfMonth();
        }
        if (mes == null) {
            mes = fechaActual.getMonthValue();
        }
        if (anno == null) {
            anno = fechaActual.getYear();
        }
        return LocalDate.of(anno, mes, dia);
    }

    /**
     * Does nothing while the date or sex is null, leaving both views as they are. Otherwise both
     * lists are reloaded from the services and the included animals are removed from the available
     * list.
     */
    public void buscarAnimales(Date fechaRegistro, Integer tipoSexo) {
        if (fechaRegistro != null && tipoSexo != null) {
            limpiarListas();
            listaAnimalesIncluidos = servicioMedida.obtenerAnimalesRegistrados(fechaRegistro, tipoSexo);
            List<Seleccion> seleccionIncluidos = new ArrayList<Seleccion>();
            listaAnimalesParaRegistro = servicioAnimal.consultaAnimalesPresentesFecha(EntradaDatos.FINCA, tipoSexo, fechaRegistro, porNombre);
            // Included entries are labelled by code when rbNumero is selected, otherwise by name.
            if (rbNumero.isSelected()) {
                listaAnimalesIncluidos.stream().forEach((a) -> {
                    seleccionIncluidos.add(new Seleccion(a.getId(), String.valueOf(a.getCodigo())));
                });
            } else {
                listaAnimalesIncluidos.stream().forEach((a) -> {
                    seleccionIncluidos.add(new Seleccion(a.getId(), a.getNombre()));
                });
            }
            // List.remove relies on Seleccion equality, so an available entry disappears only if
            // it equals the Seleccion built here from id and label.
            seleccionIncluidos.stream().forEach((a) -> {
                listaAnimalesParaRegistro.remove(a);
            });
            lvAnimalesIncluidos.getItems().clear();
            seleccionIncluidos.stream().forEach((s) -> {
                lvAnimalesIncluidos.getItems().add(s);
            });
            lvAnimalesIncluidos.setCellFactory(p -> new FunctionListCell<>(Seleccion::getDescripcion));

            lvAnimalesParaRegistro.getItems().clear();
            listaAnimalesParaRegistro.stream().forEach((s) -> {
                lvAnimalesParaRegistro.getItems().add(s);
            });
            lvAnimalesParaRegistro.setCellFactory(p -> new FunctionListCell<>(Seleccion::getDescripcion));
            // Only the by-name mode sorts both views here; the by-number mode keeps the order the
            // services returned.
            if (rbNombre.isSelected()) {
                lvAnimalesIncluidos.getItems().sort((a, b) -> ((Seleccion) a).getDescripcion().compareTo(((Seleccion) b).getDescripcion()));
                lvAnimalesParaRegistro.getItems().sort((a, b) -> ((Seleccion) a).getDescripcion().compareTo(((Seleccion) b).getDescripcion()));
            }
            // Refreshes the reference date relative to the date just searched.
            indicarUltimaFechaRegistro(fechaRegistro);
        }
    }

    /**
     * Shows the saved date preceding fechaRegistro as d/MM/yyyy, converted through the system
     * default zone, so 5 March 2024 appears as 5/03/2024. The field is blanked when there is no
     * earlier date.
     */
    public void indicarUltimaFechaRegistro(Date fechaRegistro) {
        Date ultimaFechaRegistro = servicioFechaMedida.obtenerFechaAnterior(fechaRegistro);
        if (ultimaFechaRegistro != null) {
            LocalDate ld = ultimaFechaRegistro.toInstant()
                    .atZone(ZoneId.systemDefault())
                    .toLocalDate();
            DateTimeFormatter formato = DateTimeFormatter.ofPattern("d/MM/yyyy");
            txtUltimaFecha.setText(ld.format(formato));
        } else {
            txtUltimaFecha.setText("");
        }
    }

    /**
     * The sex comes from the selected radio's text: exactly "Hembras" gives 1, any other text
     * gives 4. Choosing females unchecks and disables scrotal circumference. The reload uses the
     * current fechaRegistro, so nothing is searched before a date exists.
     */
    public void listenerSexo() {
        tgSexo.selectedToggleProperty().addListener((ChangeListener<Toggle>) (observable, oldToggle, newToggle) -> {
            RadioButton radio = (RadioButton) newToggle.getToggleGroup().getSelectedToggle();
            String radioSeleccionado = radio.getText();
            Integer tipoSexo = (radioSeleccionado.equals("Hembras")) ? 1 : 4;
            if (tipoSexo.intValue() == 1) {
                chkCircunferenciaEscrotal.setSelected(false);
            }
            chkCircunferenciaEscrotal.setDisable(tipoSexo.intValue() == 1);
            buscarAnimales(fechaRegistro, tipoSexo);
        });
    }

    public void listenerAnimalesPor() {
        tgAnimalesPor.selectedToggleProperty().addListener((ChangeListener<Toggle>) (observable, oldToggle, newToggle) -> {
            // porNombre is updated first, so the following search queries in the new order.
            porNombre = (newToggle == rbNombre);
            // In modification mode the date came from cbFechas and the text field is hidden, so
            // the lists reload directly from the stored fechaRegistro.
            if (Boolean.TRUE.equals(esModificacion)) {
                buscarAnimales(fechaRegistro, (rbHembras.isSelected() == true) ? 1 : 4);
                return;
            }
            // Outside modification mode the typed date is checked again, exactly as the focus
            // listener does, before reloading.
            Map<Integer, Date> mapFecha = util.validarFecha(txtFechaRegistro.getText());
            if (mapFecha.containsKey(1)) {
                txtFechaRegistro.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
                fechaRegistro = validarFecha(txtFechaRegistro.getText());
                Integer tipoSexo = (rbHembras.isSelected() == true) ? 1 : 4;
                buscarAnimales(fechaRegistro, tipoSexo);
            } else {
                txtFechaRegistro.clear();
                txtFechaRegistro.requestFocus();
                limpiarListas();
            }
        });
    }

    /**
     * A double-click moves only the item returned by getSelectedItem, even when several rows are
     * selected.
     */
    public void agregarAIncluidoListener() {
        lvAnimalesParaRegistro.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                if (event.getClickCount() == 2) {
                    incluirSeleccion();
                }
            }
        });
    }

    /**
     * Same double-click behaviour in the opposite direction, back to the available view.
     */
    public void eliminarAIncluidoListener() {
        lvAnimalesIncluidos.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                if (event.getClickCount() == 2) {
                    excluirSeleccion();
                }
            }
        });
    }

    /**
     * Selected items are collected first and moved afterwards, because removing from the view
     * while walking its selected indices would shift those indices.
     */
    public void incluirSelecciones() {
        ObservableList<Seleccion> listaSelecciones = FXCollections.observableArrayList();
        ObservableList<Integer> indices = lvAnimalesParaRegistro.getSelectionModel().getSelectedIndices();
        for (Integer indice : indices) {
            listaSelecciones.add((Seleccion) lvAnimalesParaRegistro.getItems().get(indice));
        }
        for (Seleccion seleccion : listaSelecciones) {
            lvAnimalesParaRegistro.getItems().remove(seleccion);
            lvAnimalesIncluidos.getItems().add(seleccion);
            // The sort compares labels as text, so codes 9 and 10 end up ordered "10", "9";
            // sorting after each move gives the same result as sorting once at the end.
            lvAnimalesIncluidos.getItems().sort((a, b) -> ((Seleccion) a).getDescripcion().compareTo(((Seleccion) b).getDescripcion()));
        }
    }

    /**
     * Single-item move used by the double-click; a click on an empty area selects nothing and is
     * ignored.
     */
    public void incluirSeleccion() {
        Seleccion seleccion = (Seleccion) lvAnimalesParaRegistro.getSelectionModel().getSelectedItem();
        if (seleccion != null) {
            lvAnimalesParaRegistro.getItems().remove(seleccion);
            lvAnimalesIncluidos.getItems().add(seleccion);
            lvAnimalesIncluidos.getItems().sort((a, b) -> ((Seleccion) a).getDescripcion().compareTo(((Seleccion) b).getDescripcion()));
        }
    }

    /**
     * Mirrors incluirSelecciones, collecting before removing for the same index reason.
     */
    public void excluirSelecciones() {
        ObservableList<Seleccion> listaSelecciones = FXCollections.observableArrayList();
        ObservableList<Integer> indices = lvAnimalesIncluidos.getSelectionModel().getSelectedIndices();
        for (Integer indice : indices) {
            listaSelecciones.add((Seleccion) lvAnimalesIncluidos.getItems().get(indice));
        }
        for (Seleccion seleccion : listaSelecciones) {
            lvAnimalesIncluidos.getItems().remove(seleccion);
            lvAnimalesParaRegistro.getItems().add(seleccion);
            lvAnimalesParaRegistro.getItems().sort((a, b) -> ((Seleccion) a).getDescripcion().compareTo(((Seleccion) b).getDescripcion()));
        }
    }

    /**
     * Single-item move back to the available view, ignored when nothing is selected.
     */
    public void excluirSeleccion() {
        Seleccion seleccion = (Seleccion) lvAnimalesIncluidos.getSelectionModel().getSelectedItem();
        if (seleccion != null) {
            lvAnimalesIncluidos.getItems().remove(seleccion);
            lvAnimalesParaRegistro.getItems().add(seleccion);
            lvAnimalesParaRegistro.getItems().sort((a, b) -> ((Seleccion) a).getDescripcion().compareTo(((Seleccion) b).getDescripcion()));
        }
    }

    @FXML
    public void incluirSeleccionado(ActionEvent event) {
        incluirSelecciones();
    }

    @FXML
    public void excluirSeleccionado(ActionEvent event) {
        excluirSelecciones();
    }

    /**
     * All items are copied first and the source is cleared afterwards, so the list being iterated
     * is never changed during the loop.
     */
    @FXML
    public void incluirTodas(ActionEvent event) {
        ObservableList<Seleccion> elementos = lvAnimalesParaRegistro.getItems();
        for (Seleccion seleccion : elementos) {
            lvAnimalesIncluidos.getItems().add(seleccion);
        }
        lvAnimalesParaRegistro.getItems().clear();
        lvAnimalesIncluidos.getItems().sort((a, b) -> ((Seleccion) a).getDescripcion().compareTo(((Seleccion) b).getDescripcion()));
    }

    /**
     * Moves every included item back and sorts the available view by label text, whatever the list
     * mode.
     */
    @FXML
    public void excluirTodas(ActionEvent event) {
        ObservableList<Seleccion> elementos = lvAnimalesIncluidos.getItems();
        for (Seleccion seleccion : elementos) {
            lvAnimalesParaRegistro.getItems().add(seleccion);
        }
        lvAnimalesIncluidos.getItems().clear();
        lvAnimalesParaRegistro.getItems().sort((a, b) -> ((Seleccion) a).getDescripcion().compareTo(((Seleccion) b).getDescripcion()));
    }

    /**
     * Opens the help window; when UtilExcepcion is thrown it is caught and nothing is shown.
     */
    @FXML
    private void mostrarVentanaAyuda() {
        try {
            PesoCorporalAyudaControlador controlador = this.ventanaUtil.mostrarVentana("Registro de peso", PesoCorporalAyudaControlador.class);

        } catch (UtilExcepcion excepcion) {

        }
    }

    /**
     * Checking the box reloads the lotes each time it is turned on; unchecking only hides the
     * label and the combo.
     */
    public void mostrarLoteListener() {
        chkSeleccionLote.selectedProperty().addListener(
                (ChangeListener<Boolean>) (observable, anteriorValor, nuevoValor) -> {
                    if (chkSeleccionLote.isSelected()) {
                        buscarLotes();
                        lbLote.setVisible(true);
                        cbLote.setVisible(true);
                    } else {
                        lbLote.setVisible(false);
                        cbLote.setVisible(false);
                    }
                }
        );
    }

    /**
     * Loads the farm's groups into cbLote and stores whatever Util.cargarDatos returns back in the
     * field.
     */
    public void buscarLotes() {
        List<Seleccion> grupos = servicioGrupo.consultarPorFinca(EntradaDatos.FINCA);
        cbLote = Util.cargarDatos(cbLote, grupos);
    }

    /**
     * Picking a lote preselects its animals for the current fechaRegistro.
     */
    public void seleccionLoteListener() {
        cbLote.valueProperty().addListener(new ChangeListener<Seleccion>() {
            @Override
            public void changed(ObservableValue observable, Seleccion oldValue, Seleccion newValue) {
                Seleccion seleccion = (Seleccion) cbLote.getSelectionModel().getSelectedItem();
                marcarMultiples(seleccion, fechaRegistro);
            }
        });
    }

    /**
     * Nothing happens without both a lote and a date. Lote members are mapped to their positions
     * in the available view; members already included or absent are skipped. Example: available
     * ids 12, 30 and 7 with members 7, 12 and 99 give indices 2 and 0. selectIndices adds to any
     * selection already present.
     */
    public void marcarMultiples(Seleccion lote, Date fecha) {
        if (lote != null && fecha != null) {
            List<Lotes> lotes = servicioLotes.obtenerPorLoteFecha(
                    Integer.parseInt(String.valueOf(lote.getId())),
                    fecha
            );
            if (lotes != null) {
                List<Integer> idLotes = lotes.stream().map(l -> l.getIdAnimal()).collect(Collectors.toList());
                ObservableList<Seleccion> listaAnimales = lvAnimalesParaRegistro.getItems();
                // Ids are converted through String.valueOf and back, so each id must print as a
                // plain integer.
                List<Integer> animalesParaRegistro = listaAnimales.stream().map(a -> Integer.valueOf(String.valueOf(a.getId()))).collect(Collectors.toList());
                List<Integer> idAnimales = new ArrayList<Integer>();
                for (Integer i : idLotes) {
                    if (animalesParaRegistro.contains(i)) {
                        idAnimales.add(Integer.valueOf(animalesParaRegistro.indexOf(i)));
                    }
                }
                if (!idAnimales.isEmpty()) {
                    // selectIndices takes a first index plus varargs, hence the split into head
                    // and tail.
                    if (idAnimales.size() == 1) {
                        lvAnimalesParaRegistro.getSelectionModel().selectIndices(idAnimales.get(0));
                    } else {
                        List<Integer> idAnimalesAux = idAnimales.subList(1, idAnimales.size());
                        lvAnimalesParaRegistro.getSelectionModel().selectIndices(idAnimales.get(0), idAnimalesAux.stream().mapToInt(i -> i).toArray());
                    }
                }
            }
        }
    }

    /**
     * NumberUtils.isCreatable accepts Java literals with type suffixes and decimals, such as 2L or
     * 2.5f. So a change is dropped when the new text is not such a number or contains 'f'. The
     * characters d, D, f, F, l, L, '.' and ',' are then stripped from any inserted text, so typing
     * "2.5" leaves "25".
     */
    public TextFormatter<Integer> formatoNumeroEntero() {
        UnaryOperator<TextFormatter.Change> filter = c -> {
            if (c.isContentChange()) {
                if (!NumberUtils.isCreatable(c.getControlNewText()) || c.getControlNewText().contains("f")) {
                    c.setText("");
                }
            }
            String pattern = "([dDfFlL.,])";
            c.setText(c.getText().replaceAll(pattern, ""));
            return c;
        };
        return new TextFormatter<>(filter);
    }

    /**
     * Requires an accepted date and at least one included animal; otherwise an error is shown and
     * nothing is stored.
     */
    @FXML
    public void realizarRegistro(ActionEvent event) {
        FechaMedida fechaMedida;
        if (fechaRegistro == null || lvAnimalesIncluidos.getItems().isEmpty()) {
            modalUtil.mensajeError("No se han seleccionado animales para registrar");
            return;
        }
        // A date picked from cbFechas is loaded by id; otherwise the record for fechaRegistro is
        // reused, or a new one is created for the farm.
        if (idFechaMedida != null) {
            fechaMedida = servicioFechaMedida.obtenerPorId(idFechaMedida);
        } else {
            fechaMedida = servicioFechaMedida.obtenerFecha(fechaRegistro);
            if (fechaMedida == null) {
                fechaMedida = new FechaMedida();
                fechaMedida.setIdFinca(EntradaDatos.FINCA);
                fechaMedida.setFecha(fechaRegistro);
            }
        }
        // 2 = pulgadas, 1 = centímetros
        if (rbPulgadas.isSelected()) {
            fechaMedida.setTipoMedida(2);
        } else {
            fechaMedida.setTipoMedida(1);
        }
        // A record without an id is inserted, one with an id is updated; the entry window opens
        // after either.
        if (fechaMedida.getId() == null) {
            servicioFechaMedida.guardar(fechaMedida);
        } else {
            servicioFechaMedida.actualizar(fechaMedida);
        }
        mostrarRegistroMedidas(event);
    }

    /**
     * Loads the full Animal objects for the included ids and a previous measurement per animal
     * before filling the child window. A UtilExcepcion while opening the window is caught without
     * any message.
     */
    public void mostrarRegistroMedidas(ActionEvent event) {
        try {
            if (!lvAnimalesIncluidos.getItems().isEmpty()) {
                MedidasListaIndividualControlador medidasControlador = this.ventanaUtil.mostrarVentanaHija("Digitación de registro de medidas y puntajes"
                        , MedidasListaIndividualControlador.class, event);
                ObservableList<Seleccion> elementos = lvAnimalesIncluidos.getItems();
                List<Integer> idAnimales = elementos.stream().map(e -> Integer.valueOf(String.valueOf(e.getId()))).collect(Collectors.toList());
                List<Animal> listaAnimales = servicioAnimal.obtenerPorListaIds(idAnimales);
                Map<Integer, Medida> medidasAnteriores = new HashMap<>();
                for (Animal animal : listaAnimales) {
                    medidasAnteriores.put(animal.getId(), servicioMedida.obtenerMedidaAnterior(animal.getId(), fechaRegistro));
                }
                LocalDate ld = fechaRegistro.toInstant()
                        .atZone(ZoneId.systemDefault())
                        .toLocalDate();
                DateTimeFormatter formato = DateTimeFormatter.ofPattern("d/MM/yyyy");
                medidasControlador.llenarFechaRegistro(fechaRegistro);
                // Individual registration opens the child in "LISTA" mode, otherwise in "SERIE"
                // mode.
                medidasControlador.inicializar((chkRegistroIndividual.isSelected() == true) ? "LISTA" : "SERIE");
                medidasControlador.txtFechaRegistro.setText(ld.format(formato));
                medidasControlador.llenarTipoSexo((rbHembras.isSelected() == true) ? 1 : 4);
                // The child receives true for females, matching the rule that hides scrotal
                // circumference for them.
                medidasControlador.establecerCircunferenciaEscrotal(rbHembras.isSelected());
                medidasControlador.llenarAnimales(listaAnimales);
                medidasControlador.seleccionarPrimerAnimal();
            } else {
                modalUtil.mensajeError("No se han seleccionado animales para registrar");
            }
        } catch (UtilExcepcion excepcion) {

        }
    }

    /**
     * The event source must be a Node; the stage holding its scene is closed.
     */
    public void cerrarVentana(ActionEvent event) {
        Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        actualStage.close();
    }

    /**
     * The combo's label is parsed as dd/MM/yyyy to obtain fechaRegistro, and its id becomes
     * idFechaMedida. The unit radios are then set from the stored record and the lists reloaded.
     */
    @FXML
    public void seleccionarFecha(ActionEvent event) {
        DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        ComboBox<Seleccion> comboFecha = (ComboBox<Seleccion>) event.getSource();
        Seleccion fechaSeleccionada = comboFecha.getSelectionModel().getSelectedItem();
        if (fechaSeleccionada != null) {
            try {
                fechaRegistro = formatter.parse(fechaSeleccionada.getDescripcion());
                Integer tipoSexo = (rbHembras.isSelected() == true) ? 1 : 4;
                idFechaMedida = (Integer) fechaSeleccionada.getId();
                FechaMedida fechaMedida = servicioFechaMedida.obtenerPorId(idFechaMedida);
                rbCentimetros.setSelected(fechaMedida.getTipoMedida().intValue() == 1);
                rbPulgadas.setSelected(fechaMedida.getTipoMedida().intValue() == 2);
                buscarAnimales(fechaRegistro, tipoSexo);
            } catch (ParseException ex) {
                util.guardarError(ex);
            }
        } else {
            // Clearing the selection resets only the id; fechaRegistro and the lists keep their
            // values.
            idFechaMedida = null;
        }
    }

    /**
     * Fills cbFechas with the farm's saved dates; when the service returns null or nothing, the
     * combo is left unconfigured.
     */
    public void listarFechas() {
        List<Seleccion> fechas = servicioFechaMedida.obtenerFechas(EntradaDatos.FINCA, "");
        if (fechas != null && !fechas.isEmpty()) {
            cbFechas.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));
            cbFechas.setConverter(new ObservableListStringConverter<>(listaFechas, Seleccion::getDescripcion));
            listaFechas = FXCollections.observableArrayList(fechas);
            cbFechas.setItems(listaFechas);
        }
    }

    /**
     * Sets the icons of four buttons; called first in initialize.
     */
    public void mostrarIconos() {
        util.iconoBoton(btnCerrar, "Closed.png");
        util.iconoBoton(btnPasar, "Pasar.png");
        util.iconoBoton(btnAyuda, "Ayuda.png");
        util.iconoBoton(btnRegresar, "Return.png");
    }

}
