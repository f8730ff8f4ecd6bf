/*
 * Drives a JavaFX form that records milk sale totals for a date. The user types a date, or picks
 * one from the combo box in modification mode, and the controller then loads that date's plant
 * deliveries into the table. It fills the text fields with either the stored sale total or a total
 * computed from the deliveries; aceptar saves or updates the record and eliminar deletes it.
 * Methods share three pieces of state: fechaRegistro (the active date), listaEntregas (that date's
 * deliveries) and lecheVenta (the stored total, or null when none is loaded). limpiarDatos has to
 * run before a date is loaded, and mostrarEntregas before llenarDatosVenta, because
 * llenarDatosVenta reads listaEntregas.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.EspecieParametros;
import com.fennemex.vampp.entidad.LecheVenta;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioEspecieParametros;
import com.fennemex.vampp.servicio.ServicioLecheVenta;
import com.fennemex.vampp.servicio.ServicioPlantaLeche;
import com.fennemex.vampp.util.InitializableParams;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;

import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.stage.Stage;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

public class VentaLecheControlador implements InitializableParams {

    @Inject
    private ServicioPlantaLeche servicioPlantaLeche;
    @Inject
    private ServicioLecheVenta servicioLecheVenta;
    @Inject
    private ModalUtil modalUtil;
    @Inject
    private Util util;
    @Inject
    private com.fennemex.vampp.util.VentanaUtil ventanaUtil;
    @Inject
    private ServicioEspecieParametros servicioEspecieParametros;
    /**
     * When the FXML loader finds a matching fx:id it replaces these initial instances with the
     * controls declared in the view; the listeners registered in initialize attach to whatever
     * instance the field holds at that moment.
     */
    @FXML
    private TextField txtFecha = new TextField();
    @FXML
    private TextField txtKilos = new TextField(); 
    @FXML
    private TextField txtKilosDia = new TextField(); 
    @FXML
    private TextField txtGrasa = new TextField();
    @FXML
    private TextField txtKilosGrasa = new TextField();
    @FXML
    private TextField txtSolidos = new TextField();
    @FXML
    private TextField txtKilosSolidos = new TextField();
    @FXML
    private TextField txtProteina = new TextField();
    @FXML
    private TextField txtKilosProteina = new TextField();
    @FXML
    private TextField txtLactosa = new TextField();
    @FXML
    private TextField txtKilosLactosa = new TextField();
    @FXML
    private TextField txtPuntoCrioscopico = new TextField();
    @FXML
    private TextField txtConteoBacterial = new TextField();
    @FXML
    private TextField txtCelulasSomaticas = new TextField();
    @FXML
    private TextField txtDias = new TextField();
    @FXML
    private TextField txtOrdenos = new TextField();
    @FXML
    private TextField txtPrecio = new TextField();
    @FXML
    private TextField txtComentario = new TextField();    
    @FXML
    private Button btnCancelar = new Button();
    @FXML
    private Button btnAceptar = new Button();
    @FXML
    private Button btnEliminar = new Button();
    /**
     * Visible only in modification mode, where it replaces txtFecha as the way to choose the date;
     * its action handler is seleccionarFecha.
     */
    @FXML
    ComboBox<Seleccion> cbFechas = new ComboBox<>();
    /**
     * Backing list for cbFechas, built in initializeParams from the dates returned by
     * servicioLecheVenta.obtenerFechas.
     */
    private ObservableList<Seleccion> listaFechas;    
    @FXML
    private TableView tablaVentas = new TableView();
    @FXML
    private TableColumn tcEntrega = new TableColumn();
    @FXML
    private TableColumn tcKilos = new TableColumn();
    @FXML
    private TableColumn tcGrasa = new TableColumn();
    @FXML
    private TableColumn tcSolidos = new TableColumn();
    @FXML
    private TableColumn tcProteina = new TableColumn();
    @FXML
    private TableColumn tcLactosa = new TableColumn();
    @FXML
    private TableColumn tcConteoBacterial = new TableColumn();
    @FXML
    private TableColumn tcCelulasSomaticas = new TableColumn();
    @FXML
    private TableColumn tcPuntoCrioscopico = new TableColumn();
    @FXML
    private TableColumn tcPrecio = new TableColumn();
    /**
     * Stored sale total for fechaRegistro, or null when none is loaded; aceptar inserts a new
     * record when null and updates this one otherwise, and eliminar deletes it.
     */
    private LecheVenta lecheVenta;       
    /**
     * Date currently being edited, set by the txtFecha focus listener, validarFechaRegistro or
     * seleccionarFecha, and used by every service query, save and delete.
     */
    private java.util.Date fechaRegistro;
    /**
     * Deliveries returned by the service for fechaRegistro; mostrarEntregas sets it and
     * llenarDatosVenta reads it to compute a total when no stored one exists.
     */
    private List<LecheVenta> listaEntregas;
    /**
     * Shows at most two decimals and drops trailing zeros, e.g. 3.0 becomes "3" and 3.256 becomes
     * "3.26".
     */
    private static final DecimalFormat df = new DecimalFormat("0.##");
    private Boolean esModificacion;
    
    
    /**
     * Switches the form between entering a new date by text and picking an existing date from the
     * combo box, depending on the esModificacion parameter.
     */
    @Override
    public void initializeParams(Map<String, Object> params) {
        // The map must contain esModificacion; a missing key yields null, and unboxing it in the
        // following if throws NullPointerException.
        esModificacion = (Boolean) params.get("esModificacion");
        if (esModificacion) {
            txtFecha.setVisible(false);
            cbFechas.setVisible(true);
            cbFechas.setLayoutY(20);
            // In modification mode the only dates offered are those the service already has sale
            // data for, each shown through Seleccion.getDescripcion.
            List<Seleccion> fechas = servicioLecheVenta.obtenerFechas();
            cbFechas.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
            cbFechas.setConverter(new ObservableListStringConverter<>(listaFechas, Seleccion::getDescripcion));
            listaFechas = FXCollections.observableArrayList(fechas);
            cbFechas.setItems(listaFechas);
            cbFechas.setVisible(true);
        } else {
            cbFechas.setVisible(false);
        }
    }

    /**
     * Hides the delete button and the combo until a stored total is loaded or modification mode is
     * set, then registers the focus-lost validators on the date and numeric fields.
     */
    public void initialize(URL url, ResourceBundle rb) {
        btnEliminar.setVisible(false);
        cbFechas.setVisible(false);

        eventoFocusTxtFecha();
        eventoFocusTxtKilos();
        eventoFocusTxtDias();
        eventoFocusTxtOrdenos();
        eventoFocusTxtGrasa();
        eventoFocusTxtSolidos();
        eventoFocusTxtProteina();
        eventoFocusTxtLactosa();
        // Deferred with runLater so the focus request runs after the current UI pass, once the
        // scene is able to take focus.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                txtFecha.requestFocus();
            }
        });
    }

    @PostConstruct
    public void init() {
    }

    /**
     * Valida el ingreso de datos tipo numérico
     *
     * @param texto cadena a validar
     * @return true or false
     */
    public boolean validarNumero(String texto) {
        boolean valido = true;
        valido = texto.matches("[0-9]+");
        if (!valido) {
            modalUtil.mensajeError("El campo solo debe contener números. ");
            return false;
        } else {
            return true;
        }
    }
    
    /**
     * Accepts up to nine integer digits and an optional point with up to two decimals: "1234.5"
     * and ".5" pass, "12.345" fails. The focus listeners call it only for non-empty text.
     */
    public boolean validarDouble(String texto) {
        boolean valido = true;
        valido = texto.matches("\\d{0,9}([\\.]\\d{0,2})?");
        if (!valido) {
            modalUtil.mensajeError("El campo solo debe contener valores numéricos. Máximo 2 decimales. ");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Evento focus del campo fecha. Si se abandona el campo con texto, valida
     * la fecha ingresada y carga los datos de venta de esa fecha
     */
    public void eventoFocusTxtFecha() {
        // Runs when the date field loses focus with text in it: a valid date is normalised to
        // dd/MM/yyyy and its data loaded, while an invalid one clears the field.
        txtFecha.focusedProperty().addListener((observable, valorAnterior, focusValor) -> {
            if (!focusValor) {
                if (!txtFecha.getText().isEmpty() || !txtFecha.getText().equals("")) {
                    Map<Integer, java.util.Date> mapFecha = util.validarFecha(txtFecha.getText());
                    // util.validarFecha signals a parsed date by putting it under key 1; without
                    // that key, the entry under key 0 is used instead.
                    if (mapFecha.containsKey(1)) {
                        fechaRegistro = mapFecha.get(1);
                        // validarFechaRegistro parses the text again and resets fechaRegistro, so
                        // the date kept is the one it returns.
                        if (validarFechaRegistro()) {
                            txtFecha.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
                            // Clearing first resets lecheVenta to null, so a date without a stored
                            // total is saved as new; mostrarEntregas must precede llenarDatosVenta
                            // because the latter reads listaEntregas.
                            limpiarDatos();
                            mostrarEntregas(fechaRegistro);
                            llenarDatosVenta();
                        } 
                    } else {
                        fechaRegistro = mapFecha.get(0);
                        txtFecha.clear();
                        mostrarEntregas(fechaRegistro);
                    }
                }
            }
        });
    }
    
    /**
     * Checks the total kilos format when the field loses focus and returns focus to it until the
     * value passes validarDouble.
     */
    public void eventoFocusTxtKilos() {
        txtKilos.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
                if (!focusValor) {
                    if (!txtKilos.getText().isEmpty() || !txtKilos.getText().equals("")) {
                        Node nodoFocus = txtKilos.getScene().getFocusOwner();
                        String nodoId = nodoFocus.getId();
                        // Validation is skipped when focus moved to the cancel button, so the user
                        // can leave the form without an error dialog for the field being edited.
                        if (!nodoId.equals("btnCancelar")) {
                            if (!validarDouble(txtKilos.getText())) {
                                txtKilos.requestFocus();
                            }
                        }
                    }
                }
            }
        });
    }
    
    /**
     * Fat percentage needs two checks: the number format first, then the range configured for the
     * finca through validarGrasa; failing either returns focus to the field.
     */
    public void eventoFocusTxtGrasa() {
        txtGrasa.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
                if (!focusValor) {
                    if (!txtGrasa.getText().isEmpty() || !txtGrasa.getText().equals("")) {
                        Node nodoFocus = txtGrasa.getScene().getFocusOwner();
                        String nodoId = nodoFocus.getId();
                        if (!nodoId.equals("btnCancelar")) {
                            if (validarDouble(txtGrasa.getText())) {
                                if (!validarGrasa()) {
                                    txtGrasa.requestFocus();
                                }
                            } else {
                                txtGrasa.requestFocus();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Same two-step check as fat, applied to total solids through validarSolidos.
     */
    public void eventoFocusTxtSolidos() {
        txtSolidos.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
                if (!focusValor) {
                    if (!txtSolidos.getText().isEmpty() || !txtSolidos.getText().equals("")) {
                        Node nodoFocus = txtSolidos.getScene().getFocusOwner();
                        String nodoId = nodoFocus.getId();
                        if (!nodoId.equals("btnCancelar")) {
                            if (validarDouble(txtSolidos.getText())) {
                                if (!validarSolidos()) {
                                    txtSolidos.requestFocus();
                                }
                            } else {
                                txtSolidos.requestFocus();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Same two-step check as fat, applied to protein through validarProteina.
     */
    public void eventoFocusTxtProteina() {
        txtProteina.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
                if (!focusValor) {
                    if (!txtProteina.getText().isEmpty() || !txtProteina.getText().equals("")) {
                        Node nodoFocus = txtProteina.getScene().getFocusOwner();
                        String nodoId = nodoFocus.getId();
                        if (!nodoId.equals("btnCancelar")) {
                            if (validarDouble(txtProteina.getText())) {
                                if (!validarProteina()) {
                                    txtProteina.requestFocus();
                                }
                            } else {
                                txtProteina.requestFocus();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Same two-step check, but validarLactosa applies a fixed upper limit rather than a configured
     * range.
     */
    public void eventoFocusTxtLactosa() {
        txtLactosa.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
                if (!focusValor) {
                    if (!txtLactosa.getText().isEmpty() || !txtLactosa.getText().equals("")) {
                        Node nodoFocus = txtLactosa.getScene().getFocusOwner();
                        String nodoId = nodoFocus.getId();
                        if (!nodoId.equals("btnCancelar")) {
                            if (validarDouble(txtLactosa.getText())) {
                                if (!validarLactosa()) {
                                    txtLactosa.requestFocus();
                                }
                            } else {
                                txtLactosa.requestFocus();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Evento focus del campo días. Valida el campo ingresado. Cuando cambia
     * ingresando un valor, calcula los kilos por día
     */
    public void eventoFocusTxtDias() {
        txtDias.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
                if (!focusValor) {
                    if (!txtDias.getText().isEmpty() || !txtDias.getText().equals("")) {
                        Node nodoFocus = txtDias.getScene().getFocusOwner();
                        String nodoId = nodoFocus.getId();
                        if (!nodoId.equals("btnCancelar")) {
                            if (validarNumero(txtDias.getText())) {
                                if (txtKilos.getText() != null && !txtKilos.getText().equals("")) {
                                    Double kilos = Util.convertirADouble(txtKilos.getText());
                                    Integer dias = Util.convertirAInteger(txtDias.getText());
                                    txtKilosDia.setText(Util.convertirAString((kilos / dias)));
                                }
                            } else {
                                txtDias.requestFocus();
                            }
                        }
                    }
                }
            }
        });
    }
    
    /**
     * Milkings must be at least the number of production days: with 30 days, 29 milkings brings up
     * the warning and returns focus, while 30 or 60 is accepted. The comparison is made only when
     * days is filled.
     */
    public void eventoFocusTxtOrdenos() {
        txtOrdenos.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
                if (!focusValor) {
                    if (!txtOrdenos.getText().isEmpty() || !txtOrdenos.getText().equals("")) {
                        Node nodoFocus = txtOrdenos.getScene().getFocusOwner();
                        String nodoId = nodoFocus.getId();
                        if (!nodoId.equals("btnCancelar")) {
                            if (validarNumero(txtOrdenos.getText())) {
                                if (txtDias.getText() != null && !txtDias.getText().equals("")) {
                                    Integer dias = Util.convertirAInteger(txtDias.getText());
                                    Integer ordenos = Util.convertirAInteger(txtOrdenos.getText());
                                    if (ordenos < dias) {
                                        modalUtil.mensajeAdvertencia("El número de ordenos no puede ser menor al número de días de producción");
                                        txtOrdenos.requestFocus();
                                    }
                                }
                            } else {
                                txtOrdenos.requestFocus();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Cierra la ventana actual
     *
     * @param event Evento fx
     */
    @FXML
    public void exitApplication(ActionEvent event) {
        Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        event.consume();
        actualStage.close();
    }
    
    /**
     * Only total kilos is required. All other fields are copied as they stand by cargarLecheVenta,
     * and after a successful save the form and the date are cleared.
     */
    @FXML
    public void aceptar() {
        try {
            if (txtKilos.getText() != null && !txtKilos.getText().isEmpty()) {
                // A null lecheVenta means no stored total is loaded, so a new record is saved.
                // Otherwise the loaded record is updated through servicioLecheVenta.
                if (lecheVenta == null) {
                    lecheVenta = new LecheVenta();
                    cargarLecheVenta();

                    servicioLecheVenta.guardar(lecheVenta);
                    modalUtil.mensajeInformacion("Se guardó el registro correctamente");
                    limpiarDatos();
                    txtFecha.clear();
                } else {
                    cargarLecheVenta();
                    servicioLecheVenta.actualizar(lecheVenta);
                    modalUtil.mensajeInformacion("Se modificó el registro correctamente");
                    limpiarDatos();
                    txtFecha.clear();
                }
            } else {
                modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar la planta de leche no están completos. Por favor complete la información de: [Total kilos].");
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            modalUtil.mensajeError("Ocurrió un error al guardar");
            util.guardarError(ex);
        }
    }

    @FXML
    public void eliminar() {
        try {
            List<LecheVenta> entregas = servicioLecheVenta.obtenerEntregasFecha(fechaRegistro);
            // When the service returns a delivery list for the date, an extra confirmation showing
            // its size comes first, and anything other than OK cancels the whole deletion.
            if (entregas != null) {
                Optional<ButtonType> result = modalUtil.mensajeConfirmacion("Ya se han registrado datos de venta de leche por entrega (" + entregas.size() + ") para esta fecha. En realidad desea eliminarla?");
                if (result.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
                    return;
                }
            }

            // A second confirmation names the date; only an OK answer deletes the record and
            // clears the form.
            Optional<ButtonType> result = modalUtil.mensajeConfirmacion("En realidad desea eliminar esta fecha (" + new SimpleDateFormat("dd/MM/yyyy").format(fechaRegistro) + ") ?");
            if (result.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
                servicioLecheVenta.eliminar(lecheVenta);
                limpiarDatos();
                txtFecha.setText(null);
                modalUtil.mensajeInformacion("Los datos de venta fueron borrados.");
            }

        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            modalUtil.mensajeError("Ocurrió un error al guardar");
            util.guardarError(ex);
        }
    }

    /**
     * Empties every input and derived field and the table, and resets lecheVenta to null and hides
     * delete, so the next aceptar inserts a new record. It leaves txtFecha and fechaRegistro
     * untouched, so callers clear the date themselves when needed.
     */
    public void limpiarDatos() {
        txtKilos.clear();
        txtDias.clear();
        txtKilosDia.clear();
        txtOrdenos.clear();
        txtGrasa.clear();
        txtSolidos.clear();
        txtProteina.clear();
        txtCelulasSomaticas.clear();
        txtConteoBacterial.clear();
        txtLactosa.clear();
        txtPrecio.clear();
        txtPuntoCrioscopico.clear();
        txtComentario.clear();        
        txtKilosGrasa.clear();
        txtKilosSolidos.clear();
        txtKilosProteina.clear();
        txtKilosLactosa.clear();
        tablaVentas.setItems(null);  
        lecheVenta = null;   
        btnEliminar.setVisible(false);
    }

    /**
     * Llena la tabla con las entregas realizadas en planta de leche
     *
     * @param fecha fecha de las entregas
     */
    public void mostrarEntregas(java.util.Date fecha) {
        // The table is emptied first so rows from a previous date do not remain when the service
        // returns null for this one.
        tablaVentas.setItems(null);
        listaEntregas = servicioLecheVenta.obtenerEntregasFecha(fecha);
        if (listaEntregas != null) {
            ObservableList<LecheVenta> listEntregas = FXCollections.observableArrayList(listaEntregas);
            // PropertyValueFactory looks up each named property on LecheVenta by reflection, so
            // these strings must match the entity's getter names.
            tcEntrega.setCellValueFactory(new PropertyValueFactory<>("entrega"));
            tcKilos.setCellValueFactory(new PropertyValueFactory<>("kilos"));
            tcConteoBacterial.setCellValueFactory(new PropertyValueFactory<>("conteoBacterias"));
            tcPrecio.setCellValueFactory(new PropertyValueFactory<>("precio"));
            tcGrasa.setCellValueFactory(new PropertyValueFactory<>("grasa"));
            tcSolidos.setCellValueFactory(new PropertyValueFactory<>("solidos"));
            tcProteina.setCellValueFactory(new PropertyValueFactory<>("proteina"));
            tcCelulasSomaticas.setCellValueFactory(new PropertyValueFactory<>("celulasSomaticas"));
            tcLactosa.setCellValueFactory(new PropertyValueFactory<>("lactosa"));
            tablaVentas.setItems(listEntregas);
            tablaVentas.refresh();
        }
    }


    /**
     * Fills the fields from the stored total for fechaRegistro or, when none exists but deliveries
     * were loaded, from a total computed from the deliveries. The computed total is shown but not
     * assigned to lecheVenta, so accepting it inserts a new record.
     */
    public void llenarDatosVenta() {
        LecheVenta lecheVentaTotal = servicioLecheVenta.obtenerTotalFecha(fechaRegistro);
        LecheVenta ventaTotal = new LecheVenta();
        if (lecheVentaTotal != null) {
            // Keeping the stored record in lecheVenta makes aceptar update it and lets eliminar
            // delete it.
            lecheVenta = lecheVentaTotal;
            btnEliminar.setVisible(lecheVentaTotal != null);
        }
        if (lecheVentaTotal == null && listaEntregas != null) {
            // Totales calculados como promedio ponderado por los kilos de cada entrega
            ventaTotal.setKilos(0.0);
            ventaTotal.setGrasa(0.0);
            ventaTotal.setSolidos(0.0);
            ventaTotal.setProteina(0.0);
            ventaTotal.setLactosa(0.0);
            ventaTotal.setCelulasSomaticas(0);
            // First pass: sums kilos and turns each percentage into kilos of component, e.g. 100
            // kg at 4% fat and 300 kg at 3% give 400 kg and 4 + 9 = 13 kg of fat.
            listaEntregas.forEach((e) -> {
                ventaTotal.setKilos(ventaTotal.getKilos() + e.getKilos());
                ventaTotal.setGrasa(ventaTotal.getGrasa() + (e.getKilos() * (e.getGrasa() / 100)));
                ventaTotal.setSolidos(ventaTotal.getSolidos() + (e.getKilos() * (e.getSolidos() / 100)));
                ventaTotal.setProteina(ventaTotal.getProteina() + (e.getKilos() * (e.getProteina() / 100)));
                ventaTotal.setLactosa(ventaTotal.getLactosa() + (e.getKilos() * (e.getLactosa() / 100)));
            });

            // Dividing component kilos by total kilos gives the weighted percentage, e.g. 13 / 400
            // * 100 = 3.25% fat.
            ventaTotal.setGrasa((ventaTotal.getGrasa() / ventaTotal.getKilos()) * 100);
            ventaTotal.setSolidos((ventaTotal.getSolidos() / ventaTotal.getKilos()) * 100);
            ventaTotal.setProteina((ventaTotal.getProteina() / ventaTotal.getKilos()) * 100);
            ventaTotal.setLactosa((ventaTotal.getLactosa() / ventaTotal.getKilos()) * 100);
            // Somatic cells need the final total kilos, so they use a second pass, weighting each
            // delivery by its share of kilos. Each term is cut to int before it is added, e.g.
            // 200000 * 100/400 = 50000 plus 100000 * 300/400 = 75000 gives 125000.
            listaEntregas.forEach((e) -> ventaTotal.setCelulasSomaticas(ventaTotal.getCelulasSomaticas() + (int) (e.getCelulasSomaticas() * (e.getKilos() / ventaTotal.getKilos())))
            );
            lecheVentaTotal = ventaTotal;
            modalUtil.mensajeInformacion("El sistema calculó los datos de venta total a partir de los datos registrados de las entregas en planta de leche. Ud puede modificar esos datos a continuación.");
        }
        if (lecheVentaTotal != null) {
            txtKilos.setText(Util.convertirAString(lecheVentaTotal.getKilos()));
            txtDias.setText(Util.convertirAString(lecheVentaTotal.getDias()));
            txtOrdenos.setText(Util.convertirAString(lecheVentaTotal.getOrdenos()));
            txtComentario.setText(lecheVentaTotal.getComentario());
            txtGrasa.setText(lecheVentaTotal.getGrasa() == null ? "" : Util.convertirAString(df.format(lecheVentaTotal.getGrasa())));
            txtSolidos.setText(lecheVentaTotal.getSolidos() == null ? "" : Util.convertirAString(df.format(lecheVentaTotal.getSolidos())));
            txtProteina.setText(lecheVentaTotal.getProteina() == null ? "" : Util.convertirAString(df.format(lecheVentaTotal.getProteina())));
            // Derived fields are filled only when kilos is present, each one also needing its own
            // operand, e.g. 400 kg at 3.25% fat shows 13 in txtKilosGrasa.
            if (lecheVentaTotal.getKilos() != null) {
                if (lecheVentaTotal.getDias() != null) {
                    Double kilosDia = lecheVentaTotal.getKilos() / lecheVentaTotal.getDias();
                    txtKilosDia.setText(df.format(kilosDia));
                }
                if (lecheVentaTotal.getGrasa() != null) {
                    Double kilosGrasa = lecheVentaTotal.getKilos() * (lecheVentaTotal.getGrasa() / 100);
                    txtKilosGrasa.setText(df.format(kilosGrasa).toString());
                }
                if (lecheVentaTotal.getSolidos() != null) {
                    Double kilosSolidos = lecheVentaTotal.getKilos() * (lecheVentaTotal.getSolidos() / 100);
                    txtKilosSolidos.setText(df.format(kilosSolidos).toString());
                }
                if (lecheVentaTotal.getProteina() != null) {
                    Double kilosProteina = lecheVentaTotal.getKilos() * (lecheVentaTotal.getProteina() / 100);
                    txtKilosProteina.setText(df.format(kilosProteina).toString());
                }
                if (lecheVentaTotal.getLactosa() != null) {
                    Double kilosLactosa = lecheVentaTotal.getKilos() * (lecheVentaTotal.getLactosa() / 100);
                    txtKilosLactosa.setText(df.format(kilosLactosa).toString());
                }
            }
            txtLactosa.setText(lecheVentaTotal.getLactosa() == null ? "" : Util.convertirAString(df.format(lecheVentaTotal.getLactosa())));
            txtPuntoCrioscopico.setText(Util.convertirAString(lecheVentaTotal.getPuntoCrioscopico()));
            txtCelulasSomaticas.setText(Util.convertirAString(lecheVentaTotal.getCelulasSomaticas()));
            txtConteoBacterial.setText(Util.convertirAString(lecheVentaTotal.getConteoBacterias()));
            txtPrecio.setText(Util.convertirAString(lecheVentaTotal.getPrecio()));
        }
    }

    /**
     * Copies every form field into lecheVenta, which must already be non-null, together with the
     * finca constant and fechaRegistro. Calling it before fechaRegistro is set stores a null date.
     */
    public void cargarLecheVenta() {
        lecheVenta.setIdFinca(EntradaDatos.FINCA);
        lecheVenta.setFecha(fechaRegistro);
        lecheVenta.setKilos(Util.convertirADouble(txtKilos.getText()));
        lecheVenta.setGrasa(Util.convertirADouble(txtGrasa.getText()));
        lecheVenta.setSolidos(Util.convertirADouble(txtSolidos.getText()));
        lecheVenta.setProteina(Util.convertirADouble(txtProteina.getText()));
        lecheVenta.setLactosa(Util.convertirADouble(txtLactosa.getText()));
        lecheVenta.setCelulasSomaticas(Util.convertirAInteger(txtCelulasSomaticas.getText()));
        lecheVenta.setConteoBacterias(Util.convertirAInteger(txtConteoBacterial.getText()));
        lecheVenta.setDias(Util.convertirAInteger(txtDias.getText()));
        lecheVenta.setOrdenos(Util.convertirAInteger(txtOrdenos.getText()));
        lecheVenta.setPuntoCrioscopico(Util.convertirADouble(txtPuntoCrioscopico.getText()));
        lecheVenta.setPrecio(Util.convertirADouble(txtPrecio.getText()));
        lecheVenta.setComentario(txtComentario.getText());
        // The sale value is set only when price and kilos both have values, e.g. 3000 kg at 0.5
        // gives 1500; otherwise the previous valor on the record is left unchanged.
        if (lecheVenta.getPrecio() != null && lecheVenta.getKilos() != null) {
            lecheVenta.setValor(lecheVenta.getKilos() * lecheVenta.getPrecio());
        }
    }

    /**
     * Verifica que la fecha ingresada sea válida y la asigna como fecha de
     * registro. Si no es válida, limpia el campo
     *
     * @return true si la fecha es válida
     */
    public boolean validarFechaRegistro() {
        fechaRegistro = null;
        if (txtFecha.getText() != null && !txtFecha.getText().isEmpty()) {
            Map<Integer, java.util.Date> mapaFecha = util.validarFecha(txtFecha.getText());
            if (mapaFecha.containsKey(1)) {
                fechaRegistro = mapaFecha.get(1);
            } else {
                txtFecha.setText("");
            }
        }
        return fechaRegistro != null;
    }

    public boolean validarGrasa() {
        // Each of these three checks passes its own parameter code to validarDatoCodigo, which
        // looks up the range configured for the finca.
        return validarDatoCodigo("porcentaje de grasa", "FATP", txtGrasa);
    }

    public boolean validarSolidos() {
        return validarDatoCodigo("porcentaje de sólidos", "SOLP", txtSolidos);
    }

    public boolean validarProteina() {
        return validarDatoCodigo("porcentaje de proteína", "PROTP", txtProteina);
    }

    /**
     * Uses a fixed limit instead of a configured parameter: an empty or unparsed value or anything
     * up to 10 passes, 10.01 fails. Unlike validarDatoCodigo it leaves the text in place, and the
     * calling listener returns focus to the field.
     */
    public boolean validarLactosa() {
        Double valorComparar = Util.convertirADouble(txtLactosa.getText());
        if (valorComparar == null || valorComparar <= 10) {
            return true;
        }
        modalUtil.mensajeAdvertencia("El valor de lactosa es muy alto.  Debe registrar un valor dentro de los rangos de lactosa y minerales en leche.");
        return false;
    }

    /**
     * Warns, clears the field and returns focus to it when the value falls outside the parameter's
     * range. With no parameter found for the code, or an empty value, it returns true.
     */
    public boolean validarDatoCodigo(String tipoDato, String codigo, TextField valor) {
        boolean datoDentroDeRango = true;
        String mensaje = "";
        EspecieParametros parametro = servicioEspecieParametros.obtenerFincaCodigo(EntradaDatos.FINCA, codigo);
        if (parametro != null) {
            Double valorComparar = Util.convertirADouble(valor.getText());
            // Both limits are cut to int before comparing, e.g. a minimum of 2.8 is tested as 2,
            // so 2.5 passes; the message still shows the uncut limit.
            if (valorComparar != null && parametro.getMinimo().intValue() > valorComparar) {
                mensaje = "El valor está por debajo del límite mínimo permitido por el programa para " + tipoDato + " (" + parametro.getMinimo() + "). Por favor revise los datos!";
                datoDentroDeRango = false;
            }
            // If both tests failed, the maximum message would overwrite the minimum one, since it
            // is assigned last.
            if (valorComparar != null && parametro.getMaximo().intValue() < valorComparar) {
                mensaje = "Sobrepasa el límite máximo permitido por el programa para " + tipoDato + " (" + parametro.getMaximo() + "). Por favor revise los datos!";
                datoDentroDeRango = false;
            }
        }
        if (!datoDentroDeRango) {
            modalUtil.mensajeAdvertencia(mensaje);
            valor.setText("");
            valor.requestFocus();
        }

        return datoDentroDeRango;
    }
    
    @FXML
    public void seleccionarFecha(ActionEvent event) {
        DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        ComboBox<Seleccion> comboFecha = (ComboBox<Seleccion>) event.getSource();
        Seleccion fechaSeleccionada = comboFecha.getSelectionModel().getSelectedItem();
        if (fechaSeleccionada != null) {
            try { 
                fechaRegistro = formatter.parse(fechaSeleccionada.getDescripcion());
                limpiarDatos();
                mostrarEntregas(fechaRegistro);
                llenarDatosVenta();
            } catch (ParseException ex) {
                ex.printStackTrace();
                util.guardarError(ex);
            } 
            
        }
    }

}
