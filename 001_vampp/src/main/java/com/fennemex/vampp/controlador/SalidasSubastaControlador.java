/*
 * Drives a JavaFX window that records animals leaving the farm for auction. The user enters a
 * departure date and a guide number, or in modification mode picks them from combos, chooses a
 * sex, and moves animals between a list of available animals and a list of included ones.
 * `initialize` sets defaults and attaches the listeners. Those listeners and the FXML handlers
 * share the fields `fechaSalida`, `guia`, `tipoSexo`, `sexo`, `porNombre` and `esModificacion`,
 * and reload the lists through the injected services. On accept, `realizarRegistro` checks weaning
 * and opens a child window loaded with the included animals, the date, guide, sex, count and total
 * weight, then resets the form.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.FechaSubasta;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Lotes;
import com.fennemex.vampp.excepcion.UtilExcepcion;
import com.fennemex.vampp.modelo.PesosModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioFechaPeso;
import com.fennemex.vampp.servicio.ServicioFechaSubasta;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioGrupo;
import com.fennemex.vampp.servicio.ServicioLotes;
import com.fennemex.vampp.servicio.ServicioPesos;
import com.fennemex.vampp.servicio.ServicioSalida;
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
import java.util.List;
import java.util.Map;
import java.util.Optional;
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
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.util.StringConverter;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SalidasSubastaControlador implements InitializableParams {
    private static final Logger log = LoggerFactory.getLogger(SalidasSubastaControlador.class);
    /**
     * Free-text departure date. It is validated and reformatted only when it loses focus, and it
     * is hidden in modification mode.
     */
    @FXML
    TextField txtFechaSalida = new TextField();
    /**
     * Guide number for a new registration. On focus loss it is checked against existing auction
     * records.
     */
    @FXML
    TextField txtGuia = new TextField();
    @FXML
    CheckBox chkPorFechaPeso = new CheckBox();
    @FXML
    Label lblFechaPeso = new Label();
    /**
     * Groups the female and male radios. A change reloads the animals and the date combos.
     */
    @FXML
    private ToggleGroup tgSexo = new ToggleGroup();
    /**
     * Groups the number and name radios, which decide how descriptions are sorted and whether the
     * service is asked for names.
     */
    @FXML
    private ToggleGroup tgAnimalesPor = new ToggleGroup();
    /**
     * Groups the group and animal radios. `realizarRegistro` turns the choice into "SERIE" or
     * "LISTA" for the child window.
     */
    @FXML
    private ToggleGroup tgRegistroPor = new ToggleGroup();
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
    /**
     * Left list of animals available for the chosen date and sex. Its items are always
     * `Seleccion`, so the raw type needs the casts seen in the comparators.
     */
    @FXML
    private ListView lvAnimalesParaRegistro = new ListView();
    /**
     * Right list of animals included in the departure. Its items are what `realizarRegistro` sends
     * on.
     */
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
    RadioButton rbGrupo = new RadioButton();
    @FXML
    RadioButton rbAnimal = new RadioButton();
    /**
     * Lot (group) combo. Picking a lot selects that lot's animals in the left list.
     */
    @FXML
    ComboBox<Seleccion> cbLote = new ComboBox<>();
    @FXML
    ComboBox<Seleccion> cbFechas = new ComboBox<>();
    /**
     * Backing list for `cbFechas`. It is rebuilt on each fill.
     */
    private ObservableList<Seleccion> listaFechas;
    @FXML
    ComboBox<Seleccion> cbFechasPeso = new ComboBox<>();
    private ObservableList<Seleccion> listaFechasPeso;
    @FXML
    ComboBox<Seleccion> cbGuias = new ComboBox<>();
    private ObservableList<Seleccion> listaGuias;


    @Inject
    private ModalUtil modalUtil;
    @Inject
    private Util util;
    @Inject
    private ServicioPesos servicioPesos;
    @Inject
    private ServicioAnimal servicioAnimal;
    @Inject
    private ServicioFinca servicioFinca;
    @Inject
    private ServicioSalida servicioSalida;
    @Inject
    private VentanaUtil ventanaUtil;
    @Inject
    private ServicioGrupo servicioGrupo;
    @Inject
    private ServicioLotes servicioLotes;
    @Inject
    private ServicioFechaPeso servicioFechaPeso;
    @Inject
    private ServicioFechaSubasta servicioFechaSubasta;
    
    /**
     * Replaced wholesale by each search and by `limpiarListas`. The list views hold their own
     * `Seleccion` copies, and those are what the moves operate on.
     */
    private List<Seleccion> listaAnimalesParaRegistro = new ArrayList<>();
    private List<Seleccion> listaAnimalesIncluidos = new ArrayList<>();
    /**
     * Date used by every search. It stays null until a valid date is typed or picked, and
     * `realizarRegistro` resets it to null.
     */
    private Date fechaSalida;
    /**
     * Guide chosen from `cbGuias` in modification mode. It is set to null whenever the guide combo
     * is refilled and after a registration.
     */
    private String guia;
    /**
     * Boxed and unboxed by the listeners in `if (esModificacion)`, so it must be non-null before
     * any of them fires.
     */
    private Boolean esModificacion;
    /**
     * True when the lists work by name. It is passed to the services and chooses between text sort
     * and numeric sort.
     */
    private Boolean porNombre = false;
    /**
     * `EntradaDatos` code for the sex, used by the animal and weight services. It must stay in
     * step with `sexo`.
     */
    private Integer tipoSexo;
    /**
     * Single-letter sex, "H" for females and "M" for males, used by the auction-date services.
     */
    private String sexo;

    public void initialize(URL location, ResourceBundle resources) {
        // Keeps a value already supplied and otherwise defaults to a new registration. The
        // listeners unbox this field, so it must not stay null.
        if (esModificacion == null) {
            esModificacion = false;
        }
        fechaSalida = null;
        // All optional combos start hidden. Modification mode and the weight-date checkbox show
        // them.
        chkPorFechaPeso.setSelected(false);
        lblFechaPeso.setVisible(false);
        cbFechasPeso.setVisible(false);
        cbFechas.setVisible(false);
        cbGuias.setVisible(false);
        lvAnimalesParaRegistro.setEditable(true);
        lvAnimalesIncluidos.setEditable(true);
        // Multiple selection lets lot marking, weight-date marking and the include and exclude
        // buttons act on several rows at once.
        lvAnimalesParaRegistro.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        lvAnimalesIncluidos.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        rbHembras.setToggleGroup(tgSexo);
        rbMachos.setToggleGroup(tgSexo);
        rbNumero.setToggleGroup(tgAnimalesPor);
        rbNombre.setToggleGroup(tgAnimalesPor);
        rbGrupo.setToggleGroup(tgRegistroPor);
        rbAnimal.setToggleGroup(tgRegistroPor);
        // Female is the default. `tipoSexo` and `sexo` are set by hand here because the sex
        // listener is attached only later and does not fire for this first selection.
        rbHembras.setSelected(true);
        tipoSexo = EntradaDatos.ANIMAL_HEMBRA;
        sexo = "H";
        rbGrupo.setSelected(true);
        // The value "1" of the ordering constant means by number. Any other value selects by name
        // and sets `porNombre`, which otherwise keeps its initial false.
        if (EntradaDatos.LISTAS_ANIMALES_ORDENAMIENTO.equals("1")) {
            rbNumero.setSelected(true);
            rbNombre.setSelected(false);
        } else {
            rbNumero.setSelected(false);
            rbNombre.setSelected(true);
            porNombre = true;
        }
        // The combos are filled and the radios set before any listener is attached, so none of
        // these initial changes triggers a search or a lot marking.
        llenarComboLotes();
        llenarComboFechasPeso();
        eventoFocusFechaSalida();
        eventoFocusTxtGuia();
        listenerSexo();
        listenerAnimalesPor();
        agregarAIncluidoListener();
        eliminarAIncluidoListener();
        chkPorFechaPesoListener();
        seleccionLoteListener();
    }

    @Override
    public void initializeParams(Map<String, Object> params) {
        // The map must hold a non-null Boolean under "esModificacion". A missing key leaves null,
        // and the `if` below throws `NullPointerException` when unboxing it.
        esModificacion = (Boolean) params.get("esModificacion");
        if(esModificacion) {
            // In modification mode the date and guide come from combos of existing auction records
            // instead of the text fields.
            txtFechaSalida.setVisible(false);
            txtGuia.setVisible(false);
            cbFechas.setVisible(true);
            cbGuias.setVisible(true);
            // Fixed positions for the combos: the date combo at x 444, y 10, and the guide combo
            // at y 40 with its own x.
            cbFechas.setLayoutY(10);
            cbFechas.setLayoutX(444);
            cbGuias.setLayoutY(40);
            // Loads the auction dates recorded for the current `sexo`. The guide combo is filled
            // later, once a date is picked.
            llenarComboFecha();
            cbFechas.setDisable(false);
        }
        else {
            cbFechas.setVisible(false);
        }
    }

    /**
     * Metodo que se ejecuta luego que todas las inyecciones han sido realizadas.
     * Muy util para realizar configuraciones iniciales de los componentes faces
     */
    @PostConstruct
    public void init() {

    }


    /**
     * Evento que se dispara cuando cambia el foco del campo fecha de salida
     */
    public void eventoFocusFechaSalida() {
        // This listener fires both when the field gains focus and when it loses it. Only when focus
        // is lost is the text validated, reformatted to dd/MM/yyyy and the list of animals reloaded.
        txtFechaSalida.focusedProperty().addListener((ChangeListener<Boolean>) (ov, anterior, focusValor) -> {
            // Gaining focus does nothing. This also covers the `requestFocus` calls below, which
            // would otherwise retrigger validation.
            if (focusValor) {
                return;
            }
            if (txtFechaSalida.getText() != null && !txtFechaSalida.getText().isEmpty()) {
                // The result of `util.validarFecha` counts as valid only when it contains key 1,
                // whose value is the parsed `Date`.
                Map<Integer, Date> mapFecha = util.validarFecha(txtFechaSalida.getText());
                if (mapFecha.containsKey(1)) {
                    // After reformatting, only digits and slashes remain, so the local
                    // `validarFecha` below can parse the text into `fechaSalida`.
                    txtFechaSalida.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
                    fechaSalida = validarFecha(txtFechaSalida.getText());
                    // A local copy of the sex code is read from the radio rather than from the
                    // field.
                    Integer tipoSexo = rbHembras.isSelected() ? EntradaDatos.ANIMAL_HEMBRA : EntradaDatos.ANIMAL_MACHO;
                    buscarAnimales(fechaSalida, tipoSexo);
                } else {
                    // An invalid date empties the field, returns focus to it and clears both
                    // lists, so no animals from an earlier date remain.
                    txtFechaSalida.clear();
                    txtFechaSalida.requestFocus();
                    limpiarListas();
                }
            } else {
                // An empty field is handled the same way as an invalid one.
                txtFechaSalida.clear();
                txtFechaSalida.requestFocus();
                limpiarListas();
            }
        });
    }

    /**
     * Evento que se dispara al perder el foco en el campo guía
     */
    public void eventoFocusTxtGuia() {
        txtGuia.focusedProperty().addListener((ChangeListener<Boolean>) (ov, anterior, focusValor) -> {
            // Runs only when focus is lost, the guide has text, and a valid departure date exists.
            // Without a date there is nothing to look up.
            if (!focusValor && (!txtGuia.getText().isEmpty() || !txtGuia.getText().equals("")) && fechaSalida != null) {
                // Looks for an auction record already stored for this date, guide and sex.
                FechaSubasta fechaMatadero = servicioFechaSubasta.obtenerFecha(fechaSalida, txtGuia.getText(), sexo);
                if (fechaMatadero != null) {
                    // A new registration may not repeat an existing date, guide and sex, so the
                    // guide is cleared after the warning.
                    if (!esModificacion) {
                        modalUtil.mensajeAdvertencia("Ya se registr\u00f3 esa salida a subasta. Si desea modificarla vaya al men\u00fa de modificaci\u00f3n");
                        txtGuia.clear();
                    } else {
                        // In modification mode, the animals already registered under this guide
                        // are selected in the left list and then moved right by
                        // `incluirSelecciones`. `select(s)` picks the row whose item equals `s`,
                        // so this depends on how `Seleccion` defines equality.
                        List<Seleccion> listaAnimales = servicioSalida.obtenerPorFechaTipoAnimalGuia(fechaSalida, tipoSexo, txtGuia.getText(), porNombre);
                        lvAnimalesIncluidos.getSelectionModel().clearSelection();
                        listaAnimales.stream().forEach(s -> lvAnimalesParaRegistro.getSelectionModel().select(s));
                        incluirSelecciones();
                    }
                }
            }
        });
    }

    /**
     * Limpiar los campos de selección
     */
    public void limpiarListas() {
        // Resets both backing lists and both views. Unchecking the checkbox fires its listener
        // when it was checked, which hides the weight-date combo and clears the left selection.
        listaAnimalesIncluidos = new ArrayList<Seleccion>();
        listaAnimalesParaRegistro = new ArrayList<Seleccion>();
        lvAnimalesIncluidos.getItems().clear();
        lvAnimalesParaRegistro.getItems().clear();
        cbFechasPeso.getSelectionModel().clearSelection();
        chkPorFechaPeso.setSelected(false);
    }

    /**
     * Validar la fecha y convertir de String a Date. Dependiendo del formato
     *
     * @param texto
     * @return
     */
    public Date validarFecha(String texto) {
        // The message echoes the text the user typed, so the error shows what was rejected.
        String mensaje = "Digite una fecha con el formato (dia/mes/a\u00f1o, dd/mm/aaaa). Puede usar un espacio \" \", \"/\" o \".\" como seperador entre d\u00eda, mes y a\u00f1o. La fecha ingresada es (" + texto + ")";
        LocalDate fechaActual = LocalDate.now();
        // Si la fecha es válida entonces
        Pattern p = Pattern.compile("[0-9/.\\s]+");
        Matcher m = p.matcher(texto);
        if (m.matches()) {
            // Spaces and dots become slashes so a single split covers all three separators. For
            // example, "5.3.2024" becomes "5/3/2024", which splits into ["5", "3", "2024"].
            String copiaTexto = texto.replace(" ", "/");
            copiaTexto = copiaTexto.replace(".", "/");
            String[] partes = copiaTexto.split("/");
            // Each part must convert through `Util.convertirAInteger`. `formarFecha` then fills in
            // any missing parts.
            if (validarPartes(partes)) {
                LocalDate fechaSalida = formarFecha(partes);
                Date fecha = Util.convertirADate(fechaSalida);
                return fecha;
            } else {
                modalUtil.mensajeError(mensaje);
                return null;
            }
        }
        // Text that fails the pattern shows the same message. The method returns null, and the
        // callers store that null in `fechaSalida`.
        modalUtil.mensajeError(mensaje);
        return null;
    }

    /**
     * Validar los números obtenidos
     *
     * @param partes
     * @return
     */
    public boolean validarPartes(String[] partes) {
        // Stops at the first part that does not convert. An empty array passes: "///" splits to no
        // parts, because `String.split` drops trailing empty strings.
        for (String parte : partes) {
            if (Util.convertirAInteger(parte) == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Verificar y formar a fecha
     *
     * @param partes
     * @return LocalDate
     */
    public LocalDate formarFecha(String[] partes) {
        LocalDate fechaActual = LocalDate.now();
        Integer dia = null;
        Integer mes = null;
        Integer anno = null;
        // Index 0 is the day, 1 the month and 2 the year. Parts beyond the third match no case and
        // are ignored.
        for (int indice = 0; indice < partes.length; indice++) {
            switch (indice) {
                case 0: {
                    dia = Integer.valueOf(partes[0].replaceAll("^0*", ""));
                }
                break;
                case 1: {
                    mes = Integer.valueOf(partes[1].replaceAll("^0*", ""));
                }
                break;
                case 2: {
                    anno = Integer.valueOf(partes[2].replaceAll("^0*", ""));
                }
                break;
            }
        }
        // Missing parts come from today's date. "12" gives the 12th of the current month and year,
        // "12/3" gives 12 March of the current year, and no parts at all give today.
        if (dia == null) {
            dia = fechaActual.getDayOfMonth();
        }
        if (mes == null) {
            mes = fechaActual.getMonthValue();
        }
        if (anno == null) {
            anno = fechaActual.getYear();
        }
        // An impossible combination such as 31/02 makes `LocalDate.of` throw `DateTimeException`,
        // which propagates to the caller.
        return LocalDate.of(anno, mes, dia);
    }

    /**
     * Función que busca los animales en base a la fecha de salida y al sexo
     * @param fechaSalida
     * @param tipoSexo
     */
    public void buscarAnimales(Date fechaSalida, Integer tipoSexo) {
        // Asks for the animals present on the farm on that date for that sex. `porNombre` decides
        // how the service describes them.
        listaAnimalesParaRegistro = servicioAnimal.consultaAnimalesPresentesFecha(EntradaDatos.FINCA, tipoSexo, fechaSalida, porNombre);
        // The views are rebuilt only when both the date and the sex are known. Otherwise the lists
        // on screen stay as they were.
        if (fechaSalida != null && tipoSexo != null) {
            // Convertir las listas de animales en una lista de seleccion
            List<Seleccion> seleccionParaIncluir = new ArrayList<Seleccion>();
            // Wraps each result as a `Seleccion` of its id and description text. `String.valueOf`
            // turns a null description into the text "null".
            listaAnimalesParaRegistro.stream().forEach(a -> seleccionParaIncluir.add(new Seleccion(a.getId(), String.valueOf(a.getDescripcion()))));
            // A new search empties the included list too, so changing the date or sex discards any
            // animals already moved right.
            lvAnimalesIncluidos.getItems().clear();
            lvAnimalesParaRegistro.getItems().clear();
            seleccionParaIncluir.stream().forEach(s -> lvAnimalesParaRegistro.getItems().add(s));
            // Cells show the description instead of the object's `toString`.
            lvAnimalesParaRegistro.setCellFactory(p -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
            // In name mode, both lists are sorted alphabetically. In number mode, they keep the
            // order the service returned.
            if (rbNombre.isSelected()) {
                lvAnimalesIncluidos.getItems().sort((a, b) -> ((Seleccion) a).getDescripcion().compareTo(((Seleccion) b).getDescripcion()));
                lvAnimalesParaRegistro.getItems().sort((a, b) -> ((Seleccion) a).getDescripcion().compareTo(((Seleccion) b).getDescripcion()));
            }
        }
    }

    /**
     * Seleccionar en la lista los animales registrados según la fecha de pesaje y el sexo
     * @param fechaPeso
     * @param tipoSexo
     */
    public void buscarAnimalesFechaPeso(Date fechaPeso, Integer tipoSexo) {
        // Marks rather than moves. The animals weighed on the chosen date are selected in the left
        // list, and the user moves them with the include button.
        if (fechaPeso != null && tipoSexo != null) {
            List<Animal> animales = servicioPesos.obtenerAnimalesRegistrados(fechaPeso, tipoSexo);
            List<Seleccion> seleccionIncluidos = new ArrayList<Seleccion>();
            List<Seleccion> seleccionParaIncluir = new ArrayList<Seleccion>();
            // The description is built from the code or the name to match the current list mode.
            // The match in `select` relies on `Seleccion` equality.
            if (rbNumero.isSelected()) {
                animales.stream().forEach(a -> seleccionIncluidos.add(new Seleccion(a.getId(), String.valueOf(a.getCodigo()))));
            } else {
                animales.stream().forEach(a -> seleccionIncluidos.add(new Seleccion(a.getId(), a.getNombre())));
            }
            // In `MULTIPLE` mode, each `select` adds to the current selection.
            seleccionIncluidos.stream().forEach(s -> lvAnimalesParaRegistro.getSelectionModel().select(s));
            lvAnimalesParaRegistro.setCellFactory(p -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
        }
    }

    /**
     * Función que busca los animales en base a la fecha de salida, sexo y guía
     * @param fechaSalida
     * @param guia
     * @param tipoSexo
     */
    public void buscarAnimalesFecha(Date fechaSalida, String guia, Integer tipoSexo) {
        // Modification view: the left list gets the animals present on the date, and the right
        // list gets those already registered under that guide.
        listaAnimalesParaRegistro = servicioAnimal.consultaAnimalesPresentesFecha(EntradaDatos.FINCA, tipoSexo, fechaSalida, porNombre);
        listaAnimalesIncluidos = servicioSalida.obtenerPorFechaTipoAnimalGuia(fechaSalida, tipoSexo, guia, porNombre);
        List<Seleccion> seleccionIncluidos = new ArrayList<Seleccion>();
        List<Seleccion> seleccionParaIncluir = new ArrayList<Seleccion>();
        listaAnimalesIncluidos.stream().forEach(a -> seleccionIncluidos.add(new Seleccion(a.getId(), String.valueOf(a.getDescripcion()))));
        listaAnimalesParaRegistro.stream().forEach(a -> seleccionParaIncluir.add(new Seleccion(a.getId(), String.valueOf(a.getDescripcion()))));
        lvAnimalesIncluidos.getItems().clear();
        seleccionIncluidos.stream().forEach(s -> lvAnimalesIncluidos.getItems().add(s));
        lvAnimalesIncluidos.setCellFactory(p -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
        lvAnimalesParaRegistro.getItems().clear();
        seleccionParaIncluir.stream().forEach(s -> lvAnimalesParaRegistro.getItems().add(s));
        lvAnimalesParaRegistro.setCellFactory(p -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
        // Sorts by name only in name mode. In number mode, both lists keep the service order.
        if (rbNombre.isSelected()) {
            lvAnimalesIncluidos.getItems().sort((a, b) -> ((Seleccion) a).getDescripcion().compareTo(((Seleccion) b).getDescripcion()));
            lvAnimalesParaRegistro.getItems().sort((a, b) -> ((Seleccion) a).getDescripcion().compareTo(((Seleccion) b).getDescripcion()));
        }
    }

    /**
     * Indicar la fecha del último registro de Subasta/Matadero
     * @param fechaSalida
     */
    public void indicarUltimaFechaRegistro(Date fechaSalida) {
        servicioFechaPeso.obtenerFechaUltimoRegistro(fechaSalida);
    }

    /**
     * Evento para capturar la selección del sexo
     */
    public void listenerSexo() {
        tgSexo.selectedToggleProperty().addListener((ov, anterior, nuevo) -> {
            // Reads the selected radio through the group of the new toggle, then maps its text to
            // both sex fields.
            RadioButton radio = (RadioButton) nuevo.getToggleGroup().getSelectedToggle();
            String radioSeleccionado = radio.getText();
            // Any label other than exactly "Hembras" counts as male, so this depends on the radio
            // text.
            sexo = radioSeleccionado.equals("Hembras") ? "H" : "M";
            tipoSexo = radioSeleccionado.equals("Hembras") ? EntradaDatos.ANIMAL_HEMBRA : EntradaDatos.ANIMAL_MACHO;
            // A new sex reloads the animals and the weight dates. In modification mode it also
            // reloads the auction dates, since those are stored per sex.
            buscarAnimales(fechaSalida, tipoSexo);
            llenarComboFechasPeso();
            if(esModificacion) {
                llenarComboFecha();
            }
        });
    }

    /**
     * Evento para comprobar la selección del criterio para listar animales por número o nombre
     */
    public void listenerAnimalesPor() {
        tgAnimalesPor.selectedToggleProperty().addListener((ov, anterior, nuevo) -> {
            // Updated first, because the searches below pass it to the services.
            porNombre = rbNombre.isSelected();
            // In modification mode there is no text date to revalidate. The lists are reloaded
            // from the current date, and also from the guide when one has been chosen.
            if (esModificacion) {
                buscarAnimales(fechaSalida, tipoSexo);
                if (guia != null) {
                    buscarAnimalesFecha(fechaSalida, guia, tipoSexo);
                }
                return;
            }
            // Outside a modification, switching between number and name revalidates the date
            // field. An empty or invalid field clears both lists.
            Map<Integer, Date> mapFecha = util.validarFecha(txtFechaSalida.getText());
            if (mapFecha.containsKey(1)) {
                txtFechaSalida.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
                // Reparses the reformatted text so `fechaSalida` reflects what the field now
                // shows.
                fechaSalida = validarFecha(txtFechaSalida.getText());
                Integer tipoSexo = rbHembras.isSelected() ? EntradaDatos.ANIMAL_HEMBRA : EntradaDatos.ANIMAL_MACHO;
                buscarAnimales(fechaSalida, tipoSexo);
            } else {
                txtFechaSalida.clear();
                txtFechaSalida.requestFocus();
                limpiarListas();
            }

        });
    }

    /**
     * Capturar el doble click en los animales parar registro y agregarlos a la segunda lista cada vez que se presiona
     */
    public void agregarAIncluidoListener() {
        // Replaces any earlier click handler on the list. A double-click moves only the single
        // selected item.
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
     * Capturar el doble click en los animales ya incluidos y excluirlos nuevamente
     */
    public void eliminarAIncluidoListener() {
        // Double-click on an included animal sends it back to the left list.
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
     * Incluir las selecciones
     */
    public void incluirSelecciones() {
        // The selected items are copied before anything is removed. Removing rows shifts the
        // indices, and the live index list changes as items leave.
        ObservableList<Seleccion> listaSelecciones = FXCollections.observableArrayList();
        ObservableList<Integer> indices = lvAnimalesParaRegistro.getSelectionModel().getSelectedIndices();
        for (Integer indice : indices) {
            listaSelecciones.add((Seleccion) lvAnimalesParaRegistro.getItems().get(indice));
        }
        for (Seleccion seleccion : listaSelecciones) {
            lvAnimalesParaRegistro.getItems().remove(seleccion);
            lvAnimalesIncluidos.getItems().add(seleccion);
        }
        // Number mode compares descriptions as integers, so every description must parse with
        // `Integer.parseInt`. With "12" and "9", 12 > 9 puts "9" first, whereas a text sort would
        // put "12" first.
        if (porNombre) {
            lvAnimalesIncluidos.getItems().sort((a, b) -> ((Seleccion) a).getDescripcion().compareTo(((Seleccion) b).getDescripcion()));
        } else {
            lvAnimalesIncluidos.getItems().sort((a, b) -> {
                if (((Seleccion) a).getDescripcion().equals(((Seleccion) b).getDescripcion())) {
                    return 0;
                }
                if (Integer.parseInt(((Seleccion) a).getDescripcion()) > Integer.parseInt(((Seleccion) b).getDescripcion())) {
                    return 1;
                } else {
                    return -1;
                }
            });
        }
        // The cell factory is set again so the right list shows descriptions even if no search has
        // configured it yet.
        lvAnimalesIncluidos.setCellFactory(p -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));

    }

    /**
     * Método para incluir las selecciones realizadas en la segunda lista. Utilizado por doble click o por teclado
     */
    public void incluirSeleccion() {
        // `getSelectedItem` gives a single item, the last one selected, even when several rows are
        // selected.
        Seleccion seleccion = (Seleccion) lvAnimalesParaRegistro.getSelectionModel().getSelectedItem();
        if (seleccion != null) {
            lvAnimalesParaRegistro.getItems().remove(seleccion);
            lvAnimalesIncluidos.getItems().add(seleccion);
            lvAnimalesIncluidos.getItems().sort((a, b) -> ((Seleccion) a).getDescripcion().compareTo(((Seleccion) b).getDescripcion()));
        }
    }

    /**
     * Excluir las selecciones
     */
    public void excluirSelecciones() {
        // Same copy-then-move pattern as `incluirSelecciones`, in the opposite direction.
        ObservableList<Seleccion> listaSelecciones = FXCollections.observableArrayList();
        ObservableList<Integer> indices = lvAnimalesIncluidos.getSelectionModel().getSelectedIndices();
        for (Integer indice : indices) {
            listaSelecciones.add((Seleccion) lvAnimalesIncluidos.getItems().get(indice));
        }
        for (Seleccion seleccion : listaSelecciones) {
            lvAnimalesIncluidos.getItems().remove(seleccion);
            lvAnimalesParaRegistro.getItems().add(seleccion);
        }
        // The left list is sorted with the same text or numeric rule as the right list.
        if (porNombre) {
            lvAnimalesParaRegistro.getItems().sort((a, b) -> ((Seleccion) a).getDescripcion().compareTo(((Seleccion) b).getDescripcion()));
        } else {
            lvAnimalesParaRegistro.getItems().sort((a, b) -> {
                if (((Seleccion) a).getDescripcion().equals(((Seleccion) b).getDescripcion())) {
                    return 0;
                }
                if (Integer.parseInt(((Seleccion) a).getDescripcion()) > Integer.parseInt(((Seleccion) b).getDescripcion())) {
                    return 1;
                } else {
                    return -1;
                }
            });
        }
    }

    /**
     * Método para excluir las selecciones realizadas en la segunda lista. Utilizado por doble click o por teclado
     */
    public void excluirSeleccion() {
        Seleccion seleccion = (Seleccion) lvAnimalesIncluidos.getSelectionModel().getSelectedItem();
        if (seleccion != null) {
            lvAnimalesIncluidos.getItems().remove(seleccion);
            lvAnimalesParaRegistro.getItems().add(seleccion);
            lvAnimalesParaRegistro.getItems().sort((a, b) -> ((Seleccion) a).getDescripcion().compareTo(((Seleccion) b).getDescripcion()));
        }
    }

    /**
     * Método para incluir los selecionados en la lista de la derecha
     *
     * @param event
     */
    @FXML
    public void incluirSeleccionado(ActionEvent event) {
        incluirSelecciones();
    }

    /**
     * Método para excluir los selécionados en la lista de la derecha
     *
     * @param event
     */
    @FXML
    public void excluirSeleccionado(ActionEvent event) {
        excluirSelecciones();
    }

    /**
     * Método para incluir todas las selecciones
     *
     * @param event
     */
    @FXML
    public void incluirTodas(ActionEvent event) {
        // `elementos` is the live left list. It is cleared only after the loop, because removing
        // items while iterating would throw `ConcurrentModificationException`.
        ObservableList<Seleccion> elementos = lvAnimalesParaRegistro.getItems();
        for (Seleccion seleccion : elementos) {
            lvAnimalesIncluidos.getItems().add(seleccion);
        }
        lvAnimalesParaRegistro.getItems().clear();
        if (porNombre) {
            lvAnimalesIncluidos.getItems().sort((a, b) -> ((Seleccion) a).getDescripcion().compareTo(((Seleccion) b).getDescripcion()));
        } else {
            // Numeric ordering in number mode, as in `incluirSelecciones`.
            lvAnimalesIncluidos.getItems().sort((a, b) -> {
                if (((Seleccion) a).getDescripcion().equals(((Seleccion) b).getDescripcion())) {
                    return 0;
                }
                if (Integer.parseInt(((Seleccion) a).getDescripcion()) > Integer.parseInt(((Seleccion) b).getDescripcion())) {
                    return 1;
                } else {
                    return -1;
                }
            });
        }
        lvAnimalesIncluidos.setCellFactory(p -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
    }

    /**
     * Método que excluye todas las selecciones
     *
     * @param event
     */
    @FXML
    public void excluirTodas(ActionEvent event) {
        // The mirror of `incluirTodas`: everything is copied left, then the right list is cleared.
        ObservableList<Seleccion> elementos = lvAnimalesIncluidos.getItems();
        for (Seleccion seleccion : elementos) {
            lvAnimalesParaRegistro.getItems().add(seleccion);
        }
        lvAnimalesIncluidos.getItems().clear();
        if (porNombre) {
            lvAnimalesParaRegistro.getItems().sort((a, b) -> ((Seleccion) a).getDescripcion().compareTo(((Seleccion) b).getDescripcion()));
        } else {
            lvAnimalesParaRegistro.getItems().sort((a, b) -> {
                if (((Seleccion) a).getDescripcion().equals(((Seleccion) b).getDescripcion())) {
                    return 0;
                }
                if (Integer.parseInt(((Seleccion) a).getDescripcion()) > Integer.parseInt(((Seleccion) b).getDescripcion())) {
                    return 1;
                } else {
                    return -1;
                }
            });
        }
        lvAnimalesParaRegistro.setCellFactory(p -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
    }

    /**
     * Acción para mostrar las instrucciones de ayuda
     */
    @FXML
    private void mostrarVentanaAyuda() {
        try {
            // Opens the help window. A `UtilExcepcion` leaves this window as it is, with no
            // message.
            PesoCorporalAyudaControlador controlador = ventanaUtil.mostrarVentana("Registro de peso", PesoCorporalAyudaControlador.class);
        } catch (UtilExcepcion excepcion) {
        }
    }

    /**
     * Listener para mostrar u ocultar el combo de fechas de peso
     */
    public void chkPorFechaPesoListener() {
        // Showing the weight-date combo only reveals it. Unchecking also drops any selection made
        // from a weight date.
        chkPorFechaPeso.selectedProperty().addListener((observable, anteriorValor, nuevoValor) -> {
            if (chkPorFechaPeso.isSelected()) {
                cbFechasPeso.setVisible(true);
            } else {
                cbFechasPeso.setVisible(false);
                lvAnimalesParaRegistro.getSelectionModel().clearSelection();
            }
        });
    }

    /**
     * Llenar el combo de lotes
     */
    public void llenarComboLotes() {
        // Lots (groups) of the current farm.
        List<Seleccion> grupos = servicioGrupo.consultarPorFinca(EntradaDatos.FINCA);
        // The reference `cargarDatos` returns is kept. `initialize` runs this before
        // `seleccionLoteListener`, so the listener goes on that combo.
        cbLote = Util.cargarDatos(cbLote, grupos);
    }

    /**
     * Seleccionar el lote en los animales parar Registro
     */
    public void seleccionLoteListener() {
        cbLote.valueProperty().addListener(new ChangeListener<Seleccion>() {
            @Override
            public void changed(ObservableValue ov, Seleccion anterior, Seleccion nuevo) {
                // Reads the selection model rather than the `nuevo` argument, then marks the lot's
                // animals for the current departure date.
                Seleccion seleccion = (Seleccion) cbLote.getSelectionModel().getSelectedItem();
                marcarMultiples(seleccion, fechaSalida);
            }
        });
    }

    /**
     * Marcar la selección múltiple de animales por lote
     * @param lote
     * @param fecha
     */
    public void marcarMultiples(Seleccion lote, Date fecha) {
        // Nothing happens until both a lot and a departure date are known.
        if (lote != null && fecha != null) {
            // The lot id is converted to an int through its text form.
            List<Lotes> lotes = servicioLotes.obtenerPorLoteFecha(Integer.parseInt(String.valueOf(lote.getId())), fecha);
            if(lotes != null) {
                List<Integer> idLotes = lotes.stream().map(l -> l.getIdAnimal()).collect(Collectors.toList());
                ObservableList<Seleccion> listaAnimales = lvAnimalesParaRegistro.getItems();
                // The position of each id in this list equals its row index in the left view.
                List<Integer> animalesParaRegistro = listaAnimales.stream().map(a -> Integer.valueOf(String.valueOf(a.getId()))).collect(Collectors.toList());
                List<Integer> idAnimales = new ArrayList<>();
                // Records the row of each lot member still in the left list. Animals already moved
                // right or absent are skipped. With rows holding ids [7, 3, 9] and lot ids [9, 5,
                // 7], the indices are [2, 0].
                for (Integer i : idLotes) {
                    if (animalesParaRegistro.contains(i)) {
                        idAnimales.add(animalesParaRegistro.indexOf(i));
                    }
                }
                if (!idAnimales.isEmpty()) {
                    // `selectIndices` takes the first index separately from the rest. [2, 0]
                    // becomes `selectIndices(2, [0])`, and a single index is passed alone.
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
     * Método para dar formato a un text field cuyos valores son enteros
     */
    public TextFormatter<Integer> formatoNumeroEntero() {
        // Rejects an edit whose resulting text is not a number by `NumberUtils.isCreatable`, or
        // that contains "f", by emptying the inserted text.
        UnaryOperator<TextFormatter.Change> filter = c ->  {
            if (c.isContentChange()) {
                if(!NumberUtils.isCreatable(c.getControlNewText()) || c.getControlNewText().contains("f")) {
                    c.setText("");
                }
            }
            // Removes type suffixes and decimal marks from the inserted text. Pasting "12L" passes
            // the number check and is reduced to "12".
            String pattern = "([dDfFlL.,])";
            c.setText(c.getText().replaceAll(pattern, ""));
            return c ;
        };

        return new TextFormatter<>(filter);
    }

    /**
     * Método para comprobar y validar el texto escrito en los spinner de enteros
     * @param spinner
     */
    public void validadorSpinnerEntero(Spinner spinner) {
        // Commits the typed text when the mouse leaves the spinner, and on every focus change,
        // both gaining and losing.
        spinner.setOnMouseExited(e -> actualizarEnteroEnMovimiento(spinner));
        spinner.focusedProperty().addListener((obs, oldVal, newVal) -> actualizarEnteroEnMovimiento(spinner));
    }

    /**
     * Actualizar los valores a medida que se mueve
     *
     * @param spinner
     */
    private void actualizarEnteroEnMovimiento(Spinner spinner) {
        // The spinner must use an `IntegerSpinnerValueFactory`, or this cast throws
        // `ClassCastException`. Non-empty editor text must parse as an integer.
        SpinnerValueFactory.IntegerSpinnerValueFactory factory = (SpinnerValueFactory.IntegerSpinnerValueFactory) spinner.getValueFactory();
        Integer valor = (spinner.getEditor().getText().trim().length() != 0) ? Integer.valueOf(spinner.getEditor().getText()) : null;
        Integer min = Integer.valueOf(factory.getMin());
        Integer max = Integer.valueOf(factory.getMax());
        commitEditorText(spinner);
    }

    /**
     * Finalizar la edición y ingresado el valor. Previa comprobación de que el Spinner no está deshabilitado
     *
     * @param spinner
     */
    private <T> void commitEditorText(Spinner<T> spinner) {
        // A spinner that is not editable keeps its value. The editor text is ignored.
        if (!spinner.isEditable()) {
            return;
        }
        String text = spinner.getEditor().getText();
        SpinnerValueFactory<T> valueFactory = spinner.getValueFactory();
        if (valueFactory != null) {
            StringConverter<T> converter = valueFactory.getConverter();
            if (converter != null) {
                // The factory's own converter turns the text into a value, which is then set
                // through the factory.
                T value = converter.fromString(text);
                valueFactory.setValue(value);
            }
        }
    }

    /**
     * Cerrar la ventana actual
     */
    public void cerrarVentana(ActionEvent event) {
        // The event source must be a `Node` inside the window to close.
        Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        actualStage.close();
    }

    /**
     * Seleccionar la fecha en el combo box. Sólo tiene efecto en la modificación del registro
     *
     * @param event
     */
    @FXML
    public void seleccionarFecha(ActionEvent event) {
        // Combo descriptions are expected as dd/MM/yyyy.
        DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        ComboBox<Seleccion> comboFecha = (ComboBox<Seleccion>) event.getSource();
        Seleccion fechaSeleccionada = comboFecha.getSelectionModel().getSelectedItem();
        if (fechaSeleccionada != null) {
            try {
                fechaSalida = formatter.parse(fechaSeleccionada.getDescripcion());
                // `llenarComboGuia` first sets `guia` to null and then loads the guides for the
                // new date, so a guide has to be chosen again.
                llenarComboGuia();
                buscarAnimales(fechaSalida, tipoSexo);
                if (guia != null) {
                    buscarAnimalesFecha(fechaSalida, guia, tipoSexo);
                }
            } catch (ParseException ex) {
                // A description that cannot be parsed is logged and stored through
                // `util.guardarError`. Nothing else changes.
                ex.printStackTrace();
                util.guardarError(ex);
            }
        }
    }

    /**
     * Seleccionar la guía en el combo box
     * @param event
     */
    @FXML
    public void seleccionarGuia(ActionEvent event) {
        ComboBox<Seleccion> comboGuia = (ComboBox<Seleccion>) event.getSource();
        Seleccion guiaSeleccionada = comboGuia.getSelectionModel().getSelectedItem();
        if (guiaSeleccionada != null) {
            // Kept for later reloads and passed to the child window in `realizarRegistro`.
            guia = guiaSeleccionada.getDescripcion();
            Integer tipoSexo = rbHembras.isSelected() ? EntradaDatos.ANIMAL_HEMBRA : EntradaDatos.ANIMAL_MACHO;
            // Loads both lists for the date and guide, using the sex from the radio.
            buscarAnimalesFecha(fechaSalida, guia, tipoSexo);
        }
    }
    
    /**
     * Selección de la fecha en el combo box. El formato es dd/MM/yyyy.
     *
     * @param event
     */
    @FXML
    public void seleccionarFechaPeso(ActionEvent event) {
        DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        ComboBox<Seleccion> comboFecha = (ComboBox<Seleccion>) event.getSource();
        Seleccion fechaSeleccionada = comboFecha.getSelectionModel().getSelectedItem();
        if (fechaSeleccionada != null) {
            try {
                // Each weight date is parsed from its description, then the matching animals are
                // selected in the left list.
                Date fechaPeso = formatter.parse(fechaSeleccionada.getDescripcion());
                Integer tipoSexo = rbHembras.isSelected() ? EntradaDatos.ANIMAL_HEMBRA : EntradaDatos.ANIMAL_MACHO;
                buscarAnimalesFechaPeso(fechaPeso, tipoSexo);
            } catch (ParseException ex) {
                ex.printStackTrace();
                util.guardarError(ex);
            }
        }
    }

    /**
     * Obtener las fechas existentes para registro.
     */
    public void llenarComboFechasPeso() {
        // The weight dates follow the selected sex; changing the sex reloads this combo.
        List<Seleccion> fechas = servicioFechaPeso.obtenerFechas(EntradaDatos.FINCA, rbHembras.isSelected() ? "H" : "M", "");
        // Cells and the button text both show the date description.
        cbFechasPeso.setCellFactory(p -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
        cbFechasPeso.setConverter(new ObservableListStringConverter<Seleccion>(listaFechasPeso, Seleccion::getDescripcion));
        listaFechasPeso = FXCollections.observableArrayList(fechas);
        cbFechasPeso.setItems(listaFechasPeso);
    }

    /**
     * Obtener las fechas existentes para registro.
     */
    public void llenarComboFecha() {
        // Auction dates recorded for the current sex. A null result leaves the previous items in
        // place.
        List<Seleccion> fechas = servicioFechaSubasta.obtenerFechas(sexo, "");
        if (fechas != null) {
            cbFechas.setCellFactory(p -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
            cbFechas.setConverter(new ObservableListStringConverter<Seleccion>(listaFechas, Seleccion::getDescripcion));
            listaFechas = FXCollections.observableArrayList(fechas);
            cbFechas.setItems(listaFechas);
        }
    }

    /**
     * Obtener las guías según la fecha y el sexo
     */
    public void llenarComboGuia() {
        // Cleared so that a guide from another date cannot be reused.
        guia = null;
        // Guides recorded on the departure date for the current sex.
        List<Seleccion> guias = servicioFechaSubasta.obtenerGuiasFecha(fechaSalida, sexo);
        if (guias != null) {
            cbGuias.setCellFactory(p -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
            cbGuias.setConverter(new ObservableListStringConverter<Seleccion>(listaGuias, Seleccion::getDescripcion));
            listaGuias = FXCollections.observableArrayList(guias);
            cbGuias.setItems(listaGuias);
        }
    }


    /**
     * Realizar el registro de salida a subasta de los animales incluidos
     * @param event
     */
    @FXML
    public void realizarRegistro(ActionEvent event) {
        // At least one included animal is required.
        if (lvAnimalesIncluidos.getItems().isEmpty()) {
            modalUtil.mensajeError("No se han seleccionado animales para registrar");
            return;
        }
        ObservableList<Seleccion> elementos = lvAnimalesIncluidos.getItems();
        // Ids are converted through text to build the `Integer` list the service takes.
        List<Integer> idAnimales = elementos.stream().map(e -> Integer.valueOf(String.valueOf(e.getId()))).collect(Collectors.toList());
        // The full animals are loaded for the weaning check, the weight total and the child
        // window.
        List<Animal> listaAnimales = servicioAnimal.obtenerPorListaIds(idAnimales);
        // Stops here when the user declines to continue with unweaned animals.
        if(!verificarDestete(listaAnimales)) {
            return;
        }
        try {
            SalidasSubastaListaIndividualControlador subastaControlador = ventanaUtil.mostrarVentanaHija("Registro de datos de subasta", SalidasSubastaListaIndividualControlador.class, event);
            // `fechaSalida` must be set at this point. It is converted to a local date in the
            // system zone for display.
            LocalDate ld = fechaSalida.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
            // The day is not zero-padded, so 5 March 2024 is shown as "5/03/2024".
            DateTimeFormatter formato = DateTimeFormatter.ofPattern("d/MM/yyyy");
            Double pesoTotal = 0.0;
            // Adds each animal's current weight on the departure date. Animals with no weight or
            // no kilos add 0, so two animals at 250.5 and 300 give 550.5.
            for(Animal animal : listaAnimales) {
                PesosModelo peso = servicioPesos.obtenerPesoActual(animal.getId(), fechaSalida);
                if (peso != null && peso.getKilos() != null) {
                    pesoTotal = pesoTotal + peso.getKilos();
                }
            }
            subastaControlador.llenarFechaSalida(fechaSalida);
            // In modification mode a chosen guide is used. Otherwise the text field is used.
            subastaControlador.llenarGuia(esModificacion && guia != null ? guia : txtGuia.getText());
            subastaControlador.llenarSexo(rbHembras.isSelected() ? "H" : "M");
            subastaControlador.llenarFechaSubasta(fechaSalida);
            Integer numeroAnimales = lvAnimalesIncluidos.getItems().size();
            subastaControlador.llenarNumeroAnimales(numeroAnimales);
            subastaControlador.txtAnimalesFinca.setText(Util.convertirAString(numeroAnimales));
            // "LISTA" is passed for registration per animal and "SERIE" for registration per
            // group.
            subastaControlador.inicializar(rbAnimal.isSelected() ? "LISTA" : "SERIE");
            subastaControlador.txtFechaSalida.setText(ld.format(formato));
            subastaControlador.txtFechaSubasta.setText(ld.format(formato));
            subastaControlador.llenarAnimales(listaAnimales);
            subastaControlador.seleccionarPrimerAnimal();
            subastaControlador.txtPesoFinca.setText(Util.convertirAString(pesoTotal));
            subastaControlador.habilitarPaneAnimal(rbAnimal.isSelected());
            // After the data is handed to the child window, this form is reset so the next
            // registration starts empty.
            limpiarListas();
            txtFechaSalida.clear();
            txtGuia.clear();
            fechaSalida = null;
            guia = null;
        } catch (UtilExcepcion excepcion) {

        }
    }

    /**
     * Verificar el destete de los animales seleccionados en la segunda lista
     * @param listaAnimales
     */
    private Boolean verificarDestete(List<Animal> listaAnimales) {
        // The weaning check applies only to farms of type "C" or "D". Every other type passes.
        Finca finca = servicioFinca.obtener(EntradaDatos.FINCA);
        if (finca.getTipo().equals("C") || finca.getTipo().equals("D")) {
            Integer animalesSinDestete = 0;
            Boolean continuar = true;
            for (Animal animal : listaAnimales) {
                // An animal with no weaning id counts as not weaned.
                if (animal.getIdDestete() == null) {
                    animalesSinDestete = animalesSinDestete + 1;
                }
            }
            if (animalesSinDestete > 0) {
                // The count leads the message, for example "3 animales de los seleccionados…".
                Optional<ButtonType> respConfirmacion = modalUtil.mensajeConfirmacion(animalesSinDestete + " animales de los seleccionados no han sido destetados. Usted deber\u00eda registrar el destete antes de registrar la salida a subasta. Si no registra el destete la madre seguir\u00e1 apareciendo en la lista de hembras amamantando. \u00bfContinuar con el registro de subasta?");
                // Any answer other than OK, including a cancel, stops the registration.
                if (respConfirmacion.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
                    continuar = false;
                }
            }
            return continuar;
        }
        return true;
    }
}
