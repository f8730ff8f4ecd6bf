/*
 * Controller for a JavaFX window where the user picks a registration date for a farm and splits
 * its animals into a candidate list and an included list before opening the entry window. The date
 * comes from the typed text field, or from a combo of stored dates when the window opens in
 * modification mode. buscarAnimales then fills both list views with Seleccion items labelled by
 * code or by name. Double-clicks, buttons and a lot picker move or preselect items.
 * realizarRegistro turns the included ids into Animal objects, opens CMTListaIndividualControlador
 * and then saves, updates or deletes the FechaCMT record for that date. The shared fechaRegistro
 * and esModificacion fields tie these steps together, and initializeParams must run after
 * initialize.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.FechaCMT;
import com.fennemex.vampp.entidad.Lotes;
import com.fennemex.vampp.excepcion.UtilExcepcion;
import com.fennemex.vampp.modelo.AnimalModelo;
import com.fennemex.vampp.modelo.CmtModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioCMT;
import com.fennemex.vampp.servicio.ServicioFechaCMT;
import com.fennemex.vampp.servicio.ServicioGrupo;
import com.fennemex.vampp.servicio.ServicioLotes;
import com.fennemex.vampp.servicio.ServicioVaca;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements InitializableParams so the code opening the window can pass the modification flag
 * after initialize has wired every listener.
 */
public class CMTControlador implements InitializableParams{
	private static final Logger log = LoggerFactory.getLogger(CMTControlador.class);
	@FXML
	TextField txtFechaRegistro = new TextField();
	@FXML
	TextField txtFechaAnterior = new TextField();
	@FXML
	CheckBox chkSeleccionLote = new CheckBox();
	@FXML
	private ToggleGroup tgAnimalesPor = new ToggleGroup();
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
	/**
	 * Holds Seleccion items (id plus display text) not yet chosen; multiple selection lets
	 * marcarMultiples and incluirSelecciones act on several rows at once.
	 */
	@FXML
	private ListView lvAnimalesParaRegistro = new ListView();
	/**
	 * Its items at the moment of registration are exactly the animals sent to the entry window.
	 */
	@FXML
	private ListView lvAnimalesIncluidos = new ListView();
	@FXML
	RadioButton rbNumero = new RadioButton();
	@FXML
	RadioButton rbNombre = new RadioButton();
	@FXML
	Label lbLote = new Label();
	@FXML
	ComboBox<Seleccion> cbLote = new ComboBox();
	@FXML
	ComboBox<Seleccion> cbFechas = new ComboBox();
	/**
	 * Backing list for cbFechas, built in initializeParams from the stored dates of the farm.
	 */
	private ObservableList<Seleccion> listaFechas;
	@FXML
	private CheckBox chkRegistroIndividual = new CheckBox();
	@FXML
	private CheckBox chkGrados = new CheckBox();
	
	@Inject
	private ModalUtil modalUtil;
	@Inject
	private Util util;
	@Inject
	private ServicioCMT servicioCMT;
	@Inject
	private ServicioAnimal servicioAnimal;
	@Inject
	private ServicioVaca servicioVaca;
	@Inject
	private VentanaUtil ventanaUtil;
	@Inject
	private ServicioGrupo servicioGrupo;
	@Inject
	private ServicioLotes servicioLotes;
	@Inject
	private ServicioFechaCMT servicioFechaCMT;
	
	/**
	 * Raw service results behind the list views; moving items only changes the view items, not
	 * these lists.
	 */
	private List<AnimalModelo> listaAnimalesParaRegistro = new ArrayList<>();
	private List<Animal> listaAnimalesIncluidos = new ArrayList<>();
	/**
	 * Date shared by buscarAnimales, marcarMultiples, mostrarRegistroCMT and guardarFechaCMT; it
	 * stays null until a valid date is typed or picked.
	 */
	private Date fechaRegistro;
	
	/**
	 * Null until initializeParams runs; listenerAnimalesPor compares it with Boolean.TRUE so a
	 * null flag counts as the new-record mode.
	 */
	private Boolean esModificacion;
	private Boolean porNombre;
	
	@Override
    public void initialize(URL location, ResourceBundle resources) {
		mostrarIconos();
		txtFechaAnterior.setEditable(false);
		fechaRegistro = null;
		chkSeleccionLote.setSelected(false);
		lbLote.setVisible(false);
		cbLote.setVisible(false);
		cbFechas.setVisible(false);
		lvAnimalesParaRegistro.setEditable(true);
		lvAnimalesIncluidos.setEditable(true);
		lvAnimalesParaRegistro.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		lvAnimalesIncluidos.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		// A configured value of "2" starts the window labelling animals by name; any other value
		// starts it by number.
		porNombre = EntradaDatos.LISTAS_ANIMALES_ORDENAMIENTO.equals("2")?true:false;
		if (!porNombre) {
			rbNumero.setSelected(true);
			rbNombre.setSelected(false);
		} else {
			rbNumero.setSelected(false);
			rbNombre.setSelected(true);
		}
		// Shows the farm's most recent stored date before any date is typed; buscarAnimales later
		// replaces it with the date preceding the chosen one.
		FechaCMT ultimaFechaCmt = servicioFechaCMT.obtenerUltimaFechaCMTPorFinca(EntradaDatos.FINCA);
		if (ultimaFechaCmt != null) {
			Date fechaRegistrada = ultimaFechaCmt.getFecha();
			txtFechaAnterior.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaRegistrada));
		}  			
		// Listeners are attached only after the radio buttons are set, so the initial selection
		// above does not trigger a lookup with no date.
		eventoFocusFechaRegistro();
		listenerAnimalesPor();
		agregarAIncluidoListener();
		eliminarAIncluidoListener();
		mostrarLoteListener();
		seleccionLoteListener();
	}
	
	@Override
	public void initializeParams(Map<String, Object> params) {
		// The map must contain a Boolean under "esModificacion"; a missing key unboxes null in the
		// if below and throws NullPointerException.
		esModificacion = (Boolean)params.get("esModificacion");
		if(esModificacion) {
			txtFechaRegistro.setVisible(false);
			cbFechas.setVisible(true);
			cbFechas.setLayoutY(30);
			// Each returned Seleccion description must be text in dd/MM/yyyy form, because
			// seleccionarFecha parses it with that pattern to get the date.
			List<Seleccion> fechas = servicioFechaCMT.obtenerFechas(EntradaDatos.FINCA,"");
			cbFechas.setCellFactory(p -> new FunctionListCell<>(Seleccion::getDescripcion));
            cbFechas.setConverter(new ObservableListStringConverter<Seleccion>(listaFechas, Seleccion::getDescripcion));
            listaFechas = FXCollections.observableArrayList(fechas);
            cbFechas.setItems(listaFechas);
            cbFechas.setDisable(false);
		} else {
			cbFechas.setVisible(false);
		}
	}
	
	@PostConstruct
	public void init() {
		
		
	}
	
	public void eventoFocusFechaRegistro() {
		txtFechaRegistro.focusedProperty().addListener((arg0, oldPropertyValue, focusValor) -> {
			
			// Runs only when the field loses focus; gaining focus leaves the lists untouched.
			if (focusValor) {
				return;
			}
			if (txtFechaRegistro.getText() != null && !txtFechaRegistro.getText().isEmpty()) {
				
				// Only a map containing key 1 is treated as a valid date; that entry holds the
				// parsed Date used to rewrite the field.
				Map<Integer, Date> mapFecha = util.validarFecha(txtFechaRegistro.getText());
				if (mapFecha.containsKey(1)) {
					txtFechaRegistro.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
					// Re-parses the normalised text with this class's validarFecha; if that
					// returns null after showing its error, buscarAnimales does nothing and the
					// lists keep their content.
					fechaRegistro = validarFecha(txtFechaRegistro.getText()); 
					buscarAnimales(fechaRegistro);
				} else {
					txtFechaRegistro.clear();
					// Sends focus back to the emptied field so the user must enter a date before
					// the lists are filled again.
					txtFechaRegistro.requestFocus();
					limpiarListas();
				}
			} else {
				txtFechaRegistro.clear();
				txtFechaRegistro.requestFocus();
				limpiarListas();
			}
		});
	}
	
	/**
	 * Replaces the backing lists and empties both views; used before every reload and whenever the
	 * typed date is rejected.
	 */
	public void limpiarListas() {
		listaAnimalesIncluidos = new ArrayList<>();
		listaAnimalesParaRegistro = new ArrayList<>();
		lvAnimalesIncluidos.getItems().clear();
		lvAnimalesParaRegistro.getItems().clear();
	}
	
	/**
	 * Accepts only digits, '/', '.' and whitespace, turns spaces and dots into '/', and requires
	 * every part to be an integer. Missing trailing parts come from today, so "5.3" becomes "5/3",
	 * day 5, month 3, current year. Any rejected text shows the error dialog and yields null.
	 */
	public Date validarFecha(String texto) {
		String mensaje = "Digite una fecha con el formato (dia/mes/año, dd/mm/aaaa). Puede usar un espacio \" \", \"/\" o \".\" como seperador entre día, mes y año. La fecha ingresada es ("
				+ texto + ")";
		LocalDate fechaActual = LocalDate.now();
		LocalDate fechaRegistro = null;
		Pattern p = Pattern.compile("[0-9/.\\s]+");
		Matcher m = p.matcher(texto);
		if (m.matches()) {
			String copiaTexto = texto.replace(" ", "/");
			copiaTexto = copiaTexto.replace(".", "/");
			// String.split drops trailing empty strings, so "5/3/" yields two parts and the year
			// is taken from today.
			String[] partes = copiaTexto.split("/");
			// Every part is checked, not just the first three, so a fourth part must also be an
			// integer even though formarFecha ignores it.
			if (validarPartes(partes)) {
				fechaRegistro = formarFecha(partes);
				Date fecha = Util.convertirADate(fechaRegistro);
				return fecha;
			} else {
				modalUtil.mensajeError(mensaje);
				return null;
			}

		} else {
			modalUtil.mensajeError(mensaje);
			return null;
		}
		
	}
	
	/**
	 * Valida que las partes(dia, mes, año) son números enteros
	 * 
	 * @param partes
	 * @return
	 */
	public boolean validarPartes(String[] partes) {
		for (String parte : partes) {
			Integer valor = Util.convertirAInteger(parte);
			if (valor == null) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Forma un objeto de tipo LocalDate
	 * 
	 * @param partes
	 * @return
	 */
	public LocalDate formarFecha(String[] partes) {
		// Reads at most the first three parts as day, month and year and fills any absent one from
		// today. The values are not range-checked here; LocalDate.of throws DateTimeException for
		// a day or month outside the calendar, such as day 31 in month 2.
		LocalDate fechaActual = LocalDate.now();
		Integer dia = null;
		Integer mes = null;
		Integer anno = null;
		for (int indice = 0; indice < partes.length; indice++) {
			switch (indice) {
			case 0:
				// Leading zeros are stripped before parsing, so "05" is read as 5.
				dia = Integer.valueOf(partes[0].replaceAll("^0*", ""));
				break;
			case 1:
				mes = Integer.valueOf(partes[1].replaceAll("^0*", ""));
				break;
			case 2:
				anno = Integer.valueOf(partes[2].replaceAll("^0*", ""));
				break;
			}
		}
		
		if (dia == null) {
			dia = fechaActual.getDayOfMonth();
		}
		if (mes == null) {
			mes = fechaActual.getMonthValue();
		}
		if (anno == null) {
			anno = fechaActual.getYear();
		}
		
		return LocalDate.of(anno, mes, dia);
	}
	
	/**
	 * With a null date nothing happens. Otherwise it reloads both lists for the date. Animals
	 * already registered for that date become the included list, and the farm's cows from
	 * servicioVaca become the candidates. Both are labelled by code or by name according to the
	 * radio buttons.
	 */
	public void buscarAnimales(Date fechaRegistro) {

		if (fechaRegistro != null) {
			limpiarListas();
			listaAnimalesIncluidos = servicioCMT.obtenerAnimalesRegistrados(fechaRegistro);
			List<Seleccion> seleccionIncluidos = new ArrayList<>();
			listaAnimalesParaRegistro = servicioVaca.consultarVacasCMT(EntradaDatos.FINCA, fechaRegistro);
			List<Seleccion> seleccionParaIncluir = new ArrayList<>();
			if (rbNumero.isSelected()) {

				// Number mode uses the animal code turned into text as the label, so later string
				// sorts compare codes as text.
				listaAnimalesIncluidos.stream().forEach(a -> seleccionIncluidos.add(new Seleccion(a.getId(), String.valueOf(a.getCodigo()))));
				listaAnimalesParaRegistro.stream().forEach(a -> seleccionParaIncluir.add(new Seleccion(a.getId(), String.valueOf(a.getCodigo()))));
				
			} else {
				listaAnimalesIncluidos.stream().forEach(a -> seleccionIncluidos.add(new Seleccion(a.getId(), a.getNombre())));
				listaAnimalesParaRegistro.stream().forEach(a -> seleccionParaIncluir.add(new Seleccion(a.getId(), a.getNombre())));
				
			}
			
			lvAnimalesIncluidos.getItems().clear();
			seleccionIncluidos.stream().forEach(s -> lvAnimalesIncluidos.getItems().add(s));
			lvAnimalesIncluidos.setCellFactory(p -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));

			lvAnimalesParaRegistro.getItems().clear();
			seleccionParaIncluir.stream().forEach(s -> lvAnimalesParaRegistro.getItems().add(s));
			lvAnimalesParaRegistro.setCellFactory(p -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
			// Only name mode sorts here; in number mode the lists keep the order the services
			// returned.
			if (rbNombre.isSelected()) {
				lvAnimalesIncluidos.getItems().sort((a,b) -> ((Seleccion) a).getDescripcion().compareTo(((Seleccion) b).getDescripcion()));
				lvAnimalesParaRegistro.getItems().sort((a,b) -> ((Seleccion) a).getDescripcion().compareTo(((Seleccion) b).getDescripcion()));
			} 
			indicarUltimaFechaRegistro(fechaRegistro);
		}
	}
	
	/**
	 * Muestra la fecha del último registro anterior a la fecha indicada
	 * 
	 * @param fechaRegistro
	 */
	public void indicarUltimaFechaRegistro(Date fechaRegistro) {
		Date ultimaFechaRegistro = servicioFechaCMT.obtenerFechaUltimoRegistro(fechaRegistro);
		if (ultimaFechaRegistro != null) {
			LocalDate ld = ultimaFechaRegistro.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
			DateTimeFormatter formato = DateTimeFormatter.ofPattern("d/MM/yyyy");
			txtFechaAnterior.setText(ld.format(formato));
		} else {
			txtFechaAnterior.setText("");
		}
	}
	
	public void listenerAnimalesPor() {
		// Relabels both lists when the user switches between number and name. In modification mode
		// the date picked in the combo is reused. Otherwise the typed text is validated again, and
		// an invalid text clears the field and both lists.
		tgAnimalesPor.selectedToggleProperty().addListener((ov, t, t1) -> {
			if (Boolean.TRUE.equals(esModificacion)) {
				buscarAnimales(fechaRegistro);
				return;
			}
			Map<Integer, Date> mapFecha = util.validarFecha(txtFechaRegistro.getText());
			if (mapFecha.containsKey(1)) {
				txtFechaRegistro.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
				fechaRegistro = validarFecha(txtFechaRegistro.getText()); 
				buscarAnimales(fechaRegistro);
			} else {
				txtFechaRegistro.clear();
				txtFechaRegistro.requestFocus();
				limpiarListas();
			}
		  });
	}
	
	public void agregarAIncluidoListener() {
		// A double-click moves only the selection model's current selected item, not every row of
		// a multiple selection.
		lvAnimalesParaRegistro.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                if(event.getClickCount()==2) {
                    incluirSeleccion();
                }
            }
        });
	}
	
	public void eliminarAIncluidoListener() {
		lvAnimalesIncluidos.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                if(event.getClickCount()==2) {
                    excluirSeleccion();
                }
            }
        });
	}
	
	/**
	 * Selected items are copied out first because removing rows from the view shifts the selected
	 * indices while iterating. After each move the included list is sorted by description, even in
	 * number mode, where "10" sorts before "9" as text.
	 */
	public void incluirSelecciones() { 
		
		ObservableList<Seleccion> listaSelecciones = FXCollections.observableArrayList();
		ObservableList<Integer> indices = lvAnimalesParaRegistro.getSelectionModel().getSelectedIndices();
		for (Integer indice: indices) {
			listaSelecciones.add((Seleccion) lvAnimalesParaRegistro.getItems().get(indice));
		}
		
		for (Seleccion seleccion: listaSelecciones) {
			lvAnimalesParaRegistro.getItems().remove(seleccion);
			lvAnimalesIncluidos.getItems().add(seleccion);
			lvAnimalesIncluidos.getItems().sort((a,b) -> ((Seleccion) a).getDescripcion().compareTo(((Seleccion) b).getDescripcion()));
		}
	}
	
	/**
	 * Single-item version used by the double-click handler; with nothing selected it does nothing.
	 */
	public void incluirSeleccion() {
		
		Seleccion seleccion = (Seleccion)lvAnimalesParaRegistro.getSelectionModel().getSelectedItem();
		if (seleccion != null) {
			lvAnimalesParaRegistro.getItems().remove(seleccion);
			lvAnimalesIncluidos.getItems().add(seleccion);
			lvAnimalesIncluidos.getItems().sort((a,b) -> ((Seleccion) a).getDescripcion().compareTo(((Seleccion) b).getDescripcion()));
		}
	}
	
	/**
	 * Mirror of incluirSelecciones: copies the selected included rows first, then moves them back
	 * and sorts the candidate list by description.
	 */
	public void excluirSelecciones() { 
		
		ObservableList<Seleccion> listaSelecciones = FXCollections.observableArrayList();
		ObservableList<Integer> indices = lvAnimalesIncluidos.getSelectionModel().getSelectedIndices();
		for (Integer indice: indices) {
			listaSelecciones.add((Seleccion) lvAnimalesIncluidos.getItems().get(indice));
		}
		
		for (Seleccion seleccion: listaSelecciones) {
			lvAnimalesIncluidos.getItems().remove(seleccion);
			lvAnimalesParaRegistro.getItems().add(seleccion);
			lvAnimalesParaRegistro.getItems().sort((a,b) -> ((Seleccion) a).getDescripcion().compareTo(((Seleccion) b).getDescripcion()));
		}
	}
	
	public void excluirSeleccion() {
		
		Seleccion seleccion = (Seleccion)lvAnimalesIncluidos.getSelectionModel().getSelectedItem();
		if (seleccion != null) {
			lvAnimalesIncluidos.getItems().remove(seleccion);
			lvAnimalesParaRegistro.getItems().add(seleccion);
			lvAnimalesParaRegistro.getItems().sort((a,b) -> ((Seleccion) a).getDescripcion().compareTo(((Seleccion) b).getDescripcion()));
		}
	}
	
	@FXML
	public void incluirSeleccionado(ActionEvent event) {
		incluirSelecciones();
	}
	
	@FXML
	public void excluirSeleccionado(ActionEvent event) {
		excluirSelecciones();
	}

	@FXML
	public void incluirTodas(ActionEvent event) {
		ObservableList<Seleccion> elementos = lvAnimalesParaRegistro.getItems();
		for (Seleccion seleccion: elementos) {
			lvAnimalesIncluidos.getItems().add(seleccion);
		}
		lvAnimalesParaRegistro.getItems().clear();
		lvAnimalesIncluidos.getItems().sort((a,b) -> ((Seleccion) a).getDescripcion().compareTo(((Seleccion) b).getDescripcion()));
	}
	
	@FXML
	public void excluirTodas(ActionEvent event) {
		ObservableList<Seleccion> elementos = lvAnimalesIncluidos.getItems();
		for (Seleccion seleccion: elementos) {
			lvAnimalesParaRegistro.getItems().add(seleccion);
		}
		lvAnimalesIncluidos.getItems().clear();
		lvAnimalesParaRegistro.getItems().sort((a,b) -> ((Seleccion) a).getDescripcion().compareTo(((Seleccion) b).getDescripcion()));
	}
	
	@FXML
	private void mostrarVentanaAyuda() {
		try {
	        // Opens the help window with the title "Registro de peso"; a UtilExcepcion from
	        // ventanaUtil is caught and nothing else is done.
	        PesoCorporalAyudaControlador controlador = ventanaUtil.mostrarVentana("Registro de peso", PesoCorporalAyudaControlador.class);
	        
		} catch (UtilExcepcion excepcion) {
	
	    }
		
	}
	
	/**
	 * Cuando se selecciona el chk para seleccionar lotes 
	 */
	public void mostrarLoteListener() {
		// The lots are reloaded each time the box is checked, so a lot added meanwhile appears;
		// unchecking only hides the controls and leaves any selection made.
		chkSeleccionLote.selectedProperty().addListener((observable, anteriorValor, nuevoValor)  -> {
			if (chkSeleccionLote.isSelected()) {
				buscarLotes();
				lbLote.setVisible(true);
				cbLote.setVisible(true);
				
			} else {
				lbLote.setVisible(false);
				cbLote.setVisible(false);
				
			}
		});
	}
	
	/**
	 * Busca los lotes existentes
	 */
	public void buscarLotes() {
		List<Seleccion> grupos = servicioGrupo.consultarPorFinca(EntradaDatos.FINCA);
		// The field takes whatever combo util.cargarDatos returns; the lot listener was attached
		// in initialize to the combo held at that time.
		cbLote = util.cargarDatos(cbLote, grupos);
	}
	
	/**
	 * Cuando se selecciona el lote 
	 */
	public void seleccionLoteListener() {
		// Any change of lot, including a change to null, runs marcarMultiples with the current
		// date.
		cbLote.valueProperty().addListener(new ChangeListener<Seleccion>() {
			 @Override public void changed(ObservableValue ov, Seleccion t, Seleccion t2) {
				 Seleccion seleccion = cbLote.getSelectionModel().getSelectedItem();
				 marcarMultiples(seleccion, fechaRegistro);
			 } 
		});
	}
	/**
	 * Marca los animales del lote seleccionado
	 */
	public void marcarMultiples(Seleccion lote, Date fecha) {
		if (lote != null) {
			if (fecha != null) {
				List<Lotes> lotes = servicioLotes.obtenerPorLoteFecha(Integer.parseInt(String.valueOf(lote.getId())), fecha);
				if (lotes != null) {
					List<Integer> idLotes = lotes.stream().map(l -> l.getIdAnimal()).collect(Collectors.toList());
					ObservableList<Seleccion> listaAnimales = lvAnimalesParaRegistro.getItems();
					// Ids go through String.valueOf and Integer.valueOf, so any id type whose text
					// is an integer can be compared with the lot's animal ids.
					List<Integer> animalesParaRegistro = listaAnimales.stream().map(a -> Integer.valueOf(String.valueOf(a.getId()))).collect(Collectors.toList());
					List<Integer> idAnimales = new ArrayList<>();
					for (Integer i: idLotes) {
						if (animalesParaRegistro.contains(i)) {
							idAnimales.add(animalesParaRegistro.indexOf(i)); 
						}
					}
					if (!idAnimales.isEmpty()) {
						if (idAnimales.size() == 1) {
							lvAnimalesParaRegistro.getSelectionModel().selectIndices(idAnimales.get(0));
						} else {
							// selectIndices takes its first index separately from the rest, so the
							// list is split into the head and an int array of the remaining rows.
							List<Integer> idAnimalesAux = idAnimales.subList(1, idAnimales.size());
							lvAnimalesParaRegistro.getSelectionModel().selectIndices(idAnimales.get(0), idAnimalesAux.stream().mapToInt(i -> i).toArray());
						}
					}
				}
			}
		}
	}
	
	/**
	 * Formateador de número entero
	 * 
	 * @return
	 */
	public TextFormatter<Integer> formatoNumeroEntero() {
		// A content change whose full new text NumberUtils.isCreatable rejects, or which contains
		// a lowercase 'f', has its inserted text dropped. Then d, D, f, F, l, L, '.' and ',' are
		// stripped from any inserted text, because isCreatable also accepts decimals and type
		// suffixes such as "5L". Typing "2.5" therefore leaves "25".
		UnaryOperator<TextFormatter.Change> filter = c -> {
			if (c.isContentChange()) {
				if (!NumberUtils.isCreatable(c.getControlNewText())
						|| c.getControlNewText().contains("f")) {
					c.setText("");
				}
			}
			String pattern = "([dDfFlL.,])";
			c.setText(c.getText().replaceAll(pattern, ""));
			return c;

		};
		return new TextFormatter<Integer>(filter);
	}
	
	
	@FXML
	public void realizarRegistro(ActionEvent event) {
		mostrarRegistroCMT(event);
	}
	
	/**
	 * Muestra la tabla para ingresar los CMT
	 * 
	 * 
	 */
	public void mostrarRegistroCMT(ActionEvent event) {
		Map<String, Object> parametros = new HashMap<String, Object>();
		// The serial option is the inverse of the individual checkbox, so an unchecked box means
		// serial entry.
		parametros.put("esSerial", !chkRegistroIndividual.isSelected());
		parametros.put("fechaRegistro", fechaRegistro);
		parametros.put("porNombre", rbNombre.isSelected());
		parametros.put("grados", chkGrados.isSelected());
		
		try {
			// Only the animals left in the included view are registered; an empty view shows an
			// error and opens nothing.
			if (!lvAnimalesIncluidos.getItems().isEmpty()) {
				ObservableList<Seleccion> elementos = lvAnimalesIncluidos.getItems();
				List<Integer> idAnimales = elementos.stream().map(e -> Integer.valueOf(String.valueOf(e.getId()))).collect(Collectors.toList());
				List<Animal> listaAnimales = servicioAnimal.obtenerPorListaIds(idAnimales);
				parametros.put("listaAnimales", listaAnimales);
				// The entry window gets this window's stage, taken from btnAceptar, as its owner.
				Stage actualStage = (Stage) btnAceptar.getScene().getWindow();
				ventanaUtil.mostrar("Digitación de registro de CMT", CMTListaIndividualControlador.class, actualStage, parametros);
				// Runs after ventanaUtil.mostrar returns, so it sees whatever records exist for
				// the date at that point; any exception in this block is passed to
				// util.guardarError.
				guardarFechaCMT();
			} else {
				modalUtil.mensajeError("No se han seleccionado animales para registrar");
			}
		} catch (Exception ex) {
			util.guardarError(ex);
		} 
	}
	
	/**
	 * Guarda la fecha del registro
	 * 
	 */
	private void guardarFechaCMT() {
		// A non-null record list for the date, even an empty one, creates or updates the farm's
		// FechaCMT for that date. Only a null list deletes an existing one.
		try {
			FechaCMT fechaCMT = servicioFechaCMT.obtenerPorFincaFecha(EntradaDatos.FINCA, fechaRegistro);
			List<CmtModelo> registroParaFecha = servicioCMT.obtenerPorFecha(fechaRegistro);
			boolean registroNuevo = false;
			if (registroParaFecha != null) {
				if (fechaCMT == null) {
					fechaCMT = new FechaCMT();
					registroNuevo = true;
				}
				fechaCMT.setIdFinca(EntradaDatos.FINCA);
				fechaCMT.setFecha(fechaRegistro);
				if(registroNuevo) {
					servicioFechaCMT.guardar(fechaCMT);
				} else {
					servicioFechaCMT.actualizar(fechaCMT);
				}
			} else {
				if (fechaCMT != null) {
					servicioFechaCMT.eliminar(fechaCMT);
				}
			}
		} catch (Exception ex) {
			util.guardarError(ex);
		}
	}
	
	/**
	 * Cierra la ventana.
	 * 
	 * @param event
	 */
	public void cerrarVentana(ActionEvent event) {
		// Uses the window of whichever node fired the event, so any control in this window can
		// close it.
		Stage actualStage = (Stage)((Node) event.getSource()).getScene().getWindow();
 		actualStage.close();
	}
	
	@FXML
	public void seleccionarFecha(ActionEvent event) {
		DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
		ComboBox<Seleccion> comboFecha= (ComboBox<Seleccion>) event.getSource();
		Seleccion fechaSeleccionada = comboFecha.getSelectionModel().getSelectedItem();
		if (fechaSeleccionada != null) {
			try {
				fechaRegistro = formatter.parse(fechaSeleccionada.getDescripcion());
				buscarAnimales(fechaRegistro);
			} catch (ParseException ex) {
				util.guardarError(ex);
			}
		} 
	}
	
	/**
	 * Muestra los iconos de los botones
	 */
	public void mostrarIconos() {
    	
    	// Loads icon images onto four of the buttons through util.iconoBoton.
    	util.iconoBoton(btnCerrar, "Closed.png");
    	util.iconoBoton(btnPasar, "Pasar.png");
    	util.iconoBoton(btnRegresar, "Return.png");
    	util.iconoBoton(btnAyuda, "Ayuda.png");
    	
    }
}
