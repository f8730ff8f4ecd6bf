/*
 * Drives the full card screen for one cow. It records a service, heat or embryo-implant event and
 * shows the cow's services, calvings, weanings and dryings in tables. Choosing a bull in
 * seleccionarToro runs date and semen-stock checks that enable, disable or prefill the straw
 * field. aceptarServicio then reads the same combos and straw field to validate and save the
 * event, and it updates any embryo used, the semen stock and the cow itself. The event date in
 * fechaEvento must be set before a bull is chosen or an event is saved. The shared fields vaca and
 * vacaAnimal identify the cow that receives every saved record.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Embrion;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.Semen;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.entidad.Vaca;
import com.fennemex.vampp.modelo.CantidadPajillasModelo;
import com.fennemex.vampp.modelo.ControlEntradaDatosSecadosModelo;
import com.fennemex.vampp.modelo.DatosDesteteModelo;
import com.fennemex.vampp.modelo.PartoModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.ServicioModelo;
import com.fennemex.vampp.modelo.VacaModelo;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioEmbrion;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioSecado;
import com.fennemex.vampp.servicio.ServicioSemen;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.servicio.ServicioToro;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;

import javax.inject.Inject;

public class TarjetaCompletaControlador implements Initializable {

	@Inject private ServicioVaca servicioVaca;
	
	@Inject private ServicioServicio servicioServicio;
		
	@Inject private ServicioEmbrion servicioEmbrion;
	
	@Inject private ModalUtil modalUtil;
	
	@Inject private Util util;
	
	@Inject private ServicioAnimal servicioAnimal;
	
	@Inject private ServicioToro servicioToro;
	
	@Inject private ServicioSemen servicioSemen;
	
	@Inject private ServicioParto servicioParto;
	
	@Inject private ServicioSecado servicioSecado;
	
	/**
	 * Cow record whose numeroPartos gives the next lactation number; aceptarServicio clears its
	 * pregnancy fields and replaces it with the updated copy.
	 */
	private Vaca vaca;
	
	/**
	 * Animal row of the same cow; its id is stored on the saved Servicio, on any Semen usage
	 * movement and on an implanted Embrion.
	 */
	private Animal vacaAnimal;
	
	private List<Seleccion> grupos;
	
	/**
	 * Chooses which ServicioModelo property fills the bull column: nombreToro when true, toro
	 * otherwise.
	 */
	private boolean nombreCombo;
	
	private Seleccion seleccionarItemToro;
	
	private Seleccion seleccionarItemEmbrion;
	
	private Seleccion seleccionarItemInseminador;
	
	/**
	 * Last result of consultarServiciosVacaToro, refilled on each call to mostrarServicios.
	 */
	private List<ServicioModelo> listaServicios=null;
	
	@FXML private ComboBox<Seleccion> cboToro;
	@FXML private ComboBox<Seleccion> cboEmbriones;
	@FXML private ComboBox<Seleccion> cboInseminador;
	
	@FXML private TextField txtFechaEvento=new TextField();
	@FXML private TextField txtPajillas=new TextField();
	
	@FXML private TextArea txtComentario=new TextArea();
	
	@FXML private RadioButton rbServicio=new RadioButton("Servicio");
	@FXML private RadioButton rbCelo=new RadioButton("Celo");
	@FXML private RadioButton rbEmbrion=new RadioButton("Embrión");
	
	/**
	 * Parsed event date, separate from the text in txtFechaEvento; semen movements are compared
	 * against it, and it is copied onto the saved records.
	 */
	@FXML private Date fechaEvento;
	
	//*********Servicio****************
	
	@FXML private TableView tablaServicios=new TableView();
	
	@FXML private TableColumn tcLactancia=new TableColumn();
	@FXML private TableColumn tcFechaServicio=new TableColumn();
	@FXML private TableColumn tcToro=new TableColumn();
	
	private Animal toro;
	
	private Boolean esInseminacionArtificial=false;
	
	private VacaModelo vacaSeleccionada;
	
	private List<PartoModelo> listaPartos;
	
	//********Parto*********
	@FXML private TableView tablaPartos=new TableView();
	@FXML private TableColumn tcNumeroParto=new TableColumn();
	@FXML private TableColumn tcFechaParto=new TableColumn();
	@FXML private TableColumn tcSexoParto=new TableColumn();
	
	/**
	 * Rows accumulated by mostrarDestete; each call appends one row, so the list must already
	 * exist and older rows stay.
	 */
	private List<DatosDesteteModelo> listaDestetes;
	
	private Animal animalDestetar;
	
	/**
	 * Calving whose number labels the weaning row; mostrarDestete reads it with no null check.
	 */
	private Parto partoEncontrado;
	
	//********Destete*********
	@FXML private TableView tablaDestete=new TableView();
	@FXML private TableColumn tcNumeroPartoD=new TableColumn();
	@FXML private TableColumn tcFechaDestete=new TableColumn();
	@FXML private TableColumn tcCodigoCria=new TableColumn();

	//********Secado*********	
	private List<ControlEntradaDatosSecadosModelo> listaSecados;
	
	@FXML private TableView tablaSecado=new TableView();
	@FXML private TableColumn tcLactanciaSecado=new TableColumn();
	@FXML private TableColumn tcFechaSecado=new TableColumn();
	@FXML private TableColumn tcDiasLactancia=new TableColumn();
	
	
	/**
	 * Weaning date copied into each new row built by mostrarDestete.
	 */
	Date fechaRegistroDestete;
	
	//**************Servicio - Varios*****************
	@FXML
	public void aceptarServicio(){
		try {
			
			// Saving needs both non-empty date text and a parsed fechaEvento; otherwise only the
			// warning at the end is shown.
			if(txtFechaEvento.getText()!=null 
					&& !txtFechaEvento.getText().isEmpty()
					&& fechaEvento!=null){
				Integer toroGuardar=null;
				Integer embrionGuardar=null;
				Boolean banderaGuardar=true;
				Boolean esEmbrion=false;
				Boolean esServicio=false;
				Boolean esCelo=false;
				Integer inseminador=null;
				
				// Selections are re-read from the combos at save time, so they reflect the current
				// values even if no selection event fired.
				seleccionarItemToro=(Seleccion) cboToro.getValue();
				seleccionarItemEmbrion=(Seleccion) cboEmbriones.getValue();
				seleccionarItemInseminador=(Seleccion) cboInseminador.getValue();
				
				if(rbServicio.isSelected()){
					
					esServicio=true;
					// A service needs a bull. For the unknown-bull code the stock check is
					// skipped. For any other bull validarSemenActivoGuardar blocks the save when
					// stock exists but no straw count was typed.
					if(seleccionarItemToro==null){
						
						modalUtil.mensajeAdvertencia("Usted seleccionó registrar un servicio. Debe registrar el toro!");
						banderaGuardar=false;
						
					}else{
						if(seleccionarItemToro.getId()!=null && 
								!seleccionarItemToro.getId().equals(EntradaDatos.COD_TORO_DESCONOCIDO)){
							banderaGuardar=validarSemenActivoGuardar(seleccionarItemToro.getId());	
						}
						
					}
				}
				if(rbEmbrion.isSelected()){
					esEmbrion=true;
					if(seleccionarItemEmbrion==null){
						
						modalUtil.mensajeAdvertencia("Usted seleccionó registrar un implante de embrión. Debe registrar el código del embrión utilizado");
						banderaGuardar=false;
						
					}
				}
				// A heat event stores neither a bull nor an embryo, because toroGuardar and
				// embrionGuardar are nulled below.
				if(rbCelo.isSelected()){
					esCelo=true;
				}
				
				if(banderaGuardar){
					banderaGuardar=true;
				}
						
				
				if(banderaGuardar){
					
					if(esServicio){
						if(seleccionarItemToro.getId().toString().equals(-2)){
							toroGuardar=null;
						}else if(!seleccionarItemToro.getId().equals(EntradaDatos.COD_TORO_DESCONOCIDO)){
							Animal toro=servicioAnimal.obtenerPorId(Integer.parseInt(seleccionarItemToro.getId().toString()));
							toroGuardar=toro.getId();
						}else{
							toroGuardar=(Integer) seleccionarItemToro.getId();
						}
					}
					
					if(esCelo){
						toroGuardar=null;
						embrionGuardar=null;
					}
					
					// The embryo is marked as implanted on the event date in this cow, with the
					// receptor's calving set to numeroPartos + 1 (a cow with 2 calvings gets 3).
					if(esEmbrion){
						embrionGuardar=(Integer) seleccionarItemEmbrion.getId();
						Embrion embrionObtenido=servicioEmbrion.obtenerPorId(embrionGuardar);
						embrionObtenido.setImplante(fechaEvento);
						embrionObtenido.setIdAnimal(vacaAnimal.getId());
						embrionObtenido.setPartoReceptora(vaca.getNumeroPartos()+1);
						embrionObtenido = servicioEmbrion.actualizar(embrionObtenido);
					}
					
					if(esInseminacionArtificial){
						
						Animal animalToroGuardar=servicioAnimal.obtenerPorId((Integer) seleccionarItemToro.getId());
						
						// A usage movement "U" is written only when a straw count was typed.
						// Double.parseDouble accepts "1.5", and text such as "abc" throws the
						// NumberFormatException handled below.
						if(txtPajillas.getText()!=null && !txtPajillas.getText().isEmpty()){
							Semen toroMovSemen=new Semen();
							toroMovSemen.setIdAnimal(animalToroGuardar.getId());
							toroMovSemen.setIdVaca(vacaAnimal.getId());
							toroMovSemen.setFecha(fechaEvento);
							toroMovSemen.setPajillas(Double.parseDouble(txtPajillas.getText()));
							toroMovSemen.setTipoMovimiento("U");
							servicioSemen.guardar(toroMovSemen);
						}
						
						
					}
					
					if(seleccionarItemInseminador!=null){
						// The inseminator id is taken from the string form of the selection id, so
						// it must be numeric text.
						inseminador=Integer.valueOf(seleccionarItemInseminador.getId().toString());
					}else{
						inseminador=null;
					}
					
					// Before the new service is stored, the open flag, the expected calving date
					// and the pregnancy bull are cleared on the cow and persisted.
					if(vaca!=null){
						vaca.setAbierta(null);
						vaca.setPartoEsperado(null);
						vaca.setIdToroPrenez(null);
						vaca=servicioVaca.actualizar(vaca);
					}
					

					
					// A new service starts with no exam date and no result, and its date is marked
					// as exact; its lactation is the next one, numeroPartos + 1.
					Servicio servicioGuardar=new Servicio();
					servicioGuardar.setIdAnimal(vacaAnimal.getId());
					servicioGuardar.setComentario(txtComentario.getText());
					servicioGuardar.setFecha(fechaEvento);
					servicioGuardar.setFechaEstimada(false);
					servicioGuardar.setFechaExamen(null);
					servicioGuardar.setIdFuncionario(inseminador);
					servicioGuardar.setLactancia(vaca.getNumeroPartos()+1);
					servicioGuardar.setResultado(null);
					servicioGuardar.setIdToro(toroGuardar);
					servicioGuardar.setIdEmbrion(embrionGuardar);

					servicioServicio.guardar(servicioGuardar);
					
					// The form and combos are cleared, then the services table is reloaded for the
					// cow.
					limpiarCamposPantalla();
					mostrarServicios(vaca.getIdAnimal());
					
				}
				
			}else{
				modalUtil.mensajeAdvertencia("Ingrese la fecha del evento");
			}
		} catch (NumberFormatException e) {
		
		    e.printStackTrace();
			
			modalUtil.mensajeError("Ocurrió un error al guardar");
			util.guardarError(e);
		}
		
	}

	/**
	 * Empties the table, queries the cow's services and binds each column by property name. Dates
	 * are shown as dd/MM/yyyy. A null result leaves the table empty.
	 */
	public void mostrarServicios(Integer idVaca){
		tablaServicios.getItems().clear();
		
		listaServicios=servicioServicio.consultarServiciosVacaToro(idVaca);
		if(listaServicios!=null){
			ObservableList<ServicioModelo> listServicios=FXCollections.observableArrayList( listaServicios);
			
			tcLactancia.setCellValueFactory(new PropertyValueFactory("lac"));
			
			tcFechaServicio.setCellValueFactory(new PropertyValueFactory("fecha"));
			tcFechaServicio.setCellFactory((Util.AbstractConvertCellFactory<Object, Date>) d -> new SimpleDateFormat("dd/MM/yyyy").format(d));
		
			if(nombreCombo){
				tcToro.setCellValueFactory(new PropertyValueFactory("nombreToro"));
			}else{
				tcToro.setCellValueFactory(new PropertyValueFactory("toro"));
			}
			
			tablaServicios.setItems(listServicios);
		}
		
	}
	
	/**
	 * Same pattern as mostrarServicios for calvings: number, date as dd/MM/yyyy, and calf sex.
	 */
	public void mostrarPartos(Integer idVaca){
		
		tablaPartos.getItems().clear();
		listaPartos=servicioParto.consultarPorIdAnimal(idVaca);
		if(listaPartos!=null){
			ObservableList<PartoModelo> listPartos=FXCollections.observableArrayList(listaPartos);
			
			tcNumeroParto.setCellValueFactory(new PropertyValueFactory("numero"));
			tcFechaParto.setCellValueFactory(new PropertyValueFactory("fecha"));
			tcFechaParto.setCellFactory((Util.AbstractConvertCellFactory<Object, Date>) d -> new SimpleDateFormat("dd/MM/yyyy").format(d));
			
			tcSexoParto.setCellValueFactory(new PropertyValueFactory("sexo"));
			tablaPartos.setItems(listPartos);
		}
	}
	
	/**
	 * Builds one weaning row from fechaRegistroDestete, the found calving's number and, when
	 * present, the weaned calf's code. It adds the row to listaDestetes and shows the whole list
	 * again.
	 */
	public void mostrarDestete(){
		tablaDestete.getItems().clear();
		DatosDesteteModelo desteteModelo=new DatosDesteteModelo();
		desteteModelo.setFechaDestete(fechaRegistroDestete);
		desteteModelo.setNumeroParto(partoEncontrado.getNumero());
		if(animalDestetar!=null){
			desteteModelo.setCodigoCria(animalDestetar.getCodigo());	
		}
		
		listaDestetes.add(desteteModelo);
		
		ObservableList<DatosDesteteModelo> listDestete=FXCollections.observableArrayList(listaDestetes);
				
		tcNumeroPartoD.setCellValueFactory(new PropertyValueFactory("numeroParto"));
		tcFechaDestete.setCellValueFactory(new PropertyValueFactory("fechaDestete"));
		tcFechaDestete.setCellFactory((Util.AbstractConvertCellFactory<Object, Date>) d -> new SimpleDateFormat("dd/MM/yyyy").format(d));
		tcCodigoCria.setCellValueFactory(new PropertyValueFactory("codigoCria"));	
		tablaDestete.setItems(listDestete);
	}
	
	/**
	 * Replaces the drying table contents with the cow's dryings: lactation, drying date as
	 * dd/MM/yyyy, and days in lactation.
	 */
	public void mostrarSecado(Integer idAnimal){
		listaSecados=servicioSecado.obtenerSecadosVaca(idAnimal);
		ObservableList<ControlEntradaDatosSecadosModelo> listSecadosObser=FXCollections.observableArrayList(listaSecados);
		
		tcLactanciaSecado.setCellValueFactory(new PropertyValueFactory("lactancia"));
		tcFechaSecado.setCellValueFactory(new PropertyValueFactory("fechaSecado"));
		tcFechaSecado.setCellFactory((Util.AbstractConvertCellFactory<Object, Date>) d -> new SimpleDateFormat("dd/MM/yyyy").format(d));
		tcDiasLactancia.setCellValueFactory(new PropertyValueFactory("diasLactancia"));
		
		tablaSecado.setItems(listSecadosObser);
	}
	//***********Servicio - Fin Varios**************
	
	
	
	public Boolean validarSemenActivoGuardar(Object idToro){
		
		Animal toro=servicioAnimal.obtenerPorId(Integer.valueOf(idToro.toString()));
		
		if(toro!=null){
			List<Semen> inventario=servicioSemen.consultarPorIdToroMovimiento(toro.getId(),"F");
			Double inventarioSemen=0.0;
			if(!inventario.isEmpty()){
				for(Semen s : inventario){
					
					// !after keeps movements on the event day itself, so same-day stock counts.
					if(!s.getFecha().after(fechaEvento)){
						inventarioSemen+=s.getPajillas();
					}
				}
			}
			
			if(inventarioSemen>0 && !txtPajillas.isDisabled() && txtPajillas.getText().isEmpty() ){
				modalUtil.mensajeAdvertencia("Usted no indicó el número de pajillas. "
						+ "Si utiliza un toro de inseminación artificial con inventario de semen "
						+ "debe indicar el número de pajillas utilizadas en el servicio");
				return false;
			}else{
				return true;
			}
		}
		
		return true;
		
	}
	
	/**
	 * Resets the group list, the comment and the date text, then the combos and straws. The
	 * fechaEvento field keeps its value.
	 */
	public void limpiarCamposPantalla(){
		
		grupos=null;
		txtComentario.clear();
		txtFechaEvento.clear();
		txtFechaEvento.setText(null);		
		limpiarCamposFecha();
		
	}
	
	/**
	 * Nulls every combo value, then empties the combo items, so the items must be reloaded before
	 * the next choice. The straw text is cleared and the selected bull is reset to a new empty
	 * Animal.
	 */
	public void limpiarCamposFecha(){
		
		toro=new Animal();
		cboToro.valueProperty().set(null);
		cboInseminador.valueProperty().set(null);
		cboEmbriones.valueProperty().set(null);
		
		txtPajillas.clear();
		
		cboToro.getItems().clear();
		cboEmbriones.getItems().clear();
		cboInseminador.getItems().clear();
		
		
		cboToro.getSelectionModel().clearSelection();
		cboToro.getItems().clear();
		
		cboEmbriones.getSelectionModel().clearSelection();
		cboEmbriones.getItems().clear();
		
		cboInseminador.getSelectionModel().clearSelection();
		cboInseminador.getItems().clear();
		
	}
	
	/**
	 * Action handler of the bull combo. It needs fechaEvento; without it, any selection is undone.
	 */
	@FXML
	public void seleccionarToro(ActionEvent event) {
		
		if(fechaEvento!=null){
			
			// Cleared first so a previous bull's straw count does not carry over.
			txtPajillas.clear();
			
			@SuppressWarnings("unchecked")
			ComboBox<Seleccion> comboToro = (ComboBox<Seleccion>) event.getSource();
			
			Seleccion toroSeleccionado = comboToro.getSelectionModel().getSelectedItem();
			seleccionarItemToro=toroSeleccionado;
			// The unknown-bull code skips all checks. The id "-2", compared here as a string, is
			// handled in the else branch.
			if(toroSeleccionado!=null && !seleccionarItemToro.getId().equals(EntradaDatos.COD_TORO_DESCONOCIDO)){
				
				if(!toroSeleccionado.getId().equals("-2")){
					Animal toroSelect=servicioAnimal.obtenerPorId((Integer) toroSeleccionado.getId());
					
					// The four checks run in order and stop at the first false. Only when all pass
					// are the straw control and the inseminator field set from stock and the
					// bull's ia value.
					if(validarFechaCompraToroContraFechaEvento(toroSelect, fechaEvento)
						&& validarFechaSalidaToroContraFechaEvento(toroSelect, fechaEvento) 	
						&& validarRegistroToroMontaInseminacion(toroSelect, fechaEvento) 
						&& validarSiToroTienePajillas(toroSelect, fechaEvento)){
						
						Double inventarioSemen=validarSiToroTieneInventarioSemenActivo(toroSelect);									
						activarControlPajillas(inventarioSemen);								
						activarCampoInseminador(toroSelect.getIa());	
						
					}	
				}else{
					
					// For the "-2" item, the value is replaced with a fresh unknown-bull selection
					// when its description matches that code, and cleared otherwise.
					if(!toroSeleccionado.getDescripcion().trim().toUpperCase().equals(EntradaDatos.COD_TORO_DESCONOCIDO)){
						cboToro.valueProperty().set(null);	
					}else{
						cboToro.setValue(new Seleccion(EntradaDatos.COD_TORO_DESCONOCIDO, "Desconocido"));
					}
					
				}
					
			}

			
		}else{
	
			if(cboToro.getSelectionModel().getSelectedItem()!=null){
				// The warning, the reset and the combo reload are queued with Platform.runLater,
				// so they run after this action event has finished.
				Platform.runLater(() -> {

					modalUtil.mensajeAdvertencia("Ingrese la fecha del evento");
					cboToro.valueProperty().set(null);	
					cargarCombosPorConfiguracionYFecha(fechaEvento);
					
				});
			}
			
		}
		

		
	}
	/**
	 * Sums every "F" movement of the bull with no date limit. For example, 3 + 2 gives 5, which
	 * enables the straw field; 0 disables it. The total is returned for activarControlPajillas.
	 */
	public Double validarSiToroTieneInventarioSemenActivo(Animal toro){
		List<Semen> inventario=servicioSemen.consultarPorIdToroMovimiento(toro.getId(),"F");
		Double inventarioSemen=0.0;
		if(!inventario.isEmpty()){
			for(Semen s : inventario){
				
				inventarioSemen+=s.getPajillas();
			}
		}
		if(inventarioSemen>0){
			txtPajillas.setDisable(false);
		}else{
			txtPajillas.setDisable(true);
		}
		
		return inventarioSemen;
		
	}
	public Boolean validarSiToroTienePajillas(Animal toro, Date fechaEvento){
		
		// Animals of type 3 always get the straw field enabled, whatever the checks below decide.
		if(toro.getIdTipoAnimal().intValue()==3){
			txtPajillas.setDisable(false);
		}
		
		// Bulls with ia null or 0 pass with no change. With ia 2 the user is asked to confirm
		// artificial insemination; declining disables the straw field, skips both stock checks and
		// still returns true.
		if(toro.getIa()!=null && toro.getIa()>0 ){
			
			boolean continuar=true;
			if(toro.getIa()==2){
				
				Optional<ButtonType> resultModal=modalUtil.mensajeConfirmacion("¿Desea utilizar este toro para inseminación artificial?");
				
				if(resultModal.get().getButtonData()!= ButtonBar.ButtonData.OK_DONE){
					continuar=false;
					txtPajillas.setDisable(true);
				}
			}
			
			if(continuar){
				// With no "F" movement before the event date, the straw field is disabled and the
				// bull is rejected without a message.
				List<Semen> listaFiscalizacionAntesEvento=servicioSemen.consultarMenorFechaPorId(toro.getId(), "F", fechaEvento);
				if(listaFiscalizacionAntesEvento==null || listaFiscalizacionAntesEvento.isEmpty() )
				{
					txtPajillas.setDisable(true);
					return false;
				}
			}
			
			if(continuar){
				// The straw balance at the event date decides the outcome. A result of 0 or less
				// warns and rejects; a positive result prefills one straw. A null result passes
				// with no change.
				CantidadPajillasModelo resultado=servicioToro.obtenerPajillasPorToro(fechaEvento, toro.getId());
				if(resultado!=null){
					if(resultado.resultado<=0){
						
						modalUtil.mensajeAdvertencia("No hay pajillas disponibles de este toro");
						txtPajillas.setDisable(true);
						return false;
																
					}else{
						txtPajillas.setText("1");
					}
				}
			}
			
			 
		}
		
		
		return true;		
	}

	
}
