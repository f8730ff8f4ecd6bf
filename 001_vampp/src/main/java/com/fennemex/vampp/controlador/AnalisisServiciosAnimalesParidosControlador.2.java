/*
 * Computes reproduction figures for a group of calvings from their recorded services.
 * obtenerPorcDetectCelosEsperadosGrupo walks each calving's services in the next lactation and
 * adds up detected and undetected heats per cow, in 21-day cycles counted from the pev day onward.
 * obtenerIntervalosPartoConcepcion measures the days from each calving to its last service and
 * splits them into registered and estimated dates. obtenerIntervPartoConcepcion runs that split
 * over the cow and first-calver calving lists and turns each group into a rounded average. Service
 * and calving lookups go through consultarUnaVez, obtenerPartoDelCalculo and noRetornoDelCalculo,
 * with EntradaDatos.VALOR_FECHA as the reference date.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.modelo.PartoModelo;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.util.Util;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javafx.fxml.Initializable;

import javax.inject.Inject;

public class AnalisisServiciosAnimalesParidosControlador implements Initializable {

    @Inject
    private ServicioServicio servicioServicio;
    @Inject
    private Util util;
    /**
     * Day threshold after calving: days before pev are not counted toward expected heats in
     * obtenerPorcDetectCelosEsperadosGrupo.
     */
    private Integer pev;
    /**
     * Pattern "0" formats averages as whole numbers; DecimalFormat rounds half-even, so 92.5
     * becomes "92" and 93.5 becomes "94".
     */
    private final DecimalFormat df0 = new DecimalFormat("0");

    /**
     * Returns two numbers: the sum of per-cow detection percentages and a cow counter. Each cow's
     * percentage is detected heats over detected plus undetected heats, times 100.
     */
    public List<Double> obtenerPorcDetectCelosEsperadosGrupo(List<PartoModelo> listaPartos) {
        List<Double> resultado = new ArrayList<>();
        double celosNoDetec;
        double detectVacas, nDetectVacas, detectCadaVaca, nDetectCadaVaca, noDetectCadaVaca;
        // detectCadaVaca and noDetectCadaVaca are reset for each calving, but nDetectCadaVaca is
        // not, so it counts across the whole group.
        detectVacas = nDetectVacas = detectCadaVaca = nDetectCadaVaca = noDetectCadaVaca = 0;
        Date fechaFinal = null; 
        Servicio ultimoServicio = null;
        for (PartoModelo cadaPartoVaca : listaPartos) {
            // Each cow starts with one detected heat, so a cow with no undetected heats scores 100
            // percent.
            detectCadaVaca = 1.0;
            noDetectCadaVaca = 0;

            // Services of the lactation after this calving (numero + 1), requested in ascending
            // order, so the last element is the most recent service.
            List<Servicio> listaServiciosCadaPartoVaca = consultarUnaVez("servicioServicio.consultarVacaLactancia", () -> servicioServicio.consultarVacaLactancia(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1, "ASC", null), cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1, "ASC", null);
            if (listaServiciosCadaPartoVaca != null && !listaServiciosCadaPartoVaca.isEmpty()) {

                ultimoServicio = listaServiciosCadaPartoVaca.get(listaServiciosCadaPartoVaca.size() - 1);
            }

            // With no service list the cow only adds to the counter. Her days run from calving to
            // the open date, the exit date or the reference date, in that order of preference.
            if (listaServiciosCadaPartoVaca == null) {

                if (cadaPartoVaca.getAbierta() != null) {
                    fechaFinal = cadaPartoVaca.getAbierta();
                } else if (cadaPartoVaca.getSalidaFecha() != null) {
                    fechaFinal = cadaPartoVaca.getSalidaFecha();
                } else {
                    fechaFinal = EntradaDatos.VALOR_FECHA;
                }
                double cantidadDias = util.obtenerDiferenciaDeDiasEntreFechas(fechaFinal, cadaPartoVaca.getFecha());
                if (cantidadDias >= pev) {
                    // Number of 21-day cycles past pev plus one. For example, 70 days with pev 45
                    // gives 25 / 21 + 1 ≈ 2.19, which is positive, so the cow is counted.
                    celosNoDetec = (cantidadDias - pev) / 21 + 1;
                    if (celosNoDetec > 0) {
                        detectCadaVaca = 0;
                        nDetectCadaVaca += 1;
                    }
                }
                // Skips the per-service loop and the percentage, because this cow has no services
                // to measure.
                continue;
            } else {
                // A last service with neither bull nor embryo ends the period at the open date or
                // the reference date; otherwise the period ends at that service's date.
                if (ultimoServicio.getIdToro() == null && ultimoServicio.getIdEmbrion() == null) {
                    if (cadaPartoVaca.getAbierta() != null) {
                        fechaFinal = cadaPartoVaca.getAbierta();
                    } else if (ultimoServicio.getIdToro() == null && ultimoServicio.getIdEmbrion() == null) {
                        fechaFinal = EntradaDatos.VALOR_FECHA;
                    }
                } else {
                    fechaFinal = ultimoServicio.getFecha();
                }
            }
            // NHD and NHND are the detected and undetected heats for one gap between services;
            // they are reset for each service.
            Integer NHD = 0;
            Integer NHND = 0;
            for (int i = 0; i < listaServiciosCadaPartoVaca.size(); i++) {

                Servicio cadaServicio = listaServiciosCadaPartoVaca.get(i);
                NHD = 0;
                NHND = 0;
                Servicio servicioAnterior = i == 0 ? null : listaServiciosCadaPartoVaca.get(i - 1);
                // For the first service, the heats missed since pev are the 21-day cycles, rounded
                // to the nearest. For example, 90 days with pev 45 gives 45 / 21 + 0.5 = 2.64,
                // truncated to 2.
                if (servicioAnterior == null) {
                    double cantidadDias = util.obtenerDiferenciaDeDiasEntreFechas(cadaServicio.getFecha(), cadaPartoVaca.getFecha());
                    if (cantidadDias >= pev) {
                        noDetectCadaVaca += (int) (((cantidadDias - pev) / 21) + 0.5);
                    }
                } else {
                    double cantidadDias = util.obtenerDiferenciaDeDiasEntreFechas(cadaServicio.getFecha(), cadaPartoVaca.getFecha());
                    // Later services count only if they fall at or after pev days from calving.
                    // The gap to the previous service is then classed by which cycle length it
                    // matches.
                    if (cantidadDias >= pev) {
                        // dias entre este servicio y el anterior
                        double INT = util.obtenerDiferenciaDeDiasEntreFechas(cadaServicio.getFecha(), servicioAnterior.getFecha());
                        // Detected-heat table by gap in days: under 18 → 0, 18–25 → 1, 26–36 → 0,
                        // 37–47 → 1, 48–54 → 0, 55 and up → 1.
                        if (INT < 18) {
                            NHD = 0;
                        } else if (INT >= 18 && INT < 26) {
                            NHD = 1;
                        } else if (INT >= 26 && INT < 37) {
                            NHD = 0;
                        } else if (INT >= 37 && INT < 48) {
                            NHD = 1;
                        } else if (INT >= 48 && INT < 55) {
                            NHD = 0;
                        } else {
                            NHD = 1;
                        }

                        // Undetected-heat table by gap: under 4 → 0, 4–17 → 1, 18–25 → 0, 26–36 →
                        // 2, 37–47 → 1, 48–54 → 2, 55 and up → rounded cycles minus one.
                        if (INT < 4) {
                            NHND = 0;
                        } else if (INT >= 4 && INT < 18) {
                            NHND = 1;
                        } else if (INT >= 18 && INT < 26) {
                            NHND = 0;
                        } else if (INT >= 26 && INT < 37) {
                            NHND = 2;
                        } else if (INT >= 37 && INT < 48) {
                            NHND = 1;
                        } else if (INT >= 48 && INT < 55) {
                            NHND = 2;
                        } else {
                            // For example, a gap of 80 days gives 80 / 21 − 1 + 0.5 = 3.31,
                            // truncated to 3 undetected heats.
                            NHND = (int) ((INT / 21) - 1 + 0.5);
                        }
                        detectCadaVaca += NHD;
                        noDetectCadaVaca += NHND;
                    }
                }
            }
            // After a last service with neither bull nor embryo, each whole 21-day cycle up to
            // fechaFinal counts as undetected. For example, 50 days gives (int)(50 / 21) = 2.
            if (ultimoServicio.getIdToro() == null && ultimoServicio.getIdEmbrion() == null) {
                double cantidadDias = util.obtenerDiferenciaDeDiasEntreFechas(fechaFinal, ultimoServicio.getFecha());
                NHND = (int) (cantidadDias / 21);
                noDetectCadaVaca += NHND;
            }
            nDetectCadaVaca += 1;
            // detectadas sobre detectadas mas no detectadas
            if ((noDetectCadaVaca + detectCadaVaca) > 0) {
                Double formula = (detectCadaVaca / (noDetectCadaVaca + detectCadaVaca)) * 100;
                detectVacas += formula;
            }
        }
        // nDetectCadaVaca already holds the group count, so this adds it once after the loop.
        // Result order is [percentage sum, count].
        nDetectVacas += nDetectCadaVaca;
        resultado.add(detectVacas);
        resultado.add(nDetectVacas);
        return resultado;
    }
    /**
     * Calving lists for first calvers and cows; they start empty and are the inputs read by
     * obtenerIntervPartoConcepcion.
     */
    private List<PartoModelo> listaPartosPrimerizas = new ArrayList<>();
    private List<PartoModelo> listaPartosVacas = new ArrayList<>();

    @Inject
    private ServicioParto servicioParto;

    /**
     * Returns six strings in this order: averages for all cows, all first calvers, cows
     * registered, first calvers registered, cows estimated and first calvers estimated. Any group
     * with no intervals gives "0".
     */
    public List<String> obtenerIntervPartoConcepcion() {
        List<List<Long>> intervalosVacas;
        List<List<Long>> intervalosPrimerizas;
        List<String> listaResultados = new ArrayList<>();
        // Each call returns [general, registered, estimated] lists, so index 0, 1 or 2 picks the
        // subset for the counts and sums below.
        intervalosVacas = obtenerIntervalosPartoConcepcion(listaPartosVacas);
        intervalosPrimerizas = obtenerIntervalosPartoConcepcion(listaPartosPrimerizas);
        Integer cantIntervPartoConcepcionVacas, cantIntervPartoConcepcionPrimerizas;
        cantIntervPartoConcepcionVacas = intervalosVacas.get(0).size();
        cantIntervPartoConcepcionPrimerizas = intervalosPrimerizas.get(0).size();
        Integer cantIntervPartoConcepcionVacasRegis, cantIntervPartoConcepcionVacasEstim,
                cantIntervPartoConcepcionPrimerizasRegis, cantIntervPartoConcepcionPrimerizasEstim;
        cantIntervPartoConcepcionVacasRegis = intervalosVacas.get(1).size();
        cantIntervPartoConcepcionVacasEstim = intervalosVacas.get(2).size();
        cantIntervPartoConcepcionPrimerizasRegis = intervalosPrimerizas.get(1).size();
        cantIntervPartoConcepcionPrimerizasEstim = intervalosPrimerizas.get(2).size();
        Integer valorPromedioVacas, valorPromedioPrimerizas, valorPromedioVacasRegistrados, valorPromedioPrimerizasRegistrados,
                valorPromedioVacasEstimados, valorPromedioPrimerizasEstimados;
        valorPromedioVacas = 0;
        valorPromedioPrimerizas = 0;
        valorPromedioVacasRegistrados = 0;
        valorPromedioPrimerizasRegistrados = 0;
        valorPromedioVacasEstimados = 0;
        valorPromedioPrimerizasEstimados = 0;
        String promedioVacas, promedioPrimerizas, promedioVacasRegistrados, promedioPrimerizasRegistrados, promedioVacasEstimados, promedioPrimerizasEstimados;
        promedioVacas = promedioPrimerizas = promedioVacasRegistrados = promedioPrimerizasRegistrados = promedioVacasEstimados = promedioPrimerizasEstimados = "";
        // Each interval is cast to int before summing, and the sum is held in an Integer. The
        // average is sum / count, formatted by df0; for example, intervals 80, 95 and 110 give 285
        // / 3 = 95.
        for (long cadaIntervalo : intervalosVacas.get(0)) {
            valorPromedioVacas += (int) cadaIntervalo;
        }
        if (cantIntervPartoConcepcionVacas > 0) {
            promedioVacas = df0.format((double) valorPromedioVacas / cantIntervPartoConcepcionVacas);
        } else {
            promedioVacas = "0";
        }
        for (long cadaIntervalo : intervalosPrimerizas.get(0)) {
            valorPromedioPrimerizas += (int) cadaIntervalo;
        }
        if (cantIntervPartoConcepcionPrimerizas > 0) {
            promedioPrimerizas = df0.format((double) valorPromedioPrimerizas / cantIntervPartoConcepcionPrimerizas);
        } else {
            promedioPrimerizas = "0";
        }
        for (long cadaIntervalo : intervalosVacas.get(1)) {
            valorPromedioVacasRegistrados += (int) cadaIntervalo;
        }
        if (cantIntervPartoConcepcionVacasRegis > 0) {
            promedioVacasRegistrados = df0.format((double) valorPromedioVacasRegistrados / cantIntervPartoConcepcionVacasRegis);
        } else {
            promedioVacasRegistrados = "0";
        }
        for (long cadaIntervalo : intervalosPrimerizas.get(1)) {
            valorPromedioPrimerizasRegistrados += (int) cadaIntervalo;
        }
        if (cantIntervPartoConcepcionPrimerizasRegis > 0) {
            promedioPrimerizasRegistrados = df0.format((double) valorPromedioPrimerizasRegistrados / cantIntervPartoConcepcionPrimerizasRegis);
        } else {
            promedioPrimerizasRegistrados = "0";
        }
        for (long cadaIntervalo : intervalosVacas.get(2)) {
            valorPromedioVacasEstimados += (int) cadaIntervalo;
        }
        if (cantIntervPartoConcepcionVacasEstim > 0) {
            promedioVacasEstimados = df0.format((double) valorPromedioVacasEstimados / cantIntervPartoConcepcionVacasEstim);
        } else {
            promedioVacasEstimados = "0";
        }
        for (long cadaIntervalo : intervalosPrimerizas.get(2)) {
            valorPromedioPrimerizasEstimados += (int) cadaIntervalo;
        }
        if (cantIntervPartoConcepcionPrimerizasEstim > 0) {
            promedioPrimerizasEstimados = df0.format((double) valorPromedioPrimerizasEstimados / cantIntervPartoConcepcionPrimerizasEstim);
        } else {
            promedioPrimerizasEstimados = "0";
        }
        listaResultados.add(promedioVacas);
        listaResultados.add(promedioPrimerizas);
        listaResultados.add(promedioVacasRegistrados);
        listaResultados.add(promedioPrimerizasRegistrados);
        listaResultados.add(promedioVacasEstimados);
        listaResultados.add(promedioPrimerizasEstimados);
        if (0 == listaResultados.size()) {
            return null;
        } else {
            return listaResultados;
        }
    }

    /**
     * For each calving, takes the last lactation event of the following lactation and measures
     * days between the calving date and that service. The interval is kept if the service result
     * contains "+" or obtenerPartoDelCalculo finds the next calving.
     */
    public List<List<Long>> obtenerIntervalosPartoConcepcion(List<PartoModelo> listaPartos) {
        List<Long> intervalosGeneral = new ArrayList<>();
        List<Long> intervalosRegistrados = new ArrayList<>();
        List<Long> intervalosEstimados = new ArrayList<>();
        List<List<Long>> listaResultado = new ArrayList<>();
        // Shared across iterations but reassigned from each found service before it is used.
        long intervaloDias = 0;
        for (PartoModelo cadaPartoVaca : listaPartos) {
            // When noRetornoDelCalculo holds and this calving is the cow's latest, services with
            // no result also count. This applies only if they were marked as a service and 56 days
            // had passed before the reference date and before any exit date.
            if (noRetornoDelCalculo()) {
                PartoModelo ultimoParto = consultarUnaVez("servicioParto.obtenerUltimoPartoPorIdVaca", () -> servicioParto.obtenerUltimoPartoPorIdVaca(cadaPartoVaca.getIdAnimal()), cadaPartoVaca.getIdAnimal());
                // The calving id is compared with the latest calving returned for the same animal;
                // only then does the extra no-result rule below apply.
                if (ultimoParto.getId().equals(cadaPartoVaca.getId())) {
                    Servicio ultimoServicio = consultarUnaVez("servicioServicio.ultimoEventoLactancia", () -> servicioServicio.ultimoEventoLactancia(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1, 1), cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1, 1);
                    if (ultimoServicio != null) {
                        intervaloDias = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getFecha(), ultimoServicio.getFecha());
                        // A result containing "+" counts the interval directly, without looking
                        // for a following calving.
                        if (ultimoServicio.getResultado() != null && ultimoServicio.getResultado().contains("+")) {
                            intervalosGeneral.add(intervaloDias);
                            // Every kept interval goes into the general list and into exactly one
                            // of estimated (fechaEstimada true) or registered (false or null).
                            if (ultimoServicio.getFechaEstimada() != null && ultimoServicio.getFechaEstimada()) {
                                intervalosEstimados.add(intervaloDias);
                            } else {
                                intervalosRegistrados.add(intervaloDias);
                            }
                        } else {
                            PartoModelo partoAsociado = obtenerPartoDelCalculo(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1);
                            if (partoAsociado != null) {
                                intervalosGeneral.add(intervaloDias);
                                if (ultimoServicio.getFechaEstimada() != null && ultimoServicio.getFechaEstimada()) {
                                    intervalosEstimados.add(intervaloDias);
                                } else {
                                    intervalosRegistrados.add(intervaloDias);
                                }
                            }
                            // Requires a null result, esServicio true and service date plus 56
                            // days before the reference date. For example, a service dated 60 days
                            // before the reference date qualifies, while one 40 days before does
                            // not.
                            if (ultimoServicio.getResultado() == null && ultimoServicio.getEsServicio() && util.sumarDiasAFecha(ultimoServicio.getFecha(), 56).before(EntradaDatos.VALOR_FECHA)) {
                                // With no exit date the interval is kept; with an exit date, the
                                // 56-day point must also fall before the exit.
                                if (cadaPartoVaca.getSalidaFecha() == null || cadaPartoVaca.getSalidaFecha() != null && util.sumarDiasAFecha(ultimoServicio.getFecha(), 56).before(cadaPartoVaca.getSalidaFecha())) {
                                    intervalosGeneral.add(intervaloDias);
                                    if (ultimoServicio.getFechaEstimada() != null && ultimoServicio.getFechaEstimada()) {
                                        intervalosEstimados.add(intervaloDias);
                                    } else {
                                        intervalosRegistrados.add(intervaloDias);
                                    }
                                }
                            }
                        }

                    }

                } else {
                    // Earlier calvings of the cow use only the "+" result and next-calving rules,
                    // without the 56-day rule.
                    Servicio ultimoServicio = consultarUnaVez("servicioServicio.ultimoEventoLactancia", () -> servicioServicio.ultimoEventoLactancia(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1, 1), cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1, 1);
                    if (ultimoServicio != null) {
                        intervaloDias = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getFecha(), ultimoServicio.getFecha());
                        if (ultimoServicio.getResultado() != null && ultimoServicio.getResultado().contains("+")) {
                            intervalosGeneral.add(intervaloDias);
                            if (ultimoServicio.getFechaEstimada() != null && ultimoServicio.getFechaEstimada()) {
                                intervalosEstimados.add(intervaloDias);
                            } else {
                                intervalosRegistrados.add(intervaloDias);
                            }
                        } else {
                            PartoModelo partoAsociado = obtenerPartoDelCalculo(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1);
                            if (partoAsociado != null) {
                                intervalosGeneral.add(intervaloDias);
                                if (ultimoServicio.getFechaEstimada() != null && ultimoServicio.getFechaEstimada()) {
                                    intervalosEstimados.add(intervaloDias);
                                } else {
                                    intervalosRegistrados.add(intervaloDias);
                                }
                            }
                        }

                    }
                }
            } else {
                // When noRetornoDelCalculo is false, every calving uses the same two rules as
                // above, with no check for the latest calving.
                Servicio ultimoServicio = consultarUnaVez("servicioServicio.ultimoEventoLactancia", () -> servicioServicio.ultimoEventoLactancia(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1, 1), cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1, 1);
                if (ultimoServicio != null) {
                    intervaloDias = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getFecha(), ultimoServicio.getFecha());
                    if (ultimoServicio.getResultado() != null && ultimoServicio.getResultado().contains("+")) {
                        intervalosGeneral.add(intervaloDias);
                        if (ultimoServicio.getFechaEstimada() != null && ultimoServicio.getFechaEstimada()) {
                            intervalosEstimados.add(intervaloDias);
                        } else {
                            intervalosRegistrados.add(intervaloDias);
                        }
                    } else {
                        PartoModelo partoAsociado = obtenerPartoDelCalculo(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1);
                        if (partoAsociado != null) {
                            intervalosGeneral.add(intervaloDias);
                            if (ultimoServicio.getFechaEstimada() != null && ultimoServicio.getFechaEstimada()) {
                                intervalosEstimados.add(intervaloDias);
                            } else {
                                intervalosRegistrados.add(intervaloDias);
                            }
                        }
                    }

                }
            }
        }

        // Fixed result order: index 0 is general, 1 is registered, 2 is estimated;
        // obtenerIntervPartoConcepcion relies on these positions.
        listaResultado.add(intervalosGeneral);
        listaResultado.add(intervalosRegistrados);
        listaResultado.add(intervalosEstimados);

        return listaResultado;
    }
}
