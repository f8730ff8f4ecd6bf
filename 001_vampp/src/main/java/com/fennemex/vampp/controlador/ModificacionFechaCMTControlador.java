/*
 * Drives a JavaFX window for changing or deleting the date of a CMT recording on the farm given by
 * EntradaDatos.FINCA. Picking a date in the combo box loads that date's CMT rows into the table
 * and shows the previous recorded date. From there the user can delete every record of that date,
 * or move the records to a new date typed in a text field. A new date is accepted only when it is
 * not zero days from the current one, no FechaCMT already exists for it on the farm, and no listed
 * animal was born or bought after it or left before it. The delete, validate and modify paths
 * share fechaCmt and listaCmt, which are set when a date loads, so a date must be loaded before
 * those run.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Compra;
import com.fennemex.vampp.entidad.FechaCMT;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Salida;
import com.fennemex.vampp.modelo.CmtModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioCMT;
import com.fennemex.vampp.servicio.ServicioCompra;
import com.fennemex.vampp.servicio.ServicioFechaCMT;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioSalida;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

/**
 * FXML Controller class
 *
 */
public class ModificacionFechaCMTControlador implements Initializable {

    @Inject
    private ModalUtil modalUtil;
    @Inject
    private Util util;
    @Inject
    private VentanaUtil ventanaUtil;
    @Inject
    private ServicioFinca servicioFinca;
    @Inject
    private ServicioFechaCMT servicioFechaCMT;
    @Inject
    private ServicioCMT servicioCmt;
    @Inject
    private ServicioAnimal servicioAnimal;
    @Inject
    private ServicioCompra servicioCompra;
    @Inject
    private ServicioSalida servicioSalida;


    /**
     * Dates offered in the combo box, as returned by servicioFechaCMT.obtenerFechas, and replaced
     * on every reload.
     */
    private List<Seleccion> fechas;
    /**
     * Combo item whose records are loaded; null means nothing is loaded, and eliminar, modificar
     * and consultarCMTFinca check it before acting.
     */
    private Seleccion fechaSeleccionada;
    /**
     * CMT rows of the loaded date; validarAnimales and modificarFecha walk it, so it has to belong
     * to fechaCmt.
     */
    private List<CmtModelo> listaCmt;
    private Finca objetoFinca;
    /**
     * Farm id read in initialize; FechaCMT lookups are scoped to it, although the servicioCmt
     * calls take only the date.
     */
    private Integer finca;
    /**
     * Target date stored by the focus-lost listener of txtNuevaFecha; modificarFecha writes this
     * field, not the local date that modificar validates.
     */
    private Date nuevaFecha;
    /**
     * Date of the loaded records, parsed from the selected item's description; used as the old
     * date when records are deleted or moved.
     */
    private Date fechaCmt;
    /**
     * Pattern for parsing combo descriptions and showing dates; a description not in dd/MM/yyyy
     * makes consultarCMTFinca fail with a logged parse error.
     */
    private DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    @FXML
    private ComboBox<Seleccion> cmbFecha;
    /**
     * Backing list of the combo box, rebuilt from fechas on each reload.
     */
    private ObservableList<Seleccion> listaFechas;
    @FXML
    private Button btnModificar = new Button();
    @FXML
    private Button btnEliminar = new Button();
    @FXML
    private Button btnCerrar = new Button();
    @FXML
    private TextField txtNuevaFecha = new TextField();
    @FXML
    private TextField txtFechaAnterior = new TextField();
    @FXML
    private CheckBox chkFechas = new CheckBox();
    /**
     * Raw-typed table of CmtModelo rows; its columns are bound in consultarCMTFinca each time a
     * date loads.
     */
    @FXML
    private TableView tablaCMT = new TableView();
    @FXML
    private TableColumn tcCodigo;
    @FXML
    private TableColumn tcNombre;
    @FXML
    private TableColumn tcParto;
    @FXML
    private TableColumn tcPosteriorIzquierdo;
    @FXML
    private TableColumn tcPosteriorDerecho;
    @FXML
    private TableColumn tcAnteriorIzquierdo;
    @FXML
    private TableColumn tcAnteriorDerecho;

    /**
     * Initializes the controller class.
     */
    public void initialize(URL url, ResourceBundle rb) {
        mostrarIconos();
        //Botones inhabilitados al inicio
        btnEliminar.setVisible(Boolean.FALSE);
        // The farm id must be set here, before the combo is filled, because each date lookup is
        // made by finca.
        finca = EntradaDatos.FINCA;
        objetoFinca = servicioFinca.obtener(finca);

        // checkFechas already fills the combo according to the checkbox; the next call then
        // reloads it with ultimas true regardless of the checkbox.
        checkFechas();
        cargarComboFecha(true);
        eventoFocusTxtFecha();

    }

    @PostConstruct
    public void init() {

    }

    /**
     * ultimas true passes "24" to obtenerFechas and false passes an empty string; checkFechas
     * picks between them from the checkbox. A null result leaves the previous items in place.
     * Items are shown by their description in both the list and the button cell.
     */
    public void cargarComboFecha(Boolean ultimas) {
        if (ultimas == true) {
            fechas = servicioFechaCMT.obtenerFechas(finca, "24");
        } else {
            fechas = servicioFechaCMT.obtenerFechas(finca, "");
        }
        if (fechas != null) {
            cmbFecha.setCellFactory(listView -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
            cmbFecha.setConverter(new ObservableListStringConverter<Seleccion>(listaFechas, Seleccion::getDescripcion));
            listaFechas = FXCollections.observableArrayList(fechas);
            cmbFecha.setItems(listaFechas);
        }
    }

    /**
     * Needs fechaSeleccionada set beforehand, as seleccionarComboFecha does, but then rereads the
     * item from the combo box. Example: a description of "15/03/2021" parses into fechaCmt, and
     * obtenerPorFecha for that date fills listaCmt and the table.
     */
    public void consultarCMTFinca() {
        if (fechaSeleccionada != null) {
            try {
                fechaSeleccionada = (Seleccion) cmbFecha.getSelectionModel().getSelectedItem();
                fechaCmt = dateFormat.parse(fechaSeleccionada.getDescripcion());
                listaCmt = servicioCmt.obtenerPorFecha(fechaCmt);
                //mostrar fecha anterior en text
                Date fechaAnterior = servicioFechaCMT.obtenerFechaUltimoRegistro(fechaCmt);
                // With no previous date, the text field keeps whatever it showed before.
                if (fechaAnterior != null) {
                    txtFechaAnterior.setText(dateFormat.format(fechaAnterior));
                }
                ObservableList<CmtModelo> listCmt = FXCollections.observableArrayList(listaCmt);
                tcCodigo.setCellValueFactory(new PropertyValueFactory<>("codigo"));
                tcNombre.setCellValueFactory(new PropertyValueFactory<>("nombre"));
                tcParto.setCellValueFactory(new PropertyValueFactory<>("parto"));
                // The parto column shows its Date value as dd/MM/yyyy.
                tcParto.setCellFactory((Util.AbstractConvertCellFactory<Object, Date>) value -> new SimpleDateFormat("dd/MM/yyyy").format(value));
                tcPosteriorDerecho.setCellValueFactory(new PropertyValueFactory<>("pd"));
                tcPosteriorIzquierdo.setCellValueFactory(new PropertyValueFactory<>("pi"));
                tcAnteriorDerecho.setCellValueFactory(new PropertyValueFactory<>("ad"));
                tcAnteriorIzquierdo.setCellValueFactory(new PropertyValueFactory<>("ai"));
                tablaCMT.setItems(listCmt);
            } catch (Exception ex) {
                ex.printStackTrace();
                util.guardarError(ex);
            }
        } else {
            modalUtil.mensajeAdvertencia("Debe seleccionar una fecha de CMT a mostrar!");
        }
    }

    /**
     * The FechaCMT for the farm and date is removed first, if one exists, then the CMT rows of
     * fechaCmt. The screen resets only when at least one row went away; for example, 12 deleted
     * rows show "12 registros eliminados." and then limpiarPantalla runs.
     */
    @FXML
    private void eliminar(ActionEvent event) {
        if (fechaSeleccionada == null) {
            return;
        }
        //confirmacion
        Optional<ButtonType> respConfirmacion = modalUtil.mensajeConfirmacion("¿Está seguro que desea remover todos los datos de esta fecha?");
        // Any button other than the OK_DONE one cancels without changes.
        if (respConfirmacion.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
            return;
        }
        FechaCMT objetoFechaCMT = servicioFechaCMT.obtenerPorFincaFecha(finca, fechaCmt);
        try {
            if (objetoFechaCMT != null) {
                servicioFechaCMT.eliminar(objetoFechaCMT);
            }
            // Eliminación de CMT a la fecha
            Integer eliminados = servicioCmt.eliminarFechaCMT(fechaCmt);
            if (eliminados.intValue() > 0) {
                modalUtil.mensajeInformacion(eliminados + " registros eliminados.");
                limpiarPantalla();
            } else {
                modalUtil.mensajeAdvertencia("No se logró eliminar ningún registro.");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
        }
    }

    /**
     * Checks run in order (a loaded date, non-empty text, a parsable date, then
     * validarFechaEvento), and the first failure stops the change. util.validarFecha returns the
     * parsed date under key 1 when the text is valid; otherwise the field is cleared.
     */
    @FXML
    private void modificar(ActionEvent event) {
        if (fechaSeleccionada == null) {
            modalUtil.mensajeError("No se ha seleccionado la fecha de CMT.");
            return;
        }
        if (txtNuevaFecha.getText() == null || txtNuevaFecha.getText().isEmpty()) {
            modalUtil.mensajeError("Debe indicar la nueva fecha de CMT.");
            return;
        }
        Map<Integer, Date> mapFecha = util.validarFecha(txtNuevaFecha.getText());
        if (mapFecha.containsKey(1)) {
            Date nuevaFecha = mapFecha.get(1);
            // The date checked here is the local one; modificarFecha moves the records to the
            // field nuevaFecha, set by the focus listener when the text field lost focus.
            if (validarFechaEvento(nuevaFecha)) {
                txtNuevaFecha.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
                modificarFecha();
            } else {
                nuevaFecha = mapFecha.get(0);
                txtNuevaFecha.clear();
            }
        } else {
            Date nuevaFecha = mapFecha.get(0);
            txtNuevaFecha.clear();
        }
    }

    @FXML
    public void cancelar(ActionEvent event) {
        // Closes the window that contains the event source, through util.cerrarVentana.
        util.cerrarVentana(event);
    }

    @FXML
    public void checkFechas() {
        // Checked loads the list with ultimas false, unchecked the one with ultimas true.
        if (chkFechas.isSelected()) {
            cargarComboFecha(false);
        } else {
            cargarComboFecha(true);
        }
    }

    @FXML
    public void seleccionarComboFecha() {
        // The delete button is hidden first and shown again only after a different, non-null item
        // loads. Items are compared by reference. Clearing the selection resets fechaSeleccionada
        // to null and empties the table.
        Seleccion fecha = cmbFecha.getValue();
        //Botones inhabilitados
        btnEliminar.setVisible(Boolean.FALSE);
        if (fechaSeleccionada == null || (fechaSeleccionada != null && fecha != fechaSeleccionada)) {
            tablaCMT.setItems(null);
            // fechaSeleccionada must be set before consultarCMTFinca, which refuses to run while
            // it is null.
            fechaSeleccionada = fecha;
            if (fechaSeleccionada != null) {
                consultarCMTFinca();
                //Botones habilitados
                btnEliminar.setVisible(Boolean.TRUE);
            }
        }
    }

    /**
     * Resets the form and the combo selection but keeps the combo items; fechaCmt and listaCmt
     * keep their old values.
     */
    public void limpiar() {
        txtNuevaFecha.setText(null);
        txtFechaAnterior.setText(null);
        fechaSeleccionada = null;
        tablaCMT.setItems(null);
        cmbFecha.getSelectionModel().clearSelection();
    }

    public void limpiarPantalla() {
        txtNuevaFecha.setText(null);
        txtFechaAnterior.setText(null);
        fechaSeleccionada = null;
        tablaCMT.setItems(null);
        // Passes the negation of the checkbox, so the reload matches what checkFechas would load.
        cargarComboFecha((!chkFechas.isSelected()));
    }

    /**
     * Returns true only if all three checks pass in order, each failing one showing its own error:
     * a day difference from fechaCmt other than zero, no FechaCMT already on the farm for the new
     * date, and validarAnimales. Once one check fails, the later ones are skipped.
     */
    public boolean validarFechaEvento(Date fecha) {
        boolean resultado = true;
        Long diferencia = Util.obtenerDiferenciaDeDiasEntreFechas(fecha, fechaCmt);
        if (diferencia == 0) {
            modalUtil.mensajeError("La fecha indicada es igual a la actual.");
            resultado = false;
        }
        if (resultado) {
            FechaCMT nuevaFechaCMT = servicioFechaCMT.obtenerPorFincaFecha(finca, fecha);
            if (nuevaFechaCMT != null) {
                modalUtil.mensajeError("Ya se registraron datos de CMT para esta fecha.");
                resultado = false;
            }
        }
        if (resultado) {
            if (!validarAnimales(fecha)) {
                resultado = false;
            }
        }
        return resultado;
    }

    /**
     * Loads each animal of listaCmt and flags it when it was born after the new date, bought after
     * it, or left before it. Entries are keyed by animal code, so an animal failing several checks
     * keeps only the last message, salida over compra over nacimiento. Example: with a new date of
     * 01/05/2021, an animal born 10/05/2021 gives "Fecha de nacimiento 10/05/2021". All flagged
     * animals go into one error dialog, in HashMap order.
     */
    public boolean validarAnimales(Date fecha) {
        Boolean validacion = true;
        Map<String, String> inconsistencias = new HashMap<>();
        for (int i = 0; i < listaCmt.size(); i++) {
            Integer idAnimal = listaCmt.get(i).getIdAnimal();
            Animal animal = servicioAnimal.obtenerPorId(idAnimal);
            // The after and before comparisons are strict, so an event on the new date itself
            // passes; an animal without a purchase or exit id skips that check.
            if (animal.getNacimiento().after(fecha)) {
                inconsistencias.put(animal.getCodigo(), "Fecha de nacimiento " + dateFormat.format(animal.getNacimiento()));
                validacion = false;
            }
            if (animal.getIdCompra() != null) {
                Compra compra = servicioCompra.obtenerPorId(animal.getIdCompra());
                if (compra.getFecha().after(fecha)) {
                    inconsistencias.put(animal.getCodigo(), "Fecha de compra " + dateFormat.format(compra.getFecha()));
                    validacion = false;
                }
            }
            if (animal.getIdSalida() != null) {
                Salida salida = servicioSalida.obtenerPorId(animal.getIdSalida());
                if (salida.getFecha().before(fecha)) {
                    inconsistencias.put(animal.getCodigo(), "Fecha de salida " + dateFormat.format(salida.getFecha()));
                    validacion = false;
                }
            }
        }
        if (!inconsistencias.isEmpty()) {
            String mensaje = "El cambio no es permitido debido a que existen inconsistencias con respecto a los eventos "
                    +"indicados de las siguientes vacas: \nVaca\t\tEvento\n";
            for (Map.Entry<String, String> set : inconsistencias.entrySet()) {
                mensaje += set.getKey() + "\t\t" + set.getValue() + "\n";
            }
            modalUtil.mensajeError(mensaje);
        }
        return validacion;
    }

    public void eventoFocusTxtFecha() {
        // On focus loss, valid text is normalized to dd/MM/yyyy and stored in nuevaFecha. Invalid
        // text clears the field and sets nuevaFecha from key 0 of the map. Blank text is reset to
        // an empty string.
        txtNuevaFecha.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
                if (!focusValor) {
                    if (txtNuevaFecha.getText() != null && !txtNuevaFecha.getText().isEmpty()) {
                        Map<Integer, Date> mapFecha = util.validarFecha(txtNuevaFecha.getText());
                        if (mapFecha.containsKey(1)) {
                            nuevaFecha = mapFecha.get(1);
                            txtNuevaFecha.setText(dateFormat.format(nuevaFecha).toString());
                        } else {
                            nuevaFecha = mapFecha.get(0);
                            txtNuevaFecha.clear();
                        }
                    } else {
                        txtNuevaFecha.setText("");
                    }
                }
            }
        });
    }

    /**
     * Gathers the animal ids of listaCmt, moves the farm's FechaCMT for fechaCmt to nuevaFecha,
     * then calls cambiarFecha for those ids. An empty list does nothing. When zero rows are
     * updated, no message is shown and the screen stays as it is.
     */
    public void modificarFecha() {
        List<Integer> listaIds = new ArrayList<>();
        for(int i = 0; i < listaCmt.size(); i++){
            listaIds.add(listaCmt.get(i).getIdAnimal());
        }
        if(!listaIds.isEmpty()){
            try{
                Integer modificados = 0;
                FechaCMT objetoFechaCMT = servicioFechaCMT.obtenerPorFincaFecha(finca, fechaCmt);
                // The FechaCMT is saved before the rows are moved, and both steps share one try,
                // so any exception is only printed and logged.
                objetoFechaCMT.setFecha(nuevaFecha);
                servicioFechaCMT.actualizar(objetoFechaCMT);
                //Cambio el registro CMT a la fecha
                modificados = servicioCmt.cambiarFecha(fechaCmt, nuevaFecha, listaIds);
                if(modificados.intValue() > 0){
                    modalUtil.mensajeInformacion(modificados + " registros modificados.");
                    limpiarPantalla();
                }
            }catch(Exception ex){
                ex.printStackTrace();
                util.guardarError(ex);
            }
        }
    }

    public void mostrarIconos() {
        // Each button gets its image by file name through util.iconoBoton.
        util.iconoBoton(btnCerrar, "Closed.png");
        util.iconoBoton(btnEliminar, "Eliminar.png");
        util.iconoBoton(btnModificar, "ModificarFecha.png");
    }

    /**
     * @return the fechas
     */
    public List<Seleccion> getFechas() {
        return fechas;
    }

    /**
     * @param fechas the fechas to set
     */
    public void setFechas(List<Seleccion> fechas) {
        this.fechas = fechas;
    }

    /**
     * @return the fechaSeleccionada
     */
    public Seleccion getFechaSeleccionada() {
        return fechaSeleccionada;
    }

    /**
     * @param fechaSeleccionada the fechaSeleccionada to set
     */
    public void setFechaSeleccionada(Seleccion fechaSeleccionada) {
        this.fechaSeleccionada = fechaSeleccionada;
    }

    /**
     * @return the listaCmt
     */
    public List<CmtModelo> getListaCmt() {
        return listaCmt;
    }

    /**
     * @param listaCmt the listaCmt to set
     */
    public void setListaCmt(List<CmtModelo> listaCmt) {
        // The ids that modificarFecha moves are taken from this list.
        this.listaCmt = listaCmt;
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
     * @return the nuevaFecha
     */
    public Date getNuevaFecha() {
        return nuevaFecha;
    }

    /**
     * @param nuevaFecha the nuevaFecha to set
     */
    public void setNuevaFecha(Date nuevaFecha) {
        this.nuevaFecha = nuevaFecha;
    }

    /**
     * @return the fechaCmt
     */
    public Date getFechaCmt() {
        return fechaCmt;
    }

    /**
     * @param fechaCmt the fechaCmt to set
     */
    public void setFechaCmt(Date fechaCmt) {
        // Setting this alone does not reload listaCmt, which validarAnimales and modificarFecha
        // use together with it.
        this.fechaCmt = fechaCmt;
    }
}
