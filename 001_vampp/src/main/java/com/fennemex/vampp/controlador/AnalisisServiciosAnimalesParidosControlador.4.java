package com.fennemex.vampp.controlador;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.modelo.PartoModelo;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.util.Util;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import javafx.fxml.Initializable;

import javax.inject.Inject;

/**
 * Builds service and conception counts for cows (vacas) and first-calvers (primerizas) from two
 * lists of calvings. Every result list keeps cows before first-calvers.
 */
public class AnalisisServiciosAnimalesParidosControlador implements Initializable {

	@Inject
	private ServicioParto servicioParto;
	@Inject
	private ServicioServicio servicioServicio;
	@Inject
	private Util util;

	private List<PartoModelo> listaPartosPrimerizas = new ArrayList<PartoModelo>();
	private List<PartoModelo> listaPartosVacas = new ArrayList<PartoModelo>();
	/**
	 * Both filter fields are passed to every service query, so set them before calling any obtener
	 * method. The defaults are false and an empty filter.
	 */
	public Boolean tipoGrupoLoteSeleccionados = false;
	public String consultaFiltroGrupoLote = "";

	// Contar los servicios sin diagnóstivo de preñez en VACAS y PRIMERIZAS y calcular su porcentaje en cada uno de los grupos
	public List<String> obtenerServiciosSinDiagPrenez() {
		String totalVacasGeneral = ""; // Contador itinial de servicios sin dignóstico-> TOTALES
		String totalPrimerizasGeneral = ""; // Contador itinial de servicios sin dignóstico-> TOTALES
		Integer totalServiciosSinDiagPrenezVacas = 0; // Contador inicial de servicios sin dignóstico en VACAS
		Integer totalServiciosVacas = 0; // Total de servicios en VACAS
		Integer totalServiciosSinDiagPrenezPrimerizas = 0; // Contador inicial de servicios sin dignóstico en PRIMERIZAS
		Integer totalServiciosPrimerizas = 0; // Total de servicios en PRIMERIZAS

		List<String> listaResultados = new ArrayList<String>();
		DecimalFormat df = new DecimalFormat("#.0");
		// Listas con 2 posiciones donde se almacenaran los totales generales calculados

		// Hacer recorrido sobre la lista de partos de VACAS para saber si tienen un servicio con diagnóstico de preñez
		for (final PartoModelo cadaPartoVaca : listaPartosVacas) {
			// The query uses this calving's numero plus one, not numero itself. The key string and
			// the same arguments go to consultarUnaVez along with the lambda.
			List<Servicio> ultimoServicio = consultarUnaVez("servicioServicio.ultimoVacaLactanciaGrupo",
					() -> servicioServicio.ultimoVacaLactanciaGrupo(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote),
					cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);

			// A service with no diagnosis adds to both counters, and a diagnosed one adds only to
			// the total. The undiagnosed count therefore never exceeds the total.
			if (ultimoServicio != null && ultimoServicio.get(0) != null) { // Que haya algún servicio para analizar
				if (ultimoServicio.get(0).getResultado() == null) { // Si no tiene diagnóstico (NO preñada y NO vacía)
					totalServiciosSinDiagPrenezVacas++;
					totalServiciosVacas++;
				} else { // Si tiene diagnóstico (preñada o vacía)
					totalServiciosVacas++;
				}
			}
		}
		// Calcular el porcentaje de servicios totalesVacas ->
		String porcentajeServiciosSinDiagPrenezVacas = "0";
		// With no undiagnosed services the result is the literal "0", not a formatted value.
		if (totalServiciosSinDiagPrenezVacas > 0) {
			// The divisor comes from totalServiciosVacasDelCalculo(), not from the local total
			// counted above. With "#.0", 3 of 8 gives "37.5" and 1 of 3 gives "33.3". A share
			// under one percent prints without a leading zero, such as 0.5 giving ".5".
			porcentajeServiciosSinDiagPrenezVacas = df.format((totalServiciosSinDiagPrenezVacas * 100.00d) / totalServiciosVacasDelCalculo());
		}

		// Hacer recorrido sobre la lista de partos de PRIMERIZAS para saber si tienen un servicio con diagnóstico de preñez
		for (final PartoModelo cadaPartoVaca : listaPartosPrimerizas) {
			List<Servicio> ultimoServicio = consultarUnaVez("servicioServicio.ultimoVacaLactanciaGrupo",
					() -> servicioServicio.ultimoVacaLactanciaGrupo(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote),
					cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);

			if (ultimoServicio != null && ultimoServicio.get(0) != null) { // Que haya algún servicio para analizar
				if (ultimoServicio.get(0).getResultado() == null) { // Si no tiene diagnóstico (NO preñada y NO vacía)
					totalServiciosSinDiagPrenezPrimerizas++;
					totalServiciosPrimerizas++;
				} else { // Si tiene diagnóstico (preñada o vacía)
					totalServiciosPrimerizas++;
				}
			}
		}
		// Calcular el porcentaje de servicios totalesPrimerizas
		String porcentajeServiciosSinDiagPrenezPrimerizas = "0";
		if (totalServiciosSinDiagPrenezPrimerizas > 0) {
			// The divisor comes from totalServiciosPrimerizasDelCalculo(), with the same "#.0"
			// formatting as the cow percentage.
			porcentajeServiciosSinDiagPrenezPrimerizas = df.format((totalServiciosSinDiagPrenezPrimerizas * 100.00d) / totalServiciosPrimerizasDelCalculo());
		}

		totalVacasGeneral = porcentajeServiciosSinDiagPrenezVacas;
		totalPrimerizasGeneral = porcentajeServiciosSinDiagPrenezPrimerizas;

		// Index 0 holds the cow percentage and index 1 the first-calver percentage, both as
		// formatted strings.
		listaResultados.add(totalVacasGeneral);
		listaResultados.add(totalPrimerizasGeneral);

		return listaResultados;
	}

	// Obtener el número de partos de cada categoría (vacas y primerizas)
	public List<Integer> obtenerDeteccionCelos() {
		Integer totalVacasGeneral = 0; // Contador itinial de partos -> TOTALES
		Integer totalPrimerizasGeneral = 0; // Contador itinial de partos -> TOTALES

		List<Integer> listaResultados = new ArrayList<Integer>();

		// A null list counts as zero calvings instead of failing.
		totalVacasGeneral = listaPartosVacas != null ? listaPartosVacas.size() : 0;
		totalPrimerizasGeneral = listaPartosPrimerizas != null ? listaPartosPrimerizas.size() : 0;

		// Index 0 holds the cow calving count and index 1 the first-calver count.
		listaResultados.add(totalVacasGeneral);
		listaResultados.add(totalPrimerizasGeneral);

		return listaResultados;
	}

	// OBTENER LAS CONCEPCIONES PARA CADA UNA DE LAS CATEGORIAS
	public List<Integer> obtenerConcepciones() {
		Integer totalVacasGeneral = 0; // Contador itinial de vacas preñadas
		Integer totalVacasRegistrados = 0; // Contador itinial de vacas preñadas -> REGISTRADOS
		Integer totalVacasEstimados = 0; // Contador itinial de vacas preñadas -> ESTIMADOS
		Integer totalPrimerizasGeneral = 0; // Contador itinial de primerizas preñadas
		Integer totalPrimerizasRegistrados = 0; // Contador itinial de primerizas preñadas -> REGISTRADOS
		Integer totalPrimerizasEstimados = 0; // Contador itinial de primerizas preñadas -> ESTIMADOS

		List<Integer> listaResultados = new ArrayList<Integer>();

		// Hacer recorrido sobre la lista de partos de VACAS para saber si tienen un servicio con diagnóstico de preñez
		for (final PartoModelo cadaPartoVaca : listaPartosVacas) {
			if (noRetornoDelCalculo()) {
				PartoModelo ultimoParto = consultarUnaVez("servicioParto.obtenerUltimoPartoPorIdVaca",
						() -> servicioParto.obtenerUltimoPartoPorIdVaca(cadaPartoVaca.getIdAnimal()),
						cadaPartoVaca.getIdAnimal());
				// Only the animal's latest calving can count an undiagnosed service. Earlier
				// calvings count only a confirmed "+".
				if (ultimoParto.getId().equals(cadaPartoVaca.getId())) { // Si trabajo con su ultimo parto
					List<Servicio> ultimoServicio = consultarUnaVez("servicioServicio.ultimoVacaLactanciaGrupo",
							() -> servicioServicio.ultimoVacaLactanciaGrupo(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote),
							cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
					if (ultimoServicio != null) {
						// Any "+" anywhere in resultado counts as pregnant. A null fechaEstimada
						// is counted as registered, the same as false.
						if (ultimoServicio.get(0).getResultado() != null && ultimoServicio.get(0).getResultado().contains("+")) { //Tiene un servicio que ya está preñada
							// Sumar totales Generales
							totalVacasGeneral++;
							// Saber si fueron registrados o estimados
							if (ultimoServicio.get(0).getFechaEstimada() != null && ultimoServicio.get(0).getFechaEstimada() == true) { // Estimados
								totalVacasEstimados++;
							} else { // Registrados
								totalVacasRegistrados++;
							}
						}
						// This test and the one above are exclusive, since resultado is null here
						// and non-null there, so one service adds at most one conception.
						if (ultimoServicio.get(0).getResultado() == null && ultimoServicio.get(0).getEsServicio()) { //No tiene D.G. pero tiene un servicio válido <- No podría ser confirmado en la D.G.
							//SI la fecha-servicio+56dias es mayor a la fecha de salida (sexo+muerte), no serviría para la lactación por vacia
							if (util.sumarDiasAFecha(ultimoServicio.get(0).getFecha(), 56).before(EntradaDatos.VALOR_FECHA)) { //Solo si la fecha-servicio+56dias es anterior a la fecha de análisis
								//Solo si no tiene fecha de salida(sexo o muerte), o si la fecha-servicio+56dias es menor a la fecha de salida (sexo+muerte), si sería válido
								if (cadaPartoVaca.getSalidaFecha() == null || util.sumarDiasAFecha(ultimoServicio.get(0).getFecha(), 56).before(cadaPartoVaca.getSalidaFecha())) {
									// Sumar totales Generales
									totalVacasGeneral++;
									// Saber si fueron registrados o estimados
									if (ultimoServicio.get(0).getFechaEstimada() != null && ultimoServicio.get(0).getFechaEstimada() == true) { // Estimados
										totalVacasEstimados++;
									} else { // Registrados
										totalVacasRegistrados++;
									}
								}
							} //Caso descartado en el condicional
						}
					}
				} else { //Son partos anteriores
					List<Servicio> ultimoServicio = consultarUnaVez("servicioServicio.ultimoVacaLactanciaGrupo",
							() -> servicioServicio.ultimoVacaLactanciaGrupo(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote),
							cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
					if (ultimoServicio != null &&
							ultimoServicio.get(0).getResultado() != null
							&& ultimoServicio.get(0).getResultado().contains("+")) { // Preñada en ese servicio
						// Sumar totales Generales
						totalVacasGeneral++;
						// Saber si fueron registrados o estimados
						if (ultimoServicio.get(0).getFechaEstimada() != null && ultimoServicio.get(0).getFechaEstimada() == true) { // Estimados
							totalVacasEstimados++;
						} else { // Registrados
							totalVacasRegistrados++;
						}
					}
				}
			} else { //Considerando retornos
				List<Servicio> ultimoServicio = consultarUnaVez("servicioServicio.ultimoVacaLactanciaGrupo",
						() -> servicioServicio.ultimoVacaLactanciaGrupo(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote),
						cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
				if (ultimoServicio != null && ultimoServicio.get(0).getResultado() != null
						&& ultimoServicio.get(0).getResultado().contains("+")) { // Preñada en ese servicio
					// Sumar totales Generales
					totalVacasGeneral++;
					// Saber si fueron registrados o estimados
					if (ultimoServicio.get(0).getFechaEstimada() != null && ultimoServicio.get(0).getFechaEstimada() == true) { // Estimados
						totalVacasEstimados++;
					} else { // Registrados
						totalVacasRegistrados++;
					}
				}
			}
		}

		// Hacer recorrido sobre la lista de partos de PRIMERIZAS para saber si tienen un servicio con diagnóstico de preñez
		for (final PartoModelo cadaPartoVaca : listaPartosPrimerizas) {
			// First-calvers follow the same rules as cows, so change both loops together.
			if (noRetornoDelCalculo()) {
				PartoModelo ultimoParto = consultarUnaVez("servicioParto.obtenerUltimoPartoPorIdVaca",
						() -> servicioParto.obtenerUltimoPartoPorIdVaca(cadaPartoVaca.getIdAnimal()),
						cadaPartoVaca.getIdAnimal());
				if (ultimoParto.getId().equals(cadaPartoVaca.getId())) { // Si trabajo con su ultimo parto
					List<Servicio> ultimoServicio = consultarUnaVez("servicioServicio.ultimoVacaLactanciaGrupo",
							() -> servicioServicio.ultimoVacaLactanciaGrupo(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote),
							cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
					if (ultimoServicio != null) {
						if (ultimoServicio.get(0).getResultado() != null && ultimoServicio.get(0).getResultado().contains("+")) { // Preñada en ese servicio
							// Sumar totales Generales
							totalPrimerizasGeneral++;
							// Saber si fueron registrados o estimados
							if (ultimoServicio.get(0).getFechaEstimada() != null && ultimoServicio.get(0).getFechaEstimada() == true) { // Estimados
								totalPrimerizasEstimados++;
							} else { // Registrados
								totalPrimerizasRegistrados++;
							}
						}
						if (ultimoServicio.get(0).getResultado() == null && ultimoServicio.get(0).getEsServicio()) { //No tiene D.G. pero tiene un servicio válido <- No podría ser confirmado en la D.G.
							//SI la fecha-servicio+56dias es mayor a la fecha de salida (sexo+muerte), no serviría para la lactación por vacia
							if (util.sumarDiasAFecha(ultimoServicio.get(0).getFecha(), 56).before(EntradaDatos.VALOR_FECHA)) { //Solo si la fecha-servicio+56dias es anterior a la fecha de análisis
								//Solo si no tiene fecha de salida(sexo o muerte), o si la fecha-servicio+56dias es menor a la fecha de salida (sexo+muerte), si sería válido
								if (cadaPartoVaca.getSalidaFecha() == null || util.sumarDiasAFecha(ultimoServicio.get(0).getFecha(), 56).before(cadaPartoVaca.getSalidaFecha())) {
									// Sumar totales Generales
									totalPrimerizasGeneral++;
									// Saber si fueron registrados o estimados
									if (ultimoServicio.get(0).getFechaEstimada() != null && ultimoServicio.get(0).getFechaEstimada() == true) { // Estimados
										totalPrimerizasEstimados++;
									} else { // Registrados
										totalPrimerizasRegistrados++;
									}
								}
							} //Caso descartado en el condicional
						}
					}
				} else { //Son partos anteriores
					List<Servicio> ultimoServicio = consultarUnaVez("servicioServicio.ultimoVacaLactanciaGrupo",
							() -> servicioServicio.ultimoVacaLactanciaGrupo(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote),
							cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
					if (ultimoServicio != null && ultimoServicio.get(0).getResultado() != null
							&& ultimoServicio.get(0).getResultado().contains("+")) { // Preñada en ese servicio
						// Sumar totales Generales
						totalPrimerizasGeneral++;
						// Saber si fueron registrados o estimados
						if (ultimoServicio.get(0).getFechaEstimada() != null && ultimoServicio.get(0).getFechaEstimada() == true) { // Estimados
							totalPrimerizasEstimados++;
						} else { // Registrados
							totalPrimerizasRegistrados++;
						}
					}
				}
			} else { //Considerando retornos
				List<Servicio> ultimoServicio = consultarUnaVez("servicioServicio.ultimoVacaLactanciaGrupo",
						() -> servicioServicio.ultimoVacaLactanciaGrupo(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote),
						cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);

				if (ultimoServicio != null && ultimoServicio.get(0).getResultado() != null
						&& ultimoServicio.get(0).getResultado().contains("+")) { // Preñada en ese servicio
					// Sumar totales Generales
					totalPrimerizasGeneral++;
					// Saber si fueron registrados o estimados
					if (ultimoServicio.get(0).getFechaEstimada() != null && ultimoServicio.get(0).getFechaEstimada() == true) { // Estimados
						totalPrimerizasEstimados++;
					} else { // Registrados
						totalPrimerizasRegistrados++;
					}
				}
			}
		}

		// The order is fixed: general, registered, estimated for cows, then the same three for
		// first-calvers. General always equals registered plus estimated, because every general
		// increment is paired with exactly one of the other two.
		listaResultados.add(totalVacasGeneral);
		listaResultados.add(totalVacasRegistrados);
		listaResultados.add(totalVacasEstimados);
		listaResultados.add(totalPrimerizasGeneral);
		listaResultados.add(totalPrimerizasRegistrados);
		listaResultados.add(totalPrimerizasEstimados);

		return listaResultados;
	}

}
