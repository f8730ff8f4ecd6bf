/*
 * Handles a JavaFX form that records, updates or deletes the drying-off entry (Secado) of one cow
 * for one lactation. initializeParams fills the number and name combos from ServicioVaca, choosing
 * the query by the esModificacion flag, and initialize prepares the lot, product and sealer
 * combos. Picking a cow in either combo syncs the other and, through cargaInformacionLac, loads
 * the birth dates and any existing Secado for the last lactation or for the one chosen in
 * cboLactancia. The drying date is checked by validacionFechaSecado when its field loses focus,
 * and aceptar then saves or updates the Secado and, if a lot was chosen, a lot entry. Fields such
 * as vacaSeleccion, lactanciaSecado and the selected product, sealer and lot carry state between
 * these handlers, and limpiarElementos resets the per-lactation part of it.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Grupo;
import com.fennemex.vampp.entidad.Leche;
import com.fennemex.vampp.entidad.Lotes;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.Producto;
import com.fennemex.vampp.entidad.Salida;
import com.fennemex.vampp.entidad.Secado;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.entidad.Vaca;
import com.fennemex.vampp.modelo.PartoModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioGrupo;
import com.fennemex.vampp.servicio.ServicioLeche;
import com.fennemex.vampp.servicio.ServicioLotes;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioProducto;
import com.fennemex.vampp.servicio.ServicioSalida;
import com.fennemex.vampp.servicio.ServicioSecado;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.InitializableParams;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VacaUtil;
import com.fennemex.vampp.util.VentanaUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import javax.inject.Inject;
import javax.inject.Provider;

import org.slf4j.LoggerFactory;

public class RegistroSecadoControlador implements InitializableParams{
    
    private static final org.slf4j.Logger log = LoggerFactory.getLogger(RegistroSecadoControlador.class);
    
    
    /* declaración elementos controlados por el controlador */
    @FXML private ComboBox<Seleccion> cboNumero;
    /**
     * Observable copy of numeros that backs cboNumero and its converter; cargarListaNumerosCombo
     * rebuilds it each time.
     */
    private ObservableList<Seleccion>listaNumeros;
    
    @FXML private ComboBox<Seleccion> cboNombre;
    /**
     * Built from nombres; entries carry the animal id, which seleccionarComboNombre parses as an
     * integer.
     */
    private ObservableList<Seleccion>listaNombres;
    
    /**
     * Filled with the groups of EntradaDatos.FINCA; the chosen entry goes to loteSeleccionado,
     * which decides whether aceptar writes a lot entry at all.
     */
    @FXML private ComboBox<Seleccion> cboAsignarLote;
    private ObservableList<Seleccion>listaLote;
    
    /**
     * Holds the drying products plus a DESCONOCIDO entry whose id is null, so choosing it stores
     * no product id.
     */
    @FXML private ComboBox<Seleccion> cboProducto;
    private ObservableList<Seleccion>listaProductos;
    
    /**
     * Holds the sealer products as returned by the service, with no extra entry added.
     */
    @FXML private ComboBox<Seleccion> cboSellador;
    private ObservableList<Seleccion>listaSellador;
    
    /**
     * Hidden while chkUltimaLactancia is ticked; when shown it lists every birth of the cow, with
     * the birth id as id and the birth number as description.
     */
    @FXML private ComboBox<Seleccion>cboLactancia;
    private ObservableList<Seleccion>listaLactancia;
    
    /**
     * Ticked by default; while ticked the form always works on the cow's last birth and
     * cboLactancia stays hidden.
     */
    @FXML private CheckBox chkUltimaLactancia;
    
    /**
     * Switches between "Parto esperado" and "Próximo parto" depending on whether the loaded
     * lactation is below maximoNumLactancia.
     */
    @FXML private Label lblPartoEsperado;

    @FXML private Label lblLactancia;
    
    @FXML private TextField txtComentario;
    
    /**
     * Shows the birth date of the loaded lactation; limpiarElementos disables it each time the
     * form is cleared.
     */
    @FXML private TextField txtFechaParto;
    
    /**
     * Shows the next lactation's birth date, or the cow's expected birth date when there is no
     * next birth.
     */
    @FXML private TextField txtPartoEsperado;
    
    /**
     * Free text date; util.validarFecha and validacionFechaSecado check it when focus leaves, and
     * aceptar parses it with dateFormat.
     */
    @FXML private TextField txtFechaSecado;
    
    @FXML private Button btnAyuda;
    
    @FXML private Button btnCancelar;
    
    @FXML private Button btnAceptar;
    
    /**
     * Visible only while cargaInformacionLac has found an existing Secado for the cow and
     * lactation.
     */
    @FXML private Button btnEliminar;
    
    /**ESTA ES LA ANOTACION QUE INDICA QUE SE DEBE INYECTAR LA INSTANCIA PARA EL USO*/
    @Inject private ServicioSalida servicioSalida;
    
    @Inject private ServicioAnimal servicioAnimal;
    
    @Inject private ServicioVaca servicioVaca;
    
    @Inject private ServicioGrupo servicioGrupo;
    
    @Inject private ServicioProducto servicioProducto;
    
    @Inject private ServicioParto servicioParto;
    
    @Inject private VentanaUtil ventanaUtil;
    
    /**
     * mostrarPantallaRegistroSecadoAyuda calls get() on every opening of the help window, so each
     * load asks the provider for a loader.
     */
    @Inject private Provider<FXMLLoader> loader;
            
    @Inject private ServicioLotes servicioLotes;
    
    @Inject private ServicioServicio servicioServicio;
    
    @Inject private ServicioSecado servicioSecado;
    
    @Inject private ServicioLeche servicioLeche;
    
    /**
     * Built with new in initialize, unlike the injected helpers around it.
     */
    private VacaUtil vacaUtil;
    
    @Inject private Util util;
    
    @Inject private ModalUtil modalUtil;
    
    /** 
     * Definición variables accesorias
     */
    private List<Seleccion>numeros;
    /**
     * Cows listed by name; comes from the same queries as numeros but with the boolean argument
     * true.
     */
    private List<Seleccion>nombres;
    private List<Seleccion>reusados;
    private List<Seleccion>grupos;
    private List<Seleccion>lactancias;
    private List<Seleccion>productos;
    private List<Seleccion>sellador;
    /**
     * Set from the lot combo by seleccionarComboLote; aceptar creates or updates a lot entry only
     * when it is non-null, and limpiarElementos does not reset this field itself.
     */
    private Seleccion loteSeleccionado;
    private Seleccion lactanciaSeleccionada;
    /**
     * Its id becomes Secado.idProducto in aceptar; cargaInformacionLac also sets it when it loads
     * an existing Secado.
     */
    private Seleccion productoSeleccionado;
    /**
     * Same role as productoSeleccionado for the sealer; its id becomes Secado.idSellador.
     */
    private Seleccion selladorSeleccionado;
    Servicio vacaServicioSeleccionado;
    Parto ultimoPartoVacaServicio;
    /**
     * One shared dd/MM/yyyy formatter, used both to show dates and to parse txtFechaSecado in
     * aceptar.
     */
    private DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Cow currently chosen; validacionFechaSecado, cargaInformacionLac, aceptar and eliminar read
     * its id without a null check, so a cow must be picked first.
     */
    private Animal vacaSeleccion;
    private Date fechaParto;
    private Date fechaProximoParto;
    /**
     * Set by the focus listener after a successful check and by cargaInformacionLac; aceptar
     * writes this field into the lot entry, while the Secado gets the date parsed from the text.
     */
    private Date fechaSecado;
    private Producto producto;
    private Producto selladorInterno;
    private String comentario;
    private Lotes lote;
    private Grupo grupo;
    /**
     * Lactation number the form is working on, set at the end of cargaInformacionLac;
     * limpiarElementos sets it to null and aceptar then skips every write.
     */
    private Integer lactanciaSecado;
    /**
     * Highest birth number found by cargarListaLac; it stays 0 when no cow is chosen and is reset
     * to 0 when the checkbox is ticked.
     */
    private Integer maximoNumLactancia;
    /**
     * Must be present in params: the if below unboxes it, so a missing entry throws
     * NullPointerException.
     */
    private Boolean esModificacion;
    private String codigoVacaSeleccionada;
 
    private final static Logger LOG = Logger.getLogger(RegistroSecadoControlador.class.getName());
    
    /*implementadcion metodo initializeParams para invocar al servicio y recuperar las vacas*/
    @Override
    public void initializeParams(Map<String, Object> params) {
        // Modification mode lists cows that already have a drying record; otherwise cows with
        // births on EntradaDatos.FINCA. In each pair the call with false feeds the number combo
        // and the one with true feeds the name combo.
        esModificacion = (Boolean) params.get("esModificacion");
        if(esModificacion){
            numeros = servicioVaca.obtenerVacasConSecado(false);
            nombres = servicioVaca.obtenerVacasConSecado(true);
        }else{
            numeros = servicioVaca.consultarEventosVacaConPartos(EntradaDatos.FINCA, false, false);
            nombres = servicioVaca.consultarEventosVacaConPartos(EntradaDatos.FINCA, true, false);
        }
        // Both combos are rebuilt from the lists just loaded, and each rebuild clears the combo's
        // current value first.
        cargarListaNumerosCombo();
        cargarListaNombresCombo();
    }
    
    /** INICIALIZACION DE ELEMENTOS DE LA VISTA */
    public void initialize(URL url, ResourceBundle rb){
    
    //valor por defecto max lact = 0
    maximoNumLactancia = 0;
    //se colo en marcado el chk
    chkUltimaLactancia.setSelected(true);
    //se hacen invisibles los elementos de la ultima lactancia
    cboLactancia.setVisible(false);
    lblLactancia.setVisible(false);
    
    //se crea una lista vacia
    listaLactancia = FXCollections.observableArrayList(new ArrayList<>());
    //evento que se disparara cuando se marque o demarque el chk
    this.eventoChkUltimaLac();
    //se cargan todos los lotes de esta finca
    cargarComboLotePorFinca(); 
    //se carga el combo con todos los productos secados
    cargarComboProductosSecado();
    // The sealer combo gets no DESCONOCIDO entry, unlike the product combo loaded just before.
    cargarComboProductosSelladorInterno();
    
    vacaUtil = new VacaUtil();
    // Delete stays hidden until cargaInformacionLac finds an existing Secado.
    btnEliminar.setVisible(false);
    
    // The drying date is checked when the field loses focus, not on each keystroke.
    eventoFocusTxtFechaSecado();
    }
    /** FUNCION PARA SELECCINAR UN COMBO DE NUMEROS  
     * @param event */
    @FXML
    private void seleccionarComboNumero(ActionEvent event){
        // The body is deferred with Platform.runLater, so the selection and the follow-up loading
        // run after the current event has finished.
        Platform.runLater(() ->{
            ComboBox<Seleccion> comboNumero = (ComboBox)event.getSource();
            Seleccion numeroSeleccionado = comboNumero.getSelectionModel().getSelectedItem();
            if(numeroSeleccionado != null){
                // An entry with id "-2" does not select a cow: it clears the form and empties both
                // cow combos.
                if(numeroSeleccionado.getId().equals("-2")){
                    limpiarElementos();
                    cboNumero.valueProperty().set(null);
                    cboNombre.valueProperty().set(null);
                }else{
            // The id is parsed as an Integer, so a non-numeric id throws NumberFormatException
            // inside the deferred block.
            Animal vacaSeleccionada = servicioAnimal.obtenerPorId(Integer.valueOf(numeroSeleccionado.getId().toString()));
            vacaSeleccion = vacaSeleccionada;
            // The name combo's handler is detached while its selection is set from code, so
            // seleccionarComboNombre does not fire and select the number combo back; the handler
            // is attached again right after.
            cboNombre.setOnAction(null);
            cboNombre.getSelectionModel().select(new Seleccion(vacaSeleccionada.getId(), vacaSeleccionada.getNombre()));
            cboNombre.setOnAction((evento)-> {
                seleccionarComboNombre((ActionEvent)evento);
            });
            // Clearing also sets lactanciaSecado to null, so the form only becomes usable again
            // once cargaInformacionLac below, or a pick in cboLactancia, sets it.
            limpiarElementos();
            // Ticked: load the last birth at once, leaving the form empty if the cow has none.
            // Unticked: fill cboLactancia and wait for the user to pick a lactation.
            if(chkUltimaLactancia.isSelected()){
                PartoModelo parto = servicioParto.obtenerUltimoPartoPorIdVaca(vacaSeleccion.getId());
                if(parto != null && parto.getId() != null && parto.getNumero() != null){
                    cargaInformacionLac(new Seleccion(parto.getId(), parto.getNumero().toString()));
                }
                cboLactancia.setVisible(false);
                lblLactancia.setVisible(false);
            }else{
                cargarListaLac();
                cboLactancia.setVisible(true);
                lblLactancia.setVisible(true);
                
            }
                }  
            }    
        });
    } 

    /** FUNCION PARA SELECCINAR UN COMBO DE NOMBRES  
     * @param event */
    @FXML
    private void seleccionarComboNombre(ActionEvent event){
            // Runs immediately on the event, unlike seleccionarComboNumero which defers its work
            // with runLater.
            ComboBox<Seleccion> comboNombre = (ComboBox)event.getSource();
            Seleccion nombreSeleccionado = comboNombre.getSelectionModel().getSelectedItem();
            if(nombreSeleccionado != null){
               Animal vacaSeleccionada = servicioAnimal.obtenerPorId(Integer.parseInt(nombreSeleccionado.getId().toString())); 
               
               // Finds the number entry whose description equals the cow's code; the last match
               // wins, and with no match the number combo is given a Seleccion with a null id.
               String idVacaNumeros = null;
               for(Seleccion seleccion : numeros){
                   if(seleccion.getDescripcion().equals(vacaSeleccionada.getCodigo())){
                       idVacaNumeros = seleccion.getId().toString();
                   }
               }
                // Same detach and reattach as in seleccionarComboNumero, so selecting the number
                // from code does not trigger seleccionarComboNumero.
                cboNumero.setOnAction(null);
                cboNumero.getSelectionModel().select(new Seleccion(idVacaNumeros, vacaSeleccionada.getCodigo()));
                cboNumero.setOnAction((evento)-> {
                    seleccionarComboNumero((ActionEvent)evento);
                });
                vacaSeleccion = vacaSeleccionada;
                limpiarElementos();
                if(chkUltimaLactancia.isSelected()){
                    PartoModelo parto = servicioParto.obtenerUltimoPartoPorIdVaca(vacaSeleccion.getId());
                    if(parto != null && parto.getId() != null && parto.getNumero() != null){
                        cargaInformacionLac(new Seleccion(parto.getId(), parto.getNumero().toString()));
                    }
                    cboLactancia.setVisible(false);
                    lblLactancia.setVisible(false);
                }else{
                    cargarListaLac();
                    cboLactancia.setVisible(true);
                    lblLactancia.setVisible(true);
                }
            }
    }
    
    /**
     * Evento Focus TxtFechaSecado indicara la accion cuando se selecciona dicho
     * textfield y posteriormente se deja de seleccionar.
     */
    public void eventoFocusTxtFechaSecado(){
        // Acts only when focus leaves the field (new value false) and the text is not empty;
        // gaining focus does nothing.
        txtFechaSecado.focusedProperty().addListener(new ChangeListener<Boolean>(){       
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor){ 
                if(focusValor == false){
                    Date fechaActual = EntradaDatos.VALOR_FECHA;
                    if(!txtFechaSecado.getText().isEmpty()){
                        Map<Integer, Date> mapFecha;    
                        // Key 1 of the returned map is taken as the parsed valid date; without it
                        // the value under key 0 is stored, the field is cleared and focus is sent
                        // back to it.
                        mapFecha = util.validarFecha(txtFechaSecado.getText());
                        if(mapFecha.containsKey(1)){
                            // On success the text is rewritten as dd/MM/yyyy; on failure
                            // validacionFechaSecado has already cleared the field and fechaSecado.
                            if(validacionFechaSecado(mapFecha.get(1))==true){
                               txtFechaSecado.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
                               fechaSecado = mapFecha.get(1);
                            }
                        }else{
                          fechaSecado = mapFecha.get(0);
                          txtFechaSecado.clear();
                          txtFechaSecado.requestFocus();
                        }
                    }
                }
            }
            
        });
    }

    /**
     * Este metodo revisa todo lo parametros involucrados para la fecha de secado.
     * @param fecSecado
     * @return 
     */    
    public boolean validacionFechaSecado(Date fecSecado){
        // Set when any service of the lactation is dated after the proposed drying date.
        Boolean resV1= false;
        /** Se revisa si esta vaca presenta fecha de salida, si la fecha de secado
         es despues de dicha fecha, no debera secar este animal. */

        if(vacaSeleccion.getIdSalida() != null){
            // A drying date after the animal's exit date is rejected; a date equal to it passes,
            // since after() is strict.
            Salida salida = servicioSalida.obtenerPorId(vacaSeleccion.getIdSalida());
            if(salida != null && salida.getFecha() != null && fecSecado.after(salida.getFecha())){
                modalUtil.mensajeAdvertencia("Secado no puede ser después de la fecha salida del animal. ("+dateFormat.format(salida.getFecha())+")");
                txtFechaSecado.setText(null);
                this.fechaSecado = null;
                return  false;
            }
        }
        /** Se revisa si en fecha de secado es temprana en la lista de servicios
         realizados a una vaca. */
        List<Servicio>servicios = servicioServicio.consultarVacaLactancia(vacaSeleccion.getId(), lactanciaSecado, "ASC", null);

        // Services of the current lactation come in ascending order, and the loop overwrites the
        // date on each later service, so the warning shows the last such service found.
        Date fechaServicioCelo = null;
        if(servicios != null){
            for(Servicio servicio: servicios){
                if(servicio.getFecha().after(fecSecado)){
                    fechaServicioCelo = servicio.getFecha();
                    resV1 = true;
                }
            }
        }
        if(resV1 == true){
            modalUtil.mensajeAdvertencia("Secado debe ser después del último celo/servicio. ("+dateFormat.format(fechaServicioCelo)+")");
            txtFechaSecado.setText(null);
            this.fechaSecado = null;
            return  false;
        }


        // A drying date before the lactation's birth is rejected; the same day passes.
        PartoModelo parto =  servicioParto.obtenerPorIdVacaLactancia(vacaSeleccion.getId(), lactanciaSecado);
        if(parto!= null && parto.getFecha() != null && parto.getFecha().after(fecSecado)){
            modalUtil.mensajeAdvertencia("Secado debe ser después del parto. ("+dateFormat.format(parto.getFecha())+")");
            txtFechaSecado.setText(null);
            this.fechaSecado = null;
            return false;
        }    

        // Birth of the next lactation, looked up by number plus one; when lactanciaSecado is null
        // the lookup gets null.
        PartoModelo partoSiguiente =  servicioParto.obtenerPorIdVacaLactancia(vacaSeleccion.getId(), lactanciaSecado != null ? lactanciaSecado+1 :null);

        // A drying date on or after the next birth is rejected; !before makes the same day fail
        // too.
        if(partoSiguiente != null && partoSiguiente.getFecha() != null && !fecSecado.before(partoSiguiente.getFecha())){
            modalUtil.mensajeAdvertencia("Secado debe ser antes del próximo parto. ("+dateFormat.format(partoSiguiente.getFecha())+")");
            txtFechaSecado.setText(null);
            this.fechaSecado = null;
            return false;
        }                  

        // Under 30 whole days before the next birth the user must confirm; declining clears the
        // date.
        if(partoSiguiente != null && partoSiguiente.getFecha() != null && !compararFechaProximoParto(fecSecado, partoSiguiente.getFecha())){
            txtFechaSecado.setText(null);
            this.fechaSecado = null;
            return false;
        }    

        // Weighings the user agreed to delete are held here and only removed at the end, after the
        // postpartum check, so a later rejection leaves them in place.
        List<Leche> pesasPorBorrar = null;
        // Ticked: any weighing between the drying date and EntradaDatos.VALOR_FECHA blocks the
        // date outright, and the warning lists their dates. Unticked: only weighings before the
        // next birth count, and the user may let them be deleted.
        if(chkUltimaLactancia.isSelected()){
            /** Verifica la existencia de pesas posteriores a la fecha de secado hasta
            la fecha de hoy cuando esta activado el chk de ultima lactancia.*/            
            List<Leche>listaPesasUltima = servicioLeche.obtenerLechePorLactancia(vacaSeleccion.getId(), fecSecado, EntradaDatos.VALOR_FECHA);
            if(listaPesasUltima != null && !listaPesasUltima.isEmpty()){
                String mensajeFechas = "";
                for(Leche leche : listaPesasUltima){
                    mensajeFechas += " " + dateFormat.format(leche.getFecha()) + " ";
                }
                modalUtil.mensajeAdvertencia("Esta vaca tiene pesas de leche posterior a la fecha de secado indicada. Para aceptar esta fecha de secado, debe borrar antes esas pesas de leche. ("+ mensajeFechas +")");
                txtFechaSecado.setText(null);
                this.fechaSecado = null;
                return false;
            }            
        }else{
            if(partoSiguiente != null && partoSiguiente.getFecha()!= null){
                List<Leche>listaPesasPartoSig = servicioLeche.obtenerLechePorLactancia(vacaSeleccion.getId(), fecSecado, partoSiguiente.getFecha());
                if(listaPesasPartoSig != null && !listaPesasPartoSig.isEmpty()){
                    // get() is called on the result directly, so the confirmation helper is
                    // expected to always return a button.
                    Optional<ButtonType> respConfirmacion = modalUtil.mensajeConfirmacion("Esta vaca tiene pesas de leche posterior a la fecha de secado indicada. Para aceptar esta fecha de secado, debe borrar antes esas pesas de leche. ¿Desea que el programa borre las pesas por usted?");
                    // Accepting deletes the weighings once the remaining checks pass, before the
                    // drying record itself is saved in aceptar.
                    if(respConfirmacion.get().getButtonData() == ButtonBar.ButtonData.OK_DONE){
                        pesasPorBorrar = listaPesasPartoSig;
                    }else{
                        txtFechaSecado.setText(null);
                        this.fechaSecado = null;
                        return false;
                    }
                }
           }
        }

       // compararFechaPartoSecado subtracts its first argument from its second, so passing the
       // birth date first yields the days from birth to drying; a drying 59 days after birth is
       // below 210 and needs confirmation.
       if(parto!= null && parto.getFecha() != null && !this.compararFechaPartoSecado(parto.getFecha(),fecSecado)){
           txtFechaSecado.setText(null);
           this.fechaSecado = null;
           return false;
       }             
       // Reached only when every check passed, so the deletion happens only for a date that will
       // be accepted.
       if(pesasPorBorrar != null){
           for(Leche leche : pesasPorBorrar){
               servicioLeche.eliminar(leche);
           }
       }
    return true;
    }
    
    /**
     * Whole days are the millisecond difference divided by 86,400,000 and truncated; a next birth
     * 19 days after drying gives 19, below 30, so the user must confirm. Returns true only when
     * the gap is at least 30 days or OK_DONE is pressed.
     */
    public boolean compararFechaProximoParto(Date fechaSecado, Date fechaProximoParto){
        Optional<ButtonType> respConfirmacion;
        long difFechas = fechaProximoParto.getTime() - fechaSecado.getTime();
        // The divisor is an int product of 86,400,000, which fits in int before the long division.
        long diferenciaDias = difFechas/(1000 * 60 * 60 * 24);
        if(diferenciaDias < 30){       
            respConfirmacion = modalUtil.mensajeConfirmacion("¿Secado con menos de 30 días antes de la próxima fecha de parto?");
            return respConfirmacion.get().getButtonData() == ButtonBar.ButtonData.OK_DONE;
        }  
    return true;    
    }
    
    /**
     * Same day arithmetic as compararFechaProximoParto, second argument minus first, with a
     * 210-day threshold; the day count appears in the question, and any answer other than OK_DONE
     * rejects the date.
     */
    public boolean compararFechaPartoSecado(Date fechaSecado, Date fechaParto){
        Optional<ButtonType> respConfirmacion;
        long difFechas = fechaParto.getTime() - fechaSecado.getTime();
        long diferenciaDias = difFechas/(1000 * 60 * 60 * 24);
        if(diferenciaDias < 210){       
            respConfirmacion = modalUtil.mensajeConfirmacion("¿Secado a los " + diferenciaDias +" días posparto?");
            return respConfirmacion.get().getButtonData() == ButtonBar.ButtonData.OK_DONE;
        } 
    return true;    
    }
    
    /** FUNCION PARA SELECCINAR UN COMBO DE LACTANCIAS  
     * @param event */
    @FXML
    private void seleccionarComboLactancia(ActionEvent event){
       // No null check here: cargaInformacionLac with a null selection only clears the form.
       ComboBox<Seleccion> comboLactancia = (ComboBox)event.getSource();
       lactanciaSeleccionada = comboLactancia.getSelectionModel().getSelectedItem();
       cargaInformacionLac(lactanciaSeleccionada);
    }
 
    /** Metodo cargar informacion de secado.
     * @param lactancia
     */
    public void cargaInformacionLac(Seleccion lactancia){
        // Any exception, such as a NumberFormatException from a non-numeric description, is
        // printed and passed to util.guardarError, leaving the form partly filled.
        try{
        // Clearing first sets lactanciaSecado to null; it is only set again at the end, so an
        // exception in between leaves it null and aceptar then writes nothing.
        limpiarElementos();
            if(lactancia != null){
                
                // The description is the lactation number. A number below the highest recorded one
                // means a past lactation: the label changes and lot assignment is disabled.
                // maximoNumLactancia is set by cargarListaLac and reset to 0 when the checkbox is
                // ticked, so while it is ticked every lactation counts as current.
                if(Integer.parseInt(lactancia.getDescripcion())< maximoNumLactancia){
                    lblPartoEsperado.setText("Próximo parto");
                    cboAsignarLote.setDisable(true);
                }else{
                    lblPartoEsperado.setText("Parto esperado");
                    cboAsignarLote.setDisable(false);
                }
                // The birth is looked up by the Seleccion id, which is the birth id, together with
                // the cow id.
                Parto partoSeleccionado = servicioParto.obtenerPorIdPartoAnimal(Integer.parseInt(lactancia.getId().toString()),vacaSeleccion.getId());
                Date fechaDeParto = partoSeleccionado.getFecha();
                if(fechaDeParto != null){
                   txtFechaParto.setText(dateFormat.format(fechaDeParto));
                   fechaParto = fechaDeParto;
                }else{
                    txtFechaParto.clear();
                    fechaParto = null;
                }
                /*NOTA para busqueda de proximo parto se debe buscar la informacion en la tabla 
                parto siguiente a la lactancia actual*/ 
                Parto proximoParto = servicioParto.obtenerPartoPorLac(Integer.parseInt(lactancia.getDescripcion())+1, vacaSeleccion.getId());
                // The Vaca is fetched by the birth's animal id, and its partoEsperado serves as a
                // fallback below.
                Vaca vaca = servicioVaca.obtenerPorIdAnimal(partoSeleccionado.getIdAnimal());
                Date partoEsperado = vaca.getPartoEsperado();
                
                // A recorded next birth wins over the cow's expected date; with neither, the field
                // and fechaProximoParto are cleared.
                if(proximoParto != null){
                    txtPartoEsperado.setText(dateFormat.format(proximoParto.getFecha()));
                    fechaProximoParto = proximoParto.getFecha();
                }else if(partoEsperado != null){
                    txtPartoEsperado.setText(dateFormat.format(partoEsperado));
                    fechaProximoParto = partoEsperado;
                }else{
                    txtPartoEsperado.clear();
                    fechaProximoParto = null;
                }
                 
                // An existing record for this cow and lactation number fills the form for editing;
                // without one the form stays blank and delete stays hidden.
                Secado secado = servicioSecado.obtenerPorIdAnimalLactancia(vacaSeleccion.getId(), Integer.parseInt(lactancia.getDescripcion()));
                if(secado != null){
                    btnEliminar.setVisible(true);
                    if(secado.getFecha() != null){
                        txtFechaSecado.setText(dateFormat.format(secado.getFecha()));
                        fechaSecado = secado.getFecha();
                    }else{
                        txtFechaSecado.clear();
                        fechaSecado = null;
                    }
                    
                    if(secado.getIdProducto() != null){
                        Producto prod = servicioProducto.obtenerPorId(secado.getIdProducto());
                        // The handler is detached while the product is selected from code, and
                        // productoSeleccionado is then set by hand, because the detached handler
                        // did not set it.
                        cboProducto.setOnAction(null);
                        cboProducto.getSelectionModel().select(new Seleccion(prod.getId(), prod.getNombre()));
                        cboProducto.setOnAction((evento)-> {
                            seleccionarComboProductoSecado((ActionEvent)evento);
                        });
                        productoSeleccionado = new Seleccion(prod.getId(), prod.getNombre());
                        producto = prod;
                    }else{
                        cboProducto.setValue(null);
                        producto = null;
                    }
                    if(secado.getIdSellador() != null){
                        Producto prod = servicioProducto.obtenerPorId(secado.getIdSellador());
                        // Same pattern as the product combo, here for the sealer and
                        // selladorSeleccionado.
                        cboSellador.setOnAction(null);
                        cboSellador.getSelectionModel().select(new Seleccion(prod.getId(), prod.getNombre()));
                        cboSellador.setOnAction((evento)-> {
                            seleccionarComboProductoSelladorInterno((ActionEvent)evento);
                        });
                        selladorSeleccionado = new Seleccion(prod.getId(), prod.getNombre());
                        selladorInterno = prod;
                    }else{
                        cboSellador.setValue(null);
                        selladorInterno = null;
                    }
                    if(secado.getComentario() != null){
                        txtComentario.setText(secado.getComentario());
                        comentario = secado.getComentario();
                    }
                    else{
                        txtComentario.clear();
                        comentario = null;
                    }
                                       
                }else{
                    //limpiar elementos
                    fechaSecado = null;
                    producto = null;
                    selladorInterno = null;
                    lote = null;
                    grupo = null;
                    comentario = null;
                    cboProducto.setValue(null);
                    cboSellador.setValue(null);
                    cboAsignarLote.setValue(null);
                    txtComentario.clear();
                    txtFechaSecado.clear();
                    btnEliminar.setVisible(false);
                }
                // Set last, so it only holds a value after every load above succeeded; aceptar,
                // eliminar and validacionFechaSecado use it as the lactation number.
                lactanciaSecado = Integer.parseInt(lactancia.getDescripcion());
            }
        }catch(Exception ex){
            ex.printStackTrace();
            util.guardarError(ex);
        }
    }
    /**Evento corresponde al chk ultima lactancia, cuando se marca o demarca este chk
    el evento se dispara y se cargan los datos correspondientes para cada caso.*/
    public void eventoChkUltimaLac(){        
        // Both branches defer their work with Platform.runLater, so the form changes after the
        // checkbox event completes.
        chkUltimaLactancia.selectedProperty().addListener((ChangeListener) (ObservableValue observable, Object oldValue, Object nuevoValor) -> {
            if(chkUltimaLactancia.isSelected()){ 
                Platform.runLater(() ->{
                    // Resetting to 0 makes every lactation count as current in
                    // cargaInformacionLac, so the label reads "Parto esperado" and lot assignment
                    // stays enabled.
                    maximoNumLactancia = 0;
                    lblPartoEsperado.setText("Parto esperado");
                    cboAsignarLote.setDisable(false);
                    cboLactancia.setVisible(false);
                    lblLactancia.setVisible(false);
                    limpiarElementos();
                    if(vacaSeleccion != null){
                        PartoModelo parto =  servicioParto.obtenerUltimoPartoPorIdVaca(vacaSeleccion.getId());
                        if(parto != null && parto.getId() != null && parto.getNumero() != null){
                            cargaInformacionLac(new Seleccion(parto.getId(), parto.getNumero().toString()));
                        }
                    }
                });    
            }else{
                Platform.runLater(() ->{
                    // Lot assignment is disabled while browsing lactations; cboLactancia is
                    // refilled for the current cow, or emptied when none is chosen.
                    cboAsignarLote.setDisable(true);
                    cboLactancia.setVisible(true);
                    lblLactancia.setVisible(true);
                    limpiarElementos();
                    cargarListaLac();
                }); 
            }
        });
    }
    
    /**
     * FUNCION PARA CERRAR LA VENTANA ACTUAL
     * @param event 
     */
    @FXML
    private void cancelar(ActionEvent event){

        // The window is found from the clicked node's scene, so this closes whichever stage holds
        // the form.
        Stage actualStage = (Stage) ((Node)(event.getSource())).getScene().getWindow();
        event.consume();
        actualStage.close();
    }

/** FUNCIÓN PARA GUARDAR EL REGISTRO DE SECADO DE UNA VACA 
 * @param event */
@FXML
public void aceptar(ActionEvent event){
 
    // Fetches the Secado for the cow and current lactation: an existing one is updated
    // (progresoCompletoSecado 2), otherwise a new one is saved (1); the lot entry is handled
    // before the Secado is written.
    try { 
        Secado secado = new Secado();
        Lotes loteG = new Lotes(); 
        Boolean guardaLote = true;
        
        Integer progresoCompletoSecado = 0; //0 na na, 1 guardar, 2 actualizar
        Integer progresoCompletoLote = 0; // 0 na na, 1 guardar, 2 actualizar.
       
        // Without a loaded lactation every write is skipped and only the form is cleared.
        if(lactanciaSecado!=null){ 
            secado = servicioSecado.obtenerPorIdAnimalLactancia(vacaSeleccion.getId(), lactanciaSecado);
            if(secado != null){
               // A blank comment is stored as null.
               secado.setComentario((txtComentario.getText() != null && !txtComentario.getText().equals("")) ? txtComentario.getText(): null);
               // An empty date aborts with a warning before anything is written, and the return
               // skips the clearing at the end, so the input stays for correction.
               if(txtFechaSecado.getText() == null || txtFechaSecado.getText().isEmpty()){
                   modalUtil.mensajeAdvertencia("Debe digitar una fecha de secado válida.");
                   return;
               }else{
                   try {
                       // If parsing fails only a log entry is written, and the date keeps its
                       // stored value on update or stays null on a new record.
                       secado.setFecha(dateFormat.parse(txtFechaSecado.getText()));
                   } catch (ParseException ex) {
                       Logger.getLogger(RegistroSecadoControlador.class.getName()).log(Level.SEVERE, null, ex);
                   }
               }    
               secado.setIdAnimal(vacaSeleccion.getId());
               secado.setLactancia(lactanciaSecado);
               // The DESCONOCIDO product has a null id, so it stores null just like having no
               // selection.
               if(productoSeleccionado != null && productoSeleccionado.getId() != null){
                  secado.setIdProducto(Integer.valueOf(productoSeleccionado.getId().toString()));
               }else{
                   secado.setIdProducto(null);
               }
               if(selladorSeleccionado != null  && selladorSeleccionado.getId() != null){
                  secado.setIdSellador(Integer.valueOf(selladorSeleccionado.getId().toString())); 
               }else{
                   secado.setIdSellador(null);
               }
               
               progresoCompletoSecado = 2;
            }else{
               secado = new Secado();
               secado.setComentario((txtComentario.getText() != null && !txtComentario.getText().equals("")) ? txtComentario.getText(): null);
               if(txtFechaSecado.getText() == null || txtFechaSecado.getText().isEmpty()){
                   modalUtil.mensajeAdvertencia("Debe digitar una fecha de secado válida.");
                   return;
               }else{
                   try {
                       secado.setFecha(dateFormat.parse(txtFechaSecado.getText()));
                   } catch (ParseException ex) {
                       Logger.getLogger(RegistroSecadoControlador.class.getName()).log(Level.SEVERE, null, ex);
                   }
               }    
               secado.setIdAnimal(vacaSeleccion.getId());
               secado.setLactancia(lactanciaSecado);
               
               if(productoSeleccionado != null && productoSeleccionado.getId() != null){
                  secado.setIdProducto(Integer.valueOf(productoSeleccionado.getId().toString()));
               }else{
                   secado.setIdProducto(null);
               }
               if(selladorSeleccionado != null  && selladorSeleccionado.getId() != null){
                  secado.setIdSellador(Integer.valueOf(selladorSeleccionado.getId().toString())); 
               }else{
                   secado.setIdSellador(null);
               }
               progresoCompletoSecado = 1;
            }
            
            // Looks for a lot entry of this cow whose date equals the drying date exactly; a match
            // switches from insert to update and keeps that entry in this.lote.
            if(secado.getFecha() != null){
                List<Lotes> lotes = servicioLotes.obtenerPorIdAnimalOrdenFecha(vacaSeleccion.getId());
                for(Lotes lot : lotes){
                    if(lot.getFecha().equals(secado.getFecha())){
                        this.lote = lot;
                        guardaLote = false;
                    }
                }
            }
            
            // The update writes only when the chosen lot has an id and a non-empty description,
            // and it stores the fechaSecado field rather than the parsed text.
            if(loteSeleccionado != null && !guardaLote){ 
                //El registro de grupo existe, se procede a actualizar
                loteG.setId(Integer.valueOf(lote.getId().toString()));
                loteG.setFecha(fechaSecado);
                loteG.setIdAnimal(vacaSeleccion.getId());
                if(loteSeleccionado!= null && loteSeleccionado.getId()!= null && loteSeleccionado.getDescripcion()!= null && !loteSeleccionado.getDescripcion().equals("")){
                    loteG.setLote(Integer.valueOf(loteSeleccionado.getId().toString()));
                    servicioLotes.actualizar(loteG);
                }
                progresoCompletoLote = 2;
            }else if(loteSeleccionado != null && guardaLote){
                //Se guarda el lote
                loteG.setFecha(fechaSecado);
                loteG.setIdAnimal(vacaSeleccion.getId());
                loteG.setLote(Integer.valueOf(loteSeleccionado.getId().toString())); 
                servicioLotes.guardar(loteG);
                List<Lotes>listaLotes =  servicioLotes.obtenerPorIdAnimalOrdenFecha(vacaSeleccion.getId());
                if(listaLotes != null && !listaLotes.isEmpty()){
                    //Se debe encontrar el ultimo lote y verificar si el lote guardado es igual al ultimo, si son
                    //iguales se actualiza la tabla vaca
                    Lotes ultimoLote = listaLotes.get(0);
                    if(ultimoLote.getLote() == null || ultimoLote.getLote().equals(loteG.getLote())){                        
                        Animal vacaAnimal = servicioAnimal.obtenerPorId(vacaSeleccion.getId());
                        vacaAnimal.setLote(loteG.getLote());
                        servicioAnimal.actualizar(vacaAnimal);
                    }
                }
                progresoCompletoLote = 1;
            }
            
            // The information message depends on the mode: "actualizado" for an update, "guardado"
            // for a new record.
            if(progresoCompletoSecado != 0){
                if(progresoCompletoSecado == 2){
                    servicioSecado.actualizar(secado);
                    modalUtil.mensajeInformacion("Secado actualizado!");
                }else if(progresoCompletoSecado == 1){
                    servicioSecado.guardar(secado);
                    modalUtil.mensajeInformacion("Secado guardado!");
                }
                // Focus returns to the number combo so the next cow can be picked.
                cboNumero.requestFocus();
            }else{
                modalUtil.mensajeAdvertencia("No se pudo guardar el secado, favor revise la información suministrada");
            }
         }    
        // Clears the form and both cow combos after a save and after a skipped save alike.
        limpiarElementos();
        cboNumero.valueProperty().set(null);
        cboNombre.valueProperty().set(null);
        } catch (Exception ex) {
            // On any failure the error is printed and passed to util.guardarError, then the form
            // is cleared the same way as after a save.
            ex.printStackTrace();
            util.guardarError(ex);
            limpiarElementos();
            cboNumero.valueProperty().set(null);
            cboNombre.valueProperty().set(null);
        }
    }   

/** FUNCIÓN PARA ELIMINAR EL SECADO   
 * @param event */
@FXML 
public void eliminar(ActionEvent event){ 
    try{
        // Deletes the record for the current cow and lactation after confirmation; with no record
        // nothing happens, and declining returns without clearing the form.
        Secado secado = servicioSecado.obtenerPorIdAnimalLactancia(vacaSeleccion.getId(), lactanciaSecado);
        if(secado!=null){   
            Optional<ButtonType> respConfirmacion = modalUtil.mensajeConfirmacion("¿En realidad desea borrar el secado?");
            if(respConfirmacion.get().getButtonData() == ButtonBar.ButtonData.OK_DONE){
                servicioSecado.eliminar(secado);
                modalUtil.mensajeInformacion("Secado borrado!");
                limpiarElementos();
                cboNumero.valueProperty().set(null);
                cboNombre.valueProperty().set(null);      
            }else{
              return;  
            }      
        }
    }catch(Exception ex){
        ex.printStackTrace();
        util.guardarError(ex); 
        limpiarElementos();
    }       
}     
    

/** FUNCIÓN PARA CARGAR EL COMBO DE NÚMEROS */
public void cargarListaNumerosCombo(){  
    // The value is cleared before the items are swapped; the cell factory and the converter built
    // over the same list show each Seleccion by its description.
    cboNumero.valueProperty().set(null);
    listaNumeros = FXCollections.observableArrayList(numeros);
    cboNumero.setItems(listaNumeros);
    cboNumero.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));
    cboNumero.setConverter(new ObservableListStringConverter<>(listaNumeros, Seleccion::getDescripcion));
} 
  
/** FUNCIÓN PARA CARGAR EL COMBO DE NOMBRES */
public void cargarListaNombresCombo(){
    // Same setup as cargarListaNumerosCombo, here for the name combo built from nombres.
    cboNombre.valueProperty().set(null);
    listaNombres = FXCollections.observableArrayList(nombres);
    cboNombre.setItems(listaNombres);
    cboNombre.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));
    cboNombre.setConverter(new ObservableListStringConverter<>(listaNombres, Seleccion::getDescripcion));
}   
    
/** FUNCIÓN QUE MUESTRA LA PANTALLA DE AYUDA DEL REGISTRO DE SECADO 
 * @param event */
@FXML
public void mostrarPantallaRegistroSecadoAyuda(ActionEvent event){
    try {
        // The FXML is read from the system class path as a stream, and the try-with-resources
        // closes it once the window is built; the modal utility window blocks the rest of the
        // application until it is closed.
        InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/RegistroSecadoAyudaControlador.fxml");
        try (is) {
            Parent nuevaVentana = loader.get().load(is);
            Stage stage = new Stage();
            stage.setScene(new Scene(nuevaVentana));
            stage.setTitle("Registro Secado Ayuda");
            stage.setResizable(false);
            stage.initStyle(StageStyle.UTILITY); 
            stage.initModality(Modality.APPLICATION_MODAL);
            stage.show();
        }
    } catch (IOException ex) {
        ex.printStackTrace();
        util.guardarError(ex);
    }

}  

/** FUNCIÓN PARA DAR FORMATO A LA FECHA 
 * @param fechaSinFormato
 * @return  */
private Date darFormatoAFecha(String fechaSinFormato)
{
  // Splits dd/MM/yyyy text on slashes and reorders the parts into yyyy-MM-dd before parsing; text
  // with fewer than three parts throws ArrayIndexOutOfBoundsException, which this catch does not
  // handle.
  Date fecha = null;
  try{
  String[] partesFecha = fechaSinFormato.split("/");
  DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
  fecha = format.parse(partesFecha[2] + "-" + partesFecha[1] + "-" + partesFecha[0]);
  }catch(ParseException ex){
      ex.printStackTrace();
      util.guardarError(ex);
  }
  return fecha;   
}  

/**
 * Metodo que carga en el combo de lactancias, todos los numeros de partos de una vaca que ya han sido
 * registrados, el obejetivo es que el usuario pueda consultar o actualizar
 * informacion de secado en partos anteriores
 */
public void cargarListaLac(){
    // Each birth becomes an entry with its id and number, and maximoNumLactancia ends as the
    // highest number, so births numbered 1, 2 and 3 give 3; a birth with a null number throws
    // NullPointerException when it is unboxed.
    List<Seleccion> listLactancia = new ArrayList<>();
        maximoNumLactancia = 0;
        if(vacaSeleccion!= null){
            List<Parto> listaPartos = servicioParto.consultarPartosPorIdVaca(vacaSeleccion.getId());
            listaPartos.forEach((parto1) -> {
                listLactancia.add(new Seleccion(parto1.getId(), parto1.getNumero().toString()));
            });
            for (Parto parto : listaPartos){
                if(parto.getNumero()>= maximoNumLactancia){
                    maximoNumLactancia = parto.getNumero(); 
                }                    
        }
    }
        // The combo is always given a fresh list, which is empty when no cow is chosen.
        listaLactancia = FXCollections.observableArrayList(listLactancia);
        cboLactancia.setItems(listaLactancia);
        cboLactancia.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));
        cboLactancia.setConverter(new ObservableListStringConverter<>(listaLactancia, Seleccion::getDescripcion));
}

/**
 * FUNCION QUE CARGA EL COMBO DE LOTES
 */
public void cargarComboLotePorFinca(){
    // Groups are loaded once per form for EntradaDatos.FINCA and are not reloaded when the cow
    // changes.
    grupos = servicioGrupo.consultarPorFinca(EntradaDatos.FINCA);
    listaLote = FXCollections.observableArrayList(grupos);
    cboAsignarLote.setItems(listaLote);
    cboAsignarLote.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));
    cboAsignarLote.setConverter(new ObservableListStringConverter<>(listaLote, Seleccion::getDescripcion));
}
    
/**
 * FUNCION PARA SELECCINAR UN COMBO DE LOTES
 * @param event 
 */
public void seleccionarComboLote(ActionEvent event){
   // Stores the selection in loteSeleccionado after the current event completes, via runLater.
   Platform.runLater(() ->{
       ComboBox<Seleccion> comboLote = (ComboBox)event.getSource();
       loteSeleccionado = comboLote.getSelectionModel().getSelectedItem();
   });
}

/**
 * FUNCION QUE CARGA EL COMBO DE PRODUCTOS UTILIZADOS EN EL SECADO
 */
public void cargarComboProductosSecado(){  
    // DESCONOCIDO is appended to the list returned by consultarSecados, so that list must be
    // modifiable.
    productos = servicioProducto.consultarSecados(EntradaDatos.FINCA);
    productos.add(new Seleccion(null, "DESCONOCIDO"));
    listaProductos = FXCollections.observableArrayList(productos);
    cboProducto.setItems(listaProductos);
    cboProducto.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));
    cboProducto.setConverter(new ObservableListStringConverter<>(listaProductos, Seleccion::getDescripcion));
}

/**
 * FUNCION PARA SELECCINAR UN COMBO DE PRODUCTOS ASOCIADOS AL SECADO
 * @param event 
 */
public void seleccionarComboProductoSecado(ActionEvent event){
   // Stores the selection after the current event completes; aceptar reads it when building the
   // Secado.
   Platform.runLater(() ->{
       ComboBox<Seleccion> comboProducto = (ComboBox)event.getSource();
       productoSeleccionado = comboProducto.getSelectionModel().getSelectedItem();
   });
}

/**
 * FUNCION QUE CARGA EL COMBO DE SELLADOR O ANTIBIÓTICO INTERNO
 */
public void cargarComboProductosSelladorInterno(){
    // Loaded once per form for EntradaDatos.FINCA, like the product list.
    sellador = servicioProducto.consultarSellador(EntradaDatos.FINCA);
    listaSellador = FXCollections.observableArrayList(sellador);
    cboSellador.setItems(listaSellador);
    cboSellador.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));
    cboSellador.setConverter(new ObservableListStringConverter<>(listaSellador, Seleccion::getDescripcion));
}
/**
 * FUNCION PARA SELECCIONAR UN COMBO DE SELLADOR O ANTIBIÓTICO INTERNO
 * @param event 
 */
public void seleccionarComboProductoSelladorInterno(ActionEvent event){
   // Stores the selection after the current event completes; aceptar reads it as the sealer id.
   Platform.runLater(() ->{
       ComboBox<Seleccion> comboSellador = (ComboBox)event.getSource();
       selladorSeleccionado = comboSellador.getSelectionModel().getSelectedItem();
   });
}

/** FUNCIÓN PARA LIMPIAR LOS ELEMENTOS */
public void limpiarElementos(){
    // Resets the per-lactation values and fields, including lactanciaSecado, which aceptar and
    // eliminar depend on; vacaSeleccion, maximoNumLactancia and the product, sealer and lot
    // Seleccion fields are not reset here.
    fechaParto = null;
    fechaSecado = null;
    fechaProximoParto = null;
    producto = null;
    selladorInterno = null;
    lote = null;
    grupo = null;
    lactanciaSecado = null;
    comentario = null;
    txtFechaParto.clear();
    // The birth date and expected birth fields are disabled on every clear.
    txtFechaParto.setDisable(true);
    txtFechaSecado.clear();
    txtFechaSecado.setText(null);
    txtPartoEsperado.clear();
    txtPartoEsperado.setDisable(true);
    txtComentario.clear();
    txtComentario.setText(null);
    cboAsignarLote.setValue(null);
    cboProducto.setValue(null);
    cboSellador.setValue(null);
    // Delete is hidden again until an existing Secado is loaded.
    btnEliminar.setVisible(false);
}

/**
 * SE GENERAN LOS GETTERS Y SETTERS DE LAS VARIABLES ACCESORIAS
 * @return 
 */
public List<Seleccion> getNumeros() {
    return numeros;
}

/**
 * Replaces the list only; cboNumero keeps its items until cargarListaNumerosCombo runs again.
 */
public void setNumeros(List<Seleccion> numeros) {
    this.numeros = numeros;
}

public List<Seleccion> getNombres() {
    return nombres;
}

/**
 * Replaces the list only; cboNombre keeps its items until cargarListaNombresCombo runs again.
 */
public void setNombres(List<Seleccion> nombres) {
    this.nombres = nombres;
}
    
public List<Seleccion> getReusados() {
    return reusados;
}

public void setReusados(List<Seleccion> reusados) {
    this.reusados = reusados;
}

public List<Seleccion> getGrupos() {
    return grupos;
}

public void setGrupos(List<Seleccion> grupos) {
    this.grupos = grupos;
}

public List<Seleccion> getLactancias() {
    return lactancias;
}

public void setLactancias(List<Seleccion> lactancias) {
    this.lactancias = lactancias;
}

public List<Seleccion> getProductos() {
    return productos;
}

public void setProductos(List<Seleccion> productos) {
    this.productos = productos;
}

public List<Seleccion> getSellador() {
    return sellador;
}

public void setSellador(List<Seleccion> sellador) {
    this.sellador = sellador;
}

public Seleccion getLoteSeleccionado() {
    return loteSeleccionado;
}

/**
 * A value set here is used by the next aceptar to decide whether a lot entry is inserted or
 * updated.
 */
public void setLoteSeleccionado(Seleccion loteSeleccionado) {
    this.loteSeleccionado = loteSeleccionado;
}

public Seleccion getLactanciaSeleccionada() {
    return lactanciaSeleccionada;
}

public void setLactanciaSeleccionada(Seleccion lactanciaSeleccionada) {
    this.lactanciaSeleccionada = lactanciaSeleccionada;
}

public Seleccion getProductoSeleccionado() {
    return productoSeleccionado;
}

/**
 * aceptar copies this id into Secado.idProducto; an entry with a null id stores no product.
 */
public void setProductoSeleccionado(Seleccion productoSeleccionado) {
    this.productoSeleccionado = productoSeleccionado;
}

public Seleccion getSelladorSeleccionado() {
    return selladorSeleccionado;
}

/**
 * aceptar copies this id into Secado.idSellador; null or a null id stores no sealer.
 */
public void setSelladorSeleccionado(Seleccion selladorSeleccionado) {
    this.selladorSeleccionado = selladorSeleccionado;
}
}
