/*
 * Shows a read-only table of females filtered by reproductive state and group, plus a one-row
 * table of counts and averages, and exports or prints the main table. A caller passes the female
 * list, state name, cow kind and group through initializeParams, which stores them and then calls
 * cargarLista. cargarLista builds the columns from column list 57, dropping those that do not
 * apply to the cow kind or state. It then selects the matching females and turns each one into an
 * InfoColumnaTipos row keyed by column name. Last, it averages the selected females for the totals
 * table, and the report handlers reuse the columns and rows from the last load.
 */
package com.fennemex.vampp.controlador;

import ar.com.fdvs.dj.domain.constants.Font;
import ar.com.fdvs.dj.domain.constants.Page;

import com.fennemex.vampp.componentes.InfoColumnaTipos;
import com.fennemex.vampp.componentes.UtilColumna;
import com.fennemex.vampp.constantes.Constantes;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Columna;
import com.fennemex.vampp.entidad.ListaEstandar;
import com.fennemex.vampp.modelo.HembrasEstadoReproductivoActualModelo;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioListaEstandar;
import com.fennemex.vampp.util.InitializableParams;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import com.fennemex.vampp.util.reporte.ServicioReporte;
import com.fennemex.vampp.util.reporte.ServicioReporteExcel;

import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TableView;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

/**
 * Controlador que permite consultar un listado de hembras
 *
 */
public class EstadoReproductivoActualHembrasListaControlador implements InitializableParams {

    /**
     * Services are injected by the container: servicioAnimal only resolves bull codes in
     * cargarLista, servicioReporte drives the print preview and servicioReporteExcel the Excel
     * export.
     */
    @Inject private ModalUtil modalUtil;
    @Inject private Util util;
    @Inject private VentanaUtil ventanaUtil;
    @Inject private ServicioAnimal servicioAnimal;
    @Inject private ServicioReporte servicioReporte;
    @Inject private ServicioColumna servicioColumna;
    @Inject private ServicioListaEstandar servicioListaEstandar;
    @Inject private ServicioReporteExcel servicioReporteExcel;

    /**
     * Read from the caller's parameters and used only to choose the Excel report subtitle.
     */
    public String consultaFiltroDescripcionGrupoLote;
    private Map<String, Object> parametros;

    private ObservableList<HembrasEstadoReproductivoActualModelo> listaTotales;
    private List<HembrasEstadoReproductivoActualModelo> listadoTotales;
    private List<Columna> todasColumnas;
    private List<Columna> columnas;
    /**
     * Replaced by the caller's values in initializeParams. tipoVaca ("Vacas" or "Novillas")
     * chooses which row fields are filled and which columns are hidden. nombreParametro selects
     * the state filter in seleccionarAnimales and hides further columns.
     */
    private String nombreParametro = "";
    private String tipoVaca = "";
    /**
     * A value of 5 makes seleccionarAnimales take females from every group; any other value keeps
     * only females whose group equals it.
     */
    private Integer grupo;

    /**
     * Full input list from the caller; seleccionarAnimales filters it and never modifies it.
     */
    private List<HembrasEstadoReproductivoActualModelo> listaHembras = new ArrayList<>();
    /**
     * Result of the last seleccionarAnimales call; obtenerTotales reads it, so a selection must
     * run before totals are computed.
     */
    private List<HembrasEstadoReproductivoActualModelo> hembrasSeleccionadas;

    // UtilColumna
    private UtilColumna utilColumna;
    /**
     * Filtered column definitions shared by both tables and passed to both reports.
     */
    private List<com.fennemex.vampp.componentes.Columna> listaColumnas;
    /**
     * Rows of the main table, also handed as data to the Excel export and the print preview.
     */
    private List<InfoColumnaTipos> listaInfoColumnas;

    /**
     * Pattern "0" prints whole numbers without decimals, e.g. 7 becomes "7".
     */
    private DecimalFormat df = new DecimalFormat("0");

    @FXML private Button btnImprimir = new Button();
    @FXML private Button btnCerrar = new Button();
    @FXML private Button btnExportar = new Button();
    /**
     * Both tables receive columns built from the same filtered list, so totals sit under the
     * matching detail columns.
     */
    @FXML private TableView<InfoColumnaTipos> tablaListado = new TableView<>();
    @FXML private TableView<InfoColumnaTipos> tablaTotales = new TableView<>();

    /**
     * Metodo inicial
     */
    public void initialize(URL url, ResourceBundle rb) {
        // Sets the button icons before any data is loaded; the parameter map starts empty.
        this.mostrarIconos();
        parametros = new HashMap<>();
    }

    /**
     * Inicializa datos necesarios en el formulario
     *
     */
    @Override
    public void initializeParams(Map<String, Object> params) {
        // Each value is cast to the expected type; a key missing from the map yields null.
        listaHembras = (List<HembrasEstadoReproductivoActualModelo>) params.get("ListaHembras");
        nombreParametro = (String) params.get("NombreParametro");
        tipoVaca = (String) params.get("TipoVaca");
        grupo = (Integer) params.get("Grupo");
        listaColumnas = new ArrayList<>();
        listaInfoColumnas = new ArrayList<>();
        // Created here because establecerColumnas, called from cargarLista below, converts columns
        // through it.
        utilColumna = new UtilColumna(ventanaUtil);

        consultaFiltroDescripcionGrupoLote = (String) params.get("consultaFiltroDescripcionGrupoLote");

        // Loads columns, rows and totals now that the filter values above are set.
        this.cargarLista();
    }

    @PostConstruct
    public void init() { }

    /**
     * Loads the saved column configuration for idLista, converts it to table columns and removes
     * those that do not apply to the current cow kind and state.
     */
    public void establecerColumnas(Integer idLista) {
        todasColumnas = servicioColumna.obtenerPorIdLista(idLista);
        listaColumnas = new ArrayList<>();
        listaColumnas = util.crearColumnasTabla(todasColumnas);
        // calculando el tamano de la tabla
        double tamanoTabla = todasColumnas.stream().mapToDouble(c -> c.getAncho() * Constantes.pixeles).sum();
        // Clearing first keeps columns from piling up if this method runs again for the same view.
        tablaListado.getColumns().clear();
        // Para quitar la nacimiento del modelo en las vacas/novillas
        Iterator<com.fennemex.vampp.componentes.Columna> col = listaColumnas.iterator();
        while (col.hasNext()) {
            com.fennemex.vampp.componentes.Columna actualColumna = col.next();

            if (actualColumna.getNombre().equals("nacimiento")) {
                col.remove();
            }
            // Condicion para quitar columnas de la lista de hembras
            // si es novilla
            if (tipoVaca.equals("Novillas") && (actualColumna.getNombre().equals("lac")
                    || actualColumna.getNombre().equals("parto")
                    || actualColumna.getNombre().equals("dlac")
                    || actualColumna.getNombre().equals("vrel")
                    || actualColumna.getNombre().equals("kgleche"))) {
                col.remove();
            }
            // si es vaca
            if (tipoVaca.equals("Vacas") && actualColumna.getNombre().equals("edad")) {
                col.remove();
            }
            // si el parametro es abierta
            if (nombreParametro.equals("Abierta") && (actualColumna.getNombre().equals("serv")
                    || actualColumna.getNombre().equals("dserv")
                    || actualColumna.getNombre().equals("prenez")
                    || actualColumna.getNombre().equals("tipo")
                    || actualColumna.getNombre().equals("toro"))) {
                col.remove();
            }
            // si el parametro es Planeada abierta o vacia
            if ((nombreParametro.equals("Planeada abierta") || nombreParametro.equals("Servida: vacía"))
                    && (actualColumna.getNombre().equals("serv")
                            || actualColumna.getNombre().equals("prenez")
                        || actualColumna.getNombre().equals("tipo")
                            || actualColumna.getNombre().equals("toro"))) {
                col.remove();
            }
            // si el parametro es Servida: desconocida
            if ( nombreParametro.equals("Servida: desconocida") && (actualColumna.getNombre().equals("serv") ||
                    actualColumna.getNombre().equals("prenez") ||
                    actualColumna.getNombre().equals("tipo"))) {
                col.remove();
            }
        }
        // The main and totals tables use different conversions of the same filtered list, and both
        // get the same preferred width so they line up.
        tablaListado.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
        tablaListado.setPrefWidth(tamanoTabla);
        // Mandando a las columnas la lista de columnas existente
        tablaTotales.getColumns().addAll(utilColumna.convertirTableColumnsSinBoton(listaColumnas));
        tablaTotales.setPrefWidth(tamanoTabla);
    }

    // REPORTES

    /**
     * Genera el reporte
     *
     * @param event
     */
    @FXML
    private void reporte(ActionEvent event) {
        try {
            // Llenando los datos
            String titulo = "ESTADO REPRODUCTIVO ACTUAL DE VACAS/REEMPLAZOS ";
            // The subtitle is empty when no group/lot filter description was passed, and "Lista de
            // eventos" otherwise.
            String subtitulo = consultaFiltroDescripcionGrupoLote == null ? "" : "Lista de eventos" ;
            String nombreReporte = "ESTADO_REPRODUCTIVO_ACTUAL_HEMBRAS";
            // The export layout comes from the table's current columns combined with
            // listaColumnas.
            List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaListado.getColumns(), listaColumnas);
            servicioReporteExcel.generarReporte(event, titulo, subtitulo, nombreReporte, nuevaDefinicion, listaInfoColumnas);
        } catch (Exception ex) {
            // Errors are logged through util instead of being rethrown, so the window stays open.
            util.guardarError(ex);
        }
    }

    /**
     * Muestra la vista previa de impresión.
     *
     * @param event
     */
    @FXML
    private void vistaPrevia(ActionEvent event) {
        try {
            // OBTENIENDO LA CONFIGURACION DE IMPRESION
            ListaEstandar listaEstandar = servicioListaEstandar.obtenerPorID(57);
            if (listaEstandar != null) {
                // Llenando los datos
                String titulo = "";
                String subtitulo = "";
                String nombreReporte = "";

                // Header and detail fonts share size and face; Identity-H encoding with embedding
                // on is passed for PDF output, and only the header is bold.
                Font fontHeader = new Font(listaEstandar.getTamanoLetra(), listaEstandar.getTipoLetra(),
                        util.obtenerRutaFuenteFisica(listaEstandar.getTipoLetra()), "Identity-H", true);
                fontHeader.setBold(true);
                Font fontDatail = new Font(listaEstandar.getTamanoLetra(), listaEstandar.getTipoLetra(),
                        util.obtenerRutaFuenteFisica(listaEstandar.getTipoLetra()), "Identity-H", true);
                fontDatail.setBold(false);
                Page tipoDocumento = Constantes.obtenerTamano(listaEstandar.getTamanoPapel());
                Page orientacion = Constantes.obtenerOrientacion(listaEstandar.getOrientacionHorizontal(), listaEstandar.getTamanoPapel());
                // The margin uses the same Constantes.pixeles factor as the column widths and is
                // rounded to the nearest int.
                int margenIzquierdo = (int) (Math.round(listaEstandar.getMargenIzquierdo() * Constantes.pixeles));
                String letraFuente = listaEstandar.getTipoLetra();
                List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaListado.getColumns(), listaColumnas);
                servicioReporte.generarReporte(titulo, subtitulo, listaInfoColumnas, nuevaDefinicion, nombreReporte, fontHeader, fontDatail, orientacion, tipoDocumento, margenIzquierdo, letraFuente);
            } else  {
                // Without a print configuration no preview is generated; the user gets an error
                // message instead.
                modalUtil.mensajeError("Ocurrió un error al buscar la configuración del reporte");
            }
        } catch (Exception ex) {
            util.guardarError(ex);
        }
    }

    // CERRAR

    /**
     * Se cierra el formulario
     *
     * @param event
     */
    @FXML
    public void cancelar(ActionEvent event) {
        util.cerrarVentana(event);
    }

    // Logica de vaca/novilla

    public void cargarLista() {
        // obteniendo los animales
        listaInfoColumnas = new ArrayList<>();
        // Each load resets the rows and rebuilds the main table's columns from list 57 before
        // filling data.
        this.establecerColumnas(57);

        // Only "Vacas" and "Novillas" produce rows; any other kind leaves the main table empty.
        switch (tipoVaca) {
            case "Vacas":
                List<HembrasEstadoReproductivoActualModelo> listaVacas = seleccionarAnimales();
                // Field keys match column names, so each value lands in its column; fields for
                // columns hidden by establecerColumnas are simply not shown.
                for (HembrasEstadoReproductivoActualModelo h : listaVacas) {
                    InfoColumnaTipos infoColumna = new InfoColumnaTipos();
                    infoColumna.setearCampo("vaca", h.getCodigo());
                    infoColumna.setearCampo("nombre", h.getNombre());
                    infoColumna.setearCampo("raza", h.getRaza());
                    infoColumna.setearCampo("lac", h.getNumeroPartos());
                    infoColumna.setearCampo("parto", h.getFechaParto());
                    infoColumna.setearCampo("dlac", h.getDiasLactancia());
                    infoColumna.setearCampo("serv", h.getServicios());
                    infoColumna.setearCampo("dserv", h.getDiasServicio());
                    infoColumna.setearCampo("celos", h.getCelos());
                    infoColumna.setearCampo("prenez", h.getDiasPrenez());
                    infoColumna.setearCampo("tipo", h.getTipoConfirmacion());
                    infoColumna.setearCampo("kgLeche", h.getKilosLeche());
                    infoColumna.setearCampo("vrel", h.getVrel());
                    // buscando el toro
                    if (h.getIdToro() != null) {
                        Animal animal = servicioAnimal.obtenerPorId(h.getIdToro());
                        if (animal != null) {
                            infoColumna.setearCampo("toro", animal.getCodigo());
                        } else {
                            infoColumna.setearCampo("toro", "Desconocido");
                        }
                    }
                    listaInfoColumnas.add(infoColumna);
                }
                break;
            case "Novillas":
                List<HembrasEstadoReproductivoActualModelo> listaNovillas = seleccionarAnimales();
                for (HembrasEstadoReproductivoActualModelo h : listaNovillas) {
                    // Heifer rows carry age instead of calving number, calving date, milk and
                    // vrel.
                    InfoColumnaTipos infoColumna = new InfoColumnaTipos();
                    infoColumna.setearCampo("vaca", h.getCodigo());
                    infoColumna.setearCampo("nombre", h.getNombre());
                    infoColumna.setearCampo("raza", h.getRaza());
                    infoColumna.setearCampo("edad", h.getEdad());
                    infoColumna.setearCampo("serv", h.getServicios());
                    infoColumna.setearCampo("dlac", h.getDiasLactancia());
                    infoColumna.setearCampo("dserv", h.getDiasServicio());
                    infoColumna.setearCampo("celos", h.getCelos());
                    infoColumna.setearCampo("prenez", h.getDiasPrenez());
                    infoColumna.setearCampo("tipo", h.getTipoConfirmacion());
                    // buscando el toro
                    if (h.getIdToro() != null) {
                        Animal animal = servicioAnimal.obtenerPorId(h.getIdToro());
                        if (animal != null) {
                            infoColumna.setearCampo("toro", animal.getCodigo());
                        } else {
                            infoColumna.setearCampo("toro", "Desconocido");
                        }
                    }
                    listaInfoColumnas.add(infoColumna);
                }
                break;
            default:
                break;
        }
        tablaListado.setItems(FXCollections.observableArrayList(listaInfoColumnas));
        // Export is disabled when the selection produced no rows.
        btnExportar.setDisable(tablaListado.getItems().size() <= 0);
        // Totales
        listadoTotales = obtenerTotales();
        listaTotales = FXCollections.observableArrayList(listadoTotales);
        List<InfoColumnaTipos> listaInfoColumnasTotal = new ArrayList<>();
        for (HembrasEstadoReproductivoActualModelo h : listadoTotales) {
            InfoColumnaTipos infoColumna = new InfoColumnaTipos();
            // The code column holds the count, e.g. 7 selected females show "Total: 7"; columns
            // without a field stay blank.
            infoColumna.setearCampo("vaca", "Total: " + h.getCodigo());
            infoColumna.setearCampo("edad", h.getEdad());
            infoColumna.setearCampo("dlac", h.getDiasLactancia());
            infoColumna.setearCampo("serv", h.getServicios());
            infoColumna.setearCampo("celos", h.getCelos());
            infoColumna.setearCampo("dserv", h.getDiasServicio());
            infoColumna.setearCampo("prenez", h.getDiasPrenez());
            listaInfoColumnasTotal.add(infoColumna);
        }
        tablaTotales.setItems(FXCollections.observableArrayList(listaInfoColumnasTotal));
        sincronizarTablaTotales();
    }

    // Lista animales

    public List<HembrasEstadoReproductivoActualModelo> seleccionarAnimales() {
        // En caso de que sea un rango en un solo grupo
        if (grupo != 5) { // En caso de que no sea un rango de grupos
            // When grupo is not 5, every case also requires the female's group to equal grupo.
            switch(nombreParametro) {
                case "# total":
                    hembrasSeleccionadas = listaHembras.stream()
                            .filter(h -> h.getGrupo().equals(grupo))
                            .collect(Collectors.toList());
                    break;
                // Uses a substring match, so states such as "Servida: vacía" and "Servida:
                // desconocida" both count as served.
                case "% servida":
                    hembrasSeleccionadas = listaHembras.stream()
                            .filter(h -> h.getGrupo().equals(grupo) && h.getEstado().contains("Servida"))
                            .collect(Collectors.toList());
                    break;
                // The substring "reñada" matches "Preñada" whatever the case of the first letter.
                case "% preñada":
                    hembrasSeleccionadas = listaHembras.stream()
                            .filter(h -> grupo.equals(h.getGrupo()) && h.getEstado().contains("reñada"))
                            .collect(Collectors.toList());
                    break;
                // Any other parameter is taken as an exact state name, e.g. "Abierta" keeps only
                // females whose state equals "Abierta".
                default:
                    hembrasSeleccionadas = listaHembras.stream()
                            .filter(h -> h.getEstado().equals(nombreParametro) && h.getGrupo().equals(grupo))
                            .collect(Collectors.toList());
                    break;
            }
        } else {
            // Group 5 means every group, so the same cases apply without the group check.
            switch(nombreParametro) {
                case "# total":
                    // Returns the input list itself rather than a filtered copy.
                    hembrasSeleccionadas = listaHembras;
                    break;
                case "% servida":
                    hembrasSeleccionadas = listaHembras.stream()
                            .filter(h -> h.getEstado().contains("Servida"))
                            .collect(Collectors.toList());
                    break;
                case "% preñada":
                    hembrasSeleccionadas = listaHembras.stream()
                            .filter(h -> h.getEstado().contains("reñada"))
                            .collect(Collectors.toList());
                    break;
                default:
                    hembrasSeleccionadas = listaHembras.stream()
                            .filter(h -> h.getEstado().equals(nombreParametro))
                            .collect(Collectors.toList());
                    break;
            }
        }
        // The result is also kept in hembrasSeleccionadas for obtenerTotales.
        return hembrasSeleccionadas;
    }

    /**
     * Metodo que obtiene el conteo de datos promedio de los items consultados
     *
     * @return
     */
    private List<HembrasEstadoReproductivoActualModelo> obtenerTotales() {
        // Builds a single model holding the selected count in codigo and per-field averages over
        // the selected females.
        List<HembrasEstadoReproductivoActualModelo> listaResultado = new ArrayList<>();
        HembrasEstadoReproductivoActualModelo resultado = new HembrasEstadoReproductivoActualModelo();
        // Edad
        Integer conteoEdad = 0;
        // Datos usados para el conteo de promedio
        Integer conteoServicios = 0;
        Integer conteoCelos = 0;
        Integer conteoDiasServicio = 0;
        Integer conteoDiasPrenez = 0;
        Integer conteoDiasLactancia = 0;
        // Datos sumados
        Integer sumaEdad = 0;
        Integer sumaServicios = 0;
        Integer sumaCelos = 0;
        Integer sumaDiasServicio = 0;
        Long sumaDiasLactancia = 0L;
        Long sumaDiasPrenez = 0L;
        // A field is counted only when it is non-null, so blanks do not lower the average. For
        // example, services 1, 2, 2 and one null give a sum of 5 over 3, and integer division
        // yields 1.
        for (HembrasEstadoReproductivoActualModelo hembrasModelo : hembrasSeleccionadas) {
            if (hembrasModelo.getEdad() != null) {
                conteoEdad++;
                sumaEdad += hembrasModelo.getEdad();
            }
            if (hembrasModelo.getDiasLactancia() != null) {
                conteoDiasLactancia++;
                sumaDiasLactancia += hembrasModelo.getDiasLactancia();
            }
            if (hembrasModelo.getServicios()!= null) {
                conteoServicios++;
                sumaServicios += hembrasModelo.getServicios();
            }
            if (hembrasModelo.getDiasServicio() != null) {
                conteoDiasServicio++;
                sumaDiasServicio += hembrasModelo.getDiasServicio();
            }
            if (hembrasModelo.getDiasPrenez() != null) {
                conteoDiasPrenez++;
                sumaDiasPrenez += hembrasModelo.getDiasPrenez();
            }
        }
        // The count includes every selected female, even those with all fields null.
        resultado.setCodigo(df.format(hembrasSeleccionadas.size()));
        if (conteoEdad > 0) {
            // The integer division happens before formatting, e.g. ages summing 25 over 2 give 12,
            // then "12", then 12.
            String edad = df.format(sumaEdad / conteoEdad);
            resultado.setEdad(Integer.valueOf(edad));
        }
        if (conteoServicios > 0) {
            resultado.setServicios(sumaServicios / conteoServicios);
        }
        if (conteoCelos > 0) {
            resultado.setCelos(sumaCelos / conteoCelos);
        }
        if (conteoDiasLactancia > 0) {
            // A Long sum divided by an Integer count gives a long, e.g. 301 days over 2 females
            // gives 150.
            resultado.setDiasLactancia(sumaDiasLactancia / conteoDiasLactancia);
        }
        if (conteoDiasServicio > 0) {
            resultado.setDiasServicio(sumaDiasServicio / conteoDiasServicio);
        }
        if (conteoDiasPrenez > 0) {
            resultado.setDiasPrenez(sumaDiasPrenez / conteoDiasPrenez);
        }
        // The list always holds exactly one element, the single totals row.
        listaResultado.add(resultado);
        return listaResultado;
    }

    /**
     * Realiza los cambios necesarios a la tabla de totales para que se vean en forma correcta
     *
     */
    private void sincronizarTablaTotales() {
        // The style classes are meant to hide the totals header so the row reads as a footer of
        // the main table; refresh redraws it with the new classes.
        tablaTotales.getStyleClass().add("tableview-header-hidden");
        tablaTotales.getStyleClass().add("tablaTotales");
        tablaTotales.getStyleClass().add("-fx-background-color:blue");
        tablaTotales.refresh();
    }

    public void mostrarIconos() {
        // Each button gets its image through util by file name.
        util.iconoBoton(btnExportar, "Excel.png");
        util.iconoBoton(btnImprimir, "Print.png");
        util.iconoBoton(btnCerrar, "Closed.png");
    }

    public String getConsultaFiltroDescripcionGrupoLote() {
        return consultaFiltroDescripcionGrupoLote;
    }

    public void setConsultaFiltroDescripcionGrupoLote(String consultaFiltroDescripcionGrupoLote) {
        this.consultaFiltroDescripcionGrupoLote = consultaFiltroDescripcionGrupoLote;
    }

    /**
     * The map is created empty in initialize and is not written anywhere else in this class.
     */
    public Map<String, Object> getParametros() {
        return parametros;
    }

    /**
     * Holds the same single averaged model as listadoTotales, wrapped as an observable list in
     * cargarLista.
     */
    public ObservableList<HembrasEstadoReproductivoActualModelo> getListaTotales() {
        return listaTotales;
    }

    public void setListaTotales(ObservableList<HembrasEstadoReproductivoActualModelo> listaTotales) {
        this.listaTotales = listaTotales;
    }

    public List<HembrasEstadoReproductivoActualModelo> getListadoTotales() {
        return listadoTotales;
    }

    public void setListadoTotales(List<HembrasEstadoReproductivoActualModelo> listadoTotales) {
        this.listadoTotales = listadoTotales;
    }

    public List<Columna> getTodasColumnas() {
        return todasColumnas;
    }

    public void setTodasColumnas(List<Columna> todasColumnas) {
        this.todasColumnas = todasColumnas;
    }

    /**
     * columnas is assigned in this class only through the setter below.
     */
    public List<Columna> getColumnas() {
        return columnas;
    }

    public void setColumnas(List<Columna> columnas) {
        this.columnas = columnas;
    }

    public String getNombreParametro() {
        return nombreParametro;
    }

    public void setNombreParametro(String nombreParametro) {
        this.nombreParametro = nombreParametro;
    }
}
