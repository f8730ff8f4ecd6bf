/*
 * Drives a JavaFX screen that charts how calved animals spread over interval buckets and prints
 * chart and parameter reports. Bucket counts in contIntervalos become bars of a TeeChart series.
 * Percentages are read back from that series and turned into rows for the printable chart report.
 * Report parameter maps are built from the date range, the group/lot filter and the no-return
 * checkbox. During a calculation, a per-thread ContextoConsultas memoizes service queries by
 * operation name and arguments, and can answer some service-event queries from one preloaded list
 * of the farm's services. cargarEventosDelCalculo must run under an installed context before
 * obtenerUltimoEventoVacaCargado, which throws otherwise.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.Columna;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoFincaConfiguracion;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.modelo.AnalisisAnimalesParidosModelo;
import com.fennemex.vampp.modelo.MetaFincaModelo;
import com.fennemex.vampp.modelo.PartoModelo;
import com.fennemex.vampp.modelo.ReporteGraficoModelo;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.UtilAnalisis;
import com.fennemex.vampp.util.VentanaUtil;
import com.fennemex.vampp.util.reporte.Reporte;
import com.fennemex.vampp.util.reporte.ServicioReporte;
import com.fennemex.vampp.util.reporte.Subreporte;
import com.steema.teechart.Commander;
import com.steema.teechart.TChart;
import com.steema.teechart.drawing.Color;
import com.steema.teechart.styles.ColorList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Supplier;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TreeItem;
import javafx.scene.control.cell.PropertyValueFactory;

import javax.inject.Inject;

public class AnalisisServiciosAnimalesParidosControlador implements Initializable {

    @Inject
    private ServicioParto servicioParto;
    @Inject
    private ServicioServicio servicioServicio;
    @Inject
    private ServicioConfiguracion servicioConfiguracion;
    @Inject
    private ModalUtil modalUtil;
    @Inject
    private VentanaUtil ventanaUtil;
    @Inject
    private Util util;
    @Inject
    private ServicioReporte servicioReporte;
    @Inject
    private UtilAnalisis utilAnalisis;

    /**
     * Calvings searched in memory by obtenerPartoDelCalculo before any service query is made; a
     * null list just skips that search.
     */
    private List<PartoModelo> listaPartosTodos = new ArrayList<>();

    @FXML
    CheckBox chkSeleccionarNoRetorno = new CheckBox();
    @FXML
    private Button btnGraficar = new Button();
    @FXML
    private Button btnParametros = new Button();
    @FXML
    private Button btnImprimirParam = new Button();
    @FXML
    private Button btnCerrar = new Button();
    @FXML
    private Button btnImprimir = new Button();
    @FXML
    private Button btnContraer = new Button();
    @FXML
    private Button btnExpandir = new Button();

    @FXML
    private TableView<AnalisisAnimalesParidosModelo> tablaParametros;
    @FXML
    private TableColumn<AnalisisAnimalesParidosModelo, String> tcNombreParametro, tcParamVacas, tcParamPrimerizas, tcParamMeta;
    /**
     * Root of the parameter tree, passed to both report parameter maps under the key "CELOS".
     */
    private TreeItem<AnalisisAnimalesParidosModelo> nodoPrincipal;

    /**
     * Group/lot filter state, forwarded both to the farm services query and to the report
     * parameters.
     */
    public Boolean tipoGrupoLoteSeleccionados = Boolean.FALSE;
    public String consultaFiltroGrupoLote = "";
    public String consultaFiltroDescripcionGrupoLote;
    private Date fechaInicio, fechaFin;

    /**
     * Chooses whether reports show child rows: it becomes "Expandido" and MOSTRAR_HIJOS "SI"/"NO".
     */
    private Boolean expandir = false;
    private Integer numeroFinca;

    private ObservableList<AnalisisAnimalesParidosModelo> listaAnalisisObservable = null;

    @FXML
    private TChart mChart;
    private Commander comander;
    /**
     * Bucket counts used from index 1 up; the shown loops never read index 0, and a count of zero
     * means the bucket is left out of chart and report.
     */
    private int[] contIntervalos;
    /**
     * Per-bucket text carried into each report row, indexed like contIntervalos.
     */
    private String[] vacasGraficadas;
    private String[] porcentajes;
    /**
     * Ten colours, refilled by cargarListaColores each time the chart is rebuilt.
     */
    private final ColorList listacolores = new ColorList(10);
    /**
     * Slots 1-10 hold the labels for option 1 and slots 11-18 the labels for option 2; slot 0 is
     * never filled.
     */
    private final String[] etiquetasGrafico = new String[19];
    private Map<String, Object> parametros;
    private String leyendaTipoGrafico;
    private String leyendaTipoAnimal;
    private List<ReporteGraficoModelo> listaModeloReporteGrafico;
    /**
     * Set to true once either report parameter map has been built.
     */
    private boolean generar;
    /**
     * When no context is set for the current thread, consultarUnaVez calls the service directly
     * with no caching or counting.
     */
    private final ThreadLocal<ContextoConsultas> consultasCalculo
            = new ThreadLocal<>();

    private static final class ContextoConsultas {

        /**
         * Services per animal, in the order the farm query returned them; the last entry is
         * treated as the animal's latest event.
         */
        final Map<Integer, List<Servicio>> eventosPorAnimal
                = new HashMap<>();

        /**
         * Keyed by a two-element list [idAnimal, lactancia]. Because List equality is
         * element-wise, a new Arrays.asList with the same values finds the same entry.
         */
        final Map<List<Integer>, List<Servicio>> eventosPorLactancia
                = new HashMap<>();

        boolean eventosCargados;
        /**
         * Makes sure each animal without events is logged only once per context.
         */
        final Set<Integer> animalesSinEventoInformados
                = new HashSet<>();

        /**
         * Keys are lists of the operation name followed by its arguments. Null results are stored
         * too, and containsKey tells a cached null apart from a missing entry.
         */
        final Map<List<Object>, Object> resultados
                = new HashMap<>();

        final Map<String, MetaFincaModelo> metas
                = new HashMap<>();

        final Map<Integer, Animal> animales
                = new HashMap<>();

        /**
         * Counts real service executions per operation, kept in the order each operation was first
         * executed.
         */
        final Map<String, Integer> porMetodo
                = new LinkedHashMap<>();

        final boolean noRetorno;

        /**
         * Service calls actually made, as opposed to answers served from the cache, the preloaded
         * events or listaPartosTodos.
         */
        long ejecutadas;
        long reutilizadas;

        Integer totalServiciosVacas;
        Integer totalServiciosPrimerizas;

        ContextoConsultas(boolean noRetorno) {
            this.noRetorno = noRetorno;
        }
    }

//--------Metodos Graficos--------
    /**
     * Metodo en el que se realiza el barrido de los casos en los que se
     * encuentre separado los animales para crear el grafico
     *
     * @param opcion
     */
    private void construyeBarrasGrafico(int opcion) {
        // Bars are placed at x = 2, 12, 22 and so on, one step per non-empty bucket. If only
        // buckets 2 and 5 have counts, they land at x=2 and x=12 with no gap between them.
        int x;
        x = 2;
        // Clears previous points so a redraw does not stack onto the old series.
        mChart.getSeries(0).clear();
        comander.setEnabled(true);
        cargarListaColores();
        mChart.getSeries(0).setColors(listacolores);
        switch (opcion) {
            case 1:
                for (int i = 1; i < 11; i++) {
                    if ((contIntervalos[i] > 0)) {
                        mChart.getSeries(0).add(x, (double) contIntervalos[i], etiquetasGrafico[i]);
                        x += 10;
                    }
                }
                break;
            // Option 2 pairs count i with label i+10, so bucket 1 is drawn as "<4" and bucket 8 as
            // ">70".
            case 2:
                int y;
                y = 11;
                for (int i = 1; i < 10; i++) {
                    if ((contIntervalos[i] > 0)) {
                        mChart.getSeries(0).add(x, (double) contIntervalos[i], etiquetasGrafico[y]);
                        x += 10;
                    }
                    y++;
                }
                break;
        }
        // Must run after the series is filled, because percentages are read from its points;
        // llenarListaReporte then needs them.
        establecerPorcentajes();
        llenarListaReporte(opcion);
        // When every bucket is zero no point was added, so the chart is reset to empty and the
        // user is told.
        if (mChart.getSeries(0).getCount() == 0) {
            cargarGraficoVacio();
            modalUtil.mensajeInformacion("No se encuentra informacion con los datos seleccionados");
        }
    }

    /**
     * Fixed colour per point position; the first non-empty bucket always gets green, the second
     * red, and so on.
     */
    private void cargarListaColores() {
        listacolores.setColor(0, Color.green);
        listacolores.setColor(1, Color.red);
        listacolores.setColor(2, Color.yellow);
        listacolores.setColor(3, Color.gray);
        listacolores.setColor(4, Color.fuchsia);
        listacolores.setColor(5, Color.greenYellow);
        listacolores.setColor(6, Color.blue);
        listacolores.setColor(7, Color.skyBlue);
        listacolores.setColor(8, Color.bisque);
        listacolores.setColor(9, Color.cyan);
    }

    private void cargarEtiquetasGrafico() {
        etiquetasGrafico[1] = "0-30";
        etiquetasGrafico[2] = "31-50";
        etiquetasGrafico[3] = "51-70";
        etiquetasGrafico[4] = "71-90";
        etiquetasGrafico[5] = "91-110";
        etiquetasGrafico[6] = "111-130";
        etiquetasGrafico[7] = "131-150";
        etiquetasGrafico[8] = "151-170";
        etiquetasGrafico[9] = "171-190";
        etiquetasGrafico[10] = ">190";
        etiquetasGrafico[11] = "<4";
        etiquetasGrafico[12] = "4-17";
        etiquetasGrafico[13] = "18-25";
        etiquetasGrafico[14] = "26-36";
        etiquetasGrafico[15] = "37-47";
        etiquetasGrafico[16] = "48-56";
        etiquetasGrafico[17] = "57-70";
        etiquetasGrafico[18] = ">70";
    }

    /**
     * Marca el checkbox de no retorno segun la configuracion de estimacion
     * de concepcion de la finca
     */
    private void validarCheck56Dias() {
        // Only a stored standard value of "2" ticks the checkbox; any other value, or no
        // configuration, leaves its state untouched.
        Configuracion fincaConfiguracion = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(
                EntradaDatos.FINCA, TipoFincaConfiguracion.ESTIMACION_CONCEPCION_POR.getCodigo());
        if (fincaConfiguracion != null && "2".equals(fincaConfiguracion.getValorEstandar())) {
            chkSeleccionarNoRetorno.setSelected(true);
        }
    }

    private void cargarDatosReporte() {
        parametros = new HashMap<>();
        parametros.put("DESDE", util.convertirFormatoFecha(fechaInicio));
        parametros.put("HASTA", util.convertirFormatoFecha(fechaFin));
        parametros.put("FINCA", EntradaDatos.FINCA);
        parametros.put("FILTRO", consultaFiltroDescripcionGrupoLote);
        parametros.put("TIPO_FILTRO", tipoGrupoLoteSeleccionados);
        // True only for a non-null, non-empty filter query.
        parametros.put("MOSTRAR_FILTRO", consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty());
        parametros.put("TIPO_GRAFICO", leyendaTipoGrafico);
        parametros.put("TIPO_ANIMAL", leyendaTipoAnimal);
        parametros.put("CONCEPCION_NORETORNO", chkSeleccionarNoRetorno.isSelected());
        parametros.put("CELOS", nodoPrincipal);
        generar = true;
    }

    /**
     * Builds the chart-report parameters and opens a preview using the rows from the last
     * llenarListaReporte run.
     */
    @FXML
    private void vistaPrevia(ActionEvent event) {
        try {
            cargarDatosReporte();
            servicioReporte.verReporte(Reporte.REPORTE_GRAFICO, parametros, listaModeloReporteGrafico);
        } catch (Exception ex) {
            ex.printStackTrace();
            modalUtil.mensajeError("Ocurrió un error al mostrar la vista previa", ex);
            // Captures every declared field's name and String.valueOf value by reflection; a field
            // that cannot be read is silently left out of the map.
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields())
                    .forEach(campo -> {
                        try {
                            variables.put(campo.getName(), String.valueOf(campo.get(this)));
                        } catch (Exception e) {
                            //No obtuvo la variable
                        }
                    });
            // Opens the e-mail window, handing it the exception and the captured field values.
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {
                        {
                            put("EXCEPCION", ex);
                            put("VARIABLES", variables);
                        }
                    });
        }
    }

    private void establecerPorcentajes() {
        inicializarPorcentajes();
        // x counts only non-empty buckets, which matches the point index each bucket got in
        // construyeBarrasGrafico. With counts {_,0,5,3}, bucket 2 reads point 0 and bucket 3 reads
        // point 1.
        int x = 0;
        for (int i = 1; i < 11; i++) {
            if ((contIntervalos[i] > 0)) {
                porcentajes[i] = mChart.getSeries(0).getMarks().percentString(x, false);
                x++;
            }
        }
    }

    /**
     * Builds one report row per non-empty bucket, each with its label, its percentage and its
     * vacasGraficadas text.
     */
    private void llenarListaReporte(int opcion) {
        listaModeloReporteGrafico = new ArrayList<>();
        // y advances on every pass, not just when a row is added, so it stays equal to i+10 and
        // the option 2 label keeps matching its bucket.
        int y = 11;
        for (int i = 1; i < 11; i++) {
            if ((contIntervalos[i] > 0)) {
                listaModeloReporteGrafico.add(new ReporteGraficoModelo(opcion == 1 ? etiquetasGrafico[i] : etiquetasGrafico[y], porcentajes[i], vacasGraficadas[i]));
            }
            y++;
        }
    }

    /**
     * Binds the parameter table columns to model properties, then sends the full analysis list to
     * the analysis report. listaAnalisisObservable must already be filled, since the subList call
     * dereferences it.
     */
    @FXML
    private void vistaPreviaParametros(ActionEvent event) {
        Map<String, Object> parametros = new HashMap<>();
        List<Subreporte> listaSubreporte = new ArrayList<>();
        tcNombreParametro.setCellValueFactory(new PropertyValueFactory<>("nombreParametro"));
        tcParamVacas.setCellValueFactory(new PropertyValueFactory<>("paramVacas"));
        tcParamPrimerizas.setCellValueFactory(new PropertyValueFactory<>("paramPrimerizas"));
        tcParamMeta.setCellValueFactory(new PropertyValueFactory<>("paramMeta"));
        tablaParametros.setItems(listaAnalisisObservable);
        parametros.put("servicios_paridos", listaAnalisisObservable);
        List<Columna> dataReproductiva = utilAnalisis.obtenerColumnasDatosGenerales("Analisis servicios paridos", EntradaDatos.VALOR_FECHA);
        Subreporte subReporte = new Subreporte("Parámetros", "parametros", dataReproductiva);
        listaSubreporte.add(subReporte);
        parametros.put("nombreReporte", "Análisis de servicios de animales paridos");
        parametros.put("titulo", "Análisis de servicios de animales paridos");
        parametros.put("DESDE", util.convertirFormatoFecha(fechaInicio));
        parametros.put("HASTA", util.convertirFormatoFecha(fechaFin));
        parametros.put("foto", false);
        parametros.put("Orientacion", false);
        parametros.put("Expandido", expandir);
        // A subList view from 0 to size covering the whole observable list.
        List<AnalisisAnimalesParidosModelo> listaReproduccion = listaAnalisisObservable.subList(0, listaAnalisisObservable.size());
        servicioReporte.generarReporteAnalisis(listaReproduccion, parametros, "reporte_analisis_servicios");
    }

    private void cargarDatosReporteParametros() {
        parametros = new HashMap<>();
        parametros.put("NOMBRE_REPORTE", "Animales Paridos");
        parametros.put("DESDE", util.convertirFormatoFecha(fechaInicio));
        parametros.put("HASTA", util.convertirFormatoFecha(fechaFin));
        parametros.put("FINCA", numeroFinca);
        parametros.put("TIPO_FILTRO", tipoGrupoLoteSeleccionados);
        if (!expandir) {
            parametros.put("MOSTRAR_HIJOS", "NO");
        } else {
            parametros.put("MOSTRAR_HIJOS", "SI");
        }
        parametros.put("FILTRO", consultaFiltroDescripcionGrupoLote);
        parametros.put("MOSTRAR_FILTRO", consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty());
        parametros.put("NORETORNO", chkSeleccionarNoRetorno.isSelected());
        parametros.put("CELOS", nodoPrincipal);
        generar = true;
    }

    public void mostrarIconos() {
        util.iconoBoton(btnGraficar, "Graficar.png");
        util.iconoBoton(btnImprimir, "Print.png");
        util.iconoBoton(btnImprimirParam, "Print.png");
        util.iconoBoton(btnCerrar, "Closed.png");
        util.iconoBoton(btnParametros, "Report.png");
        util.iconoBoton(btnContraer, "Contraer.png", 20);
        util.iconoBoton(btnExpandir, "Expandir.png", 20);
    }

    /**
     * Memoizes a query for the current calculation. Dates in the key become epoch milliseconds, so
     * two Date objects for the same instant share an entry. For example,
     * ("servicioParto.obtenerPorIdVacaLactancia", 15, 3) runs the supplier once; later calls with
     * 15 and 3 return the stored result.
     */
    private <T> T consultarUnaVez(
            String operacion,
            Supplier<T> proveedor,
            Object... argumentos
    ) {
        ContextoConsultas contexto = consultasCalculo.get();

        if (contexto == null) {
            return proveedor.get();
        }

        List<Object> clave = new ArrayList<>();
        clave.add(operacion);

        for (Object argumento : argumentos) {
            clave.add(
                    argumento instanceof Date
                    ? ((Date) argumento).getTime()
                    : argumento
            );
        }

        // A stored null is returned as is, without querying again.
        if (contexto.resultados.containsKey(clave)) {
            contexto.reutilizadas++;
            return (T) contexto.resultados.get(clave);
        }
        // Covered operations are answered from the preloaded events through
        // consultarEventosCargados. They are cached and counted as reused, not as executed.
        if (contexto.eventosCargados
                && consultaCubiertaPorEventos(contexto, operacion, argumentos)) {
            T resultado = (T) consultarEventosCargados(contexto, operacion, argumentos);
            contexto.resultados.put(clave, resultado);
            contexto.reutilizadas++;
            return resultado;
        }
        // Only real supplier calls raise ejecutadas and the per-operation count.
        T resultado;
        resultado = proveedor.get();
        contexto.resultados.put(clave, resultado);
        contexto.ejecutadas++;
        contexto.porMetodo.merge(operacion, 1, Integer::sum);
        return resultado;
    }

    /**
     * A calving number of 1 or less has no earlier calving, so null is returned. Otherwise number
     * 3 looks up number 2 for the same animal. A missing number is treated as invalid state.
     */
    private PartoModelo obtenerPartoAnteriorDelCalculo(PartoModelo partoActual) {
        Integer numeroActual;
        numeroActual = partoActual.getNumero();

        if (numeroActual == null) {
            throw new IllegalStateException(
                    "El parto debe tener número para buscar el anterior."
            );
        }

        if (numeroActual.intValue() <= 1) {
            return null;
        }

        return obtenerPartoDelCalculo(
                partoActual.getIdAnimal(),
                numeroActual.intValue() - 1
        );
    }

    /**
     * Scans listaPartosTodos linearly for a matching animal and calving number, counting a hit as
     * a reuse. Only when nothing matches does it fall back to the memoized service query.
     */
    private PartoModelo obtenerPartoDelCalculo(
            Integer idAnimal,
            Integer numeroParto
    ) {
        if (listaPartosTodos != null) {
            for (PartoModelo parto : listaPartosTodos) {
                if (Objects.equals(idAnimal, parto.getIdAnimal())
                        && Objects.equals(numeroParto, parto.getNumero())) {

                    ContextoConsultas contexto;
                    contexto = consultasCalculo.get();

                    if (contexto != null) {
                        contexto.reutilizadas++;
                    }

                    return parto;
                }
            }
        }

        return consultarUnaVez(
                "servicioParto.obtenerPorIdVacaLactancia",
                () -> servicioParto.obtenerPorIdVacaLactancia(
                        idAnimal,
                        numeroParto
                ),
                idAnimal,
                numeroParto
        );
    }

    /**
     * Loads all farm services from fechaInicio with a null end date in one memoized query and
     * indexes them by animal and by animal plus lactation. Both maps share the same Servicio
     * objects.
     */
    private void cargarEventosDelCalculo(ContextoConsultas contexto) {
        long inicio;
        inicio = System.nanoTime();

        List<Servicio> eventos;
        eventos = consultarUnaVez(
                "servicioServicio.serviciosFinca",
                () -> servicioServicio.serviciosFinca(
                        EntradaDatos.FINCA,
                        Boolean.TRUE,
                        fechaInicio,
                        null,
                        tipoGrupoLoteSeleccionados,
                        consultaFiltroGrupoLote
                ),
                EntradaDatos.FINCA,
                Boolean.TRUE,
                fechaInicio,
                null,
                tipoGrupoLoteSeleccionados,
                consultaFiltroGrupoLote
        );

        if (eventos != null) {
            for (Servicio evento : eventos) {
                contexto.eventosPorAnimal.computeIfAbsent(
                        evento.getIdAnimal(),
                        id -> new ArrayList<>()
                ).add(evento);

                contexto.eventosPorLactancia.computeIfAbsent(
                        Arrays.asList(
                                evento.getIdAnimal(),
                                evento.getLactancia()
                        ),
                        clave -> new ArrayList<>()
                ).add(evento);
            }
        }

        // Marked loaded even when the query returned null, so later lookups see empty maps instead
        // of throwing.
        contexto.eventosCargados = true;
        registrarTiempo(
                "CargaServiciosFinca",
                inicio
        );
    }

    /**
     * Returns the last service in the animal's preloaded list. It requires cargarEventosDelCalculo
     * to have run in the current thread's context, and throws otherwise.
     */
    private Servicio obtenerUltimoEventoVacaCargado(Integer idAnimal) {
        ContextoConsultas contexto;
        contexto = consultasCalculo.get();

        if (contexto == null || !contexto.eventosCargados) {
            throw new IllegalStateException(
                    "Debe cargar los eventos antes de calcular el reporte."
            );
        }

        // Counted as a reuse even when the animal has no events.
        contexto.reutilizadas++;

        List<Servicio> eventos;
        eventos = contexto.eventosPorAnimal.get(idAnimal);

        if (eventos != null && !eventos.isEmpty()) {
            return eventos.get(eventos.size() - 1);
        }

        // add returns false for an animal already logged, so the diagnostic line prints once per
        // animal per context; null is still returned every time.
        if (contexto.animalesSinEventoInformados.add(idAnimal)) {
            System.out.println(
                    "Sin eventos en serviciosFinca: idAnimal=" + idAnimal
                    + ", fechaInicial=" + fechaInicio
                    + ", salidas=true, tipoGrupoLote="
                    + tipoGrupoLoteSeleccionados
                    + ", filtroConsulta=" + consultaFiltroGrupoLote
            );
        }

        return null;
    }

    /**
     * Decides which operations are answered from the preloaded events. Only the four listed names
     * qualify, and their argument values are not examined here; every other operation goes to the
     * service.
     */
    private boolean consultaCubiertaPorEventos(
            ContextoConsultas contexto,
            String operacion,
            Object[] argumentos
    ) {
        switch (operacion) {
            case "servicioServicio.consultarVacaLactancia":
            case "servicioServicio.ultimoVacaLactanciaGrupo":
            case "servicioServicio.ultimoEventoLactancia":
                return true;
            case "servicioServicio.consultarVacaLactanciaGrupo":
                return true;
            default:
                return false;
        }
    }
}
