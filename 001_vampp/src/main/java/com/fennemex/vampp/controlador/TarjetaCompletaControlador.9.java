/*
 * Builds the full-card screen for one animal: drying-off (secado), calving (parto) and exit
 * (salida) data, on JavaFX controls bound by @FXML and services supplied by @Inject. The load
 * methods fill each ComboBox with Seleccion items, a cell factory and a converter. The combo and
 * radio handlers copy the user's choice into fields. The accept handlers check those fields, then
 * save through the services. vacaAnimal is shared by both save paths and must be set before either
 * accept handler runs. Each save path ends by clearing its own part of the form.
 */
package com.fennemex.vampp.controlador;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoSexoGemelar;
import com.fennemex.vampp.constantes.TipoTipoSalida;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Grupo;
import com.fennemex.vampp.entidad.Lotes;
import com.fennemex.vampp.entidad.Pesos;
import com.fennemex.vampp.entidad.Producto;
import com.fennemex.vampp.entidad.Salida;
import com.fennemex.vampp.entidad.Secado;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioPesos;
import com.fennemex.vampp.servicio.ServicioProducto;
import com.fennemex.vampp.servicio.ServicioSalida;
import com.fennemex.vampp.servicio.ServicioSecado;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.logging.Level;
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
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;

import javax.inject.Inject;

public class TarjetaCompletaControlador implements Initializable {

    @Inject
    private ModalUtil modalUtil;
    @Inject
    private Util util;
    @Inject
    private VentanaUtil ventanaUtil;
    @Inject
    private ServicioAnimal servicioAnimal;

    @Inject
    private ServicioSecado servicioSecado;

    @Inject
    private ServicioSalida servicioSalida;

    @Inject
    private ServicioPesos servicioPesos;

    @Inject
    private ServicioProducto servicioProducto;

    /**
     * The animal whose card is shown. aceptarSecado uses its id as the key of the drying record,
     * and aceptarSalida links the saved exit to it and replaces it with the updated copy.
     */
    private Animal vacaAnimal;

    @FXML
    private TabPane tabContenedor;

    // ANIMAL MUERTO
    @FXML
    private Label lblRazonMortalidad = new Label();

    @FXML
    private TextArea txtComentario = new TextArea();

    /**
     * Used by aceptarSecado to parse the dry-off text. SimpleDateFormat is lenient by default, so
     * an out-of-range day rolls over into the next month instead of failing.
     */
    private DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

    // PARTO
    @FXML
    private ComboBox<Seleccion> cboSexo;
    private ObservableList<Seleccion> listaSexo;

    @FXML
    private ComboBox<Seleccion> cboSexoMuerta;

    @FXML
    private CheckBox chkMuertePerinatal = new CheckBox();
    @FXML
    private CheckBox chkIdentificacionCria = new CheckBox();

    @FXML
    private TextField txtFechaParto = new TextField();

    /**
     * Both lists hold Seleccion items whose ids are sex codes such as "H", "M", "HH" or "HM";
     * cargarComboCriasMuertas filters sexoMuerta by those ids.
     */
    private List<Seleccion> sexo;
    private List<Seleccion> sexoMuerta;

    private Seleccion sexoSeleccionado;
    private Seleccion sexoMuertaSeleccionado;

    private Date fechaParto;
    private Secado secado;
    /**
     * Calving-history code set by seleccionaRadioButton, "0" to "3".
     */
    private String historiaParto;

    @FXML
    private ComboBox<Seleccion> cboProducto;

    private ObservableList<Seleccion> listaProductos;

    @FXML
    private TextArea txtComentarioSecado;

    @FXML
    private TextField
            txtDiaSecado;

    @FXML
    private TextField txtFechaSecado;

    private List<Seleccion> productos;

    private Seleccion productoSeleccionado;
    private Seleccion selladorSeleccionado;

    private Date fechaProximoParto;
    private Date fechaSecado;

    private Producto producto;
    private Producto selladorInterno;

    private String comentario;

    private Lotes lote;

    private Grupo grupo;

    /**
     * Lactation number of the drying record; aceptarSecado looks up or saves a record only while
     * this is non-null.
     */
    private Integer lactanciaSecado;

    @FXML
    private ComboBox<Seleccion> cboRazon;

    @FXML
    private TextField txtComentarioSalida = new TextField();

    @FXML
    private TextField txtFechaSalida = new TextField();

    @FXML
    private RadioButton rbDescarte = new RadioButton("Descarte");

    @FXML
    private RadioButton rbMortalidad = new RadioButton("Mortalidad");

    @FXML
    private RadioButton rbVenta = new RadioButton("Venta");

    private Seleccion razonSeleccionada;
    /**
     * Exit type matched from the checked radio button by obtenerTipoSalidaSeleccionada; null when
     * nothing matches.
     */
    private Seleccion tipoSalidaSeleccionada;
    private Seleccion destinoSeleccionado;
    /**
     * aceptarSalida needs both this date and non-empty text in txtFechaSalida; either one missing
     * gives the date warning.
     */
    private Date fechaSalida;
    /**
     * Optional weight: when non-null, aceptarSalida stores it as a Pesos record dated on the exit
     * date.
     */
    private Double peso;
    private Double valor;

    // #########################################################################
    // SECADO
    // #########################################################################
    public void cargarListaSexoGemelar() {
        // One Seleccion per TipoSexoGemelar constant, in enum order, with the constant's id and
        // description.
        sexo = new ArrayList<Seleccion>();
        for (TipoSexoGemelar valor : TipoSexoGemelar.values()) {
            sexo.add(new Seleccion(valor.getId(), valor.getDescripcion()
            ));
        }

        // Clears the current value before the items are swapped, so an old choice is not kept
        // against the new list.
        cboSexo.valueProperty().set(null);
        listaSexo = FXCollections.observableArrayList(sexo);
        cboSexo.setItems(listaSexo);
        // Each cell shows the item's description. Empty or null cells clear both text and graphic,
        // so a reused cell does not keep stale text.
        cboSexo.setCellFactory(listView -> new ListCell<Seleccion>() {
            @Override
            protected void updateItem(Seleccion seleccionado, boolean vacio) {
                super.updateItem(seleccionado, vacio);

                if (seleccionado != null) {
                    setText(seleccionado.getDescripcion());
                }
                if (seleccionado == null || vacio) {
                    setText(null);
                    setGraphic(null);
                }
            }
        });
        // The converter uses listaSexo and the description to go between items and the text shown
        // in the combo.
        cboSexo.setConverter(new ObservableListStringConverter<Seleccion>(listaSexo, Seleccion::getDescripcion));
    }

    @FXML
    public void seleccionarComboSexoMuerta(ActionEvent event) {
        // Deferred with runLater so the selection is read after the current action event has been
        // handled.
        Platform.runLater(() -> {
            ComboBox<Seleccion> comboSexoMuerta = (ComboBox<Seleccion>) event.getSource();
            sexoMuertaSeleccionado = comboSexoMuerta.getSelectionModel().getSelectedItem();
            // No se va a seleccionar identificación de cria si el sexo muerto y vivo es el mismo
            if (cboSexo.getValue() != null && cboSexoMuerta.getValue() != null) {
                // Equal twin sex codes, for example "HH" alive and "HH" dead, disable and untick
                // calf identification. Any other pair enables it again. If either combo is empty,
                // the checkbox is left as it was.
                if (cboSexo.getValue().equals(cboSexoMuerta.getValue())) {
                    chkIdentificacionCria.setDisable(true);
                    chkIdentificacionCria.setSelected(false);
                } else {
                    chkIdentificacionCria.setDisable(false);
                }
            }
        });
    }

    @FXML
    private void seleccionaRadioButton(ActionEvent event) {
        RadioButton objeto;
        objeto = (RadioButton) event.getSource();

        // The radio button's fx:id picks the code: rbNormal gives "0", rbAnormal "1", rbCesarea
        // "2", rbAsistido "3".
        switch (objeto.getId()) {
            case "rbNormal":
                historiaParto = "0";
                break;
            case "rbAnormal":
                historiaParto = "1";
                break;
            case "rbCesarea":
                historiaParto = "2";
                break;
            case "rbAsistido":
                historiaParto = "3";
                break;
            // Any other id leaves historiaParto at its previous value.
            default:
                break;
        }
    }

    @FXML
    public void seleccionarComboSexo(ActionEvent event) {
        // Reads the new live-calf choice after the event. A cleared combo passes "" and falls to
        // the default case of cargarComboCriasMuertas.
        Platform.runLater(() -> {
            ComboBox<Seleccion> comboSexo = (ComboBox<Seleccion>) event.getSource();
            sexoSeleccionado = comboSexo.getSelectionModel().getSelectedItem();
            // Carga las opciones de crías muertas según el sexo del parto
            cargarComboCriasMuertas(sexoSeleccionado != null ? sexoSeleccionado.getId().toString() : "");
        });
    }

    /**
     * Narrows the dead-calf combo to codes that fit the live-calf code. Example: "HM" keeps ids
     * "H", "M" and "HM"; "HD" keeps only "H". The filters read sexoMuerta, so it must already be
     * filled for every code except "D", "DD" and unknown ones.
     */
    public void cargarComboCriasMuertas(String sexoCria) {
        List<Seleccion> opciones;
        opciones = new ArrayList<>();
        // Both checkboxes are enabled first; only the "D" and "DD" cases turn them off again.
        chkMuertePerinatal.setDisable(false);
        chkIdentificacionCria.setDisable(false);
        switch (sexoCria) {
            // "D" and "DD" leave opciones empty and disable and untick both checkboxes.
            case "D":
                chkMuertePerinatal.setDisable(true);
                chkMuertePerinatal.setSelected(false);
                chkIdentificacionCria.setDisable(true);
                chkIdentificacionCria.setSelected(false);
                break;

            case "H":
                opciones = sexoMuerta.stream().filter(o
                        -> o.getId().toString().equals("H")).collect(Collectors.toList());
                break;

            case "M":
                opciones = sexoMuerta.stream().filter(o
                        -> o.getId().toString().equals("M")).collect(Collectors.toList());
                break;

            case "HH":
                opciones = sexoMuerta.stream().filter(o
                        -> o.getId().toString().equals("H") || o.getId().toString().equals("HH")
                ).collect(Collectors.toList());
                break;

            // Each filter compares getId().toString() with a literal code, so ids must turn into
            // exactly these strings to match.
            case "HM":
                opciones = sexoMuerta.stream().filter(o
                        -> o.getId().toString().equals("H") || o.getId().toString().equals("M")
                                || o.getId().toString().equals("HM")
                ).collect(Collectors.toList());
                break;

            case "HD":
                opciones = sexoMuerta.stream().filter(o
                        -> o.getId().toString().equals("H")).collect(Collectors.toList());
                break;

            case "MM":
                opciones = sexoMuerta.stream().filter(o
                        -> o.getId().toString().equals("M") || o.getId().toString().equals("MM")
                ).collect(Collectors.toList());
                break;

            case "MD":
                opciones = sexoMuerta.stream().filter(o
                        -> o.getId().toString().equals("M")).collect(Collectors.toList());
                break;

            case "DD":
                chkMuertePerinatal.setDisable(true);
                chkMuertePerinatal.setSelected(false);
                chkIdentificacionCria.setDisable(true);
                chkIdentificacionCria.setSelected(false);
                break;
            // An unknown code, including "" from a cleared combo, loads an empty list and leaves
            // both checkboxes enabled.
            default:
                break;
        }

        // Loads the filtered list into cboSexoMuerta through Util.cargarDatos, even when the list
        // is empty.
        Util.cargarDatos(cboSexoMuerta, opciones);
    }

    @FXML
    public void aceptarSecado(ActionEvent event) {
        try {
            // Replaced below by the looked-up or new record; only the branch where lactanciaSecado
            // is set uses it.
            Secado secado = new Secado();
            Integer progresoCompletoSecado;
            progresoCompletoSecado = 0;
            // FECHA SECADO
            if (txtFechaSecado.getText() == null || txtFechaSecado.getText().trim().isEmpty()) {
                modalUtil.mensajeAdvertencia("Debe digitar una fecha de secado válida.");
                return;
            }

            // When lactanciaSecado is null nothing is looked up or saved, and control goes
            // straight to limpiarElementos.
            if (lactanciaSecado != null) {
                // The lookup key is the animal id plus the lactation. A hit updates that record; a
                // miss creates a new one for the same pair.
                secado = servicioSecado.obtenerPorIdAnimalLactancia(vacaAnimal.getId(), lactanciaSecado);
                if (secado != null) {
                    // Actualización del secado
                    secado.setComentario(txtComentarioSecado.getText() != null && !txtComentarioSecado.getText().equals("") ? txtComentarioSecado.getText() : null);
                    // A text that cannot be parsed is logged under RegistroSecadoControlador's
                    // logger, and the date on the record is left unchanged.
                    try {
                        secado.setFecha(dateFormat.parse(txtFechaSecado.getText()));
                    } catch (ParseException ex) {
                        Logger.getLogger(RegistroSecadoControlador.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    secado.setIdAnimal(vacaAnimal.getId());
                    secado.setLactancia(lactanciaSecado);
                    // The "DESCONOCIDO" entry added in cargarComboProductosSecado has a null id,
                    // so choosing it stores a null product. A non-numeric id throws
                    // NumberFormatException, which the outer catch handles.
                    if (productoSeleccionado != null && productoSeleccionado.getId() != null) {
                        secado.setIdProducto(Integer.valueOf(productoSeleccionado.getId().toString()));
                    } else {
                        secado.setIdProducto(null);
                    }
                    if (selladorSeleccionado != null && selladorSeleccionado.getId() != null) {
                        secado.setIdSellador(Integer.valueOf(selladorSeleccionado.getId().toString()));
                    } else {
                        secado.setIdSellador(null);
                    }

                    // 2 marks an update and 1 marks an insert; the check below uses this to pick
                    // actualizar or guardar.
                    progresoCompletoSecado = 2;
                } else {
                    // Nuevo secado
                    secado = new Secado();
                    secado.setComentario(txtComentarioSecado.getText() != null && !txtComentarioSecado.getText().equals("")
                            ? txtComentarioSecado.getText() : null);
                    try {
                        secado.setFecha(dateFormat.parse(txtFechaSecado.getText()));
                    } catch (ParseException ex) {
                        Logger.getLogger(RegistroSecadoControlador.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    secado.setIdAnimal(vacaAnimal.getId());
                    secado.setLactancia(lactanciaSecado);
                    if (productoSeleccionado != null && productoSeleccionado.getId() != null) {
                        secado.setIdProducto(Integer.valueOf(productoSeleccionado.getId().toString()));
                    } else {
                        secado.setIdProducto(null);
                    }
                    if (selladorSeleccionado != null && selladorSeleccionado.getId() != null) {
                        secado.setIdSellador(Integer.valueOf(selladorSeleccionado.getId().toString()));
                    } else {
                        secado.setIdSellador(null);
                    }

                    progresoCompletoSecado = 1;
                }
                if (progresoCompletoSecado != 0) {
                    if (progresoCompletoSecado == 2) {
                        servicioSecado.actualizar(secado);
                    } else if (progresoCompletoSecado == 1) {
                        servicioSecado.guardar(secado);
                    }
                } else {
                    modalUtil.mensajeAdvertencia("No se pudo guardar el secado, favor revise la información suministrada");
                }
                // Reloads the drying data for the animal once the record is saved or updated.
                mostrarSecado(vacaAnimal.getId());
            }
            // The form is cleared on every path that passes the empty-date check, saved or not.
            limpiarElementos();
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            modalUtil.mensajeError("Ocurrió un error al guardar");

            util.guardarError(ex);
            limpiarElementos();
        }

    }

    /**
     * Resets the parto and secado working fields and their text controls. Selection fields such as
     * productoSeleccionado and the exit fields are not touched here.
     */
    public void limpiarElementos() {
        fechaParto = null;
        fechaSecado = null;
        fechaProximoParto = null;
        producto = null;
        selladorInterno = null;
        lote = null;
        grupo = null;
        lactanciaSecado = null;
        comentario = null;

        txtFechaParto.clear();
        txtFechaSecado.clear();
        // setText(null) follows clear() so the control holds null, not an empty string;
        // aceptarSecado checks for both.
        txtFechaSecado.setText(null);
        txtComentario.clear();
        txtComentario.setText(null);
        // Clears the chosen product in the combo.
        cboProducto.setValue(null);

        txtDiaSecado.clear();
        txtDiaSecado.setText(null);

        txtComentarioSecado.clear();
        txtComentarioSecado.setText(null);
    }

    @FXML
    public void seleccionarComboProductoSecado(ActionEvent event) {
        // Only stores the choice; nothing is saved until aceptarSecado.
        Platform.runLater(() -> {
            ComboBox<Seleccion> comboProducto = (ComboBox<Seleccion>) event.getSource();
            productoSeleccionado = comboProducto.getSelectionModel().getSelectedItem();
        });
    }

  // #########################################################################
  // SALIDAS
  // #########################################################################
  private void obtenerTipoSalidaSeleccionada() {
    // Reset first, so a missing match leaves it null for aceptarSalida to reject.
    tipoSalidaSeleccionada = null;
    String descripcionSalidaSeleccionada;
    if (rbDescarte.isSelected()) {
      descripcionSalidaSeleccionada = rbDescarte.getText();
      cboRazon.setVisible(true);
      lblRazonMortalidad.setVisible(true);
    } else if (rbMortalidad.isSelected()) {
      descripcionSalidaSeleccionada = rbMortalidad.getText();
      cboRazon.setVisible(false);
      lblRazonMortalidad.setVisible(false);
    } else if (rbVenta.isSelected()) {
      descripcionSalidaSeleccionada = rbVenta.getText();
      cboRazon.setVisible(false);
      lblRazonMortalidad.setVisible(false);
    } else {
      descripcionSalidaSeleccionada = "";
      cboRazon.setVisible(false);
      lblRazonMortalidad.setVisible(false);
    }

    // The checked radio button's text is matched against TipoTipoSalida descriptions, ignoring
    // case, and the first match is kept. With none checked the text is "", and the type stays null
    // unless some description equals "".
    Optional<Seleccion> tipoSalidaTmp = new TipoTipoSalida().listarSeleccion().stream()
        .filter(tipo -> tipo.getDescripcion()
            .equalsIgnoreCase(descripcionSalidaSeleccionada))
        .findFirst();
    if (tipoSalidaTmp.isPresent()) {
      tipoSalidaSeleccionada = tipoSalidaTmp.get();
    }
  }

  @FXML
  public void aceptarSalida() {
    try {
      // Recomputes the type and the reason combo visibility from the radio buttons on every
      // accept, instead of trusting an earlier value.
      obtenerTipoSalidaSeleccionada();
      Boolean banderaGuardar = true;
      // A missing type also sends control to the else branch below, so the date warning follows
      // this one.
      if (tipoSalidaSeleccionada == null) {
        modalUtil.mensajeAdvertencia("Indique tipo de evento de salida.");
        banderaGuardar = false;
      }
      if (banderaGuardar && txtFechaSalida.getText() != null && !txtFechaSalida.getText().isEmpty() && fechaSalida != null) {
        // Only "Descarte" needs a reason from cboRazon; the other types set a fixed reason further
        // down.
        if (tipoSalidaSeleccionada.getDescripcion().equalsIgnoreCase("Descarte")
            && razonSeleccionada == null) {
          modalUtil.mensajeAdvertencia("Indique la razón de salida.");
          banderaGuardar = false;
        }
        // Evita registrar una segunda salida para el mismo animal
        if (banderaGuardar && vacaAnimal.getIdSalida() != null) {
          modalUtil.mensajeAdvertencia("Ya se registró la salida para este animal.");
          banderaGuardar = false;
        }

        if (banderaGuardar) {
          Salida salida = new Salida();
          salida.setFecha(fechaSalida);
          // Type codes: "Descarte" gives tipo 1 with the combo's reason id, "Mortalidad" gives
          // tipo 2 with reason 20, and any other matched type, such as "Venta", gives tipo 3 with
          // reason 30.
          if (tipoSalidaSeleccionada.getDescripcion().equalsIgnoreCase("Descarte")) {
            salida.setRazon(Util.convertirAInteger(razonSeleccionada.getId()));
            salida.setTipo(1);
          } else if (tipoSalidaSeleccionada.getDescripcion().equalsIgnoreCase("Mortalidad")) {
            salida.setRazon(20);
            salida.setTipo(2);
          } else {
            salida.setRazon(30);
            salida.setTipo(3);
          }
          // Destination is optional; without one the exit has no idComercio.
          if (destinoSeleccionado != null) {
            salida.setIdComercio(Util.convertirAInteger(destinoSeleccionado.getId()));
          }
          salida.setValor(valor);
          // Blank comment text is stored as null.
          salida.setComentario(txtComentarioSalida.getText() != null && !txtComentarioSalida.getText().equals("") ? txtComentarioSalida.getText() : null);
          Salida salidaGuardada = servicioSalida.guardar(salida);
          // The animal is linked only when the service returns a saved exit with its id. A null
          // result skips the link, the weight and the success message, but the form is still
          // cleared below.
          if (salidaGuardada != null) {
            vacaAnimal.setIdSalida(salidaGuardada.getId());
            // vacaAnimal is replaced by the service's result, so later calls use the updated
            // animal.
            vacaAnimal = servicioAnimal.actualizar(vacaAnimal);
            if (peso != null) {
              // Después de guardar salida se agrega peso si fue registrado
              Pesos pesoCorporal = new Pesos();
              pesoCorporal.setFecha(fechaSalida);
              pesoCorporal.setIdAnimal(vacaAnimal.getId());
              pesoCorporal.setKilos(peso);
              servicioPesos.guardar(pesoCorporal);
            }
            modalUtil.mensajeInformacion("Datos de salida guardados");
          }
          // After a save attempt the exit data is cleared, the first tab is selected and the tabs
          // are disabled.
          limpiarDatos();
          tabContenedor.getSelectionModel().selectFirst();
          deshabilitarTabs(true);
        }
      } else {
        modalUtil.mensajeAdvertencia("Indique la fecha de salida.");
      }
    } catch (NumberFormatException ex) {
      // Handles NumberFormatException from the reason or destination id conversions.
      ex.printStackTrace();
      modalUtil.mensajeError("Ocurrió un error al guardar");
      Map<String, String> variables = new HashMap<>();
      // Snapshots every field declared on this class as name to String.valueOf(value); any field
      // that cannot be read is skipped.
      Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
        try {
          variables.put(campo.getName(), String.valueOf(campo.get(this)));
        } catch (Exception unused) {
        }
      });
      // Opens the email window with the exception and the field snapshot under the keys
      // "EXCEPCION" and "VARIABLES".
      ventanaUtil.mostrar("Enviar Correo Electrónico",
          EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
            put("EXCEPCION", ex);
            put("VARIABLES", variables);
          }});
    }
  }

    public void cargarComboProductosSecado() {
        // Products come from the service filtered by EntradaDatos.FINCA; the list must allow add
        // for the next line.
        productos = servicioProducto.consultarSecados(EntradaDatos.FINCA);
        // Adds a last entry with a null id so the user can choose an unknown product;
        // aceptarSecado stores that as a null idProducto.
        productos.add(new Seleccion(null, "DESCONOCIDO"));
        listaProductos = FXCollections.observableArrayList(productos);
        cboProducto.setItems(listaProductos);
        cboProducto.setCellFactory(listView -> new ListCell<Seleccion>() {
            @Override
            protected void updateItem(Seleccion seleccionado, boolean vacio) {
                super.updateItem(seleccionado, vacio);

                if (seleccionado != null) {
                    setText(seleccionado.getDescripcion());
                }

                if (seleccionado == null || vacio) {
                    setText(null);
                    setGraphic(null);
                }
            }
        });
        // Same cell and converter setup as cboSexo, bound to listaProductos.
        cboProducto.setConverter(new ObservableListStringConverter<Seleccion>(listaProductos, Seleccion::getDescripcion));
    }

    public void eventoFocusTxtFechaSecado() {
        // Each call adds another listener, so this should run once per screen; calling it again
        // would run the check twice on each focus loss.
        txtFechaSecado.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
                // Runs only when the field loses focus, and skips an empty or blank field.
                if (!focusValor) {

                    java.util.Date fechaActual = EntradaDatos.VALOR_FECHA;
                    // FECHA SECADO
                    if (txtFechaSecado.getText() != null && !txtFechaSecado.getText().trim().isEmpty()) {
                        // util.validarFecha answers with a map: key 1 holds a valid date, and key
                        // 0 is used otherwise.
                        Map<Integer, Date> mapFecha = util.validarFecha(txtFechaSecado.getText());

                        // A valid date is kept only if validacionFechaSecado accepts it. It is
                        // then shown again as dd/MM/yyyy and stored in fechaSecado. A rejected
                        // date leaves both the text and the field as they were.
                        if (mapFecha.containsKey(1)) {
                            if (validacionFechaSecado(mapFecha.get(1))) {
                                txtFechaSecado.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
                                fechaSecado = mapFecha.get(1);

                            }
                        } else {
                            // Without key 1, fechaSecado takes the key-0 value, the text is
                            // cleared and focus goes back so the user must enter the date again.
                            fechaSecado = mapFecha.get(0);
                            txtFechaSecado.clear();
                            txtFechaSecado.requestFocus();
                        }
                    }

                }
            }
        });
    }

}
