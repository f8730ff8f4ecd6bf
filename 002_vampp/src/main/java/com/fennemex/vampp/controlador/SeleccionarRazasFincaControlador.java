/*
 * Drives a window where the user chooses which breeds belong to a farm. The left list holds every
 * breed from the breed service and the right list holds the farm's current breeds; breeds move
 * between them by mouse click or by the include and exclude buttons. initializeParams must run
 * first, because it stores the farm id that loading and saving depend on, loads both lists and
 * then installs the listeners. Each move edits the plain backing lists, and refrescarListView then
 * copies them into new observable lists for display. aceptar first checks that every breed used by
 * the farm's animals is in the chosen list, and only then stores the chosen breeds the farm did
 * not already have.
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
import com.fennemex.vampp.util.VacaUtil;
import com.fennemex.vampp.util.VentanaUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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

public class SeleccionarRazasFincaControlador implements InitializableParams{
	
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
	private VentanaUtil ventanaUtil;
	
	private Seleccion grupoLotesSeleccionado;
	/**
	 * Backing list of the left view; the view shows a copy of it, so edits appear only after
	 * refrescarListView.
	 */
	private List<Seleccion> listaRazasSistema;
	/**
	 * Breeds already stored for the farm, keyed by id as text; filled on load and after each save, and used by
	 * aceptar to skip breeds that already exist.
	 */
	private Map<String,String> razasFinca = new HashMap<String,String>();
	/**
	 * Backing list of the right view; it starts as the breeds already stored for the farm.
	 */
	private List<Seleccion> listaRazasSeleccionadas;
	/**
	 * Breeds picked in multi-select mode. It is rebuilt on every click in either list, so the
	 * include and exclude buttons act on the picks from whichever list was clicked last.
	 */
	private List<Seleccion> listaRazasSeleccionMultiple;
	private Boolean tipoGrupoSeleccionado;
	/**
	 * True moves a breed on a single click; false only collects picks for the buttons. It is kept
	 * in step with chkSoloClick.
	 */
	private Boolean soloClick;
	/**
	 * Farm id taken from the "finca" parameter and passed to every service query and save.
	 */
	private Integer finca;
	
	@FXML
	private ListView<Seleccion> lvRazasSistema;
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
	
    public void initialize(final URL url, final ResourceBundle rb) {}
	
	@Override
	public void initializeParams(Map<String, Object> params){
		// Expects an Integer under "finca"; a value of another type makes this cast throw
		// ClassCastException.
		finca = (Integer)params.get("finca");
		this.chkSoloClick.setSelected(true);
		this.soloClick = true;
		this.btnIncluirRaza.setVisible(false);
		this.btnExcluirRaza.setVisible(false);
		this.tipoGrupoSeleccionado = true;
		
		// These two lists are replaced by the service results in cargarListViewSistema; only
		// listaRazasSeleccionMultiple keeps the instance created here.
		this.listaRazasSeleccionadas = new ArrayList<Seleccion>();
		this.listaRazasSistema = new ArrayList<Seleccion>();
		this.listaRazasSeleccionMultiple = new ArrayList<Seleccion>();
		
		// Runs after finca is set because it queries the farm's breeds by that id, and before the
		// listeners, which work on the lists it loads.
		cargarListViewSistema();
		
		eventoChkSoloClick();
		eventoListViewRazasSistema();
		eventoListViewRazasSeleccionadas();
		eventoTextChangeTxtBuscar();
	}
	
	/**
     * Permite cambiar la forma de seleccionar un grupo en funcion de chkSoloClick
     */
    public void eventoChkSoloClick(){
    	// Buttons are shown only in multi-select mode, where they are the only way to move the
    	// collected picks.
    	chkSoloClick.selectedProperty().addListener((ChangeListener<Boolean>)((observable, oldValue, nuevoValor) -> {
    		if(chkSoloClick.isSelected()){
    			btnIncluirRaza.setVisible(false);
    			btnExcluirRaza.setVisible(false);
    			soloClick = true;
    		}else{
    			btnIncluirRaza.setVisible(true);
    			btnExcluirRaza.setVisible(true);
    			soloClick = false;
    		}
    	}));
    }
    
    /**
	 * Permite controlar el clic sobre las razas del sistema, con seleccion de un clic o multiple
	 */
	public void eventoListViewRazasSistema(){
		lvRazasSistema.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		lvRazasSistema.setOnMouseClicked((e) -> {
			ObservableList<Seleccion> selectedItems = lvRazasSistema.getSelectionModel().getSelectedItems();
			listaRazasSeleccionMultiple.clear();
			if(soloClick){
				// The move is deferred to a later run of the FX thread, which then reads the live
				// selection. Only its first element moves, so one breed moves per click even when
				// several are selected, and nothing moves if the selection is empty.
				Platform.runLater(() -> {
					if(!selectedItems.isEmpty()){
						listaRazasSistema.remove(selectedItems.get(0));
						listaRazasSeleccionadas.add(selectedItems.get(0));
						refrescarListView();
					}
				});
			}else{
				// In multi-select mode nothing moves yet; the picks wait for incluirRazas.
				selectedItems.forEach(s -> {
					listaRazasSeleccionMultiple.add(s);
				});
			}
		});
	}
	
	/**
	 * Permite controlar el clic sobre las razas seleccionadas, con seleccion de un clic o multiple
	 */
	public void eventoListViewRazasSeleccionadas(){
		lvRazasSeleccionadas.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		lvRazasSeleccionadas.setOnMouseClicked((e) -> {
			ObservableList<Seleccion> selectedItems = lvRazasSeleccionadas.getSelectionModel().getSelectedItems();
			listaRazasSeleccionMultiple.clear();
			if(soloClick){
				// Same as in the system list but in the other direction: a single click returns
				// the first selected breed to the system list.
				Platform.runLater(() -> {
					if(!selectedItems.isEmpty()){
						listaRazasSeleccionadas.remove(selectedItems.get(0));
						listaRazasSistema.add(selectedItems.get(0));
						refrescarListView();
					}
				});
			}else{
				selectedItems.forEach(s -> {
					listaRazasSeleccionMultiple.add(s);
				});
			}
		});
	}
    
	/**
	 * Permite cargar el listView con los datos de la base de datos
	 */
	public void cargarListViewSistema(){
		//Se cargan todas las razas del sistema
		listaRazasSistema = servicioRazas.obtenerRazas();
		//Se muestran los datos
    	listRazasSistema = FXCollections.observableArrayList(listaRazasSistema);
    	// observableArrayList copies the backing list, so the click and button handlers must call
    	// refrescarListView to show their edits.
    	lvRazasSistema.setItems(listRazasSistema);
    	lvRazasSistema.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
    	
    	//Se cargan todas las razas asociadas a la finca
    	listaRazasSeleccionadas = servicioGrupoRacial.consultarPorFinca(finca);
		// Records the stored breeds by id text so aceptar can tell them apart from newly added
		// ones. The handlers add to and remove from these service-returned lists in place, so the
		// lists must be mutable.
		listaRazasSeleccionadas.forEach(raza -> razasFinca.put(raza.getId().toString(),raza.getDescripcion()));
		//Se muestran los datos
		listRazasSeleccionadas = FXCollections.observableArrayList(listaRazasSeleccionadas);
		lvRazasSeleccionadas.setItems(listRazasSeleccionadas);
		lvRazasSeleccionadas.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
	}
	
	/**
	 * Permite refrescar el listView despues de una agregacion o exclusion de items respecto a las razas
	 */
	public void refrescarListView(){
		// Both views are rebuilt because each holds only a copy. The order is kept, so row i of
		// the left view is element i of listaRazasSistema, which the search relies on.
		listRazasSistema = FXCollections.observableArrayList(listaRazasSistema);
    	lvRazasSistema.setItems(listRazasSistema);
    	lvRazasSistema.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
    	
    	listRazasSeleccionadas = FXCollections.observableArrayList(listaRazasSeleccionadas);
    	lvRazasSeleccionadas.setItems(listRazasSeleccionadas);
    	lvRazasSeleccionadas.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
	}
	
	/**
	 * Permite agregar las razas del sistema marcadas a las razas seleccionadas
	 */
	@FXML
	public void incluirRazas(ActionEvent event){
		try {
			Platform.runLater(() -> {
				listaRazasSeleccionMultiple.forEach(s -> {
					// The contains check keeps a breed from being listed twice on the right; a
					// breed skipped this way also stays on the left.
					if(!listaRazasSeleccionadas.contains(s)){
						listaRazasSeleccionadas.add(s);
						listaRazasSistema.remove(s);
					}
				});
		    	refrescarListView();
			});
		} catch (Exception ex) {
			ex.printStackTrace();
			// On failure, shows an error and opens the email window with the exception and every
			// declared field of this controller as text; fields that reflection cannot read are
			// left out of the map.
			modalUtil.mensajeError("Ocurrió un error al pasar lotes");
			Map<String,String> variables = new HashMap<String,String>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach((a) -> {try{variables.put(a.getName(), String.valueOf(a.get(this)));}catch(Exception e){}});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String,Object>(){{put("EXCEPCION",ex);put("VARIABLES",variables);}});
		}
	}
	
	
	/**
	 * Permite remover las seleccionadas de las razas de la finca a las razas del sistema
	 */
	@FXML
	public void excluirRazas(ActionEvent event){
		try {
			Platform.runLater(() -> {
				listaRazasSeleccionMultiple.forEach(s -> {
					// Mirrors incluirRazas: a breed already on the left is neither added again nor
					// removed from the right.
					if(!listaRazasSistema.contains(s)){
						listaRazasSistema.add(s);
						listaRazasSeleccionadas.remove(s);
					}
				});
				refrescarListView();
			});
		} catch (Exception ex) {
			ex.printStackTrace();
			modalUtil.mensajeError("Ocurrió un error al pasar lotes");
			Map<String,String> variables = new HashMap<String,String>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach((a) -> {try{variables.put(a.getName(), String.valueOf(a.get(this)));}catch(Exception e){}});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String,Object>(){{put("EXCEPCION",ex);put("VARIABLES",variables);}});
		}
	}
	
	/**
	 * Permite guardar la seleccion de las razas de la finca
	 */
	@FXML
	public void aceptar(ActionEvent event){
		try {
			// An empty string means every breed used by the farm's animals is in the chosen list;
			// otherwise it holds their names and nothing is saved.
			String razaNoIncluida = validarRazaAnimales();
			// AtomicInteger is used because the lambda below cannot assign to a local counter.
			AtomicInteger guardadas = new AtomicInteger(0);
			if(razaNoIncluida.equals("")){
				// Se procede a guardar la lista de razas seleccionadas
				listaRazasSeleccionadas.forEach(raza -> {
					// Only breeds not yet recorded for the farm are saved, and breeds moved back
					// to the system list are not deleted here. Example: with 5 breeds chosen and 3
					// already stored, 2 saves run and the message reads "Se guardaron 2 razas."
					if(!razasFinca.containsKey(raza.getId().toString())){
						GrupoRacial nuevaRaza = new GrupoRacial();
						nuevaRaza.setCodigo(raza.getId().toString());
						nuevaRaza.setIdFinca(finca);
						GrupoRacial razaGuardada = servicioGrupoRacial.guardar(nuevaRaza);
						// A null result is neither counted nor recorded, so a later aceptar tries
						// that breed again.
						if(razaGuardada!=null){
							guardadas.incrementAndGet();
							razasFinca.put(raza.getId().toString(),raza.getDescripcion());
						}
					}
				});
				modalUtil.mensajeInformacion("Se guardaron "+guardadas.toString()+" razas.");
			}else{
				modalUtil.mensajeAdvertencia("La(s) raza(s) ("+razaNoIncluida+") "
						+ "está(n) siendo utilizada(s) en su finca y no esta(n) dentro de la lista de razas de la finca."
						+ " Debe incluir esta(s) raza(s) en la finca.");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			modalUtil.mensajeError("Ocurrió un error al aceptar");
			Map<String,String> variables = new HashMap<String,String>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach((a) -> {try{variables.put(a.getName(), String.valueOf(a.get(this)));}catch(Exception e){}});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String,Object>(){{put("EXCEPCION",ex);put("VARIABLES",variables);}});
		}
	}
	
	/**
	 * Devuelve las razas usadas por los animales de la finca que no estan dentro de las razas seleccionadas
	 */
	public String validarRazaAnimales(){
		
		String razasNoIncluidas = "";
		// Used as a set of breed codes found on the farm's animals; key and value are the same
		// code.
		Map<String,String> razasUsadas = new HashMap<String,String>();
		Map<String,String> razasSeleccionadas = new HashMap<String,String>();
		Map<String,String> razasSistema = new HashMap<String,String>();
		
		// Se convierte en hash las razas seleccionadas por el usuario
		listaRazasSeleccionadas.forEach(listaRaza -> razasSeleccionadas.put(listaRaza.getId().toString(),listaRaza.getDescripcion()));
		// Used only to turn a missing code back into a description for the warning text.
		listaRazasSistema.forEach(listaRaza -> razasSistema.put(listaRaza.getId().toString(),listaRaza.getDescripcion()));
		
		// Se validan las razas de los animales en la finca
		List<Animal> animalesFinca = servicioAnimal.obtenerPorFinca(finca,null,true);
		
		// With a null animal list, razasUsadas stays empty and the method returns an empty string.
		if(animalesFinca!=null){
			animalesFinca.forEach(animal -> {
				// The separated breed text is split on "/", and for each part only the text before
				// "~" is kept as the code; for example "4~50/9~50" gives codes "4" and "9".
				String raza = vacaUtil.separarRazas(animal.getRaza()).toString();
				String[] listaRazas = raza.split("/");
				for(int i=0;i<listaRazas.length;i++){
					String codigoRaza = listaRazas[i].split("~")[0];
					if(!razasUsadas.containsKey(codigoRaza)){
						razasUsadas.put(codigoRaza,codigoRaza);
					}
				};
			});
		}
		
		// Se validan las razas usadas contra las razas seleccionadas por el usuario
		for(Map.Entry<String, String> entry : razasUsadas.entrySet()){
			// Codes are compared with the id text keys of razasSeleccionadas. Example: if codes 4
			// and 9 are used and only 4 is chosen, the result is the description of breed 9;
			// several missing breeds are joined with ", " in HashMap iteration order.
			if(!razasSeleccionadas.containsKey(entry.getKey())){
				razasNoIncluidas = razasNoIncluidas+(razasNoIncluidas.equals("")?"":", ")+razasSistema.get(entry.getKey());
			}
		}
		
		return  razasNoIncluidas;
	}
	
	/**
     * Permite realizar la busqueda de una raza a traves de las letras que se van digitando
     */
    public void eventoTextChangeTxtBuscar(){
    	txtBuscar.textProperty().addListener(new ChangeListener<String>(){

			@Override
			public void changed(ObservableValue<? extends String> observable, String anteriorValor, String nuevoValor) {
				// Empty text leaves the current selection as it is.
				if(!nuevoValor.equals("")){
					Integer largo = nuevoValor.length();
					for(int i=0;i<listaRazasSistema.size();i++){
						Seleccion item = listaRazasSistema.get(i);
						Integer largoItem = item.getDescripcion().length();
						// The length check keeps substring from failing on descriptions shorter
						// than the typed text. The match is a case-insensitive prefix, so "ho"
						// matches a description starting with "Ho".
						if(largoItem>=largo && item.getDescripcion().substring(0,largo).equalsIgnoreCase(nuevoValor)){
							lvRazasSistema.scrollTo(i);
							lvRazasSistema.getFocusModel().focus(i);
							lvRazasSistema.getSelectionModel().select(i);
							// Stops at the first match in list order, so only one row is scrolled
							// to and selected per keystroke.
							return;
						}
					}
				}
			}
    	});
    }
	
	/**
	 * Permite cancelar el proceso y salir de la ventana
	 */
	@FXML
	public void cancelar(ActionEvent event){
		// Closes the window that holds the clicked button without saving anything.
		Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        event.consume();
        actualStage.close();
	}

	public Seleccion getGrupoLotesSeleccionado() {
		return grupoLotesSeleccionado;
	}

	public void setGrupoLotesSeleccionado(Seleccion grupoLotesSeleccionado) {
		this.grupoLotesSeleccionado = grupoLotesSeleccionado;
	}

	public List<Seleccion> getListaRazasSistema() {
		return listaRazasSistema;
	}

	public void setListaRazasSistema(List<Seleccion> listaRazasSistema) {
		this.listaRazasSistema = listaRazasSistema;
	}

	/**
	 * Returns the live map, so changes made through it affect which breeds aceptar treats as
	 * already stored.
	 */
	public Map<String, String> getRazasFinca() {
		return razasFinca;
	}

	public void setRazasFinca(Map<String, String> razasFinca) {
		this.razasFinca = razasFinca;
	}

	public List<Seleccion> getListaRazasSeleccionadas() {
		return listaRazasSeleccionadas;
	}

	public void setListaRazasSeleccionadas(List<Seleccion> listaRazasSeleccionadas) {
		this.listaRazasSeleccionadas = listaRazasSeleccionadas;
	}

	public List<Seleccion> getListaRazasSeleccionMultiple() {
		return listaRazasSeleccionMultiple;
	}

	public void setListaRazasSeleccionMultiple(List<Seleccion> listaRazasSeleccionMultiple) {
		this.listaRazasSeleccionMultiple = listaRazasSeleccionMultiple;
	}

	public Boolean getTipoGrupoSeleccionado() {
		return tipoGrupoSeleccionado;
	}

	public void setTipoGrupoSeleccionado(Boolean tipoGrupoSeleccionado) {
		this.tipoGrupoSeleccionado = tipoGrupoSeleccionado;
	}

	public Boolean getSoloClick() {
		return soloClick;
	}

	public void setSoloClick(Boolean soloClick) {
		this.soloClick = soloClick;
	}

	public Integer getFinca() {
		return finca;
	}

	public void setFinca(Integer finca) {
		this.finca = finca;
	}
}
