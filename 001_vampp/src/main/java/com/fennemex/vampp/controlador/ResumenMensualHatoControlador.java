/*
 * Builds a JavaFX table that summarises herd parameters by month for one or more farms. Each
 * column is one month of one selected farm, or one plant delivery within that month, and each row
 * is one parameter. The user chooses farms in a selection window, whose callback fills
 * fincasSeleccionadas. The start and end date fields snap to the first and last day of their
 * months when they lose focus. For each farm, obtenerParametros has obtenerFechas write the header
 * rows and return the month ranges, then fills every FilaTabla for each range from the injected
 * services. crearColumnas then turns the header row into table columns. Two counters move in step:
 * indiceColumna for headers and indiceColFinca for data, so each value lands under its own header.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.ExportarXmlDinamico;
import com.fennemex.vampp.constantes.TipoFincaConfiguracion;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.entidad.Leche;
import com.fennemex.vampp.entidad.PlantaLeche;
import com.fennemex.vampp.modelo.EstadoGeneralHatoReproduccionModelo;
import com.fennemex.vampp.modelo.LechePromediosModelo;
import com.fennemex.vampp.modelo.PromediosProduccionModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.TasaPrenezModelo;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioCrias;
import com.fennemex.vampp.servicio.ServicioFechaLeche;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioLeche;
import com.fennemex.vampp.servicio.ServicioPlantaLeche;
import com.fennemex.vampp.servicio.ServicioSalida;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TreeMap;
import java.util.function.Consumer;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResumenMensualHatoControlador implements Initializable {

    private static final Logger log = LoggerFactory.getLogger(ResumenMensualHatoControlador.class);

    @Inject
    private ModalUtil modalUtil;

    @Inject
    private Util util;

    @Inject
    private VentanaUtil ventanaUtil;

    @Inject
    private ServicioFinca servicioFinca;

    @Inject
    private ServicioVaca servicioVaca;

    @Inject
    private ServicioServicio servicioServicio;

    @Inject
    private ServicioLeche servicioLeche;

    @Inject
    private ServicioConfiguracion servicioConfiguracion;

    @Inject
    private ServicioCrias servicioCrias;

    @Inject
    private ServicioSalida servicioSalida;

    @Inject
    private ServicioFechaLeche servicioFechaLeche;

    @Inject
    private ServicioPlantaLeche servicioPlantaLeche;

    /**
     * Farms chosen in the selection window. It stays null until the callback from
     * mostrarPantallaSeleccionarFincasControlador runs, and obtenerParametros refuses to build a
     * report while it is null.
     */
    public List<Seleccion> fincasSeleccionadas;
    // variables

    private Map<String, Object> parametros;

    /**
     * Start of the report period, set by the start-date focus listener and moved to day 1 of its
     * month by validarDiaFecha. It is null while the field holds nothing accepted, or after it
     * conflicts with the end date.
     */
    private Date fechaInicial;

    /**
     * End of the report period, set by the end-date listener and moved to the month's last day in
     * the diasxMes table. It is discarded when it falls before the start date.
     */
    private Date fechaFinal;

    /**
     * Next column to receive header values: farm, month and year. obtenerFechas and
     * encabezadoEntregas advance it across all farms of a run, so afterwards it is one past the
     * last column, and crearColumnas builds columns 1 to indiceColumna - 1.
     */
    private int indiceColumna;

    /**
     * Next column to receive parameter values inside the month loop. Each month it must end where
     * indiceColumna ended for the same month, which holds because both spend one column per
     * delivery.
     */
    private int indiceColFinca;

    /**
     * Checkbox state read at the start of each run, then reused at the end to decide whether to
     * warn about farms without deliveries.
     */
    private Boolean porEntrega;

    /**
     * Month start mapped to month end for the farm being processed. As a TreeMap it is iterated in
     * ascending start order, which is the order in which obtenerFechas wrote the headers, so data
     * and headers line up.
     */
    private TreeMap<Date, Date> fechas;

    /**
     * Rows of the table. After the first run this list is the table's item list, so clearing the
     * table's items also empties it.
     */
    private ObservableList<FilaTabla> lista = FXCollections.observableArrayList();

    /**
     * Deliveries of the farm being processed. It is reset to null for every farm and only loaded
     * when porEntrega is set. The month lambda reads it to decide whether a month is split into
     * delivery columns.
     */
    private List<PlantaLeche> entregas;

    /**
     * Header row whose values become the column titles. It stays in lista only while the rows are
     * built and during the export.
     */
    private FilaTabla filaFinca = new FilaTabla("Parámetro/Finca");

    private FilaTabla filaMes = new FilaTabla("Mes");

    private FilaTabla filaAno = new FilaTabla("Año");

    private FilaTabla filaVacasPresentes = new FilaTabla("Vacas presentes");

    private FilaTabla filaReemplazosPresentes = new FilaTabla("Reemplazos presentes");

    private FilaTabla filaVacasSecas = new FilaTabla("Vacas secas");

    private FilaTabla filaVacasLactantes = new FilaTabla("Vacas lactantes");

    private FilaTabla filaReemplazosServidos = new FilaTabla("Reemplazos servidas");

    private FilaTabla filaVacasServidas = new FilaTabla("Vacas servidas");

    private FilaTabla filaReemplazosPrenados = new FilaTabla("Reemplazos Preñadas");

    private FilaTabla filaVacasPrenadas = new FilaTabla("Vacas Preñadas");

    private FilaTabla filaDiasLactancia = new FilaTabla("Dias de lactancia");

    private FilaTabla filaDiasSeca = new FilaTabla("Dias seca");

    private FilaTabla filaUltimaPesa = new FilaTabla("Promedio última pesa");

    private FilaTabla filaTasaPrenez = new FilaTabla("Tasa de preñez");

    private FilaTabla filaDeteccionCelos = new FilaTabla("% detección de celos");

    private FilaTabla filaSPC = new FilaTabla("Servicios por conecepción");

    private FilaTabla filaIEP = new FilaTabla("IEP");

    private FilaTabla filaEPP = new FilaTabla("EPP");

    private FilaTabla filaNacimientoHembras = new FilaTabla("Nacimiento hembras (%)");

    private FilaTabla filaProduccionTotal = new FilaTabla("Producción total");

    private FilaTabla filaProduccion305 = new FilaTabla("Producción 305");

    private FilaTabla filaMuerteFetal = new FilaTabla("% muerte fetal");

    private FilaTabla filaDescarteReemplazos = new FilaTabla("Descarte reemplazos (%)");

    private FilaTabla filaDescarteVacas = new FilaTabla("Descarte vacas (%)");

    private FilaTabla filaPesasLeche = new FilaTabla("Pesas de leche");

    private FilaTabla filaVacasPorPesa = new FilaTabla("Vacas en la pesa");

    private FilaTabla filaFechaInicio = new FilaTabla("Fecha de inicio");

    private FilaTabla filaUltimoEvento = new FilaTabla("Fecha último evento");

    /**
     * One optional decimal: 12.34 formats as "12.3" and 12.0 as "12".
     */
    private final DecimalFormat df1 = new DecimalFormat("0.#");

    /**
     * Whole numbers only. DecimalFormat rounds half-even by default, so 2.5 gives "2" and 3.5
     * gives "4".
     */
    private final DecimalFormat df0 = new DecimalFormat("0");

    //relacion entre el controlador y la vista(FXML)
    @FXML
    private TextField txtFechaDesde = new TextField();

    @FXML
    private TextField txtFechaHasta = new TextField();

    @FXML
    private CheckBox chkEntrega = new CheckBox();

    @FXML
    private Button btnFincas = new Button();

    @FXML
    private Button btnMostrar = new Button();

    @FXML
    private Button btnExportarXml = new Button();

    @FXML
    private Button btnCerrar = new Button();

    /**
     * Its first column shows the row descriptions; crearColumnas creates the remaining columns
     * again on every run.
     */
    @FXML
    private TableView<FilaTabla> tablaParametros = new TableView<FilaTabla>();

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        //obtener los parámetros que deben llegar de otras pantallas
        parametros = new HashMap<String, Object>();
        //configurar el textField de la fecha inicial y final
        txtFechaDesdeListener();
        // Both listeners are attached once here and react only to focus loss, so the stored dates
        // change only when the user leaves a field.
        txtFechaHastaListener();
        // identificadores de cada fila
        filaFinca.setNombre("ParametroFinca");
        // These identifiers are stored through setNombre and exposed by getNombre. What the first
        // column shows is the description passed to each constructor.
        filaVacasPresentes.setNombre("Vacas");
        filaVacasLactantes.setNombre("VacasLactantes");
        filaVacasPrenadas.setNombre("VacasPreñadas");
        filaVacasServidas.setNombre("VacasServidas");
        filaVacasSecas.setNombre("VacasSecas");
        filaReemplazosPresentes.setNombre("Reemplazos");
        filaReemplazosPrenados.setNombre("ReemplazosPreñadas");
        filaReemplazosServidos.setNombre("ReemplazosServidas");
        filaTasaPrenez.setNombre("TasaPreñez");
        filaDeteccionCelos.setNombre("DetecciónCelosPorcentaje");
        filaUltimaPesa.setNombre("PromedioUltimaPesa");
        filaDiasLactancia.setNombre("DiasLactancia");
        filaDiasSeca.setNombre("DiasSeca");
        filaSPC.setNombre("ServiciosPorConcepción");
        filaIEP.setNombre("IEP");
        filaEPP.setNombre("EPP");
        filaMuerteFetal.setNombre("MuerteFetalPorcentaje");
        filaNacimientoHembras.setNombre("NacimientoHembrasPorcentaje");
        filaDescarteReemplazos.setNombre("DescarteReemplazosPorcentaje");
        filaDescarteVacas.setNombre("DescarteVacasPorcentaje");
        filaProduccionTotal.setNombre("ProducciónTotal");
        filaProduccion305.setNombre("Producción305");
        filaPesasLeche.setNombre("PesasDeLeche");
        filaVacasPorPesa.setNombre("VacasEnLaPesa");
        filaFechaInicio.setNombre("FechaInicio");
        filaUltimoEvento.setNombre("FechaUltimoEvento");
    }
    //mostrar la pantalla de selección de fincas

    @FXML
    public void mostrarPantallaSeleccionarFincasControlador(ActionEvent event) {
        try {
            // The selection window receives this callback under the key "consumer". When called,
            // it replaces the whole list, so a later selection discards the earlier one.
            Consumer<List<Seleccion>> fincasSeleccion = registro ->
                    fincasSeleccionadas = registro;
            // A local map that shadows the parametros field; it exists only to hand the callback
            // to the window.
            Map<String, Object> parametros = new HashMap<>();
            parametros.put("consumer", fincasSeleccion);
            // The current window becomes the owner of the selection window.
            Stage stagePadre = (Stage) btnFincas.getScene().getWindow();
            ventanaUtil.mostrar("Selección de Fincas", SeleccionarFincasControlador.class, stagePadre, parametros);

        } catch (Exception ex) {
            // The error is printed, shown to the user and stored through util.guardarError; it is
            // not rethrown.
            ex.printStackTrace();
            modalUtil.mensajeError("Ocurrió al mostrar Selección de Fincas", ex);
            util.guardarError(ex);
        }
    }

    @FXML
    public void obtenerParametros(ActionEvent event) {
        // Both checks return before any state is touched, so a refused run leaves the previous
        // table as it was.
        if (fincasSeleccionadas == null) {
            modalUtil.mensajeAdvertencia("Aún no ha seleccionado ninguna finca.");
            return;
        }
        if (fechaInicial == null || fechaFinal == null) {
            modalUtil.mensajeAdvertencia("Debe indicar el periodo para el reporte.");
            return;
        }
        porEntrega = chkEntrega.isSelected();
        // el primer índice de la columna que se muestra
        // columna 0 es descripción del parámetro
        indiceColumna = 1;
        // Column 0 holds the descriptions, so both counters start at 1. They are not reset between
        // farms, so each farm's columns follow those of the previous farm.
        indiceColFinca = 1;
        // Once lista is the table's item list, this also empties lista, and the rows are added
        // back at the end of the method.
        tablaParametros.getItems().clear();
        // Counts the farms whose delivery lookup returned null, for the warning after the table is
        // built.
        Integer fincasSinEntregas = 0;
        for (Seleccion finca : fincasSeleccionadas) {
            Integer idFinca = Util.convertirAInteger(finca.getId());
            //obtener la configuración de la finca
            Configuracion configuracionPVE = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca((Integer) finca.getId(), TipoFincaConfiguracion.PERIODO_VOLUNTARIO_REPOSO.getCodigo());
            Configuracion configuracionEdadServicio = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca((Integer) finca.getId(), TipoFincaConfiguracion.EDAD_NOVILLAS_PARA_TORO_SERVICIO.getCodigo());
            //asignar valores de la configuracion a las variables
            Integer pve = Util.convertirAInteger(configuracionPVE.getValorEstandar());
            // Converts the configured age from months to days at 30.4 days per month, rounding
            // down: 15 gives 15 * 30.4 = 456.0, so 456.
            long edadServicio = (long) Math.floor(Util.convertirAInteger(configuracionEdadServicio.getValorEstandar()) * 30.4);
            // entregas de planta de leche
            entregas = null;
            // With the checkbox unchecked, entregas stays null, so obtenerFechas writes one column
            // per month and the month loop never splits one.
            if (porEntrega) {
                entregas = servicioPlantaLeche.obtenerEntregas(idFinca);
                // A null list only counts the farm for the warning; the farm still gets its month
                // columns with the farm name as header.
                if (entregas == null) {
                    fincasSinEntregas++;
                }
            }
            // primer evento
            Date primerEvento = servicioFinca.obtenerPrimerEvento(idFinca);
            //obtener las fechas(mes y ano) en periodo analizado
            fechas = obtenerFechas(finca, fechaInicial, fechaFinal, entregas);
            // obtener los parámetros
            fechas.forEach((f1, f2) -> {
                // Runs once per month range f1 to f2, in ascending order. It writes every row at
                // indiceColFinca and advances that index at the end.
                Double[] diasVaca;
                // cálculo de los días vaca - presentes y lactantes
                diasVaca = servicioVaca.diasVacaPeriodo(idFinca, f1, f2);
                // The first four counts are set to 0 when null, since DecimalFormat rejects a null
                // argument.
                for (int i = 0; i < 4; i++) {
                    diasVaca[i] = diasVaca[i] == null ? 0 : diasVaca[i];
                }
                // asignar los días vaca
                filaReemplazosPresentes.setValor(indiceColFinca, df1.format(diasVaca[0]));
                filaVacasPresentes.setValor(indiceColFinca, df1.format(diasVaca[1]));
                filaVacasLactantes.setValor(indiceColFinca, df1.format(diasVaca[2]));
                filaVacasSecas.setValor(indiceColFinca, df1.format(diasVaca[3]));
                filaDiasLactancia.setValor(indiceColFinca, df0.format(diasVaca[4]));
                //realiza el llamado al servicio de las servicios y concepciones en el mes
                Integer[] servicios = servicioServicio.serviciosConcepcionesPeriodo(idFinca, f1, f2);
                //realiza la carga de los datos
                filaReemplazosServidos.setValor(indiceColFinca, servicios[0]);
                filaReemplazosPrenados.setValor(indiceColFinca, servicios[1]);
                filaVacasServidas.setValor(indiceColFinca, servicios[2]);
                filaVacasPrenadas.setValor(indiceColFinca, servicios[3]);
                // último registro de pesa
                Date fechaMes = Util.sumarDiasAFecha(f2, 1);
                Date ultimoRegistro = servicioLeche.obtenerUltimoRegistroPorIdFinca(idFinca, fechaMes);
                if (ultimoRegistro != null && !ultimoRegistro.before(f1) && !ultimoRegistro.after(f2)) {
                    // promedio leche
                    LechePromediosModelo leche = servicioLeche.obtenerPromediosFecha(idFinca, ultimoRegistro, "Todas", "");
                    //carga la última Pesa en el panel
                    filaUltimaPesa.setValor(indiceColFinca, df1.format(leche.getPromedioKilos()));
                    // asignar pesas y total de vacas
                    List<Seleccion> fechasPesasLeche = servicioFechaLeche.obtenerFechas(idFinca, 30);
                    // When no date list comes back, the weighing rows get no value for this
                    // column.
                    if(fechasPesasLeche != null) {
                        Integer totalPesas = 0;
                        Integer totalPesadas = 0;
                        // Each selection carries a date in its description. Only dates that parse
                        // (key 1 of validarFecha) and fall inside the month count, and the records
                        // on each such date are added up: two weighings with 40 and 42 records
                        // give totalPesas 2 and totalPesadas 82.
                        for (Seleccion pesa : fechasPesasLeche) {
                            Map<Integer, Date> mapFecha = util.validarFecha(pesa.getDescripcion());
                            if (mapFecha.containsKey(1)) {
                                Date fechaPesa = mapFecha.get(1);
                                if (Util.esEnRangoFechas(fechaPesa, f1, f2)) {
                                    totalPesas++;
                                    List<Leche> listaLeche = servicioLeche.obtenerFechaPesa(idFinca, fechaPesa);
                                    if (listaLeche != null) {
                                        totalPesadas += listaLeche.size();
                                    }
                                }
                            }
                        }
                        // Both counts are shown only when both are positive; otherwise both rows
                        // get 0.
                        if (totalPesas > 0 && totalPesadas > 0) {
                            // asignar la cantidad de vacas que participete en x pesa
                            filaVacasPorPesa.setValor(indiceColFinca, totalPesadas);
                            // asignar la cantidad de pesas en el periodo
                            filaPesasLeche.setValor(indiceColFinca, totalPesas);
                        } else {
                            filaVacasPorPesa.setValor(indiceColFinca, 0);
                            filaPesasLeche.setValor(indiceColFinca, 0);
                        }
                    }
                } else {
                    // With no weighing inside the month, the average is blank and both counts are
                    // 0.
                    filaUltimaPesa.setValor(indiceColFinca, null);
                    filaPesasLeche.setValor(indiceColFinca, 0);
                    filaVacasPorPesa.setValor(indiceColFinca, 0);
                }
                Date fechaTasa;
                List<TasaPrenezModelo> listaTasaPrenez;
                // tasa prenez: día 10 del mes
                fechaTasa = Util.sumarDiasAFecha(f1, 9);
                listaTasaPrenez = servicioVaca.tasaPrenezResumen(idFinca, fechaTasa, pve, edadServicio);
                Double tasaPrenez1 = listaTasaPrenez.get(3).getTasaPrenez();
                Double tasaDeteccion1 = listaTasaPrenez.get(3).getTasaDeteccionCelo();
                // tasa prenez: día 20 del mes
                fechaTasa = Util.sumarDiasAFecha(f1, 19);
                listaTasaPrenez = servicioVaca.tasaPrenezResumen(idFinca, fechaTasa, pve, edadServicio);
                Double tasaPrenez2 = listaTasaPrenez.get(3).getTasaPrenez();
                Double tasaDeteccion2 = listaTasaPrenez.get(3).getTasaDeteccionCelo();
                // tasa prenez: último día del mes
                listaTasaPrenez = servicioVaca.tasaPrenezResumen(idFinca, f2, pve, edadServicio);
                Double tasaPrenez3 = listaTasaPrenez.get(3).getTasaPrenez();
                Double tasaDeteccion3 = listaTasaPrenez.get(3).getTasaDeteccionCelo();
                // validación de los valores para promediar
                Integer tasas = (tasaPrenez1 != null? 1:0) + (tasaPrenez2 != null? 1:0) + (tasaPrenez3 != null? 1:0);
                Double tasaPrenez = (tasaPrenez1 != null? tasaPrenez1 : 0) +
                        (tasaPrenez2 != null? tasaPrenez2 : 0) + (tasaPrenez3 != null? tasaPrenez3 : 0);
                tasaPrenez = tasas > 0? tasaPrenez / tasas : null;
                // asignar a la tabla la tasa preñez
                filaTasaPrenez.setValor(indiceColFinca, tasaPrenez != null? df1.format(tasaPrenez) : null);
                //promedio detección de celo
                Double tasaDeteccionCelo = (tasaDeteccion1 != null? tasaDeteccion1 : 0) +
                        (tasaDeteccion2 != null? tasaDeteccion2 : 0) + (tasaDeteccion3 != null? tasaDeteccion3 : 0);
                // The divisor is tasas, the count of non-null pregnancy rates, so a null detection
                // sample paired with a present pregnancy sample counts as 0. Detection 30.0, null
                // and 36.0 with three pregnancy rates gives 66 / 3 = 22.
                tasaDeteccionCelo = tasas > 0? tasaDeteccionCelo / tasas : null;
                // asignar a la tabla la tasa detección de celo
                filaDeteccionCelos.setValor(indiceColFinca, tasaDeteccionCelo != null? df1.format(tasaDeteccionCelo) : null);
                // inicio del periodo de 365 días
                Date fecha365 = Util.sumarDiasAFecha(f2, -365);
                // SPC
                List<EstadoGeneralHatoReproduccionModelo> concepcion = servicioVaca.estadoGeneralHatoReproduccion(
                        idFinca, fecha365, f2, true, null);
                // Elements 9, 3 and 5 of the list feed the SPC, IEP and EPP rows, whose getTodas
                // values are stored as returned, without formatting.
                filaSPC.setValor(indiceColFinca, concepcion.get(9).getTodas());
                // IEP - intervalo entre parto
                filaIEP.setValor(indiceColFinca, concepcion.get(3).getTodas());
                // EPP
                filaEPP.setValor(indiceColFinca, concepcion.get(5).getTodas());
                // muerte fetal
                Double tasaAbortos = servicioVaca.tasaAbortos(idFinca, fecha365, f2);
                // asignar el abortos al modelo de la tabla
                filaMuerteFetal.setValor(indiceColFinca, tasaAbortos != null? df1.format(tasaAbortos) : null);
                // nacimiento hembras (%)
                Integer[] crias = servicioCrias.criasNacidas(idFinca, fecha365, f2, true, null);
                // A null first count is treated as 0, and the other two counts are added when
                // present. Adding a Double makes totalNacidas a Double, so 6 females out of 12
                // gives 6 / 12.0 * 100 = 50. With no females the cell is blank, and a positive
                // first count keeps the total above zero.
                if(crias != null) {
                    crias[0] = crias[0] == null ? 0 : crias[0];
                    Double totalNacidas = crias[0] + (crias[1] != null ? crias[1] : 0.0) + (crias[2] != null ? crias[2] : 0.0);
                    filaNacimientoHembras.setValor(indiceColFinca, crias[0] > 0 ? df1.format(crias[0] / totalNacidas * 100) : null);
                }else{
                    filaNacimientoHembras.setValor(indiceColFinca, null);
                }
                // días vaca
                Double[] diasVacaAnual = servicioVaca.diasVacaPeriodo(idFinca, fecha365, f2);
                // descartes
                Integer[] descartes = servicioSalida.contarDescartesPeriodo(idFinca, fecha365, f2);
                // descartes vacas
                filaDescarteVacas.setValor(indiceColFinca, descartes[0] > 0 ? df1.format(descartes[0] / diasVacaAnual[1] * 100) : null);
                // % Desecho reemplazos
                filaDescarteReemplazos.setValor(indiceColFinca, descartes[1] > 0 ? df1.format(descartes[1] / diasVacaAnual[0] * 100) : null);
                // producción total y producción 305
                PromediosProduccionModelo produccion = servicioVaca.produccionLechePromedios(idFinca, fecha365, f2);
                // Both production values are formatted as whole numbers and left blank when null.
                // The dry-days row below stores its value unformatted.
                filaProduccionTotal.setValor(indiceColFinca, produccion.getProduccionTotal() != null? df0.format(produccion.getProduccionTotal()): null);
                filaProduccion305.setValor(indiceColFinca, produccion.getProduccion305() != null? df0.format(produccion.getProduccion305()): null);
                // asignar DiasSeca
                filaDiasSeca.setValor(indiceColFinca,produccion.getDiasSeca());
                //fecha del último evento
                Date ultimoEvento = servicioFinca.obtenerUltimoEvento(idFinca, f2);
                // The first event is looked up once per farm and repeated in every month column.
                // The last event is looked up with each month's end as the bound.
                filaFechaInicio.setValor(indiceColFinca, primerEvento != null?(new SimpleDateFormat("dd/MM/yyyy")).format(primerEvento): null);
                filaUltimoEvento.setValor(indiceColFinca, ultimoEvento != null? (new SimpleDateFormat("dd/MM/yyyy")).format(ultimoEvento): null);
                // calcular entregas de planta
                if (entregas != null && entregas.size() > 1) {
                    indiceColFinca = calcularEntregas(indiceColFinca, entregas);
                } else {
                    indiceColFinca++;
                }
            });
        }
        // The order of these additions is the order of rows on screen, not the order of the field
        // declarations.
        lista.add(filaFinca);
        lista.add(filaMes);
        lista.add(filaAno);
        lista.add(filaVacasPresentes);
        lista.add(filaVacasLactantes);
        lista.add(filaVacasPrenadas);
        lista.add(filaVacasServidas);
        lista.add(filaVacasSecas);
        lista.add(filaReemplazosPresentes);
        lista.add(filaReemplazosPrenados);
        lista.add(filaReemplazosServidos);
        lista.add(filaTasaPrenez);
        lista.add(filaUltimaPesa);
        lista.add(filaDiasLactancia);
        lista.add(filaDiasSeca);
        lista.add(filaSPC);
        lista.add(filaDeteccionCelos);
        lista.add(filaIEP);
        lista.add(filaEPP);
        lista.add(filaMuerteFetal);
        lista.add(filaNacimientoHembras);
        lista.add(filaDescarteReemplazos);
        lista.add(filaDescarteVacas);
        lista.add(filaProduccionTotal);
        lista.add(filaProduccion305);
        lista.add(filaFechaInicio);
        lista.add(filaUltimoEvento);
        lista.add(filaPesasLeche);
        lista.add(filaVacasPorPesa);
        //genera las columnas que son las fincas
        crearColumnas();
        //asigna los valores de la tabla a sus presentación
        tablaParametros.setItems(lista);
        // The warning comes after the table is shown: singular wording when one farm was selected,
        // otherwise the number of farms whose delivery list was null.
        if (porEntrega && fincasSinEntregas > 0) {
            if (fincasSeleccionadas.size() == 1) {
                modalUtil.mensajeAdvertencia("No se registraron datos de planta de leche para esta finca.");
            } else {
                modalUtil.mensajeAdvertencia("Hay " + fincasSinEntregas.toString() + " fincas a las que no se les registró datos de planta de leche.");
            }
        }
    }

    // calcular y registrar datos por entrega
    public Integer calcularEntregas(Integer indiceEntrega, List<PlantaLeche> entregas) {
        // The caller passes the month's first column, whose cells already hold the farm-wide
        // values for that month. The count rows are split evenly among the deliveries: 90 present
        // cows over 3 deliveries gives 30 in each of the three columns. A value that does not
        // convert becomes 0.
        Integer entregasFinca = entregas.size();
        // promediar
        Double reemplazos = Util.convertirADouble(filaReemplazosPresentes.getValor(indiceEntrega));
        reemplazos = reemplazos != null? reemplazos / entregasFinca : 0;
        Double vacas = Util.convertirADouble(filaVacasPresentes.getValor(indiceEntrega));
        vacas = vacas != null? vacas / entregasFinca : 0;
        Double vacasLactantes = Util.convertirADouble(filaVacasLactantes.getValor(indiceEntrega));
        vacasLactantes = vacasLactantes != null? vacasLactantes / entregasFinca : 0;
        Double vacasPrenadas = Util.convertirADouble(filaVacasPrenadas.getValor(indiceEntrega));
        vacasPrenadas = vacasPrenadas != null? vacasPrenadas / entregasFinca : 0;
        Double vacasServidas = Util.convertirADouble(filaVacasServidas.getValor(indiceEntrega));
        vacasServidas = vacasServidas != null? vacasServidas / entregasFinca  : 0;
        Double vacasSecas = Util.convertirADouble(filaVacasSecas.getValor(indiceEntrega));
        vacasSecas = vacasSecas != null? vacasSecas / entregasFinca : 0;
        Double reemplazosPrenados = Util.convertirADouble(filaReemplazosPrenados.getValor(indiceEntrega));
        reemplazosPrenados = reemplazosPrenados != null? reemplazosPrenados / entregasFinca : 0;
        Double reemplazosServidos = Util.convertirADouble(filaReemplazosServidos.getValor(indiceEntrega));
        reemplazosServidos = reemplazosServidos != null? reemplazosServidos / entregasFinca : 0;
        Double vacasPorPesa = Util.convertirADouble(filaVacasPorPesa.getValor(indiceEntrega));
        vacasPorPesa = vacasPorPesa != null? vacasPorPesa / entregasFinca : 0;

        // The shares are written from the first column onward. The remaining rows are copied only
        // from the second column on, from indiceColFinca, which the caller has not advanced yet
        // and so still points at the month's first column.
        for (int i = 0; i < entregas.size(); i++) {
            // los días vaca prorrateados al número de entregas
            filaReemplazosPresentes.setValor(indiceEntrega, df1.format(reemplazos));
            filaVacasPresentes.setValor(indiceEntrega, df1.format(vacas));
            filaVacasLactantes.setValor(indiceEntrega, df1.format(vacasLactantes));
            filaVacasPrenadas.setValor(indiceEntrega, df1.format(vacasPrenadas));
            filaVacasServidas.setValor(indiceEntrega, df1.format(vacasServidas));
            filaVacasSecas.setValor(indiceEntrega, df1.format(vacasSecas));
            filaReemplazosPrenados.setValor(indiceEntrega, df1.format(reemplazosPrenados));
            filaReemplazosServidos.setValor(indiceEntrega, df1.format(reemplazosServidos));
            // Cows per weighing are shown as whole numbers, while the other shares keep one
            // decimal.
            filaVacasPorPesa.setValor(indiceEntrega, df0.format(vacasPorPesa));
            // registrar los mismos valores para todas las entregas
            if (i > 0) {
                filaTasaPrenez.setValor(indiceEntrega, filaTasaPrenez.getValor(indiceColFinca));
                filaUltimaPesa.setValor(indiceEntrega, filaUltimaPesa.getValor(indiceColFinca));
                filaDiasLactancia.setValor(indiceEntrega, filaDiasLactancia.getValor(indiceColFinca));
                filaDiasSeca.setValor(indiceEntrega, filaDiasSeca.getValor(indiceColFinca));
                filaSPC.setValor(indiceEntrega, filaSPC.getValor(indiceColFinca));
                filaDeteccionCelos.setValor(indiceEntrega, filaDeteccionCelos.getValor(indiceColFinca));
                filaIEP.setValor(indiceEntrega, filaIEP.getValor(indiceColFinca));
                filaEPP.setValor(indiceEntrega, filaEPP.getValor(indiceColFinca));
                filaMuerteFetal.setValor(indiceEntrega, filaMuerteFetal.getValor(indiceColFinca));
                filaNacimientoHembras.setValor(indiceEntrega, filaNacimientoHembras.getValor(indiceColFinca));
                filaDescarteReemplazos.setValor(indiceEntrega, filaDescarteReemplazos.getValor(indiceColFinca));
                filaDescarteVacas.setValor(indiceEntrega, filaDescarteVacas.getValor(indiceColFinca));
                filaProduccionTotal.setValor(indiceEntrega, filaProduccionTotal.getValor(indiceColFinca));
                filaProduccion305.setValor(indiceEntrega, filaProduccion305.getValor(indiceColFinca));
                filaFechaInicio.setValor(indiceEntrega, filaFechaInicio.getValor(indiceColFinca));
                filaUltimoEvento.setValor(indiceEntrega, filaUltimoEvento.getValor(indiceColFinca));
                filaPesasLeche.setValor(indiceEntrega, filaPesasLeche.getValor(indiceColFinca));
            }
            indiceEntrega++;
        }
        // Returns one past the last delivery column, which becomes the first column of the next
        // month.
        return indiceEntrega;
    }

    /**
     * Reuses the month column just written for the first delivery and adds one column for each
     * further delivery. Each column copies month and year from indiceColumna and gets the delivery
     * name in place of the farm name. The method returns the last delivery column, and the caller
     * then advances past it: three deliveries starting at column 4 fill 4, 5 and 6 and return 6.
     */
    public Integer encabezadoEntregas(Integer indiceEntrega, Seleccion finca, List<PlantaLeche> entregas) {
        Util.convertirAInteger(finca.getDescripcion());
        //agregar los encabezados(Mes y Año)
        for (int i = 0; i < entregas.size(); i++) {
            // si no es la primera entrega mover el índice
            if (i > 0) {
                indiceEntrega++;
            }
            filaFinca.setValor(indiceEntrega, entregas.get(i).getEntrega());
            // llenar encabezados
            filaMes.setValor(indiceEntrega, filaMes.getValor(indiceColumna));
            filaAno.setValor(indiceEntrega, filaAno.getValor(indiceColumna));
        }
        return indiceEntrega;
    }

    /**
     * Rebuilds every column: the description column plus one column for each header index from 1
     * to indiceColumna - 1, each titled with the value filaFinca holds there, a farm or delivery
     * name. filaFinca is then removed from the body, since its values are already the titles.
     */
    public void crearColumnas() {
        tablaParametros.getColumns().clear();
        //creamos la columna
        TableColumn<FilaTabla, String> colDescripcion = new TableColumn<>("Parámetro/Finca");
        //define la propiedad que se va asignar a cada celada de la columna
        colDescripcion.setCellValueFactory(datos -> new SimpleStringProperty((String) datos.getValue().getDescripcion()));
        //definir el ancho de la columna
        colDescripcion.setPrefWidth(180);
        //agrega la columnas a la tabla
        tablaParametros.getColumns().add(colDescripcion);
        //crease las otras columnas que son los meses,
        for(int i = 1; i < indiceColumna; i++) {
            // A copy made on each pass so every cell factory reads its own column; the changing
            // loop variable cannot be captured by the lambda.
            int columnaIndex = i;
            filaFinca.getValor(columnaIndex);
            TableColumn<FilaTabla, Object> col = new TableColumn(String.valueOf(filaFinca.getValor(i)));
            // The column's index is stored as its user data.
            col.setUserData(i);
            col.setCellValueFactory(datos -> new SimpleObjectProperty<Object>(datos.getValue().getValor(columnaIndex)));
            col.setPrefWidth(80);
            //agregar las columnas a la tabla
            tablaParametros.getColumns().add(col);
        }
        lista.remove(filaFinca);
    }

    @FXML
    public void exportarXml(ActionEvent event) throws Exception {
        // filaFinca goes back to the top only for the export, so the farm and delivery names are
        // included, and is removed again afterwards. An exception from the export propagates and
        // skips both the removal and the success message.
        lista.add(0, filaFinca);
        ExportarXmlDinamico.exportarResumenXmlConDialogo(tablaParametros);
        lista.remove(filaFinca);
        modalUtil.mensajeInformacion("Se creó el archivo con éxito.");
    }

    @FXML
    public void txtFechaDesdeListener() {
        // Acts only when the field loses focus and is not empty. A date accepted by
        // util.validarFecha is rewritten as dd/MM/yyyy and stored, then moved to day 1 by
        // validarDiaFecha before it is compared with the end date. An entry that does not parse
        // clears both the text and fechaInicial.
        txtFechaDesde.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observado,
                                Boolean oldPropertyValue, Boolean focusValor) {
                if (!focusValor) {
                    if (txtFechaDesde.getText() != null && !txtFechaDesde.getText().isEmpty()) {
                        Map<Integer, Date> mapFecha = util.validarFecha(txtFechaDesde.getText());
                        if (mapFecha.containsKey(1)) {
                            txtFechaDesde.setText((new SimpleDateFormat("dd/MM/yyyy")).format(mapFecha.get(1)));
                            fechaInicial = util.convertirStringADate(txtFechaDesde.getText());
                            validarDiaFecha(txtFechaDesde, true);
                            // verificar que fecha inicial sea anterior a final
                            if (fechaFinal != null) {
                                // Going by the error message, a positive result from
                                // Util.compararFechas means the start lies after the end; the
                                // start is then discarded.
                                Integer mapFechaUltima = Util.compararFechas(fechaInicial, fechaFinal);
                                if (mapFechaUltima > 0) {
                                    modalUtil.mensajeError("La fecha inicial no puede ser posterior a la fecha final " + (new SimpleDateFormat("dd/MM/yyyy")).format(fechaFinal));
                                    txtFechaDesde.clear();
                                    fechaInicial = null;
                                    txtFechaDesde.focusedProperty();
                                }
                            }
                        } else {
                            txtFechaDesde.clear();
                            fechaInicial = null;
                        }
                    }
                }
            }
        });
    }

    public void txtFechaHastaListener() {
        // Follows the start-field flow, except that the date moves to the month's last day and a
        // conflict discards the end date.
        txtFechaHasta.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observado,
                                Boolean oldPropertyValue, Boolean focusValor) {
                if (!focusValor) {
                    if (txtFechaHasta.getText() != null && !txtFechaHasta.getText().isEmpty()) {
                        Map<Integer, Date> mapFecha = util.validarFecha(txtFechaHasta.getText());
                        if (mapFecha.containsKey(1)) {
                            txtFechaHasta.setText((new SimpleDateFormat("dd/MM/yyyy")).format(mapFecha.get(1)));
                            fechaFinal = util.convertirStringADate(txtFechaHasta.getText());
                            validarDiaFecha(txtFechaHasta, false);
                            // verificar que fecha inicial sea anterior a final
                            if (fechaInicial != null) {
                                Integer mapFechaUltima = Util.compararFechas(fechaInicial, fechaFinal);
                                if (mapFechaUltima > 0) {
                                    modalUtil.mensajeError("La fecha final debe ser posterior a la fecha inicial " + (new SimpleDateFormat("dd/MM/yyyy")).format(fechaFinal));
                                    txtFechaHasta.clear();
                                    fechaFinal = null;
                                    txtFechaHasta.focusedProperty();
                                }
                            }
                        } else {
                            txtFechaHasta.clear();
                        }
                    }
                }
            }
        });
    }

    // validaciones adicionales a la fecha inicial y final
    public void validarDiaFecha(TextField fecha, Boolean diaInicial) {
        // Expects the dd/MM/yyyy text written by the listeners and splits it on "/" into day,
        // month and year.
        String[] txtFecha = fecha.getText().split("/");
        Integer dia = Integer.valueOf(txtFecha[0]);
        Integer mes = Integer.valueOf(txtFecha[1]);
        // A start day after 1 becomes day 1 of the same month and year, so day 15 becomes 01.
        if (diaInicial && dia > 1) {
            String fechaActualizada = "01/" + txtFecha[1] + "/" + txtFecha[2];
            fecha.setText(fechaActualizada);
            fechaInicial = util.convertirStringADate(fecha.getText());
        } else {
            if (!diaInicial) {
                // An end day below the table value becomes that value: day 10 of month 4 becomes
                // 30. A day already at or above it stays as it is, and February's entry is 28.
                Integer[] diasxMes = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
                if (dia < diasxMes[mes - 1]) {
                    String fechaActualizada = diasxMes[mes - 1] + "/" + txtFecha[1] + "/" + txtFecha[2];
                    fecha.setText(fechaActualizada);
                    fechaFinal = util.convertirStringADate(fecha.getText());
                }
            }
        }
    }

    // obtener lista de fechas según período seleccionado
    public TreeMap<Date, Date> obtenerFechas(Seleccion finca, Date fechaInicial, Date fechaFinal, List<PlantaLeche> entregas) {
        // Walks month by month from the start month to the end month. Each month's first and last
        // day become one map entry, and the farm, month name and year are written into the header
        // rows at indiceColumna. When deliveries exist, encabezadoEntregas widens the month to one
        // column per delivery. From month 11 of one year to month 2 of the next, the first loop
        // adds months 11 and 12 and the second adds months 1 and 2 of the final year.
        TreeMap<Date, Date> fechas = new TreeMap<>();
        // enero, marzo, mayo, julio, agosto, octubre, diciembre -> 31 días
        // abril, junio setiembre, noviembre -> 30 días
        // febrero -> 28 días
        Integer[] diasxMes = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        // nombres de los meses
        String[] valorMes = {"Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio", "Agosto", "Septiembre", "Octubre",
                "Noviembre", "Diciembre"};
        // formatear las fechas del período, obtener mes y año
        String fecha1 = (new SimpleDateFormat("dd/MM/yyyy")).format(fechaInicial);
        String fecha2 = (new SimpleDateFormat("dd/MM/yyyy")).format(fechaFinal);
        String[] fechaI = fecha1.split("/");
        String[] fechaF = fecha2.split("/");
        // The day parts are ignored; only months and years bound the loops.
        int mes1 = Integer.valueOf(fechaI[1]);
        int mes2 = Integer.valueOf(fechaF[1]);
        int ano1 = Integer.valueOf(fechaI[2]);
        int ano2 = Integer.valueOf(fechaF[2]);
        //validacion de los valores de la fecha inicial y final
        if (ano1 == ano2) {
            for (int mes = mes1; mes <= mes2; mes++) {
                // Each boundary is built as text and parsed back by util.convertirStringADate; the
                // month is written without zero padding.
                Date fechaIni = util.convertirStringADate("01/" + mes + "/" + ano1);
                // fechaFin está fija para febrero con 28 días
                Date fechaFin = util.convertirStringADate(diasxMes[mes - 1] + "/" + mes + "/" + ano1);
                fechas.put(fechaIni, fechaFin);
                filaFinca.setValor(indiceColumna, finca.getDescripcion());
                filaMes.setValor(indiceColumna, valorMes[mes - 1]);
                filaAno.setValor(indiceColumna, String.valueOf(ano1));
                // encabezado de entregas
                if (entregas != null && entregas.size() > 0) {
                    indiceColumna = encabezadoEntregas(indiceColumna, finca, entregas);
                }
                indiceColumna++;
            }
        } else {
            // si es más de un año
            // sumar meses de año inicial
            for (int mes = mes1; mes <= 12; mes++) {
                Date fechaIni = util.convertirStringADate("01/" + mes + "/" + ano1);
                Date fechaFin = util.convertirStringADate(diasxMes[mes - 1] + "/" + mes + "/" + ano1);
                fechas.put(fechaIni, fechaFin);
                filaFinca.setValor(indiceColumna, finca.getDescripcion());
                filaMes.setValor(indiceColumna, valorMes[mes - 1]);
                filaAno.setValor(indiceColumna, String.valueOf(ano1));
                // encabezado de entregas
                if (entregas != null && entregas.size() > 0) {
                    indiceColumna = encabezadoEntregas(indiceColumna, finca, entregas);
                }
                indiceColumna++;
            }
            // sumar meses de los años intermedios y del año final
            for (int ano = ano1 + 1; ano <= ano2; ano++) {
                // Intermediate years contribute all 12 months; the final year stops at mes2.
                for (int mes = 1; mes <= (ano == ano2 ? mes2 : 12); mes++) {
                    Date fechaIni = util.convertirStringADate("01/" + mes + "/" + ano);
                    Date fechaFin = util.convertirStringADate(diasxMes[mes - 1] + "/" + mes + "/" + ano);
                    fechas.put(fechaIni, fechaFin);
                    filaFinca.setValor(indiceColumna, finca.getDescripcion());
                    filaMes.setValor(indiceColumna, valorMes[mes - 1]);
                    filaAno.setValor(indiceColumna, String.valueOf(ano));
                    // encabezado de entregas
                    if (entregas != null && entregas.size() > 0) {
                        indiceColumna = encabezadoEntregas(indiceColumna, finca, entregas);
                    }
                    indiceColumna++;
                }
            }
        }

        return fechas;
    }

    @FXML
    public void cerrar(ActionEvent event) {
        // Closes the window that contains the control that raised the event.
        Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        event.consume();
        actualStage.close();
    }

    public List<Seleccion> getFincasSeleccionadas() {
        return fincasSeleccionadas;
    }

    public void setFincasSeleccionadas(List<Seleccion> fincasSeleccionadas) {
        this.fincasSeleccionadas = fincasSeleccionadas;
    }

    /**
     * Returns the map created in initialize; nothing in this class puts entries into it.
     */
    public Map<String, Object> getParametros() {
        return parametros;
    }

    //construimos clase para usar como modelo de la tabla
    public static class FilaTabla {
        /**
         * Text shown in the first column for this row.
         */
        private String descripcion;

        /**
         * Identifier set in initialize and readable through getNombre.
         */
        private String nombre;

        /**
         * Values keyed by column index from 1 upward. A column that was never set returns null
         * from getValor, which the table shows as an empty cell.
         */
        private Map<Integer, Object> valoresPorColumna = new HashMap<>(); // informacion que se van a enviar a las columnas de las fincas en la tabla

        public FilaTabla(String descripcion) {
            this.descripcion = descripcion;
        }

        public String getDescripcion() {
            return descripcion;
        }

        public void setNombre(String nombre) {
            this.nombre = nombre;
        }

        public Object getNombre() {
            return nombre;
        }

        /**
         * Replaces any value already stored for that column.
         */
        public void setValor(Integer columna, Object valor) {
            valoresPorColumna.put(columna, valor);
        }

        public Object getValor(Integer columna) {
            return valoresPorColumna.get(columna);
        }
    }
}
