/*
 * Backs a JavaFX screen for editing system configuration: production limits and units,
 * concentrate-calculation bands by days and kilos, and lists of Configuracion records for several
 * sections. The spinner helpers read the text typed into a spinner, check it against the bounds of
 * its value factory, and when it is empty or out of bounds put back the value kept for that
 * spinner's id in valoresSpinners before calling commitEditorText. In the concentrate section,
 * each breakpoint spinner sets where its band ends and where the next band starts, and raises the
 * next spinner's minimum to one past its own value. guardarProduccion writes the production
 * controls into the matching cached records by code, persists each one through
 * servicioConfiguracion, and copies some of them into static fields of EntradaDatos. The record
 * lists and valoresSpinners must be filled before these methods run.
 */
package com.fennemex.vampp.controlador;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.TextField;

import javax.inject.Inject;

import org.apache.commons.lang3.math.NumberUtils;

public class ConfiguracionSistemaControlador implements Initializable
{

    /**
     * Cached production records that modificarConfiguracion searches by code and edits in place.
     * It must be filled before guardarProduccion runs, or the stream call fails on null.
     */
    private List<Configuracion> configuracionesProduccion;
    //<editor-fold desc="GESTION PRODUCCION">
    @FXML
    Spinner<Double> spLimiteBajoGrasa = new Spinner();
    @FXML
    Spinner<Double> spLimiteBajoSolido = new Spinner();
    @FXML
    Spinner<Double> spLimiteBajoProteina = new Spinner();
    @FXML
    Spinner<Integer> spLimiteDesviacionProduccionLeche = new Spinner();
    @FXML
    Spinner<Integer> spLimiteDesviacionPDC = new Spinner();
    @FXML
    Spinner<Integer> spPesaLechePosparto = new Spinner();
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
    @FXML
    CheckBox chkPesajeProporcional = new CheckBox();
    @FXML
    RadioButton rbRegistroLecheKilos = new RadioButton();
    @FXML
    RadioButton rbRegistroPesoKilos = new RadioButton();
    @FXML
    RadioButton rbRegistroPesoCentimetros = new RadioButton();
    //</editor-fold>
    private List<Configuracion> configuracionesEconomicas;
    private List<Configuracion> configuracionesCalculoConcentrado;
    //<editor-fold desc="GESTION CALCULO CONCENTRADO">
    @FXML
    TextField txtDiasDesde2 = new TextField();
    @FXML
    TextField txtDiasDesde3 = new TextField();
    @FXML
    TextField txtDiasDesde4 = new TextField();
    @FXML
    TextField txtDiasHasta1 = new TextField();
    @FXML
    TextField txtDiasHasta2 = new TextField();
    @FXML
    TextField txtDiasHasta3 = new TextField();
    @FXML
    TextField txtKilosDesde2 = new TextField();
    @FXML
    TextField txtKilosDesde3 = new TextField();
    @FXML
    TextField txtKilosDesde4 = new TextField();
    @FXML
    TextField txtKilosDesde5 = new TextField();
    @FXML
    TextField txtKilosHasta1 = new TextField();
    @FXML
    TextField txtKilosHasta2 = new TextField();
    @FXML
    TextField txtKilosHasta3 = new TextField();
    @FXML
    Spinner<Integer> spDiasDia2 = new Spinner();
    @FXML
    Spinner<Integer> spDiasDia3 = new Spinner();
    @FXML
    Spinner<Integer> spKilosKilo2 = new Spinner();
    @FXML
    Spinner<Integer> spKilosKilo3 = new Spinner();
    @FXML
    Spinner<Integer> spKilosKilo4 = new Spinner();
    //</editor-fold>
    private List<Configuracion> configuracionesListaDeAccion;
    private List<Configuracion> configuracionesGeneral;
    /**
     * Fallback values keyed by spinner id and stored as decimal text. The integer helper truncates
     * them, so "7.9" gives 7. A spinner whose id has no entry makes Double.parseDouble(null) throw
     * NullPointerException.
     */
    private Map<String, String> valoresSpinners;
    /**
     * Injected by the DI container. Every save in guardarProduccion goes through its actualizar
     * method.
     */
    @Inject
    private ServicioConfiguracion servicioConfiguracion;

    /**
     * Valida que el numero entero ingresado en el spinner este en sus limites
     * reales o psicologicos En movimiento
     *
     * @param spinner
     */
    private void actualizarEnteroEnMovimiento(Spinner spinner)
    {
        // The cast requires an integer spinner. Its min and max are read from the factory, so the
        // bounds follow whatever factory the spinner holds at the moment of the call.
        SpinnerValueFactory.IntegerSpinnerValueFactory valueFactory
                = (SpinnerValueFactory.IntegerSpinnerValueFactory) spinner.getValueFactory();
        // Blank or whitespace-only text becomes null, and the stored fallback is used for it. Text
        // that is not an integer, such as "12a" or "3.5", makes Integer.valueOf throw
        // NumberFormatException before any bounds check.
        Integer valor = spinner.getEditor().getText().trim().length() != 0
                ? Integer.valueOf(spinner.getEditor().getText())
                : null;
        Integer min = valueFactory.getMin();
        Integer max = valueFactory.getMax();
        // Example: with min 0, max 100 and a stored "50.0", typing "150" exceeds max, so the
        // spinner goes back to 50. Typing "80" keeps 80 unchanged.
        int value = (int) Double.parseDouble(valoresSpinners.get(spinner.getId()));
        if (valor == null)
        {
            spinner.getValueFactory().setValue(value);
        }
        else
        {
            if (NumberUtils.isCreatable(String.valueOf(valor)))
            {
                if (valor < min)
                {
                    spinner.getValueFactory().setValue(value);
                }
                else if (valor > max)
                {
                    spinner.getValueFactory().setValue(value);
                }
            }
        }
        // Runs in every branch, including when the typed value was in range and nothing was reset.
        commitEditorText(spinner);
    }

    /**
     * Valida que el numero decimal ingresado en el spinner este en sus limites
     * reales o psicologicos
     *
     * @param spinner
     */
    public void validadorSpinnerDecimal(Spinner spinner)
    {
        // Registers the shared decimal handlers on mouse exit and on focus change, passing the
        // spinner itself, so one pair of handlers serves every decimal spinner. Each call adds a
        // new focus listener.
        spinner.setOnMouseExited((evento) -> onSpinnerDecimalMouseClicked(spinner, evento));
        spinner.focusedProperty().addListener((observable, anterior, nuevo) -> onSpinnerDecimalFocusChanged(spinner, observable, anterior, nuevo));
    }

    /**
     * Valida que el numero decimal ingresado en el spinner este en sus limites
     * reales o psicologicos en movimiento
     *
     * @param spinner
     */
    private void actualizarDecimalEnMovimiento(Spinner spinner)
    {
        // Works like the integer version but with Double bounds and no truncation. For example,
        // with min 2.5, max 5.0 and a stored "3.2", typing "1.8" resets the spinner to 3.2.
        SpinnerValueFactory.DoubleSpinnerValueFactory valueFactory
                = (SpinnerValueFactory.DoubleSpinnerValueFactory) spinner.getValueFactory();
        Double valor = spinner.getEditor().getText().trim().length() != 0
                ? Double.valueOf(spinner.getEditor().getText())
                : null;
        Double min = valueFactory.getMin();
        Double max = valueFactory.getMax();
        // The stored fallback is used as-is and is not checked against min and max here.
        double value = Double.parseDouble(valoresSpinners.get(spinner.getId()));
        if (valor == null)
        {
            spinner.getValueFactory().setValue(value);
        }
        else
        {
            if (NumberUtils.isCreatable(String.valueOf(valor)))
            {
                if (valor < min)
                {
                    spinner.getValueFactory().setValue(value);
                }
                else if (valor > max)
                {
                    spinner.getValueFactory().setValue(value);
                }
            }
        }
        commitEditorText(spinner);
    }

    /**
     * Realiza las acciones necesarias de validacion del spinner del modulo de
     * configuracion de los concentrados
     *
     * @param spinner
     */
    public void validadorSpinnerConcentrado(Spinner spinner)
    {
        // Three triggers are wired here: mouse exit, focus change and each edit of the editor
        // text. The text listener fires on every keystroke, so its handler also sees partial
        // input.
        spinner.setOnMouseExited((evento) -> onSpinnerConcentradoMouseClicked(spinner, evento));
        spinner.focusedProperty().addListener((observable, anterior, nuevo) -> onSpinnerConcentradoFocusChanged(spinner, observable, anterior, nuevo));
        spinner.getEditor().textProperty().addListener((observable, anterior, nuevo) -> onSpinnerConcentradoTextChanged(spinner, observable, anterior, nuevo));
    }

    /**
     * Valida y actualiza en los rangos del spinner del modulo de configuracion
     * de los concentrados
     *
     * @param spinner
     */
    private void actualizarValorSpinner(Spinner spinner)
    {
        // Bounds are read before the first commit, from the factory in place at entry. For the
        // second and later spinners of a chain, that minimum was set by an earlier call to
        // gestionadorSpinnersConcentrado.
        SpinnerValueFactory.IntegerSpinnerValueFactory valueFactory
                = (SpinnerValueFactory.IntegerSpinnerValueFactory) spinner.getValueFactory();
        Integer min = valueFactory.getMin();
        Integer max = valueFactory.getMax();
        commitEditorText(spinner);
        // An empty value falls back to the factory minimum instead of a stored value. For example,
        // a cleared spinner whose minimum is 31 becomes 31.
        if (spinner.getValue() == null || spinner.getValue().toString().trim().length() == 0)
        {
            spinner.getValueFactory().setValue(min);
            commitEditorText(spinner);
        }
        else
        {
            if (NumberUtils.isCreatable(String.valueOf(spinner.getValue())))
            {
                int valor = Integer.parseInt(String.valueOf(spinner.getValue()));
                if (valor < min || valor > max)
                {
                    spinner.getValueFactory().setValue(spinner.getValue());
                }
            }
        }
        commitEditorText(spinner);
        // Always propagates the result to the band fields and to the next spinner, even when the
        // value did not change.
        gestionadorSpinnersConcentrado(spinner);
    }

    /**
     * Desabilita los dia en los spinners posteriores y prepara los
     * lineas de configuracion para el concentrado de acuerdo a su dia
     *
     * @param spinner
     */
    public void gestionadorSpinnersConcentrado(Spinner spinner)
    {
        // Branches on the FXML id instead of the object reference. Renaming an fx:id in the FXML
        // silently skips its branch.
        if (spinner.getId().equals("spDiasDia1"))
        {
            SpinnerValueFactory.IntegerSpinnerValueFactory valueFactory
                    = (SpinnerValueFactory.IntegerSpinnerValueFactory) spDiasDia2.getValueFactory();
            int valor = valueFactory.getValue();
            // Example: spDiasDia1 at 30 makes txtDiasHasta1 "30" and txtDiasDesde2 "31".
            // spDiasDia2 then gets a new factory with minimum 31, keeping its previous maximum and
            // current value.
            int min = Integer.parseInt(spinner.getValue().toString()) + 1;
            int max = valueFactory.getMax();
            txtDiasHasta1.setText(String.valueOf(spinner.getValueFactory().getValue()));
            txtDiasDesde2.setText(String.valueOf(min));
            // The factory is replaced, not adjusted, so any listener attached to the old factory's
            // properties is not carried over to the new one.
            spDiasDia2.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(min, max, valor));
            commitEditorText(spDiasDia2);
        }
        else if (spinner.getId().equals("spDiasDia2"))
        {
            SpinnerValueFactory.IntegerSpinnerValueFactory valueFactory
                    = (SpinnerValueFactory.IntegerSpinnerValueFactory) spDiasDia3.getValueFactory();
            int valor = valueFactory.getValue();
            int min = Integer.parseInt(spinner.getValue().toString()) + 1;
            int max = valueFactory.getMax();
            txtDiasHasta2.setText(String.valueOf(spinner.getValueFactory().getValue()));
            txtDiasDesde3.setText(String.valueOf(min));
            spDiasDia3.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(min, max, valor));
            commitEditorText(spDiasDia3);
        }
        else if (spinner.getId().equals("spDiasDia3"))
        {
            // The third days spinner ends the day chain. It fills only the end of band 3 and the
            // start of band 4, and no later spinner's range is changed.
            SpinnerValueFactory.IntegerSpinnerValueFactory valueFactory
                    = (SpinnerValueFactory.IntegerSpinnerValueFactory) spDiasDia3.getValueFactory();
            int valor = valueFactory.getValue();
            int min = Integer.parseInt(spinner.getValue().toString()) + 1;
            int max = valueFactory.getMax();
            txtDiasHasta3.setText(String.valueOf(spinner.getValueFactory().getValue()));
            txtDiasDesde4.setText(String.valueOf(min));
            commitEditorText(spDiasDia3);
        }
        else if (spinner.getId().equals("spKilosKilo1"))
        {
            SpinnerValueFactory.IntegerSpinnerValueFactory valueFactory
                    = (SpinnerValueFactory.IntegerSpinnerValueFactory) spKilosKilo2.getValueFactory();
            int valor = valueFactory.getValue();
            int min = Integer.parseInt(spinner.getValue().toString()) + 1;
            int max = valueFactory.getMax();
            txtKilosHasta1.setText(String.valueOf(spinner.getValueFactory().getValue()));
            txtKilosDesde2.setText(String.valueOf(min));
            spKilosKilo2.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(min, max, valor));
            commitEditorText(spKilosKilo2);
        }
        else if (spinner.getId().equals("spKilosKilo2"))
        {
            SpinnerValueFactory.IntegerSpinnerValueFactory valueFactory
                    = (SpinnerValueFactory.IntegerSpinnerValueFactory) spKilosKilo3.getValueFactory();
            int valor = valueFactory.getValue();
            int min = Integer.parseInt(spinner.getValue().toString()) + 1;
            int max = valueFactory.getMax();
            txtKilosHasta2.setText(String.valueOf(spinner.getValueFactory().getValue()));
            txtKilosDesde3.setText(String.valueOf(min));
            spKilosKilo3.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(min, max, valor));
            commitEditorText(spKilosKilo3);
        }
        else if (spinner.getId().equals("spKilosKilo3"))
        {
            SpinnerValueFactory.IntegerSpinnerValueFactory valueFactory
                    = (SpinnerValueFactory.IntegerSpinnerValueFactory) spKilosKilo4.getValueFactory();
            int valor = valueFactory.getValue();
            int min = Integer.parseInt(spinner.getValue().toString()) + 1;
            int max = valueFactory.getMax();
            txtKilosHasta3.setText(String.valueOf(spinner.getValueFactory().getValue()));
            txtKilosDesde4.setText(String.valueOf(min));
            spKilosKilo4.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(min, max, valor));
            commitEditorText(spKilosKilo4);

        }
        else if (spinner.getId().equals("spKilosKilo4"))
        {
            // The last kilo spinner only sets the start of the open-ended fifth band. For example,
            // a value of 40 makes txtKilosDesde5 "41".
            SpinnerValueFactory.IntegerSpinnerValueFactory valueFactory
                    = (SpinnerValueFactory.IntegerSpinnerValueFactory) spKilosKilo4.getValueFactory();
            int min = Integer.parseInt(spinner.getValue().toString()) + 1;
            txtKilosDesde5.setText(String.valueOf(min));
            commitEditorText(spKilosKilo4);
        }
    }
    /**
     * Detecta si el chekox de pesaje proporcional, esta seleccionado
     * y habilita el spinner tambien o lo inhabilita
     */
    public void listenerPesajeProporcional() {
        
        
        // Adds a new listener on each call, so it is meant to be called once. Until the checkbox
        // first changes, the spinner's editable and disabled state stays whatever it was set to
        // elsewhere.
        chkPesajeProporcional.selectedProperty().addListener(new ChangeListener<Boolean>(){

			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue,
					Boolean newValue) {
				// Editable and disabled are switched together, so a deselected checkbox blocks
				// both typing and the arrow buttons.
				if(newValue){
					 
					spPesajeProporcional.setEditable(true);
					spPesajeProporcional.setDisable(false);
				}else
				{
					 
					spPesajeProporcional.setEditable(false);
					spPesajeProporcional.setDisable(true);
				}
				
			}});
    }

    /**
     * Obetiene los valores digitados en los campos de texto (spinner)
     * y lo guarda tanto en la base de datos y en las variables estaticas para su 
     * uso general
     */
    public void guardarProduccion()
    {
        // Each modificarConfiguracion call returns the cached record for the code, already
        // changed, or null when no record has that code. That result goes straight to actualizar.
        servicioConfiguracion.actualizar(modificarConfiguracion("23", rbRegistroLecheKilos.isSelected() ? "2" : "1"));
        // The static mirror is set only after the database call returns, so an exception from
        // actualizar leaves the earlier static value in place.
        EntradaDatos.REGISTRO_LECHE_EN = (rbRegistroLecheKilos.isSelected()) ? "2" : "1";
        servicioConfiguracion.actualizar(modificarConfiguracion("31", String.valueOf(spLimiteBajoGrasa.getValue())));
        servicioConfiguracion.actualizar(modificarConfiguracion("32", String.valueOf(spLimiteBajoSolido.getValue())));
        servicioConfiguracion.actualizar(modificarConfiguracion("33", String.valueOf(spLimiteDesviacionProduccionLeche.getValue())));
        servicioConfiguracion.actualizar(modificarConfiguracion("34", String.valueOf(spPesoMetaRazaGrande.getValue())));
        EntradaDatos.PESO_META_NOVILLAS_RAZA_GRANDE_24_MESES = String.valueOf(spPesoMetaRazaGrande.getValue());
        servicioConfiguracion.actualizar(modificarConfiguracion("35", String.valueOf(spPesoMetaRazaPequena.getValue())));
        EntradaDatos.PESO_META_NOVILLAS_RAZA_PEQUENA_24_MESES = String.valueOf(spPesoMetaRazaPequena.getValue());
        servicioConfiguracion.actualizar(modificarConfiguracion("36", String.valueOf(spLimiteCrecimientoReemplazo.getValue())));
        servicioConfiguracion.actualizar(modificarConfiguracion("37", String.valueOf(spLimiteDesviacionPDC.getValue())));
        servicioConfiguracion.actualizar(modificarConfiguracion("38", String.valueOf(spLimiteBajoProteina.getValue())));
        // Encodes the weight-unit radios as "1" for kilos, "2" for centimetres and "3" when
        // neither is selected. The same expression is repeated for the static field below, so the
        // two values stay equal only while both copies match.
        servicioConfiguracion.actualizar(modificarConfiguracion("65", rbRegistroPesoKilos.isSelected() ? "1" : (rbRegistroPesoCentimetros.isSelected() ? "2" : "3")));
        EntradaDatos.REGISTRO_PESO_EN = rbRegistroPesoKilos.isSelected() ? "1" : (rbRegistroPesoCentimetros.isSelected() ? "2" : "3");
        servicioConfiguracion.actualizar(modificarConfiguracion("67", String.valueOf(spPesaLechePosparto.getValue())));
        // The proportional weighing value under code 72 is saved whether or not the checkbox is
        // selected.
        servicioConfiguracion.actualizar(modificarConfiguracion("71", chkPesajeProporcional.isSelected() ? "1" : "0"));
        servicioConfiguracion.actualizar(modificarConfiguracion("72", String.valueOf(spPesajeProporcional.getValue())));
        servicioConfiguracion.actualizar(modificarConfiguracion("76", String.valueOf(spPerdidaMaximaPeso.getValue())));
        servicioConfiguracion.actualizar(modificarConfiguracion("77", String.valueOf(spGananciaMaximaPeso.getValue())));
    }

    /**
     * Establece los valores digitados en la entidad configuracion de acuerdo a su codigo
     * segun lo estaplecido en constate del sistema
     * @param codigo
     * @param valorEstandar
     * @return 
     */
    public Configuracion modificarConfiguracion(String codigo, String valorEstandar)
    {
        // Only the production list is searched. With duplicate codes, findAny on this sequential
        // stream gives one of the matches, and only that one is edited.
        Optional<Configuracion> configuracion = configuracionesProduccion.stream().filter(c -> c.getCodigo().equals(codigo)).findAny();
        if (configuracion.isPresent())
        {
            configuracion.get().setValorEstandar(valorEstandar);
            return configuracion.get();
        }
        // A missing code leaves every record untouched.
        return null;
    }

    /**
     * Same lookup over the economic list. A null minimo or maximo keeps the record's current
     * bound, so callers can change only the standard value.
     */
    public Configuracion modificarConfiguracionEconomica(String codigo, String valorEstandar, String minimo, String maximo)
    {
        Optional<Configuracion> configuracion = configuracionesEconomicas.stream().filter(c -> c.getCodigo().equals(codigo)).findAny();
        if (configuracion.isPresent())
        {
            configuracion.get().setValorEstandar(valorEstandar);
            // Only non-null bounds are written, so an empty string still replaces the existing
            // bound.
            if (minimo != null)
            {
                configuracion.get().setMinimo(minimo);
            }
            if (maximo != null)
            {
                configuracion.get().setMaximo(maximo);
            }
            return configuracion.get();
        }
        return null;
    }

    /**
     * Same rules applied to the concentrate-calculation records. The record is edited in place, so
     * the cached list reflects the change even before it is persisted.
     */
    public Configuracion modificarConfiguracionCalculoConcentrado(String codigo, String valorEstandar, String minimo, String maximo)
    {
        Optional<Configuracion> configuracion = configuracionesCalculoConcentrado.stream().filter(c -> c.getCodigo().equals(codigo)).findAny();
        if (configuracion.isPresent())
        {
            configuracion.get().setValorEstandar(valorEstandar);
            if (minimo != null)
            {
                configuracion.get().setMinimo(minimo);
            }
            if (maximo != null)
            {
                configuracion.get().setMaximo(maximo);
            }
            return configuracion.get();
        }
        return null;
    }

    /**
     * Same rules applied to the action-list records. It returns null when the code is absent.
     */
    public Configuracion modificarConfiguracionListaAccion(String codigo, String valorEstandar, String minimo, String maximo)
    {
        Optional<Configuracion> configuracion = configuracionesListaDeAccion.stream().filter(c -> c.getCodigo().equals(codigo)).findAny();
        if (configuracion.isPresent())
        {
            configuracion.get().setValorEstandar(valorEstandar);
            if (minimo != null)
            {
                configuracion.get().setMinimo(minimo);
            }
            if (maximo != null)
            {
                configuracion.get().setMaximo(maximo);
            }
            return configuracion.get();
        }
        return null;
    }

    /**
     * Same rules applied to the general records. The returned object is the cached instance
     * itself, not a copy.
     */
    public Configuracion modificarConfiguracionGeneral(String codigo, String valorEstandar, String minimo, String maximo)
    {
        Optional<Configuracion> configuracion = configuracionesGeneral.stream().filter(c -> c.getCodigo().equals(codigo)).findAny();
        if (configuracion.isPresent())
        {
            configuracion.get().setValorEstandar(valorEstandar);
            if (minimo != null)
            {
                configuracion.get().setMinimo(minimo);
            }
            if (maximo != null)
            {
                configuracion.get().setMaximo(maximo);
            }
            return configuracion.get();
        }
        return null;
    }

}
