/*
 * Drives a JavaFX screen that groups the lots of the farm identified by EntradaDatos.FINCA. A
 * combo lists the existing groups, one list shows the farm's lots and another shows the lots
 * assigned to the chosen group. Both lists are backed by listaLotesFinca and listaLotesAsignar:
 * clicking an item moves it from one to the other, and refrescarListView rebinds both views.
 * agregar creates a group, eliminar deletes every record with the group's number, and modificar
 * renames the group and brings its stored lot records in line with listaLotesAsignar. A group must
 * be chosen first, which enables the farm list and the modify and delete buttons.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.GrupoLotes;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioGrupo;
import com.fennemex.vampp.servicio.ServicioGrupoLotes;
import com.fennemex.vampp.servicio.ServicioLotes;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;

import javax.inject.Inject;

/**
 * Group membership is kept as GrupoLotes records that share a farm id, a group number and a name.
 * modificar saves one record per assigned lot, while agregar saves one record with no lot set.
 */
public class GruposLotesControlador implements Initializable {

    @FXML
    private ComboBox<Seleccion> cmbGrupo;
    @FXML
    private ListView<Seleccion> lvLotesFinca;
    private ObservableList<Seleccion> listGrupoDefinidos;    
    @FXML private ListView<Seleccion> lvLotesAsignar;
    @FXML private TextField txtGrupo;
    @FXML private TextField txtGrupoModificar;
    @FXML private Button btnAgregar;
    @FXML private Button btnEliminar;
    @FXML private Button btnCerrar;
    @FXML private Button btnModificar;
    
    private List<Seleccion> listaComboGrupo;
    private List<Seleccion> listaGruposDefinidos;
    private List<Seleccion> listaGruposSeleccionados;
    private ObservableList<Seleccion> listGrupo;    
    private List<Seleccion> listaComboGrupoDestino;
    private ObservableList<Seleccion> listGrupoDestino;
    /**
     * Backing list for the farm lots not in the group; the click handlers and refrescarListView
     * work on this list, not on the view's items.
     */
    private List<Seleccion> listaLotesFinca;
    private ObservableList<Seleccion> listLotes;
    /**
     * Backing list for the lots to assign; modificar treats it as the wanted membership of the
     * selected group.
     */
    private List<Seleccion> listaLotesAsignar;
    private ObservableList<Seleccion> listLotesAsignar;
    private List<Seleccion> listaGruposSeleccionMultiple;
    
    @Inject private Util util;
    @Inject private ModalUtil modalUtil;
    @Inject private ServicioGrupoLotes servicioGrupoLotes;
    @Inject private ServicioGrupo servicioGrupo;
    @Inject private ServicioAnimal servicioAnimal;
    @Inject private ServicioLotes servicioLotes;
    @Inject private VentanaUtil ventanaUtil;
                   
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Both backing lists start empty so the click handlers and modificar have a list to work
        // on before any group is loaded.
        listaLotesFinca = new ArrayList<>();
        listaLotesAsignar = new ArrayList<>();
        limpiar();
        configurarPantalla();
        limpiarDatos();
        eventoListViewLotesFinca();
        eventoListViewLotesAsignar();
        btnModificar.setDisable(true);
        btnEliminar.setDisable(true);
        // The farm list stays disabled until seleccionarComboGrupo runs with a group chosen, so
        // lots cannot be moved for assignment without a group.
        lvLotesFinca.setDisable(true);
    }    
    
    private void limpiar() {
        
    }
    
    private void limpiarDatos() {
        cmbGrupo.getSelectionModel().select(null);
        limpiarDatosSelector();     
        
    }
    
    private void limpiarDatosSelector()
    {
        
    }
    
    private void configurarPantalla() {
        // Editable so a group name can be typed; agregarFiltroACombo warns when the typed text
        // matches no item.
        cmbGrupo.setEditable(true);
        lvLotesFinca.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        lvLotesFinca.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));
        lvLotesAsignar.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        lvLotesAsignar.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));
        agregarObservadoresACampos();
    }
    
    private void agregarObservadoresACampos() {
        // The ${codigoNombre} placeholder in the message is replaced with the typed text.
        agregarFiltroACombo(cmbGrupo, "Grupo lotes [${codigoNombre}] no existe");
        llenarComboGrupos();  
        llenarCombosLotes();
    }
    
    /**
     * Rebuilds the combo items from the service each time, so it is called again after every add,
     * rename or delete to show the change.
     */
    private void llenarComboGrupos() {
        List<Seleccion> listaGrupos = servicioGrupoLotes
                .consultarSeleccion(EntradaDatos.FINCA);
        listaComboGrupo = new ArrayList<>();
        // Repeated entries are dropped according to Seleccion's equals, keeping the first
        // occurrence in service order.
        listaComboGrupo.addAll(listaGrupos.stream().distinct().collect(Collectors.toList()));
        listGrupo = FXCollections.observableArrayList(listaComboGrupo);
        cmbGrupo.setItems(listGrupo);                
        cmbGrupo.setCellFactory(listGrupo -> new FunctionListCell<>(Seleccion::getDescripcion));
        cmbGrupo.setConverter(new ObservableListStringConverter<>(listGrupo, Seleccion::getDescripcion));
        listaComboGrupoDestino = new ArrayList<>();
        // The destination list is the same groups with a leading "Ninguno" entry whose id is -1.
        listaComboGrupoDestino.add(new Seleccion(-1,"Ninguno"));
        listaComboGrupoDestino.addAll(listaGrupos.stream().distinct().collect(Collectors.toList()));
        listGrupoDestino = FXCollections.observableArrayList(listaComboGrupoDestino);
    }
    
    private void llenarCombosLotes() {
        llenarLotes(null, this.lvLotesFinca);
    }
    
    /**
     * With a group, loads that group's lots into listaLotesAsignar; without one, loads every farm
     * lot into listaLotesFinca. Either way the given view is refilled from the result.
     */
    private void llenarLotes(Seleccion idGrupo, ListView lvLotesLlenar) {
        if(idGrupo != null) {
            listaLotesAsignar = servicioGrupo
                    .consultarPorGrupoLote(EntradaDatos.FINCA, (Integer) cmbGrupo.getSelectionModel().getSelectedItem().getId());
            listLotes = FXCollections.observableArrayList(listaLotesAsignar);
        }
        else {
            listaLotesFinca = servicioGrupo.consultarPorFinca(EntradaDatos.FINCA);
            listLotes = FXCollections.observableArrayList(listaLotesFinca);
        }
        // The view keeps its own item list, refilled one element at a time, so later changes to
        // the backing list need refrescarListView to show.
        lvLotesLlenar.getItems().clear();
        if (listLotes != null) {
            listLotes.forEach(s -> lvLotesLlenar.getItems().add(s));
        }
    }
    
    public void eventoDoubleClickAListaActual() {
    }
    
    /**
     * Same lookup as llenarLotes, but the result stays in a local list, so listaLotesFinca and
     * listaLotesAsignar are left as they were; it also clears the view's selection.
     */
    private void llenarListaLotes(Seleccion idGrupo, ListView lvLotesLlenar) {
        List<Seleccion> listaLotes;
        if(idGrupo == null) {
            listaLotes = servicioGrupo.consultarPorFinca(EntradaDatos.FINCA);
        }
        else {
            listaLotes = servicioGrupo.consultarPorGrupoLote(EntradaDatos.FINCA, (Integer) idGrupo.getId());
        }
        lvLotesLlenar.getItems().clear();
        if (listaLotes != null) {
            listaLotes.forEach(s -> lvLotesLlenar.getItems().add(s));
        }

        lvLotesLlenar.getSelectionModel().clearSelection();        
    }
    
    /**
     * Compares by number when util.tryParseInt accepts both descriptions, otherwise as text. For
     * "9" and "10" the numeric path gives 9 before 10, where text order would put "10" first; "9"
     * against "B" falls back to text.
     */
    public int compararOrden(Seleccion a, Seleccion b) {
        if (util.tryParseInt(a.getDescripcion())
                && util.tryParseInt(b.getDescripcion())) {
            return Util.convertirAInteger(a.getDescripcion())
                    .compareTo(Util.convertirAInteger(b.getDescripcion()));
        } else {
            return a.getDescripcion().compareTo(b.getDescripcion());
        }
    }  
    
    @FXML
    private void seleccionarComboGrupo(ActionEvent event) {
        // A null selection covers both a cleared combo and typed text that matches no item.
        if(cmbGrupo.getSelectionModel().getSelectedItem() != null) {
            btnModificar.setDisable(false);
            btnEliminar.setDisable(false);
            lvLotesFinca.setDisable(false);
            txtGrupoModificar.setText(cmbGrupo.getSelectionModel().getSelectedItem().getDescripcion());
            // The full farm list must be loaded before the group's lots so that the removal below
            // has something to remove from.
            llenarLotes(null, this.lvLotesFinca);
            llenarLotes(cmbGrupo.getSelectionModel().getSelectedItem(), this.lvLotesAsignar);
            // Los lotes ya asignados al grupo no se muestran entre los lotes de la finca
            listaLotesAsignar.forEach(s -> {
                lvLotesFinca.getItems().remove(s);
                listaLotesFinca.remove(s);
            });
        }
        else {
            // Only the assigned view is cleared; listaLotesAsignar keeps whatever it last held.
            llenarLotes(null, this.lvLotesFinca);
            lvLotesAsignar.getItems().clear();
        }
    }
    
    @FXML
    private void seleccionarComboGrupoDestino(ActionEvent event) {
        
    }
    
    @FXML
    private void seleccionarComboLoteActual(ActionEvent event) {
        // With a group selected this loads that group's lots into the farm view, otherwise every
        // lot of the farm.
        llenarListaLotes(cmbGrupo.getSelectionModel().getSelectedItem(), this.lvLotesFinca);
    }
    
    @FXML
    private void seleccionarComboLoteAsignar(ActionEvent event) {
        // With no group selected this loads every farm lot into the assignment view.
        llenarListaLotes(cmbGrupo.getSelectionModel().getSelectedItem(), this.lvLotesAsignar);
    }    
    
    @FXML
    private void cerrar(ActionEvent event) {
        util.cerrarVentana(event);
    }

    @FXML
    private void aceptar(ActionEvent event) {
        try {
                
            // Only the combo selection is reset, and only when the assignment view has items; any
            // exception goes to util.guardarError.
            if (lvLotesAsignar.getItems() != null
                    && !lvLotesAsignar.getItems().isEmpty()) {
                
                limpiarDatos();
            }
        } catch (Exception ex) {
            util.guardarError(ex);
        }
    }  
    
private void agregarFiltroACombo(ComboBox<Seleccion> cboCombo, String mensaje) {
        // Al cambiar el foco se avisa si el texto escrito no coincide con ningún elemento del combo
        cboCombo.focusedProperty().addListener((obs, oldVal, newVal) -> {
            String valor
                    = cboCombo.getEditor().textProperty().getValue();

            if (valor != null && !valor.isEmpty()) {
                int indice
                    = -1;
                boolean encontrado
                    = false;

                for (Object s : cboCombo.getItems()) {
                    indice++;
                    
                    Seleccion seleccion = (Seleccion) s;
                    
                    // Matching ignores case, so typing "lote a" finds an item described "LOTE A".
                    if (seleccion.getDescripcion().toUpperCase().equals(valor.toUpperCase())) {
                        encontrado
                                = true;
                        break;
                    }                    
                }

                // On no match the warning is shown and limpiar is called; the typed text stays in
                // the editor.
                if(!encontrado) {
                    modalUtil
                            .mensajeAdvertencia(mensaje.replaceAll("\\$\\{codigoNombre\\}", valor));
                    limpiar();
                }
                return;
            }            
        });
        // Selecting all editor text when the popup opens lets the next keystroke replace the whole
        // entry.
        EventHandler<Event> eventShow
                = e
                -> cboCombo.getEditor().selectAll();
        cboCombo.setOnShowing(eventShow);        
    }
    
    @FXML
    public void agregar() {
        try {
            // A blank name only produces a warning; a name that already exists for the farm saves
            // nothing and shows no message.
            if(txtGrupo.getText() != null && !txtGrupo.getText().isEmpty()) {
                if (servicioGrupoLotes.
                    obtenerPorNombre(EntradaDatos.FINCA, txtGrupo.getText()).isEmpty()) {
                    GrupoLotes grupo = new GrupoLotes();
                    grupo.setIdFinca(EntradaDatos.FINCA);
                    grupo.setNombre(txtGrupo.getText());
                    // The new number is one above what the service returns: if obtenerNuevoNumero
                    // gives 4, the group is saved as number 5.
                    grupo.setNumero(servicioGrupoLotes.obtenerNuevoNumero(EntradaDatos.FINCA).intValue() + 1);
                    servicioGrupoLotes.guardar(grupo); 
                    modalUtil.mensajeInformacion("Se guardó el grupo correctamente. Para agregar lotes al grupo seleccione los lotes en la lista de lotes de la finca y luego utilice el botón Modificar/asignar lotes");
                    txtGrupo.clear();
                    llenarComboGrupos();
                    // Selects the last combo entry after the reload, which is the new group only
                    // if the service lists it last.
                    cmbGrupo.getSelectionModel().selectLast();
                } 
            } else {
                modalUtil.mensajeAdvertencia("Debe ingresar un nombre para el grupo de lotes a registrar.");
            }
            
        } catch (NumberFormatException ex) {
            util.guardarError(ex);
        }
    }
    
    @FXML
    public void eliminar() {
        Seleccion grupoSeleccionado = cmbGrupo.getSelectionModel().getSelectedItem();
        if(grupoSeleccionado != null) {
            // The combo item's id is the group number shared by all of that group's records.
            Integer numeroGrupo = Util.convertirAInteger(grupoSeleccionado.getId());
            try {
                List<GrupoLotes> listaGrupos = servicioGrupoLotes
                        .obtenerPorNumero(EntradaDatos.FINCA, numeroGrupo);
                if(listaGrupos != null && !listaGrupos.isEmpty()) {
                    Optional<ButtonType> result = modalUtil.mensajeConfirmacion("Seguro que desea eliminar el grupo seleccionado??");
                    // Deletion happens only when the user confirms with an OK_DONE button.
                    if(result.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
                        // Every record of the group is removed, one per assigned lot plus the one
                        // created by agregar.
                        listaGrupos.forEach((grupo) -> {
                            servicioGrupoLotes.eliminar(grupo);
                        });
                        modalUtil.mensajeInformacion("Grupo de lotes borrado.");
                        cmbGrupo.getSelectionModel().select(null);
                        txtGrupoModificar.setText(null);
                        lvLotesAsignar.getItems().clear();
                        llenarComboGrupos();
                    }
                }   
            } catch (NumberFormatException ex) {
            util.guardarError(ex);            
            }
        }
        
    }
    
    @FXML
    public void modificar() {
        if(cmbGrupo.getSelectionModel().getSelectedItem() != null && txtGrupoModificar.getText() != null) {
            // Names are stored in upper case, both on rename and on the new lot records below.
            String nombreGrupo = txtGrupoModificar.getText().toUpperCase();
            Integer numeroGrupo = Util.convertirAInteger(cmbGrupo.getSelectionModel().getSelectedItem().getId());
            GrupoLotes grupo = new GrupoLotes();
            try {
                List<GrupoLotes> listaGrupos = servicioGrupoLotes
                        .obtenerPorNumero(EntradaDatos.FINCA, numeroGrupo);
                // A rename is attempted only when the text differs from the combo description
                // ignoring case, so a case-only edit keeps the stored names as they are.
                if(!nombreGrupo.equalsIgnoreCase(cmbGrupo.getSelectionModel().getSelectedItem().getDescripcion())) {
                    grupo = listaGrupos.get(0);
                    // The first record stands for the whole group, since every record of a group
                    // is given the same name.
                    if(!grupo.getNombre().equals(nombreGrupo)) {
                        List<GrupoLotes> grupoBuscado = servicioGrupoLotes.obtenerPorNombre(EntradaDatos.FINCA, nombreGrupo);
                        // The new name must not belong to any group of the farm; otherwise the
                        // error is shown and the method returns before touching the lot records.
                        if (grupoBuscado.isEmpty()) {
                            grupo.setNombre(nombreGrupo);
                            listaGrupos.forEach((grupoLote) -> {
                                grupoLote.setNombre(nombreGrupo);
                                servicioGrupoLotes.actualizar(grupoLote);
                            });
                            modalUtil.mensajeInformacion("Nombre del grupo modificado.");
                            llenarComboGrupos();
                        } 
                        else {
                            modalUtil.mensajeError("Ya existe un grupo de lotes con ese nombre!");
                            txtGrupoModificar.requestFocus();
                            return;
                        }
                    }  
                }
                // Se eliminan los registros de lotes que ya no están en la lista a asignar
                List<GrupoLotes> encontrados =  new ArrayList<>();
                // A record whose lot id is missing from listaLotesAsignar is deleted. For records
                // of lots 1, 2 and 3 and an assign list of 2 and 4, lots 1 and 3 are deleted here.
                for(GrupoLotes grupoLote : listaGrupos) {
                    Boolean loteIncluido = listaLotesAsignar.stream().anyMatch(lote -> lote.getId().equals(grupoLote.getLote()));
                    if(!loteIncluido) {
                        servicioGrupoLotes.eliminar(grupoLote);
                        encontrados.add(grupoLote);
                    }
                }
                
                // Deleted records are collected and removed after the loop, because removing from
                // listaGrupos while iterating it would throw ConcurrentModificationException.
                listaGrupos.removeAll(encontrados);
                // Se guardan los lotes nuevos que aún no pertenecen al grupo
                listaLotesAsignar.forEach(loteAsignar -> {
                    Boolean loteExiste = false;
                    if(listaGrupos != null && !listaGrupos.isEmpty()) {
                        loteExiste = listaGrupos
                            .stream().anyMatch(grupoLote -> 
                                grupoLote.getLote().equals(loteAsignar.getId()));
                    }
                    if(!loteExiste) {
                        GrupoLotes grupoLote = new GrupoLotes();
                        grupoLote.setIdFinca(EntradaDatos.FINCA);
                        grupoLote.setLote(Util.convertirAInteger(loteAsignar.getId()));
                        // The new record reuses the group's number and current name so it joins
                        // the same group.
                        grupoLote.setNumero(numeroGrupo);
                        grupoLote.setNombre(nombreGrupo);
                        servicioGrupoLotes.guardar(grupoLote);                        
                    }
                });
                // The selection is cleared after saving, so the group must be chosen again to see
                // the stored result.
                cmbGrupo.getSelectionModel().select(null);
                txtGrupoModificar.setText(null);
            } catch (NumberFormatException ex) {
            util.guardarError(ex);            
            }
        }
    }
    
    public void refrescarListView() {
        // observableArrayList copies the backing list, so each change to the backing lists needs
        // another call to refresh the views.
        listLotes = FXCollections.observableArrayList(listaLotesFinca);
        lvLotesFinca.setItems(listLotes);
        lvLotesFinca.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));
        listLotesAsignar = FXCollections.observableArrayList(listaLotesAsignar);
        lvLotesAsignar.setItems(listLotesAsignar);
        lvLotesAsignar.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));
    }
    
    public void eventoListViewLotesFinca() {
        lvLotesFinca.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        // Any click with a selection moves only the first selected lot, even though multiple
        // selection is enabled.
        lvLotesFinca.setOnMouseClicked((MouseEvent event) -> {
            ObservableList<Seleccion> selectedItems = lvLotesFinca.getSelectionModel().getSelectedItems();
            if(!selectedItems.isEmpty()) {
                // The lot moves between the backing lists and refrescarListView then rebuilds both
                // views from them.
                listaLotesFinca.remove(selectedItems.get(0));
                listaLotesAsignar.add(selectedItems.get(0));
                refrescarListView();
            }
            
        });         
    }  
    
    public void eventoListViewLotesAsignar() {
        lvLotesAsignar.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        // Mirror of the farm list handler: the first selected lot goes back to listaLotesFinca.
        lvLotesAsignar.setOnMouseClicked((MouseEvent event) -> {
            ObservableList<Seleccion> selectedItems = lvLotesAsignar.getSelectionModel().getSelectedItems();
            if(!selectedItems.isEmpty()) {
                listaLotesAsignar.remove(selectedItems.get(0));
                listaLotesFinca.add(selectedItems.get(0));
                refrescarListView();
            } 
        });
    }
    
    @FXML
    public void mouseClick() {
        // Shows a fixed information message and changes no state.
        modalUtil.mensajeInformacion("Seleccion");
    }

    public List<Seleccion> getListaComboGrupo() {
        return listaComboGrupo;
    }

    public void setListaComboGrupo(List<Seleccion> listaComboGrupo) {
        this.listaComboGrupo = listaComboGrupo;
    }

    public List<Seleccion> getListaGruposDefinidos() {
        return listaGruposDefinidos;
    }

    public void setListaGruposDefinidos(List<Seleccion> listaGruposDefinidos) {
        this.listaGruposDefinidos = listaGruposDefinidos;
    }

    public List<Seleccion> getListaGruposSeleccionados() {
        return listaGruposSeleccionados;
    }

    public void setListaGruposSeleccionados(List<Seleccion> listaGruposSeleccionados) {
        this.listaGruposSeleccionados = listaGruposSeleccionados;
    }

    public List<Seleccion> getListaComboGrupoDestino() {
        return listaComboGrupoDestino;
    }

    public void setListaComboGrupoDestino(List<Seleccion> listaComboGrupoDestino) {
        this.listaComboGrupoDestino = listaComboGrupoDestino;
    }

    public List<Seleccion> getListaLotesFinca() {
        return listaLotesFinca;
    }

    public void setListaLotesFinca(List<Seleccion> listaLotesFinca) {
        this.listaLotesFinca = listaLotesFinca;
    }

    public List<Seleccion> getListaLotesAsignar() {
        return listaLotesAsignar;
    }

    /**
     * Replacing this list changes what the click handlers move and what modificar saves as the
     * group's lots.
     */
    public void setListaLotesAsignar(List<Seleccion> listaLotesAsignar) {
        this.listaLotesAsignar = listaLotesAsignar;
    }

    

    public List<Seleccion> getListaGruposSeleccionMultiple() {
        return listaGruposSeleccionMultiple;
    }

    public void setListaGruposSeleccionMultiple(List<Seleccion> listaGruposSeleccionMultiple) {
        this.listaGruposSeleccionMultiple = listaGruposSeleccionMultiple;
    }
    
}
