/*
 * Computes herd-overview indicators for a farm: open days, heat detection rate, projected
 * lactating and dry cows, calving intervals, age at first calving, dry-period and milk-yield
 * averages, plus helpers that build and size the JavaFX tables that show them. Data comes from the
 * injected vaca, servicio and parto services, and the projection methods pass a ContextoCalculo
 * down their call chain so repeated queries are answered from its caches under value keys. Every
 * method that takes a ContextoCalculo has an overload without it: most create a fresh context, the
 * interval projections create one with the farm's calvings already loaded through
 * crearContextoConPartos, and the open-days and heat-detection forms fall back to static counters
 * shared by all instances. Calving lookups on a context throw until cargarPartosFinca has run on
 * it.
 */
package com.fennemex.vampp.util;

import com.fennemex.vampp.componentes.Columna;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.modelo.DescarteMensualPromedioModelo;
import com.fennemex.vampp.modelo.GrupoFaseLactanciaModelo;
import com.fennemex.vampp.modelo.HembrasLactantesModelo;
import com.fennemex.vampp.modelo.HembrasPresentesModelo;
import com.fennemex.vampp.modelo.PartoModelo;
import com.fennemex.vampp.modelo.PromedioDiasLactanciaModelo;
import com.fennemex.vampp.modelo.PromedioDiasSecoModelo;
import com.fennemex.vampp.modelo.PromedioProduccionLecheModelo;
import com.fennemex.vampp.modelo.VistaGeneralHatoParametroModelo;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.google.common.util.concurrent.AtomicDouble;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.DoubleSummaryStatistics;
import java.util.HashMap;
import java.util.IntSummaryStatistics;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javafx.collections.ObservableList;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.TableView;
import javafx.scene.text.Text;

import javax.inject.Inject;

/**
 * Apart from the two static counters, the fields are injected collaborators and constant strings,
 * so results depend only on the arguments, the services' answers and any ContextoCalculo passed
 * in.
 */
public class UtilGeneralHato {

    /**
     * Every date operation here goes through Util: month names, adding days or months, day
     * differences, first and last day of a month. Number conversions also go through it, so all
     * day counts below follow its conventions.
     */
    @Inject
    private Util util;

    /**
     * These three labels are constant variables, which is what lets obtenerColumnasDatosGenerales
     * use them as switch case labels; callers must pass exactly these strings.
     */
    private final String TABLA_REPRODUCTIVA = "Reproductiva";

    private final String TABLA_PRODUCTIVA = "Productiva";

    private final String TABLA_PROYECCION = "Proyeccion";

    /**
     * calcularDiasAbiertos increments this once per animal counted as open, but only when it is
     * called without a context. Being static, it is shared by every instance and thread. Nothing
     * in this class ever resets it, so a count for one run needs it zeroed beforehand.
     */
    public static Integer cantidadVacaAbierta = 0;

    /**
     * Follows the same pattern for calcularTasaDeteccionCelo without a context. It counts every
     * animal that passes the eligibility test, including those with no services and a rate of 0.
     */
    public static Integer cantidadTasaDeteccionCelo = 0;

    /**
     * Source of herd queries: present and dry-candidate cows, projected calvings, milk, dry-day
     * and days-in-milk averages, and kilos per cow.
     */
    @Inject
    private ServicioVaca servicioVaca;

    @Inject
    private ServicioServicio servicioServicio;

    /**
     * Only ContextoCalculo.cargarPartosFinca uses it, to load all calvings of a farm in one query.
     */
    @Inject
    private ServicioParto servicioParto;

    /**
     * Maps a raw breed to the crossbreed group under which milk averages are grouped.
     */
    @Inject
    private VacaUtil vacaUtil;

    /**
     * Builds one table row. The month cells are filled only when exactly six values are passed,
     * matching the six projection columns; any other count leaves them unset. Values go through
     * String.valueOf, so a null month prints as the text "null".
     */
    public VistaGeneralHatoParametroModelo crearNuevoModelo(String parametro, String valor, String porcentage,
                                                            Object... meses) {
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
     * Rounds valor as a percentage of valorCalcular to the nearest whole number, returning 0
     * instead of dividing by zero. Example: 7 of 30 gives 700 / 30 = 23.33, returned as 23; 1 of 8
     * gives 12.5, which Math.round takes up to 13.
     */
    public Long calcularPorcentage(double valor, double valorCalcular) {
        return valorCalcular == 0 ? 0 : Math.round((valor * 100) / valorCalcular);
    }

    /**
     * Appends the row to the backing list and replaces the observable list's whole content with
     * it, so the table mirrors modeloList. Columns are resized afterwards because their widths
     * depend on the new cell text.
     */
    public void agregarDatosTabla(VistaGeneralHatoParametroModelo modelo, List<VistaGeneralHatoParametroModelo> modeloList,
                                  ObservableList<VistaGeneralHatoParametroModelo> observableList,
                                  TableView<VistaGeneralHatoParametroModelo> tableView) {
        modeloList.add(modelo);
        observableList.setAll(modeloList);
        autoResizeColumns(tableView);
    }
    /**
     * Sizes each column to the widest text among its header and all its non-null cells, measured
     * with a detached Text node in the default font, plus 12 pixels of padding. The unconstrained
     * policy is set first so the table keeps these widths instead of stretching them to fill its
     * own width. The cost grows with columns times rows, since every cell is measured.
     */
    public static void autoResizeColumns(final TableView<?> table) {
        table.setColumnResizePolicy(TableView.UNCONSTRAINED_RESIZE_POLICY);
        table.getColumns().stream().forEach( (column) -> {
            Text t = new Text( column.getText() );
            double max = t.getLayoutBounds().getWidth();
            for ( int i = 0; i < table.getItems().size(); i++ ) {
                if(column.getCellData( i ) != null) {
                    t = new Text( column.getCellData( i ).toString() );
                    double calcwidth = t.getLayoutBounds().getWidth();
                    if ( calcwidth > max ) {
                        max = calcwidth;
                    }
                }
            }
            column.setPrefWidth( max + 12.0d );
        } );
    }

    /**
     * Returns the column layout for each table kind; an unknown tabla yields an empty list, and a
     * null one makes the String switch throw NullPointerException. In the projection table the six
     * month headers are the names of fechaActual's month and the five that follow. Their property
     * names match the fields crearNuevoModelo fills.
     */
    public List<Columna> obtenerColumnasDatosGenerales(String tabla, Date fechaActual) {
        List<Columna> listaColumnas = new ArrayList<>();
        switch (tabla) {
            case TABLA_REPRODUCTIVA:
                listaColumnas.add(new Columna("parametro", "Parametro", String.class, 200d, null, true));
                listaColumnas.add(new Columna("valor", "Valor", String.class, 150d, null, true));
                listaColumnas.add(new Columna("porcentage", "%", String.class, 150d, null, true));
                break;
            case TABLA_PRODUCTIVA:
                listaColumnas.add(new Columna("parametro", "Parametro", String.class, 250d, null, true));
                listaColumnas.add(new Columna("valor", "Valor", String.class, 250d, null, true));
                break;
            case TABLA_PROYECCION:
                listaColumnas.add(new Columna("parametro", "Parametro", String.class, 100d, null, true));
                listaColumnas.add(new Columna("primerMes", util.obtenerNombreMes(fechaActual), String.class, 70d, null, true));
                listaColumnas.add(new Columna("segundoMes", util.obtenerNombreMes(util.sumarRestarFecha(fechaActual, 1, "MES")),
                        String.class, 70d, null, true));
                listaColumnas.add(new Columna("tercerMes", util.obtenerNombreMes(util.sumarRestarFecha(fechaActual, 2, "MES")),
                        String.class, 70d, null, true));
                listaColumnas.add(new Columna("cuartoMes", util.obtenerNombreMes(util.sumarRestarFecha(fechaActual, 3, "MES")),
                        String.class, 70d, null, true));
                listaColumnas.add(new Columna("quintoMes", util.obtenerNombreMes(util.sumarRestarFecha(fechaActual, 4, "MES")),
                        String.class, 70d, null, true));
                listaColumnas.add(new Columna("sextoMes", util.obtenerNombreMes(util.sumarRestarFecha(fechaActual, 5, "MES")),
                        String.class, 70d, null, true));
                break;
        }
        return listaColumnas;
    }

    /**
     * In this form the open-cow tally goes to the static cantidadVacaAbierta.
     */
    public Integer calcularDiasAbiertos(HembrasPresentesModelo hembrasPresentesModelo, Date fechaActual,
                                        Configuracion periodoReposoConfiguracion, Configuracion edadNovillasConfiguracion) {
        return calcularDiasAbiertos(hembrasPresentesModelo, fechaActual, periodoReposoConfiguracion,
                edadNovillasConfiguracion, null);
    }

    /**
     * Returns one animal's open days and, when it counts, adds one to the context's open-cow
     * tally, or to the static field when there is no context. Days run from the calving date to
     * today, or to the service date once an expected calving exists. They count only when
     * fechaAbierta is null, the calving was before today, and either the rest period has passed or
     * the animal was served. Example: calved 100 days ago, rest period 45, no service and no
     * expected calving gives 100 and a tally of one; calved 30 days ago with no service gives 0
     * and no tally.
     */
    public Integer calcularDiasAbiertos(HembrasPresentesModelo hembrasPresentesModelo, Date fechaActual,
                                        Configuracion periodoReposoConfiguracion, Configuracion edadNovillasConfiguracion,
                                        UtilGeneralHato.ContextoCalculo contexto) {
        Long diferenciaDias = 0L;
        Integer cantidadDiasAbiertos = 0;
        Integer periodoReposo = util.convertirAInteger(periodoReposoConfiguracion.getValorEstandar());
        // Served means both a service date and a bull code are present; a service with only one of
        // them counts as not served here.
        boolean servicio = hembrasPresentesModelo.getFechaServicio() != null && hembrasPresentesModelo.getCodigoToro() != null;
        Date fechaParto = hembrasPresentesModelo.fechaParto;
        Date fechaCalcular = fechaActual;
        Date sumarFechaNacimiento = null;
        boolean esNovilla = false;
        // Heifers have no calving, so a virtual one is placed periodoReposo days before the date
        // they reach the configured age, and the rest period ends exactly at that age. Example: an
        // age of 15 months gives round(15 × 30.4) = 456 days after birth, and with a rest period
        // of 45 the virtual calving lands 411 days after birth.
        if (hembrasPresentesModelo.lactancia != null && hembrasPresentesModelo.lactancia == 0) {
            Integer edadNovillas = util.convertirAInteger(edadNovillasConfiguracion.getValorEstandar());
            Integer diasNovilla = (int) Math.round(edadNovillas * 30.4);
            sumarFechaNacimiento = util.sumarDiasAFecha(hembrasPresentesModelo.nacimiento, diasNovilla);
            fechaParto = util.sumarRestarDias(sumarFechaNacimiento, (-periodoReposo));
            esNovilla = true;
        }
        // Una novilla que aún no alcanza la edad configurada solo cuenta si tiene servicio desde esa fecha.
        if (esNovilla && (sumarFechaNacimiento == null || sumarFechaNacimiento.after(fechaActual)
                && (!servicio || hembrasPresentesModelo.getFechaServicio().before(sumarFechaNacimiento)))) {
            // && binds tighter than ||, so this exit covers two cases: a missing age date, or an
            // age date still after fechaActual with no service or with a service before it. A
            // heifer already past that age always goes on.
            return cantidadDiasAbiertos;
        }
        // Once a calving is expected, the end point becomes the service date; if that date is
        // missing, the difference below stays 0.
        if (hembrasPresentesModelo.getFechaPartoEsperado() != null) {
            fechaCalcular = hembrasPresentesModelo.fechaServicio;
        }
        // Only forward intervals are measured: a reference calving after the end point gives 0
        // rather than a negative count.
        if (fechaCalcular != null && fechaParto != null && !fechaParto.after(fechaCalcular)) {
            diferenciaDias = util.obtenerDiferenciaDeDiasEntreFechas(fechaParto, fechaCalcular);
        } else {
            diferenciaDias = 0L;
        }
        if (null == hembrasPresentesModelo.getFechaAbierta()) {
            if (fechaParto != null && diferenciaDias >= 0 && fechaParto.before(fechaActual)) {
                if (diferenciaDias >= periodoReposo || servicio) {
                    cantidadDiasAbiertos = cantidadDiasAbiertos + diferenciaDias.intValue();
                    if (contexto == null) {
                        UtilGeneralHato.cantidadVacaAbierta = UtilGeneralHato.cantidadVacaAbierta + 1;
                    } else {
                        contexto.cantidadVacaAbierta++;
                    }
                }
            }
        }
        return cantidadDiasAbiertos;
    }

    /**
     * Replaces the spinner's value factory with an integer one bounded by minimo and maximo and
     * starting at initialValue.
     */
    public void setearValueFactory(Integer minimo, Integer maximo, Integer initialValue, Spinner<Integer> spinner) {
        SpinnerValueFactory<Integer> valueFactory = new SpinnerValueFactory.IntegerSpinnerValueFactory(minimo, maximo,
                initialValue);
        spinner.setValueFactory(valueFactory);
    }

    /**
     * Converts a service interval in days into a count of undetected heats using fixed bands; from
     * 55 days on it uses days / 21 − 1 + 0.5, truncated. Example: 30 days gives 2 and 50 gives 2;
     * 63 gives 3 − 1 + 0.5 = 2.5, truncated to 2; 80 gives 3.81 − 1 + 0.5 = 3.31, so 3. Negative
     * values fall in the first band and give 0, and a null value fails on unboxing.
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
            result = (int) ((value / 21d) - 1 + 0.5);
        }
        return util.convertirALong(result);
    }

    /**
     * Companion band table for detected heats. It gives 1 for 18–25, 37–47 and 55 or more days,
     * and 0 otherwise. calcularTasaDeteccionCelo adds both tables' results for each pair of
     * consecutive services. Example: 22 days gives one detected and no undetected heat; 30 days
     * gives no detected and two undetected.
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
        return util.convertirALong(result);
    }

    /**
     * Returns 1 when the service result text contains a plus sign and 0 otherwise, including for a
     * null result, so summing over services counts those results.
     */
    public Integer sumarTotalServicio(Servicio servicio) {
        return servicio.getResultado() != null && servicio.getResultado().contains("+") ? 1 : 0;
    }

    /**
     * Returns 1 when the service used a bull or an embryo, so services with neither add nothing to
     * the sum.
     */
    public Integer sumarTotalConcepsion(Servicio servicio) {
        return servicio.getIdToro() != null || servicio.getIdEmbrion() != null ? 1 : 0;
    }

    /**
     * Projects the calving date by adding longitudGestacion days to the service date.
     */
    public Date calcularFechaProximoParto(DescarteMensualPromedioModelo descarteMensual, Integer longitudGestacion) {
        return util.sumarRestarFecha(descarteMensual.getFechaServicio(), longitudGestacion, "DIA");
    }

    /**
     * Returns a stateful filter that passes only the first element seen for each key. Keys are
     * remembered in a ConcurrentHashMap whose putIfAbsent is atomic, so under a parallel stream
     * exactly one element per key passes. Each call creates its own memory, and a predicate reused
     * across streams still rejects keys seen earlier. ConcurrentHashMap refuses null keys, so a
     * key extractor that returns null throws.
     */
    public static <T> Predicate<T> distinctByKey(Function<? super T, Object> keyExtractor) {
        Map<Object, Boolean> map = new ConcurrentHashMap<>();
        return t -> map.putIfAbsent(keyExtractor.apply(t), Boolean.TRUE) == null;
    }

    /**
     * Returns the average lactating days rounded half up to a whole day; zero cows returns 0
     * instead of dividing. Example: 250 days over 4 cows is 62.5, returned as 63.
     */
    public Integer calcularPromedioDiaLactante(Double diferenciaDias, Integer cantidadVacaLactante) {
        if (cantidadVacaLactante == 0) {
            return 0;
        }
        Double resultado = diferenciaDias / cantidadVacaLactante;
        return new BigDecimal(resultado).setScale(0, RoundingMode.HALF_UP).intValue();
    }

    /**
     * Divides a total by año; a null or zero value, or a divisor of zero or less, returns 0 rather
     * than NaN or infinity.
     */
    public Double calcularDatoPorMes(Double valor, int año) {
        if (valor != null && (valor != 0) && año > 0) {
            return valor / año;
        } else {
            return 0d;
        }
    }

    /**
     * True when a first service exists and falls on or before fechaServicio. Equality is to the
     * millisecond, so two dates on the same day with different times compare by time.
     */
    public Boolean validarPrimerServicio(Optional<Servicio> primerServicio, Date fechaServicio) {
        return primerServicio.isPresent()
                && (primerServicio.get().getFecha().before(fechaServicio) || primerServicio.get().getFecha().equals(fechaServicio));
    }


    /**
     * Shifts fechaParto by longitudGestacion − gestacionEstandar days. Example: a length 3 days
     * above the standard moves the date 3 days later, and one 2 below moves it 2 days earlier.
     * Both lengths are unboxed before the null check, so they must be non-null even when
     * fechaParto is null, which returns null.
     */
    public Date ajustarFechaParto(Integer longitudGestacion,  Date fechaParto, Integer gestacionEstandar) {
        Date result = null;
        Integer ajusteLongitud = longitudGestacion - gestacionEstandar;
        if (fechaParto != null) {
            result = util.sumarRestarFecha(fechaParto, ajusteLongitud, "DIA");
        }
        return result;
    }

    /**
     * Tag passed as the last argument of the present-females query.
     */
    private final String VACAS_PRESENTES = "Presentes";

    /**
     * Returns the present females of a farm on fechaActual, optionally filtered by group or lot.
     * The three leading flags are always false and the four optional filters null here.
     */
    public List<HembrasPresentesModelo> consultarHembrasPresentes(Integer finca, Date fechaActual,
                                                                  boolean tipoGrupoLoteSeleccionados, String consultaFiltroGrupoLote) {
        return servicioVaca.consultarHembrasPresentes(finca, fechaActual, false, false, false,
                tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, null, null, null, null, VACAS_PRESENTES);
    }


    /**
     * This overload uses a fresh context, so no query result is shared with other calls.
     */
    public List<HembrasLactantesModelo> consultarProyeccionVacaLactante(List<HembrasLactantesModelo> hembrasLactantesList,
                                                                        Integer finca, Date fechaActual, Date fechaUltimoDia,
                                                                        Integer numeroDiaSeco, Integer diferenciaLongitudGestacion,
                                                                        boolean tipoGrupoLote, String filtroConsulta,
                                                                        Configuracion numeroDiaSecoConfiguracion,
                                                                        Integer longitudGestacion) {
        return consultarProyeccionVacaLactante(hembrasLactantesList, finca, fechaActual, fechaUltimoDia,
                numeroDiaSeco, diferenciaLongitudGestacion, tipoGrupoLote, filtroConsulta,
                numeroDiaSecoConfiguracion, longitudGestacion, new ContextoCalculo());
    }

    /**
     * Builds the projected lactating herd for the month: the current lactating list minus the cows
     * projected dry, plus the cows projected to calve, sorted by code. Removal relies on the
     * model's equals, and sorting needs every code to be non-null. The input is copied first, so
     * the caller's list is not modified.
     */
    public List<HembrasLactantesModelo> consultarProyeccionVacaLactante(List<HembrasLactantesModelo> hembrasLactantesList,
                                                                        Integer finca, Date fechaActual, Date fechaUltimoDia,
                                                                        Integer numeroDiaSeco, Integer diferenciaLongitudGestacion,
                                                                        boolean tipoGrupoLote, String filtroConsulta,
                                                                        Configuracion numeroDiaSecoConfiguracion,
                                                                        Integer longitudGestacion, ContextoCalculo contexto) {
        List<HembrasLactantesModelo> resultVacaLactante = new ArrayList<>();
        resultVacaLactante.addAll(hembrasLactantesList);
        List<HembrasLactantesModelo> vacaSeca = obtenerVacaSeca(finca, longitudGestacion, fechaActual,
                fechaUltimoDia, numeroDiaSeco, numeroDiaSecoConfiguracion, tipoGrupoLote, filtroConsulta, contexto);
        List<HembrasLactantesModelo> vacaPrenada = contexto.obtenerPrenadas(finca, fechaActual, fechaUltimoDia,
                diferenciaLongitudGestacion, tipoGrupoLote, filtroConsulta);
        resultVacaLactante.removeAll(vacaSeca);
        resultVacaLactante.addAll(vacaPrenada);
        resultVacaLactante.sort(Comparator.comparing(k -> k.getCodigo()));
        return resultVacaLactante;
    }

    /**
     * This overload uses a fresh context, so the dry-cow and calving queries run again.
     */
    public List<HembrasLactantesModelo> consultarProyeccionVacaSeca(List<HembrasLactantesModelo> hembrasLactantesList, Integer finca,
                                                                    Date fechaActual, Date fechaUltimoDia, Integer numeroDiaSeco,
                                                                    Integer diferenciaLongitudGestacion, boolean tipoGrupoLote, String filtroConsulta,
                                                                    Configuracion numeroDiaSecoConfiguracion, Integer longitudGestacion) {
        return consultarProyeccionVacaSeca(hembrasLactantesList, finca, fechaActual, fechaUltimoDia, numeroDiaSeco,
                diferenciaLongitudGestacion, tipoGrupoLote, filtroConsulta, numeroDiaSecoConfiguracion,
                longitudGestacion, new ContextoCalculo());
    }

    /**
     * Builds the projected dry herd: the cows obtenerVacaSeca selects for the month, minus those
     * also in the projected calving list, sorted by code. The list from obtenerVacaSeca is a copy
     * separate from the cached one, so removing from it leaves the context's cache intact.
     */
    public List<HembrasLactantesModelo> consultarProyeccionVacaSeca(List<HembrasLactantesModelo> hembrasLactantesList, Integer finca,
                                                                    Date fechaActual, Date fechaUltimoDia, Integer numeroDiaSeco,
                                                                    Integer diferenciaLongitudGestacion, boolean tipoGrupoLote, String filtroConsulta,
                                                                    Configuracion numeroDiaSecoConfiguracion, Integer longitudGestacion,
                                                                    ContextoCalculo contexto) {
        List<HembrasLactantesModelo> vacaSeca = obtenerVacaSeca(finca, longitudGestacion, fechaActual,
                fechaUltimoDia, numeroDiaSeco, numeroDiaSecoConfiguracion, tipoGrupoLote, filtroConsulta, contexto);
        List<HembrasLactantesModelo> vacaPrenada = contexto.obtenerPrenadas(finca, fechaActual, fechaUltimoDia,
                diferenciaLongitudGestacion, tipoGrupoLote, filtroConsulta);
        vacaSeca.removeAll(vacaPrenada);
        Collections.sort(vacaSeca, Comparator.comparing(f -> f.getCodigo()));
        return vacaSeca;
    }

    /**
     * This overload uses a fresh context, so every query, including the days-in-milk averages,
     * runs again.
     */
    public double calcularProyeccionDiaLactante(List<HembrasLactantesModelo> hembrasLactantesList, Integer finca,
                                                Date fechaActual, Date fechaUltimoDia, Integer numeroDiaSeco,
                                                Configuracion numeroDiaSecoConfiguracion, boolean tipoGrupoLote,
                                                String filtroConsulta, Integer fechaApartirDia, Integer longitudGestacion) {
        return calcularProyeccionDiaLactante(hembrasLactantesList, finca, fechaActual, fechaUltimoDia, numeroDiaSeco,
                numeroDiaSecoConfiguracion, tipoGrupoLote, filtroConsulta, fechaApartirDia, longitudGestacion,
                new ContextoCalculo());
    }

    /**
     * Sums the days in milk each cow of the projected lactating herd is expected to reach by the
     * last day of fechaUltimoDia's month. The herd is built as in consultarProyeccionVacaLactante,
     * but the gestation shift is derived here from longitudGestacion. For each cow only a count
     * above fechaApartirDia survives, and the positive counts are added; the reduce with identity
     * 0 is a plain sum.
     */
    public double calcularProyeccionDiaLactante(List<HembrasLactantesModelo> hembrasLactantesList, Integer finca,
                                                Date fechaActual, Date fechaUltimoDia, Integer numeroDiaSeco,
                                                Configuracion numeroDiaSecoConfiguracion, boolean tipoGrupoLote,
                                                String filtroConsulta, Integer fechaApartirDia, Integer longitudGestacion,
                                                ContextoCalculo contexto) {
        List<HembrasLactantesModelo> resultVacaLactante = new ArrayList<>();
        resultVacaLactante.addAll(hembrasLactantesList);
        // This is the same difference ajustarFechaParto applies, computed here because this method
        // receives longitudGestacion rather than the difference.
        Integer diferenciaLongitudGestacion = longitudGestacion - EntradaDatos.GESTACION_ESTANDAR_ESPECIE;
        List<HembrasLactantesModelo> vacaSeca = obtenerVacaSeca(finca, longitudGestacion, fechaActual,
                fechaUltimoDia, numeroDiaSeco, numeroDiaSecoConfiguracion, tipoGrupoLote, filtroConsulta, contexto);
        List<HembrasLactantesModelo> vacaPrenada = contexto.obtenerPrenadas(finca, fechaActual, fechaUltimoDia,
                diferenciaLongitudGestacion, tipoGrupoLote, filtroConsulta);
        List<PromedioDiasLactanciaModelo> promedioDiaLactancia = contexto.obtenerDiasLactantes
                (finca, fechaActual);
        resultVacaLactante.removeAll(vacaSeca);
        resultVacaLactante.addAll(vacaPrenada);
        double diferenciadias = 0;
        Date ultimoDiaMes = util.obtenerUltimoDiaMes(fechaUltimoDia);
        Collections.sort(resultVacaLactante, Comparator.comparing(m -> m.getCodigo()));
        // A cow expected to calve by month end counts from that calving. If the expected date has
        // already passed and a dry date exists, the count starts tomorrow instead. Other cows
        // count from their last calving, and a cow with neither date contributes 0. Example: a
        // calving expected on the 20th of a 31-day month gives the days between the 20th and the
        // 31st.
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
            if ((hembrasLactantesModelo.getDiasGestacion() == null || hembrasLactantesModelo.getDiasGestacion().equals(0))
                    && fechaPartoEsperado == null) {
                // Sin gestación: se descarta si supera el promedio de días lactantes de su lactancia.
                Optional<PromedioDiasLactanciaModelo> diaLactancia = promedioDiaLactancia.stream()
                        .filter(pl -> pl.getLactancia()
                                .equals(hembrasLactantesModelo.getNumeroPartos())).findFirst();
                // A calving number whose group holds a single record does not use its own average;
                // the mean of totalSinPromedio over all groups replaces it. Otherwise getDlac is
                // truncated to whole days. With no matching group, promedioDlac stays 0 and no cut
                // applies.
                double promedioDlac = 0;
                if (diaLactancia.isPresent()) {
                    PromedioDiasLactanciaModelo promedioLactancia = diaLactancia.get();
                    if (promedioLactancia.getCantidad().equals(1)) {
                        promedioDlac = promedioDiaLactancia.stream().mapToInt(m -> m.getTotalSinPromedio())
                                .average().orElse(0);
                    } else {
                        promedioDlac = promedioLactancia.getDlac().intValue();
                    }
                }
                if (promedioDlac > 0 && diferenciaDlac > promedioDlac) {
                    diferenciaDlac = 0L;
                }
            }
            // A count at or below fechaApartirDia is dropped entirely, not reduced. With a
            // threshold of 10, 10 days gives 0 while 11 days keeps all 11.
            if (diferenciaDlac <= fechaApartirDia) {
                diferenciaDlac = 0L;
            }
            return diferenciaDlac;
        }).filter(d -> d > 0).mapToDouble(diferenciaDlac -> diferenciaDlac).reduce(diferenciadias,
                (accumulator, _item) -> accumulator + _item);
        return diferenciadias;
    }

    /**
     * Loads the farm's calvings into a fresh context first, with no group or lot filter, because
     * the calculation reads previous calvings and dry dates from it.
     */
    public Long calcularProyeccionIntervaloEntrePartos(List<HembrasPresentesModelo> hembasPresentsList,
                                                       Integer finca, Date fechaActual, Date fechaUltimoDia,
                                                       Integer numeroDiaSeco, boolean tipoGrupoLote, String filtroConsulta,
                                                       Integer longitudGestacion) {
        return calcularProyeccionIntervaloEntrePartos(hembasPresentsList, finca, fechaActual, fechaUltimoDia,
                numeroDiaSeco, tipoGrupoLote, filtroConsulta, longitudGestacion,
                crearContextoConPartos(finca, fechaActual));
    }

    /**
     * Returns the average calving interval in whole days for the month of fechaUltimoDia. Two
     * kinds of interval are pooled: last calving to an expected calving that falls in that month,
     * and previous calving to last calving for cows past their first lactation. Only animals with
     * no fechaAbierta count. The context must have its calvings loaded, or the lookups throw
     * IllegalStateException. Example: intervals of 380 and 395 average 387.5, returned as 388; no
     * interval at all gives 0.
     */
    public Long calcularProyeccionIntervaloEntrePartos(List<HembrasPresentesModelo> hembasPresentsList,
                                                       Integer finca, Date fechaActual, Date fechaUltimoDia,
                                                       Integer numeroDiaSeco, boolean tipoGrupoLote, String filtroConsulta,
                                                       Integer longitudGestacion, ContextoCalculo contexto) {
        Long diferenciadias = 0L;
        Integer gestacionEstandar = EntradaDatos.GESTACION_ESTANDAR_ESPECIE;
        // Both bounds come from fechaUltimoDia, so the projection covers that calendar month.
        Date ultimoDiaMes = util.obtenerUltimoDiaMes(fechaUltimoDia);
        Date primerDiaMes = util.obtenerPrimerDiaMes(fechaUltimoDia);
        Integer contador = 0;
        for (HembrasPresentesModelo hembrasLactantesModelo : hembasPresentsList) {
            if (hembrasLactantesModelo.getFechaAbierta() == null) {
                Date fechaPartoEsperado = ajustarFechaParto(longitudGestacion,hembrasLactantesModelo.getFechaPartoEsperado(), gestacionEstandar);

                // Once an expected date exists, lactancia is unboxed and must be non-null; heifers
                // (0) are skipped because they have no last calving to measure from.
                if (fechaPartoEsperado != null && hembrasLactantesModelo.getLactancia() > 0) {
                    Date fechaSecado = contexto.obtenerFechaSecado(hembrasLactantesModelo.getIdAnimal(), hembrasLactantesModelo.getLactancia());
                    // An expected calving that has already passed, with a recorded dry date for
                    // the current lactation, is treated as happening tomorrow, so it stays in
                    // range only when tomorrow falls in that month.
                    if (fechaPartoEsperado.before(fechaActual) && fechaSecado != null) {
                        fechaPartoEsperado = util.sumarDiasAFecha(fechaActual, 1);
                    }
                    int fecha1 = util.compararFechas(fechaPartoEsperado, primerDiaMes);
                    int fecha2 = util.compararFechas(fechaPartoEsperado, ultimoDiaMes);
                    if (fecha1 >= 0 && fecha2 <= 0) {
                        diferenciadias = diferenciadias + util.obtenerDiferenciaDeDiasEntreFechas(hembrasLactantesModelo.getFechaParto(), fechaPartoEsperado);
                        contador++;
                    }
                }
                if (hembrasLactantesModelo.getFechaParto() != null && hembrasLactantesModelo.getLactancia() > 1) {
                    // Calvings are keyed by animal and calving number, so lactancia − 1 addresses
                    // the previous calving; a missing record or date is skipped without counting.
                    PartoModelo partoAnterior = contexto.obtenerParto(hembrasLactantesModelo.getIdAnimal(), hembrasLactantesModelo.getLactancia() - 1);
                    if (partoAnterior != null && partoAnterior.getFecha() != null) {
                        diferenciadias = diferenciadias + util.obtenerDiferenciaDeDiasEntreFechas(partoAnterior.getFecha(), hembrasLactantesModelo.getFechaParto());
                        contador++;
                    }
                }
            }
        }
        if (contador == 0) {
            return 0L;
        }
        // Dividing by a Double keeps the fractional mean, which BigDecimal then rounds half up.
        return new BigDecimal(diferenciadias / Double.valueOf(contador)).setScale(0, RoundingMode.HALF_UP).longValue();
    }

    /**
     * Returns the average age at first calving, in months, for the month that lies mes months
     * after fechaActual. Ages of 0 or less are dropped, and the mean in days is divided by 30.4
     * and rounded half up to one decimal. Example: a mean of 730 days gives 24.01, shown as 24.0;
     * no ages gives 0.0.
     */
    public Double calcularProyeccionEdadPrimerParto(List<HembrasPresentesModelo> hembrasPresentesList,
                                                    Date fechaActual, Integer mes, Integer longitudGestacion) {
        Double result = 0d;
        Integer gestacionEstandar = EntradaDatos.GESTACION_ESTANDAR_ESPECIE;
        Date primerDia = util.obtenerPrimerDiaMes(util.sumarRestarFecha(fechaActual, mes, "MES"));
        Date ultimoDia = util.obtenerUltimoDiaMes(util.sumarRestarFecha(fechaActual, mes, "MES"));
        List<HembrasPresentesModelo> prenadasMes = hembrasPresentesList.stream()
                .filter(f -> f.getFechaPartoEsperado() != null && f.getLactancia().equals(0)
                        && ajustarFechaParto(longitudGestacion, f.getFechaPartoEsperado(), gestacionEstandar).compareTo(primerDia) >= 0
                        && ajustarFechaParto(longitudGestacion, f.getFechaPartoEsperado(), gestacionEstandar).compareTo(ultimoDia) <= 0)
                .collect(Collectors.toList());

        // Every first-lactation animal with no fechaAbierta is added whatever month it calved in,
        // so the average mixes heifers bound to the month with all first-calvers.
        prenadasMes.addAll(hembrasPresentesList.stream()
                .filter(f -> (f.getFechaAbierta() == null && f.getLactancia() == 1)).
                        collect(Collectors.toList()));

        result = prenadasMes.stream().map(hembrasPresentesModelo -> {
            Long diferenciaDias = 0L;
            // A heifer's age ends at its shifted expected calving. A first-lactation cow's age
            // ends at its actual calving, or else at its service date plus longitudGestacion days.
            // With none of these the age stays 0 and is filtered out.
            if (hembrasPresentesModelo.getLactancia().equals(0)) {
                if (hembrasPresentesModelo.getFechaPartoEsperado() != null) {
                    Date fechaParto = ajustarFechaParto(longitudGestacion, hembrasPresentesModelo.getFechaPartoEsperado(), gestacionEstandar);
                    diferenciaDias = util.obtenerDiferenciaDeDiasEntreFechas(hembrasPresentesModelo.getNacimiento(), fechaParto);
                }
            } else if (hembrasPresentesModelo.getLactancia().equals(1)) {
                if (hembrasPresentesModelo.getFechaParto() != null) {
                    diferenciaDias = util.obtenerDiferenciaDeDiasEntreFechas(hembrasPresentesModelo.getNacimiento(), hembrasPresentesModelo.getFechaParto());
                } else if (hembrasPresentesModelo.getFechaServicio() != null) {
                    Date fechaParto = util.sumarRestarFecha(hembrasPresentesModelo.getFechaServicio(), longitudGestacion, "DIA");
                    diferenciaDias = util.obtenerDiferenciaDeDiasEntreFechas(hembrasPresentesModelo.getNacimiento(), fechaParto);
                }
            }
            return diferenciaDias;
        }).filter(d -> d > 0).mapToDouble(diferenciaDlac -> diferenciaDlac).average().orElse(0);
        // Days are turned into months with the same 30.4 factor used for heifer ages.
        return new BigDecimal(result / 30.4).setScale(1, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Loads calvings for the fixed EntradaDatos.FINCA rather than for a farm argument when filling
     * the fresh context.
     */
    public Integer calcularProyeccionIEP(List<HembrasPresentesModelo> hembrasPresentesList, Date fechaActual,
                                         Integer mes, Integer longitudGestacion) {
        return calcularProyeccionIEP(hembrasPresentesList, fechaActual, mes, longitudGestacion,
                crearContextoConPartos(EntradaDatos.FINCA, fechaActual));
    }

    /**
     * Returns the average interval in whole days from last calving to an expected calving that
     * falls in the month mes months after fechaActual. It counts animals with no fechaAbierta and
     * lactancia above 0. An expected date already past with a dry date moves to tomorrow, as in
     * calcularProyeccionIntervaloEntrePartos, but previous-calving intervals are not included.
     * Returns 0 when no animal qualifies, otherwise the mean rounded half up.
     */
    public Integer calcularProyeccionIEP(List<HembrasPresentesModelo> hembasPresentsList, Date fechaActual,Integer mes,
                                         Integer longitudGestacion, ContextoCalculo contexto) {
        Long diferenciaDias = 0L;
        Integer gestacionEstandar = EntradaDatos.GESTACION_ESTANDAR_ESPECIE;
        Date ultimoDiaMes = util.obtenerUltimoDiaMes(util.sumarRestarFecha(fechaActual, mes, "MES"));
        Date primerDiaMes = util.obtenerPrimerDiaMes(util.sumarRestarFecha(fechaActual, mes, "MES"));
        Integer contador = 0;
        Integer resultado = 0;
        for (HembrasPresentesModelo hembrasLactantesModelo : hembasPresentsList) {
            if (hembrasLactantesModelo.getFechaAbierta() == null) {
                Date fechaPartoEsperado = ajustarFechaParto(longitudGestacion,
                        hembrasLactantesModelo.getFechaPartoEsperado(), gestacionEstandar);
                if (fechaPartoEsperado != null && hembrasLactantesModelo.getLactancia() > 0) {
                    Date fechaSecado = contexto.obtenerFechaSecado(hembrasLactantesModelo.getIdAnimal(), hembrasLactantesModelo.getLactancia());
                    if (fechaPartoEsperado.before(fechaActual) && fechaSecado != null) {
                        fechaPartoEsperado = util.sumarDiasAFecha(fechaActual, 1);
                    }
                    int fecha1 = util.compararFechas(fechaPartoEsperado, primerDiaMes);
                    int fecha2 = util.compararFechas(fechaPartoEsperado, ultimoDiaMes);
                    if (fecha1 >= 0 && fecha2 <= 0) {
                        util.obtenerDiferenciaDeDiasEntreFechas(hembrasLactantesModelo.getFechaParto(), fechaPartoEsperado);
                        diferenciaDias = diferenciaDias + util.obtenerDiferenciaDeDiasEntreFechas(hembrasLactantesModelo.getFechaParto(), fechaPartoEsperado);
                        contador++;
                    }
                }
            }
        }
        if (contador > 0) {
            resultado = new BigDecimal(diferenciaDias / Double.valueOf(contador)).setScale(0, RoundingMode.HALF_UP).intValue();
        }
        return resultado;
    }

    /**
     * Returns the age at first calving in months for heifers only: those whose shifted expected
     * calving falls in the month mes months after fechaActual. Ages run from birth to that date,
     * non-positive ones are dropped, and the mean is divided by 30.4 and rounded to one decimal.
     * No qualifying heifer gives 0.0.
     */
    public Double calcularProyeccionEPP(List<HembrasPresentesModelo> hembrasPresentesList, Date fechaActual,
                                        Integer mes,Integer longitudGestacion) {
        Double result = 0d;
        Integer gestacionEstandar = EntradaDatos.GESTACION_ESTANDAR_ESPECIE;
        Date primerDia = util.obtenerPrimerDiaMes(util.sumarRestarFecha(fechaActual, mes, "MES"));
        Date ultimoDia = util.obtenerUltimoDiaMes(util.sumarRestarFecha(fechaActual, mes, "MES"));
        List<HembrasPresentesModelo> prenadasMes = hembrasPresentesList.stream()
                .filter(f -> f.getFechaPartoEsperado() != null && f.getLactancia().equals(0)
                        && (ajustarFechaParto(longitudGestacion,f.getFechaPartoEsperado(), gestacionEstandar).compareTo(primerDia) >= 0)
                        && (ajustarFechaParto(longitudGestacion,f.getFechaPartoEsperado(), gestacionEstandar).compareTo(ultimoDia) <= 0))
                .collect(Collectors.toList());
        if(prenadasMes.size()>0) {
            result = prenadasMes.stream().map(hembrasPresentesModelo -> {
                Date fechaParto = ajustarFechaParto(longitudGestacion, hembrasPresentesModelo.getFechaPartoEsperado(), gestacionEstandar);
                Long diferenciaDias = util.obtenerDiferenciaDeDiasEntreFechas(hembrasPresentesModelo.getNacimiento(), fechaParto);
                return diferenciaDias;
            }).filter(d -> d > 0).mapToDouble(diferenciaDlac -> diferenciaDlac).average().orElse(0);
        }
        return new BigDecimal(result / 30.4).setScale(1, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * In this form, evaluated animals are tallied in the static cantidadTasaDeteccionCelo.
     */
    public double calcularTasaDeteccionCelo(HembrasPresentesModelo hembrasPresentesModelo,
                                            Configuracion periodoReposoConfiguracion,
                                            Configuracion edadNovillasConfiguracion, Date fechaActual) {
        return calcularTasaDeteccionCelo(hembrasPresentesModelo, periodoReposoConfiguracion,
                edadNovillasConfiguracion, fechaActual, null);
    }

    /**
     * Returns one animal's heat detection rate in percent, from its services for lactation
     * lactancia + 1 in ascending order. Detected heats start at 1 and undetected at 0. Time before
     * the first scored service adds undetected heats, and each later interval between services
     * adds to both through the band tables. The rate is detected / (detected + undetected) × 100.
     * Eligible animals are tallied even with no services, returning 0 then; ineligible ones return
     * 0 without a tally.
     */
    public double calcularTasaDeteccionCelo(HembrasPresentesModelo hembrasPresentesModelo,
                                            Configuracion periodoReposoConfiguracion,
                                            Configuracion edadNovillasConfiguracion, Date fechaActual,
                                            UtilGeneralHato.ContextoCalculo contexto) {
        double cantidadDeteccionCelos = 0.0;
        Date fechaFinal = null;
        Servicio ultimoServicio = null;
        Integer periodoReposo = util.convertirAInteger(periodoReposoConfiguracion.getValorEstandar());
        Integer edadNovilla = util.convertirAInteger(edadNovillasConfiguracion.getValorEstandar());
        double detectCadaVaca = 1.0;
        double noDetectCadaVaca = 0.0;
        Date fechaParto = hembrasPresentesModelo.getFechaParto();
        Optional<Servicio> primerServicio = Optional.empty();
        boolean segundoCelo = false;
        boolean novillaPosterior = false;
        // lactancia is unboxed for the + 1 before the heifer test, so it must be non-null.
        List<Servicio> listaServiciosCadaPartoVaca = servicioServicio.consultarVacaLactancia(hembrasPresentesModelo.getIdAnimal(),hembrasPresentesModelo.getLactancia()+1,"ASC",null);
        // For heifers the reference date is a virtual calving placed periodoReposo days before
        // they reach the configured age, as in calcularDiasAbiertos; a heifer not yet at that age
        // is excluded below.
        if (hembrasPresentesModelo.lactancia != null && hembrasPresentesModelo.lactancia == 0) {
            Integer diasNovilla = (int) Math.round(edadNovilla * 30.4);
            Date sumarFechaNacimiento = util.sumarDiasAFecha(hembrasPresentesModelo.nacimiento, diasNovilla);
            fechaParto = util.sumarRestarDias(sumarFechaNacimiento, (-periodoReposo));
            novillaPosterior = sumarFechaNacimiento.after(fechaActual);
        }
        // An animal is eligible when the reference date exists and either the days since it reach
        // periodoReposo or at least one service is recorded.
        Long cantidadDias = fechaParto != null
                ? util.obtenerDiferenciaDeDiasEntreFechas(fechaActual, fechaParto) : 0;
        if (!novillaPosterior && fechaParto != null && (cantidadDias >= periodoReposo
                || (listaServiciosCadaPartoVaca != null && !listaServiciosCadaPartoVaca.isEmpty())))
        {
            if (listaServiciosCadaPartoVaca != null && !listaServiciosCadaPartoVaca.isEmpty()) {
                ultimoServicio = listaServiciosCadaPartoVaca.get(listaServiciosCadaPartoVaca.size() - 1);
                Date fechaPartoPrimerServicio = fechaParto;
                // Picks the first service with a bull or embryo whose day difference from the
                // reference date is at most periodoReposo. validarPrimerServicio then lets that
                // service and every later one be scored even inside the rest period.
                primerServicio = listaServiciosCadaPartoVaca.stream().filter(s -> {
                    if ((s.getIdToro() != null || s.getIdEmbrion() != null)
                            && util.obtenerDiferenciaDeDiasEntreFechas(s.getFecha(), fechaPartoPrimerServicio)
                            <= periodoReposo) {
                        return true;
                    }
                    return false;
                }).findFirst();
                // fechaFinal is set only when the last service has both a bull and an embryo, or
                // neither. With exactly one it stays null, and the tail step below, which requires
                // neither, does not run.
                if ((ultimoServicio.getIdToro() != null) && (ultimoServicio.getIdEmbrion() != null)) {
                    fechaFinal = ultimoServicio.getFecha();
                } else if ((ultimoServicio.getIdToro() == null) && (ultimoServicio.getIdEmbrion() == null)) {
                    fechaFinal = EntradaDatos.VALOR_FECHA;
                }
                // Only services after the reference date are scored, but servicioAnterior is
                // simply the previous element of the whole list, so it may predate that date.
                for (int i = 0; i < listaServiciosCadaPartoVaca.size(); i++) {
                    Servicio cadaServicio = listaServiciosCadaPartoVaca.get(i);
                    if(cadaServicio.getFecha().after(fechaParto)){
                        Integer NHD = 0;
                        Integer NHND = 0;
                        Servicio servicioAnterior = i > 0 ? listaServiciosCadaPartoVaca.get(i-1) : null;
                        // From here on, cantidadDias holds the days from the reference date to
                        // this service.
                        cantidadDias = util.obtenerDiferenciaDeDiasEntreFechas(cadaServicio.getFecha(), fechaParto);
                        if(servicioAnterior==null){
                            if(cantidadDias >= periodoReposo
                                    || validarPrimerServicio(primerServicio, cadaServicio.getFecha())) {
                                // Undetected heats before the first scored service are (days −
                                // rest period) / 21 + 0.5, truncated. Example: a service 60 days
                                // after calving with a rest period of 45 gives 15 / 21 + 0.5 =
                                // 1.21, so 1. A service inside the rest period gives zero or less,
                                // which is clamped to 0 next.
                                noDetectCadaVaca += (int) ((cantidadDias - periodoReposo) / 21d + 0.5);
                                if (noDetectCadaVaca < 0.0) {
                                    noDetectCadaVaca = 0.0;
                                }
                                segundoCelo=true;
                            }
                        } else {
                            if(cantidadDias >= periodoReposo
                                    || validarPrimerServicio(primerServicio,cadaServicio.getFecha())) {
                                // INT is the gap in days between this service and the previous
                                // list element.
                                Long INT = util.obtenerDiferenciaDeDiasEntreFechas(cadaServicio.getFecha(),
                                        servicioAnterior.getFecha());
                                // After the first scored service, each later one adds the
                                // band-table counts for its gap to the previous service. Example:
                                // continuing the 60-day case, a second service 22 days later adds
                                // one detected and no undetected heat, so the rate is 2 / (2 + 1)
                                // × 100 = 66.7.
                                if (segundoCelo){
                                    NHD = obtenerCeloDetectado(INT).intValue();
                                    NHND = obtenerCeloNoDetectado(INT).intValue();
                                    detectCadaVaca = detectCadaVaca + NHD;
                                    noDetectCadaVaca = noDetectCadaVaca + NHND;
                                }else if (!segundoCelo) {
                                    noDetectCadaVaca += (int) ((cantidadDias - periodoReposo) / 21d + 0.5);
                                    detectCadaVaca = detectCadaVaca + 0.0;
                                    segundoCelo = true;
                                }
                            }
                        }
                    }
                }
                // When the last service has neither bull nor embryo, each whole 21 days from it to
                // EntradaDatos.VALOR_FECHA adds one undetected heat, by integer division.
                if ((ultimoServicio.getIdToro() == null) && (ultimoServicio.getIdEmbrion() == null)) {
                    cantidadDias = util.obtenerDiferenciaDeDiasEntreFechas(fechaFinal, ultimoServicio.getFecha());
                    Integer NHND = (int) (cantidadDias / 21);
                    noDetectCadaVaca = noDetectCadaVaca + NHND;
                }
                // Detected heats only grow from 1, so once undetected is clamped here the
                // denominator is at least 1.
                if (noDetectCadaVaca < 0.0) {
                    noDetectCadaVaca = 0.0;
                }
                if (noDetectCadaVaca + detectCadaVaca > 0) {
                    Double formula = detectCadaVaca / (noDetectCadaVaca + detectCadaVaca) * 100.0;
                    cantidadDeteccionCelos += formula;
                }
            }
            if (contexto == null) {
                UtilGeneralHato.cantidadTasaDeteccionCelo = UtilGeneralHato.cantidadTasaDeteccionCelo + 1;
            } else {
                ++contexto.cantidadTasaDeteccionCelo;
            }
        }
        return cantidadDeteccionCelos;
    }

    //Calcular KILOS POR VACA DIA

    public List<PromedioProduccionLecheModelo> consultarPromedioProduccionLeche( Integer finca, Date fechaActual) {
        // Returns average milk per cow by month and crossbreed group, rounded half up to one
        // decimal. peek stores the computed group on each input record before grouping. Each month
        // also gets a Todas row equal to the sum of all its records over their count, a
        // record-weighted mean rather than a mean of breed means. Example: breed A records of 20
        // and 22 and a breed B record of 30 give rows of 21.0 and 30.0, and Todas 72 / 3 = 24.0.
        // The result is sorted by breed name.
        List<PromedioProduccionLecheModelo> promedioProduccionLeche = servicioVaca.consultarPromedioProduccionLeche(finca, fechaActual,false);
        List<PromedioProduccionLecheModelo> result = new ArrayList<>();
        Map<Integer, Map<String, List<PromedioProduccionLecheModelo>>> promedioProduccionLecheMap = promedioProduccionLeche.stream()
                .peek(f -> f.setRazaCalculada(vacaUtil.obtenerCruceRaza(f.getRaza())))
                .collect(Collectors.groupingBy(s -> s.getNumeroMes(), Collectors.groupingBy(j -> j.getRazaCalculada())));
        promedioProduccionLecheMap.forEach((mes,values) -> {
            AtomicDouble totalPromedio = new AtomicDouble();
            AtomicDouble totalVacas = new AtomicDouble();
            values.forEach((raza, promedioProduccionModeloList) -> {
                PromedioProduccionLecheModelo promedioModelo = new PromedioProduccionLecheModelo();
                DoubleSummaryStatistics summary =  promedioProduccionModeloList.stream().mapToDouble(m -> m.getPromedio()).summaryStatistics();
                promedioModelo.setPromedio(new BigDecimal(summary.getAverage()).setScale(1, RoundingMode.HALF_UP).doubleValue());
                promedioModelo.setNumeroMes(mes);
                promedioModelo.setRaza(raza);
                result.add(promedioModelo);
                totalPromedio.getAndAdd(summary.getSum());
                totalVacas.getAndAdd(summary.getCount());
            });
            PromedioProduccionLecheModelo todasRazas = new PromedioProduccionLecheModelo();
            // Every month group holds at least one record, so totalVacas is never zero here.
            todasRazas.setPromedio(new BigDecimal(totalPromedio.get() / totalVacas.get()).setScale(1, RoundingMode.HALF_UP).doubleValue());
            todasRazas.setNumeroMes(mes);
            todasRazas.setRaza("Todas");
            result.add(todasRazas);
        });
        Collections.sort(result, Comparator.comparing(m -> m.getRaza()));
        return result;
    }

    /**
     * Returns the average dry days per breed and lactation, truncated to whole days. It adds one
     * row per breed with lactancia −1 and one overall row with raza GENERAL and lactancia −2, the
     * sentinels obtenerVacaSeca falls back to. Breed and overall rows are means over all records,
     * not over the lactation means. Example: a breed with lactation-1 records of 50 and 61 days
     * gives 55, since 55.5 is truncated. The overall row is added only when some record exists.
     */
    public List<PromedioDiasSecoModelo> calcularPromedioDiasSeco(Integer finca, Date fechaActual)
    {
        List<PromedioDiasSecoModelo> promedioDiasSecoModeloList = new ArrayList<>();
        if(promedioDiasSecoModeloList.size() == 0){
            List<PromedioDiasSecoModelo> diasSecosList = servicioVaca.consultarPromedioDiasSeco(finca,fechaActual);
            Map<String, Map<Integer, List<PromedioDiasSecoModelo>>> promedioDiasSecoMap = diasSecosList.stream()
                    .collect(Collectors.groupingBy(s -> s.getRaza(),Collectors.groupingBy(j -> j.getLactancia())));
            AtomicDouble totalPromedioGeneral = new AtomicDouble();
            AtomicDouble totalVacasGeneral = new AtomicDouble();
            promedioDiasSecoMap.forEach((raza, values) -> {
                AtomicDouble totalPromedio = new AtomicDouble();
                AtomicDouble totalVacas = new AtomicDouble();
                values.forEach((lactancia, promedioDiasSecoList) -> {
                    PromedioDiasSecoModelo promedioModelo = new PromedioDiasSecoModelo();
                    IntSummaryStatistics summary =  promedioDiasSecoList.stream()
                            .mapToInt(m -> (int) util.obtenerDiferenciaDeDiasEntreFechas(m.getFechaSecado(),m.getFechaParto())).summaryStatistics();
                    promedioModelo.setPromedio((int) summary.getAverage());
                    promedioModelo.setRaza(raza);
                    promedioModelo.setLactancia(lactancia);
                    promedioDiasSecoModeloList.add(promedioModelo);
                    totalPromedio.getAndAdd(summary.getSum());
                    totalVacas.getAndAdd(summary.getCount());
                });
                totalPromedioGeneral.getAndAdd(totalPromedio.get());
                totalVacasGeneral.getAndAdd(totalVacas.get());
                PromedioDiasSecoModelo promedioRazaModelo = new PromedioDiasSecoModelo();
                // groupingBy only creates groups that hold records, so a breed always has at least
                // one and this division never sees zero.
                promedioRazaModelo.setPromedio((int) (totalPromedio.get() / totalVacas.get()));
                promedioRazaModelo.setRaza(raza);
                promedioRazaModelo.setLactancia(-1);
                promedioDiasSecoModeloList.add(promedioRazaModelo);
            });
            if (totalVacasGeneral.get() > 0) {
                PromedioDiasSecoModelo promedioGeneralModelo = new PromedioDiasSecoModelo();
                promedioGeneralModelo.setPromedio((int) (totalPromedioGeneral.get() / totalVacasGeneral.get()));
                promedioGeneralModelo.setRaza("GENERAL");
                promedioGeneralModelo.setLactancia(-2);
                promedioDiasSecoModeloList.add(promedioGeneralModelo);
            }
            Collections.sort(promedioDiasSecoModeloList, Comparator.comparing(m -> m.getRaza()));
        }

        return promedioDiasSecoModeloList;
    }

    /**
     * This overload uses a fresh context, so no cached result carries over.
     */
    public List<HembrasLactantesModelo> obtenerVacaSeca(Integer finca, Integer longitudGestacion, Date fechaActual, Date fechaUltimoMes,
                                                        Integer diaSecoUtilizar, Configuracion numeroDiaSecoConfiguracion,
                                                        boolean tipoGrupoLote, String filtroConsulta) {
        return obtenerVacaSeca(finca, longitudGestacion, fechaActual, fechaUltimoMes, diaSecoUtilizar,
                numeroDiaSecoConfiguracion, tipoGrupoLote, filtroConsulta, new ContextoCalculo());
    }

    /**
     * Returns the cows projected dry by the end of fechaUltimoMes's month, memoised in the context
     * under every argument, including the configured dry days. A candidate is kept in any of three
     * cases: its shifted expected calving minus the dry period is on or before the month end; it
     * already has both a dry date and an expected calving; or its dry date plus the dry period
     * reaches the month end.
     */
    public List<HembrasLactantesModelo> obtenerVacaSeca(Integer finca, Integer longitudGestacion, Date fechaActual, Date fechaUltimoMes,
                                                        Integer diaSecoUtilizar, Configuracion numeroDiaSecoConfiguracion,
                                                        boolean tipoGrupoLote, String filtroConsulta,
                                                        ContextoCalculo contexto) {
        List<Object> claveSecas = contexto.clave(finca, longitudGestacion, fechaActual, fechaUltimoMes,
                diaSecoUtilizar, numeroDiaSecoConfiguracion.getValorEstandar(), tipoGrupoLote, filtroConsulta);
        if (contexto.secasCalculadas.containsKey(claveSecas)) {
            // A cache hit returns a copy, so each caller gets a list of its own.
            return new ArrayList<>(contexto.secasCalculadas.get(claveSecas));
        }
        List<HembrasLactantesModelo> result = new ArrayList<>();
        Integer gestacionEstandar = EntradaDatos.GESTACION_ESTANDAR_ESPECIE;
        List<HembrasLactantesModelo> vacaSecaList = contexto.obtenerCandidatasSecado(finca, fechaActual, tipoGrupoLote, filtroConsulta);
        // Con diaSecoUtilizar en 0 se usan los promedios de días secos en lugar del valor configurado.
        List<PromedioDiasSecoModelo> promedioSecaList = diaSecoUtilizar == 0
                ? contexto.obtenerDiasSecos(finca, fechaActual) : java.util.Collections.emptyList();
        Date fechaUltimoDia = util.obtenerUltimoDiaMes(fechaUltimoMes);
        vacaSecaList.forEach(v -> {
            Date restarDias = null;
            Date sumarDiasSeco = null;
            // The configured value must parse as an integer. When diaSecoUtilizar is non-zero this
            // value is used as is, and diaSecoUtilizar has no other effect.
            Integer promedioDiaSeca = Integer.parseInt(numeroDiaSecoConfiguracion.getValorEstandar());
            if (diaSecoUtilizar == 0) {
                // The fallback order is the breed and calving-number average, then the breed's
                // overall row (−1), then the GENERAL row (−2), then the configured value.
                Optional<PromedioDiasSecoModelo> promedioDiaSecoModelo = promedioSecaList.stream()
                        .filter(f -> f.getRaza().equals(v.getRaza())
                                && f.getLactancia().equals(v.getNumeroPartos())).findFirst();
                if (promedioDiaSecoModelo.isPresent()) {
                    promedioDiaSeca = promedioDiaSecoModelo.get().getPromedio();
                } else {
                    promedioDiaSecoModelo = promedioSecaList.stream()
                            .filter(f -> f.getRaza().equals(v.getRaza())
                                    && f.getLactancia() == -1).findFirst();
                    if (promedioDiaSecoModelo.isPresent()) {
                        promedioDiaSeca = promedioDiaSecoModelo.get().getPromedio();
                    } else {
                        promedioDiaSecoModelo = promedioSecaList.stream()
                                .filter(f -> f.getRaza().equals("GENERAL")
                                        && f.getLactancia() == -2).findFirst();
                        if (promedioDiaSecoModelo.isPresent()) {
                            promedioDiaSeca = promedioDiaSecoModelo.get().getPromedio();
                        }
                    }
                }
            }
            if (null != v.getFechaPartoEsperado()) {
                Date partoEsperado = ajustarFechaParto(longitudGestacion, v.getFechaPartoEsperado(), gestacionEstandar);
                restarDias = util.sumarRestarFecha(partoEsperado, (-promedioDiaSeca), "DIA");
            }
            if (null != v.getFechaSecado()) {
                sumarDiasSeco = util.sumarRestarFecha(v.getFechaSecado(), promedioDiaSeca, "DIA");
            }
            // Example: month end 31 January, expected calving 25 February after the shift, 60 dry
            // days. 25 February minus 60 days is 27 December, which is on or before the month end,
            // so the cow is kept.
            if ((null != restarDias && restarDias.compareTo(fechaUltimoDia) <= 0)
                    || (null != v.getFechaSecado() && null != v.getFechaPartoEsperado())
                    || (null != sumarDiasSeco && sumarDiasSeco.compareTo(fechaUltimoDia) >= 0)) {
                result.add(v);
            }
        });
        // The result is cached as a separate copy, so changes to the returned list do not alter
        // later hits.
        contexto.secasCalculadas.put(claveSecas, new ArrayList<>(result));
        return result;
    }

    /**
     * Averages kilos per breed, lactation group and phase, rounded half up to one decimal.
     * Example: kilos of 25.0 and 25.5 average 25.25, stored as 25.3. groupingBy creates only keys
     * that occur, so no group is empty.
     */
    public List<GrupoFaseLactanciaModelo> calcularPromedioGrupoFaseLactancia(List<GrupoFaseLactanciaModelo> kgVacaDialist) {
        List<GrupoFaseLactanciaModelo> result = new ArrayList<>();
        Map<String, Map<Double, Map<Double, List<GrupoFaseLactanciaModelo>>>> grupoFaseLactanciaMap= kgVacaDialist.stream()
                .collect(Collectors.groupingBy(s -> s.getRaza(),Collectors.groupingBy(j -> j.getGrupoLactancia(),
                        Collectors.groupingBy(k -> k.getFaseLactancia()))));
        grupoFaseLactanciaMap.forEach((raza,values) -> {
            values.forEach((grupo, grupoLactanciaMap) -> {
                grupoLactanciaMap.forEach((fase, faseLactanciaList) -> {
                    DoubleSummaryStatistics summary =  faseLactanciaList.stream().mapToDouble(m -> m.getKilos()).summaryStatistics();
                    GrupoFaseLactanciaModelo grupoFaseLactanciaModelo = new GrupoFaseLactanciaModelo();
                    grupoFaseLactanciaModelo.setKilos(new BigDecimal(summary.getAverage()).setScale(1, RoundingMode.HALF_UP).doubleValue());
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
     * Same average without the phase level; the phase is set to −1 to mark all phases.
     */
    public List<GrupoFaseLactanciaModelo> calcularPromedioGrupoLactancia(List<GrupoFaseLactanciaModelo> kgVacaDialist) {
        List<GrupoFaseLactanciaModelo> result = new ArrayList<>();
        Map<String, Map<Double, List<GrupoFaseLactanciaModelo>>> grupoFaseLactanciaMap= kgVacaDialist.stream()
                .collect(Collectors.groupingBy(s -> s.getRaza(),Collectors.groupingBy(j -> j.getGrupoLactancia())));
        grupoFaseLactanciaMap.forEach((raza,values) -> {
            values.forEach((grupo, faseLactanciaList) -> {
                    DoubleSummaryStatistics summary =  faseLactanciaList.stream().mapToDouble(m -> m.getKilos()).summaryStatistics();
                    GrupoFaseLactanciaModelo grupoFaseLactanciaModelo = new GrupoFaseLactanciaModelo();
                    grupoFaseLactanciaModelo.setKilos(new BigDecimal(summary.getAverage()).setScale(1, RoundingMode.HALF_UP).doubleValue());
                    grupoFaseLactanciaModelo.setRaza(raza);
                    grupoFaseLactanciaModelo.setGrupoLactancia(grupo);
                    grupoFaseLactanciaModelo.setFaseLactancia((double) -1);
                    result.add(grupoFaseLactanciaModelo);
                });
        });
        return result;
    }

    /**
     * Averages per breed over all groups and phases, with both group and phase set to −1.
     */
    public List<GrupoFaseLactanciaModelo> calcularPromedioRazaLactancia(List<GrupoFaseLactanciaModelo> kgVacaDialist) {
        List<GrupoFaseLactanciaModelo> result = new ArrayList<>();
        Map<String, List<GrupoFaseLactanciaModelo>> grupoFaseLactanciaMap= kgVacaDialist.stream()
                .collect(Collectors.groupingBy(s -> s.getRaza()));
        grupoFaseLactanciaMap.forEach((raza,razaLactanciaList) -> {
                DoubleSummaryStatistics summary =  razaLactanciaList.stream().mapToDouble(m -> m.getKilos()).summaryStatistics();
                GrupoFaseLactanciaModelo grupoFaseLactanciaModelo = new GrupoFaseLactanciaModelo();
                grupoFaseLactanciaModelo.setKilos(new BigDecimal(summary.getAverage()).setScale(1, RoundingMode.HALF_UP).doubleValue());
                grupoFaseLactanciaModelo.setRaza(raza);
                grupoFaseLactanciaModelo.setGrupoLactancia((double) -1);
                grupoFaseLactanciaModelo.setFaseLactancia((double) -1);
                result.add(grupoFaseLactanciaModelo);

        });
        return result;
    }

    /**
     * Returns one overall row for all records, with raza Toda Raza. An empty list gives 0.0 rather
     * than failing, since DoubleSummaryStatistics reports an average of 0 when there are no
     * values.
     */
    public List<GrupoFaseLactanciaModelo> calcularPromedioMesLactancia(List<GrupoFaseLactanciaModelo> kgVacaDialist) {
        List<GrupoFaseLactanciaModelo> result = new ArrayList<>();
        DoubleSummaryStatistics summary =  kgVacaDialist.stream().mapToDouble(m -> m.getKilos()).summaryStatistics();
        GrupoFaseLactanciaModelo grupoFaseLactanciaModelo = new GrupoFaseLactanciaModelo();
        grupoFaseLactanciaModelo.setKilos(new BigDecimal(summary.getAverage()).setScale(1, RoundingMode.HALF_UP).doubleValue());
        grupoFaseLactanciaModelo.setRaza("Toda Raza");
        grupoFaseLactanciaModelo.setGrupoLactancia((double) -1);
        grupoFaseLactanciaModelo.setFaseLactancia((double) -1);
        result.add(grupoFaseLactanciaModelo);
        return result;
    }

    /**
     * Runs one query and appends four aggregation levels in order: breed-group-phase, breed-group,
     * breed, then the overall row. The −1 markers tell the levels apart.
     */
    public List<GrupoFaseLactanciaModelo> consultarProyeccionKgVacaDiaPorLactancia( Integer finca, Integer mesActual, Date fechaActual)
    {
        List<GrupoFaseLactanciaModelo> result = new ArrayList<>();
        List<GrupoFaseLactanciaModelo> consultaKgVacaDiaList;
        consultaKgVacaDiaList= servicioVaca.consultarProyeccionKgVacaDiaPorLactancia(finca,mesActual, fechaActual,true,true,true);
        result.addAll(calcularPromedioGrupoFaseLactancia(consultaKgVacaDiaList));
        result.addAll(calcularPromedioGrupoLactancia(consultaKgVacaDiaList));
        result.addAll(calcularPromedioRazaLactancia(consultaKgVacaDiaList));
        result.addAll(calcularPromedioMesLactancia(consultaKgVacaDiaList));
        return result;
    }

    // Guarda en memoria las consultas y contadores de una misma serie de cálculos de proyección,
    // incluidos los partos de la finca indexados por animal y número de lactancia.
    public final class ContextoCalculo {

        /**
         * Memoised obtenerVacaSeca results, keyed by all of its arguments.
         */
        private final Map<List<Object>, List<HembrasLactantesModelo>> secasCalculadas = new HashMap<>();

        /**
         * Projected calving lists per set of query arguments; as with candidatas, copies are
         * handed out.
         */
        private final Map<List<Object>, List<HembrasLactantesModelo>> prenadas = new HashMap<>();
        // Candidatas a seca antes del filtro por mes.
        private final Map<List<Object>, List<HembrasLactantesModelo>> candidatas = new HashMap<>();
        /**
         * diasSecos and diasLactantes hand out the cached list itself, so a caller that modifies
         * one changes it for later lookups in the same context.
         */
        private final Map<List<Object>, List<PromedioDiasSecoModelo>> diasSecos = new HashMap<>();
        private final Map<List<Object>, List<PromedioDiasLactanciaModelo>> diasLactantes = new HashMap<>();
        /**
         * Calvings keyed by [idAnimal, numero]; only cargarPartosFinca fills this map.
         */
        private final Map<List<Object>, PartoModelo> partos = new HashMap<>();
        /**
         * Set once a load has finished, whether or not it found anything; obtenerParto refuses
         * lookups before that.
         */
        private boolean partosCargados;
        /**
         * Per-context tallies used instead of the static fields when a context is passed to
         * calcularDiasAbiertos or calcularTasaDeteccionCelo.
         */
        private int cantidadVacaAbierta;
        private int cantidadTasaDeteccionCelo;

        public int getCantidadVacaAbierta(){ return cantidadVacaAbierta; }

        public int getCantidadTasaDeteccionCelo(){ return cantidadTasaDeteccionCelo; }

        /**
         * Builds a map key from the arguments. Dates become their millisecond value, so equal
         * instants match and later changes to a Date object cannot alter a stored key. The list
         * compares element by element. Example: (5, a date, true, null) and (5, another Date of
         * the same instant, true, null) give equal keys.
         */
        private List<Object> clave(Object... valores) {
            Object[] copia = valores.clone();
            for (int i = 0; i < copia.length; i++) {
                if (copia[i] instanceof Date) {
                    copia[i] = ((Date) copia[i]).getTime();
                }
            }
            return Arrays.asList(copia);
        }

        /**
         * Queries projected calvings once per set of arguments and returns a new copy each time.
         */
        private List<HembrasLactantesModelo> obtenerPrenadas(Integer finca, Date fecha, Date fin,
                                                            Integer ajuste, boolean grupo, String filtro) {
            List<Object> k = clave(finca, fecha, fin, ajuste, grupo, filtro);
            if (!prenadas.containsKey(k)) {
                prenadas.put(k, new ArrayList<>(servicioVaca.consultarProyeccionVacaPrenada(finca, fecha, fin,
                        ajuste, grupo, filtro)));
            }
            return new ArrayList<>(prenadas.get(k));
        }

        /**
         * Loads candidate cows for drying once per farm, date, group flag and filter. The month
         * bounds are applied later by obtenerVacaSeca, so different months reuse this result.
         */
        private List<HembrasLactantesModelo> obtenerCandidatasSecado(Integer finca, Date fecha,
                                                                     boolean grupo, String filtro) {
            List<Object> k = clave(finca, fecha, grupo, filtro);
            if (!candidatas.containsKey(k)) {
                candidatas.put(k, new ArrayList<>(servicioVaca.consultarProyeccionVacaSeca(finca, fecha,
                        grupo, filtro)));
            }
            return new ArrayList<>(candidatas.get(k));
        }

        /**
         * Delegates to the outer calcularPromedioDiasSeco, which this inner class can reach
         * through the UtilGeneralHato that created it.
         */
        private List<PromedioDiasSecoModelo> obtenerDiasSecos(Integer finca, Date fecha) {
            List<Object> k = clave(finca, fecha);
            if (!diasSecos.containsKey(k)) {
                diasSecos.put(k, calcularPromedioDiasSeco(finca, fecha));
            }
            return diasSecos.get(k);
        }

        /**
         * Queries the average days in milk per calving number once per farm and date.
         */
        private List<PromedioDiasLactanciaModelo> obtenerDiasLactantes(Integer finca, Date fecha) {
            List<Object> k = clave(finca, fecha);
            if (!diasLactantes.containsKey(k)) {
                diasLactantes.put(k,
                        servicioVaca.consultarPromedioDiasLactantesPorLactancia(finca, fecha));
            }
            return diasLactantes.get(k);
        }

        /**
         * Loads and indexes every calving of the farm once per context; after the first completed
         * load, later calls ignore their arguments and only report whether anything was indexed.
         * Each record needs an animal id and a number, and a repeated key is accepted only when
         * fecha and secadoFecha match. Either check throws IllegalStateException before the index
         * is published, which leaves the context unloaded so a later call queries again. Timing
         * goes to standard output.
         */
        public boolean cargarPartosFinca(Integer finca, Date fecha, boolean tipoGrupoLote,
                                         String filtroDescripcionGrupoLote) {
            if (partosCargados) {
                return !partos.isEmpty();
            }
            long inicio = System.nanoTime();
            List<PartoModelo> lista = servicioParto.partosFinca(finca, fecha, false,
                    tipoGrupoLote, filtroDescripcionGrupoLote);
            // An empty or null result still marks the context loaded, so later calls skip the
            // query and return false.
            if (lista == null || lista.isEmpty()) {
                partosCargados = true;
                System.out.println("CargarPartosFinca(): " + (System.nanoTime() - inicio) / 1e9
                        + " s; sin partos registrados");
                return false;
            }
            Map<List<Object>, PartoModelo> indice = new HashMap<>();
            for (PartoModelo parto : lista) {
                if (parto == null || parto.getIdAnimal() == null || parto.getNumero() == null) {
                    throw new IllegalStateException("Parto sin idAnimal o número en partosFinca");
                }
                List<Object> k = clave(parto.getIdAnimal(), parto.getNumero());
                // putIfAbsent keeps the first record for a repeated key, and the comparison then
                // decides whether the repeat is accepted.
                PartoModelo anterior = indice.putIfAbsent(k, parto);
                if (anterior != null
                        && (!Objects.equals(anterior.getFecha(), parto.getFecha())
                        || !Objects.equals(anterior.getSecadoFecha(), parto.getSecadoFecha()))) {
                    throw new IllegalStateException("Partos contradictorios para animal "
                            + parto.getIdAnimal() + ", número " + parto.getNumero());
                }
            }
            partos.putAll(indice);
            partosCargados = true;
            System.out.println("CargarPartosFinca(): " + (System.nanoTime() - inicio) / 1e9
                    + " s; registros: " + lista.size() + "; partos indexados: " + partos.size());
            return true;
        }

        /**
         * Returns the dry date of calving number lactancia, or null when that calving is not
         * indexed; like obtenerParto, it throws if calvings were never loaded.
         */
        private Date obtenerFechaSecado(Integer animal, Integer lactancia) {
            PartoModelo parto = obtenerParto(animal, lactancia);
            return parto == null ? null : parto.getSecadoFecha();
        }

        /**
         * Looks up a calving by animal and calving number after loading; an unknown pair returns
         * null.
         */
        private PartoModelo obtenerParto(Integer animal, Integer lactancia) {
            if (!partosCargados) {
                throw new IllegalStateException("Debe cargar los partos antes de calcular las proyecciones");
            }
            return partos.get(clave(animal, lactancia));
        }
    }

    /**
     * Gives callers a context to share across several projection calls, so queries are fetched
     * once; calvings still need cargarPartosFinca.
     */
    public ContextoCalculo crearContextoCalculo() {
        return new ContextoCalculo();
    }

    /**
     * Builds the context for the overloads that need calvings, loaded for the farm and date with
     * no group filter. A farm with no calvings still yields a usable context whose lookups return
     * null.
     */
    private ContextoCalculo crearContextoConPartos(Integer finca, Date fecha) {
        ContextoCalculo contexto = crearContextoCalculo();
        contexto.cargarPartosFinca(finca, fecha, false, null);
        return contexto;
    }
}
