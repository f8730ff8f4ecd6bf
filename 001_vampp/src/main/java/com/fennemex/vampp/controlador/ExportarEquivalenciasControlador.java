/*
 * Drives a JavaFX window that lists, exports and imports pairings between electronic tag numbers
 * (EIC) and animal codes of the farm in EntradaDatos.FINCA. mostrar queries ServicioAnimal using
 * the sex radio buttons, the discarded checkbox, the selected type and the lot filter set through
 * the lot-selection window, then fills the table. guardarArchivo writes that list as one
 * "[eic|codigo]" line per row. leerArchivo parses the file last picked in the save dialog,
 * resolves each code to an animal, its sire, dam and current tags, and rebuilds the same list with
 * warnings. The list, chosen file and selected type are fields shared by these handlers; the save
 * button is enabled only after mostrar returns rows or leerArchivo identifies at least one animal.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoArchivoEquivalencias;
import com.fennemex.vampp.constantes.TipoFincaConfiguracion;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.entidad.Eid;
import com.fennemex.vampp.entidad.Establecimiento;
import com.fennemex.vampp.entidad.Madres;
import com.fennemex.vampp.entidad.Padres;
import com.fennemex.vampp.modelo.AnimalesIdElectronicaModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.SeleccionarLotesModelo;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioEid;
import com.fennemex.vampp.servicio.ServicioEstablecimiento;
import com.fennemex.vampp.servicio.ServicioMadres;
import com.fennemex.vampp.servicio.ServicioPadres;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;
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
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

/**
 * initialize relies on the injected fields already being set, because it calls
 * servicioConfiguracion and tipoArchivoEquivalencias directly.
 */
public class ExportarEquivalenciasControlador implements Initializable {

    @Inject
    private ServicioConfiguracion servicioConfiguracion;

    @Inject
    private ServicioEstablecimiento servicioEstablecimiento;

    @Inject
    private ServicioEid servicioEid;

    @Inject
    private ServicioAnimal servicioAnimal;

    @Inject
    private ServicioPadres servicioPadres;

    @Inject
    private ServicioMadres servicioMadres;

    @Inject
    private ModalUtil modalUtil;

    @Inject
    private Util util;

    @Inject
    private VentanaUtil ventanaUtil;

    /**
     * Supplies the combo entries; mostrar and leerArchivo compare their descriptions to literal
     * strings ("Datamars", "Gallagher", "Clasificación lineal", "Examen de preñez"), so renaming
     * an entry changes which branch runs.
     */
    @Inject
    private TipoArchivoEquivalencias tipoArchivoEquivalencias;

    /**
     * These default instances are replaced when the FXML loader injects nodes with a matching
     * fx:id; they remain only for ids the FXML does not define.
     */
    @FXML
    private RadioButton rbHembras = new RadioButton();

    @FXML
    private RadioButton rbMachos = new RadioButton();

    @FXML
    private RadioButton rbAmbos = new RadioButton();

    @FXML
    private CheckBox chkLotes = new CheckBox();

    @FXML
    private CheckBox chkDescartados = new CheckBox();

    @FXML
    private TextField txtNombreArchivo = new TextField();
    
    @FXML
    private TextField txtTotalLeidos = new TextField();

    @FXML
    private TextField txtTotalIdentificados = new TextField();

    @FXML
    private ComboBox<Seleccion> cboTipoEquivalencias = new ComboBox<>();

    /**
     * The same list backs both the combo items and the string converter, so displayed text can be
     * mapped back to its Seleccion.
     */
    private ObservableList<Seleccion> listaTipos;

    @FXML
    private Button btnGuardar = new Button();

    @FXML
    private Button btnCerrar = new Button();

    @FXML
    private Button btnLeer = new Button();

    @FXML
    private TableView tablaEquivalencias = new TableView();

    @FXML
    private TableColumn tcEic = new TableColumn();


    @FXML
    private TableColumn tcCiio = new TableColumn();

    @FXML
    private TableColumn tcCodigo = new TableColumn();

    @FXML
    private TableColumn tcNombre = new TableColumn();

    @FXML
    private TableColumn tcNacimiento = new TableColumn();

    @FXML
    private TableColumn tcPadre = new TableColumn();

    @FXML
    private TableColumn tcMadre = new TableColumn();

    @FXML
    private TableColumn tcAtencion = new TableColumn();



    private Establecimiento establecimiento;

    private Seleccion establecimientoSeleccionado;

    /**
     * Set to the first combo entry by cargarComboTipoEquivalencias and replaced by
     * seleccionarTipoEquivalencias; mostrar dereferences it without a null check.
     */
    private Seleccion tipoEquivalenciasSeleccionado;

    /**
     * Assigned by the save dialog in guardarArchivo and read by leerArchivo; while it is null,
     * leerArchivo returns without reading anything.
     */
    File file;

    private String nombrearchivo = "";

    /**
     * Filled by mostrar or rebuilt by leerArchivo; guardarArchivo writes whichever list was built
     * last.
     */
    private List<AnimalesIdElectronicaModelo> listaEquivalencias;

    /**
     * Day count read once in initialize; 0 when the configuration or its value is missing.
     */
    private Integer primerDiagnosticoPrenez;

    /**
     * Lot filter state written by the consumer passed to the lot-selection window and handed to
     * the query in mostrar.
     */
    private Boolean tipoGrupoLoteSeleccionados;

    private String consultaFiltroGrupoLote;

    private String consultaFiltroDescripcionGrupoLote;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Save stays disabled until a query or a file read produces rows.
        btnGuardar.setDisable(true);
        rbHembras.setSelected(true);
        cargarComboTipoEquivalencias();
        checkLotesListener();
        checkDescartadosListener();
        // Registers the lot-window listener; the two following assignments then reset the filter
        // so the first query runs without a lot restriction.
        mostrarGrupoLotes();
        consultaFiltroGrupoLote = null;
        tipoGrupoLoteSeleccionados = true;
        // Reads the farm setting for the first pregnancy diagnosis after service and converts it
        // to days via obtenerIntervaloDias.
        primerDiagnosticoPrenez = obtenerIntervaloDias(servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA, TipoFincaConfiguracion.PRIMER_DIAGNOSTICO_PRENEZ_DESPUES_SERVICIO.getCodigo()));
    }

    @PostConstruct
    public void init() {

    }

    /*
    * Validar campo debe tener al menos una letra
     */
    public boolean validarExisteLetra(TextField txf) {
        // Requires at least one ASCII letter anywhere: "A15" passes, "123" fails, and "ñ" alone
        // also fails because only a-z and A-Z match.
        if (!txf.getText().matches(".*[a-zA-Z].*")) {
            modalUtil.mensajeError("El campo debe contener al menos una letra.");
            txf.requestFocus();
            return false;
        }
        return true;
    }
    
    public void eventoFocusTxtNombreArchivo() {
        // Each call adds another listener to the focus property, so calling this twice validates
        // twice.
        txtNombreArchivo.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
                // focusValor false means the field just lost focus; empty text is not validated.
                if (focusValor == false && !(txtNombreArchivo.getText().isEmpty() || txtNombreArchivo.getText().equals(""))) {
                    String textoMayuscula = txtNombreArchivo.getText().toUpperCase();
                    Node nodoFocus = txtNombreArchivo.getScene().getFocusOwner();
                    String nodoId = nodoFocus.getId();
                    // Skips validation when focus moved to the node with id "btnCancelar", so
                    // leaving through that button shows no error; otherwise validarExisteLetra
                    // runs for its error dialog and refocus.
                    if (!nodoId.equals("btnCancelar") && validarExisteLetra(txtNombreArchivo)) {
                    }
                }
            }
        });
    }
    
    @FXML
    public void exitApplication(ActionEvent event) {
        // Closes the window that contains the control which fired the event.
        Stage actualStage = (Stage) ((Node)event.getSource()).getScene().getWindow();
        event.consume();
        actualStage.close();
    }

    @FXML
    public void mostrar() {
        try {
            // Clearing the table and disabling save first means a failed or empty query leaves no
            // stale rows to export.
            tablaEquivalencias.setItems(null);
            // The query maps the radios to "H", "M" or "A" (neither Hembras nor Machos means both)
            // and turns the selected type description into two flags, one for "Clasificación
            // lineal" and one for "Examen de preñez".
            btnGuardar.setDisable(true);

            //LISTAR
            listaEquivalencias = servicioAnimal.obtenerAnimalesIdElectronicaFinca(EntradaDatos.FINCA, rbHembras.isSelected() ? "H" : rbMachos.isSelected() ? "M" : "A", chkDescartados.isSelected(), tipoEquivalenciasSeleccionado.getDescripcion().equals("Clasificación lineal"), tipoEquivalenciasSeleccionado.getDescripcion().equals("Examen de preñez"), primerDiagnosticoPrenez, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);

            //DATA
            if (listaEquivalencias.isEmpty()) {
                // An empty result returns here with save still disabled and the table empty.
                modalUtil.mensajeAdvertencia("No existen equivalencias en la finca para exportar.");
                return;
            }

            btnGuardar.setDisable(false);
            cargarTablaEquivalencias();

        } catch (Exception ex) {
            // Any exception from the query or table load is handed to util.guardarError; the table
            // stays cleared.
            util.guardarError(ex);
        }
    }

    @FXML
    public void guardarArchivo(ActionEvent evento) {

        // Default name offered in the dialog on every save.
        nombrearchivo = "Equivalencias VAMPP.txt";

        FileChooser fc = new FileChooser();
        fc.setInitialFileName(nombrearchivo);
        fc.setTitle("Directorio destino para el archivo de equivalencias");
        fc.getExtensionFilters().addAll(
                new FileChooser.ExtensionFilter("Archivos de text", "*.TXT", "*.CSV")
        );
        // Initial directory is the user's home folder plus "Downloads", built with the platform
        // file separator.
        fc.setInitialDirectory(new File(System.getProperty("user.home") + System.getProperty("file.separator") + "Downloads"));
        if (fc.getInitialFileName().endsWith(".TXT")) {
            
        }
        // The chosen file is kept in the field, so a later leerArchivo reads this same path.
        file = fc.showSaveDialog(new Stage());
        
        // Null means the dialog was cancelled; nothing is written.
        if (file == null) {
            return;
        }

        try {
            FileOutputStream fos = new FileOutputStream(file);
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos));
            String separadorAbre = "[";
            String separadorCierra = "]";
            String separador = "|";
            for (int i = 0; i < listaEquivalencias.size(); i++) {
                AnimalesIdElectronicaModelo registro = listaEquivalencias.get(i);
                // For eic "982000123456789" and codigo "A15" the line is "[982000123456789|A15]",
                // the layout the Datamars branch of leerArchivo parses back.
                String linea = separadorAbre + registro.getEic() + separador + registro.getCodigo() + separadorCierra;
                bw.write(linea);
                bw.newLine();
            }

            // Closing flushes the buffered lines to the file.
            bw.close();

        } catch (IOException ex) {
            util.guardarError(ex);
        }
    }

    @FXML
    public void leerArchivo(ActionEvent evento) {
        // Save remains disabled unless this read identifies at least one animal.
        btnGuardar.setDisable(true);
        Integer totalLeidos = 0;
        
        if (file == null) {
            return;
        }

        if (tipoEquivalenciasSeleccionado == null) {
            modalUtil.mensajeAdvertencia("Por favor seleccione el tipo de lector.");
            return;
        }

        String separadorCampos = "|";
        // Gallagher files use a comma by default; every other type uses "|".
        if (tipoEquivalenciasSeleccionado != null && tipoEquivalenciasSeleccionado.getDescripcion().equals("Gallagher")) {
            separadorCampos = ",";
        }

        tablaEquivalencias.setItems(null);
        Integer totalIdentificados = 0;
        Integer equivalenciasExistentes = 0;
        Integer equivalenciasDuplicadas = 0;
        // Reading replaces whatever list mostrar or a previous read produced.
        listaEquivalencias = new ArrayList<>();

        try (BufferedReader reader = new BufferedReader(new FileReader(new File(file.getAbsolutePath())))) {
            String linea;

            //Validar delimitador
            if (tipoEquivalenciasSeleccionado != null && tipoEquivalenciasSeleccionado.getDescripcion().equals("Gallagher")) {
                // For Gallagher the first line is consumed as a header: it is not counted in
                // totalLeidos, and it switches the separator to ";" when it has semicolons but no
                // commas.
                linea = reader.readLine();
                if (linea.contains(",") == false && linea.contains(";")) {
                    separadorCampos = ";";
                }
            }

            while ((linea = reader.readLine()) != null) {

                totalLeidos++;
                
                // Removes every "[", so the Datamars layout "[eic|codigo]" becomes "eic|codigo]".
                String texto = linea.replace("[", "");
                String ciio = "";
                String codigo = "";
                String eic = "";

                if (tipoEquivalenciasSeleccionado.getDescripcion().equals("Datamars")) {
                    // Datamars: tag before the first separator, code after it minus the final
                    // character. "982000123456789|A15]" gives eic "982000123456789", codigo "A15",
                    // ciio "000123456789" (the last 12 characters).
                    eic = texto.substring(0, texto.indexOf(separadorCampos));
                    codigo = texto.substring(texto.indexOf(separadorCampos) + 1, texto.length() - 1);
                    ciio = eic.substring(eic.length() - 12, eic.length());
                    
                } else if (tipoEquivalenciasSeleccionado.getDescripcion().equals("Gallagher")) {
                    // Gallagher reverses the order: code first, then the tag without its final
                    // character and with spaces removed. For both layouts the tag needs at least
                    // 12 characters for the ciio slice; other types leave all three fields empty.
                    codigo = texto.substring(0, texto.indexOf(separadorCampos));
                    eic = texto.substring(texto.indexOf(separadorCampos) + 1, texto.length() - 1);
                    eic = eic.replace(" ", "");
                    ciio = eic.substring(eic.length() - 12, eic.length());
                }

                AnimalesIdElectronicaModelo equivalencia = new AnimalesIdElectronicaModelo();
                equivalencia.setEic(eic);
                equivalencia.setCodigo(codigo);
                equivalencia.setCiio(ciio);

                Animal animal = null;
                // "Ambos" looks up the code as a female first and then as a male.
                if (rbHembras.isSelected() || rbAmbos.isSelected()) {
                    animal = servicioAnimal.obtenerPorCodigoSinSalida(codigo, EntradaDatos.ANIMAL_HEMBRA);
                }
                // With Machos selected the female lookup above is skipped, so only this male
                // lookup runs.
                if (animal == null && !rbHembras.isSelected()) {
                    animal = servicioAnimal.obtenerPorCodigoSinSalida(codigo, EntradaDatos.ANIMAL_MACHO);
                }
                
                if (animal != null) {
                    totalIdentificados++;
                    equivalencia.setIdAnimal(animal.getId());
                    equivalencia.setNombre(animal.getNombre());
                    equivalencia.setNacimiento(animal.getNacimiento());

                    // The sire reference points to a Padres record; when it links to an animal
                    // that animal's code is shown, otherwise the Padres record's own code.
                    if (animal.getIdPadre() != null) {
                        Padres padre = servicioPadres.obtener(animal.getIdPadre());
                        if (padre.getIdAnimal() != null) {
                            Animal animalPadre = servicioAnimal.obtenerPorId(padre.getIdAnimal());
                            equivalencia.setPadre(animalPadre.getCodigo());
                        } else {
                            equivalencia.setPadre(padre.getCodigo());
                        }
                    }

                    // Same resolution for the dam through the Madres record.
                    if (animal.getIdMadre() != null) {
                        Madres madre = servicioMadres.obtener(animal.getIdMadre());
                        if (madre.getIdAnimal() != null) {
                            Animal animalMadre = servicioAnimal.obtenerPorId(madre.getIdAnimal());
                            equivalencia.setMadre(animalMadre.getCodigo());
                        } else {
                            equivalencia.setMadre(madre.getCodigo());
                        }
                    }

                    List<Eid> eids = servicioEid.obtenerPorIdAnimal(animal.getId());
                    if (!eids.isEmpty()) {
                        // The message names only the first stored tag. equivalenciasExistentes
                        // counts animals that already have tags, while the loop counts each stored
                        // tag equal to the file's tag as a duplicate.
                        equivalencia.setAtencion(eids.get(0).getEic() + " asignada actualmente.");
                        equivalenciasExistentes++;
                        for (int i = 0; i < eids.size(); i++) {
                            if (eids.get(i).getEic().equals(eic)) {
                                equivalenciasDuplicadas++;
                            }
                        }
                    }
                }

                // In lot mode only identified animals are kept, so unknown codes are dropped
                // silently.
                if (chkLotes.isSelected()) {
                    if (animal != null) {
                        listaEquivalencias.add(equivalencia);
                    }
                } else {
                    // Outside lot mode every line is kept, and unknown codes are marked for
                    // attention.
                    if (animal == null) {
                        equivalencia.setAtencion("Animal no existe en la finca.");
                    }
                    listaEquivalencias.add(equivalencia);
                }

            }

            reader.close();
            cargarTablaEquivalencias();
            // totalLeidos counts data lines only, excluding the Gallagher header.
            txtTotalLeidos.setText(totalLeidos.toString());
            txtTotalIdentificados.setText(totalIdentificados.toString());

            // Both warnings can appear one after the other for the same file.
            if (equivalenciasExistentes > 0) {
                modalUtil.mensajeAdvertencia("Algunos animales ya tienen una equivalencia asignada. Si aplica las equivalencias del archivo se guardará la identificación electrónica actual y el animal quedará con más de una identificación asignada.");
            }
            if (equivalenciasDuplicadas > 0) {
                modalUtil.mensajeAdvertencia("Existen animales con identificación electrónica (EIC) duplicada (se les aplicó más de un identificador). Si aplica las equivalencias actuales el programa guardará la información de la identificación asignada en el archivo.!");
            }

            // Save is enabled only when at least one code matched an animal.
            if (totalIdentificados > 0) {
                btnGuardar.setDisable(false);
            }

        } catch (IOException ex) {
            // A read failure leaves the table empty and save disabled, since both were reset
            // before the try.
            System.err.print(ex);
            modalUtil.mensajeError("Ocurrió un error al leer el archivo de equivalencias.");
            util.guardarError(ex);
        }
    }

    /**
     * Selecting index 0 and copying it to the field ensures mostrar and leerArchivo have a type
     * before the user touches the combo.
     */
    public void cargarComboTipoEquivalencias() {
        List<Seleccion> tipos = tipoArchivoEquivalencias.listarSeleccion();
        listaTipos = FXCollections.observableArrayList(tipos);
        cboTipoEquivalencias.setItems(listaTipos);
        // The cell factory and the converter both display getDescripcion; the converter looks the
        // text up in listaTipos to map it back to an item.
        cboTipoEquivalencias.setCellFactory(listView -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
        cboTipoEquivalencias.setConverter(new ObservableListStringConverter<>(listaTipos, Seleccion::getDescripcion));
        cboTipoEquivalencias.getSelectionModel().select(0);
        tipoEquivalenciasSeleccionado = cboTipoEquivalencias.getSelectionModel().getSelectedItem();
    }

    @FXML
    public void seleccionarTipoEquivalencias(ActionEvent event) {
        // Runs on the combo's action event and keeps the field in step with the visible selection.
        ComboBox<Seleccion> comboTipo = (ComboBox<Seleccion>) event.getSource();
        tipoEquivalenciasSeleccionado = comboTipo.getSelectionModel().getSelectedItem();
    }

    public void checkLotesListener() {
        // Toggling only empties the table view; listaEquivalencias and the save button state are
        // left as they were.
        chkLotes.selectedProperty().addListener((ChangeListener) (ObservableValue observable, Object oldValue, Object nuevoValor) -> {
            tablaEquivalencias.setItems(null);
        });
    }

    public void checkDescartadosListener() {
        // Same as the lot listener: any change of the discarded filter empties the table view
        // only.
        chkDescartados.selectedProperty().addListener((ChangeListener) (ObservableValue observable, Object oldValue, Object nuevoValor) -> {
            tablaEquivalencias.setItems(null);
        });
    }

    /**
     * PropertyValueFactory resolves each name through the matching getter, such as getEic; four
     * columns are bound here.
     */
    public void cargarTablaEquivalencias() {
        tablaEquivalencias.setItems(null);
        ObservableList<AnimalesIdElectronicaModelo> listEquivalencias = FXCollections.observableArrayList(listaEquivalencias);
        tcEic.setCellValueFactory(new PropertyValueFactory<>("eic"));
        tcCiio.setCellValueFactory(new PropertyValueFactory<>("ciio"));
        tcCodigo.setCellValueFactory(new PropertyValueFactory<>("codigo"));
        tcNombre.setCellValueFactory(new PropertyValueFactory<>("nombre"));
        tablaEquivalencias.setItems(listEquivalencias);
        tablaEquivalencias.refresh();
    }

    /**
     * "15" gives 15; a null configuration or a null or empty value gives 0.
     */
    public Integer obtenerIntervaloDias(Configuracion valor) {
        Integer resultado = 0;
        if (valor != null) {
            String valorEstandar = valor.getValorEstandar();
            // A non-numeric value makes Integer.valueOf throw NumberFormatException.
            resultado = (valorEstandar != null && !valorEstandar.isEmpty() ? Integer.valueOf(valorEstandar) : 0);
        }
        return resultado;
    }

    public void mostrarGrupoLotes() {
        // This is a second listener on chkLotes besides checkLotesListener; both run on every
        // toggle.
        chkLotes.selectedProperty().addListener((obs, oldSelection, newSelection) -> {
            if (chkLotes.isSelected()) {
                try {
                    // The consumer is passed to the lot-selection window under the key "consumer";
                    // when it is called, it stores the lot type, query filter and description that
                    // mostrar later uses.
                    Consumer<SeleccionarLotesModelo> consumidorLotes = registro -> {
                        tipoGrupoLoteSeleccionados = registro.tipoGrupoLote;
                        consultaFiltroGrupoLote = registro.filtroConsulta;
                        consultaFiltroDescripcionGrupoLote = registro.filtroConsultaDescripcion;
                    };

                    Map<String, Object> parametros = new HashMap<>();
                    parametros.put("consumer", consumidorLotes);
                    ventanaUtil.mostrar("Selección de lotes o grupos", SeleccionarLoteControlador.class, parametros);
                } catch (Exception ex) {
                    util.guardarError(ex);
                }
            } else {
                // Unchecking clears both filter strings but keeps the last
                // tipoGrupoLoteSeleccionados value.
                consultaFiltroGrupoLote = null;
                consultaFiltroDescripcionGrupoLote = null;
            }
        });
    }

}
