/*
 * Backs a JavaFX form for registering and editing staff records of a farm, filtered by a staff
 * type chosen in a combo box. initializeParams reads the farm from its parameters, fills the combo
 * and the table, and attaches focus, text and selection listeners. Typing a code and leaving the
 * field, or clicking a code cell in the table, loads a matching record into the shared funcionario
 * field and the form. aceptar then saves a new record or updates the loaded one. The fields
 * funcionario, fechaIngreso and fechaSalida carry state between these listeners, and a null
 * funcionario means a new record.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Funcionario;
import com.fennemex.vampp.modelo.FuncionarioModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioFuncionario;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.util.InitializableParams;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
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
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.stage.Stage;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

public class IdentificacionFuncionarioControlador  implements InitializableParams{
	
	@Inject
	private ServicioFuncionario servicioFuncionario;
	@Inject
	private ServicioServicio servicioServicio;
	@Inject
	private ModalUtil modalUtil;
	@Inject
	private Util util;
	@Inject
	private VentanaUtil ventanaUtil;
	
	/**
	 * Current staff type; its description is the filter for every lookup and list query, so it
	 * must be set before mostrarFuncionarios runs.
	 */
	private Seleccion tipoFuncionarioSeleccionado;
	private List<FuncionarioModelo> listaFuncionarios;

	/**
	 * The FXML loader replaces these default instances with the controls whose fx:id matches.
	 * cboTipoFuncionario has no default, so it stays null until injection.
	 */
	@FXML
	private TextField txtCodigo=new TextField();
	@FXML
	private TextField txtNombre=new TextField();
	@FXML
	private TextField txtIdentificacion=new TextField();
	@FXML
	private TextField txtDireccion=new TextField();
	@FXML
	private TextField txtFechaIngreso=new TextField();
	@FXML
	private TextField txtFechaSalida=new TextField();
	@FXML
	private Label lblFechaSalida=new Label();
	@FXML
	CheckBox chkDesactivado = new CheckBox();
	@FXML
	private ComboBox<Seleccion> cboTipoFuncionario;
	@FXML
	private Button btnCancelar=new Button();
	@FXML
	private TableView tablaFuncionarios=new TableView();
	@FXML
	private TableColumn tcCodigo=new TableColumn();
	@FXML
	private TableColumn tcIdentificacion=new TableColumn();
	@FXML
	private TableColumn tcNombre=new TableColumn();
	@FXML
	private TableColumn tcDireccion=new TableColumn();
	
	/**
	 * Parsed dates kept apart from the field text; cargarFuncionario copies these, not the text,
	 * into the record.
	 */
	private Date fechaIngreso;
	private Date fechaSalida;
	/**
	 * Record being edited: non-null after a lookup by code or a table click, and null for a new
	 * entry or after limpiarDatos.
	 */
	private Funcionario funcionario;
	/**
	 * Farm id taken from the parameters and passed to every query.
	 */
	private Integer finca;

	public void initialize(URL url, ResourceBundle rb) {
	}
	
	@Override
	public void initializeParams(Map<String, Object> params) {
		// Both casts throw ClassCastException if the map holds another type under these keys.
		finca=(Integer)params.get("finca");
		// This value is replaced at once by llenarComboTipoFuncionario, which selects the first
		// fixed type.
		tipoFuncionarioSeleccionado= (Seleccion)params.get("tipoFuncionario");
		// Must run before mostrarFuncionarios, which reads tipoFuncionarioSeleccionado.
		llenarComboTipoFuncionario();
		mostrarFuncionarios();
		checkDesactivado();
		eventoFocusTxtCodigo();
		eventoFocusTxtNombre();
		eventoTextChangeTxtNombre();
		eventoFocusTxtFechaIngreso();
		eventoFocusTxtFechaSalida();
		listenerTablaFuncionarios();
	}
	
	@PostConstruct
	public void init(){
   
   }

	/**
	 * Tests each one-character substring with util.contieneCaracter and flags the whole text
	 * invalid if any check fails. On failure it shows an error and refocuses the code field. An
	 * empty string passes, because the loop never runs.
	 */
	public boolean validarCaracteresCodigo(String texto){
		boolean valido=true;
		for(int i=0;i<texto.length();i++){
			String caracter = texto.substring(i,i+1);
			if(!util.contieneCaracter(caracter)){
				valido=false;
			}
		}
		if(!valido){
			modalUtil.mensajeError("El campo no debe contener caracteres especiales o signos de puntuación. Utilice letras o números.");
			txtCodigo.requestFocus();
			return false;
		}
		else{
			return true;
		}

	}

	/**
	 * Looks up a record with the same name, type and farm. A match whose code differs from the
	 * code field asks for confirmation, and anything other than OK refocuses the name field and
	 * returns false. A match with the same code is the record being edited, so it passes.
	 */
	public boolean validarNombre(String nombre){
		Funcionario funcionarioBuscado = servicioFuncionario.obtenerPorNombreTipo(finca, nombre, tipoFuncionarioSeleccionado.getDescripcion());
		if(funcionarioBuscado!=null){
			if(!funcionarioBuscado.getCodigo().equals(txtCodigo.getText())){
				Optional<ButtonType> resultModal =
						modalUtil.mensajeConfirmacion("Ya se registró un funcionario con ese  nombre (" +nombre+"). Desea continuar?");

				if(!(resultModal.get().getButtonData()== ButtonBar.ButtonData.OK_DONE)) {
					txtNombre.requestFocus();
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Requires at least one ASCII letter anywhere: "123" fails and "A1" passes. A name made only
	 * of accented letters such as "ÑÓ" also fails.
	 */
	public boolean validarExisteLetra(TextField txf){
		if (!txf.getText().matches(".*[a-zA-Z].*")) {
			modalUtil.mensajeError("El campo debe contener al menos una letra.");
			txf.requestFocus();
			return false;
		}
		return true;
	}


	/**
	 * Runs only when the code field loses focus, and an empty code is ignored.
	 */
	public void eventoFocusTxtCodigo(){
		txtCodigo.focusedProperty().addListener(new ChangeListener<Boolean>(){
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
				if(!focusValor){
					if(txtCodigo.getText().isEmpty() || txtCodigo.getText().equals("")){
					}
					else {
						if(validarCaracteresCodigo(txtCodigo.getText())){
							// A found record fills the form. Otherwise limpiarDatos clears the
							// other fields but keeps the typed code, so a new record can be
							// entered under it.
							funcionario = servicioFuncionario.obtenerPorCodigoTipo(finca,txtCodigo.getText(), tipoFuncionarioSeleccionado.getDescripcion());
							if(funcionario!=null){
								llenarDatosFuncionario();
							}
							else{
								funcionario = null;
								limpiarDatos();
							}
						}
						else{
							txtCodigo.requestFocus();
						}
					}
				}
			}
		});
	}

	/**
	 * Checks the name when the field loses focus, comparing it in uppercase.
	 */
	public void eventoFocusTxtNombre(){
		txtNombre.focusedProperty().addListener(new ChangeListener<Boolean>(){
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
				if(!focusValor){
					if(txtNombre.getText().isEmpty() || txtNombre.getText().equals("")){
					}
					else {
						String nombre = txtNombre.getText().toUpperCase();
						// Reads the control that received focus. When it is the cancel button, the
						// letter and duplicate checks are skipped so no dialog blocks closing.
						Node nodoFocus = txtNombre.getScene().getFocusOwner();
						String nodoId = nodoFocus.getId();
						if(!nodoId.equals("btnCancelar")){
							if(validarExisteLetra(txtNombre)){
								// Only a duplicate the user refuses clears the name. A name with
								// no letter keeps its text and only gets focus back.
								if(!validarNombre(nombre)){
									txtNombre.clear();
								}
							}
						}
					}
				}
			}
		});
	}
	/**
	 * Uppercases every edit, so typing "ana" ends as "ANA". This setText fires the listener again
	 * with text that is already uppercase.
	 */
	public void eventoTextChangeTxtNombre(){
		txtNombre.textProperty().addListener(new ChangeListener(){
			@Override
			public void changed(ObservableValue o, Object oldVal, Object newVal){
				txtNombre.setText(newVal.toString().toUpperCase());
			}
		});
	}

	public void eventoFocusTxtFechaIngreso(){
		txtFechaIngreso.focusedProperty().addListener(new ChangeListener<Boolean>(){
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
				if(!focusValor){
					Date fechaActual = EntradaDatos.VALOR_FECHA;
					if(txtFechaIngreso.getText().isEmpty()){
						// A blank date field is filled with EntradaDatos.VALOR_FECHA, both as
						// display text and as fechaIngreso.
						txtFechaIngreso.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaActual));
						fechaIngreso =fechaActual;
					}
					else {
						// util.validarFecha returns the parsed date under key 1 when the text is
						// valid. Otherwise the value under key 0 is stored and the field is
						// cleared.
						Map<Integer,Date> mapFecha=util.validarFecha(txtFechaIngreso.getText());
						if(mapFecha.containsKey(1)){
							// Rewrites valid input in dd/MM/yyyy form before the service date
							// check runs.
							txtFechaIngreso.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
							fechaIngreso =mapFecha.get(1);
							// If the date fails validarFechaIngreso, the field goes back to the
							// loaded record's stored date, or blank when there is none.
							if(!validarFechaIngreso()){
								txtFechaIngreso.setText("");
								fechaIngreso =null;
								if(funcionario!=null && funcionario.getIngreso()!=null) {
									txtFechaIngreso.setText(new SimpleDateFormat("dd/MM/yyyy").format(funcionario.getIngreso()));
									fechaIngreso =funcionario.getIngreso();
								}
							}
						}
						else{
							fechaIngreso =mapFecha.get(0);
							txtFechaIngreso.clear();
						}
					}
				}	
			}
		});
	}
	
	/**
	 * Same flow as the hire date field, using validarFechaSalida and the record's exit date.
	 */
	public void eventoFocusTxtFechaSalida(){
		txtFechaSalida.focusedProperty().addListener(new ChangeListener<Boolean>(){
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
				if(!focusValor){
					Date fechaActual = EntradaDatos.VALOR_FECHA;
					// A blank exit field is filled with EntradaDatos.VALOR_FECHA, both in the text
					// and in fechaSalida.
					if(txtFechaSalida.getText().isEmpty()){
						txtFechaSalida.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaActual));
						fechaSalida =fechaActual;
					}
					else {
						Map<Integer,Date> mapFecha=util.validarFecha(txtFechaSalida.getText());
						if(mapFecha.containsKey(1)){
							txtFechaSalida.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
							fechaSalida =mapFecha.get(1);
							if(!validarFechaSalida()){
								txtFechaSalida.setText("");
								fechaSalida =null;
								if(funcionario!=null && funcionario.getSalida()!=null) {
									txtFechaSalida.setText(new SimpleDateFormat("dd/MM/yyyy").format(funcionario.getSalida()));
									fechaSalida =funcionario.getSalida();
								}
							}
						}
						else{
							fechaSalida =mapFecha.get(0);
							txtFechaSalida.clear();
						}
					}
				}
			}
		});
	}
	/**
	 * The exit date label and field are shown only while the checkbox is ticked. Unticking also
	 * clears the exit date, so cargarFuncionario stores null for it.
	 */
	public void checkDesactivado(){
		chkDesactivado.selectedProperty()
		.addListener((observable, oldValue, nuevoValor) -> {
			if (chkDesactivado.isSelected()) {
				lblFechaSalida.setVisible(true);
				txtFechaSalida.setVisible(true);
			} else {
				txtFechaSalida.clear();
				lblFechaSalida.setVisible(false);
				txtFechaSalida.setVisible(false);
				fechaSalida=null;
			}
		});
	}
	/**
	 * Loads six fixed types and selects the first ("Inseminador"). The list is never empty, so the
	 * selection always happens.
	 */
	public void llenarComboTipoFuncionario(){
		List<Seleccion> listaTipos=new ArrayList<>();
		listaTipos.add(new Seleccion("I","Inseminador"));
		listaTipos.add(new Seleccion("V","Veterinario"));
		listaTipos.add(new Seleccion("Z","Zootecnista"));
		listaTipos.add(new Seleccion("N","Nutricionista"));
		listaTipos.add(new Seleccion("C","Criador"));
		listaTipos.add(new Seleccion("CL","Clasificador"));
		cboTipoFuncionario=Util.cargarDatos(cboTipoFuncionario, listaTipos);
		if(!listaTipos.isEmpty()){
			tipoFuncionarioSeleccionado=listaTipos.get(0);
			if(tipoFuncionarioSeleccionado!=null){
				cboTipoFuncionario.getSelectionModel().select(tipoFuncionarioSeleccionado);
			}
		}
	}

	/**
	 * Closes the window that owns the control that fired the event.
	 */
	@FXML
	public void exitApplication(ActionEvent event) {
		Stage actualStage = (Stage) (((Node)event.getSource()).getScene()).getWindow();
		event.consume();
		actualStage.close();
	}

	/**
	 * Checks code, name and identification in that order, and the address only for the "Criador"
	 * type. The first missing value shows a warning and nothing is saved.
	 */
	public void aceptar(){
		try{
			if(txtCodigo.getText()==null || txtCodigo.getText().isEmpty()){
				modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar el funcionario"
						+ " no están completos."
						+ " Por favor complete la información de: [código de funcionario].");
			}
			else {
				if(txtNombre.getText()==null || txtNombre.getText().isEmpty()){
					modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar el funcionario"
							+ " no están completos."
							+ " Por favor complete la información de: [nombre].");
				}
				else {
					if(txtIdentificacion.getText()==null || txtIdentificacion.getText().isEmpty()){
						modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar el funcionario"
								+ " no están completos."
								+ " Por favor complete la información de: [identificación].");
					}
					else {
						if((txtDireccion.getText()==null || txtDireccion.getText().isEmpty()) && tipoFuncionarioSeleccionado.getDescripcion().equals("Criador")){
							modalUtil.mensajeAdvertencia("Para los criadores es necesario registrar la dirección ");
						}else{
							// A null funcionario means no lookup matched, so a new record is built
							// and saved with guardar. Otherwise the loaded record is overwritten
							// from the form and passed to actualizar. Both paths then clear the
							// form and the code.
							if(funcionario==null){
								funcionario= new Funcionario();
								cargarFuncionario();
								servicioFuncionario.guardar(funcionario);
								modalUtil.mensajeInformacion("Se guardó el registro correctamente");
								limpiarDatos();
								txtCodigo.clear();
							}
							else{
								cargarFuncionario();
								servicioFuncionario.actualizar(funcionario);
								modalUtil.mensajeInformacion("Se modificó el registro correctamente");
								limpiarDatos();
								txtCodigo.clear();
							}
						}
					}
				}
			}
			// Reloads the table on every path, including the ones that only warn.
			mostrarFuncionarios();
		}catch (Exception ex) {
			// Any exception from validation, the services or the dialogs is handed to
			// util.guardarError instead of reaching the caller.
			util.guardarError(ex);
		}		
	}
	/**
	 * Leaves txtCodigo alone, so callers clear it themselves when needed. Unticking the checkbox
	 * also fires the checkDesactivado listener.
	 */
	public void limpiarDatos(){
		txtIdentificacion.clear();
		txtFechaIngreso.clear();
		txtFechaSalida.clear();
		txtNombre.clear();
		txtDireccion.clear();
		chkDesactivado.setSelected(false);
		txtFechaSalida.setVisible(false);
		lblFechaSalida.setVisible(false);
		fechaIngreso=null;
		fechaSalida=null;
		funcionario=null;
	}
	/**
	 * Changing the type drops the loaded record and the code, because lookups are made by code and
	 * type together.
	 */
	@FXML
	public void seleccionarTipoFuncionario() {
		tipoFuncionarioSeleccionado = (Seleccion)cboTipoFuncionario.getValue();
		limpiarDatos();
		txtCodigo.clear();
		mostrarFuncionarios();
	}
	/**
	 * A null result leaves the table showing its earlier rows. The cell value factories read the
	 * codigo, identificacion, nombre and direccion properties of FuncionarioModelo.
	 */
	public void mostrarFuncionarios(){
		listaFuncionarios = this.servicioFuncionario.consultarFuncionariosFinca(finca,tipoFuncionarioSeleccionado.getDescripcion());
		if(listaFuncionarios!=null){
			ObservableList<FuncionarioModelo> listFuncionarios=FXCollections.observableArrayList(listaFuncionarios);
			tcCodigo.setCellValueFactory(new PropertyValueFactory<FuncionarioModelo, String>("codigo"));
			tcIdentificacion.setCellValueFactory(new PropertyValueFactory<FuncionarioModelo, String>("identificacion"));
			tcNombre.setCellValueFactory(new PropertyValueFactory<FuncionarioModelo, String>("nombre"));
			tcDireccion.setCellValueFactory(new PropertyValueFactory<FuncionarioModelo, String>("direccion"));
			tablaFuncionarios.setItems(listFuncionarios);
		}
	}
	/**
	 * Copies the loaded record into the form. A stored exit date ticks the checkbox and shows the
	 * exit field, and no exit date hides it and sets fechaSalida to null.
	 */
	public void llenarDatosFuncionario(){
		txtNombre.setText(funcionario.getNombre());
		txtIdentificacion.setText(funcionario.getIdentificacion());
		txtDireccion.setText(funcionario.getDireccion());
		if(funcionario.getIngreso()!=null){
			fechaIngreso =funcionario.getIngreso();
			txtFechaIngreso.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaIngreso));
		}
		else{
			fechaIngreso =null;
			txtFechaIngreso.clear();
		}
		if(funcionario.getSalida()!=null){
			fechaSalida =funcionario.getSalida();
			txtFechaSalida.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaSalida));
			chkDesactivado.setSelected(true);
			txtFechaSalida.setVisible(true);
			lblFechaSalida.setVisible(true);
		}
		else{
			chkDesactivado.setSelected(false);
			txtFechaSalida.clear();
			txtFechaSalida.setVisible(false);
			lblFechaSalida.setVisible(false);
			fechaSalida =null;
		}
		// When the record's type differs from the current one, a new Seleccion is built: "I" for
		// "Inseminador" and "C" for any other type, so "Veterinario" gets "C".
		if(!funcionario.getTipo().equals(tipoFuncionarioSeleccionado.getDescripcion())){
			tipoFuncionarioSeleccionado=new Seleccion(funcionario.getTipo().equals("Inseminador")?"I":"C",funcionario.getTipo());
			cboTipoFuncionario.getSelectionModel().select(tipoFuncionarioSeleccionado);
		}
	}

	/**
	 * Copies the form into funcionario, which must already be non-null. The farm id comes from
	 * EntradaDatos.FINCA, not the finca field. Null dates are stored as null.
	 */
	public void cargarFuncionario(){
		funcionario.setIdFinca(EntradaDatos.FINCA);
		funcionario.setCodigo(txtCodigo.getText());
		funcionario.setIdentificacion(txtIdentificacion.getText());
		funcionario.setNombre(txtNombre.getText());
		funcionario.setDireccion(txtDireccion.getText());
		if(fechaIngreso !=null){
			funcionario.setIngreso(fechaIngreso);
		}else{
			funcionario.setIngreso(null);
		}
		if(fechaSalida !=null){
			funcionario.setSalida(fechaSalida);	
		}else{
			funcionario.setSalida(null);	
		}
		funcionario.setTipo(tipoFuncionarioSeleccionado.getDescripcion());			
	}
	/**
	 * New records always pass. Only the "Inseminador" type is checked, against the first service
	 * date for the record's id. The check fails, with a warning, when
	 * Util.compararFechas(primeraFecha, fechaIngreso) is negative.
	 */
	public Boolean validarFechaIngreso(){
		if(funcionario==null){
			return true;
		}
		Date primeraFecha=null;
		if(tipoFuncionarioSeleccionado.getDescripcion().equals("Inseminador")){
			primeraFecha = servicioServicio.primerFechaInseminador(funcionario.getId());
		}
		if(primeraFecha!=null && Util.compararFechas(primeraFecha, fechaIngreso) < 0){	
			modalUtil.mensajeAdvertencia("La fecha de ingreso no puede ser posterior a la fecha del primer servicio donde se utilizó el inseminador ("
					+new SimpleDateFormat("dd/MM/yyyy").format(primeraFecha)+")");
			return false;
		}
		return true;
	}
	
	/**
	 * Like the hire date check, but it uses the last service date for the inseminator. It fails
	 * when Util.compararFechas(fechaSalida, ultimaFecha) is negative.
	 */
	public Boolean validarFechaSalida(){
		if(funcionario==null){
			return true;
		}
		Date ultimaFecha=null;
		if(tipoFuncionarioSeleccionado.getDescripcion().equals("Inseminador")){
			ultimaFecha = servicioServicio.ultimaFechaInseminador(funcionario.getId());
		}
		if(ultimaFecha!=null && Util.compararFechas(fechaSalida, ultimaFecha) < 0){	
			modalUtil.mensajeAdvertencia("La fecha de ingreso no puede ser anterior a la fecha del ultimo servicio donde se utilizó el inseminador ("
					+new SimpleDateFormat("dd/MM/yyyy").format(ultimaFecha)+")");
			return false;
		}
		return true;
	}
	/**
	 * Reacts only when the first selected cell lies in column index 0. That cell's value is turned
	 * into a code string and looked up with the current type.
	 */
	public void listenerTablaFuncionarios(){
		tablaFuncionarios.getSelectionModel().selectedItemProperty().addListener(new ChangeListener(){
	     @Override
	     public void changed(ObservableValue observableValue, Object oldValue, Object newValue) {
				if (tablaFuncionarios.getSelectionModel().getSelectedItem() != null) {
		             TableView.TableViewSelectionModel selectionModel = tablaFuncionarios.getSelectionModel();
		             ObservableList selectedCells =	selectionModel.getSelectedCells();
		             TablePosition tablePosition = (TablePosition) selectedCells
							.get(0);
		             Integer columna = tablePosition.getColumn();
		             if(columna==0){
			             Object val = tablePosition.getTableColumn().getCellData(newValue);
	 					 if (val != null) {
	 						String codigo= Util.convertirAString(val);
	 						if(!codigo.isEmpty()){
				        		 funcionario= servicioFuncionario.obtenerPorCodigoTipo(finca,codigo, tipoFuncionarioSeleccionado.getDescripcion());
							     // On a match the code field and form are filled. With no match,
							     // funcionario is still set to null by the lookup, so a later
							     // aceptar saves a new record.
							     if(funcionario!=null){
				        			txtCodigo.setText(codigo);
						        	 llenarDatosFuncionario();
							     }
	 						}
	 					}
				     }
				   }
			}
		});
	 }

	public Seleccion getTipoFuncionarioSeleccionado() {
		return tipoFuncionarioSeleccionado;
	}

	public void setTipoFuncionarioSeleccionado(Seleccion tipoFuncionarioSeleccionado) {
		this.tipoFuncionarioSeleccionado = tipoFuncionarioSeleccionado;
	}

	public List<FuncionarioModelo> getListaFuncionarios() {
		return listaFuncionarios;
	}

	public void setListaFuncionarios(List<FuncionarioModelo> listaFuncionarios) {
		this.listaFuncionarios = listaFuncionarios;
	}
}
