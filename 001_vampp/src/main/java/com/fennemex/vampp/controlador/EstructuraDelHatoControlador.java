/*
 * Builds a herd-structure screen for the current farm (EntradaDatos.FINCA) at a date typed in
 * txtFechaIngresada. The screen shows one of three views: an age-band table with a lactation table
 * beside it, a per-lot table, or a tree that consolidates every farm of the farm's group. A focus
 * listener validates the typed date into fechaConFormato. Each button handler reloads the shared
 * category lists (novillas, primerizas, vacas, toros MN, machos) from the services, counts them
 * into InfoColumnaTipos rows keyed by the nombre of the Columna definitions, and shows its view
 * while hiding the others. The handler also sets one of three control flags, which imprimir reads
 * to choose which report to generate from the same rows and column lists.
 */
package com.fennemex.vampp.controlador;

import ar.com.fdvs.dj.domain.constants.Font;
import ar.com.fdvs.dj.domain.constants.Page;

import com.fennemex.vampp.componentes.InfoColumnaTipos;
import com.fennemex.vampp.componentes.UtilColumna;
import com.fennemex.vampp.constantes.Constantes;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Columna;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Grupo;
import com.fennemex.vampp.entidad.ListaEstandar;
import com.fennemex.vampp.modelo.EstructuraDelHatoConsolidadoModelo;
import com.fennemex.vampp.modelo.EstructuraDelHatoModelo;
import com.fennemex.vampp.modelo.FincaModelo;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioGrupo;
import com.fennemex.vampp.servicio.ServicioListaEstandar;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import com.fennemex.vampp.util.reporte.ServicioReporte;
import com.fennemex.vampp.util.reporte.Subreporte;

import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableView;
import javafx.scene.control.cell.TreeItemPropertyValueFactory;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;

import javax.inject.Inject;

public class EstructuraDelHatoControlador implements Initializable {

	/**
	 * Each key names both a parameter in the report map and the data source of the matching
	 * subreport in imprimirTablaMostrar. The two uses must stay equal, or the rows will not reach
	 * their subreport.
	 */
	private static final String LISTAS_SEVICIO_TABLAPRINCIPAL = "listaServicioTablaPrincipal";
	private static final String LISTAS_SERVICIO_TABLASECUNDARIA = "listaServicioTablaSecundaria";
	/**
	 * Rebuilt on every print of the main view from the current column lists, so they reflect the
	 * columns last created by mostrar.
	 */
	private Subreporte subReporteTablaPrincipal;
	private Subreporte subReporteTablaSecundaria;
	/**
	 * Column definitions for the age-band table. inicializaVariablesTablaPrincipal fills their
	 * header, width and nombre, and each nombre is the key under which llenarTablaPrincipal stores
	 * a cell value in an InfoColumnaTipos row. The same objects are appended to the column list on
	 * every mostrar, so their settings are shared by all builds of the table.
	 */
	Columna edadAnos = new Columna();
	Columna novillaHato = new Columna();
	Columna porcentajeNovilla = new Columna();
	Columna primeriza = new Columna();
	Columna porcentajePrimeriza = new Columna();
	Columna vacaHato = new Columna();
	Columna porcentajeVacas = new Columna();
	Columna torosMn = new Columna();
	Columna porcentajeTorosMN = new Columna();
	Columna macho = new Columna();
	Columna porcentajeMachos = new Columna();
	Columna totalHato = new Columna();
	// Variables lactancia
	Columna diasLactancia = new Columna();
	/**
	 * Lactation table columns. The lactation number or a summary label goes under diasLactancia,
	 * the count or summary value under animalesEnLactancia, and the share of all lactation animals
	 * under porcentajeAnimaleLactancia.
	 */
	Columna animalesEnLactancia = new Columna();
	Columna porcentajeAnimaleLactancia = new Columna();

	// Columnas por lote
	Columna lote = new Columna();
	/**
	 * Per-lot table columns, configured by inicializaVariablesTablaPrincipalPorLotes. Their nombre
	 * values are the keys written by mostrarPorLotes and filaSinLote.
	 */
	Columna novillaPorLote = new Columna();
	Columna porcentajeNovillaPorLote = new Columna();
	Columna primerizasPorLote = new Columna();
	Columna porcentajePrimerizasPorLote = new Columna();
	Columna vacasPorLote = new Columna();
	Columna porcentajeVacasPorLote = new Columna();
	Columna totalHembrasPorLoteHato = new Columna();
	Columna porcentajeHembrasPorLoteHato = new Columna();

	/**
	 * Male counts and the overall total per lot. Machos have no sub-categories here, and toros MN
	 * are not part of the per-lot table at all.
	 */
	Columna totalMachosPorLoteHato = new Columna();
	Columna porcentajeMachosPorLoteHato = new Columna();
	Columna totalPorLoteHato = new Columna();

	// Tabla Consolidado
	TreeTableColumn<EstructuraDelHatoConsolidadoModelo, String> treeTableColumn1 = new TreeTableColumn<EstructuraDelHatoConsolidadoModelo, String>("Finca");
	/**
	 * Columns of the on-screen consolidated tree. mostrarConsolidado binds each column to a
	 * property of EstructuraDelHatoConsolidadoModelo and adds them to tablaConsolidado only on the
	 * first build, guarded by controlColumnasConsolidado, so repeated clicks do not add the same
	 * columns again.
	 */
	TreeTableColumn<EstructuraDelHatoConsolidadoModelo, String> treeTableColumn2 = new TreeTableColumn<EstructuraDelHatoConsolidadoModelo, String>("Lote");
	TreeTableColumn<EstructuraDelHatoConsolidadoModelo, String> treeTableColumn3 = new TreeTableColumn<EstructuraDelHatoConsolidadoModelo, String>("Novilla");
	TreeTableColumn<EstructuraDelHatoConsolidadoModelo, String> treeTableColumn4 = new TreeTableColumn<EstructuraDelHatoConsolidadoModelo, String>(" % ");
	TreeTableColumn<EstructuraDelHatoConsolidadoModelo, String> treeTableColumn5 = new TreeTableColumn<EstructuraDelHatoConsolidadoModelo, String>("Primeriza");
	TreeTableColumn<EstructuraDelHatoConsolidadoModelo, String> treeTableColumn6 = new TreeTableColumn<EstructuraDelHatoConsolidadoModelo, String>(" % ");
	TreeTableColumn<EstructuraDelHatoConsolidadoModelo, String> treeTableColumn7 = new TreeTableColumn<EstructuraDelHatoConsolidadoModelo, String>("Vaca");
	TreeTableColumn<EstructuraDelHatoConsolidadoModelo, String> treeTableColumn8 = new TreeTableColumn<EstructuraDelHatoConsolidadoModelo, String>(" % ");
	TreeTableColumn<EstructuraDelHatoConsolidadoModelo, String> treeTableColumn9 = new TreeTableColumn<EstructuraDelHatoConsolidadoModelo, String>("Total Hembras");
	TreeTableColumn<EstructuraDelHatoConsolidadoModelo, String> treeTableColumn10 = new TreeTableColumn<EstructuraDelHatoConsolidadoModelo, String>(" % ");
	TreeTableColumn<EstructuraDelHatoConsolidadoModelo, String> treeTableColumn11 = new TreeTableColumn<EstructuraDelHatoConsolidadoModelo, String>("Total Machos");
	TreeTableColumn<EstructuraDelHatoConsolidadoModelo, String> treeTableColumn12 = new TreeTableColumn<EstructuraDelHatoConsolidadoModelo, String>(" % ");
	TreeTableColumn<EstructuraDelHatoConsolidadoModelo, String> treeTableColumn13 = new TreeTableColumn<EstructuraDelHatoConsolidadoModelo, String>("Total");

	// Variables de consolidado.
	Columna fincaConsolidado = new Columna();
	/**
	 * Column definitions used only when printing the consolidated view. The keys written in
	 * mostrarConsolidado are string literals such as "novillaConsolidado", and each must equal the
	 * nombre its definition receives in inicializaVariablesTablaConsolidado.
	 */
	Columna loteConsolidado = new Columna();
	Columna novillaConsolidado = new Columna();
	Columna porcentajeNovillaConsolidado = new Columna();
	Columna primerizaConsolidado = new Columna();
	Columna porcentajePrimerizaConsolidado = new Columna();
	Columna vacaConsolidado = new Columna();
	Columna porcentajeVacaConsolidado = new Columna();
	Columna totalHembrasConsolidado = new Columna();
	Columna porcentajeTotalHembrasConsolidado = new Columna();
	Columna totalMachosConsolidado = new Columna();
	Columna porcentajeTotalMachosConsolidado = new Columna();
	Columna totalConsolidado = new Columna();

	/**
	 * Record which view was built last. mostrar, mostrarPorLotes and mostrarConsolidado each set
	 * exactly one of the three to true and the other two to false, and imprimir prints the view
	 * whose flag is set. All start false in initialize, so printing before any view is built
	 * produces nothing.
	 */
	private Boolean controlTablaPrincipalConLactancia;
	private Boolean controlTablaPorLote;
	private Boolean controlTablaConsolidado;
	/**
	 * Set to true once the tree columns have been bound and added, so later consolidated builds
	 * only replace the tree root.
	 */
	private Boolean controlColumnasConsolidado;
	/**
	 * Set only by the focus listener when util.validarFecha accepts the typed text.
	 * llenarTablaPrincipal, mostrarPorLotes and the cow-count service calls in
	 * llenarTablaLactancia query with it. The lactation and consolidated lists instead parse the
	 * text field.
	 */
	private Date fechaConFormato;
	/**
	 * Pattern used to parse the field text in cargarListasConsolidado and cargarListasLactancia,
	 * and to format dates elsewhere.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	/**
	 * Group id of the current farm, taken in iniciaComponentes when the farm belongs to a group.
	 */
	private int idAgrupacion = 0;
	/**
	 * Counts for the age band being processed in llenarTablaPrincipal. They are reset to 0 at the
	 * start of each band, so after the loop they hold only the last band's counts.
	 */
	private int totalNovillas = 0;
	private int totalPrimerizas = 0;
	private int totalVacas = 0;
	private int totalTorosMn = 0;
	private int totalMachos = 0;
	private int totalFila;
	/**
	 * Scratch value, overwritten by each category's percentage within a band just before it is
	 * formatted into the row.
	 */
	private double porcentaje = 0;
	/**
	 * totalFilaLactancia is the count for the lactation number being processed.
	 * totalPartoLactancia counts lactation records that carry a birth number, and
	 * totalPromedioNumLactanciaVacas counts those with a lactation above 0. Both are reset at the
	 * start of llenarTablaLactancia.
	 */
	private int totalFilaLactancia;
	private int totalPartoLactancia;
	private int totalPromedioNumLactanciaVacas;
	/**
	 * After calculaEdadMasGrande this holds the oldest age in whole years, which sets the last age
	 * band llenarTablaPrincipal builds. lactanciaEdadMasGrande likewise bounds the lactation
	 * numbers looped from 2.
	 */
	private int edadMasGrande = 0;
	private int lactanciaEdadMasGrande = 0;
	private boolean iniciarTablasMostrar = true;
	private Date fechaActual;
	/**
	 * The todasColumnas lists hold entity Columna definitions as they are handed to
	 * util.crearColumnasTabla.
	 */
	private List<Columna> todasColumnasPrincipal;
	private List<Columna> todasColumnasSecundaria;
	private List<Columna> todasColumnasPorLote;
	private List<Columna> todasColumnasConsolidado;
	/**
	 * Farms of the current farm's group. The list is filled in iniciaComponentes and reloaded in
	 * mostrarConsolidado before the tree is built.
	 */
	private List<FincaModelo> listaFincasConsolidado = new ArrayList<>();
	private UtilColumna utilColumna;
	private List<com.fennemex.vampp.componentes.Columna> listaColumnas;
	private List<Columna> todasColumnas;
	/**
	 * The granTotal fields sum every farm of the group during the first pass of
	 * mostrarConsolidado. The LoteConsolidado fields hold one farm's counts during the second
	 * pass. inicializaTotalesConsolidado zeroes both sets.
	 */
	private int granTotalNovilla;
	private int totalNovillaLoteConsolidado;
	private int granTotalPrimeriza;
	private int totalPrimerizaLoteConsolidado;
	private int granTotalVacas;
	private int totalVacaConsolidadoLoteConsolidado;
	private int granTotalHembras;
	private int totalHembrasLoteConsolidado;
	private int granTotalMachos;
	private int totalMachosLoteConsolidado;
	private int granTotal;
	private int totalLoteConsolidado;
	private Date fechaIngresada;
	/**
	 * Report parameters built in imprimirTablaMostrar; null until the first print of the main
	 * view.
	 */
	private Map<String, Object> parametros;
	/**
	 * One UtilColumna per table. Each is built with ventanaUtil in initialize and converts
	 * component columns into TableColumns for its own table.
	 */
	private UtilColumna utilColumnaPrincipal;
	private UtilColumna utilColumnaSecundaria;
	private UtilColumna utilColumnaPorLotes;
	private UtilColumna utilColumnaPorConsolidado;
	/**
	 * Component columns returned by util.crearColumnasTabla. They become both the table columns
	 * and the report columns, so printing uses exactly what the table shows.
	 */
	private List<com.fennemex.vampp.componentes.Columna> listaColumnasPrincipal;
	private List<com.fennemex.vampp.componentes.Columna> listaColumnasSecundaria;
	private List<com.fennemex.vampp.componentes.Columna> listaColumnasPorLotes;
	private List<com.fennemex.vampp.componentes.Columna> listaColumnasConsolidados;
	/**
	 * Data rows, one InfoColumnaTipos per table line, with cells stored under the column nombre
	 * keys. The same lists are passed to the report generators.
	 */
	private List<InfoColumnaTipos> listaInfoColumnasPrincipal;
	private List<InfoColumnaTipos> listaInfoColumnasSecundario;
	private List<InfoColumnaTipos> listaInfoColumnasPorLotes;
	private List<InfoColumnaTipos> listaInfoColumnasConsolidado;
	/**
	 * Category lists of the farm currently loaded. cargarListas and cargarListasConsolidado
	 * replace them with service results, so every view reads whichever load ran last.
	 */
	private List<EstructuraDelHatoModelo> listaNovillas = new ArrayList<>();
	private List<EstructuraDelHatoModelo> listaTorosMn = new ArrayList<>();
	private List<EstructuraDelHatoModelo> listaMachos = new ArrayList<>();
	private List<EstructuraDelHatoModelo> listaVacas = new ArrayList<>();
	private List<EstructuraDelHatoModelo> listaPrimeriza = new ArrayList<>();
	/**
	 * listaLactancia supplies the rows from lactation 2 up to its last element's lactation.
	 * listaLactanciaCero and listaLactanciaUno supply rows 0 and 1 directly through their sizes.
	 */
	private List<EstructuraDelHatoModelo> listaLactancia = new ArrayList<>();
	private List<EstructuraDelHatoModelo> listaLactanciaCero = new ArrayList<>();
	private List<EstructuraDelHatoModelo> listaLactanciaUno = new ArrayList<>();
	private List<Grupo> listaDeLotes = new ArrayList<>();
	private List<Grupo> listaDeLotesConsolidado = new ArrayList<>();
	/**
	 * Ids of the animals in listaLactancia and listaLactanciaUno, rebuilt on each lactation fill
	 * and passed to the cow-count services.
	 */
	private List<Integer> listaIdAnimalLactancia = new ArrayList<>();
	private List<Integer> listaIdAnimalLactanciaUno = new ArrayList<>();
	private List<EstructuraDelHatoModelo> listaUltimoParto = new ArrayList<>();
	/**
	 * txtFechaIngresada is public and is read by every view and print method as the date text.
	 */
	@FXML
	public TextField txtFechaIngresada;
	@FXML
	private Button btnMostrar;
	@FXML
	private Button btnPorLotes;
	@FXML
	private Button btnConsolidado;
	@FXML
	private Button btnCerrar;
	/**
	 * FXMLLoader injects the tables from the view after the constructor has run, replacing these
	 * initial instances. tablaConsolidado holds EstructuraDelHatoConsolidadoModelo tree items; the
	 * other three tables hold InfoColumnaTipos rows.
	 */
	@FXML
	private TableView tablaDeDatosPrincipal = new TableView();
	@FXML
	private TableView tablaDeDatosSecundaria = new TableView();
	@FXML
	private TableView tablaDeDatosPorLote = new TableView();
	@FXML
	private TreeTableView<EstructuraDelHatoConsolidadoModelo> tablaConsolidado = new TreeTableView<>();
	@FXML
	private Button btnImprimir;
	/**
	 * Injected collaborators. servicioAnimal returns the category and lactation lists, and
	 * servicioVaca the dry-cow and birth counts. servicioGrupo returns the lots of a farm,
	 * servicioFinca the farm and group data, and servicioColumna the base column list.
	 * servicioListaEstandar supplies the report setup and servicioReporte generates the report.
	 */
	@Inject
	private ModalUtil modalUtil;
	@Inject
	private ServicioAnimal servicioAnimal;
	@Inject
	private Util util;
	@Inject
	private VentanaUtil ventanaUtil;
	@Inject
	private ServicioColumna servicioColumna;
	@Inject
	private ServicioGrupo servicioGrupo;
	@Inject
	private ServicioFinca servicioFinca;
	@Inject
	private ServicioListaEstandar servicioListaEstandar;
	@Inject
	private ServicioReporte servicioReporte;
	@Inject
	private ServicioVaca servicioVaca;

	/**
	 * Called by JavaFX after injection. It hides all four tables so nothing shows until a button
	 * builds a view, and creates the per-table lists and UtilColumna helpers that the show methods
	 * rely on. It then enables or disables the consolidated button from the farm's group and
	 * registers the date focus listener.
	 */
	@Override
	public void initialize(URL url, ResourceBundle rb) {
		mostrarIconos();
		controlColumnasConsolidado = false;
		controlTablaPrincipalConLactancia = false;
		controlTablaPorLote = false;
		controlTablaConsolidado = false;
		// Visibility is later switched per view by the show methods, which always hide the tables
		// of the other views.
		tablaDeDatosPrincipal.setVisible(false);
		tablaDeDatosSecundaria.setVisible(false);
		tablaDeDatosPorLote.setVisible(false);
		tablaConsolidado.setVisible(false);

		// General columna principal
		listaColumnasPrincipal = new ArrayList<>();
		listaInfoColumnasPrincipal = new ArrayList<>();
		// Each table gets its own converter so the column sets of different views never mix.
		utilColumnaPrincipal = new UtilColumna(ventanaUtil);
		// General columna secundaria
		listaColumnasSecundaria = new ArrayList<>();
		listaInfoColumnasSecundario = new ArrayList<>();
		utilColumnaSecundaria = new UtilColumna(ventanaUtil);
		// General columna por lote
		listaColumnasPorLotes = new ArrayList<>();
		listaInfoColumnasPorLotes = new ArrayList<>();
		utilColumnaPorLotes = new UtilColumna(ventanaUtil);
		// General columna consolidado
		listaInfoColumnasConsolidado = new ArrayList<>();
		listaColumnasConsolidados = new ArrayList<>();
		// Needs servicioFinca, so it runs after injection and before the user can press the
		// consolidated button.
		iniciaComponentes();
		// Registered once here; the listener stays active for the life of the screen.
		eventoFocusTxtFecha();
	}

	/*
	 * Pasos para calcular la edad mas grande.
	 *
	 * 1-. Primero separamos el ultimo elemento de cada tipo de lista.
	 *
	 * 2-. Estas listas seria las lista que cargan nuestro datos (listaNovillas,
	 * listaMachos, listaVaca, listaTorosMn y listaPrimeriza.
	 *
	 * Solo preguntamos si dicha lista no esta null y si no esta vacia y guardamos
	 * su ultimo elemento en la variable representante de dicha lista.
	 *
	 * 3-. Una vez ya separados todo los ultimos elementos preguntamos lo siguiente:
	 *
	 * Si la variable que representa la lista no es null y la variable edadMasGrande
	 * es menor o igual a los meses de la lista guardamos estos meses en la variable
	 * edadMasGrande.
	 *
	 * repetimos la misma pregunta para cada variable.
	 *
	 * 4-. Al final dividimos entre 12 para dejar edadMasGrande en anos:
	 * edadMasGrande = edadMasGrande/12;
	 */
	private void calculaEdadMasGrande() {
		// Example: if the last primeriza is 30 months old, the last vaca 97 and the last macho 40,
		// edadMasGrande ends at 97, and 97 / 12 = 8 by integer division, so llenarTablaPrincipal
		// builds bands "0 - 1" through "8 - 9". Because the comparisons use <=, ties keep the same
		// value.
		EstructuraDelHatoModelo primerizaMayorEdad = null;
		EstructuraDelHatoModelo novillaMayorEdad = null;
		EstructuraDelHatoModelo vacaMayorEdad = null;
		EstructuraDelHatoModelo toroMnMayorEdad = null;
		EstructuraDelHatoModelo machoMayorEdad = null;
		if (!listaPrimeriza.isEmpty() && listaPrimeriza != null) {
			primerizaMayorEdad = listaPrimeriza.get(listaPrimeriza.size() - 1);
		}
		if (!listaNovillas.isEmpty() && listaNovillas != null) {
			novillaMayorEdad = listaNovillas.get(listaNovillas.size() - 1);
		}

		if (!listaVacas.isEmpty() && listaVacas != null) {
			vacaMayorEdad = listaVacas.get(listaVacas.size() - 1);
		}

		if (!listaTorosMn.isEmpty() && listaTorosMn != null) {
			toroMnMayorEdad = listaTorosMn.get(listaTorosMn.size() - 1);
		}
		if (!listaMachos.isEmpty() && listaMachos != null) {
			machoMayorEdad = listaMachos.get(listaMachos.size() - 1);
		}
		// Each check skips a category whose list was empty, since its variable is still null.
		if (primerizaMayorEdad != null && edadMasGrande <= primerizaMayorEdad.getEdad()) {
			edadMasGrande = primerizaMayorEdad.getEdad();
		}
		if (novillaMayorEdad != null && edadMasGrande <= novillaMayorEdad.getEdad()) {
			edadMasGrande = novillaMayorEdad.getEdad();
		}
		if (vacaMayorEdad != null && edadMasGrande <= vacaMayorEdad.getEdad()) {
			edadMasGrande = vacaMayorEdad.getEdad();
		}
		if (toroMnMayorEdad != null && edadMasGrande <= toroMnMayorEdad.getEdad()) {
			edadMasGrande = toroMnMayorEdad.getEdad();
		}
		if (machoMayorEdad != null && edadMasGrande <= machoMayorEdad.getEdad()) {
			edadMasGrande = machoMayorEdad.getEdad();
		}
		edadMasGrande = edadMasGrande / 12;
	}

	// Calcula la lactancia mas grande de la tabla secundaria.
	private void calculaEdadMasGrandeLactancia() {
		// Uses the last element of listaLactancia as the highest lactation number. When the list
		// is empty, the field keeps the value from the previous fill. Example: a last element with
		// lactancia 6 makes the lactation loop run for 2 through 6.
		EstructuraDelHatoModelo lactanciaMayorEdad = null;
		if (!listaLactancia.isEmpty() && listaLactancia != null) {
			lactanciaMayorEdad = listaLactancia.get(listaLactancia.size() - 1);
		}
		if (lactanciaMayorEdad != null) {
			lactanciaEdadMasGrande = lactanciaMayorEdad.getLactancia();
		}
	}

	/**
	 * Builds the age-band and lactation views and sets their flag so imprimir prints both tables.
	 * It clears every table and its lists, then configures the column definitions and builds the
	 * table columns again, in that order, because borrarTablas removes the columns the establecer
	 * methods add. Rows are filled only when the date field has text. Otherwise the two tables get
	 * their new columns but no data, and their visibility is left unchanged.
	 */
	@FXML
	private void mostrar(ActionEvent event) {
		controlTablaPrincipalConLactancia = true;
		controlTablaPorLote = false;
		controlTablaConsolidado = false;
		String fecha = txtFechaIngresada.getText();
		borrarTablas();
		inicializaVariablesTablaPrincipal();
		establecerCloumnasTablaPrincipal();
		inicializaVariablesTablaSecundaria();
		establecerCloumnasTablaSecundaria();
		// Only the main and lactation tables are shown; the per-lot table and the consolidated
		// tree are hidden.
		if (!fecha.equals("")) {
			tablaConsolidado.setVisible(false);
			tablaDeDatosPorLote.setVisible(false);
			tablaDeDatosSecundaria.setVisible(true);
			tablaDeDatosPrincipal.setVisible(true);
			totalPartoLactancia = 0;
			totalPromedioNumLactanciaVacas = 0;
			llenarTablaPrincipal();
			llenarTablaLactancia();
		}
	}

	// Tabla principal(Edad en años)
	private void llenarTablaPrincipal() {
		// Fills the age-band table. Each animal falls in the band [r, r + 1) years that contains
		// its age, computed as days / 30.4 / 12. The table has one row per band with at least one
		// animal, then a Promedio row (years:months), a Total row and a Porcentaje row. The five
		// lists are loaded with fechaConFormato, so the table reflects the last date the focus
		// listener accepted.
		listaInfoColumnasPrincipal.removeAll(listaInfoColumnasPrincipal);
		int edadMesesNovillas = 0;
		double edadAnosNovillas = 0;
		int edadMesesPrimeriza = 0;
		double edadAnosPrimeriza = 0;
		int edadMesesVacas = 0;
		double edadAnosVacas = 0;
		int edadMesesTorosMn = 0;
		double edadAnosTorosMn = 0;
		int edadMesesMachos = 0;
		double edadAnosMachos = 0;
		totalNovillas = 0;
		totalPrimerizas = 0;
		totalVacas = 0;
		totalTorosMn = 0;
		totalMachos = 0;
		int rangoEdad = 0;
		DecimalFormatSymbols separadoresPersonalizados = new DecimalFormatSymbols();
		separadoresPersonalizados.setDecimalSeparator(':');
		// df ("#.0") prints percentages with one decimal, e.g. 25.0, and prints a value under 1 as
		// .5 because # drops a zero integer part. df2 ("#") rounds the month remainder to a whole
		// number using DecimalFormat's default HALF_EVEN rounding.
		DecimalFormat df = new DecimalFormat("#.0");
		DecimalFormat df2 = new DecimalFormat("#");
		double totalPorcentajeDeAnimales = 0;
		String fecha = txtFechaIngresada.getText();
		if (!fecha.equals("")) {
			// cargarListas must run before calculaEdadMasGrande, because the oldest age is read
			// from the freshly loaded lists.
			cargarListas(fechaConFormato);
			calculaEdadMasGrande();
			int cantidadNovillas = listaNovillas.size();
			int cantidadPrimeriza = listaPrimeriza.size();
			int cantidadVacas = listaVacas.size();
			int cantidadTorosMn = listaTorosMn.size();
			int cantidadMachos = listaMachos.size();
			// Category sizes are the denominators for the per-band percentages (share of the
			// category). Their sum is the denominator for the Porcentaje row (share of the herd).
			int totalDeAnimales = cantidadNovillas + cantidadPrimeriza + cantidadVacas + cantidadTorosMn + cantidadMachos;

			// Ciclo para llenar la tabla de resultados.
			for (rangoEdad = 0; rangoEdad <= edadMasGrande; rangoEdad++) {
				InfoColumnaTipos infoColum = new InfoColumnaTipos();
				totalNovillas = 0;
				totalPrimerizas = 0;
				totalVacas = 0;
				totalTorosMn = 0;
				totalMachos = 0;

				for (EstructuraDelHatoModelo hato : listaNovillas) {
					double edadanos = Double.valueOf(hato.getEdadDias()) / 30.4 / 12;
					if ((edadanos >= rangoEdad) && (edadanos < (rangoEdad + 1))) {
						totalNovillas++;
						// Alongside the count, getEdad is added to the edadMeses sum and the age
						// in months (days / 30.4) to the edadAnos sum. The Promedio row is built
						// from the edadAnos sum.
						edadMesesNovillas = edadMesesNovillas + hato.getEdad();
						edadAnosNovillas = edadAnosNovillas + (double) hato.getEdadDias() / 30.4;
					}
				}
				for (EstructuraDelHatoModelo hato : listaPrimeriza) {
					double edadanos = Double.valueOf(hato.getEdadDias()) / 30.4 / 12;
					if ((edadanos >= rangoEdad) && (edadanos < (rangoEdad + 1))) {
						totalPrimerizas++;
						edadMesesPrimeriza = edadMesesPrimeriza + hato.getEdad();
						edadAnosPrimeriza = edadAnosPrimeriza + (double) hato.getEdadDias() / 30.4;
					}
				}
				for (EstructuraDelHatoModelo hato : listaVacas) {
					double edadanos = Double.valueOf(hato.getEdadDias()) / 30.4 / 12;
					if ((edadanos >= rangoEdad) && (edadanos < (rangoEdad + 1))) {
						totalVacas++;
						edadMesesVacas = edadMesesVacas + hato.getEdad();
						edadAnosVacas = edadAnosVacas + (double) hato.getEdadDias() / 30.4;
					}
				}
				for (EstructuraDelHatoModelo hato : listaTorosMn) {
					double edadanos = Double.valueOf(hato.getEdadDias()) / 30.4 / 12;
					if ((edadanos >= rangoEdad) && (edadanos < (rangoEdad + 1))) {
						totalTorosMn++;
						edadMesesTorosMn = edadMesesTorosMn + hato.getEdad();
						edadAnosTorosMn = edadAnosTorosMn + (double) hato.getEdadDias() / 30.4;
					}
				}
				for (EstructuraDelHatoModelo hato : listaMachos) {
					double edadanos = Double.valueOf(hato.getEdadDias()) / 30.4 / 12;
					if ((edadanos >= rangoEdad) && (edadanos < (rangoEdad + 1))) {
						totalMachos++;
						edadMesesMachos = edadMesesMachos + hato.getEdad();
						edadAnosMachos = edadAnosMachos + (double) hato.getEdadDias() / 30.4;
					}
				}
				// The band label, e.g. "2 - 3", goes under edadAnos and identifies the row.
				String EdadRango = rangoEdad + " - " + (rangoEdad + 1);
				infoColum.setearCampo(edadAnos.getNombre(), EdadRango);
				// A category's cell and percentage appear only when the band has animals of that
				// category; otherwise the cell stays unset. Example: 3 of 12 novillas in a band
				// gives 3 / 12 * 100 = 25.0.
				if (totalNovillas > 0) {
					porcentaje = (Double.valueOf(totalNovillas) / cantidadNovillas) * 100;
					infoColum.setearCampo(novillaHato.getNombre(), String.valueOf(totalNovillas));
					infoColum.setearCampo(porcentajeNovilla.getNombre(), df.format(porcentaje));
				}
				if (totalPrimerizas > 0) {
					porcentaje = (Double.valueOf(totalPrimerizas) / cantidadPrimeriza) * 100;
					infoColum.setearCampo(primeriza.getNombre(), String.valueOf(totalPrimerizas));
					infoColum.setearCampo(porcentajePrimeriza.getNombre(), df.format(porcentaje));
				}
				if (totalVacas > 0) {
					porcentaje = (Double.valueOf(totalVacas) / cantidadVacas) * 100;
					infoColum.setearCampo(vacaHato.getNombre(), String.valueOf(totalVacas));
					infoColum.setearCampo(porcentajeVacas.getNombre(), df.format(porcentaje));
				}
				if (totalTorosMn > 0) {
					porcentaje = (Double.valueOf(totalTorosMn) / cantidadTorosMn) * 100;
					infoColum.setearCampo(torosMn.getNombre(), String.valueOf(totalTorosMn));
					infoColum.setearCampo(porcentajeTorosMN.getNombre(), df.format(porcentaje));
				}
				if (totalMachos > 0) {
					porcentaje = (Double.valueOf(totalMachos) / cantidadMachos) * 100;
					infoColum.setearCampo(macho.getNombre(), String.valueOf(totalMachos));
					infoColum.setearCampo(porcentajeMachos.getNombre(), df.format(porcentaje));
				}
				int TotalAnimalesPorFila = totalNovillas + totalPrimerizas + totalVacas + totalTorosMn + totalMachos;

				// A band whose five counts are all 0 is skipped, so gaps in ages produce no empty
				// rows.
				if (TotalAnimalesPorFila > 0) {
					infoColum.setearCampo(totalHato.getNombre(), String.valueOf(TotalAnimalesPorFila));
					listaInfoColumnasPrincipal.add(infoColum);
				}
			}

			// Each sum is divided by its category size to give the average. The > 0 test means a
			// category with no animals is never divided, since integer division by a size of 0
			// would throw ArithmeticException.
			if (edadMesesNovillas > 0) {
				edadMesesNovillas = edadMesesNovillas / cantidadNovillas;
				edadAnosNovillas = edadAnosNovillas / cantidadNovillas;
			}
			if (edadMesesPrimeriza > 0) {
				edadMesesPrimeriza = edadMesesPrimeriza / cantidadPrimeriza;
				edadAnosPrimeriza = edadAnosPrimeriza / cantidadPrimeriza;
			}
			if (edadMesesVacas > 0) {
				edadMesesVacas = edadMesesVacas / cantidadVacas;
				edadAnosVacas = edadAnosVacas / cantidadVacas;
			}
			if (edadMesesTorosMn > 0) {
				edadMesesTorosMn = edadMesesTorosMn / cantidadTorosMn;
				edadAnosTorosMn = edadAnosTorosMn / cantidadTorosMn;
			}
			if (edadMesesMachos > 0) {
				edadMesesMachos = edadMesesMachos / cantidadMachos;
				edadAnosMachos = edadAnosMachos / cantidadMachos;
			}

			// Obtener el promedio de meses y los guardo en la variable entera
			// anoNovilla.
			// con el /12 me devuelve los ano enteros y con el % me devuelvo los meses
			// restante.
			int anoNovilla = (int) edadAnosNovillas / 12;
			double mesNovilla = (edadAnosNovillas % 12);
			String mesesNovilla = df2.format(mesNovilla);

			// Asigno la variable mesesNovilla a una variable de control para
			// controlar que no se pase de 12.
			int controlMesesNovilla = Integer.valueOf(mesesNovilla);
			// Si el mes es mayor o igual a 12 asigno los meses a 0 y sumo 1 a los anos.
			if (controlMesesNovilla >= 12) {
				anoNovilla = anoNovilla + 1;
				mesesNovilla = "0";
			}

			// Obtener el promedio de meses y los guardo en la variable entera anoPrimeriza.
			// con el /12 me devuelve los ano enteros y con el % me devuelvo los meses
			// restante.
			int anoPrimeriza = (int) edadAnosPrimeriza / 12;
			double mesPrimeriza = (edadAnosPrimeriza % 12);
			String mesesPrimeriza = df2.format(mesPrimeriza);
			// Asigno la variable mesesPrimeriza a una variable de control para controlar
			// que no se pase de 12.
			int controlMesesPrimeriza = Integer.valueOf(mesesPrimeriza);
			// Si el mes es mayor o igual a 12 asigno los meses a 0 y sumo 1 a los anos.
			if (controlMesesPrimeriza >= 12) {
				anoPrimeriza = anoPrimeriza + 1;
				mesesPrimeriza = "0";
			}

			// Obtener el promedio de meses y los guardo en la variable entera anoVaca.
			// con el /12 me devuelve los ano enteros y con el % me devuelvo los meses
			// restante.
			int anoVaca = (int) edadAnosVacas / 12;
			double mesVaca = (edadAnosVacas % 12);
			String mesesVacas = df2.format(mesVaca);
			// Asigno la variable mesesVacas a una variable de control para controlar que no
			// se pase de 12.
			int controlMesesVacas = Integer.valueOf(mesesVacas);
			// Si el mes es mayor o igual a 12 asigno los meses a 0 y sumo 1 a los anos.
			if (controlMesesVacas >= 12) {
				anoVaca = anoVaca + 1;
				mesesVacas = "0";
			}

			// Obtener el promedio de meses y los guardo en la variable entera anoToroMN.
			// con el /12 me devuelve los ano enteros y con el % me devuelvo los meses
			// restante.
			int anoToroMN = (int) edadAnosTorosMn / 12;
			double mesToroMN = (edadAnosTorosMn % 12);
			String mesesToroMN = df2.format(mesToroMN);
			// Asigno la variable mesesToroMN a una variable de control para controlar que no
			// se pase de 12.
			int controlMesesTorosMN = Integer.valueOf(mesesToroMN);
			// Si el mes es mayor o igual a 12 asigno los meses a 0 y sumo 1 a los anos.
			if (controlMesesTorosMN >= 12) {
				anoToroMN = anoToroMN + 1;
				mesesToroMN = "0";
			}

			// Obtener el promedio de meses y los guardo en la variable entera anoMacho.
			// con el /12 me devuelve los ano enteros y con el % me devuelvo los meses
			// restante.
			int anoMacho = (int) edadAnosMachos / 12;
			double mesMacho = (edadAnosMachos % 12);
			String mesesMachos = df2.format(mesMacho);
			// Asigno la variable mesesMachos a una variable de control para controlar que no
			// se pase de 12.
			int controlMesesMacho = Integer.valueOf(mesesMachos);
			// Si el mes es mayor o igual a 12 asigno los meses a 0 y sumo 1 a los anos.
			if (controlMesesMacho >= 12) {
				anoMacho = anoMacho + 1;
				mesesMachos = "0";
			}

			// Years and months are joined with a colon, e.g. "2:7" for an average of 31 months.
			String promNovilla = String.valueOf(anoNovilla) + ":" + mesesNovilla;
			String promPrimeriza = String.valueOf(anoPrimeriza) + ":" + mesesPrimeriza;
			String promVaca = String.valueOf(anoVaca) + ":" + mesesVacas;
			String promToroMN = String.valueOf(anoToroMN) + ":" + mesesToroMN;
			String promMacho = String.valueOf(anoMacho) + ":" + mesesMachos;
			// The Promedio row has no totalHato cell, since only per-category averages are
			// computed.
			InfoColumnaTipos infoColumPromedio = new InfoColumnaTipos();
			infoColumPromedio.setearCampo(edadAnos.getNombre(), "Promedio");
			infoColumPromedio.setearCampo(novillaHato.getNombre(), promNovilla);
			infoColumPromedio.setearCampo(primeriza.getNombre(), promPrimeriza);
			infoColumPromedio.setearCampo(vacaHato.getNombre(), promVaca);
			infoColumPromedio.setearCampo(torosMn.getNombre(), promToroMN);
			infoColumPromedio.setearCampo(macho.getNombre(), promMacho);
			listaInfoColumnasPrincipal.add(infoColumPromedio);
			// Calculo del total de animales por categoria.
			InfoColumnaTipos infoColumTotal = new InfoColumnaTipos();
			// The Total row uses the full list sizes rather than the per-band counts, so it also
			// covers animals outside any band.
			infoColumTotal.setearCampo(edadAnos.getNombre(), "Total");
			infoColumTotal.setearCampo(novillaHato.getNombre(), String.valueOf(cantidadNovillas));
			infoColumTotal.setearCampo(primeriza.getNombre(), String.valueOf(cantidadPrimeriza));
			infoColumTotal.setearCampo(vacaHato.getNombre(), String.valueOf(cantidadVacas));
			infoColumTotal.setearCampo(torosMn.getNombre(), String.valueOf(cantidadTorosMn));
			infoColumTotal.setearCampo(macho.getNombre(), String.valueOf(cantidadMachos));
			infoColumTotal.setearCampo(totalHato.getNombre(), String.valueOf(totalDeAnimales));
			listaInfoColumnasPrincipal.add(infoColumTotal);
			// ----------------------Calculo porcentaje de animales por
			// categoria-----------------**

			InfoColumnaTipos infoColumPorcentaje = new InfoColumnaTipos();

			// Each category's share of all animals in the five lists. The totalHato cell shows
			// their sum, which prints 100.0 when there are animals, up to rounding. Example: 12
			// novillas among 60 animals gives 20.0.
			double porcentajeTotalNovilla = (Double.valueOf(cantidadNovillas) / totalDeAnimales) * 100;
			double porcentajeTotalPrimeriza = (Double.valueOf(cantidadPrimeriza) / totalDeAnimales) * 100;
			double porcentajeTotalVacas = (Double.valueOf(cantidadVacas) / totalDeAnimales) * 100;
			double porcentajeTotalTorosMn = (Double.valueOf(cantidadTorosMn) / totalDeAnimales) * 100;
			double porcentajeTotalMachos = (Double.valueOf(cantidadMachos) / totalDeAnimales) * 100;
			totalPorcentajeDeAnimales = porcentajeTotalNovilla + porcentajeTotalPrimeriza + porcentajeTotalVacas + porcentajeTotalTorosMn + porcentajeTotalMachos;

			infoColumPorcentaje.setearCampo(edadAnos.getNombre(), "Porcentaje");
			infoColumPorcentaje.setearCampo(novillaHato.getNombre(), df.format(porcentajeTotalNovilla));
			infoColumPorcentaje.setearCampo(primeriza.getNombre(), df.format(porcentajeTotalPrimeriza));
			infoColumPorcentaje.setearCampo(vacaHato.getNombre(), df.format(porcentajeTotalVacas));
			infoColumPorcentaje.setearCampo(torosMn.getNombre(), df.format(porcentajeTotalTorosMn));
			infoColumPorcentaje.setearCampo(macho.getNombre(), df.format(porcentajeTotalMachos));
			infoColumPorcentaje.setearCampo(totalHato.getNombre(), df.format(totalPorcentajeDeAnimales));
			listaInfoColumnasPrincipal.add(infoColumPorcentaje);
			// ------------------------------FIN-------- Calculo porcentaje de animales por
			// categoria-----------------

			tablaDeDatosPrincipal.setItems(FXCollections.observableArrayList(listaInfoColumnasPrincipal));
		} else {
			// The warning appears only when the field is empty. mostrar checks the field before
			// calling, so this branch is not reached from there.
			modalUtil.mensajeAdvertencia("Por favor ingrese una fecha");
		}
	}

	// **************************Tabla secundaria (lactancia)***************************************
	private void llenarTablaLactancia() {
		// Fills the lactation table. It adds rows for lactation 0 and 1 from their own lists, and
		// one row per lactation number from 2 up to lactanciaEdadMasGrande that has animals. It
		// then adds summary rows for total animals, the herd's average lactation, lactating cows,
		// dry cows and the cows' average lactation. Percentages are shares of the three lactation
		// lists together.
		listaInfoColumnasSecundario.removeAll(listaInfoColumnasSecundario);
		InfoColumnaTipos infoValores = new InfoColumnaTipos();
		listaIdAnimalLactancia.removeAll(listaIdAnimalLactancia);
		int cantidadLactanciaCero = 0;
		double porcentaje = 0;
		int totalVacasLactantes = 0;
		double promedioEdad = 0;
		int totalEdad = 0;
		int rangoLactancia = 0;
		DecimalFormat df = new DecimalFormat("#.0");
		String fecha = txtFechaIngresada.getText();
		totalPartoLactancia = 0;
		totalPromedioNumLactanciaVacas = 0;
		int cantVacasLactantes = 0;
		String vacasLactantes = "";
		if (!fecha.equals("")) {
			// The lists are loaded by parsing the field text, while the service counts below use
			// fechaConFormato. The two agree once the focus listener has reformatted the text.
			cargarListasLactancia(fecha);
			calculaEdadMasGrandeLactancia();
			//Guardo en la lista cada id de las vacas(id, sumo 1 al total de partos y control el total de promedio de la lactancia
			for (EstructuraDelHatoModelo eh : listaLactancia) {
				int id = eh.getId();
				listaIdAnimalLactancia.add(id);
				if (eh.getNumParto() != null) {
					totalPartoLactancia++;
				}
				if (eh.getLactancia() > 0) {
					totalPromedioNumLactanciaVacas++;
				}
			}
			//Guardo en la lista cada id de las vacas(id, sumo 1 al total de partos y control el total de promedio de la lactancia
			for (EstructuraDelHatoModelo eh : listaLactanciaUno) {
				int id = eh.getId();
				listaIdAnimalLactancia.add(id);
				if (eh.getNumParto() != null) {
					totalPartoLactancia++;
				}
				if (eh.getLactancia() > 0) {
					totalPromedioNumLactanciaVacas ++;
				}
			}
			cantVacasLactantes = servicioAnimal.cantidadVacasLactantes(listaIdAnimalLactancia ,fechaConFormato, EntradaDatos.FINCA);
			//Cargo en la lista el ultimo parto dado a una fecha.
			listaUltimoParto = servicioVaca.obtenerUltimoPartoAFecha(EntradaDatos.FINCA, fechaConFormato);
			//Obtengo la cantidad de vaca secas que hay en una finca a una fecha.
			int vacasSecas = servicioVaca.cantidadVacasSecasParaUnaFecha(EntradaDatos.FINCA, fechaConFormato);
			int adicionales = servicioVaca.cantidadVacasDeListaDeUnaLista(fechaConFormato, listaIdAnimalLactancia);
			// Denominator for every percentage and for the herd average: the animals in all three
			// lactation lists.
			int cantidadLactancia = listaLactancia.size() + listaLactanciaCero.size() + listaLactanciaUno.size();

			if (!listaLactanciaCero.isEmpty() || listaLactanciaCero.size() != 0 || listaLactanciaCero != null) {
				InfoColumnaTipos infoColumCero = new InfoColumnaTipos();
				InfoColumnaTipos infoValorTotalCero = new InfoColumnaTipos();
				// Row "0" is the share of animals with no lactation, e.g. 2 of 10 gives 20.0.
				porcentaje = (Double.valueOf(listaLactanciaCero.size()) / cantidadLactancia) * 100;
				infoColumCero.setearCampo(diasLactancia.getNombre(), "0");
				infoColumCero.setearCampo(animalesEnLactancia.getNombre(), String.valueOf(listaLactanciaCero.size()));
				infoColumCero.setearCampo(porcentajeAnimaleLactancia.getNombre(), df.format(porcentaje));
				listaInfoColumnasSecundario.add(infoColumCero);
			}
			if (!listaLactanciaUno.isEmpty() || listaLactanciaUno.size() != 0 || listaLactanciaUno != null) {
				InfoColumnaTipos infoColumUno = new InfoColumnaTipos();
				InfoColumnaTipos infoValorTotalMes1 = new InfoColumnaTipos();
				// Row "1" is built the same way from listaLactanciaUno.
				porcentaje = (Double.valueOf(listaLactanciaUno.size()) / cantidadLactancia) * 100;
				infoColumUno.setearCampo(diasLactancia.getNombre(), "1");
				infoColumUno.setearCampo(animalesEnLactancia.getNombre(), String.valueOf(listaLactanciaUno.size()));
				infoColumUno.setearCampo(porcentajeAnimaleLactancia.getNombre(), df.format(porcentaje));
				listaInfoColumnasSecundario.add(infoColumUno);
			}
			// Example: with lactanciaEdadMasGrande 4, and listaLactancia holding four animals at 2
			// and one at 3, rows "2" (4 animals) and "3" (1) are added. Row "4" is skipped because
			// no animal has that lactation.
			for (rangoLactancia = 2; rangoLactancia <= lactanciaEdadMasGrande; rangoLactancia++) {
				InfoColumnaTipos infoColum2 = new InfoColumnaTipos();
				InfoColumnaTipos infoTotal = new InfoColumnaTipos();
				totalFilaLactancia = 0;
				for (EstructuraDelHatoModelo hato : listaLactancia) {
					if (hato.getLactancia() == rangoLactancia) {
						totalFilaLactancia++;
						if (hato.getLactancia() > 0) {
							totalVacasLactantes ++;
						}
					}
				}
				// totalEdad sums the lactation numbers of the counted animals. Each row adds count
				// × number, and the line after the loop adds 1 for each animal in
				// listaLactanciaUno; lactation 0 adds nothing.
				totalEdad = totalEdad + (totalFilaLactancia * rangoLactancia);
				String numeroLactancia = String.valueOf(rangoLactancia);
				porcentaje = (Double.valueOf(totalFilaLactancia) / cantidadLactancia) * 100;
				infoColum2.setearCampo(diasLactancia.getNombre(), numeroLactancia);
				infoColum2.setearCampo(animalesEnLactancia.getNombre(), String.valueOf(totalFilaLactancia));
				infoColum2.setearCampo(porcentajeAnimaleLactancia.getNombre(), df.format(porcentaje));
				if (totalFilaLactancia > 0) {
					listaInfoColumnasSecundario.add(infoColum2);
				}
			}
			totalEdad = totalEdad + listaLactanciaUno.size();
			InfoColumnaTipos infoColumCalculosTotalAnimales = new InfoColumnaTipos();
			infoColumCalculosTotalAnimales.setearCampo(diasLactancia.getNombre(), "Total animales");
			infoColumCalculosTotalAnimales.setearCampo(animalesEnLactancia.getNombre(), String.valueOf(cantidadLactancia));
			listaInfoColumnasSecundario.add(infoColumCalculosTotalAnimales);
			InfoColumnaTipos infoColumCalculosPromedioLactaciaHato = new InfoColumnaTipos();
			// Example: 2 animals at 0, 3 at 1, 4 at 2 and 1 at 3 give totalEdad = 3 + 8 + 3 = 14
			// over 10 animals, shown as 1.4.
			promedioEdad = (Double.valueOf(totalEdad) / cantidadLactancia);
			infoColumCalculosPromedioLactaciaHato.setearCampo(diasLactancia.getNombre(), "Promedio # lactancia hato");
			infoColumCalculosPromedioLactaciaHato.setearCampo(animalesEnLactancia.getNombre(), df.format(promedioEdad));
			listaInfoColumnasSecundario.add(infoColumCalculosPromedioLactaciaHato);
			
			InfoColumnaTipos infoColumCalculosVacasLactantes = new InfoColumnaTipos();

			// The ids of listaLactancia, then those of listaLactanciaUno, go to the service in
			// separate calls. The two counts of cows with unregistered births are added together
			// for the marker below.
			List<Integer> listaIds = listaLactancia.stream().map(e -> e.getId()).collect(Collectors.toList());
			int cantPartosNoRegistrados = servicioVaca.cantidadVacasConPartosNoRegistrados(listaIds);
			
			listaIds = listaLactanciaUno.stream().map(e -> e.getId()).collect(Collectors.toList());
			int cantPartosNoRegistradosLacUno = servicioVaca.cantidadVacasConPartosNoRegistrados(listaIds);
		
			// Lactating cows are the animals counted in the loop, plus the size of
			// listaLactanciaUno, minus the dry cows, e.g. 5 + 3 − 2 = 6. When the service reports
			// cows with unregistered births, that number follows with a question mark, e.g. "6
			// (2?)".
			if(cantPartosNoRegistrados == 0 && cantPartosNoRegistradosLacUno == 0) {
				vacasLactantes = String.valueOf(totalVacasLactantes + listaLactanciaUno.size() - vacasSecas);
			}else {
				vacasLactantes = String.valueOf(totalVacasLactantes + listaLactanciaUno.size() - vacasSecas) + " (" + String.valueOf(cantPartosNoRegistrados + cantPartosNoRegistradosLacUno) + "?)";
			}
			
			infoColumCalculosVacasLactantes.setearCampo(diasLactancia.getNombre(), "Total de vacas lactantes");
			infoColumCalculosVacasLactantes.setearCampo(animalesEnLactancia.getNombre(),  vacasLactantes);
			listaInfoColumnasSecundario.add(infoColumCalculosVacasLactantes);
			InfoColumnaTipos infoColumCalculosVacaSecas = new InfoColumnaTipos();
			infoColumCalculosVacaSecas.setearCampo(diasLactancia.getNombre(), "Total vacas secas");
			infoColumCalculosVacaSecas.setearCampo(animalesEnLactancia.getNombre(), String.valueOf(vacasSecas));
			listaInfoColumnasSecundario.add(infoColumCalculosVacaSecas);
			// The cows' average divides the same totalEdad by the loop count plus the size of
			// listaLactanciaUno. With the numbers above, 14 / 8 = 1.75, which HALF_EVEN formatting
			// prints as 1.8.
			int totalAux = (totalVacasLactantes + listaLactanciaUno.size());
			Double promLacVacas = ((Double.valueOf(totalEdad)) / (totalAux));
			InfoColumnaTipos infoColumCalculosPromedioLactanciaVacas = new InfoColumnaTipos();
			infoColumCalculosPromedioLactanciaVacas.setearCampo(diasLactancia.getNombre(), "Promedio # lactancias vacas");
			infoColumCalculosPromedioLactanciaVacas.setearCampo(animalesEnLactancia.getNombre(), df.format(promLacVacas));
			listaInfoColumnasSecundario.add(infoColumCalculosPromedioLactanciaVacas);
			// Like the main table, the view gets an observable copy, while printing reads
			// listaInfoColumnasSecundario.
			tablaDeDatosSecundaria.setItems(FXCollections.observableArrayList(listaInfoColumnasSecundario));
		} else {
			modalUtil.mensajeAdvertencia("Por favor ingrese una fecha");
		}
	}

	// ***********************************Fin tabla secundaria
	// (lactancia)*****************************
	@FXML
	private void mostrarPorLotes(ActionEvent event) {
		// Builds the per-lot view: one row for animals without a lot, one for each lot of the
		// current farm that holds animals, and a bold Total row. The field is read and blanked
		// first, and the view is built only when it had text.
		String campoFecha = txtFechaIngresada.getText();
		txtFechaIngresada.setText("");
		if (!campoFecha.equals("")) {
			// The typed date is written back to the field. The lists below are loaded with
			// fechaConFormato, which the focus listener set from the last valid entry.
			String fechaSistema = dateFormat.format(EntradaDatos.VALOR_FECHA);
			txtFechaIngresada.setText(campoFecha);
			controlTablaPrincipalConLactancia = false;
			controlTablaPorLote = true;
			controlTablaConsolidado = false;
			tablaConsolidado.setVisible(false);
			tablaDeDatosSecundaria.setVisible(false);
			tablaDeDatosPrincipal.setVisible(false);
			tablaDeDatosPorLote.setVisible(true);
			if (todasColumnasPorLote != null) {
				todasColumnasPorLote.removeAll(todasColumnasPorLote);
			}
			if (listaColumnasPorLotes != null) {
				listaColumnasPorLotes.removeAll(listaColumnasPorLotes);
			}
			if (listaInfoColumnasPorLotes != null) {
				listaInfoColumnasPorLotes.removeAll(listaInfoColumnasPorLotes);
			}
			tablaDeDatosPorLote.getColumns().removeAll(tablaDeDatosPorLote);
			// The table's column list is emptied before establecerCloumnasTablaPorLotes adds the
			// lot columns again, so repeated clicks do not stack columns.
			tablaDeDatosPorLote.getColumns().clear();
			int cantidadDeLotes = 0;
			DecimalFormat df = new DecimalFormat("#");
			int cantidadTotalFila = 0;
			int cantidadNovillas = 0;
			int cantidadPrimeriza = 0;
			int cantidadVacas = 0;
			int cantidadTotalHembras = 0;
			int cantidadTotalMachos = 0;
			// Llamo al metodo para inicializar mis variables y demas datos.
			limpiarDatosParaLote();
			// The lists are loaded with fechaConFormato after limpiarDatosParaLote has emptied the
			// previous ones.
			cargarListas(fechaConFormato);
			// Totales generales.
			int totalNovillas = listaNovillas.size();
			int totalPrimerizas = listaPrimeriza.size();
			int totalVacas = listaVacas.size();
			int totalMachos = listaMachos.size();
			int totalHembras = totalNovillas + totalPrimerizas + totalVacas;
			// The column definitions are configured before establecerCloumnasTablaPorLotes builds
			// the table columns from them.
			inicializaVariablesTablaPrincipalPorLotes();
			establecerCloumnasTablaPorLotes();
			listaDeLotes = servicioGrupo.obtenerPorFinca(EntradaDatos.FINCA);
			// Called before the lot loop so the "Sin lote" row comes first. It appends to
			// listaInfoColumnasPorLotes.
			filaSinLote(listaInfoColumnasPorLotes);

			// For each lot, every animal whose lote equals the lot's numero is counted. Animals
			// with a null lote were already counted by filaSinLote. Percentages are shares of the
			// lot total printed without decimals, e.g. 3 novillas in a lot of 7 gives 42.86, shown
			// as 43.
			for (Grupo glm : listaDeLotes) {

				InfoColumnaTipos infoColum = new InfoColumnaTipos();
				cantidadTotalFila = 0;
				cantidadNovillas = 0;
				cantidadPrimeriza = 0;
				cantidadVacas = 0;
				cantidadTotalHembras = 0;
				cantidadTotalMachos = 0;
				double porcentajeNovilla = 0;
				double porcentajePrimeriza = 0;
				double porcentajeVaca = 0;
				double porcentajeTotalHembras = 0;
				double porcentajeTotalMachos = 0;
				String nombre = glm.getNombre();
				int numeroLote = glm.getNumero();

				for (EstructuraDelHatoModelo ehm : listaNovillas) {
					if (ehm.getLote() != null) {
						// The null check comes first because comparing the Integer lote with the
						// int numero unboxes it, which throws NullPointerException for null.
						if (numeroLote == ehm.getLote()) {
							cantidadNovillas++;
							cantidadTotalHembras++;
							cantidadTotalFila++;
						}
					}
				}
				for (EstructuraDelHatoModelo ehm : listaPrimeriza) {
					if (ehm.getLote() != null) {
						if (numeroLote == ehm.getLote()) {
							cantidadPrimeriza++;
							cantidadTotalHembras++;
							cantidadTotalFila++;
						}
					}
				}
				for (EstructuraDelHatoModelo ehm : listaVacas) {
					if (ehm.getLote() != null) {
						if (numeroLote == ehm.getLote()) {
							cantidadVacas++;
							cantidadTotalHembras++;
							cantidadTotalFila++;
						}
					}
				}
				for (EstructuraDelHatoModelo ehm : listaMachos) {
					if (ehm.getLote() != null) {
						if (numeroLote == ehm.getLote()) {
							cantidadTotalMachos++;
						}
					}
				}
				// The lot total covers females and males only, since toros MN are not loaded into
				// any count here.
				int total = cantidadTotalMachos + cantidadTotalHembras;

				porcentajeNovilla = (Double.valueOf(cantidadNovillas) / total) * 100;
				porcentajePrimeriza = (Double.valueOf(cantidadPrimeriza) / total) * 100;
				porcentajeVaca = (Double.valueOf(cantidadVacas) / total) * 100;
				porcentajeTotalHembras = (Double.valueOf(cantidadTotalHembras) / total) * 100;
				porcentajeTotalMachos = (Double.valueOf(cantidadTotalMachos) / total) * 100;
				// A lot with no animals gets no row. In lots that have animals, categories with
				// zero get a blank " " rather than 0.
				if (total > 0) {
					infoColum.setearCampo(lote.getNombre(), nombre);
					if (cantidadNovillas > 0) {
						infoColum.setearCampo(novillaPorLote.getNombre(), String.valueOf(cantidadNovillas));
						infoColum.setearCampo(porcentajeNovillaPorLote.getNombre(), df.format(porcentajeNovilla));
					} else {
						infoColum.setearCampo(novillaPorLote.getNombre(), " ");
						infoColum.setearCampo(porcentajeNovillaPorLote.getNombre(), " ");
					}
					if (cantidadPrimeriza > 0) {
						infoColum.setearCampo(primerizasPorLote.getNombre(), String.valueOf(cantidadPrimeriza));
						infoColum.setearCampo(porcentajePrimerizasPorLote.getNombre(), df.format(porcentajePrimeriza));
					} else {
						infoColum.setearCampo(primerizasPorLote.getNombre(), " ");
						infoColum.setearCampo(porcentajePrimerizasPorLote.getNombre(), " ");
					}
					if (cantidadVacas > 0) {
						infoColum.setearCampo(vacasPorLote.getNombre(), String.valueOf(cantidadVacas));
						infoColum.setearCampo(porcentajeVacasPorLote.getNombre(), df.format(porcentajeVaca));
					} else {
						infoColum.setearCampo(vacasPorLote.getNombre(), " ");
						infoColum.setearCampo(porcentajeVacasPorLote.getNombre(), " ");
					}
					if(cantidadTotalHembras > 0) {
						infoColum.setearCampo(totalHembrasPorLoteHato.getNombre(), String.valueOf(cantidadTotalHembras));
						infoColum.setearCampo(porcentajeHembrasPorLoteHato.getNombre(), df.format(porcentajeTotalHembras));
					}else {
						infoColum.setearCampo(totalHembrasPorLoteHato.getNombre(), " ");
						infoColum.setearCampo(porcentajeHembrasPorLoteHato.getNombre(), " ");
					}
					if(cantidadTotalMachos > 0) {
						infoColum.setearCampo(totalMachosPorLoteHato.getNombre(), String.valueOf(cantidadTotalMachos));
						infoColum.setearCampo(porcentajeMachosPorLoteHato.getNombre(), df.format(porcentajeTotalMachos));
					}else {
						infoColum.setearCampo(totalMachosPorLoteHato.getNombre(), " ");
						infoColum.setearCampo(porcentajeMachosPorLoteHato.getNombre(), " ");
					}
					if(total > 0) {
						infoColum.setearCampo(totalPorLoteHato.getNombre(), String.valueOf(total));
					}else {
						infoColum.setearCampo(totalPorLoteHato.getNombre(), " ");
					}
					listaInfoColumnasPorLotes.add(infoColum);
				}
			}
			// The Total row uses whole-list sizes, which include animals without a lot, and leaves
			// the percentage cells unset.
			InfoColumnaTipos filaTotal = new InfoColumnaTipos();
			filaTotal.setearCampo(lote.getNombre(), "Total");
			filaTotal.setearCampo(novillaPorLote.getNombre(), String.valueOf(totalNovillas));
			filaTotal.setearCampo(primerizasPorLote.getNombre(), String.valueOf(totalPrimerizas));
			filaTotal.setearCampo(vacasPorLote.getNombre(), String.valueOf(totalVacas));
			filaTotal.setearCampo(totalHembrasPorLoteHato.getNombre(), String.valueOf(totalHembras));
			filaTotal.setearCampo(totalMachosPorLoteHato.getNombre(), String.valueOf(totalMachos));
			int total = totalHembras + totalMachos;
			filaTotal.setearCampo(totalPorLoteHato.getNombre(), String.valueOf(total));
			listaInfoColumnasPorLotes.add(filaTotal);
			// The row factory is set before the items, so the Total row is already bold when first
			// displayed.
			pintarFilaEspecifica();
			tablaDeDatosPorLote.setItems(FXCollections.observableArrayList(listaInfoColumnasPorLotes));
		}
	}

	// Fila que cargara los datos de los animales que no tienen lote.
	private void filaSinLote(List<InfoColumnaTipos> listaInfoColumnasPrincipal) {
		// Counts the animals whose lote is null in the four lists and, when there is at least one,
		// appends a "Sin lote" row to listaInfoColumnasPorLotes. Percentages use "0.00", so 1 of 3
		// prints as 33.33, unlike the whole numbers of the lot rows. Categories with zero leave
		// their cell unset instead of blank.
		InfoColumnaTipos infoColumSinlote = new InfoColumnaTipos();
		DecimalFormat df = new DecimalFormat("0.00");
		double porcentajeNovilla = 0;
		double porcentajePrimeriza = 0;
		double porcentajeVaca = 0;
		double porcentajeTotalHembras = 0;
		double porcentajeTotalMachos = 0;
		int cantidadTotalFila = 0;
		int cantidadNovillas = 0;
		int cantidadPrimeriza = 0;
		int cantidadVacas = 0;
		int cantidadTotalHembras = 0;
		int cantidadTotalMachos = 0;

		for (EstructuraDelHatoModelo ehm : listaNovillas) {
			if (ehm.getLote() == null) {
				cantidadNovillas++;
				cantidadTotalHembras++;
				cantidadTotalFila++;
			}
		}
		for (EstructuraDelHatoModelo ehm : listaPrimeriza) {
			if (ehm.getLote() == null) {
				cantidadPrimeriza++;
				cantidadTotalHembras++;
				cantidadTotalFila++;
			}
		}
		for (EstructuraDelHatoModelo ehm : listaVacas) {
			if (ehm.getLote() == null) {
				cantidadVacas++;
				cantidadTotalHembras++;
				cantidadTotalFila++;
			}
		}
		for (EstructuraDelHatoModelo ehm : listaMachos) {
			if (ehm.getLote() == null) {
				cantidadTotalMachos++;
			}
		}
		// The percentages are computed before the > 0 check, but they are written only when the
		// row is added.
		int totalSinLote = cantidadTotalHembras + cantidadTotalMachos;
		porcentajeNovilla = (Double.valueOf(cantidadNovillas) / totalSinLote) * 100;
		porcentajePrimeriza = (Double.valueOf(cantidadPrimeriza) / totalSinLote) * 100;
		porcentajeVaca = (Double.valueOf(cantidadVacas) / totalSinLote) * 100;
		porcentajeTotalHembras = (Double.valueOf(cantidadTotalHembras) / totalSinLote) * 100;
		porcentajeTotalMachos = (Double.valueOf(cantidadTotalMachos) / totalSinLote) * 100;

		if (totalSinLote > 0) {
			infoColumSinlote.setearCampo(lote.getNombre(), "Sin lote");
			if (cantidadNovillas > 0) {
				infoColumSinlote.setearCampo(novillaPorLote.getNombre(), String.valueOf(cantidadNovillas));
				infoColumSinlote.setearCampo(porcentajeNovillaPorLote.getNombre(), df.format(porcentajeNovilla));
			}
			if (cantidadPrimeriza > 0) {
				infoColumSinlote.setearCampo(primerizasPorLote.getNombre(), String.valueOf(cantidadPrimeriza));
				infoColumSinlote.setearCampo(porcentajePrimerizasPorLote.getNombre(), df.format(porcentajePrimeriza));
			}
			if (cantidadVacas > 0) {
				infoColumSinlote.setearCampo(vacasPorLote.getNombre(), String.valueOf(cantidadVacas));
				infoColumSinlote.setearCampo(porcentajeVacasPorLote.getNombre(), df.format(porcentajeVaca));
			}
			if (cantidadTotalHembras > 0) {
				infoColumSinlote.setearCampo(totalHembrasPorLoteHato.getNombre(), String.valueOf(cantidadTotalHembras));
				infoColumSinlote.setearCampo(porcentajeHembrasPorLoteHato.getNombre(),df.format(porcentajeTotalHembras));
			}
			if (cantidadTotalMachos > 0) {
				infoColumSinlote.setearCampo(totalMachosPorLoteHato.getNombre(), String.valueOf(cantidadTotalMachos));
				infoColumSinlote.setearCampo(porcentajeMachosPorLoteHato.getNombre(),df.format(porcentajeTotalMachos));
			}
			if (totalSinLote > 0) {
				infoColumSinlote.setearCampo(totalPorLoteHato.getNombre(), String.valueOf(totalSinLote));
			}
			listaInfoColumnasPorLotes.add(infoColumSinlote);
		}
	}
    
	// Pone en negrita la fila de la tabla por lote cuyo lote sea el texto Total.
	public void pintarFilaEspecifica() {
		// Aplicamos la fabrica de filas
		tablaDeDatosPorLote.setRowFactory(tv -> new TableRow<InfoColumnaTipos>() {
			// Row factory for tablaDeDatosPorLote that bolds the row whose lote value is "Total".
			// The style is reset in every other case because JavaFX reuses row cells for different
			// items while scrolling. Without the reset, a reused row would keep the bold style.
			@Override
			protected void updateItem(InfoColumnaTipos item, boolean empty) {
				super.updateItem(item, empty);

				if (item != null && !empty) {
					// Comprobamos si el lote de la fila es la fila de totales
					if ("Total".equals(item.getLote())) {
						setStyle("-fx-font-weight: bold;"); // Cambia toda la fila
					} else {
						setStyle(""); // Restaura el estado por defecto
					}
				} else {
					setStyle(""); // Restaura el estado por defecto
				}
			}
		});
	}

	// Los datos obtenidos van hacer limpiado, tanto la tabla como algunas variable y
	// algunas listas.
	public void limpiarDatosParaLote() {
		// Empties the per-lot column lists, the table's columns, the five category lists and the
		// lot list, and hides the lactation table. The lists are emptied in place; cargarListas
		// and servicioGrupo then assign new lists.
		if (todasColumnasPorLote != null) {
			todasColumnasPorLote.removeAll(todasColumnasPorLote);
		}
		if (listaColumnasPorLotes != null) {
			listaColumnasPorLotes.removeAll(listaColumnasPorLotes);
		}
		if (listaColumnasPorLotes != null) {
			listaColumnasPorLotes.removeAll(listaColumnasPorLotes);
		}
		tablaDeDatosPorLote.getColumns().removeAll(tablaDeDatosPorLote);
		tablaDeDatosPorLote.getColumns().clear();
		// Only the lactation table is hidden here; mostrarPorLotes hides the other views itself.
		tablaDeDatosSecundaria.setVisible(false);
		listaNovillas.removeAll(listaNovillas);
		listaPrimeriza.removeAll(listaPrimeriza);
		listaVacas.removeAll(listaVacas);
		listaMachos.removeAll(listaMachos);
		listaTorosMn.removeAll(listaTorosMn);
		listaDeLotes.removeAll(listaDeLotes);
	}

	/**
	 * Zeroes the twelve consolidated counters. Called before the grand-total pass and again at the
	 * start of each farm in the second pass.
	 */
	private void inicializaTotalesConsolidado() {
		granTotalNovilla = 0;
		granTotalPrimeriza = 0;
		granTotalVacas = 0;
		granTotalHembras = 0;
		granTotalMachos = 0;
		granTotal = 0;
		totalNovillaLoteConsolidado = 0;
		totalPrimerizaLoteConsolidado = 0;
		totalVacaConsolidadoLoteConsolidado = 0;
		totalHembrasLoteConsolidado = 0;
		totalMachosLoteConsolidado = 0;
		totalLoteConsolidado = 0;
	}

	/**
	 * Builds the consolidated tree for all farms of the current farm's group. The root is "Gran
	 * Total", with one "Total Finca" child per farm, and each farm has a "Sin Lote" child and one
	 * child per lot holding animals. In parallel it fills listaInfoColumnasConsolidado with the
	 * same rows in the same order for printing. iniciaComponentes disables the button when the
	 * farm has no group.
	 */
	@FXML
	private void mostrarConsolidado(ActionEvent event) {
		String campoFecha = txtFechaIngresada.getText();
		txtFechaIngresada.setText("");
		if (!campoFecha.equals("")) {
			String fechaSistema = dateFormat.format(EntradaDatos.VALOR_FECHA);
			txtFechaIngresada.setText(campoFecha);
			controlTablaPrincipalConLactancia = false;
			controlTablaPorLote = false;
			controlTablaConsolidado = true;
			if (todasColumnasConsolidado != null) {
				todasColumnasConsolidado.removeAll(todasColumnasConsolidado);
			}
			if (listaColumnasConsolidados != null) {
				listaColumnasConsolidados.removeAll(listaColumnasConsolidados);
			}
			if (listaInfoColumnasConsolidado != null) {
				listaInfoColumnasConsolidado.removeAll(listaInfoColumnasConsolidado);
			}
			// The print column definitions are configured and converted on each build. The
			// on-screen tree uses the treeTableColumn fields instead.
			inicializaVariablesTablaConsolidado();
			establecerCloumnasConsolidado();
			// This is the text written back above. cargarListasConsolidado parses it, so this view
			// does not use fechaConFormato.
			String fecha = txtFechaIngresada.getText();
			tablaDeDatosPrincipal.setVisible(false);
			tablaDeDatosSecundaria.setVisible(false);
			tablaDeDatosPorLote.setVisible(false);
			tablaConsolidado.setVisible(true);
			DecimalFormat df = new DecimalFormat("#");
			inicializaTotalesConsolidado();
			if (controlColumnasConsolidado == false) {
				// Property names are looked up by name on EstructuraDelHatoConsolidadoModelo when
				// cells are displayed. Only the first two columns get a preferred width.
				treeTableColumn1.setCellValueFactory(new TreeItemPropertyValueFactory<EstructuraDelHatoConsolidadoModelo, String>("finca"));
				treeTableColumn2.setCellValueFactory(new TreeItemPropertyValueFactory<EstructuraDelHatoConsolidadoModelo, String>("lote"));
				treeTableColumn3.setCellValueFactory(new TreeItemPropertyValueFactory<EstructuraDelHatoConsolidadoModelo, String>("novilla"));
				treeTableColumn4.setCellValueFactory(new TreeItemPropertyValueFactory<EstructuraDelHatoConsolidadoModelo, String>("porcentajeNovilla"));
				treeTableColumn5.setCellValueFactory(new TreeItemPropertyValueFactory<EstructuraDelHatoConsolidadoModelo, String>("primeriza"));
				treeTableColumn6.setCellValueFactory(new TreeItemPropertyValueFactory<EstructuraDelHatoConsolidadoModelo, String>("porcentajePrimeriza"));
				treeTableColumn7.setCellValueFactory(new TreeItemPropertyValueFactory<EstructuraDelHatoConsolidadoModelo, String>("Vaca"));
				treeTableColumn8.setCellValueFactory(new TreeItemPropertyValueFactory<EstructuraDelHatoConsolidadoModelo, String>("porcentajeVaca"));
				treeTableColumn9.setCellValueFactory(new TreeItemPropertyValueFactory<EstructuraDelHatoConsolidadoModelo, String>("totalHembras"));
				treeTableColumn10.setCellValueFactory(new TreeItemPropertyValueFactory<EstructuraDelHatoConsolidadoModelo, String>("porcentajeTotalHembras"));
				treeTableColumn11.setCellValueFactory(new TreeItemPropertyValueFactory<EstructuraDelHatoConsolidadoModelo, String>("TotalMachos"));
				treeTableColumn12.setCellValueFactory(new TreeItemPropertyValueFactory<EstructuraDelHatoConsolidadoModelo, String>("porcentajeTotalMachos"));
				treeTableColumn13.setCellValueFactory(new TreeItemPropertyValueFactory<EstructuraDelHatoConsolidadoModelo, String>("total"));

				treeTableColumn1.setPrefWidth(85);
				treeTableColumn2.setPrefWidth(175);

				tablaConsolidado.getColumns().add(treeTableColumn1);
				tablaConsolidado.getColumns().add(treeTableColumn2);
				tablaConsolidado.getColumns().add(treeTableColumn3);
				tablaConsolidado.getColumns().add(treeTableColumn4);
				tablaConsolidado.getColumns().add(treeTableColumn5);
				tablaConsolidado.getColumns().add(treeTableColumn6);
				tablaConsolidado.getColumns().add(treeTableColumn7);
				tablaConsolidado.getColumns().add(treeTableColumn8);
				tablaConsolidado.getColumns().add(treeTableColumn9);
				tablaConsolidado.getColumns().add(treeTableColumn10);
				tablaConsolidado.getColumns().add(treeTableColumn11);
				tablaConsolidado.getColumns().add(treeTableColumn12);
				tablaConsolidado.getColumns().add(treeTableColumn13);
				// From here on, the flag makes later builds skip the column setup and only replace
				// the root.
				controlColumnasConsolidado = true;
			}
			TreeItem loteRaiz = null;
			// The group is read from the current farm's record on each build, and its farms are
			// fetched again.
			Finca finca = servicioFinca.obtener(EntradaDatos.FINCA);
			listaFincasConsolidado = servicioFinca.obtenerFincasAgrupacion(finca.getIdAgrupacion());
			//Sumatoria de todas las fincas.
			for(FincaModelo f : listaFincasConsolidado) {
				cargarListasConsolidado(fecha, f.getId());
				granTotalNovilla += listaNovillas.size();
				granTotalPrimeriza += listaPrimeriza.size();
				granTotalVacas += listaVacas.size();
				granTotalMachos += listaMachos.size();
			}
			granTotalHembras = granTotalNovilla + granTotalPrimeriza + granTotalVacas;
			granTotal = granTotalHembras + granTotalMachos;
			// The root row shows only counts; its percentage cells are blank.
			TreeItem raizPrincipal = new TreeItem(new EstructuraDelHatoConsolidadoModelo("Gran Total", " ", String.valueOf(granTotalNovilla), " ", String.valueOf(granTotalPrimeriza), " ", String.valueOf(granTotalVacas), " ", String.valueOf(granTotalHembras), " ", String.valueOf(granTotalMachos), " ", String.valueOf(granTotal)));
			// Flat print row mirroring the root. Its keys are the nombre values of the
			// consolidated Columna definitions.
			InfoColumnaTipos infoColum = new InfoColumnaTipos();
			infoColum.setearCampo("fincaConsolidado", "Gran total");
			infoColum.setearCampo("loteConsolidado", " ");
			infoColum.setearCampo("novillaConsolidado", String.valueOf(granTotalNovilla));
			infoColum.setearCampo("porcentajeNovillaConsolidado", " ");
			infoColum.setearCampo("primerizaConsolidado", String.valueOf(granTotalPrimeriza));
			infoColum.setearCampo("porcentajePrimerizaConsolidado", " ");
			infoColum.setearCampo("vacaConsolidado", String.valueOf(granTotalVacas));
			infoColum.setearCampo("porcentajeVacaConsolidado", " ");
			infoColum.setearCampo("totalHembrasConsolidado", String.valueOf(granTotalHembras));
			infoColum.setearCampo("porcentajeTotalHembrasConsolidado", " ");
			infoColum.setearCampo("totalMachosConsolidado", String.valueOf(granTotalMachos));
			infoColum.setearCampo("porcentajeTotalMachosConsolidado", " ");
			infoColum.setearCampo("totalConsolidado", String.valueOf(granTotal));
			listaInfoColumnasConsolidado.add(infoColum);
			//Totales por finca y por cada uno de sus lotes.
			for(FincaModelo f : listaFincasConsolidado) {
				InfoColumnaTipos infoColumRaizLote = new InfoColumnaTipos();
				inicializaTotalesConsolidado();
				cargarListasConsolidado(fecha, f.getId());
				listaDeLotesConsolidado = servicioGrupo.obtenerPorFinca(f.getId());
				totalNovillaLoteConsolidado = listaNovillas.size();
				totalPrimerizaLoteConsolidado = listaPrimeriza.size();
				totalVacaConsolidadoLoteConsolidado = listaVacas.size();
				totalMachosLoteConsolidado = listaMachos.size();
				// Farm totals; the shares below are relative to the farm total.
				totalHembrasLoteConsolidado = totalNovillaLoteConsolidado + totalPrimerizaLoteConsolidado + totalVacaConsolidadoLoteConsolidado;
				totalLoteConsolidado = totalHembrasLoteConsolidado + totalMachosLoteConsolidado;
				// Shares of the farm total printed without decimals, e.g. 12 of 40 novillas gives
				// 30.
				Double novillaPorcentage = (Double.valueOf(totalNovillaLoteConsolidado) / totalLoteConsolidado) * 100;
				Double PrimerizaPorcentage = (Double.valueOf(totalPrimerizaLoteConsolidado) / totalLoteConsolidado) * 100;
				Double VacaPorcentage = (Double.valueOf(totalVacaConsolidadoLoteConsolidado) / totalLoteConsolidado) * 100;
				Double totalHembrasPorcentage = (Double.valueOf(totalHembrasLoteConsolidado) / totalLoteConsolidado) * 100;
				Double machoPorcentage = (Double.valueOf(totalMachosLoteConsolidado) / totalLoteConsolidado) * 100;
				String auxMachoPorcentage = "";
				// The male share is printed only above 1 percent. One male in a farm of 150 is
				// 0.67% and shows blank; two of 150 is 1.33% and shows "1".
				if (machoPorcentage > 1) {
					auxMachoPorcentage = df.format(machoPorcentage);
				} else {
					auxMachoPorcentage = " ";
				}
				// Guardo la raiz sola.
				loteRaiz = new TreeItem(new EstructuraDelHatoConsolidadoModelo(String.valueOf(f.getNumero()), "Total Finca", String.valueOf(totalNovillaLoteConsolidado), df.format(novillaPorcentage), String.valueOf(totalPrimerizaLoteConsolidado), df.format(PrimerizaPorcentage), String.valueOf(totalVacaConsolidadoLoteConsolidado), df.format(VacaPorcentage), String.valueOf(totalHembrasLoteConsolidado), df.format(totalHembrasPorcentage), String.valueOf(totalMachosLoteConsolidado), auxMachoPorcentage, String.valueOf(totalLoteConsolidado)));
				infoColumRaizLote.setearCampo("fincaConsolidado", String.valueOf(f.getNumero()));
				infoColumRaizLote.setearCampo("loteConsolidado", "Total Finca");
				// Print-row cells are blank for zero counts.
				if(totalNovillaLoteConsolidado > 0) {
					infoColumRaizLote.setearCampo("novillaConsolidado", String.valueOf(totalNovillaLoteConsolidado));
					infoColumRaizLote.setearCampo("porcentajeNovillaConsolidado", df.format(novillaPorcentage));
				}else {
					infoColumRaizLote.setearCampo("novillaConsolidado", " ");
					infoColumRaizLote.setearCampo("porcentajeNovillaConsolidado", " ");
				}
				if(totalPrimerizaLoteConsolidado > 0) {
					infoColumRaizLote.setearCampo("primerizaConsolidado", String.valueOf(totalPrimerizaLoteConsolidado));
					infoColumRaizLote.setearCampo("porcentajePrimerizaConsolidado", df.format(PrimerizaPorcentage));
				}else {
					infoColumRaizLote.setearCampo("primerizaConsolidado", " ");
					infoColumRaizLote.setearCampo("porcentajePrimerizaConsolidado", " ");
				}
				if(totalVacaConsolidadoLoteConsolidado > 0) {
					infoColumRaizLote.setearCampo("vacaConsolidado", String.valueOf(totalVacaConsolidadoLoteConsolidado));
					infoColumRaizLote.setearCampo("porcentajeVacaConsolidado", df.format(VacaPorcentage));
				}else {
					infoColumRaizLote.setearCampo("vacaConsolidado", " ");
					infoColumRaizLote.setearCampo("porcentajeVacaConsolidado", " ");
				}
				if(totalHembrasLoteConsolidado > 0) {
					infoColumRaizLote.setearCampo("totalHembrasConsolidado", String.valueOf(totalHembrasLoteConsolidado));
					infoColumRaizLote.setearCampo("porcentajeTotalHembrasConsolidado", df.format(totalHembrasPorcentage));
				}else {
					infoColumRaizLote.setearCampo("totalHembrasConsolidado", " ");
					infoColumRaizLote.setearCampo("porcentajeTotalHembrasConsolidado", " ");
				}
				if(totalMachosLoteConsolidado > 0) {
					infoColumRaizLote.setearCampo("totalMachosConsolidado", String.valueOf(totalMachosLoteConsolidado));
					if(machoPorcentage > 1) {
						infoColumRaizLote.setearCampo("porcentajeTotalMachosConsolidado", df.format(machoPorcentage));
					}else {
						infoColumRaizLote.setearCampo("porcentajeTotalMachosConsolidado", " ");
					}
				}else {
					infoColumRaizLote.setearCampo("totalMachosConsolidado", " ");
					infoColumRaizLote.setearCampo("porcentajeTotalMachosConsolidado", " ");
				}
				if(totalLoteConsolidado > 0) {
					infoColumRaizLote.setearCampo("totalConsolidado", String.valueOf(totalLoteConsolidado));
				}else {
					infoColumRaizLote.setearCampo("totalConsolidado", " ");
				}
				// The farm's print row precedes its Sin lote and lot rows, matching the tree
				// order.
				listaInfoColumnasConsolidado.add(infoColumRaizLote);
				EstructuraDelHatoConsolidadoModelo estrucHatoConsoSinLote = new EstructuraDelHatoConsolidadoModelo();
				int totalNovillaTempora = 0;
				int totalPrimerizaTempora = 0;
				int totalVacaTempora = 0;
				int totalMachosTempora = 0;
				int totalHembrasTempora = 0;
				int totalFinalTempora = 0;
				Double novillaPorcentageTemporal = 0.0;
				Double primerizaPorcentageTemporal = 0.0;
				Double vacasPorcentageTemporal = 0.0;
				Double hembrasPorcentageTemporal = 0.0;
				Double machosPorcentageTemporal = 0.0;
				// Animals with a null lote form the Sin Lote row, counted per category within the
				// current farm.
				for (EstructuraDelHatoModelo hato : listaNovillas) {
					if (hato.getLote() == null ){
						totalNovillaTempora++;
					}
				}
				for (EstructuraDelHatoModelo hato : listaPrimeriza) {
					if (hato.getLote() == null) {
						totalPrimerizaTempora++;
					}
				}
				for (EstructuraDelHatoModelo hato : listaVacas) {
					if (hato.getLote() == null) {
						totalVacaTempora++;
					}
				}
				for (EstructuraDelHatoModelo hato : listaMachos) {
					if (hato.getLote() == null) {
						totalMachosTempora++;
					}
				}
				totalHembrasTempora = totalNovillaTempora + totalPrimerizaTempora + totalVacaTempora;
				totalFinalTempora = totalHembrasTempora + totalMachosTempora;
				novillaPorcentageTemporal = (Double.valueOf(totalNovillaTempora) / totalFinalTempora) * 100;
				primerizaPorcentageTemporal = (Double.valueOf(totalPrimerizaTempora) / totalFinalTempora) * 100;
				vacasPorcentageTemporal = (Double.valueOf(totalVacaTempora) / totalFinalTempora) * 100;
				hembrasPorcentageTemporal = (Double.valueOf(totalHembrasTempora) / totalFinalTempora) * 100;
				machosPorcentageTemporal = (Double.valueOf(totalMachosTempora) / totalFinalTempora) * 100;

				// The Sin Lote row, both the tree child and the print row, is added only when at
				// least one animal lacks a lot. It precedes the lot rows in both.
				if(totalFinalTempora > 0) {
					InfoColumnaTipos infoColumSinLote = new InfoColumnaTipos();
					estrucHatoConsoSinLote.setFinca(" ");
					estrucHatoConsoSinLote.setLote("Sin Lote");
					infoColumSinLote.setearCampo("fincaConsolidado", " ");
					infoColumSinLote.setearCampo("loteConsolidado", "Sin lote");
					if (totalNovillaTempora > 0) {
						estrucHatoConsoSinLote.setNovilla(String.valueOf(totalNovillaTempora));
						infoColumSinLote.setearCampo("novillaConsolidado", String.valueOf(totalNovillaTempora));
						estrucHatoConsoSinLote.setPorcentajeNovilla(df.format(novillaPorcentageTemporal));
						infoColumSinLote.setearCampo("porcentajeNovillaConsolidado", df.format(novillaPorcentageTemporal));
					}else {
						estrucHatoConsoSinLote.setNovilla(" ");
						infoColumSinLote.setearCampo("novillaConsolidado", " ");
						estrucHatoConsoSinLote.setPorcentajeNovilla(" ");
						infoColumSinLote.setearCampo("porcentajeNovillaConsolidado", " ");
					}if (totalPrimerizaTempora > 0) {
						estrucHatoConsoSinLote.setPrimeriza(String.valueOf(totalPrimerizaTempora));
						infoColumSinLote.setearCampo("primerizaConsolidado", String.valueOf(totalPrimerizaTempora));
						estrucHatoConsoSinLote.setPorcentajePrimeriza(df.format(primerizaPorcentageTemporal));
						infoColumSinLote.setearCampo("porcentajePrimerizaConsolidado", df.format(primerizaPorcentageTemporal));
					}else {
						estrucHatoConsoSinLote.setPrimeriza(" ");
						infoColumSinLote.setearCampo("primerizaConsolidado", " ");
						estrucHatoConsoSinLote.setPorcentajePrimeriza(" ");
						infoColumSinLote.setearCampo("porcentajePrimerizaConsolidado", " ");
					}
					if (totalVacaTempora > 0) {
						estrucHatoConsoSinLote.setVaca(String.valueOf(totalVacaTempora));
						infoColumSinLote.setearCampo("vacaConsolidado", String.valueOf(totalVacaTempora));
						estrucHatoConsoSinLote.setPorcentajeVaca(df.format(vacasPorcentageTemporal));
						infoColumSinLote.setearCampo("porcentajeVacaConsolidado", df.format(vacasPorcentageTemporal));
					}else {
						estrucHatoConsoSinLote.setVaca(" ");
						infoColumSinLote.setearCampo("vacaConsolidado", " ");
						estrucHatoConsoSinLote.setPorcentajeVaca(" ");
						infoColumSinLote.setearCampo("porcentajeVacaConsolidado", " ");
					}
					if (totalHembrasTempora > 0) {
						estrucHatoConsoSinLote.setTotalHembras(String.valueOf(totalHembrasTempora));
						infoColumSinLote.setearCampo("totalHembrasConsolidado", String.valueOf(totalHembrasTempora));
						estrucHatoConsoSinLote.setPorcentajeTotalHembras(df.format(hembrasPorcentageTemporal));
						infoColumSinLote.setearCampo("porcentajeTotalHembrasConsolidado", df.format(hembrasPorcentageTemporal));
					}else {
						estrucHatoConsoSinLote.setTotalHembras(" ");
						infoColumSinLote.setearCampo("totalHembrasConsolidado", " ");
						estrucHatoConsoSinLote.setPorcentajeTotalHembras(" ");
						infoColumSinLote.setearCampo("porcentajeTotalHembrasConsolidado", " ");
					}
					if (totalMachosTempora > 0) {
						estrucHatoConsoSinLote.setTotalMachos(String.valueOf(totalMachosTempora));
						infoColumSinLote.setearCampo("totalMachosConsolidado", String.valueOf(totalMachosTempora));
						estrucHatoConsoSinLote.setPorcentajeTotalMachos(df.format(machosPorcentageTemporal));
						infoColumSinLote.setearCampo("porcentajeTotalMachosConsolidado", df.format(machosPorcentageTemporal));
					}else {
						estrucHatoConsoSinLote.setTotalMachos(" ");
						infoColumSinLote.setearCampo("totalMachosConsolidado", " ");
						estrucHatoConsoSinLote.setPorcentajeTotalMachos(" ");
						infoColumSinLote.setearCampo("porcentajeTotalMachosConsolidado", " ");
					}if (totalFinalTempora > 0) {
						estrucHatoConsoSinLote.setTotal(String.valueOf(totalFinalTempora));
						// The Sin Lote item is attached under the farm item built above.
						TreeItem loteActualSinLote = new TreeItem(estrucHatoConsoSinLote);
						loteRaiz.getChildren().add(loteActualSinLote);
						infoColumSinLote.setearCampo("totalConsolidado", String.valueOf(totalFinalTempora));
					}else {
						estrucHatoConsoSinLote.setTotal(" ");
						TreeItem loteActualSinLote = new TreeItem(estrucHatoConsoSinLote);
						loteRaiz.getChildren().add(loteActualSinLote);
						infoColumSinLote.setearCampo("totalConsolidado", " ");
					}
					listaInfoColumnasConsolidado.add(infoColumSinLote);
					}
				// Each lot's counters are reset and counted again from the farm's lists. Lot
				// equality uses Integer.equals with the lot's numero, after a null check.
				for (Grupo lote : listaDeLotesConsolidado) {
					EstructuraDelHatoConsolidadoModelo estrucHatoConso = new EstructuraDelHatoConsolidadoModelo();
					InfoColumnaTipos infoColumDelLote = new InfoColumnaTipos();
					// Variables temporales de totales por lote y porcentaje por lote.
					totalNovillaTempora = 0;
					totalPrimerizaTempora = 0;
					totalVacaTempora = 0;
					totalMachosTempora = 0;
					totalHembrasTempora = 0;
					totalFinalTempora = 0;
					novillaPorcentageTemporal = 0.0;
					primerizaPorcentageTemporal = 0.0;
					vacasPorcentageTemporal = 0.0;
					hembrasPorcentageTemporal = 0.0;
					machosPorcentageTemporal = 0.0;
					for (EstructuraDelHatoModelo hato : listaNovillas) {
						if (hato.getLote() != null) {
							if (hato.getLote().equals(lote.getNumero())) {
								totalNovillaTempora++;
							}
						}
					}
					for (EstructuraDelHatoModelo hato : listaPrimeriza) {
						if (hato.getLote() != null) {
							if (hato.getLote().equals(lote.getNumero())) {
								totalPrimerizaTempora++;
							}
						}
					}
					for (EstructuraDelHatoModelo hato : listaVacas) {
						if (hato.getLote() != null) {
							if (hato.getLote().equals(lote.getNumero())) {
								totalVacaTempora++;
							}
						}
					}
					for (EstructuraDelHatoModelo hato : listaMachos) {
						if (hato.getLote() != null) {
							if (hato.getLote().equals(lote.getNumero())) {
								totalMachosTempora++;
							}
						}
					}
					totalHembrasTempora = totalNovillaTempora + totalPrimerizaTempora + totalVacaTempora;
					totalFinalTempora = totalHembrasTempora + totalMachosTempora;
					novillaPorcentageTemporal = (Double.valueOf(totalNovillaTempora) / totalFinalTempora) * 100;
					primerizaPorcentageTemporal = (Double.valueOf(totalPrimerizaTempora) / totalFinalTempora) * 100;
					vacasPorcentageTemporal = (Double.valueOf(totalVacaTempora) / totalFinalTempora) * 100;
					hembrasPorcentageTemporal = (Double.valueOf(totalHembrasTempora) / totalFinalTempora) * 100;
					machosPorcentageTemporal = (Double.valueOf(totalMachosTempora) / totalFinalTempora) * 100;

					estrucHatoConso.setFinca(" ");
					estrucHatoConso.setLote(lote.getNombre());
					infoColumDelLote.setearCampo("fincaConsolidado", " ");
					infoColumDelLote.setearCampo("loteConsolidado", lote.getNombre());
					if(totalNovillaTempora > 0) {
						estrucHatoConso.setNovilla(String.valueOf(totalNovillaTempora));
						infoColumDelLote.setearCampo("novillaConsolidado", String.valueOf(totalNovillaTempora));
						estrucHatoConso.setPorcentajeNovilla(df.format(novillaPorcentageTemporal));
						infoColumDelLote.setearCampo("porcentajeNovillaConsolidado", df.format(novillaPorcentageTemporal));
					}else {
						estrucHatoConso.setNovilla(" ");
						infoColumDelLote.setearCampo("novillaConsolidado", " ");
						estrucHatoConso.setPorcentajeNovilla(" ");
						infoColumDelLote.setearCampo("porcentajeNovillaConsolidado", " ");
					}
					if(totalPrimerizaTempora > 0) {
						estrucHatoConso.setPrimeriza(String.valueOf(totalPrimerizaTempora));
						infoColumDelLote.setearCampo("primerizaConsolidado", String.valueOf(totalPrimerizaTempora));
						estrucHatoConso.setPorcentajePrimeriza(df.format(primerizaPorcentageTemporal));
						infoColumDelLote.setearCampo("porcentajePrimerizaConsolidado", df.format(primerizaPorcentageTemporal));
					}else {
						estrucHatoConso.setPrimeriza(" ");
						infoColumDelLote.setearCampo("primerizaConsolidado", " ");
						estrucHatoConso.setPorcentajePrimeriza(" ");
						infoColumDelLote.setearCampo("porcentajePrimerizaConsolidado", " ");
					}
					// The vaca cell tests the share instead of the count; both are positive in the
					// same cases once the lot has animals.
					if(vacasPorcentageTemporal > 0) {
						estrucHatoConso.setVaca(String.valueOf(totalVacaTempora));
						infoColumDelLote.setearCampo("vacaConsolidado", String.valueOf(totalVacaTempora));
						estrucHatoConso.setPorcentajeVaca(df.format(vacasPorcentageTemporal));
						infoColumDelLote.setearCampo("porcentajeVacaConsolidado", df.format(vacasPorcentageTemporal));
					}else {
						estrucHatoConso.setVaca(" ");
						infoColumDelLote.setearCampo("vacaConsolidado", " ");
						estrucHatoConso.setPorcentajeVaca(" ");
						infoColumDelLote.setearCampo("porcentajeVacaConsolidado", " ");
					}
					if(totalHembrasTempora > 0) {
						estrucHatoConso.setTotalHembras(String.valueOf(totalHembrasTempora));
						infoColumDelLote.setearCampo("totalHembrasConsolidado", String.valueOf(totalHembrasTempora));
						estrucHatoConso.setPorcentajeTotalHembras(df.format(hembrasPorcentageTemporal));
						infoColumDelLote.setearCampo("porcentajeTotalHembrasConsolidado", df.format(hembrasPorcentageTemporal));
					}else {
						estrucHatoConso.setTotalHembras(" ");
						infoColumDelLote.setearCampo("totalHembrasConsolidado", " ");
						estrucHatoConso.setPorcentajeTotalHembras(" ");
						infoColumDelLote.setearCampo("porcentajeTotalHembrasConsolidado", " ");
					}
					if(totalMachosTempora > 0) {
						estrucHatoConso.setTotalMachos(String.valueOf(totalMachosTempora));
						infoColumDelLote.setearCampo("totalMachosConsolidado", String.valueOf(totalMachosTempora));
						estrucHatoConso.setPorcentajeTotalMachos(df.format(machosPorcentageTemporal));
						infoColumDelLote.setearCampo("porcentajeTotalMachosConsolidado", df.format(machosPorcentageTemporal));
					}else {
						estrucHatoConso.setTotalMachos(" ");
						infoColumDelLote.setearCampo("totalMachosConsolidado", " ");
						estrucHatoConso.setPorcentajeTotalMachos(" ");
						infoColumDelLote.setearCampo("porcentajeTotalMachosConsolidado", " ");
					}
					// A lot without animals is left out of both the tree and the print list.
					if(totalFinalTempora > 0) {
						estrucHatoConso.setTotal(String.valueOf(totalFinalTempora));
						infoColumDelLote.setearCampo("totalConsolidado", String.valueOf(totalFinalTempora));
						TreeItem loteActual = new TreeItem(estrucHatoConso);
						loteRaiz.getChildren().add(loteActual);
						listaInfoColumnasConsolidado.add(infoColumDelLote);
					}
				}
				// Items are expanded so farms and lots show without clicking. setRoot replaces the
				// previous tree, so a new build does not accumulate rows.
				loteRaiz.setExpanded(true);
				raizPrincipal.getChildren().add(loteRaiz);
			}
			raizPrincipal.setExpanded(true);
			tablaConsolidado.setRoot(raizPrincipal);
		}
	}

	@FXML
	private void imprimir(ActionEvent event) {
		// The show methods set only one flag each, so one report is produced per click; with no
		// flag set, nothing happens.
		if (controlTablaPrincipalConLactancia) {
			imprimirTablaMostrar();
		}
		if (controlTablaPorLote) {
			imprimirTablaPorLote();
		}
		if (controlTablaConsolidado) {
			imprimirTablaConsolidado();
		}
	}

	/**
	 * Prints the age-band and lactation tables as two subreports in one document. The stored
	 * configuration from servicioListaEstandar decides the orientation; when no configuration is
	 * found, nothing is generated. Each subreport names its data-source key, and the parameter map
	 * binds that key to the rows, so the subreport and the parameters must use the same constant.
	 */
	private void imprimirTablaMostrar() {
		String fecha = txtFechaIngresada.getText();
		try {
			subReporteTablaPrincipal = new Subreporte("ESTRUCTURA DEL HATO AL " + fecha, LISTAS_SEVICIO_TABLAPRINCIPAL, listaColumnasPrincipal);
			subReporteTablaSecundaria = new Subreporte("POR LACTANCIA", LISTAS_SERVICIO_TABLASECUNDARIA, listaColumnasSecundaria);
			parametros = new HashMap<>();
			boolean orientacionPagina = false;
			ListaEstandar listaEstandar = servicioListaEstandar.obtenerPorMenu("I21");
			if (listaEstandar != null) {
				orientacionPagina = listaEstandar.getOrientacionHorizontal();
			}
			// The report receives no photo and the orientation read from the configuration.
			parametros.put("foto", false);
			parametros.put("Orientacion", orientacionPagina);
			String titulo = "ESTRUCTURA DEL HATO";
			// The title is padded with spaces on both sides and followed by the date text.
			titulo = "                                                         " + titulo + "                                             " + fecha;
			String nombreReporteLocal = "ESTRUCTURA_DEL_HATO";
			List<Subreporte> listaSubreporte = new ArrayList<>();
			if (listaEstandar != null) {
				parametros.put(LISTAS_SEVICIO_TABLAPRINCIPAL, listaInfoColumnasPrincipal);
				listaSubreporte.add(subReporteTablaPrincipal);
				parametros.put(LISTAS_SERVICIO_TABLASECUNDARIA, listaInfoColumnasSecundario);
				listaSubreporte.add(subReporteTablaSecundaria);
				servicioReporte.generarReporteConcatenado(listaSubreporte, parametros, titulo);
			}
		} catch (Exception ex) {
			// Errors are stored through util.guardarError without a message to the user.
			util.guardarError(ex);
		}
	}
	
	/**
	 * Prints the per-lot rows with the per-lot columns. Fonts, paper size, orientation and left
	 * margin come from the stored configuration, and a missing configuration shows an error
	 * message instead.
	 */
	private void imprimirTablaPorLote() {
		String fecha = txtFechaIngresada.getText();
		try {
			ListaEstandar listaEstandar = servicioListaEstandar.obtenerPorMenu("I21");
			if (listaEstandar != null) {
				String titulo = "Estructura del hato";
				String subtitulo = "Estructura del hato para el " + fecha + " Por lote";
				String nombreReporte = "ESTRUCTURA_DEL_HATO";
				// Header and detail fonts share the size and typeface and differ only in bold; the
				// physical font path comes from util.
				Font fontHeader = new Font(listaEstandar.getTamanoLetra(), listaEstandar.getTipoLetra(), util.obtenerRutaFuenteFisica(listaEstandar.getTipoLetra()), "Identity-H", true);
				fontHeader.setBold(true);
				Font fontDatail = new Font(listaEstandar.getTamanoLetra(), listaEstandar.getTipoLetra(), util.obtenerRutaFuenteFisica(listaEstandar.getTipoLetra()), "Identity-H", true);
				fontDatail.setBold(false);
				Page tipoDocumento = Constantes.obtenerTamano(listaEstandar.getTamanoPapel());
				Page orientacion = Constantes.obtenerOrientacion(listaEstandar.getOrientacionHorizontal(), listaEstandar.getTamanoPapel());
				// Left margin = configured margin × Constantes.pixeles, rounded to an int.
				int margenIzquierdo = (int) Math.round(listaEstandar.getMargenIzquierdo() * Constantes.pixeles.intValue());
				String letraFuente = listaEstandar.getTipoLetra();
				servicioReporte.generarReporteEstructuraDelHato(titulo, subtitulo, listaInfoColumnasPorLotes, listaColumnasPorLotes, nombreReporte, fontHeader, fontDatail,
						orientacion, tipoDocumento, margenIzquierdo, letraFuente);
			} else {
				modalUtil.mensajeError("Ocurri\u00f3 un error al buscar la configuraci\u00f3n del reporte");
			}
		} catch (Exception ex) {
			// On failure the error is shown. Then every declared field of the controller is read
			// reflectively into a name-to-String.valueOf map, skipping fields that fail to read.
			// The exception and the map are passed to the email window. The private fields can be
			// read because the lambda belongs to this class.
			ex.printStackTrace();
			modalUtil.mensajeError("Ocurri\u00f3 un error al mostrar la vista previa", ex);
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(a -> {
				try {
					variables.put(a.getName(), String.valueOf(a.get(this)));
				} catch (Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electr\u00f3nico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
		}
	}
	
	/**
	 * Same report path as imprimirTablaPorLote, fed with the consolidated print rows and columns;
	 * the tree itself is not printed.
	 */
	private void imprimirTablaConsolidado() {
		String fecha = txtFechaIngresada.getText();
		try {
			ListaEstandar listaEstandar = servicioListaEstandar.obtenerPorMenu("I21");
			if (listaEstandar != null) {
				String titulo = "Estructura del hato";
				String subtitulo = "Estructura del hato para el " + fecha + " Consolidado";
				String nombreReporte = "ESTRUCTURA_DEL_HATO";
				Font fontHeader = new Font(listaEstandar.getTamanoLetra(), listaEstandar.getTipoLetra(), util.obtenerRutaFuenteFisica(listaEstandar.getTipoLetra()), "Identity-H", true);
				fontHeader.setBold(true);
				Font fontDatail = new Font(listaEstandar.getTamanoLetra(), listaEstandar.getTipoLetra(), util.obtenerRutaFuenteFisica(listaEstandar.getTipoLetra()), "Identity-H", true);
				fontDatail.setBold(false);
				Page tipoDocumento = Constantes.obtenerTamano(listaEstandar.getTamanoPapel());
				Page orientacion = Constantes.obtenerOrientacion(listaEstandar.getOrientacionHorizontal(), listaEstandar.getTamanoPapel());
				int margenIzquierdo = (int) Math.round(listaEstandar.getMargenIzquierdo() * Constantes.pixeles.intValue());
				String letraFuente = listaEstandar.getTipoLetra();
				servicioReporte.generarReporteEstructuraDelHato(titulo, subtitulo, listaInfoColumnasConsolidado, listaColumnasConsolidados, nombreReporte, fontHeader, fontDatail,
						orientacion, tipoDocumento, margenIzquierdo, letraFuente);
			} else {
				modalUtil.mensajeError("Ocurri\u00f3 un error al buscar la configuraci\u00f3n del reporte");
			}
		} catch (Exception ex) {
			// Same error handling as the per-lot print.
			ex.printStackTrace();
			modalUtil.mensajeError("Ocurri\u00f3 un error al mostrar la vista previa", ex);
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(a -> {
				try {
					variables.put(a.getName(), String.valueOf(a.get(this)));
				} catch (Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electr\u00f3nico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
		}
	}

	/**
	 * Closes the window of the button that fired the event; the event is consumed first.
	 */
	@FXML
	private void cerrarPantalla(ActionEvent event) {
		Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
		event.consume();
		actualStage.close();
	}

	/**
	 * Replaces the five category lists with the current farm's animals at the given date. Each
	 * caller reads the new lists right after.
	 */
	public void cargarListas(Date fecha) {
		listaNovillas = servicioAnimal.obtenerNovillas(fecha, EntradaDatos.FINCA);
		listaTorosMn = servicioAnimal.obtenerTorosMn(fecha, EntradaDatos.FINCA);
		listaMachos = servicioAnimal.obtenerMachos(fecha, EntradaDatos.FINCA);
		listaVacas = servicioAnimal.obtenerVacas(fecha, EntradaDatos.FINCA);
		listaPrimeriza = servicioAnimal.obtenerPrimerizas(fecha, EntradaDatos.FINCA);
	}

	/**
	 * Parses the text date with dd/MM/yyyy. A parse error leaves fecha null, and the null is
	 * passed to the service. A list that has elements is emptied in place, and then the field is
	 * replaced with the new service list. Toros MN are not loaded here.
	 */
	public void cargarListasConsolidado(String date, int idfinca) {
		Date fecha = null;
		try {
			fecha = dateFormat.parse(date);
		} catch (Exception e) {
		}
		if (!listaNovillas.isEmpty() && listaNovillas != null) {
			listaNovillas.removeAll(listaNovillas);
			listaNovillas = servicioAnimal.obtenerNovillasConsolidado(fecha, idfinca);
		} else {
			listaNovillas = servicioAnimal.obtenerNovillasConsolidado(fecha, idfinca);
		}
		if (!listaPrimeriza.isEmpty() && listaPrimeriza != null) {
			listaPrimeriza.removeAll(listaPrimeriza);
			listaPrimeriza = servicioAnimal.obtenerPrimerizasConsolidado(fecha, idfinca);
		} else {
			listaPrimeriza = servicioAnimal.obtenerPrimerizasConsolidado(fecha, idfinca);
		}
		if (!listaVacas.isEmpty() && listaVacas != null) {
			listaVacas.removeAll(listaVacas);
			listaVacas = servicioAnimal.obtenerVacasConsolidado(fecha, idfinca);
		} else {
			listaVacas = servicioAnimal.obtenerVacasConsolidado(fecha, idfinca);
		}
		if (!listaMachos.isEmpty() && listaMachos != null) {
			listaMachos.removeAll(listaMachos);
			listaMachos = servicioAnimal.obtenerMachosConsolidado(fecha, idfinca);
		} else {
			listaMachos = servicioAnimal.obtenerMachosConsolidado(fecha, idfinca);
		}
	}

	/**
	 * Same parsing as cargarListasConsolidado, for the three lactation lists of the current farm.
	 */
	public void cargarListasLactancia(String date) {
		Date fecha = null;
		try {
			fecha = dateFormat.parse(date);
		} catch (Exception e) {
		}
		listaLactancia = servicioAnimal.obtenerDatosLactancia(fecha, EntradaDatos.FINCA);
		listaLactanciaCero = servicioAnimal.obtenerDatosLactanciaCero(fecha, EntradaDatos.FINCA);
		listaLactanciaUno = servicioAnimal.obtenerDatosLactanciaUno(fecha, EntradaDatos.FINCA);
	}

	/**
	 * Validates the date when the field loses focus. util.validarFecha returns a map in which key
	 * 1 carries the accepted date; that date is written back as dd/MM/yyyy and stored in
	 * fechaConFormato. Without key 1, the text and fechaConFormato stay as they were. An empty
	 * field is cleared and asks for focus again, keeping the cursor in the field.
	 */
	private void eventoFocusTxtFecha() {
		ActionEvent event = null;
		String fecha = txtFechaIngresada.getText();
		txtFechaIngresada.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
				if (!focusValor) {
					if (!txtFechaIngresada.getText().isEmpty()) {
						Map<Integer, Date> mapFecha = util.validarFecha(txtFechaIngresada.getText());
						if (mapFecha.containsKey(1)) {
							// Rewriting the text keeps the field, the parsed lists and
							// fechaConFormato on the same date.
							txtFechaIngresada.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
							fechaConFormato = mapFecha.get(1);
						}
					} else {
						txtFechaIngresada.clear();
						txtFechaIngresada.requestFocus();
					}
				}
			}
		});
	}

	/**
	 * Disables the consolidated button when the current farm has no group id. Otherwise it records
	 * the id and loads the group's farms.
	 */
	private void iniciaComponentes() {
		Finca datosFincaActual = servicioFinca.obtener(EntradaDatos.FINCA);
		if (listaFincasConsolidado != null) {
			listaFincasConsolidado.removeAll(listaFincasConsolidado);
		}
		if (datosFincaActual.getIdAgrupacion() == null) {
			btnConsolidado.setDisable(true);
		} else {
			btnConsolidado.setDisable(false);
			idAgrupacion = datosFincaActual.getIdAgrupacion();
			listaFincasConsolidado = servicioFinca.obtenerFincasAgrupacion(idAgrupacion);
		}
	}

	/**
	 * Starts from the columns servicioColumna returns for list id 0, appends the twelve age-band
	 * definitions, then converts them and adds them to the table. The preferred width is the sum
	 * of ancho × Constantes.pixeles. The twelve widths here add up to 7.5, so without base columns
	 * the table is 7.5 × pixeles wide. Call it after inicializaVariablesTablaPrincipal and after
	 * borrarTablas.
	 */
	public void establecerCloumnasTablaPrincipal() {
		todasColumnasPrincipal = servicioColumna.obtenerPorIdLista(0);
		todasColumnasPrincipal.add(edadAnos);
		todasColumnasPrincipal.add(novillaHato);
		todasColumnasPrincipal.add(porcentajeNovilla);
		todasColumnasPrincipal.add(primeriza);
		todasColumnasPrincipal.add(porcentajePrimeriza);
		todasColumnasPrincipal.add(vacaHato);
		todasColumnasPrincipal.add(porcentajeVacas);
		todasColumnasPrincipal.add(torosMn);
		todasColumnasPrincipal.add(porcentajeTorosMN);
		todasColumnasPrincipal.add(macho);
		todasColumnasPrincipal.add(porcentajeMachos);
		todasColumnasPrincipal.add(totalHato);

		listaColumnasPrincipal = new ArrayList<>();
		listaColumnasPrincipal = util.crearColumnasTabla(todasColumnasPrincipal);
		double tamanoTabla = todasColumnasPrincipal.stream().mapToDouble(c -> (c.getAncho() * Constantes.pixeles.intValue()))
				.sum();
		// The converted columns are the same list later handed to the report, so screen and print
		// share the column order.
		tablaDeDatosPrincipal.getColumns().addAll(utilColumnaPrincipal.convertirTableColumns(listaColumnasPrincipal));
		tablaDeDatosPrincipal.setPrefWidth(tamanoTabla);
	}

	/**
	 * Sets up each age-band column. The nombre is the cell key used by llenarTablaPrincipal, so a
	 * rename here must be matched there; note that macho uses nombre "machosHato". Every column
	 * gets posicion 1 and type String, since all cells are stored as text.
	 */
	public void inicializaVariablesTablaPrincipal() {
		edadAnos.setId(null);
		edadAnos.setIdLista(null);
		edadAnos.setEncabezado("Edad(a\u00f1os)");
		edadAnos.setAncho(0.9);
		edadAnos.setPosicion(1);
		edadAnos.setObligatoria(false);
		edadAnos.setTotaliza(null);
		edadAnos.setTipoDato("String");
		edadAnos.setNombre("edadAnos");
		edadAnos.setFiltro1(null);
		edadAnos.setFiltro2(null);
		novillaHato.setId(null);
		novillaHato.setIdLista(null);
		novillaHato.setEncabezado("Novillas");
		novillaHato.setAncho(0.7);
		novillaHato.setPosicion(1);
		novillaHato.setObligatoria(false);
		novillaHato.setTotaliza(null);
		novillaHato.setTipoDato("String");
		novillaHato.setNombre("novillaHato");
		novillaHato.setFiltro1(null);
		novillaHato.setFiltro2(null);
		porcentajeNovilla.setId(null);
		porcentajeNovilla.setIdLista(null);
		porcentajeNovilla.setEncabezado("%");
		porcentajeNovilla.setAncho(0.45);
		porcentajeNovilla.setPosicion(1);
		porcentajeNovilla.setObligatoria(false);
		porcentajeNovilla.setTotaliza(null);
		porcentajeNovilla.setTipoDato("String");
		porcentajeNovilla.setNombre("porcentajeNovilla");
		porcentajeNovilla.setFiltro1(null);
		porcentajeNovilla.setFiltro2(null);
		primeriza.setId(null);
		primeriza.setIdLista(null);
		primeriza.setEncabezado("Primerizas");
		primeriza.setAncho(0.9);
		primeriza.setPosicion(1);
		primeriza.setObligatoria(false);
		primeriza.setTotaliza(null);
		primeriza.setTipoDato("String");
		primeriza.setNombre("primeriza");
		primeriza.setFiltro1(null);
		primeriza.setFiltro2(null);
		porcentajePrimeriza.setId(null);
		porcentajePrimeriza.setIdLista(null);
		porcentajePrimeriza.setEncabezado("%");
		porcentajePrimeriza.setAncho(0.45);
		porcentajePrimeriza.setPosicion(1);
		porcentajePrimeriza.setObligatoria(false);
		porcentajePrimeriza.setTotaliza(null);
		porcentajePrimeriza.setTipoDato("String");
		porcentajePrimeriza.setNombre("porcentajePrimeriza");
		porcentajePrimeriza.setFiltro1(null);
		porcentajePrimeriza.setFiltro2(null);
		vacaHato.setId(null);
		vacaHato.setIdLista(null);
		vacaHato.setEncabezado("Vacas");
		vacaHato.setAncho(0.5);
		vacaHato.setPosicion(1);
		vacaHato.setObligatoria(false);
		vacaHato.setTotaliza(null);
		vacaHato.setTipoDato("String");
		vacaHato.setNombre("vacaHato");
		vacaHato.setFiltro1(null);
		vacaHato.setFiltro2(null);
		porcentajeVacas.setId(null);
		porcentajeVacas.setIdLista(null);
		porcentajeVacas.setEncabezado("%");
		porcentajeVacas.setAncho(0.45);
		porcentajeVacas.setPosicion(1);
		porcentajeVacas.setObligatoria(false);
		porcentajeVacas.setTotaliza(null);
		porcentajeVacas.setTipoDato("String");
		porcentajeVacas.setNombre("porcentajeVacas");
		porcentajeVacas.setFiltro1(null);
		porcentajeVacas.setFiltro2(null);
		torosMn.setId(null);
		torosMn.setIdLista(null);
		torosMn.setEncabezado("Toros MN");
		torosMn.setAncho(0.8);
		torosMn.setPosicion(1);
		torosMn.setObligatoria(false);
		torosMn.setTotaliza(null);
		torosMn.setTipoDato("String");
		torosMn.setNombre("torosMn");
		torosMn.setFiltro1(null);
		torosMn.setFiltro2(null);
		porcentajeTorosMN.setId(null);
		porcentajeTorosMN.setIdLista(null);
		porcentajeTorosMN.setEncabezado("%");
		porcentajeTorosMN.setAncho(0.45);
		porcentajeTorosMN.setPosicion(1);
		porcentajeTorosMN.setObligatoria(false);
		porcentajeTorosMN.setTotaliza(null);
		porcentajeTorosMN.setTipoDato("String");
		porcentajeTorosMN.setNombre("porcentajeTorosMN");
		porcentajeTorosMN.setFiltro1(null);
		porcentajeTorosMN.setFiltro2(null);
		macho.setId(null);
		macho.setIdLista(null);
		macho.setEncabezado("Machos");
		macho.setAncho(0.65);
		macho.setPosicion(1);
		macho.setObligatoria(false);
		macho.setTotaliza(null);
		macho.setTipoDato("String");
		macho.setNombre("machosHato");
		macho.setFiltro1(null);
		macho.setFiltro2(null);
		porcentajeMachos.setId(null);
		porcentajeMachos.setIdLista(null);
		porcentajeMachos.setEncabezado("%");
		porcentajeMachos.setAncho(0.45);
		porcentajeMachos.setPosicion(1);
		porcentajeMachos.setObligatoria(false);
		porcentajeMachos.setTotaliza(null);
		porcentajeMachos.setTipoDato("String");
		porcentajeMachos.setNombre("porcentajeMachos");
		porcentajeMachos.setFiltro1(null);
		porcentajeMachos.setFiltro2(null);
		totalHato.setId(null);
		totalHato.setIdLista(null);
		totalHato.setEncabezado("Total");
		totalHato.setAncho(0.8);
		totalHato.setPosicion(1);
		totalHato.setObligatoria(false);
		totalHato.setTotaliza(null);
		totalHato.setTipoDato("String");
		totalHato.setNombre("totalHato");
		totalHato.setFiltro1(null);
		totalHato.setFiltro2(null);
	}

	// Metodos de la tabla de lactanciaSecundaria
	public void establecerCloumnasTablaSecundaria() {
		// Same construction for the lactation table with three columns; the preferred width is
		// fixed at 450.
		todasColumnasSecundaria = servicioColumna.obtenerPorIdLista(0);
		todasColumnasSecundaria.add(diasLactancia);
		todasColumnasSecundaria.add(animalesEnLactancia);
		todasColumnasSecundaria.add(porcentajeAnimaleLactancia);

		listaColumnasSecundaria = new ArrayList<>();
		listaColumnasSecundaria = util.crearColumnasTabla(todasColumnasSecundaria);
		double tamanoTabla = todasColumnasSecundaria.stream().mapToDouble(c -> (c.getAncho() * Constantes.pixeles.intValue()))
				.sum();
		tablaDeDatosSecundaria.getColumns().addAll(utilColumnaSecundaria.convertirTableColumns(listaColumnasSecundaria));
		tablaDeDatosSecundaria.setPrefWidth(450);
	}

	/**
	 * Lactation column setup. diasLactancia's header reads "Lactancia", and the column holds the
	 * lactation number or a summary label.
	 */
	public void inicializaVariablesTablaSecundaria() {
		diasLactancia.setId(null);
		diasLactancia.setIdLista(null);
		diasLactancia.setEncabezado("Lactancia");
		diasLactancia.setAncho(2.1);
		diasLactancia.setPosicion(1);
		diasLactancia.setObligatoria(false);
		diasLactancia.setTotaliza(null);
		diasLactancia.setTipoDato("String");
		diasLactancia.setNombre("diasLactancia");
		diasLactancia.setFiltro1(null);
		diasLactancia.setFiltro2(null);
		animalesEnLactancia.setId(null);
		animalesEnLactancia.setIdLista(null);
		animalesEnLactancia.setEncabezado("Animales");
		animalesEnLactancia.setAncho(0.8);
		animalesEnLactancia.setPosicion(1);
		animalesEnLactancia.setObligatoria(false);
		animalesEnLactancia.setTotaliza(null);
		animalesEnLactancia.setTipoDato("String");
		animalesEnLactancia.setNombre("animalesEnLactancia");
		animalesEnLactancia.setFiltro1(null);
		animalesEnLactancia.setFiltro2(null);
		porcentajeAnimaleLactancia.setId(null);
		porcentajeAnimaleLactancia.setIdLista(null);
		porcentajeAnimaleLactancia.setEncabezado("Porcentaje");
		porcentajeAnimaleLactancia.setAncho(0.9);
		porcentajeAnimaleLactancia.setPosicion(1);
		porcentajeAnimaleLactancia.setObligatoria(false);
		porcentajeAnimaleLactancia.setTotaliza(null);
		porcentajeAnimaleLactancia.setTipoDato("String");
		porcentajeAnimaleLactancia.setNombre("porcentajeAnimaleLactancia");
		porcentajeAnimaleLactancia.setFiltro1(null);
		porcentajeAnimaleLactancia.setFiltro2(null);

	}

	// Metodos de la tabla por lotes
	public void establecerCloumnasTablaPorLotes() {
		// Per-lot columns. Their widths add up to 7.9, so the table gets 7.9 × Constantes.pixeles
		// + 100.
		todasColumnasPorLote = servicioColumna.obtenerPorIdLista(0);
		todasColumnasPorLote.add(lote);
		todasColumnasPorLote.add(novillaPorLote);
		todasColumnasPorLote.add(porcentajeNovillaPorLote);
		todasColumnasPorLote.add(primerizasPorLote);
		todasColumnasPorLote.add(porcentajePrimerizasPorLote);
		todasColumnasPorLote.add(vacasPorLote);
		todasColumnasPorLote.add(porcentajeVacasPorLote);
		todasColumnasPorLote.add(totalHembrasPorLoteHato);
		todasColumnasPorLote.add(porcentajeHembrasPorLoteHato);
		todasColumnasPorLote.add(totalMachosPorLoteHato);
		todasColumnasPorLote.add(porcentajeMachosPorLoteHato);
		todasColumnasPorLote.add(totalPorLoteHato);

		listaColumnasPorLotes = new ArrayList<>();
		listaColumnasPorLotes = util.crearColumnasTabla(todasColumnasPorLote);
		double tamanoTabla = todasColumnasPorLote.stream().mapToDouble(c -> (c.getAncho() * Constantes.pixeles.intValue()))
				.sum();
		tablaDeDatosPorLote.getColumns().addAll(utilColumnaPorLotes.convertirTableColumns(listaColumnasPorLotes));
		tablaDeDatosPorLote.setPrefWidth(tamanoTabla + 100);
	}

	/**
	 * Sets up the per-lot columns; their nombre values are the keys written by mostrarPorLotes and
	 * filaSinLote.
	 */
	public void inicializaVariablesTablaPrincipalPorLotes() {
		lote.setId(null);
		lote.setIdLista(null);
		lote.setEncabezado("Lote");
		lote.setAncho(1.0);
		lote.setPosicion(1);
		lote.setObligatoria(false);
		lote.setTotaliza(null);
		lote.setTipoDato("String");
		lote.setNombre("lote");
		lote.setFiltro1(null);
		lote.setFiltro2(null);
		novillaPorLote.setId(null);
		novillaPorLote.setIdLista(null);
		novillaPorLote.setEncabezado("novilla");
		novillaPorLote.setAncho(0.7);
		novillaPorLote.setPosicion(1);
		novillaPorLote.setObligatoria(false);
		novillaPorLote.setTotaliza(null);
		novillaPorLote.setTipoDato("String");
		novillaPorLote.setNombre("novillaPorLote");
		novillaPorLote.setFiltro1(null);
		novillaPorLote.setFiltro2(null);
		porcentajeNovillaPorLote.setId(null);
		porcentajeNovillaPorLote.setIdLista(null);
		porcentajeNovillaPorLote.setEncabezado("%");
		porcentajeNovillaPorLote.setAncho(0.45);
		porcentajeNovillaPorLote.setPosicion(1);
		porcentajeNovillaPorLote.setObligatoria(false);
		porcentajeNovillaPorLote.setTotaliza(null);
		porcentajeNovillaPorLote.setTipoDato("String");
		porcentajeNovillaPorLote.setNombre("porcentajeNovillaPorLote");
		porcentajeNovillaPorLote.setFiltro1(null);
		porcentajeNovillaPorLote.setFiltro2(null);
		primerizasPorLote.setId(null);
		primerizasPorLote.setIdLista(null);
		primerizasPorLote.setEncabezado("Primeriza");
		primerizasPorLote.setAncho(0.7);
		primerizasPorLote.setPosicion(1);
		primerizasPorLote.setObligatoria(false);
		primerizasPorLote.setTotaliza(null);
		primerizasPorLote.setTipoDato("String");
		primerizasPorLote.setNombre("primerizasPorLote");
		primerizasPorLote.setFiltro1(null);
		primerizasPorLote.setFiltro2(null);
		porcentajePrimerizasPorLote.setId(null);
		porcentajePrimerizasPorLote.setIdLista(null);
		porcentajePrimerizasPorLote.setEncabezado("%");
		porcentajePrimerizasPorLote.setAncho(0.45);
		porcentajePrimerizasPorLote.setPosicion(1);
		porcentajePrimerizasPorLote.setObligatoria(false);
		porcentajePrimerizasPorLote.setTotaliza(null);
		porcentajePrimerizasPorLote.setTipoDato("String");
		porcentajePrimerizasPorLote.setNombre("porcentajePrimerizasPorLote");
		porcentajePrimerizasPorLote.setFiltro1(null);
		porcentajePrimerizasPorLote.setFiltro2(null);
		vacasPorLote.setId(null);
		vacasPorLote.setIdLista(null);
		vacasPorLote.setEncabezado("Vaca");
		vacasPorLote.setAncho(0.5);
		vacasPorLote.setPosicion(1);
		vacasPorLote.setObligatoria(false);
		vacasPorLote.setTotaliza(null);
		vacasPorLote.setTipoDato("String");
		vacasPorLote.setNombre("vacasPorLote");
		vacasPorLote.setFiltro1(null);
		vacasPorLote.setFiltro2(null);
		porcentajeVacasPorLote.setId(null);
		porcentajeVacasPorLote.setIdLista(null);
		porcentajeVacasPorLote.setEncabezado("%");
		porcentajeVacasPorLote.setAncho(0.45);
		porcentajeVacasPorLote.setPosicion(1);
		porcentajeVacasPorLote.setObligatoria(false);
		porcentajeVacasPorLote.setTotaliza(null);
		porcentajeVacasPorLote.setTipoDato("String");
		porcentajeVacasPorLote.setNombre("porcentajeVacasPorLote");
		porcentajeVacasPorLote.setFiltro1(null);
		porcentajeVacasPorLote.setFiltro2(null);
		totalHembrasPorLoteHato.setId(null);
		totalHembrasPorLoteHato.setIdLista(null);
		totalHembrasPorLoteHato.setEncabezado("Total hembras");
		totalHembrasPorLoteHato.setAncho(1.15);
		totalHembrasPorLoteHato.setPosicion(1);
		totalHembrasPorLoteHato.setObligatoria(false);
		totalHembrasPorLoteHato.setTotaliza(null);
		totalHembrasPorLoteHato.setTipoDato("String");
		totalHembrasPorLoteHato.setNombre("totalHembrasPorLoteHato");
		totalHembrasPorLoteHato.setFiltro1(null);
		totalHembrasPorLoteHato.setFiltro2(null);
		porcentajeHembrasPorLoteHato.setId(null);
		porcentajeHembrasPorLoteHato.setIdLista(null);
		porcentajeHembrasPorLoteHato.setEncabezado("%");
		porcentajeHembrasPorLoteHato.setAncho(0.45);
		porcentajeHembrasPorLoteHato.setPosicion(1);
		porcentajeHembrasPorLoteHato.setObligatoria(false);
		porcentajeHembrasPorLoteHato.setTotaliza(null);
		porcentajeHembrasPorLoteHato.setTipoDato("String");
		porcentajeHembrasPorLoteHato.setNombre("porcentajeHembrasPorLoteHato");
		porcentajeHembrasPorLoteHato.setFiltro1(null);
		porcentajeHembrasPorLoteHato.setFiltro2(null);
		totalMachosPorLoteHato.setId(null);
		totalMachosPorLoteHato.setIdLista(null);
		totalMachosPorLoteHato.setEncabezado("Total machos");
		totalMachosPorLoteHato.setAncho(1.15);
		totalMachosPorLoteHato.setPosicion(1);
		totalMachosPorLoteHato.setObligatoria(false);
		totalMachosPorLoteHato.setTotaliza(null);
		totalMachosPorLoteHato.setTipoDato("String");
		totalMachosPorLoteHato.setNombre("totalMachosPorLoteHato");
		totalMachosPorLoteHato.setFiltro1(null);
		totalMachosPorLoteHato.setFiltro2(null);
		porcentajeMachosPorLoteHato.setId(null);
		porcentajeMachosPorLoteHato.setIdLista(null);
		porcentajeMachosPorLoteHato.setEncabezado("%");
		porcentajeMachosPorLoteHato.setAncho(0.45);
		porcentajeMachosPorLoteHato.setPosicion(1);
		porcentajeMachosPorLoteHato.setObligatoria(false);
		porcentajeMachosPorLoteHato.setTotaliza(null);
		porcentajeMachosPorLoteHato.setTipoDato("String");
		porcentajeMachosPorLoteHato.setNombre("porcentajeMachosPorLoteHato");
		porcentajeMachosPorLoteHato.setFiltro1(null);
		porcentajeMachosPorLoteHato.setFiltro2(null);
		totalPorLoteHato.setId(null);
		totalPorLoteHato.setIdLista(null);
		totalPorLoteHato.setEncabezado("Total");
		totalPorLoteHato.setAncho(0.45);
		totalPorLoteHato.setPosicion(1);
		totalPorLoteHato.setObligatoria(false);
		totalPorLoteHato.setTotaliza(null);
		totalPorLoteHato.setTipoDato("String");
		totalPorLoteHato.setNombre("totalPorLoteHato");
		totalPorLoteHato.setFiltro1(null);
		totalPorLoteHato.setFiltro2(null);
	}

	/**
	 * Converts the consolidated definitions into report columns only; nothing is added to a table
	 * here.
	 */
	public void establecerCloumnasConsolidado() {
		todasColumnasConsolidado = servicioColumna.obtenerPorIdLista(0);
		todasColumnasConsolidado.add(fincaConsolidado);
		todasColumnasConsolidado.add(loteConsolidado);
		todasColumnasConsolidado.add(novillaConsolidado);
		todasColumnasConsolidado.add(porcentajeNovillaConsolidado);
		todasColumnasConsolidado.add(primerizaConsolidado);
		todasColumnasConsolidado.add(porcentajePrimerizaConsolidado);
		todasColumnasConsolidado.add(vacaConsolidado);
		todasColumnasConsolidado.add(porcentajeVacaConsolidado);
		todasColumnasConsolidado.add(totalHembrasConsolidado);
		todasColumnasConsolidado.add(porcentajeTotalHembrasConsolidado);
		todasColumnasConsolidado.add(totalMachosConsolidado);
		todasColumnasConsolidado.add(porcentajeTotalMachosConsolidado);
		todasColumnasConsolidado.add(totalConsolidado);

		listaColumnasConsolidados = new ArrayList<>();
		listaColumnasConsolidados = util.crearColumnasTabla(todasColumnasConsolidado);
	}

	/**
	 * The nombre values must match the literal keys used in mostrarConsolidado, e.g.
	 * "porcentajeTotalMachosConsolidado".
	 */
	public void inicializaVariablesTablaConsolidado() {
		fincaConsolidado.setId(null);
		fincaConsolidado.setIdLista(null);
		fincaConsolidado.setEncabezado("Finca");
		fincaConsolidado.setAncho(0.8);
		fincaConsolidado.setPosicion(1);
		fincaConsolidado.setObligatoria(false);
		fincaConsolidado.setTotaliza(null);
		fincaConsolidado.setTipoDato("String");
		fincaConsolidado.setNombre("fincaConsolidado");
		fincaConsolidado.setFiltro1(null);
		fincaConsolidado.setFiltro2(null);
		loteConsolidado.setId(null);
		loteConsolidado.setIdLista(null);
		loteConsolidado.setEncabezado("Lote");
		loteConsolidado.setAncho(1.0);
		loteConsolidado.setPosicion(1);
		loteConsolidado.setObligatoria(false);
		loteConsolidado.setTotaliza(null);
		loteConsolidado.setTipoDato("String");
		loteConsolidado.setNombre("loteConsolidado");
		loteConsolidado.setFiltro1(null);
		loteConsolidado.setFiltro2(null);
		novillaConsolidado.setId(null);
		novillaConsolidado.setIdLista(null);
		novillaConsolidado.setEncabezado("Novilla");
		novillaConsolidado.setAncho(0.7);
		novillaConsolidado.setPosicion(1);
		novillaConsolidado.setObligatoria(false);
		novillaConsolidado.setTotaliza(null);
		novillaConsolidado.setTipoDato("String");
		novillaConsolidado.setNombre("novillaConsolidado");
		novillaConsolidado.setFiltro1(null);
		novillaConsolidado.setFiltro2(null);
		porcentajeNovillaConsolidado.setId(null);
		porcentajeNovillaConsolidado.setIdLista(null);
		porcentajeNovillaConsolidado.setEncabezado("%");
		porcentajeNovillaConsolidado.setAncho(0.4);
		porcentajeNovillaConsolidado.setPosicion(1);
		porcentajeNovillaConsolidado.setObligatoria(false);
		porcentajeNovillaConsolidado.setTotaliza(null);
		porcentajeNovillaConsolidado.setTipoDato("String");
		porcentajeNovillaConsolidado.setNombre("porcentajeNovillaConsolidado");
		porcentajeNovillaConsolidado.setFiltro1(null);
		porcentajeNovillaConsolidado.setFiltro2(null);
		primerizaConsolidado.setId(null);
		primerizaConsolidado.setIdLista(null);
		primerizaConsolidado.setEncabezado("Primeriza");
		primerizaConsolidado.setAncho(0.7);
		primerizaConsolidado.setPosicion(1);
		primerizaConsolidado.setObligatoria(false);
		primerizaConsolidado.setTotaliza(null);
		primerizaConsolidado.setTipoDato("String");
		primerizaConsolidado.setNombre("primerizaConsolidado");
		primerizaConsolidado.setFiltro1(null);
		primerizaConsolidado.setFiltro2(null);
		porcentajePrimerizaConsolidado.setId(null);
		porcentajePrimerizaConsolidado.setIdLista(null);
		porcentajePrimerizaConsolidado.setEncabezado("%");
		porcentajePrimerizaConsolidado.setAncho(0.4);
		porcentajePrimerizaConsolidado.setPosicion(1);
		porcentajePrimerizaConsolidado.setObligatoria(false);
		porcentajePrimerizaConsolidado.setTotaliza(null);
		porcentajePrimerizaConsolidado.setTipoDato("String");
		porcentajePrimerizaConsolidado.setNombre("porcentajePrimerizaConsolidado");
		porcentajePrimerizaConsolidado.setFiltro1(null);
		porcentajePrimerizaConsolidado.setFiltro2(null);
		vacaConsolidado.setId(null);
		vacaConsolidado.setIdLista(null);
		vacaConsolidado.setEncabezado("Vacas");
		vacaConsolidado.setAncho(0.7);
		vacaConsolidado.setPosicion(1);
		vacaConsolidado.setObligatoria(false);
		vacaConsolidado.setTotaliza(null);
		vacaConsolidado.setTipoDato("String");
		vacaConsolidado.setNombre("vacaConsolidado");
		vacaConsolidado.setFiltro1(null);
		vacaConsolidado.setFiltro2(null);
		porcentajeVacaConsolidado.setId(null);
		porcentajeVacaConsolidado.setIdLista(null);
		porcentajeVacaConsolidado.setEncabezado("%");
		porcentajeVacaConsolidado.setAncho(0.4);
		porcentajeVacaConsolidado.setPosicion(1);
		porcentajeVacaConsolidado.setObligatoria(false);
		porcentajeVacaConsolidado.setTotaliza(null);
		porcentajeVacaConsolidado.setTipoDato("String");
		porcentajeVacaConsolidado.setNombre("porcentajeVacaConsolidado");
		porcentajeVacaConsolidado.setFiltro1(null);
		porcentajeVacaConsolidado.setFiltro2(null);
		totalHembrasConsolidado.setId(null);
		totalHembrasConsolidado.setIdLista(null);
		totalHembrasConsolidado.setEncabezado("Total hembras");
		totalHembrasConsolidado.setAncho(0.8);
		totalHembrasConsolidado.setPosicion(1);
		totalHembrasConsolidado.setObligatoria(false);
		totalHembrasConsolidado.setTotaliza(null);
		totalHembrasConsolidado.setTipoDato("String");
		totalHembrasConsolidado.setNombre("totalHembrasConsolidado");
		totalHembrasConsolidado.setFiltro1(null);
		totalHembrasConsolidado.setFiltro2(null);
		porcentajeTotalHembrasConsolidado.setId(null);
		porcentajeTotalHembrasConsolidado.setIdLista(null);
		porcentajeTotalHembrasConsolidado.setEncabezado("%");
		porcentajeTotalHembrasConsolidado.setAncho(0.4);
		porcentajeTotalHembrasConsolidado.setPosicion(1);
		porcentajeTotalHembrasConsolidado.setObligatoria(false);
		porcentajeTotalHembrasConsolidado.setTotaliza(null);
		porcentajeTotalHembrasConsolidado.setTipoDato("String");
		porcentajeTotalHembrasConsolidado.setNombre("porcentajeTotalHembrasConsolidado");
		porcentajeTotalHembrasConsolidado.setFiltro1(null);
		porcentajeTotalHembrasConsolidado.setFiltro2(null);
		totalMachosConsolidado.setId(null);
		totalMachosConsolidado.setIdLista(null);
		totalMachosConsolidado.setEncabezado("Total machos");
		totalMachosConsolidado.setAncho(0.7);
		totalMachosConsolidado.setPosicion(1);
		totalMachosConsolidado.setObligatoria(false);
		totalMachosConsolidado.setTotaliza(null);
		totalMachosConsolidado.setTipoDato("String");
		totalMachosConsolidado.setNombre("totalMachosConsolidado");
		totalMachosConsolidado.setFiltro1(null);
		totalMachosConsolidado.setFiltro2(null);
		porcentajeTotalMachosConsolidado.setId(null);
		porcentajeTotalMachosConsolidado.setIdLista(null);
		porcentajeTotalMachosConsolidado.setEncabezado("%");
		porcentajeTotalMachosConsolidado.setAncho(0.4);
		porcentajeTotalMachosConsolidado.setPosicion(1);
		porcentajeTotalMachosConsolidado.setObligatoria(false);
		porcentajeTotalMachosConsolidado.setTotaliza(null);
		porcentajeTotalMachosConsolidado.setTipoDato("String");
		porcentajeTotalMachosConsolidado.setNombre("porcentajeTotalMachosConsolidado");
		porcentajeTotalMachosConsolidado.setFiltro1(null);
		porcentajeTotalMachosConsolidado.setFiltro2(null);
		totalConsolidado.setId(null);
		totalConsolidado.setIdLista(null);
		totalConsolidado.setEncabezado("Total");
		totalConsolidado.setAncho(0.7);
		totalConsolidado.setPosicion(1);
		totalConsolidado.setObligatoria(false);
		totalConsolidado.setTotaliza(null);
		totalConsolidado.setTipoDato("String");
		totalConsolidado.setNombre("totalConsolidado");
		totalConsolidado.setFiltro1(null);
		totalConsolidado.setFiltro2(null);
	}

	//Borra y limpia los datos que se muestran en las tablas, tambien limpia las lista que cargan datos en las tablas.
	public void borrarTablas() {
		// Empties the column and row lists of the main, lactation and per-lot tables in place,
		// clears their table columns and refreshes them; the consolidated tree is left as is.
		// mostrar calls this before rebuilding, and so does a TAB key press in the date field.
		if (todasColumnasPrincipal != null) {
			todasColumnasPrincipal.removeAll(todasColumnasPrincipal);
		}
		if (listaColumnasPrincipal != null) {
			listaColumnasPrincipal.removeAll(listaColumnasPrincipal);
		}
		if (listaInfoColumnasPrincipal != null) {
			listaInfoColumnasPrincipal.removeAll(listaInfoColumnasPrincipal);
		}
		if (todasColumnasSecundaria != null) {
			todasColumnasSecundaria.removeAll(todasColumnasSecundaria);
		}
		if (listaColumnasSecundaria != null) {
			listaColumnasSecundaria.removeAll(listaColumnasSecundaria);
		}
		if (listaInfoColumnasSecundario != null) {
			listaInfoColumnasSecundario.removeAll(listaInfoColumnasSecundario);
		}
		if (todasColumnasPorLote != null) {
			todasColumnasPorLote.removeAll(todasColumnasPorLote);
		}
		if (listaColumnasPorLotes != null) {
			listaColumnasPorLotes.removeAll(listaColumnasPorLotes);
		}
		if (listaInfoColumnasPorLotes != null) {
			listaInfoColumnasPorLotes.removeAll(listaInfoColumnasPorLotes);
		}

		tablaDeDatosPrincipal.getColumns().removeAll(tablaDeDatosPrincipal);
		tablaDeDatosPrincipal.getColumns().clear();
		tablaDeDatosSecundaria.getColumns().removeAll(tablaDeDatosSecundaria);
		tablaDeDatosSecundaria.getColumns().clear();
		tablaDeDatosPorLote.getColumns().removeAll(tablaDeDatosPorLote);
		tablaDeDatosPorLote.getColumns().clear();
		tablaDeDatosPrincipal.refresh();
		tablaDeDatosSecundaria.refresh();
		tablaDeDatosPorLote.refresh();
	}
	
	// Cuando presione el TAB se borran las tablas.
	@FXML
	private void txtFechaIngresadaTapBorraTabla(KeyEvent ke) {
		// Runs on key events from the date field. TAB clears the tables before focus moves on, so
		// a new date starts from empty tables.
		if (ke.getCode().equals(KeyCode.TAB)) {
			borrarTablas();
		}
	}

	/**
	 * Assigns the button icons by image file name through util.iconoBoton.
	 */
	public void mostrarIconos() {
		util.iconoBoton(btnPorLotes, "Lote.png");
		util.iconoBoton(btnImprimir, "Print.png");
		util.iconoBoton(btnCerrar, "Closed.png");
		util.iconoBoton(btnMostrar, "Report.png");
		util.iconoBoton(btnConsolidado, "Farmgroup.png");
	}

	/**
	 * The getters and setters expose controller state; changing the flags from outside changes
	 * which reports imprimir generates.
	 */
	public Boolean getControlTablaPrincipalConLactancia() {
		return controlTablaPrincipalConLactancia;
	}

	public void setControlTablaPrincipalConLactancia(Boolean controlTablaPrincipalConLactancia) {
		this.controlTablaPrincipalConLactancia = controlTablaPrincipalConLactancia;
	}

	public Boolean getControlTablaPorLote() {
		return controlTablaPorLote;
	}

	public void setControlTablaPorLote(Boolean controlTablaPorLote) {
		this.controlTablaPorLote = controlTablaPorLote;
	}

	public Boolean getControlTablaConsolidado() {
		return controlTablaConsolidado;
	}

	public void setControlTablaConsolidado(Boolean controlTablaConsolidado) {
		this.controlTablaConsolidado = controlTablaConsolidado;
	}

	public Boolean getControlColumnasConsolidado() {
		return controlColumnasConsolidado;
	}

	public void setControlColumnasConsolidado(Boolean controlColumnasConsolidado) {
		this.controlColumnasConsolidado = controlColumnasConsolidado;
	}

	/**
	 * Holds the last date the focus listener accepted.
	 */
	public Date getFechaConFormato() {
		return fechaConFormato;
	}

	public void setFechaConFormato(Date fechaConFormato) {
		this.fechaConFormato = fechaConFormato;
	}

	public DateFormat getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(DateFormat dateFormat) {
		this.dateFormat = dateFormat;
	}

	/**
	 * Set from the farm's group in iniciaComponentes.
	 */
	public int getIdAgrupacion() {
		return idAgrupacion;
	}

	public void setIdAgrupacion(int idAgrupacion) {
		this.idAgrupacion = idAgrupacion;
	}

	public int getTotalNovillas() {
		return totalNovillas;
	}

	public void setTotalNovillas(int totalNovillas) {
		this.totalNovillas = totalNovillas;
	}

	public int getTotalPrimerizas() {
		return totalPrimerizas;
	}

	public void setTotalPrimerizas(int totalPrimerizas) {
		this.totalPrimerizas = totalPrimerizas;
	}

	public int getTotalVacas() {
		return totalVacas;
	}

	public void setTotalVacas(int totalVacas) {
		this.totalVacas = totalVacas;
	}

	public int getTotalTorosMn() {
		return totalTorosMn;
	}

	public void setTotalTorosMn(int totalTorosMn) {
		this.totalTorosMn = totalTorosMn;
	}

	public int getTotalMachos() {
		return totalMachos;
	}

	public void setTotalMachos(int totalMachos) {
		this.totalMachos = totalMachos;
	}

	public int getTotalFila() {
		return totalFila;
	}

	public void setTotalFila(int totalFila) {
		this.totalFila = totalFila;
	}

	public double getPorcentaje() {
		return porcentaje;
	}

	public void setPorcentaje(double porcentaje) {
		this.porcentaje = porcentaje;
	}

	public int getTotalFilaLactancia() {
		return totalFilaLactancia;
	}

	public void setTotalFilaLactancia(int totalFilaLactancia) {
		this.totalFilaLactancia = totalFilaLactancia;
	}

	public int getTotalPartoLactancia() {
		return totalPartoLactancia;
	}

	public void setTotalPartoLactancia(int totalPartoLactancia) {
		this.totalPartoLactancia = totalPartoLactancia;
	}

	public int getTotalPromedioNumLactanciaVacas() {
		return totalPromedioNumLactanciaVacas;
	}

	public void setTotalPromedioNumLactanciaVacas(int totalPromedioNumLactanciaVacas) {
		this.totalPromedioNumLactanciaVacas = totalPromedioNumLactanciaVacas;
	}

	/**
	 * In whole years once calculaEdadMasGrande has run.
	 */
	public int getEdadMasGrande() {
		return edadMasGrande;
	}

	public void setEdadMasGrande(int edadMasGrande) {
		this.edadMasGrande = edadMasGrande;
	}

	public int getLactanciaEdadMasGrande() {
		return lactanciaEdadMasGrande;
	}

	public void setLactanciaEdadMasGrande(int lactanciaEdadMasGrande) {
		this.lactanciaEdadMasGrande = lactanciaEdadMasGrande;
	}

	public boolean isIniciarTablasMostrar() {
		return iniciarTablasMostrar;
	}

	public void setIniciarTablasMostrar(boolean iniciarTablasMostrar) {
		this.iniciarTablasMostrar = iniciarTablasMostrar;
	}

	public Date getFechaActual() {
		return fechaActual;
	}

	public void setFechaActual(Date fechaActual) {
		this.fechaActual = fechaActual;
	}

	public List<Columna> getTodasColumnasPrincipal() {
		return todasColumnasPrincipal;
	}

	public void setTodasColumnasPrincipal(List<Columna> todasColumnasPrincipal) {
		this.todasColumnasPrincipal = todasColumnasPrincipal;
	}

	public List<Columna> getTodasColumnasSecundaria() {
		return todasColumnasSecundaria;
	}

	public void setTodasColumnasSecundaria(List<Columna> todasColumnasSecundaria) {
		this.todasColumnasSecundaria = todasColumnasSecundaria;
	}

	public List<Columna> getTodasColumnasPorLote() {
		return todasColumnasPorLote;
	}

	public void setTodasColumnasPorLote(List<Columna> todasColumnasPorLote) {
		this.todasColumnasPorLote = todasColumnasPorLote;
	}

	public List<Columna> getTodasColumnasConsolidado() {
		return todasColumnasConsolidado;
	}

	public void setTodasColumnasConsolidado(List<Columna> todasColumnasConsolidado) {
		this.todasColumnasConsolidado = todasColumnasConsolidado;
	}

	public List<FincaModelo> getListaFincasConsolidado() {
		return listaFincasConsolidado;
	}

	public void setListaFincasConsolidado(List<FincaModelo> listaFincasConsolidado) {
		this.listaFincasConsolidado = listaFincasConsolidado;
	}

	public UtilColumna getUtilColumna() {
		return utilColumna;
	}

	public void setUtilColumna(UtilColumna utilColumna) {
		this.utilColumna = utilColumna;
	}

	public List<com.fennemex.vampp.componentes.Columna> getListaColumnas() {
		return listaColumnas;
	}

	public void setListaColumnas(List<com.fennemex.vampp.componentes.Columna> listaColumnas) {
		this.listaColumnas = listaColumnas;
	}

	public List<Columna> getTodasColumnas() {
		return todasColumnas;
	}

	public void setTodasColumnas(List<Columna> todasColumnas) {
		this.todasColumnas = todasColumnas;
	}

	public int getGranTotalNovilla() {
		return granTotalNovilla;
	}

	public void setGranTotalNovilla(int granTotalNovilla) {
		this.granTotalNovilla = granTotalNovilla;
	}

	public int getGranTotalPrimeriza() {
		return granTotalPrimeriza;
	}

	public void setGranTotalPrimeriza(int granTotalPrimeriza) {
		this.granTotalPrimeriza = granTotalPrimeriza;
	}

	public int getGranTotalVacas() {
		return granTotalVacas;
	}

	public void setGranTotalVacas(int granTotalVacas) {
		this.granTotalVacas = granTotalVacas;
	}

	public int getGranTotalHembras() {
		return granTotalHembras;
	}

	public void setGranTotalHembras(int granTotalHembras) {
		this.granTotalHembras = granTotalHembras;
	}

	public int getGranTotalMachos() {
		return granTotalMachos;
	}

	public void setGranTotalMachos(int granTotalMachos) {
		this.granTotalMachos = granTotalMachos;
	}

	public int getGranTotal() {
		return granTotal;
	}

	public void setGranTotal(int granTotal) {
		this.granTotal = granTotal;
	}

	/**
	 * Null until imprimirTablaMostrar runs.
	 */
	public Map<String, Object> getParametros() {
		return parametros;
	}
}
