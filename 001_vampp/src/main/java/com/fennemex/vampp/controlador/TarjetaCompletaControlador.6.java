/*
 * Drives the full cow-card screen through three flows: breeding (validating the bull or semen used
 * in a service), calving (building and saving a birth with up to two calves) and herd exit (its
 * controls are reset here). The validation methods return a Boolean and may flip the shared
 * esInseminacionArtificial flag, which later decides whether the straws field is enabled.
 * aceptarParto reads the fields filled by the form (sexoSeleccionado, fechaParto, gestacion, the
 * selected cow and services). It saves the birth, calves, cow, lot and pending service in that
 * order, then calls limpiarDatos to reset the form for the next entry.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoSexo;
import com.fennemex.vampp.constantes.TipoSexoGemelar;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Compra;
import com.fennemex.vampp.entidad.Crias;
import com.fennemex.vampp.entidad.Lotes;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.Salida;
import com.fennemex.vampp.entidad.Secado;
import com.fennemex.vampp.entidad.Semen;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.entidad.Vaca;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.VacaModelo;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioCompra;
import com.fennemex.vampp.servicio.ServicioCrias;
import com.fennemex.vampp.servicio.ServicioLotes;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioSalida;
import com.fennemex.vampp.servicio.ServicioSemen;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.servicio.ServicioToro;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;

import javax.inject.Inject;

public class TarjetaCompletaControlador implements Initializable {

    @Inject
    private ServicioVaca servicioVaca;
    @Inject
    private ServicioServicio servicioServicio;
    @Inject
    private ServicioLotes servicioLotes;
    @Inject
    private ModalUtil modalUtil;
    @Inject
    private Util util;
    @Inject
    private VentanaUtil ventanaUtil;
    @Inject
    private ServicioCrias servicioCrias;
    @Inject
    private ServicioAnimal servicioAnimal;
    @Inject
    private ServicioCompra servicioCompra;
    @Inject
    private ServicioToro servicioToro;
    @Inject
    private ServicioSemen servicioSemen;
    @Inject
    private ServicioParto servicioParto;
    @Inject
    private ServicioSalida servicioSalida;

    /**
     * Cow record and its animal record; aceptarParto updates and reassigns both with the values
     * returned by their services, so later calls see the saved versions.
     */
    private Vaca vaca;
    private Animal vacaAnimal;
    private Crias cria1;
    private Crias cria2;
    private Compra compra;

    //Componentes Gestión Reproductiva
    //FXML
    @FXML
    private TextField txtUltimoAnimal = new TextField();

    /**
     * Bull choices loaded by cargarComboTorosPorPajillas, with an extra unknown-bull entry
     * appended at the end.
     */
    private List<Seleccion> toros;
    private Seleccion seleccionarItemEmbrion;
    //FXML
    @FXML
    private ComboBox<Seleccion> cboToro;
    /**
     * Observable copy of toros; it backs both the bull combo items and its string converter, so
     * the two always share one list.
     */
    private ObservableList<Seleccion> listaToros;
    //FXML
    @FXML
    private ComboBox<Seleccion> cboEmbriones;
    //FXML
    @FXML
    private ComboBox<Seleccion> cboInseminador;
    //FXML
    @FXML
    private TextField txtPajillas = new TextField();
    //FXML
    @FXML
    private TextArea txtComentario = new TextArea();
    //FXML
    @FXML
    private RadioButton rbNombre = new RadioButton("Nombre");
    //FXML
    @FXML
    private RadioButton rbCodigo = new RadioButton("Codigo");

    /**
     * Used only to format dates as day/month/year inside warning messages.
     */
    private DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * Shared between the bull validations and activarControlPajillas; true means the current
     * service is recorded as artificial insemination.
     */
    private Boolean esInseminacionArtificial = false;

    //Componentes Gestación Reproductiva
    //FXML
    @FXML
    private ComboBox<Seleccion> cboSexo;
    //FXML
    @FXML
    private ComboBox<Seleccion> cboSexoMuerta;
    //FXML
    @FXML
    private RadioButton rbNormal = new RadioButton("Normal");
    //FXML
    @FXML
    private CheckBox chkGemelar = new CheckBox();
    //FXML
    @FXML
    private CheckBox chkMuertePerinatal = new CheckBox();
    //FXML
    @FXML
    private CheckBox chkIdentificacionCria = new CheckBox();
    //FXML
    @FXML
    private TextArea txtComentarioPartos = new TextArea();
    //FXML
    @FXML
    private TextField txtFechaParto = new TextField();
    //FXML
    @FXML
    private TextField txtDiasPrenez = new TextField();
    //FXML
    @FXML
    private Label lblSexoMuerta = new Label();

    private Seleccion loteSeleccionado;
    private Seleccion sexoSeleccionado;
    private Seleccion sexoMuertaSeleccionado;
    private Date fechaParto;
    /**
     * Cow whose card is shown; gives the animal id, code and current birth count used when
     * building and saving a birth.
     */
    private VacaModelo vacaSeleccionada;
    private Parto nuevoParto;
    private Secado secado;
    private Servicio nuevoServicio;
    /**
     * When set, its date takes priority over nuevoServicio as the start of gestation in
     * aceptarParto.
     */
    private Servicio ultimoServicioLactancia;
    private Boolean aborto;
    /**
     * Days of gestation; 0 means not yet known, which makes aceptarParto derive it from a service
     * date. limpiarDatos resets it to 0.
     */
    private Long gestacion;
    /**
     * Stored on the birth as is; limpiarDatos resets it to "0".
     */
    private String historiaParto;
    private Lotes lote;

    //Componentes Salida del Hato
    //FXML
    @FXML
    private ComboBox<Seleccion> cboRazon;
    //FXML
    @FXML
    private TextField txtComentarioSalida = new TextField();
    //FXML
    @FXML
    private TextField txtFechaSalida = new TextField();
    //FXML
    @FXML
    private TextField txtValor = new TextField();
    //FXML
    @FXML
    private RadioButton rbDescarte = new RadioButton("Descarte");
    //FXML
    @FXML
    private RadioButton rbMortalidad = new RadioButton("Mortalidad");
    //FXML
    @FXML
    private RadioButton rbVenta = new RadioButton("Venta");

    /**
     * Exit reason picked in the exit section; cleared with the reason list in limpiarDatos.
     */
    private Seleccion razonSeleccionada;

    /**
     * Decides by animal type whether a bull may be used for a service. Type 3 turns insemination
     * on, enables straws and returns true. Type 2 with ia equal to 2 asks the user: refusing turns
     * insemination off and returns false; accepting turns it on and may ask again about a later
     * audit. Type 2 with any other ia returns true and leaves the flag as it was. Any other type
     * turns insemination off and returns false.
     */
    public Boolean validarRegistroToroMontaInseminacion(Animal toro, Date fechaEvento) {
        if (toro.getIdTipoAnimal() == 2 || toro.getIdTipoAnimal() == 3) {
            if (toro.getIdTipoAnimal() == 3) {
                this.esInseminacionArtificial = true;
                txtPajillas.setDisable(false);
            } else if (toro.getIa() != null && toro.getIa() == 2) {
                Optional<ButtonType> respConfirmacion = modalUtil.mensajeConfirmacion("¿Desea utilizar este toro para inseminación artificial?");
                // The OK_DONE button data is what counts as a yes; any other button takes the
                // refusing branch.
                if (respConfirmacion.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
                    this.esInseminacionArtificial = true;
                    // Sums the straws of the bull's "F" movements; for example movements of 10.0
                    // and 5.0 give 15.0, and an empty list leaves 0.0, which skips the audit
                    // check.
                    List<Semen> inventario = this.servicioSemen.consultarPorIdToroMovimiento(toro.getId(), "F");
                    Double inventarioSemen = 0.0;

                    if (!inventario.isEmpty()) {
                        for (Semen s : inventario) {
                            inventarioSemen = inventarioSemen + s.getPajillas();
                        }
                    }

                    if (inventarioSemen > 0) {
                        // If the bull's movement is of type "F" and dated after the service, the
                        // user's answer to a second confirmation becomes the result; otherwise the
                        // method falls through to true.
                        Semen toroMovimiento = servicioSemen.obtenerPorIdToro(toro.getId());
                        //Verificamos si hay un movimiento "F" con fecha posterior a la fecha del servicio.
                        if (toroMovimiento != null && toroMovimiento.getTipoMovimiento().equals("F") && toroMovimiento.getFecha().after(fechaEvento)) {
                            Optional<ButtonType> respSegundoCaso = modalUtil.mensajeConfirmacion("Ya se efectuó una fiscalización posterior a este servicio. ¿Desea continuar?”.");
                            return respSegundoCaso.get().getButtonData() == ButtonBar.ButtonData.OK_DONE;
                        }
                    }

                } else {
                    // Refusing insemination for a type 2 bull rejects the bull for this service.
                    this.esInseminacionArtificial = false;
                    return false;
                }

            }
        } else {
            // Animals of any type other than 2 or 3 are not accepted as bulls here.
            this.esInseminacionArtificial = false;
            return false;
        }
        return true;
    }

    /**
     * Returns false with a warning when the service date is strictly after the bull's exit date; a
     * service on the exit day itself passes. Bulls without an exit id, or whose exit is not found,
     * always pass.
     */
    public Boolean validarFechaSalidaToroContraFechaEvento(Animal toro, Date fechaEvento) {
        if (toro.getIdSalida() != null) {
            Salida salida = servicioSalida.obtenerPorIdAnimal(toro.getId());
            if (salida != null) {
                // Date.after is strict, so equal dates are not rejected.
                if (fechaEvento.after(salida.getFecha())) {
                    modalUtil.mensajeAdvertencia("Este toro ha sido desactivado al " + dateFormat.format(salida.getFecha()) + ".");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Valida que la fecha del servicio no sea anterior a la fecha de compra del
     * toro.
     *
     * @param toro Toro a evaluar.
     * @param fechaEvento Fecha del servicio.
     * @return true si la fecha es válida; false en caso contrario.
     */
    public Boolean validarFechaCompraToroContraFechaEvento(Animal toro, Date fechaEvento) {
        if (toro.getIdCompra() != null) {
            Compra compra = servicioCompra.obtenerPorId(toro.getIdCompra());
            // Date.before is strict, so a service on the purchase day is accepted.
            if (fechaEvento.before(compra.getFecha())) {
                modalUtil.mensajeAdvertencia("Este toro aún no ha sido activado (fecha de compra " + dateFormat.format(compra.getFecha()) + ".");
                return false;
            }
        }
        return true;
    }

    /**
     * Enables the inseminator combo only for a positive ia; null, 0 or negative disables it.
     */
    public void activarCampoInseminador(Integer ia) {
        if (ia != null && ia > 0) {
            cboInseminador.setDisable(false);
        } else {
            cboInseminador.setDisable(true);
        }
    }

    /**
     * With no stock (null or not above 0) it both disables the straws field and turns insemination
     * off, so a later save cannot record insemination without straws.
     */
    public void activarControlPajillas(Double inventarioSemen) {
        if (inventarioSemen != null && inventarioSemen > 0) {
            txtPajillas.setDisable(false);
        } else {
            this.esInseminacionArtificial = false;
            txtPajillas.setDisable(true);
        }
    }

    /**
     * Shows the service radio controls first, then reloads the bull combo by code or by name
     * following the selected radio; if neither radio is selected the combo is left as it was.
     */
    public void cargarCombosPorConfiguracionYFecha(Date fechaEvento) {
        mostrarControlesRbServicio();

        if (rbCodigo.isSelected()) {
            cargarComboToroConCodigo(fechaEvento);
        } else if (rbNombre.isSelected()) {
            cargarComboToroConNombre(fechaEvento);
        }
    }

    /**
     * Handles a choice in the embryo combo; the chosen item is kept in seleccionarItemEmbrion
     * unless its id is "-2".
     */
    @FXML
    private void seleccionarEmbrion(ActionEvent event) {
        ComboBox<Seleccion> comboEmbrion = (ComboBox<Seleccion>) event.getSource();
        Seleccion embrionSeleccionado = comboEmbrion.getSelectionModel().getSelectedItem();
        if (embrionSeleccionado != null) {
            // An item with id "-2" is never stored; the combo is emptied instead, and the
            // previously kept embryo stays as it was.
            if (!embrionSeleccionado.getId().equals("-2")) {
                this.seleccionarItemEmbrion = embrionSeleccionado;
            } else {
                cboEmbriones.valueProperty().set(null);
            }
        }
    }

    /**
     * Carga en el combo de toros todos los toros con pajillas.
     *
     * @param tipoConsulta Tipo de consulta.
     * @param fechaEvento Fecha del evento.
     */
    public void cargarComboTorosPorPajillas(String tipoConsulta, Date fechaEvento) {
        // Queries bulls with straws for the farm, the query type and the event date; the result
        // list is then extended in place.
        toros = servicioToro.consultarTorosPajillas(EntradaDatos.FINCA, tipoConsulta, fechaEvento);
        // Extra entry added after the queried bulls so the user can always pick an unknown bull,
        // even when the query finds none.
        Seleccion toroDesconocido = new Seleccion(EntradaDatos.COD_TORO_DESCONOCIDO, "Desconocido");
        toros.add(toroDesconocido);
        listaToros = FXCollections.observableArrayList(toros);
        cboToro.setItems(listaToros);
        // Cells show the description; empty or null cells get null text so reused cells do not
        // keep an old bull's name.
        cboToro.setCellFactory(vista -> new ListCell<Seleccion>() {
            @Override
            protected void updateItem(Seleccion item, boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? null : item.getDescripcion());
            }
        });
        // The converter looks up entries in the same listaToros the combo shows, rendering each by
        // its description.
        cboToro.setConverter(new ObservableListStringConverter<>(listaToros, Seleccion::getDescripcion));
    }

    /**
     * Builds a birth from the form, sets calf sex and death from the chosen sex codes, then
     * persists birth, calves, cow, lot and any pending service. Incomplete data shows a warning
     * and saves nothing. Only NumberFormatException is caught; it is printed, shown and logged.
     */
    @FXML
    public void aceptarParto() {
        try {       //Crear Objeto Parto
            boolean verificacion = true;
            // Requires a non-empty birth date text and a selected sex; the date actually stored
            // comes from the fechaParto field.
            if (txtFechaParto != null && !txtFechaParto.getText().isEmpty() && sexoSeleccionado != null) {
                //Crear un nuevo parto
                nuevoParto = new Parto();
                //Crear un nuevo secado.
                secado = new Secado();

                //Crear un objeto cria
                cria1 = new Crias();

                //Crear un objeto cria
                cria2 = new Crias();

                // Fresh Parto, Secado and two Crias are created on every accepted call, so values
                // from an earlier call are not carried over.
                nuevoParto.setAborto(aborto);      //TipoAborto: si o no
                nuevoParto.setComentario(txtComentarioPartos.getText());
                verificacion = true;

                //Sexo y estado de las crías según el sexo seleccionado
                if (sexoSeleccionado != null) {
                    // Single codes fill only cria1; two-letter codes describe twins and fill both.
                    // "D" marks a calf of unknown sex as dead. A code not listed leaves the calves
                    // without sex, so they are not saved later.
                    switch ((String) sexoSeleccionado.getId()) {
                        case "H": {
                            cria1.setSexo(TipoSexo.HEMBRA.getId());
                            cria1.setMuerta(false);
                        }
                        break;
                        case "M": {
                            cria1.setSexo(TipoSexo.MACHO.getId());
                            cria1.setMuerta(false);
                        }
                        break;
                        case "D": {
                            cria1.setSexo(TipoSexo.DESCONOCIDO.getId());
                            cria1.setMuerta(true);
                        }
                        break;
                        case "HH": {
                            cria1.setSexo(TipoSexo.HEMBRA.getId());
                            cria1.setMuerta(false);
                            cria2.setSexo(TipoSexo.HEMBRA.getId());
                            cria2.setMuerta(false);
                        }
                        break;
                        case "HM": {
                            cria1.setSexo(TipoSexo.HEMBRA.getId());
                            cria1.setMuerta(false);
                            cria2.setSexo(TipoSexo.MACHO.getId());
                            cria2.setMuerta(false);
                        }
                        break;
                        case "HD": {
                            cria1.setSexo(TipoSexo.HEMBRA.getId());
                            cria1.setMuerta(false);
                            cria2.setSexo(TipoSexo.DESCONOCIDO.getId());
                            cria2.setMuerta(true);
                        }
                        break;
                        case "MM": {
                            cria1.setSexo(TipoSexo.MACHO.getId());
                            cria1.setMuerta(false);
                            cria2.setSexo(TipoSexo.MACHO.getId());
                            cria2.setMuerta(false);
                        }
                        break;
                        case "MD": {
                            cria1.setSexo(TipoSexo.MACHO.getId());
                            cria1.setMuerta(false);
                            cria2.setSexo(TipoSexo.DESCONOCIDO.getId());
                            cria2.setMuerta(true);
                        }
                        break;
                        case "DD": {
                            cria1.setSexo(TipoSexo.DESCONOCIDO.getId());
                            cria1.setMuerta(true);
                            cria2.setSexo(TipoSexo.DESCONOCIDO.getId());
                            cria2.setMuerta(true);
                        }
                        break;
                    }
                }
                // A second combo names which calf died; for twins, its code and the pair code
                // decide whether the first, second or both calves are marked dead.
                boolean gemelar = chkGemelar.isSelected();
                if (gemelar) {
                    //If -> Actualizar la cria por el sexo muerta seleccionado.
                    if (this.sexoMuertaSeleccionado != null && this.sexoSeleccionado != null) {
                        // For "H" the second calf dies when the pair equals the HEMBRA_HEMBRA
                        // constant, otherwise the first; "M" works the same against HEMBRA_MACHO.
                        // Pair codes like "HH" kill both calves, while "HD" and "MD" mark only the
                        // first.
                        switch ((String) sexoMuertaSeleccionado.getId()) {
                            case "H": {
                                if (sexoSeleccionado.getId().equals(TipoSexoGemelar.HEMBRA_HEMBRA.getId())) {
                                    cria2.setMuerta(true);
                                } else {
                                    cria1.setMuerta(true);
                                }
                            }
                            break;
                            case "M": {
                                if (sexoSeleccionado.getId().equals(TipoSexoGemelar.HEMBRA_MACHO.getId())) {
                                    cria2.setMuerta(true);
                                } else {
                                    cria1.setMuerta(true);
                                }
                            }
                            break;
                            case "HH": {
                                cria1.setMuerta(true);
                                cria2.setMuerta(true);
                            }
                            break;
                            case "HM": {
                                cria1.setMuerta(true);
                                cria2.setMuerta(true);
                            }
                            break;
                            case "HD": {
                                cria1.setMuerta(true);
                            }
                            break;
                            case "MM": {
                                cria1.setMuerta(true);
                                cria2.setMuerta(true);
                            }
                            break;
                            case "MD": {
                                cria1.setMuerta(true);
                            }
                        }
                    }
                } else {
                    // Without twins only cria1 exists, so a dead female or male both just mark
                    // cria1 as dead.
                    if (this.sexoMuertaSeleccionado != null) {
                        switch ((String) sexoMuertaSeleccionado.getId()) {
                            case "H": {
                                cria1.setMuerta(true);
                            }
                            break;
                            case "M": {
                                cria1.setMuerta(true);
                            }
                            break;
                        }
                    }
                }
                nuevoParto.setDestete(null);
                nuevoParto.setDuracionLactancia(null);
                // Weaning and lactation length stay null on a new birth.
                nuevoParto.setFecha(this.fechaParto);
                nuevoParto.setGemelar(chkGemelar.isSelected());
                //La gestación solo se calcula si hay un servicio.
                if (gestacion == 0) {
                    // Gestation comes from the latest lactation service if one is set, else from
                    // the new service; with neither, the birth keeps no gestation value and
                    // gestacion stays 0.
                    if (this.ultimoServicioLactancia != null) {
                        gestacion = util.obtenerDiferenciaDeDiasEntreFechas(this.ultimoServicioLactancia.getFecha(), fechaParto);
                        nuevoParto.setGestacion(gestacion.intValue());
                    } else if (this.nuevoServicio != null) {
                        gestacion = util.obtenerDiferenciaDeDiasEntreFechas(this.nuevoServicio.getFecha(), fechaParto);
                        nuevoParto.setGestacion(gestacion.intValue());
                    }
                } else {
                    // A gestation already known (non-zero) is stored directly, narrowed to int.
                    nuevoParto.setGestacion(gestacion.intValue());
                }
                nuevoParto.setHistoria(historiaParto);
                // Birth number is the cow's current count plus one; a cow with 2 births gets birth
                // 3, and the same number is later written back to the cow.
                nuevoParto.setNumero(vacaSeleccionada.getNumeroPartos() + 1);
                nuevoParto.setVRel(null);       //Calcular luego   
                nuevoParto.setIdAnimal(vacaSeleccionada.getIdAnimal());
            } else {
                modalUtil.mensajeAdvertencia("Los datos no están completos, no se archivó el parto.");
                verificacion = false;
            }

            // The birth is saved before the calves because each calf needs the saved birth's id.
            if (verificacion) {
                //Guardar Parto en Base de Datos
                Parto partoGuardado = servicioParto.guardar(nuevoParto);

                // A calf is saved only if its sex was set; for a single birth cria2 has no sex and
                // is skipped.
                if (cria1.getSexo() != null) {
                    cria1.setIdParto(partoGuardado.getId());
                    cria1 = servicioCrias.guardar(cria1);
                }

                if (cria2.getSexo() != null) {
                    cria2.setIdParto(partoGuardado.getId());
                    cria2 = servicioCrias.guardar(cria2);
                }

                //Actualizar el registro de la vaca en base de datos.
                vaca.setNumeroPartos(nuevoParto.getNumero());
                // After calving the cow is no longer dry or expected to calve, and its pregnancy
                // bull and open status are cleared.
                vaca.setSeca(0);
                vaca.setPartoEsperado(null);
                vaca.setIdToroPrenez(null);
                vaca.setAbierta(null);
                vaca = servicioVaca.actualizar(vaca);

                //Se guarda lote de lactancia.
                if (this.loteSeleccionado != null) {
                    // With a lot chosen, a lot record dated on the birth day is saved and the
                    // animal's current lot is updated to match.
                    Lotes lote = new Lotes();
                    lote.setFecha(fechaParto);
                    lote.setIdAnimal(vacaSeleccionada.getIdAnimal());
                    lote.setLote((Integer) loteSeleccionado.getId());
                    servicioLotes.guardar(lote);

                    //Actualizar el estado de la vaca ha lactancia
                    this.vacaAnimal.setLote((Integer) loteSeleccionado.getId());
                    // The returned animal replaces the field so later updates start from the saved
                    // state.
                    this.vacaAnimal = servicioAnimal.actualizar(this.vacaAnimal);
                }

                //Si hay nuevo servicio.
                if (nuevoServicio != null) {
                    // A service entered along with the birth is saved once, cleared so it is not
                    // saved again, and the service list is refreshed.
                    servicioServicio.guardar(nuevoServicio);
                    nuevoServicio = null;
                    mostrarServicios(vacaSeleccionada.getIdAnimal());
                }

                //Procesar la cria creada
                if (chkIdentificacionCria.isSelected()) {
                    // Calves are passed in their saved form, carrying ids and the birth link.
                    registrarCrias(partoGuardado, cria1, cria2);
                }

                //Limpieza.
                nuevoParto = null;
                // Records the cow's code as the last animal handled before the form is reset.
                txtUltimoAnimal.setText(vacaSeleccionada.getCodigo());
                if (chkIdentificacionCria.isSelected()) {
                    modalUtil.mensajeInformacion("Parto guardado, registre a continuación la(s) cria(s).");
                }
                limpiarDatos();
                // Uses the updated cow's animal id to reload the births list after the reset.
                mostrarPartos(vaca.getIdAnimal());
            }
        } catch (NumberFormatException ex) {
            // Errors are printed, shown to the user and stored through util.guardarError.
            ex.printStackTrace();
            modalUtil.mensajeError("Ocurrió un error al guardar");
            util.guardarError(ex);
        }
    }

    /**
     * Abre la ventana modal para el registro de la cría.
     */
    public void registrarCrias(Parto partoGuardado, Crias cria1, Crias cria2) {
        // Passes the birth, both calves, the chosen sex codes, the mother and the last service to
        // the calf identification window as named parameters.
        Map<String, Object> parametros = new HashMap<>();
        parametros.put("parto", partoGuardado);
        parametros.put("cria1", cria1);
        parametros.put("cria2", cria2);
        parametros.put("sexoCria", cboSexo.getValue());
        parametros.put("sexoCriaMuertaSeleccionado", this.sexoMuertaSeleccionado);
        parametros.put("vacaMadre", vacaSeleccionada);
        parametros.put("ultimoServicio", this.ultimoServicioLactancia);

        boolean llamarVentanaIdentificacionCrias = true;

        // The sex code is read from the combo value here, not from sexoSeleccionado.
        String idSexoCria = this.cboSexo.getValue() != null ? this.cboSexo.getValue().getId().toString() : null;

        if (idSexoCria != null) {
            // Only the one-letter code "D" (single calf of unknown sex, dead) skips the window;
            // twin codes such as "HD" still open it, and an empty combo skips it as well.
            if (idSexoCria.length() == 1 && idSexoCria.contains("D")) {
                llamarVentanaIdentificacionCrias = false;
            }
        } else {
            llamarVentanaIdentificacionCrias = false;
        }

        if (llamarVentanaIdentificacionCrias) {
            // Opens the calf identification window with the parameters above.
            ventanaUtil.mostrarModal("Identificación de crias", IdentificacionCriasControlador.class, parametros);
        }
    }

    /**
     * Resets the calving and exit sections to their defaults and clears the pending birth and
     * service; aceptarParto calls it after every successful save.
     */
    public void limpiarDatos() {
        //limpiar
        cargarListaSexo();
        cargarListaMuerta();
        // Lists are reloaded first and then both sex selections are cleared, so the combos start
        // empty.
        cboSexo.setValue(null);
        cboSexoMuerta.setValue(null);
        chkGemelar.setSelected(false);
        chkMuertePerinatal.setSelected(false);

        txtFechaParto.clear();
        txtComentario.clear();
        txtComentarioPartos.clear();
        txtDiasPrenez.clear();
        rbNormal.setSelected(true);

        // Identification of calves is turned back on by default, and the dead-calf label and combo
        // are hidden again.
        historiaParto = "0";
        chkIdentificacionCria.setSelected(true);
        lblSexoMuerta.setVisible(false);
        cboSexoMuerta.setVisible(false);

        //Variables Gestación.
        nuevoServicio = null;
        nuevoParto = null;
        aborto = false;
        // gestacion returns to 0 so the next birth derives its gestation from a service date
        // again.
        gestacion = 0l;

        //Limpieza control Salida.
        txtFechaSalida.clear();
        txtFechaSalida.setText(null);
        rbDescarte.setSelected(false);
        rbMortalidad.setSelected(false);
        rbVenta.setSelected(false);
        // The exit reasons are removed along with the selected reason and exit type radios, so the
        // list must be reloaded before the next exit entry.
        cboRazon.getItems().clear();
        razonSeleccionada = null;
        txtComentarioSalida.clear();
        txtComentarioSalida.setText(null);
        txtValor.clear();
        txtValor.setText(null);
    }

}
