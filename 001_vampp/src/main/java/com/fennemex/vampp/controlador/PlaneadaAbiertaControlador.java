/*
 * Runs a JavaFX dialog that marks a present female as planned open, with a date and comment, or
 * clears that mark. initialize loads the females into two combo boxes, one by code and one by
 * name. Picking from either box calls cargarEstadoActualDeVaca to fill the fields, then
 * validacionesVaca to check her age, then sets the other box while its handler is detached. Focus
 * loss on the date field parses the typed date into fechaAbierta. aceptar and eliminar read the
 * shared fields vaca, fechaAbierta and ultimoParto, so a selection must be loaded before either of
 * them can act.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoFincaConfiguracion;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.entidad.Embrion;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.entidad.Vaca;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.VacaModelo;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioEmbrion;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.application.Platform;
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
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlaneadaAbiertaControlador implements Initializable{
	
	private final static Logger log = LoggerFactory.getLogger(PlaneadaAbiertaControlador.class);
	
	@Inject
	private ModalUtil modalUtil;
	
	@Inject 
	private Util util; 
	
	@Inject 
	private VentanaUtil ventanaUtil;
	
	@Inject 
	private ServicioVaca servicioVaca;
	
	@Inject
	private ServicioAnimal servicioAnimal;
	
	@Inject
	private ServicioEmbrion servicioEmbrion;
	
	@Inject
	private ServicioServicio servicioServicio;
	
	@Inject
	private ServicioConfiguracion servicioConfiguracion;
	
	@Inject
	private ServicioFinca servicioFinca;
	
	@Inject
	private ServicioParto servicioParto;
	
	@FXML
	private ComboBox<Seleccion> cboNumero;
	/**
	 * Rebuilt from numeros on every cargarListaNumero call, so the converter and items always
	 * refer to the same fresh list.
	 */
	private ObservableList<Seleccion> listaNumeros;
	
	@FXML
	private ComboBox<Seleccion> cboNombres;
	private ObservableList<Seleccion> listaNombres;
	
	@FXML
	private TextField txtComentario = new TextField();
	
	@FXML
	private TextField txtEdad = new TextField();
	
	@FXML
	private TextField txtToro = new TextField();
	
	@FXML 
	private TextField txtUltimoServicio = new TextField();
	
	@FXML 
	private TextField txtUltimoAnimal = new TextField();
	
	@FXML
	private TextField txtFechaAbierta = new TextField();
	
	@FXML
	private TextField txtFechaParto = new TextField();
	
	@FXML
	private CheckBox chkAborto = new CheckBox();
	
	@FXML 
	private Label lblUltimoServicio = new Label();
	

	@FXML
	private Button btnAyuda = new Button();
	
	@FXML
	private Button btnEliminar = new Button();
	
	@FXML
	private Button btnCerrar = new Button();


	private Finca finca; 
	/**
	 * Single pattern used to show every date on this screen, both loaded and entered.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	
	private Configuracion fincaConfiguracion;
	
	/**
	 * Present females listed by code; nombres below holds the same query listed by name.
	 */
	private List<Seleccion> numeros;
	
	private List<Seleccion> nombres;
	
	private List<Seleccion> grupos;
	
	/**
	 * Last entry picked in the number box; eliminar shows its description as the last animal
	 * handled.
	 */
	private Seleccion seleccionarItemComboNumero;
	
	private Seleccion seleccionarItemComboNombre;
	
	/**
	 * Parsed planned-open date; null means none entered, and aceptar refuses to save while it is
	 * null.
	 */
	private Date fechaAbierta; 
	
	private VacaModelo vacaSeleccionada;
	
	/**
	 * Only read when the date field is emptied, to refill the last service and bull fields; it is
	 * set only through its setter.
	 */
	private Servicio vacaServicio;
	
	private Parto ultimoParto;
	
	private Servicio ultimoServicio;
	
	private Boolean aborto;
	
	/**
	 * Age in months, written by cargarEstadoActualDeVaca and read by validacionesVaca.
	 */
	private Double edad;
	
	private VacaModelo vaca;
	
	/**
	 * Shows whole months only; an age of 14.6 displays as 15.
	 */
	private DecimalFormat df = new DecimalFormat("0");
	
	@Override
	public void initialize(URL url, ResourceBundle rb) {
		
		btnEliminar.setVisible(false);
		
		mostrarIconos();
		
		finca = EntradaDatos.FINCA_SELECCIONADA;
		
		fincaConfiguracion = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA, TipoFincaConfiguracion.EDAD_NOVILLAS_PARA_TORO_SERVICIO.getCodigo());
		
		numeros = new ArrayList<>();
		nombres = new ArrayList<>();
		
		// The flag picks the listing: false gives entries described by code, true by name,
		// matching the combo each one feeds.
		numeros = servicioAnimal.consultaAnimalesPresentes("Hembras",false);
		nombres = servicioAnimal.consultaAnimalesPresentes("Hembras",true);
		
		cargarListaNumero();
		cargarListaNombreVacaFinca();
		eventoFocusTxtFechaEvento();
		eventoTextChangeTxtComentario();
	}
	

	/**
	 * Registers a focus listener on the date field that acts only when focus leaves the field.
	 */
	public void eventoFocusTxtFechaEvento() {
		
		txtFechaAbierta.focusedProperty().addListener(new ChangeListener<Boolean>() {

			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue,
					Boolean focusValor) {

				if (!focusValor) {
					
					if(txtFechaAbierta.getText() != null && !txtFechaAbierta.getText().isEmpty()) {
						// util.validarFecha returns a map whose key 1 carries an accepted date;
						// any other result keeps the key 0 value, empties the field and sends
						// focus back so the user must retype.
						Map<Integer, Date> mapFecha = util.validarFecha(txtFechaAbierta.getText());

						if (mapFecha.containsKey(1)) {
							fechaAbierta = mapFecha.get(1);
							// Rewrites the accepted date in dd/MM/yyyy so the field shows the same
							// form as loaded dates.
							txtFechaAbierta.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
						} else {
							fechaAbierta = mapFecha.get(0);
							txtFechaAbierta.clear();
							txtFechaAbierta.requestFocus();
						}
					}else {
						// An empty field wipes the whole screen, including both combos and vaca,
						// so a cow must be chosen again before saving.
						txtFechaAbierta.setText("");
						fechaAbierta = null;
						txtFechaAbierta.clear();
						limpiarCamposDatosReproductivosPantalla();
						limpiarCamposPantalla();
						// When both a bull and an embryo id are set, the embryo code wins because
						// it is written last.
						if (vacaServicio != null) {
							txtUltimoServicio.setText(vacaServicio.getFecha() != null? new SimpleDateFormat("dd/MM/yyyy").format(vacaServicio.getFecha()) :null);
							if(vacaServicio.getIdToro() != null) {
								Animal toro = servicioAnimal.obtenerPorId(vacaServicio.getIdToro());
								txtToro.setText(toro.getCodigo());
							}
							if(vacaServicio.getIdEmbrion() != null) {
								Embrion embrion = servicioEmbrion.obtenerPorId(vacaServicio.getIdEmbrion());
								txtToro.setText(embrion.getCodigo());
							}
						}
					}
					
				}

			}

		});
	}
	
	@FXML
	public void seleccionarComboNumero(ActionEvent event) {
		
		// The handling is deferred to a later pulse of the FX thread, after the current action
		// event has finished.
		Platform.runLater(()->{
			ComboBox<Seleccion> comboNumeros = (ComboBox<Seleccion>) event.getSource();
			Seleccion numeroSeleccionado = comboNumeros.getSelectionModel().getSelectedItem();
			seleccionarItemComboNumero = numeroSeleccionado;
	
			if (numeroSeleccionado != null  ) {
				// An entry with id "-2" only resets both boxes and reloads their lists; it never
				// loads a cow.
				if(!numeroSeleccionado.getId().equals("-2")) {
					limpiarCamposDatosReproductivosPantalla();
					vacaSeleccionada = cargarEstadoActualDeVaca((Integer)numeroSeleccionado.getId());
					
					// Both handlers are detached before cboNombres.setValue, so the programmatic
					// change does not fire seleccionarComboNombre and start a loop of
					// cross-updates.
					cboNumero.setOnAction(null);
					cboNombres.setOnAction(null);
					
					if (validacionesVaca()) {
						// A new Seleccion is built from the loaded cow's id and name; its shown
						// text comes from the converter on the name box.
						cboNombres.setValue(new Seleccion(vacaSeleccionada.getIdAnimal(), vacaSeleccionada.getNombre()));
	
						cboNumero.setOnAction((evento) -> seleccionarComboNumero((ActionEvent) evento));
						
						cboNombres.setOnAction((evento) -> seleccionarComboNombre((ActionEvent) evento));
					} else {
						// A cow that fails validation is dropped: both boxes are cleared and
						// refilled with their handlers detached, then the handlers are attached
						// again.
						cboNumero.setOnAction(null);
						cboNombres.setOnAction(null);
	
						cboNumero.valueProperty().set(null);
						cargarListaNumero();
	
						cboNombres.valueProperty().set(null);
						cargarListaNombreVacaFinca();
	
						cboNumero.setOnAction((evento) -> seleccionarComboNumero((ActionEvent) evento));
						cboNombres.setOnAction((evento) -> seleccionarComboNombre((ActionEvent) evento));
					}
				} else {
					cboNumero.setOnAction(null);
					cboNombres.setOnAction(null);
	
					cboNumero.valueProperty().set(null);
					cargarListaNumero();
	
					cboNombres.valueProperty().set(null);
					cargarListaNombreVacaFinca();
	
					cboNumero.setOnAction((evento) -> seleccionarComboNumero((ActionEvent) evento));
					cboNombres.setOnAction((evento) -> seleccionarComboNombre((ActionEvent) evento));
				}
		
			}
		
		});
	}
	
	public void cargarListaNumero() {
		// Clears the current value before swapping the items, so the box never holds an entry from
		// the old list.
		cboNumero.valueProperty().set(null);
	
		listaNumeros = FXCollections.observableArrayList(numeros);
		cboNumero.setItems(listaNumeros);
		cboNumero.setCellFactory(vista -> new FunctionListCell<Seleccion>(c -> c.getDescripcion()));
	
		cboNumero.setConverter(new ObservableListStringConverter<>(listaNumeros, c -> c.getDescripcion()));
	
	}
	
	/**
	 * Same rebuild as cargarListaNumero, fed from nombres for the name box.
	 */
	public void cargarListaNombreVacaFinca() {
	
		cboNombres.valueProperty().set(null);
	
		listaNombres = FXCollections.observableArrayList(nombres);
		cboNombres.setItems(listaNombres);
		cboNombres.setCellFactory(vista -> new FunctionListCell<Seleccion>(c -> c.getDescripcion()));
	
		cboNombres.setConverter(new ObservableListStringConverter<>(listaNombres, c -> c.getDescripcion()));
	}
	
	@FXML
	public void seleccionarComboNombre(ActionEvent event) {
		// The number box handler is attached afresh, because seleccionarComboNumero may have left
		// it null.
		cboNumero.setOnAction(null);
		cboNumero.setOnAction((evento) -> seleccionarComboNumero((ActionEvent) evento));
	
		ComboBox<Seleccion> comboNombres = (ComboBox<Seleccion>) event.getSource();
		Seleccion nombreSeleccionado = comboNombres.getSelectionModel().getSelectedItem();
		if (nombreSeleccionado != null) {
			limpiarCamposDatosReproductivosPantalla();
			seleccionarItemComboNombre = nombreSeleccionado;
			// Unlike the number box, this path runs at once rather than through Platform.runLater.
			vacaSeleccionada = cargarEstadoActualDeVaca((Integer)nombreSeleccionado.getId());
			
			if(validacionesVaca()) {
				
				// The number box handler is detached while its value is set, so the change does
				// not fire seleccionarComboNumero.
				cboNumero.setOnAction(null);
				cboNumero.setValue(new Seleccion(vacaSeleccionada.getIdAnimal(), vacaSeleccionada.getCodigo()));
				cboNumero.setOnAction((evento) -> seleccionarComboNumero((ActionEvent) evento));
			}else {
				cboNumero.setOnAction(null);
				cboNombres.setOnAction(null);
	
				cboNumero.valueProperty().set(null);
				cargarListaNumero();
	
				cboNombres.valueProperty().set(null);
				cargarListaNombreVacaFinca();
	
				cboNumero.setOnAction((evento) -> seleccionarComboNumero((ActionEvent) evento));
				cboNombres.setOnAction((evento) -> seleccionarComboNombre((ActionEvent) evento));
				
			}
			
		}
		
		
	}
	
	/**
	 * Loads the cow, fills the reproductive fields and returns the same object it stores in vaca.
	 * fechaAbierta is reset on every call, so an earlier cow's date never carries over. The delete
	 * button shows only when the cow already has a planned-open date.
	 */
	public VacaModelo cargarEstadoActualDeVaca(Integer idVaca) {
		vaca = servicioVaca.obtenerVacaAnimalPorId(idVaca);
		btnEliminar.setVisible(false);
		fechaAbierta = null;
		
		if(vaca.getAbierta() != null) {
		
			txtFechaAbierta.setText(dateFormat.format(vaca.getAbierta()));
			fechaAbierta = vaca.getAbierta();
			txtComentario.setText(vaca.getComentarioAbierta());
			btnEliminar.setVisible(true);
		}
		
		// Cows with no calvings skip the calving lookup, so ultimoParto stays empty.
		ultimoParto = null;
		if (vaca.getNumeroPartos() != 0) {

			ultimoParto = servicioParto.obtenerUltimoPorVaca(idVaca);

			if (ultimoParto != null) {
				
				txtFechaParto.setText(dateFormat.format(ultimoParto.getFecha()));

				if (ultimoParto.getAborto() != null && ultimoParto.getAborto())
				{
					chkAborto.setVisible(true);
					chkAborto.setSelected(true);
				}
				
				else 
				{
					chkAborto.setSelected(false);
					chkAborto.setVisible(false);
				}
				
			}

		}
		
		// Asks for the last event in lactation numeroPartos + 1; a cow with 2 calvings is queried
		// for lactation 3.
		ultimoServicio = servicioServicio.ultimoEventoLactancia(idVaca, vaca.getNumeroPartos() + 1, null);
		
		if (ultimoServicio != null) {
			txtUltimoServicio.setText(dateFormat.format(ultimoServicio.getFecha()));
			
				// Only events flagged as services update the label and bull. A service with
				// neither a bull nor an embryo is shown as the last heat, with the bull field
				// cleared.
				if (ultimoServicio.getEsServicio()) {
					
					lblUltimoServicio.setText("Ultimo servicio");
					
					if(ultimoServicio.getIdToro() != null) {
						Animal toro = servicioAnimal.obtenerPorId(ultimoServicio.getIdToro());
						txtToro.setText(toro.getCodigo());
					}else if(ultimoServicio.getIdEmbrion() != null)
					{
						Embrion embrion = servicioEmbrion.obtenerPorId(ultimoServicio.getIdEmbrion());
						txtToro.setText(embrion.getCodigo());
					}else {
						lblUltimoServicio.setText("Ultimo celo");
						txtToro.setText(null);
					}
					
				}
			
		}
		
		edad = 0.0;
		// Edad en meses
		edad = (Util.obtenerDiferenciaDeDiasEntreFechas(vaca.getNacimiento(), EntradaDatos.VALOR_FECHA))/30.4;
		// Age is days from birth to EntradaDatos.VALOR_FECHA divided by 30.4; 456 days gives 15.0,
		// shown as "15".
		txtEdad.setText(df.format(edad));
		
		return vaca;

	}
	
	/**
	 * Clears only the date, age, bull and last service texts. fechaAbierta, the comment, the
	 * calving date and vaca are left untouched.
	 */
	public void limpiarCamposDatosReproductivosPantalla() {

		txtFechaAbierta.clear();
		txtFechaAbierta.setText(null);

		txtEdad.clear();
		txtEdad.setText(null);

		txtToro.clear();
		txtToro.setText(null);
		
		txtUltimoServicio.clear();
		txtUltimoServicio.setText(null);

	}
	
	public void limpiarCamposPantalla() {
		// Setting the combos to null fires their action handlers; those handlers skip a null
		// selection, so nothing reloads.
		cboNumero.setValue(null);
		cboNombres.setValue(null);
		txtFechaParto.clear();
		txtUltimoServicio.clear();
		txtEdad.clear();
		txtToro.clear();
		txtFechaAbierta.clear();
		txtFechaAbierta.setText(null);
		fechaAbierta = null;
		txtComentario.clear();
		txtComentario.setText(null);
		chkAborto.setSelected(false);
		chkAborto.setVisible(false);
		btnEliminar.setVisible(false);
		// With vaca null, aceptar warns "Seleccione una vaca" until a new cow is loaded.
		vaca = null;
	}
	
	@FXML
	public void mostrarPantallaPlaneadaAbiertaAyuda(ActionEvent event) {
		modalUtil.mensajeInformacion("Con este programa se pueden marcar vacas que ya no serán servidas, pero que continuan en la finca para aprovechar su producción de leche.\nLas vacas marcadas planeadas abiertas dejan de aparacer en las listas de acción para la reproducción.");
	}
	
	@FXML
	public void aceptar()
	{
		// The checks run in this order: a cow must be selected, then a date entered, before any
		// date comparison.
		if(vaca == null)
		{
			modalUtil.mensajeAdvertencia("Seleccione una vaca");
			return;
		}
		if(fechaAbierta == null)
		{
			modalUtil.mensajeAdvertencia("Ingrese la fecha de planeada abierta");
			return;
		}
		try {
			
				boolean verificacion = true;
				// A date is rejected when Util.compararFechas gives zero or more for the last
				// calving date against it; the same rule then applies to the last service.
				if(ultimoParto != null && Util.compararFechas(ultimoParto.getFecha(), fechaAbierta) >= 0)
				{
					modalUtil.mensajeError("La fecha debe ser después del último parto registrado ("+ dateFormat.format(ultimoParto.getFecha()) + ").");
					verificacion = false;
				}
				
				// The last service is queried again here rather than reusing the one loaded on
				// selection.
				ultimoServicio = servicioServicio.ultimoEventoLactancia(vaca.getIdAnimal(), vaca.getNumeroPartos() + 1, null);
				
				// The service check is skipped once the calving check has failed, so at most one
				// error message is shown.
				if(ultimoServicio != null && verificacion && Util.compararFechas(ultimoServicio.getFecha(), fechaAbierta) >= 0)
				{
					modalUtil.mensajeError("La fecha debe ser después del último servicio registrado ("+ dateFormat.format(ultimoServicio.getFecha()) + ").");
					verificacion = false;
				}
				
						
				if(verificacion)
				{
					// Saves through the stored Vaca entity, setting its date and comment, then
					// resets the screen for the next cow.
					Vaca vacaSeleccionada = servicioVaca.obtenerPorIdAnimal(vaca.getIdAnimal());
					vacaSeleccionada.setAbierta(fechaAbierta);
					vacaSeleccionada.setComentarioAbierta(txtComentario.getText());
					vacaSeleccionada = servicioVaca.actualizar(vacaSeleccionada);
		
					txtUltimoAnimal.setText(vaca.getCodigo());
					modalUtil.mensajeInformacion("Se guardó el registro de planeada abierta");
					
					limpiarCamposPantalla();
				}
				
			}
			
			catch (NumberFormatException ex) 
			{
				ex.printStackTrace();
				modalUtil.mensajeError("Ocurrió un error al guardar");
				util.guardarError(ex);
			}
	}
	
	@FXML
	public void cancelar(ActionEvent event) {
		// Closes whichever window holds the button that fired the event.
		Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
		event.consume();
		actualStage.close();
	}
	
	public void eventoTextChangeTxtComentario() {
		// Uppercases the comment as it is typed, so "vaca seca" becomes "VACA SECA". The nested
		// setText re-enters this listener with text that is already uppercase.
		txtComentario.textProperty().addListener(new ChangeListener() {
			@Override
			public void changed(ObservableValue o, Object oldVal, Object newVal) {
				// Clearing through setText(null) passes a null new value; this check keeps
				// toString from being called on it.
				if(txtComentario.getText() != null)
					txtComentario.setText(newVal.toString().toUpperCase());
			}
		});
		
	}

	@FXML
	public void eliminar()
	{	
		// Continues only when the chosen button's data is OK_DONE; any other button returns
		// without change.
		Optional<ButtonType> confirmacion = modalUtil.mensajeConfirmacion("¿Seguro que desea borrar la fecha de planeada abierta? ");
		
		if(confirmacion.get().getButtonData() != ButtonBar.ButtonData.OK_DONE)
			return ;
	
		// The delete button is visible only after cargarEstadoActualDeVaca found a date, so vaca
		// has been loaded by the time this runs.
		Vaca vacaSeleccionada = servicioVaca.obtenerPorIdAnimal(vaca.getIdAnimal());
		vacaSeleccionada.setAbierta(null);
		vacaSeleccionada.setComentarioAbierta(null);
		servicioVaca.actualizar(vacaSeleccionada);
			
		txtUltimoAnimal.setText(seleccionarItemComboNumero.getDescripcion());
		limpiarCamposPantalla();
	}
	
	/**
	 * Depends on vaca and edad from cargarEstadoActualDeVaca and on the configured minimum age.
	 * With a minimum of 15, a heifer aged 12.3 months is refused, while a cow with one calving
	 * passes at any age.
	 */
	public Boolean validacionesVaca() {
		Boolean vacaValidada = true;
		// Una hembra sin partos debe tener la edad mínima configurada en la finca
		if (vaca.getNumeroPartos() == 0 && edad < Util.convertirADouble(fincaConfiguracion.getValorEstandar()))
		{
			modalUtil.mensajeError("La hembra es muy joven para registrar como planeada abierta.");
			vacaValidada = false;
		}
				
		return vacaValidada;	
	}
	
	/**
	 * Puts an image on each of the three buttons through util.iconoBoton.
	 */
	public void mostrarIconos() {
		util.iconoBoton(btnCerrar, "Closed.png");
		util.iconoBoton(btnEliminar, "Eliminar.png");
		util.iconoBoton(btnAyuda, "Ayuda.png");
	}

	/**
	 * The accessors below expose the screen state directly; replacing vaca or fechaAbierta changes
	 * what aceptar and eliminar act on.
	 */
	public Finca getFinca() {
		return finca;
	}

	public void setFinca(Finca finca) {
		this.finca = finca;
	}

	public DateFormat getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(DateFormat dateFormat) {
		this.dateFormat = dateFormat;
	}

	public Configuracion getFincaConfiguracion() {
		return fincaConfiguracion;
	}

	public void setFincaConfiguracion(Configuracion fincaConfiguracion) {
		this.fincaConfiguracion = fincaConfiguracion;
	}

	public List<Seleccion> getNumeros() {
		return numeros;
	}

	public void setNumeros(List<Seleccion> numeros) {
		this.numeros = numeros;
	}

	public List<Seleccion> getNombres() {
		return nombres;
	}

	public void setNombres(List<Seleccion> nombres) {
		this.nombres = nombres;
	}

	public List<Seleccion> getGrupos() {
		return grupos;
	}

	public void setGrupos(List<Seleccion> grupos) {
		this.grupos = grupos;
	}

	public Seleccion getSeleccionarItemComboNumero() {
		return seleccionarItemComboNumero;
	}

	public void setSeleccionarItemComboNumero(Seleccion seleccionarItemComboNumero) {
		this.seleccionarItemComboNumero = seleccionarItemComboNumero;
	}

	public Seleccion getSeleccionarItemComboNombre() {
		return seleccionarItemComboNombre;
	}

	public void setSeleccionarItemComboNombre(Seleccion seleccionarItemComboNombre) {
		this.seleccionarItemComboNombre = seleccionarItemComboNombre;
	}

	public Date getFechaAbierta() {
		return fechaAbierta;
	}

	public void setFechaAbierta(Date fechaAbierta) {
		this.fechaAbierta = fechaAbierta;
	}

	public VacaModelo getVacaSeleccionada() {
		return vacaSeleccionada;
	}

	public void setVacaSeleccionada(VacaModelo vacaSeleccionada) {
		this.vacaSeleccionada = vacaSeleccionada;
	}

	public Servicio getVacaServicio() {
		return vacaServicio;
	}

	public void setVacaServicio(Servicio vacaServicio) {
		this.vacaServicio = vacaServicio;
	}

	public Parto getUltimoParto() {
		return ultimoParto;
	}

	public void setUltimoParto(Parto ultimoParto) {
		this.ultimoParto = ultimoParto;
	}

	public Servicio getUltimoServicio() {
		return ultimoServicio;
	}

	public void setUltimoServicio(Servicio ultimoServicio) {
		this.ultimoServicio = ultimoServicio;
	}

	public Boolean getAborto() {
		return aborto;
	}

	public void setAborto(Boolean aborto) {
		this.aborto = aborto;
	}

	public Double getEdad() {
		return edad;
	}

	public void setEdad(Double edad) {
		this.edad = edad;
	}

	public VacaModelo getVaca() {
		return vaca;
	}

	public void setVaca(VacaModelo vaca) {
		this.vaca = vaca;
	}

}
