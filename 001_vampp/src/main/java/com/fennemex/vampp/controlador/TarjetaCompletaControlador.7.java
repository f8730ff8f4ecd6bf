/*
 * JavaFX controller for a cow's full record card: an identification section plus five tabs for
 * service, calving, weaning, drying and exit. protegerDatos locks the identification inputs and
 * opens the tabs. protegerDatos2 starts a blank cow, reopens identification and closes the tabs.
 * Both finish in cargarTabs, which resets the tab controls and the per-event state. Date fields
 * are checked when they lose focus; the event date can only be accepted once vacaAnimal has an id,
 * and the event-type radio then decides which combos are loaded for that date.
 */
package com.fennemex.vampp.controlador;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoFuncionario;
import com.fennemex.vampp.constantes.TipoSexo;
import com.fennemex.vampp.constantes.TipoSexoGemelar;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Compra;
import com.fennemex.vampp.entidad.Madres;
import com.fennemex.vampp.entidad.Padres;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.Registro;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.entidad.Vaca;
import com.fennemex.vampp.modelo.ControlEntradaDatosSecadosModelo;
import com.fennemex.vampp.modelo.DatosDesteteModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.VacaModelo;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioFuncionario;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VacaUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Spinner;
import javafx.scene.control.Tab;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.Pane;

import javax.inject.Inject;

public class TarjetaCompletaControlador implements Initializable {

  @FXML
  private TextField txtNumeroIdentificacion = new TextField();

  @FXML
  private TextField txtRazaIdent = new TextField();

  @FXML
  private TextField txtNombreIdent = new TextField();

  @FXML
  private TextField txtValorIdent = new TextField();

  @FXML
  private TextField txtIdUnica = new TextField();

  @FXML
  private TextField txtFechaNacimiento = new TextField();

  @FXML
  private Pane radiosPane;

  @FXML
  private Spinner<Integer> spinnerPrimerPartoTC = new Spinner<Integer>();

  @FXML
  private ComboBox<Seleccion> cboPadreIdent;

  @FXML
  private ComboBox<Seleccion> cboMadreIdent;

  @FXML
  private ComboBox<Seleccion> cboRazasIdent;

  @FXML
  private ComboBox<Seleccion> cboColorIdent;

  @FXML
  private ComboBox<Seleccion> cboLoteIdent;

  @FXML
  private TextField txtUltimoAnimal = new TextField();

  /**
   * Plain list returned by the staff query; listaInseminador wraps it as the observable items of
   * cboInseminador.
   */
  private List<Seleccion> listaInseminadores;

  @FXML
  private Tab tabServicio = new Tab();

  @FXML
  private ComboBox<Seleccion> cboEmbriones;

  @FXML
  private ComboBox<Seleccion> cboInseminador;

  private ObservableList<Seleccion> listaInseminador;

  @FXML
  private TextField txtFechaEvento = new TextField();

  @FXML
  private TextField txtPajillas = new TextField();

  @FXML
  private TextArea txtComentario = new TextArea();

  @FXML
  private ToggleGroup grupoRadiosTipos;

  @FXML
  private RadioButton rbServicio = new RadioButton("Servicio");

  @FXML
  private RadioButton rbCelo = new RadioButton("Celo");

  @FXML
  private RadioButton rbEmbrion = new RadioButton("Embrión");

  @FXML
  private RadioButton rbNombre = new RadioButton("Nombre");

  @FXML
  private RadioButton rbCodigo = new RadioButton("Codigo");

  @FXML
  private ToggleGroup grupoRadios;

  /**
   * Reset to null by every cargarTabs call, so each tab reload starts without a pending service or
   * calving.
   */
  private Servicio nuevoServicio;

  private Parto nuevoParto;

  @FXML
  private Date fechaEvento;

  @FXML
  private TableView tablaServicios = new TableView();

  @FXML
  private Tab tabPartos = new Tab();

  @FXML
  private ComboBox<Seleccion> cboSexo;

  private ObservableList<Seleccion> listaSexo;

  @FXML
  private ComboBox<Seleccion> cboSexoMuerta;

  private List<Seleccion> sexo;

  private List<Seleccion> sexoMuerta;

  @FXML
  private RadioButton rbNormal = new RadioButton("Normal");

  @FXML
  private CheckBox chkGemelar = new CheckBox();

  @FXML
  private CheckBox chkMuertePerinatal = new CheckBox();

  @FXML
  private CheckBox chkIdentificacionCria = new CheckBox();

  @FXML
  private TextField txtFechaParto = new TextField();

  @FXML
  private TextField txtDiasPrenez = new TextField();

  @FXML
  private Label lblSexoMuerta = new Label();

  private Date fechaParto;

  @FXML
  private TableView tablaPartos = new TableView();

  @FXML
  private Tab tabDestete = new Tab();

  private List<DatosDesteteModelo> listaDestetes;

  @FXML
  private TableView tablaDestete = new TableView();

  @FXML
  private Tab tabSecado = new Tab();

  private List<ControlEntradaDatosSecadosModelo> listaSecados;

  @FXML
  private TableView tablaSecado = new TableView();

  private Integer maximoNumLactancia;

  @FXML
  private Tab tabSalida = new Tab();

  @FXML
  private TextField txtFechaSalida = new TextField();

  @FXML
  private RadioButton rbDescarte = new RadioButton("Descarte");

  @FXML
  private RadioButton rbMortalidad = new RadioButton("Mortalidad");

  @FXML
  private RadioButton rbVenta = new RadioButton("Venta");

  /**
   * Exit value; not read or written by any code in this class.
   */
  private Double valor;

  @FXML
  private ToggleGroup grupoRadiosTiposSalida = new ToggleGroup();

  @FXML
  private Button btnAceptarIdent;

  @FXML
  private Button btnDatosRegistro;

  /**
   * Locks every identification input and both identification buttons, then enables the five tabs.
   * The entered number is copied into txtUltimoAnimal before cargarTabs runs, so the last animal
   * stays on screen while the tabs are reset.
   */
  public void protegerDatos() {
    txtNumeroIdentificacion.setDisable(true);
    txtRazaIdent.setDisable(true);
    txtValorIdent.setDisable(true);
    txtFechaNacimiento.setDisable(true);
    txtIdUnica.setDisable(true);
    txtNombreIdent.setDisable(true);
    radiosPane.setDisable(true);
    spinnerPrimerPartoTC.setDisable(true);
    cboPadreIdent.setDisable(true);
    cboMadreIdent.setDisable(true);
    cboColorIdent.setDisable(true);
    cboLoteIdent.setDisable(true);
    cboRazasIdent.setDisable(true);
    deshabilitarTabs(false);
    txtUltimoAnimal.setText(txtNumeroIdentificacion.getText());
    btnAceptarIdent.setDisable(true);
    btnDatosRegistro.setDisable(true);
    cargarTabs();
  }

  /**
   * Takes the same flag for all five tabs: true disables them all, false enables them all.
   */
  private void deshabilitarTabs(boolean deshabilitado) {
    tabServicio.setDisable(deshabilitado);
    tabPartos.setDisable(deshabilitado);
    tabDestete.setDisable(deshabilitado);
    tabSecado.setDisable(deshabilitado);
    tabSalida.setDisable(deshabilitado);
  }

  @FXML
  public void protegerDatos2() {

    vaca = new Vaca();
    vaca.setNumeroPartos(0);
    vacaAnimal = new Animal();
    vacaAnimal.setIdFinca(EntradaDatos.FINCA);
    madreMadres = null;
    padrePadres = null;
    compra = new Compra();
    registro = new Registro();
    txtNumeroIdentificacion.setDisable(false);
    txtNumeroIdentificacion.clear();
    txtRazaIdent.setDisable(false);
    txtRazaIdent.clear();
    txtValorIdent.setDisable(false);
    txtValorIdent.clear();
    txtFechaNacimiento.setDisable(false);
    txtFechaNacimiento.clear();
    txtIdUnica.setDisable(false);
    txtIdUnica.clear();
    txtNombreIdent.setDisable(false);
    // Removing the name focus listener before adding it back keeps it registered once when this
    // reset is repeated, so one focus change does not run it twice.
    txtNombreIdent.focusedProperty().removeListener(listenerFocusTxtNombre);
    txtNombreIdent.clear();
    txtNombreIdent.focusedProperty().addListener(listenerFocusTxtNombre);
    radiosPane.setDisable(false);
    spinnerPrimerPartoTC.setDisable(false);
    cboMadreIdent.setDisable(false);
    cboMadreIdent.valueProperty().set(null);
    cboPadreIdent.setDisable(false);
    cboPadreIdent.valueProperty().set(null);
    cboColorIdent.setDisable(false);
    cboColorIdent.valueProperty().set(null);
    cboLoteIdent.setDisable(false);
    cboLoteIdent.valueProperty().set(null);
    cboRazasIdent.setDisable(false);
    cboRazasIdent.valueProperty().set(null);
    tabServicio.setDisable(true);
    tablaServicios.getItems().clear();
    tabPartos.setDisable(true);
    tablaPartos.getItems().clear();
    tabDestete.setDisable(true);
    // Fresh empty weaning and drying lists, so rows from the previous cow cannot reach the new
    // one.
    listaDestetes = new ArrayList<DatosDesteteModelo>();
    listaSecados = new ArrayList<ControlEntradaDatosSecadosModelo>();
    tablaDestete.getItems().clear();
    tabSecado.setDisable(true);
    tablaSecado.getItems().clear();
    tabSalida.setDisable(true);
    btnAceptarIdent.setDisable(false);
    btnDatosRegistro.setDisable(false);
    cargarTabs();
  }

  /**
   * Clears screen data, then sets the defaults for each tab. Service is the selected event type,
   * with the straw field disabled. Discard is the default exit type. The inseminator combo stays
   * disabled until a valid event date is entered. Calving history, abortion flag, gestation and
   * the lactation maximum go back to zero or false.
   */
  public void cargarTabs() {
    limpiarDatos();
    limpiarCamposPantalla();
    limpiarElementos();
    // The radio buttons are tied to their toggle groups here in code, so only one event type and
    // one exit type can be selected at a time.
    rbServicio.setToggleGroup(grupoRadiosTipos);
    rbCelo.setToggleGroup(grupoRadiosTipos);
    rbEmbrion.setToggleGroup(grupoRadiosTipos);
    rbServicio.setSelected(true);
    txtPajillas.setDisable(true);
    rbNombre.setToggleGroup(grupoRadios);
    rbCodigo.setToggleGroup(grupoRadios);
    rbDescarte.setToggleGroup(grupoRadiosTiposSalida);
    rbMortalidad.setToggleGroup(grupoRadiosTiposSalida);
    rbVenta.setToggleGroup(grupoRadiosTiposSalida);
    rbDescarte.setSelected(true);
    txtUltimoAnimal.setDisable(true);
    cboInseminador.setDisable(true);
    cboEmbriones.setVisible(false);
    cargarListaSexo();
    cargarListaMuerta();
    rbNormal.setSelected(true);
    // Calving history is stored as text, and "0" is its starting value.
    historiaParto = "0";
    chkIdentificacionCria.setSelected(true);
    lblSexoMuerta.setVisible(false);
    cboSexoMuerta.setVisible(false);
    nuevoServicio = null;
    nuevoParto = null;
    aborto = false;
    gestacion = 0l;
    maximoNumLactancia = 0;
    cargarComboProductosSecado();
    txtFechaSalida.setText(null);
    limpiarTabDestete();
  }

  /**
   * Each call registers one more focus listener on the event date field; the check runs when the
   * field loses focus.
   */
  public void eventoFocusTxtFechaEvento() {
    txtFechaEvento.focusedProperty().addListener(new ChangeListener<Boolean>() {
      @Override
      public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue,
                          Boolean focusValor) {
        if (!focusValor) {
          // Old date-dependent fields are cleared before parsing, so a rejected or empty date
          // never leaves combos loaded for a previous date.
          limpiarCamposFecha();
          if (txtFechaEvento.getText() != null && !txtFechaEvento.getText().trim().isEmpty()) {
            // util.validarFecha answers with a map: key 1 holds the parsed date, otherwise key 0
            // holds the fallback value.
            Map<Integer, Date> mapFecha = util.validarFecha(txtFechaEvento.getText());

            // The check and any refocus are deferred to a later run on the FX thread, after the
            // current focus change has finished. Requesting focus inside the listener would fight
            // the focus move that fired it.
            Platform.runLater(() -> {
              if (mapFecha.containsKey(1)) {
                fechaEvento = mapFecha.get(1);
                if (validarFechaEvento()) {
                  // The text is rewritten only when the date passes the cow checks, and it is
                  // zero-padded. Day 5 of month 3 prints as 05/03 followed by the four-digit year.
                  txtFechaEvento.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
                }

              } else {
                fechaEvento = mapFecha.get(0);
                txtFechaEvento.clear();
                txtFechaEvento.requestFocus();
              }
            });
          } else {
            // A blank field counts as no date, and no inseminator can be chosen.
            fechaEvento = null;
            cboInseminador.setDisable(true);
          }
        }

      }
    });
  }

  /**
   * Builds one Seleccion per TipoSexo constant, in declaration order. The value is cleared before
   * the items are replaced, and the converter shows each entry's description in the combo.
   */
  public void cargarListaSexo() {
    sexo = new ArrayList<Seleccion>();
    for (TipoSexo valor : TipoSexo.values()) {
      sexo.add(new Seleccion(valor.getId(), valor.getDescripcion()));
    }
    cboSexo.valueProperty().set(null);
    cboSexo.setEditable(false);

    listaSexo = FXCollections.observableArrayList(sexo);
    cboSexo.setItems(listaSexo);

    cboSexo.setCellFactory(vista -> celdaDescripcionSexo(vista));

    cboSexo.setConverter(new ObservableListStringConverter<>(listaSexo, Seleccion::getDescripcion));
  }

  /**
   * The list for dead calves holds the single-sex options first, then the twin combinations from
   * TipoSexoGemelar. Nothing here assigns it to cboSexoMuerta.
   */
  public void cargarListaMuerta() {
    sexoMuerta = new ArrayList<Seleccion>();
    for (TipoSexo valor : TipoSexo.values()) {
      sexoMuerta.add(new Seleccion(valor.getId(), valor.getDescripcion()));
    }
    for (TipoSexoGemelar valor : TipoSexoGemelar.values()) {
      sexoMuerta.add(new Seleccion(valor.getId(), valor.getDescripcion()));
    }
  }

  /**
   * Expects fechaEvento to be set already. Returns true only when a cow is selected and vacaUtil
   * accepts the date for that cow, reloaded by id from the service. On success the combos are
   * loaded for the chosen event type: service gets configuration combos and inseminators, embryo
   * gets its controls, embryos and inseminators, and heat only switches controls. On failure the
   * date and the inseminator combo are reset and the field gets focus back.
   */
  public boolean validarFechaEvento() {
    boolean resultado = true;
    Integer vacaSeleccionadaTmp = vacaAnimal.getId();
    if (vacaSeleccionadaTmp != null) {
      limpiarCamposFecha();
      Animal vacaSelec = servicioAnimal.obtenerPorId(vacaSeleccionadaTmp);

      if (!vacaUtil.validarFechaServicio(fechaEvento, vacaSelec)) {
        limpiarCamposFecha();
        fechaEvento = null;
        cboInseminador.setDisable(true);
        txtFechaEvento.clear();
        txtFechaEvento.setText(null);
        resultado = false;
        txtFechaEvento.requestFocus();
      } else if (rbServicio.isSelected()) {
        cargarCombosPorConfiguracionYFecha(fechaEvento);
        cargarComboInseminadoresPorTipoYFinca(fechaEvento);
      } else if (rbEmbrion.isSelected()) {
        mostrarControlesRbEmbrion();
        cargarComboEmbrionPorFincaYFecha(fechaEvento);
        cargarComboInseminadoresPorTipoYFinca(fechaEvento);
      } else {
        mostrarControlesRbCelo();
      }
    } else {
      txtFechaEvento.clear();
      txtFechaEvento.setText(null);
      cboInseminador.setDisable(true);
      limpiarCamposFecha();
      modalUtil.mensajeAdvertencia("Indique primero el número o nombre de la vaca.");
      resultado = false;
      txtFechaEvento.requestFocus();
    }

    return resultado;
  }

  /**
   * The parameter is the event date. Inseminator-type staff of the current farm are looked up for
   * that date, and the combo's items are replaced on every call. The converter is bound to that
   * same new list.
   */
  public void cargarComboInseminadoresPorTipoYFinca(Date fechaDescarte) {

    listaInseminadores = servicioFuncionario
        .consultarFuncionariosPorTipoFincaFecha(TipoFuncionario.INSEMINADOR.getValor(),
            EntradaDatos.FINCA, fechaDescarte);

    // Aquí se crea una ObservableList a partir de la lista
    listaInseminador = FXCollections.observableArrayList(listaInseminadores);
    // Aquí el Combobox toma la propiedad Items y le asigna el ObservableList
    cboInseminador.setItems(listaInseminador);

    // Se crea un CellFactory para cargar la vista de la lista de forma personalizada.
    cboInseminador.setCellFactory(vista -> celdaDescripcionInseminadores(vista));

    // Aquí se define qué se mostrará en el ComboBox al momento de que el usuario
    // seleccione un objeto, para este caso la descripción
    cboInseminador.setConverter(new ObservableListStringConverter<>(listaInseminador, Seleccion::getDescripcion));

  }

  /**
   * Forces comment text to upper case. Setting the text fires the listener again with the
   * upper-case value; since the value no longer changes, the loop stops there. Typing "abc" ends
   * as "ABC".
   */
  public void eventoTextChangeTxtComentario() {
    txtComentario.textProperty().addListener(new ChangeListener() {
      @Override
      public void changed(ObservableValue o, Object oldVal, Object newVal) {
        if (txtComentario != null && txtComentario.getText() != null) {
          txtComentario.setText(newVal.toString().toUpperCase());
        }
      }
    });
  }

  /**
   * Each of these three registration methods adds one more listener per call, so its handler runs
   * once for every registration each time the checkbox toggles.
   */
  public void eventoChkPartoGemelar() {
    chkGemelar.selectedProperty().addListener(
        (observable, oldValue, nuevoValor) -> alCambiarPartoGemelar(observable, oldValue, nuevoValor));
  }

  public void eventoChkMuertePerinatal() {
    chkMuertePerinatal.selectedProperty().addListener(
        (observable, oldValue, nuevoValor) -> alCambiarMuertePerinatal(observable, oldValue, nuevoValor));
  }

  public void eventoChkIdentificacionCrias() {
    chkIdentificacionCria.selectedProperty().addListener(
        (observable, oldValue, nuevoValor) -> ignorarCambioIdentificacionCria(observable, oldValue, nuevoValor));
  }

  /**
   * The local variable shadows the vaca field, which is left unchanged.
   */
  public VacaModelo cargarEstadoActualDeVaca(Integer idVaca) {
    VacaModelo vaca = servicioVaca.obtenerVacaAnimalPorId(idVaca);
    return vaca;
  }

  /**
   * Works like the event-date listener but runs synchronously, with no runLater. The date is
   * accepted only when util.validarFecha parses it and validacionesFecha accepts it. A rejected or
   * blank date clears the comment and pregnancy-days fields together with the date.
   */
  public void eventoFocusTxtFechaParto() {
    txtFechaParto.focusedProperty().addListener(new ChangeListener<Boolean>() {
      @Override
      public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue,
                          Boolean focusValor) {
        if (!focusValor) {
          if (txtFechaParto.getText() != null && !txtFechaParto.getText().trim().isEmpty()) {
            Map<Integer, Date> mapFecha = util.validarFecha(txtFechaParto.getText());
            if (mapFecha.containsKey(1)) {
              fechaParto = mapFecha.get(1);
              if (validacionesFecha(fechaParto)) {
                txtFechaParto.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
              } else {
                fechaParto = null;
                txtFechaParto.clear();
                txtFechaParto.setText(null);
                limpiarCamposPantallaParto();
                txtFechaParto.requestFocus();
              }
            } else {
              // An unparseable entry stores the value under key 0 and sends the cursor back to the
              // field.
              fechaParto = mapFecha.get(0);
              txtFechaParto.clear();
              txtFechaParto.requestFocus();
            }
          } else {
            txtFechaParto.setText("");
            fechaParto = null;
            txtFechaParto.clear();
            limpiarCamposPantallaParto();
          }
        }
      }

    });
  }

  /**
   * Clears only the comment and days-of-pregnancy fields that depend on the calving date.
   */
  public void limpiarCamposPantallaParto() {
    txtComentario.clear();
    txtComentario.setText("");
    txtDiasPrenez.clear();
    txtDiasPrenez.setText("");
  }

  private Vaca vaca;

  /**
   * Its id decides whether event dates can be checked, and protegerDatos2 replaces it with a new
   * Animal that has only its farm set.
   */
  private Animal vacaAnimal;

  @Inject
  private ServicioAnimal servicioAnimal;

  /**
   * Kept as a field so protegerDatos2 can remove and re-add the same listener instance.
   */
  private ChangeListener<Boolean> listenerFocusTxtNombre;

  private Madres madreMadres;
  private Padres padrePadres;
  private Compra compra;
  private Registro registro;

  private String historiaParto;

  @Inject
  private ServicioFuncionario servicioFuncionario;

  /**
   * Reset to false and zero by cargarTabs for each cow or reload.
   */
  private Boolean aborto;

  private Long gestacion;

  @Inject
  private ServicioVaca servicioVaca;

  @Inject
  private ModalUtil modalUtil;

  @Inject
  private Util util;

  @Inject
  private VacaUtil vacaUtil;
}
