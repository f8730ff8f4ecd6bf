/*
 * Controls a JavaFX window that lists, for one farm and date, the females due for a veterinary
 * examination under five categories, six animal codes per table row. initialize reads the farm,
 * the date and per-farm day intervals (0 when unset), builds the table columns from stored
 * definitions and hooks the lot/group checkbox. The checkbox's selection window stores filter
 * fields through a callback, and the query method passes them to every ServicioVaca query. The
 * query fills listaInfoColumnas, which both exports read, so it must run before reporte or
 * vistaPrevia or they get an empty list.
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
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Lista;
import com.fennemex.vampp.entidad.ListaEstandar;
import com.fennemex.vampp.modelo.AnimalesExamenVeterinarioModelo;
import com.fennemex.vampp.modelo.NoObservadasCeloModelo;
import com.fennemex.vampp.modelo.RecienParidasModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.SeleccionarLotesModelo;
import com.fennemex.vampp.modelo.VacasListasServicioModelo;
import com.fennemex.vampp.modelo.VacasyNovillasDiagnosticoPrenezModelo;
import com.fennemex.vampp.modelo.VacasyNovillasRepetidorasModelo;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioLista;
import com.fennemex.vampp.servicio.ServicioListaEstandar;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import com.fennemex.vampp.util.reporte.ServicioReporte;
import com.fennemex.vampp.util.reporte.ServicioReporteExcel;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.function.Consumer;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

/**
 * initialize already calls servicioFinca, servicioFincaConfiguracion and servicioColumna, so the
 * injected fields must be set before the FXML loader calls initialize.
 */
public class AnimalesExamenVeterinarioControlador implements Initializable {

    @Inject private ModalUtil modalUtil;
    @Inject private Util util;
    @Inject private VentanaUtil ventanaUtil;
    @Inject private ServicioVaca servicioVaca;
    @Inject private ServicioReporte servicioReporte;
    @Inject private ServicioFinca servicioFinca;
    @Inject private ServicioConfiguracion servicioFincaConfiguracion;
    @Inject private ServicioColumna servicioColumna;
    @Inject private ServicioListaEstandar servicioListaEstandar;
    @Inject private ServicioLista servicioLista;
    @Inject private ServicioReporteExcel servicioReporteExcel;
    
    /**
     * Raw results of the five category queries, replaced on each run of
     * consultarAnimalesExamenVeterinarioPorFinca; the table is built from listaAnimalesExamen, not
     * from these directly.
     */
    private List<RecienParidasModelo> listaRecienParidas;
    private List<VacasyNovillasDiagnosticoPrenezModelo> listaDiagnosticoPrenez;
    private List<VacasyNovillasRepetidorasModelo> listaRepetidoras;
    private List<NoObservadasCeloModelo> listaNoObservadas;
    private List<VacasListasServicioModelo> listaVacasServicio;
    private List<AnimalesExamenVeterinarioModelo> listaAnimalesExamen;
    
    /**
     * Filter state shared between the checkbox listener, which writes it, and the query, report
     * and parameter methods, which read it; a null consultaFiltroGrupoLote means no lot or group
     * filter.
     */
    public ArrayList<Seleccion> grupoLotesSeleccionados;
    public Boolean tipoGrupoLoteSeleccionados;
    public String consultaFiltroGrupoLote;
    public String consultaFiltroDescripcionGrupoLote;
    private Map<String, Object> parametros;
    private Finca objetoFinca;
    private Integer finca;
    private Integer numeroFinca;
    private Date fechaActual;
    /**
     * Day intervals read once in initialize from the farm configuration; each is 0 when the
     * setting is missing or blank.
     */
    private Integer primerDiagnostico;
    private Integer proyeccionListas;
    private Integer recienParidas1;
    private Integer recienParidas2;
    private List<Columna> todasColumnas;
    private List<Columna> columnas;
    private UtilColumna utilColumna;
    /**
     * Column definitions built from todasColumnas; the exports pair them with the table's live
     * columns through utilColumna.convertirColumna.
     */
    private List<com.fennemex.vampp.componentes.Columna> listaColumnas;
    private List<InfoColumnaTipos> listaInfoColumnas;
    private Boolean torosPorNombre;
    
    /**
     * The placeholder instances keep these fields non-null until the FXML loader injects the nodes
     * declared in the view, which happens before initialize runs.
     */
    @FXML private TextField txtTotalAnimalesExamen = new TextField();
    @FXML private Button btnMostrar = new Button(); 
    @FXML private Button btnImprimir = new Button(); 
    @FXML private Button btnCerrar = new Button(); 
    @FXML private CheckBox chkLoteGrupo = new CheckBox();
    
    @FXML private TableView<InfoColumnaTipos> tablaAnimalesExamen = new TableView();
    
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Registers the checkbox listener first; it only reacts to later toggles, so the filter
        // fields set below are the starting state.
        mostrarGrupoLotes();
        parametros = new HashMap<>();
        finca = EntradaDatos.FINCA;
        objetoFinca = servicioFinca.obtener(finca);
        // Falls back to 0 when the farm id has no record, so numeroFinca is never null.
        numeroFinca = objetoFinca != null ? objetoFinca.getNumero() : 0;
        fechaActual = EntradaDatos.VALOR_FECHA;
        consultaFiltroGrupoLote = null;
        // The filter type starts as true and keeps its last value even after the checkbox is
        // cleared, because unchecking resets only the two filter strings.
        tipoGrupoLoteSeleccionados = true;
        proyeccionListas = obtenerIntervaloDias(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.INTERVALO_LISTAS_ACCION.getCodigo())); 
        recienParidas1 = obtenerIntervaloDias(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.REVISION_RECIEN_PARIDAS_DESDE_DIA.getCodigo())); 
        recienParidas2 = obtenerIntervaloDias(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.HASTA_DIA.getCodigo())); 
        primerDiagnostico = obtenerIntervaloDias(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.PRIMER_DIAGNOSTICO_PRENEZ_DESPUES_SERVICIO.getCodigo()));
        // True only when the setting is exactly the string "2"; any other value leaves bulls
        // identified the default way in the pregnancy-diagnosis query.
        torosPorNombre = EntradaDatos.LOS_TOROS_SE_IDENTIFICAN_POR.equals("2");
        listaColumnas = new ArrayList();
        listaInfoColumnas = new ArrayList();
        utilColumna = new UtilColumna(ventanaUtil);
        // Must come after utilColumna is created, since establecerCloumnas uses it to convert the
        // column definitions.
        establecerCloumnas();
    }
    
    @PostConstruct
    public void init() { }
    
    /**
     * Builds the table columns from the stored column list with id 78 and sizes the table to their
     * combined width. Each call appends columns, so a second call would duplicate them.
     */
    public void establecerCloumnas(){
        todasColumnas = servicioColumna.obtenerPorIdLista(78);
        listaColumnas = new ArrayList();
        listaColumnas = util.crearColumnasTabla(todasColumnas);
        // Preferred width is the sum of each column's ancho scaled by Constantes.pixeles, so the
        // table is as wide as its columns together.
        double tamanoTabla = todasColumnas.stream().mapToDouble(c -> (c.getAncho() * Constantes.pixeles)).sum();
        tablaAnimalesExamen.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
        tablaAnimalesExamen.setPrefWidth(tamanoTabla);
    }
    
    /**
     * Turns a configuration's standard value into a day count. A null configuration, a null value
     * or an empty string all give 0; "45" gives 45. A non-numeric value makes Integer.valueOf
     * throw NumberFormatException, which initialize does not catch.
     */
    public Integer obtenerIntervaloDias(Configuracion valor) {
        Integer resultado = 0;
        if (valor != null){
            String valorEstandar = valor.getValorEstandar();
            resultado = valorEstandar != null && !valorEstandar.isEmpty() ? Integer.valueOf(valorEstandar) : 0;
        }
        return resultado;
    }
    
    @FXML
    public void consultarAnimalesExamenVeterinarioPorFinca(){
        // All five queries share the farm, the current date and the lot or group filter chosen
        // through the checkbox. The recent calvings take their bounds in the service's order: the
        // farther day (HASTA_DIA) first.
        listaRecienParidas = servicioVaca.consultarRecienParidas(finca, fechaActual, recienParidas2, recienParidas1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
        // The same primerDiagnostico value fills both day arguments of this query, and the literal
        // label is passed along with the filter and the bull-identification flag.
        listaDiagnosticoPrenez = servicioVaca.consultarAnimalesDiagnosticoPrenez(finca, fechaActual, "Primer diagnostico", primerDiagnostico, primerDiagnostico, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, torosPorNombre);
        listaRepetidoras = servicioVaca.consultarRepetidoras(finca, fechaActual, primerDiagnostico, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
        listaNoObservadas = servicioVaca.consultarNoObservadasCelo(finca, fechaActual, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
        // Only the ready-for-service query takes proyeccionListas, the action-list interval from
        // the configuration.
        listaVacasServicio = servicioVaca.consultarVacasListasServicio(finca, fechaActual, proyeccionListas, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
        // The total and the table rows come from listaAnimalesExamen, built from the five lists
        // queried above.
        listaAnimalesExamen = new ArrayList<>();
        // Codes keep the order in which each query returned them, and every category starts on a
        // new row, so categories never share a row.
        agregarAnimalesExamen("Vacas recién paridas", listaRecienParidas.stream().map(a -> a.getCodigo()).toList());
        agregarAnimalesExamen("Vacas y novillas para diagnóstico de preñez", listaDiagnosticoPrenez.stream().map(a -> a.getCodigo()).toList());
        agregarAnimalesExamen("Vacas y novillas repetidoras", listaRepetidoras.stream().map(a -> a.getCodigo()).toList());
        agregarAnimalesExamen("Vacas no observadas en celo", listaNoObservadas.stream().map(a -> a.getCodigo()).toList());
        agregarAnimalesExamen("Vacas listas para el servicio", listaVacasServicio.stream().map(a -> a.getCodigo()).toList());
        // Counts table rows, not animals: eight codes in one category make two rows, so the field
        // shows 2.
        Integer total = listaAnimalesExamen.size();
        txtTotalAnimalesExamen.setText(total.toString());
        
        // Rebuilt from scratch each time, so the exports always see the latest query; the keys are
        // the field names under which each cell is stored for the columns to read.
        listaInfoColumnas  = new ArrayList();
        for (AnimalesExamenVeterinarioModelo p : listaAnimalesExamen) {
            InfoColumnaTipos infoColumna = new InfoColumnaTipos();
            infoColumna.setearCampo("tipoDeExamen", p.getTipoExamen());
            infoColumna.setearCampo("vaca", p.getColumnaVaca());
            infoColumna.setearCampo("vaca1", p.getColumnaVaca1());
            infoColumna.setearCampo("vaca2", p.getColumnaVaca2());
            infoColumna.setearCampo("vaca3", p.getColumnaVaca3());
            infoColumna.setearCampo("vaca4", p.getColumnaVaca4());
            infoColumna.setearCampo("vaca5", p.getColumnaVaca5());
            listaInfoColumnas.add(infoColumna);
        }
        tablaAnimalesExamen.setItems(FXCollections.observableArrayList(listaInfoColumnas));
        // The table has already been replaced with the empty result by now, so the message appears
        // over an empty table.
        if (listaAnimalesExamen.size() == 0){
            modalUtil.mensajeInformacion("No hay hembras para el examen del veterinario.");
        }
    }
    
    /**
     * Adds the animals of one examination type to listaAnimalesExamen, six to a row; the type is
     * named on its first row.
     */
    private void agregarAnimalesExamen(String tipoExamen, List<String> codigos) {
        // fila starts null but is always assigned on the first pass, because i is 0 and 0 % 6 is
        // 0; an empty codigos list adds no row at all.
        AnimalesExamenVeterinarioModelo fila = null;
        for (int i = 0; i < codigos.size(); i++) {
            // Every sixth code opens a new row. With eight codes, indices 0–5 fill row one, which
            // carries the category name, and 6–7 fill vaca and vaca1 of row two, whose category is
            // blank and whose other cells stay unset.
            if (i % 6 == 0) {
                fila = new AnimalesExamenVeterinarioModelo();
                fila.setTipoExamen(i == 0 ? tipoExamen : "");
                listaAnimalesExamen.add(fila);
            }
            switch (i % 6) {
                case 0 -> fila.setColumnaVaca(codigos.get(i));
                case 1 -> fila.setColumnaVaca1(codigos.get(i));
                case 2 -> fila.setColumnaVaca2(codigos.get(i));
                case 3 -> fila.setColumnaVaca3(codigos.get(i));
                case 4 -> fila.setColumnaVaca4(codigos.get(i));
                default -> fila.setColumnaVaca5(codigos.get(i));
            }
        }
    }

    /**
     * Adds one listener to the checkbox; calling this more than once would stack listeners and
     * open the selection window once per listener.
     */
    public void mostrarGrupoLotes() {
        consultaFiltroDescripcionGrupoLote = null;
        chkLoteGrupo.selectedProperty().addListener((ChangeListener)(ObservableValue observable, Object oldValue, Object nuevoValor) -> {
            // Any toggle clears the table, so rows shown under the previous filter never stay on
            // screen with a new one.
            tablaAnimalesExamen.getItems().clear();
            if (chkLoteGrupo.isSelected()) {
                try {
                    // Callback handed to the selection window under the key "consumer"; when it is
                    // called it copies the chosen filter type, query filter and readable
                    // description into this controller's fields.
                    Consumer<SeleccionarLotesModelo> hembrasSecarGL = (registro) -> {
                        tipoGrupoLoteSeleccionados = registro.tipoGrupoLote;
                        consultaFiltroGrupoLote = registro.filtroConsulta;
                        consultaFiltroDescripcionGrupoLote = registro.filtroConsultaDescripcion;
                    };
                    // Local map that shadows the parametros field, so opening the window leaves
                    // the report parameters untouched.
                    Map<String, Object> parametros = new HashMap<>();
                    parametros.put("consumer", hembrasSecarGL);
                    ventanaUtil.mostrar("Selección de lotes o grupos", SeleccionarLoteControlador.class, parametros);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    modalUtil.mensajeError("Ocurrió al mostrar Selección de lotes o grupos", ex);
                    util.guardarError(ex);
                }
            } else{
                // Unchecking drops both filter strings, so the next query runs unfiltered and the
                // report subtitle goes back to empty.
                consultaFiltroGrupoLote = null;
                consultaFiltroDescripcionGrupoLote = null;
            }
        });
    }
    
    /**
     * Collects report parameters: farm number, filter description and type, and MOSTRAR_FILTRO,
     * which is true only when the query filter is non-null and non-empty.
     */
    private void cargarParametros(){
        parametros = new HashMap<>();
        parametros.put("FINCA", numeroFinca);
        parametros.put("FILTRO", consultaFiltroDescripcionGrupoLote);
        parametros.put("TIPO_FILTRO", tipoGrupoLoteSeleccionados);
        parametros.put("MOSTRAR_FILTRO", (consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty()));
    }
    
    @FXML
    private void reporte(ActionEvent event) {
        try {
            String titulo = "ANIMALES PARA EL EXAMEN VETERINARIO";
            // The subtitle is empty without a filter description; otherwise the "\\n" places a
            // backslash and an n in the string, followed by the lot description.
            String subtitulo = (consultaFiltroDescripcionGrupoLote == null) ? "" : "Animales para el examen veterinario \\n Lote: " + consultaFiltroDescripcionGrupoLote;
            String nombreReporte = "ANIMALES_PARA_EXAMEN_VETERINARIO";
            // Converts the table's current columns together with listaColumnas, so the export
            // follows the column set the table holds at that moment.
            List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaAnimalesExamen.getColumns(), listaColumnas);
            // Exports listaInfoColumnas, which holds rows only after a query has run in this
            // window.
            servicioReporteExcel.generarReporte(event, titulo, subtitulo, nombreReporte, nuevaDefinicion, listaInfoColumnas);
        } catch (Exception ex) {
            ex.printStackTrace();
            modalUtil.mensajeError("Ocurrió un error al imprimir el reporte", ex);
            util.guardarError(ex);
        }
    }
    
    @FXML
    private void vistaPrevia(ActionEvent event) {
        try {
            // The standard layout for menu "L16" is required; without it no preview is produced
            // and only an error message is shown.
            ListaEstandar listaEstandar = servicioListaEstandar.obtenerPorMenu("L16");
            if(listaEstandar != null){
                String titulo = "ANIMALES PARA EL EXAMEN VETERINARIO";
                String subtitulo = (consultaFiltroDescripcionGrupoLote == null) ? "" : "Animales para el examen veterinario \\n Lote: " + consultaFiltroDescripcionGrupoLote;
                String nombreReporte = "ANIMALES_PARA_EXAMEN_VETERINARIO";
                Lista listaFinca = servicioLista.obtenerPorIdLista(EntradaDatos.FINCA, listaEstandar.getId());
                Integer tamanoLetra = listaEstandar.getTamanoLetra();
                String tipoLetra = listaEstandar.getTipoLetra();
                String tamanoPapel = listaEstandar.getTamanoPapel();
                Boolean orientacionHorizontal = listaEstandar.getOrientacionHorizontal();
                Double margenIzq = listaEstandar.getMargenIzquierdo();
                // A farm-specific list layout, when present, replaces the standard font size, font
                // face, paper size and orientation.
                if (listaFinca != null){
                    tamanoLetra = listaFinca.getTamanoLetra();
                    tipoLetra = listaFinca.getTipoLetra();
                    tamanoPapel = listaFinca.getTamanoPapel();
                    orientacionHorizontal = listaFinca.getOrientacionHorizontal();
                    margenIzq = listaEstandar.getMargenIzquierdo();
                }
                // Header and detail use the same size and face, both with encoding "Identity-H";
                // only bold differs.
                Font fontHeader = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                fontHeader.setBold(true);
                
                Font fontDatail = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                fontDatail.setBold(false);
                
                Page tipoDocumento = Constantes.obtenerTamano(tamanoPapel);
                Page orientacion = Constantes.obtenerOrientacion(orientacionHorizontal, tamanoPapel);
                // The left margin is scaled by Constantes.pixeles and rounded to whole units; a
                // null margin fails on unboxing and lands in the catch block below.
                int margenIzquierdo = (int)Math.round(margenIzq * Constantes.pixeles);
                List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaAnimalesExamen.getColumns(), listaColumnas);
                servicioReporte.generarReporte(titulo, subtitulo, listaInfoColumnas, nuevaDefinicion, nombreReporte, fontHeader, fontDatail, orientacion, tipoDocumento, margenIzquierdo, tipoLetra);
            } else {
                modalUtil.mensajeError("Ocurrió un error al buscar la configuración del reporte");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            modalUtil.mensajeError("Ocurrió un error al mostrar la vista previa", ex);
            util.guardarError(ex);
        }
    }

    @FXML
    public void cancelar(ActionEvent event){
        // Closes the window that raised the event; nothing is saved or reset first.
        util.cerrarVentana(event);
    }

    /**
     * Plain accessors over the controller state; replacing a list through a setter does not
     * refresh the table, which reads only listaInfoColumnas.
     */
    public List<RecienParidasModelo> getListaRecienParidas() {
        return listaRecienParidas;
    }

    public void setListaRecienParidas(List<RecienParidasModelo> listaRecienParidas) {
        this.listaRecienParidas = listaRecienParidas;
    }

    public List<VacasyNovillasDiagnosticoPrenezModelo> getListaDiagnosticoPrenez() {
        return listaDiagnosticoPrenez;
    }

    public void setListaDiagnosticoPrenez(List<VacasyNovillasDiagnosticoPrenezModelo> listaDiagnosticoPrenez) {
        this.listaDiagnosticoPrenez = listaDiagnosticoPrenez;
    }

    public List<VacasyNovillasRepetidorasModelo> getListaRepetidoras() {
        return listaRepetidoras;
    }

    public void setListaRepetidoras(List<VacasyNovillasRepetidorasModelo> listaRepetidoras) {
        this.listaRepetidoras = listaRepetidoras;
    }

    public List<NoObservadasCeloModelo> getListaNoObservadas() {
        return listaNoObservadas;
    }

    public void setListaNoObservadas(List<NoObservadasCeloModelo> listaNoObservadas) {
        this.listaNoObservadas = listaNoObservadas;
    }

    public List<VacasListasServicioModelo> getListaVacasServicio() {
        return listaVacasServicio;
    }

    public void setListaVacasServicio(List<VacasListasServicioModelo> listaVacasServicio) {
        this.listaVacasServicio = listaVacasServicio;
    }

    public List<AnimalesExamenVeterinarioModelo> getListaAnimalesExamen() {
        return listaAnimalesExamen;
    }

    public void setListaAnimalesExamen(List<AnimalesExamenVeterinarioModelo> listaAnimalesExamen) {
        this.listaAnimalesExamen = listaAnimalesExamen;
    }

    public ArrayList<Seleccion> getGrupoLotesSeleccionados() {
        return grupoLotesSeleccionados;
    }

    public void setGrupoLotesSeleccionados(ArrayList<Seleccion> grupoLotesSeleccionados) {
        this.grupoLotesSeleccionados = grupoLotesSeleccionados;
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

    /**
     * No setter exists, and cargarParametros replaces this map as a whole rather than editing it.
     */
    public Map<String, Object> getParametros() {
        return parametros;
    }

    public Finca getObjetoFinca() {
        return objetoFinca;
    }

    public void setObjetoFinca(Finca objetoFinca) {
        this.objetoFinca = objetoFinca;
    }

    /**
     * finca is the farm id taken from EntradaDatos and used in every query, while numeroFinca is
     * that farm's number, 0 when no record exists, and goes into the report parameters.
     */
    public Integer getFinca() {
        return finca;
    }

    public void setFinca(Integer finca) {
        this.finca = finca;
    }

    public Integer getNumeroFinca() {
        return numeroFinca;
    }

    public void setNumeroFinca(Integer numeroFinca) {
        this.numeroFinca = numeroFinca;
    }

    public Date getFechaActual() {
        return fechaActual;
    }

    public void setFechaActual(Date fechaActual) {
        this.fechaActual = fechaActual;
    }

    public Integer getPrimerDiagnostico() {
        return primerDiagnostico;
    }

    public void setPrimerDiagnostico(Integer primerDiagnostico) {
        this.primerDiagnostico = primerDiagnostico;
    }

    public Integer getProyeccionListas() {
        return proyeccionListas;
    }

    public void setProyeccionListas(Integer proyeccionListas) {
        this.proyeccionListas = proyeccionListas;
    }

    /**
     * recienParidas1 holds the from-day setting and recienParidas2 the to-day setting; the
     * recent-calvings query receives them in reverse order.
     */
    public Integer getRecienParidas1() {
        return recienParidas1;
    }

    public void setRecienParidas1(Integer recienParidas1) {
        this.recienParidas1 = recienParidas1;
    }

    public Integer getRecienParidas2() {
        return recienParidas2;
    }

    public void setRecienParidas2(Integer recienParidas2) {
        this.recienParidas2 = recienParidas2;
    }

    /**
     * todasColumnas holds the stored definitions loaded by establecerCloumnas; setting it does not
     * rebuild the table columns.
     */
    public List<Columna> getTodasColumnas() {
        return todasColumnas;
    }

    public void setTodasColumnas(List<Columna> todasColumnas) {
        this.todasColumnas = todasColumnas;
    }

    public List<Columna> getColumnas() {
        return columnas;
    }

    public void setColumnas(List<Columna> columnas) {
        this.columnas = columnas;
    }
                    
}
