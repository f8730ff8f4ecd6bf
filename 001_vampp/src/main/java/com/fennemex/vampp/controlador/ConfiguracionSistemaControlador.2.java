/*
 * Drives a JavaFX screen for a farm's treatment programs: three radio groups pick the treatment
 * kind, the animal type and fixed or periodic application, and a combo box picks a product.
 * Changing the product runs listenerProducto's handler, which clears the period table and calls
 * buscarPeriodoAplicacion. That method loads the product's programs, filters them by the radio
 * choices and hands them to llenarTablaPeriodoAplicacion. A second table summarises the farm's
 * current programming through buscarProgramacionActual and consultarProgramacionActual. Adding,
 * refilling and removing period rows all act on the shared listaPeriodoAplicacion that backs the
 * period table. Every radio group must have a selected toggle before a query runs, since the
 * selected toggle is cast and read without a null check.
 */
package com.fennemex.vampp.controlador;
import com.fennemex.vampp.componentes.InfoColumnaPT;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Producto;
import com.fennemex.vampp.entidad.ProgramaTratamiento;
import com.fennemex.vampp.modelo.ProgramaTratamientoModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioProducto;
import com.fennemex.vampp.servicio.ServicioProgramaTratamiento;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;

import javax.inject.Inject;

public class ConfiguracionSistemaControlador implements Initializable {

    /**
     * Holds the result of the last consultarProgramacionActual call; each call replaces it, and it
     * is null when the service returns null.
     */
    private List<ProgramaTratamiento> listaProgramacionActual;

    TableColumn<ProgramaTratamientoModelo, String> columnaInicia = new TableColumn("Inicia");

    /**
     * The query methods read the text of the selected RadioButton in each group, so the button
     * labels must match the literal strings compared below ("Desparasitación", "Vacunación",
     * "Hembras", "Fija").
     */
    @FXML
    private ToggleGroup tgProgramacion = new ToggleGroup();
    @FXML
    private ToggleGroup tgAplicacion = new ToggleGroup();
    @FXML
    private ToggleGroup tgSexo = new ToggleGroup();
    /**
     * Raw combo whose items are Seleccion objects; buscarProducto replaces this field with the
     * combo returned by util.cargarDatos.
     */
    @FXML
    private ComboBox cbProducto = new ComboBox();

    /**
     * Editable table of InfoColumnaPT rows; its columns come from crearColumnasPeriodoAplicacion
     * and its items are always listaPeriodoAplicacion.
     */
    @FXML
    private TableView tvPeriodo = null;
    /**
     * Read-only summary rows built by consultarProgramacionActual.
     */
    @FXML
    private TableView<ProgramaTratamientoModelo> tvProgramacion = null;

    /**
     * Backing list for tvPeriodo; it is cleared and refilled in place rather than replaced, so row
     * changes show up in the table directly.
     */
    private ObservableList<InfoColumnaPT> listaPeriodoAplicacion;

    @Inject
    private Util util;
    @Inject
    ServicioProducto servicioProducto;
    @Inject
    private ServicioProgramaTratamiento servicioProgramaTratamiento;
    @Inject
    private ModalUtil modalUtil;

    // control del combo del producto de periodo de aplicación y de la programación actual

    private Seleccion productoSeleccionado;


    /**
     * Filters the product's programs on two radio choices: "Fija" keeps programs whose periodic
     * flag is false and any other label keeps true; "Hembras" keeps animal type 1 and any other
     * label keeps type 4. With no product selected, or a null service result, the table is left as
     * it is.
     */
    public void buscarPeriodoAplicacion() {
        String programacion = ((RadioButton) tgProgramacion.getSelectedToggle()).getText();
        String sexo = ((RadioButton) tgSexo.getSelectedToggle()).getText();
        String aplicacion = ((RadioButton) tgAplicacion.getSelectedToggle()).getText();
        Integer idTratamientoTipo = programacion.equals("Desparasitación") ? 1 : programacion.equals("Vacunación") ? 2 : 3;
        Integer idTipoAnimal = sexo.equals("Hembras") ? 1 : 4;
        Boolean aplicacionPeriodica = !aplicacion.equals("Fija");

        Seleccion seleccion = (Seleccion) cbProducto.getSelectionModel().getSelectedItem();
        if (seleccion != null) {
            // The id goes through its text form and parseInt, so any id type works as long as its
            // text is an integer.
            List<ProgramaTratamiento> listaPrograma = servicioProgramaTratamiento.consultarPorIdProducto(Integer.parseInt(String.valueOf(seleccion.getId())));
            if (listaPrograma != null) {
                if (aplicacion.equals("Fija")) {
                    listaPrograma = listaPrograma.stream().filter(p -> p.getAplicacionPeriodica() == false).collect(Collectors.toList());
                } else {
                    listaPrograma = listaPrograma.stream().filter(p -> p.getAplicacionPeriodica() == true).collect(Collectors.toList());
                }
                if (sexo.equals("Hembras")) {
                    listaPrograma = listaPrograma.stream().filter(p -> p.getIdTipoAnimal().intValue() == 1).collect(Collectors.toList());
                } else {
                    listaPrograma = listaPrograma.stream().filter(p -> p.getIdTipoAnimal().intValue() == 4).collect(Collectors.toList());
                }
                // Example: a product with three programs, only one of them fixed and for type 1,
                // yields a single row when "Hembras" and "Fija" are chosen.
                llenarTablaPeriodoAplicacion(listaPrograma);
            }
        }
    }


    public void listenerProducto() {
        // Each call adds one more listener, so this should run once per combo instance; otherwise
        // every product change triggers the search several times.
        cbProducto.valueProperty().addListener((ChangeListener) (ov, oldValue, newValue) -> {
            productoSeleccionado = (Seleccion) cbProducto.getSelectionModel().getSelectedItem();
            // Clearing first means an empty selection leaves the table empty, because
            // buscarPeriodoAplicacion returns without refilling.
            tvPeriodo.getItems().clear();
            buscarPeriodoAplicacion();
        });
    }

    // Rutinas para el periodo de aplicación

    public void llenarTablaPeriodoAplicacion(List<ProgramaTratamiento> listaPrograma) {
        // The backing list is cleared first, so rows added by incluirPeriodoAplicacion and not yet
        // saved are discarded on every refill.
        listaPeriodoAplicacion.clear();
        tvPeriodo.getItems().clear();
        for (ProgramaTratamiento tratamiento : listaPrograma) {
            InfoColumnaPT infoColumnaPT = new InfoColumnaPT();
            infoColumnaPT.setId(String.valueOf(tratamiento.getId()));
            infoColumnaPT.setIdFinca(String.valueOf(tratamiento.getIdFinca()));
            infoColumnaPT.setIdTratamientoTipo(String.valueOf(tratamiento.getIdTratamientoTipo()));
            // The periodic flag is kept as the text "1" or "0".
            infoColumnaPT.setAplicacionPeriodica(String.valueOf(tratamiento.getAplicacionPeriodica() ? 1 : 0));
            // One product lookup per row; a product that is not found shows an empty name.
            Producto producto = servicioProducto.obtenerPorId(tratamiento.getIdProducto());
            String nombreProducto = producto != null ? producto.getNombre() : "";
            infoColumnaPT.setNombreProducto(nombreProducto);
            // "D" maps to Días, "S" to Semanas, and any other code to Meses; the measure must not
            // be null, since equals is called on it.
            infoColumnaPT.setUnidadDeTiempo(tratamiento.getMedidaTiempo().equals("D") ? "Días" : tratamiento.getMedidaTiempo().equals("S") ? "Semanas" : "Meses");
            infoColumnaPT.setIniciaDesde(tratamiento.getEventoInicia());
            // String.valueOf turns a null lapse into the text "null" here, while the vence lapse
            // below becomes an empty string.
            infoColumnaPT.setIniciaCantidad(String.valueOf(tratamiento.getLapsoInicia()));
            infoColumnaPT.setTerminaHasta(tratamiento.getEventoTermina());
            infoColumnaPT.setTerminaCantidad(String.valueOf(tratamiento.getLapsoTermina()));
            infoColumnaPT.setVenceVence(tratamiento.getEventoVence() != null ? tratamiento.getEventoVence() : "");
            infoColumnaPT.setVenceCantidad(tratamiento.getLapsoVence() != null ? String.valueOf(tratamiento.getLapsoVence()) : "");
            listaPeriodoAplicacion.add(infoColumnaPT);
        }
        // Passing the same list keeps the table bound to listaPeriodoAplicacion.
        tvPeriodo.setItems(listaPeriodoAplicacion);
    }

    /**
     * Resets the chosen product and loads the products for the treatment kind: 1 gives dewormers,
     * 2 vaccines, 3 medicines. Any other id keeps the empty list, so the combo gets no options.
     * When the service returns null, the combo keeps its old items.
     */
    public void buscarProducto(int idProgramacion) {
        productoSeleccionado = null;
        List<Seleccion> seleccion = new ArrayList<>();
        List<Producto> productos = new ArrayList<>();
        if (idProgramacion == 1) {
            productos = servicioProducto.obtenerDesparasitantes(EntradaDatos.FINCA);
        } else if (idProgramacion == 2) {
            productos = servicioProducto.obtenerVacunas(EntradaDatos.FINCA);
        } else if (idProgramacion == 3) {
            productos = servicioProducto.obtenerMedicamentos(EntradaDatos.FINCA);
        }
        seleccion =   productos != null ? productos.stream().map(p -> new Seleccion(p.getId(), p.getNombre())).collect(Collectors.toList()) : null;
        if (seleccion != null) {
            cbProducto = util.cargarDatos(cbProducto, seleccion);
        }
    }

    // segunda tabla

    public void buscarProgramacionActual() {
        String programacion = ((RadioButton) tgProgramacion.getSelectedToggle()).getText();
        String sexo = ((RadioButton) tgSexo.getSelectedToggle()).getText();
        String aplicacion = ((RadioButton) tgAplicacion.getSelectedToggle()).getText();
        // Example: "Vacunación", a sex label other than "Hembras", and an application label other
        // than "Fija" give the arguments (2, 4, true).
        Integer idTratamientoTipo = programacion.equals("Desparasitación") ? 1 : programacion.equals("Vacunación") ? 2 : 3;
        Integer idTipoAnimal = sexo.equals("Hembras") ? 1 : 4;
        Boolean aplicacionPeriodica = !aplicacion.equals("Fija");

        this.consultarProgramacionActual(idTratamientoTipo, idTipoAnimal, aplicacionPeriodica);
    }


    /**
     * Builds one summary row per program, each column formatted as event, "+", lapse and measure
     * code. Example: event "PARTO", lapse 15, measure "D" gives "PARTO+15D"; a null lapse leaves
     * just the event. If the service returns null, the table stays cleared and no items are set.
     */
    public void consultarProgramacionActual(Integer idTratamientoTipo, Integer idTipoAnimal, Boolean aplicacionPeriodica) {
        listaProgramacionActual = servicioProgramaTratamiento.consultarProgramacionActual(EntradaDatos.FINCA, idTratamientoTipo, idTipoAnimal, aplicacionPeriodica);
        tvProgramacion.getItems().clear();
        ObservableList<ProgramaTratamientoModelo> filas = FXCollections.observableArrayList();
        ProgramaTratamientoModelo tm = new ProgramaTratamientoModelo();
        if (listaProgramacionActual != null) {
            for (ProgramaTratamiento tratamiento : listaProgramacionActual) {
                tm = new ProgramaTratamientoModelo();
                Producto producto = servicioProducto.obtenerPorId(tratamiento.getIdProducto());
                String nombreProducto = producto != null ? producto.getNombre() : "";
                String inicia = tratamiento.getEventoInicia();
                // A null event joins into the text "null", and the checks below then blank the
                // whole column, even when a lapse is present.
                inicia += tratamiento.getLapsoInicia() != null ? ("+" + tratamiento.getLapsoInicia() + tratamiento.getMedidaTiempo()) : "";
                String termina = tratamiento.getEventoTermina();
                termina += tratamiento.getLapsoTermina() != null ? ("+" + tratamiento.getLapsoTermina() + tratamiento.getMedidaTiempo()) : "";
                String vence = tratamiento.getEventoVence();
                vence += tratamiento.getLapsoVence() != null ? ("+" + tratamiento.getLapsoVence() + tratamiento.getMedidaTiempo()) : "";
                tm.setProducto(nombreProducto);
                tm.setInicia(inicia != null && !inicia.contains("null") ? inicia : "");
                tm.setTermina(termina != null && !termina.contains("null") ? termina : "");
                tm.setVence(vence != null && !vence.contains("null") ? vence : "");
                filas.add(tm);
            }
            tvProgramacion.setItems(filas);
        }
    }

    /**
     * Adds five top-level columns to tvPeriodo; Inicia, Termina and Vence are each an event column
     * over a quantity column. The application label is read once here and passed to the combo
     * factories, so later changes to that radio do not reach existing cells. The columns are
     * appended without clearing, so each further call adds another full set.
     */
    @SuppressWarnings("unchecked")
    public void crearColumnasPeriodoAplicacion() {
        String aplicacion = ((RadioButton) tgAplicacion.getSelectedToggle()).getText();
        ObservableList<String> signos = FXCollections.observableArrayList(
                "NACIM", "PARTO","PREÑEZ" ,"SECA", "DESTETE");
        ObservableList<String> signos2 = FXCollections.observableArrayList(
                "ANT");

        TableColumn<InfoColumnaPT, String> colProducto = new TableColumn<>("Producto");
        colProducto.setCellValueFactory(new PropertyValueFactory("nombreProducto"));
        colProducto.setPrefWidth(250);

        ObservableList<String> signosUnidad = FXCollections.observableArrayList("Días", "Semanas", "Meses");
        TableColumn<InfoColumnaPT, String> colUnidadTiempo = new TableColumn<>("Unidad de tiempo");
        colUnidadTiempo.setCellValueFactory(new PropertyValueFactory("unidadDeTiempo"));
        colUnidadTiempo.setPrefWidth(140);

        // Unit edits commit through onUnidadDeTiempoEdit, which receives the CellEditEvent with
        // the edited row and new value.
        colUnidadTiempo.setCellFactory(col -> createUnidadCombo(signosUnidad, col));
        colUnidadTiempo.setOnEditCommit(event -> onUnidadDeTiempoEdit(event));

        TableColumn<InfoColumnaPT, String> colInicia = new TableColumn<>("Inicia");
        columnaInicia.setPrefWidth(200);
        TableColumn<InfoColumnaPT, String> colIniciaDesde = new TableColumn<>("Desde");
        colIniciaDesde.setCellValueFactory(new PropertyValueFactory("iniciaDesde"));
        TableColumn<InfoColumnaPT, String> colIniciaCantidad = new TableColumn<>("+");
        colIniciaCantidad.setCellValueFactory(new PropertyValueFactory("iniciaCantidad"));

        colIniciaDesde.setCellFactory(col -> createIniciaCombo(aplicacion, signos, signos2, col));
        colIniciaDesde.setOnEditCommit(event -> onIniciaDesdeEdit(event));
        // Quantity cells are plain text fields holding String values; any typed text reaches the
        // commit handler.
        colIniciaCantidad.setCellFactory(TextFieldTableCell.forTableColumn());
        colIniciaCantidad.setOnEditCommit(event -> onIniciaCantidadEdit(event));
        colInicia.getColumns().addAll(colIniciaDesde, colIniciaCantidad);

        TableColumn<InfoColumnaPT, String> colTermina = new TableColumn<>("Termina");
        colTermina.setPrefWidth(200);
        TableColumn<InfoColumnaPT, String> colTerminaHasta = new TableColumn<>("Hasta");
        colTerminaHasta.setCellValueFactory(new PropertyValueFactory("terminaHasta"));
        TableColumn<InfoColumnaPT, String> colTerminaCantidad = new TableColumn<>("+");
        colTerminaCantidad.setCellValueFactory(new PropertyValueFactory("terminaCantidad"));

        colTerminaHasta.setCellFactory(col -> createTerminaCombo(aplicacion, signos, signos2, col));
        colTerminaHasta.setOnEditCommit(event -> onTerminaHastaEdit(event));
        colTerminaCantidad.setCellFactory(TextFieldTableCell.forTableColumn());
        colTerminaCantidad.setOnEditCommit(event -> onTerminaCantidadEdit(event));
        colTermina.getColumns().addAll(colTerminaHasta, colTerminaCantidad);

        TableColumn<InfoColumnaPT, String> colVence = new TableColumn<>("Vence");
        colVence.setPrefWidth(200);
        TableColumn<InfoColumnaPT, String> colVenceVence = new TableColumn<>("Vence");
        colVenceVence.setCellValueFactory(new PropertyValueFactory("venceVence"));
        TableColumn<InfoColumnaPT, String> colVenceCantidad = new TableColumn<>("+");
        colVenceCantidad.setCellValueFactory(new PropertyValueFactory("venceCantidad"));
        colVence.getColumns().addAll(colVenceVence, colVenceCantidad);

        colVenceVence.setCellFactory(col -> createVenceCombo(aplicacion, signos, signos2, col));
        colVenceVence.setOnEditCommit(event -> onVenceVenceEdit(event));
        colVenceCantidad.setCellFactory(TextFieldTableCell.forTableColumn());
        colVenceCantidad.setOnEditCommit(event -> onVenceCantidadEdit(event));

        // Only the parent group columns are added to the table; the nested columns come with them.
        tvPeriodo.getColumns().addAll(colProducto, colUnidadTiempo, colInicia, colTermina, colVence);
    }

    /**
     * Appends a row carrying only the chosen product's description, for the user to fill in
     * through the editable cells.
     */
    @FXML
    public void incluirPeriodoAplicacion() {
        if (productoSeleccionado != null) {
            InfoColumnaPT infoColumnaPT = new InfoColumnaPT();
            infoColumnaPT.setNombreProducto(productoSeleccionado.getDescripcion());
            listaPeriodoAplicacion.add(infoColumnaPT);
            tvPeriodo.setItems(listaPeriodoAplicacion);
        } else {
            modalUtil.mensajeError("Debe seleccionar un producto.");
        }
    }

    /**
     * Works on the selected row or, with none selected, on the last row, and asks for
     * confirmation. A row with a non-empty id is deleted from the database only when the answer is
     * OK_DONE, and the summary table is then reloaded. A row with an empty id is only taken off
     * the table.
     */
    @FXML
    public void excluirPeriodoAplicacion() {

        if (!listaPeriodoAplicacion.isEmpty()) {
            int indice = tvPeriodo.getSelectionModel().getSelectedIndex();
            Integer idProgramaTratamiento = null;
            InfoColumnaPT info = null;
            // The index is -1 when no row is selected.
            if (indice != -1) {
                info = listaPeriodoAplicacion.get(indice);
            } else {
                info = listaPeriodoAplicacion.get(listaPeriodoAplicacion.size() - 1);
            }
            String msj = "Eliminar la programación del producto " + info.getNombreProducto() + ": " + info.getIniciaDesde() + " + " + info.getIniciaCantidad()
                    + " hasta " + info.getTerminaHasta() + " + " + info.getTerminaCantidad();
            Optional<ButtonType> respuesta = modalUtil.mensajeConfirmacion(msj);
            if (!info.getId().isEmpty()) {
                // obtiene id para borrarlo de la base de datos
                idProgramaTratamiento = Integer.valueOf(info.getId());
                if (respuesta.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
                    // The original index is passed on, so -1 makes limpiarTablaPeriodoAplicacion
                    // remove the last row, the same row picked above.
                    limpiarTablaPeriodoAplicacion(indice);
                    if (idProgramaTratamiento != null) {
                        ProgramaTratamiento programa = servicioProgramaTratamiento.obtenerPorId(idProgramaTratamiento);
                        if (programa != null) {
                            servicioProgramaTratamiento.eliminarProgramaTratamiento(programa);
                            tvProgramacion.getItems().clear();
                            // Rebuilds the summary from the service using the current radio
                            // choices, so the deleted program drops out.
                            this.buscarProgramacionActual();
                            tvProgramacion.refresh();
                            modalUtil.mensajeInformacion("Se eliminó la definición del producto en la programación. Debe presionar el botón 'Programar' para eliminar la programación del producto.");
                        }
                    }
                }
            } else {
                limpiarTablaPeriodoAplicacion(indice);
            }
        } else {
            modalUtil.mensajeError("No hay programación de producto para eliminar o no se ha seleccionado un producto todavía!");
        }
    }

    /**
     * Removes the row at the index, or the last row when the index is -1. Example: with three rows
     * and index -1, the row at position 2 is removed. With -1 and an empty list, an error message
     * is shown instead.
     */
    public void limpiarTablaPeriodoAplicacion(int indice) {

        if (indice != -1) {
            listaPeriodoAplicacion.remove(indice);
            tvPeriodo.setItems(listaPeriodoAplicacion);
            tvPeriodo.refresh();
        } else {
            if (!listaPeriodoAplicacion.isEmpty()) {
                listaPeriodoAplicacion.remove(listaPeriodoAplicacion.size() - 1);
                tvPeriodo.setItems(listaPeriodoAplicacion);
                tvPeriodo.refresh();
            } else {
                modalUtil.mensajeError("No hay programación de producto para eliminar o no se ha seleccionado un producto todavía!");
            }
        }
    }


}
