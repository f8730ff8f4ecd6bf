/*
 * Drives a JavaFX form that registers embryos for the current farm (EntradaDatos.FINCA).
 * initialize fills the option combos and attaches listeners that fire when a field loses focus.
 * Each listener validates one field through the injected services, shows errors with modalUtil and
 * clears the field when it fails. Instance fields carry the shared state: the collection and entry
 * dates, the parent records found by validarMadre and validarPadre, the selected combo items and
 * the Embrion being filled. The embryo type decides where parents are looked up and which list
 * fills cboVendedor. The collection date must come before the entry date or the mother, and
 * aceptar checks required inputs before saving through servicioEmbrion.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.CodigosRespuestaRaza;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoEstadioEmbrion;
import com.fennemex.vampp.constantes.TipoGradoEmbrion;
import com.fennemex.vampp.constantes.TipoPais;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Embrion;
import com.fennemex.vampp.entidad.Licencia;
import com.fennemex.vampp.entidad.MadreExtranjera;
import com.fennemex.vampp.entidad.ToroIA;
import com.fennemex.vampp.modelo.RespuestaRaza;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioComercio;
import com.fennemex.vampp.servicio.ServicioEmbrion;
import com.fennemex.vampp.servicio.ServicioGrupoRacial;
import com.fennemex.vampp.servicio.ServicioLicencia;
import com.fennemex.vampp.servicio.ServicioMadreExtranjera;
import com.fennemex.vampp.servicio.ServicioToro;
import com.fennemex.vampp.servicio.ServicioToroIA;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VacaUtil;
import com.fennemex.vampp.util.VentanaUtil;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;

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
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

public class IdentificacionEmbrionesControlador implements Initializable {

        @Inject
        private ServicioGrupoRacial servicioGrupoRacial;

        @Inject
        private ServicioAnimal servicioAnimal;

        @Inject
        private TipoEstadioEmbrion tipoEstadio;

        @Inject
        private TipoGradoEmbrion tipoGrado;

        @Inject
        private TipoPais tipoPais;

        @Inject
        private ServicioEmbrion servicioEmbrion;

        @Inject
        private ServicioComercio servicioComercio;

        @Inject
        private ServicioLicencia servicioLicencia;

        @Inject
        private ModalUtil modalUtil;

        @Inject
        private Util util;

        @Inject
        private VacaUtil vacaUtil;

        @Inject
        private VentanaUtil ventanaUtil;

        @Inject
        private ServicioToro servicioToro;

        @Inject
        private ServicioToroIA servicioToroIA;

        @Inject
        private ServicioMadreExtranjera servicioMadreExtranjera;

        /**
         * Mother and father found among the farm's own animals. Only the in-vitro type (neither C
         * nor I) sets them, and calcularRaza and validarRaza use them as a pair.
         */
        private Animal animalPadre;
        private Animal animalMadre;
        /**
         * Father from servicioToroIA (types C and I) and mother from servicioMadreExtranjera (type
         * C only). calcularRaza uses them as the second possible parent pair.
         */
        private ToroIA toroPadre;
        private MadreExtranjera vacaMadre;

        /**
         * Embryo filled by the focus listeners and by aceptar. It is created once in initialize
         * and not recreated after a save, so aceptar overwrites its fields on each save.
         */
        private Embrion embrion;

        /**
         * The farm's racial groups, loaded once in initialize. validarRaza passes them to
         * vacaUtil.dividirRazasLetras to reject breeds the farm does not have.
         */
        private List<Seleccion> razas;

        private List<Seleccion> sexos;

        private List<Seleccion> vendedores;

        /**
         * Non-null from initialize on: cargarComboTipoEmbrion sets it to C, and
         * seleccionTipoEmbrion replaces it only with a non-null selection. validarMadre,
         * validarPadre and aceptar read its id without a null check.
         */
        private Seleccion tipoEmbrionSeleccionado;

        /**
         * Seller, country, stage, grade and sex are set by their combo action handlers;
         * paisSeleccionado is also preset by cargarComboPais. aceptar treats a null seller, stage
         * or grade as missing data.
         */
        private Seleccion vendedorSeleccionado;

        private Seleccion paisSeleccionado;

        private Seleccion estadioSeleccionado;

        private Seleccion gradoSeleccionado;

        private Seleccion sexoSeleccionado;

        @FXML
        private TextField txtFechaIngreso = new TextField();

        @FXML
        private TextField txtCodigo = new TextField();

        @FXML
        private TextField txtRaza = new TextField();

        @FXML
        private TextField txtPadre = new TextField();

        @FXML
        private TextField txtMadre = new TextField();

        @FXML
        private TextField txtNombrePadre = new TextField();

        @FXML
        private TextField txtNombreMadre = new TextField();

        /**
         * Shows the code of the last saved embryo; only aceptar writes it.
         */
        @FXML
        private TextField txtUltimoEmbrion = new TextField();

        @FXML
        private TextField txtFechaRecoleccion = new TextField();

        /**
         * Caption beside cboVendedor. seleccionTipoEmbrion switches it between farm and commercial
         * house and moves it horizontally.
         */
        @FXML
        private Label lblVendedor = new Label();

        /**
         * Each combo is paired with the observable list that backs it. The same list is handed to
         * its converter to map between items and descriptions.
         */
        @FXML
        private ComboBox<Seleccion> cboSexo;
        private ObservableList<Seleccion> listaSexos;

        @FXML
        private ComboBox<Seleccion> cboEstadio;
        private ObservableList<Seleccion> listaEstadios;

        @FXML
        private ComboBox<Seleccion> cboGrado;
        private ObservableList<Seleccion> listaGrados;

        @FXML
        private ComboBox<Seleccion> cboTipoEmbrion;
        private ObservableList<Seleccion> listaTipos;

        @FXML
        private ComboBox<Seleccion> cboVendedor;
        private ObservableList<Seleccion> listaVendedores;

        @FXML
        private ComboBox<Seleccion> cboPais;
        private ObservableList<Seleccion> listaPaises;

        /**
         * Receives focus when a mother is entered before the collection date.
         */
        @FXML
        private Button btnCancelar = new Button();

        @FXML
        private Button btnAceptar = new Button();

        @FXML
        private Button btnLimpiar = new Button();

        /**
         * Parsed dates. fechaRecoleccion must be set before the entry date or the mother can be
         * accepted, and aceptar requires both dates.
         */
        private Date fechaRecoleccion;
        private Date fechaIngreso;

        /**
         * Breed computed from two known parents. While it is non-empty, validarRaza puts it back
         * into txtRaza if the user types something else; limpiarPantalla sets it to empty to lift
         * that lock.
         */
        private String razaAutogenerada;

        /**
         * Last result of vacaUtil.calcularRaza. Its respuesta is compared against
         * CodigosRespuestaRaza codes, and raza holds the computed breed.
         */
        private RespuestaRaza razaRespuesta;

        /**
         * Empty post-construct hook. All setup happens in initialize, where the FXML controls
         * exist.
         */
        @PostConstruct
        public void init() {

        }

        @Override
        public void initialize(URL url, ResourceBundle rb) {
                // Fresh embryo for this controller; the listeners write into it as fields lose
                // focus.
                embrion = new Embrion();
                // Loaded before any listener is attached because validarRaza depends on this list.
                razas = servicioGrupoRacial.consultarPorFinca(EntradaDatos.FINCA);
                // The type combo goes first because it sets tipoEmbrionSeleccionado, which
                // validarMadre and validarPadre read.
                cargarComboTipoEmbrion();
                cargarComboSexo();
                // Starts with the commercial-house sellers, matching the default type C chosen
                // just above.
                cargarComboVendedor(EntradaDatos.TIPO_COMERCIO_OTRO);
                cargarComboEstadio();
                cargarComboGrado();
                cargarComboPais();
                //Eventos focus cuando sale del textField
                eventoFocusTxtFechaIngreso();
                eventoFocusTxtFechaRecoleccion();
                eventoFocusTxtPadre();
                eventoFocusTxtMadre();
                eventoFocusTxtCodigo();
                //Eventos de la raza: contenido y focus
                eventoMaskTxtRaza();
                // The mask listener runs on every text change; this one runs only when the field
                // loses focus.
                eventoFocusTxtRaza();
        }
        
        /**
         * Runs when txtRaza loses focus and applies three checks in order. First, every letter
         * group must belong to the farm's breeds. Second, the text must equal razaAutogenerada
         * when one is set. Third, vacaUtil.calcularRaza must return RAZA_CORRECTA or
         * PORC_PADREMADRE_CORRECTO. Each failure clears or resets the field and returns false.
         */
        private boolean validarRaza() {
                String razaPadre = null;
                String razaMadre = null;
                // The returned list holds the parts that did not match; an empty list means every
                // part matched a farm breed.
                List<String> razasErroneas = vacaUtil.dividirRazasLetras(razas, txtRaza.getText().trim().toUpperCase());
                if (!razasErroneas.isEmpty()) {
                        // A blank first entry gets the generic format error instead of naming a
                        // breed.
                        if (razasErroneas.get(0).trim().isEmpty()) {
                                modalUtil.mensajeError(CodigosRespuestaRaza.MENSAJE_ERROR_RAZA.getCodigoDescripcion());
                                txtRaza.clear();
                                return false;
                        }
                        // Names only the first unmatched part, even when several are wrong.
                        modalUtil.mensajeError("La raza " + razasErroneas.get(0) + " no existe en su finca.");
                        txtRaza.clear();
                        return false;
                }
                // Typing over a computed breed is rejected. For example, with razaAutogenerada "X"
                // and text "Y", the field is set back to "X". An empty field skips this check.
                if (razaAutogenerada != null && !razaAutogenerada.isEmpty() && !txtRaza.getText().trim().equals(razaAutogenerada) && !txtRaza.getText().isEmpty()) {
                        txtRaza.setText(razaAutogenerada);
                        modalUtil.mensajeError("No se permite cambiar la raza cuando la madre y el padre son conocidos. Para modificar la raza debe cambiar los padres.");
                        return false;
                }
                // Only the farm-animal parents feed this check. When they are not set, razaMadre
                // and razaPadre go to vacaUtil.calcularRaza as null.
                if (animalPadre != null) {
                        razaPadre = animalPadre.getRaza();
                }
                if (animalMadre != null) {
                        razaMadre = animalMadre.getRaza();
                }
                razaRespuesta = vacaUtil.calcularRaza(razaMadre, razaPadre, txtRaza.getText().toUpperCase());

                if (razaRespuesta.respuesta != null) {
                        // Either success code accepts the text as typed; any other code shows its
                        // own description and empties the field.
                        if (razaRespuesta.respuesta.getCodigo().equals(CodigosRespuestaRaza.RAZA_CORRECTA.getCodigo()) || razaRespuesta.respuesta.getCodigo().equals(CodigosRespuestaRaza.PORC_PADREMADRE_CORRECTO.getCodigo())) {
                                return true;
                        } else {
                                modalUtil.mensajeError(razaRespuesta.respuesta.getCodigoDescripcion());
                                txtRaza.setText("");
                                return false;
                        }
                }
                // A result without respuesta counts as invalid, but no message is shown and the
                // text is kept.
                return false;
        }

        /**
         * On focus loss, a non-empty code is looked up among the farm's stored embryos and cleared
         * if it is already used. Empty input is left for aceptar to report.
         */
        public void eventoFocusTxtCodigo() {
                txtCodigo.focusedProperty().addListener(new ChangeListener<Boolean>() {
                        @Override
                        public void changed(final ObservableValue<? extends Boolean> observable,
                                        final Boolean oldPropertyValue, final Boolean focusValor) {
                                if (!focusValor) {
                                        if (txtCodigo.getText().isEmpty() || txtCodigo.getText().equals("")) {
                                                //No es necesario validar
                                        } else if (!validarCodigo(txtCodigo.getText())) {
                                                txtCodigo.clear();
                                        }
                                }
                        }
                });
        }

        /**
         * Filters txtRaza on every change. The replacement class keeps whitespace, ASCII letters,
         * digits and a literal '^', and drops everything else.
         */
        public void eventoMaskTxtRaza() {
                txtRaza.textProperty().addListener(new ChangeListener<String>() {
                        @Override
                        public void changed(ObservableValue<? extends String> observable, String anteriorValor, String nuevoValor) {
                                // The pattern matches only a literal whitespace character followed
                                // by "a-zA-Z" and digits, so almost every input takes this branch.
                                // Each setText re-enters this listener. The second call
                                // upper-cases the filtered text whenever its last character is a
                                // letter.
                                if (!nuevoValor.matches("\\sa-zA-Z\\d*")) {
                                        txtRaza.setText(nuevoValor.replaceAll("[^\\sa-zA-Z^\\d]", ""));
                                        if (nuevoValor.length() > 0) {
                                                char ultimoCaracter = nuevoValor.charAt(nuevoValor.length() - 1);
                                                // For example, typing "h" yields "H". A value such
                                                // as "h1", whose last character is a digit, keeps
                                                // its case here; validarRaza checks an upper-cased
                                                // copy.
                                                if (Character.isAlphabetic(ultimoCaracter)) {
                                                        txtRaza.setText(nuevoValor.replaceAll("[^\\sa-zA-Z^\\d]", "").toUpperCase());
                                                }
                                        }
                                }
                        }
                });
        }

        /**
         * On focus loss, the trimmed upper-case text goes into the embryo only if validarRaza
         * passes. After a failure the embryo keeps whatever breed it had before.
         */
        public void eventoFocusTxtRaza() {
                txtRaza.focusedProperty().addListener(new ChangeListener<Boolean>() {
                        @Override
                        public void changed(final ObservableValue<? extends Boolean> observable,
                                        final Boolean oldPropertyValue, final Boolean focusValor) {
                                if (!focusValor) {
                                        if (validarRaza()) {
                                                embrion.setRaza(txtRaza.getText().trim().toUpperCase());
                                        }
                                }
                        }
                });
        }

        /**
         * util.validarFecha returns a map: the code reads key 1 as the parsed date and otherwise
         * falls back to key 0. A valid date is stored in the embryo and in fechaRecoleccion, then
         * shown as dd/MM/yyyy. Empty text changes nothing, so an earlier date remains.
         */
        public void eventoFocusTxtFechaRecoleccion() {
                txtFechaRecoleccion.focusedProperty().addListener(new ChangeListener<Boolean>() {
                        @Override
                        public void changed(final ObservableValue<? extends Boolean> observable,
                                        final Boolean oldPropertyValue, final Boolean focusValor) {
                                if (!focusValor) {
                                        if (!txtFechaRecoleccion.getText().isEmpty()) {
                                                Map<Integer, Date> mapFecha = util.validarFecha(txtFechaRecoleccion.getText());
                                                if (mapFecha.containsKey(1)) {
                                                        embrion.setRecolectado(mapFecha.get(1));
                                                        fechaRecoleccion = mapFecha.get(1);
                                                        txtFechaRecoleccion.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
                                                } else {
                                                        fechaRecoleccion = mapFecha.get(0);
                                                        // A rejected collection date resets code, sex, stage
                                                        // and grade but leaves the typed text in the field.
                                                        limpiarDatosEmbrion();
                                                }
                                        }
                                }
                        }
                });
        }

        /**
         * The entry date is parsed only once a collection date exists, because compararFecha
         * measures against fechaRecoleccion. A parse or order failure clears the field and pulls
         * focus back, so the user must correct it before moving on.
         */
        public void eventoFocusTxtFechaIngreso() {
                txtFechaIngreso.focusedProperty().addListener(new ChangeListener<Boolean>() {
                        @Override
                        public void changed(final ObservableValue<? extends Boolean> observable,
                                        final Boolean oldPropertyValue, final Boolean focusValor) {
                                if (!focusValor) {
                                        if (!txtFechaIngreso.getText().isEmpty()) {
                                                if (fechaRecoleccion != null) {
                                                        Map<Integer, Date> mapFecha = util.validarFecha(txtFechaIngreso.getText());
                                                        if (mapFecha.containsKey(1)) {
                                                                // compararFecha has already shown its own error, so
                                                                // this branch only resets the field.
                                                                if (compararFecha(mapFecha.get(1))) {
                                                                        txtFechaIngreso.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
                                                                        fechaIngreso = mapFecha.get(1);
                                                                } else {
                                                                        fechaIngreso = mapFecha.get(0);
                                                                        txtFechaIngreso.clear();
                                                                        txtFechaIngreso.requestFocus();
                                                                }
                                                        } else {
                                                                fechaIngreso = mapFecha.get(0);
                                                                txtFechaIngreso.clear();
                                                                txtFechaIngreso.requestFocus();
                                                        }
                                                } else {
                                                        // Without a collection date, the entry is discarded
                                                        // and focus moves to the collection field.
                                                        modalUtil.mensajeError("Por favor ingrese la fecha de recolección primero.");
                                                        txtFechaIngreso.setText("");
                                                        txtFechaRecoleccion.requestFocus();
                                                }
                                        }
                                }
                        }
                });
        }

        @FXML
        public void seleccionTipoEmbrion(ActionEvent event) {
                ComboBox<Seleccion> comboTipo = (ComboBox<Seleccion>) event.getSource();
                tipoEmbrionSeleccionado = (Seleccion) comboTipo.getSelectionModel().getSelectedItem();
                // A null selection is ignored, so the previous type stays in effect.
                if (tipoEmbrionSeleccionado != null) {
                        if (tipoEmbrionSeleccionado.getId().equals("I")) {
                                lblVendedor.setText("Finca");
                                lblVendedor.setLayoutX(270);
                                cargarComboVendedor(EntradaDatos.TIPO_COMERCIO_FINCA);
                        } else {
                                lblVendedor.setText("Casa comercial");
                                lblVendedor.setLayoutX(220);
                                cargarComboVendedor(EntradaDatos.TIPO_COMERCIO_OTRO);
                        }
                }
        }

        /**
         * This and the next four handlers only copy the chosen item into the field that aceptar
         * reads.
         */
        @FXML
        public void seleccionarVendedor(ActionEvent event) {
                ComboBox<Seleccion> comboVendedor = (ComboBox<Seleccion>) event.getSource();
                vendedorSeleccionado = (Seleccion) comboVendedor.getSelectionModel().getSelectedItem();
        }

        @FXML
        public void seleccionarPais(ActionEvent event) {
                ComboBox<Seleccion> comboPais = (ComboBox<Seleccion>) event.getSource();
                paisSeleccionado = (Seleccion) comboPais.getSelectionModel().getSelectedItem();
        }

        @FXML
        public void seleccionarEstadio(ActionEvent event) {
                ComboBox<Seleccion> comboEstadio = (ComboBox<Seleccion>) event.getSource();
                estadioSeleccionado = (Seleccion) comboEstadio.getSelectionModel().getSelectedItem();
        }

        @FXML
        public void seleccionarGrado(ActionEvent event) {
                ComboBox<Seleccion> comboGrado = (ComboBox<Seleccion>) event.getSource();
                gradoSeleccionado = (Seleccion) comboGrado.getSelectionModel().getSelectedItem();
        }

        @FXML
        public void seleccionarSexo(ActionEvent event) {
                ComboBox<Seleccion> comboSexo = (ComboBox<Seleccion>) event.getSource();
                sexoSeleccionado = (Seleccion) comboSexo.getSelectionModel().getSelectedItem();
        }

        public void cargarComboTipoEmbrion() {
                List<Seleccion> tipos = new ArrayList<>();
                tipos.add(new Seleccion("C", "Casa comercial"));
                tipos.add(new Seleccion("I", "Importado de otra finca"));
                tipos.add(new Seleccion("F", "Fertilización In Vitro"));

                cboTipoEmbrion.valueProperty().set(null);
                cboTipoEmbrion.setEditable(false);
                listaTipos = FXCollections.observableArrayList(tipos);
                cboTipoEmbrion.setItems(listaTipos);
                cboTipoEmbrion.setCellFactory(vista -> new FunctionListCell<>(Seleccion::getDescripcion));
                cboTipoEmbrion.setConverter(new ObservableListStringConverter<>(listaTipos, Seleccion::getDescripcion));

                tipoEmbrionSeleccionado = new Seleccion("C", "Casa comercial");
                cboTipoEmbrion.getSelectionModel().select(tipoEmbrionSeleccionado);
        }

        /**
         * Sexes H, M and D, with no default selected. aceptar leaves the embryo's sex unset for D
         * or when nothing is chosen.
         */
        public void cargarComboSexo() {
                sexos = new ArrayList<>();
                sexos.add(new Seleccion("H", "Hembra"));
                sexos.add(new Seleccion("M", "Macho"));
                sexos.add(new Seleccion("D", "Desconocido"));

                cboSexo.valueProperty().set(null);
                cboSexo.setEditable(false);
                listaSexos = FXCollections.observableArrayList(sexos);
                cboSexo.setItems(listaSexos);
                cboSexo.setCellFactory(vista -> new FunctionListCell<>(Seleccion::getDescripcion));
                cboSexo.setConverter(new ObservableListStringConverter<>(listaSexos, Seleccion::getDescripcion));
        }

        /**
         * Reloads the farm's sellers of the given commerce type. If the service returns null, the
         * combo keeps its previous items.
         */
        public void cargarComboVendedor(Integer tipoComercio) {
                vendedores = servicioComercio.obtenerPorTipo(EntradaDatos.FINCA, tipoComercio);
                if (vendedores != null) {
                        listaVendedores = FXCollections.observableArrayList(vendedores);
                        cboVendedor.setItems(listaVendedores);
                        cboVendedor.setCellFactory(vista -> new FunctionListCell<>(Seleccion::getDescripcion));
                        cboVendedor.setConverter(new ObservableListStringConverter<>(listaVendedores, Seleccion::getDescripcion));
                }
        }

        /**
         * Stage, grade and country options come from the injected Tipo* providers. aceptar later
         * converts stage and grade ids with Util.convertirAInteger.
         */
        public void cargarComboEstadio() {
                List<Seleccion> estadios = tipoEstadio.listarSeleccion();
                listaEstadios = FXCollections.observableArrayList(estadios);
                cboEstadio.setItems(listaEstadios);
                cboEstadio.setCellFactory(vista -> new FunctionListCell<>(Seleccion::getDescripcion));
                cboEstadio.setConverter(new ObservableListStringConverter<>(listaEstadios, Seleccion::getDescripcion));
        }

        public void cargarComboGrado() {
                List<Seleccion> grados = tipoGrado.listarSeleccion();
                listaGrados = FXCollections.observableArrayList(grados);
                cboGrado.setItems(listaGrados);
                cboGrado.setCellFactory(vista -> new FunctionListCell<>(Seleccion::getDescripcion));
                cboGrado.setConverter(new ObservableListStringConverter<>(listaGrados, Seleccion::getDescripcion));
        }

        /**
         * After filling the countries, the license's two-letter country code is mapped to the
         * three-letter id used in the list and preselected; for example, "CR" becomes CRI. Any
         * other code leaves paisSeleccionado null and nothing selected.
         */
        public void cargarComboPais() {
                List<Seleccion> paises = tipoPais.listarSeleccion();
                listaPaises = FXCollections.observableArrayList(paises);
                cboPais.setItems(listaPaises);
                cboPais.setCellFactory(vista -> new FunctionListCell<>(Seleccion::getDescripcion));
                cboPais.setConverter(new ObservableListStringConverter<>(listaPaises, Seleccion::getDescripcion));
                Licencia licencia = servicioLicencia.obtenerPorCodigo(EntradaDatos.LICENCIA_CODIGO);

                String codigoPais = licencia.getPais();
                switch (codigoPais) {
                        case "CR":
                                paisSeleccionado = new Seleccion("CRI", "Costa Rica");
                                break;
                        case "PA":
                                paisSeleccionado = new Seleccion("PAN", "Panamá");
                                break;
                        case "NI":
                                paisSeleccionado = new Seleccion("NIC", "Nicaragua");
                                break;
                        case "HO":
                                paisSeleccionado = new Seleccion("HND", "Honduras");
                                break;
                        case "SA":
                                paisSeleccionado = new Seleccion("SLV", "El Salvador");
                                break;
                        case "GU":
                                paisSeleccionado = new Seleccion("GTM", "Guatemala");
                                break;
                        case "ME":
                                paisSeleccionado = new Seleccion("MEX", "Mexico");
                                break;
                        case "CO":
                                paisSeleccionado = new Seleccion("COL", "Colombia");
                                break;
                        case "RD":
                                paisSeleccionado = new Seleccion("DOM", "Republica Dominicana");
                                break;
                        default:
                                paisSeleccionado = null;
                                break;
                }
                if (paisSeleccionado != null) {
                        cboPais.getSelectionModel().select(paisSeleccionado);
                }

        }

        /**
         * Closes the window that holds the clicked control. Consuming the event first stops it
         * from reaching other handlers.
         */
        @FXML
        public void exitApplication(ActionEvent event) {
                Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
                event.consume();
                actualStage.close();
        }

        /**
         * Returns true when Util.compararFechas(fechaRecoleccion, fechaIngreso) is zero or
         * negative. Otherwise it shows an error and returns false. The parameter shadows the field
         * of the same name, so the field is not updated here; the caller stores it.
         */
        public boolean compararFecha(Date fechaIngreso) {
                Boolean resultado = false;
                Date fechaActual = EntradaDatos.VALOR_FECHA;
                long diferencia = Util.compararFechas(fechaRecoleccion, fechaIngreso);
                if (diferencia > 0) {
                        modalUtil.mensajeError("La fecha de ingreso debe ser posterior a la fecha de recolección.");
                        resultado = false;
                } else {
                        resultado = true;
                }

                return resultado;
        }

        /**
         * Checks required inputs in a fixed order and reports only the first missing one: code,
         * entry date, breed, collection date, mother, father, seller, stage, grade. On success it
         * copies fields and selections into the embryo, saves it and shows its code in
         * txtUltimoEmbrion. It then clears only the per-embryo fields, leaving dates, parents and
         * breed filled. Any exception goes to util.guardarError.
         */
        @FXML
        public void aceptar() {
                try {
                        if (txtCodigo.getText().isEmpty()) {
                                modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar el embrión no están completos. "
                                                + "Por favor complete la información de: [código de embrión].");
                        } else if (fechaIngreso == null) {
                                modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar el embrión no están completos. "
                                                + "Por favor complete la información de: [fecha de ingreso].");

                        } else if (txtRaza.getText().isEmpty()) {
                                modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar el embrión no están completos. "
                                                + "Por favor complete la información de: [raza].");

                        } else if (fechaRecoleccion == null) {
                                modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar el embrión no están completos. "
                                                + "Por favor complete la información de: [fecha de recolección].");

                        } else if (txtMadre.getText().isEmpty()) {
                                modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar el embrión no están completos. "
                                                + "Por favor complete la información de: [Madre].");

                        } else if (txtPadre.getText().isEmpty()) {
                                modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar el embrión no están completos. "
                                                + "Por favor complete la información de: [Padre].");
                        } else if (txtMadre.getText().isEmpty()) {
                                modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar el embrión no están completos. "
                                                + "Por favor complete la información de: [Madre].");
                        } else if (vendedorSeleccionado == null) {
                                modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar el embrión no están completos. "
                                                + "Por favor complete la información de: [Casa comercial].");
                        } else if (estadioSeleccionado == null) {
                                modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar el embrión no están completos. "
                                                + "Por favor complete la información de: [Estadio].");
                        } else if (gradoSeleccionado == null) {
                                modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar el embrión no están completos. "
                                                + "Por favor complete la información de: [Grado].");
                        } else {
                                // Parents and breed are taken from the text fields here, replacing
                                // whatever the focus listeners stored.
                                embrion.setCodigo(txtCodigo.getText());
                                embrion.setIdFinca(EntradaDatos.FINCA);
                                embrion.setRecolectado(fechaRecoleccion);
                                embrion.setIngreso(fechaIngreso);
                                embrion.setMadre(txtMadre.getText());
                                embrion.setPadre(txtPadre.getText());
                                if (vendedorSeleccionado != null) {
                                        embrion.setIdComercio(Util.convertirAInteger(vendedorSeleccionado.getId()));
                                }
                                embrion.setPais(paisSeleccionado.getId().toString());
                                embrion.setRaza(txtRaza.getText());
                                // D (unknown) leaves the embryo's sex unset.
                                if (sexoSeleccionado != null && !sexoSeleccionado.getId().equals("D")) {
                                        embrion.setSexo(sexoSeleccionado.getId().toString());
                                }
                                embrion.setEstadio(Util.convertirAInteger(estadioSeleccionado.getId()));
                                embrion.setGrado(Util.convertirAInteger(gradoSeleccionado.getId()));
                                embrion.setFertilizacionInVitro(tipoEmbrionSeleccionado.getId().equals("F"));
                                embrion.setImportado(!tipoEmbrionSeleccionado.getId().equals("F"));
                                // An exception thrown while saving skips the success message and
                                // the clearing below.
                                servicioEmbrion.guardar(embrion);
                                // Read before limpiarDatosEmbrion clears txtCodigo.
                                txtUltimoEmbrion.setText(txtCodigo.getText());
                                modalUtil.mensajeAdvertencia("Se guardó el registro correctamente");
                                limpiarDatosEmbrion();
                        }
                } catch (Exception ex) {
                        util.guardarError(ex);
                }
        }

        /**
         * Full reset: clears dates, parents, names, breed and the breed lock, then the per-embryo
         * fields.
         */
        @FXML
        public void limpiarPantalla() {
                txtFechaRecoleccion.clear();
                txtFechaIngreso.clear();
                txtPadre.clear();
                txtNombrePadre.clear();
                txtMadre.clear();
                txtNombreMadre.clear();
                txtRaza.clear();
                // Empty rather than null; validarRaza treats both as no lock.
                razaAutogenerada = "";
                fechaRecoleccion = null;
                fechaIngreso = null;
                animalPadre = null;
                animalMadre = null;
                limpiarDatosEmbrion();
        }

        /**
         * Clears only the values that differ per embryo (code, sex, stage and grade), both on
         * screen and in the selection fields. Also called when the collection date is rejected and
         * after each save.
         */
        public void limpiarDatosEmbrion() {
                txtCodigo.clear();
                cboSexo.valueProperty().set(null);
                cboEstadio.valueProperty().set(null);
                cboGrado.valueProperty().set(null);
                sexoSeleccionado = null;
                estadioSeleccionado = null;
                gradoSeleccionado = null;
        }

        /**
         * Gaining focus clears the embryo's father. Losing focus re-validates the text and stores
         * it only when validarPadre accepts it; empty text stores null.
         */
        public void eventoFocusTxtPadre() {
                txtPadre.focusedProperty().addListener(new ChangeListener<Boolean>() {
                        @Override
                        public void changed(final ObservableValue<? extends Boolean> observable,
                                        final Boolean oldPropertyValue, final Boolean focusValor) {
                                if (!focusValor) {
                                        if (txtPadre.getText().isEmpty() || txtPadre.getText().equals("")) {
                                                embrion.setPadre(null);
                                        } else {
                                                if (txtPadre.getText() != null) {
                                                        if (validarPadre(txtPadre.getText())) {
                                                                embrion.setPadre(txtPadre.getText());
                                                        } else {
                                                                embrion.setPadre(null);
                                                        }
                                                } else {
                                                        embrion.setPadre(null);
                                                }
                                        }
                                } else {
                                        embrion.setPadre(null);
                                }
                        }
                });
        }

        /**
         * Same pattern as the father listener, but the mother needs fechaRecoleccion for the age
         * check. Without it, the field is emptied and focus moves to the cancel button.
         */
        public void eventoFocusTxtMadre() {
                txtMadre.focusedProperty().addListener(new ChangeListener<Boolean>() {
                        @Override
                        public void changed(final ObservableValue<? extends Boolean> observable,
                                        final Boolean oldPropertyValue, final Boolean focusValor) {
                                if (!focusValor) {
                                        if (txtMadre.getText().isEmpty() || txtMadre.getText().equals("")) {
                                                embrion.setMadre(null);
                                        } else {
                                                if (fechaRecoleccion != null) {
                                                        String madreIngresada = txtMadre.getText();
                                                        if (validarMadre(madreIngresada)) {
                                                                embrion.setMadre(madreIngresada);
                                                        } else {
                                                                embrion.setMadre(null);
                                                        }
                                                } else {
                                                        modalUtil.mensajeError("Debe digitar la fecha de recolección primero.");
                                                        txtMadre.setText("");
                                                        btnCancelar.requestFocus();
                                                }
                                        }
                                } else {
                                        embrion.setMadre(null);
                                }
                        }
                });
        }

        private boolean validarMadre(String madre) {
                Boolean madreValida = true;
                animalMadre = null;
                vacaMadre = null;
                txtNombreMadre.setText("");
                if (!tipoEmbrionSeleccionado.getId().equals("C") && !tipoEmbrionSeleccionado.getId().equals("I")) {
                        //primero se valida si existe una vaca en la finca a la que se le extrajo ovulos
                        animalMadre = servicioAnimal.obtenerPorCodigoSinSalida(madre, EntradaDatos.ANIMAL_HEMBRA);
                        if (animalMadre == null) {
                                modalUtil.mensajeError("Madre no existe en la finca. La madre sólo puede ser una vaca presente en la finca a la que se le hayan extraido óvulos.");
                                return false;
                        } else {
                                //Si existe la hembra se valida su edad a la fecha de recolección
                                Long diasEdad = util.obtenerDiferenciaDeDiasEntreFechas(animalMadre.getNacimiento(), fechaRecoleccion);
                                // Approximate months are days divided by 30.4. For example, 700
                                // days gives about 23.0 months and prompts; 730 days gives about
                                // 24.0 and does not.
                                Double edadMeses = diasEdad / 30.4;
                                if (edadMeses < 24) {
                                        Optional<ButtonType> result = modalUtil.mensajeConfirmacion("La hembra tenía menos de 24 meses cuando se le extrajeron los óvulos. ¿Continuar?");
                                        if (result.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
                                                txtNombreMadre.setText(animalMadre.getNombre());
                                                calcularRaza();
                                        } else {
                                                madreValida = false;
                                        }
                                } else {
                                        txtNombreMadre.setText(animalMadre.getNombre());
                                        calcularRaza();
                                }
                        }
                } else if (tipoEmbrionSeleccionado.getId().equals("C")) {
                        // Text longer than five characters whose first five are capitals is
                        // treated as a code, otherwise as a registry number. For example,
                        // "ABCDE12" goes to obtenerPorCodigo, while "ABCDE" or "12345678" goes to
                        // obtenerPorRegistro.
                        if ((madre.length() > 5) && (madre.substring(0, 5).matches("[A-Z]+"))) {
                                vacaMadre = servicioMadreExtranjera.obtenerPorCodigo(madre);
                        } else {
                                vacaMadre = servicioMadreExtranjera.obtenerPorRegistro(madre);
                        }
                        if (vacaMadre != null) {
                                calcularRaza();
                                txtNombreMadre.setText(vacaMadre.getNombre());
                        }
                }
                return madreValida;
        }

        private boolean validarPadre(String padre) {
                Boolean padreValido = true;
                animalPadre = null;
                toroPadre = null;
                txtNombrePadre.setText("");
                if (!tipoEmbrionSeleccionado.getId().equals("C") && !tipoEmbrionSeleccionado.getId().equals("I")) {
                        //primero se valida si existe el toro en la finca
                        animalPadre = servicioToro.obtenerPorCodigo(padre, EntradaDatos.FINCA);
                        // When the user confirms outside semen, animalPadre stays null, so
                        // calcularRaza finds no farm pair and changes nothing.
                        if (animalPadre == null) {
                                Optional<ButtonType> result = modalUtil.mensajeConfirmacion("Ese padre no existe en la finca. Se utilizó semen que no existe en la finca para la fertilización in vitro?");
                                if (result.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
                                        padreValido = true;
                                        calcularRaza();
                                } else {
                                        padreValido = false;
                                }
                        } else {
                                //Verificar que el toro exista antes de la fecha de recolección
                                if (Util.compararFechas(animalPadre.getNacimiento(), fechaRecoleccion) > 0) {
                                        modalUtil.mensajeError("La fecha de nacimiento del toro es posterior a la fecha de recolección del embrión!");
                                        padreValido = false;
                                } else {
                                        txtNombrePadre.setText(animalPadre.getNombre());
                                        calcularRaza();
                                }
                        }
                } else {
                        toroPadre = servicioToroIA.obtenerPorCodigo(padre);
                        if (toroPadre != null) {
                                txtNombrePadre.setText(toroPadre.getNombreLargo());
                                calcularRaza();
                        }
                }
                return padreValido;
        }

        private void calcularRaza() {
                if ((animalMadre != null) && (animalPadre != null)) {
                        razaRespuesta = vacaUtil.calcularRaza(animalMadre.getRaza(), animalPadre.getRaza(), txtRaza.getText());
                        if (razaRespuesta.respuesta.getCodigo().equals(CodigosRespuestaRaza.RAZA_CORRECTA.getCodigo())) {
                                razaAutogenerada = razaRespuesta.raza;
                                txtRaza.setText(razaRespuesta.raza);
                                embrion.setRaza(razaRespuesta.raza);
                        }
                }
                if ((vacaMadre != null) && (toroPadre != null)) {
                        razaRespuesta = vacaUtil.calcularRaza(vacaMadre.getRaza(), toroPadre.getRaza(), txtRaza.getText());
                        if (razaRespuesta.respuesta.getCodigo().equals(CodigosRespuestaRaza.RAZA_CORRECTA.getCodigo())) {
                                razaAutogenerada = razaRespuesta.raza;
                                txtRaza.setText(razaRespuesta.raza);
                                embrion.setRaza(razaRespuesta.raza);
                        }
                }
        }

        /**
         * Looks up the code within the current farm; any embryo already stored under it makes the
         * code invalid and shows an error.
         */
        private boolean validarCodigo(String codigo) {
                //valida que el codigo no existe en la finca
                Boolean codigoValido = true;
                Embrion embrionBuscado = servicioEmbrion.obtenerEmbrionPorCodigo(codigo, EntradaDatos.FINCA);
                if (embrionBuscado != null) {
                        modalUtil.mensajeError("Ya existe un embrión con ese código.");
                        codigoValido = false;
                }
                return codigoValido;

        }
}
