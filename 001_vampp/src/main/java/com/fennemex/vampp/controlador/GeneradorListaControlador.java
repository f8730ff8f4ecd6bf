/*
 * Runs a multi-step JavaFX wizard that creates, edits or deletes a custom report list for
 * EntradaDatos.FINCA. Step 0 picks a name, sex and included variables. Steps 1 to 3 reuse one
 * table to edit two filter rows, a totals row and column widths. Step 4 shows a summary, and the
 * next press saves through crearLista. definicionColumnas builds columnasInicialER, which drives
 * every table screen. The widths in tamanoColumnas are kept current by column width listeners. The
 * backup lists keep each screen's row objects after the table is cleared. The copy lists are
 * snapshots that crearLista reads, so the screens must be visited in order before saving.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.Columna;
import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.InfoColumnaER;
import com.fennemex.vampp.componentes.UtilColumna;
import com.fennemex.vampp.constantes.Constantes;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.ElementoReporte;
import com.fennemex.vampp.entidad.ListaEstandar;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioElementoReporte;
import com.fennemex.vampp.servicio.ServicioListaEstandar;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;

import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javafx.application.Platform;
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
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.cell.ComboBoxTableCell;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;

import javax.inject.Inject;

import org.slf4j.LoggerFactory;

public class GeneradorListaControlador implements Initializable {

    private static final org.slf4j.Logger log = LoggerFactory.getLogger(GeneradorListaControlador.class);
    private UtilColumna utilColumna;
    /**
     * Scratch references that several methods reassign. At times they point at a list view's live
     * item or selection list, and at times at a detached copy.
     */
    private ObservableList<Seleccion> variablesDisponibles, variablesIncluidas;
    /**
     * Current wizard step, from 0 to 4. adelante raises it, capped at 4, and atras lowers it,
     * floored at 0.
     */
    private int pantalla;
    /**
     * Cache of every ElementoReporte, keyed by id and filled by obtenerVariablesDisponibles.
     * definicionColumnas resolves included items through it by parsing each Seleccion id as an
     * Integer.
     */
    private Map<Integer, ElementoReporte> variablesEnMemoria;
    /**
     * Columns for the included variables, in list order. Widths are in pixels (inches times
     * Constantes.pixeles). This order sets both the table column order and the posicion that
     * crearLista saves.
     */
    private List<Columna> columnasInicialER = new ArrayList<>();
    /**
     * The first map takes a header (encabezado) to its column name, so a table column's text can
     * be mapped back to the InfoColumnaER field. The second map holds each header's current pixel
     * width as a string and is updated whenever a column is resized.
     */
    private Map<String, String> columnasInicialERTraduccion, tamanoColumnas;
    /**
     * The two rows labelled Filtro 1 and Filtro 2. The backup holds the same two row objects,
     * because limpiarTabla clears this list when the table moves to another screen.
     */
    private ObservableList<InfoColumnaER> filasFiltros = FXCollections.observableArrayList();
    private List<InfoColumnaER> filasFiltroBackup = new ArrayList<>();
    /**
     * Single Totalizar row plus a backup of the same row object, which survives the list being
     * cleared on the next screen.
     */
    private ObservableList<InfoColumnaER> filaTotalizar = FXCollections.observableArrayList();
    private List<InfoColumnaER> filaTotalizarBackup = new ArrayList<>();
    /**
     * Single Ancho row, whose cells show the current widths in inches. It is emptied when the
     * table leaves the width screen, and editarValorCampo uses that to tell whether it should
     * update.
     */
    private ObservableList<InfoColumnaER> filaAncho = FXCollections.observableArrayList();
    private String nombreLista;
    /**
     * True when the name picked in the combo matches a saved list. It switches crearLista between
     * update and insert, and makes the filter and total screens prefill from the saved columns.
     */
    private boolean existeLista;
    private ListaEstandar listaEstandar;
    /**
     * Saved columns of the list picked in the combo, sorted by posicion when loaded.
     * definicionColumnas reads their widths and the screens read their filters and totals.
     */
    private List<com.fennemex.vampp.entidad.Columna> columnasDeLista = new ArrayList<>();
    /**
     * Maps an ElementoReporte title to its data type. crearLista looks it up through
     * Columna.getDescripcion, which holds the title.
     */
    private Map<String, String> tipoElementoReporte;
    /**
     * Snapshots taken when each screen's table is built. Each is a separate list holding the same
     * row objects, so later cell edits still show through and the lists survive limpiarTabla.
     * copyFilaAncho stays null until step 3 is shown.
     */
    private ObservableList<InfoColumnaER> copyFilasFiltros = null;
    private ObservableList<InfoColumnaER> copyFilaTotalizar = null;
    private ObservableList<InfoColumnaER> copyFilaAncho = null;
    private static final Logger LOG = Logger.getLogger(GeneradorListaControlador.class.getName());

    @Inject
    ServicioElementoReporte servicioElementoReporte;

    @Inject
    ServicioListaEstandar servicioListaEstandar;

    @Inject
    ServicioColumna servicioColumna;

    @Inject
    private com.fennemex.vampp.util.VentanaUtil ventanaUtil;

    @Inject
    private Util util;

    @Inject
    private ModalUtil modalUtil;

    /**
     * When the FXML has a matching fx:id, the loader replaces these default instances before
     * initialize runs. ivImagen and tvTabla have no default, so they must come from the FXML.
     */
    @FXML
    private Label lbNombreLista = new Label();

    @FXML
    private Label lbSexo = new Label();

    @FXML
    private Label lbVariablesDisponibles = new Label();

    @FXML
    private Label lbVariablesIncluidas = new Label();

    @FXML
    private TextArea txtAreaComentario = new TextArea();
    @FXML
    private ComboBox cboNombreLista = new ComboBox();

    @FXML
    private ComboBox cboSexo = new ComboBox();

    @FXML
    private CheckBox chkAnimalesSalidos = new CheckBox();

    @FXML
    private ListView<Seleccion> lvVariablesDisponibles = new ListView();

    @FXML
    private ListView<Seleccion> lvVariablesIncluidas = new ListView();

    @FXML
    private Button btnEliminar = new Button();

    @FXML
    private Button btnIncluir = new Button();

    @FXML
    private Button btnQuitar = new Button();

    @FXML
    private Button btnSubir = new Button();

    @FXML
    private Button btnBajar = new Button();

    @FXML
    private Button btnAtras = new Button();

    @FXML
    private Button btnSiguiente = new Button();

    @FXML
    private Button btnCerrar = new Button();

    @FXML
    private ImageView ivImagen;

    @FXML
    private ScrollPane spTabla = new ScrollPane();

    @FXML
    private TableView<InfoColumnaER> tvTabla;

    @FXML
    private Label lbAnchoTotalEncabezado = new Label();

    @FXML
    private Label lbAnchoTotalValor = new Label();

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Calls util, so the injected fields must already be set when the FXML loader calls
        // initialize.
        mostrarIconos();
        pantalla = 0;
        cboNombreLista.setEditable(true);
        variablesEnMemoria = new HashMap<>();
        // utilColumna needs the injected ventanaUtil, so it is built here rather than at field
        // declaration.
        utilColumna = new UtilColumna(ventanaUtil);
        tvTabla.setEditable(true);
        tvTabla.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
        // Cell selection lets each filter, total or width cell be focused and edited on its own.
        tvTabla.getSelectionModel().setCellSelectionEnabled(true);
        columnasInicialERTraduccion = new HashMap<>();
        tamanoColumnas = new HashMap<String, String>();
        existeLista = false;
        txtAreaComentario.setWrapText(true);
        listaEstandar = new ListaEstandar();
        lvVariablesIncluidas.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        tipoElementoReporte = new HashMap<>();
        spTabla.setPrefHeight(140);
        tvTabla.setPrefHeight(130);
        // The sex combo, the list names and the available variables are loaded before the combo
        // listener is attached. The wizard then starts at step 0 with the table hidden.
        llenarComboSexo();
        obtenerNombresListas();
        obtenerVariablesDisponibles();
        verificarListaSeleccionada();
        mostrarSeleccionVariables(true);
        mostrarTablaVariables(false);
        mensajeUsuario(0);
        agregarImagen("logoReportePersonalizado.png");
        cboNombreLista.requestFocus();
        eventoFiltroLetras();
    }

    /**
     * The header nodes exist only after the table has been laid out, so the lookup is deferred
     * with runLater. Each node with style class column-header consumes mouse drags. The table
     * rebuilds its headers on every screen change, so callers run this again after each rebuild.
     */
    public static <T> void preventColumnReordering(TableView<T> tableView) {//para bloquear o evitar mover las columnas
        Platform.runLater(() -> {
            for (Node header : tableView.lookupAll(".column-header")) {
                header.addEventFilter(MouseEvent.MOUSE_DRAGGED, e -> e.consume());
            }
        });
    }

    /**
     * Type-to-jump for the available list: a letter key selects and scrolls to the first item
     * whose description starts with that letter, ignoring case. Keys without a case label fall
     * through and do nothing.
     */
    public void eventoFiltroLetras() {
        lvVariablesDisponibles.setOnKeyPressed((KeyEvent event) -> {
            int indice = 0;
            switch (event.getCode()) {
                case A:
                case B:
                case C:
                case D:
                case E:
                case F:
                case G:
                case H:
                case I:
                case J:
                case K:
                case L:
                case M:
                case N:
                case O:
                case P:
                case Q:
                case R:
                case S:
                case T:
                case U:
                case V:
                case W:
                case Y:
                case Z:
                    // indice counts items until the first match. For example, with items Edad,
                    // Parto and Peso, pressing P stops at 1. If nothing matches, indice ends equal
                    // to the item count.
                    for (Seleccion seleccion : lvVariablesDisponibles.getItems()) {
                        if (String.valueOf(seleccion.getDescripcion().charAt(0)).equalsIgnoreCase(event.getCode().getName())) {
                            break;
                        }
                        indice++;
                    }
                    lvVariablesDisponibles.getSelectionModel().clearSelection();
                    lvVariablesDisponibles.getSelectionModel().select(indice);
                    lvVariablesDisponibles.scrollTo(indice);
                    break;
            }
        });
    }

    public void llenarComboSexo() {
        // The ids H, M and A are what crearLista stores as the list's sex, and the combo listener
        // maps them back to these labels. Hembras is the default.
        List<Seleccion> listaSexos = Arrays.asList(new Seleccion("H", "Hembras"), new Seleccion("M", "Machos"), new Seleccion("A", "Ambos"));
        cboSexo = Util.cargarDatos(cboSexo, listaSexos);
        cboSexo.getSelectionModel().select(new Seleccion("H", "Hembras"));
    }

    /**
     * Loads the image from the /img/ resource folder. On failure the exception goes to
     * util.guardarError and the image view keeps whatever it showed before.
     */
    public void agregarImagen(String nombreImagen) {
        try {
            Image image = new Image("/img/" + nombreImagen);
            ivImagen.setImage(image);
        } catch (Exception ex) {
            util.guardarError(ex);
        }
    }

    /**
     * Fills the editable combo with the custom lists' ids and names. The visible row count equals
     * the item count, so the popup shows every list without scrolling. A null result leaves the
     * combo unchanged.
     */
    public void obtenerNombresListas() {
        List<ListaEstandar> lista = servicioListaEstandar.obtenerPersonalizadas(EntradaDatos.FINCA);
        if (lista != null) {
            List<Seleccion> seleccion = new ArrayList<>();
            lista.forEach(l -> {
                seleccion.add(new Seleccion(l.getId(), l.getNombre()));
            });
            cboNombreLista = Util.cargarDatos(cboNombreLista, seleccion);
            cboNombreLista.setVisibleRowCount(cboNombreLista.getItems().size());
        }
    }

    /**
     * An editable combo reports typed text as a String, and that path only records nombreLista. A
     * picked entry is a Seleccion, and it loads the saved list: its sex, its columns in posicion
     * order, and the included variables. The included variables are then removed from a freshly
     * reloaded available list.
     */
    public void verificarListaSeleccionada() {
        cboNombreLista.valueProperty().addListener((ChangeListener) (ObservableValue obs, Object olditem, Object newitem) -> {
            Seleccion item = null;
            if (newitem instanceof String) {
                nombreLista = newitem.toString();
            } else {
                item = (Seleccion) newitem;
            }
            if (item != null) {
                nombreLista = item.getDescripcion();
                ListaEstandar listaPorNombre = servicioListaEstandar.obtenerPorNombre(EntradaDatos.FINCA, item.getDescripcion());
                if (listaPorNombre != null) {
                    existeLista = true;
                    listaEstandar = listaPorNombre;
                    String sexo = listaPorNombre.getSexo();
                    // Any stored sex other than H or M is shown as Ambos.
                    Seleccion sexoSeleccionado = new Seleccion(sexo, sexo.equals("H") ? "Hembras" : sexo.equals("M") ? "Machos" : "Ambos");
                    cboSexo.getSelectionModel().select(sexoSeleccionado);
                    columnasDeLista = servicioColumna.obtenerPorIdLista(Integer.parseInt(item.getId().toString()));
                    List<String> nombres = columnasDeLista.stream().map(n -> n.getNombre()).collect(Collectors.toList());
                    List<ElementoReporte> elementoReportes = servicioElementoReporte.obtenerPorNombre(nombres);
                    List<Seleccion> seleccion = new ArrayList<>();
                    // Sorted after the names were collected, because the service lookup only needs
                    // the names. The nested loop then emits one Seleccion per matching
                    // ElementoReporte in posicion order. For example, saved columns at positions 2
                    // and 1 come out as position 1 first.
                    columnasDeLista = columnasDeLista.stream().sorted(Comparator.comparing(com.fennemex.vampp.entidad.Columna::getPosicion)).collect(Collectors.toList());//Ordenar columnas por su posición                    
                    for (com.fennemex.vampp.entidad.Columna c : columnasDeLista) {
                        for (ElementoReporte er : elementoReportes) {
                            if (c.getNombre().equals(er.getNombre())) {
                                seleccion.add(new Seleccion(er.getId(), er.getTitulo()));
                            }
                        }
                    }
                    lvVariablesIncluidas.getItems().clear();
                    seleccion.stream().forEach(s -> lvVariablesIncluidas.getItems().add(s));
                    lvVariablesIncluidas.setCellFactory(lv -> new FunctionListCell<>(Seleccion::getDescripcion));                    
                    // The available list is rebuilt in full before the included entries are
                    // removed, so leftovers from an earlier pick do not remain. The removal
                    // matches through Seleccion.equals.
                    obtenerVariablesDisponibles();
                    //remover de la lista de disponibles
                    seleccion.stream().forEach(s -> lvVariablesDisponibles.getItems().remove(s));  
                } else {
                    existeLista = false;
                    listaEstandar = new ListaEstandar();
                }
            }
        });
    }

    /**
     * Replaces the available list with every ElementoReporte, shown by title, and fills
     * variablesEnMemoria at the same time.
     */
    public void obtenerVariablesDisponibles() {
        lvVariablesDisponibles.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        List<ElementoReporte> lista = servicioElementoReporte.obtenerTodos();
        List<Seleccion> seleccion = new ArrayList<>();
        lista.forEach(resultado -> {
            seleccion.add(new Seleccion(resultado.getId(), resultado.getTitulo()));
            variablesEnMemoria.put(resultado.getId(), resultado);
        });
        variablesDisponibles = (ObservableList<Seleccion>) FXCollections.observableArrayList(seleccion);
        lvVariablesDisponibles.getItems().clear();
        Util.cargarDatos(lvVariablesDisponibles, seleccion);
    }

    /**
     * Moves the selected available items to the included list. The selection is copied first
     * because getSelectedItems is a live view that changes as items are removed. Removal finds
     * entries through Seleccion.equals.
     */
    public void incluirVariable() {
        variablesDisponibles = lvVariablesDisponibles.getSelectionModel().getSelectedItems();
        List<Seleccion> seleccion = new ArrayList<>();
        variablesDisponibles.stream().forEach(v -> seleccion.add(new Seleccion(v.getId(), v.getDescripcion())));
        seleccion.stream().forEach(s -> lvVariablesDisponibles.getItems().remove(s));        
        seleccion.stream().forEach(s -> lvVariablesIncluidas.getItems().add(s));
        lvVariablesIncluidas.setCellFactory(lv -> new FunctionListCell<>(Seleccion::getDescripcion));
    }

    /**
     * Moves the selected included items back and then re-sorts the available list by description.
     * It removes every entry and re-adds fresh copies in sorted order. For example, Edad and Peso
     * plus a returned Parto become Edad, Parto, Peso.
     */
    public void quitarVariable() {
        variablesIncluidas = lvVariablesIncluidas.getSelectionModel().getSelectedItems();
        variablesDisponibles = lvVariablesDisponibles.getItems();
        List<Seleccion> seleccion = new ArrayList<>();
        variablesIncluidas.stream().forEach(v -> seleccion.add(new Seleccion(v.getId(), v.getDescripcion())));
        seleccion.stream().forEach(s -> lvVariablesIncluidas.getItems().remove(s));                        
        seleccion.stream().forEach(s -> variablesDisponibles.add((Seleccion) s));          
        variablesDisponibles = variablesDisponibles.stream().sorted(Comparator.comparing(Seleccion::getDescripcion)).collect(Collectors.toCollection(FXCollections::observableArrayList));        
        variablesDisponibles.stream().forEach(s -> lvVariablesDisponibles.getItems().remove((Seleccion) s));                        
        variablesDisponibles.stream().forEach(s -> lvVariablesDisponibles.getItems().add(new Seleccion(s.getId(), s.getDescripcion())));          
    }

    public void subirPosicion() {
        cambiarPosicion("SUBIR");
    }

    public void bajarPosicion() {
        cambiarPosicion("BAJAR");
    }

    /**
     * Moves only the focused selected item one place up or down and clamps at the ends. The list
     * is rebuilt and the moved item is reselected. With four items, SUBIR at index 0 stays at 0
     * and BAJAR at index 3 stays at 3. BAJAR at index 1 removes the item, leaving three, and
     * inserts it at index 2.
     */
    public void cambiarPosicion(String accion) {
        Seleccion seleccion = (Seleccion) lvVariablesIncluidas.getSelectionModel().getSelectedItem();
        if (seleccion != null) {
            int indice = lvVariablesIncluidas.getSelectionModel().getSelectedIndex();
            variablesIncluidas = lvVariablesIncluidas.getItems();
            int cantidadItems = variablesIncluidas.size();
            List<Seleccion> listaSeleccion = new ArrayList<>();
            variablesIncluidas.forEach(resultado -> listaSeleccion.add(new Seleccion(resultado.getId(), resultado.getDescripcion())));
            listaSeleccion.remove(seleccion);
            listaSeleccion.add((accion.equals("SUBIR") ? (indice == 0 ? 0 : (indice - 1)) : (indice == (cantidadItems - 1) ? indice : (indice + 1))), seleccion);
            lvVariablesIncluidas.getItems().clear();
            lvVariablesIncluidas = Util.cargarDatos(lvVariablesIncluidas, listaSeleccion);
            lvVariablesIncluidas.getSelectionModel().select(accion.equals("SUBIR") ? (indice == 0 ? 0 : (indice - 1)) : (indice == (cantidadItems - 1) ? (cantidadItems - 1) : (indice + 1)));
        }
    }

    /**
     * true shows the step 0 controls and false hides them.
     */
    public void mostrarSeleccionVariables(boolean ocultar) {
        lbNombreLista.setVisible(ocultar);
        lbSexo.setVisible(ocultar);
        lbVariablesDisponibles.setVisible(ocultar);
        lbVariablesIncluidas.setVisible(ocultar);
        cboNombreLista.setVisible(ocultar);
        cboSexo.setVisible(ocultar);
        chkAnimalesSalidos.setVisible(ocultar);
        lvVariablesDisponibles.setVisible(ocultar);
        lvVariablesIncluidas.setVisible(ocultar);
        btnEliminar.setVisible(ocultar);
        btnIncluir.setVisible(ocultar);
        btnQuitar.setVisible(ocultar);
        btnSubir.setVisible(ocultar);
        btnBajar.setVisible(ocultar);
    }

    /**
     * true shows the table used by steps 1 to 4 and false hides it.
     */
    public void mostrarTablaVariables(boolean ocultar) {
        spTabla.setVisible(ocultar);
        tvTabla.setVisible(ocultar);
    }

    /**
     * Builds columnasInicialER from the included variables in their current order. It also fills
     * the header-to-name map and the title-to-type map, and records each pixel width in
     * tamanoColumnas.
     */
    public void definicionColumnas() {
        ObservableList<Seleccion> variablesIncluidas = lvVariablesIncluidas.getItems();
        List<ElementoReporte> columnasReporte = variablesIncluidas.stream().map(v -> variablesEnMemoria.get(Integer.parseInt(v.getId().toString()))).collect(Collectors.toList());
        DecimalFormat df = new DecimalFormat("#.##");
        columnasInicialER.clear();
        columnasInicialERTraduccion.clear();

        for (ElementoReporte columna : columnasReporte) {
            // A saved column with the same name supplies the width when an existing list is being
            // edited. Otherwise the ElementoReporte default width is used. Both are in inches and
            // are multiplied by Constantes.pixeles.
            Optional<com.fennemex.vampp.entidad.Columna> col = columnasDeLista.stream().filter(c -> c.getNombre().equals(columna.getNombre())).findFirst();
            if (col.isPresent()) {
                // The width is rounded to two decimals with the "#.##" pattern and parsed back,
                // while tamanoColumnas keeps the unrounded product as text.
                columnasInicialER.add(new Columna(columna.getNombre(),/*Código de la columna*/ columna.getTitulo(),/*descripcion*/ columna.getEncabezado(),/*descripcion2*/ String.class,/*tipoDato*/
                        Double.parseDouble(df.format(col.get().getAncho() * Constantes.pixeles)),/*Ancho*/ null,/*Rango*/ true));/*Ajustable*/
                tamanoColumnas.put(columna.getEncabezado(), String.valueOf(col.get().getAncho() * Constantes.pixeles));
            } else {
                columnasInicialER.add(new Columna(columna.getNombre(),/*Código de la columna*/ columna.getTitulo(),/*descripcion*/ columna.getEncabezado(),/*descripcion2*/ String.class,/*tipoDato*/
                        Double.parseDouble(df.format(columna.getAncho() * Constantes.pixeles)),/*Ancho*/ null,/*Rango*/ true));/*Ajustable*/
                tamanoColumnas.put(columna.getEncabezado(), String.valueOf(columna.getAncho() * Constantes.pixeles));
            }
            columnasInicialERTraduccion.put(columna.getEncabezado(), columna.getNombre());            
            tipoElementoReporte.put(columna.getTitulo(), columna.getTipoDato());
        }
    }

    /**
     * Builds the filter screen. crear true starts two blank rows and, for a saved list, fills them
     * from each saved column's filter1 and filter2. crear false restores the rows from the backup
     * after coming back from step 2. Reaching step 1 from step 0 always uses crear true, so
     * earlier filter edits are rebuilt.
     */
    public void crearColumnasFiltros(boolean crear) {
        tvTabla = limpiarTabla(tvTabla);
        crearFilasFiltro(columnasInicialER, crear);
        if (crear && existeLista) {
            for (int indice = 0; indice < columnasDeLista.size(); indice++) {
                filasFiltros.get(0).setearCampo(columnasDeLista.get(indice).getNombre(), columnasDeLista.get(indice).getFiltro1());
                filasFiltros.get(1).setearCampo(columnasDeLista.get(indice).getNombre(), columnasDeLista.get(indice).getFiltro2());
            }
        }
        tvTabla.setItems(filasFiltros);
        // The first column shows each row's label, such as Filtro 1, and cannot be edited. The
        // variable columns follow in columnasInicialER order.
        tvTabla.getColumns().add(crearColumnaBloqueada("Columna"));
        tvTabla.getColumns().addAll(convertirTableColumns(columnasInicialER));
        // Taken after the rows are bound. Edits made later reach the same row objects, so
        // crearLista still sees them.
        copyFilasFiltros = FXCollections.observableArrayList(filasFiltros);
    }

    public List<TableColumn<InfoColumnaER, String>> convertirTableColumns(List<Columna> columnas) {
        List<TableColumn<InfoColumnaER, String>> columnasTabla = new ArrayList<>();
        for (Columna columna : columnas) {
            columnasTabla.add(convertirTableColumnFiltros(columna));
        }
        return columnasTabla;
    }

    /**
     * Builds an editable column for one variable. The header is its encabezado and the id is its
     * name. The width comes from tamanoColumnas when known, otherwise from the Columna.
     * PropertyValueFactory resolves the cell by reflection from a property or getter named after
     * the column name.
     */
    public TableColumn<InfoColumnaER, String> convertirTableColumnFiltros(Columna columna) {
        ObservableList<String> signos = FXCollections.observableArrayList(new String[]{"=", "No=", ">", ">=", "<", "<=", "[", "No["});
        TableColumn<InfoColumnaER, String> columnaTabla = new TableColumn(columna.getDescripcion2());
        columnaTabla.setId(columna.getNombre());
        if (tamanoColumnas.get(columna.getDescripcion2()) == null) {
            columnaTabla.setPrefWidth(columna.getAncho());
        } else {
            columnaTabla.setPrefWidth(Double.parseDouble(tamanoColumnas.get(columna.getDescripcion2())));
        }
        columnaTabla.setCellValueFactory(new PropertyValueFactory(columna.getNombre()));
        columnaTabla.getStyleClass().add("leftAlignedTableColumnHeader");
        // An editable combo lets the user pick an operator or type a full expression such as >=60.
        // The list only offers the operators.
        columnaTabla.setCellFactory((col) -> {
            ComboBoxTableCell<InfoColumnaER, String> ct = new ComboBoxTableCell<>();
            ct.getItems().addAll(signos);
            ct.setComboBoxEditable(true);
            return ct;
        });

        // Writes the committed text into the row object under this column's name. The rows are
        // shared with the backup and copy lists, so crearLista picks up the value.
        columnaTabla.setOnEditCommit((TableColumn.CellEditEvent<InfoColumnaER, String> event) -> {
            TablePosition<InfoColumnaER, String> pos = event.getTablePosition();
            String celda = event.getNewValue();
            int row = pos.getRow();
            InfoColumnaER info = event.getTableView().getItems().get(row);
            info.setearCampo(columna.getNombre(), celda);
        });
        columnaTabla.setResizable(columna.isAjustable());
        // Sorting is off so the rows keep their fixed order, Filtro 1 above Filtro 2.
        columnaTabla.setSortable(false);                
        // Keeps tamanoColumnas in step with any resize of this column, keyed by its header.
        changelistener(columnaTabla, columna.getDescripcion2());
        return columnaTabla;
    }

    /**
     * Creates the label column bound to encabezadoBloqueado. It also serves as the nested parent
     * headers on the totals and width screens.
     */
    public TableColumn<InfoColumnaER, String> crearColumnaBloqueada(String titulo) {
        TableColumn<InfoColumnaER, String> campoBloqueado = new TableColumn<>(titulo);
        campoBloqueado.setPrefWidth(100);
        campoBloqueado.setSortable(false);
        campoBloqueado.setCellValueFactory(new PropertyValueFactory("encabezadoBloqueado"));
        campoBloqueado.getStyleClass().add("leftAlignedTableColumnHeader");
        campoBloqueado.setResizable(false);
        campoBloqueado.setCellFactory((col) -> {
            TableCell cell = new TableCell<InfoColumnaER, String>() {
                @Override
                protected void updateItem(String item, boolean empty) {
                    super.updateItem(item, empty);
                    // Cells holding one of the fixed row labels are disabled and greyed. The else
                    // branch clears the style because TableView reuses cells for other rows.
                    if (item != null && (item.equals("Filtro 1") || item.equals("Filtro 2")
                            || item.equals("Totalizar") || item.equals("Ancho"))) {
                        setText(item);
                        disableProperty().set(true);
                        setStyle("-fx-background-color: #dcdcdc");
                    } else {
                        setStyle(null);
                        setText(item);
                    }
                }
            };
            return cell;
        });
        return campoBloqueado;
    }

    /**
     * With crear true, two new rows get an empty value for each column name and become
     * filasFiltros. With crear false, the backup rows are put back into filasFiltros, which the
     * previous limpiarTabla had emptied. The loop then builds detached copies of them. Either way
     * the backup is reset to the two rows now in filasFiltros.
     */
    public ObservableList<InfoColumnaER> crearFilasFiltro(List<Columna> listaColumnas, boolean crear) {
        ObservableList<InfoColumnaER> filasConvertida = FXCollections.observableArrayList();
        if (crear) {
            filasFiltros = FXCollections.observableArrayList();
        } else {
            filasFiltros.add(filasFiltroBackup.get(0));
            filasFiltros.add(filasFiltroBackup.get(1));
        }
        for (int i = 1; i < 3; i++) {
            InfoColumnaER fila = new InfoColumnaER();
            fila.setEncabezadoBloqueado("Filtro " + i);
            for (Columna c : listaColumnas) {
                if (crear) {
                    fila.setearCampo(c.getNombre(), "");
                } else {
                    fila.setearCampo(c.getNombre(), filasFiltros.get(i - 1).obtenerCampo(c.getNombre()));
                }
            }
            filasConvertida.add(fila);
            if (crear) {
                filasFiltros.add(fila);
            }
        }
        filasFiltroBackup = new ArrayList<>();
        filasFiltroBackup.add(filasFiltros.get(0));
        filasFiltroBackup.add(filasFiltros.get(1));
        return filasConvertida;
    }

    /**
     * Same scheme as crearFilasFiltro, but for the single Totalizar row and its backup.
     */
    public ObservableList<InfoColumnaER> crearFilaTotalizar(List<Columna> listaColumnas, boolean crear) {
        ObservableList<InfoColumnaER> filasConvertida = FXCollections.observableArrayList();
        if (crear) {
            filaTotalizar = FXCollections.observableArrayList();
        } else {
            filaTotalizar.add(filaTotalizarBackup.get(0));
        }
        InfoColumnaER fila = new InfoColumnaER();
        fila.setEncabezadoBloqueado("Totalizar");
        for (Columna c : listaColumnas) {
            if (crear) {
                fila.setearCampo(c.getNombre(), "");
            } else {
                fila.setearCampo(c.getNombre(), filaTotalizar.get(0).obtenerCampo(c.getNombre()));
            }
        }
        filasConvertida.add(fila);
        if (crear) {
            filaTotalizar.add(fila);
        }
        filaTotalizarBackup = new ArrayList<>();
        filaTotalizarBackup.add(filaTotalizar.get(0));
        return filasConvertida;
    }

    /**
     * Rebuilds filaAncho as one Ancho row whose values are the current widths in tamanoColumnas
     * divided by Constantes.pixeles, with two decimals and an in suffix. The returned row uses the
     * initial widths from columnasInicialER instead. A width of 2.5 times Constantes.pixeles shows
     * as 2.5in.
     */
    public ObservableList<InfoColumnaER> crearFilaAncho(List<Columna> listaColumnas) {
        ObservableList<InfoColumnaER> filasConvertida = FXCollections.observableArrayList();
        filaAncho = FXCollections.observableArrayList();
        filaAncho.add(new InfoColumnaER());
        DecimalFormat df = new DecimalFormat("#.##");
        InfoColumnaER fila = new InfoColumnaER();
        fila.setEncabezadoBloqueado("Ancho");
        filaAncho.get(0).setEncabezadoBloqueado("Ancho");
        for (Columna c : columnasInicialER) {
            fila.setearCampo(c.getNombre(), String.valueOf(df.format(c.getAncho() / (double) Constantes.pixeles) + "in"));
            filaAncho.get(0).setearCampo(c.getNombre(), String.valueOf(
                    df.format(Double.parseDouble(tamanoColumnas.get(c.getDescripcion2())) / (double) Constantes.pixeles) + "in"));
        }
        filasConvertida.add(fila);
        return filasConvertida;
    }

    /**
     * Builds the totals screen. Each variable column becomes a three-level header: the variable's
     * encabezado, then its Filtro 1 value, then its Filtro 2 value. The leaf holds the total
     * choice, so the filters entered on step 1 show as read-only header text.
     */
    public void convertirTableColumnTotalizar(boolean crear) {
        tvTabla = limpiarTabla(tvTabla);
        crearFilaTotalizar(columnasInicialER, crear);
        if (crear && existeLista) {
            for (int indice = 0; indice < columnasDeLista.size(); indice++) {
                int totaliza = columnasDeLista.get(indice).getTotaliza();
                // Stored codes map as 1 to Contar, 2 to Sumar and 3 to Promedio, and 0 or any
                // other code to blank. crearLista maps the text back, so a saved 2 stays 2.
                String nombreTotaliza = totaliza == 0 ? "" : (totaliza == 1 ? "Contar" : (totaliza == 2 ? "Sumar"
                        : (totaliza == 3 ? "Promedio" : "")));
                filaTotalizar.get(0).setearCampo(columnasDeLista.get(indice).getNombre(), nombreTotaliza);
            }
        }
        tvTabla.setItems(filaTotalizar);
        copyFilaTotalizar = FXCollections.observableArrayList(filaTotalizar);
        TableColumn<InfoColumnaER, String> col1 = crearColumnaBloqueada("Columna");
        TableColumn<InfoColumnaER, String> col2 = crearColumnaBloqueada("Filtro 1");
        TableColumn<InfoColumnaER, String> col3 = crearColumnaBloqueada("Filtro 2");
        // The left label column is nested the same way, so its leaf lines up with the Totalizar
        // row.
        col2.getColumns().add(col3);
        col1.getColumns().add(col2);
        tvTabla.getColumns().add(col1);
        List<TableColumn<InfoColumnaER, String>> lista = convertirTableColumns(columnasInicialER);
        for (int i = 0; i < lista.size(); i++) {
            // Each top header's text is an encabezado. The translation map turns it into the
            // column name used to read the filter text from the backup rows.
            col1 = crearColumnaTotalizar(filasFiltroBackup.get(0).obtenerCampo(columnasInicialERTraduccion.get(lista.get(i).getText())),
                    columnasInicialERTraduccion.get(lista.get(i).getText()), Double.parseDouble(tamanoColumnas.get(lista.get(i).getText())));
            col2 = crearColumnaTotalizar(filasFiltroBackup.get(1).obtenerCampo(columnasInicialERTraduccion.get(lista.get(i).getText())),
                    columnasInicialERTraduccion.get(lista.get(i).getText()), Double.parseDouble(tamanoColumnas.get(lista.get(i).getText())));
            col2.setPrefWidth(Double.parseDouble(tamanoColumnas.get(lista.get(i).getText())));
            col1.getColumns().add(col2);
            lista.get(i).getColumns().add(col1);
            tvTabla.getColumns().addAll(lista.get(i));
            // The listener sits on the leaf, whose width is what the user drags. It writes under
            // the parent's header text, the same key that convertirTableColumnFiltros uses.
            changelistener(col2, lista.get(i).getText());
        }
    }

    /**
     * Builds a column whose header is titulo and whose cells are bound to the campoReferenciado
     * field. The combo is not editable, so only the four listed choices can be committed.
     */
    public TableColumn<InfoColumnaER, String> crearColumnaTotalizar(String titulo, String campoReferenciado, double anchura) {
        ObservableList<String> signos = FXCollections.observableArrayList(new String[]{"Ninguna", "Contar", "Sumar", "Promedio"});
        TableColumn<InfoColumnaER, String> columnaTabla = new TableColumn<>(titulo);
        columnaTabla.setId(campoReferenciado);
        columnaTabla.setPrefWidth(anchura);
        columnaTabla.setCellValueFactory(new PropertyValueFactory(campoReferenciado));
        columnaTabla.getStyleClass().add("leftAlignedTableColumnHeader");
        columnaTabla.setCellFactory((col) -> {
            ComboBoxTableCell<InfoColumnaER, String> ct = new ComboBoxTableCell<>();
            ct.getItems().addAll(signos);
            ct.setComboBoxEditable(false);
            return ct;
        });

        // Stores the chosen option in the shared Totalizar row under campoReferenciado.
        columnaTabla.setOnEditCommit((TableColumn.CellEditEvent<InfoColumnaER, String> event) -> {
            TablePosition<InfoColumnaER, String> pos = event.getTablePosition();
            String celda = event.getNewValue();
            int row = pos.getRow();
            InfoColumnaER generica2 = event.getTableView().getItems().get(row);
            generica2.setearCampo(campoReferenciado, celda);
        });
        columnaTabla.setResizable(true);
        return columnaTabla;
    }

    /**
     * Builds the width screen with four header levels: variable encabezado, Filtro 1 value, Filtro
     * 2 value, and total choice. The leaf shows the Ancho row. It has no editable cell factory, so
     * widths change only by dragging a column edge. The total label is then computed from the new
     * row.
     */
    public void convertirTableColumnAncho() {
        tvTabla = limpiarTabla(tvTabla);
        crearFilaAncho(columnasInicialER);
        tvTabla.setItems(filaAncho);
        copyFilaAncho = FXCollections.observableArrayList(filaAncho);
        TableColumn<InfoColumnaER, String> col1 = crearColumnaBloqueada("Columna");
        TableColumn<InfoColumnaER, String> col2 = crearColumnaBloqueada("Filtro 1");
        TableColumn<InfoColumnaER, String> col3 = crearColumnaBloqueada("Filtro 2");
        TableColumn<InfoColumnaER, String> col4 = crearColumnaBloqueada("Totalizar");
        col3.getColumns().add(col4);
        col2.getColumns().add(col3);
        col1.getColumns().add(col2);
        tvTabla.getColumns().add(col1);
        List<TableColumn<InfoColumnaER, String>> lista = convertirTableColumns(columnasInicialER);
        for (int i = 0; i < lista.size(); i++) {
            col1 = crearColumnaTotalizar(filasFiltroBackup.get(0).obtenerCampo(columnasInicialERTraduccion.get(lista.get(i).getText())),
                    columnasInicialERTraduccion.get(lista.get(i).getText()), 190);
            col2 = crearColumnaTotalizar(filasFiltroBackup.get(1).obtenerCampo(columnasInicialERTraduccion.get(lista.get(i).getText())),
                    columnasInicialERTraduccion.get(lista.get(i).getText()), 190);
            col3 = crearColumnaAncho(filaTotalizarBackup.get(0).obtenerCampo(columnasInicialERTraduccion.get(lista.get(i).getText())),
                    columnasInicialERTraduccion.get(lista.get(i).getText()), 190);
            // The 190 passed above is only a placeholder. The leaf takes its real width from
            // tamanoColumnas, so widths dragged on earlier screens carry over.
            col3.setPrefWidth(Double.parseDouble(tamanoColumnas.get(lista.get(i).getText())));
            col2.getColumns().add(col3);
            col1.getColumns().add(col2);
            lista.get(i).getColumns().add(col1);
            tvTabla.getColumns().addAll(lista.get(i));
            changelistener(col3, lista.get(i).getText());
        }
        calcularTamanoColumnas();
    }

    public TableColumn<InfoColumnaER, String> crearColumnaAncho(String titulo, String campoReferenciado, double anchura) {
        TableColumn<InfoColumnaER, String> columnaTabla = new TableColumn<>(titulo);
        columnaTabla.setId(campoReferenciado);
        columnaTabla.setPrefWidth(anchura);
        columnaTabla.setCellValueFactory(new PropertyValueFactory(campoReferenciado));
        columnaTabla.getStyleClass().add("leftAlignedTableColumnHeader");
        columnaTabla.setResizable(true);
        return columnaTabla;
    }

    /**
     * Fires for every width change, including the first layout. It records the new pixel width and
     * redraws the table so the Ancho row's text updates.
     */
    public void changelistener(TableColumn<InfoColumnaER, ?> columna, String encabezado) {//listener sobre el ancho de las columnas
        columna.widthProperty().addListener((ObservableValue<? extends Number> ov, Number posicionAnterior, Number posicionNueva) -> {
            editarValorCampo(encabezado, String.valueOf(posicionNueva));
            tvTabla.refresh();
        });
    }

    /**
     * Always stores the pixel width under the header. The Ancho cell and the total are updated
     * only while filaAncho has its row, which is only on the width screen. For example, a value of
     * 2 times Constantes.pixeles for header Peso sets Peso's field to 2in.
     */
    public ObservableList<InfoColumnaER> editarValorCampo(String encabezado, String valor) {
        DecimalFormat df = new DecimalFormat("#.##");
        if (filaAncho != null && !filaAncho.isEmpty()) {
            filaAncho.get(0).setearCampo(columnasInicialERTraduccion.get(encabezado),
                    String.valueOf(df.format(Double.parseDouble(valor) / (double) Constantes.pixeles) + "in"));
            calcularTamanoColumnas();
        }
        tamanoColumnas.put(encabezado, valor);
        return filaAncho;
    }

    /**
     * Clears whatever list is currently bound as the table's items, and that list is the previous
     * screen's row list. This is why the backup and copy lists exist.
     */
    public TableView<InfoColumnaER> limpiarTabla(TableView<InfoColumnaER> tabla) {
        tabla.getItems().clear();
        tabla.getColumns().clear();
        return tabla;
    }

    /**
     * Sets the help text for the given step. Step 0 uses a shorter box of 76 and the others use
     * 150. The step 4 text embeds nombreLista and the total width label computed on step 3.
     */
    public void mensajeUsuario(int pantalla) {
        txtAreaComentario.setPrefHeight(150);
        switch (pantalla) {
            case 0:
                txtAreaComentario.setText("Este asistente le ayuda a generar nuevas listas o reportes a partir de un conjunto"
                        + " de variables disponibles. Primero asigne un nombre a la lista, seleccione el sexo y luego asigne"
                        + " las variables que desea incluir. Si desea ambos sexos seleccione la opción 'Ambos' y no olvide incluir"
                        + " la columna 'Sexo'.");
                txtAreaComentario.setPrefHeight(76);
                break;
            case 1:
                txtAreaComentario.setText("Los filtros le permiten seleccionar las filas a mostrar. "
                        + "\nPrimero seleccione el operador lógico (=, No=, >, >=, <, <=, [ (contiene), No[ (no contiene)) y"
                        + " luego escriba a la par el valor con el que desea comparar. "
                        + "\nEl operador '[' permite averiguar si un campo contiene un texto o parte de él. La comparación"
                        + " es sensible a mayúsculas y minúsculas. "
                        + "\nEjemplo 1, desea mostrar las vacas que tienen entre 60 y 100 días de preñez: "
                        + "en la columna 'días de preñez' indique '>=60' en el filtro 1 y '<=100' en el filtro 2. "
                        + "\nEjemplo 2, registró un tratamiento 'EXADROL' en el comentario de la enfermedad: "
                        + "en la columna 'Comentario de la enfermedad' indique: [EXADROL");
                break;
            case 2:
                txtAreaComentario.setText("A continuacion defina la forma de totalizar las columnas. \nEn cada columna puede indicar una de las siguientes opciones. "
                        + "\n\nContar =    cuenta el numero de filas mostradas. Es recomendable utilizarlo a partir de la segunda columna. "
                        + "\n\nSumar =    Suma los valores de esa columna. "
                        + "\n\nPromedio = promedio de los valores de la columna.");
                break;
            case 3:
                txtAreaComentario.setText("Aquí puede definir el ancho de cada columna. "
                        + "\n\nPara cambiar el ancho arrastre la guia entre las columnas. "
                        + "\n\nEl ancho se indica en la ultima fila en pulgadas. Por ejemplo, 1.2in significa 1 pulgada y 2 décimas.");
                break;
            case 4:
                txtAreaComentario.setText("Presione 'Finalizar' para guardar la lista definida. "
                        + "\n\nResumen - Se creará la lista con las columnas y filtros definidos abajo: "
                        + "\n\nEl nombre asignado es: " + nombreLista + " "
                        + "\nEl ancho total en pulgadas de la lista es de: " + lbAnchoTotalValor.getText().replace("in", "") + " pulgadas. "
                        + "\n\nPara ver el resultado de la lista creada vaya al menú 'R8 - Reportes personalizados' y seleccione"
                        + " el nombre asignado.");
                break;
        }
    }

    /**
     * Sums the inch values in the Ancho row for every top-level column except the label column,
     * whose header is Columna. Headers are mapped to field names through the translation map. For
     * example, 1.25in and 2in give 3.25 pulgadas.
     */
    public void calcularTamanoColumnas() {
        Double suma = tvTabla.getColumns().stream().
                filter(c -> !c.getText().equalsIgnoreCase("COLUMNA")).
                mapToDouble(c -> Double.parseDouble(filaAncho.get(0).obtenerCampo(columnasInicialERTraduccion.get(c.getText())).replace("in", ""))).sum();
        DecimalFormat df = new DecimalFormat("#.##");
        lbAnchoTotalValor.setText(df.format(suma) + " pulgadas");
    }

    /**
     * An existing list gets only its sex and salidos flag updated, so it keeps its stored name and
     * print settings. A new list gets default page settings and is saved, and the returned entity
     * supplies the generated id used for the columns.
     */
    public void crearLista() {
        if(existeLista){    
            listaEstandar.setSexo(((Seleccion) cboSexo.getSelectionModel().getSelectedItem()).getId().toString());
            listaEstandar.setSalidos(chkAnimalesSalidos.isSelected());
            servicioListaEstandar.actualizar(listaEstandar);  
        }else{            
            listaEstandar.setId(null);
            listaEstandar.setIdFinca(EntradaDatos.FINCA);
            listaEstandar.setNombre(nombreLista);
            listaEstandar.setMargenIzquierdo(0.25);
            listaEstandar.setOrientacionHorizontal(false);
            listaEstandar.setTipoLetra("MS Serif");
            listaEstandar.setTamanoLetra(12);
            listaEstandar.setPersonalizada(true);
            listaEstandar.setTamanoPapel("LETTER");
            listaEstandar.setSexo(((Seleccion) cboSexo.getSelectionModel().getSelectedItem()).getId().toString());
            listaEstandar.setSalidos(chkAnimalesSalidos.isSelected());
            listaEstandar = servicioListaEstandar.guardar(listaEstandar);
        }        
        // The list's columns are replaced as a whole: every stored column for the id is deleted,
        // then the current set is inserted.
        servicioColumna.eliminarPorIdLista(listaEstandar.getId());//antes de guardar se elimina las columnas
        int posicion = 1;
        List<com.fennemex.vampp.entidad.Columna> listaNuevasColumnas = new ArrayList<>();
        // Reads each column's values from the copy lists by column name, so steps 1 to 3 must have
        // been shown. posicion follows columnasInicialER order starting at 1, so columns A, B and
        // C get 1, 2 and 3.
        for (Columna c : columnasInicialER) {
            com.fennemex.vampp.entidad.Columna nuevaColumna = new com.fennemex.vampp.entidad.Columna();
            // Widths are stored in inches, as shown in the Ancho row with the in suffix removed.
            // definicionColumnas multiplies them by Constantes.pixeles again when the list is
            // reopened.
            Double ancho = Double.parseDouble(copyFilaAncho.get(0).obtenerCampo(c.getNombre()).replace("in", ""));
            String filtro1 = copyFilasFiltros.get(0).obtenerCampo(c.getNombre());
            String filtro2 = copyFilasFiltros.get(1).obtenerCampo(c.getNombre());
            String totaliza = copyFilaTotalizar.get(0).obtenerCampo(c.getNombre());
            nuevaColumna.setIdLista(listaEstandar.getId());  
            nuevaColumna.setEncabezado(c.getDescripcion2());
            nuevaColumna.setAncho(ancho);
            nuevaColumna.setPosicion(posicion);
            nuevaColumna.setObligatoria(false);     
            // Ninguna, a blank value from a new row, or any unknown text all map to 0.
            nuevaColumna.setTotaliza(totaliza.equals("Ninguna")?0:(totaliza.equals("Contar")?1:(totaliza.equals("Sumar")?2:(totaliza.equals("Promedio")?3:0))));
            nuevaColumna.setTipoDato(tipoElementoReporte.get(c.getDescripcion()));
            // An Integer data type is stored as Number.
            if ("Integer".equals(nuevaColumna.getTipoDato())) {
                nuevaColumna.setTipoDato("Number");
            }
            nuevaColumna.setNombre(c.getNombre());            
            nuevaColumna.setFiltro1(filtro1);
            nuevaColumna.setFiltro2(filtro2);
            nuevaColumna.setIdFinca(EntradaDatos.FINCA);            
            listaNuevasColumnas.add(nuevaColumna);
            posicion++;
        }
        // A count of zero or less is reported as an error, and the wizard is then left on its
        // current step.
        Integer columnasGuardadas= servicioColumna.guardarColumnas(listaNuevasColumnas);
        if(columnasGuardadas>0){
            modalUtil.mensajeInformacion("Lista creada exitosamente. " + columnasGuardadas + " columnas guardadas.");
            reestablecer();
        }else{
            modalUtil.mensajeError("No se guardaron las columnas de la lista.");
        }        
    }
    
    /**
     * Deletes the selected list's columns before the list itself. A name not found in the database
     * is still reported as deleted. The combo selection is a String while a typed name is being
     * edited, and that text is then used as the list name.
     */
    public void eliminarLista(){
        Object valor = cboNombreLista.getSelectionModel().getSelectedItem();
        String nombre = valor instanceof Seleccion ? ((Seleccion) valor).getDescripcion() : (valor == null ? null : valor.toString());
        if(nombre!=null){
            // This local variable shadows the field, so deleting a list leaves the field's
            // ListaEstandar untouched.
            ListaEstandar listaEstandar = servicioListaEstandar.obtenerPorNombre(EntradaDatos.FINCA, nombre);
            if (listaEstandar != null) {
                servicioColumna.eliminarPorIdLista(listaEstandar.getId());
                Boolean eliminada = servicioListaEstandar.eliminar(listaEstandar);
                // The wizard is reset before the result message appears, whether or not the delete
                // succeeded.
                reestablecer();
                if(eliminada){
                   modalUtil.mensajeInformacion("Lista eliminada exitosamente"); 
                }else{
                   modalUtil.mensajeAdvertencia("No se pudo eliminar la lista."); 
                }
            }else{
                reestablecer();
                modalUtil.mensajeInformacion("Lista eliminada exitosamente");
            }
        }else{
            modalUtil.mensajeError("Debe seleccionar una lista para poderla eliminar"); 
        }                
    }

    /**
     * Returns the wizard to step 0. It reloads the list names and available variables from the
     * services so saved or deleted lists are reflected, and clears the included variables and the
     * name.
     */
    public void reestablecer() {
        mostrarSeleccionVariables(true);
        mostrarTablaVariables(false);
        mensajeUsuario(0);
        btnSiguiente.setText("Siguiente");
        cboSexo.getSelectionModel().select(new Seleccion("H", "Hembras"));
        chkAnimalesSalidos.setSelected(false);
        pantalla = 0;
        obtenerNombresListas();
        lvVariablesIncluidas.getItems().clear();
        nombreLista = "";
        obtenerVariablesDisponibles();
    }

    /**
     * While the button is not Finalizar, it checks for a non-blank name, at least one included
     * variable, and one of the two Animal variables. It then advances one step and builds that
     * step's screen. Once step 4 has set the text to Finalizar, the next press saves.
     */
    public void adelante() {
        if (!btnSiguiente.getText().equalsIgnoreCase("FINALIZAR")) {
            if (nombreLista != null && nombreLista.trim().length() > 0) {
                if (lvVariablesIncluidas.getItems().size() > 0) {
                    boolean variableMinimas = lvVariablesIncluidas.getItems().stream().anyMatch(v -> v.getDescripcion().equals("Animal (número)") || v.getDescripcion().equals("Animal (nombre)"));
                    if (variableMinimas) {
                        // Capped at 4. The width total labels are hidden here and shown again only
                        // for step 3.
                        pantalla = (pantalla == 4 ? pantalla : (pantalla + 1));
                        lbAnchoTotalEncabezado.setVisible(false);
                        lbAnchoTotalValor.setVisible(false);
                        btnSiguiente.setText("Siguiente");
                        if (pantalla == 1) {
                            mostrarSeleccionVariables(false);
                            mostrarTablaVariables(true);
                            // definicionColumnas must run before crearColumnasFiltros, because the
                            // table columns and rows come from columnasInicialER.
                            definicionColumnas();
                            crearColumnasFiltros(true);
                            mensajeUsuario(1);
                            preventColumnReordering(tvTabla);
                        } else if (pantalla == 2) {
                            convertirTableColumnTotalizar(true);
                            mensajeUsuario(2);
                            preventColumnReordering(tvTabla);
                        } else if (pantalla == 3) {
                            convertirTableColumnAncho();
                            mensajeUsuario(3);
                            lbAnchoTotalEncabezado.setVisible(true);
                            lbAnchoTotalValor.setVisible(true);
                            preventColumnReordering(tvTabla);
                        } else if (pantalla == 4) {
                            btnSiguiente.setText("Finalizar");
                            mensajeUsuario(4);
                            preventColumnReordering(tvTabla);
                        }
                    } else {
                        modalUtil.mensajeError("Se debe incluir en la lista la variable 'Animal (número)', 'Animal (nombre)' o ambas");
                    }
                } else {
                    modalUtil.mensajeError("Se debe incluir al menos 1 variable de la lista disponibles");
                }
            } else {
                modalUtil.mensajeError("La lista debe contener un nombre");
            }
        } else {
            crearLista();
        }
    }

    /**
     * Moves back one step, floored at 0. Steps 1 and 2 are rebuilt with crear false, so the values
     * entered earlier come back from the backup rows. Step 3 is reached only from step 4, and its
     * table is still showing, so only the labels and text change.
     */
    public void atras() {
        pantalla = pantalla == 0 ? pantalla : (pantalla - 1);
        lbAnchoTotalEncabezado.setVisible(false);
        lbAnchoTotalValor.setVisible(false);
        if (pantalla == 0) {
            mostrarSeleccionVariables(true);
            mostrarTablaVariables(false);
            mensajeUsuario(0);
            preventColumnReordering(tvTabla);
        } else if (pantalla == 1) {
            crearColumnasFiltros(false);
            preventColumnReordering(tvTabla);
        } else if (pantalla == 2) {
            convertirTableColumnTotalizar(false);
            mensajeUsuario(2);
            preventColumnReordering(tvTabla);
        } else if (pantalla == 3) {
            btnSiguiente.setText("Siguiente");
            mensajeUsuario(3);
            lbAnchoTotalEncabezado.setVisible(true);
            lbAnchoTotalValor.setVisible(true);
            preventColumnReordering(tvTabla);
        }
    }

    @FXML
    public void cancelar(ActionEvent event) {
        util.cerrarVentana(event);
    }

    /**
     * Sets each button's image by file name through util.iconoBoton.
     */
    public void mostrarIconos() {
        util.iconoBoton(btnSubir, "Subir.png");
        util.iconoBoton(btnBajar, "Bajar.png");
        util.iconoBoton(btnCerrar, "Closed.png");
        util.iconoBoton(btnIncluir, "Pasar.png");
        util.iconoBoton(btnQuitar, "Return.png");
        util.iconoBoton(btnEliminar, "Eliminar.png");
        util.iconoBoton(btnAtras, "Atras.png");
        util.iconoBoton(btnSiguiente, "Siguiente.png");
    }

}
