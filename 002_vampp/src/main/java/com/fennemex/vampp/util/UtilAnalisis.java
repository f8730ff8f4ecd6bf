/*
 * Helpers for the herd reproductive analysis screens: they build column definitions and row models
 * for JavaFX tables, size columns to their content, and compute open days, heat counts, service
 * and conception flags, averages and calving dates. Date arithmetic comes from the injected Util,
 * and the gestation adjustment reads the farm and species parameter services. The table-name
 * constants pick which column set obtenerColumnasDatosGenerales returns. calcularDiasAbiertos adds
 * one to the static cantidadVacaAbierta for each animal it counts, so the tally builds up across
 * calls and instances, and nothing here resets it.
 */
package com.fennemex.vampp.util;

import com.fennemex.vampp.componentes.Columna;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.entidad.EspecieParametros;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.modelo.AnalisisAnimalesParidosModelo;
import com.fennemex.vampp.modelo.DescarteMensualPromedioModelo;
import com.fennemex.vampp.modelo.HembrasPresentesModelo;
import com.fennemex.vampp.modelo.VistaGeneralHatoParametroModelo;
import com.fennemex.vampp.servicio.ServicioEspecieParametros;
import com.fennemex.vampp.servicio.ServicioFinca;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;

import javafx.collections.ObservableList;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.TableView;
import javafx.scene.text.Text;

import javax.inject.Inject;

public class UtilAnalisis {

    @Inject
    private Util util;
    @Inject
    private ServicioFinca servicioFinca;
    @Inject
    ServicioEspecieParametros servicioEspecieParametros;

    /**
     * These final String fields start from literals, so they count as constant variables and can
     * serve as case labels in obtenerColumnasDatosGenerales; the argument must equal one of them
     * exactly.
     */
    private final String TABLA_SERVICIOS_PARIDOS = "Analisis servicios paridos";
    private final String TABLA_PARAMETROS_REPRODUCTIVOS = "Parámetros reproductivos de hembras";
    private final String TABLA_ESTADO_REPRODUCTIVO_ACTUAL_VACAS = "Estado reproductivo actual de vacas";
    private final String TABLA_ESTADO_REPRODUCTIVO_ACTUAL_NOVILLAS = "Estado reproductivo actual de novillas";
    private final String TABLA_PROYECCION = "Proyeccion";

    /**
     * Static, so the value is shared by every instance; of the two, only cantidadVacaAbierta is
     * changed here, by calcularDiasAbiertos.
     */
    public static Integer cantidadVacaAbierta = 0;
    public static Integer cantidadTasaDeteccionCelo = 0;

    /**
     * Month values are copied only when exactly six are passed, matching the six month columns of
     * the projection table; any other count leaves them unset. String.valueOf turns a null month
     * into the text "null".
     */
    public VistaGeneralHatoParametroModelo crearNuevoModelo(String parametro, String valor, String porcentage, Object... meses) {
        VistaGeneralHatoParametroModelo parametroModelo = new VistaGeneralHatoParametroModelo();
        parametroModelo.setParametro(parametro);
        parametroModelo.setValor(valor);
        parametroModelo.setPorcentage(porcentage);

        if (meses.length == 6) {
            parametroModelo.setPrimerMes(String.valueOf(meses[0]));
            parametroModelo.setSegundoMes(String.valueOf(meses[1]));
            parametroModelo.setTercerMes(String.valueOf(meses[2]));
            parametroModelo.setCuartoMes(String.valueOf(meses[3]));
            parametroModelo.setQuintoMes(String.valueOf(meses[4]));
            parametroModelo.setSextoMes(String.valueOf(meses[5]));
        }
        return parametroModelo;
    }

    /**
     * Rounds to the nearest whole percent, for example 7 of 23 gives 700/23 = 30.43, which becomes
     * 30. A zero divisor gives Infinity (rounded to Long.MAX_VALUE) or NaN (rounded to 0), not an
     * exception.
     */
    public Long calcularPorcentage(double valor, double valorCalcular) {
        return Math.round((valor * 100d) / valorCalcular);
    }

    /**
     * The whole backing list replaces the observable contents, so the table shows earlier rows
     * plus the new one; resizing runs afterwards so widths take the new row into account.
     */
    public void agregarDatosTabla(AnalisisAnimalesParidosModelo modelo, List<AnalisisAnimalesParidosModelo> modeloList, ObservableList<AnalisisAnimalesParidosModelo> observableList, TableView<AnalisisAnimalesParidosModelo> tableView) {
        modeloList.add(modelo);
        observableList.setAll(modeloList);
        autoResizeColumns(tableView);
    }

    /**
     * The unconstrained policy keeps the preferred widths set below from being shrunk or stretched
     * to fill the table.
     */
    public static void autoResizeColumns(TableView<?> table) {
        //Set the right policy
        table.setColumnResizePolicy(TableView.UNCONSTRAINED_RESIZE_POLICY);
        // Each column's width is the widest of its header and its non-null cell texts, measured as
        // laid-out Text nodes, plus 12 pixels of padding.
        table.getColumns().stream().forEach((column) -> {
            //Minimal width = columnheader
            Text t = new Text(column.getText());
            double max = t.getLayoutBounds().getWidth();
            for (int i = 0; i < table.getItems().size(); i++) {
                //cell must not be empty
                if (column.getCellData(i) != null) {
                    t = new Text(column.getCellData(i).toString());
                    double calcwidth = t.getLayoutBounds().getWidth();
                    //remember new max-width
                    if (calcwidth > max) {
                        max = calcwidth;
                    }
                }
            }
            //set the new max-widht with some extra space
            column.setPrefWidth(max + 12.0d);
        });
    }

    /**
     * A table name with no matching case returns an empty list. For the projection table, the
     * headers are the month names of fechaActual and the five following months, lined up with
     * primerMes to sextoMes.
     */
    public List<Columna> obtenerColumnasDatosGenerales(String tabla, Date fechaActual) {
        List<Columna> listaColumnas = new ArrayList<>();

        switch (tabla) {

            case TABLA_SERVICIOS_PARIDOS:
                listaColumnas.add(new Columna("nombreParametro", "Parametro", String.class, Double.valueOf(260), null, true));
                listaColumnas.add(new Columna("paramVacas", "Vacas", String.class, Double.valueOf(120), null, true));
                listaColumnas.add(new Columna("paramPrimerizas", "Primerizas", String.class, Double.valueOf(120), null, true));
                listaColumnas.add(new Columna("paramMeta", "Meta", String.class, Double.valueOf(120), null, true));
                break;

            case TABLA_PARAMETROS_REPRODUCTIVOS:
                listaColumnas.add(new Columna("nombreParametro", "Parametro", String.class, Double.valueOf(300), null, true));
                listaColumnas.add(new Columna("paramVacas", "Vacas", String.class, Double.valueOf(100), null, true));
                listaColumnas.add(new Columna("paramPrimerizas", "Primerizas", String.class, Double.valueOf(100), null, true));
                listaColumnas.add(new Columna("paramNovillas", "Novillas", String.class, Double.valueOf(100), null, true));
                listaColumnas.add(new Columna("paramMeta", "Meta", String.class, Double.valueOf(100), null, true));
                break;

            case TABLA_ESTADO_REPRODUCTIVO_ACTUAL_VACAS:
                listaColumnas.add(new Columna("nombreParametro", "Parametro", String.class, Double.valueOf(300), null, true));
                listaColumnas.add(new Columna("grupo1", "0 - 60", String.class, Double.valueOf(100), null, true));
                listaColumnas.add(new Columna("grupo2", "61 - 120", String.class, Double.valueOf(100), null, true));
                listaColumnas.add(new Columna("grupo3", "121 - 210", String.class, Double.valueOf(100), null, true));
                listaColumnas.add(new Columna("grupo4", "> 210", String.class, Double.valueOf(100), null, true));
                listaColumnas.add(new Columna("grupoFinal", "Seca", String.class, Double.valueOf(100), null, true));
                listaColumnas.add(new Columna("total", "Total", String.class, Double.valueOf(100), null, true));
                break;

            case TABLA_ESTADO_REPRODUCTIVO_ACTUAL_NOVILLAS:
                listaColumnas.add(new Columna("nombreParametro", "Parametro", String.class, Double.valueOf(300), null, true));
                listaColumnas.add(new Columna("grupo1", "Hasta 18", String.class, Double.valueOf(100), null, true));
                listaColumnas.add(new Columna("grupo2", "19 - 22", String.class, Double.valueOf(100), null, true));
                listaColumnas.add(new Columna("grupo3", "23 - 27", String.class, Double.valueOf(100), null, true));
                listaColumnas.add(new Columna("grupo4", "27 - 30", String.class, Double.valueOf(100), null, true));
                listaColumnas.add(new Columna("grupoFinal", "> 30", String.class, Double.valueOf(100), null, true));
                listaColumnas.add(new Columna("total", "Total", String.class, Double.valueOf(100), null, true));
                break;

            case TABLA_PROYECCION:
                listaColumnas.add(new Columna("parametro", "Parametro", String.class, Double.valueOf(100), null, true));
                listaColumnas.add(new Columna("primerMes", Util.obtenerNombreMes(fechaActual), String.class, Double.valueOf(70), null, true));
                listaColumnas.add(new Columna("segundoMes", Util.obtenerNombreMes(util.sumarRestarFecha(fechaActual, 1, "MES")), String.class, Double.valueOf(70), null, true));
                listaColumnas.add(new Columna("tercerMes", Util.obtenerNombreMes(util.sumarRestarFecha(fechaActual, 2, "MES")), String.class, Double.valueOf(70), null, true));
                listaColumnas.add(new Columna("cuartoMes", Util.obtenerNombreMes(util.sumarRestarFecha(fechaActual, 3, "MES")), String.class, Double.valueOf(70), null, true));
                listaColumnas.add(new Columna("quintoMes", Util.obtenerNombreMes(util.sumarRestarFecha(fechaActual, 4, "MES")), String.class, Double.valueOf(70), null, true));
                listaColumnas.add(new Columna("sextoMes", Util.obtenerNombreMes(util.sumarRestarFecha(fechaActual, 5, "MES")), String.class, Double.valueOf(70), null, true));
                break;
        }
        return listaColumnas;
    }

    public Integer calcularDiasAbiertos(HembrasPresentesModelo hembrasPresentesModelo,
            Date fechaActual,
            Configuracion periodoReposoConfiguracion,
            Configuracion edadNovillasConfiguracion) {

        Long diferenciaDias = 0L;
        Integer cantidadDiasAbiertos = 0;
        Integer periodoReposo = Util.convertirAInteger(periodoReposoConfiguracion.getValorEstandar());
        boolean servicio = hembrasPresentesModelo.getFechaServicio() != null
                && hembrasPresentesModelo.getCodigoToro() != null;
        Date fechaParto = hembrasPresentesModelo.fechaParto;
        Date fechaCalcular = fechaActual;
        Date sumarFechaNacimiento = null;
        boolean esNovilla = false;
        // A heifer is an animal with lactation 0. Her breeding-age date is birth plus the
        // configured months times 30.4 days, for example 15 months gives round(456.0) = 456 days.
        // Her calving date is set periodoReposo days before that, so the rest-period check below
        // passes exactly when she reaches breeding age.
        if (hembrasPresentesModelo.lactancia != null && hembrasPresentesModelo.lactancia == 0) {
            Integer edadNovillas = Util.convertirAInteger(edadNovillasConfiguracion.getValorEstandar());
            Integer diasNovilla = (int) Math.round(edadNovillas * 30.4);
            sumarFechaNacimiento = util.sumarDiasAFecha(hembrasPresentesModelo.nacimiento, diasNovilla);
            fechaParto = util.sumarRestarDias(sumarFechaNacimiento, -periodoReposo);
            esNovilla = true;
        }

        // Heifers are counted only if they reached breeding age by today (criterion 1), or if they
        // were served on or after a breeding-age date that is still in the future (criterion 2).
        // Cows always go on to the checks below.
        boolean diasAbiertosCriterio1 = esNovilla && sumarFechaNacimiento != null && !sumarFechaNacimiento.after(fechaActual);

        boolean diasAbiertosCriterio2 = servicio && sumarFechaNacimiento != null
                && sumarFechaNacimiento.after(fechaActual)
                && !hembrasPresentesModelo.getFechaServicio().before(sumarFechaNacimiento);

        if (!esNovilla
                || diasAbiertosCriterio1
                || diasAbiertosCriterio2) {
            // A pregnant animal (one with an expected calving date) stops counting at her service
            // date instead of today.
            if (hembrasPresentesModelo.getFechaPartoEsperado() != null) {
                fechaCalcular = hembrasPresentesModelo.fechaServicio;
            }

            // When either date is missing, or calving falls after the end date, the difference
            // stays 0.
            if (fechaCalcular != null && fechaParto != null && !fechaParto.after(fechaCalcular)) {
                diferenciaDias = Util.obtenerDiferenciaDeDiasEntreFechas(fechaParto, fechaCalcular);

            } else {
                diferenciaDias = 0L;
            }
            // Animals with an open date set are skipped. An unserved animal counts only once the
            // rest period has passed. For example, with periodoReposo 45 and calving 30 days ago,
            // it returns 0 without a service and 30 with one.
            if (null == hembrasPresentesModelo.getFechaAbierta()
                    && fechaParto != null
                    && diferenciaDias >= 0
                    && fechaParto.before(fechaActual)) {
                if (diferenciaDias >= periodoReposo
                        || servicio) {
                    cantidadDiasAbiertos += diferenciaDias.intValue();
                    System.out.println(hembrasPresentesModelo.getIdAnimal() + " " + hembrasPresentesModelo.getCodigo()
                            + " " + diferenciaDias);
                    cantidadVacaAbierta++;
                }

            }
        }
        return cantidadDiasAbiertos;
    }

    /**
     * Replaces the spinner's value factory, so the spinner's range and value come from the given
     * minimum, maximum and initial value.
     */
    public void setearValueFactory(Integer minimo, Integer maximo, Integer initialValue, Spinner<Integer> spinner) {
        SpinnerValueFactory<Integer> valueFactory = new SpinnerValueFactory.IntegerSpinnerValueFactory(minimo, maximo, initialValue);
        spinner.setValueFactory(valueFactory);
    }

    /**
     * Maps a day count to an expected number of missed heats by fixed bands. At 55 or more it uses
     * value/21 - 1 + 0.5, truncated by the int cast, which rounds half up for these positive
     * values. For example, 70 gives 2.83, so the result is 2. A null value fails when unboxed.
     */
    public Long obtenerCeloNoDetectado(Long value) {
        Integer result;
        if (value < 4) {
            result = 0;
        } else if (value >= 4 && value < 18) {
            result = 1;
        } else if (value >= 18 && value < 26) {
            result = 0;
        } else if (value >= 26 && value < 37) {
            result = 2;
        } else if (value >= 37 && value < 48) {
            result = 1;
        } else if (value >= 48 && value < 55) {
            result = 2;
        } else {
            result = (int) (((value / 21.0) - 1) + 0.5);
        }
        return Util.convertirALong(result);
    }

    /**
     * Returns 1 for counts of 18–25, 37–47 and 55 or more, and 0 otherwise, including any negative
     * count.
     */
    public Long obtenerCeloDetectado(Long value) {
        Integer result;
        if (value < 18) {
            result = 0;
        } else if (value >= 18 && value < 26) {
            result = 1;
        } else if (value >= 26 && value < 37) {
            result = 0;
        } else if (value >= 37 && value < 48) {
            result = 1;
        } else if (value >= 48 && value < 55) {
            result = 0;
        } else {
            result = 1;
        }
        return Util.convertirALong(result);
    }

    /**
     * A service counts when its result text contains "+"; a null result counts as 0.
     */
    public Integer sumarTotalServicio(Servicio servicio) {
        return servicio.getResultado() != null && servicio.getResultado().contains("+") ? 1 : 0;
    }

    /**
     * A service counts as a conception when it has either a bull or an embryo id.
     */
    public Integer sumarTotalConcepsion(Servicio servicio) {
        return servicio.getIdToro() != null ? 1 : servicio.getIdEmbrion() != null ? 1 : 0;
    }

    /**
     * Adds the gestation length in days to the service date of the discard record.
     */
    public Date calcularFechaProximoParto(DescarteMensualPromedioModelo descarteMensual, Integer longitudGestacion) {
        return util.sumarRestarFecha(descarteMensual.getFechaServicio(), longitudGestacion, "DIA");
    }

    /**
     * This predicate keeps state: it passes only the first element for each key, because
     * putIfAbsent returns null only on the first insert. Use a new predicate for each stream.
     * ConcurrentHashMap keeps this correct in parallel streams, but it rejects null keys with a
     * NullPointerException.
     */
    public static <T> Predicate<T> distinctByKey(Function<? super T, Object> keyExtractor) {

        Map<Object, Boolean> map = new ConcurrentHashMap<>();
        return t -> map.putIfAbsent(keyExtractor.apply(t), Boolean.TRUE) == null;
    }

    /**
     * Rounds the average half up, for example 1000 days over 7 cows gives 142.86, which becomes
     * 143. A zero count gives Infinity or NaN, which the BigDecimal constructor rejects with a
     * NumberFormatException.
     */
    public Integer calcularPromedioDiaLactante(Double diferenciaDias, Integer cantidadVacaLactante) {
        Double resultado = diferenciaDias / cantidadVacaLactante;

        return new BigDecimal(resultado).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    /**
     * The int divisor is widened to double, so zero gives Infinity or NaN instead of an exception.
     */
    public Double calcularDatoPorMes(Double valor, int año) {
        return valor / año;
    }

    /**
     * True only when a first service exists and falls on or before the given date. A first service
     * with a null date fails here.
     */
    public Boolean validarPrimerServicio(Optional<Servicio> primerServicio, Date fechaServicio) {
        return primerServicio.isPresent()
                && (primerServicio.get().getFecha().before(fechaServicio)
                || primerServicio.get().getFecha().equals(fechaServicio));
    }

    /**
     * Shifts a calving date by the gap between the given gestation length and the standard value
     * of the species "DGEST" parameter for the current farm. For example, 285 against a standard
     * of 283 moves it 2 days later. The farm and parameter lookups run even when fechaParto is
     * null, which returns null.
     */
    public Date ajustarFechaParto(Integer longitudGestacion, Date fechaParto) {
        Date result = null;
        Finca finca = null;
        finca = servicioFinca.obtener(EntradaDatos.FINCA);
        EspecieParametros especieParametros2
                = servicioEspecieParametros.obtenerTipoEspecieCodigo(
                        "Reproductivo",
                        finca.getIdEspecie(),
                        "DGEST");
        int valorEstandar = especieParametros2.getValorEstandar();
        Integer ajusteLongitud = longitudGestacion - valorEstandar;
        if (fechaParto != null) {
            result = util.sumarRestarFecha(fechaParto, ajusteLongitud, "DIA");
        }
        return result;
    }
}
