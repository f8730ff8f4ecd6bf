/*
 * Drives the full card form for one cow, from identifying data to the service section. It checks
 * the identification fields: allowed characters, at least one letter or digit, a unique name, and
 * a birth date more than 20 years back. It also looks up the typed number, and when a cow still on
 * the farm has no births or services, it loads that cow into the form. It switches the service
 * controls between heat, natural service and embryo implant, and fills the bull and embryo combos
 * for the event date. The fields vaca, vacaAnimal, lotes and fechaEvento are shared state:
 * vacaAnimal must be set before validarNumero or the bull-combo handlers run, lotes before a
 * stored cow is loaded, and fechaEvento before any combo is filled.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Madres;
import com.fennemex.vampp.entidad.Padres;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.Razas;
import com.fennemex.vampp.entidad.Vaca;
import com.fennemex.vampp.modelo.PartoModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.VacaModelo;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioEmbrion;
import com.fennemex.vampp.servicio.ServicioMadres;
import com.fennemex.vampp.servicio.ServicioPadres;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioRazas;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.servicio.ServicioToro;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;

import javax.inject.Inject;

public class TarjetaCompletaControlador implements Initializable{
	@Inject
	private ServicioVaca servicioVaca;
	@Inject
	private ServicioRazas servicioRazas;
	@Inject
	private ServicioServicio servicioServicio;
	@Inject
	private ServicioEmbrion servicioEmbrion;
	@Inject
	private ModalUtil modalUtil;
	@Inject
	private Util util;
	@Inject
	private ServicioMadres servicioMadres;	
	@Inject
	private ServicioPadres servicioPadres;	
	@Inject
	private ServicioAnimal servicioAnimal;
	@Inject	private ServicioToro servicioToro;
	@Inject private ServicioParto servicioParto;

	/**
	 * vaca and vacaAnimal hold the cow being edited. validarNumero replaces both with stored
	 * records when the user chooses to complete an existing cow.
	 */
	private Vaca vaca;
	private Animal vacaAnimal;
	/**
	 * Lots available to the lot combo. validarNumero searches them by id to preselect the stored
	 * lot, so this list must be loaded first.
	 */
	private List<Seleccion> lotes;

	private ChangeListener<Boolean> listenerFocusTxtNombre; //EL listener para el nombre de la vaca

	//Variables comunes a todas las subpestañas

	//TAB: AGREGAR VACA
		
	//IDENTIFICACION	
	@FXML private TextField txtNumeroIdentificacion = new TextField();	
	@FXML private TextField txtRazaIdent = new TextField();	
	@FXML private TextField txtNombreIdent = new TextField();	
	@FXML private TextField txtValorIdent = new TextField();	
	@FXML private TextField txtFechaNacimiento = new TextField();//Fecha de nacimiento Identificacion
	@FXML private RadioButton radioCompraTC;
	@FXML private RadioButton radioFincaTC;
	@FXML private Spinner<Integer> spinnerPrimerPartoTC = new Spinner<>();
	@FXML private ComboBox<Seleccion> cboPadreIdent;
	@FXML private ComboBox<Seleccion> cboMadreIdent;
	@FXML private ComboBox<Seleccion> cboRazasIdent;
	@FXML private ComboBox<Seleccion> cboLoteIdent;
	/**
	 * Keeps the father entry that asignarPadreMadre selected from the stored parent link.
	 */
	private Seleccion seleccionarPadreAutogenerado;
	
	//SERVICIO RADIO BUTTONS
	private List<Seleccion> toros;
	private List<Seleccion> embriones;	
	
	private boolean nombreCombo; //Usada para definir si estamos mostrando en el cbo toros el nombre (T) o el codigo (F)
	
	@FXML private Label lblToroEmbrion = new Label(); //Label para cambiar entre Toro (toggleServicio) o Embrion (toggleEmbrion)

	@FXML private ComboBox<Seleccion> cboToro; // Toro usado en el servicio 	
	private ObservableList<Seleccion> listaToros;
	
	@FXML private ComboBox<Seleccion> cboEmbriones;
	private ObservableList<Seleccion> listaEmbriones;

	//COMPARTIDO ENTRE SERVICICIO E INSEMINACION
	@FXML private ComboBox<Seleccion> cboInseminador; //Inseminador usada para inseminacion o para implantación embrion.

	//SOLO LO USA INSEMINACION
	@FXML private TextField txtPajillas = new TextField(); //Usado para insertar la cantidad de pajillas 'usada' a un celo o inseminacion.
	
	//SERVICICIO
	@FXML private TextArea txtComentario= new TextArea(); //Comentario común a todos los servicios.

	/**
	 * Event date that drives which bulls and embryos are offered. When it is null the loaders skip
	 * the query or empty the combo.
	 */
	@FXML private Date fechaEvento;
	/**
	 * Set to false by the heat and embryo paths. The service path leaves it unchanged.
	 */
	private Boolean esInseminacionArtificial = false; //Boolean usado para definir si es false (servicio natural) o true (inseminacion artificial)
	private List<PartoModelo> listaPartos;
	/**
	 * Lowered only while validarNumero sets the purchase and farm radio buttons from stored data,
	 * then raised again right after.
	 */
	private boolean activarSeleccionCompra = true;

	//***********************************
	
	/*
	 *VALIDACIONES
	 * */
		public boolean compararFecha(Date fechaNacimiento){ //Valido si la fecha de nacimiento es mayor a 20 años para advertir
			// Returns true without asking when the age is 20 or less. Otherwise it asks the user
			// and returns their answer.
			Date fechaActual = new Date();
		    // The reference date is EntradaDatos.VALOR_FECHA, so the freshly created Date is
		    // discarded.
		    fechaActual = EntradaDatos.VALOR_FECHA;
		    long difFechas = fechaActual.getTime() - fechaNacimiento.getTime() ;
		    // Integer division turns milliseconds into whole days and drops any partial day.
		    long diferenciaDias = difFechas/(1000 * 60 * 60 * 24);
		    // Years are counted as 360 days. Example: 7300 days gives 20 and no prompt, while 7560
		    // days gives 21 and asks for confirmation.
		    long diferencia = (diferenciaDias / 360);
	        if (diferencia > 20){
	        	Optional<ButtonType> respConfirmacion = modalUtil.mensajeConfirmacion("La vaca tendr\u00eda hoy m\u00e1s de 20 a\u00f1os! \u00bfContinuar?");
	        	// Continues only if the pressed button carries OK_DONE data, so a cancel answer
	        	// returns false.
	        	return (respConfirmacion.get().getButtonData() == ButtonBar.ButtonData.OK_DONE);
	        }else{
	        	return true;	
	        }	        
		}
	
		public void cargarSppinerTamano(){  //Carga los valores del spinner del primer parto
	    	// First-birth values range from 1 to 25 and start at 1.
	    	SpinnerValueFactory<Integer> valueFactory = new SpinnerValueFactory.IntegerSpinnerValueFactory(1, 25,1);
	    	spinnerPrimerPartoTC.setValueFactory(valueFactory);    	
		}

		/**
		 * Tests each one-character substring with util.contieneCaracter and keeps scanning after a
		 * failure, so a single error message is shown. An empty text passes. Focus always returns
		 * to the number field, whatever text was passed in.
		 */
		public boolean validarCaracteresNumero(String texto) {		
			  boolean valido = true;				  
				for (int i=0; i<texto.length(); i++){
					String caracter = texto.substring(i, i+1);				
					if (!util.contieneCaracter(caracter)){						
						valido = false;						
					}
				}	
				if (!valido){
					modalUtil.mensajeError("El campo no debe contener caracteres especiales o signos de puntuaci\u00f3n. Utilice letras o n\u00fameros.");
					txtNumeroIdentificacion.requestFocus();
					return false;
				}else{
					return true;
				}	
			}
		
		public boolean validarNombre(String nombre){
			// The name is checked against the farm in EntradaDatos.FINCA. If it is taken, the
			// method warns, focuses the name field and returns false.
			Boolean ob = servicioVaca.existeNombre(nombre, EntradaDatos.FINCA);
			if (ob){
				modalUtil.mensajeAdvertencia("El nombre "+nombre+" ya est\u00e1 en uso para otro animal.");
				txtNombreIdent.requestFocus();
				return false;
				}
			return true;
		}

		public boolean validarExisteLetra(TextField txf) {
			// matches needs the whole string to fit, so the surrounding .* turns this into
			// "contains at least one ASCII letter". Example: "123" fails, while "A12" passes.
			if (!txf.getText().matches(".*[a-zA-Z].*")){ //contiene una letra
				modalUtil.mensajeError("El campo debe contener al menos una letra.");
				txf.requestFocus();
				return false;
			}else{
				return true;
			}
		}
		
		public boolean validarExisteNumero() {
			// Passes when any digit appears anywhere. Example: "ABC" fails, while "AB1" passes.
			if (!txtNumeroIdentificacion.getText().matches(".*\\d+.*")) { //si no contiene un numero. \\d es equivalente a [0-9]
			    modalUtil.mensajeError("El campo debe contener al menos un n\u00famero.");
				txtNumeroIdentificacion.requestFocus();
				return false;
			}else{
				return true;
			}
		}
	
		/**
		 * Sorts the trimmed number into four cases. If nothing is found, the number is free. If
		 * every match has left the farm, reuse is offered. If a match is still on the farm with no
		 * birth or service, its data can be loaded. If the match has history, the number is
		 * rejected and cleared.
		 */
		public void validarNumero() {
		    String num = txtNumeroIdentificacion.getText().trim();
	        List<VacaModelo> listaVacaBuscada = servicioVaca.obtenerPorCodigo(num, EntradaDatos.FINCA); 
			if (listaVacaBuscada != null) {
				Optional<VacaModelo> vacaEncontrada=listaVacaBuscada.stream().
				filter(m->m.getIdSalida()==null).findAny();	
				if (!vacaEncontrada.isPresent()) { //ningun animal con ese numero sigue en la finca (todos tienen idSalida)
					Optional<ButtonType> resultModal = modalUtil.mensajeConfirmacion("El n\u00famero ya est\u00e1 en uso pero la vaca sali\u00f3 de la finca, desea reutilizarlo?");
					if (resultModal.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
						// The code is stored from the untrimmed field text, while the lookup used
						// the trimmed text.
						vacaAnimal.setCodigo(txtNumeroIdentificacion.getText());	
					} else {
						txtNumeroIdentificacion.clear();							
					}
				} else if (!hasVacaPartoOServicioRegistrado(vacaEncontrada.get().getIdAnimal())){ //Si no tiene parto ni servicio registrado.
					Optional<ButtonType> resultModal = modalUtil.mensajeConfirmacion("Esta hembra ya est\u00e1 registrada. \u00bfDesea agregar datos reproductivos?");
					if (resultModal.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
						//Cargar los datos
						vacaAnimal = servicioAnimal.obtenerPorId(vacaEncontrada.get().getIdAnimal()); //Obtiene la vaca_animal id.
						vaca = servicioVaca.obtenerPorIdAnimal(vacaAnimal.getId()); //Obtiene la vaca id para obtener partos.
						// The name focus listener is detached while the stored name is written, so
						// loading does not pass through that listener, and it is reattached
						// afterwards.
						txtNombreIdent.focusedProperty().removeListener(listenerFocusTxtNombre);
						txtNombreIdent.setText(vacaAnimal.getNombre());
						txtNombreIdent.focusedProperty().addListener(listenerFocusTxtNombre);
						txtFechaNacimiento.setText(util.convertirFormatoFecha(vacaAnimal.getNacimiento()));
						//A partir de la vaca encontrada traigo el padre y la madre en caso de que existan
						asignarPadreMadre(vacaAnimal);
						txtRazaIdent.setText(vacaAnimal.getRaza());
						activarSeleccionCompra = false;
						// Exactly one radio is selected. Purchase is chosen when idCompra exists,
						// and farm when it is null.
						radioCompraTC.setSelected(vacaAnimal.getIdCompra()!=null?true:false);
						radioFincaTC.setSelected(vacaAnimal.getIdCompra()==null?true:false);
						activarSeleccionCompra = true;
						if (vacaAnimal.getRazaPDC()!=null) {
						    Razas razaAnimalObtenido = servicioRazas.obtenerPorCodigo(vacaAnimal.getRazaPDC());
						    if (razaAnimalObtenido!=null) {// codigo,nombre
						    	// The breed entry is rebuilt from the stored breed's code and
						    	// name. Nothing is selected when the breed code has no match.
						    	Seleccion seleccionRazaCombo = new Seleccion(razaAnimalObtenido.getCodigo(),razaAnimalObtenido.getNombre());
						    	cboRazasIdent.getSelectionModel().select(seleccionRazaCombo);
						    }
						    
						}
						if (vacaAnimal.getLote()!=null) {
							// Matches the stored lot id against the lot list's ids. If nothing
							// matches, the lot combo is left untouched.
							Optional<Seleccion> loteEncontrado = lotes.stream().filter(seleccion->seleccion.getId().equals(vacaAnimal.getLote())).findFirst();
							if (loteEncontrado.isPresent()) {
								cboLoteIdent.getSelectionModel().select(loteEncontrado.get());
							}							
						}
						// A missing birth value leaves the field empty rather than showing "null".
						txtValorIdent.setText(vacaAnimal.getValorNacimiento()!=null?vacaAnimal.getValorNacimiento().toString():"");
						protegerDatos();
					}else {
						txtNumeroIdentificacion.clear();							
					}
				}else {
					modalUtil.mensajeAdvertencia("El n\u00famero "+ num+ " ya est\u00e1 en uso para otro animal.");
					txtNumeroIdentificacion.clear();
					txtNumeroIdentificacion.requestFocus();	
				}
			}else {
				vacaAnimal.setCodigo(txtNumeroIdentificacion.getText());
			}
		}
		
		/**
		 * Selects each parent only when its link record points to an animal and not to an embryo,
		 * and that animal lookup returns non-null. Each combo's action handler is removed before
		 * selecting, so padreSeleccionado or madreSeleccionada does not fire for loaded data, and
		 * is then reattached.
		 */
		private void asignarPadreMadre(Animal animalParam) {
			Animal padre,madre;			
			if(animalParam.getIdPadre()!=null) { //Si no es nulo el idPadre
				Padres vacaPadre = servicioPadres.obtener(animalParam.getIdPadre());
				//vacaPadre puede tener todos en null si fue un embrion o uno de sus padres si fue un macho o hembras del vientre no registrada.
				if(vacaPadre.getIdEmbrion()==null && vacaPadre.getIdAnimal()!=null){
					padre = servicioAnimal.obtenerPorId(vacaPadre.getIdAnimal());
					if (padre!=null) { //si tengo padre
						seleccionarPadreAutogenerado = new Seleccion(padre.getId(),padre.getCodigo());
						cboPadreIdent.setOnAction(null);
						cboPadreIdent.getSelectionModel().select(seleccionarPadreAutogenerado);
						cboPadreIdent.setOnAction(evento->padreSeleccionado((ActionEvent)evento));// volver a asignar el manejador de eventos original
					} 
				} 				
			}
			if(animalParam.getIdMadre()!=null) { //Si no es nulo el idMadre
				Madres vacaMadre = servicioMadres.obtener(animalParam.getIdMadre());
				//vacaMadre puede tener todos en null si fue un embrion o uno de sus padres si fue un macho o hembras del vientre no registrada.
				if(vacaMadre.getIdEmbrion()==null && vacaMadre.getIdAnimal()!=null){
					madre = servicioAnimal.obtenerPorId(vacaMadre.getIdAnimal());
					if (madre!=null) { //si tengo madre
						Seleccion seleccionMadreCombo = new Seleccion(madre.getId(),madre.getCodigo());
						cboMadreIdent.setOnAction(null);
						cboMadreIdent.getSelectionModel().select(seleccionMadreCombo);
						cboMadreIdent.setOnAction(evento->madreSeleccionada((ActionEvent)evento));// volver a asignar el manejador de eventos original
					} 
				} 				
			}		
		}

		/**
		 * Returns true if the service module reports a heat or service, or if at least one birth
		 * exists. A null birth list counts as none.
		 */
		private boolean hasVacaPartoOServicioRegistrado(Integer idVaca) {
			Boolean servicioRegistrado = servicioServicio.hasVacaCeloOServicioRegistrado(idVaca);
			List<Parto> listaPartos = servicioParto.consultarPartosPorIdVaca(idVaca);
			Boolean partoRegistrado = listaPartos!=null && !listaPartos.isEmpty();			
			return servicioRegistrado || partoRegistrado;
		}

	/*
	 * FIN VALIDACIONES
	 * */
	//*********************************************************************************
	
	
	/*
	 * SERVICIO
	 * */
		//FUNCIONES, EVENTOS Y METODOS DE SERVICIO INSEMINACION
	    
		//Seleccion.-
		@FXML public void seleccionarbEmbrion(ActionEvent event) {	//Implante de embrionns
			// Radio handler that switches the form to embryo implant mode.
			mostrarControlesRbEmbrion();			
		}

		/**
		 * Embryo mode shows the inseminator and embryo combos and hides and clears the bull. It
		 * disables straws, presets the comment and reloads embryos for fechaEvento.
		 */
		public void mostrarControlesRbEmbrion() {
			cboInseminador.setDisable(false);
			cboInseminador.setVisible(true);
			cboInseminador.valueProperty().set(null); //Siempre limpio seleccion.			
			cboToro.setDisable(false);
			cboToro.setVisible(false);
			cboToro.valueProperty().set(null);//Siempre limpio seleccion.
			txtPajillas.setDisable(true);
			
			//Otras opciones
			txtComentario.setText("Implante embri\u00f3n");
			lblToroEmbrion.setText("Embri\u00f3n");			
			lblToroEmbrion.setVisible(true);
			cboEmbriones.setVisible(true);
			cboEmbriones.setDisable(false);
			// With a null event date this empties the embryo combo instead of querying.
			cargarComboEmbrionPorFincaYFecha(fechaEvento);       	
			// Cells show each entry's description and get the "cell-item" style class.
			cboEmbriones.setCellFactory(vista -> new ListCell<Seleccion>() {

				protected void updateItem(Seleccion seleccion, boolean estaVacio) {
						super.updateItem(seleccion, estaVacio);
						if (seleccion == null || estaVacio) {
							setText(null);
						} else {
							setText(seleccion.getDescripcion());
							// Aplicar el estilo CSS a las celdas
							getStyleClass().add("cell-item");
						}
					}
				});
			cboEmbriones.setConverter(new ObservableListStringConverter<>(listaEmbriones, Seleccion::getDescripcion));
			esInseminacionArtificial = false;
			
		}
		
	   /**
	    * Queries embryos for the farm and date and replaces both the list field and the combo
	    * items. A null date clears the selection first, then the items.
	    */
	   public void cargarComboEmbrionPorFincaYFecha(Date fechaE) {
		   if (fechaE!=null) {
				 embriones = servicioEmbrion.consultarEmbrionesPorFincaYFecha(EntradaDatos.FINCA, fechaE);			 
				 listaEmbriones = FXCollections.observableArrayList(embriones);
				 cboEmbriones.setItems(listaEmbriones); 			 
		   }else {
			   cboEmbriones.getSelectionModel().clearSelection();
			   cboEmbriones.getItems().clear();
		   }
	   }
	    
		@FXML public void seleccionarbCelo(ActionEvent event) {
			mostrarControlesRbCelo();
		}
				
      /**
       * Heat mode hides or disables every partner control, clears their values and the straw
       * count, and blanks the comment.
       */
      public void mostrarControlesRbCelo() {
			lblToroEmbrion.setVisible(false);
			cboToro.setDisable(true);
			cboToro.setVisible(false);
			cboToro.valueProperty().set(null);			
			cboEmbriones.setVisible(false);
			cboEmbriones.valueProperty().set(null);
			cboEmbriones.setDisable(true);			
			txtPajillas.setDisable(true);
			txtPajillas.setText(null);			
			cboInseminador.setDisable(true);
			cboInseminador.valueProperty().set(null);
			txtComentario.setText("");			
			esInseminacionArtificial = false;
		}

		@FXML public void seleccionarbServicio(ActionEvent event) {
			mostrarControlesRbServicio();
		}
	
	   /**
	    * Natural service shows the bull and inseminator and hides embryos. It does not load bulls,
	    * since the two chequeo handlers fill that combo.
	    */
	   public void mostrarControlesRbServicio() {
			cboToro.setDisable(false);
			cboToro.setVisible(true);    
			cboEmbriones.setVisible(false);
			cboInseminador.setDisable(false);
			cboInseminador.setVisible(true);
			lblToroEmbrion.setText("Toro");
			lblToroEmbrion.setVisible(true);
			txtComentario.setText(""); 		
		}
		
		/**
		 * Lists bulls by code (false flag) for the date and appends a "Desconocido" entry keyed by
		 * EntradaDatos.COD_TORO_DESCONOCIDO as the last option. A null date leaves the combo as it
		 * was.
		 */
		public void cargarComboToroConCodigo(Date fechaEvento) {
			if (fechaEvento!=null) {
				 toros = servicioToro.consultarTorosFecha(EntradaDatos.FINCA, fechaEvento,false); //Mostrar codigo
				 Seleccion toroDesconocido = new Seleccion(EntradaDatos.COD_TORO_DESCONOCIDO,"Desconocido");    	
				 toros.add(toroDesconocido);
				 listaToros = FXCollections.observableArrayList(toros);
				 // Items are reset to null before the new list is assigned.
				 cboToro.setItems(null);
				 cboToro.setItems(listaToros);	        	 
				 cboToro.setCellFactory(vista -> new ListCell<Seleccion>() {
			
					protected void updateItem(Seleccion seleccion, boolean estaVacio) {
							super.updateItem(seleccion, estaVacio);
							if (seleccion == null || estaVacio) {
								setText(null);
							} else {
								setText(seleccion.getDescripcion());
								// Aplicar el estilo CSS a las celdas
								getStyleClass().add("cell-item");
							}
						}
					});
		    	 cboToro.setConverter(new ObservableListStringConverter<>(listaToros, Seleccion::getDescripcion));
			}
		}
			
		/**
		 * Needs an event date. It reloads bulls by name, records that names are shown, then calls
		 * mostrarServicios with the animal id re-read from the current vacaAnimal. Without a date
		 * it shows a deferred warning through Platform.runLater.
		 */
		@FXML public void chequeoComboToroConNombre(ActionEvent event) {
			if (fechaEvento!=null) {
				cargarComboToroConNombre(fechaEvento);       							
				nombreCombo = true;
				VacaModelo vacaModelo = servicioVaca.obtenerVacaAnimalPorId(vacaAnimal.getId());
				mostrarServicios(vacaModelo.getIdAnimal());
			}else {
				 Platform.runLater(() -> modalUtil.mensajeAdvertencia("Ingrese la fecha del evento"));
			}        	 				 
		}
		
		/**
		 * Same as the name variant but shows codes, and its missing-date warning is shown at once.
		 */
		@FXML public void chequeComboToroConCodigo(ActionEvent event) {
			if (fechaEvento!=null) {
				cargarComboToroConCodigo(fechaEvento);  
				nombreCombo = false;     
				 VacaModelo vacaModelo = servicioVaca.obtenerVacaAnimalPorId(vacaAnimal.getId());
				 mostrarServicios(vacaModelo.getIdAnimal());
			}else {
				 modalUtil.mensajeAdvertencia("Ingrese la fecha del evento");
			}
		}
		/**
		 * Runs the query without a null check, so callers must confirm fechaEvento first. The
		 * "Desconocido" entry is added to the returned list before wrapping it.
		 */
		public void cargarComboToroConNombre(Date fechaEvento) {			
			toros = servicioToro.consultarTorosFecha(EntradaDatos.FINCA,fechaEvento,true); //Mostrar Nombre
			Seleccion toroDesconocido = new Seleccion(EntradaDatos.COD_TORO_DESCONOCIDO,"Desconocido");    	
			toros.add(toroDesconocido);
			listaToros = FXCollections.observableArrayList(toros);
		    cboToro.setItems(listaToros);  	        	 
		    cboToro.setCellFactory(vista -> new ListCell<Seleccion>() {
		
				protected void updateItem(Seleccion seleccion, boolean estaVacio) {
						super.updateItem(seleccion, estaVacio);
						if (seleccion == null || estaVacio) {
							setText(null);
						} else {
							setText(seleccion.getDescripcion());
							// Aplicar el estilo CSS a las celdas
							getStyleClass().add("cell-item");
						}
					}
				});
		    cboToro.setConverter(new ObservableListStringConverter<>(listaToros, Seleccion::getDescripcion));
		}
	
}
