/*
 * Runs a JavaFX screen that edits or deletes one calving (Parto) of a cow. The user picks a cow
 * from the number or name combo, and the date combo then lists that cow's calvings, newest first.
 * Picking a date loads the calving, its offspring rows (cria1, cria2), the last service and the
 * bull into the form. When the date field loses focus, the edited date is checked by
 * validacionesFecha. aceptar compares the offspring against the snapshots taken at load and saves
 * through guardarPartoModificado, while eliminar runs validacionesEliminar and then eliminarParto.
 * All these steps share the controller fields, and limpiarCamposSeleccionFechaParto resets them
 * between calvings.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoFinca;
import com.fennemex.vampp.constantes.TipoFincaConfiguracion;
import com.fennemex.vampp.constantes.TipoSexo;
import com.fennemex.vampp.constantes.TipoSexoGemelar;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Compra;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.entidad.Crias;
import com.fennemex.vampp.entidad.EspecieParametros;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Leche;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.Pesos;
import com.fennemex.vampp.entidad.Salida;
import com.fennemex.vampp.entidad.Secado;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.entidad.Vaca;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.PartoModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.VacaModelo;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioCompra;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioCrias;
import com.fennemex.vampp.servicio.ServicioEspecieParametros;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioLeche;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioPesos;
import com.fennemex.vampp.servicio.ServicioSalida;
import com.fennemex.vampp.servicio.ServicioSecado;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import javax.inject.Inject;
import javax.inject.Provider;

public class ModificacionPartosControlador implements Initializable {

	@Inject
	private ModalUtil modalUtil;
	@Inject
	private Util util;
	@Inject
	private VentanaUtil ventanaUtil;
	@Inject
	private Provider<FXMLLoader> loader;

	/**
	 * Data services for cows, calvings, services, offspring, weights, milk, dry-offs, purchases
	 * and exits. These fields, like the helpers above, are only filled when the injector builds
	 * the controller.
	 */
	@Inject
	private ServicioVaca servicioVaca;
	@Inject
	private ServicioLeche servicioLeche;
	@Inject
	private ServicioPesos servicioPesos;
	@Inject
	private ServicioServicio servicioServicio;
	@Inject
	private ServicioConfiguracion servicioConfiguracion;
	@Inject
	private ServicioFinca servicioFinca;
	@Inject
	private ServicioParto servicioParto;
	@Inject
	private ServicioEspecieParametros servicioEspecieParametros;
	@Inject
	private ServicioAnimal servicioAnimal;
	@Inject
	private ServicioCompra servicioCompra;
	@Inject
	private ServicioCrias servicioCrias;
	@Inject
	private ServicioSecado servicioSecado;
	@Inject
	private ServicioSalida servicioSalida;
	
	/**
	 * The number combo and the name combo list the same cows. The selection handlers keep them
	 * pointing at the same animal.
	 */
	@FXML
	private ComboBox<Seleccion> cboNumero;
	/**
	 * Observable copy of numeros that backs the number combo. The combo's converter also searches
	 * this list.
	 */
	private ObservableList<Seleccion> listaNumeros;

	@FXML
	private ComboBox<Seleccion> cboNombres;
	private ObservableList<Seleccion> listaNombres;

	@FXML
	private ComboBox<Seleccion> cboSexo;
	private ObservableList<Seleccion> listaSexo;
	
	@FXML
	private ComboBox<Seleccion> cboSexoMuerta;
	private ObservableList<Seleccion> listaSexoMuerta;
	
	/**
	 * Each item's id is a Parto id and its description is the calving date as dd/MM/yyyy.
	 */
	@FXML
	private ComboBox<Seleccion> cboFechaParto;
	private ObservableList<Seleccion> listaFechaParto;
	
 	@FXML
	private RadioButton rbNormal;
	@FXML
	private RadioButton rbAnormal;	 
	@FXML
	private RadioButton rbCesarea;	 
	@FXML
	private RadioButton rbAsistido;  
	
	@FXML
	private CheckBox chkGemelar;
	@FXML 
	private CheckBox chkMuertePerinatal;
	@FXML
	private CheckBox chkIdentificacionCria;
	/**
	 * Created here so the field is never null. cargarComboNumeroNombre reads its state during
	 * initialize, and FXML injection replaces this instance when the view declares it.
	 */
	@FXML
	private CheckBox chkDescartadas = new CheckBox();
	
	@FXML
	private TextField txtFechaNuevaParto;
	@FXML
	private TextArea txtComentario; 
	@FXML
	private TextField txtLactancia;
	@FXML
	private TextField txtServicio;
	@FXML
	private TextField txtToro;
	@FXML
	private TextField txtGestacion;
	@FXML
	private TextField txtIntervaloParto;
	@FXML
	private Label lblSexoMuerta;
	@FXML
	private TextField txtUltimoAnimal;
	/**
	 * Created here so mostrarIconos and setDisable never meet a null reference. FXML injection
	 * replaces these instances when the view declares them.
	 */
	@FXML
	private Button btnEliminar = new Button();
	@FXML
	private Button btnAyuda = new Button();
	@FXML
	private Button btnCerrar = new Button();
	
	private Finca finca;
	private Configuracion fincaConfiguracion;
	private List<Seleccion> numeros;
	private List<Seleccion> nombres;
	private List<Seleccion> fechaPartos;
	/**
	 * Birth-type code "0" to "3", matching the four radio buttons (normal, abnormal, caesarean,
	 * assisted). It is read from and written back to the calving.
	 */
	private String historiaParto;
	private VacaModelo vacaSeleccionada;
	private List<Seleccion> sexo;
	private List<Seleccion> sexoMuerta;
	private Seleccion sexoSeleccionado;
	private Seleccion sexoMuertaSeleccionado;
	/**
	 * The calving loaded for the chosen date. aceptar edits this same object and saves it.
	 */
	private Parto parto;

	/**
	 * Working copies of up to two offspring rows, changed by the sex combos and the death
	 * checkbox. The Original snapshots hold only the sex and dead flag read at load, and
	 * validarSiCriaCambio compares against them.
	 */
	private Crias cria1 = new Crias();
	private Crias cria2 = new Crias();
	private Crias cria1Original;
	private Crias cria2Original;
	/**
	 * Offspring sexes as a one- or two-letter code such as "H" or "HM". sexoCriaMuerta holds the
	 * code of the dead ones, or "" when none died.
	 */
	private String sexoViva = "";
	private String sexoCriaMuerta = "";
	/**
	 * fechaParto is the stored date. fechaNuevaParto is the date accepted from the text field.
	 * aceptar only moves the calving when the two differ.
	 */
	private Date fechaNuevaParto;
	private Date fechaParto;
	private Servicio ultimoServicioLactancia;
	/**
	 * Set by validacionesFecha when an abortion is confirmed, and by aceptar after the
	 * offspring-change warning. It makes aceptar recompute the gestation length.
	 */
	private Boolean cambiarDatosAceptar = false;
	Seleccion fechaPartoSeleccionada;
	private Boolean aborto;
	private String ultimoAnimal = "";
	/**
	 * True when bulls are shown by name rather than by code.
	 */
	private Boolean torosPorNombre = false;
	/**
	 * Species parameters for the dry-off-to-calving gap, the age at calving and the abortion
	 * limits. Their standard, minimum, plausible and maximum values drive the checks in
	 * validacionesFecha.
	 */
	private EspecieParametros diasSecaPartoEspecie;
	private EspecieParametros edadPartoEspecie;
	private EspecieParametros diasAbortoEspecie;
	private Boolean criaIdentificada = false;
	/**
	 * Count of offspring already linked to an animal. registrarCrias compares it with the length
	 * of sexoViva.
	 */
	private Integer criasIdentificadas = 0;
	
	/**
	 * The cow lists must be fetched before the combos are filled, because cargarListaNumeroVaca
	 * and cargarListaNombreVaca copy numeros and nombres. The listeners are registered once, here.
	 */
	@Override
	public void initialize(URL url, ResourceBundle rb) {
		mostrarIconos();
		finca=EntradaDatos.FINCA_SELECCIONADA;
		
		// The setting value "2" selects bull display by name. Any other value shows the code.
		torosPorNombre = EntradaDatos.LOS_TOROS_SE_IDENTIFICAN_POR.equals("2");
		cargarComboNumeroNombre();
		cargarListaNumeroVaca();
		cargarListaNombreVaca();
		historiaParto = "0";
		chkIdentificacionCria.setDisable(false);
		Configuracion configuracion = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA, TipoFincaConfiguracion.IDENTIFICACION_CRIAS_PARTO.getCodigo());
		// The identification checkbox starts ticked only when the farm setting holds "1".
		chkIdentificacionCria.setSelected(configuracion.getValorEstandar().equals("1") ? true : false);
		// The dry-off parameter is looked up by EntradaDatos.FINCA, while the age and abortion
		// parameters use the selected farm's id.
		diasSecaPartoEspecie = servicioEspecieParametros.obtenerFincaCodigo(EntradaDatos.FINCA, "SECAPAR");
		edadPartoEspecie = servicioEspecieParametros.obtenerFincaCodigo(finca.getId(), "EDADPARTO");
		diasAbortoEspecie = servicioEspecieParametros.obtenerFincaCodigo(finca.getId(), "ABORTO");
		// No calving is chosen yet, so the dead-sex combo is hidden and the date field and delete
		// button stay disabled until cargarDatosParto enables them.
		lblSexoMuerta.setVisible(false);
		cboSexoMuerta.setVisible(false);
		txtFechaNuevaParto.setDisable(true);
		btnEliminar.setDisable(true);
		aborto=false;
		eventoFocusTxtFechaEvento();
		eventoChkPartoGemelar();
		eventoChkMuertePerinatal();
		eventoChkIdentificacionCrias();		
		eventoChkDescartadas();
	}
	
	/**
	 * Refills both cow lists from the current state of the discarded-cows checkbox. The second
	 * argument chooses the number list (false) or the name list (true). The empty lists created
	 * first are replaced right away.
	 */
	public void cargarComboNumeroNombre() {
		numeros=new ArrayList<Seleccion>();
		nombres=new ArrayList<Seleccion>();
	
		numeros=servicioVaca.consultarVacasConParto(EntradaDatos.FINCA, false, chkDescartadas.isSelected());
		nombres=servicioVaca.consultarVacasConParto(EntradaDatos.FINCA, true, chkDescartadas.isSelected());
	}
	
	/**
	 * Runs after the current event so the combo's selection has settled. The name combo's handler
	 * is detached while its value is set; otherwise seleccionarComboNombre would fire, clear the
	 * form and reload the dates a second time. An item with id "-2" clears and reloads both combos
	 * instead of choosing a cow.
	 */
	@FXML
	public void seleccionarComboNumero(ActionEvent event) {
		limpiarCamposSeleccionFechaParto();
		Platform.runLater(() -> {
			@SuppressWarnings("unchecked") ComboBox<Seleccion> comboNumeros = (ComboBox<Seleccion>) event.getSource();
			Seleccion numeroSeleccionado = comboNumeros.getSelectionModel().getSelectedItem();
			if(numeroSeleccionado != null) {
				if(!numeroSeleccionado.getId().equals("-2")) {
					vacaSeleccionada=servicioVaca.obtenerVacaAnimalPorId((Integer) numeroSeleccionado.getId());
					cboNumero.setOnAction(null);
					cboNombres.setOnAction(null);
					cboNombres.setValue(new Seleccion(vacaSeleccionada.getIdAnimal(), vacaSeleccionada.getNombre()));
					cboNumero.setOnAction(accion -> seleccionarComboNumero(accion));
					cboNombres.setOnAction(accion -> seleccionarComboNombre(accion));
					cargarListaFechaPartoVaca((Integer) numeroSeleccionado.getId());
				}else {
					cboNumero.setOnAction(null);
					cboNombres.setOnAction(null);
					cboNumero.valueProperty().set(null);
					cargarListaNumeroVaca();
					cboNombres.valueProperty().set(null);
					cargarListaNombreVaca();
					cboNumero.setOnAction(accion -> seleccionarComboNumero(accion));
					cboNombres.setOnAction(accion -> seleccionarComboNombre(accion));
				}
			}
		});
	}
	
	/**
	 * The value is cleared before the items are swapped so the old selection does not survive. The
	 * converter maps typed text back to an item of listaNumeros.
	 */
	public void cargarListaNumeroVaca() {
		cboNumero.valueProperty().set(null);
		listaNumeros = FXCollections.observableArrayList(numeros);
		cboNumero.setItems(listaNumeros);
		cboNumero.setCellFactory(lista -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
		cboNumero.setConverter(new ObservableListStringConverter<Seleccion>(listaNumeros, Seleccion::getDescripcion));
	}
	
	/**
	 * The number combo's handler is detached while its value is set to the matching cow, so
	 * seleccionarComboNumero does not clear the form again. It is reattached afterwards.
	 */
	@FXML
	public void seleccionarComboNombre(ActionEvent event) {
		cboNumero.setOnAction(null);
		cboNumero.setOnAction(accion -> seleccionarComboNumero(accion));
		@SuppressWarnings("unchecked") ComboBox<Seleccion> comboNombres = (ComboBox<Seleccion>) event.getSource();
		Seleccion nombreSeleccionado = comboNombres.getSelectionModel().getSelectedItem();
		limpiarCamposSeleccionFechaParto();
		if(nombreSeleccionado != null) {
			vacaSeleccionada=servicioVaca.obtenerVacaAnimalPorId((Integer) nombreSeleccionado.getId());
			cboNumero.setOnAction(null);
			cboNumero.setValue(new Seleccion(vacaSeleccionada.getIdAnimal(), vacaSeleccionada.getCodigo()));
			cargarListaFechaPartoVaca(vacaSeleccionada.getIdAnimal());
			cboNumero.setOnAction(accion -> seleccionarComboNumero(accion));
		}
		
	}
	
	/**
	 * Same pattern as cargarListaNumeroVaca, applied to the name list.
	 */
	public void cargarListaNombreVaca() {
		cboNombres.valueProperty().set(null);
		listaNombres = FXCollections.observableArrayList(nombres);
		cboNombres.setItems(listaNombres);
		cboNombres.setCellFactory(lista -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
		cboNombres.setConverter(new ObservableListStringConverter<Seleccion>(listaNombres, Seleccion::getDescripcion));
	}
	
	/**
	 * A null id gives an empty list. limpiarCamposPantalla relies on this to empty the date combo.
	 */
	public void cargarListaFechaPartoVaca(Integer idVaca) {
		if(idVaca != null) {
			fechaPartos=obtenerFechaPartosVacaById(idVaca);
		}else {
			fechaPartos = new ArrayList<Seleccion>();
		}
		
		cboFechaParto.valueProperty().set(null);
		listaFechaParto = FXCollections.observableArrayList(fechaPartos);
		cboFechaParto.setItems(listaFechaParto);
		cboFechaParto.setCellFactory(lista -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
		cboFechaParto.setConverter(new ObservableListStringConverter<Seleccion>(listaFechaParto, Seleccion::getDescripcion));
		
	}
	
	/**
	 * Calvings are sorted by date, newest first, so the most recent calving is the first option.
	 * Any error is logged and rethrown as ServicioExcepcion.
	 */
	public List<Seleccion> obtenerFechaPartosVacaById(Integer idVaca) {
		try {
			List<Parto> listaPartos = servicioParto.consultarPartosPorIdVaca(idVaca);
			List<Seleccion> listaPartoSeleccion = new ArrayList<Seleccion>();
			if (!listaPartos.isEmpty()) {
				listaPartos = listaPartos.stream().sorted(Comparator.comparing(Parto::getFecha).reversed()).collect(Collectors.toList());
			}
			listaPartos.forEach(resultado -> {
				listaPartoSeleccion.add(new Seleccion(resultado.getId(),new SimpleDateFormat("dd/MM/yyyy").format(resultado.getFecha())));
			});
			return listaPartoSeleccion;
		} catch (Exception ex) {
			ex.printStackTrace();
			this.util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error obteniendo los partos por vaca", ex);
		}
	}
	/**
	 * The form is cleared before loading, so fields from the previous calving never mix with the
	 * new one. cargarDatosParto must run before cargarHistoriaPartoRBtn, because it sets
	 * historiaParto.
	 */
	@FXML
	public void seleccionarComboFechaParto(ActionEvent event) {
		@SuppressWarnings("unchecked") ComboBox<Seleccion> cboFechaPartoSeleccionada = (ComboBox<Seleccion>) event.getSource(); 
		fechaPartoSeleccionada = null;
		fechaPartoSeleccionada = cboFechaPartoSeleccionada.getSelectionModel().getSelectedItem();
		limpiarCamposSeleccionFechaParto();
		if(fechaPartoSeleccionada!=null && vacaSeleccionada != null) {
			parto=servicioParto.obtenerPorIdPartoAnimal((Integer) fechaPartoSeleccionada.getId(),vacaSeleccionada.getIdAnimal());
			if (parto!=null) {
				cargarDatosParto(parto);
				cargarHistoriaPartoRBtn();
				// Last service of this calving's lactation number. It supplies the service date
				// and bull shown, and the reference for the gestation checks.
				ultimoServicioLactancia=servicioServicio.ultimoEventoLactancia(parto.getIdAnimal(), parto.getNumero(), 1);
				if(ultimoServicioLactancia != null) {
					txtServicio.setText(new SimpleDateFormat("dd/MM/yyyy").format(ultimoServicioLactancia.getFecha()));
					cargarUltimoServicioyToro(ultimoServicioLactancia.getIdToro());
				}
				List<Crias> listaCrias=servicioCrias.obtenerPorIdParto(parto.getId());
				criaIdentificada = false;
				if(listaCrias!=null && !listaCrias.isEmpty()) {
					sexoViva="";
					sexoCriaMuerta="";
					// asignarDatosCrias fills cria1, cria2, sexoViva and sexoCriaMuerta. The sex
					// combos are set from those values afterwards.
					criaIdentificada = asignarDatosCrias(listaCrias);
					cargaSexoSeleccionadoViva();
					// Ticking the perinatal-death box here fires its listener, which shows the
					// dead-sex combo for twins.
					if (!"".equals(sexoCriaMuerta)) {
						chkMuertePerinatal.setSelected(true);
						cargaSexoSeleccionadoMuerta();
					}
					else chkMuertePerinatal.setSelected(false);
				}
				
				// aborto was loaded by cargarDatosParto. An abortion has no calf to identify, so
				// identification is switched off.
				if(aborto) {
					chkIdentificacionCria.setDisable(true);
					chkIdentificacionCria.setSelected(false);
				}
				if(criaIdentificada) {
					chkIdentificacionCria.setSelected(false);
				}
			}
		}
		
		// Kept so the cow's code can be shown as the last animal handled after a save or delete.
		ultimoAnimal = vacaSeleccionada.getCodigo();
	}
	
	
	// PAQUETE CARGA DE DATOS
	public void cargarDatosParto(Parto partoObtenido) {
		// Both dates start equal to the stored one, so aceptar treats the date as unchanged unless
		// the field is edited. The calving interval is the day count to the calving with the
		// previous lactation number, and it stays blank when there is none.
		chkGemelar.setSelected(partoObtenido.getGemelar());
		
		// A null abortion flag counts as no abortion.
		aborto=partoObtenido.getAborto()==null ? false : partoObtenido.getAborto() ;
		
		txtComentario.setText(partoObtenido.getComentario()==null ? "" : partoObtenido.getComentario());
		historiaParto=partoObtenido.getHistoria();
		txtFechaNuevaParto.clear();
		txtFechaNuevaParto.setDisable(false);
		txtFechaNuevaParto.setText(partoObtenido.getFecha()==null ? "" : new SimpleDateFormat("dd/MM/yyyy").format(partoObtenido.getFecha()));
		fechaParto = partoObtenido.getFecha();
		fechaNuevaParto = partoObtenido.getFecha();
		btnEliminar.setDisable(false);
		txtLactancia.setText(partoObtenido.getNumero()==null ? "" : partoObtenido.getNumero().toString());
		txtGestacion.setText(partoObtenido.getGestacion()==null ? "" : partoObtenido.getGestacion().toString());

		// Looks up the calving whose lactation number is one lower than this one.
		PartoModelo partoModelo = servicioParto.consultarInfoPartosAnteriorporIdVaca(partoObtenido.getIdAnimal(),Integer.valueOf(partoObtenido.getNumero() - 1));
		if (partoModelo!=null && partoModelo.getFecha()!=null){
			Long intervaloPartos = util.obtenerDiferenciaDeDiasEntreFechas(parto.getFecha(), partoModelo.getFecha());
			txtIntervaloParto.setText(intervaloPartos.toString() == null ? "" : intervaloPartos.toString());
		}
	}
	
	/**
	 * A null id leaves the bull field untouched. Id 0 shows "DESCONOCIDO". Any other id shows the
	 * bull's name or code according to torosPorNombre, or "" when the bull is not found.
	 */
	public void cargarUltimoServicioyToro(Integer idToro) {
		if(idToro != null) {
			Animal toro = servicioAnimal.obtenerPorId(idToro);
			if(idToro.intValue() != 0) {
				if(torosPorNombre) {
					txtToro.setText(toro == null ? "" : toro.getNombre());
				}else {
					txtToro.setText(toro == null ? "" : toro.getCodigo());
				}
				
			}else {
				txtToro.setText("DESCONOCIDO");
			}
		}
	}
	
	/**
	 * Two or more rows mean twins, and the calving's twin flag is forced on when it was false. The
	 * row with the lower id becomes cria1, so the order is stable between loads. Each cria gets a
	 * snapshot of its sex and dead flag. The returned flag is reassigned for each offspring, so it
	 * ends with the value of the last one checked.
	 */
	public Boolean asignarDatosCrias(List<Crias> listaCrias) {
		Boolean criaIdentificada = false;
		criasIdentificadas = 0;
		if(listaCrias.size() > 1) {//gemelos
			if(parto.getGemelar() == false) {
				parto.setGemelar(true);
				chkGemelar.setSelected(true);
			}
			if(listaCrias.get(0).getId() < listaCrias.get(1).getId()) {
				cria1 = listaCrias.get(0);
				cria1Original = new Crias();
				cria1Original.setMuerta(cria1.getMuerta());
				cria1Original.setSexo(cria1.getSexo());
				cria1Original.setIdAnimal(cria1.getIdAnimal());
				criaIdentificada = cria1.getIdAnimal() == null ? false : true;
				criasIdentificadas += criaIdentificada ? 1 : 0;
				cria2 = listaCrias.get(1);
				cria2Original = new Crias();
				cria2Original.setMuerta(cria2.getMuerta());
				cria2Original.setSexo(cria2.getSexo());
				cria2Original.setIdAnimal(cria2.getIdAnimal());
				criaIdentificada = cria2.getIdAnimal() == null ? false : true;
				obtenerDatosSobreCriasVivaOMuerta(cria1, cria2);
			}else {
				cria2 = listaCrias.get(0);
				cria2Original = new Crias();
				cria2Original.setMuerta(cria2.getMuerta());
				cria2Original.setSexo(cria2.getSexo());
				criaIdentificada = cria2.getIdAnimal() == null ? false : true;
				cria1 = listaCrias.get(1);
				cria1Original = new Crias();
				cria1Original.setMuerta(cria1.getMuerta());
				cria1Original.setSexo(cria1.getSexo());
				criaIdentificada = cria1.getIdAnimal() == null ? false : true;
				obtenerDatosSobreCriasVivaOMuerta(cria1, cria2);
			}
		}else {
			// A single row fills only cria1. Its sex becomes sexoViva, and also sexoCriaMuerta if
			// it is dead. cria2 is reset to an empty row.
			cria1 = listaCrias.get(0);
			cria1Original = new Crias();
			cria1Original.setMuerta(cria1.getMuerta());
			cria1Original.setSexo(cria1.getSexo());
			criaIdentificada = cria1.getIdAnimal() == null ? false : true;
			if(cria1.getId() != null) {
				sexoViva = cria1.getSexo();
				if(cria1.getMuerta())
					sexoCriaMuerta = cria1.getSexo();
				cria2 = new Crias();
			}else {
				cria1 = new Crias();
				cria2 = new Crias();
			}
		}
		return criaIdentificada;
	}
	
	/**
	 * Builds the twin code in the order H, M, D whatever the row order. For example, cria1 "M"
	 * with cria2 "H" gives "HM", and "D" with "M" gives "MD". Other pairs are joined as stored,
	 * such as "H"+"H" giving "HH". If either row has no id, both working copies are reset.
	 */
	public void obtenerDatosSobreCriasVivaOMuerta(Crias pCria1, Crias pCria2) {
		if(pCria1.getId() != null && pCria2.getId() != null) {
			if(pCria1.getSexo().equalsIgnoreCase("M") && pCria2.getSexo().equalsIgnoreCase("H")) {
				sexoViva="HM";
				cargarSexoCriaMuerta(pCria1, pCria2, "HM");
			}else if (pCria1.getSexo().equalsIgnoreCase("D") && pCria2.getSexo().equalsIgnoreCase("M")) {
				sexoViva="MD";
				cargarSexoCriaMuerta(pCria1, pCria2, "MD");
			}else if (pCria1.getSexo().equalsIgnoreCase("D") && pCria2.getSexo().equalsIgnoreCase("H")) {
				sexoViva="HD";
				cargarSexoCriaMuerta(pCria1, pCria2, "HD");
			}else {
				sexoViva = pCria1.getSexo()+pCria2.getSexo();
				cargarSexoCriaMuerta(pCria1, pCria2, pCria1.getSexo()+pCria2.getSexo());
			}
		}else {
			cria1 = new Crias();
			cria2 = new Crias();
		}
	}
	
	/**
	 * Both dead gives the full twin code. One dead gives that row's letter, so cria1 "H" alive
	 * with cria2 "M" dead gives "M". Neither dead gives "".
	 */
	public void cargarSexoCriaMuerta(Crias pCria1, Crias pCria2, String sexo) {
		if(pCria1.getMuerta() && pCria2.getMuerta()) {
			sexoCriaMuerta = sexo;
		}else if (pCria1.getMuerta() && pCria2.getMuerta() == false) {
			sexoCriaMuerta = pCria1.getSexo();
		}else if (pCria2.getMuerta() && pCria1.getMuerta() == false) {
			sexoCriaMuerta = pCria2.getSexo();
		}else {
			sexoCriaMuerta="";
		}
	}
	
	// PAQUETE EVENTOS DE PANTALLA
	public void eventoFocusTxtFechaEvento() {
		// Validates the date only when the field loses focus. util.validarFecha puts a parsed date
		// under key 1, or a value under key 0 when the text cannot be parsed. A date rejected by
		// validacionesFecha is replaced by the stored calving date. Blank text shows the stored
		// date again but leaves fechaNuevaParto null.
		txtFechaNuevaParto.focusedProperty().addListener(new ChangeListener<Boolean>() {

			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean focusValor) {
				if (!focusValor) {
					if (txtFechaNuevaParto.getText() != null && !txtFechaNuevaParto.getText().isEmpty()) {
						Map<Integer, Date> mapFecha=util.validarFecha(txtFechaNuevaParto.getText());
						if(mapFecha.containsKey(1)) {
							fechaNuevaParto=mapFecha.get(1);
							if(validacionesFecha(fechaNuevaParto)) {
								txtFechaNuevaParto.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaNuevaParto));
							}else {
								fechaNuevaParto=parto.getFecha();
								txtFechaNuevaParto.clear(); 
								txtFechaNuevaParto.setText(new SimpleDateFormat("dd/MM/yyyy").format(parto.getFecha()));
							}
						}else {
							fechaNuevaParto=mapFecha.get(0);
							txtFechaNuevaParto.clear(); 
						}
					} else {
						fechaNuevaParto=null;
						txtFechaNuevaParto.clear(); 
						txtFechaNuevaParto.setText(new SimpleDateFormat("dd/MM/yyyy").format(parto.getFecha()));
					}
				}
			}
		});
	}
	
	/**
	 * Deferred so the tick is visible first. An already identified offspring makes the box untick
	 * itself with a warning.
	 */
	public void eventoChkIdentificacionCrias() {
		chkIdentificacionCria.selectedProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, nuevoValor)->{
			if(chkIdentificacionCria.isSelected()) {
				Platform.runLater(() -> {
					if(criaIdentificada) {
						modalUtil.mensajeAdvertencia("La cria ya ha sido identificada. Si desea asignar otra cría deberá borrar la cría identificada.");
						chkIdentificacionCria.setSelected(false);
					}
				});			
			}
		});
	}
	
	/**
	 * Closes whichever window holds the button that fired the event.
	 */
	@FXML
	public void cancelar(ActionEvent event) {
		Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
		event.consume();
		actualStage.close();
	}

	/**
	 * Picks the twin or single option list from the twin checkbox. The handler is reattached
	 * before setValue on purpose, so seleccionarComboSexo runs and rebuilds the working crias and
	 * the dead-sex options.
	 */
	public void cargaSexoSeleccionadoViva() {
		if (chkGemelar.isSelected()) cargarListaSexoGemelar();
		else cargarListaSexo();
		
		if (!sexoViva.equals("")) {
			sexoSeleccionado=sexoSeleccionado(sexoViva);
			cboSexo.setOnAction(null);
			cboSexo.setOnAction(accion -> seleccionarComboSexo(accion));
			cboSexo.setValue(new Seleccion(sexoSeleccionado.getId(), sexoSeleccionado.getDescripcion()));
		}
	}
	
	/**
	 * The handler is detached while the stored value is set, so loading does not rerun
	 * asignacionIndicadorMuertaCrias. It is reattached afterwards.
	 */
	public void cargaSexoSeleccionadoMuerta() {
		if (!sexoCriaMuerta.equals("")) {
			sexoMuertaSeleccionado=sexoSeleccionado(sexoCriaMuerta);
			cboSexoMuerta.setOnAction(null);
			cboSexoMuerta.setValue(new Seleccion(sexoMuertaSeleccionado.getId(), sexoMuertaSeleccionado.getDescripcion()));
			cboSexoMuerta.setOnAction(accion -> seleccionarComboSexoMuerta(accion));
		}
	}
	
	/**
	 * Maps a one-letter or two-letter sex code to a combo item. Any other code, including "",
	 * returns null.
	 */
	public Seleccion sexoSeleccionado(String sexo){
		Seleccion tipoSexo = null;
		switch (sexo) {
		case "H":
			tipoSexo = new Seleccion(TipoSexo.HEMBRA.getId(), TipoSexo.HEMBRA.getDescripcion());
			break;
		case "M":
			tipoSexo = new Seleccion(TipoSexo.MACHO.getId(), TipoSexo.MACHO.getDescripcion());
			break;
		case "D":
			tipoSexo = new Seleccion(TipoSexo.DESCONOCIDO.getId(), TipoSexo.DESCONOCIDO.getDescripcion());
			break;
		case "HH":
			tipoSexo = new Seleccion(TipoSexoGemelar.HEMBRA_HEMBRA.getId(), TipoSexoGemelar.HEMBRA_HEMBRA.getDescripcion());
			break;
		case "HM":
			tipoSexo = new Seleccion(TipoSexoGemelar.HEMBRA_MACHO.getId(), TipoSexoGemelar.HEMBRA_MACHO.getDescripcion());
			break;
		case "HD":
			tipoSexo = new Seleccion(TipoSexoGemelar.HEMBRA_DESCONOCIDO.getId(), TipoSexoGemelar.HEMBRA_DESCONOCIDO.getDescripcion());
			break;
		case "MM":
			tipoSexo = new Seleccion(TipoSexoGemelar.MACHO_MACHO.getId(), TipoSexoGemelar.MACHO_MACHO.getDescripcion());
			break;
		case "MD":
			tipoSexo = new Seleccion(TipoSexoGemelar.MACHO_DESCONOCIDO.getId(), TipoSexoGemelar.MACHO_DESCONOCIDO.getDescripcion());
			break;
		case "DD":
			tipoSexo = new Seleccion(TipoSexoGemelar.DESCONOCIDO_DESCONOCIDO.getId(), TipoSexoGemelar.DESCONOCIDO_DESCONOCIDO.getDescripcion());
			break;
		}
		return tipoSexo;
	}
	
	
	
	/**
	 * Builds every single and twin option, then keeps only those that fit the live sex code. For
	 * example, "HM" keeps H, M and HM, while "HD" keeps only H. For "D" and "DD" no option
	 * remains, and perinatal death and identification are switched off. An empty or unknown code
	 * gives an empty list.
	 */
	public void cargarListaSexoMuerta(String sexoCria) {
		sexoMuerta= new ArrayList<Seleccion>();
		List<Seleccion> opciones= new ArrayList<Seleccion>();
		for (TipoSexo valor : TipoSexo.values()) {
			sexoMuerta.add(new Seleccion(valor.getId(),valor.getDescripcion()));
		}
		for (TipoSexoGemelar valor : TipoSexoGemelar.values()) {
			sexoMuerta.add(new Seleccion(valor.getId(),valor.getDescripcion()));
		}
		chkMuertePerinatal.setDisable(false);
		switch (sexoCria) {
		case "D":
			chkMuertePerinatal.setDisable(true);
			chkMuertePerinatal.setSelected(false);
			chkIdentificacionCria.setDisable(true);
			chkIdentificacionCria.setSelected(false);
			break;
		case "H":opciones=sexoMuerta.stream().filter(o -> o.getId().toString().equals( "H")).collect(Collectors.toList());break;
		case "M":opciones=sexoMuerta.stream().filter(o -> o.getId().toString().equals( "M")).collect(Collectors.toList());break;
		case "HH":opciones=sexoMuerta.stream().filter(o -> o.getId().toString().equals( "H") || o.getId().toString().equals("HH")).collect(Collectors.toList());break;
		case "HM":opciones=sexoMuerta.stream().filter(o -> o.getId().toString().equals( "H") || o.getId().toString().equals("M") ||  o.getId().toString().equals("HM")).collect(Collectors.toList());break;
		case "HD":opciones=sexoMuerta.stream().filter(o -> o.getId().toString().equals( "H")).collect(Collectors.toList());break;
		case "MM":opciones=sexoMuerta.stream().filter(o -> o.getId().toString().equals( "M") || o.getId().toString().equals("MM")).collect(Collectors.toList());break;
		case "MD":opciones=sexoMuerta.stream().filter(o -> o.getId().toString().equals("M")).collect(Collectors.toList());break;
		case "DD": chkMuertePerinatal.setDisable(true); chkMuertePerinatal.setSelected(false); chkIdentificacionCria.setDisable(true); chkIdentificacionCria.setSelected(false);break;
		
		}
		
		listaSexoMuerta = FXCollections.observableArrayList(opciones);
		cboSexoMuerta.setItems(listaSexoMuerta);
		cboSexoMuerta.setCellFactory(lista -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
		cboSexoMuerta.setConverter(new ObservableListStringConverter<Seleccion>(listaSexoMuerta, Seleccion::getDescripcion));
		
	}
	
	/**
	 * Deferred to read the committed selection. The working crias are updated before the dead-sex
	 * options, because the options depend on the new code.
	 */
	@FXML
	public void seleccionarComboSexo(ActionEvent event) {
		Platform.runLater(() -> {
			@SuppressWarnings("unchecked") ComboBox<Seleccion> comboSexo = (ComboBox<Seleccion>) event.getSource();
			sexoSeleccionado = comboSexo.getSelectionModel().getSelectedItem();
			asignacionSexoSeleccionadoCrias();
			cargarListaSexoMuerta(sexoSeleccionado!=null ? sexoSeleccionado.getId().toString() : "");
		});
	}
	
	/**
	 * Options for a single birth, one per TipoSexo value.
	 */
	public void cargarListaSexo() {
		sexo= new ArrayList<Seleccion>();
		for (TipoSexo valor : TipoSexo.values()) {
			sexo.add(new Seleccion(valor.getId(),valor.getDescripcion()));
		}
		cboSexo.setEditable(false);
		listaSexo = FXCollections.observableArrayList(sexo);
		cboSexo.setItems(listaSexo);
		cboSexo.setCellFactory(lista -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
		cboSexo.setConverter(new ObservableListStringConverter<Seleccion>(listaSexo, Seleccion::getDescripcion));
		
	}
	
	/**
	 * Options for twins, one per TipoSexoGemelar value. Replacing the items resets the combo's
	 * selection.
	 */
	public void cargarListaSexoGemelar() {
		sexo= new ArrayList<Seleccion>();
		for (TipoSexoGemelar valor : TipoSexoGemelar.values()) {
			sexo.add(new Seleccion(valor.getId(),valor.getDescripcion()));
		}
		listaSexo = FXCollections.observableArrayList(sexo);
		cboSexo.setItems(listaSexo);
		cboSexo.setCellFactory(lista -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
		cboSexo.setConverter(new ObservableListStringConverter<Seleccion>(listaSexo, Seleccion::getDescripcion));
	}
	
	/**
	 * Ticking switches the sex list to twin codes and shows the dead-sex combo if perinatal death
	 * is already ticked. Unticking clears and hides the dead-sex combo at once and swaps back to
	 * single codes later.
	 */
	public void eventoChkPartoGemelar() {
		chkGemelar.selectedProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, nuevoValor)->{
			if(chkGemelar.isSelected()) {
				Platform.runLater(() -> {
					if(chkMuertePerinatal.isSelected()) {
						cboSexoMuerta.setVisible(true);
						lblSexoMuerta.setVisible(true);
					}
					cargarListaSexoGemelar();
				});
			}else {
				cboSexoMuerta.setValue(null);
				cboSexoMuerta.setVisible(false);
				lblSexoMuerta.setVisible(false);
				Platform.runLater(() -> {
					cargarListaSexo();
				});
			}
		});
	}
	
	/**
	 * When the dead code equals the live code, every offspring died, so identification is
	 * disabled. For example, "HH" live with "HH" dead disables it.
	 */
	public void seleccionarComboSexoMuerta(ActionEvent event) {
		Platform.runLater(() -> {
			@SuppressWarnings("unchecked") ComboBox<Seleccion> comboSexoMuerta = (ComboBox<Seleccion>) event.getSource();
			sexoMuertaSeleccionado = comboSexoMuerta.getSelectionModel().getSelectedItem();
			asignacionIndicadorMuertaCrias();
			if(cboSexo.getValue()!= null && cboSexoMuerta.getValue()!=null) {
				if(cboSexo.getValue().equals(cboSexoMuerta.getValue())) {
					chkIdentificacionCria.setDisable(true);
					chkIdentificacionCria.setSelected(false);
				}else {
					chkIdentificacionCria.setDisable(false);
				}
			}
		});
	}
	
	/**
	 * For a single birth the dead flag goes straight onto cria1. Twins instead reveal the dead-sex
	 * combo, where the user chooses which offspring died. Any death disables identification.
	 */
	public void eventoChkMuertePerinatal() {
		chkMuertePerinatal.selectedProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, nuevoValor)->{
			if(chkMuertePerinatal.isSelected()) {
				Platform.runLater(() -> {
					if(chkGemelar.isSelected()) {
						cboSexoMuerta.setVisible(true);
						lblSexoMuerta.setVisible(true);
					}else {
						cria1.setMuerta(true);
					}
					chkIdentificacionCria.setDisable(true);
					chkIdentificacionCria.setSelected(false);
				});
			}else {
				// Unticking re-enables identification unless the calving is an abortion.
				Platform.runLater(() -> {
					cboSexoMuerta.setVisible(false);
					lblSexoMuerta.setVisible(false);
					if(aborto) {
						chkIdentificacionCria.setDisable(true);
						chkIdentificacionCria.setSelected(false);
					}else {
						chkIdentificacionCria.setDisable(false);
						chkIdentificacionCria.setSelected(false);
					}
					
					// cria1's flag is restored for single and twin births; a twin cria2's flag stays as
					// it was.
					cria1.setMuerta(false);
				});
			}
		});
	}
	
	/**
	 * An unknown code leaves the radio buttons as they are, which after clearing means none is
	 * selected.
	 */
	public void cargarHistoriaPartoRBtn() {
	    switch (historiaParto) {
	        case "0": rbNormal.setSelected(Boolean.TRUE); rbAnormal.setSelected(Boolean.FALSE); rbCesarea.setSelected(Boolean.FALSE); rbAsistido.setSelected(Boolean.FALSE);break;
	        case "1": rbNormal.setSelected(Boolean.FALSE); rbAnormal.setSelected(Boolean.TRUE); rbCesarea.setSelected(Boolean.FALSE); rbAsistido.setSelected(Boolean.FALSE);break;
	        case "2": rbNormal.setSelected(Boolean.FALSE); rbAnormal.setSelected(Boolean.FALSE); rbCesarea.setSelected(Boolean.TRUE); rbAsistido.setSelected(Boolean.FALSE);break;
	        case "3": rbNormal.setSelected(Boolean.FALSE); rbAnormal.setSelected(Boolean.FALSE); rbCesarea.setSelected(Boolean.FALSE); rbAsistido.setSelected(Boolean.TRUE);break;
	    }
    }
	
	/**
	 * Maps the clicked button's fx:id back to its code, so the fx:ids in the view must match these
	 * strings.
	 */
	@FXML
	private void seleccionaHistoriaPartoRBtn(ActionEvent event) {
		RadioButton objeto=(RadioButton) event.getSource();
		switch (objeto.getId()) {
        	case "rbNormal": historiaParto="0";break;
        	case "rbAnormal": historiaParto="1";break;
        	case "rbCesarea": historiaParto="2";break;
        	case "rbAsistido": historiaParto="3";break;
		}
	}
	
	/**
	 * Resets everything tied to one calving but keeps the chosen cow and the loaded parto.
	 * Unticking the checkboxes fires their listeners, which queue more UI work.
	 */
	public void limpiarCamposSeleccionFechaParto() {
		chkGemelar.setSelected(Boolean.FALSE);
		rbNormal.setSelected(Boolean.FALSE);
		rbAnormal.setSelected(Boolean.FALSE);
		rbCesarea.setSelected(Boolean.FALSE);
		rbAsistido.setSelected(Boolean.FALSE);
		txtFechaNuevaParto.clear();
		txtFechaNuevaParto.setText(null);
		chkMuertePerinatal.setSelected(Boolean.FALSE);
		txtComentario.clear();
		txtComentario.setText(null);
		txtLactancia.clear();
		txtLactancia.setText(null);
		txtServicio.clear(); 
		txtServicio.setText(null);
		txtToro.clear();
		txtToro.setText(null);
		txtGestacion.clear();
		txtGestacion.setText(null);
		txtIntervaloParto.clear();
		txtIntervaloParto.setText(null);
		cboSexo.valueProperty().set(null);
		cboSexoMuerta.valueProperty().set(null);
		sexoViva="";
		sexoCriaMuerta="";
		sexoSeleccionado = null;
		sexoMuertaSeleccionado = null;
		cria1 = new Crias();
		cria2 = new Crias();
		cria1Original = null;
		cria2Original = null;
		fechaNuevaParto = null;
		fechaParto = null;
		cambiarDatosAceptar = false;
		aborto = false;
	}
	
	/**
	 * Also drops the cow, the calving and the last service. It ends with
	 * limpiarCamposSeleccionFechaParto so the per-calving state is reset too.
	 */
	public void limpiarCamposPantalla() {
		cboNumero.valueProperty().set(null);
		cboNombres.valueProperty().set(null);
		cboSexoMuerta.setValue(null);
		cboFechaParto.setValue(null);
		cargarListaFechaPartoVaca(null);
		fechaPartos = new ArrayList<Seleccion>();
		listaFechaParto = FXCollections.observableArrayList(fechaPartos);
		fechaParto = null;
		fechaNuevaParto = null;
		parto = null;
		ultimoServicioLactancia = null;
		fechaPartoSeleccionada = null;
		vacaSeleccionada = null;
		aborto = false;
		criaIdentificada = false;
		chkIdentificacionCria.setDisable(false);
		limpiarCamposSeleccionFechaParto();
	}

	/**
	 * Returns true when the new date is accepted. Hard rule breaks show a warning and return
	 * false, and soft ones ask for confirmation and return false if declined. Some branches change
	 * or delete the estimated service and return true early. As side effects it sets aborto and
	 * cambiarDatosAceptar, which aceptar reads.
	 */
	public boolean validacionesFecha(Date fechaNuevaParto) {
		chkIdentificacionCria.setDisable(false);
		// Restarts from the stored abortion flag, so an earlier edit in the same session does not
		// carry over.
		aborto = parto.getAborto()==null ? false : parto.getAborto();
		cambiarDatosAceptar = false;
		boolean validar = true;
		boolean casoExcepcional = false;
		PartoModelo partoModelo = new PartoModelo();
		PartoModelo partoAnterior = new PartoModelo();
		Servicio primerServicioSiguiente = new Servicio();
		Animal vacaAnimal = new Animal();
		// Age in months is the day difference plus one, divided by 30.4. For example, 730 days
		// gives 731 / 30.4 ≈ 24.05, shown as 24.
		Double edadMeses = (util.obtenerDiferenciaDeDiasEntreFechas(fechaNuevaParto, vacaSeleccionada.getNacimiento()) + 1) / 30.4;
		Integer edadMesesEntero = edadMeses.intValue();
		// The new date minus the standard gestation, which is the conception date that would fit
		// it.
		Date fechaNuevaMenosValorEstanDGST = util.sumarRestarDias(fechaNuevaParto, -EntradaDatos.GESTACION_ESTANDAR_ESPECIE);
		// First service of the next lactation. The new date must fall before it.
		primerServicioSiguiente = servicioServicio.obtenerPrimerEvento(parto.getIdAnimal(), parto.getNumero() + 1, null);
		partoAnterior = servicioParto.obtenerPorIdVacaLactancia(parto.getIdAnimal(), parto.getNumero() - 1);
		if (vacaSeleccionada != null) {
			// The same date as the previous calving is refused. The comparison is exact, so times
			// of day count.
			if(partoAnterior!=null && partoAnterior.getFecha().compareTo(fechaNuevaParto) == 0) {
				modalUtil.mensajeAdvertencia("Ya existe un parto registrado con esa fecha");
				return false;
			}
			if(vacaSeleccionada.getFechaSalida() != null && fechaNuevaParto.compareTo(vacaSeleccionada.getFechaSalida()) >= 0) {
				modalUtil.mensajeAdvertencia("La fecha de parto debe ser antes de la fecha de salida (" + (new SimpleDateFormat("dd/MM/yyyy").format(vacaSeleccionada.getFechaSalida())) + ")");
				return false;
			}
			if (primerServicioSiguiente != null && (fechaNuevaParto.compareTo(primerServicioSiguiente.getFecha()) >= 0)) {
				modalUtil.mensajeAdvertencia("La fecha debe ser antes del próximo servicio/celo  (" + (new SimpleDateFormat("dd/MM/yyyy").format(primerServicioSiguiente.getFecha())) + ")");
				return false;
			}
			if (vacaSeleccionada.getAbierta() != null && fechaNuevaParto.compareTo(vacaSeleccionada.getAbierta()) >= 0) {
				modalUtil.mensajeAdvertencia("Debe ser antes de la fecha de planeada abierta  (" + (new SimpleDateFormat("dd/MM/yyyy").format(vacaSeleccionada.getAbierta())) + ")");
				return false;
			}
			vacaAnimal = servicioAnimal.obtenerPorId(vacaSeleccionada.getIdAnimal());
			// A date on or before the purchase date only needs confirmation, not a refusal.
			if(vacaAnimal != null && vacaAnimal.getIdCompra() != null) {
				Compra compra = servicioCompra.obtenerPorId(vacaAnimal.getIdCompra());
				if(compra != null && fechaNuevaParto.compareTo(compra.getFecha()) <= 0) {
					Optional<ButtonType> result = modalUtil.mensajeConfirmacion("La fecha de parto es antes de la fecha de compra " + (new SimpleDateFormat("dd/MM/yyyy").format(compra.getFecha())) + ". Se recomienda únicamente registrar el último parto antes de la fecha de compra. ¿Continuar?");
					if (result.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
						return false;
					}
				}
			}
			
			// Days from the previous calving to the new date. It is used only in branches that
			// also require a previous calving.
			Long diferenciaPartoAnterior = util.obtenerDiferenciaDeDiasEntreFechas((partoAnterior==null ? null : partoAnterior.getFecha()), fechaNuevaParto);
			if(partoAnterior!=null) {
				// Calving must come after the previous dry-off. A gap shorter than the dry-off
				// parameter's standard value asks for confirmation.
				if(partoAnterior.getSecadoFecha() != null) {
					if(fechaNuevaParto.compareTo(partoAnterior.getSecadoFecha()) <= 0) {
						modalUtil.mensajeAdvertencia("La fecha debe ser posterior a la fecha de secado de la lactancia anterior (" + (new SimpleDateFormat("dd/MM/yyyy").format(partoAnterior.getSecadoFecha())) + ")");
						return false;
					}
					
					Date fechaSecado = servicioSecado.obtenerPorIdAnimalLactancia(parto.getIdAnimal(), parto.getNumero() - 1).getFecha();
					Long intevaloSecado = util.obtenerDiferenciaDeDiasEntreFechas(partoAnterior.getSecadoFecha(), fechaNuevaParto);
					if(intevaloSecado.intValue() < diasSecaPartoEspecie.getValorEstandar()) {
						Optional<ButtonType> result = modalUtil.mensajeConfirmacion("No es probable un parto menos de " + intevaloSecado + " días posterior al secado. ¿Desea continuar?");
						if (result.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
							return false;
						}
					}
				}
				
				// On dual-purpose and beef farms, from the second calving on, calving must come
				// after the previous calf was weaned.
				if (((TipoFinca.DOBLE.getId().equals(finca.getTipo()) || TipoFinca.CARNE.getId().equals(finca.getTipo())) && partoAnterior.getDestete() != null && parto.getNumero() > 1)) {
					if (fechaNuevaParto.compareTo(partoAnterior.getDestete()) <= 0) {
						modalUtil.mensajeAdvertencia("La fecha de parto debe ser posterior al destete " + (new SimpleDateFormat("dd/MM/yyyy").format(partoAnterior.getDestete())) + ".");
						return false;
					}
				}
			}
			// Below lactation number × standard + minimum months the cow is refused as too young.
			// With a standard of 13 and a minimum of 10, calving 2 needs at least 36 months.
			if (edadMeses < (parto.getNumero() * edadPartoEspecie.getValorEstandar() + edadPartoEspecie.getMinimo())) {
				modalUtil.mensajeAdvertencia("La vaca es demasiado joven (" + edadMesesEntero + " meses) para el parto " + parto.getNumero());
				return false;
			}

			// Below the plausible limit it takes two confirmations. Passing them marks an
			// exceptional case, which skips the next young-age check.
			if (edadMeses < (parto.getNumero() * edadPartoEspecie.getValorEstandar() + edadPartoEspecie.getPlausible())) {
				Optional<ButtonType> result = modalUtil.mensajeConfirmacion("Normalmente no es posible que la vaca a los " + edadMesesEntero + " meses de edad tenga el parto número " + parto.getNumero() + ". Debería revisar la fecha de nacimiento y el número de parto. ¿Continuar?");
				if (result.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
					return false;
				}
				Optional<ButtonType> resultDos = modalUtil.mensajeConfirmacion("Este sería un caso excepcional. ¿Esta seguro?");
				if (resultDos.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
					return false;
				}
				casoExcepcional = true;
			}

			// The limit per calving is (gestation + 30) / 30.4 months, plus 12. With a 280-day
			// gestation, calving 2 gives 2 × 10.2 + 12 ≈ 32.4 months.
			if (!casoExcepcional && edadMeses < (parto.getNumero() * ((EntradaDatos.GESTACION_ESTANDAR_ESPECIE + 30) / 30.4) + 12)) {
				Optional<ButtonType> result = modalUtil.mensajeConfirmacion("La vaca es muy joven (" + edadMesesEntero + " meses)  para el parto " + parto.getNumero() + ".  ¿Continuar?");
				if (result.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
					return false;
				}
			}

			// The old-age limit is (number × gestation + 180) / 30.4 + 40 months. With 280 days
			// and calving 3, that is 1020 / 30.4 + 40 ≈ 73.6 months.
			if (edadMeses > (parto.getNumero() * EntradaDatos.GESTACION_ESTANDAR_ESPECIE + 180) / 30.4 + 40) {
				Optional<ButtonType> result = modalUtil.mensajeConfirmacion("La vaca es muy vieja  (" + edadMesesEntero + " meses) para el parto " + (parto.getNumero() + 1) + ". ¿Continuar?");
				if (result.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
					return false;
				}
			}
			
			// A calving too soon after the previous one, measured against the abortion plausible
			// value, must be recorded as early fetal death instead.
			if(partoAnterior!=null && diferenciaPartoAnterior.intValue() < diasAbortoEspecie.getPlausible()) {
				modalUtil.mensajeAdvertencia("Un aborto entre " + diasAbortoEspecie.getMinimo() + " y " + diasAbortoEspecie.getMaximo() + " días de preñez con menos de "+ diasAbortoEspecie.getPlausible() + " días de lactancia se registra como muerte fetal temprana (DP.61 en el programa de registro de Examenes y Tratamientos)“.");
				return false;
			}
			// Checks against the last service. The calving must come after it. Fewer days than the
			// abortion minimum is refused. Fewer than the maximum is refused when the lactation
			// was also short, and otherwise asks whether it was an abortion.
			if (ultimoServicioLactancia != null) {
				if(fechaNuevaParto.compareTo(ultimoServicioLactancia.getFecha()) <= 0) {
					modalUtil.mensajeAdvertencia("Debe ser después del último celo/servicio " + ( new SimpleDateFormat("dd/MM/yyyy").format(ultimoServicioLactancia.getFecha())) + ".");
					return false;
				}
				Long diferenciaFechPartoUltServ = util.obtenerDiferenciaDeDiasEntreFechas(fechaNuevaParto, ultimoServicioLactancia.getFecha());
				if(diferenciaFechPartoUltServ.intValue() < diasAbortoEspecie.getMinimo()) {
					modalUtil.mensajeAdvertencia("Un aborto antes de " + diasAbortoEspecie.getMinimo() + " días de preñez se registra como muerte fetal temprana (DP.61 en el programa de registro de Examenes y Tratamientos).");
					return false;
				}else if (diferenciaFechPartoUltServ.intValue() < diasAbortoEspecie.getMaximo() && partoAnterior != null && diferenciaPartoAnterior.intValue() < diasAbortoEspecie.getPlausible()){
					modalUtil.mensajeAdvertencia("Un aborto entre " + diasAbortoEspecie.getMinimo() + " y " + diasAbortoEspecie.getMaximo() + " días de preñez con menos de "+ diasAbortoEspecie.getPlausible() + " días de lactancia se registra como muerte fetal temprana (DP.61 en el programa de registro de Examenes y Tratamientos)");
					return false;
				}else if (diferenciaFechPartoUltServ.intValue() < diasAbortoEspecie.getMaximo()){
					Optional<ButtonType> result = modalUtil.mensajeConfirmacion("¿Aborto (" + diasAbortoEspecie.getMinimo() + " hasta " + diasAbortoEspecie.getMaximo() + " días de preñez)?");
					boolean banderaModificaServicio = false;
					// Answering that it was not an abortion ticks identification. Then, only with
					// a previous calving and an estimated service that has an exam date, it tries
					// to reconcile that service with the date.
					if (result.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
						chkIdentificacionCria.setSelected(true);
						chkIdentificacionCria.setDisable(false);
						if(partoAnterior!=null) {
							
							if (Boolean.TRUE.equals(ultimoServicioLactancia.getFechaEstimada()) && ultimoServicioLactancia.getFechaExamen() != null) {
								Long deferenciaFechaPartoYExamen = util.obtenerDiferenciaDeDiasEntreFechas(fechaNuevaParto, ultimoServicioLactancia.getFechaExamen());
								if (deferenciaFechaPartoYExamen < EntradaDatos.GESTACION_ESTANDAR_ESPECIE && diferenciaPartoAnterior > EntradaDatos.GESTACION_ESTANDAR_ESPECIE) {
									// When the service before it is a real one within maximum
									// gestation of the new date, the estimated service can be
									// deleted so the real one explains the calving.
									Servicio penultimoServicio = servicioServicio.obtenerAnterior(vacaSeleccionada.getIdAnimal(), vacaSeleccionada.getNumeroPartos(), ultimoServicioLactancia.getFecha());
									Long difFechNuevoPartoPenServ = penultimoServicio == null ? null : util.obtenerDiferenciaDeDiasEntreFechas(fechaNuevaParto, penultimoServicio.getFecha());
									if (penultimoServicio != null && !Boolean.TRUE.equals(penultimoServicio.getFechaEstimada()) && difFechNuevoPartoPenServ < EntradaDatos.GESTACION_ESTANDAR_MAXIMO) {
										Optional<ButtonType> resultado = modalUtil.mensajeConfirmacion("¿Está seguro de la fecha de parto? Si la fecha de parto es correcta el servicio estimado del día " + ultimoServicioLactancia.getFecha() + " se elimina. En tal caso, el servicio registrado del " + penultimoServicio.getFecha() + " sería el que dio origen al parto. ¿Continuar?");
										if (resultado.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
											servicioServicio.eliminar(ultimoServicioLactancia);
											return true;
										}else {
											banderaModificaServicio = true;
										}
									}
									// If the estimated service falls on or before the fitting
									// conception date, the user must re-enter the exam. Otherwise
									// the service is moved to that date after confirmation.
									if (!banderaModificaServicio && ultimoServicioLactancia.getFecha().compareTo(fechaNuevaMenosValorEstanDGST) <= 0) {
										modalUtil.mensajeAdvertencia("Si el parto es normal, usted debe borrar el examen reproductivo del " + ultimoServicioLactancia.getFechaExamen() + " y digitarlo de nuevo con  " + util.obtenerDiferenciaDeDiasEntreFechas(ultimoServicioLactancia.getFechaExamen(), fechaNuevaMenosValorEstanDGST) + " dias de preñez");
										return false;
									} else {
										Optional<ButtonType> resultado = modalUtil.mensajeConfirmacion("¿Está seguro de la fecha de parto? Si la fecha de parto es correcta el servicio estimado del día " + ultimoServicioLactancia.getFecha() + " se cambiará  por " + fechaNuevaMenosValorEstanDGST + " para ajustar la gestación con la fecha de parto. ¿Continuar?");
										if (resultado.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
											ultimoServicioLactancia.setFecha(fechaNuevaMenosValorEstanDGST);
											ultimoServicioLactancia = servicioServicio.actualizar(ultimoServicioLactancia);
											return true;
										}else {
											return false;
										}
									}
								} else {
									return false;
								}
							} else {
								return false;
							}
						}
					}else {
						// A confirmed abortion tells aceptar to recompute gestation and store the
						// abortion flag. Identification is switched off.
						cambiarDatosAceptar = true;
						aborto = true;
						chkIdentificacionCria.setSelected(false);
						chkIdentificacionCria.setDisable(true);
					}
				}
				boolean banderaMuestraMsj = false;
				// When gestation exceeds the maximum and the service is estimated with an exam
				// after the fitting conception date, the service can be moved to that date. Any
				// other case falls through to the generic warning.
				if (diferenciaFechPartoUltServ.intValue() > EntradaDatos.GESTACION_ESTANDAR_MAXIMO) {
					if (Boolean.TRUE.equals(ultimoServicioLactancia.getFechaEstimada())) {
						if (ultimoServicioLactancia.getFechaExamen() != null && fechaNuevaMenosValorEstanDGST.compareTo(ultimoServicioLactancia.getFechaExamen()) < 0 && diferenciaPartoAnterior > EntradaDatos.GESTACION_ESTANDAR_ESPECIE) {
							Optional<ButtonType> resultado = modalUtil.mensajeConfirmacion("¿Está seguro de la fecha de parto? Si la fecha de parto es correcta, el servicio estimado del día " + ultimoServicioLactancia.getFecha() + " se cambiará por  " + fechaNuevaMenosValorEstanDGST + " para ajustar la gestación con la fecha de parto. ¿Continuar? ");
							if (resultado.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
								ultimoServicioLactancia.setFecha(fechaNuevaMenosValorEstanDGST);
								ultimoServicioLactancia = servicioServicio.actualizar(ultimoServicioLactancia);
								return true;
							}else {
								banderaMuestraMsj = true;
							}
						} else {
							banderaMuestraMsj = true;
						}
					} else {
						banderaMuestraMsj = true;
					}
					// Dairy farms within 7 days beyond the maximum may keep the date as an
					// exceptional case. Other farm types, or a refusal, get a last confirmation. A
					// dairy farm further beyond the maximum continues to the plausible check
					// below.
					if (banderaMuestraMsj) {
						Optional<ButtonType> resultado = modalUtil.mensajeConfirmacion("Con esa fecha de parto, la gestación sería de más de  " + EntradaDatos.GESTACION_ESTANDAR_MAXIMO + " días. ¿Aún así desea continuar?");
						if (resultado.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
							return false;
						}
						boolean usuarioNoAcepta = false; 
						if (finca.getTipo().equals(TipoFinca.LECHE.getId()) && diferenciaFechPartoUltServ < (EntradaDatos.GESTACION_ESTANDAR_MAXIMO + 7)) {
							Optional<ButtonType> result = this.modalUtil.mensajeConfirmacion("La duración de la gestación está fuera del límite máximo " + EntradaDatos.GESTACION_ESTANDAR_MAXIMO + ".  Si usted asegura que la cría pertenece al toro y a la fecha de servicio registrada puede registrar el parto como un caso excepcional.  ¿Desea registrar el parto con esta fecha?");
							if (result.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
								usuarioNoAcepta = true;
							}
						}
						
						if (!finca.getTipo().equals(TipoFinca.LECHE.getId()) || usuarioNoAcepta) {
							Optional<ButtonType> res = modalUtil.mensajeConfirmacion("Con más de " + EntradaDatos.GESTACION_ESTANDAR_MAXIMO + " días de preñez, el programa crea un servicio a   " + EntradaDatos.GESTACION_ESTANDAR_ESPECIE + " días antes de la fecha de parto, con toro desconocido. ");
							if (res.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
								return true;
							}else {
								return false;
							}
						}
					}
				}
				// Above the plausible gestation the method asks once more and returns with the
				// answer.
				if (diferenciaFechPartoUltServ > EntradaDatos.GESTACION_ESTANDAR_PLAUSIBLE) {
					Optional<ButtonType> res = modalUtil.mensajeConfirmacion("Preñez de más de  " + EntradaDatos.GESTACION_ESTANDAR_PLAUSIBLE + " es poco probable. Usted debería revisar la fecha de servicio. ¿Desea continuar?");
					if (res.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
						return true;
					}else {
						return false;
					}
				}
			}
		}else {
			modalUtil.mensajeAdvertencia("Indique primero el número o nombre de la vaca.");
			return false;
		}
		return validar;
	}
	
	@FXML
	public void aceptar() {
		try {
			// This refers to the loaded parto object itself, so the setters below change that
			// entity directly.
			Parto nuevoParto = parto;
			boolean verificacion = true;
			boolean cria1Cambio = false;
			boolean cria2Cambio = false;
			boolean resgistrarCria = false;
			if(sexoSeleccionado != null && vacaSeleccionada != null && fechaPartoSeleccionada != null) {
				if(cria1.getId() != null) {
					verificacion = validacionFechaPartoNoPosteriorSalidaCria(cria1);
					cria1Cambio = validarSiCriaCambio(cria1, cria1Original);
				}else if (cria1.getSexo() != null){
					resgistrarCria = true;
					// cria1Original is null here when the parto had no offspring rows; there is
					// then nothing to compare against.
					if(cria1Original != null && !cria1.getSexo().equals(cria1Original.getSexo())) cria1Cambio = true;
				}
				if(cria2.getId() != null) {
					// Combined with && so a failure found for cria1 is not lost.
					verificacion = validacionFechaPartoNoPosteriorSalidaCria(cria2) && verificacion;
					cria2Cambio = validarSiCriaCambio(cria2, cria2Original);
				}else if (cria2.getSexo() != null){
					resgistrarCria = true;
				}
				// A single-letter sex with a stored second row means the twins became one
				// offspring. Marking cria2 as changed makes guardarPartoModificado delete it. For
				// example, stored "HM" edited to "H".
				if(sexoSeleccionado.getId().toString().length() == 1 && cria2.getId() != null) {
					cria2Cambio = true;
					if(!cria1.getSexo().equals(sexoSeleccionado.getId())) {
						cria1.setSexo(sexoSeleccionado.getId().toString());
					}
				}
				
				// Any sex or death change removes the identification data. The user must agree,
				// and agreeing also forces the gestation to be recomputed.
				if(cria1Cambio || cria2Cambio) {
					Optional<ButtonType> resp = modalUtil.mensajeConfirmacion("Si elimina este parto o modifica el sexo o la mortalidad de las crías entonces se eliminara(n) los datos de identificación de la(s) cría(s). ¿Continuar?”");
					if(resp.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) verificacion = false;
					else cambiarDatosAceptar = true;
				}
			}else {
				verificacion = false;
			}
			if(verificacion) {
				// Gestation is the day count from the last service to the new date.
				if(cambiarDatosAceptar && ultimoServicioLactancia != null) {
					Long gestacion = util.obtenerDiferenciaDeDiasEntreFechas(ultimoServicioLactancia.getFecha(), fechaNuevaParto);
					nuevoParto.setGestacion(gestacion.intValue());
				}
				if(fechaParto.compareTo(fechaNuevaParto) != 0) {
					if(ultimoServicioLactancia != null) {
						Long gestacion = util.obtenerDiferenciaDeDiasEntreFechas(ultimoServicioLactancia.getFecha(), fechaNuevaParto);
						nuevoParto.setGestacion(gestacion.intValue());
					}
					nuevoParto.setFecha(fechaNuevaParto);
				}
				nuevoParto.setAborto(aborto);
				nuevoParto.setComentario(txtComentario.getText());
				nuevoParto.setHistoria(historiaParto);
				nuevoParto.setGemelar(chkGemelar.isSelected());
				// The identification window opens only after a successful save while its checkbox
				// is ticked.
				Boolean retorno = guardarPartoModificado(cria1, cria2, nuevoParto, fechaNuevaParto, cria1Cambio, cria2Cambio, fechaParto);
				if(retorno && chkIdentificacionCria.isSelected()) {
					registrarCrias(parto, cria1, cria2);
				}
				// The cow lists are reloaded after the reset, and the last cow handled is shown.
				limpiarCamposPantalla();
				cargarListaNumeroVaca();
				cargarListaNombreVaca();
				asignarUltimoAnimal(ultimoAnimal);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			this.util.guardarError(ex);
		}
	}	
	/**
	 * A calving date must be chosen. The form is cleared only when eliminarParto reports success.
	 */
	@FXML
	public void eliminar() {
		try {
			Boolean retorno = false;
			if (fechaPartoSeleccionada!=null){
				Vaca vaca = servicioVaca.obtenerPorIdAnimal(vacaSeleccionada.getIdAnimal());
				retorno = false;
				if (validacionesEliminar()){
					retorno = eliminarParto(parto, vacaSeleccionada, ultimoServicioLactancia);
					
					if(retorno) {					
						limpiarCamposPantalla();
						cargarListaNumeroVaca();
						cargarListaNombreVaca();
						asignarUltimoAnimal(ultimoAnimal);
						modalUtil.mensajeInformacion("El parto ha sido eliminado");
					}else{
						modalUtil.mensajeError("No se eliminó el parto.");
					}	
				}
			}else{
				modalUtil.mensajeError("Debe seleccionar una fecha para eliminar un parto");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			this.util.guardarError(ex);
		}
	}
	
	/**
	 * Only the cow's latest calving may be deleted. Its offspring must not be weaned, its
	 * lactation must have no dry-off, and the next lactation must have no service. The user
	 * confirms last.
	 */
	public boolean validacionesEliminar() {
		if(parto.getNumero().intValue() < vacaSeleccionada.getNumeroPartos().intValue()) {
			modalUtil.mensajeAdvertencia("No se permite borrar partos anteriores. Sólo se puede borrar el parto actual cuando no existen eventos reproductivos posteriores.");
			return false;
		}
		if(cria1.getId() != null) {
			if(validaRegistroDestete(cria1) == false) return false;
		}
		
		if(cria2.getId() != null) {
			if(validaRegistroDestete(cria2) == false) return false;
		}
		
		Secado secado = servicioSecado.obtenerPorIdAnimalLactancia(vacaSeleccionada.getIdAnimal(), parto.getNumero());
		if(secado !=null) {
			modalUtil.mensajeAdvertencia("No se permite eliminar este parto. Ya se registró el secado en esta lactancia");
			return false;
		}
		
		Servicio servicio = servicioServicio.ultimoEventoLactancia(vacaSeleccionada.getIdAnimal(), parto.getNumero() + 1, null);
		if(servicio != null) {
			modalUtil.mensajeAdvertencia("No se permite eliminar este parto. Existe al menos un servicio/celo posterior al parto. (" + (new SimpleDateFormat("dd/MM/yyyy").format(servicio.getFecha())) + ")");
			return false;
		}
		Optional<ButtonType> res = modalUtil.mensajeConfirmacion("¿En realidad desea borrar todos los datos de este parto?");
		if (res.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * Opens the offspring identification modal with the calving, offspring and service data. It is
	 * skipped when there is no sex, when the single offspring's sex is unknown ("D"), or when as
	 * many offspring are identified as sexoViva has letters. For example, "HM" with 2 identified
	 * is skipped.
	 */
	public void registrarCrias(Parto parto, Crias cria1, Crias cria2) {
		Map<String, Object> parametros = new HashMap<String, Object>();
		parametros.put("parto", parto);
		parametros.put("cria1", cria1);
		parametros.put("cria2", cria2);
		parametros.put("sexoCria", cboSexo.getValue());
		parametros.put("sexoCriaMuertaSeleccionado", sexoMuertaSeleccionado);
		parametros.put("vacaMadre", vacaSeleccionada);
		parametros.put("ultimoServicio", ultimoServicioLactancia);
		boolean llamarVentanaIdentificacionCrias = true;
		String idSexoCria = cboSexo.getValue() != null ? ((Seleccion) cboSexo.getValue()).getId().toString() : null;
		if(idSexoCria != null) {
			if(idSexoCria.length() == 1 && idSexoCria.contains("D")) llamarVentanaIdentificacionCrias = false;	
		}else {
			llamarVentanaIdentificacionCrias = false;
		}
		if(criasIdentificadas == sexoViva.length())llamarVentanaIdentificacionCrias = false;
		if(llamarVentanaIdentificacionCrias) ventanaUtil.mostrarModal("Identificación de crias", IdentificacionCriasControlador.class, parametros);
	}
	
	/**
	 * Applies only when the date changed and the offspring is linked to an animal. If that
	 * animal's exit is on or before the new date, a warning is shown and false is returned.
	 */
	public boolean validacionFechaPartoNoPosteriorSalidaCria(Crias cria) {
		Animal animal = new Animal();
		Salida salida;
		boolean validar = true;
		if(fechaParto.compareTo(fechaNuevaParto) != 0 && cria.getIdAnimal() != null) {
			animal= servicioAnimal.obtenerPorId(cria.getIdAnimal());
			if(animal.getIdSalida()!=null) {  
				salida = servicioSalida.obtenerPorId(animal.getIdSalida());
				if(salida.getFecha().compareTo(fechaNuevaParto) <= 0) {
					modalUtil.mensajeAdvertencia("La fecha del parto no puede ser posterior a la fecha de la salida de la cría " + cria.getIdAnimal());
					validar= false;
				}
			}
		}
		return validar;
	}
	
	/**
	 * Writes the chosen code into the working crias. A single live letter takes its dead flag from
	 * the perinatal-death box. "D" always counts as dead, and twin codes start both as alive
	 * except for "D" letters. Single codes leave cria2 as it was.
	 */
	public void asignacionSexoSeleccionadoCrias() {
		if(sexoSeleccionado != null) {
			switch (sexoSeleccionado.getId().toString()) {
			case "H":cria1.setSexo(TipoSexo.HEMBRA.getId()); if(chkMuertePerinatal.isSelected()) cria1.setMuerta(true);else cria1.setMuerta(false); break;
			case "M":cria1.setSexo(TipoSexo.MACHO.getId()); if(chkMuertePerinatal.isSelected()) cria1.setMuerta(true);else cria1.setMuerta(false); break;
			case "D":cria1.setSexo(TipoSexo.DESCONOCIDO.getId());cria1.setMuerta(true); break;
			case "HH":cria1.setSexo(TipoSexo.HEMBRA.getId());cria1.setMuerta(false);cria2.setSexo(TipoSexo.HEMBRA.getId());cria2.setMuerta(false);break;
			case "HM":cria1.setSexo(TipoSexo.HEMBRA.getId());cria1.setMuerta(false);cria2.setSexo(TipoSexo.MACHO.getId());cria2.setMuerta(false);break;
			case "HD":cria1.setSexo(TipoSexo.HEMBRA.getId());cria1.setMuerta(false);cria2.setSexo(TipoSexo.DESCONOCIDO.getId());cria2.setMuerta(true);break;
			case "MM":cria1.setSexo(TipoSexo.MACHO.getId());cria1.setMuerta(false);cria2.setSexo(TipoSexo.MACHO.getId());cria2.setMuerta(false);break;
			case "MD":cria1.setSexo(TipoSexo.MACHO.getId());cria1.setMuerta(false);cria2.setSexo(TipoSexo.DESCONOCIDO.getId());cria2.setMuerta(true);break;
			case "DD":cria1.setSexo(TipoSexo.DESCONOCIDO.getId());cria1.setMuerta(true);cria2.setSexo(TipoSexo.DESCONOCIDO.getId());cria2.setMuerta(true);break;
			}
		}
		
	}
	
	/**
	 * Marks the dead offspring. A dead "H" under "HH", or a dead "M" under "HM", is cria2, because
	 * cria2 holds the second letter. Any other single dead letter goes to cria1. "HD" and "MD"
	 * mark cria1, since their "D" offspring is already dead.
	 */
	public void asignacionIndicadorMuertaCrias() {
		if(sexoMuertaSeleccionado != null && sexoSeleccionado != null) {
			switch (sexoMuertaSeleccionado.getId().toString()) {
			case "H":if(sexoSeleccionado.getId().toString().equals( TipoSexoGemelar.HEMBRA_HEMBRA.getId())) cria2.setMuerta(true);else cria1.setMuerta(true); break;
			case "M":if(sexoSeleccionado.getId().toString().equals( TipoSexoGemelar.HEMBRA_MACHO.getId())) cria2.setMuerta(true);else cria1.setMuerta(true); break;
			case "HH":cria1.setMuerta(true);cria2.setMuerta(true); break;
			case "HM":cria1.setMuerta(true);cria2.setMuerta(true); break;
			case "HD":cria1.setMuerta(true); break;
			case "MM":cria1.setMuerta(true);cria2.setMuerta(true); break;
			case "MD":cria1.setMuerta(true); break;
			}
		}
		
	}
	
	
	// PAQUETE EVENTOS DE MENÚ
	@FXML
	public void mostrarPantallaModificacionPartosAyuda(ActionEvent event) {
		// Loads the help view through the system class loader and shows it as an application-modal
		// utility window. The stream is closed on exit, and load errors are logged.
		try (InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/ModificacionPartosAyudaControlador.fxml")) {
			Parent nuevaVentana = loader.get().load(is);
			Stage stage = new Stage();
			stage.setScene(new Scene(nuevaVentana));
			stage.setTitle("Modificación de Partos");
			stage.setResizable(false);
			stage.initStyle(StageStyle.UTILITY);
			stage.initModality(Modality.APPLICATION_MODAL);
			stage.show();
		} catch (IOException ex) {
			ex.printStackTrace();
			util.guardarError(ex);
		}
	}
	
	
	// PAQUETE FUNCIONES GENERALES
	public boolean validarSiCriaCambio(Crias cria, Crias original) {
		// Reports a change when the sex or the dead flag differs from the snapshot.
		boolean cambio = false;
		if(!cria.getSexo().equals(original.getSexo()) || !cria.getMuerta().equals(original.getMuerta()) ||
				(cria.getMuerta().equals(original.getMuerta()) && !cria.getSexo().equals(original.getSexo()))) {
			cambio = true;
		}
		return cambio;
	}
	
	/**
	 * An empty code leaves the field showing the previous value.
	 */
	public void asignarUltimoAnimal(String ultimoAnimal){
		if(!"".equals(ultimoAnimal))txtUltimoAnimal.setText(ultimoAnimal);
	}
	
	/**
	 * Returns false and warns when the offspring's animal already has a weaning record. Offspring
	 * without an animal always pass.
	 */
	public Boolean validaRegistroDestete(Crias cria) {
		Boolean retorno = true;
		Animal animalCria = new Animal(); 
		if(cria.getIdAnimal() != null) {
			animalCria =  servicioAnimal.obtenerPorId(cria.getIdAnimal());
			if (animalCria.getIdDestete() != null ){
				modalUtil.mensajeAdvertencia("No se permite eliminar este parto. Ya se registró el destete de la cría.");
				retorno = false;
			}
		}
		return retorno;
	}
	
	/**
	 * Order matters. Milk records are only queried at first, and the user may keep them and still
	 * delete the calving. The offspring animals are checked and deleted before the calving.
	 * Pregnancy data is rebuilt from the last service, the calving count is decremented, and an
	 * estimated, unexamined service is removed. Milk records are deleted last.
	 */
	public Boolean eliminarParto(Parto parto, VacaModelo vacaSeleccionada, Servicio servicio) {
		try {
			Boolean eliminarLeche = false;
			List<Leche> listaLeche = servicioLeche.obtenerLechePorLactancia(vacaSeleccionada.getIdAnimal(), parto.getFecha(), EntradaDatos.VALOR_FECHA);
			if (listaLeche!=null && !listaLeche.isEmpty()){
				Optional<ButtonType> res = modalUtil.mensajeConfirmacion("Existen registros de leche consecuencia del parto. ¿Eliminar estos registros de leche?");
				if (res.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
					eliminarLeche = true;
				} else {
					eliminarLeche = false;
					Optional<ButtonType> confirmar = modalUtil.mensajeConfirmacion("¿Aún desea borrar el parto?");
					if(confirmar.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) return false;
				}
			}		
			
			Parto partoEliminar = parto;
			Vaca vacaModificar = servicioVaca.obtenerPorIdAnimal(vacaSeleccionada.getIdAnimal());
			Date fechaPartoEliminar = parto.getFecha();
			
			List<Crias> crias = servicioCrias.obtenerPorIdParto(partoEliminar.getId());
			boolean validarHijos = validarHijos(crias);
			if(validarHijos == false) {
				return false;
			}
			eliminarHijos(crias);
			Boolean eliminado = servicioParto.eliminar(partoEliminar);

			if (eliminado==false){
				modalUtil.mensajeAdvertencia("No se pudo eliminar el parto.");
				return false;
			}
			// Uses the calving count read before the decrement, so it looks at the current
			// lactation's services.
			Servicio ultimoServicio = servicioServicio.ultimoEventoLactancia(vacaSeleccionada.getIdAnimal(),vacaModificar.getNumeroPartos(),null);
			if (ultimoServicio!=null){
				// A positive service result restores the pregnancy bull and sets the expected
				// calving to the service date plus standard gestation, 7 days earlier when an
				// embryo was used.
				if (ultimoServicio.getEsServicio() && ultimoServicio.getResultado()!=null && ultimoServicio.getResultado().contains("+")){
					vacaModificar.setIdToroPrenez(ultimoServicio.getIdToro());				
					Date fechaPartoEsperado = util.sumarDiasAFecha(ultimoServicio.getFecha(),EntradaDatos.GESTACION_ESTANDAR_ESPECIE);			
					if (ultimoServicio.getIdEmbrion() != null){
						fechaPartoEsperado = util.sumarRestarDias(fechaPartoEsperado, -7);
					}
					vacaModificar.setPartoEsperado(fechaPartoEsperado);
					
				}				
			}	
			// The count goes down by one but never below 0. For example, 3 becomes 2 and 0 stays
			// 0.
			Integer cantPartos = vacaModificar.getNumeroPartos()>0 ? vacaModificar.getNumeroPartos()-1 : 0;
			vacaModificar.setNumeroPartos(cantPartos);
			Vaca vacaModificada = servicioVaca.actualizar(vacaModificar);
			// When the removed service was the positive last service, the pregnancy set above is
			// cleared again.
			if (servicio!=null && Boolean.TRUE.equals(servicio.getFechaEstimada()) && servicio.getFechaExamen()==null ){
				servicioServicio.eliminar(servicio);
				if (ultimoServicio!=null && servicio.getFecha().equals(ultimoServicio.getFecha()) && servicio.getResultado()!=null && servicio.getResultado().contains("+")){
					vacaModificada.setIdToroPrenez(null);
					vacaModificada.setPartoEsperado(null);
					servicioVaca.actualizar(vacaModificada);
				}
			}	
			if (eliminarLeche){
				listaLeche.forEach(leche -> {
					servicioLeche.eliminar(leche);
				});
			}
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			this.util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de partos anterior", ex);
		}
	}
	
	/**
	 * A female offspring with calvings stops the scan at once. Services or weights record the
	 * failure but keep scanning, so several messages can appear.
	 */
	private Boolean validarHijos(List<Crias> crias) {
		Boolean validar = true;
		for(int i=0; i<crias.size(); i++) {
			Crias cria = crias.get(i);
			if(cria.getIdAnimal() != null) {
				Animal criaAnimal = servicioAnimal.obtenerPorId(cria.getIdAnimal());
				if(criaAnimal.getIdTipoAnimal().equals(EntradaDatos.ANIMAL_HEMBRA)) {
					Vaca criaVaca = servicioVaca.obtenerPorIdAnimal(cria.getIdAnimal());
					if(criaVaca.getNumeroPartos()>0) {
						validar = false;
						modalUtil.mensajeError("Ya se registraron datos reproductivos de la cria (" + criaAnimal.getCodigo() + "). No se permite borrar el parto cuando la cria tiene datos reproductivos.");
						return validar;
					}
					
					Servicio servicio = servicioServicio.obtenerPorVaca(cria.getIdAnimal());
					if(servicio !=null) {
						validar = false;
						modalUtil.mensajeError("Ya se registraron datos reproductivos de la cria (" + criaAnimal.getCodigo() + "). No se permite borrar el parto cuando la cria tiene datos reproductivos.");
					}
				}
				List<Pesos> pesos = servicioPesos.obtenerPorIdAnimal(cria.getIdAnimal());
				if(pesos != null && !pesos.isEmpty()) {
					validar = false;
					modalUtil.mensajeError("Ya se registraron datos de peso coporal de la cria (" + criaAnimal.getCodigo() + "). No se permite borrar el parto cuando se han registrado pesos.");
				}
				
			}
		}
		return validar;
	}
	
	/**
	 * Deletes only the animals linked to the offspring rows. Rows without an animal are skipped.
	 */
	private void eliminarHijos(List<Crias> crias) {
		for(int i=0; i<crias.size(); i++) {
			Crias cria = crias.get(i);
			if(cria.getIdAnimal() != null) {
				Animal criaAnimal = servicioAnimal.obtenerPorId(cria.getIdAnimal());
				servicioAnimal.eliminar(criaAnimal);
			}
		}
	}
	
	/**
	 * For each existing offspring linked to an animal, the birth date and the birth-date weight
	 * are moved to the new date. If the sex or death changed, the animal is deleted and unlinked.
	 * A changed row without an animal is just updated, and a new row with a sex is inserted under
	 * this calving. Errors are wrapped in ServicioExcepcion.
	 */
	public Boolean guardarPartoModificado(Crias cria1, Crias cria2, Parto parto, Date fechaNuevaParto, boolean cria1Cambio, boolean cria2Cambio, Date fechaPartoAnterior) {
		Parto nuevoParto = parto;
		Animal animalCria1 = new Animal();
		Animal animalCria2 = new Animal();
		Pesos pesosCria1 = new Pesos();
		Pesos pesosCria2 = new Pesos();
		try {
			if(cria1.getId() != null) {
				if(cria1.getIdAnimal() != null) {//si no tiene animal asociado no se modifica nada relacionado con el animal
					animalCria1 = servicioAnimal.obtenerPorId(cria1.getIdAnimal());
					if(Util.compararFechas(animalCria1.getNacimiento(), fechaNuevaParto) != 0) {
						animalCria1.setNacimiento(fechaNuevaParto);
						servicioAnimal.actualizar(animalCria1);
						// The birth weight is found by the old calving date, so it must be read
						// before any other update changes that date.
						pesosCria1=servicioPesos.obtenerPorIdAnimalFecha(cria1.getIdAnimal(), fechaPartoAnterior);
						if(pesosCria1!=null && pesosCria1.getId()!=null) {
							pesosCria1.setFecha(fechaNuevaParto);
							servicioPesos.actualizar(pesosCria1);
						}
					}
					if(cria1Cambio) {
						servicioAnimal.eliminar(animalCria1);
						cria1.setIdAnimal(null);
						cria1 = servicioCrias.actualizar(cria1);
					}
				}else {
					if(cria1Cambio) {
						cria1 = servicioCrias.actualizar(cria1);
					}
				}
				
			}else if (cria1.getSexo() != null){
				cria1.setIdParto(parto.getId());
				cria1 = servicioCrias.guardar(cria1);
			}
			
			if(cria2.getId() != null) {
				if(cria2.getIdAnimal() != null) {//si no tiene animal asociado no se modifica nada relacionado con el animal
					animalCria2 = servicioAnimal.obtenerPorId(cria2.getIdAnimal());
					if(Util.compararFechas(animalCria2.getNacimiento(), fechaNuevaParto) != 0) {
						animalCria2.setNacimiento(fechaNuevaParto);
						servicioAnimal.actualizar(animalCria2);
						pesosCria2=servicioPesos.obtenerPorIdAnimalFecha(cria2.getIdAnimal(), fechaPartoAnterior);
						if(pesosCria2!=null && pesosCria2.getId()!=null) {
							pesosCria2.setFecha(fechaNuevaParto);
							servicioPesos.actualizar(pesosCria2);
						}
					}
					if(cria2Cambio) {
						servicioAnimal.eliminar(animalCria2);
						cria2.setIdAnimal(null);
						cria2 = servicioCrias.actualizar(cria2);
					}
				}
				// A changed cria2 is deleted when the selection is now a single sex, and updated
				// otherwise.
				if(cria2Cambio) {
					if(sexoSeleccionado.getId().toString().length() == 1) {
						servicioCrias.eliminar(cria2);
					}else {
						servicioCrias.actualizar(cria2);
					}
				}
			}else if(cria2.getSexo() != null){
				cria2.setIdParto(parto.getId());
				cria2 = servicioCrias.guardar(cria2);
			}
			// The calving is saved after its offspring.
			servicioParto.actualizar(parto);
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			this.util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de partos anterior", ex);
		}
	}
	
	/**
	 * Both branches do the same work: they reload both cow lists with the new filter, deferred
	 * until the tick has settled.
	 */
	public void eventoChkDescartadas() {
		chkDescartadas.selectedProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, nuevoValor)->{
			if(chkDescartadas.isSelected()) {
				Platform.runLater(() -> {
					cargarComboNumeroNombre();
					cargarListaNumeroVaca();
					cargarListaNombreVaca();					
				});
			}
			else {
				Platform.runLater(() -> {					
					cargarComboNumeroNombre();
					cargarListaNumeroVaca();
					cargarListaNombreVaca();
				});
			}
		});
	}
	
	/************
	 * Iconos ICONOS
	 *********************/
	public void mostrarIconos() {
		// Puts the close, delete and help icons on their buttons.
		util.iconoBoton(btnCerrar, "Closed.png");
		util.iconoBoton(btnEliminar, "Eliminar.png");
		util.iconoBoton(btnAyuda, "Ayuda.png");
	}
	
	/**
	 * Plain accessors for the screen state. Setting a value through them does not refresh any
	 * control.
	 */
	public Finca getFinca() {
		return finca;
	}
	public void setFinca(Finca finca) {
		this.finca = finca;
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
	public List<Seleccion> getFechaPartos() {
		return fechaPartos;
	}
	public void setFechaPartos(List<Seleccion> fechaPartos) {
		this.fechaPartos = fechaPartos;
	}
	public String getHistoriaParto() {
		return historiaParto;
	}
	public void setHistoriaParto(String historiaParto) {
		this.historiaParto = historiaParto;
	}
	public VacaModelo getVacaSeleccionada() {
		return vacaSeleccionada;
	}
	public void setVacaSeleccionada(VacaModelo vacaSeleccionada) {
		this.vacaSeleccionada = vacaSeleccionada;
	}
	public List<Seleccion> getSexo() {
		return sexo;
	}
	public void setSexo(List<Seleccion> sexo) {
		this.sexo = sexo;
	}
	public List<Seleccion> getSexoMuerta() {
		return sexoMuerta;
	}
	public void setSexoMuerta(List<Seleccion> sexoMuerta) {
		this.sexoMuerta = sexoMuerta;
	}
	public Seleccion getSexoSeleccionado() {
		return sexoSeleccionado;
	}
	public void setSexoSeleccionado(Seleccion sexoSeleccionado) {
		this.sexoSeleccionado = sexoSeleccionado;
	}
	public Seleccion getSexoMuertaSeleccionado() {
		return sexoMuertaSeleccionado;
	}
	public void setSexoMuertaSeleccionado(Seleccion sexoMuertaSeleccionado) {
		this.sexoMuertaSeleccionado = sexoMuertaSeleccionado;
	}
	public Parto getParto() {
		return parto;
	}
	public void setParto(Parto parto) {
		this.parto = parto;
	}
	public Crias getCria1() {
		return cria1;
	}
	public void setCria1(Crias cria1) {
		this.cria1 = cria1;
	}
	public Crias getCria2() {
		return cria2;
	}
	public void setCria2(Crias cria2) {
		this.cria2 = cria2;
	}
	public Crias getCria1Original() {
		return cria1Original;
	}
	public void setCria1Original(Crias cria1Original) {
		this.cria1Original = cria1Original;
	}
	public Crias getCria2Original() {
		return cria2Original;
	}
	public void setCria2Original(Crias cria2Original) {
		this.cria2Original = cria2Original;
	}
	public String getSexoViva() {
		return sexoViva;
	}
	public void setSexoViva(String sexoViva) {
		this.sexoViva = sexoViva;
	}
	public String getSexoCriaMuerta() {
		return sexoCriaMuerta;
	}
	public void setSexoCriaMuerta(String sexoCriaMuerta) {
		this.sexoCriaMuerta = sexoCriaMuerta;
	}
	public Date getFechaNuevaParto() {
		return fechaNuevaParto;
	}
	public void setFechaNuevaParto(Date fechaNuevaParto) {
		this.fechaNuevaParto = fechaNuevaParto;
	}
	public Date getFechaParto() {
		return fechaParto;
	}
	public void setFechaParto(Date fechaParto) {
		this.fechaParto = fechaParto;
	}
	public Servicio getUltimoServicioLactancia() {
		return ultimoServicioLactancia;
	}
	public void setUltimoServicioLactancia(Servicio ultimoServicioLactancia) {
		this.ultimoServicioLactancia = ultimoServicioLactancia;
	}
	public Boolean getCambiarDatosAceptar() {
		return cambiarDatosAceptar;
	}
	public void setCambiarDatosAceptar(Boolean cambiarDatosAceptar) {
		this.cambiarDatosAceptar = cambiarDatosAceptar;
	}
	public Seleccion getFechaPartoSeleccionada() {
		return fechaPartoSeleccionada;
	}
	public void setFechaPartoSeleccionada(Seleccion fechaPartoSeleccionada) {
		this.fechaPartoSeleccionada = fechaPartoSeleccionada;
	}
	public Boolean getAborto() {
		return aborto;
	}
	public void setAborto(Boolean aborto) {
		this.aborto = aborto;
	}
	public String getUltimoAnimal() {
		return ultimoAnimal;
	}
	public void setUltimoAnimal(String ultimoAnimal) {
		this.ultimoAnimal = ultimoAnimal;
	}

}
