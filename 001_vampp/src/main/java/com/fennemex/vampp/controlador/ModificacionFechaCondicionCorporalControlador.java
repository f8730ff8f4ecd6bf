/*
 * Controller for a JavaFX screen that moves or deletes the body-condition records saved on one
 * date for the farm in EntradaDatos.FINCA. initialize fills the date combo with either the last 24
 * dates or all dates, depending on the checkbox. Picking a date in the combo calls
 * seleccionarComboFecha and then consultarCondicionCorporalFinca, which parse the date and load
 * the animal rows into the table. modificar and eliminar both rely on the fields
 * fechaCondicionCorporal and listaCondicionCorporal, which that lookup fills, so a date must be
 * shown before either button acts. modificar runs validarFechaEvento and validarAnimales before
 * modificarFecha writes the new date.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Compra;
import com.fennemex.vampp.entidad.FechaCondicionCorporal;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Salida;
import com.fennemex.vampp.modelo.CondicionCorporalModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioCompra;
import com.fennemex.vampp.servicio.ServicioCondicionCorporal;
import com.fennemex.vampp.servicio.ServicioFechaCondicionCorporal;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioSalida;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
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
import javafx.scene.control.ListView;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

public class ModificacionFechaCondicionCorporalControlador implements Initializable{

    @Inject
    private ModalUtil modalUtil;

    @Inject
    private Util util;
    
    @Inject
    private VentanaUtil ventanaUtil;

    @Inject
    private ServicioFinca servicioFinca;

    @Inject
    private ServicioFechaCondicionCorporal servicioFechaCondicionCorporal;
    
    @Inject
    private ServicioCondicionCorporal servicioCondicionCorporal;
    
    @Inject
    private ServicioAnimal servicioAnimal;
    
    @Inject
    private ServicioCompra servicioCompra;
    
    @Inject
    private ServicioSalida servicioSalida;
    
    /**
     * Dates in the combo as the service returned them; replaced on every reload of the combo.
     */
    private List<Seleccion> fechas;
    
    /**
     * Combo item currently shown in the table; null means no date is loaded, and modificar,
     * eliminar and the lookup then refuse to act.
     */
    private Seleccion fechaSeleccionada;
    
    /**
     * Rows of the loaded date; both the delete and the change-date steps take their ids from this
     * list.
     */
    private List<CondicionCorporalModelo> listaCondicionCorporal;
    
    private Finca objetoFinca;

    /**
     * Farm id taken from EntradaDatos.FINCA; every service query on this screen is scoped by it.
     */
    private Integer finca;
    
    /**
     * Parsed new date; only the focus-loss listener assigns this field, and modificarFecha writes
     * it to storage.
     */
    private Date nuevaFecha;
    
    /**
     * Date of the loaded records, parsed from the combo item's description; used as the old date
     * in updates and deletes.
     */
    private Date fechaCondicionCorporal;
     
    /**
     * Single day/month/year pattern used both to parse combo descriptions and to format dates for
     * display and messages.
     */
    private DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    
    @FXML
    private ComboBox<Seleccion> cmbFecha;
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
    
    @FXML
    private TableView tablaCondicion = new TableView();
    
    @FXML
    private TableColumn tcCodigo;
    
    @FXML
    private TableColumn tcNombre;
    
    @FXML
    private TableColumn tcParto;
    
    @FXML
    private TableColumn tcCondicion;
    
    @FXML
    private TableColumn tcLac;
    
    /**
     * Inicializa los componentes graficos y variables de la pantalla
     * @param url
     * @param rb 
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        
        mostrarIconos();
        
        btnEliminar.setVisible(false);
        
        // The farm must be set before the combo loads, because cargarComboFecha queries dates by
        // this id.
        finca = EntradaDatos.FINCA;
        objetoFinca = servicioFinca.obtener(finca);
        checkFechas();
        // The combo is loaded a second time here with the last 24 dates, whatever checkChecks just
        // chose from the checkbox.
        cargarComboFecha(true);
        // The focus listener is added once, here; calling eventoFocusTxtFecha again would add a
        // second listener.
        eventoFocusTxtFecha();
       
    }
    
    @PostConstruct
    public void init() {
        
    }
    
    /**
     * Metodo que se encarga de cargar el combo de fechas
     * @param ultimas true= muestra las ultimas 24, false= muestra todas las fechas
     */
    public void cargarComboFecha(Boolean ultimas)
    {
        if (ultimas)
        {
            // The string "24" limits the query to the latest 24 dates; the empty string at the
            // other branch asks for all of them.
            fechas = servicioFechaCondicionCorporal.obtenerFechas(finca, "24");
        }
        else
        {
            fechas = servicioFechaCondicionCorporal.obtenerFechas(finca, "");
        }

        // When the service returns null the combo keeps its previous items.
        if (fechas != null)
        {
            // Cells and the converter both show Seleccion::getDescripcion, the same text that is
            // later parsed as a date.
            cmbFecha.setCellFactory((ListView<Seleccion> e) -> new FunctionListCell<>(Seleccion::getDescripcion));
            cmbFecha.setConverter(new ObservableListStringConverter<>(listaFechas, Seleccion::getDescripcion));
            
            listaFechas = FXCollections.observableArrayList(fechas);
            cmbFecha.setItems(listaFechas);
            
        }
    }
    
    /**
     * Consulta y muestra la condicion corporal de la fecha seleccionada
     */
    public void consultarCondicionCorporalFinca(){
        if(fechaSeleccionada!=null){
            try {
                // The selection is read again from the combo, so the field ends up matching what
                // the combo shows.
                fechaSeleccionada  = (Seleccion) cmbFecha.getSelectionModel().getSelectedItem();
                // The description must be in day/month/year form; otherwise ParseException is
                // logged and the table stays empty.
                fechaCondicionCorporal = dateFormat.parse(fechaSeleccionada.getDescripcion());
                listaCondicionCorporal = servicioCondicionCorporal.obtenerPorFecha(fechaCondicionCorporal);

                // Looks up the most recent earlier record date so the user can compare it; if
                // there is none, the field keeps its old text.
                Date fechaAnterior = servicioFechaCondicionCorporal.obtenerFechaUltimoRegistro(fechaCondicionCorporal);
                if(fechaAnterior!=null)
                    txtFechaAnterior.setText(dateFormat.format(fechaAnterior));

                ObservableList<CondicionCorporalModelo> listCondicionCorporal = FXCollections.observableArrayList(listaCondicionCorporal);  
                tcCodigo.setCellValueFactory(new PropertyValueFactory("codigo"));
                tcNombre.setCellValueFactory(new PropertyValueFactory("nombre"));
                tcParto.setCellValueFactory(new PropertyValueFactory("fechaParto"));
                // Formats the birth-date column with the same day/month/year pattern as the rest
                // of the screen.
                tcParto.setCellFactory((Util.AbstractConvertCellFactory<Object, Date>) value -> new SimpleDateFormat("dd/MM/yyyy").format(value));

                tcLac.setCellValueFactory(new PropertyValueFactory("lac"));
                tcCondicion.setCellValueFactory(new PropertyValueFactory("condicion"));
                tablaCondicion.setItems(listCondicionCorporal);
                
            } catch (ParseException ex) {
                ex.printStackTrace();
                this.util.guardarError(ex);
            }
            
        } else {
            modalUtil.mensajeAdvertencia("Debe seleccionar una fecha de condición corporal a mostrar!");
        }
    }
    
    /**
     * Metodo invocado por el boton eliminar, se encarga de eliminar los datos de condicion corporal por la fecha seleccionada
     * @param event 
     */
    @FXML
    private void eliminar(ActionEvent event){
        if(fechaSeleccionada==null)
            return;
        
        // The delete continues only when the user confirms with the OK_DONE button.
        Optional<ButtonType> respConfirmacion = modalUtil.mensajeConfirmacion("¿Está seguro que desea remover todos los datos de esta fecha?");
        if(respConfirmacion.get().getButtonData()!=ButtonBar.ButtonData.OK_DONE){ return; }
        
        List<Integer> listaIds = new ArrayList<>();
        // The row ids only decide whether the bulk delete below runs; the delete itself selects
        // rows by date.
        for (int i = 0; i < listaCondicionCorporal.size(); i++) {
            listaIds.add(listaCondicionCorporal.get(i).getId());
        }
        
        FechaCondicionCorporal objetoFechaCondicionCorporal = servicioFechaCondicionCorporal.obtenerPorFincaYFecha(finca, fechaCondicionCorporal);
        try
        {

            if (objetoFechaCondicionCorporal != null)
            {
                // Removes the date header for this farm first; the rows are deleted after it,
                // inside the same try block.
                servicioFechaCondicionCorporal.eliminar(objetoFechaCondicionCorporal);
            }
            
            if (!listaIds.isEmpty())
            {
                // Deletes the condition rows matching the loaded date and returns how many were
                // removed; the screen resets only when that count is above zero.
                Integer eliminados = servicioCondicionCorporal.eliminarFechaCondicionCorporal(fechaCondicionCorporal);

                if (eliminados > 0)
                {
                    modalUtil.mensajeInformacion(eliminados + " registros eliminados.");
                    limpiarPantalla();
                } 
                else
                {
                    modalUtil.mensajeAdvertencia("No se eliminó ningún registro.");
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            this.util.guardarError(ex);
        }
    }
    
    /**
     * Modifica la fecha seleccionada cargada de la condicion corporal de los animales que fueron registrados en esa fecha 
     * @param event 
     */
    @FXML
    private void modificar(ActionEvent event){
        
        if (fechaSeleccionada == null)
        {
            modalUtil.mensajeError("No se ha seleccionado la fecha de condición corporal.");
            return;
        }
        
        if (txtNuevaFecha.getText() == null || txtNuevaFecha.getText().isEmpty())
        {
            modalUtil.mensajeError("Debe indicar la nueva fecha de condición corporal.");
            return;
        }
        
        // validarFecha returns a map; the code treats key 1 as holding an accepted date, and any
        // other result clears the field.
        Map<Integer, Date> mapFecha = util.validarFecha(txtNuevaFecha.getText());
        
        if (mapFecha.containsKey(1))
        {
            Date nuevaFecha = mapFecha.get(1);
            // On success the text is rewritten in day/month/year form before the update runs; on
            // any failed check the field is cleared so the user has to enter the date again.
            if (validarFechaEvento(nuevaFecha)) {
                txtNuevaFecha.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
                modificarFecha();
            } else {
                nuevaFecha = mapFecha.get(0);
                txtNuevaFecha.clear();
            }
        } 
        else
        {
            // Invalid input only clears the field; no message is shown from this branch.
            Date nuevaFecha = mapFecha.get(0);
            txtNuevaFecha.clear();
        }

    }
    
    @FXML
    public void cancelar(ActionEvent event) {
        util.cerrarVentana(event);
    }
    
    /**
     * Evento del checkbox de fechas, carga el combo de acuerdo a la seleccion del checkbox
     */
    @FXML
    public void checkFechas()
    {
        // Checked means every date is listed; unchecked means only the latest 24.
        if (chkFechas.isSelected())
        {
            cargarComboFecha(false);
        }
        else
        {
            cargarComboFecha(true);
        }
    }
    
    /**
     * Evento del combo fechas, consulta la condicion corporal de la fecha seleccionadas
     */
    @FXML
    public void seleccionarComboFecha()
    {
        Seleccion fecha = (Seleccion) cmbFecha.getValue();

        // Delete stays hidden unless a date actually loads below.
        btnEliminar.setVisible(false);
        // This compares references: choosing the same Seleccion object again does not reload the
        // table, while a different object reloads it even if its text is equal.
        if (fechaSeleccionada == null || (fechaSeleccionada != null && fecha != fechaSeleccionada))
        {
            tablaCondicion.setItems(null);
            fechaSeleccionada = fecha;
            
            if (fechaSeleccionada != null)
            {
                // The field must be set before this call, because the lookup returns early with a
                // warning when it is null.
                consultarCondicionCorporalFinca();
                btnEliminar.setVisible(true);
            }
        }
    }
    
    /**
     * Limpia los datos cargados en la pantalla
     */
    public void limpiar()
    {
        // Unlike limpiarPantalla, this clears the combo selection and does not reload the date
        // list.
        txtNuevaFecha.setText(null);
        txtFechaAnterior.setText(null);
        fechaSeleccionada = null;
        tablaCondicion.setItems(null);
        cmbFecha.getSelectionModel().clearSelection();
    }
    
    /**
     * Limpia la pantalla al finalizar una operacion exitosa y recarga el combo de fechas
     */
    public void limpiarPantalla()
    {
        txtNuevaFecha.setText(null);
        txtFechaAnterior.setText(null);
        fechaSeleccionada = null;
        tablaCondicion.setItems(null);
        // Reloads with the same range the checkbox chose, so a changed or deleted date disappears
        // from the list at once.
        cargarComboFecha(!chkFechas.isSelected());
    }
    
    /**
     * Valida si la nueva fecha es correcta o pertence al evento de condicion corporal
     * @param fecha
     * @return 
     */
    public boolean validarFechaEvento(Date fecha)
    {
        boolean resultado = true;
        // Day difference between the new date and the loaded date; zero means the user typed the
        // same day.
        Long diferencia = Util.obtenerDiferenciaDeDiasEntreFechas(fecha, fechaCondicionCorporal);
        
        if (diferencia == 0)
        {
            modalUtil.mensajeError("La fecha indicada es igual a la actual.");
            resultado = false;
        }
        
        // Each check runs only if the earlier ones passed, so the service queries below are
        // skipped after the first failure.
        if (resultado)
        {
            // A header that already exists for this farm on the target date blocks the move, so
            // the records of two dates are never merged.
            FechaCondicionCorporal nuevaFechaCondicionCorporal = servicioFechaCondicionCorporal.obtenerPorFincaYFecha(finca, fecha);
            if (nuevaFechaCondicionCorporal != null)
            {
                modalUtil.mensajeError("Ya se registraron datos de condición corporal para esta fecha.");
                resultado = false;
            }
        }

        
        if (resultado)
        {
            if (!validarAnimales(fecha)) {
                resultado = false;
            }
        }

        return resultado;
    }
    
    /**
     * Valida las inconsistencias del animal en cuanto a eventos como compra, salida y/o nacimiento
     * @param fecha
     * @return 
     */
    public boolean validarAnimales(Date fecha){
        
        Boolean validacion = true;
        // Keyed by animal code, so an animal keeps only its last problem found: an exit problem
        // replaces a purchase problem, and a purchase problem replaces a birth problem.
        Map<String,String> inconsistencias = new HashMap<>();
        
        for (int i = 0; i < listaCondicionCorporal.size(); i++)
        {
            Integer idAnimal = listaCondicionCorporal.get(i).getIdAnimal();
            
            Animal animal = servicioAnimal.obtenerPorId(idAnimal);
            
            // Fecha de nacimiento
            if(animal.getNacimiento().after(fecha))
            {
                inconsistencias.put(animal.getCodigo(),"Fecha de nacimiento "+dateFormat.format(animal.getNacimiento()));
                validacion = false;
            }
            
            // Fecha de compra
            if(animal.getIdCompra()!=null){
                Compra compra = servicioCompra.obtenerPorId(animal.getIdCompra());
                // Purchased animals cannot have a record dated before their purchase; a purchase
                // on the same day passes.
                if(compra.getFecha().after(fecha))
                {
                    inconsistencias.put(animal.getCodigo(), "Fecha de compra "+dateFormat.format(compra.getFecha()));
                    validacion = false;
                }
            }
            
            // Fecha de salida
            if(animal.getIdSalida()!=null){
                Salida salida = servicioSalida.obtenerPorId(animal.getIdSalida());
                // For animals that have left, the new date must not be later than the exit date;
                // an exit on that same day passes.
                if(salida.getFecha().before(fecha))
                {
                    inconsistencias.put(animal.getCodigo(), "Fecha de salida "+dateFormat.format(salida.getFecha()));
                    validacion = false;
                }
            }
        }
        // Mostrar inconsistencias
        if(!inconsistencias.isEmpty())
        {
            // All inconsistencies go into one error dialog as tab-separated rows; the HashMap does
            // not keep them in any order.
            String mensaje ="El cambio no es permitido debido a que "
                + "existen inconsistencias con respecto a los eventos indicados de las"
                + " siguientes vacas:"
                +" \nVaca\t\tEvento\n";
            
            for(Map.Entry<String,String> set : inconsistencias.entrySet()) {
                mensaje+=set.getKey()+"\t\t"+set.getValue()+"\n";
            }    
            modalUtil.mensajeError(mensaje); 
        }
        return validacion;
    }
    
    /**
     * Al momento de perder el foco el campo de la nueva fecha, valida si es correcto 
     */
    public void eventoFocusTxtFecha()
    {
        txtNuevaFecha.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
                // Runs only when the field loses focus, so the typed text is checked and
                // normalized before the user moves on.
                if (!focusValor) {
                    if ((txtNuevaFecha.getText() != null) && !txtNuevaFecha.getText().isEmpty())
                    {
                        Map<Integer, Date> mapFecha = util.validarFecha(txtNuevaFecha.getText());
                        
                        if (mapFecha.containsKey(1))
                        {
                            nuevaFecha = mapFecha.get(1);
                            // Rewrites the accepted date in day/month/year form, so the text
                            // always matches the stored nuevaFecha.
                            txtNuevaFecha.setText(dateFormat.format(nuevaFecha).toString());
                        } 
                        else
                        {
                            nuevaFecha = mapFecha.get(0);
                            txtNuevaFecha.clear();
                        }
                    } 
                    else
                    {
                        // Null or empty text is replaced with an empty string, and the old
                        // nuevaFecha is left as it was.
                        txtNuevaFecha.setText("");
                    }
                }
            }
        });
        
    }
    
    /**
     * Realiza la modificacion de la fecha de condicion corporal de los animales cargados
     */
    public void modificarFecha(){
        
        List<Integer> listaIds = new ArrayList<>();
        
        for (int i = 0; i < listaCondicionCorporal.size(); i++)
        {
            // These are animal ids, unlike eliminar, which collects row ids; cambiarFecha uses
            // them to decide which rows to move.
            listaIds.add(listaCondicionCorporal.get(i).getIdAnimal());
        }
        
        if (!listaIds.isEmpty())
        {
            try
            {
                Integer modificados = 0;
                
                // The header is updated before the rows; if cambiarFecha then fails, the exception
                // is only logged.
                FechaCondicionCorporal objetoFechaCondicionCorporal = servicioFechaCondicionCorporal.obtenerPorFincaYFecha(finca, fechaCondicionCorporal);
                objetoFechaCondicionCorporal.setFecha(nuevaFecha);
                servicioFechaCondicionCorporal.actualizar(objetoFechaCondicionCorporal);

                // Moves the listed animals' rows from the old date to the new one and returns how
                // many rows changed.
                modificados = servicioCondicionCorporal.cambiarFecha(fechaCondicionCorporal, nuevaFecha, listaIds);

                // A count of zero shows no message and leaves the screen as it was.
                if (modificados > 0)
                {
                    modalUtil.mensajeInformacion(modificados + " registros modificados.");
                    limpiarPantalla();
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                this.util.guardarError(ex);
            }
        }
    }
    
    /**
     * Colocar icono a los botones de la pantalla
     */
    public void mostrarIconos(){
        // Icons are set during initialize, before the buttons are shown.
        util.iconoBoton(btnCerrar,"Closed.png");
        util.iconoBoton(btnEliminar,"Eliminar.png");
        util.iconoBoton(btnModificar,"ModificarFecha.png");
    }
    
    /**
     * These accessors read and replace the same fields the handlers use, so setting them from
     * outside changes what the next modify or delete acts on.
     */
    public List<Seleccion> getFechas() {
        return fechas;
    }

    public void setFechas(List<Seleccion> fechas) {
        this.fechas = fechas;
    }

    public Seleccion getFechaSeleccionada() {
        return fechaSeleccionada;
    }

    public void setFechaSeleccionada(Seleccion fechaSeleccionada) {
        this.fechaSeleccionada = fechaSeleccionada;
    }

    public List<CondicionCorporalModelo> getListaCondicionCorporal() {
        return listaCondicionCorporal;
    }

    public void setListaCondicionCorporal(List<CondicionCorporalModelo> listaCondicionCorporal) {
        this.listaCondicionCorporal = listaCondicionCorporal;
    }

    public Finca getObjetoFinca() {
        return objetoFinca;
    }

    public void setObjetoFinca(Finca objetoFinca) {
        this.objetoFinca = objetoFinca;
    }

    public Integer getFinca() {
        return finca;
    }

    public void setFinca(Integer finca) {
        this.finca = finca;
    }

    public Date getNuevaFecha() {
        return nuevaFecha;
    }

    public void setNuevaFecha(Date nuevaFecha) {
        this.nuevaFecha = nuevaFecha;
    }

    /**
     * Returns the date parsed from the last lookup, which stays null until a date has been loaded.
     */
    public Date getFechaCondicionCorporal() {
        return fechaCondicionCorporal;
    }

    public void setFechaCondicionCorporal(Date fechaCondicionCorporal) {
        this.fechaCondicionCorporal = fechaCondicionCorporal;
    }
    
}
