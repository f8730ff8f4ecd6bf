/*
 * Backs a JavaFX settings screen that shows the farm's configuration entries in FXML-bound
 * spinners, check boxes, radio buttons and text fields, and writes the action-list settings back
 * through the configuration service. guardarListasAccion reads each control and sends one update
 * per configuration code. inicializadorGeneral filters configuracionesFinca down to the general
 * codes, orders them by id and sets each control from the entry's standard value. The two listener
 * methods wire check boxes to dependent controls and react only to changes made after they are
 * called. configuracionesFinca, identHembras, identMachos and valoresSpinners are shared state
 * that inicializadorGeneral reads or fills.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.util.Util;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.TextField;

import javax.inject.Inject;

public class ConfiguracionSistemaControlador implements Initializable {

    /**
     * Full list of the farm's configuration entries; inicializadorGeneral iterates it with no null
     * check, so it must be assigned before that method runs.
     */
    private List<Configuracion> configuracionesFinca;
    /**
     * The new Spinner initializers only give the fields a value until FXMLLoader injects the
     * controls with a matching fx:id, which replaces these instances.
     */
    @FXML
    Spinner<Integer> spIntervaloListaAccion = new Spinner<>();
    @FXML
    Spinner<Integer> spProyeccionProntasParir = new Spinner<>();
    @FXML
    Spinner<Integer> spProyeccionProntasSecar = new Spinner<>();
    @FXML
    Spinner<Integer> spNumeroDiasSeca = new Spinner<>();
    @FXML
    Spinner<Integer> spNumeroGestionGemelar = new Spinner<>();
    @FXML
    Spinner<Integer> spPrimerDiagnosticoPrenez = new Spinner<>();
    @FXML
    Spinner<Integer> spEdadNovillas = new Spinner<>();
    @FXML
    Spinner<Integer> spPeriodoReposo = new Spinner<>();
    @FXML
    Spinner<Integer> spRevisionRecienParidas = new Spinner<>();
    @FXML
    Spinner<Integer> spDiasMaternidadVacas = new Spinner<>();
    @FXML
    Spinner<Integer> spDiasMaternidadNovillas = new Spinner<>();
    @FXML
    Spinner<Integer> spHastaElDia = new Spinner<>();
    @FXML
    Spinner<Integer> spEdadDestete = new Spinner<>();
    @FXML
    Spinner<Integer> spSecadoPaulatino = new Spinner<>();
    @FXML
    CheckBox chkTextoLineaFinquero = new CheckBox();
    @FXML
    CheckBox chkTextoLineaVeterinario = new CheckBox();
    @FXML
    CheckBox chkEspacionAnotar = new CheckBox();
    @FXML
    CheckBox chkRecordarToro = new CheckBox();
    /**
     * Drives lbDiasAntesSecado and spSecadoPaulatino through secadoPaulatinoListener; its state is
     * saved as code 78 and the spinner's value as code 79.
     */
    @FXML
    CheckBox chkSecadoPaulatino = new CheckBox();
    @FXML
    Label lbDiasAntesSecado = new Label();
    /**
     * Entries of configuracionesFinca whose code is in the general list, rebuilt and sorted by id
     * on every inicializadorGeneral call.
     */
    private List<Configuracion> configuracionesGeneral;
    /**
     * Receives the code-82 entry's standard, maximum and minimum under the keys estandar, maximo
     * and minimo; put is called on it directly, so it must be non-null before inicializadorGeneral
     * reaches code 82.
     */
    private Map<String, Integer> identHembras;
    /**
     * Same keys as identHembras, filled from the code-83 entry.
     */
    private Map<String, Integer> identMachos;
    @FXML
    CheckBox chkUtilizarLotes = new CheckBox();
    @FXML
    CheckBox chkCambioLote = new CheckBox();
    @FXML
    CheckBox chkSepararGrandePequena = new CheckBox();
    @FXML
    CheckBox chkMostrarDigitosFechas = new CheckBox();
    @FXML
    CheckBox chkIdentificacionCrias = new CheckBox();
    @FXML
    CheckBox chkIncluirCriador = new CheckBox();
    @FXML
    CheckBox chkIncluirPrefijoSufijo = new CheckBox();
    /**
     * Set from code 18; when selected, the female and male identifiers are shown as codes in the
     * text fields instead of as numbers in the spinners.
     */
    @FXML
    CheckBox chkAnimalesConCodigo = new CheckBox();
    @FXML
    CheckBox chkIncluirNumeroReuso = new CheckBox();
    @FXML
    CheckBox chkIncluirPatroColor = new CheckBox();
    @FXML
    CheckBox chkNoObtenerListaSeleccion = new CheckBox();
    @FXML
    RadioButton rbMes = new RadioButton();
    @FXML
    RadioButton rbTrimestre = new RadioButton();
    @FXML
    RadioButton rbPalpatacion = new RadioButton();
    @FXML
    RadioButton rbNoRetorno = new RadioButton();
    @FXML
    RadioButton rbListaCodigo = new RadioButton();
    @FXML
    RadioButton rbListaNombre = new RadioButton();
    @FXML
    RadioButton rbTorosCodigo = new RadioButton();
    @FXML
    RadioButton rbTorosNombre = new RadioButton();
    @FXML
    RadioButton rbFincaNumero = new RadioButton();
    @FXML
    RadioButton rbFincaNombre = new RadioButton();
    /**
     * rbNinguno through rbEncabezado are the choices for code 20, matched against the values 1, 2,
     * 3 and 6 to 11 after remapping in inicializadorGeneral.
     */
    @FXML
    RadioButton rbAbajo = new RadioButton();
    @FXML
    RadioButton rbArriba = new RadioButton();
    @FXML
    RadioButton rbColumnas = new RadioButton();
    @FXML
    RadioButton rbArribaAbajoColumnas = new RadioButton();
    @FXML
    RadioButton rbTodos = new RadioButton();
    @FXML
    RadioButton rbNinguno = new RadioButton();
    @FXML
    RadioButton rbFilas = new RadioButton();
    @FXML
    RadioButton rbCajaColumnas = new RadioButton();
    @FXML
    RadioButton rbEncabezado = new RadioButton();
    @FXML
    TextField txtHembrasCodigo = new TextField();
    @FXML
    TextField txtMachosCodigo = new TextField();
    @FXML
    Spinner<Integer> spHembrasNumero = new Spinner<>();
    @FXML
    Spinner<Integer> spMachosNumero = new Spinner<>();
    /**
     * Standard value of each numeric spinner as text, keyed by the spinner's fx:id as returned by
     * getId.
     */
    private Map<String, String> valoresSpinners;
    /**
     * Supplied by javax.inject dependency injection, not by FXML.
     */
    @Inject
    private Util util;
    /**
     * Each entry sent to actualizar is persisted individually, one call per configuration code.
     */
    @Inject
    private ServicioConfiguracion servicioConfiguracion;

    /**
     * Guarda las configuraciones de las listas de acción con base en los
     * ajustes realizados por el usuario.
     */
    public void guardarListasAccion() {
        // The entry to send is built by modificarConfiguracionListaAccion from the code and the
        // new value, with its last two arguments null. A spinner's Integer is sent as text, so 45
        // becomes "45"; String.valueOf turns a missing value into the text null.
        servicioConfiguracion.actualizar(modificarConfiguracionListaAccion("1",
                String.valueOf(spIntervaloListaAccion.getValue()), null, null));
        servicioConfiguracion.actualizar(modificarConfiguracionListaAccion("2",
                String.valueOf(spProyeccionProntasParir.getValue()), null, null));
        servicioConfiguracion.actualizar(modificarConfiguracionListaAccion("3",
                String.valueOf(spProyeccionProntasSecar.getValue()), null, null));
        servicioConfiguracion.actualizar(modificarConfiguracionListaAccion("4",
                String.valueOf(spPrimerDiagnosticoPrenez.getValue()), null, null));
        servicioConfiguracion.actualizar(modificarConfiguracionListaAccion("5",
                String.valueOf(spNumeroDiasSeca.getValue()), null, null));
        servicioConfiguracion.actualizar(modificarConfiguracionListaAccion("6",
                String.valueOf(spEdadNovillas.getValue()), null, null));
        // Check boxes are stored as "1" when selected and "0" otherwise, the same convention
        // inicializadorGeneral reads back by testing for a standard value of 1.
        servicioConfiguracion.actualizar(modificarConfiguracionListaAccion("7",
                chkTextoLineaFinquero.isSelected() ? "1" : "0", null, null));
        servicioConfiguracion.actualizar(modificarConfiguracionListaAccion("8",
                chkTextoLineaVeterinario.isSelected() ? "1" : "0", null, null));
        servicioConfiguracion.actualizar(modificarConfiguracionListaAccion("9",
                chkEspacionAnotar.isSelected() ? "1" : "0", null, null));
        servicioConfiguracion.actualizar(modificarConfiguracionListaAccion("11",
                String.valueOf(spEdadDestete.getValue()), null, null));
        servicioConfiguracion.actualizar(modificarConfiguracionListaAccion("39",
                chkRecordarToro.isSelected() ? "1" : "0", null, null));
        servicioConfiguracion.actualizar(modificarConfiguracionListaAccion("69",
                String.valueOf(spPeriodoReposo.getValue()), null, null));
        servicioConfiguracion.actualizar(modificarConfiguracionListaAccion("70",
                String.valueOf(spNumeroGestionGemelar.getValue()), null, null));
        servicioConfiguracion.actualizar(modificarConfiguracionListaAccion("73",
                String.valueOf(spRevisionRecienParidas.getValue()), null, null));
        servicioConfiguracion.actualizar(modificarConfiguracionListaAccion("74",
                String.valueOf(spHastaElDia.getValue()), null, null));
        // Codes 78 and 79 belong together: if secadoPaulatinoListener is registered, clearing the
        // check box has already reset the spinner to 0, so code 79 is saved as "0".
        servicioConfiguracion.actualizar(modificarConfiguracionListaAccion("78",
                chkSecadoPaulatino.isSelected() ? "1" : "0", null, null));
        servicioConfiguracion.actualizar(modificarConfiguracionListaAccion("79",
                String.valueOf(spSecadoPaulatino.getValue()), null, null));
        servicioConfiguracion.actualizar(modificarConfiguracionListaAccion("80",
                String.valueOf(spDiasMaternidadVacas.getValue()), null, null));
        servicioConfiguracion.actualizar(modificarConfiguracionListaAccion("81",
                String.valueOf(spDiasMaternidadNovillas.getValue()), null, null));
    }

    /**
     * Listener para el cambio de opción seleccionada del CheckBox para
     * desplegar u ocultar los días de anticipación para su secado.
     */
    public void secadoPaulatinoListener() {
        // The listener reacts only to later selection changes, so the label and spinner keep
        // whatever state they had until the check box is toggled.
        chkSecadoPaulatino.selectedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                if (newValue) {
                    lbDiasAntesSecado.setVisible(true);
                    spSecadoPaulatino.setDisable(false);
                } else {
                    lbDiasAntesSecado.setVisible(false);
                    // The value is reset to 0 before the spinner is disabled, so a cleared
                    // gradual-drying option is saved as 0 days rather than the last number shown.
                    spSecadoPaulatino.getValueFactory().setValue(0);
                    spSecadoPaulatino.setDisable(true);
                }
            }
        });
    }

    /**
     * Inicializa los campos necesarios para mostrar lo relativo a la
     * configuración general.
     */
    public void inicializadorGeneral() {
        // Configuration codes handled by the general tab; entries with any other code are ignored
        // by the loop below.
        List<String> listaCodigos = Arrays.asList("12", "18", "19", "20", "21", "22", "24", "25",
                "26", "27", "28", "29", "30", "40", "63", "66", "68", "82", "83");
        configuracionesGeneral = new ArrayList<>();
        configuracionesFinca.forEach(configuracion -> {
            if (listaCodigos.contains(configuracion.getCodigo())) {
                configuracionesGeneral.add(configuracion);
            }
        });
        // Sorting by id fixes the loop order, which matters because codes 82 and 83 read
        // chkAnimalesConCodigo, set by code 18; they see its new state only if code 18's entry has
        // a smaller id.
        configuracionesGeneral = configuracionesGeneral.stream()
                .sorted((a, b) -> a.getId().compareTo(b.getId())).collect(Collectors.toList());
        // Declared outside the loop; each iteration overwrites all three before use.
        Integer valorMinimo = null, valorEstandar = null, valorMaximo = null;
        // Registered before the loop, so the handler also runs when code 18 changes
        // chkAnimalesConCodigo during loading.
        listenerIdentificacionAnimales();
        if (configuracionesGeneral != null && !configuracionesGeneral.isEmpty()) {
            for (Configuracion c : configuracionesGeneral) {
                // Minimum, maximum and standard are parsed for every entry, though only codes 82
                // and 83 use the range.
                valorMinimo = Util.convertirAInteger(c.getMinimo());
                valorMaximo = Util.convertirAInteger(c.getMaximo());
                valorEstandar = Util.convertirAInteger(c.getValorEstandar());
                if (c.getCodigo().equals("12")) {
                    // A check box is selected only for a standard value of exactly 1; 0 or any
                    // other number leaves it cleared.
                    chkIncluirCriador.setSelected(valorEstandar == 1);
                } else if (c.getCodigo().equals("18")) {
                    chkAnimalesConCodigo.setSelected(valorEstandar == 1);
                } else if (c.getCodigo().equals("19")) {
                    chkIncluirNumeroReuso.setSelected(valorEstandar == 1);
                } else if (c.getCodigo().equals("20")) {
                    // Stored values are remapped before a radio button is chosen: 2 becomes 11,
                    // and 4 or 5 become 3. For example 5 selects rbArriba and 2 selects
                    // rbEncabezado, while a value with no match, such as 12, leaves every option
                    // unselected.
                    valorEstandar = (valorEstandar == 2) ? 11 : valorEstandar;
                    valorEstandar = (valorEstandar == 5) ? 3 : valorEstandar;
                    valorEstandar = (valorEstandar == 4) ? 3 : valorEstandar;
                    rbNinguno.setSelected(valorEstandar == 1);
                    rbAbajo.setSelected(valorEstandar == 2);
                    rbArriba.setSelected(valorEstandar == 3);
                    rbColumnas.setSelected(valorEstandar == 6);
                    rbArribaAbajoColumnas.setSelected(valorEstandar == 7);
                    rbTodos.setSelected(valorEstandar == 8);
                    rbFilas.setSelected(valorEstandar == 9);
                    rbCajaColumnas.setSelected(valorEstandar == 10);
                    rbEncabezado.setSelected(valorEstandar == 11);
                } else if (c.getCodigo().equals("21")) {
                    chkUtilizarLotes.setSelected(valorEstandar == 1);
                } else if (c.getCodigo().equals("22")) {
                    // Paired radio buttons: 1 selects the first, 2 the second, and any other value
                    // selects neither.
                    rbTorosCodigo.setSelected(valorEstandar == 1);
                    rbTorosNombre.setSelected(valorEstandar == 2);
                } else if (c.getCodigo().equals("24")) {
                    chkSepararGrandePequena.setSelected(valorEstandar == 1);
                } else if (c.getCodigo().equals("25")) {
                    rbMes.setSelected(valorEstandar == 1);
                    rbTrimestre.setSelected(valorEstandar == 2);
                } else if (c.getCodigo().equals("26")) {
                    rbPalpatacion.setSelected(valorEstandar == 1);
                    rbNoRetorno.setSelected(valorEstandar == 2);
                } else if (c.getCodigo().equals("27")) {
                    chkCambioLote.setSelected(valorEstandar == 1);
                } else if (c.getCodigo().equals("28")) {
                    chkMostrarDigitosFechas.setSelected(valorEstandar == 1);
                } else if (c.getCodigo().equals("29")) {
                    rbListaCodigo.setSelected(valorEstandar == 1);
                    rbListaNombre.setSelected(valorEstandar == 2);
                } else if (c.getCodigo().equals("30")) {
                    chkIdentificacionCrias.setSelected(valorEstandar == 1);
                } else if (c.getCodigo().equals("40")) {
                    chkIncluirPatroColor.setSelected(valorEstandar == 1);
                } else if (c.getCodigo().equals("63")) {
                    chkIncluirPrefijoSufijo.setSelected(valorEstandar == 1);
                } else if (c.getCodigo().equals("66")) {
                    chkNoObtenerListaSeleccion.setSelected(valorEstandar == 1);
                } else if (c.getCodigo().equals("68")) {
                    rbFincaNumero.setSelected(valorEstandar == 1);
                    rbFincaNombre.setSelected(valorEstandar == 2);
                } else if (c.getCodigo().equals("82")) {
                    // The range is kept so the spinner can be rebuilt when the code check box
                    // changes.
                    identHembras.put("estandar", valorEstandar);
                    identHembras.put("maximo", valorMaximo);
                    identHembras.put("minimo", valorMinimo);
                    // With codes in use, the text field shows the standard value and the spinner
                    // is pinned to a 0..0 range and disabled. Otherwise the spinner takes the
                    // stored minimum-to-maximum range, starting at the standard value or 0, and
                    // the text field is cleared and disabled. For example, minimum 1, maximum 9999
                    // and standard 25 give a spinner showing 25.
                    if (chkAnimalesConCodigo.isSelected()) {
                        txtHembrasCodigo.setDisable(false);
                        txtHembrasCodigo.setText(String.valueOf(valorEstandar));
                        spHembrasNumero.setValueFactory(
                                new SpinnerValueFactory.IntegerSpinnerValueFactory(
                                        0, 0, 0));
                        spHembrasNumero.setDisable(true);
                    } else {
                        spHembrasNumero.setValueFactory(
                                new SpinnerValueFactory.IntegerSpinnerValueFactory(
                                        valorMinimo, valorMaximo,
                                        Util.convertirAInteger(valorEstandar) != null ? valorEstandar : 0));
                        spHembrasNumero.setDisable(false);
                        txtHembrasCodigo.setDisable(true);
                        txtHembrasCodigo.setText("");
                    }
                } else if (c.getCodigo().equals("41")) {
                    valoresSpinners.put(spHembrasNumero.getId(), String.valueOf(valorEstandar));
                    spHembrasNumero.setEditable(true);
                    spHembrasNumero.getEditor().setTextFormatter(formatoNumeroEntero());
                    validadorSpinnerEntero(spHembrasNumero);
                } else if (c.getCodigo().equals("83")) {
                    identMachos.put("estandar", valorEstandar);
                    identMachos.put("maximo", valorMaximo);
                    identMachos.put("minimo", valorMinimo);
                    // Same layout switch as for females, using the code-83 entry.
                    if (chkAnimalesConCodigo.isSelected()) {
                        txtMachosCodigo.setDisable(false);
                        txtMachosCodigo.setText(String.valueOf(valorEstandar));
                        spMachosNumero.setValueFactory(
                                new SpinnerValueFactory.IntegerSpinnerValueFactory(
                                        0, 0, 0));
                        spMachosNumero.setDisable(true);
                    } else {
                        spMachosNumero.setValueFactory(
                                new SpinnerValueFactory.IntegerSpinnerValueFactory(
                                        valorMinimo, valorMaximo,
                                        Util.convertirAInteger(valorEstandar)));
                        spMachosNumero.setDisable(false);
                        txtMachosCodigo.setDisable(true);
                        txtMachosCodigo.setText("");
                    }
                    // Records the standard value under the spinner's id, makes the spinner
                    // editable and attaches the integer text formatter and validator to its
                    // editor, whichever layout was chosen above.
                    valoresSpinners.put(spMachosNumero.getId(), String.valueOf(valorEstandar));
                    spMachosNumero.setEditable(true);
                    spMachosNumero.getEditor().setTextFormatter(formatoNumeroEntero());
                    validadorSpinnerEntero(spMachosNumero);
                }
            }
        }
    }

    /**
     * Registra el listener para el cambio de opción seleccionada del CheckBox
     * de animales con código.
     */
    public void listenerIdentificacionAnimales() {
        // Delegates each selection change of chkAnimalesConCodigo to
        // onIdentificacionAnimalesChanged, passing the observable and the old and new values.
        chkAnimalesConCodigo.selectedProperty().addListener(
                (ChangeListener<Boolean>) (observable, oldValue, newValue) ->
                        onIdentificacionAnimalesChanged(observable, oldValue, newValue));
    }
}
