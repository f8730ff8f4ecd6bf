/*
 * Backs a JavaFX window that lists, adds, renames and deletes the groups of one farm
 * (EntradaDatos.FINCA). The combo box chooses between two kinds, keyed "L" for lots and "G" for
 * analysis groups. Lots go through ServicioGrupo and ServicioLotes, and analysis groups through
 * ServicioGrupoAnalisis and ServicioAnalisis. The field tipoGrupoSeleccionado holds the current
 * kind, and the actions and mostrarGrupos branch on its id, so it must be set before the table is
 * first filled. Picking a table row copies its number and name into txtNumero and
 * txtGrupoSeleccionado, and modificar and eliminar read those fields back to look the record up
 * again by number. After a successful write, mostrarGrupos reloads the table.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Grupo;
import com.fennemex.vampp.entidad.GrupoAnalisis;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnalisis;
import com.fennemex.vampp.servicio.ServicioGrupo;
import com.fennemex.vampp.servicio.ServicioGrupoAnalisis;
import com.fennemex.vampp.servicio.ServicioLotes;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.ResourceBundle;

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
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.stage.Stage;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefinicionGruposControlador implements Initializable {

    private static final Logger log = LoggerFactory.getLogger(DefinicionGruposControlador.class);

    @Inject
    private ServicioGrupo servicioGrupo;

    @Inject
    private ServicioLotes servicioLotes;

    @Inject
    private ServicioGrupoAnalisis servicioGrupoAnalisis;

    @Inject
    private ServicioAnalisis servicioAnalisis;

    @Inject
    private ModalUtil modalUtil;

    @Inject
    private Util util;

    @Inject
    private VentanaUtil ventanaUtil;

    /**
     * Current kind, one of the "L" or "G" entries built in llenarComboTipoGrupo. It is null until
     * that method runs, and mostrarGrupos and the actions call getId on it.
     */
    private Seleccion tipoGrupoSeleccionado;

    /**
     * Rows last loaded into the table. Each Seleccion supplies id for the number column and
     * descripcion for the name column.
     */
    private List<Seleccion> listaGrupos;

    @FXML
    private TextField txtGrupo;

    @FXML
    private TextField txtNumero;

    @FXML
    private TextField txtGrupoSeleccionado;

    @FXML
    private ComboBox<Seleccion> cboTipoGrupo;

    private ObservableList<Seleccion> listaTipoGrupo;

    @FXML
    private Button btnAgregar;

    @FXML
    private Button btnModificar;

    @FXML
    private Button btnEliminar;

    @FXML
    private Button btnCerrar;

    @FXML
    private TableView tablaGrupos;

    @FXML
    private TableColumn tcNumero;

    @FXML
    private TableColumn tcNombre;

    /**
     * Last lot loaded by number in modificar or eliminar. Each call overwrites it, so it only
     * reflects the most recent lookup.
     */
    private Grupo lote;

    private List<Grupo> listaLotes;

    private GrupoAnalisis grupoAnalisis;

    private List<GrupoAnalisis> listaGrupoAnalisis;

    /**
     * Row picked in the table, set by the selection listener. eliminar checks that the record
     * loaded by number still carries this row's name before deleting.
     */
    private Seleccion filaSeleccionada;

    /**
     * Creates placeholder controls so these fields are not null even when the controller is built
     * without the FXML loader.
     */
    public DefinicionGruposControlador() {
        this.txtGrupo = new TextField();
        this.txtNumero = new TextField();
        this.txtGrupoSeleccionado = new TextField();
        this.btnAgregar = new Button();
        this.btnModificar = new Button();
        this.btnEliminar = new Button();
        this.btnCerrar = new Button();
        this.tablaGrupos = new TableView();
        this.tcNumero = new TableColumn();
        this.tcNombre = new TableColumn();
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {

        // The combo must be filled before mostrarGrupos because filling it sets
        // tipoGrupoSeleccionado, which mostrarGrupos reads to choose its data source.
        mostrarIconos();

        llenarComboTipoGrupo();
        mostrarGrupos();

        // Fires on every selection change. The null check skips changes that leave no row
        // selected, such as when mostrarGrupos clears the items.
        tablaGrupos.getSelectionModel().selectedItemProperty().addListener(new ChangeListener() {

            @Override
            public void changed(ObservableValue observableValue, Object oldValue, Object newValue) {
                if (tablaGrupos.getSelectionModel().getSelectedItem() != null) {
                    TableView.TableViewSelectionModel selectionModel = tablaGrupos.getSelectionModel();
                    filaSeleccionada = (Seleccion) selectionModel.getSelectedItem();
                    // The id is shown as text here and parsed back with Util.convertirAInteger in
                    // modificar and eliminar. For example, a row with id 7 puts "7" in txtNumero.
                    txtNumero.setText(filaSeleccionada.getId().toString());
                    txtGrupoSeleccionado.setText(filaSeleccionada.getDescripcion());
                }
            }
        });

        eventoFocusTxtGrupo();
        eventoTextChangeTxtGrupoSeleccionado();
    }

    @PostConstruct
    public void init() {
    }

    /**
     * Looks for the name only in the store of the current kind and returns true when no record has
     * it. On a duplicate it shows an error, moves focus to txtGrupo and returns false. For a kind
     * other than "L" or "G", no lookup runs and it returns true. Its caller passes the name
     * already upper-cased.
     */
    public boolean validarNombre(String nombre) {
        if (tipoGrupoSeleccionado.getId().equals("L")) {
            Grupo loteBuscado = servicioGrupo.consultarPorNombre(EntradaDatos.FINCA, nombre);
            if (loteBuscado != null) {
                modalUtil.mensajeError("Ya se registró un lote con ese  nombre (" + nombre + ")");
                txtGrupo.requestFocus();
                return false;
            }
        }
        if (tipoGrupoSeleccionado.getId().equals("G")) {
            GrupoAnalisis grupoBuscado = servicioGrupoAnalisis.obtenerPorNombre(EntradaDatos.FINCA, nombre);
            if (grupoBuscado != null) {
                modalUtil.mensajeError("Ya se registró un grupo de analisis con ese  nombre (" + nombre + ")");
                txtGrupo.requestFocus();
                return false;
            }
        }
        return true;
    }

    /**
     * Método que sirve para validar si un campo de texto tiene al menos una
     * letra
     */
    public boolean validarExisteLetra(TextField txf) {
        // matches needs the whole text to match, so the surrounding .* let one letter sit
        // anywhere: "123" fails and "12A" passes. Only ASCII letters count, so accented letters
        // alone do not satisfy it.
        if (!txf.getText().matches(".*[a-zA-Z].*")) {
            modalUtil.mensajeError("El campo debe contener al menos una letra.");
            txf.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Checks run only when txtGrupo loses focus while holding text. Because && short-circuits,
     * validarNombre runs only after the letter check passes, so text without letters gets only the
     * letter message.
     */
    public void eventoFocusTxtGrupo() {
        txtGrupo.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observableValue, Boolean oldPropertyValue, Boolean focusValor) {
                //Cuando pierde el foco 
                if (!focusValor && (!txtGrupo.getText().isEmpty() || !txtGrupo.getText().equals(""))) {
                    String nombre = txtGrupo.getText().toUpperCase();
                    if (validarExisteLetra(txtGrupo) && !validarNombre(nombre)) {
                        txtGrupo.requestFocus();
                    }

                }
            }
        });
    }

    /**
     * Renames the record numbered in txtNumero to the upper-cased text of txtGrupoSeleccionado. It
     * reloads the record by number from the current kind's store and takes the first match. It
     * saves only when the new name differs from the stored one and no record of that kind already
     * has it. An empty txtGrupoSeleccionado makes it do nothing.
     */
    @FXML
    public void modificar() {
        if (txtGrupoSeleccionado.getText() != null && !txtGrupoSeleccionado.getText().isEmpty()) {
            String nombreGrupo = txtGrupoSeleccionado.getText().toUpperCase();
            Integer numeroGrupo = Util.convertirAInteger(txtNumero.getText());

            try {

                if (tipoGrupoSeleccionado.getId().equals("L")) {
                    listaLotes = servicioGrupo.consultarPorNumero(EntradaDatos.FINCA, numeroGrupo);
                    lote = listaLotes.get(0);
                    //si no hubo cambio del nombre, no hacer nada
                    if (!lote.getNombre().equals(nombreGrupo)) {
                        Grupo loteBuscado = servicioGrupo.consultarPorNombre(EntradaDatos.FINCA, nombreGrupo);
                        //Si la búsqueda retornó nulo, actualizar el nombre
                        if (loteBuscado == null) {
                            lote.setNombre(nombreGrupo);
                            servicioGrupo.actualizar(lote);
                            modalUtil.mensajeInformacion("Nombre del lote modificado.");
                            // Reloads the table so the row shows the new name.
                            mostrarGrupos();
                        } else {
                            modalUtil.mensajeError("Ya existe un lote con ese nombre!");
                            txtGrupoSeleccionado.requestFocus();
                        }

                    } else {
                        modalUtil.mensajeAdvertencia("El nombre del lote es el mismo. Nada que modificar.");
                    }
                }
                if (tipoGrupoSeleccionado.getId().equals("G")) {
                    listaGrupoAnalisis = servicioGrupoAnalisis.obtenerPorNumero(numeroGrupo, EntradaDatos.FINCA);
                    grupoAnalisis = listaGrupoAnalisis.get(0);
                    // For analysis groups the displayed name lives in the objetivo field, so that
                    // field is compared and replaced.
                    if (!grupoAnalisis.getObjetivo().equals(nombreGrupo)) {
                        GrupoAnalisis grupoBuscado = servicioGrupoAnalisis.obtenerPorNombre(EntradaDatos.FINCA, nombreGrupo);
                        if (grupoBuscado == null) {
                            grupoAnalisis.setObjetivo(nombreGrupo);
                            servicioGrupoAnalisis.actualizar(grupoAnalisis);
                            modalUtil.mensajeInformacion("Nombre del grupo de análisis modificado.");
                            mostrarGrupos();
                        } else {
                            modalUtil.mensajeError("Ya existe un grupo de análisis con ese nombre!");
                            txtGrupoSeleccionado.requestFocus();
                        }
                    } else {
                        modalUtil.mensajeAdvertencia("El nombre del grupo es el mismo. Nada que modificar.");
                    }

                }

            } catch (NumberFormatException ex) {
                ex.printStackTrace();
                modalUtil.mensajeError("Ocurrió un error al modificar lote/grupo");
                util.guardarError(ex);
            }
        }
    }

    /**
     * Deletes the record numbered in txtNumero only when three checks pass. First, the record
     * loaded by number must still have the selected row's name. Second, nothing may use it
     * (validarUsoLote or validarUsoGrupo). Third, the user must confirm. Both text fields are then
     * cleared, so a second click finds no number and does nothing.
     */
    @FXML
    public void eliminar() {
        if (txtNumero.getText() != null && !txtNumero.getText().isEmpty()) {
            Integer numeroGrupo = Util.convertirAInteger(txtNumero.getText());
            try {
                if (tipoGrupoSeleccionado.getId().equals("L")) {
                    listaLotes = servicioGrupo.consultarPorNumero(EntradaDatos.FINCA, numeroGrupo);
                    lote = listaLotes.get(0);
                    //Comprobar que el objeto no sea nulo y su valor sea igual a la fila seleccionada. Luego, comprobar
                    //que no hayan animales en el lote seleccionado para borrar.
                    if (lote != null && lote.getNombre().equals(filaSeleccionada.getDescripcion()) && validarUsoLote(Util.convertirAInteger(filaSeleccionada.getId()))) {
                        Optional<ButtonType> result = modalUtil.mensajeConfirmacion("Seguro que desea eliminar el lote??");

                        // Only the OK_DONE button deletes. Any other button leaves the lot in
                        // place.
                        if (result.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
                            servicioGrupo.eliminar(lote);
                            modalUtil.mensajeInformacion("Lote borrado.");
                            mostrarGrupos();
                            txtNumero.setText(null);
                            txtGrupoSeleccionado.setText(null);
                        }
                    }
                }
                if (tipoGrupoSeleccionado.getId().equals("G")) {
                    listaGrupoAnalisis = servicioGrupoAnalisis.obtenerPorNumero(numeroGrupo, EntradaDatos.FINCA);
                    grupoAnalisis = listaGrupoAnalisis.get(0);
                    //Comprobar que el objeto no sea nulo y su valor sea igual a la fila seleccionada. Luego, comprobar
                    //que no hayan animales en el grupo seleccionado para borrar.
                    if (grupoAnalisis != null && grupoAnalisis.getObjetivo().equals(filaSeleccionada.getDescripcion()) && validarUsoGrupo(Util.convertirAInteger(filaSeleccionada.getId()))) {
                        // Same confirmation rule as for lots: only OK_DONE removes the analysis
                        // group.
                        Optional<ButtonType> result = modalUtil.mensajeConfirmacion("Seguro que desea eliminar el grupo de analisis??");

                        if (result.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
                            servicioGrupoAnalisis.eliminar(grupoAnalisis);
                            modalUtil.mensajeInformacion("Grupo de análisis borrado.");
                            mostrarGrupos();
                            txtNumero.setText(null);
                            txtGrupoSeleccionado.setText(null);
                        }
                    }
                }
            } catch (NumberFormatException ex) {
                util.guardarError(ex);
            }
        }
    }

    /**
     * Counts the records that use this lot number through ServicioLotes, and any count above zero
     * blocks deletion with an error. For example, a count of 3 returns false and a count of 0
     * returns true.
     */
    public boolean validarUsoLote(Integer numeroLote) {
        Integer totalRegistros = servicioLotes.contarUsoLote(numeroLote);
        if (totalRegistros > 0) {
            modalUtil.mensajeError("El lote ya ha sido utilizado para asignar animales. No se puede borrar el lote cuando tiene animales asignados.");
            return false;
        }

        return true;
    }

    /**
     * Same rule as validarUsoLote, applied to analysis groups. Here the count is scoped to the
     * farm as well as the group number.
     */
    public boolean validarUsoGrupo(Integer numeroGrupo) {
        Integer totalRegistros = servicioAnalisis.contarUsoGrupo(EntradaDatos.FINCA, numeroGrupo);
        if (totalRegistros > 0) {
            modalUtil.mensajeError("El grupo ya ha sido utilizado para asignar animales. No se puede borrar el grupo cuando tiene animales asignados.");
            return false;
        }
        return true;
    }

    /**
     * Turns the edited name to upper case as it is typed. The setText call fires this listener
     * once more with text that is already upper case. A string property raises no change when set
     * to an equal value, so the loop stops there. The null check covers eliminar clearing the
     * field with setText(null).
     */
    public void eventoTextChangeTxtGrupoSeleccionado() {
        txtGrupoSeleccionado.textProperty().addListener(new ChangeListener() {
            public void changed(ObservableValue o, Object oldVal, Object newVal) {

                if (newVal != null) {
                    txtGrupoSeleccionado.setText(newVal.toString().toUpperCase());
                }
            }
        });
    }

    /**
     * Método que sirve para llenar el combo de tipo de grupo
     */
    public void llenarComboTipoGrupo() {
        // "L" and "G" are the ids every branch in this class compares against. The first entry,
        // lots, becomes the initial kind.
        List<Seleccion> listaTipos = new ArrayList();
        listaTipos.add(new Seleccion("L", "Lotes"));
        listaTipos.add(new Seleccion("G", "Grupos de análisis"));

        // Util.cargarDatos returns the combo to use, so the field is reassigned to its result.
        cboTipoGrupo = Util.cargarDatos(cboTipoGrupo, listaTipos);

        if (!listaTipos.isEmpty()) {
            tipoGrupoSeleccionado = (Seleccion) listaTipos.get(0);
            if (tipoGrupoSeleccionado != null) {
                cboTipoGrupo.getSelectionModel().select(tipoGrupoSeleccionado);
            }
        }
    }

    /**
     * Closes the window holding the clicked control. The event source must be a Node inside a
     * shown scene for the cast and getWindow to work.
     */
    @FXML
    public void exitApplication(ActionEvent event) {
        Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        event.consume();
        actualStage.close();
    }

    /**
     * Creates a record of the current kind. Its name is the text of txtGrupo and its number comes
     * from the matching service's obtenerNuevoNumero. It saves only when no record of that kind in
     * the farm already has the same name. When the name is taken, nothing is saved and no message
     * is shown here. An empty field gets a warning instead.
     */
    @FXML
    public void agregar() {
        try {

            if (txtGrupo.getText() != null && !txtGrupo.getText().isEmpty()) {
                if (tipoGrupoSeleccionado.getId().equals("L")) {
                    //Validar que no se registren lotes con el mismo nombre
                    if (servicioGrupo.consultarPorNombre(EntradaDatos.FINCA, txtGrupo.getText()) == null) {
                        Grupo lote = new Grupo();
                        lote.setIdFinca(EntradaDatos.FINCA);
                        lote.setNombre(txtGrupo.getText());
                        lote.setNumero(servicioGrupo.obtenerNuevoNumero(EntradaDatos.FINCA));
                        lote = servicioGrupo.guardar(lote);
                        // A null id after guardar counts as a failed save. In that case the text
                        // stays in txtGrupo.
                        if (lote.getId() != null) {
                            modalUtil.mensajeInformacion("Se guardó el lote correctamente");
                            txtGrupo.clear();
                        } else {
                            modalUtil.mensajeError("No se logró guardar el lote.");
                        }
                        mostrarGrupos();
                    }
                }

                if (tipoGrupoSeleccionado.getId().equals("G")) {
                    if (servicioGrupoAnalisis.obtenerPorNombre(EntradaDatos.FINCA, txtGrupo.getText()) == null) {
                        GrupoAnalisis grupo = new GrupoAnalisis();
                        grupo.setIdFinca(EntradaDatos.FINCA);
                        grupo.setObjetivo(txtGrupo.getText());
                        grupo.setNumero(servicioGrupoAnalisis.obtenerNuevoNumero(EntradaDatos.FINCA));
                        servicioGrupoAnalisis.guardar(grupo);
                        modalUtil.mensajeInformacion("Se guardó el grupo correctamente");
                        txtGrupo.clear();
                        mostrarGrupos();
                    }
                }

            } else {
                modalUtil.mensajeAdvertencia("Debe ingresar un nombre para el lote/grupo para registrarlo.");
            }

        } catch (NumberFormatException ex) {
            util.guardarError(ex);
        }
    }

    /**
     * Switching kind clears all three text fields so a number picked under one kind is not used
     * against the other kind's store. It then reloads the table.
     */
    @FXML
    public void seleccionarTipoGrupo() {
        tipoGrupoSeleccionado = (Seleccion) cboTipoGrupo.getValue();
        txtGrupo.clear();
        txtNumero.clear();
        txtGrupoSeleccionado.clear();
        mostrarGrupos();
    }

    /**
     * Reloads the table from the current kind's store, and any id other than "L" loads analysis
     * groups. Both services return Seleccion rows. A null list leaves the table empty after the
     * clear.
     */
    public void mostrarGrupos() {
        //Borrar todas las filas de la TableView
        tablaGrupos.getItems().clear();

        if (tipoGrupoSeleccionado.getId().equals("L")) {
            listaGrupos = servicioGrupo.consultarPorFinca(EntradaDatos.FINCA);
        } else {
            listaGrupos = servicioGrupoAnalisis.consultarPorFinca(EntradaDatos.FINCA);
        }

        if (listaGrupos != null) {
            ObservableList<Seleccion> listGrupos = FXCollections.observableArrayList(listaGrupos);

            // The cell factories read the id and descripcion properties of each Seleccion by name,
            // and they are set again on every reload.
            tcNumero.setCellValueFactory(new PropertyValueFactory<Seleccion, String>("id"));
            tcNombre.setCellValueFactory(new PropertyValueFactory<Seleccion, String>("descripcion"));
            tablaGrupos.setItems(listGrupos);
            // Turns on cell-level selection. The selected item the row listener reads is still the
            // whole row.
            tablaGrupos.getSelectionModel().cellSelectionEnabledProperty().set(true);

        }
    }

    /**
     * Sets each button's image from the given file name through util.iconoBoton.
     */
    public void mostrarIconos() {
        util.iconoBoton(btnAgregar, "Lote.png");
        util.iconoBoton(btnModificar, "Modificar.png");
        util.iconoBoton(btnEliminar, "Eliminar.png");
        util.iconoBoton(btnCerrar, "Closed.png");
    }

    //GETTERS Y SETTERS
    public Seleccion getTipoGrupoSeleccionado() {
        return tipoGrupoSeleccionado;
    }

    /**
     * Replaces the current kind without changing the combo or reloading the table. Call
     * mostrarGrupos afterwards to show the other kind's rows.
     */
    public void setTipoGrupoSeleccionado(Seleccion tipoGrupoSeleccionado) {
        this.tipoGrupoSeleccionado = tipoGrupoSeleccionado;
    }

    public List<Seleccion> getListaGrupos() {
        return listaGrupos;
    }

    public void setListaGrupos(List<Seleccion> listaGrupos) {
        this.listaGrupos = listaGrupos;
    }
}
