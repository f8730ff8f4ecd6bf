/*
 * A JavaFX form for undoing recorded embryo departures of three kinds: sale, transfer or loss. The
 * radio group picks the kind, and llenarComboFecha loads the departure dates for it. Picking a
 * date then either fills the destination-farm combo (sale or transfer) or loads the embryo table
 * directly (loss), and picking a destination loads the table for that farm. aceptar validates and
 * confirms, then clears the departure fields of every listed embryo and deletes its copy at the
 * destination farm. The handlers share fechaSalida, fincaDestino, tipoSalida and
 * listaEmbrionesSalidos, so each reload resets the state that later steps read.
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
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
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
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TitledPane;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.cell.PropertyValueFactory;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

public class SalidaEmbrionesEliminarControlador implements Initializable {

    @FXML
    private TitledPane tpnTipoSalida;
    @FXML
    private RadioButton rbVenta;
    @FXML
    private RadioButton rbTransferencia;
    @FXML
    private RadioButton rbPerdida;
    /**
     * Built here rather than by FXML; initialize attaches the three radio buttons, and the change
     * listener on this group drives every reload when the departure kind changes.
     */
    @FXML
    private final ToggleGroup rbGrupoTipo = new ToggleGroup();
    @FXML
    private ComboBox<Seleccion> cmbFecha;
    @FXML
    private ComboBox<Seleccion> cmbFincaDestino;
    @FXML
    private Button btnCerrar = new Button();
    @FXML
    private Button btnAceptar = new Button();
    @FXML
    private TableView tablaSalidos = new TableView();
    @FXML
    private TableColumn tcTipo = new TableColumn();
    @FXML
    private TableColumn tcCodigo = new TableColumn();
    @FXML
    private TableColumn tcPadre = new TableColumn();
    @FXML
    private TableColumn tcMadre = new TableColumn();
    @FXML
    private TableColumn tcRaza = new TableColumn();   
    private List<Seleccion> listaComboFecha;
    private ObservableList<Seleccion> listaFecha;
    private List<Seleccion> listaComboFincaDestino;
    private ObservableList<Seleccion> listFincaDestino;
    /**
     * Parsed from the description of the chosen date; it is null until a date is picked, and
     * aceptar refuses to run while it is null.
     */
    Date fechaSalida;
    Finca fincaOrigen; 
    /**
     * Holds the description text of the chosen destination farm, not an id, and is passed as text
     * to the service queries and shown in the result message.
     */
    String fincaDestino;
    private List<SalidaEmbrionesModelo> listaEmbrionesTransferir;
    /**
     * Rows shown in the table and the exact set that aceptar reverts; each reload replaces it with
     * a fresh list, so stale rows never carry over.
     */
    private List<SalidaEmbrionesModelo> listaEmbrionesSalidos;
    private Seleccion fechaSeleccionada;
    private Seleccion fincaDestinoSeleccionada;
    /**
     * Matches the radio button that configurarPantalla selects at start; llenarComboFecha rewrites
     * it and the aceptar message reads it.
     */
    private String tipoSalida= "Transferencia";
    @Inject
    private Util util;
    @Inject
    private ModalUtil modalUtil;
    @Inject
    private ServicioComercio servicioComercio;
    @Inject
    private ServicioEmbrion servicioEmbrion;
    @Inject
    private VentanaUtil ventanaUtil;
        
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        mostrarIconos();
        rbVenta.setToggleGroup(rbGrupoTipo);
        rbTransferencia.setToggleGroup(rbGrupoTipo);
        rbPerdida.setToggleGroup(rbGrupoTipo);
        // The listener is registered before configurarPantalla selects rbTransferencia, so that
        // selection fires it. The listener loads the date combo, and configurarPantalla then loads
        // it a second time.
        listenerTipoSalida();
        configurarPantalla();
        limpiarPantalla();
        // Multiple selection only affects the view; aceptar works through every row in
        // listaEmbrionesSalidos, whatever is selected.
        tablaSalidos.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        cmbFecha.requestFocus();   
    }
    @PostConstruct
    public void init(){
    }
    //------------------------------------------------------------------------------------------------------------------   
    private void limpiarPantalla(){
        cmbFecha.getSelectionModel().clearSelection();
        cmbFincaDestino.getSelectionModel().clearSelection(); 
        this.fechaSeleccionada=null;
        this.fincaDestino=null;
        this.fechaSalida=null;
        listaEmbrionesSalidos= new ArrayList<SalidaEmbrionesModelo>();
        tablaSalidos.setItems(null);
    }
    private void configurarPantalla(){
        rbTransferencia.setSelected(true);
        //---------------------------------------------------------------------
        cmbFecha.setEditable(true);
        llenarComboFecha();
    }         
    /**
     * Queries the departed embryos for the date and maps each to a table row; the kind is read
     * again from the radio buttons, not from the tipoSalida field.
     */
    private void llenarEmbrionesSalidos(Date fechaSalida, String fincaDestino){
        listaEmbrionesSalidos= new ArrayList<SalidaEmbrionesModelo>();
        tablaSalidos.setItems(null);
        String tipoSalida= rbVenta.isSelected()?"Venta":rbTransferencia.isSelected()?"Transferencia":"Perdida";
        List<Embrion> listaEmbriones;
        // Only transfers are filtered by destination farm; sales and losses are fetched by date
        // and kind alone, and the fincaDestino argument is ignored.
        if(tipoSalida.equals("Transferencia")){
            listaEmbriones= servicioEmbrion.obtenerSalidosDestinoFecha(fechaSalida, tipoSalida, fincaDestino);
        }else{
            listaEmbriones= servicioEmbrion.obtenerEmbrionesSalidosFecha(fechaSalida, tipoSalida);
        }
        if(listaEmbriones!=null){
            listaEmbriones.forEach(embrion-> {
               SalidaEmbrionesModelo salidaEmbrion= new SalidaEmbrionesModelo();
               salidaEmbrion.setCodigo(embrion.getCodigo());
               salidaEmbrion.setId(embrion.getId());
               salidaEmbrion.setMadre(embrion.getMadre());
               salidaEmbrion.setPadre(embrion.getPadre());
               salidaEmbrion.setRaza(embrion.getRaza());
               // Origin label: an in-vitro flag of TRUE gives "FIV"; otherwise a non-null
               // idEmbrionVaca gives "Finca"; otherwise "Importado". A null flag counts as not in
               // vitro.
               salidaEmbrion.setTipo(embrion.getFertilizacionInVitro()!=null && embrion.getFertilizacionInVitro().booleanValue()?"FIV":embrion.getIdEmbrionVaca()!=null?"Finca":"Importado");
               listaEmbrionesSalidos.add(salidaEmbrion);
            });
        }
        // The columns are bound only when there are rows; an empty result leaves the table with
        // null items.
        if(listaEmbrionesSalidos.size()>0){
            ObservableList<SalidaEmbrionesModelo> listEmbrionesSalidos = 
                FXCollections.observableArrayList(listaEmbrionesSalidos);            
            this.tcCodigo.setCellValueFactory(new PropertyValueFactory("codigo"));
            this.tcPadre.setCellValueFactory(new PropertyValueFactory("padre"));
            this.tcMadre.setCellValueFactory(new PropertyValueFactory("madre"));
            this.tcRaza.setCellValueFactory(new PropertyValueFactory("raza"));
            this.tcTipo.setCellValueFactory(new PropertyValueFactory("tipo"));
            
            this.tablaSalidos.setItems(listEmbrionesSalidos);
        }
    }
    
    @SuppressWarnings("empty-statement")
    @FXML
    private void seleccionarComboFecha(ActionEvent event) {
        this.fechaSeleccionada = (Seleccion) this.cmbFecha.getSelectionModel().getSelectedItem();
        // Any previous rows are dropped before reloading, so a cleared date never leaves old rows
        // ready to be processed.
        tablaSalidos.setItems(null);
        listaEmbrionesSalidos= new ArrayList<SalidaEmbrionesModelo>();
        if (this.fechaSeleccionada != null) {
            // The date comes from the dd/MM/yyyy description: over the API the id arrives as text.
            this.fechaSalida = Util.convertirFecha(fechaSeleccionada.getDescripcion());
            // Sale and transfer need a destination before rows load; loss has none, so its rows
            // load straight away with a null destination.
            if(!rbPerdida.isSelected()){
                llenarComboFincaDestino();   
            }else{
                llenarEmbrionesSalidos(fechaSalida, null);
            }
        } else {
            this.fechaSalida=null;
        }
    }
    @SuppressWarnings("empty-statement")
    @FXML
    private void seleccionarComboFincaDestino(ActionEvent event) {
        this.fincaDestinoSeleccionada = (Seleccion) this.cmbFincaDestino.getSelectionModel().getSelectedItem();
        // A null selection happens when the combo is cleared by the listener or by
        // limpiarPantalla; only fincaDestino is reset and the table is left as it is.
        if (this.fincaDestinoSeleccionada != null) {
            fincaDestino= fincaDestinoSeleccionada.getDescripcion();
            llenarEmbrionesSalidos(fechaSalida, fincaDestino);
        }else{
            this.fincaDestino=null;
        }
    }
    //------------------------------------------------------------------------------------------------------------------
    //  Botones
    //------------------------------------------------------------------------------------------------------------------    
    @FXML
    private void cerrar(ActionEvent event) {
        util.cerrarVentana(event);
    }
    
    @FXML
    private void aceptar(ActionEvent event){
        //------------------------------------------------------------------------------------------------------------------
        if(rbTransferencia.isSelected() && fincaDestino==null){
            modalUtil.mensajeAdvertencia("Debe seleccionar la finca destino para los embriones.");
            return;
        }
        //------------------------------------------------------------------------------------------------------------------
        if(fechaSalida==null){
             modalUtil.mensajeAdvertencia("Debe indicar la fecha de salida de los embriones.");
             return;
        } 
        //------------------------------------------------------------------------------------------------------------------
        Optional<ButtonType> buton=modalUtil.mensajeConfirmacion("En realidad desea "+" eliminar esta salida de embriones de la finca. ¿Continuar?"); 
        if(buton.get().getButtonData()!=ButtonBar.ButtonData.OK_DONE){
            return;
        }
        if(!rbPerdida.isSelected()){
            buton=modalUtil.mensajeConfirmacion("Se eliminarán los embriones "+
            " de la finca a la que fueron vendidos/transferidos. ¿Continuar? ");
            if(buton.get().getButtonData()!=ButtonBar.ButtonData.OK_DONE){
                return;
            }
        }        
        //------------------------------------------------------------------------------------------------------------------
        try{
            Integer totalSalidos=0;
            Integer totalEliminados= 0;
            // Each embryo is reloaded by id so that the service gets a full entity. Clearing exit
            // date, reason, destination and comment returns it to stock at the origin farm.
            for(int i=0; i<listaEmbrionesSalidos.size(); i++){
                Embrion embrion= servicioEmbrion.obtenerPorId(listaEmbrionesSalidos.get(i).getId());
                embrion.setSalida(null);
                embrion.setRazonSalida(null);
                embrion.setDestino(null);
                embrion.setComentario(null);
                if(!rbPerdida.isSelected()){
                    //--------------------------------------------------------------------------------------------
                    Embrion embrionDestino= 
                    servicioEmbrion.obtenePorCodigoIngresoDestino(embrion.getCodigo(),
                        EntradaDatos.FINCA, fechaSalida, fincaDestino);  
                    // A matching copy at the destination is looked up by code, entry type FINCA,
                    // entry date equal to the exit date and destination name. It is deleted only
                    // if found, and each hit is counted.
                    if(embrionDestino!=null){
                        servicioEmbrion.eliminar(embrionDestino);
                        totalEliminados++;
                    }
                
                }
                // The origin record is updated even when no destination copy was found, so
                // totalSalidos counts every row while totalEliminados counts only deletions.
                servicioEmbrion.actualizar(embrion);
                totalSalidos++;
            }
            String mensaje="Se eliminó la salida de "+totalSalidos+" embriones.";
            // Worked case: 5 rows reverted and 3 destination copies found gives "…5 embriones. … 3
            // embriones…" plus the note to remove the rest by hand, because 5 ≠ 3.
            if(!tipoSalida.equals("Perdida")){
                mensaje=mensaje+" Se eliimnaron "+totalEliminados+
                " embriones de la finca destino ("+fincaDestino+").";
                // The Integer values are compared with equals rather than ==, so the counts are
                // compared by value.
                if(!totalSalidos.equals(totalEliminados)){
                    mensaje+="\n No se localizaron los embriones en la finca destino. "+
                    "Si tiene acceso a la finca destino elimine los embriones correspondientes.";
                }   
            }
            
            modalUtil.mensajeInformacion(mensaje);
            // The screen is cleared only on success; on an exception the form keeps its state and
            // the error is printed and passed to util.guardarError.
            limpiarPantalla();
        }catch(Exception ex){
            ex.printStackTrace();
            util.guardarError(ex);
        }
    }
    
    
    private static Object deepCopy(Object object) {
        try {
            // Write the object out to a byte array
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            ObjectOutputStream outputStrm = new ObjectOutputStream(outputStream);
            outputStrm.writeObject(object);
            // Read the bytes back to a new object
            ByteArrayInputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());
            ObjectInputStream objInputStream = new ObjectInputStream(inputStream);
            return objInputStream.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }   
    private void copiarEmbrion(Embrion embrion, Integer idFincaDestino){
        Embrion nuevoEmbrion= (Embrion) deepCopy(embrion);
        nuevoEmbrion.setId(null);
        nuevoEmbrion.setIdFinca(idFincaDestino);
        nuevoEmbrion.setIngreso(fechaSalida);
        //---------------------------------------------------------------------- 
        //  Si hay comercio verificar que exista en el destino
        //---------------------------------------------------------------------- 
        if(embrion.getIdComercio()!=null){
            Comercio comercio= servicioComercio.obtenerPorId(embrion.getIdComercio());
            Comercio comercioBuscado= servicioComercio.obtenerPorNombreTipo(comercio.getNombre(), comercio.getTipo(), idFincaDestino);
            if(comercioBuscado!=null){
                nuevoEmbrion.setIdComercio(comercioBuscado.getId());
            }else{
                //Crear el comercio
                Comercio nuevoComercio= (Comercio) deepCopy(comercio);
                nuevoComercio.setId(null);
                nuevoComercio.setIdFinca(idFincaDestino);
                servicioComercio.guardar(nuevoComercio);
                nuevoEmbrion.setIdComercio(nuevoComercio.getId());
            }  
        //----------------------------------------------------------------------
        }
        servicioEmbrion.guardar(nuevoEmbrion); 
    }
    /**
     * Keeps the tipoSalida field in step with the radio buttons, then loads the dates that have
     * departures of that kind. A null result leaves the combo without items.
     */
    private void llenarComboFecha(){
        this.tipoSalida= rbVenta.isSelected()?"Venta":rbTransferencia.isSelected()?"Transferencia":"Perdida";
        listaComboFecha = servicioEmbrion.obtenerFechasSalida(tipoSalida);
        if(listaComboFecha!=null){
            listaFecha= FXCollections.observableArrayList(listaComboFecha);
            cmbFecha.setItems(listaFecha);
            // Cells and converter both show the description, so the editable combo's text maps
            // back to a Seleccion from this list.
            cmbFecha.setCellFactory(listView-> new FunctionListCell<>(Seleccion::getDescripcion));
            cmbFecha.setConverter(new ObservableListStringConverter<>(listaFecha, Seleccion::getDescripcion));
        }
    }
   /**
    * Destinations come from the chosen date and the tipoSalida field; distinct drops duplicates by
    * Seleccion equality before they fill the combo.
    */
   private void llenarComboFincaDestino(){
        List<Seleccion> listaFincas= servicioEmbrion.obtenerDestino(fechaSalida,tipoSalida);
        this.listaComboFincaDestino= new ArrayList<Seleccion>();
        listaComboFincaDestino.addAll(listaFincas.stream().distinct().collect(Collectors.toList()));        
        listFincaDestino= FXCollections.observableArrayList(listaComboFincaDestino);
        cmbFincaDestino.setItems(listFincaDestino);
        cmbFincaDestino.setCellFactory(listView-> new FunctionListCell<>(Seleccion::getDescripcion));
        cmbFincaDestino.setConverter(new ObservableListStringConverter<>(listFincaDestino, Seleccion::getDescripcion));           
    }
    private void listenerTipoSalida(){
        rbGrupoTipo.selectedToggleProperty().addListener(new 
            ChangeListener<Toggle>() {
                @Override
                public void changed(ObservableValue<? extends Toggle> ov,
                Toggle oldToggle, Toggle newToggle) {
                    // Every switch of kind wipes the date, destination, their combo items and the
                    // table first, so that no selection from another kind stays behind.
                    cmbFecha.getSelectionModel().clearSelection();                    
                    cmbFecha.setItems(null);
                    fechaSalida= null;
                    cmbFincaDestino.getSelectionModel().clearSelection();
                    fincaDestino=null;
                    cmbFincaDestino.setItems(null);
                    tablaSalidos.setItems(null);
                    // A loss has no destination, so that combo is disabled; for sale or transfer
                    // it is enabled again after the dates reload.
                    if(rbPerdida.isSelected()){
                        cmbFincaDestino.setDisable(true);
                        llenarComboFecha();
                        if(fechaSalida!=null){
                            llenarEmbrionesSalidos(fechaSalida, null);
                        }                        
                    }else{
                        llenarComboFecha();
                        cmbFincaDestino.setDisable(false);
                    }
                }
        });    
        
    }
    /**
     * Sets the button icons from image names; initialize calls it first.
     */
    public void mostrarIconos(){
        util.iconoBoton(btnCerrar, "Closed.png");
        util.iconoBoton(btnAceptar, "Eliminar.png");
    }
    /**
     * Plain accessors that expose the combo lists, date, farms and transfer list to the code that
     * opens this window.
     */
    public List<Seleccion> getListaComboFecha() {
        return listaComboFecha;
    }
    public void setListaComboFecha(List<Seleccion> listaComboFecha) {
        this.listaComboFecha = listaComboFecha;
    }
    public List<Seleccion> getListaComboFincaDestino() {
        return listaComboFincaDestino;
    }

    public void setListaComboFincaDestino(List<Seleccion> listaComboFincaDestino) {
        this.listaComboFincaDestino = listaComboFincaDestino;
    }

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

    public String getFincaDestino() {
        return fincaDestino;
    }

    public void setFincaDestino(String fincaDestino) {
        this.fincaDestino = fincaDestino;
    }

    public List<SalidaEmbrionesModelo> getListaEmbrionesTransferir() {
        return listaEmbrionesTransferir;
    }

    public void setListaEmbrionesTransferir(List<SalidaEmbrionesModelo> listaEmbrionesTransferir) {
        this.listaEmbrionesTransferir = listaEmbrionesTransferir;
    }

}
