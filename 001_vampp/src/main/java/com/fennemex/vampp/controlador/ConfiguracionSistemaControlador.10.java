/*
 * Backs the system configuration window: JavaFX widget fields, handlers that edit a period table
 * of InfoColumnaPT rows, and listeners that keep related inputs in step. Each cell-edit handler
 * finds the edited row by its table position and writes the new value into the matching setter of
 * that row. The combo-cell factories return non-editable ComboBoxTableCells whose choices depend
 * on whether the application text equals "Fija". Saving converts each control's state to a code
 * string, persists it under a numeric key through servicioConfiguracion, and mirrors some of the
 * codes into static fields of EntradaDatos.
 */
package com.fennemex.vampp.controlador;
import com.fennemex.vampp.componentes.InfoColumnaPT;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.util.Util;
import java.text.DecimalFormat;
import java.util.Map;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.Toggle;
import javafx.scene.control.cell.ComboBoxTableCell;
import javafx.scene.input.MouseEvent;

import javax.inject.Inject;

public class ConfiguracionSistemaControlador implements Initializable {

    
    /**
     * String.valueOf turns whatever the column supplies into text, so a non-String value such as
     * an Integer is stored as its text form and null becomes "null".
     */
    private static void onVenceCantidadEdit(TableColumn.CellEditEvent event) {
        TablePosition<InfoColumnaPT, String> pos = event.getTablePosition();
        String valor = String.valueOf(event.getNewValue());
        int row = pos.getRow();
        // The row index is used against the table's own items list, and the item is cast to
        // InfoColumnaPT, so the table must hold only rows of that type.
        InfoColumnaPT fila = (InfoColumnaPT) event.getTableView().getItems().get(row);
        fila.setVenceCantidad(valor);
    }

    
    /**
     * Unlike the cantidad handlers, the new value is cast to String rather than converted, so this
     * column must supply String values; null is stored unchanged.
     */
    private static void onVenceVenceEdit(TableColumn.CellEditEvent event) {
        TablePosition<InfoColumnaPT, String> pos = event.getTablePosition();
        String celda = (String) event.getNewValue();
        int row = pos.getRow();
        InfoColumnaPT fila = (InfoColumnaPT) event.getTableView().getItems().get(row);
        fila.setVenceVence(celda);
    }

    
    /**
     * Choices come from signos when aplicacion is exactly "Fija" and from signos2 otherwise, so
     * "fija" in lower case takes signos2. aplicacion must not be null. addAll copies the chosen
     * list's current elements into the cell's own item list.
     */
    private static TableCell createVenceCombo(String aplicacion, ObservableList signos, ObservableList signos2, TableColumn param) {
        ComboBoxTableCell<InfoColumnaPT, String> ct = new ComboBoxTableCell<>();
        ct.getItems().addAll(aplicacion.equals("Fija") ? signos : signos2);
        // A non-editable combo limits the user to the listed choices, so the row setters only ever
        // receive one of them.
        ct.setComboBoxEditable(false);
        return ct;
    }

    
    /**
     * Same text conversion as onVenceCantidadEdit; the value goes to the termina quantity of the
     * edited row.
     */
    private static void onTerminaCantidadEdit(TableColumn.CellEditEvent event) {
        TablePosition<InfoColumnaPT, String> pos = event.getTablePosition();
        String valor = String.valueOf(event.getNewValue());
        int row = pos.getRow();
        InfoColumnaPT fila = (InfoColumnaPT) event.getTableView().getItems().get(row);
        fila.setTerminaCantidad(valor);
    }

    
    /**
     * Cast, not converted, like onVenceVenceEdit; the chosen combo text becomes the row's termina
     * hasta value.
     */
    private static void onTerminaHastaEdit(TableColumn.CellEditEvent event) {
        TablePosition<InfoColumnaPT, String> pos = event.getTablePosition();
        String celda = (String) event.getNewValue();
        int row = pos.getRow();
        InfoColumnaPT fila = (InfoColumnaPT) event.getTableView().getItems().get(row);
        fila.setTerminaHasta(celda);
    }

    
    /**
     * Same choice rule as createVenceCombo: "Fija" selects signos, any other text selects signos2.
     */
    private static TableCell createTerminaCombo(String aplicacion, ObservableList signos, ObservableList signos2, TableColumn param) {
        ComboBoxTableCell<InfoColumnaPT, String> ct = new ComboBoxTableCell<>();
        ct.getItems().addAll(aplicacion.equals("Fija") ? signos : signos2);
        ct.setComboBoxEditable(false);
        return ct;
    }

    
    /**
     * Stores the text form of the new value as the inicia quantity of the row at the edited
     * position.
     */
    private static void onIniciaCantidadEdit(TableColumn.CellEditEvent event) {
        TablePosition<InfoColumnaPT, String> pos = event.getTablePosition();
        String valor = String.valueOf(event.getNewValue());
        int row = pos.getRow();
        InfoColumnaPT fila = (InfoColumnaPT) event.getTableView().getItems().get(row);
        fila.setIniciaCantidad(valor);
    }

    
    /**
     * Stores the chosen combo text as the row's inicia desde value; the column must supply String
     * values.
     */
    private static void onIniciaDesdeEdit(TableColumn.CellEditEvent event) {
        TablePosition<InfoColumnaPT, String> pos = event.getTablePosition();
        String celda = (String) event.getNewValue();
        int row = pos.getRow();
        InfoColumnaPT fila = (InfoColumnaPT) event.getTableView().getItems().get(row);
        fila.setIniciaDesde(celda);
    }

    
    /**
     * Same "Fija" rule as the other two factories, used for the inicia columns.
     */
    private static TableCell createIniciaCombo(String aplicacion, ObservableList signos, ObservableList signos2, TableColumn param) {
        ComboBoxTableCell<InfoColumnaPT, String> ct = new ComboBoxTableCell<>();
        ct.getItems().addAll(aplicacion.equals("Fija") ? signos : signos2);
        ct.setComboBoxEditable(false);
        return ct;
    }

    
    /**
     * Writes the selected time unit text into the edited row.
     */
    private static void onUnidadDeTiempoEdit(TableColumn.CellEditEvent event) {
        TablePosition<InfoColumnaPT, String> pos = event.getTablePosition();
        String celda = (String) event.getNewValue();
        int row = pos.getRow();
        InfoColumnaPT fila = (InfoColumnaPT) event.getTableView().getItems().get(row);
        fila.setUnidadDeTiempo(celda);
    }

    
    /**
     * Unlike the other factories, the choices here do not depend on the application type.
     */
    private static TableCell createUnidadCombo(ObservableList signosUnidad, TableColumn param) {
        ComboBoxTableCell<InfoColumnaPT, String> ct = new ComboBoxTableCell<>();
        ct.getItems().addAll(signosUnidad);
        ct.setComboBoxEditable(false);
        return ct;
    }

    
    /**
     * The table reference is replaced by limpiarTabla's return value, and columns are recreated
     * before the period and the current programming are searched, so the rows are loaded into the
     * new column set.
     */
    private void onAplicacionToggleChanged(ObservableValue ov, Toggle oldItem, Toggle newItem) {
        tvPeriodo = limpiarTabla(tvPeriodo);
        crearColumnasPeriodoAplicacion();
        buscarPeriodoAplicacion();
        buscarProgramacionActual();
    }

    
    /**
     * Only the rows are cleared; the columns built for the current application type are kept.
     */
    private void onSexoToggleChanged(ObservableValue ov, Toggle t, Toggle t1) {
        tvPeriodo.getItems().clear();
        buscarPeriodoAplicacion();
        buscarProgramacionActual();
    }

    
    /**
     * Reads the text of the group's selected radio. t1 and that selection are dereferenced without
     * checks, so this listener expects a toggle to be selected.
     */
    private void onProgramacionToggleChanged(ObservableValue ov, Toggle t, Toggle t1) {
        tvPeriodo.getItems().clear();
        RadioButton radio = (RadioButton)t1.getToggleGroup().getSelectedToggle();
        String radioSeleccionado = radio.getText();
        // Labels are compared exactly: "Desparasitación" gives 1, "Vacunación" 2,
        // "Vitaminas/Otros" 3. Any other text searches no product but still reloads the current
        // programming.
        if(radioSeleccionado.equals("Desparasitación")) {
            buscarProducto(1);
        } else if(radioSeleccionado.equals("Vacunación")) {
            buscarProducto(2);
        } else if(radioSeleccionado.equals("Vitaminas/Otros")) {
            buscarProducto(3);
        }
        buscarProgramacionActual();
    }
    
    @FXML
    private TableView tvPeriodo = null;
    
    /**
     * The FXML loader sets injected fields after construction, replacing these initial instances.
     */
    @FXML
    TextField txtTipoCambio = new TextField();
    @FXML
    TextField txtMinimoPrecioLeche = new TextField();
    @FXML
    TextField txtMinimoCostoTratamiento = new TextField();
    @FXML
    TextField txtMinimoPerdidaDescarte = new TextField();
    
    @FXML
    TextField txtMaximoPrecioLeche = new TextField();
    @FXML
    TextField txtMaximoCostoTratamiento = new TextField();
    @FXML
    TextField txtMaximoPerdidaDescarte = new TextField();
    
    /**
     * Both maps are read with the keys "minimo" and "maximo" as Integer spinner bounds. A missing
     * key makes the unboxing in onIdentificacionAnimalesChanged throw.
     */
    private Map<String, Integer> identHembras;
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
    RadioButton rbPalpatacion = new RadioButton();
    @FXML
    RadioButton rbListaCodigo = new RadioButton();
    @FXML
    RadioButton rbTorosCodigo = new RadioButton();
    @FXML
    RadioButton rbFincaNumero = new RadioButton();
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
     * Used to close the window after saving or cancelling.
     */
    @Inject
    private Util util;
    @Inject
    private ServicioConfiguracion servicioConfiguracion;

    public void guardarGeneral() {
        String opcionBorder;
        // The first selected radio in this chain wins, and no selection gives "0". Example: with
        // rbColumnas selected, the result is "6", which is stored in BORDES_EN_TABLAS and saved
        // under key "20".
        opcionBorder = rbNinguno.isSelected() ? "1" : rbArriba.isSelected() ? "3" : rbColumnas.isSelected() ? "6" : rbArribaAbajoColumnas.isSelected() ? "7" : 
                rbTodos.isSelected() ? "8" : rbFilas.isSelected() ? "9" : rbCajaColumnas.isSelected() ? "10" : rbEncabezado.isSelected() ? "11" : "0";
        EntradaDatos.BORDES_EN_TABLAS = opcionBorder;
        
        // Whichever input is enabled supplies the value. When the code field is disabled, the
        // spinner editor's raw text is used, not its committed value.
        String identificacionHembras = !txtHembrasCodigo.isDisable() ? txtHembrasCodigo.getText() : String.valueOf(spHembrasNumero.getEditor().getText());
        String identificacionMachos = !txtMachosCodigo.isDisable() ? txtMachosCodigo.getText() : String.valueOf(spMachosNumero.getEditor().getText());
        
        // Each setting is a separate actualizar call, so an exception partway through leaves the
        // earlier keys saved and the later ones unchanged.
        servicioConfiguracion.actualizar(modificarConfiguracionGeneral("12", chkIncluirCriador.isSelected() ? "1" : "0", null, null));
        servicioConfiguracion.actualizar(modificarConfiguracionGeneral("18", chkAnimalesConCodigo.isSelected() ? "1" : "0", null, null));
        servicioConfiguracion.actualizar(modificarConfiguracionGeneral("19", chkIncluirNumeroReuso.isSelected() ? "1" : "0", null, null));
        
        servicioConfiguracion.actualizar(modificarConfiguracionGeneral("20", opcionBorder, null, null));
        
        servicioConfiguracion.actualizar(modificarConfiguracionGeneral("21", chkUtilizarLotes.isSelected() ? "1" : "0", null, null));
        // Radio pairs are saved as "1" when the first option is selected and as "2" otherwise,
        // including when neither is selected.
        servicioConfiguracion.actualizar(modificarConfiguracionGeneral("22", rbTorosCodigo.isSelected() ? "1" : "2", null, null));
        // These static mirrors let the rest of the program see the new value without reloading the
        // configuration.
        EntradaDatos.LOS_TOROS_SE_IDENTIFICAN_POR = rbTorosCodigo.isSelected() ? "1" : "2";
        servicioConfiguracion.actualizar(modificarConfiguracionGeneral("24", chkSepararGrandePequena.isSelected() ? "1" : "0", null, null));
        servicioConfiguracion.actualizar(modificarConfiguracionGeneral("25", rbMes.isSelected() ? "1" : "2", null, null));
        servicioConfiguracion.actualizar(modificarConfiguracionGeneral("26", rbPalpatacion.isSelected() ? "1" : "2", null, null));
        // The flag is the inverse of key "26": rbPalpatacion selected saves "1" and sets the flag
        // false.
        EntradaDatos.CONCEPCION_NO_RETORNO = !rbPalpatacion.isSelected();
        servicioConfiguracion.actualizar(modificarConfiguracionGeneral("27", chkCambioLote.isSelected() ? "1" : "0", null, null));
        
        servicioConfiguracion.actualizar(modificarConfiguracionGeneral("28", chkMostrarDigitosFechas.isSelected() ? "1" : "0", null, null));
        servicioConfiguracion.actualizar(modificarConfiguracionGeneral("29", rbListaCodigo.isSelected() ? "1" : "2", null, null));
        EntradaDatos.LISTAS_ANIMALES_ORDENAMIENTO = rbListaCodigo.isSelected() ? "1" : "2";
        servicioConfiguracion.actualizar(modificarConfiguracionGeneral("30", chkIdentificacionCrias.isSelected() ? "1" : "0", null, null));
        servicioConfiguracion.actualizar(modificarConfiguracionGeneral("40", chkIncluirPatroColor.isSelected() ? "1" : "0", null, null));
        
        servicioConfiguracion.actualizar(modificarConfiguracionGeneral("63", chkIncluirPrefijoSufijo.isSelected() ? "1" : "0", null, null));
        servicioConfiguracion.actualizar(modificarConfiguracionGeneral("66", chkNoObtenerListaSeleccion.isSelected() ? "1" : "0", null, null));
        servicioConfiguracion.actualizar(modificarConfiguracionGeneral("68", rbFincaNumero.isSelected() ? "1" : "2", null, null));
        
        // Keys "82" and "83" hold either a code text or a number text, depending on the mode
        // chosen in onIdentificacionAnimalesChanged.
        servicioConfiguracion.actualizar(modificarConfiguracionGeneral("82", identificacionHembras, null, null));
        servicioConfiguracion.actualizar(modificarConfiguracionGeneral("83", identificacionMachos, null, null));
        
    }

    /**
     * The sections are saved in this order and the window closes last. If one of them throws, the
     * later sections are not saved and the window stays open.
     */
    public void guardarOpcionesSistema(ActionEvent event) {
        guardarProduccion();
        guardarEconomicas();
        guardarCalculoConcentrado();
        guardarListasAccion();
        guardarGeneral();
        util.cerrarVentana(event);
    }

    /**
     * Closes without saving anything.
     */
    public void cerrarVentana(ActionEvent event) {
        util.cerrarVentana(event);
    }
    
    /*
        LISTENERS
    */
    
    private void onIdentificacionAnimalesChanged(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        // newValue is unboxed, so it must not be null. When true, the code fields become active
        // and the spinners are disabled with an initial value of 0.
        if(newValue) {
            spHembrasNumero.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(identHembras.get("minimo"), identHembras.get("maximo"), 0));
            spHembrasNumero.setDisable(true);
            txtHembrasCodigo.setDisable(false);
            // Both branches clear the text so a code from the other mode is not saved.
            txtHembrasCodigo.setText("");
            
            spMachosNumero.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(identMachos.get("minimo"), identMachos.get("maximo"), 0));
            spMachosNumero.setDisable(true);
            txtMachosCodigo.setDisable(false);
            txtMachosCodigo.setText("");
        } else {
            // In number mode, the spinners start at their minimum and the code fields are
            // disabled.
            spHembrasNumero.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(identHembras.get("minimo"), identHembras.get("maximo"), 
                    identHembras.get("minimo")));
            spHembrasNumero.setDisable(false);
            txtHembrasCodigo.setDisable(true);
            txtHembrasCodigo.setText("");
            
            spMachosNumero.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(identMachos.get("minimo"), identMachos.get("maximo"), 
                    identMachos.get("minimo")));
            spMachosNumero.setDisable(false);
            txtMachosCodigo.setDisable(true);
            txtMachosCodigo.setText("");
        }
    }
    
    private void onCalculoConcentradoChanged(ObservableValue ov, Toggle t, Toggle t1) {
		// The selected radio's label is passed as is, so activarCalculoConcentrado depends on the
		// exact FXML text.
		RadioButton radio = (RadioButton)t1.getToggleGroup().getSelectedToggle();
		String radioSeleccionado = radio.getText();
	
		activarCalculoConcentrado(radioSeleccionado);
	}

    /**
     * Runs on both focus gain and loss, because the old and new values are ignored.
     */
    private void onPerdidaDescarteChanged(ObservableValue obs, Boolean oldVal, Boolean newVal) {
        verificarPerdidaDescarte();
    }

    private void onCostoTratamientoMastitisChanged(ObservableValue obs, Boolean oldVal, Boolean newVal) {
        verificarCostoTratamientoMastitis();
    }

    private void onPrecioLecheChanged(ObservableValue obs, Boolean oldVal, Boolean newVal) {
        verificarPrecioLeche();
    }

    /**
     * Both mouse and focus events run the same check, so the exchange rate is checked however the
     * user leaves or touches the field.
     */
    private void onTipoCambioDolarMouse(MouseEvent e) {
        verificarTipoCambioDolar();
    }

    private void onTipoCambioDolarFocusChanged(ObservableValue obs, Boolean oldVal, Boolean newVal) {
        verificarTipoCambioDolar();
    }

    /**
     * This listener derives the limit fields from the exchange rate. Non-empty text must parse as
     * a double, otherwise Double.valueOf throws before any field is set.
     */
    private void onTipoCambioDolarTyped(ObservableValue observable, String oldValue, String newValue) {
        DecimalFormat df = new DecimalFormat("#.#");
        // Example: "20" gives a minimum of 2.0 and a maximum of 20.0; empty text gives 0.1 and
        // 1.0.
        double valorMinimo = newValue.trim().isEmpty() ? 0.1 : Double.valueOf(newValue) * 0.1;
        double valorMaximo = newValue.trim().isEmpty() ? 1.0 : Double.valueOf(newValue);
        
        // The minimum uses String.valueOf rather than df, so it is not rounded to one decimal.
        txtMinimoPrecioLeche.setText(String.valueOf(valorMinimo));
        txtMaximoPrecioLeche.setText(txtTipoCambio.getText());
        
        txtMinimoCostoTratamiento.setText("0");
        // "#.#" keeps at most one decimal. With a rate of 20, the treatment cost maximum is "300"
        // and the discard loss maximum in the next step is "1200".
        txtMaximoCostoTratamiento.setText(df.format(valorMaximo * 15));
        
        txtMinimoPerdidaDescarte.setText("0");
        txtMaximoPerdidaDescarte.setText(df.format(valorMaximo * 60));
    }

    /**
     * Integer text updates the spinner through actualizarValorSpinner; any other text sets the
     * value to "". The raw Spinner type lets a String be set.
     */
    private void onSpinnerConcentradoTextChanged(Spinner spinner, ObservableValue obs, String oldValue, String newValue) {
        if(Util.convertirAInteger(newValue) != null) {
            actualizarValorSpinner(spinner);
        } else {
            spinner.getValueFactory().setValue("");
        }
    }

    /**
     * Focus changes and clicks both run the same update, so values typed into the spinner are
     * applied.
     */
    private void onSpinnerConcentradoFocusChanged(Spinner spinner, ObservableValue obs, Boolean oldVal, Boolean newVal) {
        actualizarValorSpinner(spinner);
    }

    private void onSpinnerConcentradoMouseClicked(Spinner spinner, MouseEvent e) {
        actualizarValorSpinner(spinner);
    }

    /**
     * Decimal spinners are updated through actualizarDecimalEnMovimiento on any focus change.
     */
    private void onSpinnerDecimalFocusChanged(Spinner spinner, ObservableValue obs, Boolean oldVal, Boolean newVal) {
        actualizarDecimalEnMovimiento(spinner);
    }

    private void onSpinnerDecimalMouseClicked(Spinner spinner, MouseEvent e) {
        actualizarDecimalEnMovimiento(spinner);
    }

    /**
     * Integer spinners use actualizarEnteroEnMovimiento on both focus changes and clicks.
     */
    private void onSpinnerEnteroFocusChanged(Spinner spinner, ObservableValue obs, Boolean oldVal, Boolean newVal) {
        actualizarEnteroEnMovimiento(spinner);
    }

    private void onSpinnerEnteroMouseClicked(Spinner spinner, MouseEvent e) {
        actualizarEnteroEnMovimiento(spinner);
    }
}
