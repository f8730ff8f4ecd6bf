/*
 * Prepares a milk-weighing entry session for a JavaFX screen. The user sets a registration date,
 * either typed or picked from the combo in modification mode. That date loads lactating cows into
 * the left list and cows already weighed on it into the right list. The user then moves cows
 * between the lists, marks which measures to record and their unit, and accepts. Accepting
 * validates the choices, checks the included cows for active milk-withdrawal treatments at that
 * date, and opens the entry window with a parameter map. Most service queries and list loads hang
 * off the shared fechaRegistro field, which the date listener, the date combo and the lot
 * selection all read or replace.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoFincaConfiguracion;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.entidad.Lotes;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.TratamientosLactanteModelo;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioFechaLeche;
import com.fennemex.vampp.servicio.ServicioGrupo;
import com.fennemex.vampp.servicio.ServicioLeche;
import com.fennemex.vampp.servicio.ServicioLotes;
import com.fennemex.vampp.servicio.ServicioTratamiento;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.InitializableParams;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar.ButtonData;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Dialog;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.SpinnerValueFactory.IntegerSpinnerValueFactory;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.MouseEvent;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.StringConverter;

import javax.inject.Inject;
import javax.inject.Provider;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * Controller whose left list holds candidate cows and whose right list holds cows chosen for
 * registration. Both lists hold Seleccion items shown by their description.
 */
public class RegistroLecheListaControlador implements InitializableParams {

    // <editor-fold defaultstate="collapsed" desc="Campos FXML">
    @FXML
    private TextField txtFechaRegistro;

    @FXML
    private Spinner<Integer> spDesviacion;

    /**
     * Created here; initialize attaches the name and code radio buttons to it, and
     * listenerAnimalesPor reloads both lists whenever its selected toggle changes.
     */
    @FXML
    private final ToggleGroup radioBtnGrupoNombreCodigo = new ToggleGroup();
    @FXML
    private RadioButton radioButtonCodigo;
    @FXML
    private RadioButton radioButtonNombre;

    @FXML
    private TextField txtFechaUltimaPesa;

    /**
     * Groups the pound and kilo buttons so only one is on; pasarVentanaIngreso reads only
     * radioButtonKilos and treats anything else as pounds.
     */
    @FXML
    private final ToggleGroup radioBtnGrupoLibrasKilos = new ToggleGroup();
    @FXML
    private RadioButton radioButtonLibras;
    @FXML
    private RadioButton radioButtonKilos;

    @FXML
    private CheckBox chkLeche;
    @FXML
    private CheckBox chkGrasa;
    @FXML
    private CheckBox chkSolidos;
    @FXML
    private CheckBox chkProteina;
    @FXML
    private CheckBox chkCelulas;

    @FXML
    private CheckBox chkRegistroIndividual;

    @FXML
    private Button btnAyuda = new Button();

    @FXML
    private Button btnIncluirTodas = new Button();
    @FXML
    private Button btnExcluirTodas = new Button();
    @FXML
    private Button btnPasar = new Button();
    @FXML
    private Button btnRegresar = new Button();

    @FXML
    private Button btnCancelar = new Button();
    @FXML
    private Button btnAceptar = new Button();

    @FXML
    private CheckBox chSeleccionLote;

    /**
     * Holds the farm's groups as Seleccion items loaded by buscarLotes; hidden until
     * chSeleccionLote is checked.
     */
    @FXML
    private ComboBox cbLote;

    /**
     * Shown only in modification mode; its items are existing registration dates, and
     * seleccionarFecha parses the chosen description as dd/MM/yyyy.
     */
    @FXML
    ComboBox<Seleccion> cbFechas = new ComboBox<>();
    private ObservableList<Seleccion> listaFechas;

    /**
     * Candidate cows; the include actions remove a Seleccion from here and add the same object to
     * lvAnimalesIncluidos.
     */
    @FXML
    private ListView lvAnimalesParaRegistro = new ListView();
    /**
     * Cows chosen for registration; this live items list is what pasarVentanaIngreso hands to the
     * entry window.
     */
    @FXML
    private ListView lvAnimalesIncluidos = new ListView();
    // </editor-fold>

    private List<Seleccion> listaVacas;
    /**
     * Cows that already have a milk record at fechaRegistro; llenarListas puts them on the right
     * and leaves them out of the left.
     */
    private List<Seleccion> listaVacasSeleccionadas;
    /**
     * Date used by every date-based query; starts as EntradaDatos.VALOR_FECHA, is reset to null
     * while typed text is validated, and stays null if the text is invalid.
     */
    private Date fechaRegistro;
    /**
     * Filled by obtenerVacasConTratamiento; aceptar shows the warning dialog only when it is
     * non-empty.
     */
    private List<TratamientosLactanteModelo> listaVacasConTratamiento;
    /**
     * Read from the parameters; being unboxed in an if, the map must hold a Boolean under
     * esModificacion or a NullPointerException is thrown.
     */
    private Boolean esModificacion;
    /**
     * Passed to the lactating-cow query; stays 0 unless the farm configuration supplies a minimum.
     */
    private Integer diasMinimosDeLactancia = 0;

    // <editor-fold defaultstate="collapsed" desc="@Inject">
    @Inject
    private ServicioConfiguracion servicioConfiguracion;
    @Inject
    private ServicioLeche servicioLeche;
    @Inject
    private ServicioFechaLeche servicioFechaLeche;
    @Inject
    private ServicioVaca servicioVaca;
    @Inject
    private ServicioTratamiento servicioTratamiento;
    @Inject
    private ServicioGrupo servicioGrupo;
    @Inject
    private ServicioLotes servicioLotes;
    @Inject
    private ModalUtil modalUtil;
    @Inject
    private VentanaUtil ventanaUtil;
    @Inject
    private Provider<FXMLLoader> loader;
    
    @Inject
    private Util util;
    // </editor-fold>

    @Override
    public void initializeParams(Map<String, Object> params) {
        // Modification mode swaps the typed date field for a combo of dates that already have
        // records.
        esModificacion = (Boolean) params.get("esModificacion");
        if (esModificacion) {
            txtFechaRegistro.setVisible(false);
            cbFechas.setVisible(true);
            // Moves the combo up to Y 30 so it takes the place of the hidden date field.
            cbFechas.setLayoutY(30);
            List<Seleccion> fechas = servicioFechaLeche.obtenerFechas(EntradaDatos.FINCA, null);
            // A null result leaves the combo without items or converter.
            if (fechas != null) {
                cbFechas.setCellFactory(p -> new FunctionListCell<>(Seleccion::getDescripcion));
                cbFechas.setConverter(new ObservableListStringConverter<>(listaFechas, Seleccion::getDescripcion));
                listaFechas = FXCollections.observableArrayList(fechas);
                cbFechas.setItems(listaFechas);
                cbFechas.setDisable(false);
            }
        } else {
            // Outside modification mode only the typed date field is used.
            cbFechas.setVisible(false);
        }
    }

    /**
     * Listeners are registered last, so the radio buttons set here do not yet trigger llenarListas
     * and no list is loaded during start-up.
     */
    public void initialize(URL location, ResourceBundle resources) {
        mostrarIconos();
        util = new Util();
        cbFechas.setVisible(false);
        //Buscar los dias minimos de lactancia
        Configuracion pesaLecheAPartirDia = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA, TipoFincaConfiguracion.REGISTRO_PESA_LECHE_A_PARTIR_DEL_DIA.getCodigo());
        // The configured minimum must be numeric text; Integer.parseInt throws
        // NumberFormatException otherwise.
        if (pesaLecheAPartirDia != null  && pesaLecheAPartirDia.getMinimo() != null) {
            diasMinimosDeLactancia = Integer.parseInt(pesaLecheAPartirDia.getMinimo());
        }
        
        //Agrupar botones de seleccion por nombre o codigo
        radioButtonNombre.setToggleGroup(radioBtnGrupoNombreCodigo);
        radioButtonCodigo.setToggleGroup(radioBtnGrupoNombreCodigo);
        // Agrupar botones de seleccion por libras o kilos
        radioButtonLibras.setToggleGroup(radioBtnGrupoLibrasKilos);
        radioButtonKilos.setToggleGroup(radioBtnGrupoLibrasKilos);
        //Ocultar campo lote
        cbLote.setVisible(false);
        chSeleccionLote.setSelected(false);
        //La lista de la izquierda puede ser editada para permitir la seleccion
        lvAnimalesParaRegistro.setEditable(true);
        //La lista de la izquierda permite la seleccion multiple
        lvAnimalesParaRegistro.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        lvAnimalesParaRegistro.setCellFactory(p -> new FunctionListCell<>(Seleccion::getDescripcion));
        //La lista de la derecha puede ser editada para permitir la seleccion
        lvAnimalesIncluidos.setEditable(true);
        //La lista de la derecha permite la seleccion multiple
        lvAnimalesIncluidos.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        lvAnimalesIncluidos.setCellFactory(p -> new FunctionListCell<>(Seleccion::getDescripcion));
        //Buscar si la lista de vacas lactantes esta configurado como "ordenamiento"

        Configuracion ordenListaVacasLactantes = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA, TipoFincaConfiguracion.LISTAS_ANIMALES_ORDENAMIENTO.getCodigo());
        // Only the configured value "1" orders and searches by code; any other value or a missing
        // configuration falls back to name.
        boolean seleccionarPorCodigo = ordenListaVacasLactantes != null && "1".equals(ordenListaVacasLactantes.getValorEstandar());
        radioButtonCodigo.setSelected(seleccionarPorCodigo);
        radioButtonNombre.setSelected(!seleccionarPorCodigo);
        radioButtonKilos.setSelected(true);
        
        // Gives actualizarUltimaFecha a date to query before the user types one.
        fechaRegistro = EntradaDatos.VALOR_FECHA;
        //Desviacion estandar
        //Desviacion estándar puede ser cambiada
        spDesviacion.setValueFactory(new IntegerSpinnerValueFactory(5, 100, 20));
        spDesviacion.setEditable(true);
        spDesviacion.getEditor().setTextFormatter(util.formatoNumeroEntero());
        // Clamps typed values to the factory range when the mouse leaves or focus changes.
        validadorSpinnerEntero(spDesviacion);
        
        actualizarUltimaFecha();       
        //Agregar observadores
        agregarObservadoresACampos();
    }

    /**
     * Called once from initialize; each call adds its listeners again, so repeated calls would run
     * handlers more than once.
     */
    public void agregarObservadoresACampos() {
        //Listeners
        agregarAFechaListener();
        agregarAIncluidoListener();
        eliminarAIncluidoListener();
        mostrarLoteListener();
        seleccionLoteListener();
        //Agregar el radio group buttons.
        listenerAnimalesPor();
    }

    @FXML
    public void aceptar(ActionEvent event) {
        // Invalid input stops here; datosValidos has already shown the warnings.
        if (datosValidos()) {
            obtenerVacasConTratamiento();
            // Cows under withdrawal go through the dialog, whose Continuar button opens the entry
            // window; otherwise the window opens at once.
            if (listaVacasConTratamiento != null && !listaVacasConTratamiento.isEmpty()) {
                mostrarListaVacasConTratamientoDialogo(event);
            } else {
                pasarVentanaIngreso(event);
            }
        }
    }

    @FXML
    public void cancelar(ActionEvent event) {
        util.cerrarVentana(event);
    }

    @FXML
    public void incluirTodas(ActionEvent event) {
        // Copies every candidate before clearing, so the clear happens after the iteration over
        // this live list.
        ObservableList<Seleccion> elementos = lvAnimalesParaRegistro.getItems();
        elementos.forEach((seleccion) -> {
            lvAnimalesIncluidos.getItems().add(seleccion);
        });
        lvAnimalesParaRegistro.getItems().clear();
        // Resorted with compararOrden so appended items fall into name or code order.
        lvAnimalesIncluidos.getItems().sort((o1, o2) -> compararOrden((Seleccion) o1, (Seleccion) o2));
    }

    @FXML
    public void excluirTodas(ActionEvent event) {
        // Mirror of incluirTodas: all included cows return to the candidate list, which is then
        // resorted.
        ObservableList<Seleccion> elementos = lvAnimalesIncluidos.getItems();
        elementos.forEach((seleccion) -> {
            lvAnimalesParaRegistro.getItems().add(seleccion);
        });
        lvAnimalesIncluidos.getItems().clear();
        lvAnimalesParaRegistro.getItems().sort((o1, o2) -> compararOrden((Seleccion) o1, (Seleccion) o2));
    }

    @FXML
    public void incluirSeleccionado(ActionEvent event) {
        incluirSeleccion();
    }

    @FXML
    public void excluirSeleccionado(ActionEvent event) {
        excluirSeleccion();
    }

    @FXML
    public void mostrarPantallaRegistroLecheAyuda(ActionEvent event) {
        try {
            // Loads the help view through a fresh FXMLLoader from the provider and shows it as an
            // application-modal utility stage; show returns at once.
            try ( InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/RegistroLecheAyudaControlador.fxml")) {
                Parent nuevaVentana = loader.get().load(is);
                Stage stage = new Stage();
                stage.setScene(new Scene(nuevaVentana));
                stage.setTitle("Registro de Pesas Leche Ayuda");
                stage.setResizable(false);
                stage.initStyle(StageStyle.UTILITY);
                stage.initModality(Modality.APPLICATION_MODAL);

                stage.show();
            }
        } catch (IOException ex) {
            // On a load failure, every declared field's name and String.valueOf value is gathered
            // by reflection; fields whose read throws are skipped, and the map and exception go to
            // the email window.
            ex.printStackTrace();
            // Enviar correo electronico
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(a -> {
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

    @FXML
    public void actualizarUltimaFecha() {
        // When the service finds no earlier record, the text field keeps whatever it showed
        // before.
        Date ultimaFecha = servicioLeche.obtenerUltimoRegistroPorIdFinca(EntradaDatos.FINCA, fechaRegistro);
        if (ultimaFecha != null) {
            txtFechaUltimaPesa.setText(util.convertirFormatoFecha(ultimaFecha));
        }
    }

    /**
     * Pasa el registo de la lista de la izquierda para la derecha.
     */
    public void incluirSeleccion() {
        // The selection is copied first because removing items from the ListView changes its live
        // selected-items list during the loop.
        List<Seleccion> listaSeleccionados = new ArrayList<>(lvAnimalesParaRegistro.getSelectionModel().getSelectedItems());
        if (!listaSeleccionados.isEmpty()) {
            listaSeleccionados.forEach((seleccion) -> {
                lvAnimalesParaRegistro.getItems().remove(seleccion);
                lvAnimalesIncluidos.getItems().add(seleccion);
            });
            // Only the receiving list is resorted; removal keeps the source list's order.
            lvAnimalesIncluidos.getItems().sort((o1, o2) -> compararOrden((Seleccion) o1, (Seleccion) o2));
        }
    }

    /**
     * Pasa el registro desde el lado derecho para el izquierdo.
     */
    public void excluirSeleccion() {
        // Same copy-then-move as incluirSeleccion, in the opposite direction.
        List<Seleccion> listaSeleccionados = new ArrayList<>(lvAnimalesIncluidos.getSelectionModel().getSelectedItems());
        if (!listaSeleccionados.isEmpty()) {
            listaSeleccionados.forEach((vaca) -> {
                lvAnimalesIncluidos.getItems().remove(vaca);
                lvAnimalesParaRegistro.getItems().add(vaca);
            });
            lvAnimalesParaRegistro.getItems().sort((o1, o2) -> compararOrden((Seleccion) o1, (Seleccion) o2));
        }
    }

    /**
     * Compara los objetos definidos en la Seleccion para definir el orden en
     * que aparecerán.
     *
     * @param a un objeto Selección
     * @param b otro objeto Selección
     * @return numero, si es > 0, entonces el primer objeto es mayor si es < 0,
     * entonces el segundo es mayor. si es 0 son iguales
     */
    public int compararOrden(Seleccion a, Seleccion b) {
        // Compares numerically only when ordering by code and both descriptions parse as integers;
        // otherwise it compares strings. Example: "9" and "10" by code give 9 before 10, while
        // string order puts "10" first. Mixed "A1" and "10" falls back to string order.
        return radioButtonCodigo.isSelected() && util.tryParseInt(a.getDescripcion()) && util.tryParseInt(b.getDescripcion()) ? Util.convertirAInteger(a.getDescripcion()).compareTo(Util.convertirAInteger(b.getDescripcion())) : a.getDescripcion().compareTo(b.getDescripcion());
    }

    /**
     * Cuando el control de la fecha de registro se pierde el foco, este cambiará
     * la ultima fecha y mostrará las VACAS que va a registrar el campo FECHA
     */
    public void agregarAFechaListener() {
        // Acts only when focus is lost; an invalid date leaves the lists untouched because
        // validarFechaRegistro has already cleared the text.
        txtFechaRegistro.focusedProperty().addListener((observable, valorAnterior, focusValor) -> {
            if (!focusValor) {
                if (validarFechaRegistro()) {
                    actualizarFechaRegistro();
                    actualizarUltimaFecha();
                    llenarListas();
                }
            }
        });
    }

    /**
     * Toma el valor que este en la variable fecha de registro y lo pone en el
     * input correspondiente.
     */
    public void actualizarFechaRegistro() {
        // Rewrites the accepted date in dd/MM/yyyy so the field always shows one format whatever
        // form validarFecha accepted.
        txtFechaRegistro.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaRegistro));
    }

    public void agregarAIncluidoListener() {
        // A double-click moves the whole current selection, not just the clicked row.
        lvAnimalesParaRegistro.setOnMouseClicked((MouseEvent event) -> {
            if (event.getClickCount() == 2) {
                incluirSeleccion();
            }
        });
    }

    public void eliminarAIncluidoListener() {
        lvAnimalesIncluidos.setOnMouseClicked((MouseEvent event) -> {
            if (event.getClickCount() == 2) {
                excluirSeleccion();
            }
        });
    }

    /**
     * Every check runs and each failure shows its own warning, so up to two messages can appear.
     * Example: individual unchecked with an empty right list, plus milk and cells both unchecked,
     * shows both. An empty list is allowed only for individual registration. Fat, solids and
     * protein each require milk.
     */
    public boolean datosValidos() {
        boolean resultado = true;
        if (!chkRegistroIndividual.isSelected() && (lvAnimalesIncluidos.getItems() == null || lvAnimalesIncluidos.getItems().isEmpty())) {
            resultado = false;
            modalUtil.mensajeAdvertencia("No se seleccionaron vacas para su registro");
        }
        if (!chkLeche.isSelected() && !chkCelulas.isSelected()) {
            resultado = false;
            modalUtil.mensajeAdvertencia("Debe seleccionarse leche o células para su ingreso");
        } else if (!chkLeche.isSelected() && (chkGrasa.isSelected() || chkSolidos.isSelected() || chkProteina.isSelected())) {
            resultado = false;
            modalUtil.mensajeAdvertencia("Si se selecciona grasa, sólidos o proteína debe seleccionarse también leche para su ingreso");
        }
        return resultado;
    }

    
    /**
     * Abre la pantalla de registro de leche.
     * 
     * Conforme a la vista Controlador  registroLecheControlador
     */
    public void pasarVentanaIngreso(ActionEvent event) {
        // The keys below are the parameter names the entry window reads.
        Map<String, Object> parametros = new HashMap<>();
        parametros.put("FechaRegistro", fechaRegistro);
        parametros.put("SeIngresaLeche", chkLeche.isSelected());
        parametros.put("SeIngresaGrasa", chkGrasa.isSelected());
        parametros.put("SeIngresaSolido", chkSolidos.isSelected());
        parametros.put("SeIngresaProteina", chkProteina.isSelected());
        parametros.put("SeIngresaCelulas", chkCelulas.isSelected());
        parametros.put("UnidadMedidaIngreso", radioButtonKilos.isSelected() ? "Kilos" : "Libras");        
        parametros.put("EsRegistroIndividual", chkRegistroIndividual.isSelected());
        parametros.put("EventoPantallaLista", event);
        // The deviation goes as a Double parsed from the editor text; 20 is used only when the
        // spinner or its text is null.
        if (spDesviacion != null && spDesviacion.getEditor().getText() != null) {
            parametros.put("Desviacion", Util.convertirADouble(spDesviacion.getEditor().getText()));
        } else {
            parametros.put("Desviacion", 20d);
        }
        // Passes the ListView's own items list for the included cows.
        parametros.put("ListaVacas", lvAnimalesIncluidos.getItems());
        ventanaUtil.mostrar("Digitación de registro de leche", RegistroLecheControlador.class, parametros);        
    }

    /**
     * Busca las vacas con los tratamientos que incluyen el periodo de retiro
     * para leche.
     */
    public void obtenerVacasConTratamiento() {
        // Skipped for individual registration, where no cow list is required.
        if (!chkRegistroIndividual.isSelected()) {
            List<Seleccion> lista = lvAnimalesIncluidos.getItems();
            List<Integer> listaAnimales = new ArrayList<>();
            for (Seleccion item : lista) {
                // Cow ids are converted with convertirAInteger so they can be matched against each
                // treatment's animal id.
                listaAnimales.add(Util.convertirAInteger(item.getId()));
            }
            // Fetches all cows treated at the date for the farm, then keeps only those present in
            // the right list.
            List<TratamientosLactanteModelo> listaTodasVacasConTratamiento = servicioTratamiento.obtenerVacasConTratamientoAFecha(EntradaDatos.FINCA, fechaRegistro);
            listaVacasConTratamiento = new ArrayList<>();
            if (listaTodasVacasConTratamiento != null) {
                listaTodasVacasConTratamiento.forEach((a) -> {
                    if (listaAnimales.contains(a.getIdAnimal())) {
                        listaVacasConTratamiento.add(a);
                    }
                });
            }
        }
    }

    public void mostrarListaVacasConTratamientoDialogo(ActionEvent event) {
        // Shows the treated cows in a table inside a non-modal dialog; columns bind by property
        // name to TratamientosLactanteModelo getters.
        Dialog<ButtonType> dialogo = new Dialog<>();
        dialogo.setTitle("Vacas que no cumplen periodo de retiro del producto");
        dialogo.getDialogPane().setMinWidth(600);
        TableView<TratamientosLactanteModelo> table = new TableView();
        ObservableList<TratamientosLactanteModelo> data = FXCollections.observableArrayList(listaVacasConTratamiento);
        TableColumn animalCol = new TableColumn("Animal");
        animalCol.setCellValueFactory(new PropertyValueFactory<>("codigo"));
        TableColumn productoCol = new TableColumn("Producto");
        productoCol.setCellValueFactory(new PropertyValueFactory<>("producto"));
        TableColumn fechaCol = new TableColumn("Fecha Aplicación");
        fechaCol.setCellValueFactory(new PropertyValueFactory<>("fechaAplicacion"));
        TableColumn tipoTratamientoCol = new TableColumn("Tipo Tratamiento");
        tipoTratamientoCol.setCellValueFactory(new PropertyValueFactory<>("tipoTratamiento"));
        TableColumn periodoRetiroCol = new TableColumn("Período Retiro");
        periodoRetiroCol.setCellValueFactory(new PropertyValueFactory<>("periodoDeRetiroEnLeche"));
        TableColumn diasFaltanCol = new TableColumn("Días Faltante para Retiro");
        diasFaltanCol.setCellValueFactory(new PropertyValueFactory<>("díasFaltantesParaRetiro"));
        table.setItems(data);
        table.getColumns().addAll(animalCol, productoCol, fechaCol, tipoTratamientoCol, periodoRetiroCol, diasFaltanCol);
        dialogo.getDialogPane().setContent(table);
        ButtonType botonContinuar = new ButtonType("Continuar", ButtonData.OK_DONE);
        ButtonType botonCancelar = new ButtonType("Cancelar", ButtonData.CANCEL_CLOSE);
        dialogo.getDialogPane().getButtonTypes().add(botonContinuar);
        dialogo.getDialogPane().getButtonTypes().add(botonCancelar);

        // Only Continuar opens the entry window; Cancelar or closing the dialog just dismisses it
        // and leaves this screen open.
        dialogo.setOnCloseRequest(e -> {
            if (((Dialog) e.getSource()).getResult() == botonContinuar) {
                pasarVentanaIngreso(event);
                dialogo.hide();
            }
        });
        dialogo.show();

    }

    public boolean validarFechaRegistro() {
        // Reset first so an empty or unparseable text ends with a null date, which also stops
        // listenerAnimalesPor from reloading.
        fechaRegistro = null;
        if (txtFechaRegistro.getText() != null && !txtFechaRegistro.getText().isEmpty()) {
            Map<Integer, Date> mapaFecha = util.validarFecha(txtFechaRegistro.getText());
            // validarFecha signals success by putting the parsed date under key 1; any other
            // result clears the field.
            if (mapaFecha.containsKey(1)) {
                fechaRegistro = mapaFecha.get(1);
            } else {
                txtFechaRegistro.setText("");
            }
        }
        return fechaRegistro != null;
    }

    /**
     * <p>
     * Realiza la busqueda para las listas de vacas.</p>
     */
    public void llenarListas() {
        // The boolean argument tells the services whether to work by name, so the lists depend on
        // the radio choice.
        listaVacas = servicioVaca.consultarLactantesAFecha(EntradaDatos.FINCA, fechaRegistro, radioButtonNombre.isSelected(), diasMinimosDeLactancia, false, null, null);
        //La lista incluida tiene registros para la fecha seleccionada que no deben aparecer en la lista de registro
        listaVacasSeleccionadas = servicioLeche.consultarAFecha(EntradaDatos.FINCA, fechaRegistro, radioButtonNombre.isSelected());
        // The right list is rebuilt from the records already saved for the date, discarding any
        // unsaved moves.
        lvAnimalesIncluidos.getItems().clear();
        if (listaVacasSeleccionadas != null) {
            listaVacasSeleccionadas.stream().forEach((s) -> {
                lvAnimalesIncluidos.getItems().add(s);
            });
            lvAnimalesIncluidos.getItems().sort((o1, o2) -> compararOrden((Seleccion) o1, (Seleccion) o2));
        }
        lvAnimalesParaRegistro.getItems().clear();
        if (listaVacas != null) {
            // Cows already in the right list are filtered out by contains, which relies on
            // Seleccion equality; the left list keeps the service's order.
            listaVacas.stream().filter((v) -> !(listaVacasSeleccionadas != null && listaVacasSeleccionadas.contains(v))).forEach((s) -> {
                lvAnimalesParaRegistro.getItems().add(s);
            });
        }
    }

    /**
     * Cuando cambia la seleccion del radio button y hay fecha de registro,
     * llenará las listas
     */
    public void listenerAnimalesPor() {
        // Reloads only once a valid date exists, since both service queries need fechaRegistro.
        radioBtnGrupoNombreCodigo.selectedToggleProperty().addListener((ObservableValue<? extends Toggle> ov, Toggle t, Toggle t1) -> {
            if (fechaRegistro != null) {
                llenarListas();
            }
        });
    }

    /**
     * Raw Spinner parameter; the clamp runs on mouse exit and on both focus gain and loss.
     */
    public void validadorSpinnerEntero(Spinner spinner) {
        spinner.setOnMouseExited(e -> {
            actualizarEnteroEnMovimiento(spinner);
        });
        spinner.focusedProperty().addListener((ChangeListener<Boolean>) (obs, oldVal, newVal) -> {
            actualizarEnteroEnMovimiento(spinner);
        });
    }

    private void actualizarEnteroEnMovimiento(Spinner spinner) {
        IntegerSpinnerValueFactory factory = (IntegerSpinnerValueFactory) spinner.getValueFactory();

        // Empty text becomes null and is replaced by the minimum, 5.
        Integer valor = (spinner.getEditor().getText().trim().length() != 0) ? Integer.valueOf(spinner.getEditor().getText()) : null;
        Integer min = factory.getMin();
        Integer max = factory.getMax();

        if (valor == null) {
            spinner.getValueFactory().setValue(factory.getMin());
        } else if (NumberUtils.isCreatable(String.valueOf(valor))) {
            // Clamps out-of-range values. Example: 150 becomes 100 and 3 becomes 5; 50 is left for
            // commitEditorText.
            if (valor < min) {
                spinner.getValueFactory().setValue(factory.getMin());
            } else if (valor > max) {
                spinner.getValueFactory().setValue(factory.getMax());
            }
        }
        // Pushes the editor text into the value, so an in-range typed number such as 50 becomes
        // the spinner's value without pressing Enter.
        commitEditorText(spinner);
    }

    /**
     * Does nothing when the spinner is not editable or has no factory or converter; otherwise the
     * converter's parse becomes the factory value.
     */
    private <T> void commitEditorText(Spinner<T> spinner) {
        if (!spinner.isEditable()) {
            return;
        }
        String text = spinner.getEditor().getText();
        SpinnerValueFactory<T> valueFactory = spinner.getValueFactory();
        if (valueFactory != null) {
            StringConverter<T> converter = valueFactory.getConverter();
            if (converter != null) {
                T value = converter.fromString(text);
                valueFactory.setValue(value);
            }
        }
    }

    public void mostrarLoteListener() {
        // The groups are queried again on each check, so newly created groups appear; unchecking
        // only hides the combo.
        chSeleccionLote.selectedProperty().addListener((ChangeListener<Boolean>) (ObservableValue<? extends Boolean> observable, Boolean anteriorValor, Boolean nuevoValor) -> {
            if (chSeleccionLote.isSelected()) {
                buscarLotes();
                cbLote.setVisible(true);
            } else {
                cbLote.setVisible(false);
            }
        });
    }

    public void buscarLotes() {
        List<Seleccion> grupos = servicioGrupo.consultarPorFinca(EntradaDatos.FINCA);
        ObservableList<Seleccion> listaGruposObs = FXCollections.observableArrayList(grupos);
        cbLote.setItems(listaGruposObs);
        cbLote.setCellFactory(p -> new FunctionListCell<>(Seleccion::getDescripcion));
        // The converter gets its own copy of the group list rather than the combo's items.
        cbLote.setConverter(new ObservableListStringConverter<>(FXCollections.observableArrayList(listaGruposObs), Seleccion::getDescripcion));
    }

    public void seleccionLoteListener() {
        cbLote.valueProperty().addListener(new ChangeListener<Seleccion>() {
            @Override
            public void changed(ObservableValue ov, Seleccion t, Seleccion t2) {
                // Reads the combo's selected item rather than the listener's new value, then
                // selects that group's cows for the current date.
                Seleccion seleccion = (Seleccion) cbLote.getSelectionModel().getSelectedItem();
                marcarMultiples(seleccion, fechaRegistro);
            }
        });
    }

    /**
     * Only preselects cows in the left list; the user still moves them with the include actions.
     * Nothing happens without both a group and a date.
     */
    public void marcarMultiples(Seleccion lote, Date fecha) {
        if (lote != null && fecha != null) {
            lvAnimalesParaRegistro.getSelectionModel().clearSelection();
            List<Lotes> lotes = servicioLotes.obtenerPorLoteFecha(Integer.parseInt(String.valueOf(lote.getId())), fecha);
            if (lotes != null) {
                // Example: the group's animal ids are [7, 3, 9] and the left list ids are [3, 5,
                // 7]. Id 7 maps to index 2 and 3 to index 0, while 9 is dropped, giving indices
                // [2, 0].
                List<Integer> idLotes = lotes.stream().map(l -> l.getIdAnimal()).collect(Collectors.toList());
                ObservableList<Seleccion> listaAnimales = lvAnimalesParaRegistro.getItems();
                List<Integer> animalesParaRegistro = listaAnimales.stream().map(a -> Integer.valueOf(String.valueOf(a.getId()))).collect(Collectors.toList());
                List<Integer> idAnimales = new ArrayList<>();
                idLotes.stream().filter((i) -> (animalesParaRegistro.contains(i))).forEachOrdered((i) -> {
                    idAnimales.add(animalesParaRegistro.indexOf(i));
                });
                // selectIndices takes a first index plus varargs, so the list is split into its
                // head and the remaining indices.
                if (!idAnimales.isEmpty()) {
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
     * Asigna el valor de la fecha seleccionada a la variable privada
     * fechaRegistro
     *
     * @param event: el evento del componente
     */
    @FXML
    public void seleccionarFecha(ActionEvent event) {
        // The combo descriptions must be dd/MM/yyyy text, since the chosen date is parsed from
        // them.
        DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        ComboBox<Seleccion> comboFecha = ((ComboBox<Seleccion>) event.getSource());
        Seleccion fechaSeleccionada = comboFecha.getSelectionModel().getSelectedItem();
        if (fechaSeleccionada != null) {
            try {
                fechaRegistro = formatter.parse(fechaSeleccionada.getDescripcion());
                // Same refresh as the typed date: last weighing date, then both lists.
                actualizarUltimaFecha();
                llenarListas();
            } catch (ParseException ex) {
                // On a parse failure, the same reflective field dump and email window as the help
                // screen error are used.
                ex.printStackTrace();
                // Enviar correo electronico
                Map<String, String> variables = new HashMap<>();
                Arrays.asList(getClass().getDeclaredFields()).forEach(a -> {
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
    }

    /**
     * ************ ICONOS **************
     */
    public void mostrarIconos() {
        // Sets images on the two move buttons.
        util.iconoBoton(btnPasar, "Pasar.png");
        util.iconoBoton(btnRegresar, "Return.png");
    }

}
