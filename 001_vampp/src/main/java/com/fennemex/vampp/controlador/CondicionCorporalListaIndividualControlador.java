/*
 * Drives a JavaFX form for entering body-condition scores for a list of animals on one
 * registration date, in one of two modes. In serial mode the number and name combo boxes are
 * locked, and the Anterior and Siguiente buttons walk listaAnimalesGlobal by indiceGlobal, saving
 * the score before each move. In the other mode the user picks an animal in either combo box, the
 * two listeners keep the other box and the shown data in step, and Aceptar saves. Each selection
 * goes through selecionarCondicion, which loads the animal and its current and previous scores,
 * and then buscarAnimalSeleccionado, which fills in birth date, age, breed and colour. An empty
 * score field offers to delete the record and drop the animal from the list, and terminar updates
 * the per-date record for the farm before closing the window.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.CondicionCorporal;
import com.fennemex.vampp.entidad.FechaCondicionCorporal;
import com.fennemex.vampp.modelo.CondicionCorporalModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioCondicionCorporal;
import com.fennemex.vampp.servicio.ServicioFechaCondicionCorporal;
import com.fennemex.vampp.util.InitializableParams;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;

import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CondicionCorporalListaIndividualControlador implements InitializableParams {

    private final static Logger log = LoggerFactory.getLogger(CondicionCorporalListaIndividualControlador.class);

    @FXML
    TextField txtFechaRegistro = new TextField();
    @FXML
    TextField txtUltimoAnimal = new TextField();
    @FXML
    TextField txtNacimiento = new TextField();
    @FXML
    TextField txtEdad = new TextField();
    @FXML
    TextField txtRaza = new TextField();
    @FXML
    TextField txtColor = new TextField();
    @FXML
    TextField txtFechaAnterior = new TextField();
    @FXML
    TextField txtCondicionAnterior = new TextField();
    @FXML
    TextField txtCondicion = new TextField();

    @FXML
    ComboBox cbNumero = new ComboBox();
    @FXML
    ComboBox cbNombre = new ComboBox();

    @FXML
    private Button btnVerPesas = new Button();
    @FXML
    private Button btnCerrar = new Button();
    @FXML
    private Button btnAceptar = new Button();
    @FXML
    private Button btnTerminar = new Button();
    @FXML
    private Button btnAnterior = new Button();
    @FXML
    private Button btnSiguiente = new Button();
    @FXML
    private Label lbCondicionAnterior = new Label();
    @FXML
    private Label lbCondicion = new Label();

    @Inject
    private ServicioAnimal servicioAnimal;

    @Inject
    private ServicioCondicionCorporal servicioCondicionCorporal;

    @Inject
    private Util util;

    @Inject
    private ServicioFechaCondicionCorporal servicioFechaCondicionCorporal;

    @Inject
    private ModalUtil modalUtil;

    /**
     * Holds the same list object as listaAnimalesGlobal once llenarAnimales has run; datosAnimal
     * looks animals up in it by id.
     */
    private List<Animal> listaAnimalesIncluidos = new ArrayList<>();

    /**
     * Combo box items, built in listaAnimalesGlobal order so that index i in numeros is animal i;
     * nombre keeps that order only in serial mode.
     */
    private List<Seleccion> numeros = new ArrayList<>();
    private List<Seleccion> nombre = new ArrayList<>();

    /**
     * Animals still to score, in the order that indiceGlobal and the serial navigation follow;
     * eliminarSiValorVacio replaces it with a filtered copy.
     */
    private List<Animal> listaAnimalesGlobal;
    /**
     * Position in listaAnimalesGlobal of the shown animal; it can briefly equal -1 or the list
     * size after the navigation buttons reach either end.
     */
    private int indiceGlobal;

    /**
     * Set only from the params map; it decides sorting in llenarAnimales, whether the listeners
     * react, and which buttons inicializar shows.
     */
    private boolean esSerial;

    private Date fechaRegistro;
    private Animal animal;
    /**
     * Stored score of the current animal for fechaRegistro, or null when none exists yet;
     * guardarCondicion updates it if present and creates a new record otherwise.
     */
    private CondicionCorporal condicionRegistroActualAnimal;

    /**
     * Text of the last stored score shown by selecionarCondicion; restuararCondicionAnterior puts
     * it back when the user declines a deletion.
     */
    private String textoCondicionAux;

    private DateFormat dateFormat
            = new SimpleDateFormat("dd/MM/yyyy");


    /**
     * Id-to-name and id-to-code lookups the listeners use to build the matching Seleccion for the
     * other combo box.
     */
    Map<Integer, String> nombres = new HashMap<>();
    Map<Integer, String> numero = new HashMap<>();

    @Override
    public void initializeParams(Map<String, Object> params) {
        // esSerial must be assigned before llenarAnimales runs, because that method sorts names
        // only when it is false.
        this.esSerial = (Boolean) params.get("esSerial");
        this.fechaRegistro = (Date) params.get("fechaRegistro");
        List<Animal> listaAnimales = (List<Animal>) params.get("listaAnimales");
        txtFechaRegistro.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaRegistro));
        llenarAnimales(listaAnimales);
        inicializar();
    }

    public void initialize(URL location, ResourceBundle resources) {
        condicionRegistroActualAnimal = null;
        this.animal = new Animal();
        this.fechaRegistro = new Date();
        this.listaAnimalesGlobal = new ArrayList<>();
        txtNacimiento.setDisable(true);
        txtEdad.setDisable(true);
        txtRaza.setDisable(true);
        txtColor.setDisable(true);
        txtFechaAnterior.setDisable(true);
        txtCondicionAnterior.setDisable(true);
        txtFechaRegistro.setDisable(true);
        txtUltimoAnimal.setDisable(true);
        seleccionNumeroListener();
        seleccionNombreListener();
    }

    public void llenarFechaRegistro(Date fechaRegistro) {
        this.fechaRegistro = fechaRegistro;
    }

    /**
     * Rebuilds both combo boxes from the given animals; eliminarSiValorVacio calls it again after
     * removing an animal, so it clears the Seleccion lists first.
     */
    public void llenarAnimales(List<Animal> animales) {
        this.listaAnimalesGlobal = animales;
        this.listaAnimalesIncluidos = animales;
        this.numeros.clear();
        this.nombre.clear();

        listaAnimalesIncluidos.forEach(animal -> {

            numeros.add(new Seleccion(animal.getId(), String.valueOf(animal.getCodigo())));
            nombre.add(new Seleccion(animal.getId(), animal.getNombre()));
            nombres.put(animal.getId(), animal.getNombre());
            numero.put(animal.getId(), animal.getCodigo());

        });
        // Outside serial mode names are sorted alphabetically, so cbNombre indexes no longer match
        // listaAnimalesGlobal; serial navigation relies on them matching, which is why sorting is
        // skipped there.
        if (!esSerial) {
            this.nombre = this.nombre.stream()
                    .sorted(Comparator.comparing(Seleccion::getDescripcion))
                    .collect(Collectors.toList());
        }
        this.cbNumero.getItems().clear();

        this.cbNumero.setItems(FXCollections.observableArrayList(this.numeros));
        this.cbNumero.setCellFactory((celda) -> {
            return new FunctionListCell<Seleccion>(Seleccion::getDescripcion);
        });

        // The converter receives its own list of the same Seleccion items, which it presumably
        // uses to turn typed text back into an item while the combo box is editable.
        this.cbNumero.setConverter(new ObservableListStringConverter<Seleccion>(FXCollections.observableArrayList(this.numeros), Seleccion::getDescripcion));

        //Nombre
        this.cbNombre.getItems().clear();

        this.cbNombre.setItems(FXCollections.observableArrayList(this.nombre));
        this.cbNombre.setCellFactory((celda) -> {
            return new FunctionListCell<Seleccion>(Seleccion::getDescripcion);
        });

        this.cbNombre.setConverter(new ObservableListStringConverter<Seleccion>(FXCollections.observableArrayList(this.nombre), Seleccion::getDescripcion));

    }

    /**
     * Reacts only outside serial mode, where the user chooses the animal; in serial mode the combo
     * boxes are driven by code and this listener does nothing.
     */
    public void seleccionNumeroListener() {
        this.cbNumero.valueProperty().addListener(new ChangeListener<Seleccion>() {
            @Override
            public void changed(ObservableValue observable, Seleccion anterior, Seleccion nuevo) {
                if (!esSerial) {
                    Seleccion seleccion = (Seleccion) cbNumero.getSelectionModel().getSelectedItem();
                    if (seleccion == null) {
                        return;
                    } else if (seleccion.getId() != null && seleccion.getDescripcion() != null) {
                        // An id equal to "-2" is turned away with a warning, and the value is
                        // cleared so the user can type again.
                        if (!seleccion.getId().equals("-2")) {
                            Seleccion nombreSeleccionado
                                    = new Seleccion(seleccion.getId(), nombres.get(seleccion.getId()));
                            cbNombre.getSelectionModel().select(nombreSeleccionado);
                            selecionarCondicion(Integer.valueOf(String.valueOf(seleccion.getId())));
                            // The selected index of cbNumero can be used directly as indiceGlobal
                            // because numeros is never sorted; buscarAnimalSeleccionado reads
                            // listaAnimalesGlobal at that index, so the index is set before that
                            // call.
                            indiceGlobal = cbNumero.getSelectionModel().getSelectedIndex();
                            buscarAnimalSeleccionado();
                        } else {
                            modalUtil.mensajeAdvertencia("Ese código de vaca no se seleccionó para registro de condición corporal.");
                            cbNumero.valueProperty().setValue(null);
                            cbNumero.requestFocus();
                        }
                    } else {
                        modalUtil.mensajeAdvertencia("Ese código de vaca no se seleccionó para registro de condición corporal.");
                        limpiarCamposAnimal();
                    }
                }
            }
        });
    }

    /**
     * Mirror of seleccionNumeroListener for the name box: it syncs cbNumero, loads scores and
     * details, and finds indiceGlobal by id instead of position.
     */
    public void seleccionNombreListener() {
        this.cbNombre.valueProperty().addListener(new ChangeListener<Seleccion>() {
            @Override
            public void changed(ObservableValue observable, Seleccion anterior, Seleccion nuevo) {
                if (!esSerial) {
                    Seleccion seleccion = (Seleccion) cbNombre.getSelectionModel().getSelectedItem();
                    if (seleccion == null) {
                        return;
                    }
                    if (seleccion.getId() != null && seleccion.getDescripcion() != null) {
                        if (!seleccion.getId().equals("-2")) {
                            Seleccion numeroSeleccionado
                                    = new Seleccion(seleccion.getId(), numero.get(seleccion.getId()));
                            cbNumero.getSelectionModel().select(numeroSeleccionado);
                            selecionarCondicion(Integer.valueOf(String.valueOf(seleccion.getId())));
                            // The index is looked up by id in listaAnimalesGlobal, because cbNombre
                            // is sorted by name outside serial mode.
                            indiceGlobal = listaAnimalesGlobal.stream()
                                    .map(a -> String.valueOf(a.getId()))
                                    .collect(Collectors.toList())
                                    .indexOf(String.valueOf(seleccion.getId()));
                            buscarAnimalSeleccionado();
                        } else {
                            modalUtil.mensajeAdvertencia("Ese nombre de vaca no se seleccionó para registro de condición corporal.");
                            cbNombre.valueProperty().setValue(null);
                            cbNombre.requestFocus();
                        }
                    } else {
                        modalUtil.mensajeAdvertencia("Ese nombre de vaca no se seleccionó para registro de condición corporal.");
                        limpiarCamposAnimal();
                    }
                }
            }
        });
    }

    /**
     * Handler for Siguiente in serial mode. An empty field means "delete this record": if the user
     * confirms, eliminarSiValorVacio already moves to the animal now at the same index, so the
     * index is not advanced again; if the user declines, the old text comes back.
     */
    public void seleccionElementoSiguiente(ActionEvent event) {
        boolean continuar = true;
        if (this.txtCondicion.getText().isEmpty()) {
            if (!eliminarSiValorVacio()) {
                restuararCondicionAnterior();
            }
            continuar = false;
        }
        if (continuar) {
            // Only a valid score that was actually saved moves on; an invalid one empties the
            // field, and the user stays on the same animal.
            if (validarCondicion()) {
                if (guardarCondicion()) {
                    seleccionarSiguiente();
                    this.txtCondicion.requestFocus();
                }
            } else {
                this.txtCondicion.setText("");
            }
        }
    }

    /**
     * Advances indiceGlobal and shows that animal, relying on numeros and nombre sharing the order
     * of listaAnimalesGlobal. For example, with 3 animals and index 2 the index becomes 3, which
     * equals the size, so only Siguiente is disabled and the last animal stays on screen; Anterior
     * then brings the index back to 2.
     */
    public void seleccionarSiguiente() {
        indiceGlobal++;
        if (!listaAnimalesGlobal.isEmpty()) {
            if (indiceGlobal == listaAnimalesGlobal.size()) {
                this.btnSiguiente.setDisable(true);
                this.btnAnterior.setDisable(false);
            } else {
                this.cbNumero.getSelectionModel().select(numeros.get(indiceGlobal));
                this.cbNombre.getSelectionModel().select(nombre.get(indiceGlobal));
                seleccionarAnimal();
                this.btnAnterior.setDisable(false);
                this.btnSiguiente.setDisable(false);
            }
        } else {
            this.btnAnterior.setDisable(true);
            this.btnSiguiente.setDisable(true);
        }
    }

    /**
     * Handler for Anterior, with the same empty, invalid and saved cases as
     * seleccionElementoSiguiente, but moving back one place.
     */
    public void seleccionElementoAnterior(ActionEvent event) {
        boolean continuar = true;
        if (this.txtCondicion.getText().isEmpty()) {
            if (!eliminarSiValorVacio()) {
                restuararCondicionAnterior();
            }
            continuar = false;
        }
        if (continuar) {
            if (validarCondicion()) {
                if (guardarCondicion()) {
                    selecionarAnterior();
                }
            } else {
                this.txtCondicion.setText("");
            }
        }
    }

    /**
     * Steps back one place; reaching -1 disables Anterior and keeps the first animal shown, and
     * the next Siguiente brings the index back to 0.
     */
    public void selecionarAnterior() {
        indiceGlobal--;
        if (!listaAnimalesGlobal.isEmpty()) {
            if (indiceGlobal == -1) {
                this.btnAnterior.setDisable(true);
                this.btnSiguiente.setDisable(false);
            } else {
                this.cbNumero.getSelectionModel().select(numeros.get(indiceGlobal));
                this.cbNombre.getSelectionModel().select(nombre.get(indiceGlobal));
                seleccionarAnimal();
                this.btnAnterior.setDisable(false);
                this.btnSiguiente.setDisable(false);
            }
        } else {
            this.btnAnterior.setDisable(true);
            this.btnSiguiente.setDisable(true);
        }
    }

    /**
     * Reads the animal id from cbNumero's selection, so that box must have a selected item;
     * indiceGlobal must already point at the same animal for buscarAnimalSeleccionado.
     */
    public void seleccionarAnimal() {
        Seleccion seleccion = (Seleccion) this.cbNumero.getSelectionModel().getSelectedItem();
        Seleccion seleccion2 = (Seleccion) this.cbNombre.getSelectionModel().getSelectedItem();
        selecionarCondicion(Integer.valueOf(String.valueOf(seleccion.getId())));
        buscarAnimalSeleccionado();
    }

    public void buscarAnimalSeleccionado() {
        // Details come from listaAnimalesGlobal at indiceGlobal, not from the animal loaded by
        // selecionarCondicion, so the two must refer to the same animal.
        Date nacimiento = listaAnimalesGlobal.get(indiceGlobal).getNacimiento();
        txtNacimiento.setText(dateFormat.format(nacimiento));
        // Edad en meses aproximados
        Double edad = Util.obtenerDiferenciaDeDiasEntreFechas(nacimiento, this.fechaRegistro) / 30.4d;
        // The age shown is the result of dividing by 30.4, rounded to the nearest whole number;
        // for example, a difference of 500 gives 16.45 and shows 16, and 365 gives 12.0 and shows
        // 12.
        txtEdad.setText(String.valueOf(Math.round(edad)));
        txtRaza.setText(listaAnimalesGlobal.get(indiceGlobal).getRaza());
        txtColor.setText(listaAnimalesGlobal.get(indiceGlobal).getPatronColor());
    }

    /**
     * Resetting animal to an empty Animal makes guardarCondicion refuse to save until another
     * animal is selected, because its id is then null.
     */
    public void limpiarCamposAnimal() {
        this.txtNacimiento.setText("");
        this.txtEdad.setText("");
        this.txtRaza.setText("");
        this.txtColor.setText("");
        this.txtCondicion.setText("");
        this.txtFechaAnterior.setText("");
        this.txtCondicionAnterior.setText("");
        this.cbNumero.getSelectionModel().clearSelection();
        this.cbNombre.getSelectionModel().clearSelection();
        this.animal = new Animal();
        this.condicionRegistroActualAnimal = null;
    }

    /**
     * Outside serial mode the combo boxes are editable and Aceptar is the default button. In
     * serial mode mouse and key events on both boxes are consumed so only Anterior and Siguiente
     * change the animal, Siguiente becomes the default button, and the first animal is shown at
     * once.
     */
    public void inicializar() {
        if (!this.esSerial) {
            this.cbNumero.setEditable(true);
            this.cbNombre.setEditable(true);
            this.btnAceptar.setVisible(true);
            this.btnAceptar.setDefaultButton(true);
            this.btnAnterior.setVisible(false);
            this.btnSiguiente.setVisible(false);
            this.cbNumero.requestFocus();
        } else {
            this.indiceGlobal = 0;
            this.cbNumero.setEditable(false);
            this.cbNumero.addEventFilter(MouseEvent.ANY, (evento) -> {
                evento.consume();
            });
            this.cbNumero.addEventFilter(KeyEvent.ANY, (evento) -> {
                evento.consume();
            });
            this.cbNumero.setFocusTraversable(false);

            this.cbNombre.setEditable(false);
            this.cbNombre.addEventFilter(MouseEvent.ANY, (evento) -> {
                evento.consume();
            });
            this.cbNombre.addEventFilter(KeyEvent.ANY, (evento) -> {
                evento.consume();
            });
            this.cbNombre.setFocusTraversable(false);

            this.btnAceptar.setVisible(false);
            this.btnAceptar.setDefaultButton(false);
            this.btnAnterior.setVisible(true);
            this.btnSiguiente.setVisible(true);
            this.btnSiguiente.setDefaultButton(true);

            // Index 0 of both boxes is the same animal here, because names are left unsorted in
            // serial mode.
            this.cbNumero.getSelectionModel().select(0);
            this.cbNombre.getSelectionModel().select(0);
            seleccionarAnimal();
            this.txtCondicion.requestFocus();
        }

    }

    /**
     * Loads the animal and both scores for fechaRegistro into the form. The previous-score fields
     * are cleared when no earlier date exists, and the current-score field is emptied when no
     * score is stored yet.
     */
    public void selecionarCondicion(Integer idAnimal) {
        this.animal = servicioAnimal.obtenerPorId(idAnimal);
        this.condicionRegistroActualAnimal = this.servicioCondicionCorporal.obtenerPorAnimalFecha(idAnimal, this.fechaRegistro);
        CondicionCorporalModelo condicionAnterior = this.servicioCondicionCorporal.obtenerCondicionAnterior(idAnimal, this.fechaRegistro);
        CondicionCorporal condicionActual = this.servicioCondicionCorporal.obtenerPorAnimalFecha(idAnimal, this.fechaRegistro);
        if (condicionAnterior != null && condicionAnterior.getFechaRegistro() != null) {
            Date fanterior = condicionAnterior.getFechaRegistro();
            txtFechaAnterior.setText(new SimpleDateFormat("dd/MM/yyyy").format(fanterior));
        } else {
            txtFechaAnterior.setText("");
            txtCondicionAnterior.setText("");
        }
        if (condicionAnterior != null && condicionAnterior.getCondicion() != null) {
            txtCondicionAnterior.setText(String.valueOf(condicionAnterior.getCondicion()));
        }
        if (this.condicionRegistroActualAnimal != null && this.condicionRegistroActualAnimal.getCondicion() != null) {
            this.txtCondicion.setText(String.valueOf(condicionActual.getCondicion()));
            // textoCondicionAux is only updated when a stored score exists, so otherwise it keeps
            // the text from the last animal that had one.
            this.textoCondicionAux = this.txtCondicion.getText();
        } else {
            this.txtCondicion.setText("");
        }
    }

    /**
     * Finds the animal by id in listaAnimalesIncluidos, comparing ids through their string form,
     * and fills the detail fields from it.
     */
    public void datosAnimal(Integer idAnimal) {
        Optional<Animal> resul = this.listaAnimalesIncluidos.stream()
                .filter(a -> Objects.equals(Integer.valueOf(String.valueOf(a.getId())), idAnimal)).findAny();
        Animal animal = resul.get();
        //definiendo fecha inicio
        LocalDate fechaNacimiento = animal.getNacimiento().toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        LocalDate fechaActual = LocalDate.now();
        //Periodo entre fechas
        Period period = Period.between(fechaNacimiento, fechaActual);
        // definiendo una fecha final
        LocalDate fechaFinal = fechaActual.minusDays(period.getDays());
        txtNacimiento.setText(new SimpleDateFormat("dd/MM/yyyy").format(animal.getNacimiento()));
        txtEdad.setText(String.valueOf(fechaFinal.getYear()));
        txtRaza.setText(animal.getRaza());
        txtColor.setText(animal.getPatronColor());
    }

    /**
     * Returns the signed count of whole days from inicio to fin, or 0 when inicio is null; for
     * example, a start ten days before the end gives 10, and a start after the end gives a
     * negative count.
     */
    public Long obtenerDiferenciaDias(LocalDate inicio, LocalDate fin) {
        if (inicio == null) {
            return 0L;
        }
        return ChronoUnit.DAYS.between(inicio, fin);
    }

    /**
     * Handler for Aceptar outside serial mode. A confirmed deletion clears the form, a declined
     * one restores the old text, and a successful save clears the form and returns focus to the
     * number box for the next animal.
     */
    public void aceptar(ActionEvent event) {
        boolean continuar = true;
        if (this.txtCondicion.getText().isEmpty()) {
            if (!eliminarSiValorVacio()) {
                restuararCondicionAnterior();
            } else {
                limpiarCamposAnimal();
            }
            continuar = false;
        }
        if (continuar) {
            if (validarCondicion()) {
                if (guardarCondicion()) {
                    limpiarCamposAnimal();
                    cbNumero.requestFocus();
                }
            } else {
                this.txtCondicion.setText("");
            }
        }
    }

    /**
     * Tests whether the index is valid by calling get and catching whatever it throws, which
     * covers both negative indexes and indexes past the end.
     */
    public boolean existeElemento(List<Animal> lista, int indice) {
        try {
            lista.get(indice);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Asks for confirmation; on OK it deletes the stored record if one exists, removes the current
     * animal from listaAnimalesGlobal by id, and rebuilds the combo boxes. It returns true only
     * when the user confirmed.
     */
    public boolean eliminarSiValorVacio() {
        Optional<ButtonType> resultadoCondicion = modalUtil.mensajeConfirmacion("¿Eliminar el registro de condicion corporal para este animal?");
        if (resultadoCondicion.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
            if (this.condicionRegistroActualAnimal != null && this.condicionRegistroActualAnimal.getId() != null) {
                this.servicioCondicionCorporal.eliminar(this.condicionRegistroActualAnimal);
            }
            listaAnimalesGlobal
                    = listaAnimalesGlobal.stream()
                            .filter(n -> !n.getId().equals(animal.getId()))
                            .collect(Collectors.toList());
            llenarAnimales(listaAnimalesGlobal);
            if (this.esSerial) {
                if (!listaAnimalesGlobal.isEmpty()) {
                    // In serial mode the index is kept where it was, so the next animal slides
                    // into place; only when that position is now past the end does it step back.
                    // For example, deleting the last of 3 animals at index 2 leaves size 2, so the
                    // index becomes 1.
                    if (!existeElemento(listaAnimalesGlobal, indiceGlobal)) {
                        indiceGlobal--;
                        if (indiceGlobal < 0) {
                            indiceGlobal = 0;
                        } else if (indiceGlobal >= listaAnimalesGlobal.size()) {
                            indiceGlobal = listaAnimalesGlobal.size() - 1;
                        }
                    }
                    if (!listaAnimalesGlobal.isEmpty()) {
                        this.cbNumero.getSelectionModel().select(indiceGlobal);
                        this.cbNombre.getSelectionModel().select(indiceGlobal);
                    } else {
                        this.btnSiguiente.setDisable(true);
                        this.btnAnterior.setDisable(true);
                    }
                    seleccionarAnimal();
                } else {
                    // Removing the final animal leaves nothing to show, so the form is cleared.
                    limpiarCamposAnimal();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Accepts only a value that Util.convertirADouble can parse and that lies between 1 and 5,
     * both ends included; for example, 5 passes, 0.5 shows a dialog and fails, and text that does
     * not convert fails without a message.
     */
    public boolean validarCondicion() {
        Double condicion = Util.convertirADouble(txtCondicion.getText());
        if (condicion != null) {
            if (condicion < 1 || condicion > 5) {
                this.modalUtil.mensajeConfirmacion("La condición corporal debe ser un valor entre 1 y 5.");
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    public void restuararCondicionAnterior() {
        this.txtCondicion.setText(this.textoCondicionAux != null
                ? this.textoCondicionAux : "");
    }

    /**
     * Writes the field's score for fechaRegistro, inserting a new CondicionCorporal when none was
     * loaded and updating the loaded one otherwise, then shows the saved animal's code as the last
     * one recorded. Callers run validarCondicion first, so the text parses as a number here.
     */
    public boolean guardarCondicion() {
        if (this.animal.getId() == null) {
            return false;
        }
        Double condicionCorporalActual = Double.valueOf(txtCondicion.getText());
        boolean guardar = true;
        if (guardar) {
            if (this.condicionRegistroActualAnimal == null) {
                CondicionCorporal condicionCorporal = new CondicionCorporal();
                condicionCorporal.setIdAnimal(animal.getId());
                condicionCorporal.setFecha(this.fechaRegistro);
                condicionCorporal.setCondicion(condicionCorporalActual);
                this.servicioCondicionCorporal.guardar(condicionCorporal);
            } else {
                this.condicionRegistroActualAnimal.setCondicion(condicionCorporalActual);
                this.servicioCondicionCorporal.actualizar(this.condicionRegistroActualAnimal);
            }
            txtUltimoAnimal.setText(animal.getCodigo());
        }
        return guardar;
    }

    /**
     * Records the per-date entry before closing; cerrarVentana closes without doing this.
     */
    public void terminar(ActionEvent event) {
        guardarFechaCondicionCorporal();
        Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        actualStage.close();
    }

    /**
     * If obtenerPorFecha returns any list, even an empty one, the farm's record for fechaRegistro
     * is created or updated; it is deleted only when that call returns null and a record exists.
     * Any exception is handed to util.guardarError instead of stopping the window from closing.
     */
    private void guardarFechaCondicionCorporal() {
        try {
            FechaCondicionCorporal fechaCondicionCorporal
                    = this.servicioFechaCondicionCorporal.obtenerPorFincaYFecha(EntradaDatos.FINCA, this.fechaRegistro);
            List<CondicionCorporalModelo> registroParaFecha
                    = this.servicioCondicionCorporal.obtenerPorFecha(this.fechaRegistro);
            boolean registroNuevo = false;
            if (registroParaFecha != null) {
                if (fechaCondicionCorporal == null) {
                    fechaCondicionCorporal = new FechaCondicionCorporal();
                    registroNuevo = true;
                }
                fechaCondicionCorporal.setIdFinca(EntradaDatos.FINCA);
                fechaCondicionCorporal.setFecha(fechaRegistro);
                if (registroNuevo) {
                    servicioFechaCondicionCorporal.guardar(fechaCondicionCorporal);
                } else {
                    servicioFechaCondicionCorporal.actualizar(fechaCondicionCorporal);
                }
            } else if (fechaCondicionCorporal != null) {
                servicioFechaCondicionCorporal.eliminar(fechaCondicionCorporal);
            }
        } catch (Exception ex) {
            util.guardarError(ex);
        }
    }

    /**
     * Closes the window that owns the button that fired the event, without saving the per-date
     * record.
     */
    public void cerrarVentana(ActionEvent event) {
        Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        actualStage.close();
    }

}
