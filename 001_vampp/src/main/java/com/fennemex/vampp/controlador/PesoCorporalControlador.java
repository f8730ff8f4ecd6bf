package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoFincaConfiguracion;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.entidad.FechaPeso;
import com.fennemex.vampp.entidad.Lotes;
import com.fennemex.vampp.excepcion.UtilExcepcion;
import com.fennemex.vampp.modelo.AnimalModelo;
import com.fennemex.vampp.modelo.PesosModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioFechaPeso;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioGrupo;
import com.fennemex.vampp.servicio.ServicioLotes;
import com.fennemex.vampp.servicio.ServicioPesos;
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
import javafx.scene.control.MultipleSelectionModel;
import javafx.scene.control.RadioButton;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.util.StringConverter;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controlador de la clase registro peso corporal animal.
 */
public class PesoCorporalControlador implements InitializableParams {
    /**
     * Logger que permite visualizar en consola trazabilidades.
     */
    private static final Logger log = LoggerFactory.getLogger(PesoCorporalControlador.class);

    /**
     * Fecha de registro de peso.
     */
    @FXML
    TextField txtFechaRegistro = new TextField();

    /**
     * Fecha de registro de peso anterior.
     */
    @FXML
    TextField txtPesaAnterior = new TextField();

    /**
     * Marcador que indica si se incluyen vacas para el registro.
     */
    @FXML
    CheckBox chIncluirVaca = new CheckBox();

    /**
     * Marcador activar selección por lote.
     */
    @FXML
    CheckBox chSeleccionLote = new CheckBox();

    /**
     * Marcador activar registro individual.
     */
    @FXML
    CheckBox chRegistroIndividual = new CheckBox();

    /**
     * Toggle para agrupar botones de sexo.
     */
    @FXML
    private ToggleGroup tgSexo = new ToggleGroup();

    /**
     * Toggle para agrupar botones de lista por.
     */
    @FXML
    private ToggleGroup tgAnimalesPor = new ToggleGroup();

    /**
     * Toggle para agrupar botones de medida.
     */
    @FXML
    private ToggleGroup tgMedida = new ToggleGroup();

    /**
     * Botón ayuda.
     */
    @FXML
    private Button btnAyuda = new Button();

    /**
     * Botón pasar.
     */
    @FXML
    private Button btnPasar = new Button();

    /**
     * Botón regresar.
     */
    @FXML
    private Button btnRegresar = new Button();

    /**
     * Botón incluir todas.
     */
    @FXML
    private Button btnIncluirTodas = new Button();

    /**
     * Botón eliminar todas.
     */
    @FXML
    private Button btnExcluirTodas = new Button();

    /**
     * Botón cerrar.
     */
    @FXML
    private Button btnCerrar = new Button();

    /**
     * Botón aceptar.
     */
    @FXML
    private Button btnAceptar = new Button();

    /**
     * ListView de animales para el registro del peso.
     */
    @FXML
    private ListView lvAnimalesParaRegistro = new ListView();

    /**
     * ListView de animales incluidos para el registro del peso.
     */
    @FXML
    private ListView lvAnimalesIncluidos = new ListView();

    /**
     * Campo de pérdida máxima de peso.
     */
    @FXML
    Spinner<Integer> spPerdidaMaxima = new Spinner();

    /**
     * Campo de ganancia máxima de peso.
     */
    @FXML
    Spinner<Integer> spGananciaMaxima = new Spinner();

    /**
     * Campo edad máxima.
     */
    @FXML
    Spinner<Integer> spEdadMaxima = new Spinner();

    /**
     * Campo de desviación.
     */
    @FXML
    Spinner<Integer> spDesviacion = new Spinner();

    /**
     * Opción de sexo.
     */
    @FXML
    RadioButton rbHembras = new RadioButton();

    /**
     * Opción de sexo.
     */
    @FXML
    RadioButton rbMachos = new RadioButton();

    /**
     * Opción de lista por NÚMERO.
     */
    @FXML
    RadioButton rbNumero = new RadioButton();

    /**
     * Opción de lista por NOMBRE.
     */
    @FXML
    RadioButton rbNombre = new RadioButton();

    /**
     * Opción de medida en kilogramos.
     */
    @FXML
    RadioButton rbKilos = new RadioButton();

    /**
     * Opción de medida en centímetros.
     */
    @FXML
    RadioButton rbCentimetros = new RadioButton();

    /**
     * Opción de medida en libras.
     */
    @FXML
    RadioButton rbLibras = new RadioButton();

    /**
     * Lote de animales.
     */
    @FXML
    Label lbLote = new Label();

    /**
     * Combo de lotes de animales para selección seriada.
     */
    @FXML
    ComboBox<Seleccion> cbLote = new ComboBox();

    /**
     * Combo de fechas de registro de peso de animales.
     */
    @FXML
    ComboBox<Seleccion> cbFechas = new ComboBox();

    /**
     * Observable con la lista de fechas.
     */
    private ObservableList<Seleccion> listaFechas;

    /**
     * Instancia de la clase {@link ModalUtil}.
     */
    @Inject
    private ModalUtil modalUtil;

    /**
     * Instancia de la clase {@link Util}.
     */
    @Inject
    private Util util;

    /**
     * Instancia de la clase {@link ServicioFinca}.
     */
    @Inject
    private ServicioFinca servicioFinca;

    /**
     * Instancia de la clase {@link ServicioPesos}.
     */
    @Inject
    private ServicioPesos servicioPesos;

    /**
     * Instancia de la clase {@link ServicioAnimal}.
     */
    @Inject
    private ServicioAnimal servicioAnimal;

    /**
     * Instancia de la clase {@link ServicioConfiguracion}.
     */
    @Inject
    private ServicioConfiguracion servicioConfiguracion;

    /**
     * Instancia de la clase {@link VentanaUtil}.
     */
    @Inject
    private VentanaUtil ventanaUtil;

    /**
     * Instancia de la clase {@link ServicioGrupo}.
     */
    @Inject
    private ServicioGrupo servicioGrupo;

    /**
     * Instancia de la clase {@link ServicioLotes}.
     */
    @Inject
    private ServicioLotes servicioLotes;

    /**
     * Instancia de la clase {@link ServicioFechaPeso}.
     */
    @Inject
    private ServicioFechaPeso servicioFechaPeso;

    /**
     * Lista de animales con las opciones de pesaje según los parámetros de registro.
     */
    private List<AnimalModelo> listaAnimalesParaRegistro = new ArrayList<>();

    /**
     * Lista de animales incluidos que se pesarán.
     */
    private List<Animal> listaAnimalesIncluidos = new ArrayList<>();

    /**
     * Fecha de registro para el pesaje.
     */
    private Date fechaRegistro;

    /**
     * Tipo de medida en kilogramos (K), libras (L) y centímetros (C).
     */
    private String medidaEn = "";

    /**
     * Valor de desviación.
     */
    private Integer desviacion;

    /**
     * Indica si los registros a mostrar seleccionados para modificación.
     */
    private Boolean esModificacion;

    /**
     * Sexo de los animales.
     */
    private String sexo = "H";

    /**
     * Metodo de inicialización de la ventana.
     *
     * @param location  La ubicacion es usada para resolver rutas relativas para el objeto raiz.
     * @param resources Parametros de recursos.
     */
    public void initialize(URL location, ResourceBundle resources) {
        // Mostrar los iconos.
        mostrarIconos();
        // Deshabilita la edición del control de pesa anterior.
        txtPesaAnterior.setEditable(false);
        // Inicia en cero (nulo) la fecha de registro.
        fechaRegistro = null;
        // Desmarca la checkbox de selecctión por lote.
        chSeleccionLote.setSelected(false);
        // Oculta los controles de lote.
        lbLote.setVisible(false);
        cbLote.setVisible(false);
        // Oculta el combo de fechas de pesaje de animales.
        cbFechas.setVisible(false);
        // Configura el campo de desviación numérico.
        spDesviacion.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(5, 100, 20));
        spDesviacion.setEditable(true);
        // Configura el formato del texto.
        spDesviacion.getEditor().setTextFormatter(formatoNumeroEntero());
        // Aplica las reglas de validación.
        validadorSpinnerEntero(spDesviacion);
        // Obtiene los valores de los campos de la configuración para la finca.
        Configuracion perdida = servicioConfiguracion
                .obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA,
                        TipoFincaConfiguracion.PERDIDA_DIARIA_MAXIMA_PESO.getCodigo());
        // The farm setting must exist and its minimum, maximum and standard values must be integer
        // text; otherwise opening the window fails here.
        spPerdidaMaxima.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(
                Integer.parseInt(perdida.getMinimo()), Integer.parseInt(perdida.getMaximo()),
                Integer.parseInt(perdida.getValorEstandar())));
        spPerdidaMaxima.setEditable(true);
        // Configura el formato del texto.
        spPerdidaMaxima.getEditor().setTextFormatter(formatoNumeroEntero());
        // Aplica las reglas de validación.
        validadorSpinnerEntero(spPerdidaMaxima);
        // Obtiene los valores de los campos de la configuración para la finca.
        Configuracion ganancia = servicioConfiguracion
                .obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA,
                        TipoFincaConfiguracion.GANANCIA_DIARIA_MAXIMA_PESO.getCodigo());
        spGananciaMaxima.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(
                Integer.parseInt(ganancia.getMinimo()), Integer.parseInt(ganancia.getMaximo()),
                Integer.parseInt(ganancia.getValorEstandar())));
        spGananciaMaxima.setEditable(true);
        // Configura el formato del texto.
        spGananciaMaxima.getEditor().setTextFormatter(formatoNumeroEntero());
        // Aplica las reglas de validación.
        validadorSpinnerEntero(spGananciaMaxima);
        // Configura la edad máxima.
        spEdadMaxima.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(0, 240, 0));
        spEdadMaxima.setEditable(true);
        // Configura el formato del texto.
        spEdadMaxima.getEditor().setTextFormatter(formatoNumeroEntero());
        // Aplica las reglas de validación.
        validadorSpinnerEntero(spEdadMaxima);
        // Activa la edición de las listas visibles.
        lvAnimalesParaRegistro.setEditable(true);
        lvAnimalesIncluidos.setEditable(true);
        // Habilita la selección múltiple por parte del usuario.
        MultipleSelectionModel lvMsml = lvAnimalesParaRegistro.getSelectionModel();
        lvMsml.setSelectionMode(SelectionMode.MULTIPLE);
        MultipleSelectionModel lvInml = lvAnimalesIncluidos.getSelectionModel();
        lvInml.setSelectionMode(SelectionMode.MULTIPLE);
        // Selecciona la medida por defecto (hembras y kilogramos).
        rbHembras.setSelected(true);
        rbKilos.setSelected(true);
        // Según la configuración de ordenamiento activa Por Número o Por Nombre.
        if (EntradaDatos.LISTAS_ANIMALES_ORDENAMIENTO.equals("1")) {
            rbNumero.setSelected(true);
            rbNombre.setSelected(false);
        } else {
            rbNumero.setSelected(false);
            rbNombre.setSelected(true);
        }
        // Si existe una fecha registrada previamente.
        Date fechaRegistrada = servicioPesos.obtenerUltimaFechaRegistrada();
        if (fechaRegistrada != null) {
            SimpleDateFormat formatoFecha = new SimpleDateFormat("dd/MM/yyyy");
            txtPesaAnterior.setText(formatoFecha.format(fechaRegistrada));
        }
        // Activa el evento Focus para la fecha de registro.
        eventoFocusFechaRegistro();
        // Activa el listener que identifica cuando se cambia el tipo de sexo seleccionado.
        listenerSexo();
        // Activa el listener que identifica cuando se cambia el tipo de ordenamiento de la lista por número o por nombre.
        listenerAnimalesPor();
        // Metodo que permite agregar a incluidos.
        agregarAIncluidoListener();
        // Metodo que permite eliminar de incluidos y regresar a la lista de animales para registro.
        eliminarAIncluidoListener();
        // Activar o desactivar el combo de selección de lote.
        mostrarLoteListener();
        // Identificar cual lote de animales a incluir.
        seleccionLoteListener();
        // Metodo que permite incluir vacas.
        incluirVacasAListado();
    }

    /**
     * Metodo sobreescrito de la clase InitializableParams.
     *
     * @param params Parametros para la ventana.
     */
    @Override
    public void initializeParams(Map<String, Object> params) {
        // The map must hold "esModificacion" as a Boolean; the if unboxes it, so a missing key or
        // a non-Boolean value fails here.
        esModificacion = (Boolean) params.get("esModificacion");
        if(esModificacion) {
            txtFechaRegistro.setVisible(false);
            cbFechas.setVisible(true);
            cbFechas.setLayoutY(30);
            // The dates are loaded for the sex selected when the window opens ("H" or "M").
            // Changing the sex radio later does not reload this combo.
            List<Seleccion> fechas = servicioFechaPeso.obtenerFechas(EntradaDatos.FINCA, rbHembras.isSelected() ? "H" : "M", "");
            // Cargar la descripción de las fechas.
            cbFechas.setCellFactory(p -> new FunctionListCell<>(Seleccion::getDescripcion));
            cbFechas.setConverter(new ObservableListStringConverter<>(
                    listaFechas, Seleccion::getDescripcion));
            // The combo shows each date by its description. seleccionarFecha parses that
            // description back with "dd/MM/yyyy", so the service must return descriptions in that
            // form.
            listaFechas = FXCollections.observableArrayList(fechas);
            cbFechas.setItems(listaFechas);
            cbFechas.setDisable(false);
        } else {
            cbFechas.setVisible(false);
        }
    }

    /**
     * Metodo de inicio posterior a la inyección de dependencias.
     */
    @PostConstruct
    public void init() { }

    /**
     * Metodo que permite consultar información de acuerdo al valor de la
     * fecha de registro de peso.
     * Por defecto busca las hembras.
     */
    public void eventoFocusFechaRegistro() {
        // This runs only when the field loses focus; gaining focus leaves the lists untouched. An
        // empty or unparseable text is cleared, focus is requested again and both lists are
        // emptied, so the user stays in the field until a date is valid.
        txtFechaRegistro.focusedProperty().addListener((arg0, oldPropertyValue, focusValor) -> {
            if (focusValor) {
                return;
            }
            if (txtFechaRegistro.getText() != null && !txtFechaRegistro.getText().isEmpty()) {
                // Key 1 in the returned map is read as "the text parsed to this date"; any other
                // content is treated as invalid.
                Map<Integer, Date> mapFecha = util.validarFecha(txtFechaRegistro.getText());
                if (mapFecha.containsKey(1)) {
                    SimpleDateFormat formatoFecha = new SimpleDateFormat("dd/MM/yyyy");
                    // The text is rewritten as dd/MM/yyyy before the local parser reads it. For
                    // example, "5.3.2024" becomes "05/03/2024" and then splits cleanly on "/".
                    txtFechaRegistro.setText(formatoFecha.format(mapFecha.get(1)));
                    fechaRegistro = validarFecha(txtFechaRegistro.getText());
                    // Sex codes used throughout this window: 1 for females, 4 for males.
                    Integer tipoSexo = rbHembras.isSelected() ? 1 : 4;
                    Integer meses = spEdadMaxima.getValue();
                    buscarAnimales(fechaRegistro, meses, tipoSexo);
                } else {
                    txtFechaRegistro.clear();
                    txtFechaRegistro.requestFocus();
                    limpiarListas();
                }
            } else {
                txtFechaRegistro.clear();
                txtFechaRegistro.requestFocus();
                limpiarListas();
            }
        });
    }

    /**
     * Metodo que permite inicializar el array de datos de las listas.
     */
    public void limpiarListas() {
        listaAnimalesIncluidos = new ArrayList<>();
        listaAnimalesParaRegistro = new ArrayList<>();
        lvAnimalesIncluidos.getItems().clear();
        lvAnimalesParaRegistro.getItems().clear();
    }

    /**
     * Metodo que permite validar la fecha (dd/mm/aaaa, d/m/a, dd m/m/a, etc).
     *
     * @param texto Texto a verificar como fecha.
     * @return Objecto java fecha.
     */
    public Date validarFecha(String texto) {
        // Mensaje de error a mostrar en caso que la fecha esté mal formada.
        String mensaje = "Digite una fecha con el formato " +
                "(dia/mes/año, dd/mm/aaaa). Puede usar un espacio \" \", \"/\" o \".\" como seperador " +
                "entre día, mes y año. La fecha ingresada es (" + texto + ")";
        // La fecha es inicializada con la fecha actual.
        LocalDate ld = LocalDate.now();
        // Establece el patrón para la fecha (números, espacio, barra /, punto).
        Pattern p = Pattern.compile("[0-9/.\\s]+");
        // Only digits, "/", "." and whitespace are accepted. Spaces and dots are then turned into
        // "/", so "5 3 2024", "5.3.2024" and "5/3/2024" all split into the same three parts.
        Matcher m = p.matcher(texto);
        // Si el texto corresponde a lo buscado.
        if (m.matches()) {
            // Crea una copia de la fecha.
            String copiaTexto = texto.replace(" ", "/");
            copiaTexto = copiaTexto.replace(".", "/");
            String[] partes = copiaTexto.split("/");
            // Every part must convert to an integer; otherwise the same error dialog is shown and
            // null is returned. Callers must handle that null.
            if (validarPartes(partes)) {
                LocalDate fechaRegistro = formarFecha(partes);
                Date fecha = util.convertirADate(fechaRegistro);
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
     * Metodo que permite validar las partes que conforman la fecha en texto (dd, mm, aaaa).
     *
     * @param partes Array de las partes.
     * @return true: Si son números, false: Si son textos, letras, o vacíos.
     */
    public boolean validarPartes(String[] partes) {
        for (String parte : partes) {
            if (util.convertirAInteger(parte) == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Metodo que permite conformar las partes de la fecha.
     *
     * @param partes Campos que conforman las partes de la fecha.
     * @return LocalDate Fecha.
     */
    public LocalDate formarFecha(String[] partes) {
        // Missing parts are taken from today's date. With an example today of 10/06/2024, "15"
        // gives 15/06/2024 and "15/3" gives 15/03/2024. Parts after the third are ignored.
        LocalDate fechaActual = LocalDate.now();
        Integer dia = null;
        Integer mes = null;
        Integer anno = null;
        for (int indice = 0; indice < partes.length; indice++) {
            switch (indice) {
                case 0:
                    // Leading zeros are removed before parsing, so "05" becomes 5.
                    dia = Integer.valueOf(partes[0].replaceAll("^0*", ""));
                    break;
                case 1:
                    mes = Integer.valueOf(partes[1].replaceAll("^0*", ""));
                    break;
                case 2:
                    // The year is used literally: "1/1/24" gives the year 24, not 2024.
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
        // An impossible combination such as 31/2 makes LocalDate.of throw DateTimeException, which
        // this method does not catch.
        return LocalDate.of(anno, mes, dia);
    }

    /**
     * Metodo que permite incluir vacas en el listado.
     */
    public void incluirVacasAListado() {
        chIncluirVaca.selectedProperty().addListener((observable, anterior, nuevo) -> {
            // Outside modification mode the date is re-read from the text field on every toggle.
            // With an empty or bad text, validarFecha shows its error dialog, and buscarAnimales
            // then does nothing because the date is null.
            Date fechaRegistro = Boolean.TRUE.equals(esModificacion)
                    ? this.fechaRegistro : validarFecha(txtFechaRegistro.getText());
            Integer tipoSexo = rbHembras.isSelected() ? 1 : 4;
            Integer meses = spEdadMaxima.getValue();
            // Cows only matter for females. When listenerSexo unticks this box after "Machos" is
            // chosen, this check stops a second search.
            if (!rbMachos.isSelected()) {
                buscarAnimales(fechaRegistro, meses, tipoSexo);
            }
        });
    }

    /**
     * Metodo que permite consultar los animales para registro y agregarlos a la lista.
     *
     * @param fechaRegistro Fecha del registro del peso corporal.
     * @param meses         Edad para selección de los animales (20, 25, 27, meses).
     * @param tipoSexo      Tipo de sexo del animal (4: Machos, 1: Hembras).
     */
    public void buscarAnimales(Date fechaRegistro, Integer meses, Integer tipoSexo) {
        // With no date or no sex, nothing is queried and the current lists are left as they are.
        if (fechaRegistro != null && tipoSexo != null) {
            // Limpia las listas de animales para la búsqueda actual.
            limpiarListas();
            // Consulta los animales ya incluidos previamente.
            listaAnimalesIncluidos = servicioPesos.obtenerAnimalesRegistrados(fechaRegistro, tipoSexo);
            // Lista de seleccion para incluir.
            List<Seleccion> seleccionIncluidos = new ArrayList<>();
            // Obtiene la fecha de actualización de la finca que sirve de filtro para la consulta.
            Date fechaFinca = servicioFinca.obtener(EntradaDatos.FINCA).getFechaActualizacion();
            // Consulta la lista de animales a pesar.
            listaAnimalesParaRegistro = servicioPesos.consultarAnimalesParaPesaje(fechaRegistro, meses, tipoSexo, EntradaDatos.FINCA, fechaFinca,
                    chIncluirVaca.isSelected());
            // Lista de selección para incluir.
            List<Seleccion> seleccionParaIncluir = new ArrayList<>();
            // Each list item keeps the animal id; the visible text is the code or the name,
            // depending on the "list by" radio.
            if (rbNumero.isSelected()) {
                listaAnimalesIncluidos.stream().forEach(a -> seleccionIncluidos.add(
                        new Seleccion(a.getId(), String.valueOf(a.getCodigo()))));
                listaAnimalesParaRegistro.stream().forEach(a -> seleccionParaIncluir.add(
                        new Seleccion(a.getId(), String.valueOf(a.getCodigo()))));
            } else {
                listaAnimalesIncluidos.stream().forEach(a -> seleccionIncluidos.add(new Seleccion(a.getId(), a.getNombre())));
                listaAnimalesParaRegistro.stream().forEach(a -> seleccionParaIncluir.add(new Seleccion(a.getId(), a.getNombre())));
            }
            // Cargar la descripción de los animales incluidos.
            lvAnimalesIncluidos.getItems().clear();
            seleccionIncluidos.stream().forEach(s -> lvAnimalesIncluidos.getItems().add(s));
            lvAnimalesIncluidos.setCellFactory(p -> new FunctionListCell<>(Seleccion::getDescripcion));
            // Cargar la descripción de los animales para registro.
            lvAnimalesParaRegistro.getItems().clear();
            seleccionParaIncluir.stream().forEach(s -> lvAnimalesParaRegistro.getItems().add(s));
            lvAnimalesParaRegistro.setCellFactory(p -> new FunctionListCell<>(Seleccion::getDescripcion));
            // Only lists by name are sorted here. Lists by number keep the order the services
            // returned.
            if (rbNombre.isSelected()) {
                lvAnimalesIncluidos.getItems().sort((a, b) -> ((Seleccion) a).getDescripcion().compareTo(((Seleccion) b).getDescripcion()));
                lvAnimalesParaRegistro.getItems().sort((a, b) -> ((Seleccion) a).getDescripcion().compareTo(((Seleccion) b).getDescripcion()));
            }
            // Indica la última fecha de registro consultada y lo muestra en pantalla.
            indicarUltimaFechaRegistro(fechaRegistro);
        }
    }

    /**
     * Metodo que busca y muestra la última fecha de registro de peso de los animales.
     * @param fechaRegistro Fecha de registro seleccionada.
     */
    public void indicarUltimaFechaRegistro(Date fechaRegistro) {
        Date ultimaFechaRegistro = servicioFechaPeso.obtenerFechaUltimoRegistro(fechaRegistro);
        if(ultimaFechaRegistro != null) {
            LocalDate ld = ultimaFechaRegistro.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
            // This uses "d/MM/yyyy", without zero-padding the day, while initialize uses
            // "dd/MM/yyyy" for the same field.
            DateTimeFormatter formato = DateTimeFormatter.ofPattern("d/MM/yyyy");
            txtPesaAnterior.setText(ld.format(formato));
        } else {
            // When there is no earlier weighing the field is emptied, so a value from an earlier
            // query never stays on screen.
            txtPesaAnterior.setText("");
        }
    }

    /**
     * Listener que activa la consulta de animales de acuerdo al sexo seleccionado.
     */
    public void listenerSexo() {
        tgSexo.selectedToggleProperty().addListener((ov, anterior, nuevo) -> {
            // The sex is decided by the radio's visible text. Any label other than exactly
            // "Hembras" is treated as male, so renaming the label changes the behaviour.
            RadioButton radio = (RadioButton) nuevo.getToggleGroup().getSelectedToggle();
            String radioSeleccionado = radio.getText();
            Integer tipoSexo = radioSeleccionado.equals("Hembras") ? 1 : 4;
            sexo = radioSeleccionado.equals("Hembras") ? "H" : "M";
            Integer meses = spEdadMaxima.getValue();
            // This searches with the stored fechaRegistro, not the current text of the field.
            // Before a valid date has been entered, buscarAnimales does nothing.
            buscarAnimales(fechaRegistro, meses, tipoSexo);
            // Males cannot include cows, so the box is disabled and unticked.
            if (tipoSexo == 4) {
                chIncluirVaca.setDisable(true);
                chIncluirVaca.setSelected(false);
            } else {
                chIncluirVaca.setDisable(false);
            }
        });
    }

    /**
     * Metodo que permite definir si la lista de animales se realiza por el número
     * o por el nombre del animal.
     */
    public void listenerAnimalesPor() {
        tgAnimalesPor.selectedToggleProperty().addListener((ov, anterior, nuevo) ->
        {
            // Outside modification mode, re-validates and normalises the typed date, then reloads
            // both lists so their descriptions switch between code and name.
            if (Boolean.TRUE.equals(esModificacion)) {
                Integer meses = spEdadMaxima.getValue();
                buscarAnimales(fechaRegistro, meses == null || meses == 0 ? null : meses, rbHembras.isSelected() ? 1 : 4);
                return;
            }
            Map<Integer, Date> mapFecha = util.validarFecha(txtFechaRegistro.getText());
            if (mapFecha.containsKey(1)) {
                SimpleDateFormat formatoFecha = new SimpleDateFormat("dd/MM/yyyy");
                txtFechaRegistro.setText(formatoFecha.format(mapFecha.get(1)));
                fechaRegistro = validarFecha(txtFechaRegistro.getText());
                Integer tipoSexo = rbHembras.isSelected() ? 1 : 4;
                Integer meses = spEdadMaxima.getValue();
                buscarAnimales(fechaRegistro, meses, tipoSexo);
            } else {
                txtFechaRegistro.clear();
                txtFechaRegistro.requestFocus();
                limpiarListas();
            }
        });
    }

    /**
     * Metodo que permite agregar un animal para registro de peso corporal de manera manual.
     */
    public void agregarAIncluidoListener() {
        lvAnimalesParaRegistro.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // Only a double click moves the animal; a single click just selects it.
                if (event.getClickCount() == 2) {
                    incluirSeleccion();
                }
            }
        });
    }

    /**
     * Metodo que permite eliminar un animal para registro de peso corporal de manera manual.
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
     * Metodo que agrega la selección de animales a incluir en el registro.
     */
    public void incluirSelecciones() {
        ObservableList<Seleccion> listaSelecciones = FXCollections.observableArrayList();
        // The selected items are copied first and moved afterwards. Removing an item changes the
        // selected indices, so moving them while reading the indices would skip or misread items.
        ObservableList<Integer> indices = lvAnimalesParaRegistro.getSelectionModel().getSelectedIndices();
        for (Integer indice : indices) {
            listaSelecciones.add(((Seleccion) lvAnimalesParaRegistro.getItems().get(indice)));
        }
        for (Seleccion seleccion : listaSelecciones) {
            lvAnimalesParaRegistro.getItems().remove(seleccion);
            lvAnimalesIncluidos.getItems().add(seleccion);
            // Every move re-sorts the target list by description, so the included list is always
            // alphabetical, even when listing by number.
            lvAnimalesIncluidos.getItems().sort((a, b) ->
                    ((Seleccion) a).getDescripcion().compareTo(((Seleccion) b).getDescripcion()));
        }
    }

    /**
     * Metodo que incluye un solo animal.
     */
    public void incluirSeleccion() {
        // In multiple selection mode getSelectedItem gives only the focused or last selected item,
        // so a double click moves that single animal.
        Seleccion seleccion = (Seleccion) lvAnimalesParaRegistro.getSelectionModel().getSelectedItem();
        if (seleccion != null) {
            lvAnimalesParaRegistro.getItems().remove(seleccion);
            lvAnimalesIncluidos.getItems().add(seleccion);
            lvAnimalesIncluidos.getItems().sort((a, b) ->
                    ((Seleccion) a).getDescripcion().compareTo(((Seleccion) b).getDescripcion()));
        }
    }

    /**
     * Metodo que excluye los animales seleccionados.
     */
    public void excluirSelecciones() {
        ObservableList<Seleccion> listaSelecciones = FXCollections.observableArrayList();
        // Same copy-then-move order as incluirSelecciones, for the same reason.
        ObservableList<Integer> indices = lvAnimalesIncluidos.getSelectionModel().getSelectedIndices();
        for (Integer indice : indices) {
            listaSelecciones.add(((Seleccion) lvAnimalesIncluidos.getItems().get(indice)));
        }
        for (Seleccion seleccion : listaSelecciones) {
            lvAnimalesIncluidos.getItems().remove(seleccion);
            lvAnimalesParaRegistro.getItems().add(seleccion);
            lvAnimalesParaRegistro.getItems().sort((a, b) ->
                    ((Seleccion) a).getDescripcion().compareTo(((Seleccion) b).getDescripcion()));
        }
    }

    /**
     * Metodo que excluye un solo animal.
     */
    public void excluirSeleccion() {
        Seleccion seleccion = (Seleccion) lvAnimalesIncluidos.getSelectionModel().getSelectedItem();
        if (seleccion != null) {
            lvAnimalesIncluidos.getItems().remove(seleccion);
            lvAnimalesParaRegistro.getItems().add(seleccion);
            lvAnimalesParaRegistro.getItems().sort((a, b) ->
                    ((Seleccion) a).getDescripcion().compareTo(((Seleccion) b).getDescripcion()));
        }
    }

    /**
     * Metodo que incluye los animales seleccionados.
     *
     * @param event Acción de clic en botón.
     */
    @FXML
    public void incluirSeleccionado(ActionEvent event) {
        incluirSelecciones();
    }

    /**
     * Metodo que excluye los animales seleccionados.
     *
     * @param event Acción de clic en botón.
     */
    @FXML
    public void excluirSeleccionado(ActionEvent event) {
        excluirSelecciones();
    }

    /**
     * Metodo que incluye todos los animales.
     *
     * @param event Acción de clic en botón.
     */
    @FXML
    public void incluirTodas(ActionEvent event) {
        // All items are copied first and the source is cleared only afterwards, so the list being
        // looped over is never changed during the loop.
        ObservableList<Seleccion> elementos = lvAnimalesParaRegistro.getItems();
        for (Seleccion seleccion : elementos) {
            lvAnimalesIncluidos.getItems().add(seleccion);
        }
        lvAnimalesParaRegistro.getItems().clear();
        lvAnimalesIncluidos.getItems().sort((a, b) ->
                ((Seleccion) a).getDescripcion().compareTo(((Seleccion) b).getDescripcion()));
    }

    /**
     * Metodo que excluye todos los animales.
     *
     * @param event Acción de clic en botón.
     */
    @FXML
    public void excluirTodas(ActionEvent event) {
        // Same copy-then-clear order as incluirTodas.
        ObservableList<Seleccion> elementos = lvAnimalesIncluidos.getItems();
        for (Seleccion seleccion : elementos) {
            lvAnimalesParaRegistro.getItems().add(seleccion);
        }
        lvAnimalesIncluidos.getItems().clear();
        lvAnimalesParaRegistro.getItems().sort((a, b) ->
                ((Seleccion) a).getDescripcion().compareTo(((Seleccion) b).getDescripcion()));
    }

    /**
     * Metodo que activa la ventana de ayuda.
     */
    @FXML
    private void mostrarVentanaAyuda() {
        // If the help window cannot be opened, the failure is swallowed and the user sees nothing.
        try {
            PesoCorporalAyudaControlador controlador = ventanaUtil.mostrarVentana("Registro de peso",
                    PesoCorporalAyudaControlador.class);
        } catch (UtilExcepcion excepcion) {
            // Se ignora la excepción.
        }
    }

    /**
     * Habilitar o desabilitar la selección de lote de animales.
     */
    public void mostrarLoteListener() {
        chSeleccionLote.selectedProperty().addListener((observable, anterior, nuevo) -> {
            // The lots are reloaded from the service each time the box is ticked. Unticking only
            // hides the controls and leaves any animals already marked still selected.
            if (chSeleccionLote.isSelected()) {
                buscarLotes();
                lbLote.setVisible(true);
                cbLote.setVisible(true);
            } else {
                lbLote.setVisible(false);
                cbLote.setVisible(false);
            }
        });
    }

    /**
     * Metodo que consulta los lotes por finca.
     */
    public void buscarLotes() {
        List<Seleccion> grupos = servicioGrupo.consultarPorFinca(EntradaDatos.FINCA);
        cbLote = Util.cargarDatos(cbLote, grupos);
    }

    /**
     * Listener para el objeto cbLote
     * Permite marcar los animales del lote cuando se produce un cambio en la selección.
     */
    public void seleccionLoteListener() {
        cbLote.valueProperty().addListener(new ChangeListener<Seleccion>() {
            @Override
            public void changed(ObservableValue observable, Seleccion anterior, Seleccion nuevo) {
                // This reads the combo's current selection instead of the listener's new value;
                // both hold the same item when a lot is picked.
                Seleccion seleccion = cbLote.getSelectionModel().getSelectedItem();
                marcarMultiples(seleccion, fechaRegistro);
            }
        });
    }

    /**
     * Metodo que selecciona múltiples animales por lote.
     *
     * @param lote  Grupo de animales en lote.
     * @param fecha Fecha de registro de peso.
     */
    public void marcarMultiples(Seleccion lote, Date fecha) {
        // No lot or no date means nothing is marked. Lots are looked up by date, so a date must be
        // entered first.
        if (lote != null && fecha != null) {
            List<Lotes> lotes = servicioLotes.obtenerPorLoteFecha(
                    Integer.parseInt(String.valueOf(lote.getId())),
                    fecha);
            if (lotes != null) {
                // Lot members are matched to list entries by animal id. Animals in the lot that
                // are not in the "para registro" list, for example because they are already
                // included, are skipped.
                List<Integer> idLotes = lotes.stream().map(l -> l.getIdAnimal()).collect(Collectors.toList());
                ObservableList<Seleccion> listaAnimales = lvAnimalesParaRegistro.getItems();
                List<Integer> animalesParaRegistro = listaAnimales.stream().map(
                        a -> Integer.valueOf(String.valueOf(a.getId()))).collect(Collectors.toList());
                List<Integer> idAnimales = new ArrayList<>();
                for (Integer i : idLotes) {
                    if (animalesParaRegistro.contains(i)) {
                        // This stores list positions, not ids, because selectIndices works on
                        // positions.
                        idAnimales.add(animalesParaRegistro.indexOf(i));
                    }
                }
                if (!idAnimales.isEmpty()) {
                    if (idAnimales.size() == 1) {
                        // Marking adds to the existing selection; earlier selections are not
                        // cleared.
                        lvAnimalesParaRegistro.getSelectionModel().selectIndices(idAnimales.get(0));
                    } else {
                        List<Integer> idAnimalesAux = idAnimales.subList(1, idAnimales.size());
                        // selectIndices takes a first index plus a varargs array of the rest,
                        // hence the split into first element and sublist.
                        lvAnimalesParaRegistro.getSelectionModel().selectIndices(idAnimales.get(0), idAnimalesAux.stream().mapToInt(i -> i).toArray());
                    }
                }
            }
        }
    }

    /**
     * Formato para números enteros.
     *
     * @return TextFormatter que filtra la información ingresada en el TextField (sólo enteros).
     */
    public TextFormatter<Integer> formatoNumeroEntero() {
        // A content change that would make the whole text something NumberUtils.isCreatable
        // rejects has its inserted text blanked. Deleting all the text still passes, because the
        // deletion inserts nothing.
        UnaryOperator<TextFormatter.Change> filter = c -> {
            // isCreatable accepts float literals such as "1f", so a "f" anywhere is also rejected.
            if (c.isContentChange() && (!NumberUtils.isCreatable(c.getControlNewText()) ||
                    c.getControlNewText().contains("f"))) {
                c.setText("");
            }
            // Borra los sufijos numéricos (d, f, l), las comas y los puntos del texto.
            String pattern = "([dDfFlL.,])";
            // Even accepted input loses these characters. Typing "1.5" leaves "15", and "2L"
            // leaves "2".
            c.setText(c.getText().replaceAll(pattern, ""));
            return c;
        };
        return new TextFormatter(filter);
    }

    /**
     * Metodo que valida el editor del Spinner sólo enteros.
     *
     * @param spinner Objeto Spinner.
     */
    public void validadorSpinnerEntero(Spinner spinner) {
        // The typed text is only committed to the spinner's value when the mouse leaves the
        // spinner or focus changes. Without this, a typed value could be ignored by getValue().
        spinner.setOnMouseExited(e -> actualizarEnteroEnMovimiento(spinner));
        spinner.focusedProperty().addListener(
                (observable, anterior, nuevo) -> actualizarEnteroEnMovimiento(spinner));
    }

    /**
     * Metodo para validar entero en movimiento.
     *
     * @param spinner Objeto spinner.
     */
    private void actualizarEnteroEnMovimiento(Spinner spinner) {
        SpinnerValueFactory.IntegerSpinnerValueFactory factory =
                (SpinnerValueFactory.IntegerSpinnerValueFactory) spinner.getValueFactory();
        Integer valor = spinner.getEditor().getText().trim().length() != 0 ? Integer.valueOf(spinner.getEditor().getText()) : null;
        Integer min = factory.getMin();
        Integer max = factory.getMax();
        // Only the commit has an effect here; the parsed value and limits above are not used.
        commitEditorText(spinner);
    }

    /**
     * Actualza el texto del editor del spinner.
     *
     * @param spinner Objeto spinner.
     */
    private <T> void commitEditorText(Spinner<T> spinner) {
        // A read-only spinner keeps its value; its text is never converted.
        if (!spinner.isEditable()) return;
        String text = spinner.getEditor().getText();
        SpinnerValueFactory<T> valueFactory = spinner.getValueFactory();
        if (valueFactory != null) {
            StringConverter<T> converter = valueFactory.getConverter();
            if (converter != null) {
                // The text is converted with the factory's own converter, so an invalid text fails
                // in that converter.
                T value = converter.fromString(text);
                valueFactory.setValue(value);
            }
        }
    }

    /**
     * Metodo que guarda los parámetros y realiza el pesaje.
     *
     * @param event Acción de clic en botón.
     */
    @FXML
    public void realizarPesaje(ActionEvent event) {
        // Configura el tipo de medida.
        if (rbKilos.isSelected()) {
            // If no measure radio is selected, medidaEn keeps its previous value, which is "" the
            // first time.
            medidaEn = "K";
        } else if (rbLibras.isSelected()) {
            medidaEn = "L";
        } else if (rbCentimetros.isSelected()) {
            medidaEn = "C";
        }
        desviacion = spDesviacion.getValue();
        Configuracion configuracion = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(
                EntradaDatos.FINCA, TipoFincaConfiguracion.REGISTRO_PESO_EN.getCodigo());
        // A missing "registro de peso en" setting is created once for the farm with standard value
        // "3". An existing setting is never changed here.
        if (configuracion == null) {
            configuracion = new Configuracion();
            configuracion.setIdFinca(EntradaDatos.FINCA);
            configuracion.setCodigo(TipoFincaConfiguracion.REGISTRO_PESO_EN.getCodigo());
            configuracion.setMinimo(null);
            configuracion.setMaximo(null);
            configuracion.setNombre("Registro de peso en");
            configuracion.setValorEstandar("3");
            servicioConfiguracion.actualizar(configuracion);
        }
        // The weighing window is opened before the weighing date is saved. guardarFechaPeso sees
        // weights entered in that window only if ventanaUtil.mostrar returns after the window is
        // closed.
        mostrarRegistroPesoIndividual(event);
        guardarFechaPeso();
    }

    /**
     * Metodo que envía los datos para la ventana de registro individual de uno o varios animales.
     *
     * @param event Acción de clic en botón.
     */
    public void mostrarRegistroPesoIndividual(ActionEvent event) {
        Map<String, Object> parametros = new HashMap<>();
        // Serial weighing is the default; it is off only when the individual-register box is
        // ticked.
        parametros.put("esSerial", !chRegistroIndividual.isSelected());
        parametros.put("fechaRegistro", fechaRegistro);
        parametros.put("desviacion", spDesviacion.getValue());
        // Passes the sex with the same codes as buscarAnimales: 1 for females, 4 for males.
        parametros.put("tipoSexo", rbHembras.isSelected() ? 1 : 4);
        parametros.put("medidaEn", medidaEn);
        parametros.put("perdidaMaxima", spPerdidaMaxima.getValue());
        parametros.put("gananciaMaxima", spGananciaMaxima.getValue());
        parametros.put("porNombre", rbNombre.isSelected());
        try {
            // Selecciones incluidas en la lista de animales
            ObservableList<Seleccion> elementos = lvAnimalesIncluidos.getItems();
            // Cargar los animales a partir de las selecciones.
            List<Integer> idAnimales = elementos.stream().map(e -> Integer.valueOf(String.valueOf(e.getId())))
                    .collect(Collectors.toList());
            List<Animal> listaAnimales = servicioAnimal.obtenerPorListaIds(idAnimales);
            parametros.put("listaAnimales", listaAnimales);
            // The service is queried even for an empty list; only the window opening depends on
            // there being items.
            if (!lvAnimalesIncluidos.getItems().isEmpty()) {
                Stage actualStage = (Stage) btnAceptar.getScene().getWindow();
                ventanaUtil.mostrar("Digitación de registro individual de peso corporal",
                        PesoCorporalListaIndividualControlador.class, actualStage, parametros);
            } else {
                modalUtil.mensajeError("No se han seleccionado animales para registrar");
            }
        } catch (UtilExcepcion ex) {
            util.guardarError(ex);
        }
    }

    /**
     * Metodo que registra la fecha del pesaje en la base de datos.
     */
    private void guardarFechaPeso() {
        try {
            FechaPeso fechaPeso = servicioFechaPeso.obtenerPorFecha(fechaRegistro, sexo);
            // sexo is "H" unless listenerSexo has seen "Machos" selected, so it follows the last
            // radio change, not the value at window open.
            Integer idTipoAnimal = sexo.equals("H") ? EntradaDatos.ANIMAL_HEMBRA : EntradaDatos.ANIMAL_MACHO;
            List<PesosModelo> registroParaFecha = servicioPesos.obtenerPesosFecha(fechaRegistro, idTipoAnimal);
            boolean registroNuevo = false;
            // A null weight list removes the date record, while an empty non-null list still
            // creates or updates it.
            if(registroParaFecha != null) {
                if(fechaPeso == null) {
                    fechaPeso = new FechaPeso();
                    registroNuevo = true;
                }
                // Farm, date and sex are rewritten on both new and existing records before saving.
                fechaPeso.setIdFinca(EntradaDatos.FINCA);
                fechaPeso.setFecha(fechaRegistro);
                fechaPeso.setSexo(sexo);
                if(registroNuevo) {
                    servicioFechaPeso.guardar(fechaPeso);
                } else {
                    servicioFechaPeso.actualizar(fechaPeso);
                }
            } else {
                if(fechaPeso != null) {
                    servicioFechaPeso.eliminar(fechaPeso);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
        }
    }

    /**
     * Cierra la ventana.
     *
     * @param event Acción sobre el control (clic).
     */
    public void cerrarVentana(ActionEvent event) {
        Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        actualStage.close();
    }

    /**
     * Permite seleccionar la fecha (de registro) del combo.
     *
     * @param event Acción (clic, rueda del mouse, etc) en el objeto.
     */
    @FXML
    public void seleccionarFecha(ActionEvent event) {
        DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        ComboBox<Seleccion> comboFecha = (ComboBox) event.getSource();
        Seleccion fechaSeleccionada = comboFecha.getSelectionModel().getSelectedItem();
        if (fechaSeleccionada != null) {
            try {
                // SimpleDateFormat is lenient by default, so a description such as "32/01/2024"
                // rolls over to 01/02/2024 instead of failing.
                fechaRegistro = formatter.parse(fechaSeleccionada.getDescripcion());
                Integer tipoSexo = rbHembras.isSelected() ? 1 : 4;
                Integer meses = spEdadMaxima.getValue();
                // Here an age of 0 months is sent as null, while the other search paths pass 0 as
                // it is.
                meses = meses == null || meses == 0 ? null : meses;
                buscarAnimales(fechaRegistro, meses, tipoSexo);
            } catch (ParseException ex) {
                ex.printStackTrace();
                util.guardarError(ex);
            }
        }
    }

    /**
     * Metodo que muestra los iconos en los botones.
     */
    public void mostrarIconos() {
        util.iconoBoton(btnPasar, "Pasar.png");
        util.iconoBoton(btnRegresar, "Return.png");
        util.iconoBoton(btnCerrar, "Closed.png");
        util.iconoBoton(btnAyuda, "Ayuda.png");
    }
}
