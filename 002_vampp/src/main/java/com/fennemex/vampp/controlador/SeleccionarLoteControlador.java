/*
 * Runs a dialog where the user picks either lotes or analysis groups for a finca and returns the
 * choice through a callback. initializeParams must run first: it takes the callback, resets the
 * widgets, creates the working lists and wires every listener. Each side keeps a "definidos"
 * (available) list and a "seleccionados" (chosen) list as plain Java lists that the services fill.
 * Clicks, checkboxes and buttons move items between them, and refrescarListView copies them back
 * into the list views. On accept, the active side's chosen items become an id string and a name
 * string in a SeleccionarLotesModelo, which goes to the callback before the window closes.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.SeleccionarLotesModelo;
import com.fennemex.vampp.servicio.ServicioGrupo;
import com.fennemex.vampp.servicio.ServicioGrupoAnalisis;
import com.fennemex.vampp.servicio.ServicioGrupoLotes;
import com.fennemex.vampp.util.InitializableParams;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.VacaUtil;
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
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.SelectionMode;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SeleccionarLoteControlador implements InitializableParams {

	private final static Logger log = LoggerFactory.getLogger(SeleccionarLoteControlador.class);
	@Inject
	private ModalUtil modalUtil;
	@Inject
	private VacaUtil vacaUtil;
	@Inject
	private ServicioGrupo servicioGrupo;
	@Inject
	private ServicioGrupoLotes servicioGrupoLotes;
	@Inject
	private ServicioGrupoAnalisis servicioGrupoAnalisis;
	@Inject
	private VentanaUtil ventanaUtil;

	/**
	 * Callback that receives the result in aceptar; it comes from the "consumer" entry of the
	 * parameter map.
	 */
	private Consumer<SeleccionarLotesModelo> consumer;
	private SeleccionarLotesModelo prontaParirGLModelo;
	/**
	 * Last value picked in the group-lote combo; accionCboSeleccionado uses its id to load the
	 * lotes that group holds.
	 */
	private Seleccion grupoLotesSeleccionado;

	/**
	 * Combo items, loaded once from servicioGrupoLotes.consultarSeleccion.
	 */
	private List<Seleccion> listaComboGrupoLotes;

	/**
	 * Plain lists are the source of truth for each side. The ObservableLists below are rebuilt
	 * from them on every refresh, so editing a plain list shows nothing until refrescarListView
	 * runs.
	 */
	private List<Seleccion> listaGruposDefinidos;
	private List<Seleccion> listaGruposSeleccionados;
	/**
	 * Items gathered by clicks when single-click mode is off. pasarGrupos and regresarGrupos then
	 * move them in one step.
	 */
	private List<Seleccion> listaGruposSeleccionMultiple;

	private List<Seleccion> listaLotesDefinidos;
	private List<Seleccion> listaLotesSeleccionados;
	/**
	 * One buffer serves both lote list views, so it holds only the selection from whichever lote
	 * list was clicked last.
	 */
	private List<Seleccion> listaLotesSeleccionMultiple;

	/**
	 * True while the lotes radio is selected. It decides which side crearConsultaFiltro and
	 * crearConsultaFiltroNombre read, and it is sent as the result's tipoGrupoLote.
	 */
	private Boolean tipoGrupoSeleccionado;
	/**
	 * When true, a click moves the clicked lote right away. When false, clicks only fill the
	 * multi-selection buffer and the move buttons do the transfer.
	 */
	private Boolean soloClickLoteSeleccionado;
	private Boolean soloClickGrupoSeleccionado;

	@FXML
	private ComboBox<Seleccion> cboSeleccionarGrupoLote;
	private ObservableList<Seleccion> listGrupoLote;

	@FXML
	private ListView<Seleccion> lvGruposDefinidos;
	private ObservableList<Seleccion> listGrupoDefinidos;

	@FXML
	private ListView<Seleccion> lvLotesDefinidos;
	private ObservableList<Seleccion> listLotesDefinidos;

	@FXML
	private ListView<Seleccion> lvGruposSeleccionados;
	private ObservableList<Seleccion> listGrupoSeleccionados;

	@FXML
	private ListView<Seleccion> lvLotesSeleccionados;
	private ObservableList<Seleccion> listLotesSeleccionados;

	@FXML
	private RadioButton radioLotes;
	@FXML
	private RadioButton radioGrupos;

	@FXML
	private Pane panelLotes;
	@FXML
	private Pane panelGrupos;
	@FXML
	private Label lblSeleccionarGrupoLote;

	@FXML
	private CheckBox chkSoloClickSeleccionarLotes = new CheckBox();
	@FXML
	private CheckBox chkIncluirTodosLotes = new CheckBox();

	@FXML
	private CheckBox chkSoloClickSeleccionarGrupos = new CheckBox();
	@FXML
	private CheckBox chkIncluirTodosGrupos = new CheckBox();

	@FXML
	private Button btnPasarLote = new Button();
	@FXML
	private Button btnPasarGrupo = new Button();

	@FXML
	private Button btnRegresarLote = new Button();
	@FXML
	private Button btnRegresarGrupo = new Button();

	@Override
	public void initialize(URL url, ResourceBundle rb) {

	}

	@SuppressWarnings("unchecked")
	@Override
	public void initializeParams(Map<String, Object> params) {

		consumer = (Consumer<SeleccionarLotesModelo>) params.get("consumer");

		// Setting these flags by hand keeps them in step with the visible buttons before any
		// listener exists. The listeners attached below fire only on later changes.
		lblSeleccionarGrupoLote.setVisible(true);
		cboSeleccionarGrupoLote.setVisible(true);

		panelLotes.setVisible(true);
		panelGrupos.setVisible(false);

		radioLotes.setSelected(true);
		radioGrupos.setSelected(false);

		chkSoloClickSeleccionarLotes.setSelected(true);
		chkSoloClickSeleccionarGrupos.setSelected(true);

		soloClickLoteSeleccionado = true;
		soloClickGrupoSeleccionado = true;

		btnPasarLote.setVisible(false);
		btnRegresarLote.setVisible(false);
		btnPasarGrupo.setVisible(false);
		btnRegresarGrupo.setVisible(false);

		tipoGrupoSeleccionado = true;

		listaGruposDefinidos = new ArrayList<Seleccion>();
		listaGruposSeleccionados = new ArrayList<Seleccion>();
		listaLotesSeleccionados = new ArrayList<Seleccion>();
		listaLotesDefinidos = new ArrayList<Seleccion>();
		listaComboGrupoLotes = new ArrayList<Seleccion>();

		listaLotesSeleccionMultiple = new ArrayList<Seleccion>();
		listaGruposSeleccionMultiple = new ArrayList<Seleccion>();

		eventoRadiosTipo();
		cargarListViewDefinidos();
		eventoChkTodosLotes();
		eventoChkTodosGrupos();
		eventoChkSoloClickLotes();
		eventoChkSoloClickGrupos();
		eventoListViewLotesDefinidos();
		eventoListViewLotesSeleccionados();
		eventoListViewGruposDefinidos();
		eventoListViewGruposSeleccionados();

	}

	/**
	 * Loads every lote of the finca, then removes the ones already in the chosen group so each
	 * lote shows in one list only. For example, finca lotes {1,2,3,4} and group lotes {2,4} give
	 * available {1,3} and chosen {2,4}. removeAll matches with Seleccion.equals. A null combo
	 * value, as when the items are reset, leaves both lists unchanged.
	 */
	public void accionCboSeleccionado(ActionEvent event) {
		grupoLotesSeleccionado = cboSeleccionarGrupoLote.getValue();
		if (grupoLotesSeleccionado != null) {
			listaLotesDefinidos = servicioGrupo.consultarPorFinca(EntradaDatos.FINCA);
			// The cast needs the combo item's id to be an Integer; any other type throws
			// ClassCastException here.
			listaLotesSeleccionados = servicioGrupo.consultarPorGrupoLote(EntradaDatos.FINCA, (Integer) grupoLotesSeleccionado.getId());
			listaLotesDefinidos.removeAll(listaLotesSeleccionados);
			refrescarListView();
		}
	}

	/**
	 * "Include all lotes": when ticked, every finca lote moves to the chosen side and the
	 * available side empties. When unticked, all of them go back and the chosen side empties. Any
	 * picks made earlier by hand are replaced either way.
	 */
	public void eventoChkTodosLotes() {
		chkIncluirTodosLotes.selectedProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, nuevoValor) -> {
			if (chkIncluirTodosLotes.isSelected()) {
				// The reload and refresh are queued with runLater, so they run on the FX thread
				// after this listener returns.
				Platform.runLater(() -> {
					listaLotesSeleccionados = servicioGrupo.consultarPorFinca(EntradaDatos.FINCA);
					listaLotesDefinidos.clear();
					refrescarListView();
				});
			} else {
				Platform.runLater(() -> {
					listaLotesDefinidos = servicioGrupo.consultarPorFinca(EntradaDatos.FINCA);
					listaLotesSeleccionados.clear();
					refrescarListView();
				});
			}
		});

	}

	/**
	 * Switches the lote side between single-click moves and button moves. The move and return
	 * buttons are shown only when single-click is off.
	 */
	public void eventoChkSoloClickLotes() {
		chkSoloClickSeleccionarLotes.selectedProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, nuevoValor) -> {
			if (chkSoloClickSeleccionarLotes.isSelected()) {
				btnPasarLote.setVisible(false);
				btnRegresarLote.setVisible(false);
				soloClickLoteSeleccionado = true;
			} else {
				btnPasarLote.setVisible(true);
				btnRegresarLote.setVisible(true);
				soloClickLoteSeleccionado = false;

			}
		});
	}

	/**
	 * Same toggle as eventoChkSoloClickLotes for the group side, driving
	 * soloClickGrupoSeleccionado and the group buttons.
	 */
	public void eventoChkSoloClickGrupos() {
		chkSoloClickSeleccionarGrupos.selectedProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, nuevoValor) -> {
			if (chkSoloClickSeleccionarGrupos.isSelected()) {
				btnPasarGrupo.setVisible(false);
				btnRegresarGrupo.setVisible(false);
				soloClickGrupoSeleccionado = true;
			} else {
				btnPasarGrupo.setVisible(true);
				btnRegresarGrupo.setVisible(true);
				soloClickGrupoSeleccionado = false;
			}
		});
	}

	/**
	 * Group version of "include all", filled from servicioGrupoAnalisis rather than servicioGrupo.
	 * Checking it makes every analysis group of the finca chosen; unchecking makes them all
	 * available again.
	 */
	public void eventoChkTodosGrupos() {
		chkIncluirTodosGrupos.selectedProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, nuevoValor) -> {
			if (chkIncluirTodosGrupos.isSelected()) {
				Platform.runLater(() -> {
					listaGruposDefinidos.clear();
					listaGruposSeleccionados = servicioGrupoAnalisis.consultarPorFinca(EntradaDatos.FINCA);
					refrescarListView();
				});
			} else {
				Platform.runLater(() -> {
					listaGruposDefinidos = servicioGrupoAnalisis.consultarPorFinca(EntradaDatos.FINCA);
					listaGruposSeleccionados.clear();
					refrescarListView();
				});
			}
		});
	}

	/**
	 * One listener on radioLotes covers both modes. The selected branch shows the lote panel and
	 * the group-lote combo. The deselected branch hides them and shows the group panel. In each
	 * case tipoGrupoSeleccionado takes the radio's new state.
	 */
	public void eventoRadiosTipo() {

		radioLotes.selectedProperty().addListener((ChangeListener<Boolean>) (observable, valorAnterior, nuevoValor) -> {
			if (radioLotes.isSelected()) {
				try {
					tipoGrupoSeleccionado = radioLotes.isSelected();
					panelGrupos.setVisible(false);
					lblSeleccionarGrupoLote.setVisible(true);
					cboSeleccionarGrupoLote.setVisible(true);
					panelLotes.setVisible(true);
				} catch (Exception ex) {
					// The error path shows a message and then builds a snapshot of every field
					// declared on this class. Each field name maps to String.valueOf of its value,
					// and fields that cannot be read are skipped without notice. The exception and
					// that map are passed to the email window.
					ex.printStackTrace();
					modalUtil.mensajeError("Ocurrió un error en el listener del radioButton", ex);
					Map<String, String> variables = new HashMap<String, String>();
					Arrays.asList(getClass().getDeclaredFields()).forEach(a -> {
						try {
							variables.put(a.getName(), String.valueOf(a.get(this)));
						} catch (Exception e1) {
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

			} else {
				try {
					tipoGrupoSeleccionado = radioLotes.isSelected();
					panelLotes.setVisible(false);
					lblSeleccionarGrupoLote.setVisible(false);
					cboSeleccionarGrupoLote.setVisible(false);
					panelGrupos.setVisible(true);
				} catch (Exception ex) {
					ex.printStackTrace();
					modalUtil.mensajeError("Ocurrió un error en el listener del radioButton", ex);
					Map<String, String> variables = new HashMap<String, String>();
					Arrays.asList(getClass().getDeclaredFields()).forEach(a -> {
						try {
							variables.put(a.getName(), String.valueOf(a.get(this)));
						} catch (Exception e1) {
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
		});
	}

	/**
	 * Lets the available-lotes list select several items. A click follows one of two paths,
	 * depending on soloClickLoteSeleccionado.
	 */
	@SuppressWarnings("unchecked")
	public void eventoListViewLotesDefinidos() {
		lvLotesDefinidos.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);

		lvLotesDefinidos.setOnMouseClicked(event -> {
			// This is the selection model's own list rather than a copy, so the deferred move
			// below reads the selection as it stands when it runs.
			ObservableList<Seleccion> selectedItems = lvLotesDefinidos.getSelectionModel().getSelectedItems();
			// Clearing first means the buffer holds only the selection of the click just made, not
			// selections built up from earlier clicks.
			listaLotesSeleccionMultiple.clear();
			if (soloClickLoteSeleccionado) {
				Platform.runLater(() -> {
					// Only the first selected item moves in single-click mode, even when several
					// are selected. The empty check covers a click on blank space.
					if (!selectedItems.isEmpty()) {
						listaLotesDefinidos.remove(selectedItems.get(0));
						listaLotesSeleccionados.add(selectedItems.get(0));
						refrescarListView();
					}
				});
			} else {
				// In button mode the whole current selection is copied into the buffer for
				// pasarLotes. For example, selecting lotes 5 and 8 and then pressing the move
				// button moves both.
				selectedItems.forEach(s -> {
					listaLotesSeleccionMultiple.add(s);
				});
			}
		});
	}

	/**
	 * Mirror of eventoListViewLotesDefinidos. A single click sends a chosen lote back to the
	 * available list; otherwise the selection goes into the same shared buffer for regresarLotes.
	 */
	@SuppressWarnings("unchecked")
	public void eventoListViewLotesSeleccionados() {
		lvLotesSeleccionados.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		lvLotesSeleccionados.setOnMouseClicked(event -> {
			ObservableList<Seleccion> selectedItems = lvLotesSeleccionados.getSelectionModel().getSelectedItems();
			listaLotesSeleccionMultiple.clear();
			if (soloClickLoteSeleccionado) {
				Platform.runLater(() -> {
					if (!selectedItems.isEmpty()) {
						listaLotesSeleccionados.remove(selectedItems.get(0));
						listaLotesDefinidos.add(selectedItems.get(0));
						refrescarListView();
					}
				});
			} else {
				selectedItems.forEach(s -> {
					listaLotesSeleccionMultiple.add(s);
				});
			}
		});
	}

	/**
	 * Group-side version of the available-list click handling, using soloClickGrupoSeleccionado
	 * and listaGruposSeleccionMultiple.
	 */
	@SuppressWarnings("unchecked")
	public void eventoListViewGruposDefinidos() {
		lvGruposDefinidos.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);

		lvGruposDefinidos.setOnMouseClicked(event -> {
			ObservableList<Seleccion> selectedItems = lvGruposDefinidos.getSelectionModel().getSelectedItems();
			listaGruposSeleccionMultiple.clear();
			if (soloClickGrupoSeleccionado) {
				Platform.runLater(() -> {
					if (!selectedItems.isEmpty()) {
						listaGruposDefinidos.remove(selectedItems.get(0));
						listaGruposSeleccionados.add(selectedItems.get(0));
						refrescarListView();
					}
				});
			} else {
				selectedItems.forEach(s -> {
					listaGruposSeleccionMultiple.add(s);
				});
			}
		});
	}

	/**
	 * Group-side version of the chosen-list click handling; single-click sends a chosen group back
	 * to the available list.
	 */
	@SuppressWarnings("unchecked")
	public void eventoListViewGruposSeleccionados() {
		lvGruposSeleccionados.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		lvGruposSeleccionados.setOnMouseClicked(event -> {
			ObservableList<Seleccion> selectedItems = lvGruposSeleccionados.getSelectionModel().getSelectedItems();
			listaGruposSeleccionMultiple.clear();
			if (soloClickGrupoSeleccionado) {
				Platform.runLater(() -> {
					if (!selectedItems.isEmpty()) {
						listaGruposSeleccionados.remove(selectedItems.get(0));
						listaGruposDefinidos.add(selectedItems.get(0));
						refrescarListView();
					}
				});
			} else {
				selectedItems.forEach(s -> {
					listaGruposSeleccionMultiple.add(s);
				});
			}
		});

	}

	/**
	 * First load of the combo and the two "definidos" views. Each control is bound only when its
	 * query returns a non-null list, and every view shows Seleccion::getDescripcion as its cell
	 * text. The converter is given the same observable list the combo displays.
	 */
	public void cargarListViewDefinidos() {
		listaComboGrupoLotes = servicioGrupoLotes.consultarSeleccion(EntradaDatos.FINCA);
		listaGruposDefinidos = servicioGrupoAnalisis.consultarPorFinca(EntradaDatos.FINCA);
		listaLotesDefinidos = servicioGrupo.consultarPorFinca(EntradaDatos.FINCA);

		if (listaComboGrupoLotes != null) {
			listGrupoLote = FXCollections.observableArrayList(listaComboGrupoLotes);
			cboSeleccionarGrupoLote.setItems(listGrupoLote);
			cboSeleccionarGrupoLote.setCellFactory(vista -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
			cboSeleccionarGrupoLote.setConverter(new ObservableListStringConverter<Seleccion>(listGrupoLote, Seleccion::getDescripcion));
		}

		if (listaGruposDefinidos != null) {
			listGrupoDefinidos = FXCollections.observableArrayList(listaGruposDefinidos);
			lvGruposDefinidos.setItems(listGrupoDefinidos);
			lvGruposDefinidos.setCellFactory(vista -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
		}

		if (listaLotesDefinidos != null) {
			listLotesDefinidos = FXCollections.observableArrayList(listaLotesDefinidos);
			lvLotesDefinidos.setItems(listLotesDefinidos);
			lvLotesDefinidos.setCellFactory(vista -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
		}
	}

	/**
	 * Rebuilds all four observable lists from the plain lists and re-binds them, with their cell
	 * factories, to the four list views. Every move, reload and "include all" change ends here.
	 * Because the views get new lists each time, any selection they held does not carry over.
	 */
	public void refrescarListView() {
		listGrupoDefinidos = FXCollections.observableArrayList(listaGruposDefinidos);
		lvGruposDefinidos.setItems(listGrupoDefinidos);
		lvGruposDefinidos.setCellFactory(vista -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));

		listGrupoSeleccionados = FXCollections.observableArrayList(listaGruposSeleccionados);
		lvGruposSeleccionados.setItems(listGrupoSeleccionados);
		lvGruposSeleccionados.setCellFactory(vista -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));

		listLotesDefinidos = FXCollections.observableArrayList(listaLotesDefinidos);
		lvLotesDefinidos.setItems(listLotesDefinidos);
		lvLotesDefinidos.setCellFactory(vista -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));

		listLotesSeleccionados = FXCollections.observableArrayList(listaLotesSeleccionados);
		lvLotesSeleccionados.setItems(listLotesSeleccionados);
		lvLotesSeleccionados.setCellFactory(vista -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
	}

	/**
	 * Moves the buffered lotes to the chosen side on the FX thread. The contains check keeps an
	 * item from appearing twice in the chosen list if it was buffered from that list already. An
	 * empty buffer only triggers a refresh.
	 */
	@FXML
	public void pasarLotes(ActionEvent event) {
		try {
			Platform.runLater(() -> {
				listaLotesSeleccionMultiple.forEach(s -> {
					if (!listaLotesSeleccionados.contains(s)) {
						listaLotesSeleccionados.add(s);
						listaLotesDefinidos.remove(s);
					}
				});
				refrescarListView();
			});
		} catch (Exception ex) {
			ex.printStackTrace();
			modalUtil.mensajeError("Ocurrió un error al pasar lotes");
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(a -> {
				try {
					variables.put(a.getName(), String.valueOf(a.get(this)));
				} catch (Exception e1) {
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

	/**
	 * Reverse of pasarLotes: buffered lotes not already available are added back to the available
	 * list and removed from the chosen one.
	 */
	@FXML
	public void regresarLotes(ActionEvent event) {
		try {
			Platform.runLater(() -> {
				listaLotesSeleccionMultiple.forEach(s -> {
					if (!listaLotesDefinidos.contains(s)) {
						listaLotesDefinidos.add(s);
						listaLotesSeleccionados.remove(s);
					}
				});
				refrescarListView();
			});
		} catch (Exception ex) {
			ex.printStackTrace();
			modalUtil.mensajeError("Ocurrió un error al pasar lotes");
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(a -> {
				try {
					variables.put(a.getName(), String.valueOf(a.get(this)));
				} catch (Exception e1) {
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

	/**
	 * Group version of pasarLotes, working on listaGruposSeleccionMultiple and the group lists.
	 */
	@FXML
	public void pasarGrupos(ActionEvent event) {
		try {
			Platform.runLater(() -> {
				listaGruposSeleccionMultiple.forEach(s -> {
					if (!listaGruposSeleccionados.contains(s)) {
						listaGruposSeleccionados.add(s);
						listaGruposDefinidos.remove(s);
					}
				});
				refrescarListView();
			});
		} catch (Exception ex) {
			ex.printStackTrace();
			modalUtil.mensajeError("Ocurrió un error al pasar grupos");
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(a -> {
				try {
					variables.put(a.getName(), String.valueOf(a.get(this)));
				} catch (Exception e1) {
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

	/**
	 * Group version of regresarLotes: moves buffered groups back to the available list, skipping
	 * those already there.
	 */
	@FXML
	public void regresarGrupos(ActionEvent event) {
		try {
			Platform.runLater(() -> {
				listaGruposSeleccionMultiple.forEach(s -> {
					if (!listaGruposDefinidos.contains(s)) {
						listaGruposDefinidos.add(s);
						listaGruposSeleccionados.remove(s);
					}
				});
				refrescarListView();
			});
		} catch (Exception ex) {
			ex.printStackTrace();
			modalUtil.mensajeError("Ocurrió un error al pasar grupos");
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(a -> {
				try {
					variables.put(a.getName(), String.valueOf(a.get(this)));
				} catch (Exception e1) {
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

	/**
	 * Joins the ids of the active side's chosen items, in list order, using the index counter.
	 * Lote ids are separated by "," and group ids by ", ": ids 3 and 7 give "3,7" in lotes mode
	 * and "3, 7" in groups mode. An empty list gives "". Each id must be non-null because toString
	 * is called on it.
	 */
	public String crearConsultaFiltro() {
		String resultado = "";
		int contador = 0;
		if (tipoGrupoSeleccionado) {
			for (Seleccion elemento : listaLotesSeleccionados) {
				if (contador == 0) {
					resultado = listaLotesSeleccionados.get(contador).getId().toString();
				} else {
					resultado = resultado + ("," + listaLotesSeleccionados.get(contador).getId().toString());
				}
				contador++;
			}
		} else {
			for (Seleccion elemento : listaGruposSeleccionados) {
				if (contador == 0) {
					resultado = listaGruposSeleccionados.get(contador).getId().toString();
				} else {
					resultado = resultado + (", " + listaGruposSeleccionados.get(contador).getId().toString());
				}
				contador++;
			}
		}
		return resultado;
	}

	/**
	 * Same walk as crearConsultaFiltro but joins descriptions with ", " on both sides. For
	 * example, "Lote A" and "Lote B" give "Lote A, Lote B", and an empty selection gives "".
	 */
	public String crearConsultaFiltroNombre() {
		String resultado = "";
		int contador = 0;
		if (tipoGrupoSeleccionado) {
			for (Seleccion elemento : listaLotesSeleccionados) {
				if (contador == 0) {
					resultado = listaLotesSeleccionados.get(contador).getDescripcion();
				} else {
					resultado = resultado + (", " + listaLotesSeleccionados.get(contador).getDescripcion());
				}
				contador++;
			}
		} else {
			for (Seleccion elemento : listaGruposSeleccionados) {
				if (contador == 0) {
					resultado = listaGruposSeleccionados.get(contador).getDescripcion();
				} else {
					resultado = resultado + (", " + listaGruposSeleccionados.get(contador).getDescripcion());
				}
				contador++;
			}
		}
		return resultado;
	}

	/**
	 * Builds the result from the current mode and the chosen lists and passes it to the callback.
	 * Only then does it close the window that holds the clicked control. If the callback throws,
	 * the window stays open and the error path runs. The event source must be a Node in a Stage.
	 */
	@FXML
	public void aceptar(ActionEvent event) {
		try {
			SeleccionarLotesModelo grupoLotes = new SeleccionarLotesModelo();
			grupoLotes.setTipoGrupoLote(tipoGrupoSeleccionado);
			grupoLotes.setFiltroConsulta(crearConsultaFiltro());
			grupoLotes.setFiltroConsultaDescripcion(crearConsultaFiltroNombre());
			consumer.accept(grupoLotes);

			Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
			event.consume();
			actualStage.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			modalUtil.mensajeError("Ocurrió un error al aceptar");
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(a -> {
				try {
					variables.put(a.getName(), String.valueOf(a.get(this)));
				} catch (Exception e1) {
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

	/**
	 * Closes the window without calling the callback, so the caller gets no result.
	 */
	@FXML
	public void cancelar(ActionEvent event) {
		Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
		event.consume();
		actualStage.close();
	}

	/**
	 * Plain accessors for the controller's state. Setting a list here replaces the working list,
	 * but the views change only on the next refrescarListView.
	 */
	public Consumer<SeleccionarLotesModelo> getConsumer() {
		return consumer;
	}

	public void setConsumer(Consumer<SeleccionarLotesModelo> consumer) {
		this.consumer = consumer;
	}

	public SeleccionarLotesModelo getProntaParirGLModelo() {
		return prontaParirGLModelo;
	}

	public void setProntaParirGLModelo(SeleccionarLotesModelo prontaParirGLModelo) {
		this.prontaParirGLModelo = prontaParirGLModelo;
	}

	public Seleccion getGrupoLotesSeleccionado() {
		return grupoLotesSeleccionado;
	}

	public void setGrupoLotesSeleccionado(Seleccion grupoLotesSeleccionado) {
		this.grupoLotesSeleccionado = grupoLotesSeleccionado;
	}

	public List<Seleccion> getListaComboGrupoLotes() {
		return listaComboGrupoLotes;
	}

	public void setListaComboGrupoLotes(List<Seleccion> listaComboGrupoLotes) {
		this.listaComboGrupoLotes = listaComboGrupoLotes;
	}

	public List<Seleccion> getListaGruposDefinidos() {
		return listaGruposDefinidos;
	}

	public void setListaGruposDefinidos(List<Seleccion> listaGruposDefinidos) {
		this.listaGruposDefinidos = listaGruposDefinidos;
	}

	public List<Seleccion> getListaGruposSeleccionados() {
		return listaGruposSeleccionados;
	}

	public void setListaGruposSeleccionados(List<Seleccion> listaGruposSeleccionados) {
		this.listaGruposSeleccionados = listaGruposSeleccionados;
	}

	public List<Seleccion> getListaGruposSeleccionMultiple() {
		return listaGruposSeleccionMultiple;
	}

	public void setListaGruposSeleccionMultiple(List<Seleccion> listaGruposSeleccionMultiple) {
		this.listaGruposSeleccionMultiple = listaGruposSeleccionMultiple;
	}

	public List<Seleccion> getListaLotesDefinidos() {
		return listaLotesDefinidos;
	}

	public void setListaLotesDefinidos(List<Seleccion> listaLotesDefinidos) {
		this.listaLotesDefinidos = listaLotesDefinidos;
	}

	public List<Seleccion> getListaLotesSeleccionados() {
		return listaLotesSeleccionados;
	}

	public void setListaLotesSeleccionados(List<Seleccion> listaLotesSeleccionados) {
		this.listaLotesSeleccionados = listaLotesSeleccionados;
	}

	public List<Seleccion> getListaLotesSeleccionMultiple() {
		return listaLotesSeleccionMultiple;
	}

	public void setListaLotesSeleccionMultiple(List<Seleccion> listaLotesSeleccionMultiple) {
		this.listaLotesSeleccionMultiple = listaLotesSeleccionMultiple;
	}

	public Boolean getTipoGrupoSeleccionado() {
		return tipoGrupoSeleccionado;
	}

	public void setTipoGrupoSeleccionado(Boolean tipoGrupoSeleccionado) {
		this.tipoGrupoSeleccionado = tipoGrupoSeleccionado;
	}

	public Boolean getSoloClickLoteSeleccionado() {
		return soloClickLoteSeleccionado;
	}

	public void setSoloClickLoteSeleccionado(Boolean soloClickLoteSeleccionado) {
		this.soloClickLoteSeleccionado = soloClickLoteSeleccionado;
	}

	public Boolean getSoloClickGrupoSeleccionado() {
		return soloClickGrupoSeleccionado;
	}

	public void setSoloClickGrupoSeleccionado(Boolean soloClickGrupoSeleccionado) {
		this.soloClickGrupoSeleccionado = soloClickGrupoSeleccionado;
	}

}
