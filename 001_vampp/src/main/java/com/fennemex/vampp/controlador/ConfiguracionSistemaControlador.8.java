/*
 * Backs a JavaFX settings screen with two sections, concentrate calculation and action lists,
 * whose controls are injected from FXML by fx:id. The concentrate section switches between three
 * modes with radio buttons, and its save step writes twenty-one coded values through
 * ServicioConfiguracion. The action-list section filters the farm's Configuracion records by code
 * and turns each record's minimum, maximum and standard value into a spinner range or a checkbox
 * state. It also records each spinner's starting value in valoresSpinners. Both
 * configuracionesFinca and valoresSpinners must be filled before inicializadorListasAccion runs,
 * because that method reads the first and writes into the second.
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
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;

import javax.inject.Inject;

public class ConfiguracionSistemaControlador implements Initializable {

	/**
	 * Full set of the farm's configuration records, which is the only source
	 * inicializadorListasAccion filters from; it must be non-null before that method runs or the
	 * forEach throws NullPointerException.
	 */
	private List<Configuracion> configuracionesFinca;

	// ---------------------------------------------------------------------------------
	// CÁLCULO CONCENTRADO
	// ---------------------------------------------------------------------------------

	@FXML
	RadioButton rbDesactivado = new RadioButton();
	/**
	 * Each control field starts with a default instance, so it is non-null even before FXMLLoader
	 * replaces it with the control whose fx:id matches the field name.
	 */
	@FXML
	RadioButton rbDiasLactancia = new RadioButton();
	@FXML
	RadioButton rbKgLeche = new RadioButton();
	@FXML
	Spinner<Integer> spDiasDia1 = new Spinner<>();
	@FXML
	Spinner<Integer> spDiasDia2 = new Spinner<>();
	@FXML
	Spinner<Integer> spDiasDia3 = new Spinner<>();
	@FXML
	Spinner<Double> spDiasFactor1 = new Spinner<>();
	@FXML
	Spinner<Double> spDiasFactor2 = new Spinner<>();
	@FXML
	Spinner<Double> spDiasFactor3 = new Spinner<>();
	@FXML
	Spinner<Double> spDiasFactor4 = new Spinner<>();
	@FXML
	Spinner<Integer> spDiasBase = new Spinner<>();
	@FXML
	Spinner<Double> spDiasBono = new Spinner<>();
	@FXML
	Spinner<Integer> spDiasLimite = new Spinner<>();
	@FXML
	Spinner<Integer> spKilosKilo1 = new Spinner<>();
	@FXML
	Spinner<Integer> spKilosKilo2 = new Spinner<>();
	@FXML
	Spinner<Integer> spKilosKilo3 = new Spinner<>();
	@FXML
	Spinner<Integer> spKilosKilo4 = new Spinner<>();
	@FXML
	Spinner<Integer> spKilosLimite = new Spinner<>();
	@FXML
	Spinner<Double> spKilosFactor1 = new Spinner<>();
	@FXML
	Spinner<Double> spKilosFactor2 = new Spinner<>();
	@FXML
	Spinner<Double> spKilosFactor3 = new Spinner<>();
	@FXML
	Spinner<Double> spKilosFactor4 = new Spinner<>();
	@FXML
	Spinner<Double> spKilosFactor5 = new Spinner<>();

	// ---------------------------------------------------------------------------------
	// LISTAS DE ACCIÓN
	// ---------------------------------------------------------------------------------

	private List<Configuracion> configuracionesListaDeAccion;
	/**
	 * The spinners and checkboxes below are configured by inicializadorListasAccion, each from the
	 * Configuracion record whose code matches its branch there.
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
	 * Its checked state, set from code "78", decides whether the code "79" spinner starts enabled
	 * with its standard value or disabled at 0.
	 */
	@FXML
	CheckBox chkSecadoPaulatino = new CheckBox();
	@FXML
	Label lbDiasAntesSecado = new Label();

	/** Valores iniciales de los spinners, por id del spinner. */
	private Map<String, String> valoresSpinners;

	@Inject
	private Util util;

	/**
	 * Receives every Configuracion built by guardarCalculoConcentrado, one actualizar call per
	 * code.
	 */
	@Inject
	private ServicioConfiguracion servicioConfiguracion;

	// ---------------------------------------------------------------------------------

	public void activarCalculoConcentrado(String seccion) {

		// Matches the exact label text; any other string changes nothing, and a null seccion
		// throws NullPointerException because equals is called on it.
		if (seccion.equals("Desactivado")) {
			// Turning both groups off is the "Desactivado" mode, so no threshold or factor can be
			// edited while the calculation is off.
			activarSpinnersDiasLactancia(false);
			activarSpinnersKgLeche(false);
		} else if (seccion.equals("Días lactancia")) {
			// At most one spinner group is active at a time: each branch enables one group and
			// explicitly disables the other.
			activarSpinnersDiasLactancia(true);
			activarSpinnersKgLeche(false);
		} else if (seccion.equals("Kg leche")) {
			activarSpinnersDiasLactancia(false);
			activarSpinnersKgLeche(true);
		}
	}

	/**
	 * Persists the concentrate settings as one update per code from "41" to "62", excluding "48",
	 * each built from a code and a value string with the last two arguments null.
	 */
	public void guardarCalculoConcentrado() {
		// Encodes the chosen mode as "0" (off), "1" (lactation days) or "2" (kg of milk), and
		// sends an empty string if no radio button is selected.
		servicioConfiguracion.actualizar(modificarConfiguracionCalculoConcentrado("41", rbDesactivado.isSelected() ? "0" : rbDiasLactancia.isSelected() ? "1" : rbKgLeche.isSelected() ? "2" : "", null, null));
		// String.valueOf receives the boxed Integer, so a spinner with no value factory yields the
		// text "null", not an empty string.
		servicioConfiguracion.actualizar(modificarConfiguracionCalculoConcentrado("42", String.valueOf(spDiasDia1.getValue()), null, null));
		// Double spinners are written in Double.toString form, so a factor of 1.5 is sent as "1.5"
		// and a factor of 2 as "2.0".
		servicioConfiguracion.actualizar(modificarConfiguracionCalculoConcentrado("43", String.valueOf(spDiasFactor1.getValue()), null, null));
		servicioConfiguracion.actualizar(modificarConfiguracionCalculoConcentrado("44", String.valueOf(spDiasDia2.getValue()), null, null));
		servicioConfiguracion.actualizar(modificarConfiguracionCalculoConcentrado("45", String.valueOf(spDiasFactor2.getValue()), null, null));
		servicioConfiguracion.actualizar(modificarConfiguracionCalculoConcentrado("46", String.valueOf(spDiasDia3.getValue()), null, null));
		servicioConfiguracion.actualizar(modificarConfiguracionCalculoConcentrado("47", String.valueOf(spDiasFactor3.getValue()), null, null));
		servicioConfiguracion.actualizar(modificarConfiguracionCalculoConcentrado("49", String.valueOf(spDiasFactor4.getValue()), null, null));
		servicioConfiguracion.actualizar(modificarConfiguracionCalculoConcentrado("50", String.valueOf(spDiasBase.getValue()), null, null));
		servicioConfiguracion.actualizar(modificarConfiguracionCalculoConcentrado("51", String.valueOf(spDiasBono.getValue()), null, null));
		servicioConfiguracion.actualizar(modificarConfiguracionCalculoConcentrado("52", String.valueOf(spDiasLimite.getValue()), null, null));
		// Codes "53" to "62" hold the kg-of-milk settings; codes "42" to "52" above hold the
		// lactation-days settings.
		servicioConfiguracion.actualizar(modificarConfiguracionCalculoConcentrado("53", String.valueOf(spKilosKilo1.getValue()), null, null));
		servicioConfiguracion.actualizar(modificarConfiguracionCalculoConcentrado("54", String.valueOf(spKilosFactor1.getValue()), null, null));
		servicioConfiguracion.actualizar(modificarConfiguracionCalculoConcentrado("55", String.valueOf(spKilosKilo2.getValue()), null, null));
		servicioConfiguracion.actualizar(modificarConfiguracionCalculoConcentrado("56", String.valueOf(spKilosFactor2.getValue()), null, null));
		servicioConfiguracion.actualizar(modificarConfiguracionCalculoConcentrado("57", String.valueOf(spKilosKilo3.getValue()), null, null));
		servicioConfiguracion.actualizar(modificarConfiguracionCalculoConcentrado("58", String.valueOf(spKilosFactor3.getValue()), null, null));
		servicioConfiguracion.actualizar(modificarConfiguracionCalculoConcentrado("59", String.valueOf(spKilosKilo4.getValue()), null, null));
		servicioConfiguracion.actualizar(modificarConfiguracionCalculoConcentrado("60", String.valueOf(spKilosFactor4.getValue()), null, null));
		servicioConfiguracion.actualizar(modificarConfiguracionCalculoConcentrado("61", String.valueOf(spKilosFactor5.getValue()), null, null));
		servicioConfiguracion.actualizar(modificarConfiguracionCalculoConcentrado("62", String.valueOf(spKilosLimite.getValue()), null, null));
	}

	// ---------------------------------------------------------------------------------
	// LISTAS DE ACCIÓN
	// ---------------------------------------------------------------------------------

	public void inicializadorListasAccion() {
		// LISTAS DE ACCIÓN
		configuracionesListaDeAccion = new ArrayList<>();
		// Only records with these codes reach the action-list controls; "10" is accepted here but
		// matches no branch below, so it is collected and then ignored.
		List<String> listaCodigos = Arrays.asList("1","2","3","4","5","6","7","8","9","10","11","39","69","70","73","74","78","79","80","81");
		configuracionesFinca.forEach(c -> {
			if (listaCodigos.contains(c.getCodigo())) {
				configuracionesListaDeAccion.add(c);
			}
		});
		// Sorting by id, not by code, fixes the order in which branches run; this matters because
		// the "79" branch reads the checkbox that the "78" branch sets.
		configuracionesListaDeAccion = configuracionesListaDeAccion.stream().sorted((a, b) -> a.getId().compareTo(b.getId())).collect(Collectors.toList());

		Double valorEstandar = null;
		valorEstandar = null;
		Double valorMaximo = null;
		Double valorMinimo = null;

		// An empty filtered list leaves every action-list control untouched, so the controls keep
		// the default instances' state.
		if (configuracionesListaDeAccion != null && !configuracionesListaDeAccion.isEmpty()) {
			for (Configuracion c : configuracionesListaDeAccion) {
				// All three values are read again for each record, so each branch uses the bounds
				// of its own record only.
				valorMinimo = Util.convertirADouble(c.getMinimo());
				valorMaximo = Util.convertirADouble(c.getMaximo());
				valorEstandar = Util.convertirADouble(c.getValorEstandar());

				if (c.getCodigo().equals("1")) {
					spIntervaloListaAccion
							.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(valorMinimo.intValue(), valorMaximo.intValue(), valorEstandar.intValue()));
					// Stores the Double's text, so a standard value of 30 is kept as "30.0", keyed
					// by the spinner's fx:id; a spinner without an id is stored under a null key.
					valoresSpinners.put(spIntervaloListaAccion.getId(), String.valueOf(valorEstandar));
					// Each integer spinner becomes typeable, gets an integer-only text formatter
					// and then its validator, and this sequence is repeated for every spinner
					// branch below.
					spIntervaloListaAccion.setEditable(true);
					spIntervaloListaAccion.getEditor().setTextFormatter(formatoNumeroEntero());
					validadorSpinnerEntero(spIntervaloListaAccion);
				} else if (c.getCodigo().equals("2")) {
					spProyeccionProntasParir
							.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(valorMinimo.intValue(), valorMaximo.intValue(), valorEstandar.intValue()));
					valoresSpinners.put(spProyeccionProntasParir.getId(), String.valueOf(valorEstandar));
					spProyeccionProntasParir.setEditable(true);
					spProyeccionProntasParir.getEditor().setTextFormatter(formatoNumeroEntero());
					validadorSpinnerEntero(spProyeccionProntasParir);
				} else if (c.getCodigo().equals("3")) {
					spProyeccionProntasSecar
							.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(valorMinimo.intValue(), valorMaximo.intValue(), valorEstandar.intValue()));
					valoresSpinners.put(spProyeccionProntasSecar.getId(), String.valueOf(valorEstandar));
					spProyeccionProntasSecar.setEditable(true);
					spProyeccionProntasSecar.getEditor().setTextFormatter(formatoNumeroEntero());
					validadorSpinnerEntero(spProyeccionProntasSecar);
				} else if (c.getCodigo().equals("4")) {
					spPrimerDiagnosticoPrenez
							.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(valorMinimo.intValue(), valorMaximo.intValue(), valorEstandar.intValue()));
					valoresSpinners.put(spPrimerDiagnosticoPrenez.getId(), String.valueOf(valorEstandar));
					spPrimerDiagnosticoPrenez.setEditable(true);
					spPrimerDiagnosticoPrenez.getEditor().setTextFormatter(formatoNumeroEntero());
					validadorSpinnerEntero(spPrimerDiagnosticoPrenez);
				} else if (c.getCodigo().equals("5")) {
					spNumeroDiasSeca.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(valorMinimo.intValue(), valorMaximo.intValue(), valorEstandar.intValue()));
					valoresSpinners.put(spNumeroDiasSeca.getId(), String.valueOf(valorEstandar));
					spNumeroDiasSeca.setEditable(true);
					spNumeroDiasSeca.getEditor().setTextFormatter(formatoNumeroEntero());
					validadorSpinnerEntero(spNumeroDiasSeca);
				} else if (c.getCodigo().equals("6")) {
					spEdadNovillas.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(valorMinimo.intValue(), valorMaximo.intValue(), valorEstandar.intValue()));
					valoresSpinners.put(spEdadNovillas.getId(), String.valueOf(valorEstandar));
					spEdadNovillas.setEditable(true);
					spEdadNovillas.getEditor().setTextFormatter(formatoNumeroEntero());
					validadorSpinnerEntero(spEdadNovillas);
				} else if (c.getCodigo().equals("7")) {
					// The Double is unboxed to compare with 1, so only exactly 1.0 checks the box,
					// any other number unchecks it, and a null standard value throws
					// NullPointerException.
					if (valorEstandar == 1) {
						chkTextoLineaFinquero.setSelected(true);
					} else {
						chkTextoLineaFinquero.setSelected(false);
					}
				} else if (c.getCodigo().equals("8")) {
					if (valorEstandar == 1) {
						chkTextoLineaVeterinario.setSelected(true);
					} else {
						chkTextoLineaVeterinario.setSelected(false);
					}
				} else if (c.getCodigo().equals("9")) {
					if (valorEstandar == 1) {
						chkEspacionAnotar.setSelected(true);
					} else {
						chkEspacionAnotar.setSelected(false);
					}
				} else if (c.getCodigo().equals("11")) {
					// Code "11" maps to the weaning-age spinner; code "10" has no branch, so the
					// codes in this chain are not consecutive.
					spEdadDestete.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(valorMinimo.intValue(), valorMaximo.intValue(), valorEstandar.intValue()));
					valoresSpinners.put(spEdadDestete.getId(), String.valueOf(valorEstandar));
					spEdadDestete.setEditable(true);
					spEdadDestete.getEditor().setTextFormatter(formatoNumeroEntero());
					validadorSpinnerEntero(spEdadDestete);
				} else if (c.getCodigo().equals("39")) {
					if (valorEstandar == 1) {
						chkRecordarToro.setSelected(true);
					} else {
						chkRecordarToro.setSelected(false);
					}
				} else if (c.getCodigo().equals("69")) {
					spPeriodoReposo.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(valorMinimo.intValue(), valorMaximo.intValue(), valorEstandar.intValue()));
					valoresSpinners.put(spPeriodoReposo.getId(), String.valueOf(valorEstandar));
					spPeriodoReposo.setEditable(true);
					spPeriodoReposo.getEditor().setTextFormatter(formatoNumeroEntero());
					validadorSpinnerEntero(spPeriodoReposo);
				} else if (c.getCodigo().equals("70")) {
					spNumeroGestionGemelar
							.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(valorMinimo.intValue(), valorMaximo.intValue(), valorEstandar.intValue()));
					valoresSpinners.put(spNumeroGestionGemelar.getId(), String.valueOf(valorEstandar));
					spNumeroGestionGemelar.setEditable(true);
					spNumeroGestionGemelar.getEditor().setTextFormatter(formatoNumeroEntero());
					validadorSpinnerEntero(spNumeroGestionGemelar);
				} else if (c.getCodigo().equals("73")) {
					spRevisionRecienParidas
							.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(valorMinimo.intValue(), valorMaximo.intValue(), valorEstandar.intValue()));
					valoresSpinners.put(spRevisionRecienParidas.getId(), String.valueOf(valorEstandar));
					spRevisionRecienParidas.setEditable(true);
					spRevisionRecienParidas.getEditor().setTextFormatter(formatoNumeroEntero());
					validadorSpinnerEntero(spRevisionRecienParidas);
				} else if (c.getCodigo().equals("74")) {
					spHastaElDia.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(valorMinimo.intValue(), valorMaximo.intValue(), valorEstandar.intValue()));
					valoresSpinners.put(spHastaElDia.getId(), String.valueOf(valorEstandar));
					spHastaElDia.setEditable(true);
					spHastaElDia.getEditor().setTextFormatter(formatoNumeroEntero());
					validadorSpinnerEntero(spHastaElDia);
				} else if (c.getCodigo().equals("78")) {
					// Same rule as the other checkboxes: only a standard value of exactly 1.0
					// selects it.
					chkSecadoPaulatino.setSelected(valorEstandar == 1 || valorEstandar == 1 ? true : false);
				} else if (c.getCodigo().equals("79")) {
					// Depends on code "78" having been handled earlier in the sorted list; if "79"
					// comes first, the checkbox still holds its previous state.
					if (chkSecadoPaulatino.isSelected()) {
						spSecadoPaulatino
								.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(valorMinimo.intValue(), valorMaximo.intValue(), valorEstandar.intValue()));

						lbDiasAntesSecado.setVisible(true);
					} else {
						// With gradual drying off, the spinner starts at 0 instead of the standard
						// value and is disabled, and the label beside it is hidden.
						spSecadoPaulatino.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(valorMinimo.intValue(), valorMaximo.intValue(), 0));

						spSecadoPaulatino.setDisable(true);
						lbDiasAntesSecado.setVisible(false);
					}
					// Records the standard value even when the spinner was started at 0, so the
					// stored starting value and the shown value can differ.
					valoresSpinners.put(spSecadoPaulatino.getId(), String.valueOf(valorEstandar));
					spSecadoPaulatino.setEditable(true);
					spSecadoPaulatino.getEditor().setTextFormatter(formatoNumeroEntero());
					validadorSpinnerEntero(spSecadoPaulatino);
					// Called once for each code "79" record, after the value factory and editor
					// are in place.
					secadoPaulatinoListener();
				} else if (c.getCodigo().equals("80")) {
					spDiasMaternidadVacas
							.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(valorMinimo.intValue(), valorMaximo.intValue(), valorEstandar.intValue()));
					valoresSpinners.put(spDiasMaternidadVacas.getId(), String.valueOf(valorEstandar));
					spDiasMaternidadVacas.setEditable(true);
					spDiasMaternidadVacas.getEditor().setTextFormatter(formatoNumeroEntero());
					validadorSpinnerEntero(spDiasMaternidadVacas);
				} else if (c.getCodigo().equals("81")) {
					spDiasMaternidadNovillas
							.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(valorMinimo.intValue(), valorMaximo.intValue(), valorEstandar.intValue()));
					valoresSpinners.put(spDiasMaternidadNovillas.getId(), String.valueOf(valorEstandar));
					spDiasMaternidadNovillas.setEditable(true);
					spDiasMaternidadNovillas.getEditor().setTextFormatter(formatoNumeroEntero());
					validadorSpinnerEntero(spDiasMaternidadNovillas);
				}
			}
		}
	}
}
