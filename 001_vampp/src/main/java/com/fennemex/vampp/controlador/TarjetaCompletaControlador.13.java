/*
 * Checks and saves data for one animal's exit and weaning records in a JavaFX screen.
 * validarFechaSalida compares the exit date in fechaSalida with the dates of the animal's earlier
 * records, fetched through the injected services. On the first conflict it shows an error modal
 * and returns false. Handlers fill the reason combo when the exit type is discard, keep txtValor
 * to digits with at most one decimal, and copy its parsed value into valor when focus leaves.
 * guardarDesteteYPesoCorporal saves a weaning, links it to the animal, upserts a weight through
 * agregarActualizarPeso, records a lot and stamps the calving.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.CelSomaticas;
import com.fennemex.vampp.entidad.Cmt;
import com.fennemex.vampp.entidad.Compra;
import com.fennemex.vampp.entidad.CondicionCorporal;
import com.fennemex.vampp.entidad.Destete;
import com.fennemex.vampp.entidad.Enfermedad;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Leche;
import com.fennemex.vampp.entidad.Lotes;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.Pesos;
import com.fennemex.vampp.entidad.Reproductivo;
import com.fennemex.vampp.entidad.Secado;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.entidad.Vaca;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.ServicioModelo;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioCMT;
import com.fennemex.vampp.servicio.ServicioCelSomaticas;
import com.fennemex.vampp.servicio.ServicioClasificacionLineal;
import com.fennemex.vampp.servicio.ServicioCompra;
import com.fennemex.vampp.servicio.ServicioCondicionCorporal;
import com.fennemex.vampp.servicio.ServicioDestete;
import com.fennemex.vampp.servicio.ServicioEnfermedad;
import com.fennemex.vampp.servicio.ServicioLeche;
import com.fennemex.vampp.servicio.ServicioLotes;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioPesos;
import com.fennemex.vampp.servicio.ServicioRazonSalida;
import com.fennemex.vampp.servicio.ServicioReproductivo;
import com.fennemex.vampp.servicio.ServicioSecado;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;

import javax.inject.Inject;

public class TarjetaCompletaControlador implements Initializable {
 
    /**
     * Services and utilities are injected through javax.inject and are never created here, so
     * these fields stay null unless the controller is built by the injector.
     */
    @Inject
    private ServicioServicio servicioServicio;
    
    @Inject
    private ServicioLotes servicioLotes;
    
    @Inject
    private ModalUtil modalUtil;
    
    @Inject
    private Util util;
    
    @Inject
    private ServicioAnimal servicioAnimal;
    
    @Inject
    private ServicioCompra servicioCompra;
    
    @Inject
    private ServicioParto servicioParto;
    
    @Inject
    private ServicioSecado servicioSecado;
    
    @Inject 
    private ServicioPesos servicioPesos;
    
    @Inject
    private ServicioDestete servicioDestete;
    
    @Inject
    private ServicioCondicionCorporal servicioCondicionCorporal;
    
    @Inject
    private ServicioClasificacionLineal servicioClasificacionLineal;
    
    @Inject
    private ServicioCMT servicioCMT;
    
    @Inject
    private ServicioLeche servicioLeche;
    
    @Inject
    private ServicioCelSomaticas servicioCelSomaticas;
    
    @Inject
    private ServicioEnfermedad servicioEnfermedad;
    
    @Inject
    private ServicioReproductivo servicioReproductivo;
    
    @Inject
    private ServicioRazonSalida servicioRazonSalida;
    
    /**
     * Cow-specific record of the animal; validarFechaSalida reads its abierta date and
     * numeroPartos, so it must be set before validating any animal whose type id is not 4.
     */
    private Vaca vaca;
    
    /**
     * General record of the animal; its id, birth date, purchase id, weaning id and type id drive
     * every check in validarFechaSalida, so it must be set before that method is called.
     */
    private Animal vacaAnimal;
    
    private Compra compra;
 
    private List<Seleccion> listaInseminadores;

    private Seleccion seleccionarItemToro;
    
    private Seleccion seleccionarItemEmbrion;
    
    private Seleccion seleccionarItemLote;
    
    private Seleccion seleccionarItemInseminador;
    
    private List<ServicioModelo> listaServicios;
    
    private Finca finca;
    
    private List<Seleccion> numerosPartos;
    
    private List<Seleccion> sexo;
    
    private List<Seleccion> sexoMuerta;
    
    private List<Seleccion> nombresPartos;
    
    private List<Seleccion> gruposPartos;
    
    private Seleccion loteSeleccionado;
    
    private Seleccion sexoSeleccionado;
    
    private Seleccion sexoMuertaSeleccionado;
    
    private Secado secado;
    
    private Lotes lote;
 
    //PESTAÑA SALIDAS
    
    @FXML
    private ComboBox<Seleccion> cboRazon;
  
    /**
     * Backing list for cboRazon; cargarComboRazon replaces it with a new list on each call.
     */
    private ObservableList<Seleccion> listaRazon;
    
    /**
     * Starts as a fresh TextField, so listeners can be attached before FXML loading; a listener
     * added then stays on this first instance when FXML injection assigns the loaded one.
     */
    @FXML
    private TextField txtValor = new TextField();
    
    /**
     * Cleared whenever the exit type changes, so a reason chosen for an earlier type is not kept.
     */
    private Seleccion razonSeleccionada;
    
    private Seleccion tipoSalidaSeleccionada;
    
    /**
     * The exit date being checked; besides the local comparisons it is passed to the later-service
     * and CMT queries, which decide the conflict themselves.
     */
    private Date fechaSalida;
    
    private Double peso;
    
    /**
     * Parsed amount from txtValor, set only when the field loses focus; null when the field is
     * left empty.
     */
    private Double valor;
 
    /**
     * Valida la fecha de salida.
     * @return Boolean
     */
    public Boolean validarFechaSalida() {
        // Checks run in a fixed order and the first one that fails shows its message and returns
        // false, so the user sees one conflict at a time; only a negative result from
        // Util.compararFechas fails a check.
        Boolean fechaValidada = true;
        // Birth is the lower bound for every animal: born 10/03/2020 with an exit on 01/03/2020
        // fails here before any query runs.
        if(Util.compararFechas(fechaSalida, vacaAnimal.getNacimiento()) < 0) {
            modalUtil.mensajeError("La fecha de salida debe ser posterior al nacimiento del animal.");
            fechaValidada = false;
            return fechaValidada;
        }
        // The purchase and weaning bounds apply only when the animal holds the linked record id;
        // without the id, no lookup is made.
        if(vacaAnimal.getIdCompra() != null) {
            Compra compra = servicioCompra.obtenerPorId(vacaAnimal.getIdCompra());
            if(Util.compararFechas(fechaSalida, compra.getFecha()) < 0) {
                // The offending date is shown as dd/MM/yyyy in the message; a new SimpleDateFormat
                // is built for each message.
                modalUtil.mensajeError("La fecha de salida debe ser posterior a la fecha de compra (" + (new SimpleDateFormat("dd/MM/yyyy")).format(compra.getFecha()) + ") del animal.");
                return false;
            }
        }
        if(vacaAnimal.getIdDestete() != null) {
            Destete destete = servicioDestete.obtenerPorId(vacaAnimal.getIdDestete());
            if(Util.compararFechas(fechaSalida, destete.getFecha()) < 0) {
                modalUtil.mensajeError("La fecha de salida no puede ser anterior a la fecha de destete (" + (new SimpleDateFormat("dd/MM/yyyy")).format(destete.getFecha()) + ") del animal.");
                return false;
            }
        }
        // Only element 0 of each list is compared, so these checks bound the exit date by the
        // latest record only if the service returns the list newest first; an empty list skips the
        // check.
        List<Pesos> pesosAnimal = servicioPesos.obtenerPorIdAnimalOrderFecha(vacaAnimal.getId());
        if(!pesosAnimal.isEmpty()) {
            if(Util.compararFechas(fechaSalida, pesosAnimal.get(0).getFecha()) < 0){
                modalUtil.mensajeError("La fecha de salida no puede ser anterior a la última fecha de peso (" + (new SimpleDateFormat("dd/MM/yyyy")).format(pesosAnimal.get(0).getFecha()) + ") del animal.");
                return false;
            }
        }
        List<CondicionCorporal> condCorporalAnimal = servicioCondicionCorporal.obtenerPorAnimal(vacaAnimal.getId());
        if(!condCorporalAnimal.isEmpty()) {
            if(Util.compararFechas(fechaSalida, condCorporalAnimal.get(0).getFecha()) < 0){
                modalUtil.mensajeError("La fecha de salida no puede ser anterior a la última fecha de condición corporal (" +  (new SimpleDateFormat("dd/MM/yyyy")).format(condCorporalAnimal.get(0).getFecha()) + ") del animal.");
                return false;
            }
        }
        // The classification service returns bare dates rather than entities, and the same
        // first-element rule applies.
        List<Date> listaFechasClasificacion = servicioClasificacionLineal.obtenerUltimaFechaPorAnimal(vacaAnimal.getId());
        if(!listaFechasClasificacion.isEmpty()) {
            if(Util.compararFechas(fechaSalida, listaFechasClasificacion.get(0)) < 0) {
                modalUtil.mensajeError("La fecha de salida no puede ser anterior a la última fecha de clasificación lineal (" + (new SimpleDateFormat("dd/MM/yyyy")).format(listaFechasClasificacion.get(0)) + ") del animal.");
                return false;
            }
        }
        // Animals with type id 4 stop here as valid, so every check below is skipped for them,
        // from the open date through the reproductive exams; the checks below also need vaca to be
        // set.
        if(vacaAnimal.getIdTipoAnimal() == 4) {
            return fechaValidada;
        }
        // The voluntary open date is optional; a null date skips this bound.
        if(vaca.getAbierta() != null) {
            if(Util.compararFechas(fechaSalida, vaca.getAbierta()) < 0) {
                modalUtil.mensajeError("La fecha de salida no puede ser anterior a la fecha de abierta voluntaria (" + (new SimpleDateFormat("dd/MM/yyyy")).format(vaca.getAbierta()) + ") de la vaca.");
                return false;
            }
        }
        // Calving, calving-weaning and drying bounds apply only once the cow has calved. Drying is
        // looked up for the lactation whose number equals numeroPartos, so a cow with 3 calvings
        // is checked against the drying of lactation 3.
        if(vaca.getNumeroPartos() > 0) {
            Parto ultimoParto = servicioParto.obtenerUltimoPorVaca(vacaAnimal.getId());
            if(ultimoParto != null) {
                if(Util.compararFechas(fechaSalida, ultimoParto.getFecha()) < 0) {
                    modalUtil.mensajeError("La fecha de salida no puede ser anterior a la fecha del parto (" + (new SimpleDateFormat("dd/MM/yyyy")).format(ultimoParto.getFecha()) + ") de la vaca.");
                    return false;
                }
                else if(ultimoParto.getDestete() != null && Util.compararFechas(fechaSalida, ultimoParto.getDestete()) < 0) {
                    modalUtil.mensajeError("La fecha de salida no puede ser anterior a la fecha del destete (" + (new SimpleDateFormat("dd/MM/yyyy")).format(ultimoParto.getDestete()) + ") de la vaca.");
                    return false;
                }
            }
            Secado secado = servicioSecado.obtenerPorIdAnimalLactancia(vacaAnimal.getId(), vaca.getNumeroPartos());
            if(secado != null) {
                if(Util.compararFechas(fechaSalida, secado.getFecha()) < 0) {
                    modalUtil.mensajeError("La fecha de salida no puede ser anterior a la fecha del secado (" + (new SimpleDateFormat("dd/MM/yyyy")).format(secado.getFecha()) + ") del animal.");
                    return false;
                }
            }
        }
        // Unlike the list checks, the service gets the exit date and the next cycle number
        // (numeroPartos + 1, for example 3 for a cow with 2 calvings). Any returned service counts
        // as a conflict, and its date is shown.
        Servicio servicio = servicioServicio.obtenerPosterior(vacaAnimal.getId(), vaca.getNumeroPartos() + 1, fechaSalida);
        if(servicio != null) {
            modalUtil.mensajeError("La fecha de salida no puede ser anterior a la fecha del último servicio (" + (new SimpleDateFormat("dd/MM/yyyy")).format(servicio.getFecha()) + ") de la vaca.");
            return false;
        }
        // Milk, somatic-cell, disease and reproductive checks below follow the first-element rule;
        // the CMT check instead passes fechaSalida to the service and rejects on any non-null
        // result.
        List<Leche> listaLeche = servicioLeche.obtenerPorIdAnimal(vacaAnimal.getId());
        if(!listaLeche.isEmpty()) {
            if(Util.compararFechas(fechaSalida, listaLeche.get(0).getFecha()) < 0) {
                modalUtil.mensajeError("La fecha de salida no puede ser anterior a la última fecha de registro de leche (" + (new SimpleDateFormat("dd/MM/yyyy")).format(listaLeche.get(0).getFecha()) + ") de la vaca.");
                return false;
            }
        }
        List<CelSomaticas> listaCelulas = servicioCelSomaticas.obtenerPorIdAnimal(vacaAnimal.getId());
        if(!listaCelulas.isEmpty()) {
            if(Util.compararFechas(fechaSalida, listaCelulas.get(0).getFecha()) < 0) {
                modalUtil.mensajeError("La fecha de salida no puede ser anterior a la última fecha de registro de células somáticas (" + (new SimpleDateFormat("dd/MM/yyyy")).format(listaCelulas.get(0).getFecha()) + ") de la vaca.");
                return false;
            }
        }
        Cmt cmt = servicioCMT.obtenerFechaPosterior(vacaAnimal.getId(), fechaSalida);
        if(cmt != null) {
            modalUtil.mensajeError("La fecha de salida no puede ser anterior a la última fecha de registro de CMT (" + (new SimpleDateFormat("dd/MM/yyyy")).format(cmt.getFecha()) + ") de la vaca.");
            return false;
        }
        List<Enfermedad> listaEnfermedad = servicioEnfermedad.obtenerPorAnimalFechas(vacaAnimal.getId());
        if(!listaEnfermedad.isEmpty()) {
            if(Util.compararFechas(fechaSalida, listaEnfermedad.get(0).getFecha()) < 0) {
                modalUtil.mensajeError("La fecha de salida no puede ser anterior a la última fecha de enfermedad (" + (new SimpleDateFormat("dd/MM/yyyy")).format(listaEnfermedad.get(0).getFecha()) + ") registrada de la vaca.");
                return false;
            }
        }
        List<Reproductivo> listaReproductivo = servicioReproductivo.obtenerPorAnimalFecha(vacaAnimal.getId());
        if(!listaReproductivo.isEmpty()) {
            if(Util.compararFechas(fechaSalida, listaReproductivo.get(0).getFecha()) < 0) {
                modalUtil.mensajeError("La fecha de salida no puede ser anterior a la última fecha del examen reproductivo (" + (new SimpleDateFormat("dd/MM/yyyy")).format(listaReproductivo.get(0).getFecha()) + ") de la vaca.");
                return false;
            }
        }
        // Reaching this point means every check that applied to the animal passed, so
        // fechaValidada is still true.
        return fechaValidada;
    }
    
    /**
     * Método que se encarga de cargar el combo razón dependiendo del tipo de salida seleccionado.
     * @return void
     */
    public void seleccionarComboTipoSalida() {
        // Refreshes tipoSalidaSeleccionada before it is read; when it is null, the combo and the
        // chosen reason are left as they were.
        obtenerTipoSalidaSeleccionada();
        if(tipoSalidaSeleccionada != null) {
            // Items and reason are cleared on every type change, so any type other than Descarte
            // (matched ignoring case) leaves the combo empty. Descarte loads reasons, always with
            // 1 as the animal-type argument.
            cboRazon.getItems().clear();
            razonSeleccionada = null;
            if(tipoSalidaSeleccionada.getDescripcion().equalsIgnoreCase("Descarte")) {
                cargarComboRazon(1);
            }
        }
    }
    
    /**
     * Método que se encarga de cargar combo razón de salida dependiendo del id tipo animal.
     * @param Integer
     * @return void
     */
    public void cargarComboRazon(Integer idTipoAnimal) {
        cboRazon.setCellFactory(listView -> {
            return celdaDescripcionRazonPrimera(listView);
        });

        cboRazon.setConverter(new ObservableListStringConverter<>(listaRazon, Seleccion::getDescripcion));

        //Obtener las razones de descarte
        List<Seleccion> razones = servicioRazonSalida.obtenerRazonesDescarte(idTipoAnimal);
        // A new observable list replaces listaRazon on each call, so the converter built
        // afterwards wraps the current reasons rather than an earlier list.
        listaRazon = FXCollections.observableArrayList(razones);
        cboRazon.setItems(listaRazon);

        cboRazon.setCellFactory(listView -> {
            return celdaDescripcionRazonSegunda(listView);
        });
        
        cboRazon.setConverter(new ObservableListStringConverter<>(listaRazon, Seleccion::getDescripcion));
    }
    
    /**
     * Método que se encarga de validar que el valor solo sean números con hasta un decimal.
     * @return void
     */
    public void eventoMaskTxtValor() {
        // Each call adds another listener, so this is meant to run once per field. Text that fails
        // both patterns is reverted to its previous value. For example, "12", "12." and "12.5" are
        // accepted, while "12.55", "1a" and ten-digit "1234567890" are reverted; empty text is
        // accepted.
        txtValor.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String anteriorValor, String nuevoValor) {
                // A null new value is let through untouched; only non-null text is matched.
                if (nuevoValor != null && !nuevoValor.matches("\\d{0,9}") && !nuevoValor.matches("\\d{0,9}([\\.]\\d{0,1})?")) {
                    txtValor.setText(anteriorValor);
        	}
            } 
        });
    } 
    
    /**
     * Método que se encarga de validar el evento focus del campo valor.
     * @return void
     */
    public void eventoFocusTxtValor() {
        // Like the mask, each call adds a listener; only focus loss is handled, and gaining focus
        // does nothing.
        txtValor.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
                if(!focusValor) {
                    // Non-empty text is parsed into valor through Util.convertirADouble. Empty or
                    // null text is set to "" and valor is cleared, so a blanked field means no
                    // amount rather than a stale one.
                    if(txtValor.getText() != null && !txtValor.getText().isEmpty()) {
                        valor = Util.convertirADouble(txtValor.getText()); 
                    }  
                    else {
                        txtValor.setText("");
                        valor = null;
                    }
                }
            }           
        });
    }
    
    /**
     * Método que se encarga de guardar los datos del destete(fecha, peso, valor).
     * @param Integer idAnimal
     * @param Date fechaDestete 
     * @param Double pesoDestete
     * @param Double valorDestete
     * @param Integer loteNumero
     * @param Parto parto
     * @return void
     */
    public void guardarDesteteYPesoCorporal(Integer idAnimal, Date fechaDestete, Double pesoDestete, Double valorDestete, Integer loteNumero, Parto parto) {
        Destete destete = null;
        // All animal-side writes need idAnimal; the calving update below runs on its own, so with
        // a null idAnimal only the calving gets the weaning date.
        if(idAnimal != null) {
            // The weaning record keeps whole kilos only, so 215.8 is stored as 215 and a null
            // weight as 0; the weight record below keeps the full decimal.
            Integer pesoKiloEntero = pesoDestete != null ? pesoDestete.intValue() : 0;
            //se le actualiza al animal el id destete.
            destete = new Destete();
            destete.setFecha(fechaDestete);
            destete.setPeso(pesoKiloEntero);
            destete.setValor(valorDestete);
            // The saved entity is taken back because its generated id is needed to link the
            // animal.
            destete = servicioDestete.guardar(destete);
            // The animal is reloaded by id rather than taken from vacaAnimal, so this method works
            // for any animal id, such as a calf.
            Animal animalDestetado = servicioAnimal.obtenerPorId(idAnimal);
            animalDestetado.setIdDestete(destete.getId());
            // The animal's lot is overwritten only when a lot number is given; otherwise its
            // current lot is kept.
            if(loteNumero != null) {
                animalDestetado.setLote(loteNumero);
            }
            // The weaned animal is updated with its weaning id and lot.
            servicioAnimal.actualizar(animalDestetado);
            //Para el peso verificar si ya existe un registro en pesos de ese animal en la misma fecha.
            if(pesoDestete != null && pesoDestete > 0) {
                // Weights of zero or less are not written to Pesos, although the weaning record
                // still holds 0 for a null weight.
                agregarActualizarPeso(idAnimal, pesoDestete, fechaDestete);
            }
            //Registrar el lote.
            if(loteNumero != null) {
                // Each call adds a new lot-history row dated at weaning; no existing row is looked
                // up first.
                Lotes lote = new Lotes();
                lote.setFecha(fechaDestete);
                lote.setIdAnimal(idAnimal);
                lote.setLote(loteNumero);
                servicioLotes.guardar(lote);
            }
        }
        if(parto != null) {
            // This is the weaning date that validarFechaSalida later reads from the last calving
            // as a lower bound for the exit.
            parto.setDestete(fechaDestete);
            servicioParto.actualizar(parto);
        }
    }
    
    /**
     * Método que se encarga de actualizar ó guardar el peso nuevo del animal.
     * @param Integer idAnimal
     * @param Double kilos
     * @param Date fecha
     * @return void
     */
    public void agregarActualizarPeso(Integer idAnimal, Double kilos, Date fecha) {
        try {
            // At most one weight is kept per animal and date: a row for that exact date gets its
            // kilos overwritten, otherwise a new row is saved.
            Pesos pesoRegistrado =servicioPesos.obtenerPorIdAnimalFecha(idAnimal, fecha);
            if(pesoRegistrado != null) {
                pesoRegistrado.setKilos(kilos);
                servicioPesos.actualizar(pesoRegistrado);
            } 
            else {
                Pesos peso = new Pesos();
                peso.setIdAnimal(idAnimal);
                peso.setFecha(fecha);
                peso.setKilos(kilos);
                servicioPesos.guardar(peso);
            }
        }catch (Exception ex) {
            // Failures are printed and passed to util.guardarError but not rethrown, so
            // guardarDesteteYPesoCorporal goes on to the lot and calving writes, and the saved
            // weaning stays, even when the weight write fails.
            ex.printStackTrace();
            util.guardarError(ex);
        }
    } 

    /**
     * @return the listaInseminadores
     */
    public List<Seleccion> getListaInseminadores() {
        // Returns the stored reference itself, so a caller that changes the list changes the
        // controller's state.
        return listaInseminadores;
    }

    /**
     * @param listaInseminadores the listaInseminadores to set
     */
    public void setListaInseminadores(List<Seleccion> listaInseminadores) {
        // Keeps the caller's list reference as given; later changes by the caller show through
        // here.
        this.listaInseminadores = listaInseminadores;
    }

    /**
     * @return the seleccionarItemToro
     */
    public Seleccion getSeleccionarItemToro() {
        return seleccionarItemToro;
    }

    /**
     * @param seleccionarItemToro the seleccionarItemToro to set
     */
    public void setSeleccionarItemToro(Seleccion seleccionarItemToro) {
        this.seleccionarItemToro = seleccionarItemToro;
    }

    /**
     * @return the seleccionarItemEmbrion
     */
    public Seleccion getSeleccionarItemEmbrion() {
        return seleccionarItemEmbrion;
    }

    /**
     * @param seleccionarItemEmbrion the seleccionarItemEmbrion to set
     */
    public void setSeleccionarItemEmbrion(Seleccion seleccionarItemEmbrion) {
        this.seleccionarItemEmbrion = seleccionarItemEmbrion;
    }

    /**
     * @return the seleccionarItemLote
     */
    public Seleccion getSeleccionarItemLote() {
        return seleccionarItemLote;
    }

    /**
     * @param seleccionarItemLote the seleccionarItemLote to set
     */
    public void setSeleccionarItemLote(Seleccion seleccionarItemLote) {
        this.seleccionarItemLote = seleccionarItemLote;
    }

    /**
     * @return the seleccionarItemInseminador
     */
    public Seleccion getSeleccionarItemInseminador() {
        return seleccionarItemInseminador;
    }

    /**
     * @param seleccionarItemInseminador the seleccionarItemInseminador to set
     */
    public void setSeleccionarItemInseminador(Seleccion seleccionarItemInseminador) {
        this.seleccionarItemInseminador = seleccionarItemInseminador;
    }

    /**
     * @return the listaServicios
     */
    public List<ServicioModelo> getListaServicios() {
        return listaServicios;
    }

    /**
     * @param listaServicios the listaServicios to set
     */
    public void setListaServicios(List<ServicioModelo> listaServicios) {
        this.listaServicios = listaServicios;
    }

    /**
     * Retornar la estructura de la finca
     * @return Finca
     */
    public Finca getFinca() {
        // Returns the farm as last set; it stays null until setFinca is called.
        return finca;
    }

    /**
     * Establecer la estructura de la finca
     * @param Finca finca
     * @return void
     */
    public void setFinca(Finca finca) {
        this.finca = finca;
    }

    /**
     * Retornar los números de partos
     * @return List<Seleccion>
     */
    public List<Seleccion> getNumerosPartos() {
        return numerosPartos;
    }

    /**
     * Establecer los números de partos
     * @param List<Seleccion> numerosPartos
     * @return void
     */    
    public void setNumerosPartos(List<Seleccion> numerosPartos) {
        this.numerosPartos = numerosPartos;
    }

    /**
     * Retornar el sexo
     * @return List<Seleccion>
     */
    public List<Seleccion> getSexo() {
        return sexo;
    }

    /**
     * Establecer el sexo 
     * @param List<Seleccion> sexo
     * @return void
     */
    public void setSexo(List<Seleccion> sexo) {
        this.sexo = sexo;
    }

    /**
     * Retornar el sexo de muerta
     * @return List<Seleccion>
     */
    public List<Seleccion> getSexoMuerta() {
        return sexoMuerta;
    }

    /**
     * Establecer el sexo de muerta
     * @param List<Seleccion> sexoMuerta
     * @return void
     */
    public void setSexoMuerta(List<Seleccion> sexoMuerta) {
        this.sexoMuerta = sexoMuerta;
    }

    /**
     * Retornar los nombres de los partos
     * @return List<Seleccion>
     */
    public List<Seleccion> getNombresPartos() {
        return nombresPartos;
    }

    /**
     * Establecer los nombres de los partos
     * @param List<Seleccion> nombresPartos
     * @return void
     */
    public void setNombresPartos(List<Seleccion> nombresPartos) {
        this.nombresPartos = nombresPartos;
    }

    /**
     * Retornar los grupos de los partos
     * @return List<Seleccion>
     */
    public List<Seleccion> getGruposPartos() {
        return gruposPartos;
    }

    /**
     * Establecer los grupos de los partos
     * @param List<Seleccion> gruposPartos
     * @return void
     */
    public void setGruposPartos(List<Seleccion> gruposPartos) {
        this.gruposPartos = gruposPartos;
    }

    /**
     * Retornar el lote seleccionado
     * @return Seleccion
     */
    public Seleccion getLoteSeleccionado() {
        // Returns the stored selection, which may be null if nothing has been chosen or set.
        return loteSeleccionado;
    }

    /**
     * Establecer el lote seleccionado 
     * @param Seleccion loteSeleccionado
     * @return void
     */
    public void setLoteSeleccionado(Seleccion loteSeleccionado) {
        this.loteSeleccionado = loteSeleccionado;
    }
    
    /**
     * Retornar sexo seleccionado
     * @return Seleccion
     */
    public Seleccion getSexoSeleccionado() {
        return sexoSeleccionado;
    }
    
    /**
     * Establecer el sexo seleccionado
     * @param Seleccion sexoSeleccionado
     * @return void
     */
    public void setSexoSeleccionado(Seleccion sexoSeleccionado) {
        this.sexoSeleccionado = sexoSeleccionado;
    }
    
    /**
     * Retornar el sexo de muerta seleccionado
     * @return Seleccion
     */
    public Seleccion getSexoMuertaSeleccionado() {
        return sexoMuertaSeleccionado;
    }
    
    /**
     * Establecer el sexo de muerta seleccionado
     * @param Seleccion sexoMuertaSeleccionado
     * @return void
     */
    public void setSexoMuertaSeleccionado(Seleccion sexoMuertaSeleccionado) {
        // Plain assignment; passing null clears the selection.
        this.sexoMuertaSeleccionado = sexoMuertaSeleccionado;
    }

}
