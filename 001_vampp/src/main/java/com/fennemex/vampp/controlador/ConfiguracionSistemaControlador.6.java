/*
 * Loads the economic configuration entries (currency, exchange rate, milk price, mastitis
 * treatment cost, culling loss, animal-value mode and meat price per kilo) into a JavaFX form,
 * clamps edited values into per-field ranges, and writes them back. inicializadorEconomicas
 * filters configuracionesFinca by code, fills the fields and range boxes, then registers the
 * focus, typing and mouse handlers. The verificar methods read the range boxes as the current
 * bounds, so those boxes are shared state between loading, validation and the exchange-rate
 * handlers. guardarEconomicas saves each code again, deriving the stored bounds for codes 15 to 17
 * from the exchange-rate text.
 */
package com.fennemex.vampp.controlador;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;

import javax.inject.Inject;

public class ConfiguracionSistemaControlador implements Initializable {

    /**
     * Source list that inicializadorEconomicas filters; it must be populated before that method
     * runs, or the forEach on it fails.
     */
    private List<Configuracion> configuracionesFinca;

    /* Economicas */
    private List<Configuracion> configuracionesEconomicas;

    /*Pestaña Entidad Económica*/
    @FXML
    TextField txtMoneda = new TextField();
    @FXML
    TextField txtTipoCambio = new TextField();
    @FXML
    TextField txtPrecioLeche = new TextField();
    @FXML
    TextField txtCostoTratamiento = new TextField();
    @FXML
    TextField txtPerdidaDescarte = new TextField();
    @FXML
    TextField txtPrecioKiloCarne = new TextField();
    @FXML
    RadioButton rbTotalValorAnimal = new RadioButton();
    @FXML
    RadioButton rbKilosValorAnimal = new RadioButton();

    /**
     * Minimum and maximum boxes that the verificar methods parse as the allowed range for each
     * validated field.
     */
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

    @Inject
    private Util util;
    @Inject
    private ServicioConfiguracion servicioConfiguracion;

    @Inject
    private ModalUtil modalUtil;

    /* Pestaña parametros económicos */
    public void inicializadorEconomicas() {
        // Rebuilt on each call, so only the entries whose code is in listaCodigos at this moment
        // are kept.
        configuracionesEconomicas = new ArrayList<>();
        List<String> listaCodigos = Arrays.asList("13", "14", "15", "16", "17", "64", "75");

        configuracionesFinca.forEach(c -> {
            if (listaCodigos.contains(c.getCodigo())) {
                configuracionesEconomicas.add(c);
            }
        });

        Double valorEstandar = null;
        valorEstandar = null;
        Double valorMaximo = null;
        Double valorMinimo = null;
        String moneda = null;

        if (configuracionesEconomicas != null && !configuracionesEconomicas.isEmpty()) {
            for (Configuracion c : configuracionesEconomicas) {
                // A missing bound converts to null and is replaced with a default a few lines
                // below.
                valorMinimo = Util.convertirADouble(c.getMinimo());
                valorMaximo = Util.convertirADouble(c.getMaximo());

                // Code 13 holds the currency as text, not a number
                if (!c.getCodigo().equals("13")) {
                    valorEstandar = Util.convertirADouble(c.getValorEstandar());
                } else {
                    moneda = c.getValorEstandar();
                }

                valorMinimo = valorMinimo == null ? 0.0 : valorMinimo;
                // An absent maximum becomes Integer.MAX_VALUE widened to 2147483647.0, which in
                // practice leaves the field with no upper limit.
                valorMaximo = valorMaximo == null ? Integer.MAX_VALUE : valorMaximo;
                // Code 13 is skipped because valorEstandar is not recomputed for it and the
                // currency branch never reads it.
                if (!c.getCodigo().equals("13")) {
                    valorEstandar = valorEstandar == null ? 0.0 : valorEstandar;
                }

                if (c.getCodigo().equals("13")) {
                    txtMoneda.setText(moneda);
                    continue;
                }
                if (c.getCodigo().equals("14")) {
                    txtTipoCambio.setText(String.valueOf(valorEstandar));
                    txtTipoCambio.setTextFormatter(formatoNumeroConDecimales());
                    continue;
                }
                if (c.getCodigo().equals("15")) {
                    txtPrecioLeche.setText(String.valueOf(valorEstandar));
                    txtPrecioLeche.setTextFormatter(formatoNumeroConDecimales());

                    // Milk price range depends on the exchange rate: a tenth of it up to the rate itself
                    Double tipoCambio = Double.valueOf(!txtTipoCambio.getText().trim().isEmpty() ? txtTipoCambio.getText() : "0");
                    DecimalFormat df = new DecimalFormat("#.#");
                    txtMinimoPrecioLeche.setText(String.valueOf(tipoCambio * 0.1));
                    txtMaximoPrecioLeche.setText(String.valueOf(tipoCambio));

                    continue;
                }
                if (c.getCodigo().equals("16")) {
                    txtCostoTratamiento.setText(String.valueOf(valorEstandar));
                    txtCostoTratamiento.setTextFormatter(formatoNumeroConDecimales());

                    // Unlike milk price, these bounds come from the stored minimum and maximum,
                    // which guardarEconomicas writes as 0 and fifteen times the rate.
                    txtMinimoCostoTratamiento.setText(String.valueOf(valorMinimo));
                    txtMaximoCostoTratamiento.setText(String.valueOf(valorMaximo));
                    continue;
                }
                if (c.getCodigo().equals("17")) {
                    txtPerdidaDescarte.setText(String.valueOf(valorEstandar));
                    txtPerdidaDescarte.setTextFormatter(formatoNumeroConDecimales());

                    txtMinimoPerdidaDescarte.setText(String.valueOf(valorMinimo));
                    txtMaximoPerdidaDescarte.setText(String.valueOf(valorMaximo));
                    continue;
                }
                if (c.getCodigo().equals("64")) {
                    // The Double is unboxed, and a null value was already turned into 0.0. Only
                    // 1.0 selects the whole-animal value; any other value, including the 0.0
                    // default, selects the per-kilo option.
                    if (valorEstandar != 1d && valorEstandar != 1) {
                        rbTotalValorAnimal.setSelected(false);
                        rbKilosValorAnimal.setSelected(true);
                    } else {
                        rbTotalValorAnimal.setSelected(true);
                        rbKilosValorAnimal.setSelected(false);
                    }
                    continue;
                }
                if (c.getCodigo().equals("75")) {
                    txtPrecioKiloCarne.setText(String.valueOf(valorEstandar));
                    txtPrecioKiloCarne.setTextFormatter(formatoNumeroConDecimales());
                }
            }

            // Handlers are attached after the fields are filled, so the setText calls above do not
            // trigger them. Each call to this method adds another set of listeners.
            tipoCambioDolarDigitacion();
            tipoCambioDolarMoviento();
            precioLecheListener();
            costoTratamientoMastitisListener();
            perdidaDescarteListener();
        }
    }

    public void tipoCambioDolarDigitacion() {
        // Replaces the decimal formatter set while loading code 14, so from here the exchange-rate
        // field uses the integer formatter.
        txtTipoCambio.setTextFormatter(formatoNumeroEntero());
        txtTipoCambio.textProperty().addListener((observable, oldValue, newValue) ->
                onTipoCambioDolarTyped(observable, oldValue, newValue));
    }

    public void tipoCambioDolarMoviento() {
        txtTipoCambio.focusedProperty().addListener((observable, oldValue, newValue) ->
                onTipoCambioDolarFocusChanged(observable, oldValue, newValue));
        txtTipoCambio.setOnMouseExited(e -> onTipoCambioDolarMouse(e));
    }

    /**
     * A blank rate is reset to 1, and the milk-price, treatment-cost and culling-loss maxima are
     * set for that rate. The minimum boxes of the last two are left unchanged. The three dependent
     * values are then re-clamped against the current bounds.
     */
    public void verificarTipoCambioDolar() {
        if (txtTipoCambio.getText().trim().isEmpty()) {
            txtTipoCambio.setText("1");
            txtMinimoPrecioLeche.setText("0.1");
            txtMaximoPrecioLeche.setText("1");
            txtMaximoCostoTratamiento.setText("15");
            txtMaximoPerdidaDescarte.setText("60");
        }
        verificarPrecioLeche();
        verificarCostoTratamientoMastitis();
        verificarPerdidaDescarte();
    }

    public void precioLecheListener() {
        txtPrecioLeche.focusedProperty().addListener((observable, oldValue, newValue) ->
                onPrecioLecheChanged(observable, oldValue, newValue));
    }

    /**
     * Clamps the milk price into the range in the bound boxes. Blank text becomes the minimum, and
     * any change shows one warning. Example: range 50.0 to 500.0 with 600 entered leaves 500.0.
     * Text that is not numeric, in the value or in either bound, makes Double.valueOf throw
     * NumberFormatException.
     */
    public void verificarPrecioLeche() {
        String precioLeche = txtPrecioLeche.getText();
        Double valor = precioLeche != null && !precioLeche.trim().isEmpty() ? Double.valueOf(String.valueOf(precioLeche)) : null;
        Double minimo = Double.valueOf(txtMinimoPrecioLeche.getText());
        Double maximo = Double.valueOf(txtMaximoPrecioLeche.getText());

        boolean msj = false;
        if (valor == null) {
            txtPrecioLeche.setText(String.valueOf(minimo));
            msj = true;
        } else if (valor > maximo) {
            txtPrecioLeche.setText(String.valueOf(maximo));
            msj = true;
        } else if (valor < minimo) {
            txtPrecioLeche.setText(String.valueOf(minimo));
            msj = true;
        }
        if (msj) {
            modalUtil.mensajeAdvertencia("Formato incorrecto o fuera de rango para: '" + "Precio de leche" + "'.");
        }
    }

    public void costoTratamientoMastitisListener() {
        txtCostoTratamiento.focusedProperty().addListener((observable, oldValue, newValue) ->
                onCostoTratamientoMastitisChanged(observable, oldValue, newValue));
    }

    /**
     * Same clamping rule as verificarPrecioLeche, applied to the treatment-cost field and its own
     * bound boxes.
     */
    public void verificarCostoTratamientoMastitis() {
        String costo = txtCostoTratamiento.getText();
        Double valor = costo != null && !costo.trim().isEmpty() ? Double.valueOf(String.valueOf(costo)) : null;
        Double minimo = Double.valueOf(txtMinimoCostoTratamiento.getText());
        Double maximo = Double.valueOf(txtMaximoCostoTratamiento.getText());

        boolean msj = false;
        if (valor == null) {
            txtCostoTratamiento.setText(String.valueOf(minimo));
            msj = true;
        } else if (valor > maximo) {
            txtCostoTratamiento.setText(String.valueOf(maximo));
            msj = true;
        } else if (valor < minimo) {
            txtCostoTratamiento.setText(String.valueOf(minimo));
            msj = true;
        }
        if (msj) {
            modalUtil.mensajeAdvertencia("Formato incorrecto o fuera de rango para: '" + "Costo de tratamiento de mastitis" + "'.");
        }
    }

    public void perdidaDescarteListener() {
        txtPerdidaDescarte.focusedProperty().addListener((observable, oldValue, newValue) ->
                onPerdidaDescarteChanged(observable, oldValue, newValue));
    }

    /**
     * Same clamping rule again, applied to the culling-loss field and its bound boxes.
     */
    public void verificarPerdidaDescarte() {
        String costo = txtPerdidaDescarte.getText();
        Double valor = costo != null && !costo.trim().isEmpty() ? Double.valueOf(String.valueOf(costo)) : null;
        Double minimo = Double.valueOf(txtMinimoPerdidaDescarte.getText());
        Double maximo = Double.valueOf(txtMaximoPerdidaDescarte.getText());

        boolean msj = false;
        if (valor == null) {
            txtPerdidaDescarte.setText(String.valueOf(minimo));
            msj = true;
        } else if (valor > maximo) {
            txtPerdidaDescarte.setText(String.valueOf(maximo));
            msj = true;
        } else if (valor < minimo) {
            txtPerdidaDescarte.setText(String.valueOf(minimo));
            msj = true;
        }
        if (msj) {
            modalUtil.mensajeAdvertencia("Formato incorrecto o fuera de rango para: '" + "Pérdida de descarte por mastitis" + "'.");
        }
    }

    /**
     * The exchange-rate text must be numeric here, or the BigDecimal and parseDouble calls throw
     * before codes 15 to 75 are saved; codes 13 and 14 would already have been updated.
     */
    public void guardarEconomicas() {
        /* Pestaña parametros económicos */
        servicioConfiguracion.actualizar(modificarConfiguracionEconomica("13", txtMoneda.getText(), null, null));
        servicioConfiguracion.actualizar(modificarConfiguracionEconomica("14", txtTipoCambio.getText(), null, null));
        // movePointLeft(1) divides exactly by ten, matching the range used on load: a rate of 500
        // stores the bounds "50" and "500".
        servicioConfiguracion.actualizar(modificarConfiguracionEconomica("15", txtPrecioLeche.getText(), new BigDecimal(txtTipoCambio.getText()).movePointLeft(1).toString(), txtTipoCambio.getText()));
        // The lower bound is fixed at "0" and the upper bound is fifteen times the rate. A rate of
        // 500 stores "7500.0".
        servicioConfiguracion.actualizar(modificarConfiguracionEconomica("16", txtCostoTratamiento.getText(), "0", String.valueOf(Double.parseDouble(txtTipoCambio.getText()) * 15)));
        // The upper bound is six hundred times the rate, so a rate of 500 stores "300000.0".
        servicioConfiguracion.actualizar(modificarConfiguracionEconomica("17", txtPerdidaDescarte.getText(), "0", String.valueOf(Double.parseDouble(txtTipoCambio.getText()) * 600)));
        // Stored as "1" for the whole-animal option and "2" otherwise, which the loader reads back
        // through the 1.0 check.
        servicioConfiguracion.actualizar(modificarConfiguracionEconomica("64", rbTotalValorAnimal.isSelected() ? "1" : "2", null, null));
        servicioConfiguracion.actualizar(modificarConfiguracionEconomica("75", txtPrecioKiloCarne.getText(), null, null));
    }

}
