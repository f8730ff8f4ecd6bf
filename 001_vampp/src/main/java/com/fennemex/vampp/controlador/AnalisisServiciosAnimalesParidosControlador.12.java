/*
 * Sorts animals into numbered day-count buckets and builds the text and totals a chart draws from.
 * Each call to generarDataGrafico looks up one animal by id, maps its day count to a bucket on one
 * of two scales, adds one to that bucket's total and appends the animal's code to that bucket's
 * tab-separated list. The list wraps to a new line after eight codes. The three inicializar
 * methods must run before any call to generarDataGrafico, because it indexes the arrays they
 * create. On a chart error, mostrarErrorGrafico shows a message and opens an email window holding
 * the exception and a snapshot of every field.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.constantes.IntervalosGrafico;
import com.fennemex.vampp.modelo.ReporteGraficoModelo;
import com.fennemex.vampp.modelo.VacaModelo;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.VentanaUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javafx.fxml.Initializable;

import javax.inject.Inject;

public class AnalisisServiciosAnimalesParidosControlador implements Initializable {

	@Inject
	private ServicioVaca servicioVaca;
	@Inject
	private ModalUtil modalUtil;
	@Inject
	private VentanaUtil ventanaUtil;

	/**
	 * Total number of animals per bucket. Index 0 is never counted, so buckets 1 to 10 use indices
	 * 1 to 10.
	 */
	private int[] contIntervalos;
	/**
	 * Per bucket, the animal codes joined by tabs, with a newline before each new row of codes.
	 */
	private String[] vacasGraficadas;
	private String[] porcentajes;
	/**
	 * Per bucket, how many codes are on the current row of vacasGraficadas, from 1 to 8 once that
	 * bucket has any codes.
	 */
	private int[] contadores;
	private List<ReporteGraficoModelo> listaModeloReporteGrafico;

	// Mensajes de error en graficos
	private void mostrarErrorGrafico(Exception ex) {
		// The stack trace is printed before the modal, so it is recorded even if the modal or
		// window calls fail.
		ex.printStackTrace();
		modalUtil.mensajeError("Ocurrio un error al generar el grafico", ex);
		Map<String, String> variables = new HashMap<>();
		// Reads each declared field of this controller by reflection, including injected services
		// and arrays. String.valueOf turns a null field into "null", and arrays appear as their
		// default object text, not their contents.
		Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
			try {
				variables.put(campo.getName(), String.valueOf(campo.get(this)));
			} catch (Exception error) {
			}
		});
		// Passes the exception under EXCEPCION and the field snapshot under VARIABLES; the
		// anonymous subclass fills the map in its instance initializer.
		ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
			{
				put("EXCEPCION", ex);
				put("VARIABLES", variables);
			}
		});
	}

	// Métodos de validación de los intervalos
	private int verificarIntervalo(int cantDias) {
		// Ranges are tested in order and the first match wins. A day count that matches no range
		// and is not above the ninth upper bound returns 0, for example a count below the first
		// lower bound or one in a gap between ranges.
		if (cantDias >= IntervalosGrafico.PRIMERINTERVALOVALOR1.getValorIntervalo() && cantDias <= IntervalosGrafico.PRIMERINTERVALOVALOR2.getValorIntervalo()) {
			return 1;
		} else if (cantDias >= IntervalosGrafico.SEGUNDOINTERVALOVALOR1.getValorIntervalo() && cantDias <= IntervalosGrafico.SEGUNDOINTERVALOVALOR2.getValorIntervalo()) {
			return 2;
		} else if (cantDias >= IntervalosGrafico.TERCERINTERVALOVALOR1.getValorIntervalo() && cantDias <= IntervalosGrafico.TERCERINTERVALOVALOR2.getValorIntervalo()) {
			return 3;
		} else if (cantDias >= IntervalosGrafico.CUARTOINTERVALOVALOR1.getValorIntervalo() && cantDias <= IntervalosGrafico.CUARTOINTERVALOVALOR2.getValorIntervalo()) {
			return 4;
		} else if (cantDias >= IntervalosGrafico.QUINTOINTERVALOVALOR1.getValorIntervalo() && cantDias <= IntervalosGrafico.QUINTOINTERVALOVALOR2.getValorIntervalo()) {
			return 5;
		} else if (cantDias >= IntervalosGrafico.SEXTOINTERVALOVALOR1.getValorIntervalo() && cantDias <= IntervalosGrafico.SEXTOINTERVALOVALOR2.getValorIntervalo()) {
			return 6;
		} else if (cantDias >= IntervalosGrafico.SETIMOINTERVALOVALOR1.getValorIntervalo() && cantDias <= IntervalosGrafico.SETIMOINTERVALOVALOR2.getValorIntervalo()) {
			return 7;
		} else if (cantDias >= IntervalosGrafico.OCTAVOINTERVALOVALOR1.getValorIntervalo() && cantDias <= IntervalosGrafico.OCTAVOINTERVALOVALOR2.getValorIntervalo()) {
			return 8;
		} else if (cantDias >= IntervalosGrafico.NOVENOINTERVALOVALOR1.getValorIntervalo() && cantDias <= IntervalosGrafico.NOVENOINTERVALOVALOR2.getValorIntervalo()) {
			return 9;
		} else if (cantDias > IntervalosGrafico.NOVENOINTERVALOVALOR2.getValorIntervalo()) {
			return 10;
		}
		return 0;
	}

	// Validación de los intervalos con la segunda escala
	private int verificarIntervaloDos(int cantDias) {
		// Unlike the first scale, bucket 1 here is open below: any count under the second range's
		// lower bound, including negative counts, returns 1. Only counts in gaps between ranges
		// return 0.
		if (cantDias < IntervalosGrafico.DOSSEGUNDOINTERVALOVALOR1.getValorIntervalo()) {
			return 1;
		} else if (cantDias >= IntervalosGrafico.DOSSEGUNDOINTERVALOVALOR1.getValorIntervalo() && cantDias <= IntervalosGrafico.DOSSEGUNDOINTERVALOVALOR2.getValorIntervalo()) {
			return 2;
		} else if (cantDias >= IntervalosGrafico.DOSTERCERINTERVALOVALOR1.getValorIntervalo() && cantDias <= IntervalosGrafico.DOSTERCERINTERVALOVALOR2.getValorIntervalo()) {
			return 3;
		} else if (cantDias >= IntervalosGrafico.DOSCUARTOINTERVALOVALOR1.getValorIntervalo() && cantDias <= IntervalosGrafico.DOSCUARTOINTERVALOVALOR2.getValorIntervalo()) {
			return 4;
		} else if (cantDias >= IntervalosGrafico.DOSQUINTOINTERVALOVALOR1.getValorIntervalo() && cantDias <= IntervalosGrafico.DOSQUINTOINTERVALOVALOR2.getValorIntervalo()) {
			return 5;
		} else if (cantDias >= IntervalosGrafico.DOSSEXTOINTERVALOVALOR1.getValorIntervalo() && cantDias <= IntervalosGrafico.DOSSEXTOINTERVALOVALOR2.getValorIntervalo()) {
			return 6;
		} else if (cantDias >= IntervalosGrafico.DOSSETIMOINTERVALOVALOR1.getValorIntervalo() && cantDias <= IntervalosGrafico.DOSSETIMOINTERVALOVALOR2.getValorIntervalo()) {
			return 7;
		} else if (cantDias > IntervalosGrafico.DOSSETIMOINTERVALOVALOR2.getValorIntervalo()) {
			return 8;
		}
		return 0;
	}

	private void inicializarDataGrafico() {
		// Eleven slots let the bucket number be used directly as the index, with slot 0 left
		// unused.
		contIntervalos = new int[11];
		contadores = new int[11];
		// Calling this again replaces the totals, row counters and list, so it starts a fresh
		// chart.
		listaModeloReporteGrafico = new ArrayList<ReporteGraficoModelo>();
	}

	private void inicializarVacasGraficadas() {
		vacasGraficadas = new String[11];
		for (int i = 0; i < vacasGraficadas.length; i++) {
			// Filling with empty strings lets the first append produce "code\t" instead of
			// "nullcode\t".
			vacasGraficadas[i] = "";
		}
	}

	private void inicializarPorcentajes() {
		porcentajes = new String[11];
		for (int i = 0; i < porcentajes.length; i++) {
			porcentajes[i] = "";
		}
	}

	private void generarDataGrafico(int cantDias, int opcion, Integer id) {
		// The lookup runs before classification, so it happens even when the count falls in bucket
		// 0 and nothing is recorded. In buckets 1 to 10 a null result would throw
		// NullPointerException at getCodigo.
		VacaModelo vaca = servicioVaca.obtenerVacaAnimalPorId(id);
		// An opcion of 1 selects the first scale, and any other value selects the second scale.
		switch ((opcion == 1) ? verificarIntervalo(cantDias) : verificarIntervaloDos(cantDias)) {
		case 1:
			contIntervalos[1]++;
			// Row wrapping works the same way in every case. Codes A1 to A8 fill row one and leave
			// the counter at 8. A9 is added as "\nA9\t" and sets the counter back to 1, so A10 to
			// A16 complete the second row.
			if (contadores[1] < 8) {
				vacasGraficadas[1] = vacasGraficadas[1] + vaca.getCodigo();
				vacasGraficadas[1] = vacasGraficadas[1] + "\t";
				contadores[1]++;
			} else {
				if (contadores[1] >= 8) {
					vacasGraficadas[1] = vacasGraficadas[1] + "\n";
					vacasGraficadas[1] = vacasGraficadas[1] + vaca.getCodigo();
					vacasGraficadas[1] = vacasGraficadas[1] + "\t";
					// The counter is reset to 1, not 0, because the code just written already
					// counts as the first on the new row.
					contadores[1] = 1;
				}
			}
			break;
		case 2:
			contIntervalos[2]++;
			if (contadores[2] < 8) {
				vacasGraficadas[2] = vacasGraficadas[2] + vaca.getCodigo();
				vacasGraficadas[2] = vacasGraficadas[2] + "\t";
				contadores[2]++;
			} else {
				if (contadores[2] >= 8) {
					vacasGraficadas[2] = vacasGraficadas[2] + "\n";
					vacasGraficadas[2] = vacasGraficadas[2] + vaca.getCodigo();
					vacasGraficadas[2] = vacasGraficadas[2] + "\t";
					contadores[2] = 1;
				}
			}
			break;
		case 3:
			contIntervalos[3]++;
			if (contadores[3] < 8) {
				vacasGraficadas[3] = vacasGraficadas[3] + vaca.getCodigo();
				vacasGraficadas[3] = vacasGraficadas[3] + "\t";
				contadores[3]++;
			} else {
				if (contadores[3] >= 8) {
					vacasGraficadas[3] = vacasGraficadas[3] + "\n";
					vacasGraficadas[3] = vacasGraficadas[3] + vaca.getCodigo();
					vacasGraficadas[3] = vacasGraficadas[3] + "\t";
					contadores[3] = 1;
				}
			}
			break;
		case 4:
			contIntervalos[4]++;
			if (contadores[4] < 8) {
				vacasGraficadas[4] = vacasGraficadas[4] + vaca.getCodigo();
				vacasGraficadas[4] = vacasGraficadas[4] + "\t";
				contadores[4]++;
			} else {
				if (contadores[4] >= 8) {
					vacasGraficadas[4] = vacasGraficadas[4] + "\n";
					vacasGraficadas[4] = vacasGraficadas[4] + vaca.getCodigo();
					vacasGraficadas[4] = vacasGraficadas[4] + "\t";
					contadores[4] = 1;
				}
			}
			break;
		case 5:
			contIntervalos[5]++;
			if (contadores[5] < 8) {
				vacasGraficadas[5] = vacasGraficadas[5] + vaca.getCodigo();
				vacasGraficadas[5] = vacasGraficadas[5] + "\t";
				contadores[5]++;
			} else {
				if (contadores[5] >= 8) {
					vacasGraficadas[5] = vacasGraficadas[5] + "\n";
					vacasGraficadas[5] = vacasGraficadas[5] + vaca.getCodigo();
					vacasGraficadas[5] = vacasGraficadas[5] + "\t";
					contadores[5] = 1;
				}
			}
			break;
		case 6:
			contIntervalos[6]++;
			if (contadores[6] < 8) {
				vacasGraficadas[6] = vacasGraficadas[6] + vaca.getCodigo();
				vacasGraficadas[6] = vacasGraficadas[6] + "\t";
				contadores[6]++;
			} else {
				if (contadores[6] >= 8) {
					vacasGraficadas[6] = vacasGraficadas[6] + "\n";
					vacasGraficadas[6] = vacasGraficadas[6] + vaca.getCodigo();
					vacasGraficadas[6] = vacasGraficadas[6] + "\t";
					contadores[6] = 1;
				}
			}
			break;
		case 7:
			contIntervalos[7]++;
			if (contadores[7] < 8) {
				vacasGraficadas[7] = vacasGraficadas[7] + vaca.getCodigo();
				vacasGraficadas[7] = vacasGraficadas[7] + "\t";
				contadores[7]++;
			} else {
				if (contadores[7] >= 8) {
					vacasGraficadas[7] = vacasGraficadas[7] + "\n";
					vacasGraficadas[7] = vacasGraficadas[7] + vaca.getCodigo();
					vacasGraficadas[7] = vacasGraficadas[7] + "\t";
					contadores[7] = 1;
				}
			}
			break;
		case 8:
			contIntervalos[8]++;
			if (contadores[8] < 8) {
				vacasGraficadas[8] = vacasGraficadas[8] + vaca.getCodigo();
				vacasGraficadas[8] = vacasGraficadas[8] + "\t";
				contadores[8]++;
			} else {
				if (contadores[8] >= 8) {
					vacasGraficadas[8] = vacasGraficadas[8] + "\n";
					vacasGraficadas[8] = vacasGraficadas[8] + vaca.getCodigo();
					vacasGraficadas[8] = vacasGraficadas[8] + "\t";
					contadores[8] = 1;
				}
			}
			break;
		case 9:
			contIntervalos[9]++;
			if (contadores[9] < 8) {
				vacasGraficadas[9] = vacasGraficadas[9] + vaca.getCodigo();
				vacasGraficadas[9] = vacasGraficadas[9] + "\t";
				contadores[9]++;
			} else {
				if (contadores[9] >= 8) {
					vacasGraficadas[9] = vacasGraficadas[9] + "\n";
					vacasGraficadas[9] = vacasGraficadas[9] + vaca.getCodigo();
					vacasGraficadas[9] = vacasGraficadas[9] + "\t";
					contadores[9] = 1;
				}
			}
			break;
		// Reached only on the first scale, for counts above the ninth range.
		case 10:
			contIntervalos[10]++;
			if (contadores[10] < 8) {
				vacasGraficadas[10] = vacasGraficadas[10] + vaca.getCodigo();
				vacasGraficadas[10] = vacasGraficadas[10] + "\t";
				contadores[10]++;
			} else {
				if (contadores[10] >= 8) {
					vacasGraficadas[10] = vacasGraficadas[10] + "\n";
					vacasGraficadas[10] = vacasGraficadas[10] + vaca.getCodigo();
					vacasGraficadas[10] = vacasGraficadas[10] + "\t";
					contadores[10] = 1;
				}
			}
			break;
		// Bucket 0 lands here, meaning the count matched no range, and it changes neither a total
		// nor a row.
		default:
			break;
		}
	}
}
