/*
 * Lets the user choose which breeds a farm uses by moving entries between a list of all system
 * breeds and the farm's own list, then stores the difference. initializeParams reads the farm id,
 * loads both lists through cargarListViewSistema and wires the listeners. The plain lists
 * listaRazasSistema and listaRazasSeleccionadas hold the working state, and refrescarListView
 * redraws both ListViews from them after every move. In single-click mode a click moves one entry
 * at once; otherwise a click only records the selection, and the include and exclude buttons move
 * it. aceptar checks which breed codes the farm's animals use, saves newly chosen breeds, deletes
 * dropped ones no animal uses, warns about the rest and reloads everything.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.GrupoRacial;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioGrupoRacial;
import com.fennemex.vampp.servicio.ServicioRazas;
import com.fennemex.vampp.util.InitializableParams;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VacaUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.concurrent.atomic.AtomicInteger;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ListView;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TextField;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SeleccionarRazasFincaControlador implements InitializableParams {
	private static final Logger log = LoggerFactory.getLogger(SeleccionarRazasFincaControlador.class);

	@Inject
	private ModalUtil modalUtil;

	@Inject
	private VacaUtil vacaUtil;

	@Inject
	private ServicioAnimal servicioAnimal;

	@Inject
	private ServicioRazas servicioRazas;

	@Inject
	private ServicioGrupoRacial servicioGrupoRacial;

	@Inject
	private Util util;

	private Seleccion grupoLotesSeleccionado;

	/**
	 * Working list of breeds offered but not chosen; moves change it, and the search box indexes
	 * into it by position.
	 */
	private List<Seleccion> listaRazasSistema;

	/**
	 * Breed id as text mapped to its description for every breed already stored for the farm;
	 * aceptar uses it to tell new selections from stored ones and to find stored breeds the user
	 * removed.
	 */
	private Map<String, String> razasFinca = new HashMap<>();

	/**
	 * Working list of breeds chosen for the farm, filled from the stored farm breeds and then
	 * changed by the user's moves.
	 */
	private List<Seleccion> listaRazasSeleccionadas;

	/**
	 * Snapshot of the items selected at the last click while single-click mode is off;
	 * incluirRazas and excluirRazas act only on this snapshot.
	 */
	private List<Seleccion> listaRazasSeleccionMultiple;

	private Boolean tipoGrupoSeleccionado;

	/**
	 * Mirrors the checkbox: true means a click moves an item immediately.
	 */
	private Boolean soloClick;

	private Integer finca;

	/**
	 * Breed codes found on the farm's animals, rebuilt by validarRazaAnimales; aceptar refuses to
	 * delete any stored breed whose code is a key here.
	 */
	private Map<String, String> razasUsadas = new HashMap<>();

	@FXML
	private ListView<Seleccion> lvRazasSistema;

	/**
	 * Observable copy shown by lvRazasSistema; it is replaced, not edited, on each refresh, so
	 * changes to the working list appear only after refrescarListView.
	 */
	private ObservableList<Seleccion> listRazasSistema;

	@FXML
	private ListView<Seleccion> lvRazasSeleccionadas;

	private ObservableList<Seleccion> listRazasSeleccionadas;

	@FXML
	private Pane panelRazas;

	@FXML
	private CheckBox chkSoloClick = new CheckBox();

	@FXML
	private Button btnIncluirRaza = new Button();

	@FXML
	private Button btnExcluirRaza = new Button();

	@FXML
	private TextField txtBuscar = new TextField();

	/**
	 * Left empty because setup needs the farm id, which only arrives through initializeParams.
	 */
	public void initialize(URL url, ResourceBundle rb) {

	}

	@Override
	public void initializeParams(Map<String, Object> params) {
		// The farm id must be set before cargarListViewSistema runs, since the stored farm breeds
		// are queried by it.
		this.finca = (Integer) params.get("finca");
		// The checkbox is checked before its listener exists, so the matching state is set by hand
		// on the next lines instead of through the listener.
		this.chkSoloClick.setSelected(true);
		this.soloClick = true;
		this.btnIncluirRaza.setVisible(false);
		this.btnExcluirRaza.setVisible(false);
		this.tipoGrupoSeleccionado = true;
		this.listaRazasSeleccionadas = new ArrayList<>();
		this.listaRazasSistema = new ArrayList<>();
		this.listaRazasSeleccionMultiple = new ArrayList<>();
		// This call replaces the two empty lists created above with service results; only
		// listaRazasSeleccionMultiple keeps its fresh list.
		this.cargarListViewSistema();

		this.eventoChkSoloClick();
		this.eventoListViewRazasSistema();
		this.eventoListViewRazasSeleccionadas();
		this.eventoTextChangeTxtBuscar();
	}

	public void eventoChkSoloClick() {
		this.chkSoloClick.selectedProperty().addListener((observable, oldValue, nuevoValor) -> {
			// Reads the checkbox itself rather than the new value; the result is the same, since
			// the listener runs after the change.
			if (this.chkSoloClick.isSelected()) {
				this.btnIncluirRaza.setVisible(false);
				this.btnExcluirRaza.setVisible(false);
				this.soloClick = true;
			} else {
				this.btnIncluirRaza.setVisible(true);
				this.btnExcluirRaza.setVisible(true);
				this.soloClick = false;
			}
		});
	}

	/**
	 * Multiple selection is enabled so that button mode can move several entries; in single-click
	 * mode only the first selected entry moves.
	 */
	public void eventoListViewRazasSistema() {
		this.lvRazasSistema.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		this.lvRazasSistema.setOnMouseClicked(event -> {
			ObservableList<Seleccion> selectedItems = this.lvRazasSistema.getSelectionModel().getSelectedItems();
			this.listaRazasSeleccionMultiple.clear();
			if (this.soloClick) {
				// The move is deferred until the click handler has finished; selectedItems is the
				// live selection, read when the deferred block runs.
				Platform.runLater(() -> {
					if (!selectedItems.isEmpty()) {
						this.listaRazasSistema.remove(selectedItems.get(0));
						this.listaRazasSeleccionadas.add(selectedItems.get(0));
						this.refrescarListView();
					}
				});

			} else {
				// Copies the selection, because the live view changes as soon as the user clicks
				// elsewhere.
				selectedItems.forEach(s -> this.listaRazasSeleccionMultiple.add(s));
			}
		});
	}

	/**
	 * Mirror of eventoListViewRazasSistema that moves entries back from the farm list to the
	 * system list.
	 */
	public void eventoListViewRazasSeleccionadas() {
		this.lvRazasSeleccionadas.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		this.lvRazasSeleccionadas.setOnMouseClicked(event -> {
			ObservableList<Seleccion> selectedItems = this.lvRazasSeleccionadas.getSelectionModel().getSelectedItems();
			this.listaRazasSeleccionMultiple.clear();
			if (this.soloClick) {
				Platform.runLater(() -> {
					if (!selectedItems.isEmpty()) {
						this.listaRazasSeleccionadas.remove(selectedItems.get(0));
						this.listaRazasSistema.add(selectedItems.get(0));
						this.refrescarListView();
					}
				});

			} else {
				selectedItems.forEach(s -> this.listaRazasSeleccionMultiple.add(s));
			}
		});
	}

	/**
	 * Loads every system breed and the farm's stored breeds independently; breeds already on the
	 * farm are not filtered out of the system list, so after a load an entry can show in both
	 * lists.
	 */
	public void cargarListViewSistema() {
		this.listaRazasSistema = this.servicioRazas.obtenerRazas();
		this.listRazasSistema = FXCollections.observableArrayList(this.listaRazasSistema);
		this.lvRazasSistema.setItems(this.listRazasSistema);
		this.lvRazasSistema.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
		this.listaRazasSeleccionadas = this.servicioGrupoRacial.consultarPorFinca(this.finca);
		// Races deleted from the farm must not stay marked as already saved
		this.razasFinca.clear();
		// Keys use getId().toString() so they compare with the codes saved through
		// GrupoRacial.setCodigo in aceptar.
		this.listaRazasSeleccionadas
				.forEach(raza -> this.razasFinca.put(raza.getId().toString(), raza.getDescripcion()));
		this.listRazasSeleccionadas = FXCollections.observableArrayList(this.listaRazasSeleccionadas);
		this.lvRazasSeleccionadas.setItems(this.listRazasSeleccionadas);
		this.lvRazasSeleccionadas.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
	}

	/**
	 * Builds new observable copies of both working lists in their current order; the search box
	 * depends on that order matching listaRazasSistema.
	 */
	public void refrescarListView() {
		this.listRazasSistema = FXCollections.observableArrayList(this.listaRazasSistema);
		this.lvRazasSistema.setItems(this.listRazasSistema);
		this.lvRazasSistema.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));

		this.listRazasSeleccionadas = FXCollections.observableArrayList(this.listaRazasSeleccionadas);
		this.lvRazasSeleccionadas.setItems(this.listRazasSeleccionadas);
		this.lvRazasSeleccionadas.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
	}

	@FXML
	public void incluirRazas(ActionEvent event) {
		try {
			Platform.runLater(() -> {
				this.listaRazasSeleccionMultiple.forEach(s -> {
					// The contains check keeps an entry from being added twice when it is already
					// in the chosen list.
					if (!this.listaRazasSeleccionadas.contains(s)) {
						this.listaRazasSeleccionadas.add(s);
						this.listaRazasSistema.remove(s);
					}
				});
				this.refrescarListView();
			});
		} catch (Exception ex) {
			ex.printStackTrace();
			this.modalUtil.mensajeError("Ocurrió un error al pasar lotes");
			this.util.guardarError(ex);
		}
	}

	@FXML
	public void excluirRazas(ActionEvent event) {
		try {
			Platform.runLater(() -> {
				this.listaRazasSeleccionMultiple.forEach(s -> {
					// Mirror of incluirRazas: an entry already offered is not added again.
					if (!this.listaRazasSistema.contains(s)) {
						this.listaRazasSistema.add(s);
						this.listaRazasSeleccionadas.remove(s);
					}
				});
				this.refrescarListView();
			});
		} catch (Exception ex) {
			ex.printStackTrace();
			this.modalUtil.mensajeError("Ocurrió un error al pasar lotes");
			this.util.guardarError(ex);
		}
	}

	@FXML
	public void aceptar(ActionEvent event) {
		try {
			// Must run before the deletion loop, because it rebuilds razasUsadas, which that loop
			// consults.
			String razaNoIncluida = this.validarRazaAnimales();
			// AtomicInteger lets the forEach lambda below update the counters, since plain locals
			// used in a lambda must be effectively final.
			AtomicInteger guardadas = new AtomicInteger(0);
			AtomicInteger borradas = new AtomicInteger(0);
			this.listaRazasSeleccionadas.forEach(raza1 -> {
				// Only chosen breeds not yet stored are saved; a successful save also enters
				// razasFinca, so the next loop does not treat it as removed.
				if (!this.razasFinca.containsKey(raza1.getId().toString())) {
					GrupoRacial nuevaRaza = new GrupoRacial();
					nuevaRaza.setCodigo(raza1.getId().toString());
					nuevaRaza.setIdFinca(this.finca);
					GrupoRacial razaGuardada = this.servicioGrupoRacial.guardar(nuevaRaza);
					if (razaGuardada != null) {
						guardadas.incrementAndGet();
						this.razasFinca.put(nuevaRaza.getCodigo(), raza1.getDescripcion());
					}
				}
			});

			// Each stored breed that no longer appears in the chosen list is a candidate for
			// deletion.
			for (Map.Entry<String, String> entry : this.razasFinca.entrySet()) {
				Optional<Seleccion> raza = this.listaRazasSeleccionadas.stream()
						.filter(r -> Objects.equals(r.getId(), entry.getKey())).findFirst();
				if (!raza.isPresent()) {
					// No animal on the farm uses this code, so the stored farm breed is looked up
					// and deleted if it is found.
					if (this.razasUsadas.get(entry.getKey()) == null) {
						GrupoRacial razaFinca = this.servicioGrupoRacial.obtenerPorFincaRaza(entry.getKey());
						if (razaFinca != null) {
							this.servicioGrupoRacial.eliminar(razaFinca);
							borradas.incrementAndGet();
						}
					} else {
						// The breed is in use, so its description is taken from the system list,
						// the user is warned, and it is put back into the chosen list instead of
						// being deleted.
						Optional<Seleccion> razaBuscada = this.listaRazasSistema.stream()
								.filter(r -> Objects.equals(r.getId(), entry.getKey())).findFirst();
						this.modalUtil.mensajeAdvertencia(
								"No se puede eliminar la raza " + razaBuscada.get().getDescripcion()
										+ " de la finca porque hay animales registrados con esa raza.");
						Seleccion incluirRaza = new Seleccion(entry.getKey(), razaBuscada.get().getDescripcion());
						this.listaRazasSeleccionadas.add(incluirRaza);
					}
				}
			}

			if (guardadas.intValue() > 0) {
				this.modalUtil.mensajeInformacion("Se guardaron " + guardadas.toString() + " razas.");
			}
			if (borradas.intValue() > 0) {
				this.modalUtil.mensajeInformacion("Se borraron " + borradas.toString() + " razas.");
			}
			// An empty result from validarRazaAnimales means every used code is chosen. Splitting
			// on the comma picks the wording: "A, B" gives two parts and the plural message, while
			// "A" gives the singular one.
			if (!razaNoIncluida.equals("")) {
				String[] campos = razaNoIncluida.split(",");
				String mensaje = "";
				if (campos.length > 1) {
					mensaje = "Las razas (" + razaNoIncluida
							+ ") están siendo utilizadas en su finca y no estan dentro de la lista de razas de la finca. Debe incluir estas razas.";
				} else {
					mensaje = "La raza (" + razaNoIncluida
							+ ") esta siendo utilizada en su finca y no esta dentro de la lista de razas de la finca. Debe incluir esta raza.";
				}
				modalUtil.mensajeAdvertencia(mensaje);
			}
			// Reloads both lists and razasFinca from storage, so the screen shows what was
			// actually saved or kept.
			this.cargarListViewSistema();
		} catch (Exception ex) {
			ex.printStackTrace();
			this.modalUtil.mensajeError("Ocurrió un error al aceptar");
			this.util.guardarError(ex);
		}
	}

	/**
	 * Collects the breed codes used by the farm's animals into razasUsadas and returns, joined by
	 * ", ", the names of used codes missing from the chosen list. Each animal's breed value goes
	 * through vacaUtil.separarRazas, is split on "/", and each piece's code is its text before
	 * "~"; a piece "A~x/B~y" yields the codes A and B. If B is not chosen and the system list
	 * names it "Beta", the result is "Beta"; a code absent from the system list is shown as the
	 * bare code.
	 */
	public String validarRazaAnimales() {
		String razasNoIncluidas = "";
		this.razasUsadas = new HashMap<>();
		Map<String, String> razasSeleccionadas = new HashMap<>();
		Map<String, String> razasSistema = new HashMap<>();
		this.listaRazasSeleccionadas
				.forEach(listaRaza -> razasSeleccionadas.put(listaRaza.getId().toString(), listaRaza.getDescripcion()));
		this.listaRazasSistema
				.forEach(listaRaza -> razasSistema.put(listaRaza.getId().toString(), listaRaza.getDescripcion()));
		List<Animal> animalesFinca = this.servicioAnimal.obtenerPorFinca(this.finca, null, true);
		// A null animal list leaves razasUsadas empty, so nothing is reported and aceptar may
		// delete any removed breed.
		if (animalesFinca != null) {
			animalesFinca.forEach(animal -> {
				String raza = this.vacaUtil.separarRazas(animal.getRaza()).toString();
				String[] listaRazas = raza.split("/");
				for (int i = 0; i < listaRazas.length; i++) {
					String codigoRaza = listaRazas[i].split("~")[0];
					if (!this.razasUsadas.containsKey(codigoRaza)) {
						this.razasUsadas.put(codigoRaza, codigoRaza);
					}
				}
			});
		}

		for (Map.Entry<String, String> entry : this.razasUsadas.entrySet()) {
			if (!razasSeleccionadas.containsKey(entry.getKey())) {
				// The separator is added only before the second and later names.
				razasNoIncluidas += (razasNoIncluidas.equals("") ? "" : ", ")
						+ (razasSistema.get(entry.getKey()) != null ? razasSistema.get(entry.getKey()) : entry.getKey());
			}
		}
		return razasNoIncluidas;
	}

	/**
	 * Typing selects the first system breed whose description starts with the text, ignoring case;
	 * typing "ho" selects the first entry beginning "Ho" or "HO". Empty text leaves the selection
	 * unchanged, and selecting this way does not fire the click handler, so nothing moves.
	 */
	public void eventoTextChangeTxtBuscar() {
		this.txtBuscar.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String anteriorValor,
					String nuevoValor) {
				if (!nuevoValor.equals("")) {
					Integer largo = nuevoValor.length();
					// The loop index is used as the ListView index, which is valid because
					// refrescarListView copies listaRazasSistema in order.
					for (int i = 0; i < listaRazasSistema.size(); i++) {
						Seleccion item = listaRazasSistema.get(i);
						Integer largoItem = item.getDescripcion().length();
						// The length check stops substring from running past the end of
						// descriptions shorter than the search text.
						if (largoItem >= largo && item.getDescripcion().substring(0, largo).equalsIgnoreCase(nuevoValor)) {
							lvRazasSistema.scrollTo(i);
							lvRazasSistema.getFocusModel().focus(i);
							lvRazasSistema.getSelectionModel().select(i);
							break;
						}
					}
				}
			}
		});
	}

	@FXML
	public void cancelar(ActionEvent event) {
		// Closes the window that contains the clicked button without saving, so pending moves are
		// discarded.
		Stage actualStage = (Stage) (((Node) (event.getSource())).getScene()).getWindow();
		event.consume();
		actualStage.close();
	}

	/**
	 * @return the grupoLotesSeleccionado
	 */
	public Seleccion getGrupoLotesSeleccionado() {
		return grupoLotesSeleccionado;
	}

	/**
	 * @param grupoLotesSeleccionado
	 *            the grupoLotesSeleccionado to set
	 */
	public void setGrupoLotesSeleccionado(Seleccion grupoLotesSeleccionado) {
		this.grupoLotesSeleccionado = grupoLotesSeleccionado;
	}

	/**
	 * @return the listaRazasSistema
	 */
	public List<Seleccion> getListaRazasSistema() {
		// Returns the working list itself, so changes made through it affect the controller's
		// state but show only after a refresh.
		return listaRazasSistema;
	}

	/**
	 * @param listaRazasSistema
	 *            the listaRazasSistema to set
	 */
	public void setListaRazasSistema(List<Seleccion> listaRazasSistema) {
		this.listaRazasSistema = listaRazasSistema;
	}

	/**
	 * @return the razasFinca
	 */
	public Map<String, String> getRazasFinca() {
		return razasFinca;
	}

	/**
	 * @param razasFinca
	 *            the razasFinca to set
	 */
	public void setRazasFinca(Map<String, String> razasFinca) {
		this.razasFinca = razasFinca;
	}

	/**
	 * @return the listaRazasSeleccionadas
	 */
	public List<Seleccion> getListaRazasSeleccionadas() {
		return listaRazasSeleccionadas;
	}

	/**
	 * @param listaRazasSeleccionadas
	 *            the listaRazasSeleccionadas to set
	 */
	public void setListaRazasSeleccionadas(List<Seleccion> listaRazasSeleccionadas) {
		this.listaRazasSeleccionadas = listaRazasSeleccionadas;
	}

	/**
	 * @return the listaRazasSeleccionMultiple
	 */
	public List<Seleccion> getListaRazasSeleccionMultiple() {
		return listaRazasSeleccionMultiple;
	}

	/**
	 * @param listaRazasSeleccionMultiple
	 *            the listaRazasSeleccionMultiple to set
	 */
	public void setListaRazasSeleccionMultiple(List<Seleccion> listaRazasSeleccionMultiple) {
		this.listaRazasSeleccionMultiple = listaRazasSeleccionMultiple;
	}

	/**
	 * @return the tipoGrupoSeleccionado
	 */
	public Boolean getTipoGrupoSeleccionado() {
		return tipoGrupoSeleccionado;
	}

	/**
	 * @param tipoGrupoSeleccionado
	 *            the tipoGrupoSeleccionado to set
	 */
	public void setTipoGrupoSeleccionado(Boolean tipoGrupoSeleccionado) {
		this.tipoGrupoSeleccionado = tipoGrupoSeleccionado;
	}

	/**
	 * @return the soloClick
	 */
	public Boolean getSoloClick() {
		return soloClick;
	}

	/**
	 * @param soloClick
	 *            the soloClick to set
	 */
	public void setSoloClick(Boolean soloClick) {
		this.soloClick = soloClick;
	}

	/**
	 * @return the finca
	 */
	public Integer getFinca() {
		return finca;
	}

	/**
	 * @param finca
	 *            the finca to set
	 */
	public void setFinca(Integer finca) {
		this.finca = finca;
	}

}
