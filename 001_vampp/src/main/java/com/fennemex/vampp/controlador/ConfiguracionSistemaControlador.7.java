/*
 * Loads the concentrate-calculation settings from configuration records into a JavaFX form and
 * enables or disables the form's two groups of spinners. The caller must first set
 * configuracionesFinca and valoresSpinners, because inicializadorCalculoConcentrado reads the
 * first and writes into the second. That method keeps the records whose codes belong to the
 * calculation, sorts them by id and fills one spinner or one range of text fields per code. Record
 * 41 selects the mode radio button. Later range records read the upper bound that an earlier
 * record wrote into a text field, so their processing order matters. listenerCalculoConcentrado
 * forwards mode changes to a handler, and the two activar methods switch each spinner group on or
 * off.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.util.Util;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory.DoubleSpinnerValueFactory;
import javafx.scene.control.SpinnerValueFactory.IntegerSpinnerValueFactory;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;

import javax.inject.Inject;

/**
 * FXML controller for the system configuration screen; the FXML loader injects the annotated
 * controls and calls initialize through the Initializable contract.
 */
public class ConfiguracionSistemaControlador implements Initializable
{	
	@Inject private Util util;
	
	/**
	 * Every configuration record available to this screen; inicializadorCalculoConcentrado
	 * iterates it directly, so it must be non-null before that call.
	 */
	private List<Configuracion> configuracionesFinca;
	/**
	 * Subset of configuracionesFinca whose codes belong to the concentrate calculation, rebuilt
	 * and re-sorted by id on each call to inicializadorCalculoConcentrado.
	 */
	private List<Configuracion> configuracionesCalculoConcentrado;
	/**
	 * Initial value of each spinner, stored as the text of its Double value under the spinner's
	 * id, so an integer spinner loaded with 30 is stored as "30.0"; it must be non-null before
	 * initialization.
	 */
	private Map<String, String> valoresSpinners;
	
	/**
	 * Each control starts as a fresh instance, so the field is not null even before the FXML
	 * loader replaces it with the injected node.
	 */
	@FXML RadioButton rbDesactivado = new RadioButton();
	@FXML RadioButton rbDiasLactancia = new RadioButton();
	@FXML RadioButton rbKgLeche = new RadioButton();
	@FXML TextField txtDiasDesde1 = new TextField();
	@FXML TextField txtDiasDesde2 = new TextField();
	@FXML TextField txtDiasDesde3 = new TextField();
	@FXML TextField txtDiasDesde4 = new TextField();
	@FXML TextField txtDiasHasta1 = new TextField();
	@FXML TextField txtDiasHasta2 = new TextField();
	@FXML TextField txtDiasHasta3 = new TextField();
	@FXML TextField txtDiasHasta4 = new TextField();
	@FXML TextField txtKilosDesde1 = new TextField();
	@FXML TextField txtKilosDesde2 = new TextField();
	@FXML TextField txtKilosDesde3 = new TextField();
	@FXML TextField txtKilosDesde4 = new TextField();
	@FXML TextField txtKilosDesde5 = new TextField();
	@FXML TextField txtKilosHasta1 = new TextField();
	@FXML TextField txtKilosHasta2 = new TextField();
	@FXML TextField txtKilosHasta3 = new TextField();
	@FXML TextField txtKilosHasta4 = new TextField();
	@FXML TextField txtKilosHasta5 = new TextField();
	/**
	 * Integer spinners for the upper day bound of the first three lactation ranges; each range
	 * starts one day after the previous bound.
	 */
	@FXML Spinner<Integer> spDiasDia1 = new Spinner<Integer>();
	@FXML Spinner<Integer> spDiasDia2 = new Spinner<Integer>();
	@FXML Spinner<Integer> spDiasDia3 = new Spinner<Integer>();
	@FXML Spinner<Double> spDiasFactor1 = new Spinner<Double>();
	@FXML Spinner<Double> spDiasFactor2 = new Spinner<Double>();
	@FXML Spinner<Double> spDiasFactor3 = new Spinner<Double>();
	@FXML Spinner<Double> spDiasFactor4 = new Spinner<Double>();
	@FXML Spinner<Integer> spDiasBase = new Spinner<Integer>();
	@FXML Spinner<Double> spDiasBono = new Spinner<Double>();
	@FXML Spinner<Integer> spDiasLimite = new Spinner<Integer>();
	@FXML Spinner<Integer> spKilosKilo1 = new Spinner<Integer>();
	@FXML Spinner<Integer> spKilosKilo2 = new Spinner<Integer>();
	@FXML Spinner<Integer> spKilosKilo3 = new Spinner<Integer>();
	@FXML Spinner<Integer> spKilosKilo4 = new Spinner<Integer>();
	@FXML Spinner<Integer> spKilosLimite = new Spinner<Integer>();
	@FXML Spinner<Double> spKilosFactor1 = new Spinner<Double>();
	@FXML Spinner<Double> spKilosFactor2 = new Spinner<Double>();
	@FXML Spinner<Double> spKilosFactor3 = new Spinner<Double>();
	@FXML Spinner<Double> spKilosFactor4 = new Spinner<Double>();
	@FXML Spinner<Double> spKilosFactor5 = new Spinner<Double>();
	/**
	 * Groups the three mode radio buttons so only one is selected; its selected-toggle changes
	 * drive onCalculoConcentradoChanged once listenerCalculoConcentrado has run.
	 */
	@FXML ToggleGroup tgCalculoConcentrado = new ToggleGroup();
	/**
	 * Read-only notice shown above the concentrate settings.
	 */
	@FXML TextArea txtAreaTitulo = new TextArea();
		
	/**
	 * Fills every concentrate control from the stored standard values, one record at a time, in
	 * ascending id order.
	 */
	public void inicializadorCalculoConcentrado()
	{
		// The text tells the user that this calculation is obsolete and points them to the feeding
		// module instead.
		txtAreaTitulo.setText("Este cálculo de concentrado está obsoleto.\n"
				+ " Le recomendamos que utilice el módulo de alimentación en su lugar.\n"
				+ " El módulo de alimentación tiene muchas más opciones que le permiten implementar la estrategia de alimentación.");
		txtAreaTitulo.setEditable(false);
		
		// The day spinners accept typed input, which the integer formatter and the validator added
		// later then constrain.
		spDiasDia1.setEditable(true);
		spDiasDia2.setEditable(true);
		spDiasDia3.setEditable(true);
		
		// Build the subset by exact string match on the record code; records with any other code
		// are ignored.
		configuracionesCalculoConcentrado = new ArrayList<Configuracion>();
		// Codes 41 to 62 without 48, one per control or mode setting handled in the branch chain
		// below.
		List<String> listaCodigos = Arrays.asList("41", "42","43","44","45","46","47",
				"49","50","51","52","53","54","55","56","57","58","59","60","61","62");
		// Throws NullPointerException if configuracionesFinca was never assigned.
		configuracionesFinca.forEach(c -> {
			if (listaCodigos.contains(c.getCodigo()))
			{
				configuracionesCalculoConcentrado.add(c);
			}
		});
		
		// Ordenamos la lista por id.
		configuracionesCalculoConcentrado = configuracionesCalculoConcentrado.stream()
				.sorted((a,b) -> a.getId().compareTo(b.getId())).collect(Collectors.toList());
		
		// Reused for every record; only valorEstandar decides whether a record is applied.
		Double valorEstandar = null;
		valorEstandar = null;
		Double valorMaximo = null;
		Double valorMinimo = null;
		
		// An empty subset leaves every control with its FXML defaults and adds nothing to
		// valoresSpinners.
		if (configuracionesCalculoConcentrado != null && !configuracionesCalculoConcentrado.isEmpty())
		{
			// Sorting is by id, not by code, so the chained ranges below only work when the id
			// order matches the code order 42, 44, 46 and 53, 55, 57, 59.
			for (Configuracion c: configuracionesCalculoConcentrado)
			{
				// Each value is converted from the record's stored form; a null standard value
				// skips the record entirely.
				valorMinimo = Util.convertirADouble(c.getMinimo());
				valorMaximo = Util.convertirADouble(c.getMaximo());
				valorEstandar = Util.convertirADouble(c.getValorEstandar());
				
				// Records without a standard value leave their control untouched.
				if (valorEstandar != null)
				{
					//41. Cálculo concentrado (0-Desactivado, 1-Días lactancia, 2-Kg leche).
					if (c.getCodigo().equals("41"))
					{
						// Modes 0, 1 and 2 select the matching radio button and activate that
						// group; any other number selects nothing.
						if (valorEstandar == 0 || valorEstandar == 0.0)
						{
							rbDesactivado.setSelected(true);
							activarCalculoConcentrado("Desactivado");
						}
						else if (valorEstandar == 1 || valorEstandar == 1.0)
						{
							rbDiasLactancia.setSelected(true);
							activarCalculoConcentrado("Días lactancia");
						}
						else if (valorEstandar == 2 || valorEstandar == 2.0)
						{
							rbKgLeche.setSelected(true);
							activarCalculoConcentrado("Kg leche");
						}
					}
					//42. Calcular concentrado por días: días desde parto hasta 1.
					else if (c.getCodigo().equals("42"))
					{
						// First day range runs from 0 to the stored value, limited to 0 to 100.
						// For example, a stored value of 30.0 sets the spinner to 30 and the texts
						// to "0" and "30".
						spDiasDia1.setValueFactory(new IntegerSpinnerValueFactory(0, 100, valorEstandar.intValue()));
						//Añadimos el spinner al MapValoresSpinners.
						valoresSpinners.put(spDiasDia1.getId(), String.valueOf(valorEstandar));
						spDiasDia1.getEditor().setTextFormatter(formatoNumeroEntero());
						validadorSpinnerConcentrado(spDiasDia1);
						
						// These texts feed the next range: code 44 parses txtDiasHasta1, so code
						// 42 must be processed before it.
						txtDiasDesde1.setText("0");
						txtDiasHasta1.setText(String.valueOf(valorEstandar.intValue()));
					}
					//43. Calcular concentrado por días: factor 1.
					else if (c.getCodigo().equals("43"))
					{
						// Step 0.1 within 0.0 to 10.0; the later factors use a floor of 1.5
						// instead.
						spDiasFactor1.setValueFactory(new DoubleSpinnerValueFactory(0.0,10.0,valorEstandar.doubleValue(),0.1));
						//Añadimos el spinner al MapValoresSpinners.
						valoresSpinners.put(spDiasFactor1.getId(), String.valueOf(valorEstandar));
						spDiasFactor1.getEditor().setTextFormatter(formatoNumeroConDecimales());
						validadorSpinnerDecimal(spDiasFactor1);
					}
					//44. Calcular concentrado por días: días desde 2 hasta L.
					else if (c.getCodigo().equals("44"))
					{
						// The lower limit follows the previous bound. With txtDiasHasta1 at "30",
						// the spinner allows 31 to 200. Integer.valueOf throws
						// NumberFormatException if code 42 has not yet filled that text.
						spDiasDia2.setValueFactory(new IntegerSpinnerValueFactory(Integer.valueOf(txtDiasHasta1.getText())+1, 200, valorEstandar.intValue()));
						//Añadimos el spinner al MapValoresSpinners.
						valoresSpinners.put(spDiasDia2.getId(), String.valueOf(valorEstandar));
						spDiasDia2.getEditor().setTextFormatter(formatoNumeroEntero());
						validadorSpinnerConcentrado(spDiasDia2);
						
						// Same example: txtDiasDesde2 becomes "31", and a stored value of 60.0
						// makes txtDiasHasta2 "60".
						txtDiasDesde2.setText(String.valueOf(Integer.valueOf(txtDiasHasta1.getText())+1));
						txtDiasHasta2.setText(String.valueOf(valorEstandar.intValue()));
					}
					//45. Calcular concentrado por días: factor 2.
					else if (c.getCodigo().equals("45"))
					{
						// Factors 2 to 4 share the range 1.5 to 10.0 with step 0.1.
						spDiasFactor2.setValueFactory(new DoubleSpinnerValueFactory(1.5,10.0,valorEstandar.doubleValue(),0.1));
						//Añadimos el spinner al MapValoresSpinners.
						valoresSpinners.put(spDiasFactor2.getId(), String.valueOf(valorEstandar));
						spDiasFactor2.getEditor().setTextFormatter(formatoNumeroConDecimales());
						validadorSpinnerDecimal(spDiasFactor2);
					}
					//46. Calcular concentrado por días: días desde L hasta Final lactancia.
					else if (c.getCodigo().equals("46"))
					{
						// Third range continues the chain. With txtDiasHasta2 at "60" and a stored
						// value of 90.0, the spinner allows 61 to 300 and starts at 90.
						spDiasDia3.setValueFactory(new IntegerSpinnerValueFactory(Integer.valueOf(txtDiasHasta2.getText())+1, 300, valorEstandar.intValue()));
						//Añadimos el spinner al MapValoresSpinners.
						valoresSpinners.put(spDiasDia3.getId(), String.valueOf(valorEstandar));
						spDiasDia3.getEditor().setTextFormatter(formatoNumeroEntero());
						validadorSpinnerConcentrado(spDiasDia3);
						
						// Texts become 61 to 90 for range 3, and range 4 then starts at "91" and
						// has no numeric end.
						txtDiasDesde3.setText(String.valueOf(Integer.valueOf(txtDiasHasta2.getText())+1));
						txtDiasHasta3.setText(String.valueOf(valorEstandar.intValue()));
						// Parses the text just written on the previous line, so the order of these
						// two lines matters.
						txtDiasDesde4.setText(String.valueOf(Integer.valueOf(txtDiasHasta3.getText())+1));
						txtDiasHasta4.setText("Resto lactancia");
					}
					//47. Calcular concentrado por días: factor 3.
					else if (c.getCodigo().equals("47"))
					{
						spDiasFactor3.setValueFactory(new DoubleSpinnerValueFactory(1.5,10.0,valorEstandar.doubleValue(),0.1));
						//Añadimos el spinner al MapValoresSpinners.
						valoresSpinners.put(spDiasFactor3.getId(), String.valueOf(valorEstandar));
						spDiasFactor3.getEditor().setTextFormatter(formatoNumeroConDecimales());
						validadorSpinnerDecimal(spDiasFactor3);
					}
					//49. Calcular concentrado por días: factor 4 (resto lactancia).
					else if (c.getCodigo().equals("49"))
					{
						spDiasFactor4.setValueFactory(new DoubleSpinnerValueFactory(1.5,10.0,valorEstandar.doubleValue(),0.1));
						//Añadimos el spinner al MapValoresSpinners.
						valoresSpinners.put(spDiasFactor4.getId(), String.valueOf(valorEstandar));
						spDiasFactor4.getEditor().setTextFormatter(formatoNumeroConDecimales());
						validadorSpinnerDecimal(spDiasFactor4);
					}
					//50. Calcular concentrado por días: base.
					else if (c.getCodigo().equals("50"))
					{
						// Base and limit spinners are set editable here, unlike the day spinners,
						// which were made editable at the start of the method; both use
						// validadorSpinnerEntero rather than the range validator.
						spDiasBase.setValueFactory(new IntegerSpinnerValueFactory(0, 20, valorEstandar.intValue()));
						//Añadimos el spinner al MapValoresSpinners.
						valoresSpinners.put(spDiasBase.getId(), String.valueOf(valorEstandar));
						// Typed values pass through the integer-only text formatter before
						// validation.
						spDiasBase.setEditable(true);
						spDiasBase.getEditor().setTextFormatter(formatoNumeroEntero());
						validadorSpinnerEntero(spDiasBase);
					}
					//51. Calcular concentrado por días: bono.
					else if (c.getCodigo().equals("51"))
					{
						// Bonus factor range 0.0 to 3.0 with step 0.1.
						spDiasBono.setValueFactory(new DoubleSpinnerValueFactory(0.0,3.0,valorEstandar.doubleValue(),0.1));
						//Añadimos el spinner al MapValoresSpinners.
						valoresSpinners.put(spDiasBono.getId(), String.valueOf(valorEstandar));
						spDiasBono.getEditor().setTextFormatter(formatoNumeroConDecimales());
						validadorSpinnerDecimal(spDiasBono);
					}
					//52. Calcular concentrado por días: límite.
					else if (c.getCodigo().equals("52"))
					{
						// Limit spinner lower bound 4, upper bound 20.
						spDiasLimite.setValueFactory(new IntegerSpinnerValueFactory(4, 20, valorEstandar.intValue()));
						//Añadimos el spinner al MapValoresSpinners.
						valoresSpinners.put(spDiasLimite.getId(), String.valueOf(valorEstandar));
						spDiasLimite.setEditable(true);
						spDiasLimite.getEditor().setTextFormatter(formatoNumeroEntero());
						validadorSpinnerEntero(spDiasLimite);
					}
					//53. Calcular concentrado por Kg leche: kilos desde 0 hasta kilo 1.
					else if (c.getCodigo().equals("53"))
					{
						// First milk range runs from 0 kg to the stored value within 0 to 20. For
						// example, 10.0 gives the texts "0" and "10", which code 55 then reads.
						spKilosKilo1.setValueFactory(new IntegerSpinnerValueFactory(0, 20, valorEstandar.intValue()));
						//Añadimos el spinner al MapValoresSpinners.
						valoresSpinners.put(spKilosKilo1.getId(), String.valueOf(valorEstandar));
						validadorSpinnerConcentrado(spKilosKilo1);
						
						txtKilosDesde1.setText("0");
						txtKilosHasta1.setText(String.valueOf(valorEstandar.intValue()));
					}
					//54. Calcular concentrado por Kg leche: factor 1.
					else if (c.getCodigo().equals("54"))
					{
						spKilosFactor1.setValueFactory(new DoubleSpinnerValueFactory(0.0,10.0,valorEstandar.doubleValue(),0.1));
						//Añadimos el spinner al MapValoresSpinners.
						valoresSpinners.put(spKilosFactor1.getId(), String.valueOf(valorEstandar));
						spKilosFactor1.getEditor().setTextFormatter(formatoNumeroConDecimales());
						validadorSpinnerDecimal(spKilosFactor1);
					}
					//55. Calcular concentrado por Kg leche: kilos desde kilo 1 hasta kilo 2.
					else if (c.getCodigo().equals("55"))
					{
						// Lower limit is the previous upper bound plus one. With "10" the spinner
						// allows 11 to 30; the later kilo spinners cap at 40 and 50.
						spKilosKilo2.setValueFactory(new IntegerSpinnerValueFactory(Integer.valueOf(txtKilosHasta1.getText())+1, 30, valorEstandar.intValue()));
						//Añadimos el spinner al MapValoresSpinners.
						valoresSpinners.put(spKilosKilo2.getId(), String.valueOf(valorEstandar));
						validadorSpinnerConcentrado(spKilosKilo2);
						
						txtKilosDesde2.setText(String.valueOf(Integer.valueOf(txtKilosHasta1.getText())+1));
						txtKilosHasta2.setText(String.valueOf(valorEstandar.intValue()));
					}
					//56. Calcular concentrado por Kg leche: factor 2 (desde kilo 1 hasta 2).
					else if (c.getCodigo().equals("56"))
					{
						spKilosFactor2.setValueFactory(new DoubleSpinnerValueFactory(1.5,10.0,valorEstandar.doubleValue(),0.1));
						//Añadimos el spinner al MapValoresSpinners.
						valoresSpinners.put(spKilosFactor2.getId(), String.valueOf(valorEstandar));
						spKilosFactor2.getEditor().setTextFormatter(formatoNumeroConDecimales());
						validadorSpinnerDecimal(spKilosFactor2);
					}
					//57. Calcular concentrado por Kg leche: kilos desde kilo 2 hasta kilo 3.
					else if (c.getCodigo().equals("57"))
					{
						spKilosKilo3.setValueFactory(new IntegerSpinnerValueFactory(Integer.valueOf(txtKilosHasta2.getText())+1, 40, valorEstandar.intValue()));
						//Añadimos el spinner al MapValoresSpinners.
						valoresSpinners.put(spKilosKilo3.getId(), String.valueOf(valorEstandar));
						validadorSpinnerConcentrado(spKilosKilo3);
						
						txtKilosDesde3.setText(String.valueOf(Integer.valueOf(txtKilosHasta2.getText())+1));
						txtKilosHasta3.setText(String.valueOf(valorEstandar.intValue()));
					}
					//58. Calcular concentrado por Kg leche: factor 3 (desde kilo 2 hasta 3).
					else if (c.getCodigo().equals("58"))
					{
						spKilosFactor3.setValueFactory(new DoubleSpinnerValueFactory(1.5,10.0,valorEstandar.doubleValue(),0.1));
						//Añadimos el spinner al MapValoresSpinners.
						valoresSpinners.put(spKilosFactor3.getId(), String.valueOf(valorEstandar));
						spKilosFactor3.getEditor().setTextFormatter(formatoNumeroConDecimales());
						validadorSpinnerDecimal(spKilosFactor3);
					}
					//59. Calcular concentrado por Kg leche: kilos desde kilo 3 hasta kilo 4.
					else if (c.getCodigo().equals("59"))
					{
						// The fourth range reads txtKilosHasta3, which code 57 wrote, and then
						// opens the fifth range.
						spKilosKilo4.setValueFactory(new IntegerSpinnerValueFactory(Integer.valueOf(txtKilosHasta3.getText())+1, 50, valorEstandar.intValue()));
						//Añadimos el spinner al MapValoresSpinners.
						valoresSpinners.put(spKilosKilo4.getId(), String.valueOf(valorEstandar));
						validadorSpinnerConcentrado(spKilosKilo4);
						
						txtKilosDesde4.setText(String.valueOf(Integer.valueOf(txtKilosHasta3.getText())+1));
						txtKilosHasta4.setText(String.valueOf(valorEstandar.intValue()));
						// Reads txtKilosHasta4 back from the line above, so range 5 starts one
						// kilo after range 4 and is labelled "Resto".
						txtKilosDesde5.setText(String.valueOf(Integer.valueOf(txtKilosHasta4.getText())+1));
						txtKilosHasta5.setText("Resto");
					}
					//60. Calcular concentrado por Kg leche: factor 4 (desde kilo 3 hasta 4).
					else if (c.getCodigo().equals("60"))
					{
						spKilosFactor4.setValueFactory(new DoubleSpinnerValueFactory(1.5,10.0,valorEstandar.doubleValue(),0.1));
						//Añadimos el spinner al MapValoresSpinners.
						valoresSpinners.put(spKilosFactor4.getId(), String.valueOf(valorEstandar));
						spKilosFactor4.getEditor().setTextFormatter(formatoNumeroConDecimales());
						validadorSpinnerDecimal(spKilosFactor4);
					}
					//61. Calcular concentrado por Kg leche: factor 5 (resto).
					else if (c.getCodigo().equals("61"))
					{
						spKilosFactor5.setValueFactory(new DoubleSpinnerValueFactory(1.5,10.0,valorEstandar.doubleValue(),0.1));
						//Añadimos el spinner al MapValoresSpinners.
						valoresSpinners.put(spKilosFactor5.getId(), String.valueOf(valorEstandar));
						spKilosFactor5.getEditor().setTextFormatter(formatoNumeroConDecimales());
						validadorSpinnerDecimal(spKilosFactor5);
					}
					//62. Calcular concentrado por Kg leche: Kg leche límite.
					else if (c.getCodigo().equals("62"))
					{
						// Same bounds and editing rules as the days limit spinner at code 52.
						spKilosLimite.setValueFactory(new IntegerSpinnerValueFactory(4, 20, valorEstandar.intValue()));
						//Añadimos el spinner al MapValoresSpinners.
						valoresSpinners.put(spKilosLimite.getId(), String.valueOf(valorEstandar));
						spKilosLimite.setEditable(true);
						spKilosLimite.getEditor().setTextFormatter(formatoNumeroEntero());
						validadorSpinnerEntero(spKilosLimite);
					}
				}
			}
		}
		
	}
	
   /*	-----------------------------------------------------------
    * |						-Campos calculo concentrado-         |
    *  -----------------------------------------------------------	
    */
	
	public void listenerCalculoConcentrado ()
	{
		// Registers a new listener on each call, passing the observable, previous toggle and new
		// toggle to onCalculoConcentradoChanged; calling it twice doubles the notifications.
		tgCalculoConcentrado.selectedToggleProperty().addListener((ov, t, t1) -> 
				onCalculoConcentradoChanged(ov, t, t1));	
	}
	
	//Habilita o Deshabilita los spinners según se deseé.
	public void activarSpinnersDiasLactancia(boolean activar)
	{
		// true enables all ten days spinners and false disables them; the days text fields are not
		// touched.
		spDiasDia1.setDisable(!activar);
		spDiasDia2.setDisable(!activar);
		spDiasDia3.setDisable(!activar);
		spDiasFactor1.setDisable(!activar);
		spDiasFactor2.setDisable(!activar);
		spDiasFactor3.setDisable(!activar);
		spDiasFactor4.setDisable(!activar);
		spDiasBono.setDisable(!activar);
		spDiasBase.setDisable(!activar);
		spDiasLimite.setDisable(!activar);
	}
	
	/**
	 * Same switch for the ten milk-kilo spinners, independent of the days group, so callers choose
	 * which group is active.
	 */
	public void activarSpinnersKgLeche(boolean activar)
	{
		spKilosKilo1.setDisable(!activar);
		spKilosKilo2.setDisable(!activar);
		spKilosKilo3.setDisable(!activar);
		spKilosKilo4.setDisable(!activar);
		spKilosFactor1.setDisable(!activar);
		spKilosFactor2.setDisable(!activar);
		spKilosFactor3.setDisable(!activar);
		spKilosFactor4.setDisable(!activar);
		spKilosFactor5.setDisable(!activar);
		spKilosLimite.setDisable(!activar);
	}
}
