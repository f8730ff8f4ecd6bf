/*
 * JavaFX controller for a screen that reads a milking-machine export file, turns each row into a
 * per-cow milk weight, checks those weights, shows them in a table and saves them as milk records.
 * The user picks the equipment type, one or two source files and, for some types, a weigh date.
 * leerArchivo then reads the files line by line through cargarPesa and cargarPesaPm into the
 * shared listaPesa, runs validarPesa and fills the table with cargarTabla. aceptar runs its checks
 * and calls importar, which saves only the rows that validarPesa left without an attention
 * message. The code relies on shared state between reading and importing (listaPesa, fechaPesa,
 * fechaPesaAyer, the counters and equipoSeleccionado), so a read must come before an import.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoEquipoOrdeno;
import com.fennemex.vampp.constantes.TipoModeloAlpro;
import com.fennemex.vampp.entidad.FechaLeche;
import com.fennemex.vampp.entidad.Leche;
import com.fennemex.vampp.modelo.HembrasLactantesModelo;
import com.fennemex.vampp.modelo.PesaMaquinaOrdenoModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioFechaLeche;
import com.fennemex.vampp.servicio.ServicioLeche;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

public class ImportarPesasLecheControlador implements Initializable {
    @Inject
    private ServicioLeche servicioLeche;
    @Inject
    private ServicioVaca servicioVaca;
    @Inject
    private ServicioFechaLeche servicioFechaLeche;
    @Inject
    private ModalUtil modalUtil;
    @Inject
    private VentanaUtil ventanaUtil;
    @Inject
    private TipoEquipoOrdeno tipoEquipoOrdeno;
    @Inject
    private TipoModeloAlpro tipoModelo;    
    @Inject
    private Util util;

    @FXML
    private TextField txtFechaPesa = new TextField();
    @FXML
    private TextArea txtInformacion = new TextArea();
    @FXML
    private TextField txtNombreArchivo = new TextField();
    @FXML
    private TextField txtNombreArchivo1 = new TextField();    
    @FXML
    private TextField txtTotalLeidos = new TextField(); 
    @FXML
    private TextField txtTotalIdentificados = new TextField(); 
    @FXML
    private TextField txtDesviacion = new TextField();     
    @FXML
    private Label lblFechaPesa = new Label();
    @FXML
    private Label lblModelo = new Label();
    @FXML
    private Label lblDesviacion = new Label();
    @FXML
    private Label lblFuente1 = new Label();    
    
    //Combo Equipos de Ordeño
    @FXML
    private ComboBox<Seleccion> cboEquipo = new ComboBox<>();
    private ObservableList<Seleccion> listaEquipos;
    
    //Combo - Modelo Equipo Alpro
    @FXML
    private ComboBox<Seleccion> cboModelo = new ComboBox<>();
    private ObservableList<Seleccion> listaModelos;
    
    @FXML
    private Button btnImportar = new Button();
    @FXML
    private Button btnExaminar = new Button();
    @FXML
    private Button btnExaminar1 = new Button();    
    @FXML
    private Button btnCerrar = new Button();
    @FXML
    private Button btnLeer = new Button();
    @FXML
    private TableView tablaPesas = new TableView();
    @FXML
    private TableColumn tcVaca = new TableColumn();
    @FXML
    private TableColumn tcKilosAm = new TableColumn();    
    @FXML
    private TableColumn tcKilosPm = new TableColumn();    
    @FXML
    private TableColumn tcKilosAyer = new TableColumn();
    @FXML
    private TableColumn tcKilosHoy = new TableColumn();    
    @FXML
    private TableColumn tcKilosTotal = new TableColumn();
    @FXML
    private TableColumn tcAtencion = new TableColumn();
    
    /**
     * Currently chosen equipment type. Its description string picks the separator, the column
     * layout, the date source and the visible controls in most methods.
     */
    private Seleccion equipoSeleccionado;
    private Seleccion controlSeleccionado;
    private Seleccion tipoModeloSeleccionado;    
    
    /**
     * Main source file picked in examinarArchivo. leerArchivo does nothing while it is null.
     */
    private File file;
    private String nombrearchivo = "";
    
    /**
     * Second source file, holding the PM milkings. Only the two-file equipment type reads it, and
     * leerArchivo refuses to run for that type while it is null.
     */
    private File file1;
    private String nombrearchivo1 = "";    
    
    /**
     * Rows parsed from the current files. cargarPesa fills it, cargarPesaPm updates it,
     * validarPesa annotates it, cargarTabla shows it and importar saves it. limpiarPantalla and
     * leerArchivo replace it with an empty list.
     */
    private List<PesaMaquinaOrdenoModelo> listaPesa;
    /**
     * Milk records already stored for the import date, looked up in aceptar. importar uses it to
     * update a cow's existing record instead of inserting a second one.
     */
    private List<Leche> fechaRegistrada;
    
    private DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");  
    /**
     * Counters shared between validarPesa and aceptar. totalIdentificados counts rows matched to a
     * lactating cow, and totalAdvertencias counts warnings, which can be more than one per row.
     */
    private Integer totalGuardados = 0;
    private Integer totalIdentificados = 0; 
    private Integer totalAdvertencias = 0;
    /**
     * Weigh date. It is typed by the user, or taken from the first valid row date for the types
     * that carry a date on each row. fechaPesaAyer is the weigh date minus one day and is used by
     * the default equipment type.
     */
    private Date fechaPesa;
    private Date fechaPesaAyer;
    
    /**
     * Column indexes of the "today" and "yesterday" kilos for the default equipment type, detected
     * from the header. A value of 0 means the column was not found, because column 0 always holds
     * the cow code.
     */
    private Integer posicionKgHoy  = 1;
    private Integer posicionKgAyer = 2;
    /**
     * Formats deviation percentages with at most one decimal, e.g. 35.0 becomes "35" and 33.333
     * becomes "33.3".
     */
    private DecimalFormat df1 = new DecimalFormat("0.#");
    
    @Override
    public void initialize(URL url, ResourceBundle rb)
    {
        mostrarIconos();
        // Import stays disabled until leerArchivo identifies at least one cow of the farm.
        btnImportar.setDisable(true);
        cargarComboEquipo();
        cargarComboModelo();
        lblModelo.setVisible(true);
        cboModelo.setVisible(true);          
        
        // The focus listeners are attached here once, and run whenever their field loses focus.
        eventoFocusTxtNombreArchivo();
        eventoFocusTxtNombreArchivo1();        
        eventoFocusTxtFechaPesa();
        txtNombreArchivo1.setVisible(false);
        lblFuente1.setVisible(false);
        btnExaminar1.setVisible(false);
        // Default allowed deviation against the previous weigh, in percent. validarPesa reads this
        // field as an integer.
        txtDesviacion.setText("30");
    }

    @PostConstruct
    public void init() {
        
    }

    /**
     * Returns false, shows an error and returns focus to the field when its text has no ASCII
     * letter. For example, "1234" fails and "A12" passes.
     */
    public boolean validarExisteLetra(TextField txf) {
        if (!txf.getText().matches(".*[a-zA-Z].*")) {
            modalUtil.mensajeError("El campo debe contener al menos una letra.");
            txf.requestFocus();
            return false;
        }
        return true;
    }
    

    /**
     * On focus loss, an empty field clears the weigh date. Otherwise util.validarFecha is asked to
     * parse the text: key 1 in its map holds a valid date, which is shown again as dd/MM/yyyy. Key
     * 0 is used for the failure case, and then the field is emptied.
     */
    public void eventoFocusTxtFechaPesa() {
        txtFechaPesa.focusedProperty().addListener(new ChangeListener<Boolean>() { 
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
                if (!focusValor) {
                    if (txtFechaPesa.getText().isEmpty()) {
                        txtFechaPesa.setText("");
                        fechaPesa = null;
                        // Changing the date clears the table, file names and listaPesa, so rows
                        // read for another date cannot be imported under the new one.
                        limpiarPantalla();
                    } else {
                        Map<Integer, Date> mapFecha = util.validarFecha(txtFechaPesa.getText());

                        if (mapFecha.containsKey(1)) {
                            fechaPesa = mapFecha.get(1);
                            txtFechaPesa.setText(dateFormat.format(fechaPesa));
                            limpiarPantalla();
                        } else {
                            fechaPesa = mapFecha.get(0);
                            txtFechaPesa.clear();
                        }
                    }
                }
            }
        });
    }    
    
    /**
     * Runs the letter check when the file name field loses focus, unless focus moved to a node
     * whose id is btnCancelar, so cancelling does not raise an error.
     */
    public void eventoFocusTxtNombreArchivo() {
        txtNombreArchivo.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
                if (!focusValor) {
                    if (!txtNombreArchivo.getText().isEmpty() || !txtNombreArchivo.getText().equals("")) {
                        txtNombreArchivo.getText().toUpperCase();
                        Node nodoFocus = txtNombreArchivo.getScene().getFocusOwner();
                        final String nodoId = nodoFocus.getId();
                        if (!nodoId.equals("btnCancelar")) {
                            validarExisteLetra(txtNombreArchivo);
                        }
                    }
                }                
            }
        });
    } 
    
    /**
     * Same focus check as eventoFocusTxtNombreArchivo, applied to the second file name field.
     */
    public void eventoFocusTxtNombreArchivo1() {
        txtNombreArchivo1.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
                if (!focusValor) {
                    if (!txtNombreArchivo1.getText().isEmpty() || !txtNombreArchivo1.getText().equals("")) {
                        txtNombreArchivo1.getText().toUpperCase();
                        Node nodoFocus = txtNombreArchivo1.getScene().getFocusOwner();
                        final String nodoId = nodoFocus.getId();
                        if (!nodoId.equals("btnCancelar")) {
                            validarExisteLetra(txtNombreArchivo1);
                        }
                    }
                }                
            }
        });
    }     
    
    /**
     * Closes the window that contains the button that fired the event.
     */
    @FXML
    public void exitApplication(ActionEvent event) {
        Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        event.consume();
        actualStage.close();
    }     
    
    /**
     * Import action. It stops with a message when nothing was read, when no row matched a farm
     * cow, or when the user declines either confirmation (rows with warnings, or a date already
     * registered). Otherwise it saves through importar and reports how many records were stored.
     * Errors are logged through util.guardarError.
     */
    @FXML
    public void aceptar() {
        try {
            if (tablaPesas.getItems().isEmpty()) {
                modalUtil.mensajeAdvertencia("No se ha leido ningún archivo con información.");
                return;
            }
            
            if (listaPesa.isEmpty()) {
                modalUtil.mensajeAdvertencia("No se identificó ningún animal de la finca con información para importar.");
                return;
            }
            
            if (totalIdentificados.equals(0)) {
                modalUtil.mensajeAdvertencia("No hay vacas identificadas pertenecientes a la finca.");
                return;
            }  
            
            // Rows with warnings are not stored by importar, so the user is asked to accept losing
            // them before going on.
            if (totalAdvertencias > 0) {
                Optional<ButtonType> respConfirmacion = modalUtil.mensajeConfirmacion("Existen advertencias en los datos a importar. "
                        + "Si continúa los datos de las vacas con advertencia no serán importados. ");
                // Any answer other than the OK-type button, including closing the dialog as a
                // cancel, aborts the import.
                if (respConfirmacion.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
                    return;
                }
            }            
            
            //Validar registros importados previamente
            fechaRegistrada = servicioLeche.obtenerFechaPesa(EntradaDatos.FINCA, 
                    !equipoSeleccionado.getDescripcion().equals("Alpro") && 
                     !equipoSeleccionado.getDescripcion().equals("DataFlowII")  ? fechaPesa : fechaPesaAyer);            
            
            if (fechaRegistrada != null) {
                Optional<ButtonType> respConfirmacion = modalUtil.mensajeConfirmacion("Ya se registró la fecha de leche en esta fecha. "
                    + "Si decide importar el archivo los datos registrados serán reemlazados con los leidos del archivo. "
                    + " ¿Desea continuar?");           
                if (respConfirmacion.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
                    return;
                }
            }            
            
            totalGuardados = importar();

            if (totalGuardados == 0) {
                modalUtil.mensajeAdvertencia("No se guardó ningun registro. Revise la columna de atención para ver la causa.");
            } else {
                modalUtil.mensajeInformacion("Se guardaron " + totalGuardados.toString() + " registros con éxito.");
                // After a successful save, import is disabled again, so the same rows need a new
                // read before another import.
                btnImportar.setDisable(true);
            }
        } catch(Exception ex) {
            util.guardarError(ex);
        }
    }
    
    /**
     * Opens a file chooser, starting in the last directory stored in user Preferences under
     * "lastDir", or in the user's home when that path no longer exists. After a pick, it shows the
     * path and remembers the file's folder. examinarArchivo1 shares the same key, so either browse
     * button updates the start folder for both.
     */
    @FXML
    public void examinarArchivo(ActionEvent evento) {
        nombrearchivo = "*.csv";
        FileChooser fc = new FileChooser();
        fc.setTitle("Selección del archivo fuente");
        fc.getExtensionFilters().addAll(
                new FileChooser.ExtensionFilter("Archivos CSV", "*.csv", "*.CSV"),
                new FileChooser.ExtensionFilter("Archivos de texto", "*.txt", "*.TXT"),
                new FileChooser.ExtensionFilter("Todos los archivos", "*.*")
        );
        //Selección de la última ruta
        Preferences prefs = Preferences.userNodeForPackage(getClass());
        String lastDirPath = prefs.get("lastDir", System.getProperty("user.home"));
        File lastDir = new File(lastDirPath);
        if (lastDir.exists()) {
            fc.setInitialDirectory(lastDir);
        } else {
            fc.setInitialDirectory(new File(System.getProperty("user.home")));
        }
        file = fc.showOpenDialog(new Stage());
        if (file != null) {
            txtNombreArchivo.setText(file.getPath());
            prefs.put("lastDir", file.getParent());
        } 
    }   

    /**
     * Same chooser flow as examinarArchivo, storing the pick in file1 for the second file.
     */
    @FXML
    public void examinarArchivo1(ActionEvent evento) {
        nombrearchivo1 = "*.csv";
        FileChooser fc = new FileChooser();
        fc.setTitle("Selección del archivo fuente");
        fc.getExtensionFilters().addAll(
                new FileChooser.ExtensionFilter("Archivos CSV", "*.csv", "*.CSV"),
                new FileChooser.ExtensionFilter("Archivos de texto", "*.txt", "*.TXT"),
                new FileChooser.ExtensionFilter("Todos los archivos", "*.*")
        );
        //Selección de la última ruta
        Preferences prefs = Preferences.userNodeForPackage(getClass());
        String lastDirPath = prefs.get("lastDir", System.getProperty("user.home"));
        File lastDir = new File(lastDirPath);
        if (lastDir.exists()) {
            fc.setInitialDirectory(lastDir);
        } else {
            fc.setInitialDirectory(new File(System.getProperty("user.home")));
        }
        file1 = fc.showOpenDialog(new Stage());
        if (file1 != null) {
            txtNombreArchivo1.setText(file1.getPath());
            prefs.put("lastDir", file1.getParent());
        } 
    }      

    /**
     * Reads the selected file or files into listaPesa. Each early return leaves import disabled
     * and totalIdentificados at zero.
     */
    @FXML
    public void leerArchivo(ActionEvent evento) {
        btnImportar.setDisable(true);
        totalIdentificados = 0;
        txtInformacion.setText("");
        if (file == null) {
            return;
        }
        
        if (equipoSeleccionado == null) {                
            modalUtil.mensajeAdvertencia("Por favor seleccione el tipo de equipo.");
            return;
        }  
        
        // The two-file equipment type cannot be read without its PM file.
        if (equipoSeleccionado.getDescripcion().equals("Boumatic") && file1 == null) {
            modalUtil.mensajeAdvertencia("Por favor seleccione el archivo de ordeños PM.");
            return;
        }
        
        // Fields are comma-separated by default and tab-separated for the tab-separated equipment
        // type. The header check below can switch the separator to semicolon.
        String separadorCampos = ",";
        
        if (equipoSeleccionado != null) {
            if (equipoSeleccionado.getDescripcion().equals("Dairy Plan")) {
                separadorCampos = "\t"; 
            }
        }          
        
        tablaPesas.setItems(null);
        Integer totalLeidos = 0;
        
        // The default equipment type treats the typed date as the report date and stores weights
        // one day earlier, e.g. a report on 10/05 gives a weigh date of 09/05. The two
        // per-row-date types skip the typed date entirely.
        if (equipoSeleccionado.getDescripcion().equals("Alpro")) {
            if (fechaPesa == null) {
                modalUtil.mensajeError("No se ha ingresado la fecha de la pesa.");
                return;
            }
            fechaPesaAyer = util.sumarRestarDias(fechaPesa, -1);
            txtInformacion.setText("Fecha reporte:" + dateFormat.format(fechaPesa) + "\nFecha pesa: " + dateFormat.format(fechaPesaAyer));
        } else if (equipoSeleccionado.getDescripcion().equals("Dairy Plan") ||
                equipoSeleccionado.getDescripcion().equals("DataFlow II")) {
            // La fecha de la pesa se toma del archivo
        } else {
            if (fechaPesa == null) {
                modalUtil.mensajeError("No se ha ingresado la fecha de la pesa.");
                return;
            }
            txtInformacion.setText("Fecha pesa:" + dateFormat.format(fechaPesa));
        }
        listaPesa = new ArrayList<>();
        
        try ( BufferedReader reader = new BufferedReader(new FileReader(new File(file.getAbsolutePath()))); ) {              
            // The tab-separated type has no header, so its first line is data. Every other type
            // consumes the first line as a header. A header without commas but with semicolons,
            // e.g. "vaca;kg", switches the separator to ";".
            if (!equipoSeleccionado.getDescripcion().equals("Dairy Plan")) {
                String encabezado = reader.readLine();
                if (!encabezado.contains(",") && encabezado.contains(";")) {
                    separadorCampos = ";";
                }
                if (equipoSeleccionado.getDescripcion().equals("Alpro")) {
                    // Finds which of columns 1 and 2 mention "hoy" and "ayer". For example, the
                    // header "vaca,kg hoy,kg ayer" gives posicionKgHoy=1 and posicionKgAyer=2. If
                    // neither is found, reading stops with an error.
                    String[] encabezadoSeparado = encabezado.split(separadorCampos, -1);
                    if (encabezadoSeparado[1].contains("hoy")) {
                        posicionKgHoy = 1;
                    } else {
                        if (encabezadoSeparado.length > 2) {
                            if (encabezadoSeparado[2].contains("hoy")) {
                                posicionKgHoy = 2;
                            } else {
                                posicionKgHoy = 0;
                            }
                        } else {
                            posicionKgHoy = 0;
                        }
                    }
                    if (encabezadoSeparado[1].contains("ayer")) {
                        posicionKgAyer = 1;
                    } else {
                        if (encabezadoSeparado.length > 2) {
                            if (encabezadoSeparado[2].contains("ayer")) {
                                posicionKgAyer = 2;
                            } else {
                                posicionKgAyer = 0;
                            }
                        } else {
                            posicionKgAyer = 0;
                        }

                    }
                    
                    if (posicionKgHoy == 0 && posicionKgAyer == 0) {
                        modalUtil.mensajeError("El archivo no contiene el formato correcto para el equipo de ordeño Alpro. Revise el archivo.");
                        return;
                    }
                }
            }

            // Spaces are removed from each data line before splitting, so "1 234, 12.5" becomes
            // "1234,12.5". A false result from cargarPesa (a bad row date) stops reading the rest
            // of the file. A row with too few fields is logged and skipped, and reading goes on.
            for (String linea; (linea = reader.readLine()) != null;) {
                totalLeidos++;
                linea = linea.replace(" ", "");
                try {
                    if (!cargarPesa(linea, separadorCampos)) {
                        break;
                    }
                } catch (ArrayIndexOutOfBoundsException ex) {
                    util.guardarError(ex);
                }
            }  
        } catch (IOException ex) {
            System.err.print(ex);
            util.guardarError(ex);
        }
                
        // Boumatic needs a second file with the PM milkings, read after the first so each row can
        // be matched to an AM record already in listaPesa. file1 was checked at the start.
        if (equipoSeleccionado.getDescripcion().equals("Boumatic")) {
            // The header handling repeats for the PM file, and its separator check can change the
            // separator for its own lines.
            try ( BufferedReader reader = new BufferedReader(new FileReader(new File(file1.getAbsolutePath()))); ) { 
                String encabezado = reader.readLine();
                if (!encabezado.contains(",") && encabezado.contains(";")) {
                    separadorCampos = ";";
                }                
                // Each PM line is matched to an AM record by cow code in cargarPesaPm, so this
                // loop has to run after the main file has been read.
                for (String linea; (linea = reader.readLine()) != null;) {
                    linea = linea.replace(" ", "");
                    totalLeidos++;
                    try {
                        cargarPesaPm(linea, separadorCampos);
                    } catch (ArrayIndexOutOfBoundsException ex) {
                        util.guardarError(ex);
                    }
                }  
            } catch (IOException ex) {
                System.err.print(ex);
                modalUtil.mensajeError("Ocurrió un error al leer el archivo de equivalencias.");
                util.guardarError(ex);
            }
        }
        
        // Validation runs before the table is filled, so the attention column shows the messages
        // from this read.
        validarPesa();

        cargarTabla();
        // The count shown is the number of rows kept in listaPesa, not the number of lines read.
        Integer total = listaPesa.size();
        txtTotalLeidos.setText(total.toString());        
        if (totalIdentificados > 0) {
            btnImportar.setDisable(false);
        }
    }
    
    /**
     * Fills the equipment combo from TipoEquipoOrdeno, showing each Seleccion by its description.
     * equipoSeleccionado is assigned directly, so leerArchivo has an equipment type before any
     * combo event fires.
     */
    public void cargarComboEquipo() {
        List<Seleccion> equipos = tipoEquipoOrdeno.listarSeleccion();
        listaEquipos = FXCollections.observableArrayList(equipos);
        cboEquipo.setItems(listaEquipos);
        cboEquipo.setCellFactory(lv -> new FunctionListCell<>(Seleccion::getDescripcion));
        cboEquipo.setConverter(new ObservableListStringConverter<>(listaEquipos, Seleccion::getDescripcion));
        equipoSeleccionado = new Seleccion("", "Alpro");
        cboEquipo.getSelectionModel().select(equipoSeleccionado);
        habilitarControles(equipoSeleccionado.getDescripcion());
    }  

    /**
     * Fills the model combo from TipoModeloAlpro and preselects the default model with id 0. The
     * combo is visible only for the default equipment type.
     */
    public void cargarComboModelo() {
         List<Seleccion> tipos = tipoModelo.listarSeleccion();
        listaModelos = FXCollections.observableArrayList(tipos);
        cboModelo.setItems(listaModelos);
        cboModelo.setCellFactory(lv -> new FunctionListCell<>(Seleccion::getDescripcion));
        cboModelo.setConverter(new ObservableListStringConverter<>(listaModelos, Seleccion::getDescripcion));
        tipoModeloSeleccionado = new Seleccion(0, "Delpro 5.2"); //Modelo por defecto
        cboModelo.getSelectionModel().select(tipoModeloSeleccionado); //Valor por defecto
    }  
    
    
    @FXML
    public void seleccionarEquipo(ActionEvent event) {
        ComboBox<Seleccion> comboEquipo = (ComboBox) event.getSource();
        equipoSeleccionado = (Seleccion) comboEquipo.getSelectionModel().getSelectedItem();
        if (equipoSeleccionado.getDescripcion().equals("Alpro")) {
            tipoModeloSeleccionado = new Seleccion(0, "Delpro 5.2");
            cboModelo.getSelectionModel().select(tipoModeloSeleccionado);
        }
        habilitarControles(equipoSeleccionado.getDescripcion());
        limpiarPantalla();
    }
    
    /**
     * Shows the model combo and the yesterday/today columns only for the default type. It hides
     * the date for the two types whose file carries a date on each row. It shows the second-file
     * controls and the AM/PM columns only for the two-file type.
     */
    public void habilitarControles(String equipo) {
        lblModelo.setVisible(equipo.equals("Alpro"));
        cboModelo.setVisible(equipo.equals("Alpro"));        
        //Oculta la fecha para Dairy Plan y DataFlow II porque el archivo trae fecha por vaca
        lblFechaPesa.setVisible(!equipo.equals("Dairy Plan") ? !equipo.equals("DataFlow II") : false);
        txtFechaPesa.setVisible(!equipo.equals("Dairy Plan") ? !equipo.equals("DataFlow II") : false);
        lblFuente1.setVisible(equipo.equals("Boumatic"));
        txtNombreArchivo1.setVisible(equipo.equals("Boumatic"));
        btnExaminar1.setVisible(equipo.equals("Boumatic")); 
        tcKilosAm.setVisible(equipo.equals("Boumatic"));
        tcKilosPm.setVisible(equipo.equals("Boumatic")); 
        tcKilosAyer.setVisible(equipo.equals("Alpro"));
        tcKilosHoy.setVisible(equipo.equals("Alpro"));         
    }    
    
    /**
     * Binds each column to a property of PesaMaquinaOrdenoModelo by name, then shows a copy of
     * listaPesa. The model objects are shared with listaPesa, so refresh() is enough to show the
     * attention changes made later by importar.
     */
    public void cargarTabla() {
        tablaPesas.setItems(null);
        ObservableList<PesaMaquinaOrdenoModelo> listPesa = FXCollections.observableArrayList(listaPesa);
        tcVaca.setCellValueFactory(new PropertyValueFactory<>("codigo"));
        tcKilosAm.setCellValueFactory(new PropertyValueFactory<>("lecheAm"));
        tcKilosPm.setCellValueFactory(new PropertyValueFactory<>("lechePm"));
        tcKilosAyer.setCellValueFactory(new PropertyValueFactory<>("lecheAyer"));
        tcKilosHoy.setCellValueFactory(new PropertyValueFactory<>("lecheHoy"));        
        tcKilosTotal.setCellValueFactory(new PropertyValueFactory<>("lecheTotal"));
        // Shows totals with one decimal, e.g. 18 becomes "18.0", and leaves empty rows blank.
        tcKilosTotal.setCellFactory(column -> new TableCell<PesaMaquinaOrdenoModelo, Double>() {
            @Override
            protected void updateItem(Double value, boolean empty) {
                super.updateItem(value, empty);

                if (empty || value == null) {
                    setText(null);
                } else {
                    setText(String.format("%.1f", value));
                }
            }
        });           
        tcAtencion.setCellValueFactory(new PropertyValueFactory<>("atencion"));
        tablaPesas.setItems(listPesa);
        tablaPesas.refresh();
    }
    
    /**
     * Clears the table, the information area, both file name fields and the counters shown on
     * screen, and drops the parsed rows. The File fields themselves are kept.
     */
    private void limpiarPantalla() {
        tablaPesas.setItems(null);
        txtInformacion.clear();
        txtNombreArchivo.clear();
        txtNombreArchivo1.clear();
        txtTotalLeidos.clear();
        txtTotalIdentificados.clear();
        listaPesa = new ArrayList<>();        
    }
    
    /**
     * Builds one PesaMaquinaOrdenoModelo from a data line using the column layout of the chosen
     * type. The row is added to listaPesa unless its date cannot be parsed, in which case it
     * returns false so leerArchivo stops reading. A line with fewer fields than the type expects
     * throws ArrayIndexOutOfBoundsException to the caller.
     */
    private Boolean cargarPesa(String linea, String separador) {
        String[] arreglo = linea.split(separador,-1);
        String vaca = arreglo[0];
        PesaMaquinaOrdenoModelo pesa = new PesaMaquinaOrdenoModelo();
        Boolean cargaCorrecta = true;
        switch (equipoSeleccionado.getDescripcion()) {
            case "Alpro": {
                    pesa.setCodigo(vaca);
                    // A position of 0 means the header lacked that column, so the value stays
                    // unset. The total is taken from yesterday's kilos and dated fechaPesaAyer.
                    if (posicionKgHoy > 0) {
                        pesa.setLecheHoy(Util.convertirADouble(arreglo[posicionKgHoy]));
                    }
                    if (posicionKgAyer > 0) {
                        pesa.setLecheAyer(Util.convertirADouble(arreglo[posicionKgAyer]));
                        pesa.setLecheTotal(Util.convertirADouble(arreglo[posicionKgAyer])); //Tomar la de ayer como total
                    }
                    pesa.setFecha(fechaPesaAyer);
                }
                break;
            // The two-file type reads its AM kilos from column 5. The PM kilos and the total are
            // filled in later by cargarPesaPm.
            case "Boumatic":
                pesa.setCodigo(vaca);
                pesa.setLecheAm(Util.convertirADouble(arreglo[5]));
                pesa.setFecha(fechaPesa);
                break;
            // The row carries its own date in column 1 and its total kilos in column 2. The first
            // valid date becomes fechaPesa, because txtInformacion is empty only until the first
            // date is written there.
            case "Dairy Plan":
                pesa.setCodigo(vaca);
                pesa.setLecheTotal(Util.convertirADouble(arreglo[2]));
               
                Date fecha = obtenerFecha(arreglo[1]);
                pesa.setFecha(fecha);
                if (fecha != null) {
                    if (txtInformacion.getText().isEmpty()) {
                        fechaPesa = fecha;
                        txtInformacion.setText("Fecha pesa: " + dateFormat.format(fecha));
                    }
                } else {
                    modalUtil.mensajeError("Hay al menos una fecha incorrecta en el archivo. Corrija la fecha antes de procesar el archivo");
                    cargaCorrecta = false;
                }     
                break;
                
            // Same layout and date handling as the tab-separated branch, but with the separator
            // chosen by the header check.
            case "DataFlow II":
                pesa.setCodigo(vaca);
                pesa.setLecheTotal(Util.convertirADouble(arreglo[2]));
                
                Date fecha2 = obtenerFecha(arreglo[1]);
                pesa.setFecha(fecha2);
                if (fecha2 != null) {
                    if (txtInformacion.getText().isEmpty()) {
                        fechaPesa = fecha2;
                        txtInformacion.setText("Fecha pesa: " + dateFormat.format(fecha2));
                    }
                } else {
                    modalUtil.mensajeError("Hay al menos una fecha incorrecta en el archivo. Corrija la fecha antes de procesar el archivo");
                    cargaCorrecta = false;
                }                   
        
                break;
                
        }
        if (cargaCorrecta) {
            listaPesa.add(pesa);
        }
        return cargaCorrecta;
    }
    
    /**
     * Adds PM kilos from column 5 to the AM record with the same cow code and sets the total. For
     * example, AM 12.5 plus PM 10 gives 22.5, and without AM kilos the total is the PM value
     * alone. A PM row whose cow has no AM row is dropped.
     */
    private void cargarPesaPm(String linea, String separador) {
        String[] arreglo = linea.split(separador,-1);
        String vaca = arreglo[0];
        Double kilosPm = Util.convertirADouble(arreglo[5]);
        if (listaPesa != null && !listaPesa.isEmpty()) {
            Optional<PesaMaquinaOrdenoModelo> encontrada = listaPesa.stream().filter(p -> p.getCodigo().equals(vaca)).findAny();
            if (encontrada.isPresent()) {
                PesaMaquinaOrdenoModelo pesa = encontrada.get();
                pesa.setLechePm(kilosPm);
                Double kilosTotal;
                if (pesa.getLecheAm() != null) {
                    kilosTotal = pesa.getLecheAm() + pesa.getLechePm();
                } else {
                    kilosTotal = kilosPm;
                }                
                pesa.setLecheTotal(kilosTotal);              
            }
        }
    }
    
    //Validar Pesa
    private void validarPesa() {
        if (fechaPesa == null) {
            modalUtil.mensajeError("No se ha ingresado la fecha de la pesa.");
        } else {
            String desviacion = txtDesviacion.getText();
            if (desviacion != null && !desviacion.isEmpty()) {
                Date fechaAnterior = null;
                Date fecha = fechaPesa;
                List<Leche> pesaAnterior = null;
                // The previous weigh is searched from the date the records will carry: the day
                // before for the default type, and the weigh date otherwise.
                if (equipoSeleccionado.getDescripcion().equals("Alpro")) {
                    fechaAnterior = servicioLeche.obtenerUltimoRegistroPorIdFinca(EntradaDatos.FINCA, fechaPesaAyer);  
                } else {
                   fechaAnterior = servicioLeche.obtenerUltimoRegistroPorIdFinca(EntradaDatos.FINCA, fechaPesa);
                }
                
                if (fechaAnterior != null) {
                    pesaAnterior = servicioLeche.obtenerFechaPesa(EntradaDatos.FINCA, fechaAnterior);
                }
            
                // Deviation limit in percent, parsed from the text field (30 by default).
                Integer desviacionPesaAnterior = Integer.valueOf(desviacion);
                totalIdentificados = 0;
                totalAdvertencias = 0;
                List<HembrasLactantesModelo> listaAnimales = servicioVaca.obtenerLactantesAFecha(EntradaDatos.FINCA, fecha);
                
                for (PesaMaquinaOrdenoModelo pesa : listaPesa) {
                    String vaca = pesa.getCodigo();
                    Double kilos = pesa.getLecheTotal();
                    Optional<HembrasLactantesModelo> encontrado = listaAnimales.stream().filter(p -> p.getCodigo().equals(vaca)).findAny();
                    if (!encontrado.isPresent()) {
                        pesa.setAtencion("Vaca no existe en la finca o no lactante.");
                    } else {
                        totalIdentificados++;
                        HembrasLactantesModelo vacaLactante = encontrado.get();
                        pesa.setIdAnimal(vacaLactante.getIdAnimal());
                        if (pesaAnterior != null && kilos != null) {
                            Integer idAnimal = vacaLactante.getIdAnimal();
                            Date fechaParto = vacaLactante.getFechaParto();
                            Optional<Leche> lecheAnterior = pesaAnterior.stream().filter(p -> p.getIdAnimal().equals(idAnimal)).findAny();
                            //KILOS ANTERIOR CON LA DESVIACIÓN PROGRAMADA    
                            if (lecheAnterior.isPresent() && !lecheAnterior.get().getFecha().before(fechaParto)) {
                                
                                Double kgAntes = lecheAnterior.get().getKilos();  
                                Double diferencia = Math.abs(kilos - kgAntes);
                                Double desviacionP = (diferencia > 0) ? (diferencia / kgAntes) * 100 : 0; 
                                if (diferencia > 0 && desviacionP  > desviacionPesaAnterior) {
                                    pesa.setAtencion("Desviación con pesa anterior (" + kgAntes + ") " + df1.format(desviacionP) + "%.");
                                    totalAdvertencias++;
                                }
                            }
                            
                        }
                     
                    }
                    // A missing total, or a total below 1 or above 60, counts as a warning. Cows
                    // not found on the farm are also checked here, although they never count as
                    // identified.
                    if (kilos != null) {
                        //Kilos fuera del rango 
                        if (kilos < 1 || kilos > 60) {
                            pesa.setAtencion("Kilos fuera del rango permitido.");
                            totalAdvertencias++;
                        }
                    } else {
                        pesa.setAtencion("No hay datos de producción.");
                        totalAdvertencias++;
                    }
                }
                txtTotalIdentificados.setText(totalIdentificados.toString());
                if (totalAdvertencias > 0) {
                    String txtInf = txtInformacion.getText();
                    txtInformacion.setText(txtInf + "\nRegistros con advertencia: " + totalAdvertencias.toString());
                }   
            } else {
                modalUtil.mensajeAdvertencia("Debe indicar un porcentaje de desviación.");
            }            
        }
    }

    /**
     * Percentage deviation of pesoActual from norma, e.g. norma 20 and peso 25 give 25.0. A null
     * norma is treated as zero.
     */
    public Double calcularDesviacionNorma(Double norma, Double pesoActual) {
        if (norma == null) {
            norma = 0d;
        }
        return (pesoActual - norma)/norma * 100;
    }    
    
    /**
     * Saves every row that has no attention message and marks it "Ok". A cow already stored for
     * the date, found in fechaRegistrada by animal id, gets its kilos updated. Any other cow gets
     * a new Leche dated from its row (or fechaPesaAyer for the description tested here). An
     * exception stops the loop and the count saved so far is returned.
     */
    private Integer importar() {
        Integer guardados = 0;
        try {
                
            for (int i=0;i<listaPesa.size();i++) {
                PesaMaquinaOrdenoModelo datos = listaPesa.get(i);
                if (datos.getAtencion() == null) {
                    Leche leche = null;
                    if (fechaRegistrada != null) {  
                        Optional<Leche> pesaVaca = fechaRegistrada.stream().filter(l -> l.getIdAnimal().equals(datos.getIdAnimal())).findAny();
                        if (pesaVaca.isPresent()) {
                            leche = pesaVaca.get();
                        }
                    }
                    if (leche == null) {                    
                        leche = new Leche();
                        leche.setFecha(equipoSeleccionado.getDescripcion().equals("DataFlowII") ? fechaPesaAyer : datos.getFecha());
                        leche.setIdAnimal(datos.getIdAnimal());
                    }
                    leche.setKilos(datos.getLecheTotal());  
                    if (leche.getId() == null) {
                        servicioLeche.guardar(leche);
                    } else {
                        servicioLeche.actualizar(leche);
                    }
                    guardados++;
                    listaPesa.get(i).setAtencion("Ok");
                }
            }
            // Once anything is saved, makes sure a FechaLeche record exists for the farm and the
            // stored date, creating it only when missing.
            if (guardados > 0) {
                Date fecha = equipoSeleccionado.getDescripcion().equals("Alpro") ? fechaPesaAyer : fechaPesa;
                FechaLeche fechaLeche = servicioFechaLeche.obtenerPorFincaFecha(EntradaDatos.FINCA, fecha);            
                if (fechaLeche == null) {
                    fechaLeche = new FechaLeche();
                    fechaLeche.setFecha(fecha);
                    fechaLeche.setIdFinca(EntradaDatos.FINCA);
                    servicioFechaLeche.guardar(fechaLeche);    
                }                
                tablaPesas.refresh();
            }

            return guardados;
        } catch (Exception ex) {
            modalUtil.mensajeError("Ocurrió un error al guardar leche.");
            util.guardarError(ex); 
            return guardados;
        } 
    }    
    
    /**
     * Parses a row date through util.validarFecha and returns null when the map lacks key 1, which
     * cargarPesa treats as an invalid date.
     */
    public Date obtenerFecha(String txtFecha) {
        Date fecha = null;
        Map<Integer, Date> mapFecha = util.validarFecha(txtFecha);
        if (mapFecha.containsKey(1)) {
            fecha = mapFecha.get(1);
        }   
        return fecha;
    }    
    
    /**
     * Sets the icon images of the close, both browse and import buttons.
     */
    public void mostrarIconos() {
        util.iconoBoton(btnCerrar, "Closed.png");
        util.iconoBoton(btnExaminar, "Abrir.png"); 
        util.iconoBoton(btnExaminar1, "Abrir.png");         
        util.iconoBoton(btnImportar, "Importar.png"); 
    }
    
}
