/*
 * Drives a JavaFX form that records the weaning of a calf. The user picks female or male, chooses
 * an animal by code or by name, and types a weaning date, weight, price per kilo and lot before
 * saving. Picking an animal loads it, checks that its mother's birth record and offspring list
 * match it, and detects a living twin that will be weaned along with it. Leaving the date, weight
 * and price fields triggers age, norm, weight-history and total-price calculations, any of which
 * may raise warning or confirmation dialogs. Saving re-runs the checks, writes a weaning record,
 * and updates the animal, its weight, its lot history and its birth record. The shared fields
 * fechaRegistro, animalDestetar, animalDestetarGemelo and partoEncontrado carry state between
 * these steps.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoFincaConfiguracion;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.entidad.Crias;
import com.fennemex.vampp.entidad.Destete;
import com.fennemex.vampp.entidad.Lotes;
import com.fennemex.vampp.entidad.Madres;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.Pesos;
import com.fennemex.vampp.modelo.AnimalesDestetarModelo;
import com.fennemex.vampp.modelo.PesosModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioCrias;
import com.fennemex.vampp.servicio.ServicioDestete;
import com.fennemex.vampp.servicio.ServicioGrupo;
import com.fennemex.vampp.servicio.ServicioLotes;
import com.fennemex.vampp.servicio.ServicioMadres;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioPesoCurva;
import com.fennemex.vampp.servicio.ServicioPesos;
import com.fennemex.vampp.util.InitializableParams;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.KeyEvent;

import javax.inject.Inject;

/**
 * Controller behind the form. The injected services do all persistence, while the fields below
 * hold the current selection between focus events and the save. initializeParams is empty, so the
 * form takes nothing from the params map it is given.
 */
public class RegistroDesteteControlador implements InitializableParams {

    /**
     * Parsed weaning date. It stays null until validarFechaRegistro accepts the text, and the age,
     * norm, weight-rate and save steps all read it and rely on it being set first.
     */
    private Date fechaRegistro;

    /**
     * Parallel lists rebuilt by cargarListas for one sex. Each animal gets one entry in codigos
     * and one in nombres, both carrying the same idAnimal as id.
     */
    private List<Seleccion> codigos;
    private List<Seleccion> nombres;
    /**
     * Candidate animals of the sex loaded most recently. Selections in any combo are looked up
     * here, and after setup it holds the female list because "H" is loaded last.
     */
    private List<AnimalesDestetarModelo> listaAnimalesDestetar;
    /**
     * The animal being weaned, fetched from servicioAnimal when a selection is found in
     * listaAnimalesDestetar. It is set back to null when a selection fails the birth checks.
     */
    private Animal animalDestetar;
    /**
     * Living sibling from the same birth, found by hayCriaParaParto. When set, its weight field is
     * shown and it is weaned together with animalDestetar.
     */
    private Animal animalDestetarGemelo;
    /**
     * Birth record matched to the animal's mother and birth date. On save it is stamped with the
     * weaning date, and only for the main animal.
     */
    private Parto partoEncontrado;
    @FXML
    private TextField txtFechaDestete;
    @FXML
    private ComboBox<Seleccion> cmbCodigoHembra;
    @FXML
    private ComboBox<Seleccion> cmbCodigoMacho;
    /**
     * Holds the list last assigned to a code combo; after llenarCombosCodigoYNombre it points to
     * the female list, and listaNombres likewise.
     */
    private ObservableList<Seleccion> listaCodigos;
    @FXML
    private ComboBox<Seleccion> cmbNombreHembra;
    @FXML
    private ComboBox<Seleccion> cmbNombreMacho;
    private ObservableList<Seleccion> listaNombres;
    @FXML
    private RadioButton radioButtonHembra;
    @FXML
    private RadioButton radioButtonMacho;
    @FXML
    private final ToggleGroup radioBtnGrupoHembraMacho = new ToggleGroup();
    @FXML
    private TextField txtEdadActual;
    @FXML
    private TextField txtMadre;
    @FXML
    private TextField txtPrecioKilo;
    @FXML
    private TextField txtEdad;
    @FXML
    private TextField txtPesoKilos;
    @FXML
    private TextField txtPesoKilosGemelo;
    @FXML
    private TextField txtPadre;
    @FXML
    private TextField txtNorma;
    @FXML
    private TextField txtPrecioTotal;
    @FXML
    private TextField txtFechaNacimiento;
    @FXML
    private TextField txtUltimoAnimal;

    @FXML
    private Label lblNorma;
    @FXML
    private Label lblPesoKilosGemelo;

    @FXML
    private Button btnAceptar;
    @FXML
    private Button btnCancelar;
    @FXML
    private TitledPane ultimoRegistroPanel;
    @FXML
    private ComboBox cmbLote;

    @Inject
    private ModalUtil modalUtil;

    @Inject
    private Util util;

    @Inject
    private ServicioAnimal servicioAnimal;

    @Inject
    private ServicioDestete servicioDestete;

    @Inject
    private ServicioConfiguracion servicioConfiguracion;

    @Inject
    private ServicioParto servicioParto;

    @Inject
    private ServicioMadres servicioMadres;

    @Inject
    private ServicioCrias servicioCrias;

    @Inject
    private ServicioPesos servicioPesos;

    @Inject
    private ServicioGrupo servicioGrupo;

    @Inject
    private ServicioPesoCurva servicioPesoCurva;

    @Inject
    private ServicioLotes servicioLotes;
    
    @Inject
    private VentanaUtil ventanaUtil;

    /**
     * The radio buttons must share the toggle group before configurarPantalla selects the female
     * button, so that choosing one deselects the other.
     */
    public void initialize(URL url, ResourceBundle rb) {
        radioButtonHembra.setToggleGroup(radioBtnGrupoHembraMacho);
        radioButtonMacho.setToggleGroup(radioBtnGrupoHembraMacho);
        configurarPantalla();
    }

    @Override
    public void initializeParams(Map<String, Object> params) {
    }

    /**
     * Resets the form for a new choice. It clears all four animal combos, shows only the pair
     * matching the selected sex, then wipes the entered data.
     */
    private void limpiar() {
        cmbCodigoHembra.getSelectionModel().select(null);
        cmbNombreHembra.getSelectionModel().select(null);
        cmbCodigoMacho.getSelectionModel().select(null);
        cmbNombreMacho.getSelectionModel().select(null);
        cmbCodigoHembra.setVisible(radioButtonHembra.isSelected());
        cmbNombreHembra.setVisible(radioButtonHembra.isSelected());
        cmbCodigoMacho.setVisible(radioButtonMacho.isSelected());
        cmbNombreMacho.setVisible(radioButtonMacho.isSelected());
        limpiarDatos();
    }

    /**
     * Clears entered and derived values and hides the norm and twin-weight fields. animalDestetar
     * is left as is; it is reset only when a combo selection is processed.
     */
    private void limpiarDatos() {
        fechaRegistro = null;
        cmbLote.getSelectionModel().select(null);
        txtPrecioTotal.setText(null);
        txtPrecioKilo.setText(null);
        txtEdad.setText(null);
        txtFechaNacimiento.setText(null);
        txtPesoKilos.setText(null);
        txtPesoKilosGemelo.setText(null);
        txtPesoKilosGemelo.setVisible(false);
        lblPesoKilosGemelo.setVisible(false);
        txtPadre.setText(null);
        txtNorma.setText(null);
        txtFechaDestete.setText(null);
        txtEdadActual.setText(null);
        txtMadre.setText(null);
        lblNorma.setVisible(false);
        txtNorma.setVisible(false);
        partoEncontrado = null;
        animalDestetarGemelo = null;
    }

    /**
     * Runs the save checks in order: a selected animal, an acceptable date, then the main weight.
     * It stops at the first failure, so the user sees the message of one check at most. The twin's
     * weight is checked only by its own focus listener.
     */
    public boolean datosValidos() {
        boolean datosValidos = true;

        if (animalDestetar == null) {
            modalUtil.mensajeAdvertencia("Debe seleccionar un animal para destetar.");
            datosValidos = false;
        }

        if (datosValidos) {
            datosValidos = fechaDesteteValida();
        }

        if (datosValidos) {
            datosValidos = validarPeso(txtPesoKilos, animalDestetar);
        }

        return datosValidos;
    }

    /**
     * Returns false silently when no date was parsed. The birth-date comparison runs before the
     * age check, so validaEdadDestete never sees a weaning date before birth.
     */
    private boolean fechaDesteteValida() {
        boolean fechaDesteteValida;
        if (fechaRegistro == null) {
            fechaDesteteValida = false;
        } else if (fechaRegistro.after(EntradaDatos.VALOR_FECHA)) {
            fechaDesteteValida = false;
            modalUtil.mensajeAdvertencia("Fechas en el futuro no son permitidas (" + util.convertirFormatoFecha(fechaRegistro)
                    + "). La fecha actual (del sistema) es " + util.convertirFormatoFecha(EntradaDatos.VALOR_FECHA));
        } else if (animalDestetar != null && fechaRegistro.before(animalDestetar.getNacimiento())) {
            fechaDesteteValida = false;
            modalUtil.mensajeAdvertencia("La fecha de destete debe ser posterior al nacimiento del animal (" + util.convertirFormatoFecha(fechaRegistro) + ")");
        } else {
            fechaDesteteValida = validaEdadDestete();
        }
        return fechaDesteteValida;
    }

    /**
     * Order matters here. The female button is selected and the form cleared before
     * agregarObservadoresACampos adds the toggle listener, so this first selection does not
     * trigger a reload. The combos are made editable so users can type codes or names, which
     * agregarFiltroACombo then checks.
     */
    private void configurarPantalla() {
        radioButtonHembra.setSelected(true);
        limpiar();
        cmbCodigoHembra.setEditable(true);
        cmbNombreHembra.setEditable(true);
        cmbCodigoMacho.setEditable(true);
        cmbNombreMacho.setEditable(true);
        cmbLote.setEditable(true);
        agregarObservadoresACampos();
        llenarCombosCodigoYNombre();
        llenarComboLote();
    }

    /**
     * Wires every field listener, and each focus listener acts when focus is lost. The not-found
     * messages use the same text for both sexes, with ${codigoNombre} later replaced by what was
     * typed.
     */
    public void agregarObservadoresACampos() {
        agregarFiltroACombo(cmbCodigoHembra, "Código de ternero(a) [${codigoNombre}] no existe o no se encuentra para destete");
        agregarFiltroACombo(cmbNombreHembra, "Nombre de ternero(a) [${codigoNombre}] no existe o no se encuentra para destete");
        agregarFiltroACombo(cmbCodigoMacho, "Código de ternero(a) [${codigoNombre}] no existe o no se encuentra para destete");
        agregarFiltroACombo(cmbNombreMacho, "Nombre de ternero(a) [${codigoNombre}] no existe o no se encuentra para destete");
        agregarFiltroACombo(cmbLote, "Lote no existe");

        // The weight is checked as soon as the user leaves the field, so a rejected value is
        // cleared and refocused before any save.
        txtPesoKilos.focusedProperty().addListener((ChangeListener<Boolean>) (observable, valorAnterior, focusValor) -> {
            if (!focusValor && txtPesoKilos != null && animalDestetar != null) {
                validarPeso(txtPesoKilos, animalDestetar);
            }
        });

        txtPesoKilosGemelo.focusedProperty().addListener((ChangeListener<Boolean>) (observable, valorAnterior, focusValor) -> {
            if (!focusValor && txtPesoKilosGemelo != null && animalDestetarGemelo != null) {
                validarPeso(txtPesoKilosGemelo, animalDestetarGemelo);
            }
        });

        // Only the main weight and the price per kilo get the key filter; the twin weight field
        // accepts any typed character.
        aceptarSoloNumeros(txtPesoKilos);
        // The total is recomputed only when the price field loses focus, not when the weight
        // changes.
        txtPrecioKilo.focusedProperty().addListener((ChangeListener<Boolean>) (observable, valorAnterior, focusValor) -> {
            if (!focusValor) {
                calcularPrecioTotal();
            }
        });
        aceptarSoloNumeros(txtPrecioKilo);
        listenerAnimalesPor();
        agregarAFechaListener();
    }

    /**
     * Multiplies weight by price per kilo when both fields hold text. For example, 150 kg at 2.5
     * gives 375.0, which Util formats into the total field. If either field is blank, the previous
     * total is left as it is.
     */
    private void calcularPrecioTotal() {
        if (txtPesoKilos.getText() != null && !txtPesoKilos.getText().trim().isEmpty()
                && txtPrecioKilo.getText() != null && !txtPrecioKilo.getText().trim().isEmpty()) {
            Double precioTotal = Util.convertirADouble(txtPesoKilos.getText()) * Util.convertirADouble(txtPrecioKilo.getText());
            txtPrecioTotal.setText(Util.doubleToStringCondecimal(precioTotal));
        }

    }

    /**
     * Runs once the date field loses focus and the date is accepted. The age is shown first, then
     * the stored weight for that date is filled in; both need the fechaRegistro that
     * validarFechaRegistro sets.
     */
    public void agregarAFechaListener() {
        txtFechaDestete.focusedProperty().addListener((ChangeListener<Boolean>) (observable, valorAnterior, focusValor) -> {
            if (!focusValor && validarFechaRegistro()) {
                calcularEdad();
                buscarPesoCorporal();
            }
        });
    }

    /**
     * Prefills the weight fields with the weight servicioPesos reports for each animal at the
     * weaning date, replacing what was typed. Nothing is written when no weight is found. The norm
     * is shown only for animals whose getIdTipoAnimal() is 1.
     */
    private void buscarPesoCorporal() {
        if (animalDestetar != null) {
            PesosModelo pesoCorporal = servicioPesos.obtenerPesoActual(animalDestetar.getId(), fechaRegistro);
            if (pesoCorporal != null && pesoCorporal.getKilos() != null) {
                txtPesoKilos.setText(Util.doubleToStringCondecimal(pesoCorporal.getKilos()));
            }

            if (animalDestetarGemelo != null) {
                PesosModelo pesoCorporalGemelo = servicioPesos.obtenerPesoActual(animalDestetarGemelo.getId(), fechaRegistro);
                if (pesoCorporalGemelo != null && pesoCorporalGemelo.getKilos() != null) {
                    txtPesoKilosGemelo.setText(Util.doubleToStringCondecimal(pesoCorporalGemelo.getKilos()));
                }
            }

            Long norma = obtenerNorma();
            if (norma != null && animalDestetar.getIdTipoAnimal() == 1) {
                txtNorma.setVisible(true);
                lblNorma.setVisible(true);
                txtNorma.setText(norma.toString());
            }
        }
    }

    /**
     * Picks the target-weight constant and the raza code from getRazaGrande(), then asks
     * servicioPesoCurva for the expected weight at the animal's age in days on the weaning date.
     * It always uses animalDestetar, even while the twin's weight is being checked. Both
     * animalDestetar and fechaRegistro must be set.
     */
    public Long obtenerNorma() {
        Double pesoMeta = null;
        String raza = null;
        if (animalDestetar.getRazaGrande() == 1) {
            pesoMeta = Util.convertirADouble(EntradaDatos.PESO_META_NOVILLAS_RAZA_GRANDE_24_MESES);
            raza = "H";
        } else {
            pesoMeta = Util.convertirADouble(EntradaDatos.PESO_META_NOVILLAS_RAZA_PEQUENA_24_MESES);
            raza = "J";
        }
        if (pesoMeta != null) {
            return servicioPesoCurva.obtenerPesoMeta(pesoMeta, raza,
                    util.obtenerDiferenciaDeDiasEntreFechas(animalDestetar.getNacimiento(), fechaRegistro));
        }

        return null;
    }

    /**
     * Parses the date text with util.validarFecha, whose result carries the parsed date under key
     * 1; a missing key means the text is not a date, and the field is emptied. A parsed date that
     * fails fechaDesteteValida is dropped and focus returns to the field. Blank text simply leaves
     * fechaRegistro null.
     */
    private boolean validarFechaRegistro() {
        fechaRegistro = null;
        if (txtFechaDestete.getText() != null && !txtFechaDestete.getText().isEmpty()) {
            Map<Integer, Date> mapaFecha = util.validarFecha(txtFechaDestete.getText());
            if (mapaFecha.containsKey(1)) {
                fechaRegistro = mapaFecha.get(1);
                if (fechaDesteteValida()) {
                    // Rewrites the accepted date in the display format that
                    // util.convertirFormatoFecha produces.
                    txtFechaDestete.setText(util.convertirFormatoFecha(fechaRegistro));
                } else {
                    fechaRegistro = null;
                    txtFechaDestete.setText("");
                    txtFechaDestete.requestFocus();
                }

            } else {
                txtFechaDestete.setText("");
            }
        }
        return fechaRegistro != null;
    }

    /**
     * Loads males first and females second, so after this call listaAnimalesDestetar, codigos and
     * nombres hold the female candidates, matching the female button selected at startup. Codes
     * are sorted numerically with Integer.parseInt, so every code must be a whole number written
     * as text, or sorting throws NumberFormatException. Names are sorted in plain String order,
     * which is case-sensitive.
     */
    public void llenarCombosCodigoYNombre() {
        cargarListas("M");
        if (codigos != null) {
            cmbCodigoMacho.valueProperty().set(null);
            cmbNombreMacho.valueProperty().set(null);

            listaCodigos = FXCollections.observableArrayList(codigos);
            Collections.sort(listaCodigos, Comparator.comparing(seleccion -> Integer.parseInt(seleccion.getDescripcion())));
            cmbCodigoMacho.setItems(listaCodigos);

            listaNombres = FXCollections.observableArrayList(nombres);
            Collections.sort(listaNombres, Comparator.comparing(seleccion -> seleccion.getDescripcion()));
            cmbNombreMacho.setItems(listaNombres);

            // List cells show each entry's description, and the converter is given the same list
            // the combo displays, so items and editor text both use the code or name.
            cmbCodigoMacho.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
            cmbCodigoMacho.setConverter(new ObservableListStringConverter<>(listaCodigos, Seleccion::getDescripcion));

            cmbNombreMacho.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
            cmbNombreMacho.setConverter(new ObservableListStringConverter<>(listaNombres, Seleccion::getDescripcion));
        }

        cargarListas("H");
        if (codigos != null) {
            cmbCodigoHembra.valueProperty().set(null);
            cmbNombreHembra.valueProperty().set(null);

            listaCodigos = FXCollections.observableArrayList(codigos);
            Collections.sort(listaCodigos, Comparator.comparing(seleccion -> Integer.parseInt(seleccion.getDescripcion())));
            cmbCodigoHembra.setItems(listaCodigos);

            listaNombres = FXCollections.observableArrayList(nombres);
            Collections.sort(listaNombres, Comparator.comparing(seleccion -> seleccion.getDescripcion()));
            cmbNombreHembra.setItems(listaNombres);

            cmbCodigoHembra.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
            cmbCodigoHembra.setConverter(new ObservableListStringConverter<>(listaCodigos, Seleccion::getDescripcion));

            cmbNombreHembra.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
            cmbNombreHembra.setConverter(new ObservableListStringConverter<>(listaNombres, Seleccion::getDescripcion));
        }
    }

    /**
     * Queries the weaning candidates of one sex for the farm in EntradaDatos.FINCA as of
     * EntradaDatos.VALOR_FECHA, then rebuilds codigos and nombres in the same order. If the
     * service returns null, the previous lists are kept.
     */
    public void cargarListas(String sexo) {
        listaAnimalesDestetar = servicioAnimal.consultarAnimalesDestetar(EntradaDatos.FINCA, EntradaDatos.VALOR_FECHA, 0, 0, Integer.MAX_VALUE, sexo, true, true, false, null);
        if (listaAnimalesDestetar != null) {
            codigos = new ArrayList<>(listaAnimalesDestetar.size());
            nombres = new ArrayList<>(listaAnimalesDestetar.size());

            listaAnimalesDestetar.forEach(animalActual -> {
                Seleccion seleccionCodigo = new Seleccion(animalActual.idAnimal, animalActual.codigo);
                Seleccion seleccionNombre = new Seleccion(animalActual.idAnimal, animalActual.nombre);
                codigos.add(seleccionCodigo);
                nombres.add(seleccionNombre);
            });
        }
    }

    /**
     * When the sex toggle changes, the form is cleared and the candidates for the new sex are
     * reloaded. Later lookups in obtenerAnimalDestetarPorId then search that sex.
     */
    public void listenerAnimalesPor() {
        radioBtnGrupoHembraMacho.selectedToggleProperty().addListener((ChangeListener<Toggle>) (observable, oldToggle, newToggle) -> {
            limpiar();
            //Listar animales de acuerdo al botón seleccionado.
            String sexo = radioButtonHembra.isSelected() ? "H" : "M";
            cargarListas(sexo);
        });
    }

    /**
     * Converts days into months at 30.4 days per month, counting the weaning day itself. A
     * difference of 90 days gives 91 / 30.4 ≈ 2.99 months.
     */
    private void calcularEdad() {
        if (animalDestetar != null) {
            Double edadMeses = (util.obtenerDiferenciaDeDiasEntreFechas(fechaRegistro, animalDestetar.getNacimiento()) + 1) / 30.4;
            txtEdad.setText(Util.doubleToStringCondecimal(edadMeses));
        }
    }

    /**
     * The code and name combos of each sex update each other through actualizarCombo: choosing a
     * code selects the matching name, and the reverse.
     */
    @FXML
    private void seleccionarComboNumeroHembra(ActionEvent event) {
        actualizarCombo(event, (e) -> seleccionarComboNombreHembra((ActionEvent) e), cmbNombreHembra, false);
    }

    @FXML
    private void seleccionarComboNumeroMacho(ActionEvent event) {
        actualizarCombo(event, (e) -> seleccionarComboNombreMacho((ActionEvent) e), cmbNombreMacho, false);
    }

    @FXML
    private void seleccionarComboNombreHembra(ActionEvent event) {
        actualizarCombo(event, (e) -> seleccionarComboNumeroHembra((ActionEvent) e), cmbCodigoHembra, true);
    }

    @FXML
    private void seleccionarComboNombreMacho(ActionEvent event) {
        actualizarCombo(event, (e) -> seleccionarComboNumeroMacho((ActionEvent) e), cmbCodigoMacho, true);
    }

    /**
     * Clears old data, resolves the chosen item into animalDestetar, then mirrors the choice in
     * the paired combo. The paired combo's handler is removed while its value is set and put back
     * afterwards. Without that, setting its value would fire its own handler, which would clear
     * the data and set this combo in turn, bouncing back and forth. When nothing valid was chosen,
     * the paired combo is emptied the same way.
     */
    private void actualizarCombo(ActionEvent event, EventHandler<ActionEvent> accion, ComboBox<Seleccion> comboActualizar, boolean isCodigo) {
        limpiarDatos();
        procesarSeleccionCombo(event);
        if (animalDestetar != null) {
            comboActualizar.setOnAction(null);
            if (isCodigo) {
                // isCodigo is true when the paired combo shows codes, so the mirror entry is built
                // from the animal's code; otherwise it is built from its name.
                comboActualizar.getSelectionModel().select(new Seleccion(animalDestetar.getId(), animalDestetar.getCodigo()));
            } else {
                comboActualizar.getSelectionModel().select(new Seleccion(animalDestetar.getId(), animalDestetar.getNombre()));
            }

            comboActualizar.setOnAction(accion);
        } else {
            comboActualizar.setOnAction(null);
            comboActualizar.setValue(null);
            comboActualizar.setOnAction(accion);
        }
    }

    /**
     * The button does nothing until an animal has been chosen; all other checks run in
     * guardarRegistro.
     */
    @FXML
    public void aceptar(ActionEvent event) {
        if (animalDestetar != null) {
            guardarRegistro();
        }
    }

    @FXML
    private void cancelar(ActionEvent event) {
        util.cerrarVentana(event);
    }

    /**
     * Saves only after datosValidos passes. The main animal is saved with the birth record and the
     * twin with null, so the birth record is updated once. The twin shares the date, price and lot
     * but uses its own weight. Afterwards the code is shown as the last registered animal, both
     * animals leave the combos and the form is cleared. Any exception is printed and passed to
     * util.guardarError instead of reaching the caller.
     */
    public void guardarRegistro() {
        try {
            boolean datosValidos = datosValidos();
            if (datosValidos) {
                Double pesoKilos = Util.convertirADouble(txtPesoKilos.getText());
                Double precioKilo = Util.convertirADouble(txtPrecioKilo.getText());
                Seleccion seleccionLote = (Seleccion) cmbLote.getSelectionModel().getSelectedItem();
                // The lot's id is cast to Integer, so the lot combo must hold Seleccion items
                // whose ids are Integers.
                Integer lote = seleccionLote != null ? (Integer) seleccionLote.getId() : null;

                guardarDesteteYPesoCorporal(animalDestetar.getId(), fechaRegistro, pesoKilos, precioKilo, lote, partoEncontrado);

                if (animalDestetarGemelo != null) {
                    Double pesoKilosGemelo = Util.convertirADouble(txtPesoKilosGemelo.getText());
                    guardarDesteteYPesoCorporal(animalDestetarGemelo.getId(), fechaRegistro, pesoKilosGemelo, precioKilo, lote, null);
                }

                txtUltimoAnimal.setText(animalDestetar.getCodigo());
                eliminarAnimalEnCombos();
                limpiar();

            }
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
        }

    }

    /**
     * Shows all four combos and detaches their handlers before removing items. Removing the
     * selected item can change a combo's value, which would run the selection handlers. The same
     * handlers are attached again at the end.
     */
    public void eliminarAnimalEnCombos() {
        cmbCodigoHembra.setVisible(true);
        cmbNombreHembra.setVisible(true);
        cmbCodigoMacho.setVisible(true);
        cmbNombreMacho.setVisible(true);

        cmbCodigoHembra.setOnAction(null);
        cmbNombreHembra.setOnAction(null);
        cmbCodigoMacho.setOnAction(null);
        cmbNombreMacho.setOnAction(null);

        eliminarAnimalEnCombos(animalDestetar);
        if (animalDestetarGemelo != null) {
            eliminarAnimalEnCombos(animalDestetarGemelo);
        }
        cmbCodigoHembra.setOnAction((e) -> seleccionarComboNumeroHembra((ActionEvent) e));
        cmbNombreHembra.setOnAction((e) -> seleccionarComboNombreHembra((ActionEvent) e));
        cmbCodigoMacho.setOnAction((e) -> seleccionarComboNumeroMacho((ActionEvent) e));
        cmbNombreMacho.setOnAction((e) -> seleccionarComboNombreMacho((ActionEvent) e));
    }

    /**
     * Removes the animal's code and name entries from the combos of both sexes. List.remove
     * matches by Seleccion.equals, and removing an absent item does nothing.
     */
    public void eliminarAnimalEnCombos(Animal ternero) {
        Seleccion seleccionCodigo = new Seleccion(ternero.getId(), ternero.getCodigo());
        cmbCodigoMacho.getItems().remove(seleccionCodigo);
        cmbCodigoHembra.getItems().remove(seleccionCodigo);
        Seleccion seleccionNombre = new Seleccion(ternero.getId(), ternero.getNombre());
        cmbNombreMacho.getItems().remove(seleccionNombre);
        cmbNombreHembra.getItems().remove(seleccionNombre);
    }

    /**
     * The event source is the combo the user acted on; its selected item may be null when the text
     * was cleared.
     */
    private void procesarSeleccionCombo(ActionEvent event) {
        ComboBox<Seleccion> comboNumero = (ComboBox) event.getSource();
        Seleccion seleccionada = (Seleccion) comboNumero.getSelectionModel().getSelectedItem();
        animalDestetarSeleccionado(seleccionada);
    }

    /**
     * Resets animalDestetar first, so it stays null when nothing is selected or the id is not
     * among the loaded candidates. A found animal is shown only if its birth and offspring records
     * agree; otherwise it is discarded and the fields cleared. getEdad must be non-null to build
     * the age text.
     */
    private void animalDestetarSeleccionado(Seleccion seleccionada) {
        animalDestetar = null;
        AnimalesDestetarModelo desteteModelo = null;
        if (seleccionada != null) {
            // The id is converted through its text form, so any Seleccion id whose toString is an
            // integer works.
            desteteModelo = obtenerAnimalDestetarPorId(Integer.valueOf(seleccionada.getId().toString()));
        }

        if (animalDestetar != null && desteteModelo != null) {
            if (hayDatosValidosParaTernero()) {
                txtFechaNacimiento.setText(util.convertirFormatoFecha(animalDestetar.getNacimiento()));
                txtMadre.setText(desteteModelo.getMadre());
                txtEdadActual.setText(desteteModelo.getEdad().toString() + " " + "meses");

                txtPadre.setText(desteteModelo.getPadre());
            } else {
                animalDestetar = null;
                limpiarDatos();
            }
        }
    }

    /**
     * Sets animalDestetar as a side effect when the id is in the candidate list, loading the full
     * record from servicioAnimal. The returned model supplies the mother, father and age texts.
     */
    private AnimalesDestetarModelo obtenerAnimalDestetarPorId(Integer idAnimal) {
        Optional<AnimalesDestetarModelo> animalEncontrado = listaAnimalesDestetar.stream()
                .filter(animal -> Objects.equals(animal.getIdAnimal(), idAnimal))
                .findFirst();

        if (animalEncontrado.isPresent()) {
            animalDestetar = servicioAnimal.obtenerPorId(idAnimal);
        }

        return animalEncontrado.orElse(null);
    }

    /**
     * The offspring check runs only when a birth record was found, so an animal with no mother
     * recorded passes without it.
     */
    private boolean hayDatosValidosParaTernero() {
        boolean hayPartoValido = hayPartoValido();
        if (hayPartoValido && partoEncontrado != null) {
            hayPartoValido = hayCriaParaParto();
        }
        return hayPartoValido;
    }

    /**
     * An animal without idMadre passes with no birth record. If the mother record is missing or
     * has no animal id, a warning is shown, but the result stays true and partoEncontrado stays
     * null. The result is false only when the mother is known and no birth record matches this
     * birth date.
     */
    private boolean hayPartoValido() {
        boolean partoValido = true;
        partoEncontrado = null;
        if (animalDestetar.getIdMadre() != null) {
            Madres madre = servicioMadres.obtener(animalDestetar.getIdMadre());
            if (madre != null && madre.getIdAnimal() != null) {
                partoEncontrado = servicioParto.obtenerPartoPorFechaPartoIdVaca(animalDestetar.getNacimiento(), madre.getIdAnimal());
                if (partoEncontrado == null) {
                    partoValido = false;
                    modalUtil.mensajeAdvertencia("No se ha registrado el parto de la madre o la fecha de parto no corresponde con el nacimiento de este animal (" + animalDestetar.getCodigo() + ")");
                }
            } else {
                modalUtil.mensajeAdvertencia("La madre no existe en la finca");
            }
        }
        return partoValido;
    }

    /**
     * Requires the animal to be listed among the offspring of partoEncontrado. Twin fields are
     * reset first so a previous selection cannot leave a twin behind. If a living sibling's record
     * loads, the user is told it will be weaned too. If the sibling's animal record does not load,
     * the user decides whether to continue, and declining rejects the selection.
     */
    private boolean hayCriaParaParto() {
        boolean hayCria = false;
        animalDestetarGemelo = null;
        txtPesoKilosGemelo.setVisible(false);
        lblPesoKilosGemelo.setVisible(false);
        List<Crias> listaCrias = servicioCrias.obtenerPorIdParto(partoEncontrado.getId());
        if (listaCrias != null && !listaCrias.isEmpty()) {
            Optional<Crias> existeCriaParaTernero = listaCrias.stream()
                    .filter(ternero -> ternero.getIdAnimal().equals(animalDestetar.getId()))
                    .findFirst();

            hayCria = existeCriaParaTernero.isPresent();
            if (!hayCria) {
                modalUtil.mensajeAdvertencia("El animal por destetar no corresponde con la cría registrada en el parto");
            } else {
                // With more than one offspring, the first sibling not marked dead is the twin. If
                // every sibling is marked dead there is no twin.
                if (listaCrias.size() > 1) {
                    Optional<Crias> gemelo = listaCrias.stream()
                            .filter(ternero -> !ternero.getIdAnimal().equals(animalDestetar.getId()) && !ternero.getMuerta())
                            .findFirst();
                    animalDestetarGemelo = gemelo.isPresent() ? servicioAnimal.obtenerPorId(gemelo.get().getIdAnimal()) : null;
                    if (animalDestetarGemelo != null) {
                        modalUtil.mensajeInformacion("El tenero(a) nació de un parto gemelar. El destete se registrará también para la hembra/el macho (" + animalDestetarGemelo.getCodigo() + ")");
                        txtPesoKilosGemelo.setVisible(true);
                        lblPesoKilosGemelo.setVisible(true);
                    } else if (gemelo.isPresent()) {
                        Optional<ButtonType> respConfirmacion = modalUtil.mensajeConfirmacion("El hermano(a) del animal no fue identificado(a) en la finca. Si el hermano(a) está en la finca por favor registrelo. ¿Continuar?");
                        // Only the OK_DONE button data counts as agreement; any other button
                        // rejects the selection.
                        hayCria = respConfirmacion.get().getButtonData() == ButtonBar.ButtonData.OK_DONE;
                    }

                }
            }
        } else {
            modalUtil.mensajeAdvertencia("El animal por destetar no corresponde con la cría registrada en el parto");
        }
        return hayCria;
    }

    /**
     * Reads the farm's minimum and maximum weaning age in months from configuration; when no
     * setting exists, every age passes. For a day difference of 100 the age is 101 / 30.4 ≈ 3.32
     * months: with a minimum of 4 the user must confirm, and with a maximum of 3 it is refused. A
     * declined confirmation skips the maximum check.
     */
    public boolean validaEdadDestete() {
        boolean datoDentroDeRango = true;

        Configuracion parametro = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA, TipoFincaConfiguracion.EDAD_DESTETE.getCodigo());
        if (parametro != null && animalDestetar != null) {
            long diasNacido = util.obtenerDiferenciaDeDiasEntreFechas(animalDestetar.getNacimiento(), fechaRegistro) + 1;
            double edadMeses = diasNacido / 30.4;

            // Minimo and maximo are stored as text and must parse as decimals, or
            // Double.parseDouble throws NumberFormatException.
            double minimoMesesDestete = Double.parseDouble(parametro.getMinimo());
            double maximoMesesDestete = Double.parseDouble(parametro.getMaximo());

            if (edadMeses < minimoMesesDestete) {
                Optional<ButtonType> respConfirmacion = modalUtil.mensajeConfirmacion("Animal tiene " + diasNacido + " días de nacido. ¿En realidad desea destetarlo?");
                datoDentroDeRango = respConfirmacion.get().getButtonData() == ButtonBar.ButtonData.OK_DONE;
            }

            if (datoDentroDeRango) {
                if (edadMeses > maximoMesesDestete) {
                    datoDentroDeRango = false;
                    modalUtil.mensajeAdvertencia("El animal es muy viejo para el destete, " + Util.doubleToStringCondecimal(edadMeses) + " meses de edad");
                }
            }

        }

        return datoDentroDeRango;
    }

    /**
     * Drops typed characters other than digits and the dot.
     */
    public void aceptarSoloNumeros(TextField campo) {
        campo.addEventFilter(KeyEvent.KEY_TYPED, keyEvent -> {
            if (!"0123456789.".contains(keyEvent.getCharacter())) {
                keyEvent.consume();
            }
        });

    }

    /**
     * On any focus change of the editable combo, the typed text is compared case-insensitively
     * with every item's description. If none matches, the message is shown with ${codigoNombre}
     * replaced by the text, and the whole form is cleared. Opening the popup selects the editor
     * text so that typing replaces it.
     */
    public void agregarFiltroACombo(final ComboBox<Seleccion> cboCombo, String mensaje) {
        cboCombo.focusedProperty().addListener((ChangeListener) (observable, oldVal, newVal) -> {

            String valor = cboCombo.getEditor().textProperty().getValue();
            if (valor != null && !valor.isEmpty()) {
                int indice = -1;
                boolean encontrado = false;
                for (Object s : cboCombo.getItems()) {
                    indice++;
                    Seleccion seleccion = (Seleccion) s;
                    if (seleccion.getDescripcion().toUpperCase().equals(valor.toUpperCase())) {
                        encontrado = true;
                        break;
                    }
                }

                if (!encontrado) {
                    modalUtil.mensajeAdvertencia(mensaje.replaceAll("\\$\\{codigoNombre\\}", valor));
                    limpiar();
                }
            }
        });
        EventHandler<Event> eventShow;
        eventShow = e -> cboCombo.getEditor().selectAll();
        cboCombo.setOnShowing(eventShow);
    }

    /**
     * Checks a typed weight in three steps, and a rejection skips the later ones. The steps are: a
     * drop below the last recorded weight; a deviation above the norm for animals whose
     * getIdTipoAnimal() is 1; and the daily gain or loss against configured limits. A confirmation
     * answered with CANCEL, CLOSE, FINISH or NO rejects, and any other button accepts. A rejected
     * weight is cleared and focused again. Blank text always passes.
     */
    public boolean validarPeso(TextField txtPesoValidar, Animal animalValidar) {
        boolean pesoValido = true;
        if (txtPesoValidar.getText() != null && !txtPesoValidar.getText().trim().isEmpty()) {
            // The previous weight is the one servicioPesos finds before fechaRegistro.
            // Double.valueOf below needs the field to hold a number.
            PesosModelo pesoModelo = servicioPesos.obtenerPesoAnterior(animalValidar.getId(), fechaRegistro);
            Double pesoActual = Double.valueOf(txtPesoValidar.getText());
            Double pesoAnterior = null;
            Date fechaAnterior = null;
            if (pesoModelo != null && pesoModelo.getKilos() != null) {
                pesoAnterior = pesoModelo.getKilos();
                fechaAnterior = pesoModelo.getFecha();
                if (pesoAnterior > pesoActual) {
                    Optional<ButtonType> opcion = modalUtil.mensajeConfirmacion("Este peso (" + pesoActual + ") es menor que el último peso registrado (" + pesoAnterior + ") ¿Está seguro que el animal bajó de peso?");
                    if (opcion.get() == ButtonType.CANCEL || opcion.get() == ButtonType.CLOSE || opcion.get() == ButtonType.FINISH || opcion.get() == ButtonType.NO) {
                        pesoValido = false;
                    }
                }
            }

            if (animalValidar.getIdTipoAnimal() == 1 && pesoValido) {
                Long pesoMeta = fechaRegistro != null ? obtenerNorma() : null;
                // Only weights above the norm are checked, and pesoActual is truncated to whole
                // kilos for that comparison. For a norm of 200, a weight of 250 deviates 25% and
                // prompts; 239.9 gives 19.95, floored to 19, and passes.
                if (pesoMeta != null && pesoActual.longValue() > pesoMeta) {
                    int porcentaje = (int) Math.abs(Math.floor(calcularDesviacionNorma(Double.valueOf(obtenerNorma().doubleValue()), pesoActual)));
                    if (porcentaje >= 20) {
                        Optional<ButtonType> opcion = modalUtil.mensajeConfirmacion("El peso digitado (" + pesoActual + ") se desvía más de " + porcentaje + "% de la norma (" + pesoMeta + ") ¿Aceptarlo?");
                        if (opcion.get() == ButtonType.CANCEL || opcion.get() == ButtonType.CLOSE || opcion.get() == ButtonType.FINISH || opcion.get() == ButtonType.NO) {
                            pesoValido = false;
                        }
                    }
                }
            }

            // The rate is kilos per day multiplied by 1000 and applies only when a previous weight
            // exists. A loss gives a negative rate, which is compared as a signed value with the
            // configured minimum; a gain is compared with the configured maximum. Without a
            // setting the limit is 0.0, so any dated loss or gain asks for confirmation. Example:
            // 100 kg thirty days earlier and 115 kg now gives (15 / 30) × 1000 = 500.
            if (pesoAnterior != null && pesoValido) {
                Double gananciaOperdida = validarGananciaOPerdida(pesoAnterior, pesoActual, fechaAnterior);
                if (pesoActual < pesoAnterior) {
                    Double perdidaMaxima = 0.0;
                    Configuracion perdida = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA, TipoFincaConfiguracion.PERDIDA_DIARIA_MAXIMA_PESO.getCodigo());
                    if (perdida != null) {
                        perdidaMaxima = Double.parseDouble(perdida.getMinimo());
                    }

                    if (gananciaOperdida < perdidaMaxima) {
                        Optional<ButtonType> opcion = modalUtil.mensajeConfirmacion("La pérdida diaria de peso (" + Math.abs(gananciaOperdida) + ") es mayor a la permitida (" + perdidaMaxima + "). ¿ Seguro que desea registrar el peso actual?");
                        if (opcion.get() == ButtonType.CANCEL || opcion.get() == ButtonType.CLOSE || opcion.get() == ButtonType.FINISH || opcion.get() == ButtonType.NO) {
                            pesoValido = false;
                        }
                    }
                } else if (pesoActual > pesoAnterior) {
                    Double gananciaMaxima = 0.0;
                    Configuracion ganancia = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA, TipoFincaConfiguracion.GANANCIA_DIARIA_MAXIMA_PESO.getCodigo());
                    if (ganancia != null) {
                        gananciaMaxima = Double.parseDouble(ganancia.getMaximo());
                    }

                    if (gananciaOperdida > gananciaMaxima) {
                        Optional<ButtonType> opcion = modalUtil.mensajeConfirmacion("La ganancia diaria de peso (" + Math.abs(gananciaOperdida) + ") es mayor a la permitida (" + gananciaMaxima + "). ¿ Seguro que desea registrar el peso actual?");
                        if (opcion.get() == ButtonType.CANCEL || opcion.get() == ButtonType.CLOSE || opcion.get() == ButtonType.FINISH || opcion.get() == ButtonType.NO) {
                            pesoValido = false;
                        }
                    }
                }
            }
        }
        if (!pesoValido) {
            txtPesoValidar.setText("");
            txtPesoValidar.requestFocus();
        }
        return pesoValido;
    }

    /**
     * Percentage by which pesoActual exceeds norma: (250 − 200) / 200 × 100 = 25. A negative
     * result means the weight is below the norm.
     */
    public Double calcularDesviacionNorma(Double norma, Double pesoActual) {
        if (norma == null) {
            norma = 0.0;
        }
        return (((pesoActual - norma) / norma) * 100);
    }

    /**
     * Daily weight change between fechaAnterior and fechaRegistro, multiplied by 1000. A null
     * previous weight counts as 0. With no previous date it returns 0.0, which passes both limit
     * checks.
     */
    public Double validarGananciaOPerdida(Double pesoAnterior, Double pesoActual, Date fechaAnterior) {
        if (pesoAnterior == null) {
            pesoAnterior = 0.0;
        }

        if (fechaAnterior != null) {
            Long diasDiferencia = util.obtenerDiferenciaDeDiasEntreFechas(fechaAnterior, fechaRegistro);
            return ((pesoActual - pesoAnterior) / diasDiferencia) * 1000;
        }

        return 0.0;
    }

    /**
     * Fills the lot combo with the farm's groups from servicioGrupo; the converter gets its own
     * copy of the list.
     */
    public void llenarComboLote() {
        List<Seleccion> grupos = servicioGrupo.consultarPorFinca(EntradaDatos.FINCA);
        ObservableList<Seleccion> listaGruposObs = FXCollections.observableArrayList(grupos);
        cmbLote.setItems(listaGruposObs);
        cmbLote.setCellFactory(p -> new FunctionListCell<>(Seleccion::getDescripcion));
        cmbLote.setConverter(new ObservableListStringConverter<>(FXCollections.observableArrayList(listaGruposObs), Seleccion::getDescripcion));
    }

    /**
     * Order matters: the weaning record is saved first because the id returned by
     * servicioDestete.guardar is stored on the animal. The weaning record truncates the weight to
     * whole kilos, so 150.7 becomes 150 and a null weight is stored as 0. The weight history keeps
     * the decimal value and is written only for weights above zero. A chosen lot updates the
     * animal and adds a dated lot history row, and the birth record, when given, receives the
     * weaning date.
     */
    public void guardarDesteteYPesoCorporal(Integer idAnimal, Date fecha, Double pesoKilos, Double precioKilo, Integer loteNumero, Parto parto) {
        Destete destete = null;
        if (idAnimal != null) {
            Integer pesoKiloEntero = pesoKilos != null ? pesoKilos.intValue() : 0;
            destete = new Destete();
            destete.setFecha(fecha);
            destete.setPeso(pesoKiloEntero);
            destete.setValor(precioKilo);
            destete = servicioDestete.guardar(destete);

            Animal animal = servicioAnimal.obtenerPorId(idAnimal);
            animal.setIdDestete(destete.getId());
            if (loteNumero != null) {
                animal.setLote(loteNumero);
            }
            servicioAnimal.actualizar(animal);

            if (pesoKilos != null && pesoKilos > 0) {
                agregarActualizarPeso(idAnimal, pesoKilos, fecha);
            }

            if (loteNumero != null) {
                Lotes lote = new Lotes();
                lote.setFecha(fecha);
                lote.setIdAnimal(idAnimal);
                lote.setLote(loteNumero);
                servicioLotes.guardar(lote);
            }
        }

        if (parto != null) {
            parto.setDestete(fecha);
            servicioParto.actualizar(parto);
        }

    }

    /**
     * Keeps one weight per animal and date: an existing entry for that date is overwritten,
     * otherwise a new one is saved. Errors are printed and logged here, so the caller goes on to
     * the lot and birth updates.
     */
    public void agregarActualizarPeso(Integer idAnimal, Double kilos, Date fecha) {
        try {
            Pesos pesoRegistrado = servicioPesos.obtenerPorIdAnimalFecha(idAnimal, fecha);
            if (pesoRegistrado != null) {
                pesoRegistrado.setKilos(kilos);
                servicioPesos.actualizar(pesoRegistrado);
            } else {
                Pesos peso = new Pesos();
                peso.setIdAnimal(idAnimal);
                peso.setFecha(fecha);
                peso.setKilos(kilos);

                servicioPesos.guardar(peso);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
        }
    }
}
