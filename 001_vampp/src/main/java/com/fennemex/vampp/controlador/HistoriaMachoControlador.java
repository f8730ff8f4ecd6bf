/*
 * JavaFX controller for a screen that shows the history of one male animal of the farm: general
 * data, weights, diseases, treatments, lots and a photo. Four combo boxes select the animal: code
 * and name, plus a second code and name pair beside the photo. Each selection handler loads the
 * Animal through ServicioAnimal, then sets the other combos to the same animal with their action
 * handlers detached so they do not fire. It then clears the fields and tables and reloads them
 * through cargarDatos and the cargarDatos* table loaders. animalSeleccion, idMachoSeleccionado and
 * the loaded lists are shared state read later by verificacionImpresion, the photo actions and
 * vistaPrevia, which hands everything to ServicioReporte. initialize must run first, because it
 * fills the combo lists and builds the table columns that later loads fill.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.Columna;
import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.InfoColumnaTipos;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.componentes.UtilColumna;
import com.fennemex.vampp.constantes.Constantes;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Destete;
import com.fennemex.vampp.entidad.Eid;
import com.fennemex.vampp.entidad.Grupo;
import com.fennemex.vampp.entidad.ListaEstandar;
import com.fennemex.vampp.modelo.CompraHistoriaModelo;
import com.fennemex.vampp.modelo.DatoGeneralReporteModelo;
import com.fennemex.vampp.modelo.EnfermedadHistoriaModelo;
import com.fennemex.vampp.modelo.HistorialResumenModelo;
import com.fennemex.vampp.modelo.LoteModelo;
import com.fennemex.vampp.modelo.MadresModelo;
import com.fennemex.vampp.modelo.PadresModelo;
import com.fennemex.vampp.modelo.PesosModelo;
import com.fennemex.vampp.modelo.RegistroModelo;
import com.fennemex.vampp.modelo.ResumenModelo;
import com.fennemex.vampp.modelo.SalidaModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.TratamientoModelo;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioCompra;
import com.fennemex.vampp.servicio.ServicioDestete;
import com.fennemex.vampp.servicio.ServicioEid;
import com.fennemex.vampp.servicio.ServicioEnfermedad;
import com.fennemex.vampp.servicio.ServicioGrupo;
import com.fennemex.vampp.servicio.ServicioListaEstandar;
import com.fennemex.vampp.servicio.ServicioLotes;
import com.fennemex.vampp.servicio.ServicioMadres;
import com.fennemex.vampp.servicio.ServicioPadres;
import com.fennemex.vampp.servicio.ServicioPesos;
import com.fennemex.vampp.servicio.ServicioRegistro;
import com.fennemex.vampp.servicio.ServicioSalida;
import com.fennemex.vampp.servicio.ServicioTratamiento;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import com.fennemex.vampp.util.reporte.ServicioReporte;
import com.fennemex.vampp.util.reporte.Subreporte;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.function.Function;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.stage.FileChooser;
import javafx.stage.Stage;
import javafx.util.Callback;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HistoriaMachoControlador implements Initializable {

	private static final Logger log = LoggerFactory.getLogger(HistoriaMachoControlador.class);

	@FXML
	private ComboBox<Seleccion> cmbCodigo;
	/**
	 * Built by cargarListaNumerosCombo from codigos after repeated codes are taken out; it backs
	 * both cmbCodigo and comboCodigoFoto and is handed to their converters.
	 */
	private ObservableList<Seleccion> listacodigos;
	@FXML
	private ComboBox<Seleccion> cmbNombre;
	/**
	 * Built by cargarListaNombresCombo from nombres; it backs cmbNombre and comboNombreFoto and
	 * their converters.
	 */
	private ObservableList<Seleccion> listaNombres;
	@FXML
	private ComboBox<Seleccion> comboCodigoFoto;
	@FXML
	private ComboBox<Seleccion> comboNombreFoto;
	@FXML
	private ComboBox<Seleccion> cmbReusado;

	/**
	 * Rebuilt on every selection by cargarListaReusadosCombo; it holds the name entries of every
	 * animal whose code text equals the selected animal's code.
	 */
	private ObservableList<Seleccion> listaReusados;
	@FXML
	private TextField txtNacimiento;
	@FXML
	private TextField txtRaza;
	@FXML
	private TextField txtValor;
	@FXML
	private TextField txtValorDestete;
	@FXML
	private TextField txtPColor;
	@FXML
	private TextField txtPadre;
	@FXML
	private TextField txtMadre;
	@FXML
	private TextField txtLote;
	@FXML
	private TextField txtidUnico;
	@FXML
	private TextField txtSalida;
	@FXML
	private TextField txtCompra;
	@FXML
	private TextField txtComentario;
	@FXML
	private TextField txtPesoCompra;
	@FXML
	private TextField txtPesoDestete;
	@FXML
	private TextField txtRazon;
	@FXML
	private TextField txtPesoSalida;
	@FXML
	private TextField txtComprada;
	@FXML
	private TextField txtPrecioCompra;
	@FXML
	private TextField txtDestino;
	@FXML
	private TextField txtValorVenta;
	@FXML
	private TextField txtDestete;
	@FXML
	private TextField txtRegistro;
	@FXML
	private TextField txtNombreRegistro;
	@FXML
	private TextField txtInscripcion;
	@FXML
	private TextField txtEncaste;
	@FXML
	private TextField txtPrimerP;
	@FXML
	private TextField txtNombreCriador;
	@FXML
	private TextField txtTatuaje;
	/**
	 * The instances created here and on the table, image and button fields below are replaced when
	 * the FXML declares a node with the matching fx:id.
	 */
	@FXML
	private Label lblReusado = new Label();
	@FXML
	private TableView<PesosModelo> tablaPeso = new TableView();

	@FXML
	private TableView<EnfermedadHistoriaModelo> tablaEnfermedad = new TableView();

	@FXML
	private TableView<TratamientoModelo> tablaVacunacion = new TableView();

	@FXML
	private TableView<LoteModelo> tablaLotes = new TableView();

	@FXML
	private Button btAsignar;
	@FXML
	private Button btQuitar;
	@FXML
	private Button btTamano;
	@FXML
	private Button btImprimir;

	@FXML
	private TextField archivoFoto;
	@FXML
	private ImageView imgVaca = new ImageView();
	@FXML
	private CheckBox chkPesoCorporal;

	@FXML
	private CheckBox chkVacunacion;

	@FXML
	private CheckBox chkEnfermedades;

	@FXML
	private CheckBox chkImpHTML;

	@FXML
	private Button btnCerrar = new Button();
	@FXML
	private Button btnImprimir = new Button();

	/**
	 * Result of the animal query with false as third argument; cargarListaNumerosCombo removes
	 * entries from this same list in place while moving repeated codes out.
	 */
	private List<Seleccion> codigos;
	/**
	 * Entries of codigos whose description occurs more than once; cargarListaReusadosCombo filters
	 * it by the selected animal's code.
	 */
	private List<Seleccion> codigosReusados;
	/**
	 * Result of the animal query with true as third argument; besides feeding the name combos, it
	 * is searched by id to turn reused codes into name entries.
	 */
	private List<Seleccion> nombres;
	private List<Seleccion> reusados;

	/**
	 * These four hold the records fetched by cargarDatos for the current animal; they are reset to
	 * null at its start and set only when the animal carries the matching id.
	 */
	private SalidaModelo salida;
	private CompraHistoriaModelo compra;
	private PadresModelo padre;
	private MadresModelo madre;

	@Inject
	private ModalUtil modalUtil;
	@Inject
	private ServicioAnimal servicioAnimal;
	@Inject
	private ServicioSalida servicioSalida;
	@Inject
	private ServicioCompra servicioCompra;
	@Inject
	private ServicioDestete servicioDestete;
	@Inject
	private ServicioPesos servicioPesos;
	@Inject
	private ServicioRegistro servicioRegistro;
	@Inject
	private ServicioEid servicioEID;
	@Inject
	private ServicioPadres servicioPadre;
	@Inject
	private ServicioMadres servicioMadre;
	@Inject
	private ServicioColumna servicioColumna;
	@Inject
	private ServicioEnfermedad servicioEnfermedad;
	@Inject
	private ServicioTratamiento servicioTratamiento;
	@Inject
	private ServicioLotes servicioLotes;
	@Inject
	private ServicioGrupo servicioGrupo;
	@Inject
	private ServicioListaEstandar servicioListaEstandar;
	@Inject
	private ServicioReporte servicioReporte;
	@Inject
	private Util util;

	/**
	 * Created in initialize and passed to UtilColumna, which needs it before any table columns are
	 * built.
	 */
	VentanaUtil ventanaUtil;

	/**
	 * Animal currently shown; vistaPrevia, fileChooser and quitarImagen read its id, so it must be
	 * set by a selection before those actions run.
	 */
	private Animal animalSeleccion;

	/**
	 * Initial visibility of the reused-code label and combo; cargarListaReusadosCombo shows them
	 * only when the selected code is shared.
	 */
	private boolean esVisibleReusadoPor = false;

	/**
	 * Scratch list that every column builder replaces with a new list and returns or consumes, so
	 * its content always reflects the last builder called.
	 */
	private List<Columna> listaColumnas;

	private UtilColumna utilColumna;

	/**
	 * Sent to the report under the key "historia"; the shown code starts it empty and adds nothing
	 * to it.
	 */
	private List<HistorialResumenModelo> listaDatosResumen = new ArrayList<>();

	private List<PesosModelo> listaPesos = new ArrayList<>();

	private List<EnfermedadHistoriaModelo> listaEnfermedad = new ArrayList<>();

	private List<TratamientoModelo> listaVacunacion = new ArrayList<>();

	private List<LoteModelo> listaLotes = new ArrayList<>();

	private List<ResumenModelo> listaResumen = new ArrayList<>();

	private List<InfoColumnaTipos> listaInfoColumnas;

	/**
	 * Id of the animal on screen; handlers compare each new selection with it so picking the
	 * animal already shown reloads nothing.
	 */
	private Integer idMachoSeleccionado;

	/**
	 * Set to false when loading the photo throws; verificacionImpresion enables the photo print
	 * checkbox only while it is true.
	 */
	private boolean impfoto = true;

	/**
	 * True when the bull identification setting is "2"; cargarDatos then shows the sire by name
	 * instead of by code.
	 */
	private Boolean torosPorNombre = false;

	/**
	 * True when the list ordering setting is "2"; cargarDatos then shows the dam by name, falling
	 * back to her code.
	 */
	private Boolean animalesPorNombre = false;

	/**
	 * Pattern "0" prints no decimals, rounding half to even: 112.6 becomes "113". It rounds column
	 * widths and the weaning weight.
	 */
	DecimalFormat df = new DecimalFormat("0");

	/**
	 * Pattern "0.##" keeps up to two decimals and drops trailing zeros: 3.456 prints "3.46" and
	 * 3.0 prints "3".
	 */
	DecimalFormat df2 = new DecimalFormat("0.##");

	/**
	 * Order matters here: the two combo loaders create listacodigos and listaNombres, which the
	 * converters below receive. utilColumna must exist before the column builders call
	 * convertirTableColumns.
	 */
	@Override
	public void initialize(URL url, ResourceBundle rb) {
		mostrarIconos();

		impfoto = true;
		ventanaUtil = new VentanaUtil();
		idMachoSeleccionado = null;
		lblReusado.setVisible(esVisibleReusadoPor);
		cmbReusado.setVisible(esVisibleReusadoPor);
		// The two queries differ only in the third argument; this result feeds the code combos and
		// the next one the name combos.
		codigos = servicioAnimal.consultaAnimalesTipoFinca(EntradaDatos.FINCA, EntradaDatos.ANIMAL_MACHO, false,
				true);
		nombres = new ArrayList<>();
		nombres = servicioAnimal.consultaAnimalesTipoFinca(EntradaDatos.FINCA, EntradaDatos.ANIMAL_MACHO, true, true);

		cargarListaNumerosCombo();
		cargarListaNombresCombo();

		// Any setting value other than "2" leaves the flag false.
		animalesPorNombre = EntradaDatos.LISTAS_ANIMALES_ORDENAMIENTO.equals("2") ? true : false;
		torosPorNombre = EntradaDatos.LOS_TOROS_SE_IDENTIFICAN_POR.equals("2") ? true : false;
		//TORO
		cmbCodigo.setEditable(true);
		cmbCodigo.setCellFactory(lista -> {
			return new FunctionListCell<>(Seleccion::getDescripcion);
		});

		cmbCodigo.setConverter(new ObservableListStringConverter<Seleccion>(listacodigos, Seleccion::getDescripcion));


		cmbNombre.setCellFactory(lista -> {
			return new FunctionListCell<>(Seleccion::getDescripcion);
		});

		cmbNombre.setConverter(new ObservableListStringConverter<Seleccion>(listaNombres, Seleccion::getDescripcion));

		comboNombreFoto.setCellFactory(lista -> {
			return new FunctionListCell<>(Seleccion::getDescripcion);
		});
		comboNombreFoto.setConverter(new ObservableListStringConverter<Seleccion>(listaNombres, Seleccion::getDescripcion));

		comboCodigoFoto.setCellFactory(lista -> {
			return new FunctionListCell<>(Seleccion::getDescripcion);
		});
		comboCodigoFoto.setConverter(new ObservableListStringConverter<Seleccion>(listacodigos, Seleccion::getDescripcion));
		
		// Print checkboxes start disabled; verificacionImpresion enables each one once its data
		// has been loaded for a selected animal.
		chkPesoCorporal.setDisable(true);
		chkVacunacion.setDisable(true);
		chkEnfermedades.setDisable(true);
		chkImpHTML.setDisable(true);
		listaColumnas = new ArrayList<>();
		listaInfoColumnas = new ArrayList<>();
		utilColumna = new UtilColumna(ventanaUtil);
		
		// Each builder appends its columns with addAll, so these must run once; a second call
		// would add a second set of columns.
		establecerColumnasPesos();
		establecerColumnasEnfermedades();
		establecerColumnasVacunacion();
		establecerColumnasLote();
		
		// Deferred with runLater so the focus request runs after initialize returns and the scene
		// is set up; requested during initialize it may not take effect.
		Platform.runLater(() -> {
			cmbCodigo.requestFocus();
		});
		
	}

	/**
	 * Builds a column that reads position columnIndex from a row stored as a list of
	 * StringProperty. A blank or null title becomes "Column n" with a 1-based number, so index 2
	 * gives "Column 3".
	 */
	private TableColumn<ObservableList<StringProperty>, String> creaColumna(final int columnIndex, String columnTitle) {
		TableColumn<ObservableList<StringProperty>, String> column = new TableColumn<>();
		String title;
		if (columnTitle == null || columnTitle.trim().length() == 0) {
			title = "Column " + (columnIndex + 1);
		} else {
			title = columnTitle;
		}
		column.setText(title);
		column.setCellValueFactory(
				new Callback<TableColumn.CellDataFeatures<ObservableList<StringProperty>, String>, ObservableValue<String>>() {
					@Override
					public ObservableValue<String> call(
							TableColumn.CellDataFeatures<ObservableList<StringProperty>, String> cellDataFeatures) {
						ObservableList<StringProperty> values = cellDataFeatures.getValue();
						// Verificar si el índice (columnIndex) es mayor o igual al tamaño de la lista
						// values
						if (columnIndex >= values.size()) {
							// Si no hay suficientes elementos, devolver una propiedad sin datos (o una propiedad
							// vacía)
							return new SimpleStringProperty("");
						}
						return cellDataFeatures.getValue().get(columnIndex);
					}
				});
		return column;

	}

	/**
	 * Only enables checkboxes and never disables them, so each handler calls desabilitarImpresion
	 * first and this method after the new animal's lists are loaded. An empty or null list leaves
	 * its checkbox disabled.
	 */
	private void verificacionImpresion() {
		if (listaPesos != null && !listaPesos.isEmpty())
			chkPesoCorporal.setDisable(false);
		if (listaVacunacion != null && !listaVacunacion.isEmpty())
			chkVacunacion.setDisable(false);
		if (listaEnfermedad != null && !listaEnfermedad.isEmpty()){
			chkEnfermedades.setDisable(false);
		}
		// The photo checkbox needs a stored photo path on the animal and impfoto still true; a
		// failed image load leaves it disabled.
		if (animalSeleccion != null && animalSeleccion.getArchivoFoto() != null && impfoto == true)
			chkImpHTML.setDisable(false);
	}

	/**
	 * Disables all four print options; handlers call it before loading another animal so options
	 * from the previous one do not stay enabled.
	 */
	public void desabilitarImpresion(){
		chkPesoCorporal.setDisable(true);
		chkVacunacion.setDisable(true);
		chkEnfermedades.setDisable(true);
		chkImpHTML.setDisable(true);
	}
	// Salir de la pantalla
	@FXML
	public void exitApplication(ActionEvent event) {
		// The window is reached from the node that fired the event; the event is consumed before
		// the stage closes.
		Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
		event.consume();
		actualStage.close();
	}

	/**
	 * Handler of cmbCodigo. It loads the animal for the chosen code, syncs the name combos and
	 * comboCodigoFoto without letting their handlers fire, and reloads fields, tables and photo,
	 * with a wait cursor while it works.
	 */
	@FXML
	private void seleccionarComboNumero(ActionEvent event) {
		ComboBox<Seleccion> comboNumero = (ComboBox<Seleccion>) event.getSource();
		Seleccion numeroSeleccionado = comboNumero.getSelectionModel().getSelectedItem();
		// A null selection arrives when the value is cleared, for example by the "-2" branch
		// below; nothing is loaded then.
		if (numeroSeleccionado == null)
			return;
		Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
		// Re-selecting the animal already shown returns before any query or reload.
		if (Util.convertirAInteger(numeroSeleccionado.getId()).equals(idMachoSeleccionado))
			return;
		actualStage.getScene().setCursor(Cursor.WAIT);
		Animal animalSeleccionado = servicioAnimal.obtenerPorId(Util.convertirAInteger(numeroSeleccionado.getId()));
		
		if (animalSeleccionado != null) {
			if (!Objects.equals(idMachoSeleccionado, animalSeleccionado.getId())) {
				desabilitarImpresion();
				chkImpHTML.setSelected(false);

				// Each table is emptied before loading, so if a loader returns null its table
				// stays empty instead of showing the previous animal's rows.
				this.tablaPeso.getItems().remove(0, this.tablaPeso.getItems().size());
				this.tablaEnfermedad.getItems().remove(0, this.tablaEnfermedad.getItems().size());
				this.tablaLotes.getItems().remove(0, this.tablaLotes.getItems().size());
				this.tablaVacunacion.getItems().remove(0, this.tablaVacunacion.getItems().size());
				if (numeroSeleccionado != null) {
					// An id of "-2" clears the code and name combos instead of loading an animal.
					if (numeroSeleccionado.getId().equals("-2")) {
						cmbCodigo.valueProperty().set(null);
						cmbNombre.valueProperty().set(null);
					} else {

						// State is updated before cargarListaReusadosCombo, which filters by
						// animalSeleccion's code.
						idMachoSeleccionado = animalSeleccionado.getId();
						animalSeleccion = animalSeleccionado;
						cargarListaReusadosCombo();
						// The handler is detached while the value is set from code, so
						// seleccionarComboNombre does not run a second reload; it is reattached
						// right after. The same pattern is used for every combo synced below.
						cmbNombre.setOnAction(null);
						//TORO
						cmbNombre.setValue(new Seleccion(animalSeleccionado.getId(), animalSeleccionado.getNombre()));
						cmbNombre.setOnAction(evento-> seleccionarComboNombre((ActionEvent) evento));

						comboNombreFoto.setOnAction(null);
						//TORO FOTO
						comboNombreFoto.setValue(new Seleccion(animalSeleccionado.getId(), animalSeleccionado.getNombre()));
						comboNombreFoto.setOnAction(evento-> seleccionarComboNombreFoto((ActionEvent) evento));
						
						if (numeroSeleccionado != null) {
							comboCodigoFoto.setOnAction(null);
							comboCodigoFoto.getSelectionModel().select(new Seleccion(idMachoSeleccionado, animalSeleccionado.getCodigo()));
							comboCodigoFoto.setOnAction(evento-> seleccionarComboNumeroFoto((ActionEvent) evento));
						}

						// Fields are blanked first because cargarDatos writes only the fields
						// whose source record exists; without this, values from the previous
						// animal would remain.
						limpiarElementos();
						cargarDatos(animalSeleccion);
						cargarDatosPesos(animalSeleccion);
						cargarDatosEnfermedades(animalSeleccion);
						cargarDatosVacunacion(animalSeleccion);
						cargarDatosLotes(animalSeleccion);

						FileInputStream inputstream;
						try {
							impfoto = true;
							imgVaca.setImage(null);
							archivoFoto.setText(null);
							// The file's existence is checked first; if it is missing, a warning
							// is shown and the stored path is still put in archivoFoto so it can
							// be seen. impfoto stays true in that case.
							if (animalSeleccion.getArchivoFoto() != null) {
								File file = new File(animalSeleccion.getArchivoFoto());
								if (file.exists()) {
									inputstream = new FileInputStream(animalSeleccion.getArchivoFoto());
									Image imagen = new Image(inputstream);
									imgVaca.setImage(imagen);
									archivoFoto.setText(animalSeleccion.getArchivoFoto());
									// The Image constructor reads the stream fully, so closing it
									// afterwards leaves the displayed image intact.
									inputstream.close();
								} else {
									String contenido = "Este animal tiene un archivo de foto registrado ("+animalSeleccion.getArchivoFoto()+")  pero no se encuentra en la carpeta.  Por favor copie el archivo a la carpeta registrada o asigne un nuevo archivo de foto.";
									modalUtil.mensajeAdvertencia(contenido);
									archivoFoto.setText(
											animalSeleccion.getArchivoFoto() != null ? animalSeleccion.getArchivoFoto() : " ");
								}
							}

						} catch (Exception ex) {
							util.guardarError(ex);
							impfoto = false;
							verificacionImpresion();
						}

					}
				}
				// Runs after all loaders so the checkboxes reflect the lists of the newly loaded
				// animal.
				verificacionImpresion();
			}
		} else {

			// No animal has that id: the fields, the other three combos and the tables are
			// cleared, while cmbCodigo keeps the typed value.
			modalUtil.mensajeAdvertencia("No existe una macho registrado con ese código en la finca.");
			limpiarElementos();
			cmbNombre.getSelectionModel().clearSelection();
			comboCodigoFoto.getSelectionModel().clearSelection();
			comboNombreFoto.getSelectionModel().clearSelection();
			limpiarTablas();
		}
		actualStage.getScene().setCursor(Cursor.DEFAULT);
	}

	/**
	 * Handler of comboCodigoFoto; it follows the same steps as seleccionarComboNumero but syncs
	 * cmbCodigo and both name combos, and it has no wait cursor.
	 */
	@FXML
	private void seleccionarComboNumeroFoto(ActionEvent event) {
		ComboBox<Seleccion> comboNumeroFoto = (ComboBox<Seleccion>) event.getSource();
		Seleccion numeroSeleccionado = comboNumeroFoto.getSelectionModel().getSelectedItem();
		if (numeroSeleccionado == null)
			return;
		// The id is parsed from its string form here; the only check that skips reloading the
		// animal already shown is the Objects.equals below.
		Animal animalSeleccionado = servicioAnimal
				.obtenerPorId(Integer.valueOf(numeroSeleccionado.getId().toString()));
		if (!Objects.equals(idMachoSeleccionado, animalSeleccionado.getId())) {
			desabilitarImpresion();
			Date entrada = EntradaDatos.VALOR_FECHA;
			chkImpHTML.setSelected(false);

			this.tablaPeso.getItems().remove(0, this.tablaPeso.getItems().size());
			this.tablaEnfermedad.getItems().remove(0, this.tablaEnfermedad.getItems().size());
			this.tablaLotes.getItems().remove(0, this.tablaLotes.getItems().size());
			this.tablaVacunacion.getItems().remove(0, this.tablaVacunacion.getItems().size());
			if (numeroSeleccionado != null) {
				if (numeroSeleccionado.getId().equals("-2")) {
					cmbCodigo.valueProperty().set(null);
					cmbNombre.valueProperty().set(null);
				} else {

					animalSeleccion = animalSeleccionado;
					idMachoSeleccionado = animalSeleccionado.getId();
					cargarListaReusadosCombo();
					cmbNombre.setOnAction(null);
					//TORO
					cmbNombre.getSelectionModel()
							.select(new Seleccion(animalSeleccionado.getId(), animalSeleccionado.getNombre()));
					cmbNombre.setOnAction(evento-> seleccionarComboNombre((ActionEvent) evento));
					

					comboNombreFoto.setOnAction(null);
					//TORO
							comboNombreFoto.getSelectionModel()
							.select(new Seleccion(animalSeleccionado.getId(), animalSeleccionado.getNombre()));
							comboNombreFoto.setOnAction(evento-> seleccionarComboNombreFoto((ActionEvent) evento));

					// cmbCodigo is synced here because this handler's own source is the photo code
					// combo.
					cmbCodigo.setOnAction(null);
					//TORO
					cmbCodigo.getSelectionModel()
					.select(new Seleccion(animalSeleccionado.getId(), animalSeleccionado.getCodigo()));
					cmbCodigo.setOnAction(evento-> seleccionarComboNumero((ActionEvent) evento));
					limpiarElementos();
					cargarDatos(animalSeleccion);
					cargarDatosPesos(animalSeleccion);
					cargarDatosEnfermedades(animalSeleccion);
					cargarDatosVacunacion(animalSeleccion);
					cargarDatosLotes(animalSeleccion);

					FileInputStream inputstream;
					// There is no existence check here: a missing file makes FileInputStream throw
					// FileNotFoundException, which the catch turns into the missing-file warning
					// with impfoto false.
					try {
						impfoto = true;
						imgVaca.setImage(null);
						archivoFoto.setText(null);
						if (animalSeleccion.getArchivoFoto() != null) {
							inputstream = new FileInputStream(animalSeleccion.getArchivoFoto());
							Image imagen = new Image(inputstream);
							imgVaca.setImage(imagen);
							archivoFoto.setText(animalSeleccion.getArchivoFoto());
							inputstream.close();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						impfoto = false;
						String contenido = "Este animal tiene un archivo de foto registrado ("+animalSeleccion.getArchivoFoto()+")  pero no se encuentra en la carpeta.  Por favor copie el archivo a la carpeta registrada o asigne un nuevo archivo de foto.";
						modalUtil.mensajeAdvertencia(contenido);
						archivoFoto
								.setText(animalSeleccion.getArchivoFoto() != null ? animalSeleccion.getArchivoFoto() : " ");
					}
				}
			}
			verificacionImpresion();
		}
	}

	/**
	 * Handler of cmbNombre; it loads the animal behind the chosen name and syncs the code combo
	 * and both photo combos before reloading the data.
	 */
	@FXML
	private void seleccionarComboNombre(ActionEvent event) {

		ComboBox<Seleccion> comboNombre = (ComboBox<Seleccion>) event.getSource();
		Seleccion nombreSeleccionado = comboNombre.getSelectionModel().getSelectedItem();
		if (nombreSeleccionado == null)
			return;
		// Picking the name of the animal already shown does nothing.
		if (Util.convertirAInteger(nombreSeleccionado.getId()).equals(idMachoSeleccionado))
			return;
		Animal animalSeleccionado = servicioAnimal
				.obtenerPorId(Util.convertirAInteger(nombreSeleccionado.getId()));
		if (animalSeleccionado != null) {
			if (!Objects.equals(idMachoSeleccionado, animalSeleccionado.getId())) {
				desabilitarImpresion();
				chkImpHTML.setSelected(false);
			
			this.tablaPeso.getItems().remove(0, this.tablaPeso.getItems().size());
			this.tablaEnfermedad.getItems().remove(0, this.tablaEnfermedad.getItems().size());
			this.tablaLotes.getItems().remove(0, this.tablaLotes.getItems().size());
			this.tablaVacunacion.getItems().remove(0, this.tablaVacunacion.getItems().size());

			// This outer try logs errors from the loaders through util, so verificacionImpresion
			// below still runs after a failure.
			try {
				if (nombreSeleccionado != null) {

					animalSeleccion = animalSeleccionado;

					idMachoSeleccionado = animalSeleccionado.getId();

					cargarListaReusadosCombo();
					// The three other selectors are set from code with their handlers detached, so
					// only this handler reloads the data.
					cmbCodigo.setOnAction(null);
					//TORO
					cmbCodigo.getSelectionModel().select(new Seleccion(idMachoSeleccionado, animalSeleccionado.getCodigo()));
					cmbCodigo.setOnAction(evento-> seleccionarComboNumero((ActionEvent) evento));
					
					comboNombreFoto.setOnAction(null);
							//TORO
							comboNombreFoto.getSelectionModel()
							.select(new Seleccion(animalSeleccionado.getId(), animalSeleccionado.getNombre()));
							comboNombreFoto.setOnAction(evento-> seleccionarComboNombreFoto((ActionEvent) evento));
							
							
							
							comboCodigoFoto.setOnAction(null);
							//TORO
							comboCodigoFoto.getSelectionModel()
							.select(new Seleccion(animalSeleccionado.getId(), animalSeleccionado.getCodigo()));
							comboCodigoFoto.setOnAction(evento-> seleccionarComboNumeroFoto((ActionEvent) evento));
							
					limpiarElementos();
					cargarDatos(animalSeleccion);
					cargarDatosPesos(animalSeleccion);
					cargarDatosEnfermedades(animalSeleccion);
					cargarDatosVacunacion(animalSeleccion);
					cargarDatosLotes(animalSeleccion);

					FileInputStream inputstream;
					try {
						impfoto = true;
						imgVaca.setImage(null);
						archivoFoto.setText(null);
						if (animalSeleccion.getArchivoFoto() != null) {
							inputstream = new FileInputStream(animalSeleccion.getArchivoFoto());
							Image imagen = new Image(inputstream);
							imgVaca.setImage(imagen);
							archivoFoto.setText(animalSeleccion.getArchivoFoto());
							inputstream.close();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						impfoto = false;
						String contenido = "Est animal tiene un archivo de foto registrado ("+animalSeleccion.getArchivoFoto()+")  pero no se encuentra en la carpeta.  Por favor copie el archivo a la carpeta registrada o asigne un nuevo archivo de foto.";
						modalUtil.mensajeAdvertencia(contenido);
						archivoFoto
								.setText(animalSeleccion.getArchivoFoto() != null ? animalSeleccion.getArchivoFoto() : " ");
					}
				}
			} catch (Exception ex) {
				util.guardarError(ex);
			}
			verificacionImpresion();
			}
		} else {
			// When no animal matches the chosen name, the cell factory and converter of this combo
			// are set again, and the converter is now built over listacodigos instead of
			// listaNombres.
			comboNombre.setCellFactory(lista -> {
				return new FunctionListCell<>(Seleccion::getDescripcion);
			});

			comboNombre.setConverter(new ObservableListStringConverter<Seleccion>(listacodigos, Seleccion::getDescripcion));

		}	}
	

	/**
	 * Handler of comboNombreFoto; same steps as seleccionarComboNombre, syncing cmbCodigo,
	 * cmbNombre and comboCodigoFoto.
	 */
	@FXML
	private void seleccionarComboNombreFoto(ActionEvent event) {
		ComboBox<Seleccion> comboNombre = (ComboBox<Seleccion>) event.getSource();
		Seleccion nombreSeleccionado = comboNombre.getSelectionModel().getSelectedItem();
		if (nombreSeleccionado == null)
			return;
		if (Util.convertirAInteger(nombreSeleccionado.getId()).equals(idMachoSeleccionado))
			return;
		Animal animalSeleccionado = servicioAnimal
				.obtenerPorId(Util.convertirAInteger(nombreSeleccionado.getId()));
		// The loaded animal's id is compared with the shown one; only a different animal reaches
		// the reload below.
		if (!Objects.equals(idMachoSeleccionado, animalSeleccionado.getId())) {
			desabilitarImpresion();
			chkImpHTML.setSelected(false);

			this.tablaPeso.getItems().remove(0, this.tablaPeso.getItems().size());
			this.tablaEnfermedad.getItems().remove(0, this.tablaEnfermedad.getItems().size());
			this.tablaLotes.getItems().remove(0, this.tablaLotes.getItems().size());
			this.tablaVacunacion.getItems().remove(0, this.tablaVacunacion.getItems().size());

			try {
				if (nombreSeleccionado != null) {

					animalSeleccion = animalSeleccionado;

					idMachoSeleccionado = animalSeleccionado.getId();

					cargarListaReusadosCombo();
					cmbCodigo.setOnAction(null);
					//TORO
					cmbCodigo.getSelectionModel().select(new Seleccion(idMachoSeleccionado, animalSeleccionado.getCodigo()));
					cmbCodigo.setOnAction(evento-> seleccionarComboNumero((ActionEvent) evento));

					cmbNombre.setOnAction(null);
					//TORO
					cmbNombre.getSelectionModel()
					.select(new Seleccion(animalSeleccionado.getId(), animalSeleccionado.getNombre()));
					cmbNombre.setOnAction(evento-> seleccionarComboNombre((ActionEvent) evento));
					
					
					comboCodigoFoto.setOnAction(null);
					//TORO
					comboCodigoFoto.getSelectionModel().select(new Seleccion(idMachoSeleccionado, animalSeleccionado.getCodigo()));
					comboCodigoFoto.setOnAction(evento-> seleccionarComboNumeroFoto((ActionEvent) evento));
					
					limpiarElementos();
					cargarDatos(animalSeleccion);
					cargarDatosPesos(animalSeleccion);
					cargarDatosEnfermedades(animalSeleccion);
					cargarDatosVacunacion(animalSeleccion);
					cargarDatosLotes(animalSeleccion);

					FileInputStream inputstream;
					try {
						impfoto = true;
						imgVaca.setImage(null);
						archivoFoto.setText(null);
						if (animalSeleccion.getArchivoFoto() != null) {
							inputstream = new FileInputStream(animalSeleccion.getArchivoFoto());
							Image imagen = new Image(inputstream);
							imgVaca.setImage(imagen);
							archivoFoto.setText(animalSeleccion.getArchivoFoto());
							inputstream.close();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						impfoto = false;
						String contenido = "Este animal tiene un archivo de foto registrado ("+animalSeleccion.getArchivoFoto()+")  pero no se encuentra en la carpeta.  Por favor copie el archivo a la carpeta registrada o asigne un nuevo archivo de foto.";
						modalUtil.mensajeAdvertencia(contenido);
						archivoFoto
								.setText(animalSeleccion.getArchivoFoto() != null ? animalSeleccion.getArchivoFoto() : " ");
					}
				}
			} catch (Exception ex) {
				util.guardarError(ex);
			}
			verificacionImpresion();
		}
	}
	
	
	/**
	 * Fills the text fields from the related records of the animal: sale, electronic id, purchase,
	 * sire, dam, weaning, registration and group. Each block runs only if the animal carries that
	 * id, and a missing value is shown as a single space.
	 */
	public void cargarDatos(Animal animal) {
		try {
			// Reset so a record of the previously shown animal cannot survive when the new one
			// lacks that id.
			compra = null;
			salida = null;
			madre = null;
			padre = null;
			if (animal.getIdSalida() != null) {
				salida = servicioSalida.obtenerPorIdSalida(animal.getIdSalida());
				// Sale price, date, destination, weight and reason all come from the salida
				// record; dates go through util.convertirFormatoFecha.
				txtValorVenta.setText(salida.getValor() != null ? salida.getValor().toString() : " ");
				txtSalida.setText(salida.getFecha() != null ? util.convertirFormatoFecha(salida.getFecha()) : " ");
				txtDestino.setText(salida.getComercio() != null ? salida.getComercio() : " ");
				txtPesoSalida.setText(salida.getPesoKilos() != null ? salida.getPesoKilos().toString() : " ");
				txtRazon.setText(salida.getRazonSalida() != null ? salida.getRazonSalida() : " ");
			}

			// Only the first Eid is used. Its code is shown from index 12 on, so a 15-character
			// code shows its last 3 characters; with no code the field shows the cedula.
			List<Eid> ListEid = servicioEID.obtenerPorIdAnimal(animal.getId());
			if (ListEid != null && !ListEid.isEmpty()) {
				Eid eid = ListEid.get(0);
				txtidUnico.setText(eid.getEic() != null ? eid.getEic().substring(12) : animal.getCedula());
			}
			// Only a null list falls back to the cedula; an empty list leaves the field as
			// limpiarElementos set it.
			if (ListEid == null) {
				txtidUnico.setText(animal.getCedula() != null ? animal.getCedula() : " ");
			}
			if (animal.getIdCompra() != null) {
				compra = servicioCompra.obtenerPorIdCompra(animal.getIdCompra());
				txtComentario.setText(compra.getComentario() != null ? compra.getComentario() : " ");
				txtCompra.setText(compra.getFecha() != null ? util.convertirFormatoFecha(compra.getFecha()) : " ");
				txtPrecioCompra.setText(compra.getPrecio() != null ? compra.getPrecio().toString() : " ");
				txtPesoCompra.setText(compra.getPeso() != null ? compra.getPeso().toString() : " ");
				txtComprada.setText(compra.getComercio() != null ? compra.getComercio() : " ");

			}
			if (animal.getIdPadre() != null) {
				// The field shows the code or, with torosPorNombre, the name, but the null check
				// is on the code; " TE" is appended when the record has an embryo id, so code A12
				// shows "A12 TE".
				padre = servicioPadre.obtenerPorIdPadre(animal.getIdPadre());
				if (padre != null) {
					txtPadre.setText(padre.getCodigo() == null ? " "
							: (!torosPorNombre ? padre.getCodigo() : padre.getNombre()));
					if (padre.getIdEmbrion() != null)
						txtPadre.setText(txtPadre.getText() + " TE");
				} else {
					txtPadre.setText(" ");
				}
			}
			if (animal.getIdMadre() != null) {
				madre = servicioMadre.obtenerPorIdMadre(animal.getIdMadre());
				if (madre != null) {
					// In name mode the dam shows her name, then her code if the name is null, then
					// a space; " TE" is appended as for the sire.
					if (!animalesPorNombre) {
						txtMadre.setText(madre.getCodigo() != null ? madre.getCodigo() : " ");
					} else {
						txtMadre.setText(madre.getNombre() != null ? madre.getNombre()
								: (madre.getCodigo() != null ? madre.getCodigo() : " "));
					}
					if (madre.getIdEmbrion() != null)
						txtMadre.setText(txtMadre.getText() + " TE");
				} else {
					txtMadre.setText(" ");
				}
			}
			if (animal.getIdDestete() != null) {
				Destete destete = servicioDestete.obtenerPorId(animal.getIdDestete());
				txtDestete.setText(destete.getFecha() != null ? util.convertirFormatoFecha(destete.getFecha()) : " ");
				// Weaning weight is printed with df (no decimals) and weaning value with df2 (up
				// to two decimals).
				txtPesoDestete.setText(destete.getPeso() != null ? df.format(destete.getPeso()) : " ");
				txtValorDestete.setText(destete.getValor() != null ? df2.format(destete.getValor()) : " ");
			}
			if (animal.getIdRegistro() != null) {
				RegistroModelo registro = servicioRegistro.obtenerPorIdRegistro(animal.getIdRegistro());
				if (registro != null) {
					txtRegistro.setText(registro.getNumero() != null ? registro.getNumero() : " ");
					txtNombreRegistro.setText(registro.getNombre() != null ? registro.getNombre() : " ");
					txtPrimerP.setText(registro.getPrimerPropietario() != null ? registro.getPrimerPropietario() : " ");
					txtNombreCriador.setText(registro.getCriador() != null ? registro.getCriador() : " ");
					txtInscripcion.setText(registro.getFechaInscripcion() != null
							? util.convertirFormatoFecha(registro.getFechaInscripcion())
							: " ");
					txtEncaste.setText(registro.getEncaste() != null ? registro.getEncaste() : " ");
					// The tattoo is set here and set again unconditionally further down, so it is
					// filled even without a registration record.
					txtTatuaje.setText(animal.getTatuaje() != null ? animal.getTatuaje() : " ");
				}
			}
			txtPColor.setText(animal.getPatronColor() != null ? animal.getPatronColor() : " ");
			txtNacimiento.setText(
					animal.getNacimiento() == null ? " " : util.convertirFormatoFecha(animal.getNacimiento()));
			// The group is the first one the service returns for the farm and the animal's lot
			// number; with none, the lot field is left empty.
			Grupo grupo = null;
			 if (animal.getLote() != null) {
				 List<Grupo> grupos = servicioGrupo.consultarPorNumero(EntradaDatos.FINCA,
				 animal.getLote()); if (grupos != null && !grupos.isEmpty()) grupo =
				 grupos.get(0); }
			 
			 txtLote.setText(grupo != null ? grupo.getNombre() : "");
			this.txtRaza.setText(animal.getRaza() == null ? " " : Util.convertirAString(animal.getRaza()));
			txtTatuaje.setText(animal.getTatuaje() != null ? animal.getTatuaje() : " ");
			txtValor.setText(animal.getValorNacimiento() != null ? animal.getValorNacimiento().toString() : " ");
		} catch (Exception ex) {
			util.guardarError(ex);
		}

	}

	/**
	 * Handler of the reused-code combo. The tables are cleared and print options disabled before
	 * the selection is read, so a null selection still leaves empty tables. cmbCodigo is left as
	 * is because the reused animals share its code text.
	 */
	@FXML
	private void seleccionarComboReusadoPor(ActionEvent event) {
		desabilitarImpresion();
		chkImpHTML.setSelected(false);
		 this.tablaPeso.getItems().remove(0, this.tablaPeso.getItems().size());
		 this.tablaEnfermedad.getItems().remove(0,
		 this.tablaEnfermedad.getItems().size());
		 this.tablaLotes.getItems().remove(0, this.tablaLotes.getItems().size());
		 this.tablaVacunacion.getItems().remove(0,
		 this.tablaVacunacion.getItems().size());

		ComboBox<Seleccion> comboReusadoPor = (ComboBox<Seleccion>) event.getSource();
		Seleccion valorSeleccionado = comboReusadoPor.getSelectionModel().getSelectedItem();
		if (valorSeleccionado != null) {
			Animal animalSeleccionado = servicioAnimal
					.obtenerPorId(Integer.valueOf(valorSeleccionado.getId().toString()));
			// cargarListaReusadosCombo is not called here, so the reused list stays as built for
			// the code.
			animalSeleccion = animalSeleccionado;
			idMachoSeleccionado = animalSeleccionado.getId();
			cmbNombre.setOnAction(null);
			//TORO
			cmbNombre.getSelectionModel()
			.select(new Seleccion(animalSeleccionado.getId(), animalSeleccionado.getNombre()));
			cmbNombre.setOnAction(evento-> seleccionarComboNombre((ActionEvent) evento));
			
			
			comboNombreFoto.setOnAction(null);
			//TORO
			comboNombreFoto.getSelectionModel()
			.select(new Seleccion(animalSeleccionado.getId(), animalSeleccionado.getNombre()));
			comboNombreFoto.setOnAction(evento-> seleccionarComboNombreFoto((ActionEvent) evento));

			limpiarElementos();
			cargarDatos(animalSeleccion);
			cargarDatosPesos(animalSeleccion);
			cargarDatosEnfermedades(animalSeleccion);
			cargarDatosVacunacion(animalSeleccion);
			cargarDatosLotes(animalSeleccion);
			// impfoto is not reset in this handler; a read failure is only logged.
			try {
				imgVaca.setImage(null);
				archivoFoto.setText(null);
				if (animalSeleccion.getArchivoFoto() != null) {
					FileInputStream inputstream;
					inputstream = new FileInputStream(animalSeleccion.getArchivoFoto());
					Image imagen = new Image(inputstream);
					imgVaca.setImage(imagen);
					archivoFoto.setText(animalSeleccion.getArchivoFoto());
					inputstream.close();
				}
			} catch (Exception ex) {

				util.guardarError(ex);

			}

		}
		verificacionImpresion();
	}

	/**
	 * Moves repeated codes out of codigos into codigosReusados. For codigos [A1, B2, A3], step 0
	 * finds [A1, A3], adds A1, removes it and steps i back; since there are two matches A3 is
	 * added too. A3 alone then stays, giving codigos [B2, A3] and reused [A1, A3].
	 */
	public void cargarListaNumerosCombo() {
		codigosReusados = new ArrayList<>();
		if (codigos != null) {

			for (int i = 0; i < codigos.size(); i++) {

				Seleccion codigo = codigos.get(i);

				List<Seleccion> reusa = codigos.stream().filter(s -> s.getDescripcion().equals(codigo.getDescripcion()))
						.collect(Collectors.toList());

				// With three repeats A1, A3, A5, the first pass adds only A1, and the next pass
				// over [A3, A5] adds both; all three end up reused and A5 stays in codigos.
				if (reusa.size() > 1) {

					codigosReusados.add(reusa.get(0));

					codigos.remove(codigo);
					// Stepping i back is needed because removing the current entry shifts the next
					// one into index i.
					i--;

					if (reusa.size() == 2)
						codigosReusados.add(reusa.get(1));
				}

			}

			listacodigos = FXCollections.observableArrayList(codigos);
			cmbCodigo.setItems(listacodigos);
			comboCodigoFoto.setItems(listacodigos);
		}

		// Handlers are attached even when codigos is null, so the code combos always react to
		// selections.
		cmbCodigo.setOnAction(evento-> seleccionarComboNumero((ActionEvent) evento));
		comboCodigoFoto.setOnAction(evento-> seleccionarComboNumeroFoto((ActionEvent) evento));
	}

	/**
	 * Wraps nombres once for both name combos; a null query result leaves them without items.
	 */
	public void cargarListaNombresCombo() {
		if (nombres != null) {
			listaNombres = FXCollections.observableArrayList(nombres);

			cmbNombre.setItems(listaNombres);		
			comboNombreFoto.setItems(listaNombres);
		}

		}

	/**
	 * Shows the reused-code combo only when the selected animal's code is shared. Matching reused
	 * entries are turned into name entries by id from nombres, so with code A reused by A1, A3 and
	 * A5 the combo lists those three names, the current animal included.
	 */
	public void cargarListaReusadosCombo() {
		reusados = new ArrayList<>();

		// Hidden and emptied first, so an animal with a unique code never shows the previous
		// animal's list.
		cmbReusado.setItems(null);
		cmbReusado.setVisible(false);
		lblReusado.setVisible(false);
		if (codigosReusados != null) {

			List<Seleccion> reuse = codigosReusados.stream()
					.filter(s -> s.getDescripcion().equals(animalSeleccion.getCodigo())).collect(Collectors.toList());
			if (!reuse.isEmpty()) {
				for (int i = 0; i < reuse.size(); i++) {

					Seleccion r = reuse.get(i);
					Optional<Seleccion> nombre = nombres.stream().filter(c -> c.getId().equals(r.getId())).findAny();
					if (nombre.isPresent()) {
						reusados.add(nombre.get());
						}

					}
				

			}

			if (!reusados.isEmpty()) {
				// The handler is detached while items, cell factory and converter are replaced,
				// and reattached once the combo is ready.
				cmbReusado.setOnAction(null);
				listaReusados = FXCollections.observableArrayList(reusados);
				cmbReusado.setItems(listaReusados);
				cmbReusado.setCellFactory(lista -> {
					return new FunctionListCell<>(Seleccion::getDescripcion);
				});

				cmbReusado.setConverter(new ObservableListStringConverter<Seleccion>(listaReusados, Seleccion::getDescripcion));

			
				cmbReusado.setVisible(true);
				lblReusado.setVisible(true);
				cmbReusado.setOnAction(evento-> seleccionarComboReusadoPor((ActionEvent) evento));
			}

		}

	}

	/**
	 * Blanks every text field that cargarDatos fills; archivoFoto and the image are handled by the
	 * photo steps of each handler instead.
	 */
	public void limpiarElementos() {
		txtNacimiento.setText("");
		txtMadre.setText("");
		txtPColor.setText("");
		txtPadre.setText("");
		txtRaza.setText("");
		txtValor.setText("");
		txtValorDestete.setText("");
		txtidUnico.setText("");
		txtLote.setText("");
		txtSalida.setText("");
		txtCompra.setText("");
		txtComentario.setText("");
		txtPesoCompra.setText("");
		txtPrecioCompra.setText("");
		txtPesoDestete.setText("");
		txtRazon.setText("");
		txtPesoSalida.setText("");
		txtComprada.setText("");
		txtDestino.setText("");
		txtValorVenta.setText("");
		txtDestete.setText("");
		txtRegistro.setText("");
		txtNombreRegistro.setText("");
		txtInscripcion.setText("");
		txtEncaste.setText("");
		txtPrimerP.setText("");
		txtNombreCriador.setText("");
		txtTatuaje.setText("");

	}

	/**
	 * SECCION DATOS DE PESO CORPORAL
	 */

	public void establecerColumnasPesos() {
		// Builds the weight table from column list 26. Each width is ancho times
		// Constantes.pixeles rounded by df, so 112.6 becomes 113. Type "String", "Integer",
		// "Double" and "Date" map to classes, with "Date" formatted as dd/MM/yyyy; any other type
		// is shown as String.
		List<com.fennemex.vampp.entidad.Columna> columnas = servicioColumna
				.obtenerPorIdLista(26);
		listaColumnas = new ArrayList<>();
		double tamanoTabla = 0D;
		for (com.fennemex.vampp.entidad.Columna columna : columnas) {
			tamanoTabla += (Util.parseFlexibleDouble(df.format((columna.getAncho() * Constantes.pixeles))));
			if (columna.getTipoDato().equals("String"))
				listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class,
						Util.parseFlexibleDouble(df.format((columna.getAncho() * Constantes.pixeles))), null, true));
			else if (columna.getTipoDato().equals("Integer"))
				listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Integer.class,
						Util.parseFlexibleDouble(df.format((columna.getAncho() * Constantes.pixeles))), null, true));
			else if (columna.getTipoDato().equals("Double"))
				listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Double.class,
						Util.parseFlexibleDouble(df.format((columna.getAncho() * Constantes.pixeles))), null, true));
			else if (columna.getTipoDato().equals("Date"))
				listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Date.class,
						Util.parseFlexibleDouble(df.format((columna.getAncho() * Constantes.pixeles))), "dd/MM/yyyy", true));
			else
				listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class,
						Util.parseFlexibleDouble(df.format((columna.getAncho() * Constantes.pixeles))), null, true));
		}
		tablaPeso.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
		// The preferred width is the sum of the rounded column widths plus 2.
		tablaPeso.setPrefWidth(tamanoTabla + 2);
	}

	// CARGAR DATOS
	public void cargarDatosPesos(Animal animal) {

		// Breed size picks the code: "H" when getRazaGrande() is 1, otherwise "J". The target
		// weight starts at 450 and is replaced by the configured 24-month target for that breed
		// size; the service gets id, code and target.
		listaPesos = new ArrayList<>();
		String raza = (animal.getRazaGrande() == 1 ? "H" : "J");
		Double kilosMeta = 450D;
		try {
			if (raza.equals("H"))
				kilosMeta = Util.convertirADouble(EntradaDatos.PESO_META_NOVILLAS_RAZA_GRANDE_24_MESES);
			else
				kilosMeta = Util.convertirADouble(EntradaDatos.PESO_META_NOVILLAS_RAZA_PEQUENA_24_MESES);

			listaPesos = servicioPesos.obtenerPesosAnimal(animal.getId(), raza, kilosMeta);
			// A null result leaves the table as the handler emptied it, and listaPesos null, which
			// keeps the weight print option disabled.
			if (listaPesos != null) {
				tablaPeso.setItems(FXCollections.observableArrayList(listaPesos));
				
				}
		} catch (Exception ex) {
			util.guardarError(ex);

		}
	}

	// suma (o resta, con días negativos) días a una fecha
	public Date sumarRestarDiasFecha(Date fecha, int dias) {

		// Because Calendar.add adjusts larger fields, adding 3 days to 30 December gives 2 January
		// of the next year.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(fecha); // Configuramos la fecha que se recibe
		calendar.add(Calendar.DAY_OF_YEAR, dias); // número de días a añadir (negativo para restar)

		return calendar.getTime(); // Devuelve el objeto Date con los días añadidos
	}

	/**
	 * SECCION DATOS DE ENFERMEDADES
	 */
	//CREAR COLUMNAS

		public void establecerColumnasEnfermedades() {
			// Same width and type mapping as the weight table but from list 32, and with no
			// "Double" branch, so a Double column falls to the String case.
			List<com.fennemex.vampp.entidad.Columna> columnas = servicioColumna
					.obtenerPorIdLista(32);
			listaColumnas = new ArrayList<>();
			double tamanoTabla = 0D;
			for (com.fennemex.vampp.entidad.Columna columna : columnas) {
				tamanoTabla += (Util.parseFlexibleDouble(df.format((columna.getAncho() * Constantes.pixeles))));
				if (columna.getTipoDato().equals("String"))
					listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class,
							Util.parseFlexibleDouble(df.format((columna.getAncho() * Constantes.pixeles))), null, true));
				else if (columna.getTipoDato().equals("Integer"))
					listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Integer.class,
							Util.parseFlexibleDouble(df.format((columna.getAncho() * Constantes.pixeles))), null, true));
				else if (columna.getTipoDato().equals("Date"))
					listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Date.class,
							Util.parseFlexibleDouble(df.format((columna.getAncho() * Constantes.pixeles))), "dd/MM/yyyy", true));
				else
					listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class
							, Util.parseFlexibleDouble(df.format((columna.getAncho() * Constantes.pixeles))), null, true));
			}
			tablaEnfermedad.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
			tablaEnfermedad.setPrefWidth(tamanoTabla + 2);
		}
		
		
		public void cargarDatosEnfermedades(Animal animal) {
			try {
				// The loaded list also decides whether the disease print option is enabled and is
				// sent to the report as "enfermedades".
				listaEnfermedad = servicioEnfermedad.consultarHistoriaEnfermedades(animal.getId());
			

					if (listaEnfermedad != null) {
						tablaEnfermedad.setItems(FXCollections.observableArrayList(listaEnfermedad));
					}
			} catch (Exception ex) {
				util.guardarError(ex);
			}
		}

		
		/**
		 * SECCION DATOS DE VACUNACION
		 */
		//CREAR COLUMNAS
		
			public void establecerColumnasVacunacion() {
			// Treatment table columns from list 36, mapped like the disease table.
			List<com.fennemex.vampp.entidad.Columna> columnas = servicioColumna
						.obtenerPorIdLista(36);
				listaColumnas = new ArrayList<>();
				double tamanoTabla = 0D;
				for (com.fennemex.vampp.entidad.Columna columna : columnas) {
					tamanoTabla += (Util.parseFlexibleDouble(df.format((columna.getAncho() * Constantes.pixeles))));
					if (columna.getTipoDato().equals("String"))
						listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class,
								Util.parseFlexibleDouble(df.format((columna.getAncho() * Constantes.pixeles))), null, true));
					else if (columna.getTipoDato().equals("Integer"))
						listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Integer.class,
								Util.parseFlexibleDouble(df.format((columna.getAncho() * Constantes.pixeles))), null, true));
					else if (columna.getTipoDato().equals("Date"))
						listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Date.class,
								Util.parseFlexibleDouble(df.format((columna.getAncho() * Constantes.pixeles))), "dd/MM/yyyy", true));
					else
						listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class
								, Util.parseFlexibleDouble(df.format((columna.getAncho() * Constantes.pixeles))), null, true));
				}
				tablaVacunacion.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
				tablaVacunacion.setPrefWidth(tamanoTabla + 2);
			}
			
		
			/**
			 * Unlike the other loaders this one has no try block, so an exception from the service
			 * reaches the calling handler.
			 */
			private void cargarDatosVacunacion(Animal animal) {
				
				listaVacunacion = new ArrayList<>();
			listaVacunacion = servicioTratamiento.obtenerTratamientosAnimal(animal.getId());
			if (listaVacunacion != null) {
				tablaVacunacion.setItems(FXCollections.observableArrayList(listaVacunacion));
			}

		}
			
		
			/**
			 * SECCION DE LOTE
			 */
			public void establecerColumnasLote() {
				// Fixed columns for the lot table instead of a stored list. Column widths are
				// given in units of Constantes.pixeles (half a unit for the lot number, two for
				// its name), and the table width is taken from a fixed 7 units plus 2.
				listaColumnas = new ArrayList<>();
				double tamanoTabla = 0D;

				tamanoTabla += Util.parseFlexibleDouble(df.format((7 * Constantes.pixeles)));

				Columna Fecha = new Columna("fecha", "Fecha de ingreso", Date.class,
						Util.parseFlexibleDouble(df.format((1 * Constantes.pixeles))), "dd/MM/yyyy",true);
				listaColumnas.add(Fecha);

				Columna dias = new Columna("dias", "D\u00edas en lote", Integer.class,
						Util.parseFlexibleDouble(df.format((1 * Constantes.pixeles))), null, true);
				listaColumnas.add(dias);

				Columna kilo = new Columna("kilosGanados", "Kg. ganados", Double.class,
						Util.parseFlexibleDouble(df.format((1 * Constantes.pixeles))), null, true);
				listaColumnas.add(kilo);

				Columna gana = new Columna("gananciaDiaria", "Gan. Diaria", Integer.class,
						Util.parseFlexibleDouble(df.format((1 * Constantes.pixeles))), null, true);
				listaColumnas.add(gana);

				Columna lote = new Columna("lote", "Lote #", Integer.class,
						Util.parseFlexibleDouble(df.format((.5 * Constantes.pixeles))), null, true);
				listaColumnas.add(lote);

				Columna nombreLote = new Columna("nombreLote", "Nombre lote", String.class,
						Util.parseFlexibleDouble(df.format((2 * Constantes.pixeles))), null, true);
				listaColumnas.add(nombreLote);

				tablaLotes.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
				tablaLotes.setPrefWidth(tamanoTabla + 2);
			}

			/**
			 * Fills the lot table; the lot list is shown on screen but is not passed to the
			 * report.
			 */
			private void cargarDatosLotes(Animal animal) {

				try {

					listaLotes = servicioLotes.obtenerLotesAnimal(animal.getId());

					if (listaLotes != null) {
						tablaLotes.setItems(FXCollections.observableArrayList(listaLotes));
					}

				} catch (Exception ex) {
					util.guardarError(ex);
				}

			}
			
			
	/**
	 * SECCION SELECTOR FOTO
	 */
	@FXML
	public void fileChooser(ActionEvent event) {
		// Requires a selected animal. The animal is re-read from the service, so the update below
		// starts from the stored record and not from animalSeleccion.
		Animal vaca = servicioAnimal.obtenerPorId(animalSeleccion.getId());
		imgVaca.setFitHeight(363.0);
		imgVaca.setFitWidth(777.0);
		Stage actualStage = (Stage) btAsignar.getScene().getWindow();
		FileChooser fileChooser = new FileChooser();
		fileChooser.setTitle("Abrir archivo de recursos");
		fileChooser.getExtensionFilters().addAll(
				new FileChooser.ExtensionFilter("Image Files", "*.png", "*.jpg", "*.gif"));

		// Only png, jpg and gif files are offered.
		File selectedFile = fileChooser.showOpenDialog(actualStage);
		// el usuario cerró el diálogo sin elegir archivo
		if (selectedFile == null)
			return;
		FileInputStream inputstream;
		try {
			String ruta = selectedFile.getAbsolutePath();

			archivoFoto.setText(ruta);

			inputstream = new FileInputStream(ruta);
			Image imagen = new Image(inputstream);
			imgVaca.setImage(imagen);
			// The absolute path, not the image, is stored on the animal and persisted through
			// actualizar.
			vaca.setArchivoFoto(ruta);
			servicioAnimal.actualizar(vaca);
			inputstream.close();
		} catch (IOException ex) {
			util.guardarError(ex);
		}
		vaca = servicioAnimal.obtenerPorId(animalSeleccion.getId());
		if(vaca.getArchivoFoto() != null)
		chkImpHTML.setDisable(false);
	}

	/**
	 * Removes the photo from the view and persists a null path on the re-read animal. The photo
	 * print checkbox keeps its current state until the next selection runs verificacionImpresion.
	 */
	@FXML

	private void quitarImagen(ActionEvent event) {

		Animal vaca = servicioAnimal.obtenerPorId(animalSeleccion.getId());
		try {
			imgVaca.setImage(null);
			archivoFoto.setText("");
			vaca.setArchivoFoto(null);
			servicioAnimal.actualizar(vaca);
		} catch (Exception ex) {
			util.guardarError(ex);
		}

	}
	
	/**
	 * Builds report columns for any list id with the same type mapping as the disease table; the
	 * result is returned and also left in listaColumnas.
	 */
	public List<Columna> establecerColumnas(int idlista) {
		List<com.fennemex.vampp.entidad.Columna> columnas = servicioColumna.obtenerPorIdLista(idlista);
		listaColumnas = new ArrayList<>();
		double tamanoTabla = 0D;
		for (com.fennemex.vampp.entidad.Columna columna : columnas) {
			tamanoTabla += (Util.parseFlexibleDouble(df.format((columna.getAncho() * Constantes.pixeles))));
			if (columna.getTipoDato().equals("String"))
				listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class,
						Util.parseFlexibleDouble(df.format((columna.getAncho() * Constantes.pixeles))), null, true));
			else if (columna.getTipoDato().equals("Integer"))
				listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Integer.class,
						Util.parseFlexibleDouble(df.format((columna.getAncho() * Constantes.pixeles))), null, true));
			else if (columna.getTipoDato().equals("Date"))
				listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Date.class,
						Util.parseFlexibleDouble(df.format((columna.getAncho() * Constantes.pixeles))), "dd/MM/yyyy", true));
			else
				listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class
						, Util.parseFlexibleDouble(df.format((columna.getAncho() * Constantes.pixeles))), null, true));
		}

		return listaColumnas;
	}

	/**
	 * Report variant used by vistaPrevia. It adds a "Long" branch and gives "Double" the pattern
	 * "#.##"; both pass false as last argument where every other branch passes true.
	 */
	public List<Columna> obtenerColumnas(Integer idLista) {
		List<com.fennemex.vampp.entidad.Columna> columnas = servicioColumna.obtenerPorIdLista(idLista);
		listaColumnas = new ArrayList<>();
		double tamanoTabla = 0D;
		for (com.fennemex.vampp.entidad.Columna columna : columnas) {
			tamanoTabla += (Util.parseFlexibleDouble(df.format((columna.getAncho() * Constantes.pixeles))));
			if (columna.getTipoDato().equals("String"))
				listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class,
						Util.parseFlexibleDouble(df.format((columna.getAncho() * Constantes.pixeles))), null, true));
			else if (columna.getTipoDato().equals("Integer"))
				listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Integer.class,
						Util.parseFlexibleDouble(df.format((columna.getAncho() * Constantes.pixeles))), null, true));
			else if (columna.getTipoDato().equals("Date"))
				listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Date.class,
						Util.parseFlexibleDouble(df.format((columna.getAncho() * Constantes.pixeles))), "dd/MM/yyyy", true));
			else if (columna.getTipoDato().equals("Long"))
				listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Long.class,
						Util.parseFlexibleDouble(df.format((columna.getAncho() * Constantes.pixeles))), null, false));
			else if (columna.getTipoDato().equals("Double"))
				listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Double.class,
						Util.parseFlexibleDouble(df.format((columna.getAncho() * Constantes.pixeles))), "#.##", false));
			else
				listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class
						, Util.parseFlexibleDouble(df.format((columna.getAncho() * Constantes.pixeles))), null, true));
		}
		return listaColumnas;
	}
	/**
	 * Fixed columns for the registration row; their names match the properties vistaPrevia sets on
	 * ResumenModelo.
	 */
	public List<Columna> obtenerColumnasResumen() {

		listaColumnas = new ArrayList<Columna>();
		listaColumnas.add(new Columna("registro", "Registro", String.class, Double.valueOf(50), null, true));
		listaColumnas.add(new Columna("nom", "Nombre", String.class, Double.valueOf(50), null, true));
		listaColumnas.add(new Columna("propietario", "Primer Propietario", String.class, Double.valueOf(100), null, true));
		listaColumnas.add(new Columna("criador", "Criador", String.class, Double.valueOf(100), null, true));
		listaColumnas.add(new Columna("inscrita", "Inscrita", String.class, Double.valueOf(50), null, true));
		listaColumnas.add(new Columna("encaste", "Encaste", String.class, Double.valueOf(50), null, true));
		listaColumnas.add(new Columna("tatuaje", "Tatuaje", String.class, Double.valueOf(50), null, true));
		
		return listaColumnas;
	}
	/**
	 * Headers of the general row are "Vaca", the animal's code, "Nombre" and its name; fields
	 * dato1 to dato4 match DatoGeneralReporteModelo.
	 */
	public List<Columna> obtenerColumnasDatosGenerales(String vaca, String nom) {
		listaColumnas = new ArrayList<Columna>();
		listaColumnas.add(new Columna("dato1", "Vaca", String.class, Double.valueOf(100), null, true));
		listaColumnas.add(new Columna("dato2", vaca , String.class, Double.valueOf(100), null, true));
		listaColumnas.add(new Columna("dato3", "Nombre", String.class, Double.valueOf(100), null, true));
		listaColumnas.add(new Columna("dato4", nom, String.class, Double.valueOf(100), null, true));
		
		return listaColumnas;
	}
	
	/**
	 * Builds the report from what is on screen: rows come from the text fields, so they show
	 * exactly the loaded values. The general and registration subreports are always included;
	 * weights, treatments and diseases only when their checkbox is selected. Requires a selected
	 * animal.
	 */
	@FXML
	private void vistaPrevia(ActionEvent event) {
		boolean orientacion = false;
		Map<String, Object> parametros = new HashMap<>();
		List<Subreporte> listaSubreporte = new ArrayList<>(); 
		listaResumen = new ArrayList<>(); 
		ResumenModelo rModelo = new ResumenModelo();
		rModelo.setRegistro(txtRegistro.getText());
		rModelo.setNom(txtNombreRegistro.getText());
		rModelo.setPropietario(txtPrimerP.getText());
		rModelo.setCriador(txtNombreCriador.getText());
		rModelo.setInscrita(txtInscripcion.getText());
		rModelo.setEncaste(txtEncaste.getText());
		rModelo.setTatuaje(txtTatuaje.getText());
		listaResumen.add(rModelo);
		List<DatoGeneralReporteModelo> listaDatosG = new ArrayList<>();
		DatoGeneralReporteModelo datosG = new DatoGeneralReporteModelo();
		datosG.setDato1("Raza");
		datosG.setDato2(txtRaza.getText());
		datosG.setDato3("Nacida");
		datosG.setDato4(txtNacimiento.getText());
		listaDatosG.add(datosG);
		datosG = new DatoGeneralReporteModelo();
		datosG.setDato1("Padre");
		datosG.setDato2(txtPadre.getText());
		datosG.setDato3("Madre");
		datosG.setDato4(txtMadre.getText());
		listaDatosG.add(datosG);
		// Third general row leaves dato1 and dato2 empty and carries only the lot.
		datosG = new DatoGeneralReporteModelo();
		datosG.setDato3("Lote");
		datosG.setDato4(txtLote.getText());
		listaDatosG.add(datosG);
		
		ObservableList<DatoGeneralReporteModelo> listaDatosGenerales = FXCollections.observableArrayList(listaDatosG);
		ObservableList<HistorialResumenModelo> listaHistoria = FXCollections.observableArrayList(listaDatosResumen);
		ObservableList<ResumenModelo> listadatosResumen = FXCollections.observableArrayList(listaResumen);
		// These locals have the same names as the fields, so the fields are read through this.
		ObservableList<PesosModelo> listaPesos = FXCollections.observableArrayList(this.listaPesos);
		ObservableList<TratamientoModelo> listaVacunacion = FXCollections.observableArrayList(this.listaVacunacion);
		ObservableList<EnfermedadHistoriaModelo> listaEnfermedades = FXCollections.observableArrayList(listaEnfermedad);
		parametros.put("general",listaDatosGenerales );
		parametros.put("resumen",listadatosResumen );
		parametros.put("historia",listaHistoria );
		parametros.put("pesosCorporal",listaPesos );
		parametros.put("vacunacion", listaVacunacion);
		parametros.put("enfermedades",listaEnfermedades );
		parametros.put("codigo", animalSeleccion.getCodigo());
		parametros.put("nom", animalSeleccion.getNombre());
		parametros.put("raza", txtRaza.getText());
		parametros.put("nac", txtNacimiento.getText());
		parametros.put("padre", txtPadre.getText());
		parametros.put("madre", txtMadre.getText());
		parametros.put("lote", txtLote.getText());
		
		if (chkImpHTML.isSelected()) {
			// The photo path is re-read from the service so a photo assigned or removed on this
			// screen is reflected; "foto" is false when the box is unchecked or no path is stored.
			String rutaFoto = servicioAnimal.obtenerPorId(animalSeleccion.getId()).getArchivoFoto();
			parametros.put("path", rutaFoto);
			parametros.put("foto", rutaFoto != null);
			}else{
				parametros.put("foto", false);
				}
	
	//CREO LAS COLUMNAS			
//Primera fila-General
		List<Columna> data = obtenerColumnasDatosGenerales(animalSeleccion.getCodigo(), animalSeleccion.getNombre() );
		Subreporte subReporte = new Subreporte(" ", "general", data);
		listaSubreporte.add(subReporte);
//Segunda fila-Nombre
		List<Columna> resumen = obtenerColumnasResumen();
		subReporte = new Subreporte(" ", "resumen", resumen);
		listaSubreporte.add(subReporte);

//cuarta fila-
		if (chkPesoCorporal.isSelected()) {
			// The printed weight columns come from list 33, while the on-screen weight table uses
			// list 26.
			List<Columna> columanas = obtenerColumnas(33);
			ListaEstandar listaE = servicioListaEstandar.obtenerPorID(33);
			// Any included section whose list is marked horizontal turns the whole report
			// horizontal.
			if (listaE.getOrientacionHorizontal()) {
				orientacion = true;
			}
			subReporte = new Subreporte("Datos de peso corporal", "pesosCorporal", columanas);
			listaSubreporte.add(subReporte);
		}
//quinta fila-
		if (chkVacunacion.isSelected()) {
			List<Columna> columanas = obtenerColumnas(36);
			ListaEstandar listaE = servicioListaEstandar.obtenerPorID(36);
			if (listaE.getOrientacionHorizontal()) {
				orientacion = true;
			}
			subReporte = new Subreporte("Datos de Vacunación/Desparasitación", "vacunacion", columanas);
			listaSubreporte.add(subReporte);
		}
//Sexta fila-
		if(chkEnfermedades.isSelected()) {
			List<Columna> columanas = obtenerColumnas(32);
			ListaEstandar listaE = servicioListaEstandar.obtenerPorID(32);
			if (listaE.getOrientacionHorizontal()) {
				orientacion = true;
			}
			subReporte = new Subreporte("Datos de Enfermedades", "enfermedades", columanas);
			listaSubreporte.add(subReporte);
		}

		parametros.put("Orientacion", orientacion);

			// The subreports are concatenated in the order added: general, registration, then the
			// selected sections.
			servicioReporte.generarReporteConcatenado(listaSubreporte,parametros);

	}
	/*CONDICIONALES DE LOS SELECTOR*/
	
	public void seleccionarCodigo(String codigo) {
		// Setting the value fires the combo's action event, so a matching code triggers
		// seleccionarComboNumero and loads the animal.
		autoSelectComboBoxValue(cmbCodigo, codigo, Seleccion::getDescripcion);
	}

	public void seleccionarNombre(String nombre) {
		autoSelectComboBoxValue(cmbNombre, nombre, Seleccion::getDescripcion);

	}

	/**
	 * Every item whose mapped value equals value is set in turn, so with duplicates the last match
	 * wins; no match leaves the combo unchanged.
	 */
	public <T, V> void autoSelectComboBoxValue(ComboBox<T> comboBox, V value, Function<T, V> f) {
		comboBox.getItems().stream().filter(t -> value.equals(f.apply(t))).forEachOrdered(t -> {
			comboBox.setValue(t);
		});
	}
	
	/**
	 * Clears all four tables; used when a typed code matches no animal.
	 */
	private void limpiarTablas() {
		tablaPeso.getItems().clear();
		tablaEnfermedad.getItems().clear();
		tablaLotes.getItems().clear();
		tablaVacunacion.getItems().clear();
	}
	
	/*metodo para los iconos de botones*/
	
	public void mostrarIconos() {
		// Called first in initialize, before any data is loaded.
		util.iconoBoton(btnCerrar, "Closed.png");
		util.iconoBoton(btnImprimir, "Print.png");

	}
	/**
	 * Copies an object by writing it to a byte array with Java serialization and reading it back,
	 * so every object in the graph must be Serializable. Any failure prints the stack trace and
	 * returns null.
	 */
	private static Object deepCopy(Object object) {
		   try {
		      ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		      ObjectOutputStream outputStrm = new ObjectOutputStream(outputStream);
		      outputStrm.writeObject(object);
		      ByteArrayInputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());
		      ObjectInputStream objInputStream = new ObjectInputStream(inputStream); 
		      return objInputStream.readObject();
		   }
		   catch (Exception e) {
		      e.printStackTrace();
		      return null;
		   }
		}
}
