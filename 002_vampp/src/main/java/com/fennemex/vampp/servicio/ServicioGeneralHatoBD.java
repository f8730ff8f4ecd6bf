/*
 * Computes herd projections and averages for a farm: which cows will be lactating or dry in a
 * target month, projected lactation days, calving intervals, age at first calving, heat detection
 * rate, and milk, dry-period and kg-per-cow-per-day averages. Raw rows come from ServicioVaca and
 * from the service, dry-off, calving and species-parameter services. This class filters those rows
 * by month windows and aggregates them with stream grouping. obtenerVacaSeca feeds the lactating,
 * dry and lactation-day projections, and it depends on calcularPromedioDiasSeco for historical
 * dry-period lengths. Rolled-up rows share the result lists with detailed rows and are marked by
 * values such as -1, -2, "Todas", "GENERAL" or "Toda Raza".
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.entidad.EspecieParametros;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Secado;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.modelo.GrupoFaseLactanciaModelo;
import com.fennemex.vampp.modelo.HembrasLactantesModelo;
import com.fennemex.vampp.modelo.HembrasPresentesModelo;
import com.fennemex.vampp.modelo.PartoModelo;
import com.fennemex.vampp.modelo.PromedioDiasLactanciaModelo;
import com.fennemex.vampp.modelo.PromedioDiasSecoModelo;
import com.fennemex.vampp.modelo.PromedioProduccionLecheModelo;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.UtilGeneralHato;
import com.fennemex.vampp.util.VacaUtil;
import com.google.common.util.concurrent.AtomicDouble;

import java.math.BigDecimal;
import java.math.RoundingMode;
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

/**
 * Each call builds its own result lists. Shared state changes in two places:
 * calcularTasaDeteccionCelo increments the static counter
 * UtilGeneralHato.cantidadTasaDeteccionCelo, and consultarPromedioProduccionLeche sets
 * razaCalculada on the rows it fetches.
 */
public class ServicioGeneralHatoBD extends ServicioBase implements ServicioGeneralHato {

    private static final Logger log = LoggerFactory.getLogger(ServicioGeneralHatoBD.class);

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

    @Inject
    private ServicioFinca servicioFinca;

    @Inject
    ServicioEspecieParametros servicioEspecieParametros;

    private final String VACAS_PRESENTES = "Presentes";

    private static List<PromedioDiasSecoModelo> promedioDiasSecoModeloList = new ArrayList<>();

    /**
     * Delegates to ServicioVaca with every optional flag fixed to false and every extra filter set
     * to null, so only the farm, the date, the group/lot filter and the VACAS_PRESENTES label
     * reach the query.
     */
    @Override
    public List<HembrasPresentesModelo> consultarHembrasPresentes(Integer finca, Date fechaActual, boolean tipoGrupoLoteSeleccionados,
                                                                  String consultaFiltroGrupoLote) {
        return servicioVaca.consultarHembrasPresentes(finca, fechaActual, false, false,
                false, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, null, null, null,
                null, VACAS_PRESENTES);
    }


    /**
     * Builds the projected lactating list for the month ending at fechaUltimoDia. It starts from
     * the current lactating cows, removes those that obtenerVacaSeca projects as dry by then, and
     * adds the cows that ServicioVaca projects as calving in the window.
     */
    @Override
    public List<HembrasLactantesModelo> consultarProyeccionVacaLactante(
            List<HembrasLactantesModelo> hembrasLactantesList, Integer finca, Date fechaActual,
            Date fechaUltimoDia, Integer numeroDiaSeco, Integer diferenciaLongitudGestacion,
            boolean tipoGrupoLote, String filtroConsulta, Configuracion numeroDiaSecoConfiguracion,
            Integer longitudGestacion) {


        // The input is copied first, so the later removeAll and addAll leave the caller's list
        // unchanged.
        List<HembrasLactantesModelo> resultVacaLactante = new ArrayList<>();
        resultVacaLactante.addAll(hembrasLactantesList);
        List<HembrasLactantesModelo> vacaSeca = obtenerVacaSeca(finca, longitudGestacion, fechaActual, fechaUltimoDia, numeroDiaSeco,
                numeroDiaSecoConfiguracion, tipoGrupoLote, filtroConsulta);
        List<HembrasLactantesModelo> vacaPrenada = servicioVaca.consultarProyeccionVacaPrenada(finca, fechaActual,
                fechaUltimoDia, diferenciaLongitudGestacion, tipoGrupoLote, filtroConsulta);


        // removeAll matches cows through HembrasLactantesModelo.equals. A cow drops out only if
        // its model compares equal to one in the dry list.
        resultVacaLactante.removeAll(vacaSeca);
        resultVacaLactante.addAll(vacaPrenada);
        // Codes are parsed as integers, so "9" sorts before "10". A code that does not parse
        // throws NumberFormatException.
        resultVacaLactante.sort(Comparator.comparingInt(k -> Integer.valueOf(k.getCodigo())));
        return resultVacaLactante;
    }

    /**
     * Returns the cows projected to be dry by the end of the window, minus any that the pregnancy
     * projection already places as calving in it. The input list is not read.
     */
    @Override
    public List<HembrasLactantesModelo> consultarProyeccionVacaSeca(
            List<HembrasLactantesModelo> hembrasLactantesList, Integer finca, Date fechaActual,
            Date fechaUltimoDia, Integer numeroDiaSeco, Integer diferenciaLongitudGestacion,
            boolean tipoGrupoLote, String filtroConsulta, Configuracion numeroDiaSecoConfiguracion,
            Integer longitudGestacion) {

        List<HembrasLactantesModelo> vacaSeca = obtenerVacaSeca(finca, longitudGestacion, fechaActual, fechaUltimoDia, numeroDiaSeco,
                numeroDiaSecoConfiguracion, tipoGrupoLote, filtroConsulta);
        List<HembrasLactantesModelo> vacaPrenada = servicioVaca.consultarProyeccionVacaPrenada(finca, fechaActual,
                fechaUltimoDia, diferenciaLongitudGestacion, tipoGrupoLote, filtroConsulta);
        // Removal runs on the list that obtenerVacaSeca builds fresh on each call, so no shared
        // list is modified.
        vacaSeca.removeAll(vacaPrenada);
        Collections.sort(vacaSeca, Comparator.comparingInt(f -> Integer.parseInt(f.getCodigo())));
        return vacaSeca;
    }

    /**
     * Sums projected lactation days up to the last day of the target month over the projected
     * lactating herd, built as in consultarProyeccionVacaLactante. For each cow the count starts
     * at its expected calving date if that date is on or before month end, and otherwise at its
     * last calving. Open cows may be zeroed by the per-lactation average. Counts not above
     * fechaApartirDia are discarded, and the rest are added up.
     */
    @Override
    public double calcularProyeccionDiaLactante(List<HembrasLactantesModelo> hembrasLactantesList,
                                                Integer finca, Date fechaActual, Date fechaUltimoDia,
                                                Integer numeroDiaSeco, Configuracion numeroDiaSecoConfiguracion,
                                                boolean tipoGrupoLote, String filtroConsulta,
                                                Integer fechaApartirDia, Integer longitudGestacion) {


        List<HembrasLactantesModelo> resultVacaLactante = new ArrayList<>();
        // The species of the farm in EntradaDatos.FINCA selects the standard gestation parameter
        // (code "DGEST" under "Reproductivo"). Its valorEstandar is the baseline for the gestation
        // offset below.
        Finca fincaDatos = servicioFinca.obtener(EntradaDatos.FINCA);
        EspecieParametros especieParametros = servicioEspecieParametros.obtenerTipoEspecieCodigo("Reproductivo",
                fincaDatos.getIdEspecie(), "DGEST");
        int valorEstandar = especieParametros.getValorEstandar();
        resultVacaLactante.addAll(hembrasLactantesList);

        // The offset is the configured gestation length minus the species standard. For example,
        // 283 and 280 give 3, which shifts the pregnancy projection by the farm's difference from
        // the standard.
        Integer diferenciaLongitudGestacion = longitudGestacion - valorEstandar;
        List<HembrasLactantesModelo> vacaSeca = obtenerVacaSeca(finca, longitudGestacion, fechaActual, fechaUltimoDia, numeroDiaSeco,
                numeroDiaSecoConfiguracion, tipoGrupoLote, filtroConsulta);
        List<HembrasLactantesModelo> vacaPrenada = servicioVaca.consultarProyeccionVacaPrenada(finca, fechaActual,
                fechaUltimoDia, diferenciaLongitudGestacion, tipoGrupoLote, filtroConsulta);
        // Average lactation days per lactation number, used only to cap cows that are neither
        // pregnant nor expected to calve.
        List<PromedioDiasLactanciaModelo> promedioDiaLactancia = servicioVaca.consultarPromedioDiasLactantesPorLactancia(finca, fechaActual);

        resultVacaLactante.removeAll(vacaSeca);
        resultVacaLactante.addAll(vacaPrenada);

        double diferenciadias = 0;
        // The window end is always the last day of fechaUltimoDia's month, whatever day of the
        // month was passed in.
        Date ultimoDiaMes = util.obtenerUltimoDiaMes(fechaUltimoDia);
        Collections.sort(resultVacaLactante, Comparator.comparingInt(m -> Integer.parseInt(m.getCodigo())));
        diferenciadias = resultVacaLactante.stream()
                .map(hembrasLactantesModelo -> {
                    Long diferenciaDlac = 0L;
                    Date fechaPartoEsperado = hembrasLactantesModelo.getFechaPartoEsperado();
                    if (fechaPartoEsperado != null && fechaPartoEsperado.compareTo(ultimoDiaMes) <= 0) {
                        // Once the expected calving date has passed and the cow is already dried
                        // off, calving is assumed to happen tomorrow. Days are then counted from
                        // fechaActual plus one day instead of from a date in the past.
                        if (fechaPartoEsperado.before(fechaActual) && null != hembrasLactantesModelo.getFechaSecado()) {
                            Date nuevaFecha = Util.sumarDiasAFecha(fechaActual, 1);
                            diferenciaDlac = Util.obtenerDiferenciaDeDiasEntreFechas(nuevaFecha, ultimoDiaMes);
                        } else
                            diferenciaDlac = Util.obtenerDiferenciaDeDiasEntreFechas(fechaPartoEsperado, ultimoDiaMes);

                    } else if (hembrasLactantesModelo.getFechaParto() != null) {
                        // With no expected calving on or before month end, days count from the
                        // actual last calving. A cow with neither date keeps 0 and is dropped by
                        // the filter below.
                        diferenciaDlac = Util.obtenerDiferenciaDeDiasEntreFechas(hembrasLactantesModelo.getFechaParto(), ultimoDiaMes);
                    }

                    // This applies only to cows with no gestation days and no expected calving
                    // date. Their count is compared with the historical average for their
                    // lactation number.
                    if ((hembrasLactantesModelo.getDiasGestacion() == null || hembrasLactantesModelo.getDiasGestacion() == 0) && fechaPartoEsperado == null) {
                        Optional<PromedioDiasLactanciaModelo> diaLactancia = promedioDiaLactancia.stream()
                                .filter(pl -> pl.getLactancia().equals(hembrasLactantesModelo.getNumeroPartos()))
                                .findFirst();
                        double promedioDlac = 0;
                        if (diaLactancia.isPresent()) {
                            PromedioDiasLactanciaModelo promedioLactancia = diaLactancia.get();
                            // If the matching lactation row rests on a single record (cantidad 1),
                            // its own average is replaced by the mean of totalSinPromedio across
                            // all lactation rows.
                            if (promedioLactancia.getCantidad() == 1) {
                                promedioDlac = promedioDiaLactancia.stream().mapToInt(m -> m.getTotalSinPromedio()).average().orElse(0);
                            } else {
                                promedioDlac = promedioLactancia.getDlac();
                            }

                        }
                        // If a cow's day count is above a positive average, it is treated as out
                        // of range and set to 0. With no usable average (0), the count is kept.
                        if (promedioDlac > 0 && diferenciaDlac > promedioDlac) {
                            diferenciaDlac = 0L;
                        }

                    }
                    // This is an inclusive threshold. For example, with fechaApartirDia 5, a cow
                    // whose count is 5 contributes nothing, while one at 6 contributes 6.
                    if (diferenciaDlac <= fechaApartirDia) {
                        diferenciaDlac = 0L;
                    }
                    return diferenciaDlac;
                })
                .filter(d -> d > 0)
                .mapToDouble(diferenciaDlac -> diferenciaDlac)
                .sum();
        return diferenciadias;
    }

    /**
     * Averages calving intervals for cows with no fechaAbierta. Two kinds of interval feed the
     * average. The first runs from the last calving to the adjusted expected calving, when that
     * falls inside fechaUltimoDia's month. The second runs from the previous calving to the last
     * calving, for cows in lactation 2 or more. One cow can add both intervals and be counted
     * twice.
     */
    @Override
    public Long calcularProyeccionIntervaloEntrePartos(List<HembrasPresentesModelo> hembasPresentsList,
                                                       Integer finca, Date fechaActual, Date fechaUltimoDia,
                                                       Integer numeroDiaSeco, boolean tipoGrupoLote, String filtroConsulta,
                                                       Integer longitudGestacion) {
        Long diferenciadias = 0L;
        // The window spans the first through the last day of fechaUltimoDia's month, and both ends
        // are inclusive.
        Date ultimoDiaMes = util.obtenerUltimoDiaMes(fechaUltimoDia);
        Date primerDiaMes = util.obtenerPrimerDiaMes(fechaUltimoDia);
        Integer contador = 0;

        for (HembrasPresentesModelo hembrasLactantesModelo : hembasPresentsList) {
            if (hembrasLactantesModelo.getFechaAbierta() == null) {
                // The expected calving date is shifted by the configured gestation length against
                // the species standard before any window test.
                Date fechaPartoEsperado = utilGeneralHato.ajustarFechaParto(longitudGestacion,
                        hembrasLactantesModelo.getFechaPartoEsperado(), EntradaDatos.GESTACION_ESTANDAR_ESPECIE);
                if (fechaPartoEsperado != null && hembrasLactantesModelo.getLactancia() > 0) {

                    // When an overdue cow already has a dry-off date, its calving is moved to
                    // tomorrow, so it lands in the window only if tomorrow falls in the target
                    // month.
                    if (fechaPartoEsperado.before(fechaActual) && hembrasLactantesModelo.getFechaSecado() != null) {
                        fechaPartoEsperado = Util.sumarDiasAFecha(fechaActual, 1);
                    }
                    int comparacionPrimerDia = Util.compararFechas(fechaPartoEsperado, primerDiaMes);
                    int comparacionUltimoDia = Util.compararFechas(fechaPartoEsperado, ultimoDiaMes);

                    if (comparacionPrimerDia >= 0 && comparacionUltimoDia <= 0) {
                        diferenciadias += Util.obtenerDiferenciaDeDiasEntreFechas(
                                hembrasLactantesModelo.getFechaParto(), fechaPartoEsperado);
                        contador++;
                    }
                }

                if (hembrasLactantesModelo.getFechaParto() != null && hembrasLactantesModelo.getLactancia() > 1) {
                    // The previous calving is looked up by animal and lactation number minus one.
                    // If that calving is missing or has no date, nothing is added and the counter
                    // is not bumped.
                    PartoModelo partoAnterior = servicioParto.obtenerPorIdVacaLactancia(hembrasLactantesModelo.getIdAnimal(), hembrasLactantesModelo.getLactancia() - 1);

                    if (partoAnterior != null && partoAnterior.getFecha() != null) {
                        diferenciadias += Util.obtenerDiferenciaDeDiasEntreFechas(
                                partoAnterior.getFecha(), hembrasLactantesModelo.getFechaParto());
                        contador++;
                    }
                }
            }
        }

        // With no qualifying interval the result is 0, which also avoids dividing by zero.
        if (contador == 0) {
            return 0L;
        }

        // The mean is rounded half-up to whole days. For example, intervals of 380 and 395 average
        // 387.5, which becomes 388.
        return new BigDecimal(diferenciadias / Double.valueOf(contador))
                .setScale(0, RoundingMode.HALF_UP).longValue();

    }

    /**
     * Returns the average age at first calving in months for the month that lies mes months after
     * fechaActual. Two groups contribute. Heifers (lactation 0) count when their adjusted expected
     * calving falls in that month. Every first-lactation cow with no fechaAbierta counts whatever
     * its calving month. An empty result gives 0.0.
     */
    @Override
    public Double calcularProyeccionEdadPrimerParto(List<HembrasPresentesModelo> hembrasPresentesList,
                                                    Date fechaActual, Integer mes, Integer longitudGestacion) {
        Double result = 0D;
        // The target month is found by shifting fechaActual by mes months and then taking that
        // month's first and last day.
        Date primerDia = util.obtenerPrimerDiaMes(util.sumarRestarFecha(fechaActual, mes, "MES"));
        Date ultimoDia = util.obtenerUltimoDiaMes(util.sumarRestarFecha(fechaActual, mes, "MES"));
        List<HembrasPresentesModelo> prenadasMes = hembrasPresentesList.stream()
                .filter(f -> f.getFechaPartoEsperado() != null && f.getLactancia() == 0 &&
                        utilGeneralHato.ajustarFechaParto(longitudGestacion, f.getFechaPartoEsperado(), EntradaDatos.GESTACION_ESTANDAR_ESPECIE)
                                .compareTo(primerDia) >= 0 &&
                        utilGeneralHato.ajustarFechaParto(longitudGestacion, f.getFechaPartoEsperado(), EntradaDatos.GESTACION_ESTANDAR_ESPECIE)
                                .compareTo(ultimoDia) <= 0)
                .collect(Collectors.toList());
        // The two filters cannot overlap because they require lactation 0 and lactation 1
        // respectively, so no cow is counted twice.
        prenadasMes.addAll(hembrasPresentesList.stream()
                .filter(f -> f.getFechaAbierta() == null && f.getLactancia() == 1)
                .collect(Collectors.toList()));
        result = prenadasMes.stream()
                .map(hembrasPresentesModelo -> {
                    Long diferenciaDias = 0L;
                    if (hembrasPresentesModelo.getLactancia() == 0) {
                        if (hembrasPresentesModelo.getFechaPartoEsperado() != null) {
                            Date fechaParto = utilGeneralHato.ajustarFechaParto(longitudGestacion,
                                    hembrasPresentesModelo.getFechaPartoEsperado(), EntradaDatos.GESTACION_ESTANDAR_ESPECIE);
                            diferenciaDias = Util.obtenerDiferenciaDeDiasEntreFechas(
                                    hembrasPresentesModelo.getNacimiento(), fechaParto);

                        }
                    } else if (hembrasPresentesModelo.getLactancia() == 1) {
                        if (hembrasPresentesModelo.getFechaParto() != null) {
                            diferenciaDias = Util.obtenerDiferenciaDeDiasEntreFechas(
                                    hembrasPresentesModelo.getNacimiento(), hembrasPresentesModelo.getFechaParto());
                        } else {
                            // When a first-lactation cow has no recorded calving, her calving date
                            // is estimated as the service date plus the configured gestation
                            // length in days.
                            Date fechaParto = util.sumarRestarFecha(hembrasPresentesModelo.getFechaServicio(),
                                    longitudGestacion, "DIA");
                            diferenciaDias = Util.obtenerDiferenciaDeDiasEntreFechas(
                                    hembrasPresentesModelo.getNacimiento(), fechaParto);
                        }
                    }

                    return diferenciaDias;
                })
                .filter(d -> d > 0)
                .mapToDouble(diferenciaDlac -> diferenciaDlac)
                .average().orElse(0);


        // Days to months (average month length of 30.4 days)
        return new BigDecimal((result) / 30.4).setScale(1, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Averages the days from last calving to adjusted expected calving for cows in lactation 1 or
     * more that have no fechaAbierta and calve in the month that lies mes months after
     * fechaActual. The result is rounded half-up to an integer, and is 0 when no cow qualifies.
     */
    @Override
    public Integer calcularProyeccionIEP(List<HembrasPresentesModelo> hembasPresentsList,
                                         Date fechaActual, Integer mes, Integer longitudGestacion) {
        Long diferenciaDias = 0L;
        Date ultimoDiaMes = util.obtenerUltimoDiaMes(util.sumarRestarFecha(fechaActual, mes, "MES"));
        Date primerDiaMes = util.obtenerPrimerDiaMes(util.sumarRestarFecha(fechaActual, mes, "MES"));
        Integer contador = 0;
        Integer resultado = 0;

        EspecieParametros especieParametros = servicioEspecieParametros.obtenerTipoEspecieCodigo("Reproductivo",
                EntradaDatos.FINCA_SELECCIONADA.getIdEspecie(), "DGEST");
        especieParametros.getValorEstandar();

        for (HembrasPresentesModelo hembrasLactantesModelo : hembasPresentsList) {

            if (hembrasLactantesModelo.getFechaAbierta() == null) {
                Date fechaPartoEsperado = utilGeneralHato.ajustarFechaParto(longitudGestacion, hembrasLactantesModelo.
                        getFechaPartoEsperado(), EntradaDatos.GESTACION_ESTANDAR_ESPECIE);
                if (fechaPartoEsperado != null && hembrasLactantesModelo.getLactancia() > 0) {

                    // Whether the cow is dried off comes from a Secado record for her current
                    // lactation, not from the fechaSecado field used by
                    // calcularProyeccionIntervaloEntrePartos.
                    Secado secado = servicioSecado.obtenerPorIdAnimalLactancia(hembrasLactantesModelo.getIdAnimal(), hembrasLactantesModelo.getLactancia());
                    // When an overdue cow has a dry-off record, her calving is moved to tomorrow
                    // before the window test.
                    if (fechaPartoEsperado.before(fechaActual) && secado != null) {
                        fechaPartoEsperado = Util.sumarDiasAFecha(fechaActual, 1);
                    }
                    int comparacionPrimerDia = Util.compararFechas(fechaPartoEsperado, primerDiaMes);
                    int comparacionUltimoDia = Util.compararFechas(fechaPartoEsperado, ultimoDiaMes);
                    if (comparacionPrimerDia >= 0 && comparacionUltimoDia <= 0) {
                        Util.obtenerDiferenciaDeDiasEntreFechas(hembrasLactantesModelo.getFechaParto(), fechaPartoEsperado);

                        diferenciaDias += Util.obtenerDiferenciaDeDiasEntreFechas(hembrasLactantesModelo.getFechaParto(), fechaPartoEsperado);
                        contador++;
                    }
                }
            }

        }
        // The result stays 0 unless at least one cow qualified. For example, 390 and 401 days
        // average 395.5, which rounds to 396.
        if (contador > 0) {
            resultado = new BigDecimal(diferenciaDias / Double.valueOf(contador))
                    .setScale(0, RoundingMode.HALF_UP).intValue();
        }


        return resultado;
    }

    /**
     * Average age at first calving, in months, counting only heifers whose adjusted expected
     * calving falls in the month that lies mes months after fechaActual. Unlike
     * calcularProyeccionEdadPrimerParto, cows already in first lactation are not included.
     */
    @Override
    public Double calcularProyeccionEPP(List<HembrasPresentesModelo> hembrasPresentesList,
                                        Date fechaActual, Integer mes, Integer longitudGestacion) {
        Double result = 0D;
        Date primerDia = util.obtenerPrimerDiaMes(util.sumarRestarFecha(fechaActual, mes, "MES"));
        Date ultimoDia = util.obtenerUltimoDiaMes(util.sumarRestarFecha(fechaActual, mes, "MES"));
        List<HembrasPresentesModelo> prenadasMes = hembrasPresentesList.stream()
                .filter(f -> f.getFechaPartoEsperado() != null && f.getLactancia() == 0 &&
                        utilGeneralHato.ajustarFechaParto(longitudGestacion, f.getFechaPartoEsperado(), EntradaDatos.GESTACION_ESTANDAR_ESPECIE)
                                .compareTo(primerDia) >= 0 &&
                        utilGeneralHato.ajustarFechaParto(longitudGestacion, f.getFechaPartoEsperado(), EntradaDatos.GESTACION_ESTANDAR_ESPECIE)
                                .compareTo(ultimoDia) <= 0)
                .collect(Collectors.toList());

        // When no heifer qualifies, result stays 0.0 and the method returns 0.0.
        if (prenadasMes.size() > 0) {
            result = prenadasMes.stream()
                    .map(hembrasPresentesModelo -> {
                        Date fechaParto = utilGeneralHato.ajustarFechaParto(longitudGestacion,
                                hembrasPresentesModelo.getFechaPartoEsperado(), EntradaDatos.GESTACION_ESTANDAR_ESPECIE);
                        Long diferenciaDias = Util.obtenerDiferenciaDeDiasEntreFechas(
                                hembrasPresentesModelo.getNacimiento(), fechaParto);
                        return diferenciaDias;
                    })
                    .filter(d -> d > 0)
                    .mapToDouble(diferenciaDlac -> diferenciaDlac)
                    .average().orElse(0);

        }

        // The average in days becomes months with one decimal. For example, 760 days / 30.4 =
        // 25.0.
        return new BigDecimal((result) / 30.4).setScale(1, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Returns one cow's heat detection rate as a percentage, or 0 when the cow is not eligible or
     * has no services. Missed heats are estimated from the gaps between services on a 21-day
     * cycle. Gaps after the first service are split by UtilGeneralHato into detected and
     * undetected heats. The rate is detected / (detected + undetected) * 100.
     */
    @Override
    public double calcularTasaDeteccionCelo(HembrasPresentesModelo hembrasPresentesModelo, Configuracion periodoReposoConfiguracion,
                                            Configuracion edadNovillasConfiguracion, Date fechaActual) {
        double cantidadDeteccionCelos = 0;
        Date fechaFinal = null;
        Servicio ultimoServicio = null;
        // Both configuration values are converted with Util.convertirAInteger. The rest period is
        // in days, and the heifer breeding age is in months.
        Integer periodoReposo = Util.convertirAInteger(periodoReposoConfiguracion.getValorEstandar());
        Integer edadNovilla = Util.convertirAInteger(edadNovillasConfiguracion.getValorEstandar());
        // Detected heats start at 1, so in the scoring branch the denominator is at least 1 and a
        // cow with no missed heats scores 100.
        double detectCadaVaca = 1.0;
        double noDetectCadaVaca = 0.0;
        Date fechaParto = hembrasPresentesModelo.getFechaParto();
        Optional<Servicio> primerServicio = Optional.empty();
        boolean segundoCelo = false;
        boolean novillaPosterior = false;
        new DecimalFormat("#");
        // Services are fetched for lactation number plus one, the cycle after the cow's last
        // calving. The code treats the last element as the latest service and the first match of
        // findFirst as the earliest.
        List<Servicio> listaServiciosCadaPartoVaca = servicioServicio.consultarVacaLactancia(hembrasPresentesModelo.getIdAnimal(),
                hembrasPresentesModelo.getLactancia() + 1, "ASC", null);
        // For a heifer, a reference "calving" date is set so that her rest period ends exactly at
        // breeding age: birth plus breeding age in days, minus the rest period.
        if (hembrasPresentesModelo.lactancia != null && hembrasPresentesModelo.lactancia == 0) {
            // Months become days at 30.4 per month. For example, 15 months gives round(456.0) =
            // 456 days.
            Integer diasNovilla = (int) Math.round(edadNovilla * 30.4);
            Date sumarFechaNacimiento = Util.sumarDiasAFecha(hembrasPresentesModelo.nacimiento, diasNovilla);
            fechaParto = util.sumarRestarDias(sumarFechaNacimiento, -periodoReposo);
            // A heifer that has not yet reached breeding age is skipped entirely and is not
            // counted.
            novillaPosterior = sumarFechaNacimiento.after(fechaActual);
        }

        Long cantidadDias = (fechaParto != null) ? Util.obtenerDiferenciaDeDiasEntreFechas(fechaActual, fechaParto) : 0;
        // A cow is eligible once her rest period has elapsed or she already has services in this
        // cycle. Every eligible cow bumps the counter below, even when she has no services and
        // contributes 0.
        if (!novillaPosterior && fechaParto != null && (cantidadDias >= periodoReposo || (listaServiciosCadaPartoVaca != null && !listaServiciosCadaPartoVaca.isEmpty()))) {
            if (listaServiciosCadaPartoVaca != null && !listaServiciosCadaPartoVaca.isEmpty()) {
                ultimoServicio = listaServiciosCadaPartoVaca.get(listaServiciosCadaPartoVaca.size() - 1);
                Date fechaPartoPrimerServicio = fechaParto;

                // The first service is the earliest one with a bull or embryo recorded whose
                // distance from the reference date is within the rest period.
                // validarPrimerServicio uses it to decide whether early services still count.
                primerServicio = listaServiciosCadaPartoVaca.stream()
                        .filter(s -> (s.getIdToro() != null || s.getIdEmbrion() != null)
                                && Util.obtenerDiferenciaDeDiasEntreFechas(s.getFecha(), fechaPartoPrimerServicio)
                                <= periodoReposo)
                        .findFirst();
                // The end date for the open tail is the last service's date if it has both bull
                // and embryo. It is EntradaDatos.VALOR_FECHA if it has neither. Otherwise it stays
                // null, and it is read only in the neither case.
                if (ultimoServicio.getIdToro() != null && ultimoServicio.getIdEmbrion() != null) {
                    fechaFinal = ultimoServicio.getFecha();
                } else if (ultimoServicio.getIdToro() == null && ultimoServicio.getIdEmbrion() == null) {
                    fechaFinal = EntradaDatos.VALOR_FECHA;
                }
                for (Servicio cadaServicio : listaServiciosCadaPartoVaca) {
                    // Only services after the reference date are scored. Earlier ones are ignored.
                    if (cadaServicio.getFecha().after(fechaParto)) {
                        Integer celosDetectados = 0;
                        Integer celosNoDetectados = 0;
                        Servicio servicioAnterior = servicioServicio.obtenerAnterior(hembrasPresentesModelo.getIdAnimal(),
                                hembrasPresentesModelo.getLactancia() + 1, cadaServicio.getFecha());
                        Long diferenciaPartoServicio = Util.obtenerDiferenciaDeDiasEntreFechas(cadaServicio.getFecha(), fechaParto);
                        if (servicioAnterior == null) {
                            if (diferenciaPartoServicio < periodoReposo && !utilGeneralHato.validarPrimerServicio(primerServicio, cadaServicio.getFecha())) {
                                continue;
                            }
                            // The first scored service adds the heats missed since the rest period
                            // ended, rounded to the nearest whole heat. For example, 87 days with
                            // a 45-day rest gives 42/21 + 0.5 = 2.5, which becomes 2. Negative
                            // results are clamped to 0.
                            noDetectCadaVaca += (int) (((diferenciaPartoServicio - periodoReposo) / 21.0) + 0.5);
                            if (noDetectCadaVaca < 0.0) {
                                noDetectCadaVaca = 0D;
                            }
                            segundoCelo = true;
                        } else {
                            if (diferenciaPartoServicio < periodoReposo && !utilGeneralHato.validarPrimerServicio(primerServicio, cadaServicio.getFecha())) {
                                continue;
                            }
                            Servicio eventoAnterior = servicioServicio.obtenerAnterior(hembrasPresentesModelo.getIdAnimal(),
                                    hembrasPresentesModelo.getLactancia() + 1, cadaServicio.getFecha());
                            // This is the number of days between this service and the previous
                            // one. It feeds the detected/undetected split only after a first gap
                            // has been scored, which segundoCelo tracks.
                            Long diasEntreCelos = Util.obtenerDiferenciaDeDiasEntreFechas(cadaServicio.getFecha(), eventoAnterior.getFecha());
                            if (segundoCelo) {
                                celosDetectados = utilGeneralHato.obtenerCeloDetectado(diasEntreCelos).intValue();
                                celosNoDetectados = utilGeneralHato.obtenerCeloNoDetectado(diasEntreCelos).intValue();
                                detectCadaVaca += celosDetectados.intValue();
                                noDetectCadaVaca += celosNoDetectados.intValue();
                            } else if (!segundoCelo) {
                                // If no earlier service was scored, this service is treated like a
                                // first service: it adds missed heats since the rest period ended
                                // and adds no detection.
                                noDetectCadaVaca += (int) (((diferenciaPartoServicio - periodoReposo) / 21.0) + 0.5);
                                detectCadaVaca += 0;
                                segundoCelo = true;
                            }
                        }
                    }
                }
                // When the last service has neither bull nor embryo, the gap up to VALOR_FECHA
                // adds whole missed heats. Integer division by 21 floors the result, for example
                // 50 days gives 2.
                if (ultimoServicio.getIdToro() == null && ultimoServicio.getIdEmbrion() == null) {
                    cantidadDias = Util.obtenerDiferenciaDeDiasEntreFechas(fechaFinal, ultimoServicio.getFecha());
                    Integer celosNoDetectados = (int) (cantidadDias / 21);
                    noDetectCadaVaca += celosNoDetectados;
                }
                if (noDetectCadaVaca < 0.0) {
                    noDetectCadaVaca = 0.0;
                }
                if ((noDetectCadaVaca + detectCadaVaca) > 0) {
                    // For example, 1 detected heat and 2 undetected heats give 1 / 3 * 100 ≈ 33.3.
                    Double formula = detectCadaVaca / (noDetectCadaVaca + detectCadaVaca) * 100;
                    cantidadDeteccionCelos += formula;
                }

            }
            UtilGeneralHato.cantidadTasaDeteccionCelo++;
        }
        return cantidadDeteccionCelos;
    }

    /**
     * Averages milk production per month and per computed breed cross, then adds an "Todas" row
     * per month that weights every record equally. Results are sorted by breed name only.
     */
    @Override
    public List<PromedioProduccionLecheModelo> consultarPromedioProduccionLeche(Integer finca, Date fechaActual) {
        List<PromedioProduccionLecheModelo> promedioProduccionLeche = servicioVaca.consultarPromedioProduccionLeche(finca, fechaActual, false);
        List<PromedioProduccionLecheModelo> result = new ArrayList<>();
        // peek writes razaCalculada onto each fetched row, and that value becomes the inner
        // grouping key and the reported raza.
        Map<Integer, Map<String, List<PromedioProduccionLecheModelo>>> promedioProduccionLecheMap = promedioProduccionLeche.stream()
                .peek(f -> f.setRazaCalculada(vacaUtil.obtenerCruceRaza(f.getRaza())))
                .collect(Collectors.groupingBy(s -> s.getNumeroMes(),
                        Collectors.groupingBy(j -> j.getRazaCalculada())));
        promedioProduccionLecheMap.forEach((mes, values) -> {
            AtomicDouble totalPromedio = new AtomicDouble();
            AtomicDouble totalVacas = new AtomicDouble();

            values.forEach((raza, promedioProduccionModeloList) -> {
                PromedioProduccionLecheModelo promedioModelo = new PromedioProduccionLecheModelo();
                DoubleSummaryStatistics summary = promedioProduccionModeloList.stream()
                        .mapToDouble(m -> m.getPromedio())
                        .summaryStatistics();
                promedioModelo.setPromedio(new BigDecimal(summary.getAverage())
                        .setScale(1, RoundingMode.HALF_UP).doubleValue());
                promedioModelo.setNumeroMes(mes);
                promedioModelo.setRaza(raza);
                result.add(promedioModelo);
                // Sums and counts are kept across breeds so the all-breeds figure weights every
                // record equally instead of averaging the breed averages.
                totalPromedio.getAndAdd(summary.getSum());
                totalVacas.getAndAdd(summary.getCount());
            });
            PromedioProduccionLecheModelo todasRazas = new PromedioProduccionLecheModelo();
            // Each month group holds at least one record, so totalVacas is positive. For example,
            // breed A with 20 and 22 and breed B with 30 give A 21.0, B 30.0 and Todas 72/3 =
            // 24.0.
            todasRazas.setPromedio(new BigDecimal(totalPromedio.get() / totalVacas.get())
                    .setScale(1, RoundingMode.HALF_UP).doubleValue());
            todasRazas.setNumeroMes(mes);
            todasRazas.setRaza("Todas");
            result.add(todasRazas);

        });
        // Sorting is by breed only, so months are not ordered. Collections.sort is stable, so
        // months within a breed keep the order in which the grouping maps were iterated.
        Collections.sort(result, Comparator.comparing(m -> m.getRaza()));
        return result;

    }

    /**
     * Averages dry days (from dry-off to calving) per breed and lactation, per breed (lactancia
     * -1) and overall (lactancia -2). Each average is truncated to int.
     */
    @Override
    public List<PromedioDiasSecoModelo> calcularPromedioDiasSeco(Integer finca, Date fechaActual) {
        // A new list is built on every call, so the size check below always passes and the
        // averages are rebuilt each time; calls do not share this list.
        List<PromedioDiasSecoModelo> promedioDiasSecoModeloList = new ArrayList<>();

        if (promedioDiasSecoModeloList.size() == 0) {
            List<PromedioDiasSecoModelo> diasSecosList = servicioVaca.consultarPromedioDiasSeco(finca, fechaActual);

            // Rows are grouped first by breed and then by lactation number. Each inner list
            // produces one detailed row.
            Map<String, Map<Integer, List<PromedioDiasSecoModelo>>> promedioDiasSecoMap = diasSecosList.stream()
                    .collect(Collectors.groupingBy(s -> s.getRaza(),
                            Collectors.groupingBy(j -> j.getLactancia())));

            AtomicDouble totalPromedioGeneral = new AtomicDouble();
            AtomicDouble totalVacasGeneral = new AtomicDouble();
            promedioDiasSecoMap.forEach((raza, values) -> {
                AtomicDouble totalPromedio = new AtomicDouble();
                AtomicDouble totalVacas = new AtomicDouble();

                values.forEach((lactancia, promedioDiasSecoList) -> {
                    PromedioDiasSecoModelo promedioModelo = new PromedioDiasSecoModelo();
                    promedioDiasSecoList.forEach(m -> {
                        Long cantidadDias = Util.obtenerDiferenciaDeDiasEntreFechas(m.getFechaSecado(), m.getFechaParto());
                    });

                    IntSummaryStatistics summary = promedioDiasSecoList.stream()
                            .mapToInt(m -> {
                                Long cantidadDias = Util.obtenerDiferenciaDeDiasEntreFechas(m.getFechaSecado(), m.getFechaParto());
                                return (int) cantidadDias.longValue();

                            })
                            .summaryStatistics();
                    // The cast truncates, so 60.5 becomes 60. The breed and overall totals reuse
                    // the exact sums rather than these truncated values.
                    promedioModelo.setPromedio((int) summary.getAverage());
                    promedioModelo.setRaza(raza);
                    promedioModelo.setLactancia(lactancia);
                    promedioDiasSecoModeloList.add(promedioModelo);
                    totalPromedio.getAndAdd(summary.getSum());
                    totalVacas.getAndAdd(summary.getCount());

                });
                totalPromedioGeneral.getAndAdd(totalPromedio.get());
                totalVacasGeneral.getAndAdd(totalVacas.get());
                // Lactancia -1 marks the average of all lactations of a breed
                PromedioDiasSecoModelo promedioRazaModelo = new PromedioDiasSecoModelo();
                // The breed figure weights each cow equally. For example, lactation 1 with 55 and
                // 65 and lactation 2 with 72 give 192/3 = 64.
                promedioRazaModelo.setPromedio((int) (totalPromedio.get() / totalVacas.get()));
                promedioRazaModelo.setRaza(raza);
                promedioRazaModelo.setLactancia(-1);
                promedioDiasSecoModeloList.add(promedioRazaModelo);

            });

            // Lactancia -2 marks the overall average
            PromedioDiasSecoModelo promedioGeneralModelo = new PromedioDiasSecoModelo();
            // With no input rows, both totals are 0.0, the division yields NaN, and the int cast
            // turns that into 0.
            promedioGeneralModelo.setPromedio((int) (totalPromedioGeneral.get() / totalVacasGeneral.get()));
            promedioGeneralModelo.setRaza("GENERAL");
            promedioGeneralModelo.setLactancia(-2);
            promedioDiasSecoModeloList.add(promedioGeneralModelo);

            // Sorting by breed places the "GENERAL" row by plain String order among the breed
            // names, not at a fixed position.
            Collections.sort(promedioDiasSecoModeloList, Comparator.comparing(m -> m.getRaza()));
        }

        return promedioDiasSecoModeloList;
    }


    /**
     * Returns the cows from the dry-cow query that will be dry at some point up to the last day of
     * fechaUltimoMes's month. Dry days per cow come from the configuration, or from historical
     * averages when diaSecoUtilizar is 0.
     */
    @Override
    public List<HembrasLactantesModelo> obtenerVacaSeca(Integer finca, Integer longitudGestacion, Date fechaActual, Date fechaUltimoMes, Integer diaSecoUtilizar,
                                                        Configuracion numeroDiaSecoConfiguracion, boolean tipoGrupoLote, String filtroConsulta) {
        List<HembrasLactantesModelo> result = new ArrayList<>();

        List<HembrasLactantesModelo> vacaSecaList = servicioVaca.consultarProyeccionVacaSeca(finca, fechaActual,
                tipoGrupoLote, filtroConsulta);
        List<PromedioDiasSecoModelo> promedioSecaList = calcularPromedioDiasSeco(finca, fechaActual);

        Date fechaUltimoDia = util.obtenerUltimoDiaMes(fechaUltimoMes);
        vacaSecaList.forEach(v -> {
            Date restarDias = null;
            Date sumarDiasSeco = null;
            // The configured value is parsed with Integer.parseInt, so a non-numeric valorEstandar
            // throws NumberFormatException for the first cow.
            Integer promedioDiaSeca = Integer.parseInt(numeroDiaSecoConfiguracion.getValorEstandar());
            // With 0, historical averages replace the configured value. The lookup tries breed and
            // lactation first, then the breed row (-1), then the overall row (-2), and keeps the
            // configured value if none match.
            if (diaSecoUtilizar == 0) {
                Optional<PromedioDiasSecoModelo> promedioDiaSecoModelo = promedioSecaList.stream()
                        .filter(f -> f.getRaza().equals(v.getRaza()) && f.getLactancia() == v.getNumeroPartos())
                        .findFirst();
                if (promedioDiaSecoModelo.isPresent()) {
                    promedioDiaSeca = promedioDiaSecoModelo.get().getPromedio();
                } else {
                    promedioDiaSecoModelo = promedioSecaList.stream()
                            .filter(f -> f.getRaza().equals(v.getRaza()) && f.getLactancia() == -1)
                            .findFirst();
                    if (promedioDiaSecoModelo.isPresent()) {
                        promedioDiaSeca = promedioDiaSecoModelo.get().getPromedio();
                    } else {
                        promedioDiaSecoModelo = promedioSecaList.stream()
                                .filter(f -> f.getRaza().equals("GENERAL") && f.getLactancia() == -2)
                                .findFirst();
                        if (promedioDiaSecoModelo.isPresent()) {
                            promedioDiaSeca = promedioDiaSecoModelo.get().getPromedio();
                        }
                    }
                }
            }
            if (null != v.getFechaPartoEsperado()) {
                Date partoEsperado = utilGeneralHato.ajustarFechaParto(longitudGestacion, v.getFechaPartoEsperado(), EntradaDatos.GESTACION_ESTANDAR_ESPECIE);
                // The projected dry-off date is the adjusted expected calving minus the dry days.
                // For example, with a month ending on the 31st, calving 20 days later and 60 dry
                // days, dry-off falls 40 days before month end and the cow is included.
                restarDias = util.sumarRestarFecha(partoEsperado, -promedioDiaSeca, "DIA");

            }
            if (null != v.getFechaSecado()) {
                // For a cow already dried off, this is the date her dry period ends, using the
                // same dry-day figure.
                sumarDiasSeco = util.sumarRestarFecha(v.getFechaSecado(), promedioDiaSeca, "DIA");

            }

            // A cow is included when any one of three conditions holds: her projected dry-off is
            // on or before month end, she has both a dry-off date and an expected calving, or her
            // dry period runs to month end or beyond.
            if ((null != restarDias && restarDias.compareTo(fechaUltimoDia) <= 0)
                    || (null != v.getFechaSecado() && null != v.getFechaPartoEsperado())
                    || (null != sumarDiasSeco && sumarDiasSeco.compareTo(fechaUltimoDia) >= 0)) {
                result.add(v);
            }
        });

        return result;
    }

    /**
     * Averages kilos per breed, lactation group and lactation phase, rounded to one decimal. Only
     * combinations present in the input produce rows.
     */
    @Override
    public List<GrupoFaseLactanciaModelo> calcularPromedioGrupoFaseLactancia(List<GrupoFaseLactanciaModelo> kgVacaDialist) {

        List<GrupoFaseLactanciaModelo> result = new ArrayList<>();

        Map<String, Map<Double, Map<Double, List<GrupoFaseLactanciaModelo>>>> grupoFaseLactanciaMap = kgVacaDialist.stream()
                .collect(Collectors.groupingBy(s -> s.getRaza(),
                        Collectors.groupingBy(j -> j.getGrupoLactancia(),
                                Collectors.groupingBy(k -> k.getFaseLactancia()))));

        grupoFaseLactanciaMap.forEach((raza, values) -> {
            values.forEach((grupo, grupoLactanciaMap) -> {
                grupoLactanciaMap.forEach((fase, faseLactanciaList) -> {

                    DoubleSummaryStatistics summary = faseLactanciaList.stream()
                            .mapToDouble(m -> m.getKilos())
                            .summaryStatistics();
                    GrupoFaseLactanciaModelo grupoFaseLactanciaModelo = new GrupoFaseLactanciaModelo();

                    grupoFaseLactanciaModelo.setKilos(new BigDecimal(summary.getAverage())
                            .setScale(1, RoundingMode.HALF_UP).doubleValue());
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
     * Averages kilos per breed and lactation group across all phases, marking the phase as -1. The
     * mean is over records, not over the per-phase averages.
     */
    @Override
    public List<GrupoFaseLactanciaModelo> calcularPromedioGrupoLactancia(List<GrupoFaseLactanciaModelo> kgVacaDialist) {
        List<GrupoFaseLactanciaModelo> result = new ArrayList<>();

        Map<String, Map<Double, List<GrupoFaseLactanciaModelo>>> grupoFaseLactanciaMap = kgVacaDialist.stream()
                .collect(Collectors.groupingBy(s -> s.getRaza(),
                        Collectors.groupingBy(j -> j.getGrupoLactancia())));

        grupoFaseLactanciaMap.forEach((raza, values) -> {

            values.forEach((grupo, faseLactanciaList) -> {
                DoubleSummaryStatistics summary = faseLactanciaList.stream()
                        .mapToDouble(m -> m.getKilos())
                        .summaryStatistics();
                GrupoFaseLactanciaModelo grupoFaseLactanciaModelo = new GrupoFaseLactanciaModelo();
                grupoFaseLactanciaModelo.setKilos(new BigDecimal(summary.getAverage())
                        .setScale(1, RoundingMode.HALF_UP).doubleValue());
                grupoFaseLactanciaModelo.setRaza(raza);
                grupoFaseLactanciaModelo.setGrupoLactancia(grupo);
                grupoFaseLactanciaModelo.setFaseLactancia(-1D);
                result.add(grupoFaseLactanciaModelo);
            });

        });
        return result;
    }

    /**
     * Averages kilos per breed across all groups and phases, with both the group and phase marked
     * -1.
     */
    @Override
    public List<GrupoFaseLactanciaModelo> calcularPromedioRazaLactancia(List<GrupoFaseLactanciaModelo> kgVacaDialist) {
        List<GrupoFaseLactanciaModelo> result = new ArrayList<>();

        Map<String, List<GrupoFaseLactanciaModelo>> grupoFaseLactanciaMap = kgVacaDialist.stream()
                .collect(Collectors.groupingBy(s -> s.getRaza()));

        grupoFaseLactanciaMap.forEach((raza, razaLactanciaList) -> {
            DoubleSummaryStatistics summary = razaLactanciaList.stream()
                    .mapToDouble(m -> m.getKilos())
                    .summaryStatistics();
            GrupoFaseLactanciaModelo grupoFaseLactanciaModelo = new GrupoFaseLactanciaModelo();
            grupoFaseLactanciaModelo.setKilos(new BigDecimal(summary.getAverage())
                    .setScale(1, RoundingMode.HALF_UP).doubleValue());
            grupoFaseLactanciaModelo.setRaza(raza);
            grupoFaseLactanciaModelo.setGrupoLactancia(-1D);
            grupoFaseLactanciaModelo.setFaseLactancia(-1D);
            result.add(grupoFaseLactanciaModelo);
        });
        return result;
    }

    /**
     * Produces a single "Toda Raza" row averaging every record. An empty list yields 0.0, because
     * DoubleSummaryStatistics reports an average of 0 when it has no values.
     */
    @Override
    public List<GrupoFaseLactanciaModelo> calcularPromedioMesLactancia(List<GrupoFaseLactanciaModelo> kgVacaDialist) {
        List<GrupoFaseLactanciaModelo> result = new ArrayList<>();

        DoubleSummaryStatistics summary = kgVacaDialist.stream()
                .mapToDouble(m -> m.getKilos())
                .summaryStatistics();
        GrupoFaseLactanciaModelo grupoFaseLactanciaModelo = new GrupoFaseLactanciaModelo();
        grupoFaseLactanciaModelo.setKilos(new BigDecimal(summary.getAverage())
                .setScale(1, RoundingMode.HALF_UP).doubleValue());
        grupoFaseLactanciaModelo.setRaza("Toda Raza");
        grupoFaseLactanciaModelo.setGrupoLactancia(-1D);
        grupoFaseLactanciaModelo.setFaseLactancia(-1D);
        result.add(grupoFaseLactanciaModelo);
        return result;
    }


    /**
     * Fetches kg-per-cow-per-day rows once and appends the four aggregation levels in fixed order:
     * detailed rows first, then group, breed and overall totals. Callers can tell the levels apart
     * by the -1 markers and "Toda Raza".
     */
    @Override
    public List<GrupoFaseLactanciaModelo> consultarProyeccionKgVacaDiaPorLactancia(Integer finca, Integer mesActual, Date fechaActual) {
        List<GrupoFaseLactanciaModelo> result = new ArrayList<>();
        List<GrupoFaseLactanciaModelo> consultaKgVacaDiaList = servicioVaca.consultarProyeccionKgVacaDiaPorLactancia(finca, mesActual,
                fechaActual, true, true, true);

        result.addAll(calcularPromedioGrupoFaseLactancia(consultaKgVacaDiaList));
        result.addAll(calcularPromedioGrupoLactancia(consultaKgVacaDiaList));
        result.addAll(calcularPromedioRazaLactancia(consultaKgVacaDiaList));
        result.addAll(calcularPromedioMesLactancia(consultaKgVacaDiaList));
        return result;
    }


}
