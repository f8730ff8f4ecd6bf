/*
 * Computes herd projections and averages for one farm from female records returned by the injected
 * services. These cover which females will be lactating or dry by the end of a target month, days
 * in milk, calving intervals, age at first calving, a per-female heat detection rate, and averages
 * of milk, dry days and kilos per cow per day. The lactating and dry projections share one path:
 * obtenerVacaSeca picks dry-off candidates using a dry-period length taken from configuration or
 * from the table that calcularPromedioDiasSeco builds. The lactating set is then the input list
 * minus those candidates plus the females projected to calve. Expected calving dates go through
 * utilGeneralHato.ajustarFechaParto with the configured gestation length and the species standard,
 * and aggregate rows are marked with -1, -2, "Todas", "GENERAL" or "Toda Raza".
 * calcularTasaDeteccionCelo also increments a static counter in UtilGeneralHato, which is state
 * shared across calls.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.entidad.Secado;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.modelo.GrupoFaseLactanciaModelo;
import com.fennemex.vampp.modelo.HembrasLactantesModelo;
import com.fennemex.vampp.modelo.HembrasPresentesModelo;
import com.fennemex.vampp.modelo.PartoModelo;
import com.fennemex.vampp.modelo.PromedioDiasLactanciaModelo;
import com.fennemex.vampp.modelo.PromedioDiasSecoModelo;
import com.fennemex.vampp.modelo.PromedioProduccionLecheModelo;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.UtilGeneralHato;
import com.fennemex.vampp.util.VacaUtil;
import com.google.common.util.concurrent.AtomicDouble;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.DoubleSummaryStatistics;
import java.util.IntSummaryStatistics;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioGeneralHatoAPI implements ServicioGeneralHato {

	private static final Logger log = LoggerFactory.getLogger(ServicioGeneralHatoAPI.class);

	@Inject
	private ServicioVaca servicioVaca;

	@Inject
	private Util util;

	@Inject
	private ServicioServicio servicioServicio;

	@Inject
	private ServicioSecado servicioSecado;

	@Inject
	private ServicioParto servicioParto;

	@Inject
	private UtilGeneralHato utilGeneralHato;

	@Inject
	private VacaUtil vacaUtil;

	/**
	 * Label passed as the last argument of the present-females query in consultarHembrasPresentes.
	 */
	private final String VACAS_PRESENTES = "Presentes";

	private static List<PromedioDiasSecoModelo> promedioDiasSecoModeloList = new ArrayList<PromedioDiasSecoModelo>();

	/**
	 * Delegates to servicioVaca with the three extra boolean flags fixed to false and the four
	 * optional filters left null, so only the farm, the date and the group/lot filter vary between
	 * callers.
	 */
	@Override
	public List<HembrasPresentesModelo> consultarHembrasPresentes(Integer finca, Date fechaActual,
			boolean tipoGrupoLoteSeleccionados, String consultaFiltroGrupoLote) {
		return servicioVaca.consultarHembrasPresentes(finca, fechaActual, false, false, false, tipoGrupoLoteSeleccionados,
				consultaFiltroGrupoLote, null, null, null, null, VACAS_PRESENTES);
	}

	/**
	 * Works on a copy of the given lactating females, so the caller's list keeps its contents. It
	 * removes those projected to be dry by fechaUltimoDia and adds those projected to calve.
	 * removeAll depends on HembrasLactantesModelo equality, and a female found in both projections
	 * is removed and then comes back through the pregnant list.
	 */
	@Override
	public List<HembrasLactantesModelo> consultarProyeccionVacaLactante(List<HembrasLactantesModelo> hembrasLactantesList,
			Integer finca, Date fechaActual, Date fechaUltimoDia, Integer numeroDiaSeco, Integer diferenciaLongitudGestacion,
			boolean tipoGrupoLote, String filtroConsulta, Configuracion numeroDiaSecoConfiguracion, Integer longitudGestacion) {
		List<HembrasLactantesModelo> resultVacaLactante = new ArrayList<HembrasLactantesModelo>();
		resultVacaLactante.addAll(hembrasLactantesList);
		List<HembrasLactantesModelo> vacaSeca = obtenerVacaSeca(finca, longitudGestacion, fechaActual, fechaUltimoDia, numeroDiaSeco,
				numeroDiaSecoConfiguracion, tipoGrupoLote, filtroConsulta);
		List<HembrasLactantesModelo> vacaPrenada = servicioVaca.consultarProyeccionVacaPrenada(finca, fechaActual, fechaUltimoDia,
				diferenciaLongitudGestacion, tipoGrupoLote, filtroConsulta);
		resultVacaLactante.removeAll(vacaSeca);
		resultVacaLactante.addAll(vacaPrenada);
		// Orders by codigo parsed as an integer, so every codigo must be numeric or
		// Integer.valueOf throws NumberFormatException. For example, codes 10 and 9 sort as 9, 10
		// rather than in text order.
		resultVacaLactante.sort(Comparator.comparingInt(k -> Integer.valueOf(k.getCodigo())));
		return resultVacaLactante;
	}

	/**
	 * Returns the projected dry females minus those also projected to calve, so a female expected
	 * to calve in the period counts as lactating rather than dry. The list built by
	 * obtenerVacaSeca is modified and sorted in place.
	 */
	@Override
	public List<HembrasLactantesModelo> consultarProyeccionVacaSeca(List<HembrasLactantesModelo> hembrasLactantesList,
			Integer finca, Date fechaActual, Date fechaUltimoDia, Integer numeroDiaSeco, Integer diferenciaLongitudGestacion,
			boolean tipoGrupoLote, String filtroConsulta, Configuracion numeroDiaSecoConfiguracion, Integer longitudGestacion) {
		List<HembrasLactantesModelo> vacaSeca = obtenerVacaSeca(finca, longitudGestacion, fechaActual, fechaUltimoDia,
				numeroDiaSeco, numeroDiaSecoConfiguracion, tipoGrupoLote, filtroConsulta);
		List<HembrasLactantesModelo> vacaPrenada = servicioVaca.consultarProyeccionVacaPrenada(finca, fechaActual, fechaUltimoDia,
				diferenciaLongitudGestacion, tipoGrupoLote, filtroConsulta);
		vacaSeca.removeAll(vacaPrenada);
		// Same numeric codigo order as the lactating projection; a non-numeric code throws
		// NumberFormatException.
		Collections.sort(vacaSeca, Comparator.comparingInt(f -> Integer.parseInt(f.getCodigo())));
		return vacaSeca;
	}

	/**
	 * Builds the same lactating set as consultarProyeccionVacaLactante, but derives the gestation
	 * offset itself as longitudGestacion minus EntradaDatos.GESTACION_ESTANDAR_ESPECIE. It then
	 * sums, over all females, a day count that ends on the last day of fechaUltimoDia's month. The
	 * average days in milk per lactation are fetched once here, so the per-female lambda looks
	 * them up without further queries.
	 */
	@Override
	public double calcularProyeccionDiaLactante(List<HembrasLactantesModelo> hembrasLactantesList, Integer finca,
			Date fechaActual, Date fechaUltimoDia, Integer numeroDiaSeco, Configuracion numeroDiaSecoConfiguracion,
			boolean tipoGrupoLote, String filtroConsulta, Integer fechaApartirDia, Integer longitudGestacion) {
		List<HembrasLactantesModelo> resultVacaLactante = new ArrayList<>();
		resultVacaLactante.addAll(hembrasLactantesList);
		Integer diferenciaLongitudGestacion = (longitudGestacion - EntradaDatos.GESTACION_ESTANDAR_ESPECIE);
		List<HembrasLactantesModelo> vacaSeca = obtenerVacaSeca(finca, longitudGestacion, fechaActual, fechaUltimoDia,
				numeroDiaSeco, numeroDiaSecoConfiguracion, tipoGrupoLote, filtroConsulta);
		List<HembrasLactantesModelo> vacaPrenada = servicioVaca.consultarProyeccionVacaPrenada(finca, fechaActual, fechaUltimoDia,
				diferenciaLongitudGestacion, tipoGrupoLote, filtroConsulta);
		List<PromedioDiasLactanciaModelo> promedioDiaLactancia = servicioVaca.consultarPromedioDiasLactantesPorLactancia(finca,
				fechaActual);
		resultVacaLactante.removeAll(vacaSeca);
		resultVacaLactante.addAll(vacaPrenada);
		// Serves only as the identity of the reduce below, so an empty or fully filtered stream
		// yields 0.0.
		var diferenciadias = 0.0;
		Date ultimoDiaMes = util.obtenerUltimoDiaMes(fechaUltimoDia);
		Collections.sort(resultVacaLactante, Comparator.comparingInt(m -> Integer.parseInt(m.getCodigo())));

		// Day count per female: when the expected calving falls on or before month end, count from
		// it to month end, or from tomorrow if that date has passed and a drying date exists.
		// Otherwise count from the last calving. A female with neither date keeps 0 and is
		// filtered out.
		diferenciadias = resultVacaLactante.stream().map(hembrasLactantesModelo -> {
			Long diferenciaDlac = 0L;
			Date fechaPartoEsperado = hembrasLactantesModelo.getFechaPartoEsperado();
			if (fechaPartoEsperado != null && fechaPartoEsperado.compareTo(ultimoDiaMes) <= 0) {
				if (fechaPartoEsperado.before(fechaActual) && null != hembrasLactantesModelo.getFechaSecado()) {
					Date nuevaFecha = util.sumarDiasAFecha(fechaActual, 1);
					diferenciaDlac = util.obtenerDiferenciaDeDiasEntreFechas(nuevaFecha, ultimoDiaMes);
				} else {
					diferenciaDlac = util.obtenerDiferenciaDeDiasEntreFechas(fechaPartoEsperado, ultimoDiaMes);
				}
			} else if (hembrasLactantesModelo.getFechaParto() != null) {
				diferenciaDlac = util.obtenerDiferenciaDeDiasEntreFechas(hembrasLactantesModelo.getFechaParto(), ultimoDiaMes);
			}
			// Open females (no gestation days and no expected calving) are capped by the
			// historical average days in milk for their number of calvings. If that lactation row
			// holds a single record, the mean of getTotalSinPromedio over all rows is used instead
			// of its own dlac. A count above the average is zeroed: 320 days against 305
			// contributes nothing, while 280 is kept.
			if ((hembrasLactantesModelo.getDiasGestacion() == null || hembrasLactantesModelo.getDiasGestacion() == 0)
					&& fechaPartoEsperado == null) {
				Optional<PromedioDiasLactanciaModelo> diaLactancia = promedioDiaLactancia.stream()
						.filter(pl -> pl.getLactancia().equals(hembrasLactantesModelo.getNumeroPartos())).findFirst();
				double promedioDlac = 0;
				if (diaLactancia.isPresent()) {
					PromedioDiasLactanciaModelo promedioLactancia = diaLactancia.get();
					if (promedioLactancia.getCantidad() == 1) {
						promedioDlac = promedioDiaLactancia.stream().mapToInt(m -> m.getTotalSinPromedio()).average().orElse(0.0);
					} else {
						promedioDlac = promedioLactancia.getDlac().intValue();
					}
				}
				if (promedioDlac > 0 && diferenciaDlac > promedioDlac) {
					diferenciaDlac = 0L;
				}
			}

			// fechaApartirDia is a minimum: counts at or below it are dropped, so with 15 the
			// counts 10, 25 and 40 sum to 65.0. It is unboxed here and must not be null.
			if (diferenciaDlac <= fechaApartirDia) {
				diferenciaDlac = 0L;
			}
			return diferenciaDlac;
		}).filter(d -> d > 0L).mapToDouble(diferenciaDlac -> diferenciaDlac).reduce(diferenciadias, (accumulator, _item) -> {
			return accumulator + _item;
		});
		return diferenciadias;
	}

	/**
	 * Averages calving intervals for females without fechaAbierta, mixing two kinds of sample
	 * under one divisor. One is the projected interval from the last calving to an expected
	 * calving inside fechaUltimoDia's month. The other is the recorded interval between the
	 * previous and the latest calving. One female can add one sample of each kind.
	 */
	@Override
	public Long calcularProyeccionIntervaloEntrePartos(List<HembrasPresentesModelo> hembasPresentsList, Integer finca,
			Date fechaActual, Date fechaUltimoDia, Integer numeroDiaSeco, boolean tipoGrupoLote, String filtroConsulta,
			Integer longitudGestacion) {
		var diferenciadias = 0L;
		Date ultimoDiaMes = util.obtenerUltimoDiaMes(fechaUltimoDia);
		Date primerDiaMes = util.obtenerPrimerDiaMes(fechaUltimoDia);
		var contador = 0;
		for (HembrasPresentesModelo hembrasLactantesModelo : hembasPresentsList) {
			if (hembrasLactantesModelo.getFechaAbierta() == null) {
				Date fechaPartoEsperado = utilGeneralHato.ajustarFechaParto(longitudGestacion,
						hembrasLactantesModelo.getFechaPartoEsperado(), EntradaDatos.GESTACION_ESTANDAR_ESPECIE);
				// Only females already in a lactation are projected; getLactancia is unboxed and
				// must be non-null. The drying record of the current lactation decides whether an
				// overdue expected date moves to tomorrow.
				if (fechaPartoEsperado != null && hembrasLactantesModelo.getLactancia() > 0) {
					Secado secado = servicioSecado.obtenerPorIdAnimalLactancia(hembrasLactantesModelo.getIdAnimal(),
							hembrasLactantesModelo.getLactancia());
					if (fechaPartoEsperado.before(fechaActual) && null != secado) {
						fechaPartoEsperado = util.sumarDiasAFecha(fechaActual, 1);
					}
					// Both month bounds are inclusive, so an expected calving on the first or last
					// day of the month is counted.
					if (util.compararFechas(fechaPartoEsperado, primerDiaMes) >= 0
							&& util.compararFechas(fechaPartoEsperado, ultimoDiaMes) <= 0) {
						diferenciadias = diferenciadias + util.obtenerDiferenciaDeDiasEntreFechas(
								hembrasLactantesModelo.getFechaParto(), fechaPartoEsperado);
						contador = contador + 1;
					}
				}
				// From the second lactation on, the calving of lactation minus one is fetched and
				// its interval to the latest calving is added. A missing previous calving or date
				// adds nothing and leaves contador unchanged.
				if (hembrasLactantesModelo.getFechaParto() != null && hembrasLactantesModelo.getLactancia() > 1) {
					PartoModelo partoAnterior = servicioParto.obtenerPorIdVacaLactancia(hembrasLactantesModelo.getIdAnimal(),
							hembrasLactantesModelo.getLactancia() - 1);
					if (partoAnterior != null && partoAnterior.getFecha() != null) {
						diferenciadias = diferenciadias + util.obtenerDiferenciaDeDiasEntreFechas(partoAnterior.getFecha(),
								hembrasLactantesModelo.getFechaParto());
						contador = contador + 1;
					}
				}
			}
		}
		// With no samples this returns 0 instead of dividing by zero. Otherwise the long sum is
		// divided as a double and rounded half up: 1,200 days over 3 samples gives 400, and 1,001
		// over 3 (333.67) gives 334.
		if (contador == 0) {
			return 0L;
		}
		return new BigDecimal((diferenciadias / Double.valueOf(contador).doubleValue())).setScale(0, BigDecimal.ROUND_HALF_UP)
				.longValue();
	}

	/**
	 * Projects mean age at first calving for the month lying mes months from fechaActual. Heifers
	 * (lactancia 0) whose adjusted expected calving falls inside that month are combined with
	 * every first-lactation female lacking fechaAbierta, whatever her calving month. The two
	 * filters test different lactancia values, so no female is counted twice.
	 */
	@Override
	public Double calcularProyeccionEdadPrimerParto(List<HembrasPresentesModelo> hembrasPresentesList, Date fechaActual,
			Integer mes, Integer longitudGestacion) {
		var result = 0.0;
		Date primerDia = util.obtenerPrimerDiaMes(util.sumarRestarFecha(fechaActual, mes, "MES"));
		Date ultimoDia = util.obtenerUltimoDiaMes(util.sumarRestarFecha(fechaActual, mes, "MES"));

		List<HembrasPresentesModelo> prenadasMes = hembrasPresentesList.stream()
				.filter(f -> f.getFechaPartoEsperado() != null && f.getLactancia() == 0
						&& utilGeneralHato.ajustarFechaParto(longitudGestacion, f.getFechaPartoEsperado(), EntradaDatos.GESTACION_ESTANDAR_ESPECIE).compareTo(primerDia) >= 0
						&& utilGeneralHato.ajustarFechaParto(longitudGestacion, f.getFechaPartoEsperado(), EntradaDatos.GESTACION_ESTANDAR_ESPECIE).compareTo(ultimoDia) <= 0)
				.collect(Collectors.toList());
		prenadasMes.addAll(hembrasPresentesList.stream().filter(f -> f.getFechaAbierta() == null && f.getLactancia() == 1)
				.collect(Collectors.toList()));

		result = prenadasMes.stream().map(hembrasPresentesModelo -> {
			Long diferenciaDias = 0L;
			// Age runs from birth to the adjusted expected calving for heifers and to the recorded
			// calving for first-lactation females. When no calving is recorded, it runs to
			// fechaServicio plus longitudGestacion days.
			if (hembrasPresentesModelo.getLactancia() == 0) {
				if (hembrasPresentesModelo.getFechaPartoEsperado() != null) {
					Date fechaParto = utilGeneralHato.ajustarFechaParto(longitudGestacion,
							hembrasPresentesModelo.getFechaPartoEsperado(), EntradaDatos.GESTACION_ESTANDAR_ESPECIE);
					diferenciaDias = util.obtenerDiferenciaDeDiasEntreFechas(hembrasPresentesModelo.getNacimiento(), fechaParto);
				}
			} else if (hembrasPresentesModelo.getLactancia() == 1) {
				if (hembrasPresentesModelo.getFechaParto() != null) {
					diferenciaDias = util.obtenerDiferenciaDeDiasEntreFechas(hembrasPresentesModelo.getNacimiento(),
							hembrasPresentesModelo.getFechaParto());
				} else {
					Date fechaParto = util.sumarRestarFecha(hembrasPresentesModelo.getFechaServicio(), longitudGestacion,
							"DIA");
					diferenciaDias = util.obtenerDiferenciaDeDiasEntreFechas(hembrasPresentesModelo.getNacimiento(),
							fechaParto);
				}
			}
			return diferenciaDias;
		}).filter(d -> d > 0L).mapToDouble(diferenciaDlac -> diferenciaDlac).average().orElse(0.0);
		// Non-positive ages are dropped before averaging. The mean in days is divided by 30.4 and
		// rounded half up to one decimal: ages 730 and 760 average 745, and 745 / 30.4 = 24.51
		// gives 24.5. With no qualifying female the result is 0.0.
		return new BigDecimal(result / 30.4).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * Uses the same projected-interval sample as the first branch of
	 * calcularProyeccionIntervaloEntrePartos, but for the month mes months from fechaActual and
	 * without the previous-calving samples. Returns the mean rounded half up, or 0 when no
	 * expected calving falls in that month.
	 */
	@Override
	public Integer calcularProyeccionIEP(List<HembrasPresentesModelo> hembasPresentsList, Date fechaActual, Integer mes,
			Integer longitudGestacion) {
		Long diferenciaDias = 0L;
		Date ultimoDiaMes = util.obtenerUltimoDiaMes(util.sumarRestarFecha(fechaActual, mes, "MES"));
		Date primerDiaMes = util.obtenerPrimerDiaMes(util.sumarRestarFecha(fechaActual, mes, "MES"));
		Integer contador = 0;
		Integer resultado = 0;
		for (HembrasPresentesModelo hembrasLactantesModelo : hembasPresentsList) {
			if (hembrasLactantesModelo.getFechaAbierta() == null) {
				Date fechaPartoEsperado = utilGeneralHato.ajustarFechaParto(longitudGestacion,
						hembrasLactantesModelo.getFechaPartoEsperado(), EntradaDatos.GESTACION_ESTANDAR_ESPECIE);
				if (fechaPartoEsperado != null && hembrasLactantesModelo.getLactancia() > 0) {
					Secado secado = servicioSecado.obtenerPorIdAnimalLactancia(hembrasLactantesModelo.getIdAnimal(),
							hembrasLactantesModelo.getLactancia());
					if (fechaPartoEsperado.before(fechaActual) && null != secado) {
						fechaPartoEsperado = util.sumarDiasAFecha(fechaActual, 1);
					}
					if (util.compararFechas(fechaPartoEsperado, primerDiaMes) >= 0
							&& util.compararFechas(fechaPartoEsperado, ultimoDiaMes) <= 0) {
						diferenciaDias = diferenciaDias + util.obtenerDiferenciaDeDiasEntreFechas(
								hembrasLactantesModelo.getFechaParto(), fechaPartoEsperado);
						contador = contador + 1;
					}
				}
			}
		}
		if (contador > 0) {
			resultado = new BigDecimal((diferenciaDias / Double.valueOf(contador).doubleValue()))
					.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
		}
		return resultado;
	}

	/**
	 * Like calcularProyeccionEdadPrimerParto but limited to heifers: only lactancia 0 females
	 * whose adjusted expected calving lies in the target month are averaged, from birth to that
	 * date. The result is in units of 30.4 days with one decimal. An empty month leaves result at
	 * 0.0, which is returned as 0.0.
	 */
	@Override
	public Double calcularProyeccionEPP(List<HembrasPresentesModelo> hembrasPresentesList, Date fechaActual, Integer mes,
			Integer longitudGestacion) {
		var result = 0.0;
		Date primerDia = util.obtenerPrimerDiaMes(util.sumarRestarFecha(fechaActual, mes, "MES"));
		Date ultimoDia = util.obtenerUltimoDiaMes(util.sumarRestarFecha(fechaActual, mes, "MES"));

		List<HembrasPresentesModelo> prenadasMes = hembrasPresentesList.stream()
				.filter(f -> f.getFechaPartoEsperado() != null && f.getLactancia() == 0
						&& utilGeneralHato.ajustarFechaParto(longitudGestacion, f.getFechaPartoEsperado(), EntradaDatos.GESTACION_ESTANDAR_ESPECIE).compareTo(primerDia) >= 0
						&& utilGeneralHato.ajustarFechaParto(longitudGestacion, f.getFechaPartoEsperado(), EntradaDatos.GESTACION_ESTANDAR_ESPECIE).compareTo(ultimoDia) <= 0)
				.collect(Collectors.toList());

		if (prenadasMes.size() > 0) {
			result = prenadasMes.stream().map(hembrasPresentesModelo -> {
				Date fechaParto = utilGeneralHato.ajustarFechaParto(longitudGestacion,
						hembrasPresentesModelo.getFechaPartoEsperado(), EntradaDatos.GESTACION_ESTANDAR_ESPECIE);
				Long diferenciaDias = util.obtenerDiferenciaDeDiasEntreFechas(hembrasPresentesModelo.getNacimiento(), fechaParto);
				return diferenciaDias;
			}).filter(d -> d > 0L).mapToDouble(diferenciaDlac -> diferenciaDlac).average().orElse(0.0);
		}

		return new BigDecimal(result / 30.4).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * Computes one female's heat detection percentage from her services in lactation number
	 * lactancia + 1, fetched oldest first. Detected heats start at 1 and non-detected at 0, and
	 * each counted service adds to them according to its interval. The result is detected /
	 * (detected + non-detected) * 100.
	 */
	@Override
	public double calcularTasaDeteccionCelo(HembrasPresentesModelo hembrasPresentesModelo,
			Configuracion periodoReposoConfiguracion, Configuracion edadNovillasConfiguracion, Date fechaActual) {
		var cantidadDeteccionCelos = 0.0;
		Date fechaFinal = null;
		Servicio ultimoServicio = null;
		Integer NHD = 0;
		Integer NHND = 0;
		Integer periodoReposo = Util.convertirAInteger(periodoReposoConfiguracion.getValorEstandar());
		Integer edadNovilla = Util.convertirAInteger(edadNovillasConfiguracion.getValorEstandar());
		double detectCadaVaca = 1;
		double noDetectCadaVaca = 0;
		Date fechaParto = hembrasPresentesModelo.getFechaParto();
		Optional<Servicio> primerServicio = Optional.empty();
		boolean segundoCelo = false;
		boolean novillaPosterior = false;
		new DecimalFormat("#");
		List<Servicio> listaServiciosCadaPartoVaca = servicioServicio.consultarVacaLactancia(
				hembrasPresentesModelo.getIdAnimal(), hembrasPresentesModelo.getLactancia() + 1, "ASC", null);
		// For a heifer, the reference date is built instead of read: birth plus round(edadNovilla
		// * 30.4) days, moved back by periodoReposo days. With edadNovilla 15 the offset is 456
		// days. If birth plus that offset is still after fechaActual, novillaPosterior excludes
		// her.
		if (hembrasPresentesModelo.lactancia != null) {
			if (hembrasPresentesModelo.lactancia == 0) {
				Integer diasNovilla = (int) Math.round(edadNovilla * 30.4);
				Date sumarFechaNacimiento = util.sumarDiasAFecha(hembrasPresentesModelo.nacimiento, diasNovilla);
				fechaParto = util.sumarRestarDias(sumarFechaNacimiento, -periodoReposo);
				novillaPosterior = sumarFechaNacimiento.after(fechaActual);
			}
		}

		Long cantidadDias = fechaParto != null ? util.obtenerDiferenciaDeDiasEntreFechas(fechaActual, fechaParto) : 0L;
		// A female qualifies when a reference date exists, she is not excluded as a future heifer,
		// and either periodoReposo days have passed or she already has services. Only qualifying
		// females reach the static counter, and only those with services can get a non-zero rate.
		if (!novillaPosterior && fechaParto != null && (cantidadDias >= periodoReposo.intValue()
				|| (listaServiciosCadaPartoVaca != null && !listaServiciosCadaPartoVaca.isEmpty()))) {
			if (listaServiciosCadaPartoVaca != null && !listaServiciosCadaPartoVaca.isEmpty()) {
				ultimoServicio = listaServiciosCadaPartoVaca.get(listaServiciosCadaPartoVaca.size() - 1);
				// The lambda needs an effectively final copy of fechaParto. primerServicio is the
				// first service with a bull or an embryo whose day count from the reference is
				// within periodoReposo; validarPrimerServicio later uses it to let such an early
				// service count.
				final Date fechaPartoPrimerServicio = fechaParto;
				primerServicio = listaServiciosCadaPartoVaca.stream().filter(s -> {
					if ((s.getIdToro() != null || s.getIdEmbrion() != null) && (util.obtenerDiferenciaDeDiasEntreFechas(s.getFecha(),
							fechaPartoPrimerServicio) <= periodoReposo.intValue())) {
						return true;
					}
					return false;
				}).findFirst();
				// fechaFinal is set only in the two cases tested. It is read later only when the
				// last service has neither bull nor embryo, and in that case it holds
				// EntradaDatos.VALOR_FECHA.
				if (ultimoServicio.getIdToro() != null && ultimoServicio.getIdEmbrion() != null) {
					fechaFinal = ultimoServicio.getFecha();
				} else if (ultimoServicio.getIdToro() == null && ultimoServicio.getIdEmbrion() == null) {
					fechaFinal = EntradaDatos.VALOR_FECHA;
				}

				// Services on or before the reference date are ignored. Each counted service
				// resets NHD and NHND, then looks up the preceding service in the same lactation
				// to choose between first-service scoring and between-services scoring.
				for (Servicio cadaServicio : listaServiciosCadaPartoVaca) {
					if (cadaServicio.getFecha().after(fechaParto)) {
						NHD = 0;
						NHND = 0;
						Servicio servicioAnterior = servicioServicio.obtenerAnterior(hembrasPresentesModelo.getIdAnimal(),
								hembrasPresentesModelo.getLactancia() + 1, cadaServicio.getFecha());
						cantidadDias = util.obtenerDiferenciaDeDiasEntreFechas(cadaServicio.getFecha(), fechaParto);
						if (servicioAnterior == null) {
							// Early services are skipped unless validarPrimerServicio accepts
							// them. Days beyond periodoReposo are split into blocks of 21, rounded
							// half up by adding 0.5 before the int cast: 92 days with
							// periodoReposo 50 gives 42 / 21 + 0.5 = 2.5, truncated to 2
							// non-detected heats. A negative total is clamped to 0.
							if (cantidadDias < periodoReposo
									&& !utilGeneralHato.validarPrimerServicio(primerServicio, cadaServicio.getFecha())) {
								continue;
							}
							noDetectCadaVaca = noDetectCadaVaca
									+ (int) (((cantidadDias.doubleValue() - periodoReposo) / 21) + (0.5));
							if (noDetectCadaVaca < 0) {
								noDetectCadaVaca = 0;
							}
							segundoCelo = true;
						} else {
							if (cantidadDias < periodoReposo
									&& !utilGeneralHato.validarPrimerServicio(primerServicio, cadaServicio.getFecha())) {
								continue;
							}
							Servicio eventoAnterior = servicioServicio.obtenerAnterior(hembrasPresentesModelo.getIdAnimal(),
									hembrasPresentesModelo.getLactancia() + 1, cadaServicio.getFecha());
							Long INT = util.obtenerDiferenciaDeDiasEntreFechas(cadaServicio.getFecha(), eventoAnterior.getFecha());
							// Once a service has been counted, utilGeneralHato turns the interval
							// to the previous service into detected and non-detected counts. If
							// none has been counted yet, because earlier services fell before the
							// reference date or were skipped, this service is scored like a first
							// service and sets segundoCelo.
							if (segundoCelo) {
								NHD = utilGeneralHato.obtenerCeloDetectado(INT).intValue();
								NHND = utilGeneralHato.obtenerCeloNoDetectado(INT).intValue();
								detectCadaVaca = detectCadaVaca + NHD;
								noDetectCadaVaca = noDetectCadaVaca + NHND;
							} else if (!segundoCelo) {
								noDetectCadaVaca = noDetectCadaVaca
										+ (int) (((cantidadDias.doubleValue() - periodoReposo) / 21) + (0.5));
								detectCadaVaca += 0;
								segundoCelo = true;
							}
						}
					}
				}
				// When the last service has neither bull nor embryo, the days between fechaFinal
				// and that service, integer-divided by 21, are added as non-detected heats.
				if (ultimoServicio.getIdToro() == null && ultimoServicio.getIdEmbrion() == null) {
					cantidadDias = util.obtenerDiferenciaDeDiasEntreFechas(fechaFinal, ultimoServicio.getFecha());
					NHND = (int) (cantidadDias / 21);
					noDetectCadaVaca = noDetectCadaVaca + NHND;
				}
				if (noDetectCadaVaca < 0) {
					noDetectCadaVaca = 0;
				}

				// Prevents a zero denominator. With 2 detected (the initial 1 plus one) and 2
				// non-detected, the rate is 2 / 4 * 100 = 50.0.
				if (noDetectCadaVaca + detectCadaVaca > 0) {
					Double formula = ((detectCadaVaca) / (noDetectCadaVaca + detectCadaVaca)) * 100;
					cantidadDeteccionCelos = cantidadDeteccionCelos + formula;
				}

			}
			// This static counter in UtilGeneralHato is shared by all instances. It grows for
			// every qualifying female even when her rate is 0, and it keeps its value between
			// calls.
			UtilGeneralHato.cantidadTasaDeteccionCelo = UtilGeneralHato.cantidadTasaDeteccionCelo + 1;
		}
		return cantidadDeteccionCelos;
	}

	/**
	 * Averages milk production per month and per crossbred breed. peek writes razaCalculada into
	 * each fetched row before the rows are grouped by month and then by that calculated breed.
	 */
	@Override
	public List<PromedioProduccionLecheModelo> consultarPromedioProduccionLeche(Integer finca, Date fechaActual) {
		List<PromedioProduccionLecheModelo> promedioProduccionLeche = servicioVaca.consultarPromedioProduccionLeche(finca,
				fechaActual, false);
		List<PromedioProduccionLecheModelo> result = new ArrayList<>();
		Map<Integer, Map<String, List<PromedioProduccionLecheModelo>>> promedioProduccionLecheMap = promedioProduccionLeche
				.stream().peek(f -> f.setRazaCalculada(vacaUtil.obtenerCruceRaza(f.getRaza())))
				.collect(Collectors.groupingBy(s -> s.getNumeroMes(), Collectors.groupingBy(j -> j.getRazaCalculada())));
		promedioProduccionLecheMap.forEach((mes, values) -> {
			AtomicDouble totalPromedio = new AtomicDouble();
			AtomicDouble totalVacas = new AtomicDouble();
			values.forEach((raza, promedioProduccionModeloList) -> {
				PromedioProduccionLecheModelo promedioModelo = new PromedioProduccionLecheModelo();
				// Each breed row is the plain mean of its rows' promedio, rounded half up to one
				// decimal. The breed's sum and count also accumulate into the month totals;
				// AtomicDouble is used because lambda locals must be effectively final.
				DoubleSummaryStatistics summary = promedioProduccionModeloList.stream().mapToDouble(m -> m.getPromedio())
						.summaryStatistics();
				promedioModelo.setPromedio(new BigDecimal(summary.getAverage()).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue());
				promedioModelo.setNumeroMes(mes);
				promedioModelo.setRaza(raza);
				result.add(promedioModelo);
				totalPromedio.getAndAdd(summary.getSum());
				totalVacas.getAndAdd(summary.getCount());

			});
			// The "Todas" row is the month's sum over its row count, weighted by rows rather than
			// by breed means. Breed A rows 10 and 12 plus breed B row 20 give A 11.0, B 20.0 and
			// Todas 42 / 3 = 14.0.
			PromedioProduccionLecheModelo todasRazas = new PromedioProduccionLecheModelo();
			todasRazas.setPromedio(new BigDecimal(totalPromedio.get() / totalVacas.get()).setScale(1, BigDecimal.ROUND_HALF_UP)
					.doubleValue());
			todasRazas.setNumeroMes(mes);
			todasRazas.setRaza("Todas");
			result.add(todasRazas);
		});
		// The sort compares raza only. Collections.sort is stable, so rows of one breed keep the
		// month order in which the grouping map yielded them.
		Collections.sort(result, Comparator.comparing(m -> m.getRaza()));
		return result;
	}

	/**
	 * Builds a table of average dry days, measured between fechaSecado and fechaParto, at three
	 * levels that obtenerVacaSeca searches in turn. The levels are per breed and lactation, per
	 * breed with lactancia -1, and a single "GENERAL" row with lactancia -2.
	 */
	@Override
	public List<PromedioDiasSecoModelo> calcularPromedioDiasSeco(Integer finca, Date fechaActual) {
		// A new list is built at the start of every call, so the size check below always passes
		// and the averages are recomputed on each call; calls do not share this list.
		List<PromedioDiasSecoModelo> promedioDiasSecoModeloList = new ArrayList<PromedioDiasSecoModelo>();
		if (promedioDiasSecoModeloList.size() == 0) {
			List<PromedioDiasSecoModelo> diasSecosList = servicioVaca.consultarPromedioDiasSeco(finca, fechaActual);
			Map<String, Map<Integer, List<PromedioDiasSecoModelo>>> promedioDiasSecoMap = diasSecosList.stream()
					.collect(Collectors.groupingBy(s -> s.getRaza(), Collectors.groupingBy(j -> j.getLactancia())));
			AtomicDouble totalPromedioGeneral = new AtomicDouble();
			AtomicDouble totalVacasGeneral = new AtomicDouble();
			promedioDiasSecoMap.forEach((raza, values) -> {

				AtomicDouble totalPromedio = new AtomicDouble();
				AtomicDouble totalVacas = new AtomicDouble();

				values.forEach((lactancia, promedioDiasSecoList) -> {
					PromedioDiasSecoModelo promedioModelo = new PromedioDiasSecoModelo();
					promedioDiasSecoList.forEach(m -> {
						Long.valueOf(util.obtenerDiferenciaDeDiasEntreFechas(m.getFechaSecado(), m.getFechaParto()));
					});

					// Day counts are cast to int, and the int cast truncates the mean: 60 and 61
					// days give 60.5, stored as 60.
					IntSummaryStatistics summary = promedioDiasSecoList.stream()
							.mapToInt(m -> (int) util.obtenerDiferenciaDeDiasEntreFechas(m.getFechaSecado(), m.getFechaParto()))
							.summaryStatistics();

					promedioModelo.setPromedio((int) summary.getAverage());
					promedioModelo.setRaza(raza);
					promedioModelo.setLactancia(lactancia);
					promedioDiasSecoModeloList.add(promedioModelo);
					totalPromedio.getAndAdd(summary.getSum());
					totalVacas.getAndAdd(summary.getCount());
				});

				// Breed and general rows divide total days by total rows, so each lactation weighs
				// by its size. Lactation 1 with 60 and 61 days plus lactation 2 with 50 gives the
				// breed 171 / 3 = 57, not the mean of 60 and 50.
				totalPromedioGeneral.getAndAdd(totalPromedio.get());
				totalVacasGeneral.getAndAdd(totalVacas.get());
				PromedioDiasSecoModelo promedioRazaModelo = new PromedioDiasSecoModelo();
				promedioRazaModelo.setPromedio((int) (totalPromedio.get() / totalVacas.get()));
				promedioRazaModelo.setRaza(raza);
				promedioRazaModelo.setLactancia(-1);
				promedioDiasSecoModeloList.add(promedioRazaModelo);
			});
			PromedioDiasSecoModelo promedioGeneralModelo = new PromedioDiasSecoModelo();
			promedioGeneralModelo.setPromedio((int) (totalPromedioGeneral.get() / totalVacasGeneral.get()));
			promedioGeneralModelo.setRaza("GENERAL");
			promedioGeneralModelo.setLactancia(-2);
			promedioDiasSecoModeloList.add(promedioGeneralModelo);
			// Sorted by raza only, so "GENERAL" lands among the breed names in string order.
			Collections.sort(promedioDiasSecoModeloList, Comparator.comparing(m -> m.getRaza()));
		}
		return promedioDiasSecoModeloList;
	}

	/**
	 * Selects the dry-off candidates from servicioVaca that are dry or due to be dried by the end
	 * of fechaUltimoMes's month. The dry-day table is rebuilt on every call, so each projection
	 * method that calls this runs the dry-day query again.
	 */
	@Override
	public List<HembrasLactantesModelo> obtenerVacaSeca(Integer finca, Integer longitudGestacion, Date fechaActual,
			Date fechaUltimoMes, Integer diaSecoUtilizar, Configuracion numeroDiaSecoConfiguracion, boolean tipoGrupoLote,
			String filtroConsulta) {
		List<HembrasLactantesModelo> result = new ArrayList<>();
		List<HembrasLactantesModelo> vacaSecaList = servicioVaca.consultarProyeccionVacaSeca(finca, fechaActual, tipoGrupoLote,
				filtroConsulta);
		List<PromedioDiasSecoModelo> promedioSecaList = calcularPromedioDiasSeco(finca, fechaActual);
		Date fechaUltimoDia = util.obtenerUltimoDiaMes(fechaUltimoMes);
		vacaSecaList.forEach(v -> {
			Date restarDias = null;
			Date sumarDiasSeco = null;
			// The configured standard value is the default dry-period length and must parse as an
			// integer. Only when diaSecoUtilizar is 0 is it replaced by a historical average:
			// first for breed plus number of calvings, then the breed row (-1), then the general
			// row (-2). If none matches, the configured value stays.
			Integer promedioDiaSeca = Integer.parseInt(numeroDiaSecoConfiguracion.getValorEstandar());
			if (diaSecoUtilizar == 0) {
				Optional<PromedioDiasSecoModelo> promedioDiaSecoModelo = promedioSecaList.stream()
						.filter(f -> f.getRaza().equals(v.getRaza()) && f.getLactancia() == v.getNumeroPartos()).findFirst();
				if (promedioDiaSecoModelo.isPresent()) {
					promedioDiaSeca = promedioDiaSecoModelo.get().getPromedio().intValue();
				} else {
					promedioDiaSecoModelo = promedioSecaList.stream()
							.filter(f -> f.getRaza().equals(v.getRaza()) && f.getLactancia() == -1).findFirst();

					if (promedioDiaSecoModelo.isPresent()) {
						promedioDiaSeca = promedioDiaSecoModelo.get().getPromedio().intValue();
					} else {
						promedioDiaSecoModelo = promedioSecaList.stream()
								.filter(f -> f.getRaza().equals("GENERAL") && f.getLactancia() == -2).findFirst();
						if (promedioDiaSecoModelo.isPresent()) {
							promedioDiaSeca = promedioDiaSecoModelo.get().getPromedio().intValue();
						}
					}
				}
			}
			// restarDias is the planned drying date, the adjusted expected calving minus the
			// dry-period length. sumarDiasSeco is the recorded drying date plus that length.
			if (null != v.getFechaPartoEsperado()) {
				Date partoEsperado = utilGeneralHato.ajustarFechaParto(longitudGestacion, v.getFechaPartoEsperado(), EntradaDatos.GESTACION_ESTANDAR_ESPECIE);
				restarDias = util.sumarRestarFecha(partoEsperado, -promedioDiaSeca, "DIA");
			}
			if (null != v.getFechaSecado()) {
				sumarDiasSeco = util.sumarRestarFecha(v.getFechaSecado(), promedioDiaSeca, "DIA");
			}
			// A female is kept when any of three tests holds. The first is a planned drying date
			// on or before month end: an expected calving 50 days after month end with 60 dry days
			// gives a drying date 10 days before it. The second is having both a drying date and
			// an expected calving. The third is a dry period, counted from the recorded drying
			// date, that reaches month end or later.
			if ((null != restarDias && restarDias.compareTo(fechaUltimoDia) <= 0)
					|| (null != v.getFechaSecado() && null != v.getFechaPartoEsperado())
					|| (null != sumarDiasSeco && sumarDiasSeco.compareTo(fechaUltimoDia) >= 0)) {
				result.add(v);
			}
		});
		return result;
	}

	/**
	 * Averages kilos per breed, lactation group and lactation phase, each from the raw rows of
	 * that group and rounded half up to one decimal.
	 */
	@Override
	public List<GrupoFaseLactanciaModelo> calcularPromedioGrupoFaseLactancia(List<GrupoFaseLactanciaModelo> kgVacaDialist) {
		List<GrupoFaseLactanciaModelo> result = new ArrayList<>();
		Map<String, Map<Double, Map<Double, List<GrupoFaseLactanciaModelo>>>> grupoFaseLactanciaMap = kgVacaDialist.stream()
				.collect(Collectors.groupingBy(s -> s.getRaza(), Collectors.groupingBy(j -> j.getGrupoLactancia(),
						Collectors.groupingBy(k -> k.getFaseLactancia()))));

		grupoFaseLactanciaMap.forEach((raza, values) -> {
			values.forEach((grupo, grupoLactanciaMap) -> {
				grupoLactanciaMap.forEach((fase, faseLactanciaList) -> {
					DoubleSummaryStatistics summary = faseLactanciaList.stream().mapToDouble(m -> m.getKilos()).summaryStatistics();
					GrupoFaseLactanciaModelo grupoFaseLactanciaModelo = new GrupoFaseLactanciaModelo();
					grupoFaseLactanciaModelo
							.setKilos(new BigDecimal(summary.getAverage()).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue());
					grupoFaseLactanciaModelo.setRaza(raza);
					grupoFaseLactanciaModelo.setGrupoLactancia(grupo);
					grupoFaseLactanciaModelo.setFaseLactancia(fase);

					result.add(grupoFaseLactanciaModelo);
				});
			});
		});
		return result;
	}

	/**
	 * Averages kilos per breed and lactation group from the raw rows, not from the phase averages.
	 * The phase is set to -1 to mark a row that spans all phases.
	 */
	@Override
	public List<GrupoFaseLactanciaModelo> calcularPromedioGrupoLactancia(List<GrupoFaseLactanciaModelo> kgVacaDialist) {
		List<GrupoFaseLactanciaModelo> result = new ArrayList<>();
		Map<String, Map<Double, List<GrupoFaseLactanciaModelo>>> grupoFaseLactanciaMap = kgVacaDialist.stream().collect(
				Collectors.groupingBy(s -> s.getRaza(), Collectors.groupingBy(j -> j.getGrupoLactancia())));

		grupoFaseLactanciaMap.forEach((raza, values) -> {
			values.forEach((grupo, faseLactanciaList) -> {
				DoubleSummaryStatistics summary = faseLactanciaList.stream().mapToDouble(m -> m.getKilos()).summaryStatistics();
				GrupoFaseLactanciaModelo grupoFaseLactanciaModelo = new GrupoFaseLactanciaModelo();
				grupoFaseLactanciaModelo
						.setKilos(new BigDecimal(summary.getAverage()).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue());
				grupoFaseLactanciaModelo.setRaza(raza);
				grupoFaseLactanciaModelo.setGrupoLactancia(grupo);
				grupoFaseLactanciaModelo.setFaseLactancia(-1d);

				result.add(grupoFaseLactanciaModelo);
			});
		});
		return result;
	}

	/**
	 * One row per breed, averaged over all its rows, with group and phase both -1. Rows 10 and 20
	 * in one group and 30 in another give 20.0, not 22.5, the mean of the group averages.
	 */
	@Override
	public List<GrupoFaseLactanciaModelo> calcularPromedioRazaLactancia(List<GrupoFaseLactanciaModelo> kgVacaDialist) {
		List<GrupoFaseLactanciaModelo> result = new ArrayList<>();
		Map<String, List<GrupoFaseLactanciaModelo>> grupoFaseLactanciaMap = kgVacaDialist.stream()
				.collect(Collectors.groupingBy(s -> s.getRaza()));

		grupoFaseLactanciaMap.forEach((raza, razaLactanciaList) -> {
			DoubleSummaryStatistics summary = razaLactanciaList.stream().mapToDouble(m -> m.getKilos()).summaryStatistics();
			GrupoFaseLactanciaModelo grupoFaseLactanciaModelo = new GrupoFaseLactanciaModelo();
			grupoFaseLactanciaModelo.setKilos(new BigDecimal(summary.getAverage()).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue());
			grupoFaseLactanciaModelo.setRaza(raza);
			grupoFaseLactanciaModelo.setGrupoLactancia(-1d);
			grupoFaseLactanciaModelo.setFaseLactancia(-1d);

			result.add(grupoFaseLactanciaModelo);
		});
		return result;
	}

	/**
	 * A single overall row labelled "Toda Raza" with group and phase -1. For an empty list
	 * DoubleSummaryStatistics averages to 0.0, so one row with 0.0 kilos is still returned.
	 */
	@Override
	public List<GrupoFaseLactanciaModelo> calcularPromedioMesLactancia(List<GrupoFaseLactanciaModelo> kgVacaDialist) {
		List<GrupoFaseLactanciaModelo> result = new ArrayList<>();

		DoubleSummaryStatistics summary = kgVacaDialist.stream().mapToDouble(m -> m.getKilos()).summaryStatistics();
		GrupoFaseLactanciaModelo grupoFaseLactanciaModelo = new GrupoFaseLactanciaModelo();
		grupoFaseLactanciaModelo.setKilos(new BigDecimal(summary.getAverage()).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue());
		grupoFaseLactanciaModelo.setRaza("Toda Raza");
		grupoFaseLactanciaModelo.setGrupoLactancia(-1d);
		grupoFaseLactanciaModelo.setFaseLactancia(-1d);

		result.add(grupoFaseLactanciaModelo);

		return result;
	}

	/**
	 * Runs the kg-per-cow-per-day query once and appends four levels in fixed order: per phase,
	 * per group, per breed and overall. Within a level, callers tell rows apart by the -1 markers
	 * and the "Toda Raza" label, not by position.
	 */
	@Override
	public List<GrupoFaseLactanciaModelo> consultarProyeccionKgVacaDiaPorLactancia(Integer finca, Integer mesActual,
			Date fechaActual) {
		List<GrupoFaseLactanciaModelo> result = new ArrayList<>();
		List<GrupoFaseLactanciaModelo> consultaKgVacaDiaList = servicioVaca.consultarProyeccionKgVacaDiaPorLactancia(finca, mesActual, fechaActual, true, true, true);

		result.addAll(calcularPromedioGrupoFaseLactancia(consultaKgVacaDiaList));
		result.addAll(calcularPromedioGrupoLactancia(consultaKgVacaDiaList));
		result.addAll(calcularPromedioRazaLactancia(consultaKgVacaDiaList));
		result.addAll(calcularPromedioMesLactancia(consultaKgVacaDiaList));

		return result;
	}
}
