/*
 * Builds a weekly agenda of expected herd events (dry-off, transition to dry-off, calving, heat
 * return at three and six weeks, and expected heat) and shows it in a JavaFX table that can also
 * be printed as a report. initialize copies the farm number and reference date from EntradaDatos,
 * reads farm settings into fields, fetches four animal lists through ServicioVaca and builds the
 * table columns. Those setting fields must be filled before the lists are fetched. Each Mostrar
 * press refetches the lists and walks consecutive Monday-to-Sunday weeks. The walk starts with the
 * week before the reference date's week, and each week adds a header row from semanaDel followed
 * by event rows from actualSemana. All these rows go into the shared listaInfoColumnas, which the
 * table copies and imprimir prints, while the lot filter chosen through the checkbox changes what
 * the next fetch returns.
 */
package com.fennemex.vampp.controlador;

import ar.com.fdvs.dj.domain.constants.Font;
import ar.com.fdvs.dj.domain.constants.Page;

import com.fennemex.vampp.componentes.InfoColumnaTipos;
import com.fennemex.vampp.componentes.UtilColumna;
import com.fennemex.vampp.constantes.Constantes;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoFincaConfiguracion;
import com.fennemex.vampp.entidad.Columna;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.entidad.Lista;
import com.fennemex.vampp.entidad.ListaEstandar;
import com.fennemex.vampp.modelo.CelosEsperadosModelo;
import com.fennemex.vampp.modelo.HembrasSecarModelo;
import com.fennemex.vampp.modelo.ProntasParirModelo;
import com.fennemex.vampp.modelo.RetornoCeloModelo;
import com.fennemex.vampp.modelo.SeleccionarLotesModelo;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioLista;
import com.fennemex.vampp.servicio.ServicioListaEstandar;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import com.fennemex.vampp.util.reporte.ServicioReporte;

import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.function.Consumer;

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
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.stage.Stage;

import javax.inject.Inject;

public class AgendaEventosControlador implements Initializable {
	
	
	/**
     * Vincula el check con la anotación
     *
     */
   
    @FXML
    private CheckBox checkSeleccionarLoteGrupo;
    /**
     * Vincula el botón con la anotación
     *
     */
    @FXML
    private Button btnMostrar;
    /**
     * Vincula el botón con la anotación
     *
     */
    @FXML
    private Button btnImprimir;
    /**
     * Vincula el botón con la anotación
     *
     */
    @FXML
    private Button btnCerrar;
    /**
     * Vincula la tabla con la anotación
     *
     */
    @FXML
    private TableView tablaAgendaEventos = new TableView();
    private ObservableList<String> listaAnimales;
    private List<String> listaDatos = new ArrayList();
    /**
     * Farm number copied from EntradaDatos.FINCA in initialize. Every settings lookup in the
     * calculoValores methods and every ServicioVaca query uses this field, so it must be set
     * before those calls. imprimir and the conception setting lookup read EntradaDatos.FINCA
     * directly instead.
     */
    private Integer finca;
    /**
     * Days from the PROYECCION_VACAS_A_SECAR setting, or 0 when the setting or its value is absent
     * or empty. Passed to consultarHembrasSecar.
     */
    private Integer diasProyeccionSecadoTransicioSecado;
    /**
     * Days from the NUMERO_DIAS_SECA setting, with the same 0 fallback, passed to
     * consultarHembrasSecar.
     */
    private Integer intervaloDiasSecadoTransicioSecado;
    /**
     * Stays at this initial 0 unless the SECADO_PAULATINO setting reads exactly 1. In that case
     * calculoValoresSecadoTransicioSecado loads INICIA_DIAS_ANTES_DEL_SECADO into it; otherwise
     * consultarHembrasSecar receives 0.
     */
    private Integer diasPreSecadoSecadoTransicioSecado = 0;
    /**
     * Numeric value of the SECADO_PAULATINO setting. Only the value 1 has an effect here: it
     * enables the pre-dry-off days lookup.
     */
    private Integer secadoPaulatinoSecadoTransicioSecado = 0;
    /**
     * Valor de los días de maternidad antes del parto de las vacas
     *
     */
    private Integer diasMaternidadVacas;
    /**
     * Valor de los días de maternidad antes del parto de las novillas
     *
     */
    private Integer diasMaternidadNovillas;
    /**
     * Valor de los días de proyección de prontas a parir
     *
     */
    private Integer intervaloDiasProntasParir;
    /**
     * Valor del intervalo de listas de acción para retorno a celo en 3 y 6 semanas
     *
     */
    private Integer intervaloListaAccionRetornoCelo3y6Semanas;
    /**
     * Read from the same INTERVALO_LISTAS_ACCION setting as
     * intervaloListaAccionRetornoCelo3y6Semanas, so both hold the same number after initialize.
     * This one goes to consultarCelosEsperados, while mostrar reads that setting again by itself
     * to decide how many weeks to draw.
     */
    private Integer intervaloListaAccion;
    /**
     * Fecha ingresada como actual
     *
     */
    private Date fechaActual;
    /**
     * Formato de las fechas
     *
     */
    private DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Llenado de la grilla por lote
     *
     */
    public String consultaFiltroGrupoLote;
    /**
     * Llenado de la grilla por descripción del filtro del lote
     *
     */
    public String consultaFiltroDescripcionGrupoLote;
    /**
     * Tipo de grupo o lote seleccionado
     *
     */
    public Boolean tipoGrupoLoteSeleccionados;
    /**
     * Mapa de parámetros
     */
    private Map<String, Object> parametros;
           
    /**
     * Lista de hembras a secar
     * 
     */
    private List<HembrasSecarModelo> listaHembrasSecar;
    /**
     * Expected-calving rows from consultarProntasParir. The list is replaced on every
     * obtenerListaAnimalesParaMostar call and scanned once per week by actualSemana.
     */
    private List<ProntasParirModelo> listaProntasParir;
    /**
     * Lista de retorno a celo en 3 y 6 semanas
     * 
     */
    private List<RetornoCeloModelo> listaCelosEsperadosRetornoCelo3y6Semanas;
    /**
     * Lista de celos esperados
     * 
     */
    private List<CelosEsperadosModelo> listaCelosEsperados;
    /**
     * Codes already placed in a row for the category block that actualSemana is scanning. It is
     * cleared at the start of each block, so the same animal can appear under several categories,
     * but only once per category in a given week.
     */
    private List<String> listadeControl;
    /**
     * Dates already present in the row being built. It is cleared before each outer iteration, so
     * a row never takes two animals with an equal date; the second such animal opens its own row
     * later.
     */
    private List<Date> listadeControlFecha;
    /**
     * Lista que almacena todas las columnas existentes
     *
     */
    private List<Columna> todasColumnas;
    /**
     * Lista que almacena las columnas principales de la grilla
     *
     */
    private List<Columna> columnas;
    
    /**
     * Define las columnas de la grilla principal
     *
     */
    Columna semanaDel = new Columna();
    /**
     * Fixed day column definitions, filled by inicializaVariablesTabla and appended by
     * establecerCloumnas after the columns returned by ServicioColumna. Their nombre values are
     * the keys that semanaDel and colocarEnLaSemana write through setearCampo.
     */
    Columna lunes = new Columna();
    Columna martes = new Columna();
    Columna miercoles = new Columna();
    Columna jueves = new Columna();
    Columna viernes = new Columna();
    Columna sabado = new Columna();
    Columna domingo = new Columna();
    
    /**
     * Utilidad que convierte los tipos de datos de la tabla
     *
     */
    private UtilColumna utilColumna;
    /**
     * Lista que almacena las columnas de la tabla
     *
     */
    private List<com.fennemex.vampp.componentes.Columna> listaColumnas;
    /**
     * Lista que almacena las columnas de la presentación de la tabla
     *
     */
    private List<InfoColumnaTipos> listaInfoColumnas;
  
    /**
     * Label of the week being built, written as day/month of the Monday, " al ", day/month of the
     * Sunday, with no zero padding. It is overwritten for every week, so after mostrar it holds
     * the last week's label.
     */
    public String semanaDelDiaAlDia = "";
    /**
     * True only when EntradaDatos.LOS_TOROS_SE_IDENTIFICAN_POR equals "2". It is passed to the
     * dry-off, calving and heat-return queries but not to the expected-heat query.
     */
    private Boolean torosPorNombre = false;
    /**
     * Set once in initialize from the ESTIMACION_CONCEPCION_POR setting and reused by every
     * mostrar. Only consultarHembrasSecar and consultarProntasParir receive it.
     */
    private Boolean concepcionNoRetorno;
    /**
     * Number of extra weeks mostrar draws after the first two. It is recomputed on each press from
     * INTERVALO_LISTAS_ACCION as (days + 7) / 7 in integer arithmetic.
     */
    public int valorEstandar = 0;
    /**
     * Componente util de modal
     *
     */
    @Inject
    private ModalUtil modalUtil;
    /**
     * Componente util
     *
     */
    @Inject
    private Util util;
    /**
     * Componente util de ventana
     *
     */
    @Inject
    private VentanaUtil ventanaUtil;
    /**
     * Interface que contiene la lógica para obtener información de las vacas
     *
     */
    @Inject
    private ServicioVaca servicioVaca;
    /**
     * Interface que contiene la lógica para obtener la configuración de la finca
     *
     */
    @Inject
    private ServicioConfiguracion servicioFincaConfiguracion;
    /**
     * Interface que contiene la lógica para obtener información de las columnas
     *
     */
    @Inject
    private ServicioColumna servicioColumna;
    /**
     * Interface que contiene la lógica para obtener información de la lista estándar
     *
     */
    @Inject
    private ServicioListaEstandar servicioListaEstandar;
    /**
     * Interface que contiene la lógica para obtener información de la lista de la finca
     *
     */
    @Inject
    private ServicioLista servicioLista;
    /**
     * Servicio que contiene la lógica para generar y mostrar el reporte
     *
     */
    @Inject
    private ServicioReporte servicioReporte;
    /**
     * Interface que contiene la lógica para obtener la configuración de la finca
     *
     */
    @Inject
    private ServicioConfiguracion servicioConfiguracion;

    /**
     * Runs once after FXML injection, and its order matters. finca and fechaActual must be set
     * before the calculoValores methods query settings, and those methods must fill their fields
     * before obtenerListaAnimalesParaMostar passes them to ServicioVaca. inicializaVariablesTabla
     * must give the fixed columns their names and widths before establecerCloumnas turns them into
     * table columns. The table itself stays empty until Mostrar is pressed.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        //Iconos de los botones
        mostrarIconos();
        
        // Registers the checkbox listener now. The listener uses listaInfoColumnas, which is
        // created further down, but it only fires on a user toggle after initialize has returned.
        mostrarGrupoLotes();
        
        // Only reachable through getParametros; the lot selection handler builds its own local map
        // instead of using this one.
        parametros = new HashMap();
        
        // Starts with no lot filter. tipoGrupoLoteSeleccionados starts as true and only changes
        // when the lot selection window calls back.
        consultaFiltroGrupoLote = null;
        tipoGrupoLoteSeleccionados = true;
        
        /**
         * Valores estandar de la base de datos necesarios para el cálculo o llenado de las grillas
         */
        finca = EntradaDatos.FINCA;
        // Reference date for every query and for the week layout in mostrar. It is read once here,
        // so a later change to EntradaDatos.VALOR_FECHA does not reach this window except through
        // setFechaActual.
        fechaActual = EntradaDatos.VALOR_FECHA;
        // These four calls read farm settings into the query fields. An absent setting or an empty
        // value becomes 0, while a non-numeric value throws NumberFormatException out of
        // initialize.
        calculoValoresSecadoTransicioSecado();
        calculoValoresProntasParir();
        calculoValoresRetornoCelo3y6Semanas();
        calculoValoresCeloEsperado();
        
        // inicializa las listas de columnas
        listaColumnas = new ArrayList();
        // Single row list shared by mostrar, the checkbox handler, borraTabla and imprimir. After
        // this point it is emptied in place and never replaced, so every holder of the reference
        // sees the same rows.
        listaInfoColumnas = new ArrayList();
        // Converts column definitions into TableColumns in establecerCloumnas, and converts the
        // table's columns back into report columns in imprimir.
        utilColumna = new UtilColumna(ventanaUtil);
        
        Configuracion configuracionConcepcion = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA, TipoFincaConfiguracion.ESTIMACION_CONCEPCION_POR.getCodigo());
        // True when the farm's conception estimation setting is exactly "2". A missing
        // configuration leaves it false.
        concepcionNoRetorno = configuracionConcepcion != null && "2".equals(configuracionConcepcion.getValorEstandar());
        torosPorNombre = EntradaDatos.LOS_TOROS_SE_IDENTIFICAN_POR.equals("2");
        
        // obtener listas de vacas para secar y transición secado, prontas a parir, retorno por celo en 3 semanas, 6 semanas, celos esperados
        obtenerListaAnimalesParaMostar(concepcionNoRetorno, torosPorNombre);
        
        // inicia valores de las columnas
        inicializaVariablesTabla();
      
        // inicialización de columnas semana del, lunes, martes, miercoles, jueves, viernes, sabado, domingo
        establecerCloumnas();
    }

    /**
     * Handler of the Mostrar button. It refetches the four lists so that a lot chosen since the
     * last press takes effect. It then builds weeks in order: the week before the reference date's
     * week, the reference date's own week, and valorEstandar further weeks. Each week adds its
     * header row first and then its event rows, so listaInfoColumnas ends as one flat list that
     * the table and imprimir read from top to bottom.
     */
    @FXML
    private void mostrar(ActionEvent event) {
        // removeAll with the list itself as argument empties it in place, keeping the same object
        // that imprimir later prints.
        listaInfoColumnas.removeAll(listaInfoColumnas);
        
        // obtener listas de vacas para secar y transición secado, prontas a parir, retorno por celo en 3 semanas, 6 semanas, celos esperados
        obtenerListaAnimalesParaMostar(concepcionNoRetorno, torosPorNombre);

        // contador para controlar los ciclos necesarios para llenado de la grilla
        int cantidadSemanas = 1;
                 
        valorEstandar = 0;
        // Unlike the calculoValores methods, this read has no fallback. If there is no
        // configuration row, getValorEstandar is called on null; if the text is not numeric,
        // parseInt throws. Either way the handler ends before any row is added.
        valorEstandar = Integer.parseInt(servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA, TipoFincaConfiguracion.INTERVALO_LISTAS_ACCION.getCodigo()).getValorEstandar());
        // Integer division turns days into whole weeks plus one. For example 14 gives 21 / 7 = 3,
        // 10 gives 17 / 7 = 2, and 6 gives 13 / 7 = 1. With 14 days the grid therefore shows 2 + 3
        // = 5 weeks.
        valorEstandar = (valorEstandar + 7) / 7;
        
        // variables para el llenado de la grilla
        InfoColumnaTipos infoColumna = null;
        ZoneId defaultZoneId = ZoneId.systemDefault();
        // The reference date becomes a LocalDate in the system time zone. Week boundaries are
        // turned back into Date values in the same zone, so they fall on local midnights.
        LocalDate fechaInicioSemana = fechaActual.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();

        /*
         * Se debe restar 7 días para validar desde 7 días atrás de la fecha ingresada como actual
         */
        fechaInicioSemana = fechaInicioSemana.plusDays(-7);
        // getDayOfWeek as text is the enum name, such as THURSDAY, which diaDeLaSemana maps to its
        // offset from Monday. Subtracting that offset reaches the Monday. For a reference date on
        // a Thursday, the step above gives the previous Thursday, the offset is 3, and the week
        // starts three days before that.
        String dayOfWeek = String.valueOf(fechaInicioSemana.getDayOfWeek());
        int dia = diaDeLaSemana(dayOfWeek);
        fechaInicioSemana = fechaInicioSemana.plusDays(-dia);
        // Month of the Monday, not of the Sunday. semanaDel uses it to choose the month length for
        // wrapping day numbers when a week crosses into the next month.
        int mesActual = fechaInicioSemana.getMonthValue();

        // Weeks run Monday to Sunday. dateFinal is Sunday at local midnight, and actualSemana
        // compares inclusively, so a Sunday event Date qualifies only if it is not later than that
        // midnight instant.
        LocalDate fechaFinalSemana = fechaInicioSemana.plusDays(6);
        Date dateFinal = Date.from(fechaFinalSemana.atStartOfDay(defaultZoneId).toInstant());
        Date fechaActualNueva = Date.from(fechaInicioSemana.atStartOfDay(defaultZoneId).toInstant());

        // For a Monday on day 28 of a 30-day month, the label reads 28/m al 4/n, where n is the
        // following month's number.
        semanaDelDiaAlDia = fechaInicioSemana.getDayOfMonth() + "/" + fechaInicioSemana.getMonthValue() + " al " + fechaFinalSemana.getDayOfMonth() + "/" + fechaFinalSemana.getMonthValue();

        // Any exception while building this week is caught and dropped. Rows added before the
        // failure stay in the list, and the later weeks are still built.
        try {
            // The cast to ArrayList holds because initialize creates listaInfoColumnas as an
            // ArrayList.
            semanaDel((ArrayList) listaInfoColumnas, infoColumna, semanaDelDiaAlDia, fechaInicioSemana, 0, mesActual);
            actualSemana(listaInfoColumnas, fechaActualNueva, dateFinal);
        } catch (Exception ex) {
            
        }

        // Second week: the reference date's own week. Its Monday midnight, kept in
        // dateFinalSemanaUno, is the lower bound passed to actualSemana.
        fechaInicioSemana = fechaInicioSemana.plusDays(7);        
        fechaFinalSemana = fechaInicioSemana.plusDays(6);
        dateFinal = Date.from(fechaFinalSemana.atStartOfDay(defaultZoneId).toInstant()); 
        
        mesActual = fechaInicioSemana.getMonthValue();

        Date dateFinalSemanaUno = Date.from(fechaInicioSemana.atStartOfDay(defaultZoneId).toInstant());

        semanaDelDiaAlDia = fechaInicioSemana.getDayOfMonth() + "/" + fechaInicioSemana.getMonthValue() + " al " + fechaFinalSemana.getDayOfMonth() + "/" + fechaFinalSemana.getMonthValue();

        try {
            semanaDel((ArrayList) listaInfoColumnas, infoColumna, semanaDelDiaAlDia, fechaInicioSemana, 0, mesActual);
            actualSemana(listaInfoColumnas, dateFinalSemanaUno, dateFinal);
        } catch (Exception ex) {
            
        }

        // Reassigned at the top of each loop pass before it is read.
        Date dateFinalSemanaDos = Date.from(fechaInicioSemana.atStartOfDay(defaultZoneId).toInstant());
        
        // cantidadSemanas starts at 1 and the test is <=, so the body runs exactly valorEstandar
        // times. A non-negative setting gives valorEstandar of at least 1, so at least three weeks
        // appear; a setting of -10 gives (-3) / 7 = 0, and only the first two weeks are drawn.
        while (cantidadSemanas <= valorEstandar) {
            fechaInicioSemana = fechaInicioSemana.plusDays(7);
            fechaFinalSemana = fechaInicioSemana.plusDays(6);
            dateFinal = Date.from(fechaFinalSemana.atStartOfDay(defaultZoneId).toInstant());
            // Recomputed for every week from its new Monday, so each header row wraps day numbers
            // by the right month length.
            mesActual = fechaInicioSemana.getMonthValue();
            dateFinalSemanaDos = Date.from(fechaInicioSemana.atStartOfDay(defaultZoneId).toInstant());
            cantidadSemanas++;
            semanaDelDiaAlDia = fechaInicioSemana.getDayOfMonth() + "/" + fechaInicioSemana.getMonthValue() + " al " + fechaFinalSemana.getDayOfMonth() + "/" + fechaFinalSemana.getMonthValue();

            try {
                semanaDel((ArrayList) listaInfoColumnas, infoColumna, semanaDelDiaAlDia, fechaInicioSemana, 0, mesActual);
                actualSemana(listaInfoColumnas, dateFinalSemanaDos, dateFinal);
            } catch (Exception ex) {
                
            }
        }
        // Installs the row factory that highlights week header rows. It is set again on every
        // press, replacing the previous factory.
        pintarFilaEspecifica();
        // observableArrayList(Collection) copies the rows into a new list. Later in-place clears
        // of listaInfoColumnas therefore do not change what the table shows until its items are
        // set again or cleared directly.
        tablaAgendaEventos.setItems(FXCollections.observableArrayList(listaInfoColumnas));
    }

    //Evalua los dias de inicio y final de semana para llenar la grilla
    public int diaDeLaSemana(String diaSemana) {
        // Maps a DayOfWeek enum name to its offset from Monday, from 0 for MONDAY to 6 for SUNDAY.
        // Any other string falls through every case and returns 0. mostrar subtracts the result
        // from a date to reach that week's Monday.
        int dia = 0;
        switch (diaSemana) {
            case "MONDAY":
                dia = 0;
                break;
            case "TUESDAY":
                dia = 1;
                break;
            case "WEDNESDAY":
                dia = 2;
                break;
            case "THURSDAY":
                dia = 3;
                break;
            case "FRIDAY":
                dia = 4;
                break;
            case "SATURDAY":
                dia = 5;
                break;
            case "SUNDAY":
                dia = 6;
                break;
        }

        return dia;
    }

    //Funcion encargada de llenar la grilla, de acuerdo a las diferentes fechas suministradas
    public void actualSemana(List<InfoColumnaTipos> listaInfoColumnas, Date dateInicial, Date dateFinal) {
        // Appends one week's event rows to the given list in six blocks: dry-off, pre-dry-off,
        // calving, three-week return, six-week return and expected heat. Each block finds animals
        // whose date lies within the week. The first unplaced one opens a row, and an inner pass
        // packs other unplaced animals with new dates into that same row. Rows are opened until
        // every in-range animal of the block is placed, and only the block's first row in the week
        // carries the category label.
        int diferenciaDias;
        // Per-block counter, reset to 0 before each block, so only the first row created for a
        // category in this week receives its label.
        int aux = 0;
        ZoneId defaultZoneId = ZoneId.systemDefault();
        Date fechaEvaluarAnimal = null;
        // These two dates are only assigned in the calving and six-week blocks and keep their last
        // values across blocks and iterations. calculaDiferenciaDias only reads them when the day
        // difference is negative.
        LocalDate diaInicioSemana = null;
        LocalDate diaDatoAnimal = null;
        listadeControl = new ArrayList();
        listadeControlFecha = new ArrayList();

        /****SecadoTransicioSecado*************************************************/
        //agrega el curso del animal por la información de secado
        listadeControl.clear();
        // Dry-off block, driven by getFechaSecar. An animal that also has an in-range pre-dry-off
        // date is placed again in the next block under that block's own label.
        for (HembrasSecarModelo hembrasSecarModelo : listaHembrasSecar) {
            // Resets the dates for the row about to be built. The codes in listadeControl persist
            // through the whole block.
            listadeControlFecha.removeAll(listadeControlFecha);
            if (!listadeControl.contains(hembrasSecarModelo.getCodigo())) {
                // A row object is created for every unplaced animal, but it is only added to the
                // list when that animal's date falls within the week.
                InfoColumnaTipos infoColum = new InfoColumnaTipos();
                //Secado
                if (hembrasSecarModelo.getFechaSecar().compareTo(dateInicial) >= 0 && hembrasSecarModelo.getFechaSecar().compareTo(dateFinal) <= 0) {
                    if (aux < 1) {
                        infoColum.setearCampo("semanaDel", "Secado");
                        aux++;
                    }
                    // Formatting with dd/MM/yyyy and parsing back drops the time of day and leaves
                    // local midnight of the event day. The millisecond gap from the Monday
                    // midnight is then a multiple of a day.
                    String fecha = dateFormat.format(hembrasSecarModelo.getFechaSecar());
                    try {
                        fechaEvaluarAnimal = dateFormat.parse(fecha);
                    } catch (Exception ex) {
                        
                    }
                    // The division is between longs, so it truncates before Math.floor sees it;
                    // 1000*60*60*24 is 86,400,000 ms per day. For example, an event on Thursday of
                    // a week starting Monday gives 259,200,000 ms, which becomes 3 and lands in
                    // jueves.
                    long iniciaFecha = dateInicial.getTime();
                    long terminaFecha = fechaEvaluarAnimal.getTime();
                    long diferenciaDiasEnMilisegundos = terminaFecha - iniciaFecha;
                    double difDias = Math.floor(diferenciaDiasEnMilisegundos / (1000 * 60 * 60 * 24));
                    diferenciaDias = (int) difDias;
                    // Changes the value only when it is negative, using the month-end rules in
                    // calculaDiferenciaDias.
                    diferenciaDias = calculaDiferenciaDias(diferenciaDias, diaInicioSemana, diaDatoAnimal);
                    colocarEnLaSemana(diferenciaDias, infoColum, hembrasSecarModelo.getCodigo());
                    // Marks the code as placed for this block and records its date in the current
                    // row, so the inner pass skips other animals on that date.
                    listadeControl.add(hembrasSecarModelo.getCodigo());
                    listadeControlFecha.add(hembrasSecarModelo.getFechaSecar());

                    // Inner pass that packs more animals into the same row. An animal joins only
                    // if its date differs from the opening animal's, it is not yet placed, its
                    // date is not already in the row, and the date is within the week. Each join
                    // records the date, so two joiners sharing a date cannot share the row; the
                    // second waits for its own row in a later outer iteration.
                    for (HembrasSecarModelo hembrasSecar : listaHembrasSecar) {
                        Date fecha1 = hembrasSecarModelo.getFechaSecar();
                        Date fecha2 = hembrasSecar.getFechaSecar();
                        // fecha1.equals on a null date returns false, so the null check at the end
                        // of the condition still filters out animals without a date.
                        if (!fecha1.equals(fecha2) && !listadeControl.contains(hembrasSecar.getCodigo()) && !listadeControlFecha.contains(hembrasSecar.getFechaSecar()) && hembrasSecar.getFechaSecar() != null) {
                            //Secado
                            if (hembrasSecar.getFechaSecar().compareTo(dateInicial) >= 0 && hembrasSecar.getFechaSecar().compareTo(dateFinal) <= 0) {

                                fecha = dateFormat.format(hembrasSecar.getFechaSecar());
                                try {
                                    fechaEvaluarAnimal = dateFormat.parse(fecha);
                                } catch (Exception ex) {
                                    
                                }
                                iniciaFecha = dateInicial.getTime();
                                terminaFecha = fechaEvaluarAnimal.getTime();
                                diferenciaDiasEnMilisegundos = terminaFecha - iniciaFecha;
                                difDias = Math.floor(diferenciaDiasEnMilisegundos / (1000 * 60 * 60 * 24));
                                diferenciaDias = (int) difDias;
                                diferenciaDias = calculaDiferenciaDias(diferenciaDias, diaInicioSemana, diaDatoAnimal);
                                colocarEnLaSemana(diferenciaDias, infoColum, hembrasSecar.getCodigo());
                                listadeControl.add(hembrasSecar.getCodigo());
                                listadeControlFecha.add(hembrasSecar.getFechaSecar());
                            }
                        }
                    }
                    // The row is added after packing, so rows follow the order in which their
                    // opening animals appear in the source list.
                    listaInfoColumnas.add(infoColum);
                }
            }
        }

        //agrega el curso del animal por la información de preSecado
        aux = 0;
        // Pre-dry-off block with the same packing scheme over getPreSecado. Animals without a
        // pre-dry-off date are skipped, and codes placed in the dry-off block can be placed again
        // because listadeControl was just cleared.
        listadeControl.clear();
        for (HembrasSecarModelo hembrasSecarModelo : listaHembrasSecar) {
            listadeControlFecha.removeAll(listadeControlFecha);
            if (hembrasSecarModelo.getPreSecado() != null && !listadeControl.contains(hembrasSecarModelo.getCodigo())) {
                InfoColumnaTipos infoColum = new InfoColumnaTipos();
                if (hembrasSecarModelo.getPreSecado().compareTo(dateInicial) >= 0 && hembrasSecarModelo.getPreSecado().compareTo(dateFinal) <= 0) {

                    if (aux < 1) {
                        infoColum.setearCampo("semanaDel", "Transición a secado");
                        aux++;
                    }
                    String fecha = dateFormat.format(hembrasSecarModelo.getPreSecado());
                    try {
                        fechaEvaluarAnimal = dateFormat.parse(fecha);
                    } catch (Exception ex) {
                        
                    }
                    long iniciaFecha = dateInicial.getTime();
                    long terminaFecha = fechaEvaluarAnimal.getTime();
                    long diferenciaDiasEnMilisegundos = terminaFecha - iniciaFecha;
                    double difDias = Math.floor(diferenciaDiasEnMilisegundos / (1000 * 60 * 60 * 24));
                    diferenciaDias = (int) difDias;
                    diferenciaDias = calculaDiferenciaDias(diferenciaDias, diaInicioSemana, diaDatoAnimal);

                    colocarEnLaSemana(diferenciaDias, infoColum, hembrasSecarModelo.getCodigo());
                    listadeControl.add(hembrasSecarModelo.getCodigo());
                    listadeControlFecha.add(hembrasSecarModelo.getPreSecado());
                    for (HembrasSecarModelo hembrasSecar : listaHembrasSecar) {
                        Date fecha1 = hembrasSecarModelo.getPreSecado();
                        Date fecha2 = hembrasSecar.getPreSecado();
                        // The same joining rules as the dry-off inner pass, applied to pre-dry-off
                        // dates.
                        if (!fecha1.equals(fecha2) && !listadeControl.contains(hembrasSecar.getCodigo()) && !listadeControlFecha.contains(hembrasSecar.getPreSecado()) && hembrasSecar.getPreSecado() != null) {
                            if (hembrasSecar.getPreSecado().compareTo(dateInicial) >= 0 && hembrasSecar.getPreSecado().compareTo(dateFinal) <= 0) {
                                fecha = dateFormat.format(hembrasSecar.getPreSecado());
                                try {
                                    fechaEvaluarAnimal = dateFormat.parse(fecha);
                                } catch (Exception ex) {
                                    
                                }
                                iniciaFecha = dateInicial.getTime();
                                terminaFecha = fechaEvaluarAnimal.getTime();
                                diferenciaDiasEnMilisegundos = terminaFecha - iniciaFecha;
                                difDias = Math.floor(diferenciaDiasEnMilisegundos / (1000 * 60 * 60 * 24));
                                diferenciaDias = (int) difDias;
                                diferenciaDias = calculaDiferenciaDias(diferenciaDias, diaInicioSemana, diaDatoAnimal);

                                colocarEnLaSemana(diferenciaDias, infoColum, hembrasSecar.getCodigo());
                                listadeControl.add(hembrasSecar.getCodigo());
                                listadeControlFecha.add(hembrasSecar.getPreSecado());
                            }
                        }
                    }
                    listaInfoColumnas.add(infoColum);
                }
            }
        }

        /****ProntasPorParir*************************************************/
        //agrega el curso del animal por la información de parto esperado
        aux = 0;
        // Calving block over getPartoEsperado with the same scheme and its own label.
        listadeControl.clear();
        for (ProntasParirModelo prontasParirModelo : listaProntasParir) {
            listadeControlFecha.removeAll(listadeControlFecha);
            if (!listadeControl.contains(prontasParirModelo.getCodigo())) {
                InfoColumnaTipos infoColum = new InfoColumnaTipos();
                if (prontasParirModelo.getPartoEsperado().compareTo(dateInicial) >= 0 && prontasParirModelo.getPartoEsperado().compareTo(dateFinal) <= 0) {
                    if (aux < 1) {
                        infoColum.setearCampo("semanaDel", "Parto");
                        aux++;
                    }
                    String fecha = dateFormat.format(prontasParirModelo.getPartoEsperado());
                    try {
                        fechaEvaluarAnimal = dateFormat.parse(fecha);
                    } catch (Exception ex) {
                        
                    }
                    // Sets the week start and the truncated event day as LocalDates. These are the
                    // values calculaDiferenciaDias receives in this block and in the following
                    // blocks until reassigned.
                    diaInicioSemana = dateInicial.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
                    diaDatoAnimal = fechaEvaluarAnimal.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
                    int diferencia = diaDatoAnimal.getDayOfMonth() - diaInicioSemana.getDayOfMonth();

                    long iniciaFecha = dateInicial.getTime();
                    long terminaFecha = fechaEvaluarAnimal.getTime();
                    long diferenciaDiasEnMilisegundos = terminaFecha - iniciaFecha;
                    double difDias = Math.floor(diferenciaDiasEnMilisegundos / (1000 * 60 * 60 * 24));
                    diferenciaDias = (int) difDias;
                    diferenciaDias = calculaDiferenciaDias(diferenciaDias, diaInicioSemana, diaDatoAnimal);

                    colocarEnLaSemana(diferenciaDias, infoColum, prontasParirModelo.getCodigo());
                    listadeControl.add(prontasParirModelo.getCodigo());
                    listadeControlFecha.add(prontasParirModelo.getPartoEsperado());
                    // Inner packing pass for calving dates; it recomputes the two LocalDates for
                    // each joining animal before computing its offset.
                    for (ProntasParirModelo prontasParir : listaProntasParir) {
                        Date fecha1 = prontasParirModelo.getPartoEsperado();
                        Date fecha2 = prontasParir.getPartoEsperado();
                        if (!fecha1.equals(fecha2) && !listadeControl.contains(prontasParir.getCodigo()) && !listadeControlFecha.contains(prontasParir.getPartoEsperado()) && prontasParir.getPartoEsperado() != null) {
                            if (prontasParir.getPartoEsperado().compareTo(dateInicial) >= 0 && prontasParir.getPartoEsperado().compareTo(dateFinal) <= 0) {
                                fecha = dateFormat.format(prontasParir.getPartoEsperado());
                                try {
                                    fechaEvaluarAnimal = dateFormat.parse(fecha);
                                } catch (Exception ex) {
                                    
                                }
                                diaInicioSemana = dateInicial.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
                                diaDatoAnimal = fechaEvaluarAnimal.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
                                diferencia = diaDatoAnimal.getDayOfMonth() - diaInicioSemana.getDayOfMonth();

                                iniciaFecha = dateInicial.getTime();
                                terminaFecha = fechaEvaluarAnimal.getTime();
                                diferenciaDiasEnMilisegundos = terminaFecha - iniciaFecha;
                                difDias = Math.floor(diferenciaDiasEnMilisegundos / (1000 * 60 * 60 * 24));
                                diferenciaDias = (int) difDias;
                                diferenciaDias = calculaDiferenciaDias(diferenciaDias, diaInicioSemana, diaDatoAnimal);

                                colocarEnLaSemana(diferenciaDias, infoColum, prontasParir.getCodigo());
                                listadeControl.add(prontasParir.getCodigo());
                                listadeControlFecha.add(prontasParir.getPartoEsperado());
                            }
                        }
                    }
                    listaInfoColumnas.add(infoColum);
                }
            }
        }

        /****Retorno a celo en 3 semana*************************************************/
        //agrega el curso del animal por la información de retorno a celo en 3 semanas
        aux = 0;
        // Three-week heat-return block over getTresSemanas from the heat-return list; animals with
        // no three-week date are skipped. The same list feeds the six-week block below.
        listadeControl.clear();
        for (RetornoCeloModelo retornoCeloModelo : listaCelosEsperadosRetornoCelo3y6Semanas) {
            listadeControlFecha.removeAll(listadeControlFecha);
            if (!listadeControl.contains(retornoCeloModelo.getCodigo())) {
                InfoColumnaTipos infoColum = new InfoColumnaTipos();
                if (retornoCeloModelo.getTresSemanas() != null && !listadeControl.contains(retornoCeloModelo.getCodigo())) {
                    if (retornoCeloModelo.getTresSemanas().compareTo(dateInicial) >= 0 && retornoCeloModelo.getTresSemanas().compareTo(dateFinal) <= 0) {
                        if (aux < 1) {
                            infoColum.setearCampo("semanaDel", "Retorno a celo 3 semanas");
                            aux++;
                        }
                        String fecha = dateFormat.format(retornoCeloModelo.getTresSemanas());
                        try {
                            fechaEvaluarAnimal = dateFormat.parse(fecha);
                        } catch (ParseException e) {
                        }
                        long iniciaFecha = dateInicial.getTime();
                        long terminaFecha = fechaEvaluarAnimal.getTime();
                        long diferenciaDiasEnMilisegundos = terminaFecha - iniciaFecha;
                        double difDias = Math.floor(diferenciaDiasEnMilisegundos / (1000 * 60 * 60 * 24));
                        diferenciaDias = (int) difDias;
                        diferenciaDias = calculaDiferenciaDias(diferenciaDias, diaInicioSemana, diaDatoAnimal);

                        colocarEnLaSemana(diferenciaDias, infoColum, retornoCeloModelo.getCodigo());
                        listadeControl.add(retornoCeloModelo.getCodigo());
                        listadeControlFecha.add(retornoCeloModelo.getTresSemanas());
                        // Inner packing pass over the same heat-return list, comparing three-week
                        // dates.
                        for (RetornoCeloModelo retornoCelo3 : listaCelosEsperadosRetornoCelo3y6Semanas) {
                            Date fecha1 = retornoCeloModelo.getTresSemanas();
                            Date fecha2 = retornoCelo3.getTresSemanas();
                            if (!fecha1.equals(fecha2) && !listadeControl.contains(retornoCelo3.getCodigo()) && !listadeControlFecha.contains(retornoCelo3.getTresSemanas()) && retornoCelo3.getTresSemanas() != null) {
                                if (retornoCelo3.getTresSemanas().compareTo(dateInicial) >= 0 && retornoCelo3.getTresSemanas().compareTo(dateFinal) <= 0) {
                                    fecha = dateFormat.format(retornoCelo3.getTresSemanas());
                                    try {
                                        fechaEvaluarAnimal = dateFormat.parse(fecha);
                                    } catch (Exception ex) {
                                        
                                    }
                                    iniciaFecha = dateInicial.getTime();
                                    terminaFecha = fechaEvaluarAnimal.getTime();
                                    diferenciaDiasEnMilisegundos = terminaFecha - iniciaFecha;
                                    difDias = Math.floor(diferenciaDiasEnMilisegundos / (1000 * 60 * 60 * 24));
                                    diferenciaDias = (int) difDias;
                                    diferenciaDias = calculaDiferenciaDias(diferenciaDias, diaInicioSemana, diaDatoAnimal);

                                    colocarEnLaSemana(diferenciaDias, infoColum, retornoCelo3.getCodigo());
                                    listadeControl.add(retornoCelo3.getCodigo());
                                    listadeControlFecha.add(retornoCelo3.getTresSemanas());
                                }
                            }
                        }
                        listaInfoColumnas.add(infoColum);
                    }
                }
            }
        }

        /****Retorno a celo en 6 semana*************************************************/
        aux = 0;
        // Six-week block over getSeisSemanas from the same heat-return list. Its own label and a
        // cleared listadeControl let an animal appear in both heat-return blocks of a week.
        listadeControl.clear();
        for (RetornoCeloModelo retornoCeloModelo : listaCelosEsperadosRetornoCelo3y6Semanas) {
            listadeControlFecha.removeAll(listadeControlFecha);
            if (!listadeControl.contains(retornoCeloModelo.getCodigo())) {
                InfoColumnaTipos infoColum = new InfoColumnaTipos();
                if (retornoCeloModelo.getSeisSemanas() != null && !listadeControl.contains(retornoCeloModelo.getCodigo())) {
                    if (retornoCeloModelo.getSeisSemanas().compareTo(dateInicial) >= 0 && retornoCeloModelo.getSeisSemanas().compareTo(dateFinal) <= 0) {
                        if (aux < 1) {
                            infoColum.setearCampo("semanaDel", "Retorno a celo 6 semanas");
                            aux++;
                        }
                        String fecha = dateFormat.format(retornoCeloModelo.getSeisSemanas());
                        try {
                            fechaEvaluarAnimal = dateFormat.parse(fecha);
                        } catch (Exception ex) {
                            
                        }
                        // Refreshes the two LocalDates for the opening animal of this block, as in
                        // the calving block.
                        diaInicioSemana = dateInicial.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
                        diaDatoAnimal = fechaEvaluarAnimal.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
                        int diferencia = diaDatoAnimal.getDayOfMonth() - diaInicioSemana.getDayOfMonth();
                        long iniciaFecha = dateInicial.getTime();
                        long terminaFecha = fechaEvaluarAnimal.getTime();
                        long diferenciaDiasEnMilisegundos = terminaFecha - iniciaFecha;
                        double difDias = Math.floor(diferenciaDiasEnMilisegundos / (1000 * 60 * 60 * 24));
                        diferenciaDias = (int) difDias;
                        diferenciaDias = calculaDiferenciaDias(diferenciaDias, diaInicioSemana, diaDatoAnimal);

                        colocarEnLaSemana(diferenciaDias, infoColum, retornoCeloModelo.getCodigo());
                        listadeControl.add(retornoCeloModelo.getCodigo());
                        listadeControlFecha.add(retornoCeloModelo.getSeisSemanas());
                        // Inner packing pass comparing six-week dates.
                        for (RetornoCeloModelo retornoCelo6 : listaCelosEsperadosRetornoCelo3y6Semanas) {
                            Date fecha1 = retornoCeloModelo.getSeisSemanas();
                            Date fecha2 = retornoCelo6.getSeisSemanas();
                            if (!fecha1.equals(fecha2) && !listadeControl.contains(retornoCelo6.getCodigo()) && !listadeControlFecha.contains(retornoCelo6.getSeisSemanas()) && retornoCelo6.getSeisSemanas() != null) {
                                if (retornoCelo6.getSeisSemanas().compareTo(dateInicial) >= 0 && retornoCelo6.getSeisSemanas().compareTo(dateFinal) <= 0) {
                                    fecha = dateFormat.format(retornoCelo6.getSeisSemanas());
                                    try {
                                        fechaEvaluarAnimal = dateFormat.parse(fecha);
                                    } catch (Exception ex) {
                                        
                                    }
                                    iniciaFecha = dateInicial.getTime();
                                    terminaFecha = fechaEvaluarAnimal.getTime();
                                    diferenciaDiasEnMilisegundos = terminaFecha - iniciaFecha;
                                    difDias = Math.floor(diferenciaDiasEnMilisegundos / (1000 * 60 * 60 * 24));
                                    diferenciaDias = (int) difDias;
                                    diferenciaDias = calculaDiferenciaDias(diferenciaDias, diaInicioSemana, diaDatoAnimal);

                                    colocarEnLaSemana(diferenciaDias, infoColum, retornoCelo6.getCodigo());
                                    listadeControl.add(retornoCelo6.getCodigo());
                                    listadeControlFecha.add(retornoCelo6.getSeisSemanas());
                                }
                            }
                        }
                        listaInfoColumnas.add(infoColum);
                    }
                }
            }
        }

        /****CelosEsperados*************************************************/
        //agrega el curso del animal por la información de celo esperado
        aux = 0;
        // Expected-heat block over getCeloEsperado from listaCelosEsperados; animals with no
        // expected-heat date are skipped.
        listadeControl.clear();
        for (CelosEsperadosModelo celosEsperadosModelo : listaCelosEsperados) {
            listadeControlFecha.removeAll(listadeControlFecha);
            if (!listadeControl.contains(celosEsperadosModelo.getCodigo())) {
                InfoColumnaTipos infoColum = new InfoColumnaTipos();
                if (celosEsperadosModelo.getCeloEsperado() != null && !listadeControl.contains(celosEsperadosModelo.getCodigo())) {
                    if (celosEsperadosModelo.getCeloEsperado().compareTo(dateInicial) >= 0 && celosEsperadosModelo.getCeloEsperado().compareTo(dateFinal) <= 0) {
                        if (aux < 1) {
                            infoColum.setearCampo("semanaDel", "Celo");
                            aux++;
                        }
                        String fecha = dateFormat.format(celosEsperadosModelo.getCeloEsperado());
                        try {
                            fechaEvaluarAnimal = dateFormat.parse(fecha);
                        } catch (Exception ex) {
                            
                        }
                        long iniciaFecha = dateInicial.getTime();
                        long terminaFecha = fechaEvaluarAnimal.getTime();
                        long diferenciaDiasEnMilisegundos = terminaFecha - iniciaFecha;
                        double difDias = Math.floor(diferenciaDiasEnMilisegundos / (1000 * 60 * 60 * 24));
                        diferenciaDias = (int) difDias;
                        diferenciaDias = calculaDiferenciaDias(diferenciaDias, diaInicioSemana, diaDatoAnimal);

                        colocarEnLaSemana(diferenciaDias, infoColum, celosEsperadosModelo.getCodigo());
                        listadeControl.add(celosEsperadosModelo.getCodigo());
                        listadeControlFecha.add(celosEsperadosModelo.getCeloEsperado());
                        // Inner packing pass comparing expected-heat dates.
                        for (CelosEsperadosModelo celosEsperado : listaCelosEsperados) {
                            Date fecha1 = celosEsperadosModelo.getCeloEsperado();
                            Date fecha2 = celosEsperado.getCeloEsperado();
                            if (!fecha1.equals(fecha2) && !listadeControl.contains(celosEsperado.getCodigo()) && !listadeControlFecha.contains(celosEsperado.getCeloEsperado()) && celosEsperado.getCeloEsperado() != null) {
                                if (celosEsperado.getCeloEsperado().compareTo(dateInicial) >= 0 && celosEsperado.getCeloEsperado().compareTo(dateFinal) <= 0) {
                                    fecha = dateFormat.format(celosEsperado.getCeloEsperado());
                                    try {
                                        fechaEvaluarAnimal = dateFormat.parse(fecha);
                                    } catch (Exception ex) {
                                        
                                    }
                                    iniciaFecha = dateInicial.getTime();
                                    terminaFecha = fechaEvaluarAnimal.getTime();
                                    diferenciaDiasEnMilisegundos = terminaFecha - iniciaFecha;
                                    difDias = Math.floor(diferenciaDiasEnMilisegundos / (1000 * 60 * 60 * 24));
                                    diferenciaDias = (int) difDias;
                                    diferenciaDias = calculaDiferenciaDias(diferenciaDias, diaInicioSemana, diaDatoAnimal);

                                    colocarEnLaSemana(diferenciaDias, infoColum, celosEsperado.getCodigo());
                                    listadeControl.add(celosEsperado.getCodigo());
                                    listadeControlFecha.add(celosEsperado.getCeloEsperado());
                                }
                            }
                        }
                        listaInfoColumnas.add(infoColum);
                    }
                }
            }
        }
    }

    // llena la columna que corresponde al día
    public void colocarEnLaSemana(int diferencia, InfoColumnaTipos infoColum, String codigo) {
        // Maps offset 0 to lunes and so on through 6 to domingo, and writes the code there. Any
        // other offset, such as 7 or a negative number, writes nothing. A second code with the
        // same offset in the same row would replace the first.
        switch (diferencia) {
            case 0:
                infoColum.setearCampo("lunes", codigo);
                break;
            case 1:
                infoColum.setearCampo("martes", codigo);
                break;
            case 2:
                infoColum.setearCampo("miercoles", codigo);
                break;
            case 3:
                infoColum.setearCampo("jueves", codigo);
                break;
            case 4:
                infoColum.setearCampo("viernes", codigo);
                break;
            case 5:
                infoColum.setearCampo("sabado", codigo);
                break;
            case 6:
                infoColum.setearCampo("domingo", codigo);
                break;
        }
    }

    // diferencia días
    public int calculaDiferenciaDias(int diferencia, LocalDate diaInicioSemana, LocalDate diaDatoAnimal) {
        // Leaves non-negative differences unchanged. For a negative one, a week starting on 28
        // February, or on day 30 or 31 of any month, makes the subtracted term 0, so the result
        // becomes the event's day of the month. That equals the event's offset when the event
        // falls in the next month. For example, a week starting Monday 30 with an event on day 2
        // gives 2, the miercoles column. Any other start returns the negative value, which
        // colocarEnLaSemana ignores.
        if (diferencia < 0) {
            if (diaInicioSemana.getMonthValue() == 2 && diaInicioSemana.getDayOfMonth() == 28) {
                diferencia = diaDatoAnimal.getDayOfMonth() - (diaInicioSemana.getDayOfMonth() - 28);
            }
            if (diaInicioSemana.getDayOfMonth() == 30) {
                diferencia = diaDatoAnimal.getDayOfMonth() - (diaInicioSemana.getDayOfMonth() - 30);
            }
            if (diaInicioSemana.getDayOfMonth() == 31) {
                diferencia = diaDatoAnimal.getDayOfMonth() - (diaInicioSemana.getDayOfMonth() - 31);
            }
        }
        return diferencia;
    }
    
    // inicia columna fecha Semana del
    public void semanaDel(ArrayList listaInfoColumnas, InfoColumnaTipos infoColumna, String semanaDel, LocalDate fechaInicioSemana, int dias, int mes) {
        // Builds a week header row: the label goes in semanaDel and the day-of-month number of
        // each weekday goes in lunes to domingo, then the row is appended. The infoColumna
        // argument is replaced by a new object, so callers may pass null. Each day is start day +
        // offset + dias, minus the month length once it passes that length. For example, month 4
        // with a Monday on day 28 gives 28, 29, 30, 1, 2, 3, 4.
        infoColumna = new InfoColumnaTipos();
        infoColumna.setearCampo("semanaDel", semanaDel);
        // mes is always the month of fechaInicioSemana in the calls from mostrar, and dias is
        // always 0 there. Months 1, 3, 5, 7, 8, 10 and 12 wrap at 31, and months 4, 6, 9 and 11
        // wrap at 30.
        switch (mes) {
            case 1:
                if (fechaInicioSemana.getDayOfMonth() + dias > 31) {
                    infoColumna.setearCampo("lunes", fechaInicioSemana.getDayOfMonth() + dias - 31);
                } else {
                    infoColumna.setearCampo("lunes", fechaInicioSemana.getDayOfMonth() + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 1 + dias > 31) {
                    infoColumna.setearCampo("martes", fechaInicioSemana.getDayOfMonth() + 1 + dias - 31);
                } else {
                    infoColumna.setearCampo("martes", fechaInicioSemana.getDayOfMonth() + 1 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 2 + dias > 31) {
                    infoColumna.setearCampo("miercoles", fechaInicioSemana.getDayOfMonth() + 2 + dias - 31);
                } else {
                    infoColumna.setearCampo("miercoles", fechaInicioSemana.getDayOfMonth() + 2 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 3 + dias > 31) {
                    infoColumna.setearCampo("jueves", fechaInicioSemana.getDayOfMonth() + 3 + dias - 31);
                } else {
                    infoColumna.setearCampo("jueves", fechaInicioSemana.getDayOfMonth() + 3 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 4 + dias > 31) {
                    infoColumna.setearCampo("viernes", fechaInicioSemana.getDayOfMonth() + 4 + dias - 31);
                } else {
                    infoColumna.setearCampo("viernes", fechaInicioSemana.getDayOfMonth() + 4 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 5 + dias > 31) {
                    infoColumna.setearCampo("sabado", fechaInicioSemana.getDayOfMonth() + 5 + dias - 31);
                } else {
                    infoColumna.setearCampo("sabado", fechaInicioSemana.getDayOfMonth() + 5 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 6 + dias > 31) {
                    infoColumna.setearCampo("domingo", fechaInicioSemana.getDayOfMonth() + 6 + dias - 31);
                } else {
                    infoColumna.setearCampo("domingo", fechaInicioSemana.getDayOfMonth() + 6 + dias);
                }
                break;
            case 2:
                // February is the only case that asks the date for its own length. A Monday on day
                // 27 of a 29-day February gives 27, 28, 29, 1, 2, 3, 4, while a 28-day one gives
                // 27, 28, 1, 2, 3, 4, 5.
                if (fechaInicioSemana.getDayOfMonth() + dias > fechaInicioSemana.lengthOfMonth()) {
                    infoColumna.setearCampo("lunes", fechaInicioSemana.getDayOfMonth() + dias - fechaInicioSemana.lengthOfMonth());
                } else {
                    infoColumna.setearCampo("lunes", fechaInicioSemana.getDayOfMonth() + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 1 + dias > fechaInicioSemana.lengthOfMonth()) {
                    infoColumna.setearCampo("martes", fechaInicioSemana.getDayOfMonth() + 1 + dias - fechaInicioSemana.lengthOfMonth());
                } else {
                    infoColumna.setearCampo("martes", fechaInicioSemana.getDayOfMonth() + 1 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 2 + dias > fechaInicioSemana.lengthOfMonth()) {
                    infoColumna.setearCampo("miercoles", fechaInicioSemana.getDayOfMonth() + 2 + dias - fechaInicioSemana.lengthOfMonth());
                } else {
                    infoColumna.setearCampo("miercoles", fechaInicioSemana.getDayOfMonth() + 2 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 3 + dias > fechaInicioSemana.lengthOfMonth()) {
                    infoColumna.setearCampo("jueves", fechaInicioSemana.getDayOfMonth() + 3 + dias - fechaInicioSemana.lengthOfMonth());
                } else {
                    infoColumna.setearCampo("jueves", fechaInicioSemana.getDayOfMonth() + 3 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 4 + dias > fechaInicioSemana.lengthOfMonth()) {
                    infoColumna.setearCampo("viernes", fechaInicioSemana.getDayOfMonth() + 4 + dias - fechaInicioSemana.lengthOfMonth());
                } else {
                    infoColumna.setearCampo("viernes", fechaInicioSemana.getDayOfMonth() + 4 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 5 + dias > fechaInicioSemana.lengthOfMonth()) {
                    infoColumna.setearCampo("sabado", fechaInicioSemana.getDayOfMonth() + 5 + dias - fechaInicioSemana.lengthOfMonth());
                } else {
                    infoColumna.setearCampo("sabado", fechaInicioSemana.getDayOfMonth() + 5 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 6 + dias > fechaInicioSemana.lengthOfMonth()) {
                    infoColumna.setearCampo("domingo", fechaInicioSemana.getDayOfMonth() + 6 + dias - fechaInicioSemana.lengthOfMonth());
                } else {
                    infoColumna.setearCampo("domingo", fechaInicioSemana.getDayOfMonth() + 6 + dias);
                }
                break;
            case 3:
                if (fechaInicioSemana.getDayOfMonth() + dias > 31) {
                    infoColumna.setearCampo("lunes", fechaInicioSemana.getDayOfMonth() + dias - 31);
                } else {
                    infoColumna.setearCampo("lunes", fechaInicioSemana.getDayOfMonth() + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 1 + dias > 31) {
                    infoColumna.setearCampo("martes", fechaInicioSemana.getDayOfMonth() + 1 + dias - 31);
                } else {
                    infoColumna.setearCampo("martes", fechaInicioSemana.getDayOfMonth() + 1 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 2 + dias > 31) {
                    infoColumna.setearCampo("miercoles", fechaInicioSemana.getDayOfMonth() + 2 + dias - 31);
                } else {
                    infoColumna.setearCampo("miercoles", fechaInicioSemana.getDayOfMonth() + 2 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 3 + dias > 31) {
                    infoColumna.setearCampo("jueves", fechaInicioSemana.getDayOfMonth() + 3 + dias - 31);
                } else {
                    infoColumna.setearCampo("jueves", fechaInicioSemana.getDayOfMonth() + 3 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 4 + dias > 31) {
                    infoColumna.setearCampo("viernes", fechaInicioSemana.getDayOfMonth() + 4 + dias - 31);
                } else {
                    infoColumna.setearCampo("viernes", fechaInicioSemana.getDayOfMonth() + 4 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 5 + dias > 31) {
                    infoColumna.setearCampo("sabado", fechaInicioSemana.getDayOfMonth() + 5 + dias - 31);
                } else {
                    infoColumna.setearCampo("sabado", fechaInicioSemana.getDayOfMonth() + 5 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 6 + dias > 31) {
                    infoColumna.setearCampo("domingo", fechaInicioSemana.getDayOfMonth() + 6 + dias - 31);
                } else {
                    infoColumna.setearCampo("domingo", fechaInicioSemana.getDayOfMonth() + 6 + dias);
                }
                break;
            case 4:
                if (fechaInicioSemana.getDayOfMonth() + dias > 30) {
                    infoColumna.setearCampo("lunes", fechaInicioSemana.getDayOfMonth() + dias - 30);
                } else {
                    infoColumna.setearCampo("lunes", fechaInicioSemana.getDayOfMonth() + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 1 + dias > 30) {
                    infoColumna.setearCampo("martes", fechaInicioSemana.getDayOfMonth() + 1 + dias - 30);
                } else {
                    infoColumna.setearCampo("martes", fechaInicioSemana.getDayOfMonth() + 1 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 2 + dias > 30) {
                    infoColumna.setearCampo("miercoles", fechaInicioSemana.getDayOfMonth() + 2 + dias - 30);
                } else {
                    infoColumna.setearCampo("miercoles", fechaInicioSemana.getDayOfMonth() + 2 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 3 + dias > 30) {
                    infoColumna.setearCampo("jueves", fechaInicioSemana.getDayOfMonth() + 3 + dias - 30);
                } else {
                    infoColumna.setearCampo("jueves", fechaInicioSemana.getDayOfMonth() + 3 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 4 + dias > 30) {
                    infoColumna.setearCampo("viernes", fechaInicioSemana.getDayOfMonth() + 4 + dias - 30);
                } else {
                    infoColumna.setearCampo("viernes", fechaInicioSemana.getDayOfMonth() + 4 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 5 + dias > 30) {
                    infoColumna.setearCampo("sabado", fechaInicioSemana.getDayOfMonth() + 5 + dias - 30);
                } else {
                    infoColumna.setearCampo("sabado", fechaInicioSemana.getDayOfMonth() + 5 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 6 + dias > 30) {
                    infoColumna.setearCampo("domingo", fechaInicioSemana.getDayOfMonth() + 6 + dias - 30);
                } else {
                    infoColumna.setearCampo("domingo", fechaInicioSemana.getDayOfMonth() + 6 + dias);
                }
                break;

            case 5:
                if (fechaInicioSemana.getDayOfMonth() + dias > 31) {
                    infoColumna.setearCampo("lunes", fechaInicioSemana.getDayOfMonth() + dias - 31);
                } else {
                    infoColumna.setearCampo("lunes", fechaInicioSemana.getDayOfMonth() + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 1 + dias > 31) {
                    infoColumna.setearCampo("martes", fechaInicioSemana.getDayOfMonth() + 1 + dias - 31);
                } else {
                    infoColumna.setearCampo("martes", fechaInicioSemana.getDayOfMonth() + 1 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 2 + dias > 31) {
                    infoColumna.setearCampo("miercoles", fechaInicioSemana.getDayOfMonth() + 2 + dias - 31);
                } else {
                    infoColumna.setearCampo("miercoles", fechaInicioSemana.getDayOfMonth() + 2 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 3 + dias > 31) {
                    infoColumna.setearCampo("jueves", fechaInicioSemana.getDayOfMonth() + 3 + dias - 31);
                } else {
                    infoColumna.setearCampo("jueves", fechaInicioSemana.getDayOfMonth() + 3 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 4 + dias > 31) {
                    infoColumna.setearCampo("viernes", fechaInicioSemana.getDayOfMonth() + 4 + dias - 31);
                } else {
                    infoColumna.setearCampo("viernes", fechaInicioSemana.getDayOfMonth() + 4 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 5 + dias > 31) {
                    infoColumna.setearCampo("sabado", fechaInicioSemana.getDayOfMonth() + 5 + dias - 31);
                } else {
                    infoColumna.setearCampo("sabado", fechaInicioSemana.getDayOfMonth() + 5 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 6 + dias > 31) {
                    infoColumna.setearCampo("domingo", fechaInicioSemana.getDayOfMonth() + 6 + dias - 31);
                } else {
                    infoColumna.setearCampo("domingo", fechaInicioSemana.getDayOfMonth() + 6 + dias);
                }
                break;
            case 6:
                if (fechaInicioSemana.getDayOfMonth() + dias > 30) {
                    infoColumna.setearCampo("lunes", fechaInicioSemana.getDayOfMonth() + dias - 30);
                } else {
                    infoColumna.setearCampo("lunes", fechaInicioSemana.getDayOfMonth() + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 1 + dias > 30) {
                    infoColumna.setearCampo("martes", fechaInicioSemana.getDayOfMonth() + 1 + dias - 30);
                } else {
                    infoColumna.setearCampo("martes", fechaInicioSemana.getDayOfMonth() + 1 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 2 + dias > 30) {
                    infoColumna.setearCampo("miercoles", fechaInicioSemana.getDayOfMonth() + 2 + dias - 30);
                } else {
                    infoColumna.setearCampo("miercoles", fechaInicioSemana.getDayOfMonth() + 2 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 3 + dias > 30) {
                    infoColumna.setearCampo("jueves", fechaInicioSemana.getDayOfMonth() + 3 + dias - 30);
                } else {
                    infoColumna.setearCampo("jueves", fechaInicioSemana.getDayOfMonth() + 3 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 4 + dias > 30) {
                    infoColumna.setearCampo("viernes", fechaInicioSemana.getDayOfMonth() + 4 + dias - 30);
                } else {
                    infoColumna.setearCampo("viernes", fechaInicioSemana.getDayOfMonth() + 4 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 5 + dias > 30) {
                    infoColumna.setearCampo("sabado", fechaInicioSemana.getDayOfMonth() + 5 + dias - 30);
                } else {
                    infoColumna.setearCampo("sabado", fechaInicioSemana.getDayOfMonth() + 5 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 6 + dias > 30) {
                    infoColumna.setearCampo("domingo", fechaInicioSemana.getDayOfMonth() + 6 + dias - 30);
                } else {
                    infoColumna.setearCampo("domingo", fechaInicioSemana.getDayOfMonth() + 6 + dias);
                }
                break;
            case 7:
                if (fechaInicioSemana.getDayOfMonth() + dias > 31) {
                    infoColumna.setearCampo("lunes", fechaInicioSemana.getDayOfMonth() + dias - 31);
                } else {
                    infoColumna.setearCampo("lunes", fechaInicioSemana.getDayOfMonth() + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 1 + dias > 31) {
                    infoColumna.setearCampo("martes", fechaInicioSemana.getDayOfMonth() + 1 + dias - 31);
                } else {
                    infoColumna.setearCampo("martes", fechaInicioSemana.getDayOfMonth() + 1 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 2 + dias > 31) {
                    infoColumna.setearCampo("miercoles", fechaInicioSemana.getDayOfMonth() + 2 + dias - 31);
                } else {
                    infoColumna.setearCampo("miercoles", fechaInicioSemana.getDayOfMonth() + 2 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 3 + dias > 31) {
                    infoColumna.setearCampo("jueves", fechaInicioSemana.getDayOfMonth() + 3 + dias - 31);
                } else {
                    infoColumna.setearCampo("jueves", fechaInicioSemana.getDayOfMonth() + 3 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 4 + dias > 31) {
                    infoColumna.setearCampo("viernes", fechaInicioSemana.getDayOfMonth() + 4 + dias - 31);
                } else {
                    infoColumna.setearCampo("viernes", fechaInicioSemana.getDayOfMonth() + 4 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 5 + dias > 31) {
                    infoColumna.setearCampo("sabado", fechaInicioSemana.getDayOfMonth() + 5 + dias - 31);
                } else {
                    infoColumna.setearCampo("sabado", fechaInicioSemana.getDayOfMonth() + 5 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 6 + dias > 31) {
                    infoColumna.setearCampo("domingo", fechaInicioSemana.getDayOfMonth() + 6 + dias - 31);
                } else {
                    infoColumna.setearCampo("domingo", fechaInicioSemana.getDayOfMonth() + 6 + dias);
                }
                break;
            case 8:
                if (fechaInicioSemana.getDayOfMonth() + dias > 31) {
                    infoColumna.setearCampo("lunes", fechaInicioSemana.getDayOfMonth() + dias - 31);
                } else {
                    infoColumna.setearCampo("lunes", fechaInicioSemana.getDayOfMonth() + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 1 + dias > 31) {
                    infoColumna.setearCampo("martes", fechaInicioSemana.getDayOfMonth() + 1 + dias - 31);
                } else {
                    infoColumna.setearCampo("martes", fechaInicioSemana.getDayOfMonth() + 1 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 2 + dias > 31) {
                    infoColumna.setearCampo("miercoles", fechaInicioSemana.getDayOfMonth() + 2 + dias - 31);
                } else {
                    infoColumna.setearCampo("miercoles", fechaInicioSemana.getDayOfMonth() + 2 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 3 + dias > 31) {
                    infoColumna.setearCampo("jueves", fechaInicioSemana.getDayOfMonth() + 3 + dias - 31);
                } else {
                    infoColumna.setearCampo("jueves", fechaInicioSemana.getDayOfMonth() + 3 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 4 + dias > 31) {
                    infoColumna.setearCampo("viernes", fechaInicioSemana.getDayOfMonth() + 4 + dias - 31);
                } else {
                    infoColumna.setearCampo("viernes", fechaInicioSemana.getDayOfMonth() + 4 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 5 + dias > 31) {
                    infoColumna.setearCampo("sabado", fechaInicioSemana.getDayOfMonth() + 5 + dias - 31);
                } else {
                    infoColumna.setearCampo("sabado", fechaInicioSemana.getDayOfMonth() + 5 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 6 + dias > 31) {
                    infoColumna.setearCampo("domingo", fechaInicioSemana.getDayOfMonth() + 6 + dias - 31);
                } else {
                    infoColumna.setearCampo("domingo", fechaInicioSemana.getDayOfMonth() + 6 + dias);
                }
                break;
            case 9:
                if (fechaInicioSemana.getDayOfMonth() + dias > 30) {
                    infoColumna.setearCampo("lunes", fechaInicioSemana.getDayOfMonth() + dias - 30);
                } else {
                    infoColumna.setearCampo("lunes", fechaInicioSemana.getDayOfMonth() + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 1 + dias > 30) {
                    infoColumna.setearCampo("martes", fechaInicioSemana.getDayOfMonth() + 1 + dias - 30);
                } else {
                    infoColumna.setearCampo("martes", fechaInicioSemana.getDayOfMonth() + 1 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 2 + dias > 30) {
                    infoColumna.setearCampo("miercoles", fechaInicioSemana.getDayOfMonth() + 2 + dias - 30);
                } else {
                    infoColumna.setearCampo("miercoles", fechaInicioSemana.getDayOfMonth() + 2 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 3 + dias > 30) {
                    infoColumna.setearCampo("jueves", fechaInicioSemana.getDayOfMonth() + 3 + dias - 30);
                } else {
                    infoColumna.setearCampo("jueves", fechaInicioSemana.getDayOfMonth() + 3 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 4 + dias > 30) {
                    infoColumna.setearCampo("viernes", fechaInicioSemana.getDayOfMonth() + 4 + dias - 30);
                } else {
                    infoColumna.setearCampo("viernes", fechaInicioSemana.getDayOfMonth() + 4 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 5 + dias > 30) {
                    infoColumna.setearCampo("sabado", fechaInicioSemana.getDayOfMonth() + 5 + dias - 30);
                } else {
                    infoColumna.setearCampo("sabado", fechaInicioSemana.getDayOfMonth() + 5 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 6 + dias > 30) {
                    infoColumna.setearCampo("domingo", fechaInicioSemana.getDayOfMonth() + 6 + dias - 30);
                } else {
                    infoColumna.setearCampo("domingo", fechaInicioSemana.getDayOfMonth() + 6 + dias);
                }
                break;
            case 10:
                if (fechaInicioSemana.getDayOfMonth() + dias > 31) {
                    infoColumna.setearCampo("lunes", fechaInicioSemana.getDayOfMonth() + dias - 31);
                } else {
                    infoColumna.setearCampo("lunes", fechaInicioSemana.getDayOfMonth() + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 1 + dias > 31) {
                    infoColumna.setearCampo("martes", fechaInicioSemana.getDayOfMonth() + 1 + dias - 31);
                } else {
                    infoColumna.setearCampo("martes", fechaInicioSemana.getDayOfMonth() + 1 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 2 + dias > 31) {
                    infoColumna.setearCampo("miercoles", fechaInicioSemana.getDayOfMonth() + 2 + dias - 31);
                } else {
                    infoColumna.setearCampo("miercoles", fechaInicioSemana.getDayOfMonth() + 2 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 3 + dias > 31) {
                    infoColumna.setearCampo("jueves", fechaInicioSemana.getDayOfMonth() + 3 + dias - 31);
                } else {
                    infoColumna.setearCampo("jueves", fechaInicioSemana.getDayOfMonth() + 3 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 4 + dias > 31) {
                    infoColumna.setearCampo("viernes", fechaInicioSemana.getDayOfMonth() + 4 + dias - 31);
                } else {
                    infoColumna.setearCampo("viernes", fechaInicioSemana.getDayOfMonth() + 4 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 5 + dias > 31) {
                    infoColumna.setearCampo("sabado", fechaInicioSemana.getDayOfMonth() + 5 + dias - 31);
                } else {
                    infoColumna.setearCampo("sabado", fechaInicioSemana.getDayOfMonth() + 5 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 6 + dias > 31) {
                    infoColumna.setearCampo("domingo", fechaInicioSemana.getDayOfMonth() + 6 + dias - 31);
                } else {
                    infoColumna.setearCampo("domingo", fechaInicioSemana.getDayOfMonth() + 6 + dias);
                }
                break;
            case 11:
                if (fechaInicioSemana.getDayOfMonth() + dias > 30) {
                    infoColumna.setearCampo("lunes", fechaInicioSemana.getDayOfMonth() + dias - 30);
                } else {
                    infoColumna.setearCampo("lunes", fechaInicioSemana.getDayOfMonth() + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 1 + dias > 30) {
                    infoColumna.setearCampo("martes", fechaInicioSemana.getDayOfMonth() + 1 + dias - 30);
                } else {
                    infoColumna.setearCampo("martes", fechaInicioSemana.getDayOfMonth() + 1 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 2 + dias > 30) {
                    infoColumna.setearCampo("miercoles", fechaInicioSemana.getDayOfMonth() + 2 + dias - 30);
                } else {
                    infoColumna.setearCampo("miercoles", fechaInicioSemana.getDayOfMonth() + 2 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 3 + dias > 30) {
                    infoColumna.setearCampo("jueves", fechaInicioSemana.getDayOfMonth() + 3 + dias - 30);
                } else {
                    infoColumna.setearCampo("jueves", fechaInicioSemana.getDayOfMonth() + 3 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 4 + dias > 30) {
                    infoColumna.setearCampo("viernes", fechaInicioSemana.getDayOfMonth() + 4 + dias - 30);
                } else {
                    infoColumna.setearCampo("viernes", fechaInicioSemana.getDayOfMonth() + 4 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 5 + dias > 30) {
                    infoColumna.setearCampo("sabado", fechaInicioSemana.getDayOfMonth() + 5 + dias - 30);
                } else {
                    infoColumna.setearCampo("sabado", fechaInicioSemana.getDayOfMonth() + 5 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 6 + dias > 30) {
                    infoColumna.setearCampo("domingo", fechaInicioSemana.getDayOfMonth() + 6 + dias - 30);
                } else {
                    infoColumna.setearCampo("domingo", fechaInicioSemana.getDayOfMonth() + 6 + dias);
                }
                break;
            case 12:
                if (fechaInicioSemana.getDayOfMonth() + dias > 31) {
                    infoColumna.setearCampo("lunes", fechaInicioSemana.getDayOfMonth() + dias - 31);
                } else {
                    infoColumna.setearCampo("lunes", fechaInicioSemana.getDayOfMonth() + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 1 + dias > 31) {
                    infoColumna.setearCampo("martes", fechaInicioSemana.getDayOfMonth() + 1 + dias - 31);
                } else {
                    infoColumna.setearCampo("martes", fechaInicioSemana.getDayOfMonth() + 1 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 2 + dias > 31) {
                    infoColumna.setearCampo("miercoles", fechaInicioSemana.getDayOfMonth() + 2 + dias - 31);
                } else {
                    infoColumna.setearCampo("miercoles", fechaInicioSemana.getDayOfMonth() + 2 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 3 + dias > 31) {
                    infoColumna.setearCampo("jueves", fechaInicioSemana.getDayOfMonth() + 3 + dias - 31);
                } else {
                    infoColumna.setearCampo("jueves", fechaInicioSemana.getDayOfMonth() + 3 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 4 + dias > 31) {
                    infoColumna.setearCampo("viernes", fechaInicioSemana.getDayOfMonth() + 4 + dias - 31);
                } else {
                    infoColumna.setearCampo("viernes", fechaInicioSemana.getDayOfMonth() + 4 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 5 + dias > 31) {
                    infoColumna.setearCampo("sabado", fechaInicioSemana.getDayOfMonth() + 5 + dias - 31);
                } else {
                    infoColumna.setearCampo("sabado", fechaInicioSemana.getDayOfMonth() + 5 + dias);
                }
                if (fechaInicioSemana.getDayOfMonth() + 6 + dias > 31) {
                    infoColumna.setearCampo("domingo", fechaInicioSemana.getDayOfMonth() + 6 + dias - 31);
                } else {
                    infoColumna.setearCampo("domingo", fechaInicioSemana.getDayOfMonth() + 6 + dias);
                }
                break;
        }
        // The header row goes in before mostrar calls actualSemana for the same week, which is why
        // it appears above that week's event rows.
        listaInfoColumnas.add(infoColumna);
    }
    
    // Pinta las filas que contienen días y color negrita
    public void pintarFilaEspecifica() {
        // Row factory that shows week header rows in bold with a background color. A row counts as
        // a header when its semanaDel is non-null and is none of the six category labels that
        // actualSemana writes. Renaming a label there requires the same change here, otherwise
        // category rows would be highlighted too.
        tablaAgendaEventos.setRowFactory(tv -> {
            TableRow<InfoColumnaTipos> row = new TableRow<InfoColumnaTipos>() {
                @Override
                protected void updateItem(InfoColumnaTipos item, boolean empty) {
                    // super.updateItem runs first so the row's item and empty state are current.
                    // The style is reset in every other branch because JavaFX reuses row objects
                    // for different items while scrolling.
                    super.updateItem(item, empty);

                    // Empty rows and rows whose getSemanaDel returns null keep the default style.
                    // The literal.equals calls accept a null label without throwing.
                    if (item != null && !empty) {
                        // Resalta las filas de encabezado de cada semana
                        if (!"Secado".equals(item.getSemanaDel()) && !"Transición a secado".equals(item.getSemanaDel()) && !"Parto".equals(item.getSemanaDel()) && !"Retorno a celo 3 semanas".equals(item.getSemanaDel()) && !"Retorno a celo 6 semanas".equals(item.getSemanaDel()) && !"Celo".equals(item.getSemanaDel()) && item.getSemanaDel() != null) {
                            // Cambia el color de fondo de la fila
                            setStyle("-fx-background-color: #00E0FF; -fx-font-weight: bold;");
                        } else {
                            // Restablece el estilo predeterminado
                            setStyle("");
                        }
                    } else {
                        // Restablece el estilo predeterminado
                        setStyle("");
                    }
                }
            };
            return row;
        });
    }

    @FXML
    private void imprimir(ActionEvent event) {
        // Prints the rows currently in listaInfoColumnas, that is, what the last Mostrar built; if
        // Mostrar was never pressed, the list is empty. Any exception from the lookups, font setup
        // or report generation goes to the catch below.
        try {
            
            // Looks up the standard list settings for the menu code I21. A null result shows an
            // error dialog and nothing is printed.
            ListaEstandar listaEstandar = servicioListaEstandar.obtenerPorMenu("I21");
            if (listaEstandar != null) {
                String titulo = "AGENDA DE EVENTOS";
                // The subtitle is empty when no lot description is set. The doubled backslash puts
                // a backslash followed by an n into the text, not a line-break character.
                String subtitulo = consultaFiltroDescripcionGrupoLote == null ? "" : "Agenda de eventos \\n Lote: " + consultaFiltroDescripcionGrupoLote;
                String nombreReporte = "AGENDA_DE_EVENTOS";
                // Farm-level settings for the same list, found by EntradaDatos.FINCA and the
                // standard list id. When this is null, only the standard values are used.
                Lista listaFinca = servicioLista.obtenerPorIdLista(EntradaDatos.FINCA, listaEstandar.getId());
                Integer tamanoLetra = listaEstandar.getTamanoLetra();
                String tipoLetra = listaEstandar.getTipoLetra();
                String tamanoPapel = listaEstandar.getTamanoPapel();
                Boolean orientacionHorizontal = listaEstandar.getOrientacionHorizontal();
                Double margenIzq = listaEstandar.getMargenIzquierdo();
                // Farm settings replace the standard font size, font name, paper size and
                // orientation. The left margin is taken from listaEstandar in both branches.
                if (listaFinca != null) {
                    tamanoLetra = listaFinca.getTamanoLetra();
                    tipoLetra = listaFinca.getTipoLetra();
                    tamanoPapel = listaFinca.getTamanoPapel();
                    orientacionHorizontal = listaFinca.getOrientacionHorizontal();
                    margenIzq = listaEstandar.getMargenIzquierdo();
                }
                // DynamicJasper fonts with the same size and family, a PDF font path from util,
                // Identity-H encoding and embedding on. The header and detail fonts differ only in
                // the bold flag.
                Font fontHeader = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                fontHeader.setBold(true);
                Font fontDatail = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                fontDatail.setBold(false);
                // Paper size and orientation are resolved by Constantes from the stored text and
                // flag; the orientation also needs the paper size.
                Page tipoDocumento = Constantes.obtenerTamano(tamanoPapel);
                Page orientacion = Constantes.obtenerOrientacion(orientacionHorizontal, tamanoPapel);
                // The margin is scaled by Constantes.pixeles and rounded to the nearest int. A
                // null margin fails on unboxing and ends in the catch.
                int margenIzquierdo = (int) Math.round(margenIzq * Constantes.pixeles);
                // Report columns are rebuilt from the table's current TableColumns together with
                // listaColumnas.
                List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaAgendaEventos.getColumns(), listaColumnas);
                // The live listaInfoColumnas is passed, so its row order, header rows included,
                // becomes the report's row order.
                servicioReporte.generarReporte(titulo, subtitulo, listaInfoColumnas, nuevaDefinicion, nombreReporte, fontHeader, fontDatail, orientacion, tipoDocumento, margenIzquierdo, tipoLetra);
            } else {
                modalUtil.mensajeError("Ocurrió un error al buscar la configuración del reporte");
            }
        } catch (Exception ex) {
            // Any failure shows an error dialog and then opens an e-mail window carrying the
            // exception and a text snapshot of this controller's fields.
            ex.printStackTrace();
            modalUtil.mensajeError("Ocurrió un error al mostrar la vista previa", ex);
            Map<String, String> variables = new HashMap();
            // Reflection reads every declared field of this class, private and injected ones
            // included, and turns each value into text with String.valueOf. Fields whose read
            // throws are left out by the empty catch.
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(a -> {
                try {
                    variables.put(a.getName(), String.valueOf(a.get(this)));
                } catch (Exception exc) {
                }
            });
            // The anonymous HashMap subclass fills itself in its initializer block. The e-mail
            // window receives the exception under EXCEPCION and the field snapshot under
            // VARIABLES.
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
        }
    }

    @FXML
    private void cerrar(ActionEvent event) {
        // The window is reached through the node that fired the event. Consuming the event stops
        // it from travelling further before the stage closes.
        Stage actualStage = (Stage) ((Node) (event.getSource())).getScene().getWindow();
        event.consume();
        actualStage.close();
    }
    
    /**
     * Evento grilla
     *
     * Borra la información existente en la tabla
     *
     */
    public void borraTabla() {
        /**
         * Borra la consulta anterior
         *
         */
        listaInfoColumnas.removeAll(listaInfoColumnas);
    }

    // Permite seleccionar los lotes o grupos a consultar
    public void mostrarGrupoLotes() {
        // Checking the box clears the rows and the table, then opens the lot selection window.
        // That window receives a consumer under the key consumer and calls it to hand back its
        // choice, which only affects data on the next Mostrar. Unchecking clears the rows and the
        // table and drops the filter and its description. tipoGrupoLoteSeleccionados keeps the
        // last value chosen.
        checkSeleccionarLoteGrupo.selectedProperty().addListener((ChangeListener) (ObservableValue observable, Object oldValue, Object nuevoValor) -> {
            /**
             * Valida si se marca o desmarca el check
             *
             */
            if (checkSeleccionarLoteGrupo.isSelected()) {
                /**
                 * Borra la consulta anterior
                 *
                 */
                listaInfoColumnas.removeAll(listaInfoColumnas);
                // The table holds its own copy of the rows, so both that copy and
                // listaInfoColumnas are cleared.
                tablaAgendaEventos.getItems().clear();
                try {
                    /**
                     * Evento evalua la relación con la pantalla seleccionar_lote
                     *
                     */
                    Consumer<SeleccionarLotesModelo> hembrasSecarGL = registro -> {
                        // Runs when the selection window calls back. The three public fields of
                        // the model are copied as given into the filter fields that
                        // obtenerListaAnimalesParaMostar and imprimir read.
                        tipoGrupoLoteSeleccionados = registro.tipoGrupoLote;
                        consultaFiltroGrupoLote = registro.filtroConsulta;
                        consultaFiltroDescripcionGrupoLote = registro.filtroConsultaDescripcion;
                    };
                    // This local map shadows the parametros field; only this map reaches the
                    // selection window.
                    Map<String, Object> parametros = new HashMap<>();
                    parametros.put("consumer", hembrasSecarGL);
                    ventanaUtil.mostrar("Selección de lotes o grupos", SeleccionarLoteControlador.class, parametros);
                } catch (Exception ex) {
                    // Same error path as imprimir: error dialog, then an e-mail window with the
                    // exception and a field snapshot.
                    ex.printStackTrace();
                    modalUtil.mensajeError("Ocurrió al mostrar Selección de lotes o grupos", ex);
                    Map<String, String> variables = new HashMap();
                    Arrays.asList(this.getClass().getDeclaredFields()).forEach(a -> {
                        try {
                            variables.put(a.getName(), String.valueOf(a.get(this)));
                        } catch (Exception e) {
                        }
                    });
                    ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap() {
                        {
                            put("EXCEPCION", ex);
                            put("VARIABLES", variables);
                        }
                    });
                }
            } else {
                /**
                 * Borra la consulta anterior
                 *
                 */
                listaInfoColumnas.removeAll(listaInfoColumnas);
                tablaAgendaEventos.getItems().clear();
                // With both values null, the next Mostrar queries without a lot filter and
                // imprimir prints an empty subtitle.
                consultaFiltroGrupoLote = null;
                consultaFiltroDescripcionGrupoLote = null;
            }
        });
    }
    
    /**
     * Método que obtiene valores del servicio vacaServicio
     *
     */
    public void obtenerListaAnimalesParaMostar(Boolean concepcionNoRetorno, Boolean torosPorNombre) {
        // información recolectada de vacas
        listaHembrasSecar = servicioVaca.consultarHembrasSecar(finca, fechaActual, diasProyeccionSecadoTransicioSecado, intervaloDiasSecadoTransicioSecado, diasPreSecadoSecadoTransicioSecado, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, torosPorNombre, concepcionNoRetorno);
        // Each call replaces the four source lists entirely rather than merging them. Cow and
        // heifer maternity days arrive here as the negative numbers produced by
        // obtenerDiasMaternidad.
        listaProntasParir = servicioVaca.consultarProntasParir(finca, fechaActual, diasMaternidadVacas, intervaloDiasProntasParir, concepcionNoRetorno, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, torosPorNombre,diasMaternidadNovillas);
        // The heat-return query receives torosPorNombre but not concepcionNoRetorno.
        listaCelosEsperadosRetornoCelo3y6Semanas = servicioVaca.consultarRetornoCelo(finca, fechaActual, intervaloListaAccionRetornoCelo3y6Semanas, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, torosPorNombre);
        // The expected-heat query receives only the farm, date, interval and lot filter.
        listaCelosEsperados = servicioVaca.consultarCelosEsperados(finca, fechaActual, intervaloListaAccion, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
    }
    
    /**
     * Se obtienen valores necesarios para calculo de fecha secado y transición secado
     */
    public void calculoValoresSecadoTransicioSecado() {
        // Se obtienen los principales para generar la lista de candidatas a secar
        diasProyeccionSecadoTransicioSecado = obtenerIntervaloDias(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.PROYECCION_VACAS_A_SECAR.getCodigo()));
        // NUMERO_DIAS_SECA, with the same 0 fallback for an absent setting or an empty value.
        intervaloDiasSecadoTransicioSecado = obtenerIntervaloDias(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.NUMERO_DIAS_SECA.getCodigo()));
        secadoPaulatinoSecadoTransicioSecado = obtenerIntervaloDias(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.SECADO_PAULATINO.getCodigo()));
        // Only the exact value 1 enables the pre-dry-off lookup. Any other number leaves
        // diasPreSecadoSecadoTransicioSecado at its initial 0. The comparison unboxes the Integer,
        // which is never null here because obtenerIntervaloDias returns 0 at least.
        if (secadoPaulatinoSecadoTransicioSecado == 1) { 
            diasPreSecadoSecadoTransicioSecado = obtenerIntervaloDias(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.INICIA_DIAS_ANTES_DEL_SECADO.getCodigo()));
        }
    }
    
    /**
     * Se obtienen valores necesarios para calculo de fecha prontas parir
     */
    public void calculoValoresProntasParir() {
        // Both maternity settings are stored negated; for example, a setting of 21 becomes -21.
        diasMaternidadVacas = obtenerDiasMaternidad(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.DIAS_MATERNIDAD_ANTES_PARTO_VACAS.getCodigo()));
        diasMaternidadNovillas = obtenerDiasMaternidad(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.DIAS_MATERNIDAD_ANTES_PARTO_NOVILLAS.getCodigo()));
        // PROYECCION_PRONTAS_A_PARIR is read as a positive day count, unlike the two maternity
        // values above.
        intervaloDiasProntasParir = obtenerIntervaloDias(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.PROYECCION_PRONTAS_A_PARIR.getCodigo()));
        
    }   
    
    /**
     * Se obtienen valores necesarios para calculo de fecha retorno por celo en 3 y 6 semanas
     */
    public void calculoValoresRetornoCelo3y6Semanas() {
        // Same setting as calculoValoresCeloEsperado reads into intervaloListaAccion.
        intervaloListaAccionRetornoCelo3y6Semanas = obtenerIntervaloDias(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.INTERVALO_LISTAS_ACCION.getCodigo()));
    }
    
    /**
     * Se obtienen valores necesarios para calculo de fecha celos esperados
     */
    public void calculoValoresCeloEsperado() {
        intervaloListaAccion = obtenerIntervaloDias(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.INTERVALO_LISTAS_ACCION.getCodigo()));
    }
    
    /**
     * Se obtiene el valor estándar de la configuración como número de días
     *
     * @param valor objeto Configuracion
     *
     */
    public Integer obtenerIntervaloDias(Configuracion valor) {
        // Returns 0 for a null configuration or for a null or empty value. Otherwise
        // Integer.valueOf parses the text, so "30" gives 30, while text with spaces or letters
        // throws NumberFormatException to the caller.
        Integer resultado = 0;
        if (valor != null) {
            String valorEstandar = valor.getValorEstandar();
            resultado = valorEstandar != null && !valorEstandar.isEmpty() ? Integer.valueOf(valorEstandar) : 0;
        }
        return resultado;
    }
    
    /**
     * Se obtiene el valor estándar de la configuración como días de maternidad en negativo
     *
     * @param valor objeto Configuracion
     *
     */
    public Integer obtenerDiasMaternidad(Configuracion valor) {
        // Same parsing as obtenerIntervaloDias with the sign flipped. "21" gives -21, null or
        // empty gives 0, and a non-numeric value throws NumberFormatException.
        Integer resultado = 0;
        if (valor != null) {
            String valorEstandar = valor.getValorEstandar();
            resultado = valorEstandar != null && !valorEstandar.isEmpty() ? Integer.valueOf(valorEstandar) * -1 : 0;
        }
        return resultado;
    }
    
    /**
     * Se crean las columnas que contendrá la tabla
     *
     */
    public void establecerCloumnas() {
        //obtiene todas las columnas con id de lista en 0
        todasColumnas = servicioColumna.obtenerPorIdLista(0);
        // The eight fixed columns are appended, in display order, after whatever ServicioColumna
        // returns for list id 0. The returned list must therefore accept additions.
        todasColumnas.add(semanaDel);
        todasColumnas.add(lunes);
        todasColumnas.add(martes);
        todasColumnas.add(miercoles);
        todasColumnas.add(jueves);
        todasColumnas.add(viernes);
        todasColumnas.add(sabado);
        todasColumnas.add(domingo);
        listaColumnas = new ArrayList();
        /**
         * Se agregan los valores de todasColumnas a listaColumnas como tipo com.fennemex.vampp.componentes.Columna
         *
         */
        listaColumnas = util.crearColumnasTabla(todasColumnas);
        /**
         * toma la lista de columnas predefinidas y se calcula el ancho de la tabla por columna seteada, este valor es almacenado en double tamanoTabla.
         *
         */
        double tamanoTabla = todasColumnas.stream().mapToDouble(c -> c.getAncho() * Constantes.pixeles).sum();

        // Appends with addAll, so calling this method a second time would add a second set of
        // columns. It is only called from initialize.
        tablaAgendaEventos.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
        // When the service returns no columns, the fixed widths add up to 2.0 + 0.65 + 0.7 + 0.95
        // + 0.65 + 0.7 + 0.7 + 0.90 = 7.25 units, scaled by Constantes.pixeles. The preferred
        // width is that sum plus half of it.
        tablaAgendaEventos.setPrefWidth(tamanoTabla + (tamanoTabla / 2));
    }
    
    /**
     * Inicializa las columnas de la tabla con sus valores fijos
     *
     */
    public void inicializaVariablesTabla() {
        // Each column's nombre is the key that setearCampo uses in semanaDel and
        // colocarEnLaSemana. Renaming one breaks the link between the stored values and the column
        // that shows them. Every column gets posicion 1, no id, no list id and no filters.
        semanaDel.setId(null);
        semanaDel.setIdLista(null);
        semanaDel.setEncabezado("SEMANA DEL");
        semanaDel.setAncho(2.0);
        semanaDel.setPosicion(1);
        semanaDel.setObligatoria(false);
        semanaDel.setTotaliza(null);
        // Only the week column is typed String; the seven day columns below are typed Integer.
        semanaDel.setTipoDato("String");
        semanaDel.setNombre("semanaDel");
        semanaDel.setFiltro1(null);
        semanaDel.setFiltro2(null);

        // The day columns differ only in header, nombre and width, which ranges from 0.65 to 0.95
        // units.
        lunes.setId(null);
        lunes.setIdLista(null);
        lunes.setEncabezado("LUNES");
        lunes.setAncho(0.65);
        lunes.setPosicion(1);
        lunes.setObligatoria(false);
        lunes.setTotaliza(null);
        lunes.setTipoDato("Integer");
        lunes.setNombre("lunes");
        lunes.setFiltro1(null);
        lunes.setFiltro2(null);

        martes.setId(null);
        martes.setIdLista(null);
        martes.setEncabezado("MARTES");
        martes.setAncho(0.7);
        martes.setPosicion(1);
        martes.setObligatoria(false);
        martes.setTotaliza(null);
        martes.setTipoDato("Integer");
        martes.setNombre("martes");
        martes.setFiltro1(null);
        martes.setFiltro2(null);

        miercoles.setId(null);
        miercoles.setIdLista(null);
        miercoles.setEncabezado("MIERCOLES");
        miercoles.setAncho(0.95);
        miercoles.setPosicion(1);
        miercoles.setObligatoria(false);
        miercoles.setTotaliza(null);
        miercoles.setTipoDato("Integer");
        miercoles.setNombre("miercoles");
        miercoles.setFiltro1(null);
        miercoles.setFiltro2(null);

        jueves.setId(null);
        jueves.setIdLista(null);
        jueves.setEncabezado("JUEVES");
        jueves.setAncho(0.65);
        jueves.setPosicion(1);
        jueves.setObligatoria(false);
        jueves.setTotaliza(null);
        jueves.setTipoDato("Integer");
        jueves.setNombre("jueves");
        jueves.setFiltro1(null);
        jueves.setFiltro2(null);

        viernes.setId(null);
        viernes.setIdLista(null);
        viernes.setEncabezado("VIERNES");
        viernes.setAncho(0.7);
        viernes.setPosicion(1);
        viernes.setObligatoria(false);
        viernes.setTotaliza(null);
        viernes.setTipoDato("Integer");
        viernes.setNombre("viernes");
        viernes.setFiltro1(null);
        viernes.setFiltro2(null);

        sabado.setId(null);
        sabado.setIdLista(null);
        sabado.setEncabezado("SABADO");
        sabado.setAncho(0.7);
        sabado.setPosicion(1);
        sabado.setObligatoria(false);
        sabado.setTotaliza(null);
        sabado.setTipoDato("Integer");
        sabado.setNombre("sabado");
        sabado.setFiltro1(null);
        sabado.setFiltro2(null);

        domingo.setId(null);
        domingo.setIdLista(null);
        domingo.setEncabezado("DOMINGO");
        domingo.setAncho(0.90);
        domingo.setPosicion(1);
        domingo.setObligatoria(false);
        domingo.setTotaliza(null);
        domingo.setTipoDato("Integer");
        domingo.setNombre("domingo");
        domingo.setFiltro1(null);
        domingo.setFiltro2(null);
    }
    
    /**
     * Método que Carga íconos en los botones
     *
     */
    public void mostrarIconos() {
        // Icono imprimir
        util.iconoBoton(btnImprimir, "Print.png");
        // Icono cerrar
        util.iconoBoton(btnCerrar, "Closed.png");
        // Icono mostrar
        util.iconoBoton(btnMostrar, "Report.png");
    }

    // ----------------------------------------------------------------
    // Getters and Setters
    // ----------------------------------------------------------------
    public ObservableList<String> getListaAnimales() {
        return listaAnimales;
    }

    public void setListaAnimales(ObservableList<String> listaAnimales) {
        this.listaAnimales = listaAnimales;
    }

    public List<String> getListaDatos() {
        return listaDatos;
    }

    public void setListaDatos(List<String> listaDatos) {
        this.listaDatos = listaDatos;
    }

    public Integer getFinca() {
        // Holds the value copied from EntradaDatos.FINCA during initialize, or whatever setFinca
        // stored later.
        return finca;
    }

    public void setFinca(Integer finca) {
        // Changing the farm after initialize affects the next ServicioVaca queries. The settings
        // already loaded are not re-read, and imprimir still uses EntradaDatos.FINCA.
        this.finca = finca;
    }

    public Integer getDiasProyeccionSecadoTransicioSecado() {
        return diasProyeccionSecadoTransicioSecado;
    }

    public void setDiasProyeccionSecadoTransicioSecado(Integer diasProyeccionSecadoTransicioSecado) {
        this.diasProyeccionSecadoTransicioSecado = diasProyeccionSecadoTransicioSecado;
    }

    public Integer getIntervaloDiasSecadoTransicioSecado() {
        return intervaloDiasSecadoTransicioSecado;
    }

    public void setIntervaloDiasSecadoTransicioSecado(Integer intervaloDiasSecadoTransicioSecado) {
        this.intervaloDiasSecadoTransicioSecado = intervaloDiasSecadoTransicioSecado;
    }

    public Integer getDiasPreSecadoSecadoTransicioSecado() {
        return diasPreSecadoSecadoTransicioSecado;
    }

    public void setDiasPreSecadoSecadoTransicioSecado(Integer diasPreSecadoSecadoTransicioSecado) {
        // Replaces the value derived from SECADO_PAULATINO; the next
        // obtenerListaAnimalesParaMostar call passes it to consultarHembrasSecar.
        this.diasPreSecadoSecadoTransicioSecado = diasPreSecadoSecadoTransicioSecado;
    }

    public Integer getSecadoPaulatinoSecadoTransicioSecado() {
        return secadoPaulatinoSecadoTransicioSecado;
    }

    public void setSecadoPaulatinoSecadoTransicioSecado(Integer secadoPaulatinoSecadoTransicioSecado) {
        this.secadoPaulatinoSecadoTransicioSecado = secadoPaulatinoSecadoTransicioSecado;
    }

    public Integer getDiasMaternidadVacas() {
        return diasMaternidadVacas;
    }

    public void setDiasMaternidadVacas(Integer diasMaternidadVacas) {
        // The value computed in initialize is negative; whatever is stored here reaches
        // consultarProntasParir unchanged.
        this.diasMaternidadVacas = diasMaternidadVacas;
    }

    public Integer getDiasMaternidadNovillas() {
        return diasMaternidadNovillas;
    }

    public void setDiasMaternidadNovillas(Integer diasMaternidadNovillas) {
        this.diasMaternidadNovillas = diasMaternidadNovillas;
    }
    
    public Integer getIntervaloDiasProntasParir() {
        return intervaloDiasProntasParir;
    }

    public void setIntervaloDiasProntasParir(Integer intervaloDiasProntasParir) {
        this.intervaloDiasProntasParir = intervaloDiasProntasParir;
    }

    public Integer getIntervaloListaAccionRetornoCelo3y6Semanas() {
        return intervaloListaAccionRetornoCelo3y6Semanas;
    }

    public void setIntervaloListaAccionRetornoCelo3y6Semanas(Integer intervaloListaAccionRetornoCelo3y6Semanas) {
        this.intervaloListaAccionRetornoCelo3y6Semanas = intervaloListaAccionRetornoCelo3y6Semanas;
    }
    
    public Integer getIntervaloListaAccion() {
        return intervaloListaAccion;
    }

    public void setIntervaloListaAccion(Integer intervaloListaAccion) {
        this.intervaloListaAccion = intervaloListaAccion;
    }

    public Date getFechaActual() {
        return fechaActual;
    }

    public void setFechaActual(Date fechaActual) {
        // Affects both the queries and the week layout on the next Mostrar, because mostrar counts
        // weeks from this date.
        this.fechaActual = fechaActual;
    }

    public DateFormat getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(DateFormat dateFormat) {
        // actualSemana formats and reparses every event date with this format to cut it down to
        // the day. Its pattern therefore decides which part of the date survives for the offset
        // calculation.
        this.dateFormat = dateFormat;
    }

    public String getConsultaFiltroGrupoLote() {
        return consultaFiltroGrupoLote;
    }

    public void setConsultaFiltroGrupoLote(String consultaFiltroGrupoLote) {
        // Same field the lot selection callback writes; the next Mostrar passes it to every
        // ServicioVaca query.
        this.consultaFiltroGrupoLote = consultaFiltroGrupoLote;
    }

    public String getConsultaFiltroDescripcionGrupoLote() {
        return consultaFiltroDescripcionGrupoLote;
    }
    
    public void setConsultaFiltroDescripcionGrupoLote(String consultaFiltroDescripcionGrupoLote) {
        this.consultaFiltroDescripcionGrupoLote = consultaFiltroDescripcionGrupoLote;
    }

    public Boolean getTipoGrupoLoteSeleccionados() {
        return tipoGrupoLoteSeleccionados;
    }

    public void setTipoGrupoLoteSeleccionados(Boolean tipoGrupoLoteSeleccionados) {
        this.tipoGrupoLoteSeleccionados = tipoGrupoLoteSeleccionados;
    }

    public Map<String, Object> getParametros() {
        // Returns the map created in initialize, or null before initialize has run.
        return parametros;
    }

    public List<HembrasSecarModelo> getListaHembrasSecar() {
        // Every obtenerListaAnimalesParaMostar call replaces this list, so a reference obtained
        // here no longer matches the table after the next Mostrar.
        return listaHembrasSecar;
    }

    public void setListaHembrasSecar(List<HembrasSecarModelo> listaHembrasSecar) {
        this.listaHembrasSecar = listaHembrasSecar;
    }

    public List<ProntasParirModelo> getListaProntasParir() {
        return listaProntasParir;
    }

    public void setListaProntasParir(List<ProntasParirModelo> listaProntasParir) {
        this.listaProntasParir = listaProntasParir;
    }

    public List<RetornoCeloModelo> getListaCelosEsperadosRetornoCelo3y6Semanas() {
        return listaCelosEsperadosRetornoCelo3y6Semanas;
    }

    public void setListaCelosEsperadosRetornoCelo3y6Semanas(List<RetornoCeloModelo> listaCelosEsperadosRetornoCelo3y6Semanas) {
        this.listaCelosEsperadosRetornoCelo3y6Semanas = listaCelosEsperadosRetornoCelo3y6Semanas;
    }

    public List<CelosEsperadosModelo> getListaCelosEsperados() {
        return listaCelosEsperados;
    }

    public void setListaCelosEsperados(List<CelosEsperadosModelo> listaCelosEsperados) {
        this.listaCelosEsperados = listaCelosEsperados;
    }

    public List<String> getListadeControl() {
        // After actualSemana returns, it holds the codes placed in the expected-heat block of the
        // last week processed.
        return listadeControl;
    }

    public void setListadeControl(List<String> listadeControl) {
        // actualSemana creates a new list at its start, so a list stored here is not used for
        // placement.
        this.listadeControl = listadeControl;
    }

    public List<Date> getListadeControlFecha() {
        return listadeControlFecha;
    }

    public void setListadeControlFecha(List<Date> listadeControlFecha) {
        // Also replaced at the start of every actualSemana call.
        this.listadeControlFecha = listadeControlFecha;
    }

    public List<Columna> getTodasColumnas() {
        // After establecerCloumnas, holds the service columns followed by the eight fixed day and
        // week columns.
        return todasColumnas;
    }

    public void setTodasColumnas(List<Columna> todasColumnas) {
        // Storing a list here after initialize does not change the table, whose columns were
        // already built from the earlier list.
        this.todasColumnas = todasColumnas;
    }

    public List<Columna> getColumnas() {
        return columnas;
    }

    public void setColumnas(List<Columna> columnas) {
        this.columnas = columnas;
    }
}
