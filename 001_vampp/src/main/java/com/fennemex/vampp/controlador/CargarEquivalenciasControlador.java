package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoLectorEquivalencias;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Eid;
import com.fennemex.vampp.entidad.Establecimiento;
import com.fennemex.vampp.modelo.AnimalGeneralModelo;
import com.fennemex.vampp.modelo.AnimalesIdElectronicaModelo;
import com.fennemex.vampp.modelo.HembrasPresentesModelo;
import com.fennemex.vampp.modelo.MachosPresentesModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioEid;
import com.fennemex.vampp.servicio.ServicioEstablecimiento;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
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
 * Controlador para cargar desde un archivo la información de las equivalencias de
 * identificadores electrónicos.
 *
 */
public class CargarEquivalenciasControlador implements Initializable {

    @Inject
    private ServicioEstablecimiento servicioEstablecimiento;
    @Inject
    private ServicioEid servicioEid;
    @Inject
    private ServicioAnimal servicioAnimal;
    @Inject
    private ServicioVaca servicioVaca;    
    @Inject
    private ModalUtil modalUtil;
    @Inject
    private TipoLectorEquivalencias tipoLectorEquivalencias;
    @Inject
    private Util util;

    // Elementos del control de tipo de animales buscador.
    @FXML
    private RadioButton rbHembras = new RadioButton();
    @FXML
    private RadioButton rbMachos = new RadioButton();    

    // Check box que permite mostrar solo los animales identificados en la finca.
    @FXML
    private CheckBox chkSoloIdentificados = new CheckBox();

    // Textbox de nombre de establecimiento, nombre del archivo
    // y totales de lectura e identificados.
    @FXML
    private TextField txtNombreEstablecimiento = new TextField();
    @FXML
    private TextField txtNombreArchivo = new TextField();
    @FXML
    private TextField txtTotalLeidos = new TextField();
    @FXML
    private TextField txtTotalIdentificados = new TextField();

    // ComboBox de establecimientos y lectores de campo
    @FXML
    private ComboBox<Seleccion> cboEstablecimiento = new ComboBox<>();
    private ObservableList<Seleccion> listaEstablecimientos;
    @FXML
    private ComboBox<Seleccion> cboLector = new ComboBox<>();
    private ObservableList<Seleccion> listaLectores;

    // Botones para guardar, seleccionar archivo, cerrar la ventana y leer el archivo.
    @FXML
    private Button btnAplicar = new Button();
    @FXML
    private Button btnExaminar = new Button();
    @FXML
    private Button btnCerrar = new Button();
    @FXML
    private Button btnLeer = new Button();
    
    // Tabla para mostrar las equivalencias del archivo.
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

    // El establecimiento al que se asociaran los animales del archivo con lectura identificatoria.
    private Establecimiento establecimiento;
    private Seleccion establecimientoSeleccionado;
    // El lecto con el que se hicieron las lecturas de equivalencias.
    private Seleccion lectorSeleccionado;
    // El archivo con las equivalencias de identificación.
    File file;
    private String nombrearchivo = "";
    // El código de animal leido del archivo.
    private String codigo;
    // La lista de equivalencias a guardar en la base de datos.
    private List<AnimalesIdElectronicaModelo> listaEquivalencias;
    // La lista de hembras preesentes segun la fecha dada.
    private List<HembrasPresentesModelo> listaHembrasPresentes;
    // La lista de machos preesentes segun la fecha dada.
    private List<MachosPresentesModelo> listaMachosPresentes;


    /**
     * Metodo que se ejecuta al inicio.
     *
     * @param url
     * @param rb
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        mostrarIconos();
        // Deshabilitar el botón aplicar.
        btnAplicar.setDisable(true);
        // Seleccionar hembras para obtener los animales presentes.
        rbHembras.setSelected(true);
        // Cargar el combo de establecimiento de la finca y el de selección de tipo de lector
        cargarComboEstablecimiento();
        cargarComboLector();
        // Evento de trabajo cuando el textbox del nombre del archivo pierde el foco.
        eventoFocusTxtNombreArchivo();
        // Evento del check box que define filtrar o no los animales encontrados.
        checkSoloIdentificadosListener();
        // Consultar los machos y hembras presentes a la fecha VALOR_FECHA.
        // Agregarlos a la listas privadas de hembras y machos, para consultas posteriores.
        listaHembrasPresentes = servicioVaca.consultarHembrasPresentes(
                     EntradaDatos.FINCA, EntradaDatos.VALOR_FECHA, false, false, false,
                    true, null, null, null, null, null, "TODAS");
        listaMachosPresentes = servicioAnimal.consultarMachosPresentes(
                     EntradaDatos.FINCA, EntradaDatos.VALOR_FECHA, false, false, false,
                    true, null, null, null, null, null, "TODOS");
    }
    
    /**
     * Bloque Init.
     */
    @PostConstruct
    public void init() {
    }
    
    /**
     * Función para validar que el texto de un textfield tenga al menos una letra.
     * @param txf
     * @return true o false, si tiene o no una letra en el texto capturado.
     */    
    public boolean validarExisteLetra(TextField txf) {
        // The text must contain at least one ASCII letter. Accented letters alone do not pass.
        if (!txf.getText().matches(".*[a-zA-Z].*")) {
            modalUtil.mensajeError("El campo debe contener al menos una letra.");
            txf.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Método que permite realizar una acción cuando el TxtFile pierde el enfoque.
     */
    public void eventoFocusTxtNombreArchivo() {
        txtNombreArchivo.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
                // Only loss of focus is acted on. Gaining focus is ignored.
                if (focusValor == false) {
                    // The second condition repeats the first, so the block runs whenever the text
                    // is not empty.
                    if (!(txtNombreArchivo.getText().isEmpty()) || !(txtNombreArchivo.getText().equals(""))) {
                        // Strings are immutable, so this result is discarded and the field keeps
                        // its original case.
                        txtNombreArchivo.getText().toUpperCase();
                        // Verificamos con cual control se dio el focus para enviarlo al control que corresponda.
                        Node nodoFocus = txtNombreArchivo.getScene().getFocusOwner();
                        // Obtener el ID del objeto con el foco actual para compararlo con btnCancelar.
                        String nodoId = nodoFocus.getId();
                        // Pedir foco perdido de un botón.
                        if (!(nodoId.equals("btnCancelar"))) {
                            // Se validan los datos.
                            if (!validarExisteLetra(txtNombreArchivo)) {
                                return;
                            }
                        }
                    }
                }
            }
        });
    }       

    /**
     * Evento de cerrar la ventana.
     * @param event
     */
    @FXML
    public void exitApplication(ActionEvent event) {
        Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        event.consume();
        actualStage.close();
    }
        
    /**
     * Función que guarda las equivalencias leídas asignando la identificación a los animales de la finca.
     */
    @FXML
    public void aceptar() {
        try {
            // The table check comes first. If no file has been read, listaEquivalencias is still
            // null and would throw.
            if (tablaEquivalencias.getItems().isEmpty()) {
                modalUtil.mensajeAdvertencia("No se ha leido el archivo con las equivalencais. ");
                return;
            }

            if (listaEquivalencias.isEmpty()) {
                modalUtil.mensajeAdvertencia("No se identificó ningún animal de la finca para asignar equivalencias.");
                return;
            }

            Integer idEstablecimiento = null;
            Integer totalIncluidos = 0;
            // Validar si se seleccionó un establecimiento.
            if (establecimientoSeleccionado == null) {
                Optional<ButtonType> result;
                result = modalUtil.mensajeConfirmacion("No ha seleccionado un establecimiento. ¿Desea continuar sin asignar un establecimiento a los animales?");
                // Any answer other than OK, such as Cancel or closing the dialog, aborts the save.
                if (result.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
                    return;
                }
            } else {
                idEstablecimiento = Util.convertirAInteger(establecimientoSeleccionado.getId());
            }

           // Guardar las equivalencias en la base de datos.
            for (int i = 0; i < listaEquivalencias.size(); i++) {
                AnimalesIdElectronicaModelo equivalencia = listaEquivalencias.get(i);

                if (equivalencia.getEic() != null) {
                    if (equivalencia.getIdAnimal() != null) {
                        // An EIC is stored only if no EID with that EIC exists. Re-applying the
                        // same file therefore adds nothing, and the row is marked "Ya había sido
                        // asignada".
                        Eid eidRegistrado = servicioEid.obtenerPorEic(equivalencia.getEic());
                        if (eidRegistrado == null) {
                            Eid eid = new Eid();
                            eid.setEic(equivalencia.getEic());
                            eid.setFecha(EntradaDatos.VALOR_FECHA);
                            eid.setIdAnimal(equivalencia.getIdAnimal());
                            eid.setIdEstablecimiento(idEstablecimiento);
                            servicioEid.guardar(eid);

                            // Salvamos el eic en la entidad animal.
                            Animal animal = servicioAnimal.obtenerPorId(eid.getIdAnimal());
                            animal.setEic(eid.getEic());
                            servicioAnimal.actualizar(animal);

                            // The count includes animals that already had another EID. Those rows
                            // then have their attention text replaced by the multiple-equivalence
                            // warning.
                            totalIncluidos++;
                            listaEquivalencias.get(i).setAtencion("Ok");
                            
                            // Verificar si el animal tiene más de un EID asignado.
                            List<Eid> listaEids = servicioEid.obtenerPorIdAnimal(equivalencia.getIdAnimal());
                            // The query runs after the save, so a size above 1 means the animal
                            // had an EID before this one.
                            if (listaEids.size() > 1) {
                                listaEquivalencias.get(i).setAtencion("Animal con más de una equivalencia asignada.");
                            }
                        }
                        else if (Objects.equals(eidRegistrado.getIdAnimal(), equivalencia.getIdAnimal())) {
                            listaEquivalencias.get(i).setAtencion("Ya había sido asignada");
                        }
                        else {
                            listaEquivalencias.get(i).setAtencion("Ya esta asignada a otro animal!");
                        }
                    }
                }
            }
            // The table is reloaded so the attention text set above is shown.
            cargarTablaEquivalencias();
            if (totalIncluidos == 0) {
                modalUtil.mensajeAdvertencia("No se guardó ninguna equivalencia. Es posible que los códigos asignados a los animales no coincidan con los registrados en su finca en VAMPP.");
            }
            else {
                modalUtil.mensajeInformacion("Se guardaron " + totalIncluidos.toString() + " equivalencias con éxito.");
            }
        } catch (Exception ex) {
            util.guardarError(ex);
        }
    }

    /**
     * Función que permite seleccionar un archivo en el disco duro.
     * 
     * @param evento 
     */
    @FXML
    public void examinarArchivo(ActionEvent evento) {

        // A wildcard pattern is used as the suggested file name in the dialog.
        nombrearchivo = "*.TXT";

        FileChooser fc = new FileChooser();
        //Se define el nombre del archivo por defecto
        fc.setInitialFileName(nombrearchivo);
        //Definir el titulo de la ventana
        fc.setTitle("Directorio fuente del archivo de equivalencias");
        //Se definen las extensiones de los archivos
        fc.getExtensionFilters().addAll(
                new FileChooser.ExtensionFilter("Archivos CSV", "*.csv", "*.CSV"),
                new FileChooser.ExtensionFilter("Archivos de texto", "*.txt", "*.TXT"),
                new FileChooser.ExtensionFilter("Todos los archivos", "*.*"));
        // This result is discarded and has no effect on the dialog.
        fc.getInitialFileName().endsWith(".TXT");

        //Obtiene el último directorio utilizado
        Preferences prefs = Preferences.userNodeForPackage(this.getClass());
        // The last directory is stored per user in the Preferences node for this class's package,
        // defaulting to the home directory.
        String lastDirPath = prefs.get("lastDir", System.getProperty("user.home"));

        //Preferencias del FileChooser
        File lastDir = new File(lastDirPath);

        // A remembered directory that no longer exists falls back to home, because FileChooser
        // rejects a missing initial directory.
        if (lastDir.exists()) {
            fc.setInitialDirectory(lastDir);
        }
        else {
            fc.setInitialDirectory(new File(System.getProperty("user.home")));
        }

        // The dialog is shown without an owner, on a new Stage. Cancelling returns null and leaves
        // the previous file and text unchanged.
        file = fc.showOpenDialog(new Stage());

        if (file != null) {
            txtNombreArchivo.setText(file.getPath());
            // Guardar el último directorio utilizado.
            prefs.put("lastDir", file.getParent());
        }
    }

    /**
     * Función para leer el archivo.
     * 
     * @param evento 
     */
    @FXML
    public void leerArchivo(ActionEvent evento) {
        // Apply is disabled first so a failed or cancelled read cannot leave it enabled for an
        // earlier list.
        btnAplicar.setDisable(true);

        if (file == null) {
            return;
        }

        // Validar si se seleccionó el tipo de lector de campo.
        if (lectorSeleccionado == null) {
            modalUtil.mensajeAdvertencia("Por favor seleccione el tipo de lector.");              
            return;            
        }

        // Se define el tipo de separador de archivo.
        String separadorCampos = ",";
        // The reader is recognised by comparing its description text exactly. The same strings are
        // compared again while parsing, so renaming a reader in TipoLectorEquivalencias changes
        // how files are parsed.
        if (lectorSeleccionado != null && lectorSeleccionado.getDescripcion().equals("Datamars (Ges3)")) {
            // String.split takes a regular expression, so the pipe must be escaped. A bare "|"
            // would split between every character.
            separadorCampos = "\\|";
        }

        // Set items de la tabla a null para limpiarla antes de aplicar cada nueva lectura.
        tablaEquivalencias.setItems(null);
        
        // Validar si se seleccionó un establecimiento.
        if (cboEstablecimiento.getItems().isEmpty() != true && establecimientoSeleccionado == null) {
            modalUtil.mensajeAdvertencia("Seleccione el establecimiento para asignar a los animales.");
            return;
        }

        Integer totalLeidos = 0;
        Integer totalIdentificados = 0;
        // Para comprobar si a un animal ya le habían sido asignadas equivalencias.
        Integer equivalenciasExistentes = 0;
        // Para comprobar si se aplicarón las mismas lecturas dos o más veces.
        Integer equivalenciasDuplicadas = 0;
        
        // Se usa AnimalesIdElectronicaModelo como objeto para las equivalencias que se pasaran a la db.
        listaEquivalencias = new ArrayList<>();        
        try (BufferedReader reader = new BufferedReader(
                new FileReader(new File(file.getAbsolutePath())))) {
            String linea;

            // Obtener el encabezado del archivo.
            if (!(lectorSeleccionado == null) && !(lectorSeleccionado.getDescripcion().equals("Datamars (Ges3)"))) {
                
                // Obtenemos la primera fila y comprobamos cual separador de campos usan.
                String encabezado = reader.readLine();
                // The separator becomes ";" only when the header has ";" and no ",". A header with
                // both keeps ",". A file with no lines makes readLine return null, and this call
                // then throws NullPointerException.
                if (!encabezado.contains(",") && encabezado.contains(";")) {
                    separadorCampos = ";";
                }
            }
            
            // Procesamos el resto de las filas.
            while ((linea = reader.readLine()) != null) {
                totalLeidos++;
                // Square brackets are stripped from every data line before splitting. Stripping
                // happens first, so a line made only of brackets counts as empty.
                String texto = linea.replaceAll("[\\[\\]]", "");
                // An empty line ends the whole read, not just this row. Rows after a blank line
                // are never processed, yet the blank line was already counted in totalLeidos.
                if (texto.isEmpty()) {
                    break;
                }                

                String ciio = "";
                codigo = "";
                String eic = "";

                // Leer la línea y obtener del EIC completo el CIIO. 
                String[] campos = texto.split(separadorCampos);
                if (campos.length < 2) {
                    continue;
                }

                // Definir el nombre o código del modelo de lectora.
                if (lectorSeleccionado.getDescripcion().contains("Datamars")) {
                    eic = campos[0];
                    codigo = campos[1];
                    // El ciio son los 12 dígitos finales del eic
                    ciio = eic.substring(Math.max(0, eic.length() - 12), eic.length());
                }

                // Gallagher files put the code first and the EIC second. Spaces inside the EIC are
                // removed before the last 12 characters are taken.
                if (lectorSeleccionado.getDescripcion().equals("Gallagher")) {
                    codigo = campos[0];
                    eic = campos[1];
                    // Limpiar el eic
                    eic = eic.replace(" ", "");
                    // El ciio son los 12 dígitos finales del eic
                    ciio = eic.substring(Math.max(0, eic.length() - 12), eic.length());
                }

                // Agregar las equivalencias al objeto obligado para su registro posterior en la base de datos.
                AnimalesIdElectronicaModelo equivalencia = new AnimalesIdElectronicaModelo();
                equivalencia.setEic(eic);
                equivalencia.setCodigo(codigo);
                equivalencia.setCiio(ciio);

                // Buscar el animal y de ser encontrado asignar los datos del mismo para mostrarlos luego en la tabla.
                AnimalGeneralModelo animal = buscarAnimal();
                if (animal != null) {
                    totalIdentificados++;
                    equivalencia.setIdAnimal(animal.getIdAnimal());
                    equivalencia.setNombre(animal.getNombre());
                    equivalencia.setNacimiento(animal.getNacimiento());
                    equivalencia.setPadre(animal.getCodigoPadre());
                    equivalencia.setMadre(animal.getCodigoMadre());

                    // Si tiene ciio asignado significa que ya posee una equivalencia, pero se puede detectar
                    // si se aplicaron las mismas equivalencias más de una vez revisando que concuerde el eic
                    if (!(animal.getCiio() == null)) {
                        List<Eid> eids = servicioEid.obtenerPorIdAnimal(animal.getIdAnimal());
                        if (eids != null && eids.isEmpty() != true) {
                            // Only the first stored EID is shown in the warning, even when the
                            // animal has several.
                            equivalencia.setAtencion(eids.get(0).getEic() + " asignada actualmente.");
                            equivalenciasExistentes++;
                            for (int i = 0; i < eids.size(); i++) {
                                // Each stored EID equal to this line's EIC counts as one
                                // duplicate. The same EIC stored twice would add two.
                                if (eids.get(i).getEic().equals(eic)) {
                                    equivalenciasDuplicadas++;
                                }
                            }
                        }
                    }

                }

                // Si esta el CheckBox de mostrar solo animales identificados chequeado mostrar solo animales existentes
                // en la finca.
                if (chkSoloIdentificados.isSelected()) {
                    if (!(animal == null)) {
                        listaEquivalencias.add(equivalencia);
                    }
                } else {
                    // Unmatched rows are kept, marked for attention, and have no idAnimal. aceptar
                    // skips them because idAnimal is null.
                    if (animal == null) {
                        equivalencia.setAtencion("Animal no existe en la finca.");
                    }
                    listaEquivalencias.add(equivalencia);
                }
            }
            reader.close();
            
            // Mostrar las equivalencias leidas del archivo en la tabla correspondiente.
            cargarTablaEquivalencias();

            // Colocar totales de lectura.
            txtTotalLeidos.setText(totalLeidos.toString());
            txtTotalIdentificados.setText(totalIdentificados.toString());
            
            // Emitir los mensajes si se repitieron las equivalencias aplicadas.
            if (equivalenciasExistentes > 0) {
                modalUtil.mensajeAdvertencia("Algunos animales ya tienen una equivalencia asignada. Si aplica las equivalencias del archivo se guardará la identificación electrónica actual "
                        + "y el animal quedará con más de una identificación asignada.");
            }
            if (equivalenciasDuplicadas > 0) {
                modalUtil.mensajeAdvertencia("Existen animales con identificación electrónica (EIC) duplicada (se les aplicó más de un identificador). Si aplica las equivalencias actuales "
                        + "el programa guardará la información de la identificación asignada en el archivo.!");
            }

            // Habilitar el botón aplicar si existe al menos un animal identificado en el archivo.
            if (totalIdentificados > 0) {
                btnAplicar.setDisable(false);
            }

        } catch (IOException ex) {
            System.err.print(ex);
            util.guardarError(ex);
        }
    }

    /**
     * Función que busca al animal en la finca, utilizando su código (el de la hembra o el del macho)
     * @return 
     */
    public AnimalGeneralModelo buscarAnimal() {
        AnimalGeneralModelo animal = null;
        // The radio button chooses which list is searched. A code found only among the other sex
        // is treated as not present.
        if (rbHembras.isSelected()) {
            Optional<HembrasPresentesModelo> animalBuscado
                    = listaHembrasPresentes.stream()
                    .filter(a -> a.getCodigo().equals(codigo))
                    .findAny();
            if (animalBuscado.isPresent()) {
                HembrasPresentesModelo animalHembra = animalBuscado.get();
                animal = new AnimalGeneralModelo();
                animal.setIdAnimal(animalHembra.getIdAnimal());
                animal.setCodigo(animalHembra.getCodigo());
                animal.setNombre(animalHembra.getNombre());
                animal.setNacimiento(animalHembra.getNacimiento());
                animal.setCiio(animalHembra.getCiio());
                animal.setCodigoPadre(animalHembra.getPadre());
                animal.setCodigoMadre(animalHembra.getMadre());
            }
        } else {
            Optional<MachosPresentesModelo> animalBuscado
                    = listaMachosPresentes.stream()
                    .filter(a -> a.getCodigo().equals(codigo))
                    .findAny();
            if (animalBuscado.isPresent()) {
                MachosPresentesModelo animalMacho = animalBuscado.get();
                animal = new AnimalGeneralModelo();
                animal.setIdAnimal(animalMacho.getIdAnimal());
                animal.setCodigo(animalMacho.getCodigo());
                animal.setNombre(animalMacho.getNombre());
                // Males expose their birth date as getFechaNacimiento, unlike females.
                animal.setNacimiento(animalMacho.getFechaNacimiento());
                animal.setCiio(animalMacho.getCiio());
                animal.setCodigoPadre(animalMacho.getPadre());
                animal.setCodigoMadre(animalMacho.getMadre());
            }
        }
        return animal;
    }

    /**
     * Cargar el ComboBox de seleccion de establecimiento.
     */
    public void cargarComboEstablecimiento() {
        List<Seleccion> establecimientos = servicioEstablecimiento.consultarEstablecimientosFinca(EntradaDatos.FINCA);
        listaEstablecimientos = FXCollections.observableArrayList(establecimientos != null ? establecimientos : new ArrayList<>());
        cboEstablecimiento.setItems(listaEstablecimientos);

        // Definir la presentación de la lista.
        cboEstablecimiento.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
        cboEstablecimiento.setConverter(new ObservableListStringConverter<>(listaEstablecimientos, Seleccion::getDescripcion));

        // Seleccionar el primer item de la lista de establecimientos.
        if (establecimientos != null) {
            if (!establecimientos.isEmpty()) {
                cboEstablecimiento.getSelectionModel().selectFirst();
                establecimientoSeleccionado = cboEstablecimiento.getSelectionModel().getSelectedItem();
                // This assumes the selected id resolves to an establishment. A null result makes
                // the next line throw.
                establecimiento = servicioEstablecimiento.obtenerPorId(Util.convertirAInteger(establecimientoSeleccionado.getId()));
                // Cargar textbox con el nombre del establecimiento seleccionado.
                txtNombreEstablecimiento.setText(establecimiento.getNombre());
            }

        }

    }

    /**
     * Cargar el ComboBox de seleccion de tipo de lector RFID
     */
    public void cargarComboLector() {
        List<Seleccion> lectores = tipoLectorEquivalencias.listarSeleccion();
        listaLectores = FXCollections.observableArrayList(lectores);
        cboLector.setItems(listaLectores);

        // Definir la presentación de la lista.
        cboLector.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
        cboLector.setConverter(new ObservableListStringConverter<>(listaLectores, Seleccion::getDescripcion));
    }
    
    /**
     * Metodo para registrar el tipo de establecimiento seleccionado.
     * 
     * @param event 
     */
    @FXML
    public void seleccionarEstablecimiento(ActionEvent event) {
        ComboBox<Seleccion> comboEstablecimiento = (ComboBox) event.getSource();
        establecimientoSeleccionado = comboEstablecimiento.getSelectionModel().getSelectedItem();
        // Clearing the selection gives a null item and getId throws. A null establishment only
        // skips updating the name shown.
        establecimiento = servicioEstablecimiento.obtenerPorId(Util.convertirAInteger(establecimientoSeleccionado.getId()));
        if (!(establecimiento == null)) {
            // Cargar textbox con el nombre del establecimiento seleccionado.
            txtNombreEstablecimiento.setText(establecimiento.getNombre());
        }
    }
    
        /**
     * Método para capturar el tipo de lectora seleccionado.
     *
     * @param event
     */
    @FXML
    public void seleccionarLector(ActionEvent event) {
        ComboBox<Seleccion> comboLector = (ComboBox) event.getSource();
        lectorSeleccionado = comboLector.getSelectionModel().getSelectedItem();
    }

    /**
     * Función que escucha el checkbox de "solo identificados" indicando que
     * hay que borrar los totales de lectura e identificados y vaciar la tabla de equivalencias.
     */
    public void checkSoloIdentificadosListener() {
        // Toggling the filter clears the totals and the table but not listaEquivalencias. The file
        // must be read again for the filter to take effect.
        chkSoloIdentificados.selectedProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, nuevoValor) -> {
            txtTotalLeidos.setText("");
            txtTotalIdentificados.setText("");
            tablaEquivalencias.setItems(null);

        });        
    }    

    /**
     * Cargar la tabla de equivalencias de identificación de animales.
     */
    public void cargarTablaEquivalencias() {
        // Items are set to null first so the table drops its old rows before the new list is
        // attached.
        tablaEquivalencias.setItems(null);
        ObservableList<AnimalesIdElectronicaModelo> listEquivalencias = FXCollections.observableArrayList(listaEquivalencias);

        // <editor-fold defaultstate="collapsed" desc="Cargar columnas de la Tabla de equivalencias">
        tcEic.setCellValueFactory(new PropertyValueFactory<>("eic"));
        tcCiio.setCellValueFactory(new PropertyValueFactory<>("ciio"));
        tcCodigo.setCellValueFactory(new PropertyValueFactory<>("codigo"));        
        tcNombre.setCellValueFactory(new PropertyValueFactory<>("nombre"));
        tcNacimiento.setCellValueFactory(new PropertyValueFactory<>("nacimiento"));
        // <editor-fold defaultstate="collapsed" desc="Formato de nacimiento">
        tcNacimiento.setCellFactory((Util.AbstractConvertCellFactory<AnimalesIdElectronicaModelo, Date>) value -> {
            SimpleDateFormat formateador = new SimpleDateFormat("dd/MM/yyyy");
            return formateador.format(value);
        });
        // </editor-fold>
        tcPadre.setCellValueFactory(new PropertyValueFactory<>("padre"));
        tcMadre.setCellValueFactory(new PropertyValueFactory<>("madre"));
        tcAtencion.setCellValueFactory(new PropertyValueFactory<>("atencion"));
        // </editor-fold>
        // Cargar la tabla de equivalencias con la lista leida del archivo y que fue cargada en su modelo AnimalesIdElectronicaModelo.
        tablaEquivalencias.setItems(listEquivalencias);
        tablaEquivalencias.refresh();
    }
    public void mostrarIconos() {
        // Mostrar los íconos de los botones.
        util.iconoBoton(btnCerrar, "Closed.png");
        util.iconoBoton(btnExaminar, "Abrir.png");
        util.iconoBoton(btnAplicar, "Eid.png");
    }
     
}
