/*
 * Fills a JavaFX settings screen with production limits taken from configuration records, and
 * exports the report configuration as SQL text. inicializadorProduccion keeps only the records
 * whose codigo is in a fixed list. For each one it sets up the matching control: a bounded value
 * factory built from the record's minimum, maximum and standard value, the starting value stored
 * in valoresSpinners under the spinner's id, and an input filter plus validator.
 * crearArchivoRespaldo reads column names through ServicioFinca, fetches rows through
 * ServicioColumna and writes one INSERT line per row. configuracionesFinca and valoresSpinners
 * must already hold objects when inicializadorProduccion runs, because it reads and writes them
 * without a null check.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.util.Util;
import java.text.DecimalFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;
import javafx.beans.value.ChangeListener;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.TextFormatter;
import javafx.scene.input.MouseEvent;
import javafx.util.StringConverter;

import javax.inject.Inject;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * The FXML loader assigns every control whose fx:id matches a field name, which replaces the
 * instances created inline in these declarations.
 */
public class ConfiguracionSistemaControlador implements Initializable {
    /**
     * Source records for the whole screen; inicializadorProduccion iterates it directly, so it
     * must be non-null before that call.
     */
    private List<Configuracion> configuracionesFinca;
    /**
     * Subset of configuracionesFinca whose codigo is in the production code list, in the same
     * order as the source list.
     */
    private List<Configuracion> configuracionesProduccion;
    /**
     * Double spinners get a DoubleSpinnerValueFactory that steps by 0.1 and a formatter that
     * allows decimals.
     */
    @FXML
    Spinner<Double> spLimiteBajoGrasa = new Spinner();
    @FXML
    Spinner<Double> spLimiteBajoSolido = new Spinner();
    @FXML
    Spinner<Double> spLimiteBajoProteina = new Spinner();
    /**
     * Integer spinners get an IntegerSpinnerValueFactory whose bounds and start value are
     * truncated from the record's Double values.
     */
    @FXML
    Spinner<Integer> spLimiteDesviacionProduccionLeche = new Spinner();
    @FXML
    Spinner<Integer> spLimiteDesviacionPDC = new Spinner();
    @FXML
    Spinner<Integer> spPesaLechePosparto = new Spinner();
    /**
     * Its editable and disabled state is also driven by the record with code 71, through
     * chkPesajeProporcional.
     */
    @FXML
    Spinner<Double> spPesajeProporcional = new Spinner();
    @FXML
    Spinner<Integer> spPesoMetaRazaGrande = new Spinner();
    @FXML
    Spinner<Integer> spPesoMetaRazaPequena = new Spinner();
    @FXML
    Spinner<Integer> spLimiteCrecimientoReemplazo = new Spinner();
    @FXML
    Spinner<Integer> spPerdidaMaximaPeso = new Spinner();
    @FXML
    Spinner<Integer> spGananciaMaximaPeso = new Spinner();
    /**
     * Checked only when the code 71 record's raw standard text is exactly "1".
     */
    @FXML
    CheckBox chkPesajeProporcional = new CheckBox();
    /**
     * Exactly one of these two is set selected from the code 23 record: a standard of 2 selects
     * kilos, any other value selects pounds.
     */
    @FXML
    RadioButton rbRegistroLecheLibras = new RadioButton();
    @FXML
    RadioButton rbRegistroLecheKilos = new RadioButton();
    /**
     * One of these three is set selected from the code 65 record's standard value.
     */
    @FXML
    RadioButton rbRegistroPesoKilos = new RadioButton();
    @FXML
    RadioButton rbRegistroPesoCentimetros = new RadioButton();
    @FXML
    RadioButton rbRegistroPesoLibras = new RadioButton();
    /**
     * Maps a spinner id to its standard value as text, for example "0.1" for a decimal spinner.
     * Integer spinners also store Double text, so a standard of 5 is kept as "5.0".
     */
    private Map<String, String> valoresSpinners;
    @Inject
    private Util util;
    @Inject
    private ServicioColumna servicioColumna;
    @Inject
    private ServicioFinca servicioFinca;

    /**
     * Genera el texto de respaldo de la configuracion de reportes como sentencias INSERT.
     * @return el texto del respaldo
     */
    public String crearArchivoRespaldo() {
        // Sorting gives a fixed column order, which the INSERT column list and the values loop
        // both rely on.
        Map<String, String> listaEstandares = servicioFinca.obtenerEstructuraTabla("ListaEstandar");
        List<String> nombreListaEstandares = listaEstandares.keySet().stream().
                sorted((a, b) -> a.compareTo(b)).
                collect(Collectors.toList());
        // The identity column is dropped whatever its case ("id", "Id", "ID"), so the Columna
        // inserts never supply it.
        Map<String, String> columnas = servicioFinca.obtenerEstructuraTabla("Columna");
        List<String> nombreColumnas = columnas.keySet().stream().
                filter(a -> !a.toUpperCase().equals("ID")).
                sorted((a, b) -> a.compareTo(b)).
                collect(Collectors.toList());
        // The timestamp is day-first with a 12-hour clock and an AM/PM marker, taken from the
        // pattern's hh and a.
        LocalDateTime ld = LocalDateTime.now();
        String fecha = ld.format(DateTimeFormatter.ofPattern("dd/MM/yyyy hh:mm a"));
        // The text grows in this order: timestamp line, header line, IDENTITY_INSERT statement,
        // one INSERT per ListaEstandar row, then one INSERT per Columna row.
        String archivo = fecha + "\n";
        String valorLista = "";
        String valoresLista = "";
        String seleccionLista = "";
        String valor = "";
        String valores = "";
        String seleccion = "";
        archivo = archivo + "Respaldo de archivo de configuración de reportes VAMPP Bovino 4.0 \n" +
                "SET IDENTITY_INSERT VAMPP.COLUMNA OFF; \n";
        //propiedades para simular la seleccion del listaEstandar
        seleccionLista = seleccionLista + "INSERT INTO VAMPP.LISTAESTANDAR(";
        // Each name is written with a trailing comma, and the replace below removes the last one:
        // "(a,b," plus ")" becomes "(a,b)". With no names the result stays "()".
        for (String lista : nombreListaEstandares) {
            seleccionLista = seleccionLista + lista + ",";
        }
        seleccionLista = seleccionLista + ")";
        seleccionLista = seleccionLista.replace(",)", ")");

        //propiedades para simular la seleccion de columnas
        seleccion = seleccion + "INSERT INTO VAMPP.COLUMNA(";
        // Same comma trimming as the ListaEstandar header, applied to the Columna names without
        // the identity column.
        for (String columna : nombreColumnas) {
            seleccion = seleccion + columna + ",";
        }
        seleccion = seleccion + ")";
        seleccion = seleccion.replace(",)", ")");
        //transformar listaEstandar
        for (Object[] fila : servicioColumna.obtenerPorColumnasVariantes(nombreListaEstandares, "ListaEstandar")) {

            // Starts a new VALUES list per row; the row must have at least as many elements as
            // there are sorted names.
            valoresLista = "VALUES(";
            for (int i = 0; i < nombreListaEstandares.size(); i++) {
                // Reset to null on each cell, so a null cell, or a cell whose text is NULL in any
                // case, is written as the bare word null by the concatenation below.
                valorLista = null;
                if (fila[i] != null && !String.valueOf(fila[i]).equalsIgnoreCase("NULL")) {
                    String valorSql = fila[i].toString();
                    // Text TRUE and FALSE, in any case, become 1 and 0.
                    if (fila[i].toString().equalsIgnoreCase("TRUE")) {
                        valorSql = "1";
                    } else if (fila[i].toString().equalsIgnoreCase("FALSE")) {
                        valorSql = "0";
                    } else {
                        // If both Util converters return null, the text is quoted with its single
                        // quotes doubled, so ab'c becomes 'ab''c'. Otherwise the value's text is
                        // written unquoted.
                        if (Util.convertirADouble(fila[i]) == null) {
                            if (Util.convertirAInteger(fila[i]) == null) {
                                // las comillas simples se duplican para mantener valido el literal SQL
                                valorSql = "'" + fila[i].toString().replace("'", "''") + "'";
                            } else {
                                valorSql = fila[i].toString();
                            }
                        } else {
                            valorSql = fila[i].toString();
                        }
                    }
                    valorLista = valorSql;
                }
                // Each cell is appended followed by a comma; the final comma is removed once the
                // row is closed.
                valoresLista = valoresLista + valorLista + ",";
            }
            valoresLista = valoresLista + ")";
            // Removes the trailing comma: "VALUES(1,'x'," plus ")" becomes "VALUES(1,'x')".
            valoresLista = valoresLista.replace(",)", ")");
            // Each statement repeats the full column list, so every line stands on its own.
            archivo = archivo + seleccionLista + " " + valoresLista + "\n";
        }

        //transformar columnas
        for (Object[] fila : servicioColumna.obtenerPorColumnasVariantes(nombreColumnas, "Columna")) {

            // Uses the same cell conversion as the ListaEstandar loop, so both blocks must be
            // changed together to keep the output consistent.
            valores = "VALUES(";
            for (int i = 0; i < nombreColumnas.size(); i++) {
                valor = null;
                if (fila[i] != null && !String.valueOf(fila[i]).equalsIgnoreCase("NULL")) {
                    String valorSql = fila[i].toString();
                    if (fila[i].toString().equalsIgnoreCase("TRUE")) {
                        valorSql = "1";
                    } else if (fila[i].toString().equalsIgnoreCase("FALSE")) {
                        valorSql = "0";
                    } else {
                        if (Util.convertirADouble(fila[i]) == null) {
                            if (Util.convertirAInteger(fila[i]) == null) {
                                // las comillas simples se duplican para mantener valido el literal SQL
                                valorSql = "'" + fila[i].toString().replace("'", "''") + "'";
                            } else {
                                valorSql = fila[i].toString();
                            }
                        } else {
                            valorSql = fila[i].toString();
                        }
                    }
                    valor = valorSql;
                }
                valores = valores + valor + ",";
            }
            valores = valores + ")";
            valores = valores.replace(",)", ")");
            // One INSERT per Columna row, appended after all ListaEstandar rows.
            archivo = archivo + seleccion + " " + valores + "\n";
        }
        // Lines are separated by \n, including after the last statement.
        return archivo;
    }


    @FXML
    public void importarConfiguracion(ActionEvent event) {
    }

    //inicializar los valores de los controles propios de produccion
    public void inicializadorProduccion() {
        // Codes are compared as exact strings, so a record with codigo "023" would not be picked.
        List<String> listaCodigos = Arrays.asList("23", "31", "32", "33", "34", "35", "36", "37", "38", "65", "67", "71", "72", "76", "77");
        // Rebuilt on every call, so repeated calls do not pile up duplicate records.
        configuracionesProduccion = new ArrayList<>();
        configuracionesFinca.forEach(configuracion -> {
            if (listaCodigos.contains(configuracion.getCodigo())) {
                configuracionesProduccion.add(configuracion);
            }
        });

        Double valorEstandar_num = null, valorMaximo = null, valorMinimo = null;
        if (configuracionesProduccion != null && !configuracionesProduccion.isEmpty()) {
            for (Configuracion c : configuracionesProduccion) {
                // The three numbers are recomputed for each record from its own text fields.
                valorMinimo = Util.convertirADouble(c.getMinimo());
                valorMaximo = Util.convertirADouble(c.getMaximo());
                valorEstandar_num = Util.convertirADouble(c.getValorEstandar());
                // si es null se usa el valor por defecto
                valorMinimo = valorMinimo == null ? 0d : valorMinimo;
                valorMaximo = valorMaximo == null ? Integer.MAX_VALUE : valorMaximo;
                valorEstandar_num = valorEstandar_num == null ? 0d : valorEstandar_num;
                // After the fallback the standard is never null, so a record with no standard
                // selects pounds.
                if (c.getCodigo().equals("23")) {
                    //si se maneja por libras es por defecto
                    if (valorEstandar_num != null && valorEstandar_num == 2) {
                        rbRegistroLecheLibras.setSelected(false);
                        rbRegistroLecheKilos.setSelected(true);
                    } else {
                        rbRegistroLecheLibras.setSelected(true);
                        rbRegistroLecheKilos.setSelected(false);
                    }
                } else if (c.getCodigo().equals("31")) {//limite bajo de grasa
                    // The editor's typed text only becomes the value through the factory's
                    // converter; the bounds come from the record.
                    spLimiteBajoGrasa
                            .setValueFactory(new SpinnerValueFactory.DoubleSpinnerValueFactory(valorMinimo,
                                    valorMaximo, valorEstandar_num, 0.1));
                    // Records the starting value before any user edit; the key is the spinner's
                    // id.
                    valoresSpinners.put(spLimiteBajoGrasa.getId(), String.valueOf(valorEstandar_num));
                    spLimiteBajoGrasa.setEditable(true);
                    // Each spinner gets its own new TextFormatter, since a formatter can be
                    // attached to only one control.
                    spLimiteBajoGrasa.getEditor().setTextFormatter(formatoNumeroConDecimales());
                    validadorSpinnerDecimal(spLimiteBajoGrasa);
                } else if (c.getCodigo().equals("32")) {//límite bajo de sólidos
                    spLimiteBajoSolido
                            .setValueFactory(new SpinnerValueFactory.DoubleSpinnerValueFactory(valorMinimo,
                                    valorMaximo, valorEstandar_num, 0.1));
                    valoresSpinners.put(spLimiteBajoSolido.getId(), String.valueOf(valorEstandar_num));
                    spLimiteBajoSolido.setEditable(true);
                    spLimiteBajoSolido.getEditor().setTextFormatter(formatoNumeroConDecimales());
                    validadorSpinnerDecimal(spLimiteBajoSolido);
                } else if (c.getCodigo().equals("33")) {//límite desviacion de producción de leche
                    // intValue truncates toward zero: a standard of 4.9 starts at 4, and the
                    // Integer.MAX_VALUE fallback converts back exactly.
                    spLimiteDesviacionProduccionLeche
                            .setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(valorMinimo.intValue(),
                                    valorMaximo.intValue(), valorEstandar_num.intValue()));
                    // The Double is stored, so a standard of 4.9 is saved as "4.9" while the
                    // spinner shows 4.
                    valoresSpinners.put(spLimiteDesviacionProduccionLeche.getId(), String.valueOf(valorEstandar_num));
                    spLimiteDesviacionProduccionLeche.setEditable(true);
                    spLimiteDesviacionProduccionLeche.getEditor().setTextFormatter(formatoNumeroEntero());
                    validadorSpinnerEntero(spLimiteDesviacionProduccionLeche);
                } else if (c.getCodigo().equals("34")) {//peso meta raza grande
                    spPesoMetaRazaGrande
                            .setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(valorMinimo.intValue(),
                                    valorMaximo.intValue(), valorEstandar_num.intValue()));
                    valoresSpinners.put(spPesoMetaRazaGrande.getId(), String.valueOf(valorEstandar_num));
                    spPesoMetaRazaGrande.setEditable(true);
                    spPesoMetaRazaGrande.getEditor().setTextFormatter(formatoNumeroEntero());
                    validadorSpinnerEntero(spPesoMetaRazaGrande);
                } else if (c.getCodigo().equals("35")) {//peso meta raza pequeña
                    spPesoMetaRazaPequena
                            .setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(valorMinimo.intValue(),
                                    valorMaximo.intValue(), valorEstandar_num.intValue()));
                    valoresSpinners.put(spPesoMetaRazaPequena.getId(), String.valueOf(valorEstandar_num));
                    spPesoMetaRazaPequena.setEditable(true);
                    spPesoMetaRazaPequena.getEditor().setTextFormatter(formatoNumeroEntero());
                    validadorSpinnerEntero(spPesoMetaRazaPequena);
                } else if (c.getCodigo().equals("36")) {//limite de crecimiento en reemplazo
                    spLimiteCrecimientoReemplazo
                            .setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(valorMinimo.intValue(),
                                    valorMaximo.intValue(), valorEstandar_num.intValue()));
                    valoresSpinners.put(spLimiteCrecimientoReemplazo.getId(), String.valueOf(valorEstandar_num));
                    spLimiteCrecimientoReemplazo.setEditable(true);
                    spLimiteCrecimientoReemplazo.getEditor().setTextFormatter(formatoNumeroEntero());
                    validadorSpinnerEntero(spLimiteCrecimientoReemplazo);
                } else if (c.getCodigo().equals("37")) {//dias maximos de desviacion PDC
                    spLimiteDesviacionPDC
                            .setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(valorMinimo.intValue(),
                                    valorMaximo.intValue(), valorEstandar_num.intValue()));
                    valoresSpinners.put(spLimiteDesviacionPDC.getId(), String.valueOf(valorEstandar_num));
                    spLimiteDesviacionPDC.setEditable(true);
                    spLimiteDesviacionPDC.getEditor().setTextFormatter(formatoNumeroEntero());
                    validadorSpinnerEntero(spLimiteDesviacionPDC);
                } else if (c.getCodigo().equals("38")) {//límite bajo de proteinas
                    spLimiteBajoProteina
                            .setValueFactory(new SpinnerValueFactory.DoubleSpinnerValueFactory(valorMinimo,
                                    valorMaximo, valorEstandar_num, 0.1));
                    valoresSpinners.put(spLimiteBajoProteina.getId(), String.valueOf(valorEstandar_num));
                    spLimiteBajoProteina.setEditable(true);
                    spLimiteBajoProteina.getEditor().setTextFormatter(formatoNumeroConDecimales());
                    validadorSpinnerDecimal(spLimiteBajoProteina);
                } else if (c.getCodigo().equals("65")) {//registro del peso lb, kg o cm
                    // Standard 3 selects pounds, 2 selects centimeters, and anything else,
                    // including the 0 fallback, selects kilos. Only the chosen button is set.
                    if (valorEstandar_num != null && (valorEstandar_num == 3)) {
                        rbRegistroPesoLibras.setSelected(true);
                    } else if (valorEstandar_num != null && (valorEstandar_num == 2)) {
                        rbRegistroPesoCentimetros.setSelected(true);
                    } else {
                        rbRegistroPesoKilos.setSelected(true);
                    }
                } else if (c.getCodigo().equals("67")) {//días requeridos para pesa leche posparto
                    spPesaLechePosparto
                            .setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(valorMinimo.intValue(),
                                    valorMaximo.intValue(), valorEstandar_num.intValue()));
                    valoresSpinners.put(spPesaLechePosparto.getId(), String.valueOf(valorEstandar_num));
                    spPesaLechePosparto.setEditable(true);
                    spPesaLechePosparto.getEditor().setTextFormatter(formatoNumeroEntero());
                    validadorSpinnerEntero(spPesaLechePosparto);
                } else if (c.getCodigo().equals("71")) {//usar pesaje proporcional
                    // Compares the raw text rather than the converted number, so "1.0" or " 1"
                    // leave the box unchecked and the spinner disabled.
                    if (c.getValorEstandar() != null && c.getValorEstandar().equals("1")) {
                        chkPesajeProporcional.setSelected(true);
                        spPesajeProporcional.setEditable(true);
                        spPesajeProporcional.setDisable(false);
                    } else {
                        chkPesajeProporcional.setSelected(false);
                        spPesajeProporcional.setEditable(false);
                        spPesajeProporcional.setDisable(true);
                    }
                } else if (c.getCodigo().equals("72")) {//pesaje proporcional que va agregado al chk anterior
                    // Both this code and code 71 set the editable flag, so the final flag depends
                    // on which record comes later in the list; only code 71 sets the disabled
                    // state.
                    spPesajeProporcional
                            .setValueFactory(new SpinnerValueFactory.DoubleSpinnerValueFactory(valorMinimo,
                                    valorMaximo, valorEstandar_num, 0.1));
                    // Stored even while the checkbox is off, so the map always holds a starting
                    // value for this spinner.
                    valoresSpinners.put(spPesajeProporcional.getId(), String.valueOf(valorEstandar_num));
                    spPesajeProporcional.setEditable(true);
                    spPesajeProporcional.getEditor().setTextFormatter(formatoNumeroConDecimales());
                    validadorSpinnerDecimal(spPesajeProporcional);
                } else if (c.getCodigo().equals("76")) {//perdida maxima de peso
                    spPerdidaMaximaPeso
                            .setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(valorMinimo.intValue(),
                                    valorMaximo.intValue(), valorEstandar_num.intValue()));
                    valoresSpinners.put(spPerdidaMaximaPeso.getId(), String.valueOf(valorEstandar_num));
                    spPerdidaMaximaPeso.setEditable(true);
                    spPerdidaMaximaPeso.getEditor().setTextFormatter(formatoNumeroEntero());
                    validadorSpinnerEntero(spPerdidaMaximaPeso);
                } else if (c.getCodigo().equals("77")) {//ganancia maxima de peso
                    spGananciaMaximaPeso
                            .setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(valorMinimo.intValue(),
                                    valorMaximo.intValue(), valorEstandar_num.intValue()));
                    valoresSpinners.put(spGananciaMaximaPeso.getId(), String.valueOf(valorEstandar_num));
                    spGananciaMaximaPeso.setEditable(true);
                    spGananciaMaximaPeso.getEditor().setTextFormatter(formatoNumeroEntero());
                    validadorSpinnerEntero(spGananciaMaximaPeso);
                }
            }
        }
    }

    /**
     * Pushes the editor's current text into the value factory through the factory's converter, so
     * a typed value becomes the spinner value without pressing Enter.
     */
    private <T> void commitEditorText(Spinner<T> spinner) {
        // Non-editable spinners are left alone, and so is a spinner with no factory or converter.
        if (!spinner.isEditable()) return;
        String text = spinner.getEditor().getText();
        SpinnerValueFactory<T> valueFactory = spinner.getValueFactory();
        if (valueFactory != null) {
            StringConverter<T> converter = valueFactory.getConverter();
            if (converter != null) {
                // Parsing is left entirely to the converter; whatever it returns for empty or odd
                // text is passed to setValue as is.
                T value = converter.fromString(text);
                valueFactory.setValue(value);
            }
        }
    }

    /**
     * Permite unicamente valores enteros al spinner.
     * @return TextFormatter de enteros
     */
    public TextFormatter<Integer> formatoNumeroEntero() {
        // For a content change, the inserted text is cleared when the whole resulting text is not
        // something NumberUtils.isCreatable accepts, or when it contains a lowercase f. Typing x
        // into 12 leaves 12, and a lone leading minus is dropped. Deletions still go through,
        // because only the inserted text is cleared.
        UnaryOperator<TextFormatter.Change> filter = c -> {
            if (c.isContentChange()) {
                // The lowercase f check catches float-suffixed text such as 5f, which isCreatable
                // accepts.
                if (!NumberUtils.isCreatable(c.getControlNewText()) || c.getControlNewText().contains("f")) {
                    c.setText("");
                }
            }
            // Runs for every change, not only content changes, and strips type suffixes, dots and
            // commas from the inserted text: pasting 3.5 into an empty editor gives 35.
            String pattern = "([dDfFlL.,])";
            c.setText(c.getText().replaceAll(pattern, ""));//quita sufijos de tipo y separadores decimales
            return c;
        };
        // Built from the filter alone, with no converter, so it only shapes the editor text and
        // does not set the spinner value itself.
        TextFormatter<Integer> textFormatter = new TextFormatter<>(filter);
        return textFormatter;
    }

    /**
     * Permite unicamente valores numericos con decimales al spinner.
     * @return TextFormatter de dobles
     */
    public TextFormatter<Double> formatoNumeroConDecimales() {
        DecimalFormat format = new DecimalFormat("0.#");
        UnaryOperator<TextFormatter.Change> filter = c -> {
            if (c.isContentChange()) {
                if (!NumberUtils.isCreatable(c.getControlNewText())) {
                    c.setText("");
                }
            }
            String pattern = "([dDfFlL])";
            c.setText(c.getText().replaceAll(pattern, ""));//quita sufijos de tipo numerico
            return c;
        };
        TextFormatter<Double> textFormatter = new TextFormatter<>(filter);
        return textFormatter;
    }

    /**
     * Valida los valores de entrada del spinner en relacion con los valores maximos y minimos.
     * @param spinner spinner de valores enteros a validar
     */
    public void validadorSpinnerEntero(Spinner spinner) {
        // The casts are needed because the raw Spinner type drops the generic event and listener
        // types. The same spinner is passed to both handlers, so one pair of handlers serves every
        // integer spinner.
        spinner.setOnMouseExited(e -> onSpinnerEnteroMouseClicked(spinner, (MouseEvent) e));
        // The listener fires on both gaining and losing focus, and gets the old and new focus
        // state.
        spinner.focusedProperty()
                .addListener((ChangeListener) (obs, oldVal, newVal) -> onSpinnerEnteroFocusChanged(spinner,
                        obs, (Boolean) oldVal, (Boolean) newVal));
    }

}
