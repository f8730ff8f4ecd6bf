/*
 * Runs a JavaFX dialog where the user moves entries between a list of available items and a list
 * of chosen ones, then hands the chosen list back through a caller-supplied Consumer.
 * initializeParams must run first. It reads the consumer, sets the default control states, loads
 * the available list from ServicioUsuarioFinca and attaches the listeners. The two plain lists
 * listaFincasDefinidas and listaFincasSeleccionadas hold the state. Each move edits them and then
 * calls refrescarListView, which rebuilds what both ListViews show. aceptar passes the chosen list
 * to the consumer and closes the window; cancelar closes it without calling the consumer.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.SeleccionarFincasModelo;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioUsuarioFinca;
import com.fennemex.vampp.util.InitializableParams;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.VentanaUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.ToggleGroup;
import javafx.stage.Stage;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SeleccionarFincasControlador implements InitializableParams {
	private static final Logger log = LoggerFactory.getLogger(SeleccionarFincasControlador.class);
	@Inject
	private ModalUtil modalUtil;
	@Inject
	private ServicioFinca servicioFinca;
	@Inject
	private ServicioUsuarioFinca servicioUsuarioFinca;
	@Inject
	private VentanaUtil ventanaUtil;

	/**
	 * Items selected in whichever ListView was last clicked while multi-select mode is on. Each
	 * click clears it, and pasarFincas or regresarFincas then reads it.
	 */
	private List<Seleccion> listaFincasSeleccionMultiple;
	private List<Seleccion> listaFincasRangoMultiple;
	/**
	 * Backing list of available items. The ListView shows a copy built by refrescarListView, so
	 * any change made only to the on-screen list is lost at the next refresh.
	 */
	private List<Seleccion> listaFincasDefinidas;
	private List<Seleccion> listaRangoFincas;
	/**
	 * Backing list of chosen items; aceptar hands this list to the consumer.
	 */
	private List<Seleccion> listaFincasSeleccionadas;
	/**
	 * True while a single click moves an item at once. It mirrors chkSoloClickSeleccionarFincas
	 * and starts as true in initializeParams.
	 */
	private Boolean soloClickFincaSeleccionada;
	private Consumer<List<Seleccion>> consumer;
	private SeleccionarFincasModelo FincasModelo;
	private List<Seleccion> listadoFincasRango;
	@FXML
	private ListView<Seleccion> lvFincasDefinidas;
	@FXML
	private ObservableList<Seleccion> listFincasDefinidas;
	@FXML
	private ObservableList<Seleccion> listFincasRango;
	@FXML
	private ListView<Seleccion> lvFincasSeleccionadas;
	@FXML
	private ObservableList<Seleccion> listFincasSeleccionadas;
	/**
	 * When FXML loading injects a control with a matching fx:id, it replaces these default
	 * instances.
	 */
	@FXML
	private CheckBox chkIncluirTodasFincas = new CheckBox();
	@FXML
	private CheckBox chkIncluirTodasFincas2 = new CheckBox();
	@FXML
	private CheckBox chkSoloClickSeleccionarFincas = new CheckBox();
	@FXML
	private CheckBox chkExcluirTodasFincas = new CheckBox();
	@FXML
	private CheckBox chkExcluirTodasFincas2 = new CheckBox();
	@FXML
	private ToggleGroup radioGrupoFinca;
	@FXML
	private RadioButton rbNumero = new RadioButton();
	@FXML
	private RadioButton rbNombre = new RadioButton();
	@FXML
	private Button btnIncluirFinca = new Button();
	@FXML
	private Button btnQuitarFinca = new Button();
	@FXML
	private TextField txtFincaDesde = new TextField();
	@FXML
	private TextField txtFincaHasta = new TextField();
	@FXML
	private CheckBox seleccionarFincas = new CheckBox();
	@FXML
	private TitledPane tpSeleccion = new TitledPane();

	/**
	 * Left empty because setup needs the params map, which only initializeParams receives.
	 */
	public void initialize(URL url, ResourceBundle rb) {
	}

	@Override
	public void initializeParams(Map<String, Object> params) {
		// The caller must supply a Consumer under the key "consumer". aceptar calls it without a
		// null check.
		consumer = (Consumer<List<Seleccion>>) params.get("consumer");
		// Grouping both radio buttons in code makes number and name exclusive, with number as the
		// default.
		rbNumero.setToggleGroup(radioGrupoFinca);
		rbNombre.setToggleGroup(radioGrupoFinca);
		rbNumero.setSelected(true);
		chkSoloClickSeleccionarFincas.setSelected(true);
		// The include and remove buttons start hidden because single-click mode starts on;
		// eventoChkSoloClickFincas shows them when that mode is turned off.
		btnIncluirFinca.setVisible(false);
		btnQuitarFinca.setVisible(false);
		soloClickFincaSeleccionada = true;

		// The empty list given to listaFincasDefinidas here is replaced by the service result in
		// cargarListViewDefinidas right after.
		listaFincasSeleccionadas = new ArrayList<Seleccion>();
		listaFincasDefinidas = new ArrayList<Seleccion>();
		listaFincasSeleccionMultiple = new ArrayList<Seleccion>();
		cargarListViewDefinidas();

		// Listeners are attached after the defaults above are set, so setting those defaults fires
		// none of these handlers.
		eventoChkSoloClickFincas();
		eventoListViewFincasDefinidas();
		eventoListViewFincasSeleccionadas();
		eventoChkTodasFincas();
		eventoChkExcluirFincas();

		tpSeleccion.setVisible(true);
	}

	/**
	 * Keeps soloClickFincaSeleccionada and the visibility of the include and remove buttons in
	 * step with the checkbox.
	 */
	public void eventoChkSoloClickFincas() {
		chkSoloClickSeleccionarFincas.selectedProperty()
				.addListener((ChangeListener<Boolean>) (observable, oldValue, nuevoValor) -> {
					if (chkSoloClickSeleccionarFincas.isSelected()) {
						btnIncluirFinca.setVisible(false);
						btnQuitarFinca.setVisible(false);
						soloClickFincaSeleccionada = true;
					} else {
						btnIncluirFinca.setVisible(true);
						btnQuitarFinca.setVisible(true);
						soloClickFincaSeleccionada = false;
					}
				});
	}

	public void eventoListViewFincasDefinidas() {
		lvFincasDefinidas.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		// In single-click mode the move is deferred with runLater, so it runs after the current
		// click has been handled. Only the first selected item moves: with A and B both selected,
		// only A goes to the chosen list.
		lvFincasDefinidas.setOnMouseClicked(event -> {
			ObservableList<Seleccion> selectedItems = lvFincasDefinidas.getSelectionModel().getSelectedItems();
			// Cleared on each click so it holds only the latest selection from this list.
			listaFincasSeleccionMultiple.clear();
			if (soloClickFincaSeleccionada) {
				Platform.runLater(() -> {
					if (!selectedItems.isEmpty()) {
						listaFincasDefinidas.remove(selectedItems.get(0));
						listaFincasSeleccionadas.add(selectedItems.get(0));
						refrescarListView();
					}
				});
			} else {
				// In multi-select mode a click only records the selection; pasarFincas performs
				// the move.
				selectedItems.forEach(s -> listaFincasSeleccionMultiple.add(s));
			}
		});
	}

	/**
	 * Mirror of eventoListViewFincasDefinidas that moves the clicked item from the chosen list
	 * back to the available list.
	 */
	public void eventoListViewFincasSeleccionadas() {
		lvFincasSeleccionadas.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		lvFincasSeleccionadas.setOnMouseClicked(event -> {
			ObservableList<Seleccion> selectedItems = lvFincasSeleccionadas.getSelectionModel().getSelectedItems();
			listaFincasSeleccionMultiple.clear();
			if (soloClickFincaSeleccionada) {
				Platform.runLater(() -> {
					if (!selectedItems.isEmpty()) {
						listaFincasSeleccionadas.remove(selectedItems.get(0));
						listaFincasDefinidas.add(selectedItems.get(0));
						refrescarListView();
					}
				});
			} else {
				selectedItems.forEach(s -> listaFincasSeleccionMultiple.add(s));
			}
		});
	}

	public void cargarListViewDefinidas() {
		// Replaces the available list with the service result for the system user. The second
		// argument is whether rbNombre is selected.
		listaFincasDefinidas = servicioUsuarioFinca.obtenerSeleccionFincas(EntradaDatos.USUARIO_SISTEMA.getId(),
				rbNombre.isSelected(), false);
		listFincasDefinidas = FXCollections.<Seleccion>observableArrayList(listaFincasDefinidas);
		lvFincasDefinidas.setItems(listFincasDefinidas);
		lvFincasDefinidas
				.setCellFactory((ListView<Seleccion> listView) -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
	}

	@FXML
	public void pasarFincas(ActionEvent event) {
		try {
			Platform.runLater(() -> {
				listaFincasSeleccionMultiple.forEach(s -> {
					// The contains check skips items that are already chosen; such an item also
					// stays in the available list. Example: with A and B recorded and B already
					// chosen, only A moves.
					if (listaFincasSeleccionadas.contains(s) == false) {
						listaFincasSeleccionadas.add(s);
						listaFincasDefinidas.remove(s);
					}
				});
				refrescarListView();
			});
		} catch (Exception ex) {
			ex.printStackTrace();
			modalUtil.mensajeError("Ocurrió un error al pasar las Fincas");
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
					new HashMap<String, Object>() {
						{
							put("EXCEPCION", ex);
							put("VARIABLES", variables);
						}
					});
		}
	}

	@FXML
	public void regresarFincas(ActionEvent event) {
		try {
			Platform.runLater(() -> {
				listaFincasSeleccionMultiple.forEach(s -> {
					// Same rule in the other direction: items already in the available list are
					// skipped and also stay in the chosen list.
					if (listaFincasDefinidas.contains(s) == false) {
						listaFincasDefinidas.add(s);
						listaFincasSeleccionadas.remove(s);
					}
				});
				refrescarListView();
			});
		} catch (Exception ex) {
			ex.printStackTrace();
			modalUtil.mensajeError("Ocurrió un error al regresar las Fincas");
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
					new HashMap<String, Object>() {
						{
							put("EXCEPCION", ex);
							put("VARIABLES", variables);
						}
					});
		}
	}

	@FXML
	public void seleccionarRadioButton(ActionEvent event) {
		// The range pane shows only in number mode. Switching modes reloads the available list and
		// drops every chosen item; the chosen view stays empty until the next refrescarListView.
		tpSeleccion.setVisible(rbNumero.isSelected());
		cargarListViewDefinidas();
		listaFincasSeleccionadas = new ArrayList<Seleccion>();
		lvFincasSeleccionadas.setItems(null);
	}

	/**
	 * The include-all and exclude-all boxes act as a pair. Checking one moves everything to its
	 * side, unchecks the other, disables itself and enables the other, so only one of them is
	 * checked at a time.
	 */
	public void eventoChkTodasFincas() {
		chkIncluirTodasFincas.selectedProperty()
				.addListener((ChangeListener<Boolean>) (observable, oldValue, nuevoValor) -> {
					if (chkIncluirTodasFincas.isSelected()) {
						Platform.runLater(() -> {
							// Copies from the on-screen list listFincasDefinidas, which
							// refrescarListView keeps equal in content to listaFincasDefinidas.
							listaFincasSeleccionadas.addAll(listFincasDefinidas);
							listaFincasDefinidas.clear();
							refrescarListView();
							chkExcluirTodasFincas.setSelected(false);
							chkIncluirTodasFincas.setDisable(true);
							chkExcluirTodasFincas.setDisable(false);
						});
					} else {
						Platform.runLater(() -> {
							listaFincasSeleccionadas = servicioFinca.consultarSeleccion();
							listaFincasSeleccionadas.clear();
							refrescarListView();
						});
					}
				});
	}

	/**
	 * Mirror of eventoChkTodasFincas that moves every chosen item back to the available list.
	 */
	public void eventoChkExcluirFincas() {
		chkExcluirTodasFincas.selectedProperty()
				.addListener((ChangeListener<Boolean>) (observable, oldValue, nuevoValor) -> {
					if (chkExcluirTodasFincas.isSelected()) {
						Platform.runLater(() -> {
							listaFincasDefinidas.addAll(listaFincasSeleccionadas);
							listaFincasSeleccionadas.clear();
							refrescarListView();
							chkIncluirTodasFincas.setSelected(false);
							chkExcluirTodasFincas.setDisable(true);
							chkIncluirTodasFincas.setDisable(false);
						});
					} else {
						Platform.runLater(() -> {
							listaFincasDefinidas = servicioFinca.consultarSeleccion();
							listaFincasDefinidas.clear();
							refrescarListView();
						});
					}
				});
	}

	/**
	 * Builds new ObservableLists from both backing lists and sets them on the views. It must run
	 * after any change to the backing lists, because the views hold copies. The cell factories are
	 * also set again.
	 */
	public void refrescarListView() {
		listFincasDefinidas = FXCollections.<Seleccion>observableArrayList(listaFincasDefinidas);
		lvFincasDefinidas.setItems(listFincasDefinidas);
		lvFincasDefinidas
				.setCellFactory((ListView<Seleccion> listView) -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
		listFincasSeleccionadas = FXCollections.<Seleccion>observableArrayList(listaFincasSeleccionadas);
		lvFincasSeleccionadas.setItems(listFincasSeleccionadas);
		lvFincasSeleccionadas.setCellFactory(
				(ListView<Seleccion> listView) -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
	}

	/**
	 * Joins the descriptions of the chosen items with ", ". For example, A, B and C give "A, B,
	 * C", and an empty list gives "". The seleccionarFincas box is unchecked only when at least
	 * one item exists.
	 */
	public String crearConsultaFiltro() {
		String resultado = "";
		int contador = 0;
		for (Seleccion elemento : listaFincasSeleccionadas) {
			if (contador == 0) {
				resultado = listaFincasSeleccionadas.get(contador).getDescripcion();
				seleccionarFincas.setSelected(false);
			} else {
				resultado = resultado + ", " + listaFincasSeleccionadas.get(contador).getDescripcion();
				seleccionarFincas.setSelected(false);
			}
			contador++;
		}
		return resultado;
	}

	@FXML
	public void aceptar(ActionEvent event) {
		try {
			SeleccionarFincasModelo FincasModelo = new SeleccionarFincasModelo();
			// The consumer receives the same list object this controller holds, not a copy.
			consumer.accept(listaFincasSeleccionadas);
			// The window to close is found through the button that fired the event.
			Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
			// Consuming the event
			event.consume();
			// To close the stage
			actualStage.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			modalUtil.mensajeError("Ocurrió un error al aceptar");
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
					new HashMap<String, Object>() {
						{
							put("EXCEPCION", ex);
							put("VARIABLES", variables);
						}
					});
		}
	}

	@FXML
	public void cargarRangoFincas() {
		// Queries the range using the raw text of both fields. Matches not already chosen are
		// moved, and the fields are cleared only if at least one item moved.
		listadoFincasRango = servicioFinca.consultarRangoFincas(txtFincaDesde.getText(), txtFincaHasta.getText());
		listFincasRango = FXCollections.<Seleccion>observableArrayList(listadoFincasRango);
		// The move runs through runLater, after this handler returns; listadoFincasRango is read
		// at that time.
		Platform.runLater(() -> {
			listadoFincasRango.forEach(s -> {
				if (listaFincasSeleccionadas.contains(s) == false) {
					listaFincasSeleccionadas.add(s);
					listaFincasDefinidas.remove(s);
					txtFincaDesde.setText("");
					txtFincaHasta.setText("");
				}
			});
			refrescarListView();
		});
	}

	@FXML
	public void cancelar(ActionEvent event) {
		SeleccionarFincasModelo fincas = new SeleccionarFincasModelo();
		fincas.setFiltroConsulta("");
		// Cancel hands nothing back, so the caller keeps its previous selection.
		Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
		// Consuming the event
		event.consume();
		// To close the stage
		actualStage.close();
	}

	/**
	 * These accessors expose the backing lists directly. Setting the available or chosen list
	 * changes nothing on screen until refrescarListView runs.
	 */
	public List<Seleccion> getListaFincasSeleccionMultiple() {
		return listaFincasSeleccionMultiple;
	}

	public void setListaFincasSeleccionMultiple(List<Seleccion> listaFincasSeleccionMultiple) {
		this.listaFincasSeleccionMultiple = listaFincasSeleccionMultiple;
	}

	public List<Seleccion> getListaFincasRangoMultiple() {
		return listaFincasRangoMultiple;
	}

	public void setListaFincasRangoMultiple(List<Seleccion> listaFincasRangoMultiple) {
		this.listaFincasRangoMultiple = listaFincasRangoMultiple;
	}

	public List<Seleccion> getListaFincasDefinidas() {
		return listaFincasDefinidas;
	}

	public void setListaFincasDefinidas(List<Seleccion> listaFincasDefinidas) {
		this.listaFincasDefinidas = listaFincasDefinidas;
	}

	public List<Seleccion> getListaRangoFincas() {
		return listaRangoFincas;
	}

	public void setListaRangoFincas(List<Seleccion> listaRangoFincas) {
		this.listaRangoFincas = listaRangoFincas;
	}

	public List<Seleccion> getListaFincasSeleccionadas() {
		return listaFincasSeleccionadas;
	}

	public void setListaFincasSeleccionadas(List<Seleccion> listaFincasSeleccionadas) {
		this.listaFincasSeleccionadas = listaFincasSeleccionadas;
	}

	public Boolean getSoloClickFincaSeleccionada() {
		return soloClickFincaSeleccionada;
	}

	public void setSoloClickFincaSeleccionada(Boolean soloClickFincaSeleccionada) {
		this.soloClickFincaSeleccionada = soloClickFincaSeleccionada;
	}

	public Consumer<List<Seleccion>> getConsumer() {
		return consumer;
	}

	public void setConsumer(Consumer<List<Seleccion>> consumer) {
		this.consumer = consumer;
	}

	public SeleccionarFincasModelo getFincasModelo() {
		return FincasModelo;
	}

	public void setFincasModelo(SeleccionarFincasModelo FincasModelo) {
		this.FincasModelo = FincasModelo;
	}

	public List<Seleccion> getListadoFincasRango() {
		return listadoFincasRango;
	}

	public void setListadoFincasRango(List<Seleccion> listadoFincasRango) {
		this.listadoFincasRango = listadoFincasRango;
	}

}
