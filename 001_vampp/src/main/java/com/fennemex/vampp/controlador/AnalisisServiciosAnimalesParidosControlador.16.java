/*
 * A JavaFX controller for an analysis of services on animals that have calved. It shows results as
 * a parameter table or as a TeeChart chart, and its handlers receive the end events of background
 * tasks. The parameter handlers read the result or error from the shared field tareaParametros.
 * The chart handlers take their task as an argument and cast its value to DatosGrafico. Every
 * success, failure or completion path re-enables the interface through finalizarCargaParametros or
 * finalizarCargaGrafico. Errors are shown in a modal, and an email window is then opened with the
 * exception and a dump of the controller's fields. A checkbox opens a lot or group selection
 * window whose callback fills the public filter fields.
 */
package com.fennemex.vampp.controlador;
import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.modelo.AnalisisAnimalesParidosModelo;
import com.fennemex.vampp.modelo.AnalisisAnimalesParidosReporteModelo;
import com.fennemex.vampp.modelo.MetaFincaModelo;
import com.fennemex.vampp.modelo.ReporteGraficoModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.SeleccionarLotesModelo;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.reporte.Formato;
import com.fennemex.vampp.util.reporte.Reporte;
import com.steema.teechart.TChart;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import javafx.animation.AnimationTimer;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;

import javax.inject.Inject;

public class AnalisisServiciosAnimalesParidosControlador implements Initializable {
    @Inject
    private ModalUtil modalUtil;
    @Inject
    private com.fennemex.vampp.util.VentanaUtil ventanaUtil;

    @Inject
    private Util util;

	private List<Seleccion> animales;

    /**
     * The new CheckBox is only a placeholder until FXML loading injects the real control.
     * alCambiarSeleccionGrupos reads the selection from this field, not from the listener
     * arguments.
     */
    @FXML
    CheckBox chkSeleccionarLotesGrupos = new CheckBox();
    
    @FXML
    private Button btnImprimirParam = new Button();
    
    /**
     * These three filter fields are written by the consumer in alCambiarSeleccionGrupos.
     * consultaFiltroGrupoLote starts as an empty string but becomes null when the checkbox is
     * cleared, so readers must handle both values.
     */
    public Boolean tipoGrupoLoteSeleccionados = false;
	public String consultaFiltroGrupoLote = "";
	public String consultaFiltroDescripcionGrupoLote;

	private Integer partoUltimo;
    private String codigoVaca;
    private Date fechaParto;
    private Parto objetoPartos;
    
    private Parto objetoPartoPrimerizas;
    
    private Integer servicioUltimo;
    private Servicio objetoServicios;
    private Boolean serviciosFechaEstimada;
    private List<AnalisisAnimalesParidosModelo> listadoAnalisisGeneral;
    private List<AnalisisAnimalesParidosReporteModelo> listadoAnalisisGeneralHijos;
    private Integer numeroFinca;
    private Integer finca;

	private Finca objetoFinca;
    
    @FXML
    private TChart mChart;
    
    private Seleccion tipoGraficoSeleccionado;
    /**
     * Set to false after a table with data is published, and to true when the chart handler runs
     * with calcular false.
     */
    private boolean vistaGrafico;
    //Listado para el reporte gráfico
    private List<ReporteGraficoModelo> listaReporteGrafico;
    private Map<String, Object> parametros;
    
    private String leyendaTipoGrafico;
    private String leyendaTipoAnimal; //Vaca
    
    private List<ReporteGraficoModelo> listaModeloReporteGrafico;
    private String celos;
    private Boolean grupoExiste;
    //Reporte normal
    private boolean generar;
    private Reporte reporte;
    private Formato formato;

    /**
     * The parameter handlers call getValue and getException on this field, not on the event
     * source. It must therefore point to the running task before that task's events fire.
     */
    private Task<DatosTabla> tareaParametros;
    
    
    /**
     * Reads every field declared by the runtime class (not its superclasses) and stores each one
     * under its name as String.valueOf(value), so nulls become "null". A field whose read throws
     * is skipped silently, so the dump is never interrupted.
     */
    private void mostrarErrorParametros(Exception ex) {
            ex.printStackTrace();
            modalUtil.mensajeError("Ocurrio un error al generar el reporte por parámetros ", ex);
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(AnalisisServiciosAnimalesParidosControlador.this)));
                } catch (Exception e1) {
                }
            });
            // Opens the email window with keys EXCEPCION and VARIABLES. The double-brace
            // initializer creates an anonymous HashMap subclass that holds a reference to this
            // controller.
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables); }});
    }
    
    public Boolean getTipoGrupoLoteSeleccionados() {
		return tipoGrupoLoteSeleccionados;
	}

	public void setTipoGrupoLoteSeleccionados(Boolean tipoGrupoLoteSeleccionados) {
		this.tipoGrupoLoteSeleccionados = tipoGrupoLoteSeleccionados;
	}

	public String getConsultaFiltroGrupoLote() {
		return consultaFiltroGrupoLote;
	}

	public void setConsultaFiltroGrupoLote(String consultaFiltroGrupoLote) {
		this.consultaFiltroGrupoLote = consultaFiltroGrupoLote;
	}
	
	public String getConsultaFiltroDescripcionGrupoLote() {
		return consultaFiltroDescripcionGrupoLote;
	}

	public void setConsultaFiltroDescripcionGrupoLote(String consultaFiltroDescripcionGrupoLote) {
		this.consultaFiltroDescripcionGrupoLote = consultaFiltroDescripcionGrupoLote;
	}

	public Integer getPartoUltimo() {
        return partoUltimo;
    }

    public void setPartoUltimo(Integer partoUltimo) {
        this.partoUltimo = partoUltimo;
    }

    public String getCodigoVaca() {
        return codigoVaca;
    }

    public void setCodigoVaca(String codigoVaca) {
        this.codigoVaca = codigoVaca;
    }

    public Date getFechaParto() {
        return fechaParto;
    }

    public void setFechaParto(Date fechaParto) {
        this.fechaParto = fechaParto;
    }

    public Parto getObjetoPartos() {
        return objetoPartos;
    }

    public void setObjetoPartos(Parto objetoPartos) {
        this.objetoPartos = objetoPartos;
    }
    
    public Parto getObjetoPartoPrimerizas() {
        return objetoPartoPrimerizas;
    }

    public void setObjetoPartoPrimerizas(Parto objetoPartoPrimerizas) {
        this.objetoPartoPrimerizas = objetoPartoPrimerizas;
    }

    public Integer getServicioUltimo() {
        return servicioUltimo;
    }

    public void setServicioUltimo(Integer servicioUltimo) {
        this.servicioUltimo = servicioUltimo;
    }

    public Servicio getObjetoServicios() {
        return objetoServicios;
    }

    public void setObjetoServicios(Servicio objetoServicios) {
        this.objetoServicios = objetoServicios;
    }

    public Boolean getServiciosFechaEstimada() {
        return serviciosFechaEstimada;
    }

    public void setServiciosFechaEstimada(Boolean serviciosFechaEstimada) {
        this.serviciosFechaEstimada = serviciosFechaEstimada;
    }

    public List<AnalisisAnimalesParidosModelo> getListadoAnalisisGeneral() {
        return listadoAnalisisGeneral;
    }

    public void setListadoAnalisisGeneral(List<AnalisisAnimalesParidosModelo> listadoAnalisisGeneral) {
        this.listadoAnalisisGeneral = listadoAnalisisGeneral;
    }

    public List<AnalisisAnimalesParidosReporteModelo> getListadoAnalisisGeneralHijos() {
        return listadoAnalisisGeneralHijos;
    }

    public void setListadoAnalisisGeneralHijos(List<AnalisisAnimalesParidosReporteModelo> listadoAnalisisGeneralHijos) {
        this.listadoAnalisisGeneralHijos = listadoAnalisisGeneralHijos;
    }

    public Integer getNumeroFinca() {
        return numeroFinca;
    }

    public void setNumeroFinca(Integer numeroFinca) {
        this.numeroFinca = numeroFinca;
    }

    public Integer getFinca() {
        return finca;
    }

    public void setFinca(Integer finca) {
        this.finca = finca;
    }

    public Finca getObjetoFinca() {
        return objetoFinca;
    }

    public void setObjetoFinca(Finca objetoFinca) {
        this.objetoFinca = objetoFinca;
    }
    
    public Seleccion getTipoGraficoSeleccionado() {
        return tipoGraficoSeleccionado;
    }

    public void setTipoGraficoSeleccionado(Seleccion tipoGraficoSeleccionado) {
        this.tipoGraficoSeleccionado = tipoGraficoSeleccionado;
    }

    public List<ReporteGraficoModelo> getListaReporteGrafico() {
        return listaReporteGrafico;
    }

    public void setListaReporteGrafico(List<ReporteGraficoModelo> listaReporteGrafico) {
        this.listaReporteGrafico = listaReporteGrafico;
    }

    public Map<String, Object> getParametros() {
        return parametros;
    }
  
    public String getLeyendaTipoGrafico() {
		return leyendaTipoGrafico;
	}

	public void setLeyendaTipoGrafico(String leyendaTipoGrafico) {
		this.leyendaTipoGrafico = leyendaTipoGrafico;
	}

	public String getLeyendaTipoAnimal() {
		return leyendaTipoAnimal;
	}

	public void setLeyendaTipoAnimal(String leyendaTipoAnimal) {
		this.leyendaTipoAnimal = leyendaTipoAnimal;
	}

    public List<ReporteGraficoModelo> getListaModeloReporteGrafico() {
        return listaModeloReporteGrafico;
    }

    public void setListaModeloReporteGrafico(List<ReporteGraficoModelo> listaModeloReporteGrafico) {
        this.listaModeloReporteGrafico = listaModeloReporteGrafico;
    }
    
    public String getCelos() {
        return celos;
    }

    public void setCelos(String celos) {
        this.celos = celos;
    }
    
    public Boolean getGrupoExiste() {
        return grupoExiste;
    }

    public void setGrupoExiste(Boolean grupoExiste) {
        this.grupoExiste = grupoExiste;
    }

    /**
     * generar, reporte and formato only have getters here, so their values come from inside the
     * class.
     */
    public boolean isGenerar() {
        return generar;
    }

    public Reporte getReporte() {
        return reporte;
    }

    public Formato getFormato() {
        return formato;
    }

    /**
     * Only restores the interface for the given root and its earlier disabled state. Publishing
     * the data happens in alCompletarCargaParametros.
     */
    private void alFinalizarCargaParametrosCorrecta(Node raiz, boolean deshabilitada,WorkerStateEvent e)
    {
        finalizarCargaParametros(raiz, deshabilitada);
    }
    /**
     * Restores the interface before reporting the error, so the modal never opens over a locked
     * screen.
     */
    private void alFallarCargaParametros(Node raiz, boolean deshabilitada,WorkerStateEvent e)
    {
        finalizarCargaParametros(raiz, deshabilitada);
        Throwable causa = tareaParametros.getException();
        // A non-Exception Throwable, such as an Error, is wrapped in a RuntimeException because
        // mostrarErrorParametros accepts only Exception.
        mostrarErrorParametros(causa instanceof Exception ? (Exception) causa : new RuntimeException(causa));
    }
    /**
     * The wait notice is hidden first, even if publishing fails. The data is published even when
     * datos.disponible is false, but the buttons, the view flag and the timings change only when
     * it is true.
     */
    private void alCompletarCargaParametros(long inicioTotal,Node raiz,boolean deshabilitada, WorkerStateEvent e) 
    {   
        util.ocultarAvisoCalculo();
        // The publication time is measured from here with System.nanoTime. inicioTotal, supplied
        // by the caller, covers the whole run.
        long inicioPublicacion = System.nanoTime();
	try {
            DatosTabla datos = tareaParametros.getValue();
            publicarDatosTabla(datos);
            // For example, with disponible false the table is still handed to publicarDatosTabla,
            // but btnImprimirParam stays as it was and no time is recorded.
            if (datos.disponible) 
            {
                mostrarBotonesExpandirContraer();
                btnImprimirParam.setVisible(true);
                vistaGrafico = false;
                registrarTiempo("PublicarTabla", inicioPublicacion);
                registrarTiempoTotalParametros(inicioTotal);
            }
            
	}catch (Exception ex) {
            mostrarErrorParametros(ex);
        } finally {
            // Runs after success and after any exception, including a null datos that causes a
            // NullPointerException on datos.disponible.
            finalizarCargaParametros(raiz, deshabilitada);
            
        }
    }
    /**
     * Restores only the chart's interface state. The chart is drawn in alCompletarGrafico.
     */
    private void alFinalizarCargaGraficoCorrecta(Node raiz, boolean deshabilitada,WorkerStateEvent e)
    {  
        finalizarCargaGrafico(raiz,deshabilitada);
    }    
    private void alFallarCargaGrafico(Node raiz, boolean deshabilitada,Task tarea,WorkerStateEvent e)
    {
        // Restores the interface and then reports the task's exception, wrapped as in
        // alFallarCargaParametros.
        finalizarCargaGrafico(raiz, deshabilitada);
        Throwable causa = tarea.getException();
        mostrarErrorGrafico(causa instanceof Exception ? (Exception) causa : new RuntimeException(causa));
    }
    /**
     * The raw Task is cast to DatosGrafico, so the chart task must produce that type; otherwise
     * the ClassCastException goes to the catch block. With calcular false only an empty chart is
     * loaded and the view switches to chart mode. With calcular true, sinDatos is checked before
     * opcion.
     */
    private void alCompletarGrafico(Task tarea, boolean calcular,String leyendaAnimal,String leyendaGrafico,String periodo,Node raiz,boolean deshabilitada,long inicio,WorkerStateEvent e) {
    	try 
            {
                long inicioPublicacion = System.nanoTime();
                DatosGrafico datos = (DatosGrafico)tarea.getValue();
                if (calcular) 
                {
                    if (datos.sinDatos) {
                        modalUtil.mensajeInformacion("No se encuentra informacion con los datos seleccionados");
                        cargarGraficoVacio();
                    } else if (datos.opcion > 0) {
                        construyeBarrasGrafico(datos.opcion);

                    }
                    leyendaTipoAnimal = leyendaAnimal;
                    leyendaTipoGrafico = leyendaGrafico;
                    String [] encabezado = mChart.getHeader().getLines();
                    encabezado[1] = leyendaGrafico;
                    encabezado[2] = leyendaAnimal + periodo; 
                    mChart.getHeader().setLines(encabezado);
                } else {
                    cargarGraficoVacio();
                    vistaGrafico = true;
                }
                registrarTiempo("PublicarGrafico", inicioPublicacion);
                // Se omite el primer pulso para finalizar después de que el gráfico se dibuje en pantalla
                new AnimationTimer() 
                { private boolean primerPulso = true; @Override public void handle(long ahora) 
                    { 
                        if (primerPulso) { primerPulso = false; return; } stop(); finalizarCargaGrafico(raiz, deshabilitada); registrarTiempo("TiempoTotalGenerarGraficoHastaPantalla", inicio); } }.start();
            } 
        catch (Exception ex) 
            {  
                // On the error path the interface is released at once, without waiting for a
                // frame.
                finalizarCargaGrafico(raiz, deshabilitada);
                mostrarErrorGrafico(ex); 
            }
    }
    /**
     * When the box is checked, a selection window opens. Its consumer later copies tipoGrupoLote,
     * filtroConsulta and filtroConsultaDescripcion into this controller. When the box is cleared,
     * only consultaFiltroGrupoLote is reset to null. The chart is emptied on every path, including
     * after an error.
     */
    private void alCambiarSeleccionGrupos(ObservableValue observable, Boolean anteriorValor, Boolean nuevoValor)
    {
        if(chkSeleccionarLotesGrupos.isSelected())
        {
            try {
                Consumer<SeleccionarLotesModelo> prontasParirGL = registro-> {
                     tipoGrupoLoteSeleccionados = registro.tipoGrupoLote;
                     consultaFiltroGrupoLote = registro.filtroConsulta;
                     consultaFiltroDescripcionGrupoLote = registro.filtroConsultaDescripcion;

                };
                // This local map hides the field parametros, so the field is not changed here. The
                // window receives the consumer under the key "consumer".
                Map<String, Object> parametros = new HashMap<>();
                parametros.put("consumer",prontasParirGL);
                ventanaUtil.mostrar("Selección de lotes o grupos", SeleccionarLoteControlador.class, parametros);

            } catch (Exception ex) {
                ex.printStackTrace();
                modalUtil.mensajeError("Ocurrió al mostrar Selección de lotes o grupos", ex);
                Map<String, String> variables = new HashMap<>();
                // Builds the same field dump as mostrarErrorParametros before opening the email
                // window.
                Arrays.asList(AnalisisServiciosAnimalesParidosControlador.this.getClass().getDeclaredFields()).forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(AnalisisServiciosAnimalesParidosControlador.this)));
                    } catch (Exception e) {
                    }
                });
                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                        new HashMap<String, Object>() {
                            {
                                put("EXCEPCION", ex);
                                put("VARIABLES", variables);

                            }
                        });
		
            }
        }else
        {
            consultaFiltroGrupoLote = null;
        }
        cargarGraficoVacio();
    }
    /**
     * Returns a cell that shows each Seleccion by its getDescripcion text.
     */
    private static ListCell crearCeldaSeleccionAlterna(ListView lista) 
    {
        return (new FunctionListCell<>(Seleccion::getDescripcion));
    }
    /**
     * Builds the same kind of cell as crearCeldaSeleccionAlterna.
     */
    private static ListCell crearCeldaSeleccion(ListView lista) 
    {
        return (new FunctionListCell<>(Seleccion::getDescripcion));
    }
    /**
     * A result carrier handed from the parameter task to alCompletarCargaParametros and
     * publicarDatosTabla. The disponible flag decides whether the table view is activated. Each
     * instance owns its own metas map.
     */
    private static final class DatosTabla {
        boolean disponible;
        // Totales para reporte gráfico
	Integer totalServiciosVacasGlobal;
	Integer totalServiciosPrimerizasGlobal;
        final Map<String, MetaFincaModelo> metas = new HashMap<>();
        List<Integer> totalesDeteccionCelos;
        List<String> totalesPorcentajeDeteccionCelosEsperados;
        String valorMetaTotalCelosEsperados;
        String valorMetaHijo1CelosEsperados;
        String valorMetaHijo2CelosEsperados;
        String valorMetaHijo3CelosEsperados;
        List<String> porcentajesVacas;
        List<String> porcentajesPrimerizas;

        /**
         * Lists and goal strings for services, conceptions and interval indicators. They are
         * filled as a whole and read when the table is published.
         */
        List<Integer> totalesServicios;
        List<Integer> totalesConcepciones;
        List<String> totalesPorcentajeServiciosSinDiagPrenez;
        List<String> totalesPorcentajeIntervPartoPrimServicio;
        String valorMetaTotalPrimServicio;
        String valorMetaHijo1PrimServicio;
        String valorMetaHijo2PrimServicio;
        List<String> totalesPorcentajeIntervPartoConcepcion;
        String valorMetaTotalPartoConcepcion;
        List<String> totalesPorcentajeIntervPartoUltServicio;
        String valorMetaTotalUltServicio;

        String intervaloPartos;
        String valorMetaTotalIntervaloEntrePartos;
        String intervEdadPrimerParto;
        String valorMetaTotalEdadPrimParto;
        List<String> totalesPorcentajeIntervaloEntrePartosEsperado;
        String valorMetaTotalPartoEsperado;

        List<String> totalesPorcentajeEntrePartosEsperadoServReg;
        List<String> totalesPorcentajeEntrePartosEsperadoServEst;
        String valorMetaTotal430;
        List<String> totalesPorcentaje430;
        List<String> totalesPorcentaje430ServReg;
        List<String> totalesPorcentaje430ServEst;
        List<String> totalesPorcentajeIntervaloServicios;
        List<String> totalesPorcentajeNormalServEst;
        List<String> totalesPorcentajeNormalServReg;
    }
    
    /**
     * Per-run state for queries. Events are kept by animal id and by a List<Integer> key, and
     * results by a List<Object> key. Because list keys use element-wise equals and hashCode, a key
     * must not be changed after insertion or its entry can no longer be found.
     */
    private static final class ContextoConsultas 
    {
        final Map<Integer, List<Servicio>> eventosPorAnimal = new HashMap<>();
        final Map<List<Integer>, List<Servicio>> eventosPorLactancia = new HashMap<>();
        /**
         * Flags that the events have already been loaded into the maps above.
         */
        boolean eventosCargados;
        /**
         * A set, so each animal id is recorded only once however many times it is reported.
         */
        final Set<Integer> animalesSinEventoInformados = new HashSet<>();
        final Map<List<Object>, Object> resultados = new HashMap<>();
        final Map<String, MetaFincaModelo> metas = new HashMap<>();
        final Map<Integer, Animal> animales = new HashMap<>();
        /**
         * A LinkedHashMap, so counts per method are returned in insertion order.
         */
        final Map<String, Integer> porMetodo = new LinkedHashMap<>();
        final boolean noRetorno;
        /**
         * ejecutadas and reutilizadas are long counters that start at zero for each new context.
         */
        long ejecutadas;
        long reutilizadas;
        Integer totalServiciosVacas;
        Integer totalServiciosPrimerizas;

        /**
         * noRetorno is final and set only here, so it stays fixed for the life of the context.
         */
        ContextoConsultas(boolean noRetorno) 
        {
            this.noRetorno = noRetorno;
        }
    }
    
    /**
     * An immutable result of the chart task. sinDatos takes priority, and a positive opcion
     * selects the bar chart built by construyeBarrasGrafico.
     */
    private static final class DatosGrafico 
    {
        final int opcion;
        final boolean sinDatos;

        DatosGrafico(int opcion, boolean sinDatos) 
        { 
            this.opcion = opcion; 
            this.sinDatos = sinDatos; 
        }
    }
}
