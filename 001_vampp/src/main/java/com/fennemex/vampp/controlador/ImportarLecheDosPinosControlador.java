/*
 * JavaFX controller that reads an XML report chosen by the user, either per-cow milk samples or
 * milk sale deliveries, into LecheXMLModelo rows, shows them in a table with a status column, and
 * writes them to the database through the injected services on import. The flow is
 * seleccionarArchivo, then limpiarPantalla, then leerXMLIndividual or leerXMLVentaLeche, which
 * fill listaComponentes, mark unusable rows, enable the import button and call mostrarDatos. After
 * that, importar runs the matching importer over the same rows and refreshes the table. The
 * selected radio button picks the parser, the importer and the visible columns, and changing it
 * clears the screen. entregasRegistradas is filled while a sales file is read and is then read by
 * importarVentas.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.CelSomaticas;
import com.fennemex.vampp.entidad.Leche;
import com.fennemex.vampp.entidad.LecheVenta;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.PlantaLeche;
import com.fennemex.vampp.entidad.Vaca;
import com.fennemex.vampp.excepcion.UtilExcepcion;
import com.fennemex.vampp.modelo.LecheXMLModelo;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioCelSomaticas;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioLeche;
import com.fennemex.vampp.servicio.ServicioLecheVenta;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioPlantaLeche;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.io.File;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ImportarLecheDosPinosControlador implements Initializable {

	@Inject
	private ModalUtil modalUtil;
	@Inject
	private Util util;
	@Inject
	private VentanaUtil ventanaUtil;

	@Inject
	private ServicioAnimal servicioAnimal;
	@Inject
	private ServicioVaca servicioVaca;
	@Inject
	private ServicioParto servicioParto;
	@Inject
	private ServicioLeche servicioLeche;
	@Inject
	private ServicioCelSomaticas servicioCelulasSomaticas;
	@Inject
	private ServicioFinca servicioFinca;
	@Inject
	private ServicioPlantaLeche servicioPlantaLeche;
	@Inject
	private ServicioLecheVenta servicioLecheVenta;

	/**
	 * Set to "*.XML" each time the chooser opens and used as its initial file name.
	 */
	private String nombrearchivo = "";
	/**
	 * Last file returned by the chooser and read by both parsers. After a cancelled dialog it is
	 * null, while the table keeps the earlier rows.
	 */
	File file;
	/**
	 * Rows of the current file. Each parse replaces the list, and the importers write their
	 * messages into these same objects. It stays null until a file has been read.
	 */
	private List<LecheXMLModelo> listaComponentes;
	/**
	 * Count of rows whose cow could not be resolved. limpiarPantalla resets it to 0 and
	 * leerXMLIndividual increments it.
	 */
	private Integer totalNoReconocidas;
	/**
	 * Keeps at most two decimals, for example 1234.5678 becomes "1234.57". Trailing zeros are
	 * dropped, so 300.0 becomes "300".
	 */
	private static final DecimalFormat df = new DecimalFormat("0.##");

	/**
	 * Maps a delivery number, as the text of its integer, to the associate name from PlantaLeche.
	 * Entries are only ever added, so they pile up across every sales file read while this
	 * controller lives.
	 */
	Map<String, String> entregasRegistradas = new HashMap<String, String>();

	/**
	 * Both radio buttons join grupoTipoArchivo in initialize. The selected one decides which
	 * parser, importer and columns are used.
	 */
	@FXML
	private RadioButton rbLecheIndividual = new RadioButton("Individual");
	@FXML
	private RadioButton rbVentaLeche = new RadioButton("Venta");
	@FXML
	private ToggleGroup grupoTipoArchivo;

	@FXML
	private Label lblPeriodo = new Label();
	@FXML
	private Label lblAprobado = new Label();
	@FXML
	private Label lblReconocidas = new Label();

	@FXML
	private TextField txtArchivo = new TextField();
	@FXML
	private TextField txtAsociado = new TextField();
	@FXML
	private TextField txtPeriodo = new TextField();
	@FXML
	private TextField txtAprobado = new TextField();
	@FXML
	private TextField txtTotal = new TextField();
	@FXML
	private TextField txtReconocidas = new TextField();

	@FXML
	private Button btnSeleccionarArchivo = new Button();
	@FXML
	private Button btnImportar = new Button();
	@FXML
	private Button btnAyuda = new Button();
	@FXML
	private Button btnCerrar = new Button();

	/**
	 * Raw-typed table. mostrarDatos binds its columns by property name to LecheXMLModelo getters.
	 */
	@FXML
	private TableView tablaDatos = new TableView();
	@FXML
	private TableColumn tcEntrega = new TableColumn();
	@FXML
	private TableColumn tcFecha = new TableColumn();
	@FXML
	private TableColumn tcVaca = new TableColumn();
	@FXML
	private TableColumn tcKilos = new TableColumn();
	@FXML
	private TableColumn tcGrasa = new TableColumn();
	@FXML
	private TableColumn tcSolidos = new TableColumn();
	@FXML
	private TableColumn tcProteina = new TableColumn();
	@FXML
	private TableColumn tcCelulasSomaticas = new TableColumn();
	@FXML
	private TableColumn tcLactosa = new TableColumn();
	@FXML
	private TableColumn tcConteoBacterial = new TableColumn();
	@FXML
	private TableColumn tcPuntoCrioscopico = new TableColumn();
	@FXML
	private TableColumn tcPrecio = new TableColumn();
	@FXML
	private TableColumn tcAtencion = new TableColumn();

	/**
	 * Shows icons, joins the two radio buttons into one group and starts in individual mode. The
	 * import button stays disabled until a file with usable rows has been read.
	 */
	@Override
	public void initialize(URL url, ResourceBundle rb) {
		mostrarIconos();

		rbLecheIndividual.setToggleGroup(grupoTipoArchivo);
		rbVentaLeche.setToggleGroup(grupoTipoArchivo);
		// The default is selected before the listener is registered, so this first selection does
		// not call limpiarPantalla.
		rbLecheIndividual.setSelected(true);
		btnImportar.setDisable(true);

		listenerTipoArchivo();
	}

	@PostConstruct
	public void init() {
	}

	/**
	 * Opens the chooser with an *.XML filter labelled for the current mode, then parses the chosen
	 * file with the mode's reader. The parsers catch their own exceptions, so the declared checked
	 * exceptions do not come from them.
	 */
	@FXML
	public void seleccionarArchivo(ActionEvent evento)
			throws ParserConfigurationException, SAXException {
		nombrearchivo = "*.XML";
		String ultimaRuta = ".";

		FileChooser fc = new FileChooser();
		fc.setInitialFileName(nombrearchivo);
		fc.setTitle("Directorio fuente del archivo");

		if (rbLecheIndividual.isSelected()) {
			fc.getExtensionFilters().addAll(
					new FileChooser.ExtensionFilter("Archivo XML de pesas de leche individual", "*.XML"));
		} else {
			fc.getExtensionFilters()
					.addAll(new FileChooser.ExtensionFilter("Archivo XML de venta de leche", "*.XML"));
		}

		// "." is the process working directory.
		fc.setInitialDirectory(new File(ultimaRuta));
		fc.getInitialFileName().endsWith(".XML");
		// The dialog returns null when the user cancels, and the screen is then left untouched.
		file = fc.showOpenDialog(new Stage());
		if (file == null) {
			return;
		}

		// Clears the old values and disables import before parsing. It also clears txtArchivo,
		// which is why the path is set after this call.
		limpiarPantalla();
		txtArchivo.setText(file.toString());
		if (rbLecheIndividual.isSelected()) {
			leerXMLIndividual();
		} else {
			leerXMLVentaLeche();
		}
	}

	/**
	 * The importers only change fields of the row objects. refresh() makes the cells re-read them
	 * so the new atencion messages appear.
	 */
	@FXML
	public void importar() {
		if (rbLecheIndividual.isSelected()) {
			importarIndividual();
		} else {
			importarVentas();
		}
		tablaDatos.refresh();
	}

	/**
	 * Goes through rows that have an idAnimal; rows without one were already flagged while
	 * reading. A cow needs at least one calving, and the sample date must not be before the
	 * calving at index 0 of the list. After that, a row with no fat, solids or protein is treated
	 * as a somatic-cell sample and is saved to CelSomaticas. Any other row updates the existing
	 * Leche record for that animal and date. Each outcome is written to the row's atencion.
	 */
	public void importarIndividual() {
		for (int i = 0; i < listaComponentes.size(); i++) {
			LecheXMLModelo registro = listaComponentes.get(i);
			if (registro.getIdAnimal() != null) {
				// Validar que es vaca y no una novilla primeriza.
				Vaca vaca = servicioVaca.obtenerPorIdAnimal(registro.getIdAnimal());
				// A cow with zero calvings is a heifer, and no components are recorded for it.
				if (vaca.getNumeroPartos() == 0) {
					listaComponentes.get(i).setAtencion("Es una novilla, no es posible registrar componentes.");
				} else {
					List<Parto> listaPartos = servicioParto.consultarPartosPorIdVaca(registro.getIdAnimal());
					if (!listaPartos.isEmpty()) {
						Parto primerParto = listaPartos.get(0);
						// For example, a calving on the 10th and a sample on the 5th gives after()
						// true, so the row is rejected.
						if (primerParto.getFecha().after(registro.getFecha())) {
							listaComponentes.get(i).setAtencion(
									"No se pueden registrar datos de leche antes de primer parto registrado.");
						} else if (registro.getGrasa() == null && registro.getSolidos() == null
								&& registro.getProteina() == null) {
							// A cell row with no count gets no message and nothing is saved.
							if (registro.getCelulasSomaticas() != null) {
								// Looks up an existing count for the same animal and date, so
								// importing the same file again updates the count instead of
								// adding a second one.
								CelSomaticas celulasSomaticas = servicioCelulasSomaticas
										.obtenerPorIdAnimalFecha(registro.getIdAnimal(), registro.getFecha());
								if (celulasSomaticas != null) {
									celulasSomaticas.setConteo(registro.getCelulasSomaticas());
									servicioCelulasSomaticas.actualizar(celulasSomaticas);
									listaComponentes.get(i).setAtencion("Ok, actualizado.");
								} else {
									celulasSomaticas = new CelSomaticas();
									celulasSomaticas.setIdAnimal(registro.getIdAnimal());
									celulasSomaticas.setFecha(registro.getFecha());
									celulasSomaticas.setConteo(registro.getCelulasSomaticas());
									servicioCelulasSomaticas.guardar(celulasSomaticas);
									listaComponentes.get(i).setAtencion("Ok");
								}
							}
						} else {
							// Only an existing milk weighing is updated; none is created. All
							// three components are copied, so a null in the row replaces the
							// stored value.
							Leche leche = servicioLeche.obtenerPorIdAnimalFecha(registro.getIdAnimal(),
									registro.getFecha());
							if (leche == null) {
								listaComponentes.get(i)
										.setAtencion("No se registró leche para esta vaca en esa fecha.");
							} else {
								leche.setGrasa(registro.getGrasa());
								leche.setProteina(registro.getProteina());
								leche.setSolidos(registro.getSolidos());
								servicioLeche.actualizar(leche);
								listaComponentes.get(i).setAtencion("Ok.");
							}
						}
					} else {
						listaComponentes.get(i).setAtencion("No se registraron partos para esta vaca.");
					}
				}
			}
		}
	}

	/**
	 * Only rows whose delivery is in entregasRegistradas are saved. The others keep the "Entrega
	 * no registrada" message set while reading. Records are found by delivery number and date,
	 * then either created or overwritten.
	 */
	public void importarVentas() {
		for (int i = 0; i < listaComponentes.size(); i++) {
			LecheXMLModelo registro = listaComponentes.get(i);

			if (registro.getEntrega() != null) {
				// The map keys are the delivery integer's toString. A row matches only if its file
				// text is written the same way, for example "15" matches but "015" does not.
				String entrega = entregasRegistradas.get(registro.getEntrega());
				if (entrega != null) {
					LecheVenta lecheVenta = servicioLecheVenta.obtenerPorEntregaFecha(
							Util.convertirAInteger(registro.getEntrega()), registro.getFecha());
					// No sale exists yet for this delivery and date, so one is built with every
					// field from the row and the farm from EntradaDatos.FINCA.
					if (lecheVenta == null) {
						lecheVenta = new LecheVenta();
						lecheVenta.setFecha(registro.getFecha());
						lecheVenta.setEntrega(Util.convertirAInteger(registro.getEntrega()));
						lecheVenta.setCelulasSomaticas(registro.getCelulasSomaticas());
						lecheVenta.setConteoBacterias(registro.getConteoBacterial());
						lecheVenta.setGrasa(registro.getGrasa());
						lecheVenta.setSolidos(registro.getSolidos());
						lecheVenta.setProteina(registro.getProteina());
						lecheVenta.setIdFinca(EntradaDatos.FINCA);
						lecheVenta.setKilos(registro.getKilos());
						lecheVenta.setKilosSuscritos(registro.getKilosSuscritos());
						lecheVenta.setLactosa(registro.getLactosa());
						lecheVenta.setPrecio(registro.getPrecio());
						lecheVenta.setValor(registro.getValor());
						lecheVenta.setValorSuscritos(registro.getValorSuscritos());
						lecheVenta.setPuntoCrioscopico(registro.getPuntoCrioscopico());
						servicioLecheVenta.guardar(lecheVenta);
					} else {
						lecheVenta.setCelulasSomaticas(registro.getCelulasSomaticas());
						lecheVenta.setConteoBacterias(registro.getConteoBacterial());
						lecheVenta.setGrasa(registro.getGrasa());
						lecheVenta.setGrasa(registro.getGrasa());
						lecheVenta.setSolidos(registro.getSolidos());
						lecheVenta.setProteina(registro.getProteina());
						lecheVenta.setIdFinca(EntradaDatos.FINCA);
						lecheVenta.setKilos(registro.getKilos());
						lecheVenta.setKilosSuscritos(registro.getKilosSuscritos());
						lecheVenta.setLactosa(registro.getLactosa());
						lecheVenta.setPrecio(registro.getPrecio());
						lecheVenta.setValor(registro.getValor());
						lecheVenta.setValorSuscritos(registro.getValorSuscritos());
						lecheVenta.setPuntoCrioscopico(registro.getPuntoCrioscopico());
						servicioLecheVenta.actualizar(lecheVenta);
					}
					listaComponentes.get(i).setAtencion("Ok");
				}
			}
		}
	}

	@FXML
	public void cancelar(ActionEvent event) {

		util.cerrarVentana(event);
	}

	/**
	 * The observable list is a new list that holds the same row objects, so later changes to
	 * atencion show up after a refresh. Columns are bound by property name, and the mode sets
	 * which columns are visible and what the shared labels say.
	 */
	public void mostrarDatos() {
		ObservableList<LecheXMLModelo> listComponentes = FXCollections.observableArrayList(listaComponentes);
		tcEntrega.setCellValueFactory(new PropertyValueFactory("entrega"));
		tcFecha.setCellValueFactory(new PropertyValueFactory("fecha"));
		// The cell factory turns each Date into dd/MM/yyyy text.
		tcFecha.setCellFactory((Util.AbstractConvertCellFactory<Object, Date>) value -> new SimpleDateFormat("dd/MM/yyyy").format(value));
		
		tcPuntoCrioscopico.setVisible(false);

		tcVaca.setVisible(rbLecheIndividual.isSelected());
		tcKilos.setVisible(rbVentaLeche.isSelected());
		tcPrecio.setVisible(rbVentaLeche.isSelected());
		tcConteoBacterial.setVisible(rbVentaLeche.isSelected());
		tcPuntoCrioscopico.setVisible(rbVentaLeche.isSelected());

		lblAprobado.setVisible(rbLecheIndividual.isSelected());
		txtAprobado.setVisible(rbLecheIndividual.isSelected());

		// The shared fields change meaning by mode. txtPeriodo holds the period text for
		// individual files and the number of Fincas elements for sales files.
		if (rbLecheIndividual.isSelected()) {
			lblPeriodo.setText("Periodo");
			lblReconocidas.setText("Vacas reconocidas");
			tcVaca.setCellValueFactory(new PropertyValueFactory("codigoVaca"));
		} else {
			lblPeriodo.setText("Total entregas");
			lblReconocidas.setText("Entregas reconocidas");
			tcKilos.setCellValueFactory(new PropertyValueFactory("kilos"));
			tcConteoBacterial.setCellValueFactory(new PropertyValueFactory("conteoBacterial"));
			tcPrecio.setCellValueFactory(new PropertyValueFactory("precio"));
		}

		tcGrasa.setCellValueFactory(new PropertyValueFactory("grasa"));
		tcSolidos.setCellValueFactory(new PropertyValueFactory("solidos"));
		tcProteina.setCellValueFactory(new PropertyValueFactory("proteina"));
		tcCelulasSomaticas.setCellValueFactory(new PropertyValueFactory("celulasSomaticas"));
		tcLactosa.setCellValueFactory(new PropertyValueFactory("lactosa"));
		tcAtencion.setCellValueFactory(new PropertyValueFactory("atencion"));
		tablaDatos.setItems(listComponentes);
	}

	/**
	 * txtReconocidas and listaComponentes are not cleared here. The next successful parse
	 * overwrites them.
	 */
	private void limpiarPantalla() {
		tablaDatos.setItems(null);
		// The count must start at zero because leerXMLIndividual only increments it.
		totalNoReconocidas = 0;
		txtArchivo.setText("");
		txtAsociado.setText("");
		txtPeriodo.setText("");
		txtAprobado.setText("");
		txtTotal.setText("");
		btnImportar.setDisable(true);
	}

	// Metodo para abrir XML de pesas.
	private void leerXMLIndividual() {
		// Reads the header values NO_PROD, CF_NOMBRE_ASOC, CF_FECHAS and CF_APROBADO_POR, builds
		// one row per G_FEC_MUESTRA element, and then resolves each row's cow code to an animal.
		// Of these header values, only CF_NOMBRE_ASOC is checked before use. Any exception goes to
		// util.guardarError, and the screen may then be only partly filled.
		try {
			listaComponentes = new ArrayList<LecheXMLModelo>();

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// These three features stop the parser from resolving external entities and loading
			// external DTDs, so only the chosen file is read.
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder documentBuilder = dbf.newDocumentBuilder();
			Document document = documentBuilder.parse(file);
			// Normalizing merges adjacent text nodes, so each getTextContent call returns one
			// whole value.
			document.getDocumentElement().normalize();

			// The upper-cased root name picks the report type. A name containing MCRE27 carries
			// the component columns, and MCRE28 carries analyses, of which only "CELULAS
			// SOMATICAS" is used.
			String nodoRaiz = document.getDocumentElement().getNodeName().toUpperCase();

			// The first NO_PROD in the document becomes the delivery of every row.
			String entrega = document.getDocumentElement().getElementsByTagName("NO_PROD").item(0).getTextContent();

			String nombreAsociado = "";
			if (document.getDocumentElement().getElementsByTagName("CF_NOMBRE_ASOC").item(0) != null) {
				nombreAsociado = document.getDocumentElement().getElementsByTagName("CF_NOMBRE_ASOC").item(0)
						.getTextContent();
			}
			String periodo = document.getDocumentElement().getElementsByTagName("CF_FECHAS").item(0).getTextContent();
			String funcionario = document.getDocumentElement().getElementsByTagName("CF_APROBADO_POR").item(0)
					.getTextContent();

			txtAsociado.setText(nombreAsociado);
			txtPeriodo.setText(periodo);
			txtAprobado.setText(funcionario);

			NodeList listaRegistros = document.getDocumentElement().getElementsByTagName("G_FEC_MUESTRA");
			for (int temp = 0; temp < listaRegistros.getLength(); temp++) {
				Node nodo = listaRegistros.item(temp);
				if (nodo.getNodeType() == Node.ELEMENT_NODE) {

					LecheXMLModelo datos = new LecheXMLModelo();

					Element el = (Element) nodo;
					datos.setEntrega(entrega);
					// The cow code is taken from OBSERVACIONES. ID_VACA is used only when that
					// text is empty.
					String codigoVaca = el.getElementsByTagName("OBSERVACIONES").item(0).getTextContent();
					if (codigoVaca == null || codigoVaca.isEmpty()) {
						codigoVaca = el.getElementsByTagName("ID_VACA").item(0).getTextContent();
					}
					datos.setCodigoVaca(codigoVaca);
					datos.setFecha(Util.convertirFecha(el.getElementsByTagName("FEC_MUESTRA").item(0).getTextContent()));

					if (nodoRaiz.contains("MCRE27")) {
						datos.setGrasa(Util.convertirADouble(el.getElementsByTagName("GRASA").item(0).getTextContent()));
						datos.setSolidos(
								Util.convertirADouble(el.getElementsByTagName("SOLIDOS").item(0).getTextContent()));
						datos.setProteina(
								Util.convertirADouble(el.getElementsByTagName("PROTEINA").item(0).getTextContent()));
						datos.setLactosa(
								Util.convertirADouble(el.getElementsByTagName("LACTOSA").item(0).getTextContent()));
					} else if (nodoRaiz.contains("MCRE28") && el.getElementsByTagName("CF_COMPONENTE").item(0)
							.getTextContent().equalsIgnoreCase("CELULAS SOMATICAS")) {
						datos.setCelulasSomaticas(Util.convertirAInteger(
								el.getElementsByTagName("VALOR_ANALISIS").item(0).getTextContent()));
					}

					// Rows with no value to import are dropped, so the total counts only rows that
					// carry data.
					if (datos.getGrasa() != null || datos.getSolidos() != null || datos.getProteina() != null
							|| datos.getCelulasSomaticas() != null) {
						listaComponentes.add(datos);
					}
				}
			}
			txtTotal.setText(Util.convertirAString(listaComponentes.size()));
			// Each non-empty code is looked up as a female animal of EntradaDatos.FINCA on the
			// sample date. A null id or an empty code flags the row and counts it as unrecognized.
			for (int i = 0; i < listaComponentes.size(); i++) {
				String codigo = listaComponentes.get(i).getCodigoVaca();
				Date fecha = listaComponentes.get(i).getFecha();
				if (codigo != null && !codigo.equals("")) {
					Integer idAnimal = servicioAnimal.obtenerPorCodigoTipoFecha(codigo, EntradaDatos.ANIMAL_HEMBRA,
							fecha, EntradaDatos.FINCA);
					listaComponentes.get(i).setIdAnimal(idAnimal);
					if (idAnimal == null) {
						listaComponentes.get(i).setAtencion("Vaca no existe en la finca.");
						this.totalNoReconocidas++;
					}
				} else {
					listaComponentes.get(i).setAtencion("No se puede localizar la vaca.");
					this.totalNoReconocidas++;
				}
			}
			// For example, 20 rows with 3 unrecognized gives 17 and enables import. If every row
			// is unrecognized, the result is 0 and import stays disabled.
			Integer totalValidas = listaComponentes.size() - totalNoReconocidas;
			txtReconocidas.setText(Util.convertirAString(totalValidas));
			btnImportar.setDisable(totalValidas == 0);

			// Called after the cows are resolved, so the table already shows the atencion
			// messages.
			mostrarDatos();

			if (totalNoReconocidas > 0) {
				modalUtil.mensajeAdvertencia(
						"Hay vacas en el archivo XML no reconocidas  en la finca. Los datos de vacas no reconocidas no se pueden importar.");
			}
		} catch (Exception ex) {
			// The error is passed to util.guardarError, and this method shows no message of its
			// own.
			util.guardarError(ex);
		}
	}

	/**
	 * Runs in two passes. First, each Fincas element's Numero is looked up as a registered
	 * delivery of this farm. Then each DiaSemanal element becomes one row of kilos, money and
	 * components. Rows whose delivery was not found are flagged but still listed.
	 */
	private void leerXMLVentaLeche() {
		try {
			listaComponentes = new ArrayList<LecheXMLModelo>();
			// Month abbreviations follow the default locale. A date that fails to parse throws,
			// and the catch below ends the whole read.
			String pattern = "dd-MMM-yy";
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
			Double celulas = 0.0;
			Double conteo = 0.0;
			Integer entregasConocidas = 0;

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder documentBuilder = dbf.newDocumentBuilder();
			Document document = documentBuilder.parse(file);
			document.getDocumentElement().normalize();

			document.getDocumentElement().getNodeName();

			String nombreAsociado = "";
			if (document.getDocumentElement().getAttribute("nombre") != null) {
				nombreAsociado = document.getDocumentElement().getAttribute("nombre");
			}
			NodeList listaEntregas = document.getDocumentElement().getElementsByTagName("Fincas");
			txtAsociado.setText(nombreAsociado);
			// Shows the number of Fincas elements, which mostrarDatos labels "Total entregas".
			txtPeriodo.setText(Util.convertirAString(listaEntregas.getLength()));

			for (int i = 0; i < listaEntregas.getLength(); i++) {

				Node e = listaEntregas.item(i);
				if (e.getNodeType() == Node.ELEMENT_NODE) {

					Element ent = (Element) e;
					String numeroEntrega = ent.getAttribute("Numero");
					if (numeroEntrega != null) {
						// Deliveries found for this farm are counted and added to
						// entregasRegistradas. importarVentas uses that map to decide which rows
						// to save.
						PlantaLeche entrega = servicioPlantaLeche.obtenerPorEntrega(EntradaDatos.FINCA,
								Util.convertirAInteger(numeroEntrega));
						if (entrega != null) {
							entregasConocidas++;
							entregasRegistradas.put(entrega.getEntrega().toString(), entrega.getNombreAsociado());
						}
					}
				}
			}
			txtReconocidas.setText(entregasConocidas.toString());

			// Each DiaSemanal must sit three levels below a Fincas element. The cast of the third
			// parent to Element depends on that layout, and that element's Numero becomes the
			// row's delivery.
			NodeList listaDias = document.getDocumentElement().getElementsByTagName("DiaSemanal");

			for (int temp = 0; temp < listaDias.getLength(); temp++) {
				Node nodo = listaDias.item(temp);
				if (nodo.getNodeType() == Node.ELEMENT_NODE) {

					LecheXMLModelo datos = new LecheXMLModelo();

					Node fechaSemanal = nodo.getParentNode();
					Node produccionLeche = fechaSemanal.getParentNode();
					Node fincas = produccionLeche.getParentNode();
					Element entrega = (Element) fincas;
					datos.setEntrega(entrega.getAttribute("Numero"));

					Element el = (Element) nodo;
					Date fecha = simpleDateFormat.parse(el.getAttribute("Fecha"));
					datos.setFecha(fecha);

					NodeList lista = el.getChildNodes();
					Double totalLeche = 0.0;

					// Each child element is one value, named by its Componente attribute.
					// Thousands separators are removed from amounts before parsing, while
					// percentages are parsed as they appear.
					for (int i = 0; i < lista.getLength(); i++) {
						Node nodoi = lista.item(i);
						if (nodoi.getNodeType() == Node.ELEMENT_NODE) {

							Element elemento = (Element) nodoi;
							String componente = elemento.getAttribute("Componente");

							if (componente.equals("KG. LECHE SUSCRITOS")) {
								// Kilos is the sum of subscribed and unsubscribed milk, in either
								// order, because a missing value counts as 0. For example, "1,200"
								// and "300" give 1500.
								datos.setKilos((datos.getKilos() != null ? datos.getKilos() : 0)
										+ Util.convertirADouble(nodoi.getTextContent().replace(",", "")));
								datos.setKilosSuscritos(
										Util.convertirADouble(nodoi.getTextContent().replace(",", "")));
							}
							if (componente.equals("KG. LECHE NO SUSCRITA")) {
								datos.setKilos((datos.getKilos() != null ? datos.getKilos() : 0)
										+ Util.convertirADouble(nodoi.getTextContent().replace(",", "")));
							}
							if (componente.equals("TOTAL LECHE SUSCRITA")) {
								datos.setValorSuscritos(Util.convertirADouble(nodoi.getTextContent().replace(",", "")));
							}
							if (componente.equals("TOTAL GENERAL DIARIO")) {
								totalLeche = Util.convertirADouble(nodoi.getTextContent().replace(",", ""));
							}

							if (componente.equals("% GRASA")) {
								datos.setGrasa(Util.convertirADouble(nodoi.getTextContent()));
							}
							if (componente.equals("% SOLIDOS TOTALES")) {
								datos.setSolidos(Util.convertirADouble(nodoi.getTextContent()));
							}
							if (componente.equals("% PROTEINA")) {
								datos.setProteina(Util.convertirADouble(nodoi.getTextContent()));
							}
							if (componente.equals("% LACTOSA + MINERALES")) {
								datos.setLactosa(Util.convertirADouble(nodoi.getTextContent()));
							}
							// Counts are rounded to the nearest whole number, for example
							// "245,600.4" gives 245600.
							if (componente.equals("CONTEO CELULAS SOMATICAS")) {
								celulas = Util.convertirADouble(nodoi.getTextContent().replace(",", ""));
								datos.setCelulasSomaticas((int) Math.round(celulas));
							}
							if (componente.equals("CONTEO BACTERIAL")) {
								conteo = Util.convertirADouble(nodoi.getTextContent().replaceAll(",", ""));
								datos.setConteoBacterial((int) Math.round(conteo));
							}
						}

					}
					// A day is kept only when it has a positive daily total and some kilos. The
					// price is the total divided by kilos, kept to two decimals by df. For
					// example, 1000 / 3 = 333.333 becomes 333.33.
					if (totalLeche != null && totalLeche > 0 && datos.getKilos() != null) {
						datos.setPrecio(Util.convertirADouble(df.format(totalLeche / datos.getKilos())));
						datos.setValor(Util.convertirADouble(totalLeche));
						
						listaComponentes.add(datos);
					}
				}
			}

			// Rows whose delivery is not in entregasRegistradas are marked. Their atencion is what
			// shows they will not be imported.
			for (int i = 0; i < listaComponentes.size(); i++) {
				String entrega = listaComponentes.get(i).getEntrega();
				if (entrega != null && !entrega.equals("")) {
					String numero = entregasRegistradas.get(entrega);
					if (numero == null) {
						listaComponentes.get(i).setAtencion("Entrega no registrada en la finca.");
					}
				}
			}
			txtTotal.setText(Util.convertirAString(listaComponentes.size()));
			// Import is enabled when at least one delivery in the file is known, even if other
			// rows are flagged.
			btnImportar.setDisable(entregasConocidas == 0);

			mostrarDatos();

			// Warns when some Fincas elements did not match a registered delivery.
			if (entregasConocidas < listaEntregas.getLength()) {
				modalUtil.mensajeAdvertencia(
						"Hay números de entrega no reconocidas para la finca. Si las entregas mostradas pertenecen a su finca es necesario entonces que registre los datos de la planta de leche en el menú correspondiente de registro de datos de planta de leche."
								+ " Los datos de entregas no reconocidas no serán importados.");
			}
		} catch (Exception ex) {
			util.guardarError(ex);
		}
	}

	/**
	 * Any change of file type clears the screen and disables import. This keeps rows parsed for
	 * one mode from reaching the other mode's importer.
	 */
	public void listenerTipoArchivo() {
		grupoTipoArchivo.selectedToggleProperty().addListener((observable, oldToggle, newToggle) -> {
			limpiarPantalla();
		});
	}

	/**
	 * Opens the help window through ventanaUtil. A UtilExcepcion is caught and dropped, so no
	 * message is shown.
	 */
	@FXML
	private void mostrarVentanaAyuda() {
		try {
			ImportarLecheDosPinosAyudaControlador controlador = ventanaUtil
					.<ImportarLecheDosPinosAyudaControlador>mostrarVentana("Importar datos de leche de Dos Pinos",
							ImportarLecheDosPinosAyudaControlador.class);
		} catch (UtilExcepcion excepcion) {
		}
	}

	/**
	 * Puts an image on each of the four buttons.
	 */
	public void mostrarIconos() {
		util.iconoBoton(btnCerrar, "Closed.png");
		util.iconoBoton(btnSeleccionarArchivo, "Abrir.png");
		util.iconoBoton(btnAyuda, "Ayuda.png");
		util.iconoBoton(btnImportar, "Importar.png");
	}

	public String getNombrearchivo() {
		return nombrearchivo;
	}

	public void setNombrearchivo(String nombrearchivo) {
		this.nombrearchivo = nombrearchivo;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public List<LecheXMLModelo> getListaComponentes() {
		return listaComponentes;
	}

	/**
	 * Replacing the list does not change the table until mostrarDatos runs again.
	 */
	public void setListaComponentes(List<LecheXMLModelo> listaComponentes) {
		this.listaComponentes = listaComponentes;
	}

	public Integer getTotalNoReconocidas() {
		return totalNoReconocidas;
	}

	/**
	 * The value read here is used by leerXMLIndividual when it computes the recognized total.
	 */
	public void setTotalNoReconocidas(Integer totalNoReconocidas) {
		this.totalNoReconocidas = totalNoReconocidas;
	}

}
