/*
 * Records embryos leaving the farm as a sale, transfer or loss, using a JavaFX screen with two
 * tables. The embryos for the exit date are loaded into tablaFinca, and the user moves rows into
 * tablaSalidas and back with pasar and regresar. aceptar checks the inputs and asks for
 * confirmation twice. It then reloads each chosen embryo, stamps the exit data on it and saves it;
 * for a sale or transfer with a destination farm, it also stores a copy under that farm. The
 * handlers share state through fechaSalida, fincaDestino, listaEmbrionesTransferir and the two
 * selected-cell lists.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Comercio;
import com.fennemex.vampp.entidad.Embrion;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.modelo.SalidaEmbrionesModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioComercio;
import com.fennemex.vampp.servicio.ServicioEmbrion;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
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
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.cell.PropertyValueFactory;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

public class SalidaEmbrionesControlador implements Initializable {

    @FXML private TitledPane tpnTipoSalida;
    @FXML private RadioButton rbVenta;
    @FXML private RadioButton rbTransferencia;
    @FXML private RadioButton rbPerdida;
    /**
     * Groups the three radio buttons so only one exit type is selected at a time; initialize
     * attaches them to this group.
     */
    @FXML final private ToggleGroup rbGrupoTipo = new ToggleGroup();
    @FXML private ComboBox<Seleccion> cmbFincaDestino;
    @FXML private CheckBox chkMarcarTodos;
    @FXML private CheckBox chkDesmarcarTodos;
    @FXML private TextField txtFechaSalida;
    @FXML private TextField txtNombreFincaDestino;
    @FXML private TextField txtComentario;
    @FXML private TextField txtValor;
    @FXML private Button btnPasar;
    @FXML private Button btnRegresar;
    @FXML private Button btnCerrar;
    @FXML private Button btnAceptar;
    @FXML private Button btnSeleccionar;
    @FXML private TableView tablaFinca = new TableView();
    @FXML private TableView tablaSalidas = new TableView();
    @FXML private TableColumn tcTipo = new TableColumn();
    @FXML private TableColumn tcCodigo = new TableColumn();
    @FXML private TableColumn tcPadre = new TableColumn();
    @FXML private TableColumn tcMadre = new TableColumn();
    @FXML private TableColumn tcRaza = new TableColumn();
    @FXML private TableColumn tcTipoS = new TableColumn();
    @FXML private TableColumn tcCodigoS = new TableColumn();
    @FXML private TableColumn tcPadreS = new TableColumn();
    @FXML private TableColumn tcMadreS = new TableColumn();
    @FXML private TableColumn tcRazaS = new TableColumn();

    /**
     * Holds the origin-free, de-duplicated farm choices that llenarComboFincaDestino builds;
     * listFincaDestino wraps the same entries for the combo box.
     */
    private List<Seleccion> listaComboFincaDestino;
    private ObservableList<Seleccion> listFincaDestino;
    /**
     * Set in initialize and by the date field's focus listener; null once the field is emptied,
     * which makes aceptar refuse to save.
     */
    Date fechaSalida;
    Finca fincaOrigen;
    Finca fincaDestino;
    /**
     * After the first pasar this usually points at the items list of tablaSalidas itself, not at a
     * copy.
     */
    private List<SalidaEmbrionesModelo> listaEmbrionesTransferir;
    private List<SalidaEmbrionesModelo> listaEmbrionesFinca;
    private Seleccion fincaDestinoSeleccionada;
    /**
     * These start as empty lists and are then replaced by the live selected-items lists of the two
     * tables' selection models.
     */
    private ObservableList celdasSeleccionadasFinca = FXCollections.observableArrayList();
    private ObservableList celdasSeleccionadasSalir = FXCollections.observableArrayList();

    @Inject
    private Util util;
    @Inject
    private ModalUtil modalUtil;
    @Inject
    private ServicioFinca servicioFinca;
    @Inject
    private ServicioComercio servicioComercio;
    @Inject
    private ServicioEmbrion servicioEmbrion;
    @Inject
    private VentanaUtil ventanaUtil;

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // The radio buttons are attached here, before configurarPantalla selects rbTransferencia.
        rbVenta.setToggleGroup(rbGrupoTipo);
        rbTransferencia.setToggleGroup(rbGrupoTipo);
        rbPerdida.setToggleGroup(rbGrupoTipo);

        configurarPantalla();
        // limpiarPantalla runs after configurarPantalla, so the combo is filled first and then
        // left with no selection.
        limpiarPantalla();
        eventoFocusTxtFecha();
        tablaFinca.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        tablaSalidas.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        txtFechaSalida.requestFocus();
        // The default exit date comes from EntradaDatos and is shown in dd/MM/yyyy before the farm
        // table is loaded for that date.
        fechaSalida = EntradaDatos.VALOR_FECHA;
        txtFechaSalida.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaSalida));
        llenarEmbrionesFinca();
    }

    @PostConstruct
    public void init() {
    }

    /**
     * Resets the destination and the exit table but not tablaFinca, so rows already moved out stay
     * out until the farm table is reloaded.
     */
    private void limpiarPantalla() {
        cmbFincaDestino.getSelectionModel().clearSelection();
        fincaDestinoSeleccionada = null;
        fincaDestino = null;
        tablaSalidas.setItems(null);
        txtNombreFincaDestino.setText("");
        txtValor.setText("");
        txtComentario.setText("");
    }

    private void configurarPantalla() {
        rbTransferencia.setSelected(true);
        cmbFincaDestino.setEditable(true);
        llenarComboFincaDestino();
    }

    /**
     * Rebuilds both work lists and fills tablaFinca with the embryos that
     * obtenerEmbrionesFincaDestino returns for fechaSalida, turning each Embrion into a row model.
     * A null result from the service gives an empty table.
     */
    private void llenarEmbrionesFinca() {
        listaEmbrionesFinca = new ArrayList<SalidaEmbrionesModelo>();
        listaEmbrionesTransferir = new ArrayList<SalidaEmbrionesModelo>();

        List<Embrion> listaEmbriones = servicioEmbrion.obtenerEmbrionesFincaFecha(fechaSalida);
        if (listaEmbriones != null) {
            listaEmbriones.forEach(embrion -> {
                SalidaEmbrionesModelo salidaEmbrion = new SalidaEmbrionesModelo();
                salidaEmbrion.setCodigo(embrion.getCodigo());
                salidaEmbrion.setId(embrion.getId());
                salidaEmbrion.setMadre(embrion.getMadre());
                salidaEmbrion.setPadre(embrion.getPadre());
                salidaEmbrion.setRaza(embrion.getRaza());
                // The type is chosen in order: "FIV" when the in-vitro flag is Boolean TRUE, else
                // "Finca" when an embryo-cow id exists, else "Importado". For example, flag null
                // with idEmbrionVaca 7 gives "Finca".
                salidaEmbrion.setTipo((embrion.getFertilizacionInVitro() != null && embrion.getFertilizacionInVitro()) ? "FIV"
                        : (embrion.getIdEmbrionVaca() != null ? "Finca" : "Importado"));
                listaEmbrionesFinca.add(salidaEmbrion);
            });
        }

        if (listaEmbrionesFinca.size() > 0) {
            ObservableList<SalidaEmbrionesModelo> listEmbrionesFinca = FXCollections.observableArrayList(listaEmbrionesFinca);
            tcCodigo.setCellValueFactory(new PropertyValueFactory<> ("codigo"));
            tcPadre.setCellValueFactory(new PropertyValueFactory<> ("padre"));
            tcMadre.setCellValueFactory(new PropertyValueFactory<> ("madre"));
            tcRaza.setCellValueFactory(new PropertyValueFactory<> ("raza"));
            tcTipo.setCellValueFactory(new PropertyValueFactory<> ("tipo"));
            tablaFinca.setItems(listEmbrionesFinca);
        } else {
            tablaFinca.setItems(FXCollections.observableArrayList());
        }
    }

    /**
     * Appends the selected farm rows to the current exit rows, shows a fresh observable copy in
     * tablaSalidas, and then removes those rows from tablaFinca.
     */
    private void incluirSeleccion(){
        // The exit table's items are null after limpiarPantalla or after a date change; the null
        // check below covers that case.
        listaEmbrionesTransferir = tablaSalidas.getItems();

        if (listaEmbrionesTransferir == null)
            listaEmbrionesTransferir = new ArrayList<SalidaEmbrionesModelo>();

        listaEmbrionesTransferir.addAll(celdasSeleccionadasFinca);

        if (listaEmbrionesTransferir.size() > 0) {
            ObservableList<SalidaEmbrionesModelo> listEmbrionesTransferir = FXCollections.observableArrayList(listaEmbrionesTransferir);
            tcCodigoS.setCellValueFactory(new PropertyValueFactory<> ("codigo"));
            tcPadreS.setCellValueFactory(new PropertyValueFactory<> ("padre"));
            tcMadreS.setCellValueFactory(new PropertyValueFactory<> ("madre"));
            tcRazaS.setCellValueFactory(new PropertyValueFactory<> ("raza"));
            tcTipoS.setCellValueFactory(new PropertyValueFactory<> ("tipo"));
            tablaSalidas.setItems(listEmbrionesTransferir);
            tablaSalidas.refresh();
        }
        // Rows are removed from the farm table only after they have been copied into the exit
        // table, so no selected row is lost between the two lists.
        tablaFinca.getItems().removeAll(celdasSeleccionadasFinca);
        tablaFinca.refresh();
    }

    /**
     * Mirrors incluirSeleccion in the opposite direction: rows selected in tablaSalidas are added
     * back to tablaFinca and then removed from the exit table.
     */
    public void excluirSeleccion(){

        listaEmbrionesFinca = tablaFinca.getItems();
        if (listaEmbrionesFinca == null){
            listaEmbrionesFinca = new ArrayList<SalidaEmbrionesModelo>();
        }

        listaEmbrionesFinca.addAll(celdasSeleccionadasSalir);

        if (listaEmbrionesFinca.size() > 0){
            ObservableList<SalidaEmbrionesModelo> listEmbrionesFinca = FXCollections.observableArrayList(listaEmbrionesFinca);
            tcCodigo.setCellValueFactory(new PropertyValueFactory<> ("codigo"));
            tcPadre.setCellValueFactory(new PropertyValueFactory<> ("padre"));
            tcMadre.setCellValueFactory(new PropertyValueFactory<> ("madre"));
            tcRaza.setCellValueFactory(new PropertyValueFactory<> ("raza"));
            tcTipo.setCellValueFactory(new PropertyValueFactory<> ("tipo"));
            tablaFinca.setItems(listEmbrionesFinca);
            tablaFinca.refresh();
        }

        tablaSalidas.getItems().removeAll(celdasSeleccionadasSalir);
        tablaSalidas.refresh();
    }

    @FXML
    private void seleccionarTodos(ActionEvent event) {
        chkDesmarcarTodos.setSelected(false);
        tablaFinca.getSelectionModel().selectAll();
    }

    @FXML
    private void desmarcarTodos(ActionEvent event) {
        chkMarcarTodos.setSelected(false);
        tablaFinca.getSelectionModel().clearSelection();
    }

    @FXML
    private void seleccionarComboFincaDestino(ActionEvent event) {
        fincaDestinoSeleccionada = (Seleccion) cmbFincaDestino.getSelectionModel().getSelectedItem();
        if (fincaDestinoSeleccionada != null){
            fincaDestino = servicioFinca.obtener((Integer) fincaDestinoSeleccionada.getId()) ;
            if (fincaDestino != null)
                txtNombreFincaDestino.setText(fincaDestino.getNombre());
        } else {
            txtNombreFincaDestino.setText("");
        }
    }

    @FXML
    private void pasar(ActionEvent event) {
        if (tablaFinca.getSelectionModel().getSelectedItem() != null)
        {
            TableView.TableViewSelectionModel selectionModel = tablaFinca.getSelectionModel();
            celdasSeleccionadasFinca = selectionModel.getSelectedItems();
        }
        if (celdasSeleccionadasFinca.size() > 0) {
            // incluirSeleccion must run before clearSelection. The field is the selection model's
            // live list, and clearing the selection first would empty it.
            incluirSeleccion();
            tablaFinca.getSelectionModel().clearSelection();
        }
    }

    @FXML
    private void regresar(ActionEvent event) {
        if (tablaSalidas.getSelectionModel().getSelectedItem() != null)
        {
            TableView.TableViewSelectionModel selectionModel = tablaSalidas.getSelectionModel();
            celdasSeleccionadasSalir = selectionModel.getSelectedItems();
        }
        if (celdasSeleccionadasSalir.size() > 0) {
            excluirSeleccion();
            tablaSalidas.getSelectionModel().clearSelection();
        }
    }

    @FXML
    private void cerrar(ActionEvent event) {
        util.cerrarVentana(event);
    }

    @FXML
    private void aceptar(ActionEvent event) {
        if (rbTransferencia.isSelected() && (fincaDestino == null)){
            modalUtil.mensajeAdvertencia("Debe seleccionar la finca destino para los embriones.");
            return;
        }

        if (fechaSalida == null){
            modalUtil.mensajeAdvertencia("Debe indicar la fecha de salida de los embriones.");
            return;
        }

        if (tablaSalidas.getItems() == null){
            modalUtil.mensajeAdvertencia("No se seleccionó ningún embrión.");
            return;
        }

        // The embryos saved are the rows currently shown in tablaSalidas. Any value set earlier
        // through setListaEmbrionesTransferir is replaced here.
        listaEmbrionesTransferir = tablaSalidas.getItems();

        // Destination codes are checked only when the exit is not a loss and a destination farm
        // is set. Each clash shows its own warning, and one clash is enough to reject the whole batch.
        if (!rbPerdida.isSelected() && (fincaDestino != null) && validaCodigosEmbrion() == false){
            modalUtil.mensajeError("No se pueden transferir los embriones. Hay embrines con códigos iguales en la finca destino.");
            return;
        } else {
            // Both dialogs must return OK_DONE. Any other button data ends the method before
            // anything is saved.
            Optional<ButtonType> buton = modalUtil.mensajeConfirmacion("Van a salir " + listaEmbrionesTransferir.size() + " embriones de la finca. Continuar?");
            if (buton.get().getButtonData() != ButtonBar.ButtonData.OK_DONE)
                return;
            buton = modalUtil.mensajeConfirmacion("Se efectuará una salida automática  de la finca fuente de los embriones seleccionados. ");
            if (buton.get().getButtonData() != ButtonBar.ButtonData.OK_DONE)
                return;
        }

        try {

            Integer totalTransferidos = 0;
            Double valorTotal;
            // valorTotal and valorIndividual both start at 0. A total of 300 typed for 3 embryos
            // gives 100 each. An empty field, or a conversion that returns null, leaves 0, and
            // then the stored values are not changed.
            Double valorIndividual = valorTotal = 0d;

            if ( ! txtValor.getText().isEmpty() ){
                valorTotal = Util.convertirADouble(txtValor.getText());
                if (valorTotal != null){
                    valorIndividual = valorTotal / listaEmbrionesTransferir.size();
                }
            }

            for (int i=0; i < listaEmbrionesTransferir.size(); i++) {
                // Each row is reloaded by id, so the updates apply to the stored Embrion and not
                // to the table's row model.
                Embrion embrion = servicioEmbrion.obtenerPorId(listaEmbrionesTransferir.get(i).getId());
                if (valorIndividual > 0d)
                    embrion.setValor(valorIndividual);

                if (rbPerdida.isSelected()){
                    embrion.setRazonSalida("Perdida");
                } else {
                    // For a sale or transfer, the copy under the destination farm is saved before
                    // the source embryo is marked with its reason and destination name. A sale
                    // with no destination gets an empty destination name and no copy.
                    if (fincaDestino != null)
                        copiarEmbrion(embrion, fincaDestino.getId());
                    embrion.setRazonSalida( (rbVenta.isSelected() ? "Venta" : "Transferencia") );
                    embrion.setDestino(txtNombreFincaDestino.getText());
                }
                // The exit date and comment are set on every embryo, whatever the exit type.
                embrion.setSalida(fechaSalida);
                embrion.setComentario(txtComentario.getText());
                servicioEmbrion.actualizar(embrion);
                totalTransferidos++;
            }
            modalUtil.mensajeInformacion("Se registró la salida de " + totalTransferidos + " embriones.");
            limpiarPantalla();

        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
        }
    }

    /**
     * Adds the date field's listener, which acts only when the field loses focus.
     */
    public void eventoFocusTxtFecha() {

        txtFechaSalida.focusedProperty().addListener(new ChangeListener<Boolean>() {

            @Override
            public void changed(
                    ObservableValue<? extends Boolean> observable,
                    Boolean oldPropertyValue,
                    Boolean focusValor) {

                if (!focusValor) {

                    // An empty field clears fechaSalida, and aceptar then rejects the exit until a
                    // date is entered again.
                    if (txtFechaSalida.getText().isEmpty()) {
                        txtFechaSalida.setText("");
                        fechaSalida = null;
                    } else {

                        Map<Integer, Date> mapFecha = util.validarFecha(txtFechaSalida.getText());
                        // When util.validarFecha returns key 1, that date is accepted and
                        // reformatted. The exit table is cleared and tablaFinca is reloaded, so
                        // any rows moved for the previous date are dropped.
                        if (mapFecha.containsKey(1)) {
                            fechaSalida = mapFecha.get(1);
                            txtFechaSalida.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
                            tablaSalidas.setItems(null);
                            llenarEmbrionesFinca();
                        } else {
                            // Otherwise fechaSalida takes whatever the map holds under key 0, and
                            // the text field is cleared.
                            fechaSalida = mapFecha.get(0);
                            txtFechaSalida.clear();
                        }
                    }
                }
            }
        });
    }

    // Copia profunda mediante serialización; devuelve null si falla
    private static Object deepCopy(Object object) {
       // The copy is made through in-memory byte streams, so the whole object graph must be
       // Serializable; every exception ends up in the catch below.
       try {
          ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
          ObjectOutputStream outputStrm = new ObjectOutputStream(outputStream);
          outputStrm.writeObject(object);
          ByteArrayInputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());
          ObjectInputStream objInputStream = new ObjectInputStream(inputStream);
          return objInputStream.readObject();
       }
       catch (Exception e) {
          e.printStackTrace();
          return null;
       }
    }

    /**
     * Checks every row against the destination farm without stopping at the first match. For
     * example, 5 rows with 2 codes already in the destination give encontrados 2 and a result of
     * false.
     */
    public Boolean validaCodigosEmbrion(){
        Integer encontrados = 0;
        for (int i=0; i<listaEmbrionesTransferir.size(); i++){
            if (existeCodigoDestino(listaEmbrionesTransferir.get(i).getCodigo())) encontrados++;
        }
        if (encontrados > 0)
            return false;
        else
            return true;
    }

    /**
     * Uses fincaDestino.getId(), so fincaDestino must not be null; aceptar calls this only after
     * checking that.
     */
    public Boolean existeCodigoDestino(String codigo){
        Boolean encontrado = false;
        Embrion embrionBuscado = servicioEmbrion.obtenerEmbrionPorCodigo(codigo, fincaDestino.getId());
        if (embrionBuscado != null){
            modalUtil.mensajeAdvertencia("Ya existe un embrión con el código " + codigo + " en la finca destino.");
            encontrado = true;
        }
        return encontrado;
    }

    /**
     * Builds the destination record from a serialized copy of the source embryo. Clearing the id
     * lets guardar store it as a new embryo, and the entry date is set to the exit date.
     */
    private void copiarEmbrion(Embrion embrion, Integer idFincaDestino){
        Embrion nuevoEmbrion = (Embrion) deepCopy(embrion);
        nuevoEmbrion.setId(null);
        nuevoEmbrion.setIdFinca(idFincaDestino);
        nuevoEmbrion.setIngreso(fechaSalida);
        // The linked commerce entry is matched by name and type within the destination farm. If
        // there is no match, a copy with no id and the destination farm id is saved, and its id is
        // read back after guardar.
        if (embrion.getIdComercio() != null){
            Comercio comercio = servicioComercio.obtenerPorId(embrion.getIdComercio());
            Comercio comercioBuscado = servicioComercio.obtenerPorNombreTipo(comercio.getNombre(), comercio.getTipo(), idFincaDestino);
            if (comercioBuscado != null){
                nuevoEmbrion.setIdComercio(comercioBuscado.getId());
            } else {
                Comercio nuevoComercio = (Comercio) deepCopy(comercio);
                nuevoComercio.setId(null);
                nuevoComercio.setIdFinca(idFincaDestino);
                servicioComercio.guardar(nuevoComercio);
                nuevoEmbrion.setIdComercio(nuevoComercio.getId());
            }
        }
        servicioEmbrion.guardar(nuevoEmbrion);
    }

    @FXML
    public void seleccionarbPerdida(ActionEvent event) {
        cmbFincaDestino.getSelectionModel().clearSelection();
        cmbFincaDestino.setDisable(true);
    }

    @FXML
    public void seleccionarbVenta(ActionEvent event) {
        cmbFincaDestino.setDisable(false);
    }

    @FXML
    public void seleccionarbTransferencia(ActionEvent event) {
        cmbFincaDestino.setDisable(false);
    }

    /**
     * Fetches the farm choices and removes the entry equal to a Seleccion built from
     * EntradaDatos.FINCA and FINCA_NUMERO, using Seleccion's equality. It then drops duplicates
     * before showing the list.
     */
    private void llenarComboFincaDestino() {
        List<Seleccion> listaFincas = servicioFinca.consultarSeleccion();
        Seleccion fincaOrigen = new Seleccion(EntradaDatos.FINCA,EntradaDatos.FINCA_NUMERO.toString());
        // The local fincaOrigen hides the field of the same name; the field is not changed here.
        listaFincas.remove(fincaOrigen);
        listaComboFincaDestino = new ArrayList<>();
        listaComboFincaDestino.addAll(listaFincas.stream().distinct().collect(Collectors.toList()));
        listFincaDestino = FXCollections.observableArrayList(listaComboFincaDestino);
        cmbFincaDestino.setItems(listFincaDestino);
        // The list cells and the editable combo's text converter both show Seleccion descriptions,
        // with the converter built over the same observable list.
        cmbFincaDestino.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
        cmbFincaDestino.setConverter(new ObservableListStringConverter<>(listFincaDestino, Seleccion::getDescripcion));
    }

    /**
     * Returns the de-duplicated list built by llenarComboFincaDestino, not the combo's observable
     * list.
     */
    public List<Seleccion> getListaComboFincaDestino() {
        return listaComboFincaDestino;
    }

    public void setListaComboFincaDestino(List<Seleccion> listaComboFincaDestino) {
        this.listaComboFincaDestino = listaComboFincaDestino;
    }

    /**
     * May return null after the date field was emptied, or the value stored under key 0 after an
     * invalid entry.
     */
    public Date getFechaSalida() {
        return fechaSalida;
    }

    public void setFechaSalida(Date fechaSalida) {
        this.fechaSalida = fechaSalida;
    }

    public Finca getFincaOrigen() {
        return fincaOrigen;
    }

    public void setFincaOrigen(Finca fincaOrigen) {
        this.fincaOrigen = fincaOrigen;
    }

    public Finca getFincaDestino() {
        return fincaDestino;
    }

    /**
     * A destination set here is used by aceptar both to allow a transfer and to pick the farm the
     * embryo copies go to.
     */
    public void setFincaDestino(Finca fincaDestino) {
        this.fincaDestino = fincaDestino;
    }

    /**
     * aceptar reassigns this from tablaSalidas before saving, and validaCodigosEmbrion reads it
     * afterwards.
     */
    public List<SalidaEmbrionesModelo> getListaEmbrionesTransferir() {
        return listaEmbrionesTransferir;
    }

    public void setListaEmbrionesTransferir(List<SalidaEmbrionesModelo> listaEmbrionesTransferir) {
        this.listaEmbrionesTransferir = listaEmbrionesTransferir;
    }
}
