/*
 * Records one treatment product for a set of animals on one date in a window where each animal can
 * be ticked or unticked before saving. The opener passes its data in a parameter map to
 * initializeParams. That method loads the program's day offsets, asks the treatment-program
 * service for one row per animal and splits the rows into lists by their aplicar flag. Checkbox
 * edits in the table and the mark-all and unmark-all boxes move rows between listaSeleccionada and
 * listaAnimalesBorrar. On accept, ticked rows without a record for the date are saved once per
 * product and unticked rows have their records deleted. The calling controller's screen is then
 * reset and the window closes.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Tratamiento;
import com.fennemex.vampp.modelo.AplicacionVacunasAnimalesModelo;
import com.fennemex.vampp.modelo.DatosProgramaTratamientoModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioProgramaTratamiento;
import com.fennemex.vampp.servicio.ServicioTratamiento;
import com.fennemex.vampp.util.InitializableParams;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;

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
import javafx.scene.control.CheckBox;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.stage.Stage;
import javafx.util.Callback;

import javax.inject.Inject;

public class EntradaDatosDeVacucancionDesparacitacionControlador implements InitializableParams
{

    /**
     * Date the treatment is recorded for; it filters every existing-record lookup, is stored on
     * each new Tratamiento and appears in the date field and the closing message.
     */
    private Date fechaRegistro;
    private Date fechaRegistroEliminar;
    /**
     * Animals chosen by the caller; its size fills the total field and its ids are the query input
     * in llenarTablaAnimales, so it must be non-null when initializeParams runs.
     */
    private List<Seleccion> listaAnimales;
    private List<Object[]> listaDatosProgramaTratamiento;
    private ActionEvent eventoPantallaLista;
    /**
     * sexo goes to both the row query and the per-product existing-record query; idProducto is the
     * single product used whenever grupoProductosAplicar is null or empty.
     */
    private int sexo, idProgramaTratamiento, idProducto;
    /**
     * Day offsets read from the treatment program and passed to the row query; they stay 0 when
     * the program id is not above 0.
     */
    private int DiasEnQueInicia = 0;
    private int DiasEnQueTermina = 0;
    /**
     * Treatment type stored on each saved Tratamiento and used in every lookup that decides what
     * to save or delete.
     */
    private int tratamientoTipo = 0;
    private int DiasEnQueVence = 0;
    private int registroActual = 0;
    private String aplicadosPor;
    /**
     * Filled by appending the ids of listaAnimales, once per animal, during the single call made
     * from initializeParams.
     */
    private List<Integer> listaIdAnimales = new ArrayList<>();
    /**
     * Rows returned by the service; the list passed under ListaAnimalesVacunar is replaced when
     * the table is filled, and the mark-all handler changes the aplicar flag of these same row
     * objects.
     */
    private List<AplicacionVacunasAnimalesModelo> listaDatosAnimales = new ArrayList<>();
    /**
     * Rows currently ticked; aceptar saves a record for each of them that has none yet for the
     * date and product.
     */
    private List<AplicacionVacunasAnimalesModelo> listaSeleccionada = new ArrayList<>();
    /**
     * Rows already applied when the table loaded; with no product group this is the baseline
     * aceptar checks so an animal does not get a second record.
     */
    private List<AplicacionVacunasAnimalesModelo> listaAplicados = new ArrayList<>();
    /**
     * Rows currently unticked; eliminatratamiento deletes any stored record they have for the date
     * and product, and the handlers move rows between this list and listaSeleccionada.
     */
    private List<AplicacionVacunasAnimalesModelo> listaAnimalesBorrar = new ArrayList<>();

    //-----------componentes de la interfaz de usuario---------------------------
    @FXML
    private TextField textFechaEntradaDatosVacunacionDesparacitacion;
    @FXML
    private TextField textProductoEnteadasDatos;
    @FXML
    private TextField textDescripcionEnteadasDatos;
    @FXML
    private TextField textTotalAnimalesEntradaDatos;
    @FXML
    private CheckBox chkMarcarTodas;
    @FXML
    private CheckBox chkDesmarcarTodas;
    @FXML
    private TableView tablaAnimales = new TableView();
    @FXML
    private TableColumn colAnimal = new TableColumn();
    @FXML
    private TableColumn colNacimiento = new TableColumn();
    @FXML
    private TableColumn colEdad = new TableColumn();
    @FXML
    private TableColumn colLac = new TableColumn();
    @FXML
    private TableColumn colParto = new TableColumn();
    @FXML
    private TableColumn colAnterior = new TableColumn();
    @FXML
    private TableColumn colPosterior = new TableColumn();
    @FXML
    private TableColumn colInicia = new TableColumn();
    @FXML
    private TableColumn colTermina = new TableColumn();
    @FXML
    private TableColumn colAplicado = new TableColumn();
    @FXML
    private Button btnAceptar;
    @FXML
    private Button btnCerrar;
    //-----------Inyeccion de dependencias---------------------------------------
    @Inject
    private com.fennemex.vampp.util.VentanaUtil ventanaUtil;
    @Inject
    private Util util;
    @Inject
    private ServicioAnimal servicioAnimal;
    @Inject
    private ServicioProgramaTratamiento servicioProgramaTratamiento;
    @Inject
    private AplicacionVacunasAnimalesModelo aplicacionVacunasAnimalesModelo;
    @Inject
    private ServicioTratamiento servicioTratamiento;
    @Inject
    private ModalUtil modalUtil;
    /**
     * Observable copy of listaDatosAnimales shown by the table; it holds the same row objects, so
     * flag changes made through either list show after a refresh.
     */
    private ObservableList<AplicacionVacunasAnimalesModelo> listaAnimalesVacunar;
    /**
     * Day/month/year display pattern used for the date field; table cells build their own
     * formatter with the same pattern.
     */
    private DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    private DateFormat dateFormatBD = new SimpleDateFormat("yyyy-MM-dd");
    Alert alert;
    /**
     * Products to record together; when non-empty, every save and delete runs once per entry with
     * that entry's id and idProducto is not used.
     */
    public List<Seleccion> grupoProductosAplicar;
    //----------ventana de Vitaminas y otros----------------------------------------
    public List<Integer> listaIdProduntosGrupoAplicar = new ArrayList<>();
    /**
     * Calling controller; aceptar calls its reiniciarPantalla before closing this window.
     */
    private VacunacionDesparasitacionOtrasControlador vacunaDespaVitam;

    /**
     * Sets only the button icons; all setup that depends on data waits for initializeParams.
     */
    public void initialize(URL url, ResourceBundle rb)
    {

        mostrarIconos();
        registroActual = 0;
    }

    /**
     * Sexo, idProducto, idProgramaTratamiento and tratamientoTipo are unboxed into int fields, so
     * a missing key throws NullPointerException; fechaRegistro and ListaAnimales are also used at
     * once and must be present.
     */
    @Override
    public void initializeParams(Map<String, Object> params)
    {

        //------------parametros recibidos---------------
        this.fechaRegistro = (Date) params.get("fechaRegistro");
        // The date is shown as dd/MM/yyyy; this same text is what the message reports when accept
        // runs with nothing ticked.
        textFechaEntradaDatosVacunacionDesparacitacion.setText(dateFormat.format(this.fechaRegistro));
        textProductoEnteadasDatos.setText((String) params.get("Producto"));
        textDescripcionEnteadasDatos.setText((String) params.get("Programacion"));
        this.eventoPantallaLista = (ActionEvent) params.get("EventoPantallaLista");
        this.listaAnimales = (List<Seleccion>) params.get("ListaAnimales");
        // This value is overwritten by llenarTablaAnimales with fresh rows from the service.
        this.listaDatosAnimales = (List<AplicacionVacunasAnimalesModelo>) params.get("ListaAnimalesVacunar");
        this.sexo = (Integer) params.get("Sexo");
        this.aplicadosPor = (String) params.get("aplicadosPor");
        String cantidadAnimales = String.valueOf(this.listaAnimales.size());
        textTotalAnimalesEntradaDatos.setText(cantidadAnimales);
        this.idProducto = (Integer) params.get("idProducto");
        this.idProgramaTratamiento = (Integer) params.get("idProgramaTratamiento");
        this.tratamientoTipo = (Integer) params.get("tratamientoTipo");
        this.grupoProductosAplicar = (List<Seleccion>) params.get("grupoProductosAplicar");
        // Kept so aceptar can tell the calling screen to reload once the changes are stored.
        this.vacunaDespaVitam = (VacunacionDesparasitacionOtrasControlador) params.get("vacunaDesparasitaVitamina");
        configurarPantalla();
        // Order matters: the day offsets must be loaded before llenarTablaAnimales passes them to
        // the row query.
        obtenerDatodProgramaTratamiento();
        llenarTablaAnimales();
    }

    /**
     * Saves new records for ticked rows, deletes the records of unticked rows, reports the ticked
     * count, resets the caller and closes. Example: with rows A, B and C ticked and A already
     * recorded, only B and C get new records, but the message says 3 animal(es) because the count
     * is listaSeleccionada.size().
     */
    @FXML
    private void aceptar(ActionEvent event)
    {
        // guardar informacion

        if (!this.listaSeleccionada.isEmpty())
        {
            // A non-empty product group uses a fresh per-product lookup instead of the
            // listaAplicados snapshot, because that snapshot was loaded for idProducto only.
            if (this.grupoProductosAplicar != null && this.grupoProductosAplicar.size() > 0)
            {
                for (Seleccion obj : this.grupoProductosAplicar)
                {
                    // Each group entry's id is converted to Integer and used in place of
                    // idProducto, both for the lookup and for the saved record.
                    Integer idProducto = Util.convertirAInteger(obj.getId());
                    // Animals that already have a record of this type and product on
                    // fechaRegistro, filtered by sexo; a null result sends every ticked row to the
                    // save branch below.
                    List<AplicacionVacunasAnimalesModelo> listaAplicados = this.servicioTratamiento.obtenerAnimalesTratamientoFecha(this.tratamientoTipo, idProducto, this.sexo, this.fechaRegistro);
                    for (AplicacionVacunasAnimalesModelo aplicacionTratamiento : this.listaSeleccionada)
                    {
                        if (listaAplicados != null)
                        {
                            // Matches on idAnimal; a hit means the animal already has this product
                            // on this date, so nothing is saved and no duplicate is created.
                            Optional<AplicacionVacunasAnimalesModelo> animalAplicado = listaAplicados.stream().
                                    filter(a -> a.getIdAnimal().equals(aplicacionTratamiento.getIdAnimal())).findFirst();
                            if (!animalAplicado.isPresent())
                            {
                                Tratamiento tratamiento = new Tratamiento();
                                tratamiento.setIdAnimal(aplicacionTratamiento.getId());
                                tratamiento.setIdTratamientoTipo(this.tratamientoTipo);
                                tratamiento.setIdProducto(idProducto);
                                tratamiento.setFecha(this.fechaRegistro);
                                this.servicioTratamiento.guardar(tratamiento);
                            }
                        }
                        else
                        {
                            Tratamiento tratamiento = new Tratamiento();
                            tratamiento.setIdAnimal(aplicacionTratamiento.getId());
                            tratamiento.setIdTratamientoTipo(this.tratamientoTipo);
                            tratamiento.setIdProducto(idProducto);
                            tratamiento.setFecha(this.fechaRegistro);
                            this.servicioTratamiento.guardar(tratamiento);
                        }
                    }
                }

            }
            else
            {

                // Single-product path: compares against listaAplicados, the rows that were already
                // applied when the window opened, rather than querying the service again.
                for (AplicacionVacunasAnimalesModelo aplicacionTratamiento : this.listaSeleccionada)
                {
                    // A row ticked at load time is in both lists and is skipped; a row ticked
                    // during this session is not in listaAplicados and is saved.
                    Optional<AplicacionVacunasAnimalesModelo> animalAplicado = this.listaAplicados.stream().
                            filter(a -> a.getIdAnimal().equals(aplicacionTratamiento.getIdAnimal())).findFirst();
                    if (!animalAplicado.isPresent())
                    {
                        Tratamiento tratamiento = new Tratamiento();
                        tratamiento.setIdAnimal(aplicacionTratamiento.getId());
                        tratamiento.setIdTratamientoTipo(this.tratamientoTipo);
                        tratamiento.setIdProducto(this.idProducto);
                        tratamiento.setFecha(this.fechaRegistro);
                        this.servicioTratamiento.guardar(tratamiento);
                    }

                }
            }

            //se eliminan los registros marcados para liminarse
            eliminatratamiento(this.fechaRegistro);
            //se muestra mensaje con conteo correcto
            this.modalUtil.mensajeInformacion("El producto se le aplicó a " + this.listaSeleccionada.size() + " animal(es)"
                    + "\nSe aplicó el dia " + new SimpleDateFormat("dd/MM/yyyy").format(this.fechaRegistro));

            //se actualizan los registros
            this.vacunaDespaVitam.reiniciarPantalla(event);

            //se cierra esta ventana
            this.cancelar(event);

        }
        else
        {
            //se eliminan los registros borrados o sin seleccionar
            eliminatratamiento(this.fechaRegistro);

            //se muestra mensaje con conteo correcto
            this.modalUtil.mensajeInformacion("El producto se le aplicó a "
                    + this.listaSeleccionada.size() + " animal(es)"
                    + "\nSe aplicó el dia " + this.textFechaEntradaDatosVacunacionDesparacitacion.getText());

            // Nothing is ticked, so only deletions happened and the message reports 0; the caller
            // is still reset so the removals show there.
            this.vacunaDespaVitam.reiniciarPantalla(event);
            // cancelar reads the window from the event source, here the accept button, so passing
            // the same event closes this window.
            this.cancelar(event);
        }
    }

    @FXML
    private void cancelar(ActionEvent event)
    {
        // The window is found through the node that fired the event, so any control on this
        // window's scene works; a source that is not a Node would throw ClassCastException.
        Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        // Consumed so the event is not handled further once the window is closing.
        event.consume();
        actualStage.close();
    }

    /**
     * Deletes the stored record of each row in listaAnimalesBorrar for the given date, treatment
     * type and product, once per group product when a group is set. Rows with no stored record are
     * skipped, and an empty list does nothing.
     */
    public void eliminatratamiento(Date fecha)
    {
        //se eliminan los registros que estan en la lista de borrar
        if (!this.listaAnimalesBorrar.isEmpty())
        {

            // As in aceptar, an empty group is treated like no group.
            if (this.grupoProductosAplicar != null && this.grupoProductosAplicar.size() > 0)
            {
                for (Seleccion obj : this.grupoProductosAplicar)
                {
                    Integer idProducto = Util.convertirAInteger(obj.getId());
                    for (AplicacionVacunasAnimalesModelo aplicacionTratamiento : this.listaAnimalesBorrar)
                    {
                        // Looks up one record by animal, date, type and product; a row that was
                        // unticked and never saved gives null here.
                        Tratamiento tratamientoAEliminar = this.servicioTratamiento.obtenerPorIdAnimalFechaTipoProducto(
                                aplicacionTratamiento.getIdAnimal(), fecha,
                                this.tratamientoTipo, idProducto);

                        if (tratamientoAEliminar != null)
                        {
                            // Deletes by the record's own id, not by the animal id.
                            this.servicioTratamiento.eliminar(tratamientoAEliminar.getId());
                        }

                    }
                }
            }
            else
            {
                // Same lookup with the single idProducto when no group is set.
                for (AplicacionVacunasAnimalesModelo aplicacionTratamiento : this.listaAnimalesBorrar)
                {
                    Tratamiento tratamientoAEliminar = this.servicioTratamiento.obtenerPorIdAnimalFechaTipoProducto(
                            aplicacionTratamiento.getIdAnimal(), fecha,
                            this.tratamientoTipo, this.idProducto);

                    if (tratamientoAEliminar != null)
                    {
                        this.servicioTratamiento.eliminar(tratamientoAEliminar.getId());
                    }

                }
            }

        }
    }


//----------------------------------------------------------------------------------------------------------------
    private void configurarPantalla() //se desabilitan componentes
    {
        // All four header fields are read-only; they only display what initializeParams received.
        textFechaEntradaDatosVacunacionDesparacitacion.setEditable(false);
        textProductoEnteadasDatos.setEditable(false);
        textDescripcionEnteadasDatos.setEditable(false);
        textTotalAnimalesEntradaDatos.setEditable(false);

    }

    /**
     * Builds the table by querying one row per chosen animal, splitting the rows by their aplicar
     * flag and binding the columns. It also installs the checkbox column, whose edits keep the
     * selection lists in step.
     */
    private void llenarTablaAnimales()
    {
        this.textFechaEntradaDatosVacunacionDesparacitacion.getText();
//---------------agregar los id de los animales a una lista para mandarla como parametro-----------------------------------------
        for (Seleccion s : this.listaAnimales)
        {
            // Ids arrive as Seleccion ids and are parsed from their string form, so a non-numeric
            // id throws NumberFormatException.
            listaIdAnimales.add(Integer.parseInt(s.getId().toString()));
        }
//----------------------------------------------------------------------------------------------------

        this.listaDatosAnimales = servicioProgramaTratamiento.datosAnimal(listaIdAnimales,
                EntradaDatos.FINCA, sexo, this.fechaRegistro,
                this.idProducto, DiasEnQueInicia, DiasEnQueTermina, this.idProgramaTratamiento);
        // The service call above takes the animal ids, the EntradaDatos.FINCA value, sex, date,
        // product, day offsets and program id; both lists are recreated here so the split below
        // starts from empty lists.
        this.listaAnimalesBorrar = new ArrayList<>();
        this.listaAplicados = new ArrayList<>();
//-----------------------agregar a una lista los animales seleccionados--------------------------------------------------------------
        if (listaDatosAnimales != null)
        {
            for (AplicacionVacunasAnimalesModelo modelo : listaDatosAnimales)
            {
                // Rows the service returns as not applied start in the delete list; applied rows
                // start ticked and are also kept in listaAplicados as the load-time baseline.
                if (!modelo.getAplicar())
                {
                    this.listaAnimalesBorrar.add(modelo);
                }
                else
                {
                    this.listaSeleccionada.add(modelo);
                    this.listaAplicados.add(modelo);
                }
            }
        }

//------------------------------------------------------------------------------------------------------------------------------
        listaAnimalesVacunar = FXCollections.observableArrayList(listaDatosAnimales);
//----------------------el valor de la primer columna cambia segun el valor de objeto recibido------------------------------------------------------------------
        if (aplicadosPor.equals("numero"))
        {
            // With aplicadosPor equal to numero the first column shows the codigo property; any
            // other value shows animal, and a null aplicadosPor throws here.
            colAnimal.setCellValueFactory(new PropertyValueFactory("codigo"));
        }
        else
        {
            colAnimal.setCellValueFactory(new PropertyValueFactory("animal"));
        }

        // The table must be editable for the checkbox cells to accept clicks.
        tablaAnimales.setEditable(true);
        colNacimiento.setCellValueFactory(new PropertyValueFactory("nacimiento"));
        // Util.AbstractConvertCellFactory turns each Date value into text with this lambda; every
        // date column builds its own dd/MM/yyyy formatter.
        colNacimiento.setCellFactory((Util.AbstractConvertCellFactory<Object, Date>) value -> new SimpleDateFormat("dd/MM/yyyy").format(value));
        colEdad.setCellValueFactory(new PropertyValueFactory("edad"));
        colLac.setCellValueFactory(new PropertyValueFactory("lac"));
        colParto.setCellValueFactory(new PropertyValueFactory("parto"));
        colParto.setCellFactory((Util.AbstractConvertCellFactory<Object, Date>) value -> new SimpleDateFormat("dd/MM/yyyy").format(value));
        colAnterior.setCellValueFactory(new PropertyValueFactory("anterior"));
        colAnterior.setCellFactory((Util.AbstractConvertCellFactory<Object, Date>) value -> new SimpleDateFormat("dd/MM/yyyy").format(value));
        colPosterior.setCellValueFactory(new PropertyValueFactory("Posterior"));
        colPosterior.setCellFactory((Util.AbstractConvertCellFactory<Object, Date>) value -> new SimpleDateFormat("dd/MM/yyyy").format(value));
        colInicia.setCellValueFactory(new PropertyValueFactory("inicia"));
        colInicia.setCellFactory((Util.AbstractConvertCellFactory<Object, Date>) value -> new SimpleDateFormat("dd/MM/yyyy").format(value));
        colTermina.setCellValueFactory(new PropertyValueFactory("termina"));
        colTermina.setCellFactory((Util.AbstractConvertCellFactory<Object, Date>) value -> new SimpleDateFormat("dd/MM/yyyy").format(value));
        // The callback set next replaces this factory, so the checkbox column takes its values
        // from that callback.
        colAplicado.setCellValueFactory(new PropertyValueFactory("aplicar"));
        colAplicado.setCellValueFactory(
                new Callback<TableColumn.CellDataFeatures<AplicacionVacunasAnimalesModelo, Boolean>, ObservableValue<Boolean>>()
                {

                    @Override
                    public ObservableValue<Boolean> call(
                            TableColumn.CellDataFeatures<AplicacionVacunasAnimalesModelo, Boolean> param)
                    {
                        final AplicacionVacunasAnimalesModelo aplicacionVacunasAnimalesModelo = param.getValue();

                        // A new property is created each time the table asks for the cell value,
                        // seeded from the row's aplicar flag; that is why tablaAnimales.refresh()
                        // is enough to show flags changed elsewhere.
                        SimpleBooleanProperty booleanProp = new SimpleBooleanProperty(aplicacionVacunasAnimalesModelo.getAplicar());

                        // sincroniza la marca de la celda con las listas de seleccionados y de borrado
                        booleanProp.addListener(new ChangeListener<Boolean>()
                        {

                            // Fires only when the checkbox value actually changes, so exactly one
                            // of the two branches below runs for each click.
                            @Override
                            public void changed(ObservableValue<? extends Boolean> observable,
                                    Boolean oldValue, Boolean newValue)
                            {
                                aplicacionVacunasAnimalesModelo.setAplicar(newValue);
                                if (newValue)
                                {
                                    AplicacionVacunasAnimalesModelo aplicaVacunaAnimalModeloAux = aplicacionVacunasAnimalesModelo;
                                    // contains keeps the same row from being added twice when it
                                    // is already in the selection, for example after mark-all.
                                    boolean agregado = listaSeleccionada.contains(aplicaVacunaAnimalModeloAux);
                                    if (!agregado)
                                    {
                                        listaSeleccionada.add(aplicaVacunaAnimalModeloAux);
                                        //se quita de la lista de registros a eliminar(borrar)
                                        AplicacionVacunasAnimalesModelo aplicaVacunaAnimalModeloEliminar = aplicaVacunaAnimalModeloAux;
                                        aplicaVacunaAnimalModeloEliminar.setAplicar(agregado);
                                        if (listaAnimalesBorrar.contains(aplicaVacunaAnimalModeloEliminar))
                                        {
                                            listaAnimalesBorrar.remove(aplicaVacunaAnimalModeloEliminar);
                                        }
                                    }
                                    // Whatever the block above did to the flag, the row ends
                                    // marked as applied before the table redraws.
                                    aplicaVacunaAnimalModeloAux.setAplicar(true);
                                    tablaAnimales.refresh();
                                }
                                // Unticking moves the row from the selection to the delete list,
                                // so aceptar will remove its stored record.
                                if (oldValue)
                                {

                                    aplicacionVacunasAnimalesModelo.setAplicar(false);
                                    AplicacionVacunasAnimalesModelo aplicaVacunaAnimalModeloAux = aplicacionVacunasAnimalesModelo;
                                    listaSeleccionada.remove(aplicaVacunaAnimalModeloAux);
                                    listaAnimalesBorrar.add(aplicaVacunaAnimalModeloAux);
                                }

                            }

                        });

                        return booleanProp;
                    }

                });

        //charge this property with checkboxes;
        colAplicado.setCellFactory(new Callback<TableColumn<AplicacionVacunasAnimalesModelo, Boolean>, TableCell<AplicacionVacunasAnimalesModelo, Boolean>>()
        {

            @Override
            public CheckBoxTableCell<AplicacionVacunasAnimalesModelo, Boolean> call(TableColumn<AplicacionVacunasAnimalesModelo, Boolean> p)
            {
                // With no selected-state callback, CheckBoxTableCell binds its checkbox to the
                // cell value from the factory above, so a click updates that property and triggers
                // its listener.
                CheckBoxTableCell<AplicacionVacunasAnimalesModelo, Boolean> cell = new CheckBoxTableCell<>();
                cell.setAlignment(Pos.CENTER);

                cell.getSelectedStateCallback();
                return cell;
            }
        });
        // The table shows the observable copy while the mark-all handler edits listaDatosAnimales;
        // both hold the same row objects.
        tablaAnimales.setItems(listaAnimalesVacunar);
        tablaAnimales.getSelectionModel().cellSelectionEnabledProperty().set(true);
    }

//-------------------------Obtener los dias de inicia, y dias de  termina para editar columna------------------------------------
    private void obtenerDatodProgramaTratamiento()
    {

        // Loads the program's start, end and expiry day offsets. The service is called even for an
        // id of 0 or less, but its result is only read when the id is above 0, so a null model
        // only matters in that case.
        DatosProgramaTratamientoModelo datosProgramaTratamientoModelo = null;
        datosProgramaTratamientoModelo = servicioProgramaTratamiento.obtenerValoresDia(this.idProgramaTratamiento);

        if (this.idProgramaTratamiento > 0)
        {
            DiasEnQueInicia = datosProgramaTratamientoModelo.getLapsoInicia();
            DiasEnQueTermina = datosProgramaTratamientoModelo.getLapsoTermina();
            DiasEnQueVence = datosProgramaTratamientoModelo.getLapsoVence();
        }
        else
        {
            DiasEnQueInicia = 0;
            DiasEnQueTermina = 0;
            DiasEnQueVence = 0;
        }
    }

    /**
     * Handles both the mark-all and the unmark-all checkbox; the event source tells them apart,
     * and the other checkbox is cleared so only one shows as chosen.
     */
    @FXML
    private void marcarDesmarcarTodos(ActionEvent event)
    {
        //obtener la fuente para saber cual fue presionado
        Object rbFuente = event.getSource();
        Boolean todas = false;
        Boolean ninguna = false;
        Boolean itemSeleccion = false;

        if (rbFuente.equals(this.chkMarcarTodas))
        {
            todas = true;
            ninguna = false;
            this.chkDesmarcarTodas.setSelected(!todas);
        }
        else
        {
            ninguna = true;
            todas = false;
            this.chkMarcarTodas.setSelected(!ninguna);
        }

        if (todas)
        {
            // removeAll on itself empties the list before it is rebuilt from the rows.
            listaSeleccionada.removeAll(listaSeleccionada);

            for (int i = 0; i < this.listaDatosAnimales.size(); i++)
            {
                AplicacionVacunasAnimalesModelo aplicacionVacunasAnimalesModelo = this.listaDatosAnimales.get(i);
                Integer numeroAsignado = aplicacionVacunasAnimalesModelo.id;

                // set returns the element it replaces, which is the same row just read, so this
                // sets aplicar to true on that row in place.
                this.listaDatosAnimales.set(i, aplicacionVacunasAnimalesModelo).setAplicar(todas);

                // Only rows whose id is above 0 join the selection; for ids 5, 0 and 7 all three
                // show ticked, but only the rows with 5 and 7 enter listaSeleccionada.
                if (numeroAsignado > 0)
                {
                    listaSeleccionada.add(listaDatosAnimales.get(i));
                    listaAnimalesBorrar.remove(listaDatosAnimales.get(i));  //para que el objeto quede confirmado marcado como aplicar
                }
            }
            // The delete list is then emptied, including rows left out of the selection, so right
            // after mark-all no deletions are pending.
            listaAnimalesBorrar.removeAll(listaAnimalesBorrar);
        }
        else
        {

            for (int i = 0; i < this.listaDatosAnimales.size(); i++)
            {

                AplicacionVacunasAnimalesModelo aplicacionVacunasAnimalesModelo = this.listaDatosAnimales.get(i);
                // Clears every row's flag in place, in the same way as the mark branch.
                this.listaDatosAnimales.set(i, aplicacionVacunasAnimalesModelo).setAplicar(false);
            }

            // Every ticked row moves to the delete list, so accepting after unmark-all removes
            // their stored records for the date; rows already in the delete list stay there.
            this.listaAnimalesBorrar.addAll(this.listaSeleccionada);
            this.listaSeleccionada.removeAll(listaSeleccionada);
            this.colAplicado.getColumns().clear();
        }
        // Redraws so the value factory reseeds each checkbox from the updated flags.
        this.tablaAnimales.refresh();
    }

    public void mostrarIconos()
    {
        // Button icons are set by file name through Util.
        util.iconoBoton(this.btnCerrar, "Closed.png");
        util.iconoBoton(this.btnAceptar, "Vacuna.png");
    }

    /**
     * Realiza una copia de un objeto utilisando tecnicas de serializacion
     */
    private static Object deepCopy(Object object)
    {
        // Writes the object into an in-memory byte stream and reads it back, giving a separate
        // object graph. The object and everything it references must be Serializable, and any
        // failure prints the stack trace and returns null.
        try
        {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            ObjectOutputStream outputStrm =
                    new ObjectOutputStream(outputStream);
            outputStrm.writeObject(object);
            ByteArrayInputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());
            ObjectInputStream objInputStream = new ObjectInputStream(inputStream);
            return objInputStream.readObject();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

//-------------metodos especiales---------------------------------------------------------
    /**
     * @return the listaAnimalesVacunar
     */
    public ObservableList<AplicacionVacunasAnimalesModelo> getListaAnimalesVacunar()
    {
        // Returns the observable list the table was given when it was filled.
        return listaAnimalesVacunar;
    }

    /**
     * @param listaAnimalesVacunar the listaAnimalesVacunar to set
     */
    public void setListaAnimalesVacunar(ObservableList<AplicacionVacunasAnimalesModelo> listaAnimalesVacunar)
    {
        // Only replaces the field; the table keeps the list it got in llenarTablaAnimales, since
        // setItems is called nowhere else.
        this.listaAnimalesVacunar = listaAnimalesVacunar;
    }

    /**
     * @return the dateFormat
     */
    public DateFormat getDateFormat()
    {
        return dateFormat;
    }

    /**
     * @param dateFormat the dateFormat to set
     */
    public void setDateFormat(DateFormat dateFormat)
    {
        // Affects only later formatting of the date field in initializeParams; the table cells
        // create their own formatters.
        this.dateFormat = dateFormat;
    }

    /**
     * @return the dateFormatBD
     */
    public DateFormat getDateFormatBD()
    {
        return dateFormatBD;
    }

    /**
     * @param dateFormatBD the dateFormatBD to set
     */
    public void setDateFormatBD(DateFormat dateFormatBD)
    {
        this.dateFormatBD = dateFormatBD;
    }

    /**
     * @return the alert
     */
    public Alert getAlert()
    {
        return alert;
    }

    /**
     * @param alert the alert to set
     */
    public void setAlert(Alert alert)
    {
        this.alert = alert;
    }

    public List<Seleccion> getGrupoProductosAplicar()
    {
        return grupoProductosAplicar;
    }

    public void setGrupoProductosAplicar(List<Seleccion> grupoProductosAplicar)
    {
        // initializeParams overwrites this from the parameter map, so a value set before that is
        // lost; aceptar and eliminatratamiento read whatever is here when they run.
        this.grupoProductosAplicar = grupoProductosAplicar;
    }

    public List<Integer> getListaIdProduntosGrupoAplicar()
    {
        return listaIdProduntosGrupoAplicar;
    }

    public void setListaIdProduntosGrupoAplicar(List<Integer> listaIdProduntosGrupoAplicar)
    {
        this.listaIdProduntosGrupoAplicar = listaIdProduntosGrupoAplicar;
    }

    public VacunacionDesparasitacionOtrasControlador getVacunaDespaVitam()
    {
        return vacunaDespaVitam;
    }

    public void setVacunaDespaVitam(VacunacionDesparasitacionOtrasControlador vacunaDespaVitam)
    {
        // aceptar calls reiniciarPantalla on this controller, so it must be non-null by then or
        // accept throws NullPointerException after the records are saved.
        this.vacunaDespaVitam = vacunaDespaVitam;
    }

}
