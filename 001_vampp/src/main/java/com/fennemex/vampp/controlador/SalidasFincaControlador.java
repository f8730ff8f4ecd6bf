/*
 * Drives a JavaFX dialog that records a departure of animals to auction. A departure date, typed
 * in a text field or, in modification mode, picked from a combo along with a guide, triggers a
 * query for the animals present on that date, which fill the left list. The user moves entries to
 * the right list by double click, buttons, a lot selection or a weigh date. realizarRegistro loads
 * the chosen animals, may ask for confirmation about weaning, then fills a child window with date,
 * guide, sex, count and total weight and resets this form. The fields fechaSalida, guia, tipoSexo,
 * sexo, porNombre and esModificacion are written by the listeners and handlers and read by the
 * searches, so each search reflects the last values set.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.FechaSubasta;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Lotes;
import com.fennemex.vampp.excepcion.UtilExcepcion;
import com.fennemex.vampp.modelo.PesosModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioFechaPeso;
import com.fennemex.vampp.servicio.ServicioFechaSubasta;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioGrupo;
import com.fennemex.vampp.servicio.ServicioLotes;
import com.fennemex.vampp.servicio.ServicioPesos;
import com.fennemex.vampp.servicio.ServicioSalida;
import com.fennemex.vampp.util.InitializableParams;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.util.StringConverter;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements InitializableParams so the window opener can pass a parameter map to
 * initializeParams, which can switch the dialog into modification mode.
 */
public class SalidasFincaControlador implements InitializableParams {

	private static final Logger log = LoggerFactory.getLogger(SalidasFincaControlador.class);

	/**
	 * Each control field starts with its own instance so it is never null; FXML injection replaces
	 * it when the view declares a control with the matching fx:id.
	 */
	@FXML
	TextField txtFechaSalida = new TextField();
	@FXML
	TextField txtGuia = new TextField();
	@FXML
	CheckBox chkPorFechaPeso = new CheckBox();
	@FXML
	Label lblFechaPeso = new Label();
	@FXML
	private ToggleGroup tgSexo = new ToggleGroup();
	@FXML
	private ToggleGroup tgAnimalesPor = new ToggleGroup();
	@FXML
	private ToggleGroup tgRegistroPor = new ToggleGroup();
	@FXML
	private Button btnAyuda = new Button();
	@FXML
	private Button btnPasar = new Button();
	@FXML
	private Button btnRegresar = new Button();
	@FXML
	private Button btnIncluirTodas = new Button();
	@FXML
	private Button btnExcluirTodas = new Button();
	@FXML
	private Button btnCerrar = new Button();
	@FXML
	private Button btnAceptar = new Button();
	@FXML
	private ListView lvAnimalesParaRegistro = new ListView();
	@FXML
	private ListView lvAnimalesIncluidos = new ListView();
	@FXML
	RadioButton rbHembras = new RadioButton();
	@FXML
	RadioButton rbMachos = new RadioButton();
	@FXML
	RadioButton rbNumero = new RadioButton();
	@FXML
	RadioButton rbNombre = new RadioButton();
	@FXML
	RadioButton rbGrupo = new RadioButton();
	@FXML
	RadioButton rbAnimal = new RadioButton();
	@FXML
	ComboBox<Seleccion> cbLote = new ComboBox();
	@FXML
	ComboBox<Seleccion> cbFechas = new ComboBox();
	/**
	 * Backing list of cbFechas, rebuilt by llenarComboFecha; listaFechasPeso and listaGuias play
	 * the same role for cbFechasPeso and cbGuias.
	 */
	private ObservableList<Seleccion> listaFechas;
	@FXML
	ComboBox<Seleccion> cbFechasPeso = new ComboBox();
	private ObservableList<Seleccion> listaFechasPeso;
	@FXML
	ComboBox<Seleccion> cbGuias = new ComboBox();
	private ObservableList<Seleccion> listaGuias;
	@Inject
	private ModalUtil modalUtil;
	@Inject
	private Util util;
	@Inject
	private ServicioPesos servicioPesos;
	@Inject
	private ServicioAnimal servicioAnimal;
	@Inject
	private ServicioFinca servicioFinca;
	@Inject
	private ServicioSalida servicioSalida;
	@Inject
	private VentanaUtil ventanaUtil;
	@Inject
	private ServicioGrupo servicioGrupo;
	@Inject
	private ServicioLotes servicioLotes;
	@Inject
	private ServicioFechaPeso servicioFechaPeso;
	@Inject
	private ServicioFechaSubasta servicioFechaSubasta;
	/**
	 * Holds the service results of the last candidate query; the list views hold separate
	 * Seleccion objects copied from these, so moving entries between views does not change this
	 * list.
	 */
	private List<Seleccion> listaAnimalesParaRegistro = new ArrayList();
	private List<Seleccion> listaAnimalesIncluidos = new ArrayList();
	/**
	 * Departure date shared by the searches; null until a valid date is typed or a date is picked
	 * from cbFechas, and reset to null after a registration.
	 */
	private Date fechaSalida;
	/**
	 * Guide chosen in cbGuias in modification mode; cleared by llenarComboGuia and after a
	 * registration, and read only when non-null.
	 */
	private String guia;
	/**
	 * Stays null until initialize or initializeParams sets it; the conditionals that read it unbox
	 * it, so one of them must run first.
	 */
	private Boolean esModificacion;
	/**
	 * True when the lists are ordered by name; it selects the comparator used after moving entries
	 * and is passed to the animal and departure services.
	 */
	private Boolean porNombre = false;
	/**
	 * tipoSexo (numeric, for animal and departure queries) and sexo (letter, for auction date and
	 * guide queries) are kept in step by listenerSexo and both start as female.
	 */
	private Integer tipoSexo ;
	private String sexo;
	
	public void initialize(URL location, ResourceBundle resources){

		// initializeParams may already have set the flag; the false default keeps later checks
		// from unboxing null.
		if(esModificacion==null)
			esModificacion = false;

		fechaSalida = null;
		chkPorFechaPeso.setSelected(false);
		lblFechaPeso.setVisible(false);
		cbFechasPeso.setVisible(false);
		cbFechas.setVisible(false);
		cbGuias.setVisible(false);

		lvAnimalesParaRegistro.setEditable(true);
		lvAnimalesIncluidos.setEditable(true);
		lvAnimalesParaRegistro.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		lvAnimalesIncluidos.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);

		rbHembras.setToggleGroup(tgSexo);
		rbMachos.setToggleGroup(tgSexo);
		rbNumero.setToggleGroup(tgAnimalesPor);
		rbNombre.setToggleGroup(tgAnimalesPor);
		rbGrupo.setToggleGroup(tgRegistroPor);
		rbAnimal.setToggleGroup(tgRegistroPor);

		rbHembras.setSelected(true);
		tipoSexo = EntradaDatos.ANIMAL_HEMBRA;
		sexo = "H";
		rbGrupo.setSelected(true);

		// An ordering setting of "1" starts the lists ordered by number; any other value starts
		// them ordered by name.
		if(EntradaDatos.LISTAS_ANIMALES_ORDENAMIENTO.equals("1")){
			rbNumero.setSelected(true);
			rbNombre.setSelected(false);

		}else{
			rbNumero.setSelected(false);
			rbNombre.setSelected(true);
			porNombre = true;
		}


		// Lots and weigh dates load here; auction dates load only in modification mode, from
		// initializeParams and listenerSexo.
		llenarComboLotes();
		llenarComboFechasPeso();

		// Listeners are attached only after the initial combo loads and radio selections, so the
		// setup itself triggers none of them.
		eventoFocusFechaSalida();
		eventoFocusTxtGuia();
		listenerSexo();
		listenerAnimalesPor();
		agregarAIncluidoListener();
		eliminarAIncluidoListener();
		chkPorFechaPesoListener();
		seleccionLoteListener();
	}

	@Override
	public void initializeParams(Map<String, Object> params){
		
		// The map must hold a non-null Boolean under this key, since the next test unboxes it.
		esModificacion = (Boolean) params.get("esModificacion");
		
		if(esModificacion){
			txtFechaSalida.setVisible(false);
			txtGuia.setVisible(false);
			cbFechas.setVisible(true);
			cbGuias.setVisible(true);
			
			// The date and guide combos take the place of the hidden text fields at fixed layout
			// coordinates; the guide combo is filled later, once a date is chosen.
			cbFechas.setLayoutY(10);
			cbFechas.setLayoutX(444);
			
			cbGuias.setLayoutY(40);
			
			llenarComboFecha();
			cbFechas.setDisable(false);
			
		}else
			cbFechas.setVisible(false);
		
	}

	@PostConstruct
	public void init(){
		
	}

	/**
	 * Validates the typed date when the field loses focus and loads the candidates for it.
	 */
	public void eventoFocusFechaSalida(){
		txtFechaSalida.focusedProperty().addListener(( ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor)->{
			
			// This acts only on focus loss. An empty or invalid date clears both
			// lists and puts focus back in the field.
			if(focusValor)
				return;
			if(txtFechaSalida.getText()==null || txtFechaSalida.getText().isEmpty()) {
				txtFechaSalida.clear();
				txtFechaSalida.requestFocus();
				limpiarListas();
				
			}else{
			
				// util.validarFecha signals a parsed date by putting it under key 1; any map
				// without that key counts as invalid.
				Map<Integer, Date> mapFecha = util.validarFecha(txtFechaSalida.getText());
			
				if(mapFecha.containsKey(1)){
					
					// The parsed date is written back as dd/MM/yyyy, so validarFecha below
					// receives a normalized string with a four-digit year, for example 05/03/2024.
					txtFechaSalida.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
					fechaSalida = validarFecha(txtFechaSalida.getText());
				
					// This local hides the field of the same name and is read from the radio
					// button, so the field is left unchanged.
					Integer tipoSexo = rbHembras.isSelected() ? EntradaDatos.ANIMAL_HEMBRA : EntradaDatos.ANIMAL_MACHO;
					buscarAnimales(fechaSalida, tipoSexo);						
			
				}else{
					txtFechaSalida.clear();
					txtFechaSalida.requestFocus();
					limpiarListas();
				}			
			}
		});
    	
	}

	/**
	 * On focus loss, checks whether a departure already exists for the typed guide with the
	 * current date and sex.
	 */
	public void eventoFocusTxtGuia(){
		txtGuia.focusedProperty().addListener(( ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor)->{

			if(focusValor == false && (!txtGuia.getText().isEmpty() || !txtGuia.getText().equals("")) && fechaSalida != null){

				// A non-null record means a departure with this date, guide and sex letter is
				// already stored.
				FechaSubasta fechaMatadero = servicioFechaSubasta.obtenerFecha(fechaSalida, txtGuia.getText(), sexo);

				if (fechaMatadero != null) {

					// New-entry mode rejects the duplicate and clears the guide; modification mode
					// loads the animals recorded under it instead.
					if(!esModificacion){

						modalUtil.mensajeAdvertencia("Ya se registró esa salida a subasta. Si desea modificarla vaya al menú de modificación");
						txtGuia.clear();

					}else {

						List<Seleccion> listaAnimales = servicioSalida.obtenerPorFechaTipoAnimalGuia(fechaSalida, tipoSexo, txtGuia.getText(), porNombre);
						lvAnimalesIncluidos.getSelectionModel().clearSelection();
						// incluirSelecciones moves entries by selected index, so a record is moved
						// only if select finds an equal item among the left list's items.
						listaAnimales.stream().forEach(s -> lvAnimalesParaRegistro.getSelectionModel().select(s));
						incluirSelecciones();
					}
				}
			}
		});

	}

	/**
	 * Resets both views, their backing lists and the weigh-date choice; unchecking the box also
	 * fires chkPorFechaPesoListener, which hides the weigh-date combo and clears the left
	 * selection.
	 */
	public void limpiarListas(){

		listaAnimalesIncluidos = new ArrayList();
		listaAnimalesParaRegistro = new ArrayList();
		lvAnimalesIncluidos.getItems().clear();
		lvAnimalesParaRegistro.getItems().clear();
		cbFechasPeso.getSelectionModel().clearSelection();
		chkPorFechaPeso.setSelected(false);
	}

	/**
	 * Parses day/month/year text into a Date, showing the format message and returning null when
	 * the text has other characters or a part fails to convert.
	 */
	public Date validarFecha(String texto){

		String mensaje = "Digite una fecha con el formato (dia/mes/año, dd/mm/aaaa). Puede usar un espacio \" \", \"/\" o \".\" como seperador entre día, mes y año. La fecha ingresada es (" + texto +")";
		LocalDate fechaActual = LocalDate.now();
		// Only digits, '/', '.' and whitespace pass; spaces and dots are then turned into '/' so a
		// single split separates the parts.
		Pattern p = Pattern.compile("[0-9/.\\s]+");
		Matcher m = p.matcher(texto);

		/**VALIDAR DIGITOS DE FECHA**/
		if(m.matches()){

			// For example "05.03 2024" becomes "05/03/2024" and splits into ["05", "03", "2024"],
			// which formarFecha turns into 5 March 2024.
			String copiaTexto = texto.replace(" ", "/");
			copiaTexto = copiaTexto.replace(".", "/");
			String[] partes = copiaTexto.split("/");

			if(validarPartes(partes)){
				LocalDate fechaSalida = formarFecha(partes);
				Date fecha = Util.convertirADate(fechaSalida);
				return fecha;

			}else{
				modalUtil.mensajeError(mensaje);
				return null;
			}
		}else{
			modalUtil.mensajeError(mensaje);
			return null;
		}
	}

	/**
	 * Returns false as soon as any part fails Util.convertirAInteger; an empty array passes.
	 */
	public boolean validarPartes(String[] partes){

		for(String parte : partes){	        	
			if(Util.convertirAInteger(parte) == null)
				return false;
		}
		return true;
	}

	/**
	 * Builds the date from up to three parts in day, month, year order, taking missing parts from
	 * today's date and ignoring any beyond the third.
	 */
	public LocalDate formarFecha(String[] partes){

		LocalDate fechaActual = LocalDate.now();
		Integer dia = null;
		Integer mes = null;
		Integer anno = null;

		for(int indice=0; indice<partes.length; indice++){

			switch(indice){
			// Leading zeros are stripped before Integer.valueOf, so "05" becomes 5.
			case 0: dia = Integer.valueOf(partes[0].replaceAll("^0*", ""));
			break;
			case 1: mes = Integer.valueOf(partes[1].replaceAll("^0*", ""));
			break;
			case 2: anno = Integer.valueOf(partes[2].replaceAll("^0*", ""));
			break;
			}
		}

		// Example: "15/6" gives day 15, month 6 and the current year; "/" alone splits into no
		// parts and yields today.
		if(dia == null)
			dia = fechaActual.getDayOfMonth();

		if(mes == null)
			mes = fechaActual.getMonthValue();

		if(anno == null)
			anno = fechaActual.getYear();

		// LocalDate.of throws DateTimeException for an impossible date such as 31/02, and
		// validarFecha does not catch it.
		return LocalDate.of(anno, mes, dia);
	}

	/**
	 * Reloads the left list with the animals present on the date for this farm and sex and empties
	 * the right list, so entries already moved are dropped; does nothing when either argument is
	 * null.
	 */
	public void buscarAnimales(Date fechaSalida, Integer tipoSexo){

		if(fechaSalida!=null && tipoSexo!=null){

			listaAnimalesParaRegistro = servicioAnimal.consultaAnimalesPresentesFecha(EntradaDatos.FINCA, tipoSexo, fechaSalida, porNombre);
			List<Seleccion> seleccionParaIncluir = new ArrayList();
			// Each result is copied into a new Seleccion whose description is the text the cell
			// factory displays and the comparators sort.
			listaAnimalesParaRegistro.stream().forEach(a -> seleccionParaIncluir.add(new Seleccion(a.getId(), String.valueOf(a.getDescripcion()))));
			lvAnimalesIncluidos.getItems().clear();

			lvAnimalesParaRegistro.getItems().clear();

			seleccionParaIncluir.stream().forEach(s -> lvAnimalesParaRegistro.getItems().add(s));
			lvAnimalesParaRegistro.setCellFactory(p -> new FunctionListCell<Seleccion>(t -> t.getDescripcion() ));

			// Name ordering sorts by description text; otherwise the service's order is kept.
			if(rbNombre.isSelected()){
				lvAnimalesIncluidos.getItems().sort((a,b)-> ((Seleccion)a).getDescripcion().compareTo(((Seleccion)b).getDescripcion()));
				lvAnimalesParaRegistro.getItems().sort((a,b)-> ((Seleccion)a).getDescripcion().compareTo(((Seleccion)b).getDescripcion()));
			}
		}
	}

	/**
	 * Marks, without adding or removing items, the left-list entries for the animals weighed on
	 * the given date, so the user can then move them with the include button.
	 */
	public void buscarAnimalesFechaPeso(Date fechaPeso, Integer tipoSexo){
		if(fechaPeso!=null && tipoSexo!=null){	

			List<Animal> animales = servicioPesos.obtenerAnimalesRegistrados(fechaPeso, tipoSexo);

			List<Seleccion> seleccionIncluidos = new ArrayList();
			List<Seleccion> seleccionParaIncluir = new ArrayList();

			// The text matches the list's display text: code when ordering by number, name
			// otherwise; select then looks each one up among the left items, and the marks add to
			// any existing selection.
			if(rbNumero.isSelected()){
				animales.stream().forEach(a -> seleccionIncluidos.add(new Seleccion(a.getId(),String.valueOf(a.getCodigo()))));

			}else{
				animales.stream().forEach(a -> seleccionIncluidos.add(new Seleccion(a.getId(),a.getNombre())));
			}

			seleccionIncluidos.stream().forEach(s -> lvAnimalesParaRegistro.getSelectionModel().select(s));
			lvAnimalesParaRegistro.setCellFactory(p -> new FunctionListCell<Seleccion>(t -> t.getDescripcion() ));
		}
	}

	/**
	 * Modification-mode load: fills the left list with the animals present on the date and the
	 * right list with the animals already recorded under the date and guide, each copied into a
	 * fresh Seleccion.
	 */
	public void buscarAnimalesFecha(Date fechaSalida, String guia, Integer tipoSexo){

		listaAnimalesParaRegistro = servicioAnimal.consultaAnimalesPresentesFecha(EntradaDatos.FINCA, tipoSexo, fechaSalida, porNombre);
		// Both results replace the backing lists, and the views are cleared before refilling, so
		// earlier moves are discarded.
		listaAnimalesIncluidos = servicioSalida.obtenerPorFechaTipoAnimalGuia(fechaSalida, tipoSexo, guia, porNombre);

		List<Seleccion> seleccionIncluidos = new ArrayList();
		List<Seleccion> seleccionParaIncluir = new ArrayList();
		listaAnimalesIncluidos.stream().forEach(a -> seleccionIncluidos.add(new Seleccion(a.getId(), String.valueOf(a.getDescripcion()))));
		listaAnimalesParaRegistro.stream().forEach(a -> seleccionParaIncluir.add(new Seleccion(a.getId(), String.valueOf(a.getDescripcion()))));

		lvAnimalesIncluidos.getItems().clear();
		seleccionIncluidos.stream().forEach(s -> lvAnimalesIncluidos.getItems().add(s));
		lvAnimalesIncluidos.setCellFactory(p -> new FunctionListCell<Seleccion>(t -> t.getDescripcion() ));

		lvAnimalesParaRegistro.getItems().clear();
		seleccionParaIncluir.stream().forEach(s -> lvAnimalesParaRegistro.getItems().add(s));
		lvAnimalesParaRegistro.setCellFactory(p -> new FunctionListCell<Seleccion>(t -> t.getDescripcion() ));

		if(rbNombre.isSelected()){
			lvAnimalesIncluidos.getItems().sort((a,b)-> ((Seleccion)a).getDescripcion().compareTo(((Seleccion)b).getDescripcion()));
			lvAnimalesParaRegistro.getItems().sort((a,b)-> ((Seleccion)a).getDescripcion().compareTo(((Seleccion)b).getDescripcion()));
		}
	}

	public void indicarUltimaFechaRegistro(Date fechaSalida){	

		servicioFechaPeso.obtenerFechaUltimoRegistro(fechaSalida);
	}

	/**
	 * Keeps sexo and tipoSexo in step with the chosen radio and reloads everything that depends on
	 * sex.
	 */
	public void listenerSexo(){

		tgSexo.selectedToggleProperty().addListener(( ObservableValue<? extends Toggle> observable, Toggle anterior, Toggle nuevo) ->{
			RadioButton radio = (RadioButton) nuevo.getToggleGroup().getSelectedToggle();
			String radioSeleccionado = radio.getText();
			// The decision rests on the radio's label: "Hembras" gives H and the female code, any
			// other label gives M and the male code.
			sexo = radioSeleccionado.equals("Hembras") ? "H" : "M";
			tipoSexo = radioSeleccionado.equals("Hembras") ? EntradaDatos.ANIMAL_HEMBRA : EntradaDatos.ANIMAL_MACHO;
			// Reloads candidates (nothing happens while no date is set), weigh dates, and in
			// modification mode the auction dates for the new sex letter.
			buscarAnimales(fechaSalida, tipoSexo);						
			llenarComboFechasPeso();
			if(esModificacion)
				llenarComboFecha();
		});
	}

	/**
	 * Switches the ordering and reloads the lists so their descriptions and sort follow it.
	 */
	public void listenerAnimalesPor(){

		tgAnimalesPor.selectedToggleProperty().addListener(( ObservableValue<? extends Toggle> observable, Toggle anterior, Toggle nuevo) ->{
			porNombre = rbNombre.isSelected() ? true : false;
			
			// In modification mode the date comes from the combo, so candidates are reloaded
			// directly, then replaced by the guide-specific load when a guide is chosen.
			if(esModificacion){
				buscarAnimales(fechaSalida, tipoSexo);
				if(guia != null)
					buscarAnimalesFecha(fechaSalida, guia, tipoSexo);
				return;
			}
			
			// In new-entry mode the typed date is validated again as on focus loss; reloading
			// empties the right list, and an invalid date clears everything.
			Map<Integer, Date> mapFecha = util.validarFecha(txtFechaSalida.getText());
			
			if(mapFecha.containsKey(1)){
				
				txtFechaSalida.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
				fechaSalida = validarFecha(txtFechaSalida.getText());
			
				Integer tipoSexo = rbHembras.isSelected() ? EntradaDatos.ANIMAL_HEMBRA : EntradaDatos.ANIMAL_MACHO;
				buscarAnimales(fechaSalida, tipoSexo);						
		
			}else{
				txtFechaSalida.clear();
				txtFechaSalida.requestFocus();
				limpiarListas();
			}			
			
		});
	}

	/**
	 * A double click moves the selected item to the right list; single clicks reach the handler
	 * but do nothing.
	 */
	public void agregarAIncluidoListener(){
		lvAnimalesParaRegistro.setOnMouseClicked(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {

				if(event.getClickCount() == 2){
					incluirSeleccion();
				}
			}
		});
	}

	/**
	 * Mirror of agregarAIncluidoListener: a double click moves the selected item back to the left
	 * list.
	 */
	public void eliminarAIncluidoListener(){
		lvAnimalesIncluidos.setOnMouseClicked(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {

				if(event.getClickCount() == 2){
					excluirSeleccion();
				}
			}
		});
	}

	/**
	 * Moves every selected left entry to the right list and re-sorts it.
	 */
	public void incluirSelecciones(){

		ObservableList<Seleccion> listaSelecciones = FXCollections.observableArrayList();
		ObservableList<Integer> indices = lvAnimalesParaRegistro.getSelectionModel().getSelectedIndices();

		// Items are gathered first because removing them from the list changes the selected
		// indices being iterated.
		for(Integer indice : indices){
			listaSelecciones.add((Seleccion) lvAnimalesParaRegistro.getItems().get(indice));
		}

		for(Seleccion seleccion : listaSelecciones){
			lvAnimalesParaRegistro.getItems().remove(seleccion);
			lvAnimalesIncluidos.getItems().add(seleccion);
		}

		if(porNombre){
			lvAnimalesIncluidos.getItems().sort((a,b)-> ((Seleccion)a).getDescripcion().compareTo(((Seleccion)b).getDescripcion()));

		}else{
			// Number ordering compares descriptions as ints, so "9" sorts before "10"; every
			// description must then parse as an int or Integer.parseInt throws
			// NumberFormatException. Equal texts return 0 before parsing.
			lvAnimalesIncluidos.getItems().sort((a,b)-> {
				if(((Seleccion)a).getDescripcion().equals(((Seleccion)b).getDescripcion()))
					return 0;

				return Integer.compare(Integer.parseInt(((Seleccion)a).getDescripcion()), Integer.parseInt(((Seleccion)b).getDescripcion()));
			});
		}
		lvAnimalesIncluidos.setCellFactory(p -> new FunctionListCell<Seleccion>(t -> t.getDescripcion() ));
	}

	/**
	 * Path for one entry; unlike incluirSelecciones it always sorts by description text, so with
	 * numbers "10" sorts before "9".
	 */
	public void incluirSeleccion(){
		Seleccion seleccion = (Seleccion) lvAnimalesParaRegistro.getSelectionModel().getSelectedItem();

		if(seleccion != null){
			lvAnimalesParaRegistro.getItems().remove(seleccion);
			lvAnimalesIncluidos.getItems().add(seleccion);
			lvAnimalesIncluidos.getItems().sort((a,b)-> ((Seleccion)a).getDescripcion().compareTo(((Seleccion)b).getDescripcion()));
		}
	}

	/**
	 * Mirror of incluirSelecciones that moves the selected right entries back and re-sorts the
	 * left list with the same comparators.
	 */
	public void excluirSelecciones(){

		ObservableList<Seleccion> listaSelecciones = FXCollections.observableArrayList();
		ObservableList<Integer> indices = lvAnimalesIncluidos.getSelectionModel().getSelectedIndices();

		for(Integer indice : indices){
			listaSelecciones.add((Seleccion) lvAnimalesIncluidos.getItems().get(indice));
		}

		for(Seleccion seleccion : listaSelecciones){
			lvAnimalesIncluidos.getItems().remove(seleccion);
			lvAnimalesParaRegistro.getItems().add(seleccion);
		}

		if(porNombre){
			lvAnimalesParaRegistro.getItems().sort((a,b)-> ((Seleccion)a).getDescripcion().compareTo(((Seleccion)b).getDescripcion()));

		}else{
			lvAnimalesParaRegistro.getItems().sort((a,b)-> {
				if(((Seleccion)a).getDescripcion().equals(((Seleccion)b).getDescripcion()))
					return 0;

				return Integer.compare(Integer.parseInt(((Seleccion)a).getDescripcion()), Integer.parseInt(((Seleccion)b).getDescripcion()));
			});
		}
	}

	/**
	 * Moves one entry back and sorts the left list by description text, whatever the ordering
	 * setting.
	 */
	public void excluirSeleccion(){
		Seleccion seleccion = (Seleccion) lvAnimalesIncluidos.getSelectionModel().getSelectedItem();

		if(seleccion != null){
			lvAnimalesIncluidos.getItems().remove(seleccion);
			lvAnimalesParaRegistro.getItems().add(seleccion);
			lvAnimalesParaRegistro.getItems().sort((a,b)-> ((Seleccion)a).getDescripcion().compareTo(((Seleccion)b).getDescripcion()));
		}
	}

	/**
	 * Button handlers that delegate to the multi-selection moves.
	 */
	@FXML
	public void incluirSeleccionado(ActionEvent event){
		incluirSelecciones();	
	}

	@FXML
	public void excluirSeleccionado(ActionEvent event){
		excluirSelecciones();
	}

	/**
	 * Moves every left entry to the right list and re-sorts it with the current ordering.
	 */
	@FXML
	public void incluirTodas(ActionEvent event){

		ObservableList<Seleccion> elementos = lvAnimalesParaRegistro.getItems();

		// The left list is iterated while adding and cleared only afterwards, because removing
		// inside the loop would disturb the iteration.
		for(Seleccion seleccion : elementos)
			lvAnimalesIncluidos.getItems().add(seleccion);

		lvAnimalesParaRegistro.getItems().clear();

		if(porNombre){
			lvAnimalesIncluidos.getItems().sort((a,b)-> ((Seleccion)a).getDescripcion().compareTo(((Seleccion)b).getDescripcion()));

		}else{
			lvAnimalesIncluidos.getItems().sort((a,b)-> {
				if(((Seleccion)a).getDescripcion().equals(((Seleccion)b).getDescripcion()))
					return 0;

				return Integer.compare(Integer.parseInt(((Seleccion)a).getDescripcion()), Integer.parseInt(((Seleccion)b).getDescripcion()));
			});
		}
		lvAnimalesIncluidos.setCellFactory(p -> new FunctionListCell<Seleccion>(t -> t.getDescripcion() ));
	}

	/**
	 * Mirror of incluirTodas in the other direction.
	 */
	@FXML
	public void excluirTodas(ActionEvent event){

		ObservableList<Seleccion> elementos = lvAnimalesIncluidos.getItems();

		for(Seleccion seleccion : elementos)
			lvAnimalesParaRegistro.getItems().add(seleccion);

		lvAnimalesIncluidos.getItems().clear();

		if(porNombre){
			lvAnimalesParaRegistro.getItems().sort((a,b)-> ((Seleccion)a).getDescripcion().compareTo(((Seleccion)b).getDescripcion()));

		}else{
			lvAnimalesParaRegistro.getItems().sort((a,b)-> {
				if(((Seleccion)a).getDescripcion().equals(((Seleccion)b).getDescripcion()))
					return 0;

				return Integer.compare(Integer.parseInt(((Seleccion)a).getDescripcion()), Integer.parseInt(((Seleccion)b).getDescripcion()));
			});
		}
		lvAnimalesParaRegistro.setCellFactory(p -> new FunctionListCell<Seleccion>(t -> t.getDescripcion() ));
	}

	/**
	 * Opens the help window; if it cannot be opened the exception is caught and nothing else
	 * happens.
	 */
	@FXML
	private void mostrarVentanaAyuda(){

		try{
			PesoCorporalAyudaControlador controlador = ventanaUtil.mostrarVentana("Registro de peso", PesoCorporalAyudaControlador.class);

		}catch(UtilExcepcion excepcion){
		}
	}

	/**
	 * Shows the weigh-date combo while the box is checked; unchecking also drops every mark in the
	 * left list, including those made from a lot.
	 */
	public void chkPorFechaPesoListener(){
		chkPorFechaPeso.selectedProperty().addListener((observable,anteriorValor, nuevoValor)->{

			if(chkPorFechaPeso.isSelected()){
				cbFechasPeso.setVisible(true);

			}else{
				cbFechasPeso.setVisible(false);
				lvAnimalesParaRegistro.getSelectionModel().clearSelection();
			}
		});
	}

	/**
	 * Loads the lot groups of this farm into cbLote; cargarDatos returns the combo, which is
	 * stored back into the field.
	 */
	public void llenarComboLotes(){

		List<Seleccion> grupos = servicioGrupo.consultarPorFinca(EntradaDatos.FINCA);	        
	    cbLote = util.cargarDatos(cbLote, grupos);
	}

	/**
	 * Each change of lot marks that lot's animals in the left list for the current departure date.
	 */
	public void seleccionLoteListener(){
		cbLote.valueProperty().addListener(new ChangeListener<Seleccion>() {
			@Override public void changed(ObservableValue ov, Seleccion t, Seleccion t1) {
				Seleccion seleccion = (Seleccion) cbLote.getSelectionModel().getSelectedItem();
				marcarMultiples(seleccion, fechaSalida);
			}    
		});      
	}

	/**
	 * Marks the left entries whose animal belongs to the lot on the given date; does nothing
	 * without a lot or a date, or when the service returns null.
	 */
	public void marcarMultiples(Seleccion lote, Date fecha){

		if(lote != null && fecha != null){

			List<Lotes> lotes = servicioLotes.obtenerPorLoteFecha(Integer.parseInt(String.valueOf(lote.getId())), fecha);

			if(lotes != null){

				List<Integer> idLotes = lotes.stream().map(l-> l.getIdAnimal()).collect(Collectors.toList());	        	
				ObservableList<Seleccion> listaAnimales = lvAnimalesParaRegistro.getItems();	        	
				// Ids of the left entries in display order, so a position here equals the row
				// index in the list view.
				List<Integer> animalesParaRegistro = listaAnimales.stream().map(a -> Integer.valueOf(String.valueOf(a.getId()))).collect(Collectors.toList());
				List<Integer> idAnimales = new ArrayList();	        	

				// Example: left ids [7, 3, 9] and lot animals [9, 4, 7] give indices [2, 0];
				// animal 4 is not listed and is skipped.
				for(Integer i : idLotes){
					if (animalesParaRegistro.contains(i)){
						idAnimales.add(animalesParaRegistro.indexOf(i));
					}	
				}

				if(!idAnimales.isEmpty()){
					if(idAnimales.size()==1)
						lvAnimalesParaRegistro.getSelectionModel().selectIndices(idAnimales.get(0));					

					else{
						// selectIndices takes the first index separately and the rest as varargs,
						// so [2, 0] becomes selectIndices(2, 0); the marks add to any existing
						// selection.
						List<Integer> idAnimalesAux = idAnimales.subList(1, idAnimales.size());
						lvAnimalesParaRegistro.getSelectionModel().selectIndices(idAnimales.get(0), idAnimalesAux.stream().mapToInt(i->i).toArray()); 
					}  
				}
			}
		}
	}

	/**
	 * Builds a TextFormatter for integer fields: an edit is kept only if the resulting text is a
	 * number to NumberUtils.isCreatable and holds no "f".
	 */
	public TextFormatter<Integer> formatoNumeroEntero(){

		UnaryOperator<TextFormatter.Change> filter = c -> {

			if(c.isContentChange()){           
				// When the check fails the inserted text is dropped, for example typing "a" after
				// "12" leaves "12".
				if(!NumberUtils.isCreatable(c.getControlNewText()) || c.getControlNewText().contains("f")){
					c.setText("");
				}
			}

			// isCreatable also accepts decimals and type suffixes, so '.', ',' and the letters d,
			// f and l are always stripped from inserted text; typing "." after "12" leaves "12".
			String pattern = "([dDfFlL.,])";
			c.setText(c.getText().replaceAll(pattern, ""));

			return c;
		};

		return new TextFormatter(filter);
	}

	/**
	 * Commits the spinner's typed text when the pointer leaves it and on every focus change, so
	 * typed values reach the value factory without pressing Enter.
	 */
	public void validadorSpinnerEntero(Spinner spinner){

		spinner.setOnMouseExited(e-> actualizarEnteroEnMovimiento(spinner));
		spinner.focusedProperty().addListener((observable, oldVal, newVal)-> actualizarEnteroEnMovimiento(spinner));
	}

	/**
	 * The spinner must use an IntegerSpinnerValueFactory; the cast throws ClassCastException
	 * otherwise.
	 */
	private void actualizarEnteroEnMovimiento(Spinner spinner) {

		SpinnerValueFactory.IntegerSpinnerValueFactory factory = (SpinnerValueFactory.IntegerSpinnerValueFactory) spinner.getValueFactory();
		// Non-blank editor text must parse as an Integer exactly as typed, or Integer.valueOf
		// throws NumberFormatException before the commit; blank text goes straight to the commit.
		Integer valor = spinner.getEditor().getText().trim().length() != 0? Integer.valueOf(spinner.getEditor().getText()) : null;
		int minimo = factory.getMin();
		int maximo = factory.getMax();

		commitEditorText(spinner);
	}

	/**
	 * Converts the editor text with the factory's converter and stores it as the value; a
	 * non-editable spinner, a null factory or a null converter leaves the value alone.
	 */
	private <T> void commitEditorText(Spinner<T> spinner) {   

		if (!spinner.isEditable()) return;
		String text = spinner.getEditor().getText();
		SpinnerValueFactory<T> valueFactory = spinner.getValueFactory();

		if (valueFactory != null) {
			StringConverter<T> converter = valueFactory.getConverter();

			if (converter != null) {
				T value = converter.fromString(text);
				valueFactory.setValue(value);
			}
		}
	}

	/**
	 * Closes the window that holds the control that fired the event; the source must be a Node
	 * attached to a scene.
	 */
	public void cerrarVentana(ActionEvent event){
		Stage actualStage = (Stage) ((Node)event.getSource()).getScene().getWindow();
		actualStage.close();
	}

	/**
	 * Handles a pick in cbFechas: the description is parsed as dd/MM/yyyy into fechaSalida, the
	 * guides for that date are loaded and the candidates reloaded.
	 */
	@FXML
	public void seleccionarFecha(ActionEvent event){

		DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
		ComboBox<Seleccion> comboFecha=(ComboBox)event.getSource();

		Seleccion fechaSeleccionada = comboFecha.getSelectionModel().getSelectedItem(); 

		if(fechaSeleccionada != null){
			try {
				fechaSalida = formatter.parse(fechaSeleccionada.getDescripcion());
				// llenarComboGuia clears guia, so a guide chosen for the previous date is dropped
				// before the reload.
				llenarComboGuia();
				buscarAnimales(fechaSalida, tipoSexo);

				if(guia != null)
					buscarAnimalesFecha(fechaSalida, guia, tipoSexo);

			} catch (ParseException ex) {
				// A description that does not parse is printed and passed to util.guardarError,
				// and fechaSalida keeps its previous value.
				ex.printStackTrace();
				util.guardarError(ex);
			}

		}
	}

	/**
	 * Handles a pick in cbGuias: stores the guide and loads both lists for the current date, the
	 * guide and the sex shown by the radios.
	 */
	@FXML
	public void seleccionarGuia(ActionEvent event){

		ComboBox<Seleccion> comboGuia=(ComboBox)event.getSource();
		Seleccion guiaSeleccionada = comboGuia.getSelectionModel().getSelectedItem(); 

		if(guiaSeleccionada != null){
			guia = guiaSeleccionada.getDescripcion();
			Integer tipoSexo = rbHembras.isSelected() ? EntradaDatos.ANIMAL_HEMBRA : EntradaDatos.ANIMAL_MACHO;

			buscarAnimalesFecha(fechaSalida, guia, tipoSexo);
		}
	}

	/**
	 * Handles a pick in cbFechasPeso: parses the date and marks the animals weighed on it for the
	 * chosen sex.
	 */
	@FXML
	public void seleccionarFechaPeso(ActionEvent event){

		DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
		ComboBox<Seleccion> comboFecha=(ComboBox)event.getSource();

		Seleccion fechaSeleccionada = comboFecha.getSelectionModel().getSelectedItem(); 

		if(fechaSeleccionada != null){
			try {
				Date fechaPeso = formatter.parse(fechaSeleccionada.getDescripcion());
				Integer tipoSexo = rbHembras.isSelected() ? EntradaDatos.ANIMAL_HEMBRA : EntradaDatos.ANIMAL_MACHO;			
				buscarAnimalesFechaPeso(fechaPeso, tipoSexo);

			} catch (ParseException ex) {
				ex.printStackTrace();
				util.guardarError(ex);
			}
		}
	}

	/**
	 * Loads the weigh dates of this farm for the sex shown by the radio buttons; the cell factory
	 * shows each date's description.
	 */
	public void llenarComboFechasPeso(){ 

		List<Seleccion> fechas = servicioFechaPeso.obtenerFechas(EntradaDatos.FINCA, rbHembras.isSelected() ? "H" : "M","");	
		cbFechasPeso.setCellFactory(p -> new FunctionListCell<Seleccion>(t -> t.getDescripcion() ));
		cbFechasPeso.setConverter(new ObservableListStringConverter<Seleccion>(listaFechasPeso,t->t.getDescripcion()));
		listaFechasPeso = FXCollections.observableArrayList(fechas);
		cbFechasPeso.setItems(listaFechasPeso);
	}

	/**
	 * Loads the auction dates for the current sex letter; a null result leaves the combo as it
	 * was.
	 */
	public void llenarComboFecha(){ 

		List<Seleccion> fechas = servicioFechaSubasta.obtenerFechas(sexo, "");
		
		if(fechas != null){

			cbFechas.setCellFactory(p -> new FunctionListCell<Seleccion>(t -> t.getDescripcion() ));
			cbFechas.setConverter(new ObservableListStringConverter<Seleccion>(listaFechas,t->t.getDescripcion()));
			listaFechas = FXCollections.observableArrayList(fechas);
			cbFechas.setItems(listaFechas);
		}
	}

	/**
	 * Resets the chosen guide and loads the guides recorded for fechaSalida and the sex letter; a
	 * null result leaves the old items.
	 */
	public void llenarComboGuia(){

		guia = null;
		List<Seleccion> guias = servicioFechaSubasta.obtenerGuiasFecha(fechaSalida, sexo);	

		if(guias != null){
			cbGuias.setCellFactory(p -> new FunctionListCell<Seleccion>(g -> g.getDescripcion() ));
			cbGuias.setConverter(new ObservableListStringConverter<Seleccion>(listaGuias,g->g.getDescripcion()));
			listaGuias = FXCollections.observableArrayList(guias);
			cbGuias.setItems(listaGuias);
		}
	}

	/**
	 * Checks the selection, hands the registration to the child window and resets this form.
	 */
	@FXML
	public void realizarRegistro(ActionEvent event){

		if(lvAnimalesIncluidos.getItems().isEmpty()){
			modalUtil.mensajeError("No se han seleccionado animales para registrar");
			return;
		}
		
		ObservableList<Seleccion> elementos = lvAnimalesIncluidos.getItems();
		// Each id is turned into text and back into an Integer, so it must print as a whole
		// number.
		List<Integer> idAnimales = elementos.stream().map(e -> Integer.valueOf(String.valueOf(e.getId()))).collect(Collectors.toList());
		List<Animal> listaAnimales = servicioAnimal.obtenerPorListaIds(idAnimales);

		// The weaning check can stop the registration before any window opens.
		if(!verificarDestete(listaAnimales))
			return;
		
		try {

			SalidasFincaListaIndividualControlador ventaControlador = (SalidasFincaListaIndividualControlador) ventanaUtil.mostrarVentanaHija("Registro de datos de venta a finca", SalidasFincaListaIndividualControlador.class, event);

			// fechaSalida must be set here, since toInstant is called on it; the day is shown
			// unpadded, for example 5 March 2024 as "5/03/2024".
			LocalDate ld = fechaSalida.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
			DateTimeFormatter formato = DateTimeFormatter.ofPattern("d/MM/yyyy");
			Double pesoTotal = 0D;

			// Total weight sums each animal's current kilos as of the departure date; animals with
			// no weight record or no kilos add nothing, so 410.5 and 388 with one missing give
			// 798.5.
			for(Animal animal : listaAnimales){
				PesosModelo peso = servicioPesos.obtenerPesoActual(animal.getId(), fechaSalida);
				
				if(peso != null && peso.getKilos() != null)
					pesoTotal = pesoTotal + peso.getKilos();
			}             					

			ventaControlador.llenarFechaSalida(fechaSalida);
			// The guide comes from cbGuias in modification mode when one was chosen, otherwise
			// from the text field.
			ventaControlador.llenarGuia(esModificacion && guia != null ? guia : txtGuia.getText());
			ventaControlador.llenarSexo(rbHembras.isSelected() ? "H" : "M");
			Integer numeroAnimales = lvAnimalesIncluidos.getItems().size();
			ventaControlador.llenarNumeroAnimales(numeroAnimales);
			ventaControlador.txtAnimalesFinca.setText(Util.convertirAString(numeroAnimales));
			// "LISTA" when registering by animal and "SERIE" when by group; the animal pane is
			// enabled only in the first case.
			ventaControlador.inicializar(rbAnimal.isSelected() ? "LISTA" : "SERIE");
			ventaControlador.txtFechaSalida.setText(ld.format(formato));
			ventaControlador.llenarAnimales(listaAnimales);
			ventaControlador.seleccionarPrimerAnimal();
			ventaControlador.txtPesoFinca.setText(Util.convertirAString(pesoTotal));         
			ventaControlador.habilitarPaneAnimal(rbAnimal.isSelected());
			// The form is cleared only after the child window is filled; if opening it throws
			// UtilExcepcion, the catch leaves every field and list as it was.
			limpiarListas();
			txtFechaSalida.clear();
			txtGuia.clear();
			fechaSalida = null;
			guia = null;
			
		} catch (UtilExcepcion ue) {
		}
	}

	/**
	 * Returns whether the registration may go on; only farms of type "C" or "D" are checked, and
	 * every other type passes.
	 */
	private Boolean verificarDestete(List<Animal> listaAnimales){

		Finca finca = servicioFinca.obtener(EntradaDatos.FINCA);

		if(finca.getTipo().equals("C") || finca.getTipo().equals("D")){

			Integer animalesSinDestete=0;
			Boolean continuar=true;

			// Counts the chosen animals with no weaning record; for example 3 unweaned out of 5
			// puts 3 at the start of the question.
			for(Animal animal : listaAnimales){
				if(animal.getIdDestete() == null)
					animalesSinDestete++;
			}

			if(animalesSinDestete > 0){

				Optional<ButtonType> respConfirmacion = modalUtil.mensajeConfirmacion(animalesSinDestete + " animales de los seleccionados no han sido destetados. Usted debería registrar el destete antes de registrar la salida a subasta. Si no registra el destete la madre seguirá apareciendo en la lista de hembras amamantando. ¿Continuar con el registro de subasta?");

				// Only the OK_DONE answer continues; any other button stops the registration.
				if(respConfirmacion.get().getButtonData() == ButtonBar.ButtonData.OK_DONE){
					continuar = true;	
				
				}else {
					continuar = false;
				}
			}		
			return continuar;
		}		
		return true;
	}
	
}
