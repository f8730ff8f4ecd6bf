/*
 * Builds a feed purchase order from the farm's feeding strategies and shows it in a table that can
 * be printed or exported to Excel. Pressing Mostrar runs obtenerDatosGrupos, which goes through
 * lactating, dry and replacement females in that order. For each category it loads the strategy's
 * groups and criteria into shared fields, copies the animals into listaVacasAgrupar, then assigns
 * groups and per-animal rations into listaVacasReporte. calcularCompraAlimentos then sums the
 * daily rations per feed, scales them by the projection's days and prices them into listaCompras.
 * llenarTablaCompras turns those purchases into the rows that reporte and vistaPrevia export.
 */
package com.fennemex.vampp.controlador;

import ar.com.fdvs.dj.domain.constants.Font;
import ar.com.fdvs.dj.domain.constants.Page;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.InfoColumnaTipos;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.componentes.UtilColumna;
import com.fennemex.vampp.constantes.Constantes;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoProyeccionCompra;
import com.fennemex.vampp.entidad.Alimento;
import com.fennemex.vampp.entidad.Columna;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.entidad.CriterioAlimentacion;
import com.fennemex.vampp.entidad.EstrategiaAlimentacion;
import com.fennemex.vampp.entidad.ExcepcionAlimentacion;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.GrupoAlimentacion;
import com.fennemex.vampp.entidad.Leche;
import com.fennemex.vampp.entidad.Lista;
import com.fennemex.vampp.entidad.ListaEstandar;
import com.fennemex.vampp.modelo.CompraAlimentosModelo;
import com.fennemex.vampp.modelo.EstrategiaAlimentacionGruposModelo;
import com.fennemex.vampp.modelo.EstrategiaAlimentacionModelo;
import com.fennemex.vampp.modelo.HembrasLactantesModelo;
import com.fennemex.vampp.modelo.HembrasPresentesModelo;
import com.fennemex.vampp.modelo.HembrasSecasModelo;
import com.fennemex.vampp.modelo.ReporteAlimentacionModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAlimento;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioCriterioAlimentacion;
import com.fennemex.vampp.servicio.ServicioEstrategiaAlimentacion;
import com.fennemex.vampp.servicio.ServicioExcepcionAlimentacion;
import com.fennemex.vampp.servicio.ServicioFechaLeche;
import com.fennemex.vampp.servicio.ServicioGrupoAlimentacion;
import com.fennemex.vampp.servicio.ServicioLeche;
import com.fennemex.vampp.servicio.ServicioLista;
import com.fennemex.vampp.servicio.ServicioListaEstandar;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.AlimentacionUtil;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.UtilEstrategiaAlimentacion;
import com.fennemex.vampp.util.VentanaUtil;
import com.fennemex.vampp.util.reporte.ServicioReporte;
import com.fennemex.vampp.util.reporte.ServicioReporteExcel;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.TableView;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

public class ReporteCompraAlimentosControlador implements Initializable {

    @Inject
    private ServicioFechaLeche servicioFechaLeche;
    @Inject
    private UtilEstrategiaAlimentacion estrategiaAlimentacionUtil;
    @Inject
    private AlimentacionUtil alimentacionUtil;
    @Inject
    private ModalUtil modalUtil;
    @Inject
    private Util util;
    @Inject
    private VentanaUtil ventanaUtil;
    @Inject
    private ServicioVaca servicioVaca;
    @Inject
    private ServicioReporte servicioReporte;
    @Inject
    private ServicioColumna servicioColumna;
    @Inject
    private ServicioListaEstandar servicioListaEstandar;
    @Inject
    private ServicioLista servicioLista;
    @Inject
    private TipoProyeccionCompra tipoProyeccionCompra;
    @Inject
    private ServicioReporteExcel servicioReporteExcel;
    @Inject
    private ServicioLeche servicioLeche;
    
    @Inject
    private ServicioEstrategiaAlimentacion servicioEstrategiaAlimentacion;
    
    @Inject
    private ServicioGrupoAlimentacion servicioGrupoAlimentacion;
    
    @Inject
    private ServicioCriterioAlimentacion servicioCriterioAlimentacion;
    
    @Inject
    private ServicioAlimento servicioAlimento;
    
    @Inject
    private ServicioExcepcionAlimentacion servicioExcepcionAlimentacion;
    
    
    private List<Seleccion> tiposProyeccion;
    /**
     * Working list for one animal category only; obtenerDatosGrupos replaces it before each
     * category so grouping never mixes lactating, dry and replacement animals.
     */
    private List<EstrategiaAlimentacionGruposModelo> listaVacasAgrupar;
    /**
     * Accumulates every grouped animal, with its resolved rations, across all three categories;
     * this is the input to calcularCompraAlimentos.
     */
    private List<ReporteAlimentacionModelo> listaVacasReporte;
    private List<HembrasLactantesModelo> listaHembrasLactantes;
    private List<HembrasSecasModelo> listaHembrasSecas;
    private List<HembrasPresentesModelo> listaHembrasReemplazo;
    
    /**
     * Filter values passed to the servicioVaca queries; initialize sets the filter to null and the
     * type flag to true.
     */
    public ArrayList<Seleccion> grupoLotesSeleccionados;
    
    public Boolean tipoGrupoLoteSeleccionados;
    public String consultaFiltroGrupoLote;
    public String consultaFiltroDescripcionGrupoLote;

    private Map<String, Object> parametros;
    private Finca objetoFinca;
    private Integer numeroFinca;
    private Date fechaActual;
    private List<Columna> todasColumnas;
    String grupoVacas="";
    Date fechaInicial=null;
    Date fechaFinal=null;
    private List<Alimento> listaAlimentos=new ArrayList<>();
    
    /**
     * estrategiaAgrupacion, listaGruposAlimentacion and listaCriteriosGrupos belong to the
     * category being processed. Each consultar method overwrites them, so its
     * asignarGruposAlimentacion call must run before the next category loads.
     */
    private List<EstrategiaAlimentacionModelo> estrategiaAgrupacion;
    
    private List<GrupoAlimentacion> listaGruposAlimentacion;
    
    private List<CriterioAlimentacion> listaCriteriosGrupos = null;
    private List<ExcepcionAlimentacion> listaExcepcion;
    /**
     * Purchases built by calcularCompraAlimentos, one per feed; obtenerDatosGrupos creates a new
     * list before each calculation because the calculation only appends.
     */
    private List<CompraAlimentosModelo> listaCompras;
    private EstrategiaAlimentacion estrategiaAlimentacion;
    /**
     * Milk weighings for the selected weigh date, cached across runs; seleccionarComboFecha clears
     * it so the next run reloads it for the new date.
     */
    private List<Leche> listaLeche;
    /**
     * Parsed from the selected weigh date's description in consultarLactantes; while it is null,
     * crearListaVacasAgrupar adds no lactating animals.
     */
    private Date fechaPesa;
    private Date fechaInicio;
    private Seleccion fechaPesaSeleccionada;
    private Seleccion proyeccionSeleccionada;
    
    private UtilColumna utilColumna;
    /**
     * Column definitions for list 81; reporte and vistaPrevia map the table's current columns back
     * onto them.
     */
    private List<com.fennemex.vampp.componentes.Columna> listaColumnas;
    /**
     * Table rows built by llenarTablaCompras, also passed unchanged to both report services.
     */
    private List<InfoColumnaTipos> listaInfoColumnas;
    
    /**
     * df gives whole numbers, used for age in months. df1 gives two decimals, used for rations and
     * table cells. dfm adds a currency prefix and thousands grouping, used for the summary row.
     */
    private DecimalFormat df = new DecimalFormat("0");
    private DecimalFormat df1 = new DecimalFormat("#0.00");
    private DecimalFormat dfm = new DecimalFormat("₡#,##0.00");


    @FXML
    private ComboBox<Seleccion> cmbProyeccion;
    private ObservableList<Seleccion> listaProyeccion;

    @FXML
    private ComboBox<Seleccion> cmbAlimento;

    @FXML
    private ComboBox<Seleccion> cmbFechaPesa;

    /**
     * Hidden until the projection "Número de dias" is chosen; cargarSppinerTamano limits it to
     * 1–31.
     */
    @FXML
    private Spinner<Integer> spDias = new Spinner<>();

    @FXML
    private Button btnMostrar = new Button();

    @FXML
    private Button btnImprimir = new Button();

    @FXML
    private Button btnCerrar = new Button();

    @FXML
    private Button btnExcel = new Button();

    @FXML
    private CheckBox chkRedondeo = new CheckBox();
    
    @FXML
    private TableView<InfoColumnaTipos> tablaAlimentos = new TableView<>();
    

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Order matters: tiposProyeccion must be loaded before the projection combo is filled, and
        // utilColumna must exist before establecerColumnas converts the columns. numeroFinca falls
        // back to 0 when no farm is selected.
        mostrarIconos();
        objetoFinca = EntradaDatos.FINCA_SELECCIONADA;
        parametros = new HashMap<>();
        numeroFinca = objetoFinca != null ? objetoFinca.getNumero() : 0;
        fechaActual = EntradaDatos.VALOR_FECHA;
        consultaFiltroGrupoLote = null;
        tipoGrupoLoteSeleccionados = true;
        tiposProyeccion=tipoProyeccionCompra.listarSeleccion();
        cargarComboTiposProyeccion();
        cargarComboFechaPesa();
        cargarSppinerTamano();
        listaColumnas = new ArrayList<>();
        listaInfoColumnas = new ArrayList();
        utilColumna = new UtilColumna(ventanaUtil);
        establecerColumnas();
        eventoValueSpDias();
        spDias.setVisible(false);
    }
    
    @PostConstruct
    public void init() {
    }
    
    
    public void establecerColumnas(){
        // Loads the stored column definitions of list 81, builds the table columns from them and
        // sets the table's width to 1200 minus the scrollbar width.
        todasColumnas = servicioColumna.obtenerPorIdLista(81);
        listaColumnas=new ArrayList<>();
        listaColumnas = util.crearColumnasTabla(todasColumnas);
        double tamanoTabla = 1200 - Constantes.anchoScroll;
        tablaAlimentos.getColumns().clear();
        tablaAlimentos.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
        tablaAlimentos.setPrefWidth(tamanoTabla);
    }
    
    public Integer obtenerValorConfiguracion(Configuracion valor){
        // Parses a configuration's standard value as an integer, so "15" gives 15. A null
        // configuration, or a null or empty value, gives 0, and non-numeric text makes
        // Integer.valueOf throw NumberFormatException.
        Integer resultado = 0;
        if (valor != null){
            String valorEstandar = valor.getValorEstandar();
            resultado = valorEstandar != null && !valorEstandar.isEmpty() ? Integer.valueOf(valorEstandar) : 0;
        }
        return resultado;
    }
    
    public void cargarComboTiposProyeccion(){
        // Cells and the button show each option's description. The first option is selected and
        // recorded so that seleccionarComboProyeccion reacts only to a real change.
        listaProyeccion = FXCollections.observableArrayList(tiposProyeccion);
        cmbProyeccion.setItems(listaProyeccion);
        
        cmbProyeccion.setCellFactory((ListView<Seleccion> l) -> new FunctionListCell<>(Seleccion::getDescripcion));
        cmbProyeccion.setConverter(new ObservableListStringConverter<>(listaProyeccion, Seleccion::getDescripcion));
        
        cmbProyeccion.getSelectionModel().select(0);
        proyeccionSeleccionada=cmbProyeccion.getValue();
    }
    
    
    
    public void cargarComboFechaPesa(){
        // Loads the farm's weigh dates and preselects the first one. When the service returns
        // null, both the parsed date and the selection are cleared, and lactating animals are then
        // left out of the report.
        List<Seleccion> listaFechas = servicioFechaLeche.obtenerFechas(EntradaDatos.FINCA, 4);
        if (listaFechas != null) {
            ObservableList<Seleccion> listFechas = FXCollections.observableArrayList(listaFechas);
            cmbFechaPesa.setItems(listFechas);

            cmbFechaPesa.setCellFactory((ListView<Seleccion> l) -> new FunctionListCell<>(Seleccion::getDescripcion));
            cmbFechaPesa.setConverter(new ObservableListStringConverter<>(listFechas, Seleccion::getDescripcion));
            
            cmbFechaPesa.getSelectionModel().select(0);
            fechaPesaSeleccionada =cmbFechaPesa.getSelectionModel().getSelectedItem();
        } else {
            fechaPesa = null;
            fechaPesaSeleccionada = null;
        }
    }
    
    @FXML
    public void seleccionarComboProyeccion(){
        // Compares by reference, so reselecting the same option does nothing. A change shows the
        // day spinner only for "Número de dias" and empties the table so results from the old
        // projection are not left on screen.
        Seleccion proyeccion=cmbProyeccion.getValue();
        if (proyeccion != proyeccionSeleccionada) {
            spDias.setVisible(proyeccion.getDescripcion().equals("Número de dias"));
            tablaAlimentos.setItems(null);
            proyeccionSeleccionada = proyeccion;
        }
    }
    
    @FXML
    public void seleccionarComboFecha() {
        // A new weigh date empties the table and drops the cached milk weights so that the next
        // run fetches them for that date.
        Seleccion fecha = cmbFechaPesa.getValue();
        if (fecha != fechaPesaSeleccionada) {
            tablaAlimentos.setItems(null);
            fechaPesaSeleccionada = fecha;
            listaLeche = null;
        }
    }
    
    
    // 1️⃣ Obtener vacas lactantes
    @FXML
    public void obtenerDatosGrupos(){
        // Reloads the farm's feeds on every run, because calcularCompraAlimentos prices purchases
        // from them. listaVacasReporte starts empty and gathers the grouped animals of all three
        // categories.
        proyeccionSeleccionada=cmbProyeccion.getValue();
        listaVacasReporte = new ArrayList<>();
        listaVacasAgrupar = new ArrayList<>();
        listaAlimentos = servicioAlimento.obtenerPorFinca();
        consultarLactantes();

        // 2️⃣ Obtener vacas secas
        listaVacasAgrupar = new ArrayList<>();
        consultarSecas();
       
        // 4️⃣ Obtener hembras de reemplazo
        listaVacasAgrupar = new ArrayList<>();
        consultarReemplazos();
        
        // The spinner value is read only for "Número de dias"; for the other projections null is
        // passed, and calcularCompraAlimentos ignores it.
        Integer numeroDias = null;
        if (proyeccionSeleccionada.getDescripcion().equals("Número de dias")){
           numeroDias = spDias.getValue();
        }
        
        // 5️⃣ Calcular compra de alimentos
        if (!listaVacasReporte.isEmpty()){
            // When no animal was assigned to a group, no purchase is calculated and the table
            // keeps whatever it showed before.
            listaCompras = new ArrayList<>();
            calcularCompraAlimentos(proyeccionSeleccionada.getDescripcion(), numeroDias,listaVacasReporte);
            llenarTablaCompras();
        }
    }

    /**
     * Converts the projection to a number of days. Days are 1, 7, 14, 21 or 30, or the spinner
     * value for "Número de dias", matched after trimming and lower-casing. Unknown text, or a
     * missing or non-positive day count, throws IllegalArgumentException. Each feed's total need
     * is then turned into packs and cost, and one CompraAlimentosModelo per feed is appended to
     * listaCompras.
     */
    public void calcularCompraAlimentos(String proyeccion, Integer numeroDias,List<ReporteAlimentacionModelo> listaVacas) {
        int dias;

        switch (proyeccion.trim().toLowerCase(Locale.ROOT)) {
            case "diaria" -> dias = 1;
            case "semanal" -> dias = 7;
            case "bisemanal" -> dias = 14;
            case "3 semanas" -> dias = 21;
            case "mensual" -> dias = 30;
            case "número de dias" -> {
                if (numeroDias == null || numeroDias <= 0) {
                    throw new IllegalArgumentException("El número de días debe ser mayor que cero.");
                }
                dias = numeroDias;
            }
            default -> throw new IllegalArgumentException("Proyección desconocida: " + proyeccion);
        }

        // LinkedHashMap keeps feeds in the order they first appear among the animals, which
        // becomes the table's row order. merge adds up the daily amounts of every animal for the
        // same feed id.
        Map<Integer, BigDecimal> consumoDiarioPorAlimento = new LinkedHashMap<>();
        for (ReporteAlimentacionModelo vaca : listaVacas) {
            Integer[] idsAlimento = vaca.getIdAlimento();
            String[] raciones = vaca.getRacion();
            // An animal with neither array is skipped. Having only one of them, or arrays of
            // different lengths, throws, naming the animal's code.
            if (idsAlimento == null && raciones == null) {
                continue;
            }
            if (idsAlimento == null || raciones == null || idsAlimento.length != raciones.length) {
                throw new IllegalArgumentException("Las raciones y los alimentos no " +
                        "coinciden para el animal " + vaca.getCodigo() + ".");
            }

            for (int i = 0; i < raciones.length; i++) {
                String racion = raciones[i];
                // Blank or null rations are skipped; obtenerRacion returns null for unresolved "*"
                // rations. A decimal comma is accepted, so "2,5" becomes 2.5, while other text
                // throws and keeps the parse error as cause.
                if (racion == null || racion.trim().isEmpty()) {
                    continue;
                }
                BigDecimal cantidadDiaria;
                try {
                    cantidadDiaria = new BigDecimal(racion.trim().replace(',', '.'));
                } catch (NumberFormatException ex) {
                    throw new IllegalArgumentException("Ración inválida para el animal " + vaca.getCodigo()
                     + ", alimento " + idsAlimento[i]
                     + ": " + racion, ex);
                }
                // Zero rations are skipped before the feed id is checked, so a zero amount with no
                // feed does not fail. A negative amount or a missing feed id throws.
                if (cantidadDiaria.signum() == 0) {
                    continue;
                }
                Integer idAlimento = idsAlimento[i];
                if (cantidadDiaria.signum() < 0 || idAlimento == null) {
                    throw new IllegalArgumentException("Ración negativa o sin alimento asociado para el animal "
                            + vaca.getCodigo() + ", posición " + (i + 1) + ".");
                }

                consumoDiarioPorAlimento.merge(idAlimento, cantidadDiaria, BigDecimal::add);
            }
        }
        List<CompraAlimentosModelo> compras = new ArrayList<>();

        // When no animal has a usable ration, this returns and listaCompras stays empty.
        if (consumoDiarioPorAlimento.isEmpty()) {
            return ;
        }

        if (this.listaAlimentos == null) {
            throw new IllegalStateException("La lista de alimentos no está cargada.");
        }

        // Index of feeds by id; if two feeds share an id, the later one in the list wins.
        Map<Integer, Alimento> alimentosPorId = new HashMap<>();
        for (Alimento alimento : this.listaAlimentos) {
            alimentosPorId.put(alimento.getId(), alimento);
        }

        boolean redondear = chkRedondeo.isSelected();

        for (Map.Entry<Integer, BigDecimal> consumo : consumoDiarioPorAlimento.entrySet()) {
            Integer idAlimento = consumo.getKey();
            Alimento alimento = alimentosPorId.get(idAlimento);
            if (alimento == null) {
                throw new IllegalStateException("No se encontró el alimento con ID " + idAlimento + ".");
            }

            Double contenido = alimento.getContenido();
            Double precioUnidad = alimento.getPrecioUnidad();
            // Pack content must be finite and greater than zero because it is used as a divisor.
            // The price per content unit must be finite and not negative.
            if (contenido == null || !Double.isFinite(contenido) || contenido <= 0) {
                throw new IllegalStateException("Contenido por presentación inválido para "
                        + alimento.getNombre() + ".");
            }
            if (precioUnidad == null || !Double.isFinite(precioUnidad) || precioUnidad < 0) {
                throw new IllegalStateException("Precio por unidad de contenido inválido para "
                        + alimento.getNombre() + ".");
            }

            // Example, weekly: daily need 7.5 gives 52.5 required. With content 40 at 0.5 per
            // unit, the pack price is 20. Rounding up gives ceil(52.5/40) = 2 packs costing 40,
            // with 80 − 52.5 = 27.5 left over. Without rounding it gives 1.3125 packs and 52.5 ×
            // 20 / 40 = 26.25, with no surplus.
            BigDecimal cantidadRequerida = consumo.getValue().multiply(BigDecimal.valueOf(dias));
            BigDecimal contenidoPresentacion = BigDecimal.valueOf(contenido);
            BigDecimal precioPresentacion = contenidoPresentacion.multiply(BigDecimal.valueOf(precioUnidad));

            BigDecimal unidades;
            BigDecimal montoTotal;
            BigDecimal sobrante;
            if (redondear) {
                unidades = cantidadRequerida.divide(contenidoPresentacion, 0, RoundingMode.CEILING);
                montoTotal = unidades.multiply(precioPresentacion);
                sobrante = unidades.multiply(contenidoPresentacion).subtract(cantidadRequerida);
            } else {
                unidades = cantidadRequerida.divide(contenidoPresentacion, MathContext.DECIMAL128);
                montoTotal = cantidadRequerida.multiply(precioPresentacion)
                        .divide(contenidoPresentacion, MathContext.DECIMAL128);
                sobrante = BigDecimal.ZERO;
            }

            // The trimmed content unit follows each amount in the observations text; when it is
            // blank, nothing is added.
            String unidadContenido = alimento.getUnidadContenido();
            String sufijoUnidad = unidadContenido == null || unidadContenido.trim().isEmpty()
                    ? ""
                    : " " + unidadContenido.trim();

            CompraAlimentosModelo compra = new CompraAlimentosModelo();
            compra.setIdAlimento(idAlimento);
            compra.setNombreAlimento(alimento.getNombre());
            compra.setUnidades(unidades.doubleValue());
            compra.setPresentacion(alimento.getPresentacion());
            compra.setValorUnidad(precioPresentacion.doubleValue());
            compra.setMontoTotal(montoTotal.doubleValue());
            compra.setObservaciones("Requerido: "
                    + cantidadRequerida.stripTrailingZeros().toPlainString()
                    + sufijoUnidad
                    + ". Contenido por presentación: "
                    + contenidoPresentacion.stripTrailingZeros().toPlainString()
                    + sufijoUnidad
                    + ". Sobrante: "
                    + sobrante.stripTrailingZeros().toPlainString()
                    + sufijoUnidad
                    + ".");
            listaCompras.add(compra);
        }
    }
    
    
    public void consultarLactantes(){
        // Uses the strategy of the "Vacas en producción" group. If that strategy is missing,
        // lactating animals are silently skipped. Criteria of all its groups are pooled into one
        // list for alimentacionUtil.agruparVaca.
        estrategiaAlimentacion = servicioEstrategiaAlimentacion.obtenerPorGrupo("Vacas en producción");
        if (estrategiaAlimentacion != null) {
            fechaInicio = estrategiaAlimentacion.getFechaInicio();
            listaGruposAlimentacion=servicioGrupoAlimentacion.obtenerGruposEstrategia(estrategiaAlimentacion.getId());
            if (listaGruposAlimentacion!=null){
                listaCriteriosGrupos = new ArrayList<>();
                for (GrupoAlimentacion grupo:listaGruposAlimentacion){
                    List<CriterioAlimentacion> criterios=servicioCriterioAlimentacion.obtenerCriteriosGrupo(grupo.getId());
                    if (criterios!=null){
                        listaCriteriosGrupos.addAll(criterios);
                    }
                }
                estrategiaAgrupacion =  estrategiaAlimentacionUtil.obtenerModeloEstrategia(listaGruposAlimentacion);
            }
            listaHembrasLactantes = servicioVaca.consultarLactantes(EntradaDatos.FINCA, fechaActual, false,tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, null, EntradaDatos.CONCEPCION_NO_RETORNO);
            // With no lactating animals, this returns before any grouping and shows no message,
            // unlike the other two categories.
            if (listaHembrasLactantes.size() == 0) {
                return;
            }
            // Milk weights are fetched only when none are cached and a weigh date is selected; the
            // date is parsed from the option's description.
            if (listaLeche == null && fechaPesaSeleccionada != null) {
                fechaPesa = Util.convertirFecha(fechaPesaSeleccionada.getDescripcion());
                listaLeche = servicioLeche.obtenerFechaPesa(EntradaDatos.FINCA,fechaPesa);
            }
            crearListaVacasAgrupar("Lactantes");
            asignarGruposAlimentacion();
        }
        
    }
    
     public void consultarSecas(){
        // Uses the strategy of the "Vacas secas" group. An empty result shows an information
        // message, but grouping still runs over the empty list.
        estrategiaAlimentacion = servicioEstrategiaAlimentacion.obtenerPorGrupo("Vacas secas");
        if (estrategiaAlimentacion != null) {
            fechaInicio = estrategiaAlimentacion.getFechaInicio();
            listaGruposAlimentacion=servicioGrupoAlimentacion.obtenerGruposEstrategia(estrategiaAlimentacion.getId());
            if (listaGruposAlimentacion!=null){
                listaCriteriosGrupos = new ArrayList<>();
                for (GrupoAlimentacion grupo:listaGruposAlimentacion){
                    List<CriterioAlimentacion> criterios=servicioCriterioAlimentacion.obtenerCriteriosGrupo(grupo.getId());
                    if (criterios!=null){
                        listaCriteriosGrupos.addAll(criterios);
                    }
                }
                estrategiaAgrupacion =  estrategiaAlimentacionUtil.obtenerModeloEstrategia(listaGruposAlimentacion);
            }          
        } else {
            estrategiaAgrupacion = null;
        }
        // Unlike the other two steps, the dry cows are queried even when no dry strategy exists.
        // In that case the grouping model is cleared, so asignarGruposAlimentacion only warns.
        listaHembrasSecas = servicioVaca.consultarSecas(EntradaDatos.FINCA, fechaActual, false, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, grupoVacas);
        if (listaHembrasSecas.size() == 0) {
            modalUtil.mensajeInformacion("No hay hembras secas para generar el reporte de alimentación.");
        }
        crearListaVacasAgrupar("Secas");
        asignarGruposAlimentacion();
    }
     
     
     public void consultarReemplazos(){
        // Uses the strategy of the "Reemplazos" group; without it, replacements are skipped with
        // no message. The query reads EntradaDatos.VALOR_FECHA at call time rather than the date
        // stored by initialize.
        estrategiaAlimentacion = servicioEstrategiaAlimentacion.obtenerPorGrupo("Reemplazos");
        if (estrategiaAlimentacion != null) {
            fechaInicio = estrategiaAlimentacion.getFechaInicio();
            listaGruposAlimentacion=servicioGrupoAlimentacion.obtenerGruposEstrategia(estrategiaAlimentacion.getId());
            if (listaGruposAlimentacion!=null){
                listaCriteriosGrupos = new ArrayList<>();
                for (GrupoAlimentacion grupo:listaGruposAlimentacion){
                    List<CriterioAlimentacion> criterios=servicioCriterioAlimentacion.obtenerCriteriosGrupo(grupo.getId());
                    if (criterios!=null){
                        listaCriteriosGrupos.addAll(criterios);
                    }
                }
                estrategiaAgrupacion =  estrategiaAlimentacionUtil.obtenerModeloEstrategia(listaGruposAlimentacion);
            }
            listaHembrasReemplazo = servicioVaca.consultarHembrasPresentes(EntradaDatos.FINCA, EntradaDatos.VALOR_FECHA, false, false, false, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, null,null,null,null,"REEMPLAZOS");
            if (listaHembrasReemplazo.size() == 0) {
                modalUtil.mensajeInformacion("No hay hembras de reemplazo para generar el reporte de alimentación.");
            }
            crearListaVacasAgrupar("Reemplazos");
            asignarGruposAlimentacion();
        }
        
    }
    
     
    private void cargarParametros() {
        parametros = new HashMap<>();
        parametros.put("FINCA", numeroFinca);
        parametros.put("FILTRO", consultaFiltroDescripcionGrupoLote);
        parametros.put("TIPO_FILTRO", tipoGrupoLoteSeleccionados);
        parametros.put("MOSTRAR_FILTRO", consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty());
    }
    
    @FXML
    private void reporte(ActionEvent event) {
        try {
            String titulo = "Orden de compra de alimentos";
            String subtitulo = "Finca: " + objetoFinca.getNombre() +
                    "\\n" +
                    "Proyección: " + proyeccionSeleccionada.getDescripcion();
            String nombreReporte = "ORDEN_COMPRA_ALIMENTOS";

            List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaAlimentos.getColumns(), listaColumnas);

            servicioReporteExcel.generarReporte(event, titulo, subtitulo, nombreReporte, nuevaDefinicion, listaInfoColumnas);
        } catch (Exception ex) {
            util.guardarError(ex);
        }
    }

    @FXML
    private void vistaPrevia(ActionEvent event) {
        try {
            // Page layout comes from the standard list of menu "F4", and its absence shows an
            // error message. A farm-specific list replaces font, paper size and orientation, while
            // the left margin comes from the standard list in both cases.
            ListaEstandar listaEstandar = servicioListaEstandar.obtenerPorMenu("F4");
            if (listaEstandar != null) {
                String titulo = "Orden de compra de alimentos";
                String subtitulo = "Finca: " + objetoFinca.getNombre() +
                        "\\n" +
                        "Proyección: " + proyeccionSeleccionada.getDescripcion();
                String nombreReporte = "ORDEN_COMPRA_ALIMENTOS";
                
                Lista listaFinca = servicioLista.obtenerPorIdLista(EntradaDatos.FINCA, listaEstandar.getId());

                Integer tamanoLetra = listaEstandar.getTamanoLetra();
                String tipoLetra = listaEstandar.getTipoLetra();
                String tamanoPapel = listaEstandar.getTamanoPapel();
                Boolean orientacionHorizontal = listaEstandar.getOrientacionHorizontal();
                Double margenIzq = listaEstandar.getMargenIzquierdo();

                if (listaFinca != null) {
                    tamanoLetra = listaFinca.getTamanoLetra();
                    tipoLetra = listaFinca.getTipoLetra();
                    tamanoPapel = listaFinca.getTamanoPapel();
                    orientacionHorizontal = listaFinca.getOrientacionHorizontal();
                    margenIzq = listaEstandar.getMargenIzquierdo();
                }

                // Header and detail use the same face and size, loaded from the font's physical
                // file with Identity-H encoding; only the header is bold.
                Font fontHeader = new Font(
                        tamanoLetra,
                        tipoLetra,
                        util.obtenerRutaFuenteFisica(tipoLetra),
                        "Identity-H",
                        true);

                fontHeader.setBold(true);
                Font fontDatail = new Font(
                        tamanoLetra,
                        tipoLetra,
                        util.obtenerRutaFuenteFisica(tipoLetra),
                        "Identity-H",
                        true);
                fontDatail.setBold(false);
                Page tipoDocumento = Constantes.obtenerTamano(tamanoPapel);
                Page orientacion = Constantes.obtenerOrientacion(orientacionHorizontal, tamanoPapel);

                // The margin is scaled by Constantes.pixeles and rounded to whole pixels.
                int margenIzquierdo = (int) Math.round(margenIzq * Constantes.pixeles);

                List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaAlimentos.getColumns(), listaColumnas);
                servicioReporte.generarReporte(titulo, subtitulo, listaInfoColumnas, nuevaDefinicion, nombreReporte,
                        fontHeader,
                        fontDatail,
                        orientacion,
                        tipoDocumento,
                        margenIzquierdo,
                        tipoLetra);

            } else {
                modalUtil.mensajeError("Ocurrió un error al buscar la configuración del reporte");
            }
        } catch (Exception ex) {
            util.guardarError(ex);
        }
    }
    
    
    @FXML
    public void cancelar(ActionEvent event){
        util.cerrarVentana(event);
    }
    
    private void crearListaVacasAgrupar(String grupo){
        // Lactating animals are added only when a weigh date was parsed. Each animal is matched to
        // a weighing by animal id, with the weighing's id converted through its string form to
        // Integer. Without a weighing, kilos stay null and milk-based rations become "*".
        if (grupo.equals("Lactantes")){
            if (fechaPesa == null) {
                return;
            }
            if (listaHembrasLactantes != null) {
                listaHembrasLactantes.forEach(h -> {
                    Optional<Leche> result = listaLeche.stream().filter(a -> Objects.equals(Integer.valueOf(String.valueOf(a.getIdAnimal())), h.getIdAnimal())).findAny();
                    Double kilos= result.isPresent() ? result.get().getKilos():null;
                    EstrategiaAlimentacionGruposModelo vacaGrupo = copiarVacaLactante(h, null,kilos);
                    // Group id and number start as null so that exception handling and agruparVaca
                    // decide the group.
                    vacaGrupo.setIdGrupo(null);
                    vacaGrupo.setNumero(null);
                    listaVacasAgrupar.add(vacaGrupo);
                });
            }            
        }
        if (grupo.equals("Secas")){
            if (listaHembrasSecas != null)
                listaHembrasSecas.forEach(h -> {
                    EstrategiaAlimentacionGruposModelo vacaGrupo = copiarVacaSeca(h, null);
                    vacaGrupo.setIdGrupo(null);
                    vacaGrupo.setNumero(null);
                    listaVacasAgrupar.add(vacaGrupo);
            });
        }
        if (grupo.equals("Reemplazos")){
            if (listaHembrasReemplazo!=null)
                listaHembrasReemplazo.forEach(h -> {
                    EstrategiaAlimentacionGruposModelo vacaGrupo = copiarVacaReemplazo(h, null);
                    vacaGrupo.setIdGrupo(null);
                    vacaGrupo.setNumero(null);
                    listaVacasAgrupar.add(vacaGrupo);
            });
        }
    }
    
    private EstrategiaAlimentacionGruposModelo copiarVacaLactante(HembrasLactantesModelo vaca, GrupoAlimentacion grupo,Double kilos) {
        EstrategiaAlimentacionGruposModelo vacaAgrupar = new EstrategiaAlimentacionGruposModelo();
        vacaAgrupar.setIdAnimal(vaca.getIdAnimal());
        vacaAgrupar.setCodigo(vaca.getCodigo());
        vacaAgrupar.setNombre(vaca.getNombre());
        vacaAgrupar.setDiasLactancia(vaca.getDlac());
        // Missing pregnancy days become 0. Age in months is days since birth divided by 30.40, so
        // 912 days gives 30.
        vacaAgrupar.setDiasPrenez(vaca.getPrenez()==null?0:vaca.getPrenez().intValue());
        vacaAgrupar.setLactancia(vaca.getNumeroPartos());
        vacaAgrupar.setRaza(vaca.getRaza());
        Double edad =Util.obtenerDiferenciaDeDiasEntreFechas(vaca.getFechaNacimiento(), EntradaDatos.VALOR_FECHA) / 30.40;
        vacaAgrupar.setEdad(df.format(edad));
        vacaAgrupar.setKilosLeche(kilos);
        
        if (grupo != null) {
            vacaAgrupar.setIdGrupo(grupo.getId());
            vacaAgrupar.setNumero(grupo.getNumero());
        }
        vacaAgrupar.setAsignar(false);
        return vacaAgrupar;
    }
    
    private EstrategiaAlimentacionGruposModelo copiarVacaSeca(HembrasSecasModelo vaca, GrupoAlimentacion grupo) {
        EstrategiaAlimentacionGruposModelo vacaAgrupar = new EstrategiaAlimentacionGruposModelo();
        vacaAgrupar.setIdAnimal(vaca.getIdAnimal());
        vacaAgrupar.setCodigo(vaca.getCodigo());
        vacaAgrupar.setNombre(vaca.getNombre());
        if (vaca.getDiasPrenez()!=null){
            // Days to calving are the standard gestation minus days pregnant, never below 0; with
            // unknown pregnancy days the value is left unset.
            vacaAgrupar.setDiasPreParto(EntradaDatos.GESTACION_ESTANDAR_ESPECIE - vaca.getDiasPrenez());
            if (vacaAgrupar.getDiasPreParto()<0){
                vacaAgrupar.setDiasPreParto(0);
            }
        }
        vacaAgrupar.setLactancia(vaca.getNumeroPartos());
        vacaAgrupar.setRaza(vaca.getRaza());
        vacaAgrupar.setCondicionCorporal(vaca.getCondicionCorporal());
        if (grupo != null) {
            vacaAgrupar.setIdGrupo(grupo.getId());
            vacaAgrupar.setNumero(grupo.getNumero());
        }
        vacaAgrupar.setAsignar(false);
        return vacaAgrupar;
    }
    
    private EstrategiaAlimentacionGruposModelo copiarVacaReemplazo(HembrasPresentesModelo vaca, GrupoAlimentacion grupo) {
        EstrategiaAlimentacionGruposModelo vacaAgrupar = new EstrategiaAlimentacionGruposModelo();
        vacaAgrupar.setIdAnimal(vaca.getIdAnimal());
        vacaAgrupar.setCodigo(vaca.getCodigo());
        vacaAgrupar.setNombre(vaca.getNombre());
        vacaAgrupar.setDiasPrenez(vaca.getDiasGestacion());
        vacaAgrupar.setLactancia(vaca.getLactancia());
        vacaAgrupar.setRaza(vaca.getRaza());
        // Height and age are converted by Util helpers into the Integer and String fields of the
        // grouping model.
        vacaAgrupar.setAltura(Util.convertirAInteger(vaca.getAltura()));
        vacaAgrupar.setEdad(Util.convertirAString(vaca.getEdad()));
        vacaAgrupar.setPesoCorporal(vaca.getPeso());
        if (grupo != null) {
            vacaAgrupar.setIdGrupo(grupo.getId());
            vacaAgrupar.setNumero(grupo.getNumero());
        }
        vacaAgrupar.setAsignar(false);
        return vacaAgrupar;
    }
    
    private void asignarGruposAlimentacion(){
        // Without a strategy for the category only a warning is shown, and none of its animals
        // reach listaVacasReporte.
        if (estrategiaAgrupacion != null) {
            // getExcepcion is read through its string form as a Boolean, and findAny means a
            // single exception group is applied even if several are flagged.
            Optional<EstrategiaAlimentacionModelo> result =estrategiaAgrupacion.stream().filter(a -> Objects.equals(Boolean.valueOf(String.valueOf(a.getExcepcion())), true)).findAny();                    
            if (result.isPresent())
                obtenerVacasExcepcion(result.get());
            Iterator<EstrategiaAlimentacionGruposModelo> iterator = listaVacasAgrupar.iterator();
            while (iterator.hasNext()) {
                EstrategiaAlimentacionGruposModelo vaca = iterator.next();
                // agruparVaca may set the animal's group; only animals that end up with a group id
                // are copied into the report.
                alimentacionUtil.agruparVaca(vaca,listaGruposAlimentacion,listaCriteriosGrupos);
                if (vaca.getIdGrupo()!=null){
                ReporteAlimentacionModelo vacaAgrupada=new ReporteAlimentacionModelo();
                vacaAgrupada.setIdAnimal(vaca.getIdAnimal());
                vacaAgrupada.setCodigo(vaca.getCodigo());
                vacaAgrupada.setNombre(vaca.getNombre());
                vacaAgrupada.setKilosLeche(vaca.getKilosLeche());
                vacaAgrupada.setIdGrupo(vaca.getIdGrupo());
                vacaAgrupada.setNumeroGrupo(vaca.getNumero());
                Optional<EstrategiaAlimentacionModelo> resultGrupo = estrategiaAgrupacion.stream().filter(a -> Objects.equals(a.getIdGrupo(), vaca.getIdGrupo())).findFirst();
                    if (resultGrupo.isPresent()) {
                        EstrategiaAlimentacionModelo grupo= resultGrupo.get();
                        vacaAgrupada.setNombreGrupo(grupo.getNombreGrupo());
                        // The group's ration array is cloned so that resolving milk-based rations
                        // per animal does not change the strategy's shared array; the feed ids are
                        // reused as is.
                        vacaAgrupada.setRacion(grupo.getRacion().clone());
                        vacaAgrupada.setMaximoRacion(grupo.getMaximoRacion());
                        vacaAgrupada.setIdAlimento(grupo.getIdAlimento());
                    }
                    // Every ration position is replaced by its resolved value, which may be null
                    // and is then skipped by calcularCompraAlimentos.
                    String[]racionesVaca = vacaAgrupada.getRacion();
                    for (int i=0; i<racionesVaca.length;i++){
                        racionesVaca[i] = obtenerRacion(vacaAgrupada, i);
                    }
                    vacaAgrupada.setRacion(racionesVaca);
                    listaVacasReporte.add(vacaAgrupada);
                    }
            }
        }
        else{
            modalUtil.mensajeAdvertencia("No hay una estrategia de alimentación definida para este grupo animal.");
        }
    }
    
    private void obtenerVacasExcepcion(EstrategiaAlimentacionModelo grupoEstrategia) {
        // Records the number of exception entries on that strategy group. Each listed animal is
        // moved to its exception feeding group with number 1 and marked as assigned before regular
        // grouping runs.
        Integer indice = estrategiaAgrupacion.indexOf(grupoEstrategia);
        listaExcepcion = servicioExcepcionAlimentacion.obtenerPorIdGrupo(grupoEstrategia.getIdGrupo());
        if (listaExcepcion != null) {
            estrategiaAgrupacion.get(indice).setNumeroVacas(Util.convertirAString(listaExcepcion.size()));
            listaVacasAgrupar.forEach(h -> {
                Optional<ExcepcionAlimentacion> excepcion = listaExcepcion.stream().filter(a -> Objects.equals(Integer.valueOf(String.valueOf(a.getIdAnimal())), h.getIdAnimal())).findAny();
                if (excepcion.isPresent()) {
                    h.setIdGrupo(excepcion.get().getIdGrupoAlimentacion());
                    h.setNumero(1);
                    h.setAsignar(true);
                }
            });
        }
    }
    
    /**
     * A ration of "Kg.Leche/factor" becomes the cow's kilos divided by the factor, capped at the
     * maximum ration; 20 kg of milk with "Kg.Leche/4" gives "5.00". The result is formatted with
     * df1 and read back with any decimal comma turned into a point.
     */
    private String obtenerRacion(ReporteAlimentacionModelo vaca, int indice){
        String racion=vaca.getRacion()[indice];
        Integer idAlimento=vaca.getIdAlimento()[indice];
        Double racionMaxima=vaca.getMaximoRacion()[indice];
        
        // Raciones "Kg.Leche/factor" dependen de la producción de leche de la vaca
        if (racion != null && racion.contains("Kg.Leche")) {
            // The factor is the text after the first "/", as in "Kg.Leche/4"; df1's output is read
            // back with a decimal comma changed to a point before comparing with the cap.
            String[] cadenaFactor = racion.split("/");
            Double factor = Util.convertirADouble(cadenaFactor[1]);
            if (vaca.getKilosLeche()!=null){
                racion = df1.format((vaca.getKilosLeche().doubleValue())/factor.doubleValue());
                if (racionMaxima!=null){
                    Double valorRacion=Double.valueOf(racion.replace(',', '.'));
                    if (valorRacion>racionMaxima){
                        racion=df1.format(racionMaxima);
                    }
                }
            }
            else
                racion="*";           
        }
        // A "*" ration, either unresolved for lack of milk weight or stored that way, becomes null
        // so the purchase calculation skips it.
        if (racion != null && racion.equals("*"))
            racion=null;
        return racion;
    }
    
    private void llenarTablaCompras(){
        // Builds one row per purchase with two-decimal values. A final summary row holds the
        // number of feeds in the feed column and, with the currency pattern, the summed pack
        // prices and total cost; totals of 40 and 26.25 give 66.25.
        listaInfoColumnas=new ArrayList<>();
        Integer total=listaCompras.size();
        Double valorUnidad=0.0;
        Double montoTotal=0.0;
        Map<String, Object> m = new HashMap<>();
        if (listaCompras!=null ){
            if (!listaCompras.isEmpty()){
                for (CompraAlimentosModelo c:listaCompras){
                    InfoColumnaTipos infoColumna = new InfoColumnaTipos();
                    
                    infoColumna.setearCampo("alimento", c.getNombreAlimento());
                    infoColumna.setearCampo("unidades",df1.format(c.getUnidades()));
                    infoColumna.setearCampo("presentacion", c.getPresentacion());
                    infoColumna.setearCampo("valorPorUnidad", df1.format(c.getValorUnidad()));
                    valorUnidad=valorUnidad+c.getValorUnidad();
                    montoTotal=montoTotal+c.getMontoTotal();
                    infoColumna.setearCampo("montoTotal", df1.format(c.getMontoTotal()));
                    listaInfoColumnas.add(infoColumna);
                
                }
                if (total>0){
                    InfoColumnaTipos infoColumna = new InfoColumnaTipos();
                    infoColumna.setearCampo("alimento",total);
                    infoColumna.setearCampo("valorPorUnidad", dfm.format(valorUnidad));
                    infoColumna.setearCampo("montoTotal", dfm.format(montoTotal));
                    listaInfoColumnas.add(infoColumna);
                }
                tablaAlimentos.setItems(FXCollections.observableArrayList(listaInfoColumnas));
            }
        }
    }

    @FXML
    public void eventoValueSpDias(){
        // Parses each non-empty text typed into the day spinner's editor as an integer, so
        // non-numeric input makes Integer.parseInt throw NumberFormatException inside the
        // listener.
        spDias.getEditor().textProperty().addListener((ChangeListener<String>) (ObservableValue<? extends String> observable, String oldValue, String newValue) -> {
            if (newValue != null && !newValue.isEmpty()) {
                Integer.valueOf(Integer.parseInt(newValue));
            }
        });
    }
    
    public void cargarSppinerTamano() {
        // Integer spinner from 1 to 31 starting at 1, so the "Número de dias" projection normally
        // receives a positive count.
        SpinnerValueFactory<Integer> valueFactory = new SpinnerValueFactory.IntegerSpinnerValueFactory(1, 31, 1);
        spDias.setValueFactory(valueFactory);
    }
    
    public void mostrarIconos() {
        // Assigns each button its icon by image file name through util.iconoBoton.
        util.iconoBoton(btnMostrar, "Report.png");
        util.iconoBoton(btnCerrar, "Closed.png");
        util.iconoBoton(btnExcel, "Excel.png");
        util.iconoBoton(btnImprimir, "Print.png");
    }

    public Map<String, Object> getParametros() {
        // Returns the parameter map; initialize sets it to an empty HashMap.
        return parametros;
    }
    
}
