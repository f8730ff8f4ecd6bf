/*
 * Records a physical count of semen straws per bull for the farm on a chosen date. A valid date
 * typed into the date field enables the start button. Starting loads the bull list for that date
 * into an editable table, and each straw edit re-totals the counts. Saving turns each row into a
 * type "F" semen movement, which is updated, inserted or deleted depending on whether the row
 * already has a stored record and a count. The date, the bull list and the total are shared
 * fields, so a date must be set before starting, and the list must be loaded before any save,
 * delete, validate or total call.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Semen;
import com.fennemex.vampp.modelo.FiscalizacionSemenModelo;
import com.fennemex.vampp.servicio.ServicioSemen;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.servicio.ServicioToro;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;

import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar.ButtonData;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumn.CellEditEvent;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

public class FiscalizacionSemenControlador implements Initializable{

    @Inject
    private ModalUtil modalUtil;
    @Inject
    private Util util;
    @Inject
    private ServicioToro servicioToro;
    @Inject
    private ServicioSemen servicioSemen;
    @Inject
    private ServicioServicio servicioServicio;
    
    /**
     * Created empty in initialize and handed out only through its getter.
     */
    private Map<String, Object> parametros;
    private Finca objetoFinca;
    /**
     * Farm id taken from EntradaDatos.FINCA at initialize; used to look up the farm's first stored
     * count.
     */
    private Integer finca;
    private Integer numeroFinca;
    /**
     * Stays null until the focus listener accepts a date; every saved or deleted record is stamped
     * with it.
     */
    private Date fechaFiscalizacion;
    private Boolean porNombre = false;
    
    /**
     * Rows returned by servicioToro for the current date. The table shows a separate observable
     * list holding these same model objects, so cell edits change these rows too.
     */
    private List<FiscalizacionSemenModelo> listaToros;
    /**
     * Sum of the non-blank straw counts, recomputed by totalizarPajillas.
     */
    private Double totalPajillas;
    
    
    @FXML
    private TextField txtFechaFiscalizacion = new TextField();
    @FXML
    private TextField txtTotalToros = new TextField();
    @FXML
    private TextField txtTotalPajillas = new TextField();

    @FXML
    private Button btnIniciar = new Button();
    @FXML
    private Button btnFinalizar = new Button();
    @FXML
    private Button btnEliminar = new Button();
    @FXML
    private Button btnAyuda = new Button();
    @FXML
    private Button btnCerrar = new Button();
    
    @FXML
    private TableView tablaToros = new TableView();
    @FXML
    private TableColumn tcCodigo = new TableColumn();
    @FXML
    private TableColumn tcNombre = new TableColumn();
    @FXML
    private TableColumn tcPajillas = new TableColumn();
    
    /**
     * Pattern "0" prints the total with no decimals, e.g. 12.0 is shown as "12".
     */
    DecimalFormat df = new DecimalFormat("0");
    
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Runs once the FXML fields are injected. Start stays disabled and delete hidden until the
        // date listener accepts a date.
        parametros = new HashMap<>();
        finca = EntradaDatos.FINCA;
        fechaFiscalizacion = null;
        eventoFocusTxtFechaFiscalizacion();
        btnIniciar.setDisable(true);
        btnEliminar.setVisible(false);
    }

    @PostConstruct
    public void init() {
        
    }
   
    /**
     * Relies on fechaFiscalizacion being set, which the date listener does before it enables the
     * start button.
     */
    public void iniciarFiscalizacion() {
        listaToros = servicioToro.obtenerTorosFiscalizacion(fechaFiscalizacion);
        // Only a null list stops here; an empty list goes on to an empty table.
        if (listaToros == null){
            modalUtil.mensajeAdvertencia("No existen toros registrados de inseminación artificial. No hay inventario que fiscalizar.");
            return;
        } 
        Date primeraFiscalizacion = servicioSemen.primeraFechaFiscalizacion(finca);
        if (primeraFiscalizacion != null) {
            // before is strict, so a count on the same day as the farm's first count is allowed;
            // only earlier dates are rejected.
            if (fechaFiscalizacion.before(primeraFiscalizacion)){
                modalUtil.mensajeError("No se permite ingresar una fiscalización anterior a la primera "
                        + "fiscalización de la finca (" + new SimpleDateFormat("dd/MM/yyyy").format(primeraFiscalizacion)+")");
                return;
            }
        } else {
            // No stored count exists yet, so this one becomes the starting inventory; the user is
            // warned but loading continues.
            modalUtil.mensajeAdvertencia("Esta sería la primera fiscalización de la finca. "
                    + "Es importante que incluya las pajillas disponibles de todos los toros de la finca "
                    + "para que pueda manejar el inventario correctamente.");
        }
        ObservableList<FiscalizacionSemenModelo> listToros = FXCollections.observableArrayList(listaToros);
        tablaToros.setEditable(true);
        tcCodigo.setCellValueFactory(new PropertyValueFactory("codigo"));
        tcNombre.setCellValueFactory(new PropertyValueFactory("nombre"));
        tcPajillas.setCellValueFactory(new PropertyValueFactory("pajillas"));
        // The default text cell edits plain strings, so straw counts stay as String in the model
        // until they are saved or totalled.
        tcPajillas.setCellFactory(TextFieldTableCell.forTableColumn()); 
        tablaToros.setItems(listToros);
        // Cell selection lets the straw column be edited cell by cell instead of by whole row.
        tablaToros.getSelectionModel().cellSelectionEnabledProperty().set(true);  
        // The new text is written to the row first and checked afterwards. \d* accepts digits and
        // also the empty string, so a blank cell is kept, while input such as "12a" is reset to
        // "0" and the table is refreshed to show it.
        tcPajillas.setOnEditCommit(new EventHandler<CellEditEvent<FiscalizacionSemenModelo, String>>() {
            @Override
            public void handle(CellEditEvent<FiscalizacionSemenModelo, String> t) {
                ((FiscalizacionSemenModelo) t.getTableView().getItems().get(
                    t.getTablePosition().getRow())).setPajillas(t.getNewValue());
                String valor = t.getNewValue();
                FiscalizacionSemenModelo datosToro = ((FiscalizacionSemenModelo) t.getTableView().getItems().get(t.getTablePosition().getRow()));
                Integer fila = t.getTablePosition().getRow();
                if (!valor.matches("\\d*")) {
                    modalUtil.mensajeError("Debe ingresar unicamente números.");
                    String valorAnterior = "0";
                    ((FiscalizacionSemenModelo) t.getTableView().getItems().get(
                            t.getTablePosition().getRow())).setPajillas(valorAnterior);
                    tablaToros.refresh();
                } else {
                    totalizarPajillas();
                }
            }
        });
        // Total bulls equals the number of rows loaded, whether or not they have a count.
        txtTotalToros.setText(Util.convertirAString(listaToros.size()));
        totalizarPajillas();
    }   
    
    public void guardarFiscalizacion() {
        // An empty table means the load never ran or the form was reset, so listaToros may not be
        // ready and nothing is done.
        if (tablaToros.getItems().size() == 0) {
            return;
        }
        // Only null counts trigger the prompt; any button other than OK_DONE cancels the whole
        // save.
        if(!validarPajillas()){
            Optional<ButtonType> result = modalUtil.mensajeConfirmacion("No se registraron pajillas para todos los toros. "
                    + "Los toros con pajillas en blanco se excluirán de la fiscalización o se eliminará la fiscalización "
                    + "si ya existe. ¿Continuar?");
            if (result.get().getButtonData() != ButtonData.OK_DONE) {
                return;
            }
        }
        Integer totalGuardados = 0;
        for (int i = 0; i < listaToros.size(); i++) {
            FiscalizacionSemenModelo toro = listaToros.get(i);
            // Blank text is turned into null so the branch below treats it as "no count".
            if (toro.getPajillas() != null && toro.getPajillas().trim().equals("")) {
                toro.setPajillas(null);
            }
            // A fresh Semen is built for each row; the stored id is added only when the row
            // already has a record.
            Semen fiscalizacion = new Semen();
            fiscalizacion.setTipoMovimiento("F");
            fiscalizacion.setFecha(fechaFiscalizacion);
            fiscalizacion.setIdAnimal(toro.getId());
            // Example with three rows: "5" with no idSemen is inserted, "" with idSemen 7 deletes
            // record 7, and "3" with idSemen 9 updates record 9. totalGuardados ends at 2.
            if (toro.getPajillas() != null && !toro.getPajillas().trim().equals("")){
                fiscalizacion.setPajillas(Util.convertirADouble(toro.getPajillas()));
                if (toro.getIdSemen() != null) {
                    fiscalizacion.setId(toro.getIdSemen());
                    servicioSemen.actualizar(fiscalizacion);
                } else {
                    servicioSemen.guardar(fiscalizacion);
                }
                totalGuardados++;
            } else {
                // A row left blank but holding an earlier record has that record removed, which is
                // how a bull drops out of an existing count.
                if (toro.getIdSemen() != null) {
                    fiscalizacion.setId(toro.getIdSemen());
                    servicioSemen.eliminar(fiscalizacion);
                }
            }           
        }
        // Re-totalled after blanks became null; those rows add nothing, so the reported total
        // matches the saved rows.
        totalizarPajillas();
        modalUtil.mensajeInformacion("Se guardaron " + totalGuardados + " registros de fiscalización con un total de "+ 
                totalPajillas + " pajillas.");
        // Resets the form; start stays disabled until a new date is accepted by the focus
        // listener.
        tablaToros.getItems().clear();
        txtFechaFiscalizacion.setText(null);
        txtTotalToros.setText(null);
        txtTotalPajillas.setText(null);
        btnIniciar.setDisable(true);
        btnEliminar.setVisible(false);
    }
    /**
     * Deletes every stored record for the loaded rows; rows without idSemen were never saved and
     * are skipped and not counted.
     */
    public void eliminarFiscalizacion() {
        if (tablaToros.getItems().size() == 0) {
            return;
        }
        Integer totalEliminados = 0;
        for (int i = 0; i < listaToros.size(); i++) {
            if (listaToros.get(i).getIdSemen() != null) {
                Semen fiscalizacion = new Semen();
                fiscalizacion.setFecha(fechaFiscalizacion);
                fiscalizacion.setIdAnimal(listaToros.get(i).getId());
                fiscalizacion.setId(listaToros.get(i).getIdSemen());
                servicioSemen.eliminar(fiscalizacion);
                totalEliminados++;
            }
        }
        modalUtil.mensajeInformacion("Se eliminaron " + totalEliminados + " registros de fiscalización.");
        tablaToros.getItems().clear();
        txtFechaFiscalizacion.setText(null);
        txtTotalToros.setText(null);
        btnIniciar.setDisable(true);
        btnEliminar.setVisible(false);
    }
    
    /**
     * Returns false if any row's count is null. Blank strings still count as present here and are
     * only turned into null later, during save.
     */
    public Boolean validarPajillas(){
        Boolean validar = true;
        for (int i = 0; i < listaToros.size(); i++) {
            FiscalizacionSemenModelo toro = listaToros.get(i);
            if (toro.getPajillas() == null){
                validar = false;
            }
        }
        return validar;
    }
    
    /**
     * Example: counts "5", " " and "3" give 8.0, shown as "8". Blank or null counts are skipped,
     * and listaToros must already be loaded.
     */
    public void totalizarPajillas(){
        totalPajillas = 0.0;
        for (int i = 0; i < listaToros.size(); i++) {
            FiscalizacionSemenModelo toro = listaToros.get(i);
            if (toro.getPajillas() != null && !toro.getPajillas().trim().equals("")){
                Double pajillas = Util.convertirADouble(toro.getPajillas());
                totalPajillas = totalPajillas + pajillas;
            }
        }
        txtTotalPajillas.setText(df.format(totalPajillas));
    }
    
    @FXML
    public void cancelar(ActionEvent event) {
        // Closes the window that owns the clicked control through util.
        util.cerrarVentana(event);
    }
    
    @FXML
    public void ayuda(ActionEvent event) {
        modalUtil.mensajeInformacion("La fiscalización del inventario de semen se realiza cuando se hace un inventario físico "
                + "de las pajillas disponibles en la finca. La primera fiscalización inicializa el inventario de semen. "
                + "Para realizar la fiscalización siga el siguiente procedimiento:  " 
                + " 1. Programe el día para iniciar el inventario de semene en VAMPP.  " 
                + " 2. En este día haga un conteo físico de las pajillas de cada toro en el tanque.  "
                + " 3. Proceda con el registro de la fiscalización en este programa. "
                + "El conteo de pajillas debe realizarse antes de hacer uso de pajillas en el día de la fiscalización.");
    }
    
    /**
     * Runs its checks only when the field loses focus and holds text, so an empty field is left as
     * it is.
     */
    public void eventoFocusTxtFechaFiscalizacion() {
        txtFechaFiscalizacion.focusedProperty().addListener(new ChangeListener<Boolean>()
        {
            @Override
            public void changed(ObservableValue<? extends Boolean> arg0,Boolean oldPropertyValue, Boolean focusValor)
            {
                if (!focusValor) {
                    if (!txtFechaFiscalizacion.getText().isEmpty()) {
                        //Metodo para validar la fecha de fiscalizacion.
                        Map<Integer, Date> mapFecha = util.validarFecha(txtFechaFiscalizacion.getText());
                        // Key 1 holds a parsed date; when it is absent, the value under key 0
                        // replaces fechaFiscalizacion and the field is cleared and refocused.
                        if (mapFecha.containsKey(1)) {
                            // Accepted date: the text is rewritten as dd/MM/yyyy, stored, and
                            // start and delete are enabled.
                            if (validarFecha(mapFecha.get(1))){
                                txtFechaFiscalizacion.setText(new SimpleDateFormat("dd/MM/yyyy").format((mapFecha.get(1))));
                                fechaFiscalizacion = mapFecha.get(1);
                                btnIniciar.setDisable(false);
                                btnEliminar.setVisible(true);
                            } else{
                                // Declined date: the field goes back to the last accepted date, or
                                // is cleared if none exists, and start is disabled again.
                                if (fechaFiscalizacion != null) {
                                    txtFechaFiscalizacion.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaFiscalizacion));
                                } else {
                                    txtFechaFiscalizacion.clear();
                                }
                                // Taking focus back keeps the user in the field until an
                                // acceptable date is entered.
                                txtFechaFiscalizacion.requestFocus();
                                btnIniciar.setDisable(true);
                            }
                            
                        } else {
                            fechaFiscalizacion = mapFecha.get(0);
                            txtFechaFiscalizacion.clear();
                            txtFechaFiscalizacion.requestFocus();
                        }
                    }
                }
            }
        });  
    }
    
    /**
     * The parameter hides the field of the same name, so only the value passed in is checked. If
     * the farm's last service is strictly after it, the user must confirm; with no service, or a
     * service on or before the date, it passes silently. Example: last service on 10/03 and a
     * count date of 05/03 brings up the prompt.
     */
    public boolean validarFecha(Date fechaFiscalizacion) {
        Boolean fechaValida = true;
        Date ultimoServicio = servicioServicio.ultimaFechaFinca();
        if (ultimoServicio != null && ultimoServicio.after(fechaFiscalizacion)) {
            Optional<ButtonType> result = modalUtil
                    .mensajeConfirmacion("La última fecha de servicio de esta finca (" + 
                            new SimpleDateFormat("dd/MM/yyyy").format(ultimoServicio)+
                            " es posterior a la fecha de fiscalización. ¿Registrar la fiscalización?");
            // Any answer other than OK_DONE rejects the date.
            if (result.get().getButtonData() != ButtonData.OK_DONE) {
                fechaValida = false;
            }
        }
        return fechaValida;
    }
    
    /**
     * @return the parametros
     */
    public Map<String, Object> getParametros() {
        return parametros;
    }

    /**
     * @return the objetoFinca
     */
    public Finca getObjetoFinca() {
        return objetoFinca;
    }

    /**
     * @param objetoFinca the objetoFinca to set
     */
    public void setObjetoFinca(Finca objetoFinca) {
        this.objetoFinca = objetoFinca;
    }

    /**
     * @return the finca
     */
    public Integer getFinca() {
        return finca;
    }

    /**
     * @param finca the finca to set
     */
    public void setFinca(Integer finca) {
        this.finca = finca;
    }

    /**
     * @return the numeroFinca
     */
    public Integer getNumeroFinca() {
        return numeroFinca;
    }

    /**
     * @param numeroFinca the numeroFinca to set
     */
    public void setNumeroFinca(Integer numeroFinca) {
        this.numeroFinca = numeroFinca;
    }

    /**
     * @return the fechaFiscalizacion
     */
    public Date getFechaFiscalizacion() {
        return fechaFiscalizacion;
    }

    /**
     * @param fechaFiscalizacion the fechaFiscalizacion to set
     */
    public void setFechaFiscalizacion(Date fechaFiscalizacion) {
        // Sets the date only; the text field and buttons are not updated.
        this.fechaFiscalizacion = fechaFiscalizacion;
    }

    /**
     * @return the porNombre
     */
    public Boolean getPorNombre() {
        return porNombre;
    }

    /**
     * @param porNombre the porNombre to set
     */
    public void setPorNombre(Boolean porNombre) {
        this.porNombre = porNombre;
    }

    /**
     * @return the listaToros
     */
    public List<FiscalizacionSemenModelo> getListaToros() {
        // Returns the same list the save and total loops read, so changes made through it show up
        // there.
        return listaToros;
    }

    /**
     * @param listaToros the listaToros to set
     */
    public void setListaToros(List<FiscalizacionSemenModelo> listaToros) {
        // Replacing the list does not change the table, whose rows were copied from the old list
        // when the count was started.
        this.listaToros = listaToros;
    }

    /**
     * @return the totalPajillas
     */
    public Double getTotalPajillas() {
        return totalPajillas;
    }

    /**
     * @param totalPajillas the totalPajillas to set
     */
    public void setTotalPajillas(Double totalPajillas) {
        this.totalPajillas = totalPajillas;
    }
    
    
}
