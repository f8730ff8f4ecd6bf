/*
 * Controller for a modal table that lists animals of one feeding group and, for exception groups,
 * lets the user tick or untick animals to add or remove their stored exception records. The caller
 * passes data through initializeParams, which stores it and calls llenarTablaAnimales to build the
 * columns and the checkbox listener. Ticking and unticking fill listaSeleccionada and
 * listaAnimalesBorrar. aceptar then saves and deletes through servicioExcepcionAlimentacion, asks
 * the parent strategy controller to redraw through reiniciarPantalla, and closes the window.
 * initializeParams must run before either button is used, because both depend on the fields it
 * sets.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.entidad.ExcepcionAlimentacion;
import com.fennemex.vampp.modelo.EstrategiaAlimentacionGruposModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioExcepcionAlimentacion;
import com.fennemex.vampp.util.InitializableParams;
import com.fennemex.vampp.util.ModalUtil;

import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.stage.Stage;
import javafx.util.Callback;

import javax.inject.Inject;

public class EstrategiaAlimentacionSeleccionVacasControlador implements InitializableParams {

    /**
     * Animal list received from the caller as the same list object, not a copy; aceptar changes
     * asignar, idGrupo and numero directly on its elements.
     */
    private List<EstrategiaAlimentacionGruposModelo> listaAnimales;
    /**
     * Rows chosen for display: the animals of idGrupo for normal groups, or the whole
     * listaAnimales for exception groups.
     */
    private List<EstrategiaAlimentacionGruposModelo> listaAnimalesGrupo;
    /**
     * Animals ticked in this dialog, added by the checkbox listener and read by aceptar to create
     * exception records.
     */
    private List<EstrategiaAlimentacionGruposModelo> listaSeleccionada = new ArrayList();
    /**
     * Animals unticked in this dialog; aceptar deletes a stored exception only for those that
     * already have one.
     */
    private List<EstrategiaAlimentacionGruposModelo> listaAnimalesBorrar = new ArrayList();
    /**
     * Snapshot of stored exceptions for idGrupo, loaded at the start of aceptar and used both for
     * the duplicate check and for finding rows to delete.
     */
    private List<ExcepcionAlimentacion> listaAnimalesExcepcion;
    /**
     * When the view is loaded through FXML, these injected fields receive the nodes declared in
     * the view in place of the objects created here.
     */
    @FXML
    private TableView tablaAnimales = new TableView();
    @FXML
    private TableColumn tcCodigo = new TableColumn();
    @FXML
    private TableColumn tcNombre = new TableColumn();
    @FXML
    private TableColumn tcRaza = new TableColumn();
    @FXML
    private TableColumn tcEdad = new TableColumn();
    @FXML
    private TableColumn tcDiasLactancia = new TableColumn();
    @FXML
    private TableColumn tcLactancia = new TableColumn();
    @FXML
    private TableColumn tcDiasPrenez = new TableColumn();
    @FXML
    private TableColumn tcDiasSeca = new TableColumn();
    @FXML
    private TableColumn tcPreparto = new TableColumn();
    @FXML
    private TableColumn tcKilos = new TableColumn();
    @FXML
    private TableColumn tcCondicion = new TableColumn();
    @FXML
    private TableColumn tcPeso = new TableColumn();
    @FXML
    private TableColumn tcAltura = new TableColumn();
    /**
     * Checkbox column, shown only when esGrupoExcepcion is true.
     */
    @FXML
    private TableColumn tcAsignar = new TableColumn();
    @FXML
    private Button btnAceptar;
    @FXML
    private Button btnCancelar;
    @Inject
    private ServicioExcepcionAlimentacion servicioExcepcionAlimentacion;
    @Inject
    private ModalUtil modalUtil;

    /**
     * Observable list that backs the table; it holds the same row objects as listaAnimalesGrupo.
     */
    private ObservableList<EstrategiaAlimentacionGruposModelo> listaAnimalesMostrar;
    /**
     * Display pattern (day/month/year) and database pattern (year-month-day), reachable through
     * the getters below.
     */
    private DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    private DateFormat dateFormatBD = new SimpleDateFormat("yyyy-MM-dd");
    Alert alert;
    public List<Seleccion> grupoProductosAplicar;
    public List<Integer> listaIdProduntosGrupoAplicar = new ArrayList<>();
    /**
     * Only one of the three parent controllers is set, chosen by grupoEstrategia in
     * initializeParams; aceptar calls back the same one.
     */
    private EstrategiaAlimentacionLactantesControlador estrategiaAlimentacionLactantesControlador;
    private EstrategiaAlimentacionSecasControlador estrategiaAlimentacionSecasControlador;
    private EstrategiaAlimentacionReemplazosControlador estrategiaAlimentacionReemplazosControlador;
    private Integer idGrupo;
    private Boolean esGrupoExcepcion;
    private String grupoEstrategia;
    /**
     * Keys are column field names such as "tcEdad"; a key mapped to any non-null value hides that
     * column.
     */
    private Map<String, Integer> excluirColumna;

    public EstrategiaAlimentacionSeleccionVacasControlador() {
    }

    public void initialize(URL url, ResourceBundle rb) {
    }

    @Override
    public void initializeParams(Map<String, Object> params) {
        listaAnimales = (List<EstrategiaAlimentacionGruposModelo>) params.get("ListaAnimales");
        idGrupo = (int) params.get("idGrupo");
        esGrupoExcepcion = (boolean) params.get("Excepcion");
        excluirColumna = (Map<String, Integer>) params.get("excluirColumna");
        grupoEstrategia = (String) params.get("grupoEstrategia");

        // Any value other than "Lactantes" or "Secas" treats the passed controller as the
        // replacements controller, so the object under "estrategiaAlimentacionControlador" must
        // match grupoEstrategia or the cast fails.
        if (grupoEstrategia.equals("Lactantes")) {
            estrategiaAlimentacionLactantesControlador = (EstrategiaAlimentacionLactantesControlador) params.get("estrategiaAlimentacionControlador");
        } else if (grupoEstrategia.equals("Secas")) {
            estrategiaAlimentacionSecasControlador = (EstrategiaAlimentacionSecasControlador) params.get("estrategiaAlimentacionControlador");
        } else {
            estrategiaAlimentacionReemplazosControlador = (EstrategiaAlimentacionReemplazosControlador) params.get("estrategiaAlimentacionControlador");
        }

        // Runs last because building the table reads esGrupoExcepcion, idGrupo and excluirColumna.
        llenarTablaAnimales();
    }

    @FXML
    private void aceptar(ActionEvent event) {
        if (esGrupoExcepcion) {
            // Reloaded here, not in initializeParams, so the duplicate check compares against the
            // rows stored at the moment of accepting.
            listaAnimalesExcepcion = servicioExcepcionAlimentacion.obtenerPorIdGrupo(idGrupo);
            if (listaSeleccionada != null && !listaSeleccionada.isEmpty()) {
                // Walks the full animal list and saves an exception only when the animal is in the
                // selection, its asignar flag is true, and it has no stored exception yet. For
                // example, with animals 5 and 7, both ticked, and a stored exception for 5, only
                // animal 7 is saved and gets idGrupo set and numero 1.
                for (int i = 0; i < listaAnimales.size(); i++) {
                    EstrategiaAlimentacionGruposModelo vaca = listaAnimales.get(i);
                    Optional<EstrategiaAlimentacionGruposModelo> result = listaSeleccionada.stream()
                            .filter(a -> Objects.equals(Integer.valueOf(String.valueOf(a.getIdAnimal())), vaca.getIdAnimal())).findAny();

                    if (result.isPresent() && result.get().getAsignar()
                            && listaAnimalesExcepcion.stream().noneMatch(e -> Objects.equals(Integer.valueOf(String.valueOf(e.getIdAnimal())), vaca.getIdAnimal()))) {
                        listaAnimales.get(i).setAsignar(true);
                        listaAnimales.get(i).setIdGrupo(idGrupo);
                        listaAnimales.get(i).setNumero(1);
                        ExcepcionAlimentacion nuevaAsignar = new ExcepcionAlimentacion();
                        nuevaAsignar.setIdAnimal(vaca.getIdAnimal());
                        nuevaAsignar.setIdGrupoAlimentacion(idGrupo);
                        servicioExcepcionAlimentacion.guardar(nuevaAsignar);
                    }
                }
            }

            // For each unticked animal, the stored exception is looked up by animal id. An animal
            // ticked and unticked without ever being saved has no match and is skipped.
            if (listaAnimalesBorrar != null && !listaAnimalesBorrar.isEmpty()) {
                for (int i = 0; i < listaAnimalesBorrar.size(); i++) {
                    Integer idAnimal = listaAnimalesBorrar.get(i).getIdAnimal();
                    Optional<ExcepcionAlimentacion> result = listaAnimalesExcepcion.stream()
                            .filter(a -> Objects.equals(Integer.valueOf(String.valueOf(a.getIdAnimal())), idAnimal)).findAny();

                    if (result.isPresent()) {
                        ExcepcionAlimentacion animalExcluido = result.get();
                        servicioExcepcionAlimentacion.eliminar(animalExcluido);
                        Optional<EstrategiaAlimentacionGruposModelo> vacaExcluida = listaAnimales.stream()
                                .filter(a -> Objects.equals(Integer.valueOf(String.valueOf(a.getIdAnimal())), animalExcluido.getIdAnimal())).findAny();
                        // Clears the group and numero on the shared row object so the parent
                        // screen sees the animal as no longer assigned.
                        vacaExcluida.get().setIdGrupo(null);
                        vacaExcluida.get().setNumero(null);
                    }
                }
            }
        }

        // Asks the same parent controller chosen in initializeParams to redraw for idGrupo, so its
        // screen shows the records saved or deleted above.
        if (grupoEstrategia.equals("Lactantes")) {
            estrategiaAlimentacionLactantesControlador.reiniciarPantalla(event, idGrupo);
        } else if (grupoEstrategia.equals("Secas")) {
            estrategiaAlimentacionSecasControlador.reiniciarPantalla(event, idGrupo);
        } else {
            estrategiaAlimentacionReemplazosControlador.reiniciarPantalla(event, idGrupo);
        }

        // Takes the window from btnAceptar's scene because the dialog must close once the parent
        // has been refreshed.
        Stage actualStage = (Stage) btnAceptar.getScene().getWindow();
        actualStage.close();
    }

    @FXML
    private void cancelar(ActionEvent event) {
        Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        event.consume();
        actualStage.close();
    }

    private void llenarTablaAnimales() {
        // For a normal group, only animals whose idGrupo is non-null and equal to this one are
        // kept. With idGrupo 3 and animals in groups 3, null and 4, only the first is shown.
        listaAnimalesGrupo = new ArrayList<>();
        if (!esGrupoExcepcion) {
            listaAnimalesGrupo = listaAnimales.stream().filter(c -> c.getIdGrupo() != null && c.getIdGrupo().equals(idGrupo)).collect(Collectors.toList());
        } else {
            listaAnimalesGrupo = listaAnimales;
        }
        listaAnimalesMostrar = FXCollections.observableArrayList(listaAnimalesGrupo);
        tcAsignar.setVisible(esGrupoExcepcion);
        tcCodigo.setCellValueFactory(new PropertyValueFactory("codigo"));
        tcNombre.setCellValueFactory(new PropertyValueFactory("nombre"));
        tablaAnimales.setEditable(true);
        tcRaza.setCellValueFactory(new PropertyValueFactory("raza"));
        // Each optional column follows the same rule: if the key is absent or maps to null, the
        // column is bound to its property; otherwise it is hidden. For example, {"tcPeso": 1}
        // hides only the weight column.
        if (excluirColumna.get("tcEdad") == null) {
            tcEdad.setCellValueFactory(new PropertyValueFactory("edad"));
        } else {
            tcEdad.setVisible(false);
        }
        if (excluirColumna.get("tcLactancia") == null) {
            tcLactancia.setCellValueFactory(new PropertyValueFactory("lactancia"));
        } else {
            tcLactancia.setVisible(false);
        }
        if (excluirColumna.get("tcDiasLactancia") == null) {
            tcDiasLactancia.setCellValueFactory(new PropertyValueFactory("diasLactancia"));
        } else {
            tcDiasLactancia.setVisible(false);
        }
        if (excluirColumna.get("tcDiasSeca") == null) {
            tcDiasSeca.setCellValueFactory(new PropertyValueFactory("diasSeca"));
        } else {
            tcDiasSeca.setVisible(false);
        }
        if (excluirColumna.get("tcDiasPrenez") == null) {
            tcDiasPrenez.setCellValueFactory(new PropertyValueFactory("diasPrenez"));
        } else {
            tcDiasPrenez.setVisible(false);
        }
        if (excluirColumna.get("tcPreparto") == null) {
            // The preparto column reads the model property "diasPreParto", whose name differs from
            // the column key.
            tcPreparto.setCellValueFactory(new PropertyValueFactory("diasPreParto"));
        } else {
            tcPreparto.setVisible(false);
        }
        if (excluirColumna.get("tcCondicion") == null) {
            tcCondicion.setCellValueFactory(new PropertyValueFactory("condicionCorporal"));
        } else {
            tcCondicion.setVisible(false);
        }
        if (excluirColumna.get("tcPeso") == null) {
            tcPeso.setCellValueFactory(new PropertyValueFactory("pesoCorporal"));
        } else {
            tcPeso.setVisible(false);
        }
        if (excluirColumna.get("tcAltura") == null) {
            tcAltura.setCellValueFactory(new PropertyValueFactory("altura"));
        } else {
            tcAltura.setVisible(false);
        }
        if (excluirColumna.get("tcKilos") == null) {
            tcKilos.setCellValueFactory(new PropertyValueFactory("kilosLeche"));
        } else {
            tcKilos.setVisible(false);
        }

        tcAsignar.setCellValueFactory(new PropertyValueFactory("asignar"));
        tcAsignar.setCellValueFactory(
                new Callback<TableColumn.CellDataFeatures<EstrategiaAlimentacionGruposModelo, Boolean>, ObservableValue<Boolean>>() {

                    @Override
                    public ObservableValue<Boolean> call(TableColumn.CellDataFeatures<EstrategiaAlimentacionGruposModelo, Boolean> param) {
                        EstrategiaAlimentacionGruposModelo seleccionEstrategiaGruposModelo = param.getValue();
                        SimpleBooleanProperty booleanProp = new SimpleBooleanProperty(seleccionEstrategiaGruposModelo.getAsignar());

                        // Keeps the selection and deletion lists in step with the checkbox state
                        booleanProp.addListener(new ChangeListener<Boolean>() {
                            @Override
                            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue,
                                    Boolean newValue) {
                                seleccionEstrategiaGruposModelo.setAsignar(newValue);
                                // A change event always has differing old and new values, so
                                // exactly one of the two branches below runs for each click.
                                if (newValue) {
                                    EstrategiaAlimentacionGruposModelo seleccionaEstrategiaGruposModeloAux = seleccionEstrategiaGruposModelo;
                                    boolean agregado = listaSeleccionada.contains(seleccionaEstrategiaGruposModeloAux);
                                    if (!agregado) {
                                        listaSeleccionada.add(seleccionaEstrategiaGruposModeloAux);
                                        EstrategiaAlimentacionGruposModelo asignarAnimalModeloEliminar = seleccionaEstrategiaGruposModeloAux;

                                        // The flag is set to false here (agregado is false inside
                                        // this block), then set back to true just after the block.
                                        asignarAnimalModeloEliminar.setAsignar(agregado);

                                        if (listaAnimalesBorrar.contains(asignarAnimalModeloEliminar)) {
                                            listaAnimalesBorrar.remove(asignarAnimalModeloEliminar);
                                        }
                                    }
                                    seleccionaEstrategiaGruposModeloAux.setAsignar(true);
                                    // Refresh redraws every cell from the model objects, so other
                                    // rows show their current asignar values.
                                    tablaAnimales.refresh();
                                }
                                // Unticking moves the animal from the selection to the delete
                                // queue; aceptar later ignores queued animals that have no stored
                                // exception.
                                if (oldValue) {
                                    seleccionEstrategiaGruposModelo.setAsignar(false);
                                    EstrategiaAlimentacionGruposModelo seleccionaEstrategiaGruposModeloAux = seleccionEstrategiaGruposModelo;
                                    listaSeleccionada.remove(seleccionaEstrategiaGruposModeloAux);
                                    listaAnimalesBorrar.add(seleccionaEstrategiaGruposModeloAux);
                                }
                            }
                        });
                        return (ObservableValue<Boolean>) booleanProp;
                    }
                }
        );
        // CheckBoxTableCell with no selected-state callback binds its checkbox to the cell's
        // observable value, which is the property built in the value factory above.
        tcAsignar.setCellFactory(
                new Callback<TableColumn<EstrategiaAlimentacionGruposModelo, Boolean>, TableCell<EstrategiaAlimentacionGruposModelo, Boolean>>() {

                    @Override
                    public CheckBoxTableCell<EstrategiaAlimentacionGruposModelo, Boolean> call(
                            TableColumn<EstrategiaAlimentacionGruposModelo, Boolean> param) {
                        CheckBoxTableCell<EstrategiaAlimentacionGruposModelo, Boolean> cell
                                = new CheckBoxTableCell<EstrategiaAlimentacionGruposModelo, Boolean>();
                        cell.setAlignment(Pos.CENTER);
                        cell.getSelectedStateCallback();

                        return cell;
                    }
                }
        );

        // Items are set after every column is configured; cell-level selection lets a single
        // checkbox cell be focused instead of the whole row.
        tablaAnimales.setItems(listaAnimalesMostrar);
        tablaAnimales.getSelectionModel().cellSelectionEnabledProperty().set(true);
    }

    /**
     * setItems already took the current list, so replacing it through the setter below does not
     * change what the table shows.
     */
    public ObservableList<EstrategiaAlimentacionGruposModelo> getListaAnimalesMostrar() {
        return listaAnimalesMostrar;
    }

    public void setListaAnimalesMostrar(ObservableList<EstrategiaAlimentacionGruposModelo> listaAnimalesMostrar) {
        this.listaAnimalesMostrar = listaAnimalesMostrar;
    }

    public DateFormat getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(DateFormat dateFormat) {
        this.dateFormat = dateFormat;
    }

    public DateFormat getDateFormatBD() {
        return dateFormatBD;
    }

    public void setDateFormatBD(DateFormat dateFormatBD) {
        this.dateFormatBD = dateFormatBD;
    }

    public Alert getAlert() {
        return alert;
    }

    public void setAlert(Alert alert) {
        this.alert = alert;
    }

    public List<Seleccion> getGrupoProductosAplicar() {
        return grupoProductosAplicar;
    }

    public void setGrupoProductosAplicar(List<Seleccion> grupoProductosAplicar) {
        this.grupoProductosAplicar = grupoProductosAplicar;
    }

    public List<Integer> getListaIdProduntosGrupoAplicar() {
        return listaIdProduntosGrupoAplicar;
    }

    public void setListaIdProduntosGrupoAplicar(List<Integer> listaIdProduntosGrupoAplicar) {
        this.listaIdProduntosGrupoAplicar = listaIdProduntosGrupoAplicar;
    }

    public EstrategiaAlimentacionLactantesControlador getEstrategiaAlimentacionLactantesControlador() {
        return estrategiaAlimentacionLactantesControlador;
    }

    public void setEstrategiaAlimentacionLactantesControlador(EstrategiaAlimentacionLactantesControlador estrategiaAlimentacionLactantesControlador) {
        this.estrategiaAlimentacionLactantesControlador = estrategiaAlimentacionLactantesControlador;
    }

    public EstrategiaAlimentacionSecasControlador getEstrategiaAlimentacionSecasControlador() {
        return estrategiaAlimentacionSecasControlador;
    }

    public void setEstrategiaAlimentacionSecasControlador(EstrategiaAlimentacionSecasControlador estrategiaAlimentacionSecasControlador) {
        this.estrategiaAlimentacionSecasControlador = estrategiaAlimentacionSecasControlador;
    }

    public EstrategiaAlimentacionReemplazosControlador getEstrategiaAlimentacionReemplazosControlador() {
        return estrategiaAlimentacionReemplazosControlador;
    }

    public void setEstrategiaAlimentacionReemplazosControlador(EstrategiaAlimentacionReemplazosControlador estrategiaAlimentacionReemplazosControlador) {
        this.estrategiaAlimentacionReemplazosControlador = estrategiaAlimentacionReemplazosControlador;
    }

    /**
     * These accessors expose the values stored by initializeParams; changing them after the table
     * is built does not rebuild it, but aceptar reads the current idGrupo, esGrupoExcepcion and
     * grupoEstrategia.
     */
    public Integer getIdGrupo() {
        return idGrupo;
    }

    public void setIdGrupo(Integer idGrupo) {
        this.idGrupo = idGrupo;
    }

    public Boolean getEsGrupoExcepcion() {
        return esGrupoExcepcion;
    }

    public void setEsGrupoExcepcion(Boolean esGrupoExcepcion) {
        this.esGrupoExcepcion = esGrupoExcepcion;
    }

    public String getGrupoEstrategia() {
        return grupoEstrategia;
    }

    public void setGrupoEstrategia(String grupoEstrategia) {
        this.grupoEstrategia = grupoEstrategia;
    }

    /**
     * The same map that llenarTablaAnimales used to hide columns; keys are column field names such
     * as "tcKilos".
     */
    public Map<String, Integer> getExcluirColumna() {
        return excluirColumna;
    }

    public void setExcluirColumna(Map<String, Integer> excluirColumna) {
        this.excluirColumna = excluirColumna;
    }
}
