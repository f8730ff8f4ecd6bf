package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.CodigosRespuestaRaza;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoColor;
import com.fennemex.vampp.constantes.TipoFincaConfiguracion;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Compra;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.entidad.Crias;
import com.fennemex.vampp.entidad.Embrion;
import com.fennemex.vampp.entidad.Lotes;
import com.fennemex.vampp.entidad.Madres;
import com.fennemex.vampp.entidad.Padres;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.Pesos;
import com.fennemex.vampp.entidad.Registro;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.entidad.Vaca;
import com.fennemex.vampp.modelo.DatosCompraModelo;
import com.fennemex.vampp.modelo.DatosRegistroModelo;
import com.fennemex.vampp.modelo.RespuestaRaza;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.VacaModelo;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioComercio;
import com.fennemex.vampp.servicio.ServicioCompra;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioCrias;
import com.fennemex.vampp.servicio.ServicioEmbrion;
import com.fennemex.vampp.servicio.ServicioGrupo;
import com.fennemex.vampp.servicio.ServicioGrupoRacial;
import com.fennemex.vampp.servicio.ServicioLotes;
import com.fennemex.vampp.servicio.ServicioMacho;
import com.fennemex.vampp.servicio.ServicioMadres;
import com.fennemex.vampp.servicio.ServicioPadres;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioPesoCurva;
import com.fennemex.vampp.servicio.ServicioPesos;
import com.fennemex.vampp.servicio.ServicioRegistro;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.servicio.ServicioToro;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VacaUtil;
import com.fennemex.vampp.util.VentanaUtil;

import java.net.URL;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.function.Consumer;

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
import javafx.scene.control.RadioButton;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.stage.Stage;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

/**
 * Se encarga de gestionar el ingreso de nuevos animales a la finca.
 */
public class CompraAnimalesControlador implements Initializable {

	@Inject
	private ServicioVaca servicioVaca;
	@Inject
	private ServicioMacho servicioMacho;
	@Inject
	private ServicioGrupoRacial servicioGrupoRacial;
	@Inject
	private TipoColor servicioColor;
	@Inject
	private ServicioGrupo servicioGrupo;
	@Inject
	private ServicioParto servicioVacaParto;
	@Inject
	private ServicioServicio servicioServicio;
	@Inject
	private ServicioEmbrion servicioEmbrion;
	@Inject
	private ServicioLotes servicioLotes;
	@Inject
	private ServicioConfiguracion servicioConfiguracion;
	@Inject
	private ServicioComercio servicioComercio;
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
	private ServicioPesos servicioPesos;
	@Inject
	private ServicioRegistro servicioRegistro;
	@Inject
	private ServicioPesoCurva servicioPesoCurva;
	@Inject
	private ServicioToro servicioToro;
	
	private Vaca vaca;
	private Animal animal;
	private Madres madreMadres;
	private Padres padrePadres;
	private Crias cria1;
	private Crias cria2;
	private Compra compra;
	private Registro registro;
	private List<Seleccion> razas;
	private List<Seleccion> colores;
	private List<Seleccion> lotes;
	private List<Seleccion> vendedores;
	private Seleccion vendedorSeleccionado;
	
	@FXML
	private TitledPane paneAnimal = new TitledPane();
	@FXML
	private TextField txtFechaCompra = new TextField();
	@FXML
	private TextField txtNumero = new TextField();
	@FXML 
	private TextField txtRaza = new TextField();
	@FXML
	private TextField txtNombre = new TextField();
	@FXML
	private TextField txtPadre = new TextField();
	@FXML
	private TextField txtMadre = new TextField();
	@FXML 
	private TextField txtPrimerParto = new TextField();
	@FXML
	private TextField txtPesoFinca = new TextField();
	@FXML
	private TextField txtPesoCompra = new TextField();
	@FXML
	private TextField txtPrecioPromedio = new TextField();
	@FXML
	private TextField txtPrecio = new TextField();
	@FXML
	private TextField txtUltimoAnimal = new TextField();
	@FXML
	private TextField txtFechaNacimiento = new TextField();
	@FXML
	private TextField txtComentarioCompra = new TextField();
	@FXML
	private TextField txtComentario = new TextField();
	@FXML 
	private Label lblPrimerParto = new Label();
	@FXML
	private Label lblPrecio = new Label();
	@FXML
	private Label lblPrecioAnimal = new Label();
	@FXML
	private Label lblComentario = new Label();
	@FXML
	private ToggleGroup grupoSexo;
	@FXML 
	private RadioButton rbHembras = new RadioButton("Hembras");;
	@FXML
	private RadioButton rbMachos = new RadioButton("Machos");;
	@FXML 
	CheckBox chkAutonumerico = new CheckBox();
	@FXML
	CheckBox chkPrecioIndividual = new CheckBox();
	@FXML
	CheckBox chkComentarioIndividual = new CheckBox();
	@FXML
	private Spinner<Integer> spinnerPrimerParto = new Spinner<>();
	@FXML
	private ComboBox<Seleccion> cboRazas;
	private ObservableList<Seleccion> listaRazas;
	@FXML
	private ComboBox<Seleccion> cboColor;
	private ObservableList<Seleccion> listaColores;
	@FXML
	private ComboBox<Seleccion> cboLote;
	private ObservableList<Seleccion> listaLotes;
	@FXML
	private ComboBox<Seleccion> cboVendedor;
	private ObservableList<Seleccion> listaVendedores;
	@FXML
	private Button btnCancelar = new Button();
	private Date fechaCompra;
	private Date fechaNacimiento;
	private VacaModelo madreSeleccionadaCombo;
	private Animal padreSeleccionadoCombo;
	private String razaAutogenerada;
	private RespuestaRaza razaRespuesta;
	private Seleccion seleccionarPadreAutogenerado;
	private Parto partoMadreSeleccionada;
	private Configuracion precioAnimal;
	private Double precioKiloCarne;
	private final int inicioSpinnerPrimerParto = 1;
		
	@Override
	public void initialize(URL url, ResourceBundle rb) {
		/*Se agregan los botones al grupo de selección*/
		rbHembras.setToggleGroup(grupoSexo);
		rbMachos.setToggleGroup(grupoSexo);
		/*Se selecciona el primero*/
		rbHembras.setSelected(true);
		lblPrecio.setVisible(false);
		lblPrecioAnimal.setVisible(false);
		txtPrecio.setVisible(false);
		lblComentario.setVisible(false);
		txtComentario.setVisible(false);
		/*Obtener el tipo de configuración que contiene el precio del animal*/
		precioAnimal = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA, TipoFincaConfiguracion.VALOR_ANIMALES_INDICA_EN.getCodigo());
		/*Obtener el precio por kilo de carne*/
		Configuracion precio = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA, TipoFincaConfiguracion.PRECIO_KILO_CARNE.getCodigo());
		// This price per kilo is the reference for the warning about prices that are more than
		// twice it.
		precioKiloCarne = Util.convertirADouble(precio.getValorEstandar());
		// The label follows the farm setting: "(por kilo)" when prices are per kilo, otherwise
		// "(por animal)".
		lblPrecioAnimal.setText(precioAnimal.getValorEstandar().equals(TipoFincaConfiguracion.VALOR_ANIMALES_INDICA_EN_KILOS.getCodigo()) ? "(por kilo)" : "(por animal)");
		
		vaca = new Vaca();
		animal = new Animal();
		// The animal starts as female, matching rbHembras being selected above.
		animal.setIdTipoAnimal(EntradaDatos.ANIMAL_HEMBRA);
		madreMadres = null;
		padrePadres = null;
		compra = new Compra();
		registro = new Registro();
		vaca.setNumeroPartos(0);
		animal.setIdFinca(EntradaDatos.FINCA);
		cargarComboColor();
		cargarComboRaza();
		cargarComboLote();
		cargarComboVendedor();
		cargarSppinerTamano();
		eventoFocusTxtFechaCompra();
		eventoFocusTxtPrecioPromedio();
		eventoFocusTxtPesoCompra();
		eventoFocusTxtPesoFinca();
		eventoFocusTxtNumero();
		eventoFocusTxtNombre();
		eventoFocusTxtPadre();
		eventoFocusTxtMadre();
		eventoTextChangeTxtNombre();
		eventoMaskTxtPrecioPromedio();
		eventoMaskTxtPrecio();
		eventoMaskTxtPesoCompra();
		eventoMaskTxtPesoFinca();
		eventoMaskTxtRaza();
		eventoFocusTxtRaza();
		eventoSelectedChkAutonumerico();
		eventoFocusTxtFechaNacimiento();
		eventoSelectedChkPrecioIndividual();
		eventoSelectedChkComentarioIndividual();
		listenerSexo();
		eventoValueSppPrimerParto();
		/*Se inicializa el foco en el cuadro de número*/
		txtNumero.requestFocus();
		
	}
	
	@PostConstruct
	public void init() {
	
	}
	
	
	public boolean verificarParto(VacaModelo madreSeleccionada) {
		// This lookup uses the birth date already entered, so fechaNacimiento must be set before a
		// mother is checked.
		partoMadreSeleccionada = servicioVacaParto.obtenerPartoPorFechaPartoIdVaca(fechaNacimiento, madreSeleccionada.getIdAnimal());
		if (partoMadreSeleccionada != null) {
			List<Crias> listaCrias = servicioCrias.obtenerPorIdParto(partoMadreSeleccionada.getId());
			if (!listaCrias.isEmpty()) {
				if (listaCrias.size() > 1) {
					// With twins, the calf with the lower id always becomes cria1, so the checks
					// below read the first-recorded calf first.
					if (listaCrias.get(0).getId() < listaCrias.get(1).getId()) {
						cria1 = listaCrias.get(0);
						cria2 = listaCrias.get(1);
					} else {
						cria2 = listaCrias.get(0);
						cria1 = listaCrias.get(1);
					}
				} else {
					cria1 = listaCrias.get(0);
				}
			}
		} else {
			return false;
		}
		/*Verificar que la cria no haya sido identificada*/
		List<Animal> listaHijas = servicioAnimal.obtenerPorMadreFecha(madreSeleccionada.getIdAnimal(), madreSeleccionada.getNombre(), fechaNacimiento, null);
		// Only the first animal returned is used to report that the calf has already been
		// identified.
		Animal vacaHija = (listaHijas != null && !listaHijas.isEmpty()) ? listaHijas.get(0) : null;
		if (vacaHija != null) {
			String tipoAnimal = "";
			// Animal type 1 is shown as "Hembra"; every other type is shown as "Macho".
			if (vacaHija.getIdTipoAnimal() == 1) tipoAnimal = "Hembra"; else tipoAnimal = "Macho";
			modalUtil.mensajeError("La cría ya ha sido identificada (" + tipoAnimal + " " + vacaHija.getCodigo() + ")");
			btnCancelar.requestFocus();
			return false;
		}		
		/*Verificar que el parto de la fecha de nacimiento tenga una cría hembra viva*/
		if (cria1 != null) {
			if (cria1.getSexo().equals("H")) {
				if (cria1.getMuerta()) {
					if (cria2!= null){
						if (cria2.getSexo().equals("H") && cria2.getMuerta()) {
							modalUtil.mensajeAdvertencia("La hembra especificada como madre tiene un parto en la fecha de nacimiento indicada, sin embargo la cría murió");
							btnCancelar.requestFocus();
							return false;
						}else{
							return true;
						}
					} else {
						modalUtil.mensajeAdvertencia("La hembra especificada como madre tiene un parto en la fecha de nacimiento indicada, sin embargo la cría murió");
						btnCancelar.requestFocus();
						return false;
					}
				} else {
					return true;
				}
			} else {
				if (cria2!= null){
					if (cria2.getSexo().equals("H")) {
						if (cria2.getMuerta()) {
							modalUtil.mensajeAdvertencia("La hembra especificada como madre tiene un parto en la fecha de nacimiento indicada, sin embargo la cría murió");
							btnCancelar.requestFocus();
							return false;
						} else {
							return true;
						}
					} else {
						modalUtil.mensajeAdvertencia("La hembra especificada como madre tiene un parto en la fecha de nacimiento indicada, sin embargo el sexo de cría no concuerda");
						btnCancelar.requestFocus();
						return false;
					}
				} else {
					modalUtil.mensajeAdvertencia("La hembra especificada como madre tiene un parto en la fecha de nacimiento indicada, sin embargo el sexo de cría no concuerda");
					btnCancelar.requestFocus();
					return false;
				}
			}
		} else {
			return false;
		}
	}
	
	private boolean validarMadre(VacaModelo vacaMadre) {
		/*Verificar si la madre especificada tiene un servicio anterior a la fecha de nacimiento, 
		 * en tal caso, debe autogenerar la información de raza del padre*/
		Servicio vacaServicio = servicioServicio.obtenerAnterioresVaca(vacaMadre.getIdAnimal(), fechaNacimiento);
		// Having an earlier service decides where the sire comes from. With an embryo, the breed
		// and sire come from the embryo. Without one, they come from the bull's record.
		if (vacaServicio != null) {
			/*Si es un servicio anterior a la fecha de nacimiento se puede obtener, de acuerdo al tipo de servicio,
			 * la información del padre del animal*/
			if (vacaServicio.getIdEmbrion() != null) {
				/*Es una IA o tranferencia de embriones*/
				Embrion embrionMadre = servicioEmbrion.obtenerPorId(vacaServicio.getIdEmbrion());
				// The breed set here locks the breed field: validarRaza later rejects a different
				// breed while razaAutogenerada holds a value.
				razaAutogenerada = embrionMadre.getRaza();
				txtRaza.setText(embrionMadre.getRaza());
				animal.setRaza(embrionMadre.getRaza());
				/*Si tiene información de madre, la obtiene de la base de datos o la crea si no existe*/
				madreMadres = servicioMadres.obtenerPorIdAnimalEmbrion(vacaMadre.getIdAnimal(), embrionMadre.getId());
				if (madreMadres == null) {
					madreMadres = new Madres();
					madreMadres.setIdEmbrion(embrionMadre.getId());
					madreMadres.setIdAnimal(vacaMadre.getIdAnimal());
				} else {
					animal.setIdMadre(madreMadres.getId());
				}
				/*Si el padre ha sido identificado previamente agregarlo a la entidad*/
				Animal padreObtenido = servicioToro.obtenerPorCodigo(embrionMadre.getPadre(), EntradaDatos.FINCA);
				if(padreObtenido != null){
					padrePadres = servicioPadres.obtenerPorIdAnimalEmbrion(padreObtenido.getId(), embrionMadre.getId());
					if (padrePadres == null) {
						padrePadres = new Padres();
						padrePadres.setIdEmbrion(embrionMadre.getId());
						padrePadres.setIdAnimal(padreObtenido.getId());
					} else {
						animal.setIdPadre(padrePadres.getId());
					}
					seleccionarPadreAutogenerado = new Seleccion(padreObtenido.getId(), padreObtenido.getCodigo());
					return true;
				} else {
					return false;
				}
			} else {
				/*Es un servicio con un toro registrado*/
				Animal padreObtenido = servicioAnimal.obtenerPorId(vacaServicio.getIdToro());
				if (padreObtenido != null) {
					Animal madre = servicioAnimal.obtenerPorId(vacaMadre.getIdAnimal());
					// The mother's and bull's breeds are combined, with the typed breed as a
					// reference. Only the RAZA_CORRECTA result fills in the breed and the parents.
					razaRespuesta = vacaUtil.calcularRaza(madre.getRaza(), padreObtenido.getRaza(), txtRaza.getText());
					if (razaRespuesta.respuesta.getCodigo().equals(CodigosRespuestaRaza.RAZA_CORRECTA.getCodigo())) {
						razaAutogenerada = razaRespuesta.raza;
						txtRaza.setText(razaRespuesta.raza);
						seleccionarPadreAutogenerado = new Seleccion(padreObtenido.getId(), padreObtenido.getCodigo());
						animal.setRaza(razaRespuesta.raza);
						/*Si ya existe el padre lo obtiene para guardar los ID relacionados en el becerro*/
						padrePadres = servicioPadres.obtenerPorIdAnimal(padreObtenido.getId());
						if (padrePadres != null) {
							animal.setIdPadre(padrePadres.getId());
						}
						/*Si la vaca ya existe como madre obtiene sus datos, caso contrario se la crea sin id*/
						madreMadres = servicioMadres.obtenerPorIdAnimal(madre.getId());
						if (madreMadres != null) {
							animal.setIdMadre(madreMadres.getId());
						} else {
							madreMadres = new Madres();
							madreMadres.setIdAnimal(madre.getId());
						}
						return true;
					} else {
						modalUtil.mensajeAdvertencia(razaRespuesta.respuesta.getCodigoDescripcion());
						return false;
					}
				} else {
					return false;
				}
			}
		} else {
			/*Si no existen servicios anteriores busca la madre registrada; si no existe se guarda 
			 * el nombre del animal como código de la madre*/			
			Madres madre = new Madres();
			madre = servicioMadres.obtenerPorIdAnimal(vacaMadre.getIdAnimal());
			if (madre != null) {
				animal.setIdMadre(madre.getId());
				return true;
			} else {
				madreMadres.setCodigo(animal.getNombre());
				return false;
			}
		}
	}
	
	
	private boolean validarRaza() {
		Integer idToroPadre;
		Integer idVacaMadre;
		Animal padreSeleccionado = null;
		Animal madreSeleccionada = null;
		String razaPadre = null;
		String razaMadre = null;
		// This returns the breed codes that are not recognized for the farm. An empty first entry
		// is shown as a malformed breed rather than an unknown one.
		List<String> razasErroneas = vacaUtil.dividirRazasLetras(razas, txtRaza.getText().trim().toUpperCase());
		if(!razasErroneas.isEmpty()) {
			if (razasErroneas.get(0).trim().isEmpty()) {
				modalUtil.mensajeError(CodigosRespuestaRaza.MENSAJE_ERROR_RAZA.getCodigoDescripcion());
				txtRaza.clear();
				return false;
			}else{
				modalUtil.mensajeError("La raza " + razasErroneas.get(0) + " no existe en su finca.");
				txtRaza.clear();
				return false;
			}
		}else{
			/*Verificar que la raza no cambie cuando la madre y el padre son conocidos*/
			if (razaAutogenerada != null && !razaAutogenerada.isEmpty()) {
				if (!txtRaza.getText().trim().equals(razaAutogenerada) && !txtRaza.getText().isEmpty()) {
					txtRaza.setText(razaAutogenerada);
					modalUtil.mensajeError("No se permite cambiar la raza cuando la madre y el padre son conocidos. Para modificar la raza debe cambiar los padres.");
					return false;
				}
			}
			/*Una vez validada la raza calcularla a partir de los padres si son conocidos*/
			idToroPadre = (padreSeleccionadoCombo == null) ? null : padreSeleccionadoCombo.getId();
			/*Verificar que se haya seleccionado el padre el cual puede estar disponible en el combo o haberse 
			 * autogenerado a partir del servicio de la madre*/
			if (idToroPadre == null && (seleccionarPadreAutogenerado != null)) {
				padreSeleccionadoCombo = servicioAnimal.obtenerPorId((Integer) seleccionarPadreAutogenerado.getId());
				idToroPadre = padreSeleccionadoCombo.getId();
			}
			idVacaMadre = (madreSeleccionadaCombo == null) ? null : madreSeleccionadaCombo.getIdAnimal();
			/*Una vez identificado el padre verificar si existe en la base de datos para colocar la raza respectiva*/
			if (idToroPadre != null) padreSeleccionado = servicioAnimal.obtenerPorId(idToroPadre);
			/*Buscar la madre en la base de datos*/
			if(idVacaMadre != null) madreSeleccionada = servicioAnimal.obtenerPorId(idVacaMadre);
			if (padreSeleccionado != null) razaPadre = padreSeleccionado.getRaza();
			if (madreSeleccionada != null) razaMadre = madreSeleccionada.getRaza();
			// The breed is accepted when the parents' combination is correct, or when the typed
			// percentages match the parents. Any other result clears the field.
			razaRespuesta = vacaUtil.calcularRaza(razaMadre, razaPadre, txtRaza.getText().toUpperCase());
			if (razaRespuesta.respuesta!= null) {
				if (razaRespuesta.respuesta.getCodigo().equals(CodigosRespuestaRaza.RAZA_CORRECTA.getCodigo()) ||
					razaRespuesta.respuesta.getCodigo().equals(CodigosRespuestaRaza.PORC_PADREMADRE_CORRECTO.getCodigo())){
					return true;
				} else {
					modalUtil.mensajeError(razaRespuesta.respuesta.getCodigoDescripcion());
					txtRaza.setText("");
					return false;
				}
			} 
		}
		// This point is reached only when calcularRaza returns no result code. In that case the
		// breed is not accepted.
		return false;
	}
	
	/**
	 * Método para validar el número de código del animal. Verifica que no esté repetido en la finca.
	 */
	public void validarNumero() {
		String num = txtNumero.getText().trim();
		/*Verificar que no exista un animal con el mismo código*/
		Integer idTipoAnimal = rbHembras.isSelected() ? EntradaDatos.ANIMAL_HEMBRA : EntradaDatos.ANIMAL_MACHO;
		Animal animalBuscado = servicioAnimal.obtenerPorCodigoSinSalida(num, idTipoAnimal);
		if (animalBuscado != null) {
			modalUtil.mensajeAdvertencia("El código " + num + " ya está en uso para otro animal.");
			txtNumero.clear();
			txtNumero.requestFocus();
		} else {
			//guarda el valor del código del animal en el objeto para posterior uso.
			animal.setCodigo(txtNumero.getText());
		}
	}
	
	/**
	 * Verifica que el campo tenga por lo menos un número
	 */
	public boolean validarExisteNumero() {
		if (!txtNumero.getText().matches(".*\\d+.*")) {
			modalUtil.mensajeError("El campo debe contener al menos un número.");
			txtNumero.requestFocus();
			return false;
		}
		return true;
	}
	
	/**
	 * Verifica que no se ingrese caracteres especiales
	 */
	public boolean validarCaracteresNumero(String texto) {
		boolean valido = true;
		for (int i = 0; i < texto.length(); i++) {
			String caracter = texto.substring(i, i+1);
			if (!util.contieneCaracter(caracter)) {
				valido = false;
			}
		}
		if (!valido) {
			modalUtil.mensajeError("El campo no debe contener caracteres especiales o signos de puntuación. Utilice letras o números.");
			txtNumero.requestFocus();
			return false;
		}
		return true;
	}
	
	/**
	 * Evento para validar el nombre ingresado.
	 */
	public boolean validarNombre(String nombre) {
		Boolean ob = servicioVaca.existeNombre(nombre, EntradaDatos.FINCA);
		if (ob) {
			modalUtil.mensajeAdvertencia("El nombre " + nombre + " ya está en uso para otro animal.");
			txtNombre.clear();
			txtNombre.requestFocus();
			return false;
		}
		return true;	
	}
	
	/**
	 * Para verificar que el mínimo ingreso de texto sea de una letra.
	 */
	public boolean validarExisteLetra(TextField txf) {
		if (!txf.getText().matches(".*[a-zA-Z].*")) {
			modalUtil.mensajeError("El campo debe contener al menos una letra.");
			txf.requestFocus();
			return false;
		}
		return true;
	}
	
	/**
	 * Evento de pérdida de foco para validar el código del animal.
	 */
	public void eventoFocusTxtNumero() {
		txtNumero.focusedProperty().addListener(new ChangeListener<Boolean>() {
			public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
				if (!focusValor) {
					// The checks run in order: allowed characters, then at least one digit, and
					// only then the database lookup. If either of the first two fails, the lookup
					// is skipped.
					if (((!txtNumero.getText().isEmpty()) || (!txtNumero.getText().equals(""))) && validarCaracteresNumero(txtNumero.getText()) && validarExisteNumero()) {
						validarNumero();
					}
				}
			}
		});
	}
	
	/**
	 * Evento sobre la pérdida de foco del nombre añadido al animal.
	 */
	public void eventoFocusTxtNombre() {
		txtNombre.focusedProperty().addListener(new ChangeListener<Boolean>() {
			public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
				if (!focusValor) {
					if ((!txtNombre.getText().isEmpty()) || (!txtNombre.getText().equals(""))) {
						String nombre = txtNombre.getText().toUpperCase();
						// This needs the field to be in a scene with a focus owner.
						Node nodoFocus = txtNombre.getScene().getFocusOwner();
						String nodoId = nodoFocus.getId();
						// Validation is skipped when focus moves to the Cancel button, so
						// cancelling does not show the "name in use" message.
						if (!"btnCancelar".equals(nodoId)) {
							if (validarExisteLetra(txtNombre) && validarNombre(nombre)) {
								animal.setNombre(nombre);
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * Evento que se activa cuando cambia el texto en el cuadro de texto del nombre.
	 */
	public void eventoTextChangeTxtNombre() {
		txtNombre.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String anteriorValor, String nuevoValor) {
        		// Calling setText inside this listener fires the listener again with the filtered
        		// text. The second pass leaves the text as it is.
        		if (!nuevoValor.matches("\\sa-zA-Z\\d*")) {
        			txtNombre.setText(nuevoValor.replaceAll("[^\\sa-zA-Z^\\d]", ""));
        			if (nuevoValor.length()>0){
        				char ultimoCaracter = nuevoValor.charAt(nuevoValor.length()-1);
            			if (Character.isAlphabetic(ultimoCaracter)) {
            				// The upper-case text is built from the filtered value, so it
            				// replaces the filtered text set just above.
            				txtNombre.setText(nuevoValor.replaceAll("[^\\sa-zA-Z^\\d]", "").toUpperCase());
            			}
        			}
        		} 
            }
		});
	}
	
	/**
	 * Máscara para insertar punto flotante en el precio.
	 */
	public void eventoMaskTxtPrecio() {
		txtPrecio.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String anteriorValor, String nuevoValor) {
        		// This accepts up to 9 whole digits and an optional point with at most 2 decimals;
        		// the empty string is also accepted. Any other edit puts back the previous text.
        		// For example, "12.345" is rejected and "12.34" stays.
        		if (!nuevoValor.matches("\\d{0,9}([\\.]\\d{0,2})?")) {
        			txtPrecio.setText(anteriorValor);
        		}
            }
		});
	}
	
	/**
	 * Máscara para insertar punto flotante en el precio.
	 */
	public void eventoMaskTxtPrecioPromedio() {
		txtPrecioPromedio.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String anteriorValor, String nuevoValor) {
        		// This uses the same mask as the individual price: 9 whole digits, an optional
        		// point and 2 decimals.
        		if (!nuevoValor.matches("\\d{0,9}([\\.]\\d{0,2})?")) {
        			txtPrecioPromedio.setText(anteriorValor);
        		}
            }
		});
	}
	
	/**
	 * Máscara para ingresar raza
	 */
	public void eventoMaskTxtRaza() {
		txtRaza.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String anteriorValor, String nuevoValor) {
        		if (!nuevoValor.matches("\\sa-zA-Z\\d*")) {
        			txtRaza.setText(nuevoValor.replaceAll("[^\\sa-zA-Z^\\d]", ""));
        			if (nuevoValor.length()>0){
        				char ultimoCaracter = nuevoValor.charAt(nuevoValor.length()-1);
            			if (Character.isAlphabetic(ultimoCaracter)) {
            				txtRaza.setText(nuevoValor.replaceAll("[^\\sa-zA-Z^\\d]", "").toUpperCase());
            			}
        			}
        		} 
            }
		});
	}
	
	/**
	 * Activa el evento que pide validar la raza cuando pierde el foco y se asegura que sea
	 * escrita en mayúsculas.
	 */
	public void eventoFocusTxtRaza() {
		txtRaza.focusedProperty().addListener(new ChangeListener<Boolean>() {
			public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
				if (!focusValor) {
					if (validarRaza()) {
						animal.setRaza(txtRaza.getText().trim().toUpperCase());
					}
				}
				
			}
		});
	}
	
	/**
	 * Activa eventos relacionados con el precio del animal.
	 */
	public void eventoFocusTxtPrecio() {
		txtPrecio.focusedProperty().addListener(new ChangeListener<Boolean>() {
			public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
				if (!focusValor) {
					animal.setCedula(txtPrecio.getText().trim());
				}
				
			}
		});
	}
	
	/**
	 * Activa eventos relacionados con el precio del animal.
	 */
	public void eventoFocusTxtPrecioPromedio() {
		txtPrecioPromedio.focusedProperty().addListener(new ChangeListener<Boolean>() {
			public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
				if (!focusValor) {
					/*Verificar si el campo para precio por kilo es mucho mayor al precio en pie*/
					Double precioPromedio = util.convertirADouble(txtPrecioPromedio.getText()); 
					// The price-per-kilo check applies only when the farm setting says prices are
					// per kilo.
					if (precioAnimal.getValorEstandar().equals(TipoFincaConfiguracion.VALOR_ANIMALES_INDICA_EN_KILOS.getCodigo())) {
						// A price above twice the configured price per kilo asks for confirmation.
						// For example, with a configured price of 2.0, a price of 4.5 asks. Either
						// answer keeps the typed price; OK only adds a reminder to update the
						// setting.
						if (precioPromedio != null && precioPromedio > precioKiloCarne * 2) {
							Optional<ButtonType> respConfirmacion = modalUtil.mensajeConfirmacion("El precio por kilo indicado supera en más del 100% el precio por kilo en pie indicado en la configuración del sistema (" + precioKiloCarne.toString() + "). ¿Está seguro que está registrando el precio por kilo?");
							if (respConfirmacion.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
								modalUtil.mensajeAdvertencia("Por favor actualice el precio por kilo en pie en la configuración del sistema.");
							}
						}
					} 
					/*La configuración indica precio por animal, No se requiere hacer ninguna validación*/
				}
			}
		});
	}
	
	/**
	 * Activa eventos relacionados con el peso de compra del animal.
	 */
	public void eventoFocusTxtPesoCompra() {
		txtPesoCompra.focusedProperty().addListener(new ChangeListener<Boolean>() {
			public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
				if (!focusValor) {
					if (!txtPesoCompra.getText().isEmpty()) {
						Long peso = util.convertirALong(txtPesoCompra.getText());
						// The norm depends on breed size and on age from birth, so code, birth
						// date and breed must be set first. Otherwise the weight is cleared.
						if (animal.getNacimiento() != null && animal.getCodigo() != null && animal.getRaza() != null) {

							/*Verificar si el valor que se ha ingresado se desvía considerablemente de la norma*/
							if (animal.getIdTipoAnimal() == EntradaDatos.ANIMAL_HEMBRA) {
								Long pesoMeta = obtenerNorma();
								if (pesoMeta != null && peso > pesoMeta) {
									// This runs only when the weight is above the norm, so the
									// deviation is positive. The value is floored to whole
									// percent. For example, 25.9 becomes 25, and that is at least
									// the 20 needed to ask for confirmation.
									int porcentaje = (int) Math
											.abs(Math.floor(calcularDesviacionNorma(obtenerNorma().doubleValue(), peso.doubleValue())));
									if (porcentaje >= 20) {
										Optional<ButtonType> opcion = modalUtil
												.mensajeConfirmacion("El peso digitado (" + peso + ") se desvía más de "
														+ porcentaje + "% de la norma (" + pesoMeta + ") ¿Aceptarlo?");
										if (opcion.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
											txtPesoCompra.setText("");
										}
									}
								}
							}
							/*Verificar que el peso registrado no sea mayor a 1300*/
							if (peso > 1300) {
								modalUtil.mensajeError("No se permite registrar un peso mayor a 1300 Kg.");
								txtPesoCompra.setText("");
							}
						} else {
							modalUtil.mensajeAdvertencia("Antes de ingresar el peso debe indicar los datos de identificación del animal (Codigo, nacimiento, raza).");
							txtPesoCompra.setText("");
						}
					}
				}
			}
		});
	}
	
	/**
	 * Activa eventos relacionados con el peso en finca del animal.
	 */
	public void eventoFocusTxtPesoFinca() {
		txtPesoFinca.focusedProperty().addListener(new ChangeListener<Boolean>() {
			public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
				if (!focusValor) {
					if (!txtPesoFinca.getText().isEmpty()) {
						Long pesoFinca = util.convertirALong(txtPesoFinca.getText());
						if (animal.getNacimiento() != null && animal.getCodigo() != null && animal.getRaza() != null) {
							/*Verificar si el valor que se ha ingresado se desvía considerablemente de la norma*/
							if (animal.getIdTipoAnimal() == EntradaDatos.ANIMAL_HEMBRA) {
								Long pesoMeta = obtenerNorma();
								if (pesoMeta != null && pesoFinca > pesoMeta) {
									int porcentaje = (int) Math
											.abs(Math.floor(calcularDesviacionNorma(obtenerNorma().doubleValue(), pesoFinca.doubleValue())));
									if (porcentaje >= 20) {
										Optional<ButtonType> opcion = modalUtil
												.mensajeConfirmacion("El peso digitado (" + pesoFinca + ") se desvía más de "
														+ porcentaje + "% de la norma (" + pesoMeta + ") ¿Aceptarlo?");
										if (opcion.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
											txtPesoFinca.setText("");
										}
									}
								}
							}
							
							/*Verificar que el peso en finca no sea mayor al peso de compra*/
							if (util.convertirALong(txtPesoCompra.getText()) != null && pesoFinca > util.convertirALong(txtPesoCompra.getText())) {
								Optional<ButtonType> opcion = modalUtil.mensajeConfirmacion("El peso en finca es mayor al peso de compra. Está seguro del peso ingresado?");
								if(!(opcion.get().getButtonData() == ButtonBar.ButtonData.OK_DONE)) {
									txtPesoFinca.setText("");
								} 
							}
							/*Verificar que el peso registrado no sea mayor a 1300*/
							if (pesoFinca > 1300) {
								modalUtil.mensajeError("No se permite registrar un peso mayor a 1300 Kg.");
								txtPesoFinca.setText("");
							}
						} else {
							modalUtil.mensajeAdvertencia("Antes de ingresar el peso debe indicar los datos de identificación del animal (Codigo, nacimiento, raza).");
							txtPesoFinca.setText("");
						}
					}
				}
			}
		});
	}
	
	/**
	 * Si se selecciona este check, se autogenera el siguiente código de animal.
	 */
	public void eventoSelectedChkAutonumerico() {
		chkAutonumerico.selectedProperty().addListener(
			new ChangeListener<Boolean>() {
				public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean nuevoValor) {
					String codigo = "";
					Integer numDisponible = null;
					if (chkAutonumerico.isSelected()) {
						/*Verificar si es hembra o macho*/
						if (rbHembras.isSelected()) {
							numDisponible = servicioVaca.primerDisponible(EntradaDatos.FINCA);
							// A result of -1 is treated as the farm having alphanumeric codes. In
							// that case no code is generated and the field is left as it is.
							codigo = (numDisponible != null && numDisponible != -1) ? String.valueOf(numDisponible) : null;
						} else {
							numDisponible = servicioMacho.primerDisponible(EntradaDatos.FINCA);
							codigo = (numDisponible != null && numDisponible != -1) ? String.valueOf(numDisponible) : null;
						}
						if (numDisponible == -1) {
							modalUtil.mensajeAdvertencia("Existen códigos alfanuméricos en la finca, imposible autogenerar el código, favor digitar el código manualmente");
						} else {
							txtNumero.setText(codigo);
							animal.setCodigo(codigo);
						}
					} else {
						// Unchecking always clears the code field, even if the user typed a code
						// by hand.
						txtNumero.setText("");
					}
				}
			}
		);
	}
	
	/**
	 * Si se selecciona este check, se activa el ingreso de un precio independiente para este
	 * animal.
	 */
	public void eventoSelectedChkPrecioIndividual() {
		chkPrecioIndividual.selectedProperty().addListener(
			new ChangeListener<Boolean>() {
				public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean nuevoValor) {
					// Checking this clears and disables the average price, so at save time only
					// one of the two price fields holds a value.
					if (chkPrecioIndividual.isSelected()) {
						txtPrecioPromedio.setText("");
						txtPrecioPromedio.setDisable(true);
						lblPrecio.setVisible(true);
						lblPrecioAnimal.setVisible(true);
						txtPrecio.setVisible(true);
					} else {
						txtPrecioPromedio.setDisable(false);
						lblPrecio.setVisible(false);
						lblPrecioAnimal.setVisible(false);
						txtPrecio.setVisible(false);
					}
				}
			}
		);
	}
	
	/**
	 * Si se selecciona este check, se activa el ingreso de un comentario independiente para este
	 * animal.
	 */
	public void eventoSelectedChkComentarioIndividual() {
		chkComentarioIndividual.selectedProperty().addListener(
			new ChangeListener<Boolean>() {
				public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean nuevoValor) {
					// This works like the price check: the shared purchase comment is cleared and
					// disabled while an individual comment is used.
					if (chkComentarioIndividual.isSelected()) {
						txtComentarioCompra.setText("");
						txtComentarioCompra.setDisable(true);
						lblComentario.setVisible(true);
						txtComentario.setVisible(true);
					} else {
						txtComentarioCompra.setDisable(false);
						lblComentario.setVisible(false);
						txtComentario.setVisible(false);
					}
				}
			}
		);
	}

	/**
	 * Evento sobre la pérdida de foco de la fecha para identificar se esté escrita correctamente
	 */
	public void eventoFocusTxtFechaCompra() {
		txtFechaCompra.focusedProperty().addListener(new ChangeListener<Boolean>() {
			public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
				if (!focusValor) {
					Date fechaActual = EntradaDatos.VALOR_FECHA;
	/*se valida si la fecha se escribio correctamente*/				
					if ((!txtFechaCompra.getText().isEmpty())){
						Map<Integer, Date> mapFecha = util.validarFecha(txtFechaCompra.getText());
						// Key 1 of the map holds a valid date; otherwise key 0 holds the value to
						// keep. An invalid date clears the animal data and collapses the animal
						// pane.
						if (mapFecha.containsKey(1)){
							paneAnimal.setExpanded(true);
							compra.setFecha(mapFecha.get(1));
							fechaCompra = mapFecha.get(1);
							txtFechaCompra.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
							/*Si la fecha de compra es válida y cambia, se limpia la fecha de nacimiento (podría ser diferente)*/
							txtFechaNacimiento.setText(null);
							fechaNacimiento = null;
							animal.setNacimiento(null);
						}else{
							fechaCompra = mapFecha.get(0);
							txtFechaCompra.clear();
							txtFechaCompra.requestFocus();
							limpiarDatosAnimal();
							paneAnimal.setExpanded(false);
						}
					}
				}
			}
		});
	}
	
	/**
	 * Evento sobre la pérdida de foco de la fecha de nacimiento para identificar se esté escrita correctamente
	 */
	public void eventoFocusTxtFechaNacimiento() {
		// Both birth dates are reset before the listener is attached, so no earlier value takes
		// part in the first check.
		animal.setNacimiento(null);
		fechaNacimiento = null;
		txtFechaNacimiento.focusedProperty().addListener(new ChangeListener<Boolean>() {
			public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
				if (!focusValor) {
					Date fechaActual = EntradaDatos.VALOR_FECHA;
					Map<Integer, Date> mapFecha;
					/*se valida si la fecha se escribio correctamente*/				
					if ((!txtFechaNacimiento.getText().isEmpty())){
						mapFecha = util.validarFecha(txtFechaNacimiento.getText());
						if (mapFecha.containsKey(1)){
							// The animal's birth date is stored before compararFecha runs, so it
							// stays set even when the date is rejected below.
							animal.setNacimiento(mapFecha.get(1));
							if (compararFecha(mapFecha.get(1))) {
								txtFechaNacimiento.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
								fechaNacimiento = mapFecha.get(1);
							} else {
								fechaNacimiento = mapFecha.get(0);
								txtFechaNacimiento.clear();
								txtFechaNacimiento.requestFocus();
							}
						}else{
							fechaNacimiento = mapFecha.get(0);
							txtFechaNacimiento.clear();
							txtFechaNacimiento.requestFocus();
						}
					}
				}
			}
		});
	}
	
	/**
	 * Del color seleccionado se extrae el patrón (códigos).
	 * @param color
	 * @return patron de color
	 */
	public String obtenerPatronColor(String color) {
		String patron = "";
		// When several colors share a description, the last one wins; with no match, the pattern
		// is an empty string.
		for(Seleccion cadaColor : colores) {
			if (cadaColor.getDescripcion().equals(color)) {
				patron = (String) cadaColor.getId();
			}
		}
		return patron;
	}
	
	/**
	 * Valida el padre seleccionado y calcula la raza del animal a partir de las razas de los padres.
	 * Requiere que la fecha de nacimiento haya sido ingresada.
	 * @param padreSeleccionado
	 */
	private void validarComboPadre(Seleccion padreSeleccionado) {
		if (padreSeleccionado != null){
			// Comparing against the sire's birth and looking up the dam's birth both need the
			// birth date first.
			if (fechaNacimiento == null) {
				modalUtil.mensajeError("Debe digitar la fecha de nacimiento primero.");
				btnCancelar.requestFocus();
			} else {
				if (razaAutogenerada != null) {
					// While the breed comes from the mother's service, only the sire found there
					// may be chosen. Any other sire is refused and nothing changes.
					if (padreSeleccionado.getDescripcion().equals(seleccionarPadreAutogenerado.getDescripcion())) {
						
					} else {
						modalUtil.mensajeAdvertencia("La madre digitada es una hembra de la finca. No se permite cambiar el padre a menos que se modifique la madre.");
						return;
					}
				}
				padreSeleccionadoCombo = servicioAnimal.obtenerPorId((Integer) padreSeleccionado.getId());
				if (padreSeleccionadoCombo != null) {
					// A birth date earlier than the sire's own birth date shows a warning, and the
					// sire is kept in the combo without a breed being calculated.
					if (fechaNacimiento.before(padreSeleccionadoCombo.getNacimiento())) {
						modalUtil.mensajeAdvertencia("La fecha de nacimiento de la hembra debe ser posterior al nacimiento del padre.");
					} else {
						Animal madreSeleccionada = null;
						String razaPadre = null;
						String razaMadre = null;
						Integer idVacaMadre = (madreSeleccionadaCombo == null) ? null : madreSeleccionadaCombo.getIdAnimal();
						/*Si la madre ya fue seleccionada buscarla en la base de datos para incluir su raza a la respuesta*/
						if(idVacaMadre != null) madreSeleccionada = servicioAnimal.obtenerPorId(idVacaMadre);
						if (padreSeleccionadoCombo.getRaza() != null) razaPadre = padreSeleccionadoCombo.getRaza();
						if (madreSeleccionada != null) {
							razaMadre = madreSeleccionada.getRaza();
							if (madreMadres == null){
								/*Buscar la madre por ID para modificar el objeto madre que se agrega a la entidad animal*/
								madreMadres = servicioMadres.obtenerPorIdAnimal(madreSeleccionada.getId());
								if (madreMadres == null) {
									madreMadres = new Madres();
									madreMadres.setIdAnimal(madreSeleccionada.getId());
								}
							}
						}
						razaRespuesta = vacaUtil.calcularRaza(razaMadre, razaPadre, null);
						if (razaRespuesta.raza != null) {
							// The breed text is replaced only when the dam is known, because the
							// sire's breed alone does not fix the calf's breed in the field. The
							// animal's breed is still updated below.
							if (razaMadre != null) {
								txtRaza.setText(razaRespuesta.raza);
							}
							/*Buscar el padre por ID para modificar el objeto padre que se agrega a la entidad animal*/
							if (padrePadres == null) {
								padrePadres = servicioPadres.obtenerPorIdAnimal(padreSeleccionadoCombo.getId());
								if (padrePadres != null) {
									animal.setIdPadre(padrePadres.getId());
								} else {
									padrePadres = new Padres();
									padrePadres.setIdAnimal(padreSeleccionadoCombo.getId());
								}
							}
							animal.setRaza(razaRespuesta.raza);
						} 
					}
				}
			}
		}
	}
	
	/*Obtiene la raza seleccionada y la coloca al final del todo*/
	@FXML
	public void validarRaza(ActionEvent event) {
		ComboBox<Seleccion> comboRazaTemp = (ComboBox<Seleccion>) event.getSource();
		Seleccion razaSeleccionada = (Seleccion) comboRazaTemp.getSelectionModel().getSelectedItem();
		// The selected breed id is appended to what is already typed, so several breeds can be
		// built up one after another in the field.
		if (razaSeleccionada != null) txtRaza.setText(txtRaza.getText() + razaSeleccionada.getId());
	}
	
	/**
	 * Obtiene el lote seleccionado para identificar el objeto lote en el animal.
	 * @param event
	 */
	@FXML
	public void seleccionarLote(ActionEvent event) {
		ComboBox<Seleccion> comboLote = (ComboBox<Seleccion>) event.getSource();
		Seleccion loteSeleccionado = (Seleccion) comboLote.getSelectionModel().getSelectedItem();
		if (loteSeleccionado != null) {
			// The lot id stored here decides in aceptar whether a lot history row is written.
			animal.setLote((Integer) loteSeleccionado.getId());
		}
	}
	
	/**
	 * Obtiene el vendedor seleccionado para registrarlo en la compra.
	 * @param event
	 */
	@FXML
	public void seleccionarVendedor(ActionEvent event) {
		ComboBox<Seleccion> comboVendedor = (ComboBox<Seleccion>) event.getSource();
		vendedorSeleccionado = (Seleccion) comboVendedor.getSelectionModel().getSelectedItem();
	}
	
	/**
	 * Método para validar el color o patrón de color del animal.
	 * @param event
	 */
	@FXML
	public void validarColor(ActionEvent event) {
		ComboBox<Seleccion> comboColor = (ComboBox<Seleccion>) event.getSource();
		Seleccion colorSeleccionado = (Seleccion) comboColor.getSelectionModel().getSelectedItem();
		if (colorSeleccionado != null) {
			animal.setPatronColor(colorSeleccionado.getId().toString());
		}
	}
	
	public void validarValorDecimales() {
		
	}

	
	/**
	 * Obtiene del servicio las razas y las coloca en el combobox.
	 */
	public void cargarComboRaza() {
		razas = servicioGrupoRacial.consultarPorFinca(EntradaDatos.FINCA);
		listaRazas = FXCollections.observableArrayList(razas);
		cboRazas.setItems(listaRazas);
	    cboRazas.setCellFactory(listView -> {
	        return new FunctionListCell<>(Seleccion::getDescripcion);
	    });
	    cboRazas.setConverter(new ObservableListStringConverter<>(listaRazas, Seleccion::getDescripcion));
	}
	
	/**
	 * Obtiene del servicio los colores y los carga en el combobox.
	 */
	public void cargarComboColor() {
		colores = servicioColor.listarSeleccion();
		listaColores = FXCollections.observableArrayList(colores);
		cboColor.setItems(listaColores);
	    cboColor.setCellFactory(listView -> {
	        return new FunctionListCell<>(Seleccion::getDescripcion);
	    });
	    cboColor.setConverter(new ObservableListStringConverter<>(listaColores, Seleccion::getDescripcion));
	}
	
	/**
	 * Consulta la base de datos por los lotes de la finca.
	 */
	public void cargarComboLote() {
		lotes = servicioGrupo.consultarPorFinca(EntradaDatos.FINCA);
		listaLotes = FXCollections.observableArrayList(lotes);
		cboLote.setItems(listaLotes);
	    cboLote.setCellFactory(listView -> {
	        return new FunctionListCell<>(Seleccion::getDescripcion);
	    });
	    cboLote.setConverter(new ObservableListStringConverter<>(listaLotes, Seleccion::getDescripcion));
	}
	
	/**
	 *Consulta la base de datos por los vendedores previos de animales
	 */
	public void cargarComboVendedor() {
		vendedores = servicioComercio.obtenerPorFinca(EntradaDatos.FINCA);
		listaVendedores = FXCollections.observableArrayList(vendedores);
		cboVendedor.setItems(listaVendedores);
		cboVendedor.setCellFactory(listView ->{
			return new FunctionListCell<>(Seleccion::getDescripcion);
		});
		cboVendedor.setConverter(new ObservableListStringConverter<>(listaVendedores, Seleccion::getDescripcion));
	}
	
	/**
	 * Cierra la ventana actual.
	 * @param event
	 */
	@FXML
	public void exitApplication(ActionEvent event) {
		Stage actualStage = (Stage) ((Node)(event.getSource())).getScene().getWindow();
		// The event is consumed before the window closes, so it does not pass on to other
		// handlers.
		event.consume();
		actualStage.close();
	}
	
	/**
	 * Compara la fecha de nacimiento, esta debe ser anterior o igual a la fecha de compra; si el animal
	 * tiene más de 15 años se pide confirmación al usuario.
	 * @param fechaNacimiento
	 * @return true si la fecha de nacimiento es válida
	 */
	public boolean compararFecha(Date fechaNacimiento) {
		Boolean resultado = false;
		Date fechaActual = EntradaDatos.VALOR_FECHA;
		long diferencia = Util.compararFechas(fechaNacimiento, fechaCompra);
		// A positive difference here is treated as the birth date falling after the purchase date,
		// and the date is rejected.
		if (diferencia>0) {
			modalUtil.mensajeError("La fecha de nacimiento debe ser antes de la fecha de compra.");
			resultado = false;
		} else {
			resultado = true;
		}
		long diferenciaDias = util.obtenerDiferenciaDeDiasEntreFechas(fechaNacimiento, fechaActual);
		// Years are estimated as days divided by 360, using integer division. For example, 5500
		// days gives 15, which does not ask; 5760 days gives 16, which asks for confirmation.
		diferencia = diferenciaDias / 360;
		if (resultado && diferencia > 15) {
			Optional<ButtonType> respConfirmacion = modalUtil.mensajeConfirmacion("No es conveniente mantener hembras mayores de 15 años. Aún así quiere digitarla?");
			if (respConfirmacion.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
				resultado = true;
			} else {
				resultado = false;
			}
		}
		return resultado;
	}
	
	/**
	 * Llama a la ventana emergente de ingreso de datos de la compra.
	 */
	public void mostrarDatosCompra() {
		try {
			// The popup hands back its values through this consumer, which updates the
			// controller's compra field.
			Consumer<DatosCompraModelo> datosCompra = (registro) -> {
				compra.setFecha(registro.fechaCompra);
				compra.setPrecio(registro.precioHembraCompra);
				compra.setComentario(registro.comentarioCompra);
			};
			DatosCompraModelo registroCompra = new DatosCompraModelo();
			registroCompra.setFechaNacimiento(fechaNacimiento);
			registroCompra.setFechaCompra(compra.getFecha());
			registroCompra.setComentarioCompra(compra.getComentario());
			registroCompra.setPrecioHembraCompra(compra.getPrecio());

			Map<String, Object> parametros = new HashMap<>();
			parametros.put("datosCompra", registroCompra);
			parametros.put("consumer", datosCompra);
			ventanaUtil.mostrar("Datos de Compra", DatosCompraControlador.class, parametros);
		} catch (Exception ex) {
			util.guardarError(ex);
		}
	}
	
	/**
	 * Abre la ventana emergente correspondiente al ingreso de datos de registro para un animal.
	 * @param event
	 */
	@FXML 
	public void mostrarDatosRegistro(ActionEvent event) {
		try {
			// The lambda parameter hides the registro field, so the field is reached through
			// this.registro.
			Consumer<DatosRegistroModelo> datosRegistro = (registro) -> {
				this.registro.setNumero(registro.numRegistro);
				this.registro.setNombre(registro.nombre);
				this.registro.setInscripcion(registro.fechaInscripcion);
				animal.setTatuaje(registro.tatuaje);
				this.registro.setEncaste(registro.encaste);
				this.registro.setIdCriador(registro.idCriador);
				this.registro.setIdPropietario(registro.idPropietario);
			};
			DatosRegistroModelo registroModelo = new DatosRegistroModelo();
			registroModelo.setRaza(txtRaza.getText().trim().toUpperCase());
			registroModelo.setFechaNacimiento(fechaNacimiento);
			registroModelo.setEncaste(registro.getEncaste());
			registroModelo.setFechaInscripcion(registro.getInscripcion());
			registroModelo.setNombre(registro.getNombre());
			registroModelo.setNumRegistro(registro.getNumero());
			registroModelo.setTatuaje(animal.getTatuaje());
			
			Map<String, Object> parametros = new HashMap<>();
			parametros.put("datosRegistro", registroModelo);
			parametros.put("consumer", datosRegistro);
			ventanaUtil.mostrar("Datos de registro", DatosRegistroControlador.class, parametros);
		} catch (Exception ex) {
			util.guardarError(ex);
		}
		
	}
	
	/**
	 * Guarda el animal si los criterios son cumplidos.
	 */
	public void aceptar() {
		try {
			// The checks go from the purchase date down to the breed, and only the first missing
			// item is reported.
			if (fechaCompra == null) {
				modalUtil.mensajeAdvertencia("Debe ingresar la fecha de compra.");
			} else if (txtNumero.getText().isEmpty()) {
				modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar el animal no están completos. Por favor complete la información de: [número o código de animal].");
			} else if (txtNombre.getText().isEmpty()) {
				modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar el animal no están completos. Por favor complete la información de: [nombre].");
			} else if (fechaNacimiento == null) {
				modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar el animal no están completos. Por favor complete la información de: [fecha de nacimiento].");
			} else if (txtRaza.getText().isEmpty()) {
				modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar el animal no están completos. Por favor complete la información de: [raza].");
			} else {
				NumberFormat nf = NumberFormat.getInstance();
				nf.setMaximumFractionDigits(0);
				/*Se obtiene si es hembra o macho*/
				animal.setIdTipoAnimal(rbHembras.isSelected() ? EntradaDatos.ANIMAL_HEMBRA : EntradaDatos.ANIMAL_MACHO);
				/*Se guarda las propiedades calculadas de raza grande y PDC*/
				animal.setRazaGrande(vacaUtil.esRazaGrande(animal.getRaza()));
				animal.setRazaPDC(vacaUtil.obtenerRazaPDC(animal.getRaza()));
				/*Si existe la madre guarda los datos en BD*/
				if (animal.getIdMadre() == null && madreMadres != null && (
						madreMadres.getIdAnimal() != null || madreMadres.getIdEmbrion() != null || madreMadres.getCodigo() != null)) {
					madreMadres.setIdFinca(EntradaDatos.FINCA);
					madreMadres = servicioMadres.guardar(madreMadres);
					animal.setIdMadre(madreMadres.getId());
				}
				/*Si existe el padre guarda los datos en BD*/
				if (animal.getIdPadre() == null && padrePadres != null && (
						padrePadres.getIdAnimal() != null || padrePadres.getIdEmbrion() != null || padrePadres.getCodigo() != null)) {
					padrePadres.setIdFinca(EntradaDatos.FINCA);
					padrePadres = servicioPadres.guardar(padrePadres);
					animal.setIdPadre(padrePadres.getId());
				}
				/*Guarda la compra*/
				Compra compra = new Compra();
				compra.setFecha(fechaCompra);
				if (vendedorSeleccionado != null) {
					compra.setIdComercio((Integer) vendedorSeleccionado.getId());
				}
				// Only one price field is read: the individual price when that box is checked,
				// otherwise the average price.
				Double precio = chkPrecioIndividual.isSelected() ? util.convertirADouble(txtPrecio.getText()) : util.convertirADouble(txtPrecioPromedio.getText());
				compra.setPrecio(precio);
				compra.setComentario(chkComentarioIndividual.isSelected() ? txtComentario.getText() : txtComentarioCompra.getText());
				compra.setPeso(util.convertirAInteger(txtPesoCompra.getText()));
				// The purchase is saved before the animal, so that its id can go on the animal.
				compra = servicioCompra.guardar(compra);
				animal.setIdCompra(compra.getId());
				if (registro.getNumero() != null) {
					Registro registroGuardo = servicioRegistro.guardar(registro);
					if (registroGuardo != null) {
						animal.setIdRegistro(registroGuardo.getId());
					}
				}
				/*Se guarda primero el animal para obtener el ID y guardarlo en la vaca*/
				Animal animalGuardo = servicioAnimal.guardar(animal);
				
				/*Se guarda el peso*/
				if (!txtPesoFinca.getText().isEmpty()) {
					Pesos pesoFinca = new Pesos();
					pesoFinca.setFecha(fechaCompra);
					pesoFinca.setIdAnimal(animalGuardo.getId());
					pesoFinca.setKilos(util.convertirADouble(txtPesoFinca.getText()));
					servicioPesos.guardar(pesoFinca);
				}
				/*Si es hembra guarda en Vaca*/
				if (rbHembras.isSelected()) {
					vaca.setIdAnimal(animalGuardo.getId());
					vaca = servicioVaca.guardar(vaca);
				}
				
				if (animal.getLote() != null) {
					Lotes lote = new Lotes();
					lote.setIdAnimal(animalGuardo.getId());
					// The lot history row is dated today, not at the purchase date.
					lote.setFecha(new Date());					
					lote.setLote(animalGuardo.getLote());
					servicioLotes.guardar(lote);
				}
				txtUltimoAnimal.setText(animalGuardo.getCodigo());
				// After a save, the animal fields are cleared and the last code is shown. The
				// purchase fields (date, seller, average price, comment) stay filled for the next
				// animal in the same purchase.
				limpiarDatosAnimal();
				modalUtil.mensajeAdvertencia("Se guardó el registro correctamente");
			}
		} catch (Exception ex) {
			util.guardarError(ex);
		}
		
	}
	
	/**
	 * Limpia todos los datos detallado del animal cuando se desea guardar un nuevo animal.
	 */
	public void limpiarDatosAnimal() {
		animal = new Animal();
		// The new animal keeps the sex chosen by the radio buttons, so clearing does not reset it
		// to female.
		animal.setIdTipoAnimal(rbHembras.isSelected() ? EntradaDatos.ANIMAL_HEMBRA : EntradaDatos.ANIMAL_MACHO);
		vaca = new Vaca();
		madreMadres = null;
		padrePadres = null;
		registro = new Registro();
		txtNumero.clear();
		txtNombre.clear();
		txtRaza.clear();
		txtPadre.clear();
		txtMadre.clear();
		txtFechaNacimiento.clear();
		txtPesoCompra.clear();
		txtPesoFinca.clear();
		txtPrecio.clear();
		txtComentario.clear();
		animal.setIdFinca(EntradaDatos.FINCA);
		cboColor.valueProperty().set(null);
		cboLote.valueProperty().set(null);
		cboRazas.valueProperty().set(null);
		// This sets the breed lock back to "" instead of null, and validarRaza treats both as
		// unlocked.
		razaAutogenerada = "";
		seleccionarPadreAutogenerado = null;
		fechaNacimiento = null;
	}
	
	/**
	 * Evento de pérdida de foco para validar el padre del animal.
	 */
	public void eventoFocusTxtPadre() {
		txtPadre.focusedProperty().addListener(new ChangeListener<Boolean>() {
			public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
				// The else branch also runs whenever the field gains focus, so entering the field
				// drops any father found so far.
				if (!focusValor && ((!txtPadre.getText().isEmpty()) || (!txtPadre.getText().equals("")))) {
					if (txtPadre.getText() != null) {
						if (fechaNacimiento == null) {
							modalUtil.mensajeError("Debe digitar la fecha de nacimiento primero.");
							btnCancelar.requestFocus();
						} else {
							// A typed sire code replaces any Padres found earlier, and it is saved
							// by code only in aceptar.
							padrePadres = new Padres();
							padrePadres.setCodigo(txtPadre.getText());
						}
					} else if (txtPadre.getText().isEmpty()){
						animal.setIdPadre(null);
					}
				} else {
					padrePadres = null;
					animal.setIdPadre(null);
				}
			}
		});
	}
	
	/**
	 * Evento de pérdida de foco para validar la madre del animal.
	 */
	public void eventoFocusTxtMadre() {
		txtMadre.focusedProperty().addListener(new ChangeListener<Boolean>() {
			public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
				// As with the father, gaining focus clears the mother link. A typed code replaces
				// any Madres found earlier.
				if (!focusValor && ((!txtMadre.getText().isEmpty()) || (!txtMadre.getText().equals("")))) {
					if (fechaNacimiento == null) {
						modalUtil.mensajeError("Debe digitar la fecha de nacimiento primero.");
						txtMadre.setText("");
						btnCancelar.requestFocus();
					} else {
						String madreIngresada = txtMadre.getText();
						madreMadres = new Madres();
						madreMadres.setCodigo(madreIngresada);
					}
				} else {
					madreMadres = null;
					animal.setIdMadre(null);
				}
			}
		});
	}
	
	/**
	 * Máscara para permitir únicamente números enteros en el peso de compra.
	 */
	public void eventoMaskTxtPesoCompra() {
		txtPesoCompra.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String anteriorValor, String nuevoValor) {
        		// Only whole numbers of up to 9 digits are accepted, and the empty string too; any
        		// other edit restores the previous text.
        		if (!nuevoValor.matches("\\d{0,9}?")) {
        			txtPesoCompra.setText(anteriorValor);
        		}
            }
		});
	}
	
	/**
	 * Máscara para permitir únicamente números enteros en el peso en finca.
	 */
	public void eventoMaskTxtPesoFinca() {
		txtPesoFinca.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String anteriorValor, String nuevoValor) {
        		// This uses the same whole-number mask as the purchase weight.
        		if (!nuevoValor.matches("\\d{0,9}?")) {
        			txtPesoFinca.setText(anteriorValor);
        		}
            }
		});
	}
	
	/**
	 * El valor del spinner indica el número del primer parto; la vaca guarda los partos anteriores.
	 */
	@FXML
	public void eventoValueSppPrimerParto() {
		spinnerPrimerParto.getEditor().textProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue != null) {
                if (!newValue.isEmpty()) {
                	Integer valorNuevo = Integer.parseInt(newValue);
                	// The spinner shows the number of this cow's first birth on the farm, and the
                	// cow stores how many births came before it. For example, choosing 3 stores 2
                	// previous births.
                	vaca.setNumeroPartos(valorNuevo - 1);
                }
            }
        });
	}
	
	public void cargarSppinerTamano() {
		
		// The spinner runs from 1 to 15 and starts at 1. At 1 the listener stores 0 previous
		// births, the same value initialize sets on the cow.
		SpinnerValueFactory<Integer>valueFactory= new SpinnerValueFactory.IntegerSpinnerValueFactory(inicioSpinnerPrimerParto, 15, 1);
		spinnerPrimerParto.setValueFactory(valueFactory);
	}
	
	public void listenerSexo() {
		grupoSexo.selectedToggleProperty().addListener(
			   (ObservableValue<? extends Toggle> observable, Toggle oldToggle, Toggle newToggle) -> {
					// A change of sex clears all animal data, since codes and checks depend on
					// sex. The first-birth spinner is shown only for females.
					RadioButton radio = (RadioButton) newToggle.getToggleGroup().getSelectedToggle();
					String radioSeleccionado = radio.getText();
					limpiarDatosAnimal();
					spinnerPrimerParto.setVisible(radioSeleccionado.equals("Hembras"));
					lblPrimerParto.setVisible(radioSeleccionado.equals("Hembras"));
				}
		);
	}
	
	public Long obtenerNorma() {
		Double pesoMeta = 450d;
		// A razaGrande value of 1 selects the "H" curve and the large-breed target; any other
		// value selects "J" and the small-breed target. The 450 default is always replaced by one
		// of the two constants.
		animal.setRazaGrande(vacaUtil.esRazaGrande(animal.getRaza()));
		String raza = (animal.getRazaGrande().equals(1)) ? "H" : "J";
		if (raza.equals("H")) {
			pesoMeta = util.convertirADouble(EntradaDatos.PESO_META_NOVILLAS_RAZA_GRANDE_24_MESES);
		} else {
			pesoMeta = util.convertirADouble(EntradaDatos.PESO_META_NOVILLAS_RAZA_PEQUENA_24_MESES);
		}
		/*Calcular la edad en días que tiene el animal a la fecha de compra para determinar la norma*/
		String[] factual = txtFechaCompra.getText().split("/");
		LocalDate fechaRegistro = LocalDate.of(Integer.parseInt(factual[2]), Integer.parseInt(factual[1]), Integer.parseInt(factual[0]));
		// The target weight comes from the curve for the animal's age in days at the purchase
		// date, not at today's date. This needs the animal's birth date to be set, which the
		// weight handlers check before calling.
		return servicioPesoCurva.obtenerPesoMeta(pesoMeta, raza, util.obtenerDiferenciaDeDiasEntreFechas(animal.getNacimiento(), util.convertirADate(fechaRegistro)));
	}
	
	public Double calcularDesviacionNorma(Double norma, Double pesoActual) {
		if ( norma == null ) {
			norma = 0d;
		}
		// This gives the percentage above the norm, relative to the norm. For example, a norm of
		// 400 and a weight of 500 give (500 - 400) / 400 * 100 = 25. A null norm is treated as 0.
		return ((pesoActual - norma) / norma) * 100;
	}
}
