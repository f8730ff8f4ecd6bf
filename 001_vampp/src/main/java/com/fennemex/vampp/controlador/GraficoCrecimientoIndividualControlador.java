/*
 * Lets the user pick one animal, by code or by name, and plots its recorded weights against age in
 * months on a TeeChart line chart embedded in JavaFX through SwingNode, with a second series for a
 * target weight curve. initialize fills both combos for females, wires their handlers, builds an
 * empty chart and reads two target weights from the farm configuration. A choice in either combo
 * loads the animal by id and mirrors it into the other combo, guarded by actualizandoCombos. It
 * then rebuilds the chart empty before plotting that animal's weights. The sex radios and the
 * discarded checkbox only reload the two combo lists.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.modelo.PesosModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioPesos;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import com.steema.teechart.Commander;
import com.steema.teechart.TChart;
import com.steema.teechart.drawing.Color;
import com.steema.teechart.styles.MarksStyle;
import com.steema.teechart.styles.Series;

import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.function.Function;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.embed.swing.SwingNode;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;
import javafx.util.StringConverter;

import javax.inject.Inject;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GraficoCrecimientoIndividualControlador implements Initializable {

    private static final Logger log = LoggerFactory.getLogger(GraficoCrecimientoIndividualControlador.class);

    /**
     * Assigned to both radio buttons in initialize, so exactly one sex is selected at a time.
     */
    @FXML
    private final ToggleGroup groupRadiosSexo = new ToggleGroup();
    @FXML
    private RadioButton rbHembras = new RadioButton("Hembras");
    @FXML
    private RadioButton rbMachos = new RadioButton("Machos");
    @FXML
    private CheckBox chkDescartados;
    @FXML
    private ComboBox<Seleccion> cmbCodigo;
    /**
     * Observable copy of codigos shown in cmbCodigo; the editable converter searches this field
     * when mapping typed text back to an item.
     */
    private ObservableList<Seleccion> listaCodigos;
    @FXML
    private ComboBox<Seleccion> cmbNombre;
    private ObservableList<Seleccion> listaNombres;

    @FXML
    private Button btnCerrar = new Button();

    @FXML
    private StackPane panelGrafico = new StackPane();
    @FXML
    private SwingNode swingNodeChart = new SwingNode();
    private SwingNode swingNodeCommander = new SwingNode();
    /**
     * Replaced by a new instance on every cargarGraficoVacio call, together with comander and both
     * SwingNodes, so series must be read from mChart after the rebuild.
     */
    @FXML
    private TChart mChart;
    private Commander comander;
    private List<Seleccion> codigos;
    private List<Seleccion> nombres;
    private Series serieCurva;
    private Series serieEstandar;

    @Inject
    private ModalUtil modalUtil;
    @Inject
    private ServicioAnimal servicioAnimal;
    @Inject
    private ServicioPesos servicioPesos;
    @Inject
    private ServicioConfiguracion servicioConfiguracion;
    @Inject
    private Util util;
    VentanaUtil ventanaUtil;

    /**
     * The animal last loaded; its id is kept separately so that re-selecting the same animal in
     * either combo is ignored.
     */
    private Animal animalSeleccionado;
    private List<PesosModelo> listaPesos = new ArrayList<>();
    private Integer idAnimalSeleccionado;

    /**
     * Target weights read from configuration codes "34" and "35"; cargarDatosPeso passes one of
     * them depending on the animal's razaGrande flag.
     */
    private Double pesoMetaGrande;
    private Double pesoMetaPequena;

    /**
     * True while one combo handler selects programmatically in the other combo, so the echoed
     * action event returns at once instead of loading the animal twice.
     */
    private boolean actualizandoCombos = false;

    DecimalFormat df = new DecimalFormat("0");
    DecimalFormat df2 = new DecimalFormat("0.##");
    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        mostrarIconos();
        ventanaUtil = new VentanaUtil();
        // Starts as null so the first selection never matches the "same animal" check in the
        // handlers.
        idAnimalSeleccionado = null;
        rbHembras.setToggleGroup(groupRadiosSexo);
        rbMachos.setToggleGroup(groupRadiosSexo);
        rbHembras.setSelected(true);
        // The boolean chooses the list for the code combo (false) or the name combo (true); both
        // start with females to match the default radio.
        codigos = servicioAnimal.consultaAnimalesPresentes("Hembras",false); 
        nombres = new ArrayList<>();
        nombres = servicioAnimal.consultaAnimalesPresentes("Hembras",true); 
        cargarListaNumerosCombo();
        // Must run before the name converter is built below, because that converter is handed the
        // listaNombres field set here.
        cargarListaNombresCombo();
        
        cmbCodigo.setOnAction((ActionEvent evento) -> {
            seleccionarComboNumero((ActionEvent) evento);
        });
        
        cmbNombre.setOnAction((ActionEvent evento) -> {
            seleccionarComboNombre((ActionEvent) evento);
        });
        
        // Editable so a code can be typed; the converter below turns the typed text back into a
        // list item.
        cmbCodigo.setEditable(true);
        cmbCodigo.setCellFactory(vista -> new FunctionListCell<>(Seleccion::getDescripcion));
        cmbCodigo.setConverter(new StringConverter<Seleccion>() {

            @Override
            public String toString(Seleccion object) {
                return object == null ? "" : object.getDescripcion();
            }

            @Override
            public Seleccion fromString(String string) {

                if (string == null || string.trim().isEmpty()) {
                    return null;
                }

                String codigo = string.trim();

                Seleccion actual = cmbCodigo.getValue();

                if (actual != null
                        && codigo.equals(actual.getDescripcion())
                        && listaCodigos.contains(actual)) {
                    return actual;
                }

                return listaCodigos.stream()
                        .filter(s -> codigo.equals(s.getDescripcion()))
                        .reduce((a, b) -> b)
                        .orElse(null);
            }

        });
        
        cmbNombre.setCellFactory(vista -> new FunctionListCell<>(Seleccion::getDescripcion));
        cmbNombre.setConverter(new ObservableListStringConverter<>(listaNombres, Seleccion::getDescripcion));

        // Creates the chart and the Commander before any animal is chosen; dibujarGrafico later
        // relies on both existing.
        cargarGraficoVacio();

        Configuracion confRazaGrande = servicioConfiguracion
                .obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA, "34");
        pesoMetaGrande = Util.convertirADouble(confRazaGrande.getValorEstandar());
        Configuracion confRazaPequena = servicioConfiguracion
                .obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA, "35");
        pesoMetaPequena = Util.convertirADouble(confRazaPequena.getValorEstandar());

        chkDescartadosListener();
        // Deferred to a later pulse so the focus request runs after initialization has finished.
        Platform.runLater(() -> {
            cmbCodigo.requestFocus();
        });
    }

    @FXML
    public void exitApplication(ActionEvent event) {
        // Closes whichever window owns the clicked control.
        Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        event.consume();
        actualStage.close();
    }
    
    @FXML
    private void seleccionarComboNumero(ActionEvent event) {
        // Skips the event echoed from seleccionarComboNombre while it updates this combo.
        if (actualizandoCombos) return;

        ComboBox<Seleccion> comboNumero = (ComboBox<Seleccion>) event.getSource();

        Seleccion numeroSeleccionado =
                comboNumero.getSelectionModel().getSelectedItem();

        if (numeroSeleccionado == null || numeroSeleccionado.getId() == null) {
            return;
        }

        Integer idSel = Util.convertirAInteger(numeroSeleccionado.getId());

        // A non-numeric id yields null and is ignored; an id equal to the loaded animal leaves the
        // chart untouched.
        if (idSel == null || Objects.equals(idSel, idAnimalSeleccionado)) {
            return;
        }
        
        // An entry with id "-2" is resolved by its description as an animal code plus the sex from
        // the radios, and that animal's real id replaces idSel.
        if(numeroSeleccionado.getId().equals("-2")) {
            animalSeleccionado = servicioAnimal
                    .obtenerPorCodigoSinSalida(numeroSeleccionado.getDescripcion(),
                            rbHembras.isSelected() ?
                                    EntradaDatos.ANIMAL_HEMBRA :
                                    EntradaDatos.ANIMAL_MACHO);

            if (animalSeleccionado == null) {
                modalUtil.mensajeAdvertencia("No existe un animal registrado con ese código en la finca.");
                limpiarElementos();
                cmbNombre.getSelectionModel().clearSelection();
                return;
            }
            
            idSel = animalSeleccionado.getId();
        }

        // Set before cmbNombre is changed so its handler ignores the event; the finally block
        // clears it even on the early return or an exception.
        actualizandoCombos = true;
        try {
            animalSeleccionado = servicioAnimal.obtenerPorId(idSel);

            if (animalSeleccionado == null) {
                modalUtil.mensajeAdvertencia("No existe un animal registrado con ese código en la finca.");
                limpiarElementos();
                cmbNombre.getSelectionModel().clearSelection();
                return;
            }

            idAnimalSeleccionado = animalSeleccionado.getId();

            cmbNombre.getSelectionModel().select(new Seleccion(idAnimalSeleccionado, animalSeleccionado.getNombre()));
            // The empty chart is built first and cargarDatosPeso then fills its series; the
            // reverse order would wipe the plotted data.
            limpiarElementos();
            cargarDatosPeso(idAnimalSeleccionado);

        } finally {
            actualizandoCombos = false;
        }
    }

    @FXML
    private void seleccionarComboNombre(ActionEvent event) {
        if (actualizandoCombos) return;

        ComboBox<Seleccion> comboNombre = (ComboBox<Seleccion>) event.getSource();

        Seleccion nombreSeleccionado =
                comboNombre.getSelectionModel().getSelectedItem();

        if (nombreSeleccionado == null || nombreSeleccionado.getId() == null) {
            return;
        }

        Integer idSel = Util.convertirAInteger(nombreSeleccionado.getId());

        if (idSel == null || Objects.equals(idSel, idAnimalSeleccionado)) {
            return;
        }

        actualizandoCombos = true;
        try {
            animalSeleccionado = servicioAnimal.obtenerPorId(idSel);

            // Unlike the code combo, no warning is shown here and the chart is left as it was.
            if (animalSeleccionado == null) {
                return;
            }

            idAnimalSeleccionado = animalSeleccionado.getId();

            // Mirrors the choice into the code combo while the flag keeps seleccionarComboNumero
            // from reacting.
            cmbCodigo.getSelectionModel().select(new Seleccion(idAnimalSeleccionado, animalSeleccionado.getCodigo()));
            limpiarElementos();
            cargarDatosPeso(idAnimalSeleccionado);

        } finally {
            actualizandoCombos = false;
        }
    }

    public void cargarDatosPeso(Integer idAnimal) {
        try {
            listaPesos = new ArrayList<>();
            // Breed letter and target weight follow the same test: razaGrande 1 gives "H" with
            // pesoMetaGrande, any other value gives "J" with pesoMetaPequena.
            String raza = animalSeleccionado.getRazaGrande().intValue() == 1 ? "H" : "J";
            listaPesos = servicioPesos.obtenerPesosAnimal(idAnimalSeleccionado, raza, animalSeleccionado.getRazaGrande().intValue() == 1 ? pesoMetaGrande : pesoMetaPequena);                    
            dibujarGrafico();
        } catch (NumberFormatException ex) {
            // Only NumberFormatException is caught and logged through util; other exceptions
            // propagate to the caller.
            util.guardarError(ex);
        }
    }

    private void dibujarGrafico() {
        // Series 0 holds the measured weights and series 1 the target curve, the two Line series
        // added in cargarGraficoVacio.
        mChart.getSeries(0).clear();
        mChart.getSeries(1).clear();

        mChart.getSeries(0).setColor(Color.blue);//valida que siempre salga el mismo color
        mChart.getSeries(1).setColor(Color.green);

        comander.setEnabled(true);
        mChart.getSeries(0).setTitle("Pesos");
        mChart.getSeries(1).setTitle("Curva estandar");
        if (listaPesos != null) {
            for (PesosModelo peso : listaPesos) {
                // X is age in months, Y the weight reduced by intValue, which drops the fraction,
                // so 245.7 kg is plotted as 245.
                mChart.getSeries(0).add(peso.getEdadMeses().doubleValue(), peso.getPesoKg().intValue());
                // A target point is added only for records that carry a target weight, so the
                // curve may have fewer points than the weights.
                if(peso.getPesoMeta() != null) {
                    mChart.getSeries(1).add(peso.getEdadMeses().doubleValue(), peso.getPesoMeta().intValue());
                }

            }

        }
        // With no weight points, including a null list, the chart is rebuilt empty and the user is
        // told no data was found.
        if (mChart.getSeries(0).getCount() == 0) {
            cargarGraficoVacio();
            modalUtil.mensajeInformacion("No se encuentra informacion con los datos seleccionados");
        }
    }

    private void chkDescartadosListener() {
        // On each toggle both lists are reloaded for the farm and the current sex, passing the new
        // checkbox state as the last argument.
        chkDescartados.selectedProperty().addListener((observable, anteriorValor, nuevoValor) -> {
            codigos = servicioAnimal.consultaAnimalesTipoFinca(EntradaDatos.FINCA, rbHembras.isSelected() ? EntradaDatos.ANIMAL_HEMBRA : EntradaDatos.ANIMAL_MACHO, false, nuevoValor);  
            nombres = servicioAnimal.consultaAnimalesTipoFinca(EntradaDatos.FINCA, rbHembras.isSelected() ? EntradaDatos.ANIMAL_HEMBRA : EntradaDatos.ANIMAL_MACHO,true, nuevoValor);
            cargarListaNumerosCombo();
            cargarListaNombresCombo();
        });
    }
    
    public void cargarListaNumerosCombo() {
        // Items are cleared first; when the query returned null the combo stays empty.
        cmbCodigo.setItems(null);
        if(codigos != null) {
            listaCodigos = FXCollections.observableArrayList(codigos);
            cmbCodigo.setItems(listaCodigos);
        }
    }
    
    public void cargarListaNombresCombo() {
        cmbNombre.setItems(null);
        if(nombres != null) {
            listaNombres = FXCollections.observableArrayList(nombres);
            cmbNombre.setItems(listaNombres);
        }
    }
    
    public void limpiarElementos() {
        cargarGraficoVacio();
        
    }
    
    /**
     * Selecting a value fires the combo's action handler, which loads that animal's chart.
     */
    public void seleccionarCodigo(String codigo) {
        autoSelectComboBoxValue(cmbCodigo, codigo, Seleccion::getDescripcion);
    }

    public void seleccionarNombre(String nombre) {
        autoSelectComboBoxValue(cmbNombre, nombre, Seleccion::getDescripcion);
    }
    
    public void cargarGraficoVacio () {
        panelGrafico.getChildren().clear();

        swingNodeChart = new SwingNode();
        swingNodeCommander = new SwingNode();

        mChart = new com.steema.teechart.TChart();

        panelGrafico.setVisible(true);
        mChart.setSize(730, 325);
        mChart.getAspect().setView3D(false);

        mChart.getAxes().getBottom().setIncrement(1);
        serieCurva = new com.steema.teechart.styles.Line(mChart.getChart());
        serieEstandar = new com.steema.teechart.styles.Line(mChart.getChart());
        // The target series is visible only when females are selected at build time; changing the
        // radio takes effect at the next rebuild.
        serieEstandar.setVisible(rbHembras.isSelected());
        // Three header lines, the last one left blank.
        mChart.getHeader().setLines(new String[]{"VAMPP BOVINO 4.0", "Curva de crecimiento individual", ""});
        mChart.getHeader().getFont().setSize(18);
        mChart.getHeader().getFont().setBold(true);
        mChart.getAxes().getBottom().getLabels().setVisible(true);
        mChart.getAxes().getLeft().getLabels().setVisible(true);
        mChart.getAxes().getLeft().getTitle().setCaption("Kilos");
        mChart.getAxes().getBottom().getTitle().setCaption("Edad (meses)");
        mChart.getAxes().getBottom().getLabels().setValueFormat("##");
        mChart.getAxes().getLeft().getLabels().setValueFormat("##");
        // Left axis steps every 2 kg and bottom axis every month, with both ranges still set
        // automatically below.
        mChart.getAxes().getLeft().setIncrement(2);

        mChart.getSeries(0).getMarks().setStyle(MarksStyle.VALUE);

        mChart.getPanel().setMarginBottom(2);

        mChart.getAxes().getBottom().setAutomatic(true);
        mChart.getAxes().getLeft().setAutomatic(true);

        comander = new Commander();
        comander.setChart(mChart.getChart());
        comander.setEnabled(true);
        comander.setHints(true);

        // The chart and Commander are Swing components, so they are attached on the Swing event
        // thread.
        SwingUtilities.invokeLater(() -> {
            swingNodeChart.setContent(mChart);
            swingNodeCommander.setContent(comander);
        });

        // The Commander toolbar is drawn at 80% of its size.
        swingNodeCommander.setScaleX(0.8);
        swingNodeCommander.setScaleY(0.8);

        // The chart goes in first and the Commander is stacked over it at the bottom center.
        panelGrafico.getChildren().addAll(swingNodeChart, swingNodeCommander);

        StackPane.setAlignment(swingNodeChart, Pos.CENTER);
        StackPane.setAlignment(swingNodeCommander, Pos.BOTTOM_CENTER);

        // Deja espacio abajo para que no se encime el Commander
        double COMMANDER_SPACE = 45;
        StackPane.setMargin(swingNodeChart, new Insets(0, 0, COMMANDER_SPACE, 0));

        // Asegura que el commander quede arriba
        swingNodeCommander.toFront();

    }
    
    /**
     * Sets the value for every item whose mapped value equals value, in list order, so the last
     * match wins and no match leaves the combo unchanged. Each setValue can fire the action
     * handler, so two items named "Luna" load the first animal and then the second. value must not
     * be null.
     */
    public <T, V> void autoSelectComboBoxValue(ComboBox<T> comboBox, V value, Function<T, V> f) {
        comboBox.getItems().stream()
                .filter(t -> value.equals(f.apply(t)))
                .forEachOrdered(t -> comboBox.setValue(t));
    }
    
    public void mostrarIconos() {
        // Called first in initialize, so util must already be injected and btnCerrar present.
        util.iconoBoton(btnCerrar, "Closed.png");
    }
    
    @FXML
    public void seleccionRadioSexo(ActionEvent event) {    
        // Unchecked loads present animals by the "Hembras"/"Machos" label; checked uses the farm
        // and sex query with the checkbox state, matching the checkbox listener.
        if(!chkDescartados.isSelected()) {
            codigos = servicioAnimal.consultaAnimalesPresentes(rbHembras.isSelected() ? "Hembras" : "Machos",false); 
            nombres = servicioAnimal.consultaAnimalesPresentes(rbHembras.isSelected() ? "Hembras" : "Machos",true);  
        } else {
            codigos = servicioAnimal.consultaAnimalesTipoFinca(EntradaDatos.FINCA, rbHembras.isSelected() ? EntradaDatos.ANIMAL_HEMBRA : EntradaDatos.ANIMAL_MACHO, false, chkDescartados.isSelected());  
            nombres = servicioAnimal.consultaAnimalesTipoFinca(EntradaDatos.FINCA, rbHembras.isSelected() ? EntradaDatos.ANIMAL_HEMBRA : EntradaDatos.ANIMAL_MACHO,true, chkDescartados.isSelected());  
        }
        
        cargarListaNumerosCombo();
        cargarListaNombresCombo();
    } 
    
}
