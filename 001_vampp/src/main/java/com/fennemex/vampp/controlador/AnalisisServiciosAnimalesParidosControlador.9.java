/*
 * JavaFX controller for a window that sets up an analysis of calved animals with service from a
 * date range, a chart type, an animal type and an optional group/lot filter. The date fields are
 * checked when they lose focus and their parsed values kept in fechaInicio and fechaFin.
 * generarReporte checks those dates against the reference date and the period length before
 * handing the window and a start timestamp to iniciarCargaParametros. Results appear as a TeeChart
 * bar chart and its Commander toolbar, which are Swing components embedded through SwingNode and
 * rebuilt on the FX thread. The calculandoParametros and calculandoGrafico flags make
 * generarReporte ignore new requests while either is set.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.modelo.AnalisisAnimalesParidosModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnalisis;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import com.steema.teechart.Commander;
import com.steema.teechart.TChart;
import com.steema.teechart.axis.AxisLabelStyle;
import com.steema.teechart.legend.LegendTextStyle;
import com.steema.teechart.styles.Bar;
import com.steema.teechart.styles.MarksStyle;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.embed.swing.SwingNode;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableView;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

import javax.inject.Inject;

/**
 * OBJETIVOS Permitir al usuario generar análisis de animales paridos con servicio
 * 
 *
 */
public class AnalisisServiciosAnimalesParidosControlador implements Initializable {
    @Inject private ServicioAnalisis servicioAnalisis;
    @Inject private ModalUtil modalUtil;
    @Inject private VentanaUtil ventanaUtil;
    @Inject private Util util;

    /**
     * Source lists for the two combo boxes; each must hold at least one entry, because the loaders
     * read item 0.
     */
    private List<Seleccion> graficos;
    private List<Seleccion> animales;

    
    @FXML
    private ComboBox<Seleccion> cboTipoGrafico;
    private ObservableList<Seleccion> listaTipoGrafico;

    @FXML
    private ComboBox<Seleccion> cboTipoAnimal;
    private ObservableList<Seleccion> listaTipoAnimal;

    @FXML CheckBox chkSeleccionarLotesGrupos = new CheckBox();
    @FXML CheckBox chkSeleccionarNoRetorno = new CheckBox();

    @FXML private TextField txtFechaDesde = new TextField();
    @FXML private TextField txtFechaHasta = new TextField();
    @FXML private Button btnContraer = new Button();
    @FXML private Button btnExpandir = new Button();

    
    //los nodos del treeview ParametrostreeView
    @FXML private TreeTableView ttbParametros = new TreeTableView();
    /**
     * Root used by the expand and collapse buttons; while it is null both actions do nothing.
     */
    private TreeItem <AnalisisAnimalesParidosModelo> nodoPrincipal;

    @FXML private StackPane panelResultados = new StackPane();
    @FXML private Pane panelParametros = new Pane();

    /**
     * Starts non-null, so existeGrupo queries the service for every cow until this is set to null.
     */
    public String consultaFiltroGrupoLote = ""; // esta es la consulta para filtrado por lotes y grupos

    private Date fechaInicio;
    private Date fechaFin;

    /**
     * Used only for the date in the 75-day warning; the other formatting sites build their own
     * SimpleDateFormat.
     */
    private DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * Records whether the tree was last fully expanded (true) or collapsed (false) by the buttons.
     */
    private Boolean expandir = false;

    @FXML private SwingNode swingNodeChart = new SwingNode();
    private SwingNode swingNodeCommander = new SwingNode();
    @FXML private TChart mChart;
    private Commander comander;

    private Seleccion tipoGraficoSeleccionado;
    private Seleccion tipoAnimalSeleccionado;

    /**
     * The two flags below are read by generarReporte, which returns at once while either is true.
     */
    private boolean calculandoGrafico;
    private boolean calculandoParametros;

    /**
     * Recurses depth-first and stops at leaves, so leaves are never marked expanded; a null item
     * is a no-op.
     */
    private void expandTreeView(TreeItem<?> item) {
        if (item != null && !item.isLeaf()) {
            item.setExpanded(true);
            for (TreeItem<?> child : item.getChildren()) {
                expandTreeView(child);
            }
        }
    }

    /**
     * Replaces any earlier onAction handler of the expand button, so it must run before the button
     * is used.
     */
    public void bloqueoExpandirNodo() {
        btnExpandir.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                expandTreeView(nodoPrincipal);
                expandir = true;
            }
        });
    }

    private void collapseTreeView(TreeItem<?> item) {
        if (item != null && !item.isLeaf()) {
            item.setExpanded(false);
            for (TreeItem<?> child : item.getChildren()) {
                collapseTreeView(child);
            }
        }
    }

    public void bloqueoCollapsarNodo() {
        btnContraer.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                collapseTreeView(nodoPrincipal);
                expandir = false;
                // After collapsing, the table is reloaded, which the expand action does not do.
                cargarTabla();

            }
        });
    }

    @FXML
    public void txtFechaDesdeListener() {
        // Each call adds another listener, so this should be registered once per window.
        txtFechaDesde.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
                // Runs only when focus is lost; empty text leaves the stored fechaInicio
                // unchanged, but generarReporte rejects empty text anyway.
                if (!focusValor) {
                    if (txtFechaDesde.getText() != null && !txtFechaDesde.getText().isEmpty()) {
                        // A parsed date is present under key 1; without that key the text is
                        // treated as invalid.
                        Map<Integer, Date> mapFecha = util.validarFecha(txtFechaDesde.getText());
                        if (mapFecha.containsKey(1)) {
                            // Rewrites the text in dd/MM/yyyy and parses it back, so the field and
                            // fechaInicio hold the same day.
                            txtFechaDesde.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
                            fechaInicio = util.convertirStringADate(txtFechaDesde.getText());
                            if (fechaFin != null) {
                                Integer mapFechaUltima = util.compararFechas(fechaInicio, fechaFin);
                                // A positive comparison means the start is after the end; the
                                // start is then cleared from both the field and the field value.
                                if (mapFechaUltima > 0) {
                                    modalUtil.mensajeError("La fecha inicial no puede ser posterior a la fecha final "+ new SimpleDateFormat("dd/MM/yyyy").format(fechaFin));
                                    txtFechaDesde.clear();
                                    fechaInicio = null;
                                    txtFechaDesde.focusedProperty();
                                }

                            }
                        }else{
                            // Invalid text is cleared but fechaInicio keeps its previous value.
                            txtFechaDesde.clear();
                        }
        	}	
        }
    }

        });
    }

        public void txtFechaHastaListener() {
        txtFechaHasta.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
                // Mirrors the start-date listener: validate, normalize, store in fechaFin, and
                // clear both when the end falls before the start.
                if (!focusValor) {
                    if (txtFechaHasta.getText() != null && !txtFechaHasta.getText().isEmpty()) {
                        Map<Integer, Date> mapFecha = util.validarFecha(txtFechaHasta.getText());
                        if (mapFecha.containsKey(1)) {
                            txtFechaHasta.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
                            fechaFin = util.convertirStringADate(txtFechaHasta.getText());
                            if (fechaInicio!= null) {
                                Integer mapFechaUltima = util.compararFechas(fechaInicio, fechaFin);
                                if (mapFechaUltima > 0) {
                                    modalUtil.mensajeError("La fecha final debe ser posterior a la fecha inicial "+
                                    new SimpleDateFormat("dd/MM/yyyy").format(fechaFin));
                                    txtFechaHasta.clear();
                                    fechaFin = null;
                                    txtFechaHasta.focusedProperty();
                                }
                            }
                        }else{
                            txtFechaHasta.clear();
                        }
        	}	
        }
    }

        });
    }


    /**
     * Funcion para cerrar la ventana
     *
     */
    public void cerrarVentana(ActionEvent event){
        // The event source must be a Node shown in a Stage, or the casts fail.
        Node source = (Node)  event.getSource();
        Stage actualStage = (Stage) source.getScene().getWindow();
        actualStage.close();
    }

    private void cargarListaTipoGrafico() {
        listaTipoGrafico = FXCollections.observableArrayList(graficos);
        cboTipoGrafico.setItems(listaTipoGrafico);
        // Stores the first item as the current choice without selecting it in the combo box.
        tipoGraficoSeleccionado = cboTipoGrafico.getItems().get(0);
    }

    private void cargarListaTipoAnimal() {
        listaTipoAnimal = FXCollections.observableArrayList(animales);
        cboTipoAnimal.setItems(listaTipoAnimal);

        tipoAnimalSeleccionado = cboTipoAnimal.getItems().get(0);
    }

    /**
     * En este metodo obtendremos si seleccionaron el CheckBox de Grupo y lotes
     *
     */
    public void mostrarGrupoLotes() {
        // Each call adds another listener; the work is passed to cambiarSeleccionLotesGrupos.
        chkSeleccionarLotesGrupos.selectedProperty().addListener(
            (ObservableValue<? extends Boolean> observable, Boolean anteriorValor, Boolean nuevoValor) -> {
                cambiarSeleccionLotesGrupos(observable, anteriorValor, nuevoValor);
            }
          );
    }

    public void seleccionarNoRetorno(ActionEvent event) {
        if (chkSeleccionarNoRetorno.isSelected()) {
        }
    }

    /**
     * Valida las fechas del periodo e inicia la carga de parametros
     */
    @FXML
    public void generarReporte(ActionEvent event){
        if (calculandoParametros||calculandoGrafico) {
            return;

        }else{
            // Captured before validation so the timing passed on covers the whole generation.
            long inicioTotal = System.nanoTime();
            try {
                 // Both the text and the stored dates are checked, because an invalid entry clears
                 // the text but can leave an older date stored.
                 if (txtFechaDesde.getText() == null || txtFechaHasta.getText() == null || txtFechaDesde.getText().isEmpty() || txtFechaHasta.getText().isEmpty() || fechaInicio == null  || fechaFin == null){
                    modalUtil.mensajeAdvertencia("Digite una fecha con el formato(día/mes/año, dd/mm/yyyy).");
                    return;

                }else if (!validarFechaDesdeHasta75Dias(fechaFin, EntradaDatos.VALOR_FECHA)){
                        modalUtil.mensajeAdvertencia("Para que la información tenga sentido, el fin del período debe ser por lo menos 75 días antes de hoy. (" + dateFormat.format(util.sumarRestarDias(EntradaDatos.VALOR_FECHA, -75)) + ")" );
                        return;

                }else if (!validarFechasMayor370Dias(fechaInicio, fechaFin)) {
                        return;
                } else {
                    // The window of the clicked control is what the parameter load receives.
                    Stage ventana = (Stage)((Node) event.getSource()).getScene().getWindow();
                    iniciarCargaParametros(ventana, inicioTotal);
                }

            } 
            catch (Exception ex) {
                   // Any exception raised while validating or starting the load ends up here
                   // instead of reaching the FX event thread.
                   mostrarErrorParametros(ex);

            }
            return;
        }
    }


    private void ocultarBotonesExpandirContraer() {
        btnContraer.setVisible(false);
        btnExpandir.setVisible(false);
    }
    private void mostrarBotonesExpandirContraer() {
        btnContraer.setVisible(true);
        btnExpandir.setVisible(true);
    }

    /**
     * Default period: the end is the reference date minus 75 days and the start is 365 days before
     * that, a span under the 370-day limit, so the defaults pass both checks without a prompt.
     */
    public void cargarFechas() {
        Date fechaFin = util.sumarRestarDias(EntradaDatos.VALOR_FECHA, -75);
        txtFechaHasta.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaFin));
        Date fechaRestada = util.sumarRestarDias(fechaFin, -365);
        txtFechaDesde.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaRestada));
        fechaInicio = fechaRestada;
        this.fechaFin = fechaFin;
    }

    /**
     * Accepts when the day count is at least 75: a count of 75 passes, 74 fails.
     */
    private Boolean validarFechaDesdeHasta75Dias(Date fechaDesde, Date fechaHasta){
        Long diasFecha = util.obtenerDiferenciaDeDiasEntreFechas(fechaDesde, fechaHasta);

        if (diasFecha >= 75) {
            return true;
        } else {
            return false;
        }
    }

    private Boolean validarFechasMayor370Dias(Date fechaDesde, Date fechaHasta){  // cuando la diferencia entre fechas es > a 370
        Long diasFecha = util.obtenerDiferenciaDeDiasEntreFechas(fechaDesde, fechaHasta);
        // Exactly 370 days passes silently; 371 or more asks the user.
        if (diasFecha > 370) {
            Optional<ButtonType> respuesta = modalUtil.mensajeConfirmacion("Usted obtendrá varias lactancias de una misma vaca. El período seleccionado es muy prolongado. ¿Aceptarlo?");

            // Only a button whose data is OK_DONE accepts the period; any other answer rejects it.
            return respuesta.get().getButtonData() == ButtonBar.ButtonData.OK_DONE;

        } else {
            return true;
        }
    }

    /**
     * Consultar informacion por grupos filtrados
     */
    @FXML
    private Boolean existeGrupo(Integer vacaId) {
        // Stays false when the query fails, so a cow is excluded on error.
        boolean existe = false;
        try {
            // sin consulta de filtrado se acepta la vaca
            if (consultaFiltroGrupoLote == null) {
                return true;
            }
            existe = servicioAnalisis.consultarGruposVaca(vacaId,consultaFiltroGrupoLote);
        } catch (Exception ex) {
            ex.printStackTrace();
            modalUtil.mensajeError("Ocurrió un error al consultar la existencia por Grupos");

            final Exception e = ex;
            final Map<String, String> variables = new HashMap<>();
            // Collects each declared field of this controller as name to String.valueOf(value) for
            // the error email; a field that cannot be read is skipped.
            final List<Field> fields = Arrays.asList(this.getClass().getDeclaredFields());
            fields.forEach(campo -> {
                try {	variables.put(campo.getName(), String.valueOf(campo.get(this)));
                }catch (Exception e2) {}
            });
            // Opens the email window with the exception and the field snapshot under the keys
            // EXCEPCION and VARIABLES.
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", e);
                    put("VARIABLES", variables);
                }
            });

        }
        return existe;
    }

    /**
     * Funcion para cargar el grafico vacio
     *
     */
    public void cargarGraficoVacio() {
        // Runs on the FX thread because it changes scene nodes; the steps inside depend on their
        // order.
        Platform.runLater(() -> {
            /**
                                          * Eliminando grafico antiguo
                                          **/
            panelResultados.getChildren().removeAll(swingNodeChart);
            /**
                                          * Eliminando commander antiguo
                                          **/
            panelResultados.getChildren().removeAll(swingNodeCommander);

            // Fresh SwingNodes are created each time after the old ones are removed, so repeated
            // calls do not stack charts in the panel.
            swingNodeChart = new SwingNode();
            swingNodeCommander = new SwingNode();

            mChart = new TChart();

            // Shows the result panel in place of the parameter tree and panel.
            ttbParametros.setVisible(false);
            panelResultados.setVisible(true);
            panelParametros.setVisible(false);

            // Tamano y aspecto del grafico
            mChart.setSize(800, 380);// (widht,heigth)
            mChart.getAspect().setView3D(true);
            mChart.getGraphics3D().getAspect().setChart3DPercent(50);
            mChart.getAxes().getBottom().setIncrement(1);

            // Creating the Bar on the chart makes it series 0, which the getSeries(0) calls below
            // rely on.
            new Bar(mChart.getChart());

            String titulo = "T\u00EDtulo del gr\u00E1fico";
            String periodo = "Per\u00EDodo";
            String[] headerLines = {"VAMPP BOVINO 4.0", titulo, periodo};
            // Three header lines: the program name, then title and period placeholders.
            mChart.getHeader().setLines(headerLines);
            mChart.getHeader().getFont().setSize(18);
            mChart.getHeader().getFont().setBold(true);

            //Definir ejes
            mChart.getAxes().getLeft().getTitle().setCaption("# Observaciones");
            mChart.getAxes().getBottom().getTitle().setCaption("Intervalo");
            // TEXT labels show the series labels on the bottom axis instead of numeric values.
            mChart.getAxes().getBottom().getLabels().setStyle(AxisLabelStyle.TEXT);


            //Definir leyendas
            mChart.getLegend().setTextStyle(LegendTextStyle.RIGHTPERCENT);

            //formato de valores y porcentajes
            mChart.getAxes().getLeft().getLabels().setValueFormat("##");
            // Left axis steps by 2, with whole-number labels from the "##" pattern.
            mChart.getAxes().getLeft().setIncrement(2);
            // Percentages show as whole numbers followed by a percent sign, while the bar marks
            // show the raw values.
            mChart.getSeries(0).setPercentFormat("## '%'");
            mChart.getSeries(0).getMarks().setStyle(MarksStyle.VALUE);

            /**
                                          * Ajustando posicion de grafico
                                          **/
            swingNodeChart.setLayoutY(0.1);

            /**
                                          * Creando espacio entre grafico y commander
                                          **/
            mChart.getPanel().setMarginBottom(2);
            /**
                                          * Comander
                                          **/
            comander = new Commander();
            comander.setChart(mChart.getChart());
            // The toolbar is attached to the chart but starts disabled.
            comander.setEnabled(false);

            /**
                                          * Posicionando commander
                                          **/
            swingNodeCommander.setScaleX(0.8);
            swingNodeCommander.setScaleY(0.8);
            swingNodeCommander.setLayoutX(0);
            swingNodeCommander.setLayoutY(0);
            // After scaling to 80%, the toolbar is shifted 220 px left and 210 px down from its
            // laid-out position to sit under the chart.
            swingNodeCommander.setTranslateX(-220);
            swingNodeCommander.setTranslateY(210);
            comander.setHints(true);

            swingNodeChart.setContent(mChart);
            swingNodeCommander.setContent(comander);

            swingNodeChart.requestFocus();

            // The chart is added before the toolbar, so the toolbar is drawn on top within the
            // StackPane.
            panelResultados.getChildren().add(swingNodeChart);
            panelResultados.getChildren().add(swingNodeCommander);

            // The data, percentages and graphed cows are reset after the new chart is in place and
            // inside the same FX-thread task.
            inicializarDataGrafico();
            inicializarPorcentajes();
            inicializarVacasGraficadas();
        });
    }


    /**
     * Reads the live combo selection and refreshes the stored choice; an item must be selected, or
     * getId is called on null.
     */
    private String obtenerTipoGrafico() {
        tipoGraficoSeleccionado = cboTipoGrafico.getSelectionModel().getSelectedItem();
        return tipoGraficoSeleccionado.getId().toString();
    }

    /**
     * Same selection rule as above, but returns the description used as legend text.
     */
    private String obtenerLeyendaTipoGrafico() {
        tipoGraficoSeleccionado = cboTipoGrafico.getSelectionModel().getSelectedItem();
        return tipoGraficoSeleccionado.getDescripcion();
    }

    /**
     * Reads the animal combo selection, which must not be empty, and returns its id as text.
     */
    private String obtenerTipoAnimal() {
        tipoAnimalSeleccionado = cboTipoAnimal.getSelectionModel().getSelectedItem();
        return tipoAnimalSeleccionado.getId().toString();
    }

    /**
     * Returns the description of the selected animal type for legend text, with the same non-empty
     * selection rule.
     */
    private String obtenerLeyendaTipoAnimal() {
        tipoAnimalSeleccionado = cboTipoAnimal.getSelectionModel().getSelectedItem();
        return tipoAnimalSeleccionado.getDescripcion();
    }


}
