/*
 * Records a new female animal, a cow, from an identification card form, together with its mother,
 * father, purchase, registry data, lot and link to a birth record. initialize loads farm lists and
 * wires the combos and field events. The events fill the shared vaca, vacaAnimal, madreMadres,
 * padrePadres, compra, registro and fechaNacimiento fields. verificarParto checks a chosen
 * mother's birth on the birth date and keeps partoMadreSeleccionada only when a female calf can
 * still be linked. aceptar validates the form, saves the related rows first so their ids can be
 * set on the animal, then saves the animal, the cow, its lot and the calf link.
 */
package com.fennemex.vampp.controlador;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoColor;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Compra;
import com.fennemex.vampp.entidad.Crias;
import com.fennemex.vampp.entidad.EspecieParametros;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Lotes;
import com.fennemex.vampp.entidad.Madres;
import com.fennemex.vampp.entidad.Padres;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.Registro;
import com.fennemex.vampp.entidad.Vaca;
import com.fennemex.vampp.modelo.DatosRegistroModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.VacaModelo;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioCompra;
import com.fennemex.vampp.servicio.ServicioCrias;
import com.fennemex.vampp.servicio.ServicioEspecieParametros;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioGrupo;
import com.fennemex.vampp.servicio.ServicioGrupoRacial;
import com.fennemex.vampp.servicio.ServicioLotes;
import com.fennemex.vampp.servicio.ServicioMadres;
import com.fennemex.vampp.servicio.ServicioPadres;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioRegistro;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VacaUtil;
import com.fennemex.vampp.util.VentanaUtil;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.stage.Stage;

import javax.inject.Inject;

public class TarjetaCompletaControlador implements Initializable {

	@Inject
	private ServicioVaca servicioVaca;
	@Inject
	private ServicioGrupoRacial servicioGrupoRacial;
	@Inject
	private TipoColor servicioColor;
	@Inject
	private ServicioGrupo servicioGrupo;
	@Inject
	private ServicioParto servicioVacaParto;
	@Inject
	private ServicioLotes servicioLotes;
	@Inject
	private ModalUtil modalUtil;
	@Inject
	private Util util;
	@Inject
	private VacaUtil vacaUtil;
	@Inject
	private VentanaUtil ventanaUtil;
	@Inject
	private ServicioCrias servicioCrias;
	@Inject
	private ServicioMadres servicioMadres;
	@Inject
	private ServicioPadres servicioPadres;
	@Inject
	private ServicioAnimal servicioAnimal;
	@Inject
	private ServicioCompra servicioCompra;
	@Inject
	private ServicioRegistro servicioRegistro;
	@Inject
	private ServicioEspecieParametros servicioEspecieParametros;
	
	/**
	 * vaca and vacaAnimal are built up across the form events and only persisted in aceptar; vaca
	 * points to vacaAnimal through its id once that is saved.
	 */
	private Vaca vaca;
	private Animal vacaAnimal;
	/**
	 * Both stay null until a parent is chosen; aceptar saves them only if they carry an animal id,
	 * embryo id or code.
	 */
	private Madres madreMadres;
	private Padres padrePadres;
	private Crias cria1;
	private Crias cria2;
	private Compra compra;
	private Registro registro;
	private List<Seleccion> razas;
	private List<Seleccion> colores;
	private List<Seleccion> lotes;
	@FXML
	private TextField txtNumeroIdentificacion = new TextField();
	@FXML
	private TextField txtRazaIdent = new TextField();
	@FXML
	private TextField txtNombreIdent = new TextField();
	@FXML
	private TextField txtValorIdent = new TextField();
	@FXML
	private TextField txtIdUnica = new TextField();
	@FXML
	private TextField txtUltAnimal = new TextField();
	@FXML
	private ToggleGroup groupRadios = new ToggleGroup();
	@FXML
	private RadioButton radioCompraTC;
	@FXML
	private RadioButton radioFincaTC;
	@FXML
	private ComboBox<Seleccion> cboPadreIdent;
	@FXML
	private ComboBox<Seleccion> cboMadreIdent;
	@FXML
	private ComboBox<Seleccion> cboRazasIdent;
	private ObservableList<Seleccion> listaRazas;
	@FXML
	private ComboBox<Seleccion> cboColorIdent;
	private ObservableList<Seleccion> listaColores;
	@FXML
	private ComboBox<Seleccion> cboLoteIdent;
	private ObservableList<Seleccion> listaLotes;
	@FXML
	private Button btnCancelar = new Button();
	private Date fechaNacimiento;
	/**
	 * Birth of the chosen mother on the calf's birth date; set by verificarParto and read by
	 * aceptar to link the new animal to a female calf of that birth.
	 */
	private Parto partoMadreSeleccionada;
	private Boolean animalesPorNombre = false;
	private Boolean torosPorNombre = false;
	@FXML
	private RadioButton rbNombre = new RadioButton("Nombre");
	@FXML
	private RadioButton rbCodigo = new RadioButton("Codigo");
	private Finca finca;
	@Inject
	private ServicioFinca servicioFinca;
	@FXML
	private TextField txtDiaSecado;
	private Lotes lote;
	private EspecieParametros diasAbortoEspecie;
	private EspecieParametros edadPartoEspecie;
	@FXML
	private Button btnDatosRegistro;

	@Override
	public void initialize(URL url, ResourceBundle rb) {
		// Putting both radios in one group makes origin either farm or purchase, never both; farm
		// is the default.
		radioFincaTC.setToggleGroup(groupRadios);
		radioCompraTC.setToggleGroup(groupRadios);
		radioFincaTC.setSelected(true);
		// Every lookup below is scoped to the farm in EntradaDatos.FINCA, and the new animal is
		// tagged with the same farm id.
		finca=servicioFinca.obtener(EntradaDatos.FINCA);
		// A setting of "2" means bulls are identified by name; the rbCodigo and rbNombre radios
		// are set from this flag.
		torosPorNombre =EntradaDatos.LOS_TOROS_SE_IDENTIFICAN_POR.equals("2"); 
		animalesPorNombre=EntradaDatos.LISTAS_ANIMALES_ORDENAMIENTO.equals("2");		
		colores=servicioColor.listarSeleccion();
		lotes=servicioGrupo.consultarPorFinca(EntradaDatos.FINCA);
		razas=servicioGrupoRacial.consultarPorFinca(EntradaDatos.FINCA);
		diasAbortoEspecie = servicioEspecieParametros.obtenerFincaCodigo(EntradaDatos.FINCA, "ABORTO");
		edadPartoEspecie  = servicioEspecieParametros.obtenerFincaCodigo(EntradaDatos.FINCA, "EDADPARTO");
		rbCodigo.setSelected(!torosPorNombre);
	    rbNombre.setSelected(torosPorNombre);
	    vaca=new Vaca();
	    vacaAnimal = new Animal();
	    madreMadres=null;
	    padrePadres=null;
	    compra=new Compra();
	    registro = new Registro();
	    // A new cow starts with zero births.
	    vaca.setNumeroPartos(0);
	    vacaAnimal.setIdFinca(EntradaDatos.FINCA);
		// The list-loading calls run before the converters are built, since each converter takes
		// listaColores, listaRazas or listaLotes as it stands at that point.
		cargarListaColorCombo();
		cargarListaRazaCombo();
		cargarListaLoteCombo();
		cargarSppinerTamano();
		cboPadreIdent.setCellFactory(lv -> celdaDescripcionPadre(lv));
		cboMadreIdent.setCellFactory(lv -> celdaDescripcionMadre(lv));
		cboColorIdent.setCellFactory(lv -> celdaDescripcionColor(lv));
		cboColorIdent.setConverter(new ObservableListStringConverter<Seleccion>(listaColores,c -> c.getDescripcion()));
		cboRazasIdent.setCellFactory(lv -> celdaDescripcionRaza(lv));
		cboRazasIdent.setConverter(new ObservableListStringConverter<Seleccion>(listaRazas,r -> r.getDescripcion()));
		cboLoteIdent.setCellFactory(lv -> celdaDescripcionLote(lv));
		cboLoteIdent.setConverter(new ObservableListStringConverter<Seleccion>(listaLotes,l -> l.getDescripcion()));
		eventoFocusTxtNumero();
		crearListenerTxtNombre();
		eventoTextChangeTxtNombre();
		eventoMaskTxtValorNacimiento();
		eventoMaskTxtIdUnica();
		eventoMaskTxtRaza();
		eventoFocusTxtRaza();
		eventoFocusTxtIdUnica();
		eventoValueSppPrimerParto();
		eventoFocusTxtFechaNacimiento();
		eventoRadioFinca();
		eventoRadioCompra();
		eventoFocusTxtFechaSalida();
		listenerTipoSalida();
		// Focus starts on the identification number, the first field aceptar requires.
		txtNumeroIdentificacion.requestFocus();
		txtDiaSecado.setDisable(true);
		eventoMaskTxtValor();
		eventoFocusTxtValor();
		configurarTabDestete();
		eventoFocusTxtFechaEvento();
        //tab de parto
		eventoChkPartoGemelar();
        eventoChkMuertePerinatal();
        eventoChkIdentificacionCrias();
        eventoTextChangeTxtComentario();
        eventoFocusTxtFechaParto();
  	    eventoChkPartoGemelar();
  	    eventoChkMuertePerinatal();
  	    eventoChkIdentificacionCrias();
  	    eventoFocusTxtFechaSecado();
	}
	
	@FXML
	public void aceptar() {
		try {
			// The number check returns at once; the checks after it form one else-if chain, so
			// only the first missing item is reported and nothing is saved.
			if(txtNumeroIdentificacion.getText().isEmpty()) {
				modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar el animal no están completos. Por favor complete la información de: [número o código de animal].");
				return;
			}
			if(txtNombreIdent.getText().isEmpty()){
				modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar el animal no están completos. Por favor complete la información de: [nombre].");
				
			} else if (fechaNacimiento==null) {
				modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar el animal no están completos. Por favor complete la información de: [fecha de nacimiento].");
			} else if (txtRazaIdent.getText().isEmpty()) { 
				modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar el animal no están completos. Por favor complete la información de: [raza].");
			} else if (radioCompraTC.isSelected() && compra.getFecha()==null) {
				modalUtil.mensajeError("Para 'Origen' = Compra, la fecha de compra es obligatoria.");
			} else if (registro.getInscripcion()!=null && (registro.getNumero()==null || registro.getNumero().isEmpty())) {
                modalUtil.mensajeAdvertencia("Si se registra la fecha de inscripción debe digitar el número de registro.");
            }else {
				// With farm origin the purchase date, comment and price are cleared; the purchase
				// is saved only when the purchase radio is selected.
				if(radioFincaTC.isSelected()){
					compra.setFecha(null);
					compra.setComentario(null);
					compra.setPrecio(null);
				}
				
				// No grouping and no fraction digits, so formatting yields plain digits that
				// Integer.parseInt can read.
				NumberFormat nf=NumberFormat.getInstance();
				nf.setMaximumFractionDigits(0);
				nf.setGroupingUsed(false);
				
				if(!txtValorIdent.getText().isEmpty()) {
					Double valNacimiento = Double.parseDouble(txtValorIdent.getText());
					String monto="";
					// A fractional value is rounded by the formatter, e.g. "1500.6" gives "1501";
					// a whole value goes through longValue, e.g. "1500.0" gives "1500".
					if(valNacimiento%1 !=0) 
						monto=nf.format(valNacimiento);
					else
						monto=String.valueOf(valNacimiento.longValue());
					// A value past the int range, such as "3000000000", makes parseInt throw
					// NumberFormatException, handled by the catch below, and nothing is saved.
					vacaAnimal.setValorNacimiento(Integer.parseInt(monto));
				}
					
				
				vacaAnimal.setCedula(txtIdUnica.getText());
				vacaAnimal.setIdTipoAnimal(1);
				// Large-breed and PDC-breed flags are derived from the raza already set on the
				// animal.
				vacaAnimal.setRazaGrande(vacaUtil.esRazaGrande(vacaAnimal.getRaza()));
				vacaAnimal.setRazaPDC(vacaUtil.obtenerRazaPDC(vacaAnimal.getRaza()));
				// The mother is saved only when the animal has no mother id yet; the saved row's
				// id then becomes the animal's idMadre.
				if(vacaAnimal.getIdMadre()==null && madreMadres!=null && (madreMadres.getIdAnimal()!=null||madreMadres.getIdEmbrion()!=null ||madreMadres.getCodigo()!=null)) {
					madreMadres.setIdFinca(EntradaDatos.FINCA);
					madreMadres=servicioMadres.guardar(madreMadres);
					vacaAnimal.setIdMadre(madreMadres.getId());
				}
				if(vacaAnimal.getIdPadre()==null && padrePadres!=null && (padrePadres.getIdAnimal()!=null ||padrePadres.getIdEmbrion()!=null ||padrePadres.getCodigo()!=null)) {
					padrePadres.setIdFinca(EntradaDatos.FINCA);
					padrePadres=servicioPadres.guardar(padrePadres);
					vacaAnimal.setIdPadre(padrePadres.getId());
				}
				// Purchase and registry rows are saved before the animal, so their ids can be
				// stored on it; a null save result leaves the id unset.
				if(radioCompraTC.isSelected()){
					Compra compraGuardada = servicioCompra.guardar(compra);
					if(compraGuardada != null)
						vacaAnimal.setIdCompra(compraGuardada.getId());
				}
				if(registro.getNumero()!=null) {
					Registro registroGuardo= servicioRegistro.guardar(registro);
					if(registroGuardo!=null)
						vacaAnimal.setIdRegistro(registroGuardo.getId());
				}
				// The save result replaces vacaAnimal; a null result means the animal was not
				// stored and nothing after it runs.
				vacaAnimal = servicioAnimal.guardar(vacaAnimal);
				
				if(vacaAnimal!=null) {
					vaca.setIdAnimal(vacaAnimal.getId());
					
					// The cow row needs the id of the saved animal, so it is saved only after the
					// animal.
					vaca = servicioVaca.guardar(vaca);
					
					// The lot assignment is dated with the current moment.
					if(vacaAnimal.getLote()!=null) {
						Lotes lote = new Lotes();
						lote.setIdAnimal(vacaAnimal.getId());
						lote.setFecha(new Date());
						lote.setLote(vacaAnimal.getLote());
						servicioLotes.guardar(lote);
					}
					
					 
					// Only set when verificarParto accepted the chosen mother's birth on this
					// birth date.
					if(this.partoMadreSeleccionada!= null) {
						Crias cria = null;
				 		List<Crias> listaCrias = servicioCrias.obtenerPorIdParto(this.partoMadreSeleccionada.getId());
				 		 // Keeps calves of that birth that are female, have no animal id yet and
				 		 // are not marked dead; a null muerta counts as alive.
				 		 listaCrias = listaCrias.stream()
				  				.filter(c->c.getIdAnimal()==null && c.getSexo().equals("H") && (c.getMuerta()==null ||c.getMuerta()==false) )
				  				.collect(Collectors.toList());

				 		// The loop body runs at most once: it links only the first matching calf
				 		// to the new animal and then breaks.
				 		for (int i = 0; i  < listaCrias.size(); i++) {
				 			cria = listaCrias.get(0);
				 			
				 			cria.setIdAnimal(vacaAnimal.getId());
				 			servicioCrias.actualizar(cria);
				 			break;
				 		}
					}				
					
					// The saved animal's code is shown as the last animal entered before
					// protegerDatos runs.
					txtUltAnimal.setText(vacaAnimal.getCodigo());
					protegerDatos();
				}
				else
				{
					modalUtil.mensajeError("No fue posible guardar los datos de la vaca.");
				}				
			}		
	}catch (NumberFormatException ex) {
		ex.printStackTrace();
		modalUtil.mensajeError("Ocurrió un error al guardar");
		util.guardarError(ex);
	}
}
	@FXML
	public void exitApplication(ActionEvent event) {
		// Closes the window that owns the control that raised the event.
		Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
		event.consume();
		actualStage.close();
	}
	@FXML
	public void mostrarDatosRegistro(ActionEvent event) {
		try {
			// The registry dialog hands its result to this consumer, which copies it into registro
			// and the animal's tattoo; nothing is saved until aceptar.
			Consumer<DatosRegistroModelo> datosRegistro = (registro) -> {
				this.registro.setNumero(registro.numRegistro);
				this.registro.setNombre(registro.nombre);
				this.registro.setInscripcion(registro.fechaInscripcion);
				this.vacaAnimal.setTatuaje(registro.tatuaje);
				this.registro.setEncaste(registro.encaste);
				this.registro.setIdCriador(registro.idCriador);
				this.registro.setIdPropietario(registro.idPropietario);
				
			};
		// The model is prefilled from the current registro, so reopening the dialog shows what was
		// entered before; the breed is trimmed and uppercased.
		DatosRegistroModelo registroModelo = new DatosRegistroModelo();
		registroModelo.setRaza(txtRazaIdent.getText().trim().toUpperCase());
		registroModelo.setFechaNacimiento(fechaNacimiento);
		registroModelo.setEncaste(registro.getEncaste());
		registroModelo.setFechaInscripcion(registro.getInscripcion());
		registroModelo.setNombre(registro.getNombre());
		registroModelo.setNumRegistro(registro.getNumero());
		registroModelo.setTatuaje(vacaAnimal.getTatuaje());
		Map<String, Object> parametros = new HashMap<>();
		parametros.put("datosRegistro", registroModelo);
		parametros.put("consumer", datosRegistro);
		// The form's window is passed as the parent of the dialog.
		Stage stagePadre = (Stage) btnDatosRegistro.getScene().getWindow();
		ventanaUtil.mostrar("Datos de registro", DatosRegistroControlador.class, stagePadre, parametros);
	}catch(Exception ex) {
		ex.printStackTrace();
		modalUtil.mensajeError("Ocurrió al mostrar Datos de Registro", ex);
		util.guardarError(ex);
	}
}
	
	/**PREGUNTA SI SE PUEDE SEGUIR REGISTRANDO LA DATA */
	public boolean verificarParto(VacaModelo madreSeleccionada) {
		//1. Tomar la fecha de nacimiento y mirar si tiene un parto en esta fecha. Si no tiene Ok
			this.partoMadreSeleccionada = servicioVacaParto.obtenerPartoPorFechaPartoIdVaca(fechaNacimiento, madreSeleccionada.getIdAnimal());

			// With no birth for that mother on fechaNacimiento, the method returns true and
			// nothing is linked.
			if (this.partoMadreSeleccionada != null) {
				List<Crias> listaCrias = servicioCrias.obtenerPorIdParto(this.partoMadreSeleccionada.getId());
				this.cria1 = null;
				this.cria2 = null;
				if(!listaCrias.isEmpty()) {
					// With two calves, cria1 gets the lower id and cria2 the higher; only the
					// first two calves are used.
					if(listaCrias.size()>1) {
						if(listaCrias.get(0).getId()<listaCrias.get(1).getId()) {
							this.cria1 = listaCrias.get(0);
							this.cria2 = listaCrias.get(1);
						}
						else {
							this.cria2 = listaCrias.get(0);
							this.cria1 = listaCrias.get(1);
						}

					}else {
						this.cria1 = listaCrias.get(0);
					}
				}
				// A daughter already registered for this mother and date blocks entry; the message
				// names its type and code.
				List<Animal> listaHijas = servicioAnimal.obtenerPorMadreFecha(madreSeleccionada.getIdAnimal(), madreSeleccionada.getNombre(), fechaNacimiento, null);
				Animal vacaHija = listaHijas != null && !listaHijas.isEmpty() ?  listaHijas.get(0) : null ;
				if(vacaHija!=null) {
					String tipoAnimal="";
					if(vacaHija.getIdTipoAnimal() == 1) {
						tipoAnimal="Hembra";
					}
					else {
						tipoAnimal="Macho";
					}
					modalUtil.mensajeError("La cría ya ha sido identificada" + " (" + tipoAnimal + " " + vacaHija.getCodigo() + ")");
					btnCancelar.requestFocus();
					this.partoMadreSeleccionada = null;
					return false;
				}
				 
				// Accepted when cria1 is a live female, or a dead female with a cria2 that is not
				// also a dead female; accepted when cria1 is male and cria2 is a live female.
				// Every other case warns, reloads the mother combo, moves focus to Cancel and
				// clears partoMadreSeleccionada.
				if(this.cria1!=null) {
					if(this.cria1.getSexo().equals("H")){
						if(this.cria1.getMuerta()){
							if(this.cria2!=null) {
								if(this.cria2.getSexo().equals("H") && this.cria2.getMuerta()) {   //Las dos crías son hembras muertas
									modalUtil.mensajeAdvertencia("La hembra especificada como madre tiene un parto en la fecha de nacimiento indicada, sin embargo la cría murió");
									cargarListaMadreCombo();
									btnCancelar.requestFocus();
									this.partoMadreSeleccionada = null;
									return false;
								}
								 return true;
							}
							else {
								modalUtil.mensajeAdvertencia("La hembra especificada como madre tiene un parto en la fecha de nacimiento indicada, sin embargo la cría murió");
								cargarListaMadreCombo();
								btnCancelar.requestFocus();
								this.partoMadreSeleccionada = null;
								return false;
							}
						}
						 return true;
					} else if (this.cria2!=null) {
						if(this.cria2.getSexo().equals("H")) {
							if(this.cria2.getMuerta()) {    //Cría 1 es macho, cría 2 es hembra muerta
								modalUtil.mensajeAdvertencia("La hembra especificada como madre tiene un parto en la fecha de nacimiento indicada, sin embargo la cría murió");
								cargarListaMadreCombo();
								btnCancelar.requestFocus();
								this.partoMadreSeleccionada = null;
								return  false;
							}
							 return true;
						}
						else {
							modalUtil.mensajeAdvertencia("La hembra especificada como madre tiene un parto en la fecha de nacimiento indicada, sin embargo el sexo de cría no concuerda");
							cargarListaMadreCombo();
							btnCancelar.requestFocus();
							this.partoMadreSeleccionada = null;
							return  false;
						}
					 }else {
						modalUtil.mensajeAdvertencia("La hembra especificada como madre tiene un parto en la fecha de nacimiento indicada, sin embargo el sexo de cría no concuerda");
						cargarListaMadreCombo();
						btnCancelar.requestFocus();
						this.partoMadreSeleccionada = null;
						return  false;
					}
				 }
		 }else {
			 this.partoMadreSeleccionada = null;
			 return true;
		 }
			// Reached when the birth has no calves: the birth link is dropped and the mother is
			// refused.
			this.partoMadreSeleccionada = null;
			return false;
			
	}
	
}
