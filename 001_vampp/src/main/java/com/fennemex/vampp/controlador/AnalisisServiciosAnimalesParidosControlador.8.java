/*
 * Opens a detail window when the user clicks an indicator on the calved-animal service analysis
 * screen. The clicked label picks a case in mostrarInformacionParametro. That case fills a fresh
 * parameter map from this controller's shared state: the two date fields, one of the two calving
 * lists, the no-return checkbox and the group or lot filter fields. It then asks VentanaUtil to
 * show either AnalisisCelosServiciosControlador or AnalisisServiciosCelosControlador with that
 * map. Any exception on this path goes to an error modal and then to an e-mail window that
 * receives the exception and a snapshot of every field declared here.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.modelo.PartoModelo;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.VentanaUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;

import javax.inject.Inject;

/**
 * Controlador para el análisis de servicios de animales paridos.
 */
public class AnalisisServiciosAnimalesParidosControlador implements Initializable {

    /**
     * Utilidad para la gestión de modales.
     */
    @Inject
    private ModalUtil modalUtil;

    /**
     * Utilidad para la gestión de ventanas.
     */
    @Inject
    private VentanaUtil ventanaUtil;

    /**
     * Lista de partos de primerizas.
     */
    private List<PartoModelo> listaPartosPrimerizas = new ArrayList<>();

    /**
     * Lista de partos de vacas.
     */
    private List<PartoModelo> listaPartosVacas = new ArrayList<>();

    /**
     * Lista de vacas.
     */
    private List<String> listaVacas = new ArrayList<>();

    /**
     * Checkbox para seleccionar la opción de no retorno.
     */
    @FXML
    CheckBox chkSeleccionarNoRetorno = new CheckBox();

    /**
     * Indica si hay grupos o lotes seleccionados.
     */
    public Boolean tipoGrupoLoteSeleccionados = false;

    /**
     * Filtro de grupo o lote para la consulta.
     */
    public String consultaFiltroGrupoLote = "";

    /**
     * Descripción del filtro de grupo o lote.
     */
    public String consultaFiltroDescripcionGrupoLote;

    /**
     * Fecha de inicio del análisis.
     */
    private Date fechaInicio;

    /**
     * Fecha de fin del análisis.
     */
    private Date fechaFin;

    /**
     * Parámetros del controlador.
     */
    private Map<String, Object> parametros;

    /**
     * **Descripción:** Muestra la ventana con la información de un parámetro clicado.
     *
     * @param nombreParametro Nombre del parámetro clicado.
     */
    public void mostrarInformacionParametro(String nombreParametro, String FechaIn, String FechaFi, String tipoVaca) {
        // The whole dispatch sits inside one try, so an exception from building the map or opening
        // a window lands in the catch below instead of reaching the JavaFX caller. This includes
        // the NullPointerException thrown when nombreParametro or tipoVaca is null.
        try {
            // This local map shadows the parametros field, so the field is neither read nor
            // changed here. Each call starts from an empty map, so keys such as Check or General
            // set for one label never carry over to the next click. HashMap stores references, so
            // the opened window receives the same list and checkbox objects this controller holds.
            Map<String, Object> parametros = new HashMap<>();

            // Matching uses exact String equality on the whole label, including accents, the kind
            // of dash and any leading spaces. A label that matches no case leaves the switch
            // without opening anything, because there is no default branch.
            switch (nombreParametro) {
                // This case sets up the payload most cases repeat. Inicio and Fin come from the
                // fechaInicio and fechaFin fields, not from the FechaIn and FechaFi strings, which
                // only feed the window title. ListaPartos is chosen by tipoVaca. NombreParametro
                // and TipoVaca echo the arguments. Three keys carry the group or lot filter state.
                // This label opens AnalisisCelosServiciosControlador.
                case "Detección de celos: #parido" -> {
                    parametros.put("Inicio", fechaInicio);
                    parametros.put("Fin", fechaFin);
                    // Only the exact string "vacas" selects listaPartosVacas. Any other value,
                    // such as "primerizas" or "Vacas" with a capital letter, selects
                    // listaPartosPrimerizas, because equals is case-sensitive. A null tipoVaca
                    // throws here and is caught below.
                    parametros.put("ListaPartos", tipoVaca.equals("vacas") ? listaPartosVacas : listaPartosPrimerizas);
                    parametros.put("NombreParametro", nombreParametro);
                    parametros.put("TipoVaca", tipoVaca);
                    parametros.put("consultaFiltroDescripcionGrupoLote", consultaFiltroDescripcionGrupoLote);
                    parametros.put("tipoGrupoLoteSeleccionados", tipoGrupoLoteSeleccionados);
                    parametros.put("consultaFiltroGrupoLote", consultaFiltroGrupoLote);
                    // The title joins the label and the two date strings. For example, "Total de
                    // servicios" with FechaIn "A" and FechaFi "B" gives "Lista de animales: Total
                    // de servicios A al B".
                    ventanaUtil.mostrar("Lista de animales: " + nombreParametro + " " + FechaIn + " al " + FechaFi, AnalisisCelosServiciosControlador.class, parametros);
                }
                // The keys and the target window are identical to the previous case. The opened
                // window can tell these two labels apart only through NombreParametro.
                case "% detectado de celos esperados" -> {
                    parametros.put("Inicio", fechaInicio);
                    parametros.put("Fin", fechaFin);
                    parametros.put("ListaPartos", tipoVaca.equals("vacas") ? listaPartosVacas : listaPartosPrimerizas);
                    parametros.put("NombreParametro", nombreParametro);
                    parametros.put("TipoVaca", tipoVaca);
                    parametros.put("consultaFiltroDescripcionGrupoLote", consultaFiltroDescripcionGrupoLote);
                    parametros.put("tipoGrupoLoteSeleccionados", tipoGrupoLoteSeleccionados);
                    parametros.put("consultaFiltroGrupoLote", consultaFiltroGrupoLote);
                    ventanaUtil.mostrar("Lista de animales: " + nombreParametro + " " + FechaIn + " al " + FechaFi, AnalisisCelosServiciosControlador.class, parametros);
                }
                case "% primeros celos 0-30 días" -> {
                }
                case "% primeros celos 31-50 días" -> {
                }
                case "% primeros celos 51-75 días" -> {
                }
                case "% celo/primer servicio 51-75 días" -> {
                }
                // This is the first label routed to AnalisisServiciosCelosControlador. It adds
                // General with the value "0" on top of the common payload.
                case "Total de servicios" -> {
                    parametros.put("Inicio", fechaInicio);
                    parametros.put("Fin", fechaFin);
                    parametros.put("ListaPartos", tipoVaca.equals("vacas") ? listaPartosVacas : listaPartosPrimerizas);
                    parametros.put("NombreParametro", nombreParametro);
                    parametros.put("TipoVaca", tipoVaca);
                    parametros.put("General", "0");
                    parametros.put("consultaFiltroDescripcionGrupoLote", consultaFiltroDescripcionGrupoLote);
                    parametros.put("tipoGrupoLoteSeleccionados", tipoGrupoLoteSeleccionados);
                    parametros.put("consultaFiltroGrupoLote", consultaFiltroGrupoLote);
                    ventanaUtil.mostrar("Lista de animales: " + nombreParametro + " " + FechaIn + " al " + FechaFi, AnalisisServiciosCelosControlador.class, parametros);
                }
                // Check passes the CheckBox control itself rather than a boolean. The opened
                // window therefore sees the control's selected state whenever it reads it, not a
                // copy taken at click time. General is "0" here as well.
                case "Total de concepciones" -> {
                    parametros.put("Inicio", fechaInicio);
                    parametros.put("Fin", fechaFin);
                    parametros.put("ListaPartos", tipoVaca.equals("vacas") ? listaPartosVacas : listaPartosPrimerizas);
                    parametros.put("NombreParametro", nombreParametro);
                    parametros.put("TipoVaca", tipoVaca);
                    parametros.put("Check", chkSeleccionarNoRetorno);
                    parametros.put("General", "0");
                    parametros.put("consultaFiltroDescripcionGrupoLote", consultaFiltroDescripcionGrupoLote);
                    parametros.put("tipoGrupoLoteSeleccionados", tipoGrupoLoteSeleccionados);
                    parametros.put("consultaFiltroGrupoLote", consultaFiltroGrupoLote);
                    ventanaUtil.mostrar("Lista de animales: " + nombreParametro + " " + FechaIn + " al " + FechaFi, AnalisisServiciosCelosControlador.class, parametros);
                }
                // This case sends neither General nor Check. A lookup for those keys in the
                // receiving window's map gets no entry for this label.
                case "% de serv. sin diagn. de preñez" -> {
                    parametros.put("Inicio", fechaInicio);
                    parametros.put("Fin", fechaFin);
                    parametros.put("ListaPartos", tipoVaca.equals("vacas") ? listaPartosVacas : listaPartosPrimerizas);
                    parametros.put("NombreParametro", nombreParametro);
                    parametros.put("TipoVaca", tipoVaca);
                    parametros.put("consultaFiltroDescripcionGrupoLote", consultaFiltroDescripcionGrupoLote);
                    parametros.put("tipoGrupoLoteSeleccionados", tipoGrupoLoteSeleccionados);
                    parametros.put("consultaFiltroGrupoLote", consultaFiltroGrupoLote);
                    ventanaUtil.mostrar("Lista de animales: " + nombreParametro + " " + FechaIn + " al " + FechaFi, AnalisisServiciosCelosControlador.class, parametros);
                }
                // The label uses an en dash. This is the only case that adds ListaVacas, which
                // passes the controller's list of strings by reference.
                case "Intervalo parto – primer servicio" -> {
                    parametros.put("Inicio", fechaInicio);
                    parametros.put("Fin", fechaFin);
                    parametros.put("ListaPartos", tipoVaca.equals("vacas") ? listaPartosVacas : listaPartosPrimerizas);
                    parametros.put("NombreParametro", nombreParametro);
                    parametros.put("TipoVaca", tipoVaca);
                    parametros.put("ListaVacas", listaVacas);
                    parametros.put("consultaFiltroDescripcionGrupoLote", consultaFiltroDescripcionGrupoLote);
                    parametros.put("tipoGrupoLoteSeleccionados", tipoGrupoLoteSeleccionados);
                    parametros.put("consultaFiltroGrupoLote", consultaFiltroGrupoLote);
                    ventanaUtil.mostrar("Lista de animales: " + nombreParametro + " " + FechaIn + " al " + FechaFi, AnalisisServiciosCelosControlador.class, parametros);
                }
                // The label uses a plain hyphen, while the two neighbouring interval labels use an
                // en dash. The caller must send the same character, or no case matches and nothing
                // opens. The keys match "Total de concepciones": Check plus General "0".
                case "Intervalo parto - concepción" -> {
                    parametros.put("Inicio", fechaInicio);
                    parametros.put("Fin", fechaFin);
                    parametros.put("ListaPartos", tipoVaca.equals("vacas") ? listaPartosVacas : listaPartosPrimerizas);
                    parametros.put("NombreParametro", nombreParametro);
                    parametros.put("TipoVaca", tipoVaca);
                    parametros.put("Check", chkSeleccionarNoRetorno);
                    parametros.put("General", "0");
                    parametros.put("consultaFiltroDescripcionGrupoLote", consultaFiltroDescripcionGrupoLote);
                    parametros.put("tipoGrupoLoteSeleccionados", tipoGrupoLoteSeleccionados);
                    parametros.put("consultaFiltroGrupoLote", consultaFiltroGrupoLote);
                    ventanaUtil.mostrar("Lista de animales: " + nombreParametro + " " + FechaIn + " al " + FechaFi, AnalisisServiciosCelosControlador.class, parametros);
                }
                // The label again uses an en dash. Only the common payload is sent, to
                // AnalisisServiciosCelosControlador.
                case "Intervalo parto – último servicio" -> {
                    parametros.put("Inicio", fechaInicio);
                    parametros.put("Fin", fechaFin);
                    parametros.put("ListaPartos", tipoVaca.equals("vacas") ? listaPartosVacas : listaPartosPrimerizas);
                    parametros.put("NombreParametro", nombreParametro);
                    parametros.put("TipoVaca", tipoVaca);
                    parametros.put("consultaFiltroDescripcionGrupoLote", consultaFiltroDescripcionGrupoLote);
                    parametros.put("tipoGrupoLoteSeleccionados", tipoGrupoLoteSeleccionados);
                    parametros.put("consultaFiltroGrupoLote", consultaFiltroGrupoLote);
                    ventanaUtil.mostrar("Lista de animales: " + nombreParametro + " " + FechaIn + " al " + FechaFi, AnalisisServiciosCelosControlador.class, parametros);
                }
                // This case tests tipoVaca directly instead of using the list ternary. Only
                // "vacas" and "primerizas" open a window; any other value opens nothing. Both
                // branches target AnalisisCelosServiciosControlador.
                case "Intervalo entre partos" -> {
                    // Mostrar reporte
                    if (tipoVaca.equals("vacas")) {
                        parametros.put("Inicio", fechaInicio);
                        parametros.put("Fin", fechaFin);
                        // For vacas the calving list goes under the usual ListaPartos key.
                        parametros.put("ListaPartos", listaPartosVacas);
                        parametros.put("NombreParametro", nombreParametro);
                        parametros.put("TipoVaca", tipoVaca);
                        parametros.put("consultaFiltroDescripcionGrupoLote", consultaFiltroDescripcionGrupoLote);
                        parametros.put("tipoGrupoLoteSeleccionados", tipoGrupoLoteSeleccionados);
                        parametros.put("consultaFiltroGrupoLote", consultaFiltroGrupoLote);
                        ventanaUtil.mostrar("Lista de animales: " + nombreParametro + " " + FechaIn + " al " + FechaFi, AnalisisCelosServiciosControlador.class, parametros);
                    } else if (tipoVaca.equals("primerizas")) {

                        parametros.put("Inicio", fechaInicio);
                        parametros.put("Fin", fechaFin);
                        // For primerizas the list goes under the key ListaPartosPrimerizas and no
                        // ListaPartos key is set. For this label, the Celos window finds the
                        // heifer list only under that other key.
                        parametros.put("ListaPartosPrimerizas", listaPartosPrimerizas);
                        parametros.put("NombreParametro", nombreParametro);
                        parametros.put("TipoVaca", tipoVaca);
                        parametros.put("consultaFiltroDescripcionGrupoLote", consultaFiltroDescripcionGrupoLote);
                        parametros.put("tipoGrupoLoteSeleccionados", tipoGrupoLoteSeleccionados);
                        parametros.put("consultaFiltroGrupoLote", consultaFiltroGrupoLote);
                        ventanaUtil.mostrar("Lista de animales: " + nombreParametro + " " + FechaIn + " al " + FechaFi, AnalisisCelosServiciosControlador.class, parametros);
                    }
                }
                // The common payload only, routed to AnalisisCelosServiciosControlador like the
                // detection cases above.
                case "Edad al primer parto" -> {
                    parametros.put("Inicio", fechaInicio);
                    parametros.put("Fin", fechaFin);
                    parametros.put("ListaPartos", tipoVaca.equals("vacas") ? listaPartosVacas : listaPartosPrimerizas);
                    parametros.put("NombreParametro", nombreParametro);
                    parametros.put("TipoVaca", tipoVaca);
                    parametros.put("consultaFiltroDescripcionGrupoLote", consultaFiltroDescripcionGrupoLote);
                    parametros.put("tipoGrupoLoteSeleccionados", tipoGrupoLoteSeleccionados);
                    parametros.put("consultaFiltroGrupoLote", consultaFiltroGrupoLote);
                    ventanaUtil.mostrar("Lista de animales: " + nombreParametro + " " + FechaIn + " al " + FechaFi, AnalisisCelosServiciosControlador.class, parametros);
                }
                // General is "0", as in the service and conception totals. The target is
                // AnalisisServiciosCelosControlador.
                case "Intervalo entre partos esperado" -> {
                    parametros.put("Inicio", fechaInicio);
                    parametros.put("Fin", fechaFin);
                    parametros.put("ListaPartos", tipoVaca.equals("vacas") ? listaPartosVacas : listaPartosPrimerizas);
                    parametros.put("NombreParametro", nombreParametro);
                    parametros.put("TipoVaca", tipoVaca);
                    parametros.put("General", "0");
                    parametros.put("consultaFiltroDescripcionGrupoLote", consultaFiltroDescripcionGrupoLote);
                    parametros.put("tipoGrupoLoteSeleccionados", tipoGrupoLoteSeleccionados);
                    parametros.put("consultaFiltroGrupoLote", consultaFiltroGrupoLote);
                    ventanaUtil.mostrar("Lista de animales: " + nombreParametro + " " + FechaIn + " al " + FechaFi, AnalisisServiciosCelosControlador.class, parametros);
                }
                // The common payload only, with no General or Check, sent to the services window.
                case "% atrasadas más de 430 días" -> {
                    parametros.put("Inicio", fechaInicio);
                    parametros.put("Fin", fechaFin);
                    parametros.put("ListaPartos", tipoVaca.equals("vacas") ? listaPartosVacas : listaPartosPrimerizas);
                    parametros.put("NombreParametro", nombreParametro);
                    parametros.put("TipoVaca", tipoVaca);
                    parametros.put("consultaFiltroDescripcionGrupoLote", consultaFiltroDescripcionGrupoLote);
                    parametros.put("tipoGrupoLoteSeleccionados", tipoGrupoLoteSeleccionados);
                    parametros.put("consultaFiltroGrupoLote", consultaFiltroGrupoLote);
                    ventanaUtil.mostrar("Lista de animales: " + nombreParametro + " " + FechaIn + " al " + FechaFi, AnalisisServiciosCelosControlador.class, parametros);
                }
                // Same keys as the previous case. The window distinguishes the two only by
                // NombreParametro.
                case "Intervalo entre servicios (#)" -> {
                    parametros.put("Inicio", fechaInicio);
                    parametros.put("Fin", fechaFin);
                    parametros.put("ListaPartos", tipoVaca.equals("vacas") ? listaPartosVacas : listaPartosPrimerizas);
                    parametros.put("NombreParametro", nombreParametro);
                    parametros.put("TipoVaca", tipoVaca);
                    parametros.put("consultaFiltroDescripcionGrupoLote", consultaFiltroDescripcionGrupoLote);
                    parametros.put("tipoGrupoLoteSeleccionados", tipoGrupoLoteSeleccionados);
                    parametros.put("consultaFiltroGrupoLote", consultaFiltroGrupoLote);
                    ventanaUtil.mostrar("Lista de animales: " + nombreParametro + " " + FechaIn + " al " + FechaFi, AnalisisServiciosCelosControlador.class, parametros);
                }
                // General is "2". This label and "Estimados" below differ in the map only by
                // NombreParametro and this value.
                case "Registrados" -> {
                    parametros.put("Inicio", fechaInicio);
                    parametros.put("Fin", fechaFin);
                    parametros.put("ListaPartos", tipoVaca.equals("vacas") ? listaPartosVacas : listaPartosPrimerizas);
                    parametros.put("NombreParametro", nombreParametro);
                    parametros.put("TipoVaca", tipoVaca);
                    parametros.put("General", "2");
                    parametros.put("consultaFiltroDescripcionGrupoLote", consultaFiltroDescripcionGrupoLote);
                    parametros.put("tipoGrupoLoteSeleccionados", tipoGrupoLoteSeleccionados);
                    parametros.put("consultaFiltroGrupoLote", consultaFiltroGrupoLote);
                    ventanaUtil.mostrar("Lista de animales: " + nombreParametro + " " + FechaIn + " al " + FechaFi, AnalisisServiciosCelosControlador.class, parametros);
                }
                // General is "1", against "2" for "Registrados" above.
                case "Estimados" -> {
                    parametros.put("Inicio", fechaInicio);
                    parametros.put("Fin", fechaFin);
                    parametros.put("ListaPartos", tipoVaca.equals("vacas") ? listaPartosVacas : listaPartosPrimerizas);
                    parametros.put("NombreParametro", nombreParametro);
                    parametros.put("TipoVaca", tipoVaca);
                    parametros.put("General", "1");
                    parametros.put("consultaFiltroDescripcionGrupoLote", consultaFiltroDescripcionGrupoLote);
                    parametros.put("tipoGrupoLoteSeleccionados", tipoGrupoLoteSeleccionados);
                    parametros.put("consultaFiltroGrupoLote", consultaFiltroGrupoLote);
                    ventanaUtil.mostrar("Lista de animales: " + nombreParametro + " " + FechaIn + " al " + FechaFi, AnalisisServiciosCelosControlador.class, parametros);
                }
                // The label starts with one space. The same text with two, three or four leading
                // spaces forms separate cases below, so the caller's exact spacing selects the
                // branch. This one sends Check and General "2".
                case " Para servicios registrados" -> {
                    parametros.put("Inicio", fechaInicio);
                    parametros.put("Fin", fechaFin);
                    parametros.put("ListaPartos", tipoVaca.equals("vacas") ? listaPartosVacas : listaPartosPrimerizas);
                    parametros.put("NombreParametro", nombreParametro);
                    parametros.put("TipoVaca", tipoVaca);
                    parametros.put("Check", chkSeleccionarNoRetorno);
                    parametros.put("General", "2");
                    parametros.put("consultaFiltroDescripcionGrupoLote", consultaFiltroDescripcionGrupoLote);
                    parametros.put("tipoGrupoLoteSeleccionados", tipoGrupoLoteSeleccionados);
                    parametros.put("consultaFiltroGrupoLote", consultaFiltroGrupoLote);
                    ventanaUtil.mostrar("Lista de animales: " + nombreParametro + " " + FechaIn + " al " + FechaFi, AnalisisServiciosCelosControlador.class, parametros);
                }
                // One leading space. It sends Check and General "1", following the same
                // registrados "2" and estimados "1" pairing as above.
                case " Para servicios estimados" -> {
                    parametros.put("Inicio", fechaInicio);
                    parametros.put("Fin", fechaFin);
                    parametros.put("ListaPartos", tipoVaca.equals("vacas") ? listaPartosVacas : listaPartosPrimerizas);
                    parametros.put("NombreParametro", nombreParametro);
                    parametros.put("TipoVaca", tipoVaca);
                    parametros.put("Check", chkSeleccionarNoRetorno);
                    parametros.put("General", "1");
                    parametros.put("consultaFiltroDescripcionGrupoLote", consultaFiltroDescripcionGrupoLote);
                    parametros.put("tipoGrupoLoteSeleccionados", tipoGrupoLoteSeleccionados);
                    parametros.put("consultaFiltroGrupoLote", consultaFiltroGrupoLote);
                    ventanaUtil.mostrar("Lista de animales: " + nombreParametro + " " + FechaIn + " al " + FechaFi, AnalisisServiciosCelosControlador.class, parametros);
                }
                // Check is sent together with General "1".
                case "% servicios antes de 51 días" -> {
                    parametros.put("Inicio", fechaInicio);
                    parametros.put("Fin", fechaFin);
                    parametros.put("ListaPartos", tipoVaca.equals("vacas") ? listaPartosVacas : listaPartosPrimerizas);
                    parametros.put("NombreParametro", nombreParametro);
                    parametros.put("TipoVaca", tipoVaca);
                    parametros.put("Check", chkSeleccionarNoRetorno);
                    parametros.put("General", "1");
                    parametros.put("consultaFiltroDescripcionGrupoLote", consultaFiltroDescripcionGrupoLote);
                    parametros.put("tipoGrupoLoteSeleccionados", tipoGrupoLoteSeleccionados);
                    parametros.put("consultaFiltroGrupoLote", consultaFiltroGrupoLote);
                    ventanaUtil.mostrar("Lista de animales: " + nombreParametro + " " + FechaIn + " al " + FechaFi, AnalisisServiciosCelosControlador.class, parametros);
                }
                // Check is sent together with General "2", the opposite General value from the
                // previous label.
                case "% servicios después de 90 días" -> {
                    parametros.put("Inicio", fechaInicio);
                    parametros.put("Fin", fechaFin);
                    parametros.put("ListaPartos", tipoVaca.equals("vacas") ? listaPartosVacas : listaPartosPrimerizas);
                    parametros.put("NombreParametro", nombreParametro);
                    parametros.put("TipoVaca", tipoVaca);
                    parametros.put("Check", chkSeleccionarNoRetorno);
                    parametros.put("General", "2");
                    parametros.put("consultaFiltroDescripcionGrupoLote", consultaFiltroDescripcionGrupoLote);
                    parametros.put("tipoGrupoLoteSeleccionados", tipoGrupoLoteSeleccionados);
                    parametros.put("consultaFiltroGrupoLote", consultaFiltroGrupoLote);
                    ventanaUtil.mostrar("Lista de animales: " + nombreParametro + " " + FechaIn + " al " + FechaFi, AnalisisServiciosCelosControlador.class, parametros);
                }
                // Two leading spaces. The map matches the one-space version except that
                // NombreParametro, which also appears in the title, keeps all the spaces.
                case "  Para servicios registrados" -> {
                    parametros.put("Inicio", fechaInicio);
                    parametros.put("Fin", fechaFin);
                    parametros.put("ListaPartos", tipoVaca.equals("vacas") ? listaPartosVacas : listaPartosPrimerizas);
                    parametros.put("NombreParametro", nombreParametro);
                    parametros.put("TipoVaca", tipoVaca);
                    parametros.put("Check", chkSeleccionarNoRetorno);
                    parametros.put("General", "2");
                    parametros.put("consultaFiltroDescripcionGrupoLote", consultaFiltroDescripcionGrupoLote);
                    parametros.put("tipoGrupoLoteSeleccionados", tipoGrupoLoteSeleccionados);
                    parametros.put("consultaFiltroGrupoLote", consultaFiltroGrupoLote);
                    ventanaUtil.mostrar("Lista de animales: " + nombreParametro + " " + FechaIn + " al " + FechaFi, AnalisisServiciosCelosControlador.class, parametros);
                    break;
                }
                // Two leading spaces, estimados variant. It sends Check and General "1".
                case "  Para servicios estimados" -> {
                    parametros.put("Inicio", fechaInicio);
                    parametros.put("Fin", fechaFin);
                    parametros.put("ListaPartos", tipoVaca.equals("vacas") ? listaPartosVacas : listaPartosPrimerizas);
                    parametros.put("NombreParametro", nombreParametro);
                    parametros.put("TipoVaca", tipoVaca);
                    parametros.put("Check", chkSeleccionarNoRetorno);
                    parametros.put("General", "1");
                    parametros.put("consultaFiltroDescripcionGrupoLote", consultaFiltroDescripcionGrupoLote);
                    parametros.put("tipoGrupoLoteSeleccionados", tipoGrupoLoteSeleccionados);
                    parametros.put("consultaFiltroGrupoLote", consultaFiltroGrupoLote);
                    ventanaUtil.mostrar("Lista de animales: " + nombreParametro + " " + FechaIn + " al " + FechaFi, AnalisisServiciosCelosControlador.class, parametros);
                    break;
                }
                // Three leading spaces. It sends Check and General "2".
                case "   Para servicios registrados" -> {
                    parametros.put("Inicio", fechaInicio);
                    parametros.put("Fin", fechaFin);
                    parametros.put("ListaPartos", tipoVaca.equals("vacas") ? listaPartosVacas : listaPartosPrimerizas);
                    parametros.put("NombreParametro", nombreParametro);
                    parametros.put("TipoVaca", tipoVaca);
                    parametros.put("Check", chkSeleccionarNoRetorno);
                    parametros.put("General", "2");
                    parametros.put("tipoGrupoLoteSeleccionados", tipoGrupoLoteSeleccionados);
                    parametros.put("consultaFiltroGrupoLote", consultaFiltroGrupoLote);
                    ventanaUtil.mostrar("Lista de animales: " + nombreParametro + " " + FechaIn + " al " + FechaFi, AnalisisServiciosCelosControlador.class, parametros);
                    break;
                }
                // Three leading spaces, estimados variant. It sends Check and General "1" with the
                // full filter keys.
                case "   Para servicios estimados" -> {
                    parametros.put("Inicio", fechaInicio);
                    parametros.put("Fin", fechaFin);
                    parametros.put("ListaPartos", tipoVaca.equals("vacas") ? listaPartosVacas : listaPartosPrimerizas);
                    parametros.put("NombreParametro", nombreParametro);
                    parametros.put("TipoVaca", tipoVaca);
                    parametros.put("Check", chkSeleccionarNoRetorno);
                    parametros.put("General", "1");
                    parametros.put("consultaFiltroDescripcionGrupoLote", consultaFiltroDescripcionGrupoLote);
                    parametros.put("tipoGrupoLoteSeleccionados", tipoGrupoLoteSeleccionados);
                    parametros.put("consultaFiltroGrupoLote", consultaFiltroGrupoLote);
                    ventanaUtil.mostrar("Lista de animales: " + nombreParametro + " " + FechaIn + " al " + FechaFi, AnalisisServiciosCelosControlador.class, parametros);
                    break;
                }
                // Four leading spaces. It sends Check and General "2".
                case "    Para servicios registrados" -> {
                    parametros.put("Inicio", fechaInicio);
                    parametros.put("Fin", fechaFin);
                    parametros.put("ListaPartos", tipoVaca.equals("vacas") ? listaPartosVacas : listaPartosPrimerizas);
                    parametros.put("NombreParametro", nombreParametro);
                    parametros.put("TipoVaca", tipoVaca);
                    parametros.put("Check", chkSeleccionarNoRetorno);
                    parametros.put("General", "2");
                    parametros.put("consultaFiltroDescripcionGrupoLote", consultaFiltroDescripcionGrupoLote);
                    parametros.put("tipoGrupoLoteSeleccionados", tipoGrupoLoteSeleccionados);
                    parametros.put("consultaFiltroGrupoLote", consultaFiltroGrupoLote);
                    ventanaUtil.mostrar("Lista de animales: " + nombreParametro + " " + FechaIn + " al " + FechaFi, AnalisisServiciosCelosControlador.class, parametros);
                    break;
                }
                // Four leading spaces, estimados variant. It sends Check and General "1".
                case "    Para servicios estimados" -> {
                    parametros.put("Inicio", fechaInicio);
                    parametros.put("Fin", fechaFin);
                    parametros.put("ListaPartos", tipoVaca.equals("vacas") ? listaPartosVacas : listaPartosPrimerizas);
                    parametros.put("NombreParametro", nombreParametro);
                    parametros.put("TipoVaca", tipoVaca);
                    parametros.put("Check", chkSeleccionarNoRetorno);
                    parametros.put("General", "1");
                    parametros.put("consultaFiltroDescripcionGrupoLote", consultaFiltroDescripcionGrupoLote);
                    parametros.put("tipoGrupoLoteSeleccionados", tipoGrupoLoteSeleccionados);
                    parametros.put("consultaFiltroGrupoLote", consultaFiltroGrupoLote);
                    ventanaUtil.mostrar("Lista de animales: " + nombreParametro + " " + FechaIn + " al " + FechaFi, AnalisisServiciosCelosControlador.class, parametros);
                    break;
                }
                // It sends Check and General "1" to the services window.
                case "Intervalo entre servicios (normal)" -> {
                    parametros.put("Inicio", fechaInicio);
                    parametros.put("Fin", fechaFin);
                    parametros.put("ListaPartos", tipoVaca.equals("vacas") ? listaPartosVacas : listaPartosPrimerizas);
                    parametros.put("NombreParametro", nombreParametro);
                    parametros.put("TipoVaca", tipoVaca);
                    parametros.put("Check", chkSeleccionarNoRetorno);
                    parametros.put("General", "1");
                    parametros.put("consultaFiltroDescripcionGrupoLote", consultaFiltroDescripcionGrupoLote);
                    parametros.put("tipoGrupoLoteSeleccionados", tipoGrupoLoteSeleccionados);
                    parametros.put("consultaFiltroGrupoLote", consultaFiltroGrupoLote);
                    ventanaUtil.mostrar("Lista de animales: " + nombreParametro + " " + FechaIn + " al " + FechaFi, AnalisisServiciosCelosControlador.class, parametros);
                    break;
                }
                // The label spells "servicio" in the singular, unlike the "(normal)" label, so the
                // caller must send this exact text. It sends Check and General "1".
                case "Intervalo entre servicio (anormal)" -> {
                    parametros.put("Inicio", fechaInicio);
                    parametros.put("Fin", fechaFin);
                    parametros.put("ListaPartos", tipoVaca.equals("vacas") ? listaPartosVacas : listaPartosPrimerizas);
                    parametros.put("NombreParametro", nombreParametro);
                    parametros.put("TipoVaca", tipoVaca);
                    parametros.put("Check", chkSeleccionarNoRetorno);
                    parametros.put("General", "1");
                    parametros.put("consultaFiltroDescripcionGrupoLote", consultaFiltroDescripcionGrupoLote);
                    parametros.put("tipoGrupoLoteSeleccionados", tipoGrupoLoteSeleccionados);
                    parametros.put("consultaFiltroGrupoLote", consultaFiltroGrupoLote);
                    ventanaUtil.mostrar("Lista de animales: " + nombreParametro + " " + FechaIn + " al " + FechaFi, AnalisisServiciosCelosControlador.class, parametros);
                    break;
                }
            }
        } catch (Exception ex) {
            // Imprimir el error y mostrar mensaje al usuario.
            ex.printStackTrace();
            // The modal is shown before the field snapshot is gathered, so the user sees the
            // failure first. The exception is handed over together with the message.
            modalUtil.mensajeError("Ocurrió un error al mostrar la ventana de detalles de parámetros.", ex);

            // Crear un mapa con los nombres y valores de todos los atributos del controlador.
            Map<String, String> variables = new HashMap<>();
            // getDeclaredFields returns only the fields declared in this class, not inherited
            // ones. The snapshot therefore covers the injected utilities, the lists, the checkbox,
            // the filters and the dates. String.valueOf renders a null field as "null" and a list
            // through its toString.
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                // Each field is read inside its own try. A field whose read throws is simply left
                // out of the map, and the rest of the report still goes out.
                try {
                    // The key is the Java field name. For example, an unset fechaInicio is stored
                    // as "fechaInicio" mapped to "null".
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception ignore) {
                }
            });

            // Mostrar la ventana para permitir al usuario enviar el reporte de la excepción al área de soporte.
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                // The e-mail window receives just two keys: the exception object under EXCEPCION
                // and the field snapshot under VARIABLES. If this call itself throws, nothing here
                // catches it and the exception propagates to the caller.
                put("EXCEPCION", ex);
                // The snapshot map holds only strings, taken at the moment of failure, so later
                // changes to the fields do not alter what the report shows.
                put("VARIABLES", variables);
            }});
        }
    }
}
