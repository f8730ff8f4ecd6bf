/*
 * JavaFX controller for a form that registers one female animal for the farm in
 * EntradaDatos.FINCA. initialize loads the selection lists, binds them to the combos and attaches
 * listeners; each listener validates one field when it changes or loses focus and copies the value
 * into the pending Animal (vacaAnimal) or Vaca. The birth date has to be entered first: it reloads
 * the mother and sire lists, and picking a mother checks her births, can fill in the breed and
 * sire, and can lock the sire combo. aceptar checks the minimum data, saves the parent, purchase,
 * registry, animal, cow and lot records in dependency order, links a matching calf and calls
 * limpiarDatos. The actualizandoMadre and actualizandoPadre flags mute the combo listeners while
 * the code itself changes a combo's value or items.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.CodigosRespuestaRaza;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.Origen;
import com.fennemex.vampp.constantes.TipoColor;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Compra;
import com.fennemex.vampp.entidad.Crias;
import com.fennemex.vampp.entidad.Embrion;
import com.fennemex.vampp.entidad.EspecieParametros;
import com.fennemex.vampp.entidad.Lotes;
import com.fennemex.vampp.entidad.Madres;
import com.fennemex.vampp.entidad.Padres;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.Registro;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.entidad.Vaca;
import com.fennemex.vampp.modelo.DatosCompraModelo;
import com.fennemex.vampp.modelo.DatosRegistroModelo;
import com.fennemex.vampp.modelo.RespuestaRaza;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.VacaModelo;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioCompra;
import com.fennemex.vampp.servicio.ServicioCrias;
import com.fennemex.vampp.servicio.ServicioEmbrion;
import com.fennemex.vampp.servicio.ServicioEspecieParametros;
import com.fennemex.vampp.servicio.ServicioGrupo;
import com.fennemex.vampp.servicio.ServicioGrupoRacial;
import com.fennemex.vampp.servicio.ServicioLotes;
import com.fennemex.vampp.servicio.ServicioMadres;
import com.fennemex.vampp.servicio.ServicioPadres;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioRegistro;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.servicio.ServicioToro;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VacaUtil;
import com.fennemex.vampp.util.VentanaUtil;

import java.net.URL;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javafx.application.Platform;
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
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.stage.Stage;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

/**
 * One instance holds a single pending animal at a time; every field below is reset or reloaded by
 * limpiarDatos after each save, so state never carries over from one registration to the next.
 */
public class IdentificacionHembraControlador implements Initializable {

    @Inject
    private ServicioVaca servicioVaca;
    @Inject
    private ServicioGrupoRacial servicioGrupoRacial;
    /**
     * Injected as a TipoColor but used only for listarSeleccion; each returned Seleccion carries
     * the colour pattern code as its id, which validarColor and obtenerPatronColor read back.
     */
    @Inject
    private TipoColor servicioColor;
    @Inject
    private ServicioGrupo servicioGrupo;
    /**
     * Used for birth (Parto) lookups: the birth matching a mother and date in verificarParto, and
     * all of a mother's births in validarMadreHija.
     */
    @Inject
    private ServicioParto servicioVacaParto;
    @Inject
    private ServicioServicio servicioServicio;
    @Inject
    private ServicioEmbrion servicioEmbrion;
    @Inject
    private ServicioLotes servicioLotes;
    @Inject
    private ModalUtil modalUtil;
    @Inject
    private Util util;
    @Inject
    private VacaUtil vacaUtil;
    @Inject
    private VentanaUtil ventanaUtil;
    @Inject
    private ServicioCrias servicioCrias;
    @Inject
    private ServicioMadres servicioMadres;
    @Inject
    private ServicioPadres servicioPadres;
    @Inject
    private ServicioAnimal servicioAnimal;
    @Inject
    private ServicioCompra servicioCompra;
    @Inject
    private ServicioRegistro servicioRegistro;
    @Inject
    private ServicioToro servicioToro;
    @Inject
    private ServicioEspecieParametros servicioEspecieParametros;

    /**
     * Receives the number of previous births from the spinner; it is saved after the Animal
     * because it needs the saved animal's id.
     */
    private Vaca vaca;
    /**
     * Pending animal record that the listeners fill field by field (code, name, breed, id number,
     * birth date, parents, lot, colour); aceptar completes and saves it.
     */
    private Animal vacaAnimal;
    /**
     * Mother link for the new animal: an existing Madres row, whose id is copied to vacaAnimal at
     * once, or a new unsaved one that aceptar saves only if vacaAnimal still has no mother id.
     */
    private Madres madreMadres;
    /**
     * Sire link, handled the same way as madreMadres: an existing Padres row sets vacaAnimal's
     * sire id at once, while a new one is saved in aceptar.
     */
    private Padres padrePadres;
    /**
     * The calves of the matched birth, ordered by ascending id so cria1 always holds the lower id;
     * verificarParto uses them to decide whether a living female is waiting to be identified.
     */
    private Crias cria1;
    private Crias cria2;
    /**
     * Purchase data written by the purchase dialog's callback; it is saved only when the origin is
     * purchase, and aceptar clears it when the origin is the farm.
     */
    private Compra compra;
    /**
     * Registry data written by the registry dialog's callback; aceptar saves it only when a
     * registry number was set.
     */
    private Registro registro;

    /**
     * Raw lists loaded from the services; each cargarLista... method copies one of them into a new
     * observable list (the lista... fields) and sets that list as the combo's items.
     */
    private List<Seleccion> padres;

    private List<Seleccion> madres;

    private List<Seleccion> razas;

    private List<Seleccion> colores;

    private List<Seleccion> lotes;

    /**
     * The inline instances are replaced when the FXML loader injects the fields, so they only
     * matter if the controller is used without its FXML.
     */
    @FXML
    private TextField txtNumero = new TextField();
    @FXML
    private TextField txtRaza = new TextField();
    @FXML
    private TextField txtNombre = new TextField();
    @FXML
    private TextField txtValNacimiento = new TextField();
    @FXML
    private TextField txtIdUnica = new TextField();
    @FXML
    private TextField txtUltAnimal = new TextField();
    @FXML
    private TextField txtFechaNacimiento = new TextField();
    @FXML
    private ToggleGroup groupRadios;
    @FXML
    private RadioButton radioCompra = new RadioButton(Origen.COMPRA.getDescripcion());
    @FXML
    private RadioButton radioFinca = new RadioButton(Origen.FINCA.getDescripcion());
    @FXML
    CheckBox chkAutonumerico = new CheckBox();
    @FXML
    private Spinner<Integer> spinnerPrimerParto = new Spinner<>();
    @FXML
    private ComboBox<Seleccion> cboPadre;
    private ObservableList<Seleccion> listaPadres;
    @FXML
    private ComboBox<Seleccion> cboMadre;
    private ObservableList<Seleccion> listaMadres;
    @FXML
    private ComboBox<Seleccion> cboRaza;
    private ObservableList<Seleccion> listaRazas;
    @FXML
    private ComboBox<Seleccion> cboColor;
    private ObservableList<Seleccion> listaColores;
    @FXML
    private ComboBox<Seleccion> cboLote;
    private ObservableList<Seleccion> listaLotes;
    @FXML
    private Button btnCancelar = new Button();
    /**
     * Lowest spinner value; the spinner counts the birth the animal is on, and the listener stores
     * one less in vaca.numeroPartos.
     */
    private final int inicioSpinnerPrimerParto = 1;
    /**
     * Set only when a typed birth date passes validation; the mother and sire handlers treat null
     * as "enter the birth date first" and refuse any selection.
     */
    private Date fechaNacimiento;
    /**
     * Mother currently accepted from the combo; validarRaza and validarComboPadre read her breed
     * from it, and setearComboMadre clears it.
     */
    private VacaModelo madreSeleccionadaCombo;
    private Animal padreSeleccionadoCombo;
    /**
     * Breed worked out from the parents (an embryo's breed or the result of a cross); while it is
     * non-empty, validarRaza puts it back if the user edits the breed text, and validarComboPadre
     * refuses another sire.
     */
    private String razaAutogenerada;
    private RespuestaRaza razaRespuesta;
    /**
     * Sire chosen automatically from the mother's last service; validarRaza falls back to it when
     * no sire was picked by hand.
     */
    private Seleccion seleccionarPadreAutogenerado;
    /**
     * Birth of the selected mother on the birth date, found by verificarParto; aceptar uses it to
     * link the new animal to a calf record.
     */
    private Parto partoMadreSeleccionada;
    /**
     * True when the configured sort order equals "2"; it is passed to consultarTorosFecha to
     * choose the ordering of the sire list.
     */
    private Boolean porNombre = false;
    /**
     * Set around programmatic changes to the mother combo so listenerComboMadre returns at once
     * instead of validating again.
     */
    private Boolean actualizandoMadre = false;
    private Boolean actualizandoPadre = false;
    /**
     * Farm parameter with the code ABORTOCV; verificarParto compares its standard value against
     * the gestation days of a birth marked as an abortion.
     */
    private EspecieParametros diasMinimoCriaViva;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Both radios must join the group before one is selected, so the group keeps the two
        // mutually exclusive from the start.
        radioFinca.setToggleGroup(groupRadios);
        radioCompra.setToggleGroup(groupRadios);
        radioFinca.setSelected(true);
        porNombre = EntradaDatos.LISTAS_ANIMALES_ORDENAMIENTO.equals("2");
        padres = new ArrayList<>();
        madres = new ArrayList<>();
        // The lists must be loaded before the cargarLista... calls below, which copy them into the
        // combos.
        colores = servicioColor.listarSeleccion();
        lotes = servicioGrupo.consultarPorFinca(EntradaDatos.FINCA);
        razas = servicioGrupoRacial.consultarPorFinca(EntradaDatos.FINCA);
        vaca = new Vaca();
        vacaAnimal = new Animal();
        // No mother or sire link exists until the user picks one; aceptar skips saving a parent
        // that is still null.
        madreMadres = null;
        padrePadres = null;
        compra = new Compra();
        registro = new Registro();
        vaca.setNumeroPartos(0);
        vacaAnimal.setIdFinca(EntradaDatos.FINCA);
        // Loaded once per form; verificarParto calls getValorEstandar on it whenever it checks a
        // birth marked as an abortion.
        diasMinimoCriaViva=servicioEspecieParametros.obtenerFincaCodigo(EntradaDatos.FINCA,"ABORTOCV");
        // The combos get their items here, before the converters below are built from the same
        // lista... fields.
        cargarListaPadreCombo();
        cargarListaMadreCombo();
        cargarListaColorCombo();
        cargarListaRazaCombo();
        cargarListaLoteCombo();
        cargarSppinerTamano();
        // Cells and the editable text both show the description, so the combos list and accept
        // descriptions rather than ids.
        cboPadre.setCellFactory(lv -> new FunctionListCell<>(Seleccion::getDescripcion));
        cboPadre.setConverter(new ObservableListStringConverter<>(listaPadres, Seleccion::getDescripcion));
        cboMadre.setCellFactory(lv -> new FunctionListCell<>(Seleccion::getDescripcion));
        cboMadre.setConverter(new ObservableListStringConverter<>(listaMadres, Seleccion::getDescripcion));
        cboColor.setCellFactory(lv -> new FunctionListCell<>(Seleccion::getDescripcion));
        cboColor.setConverter(new ObservableListStringConverter<>(listaColores, Seleccion::getDescripcion));
        cboRaza.setCellFactory(lv -> new FunctionListCell<>(Seleccion::getDescripcion));
        cboRaza.setConverter(new ObservableListStringConverter<>(listaRazas, Seleccion::getDescripcion));
        cboLote.setCellFactory(lv -> new FunctionListCell<>(Seleccion::getDescripcion));
        cboLote.setConverter(new ObservableListStringConverter<>(listaLotes, Seleccion::getDescripcion));
        // Listeners are attached only after every list and converter exists, because several of
        // them read the combos and lists as soon as they fire.
        eventoFocusTxtNumero();
        eventoFocusTxtNombre();
        eventoTextChangeTxtNombre();
        eventoMaskTxtValorNacimiento();
        eventoMaskTxtIdUnica();
        eventoMaskTxtRaza();
        eventoFocusTxtRaza();
        eventoFocusTxtIdUnica();
        eventoSelectedChkAutonumerico();
        eventoValueSppPrimerParto();
        eventoFocusTxtFechaNacimiento();
        eventoRadioCompra();
        listenerComboMadre();
        listenerComboPadre();
        txtNumero.requestFocus();
        
    }

    @PostConstruct
    public void init() {        
    }

    /**
     * Returns true only when the mother has a birth on fechaNacimiento, an abortion check (when it
     * applies) is accepted, no daughter from that date is identified yet, and a living female calf
     * is still unidentified. On every false path after the birth lookup, partoMadreSeleccionada
     * stays set, and validarComboMadre then falls back to validarMadreHija.
     */
    public boolean verificarParto(VacaModelo madreSeleccionada) {
        // The exact birth date is used as the key, so a mother with no birth on that day gets null
        // here and the method ends with false.
        partoMadreSeleccionada = servicioVacaParto.obtenerPartoPorFechaPartoIdVaca(fechaNacimiento, madreSeleccionada.getIdAnimal());
        List<Crias> listaCrias;
        if (partoMadreSeleccionada != null) {
           // A birth marked as an abortion is checked against the gestation length, measured from
           // the mother's service event for that birth to the birth date.
           if (partoMadreSeleccionada.getAborto()!=null && partoMadreSeleccionada.getAborto().booleanValue()) {
                    Servicio servicioMadre=servicioServicio.ultimoEventoLactancia(partoMadreSeleccionada.getIdAnimal(),partoMadreSeleccionada.getNumero(),1);
                    if(servicioMadre!=null){
                        // For example, a service on 1 March and a birth on 20 March give 19 days;
                        // with a standard value of 200, 19 is below it, so the error is shown and
                        // false is returned. When no service event is found, the abortion check is
                        // skipped.
                        Long diasGestacion=Util.obtenerDiferenciaDeDiasEntreFechas(servicioMadre.getFecha(), partoMadreSeleccionada.getFecha());
                        if(diasGestacion < diasMinimoCriaViva.getValorEstandar().intValue()){
                            modalUtil.mensajeError("Se registró un aborto para esta vaca. No es posible registrar una cría.");
                            return false;                            
                        }else{
                            // Days at or above the threshold need the user to confirm that the
                            // calf was born alive; closing the dialog or choosing anything but OK
                            // stops the check.
                            Optional<ButtonType> resultModal=mensajeConfirmacionMadre("Los días de gestación ("+diasGestacion+") están dentro del rango de aborto. ¿Es esta una cría viva y viable?");        
                            if (!resultModal.isPresent() || resultModal.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
                                return false;
                            }
                        }
                    }
            }
            // Cleared first so calves from a previously selected mother cannot leak into this
            // check.
            cria1 = null;
            cria2 = null;
            listaCrias = servicioCrias.obtenerPorIdParto(partoMadreSeleccionada.getId());
            if (!listaCrias.isEmpty()) {
                if (listaCrias.size() > 1) {
                    // Sorting the two calves by id makes the order stable whatever the service
                    // returns: ids 12 and 9 give cria1 = 9 and cria2 = 12. Only the first two
                    // calves are considered.
                    if (listaCrias.get(0).getId() < listaCrias.get(1).getId()) {
                        cria1 = listaCrias.get(0);
                        cria2 = listaCrias.get(1);
                    } else {
                        cria2 = listaCrias.get(0);
                        cria1 = listaCrias.get(1);
                    }
                } else {
                    cria1 = listaCrias.get(0);
                }
            }
            // Any existing animal with this mother and birth date means the calf is already
            // identified; the first one found is named in the message, its type 1 being shown as a
            // female.
            List<Animal> listaHijas = servicioAnimal.obtenerPorMadreFecha(madreSeleccionada.getIdAnimal(), madreSeleccionada.getNombre(), fechaNacimiento, null);
            Animal vacaHija = listaHijas != null && !listaHijas.isEmpty() ? listaHijas.get(0) : null;
            if (vacaHija != null) {
                String tipoAnimal = "";
                if (vacaHija.getIdTipoAnimal() == 1) {
                    tipoAnimal = "Hembra";
                } else {
                    tipoAnimal = "Macho";
                }
                setearComboMadre(null, "La cría ya ha sido identificada" + " (" + tipoAnimal + " " + vacaHija.getCodigo() + ")", "Error");
                btnCancelar.requestFocus();
                return false;
            }
            // Decision on the calves: a living female first calf passes. With a dead female first
            // calf, a second calf lets the check pass unless it is also a dead female. With a male
            // first calf, only a living female second calf passes. Each rejection clears the
            // mother combo through setearComboMadre and moves focus to Cancel.
            if (cria1 != null) {
                if (cria1.getSexo().equals("H")) {
                    if (Boolean.TRUE.equals(cria1.getMuerta())) {
                        if (cria2 != null) {
                            if (cria2.getSexo().equals("H") && Boolean.TRUE.equals(cria2.getMuerta())) {
                                setearComboMadre(null, "La hembra especificada como madre tiene un parto en la fecha de nacimiento indicada, sin embargo la cría murió", "Advertencia");
                                btnCancelar.requestFocus();
                                return false;
                            } else {
                                return true;
                            }
                        } else {
                            setearComboMadre(null, "La hembra especificada como madre tiene un parto en la fecha de nacimiento indicada, sin embargo la cría murió", "Advertencia");
                            btnCancelar.requestFocus();
                            return false;
                        }
                    } else {
                        return true;
                    }
                } else {
                    if (cria2 != null) {
                        if (cria2.getSexo().equals("H")) {
                            if (Boolean.TRUE.equals(cria2.getMuerta())) {
                                setearComboMadre(null, "La hembra especificada como madre tiene un parto en la fecha de nacimiento indicada, sin embargo la cría murió", "Advertencia");
                                btnCancelar.requestFocus();
                                return false;
                            } else {
                                return true;
                            }
                        } else {
                            setearComboMadre(null, "La hembra especificada como madre tiene un parto en la fecha de nacimiento indicada, sin embargo el sexo de cría no concuerda", "Advertencia");
                            btnCancelar.requestFocus();
                            return false;
                        }
                    } else {
                        setearComboMadre(null, "La hembra especificada como madre tiene un parto en la fecha de nacimiento indicada, sin embargo el sexo de cría no concuerda", "Advertencia");
                        btnCancelar.requestFocus();
                        return false;
                    }
                }
            } else {
                // A birth with no calf records gives false, as does no birth at all.
                return false;
            }
        }
        return false;
    }

    /**
     * Works out parentage from the mother's last service before the birth date and returns true
     * when the mother link (and, for a bull service, the sire and breed) could be set. The three
     * paths are an embryo transfer, a bull service and no service at all. Each fills madreMadres
     * and can fill padrePadres, razaAutogenerada and the sire combo.
     */
    private boolean validaMadre(VacaModelo vacaMadre) {
        Servicio vacaServicio = servicioServicio.obtenerAnterioresVaca(vacaMadre.getIdAnimal(), fechaNacimiento);
        if (vacaServicio != null) {
            // Embryo path: the embryo fixes the breed and the sire code, so both are taken from it
            // rather than from the mother.
            if (vacaServicio.getIdEmbrion() != null) {
                Embrion embrionMadre = servicioEmbrion.obtenerPorId(vacaServicio.getIdEmbrion());
                razaAutogenerada = embrionMadre.getRaza();
                txtRaza.setText(embrionMadre.getRaza());
                vacaAnimal.setRaza(embrionMadre.getRaza());
                // The mother link is looked up per mother and embryo; a new one records the embryo
                // id so aceptar saves it with the embryo.
                madreMadres = servicioMadres.obtenerPorIdAnimalEmbrion(vacaMadre.getIdAnimal(), embrionMadre.getId());
                if (madreMadres == null) {
                    madreMadres = new Madres();
                    madreMadres.setIdEmbrion(embrionMadre.getId());
                    madreMadres.setIdAnimal(vacaMadre.getIdAnimal());
                } else {
                    vacaAnimal.setIdMadre(madreMadres.getId());
                }
                // The embryo's sire code must match a bull of this farm; when none matches, the
                // breed and mother link stay set but the method returns false.
                Animal padreObtenido = servicioToro.obtenerPorCodigo(embrionMadre.getPadre(), EntradaDatos.FINCA);
                if (padreObtenido != null) {
                    padrePadres = servicioPadres.obtenerPorIdAnimalEmbrion(padreObtenido.getId(), embrionMadre.getId());
                    if (padrePadres == null) {
                        padrePadres = new Padres();
                        padrePadres.setIdEmbrion(embrionMadre.getId());
                        padrePadres.setIdAnimal(padreObtenido.getId());
                    } else {
                        vacaAnimal.setIdPadre(padrePadres.getId());
                    }
                    // The sire is selected and the combo is disabled, so the user cannot pick
                    // another sire while this mother is selected; validarMadre re-enables it for
                    // the next mother.
                    seleccionarPadreAutogenerado = new Seleccion(padreObtenido.getId(), padreObtenido.getCodigo());
                    cboPadre.getSelectionModel().select(seleccionarPadreAutogenerado);
                    cboPadre.setDisable(true);
                    return true;
                }
            } else {
                // Bull-service path: the sire is the serviced bull, and the breed is calculated
                // from the mother's breed, the bull's breed and the current breed text.
                Animal padreObtenido = servicioAnimal.obtenerPorId(vacaServicio.getIdToro());
                if (padreObtenido != null) {
                    Animal madre = servicioAnimal.obtenerPorId(vacaMadre.getIdAnimal());
                    razaRespuesta = vacaUtil.calcularRaza(madre.getRaza(), padreObtenido.getRaza(), txtRaza.getText());
                    // Only a correct-breed answer is accepted; any other code shows its
                    // description as a warning and nothing about the sire changes.
                    if (razaRespuesta.respuesta.getCodigo().equals(CodigosRespuestaRaza.RAZA_CORRECTA.getCodigo())) {
                        razaAutogenerada = razaRespuesta.raza;
                        txtRaza.setText(razaRespuesta.raza);
                        seleccionarPadreAutogenerado = new Seleccion(padreObtenido.getId(), padreObtenido.getCodigo());
                        // The flag stays raised while the selection is made and the sire list is
                        // reloaded, so listenerComboPadre does not react to these changes.
                        actualizandoPadre = true;
                        try {
                            cboPadre.getSelectionModel().select(seleccionarPadreAutogenerado);
                            cargarListaPadreCombo();
                        } finally {
                            actualizandoPadre = false;
                        }
                        cboPadre.setDisable(true);
                        vacaAnimal.setRaza(razaRespuesta.raza);
                        // Here the links are looked up by animal only (unlike the embryo path);
                        // existing rows set the ids on vacaAnimal at once, new ones wait for
                        // aceptar.
                        padrePadres = servicioPadres.obtenerPorIdAnimal(padreObtenido.getId());
                        if (padrePadres != null) {
                            vacaAnimal.setIdPadre(padrePadres.getId());
                        } else {
                            padrePadres = new Padres();
                            padrePadres.setIdAnimal(padreObtenido.getId());
                        }
                        madreMadres = servicioMadres.obtenerPorIdAnimal(madre.getId());
                        if (madreMadres != null) {
                            vacaAnimal.setIdMadre(madreMadres.getId());
                        } else {
                            madreMadres = new Madres();
                            madreMadres.setIdFinca(EntradaDatos.FINCA);
                            madreMadres.setIdAnimal(madre.getId());
                        }
                        return true;
                    } else {
                        modalUtil.mensajeAdvertencia(razaRespuesta.respuesta.getCodigoDescripcion());
                        return false;
                    }
                }
            }
        } else {
            // No-service path: only the mother link is set up, and the breed and sire are left to
            // the user.
            madreMadres = servicioMadres.obtenerPorIdAnimal(vacaMadre.getIdAnimal());
            if (madreMadres != null) {
                vacaAnimal.setIdMadre(madreMadres.getId());
            } else {
                madreMadres = new Madres();
                madreMadres.setIdFinca(EntradaDatos.FINCA);
                madreMadres.setIdAnimal(vacaMadre.getIdAnimal());
            }
            return true;
        }
        // Reached when the embryo's sire code or the serviced bull is not found.
        return false;
    }

    /**
     * Checks the typed breed in three steps: every breed letter must exist on the farm; a
     * parent-derived breed cannot be overwritten; and the text must agree with the parents' breeds
     * according to vacaUtil.calcularRaza. Each rejection shows a message and clears or restores
     * the text.
     */
    private boolean validarRaza() {
        Animal padreSeleccionado = null;
        Animal madreSeleccionada = null;
        String razaPadre = null;
        String razaMadre = null;
        // Splits the upper-cased text into breed letters and returns those not in the farm's list;
        // an empty list means every letter is known.
        List<String> razasErroneas = vacaUtil.dividirRazasLetras(razas, txtRaza.getText().trim().toUpperCase());
        if (!razasErroneas.isEmpty()) {
            if (razasErroneas.get(0).trim().isEmpty()) {
                modalUtil.mensajeError(CodigosRespuestaRaza.MENSAJE_ERROR_RAZA.getCodigoDescripcion());
                txtRaza.clear();
                return false;
            }
            modalUtil.mensajeError("La raza " + razasErroneas.get(0) + " no existe en su finca.");
            txtRaza.clear();
            return false;
        }
        // The user's edit is replaced with the derived breed; an empty text is left alone here and
        // caught later by aceptar.
        if (razaAutogenerada != null && !razaAutogenerada.isEmpty() && !txtRaza.getText().trim().equals(razaAutogenerada) && !txtRaza.getText().isEmpty()) {
            txtRaza.setText(razaAutogenerada);
            modalUtil.mensajeError("No se permite cambiar la raza cuando la madre y el padre son conocidos. Para modificar la raza debe cambiar los padres.");
            return false;
        }

        Integer idToroPadre = padreSeleccionadoCombo == null ? null : padreSeleccionadoCombo.getId();
        Integer idVacaMadre = madreSeleccionadaCombo == null ? null : madreSeleccionadaCombo.getIdAnimal();
        // When no sire was picked by hand but one was set from the mother's service, that sire is
        // loaded and remembered as the chosen one.
        if (idToroPadre == null && seleccionarPadreAutogenerado != null) {
            padreSeleccionadoCombo = servicioAnimal.obtenerPorId((Integer) seleccionarPadreAutogenerado.getId());
            idToroPadre = padreSeleccionadoCombo.getId();
        }
        if (idToroPadre != null) {
            padreSeleccionado = servicioAnimal.obtenerPorId(idToroPadre);
        }
        if (idVacaMadre != null) {
            madreSeleccionada = servicioAnimal.obtenerPorId(idVacaMadre);
        }
        if (padreSeleccionado != null) {
            razaPadre = padreSeleccionado.getRaza();
        }
        if (madreSeleccionada != null) {
            razaMadre = madreSeleccionada.getRaza();
        }

        // Each parent's breed is null when that parent is unknown, so the check can run with one
        // parent, both or neither.
        razaRespuesta = vacaUtil.calcularRaza(razaMadre, razaPadre, txtRaza.getText().toUpperCase());
        if (razaRespuesta.respuesta != null) {
            // Two answer codes count as valid; any other one is an error whose description holds a
            // "~" placeholder. A description "first~second" becomes first + the sire's breed (or
            // the mother's when there is no sire) + second.
            if (!razaRespuesta.respuesta.getCodigo().equals(CodigosRespuestaRaza.RAZA_CORRECTA.getCodigo()) && !razaRespuesta.respuesta.getCodigo().equals(CodigosRespuestaRaza.PORC_PADREMADRE_CORRECTO.getCodigo())) {
                String[] msg = razaRespuesta.respuesta.getCodigoDescripcion().split("~");
                String mensaje = msg[0] + (razaPadre != null ? razaPadre : razaMadre) + msg[1];
                modalUtil.mensajeError(mensaje);
                txtRaza.setText("");
                return false;
            }
            return true;
        }
        // A result with no answer code is treated as invalid, although no message is shown.
        return false;
    }

    /**
     * Checks that the typed code is not in use by an animal still on the farm. A null list means
     * the code is free. A list whose records all have an exit (idSalida) set, including an empty
     * list, leads to a prompt asking whether to reuse the code. Any record without an exit blocks
     * the code.
     */
    public void validarNumero() {
        String num = txtNumero.getText().trim();
        boolean enUso = false;
        List<VacaModelo> listaVacaBuscada = servicioVaca.obtenerPorCodigo(num, EntradaDatos.FINCA);
        if (listaVacaBuscada != null) {
            enUso = listaVacaBuscada.stream().filter(m -> m.getIdSalida() == null).findAny().isPresent();
            if (!enUso) {
                Optional<ButtonType> resultModal = modalUtil.mensajeConfirmacion("El número ya está en uso pero la vaca salió de la finca, desea reutilizarlo?");
                if (resultModal.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
                    vacaAnimal.setCodigo(txtNumero.getText());
                } else {
                    txtNumero.clear();
                }
            } else {
                modalUtil.mensajeAdvertencia("El número " + num + " ya está en uso para otro animal.");
                txtNumero.clear();
                txtNumero.requestFocus();
            }
        } else {
            vacaAnimal.setCodigo(txtNumero.getText());
        }
    }

    /**
     * Opens the purchase dialog only on the change to selected; switching back to the farm origin
     * leaves compra filled until aceptar clears it.
     */
    @FXML
    public void eventoRadioCompra() {
        radioCompra.selectedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> obs, Boolean wasPreviouslySelected, Boolean isNowSelected) {
                if (isNowSelected) {
                    mostrarDatosCompra();
                }
            }
        });
    }

    /**
     * Requires at least one digit anywhere: "A12" passes, "ABC" fails and focus goes back to the
     * number field.
     */
    public boolean validarExisteNumero() {
        if (!txtNumero.getText().matches(".*\\d+.*")) {
            modalUtil.mensajeError("El campo debe contener al menos un número.");
            txtNumero.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Tests every character with util.contieneCaracter and shows a single message after the whole
     * text is scanned, however many characters fail.
     */
    public boolean validarCaracteresNumero(String texto) {
        boolean valido = true;
        for (int i = 0; i < texto.length(); i++) {
            String caracter = texto.substring(i, i + 1);
            if (!util.contieneCaracter(caracter)) {
                valido = false;
            }
        }
        if (!valido) {
            modalUtil.mensajeError("El campo no debe contener caracteres especiales o signos de puntuación. Utilice letras o números.");
            txtNumero.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Names are compared after the caller upper-cases them; a name already in use on the farm
     * clears the field and returns focus to it.
     */
    public boolean validarNombre(String nombre) {
        Boolean ob = servicioVaca.existeNombre(nombre, EntradaDatos.FINCA);
        if (ob) {
            modalUtil.mensajeAdvertencia("El nombre " + nombre + " ya está en uso para otro animal.");
            txtNombre.clear();
            txtNombre.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Needs at least one ASCII letter; accented letters alone do not count.
     */
    public boolean validarExisteLetra(TextField txf) {
        if (!txf.getText().matches(".*[a-zA-Z].*")) {
            modalUtil.mensajeError("El campo debe contener al menos una letra.");
            txf.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Runs the cheap checks before the database lookup, so the code uniqueness query happens only
     * for text that has valid characters and a digit.
     */
    public void eventoFocusTxtNumero() {
        txtNumero.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
                if (!focusValor && (!txtNumero.getText().isEmpty() || !txtNumero.getText().equals(""))) {
                    if (validarCaracteresNumero(txtNumero.getText())) {
                        if (validarExisteNumero()) {
                            validarNumero();
                        }
                    }
                }
            }
        });
    }

    /**
     * Validation is skipped when focus has moved to the Cancel button, so leaving the form does
     * not raise name dialogs. A valid name is stored upper-cased.
     */
    public void eventoFocusTxtNombre() {
        txtNombre.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
                if (!focusValor) {
                    if (!txtNombre.getText().isEmpty() || !txtNombre.getText().equals("")) {
                        String nombre = txtNombre.getText().toUpperCase();
                        Node nodoFocus = txtNombre.getScene().getFocusOwner();
                        String nodoId = nodoFocus.getId();
                        if (!nodoId.equals("btnCancelar")) {
                            if (validarExisteLetra(txtNombre)) {
                                if (validarNombre(nombre)) {
                                    vacaAnimal.setNombre(nombre);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Strips characters outside the bracket class on every edit, and upper-cases the whole text
     * when the last typed character is a letter: typing "ab" gives "AB", while "ab1" is left in
     * its case. The setText calls fire this listener again, and that second pass has nothing left
     * to strip.
     */
    public void eventoTextChangeTxtNombre() {
        txtNombre.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String anteriorValor, String nuevoValor) {
                if (!nuevoValor.matches("\\sa-zA-Z\\d*")) {
                    txtNombre.setText(nuevoValor.replaceAll("[^\\sa-zA-Z^\\d]", ""));
                    if (nuevoValor.length() > 0) {
                        char ultimoCaracter = nuevoValor.charAt(nuevoValor.length() - 1);
                        if (Character.isAlphabetic(ultimoCaracter)) {
                            txtNombre.setText(nuevoValor.replaceAll("[^\\sa-zA-Z^\\d]", "").toUpperCase());
                        }
                    }
                }
            }
        });
    }

    /**
     * Allows up to nine digits and an optional dot with up to two decimals, so "1234.5" stays and
     * "12.345" reverts to the previous text; an empty text is allowed.
     */
    public void eventoMaskTxtValorNacimiento() {
        txtValNacimiento.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String anteriorValor, String nuevoValor) {
                if (!nuevoValor.matches("\\d{0,9}([\\.]\\d{0,2})?")) {
                    txtValNacimiento.setText(anteriorValor);
                }
            }
        });
    }

    /**
     * Digits only; any other keystroke restores the previous text.
     */
    public void eventoMaskTxtIdUnica() {
        txtIdUnica.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String anteriorValor, String nuevoValor) {
                if (!nuevoValor.matches("\\d*")) {
                    txtIdUnica.setText(anteriorValor);
                }
            }
        });
    }

    /**
     * Same filtering and upper-casing as the name field, applied to the breed letters.
     */
    public void eventoMaskTxtRaza() {
        txtRaza.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String anteriorValor, String nuevoValor) {
                if (!nuevoValor.matches("\\sa-zA-Z\\d*")) {
                    txtRaza.setText(nuevoValor.replaceAll("[^\\sa-zA-Z^\\d]", ""));
                    if (nuevoValor.length() > 0) {
                        char ultimoCaracter = nuevoValor.charAt(nuevoValor.length() - 1);
                        if (Character.isAlphabetic(ultimoCaracter)) {
                            txtRaza.setText(nuevoValor.replaceAll("[^\\sa-zA-Z^\\d]", "").toUpperCase());
                        }
                    }
                }
            }
        });
    }

    /**
     * The breed reaches vacaAnimal only after validarRaza accepts it; a rejected breed leaves the
     * previous value on the animal.
     */
    public void eventoFocusTxtRaza() {
        txtRaza.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
                if (!focusValor) {
                    if (validarRaza()) {
                        vacaAnimal.setRaza(txtRaza.getText().trim().toUpperCase());
                    }
                }
            }
        });
    }

    public void eventoFocusTxtIdUnica() {
        txtIdUnica.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
                if (!focusValor) {
                    vacaAnimal.setCedula(txtIdUnica.getText().trim());
                }
            }
        });
    }

    /**
     * Fills the code with the farm's first free number. primerDisponible returns -1 when the farm
     * has alphanumeric codes, and the code must then be typed by hand. Unchecking only clears the
     * text field.
     */
    public void eventoSelectedChkAutonumerico() {
        chkAutonumerico.selectedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean nuevoValor) {
                if (chkAutonumerico.isSelected()) {
                    Integer numDisponible = servicioVaca.primerDisponible(EntradaDatos.FINCA);
                    String codigo = numDisponible!=null && numDisponible!=-1 ? String.valueOf(numDisponible) : null;
                    if (numDisponible == -1) {
                        modalUtil.mensajeAdvertencia("Existen códigos alfanuméricos en la finca, imposible autogenerar el código, favor digitar el código manualmente");
                    } else {
                        txtNumero.setText(codigo);
                        vacaAnimal.setCodigo(codigo);
                    }
                } else {
                    txtNumero.setText("");
                }
            }
        });
    }

    @FXML
    public void eventoValueSppPrimerParto() {
        // The spinner shows which birth the animal is on, so a value of 3 stores 2 in
        // numeroPartos.
        spinnerPrimerParto.getEditor().textProperty().addListener((ChangeListener<String>) (observable, oldValue, newValue) -> {
            if (newValue != null && !newValue.isEmpty()) {
                Integer valorNuevo = Integer.parseInt(newValue);
                vaca.setNumeroPartos(valorNuevo - 1);
            }
        });
    }

    /**
     * On focus loss, the text is parsed by util.validarFecha, whose map has key 1 when the date is
     * valid. After the age check, the mother and sire lists are reloaded for that date and both
     * selections are cleared, because earlier choices may not fit the new date. fechaNacimiento is
     * set last, and the text is rewritten as dd/MM/yyyy.
     */
    public void eventoFocusTxtFechaNacimiento() {
        txtFechaNacimiento.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
                if (!focusValor) {
                    Date fechaActual = EntradaDatos.VALOR_FECHA;
                    if (!txtFechaNacimiento.getText().isEmpty()) {
                        Map<Integer, Date> mapFecha = util.validarFecha(txtFechaNacimiento.getText());
                        if (mapFecha.containsKey(1)) {
                            if (compararFecha(mapFecha.get(1))) {
                                vacaAnimal.setNacimiento(mapFecha.get(1));
                                actualizarMadres(mapFecha.get(1));
                                setearComboMadre(null, null, null);
                                cargarListaMadreCombo();
                                actualizarPadres(mapFecha.get(1));
                                setearComboPadre(null, null, null);
                                txtFechaNacimiento.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(Integer.valueOf(1))));
                                fechaNacimiento = mapFecha.get(1);
                            }
                        } else {
                            // An invalid date takes whatever the validator stores under key 0 and
                            // clears the field so it has to be typed again.
                            fechaNacimiento = mapFecha.get(0);
                            txtFechaNacimiento.clear();
                            txtFechaNacimiento.requestFocus();
                        }
                    }
                }
            }
        });
    }

    /**
     * A new factory with range 1 to 25, starting at 1, replaces the old one, which also resets the
     * value when limpiarDatos calls this.
     */
    public void cargarSppinerTamano() {
        SpinnerValueFactory<Integer> valueFactory = (SpinnerValueFactory) new SpinnerValueFactory.IntegerSpinnerValueFactory(inicioSpinnerPrimerParto, 25, inicioSpinnerPrimerParto);
        spinnerPrimerParto.setValueFactory(valueFactory);
    }

    /**
     * Linear scan of the colour list; the last entry whose description matches wins, and "" is
     * returned when none matches.
     */
    public String obtenerPatronColor(String color) {
        String patron = "";
        for (Seleccion cadaColor : colores) {
            if (cadaColor.getDescripcion().equals(color)) {
                patron = (String) cadaColor.getId();
            }
        }
        return patron;
    }

    /**
     * Handles a sire chosen in the combo. Ordinary entries go to validarComboPadre. An entry whose
     * id is "-2" needs a birth date and a non-blank description, and is then linked by code to an
     * existing Padres row or to a new one holding that code. A null selection clears the sire link
     * only when the editor text is empty too, so a selection cleared while text remains does not
     * drop the link.
     */
    public void validarPadre(Seleccion padreSeleccionado) {
        if (padreSeleccionado != null) {
            if (!padreSeleccionado.getId().equals("-2")) {
                validarComboPadre(padreSeleccionado);
            } else if (fechaNacimiento == null) {
                modalUtil.mensajeError("Debe digitar la fecha de nacimiento primero.");
                actualizandoPadre = true;
                try {
                    cboPadre.valueProperty().set(null);
                    cargarListaPadreCombo();
                } finally {
                    actualizandoPadre = false;
                }
                cargarListaPadreCombo();
                btnCancelar.requestFocus();
            } else {
                if (padreSeleccionado.getDescripcion() != null && !padreSeleccionado.getDescripcion().trim().isEmpty()) {
                    actualizandoPadre = true;
                    try {
                        cboPadre.setValue(padreSeleccionado);
                        cargarListaPadreCombo();
                    } finally {
                        actualizandoPadre = false;
                    }
                    if (!padreSeleccionado.getId().equals("-2")) {
                        padrePadres.setCodigo(padreSeleccionado.getDescripcion());
                    } else {
                        padrePadres = servicioPadres.obtenerPorCodigo(padreSeleccionado.getDescripcion());
                        if (padrePadres != null) {
                            vacaAnimal.setIdPadre(padrePadres.getId());
                        } else {
                            padrePadres = new Padres();
                            padrePadres.setCodigo(padreSeleccionado.getDescripcion());
                        }
                    }
                    cargarListaPadreCombo();
                } else {
                    cboPadre.valueProperty().set(null);
                    cargarListaPadreCombo();
                    btnCancelar.requestFocus();
                }
            }
        } else {
            if (cboPadre.getEditor().getText().isEmpty()) {
                vacaAnimal.setIdPadre(null);
                padreSeleccionadoCombo = null;
                padrePadres = null;
            }
        }
    }

    /**
     * Validates a picked sire against the birth date and the auto-selected sire, then works out
     * the breed from the sire and the selected mother. When the sire is older than the female
     * everything proceeds; a sire born after her is rejected.
     */
    private void validarComboPadre(Seleccion padreSeleccionado) {
        if (padreSeleccionado != null) {
            if (fechaNacimiento == null) {
                modalUtil.mensajeError("Debe digitar la fecha de nacimiento primero.");
                actualizandoPadre=true;
                try {
                    cboPadre.valueProperty().set(null);
                    cargarListaPadreCombo();
                } finally {
                    actualizandoPadre=false;
                }
                cargarListaPadreCombo();
                btnCancelar.requestFocus();
            } else if (razaAutogenerada != null && seleccionarPadreAutogenerado != null && !padreSeleccionado.getDescripcion().equals(seleccionarPadreAutogenerado.getDescripcion())) {
                modalUtil.mensajeAdvertencia("La madre digitada es una hembra de la finca. No se permite cambiar el padre a menos que se modifique la madre.");
            } else {
                padreSeleccionadoCombo = servicioAnimal.obtenerPorId((Integer) padreSeleccionado.getId());
                if (padreSeleccionadoCombo != null) {
                    if (fechaNacimiento.before(padreSeleccionadoCombo.getNacimiento())) {
                        modalUtil.mensajeAdvertencia("La fecha de nacimiento de la hembra debe ser posterior al nacimiento del padre.");
                        // The clear is deferred with runLater because this code runs inside the
                        // combo's own value listener.
                        Platform.runLater(() -> cboPadre.valueProperty().set(null));
                    } else {
                        Animal madreSeleccionada = null;
                        String razaPadre = null;
                        String razaMadre = null;
                        Integer idVacaMadre = madreSeleccionadaCombo == null ? null : madreSeleccionadaCombo.getIdAnimal();
                        if (idVacaMadre != null) {
                            madreSeleccionada = servicioAnimal.obtenerPorId(idVacaMadre);
                        }

                        if (padreSeleccionadoCombo.getRaza() != null) {
                            razaPadre = padreSeleccionadoCombo.getRaza();
                        }
                        if (madreSeleccionada != null) {
                            razaMadre = madreSeleccionada.getRaza();
                            // A missing mother link is created here as well, so choosing the sire
                            // after the mother still gives aceptar a mother record to save.
                            if (madreMadres == null) {
                                madreMadres = servicioMadres.obtenerPorIdAnimal(madreSeleccionada.getId());
                                if (madreMadres == null) {
                                    madreMadres = new Madres();
                                    madreMadres.setIdAnimal(madreSeleccionada.getId());
                                }
                            }
                        }
                        // The breed text is written only when the mother is known; with the sire
                        // alone, the derived breed goes to vacaAnimal but the field is left as
                        // typed.
                        razaRespuesta = vacaUtil.calcularRaza(razaMadre, razaPadre, null);
                        if (razaRespuesta.raza != null) {
                            if (razaMadre != null) {
                                txtRaza.setText(razaRespuesta.raza);
                            }
                            // The sire link is reloaded only when it is missing or belongs to a
                            // different animal, so re-selecting the same sire keeps the current
                            // link.
                            if (padrePadres == null || !padreSeleccionadoCombo.getId().equals(padrePadres.getIdAnimal())) {
                                padrePadres = servicioPadres.obtenerPorIdAnimal(padreSeleccionadoCombo.getId());
                                if (padrePadres != null) {
                                    vacaAnimal.setIdPadre(padrePadres.getId());
                                } else {
                                    vacaAnimal.setIdPadre(null);
                                    padrePadres = new Padres();
                                    padrePadres.setIdAnimal(padreSeleccionadoCombo.getId());
                                }
                            }
                            vacaAnimal.setRaza(razaRespuesta.raza);
                        }
                    }
                }
            }
        }
    }

    /**
     * Appends the selected breed's id to the breed text, so successive picks build up a combined
     * breed string for validarRaza to check on focus loss.
     */
    @FXML
    public void validarRaza(ActionEvent event) {
        ComboBox<Seleccion> comboRazaTemp = (ComboBox<Seleccion>) event.getSource();
        Seleccion razaSeleccionada = comboRazaTemp.getSelectionModel().getSelectedItem();
        if (razaSeleccionada != null) txtRaza.setText(txtRaza.getText() + razaSeleccionada.getId());
    }

    /**
     * Runs the mother checks in order: birth date present, birth and calf check (verificarParto),
     * parentage (validaMadre), then the mother-daughter date check. When verificarParto fails but
     * a mother was loaded, only the date check runs before the mother link is set.
     */
    private void validarComboMadre(Seleccion madreSeleccionada) {
        if (fechaNacimiento == null) {
            modalUtil.mensajeError("Debe digitar la fecha de nacimiento primero.");
            cboMadre.valueProperty().set(null);
            cargarListaMadreCombo();
            btnCancelar.requestFocus();
            return;
        }
        if (madreSeleccionada != null) {
            // The Seleccion id is cast to Integer here; the full cow model is needed for the
            // birth, exit date and name lookups below.
            madreSeleccionadaCombo = servicioVaca.obtenerVacaAnimalPorId((Integer) madreSeleccionada.getId());
            if (verificarParto(madreSeleccionadaCombo)) {
                if(validaMadre(madreSeleccionadaCombo)){
                    // A failed date check clears the mother combo and moves focus to Cancel,
                    // leaving no mother selected.
                    if (!validarMadreHija(madreSeleccionadaCombo)) {
                        setearComboMadre(null, null, null);
                        btnCancelar.requestFocus();
                        return;
                    }
                    if (madreMadres == null) {
                        madreMadres = servicioMadres.obtenerPorIdAnimal(madreSeleccionadaCombo.getIdAnimal());
                        if (madreMadres != null) {
                            vacaAnimal.setIdMadre(madreMadres.getId());
                        }
                    }
                }
            }else{
                if (madreSeleccionadaCombo != null) {
                    if (!validarMadreHija(madreSeleccionadaCombo)) {
                        setearComboMadre(null, null, null);
                        btnCancelar.requestFocus();
                        return;
                    } else {
                        if (madreMadres == null) {
                            madreMadres = servicioMadres.obtenerPorIdAnimal(madreSeleccionadaCombo.getIdAnimal());
                            if (madreMadres != null) {
                                vacaAnimal.setIdMadre(madreMadres.getId());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * When the user types a description that matches an entry with a negative id, the listener
     * swaps in the first list entry with the same description. The swap and the validation are
     * deferred with runLater so they run after the combo finishes its own change; the swap is made
     * with the flag raised so it does not fire validation twice.
     */
    public void listenerComboMadre() {
        cboMadre.valueProperty().addListener((ChangeListener<Seleccion>) (observable, oldValue, newValue) -> {
            if (actualizandoMadre) {
                return;
            }
            if (newValue == null) {
                Platform.runLater(() -> validarMadre(null));
                return;
            }
            Seleccion madreValidar = newValue;
            String textoEditor = cboMadre.getEditor().getText();
            if (newValue.getDescripcion().equals(textoEditor)) {
                Integer id = Util.convertirAInteger(newValue.getId());
                if (id < 0) {
                    Seleccion madreReal = listaMadres.stream()
                            .filter(s -> s.getDescripcion().equals(textoEditor))
                            .findFirst()
                            .orElse(null);

                    if (madreReal != null) {
                        madreValidar = madreReal;
                    }
                }
            }
            Seleccion madreFinal = madreValidar;
            Platform.runLater(() -> {
                // An identity comparison is enough: madreFinal is either newValue itself or the
                // entry found in the list.
                if (madreFinal != newValue) {
                    actualizandoMadre = true;
                    try {
                        cboMadre.setValue(madreFinal);
                        cboMadre.getEditor().setText(madreFinal.getDescripcion());
                    } finally {
                        actualizandoMadre = false;
                    }
                }
                validarMadre(madreFinal);
            });
        });
    }

    /**
     * Same substitution as for the mother, but done at once. Selecting the real entry fires this
     * listener again with that entry, and the early return avoids validating the placeholder.
     */
    public void listenerComboPadre() {
        cboPadre.valueProperty().addListener((ChangeListener<Seleccion>) (observable, oldValue, newValue) -> {
            if (newValue == null) {
                if (!actualizandoPadre) {
                    Platform.runLater(() -> validarPadre(null));
                }
                return;
            }
            String textoEditor = cboPadre.getEditor().getText();
            if (newValue.getDescripcion().equals(textoEditor)) {
                Integer id = Util.convertirAInteger(newValue.getId());
                if (id < 0) {
                    Seleccion padreReal = listaPadres.stream()
                            .filter(s -> s.getDescripcion().equals(textoEditor))
                            .findFirst()
                            .orElse(null);
                    if (padreReal != null) {
                        cboPadre.getSelectionModel().select(padreReal);
                        return;
                    }
                }
            }
            validarPadre(newValue);
        });
    }

    /**
     * Entry point for mother validation. Ordinary entries re-enable the sire combo and go to
     * validarComboMadre. An entry with id "-2" asks whether to register a mother not in the
     * database and, if confirmed, creates a Madres holding only the typed code. A null selection
     * with an empty editor clears the mother, the derived breed and the sire.
     */
    public void validarMadre(Seleccion madreSeleccionada) {
        if (madreSeleccionada != null) {
            if (!madreSeleccionada.getId().equals("-2")) {
                cboPadre.setDisable(false);
                validarComboMadre(madreSeleccionada);
            } else if (fechaNacimiento == null) {
                modalUtil.mensajeError("Debe digitar la fecha de nacimiento primero.");
                btnCancelar.requestFocus();
            } else {
                Optional<ButtonType> resultModal = mensajeConfirmacionMadre("Esta madre no existe en la base de datos. Desea registrarla como madre?");
                if (resultModal.isPresent() && resultModal.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
                    madreMadres = new Madres();
                    madreMadres.setIdFinca(EntradaDatos.FINCA);
                    madreMadres.setCodigo(madreSeleccionada.getDescripcion());
                    actualizandoMadre = true;
                    try {
                        cboMadre.setValue(madreSeleccionada);
                    } finally {
                        actualizandoMadre = false;
                    }
                } else {
                    actualizandoMadre = true;
                    try {
                        setearComboMadre(null, null, null);
                    } finally {
                        actualizandoMadre = false;
                    }
                    btnCancelar.requestFocus();
                }
            }
        } else {
            if (cboMadre.getEditor().getText().isEmpty()) {
                cboPadre.setDisable(false);
                razaAutogenerada=null;
                cboPadre.valueProperty().set(null);
                cargarListaPadreCombo();
                vacaAnimal.setIdMadre(null);
                madreSeleccionadaCombo = null;
                madreMadres = null;
            }
        }
    }

    /**
     * Rejects a mother that had already left the farm on the birth date, then requires one of her
     * births to fall exactly on fechaNacimiento (compared with compareTo, so the time part counts
     * too). The error lists the other birth dates, for example "Partos registrados: 01/03/2020,
     * 15/04/2021, ". A mother with no births returns false without a message.
     */
    public boolean validarMadreHija(VacaModelo madreSeleccionada) {
        boolean existeParto = false;
        String partos = "";
        Date fechaSalida = madreSeleccionada.getFechaSalida();
        if (fechaSalida != null && fechaNacimiento.after(fechaSalida)) {
            modalUtil.mensajeError("La madre ya había sido descartada cuando nació este animal. El nacimiento debe ser antes del descarte de la madre. " + util.convertirFormatoFecha(fechaSalida) + "");
            return false;
        }
        List<Parto> partosVaca = servicioVacaParto.consultarPartosPorIdVaca(madreSeleccionada.getIdAnimal());
        if (!partosVaca.isEmpty()) {
            for (Parto parto : partosVaca) {
                if (parto.getFecha().compareTo(fechaNacimiento) == 0) {
                    existeParto = true;
                } else {
                    partos = partos + new SimpleDateFormat("dd/MM/yyyy").format(parto.getFecha()) + ", ";
                }
            }
            if (!existeParto) {
                modalUtil.mensajeError("La fecha de nacimiento no concuerda con ninguno de los partos registrados de ésta madre. Partos registrados: " + partos);
            }
        }
        return existeParto;
    }

    /**
     * Stores the lot id on the animal; aceptar creates the lot history row only when this was set.
     */
    @FXML
    public void validarLote(ActionEvent event) {
        ComboBox<Seleccion> comboLote = (ComboBox<Seleccion>) event.getSource();
        Seleccion loteSeleccionado = comboLote.getSelectionModel().getSelectedItem();
        if (loteSeleccionado != null) {
            vacaAnimal.setLote((Integer) loteSeleccionado.getId());
        }
    }

    /**
     * Stores the colour entry's id, converted to a String, as the animal's colour pattern.
     */
    @FXML
    public void validarColor(ActionEvent event) {
        ComboBox<Seleccion> comboColor = (ComboBox<Seleccion>) event.getSource();
        Seleccion colorSeleccionado = comboColor.getSelectionModel().getSelectedItem();
        if (colorSeleccionado != null) {
            vacaAnimal.setPatronColor(colorSeleccionado.getId().toString());
        }
    }

    public void validarValorDecimales() {}

    /**
     * The flag is raised while the items are replaced, because changing the items can clear the
     * value, and listenerComboPadre would otherwise react to that.
     */
    public void cargarListaPadreCombo() {
        actualizandoPadre=true;
        try {
            listaPadres = FXCollections.observableArrayList(padres);
            cboPadre.setItems(listaPadres);
        } finally {
            actualizandoPadre=false;
        }
    }

    /**
     * Unlike the sire list, this reload does not raise the mother flag.
     */
    public void cargarListaMadreCombo() {
        listaMadres = FXCollections.observableArrayList(madres);
        cboMadre.setItems(listaMadres);
    }

    public void cargarListaRazaCombo() {
        listaRazas = FXCollections.observableArrayList(razas);
        cboRaza.setItems(listaRazas);
    }

    public void cargarListaColorCombo() {
        listaColores = FXCollections.observableArrayList(colores);
        cboColor.setItems(listaColores);
    }

    public void cargarListaLoteCombo() {
        listaLotes = FXCollections.observableArrayList(lotes);
        cboLote.setItems(listaLotes);
    }

    /**
     * Replaces the raw list only; the caller must run cargarListaMadreCombo afterwards for the
     * combo to show it.
     */
    public void actualizarMadres(Date fecha) {
        if (fecha != null) {
            madres = servicioVaca.consultarMadresPorFincaFecha(EntradaDatos.FINCA, fecha);
        }
    }

    /**
     * Reloads the combo itself, with the sort order chosen by porNombre.
     */
    public void actualizarPadres(Date fecha) {
        if (fecha != null) {
            padres = servicioToro.consultarTorosFecha(EntradaDatos.FINCA, fecha, porNombre);
            cargarListaPadreCombo();
        }
    }

    @FXML
    public void exitApplication(ActionEvent event) {
        Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        event.consume();
        actualStage.close();
    }

    /**
     * Estimates age as whole days divided by 360, using integer division. 5,500 days gives 15 and
     * is accepted silently; 5,800 days gives 16 and asks for confirmation, and the date is kept
     * only on OK. A future date gives a negative age and passes.
     */
    public boolean compararFecha(Date fechaNacimiento) {
        Date fechaActual = new Date();
        Long difFechas = fechaActual.getTime() - fechaNacimiento.getTime();
        Long diferenciaDias = difFechas / (1000 * 60 * 60 * 24);
        Long diferencia = diferenciaDias / 360;
        if (diferencia > 15) {
            Optional<ButtonType> respConfirmacion = modalUtil.mensajeConfirmacion("No es conveniente mantener hembras mayores de 15 años. Aún así quiere digitarla?");
            return (respConfirmacion.get().getButtonData() == ButtonBar.ButtonData.OK_DONE);
        }
        return true;
    }

    /**
     * Opens the purchase dialog pre-filled with the current purchase data, so reopening it shows
     * what was entered before. The consumer writes the dialog's result back into compra. Any
     * failure is logged through util.guardarError, not shown.
     */
    public void mostrarDatosCompra() {
        try {
            Consumer<DatosCompraModelo> datosCompra = registro -> {
                compra.setFecha(registro.fechaCompra);
                compra.setPrecio(registro.precioHembraCompra);
                compra.setComentario(registro.comentarioCompra);
            };
            DatosCompraModelo registroCompra = new DatosCompraModelo();
            registroCompra.setFechaNacimiento(fechaNacimiento);
            registroCompra.setFechaCompra(compra.getFecha());
            registroCompra.setComentarioCompra(compra.getComentario());
            registroCompra.setPrecioHembraCompra(compra.getPrecio());
            Map<String, Object> parametros = new HashMap<>();
            parametros.put("datosCompra", registroCompra);
            parametros.put("consumer", datosCompra);
            ventanaUtil.mostrar("Datos de Compra", DatosCompraControlador.class, parametros);
        } catch (Exception ex) {
            util.guardarError(ex);
        }
    }

    /**
     * Same pattern for registry data; the tattoo is kept on the animal rather than on the registry
     * record.
     */
    @FXML
    public void mostrarDatosRegistro(ActionEvent event) {
        try {
            Consumer<DatosRegistroModelo> datosRegistro = registro -> {
                this.registro.setNumero(registro.numRegistro);
                this.registro.setNombre(registro.nombre);
                this.registro.setInscripcion(registro.fechaInscripcion);
                vacaAnimal.setTatuaje(registro.tatuaje);
                this.registro.setEncaste(registro.encaste);
                this.registro.setIdCriador(registro.idCriador);
                this.registro.setIdPropietario(registro.idPropietario);
            };
            DatosRegistroModelo registroModelo = new DatosRegistroModelo();
            registroModelo.setRaza(txtRaza.getText().trim().toUpperCase());
            registroModelo.setFechaNacimiento(fechaNacimiento);
            registroModelo.setEncaste(registro.getEncaste());
            registroModelo.setFechaInscripcion(registro.getInscripcion());
            registroModelo.setNombre(registro.getNombre());
            registroModelo.setNumRegistro(registro.getNumero());
            registroModelo.setTatuaje(vacaAnimal.getTatuaje());
            Map<String, Object> parametros = new HashMap<>();
            parametros.put("datosRegistro", registroModelo);
            parametros.put("consumer", datosRegistro);
            ventanaUtil.mostrar("Datos de registro", DatosRegistroControlador.class, parametros);
        } catch (Exception ex) {
            util.guardarError(ex);
        }
    }

    /**
     * Validates the required fields in a fixed order and stops at the first missing one. It then
     * converts the birth value, saves the mother, sire, purchase and registry records so their ids
     * can be set on the animal, and saves the Animal, then the Vaca, then the lot history, because
     * each step needs the id from the one before. Any exception is logged and the form is left as
     * it was.
     */
    public void aceptar() {
        try {
            if (txtNumero.getText().isEmpty()) {
                modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar el animal no están completos. Por favor complete la información de: [número o código de animal].");
                return;
            }
            if (txtNombre.getText().isEmpty()) {
                modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar el animal no están completos. Por favor complete la información de: [nombre].");
                return;
            }
            if (fechaNacimiento == null) {
                modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar el animal no están completos. Por favor complete la información de: [fecha de nacimiento].");
                return;
            }
            if (txtRaza.getText().isEmpty()) {
                modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar el animal no están completos. Por favor complete la información de: [raza].");
                return;
            }
            if (radioCompra.isSelected()) {
                if (compra.getFecha() == null) {
                    modalUtil.mensajeError("Para 'Origen' = Compra, la fecha de compra es obligatoria.");
                    return;
                }
            } else if (radioFinca.isSelected()) {
                compra.setFecha(null);
                compra.setComentario(null);
                compra.setPrecio(null);
            }
            // An inscription date without a registry number is rejected; a number without a date
            // is allowed.
            if (registro.getInscripcion() != null && (registro.getNumero() == null || registro.getNumero().isEmpty())) {
                modalUtil.mensajeAdvertencia("Si se registra la fecha de inscripción debe digitar el número de registro.");
                return;
            }
            NumberFormat nf = NumberFormat.getInstance();
            nf.setMaximumFractionDigits(0);
            nf.setGroupingUsed(false);
            if (!txtValNacimiento.getText().isEmpty()) {
                // Decimal values go through NumberFormat with no fraction digits, which rounds, so
                // 1500.75 becomes "1501". The input mask caps the integer part at nine digits, and
                // 999,999,999 still fits in an int.
                Double valNacimiento = Double.parseDouble(txtValNacimiento.getText());
                String monto;
                if (valNacimiento % 1 != 0) {
                    monto = nf.format(valNacimiento);
                } else {
                    // Whole values keep only their integer part. For example,
                    // 1500.0 becomes "1500", which parses to 1500.
                    monto = String.valueOf(valNacimiento.longValue());
                }
                vacaAnimal.setValorNacimiento(Integer.parseInt(monto));
            }
            vacaAnimal.setCedula(txtIdUnica.getText());
            // Type 1 is the value that verificarParto shows as a female.
            vacaAnimal.setIdTipoAnimal(1);
            vacaAnimal.setRazaGrande(vacaUtil.esRazaGrande(vacaAnimal.getRaza()));
            vacaAnimal.setRazaPDC(vacaUtil.obtenerRazaPDC(vacaAnimal.getRaza()));
            // The mother is saved only when the animal has no mother id yet and the pending link
            // identifies something (an animal, an embryo or a code); existing links already set
            // the id when they were selected.
            if (vacaAnimal.getIdMadre() == null && madreMadres != null && (madreMadres.getIdAnimal() != null || madreMadres.getIdEmbrion() != null || madreMadres.getCodigo() != null)) {
                madreMadres.setIdFinca(EntradaDatos.FINCA);
                madreMadres = servicioMadres.guardar(madreMadres);
                if (madreMadres != null) {
                    vacaAnimal.setIdMadre(madreMadres.getId());
                }
            }
            if (vacaAnimal.getIdPadre() == null && padrePadres != null && (padrePadres.getIdAnimal() != null || padrePadres.getIdEmbrion() != null || padrePadres.getCodigo() != null)) {
                padrePadres.setIdFinca(EntradaDatos.FINCA);
                padrePadres = servicioPadres.guardar(padrePadres);
                if (padrePadres != null) {
                    vacaAnimal.setIdPadre(padrePadres.getId());
                }
            }
            // compra was cleared earlier for the farm origin, so it is saved only for purchases,
            // and its id is linked when the save returns a record.
            if (radioCompra.isSelected()) {
                Compra compraGuardada = servicioCompra.guardar(compra);
                if (compraGuardada != null) {
                    vacaAnimal.setIdCompra(compraGuardada.getId());
                }
            }
            // Any non-null registry number, even an empty one, causes the registry record to be
            // saved.
            if (registro.getNumero() != null) {
                Registro registroGuardo = servicioRegistro.guardar(registro);
                if (registroGuardo != null) {
                    vacaAnimal.setIdRegistro(registroGuardo.getId());
                }
            }
            Animal animalGuardo = servicioAnimal.guardar(vacaAnimal);
            vaca.setIdAnimal(animalGuardo.getId());
            // The lot row uses the saved cow's id but the lot value from the saved animal.
            Vaca vacaGuardada = servicioVaca.guardar(vaca);
            if (vacaAnimal.getLote() != null) {
                Lotes lote = new Lotes();
                lote.setIdAnimal(vacaGuardada.getId());
                lote.setFecha(new Date());
                lote.setLote(animalGuardo.getLote());
                servicioLotes.guardar(lote);
            }
            // partoMadreSeleccionada is set only by verificarParto when a birth matches the birth
            // date. It is reset by limpiarDatos, so it does not carry over to the next
            // animal.
            if (partoMadreSeleccionada != null) {
                Crias cria = null;
                List<Crias> listaCrias = servicioCrias.obtenerPorIdParto(partoMadreSeleccionada.getId());
                // Only female calf records not yet linked to an animal and not marked dead are
                // candidates; the loop links the first candidate and exits, so one calf at most is
                // updated per save.
                listaCrias = listaCrias.stream().filter(c -> c.getIdAnimal() == null && c.getSexo().equals("H") && (c.getMuerta() == null || c.getMuerta() == false)).collect(Collectors.toList());
                for (int i = 0; i < listaCrias.size(); i++) {
                    cria = listaCrias.get(0);
                    cria.setIdAnimal(animalGuardo.getId());
                    servicioCrias.actualizar(cria);
                    break;
                }
            }
            // The saved code is shown before the form is cleared, so the user can still see which
            // animal was registered last.
            txtUltAnimal.setText(animalGuardo.getCodigo());
            limpiarDatos();
            modalUtil.mensajeAdvertencia("Se guardó el registro correctamente");
        } catch (Exception ex) {
            util.guardarError(ex);
        }
    }

    /**
     * Resets every piece of pending state and reloads the colour, lot and breed lists from the
     * services. Setting the mother combo to null here fires listenerComboMadre, which defers
     * validarMadre(null), and that call finds an empty editor and clears the sire once more.
     */
    public void limpiarDatos() {
        vacaAnimal = new Animal();
        vaca = new Vaca();
        madreMadres = null;
        padrePadres = null;
        registro = new Registro();
        partoMadreSeleccionada = null;
        fechaNacimiento = null;
        txtNumero.clear();
        txtRaza.clear();
        txtValNacimiento.clear();
        txtFechaNacimiento.clear();
        txtIdUnica.clear();
        txtNombre.clear();

        radioFinca.setSelected(true);
        padres = new ArrayList<>();
        madres = new ArrayList<>();
        colores = servicioColor.listarSeleccion();
        lotes = servicioGrupo.consultarPorFinca(EntradaDatos.FINCA);
        razas = servicioGrupoRacial.consultarPorFinca(EntradaDatos.FINCA);

        vaca.setNumeroPartos(0);
        vacaAnimal.setIdFinca(EntradaDatos.FINCA);
        cboPadre.valueProperty().set(null);
        cboMadre.valueProperty().set(null);
        cboColor.valueProperty().set(null);
        cboLote.valueProperty().set(null);
        cboRaza.valueProperty().set(null);
        cargarListaPadreCombo();
        cargarListaMadreCombo();
        cargarListaColorCombo();
        cargarListaRazaCombo();
        cargarListaLoteCombo();
        cargarSppinerTamano();
        razaAutogenerada=null;
        seleccionarPadreAutogenerado=null;
        padreSeleccionadoCombo=null;
        madreSeleccionadaCombo=null;
    }

    /**
     * Sets the mother combo without validation and can show a message first. Any tipoMensaje other
     * than "Error" (ignoring case) gives a warning, and a null message shows nothing.
     * madreSeleccionadaCombo is cleared whatever value is set.
     */
    public void setearComboMadre(Seleccion madre, String mensaje, String tipoMensaje) {
        actualizandoMadre=true;
        if (mensaje != null) {
            if (tipoMensaje.equalsIgnoreCase("Error")) {
                modalUtil.mensajeError(mensaje);
            } else {
                modalUtil.mensajeAdvertencia(mensaje);
            }
        }
        try {
            cboMadre.valueProperty().set(madre);
        }finally{
            actualizandoMadre=false;
        }
        madreSeleccionadaCombo = null;
    }
    
     /**
      * Counterpart for the sire combo; it always forgets the sire picked by hand.
      */
     public void setearComboPadre(Seleccion padre, String mensaje, String tipoMensaje) {
        actualizandoPadre=true;
        if (mensaje != null) {
            if (tipoMensaje.equalsIgnoreCase("Error")) {
                modalUtil.mensajeError(mensaje);
            } else {
                modalUtil.mensajeAdvertencia(mensaje);
            }
        }
        try {
            cboPadre.valueProperty().set(padre);
        }finally{
            actualizandoPadre=false;
        }
        padreSeleccionadoCombo = null;
    }
     
    /**
     * Saves the mother combo's value and editor text, shows the confirmation dialog, then puts
     * both back with the listener muted. The dialog therefore leaves the combo as it was, and the
     * dialog's answer is returned unchanged.
     */
    private Optional<ButtonType> mensajeConfirmacionMadre(String mensaje) {
        Seleccion valorMadre = (Seleccion) cboMadre.getValue();
        String textoMadre = cboMadre.getEditor().getText();
        actualizandoMadre = true;
        try {
            Optional<ButtonType> resultado = modalUtil.mensajeConfirmacion(mensaje);
            cboMadre.setValue(valorMadre);
            cboMadre.getEditor().setText(textoMadre);
            return resultado;
        } finally {
            actualizandoMadre = false;
        }
    }

}
