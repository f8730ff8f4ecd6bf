/*
 * JavaFX controller for a screen that lists the animals due for a vaccine, a dewormer or a
 * vitamin/medication on a reference date, and can print that list as a report. initialize loads
 * the farm's products, treatment programs, table columns and lot names, then fills the product
 * combo for the default type. The type and sex radio buttons reload the product combo; choosing a
 * product fills the programming combo. aceptar reads both selections plus the sex, late-animal and
 * lot-filter state, asks the treatment service for the animals and fills the table. vistaPrevia
 * turns the rows currently in the table into a report.
 */
package com.fennemex.vampp.controlador;

import ar.com.fdvs.dj.domain.constants.Font;
import ar.com.fdvs.dj.domain.constants.Page;

import com.fennemex.vampp.componentes.Columna;
import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.InfoColumnaTipos;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.componentes.UtilColumna;
import com.fennemex.vampp.constantes.Constantes;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Lista;
import com.fennemex.vampp.entidad.ListaEstandar;
import com.fennemex.vampp.entidad.Producto;
import com.fennemex.vampp.entidad.ProgramaTratamiento;
import com.fennemex.vampp.modelo.AplicacionVacunasAnimalesModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.SeleccionarLotesModelo;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioGrupo;
import com.fennemex.vampp.servicio.ServicioLista;
import com.fennemex.vampp.servicio.ServicioListaEstandar;
import com.fennemex.vampp.servicio.ServicioProducto;
import com.fennemex.vampp.servicio.ServicioProgramaTratamiento;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import com.fennemex.vampp.util.reporte.ServicioReporte;

import java.net.URL;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.function.Consumer;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableView;
import javafx.scene.control.ToggleGroup;
import javafx.stage.Stage;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Most fields are shared state between the FXML handlers: the combos write the selected product
 * and programming, the lot dialog writes the filter fields, and aceptar and vistaPrevia read them
 * back.
 */
public class ListaVacunacionDesparasitacionOtrasControlador implements Initializable {
    private static final Logger log = LoggerFactory.getLogger(ListaVacunacionDesparasitacionOtrasControlador.class);
    /**
     * Groups the three product-type radio buttons (vaccination, deworming, vitamin/medication) so
     * exactly one can be selected.
     */
    private ToggleGroup registroGrupo = new ToggleGroup();
    /**
     * Groups the female and male radio buttons; the selected one decides the animal type sent to
     * the service in aceptar and seleccionarItemComboProducto.
     */
    private ToggleGroup SexoGrupo = new ToggleGroup();
    /**
     * True when the global list-ordering setting equals "1"; it is passed unchanged to the service
     * query as the ordering flag.
     */
    private Boolean porNumero;
    private int idProgramaTratamiento;
    private UtilColumna utilColumna;
    /**
     * Id of the product chosen in comboProducto, reset to 0 whenever the product combo fires and
     * recomputed in aceptar from productoSeleccionado.
     */
    public int IdProductoSeleccionado = 0;
    /**
     * Programming chosen in comboProgramacion; aceptar refuses to query while it is null.
     */
    public Seleccion programacionSeleccionada = null;
    public boolean validadorFecha = false;
    private List<InfoColumnaTipos> listaInfoColumnas;
    private List<Columna> listaColumnas;
    /**
     * Maps lot id to lot description, loaded once in initialize, so lots created after the screen
     * opened show no name until it is reopened.
     */
    private Map<Integer, String> grupos;

    /**
     * Rows are InfoColumnaTipos records built in cargarTablaVacunacion; columns come from
     * establecerColumnas.
     */
    @FXML
    private TableView<InfoColumnaTipos> tablaVacunacion = new TableView();

    @FXML
    private RadioButton rbVacunacion;

    @FXML
    private RadioButton rbDesparasitacion;

    @FXML
    private RadioButton rbHembras;

    @FXML
    private RadioButton rbMachos;

    @FXML
    private RadioButton rbVitaminaMedicamento;

    @FXML
    private ComboBox<Seleccion> comboProducto;

    private ObservableList<Seleccion> listaComboProductos;

    @FXML
    private ComboBox<Seleccion> comboProgramacion = null;
    
    private ObservableList<Seleccion> listaComboProgramacion;

    @FXML
    private CheckBox chkIncluirAnimalesTardios;

    @FXML
    private CheckBox chkLote;
    
    @FXML
    private Button btnCerrar = new Button();

    @FXML
    private Button btnMostrar = new Button();
    
    @FXML
    private Button btnImprimir = new Button();

    
    @Inject
    private ServicioProducto servicioProducto;
    
    @Inject
    private ServicioProgramaTratamiento servicioProgramaTratamiento;

    @Inject
    private Util util;
    
    @Inject
    private VentanaUtil ventanaUtil;
    
    @Inject
    private ServicioGrupo servicioGrupo;
    
    @Inject
    private ModalUtil modalUtil;

    @Inject
    private ServicioColumna servicioColumna;
    
    @Inject
    private ServicioListaEstandar servicioListaEstandar;
    
    @Inject
    private ServicioLista servicioLista;
    
    @Inject
    private ServicioReporte servicioReporte;
    
    private ProgramaTratamiento programaTratamiento;
    
    private Finca finca;
    private List<com.fennemex.vampp.entidad.Columna> todasColumnas;
    private List<com.fennemex.vampp.entidad.Columna> columnas;
    private List<Seleccion> listaFiltradoProductos;
    public Boolean tipoGrupoLoteSeleccionados;
    public String consultaFiltroGrupoLote;
    public String consultaFiltroDescripcionGrupoLote;
    private List<Producto> listaProductos;                                      
    private List<ProgramaTratamiento> listaProgramaTratamiento;
    private Seleccion productoSeleccionado;
    private List<Seleccion> nombreProducto;
    public List<Seleccion> nombreProgramacionTratamiento;
    private List<AplicacionVacunasAnimalesModelo> listaAnimalesVacunar;
    private Date fechaVacuna;
    Alert alert; 
    public List<Seleccion> grupoProductosAplicar = null;
    public String nombreDescripPrograGrupoProductos = "";
    private Seleccion seleccionGrupoProductos;
    
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Icons are set first so the buttons look right even if one of the error paths below is
        // taken.
        mostrarIconos();
        // The comparison is on the constant side, so a null ordering setting yields false instead
        // of throwing.
        porNumero = EntradaDatos.LISTAS_ANIMALES_ORDENAMIENTO.equals("1");
        listaProductos = servicioProducto.obtenerTodosProductos(EntradaDatos.FINCA);
        listaProgramaTratamiento = servicioProgramaTratamiento.obtenerPorIdFinca(EntradaDatos.FINCA);
        // fechaVacuna is the reference date the service uses to decide which animals are due.
        fechaVacuna = EntradaDatos.VALOR_FECHA;
        // Column definitions are read for list id 77; the same list of columns later drives the
        // report layout in vistaPrevia.
        establecerColumnas(77);
        // Registers the lot-checkbox listener before any data is shown, so the first toggle
        // already opens the lot dialog.
        mostrarGrupoLotes();
        grupos = obtenerLotes();
        // Default: no lot filter, with the group/lot type flag true, until the lot dialog consumer
        // overwrites both.
        consultaFiltroGrupoLote = null;
        tipoGrupoLoteSeleccionados = true;
        rbVacunacion.setToggleGroup(registroGrupo);
        rbDesparasitacion.setToggleGroup(registroGrupo);
        rbVitaminaMedicamento.setToggleGroup(registroGrupo);
        rbHembras.setToggleGroup(SexoGrupo);
        rbMachos.setToggleGroup(SexoGrupo);
        // Vaccination is the default type, which is why the product combo below is filled with
        // vaccines.
        rbVacunacion.setSelected(true);
        rbHembras.setSelected(true);
        // The product combo is only filled when the farm has at least one product and at least one
        // treatment program; otherwise an error explains which of the two is missing and the
        // combos stay empty.
        if(listaProductos.size() > 0){
            if(listaProgramaTratamiento.size() > 0){
                cargarListaVacunas();
            }else{
                modalUtil.mensajeError("Usted aún no ha programado la aplicación de productos "
                                    + "para vacunar, desparasitar o aplicar vitaminas.");
            }
        }else{
            modalUtil.mensajeError("Usted no ha definido ningún producto y por tanto no puede "
                                 + "aplicar vacunas, desparasitantes o medicamentos. Para "
                                 + "registrar productos vaya al menú “Administrador – Botiquín "
                                 + "de la finca”.");
        }
    }

    @FXML
    private void cancelar(ActionEvent event){
        // The window is reached through the button that fired the event, so no Stage reference has
        // to be stored in the controller.
        Stage actualStage = (Stage) ((Node)event.getSource()).getScene().getWindow();
        event.consume();
        actualStage.close();
    }

    @FXML
    private void aceptar(ActionEvent event){
        // The table is emptied before validation, so old results never remain visible after a
        // failed or empty query.
        tablaVacunacion.setItems(null);
        if(programacionSeleccionada == null){
            modalUtil.mensajeAdvertencia("No se ha seleccionado la programación del producto.");
            return;
        }
        if(productoSeleccionado == null){
            modalUtil.mensajeAdvertencia("No se ha seleccionado un producto.");
            return; 
        }
        IdProductoSeleccionado = Util.convertirAInteger(productoSeleccionado.getId());
        // This local shadows the field of the same name; the query uses the id of the currently
        // selected programming.
        Integer idProgramaTratamiento = Util.convertirAInteger(programacionSeleccionada.getId());
        // Product type code: 1 for deworming, 2 for vaccination, 3 for vitamin/medication (the
        // fallback when neither of the first two is selected).
        int idTipoProducto = rbDesparasitacion.isSelected() ? 1 : rbVacunacion.isSelected() ? 2 : 3;
        boolean animalesTardidos = chkIncluirAnimalesTardios.isSelected();
        int idTipoAnimal = rbHembras.isSelected()? EntradaDatos.ANIMAL_HEMBRA: EntradaDatos.ANIMAL_MACHO;
        // The query combines farm, reference date, late-animal flag, ordering, programming, sex,
        // product, type and the lot filter from the lot dialog (null when no lot filter is
        // active).
        listaAnimalesVacunar = servicioProgramaTratamiento.listaAnimalesVacunar(EntradaDatos.FINCA, fechaVacuna, animalesTardidos, porNumero, 
                                                                                idProgramaTratamiento,idTipoAnimal, IdProductoSeleccionado, 
                                                                                idTipoProducto, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
        // Both a null and an empty result lead to the same warning and leave the table empty.
        if (listaAnimalesVacunar != null && !listaAnimalesVacunar.isEmpty()) {
            cargarTablaVacunacion();
        }else{
            modalUtil.mensajeAdvertencia("No hay animales listos para la aplicación del producto.");
        }
    }
    
    /**
     * Rebuilds the product combo with the farm's vaccines; the programming combo is cleared first
     * because its entries belong to the previous product.
     */
    public void cargarListaVacunas(){
        comboProgramacion.getItems().clear();
        comboProgramacion.getSelectionModel().select(null);
        nombreProducto = servicioProducto.obtenerVacunasFinca(EntradaDatos.FINCA);
        // With no vaccines the user is warned and the product combo is emptied, leaving nothing
        // for aceptar to use.
        if(nombreProducto.size() == 0){
            modalUtil.mensajeAdvertencia("Para ese tipo aún no se ha programado la aplicación de ningún producto. "
                                         + "Para registrar la utilización del producto debe antes programar su aplicación "
                                         + "en el programa de configuración del sistema (Menú Administrador). "
                                         + "Aún así puede registrar la aplicación de modo libre.");
            comboProducto.getItems().clear();
        }else{
            comboProducto.valueProperty().set(null);
            // observableArrayList copies the service list, so emptying nombreProducto afterwards
            // leaves the combo items intact.
            listaComboProductos = FXCollections.observableArrayList(nombreProducto);
            comboProducto.setItems(listaComboProductos);
            // Each cell shows the Seleccion description; the converter is built over the same list
            // so the combo's displayed text and its items stay consistent.
            comboProducto.setCellFactory(param -> new FunctionListCell<>(Seleccion::getDescripcion));
            comboProducto.setConverter(new ObservableListStringConverter<>(listaComboProductos,Seleccion::getDescripcion));
            // Empties the service list once its elements are in the combo's own list.
            nombreProducto.removeAll(nombreProducto);
        }
    }
    
     /**
      * Same flow as cargarListaVacunas with the farm's dewormers, but it also clears the table
      * because the old results no longer match the product type.
      */
     public void cargarListaDesparasitante(){
        tablaVacunacion.setItems(null);
        comboProgramacion.getItems().clear();
        comboProgramacion.getSelectionModel().select(null);
        nombreProducto = servicioProducto.obtenerDesparasitantesFinca(EntradaDatos.FINCA);
        if(nombreProducto.size() == 0){
            modalUtil.mensajeAdvertencia("Para ese tipo aún no se ha programado la aplicación de ningún producto. Para registrar la utilización del producto debe antes programar su aplicación en el programa de configuración del sistema (Menú Administrador). Aún así puede registrar la aplicación de modo libre.");
            comboProducto.getItems().clear();
        }else{
            comboProducto.valueProperty().set(null);
            listaComboProductos = FXCollections.observableArrayList(nombreProducto);
            comboProducto.setItems(listaComboProductos);
            comboProducto.setCellFactory(param -> new FunctionListCell<>(Seleccion::getDescripcion));
            comboProducto.setConverter(new ObservableListStringConverter<>(listaComboProductos,Seleccion::getDescripcion));
            nombreProducto.removeAll(nombreProducto);
        }
    }
     
    /**
     * Same flow as cargarListaDesparasitante with the farm's vitamins and medications.
     */
    public void cargarListaMedicamentos(){
        tablaVacunacion.setItems(null);
        comboProgramacion.getItems().clear();
        comboProgramacion.getSelectionModel().select(null);
        nombreProducto = servicioProducto.obtenerMedicamentosFinca(EntradaDatos.FINCA);
        if(nombreProducto.size() == 0){
            modalUtil.mensajeAdvertencia("Para ese tipo aún no se ha programado la aplicación de ningún producto. "
                                       + "Para registrar la utilización del producto debe antes programar su aplicación "
                                       + "en el programa de configuración del sistema (Menú Administrador). "
                                       + "Aún así puede registrar la aplicación de modo libre.");
            comboProducto.getItems().clear();
        }else{
            comboProducto.valueProperty().set(null);
            listaComboProductos = FXCollections.observableArrayList(nombreProducto);
            comboProducto.setItems(listaComboProductos);
            comboProducto.setCellFactory(param -> new FunctionListCell<>(Seleccion::getDescripcion));
            comboProducto.setConverter(new ObservableListStringConverter<>(listaComboProductos,Seleccion::getDescripcion));
            nombreProducto.removeAll(nombreProducto);
        }
    }
    
    /**
     * Runs when a product is picked: it resets the programming combo and product id, then loads
     * the programmings for that product and the selected sex.
     */
    @FXML
    private void seleccionarItemComboProducto(ActionEvent event) {
        comboProgramacion.getItems().clear();
        comboProgramacion.getSelectionModel().select(null);
        IdProductoSeleccionado = 0;
        // The previous programming list is emptied and dropped so it is not reused for the new
        // product.
        if(nombreProgramacionTratamiento != null) {
            nombreProgramacionTratamiento.removeAll(nombreProgramacionTratamiento);
            nombreProgramacionTratamiento = null;
            IdProductoSeleccionado = 0;
        }
        // Can be null when the combo was just cleared or reset; in that case the programming combo
        // is left empty.
        productoSeleccionado = (Seleccion) comboProducto.getSelectionModel().getSelectedItem();
        comboProgramacion.valueProperty().set(null);
        if(productoSeleccionado != null){
            IdProductoSeleccionado = (Integer)productoSeleccionado.getId();
            productoSeleccionado = productoSeleccionado;
            int idTipoAnimal = rbHembras.isSelected()? EntradaDatos.ANIMAL_HEMBRA: EntradaDatos.ANIMAL_MACHO;
            // Programmings depend on the sex, so switching female/male requires re-selecting the
            // product (the radio handlers reload the product combo for that reason).
            nombreProgramacionTratamiento = servicioProgramaTratamiento.consultarPorIdProductoTipoAnimal(IdProductoSeleccionado, idTipoAnimal);
            // A single entry for a real product triggers the warning that no programming exists
            // yet, telling the user only free-mode registration is possible.
            if(nombreProgramacionTratamiento.size() == 1 && IdProductoSeleccionado != 0){
                modalUtil.mensajeAdvertencia("Para ese tipo aún no se ha programado la aplicación de ningún producto. Para registrar la utilización del producto debe antes programar su aplicación en el programa de configuración del sistema (Menú Administrador). Aún así puede registrar la aplicación de modo libre.");
            }
            listaComboProgramacion = FXCollections.observableArrayList(nombreProgramacionTratamiento);
            comboProgramacion.setItems(listaComboProgramacion);
            comboProgramacion.setCellFactory(param -> new FunctionListCell<>(Seleccion::getDescripcion));
            comboProgramacion.setConverter(new ObservableListStringConverter<>(listaComboProgramacion,Seleccion::getDescripcion));
            // With exactly one programming it is selected automatically: size 1 gives index 1 - 1
            // = 0, and that item becomes programacionSeleccionada without the user touching the
            // combo.
            if (comboProgramacion.getItems().size() == 1) {
                int auxNumProgra = comboProgramacion.getItems().size();
                comboProgramacion.getSelectionModel().select(auxNumProgra - 1);
                programacionSeleccionada = (Seleccion) comboProgramacion.getSelectionModel().getSelectedItem();
            }
        }
    }
    
    /**
     * Parses a day/month/four-digit-year string with slashes into a LocalDate; text in any other
     * layout makes LocalDate.parse throw DateTimeParseException.
     */
    public final static LocalDate LOCAL_DATE(String dateString){
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd/MM/yyyy");
        LocalDate localDate = LocalDate.parse(dateString, formatter);
        return localDate;
    }

    /**
     * Changing sex empties the programming combo and the table, then reloads the product combo for
     * whichever product type is selected.
     */
    @FXML
    private void radioHembra(ActionEvent event){
        comboProgramacion.getItems().clear();
        comboProgramacion.getSelectionModel().select(null);
        tablaVacunacion.setItems(null);
        // The three checks are independent ifs, but the toggle group allows only one selected
        // button, so only one product list is loaded.
        if(rbVacunacion.isSelected()){
            cargarListaVacunas();
        }
        if(rbDesparasitacion.isSelected()){
            cargarListaDesparasitante();
        }
        if(rbVitaminaMedicamento.isSelected()){
            cargarListaMedicamentos(); 
        }
    }

    /**
     * Mirror of radioHembra for the male button; both must stay in step because the sex changes
     * which programmings a product has.
     */
    @FXML
    private void radioMacho(ActionEvent event){
        comboProgramacion.getItems().clear();
        comboProgramacion.getSelectionModel().select(null);
        tablaVacunacion.setItems(null);
        if(rbVacunacion.isSelected()){
            cargarListaVacunas();
        }
        if(rbDesparasitacion.isSelected()){
            cargarListaDesparasitante();
        }
        if(rbVitaminaMedicamento.isSelected()){
            cargarListaMedicamentos(); 
        }
    }

    /**
     * Switching to vaccination clears the table, both combos and any grouped-product selection
     * before loading vaccines.
     */
    @FXML
    private void seleccionRegistroVacuna(ActionEvent event){
        tablaVacunacion.setItems(null);
        comboProgramacion.getItems().clear();
        comboProducto.getItems().clear();
        // The grouped-product list is emptied in place and its description reset, only when such a
        // list was set through its setter.
        if(grupoProductosAplicar != null) {
            grupoProductosAplicar.removeAll(grupoProductosAplicar);
            nombreDescripPrograGrupoProductos = "";
        }
        cargarListaVacunas();
    }
    
   /**
    * Same reset as seleccionRegistroVacuna, ending with the dewormer product list.
    */
   @FXML
   private void seleccionRegistroDesparasitante(ActionEvent event){
       tablaVacunacion.setItems(null);
       comboProgramacion.getItems().clear();
       comboProducto.getItems().clear();
       if(grupoProductosAplicar != null) {
           grupoProductosAplicar.removeAll(grupoProductosAplicar);
            nombreDescripPrograGrupoProductos = "";
        }
        cargarListaDesparasitante();
    }
    
    /**
     * Same reset as seleccionRegistroVacuna, ending with the vitamin/medication product list.
     */
    @FXML
    private void seleccionRegistroVitaminaMedicamento (ActionEvent event){
        tablaVacunacion.setItems(null);
        comboProgramacion.getItems().clear();
        comboProducto.getItems().clear();
        if(grupoProductosAplicar != null) {
            grupoProductosAplicar.removeAll(grupoProductosAplicar);
            nombreDescripPrograGrupoProductos = "";
        }
        cargarListaMedicamentos();
    }

    /**
     * Stores the chosen programming and enables or disables the late-animals checkbox according to
     * it.
     */
    @FXML
    private void seleccionItemProgramacion(ActionEvent event) {
        programacionSeleccionada = (Seleccion)comboProgramacion.getSelectionModel().getSelectedItem();
        if(programacionSeleccionada != null){
            // A programming described exactly as "Libre" disables the late-animals option; any
            // other programming, or none, enables it.
            if(programacionSeleccionada.getDescripcion().equals("Libre")){
                chkIncluirAnimalesTardios.setDisable(true);
            }else{
                chkIncluirAnimalesTardios.setDisable(false);
            }
        }else{
            chkIncluirAnimalesTardios.setDisable(false);
        }
        // Runs after the description check, so when the id passed is non-zero the program's own
        // expiry event decides the checkbox state instead.
        deshabilitaTardios(idProgramaTratamiento);
    }
    
    /**
     * Loads the treatment program by id and disables the late-animals checkbox when the program
     * has no expiry event; an id of 0 leaves the checkbox untouched.
     */
    public void deshabilitaTardios(int idProgramaTratamiento){
        if(idProgramaTratamiento != 0){
            programaTratamiento = servicioProgramaTratamiento.obtenerPorId(idProgramaTratamiento);
            if(programaTratamiento.getEventoVence() == null){
                chkIncluirAnimalesTardios.setDisable(true);
            }else{
                chkIncluirAnimalesTardios.setDisable(false);
            }
        }
    }
    
    /**
     * Toggling the late-animals checkbox re-runs the programming selection logic, so the checkbox
     * enabled state is re-evaluated from the current programming.
     */
    @FXML
    private void incluirAnimalesTardios(ActionEvent event) {
        seleccionItemProgramacion(event);
    }
    
    //TABLAVACUNACION
    private void cargarTablaVacunacion(){
        // A fresh list is built each time, so rows from an earlier query are never mixed in.
        listaInfoColumnas = new ArrayList<>(); 
        if (listaAnimalesVacunar != null && !listaAnimalesVacunar.isEmpty()){
            for (AplicacionVacunasAnimalesModelo h : listaAnimalesVacunar) {
                InfoColumnaTipos infoColumna = new InfoColumnaTipos();
                infoColumna.setearCampo("animal", h.getAnimal());
                infoColumna.setearCampo("nacimiento", h.getNacimiento());
                infoColumna.setearCampo("edad", h.getEdad());
                infoColumna.setearCampo("lac", h.getLac());
                infoColumna.setearCampo("parto", h.getParto());
                infoColumna.setearCampo("primeraAplicacion", h.getPrimeraAplicacion());
                infoColumna.setearCampo("aplicacionAnterior", h.getAnterior());
                infoColumna.setearCampo("empieza", h.getInicia());
                infoColumna.setearCampo("termina", h.getTermina());
                infoColumna.setearCampo("vence", h.getVence());
                // The lot column is filled only for animals with a lot id, using the grupos map;
                // an id missing from the map stores null.
                if (h.getLote() != null) {
                    infoColumna.setearCampo("lote",grupos.get(h.getLote()));
                }
                listaInfoColumnas.add(infoColumna);
            }
        }
        // The table gets its own observable copy of the rows; an empty result still replaces the
        // old items with an empty list.
        tablaVacunacion.setItems(FXCollections.observableArrayList(listaInfoColumnas));
    }
    
    /**
     * Loads the column definitions for the given list id, builds TableColumns from them and sizes
     * the table to fit.
     */
    public void establecerColumnas(Integer idLista){
        listaColumnas = new ArrayList<>();
        listaInfoColumnas = new ArrayList<>();
        utilColumna = new UtilColumna(ventanaUtil);
        todasColumnas = servicioColumna.obtenerPorIdLista(idLista);
        listaColumnas = util.crearColumnasTabla(todasColumnas);
        // Preferred width is the sum of each column's width times the pixel factor, plus 20; for
        // example widths 2 and 3 with a factor of 10 give 20 + 30 + 20 = 70.
        double tamanoTabla = todasColumnas.stream().mapToDouble(c -> c.getAncho() * Constantes.pixeles.intValue()).sum() + 20;
        // Existing columns are removed first, so calling this again replaces the columns instead
        // of appending duplicates.
        tablaVacunacion.getColumns().clear();
        tablaVacunacion.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
        tablaVacunacion.setPrefWidth(tamanoTabla);
    }
    
    //MUESTRA EL CUADRO DE DIALOGO GRUPOLOTES
    public void mostrarGrupoLotes() {
        chkLote.selectedProperty().addListener((observable, oldValue, nuevoValor) -> {
            tablaVacunacion.setItems(null);
            if (chkLote.isSelected()) {
                try {
                    // The dialog receives this consumer under the key "consumer" and hands back
                    // the chosen type, the query filter and its description, which aceptar and
                    // vistaPrevia read later.
                    Consumer<SeleccionarLotesModelo> hembrasPresentesGL = registro -> {
                        tipoGrupoLoteSeleccionados = registro.tipoGrupoLote;
                        consultaFiltroGrupoLote = registro.filtroConsulta;
                        consultaFiltroDescripcionGrupoLote = registro.filtroConsultaDescripcion;
                    };
                    Map<String, Object> parametros = new HashMap<>();
                    parametros.put("consumer", hembrasPresentesGL);
                    ventanaUtil.mostrar("Selección de lotes o grupos", SeleccionarLoteControlador.class, parametros);
                } catch (Exception ex) {
                    util.guardarError(ex);
                }
            } else {
                // The query filter and its description are reset here.
                consultaFiltroGrupoLote = null;
                // tipoGrupoLoteSeleccionados keeps its last value; only the filter and its
                // description are cleared.
                consultaFiltroDescripcionGrupoLote = null;
            }
        });
    }
    
    //Obteniendo Grupo de lotes de la base de datos
    public Map<Integer, String> obtenerLotes() {
        Map<Integer, String> lotes = new HashMap<>();
        List<Seleccion> grupos = servicioGrupo.consultarPorFinca(EntradaDatos.FINCA);
        grupos.forEach(grupo -> lotes.put(Util.convertirAInteger(grupo.getId()),grupo.getDescripcion()));
        return lotes;
    }
    
    /**
     * Builds a report of the rows currently in the table, using the standard list configuration
     * for menu "L26" overridden by the farm's own configuration when one exists.
     */
    @FXML
    private void vistaPrevia(ActionEvent event) {
        try{
            ListaEstandar listaEstandar = servicioListaEstandar.obtenerPorMenu("L26");
            if (listaEstandar != null) {
                //PARÁMETROS 
                String titulo = "ANIMALES PARA VACUNAR"; 
                // Without a lot description the subtitle is empty; otherwise it carries the lot
                // description from the lot dialog.
                String subtitulo = consultaFiltroDescripcionGrupoLote == null ? "" : "Vacas lactantes \\n Lote: " + consultaFiltroDescripcionGrupoLote;
                String nombreReporte = "ANIMALES_VACUNAR";
                // The farm-specific configuration is looked up by farm and standard list id; null
                // means the standard values are used.
                Lista listaFinca = servicioLista.obtenerPorIdLista(EntradaDatos.FINCA, listaEstandar.getId());
                Integer tamanoLetra = listaEstandar.getTamanoLetra();
                String tipoLetra = listaEstandar.getTipoLetra();
                String tamanoPapel = listaEstandar.getTamanoPapel();
                Boolean orientacionHorizontal = listaEstandar.getOrientacionHorizontal();
                Double margenIzq = listaEstandar.getMargenIzquierdo();
                // la configuración propia de la finca reemplaza la estándar
                if (listaFinca != null) {
                    tamanoLetra = listaFinca.getTamanoLetra();
                    tipoLetra = listaFinca.getTipoLetra();
                    tamanoPapel = listaFinca.getTamanoPapel();
                    orientacionHorizontal = listaFinca.getOrientacionHorizontal();
                    margenIzq = listaEstandar.getMargenIzquierdo();
                }
                // Header and detail fonts share size, family and physical font file and differ
                // only in boldness.
                Font fontHeader = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                fontHeader.setBold(true);
                Font fontDatail = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                fontDatail.setBold(false);
                Page tipoDocumento = Constantes.obtenerTamano(tamanoPapel);
                Page orientacion = Constantes.obtenerOrientacion(orientacionHorizontal, tamanoPapel);
                // The left margin is converted to pixels and rounded; for example 1.5 with a
                // factor of 10 gives 15.
                int margenIzquierdo = (int) Math.round(margenIzq * Constantes.pixeles.intValue());
                //SE CREA LA NUEVA DEFINICIÓN DE COLUMNAS
                List<Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaVacunacion.getColumns(), listaColumnas);
                //SE GENERA EL REPORTE
                servicioReporte.generarReporte(titulo, subtitulo, new ArrayList(tablaVacunacion.getItems()), nuevaDefinicion, nombreReporte,
                    fontHeader, fontDatail, orientacion, tipoDocumento, margenIzquierdo, tipoLetra);
            } else {
                //MENSAJE INDICANDO EL ERROR
                modalUtil.mensajeError("Ocurrió un error al buscar la configuración del reporte");
            }
        }catch (Exception ex){
            // Any exception while building the report is logged through util instead of reaching
            // the JavaFX event thread.
            util.guardarError(ex);
        }
    }
    
    //MÉTODO PARA MOSTRAR LOS ICONOS DE LOS BOTONES
    public void mostrarIconos(){
        // Each button gets its icon by image file name through util.
        util.iconoBoton(btnCerrar,"Closed.png");
        util.iconoBoton(btnMostrar,"Report.png");
        util.iconoBoton(btnImprimir,"Print.png");    
    }
    //Getters y Setters
    public Finca getFinca() {
        // finca is only assigned through setFinca; nothing in this controller sets it.
        return finca;
    }

    public void setFinca(Finca finca) {
        this.finca = finca;
    }

    public List<com.fennemex.vampp.entidad.Columna> getTodasColumnas() {
        // Holds the column entities loaded by establecerColumnas for the table's list id.
        return todasColumnas;
    }

    public void setTodasColumnas(List<com.fennemex.vampp.entidad.Columna> todasColumnas) {
        this.todasColumnas = todasColumnas;
    }

    public List<com.fennemex.vampp.entidad.Columna> getColumnas() {
        // columnas is only assigned through setColumnas; the table uses todasColumnas and
        // listaColumnas instead.
        return columnas;
    }

    public void setColumnas(List<com.fennemex.vampp.entidad.Columna> columnas) {
        this.columnas = columnas;
    }

    public List<Seleccion> getListaFiltradoProductos() {
        return listaFiltradoProductos;
    }

    public void setListaFiltradoProductos(List<Seleccion> listaFiltradoProductos) {
        this.listaFiltradoProductos = listaFiltradoProductos;
    }

    public Boolean getTipoGrupoLoteSeleccionados() {
        // Set to true in initialize and overwritten by the lot dialog consumer; aceptar passes it
        // to the service query.
        return tipoGrupoLoteSeleccionados;
    }

    public void setTipoGrupoLoteSeleccionados(Boolean tipoGrupoLoteSeleccionados) {
        this.tipoGrupoLoteSeleccionados = tipoGrupoLoteSeleccionados;
    }

    public String getConsultaFiltroGrupoLote() {
        // Null means no lot filter; set only by the lot dialog consumer or this setter.
        return consultaFiltroGrupoLote;
    }

    public void setConsultaFiltroGrupoLote(String consultaFiltroGrupoLote) {
        this.consultaFiltroGrupoLote = consultaFiltroGrupoLote;
    }

    public String getConsultaFiltroDescripcionGrupoLote() {
        return consultaFiltroDescripcionGrupoLote;
    }

    public void setConsultaFiltroDescripcionGrupoLote(String consultaFiltroDescripcionGrupoLote) {
        this.consultaFiltroDescripcionGrupoLote = consultaFiltroDescripcionGrupoLote;
    }

    public List<Producto> getListaProductos() {
        return listaProductos;
    }

    public void setListaProductos(List<Producto> listaProductos) {
        this.listaProductos = listaProductos;
    }

    public List<ProgramaTratamiento> getListaProgramaTratamiento() {
        return listaProgramaTratamiento;
    }

    public void setListaProgramaTratamiento(List<ProgramaTratamiento> listaProgramaTratamiento) {
        this.listaProgramaTratamiento = listaProgramaTratamiento;
    }

    public Seleccion getProductoSeleccionado() {
        // Set when a product is picked in comboProducto; aceptar refuses to query while it is
        // null.
        return productoSeleccionado;
    }

    public void setProductoSeleccionado(Seleccion productoSeleccionado) {
        this.productoSeleccionado = productoSeleccionado;
    }

    public List<Seleccion> getNombreProgramacionTratamiento() {
        // Replaced each time a product is picked; seleccionarItemComboProducto empties the old
        // list before loading a new one.
        return nombreProgramacionTratamiento;
    }

    public void setNombreProgramacionTratamiento(List<Seleccion> nombreProgramacionTratamiento) {
        this.nombreProgramacionTratamiento = nombreProgramacionTratamiento;
    }

    public List<AplicacionVacunasAnimalesModelo> getListaAnimalesVacunar() {
        // Holds the last result of aceptar; setting it does not refresh the table, since
        // cargarTablaVacunacion reads it only when aceptar calls it.
        return listaAnimalesVacunar;
    }

    public void setListaAnimalesVacunar(List<AplicacionVacunasAnimalesModelo> listaAnimalesVacunar) {
        this.listaAnimalesVacunar = listaAnimalesVacunar;
    }

    public Date getFechaVacuna() {
        // The reference date comes from the global date value in initialize; a new value here
        // affects only later calls to aceptar.
        return fechaVacuna;
    }

    public void setFechaVacuna(Date fechaVacuna) {
        this.fechaVacuna = fechaVacuna;
    }

    public Alert getAlert() {
        return alert;
    }

    public void setAlert(Alert alert) {
        this.alert = alert;
    }

    public List<Seleccion> getGrupoProductosAplicar() {
        // When non-null, the three product-type handlers empty this list in place and reset its
        // description.
        return grupoProductosAplicar;
    }

    public void setGrupoProductosAplicar(List<Seleccion> grupoProductosAplicar) {
        this.grupoProductosAplicar = grupoProductosAplicar;
    }

    public String getNombreDescripPrograGrupoProductos() {
        return nombreDescripPrograGrupoProductos;
    }

    public void setNombreDescripPrograGrupoProductos(String nombreDescripPrograGrupoProductos) {
        this.nombreDescripPrograGrupoProductos = nombreDescripPrograGrupoProductos;
    }

    public Seleccion getSeleccionGrupoProductos() {
        return seleccionGrupoProductos;
    }

    public void setSeleccionGrupoProductos(Seleccion seleccionGrupoProductos) {
        this.seleccionGrupoProductos = seleccionGrupoProductos;
    }
}
