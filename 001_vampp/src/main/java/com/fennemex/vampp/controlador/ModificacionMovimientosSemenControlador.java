/*
 * Presents a JavaFX form for editing or deleting semen movements already recorded for a bull on
 * the current farm. The user picks a movement type with the radio buttons and then a bull by code
 * or by name. That choice fills the date combo and the movements table from ServicioSemen. Picking
 * a date or a table row sets fechaMovimiento, which identifies the stored record, and loads its
 * straws and price. aceptar then reloads the record for bull, date and type, applies the edited
 * date, straws and price, and saves it; eliminar deletes the record after confirmation. The
 * handlers share state through fields such as animalToro, tipoMovimiento and fechaMovimiento, so a
 * bull must be chosen before a date for saving or deleting to act.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Semen;
import com.fennemex.vampp.modelo.EntradaMovimientosSemenModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioSemen;
import com.fennemex.vampp.servicio.ServicioToro;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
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
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.stage.Stage;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controller for an FXML view. initialize calls the injected services right away, so the
 * controller must be built with them already set before the loader calls initialize.
 */
public class ModificacionMovimientosSemenControlador implements Initializable {

    private static final Logger log = LoggerFactory.getLogger(ModificacionMovimientosSemenControlador.class);

    @Inject
    private ServicioFinca servicioFinca;

    @Inject
    private ServicioAnimal servicioAnimal;

    @Inject
    private ServicioToro servicioToro;

    @Inject
    private ServicioSemen servicioSemen;

    @Inject
    private ModalUtil modalUtil;

    @Inject
    private Util util;

    @Inject
    private VentanaUtil ventanaUtil;

    /**
     * Items in the bull-code combo, as returned for the current movement type.
     */
    private List<Seleccion> codigos;
    /**
     * Items in the bull-name combo, from the same query as codigos but with the final flag set to
     * true.
     */
    private List<Seleccion> nombres;
    private List<Seleccion> toros;
    private List<Seleccion> fincas;
    private List<Seleccion> listaInseminadores;
    private Seleccion toroSeleccionado;
    private Seleccion nombreSeleccionado;
    private Seleccion fincaSeleccionada;

    /**
     * Rows last loaded into tablaMovimientos for animalToro and tipoMovimiento.
     */
    private List<EntradaMovimientosSemenModelo> listaMovimientos;
    private Finca objetoFinca;
    private List<Seleccion> listaComboFecha;
    private ObservableList<Seleccion> listaFecha;

    @FXML
    private ComboBox<Seleccion> cboNombre;
    private ObservableList<Seleccion> listaNombres;

    @FXML
    private ComboBox<Seleccion> cboToro;
    private ObservableList<Seleccion> listaToros;

    @FXML
    private ComboBox<Seleccion> cboFecha;
    private ObservableList<Seleccion> listaFechas;

    @FXML
    private TextField txtFecha = new TextField();

    @FXML
    private TextField txtTotalFecha = new TextField();

    @FXML
    private TextField txtPajillas = new TextField();

    @FXML
    private TextField txtPrecio = new TextField();

    @FXML
    private RadioButton rbCompra = new RadioButton("Compra");

    @FXML
    private RadioButton rbPerdida = new RadioButton("Perdida");

    @FXML
    private RadioButton rbVenta = new RadioButton("Venta");

    @FXML
    private RadioButton rbTransferencia = new RadioButton("Transferencia");

    @FXML
    private final ToggleGroup rbGrupoTipo = new ToggleGroup();

    @FXML
    private TableView tablaMovimientos = new TableView();

    @FXML
    private TableColumn tcToro = new TableColumn();

    @FXML
    private TableColumn tcNombre = new TableColumn();

    @FXML
    private TableColumn tcFecha = new TableColumn();

    @FXML
    private TableColumn tcPajillas = new TableColumn();

    @FXML
    private TableColumn tcPrecio = new TableColumn();

    @FXML
    private Button btnEliminar = new Button();

    /**
     * Date combo item whose id is the semen record id and whose description is the formatted date.
     */
    private Seleccion fechaSeleccionada;
    /**
     * Stored date of the movement being edited; together with animalToro and tipoMovimiento it
     * locates the record in aceptar and eliminar.
     */
    private Date fechaMovimiento;
    /**
     * Replacement date typed into txtFecha; aceptar applies it only when it is non-null.
     */
    private Date nuevaFechaMovimiento;
    /**
     * Movement type code, recomputed from the radio buttons: "C", "V", "T" or "P".
     */
    private String tipoMovimiento = "C";
    private Animal animalToro;
    /**
     * Used only by the table listener to build the date combo text.
     */
    private DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");


    @Override
    public void initialize(URL url, ResourceBundle rb) {

        // Delete stays hidden until a specific movement is chosen from the date combo or the
        // table.
        btnEliminar.setVisible(false);
        // Joining the group keeps one type active at a time and lets listenerTipoMovimiento react
        // to each change.
        rbCompra.setToggleGroup(rbGrupoTipo);
        rbVenta.setToggleGroup(rbGrupoTipo);
        rbTransferencia.setToggleGroup(rbGrupoTipo);
        rbPerdida.setToggleGroup(rbGrupoTipo);

        // Date editing is enabled only after a movement is selected, so a new date always refers
        // to a known record.
        txtFecha.setDisable(true);
        /**
         * Se obtiene el objeto finca
         */
        objetoFinca=servicioFinca.obtener(EntradaDatos.FINCA);

        animalToro = null;
        toroSeleccionado = null;
        cboToro.setEditable(true);
        codigos = new ArrayList<>();
        nombres = new ArrayList<>();
        fincas = new ArrayList<>();
        // Starts with EntradaDatos.VALOR_FECHA; later selections overwrite it, and resets set it
        // to null.
        fechaMovimiento = EntradaDatos.VALOR_FECHA;

        fincas = servicioFinca.obtenerFincasNombre();
        Seleccion fincaActual = new Seleccion(EntradaDatos.FINCA, objetoFinca.getNombre());
        // Drops the current farm from the farm list; removal depends on Seleccion matching an
        // entry built from the same id and name.
        fincas.remove(fincaActual);
        fincaSeleccionada = null;



        /**
         * Se cargan los filtros
         */
        cargarComboToro();
        // Both combos load with the initial type "C", and the listeners are attached before the
        // user can interact.
        cargarComboNombre();
        eventoFocusTxtFecha();
        eventoMaskTxtPajilas();
        listenerTipoMovimiento();
        listenerTablaMovimientos();

        /**
         * Se verifica que se haya realizado la primera inicializacion de inventario
         */
        Date primeraFiscalizacion = servicioSemen.primeraFechaFiscalizacion(EntradaDatos.FINCA);

        // Without a first inventarization date, every date check has nothing to compare against,
        // so bull and date entry are disabled and an error is shown.
        if (primeraFiscalizacion == null) {
            modalUtil.mensajeError("El inventario de semen aún no ha sido inicializado. Inicialice el inventario mediante el menú de Fiscalización.");
            txtFecha.setDisable(true);
            cboToro.setDisable(true);
            cboNombre.setDisable(true);
        }

    }



    /**
     * Validates the typed date when txtFecha loses focus. An empty field clears
     * nuevaFechaMovimiento. Otherwise util.validarFecha must return a map holding the parsed date
     * under key 1. The date must then pass validarFecha. If a bull is chosen, it must also pass
     * validarMovimiento for the current type. On success the text is rewritten as dd/MM/yyyy; any
     * failure clears both the field and nuevaFechaMovimiento. For example, a valid date after the
     * first inventarization on which a "V" movement already exists for the bull is cleared.
     */
    public void eventoFocusTxtFecha(){
        txtFecha.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
                // The listener fires on both gain and loss of focus; only loss, a false value,
                // triggers validation.
                if (!focusValor) {  //focusValor false significa que se quitó el foco
                    if(txtFecha.getText().isEmpty()) {
                        txtFecha.setText("");
                        nuevaFechaMovimiento = null;
                    }else{
                        Map<Integer, Date> mapFecha = util.validarFecha(txtFecha.getText());
                        if (mapFecha.containsKey(1)) {
                            nuevaFechaMovimiento = mapFecha.get(1);
                            if(validarFecha()) {
                                txtFecha.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
                                if(animalToro != null && tipoMovimiento != null){
                                    if(!validarMovimiento(animalToro.getId(), nuevaFechaMovimiento, tipoMovimiento)) {
                                        txtFecha.clear();
                                        nuevaFechaMovimiento = null;
                                    }
                                }
                            }else{
                                nuevaFechaMovimiento = null;
                                txtFecha.clear();
                            }
                        }else{
                            nuevaFechaMovimiento = null;
                            txtFecha.clear();
                        }
                    }

                }
            }
        });
    }

    /**
     * Keeps txtPajillas to an optional leading minus followed by digits.
     */
    public void eventoMaskTxtPajilas(){
        txtPajillas.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(final ObservableValue<? extends String> observable, final String anteriorValor, final String nuevoValor) {
                // An empty string and "-" pass the pattern, and so do "-12" and "40". "1.5" or
                // "4a" fail it, and the text reverts to the previous value.
                if (!nuevoValor.matches("-?\\d*")) { //Compara la variable nuevoValor con una expresion regular, para numeros enteros
                    txtPajillas.setText(anteriorValor);
                }
            }
        });
    }

    /**
     * Loads the code combo with bulls that have movements of the current tipoMovimiento, passing
     * false as the final flag. The value is cleared first so no stale bull stays selected.
     */
    public void cargarComboToro(){
        cboToro.valueProperty().set(null);
        codigos = servicioSemen.obtenerTorosPorMovimiento(EntradaDatos.FINCA, tipoMovimiento, false);
        listaToros = FXCollections.observableArrayList(codigos);
        cboToro.setItems(listaToros);
        cboToro.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
        // The converter maps typed or displayed text back to an item in listaToros, using the
        // description of each item.
        cboToro.setConverter(new ObservableListStringConverter<>(listaToros, Seleccion::getDescripcion));
    }

    public void cargarComboNombre(){
        cboNombre.valueProperty().set(null);
        // Same query as cargarComboToro with the flag true; the result feeds the name combo.
        nombres = servicioSemen.obtenerTorosPorMovimiento(EntradaDatos.FINCA, tipoMovimiento, true);
        listaNombres = FXCollections.observableArrayList(nombres);
        cboNombre.setItems(listaNombres);
        cboNombre.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
        cboNombre.setConverter(new ObservableListStringConverter<>(listaNombres, Seleccion::getDescripcion));
    }

    /**
     * Fills the code combo with bulls for the given date, then appends an item with id
     * EntradaDatos.COD_TORO_DESCONOCIDO and the text "Desconocido".
     */
    public void cargarComboToroConNombre(Date fechaMovimiento){
        toros = servicioToro.consultarTorosFecha(EntradaDatos.FINCA, fechaMovimiento, true);
        Seleccion toroDesconocido = new Seleccion(EntradaDatos.COD_TORO_DESCONOCIDO, "Desconocido");
        toros.add(toroDesconocido);
        listaToros = FXCollections.observableArrayList(toros);
        cboToro.setItems(listaToros);
        cboToro.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
        cboToro.setConverter(new ObservableListStringConverter<>(listaToros, Seleccion::getDescripcion));
    }

    /**
     * Handles a selection in the code combo. The work runs later on the FX thread, after the
     * current event has finished. Any item other than the one with id "-2" loads the animal, the
     * date combo and the table, then mirrors the bull into the name combo. The "-2" branch instead
     * clears and reloads both combos and forgets the bull.
     */
    @FXML
    public void seleccionarComboToro(ActionEvent event){
        /**
         * Se difiere el procesamiento de la seleccion con Platform.runLater
         */
        Platform.runLater(()-> {
            ComboBox<Seleccion> comboToros = (ComboBox) event.getSource();
            toroSeleccionado = comboToros.getSelectionModel().getSelectedItem();
            if (toroSeleccionado != null) {
                if (!toroSeleccionado.getId().equals("-2")) {
                    animalToro = servicioAnimal.obtenerPorId((Integer) toroSeleccionado.getId());

                    llenarComboFecha();
                    llenarTabla();
                    /**
                     * Al seleccionar un toro se cargan los datos correspondientes en el combo de nombre
                     */
                    cboNombre.setOnAction(null);
                    nombreSeleccionado = new Seleccion(animalToro.getId(), animalToro.getNombre());
                    cboNombre.getSelectionModel().select(nombreSeleccionado);
                    cboNombre.setOnAction((ActionEvent e) -> {
                        seleccionarComboNombre(e);
                    });

                } else {
                    // Both handlers are detached before the reload, because clearing and reloading
                    // the values would otherwise re-enter these selection methods.
                    cboToro.setOnAction(null);
                    cboNombre.setOnAction(null);
                    /**
                     * Si se selecciona toro desconocido, se remueve la seleccion y se recargan los combos
                     */
                    cboToro.valueProperty().set(null);
                    cargarComboToro();
                    cboNombre.valueProperty().set(null);
                    cargarComboNombre();
                    cboToro.setOnAction((ActionEvent e) -> {
                        seleccionarComboToro(e);
                    });
                    cboNombre.setOnAction((ActionEvent e) -> {
                        seleccionarComboNombre(e);
                    });
                    animalToro = null;

                }

            }
        });
    }

    /**
     * Handles a selection in the name combo. It loads the animal by the item id, refreshes the
     * dates and the table, and mirrors the bull's code into the code combo with that combo's
     * handler detached. A null selection only forgets animalToro.
     */
    @FXML
    public void seleccionarComboNombre(ActionEvent event) {
        ComboBox<Seleccion> comboNombres = (ComboBox) event.getSource();
        nombreSeleccionado = comboNombres.getSelectionModel().getSelectedItem();
        if (nombreSeleccionado != null) {
            animalToro = servicioAnimal.obtenerPorId((Integer) nombreSeleccionado.getId());

            llenarComboFecha();
            llenarTabla();

            /**
             * Se cargan los datos correspondientes al toro cuando se selecciona Nombre
             */

            cboToro.setOnAction(null);
            toroSeleccionado = new Seleccion(animalToro.getId(), animalToro.getCodigo());
            cboToro.getSelectionModel().select(toroSeleccionado);
            cboToro.setOnAction((ActionEvent e) -> {
                seleccionarComboToro(e);
            });

        } else {
            animalToro = null;
        }

    }

    /**
     * Checks nuevaFechaMovimiento against the farm's first inventarization date and shows an error
     * when it is earlier. A date equal to that first date passes, because only before() fails.
     * nuevaFechaMovimiento must be set before the call.
     */
    public boolean validarFecha(){
        boolean resultado = true;
        /**
         * Se verifica que la fecha se encuentre igual o despues de la primera inicializacion de inventario
         */
        Date fechaInicializacion = servicioSemen.primeraFechaFiscalizacion(EntradaDatos.FINCA);
        if (nuevaFechaMovimiento.before(fechaInicializacion)) {
            modalUtil.mensajeError("La fecha de movimiento no puede ser anterior a la primera fiscalización de la finca ("
                    + new SimpleDateFormat("dd/MM/yyyy").format(fechaInicializacion) + ")");
            resultado = false;
        }
        return resultado;
    }

    /**
     * Alternative code-combo handler that needs fechaMovimiento first; without it, a warning is
     * shown and the combo is cleared. A real bull that passes validarMovimiento has its name
     * mirrored with both handlers detached, and its straw total is queried for that date.
     */
    @FXML
    public void seleccionarToro(ActionEvent event){
        /**
         * Se verifica el movimiento a la fecha para el toro, en caso de que el usuario haya seleccionado un toro
         */

        if (fechaMovimiento != null) {
            ComboBox<Seleccion> comboToro = (ComboBox) event.getSource();
            toroSeleccionado = comboToro.getSelectionModel().getSelectedItem();
            if (toroSeleccionado != null) {

                if (!toroSeleccionado.getId().toString().equals(EntradaDatos.COD_TORO_DESCONOCIDO)) {
                    if (!toroSeleccionado.getId().equals("-2")) {
                        animalToro = servicioAnimal.obtenerPorId(Integer.valueOf(toroSeleccionado.getId().toString()));
                        if (validarMovimiento(animalToro.getId(), fechaMovimiento, tipoMovimiento)) {
                            /**
                             * Al seleccionar el toro se cargan en nombre correspondiente al toro seleccionado
                             */
                            cboToro.setOnAction(null);
                            cboNombre.setOnAction(null);

                            cboNombre.setValue(new Seleccion(animalToro.getId(), animalToro.getNombre()));
                            cboToro.setOnAction((ActionEvent e) -> {
                                seleccionarComboToro(e);
                            });
                            cboNombre.setOnAction((ActionEvent e) -> {
                                seleccionarComboNombre(e);
                            });
                            totalPajillas(animalToro.getId(), fechaMovimiento);
                        }

                    } else {// Si la lista es editable, puede contar con un valor que no exista
                        // An item with id "-2" can come from text typed into the editable combo.
                        // Its description is trimmed and upper-cased, then compared with
                        // COD_TORO_DESCONOCIDO. A match becomes the "Desconocido" item; any other
                        // text clears the combo.
                        if (!toroSeleccionado.getDescripcion().trim().toUpperCase().equals(EntradaDatos.COD_TORO_DESCONOCIDO)) {
                            cboToro.valueProperty().set(null);
                        } else {
                            cboToro.setValue(new Seleccion(EntradaDatos.COD_TORO_DESCONOCIDO, "Desconocido")); //se le asigna toro desconocido
                        }
                    }
                }
            } else {
                animalToro = null;
            }
        }else{
            modalUtil.mensajeAdvertencia("Ingrese la fecha del evento");
            cboToro.valueProperty().set(null);
        }
    }

    /**
     * Applies the checks in order and stops at the first failure, showing its message. The date
     * must not be before the farm's first inventarization. No movement of the same type may exist
     * for the bull on that date. If the bull has a first type "F" record, the date must be
     * strictly after it. Without any such record, only "C" is allowed. For example, with a first
     * "F" record on 10/03, a movement on 10/03 is rejected; with no "F" record, a "V" is rejected
     * and a "C" passes.
     */
    public Boolean validarMovimiento(Integer idToro, Date fechaMovimiento, String tipoMovimiento){
        /**
         * El movimiento no puede ser anterior a la primera inicialización del inventario de semen de la finca
         */
        Date fechaInicializacion = servicioSemen.primeraFechaFiscalizacion(EntradaDatos.FINCA);
        if (fechaMovimiento.before(fechaInicializacion)) {
            modalUtil.mensajeError("La fecha de movimiento no puede ser anterior a la primera fiscalización de la finca ("
                    + new SimpleDateFormat("dd/MM/yyyy").format(fechaInicializacion) + ")");
            return false;
        }
        /**
         * Se verifica que no existan movimientos del mismo tipo para la fecha seleccionada, para el toro seleccionado
         */

        Semen semen = servicioSemen.obtenerPorIdToroFechaMovimiento(idToro, fechaMovimiento, tipoMovimiento);
        if (semen != null) { // si ya existe el movimiento
            modalUtil.mensajeAdvertencia("Ya se registró ese movimiento para el toro seleccionado. Para modificar el movimiento utilice el menú de modificación.");
            return false;
        } else {
            /**
             * Se verifica que haya al menos una fiscalizacion para este toro. De no haber, solo se permite registrar compras
             */
            semen = servicioSemen.obtenerPrimerFiscalizacionPorToroTipo(idToro, "F");
            if (semen != null) {
                if(!semen.getFecha().before(fechaMovimiento)){
                    modalUtil.mensajeError("La fecha de movimiento debe ser posterior a la primera fiscalización del toro ("
                            +new SimpleDateFormat("dd/MM/yyyy").format(semen.getFecha())+")");
                    return false;
                }
            } else if (!tipoMovimiento.equals("C")) {
                modalUtil.mensajeError("No existe registro de semen para este toro. Sólo se permite registrar compras para este toro para continuar su inventario.");
                return false;
            }
        }
        return true;
    }

    /**
     * Reloads both combos for the current type and clears the straw and price fields, leaving the
     * table and date combo to the caller.
     */
    public void refrescar() {
        cargarComboToro();
        cargarComboNombre();
        txtPajillas.clear();
        txtPrecio.clear();
        btnEliminar.setVisible(false);
    }

    /**
     * Saves edits to the selected movement. The nested guards run in order: bull, stored date,
     * then type and animal, each with its own warning. The straw count must be non-blank and
     * non-zero. For "T", "V" and "P" it must not exceed the bull's total at fechaMovimiento; a
     * total of 8 with 10 entered is rejected. The record is then looked up by bull, stored date
     * and type, updated and saved, and the screen is cleared. Exceptions are printed and passed to
     * util.guardarError.
     */
    @FXML
    public void aceptar() {
        try {
            if (toroSeleccionado != null) {
                if (fechaMovimiento != null) {
                    // The "select a type" warning covers both a missing type and a missing animal.
                    if (tipoMovimiento != null && animalToro != null) {
                        if (txtPajillas.getText() == null || txtPajillas.getText().trim().equals("")) {
                            modalUtil.mensajeError("Debe indicar la cantidad de pajillas.");
                            return;
                        }
                        if (Util.convertirAInteger(txtPajillas.getText()) == 0) {
                            modalUtil.mensajeError("El total de pajillas debe ser mayor 0.");
                            return;
                        } else {
                            Integer totalPajillas = totalPajillas(animalToro.getId(), fechaMovimiento);

                            /**
                             * Se valida que haya suficientes pajillas al hacer una transferencia, venta o perdida
                             */
                            if ((tipoMovimiento.equals("T") || tipoMovimiento.equals("V") || tipoMovimiento.equals("P"))
                                    && totalPajillas < Util.convertirAInteger(txtPajillas.getText())) {
                                modalUtil.mensajeError("El total de pajillas a la fecha es menor al indicado en el movimiento");
                                return;
                            }
                            Semen semen = servicioSemen.obtenerPorIdToroFechaMovimiento(animalToro.getId(), fechaMovimiento, tipoMovimiento);
                            // The stored date is replaced only if the user entered a valid new one
                            // in txtFecha; otherwise the record keeps its date.
                            if (nuevaFechaMovimiento != null) semen.setFecha(nuevaFechaMovimiento);
                            Double pajillas = Util.convertirADouble(txtPajillas.getText());
                            semen.setPajillas(pajillas);

                            if (txtPrecio.getText() != null)
                                semen.setPrecio(Util.convertirADouble(txtPrecio.getText()));

                            servicioSemen.actualizar(semen);

                            modalUtil.mensajeInformacion("Se actualizó el registro correctamente");
                            // The sign of the straw count picks the farm wording: -5 gives "origen
                            // … destino", while 5 or 0 gives "destino … origen".
                            if (tipoMovimiento.equals("T")) {//transferencia
                                String mensaje = "Al modificar una transferencia de pajillas en la finca ";
                                mensaje += pajillas < 0 ? "origen" : "destino";
                                mensaje += " debe también modificar la transferencia en la finca ";
                                mensaje += pajillas < 0 ? "destino" : "origen";

                                modalUtil.mensajeAdvertencia(mensaje);
                            }
                            limpiarCamposPantalla();
                        }
                    } else {
                        modalUtil.mensajeAdvertencia("Seleccione un tipo de movimiento.");
                    }
                } else {
                    modalUtil.mensajeAdvertencia("Ingrese la fecha del movimiento.");
                }
            } else {
                modalUtil.mensajeAdvertencia("Seleccione un toro.");
            }


        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
        }
    }

    /**
     * Returns false when the bull's type "F" records sum to a positive straw count and txtPajillas
     * is empty. The sum starts at 0, so for records of 10 and -3 the total is 7 and an empty field
     * triggers the warning. An unknown bull, a total of 0 or less, or a filled field returns true.
     */
    public Boolean validarSemenActivoGuardar(Object idToro) {
        Animal toro = servicioAnimal.obtenerPorId(Integer.valueOf(idToro.toString()));
        if(toro!=null) {
            //validar si tiene semen activo en la fiscalizacion
            List<Semen> inventario = servicioSemen.consultarPorIdToroMovimiento(toro.getId(), "F");
            Double inventarioSemen = 0D;
            if (!inventario.isEmpty()) {
                for (Semen s : inventario) {
                    inventarioSemen = inventarioSemen + s.getPajillas();
                }
            }
            if (inventarioSemen > 0 && txtPajillas.getText().isEmpty()) {
                modalUtil.mensajeAdvertencia("Usted no indicó el número de pajillas. Si utiliza un toro de inseminación artificial con inventario de semen debe indicar el número de pajillas utilizadas en el servicio");
                return false;
            }
        }
        return true;
    }

    /**
     * Resets the form after a save or delete. Clearing the combo values can fire their action
     * handlers with a null selection, which also resets animalToro through seleccionarComboNombre.
     */
    public void limpiarCamposPantalla() {
        btnEliminar.setVisible(false);
        txtPajillas.clear();
        txtPrecio.clear();
        txtTotalFecha.clear();
        cboToro.setValue(null);
        cboNombre.setValue(null);
        cboFecha.setValue(null);
        animalToro = null;
        fechaMovimiento = null;
        nuevaFechaMovimiento = null;
        toroSeleccionado = null;
        nombreSeleccionado = null;
    }

    /**
     * Closes the window that holds the control that fired the event.
     */
    @FXML
    public void exitApplication(ActionEvent event) {
        Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        event.consume();
        actualStage.close();
    }

    /**
     * Reloads the table with animalToro's movements of the current type, so animalToro must be
     * non-null. Each column reads the row property with the matching name, such as "pajillas"
     * through its getter. The date column is shown as dd/MM/yyyy.
     */
    public void llenarTabla(){
        this.fincaSeleccionada = null;
        listaMovimientos = servicioSemen.obtenerMovimientosToroFecha(animalToro.getId(), tipoMovimiento);
        ObservableList<EntradaMovimientosSemenModelo> listMovimientos = FXCollections.observableArrayList(listaMovimientos);

        // make table editable
        tablaMovimientos.setEditable(true);

        // set up the columns
        tcToro.setCellValueFactory(new PropertyValueFactory("toro"));
        tcNombre.setCellValueFactory(new PropertyValueFactory("nombre"));
        tcFecha.setCellValueFactory(new PropertyValueFactory("fecha"));
        tcFecha.setCellFactory((Util.AbstractConvertCellFactory<Object, Date>) value -> new SimpleDateFormat("dd/MM/yyyy").format(value));
        tcPajillas.setCellValueFactory(new PropertyValueFactory("pajillas"));
        tcPrecio.setCellValueFactory(new PropertyValueFactory("precio"));

        tablaMovimientos.setItems(listMovimientos);

    }

    /**
     * The chosen item's id is the semen record id. The record is loaded, its date becomes
     * fechaMovimiento, and its straws and price fill the fields. Date editing and delete are
     * enabled only for a resolved item; a null choice clears fechaMovimiento.
     */
    @FXML
    private void seleccionarComboFecha(ActionEvent event) {
        txtFecha.setDisable(true);
        btnEliminar.setVisible(false);

        fechaSeleccionada = cboFecha.getSelectionModel().getSelectedItem();
        if (fechaSeleccionada != null) {
            Integer idSemen = Util.convertirAInteger(fechaSeleccionada.getId());
            Semen semen = servicioSemen.obtenerPorId(idSemen);
            fechaMovimiento = semen.getFecha();
            cargarDatosMovimiento(semen);
            txtFecha.setDisable(false);
            btnEliminar.setVisible(true);


        } else {
            fechaMovimiento = null;
        }
    }
    /**
     * Derives the type from the radio buttons in order Compra, Venta, Transferencia. If none of
     * the three is selected, the result is "P"; so Venta gives "V", and no selection at all also
     * gives "P". It then loads the bull's dates for that type. A null result leaves the previous
     * items in place.
     */
    private void llenarComboFecha() {
        tipoMovimiento =rbCompra.isSelected()?"C":(rbVenta.isSelected()?"V":(rbTransferencia.isSelected()?"T":"P"));
        listaComboFecha=servicioSemen.obtenerFechasToroMovimiento(animalToro.getId(), tipoMovimiento);
        if(listaComboFecha!=null){
            listaFecha=FXCollections.observableArrayList(listaComboFecha);
            cboFecha.setItems(listaFecha);
            cboFecha.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
            cboFecha.setConverter(new ObservableListStringConverter<>(listaFecha, Seleccion::getDescripcion));
        }
    }

    /**
     * Any change of type invalidates the current bull, dates and table, so all are cleared and the
     * combos are reloaded for the new type. Because fechaMovimiento becomes null, aceptar and
     * eliminar refuse until a movement is picked again.
     */
    private void listenerTipoMovimiento() {
        /*
         * listener sobre el group toggle, para los RadioButton que usan
         * como padre a este objeto.
         */
        rbGrupoTipo.selectedToggleProperty().addListener((ChangeListener) (ov, oldToggle, newToggle) -> {
            tipoMovimiento =rbCompra.isSelected()?"C":(rbVenta.isSelected()?"V":(rbTransferencia.isSelected()?"T":"P"));
            cboToro.getSelectionModel().clearSelection();

            cboToro.setItems(null);
            cboNombre.getSelectionModel().clearSelection();
            cboNombre.setItems(null);
            cboFecha.getSelectionModel().clearSelection();
            cboFecha.setItems(null);
            fechaMovimiento = null;
            tablaMovimientos.setItems(null);
            refrescar();

        });
    }

    /**
     * Straws are shown as an int, so a stored 12.0 shows as "12" and 2.7 as "2".
     */
    private void cargarDatosMovimiento(Semen semen) {
        txtPajillas.setText(Util.convertirAString(semen.getPajillas().intValue()));
        txtPrecio.setText(Util.convertirAString(semen.getPrecio()));
    }

    /**
     * When a table row is selected, the row of the first selected cell is read. Its date becomes
     * fechaMovimiento, and a date item built from the row's idSemen and formatted date is selected
     * in cboFecha. Date editing and delete are then enabled. Rows without a date are ignored.
     */
    public void listenerTablaMovimientos() {
        tablaMovimientos.getSelectionModel().selectedItemProperty().addListener(new ChangeListener() {
            @Override
            public void changed(ObservableValue observableValue, Object oldValue, final Object newValue) {
                if (tablaMovimientos.getSelectionModel().getSelectedItem() != null) {
                    TableView.TableViewSelectionModel selectionModel = tablaMovimientos.getSelectionModel();
                    ObservableList selectedCells = selectionModel.getSelectedCells();

                    TablePosition tablePosition = (TablePosition) selectedCells.get(0);
                    Integer row = tablePosition.getRow();
                    final EntradaMovimientosSemenModelo item = (EntradaMovimientosSemenModelo) tablaMovimientos.getItems().get(row);
                    if (item != null && item.getFecha() != null) {
                        fechaMovimiento = item.getFecha();

                        fechaSeleccionada = new Seleccion(item.idSemen, Util.convertirAString(dateFormat.format(fechaMovimiento)));
                        cboFecha.getSelectionModel().select(fechaSeleccionada);
                        txtFecha.setDisable(false);
                        btnEliminar.setVisible(true);
                    }
                }
            }
        });
    }

    /**
     * The service's total for the bull up to the given date, with a null result treated as 0.
     */
    public Integer totalPajillas(Integer idToro, Date fecha){
        Integer totalPajillas = servicioSemen.obtenerTotalToroFecha(idToro, fecha);
        if(totalPajillas==null) totalPajillas=0;
        return totalPajillas;
    }


    /**
     * Deletes the movement found by bull, fechaMovimiento and tipoMovimiento; it does nothing
     * unless both are set. For a "C" movement that is the bull's only purchase while "U" records
     * exist, a warning is shown first, but the confirmation still follows. Only an OK_DONE answer
     * proceeds. A missing record skips the delete, yet the screen is still cleared.
     */
    @FXML
    public void eliminar() {

        if (fechaMovimiento != null && animalToro != null) {
            Semen semen = servicioSemen.obtenerPorIdToroFechaMovimiento(animalToro.getId(), fechaMovimiento, tipoMovimiento);

            if (tipoMovimiento.equals("C")) {
                Long totalCompras = servicioSemen.obtenerTotalMovimientos(animalToro.getId(), tipoMovimiento);
                Long totalUsos = servicioSemen.obtenerTotalMovimientos(animalToro.getId(), "U");
                if (totalCompras == 1 && totalUsos > 0)
                    modalUtil.mensajeAdvertencia("Esta es la única compra registrada y ya se ha registrado uso de este semen. ");
            }
            Optional<ButtonType> respuesta = modalUtil.mensajeConfirmacion("Va a eliminar este movimiento de semen");
            if (respuesta.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
                try {
                    if (semen != null) {
                        servicioSemen.eliminar(semen);
                        modalUtil.mensajeInformacion("El registro fue eliminado.");

                    }
                    limpiarCamposPantalla();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    util.guardarError(ex);
                }
            }
        }
    }


    /**
     * Plain accessors; the setters only assign fields and do not update the combos or table.
     */
    public List<Seleccion> getListaInseminadores() {
        return listaInseminadores;
    }

    public void setListaInseminadores(List<Seleccion> listaInseminadores) {
        this.listaInseminadores = listaInseminadores;
    }

    public Seleccion getToroSeleccionado() {
        return toroSeleccionado;
    }

    public void setToroSeleccionado(Seleccion toroSeleccionado) {
        this.toroSeleccionado = toroSeleccionado;
    }

    public Seleccion getNombreSeleccionado() {
        return nombreSeleccionado;
    }

    public void setNombreSeleccionado(Seleccion nombreSeleccionado) {
        this.nombreSeleccionado = nombreSeleccionado;
    }

    public Seleccion getFincaSeleccionada() {
        return fincaSeleccionada;
    }

    public void setFincaSeleccionada(Seleccion fincaSeleccionada) {
        this.fincaSeleccionada = fincaSeleccionada;
    }

    public List<EntradaMovimientosSemenModelo> getListaMovimientos() {
        return listaMovimientos;
    }

    public void setListaMovimientos(List<EntradaMovimientosSemenModelo> listaMovimientos) {
        this.listaMovimientos = listaMovimientos;
    }

    public Finca getObjetoFinca() {
        return objetoFinca;
    }

    public void setObjetoFinca(Finca objetoFinca) {
        this.objetoFinca = objetoFinca;
    }
}
