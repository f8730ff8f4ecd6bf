/*
 * JavaFX controller for configuring how a printed list looks: choosing a menu entry loads its
 * standard list and columns, plus any farm-specific saved list and columns, into two one-row
 * tables that show each column's width in inches. llenarTablaEstandar fills the font, size,
 * orientation and paper combos and the standard table, then calls llenarTablaPersonalizada. That
 * method builds the editable table, whose resize and selection listeners update the shared fields
 * filas, columnasNombres, indiceColumna and nombreColumna. guardarTablaPersonalizada later reads
 * those fields and the visible column order to rewrite the stored columns, so a list must be
 * loaded before saving.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.Columna;
import com.fennemex.vampp.componentes.DateTableCell;
import com.fennemex.vampp.componentes.InfoColumna;
import com.fennemex.vampp.componentes.NumberTableCell;
import com.fennemex.vampp.componentes.UtilColumna;
import com.fennemex.vampp.constantes.Constantes;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.ColumnaEstandar;
import com.fennemex.vampp.entidad.Lista;
import com.fennemex.vampp.entidad.ListaEstandar;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioColumnaEstandar;
import com.fennemex.vampp.servicio.ServicioLista;
import com.fennemex.vampp.servicio.ServicioListaEstandar;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.io.IOException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.MouseEvent;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FormatoImpresionListasControlador implements Initializable {

    private static final Logger log = LoggerFactory.getLogger(FormatoImpresionListasControlador.class);
    /**
     * Converts the standard columns into table columns; it is created in initialize from the
     * injected ventanaUtil.
     */
    private UtilColumna utilColumna;
    /**
     * Id of the chosen menu item after aliasing; it stays null until a list is chosen, and saving
     * checks it.
     */
    private String menuItemId;
    private ListaEstandar listaEstandar;
    /**
     * Farm-specific list whose print settings are edited; it is a new unsaved Lista when none
     * exists yet.
     */
    private Lista lista;
    private Integer idListaEstandar;
    private InfoColumna infoColumnaEstandar;
    /**
     * Maps each custom column header to its field name, because width listeners and saving only
     * know the header text.
     */
    private Map<String, String> columnasNombres;
    /**
     * Holds the single width row shown in the custom table; editarValorCampo edits this same
     * object, so a refresh shows the new width.
     */
    private ObservableList<InfoColumna> filas = FXCollections.observableArrayList();
    private List<Columna> listaColumnasEstandar = new ArrayList<>();
    private List<Columna> listaColumnasPersonalizadas = new ArrayList<>();
    /**
     * Index of the selected custom column within the visible columns, or null when nothing valid
     * is selected or after a removal.
     */
    private Integer indiceColumna;
    private String nombreColumna;
    /**
     * Custom columns as loaded from storage, sorted by position; delete and save look up required
     * flags and metadata here by header.
     */
    private List<com.fennemex.vampp.entidad.Columna> columnasPersonalizadas;
    private ObservableList<Seleccion> listaFuentes;
    private ObservableList<Seleccion> listaTamanoFuente;
    private ObservableList<Seleccion> listaOrientaciones;
    @Inject
    private Util util;
    @Inject
    private ModalUtil modalUtil;
    @Inject
    private VentanaUtil ventanaUtil;
    @FXML
    private ComboBox<Seleccion> cboTamanoPapel;
    @FXML
    private ComboBox<Seleccion> cboOrientacionPapel;
    @FXML
    private ComboBox<Seleccion> cboFuenteLetra;
    @FXML
    private ComboBox<Seleccion> cboTamanoLetra;
    @FXML
    private TextField txtNombreMenu = new TextField();
    @FXML
    private TableView<InfoColumna> tvEstandar;
    @FXML
    private TableView<InfoColumna> tvPersonalizado;
    @FXML
    private Button btnEstandar = new Button();
    @FXML
    private Button btnRemoverColumna = new Button();
    @FXML
    private Button btnAceptar = new Button();
    @FXML
    private Button btnCerrar = new Button();
    @FXML
    private ScrollPane spEstandar = new ScrollPane();
    @FXML
    private ScrollPane spPersonalizado = new ScrollPane();
    @Inject
    private ServicioListaEstandar servicioListaEstandar;
    @Inject
    private ServicioLista servicioLista;
    @Inject
    private ServicioColumnaEstandar servicioColumnaEstandar;
    @Inject
    private ServicioColumna servicioColumna;
    @Inject
    ServicioAnimal servicioAnimal;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Resets per-window state; the injected services are used only when a list is loaded.
        utilColumna = new UtilColumna(ventanaUtil);
        infoColumnaEstandar = new InfoColumna();
        columnasNombres = new HashMap<>();
        indiceColumna = null;
        columnasPersonalizadas = new ArrayList<>();
        listaEstandar = new ListaEstandar();
    }

    /**
     * Cargar los datos de la lista al formulario.
     *
     * @param event
     * @throws IOException
     */
    @FXML
    public void seleccionarListaYColumnas(ActionEvent event) throws IOException {
        // The event source must be a MenuItem; its id is the menu key used to look up the standard
        // list.
        menuItemId = ((MenuItem) event.getSource()).getId();
        //I281B e I282B usan la misma lista que I281 e I282
        if (menuItemId.equals("I281B")) {
            menuItemId = "I281";
        } else if (menuItemId.equals("I282B")) {
            menuItemId = "I282";
        }
        // The menu item's caption is shown as the list name.
        txtNombreMenu.setText(((MenuItem) event.getSource()).getText());
        llenarTablaEstandar(menuItemId);
    }

    /**
     * Cargar todos los campos y los datos de la lista Estandar.
     *
     * @param menu
     */
    public void llenarTablaEstandar(String menu) {
        // Nothing is loaded when no standard list exists for the menu key, and the previous tables
        // stay as they were.
        listaEstandar = servicioListaEstandar.obtenerPorMenu(menu);
        if (listaEstandar != null) {
            idListaEstandar = listaEstandar.getId();
            // Looks for a saved list for the current farm tied to this standard list.
            lista = servicioLista.obtenerPorIdLista(EntradaDatos.FINCA, idListaEstandar);
            // Loads the combos with their defaults first, so the selections below override them.
            llenarConfiguracionReporte();
            String fuente = listaEstandar.getTipoLetra();
            String tamanoFuente = String.valueOf(listaEstandar.getTamanoLetra());
            // Orientation is encoded as "1" for horizontal and "0" for vertical, matching the
            // combo ids read when saving.
            String orientacion = listaEstandar.getOrientacionHorizontal() ? "1" : "0";
            String tipoDocumento = listaEstandar.getTamanoPapel();
            // Saved farm settings take priority over the standard list's settings.
            if (lista != null) {
                fuente = lista.getTipoLetra();
                tamanoFuente = String.valueOf(lista.getTamanoLetra());
                orientacion = lista.getOrientacionHorizontal() ? "1" : "0";
                tipoDocumento = lista.getTamanoPapel();
            } else {
                // The new Lista has no id, which makes guardarTablaPersonalizada insert it instead
                // of updating it.
                lista = new Lista();
                lista.setIdFinca(EntradaDatos.FINCA);
                lista.setIdListaEstandar(idListaEstandar);
                lista.setNombre(listaEstandar.getNombre());
                lista.setSalidos(listaEstandar.getSalidos());
                lista.setMargenIzquierdo(listaEstandar.getMargenIzquierdo());
                lista.setTamanoLetra(lista.getTamanoLetra());
                lista.setTipoLetra(fuente);
                lista.setTamanoPapel(tipoDocumento);
            }
            cboFuenteLetra.getSelectionModel().select(new Seleccion(fuente, fuente));
            cboTamanoLetra.getSelectionModel().select(new Seleccion(tamanoFuente, tamanoFuente));
            cboOrientacionPapel.getSelectionModel().select(new Seleccion(orientacion, orientacion.equals("0") ? "Vertical" : "Horizontal"));
            // Only the paper sizes A4, LEGAL and LETTER are mapped; any other value keeps the
            // LETTER default set in llenarConfiguracionReporte.
            if (tipoDocumento.equals("A4")) {
                cboTamanoPapel.getSelectionModel().select(new Seleccion(Constantes.tamano.A4, Constantes.tamano.A4.getNombre()));
            } else if (tipoDocumento.equals("LEGAL")) {
                cboTamanoPapel.getSelectionModel().select(new Seleccion(Constantes.tamano.LEGAL, Constantes.tamano.LEGAL.getNombre()));
            } else if (tipoDocumento.equals("LETTER")) {
                cboTamanoPapel.getSelectionModel().select(new Seleccion(Constantes.tamano.LETTER, Constantes.tamano.LETTER.getNombre()));
            }

            List<ColumnaEstandar> columnasEstandars = servicioColumnaEstandar.obtenerPorIdLista(idListaEstandar);
            // Sorts ascending by position so the table columns appear in stored order.
            columnasEstandars = columnasEstandars.stream()
                    .sorted((a, b) -> a.getPosicion() - b.getPosicion())
                    .collect(Collectors.toList());

            if (columnasEstandars != null) {
                listaColumnasEstandar = new ArrayList<>();
                // Width in pixels is the stored width times Constantes.pixeles, rounded to at most
                // two decimals; for example a product of 123.456 formats to "123.46".
                DecimalFormat df = new DecimalFormat("#.##");
                for (ColumnaEstandar columna : columnasEstandars) {
                    listaColumnasEstandar.add(new Columna(columna.getNombre(),
                            columna.getEncabezado(),
                            String.class,
                            Util.parseFlexibleDouble(df.format(columna.getAncho() * (Constantes.pixeles))),
                            null,
                            false));
                }

                tvEstandar.getColumns().clear();
                tvEstandar.getColumns().removeAll(tvEstandar.getColumns());
                // The standard row is not kept in filas, so resizing affects only the custom
                // table's row.
                tvEstandar.setItems(crearFilas(listaColumnasEstandar, "ESTANDAR"));
                tvEstandar.getColumns().clear();
                // Standard columns go through UtilColumna, so they do not get the width listener
                // that convertirTableColumn adds.
                tvEstandar.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnasEstandar));
            }
            llenarTablaPersonalizada(idListaEstandar);
            // Standard headers are also locked against dragging after the table is laid out.
            preventColumnReordering(tvEstandar);
        }

    }

    /**
     * Cargar todos los campos y los datos de la lista Personalizada.
     *
     * @param idLista
     */
    public void llenarTablaPersonalizada(Integer idLista) {
        if (idLista != null) {
            // The farm's custom columns are looked up by the standard list id, the same id used to
            // save them.
            columnasPersonalizadas = servicioColumna.obtenerPorIdLista(idLista);
            columnasPersonalizadas = columnasPersonalizadas.stream()
                    .sorted((a, b) -> a.getPosicion() - b.getPosicion())
                    .collect(Collectors.toList());
            if (columnasPersonalizadas != null) {
                listaColumnasPersonalizadas = new ArrayList<>();
                DecimalFormat df = new DecimalFormat("#.##");
                for (com.fennemex.vampp.entidad.Columna columna : columnasPersonalizadas) {
                    listaColumnasPersonalizadas.add(new Columna(columna.getNombre(),
                            columna.getEncabezado(),
                            String.class,
                            Util.parseFlexibleDouble(df.format(columna.getAncho() * (Constantes.pixeles))),
                            null,
                            true));
                    // Records header to field name so a header taken from a TableColumn can find
                    // its cell in the width row.
                    columnasNombres.put(columna.getEncabezado(), columna.getNombre());
                }
                tvPersonalizado.setItems(crearFilas(listaColumnasPersonalizadas, "PERSONALIZADA"));
                tvPersonalizado.getColumns().clear();
                // Uses this class's converter, so every custom column gets the width listener.
                tvPersonalizado.getColumns().addAll(convertirTableColumns(listaColumnasPersonalizadas));
                // Single cell selection lets focusedlistener track exactly one column to remove.
                tvPersonalizado.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
                tvPersonalizado.getSelectionModel().setCellSelectionEnabled(true);
                focusedlistener();
            }
        }

    }

    /**
     * Crear las filas para la tabla.
     *
     * @param listaColumnas
     * @param tabla
     * @return
     */
    public ObservableList<InfoColumna> crearFilas(List<Columna> listaColumnas, String tabla) {
        // Builds one row holding every column's width as text such as "1.5in"; dividing pixels by
        // Constantes.pixeles undoes the factor applied when loading.
        ObservableList<InfoColumna> filasConvertida = FXCollections.observableArrayList();
        DecimalFormat df = new DecimalFormat("#.##");
        InfoColumna fila = new InfoColumna();
        for (Columna c : listaColumnas) {
            fila.setearCampo(c.getNombre(), String.valueOf(df.format((c.getAncho() / (Constantes.pixeles))) + "in"));
        }
        filasConvertida.add(fila);
        // Only the custom table's row is kept in filas, for later width edits and for saving.
        if (tabla.equalsIgnoreCase("PERSONALIZADA")) {
            filas = FXCollections.observableArrayList();
            filas.add(fila);
        }
        return filasConvertida;
    }

    /**
     * Convertir las columnas.
     *
     * @param <S>
     * @param <T>
     * @param columnas
     * @return
     */
    public <S, T> List<TableColumn<S, T>> convertirTableColumns(List<Columna> columnas) {
        List<TableColumn<S, T>> columnasTabla = new ArrayList<>();
        columnas.forEach(columna -> columnasTabla.add(convertirTableColumn(columna)));
        return columnasTabla;
    }

    /**
     * Convertir la columna.
     *
     * @param <S>
     * @param <T>
     * @param columna
     * @return
     */
    public <S, T> TableColumn<S, T> convertirTableColumn(Columna columna) {
        // The header text is the column's description, and the id and cell property are its field
        // name.
        TableColumn columnaTabla = new TableColumn(columna.getDescripcion());
        columnaTabla.setId(columna.getNombre());
        columnaTabla.setPrefWidth(columna.getAncho());
        columnaTabla.setCellValueFactory(new PropertyValueFactory(columna.getNombre()));
        // Dates and numbers get formatted cells using the column's pattern, and numbers are
        // right-aligned; the String columns built here use the default cell.
        if (Date.class.isAssignableFrom(columna.getClase())) {
            columnaTabla.setCellFactory(column -> new DateTableCell<>(columna.getPatron()));
        } else if (Number.class.isAssignableFrom(columna.getClase())) {
            columnaTabla.setCellFactory(column -> new NumberTableCell<>(columna.getPatron()));
            columnaTabla.setStyle("-fx-alignment: center-right;");
        }
        columnaTabla.setResizable(columna.isAjustable());
        // Adds the width listener that keeps the inch row in step with resizing.
        changelistener(columnaTabla);
        return columnaTabla;
    }

    /**
     * Actualiza el ancho mostrado al redimensionar la columna.
     *
     * @param columna
     */
    public void changelistener(TableColumn columna) {
        columna.widthProperty().addListener(
                (ChangeListener<? super Number>) (ObservableValue<? extends Number> ov, Number posicionAnterior, Number posicionNueva) -> {
                    // The new width is in pixels; the header text is turned into a field name
                    // through columnasNombres.
                    editarValorCampo(columna.getText(), String.valueOf(posicionNueva));
                    // Refreshes the custom table so the edited inch text appears at once.
                    tvPersonalizado.refresh();
                });
    }

    /**
     * Metodo para editar el ancho de las columnas.
     *
     * @param encabezado
     * @param valor
     * @return
     */
    public ObservableList<InfoColumna> editarValorCampo(String encabezado, String valor) {
        DecimalFormat df = new DecimalFormat("#.##");
        // Assumes crearFilas has already filled filas for the custom table; the one row at index 0
        // holds every width.
        InfoColumna columna = filas.get(0);
        // Converts pixels to inches with two-decimal rounding; for example a width equal to 2.5
        // times Constantes.pixeles is stored as "2.5in".
        columna.setearCampo(columnasNombres.get(encabezado), String.valueOf(df.format((util.parseFlexibleDouble(valor) / (Constantes.pixeles))) + "in"));
        return filas;
    }

    /**
     * Metodo que inhabilita mover la columna.
     *
     * @param <T>
     * @param tableView
     */
    public static <T> void preventColumnReordering(TableView<T> tableView) {
        // Ejecutar después de que la tabla se ha mostrado
        Platform.runLater(() -> {
            // Buscar los encabezados de las columnas
            for (Node header : tableView.lookupAll(".column-header")) {
                // Consuming drag events on each header stops the drag that would reorder columns;
                // only headers present when this runnable runs get the filter.
                header.addEventFilter(MouseEvent.MOUSE_DRAGGED, event -> {
                    // Consumir el evento para evitar que se mueva la columna
                    event.consume();
                });
            }
        });
    }

    /**
     * Metodo para llenar la tabla con los campos de la Tabla Estandar.
     */
    public void copiarListaEstandar() {
        // Deletes the farm's custom columns before copying the standard ones, so the copy replaces
        // them.
        servicioColumna.eliminarPorIdLista(idListaEstandar);
        List<ColumnaEstandar> columnasEstandars = servicioColumnaEstandar.obtenerPorIdLista(idListaEstandar);
        // Each copied column keeps the standard column's header, width, position, required and
        // total flags, data type and name, tagged with the current farm.
        for (ColumnaEstandar ce : columnasEstandars) {
            //Guardar en la lista personalizada
            com.fennemex.vampp.entidad.Columna c = new com.fennemex.vampp.entidad.Columna();
            c.setIdFinca(EntradaDatos.FINCA);
            c.setIdLista(ce.getIdLista());
            c.setEncabezado(ce.getEncabezado());
            c.setAncho(ce.getAncho());
            c.setPosicion(ce.getPosicion());
            c.setObligatoria(ce.getObligatoria());
            c.setTotaliza(ce.getTotaliza());
            c.setTipoDato(ce.getTipoDato());
            c.setNombre(ce.getNombre());
            servicioColumna.guardar(c);
        }
        // Reloads the custom table from storage so it shows the copied columns.
        llenarTablaPersonalizada(idListaEstandar);
    }

    /**
     * Guarda el índice y el encabezado de la columna seleccionada.
     */
    public void focusedlistener() {
        ObservableList<TablePosition> selectedCells = tvPersonalizado.getSelectionModel().getSelectedCells();
        selectedCells.addListener(new ListChangeListener<TablePosition>() {
            @Override
            public void onChanged(ListChangeListener.Change change) {
                selectedCells.forEach(pos -> {
                    indiceColumna = pos.getColumn();
                    nombreColumna = tvPersonalizado.getColumns().get(indiceColumna).getText();
                });
            }
        });
    }

    /**
     * Mensaje de confirmación para la eliminación de las columnas.
     */
    public void confirmacionEliminacionColumna() {
        if (indiceColumna != null) {
            // A column is required when any loaded custom column with the selected header is
            // marked required; if several share the header, the last one decides.
            boolean campoRequerido = false;
            for (com.fennemex.vampp.entidad.Columna columna : columnasPersonalizadas) {
                if (columna.getEncabezado().equals(nombreColumna)) {
                    campoRequerido = columna.getObligatoria();
                }
            }
            if (campoRequerido) {
                modalUtil.mensajeError("Esta columna es obligatoria, no puede ser eliminada.");
            } else {
                Optional<ButtonType> opcion = modalUtil.mensajeConfirmacion("¿Está seguro que desea eliminar la columna '" + nombreColumna + "'?");
                // The column is removed only when the user confirms with the OK button.
                if (opcion.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
                    eliminarColumna();
                }
            }
        } else {
            modalUtil.mensajeError("Debe seleccionar una columna válida para poder eliminarla.");
        }

    }

    /**
     * Metodo para eliminar la columna seleccionada.
     */
    public void eliminarColumna() {
        if (indiceColumna != null) {
            // Unboxing to int makes remove drop the column at that index rather than look for an
            // Integer object in the list.
            int indice = indiceColumna;
            // The column is removed only from the view; guardarTablaPersonalizada then leaves it
            // out because it saves only visible columns.
            tvPersonalizado.getColumns().remove(indice);
            tvPersonalizado.refresh();
            // Clearing the index forces a new selection before another removal.
            indiceColumna = null;
        }
    }

    /**
     * Metodo para guardar la tabla personalizada.
     */
    public void guardarTablaPersonalizada() {
        if (menuItemId != null) {
            // All four combos must have a value; the paper combo's id is a Constantes.tamano value
            // that supplies the stored type.
            String fuente = cboFuenteLetra.getValue().getDescripcion();
            int tamanofuente = Integer.parseInt(cboTamanoLetra.getValue().getDescripcion());
            boolean orientacion = cboOrientacionPapel.getValue().getId().toString().equals("1");
            String tipoDocumento = ((Constantes.tamano) cboTamanoPapel.getValue().getId()).getTipo();
            lista.setTipoLetra(fuente);
            lista.setTamanoLetra(tamanofuente);
            lista.setOrientacionHorizontal(orientacion);
            lista.setTamanoPapel(tipoDocumento);
            // A list without an id has never been saved, so it is inserted; otherwise it is
            // updated.
            if (lista.getId() == null) {
                servicioLista.guardar(lista);
            } else {
                servicioLista.actualizar(lista);
            }
            // Deletes every stored custom column before writing the visible ones, so removed
            // columns do not survive.
            servicioColumna.eliminarPorIdLista(idListaEstandar);
            List<com.fennemex.vampp.entidad.Columna> nuevasColumnas = new ArrayList<>();
            // Visible column order sets each position: the first table column is saved with
            // position 0, the next with 1, and so on.
            for (int indice = 0; indice < tvPersonalizado.getColumns().size(); indice++) {
                for (com.fennemex.vampp.entidad.Columna columna : columnasPersonalizadas) {
                    // Columns are matched to loaded metadata by header text; each loaded column
                    // whose header matches adds one entry.
                    if (tvPersonalizado.getColumns().get(indice).getText().equals(columna.getEncabezado())) {
                        //Guardar en la lista personalizada
                        com.fennemex.vampp.entidad.Columna c = new com.fennemex.vampp.entidad.Columna();
                        // The width comes from the shared inch row; the suffix is stripped so
                        // "1.5in" is parsed as 1.5 inches.
                        String ancho = filas.get(0).obtenerCampo(columnasNombres.get(tvPersonalizado.getColumns().get(indice).getText()));
                        ancho = ancho.replace("in", "");
                        c.setIdLista(idListaEstandar);
                        c.setEncabezado(columna.getEncabezado());
                        c.setAncho(util.parseFlexibleDouble(ancho));
                        c.setPosicion(indice);
                        c.setObligatoria(columna.getObligatoria());
                        c.setTotaliza(columna.getTotaliza());
                        c.setTipoDato(columna.getTipoDato());
                        c.setNombre(columna.getNombre());
                        c.setIdFinca(EntradaDatos.FINCA);
                        nuevasColumnas.add(c);
                    }
                }
            }
            // When no column matched, nothing is written and no message is shown.
            if (!nuevasColumnas.isEmpty()) {
                Integer totalGuardadas = servicioColumna.guardarColumnas(nuevasColumnas);
                // Success is judged by the count the service reports as saved.
                if (totalGuardadas > 0) {
                    modalUtil.mensajeInformacion("La configuración del reporte se guardo exitosamente.");
                } else {
                    modalUtil.mensajeAdvertencia("No se logró guardar las columnas.");
                }
            }
        } else {
            modalUtil.mensajeError("Debe seleccionar una lista para poder ser guardada.");
        }
    }
    
    /**
     * Cargar los combobox de tamaño de letra, orientación y fuente.
     */
    public void llenarConfiguracionReporte() {
        List<Seleccion> fuentes = Constantes.fuentes();
        // cargarDatos returns the combo it loaded, which is stored back in the field.
        cboFuenteLetra = util.cargarDatos(cboFuenteLetra, fuentes);
        // The defaults are Arial, size 8, Letter paper and vertical orientation until a saved or
        // standard setting replaces them.
        cboFuenteLetra.getSelectionModel().select(new Seleccion("Arial", "Arial"));
        List<Seleccion> tamanoFuentes = Constantes.tamanofuente();
        cboTamanoLetra = util.cargarDatos(cboTamanoLetra, tamanoFuentes);
        cboTamanoLetra.getSelectionModel().select(new Seleccion("8", "8"));
        List<Seleccion> tamanos = Constantes.tamanoDocumento();
        cboTamanoPapel = util.cargarDatos(cboTamanoPapel, tamanos);
        cboTamanoPapel.getSelectionModel().select(new Seleccion(Constantes.tamano.LETTER, Constantes.tamano.LETTER.getNombre()));
        List<Seleccion> orientaciones = Constantes.orientacionDocumento();
        cboOrientacionPapel = util.cargarDatos(cboOrientacionPapel, orientaciones);
        cboOrientacionPapel.getSelectionModel().select(new Seleccion("0", "Vertical"));
    }

    @FXML
    public void cancelar(ActionEvent event) {
        // Closes the window that contains the event's source.
        util.cerrarVentana(event);
    }
}
