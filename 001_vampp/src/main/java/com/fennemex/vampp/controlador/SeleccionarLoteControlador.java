/*
 * Runs a JavaFX dialog where the user chooses items from either a lote pane or a grupo pane for
 * the farm in EntradaDatos.FINCA, and returns the choice through a callback. initializeParams must
 * run first. It takes the consumer from the parameter map, creates the backing lists, loads data
 * from the three services and registers every listener. Each pane keeps plain Java lists of
 * available and chosen items as the source of truth. Clicks, check boxes, the combo and the
 * transfer buttons edit those lists and then call refrescarListView to rebuild what is shown. On
 * accept, the active mode and the joined ids and descriptions of the chosen items go into a
 * SeleccionarLotesModelo, which is passed to the consumer before the window closes.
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
import com.fennemex.vampp.util.Util;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.function.Consumer;

import javafx.application.Platform;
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

public class SeleccionarLoteControlador implements InitializableParams{

	private static final Logger log = LoggerFactory.getLogger(SeleccionarLoteControlador.class);
	@Inject private ModalUtil modalUtil;
	@Inject private ServicioGrupo servicioGrupo;
	@Inject private ServicioGrupoLotes servicioGrupoLotes;
	@Inject private ServicioGrupoAnalisis servicioGrupoAnalisis;
	@Inject private Util util;

	/**
	 * Callback that receives the result in aceptar; it comes from the "consumer" entry of the
	 * parameter map, so it stays null if that entry is absent.
	 */
	private Consumer<SeleccionarLotesModelo> consumer;
	private SeleccionarLotesModelo prontaParirGLModelo;
	//objetos seleccionados
	private Seleccion grupoLotesSeleccionado;
	//combo
	private List<Seleccion> listaComboGrupoLotes;
	//listViews
	private List<Seleccion> listaGruposDefinidos;
	/**
	 * Grupo items the user has chosen; crearConsultaFiltro and crearConsultaFiltroNombre read this
	 * list when the lote radio is not selected.
	 */
	private List<Seleccion> listaGruposSeleccionados;
	/**
	 * Items highlighted in either grupo list view while single-click mode is off; pasarGrupos and
	 * regresarGrupos act on whatever the last click stored here.
	 */
	private List<Seleccion> listaGruposSeleccionMultiple;
	/**
	 * Lote items still available to choose; cargarListViewDefinidos, the combo and the include-all
	 * check box replace this list wholesale.
	 */
	private List<Seleccion> listaLotesDefinidos;
	private List<Seleccion> listaLotesSeleccionados;
	private List<Seleccion> listaLotesSeleccionMultiple;
	/**
	 * Mirrors radioLotes: true means the lote pane is active and aceptar exports lote data, false
	 * means grupo data.
	 */
	private Boolean tipoGrupoSeleccionado;
	/**
	 * When true a click moves one item at once; when false a click only records a selection for
	 * the transfer buttons.
	 */
	private Boolean soloClickLoteSeleccionado;
	private Boolean soloClickGrupoSeleccionado;

	@FXML private ComboBox<Seleccion> cboSeleccionarGrupoLote;
	/**
	 * The ObservableList fields are display snapshots rebuilt by refrescarListView, so edits made
	 * to them directly are lost on the next refresh.
	 */
	private ObservableList<Seleccion> listGrupoLote;
	@FXML private ListView<Seleccion> lvGruposDefinidos;
	private ObservableList<Seleccion> listGrupoDefinidos;
	@FXML private ListView<Seleccion> lvLotesDefinidos;
	private ObservableList<Seleccion> listLotesDefinidos;
	@FXML private ListView<Seleccion> lvGruposSeleccionados;
	private ObservableList<Seleccion> listGrupoSeleccionados;
	@FXML private ListView<Seleccion> lvLotesSeleccionados;
	private ObservableList<Seleccion> listLotesSeleccionados;

	@FXML private RadioButton radioLotes;
	@FXML private RadioButton radioGrupos;

	@FXML private Pane panelLotes;
	@FXML private Pane panelGrupos;
	@FXML private Label lblSeleccionarGrupoLote;

	/**
	 * These default instances are replaced if the FXML loader injects controls with matching fx:id
	 * values.
	 */
	@FXML private CheckBox chkSoloClickSeleccionarLotes = new CheckBox();
	@FXML private CheckBox chkIncluirTodosLotes = new CheckBox();
	@FXML private CheckBox chkSoloClickSeleccionarGrupos = new CheckBox();
	@FXML private CheckBox chkIncluirTodosGrupos = new CheckBox();

	@FXML private Button btnPasarLote = new Button();
	@FXML private Button btnPasarGrupo = new Button();
	@FXML private Button btnRegresarLote = new Button();
	@FXML private Button btnRegresarGrupo = new Button();

	public void initialize(URL url, ResourceBundle rb) {
	}
	@Override
    public void initializeParams(Map<String, Object> params) {
		// The cast checks only that the value is a Consumer; its type argument is not verified.
		consumer = (Consumer<SeleccionarLotesModelo>)params.get("consumer");
		//ocultar/mostrar label nombreGrupo/Lote
		lblSeleccionarGrupoLote.setVisible(true);
		cboSeleccionarGrupoLote.setVisible(true);
		//ocultar/mostrar panel grupo/nombre
		panelLotes.setVisible(true);
		panelGrupos.setVisible(false);
		radioLotes.setSelected(true);
		radioGrupos.setSelected(false);
		//chk lotes
		chkSoloClickSeleccionarLotes.setSelected(true);
		//chk grupos
		chkSoloClickSeleccionarGrupos.setSelected(true);
		// Set by hand because the check box listeners are registered further down, so the
		// setSelected calls above do not fire them.
		soloClickLoteSeleccionado = true;
		soloClickGrupoSeleccionado = true;
		btnPasarLote.setVisible(false);
		btnRegresarLote.setVisible(false);
		btnPasarGrupo.setVisible(false);
		btnRegresarGrupo.setVisible(false);

		// Starts in lote mode to match radioLotes being selected above.
		tipoGrupoSeleccionado = true;
		//establecer listas
		listaGruposDefinidos = new ArrayList<>();
		listaGruposSeleccionados = new ArrayList<>();
		listaLotesSeleccionados = new ArrayList<>();
		listaLotesDefinidos = new ArrayList<>();
		listaComboGrupoLotes = new ArrayList<>();

		listaLotesSeleccionMultiple = new ArrayList<>();
		listaGruposSeleccionMultiple = new ArrayList<>();
		//eventos
		eventoRadiosTipo();
		//cargar objetos
		cargarListViewDefinidos();
		//eventos chk
		eventoChkTodosLotes();
		eventoChkTodosGrupos();
		eventoChkSoloClickLotes();
		eventoChkSoloClickGrupos();
		//eventos ListViews
		eventoListViewLotesDefinidos();
		eventoListViewLotesSeleccionados();
		eventoListViewGruposDefinidos();
		eventoListViewGruposSeleccionados();

	}

	/**
	 * Loads every lote of the farm, then the lotes of the chosen combo entry, and removes those
	 * from the available list so no item shows on both sides. Both lists are replaced, so manual
	 * choices made earlier are discarded. Example: farm lotes A, B, C with the entry holding B
	 * gives available A, C and chosen B; removeAll matches by Seleccion equality.
	 */
	public void accionCboSeleccionado(ActionEvent e){
		grupoLotesSeleccionado = cboSeleccionarGrupoLote.getValue();
		if (grupoLotesSeleccionado != null){
			listaLotesDefinidos = servicioGrupo.consultarPorFinca(EntradaDatos.FINCA);
			// The id is cast to Integer; an id of another type throws ClassCastException here.
			listaLotesSeleccionados = servicioGrupo.consultarPorGrupoLote(EntradaDatos.FINCA, (Integer) grupoLotesSeleccionado.getId());
			listaLotesDefinidos.removeAll(listaLotesSeleccionados);
			refrescarListView();
		}
	}

	public void eventoChkTodosLotes(){
		// Checking moves every lote of the farm to the chosen side and empties the available side;
		// unchecking does the reverse and drops any individual choices.
		chkIncluirTodosLotes.selectedProperty().addListener((observable, oldValue, nuevoValor) -> {
			if (chkIncluirTodosLotes.isSelected()){
				Platform.runLater(()->{
					listaLotesSeleccionados =  servicioGrupo.consultarPorFinca(EntradaDatos.FINCA);
					listaLotesDefinidos.clear();
					refrescarListView();
				});
			}else{
				Platform.runLater(()->{
					listaLotesDefinidos =  servicioGrupo.consultarPorFinca(EntradaDatos.FINCA);
					listaLotesSeleccionados.clear();
					refrescarListView();
				});
			}
		});
	}

	/**
	 * With single-click mode off, clicks no longer move items, so the transfer buttons are shown
	 * as the only way to move them.
	 */
	public void eventoChkSoloClickLotes(){
		chkSoloClickSeleccionarLotes.selectedProperty().addListener((observable, oldValue, nuevoValor) -> {
			if (chkSoloClickSeleccionarLotes.isSelected()){
				btnPasarLote.setVisible(false);
				btnRegresarLote.setVisible(false);
				soloClickLoteSeleccionado = true;
			}else{
				btnPasarLote.setVisible(true);
				btnRegresarLote.setVisible(true);
				soloClickLoteSeleccionado = false;
			}
		});
	}

	public void eventoChkSoloClickGrupos(){
		chkSoloClickSeleccionarGrupos.selectedProperty().addListener((observable, oldValue, nuevoValor) -> {
			if (chkSoloClickSeleccionarGrupos.isSelected()){
				btnPasarGrupo.setVisible(false);
				btnRegresarGrupo.setVisible(false);
				soloClickGrupoSeleccionado = true;
			}else{
				btnPasarGrupo.setVisible(true);
				btnRegresarGrupo.setVisible(true);
				soloClickGrupoSeleccionado = false;
			}
		});
	}

	/**
	 * Same swap as eventoChkTodosLotes, but for grupos loaded from servicioGrupoAnalisis.
	 */
	public void eventoChkTodosGrupos(){
		chkIncluirTodosGrupos.selectedProperty().addListener((observable, oldValue, nuevoValor) -> {
			if (chkIncluirTodosGrupos.isSelected()){
				Platform.runLater(()->{
					listaGruposDefinidos.clear();
					listaGruposSeleccionados = servicioGrupoAnalisis.consultarPorFinca(EntradaDatos.FINCA);
					refrescarListView();
				});
			}else{
				Platform.runLater(()->{
					listaGruposDefinidos = servicioGrupoAnalisis.consultarPorFinca(EntradaDatos.FINCA);
					listaGruposSeleccionados.clear();
					refrescarListView();
				});
			}
		});
	}

	/**
	 * Only radioLotes is observed, so selecting radioGrupos reaches the false branch only when
	 * that also deselects radioLotes.
	 */
	public void eventoRadiosTipo(){
		radioLotes.selectedProperty().addListener((observable, valorAnterior, nuevoValor) -> {
			if (radioLotes.isSelected()){
				try {
					tipoGrupoSeleccionado = radioLotes.isSelected();
					panelGrupos.setVisible(false);
		        	lblSeleccionarGrupoLote.setVisible(true);
		        	cboSeleccionarGrupoLote.setVisible(true);
		        	panelLotes.setVisible(true);
				}catch (Exception ex) {
					ex.printStackTrace();
					modalUtil.mensajeError("Ocurrió un error en el listener del radioButton",ex);
					util.guardarError(ex);
				}
			}else{
				try {
					tipoGrupoSeleccionado = radioLotes.isSelected();
					panelLotes.setVisible(false);
					lblSeleccionarGrupoLote.setVisible(false);
		        	cboSeleccionarGrupoLote.setVisible(false);
		        	panelGrupos.setVisible(true);
				}catch (Exception ex) {
					ex.printStackTrace();
					modalUtil.mensajeError("Ocurrió un error en el listener del radioButton",ex);
					util.guardarError(ex);
				}
			}
		});
	}
	/**
	 * Both lote list views share listaLotesSeleccionMultiple, so it holds the selection of
	 * whichever list was clicked last. Example: highlight two available items, then click once on
	 * the chosen side; pasarLotes then sees only chosen-side items and skips them, because they
	 * are already chosen.
	 */
	public void eventoListViewLotesDefinidos(){
		//click para seleccionar objetos
		lvLotesDefinidos.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		lvLotesDefinidos.setOnMouseClicked(event -> {
			ObservableList<Seleccion> selectedItems = lvLotesDefinidos.getSelectionModel().getSelectedItems();
			listaLotesSeleccionMultiple.clear();

			if (soloClickLoteSeleccionado){
				// Only the first highlighted item moves, even when several are selected; the live
				// selection list is read when the deferred task runs, not at click time.
				Platform.runLater(() -> {
					if (!selectedItems.isEmpty()){
						listaLotesDefinidos.remove(selectedItems.get(0));
						listaLotesSeleccionados.add(selectedItems.get(0));
						refrescarListView();
					}
				});
			}else{
				// Copies the items into the shared list so the buttons work from the selection as
				// it was at this click.
				selectedItems.forEach(s -> {
					listaLotesSeleccionMultiple.add(s);
				});
			}
		});
	}

	/**
	 * Mirror of eventoListViewLotesDefinidos: a click here sends the item back to the available
	 * side.
	 */
	public void eventoListViewLotesSeleccionados(){
		//click para regresar objetos
		lvLotesSeleccionados.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		lvLotesSeleccionados.setOnMouseClicked(event -> {
			ObservableList<Seleccion> selectedItems = lvLotesSeleccionados.getSelectionModel().getSelectedItems();
			listaLotesSeleccionMultiple.clear();

			if (soloClickLoteSeleccionado){
				Platform.runLater(() -> {
					if (!selectedItems.isEmpty()){
						listaLotesSeleccionados.remove(selectedItems.get(0));
						listaLotesDefinidos.add(selectedItems.get(0));
						refrescarListView();
					}
				});
			}else{
				selectedItems.forEach(s -> {
					listaLotesSeleccionMultiple.add(s);
				});
			}
		});
	}

	/**
	 * Grupo counterpart of eventoListViewLotesDefinidos, sharing listaGruposSeleccionMultiple with
	 * eventoListViewGruposSeleccionados.
	 */
	public void eventoListViewGruposDefinidos(){
		//click para seleccionar objetos
		lvGruposDefinidos.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		lvGruposDefinidos.setOnMouseClicked(event -> {
			ObservableList<Seleccion> selectedItems = lvGruposDefinidos.getSelectionModel().getSelectedItems();
			listaGruposSeleccionMultiple.clear();

			if (soloClickGrupoSeleccionado){
				Platform.runLater(() -> {
					if (!selectedItems.isEmpty()){
						listaGruposDefinidos.remove(selectedItems.get(0));
						listaGruposSeleccionados.add(selectedItems.get(0));
						refrescarListView();
					}
				});
			}else{
				selectedItems.forEach(s -> {
					listaGruposSeleccionMultiple.add(s);
				});
			}
		});
	}

	/**
	 * A click here returns grupo items to the available side, following the same single-click or
	 * multiple rules.
	 */
	public void eventoListViewGruposSeleccionados(){
		//click para regresar objetos
		lvGruposSeleccionados.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		lvGruposSeleccionados.setOnMouseClicked(event -> {
			ObservableList<Seleccion> selectedItems = lvGruposSeleccionados.getSelectionModel().getSelectedItems();
			listaGruposSeleccionMultiple.clear();

			if (soloClickGrupoSeleccionado){
				Platform.runLater(() -> {
					if (!selectedItems.isEmpty()){
						listaGruposSeleccionados.remove(selectedItems.get(0));
						listaGruposDefinidos.add(selectedItems.get(0));
						refrescarListView();
					}
				});
			}else{
				selectedItems.forEach(s -> {
					listaGruposSeleccionMultiple.add(s);
				});
			}
		});
	}

	/**
	 * A null result from a service leaves that control unfilled. The combo shows descriptions in
	 * its dropdown cells and, through the converter, in the closed box.
	 */
	public void cargarListViewDefinidos(){
		listaComboGrupoLotes = servicioGrupoLotes.consultarSeleccion(EntradaDatos.FINCA);
		listaGruposDefinidos = servicioGrupoAnalisis.consultarPorFinca(EntradaDatos.FINCA);
		listaLotesDefinidos = servicioGrupo.consultarPorFinca(EntradaDatos.FINCA);
		if (listaComboGrupoLotes != null){
			listGrupoLote = FXCollections.observableArrayList(listaComboGrupoLotes);
			cboSeleccionarGrupoLote.setItems(listGrupoLote);
			cboSeleccionarGrupoLote.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
			//cuando se selecciona, mostrar la descripcion, no el objeto
			cboSeleccionarGrupoLote.setConverter(new ObservableListStringConverter<>(listGrupoLote, Seleccion::getDescripcion));
		}
		if (listaGruposDefinidos != null){
			listGrupoDefinidos = FXCollections.observableArrayList(listaGruposDefinidos);
			lvGruposDefinidos.setItems(listGrupoDefinidos);
			lvGruposDefinidos.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
		}
		if (listaLotesDefinidos != null){
			listLotesDefinidos = FXCollections.observableArrayList(listaLotesDefinidos);
			lvLotesDefinidos.setItems(listLotesDefinidos);
			lvLotesDefinidos.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
		}
	}

	/**
	 * Builds fresh ObservableList copies of all four backing lists and reinstalls the cell
	 * factories. Every edit to a lista field must be followed by this call to show up. All four
	 * lists must be non-null here, because observableArrayList needs a collection to copy.
	 */
	public void refrescarListView(){

		//default lvGruposDefinidos
		listGrupoDefinidos = FXCollections.observableArrayList(listaGruposDefinidos);
		lvGruposDefinidos.setItems(listGrupoDefinidos);
		lvGruposDefinidos.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
		//default lvGruposSeleccionados
		listGrupoSeleccionados = FXCollections.observableArrayList(listaGruposSeleccionados);
		lvGruposSeleccionados.setItems(listGrupoSeleccionados);
		lvGruposSeleccionados.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
		//default lvLotesDefinidos
		listLotesDefinidos = FXCollections.observableArrayList(listaLotesDefinidos);
		lvLotesDefinidos.setItems(listLotesDefinidos);
		lvLotesDefinidos.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
		//default lvLotesSeleccionados
		listLotesSeleccionados = FXCollections.observableArrayList(listaLotesSeleccionados);
		lvLotesSeleccionados.setItems(listLotesSeleccionados);
		lvLotesSeleccionados.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));

	}


	/**
	 * The catch covers only scheduling the task; the transfer itself runs later on the FX thread.
	 * Items already chosen are skipped, so repeated clicks cannot add duplicates.
	 */
	@FXML
	public void pasarLotes(ActionEvent event){
		try{
			Platform.runLater(() -> {
				// Example: recorded A and B with B already chosen adds only A, and removes A from
				// the available side.
				listaLotesSeleccionMultiple.forEach(s -> {
					if (!listaLotesSeleccionados.contains(s)){
						listaLotesSeleccionados.add(s);
						listaLotesDefinidos.remove(s);
					}
				});
				refrescarListView();
			});
		}catch (Exception ex) {
			ex.printStackTrace();
			modalUtil.mensajeError("Ocurrió un error al pasar lotes");
			util.guardarError(ex);
		}
    }

	/**
	 * Reverse of pasarLotes: it skips items already available, so a recorded selection taken from
	 * the available side changes nothing.
	 */
	@FXML
	public void regresarLotes(ActionEvent event){
		try{
			Platform.runLater(() -> {
				listaLotesSeleccionMultiple.forEach(s -> {
					if (!listaLotesDefinidos.contains(s)){
						listaLotesDefinidos.add(s);
						listaLotesSeleccionados.remove(s);
					}
				});
				refrescarListView();
			});
		}catch (Exception ex) {
			ex.printStackTrace();
			modalUtil.mensajeError("Ocurrió un error al pasar lotes");
			util.guardarError(ex);
		}
    }

	/**
	 * Grupo version of pasarLotes, working from listaGruposSeleccionMultiple.
	 */
	@FXML
	public void pasarGrupos(ActionEvent event){
		try{
			Platform.runLater(() -> {
				listaGruposSeleccionMultiple.forEach(s -> {
					if (!listaGruposSeleccionados.contains(s)){
						listaGruposSeleccionados.add(s);
						listaGruposDefinidos.remove(s);
					}
				});
				refrescarListView();
			});
		}catch (Exception ex) {
			ex.printStackTrace();
			modalUtil.mensajeError("Ocurrió un error al pasar grupos");
			util.guardarError(ex);
		}
    }

	/**
	 * Grupo version of regresarLotes; items already on the available side are skipped.
	 */
	@FXML
	public void regresarGrupos(ActionEvent event){
		try{
			Platform.runLater(() -> {
				listaGruposSeleccionMultiple.forEach(s -> {
					if (!listaGruposDefinidos.contains(s)){
						listaGruposDefinidos.add(s);
						listaGruposSeleccionados.remove(s);
					}
				});
				refrescarListView();
			});
		}catch (Exception ex) {
			ex.printStackTrace();
			modalUtil.mensajeError("Ocurrió un error al pasar grupos");
			util.guardarError(ex);
		}
    }

	/**
	 * Joins the ids of the chosen items of the active pane in list order. Lote ids are joined with
	 * "," and grupo ids with ", ", so ids 3 and 7 give "3,7" in lote mode and "3, 7" in grupo
	 * mode; with nothing chosen the result stays empty.
	 */
	public String crearConsultaFiltro(){

		String resultado = "";
		int contador = 0;
		// tipoGrupoSeleccionado is a Boolean that is unboxed here, so it must not be null.
		if (tipoGrupoSeleccionado){
			for (Seleccion elemento:listaLotesSeleccionados){
				// contador indexes the same list, and index 0 starts the string without a
				// separator.
				if (contador == 0){
					resultado = listaLotesSeleccionados.get(contador).getId().toString();
				}else{
					resultado = resultado + "," + listaLotesSeleccionados.get(contador).getId().toString();
				}
				contador++;
			}
		}else{
			for (Seleccion elemento:listaGruposSeleccionados){
				if (contador == 0){
					resultado = listaGruposSeleccionados.get(contador).getId().toString();
				}else{
					resultado = resultado + ", " + listaGruposSeleccionados.get(contador).getId().toString();
				}
				contador++;
			}
		}
		return resultado;
	}

	/**
	 * Same walk as crearConsultaFiltro but with descriptions, which use ", " in both modes;
	 * descriptions North and South give "North, South".
	 */
	public String crearConsultaFiltroNombre(){

		String resultado = "";
		int contador = 0;
		if (tipoGrupoSeleccionado){
			for (Seleccion elemento:listaLotesSeleccionados){
				if (contador == 0){
					resultado = listaLotesSeleccionados.get(contador).getDescripcion();
				}else{
					resultado = resultado + ", " + listaLotesSeleccionados.get(contador).getDescripcion();
				}
				contador++;
			}
		}else{
			for (Seleccion elemento:listaGruposSeleccionados){
				if (contador == 0){
					resultado = listaGruposSeleccionados.get(contador).getDescripcion();
				}else{
					resultado = resultado + ", " + listaGruposSeleccionados.get(contador).getDescripcion();
				}
				contador++;
			}
		}
		return resultado;
	}

    /**
     * The consumer runs before the window closes. If it throws, or is null, the catch shows an
     * error and the window stays open.
     */
    @FXML
    public void aceptar(ActionEvent event){
    	try{
	    	SeleccionarLotesModelo grupoLotes =  new SeleccionarLotesModelo();
	    	grupoLotes.setTipoGrupoLote(tipoGrupoSeleccionado);
	    	grupoLotes.setFiltroConsulta(crearConsultaFiltro());
	    	grupoLotes.setFiltroConsultaDescripcion(crearConsultaFiltroNombre());
	    	consumer.accept(grupoLotes);

	    	// The window is found through the control that fired the event, so the event must come
	    	// from a Node inside this dialog.
	    	Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
	    	event.consume();
			actualStage.close();
    	}catch (Exception ex) {
			ex.printStackTrace();
			modalUtil.mensajeError("Ocurrió un error al aceptar");
			util.guardarError(ex);
		}

    }

    /**
     * Closes without calling the consumer, so the caller receives no result on cancel.
     */
    @FXML
    public void cancelar(ActionEvent event){
    	Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
    	event.consume();
		actualStage.close();
    }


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

	/**
	 * Returns the live backing list, not a copy; changes made through it or through the setters
	 * appear only after refrescarListView.
	 */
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

	/**
	 * Changing this alters which list aceptar exports without updating the radio buttons or
	 * panels.
	 */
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
