/*
 * Records the one or two calves of a birth as new animals in a JavaFX dialog. initialize loads the
 * lot, colour and breed lists and the weight-entry setting, and initializeParams takes the birth,
 * its Crias records, the mother and the last service from the params map. From these it derives
 * breed and father, builds cria1 and cria2, sets the panels and labels by sex and attaches
 * focus-lost listeners. The listeners and combo handlers check each field and copy accepted values
 * into cria1, cria2, pesoCria1 and pesoCria2. aceptar checks the required fields, resolves or
 * creates the Madres and Padres links, and saves each calf with its Crias, Vaca, Lotes and Pesos
 * records before closing the window.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.constantes.CodigosRespuestaRaza;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoColor;
import com.fennemex.vampp.constantes.TipoFincaConfiguracion;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.entidad.Crias;
import com.fennemex.vampp.entidad.Embrion;
import com.fennemex.vampp.entidad.Lotes;
import com.fennemex.vampp.entidad.Madres;
import com.fennemex.vampp.entidad.Padres;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.Pesos;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.entidad.Vaca;
import com.fennemex.vampp.modelo.RespuestaRaza;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.VacaModelo;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioCrias;
import com.fennemex.vampp.servicio.ServicioEmbrion;
import com.fennemex.vampp.servicio.ServicioGrupo;
import com.fennemex.vampp.servicio.ServicioGrupoRacial;
import com.fennemex.vampp.servicio.ServicioLotes;
import com.fennemex.vampp.servicio.ServicioMacho;
import com.fennemex.vampp.servicio.ServicioMadres;
import com.fennemex.vampp.servicio.ServicioPadres;
import com.fennemex.vampp.servicio.ServicioPerimetroToraxico;
import com.fennemex.vampp.servicio.ServicioPesos;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.servicio.ServicioToro;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.InitializableParams;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VacaUtil;
import com.fennemex.vampp.util.VentanaUtil;

import java.net.URL;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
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
import javafx.scene.control.TextField;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IdentificacionCriasControlador implements InitializableParams {

	private static final Logger log = LoggerFactory.getLogger(IdentificacionCriasControlador.class);

	@Inject
	private ServicioAnimal servicioAnimal;
	@Inject
	private ServicioCrias servicioCrias;
	@Inject
	private ServicioVaca servicioVaca;
	@Inject
	private ServicioMacho servicioMacho;
	@Inject
	private ServicioToro servicioToro;
	@Inject
	private ServicioGrupoRacial servicioGrupoRacial;
	@Inject
	private TipoColor servicioColor;
	@Inject
	private ServicioGrupo servicioGrupo;
	@Inject
	private ServicioServicio servicioServicio;
	@Inject
	private ServicioEmbrion servicioEmbrion;
	@Inject
	private ServicioLotes servicioLotes;
	@Inject
	private ServicioMadres servicioMadres;
	@Inject
	private ServicioPadres servicioPadres;
	@Inject
	private ServicioConfiguracion servicioConfiguracion;
	@Inject
	private ServicioPerimetroToraxico servicioPerimetroToraxico;
	@Inject
	private ServicioPesos servicioPesos;
	@Inject
	private ModalUtil modalUtil;
	@Inject
	private Util util;
	@Inject
	private VacaUtil vacaUtil;
	@Inject
	private VentanaUtil ventanaUtil;

	/**
	 * Mother passed in by the caller; her breed feeds the breed calculations and her idAnimal keys
	 * the Madres lookups in aceptar.
	 */
	private VacaModelo vacaMadre;
	/**
	 * cria1 and cria2 are filled field by field as focus leaves each input and are saved only in
	 * aceptar; cria2 stays null when there is no second calf.
	 */
	private Animal cria1 = null;
	private Animal cria2 = null;
	/**
	 * Crias rows received from the caller; after each animal is saved they get its id and are
	 * updated, which links the birth to the animal.
	 */
	private Crias cria1Parto;
	private Crias cria2Parto;
	/**
	 * Weights already converted to kilos; null means no valid weight was entered, so no Pesos
	 * record is written.
	 */
	private Double pesoCria1 = null;
	private Double pesoCria2 = null;
	/**
	 * Set when the last service used an embryo; it switches aceptar to embryo-keyed Madres and
	 * Padres lookups.
	 */
	private Boolean esEmbrion = false;
	private Embrion embrion;
	/**
	 * Set only when the last service names a bull other than the unknown-bull code; it is used to
	 * find the bull and to create a Padres record.
	 */
	private String codigoPadre;
	private List<Seleccion> colores;
	private List<Seleccion> lotes;
	private List<Seleccion> razas;
	/**
	 * Weight-entry setting: valorEstandar "2" means chest perimeter in cm converted through a
	 * table, "3" means pounds, and "1" is used as entered.
	 */
	private Configuracion tipoPeso;
	private Servicio ultimoServicio;

	@FXML
	private TextField txtRaza = new TextField();
	@FXML
	private TextField txtReuso = new TextField();
	@FXML
	private TextField txtPadre = new TextField();
	@FXML
	private TextField txtMadre = new TextField();
	@FXML
	private TextField txtFechaNacimiento = new TextField();
	@FXML
	private TextField txtNumeroA = new TextField();
	@FXML
	private TextField txtNombreA = new TextField();
	@FXML
	private TextField txtTatuajeA = new TextField();
	@FXML
	private TextField txtPesoA = new TextField();
	@FXML
	private TextField txtValorA = new TextField();
	@FXML
	private TextField txtNumeroB = new TextField();
	@FXML
	private TextField txtNombreB = new TextField();
	@FXML
	private TextField txtTatuajeB = new TextField();
	@FXML
	private TextField txtPesoB = new TextField();
	@FXML
	private TextField txtValorB = new TextField();
	@FXML
	private Label lblPesoA = new Label();
	@FXML
	private Label lblPesoB = new Label();
	@FXML
	CheckBox chkAutonumericoA = new CheckBox();
	@FXML
	CheckBox chkAutonumericoB = new CheckBox();
	@FXML
	private ComboBox<Seleccion> cboColor = new ComboBox<Seleccion>();
	private ObservableList<Seleccion> listaColores;
	@FXML
	private ComboBox<Seleccion> cboLote;
	private ObservableList<Seleccion> listaLotes;
	@FXML
	private ComboBox<Seleccion> cboLoteA = new ComboBox<Seleccion>();
	@FXML
	private ComboBox<Seleccion> cboLoteB = new ComboBox<Seleccion>();
	@FXML
	private Button btnCancelar = new Button();
	@FXML
	private Button btnAceptar = new Button();
	@FXML
	private ComboBox<Seleccion> cboColorA = new ComboBox<Seleccion>();
	@FXML
	private ComboBox<Seleccion> cboColorB = new ComboBox<Seleccion>();
	@FXML
	private Pane panelA = new Pane();
	@FXML
	private Pane panelB = new Pane();
	@FXML
	private Label lblSexoA = new Label();
	@FXML
	private Label lblSexoB = new Label();
	
	private Parto parto;
	private final int inicioSpinnerPrimerParto = 1;

	private Date fechaNacimiento;

	@Override
	public void initializeParams(Map<String, Object> params) {

		chkAutonumericoB.setVisible(false);
		Parto parto = new Parto();
		cria1Parto = new Crias();
		cria2Parto = new Crias();

		// The map must hold non-null "parto", "cria1", "cria2", "vacaMadre" and "sexoCria"; the
		// objects created just above are replaced by these values.
		parto = (Parto) params.get("parto");
		cria1Parto = (Crias) params.get("cria1");
		cria2Parto = (Crias) params.get("cria2");

		// cuando llega cria2 no hay id de crias
		if (cria2Parto.getId() == null) {
			cria2Parto = null;
		}

		// El valor de gemelar indica si se trata de mellizos o no
		Boolean gemelar = parto.getGemelar();
		Seleccion sexoCriaMuertaSeleccionado = (Seleccion) params.get("sexoCriaMuertaSeleccionado");
		Seleccion sexoCria = (Seleccion) params.get("sexoCria");

		vacaMadre = (VacaModelo) params.get("vacaMadre");
		ultimoServicio = (Servicio) params.get("ultimoServicio");
		servicioVaca.primerDisponible(EntradaDatos.FINCA);
		servicioMacho.primerDisponible(EntradaDatos.FINCA);
		
		txtFechaNacimiento.setEditable(false);
		// Shown for display only; the calves take their birth date from parto.getFecha() directly.
		txtFechaNacimiento.setText(new SimpleDateFormat("dd/MM/yyyy").format(parto.getFecha()));
		txtMadre.setText(vacaMadre.getNombre());
		// Número de animal disponible
		txtReuso.setText(String.valueOf(obtenerNumeroDisponible(String.valueOf(sexoCria.getId().toString().charAt(0)))));
		String razaMadre = vacaMadre.getRaza();

		// Three cases: a known bull gives its code and a breed calculated from both parents; the
		// unknown-bull code shows "Desconocido" with no breed; an embryo supplies breed and father
		// and sets esEmbrion. With no service nothing is filled.
		if (ultimoServicio != null) {
			if (ultimoServicio.getIdToro() != null) {
				if (ultimoServicio.getIdToro() != EntradaDatos.COD_TORO_DESCONOCIDO) {
					Animal padre = servicioAnimal.obtenerPorId(ultimoServicio.getIdToro());
					codigoPadre = padre.getCodigo();
					String razaPadre = padre.getRaza();
					RespuestaRaza razaRespuesta = vacaUtil.calcularRaza(razaMadre, razaPadre, txtRaza.getText());
					txtRaza.setText(razaRespuesta.raza);
					txtPadre.setText(codigoPadre);
				} else {
					txtPadre.setText("Desconocido");
				}
			} else if (ultimoServicio.getIdEmbrion() != null) {
				esEmbrion = true;
				embrion = servicioEmbrion.obtenerPorId(ultimoServicio.getIdEmbrion());
				txtRaza.setText(embrion.getRaza());
				txtPadre.setText(embrion.getPadre());
			}
		}
		
		// A derived breed is locked; otherwise the user must type one, and eventoFocusTxtRaza
		// validates it.
		if (!txtRaza.getText().isEmpty()) {
			txtRaza.setDisable(true);
		} else {
			txtRaza.setDisable(false);
			txtRaza.setEditable(true);
		}
		
		// cria1 is always built; any sex other than "H", including "D", is typed as a male.
		cria1 = new Animal();
		if (cria1Parto.getSexo().equals("H")) {
			cria1.setIdTipoAnimal(EntradaDatos.ANIMAL_HEMBRA);
		} else {
			cria1.setIdTipoAnimal(EntradaDatos.ANIMAL_MACHO);
		}
		
		// Empty when no breed was derived; the breed listener fills it in later.
		cria1.setRaza(txtRaza.getText());
		cria1.setNacimiento(parto.getFecha());
		cria1.setIdFinca(EntradaDatos.FINCA);
		
		// A second Animal exists only when a second Crias record with an id was passed, and
		// aceptar saves cria2 whenever it is non-null.
		if (cria2Parto != null) {
			cria2 = new Animal();
			cria2.setRaza(txtRaza.getText());
			cria2.setNacimiento(parto.getFecha());
			cria2.setIdFinca(EntradaDatos.FINCA);
			
			if (cria2Parto.getSexo().equals("H")) {
				cria2.setIdTipoAnimal(1);
			} else {
				cria2.setIdTipoAnimal(4);
			}
		}
		
		// Runs after both calves exist, because it reads cria1Parto and cria2Parto to disable
		// panels for calves already registered.
		verificarGemelar(gemelar, sexoCria, sexoCriaMuertaSeleccionado);
		
		// Each listener acts when its field loses focus, so values reach cria1 and cria2 only
		// after the user leaves a field.
		eventoFocusTxtRaza();
		eventoFocusTxtNumeroA();
		eventoFocusTxtNumeroB();
		eventoFocusTxtNombreA();
		eventoFocusTxtNombreB();
		eventoFocusTxtTatuajeA();
		eventoFocusTxtTatuajeB();
		eventoFocusTxtPesoA();
		eventoFocusTxtPesoB();

		txtNumeroA.requestFocus();
	}

	@PostConstruct
	public void init() {
	}

	public void initialize(URL location, ResourceBundle resources) {
		// The lot combos are filled from servicioGrupo's groups for the farm; razas is kept for
		// validarRaza.
		lotes = servicioGrupo.consultarPorFinca(EntradaDatos.FINCA);
		colores = servicioColor.listarSeleccion();
		cboLoteA = Util.cargarDatos(cboLoteA, lotes);
		cboLoteB = Util.cargarDatos(cboLoteB, lotes);
		cboColorA = Util.cargarDatos(cboColorA, colores);
		cboColorB = Util.cargarDatos(cboColorB, colores);
		razas = servicioGrupoRacial.consultarPorFinca(EntradaDatos.FINCA);

		txtNumeroA.requestFocus();
		// tipoPeso and its valorEstandar must be non-null: switching on a null String throws
		// NullPointerException, and validarPeso and convertirPeso read it too.
		tipoPeso = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA,
				TipoFincaConfiguracion.REGISTRO_PESO_EN.getCodigo());

		// Only "2" and "3" relabel the weight fields; any other value keeps the label from the
		// FXML.
		switch (tipoPeso.getValorEstandar()) {
		case "2":
			lblPesoA.setText("Peso (Cm)");
			lblPesoB.setText("Peso (Cm)");
			break;
		case "3":
			lblPesoA.setText("Peso (Lb)");
			lblPesoB.setText("Peso (Lb)");
			break;
		default:
		}
		
	}

	/**
	 * Any category containing "M" asks the male register for its first free number; every other
	 * value, "D" included, asks the cow register.
	 */
	public Integer obtenerNumeroDisponible(String categoria) {
		if (categoria.contains("M")) {
			return servicioMacho.primerDisponible(EntradaDatos.FINCA);
		} else {
			return servicioVaca.primerDisponible(EntradaDatos.FINCA);
		}
	}

	/**
	 * setText fires no focus event, so the number listener's character, digit and in-use checks do
	 * not run for the value copied here.
	 */
	public void mostrarNumeroDisponible() {
		txtNumeroA.setText(txtReuso.getText());
		cria1.setCodigo(txtNumeroA.getText().trim());
	}

	public void verificarGemelar(Boolean gemelar, Seleccion sexoCria, Seleccion sexoCriaMuertaSeleccionado) {
		// Twins: a panel whose Crias already has an animal id is disabled, as that calf is already
		// registered. A chosen dead calf blanks label B and disables panel B, codes containing "D"
		// always disable panel B, and "DD" disables both.
		if (gemelar) {
			if (cria1Parto.getIdAnimal() != null) {
				panelA.setDisable(true);
			}
			if (cria2Parto != null && cria2Parto.getIdAnimal() != null) {
				panelB.setDisable(true);
			}
			switch (String.valueOf(sexoCria.getId())) {
			case "HH":
				lblSexoA.setText(obtenerLabelNombreCria("Hembra", String.valueOf(sexoCria.getId()),
						sexoCriaMuertaSeleccionado));
				lblSexoB.setText(sexoCriaMuertaSeleccionado == null ? "Hembra" : "");
				panelB.setDisable(sexoCriaMuertaSeleccionado != null);
				break;
			case "HM":
				lblSexoA.setText(obtenerLabelNombreCria("Hembra", String.valueOf(sexoCria.getId()),
						sexoCriaMuertaSeleccionado));
				lblSexoB.setText(sexoCriaMuertaSeleccionado == null ? "Macho" : "");
				panelB.setDisable(sexoCriaMuertaSeleccionado != null);
				break;
			case "HD":
				lblSexoA.setText(obtenerLabelNombreCria("Hembra", String.valueOf(sexoCria.getId()),
						sexoCriaMuertaSeleccionado));
				lblSexoB.setText(sexoCriaMuertaSeleccionado == null ? "Desconocido" : "");
				panelB.setDisable(true);
				break;
			case "MM":
				lblSexoA.setText(obtenerLabelNombreCria("Macho", String.valueOf(sexoCria.getId()),
						sexoCriaMuertaSeleccionado));
				lblSexoB.setText(sexoCriaMuertaSeleccionado == null ? "Macho" : "");
				panelB.setDisable(sexoCriaMuertaSeleccionado != null);
				break;
			case "MD":
				lblSexoA.setText(obtenerLabelNombreCria("Macho", String.valueOf(sexoCria.getId()),
						sexoCriaMuertaSeleccionado));
				lblSexoB.setText(sexoCriaMuertaSeleccionado == null ? "Desconocido" : "");
				panelB.setDisable(true);
				break;
			case "DD":
				lblSexoA.setText(obtenerLabelNombreCria("Desconocido", String.valueOf(sexoCria.getId()),
						sexoCriaMuertaSeleccionado));
				lblSexoB.setText(sexoCriaMuertaSeleccionado == null ? "Desconocido" : "");
				panelA.setDisable(true);
				panelB.setDisable(true);
				break;
			default:
			}
		} else {
			// Single births always disable panel B and show the sex description on A; unknown
			// codes leave labels and panels as they are.
			switch (String.valueOf(sexoCria.getId())) {
			case "H":
				panelB.setDisable(true);
				lblSexoA.setText(sexoCria.getDescripcion());
				lblSexoB.setText("");
				break;
			case "M":
				panelB.setDisable(true);
				lblSexoA.setText(sexoCria.getDescripcion());
				lblSexoB.setText("");
				break;
			case "D":
				panelB.setDisable(true);
				lblSexoA.setText(sexoCria.getDescripcion());
				lblSexoB.setText("");
				break;
			default:
			}
		}
	}

	public String obtenerLabelNombreCria(String nombre, String sexoCria, Seleccion sexoCriaMuertaSeleccionado) {
		// idCria is the dead calf's sex code, or empty when none was chosen.
		String idCria = sexoCriaMuertaSeleccionado != null ? String.valueOf(sexoCriaMuertaSeleccionado.getId()) : "";
		// One-letter code: with no dead calf the given name is returned; otherwise dead "M" gives
		// "Hembra", dead "H" gives "Macho", and anything else gives "Desconocido".
		if (sexoCria.length() == 1) {
			return sexoCriaMuertaSeleccionado == null ? nombre
					: idCria.equals("M") ? "Hembra" : idCria.equals("H") ? "Macho" : "Desconocido";
		} else {
			if (!sexoCria.contains("D")) {
				// Equal letters ("HH", "MM") always keep the given name. For "HM" with a dead
				// calf, dead "M" gives "Hembra" and any other gives "Macho".
				if (String.valueOf(sexoCria.trim().charAt(0)).equals(String.valueOf(sexoCria.trim().charAt(1)))) {
					return nombre;
				} else {
					return sexoCriaMuertaSeleccionado == null ? nombre
							: idCria.equals("M") ? "Hembra" : "Macho";
				}
			} else if (sexoCria.contains("D")) {
				// The "D" letters are dropped: "HD" leaves "H", "MD" leaves "M" and "DD" leaves
				// "". With a dead calf chosen, "MD" returns "Hembra", while "HD" and "DD" return
				// "Macho".
				String idCriaViva = sexoCria.replace("D", "").trim();
				if (sexoCriaMuertaSeleccionado != null && sexoCriaMuertaSeleccionado.getId().toString().equals("D")) {

				}
				return sexoCriaMuertaSeleccionado == null ? nombre
						: idCriaViva.contains("M") ? "Hembra" : "Macho";
			}
		}
		return nombre;
	}

	@FXML
	public void aceptar() {
		// Any exception, including a non-numeric value field rejected by parseDouble, is passed to
		// util.guardarError and the dialog stays open.
		try {

			if (validarDatos()) {
				
				// Zero fraction digits and no grouping keep the formatted value parseable by
				// Integer.parseInt.
				NumberFormat nf = NumberFormat.getInstance();
				nf.setMaximumFractionDigits(0);
				nf.setGroupingUsed(false);

				if (!txtValorA.getText().isEmpty()) {
					Double valNacimiento = Double.parseDouble(txtValorA.getText());
					String monto;
					// A value with decimals is rounded by NumberFormat with zero fraction digits
					// and no grouping, for example 1234.6 becomes "1235". A whole value such as 1500.0 keeps only
					// the digits before the point, giving "1500".
					if (valNacimiento % 1 != 0) {
						monto = nf.format(valNacimiento);
					} else {
						monto = String.valueOf(valNacimiento.toString()).split("\\.")[0];
					}
					cria1.setValorNacimiento(Integer.parseInt(monto));
				}
				
				// Same conversion for the second calf, applied only when it exists.
				if (!txtValorB.getText().isEmpty() && cria2 != null) {
					Double valNacimiento = Double.parseDouble(txtValorB.getText());
					String monto;
					if (valNacimiento % 1 != 0) {
						monto = nf.format(valNacimiento);
					} else {
						monto = String.valueOf(valNacimiento.toString()).split("\\.")[0];
					}
					cria2.setValorNacimiento(Integer.parseInt(monto));
				}
				
				// A disabled panel A skips calf 1's save. cria2 later copies idMadre and idPadre
				// from cria1, and these are assigned only inside this block.
				if (!panelA.isDisable()) {

					// Large-breed flag and PDC breed are derived from the breed text, which the
					// breed listener stores in upper case.
					cria1.setRazaGrande(vacaUtil.esRazaGrande(cria1.getRaza()));
					cria1.setRazaPDC(vacaUtil.obtenerRazaPDC(cria1.getRaza()));
					Animal padre = null;
					// Only a known bull's code is set, so in the embryo and unknown-bull cases
					// padre stays null.
					if (codigoPadre != null) {
						padre = servicioToro.obtenerPorCodigo(codigoPadre, EntradaDatos.FINCA);
					}

					if (!esEmbrion) {

						// One Madres record per mother animal: it is reused if present, otherwise
						// created for this farm, and its id is stored on the calf.
						Madres madres = servicioMadres.obtenerPorIdAnimal(vacaMadre.getIdAnimal());
						if (madres == null) {
							madres = new Madres();
							madres.setIdAnimal(vacaMadre.getIdAnimal());
							madres.setIdFinca(EntradaDatos.FINCA);
							madres = servicioMadres.guardar(madres);
							cria1.setIdMadre(madres.getId());
						} else {
							cria1.setIdMadre(madres.getId());
						}

						// A Padres record for the bull animal is reused or created. If the code
						// found no bull in this farm, a Padres holding only the code is saved
						// instead.
						if (padre != null) {
							Padres padres = servicioPadres.obtenerPorIdAnimal(padre.getId());
							if (padres == null) {
								padres = new Padres();
								padres.setIdAnimal(padre.getId());
								padres.setIdFinca(EntradaDatos.FINCA);
								padres.setCodigo(codigoPadre);
								padres = servicioPadres.guardar(padres);
								cria1.setIdPadre(padres.getId());
							} else {
								cria1.setIdPadre(padres.getId());
							}
						} else if (codigoPadre != null) {
							Padres padres = new Padres();
							padres.setCodigo(codigoPadre);
							padres.setIdFinca(EntradaDatos.FINCA);
							padres = servicioPadres.guardar(padres);
							cria1.setIdPadre(padres.getId());
						}

					} else {

						// Embryo births key the mother link on both the mother animal and the
						// embryo, so one cow can have separate Madres rows per embryo.
						Madres madres = servicioMadres.obtenerPorIdAnimalEmbrion(vacaMadre.getIdAnimal(),
								embrion.getId());
						if (madres == null) {
							madres = new Madres();
							madres.setIdAnimal(vacaMadre.getIdAnimal());
							madres.setIdEmbrion(embrion.getId());
							madres.setIdFinca(EntradaDatos.FINCA);
							madres = servicioMadres.guardar(madres);
							cria1.setIdMadre(madres.getId());
						} else {
							cria1.setIdMadre(madres.getId());
						}

						if (padre != null) {
							Padres padres = servicioPadres.obtenerPorIdAnimalEmbrion(padre.getId(), embrion.getId());
							padres = new Padres();
							padres.setIdAnimal(padre.getId());
							padres.setIdEmbrion(embrion.getId());
							padres.setIdFinca(EntradaDatos.FINCA);
							padres = servicioPadres.guardar(padres);
							cria1.setIdPadre(padres.getId());
						} else {
							// codigoPadre is never set on the embryo path, so this embryo-keyed
							// lookup is the branch taken there; the Padres row is reused or
							// created per embryo.
							Padres padres = servicioPadres.obtenerPorIdEmbrion(embrion.getId());
							if (padres == null) {
								padres = new Padres();
								padres.setIdEmbrion(embrion.getId());
								padres.setIdFinca(EntradaDatos.FINCA);
								padres = servicioPadres.guardar(padres);
								cria1.setIdPadre(padres.getId());
							} else {
								cria1.setIdPadre(padres.getId());
							}
						}
					}
					
					// == Registro cría 1 ===============
					Animal cria1Guardada = servicioAnimal.guardar(cria1);
					// A null result leaves the Crias row, Vaca, lot and weight for calf 1
					// unwritten.
					if (cria1Guardada != null) {

						cria1Parto.setIdAnimal(cria1Guardada.getId());
						cria1Parto = servicioCrias.actualizar(cria1Parto);

						// An animal type id of 1 also gets a Vaca record starting at zero births.
						if (cria1.getIdTipoAnimal() == 1) {
							Vaca vaca = new Vaca();
							vaca.setIdAnimal(cria1Guardada.getId());
							vaca.setNumeroPartos(0);
							vaca = servicioVaca.guardar(vaca);
						}
						// A lot is written only when one was picked in the combo, and it is dated
						// at birth.
						if (cria1.getLote() != null) {
							Lotes lote = new Lotes();
							lote.setIdAnimal(cria1Guardada.getId());
							lote.setFecha(cria1Guardada.getNacimiento());
							lote.setLote(cria1Guardada.getLote());
							servicioLotes.guardar(lote);
						}
						// The weight is stored in kilos and dated at the birth date, not at the
						// date of entry.
						if (pesoCria1 != null) {
							Pesos peso = new Pesos();
							peso.setIdAnimal(cria1Guardada.getId());
							peso.setFecha(cria1Guardada.getNacimiento());
							peso.setKilos(pesoCria1);
							servicioPesos.guardar(peso);
						}
					}
					// ==================================
				}
				
				// == Registro cría 2 ===============
				if (cria2 != null) {
					
					// The second calf shares parents and the large-breed flag with the first;
					// razaPDC is not copied, and calf 2's breed text comes from initializeParams
					// or the breed listener.
					cria2.setIdMadre(cria1.getIdMadre());
					cria2.setIdPadre(cria1.getIdPadre());
					cria2.setRazaGrande(cria1.getRazaGrande());

					Animal cria2Guardada = servicioAnimal.guardar(cria2);
					if (cria2Guardada != null) {

						cria2Parto.setIdAnimal(cria2Guardada.getId());
						cria2Parto = servicioCrias.actualizar(cria2Parto);

						if (cria2.getIdTipoAnimal() == 1) {
							Vaca vaca = new Vaca();
							vaca.setIdAnimal(cria2Guardada.getId());
							vaca.setNumeroPartos(0);
							vaca = servicioVaca.guardar(vaca);
						}
						if (cria2.getLote() != null) {
							Lotes lote = new Lotes();
							lote.setIdAnimal(cria2Guardada.getId());
							lote.setFecha(cria2Guardada.getNacimiento());
							lote.setLote(cria2Guardada.getLote());
							servicioLotes.guardar(lote);
						}
						if (pesoCria2 != null) {
							Pesos peso = new Pesos();
							peso.setIdAnimal(cria2Guardada.getId());
							peso.setFecha(cria2Guardada.getNacimiento());
							peso.setKilos(pesoCria2);
							servicioPesos.guardar(peso);
						}
					}
				}
				// Reached only after both blocks finish without an exception; the window is then
				// closed.
				modalUtil.mensajeAdvertencia("Se guardaron los datos de las crias correctamente.");
				// The stage is taken from the accept button's scene, since this handler receives
				// no event.
				Stage actualStage = (Stage) btnAceptar.getScene().getWindow();
				actualStage.close();
			}
		} catch (Exception ex) {
			util.guardarError(ex);
		}
	}

	@FXML
	public void cancelar(ActionEvent event) {
		// Closes without saving anything; records already written by earlier accept attempts are
		// not touched.
		Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
		event.consume();
		actualStage.close();
	}
	
	public void eventoFocusTxtNombreA() {
		txtNombreA.focusedProperty().addListener(new ChangeListener<Boolean>() {
			public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue,
					Boolean focusValor) {

				// Works only on focus loss. Empty text returns without clearing cria1's name, so a
				// name accepted earlier stays.
				if (!focusValor) {

					if (txtNombreA.getText().isEmpty() || txtNombreA.getText().equals("")) {
						return;
					}

					String nombre = txtNombreA.getText().toUpperCase();

					// If focus moved to the cancel button, validation is skipped so the user can
					// leave without error dialogs.
					Node nodoFocus = txtNombreA.getScene().getFocusOwner();
					String nodoId = nodoFocus.getId();

					if (nodoId.equals("btnCancelar")) {
						return;
					}

					// The name needs an ASCII letter and must be unused in the register for the
					// calf's sex; sex "D" skips the register check.
					if (validarExisteLetra(txtNombreA)) {
						if (validarNombre(nombre, cria1Parto.getSexo())) {
							if (!txtNombreB.getText().isEmpty()) {
								// The same-name check against calf 2 applies only when both calves
								// have the same animal type, and it compares the raw text, while
								// the stored name is upper case.
								if (cria1.getIdTipoAnimal().equals(cria2.getIdTipoAnimal())) {
									if (txtNombreA.getText().equals(txtNombreB.getText())) {
										modalUtil.mensajeError(
												"Ese nombre ya fue asignado a la cria 2. Registre un nombre diferente.");
										txtNombreA.clear();
										txtNombreA.requestFocus();
										return;
									}
								}
							}
							cria1.setNombre(nombre);
						} else {
							txtNombreA.requestFocus();
							return;
						}
					} else {
						return;
					}
				}
			}
		});
	}

	public void eventoFocusTxtNombreB() {
		txtNombreB.focusedProperty().addListener(new ChangeListener<Boolean>() {
			public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue,
					Boolean focusValor) {

				if (!focusValor) {

					if (txtNombreB.getText().isEmpty() || txtNombreB.getText().equals("")) {
						return;
					}

					String nombre = txtNombreB.getText().toUpperCase();

					Node nodoFocus = txtNombreB.getScene().getFocusOwner();
					String nodoId = nodoFocus.getId();

					if (nodoId.equals("btnCancelar")) {
						return;
					}

					if (validarExisteLetra(txtNombreB)) {
						// An exact text match with calf 1's name is rejected and cleared before
						// the register check, whatever the animal types are.
						if (validarNombreB()) {
							if (validarNombre(nombre, cria2Parto.getSexo())) {
								if (!txtNombreB.getText().isEmpty()) {
									if (cria1.getIdTipoAnimal().equals(cria2.getIdTipoAnimal())) {
										if (txtNombreA.getText().equals(txtNombreB.getText())) {
											modalUtil.mensajeError(
													"Ese nombre ya fue asignado a la cria 1. Registre un nombre diferente.");
											txtNombreB.clear();
											txtNombreB.requestFocus();
											return;
										}
									}
								}
								cria2.setNombre(nombre);
							} else {
								txtNombreB.requestFocus();
								return;
							}
						} else {
							txtNombreB.clear();
							txtNombreB.requestFocus();
							return;
						}

					} else {
						return;
					}

				}
			}
		});
	}

	public void eventoFocusTxtNumeroA() {
		txtNumeroA.focusedProperty().addListener(new ChangeListener<Boolean>() {
			public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue,
					Boolean focusValor) {
				// Order of checks: allowed characters, at least one digit, then not in use for the
				// calf's sex. Only when all pass is the trimmed code stored on cria1.
				if (!focusValor) {
					if (txtNumeroA.getText().isEmpty() || txtNumeroA.getText().equals("")) {
						return;
					}
					if (validarCaracteresNumero(txtNumeroA.getText())) {
						if (validarExisteNumero(txtNumeroA.getText())) {
							// An in-use or refused number is cleared; the earlier failures keep
							// the text and only return focus.
							if (validarNumero(txtNumeroA.getText().trim(), cria1Parto.getSexo())) {
								cria1.setCodigo(txtNumeroA.getText().trim());
							} else {
								txtNumeroA.clear();
								txtNumeroA.requestFocus();
							}
						} else {
							txtNumeroA.requestFocus();
						}
					} else {
						txtNumeroA.requestFocus();
						return;
					}
				}
			}
		});
	}

	public void eventoFocusTxtNumeroB() {
		txtNumeroB.focusedProperty().addListener(new ChangeListener<Boolean>() {
			public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue,
					Boolean focusValor) {
				if (!focusValor) {
					if (txtNumeroB.getText().isEmpty() || txtNumeroB.getText().equals("")) {
						return;
					}
					if (validarCaracteresNumero(txtNumeroB.getText())) {
						if (validarExisteNumero(txtNumeroB.getText())) {
							// The second number must also differ from the first field's exact
							// text.
							if (validarNumeroB()) {
								if (validarNumero(txtNumeroB.getText().trim(), cria2Parto.getSexo())) {
									cria2.setCodigo(txtNumeroB.getText().trim());
								} else {
									txtNumeroB.clear();
									txtNumeroB.requestFocus();
								}
							} else {
								txtNumeroB.clear();
								txtNumeroB.requestFocus();
							}
						} else {
							txtNumeroB.requestFocus();
						}
					} else {
						txtNumeroB.requestFocus();
						return;
					}
				}
			}
		});
	}

	public boolean validarCaracteresNumero(String texto) {

		// Every character is tested even after a failure, but only one message is shown; an empty
		// string passes.
		boolean valido = true;

		for (int i = 0; i < texto.length(); i++) {
			String caracter = texto.substring(i, i + 1);

			if (!util.contieneCaracter(caracter)) {
				valido = false;
			}
		}
		if (!valido) {
			modalUtil.mensajeError(
					"El campo no debe contener caracteres especiales o signos de puntuación. Utilice letras o números.");
			return false;
		} else {
			return true;
		}
	}

	public void eventoFocusTxtRaza() {
		txtRaza.focusedProperty().addListener(new ChangeListener<Boolean>() {
			public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue,
					Boolean focusValor) {
				if (!focusValor) {
					// A valid breed is stored trimmed and upper case on both calves. On failure
					// validarRaza clears the field, and the calves keep whatever breed they had.
					if (validarRaza()) {
						cria1.setRaza(txtRaza.getText().trim().toUpperCase());
						if (cria2 != null) {
							cria2.setRaza(txtRaza.getText().trim().toUpperCase());
						}
					}
				}
			}
		});
	}

	public void eventoFocusTxtTatuajeA() {
		txtTatuajeA.focusedProperty().addListener(new ChangeListener<Boolean>() {
			public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue,
					Boolean focusValor) {
				if (!focusValor) {
					// The text is copied as is, empty included, with no validation.
					cria1.setTatuaje(txtTatuajeA.getText());
				}
			}
		});
	}

	public void eventoFocusTxtTatuajeB() {
		txtTatuajeB.focusedProperty().addListener(new ChangeListener<Boolean>() {
			public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue,
					Boolean focusValor) {
				if (!focusValor) {
					if (cria2 != null) {
						cria2.setTatuaje(txtTatuajeB.getText());
					}
				}
			}
		});
	}

	public void eventoFocusTxtPesoA() {
		txtPesoA.focusedProperty().addListener(new ChangeListener<Boolean>() {
			public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue,
					Boolean focusValor) {
				if (!focusValor) {
					// Empty text leaves pesoCria1 unchanged, so an earlier accepted weight
					// remains.
					if (!txtPesoA.getText().isEmpty()) {
						if (validarPeso(txtPesoA.getText())) {
							// validarPeso has already accepted the value, so the conversion here
							// gives the kilos that will be saved.
							pesoCria1 = convertirPeso(txtPesoA.getText());
						} else {
							txtPesoA.clear();
							txtPesoA.requestFocus();
						}
					}
				}
			}
		});
	}

	public void eventoFocusTxtPesoB() {
		txtPesoB.focusedProperty().addListener(new ChangeListener<Boolean>() {
			public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue,
					Boolean focusValor) {
				if (!focusValor) {
					if (!txtPesoB.getText().isEmpty()) {
						if (validarPeso(txtPesoB.getText())) {
							pesoCria2 = convertirPeso(txtPesoB.getText());
						} else {
							txtPesoB.clear();
							txtPesoB.requestFocus();
						}
					}
				}
			}
		});
	}
	
	/**
	 * Text that does not parse as a number is rejected with a message.
	 * Zero and negative values are rejected before any conversion.
	 */
	public boolean validarPeso(String peso) {
		Double valPeso;
		try {
			valPeso = Double.parseDouble(peso);
		} catch (NumberFormatException e) {
			modalUtil.mensajeError("Debe registrar un valor numérico para el peso.");
			return false;
		}

		// Written as a negated comparison so that NaN, which parseDouble accepts, is rejected too.
		if (!(valPeso > 0)) {
			modalUtil.mensajeError("Debe registrar un valor numérico para el peso.");
			return false;
		}

		// Perimeter entry needs a breed: the predominant breed group and the integer centimetres
		// select the kilos from the table, and 0 means no table entry.
		if (tipoPeso.getValorEstandar().equals("2")) {
			if (txtRaza.getText().isEmpty()) {
				modalUtil.mensajeError(
						"Debe indicar la raza para poder obtener la conversión de perímetro torácico a kilos de peso.");
				return false;
			}

			String grupoRacial = vacaUtil.obtenerRazaPredominante(txtRaza.getText());

			valPeso = servicioPerimetroToraxico.obtenerPesoKilos(grupoRacial, Util.convertirAInteger(peso));

			if (valPeso == 0) {
				modalUtil.mensajeError(
						"No hay un factor de conversión para los centímetros indicados. Debe registrar el peso en kilos.");
				return false;
			}
			
		} else if (tipoPeso.getValorEstandar().equals("3")) {
			// Pounds to kilos: 88 lb gives about 39.9 kg.
			valPeso = (valPeso / 2.2046);
		}
		// The 15 to 99 kg bounds are inclusive and apply to the converted value: 220 lb gives
		// 99.79 kg and 33 lb gives 14.97 kg, and both are rejected.
		if (valPeso < 15.0 || valPeso > 99.0) {
			modalUtil.mensajeError("El peso indicado (" + valPeso
					+ " kilos) está fuera del rango permitido (15 - 99 kilos).");
			return false;
		}
		return true;
	}

	public double convertirPeso(String peso) {
		// Repeats validarPeso's conversion without its checks, so it expects text that validarPeso
		// accepted; valorEstandar values other than "1", "2" or "3" return the number unchanged.
		Double pesoConvertido = Double.parseDouble(peso);
		if (tipoPeso.getValorEstandar().equals("1")) {
			return pesoConvertido;
		} else if (tipoPeso.getValorEstandar().equals("2")) {
			String grupoRacial = vacaUtil.obtenerRazaPredominante(txtRaza.getText());
			pesoConvertido = servicioPerimetroToraxico.obtenerPesoKilos(grupoRacial, Util.convertirAInteger(peso));
		} else if (tipoPeso.getValorEstandar().equals("3")) {
			pesoConvertido = (pesoConvertido / 2.2046);
		}
		return pesoConvertido;
	}

	private boolean validarDatos() {
		// Only presence of text is checked here; format, uniqueness and weight checks happen in
		// the focus listeners.
		Boolean resultado = true;
		
		// Verificar la cría 1
		if (!panelA.isDisable()) {
			if (txtNumeroA.getText().isEmpty()) {
				modalUtil.mensajeAdvertencia(
						"Los datos mínimos necesarios para registrar el animal no están completos. Por favor complete la información de: [número o código de animal");
				resultado = false;
			} else if (txtNombreA.getText().isEmpty()) {
				modalUtil.mensajeAdvertencia(
						"Los datos mínimos necesarios para registrar el animal no están completos. Por favor complete la información de: [nombre].");
				resultado = false;
			} else if (txtRaza.getText().isEmpty()) {
				modalUtil.mensajeAdvertencia(
						"Los datos mínimos necesarios para registrar el animal no están completos. Por favor complete la información de: [raza].");
				resultado = false;
			}
		}
		
		// Verificar la cría 2
		if (cria2 != null) {
			if (txtNumeroB.getText().isEmpty()) {
				modalUtil.mensajeAdvertencia(
						"Los datos mínimos necesarios para registrar el animal no están completos. Por favor complete la información de: [número o código de animal].");
				resultado = false;
			} else if (txtNombreB.getText().isEmpty()) {
				modalUtil.mensajeAdvertencia(
						"Los datos mínimos necesarios para registrar el animal no están completos. Por favor complete la información de: [nombre].");
				resultado = false;
			}
		}
		
		return resultado;
	}

	private boolean validarRaza() {

		String razaMadre = null;
		// Returns the parts of the typed breed that are not among the farm's breeds; an empty list
		// means every part is known.
		List<String> razasErroneas = vacaUtil.dividirRazasLetras(razas, txtRaza.getText().trim().toUpperCase());
		if (!razasErroneas.isEmpty()) {
			// A blank first entry gets the generic breed error, while a named one is reported as
			// missing from the farm.
			if (razasErroneas.get(0).trim().isEmpty()) {
				modalUtil.mensajeError(CodigosRespuestaRaza.MENSAJE_ERROR_RAZA.getCodigoDescripcion());
				txtRaza.clear();
				return false;
			}
			modalUtil.mensajeError("La raza " + razasErroneas.get(0) + " no existe en su finca.");
			txtRaza.clear();
			return false;
		} else {
			razaMadre = vacaMadre.getRaza();
		}

		// Checked against the mother's breed with no father breed; only RAZA_CORRECTA or
		// PORC_PADREMADRE_CORRECTO pass. A null answer returns false without a message.
		RespuestaRaza razaRespuesta = vacaUtil.calcularRaza(razaMadre, "", txtRaza.getText().toUpperCase());
		if (razaRespuesta.respuesta != null) {
			if (!razaRespuesta.respuesta.getCodigo().equals(CodigosRespuestaRaza.RAZA_CORRECTA.getCodigo())
					&& !razaRespuesta.respuesta.getCodigo()
							.equals(CodigosRespuestaRaza.PORC_PADREMADRE_CORRECTO.getCodigo())) {
				modalUtil.mensajeError(razaRespuesta.respuesta.getCodigoDescripcion());
				txtRaza.setText("");
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	public boolean validarExisteNumero(String codigo) {
		// At least one digit anywhere: "A12" passes and "ABC" fails.
		if (!codigo.matches(".*\\d+.*")) {
			modalUtil.mensajeError(
					"El campo debe contener al menos un número.");
			return false;
		}
		return true;
	}

	public Boolean validarNumero(String num, String sexo) {
		boolean enUso = false;
		Boolean resultado = true;
		// Female numbers are searched among cows. An animal still on the farm (no exit id) blocks
		// the number; otherwise the user confirms reuse. An empty list also reaches the
		// confirmation, since no match is found on the farm.
		if ("H".equals(sexo)) {
			List<VacaModelo> listaVacaBuscada = servicioVaca.obtenerPorCodigo(num, EntradaDatos.FINCA);
			if (listaVacaBuscada != null) {
				enUso = listaVacaBuscada.stream().filter((vaca) -> vaca.getIdSalida() == null).findAny().isPresent();
				if (enUso == false) {
					Optional<ButtonType> resultModal = modalUtil
							.mensajeConfirmacion("El número ya está en uso pero la vaca salió de la finca, desea reutilizarlo?");

					if (resultModal.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
						resultado = true;
					} else {
						resultado = false;
					}

				} else {
					modalUtil.mensajeAdvertencia("El número " + num + " ya está en uso para otro animal.");
					resultado = false;
				}
			} else {
				resultado = true;
			}

		}
		// Males are searched by code and the male type with the same rules. Sex "D" matches
		// neither branch and is accepted.
		if ("M".equals(sexo)) {
			List<Animal> listaMachos = servicioAnimal.consultarPorCodigoTipo(num, EntradaDatos.FINCA,
					EntradaDatos.ANIMAL_MACHO);
			if (listaMachos != null) {
				enUso = listaMachos.stream().filter(m -> m.getIdSalida() == null).findAny().isPresent();

				if (enUso == false) {
					Optional<ButtonType> resultModal = modalUtil
							.mensajeConfirmacion("El número ya está en uso pero el macho salió de la finca, desea reutilizarlo?");

					if (resultModal.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
						resultado = true;
					} else {
						resultado = false;
					}

				} else {
					modalUtil.mensajeAdvertencia("El número " + num + " ya está en uso para otro animal.");
					resultado = false;
				}
			} else {
				resultado = true;
			}
		}

		return resultado;
	}

	public Boolean validarNumeroB() {
		Boolean resultado = true;
		// Exact, case-sensitive comparison of the untrimmed texts: "12" and " 12" count as
		// different.
		if (txtNumeroB.getText().equals(txtNumeroA.getText())) {
			modalUtil.mensajeAdvertencia(
					"Ya asignó ese número a la primera cría, asigne un número diferente para esta cría.");
			resultado = false;
		} else {
			resultado = true;
		}
		return resultado;
	}

	public boolean validarNombre(String nombre, String sexo) {
		Boolean existe = false;
		// The name register is chosen by sex; a sex other than "H" or "M" does no lookup and the
		// name is accepted.
		if (sexo.equals("H")) {
			existe = servicioVaca.existeNombre(nombre, EntradaDatos.FINCA);
		}
		if (sexo.equals("M")) {
			existe = servicioMacho.existeNombre(nombre, EntradaDatos.FINCA);
		}
		if (existe) {
			modalUtil.mensajeAdvertencia("El nombre " + nombre + " ya está en uso para otro animal.");
			return false;
		}
		return true;
	}
	
	public Boolean validarNombreB() {
		Boolean resultado = true;
		// Compares raw text, so "ana" and "ANA" pass here, although both would be stored as "ANA".
		if (txtNombreB.getText().equals(txtNombreA.getText())) {
			modalUtil.mensajeAdvertencia(
					"Ya asignó ese nombre a la primera cría, asigne un nombre diferente para esta cría.");
			resultado = false;
		} else {
			resultado = true;
		}
		return resultado;
	}
	
	public boolean validarExisteLetra(TextField txf) {
		// Only ASCII letters count: a name made only of "Ñ" or accented letters fails.
		if (!txf.getText().matches(".*[a-zA-Z].*")) {
			modalUtil.mensajeError(
					"El campo debe contener al menos una letra.");
			txf.requestFocus();
			return false;
		}
		return true;
	}
	
	@FXML
	public void validarLoteA(ActionEvent event) {
		
		@SuppressWarnings("unchecked")
		ComboBox<Seleccion> comboLote = (ComboBox<Seleccion>) event.getSource();
		Seleccion loteSeleccionado = comboLote.getSelectionModel().getSelectedItem();
		
		if (loteSeleccionado != null) {
			// The selected lot's id must be an Integer; it is written as a Lotes record when calf
			// 1 is saved.
			cria1.setLote((Integer) loteSeleccionado.getId());
		}
	}
	
	@FXML
	public void validarLoteB(ActionEvent event) {
		
		@SuppressWarnings("unchecked")
		ComboBox<Seleccion> comboLote = (ComboBox<Seleccion>) event.getSource();
		Seleccion loteSeleccionado = comboLote.getSelectionModel().getSelectedItem();
		
		if (loteSeleccionado != null && cria2 != null) {
			// Ignored when there is no second calf.
			cria2.setLote((Integer) loteSeleccionado.getId());
		}
	}
	
	@FXML
	public void validarColorA(ActionEvent event) {
		
		@SuppressWarnings("unchecked")
		ComboBox<Seleccion> comboColor = (ComboBox<Seleccion>) event.getSource();
		Seleccion colorSeleccionado = comboColor.getSelectionModel().getSelectedItem();
		
		if (colorSeleccionado != null) {
			// The colour id is stored as its string form in the calf's colour pattern.
			cria1.setPatronColor(colorSeleccionado.getId().toString());
		}
	}
	
	@FXML
	public void validarColorB(ActionEvent event) {
		
		@SuppressWarnings("unchecked")
		ComboBox<Seleccion> comboColor = (ComboBox<Seleccion>) event.getSource();
		Seleccion colorSeleccionado = comboColor.getSelectionModel().getSelectedItem();
		
		if (colorSeleccionado != null && cria2 != null) {
			// Ignored when there is no second calf.
			cria2.setPatronColor(colorSeleccionado.getId().toString());
		}
	}

	/**
	 * The field is set only through setParto; initializeParams keeps the birth it receives in a
	 * local variable and does not assign it here.
	 */
	public Parto getParto() {
		return parto;
	}

	public void setParto(Parto parto) {
		this.parto = parto;
	}
}
