/*
 * Builds one of three milk-recording forms for the current farm in a JavaFX table and exports the
 * result. initialize reads the farm's settings (concentrate calculation mode, the recording delay
 * after calving), loads the latest milk-weighing dates and sets up the columns for the default
 * form. consultarFormulario then queries the lactating females with those settings and the
 * optional lot/group filter, and passes the result by combo id to one of three row builders. The
 * column definitions in listaColumnas and the rows in the table are shared state that reporte and
 * vistaPrevia read to produce the Excel file or the print preview. Two listeners keep the
 * deviation field in the range 0 to 100.
 */
package com.fennemex.vampp.controlador;

import ar.com.fdvs.dj.domain.constants.Font;
import ar.com.fdvs.dj.domain.constants.Page;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.InfoColumnaTipos;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.componentes.UtilColumna;
import com.fennemex.vampp.constantes.Constantes;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoFincaConfiguracion;
import com.fennemex.vampp.entidad.Columna;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.entidad.EspecieParametros;
import com.fennemex.vampp.entidad.FechaLeche;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Lista;
import com.fennemex.vampp.entidad.ListaEstandar;
import com.fennemex.vampp.modelo.CalculoConcentradoModelo;
import com.fennemex.vampp.modelo.FormularioRegistroLecheModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.SeleccionarLotesModelo;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioEspecieParametros;
import com.fennemex.vampp.servicio.ServicioFechaLeche;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioGrupo;
import com.fennemex.vampp.servicio.ServicioLista;
import com.fennemex.vampp.servicio.ServicioListaEstandar;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import com.fennemex.vampp.util.reporte.ServicioReporte;
import com.fennemex.vampp.util.reporte.ServicioReporteExcel;

import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.function.Consumer;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

public class FormularioRegistroLecheControlador implements Initializable {

	@Inject
	private ModalUtil modalUtil;

	@Inject
	private Util util;

	@Inject
	private VentanaUtil ventanaUtil;

	@Inject
	private ServicioVaca servicioVaca;

	@Inject
	private ServicioReporte servicioReporte;

	@Inject
	private ServicioFinca servicioFinca;

	@Inject
	private ServicioConfiguracion servicioConfiguracion;

	@Inject
	private ServicioColumna servicioColumna;

	@Inject
	private ServicioListaEstandar servicioListaEstandar;

	@Inject
	private ServicioLista servicioLista;

	@Inject
	private ServicioGrupo servicioGrupo;

	@Inject
	private ServicioEspecieParametros servicioEspecieParametros;

	@Inject
	private ServicioFechaLeche servicioFechaLeche;

	@Inject
	private ServicioConfiguracion servicioFincaConfiguracion;

	@Inject
	private ServicioReporteExcel servicioReporteExcel;

	private List<Seleccion> inventarios;

	private List<Seleccion> grupos;

	/**
	 * consultarFormulario reads index 0 as the latest weighing date and index 1, when present, as
	 * the previous one.
	 */
	private List<FechaLeche> listaFechaLeche;

	/**
	 * Filled by consultarFormulario just before it calls a builder; each builder reads it in query
	 * order.
	 */
	private List<FormularioRegistroLecheModelo> listaAnimales;

	public ArrayList<Seleccion> grupoLotesSeleccionados;
	/**
	 * Starts as true in initialize and is then overwritten by the lot/group selection window; it
	 * is passed to the query and to the report parameters.
	 */
	public Boolean tipoGrupoLoteSeleccionados;
	/**
	 * Null means no lot/group filter; unchecking chkLoteGrupo resets it to null.
	 */
	public String consultaFiltroGrupoLote;
	public String consultaFiltroDescripcionGrupoLote;

	/**
	 * Replaced as a whole by cargarParametros, so earlier keys do not survive a rebuild.
	 */
	private Map<String, Object> parametros;

	// Objeto finca que se esta trabajando
	private Finca objetoFinca;

	// Datos de configuracion
	private Integer finca;
	private Integer numeroFinca;
	private String tipoFinca;
	private Date fechaActual;
	/**
	 * True when the ordering setting equals "2"; the summary and concentrate forms then show the
	 * animal's name instead of its code.
	 */
	private Boolean porNombre = false;
	/**
	 * 0 means the concentrate calculation is off, and any positive value turns it on; a missing or
	 * empty setting becomes 0 through obtenerValorConfiguracion.
	 */
	private Integer calculoConcentrado;
	private Integer retardoPartoPesa;
	/**
	 * Percentage from 0 to 100, 20 by default, kept in step with txtDesviacion by its listeners
	 * and sent to the query as the allowed deviation from the previous weighing.
	 */
	private Integer desviacion;

	/**
	 * Loaded only when calculoConcentrado is positive; otherwise it stays null and is passed to
	 * the query as null.
	 */
	private CalculoConcentradoModelo modeloCalculoConcentrado;
	private List<Columna> todasColumnas;
	/**
	 * Column entities for the selected form, rebuilt by establecerColumnas on each form change.
	 */
	private List<Columna> columnas;

	/**
	 * Compared by reference in seleccionarComboFormulario, so it must hold the same instance that
	 * the combo returns.
	 */
	private Seleccion formularioSeleccionado;
	String grupoVacas = "";
	Date fechaInicial = null;
	Date fechaFinal = null;

	private UtilColumna utilColumna;

	// datos de la tabla formulario tanto parametros de formato como los
	// registros a mostrar
	private List<com.fennemex.vampp.componentes.Columna> listaColumnas;
	/**
	 * Rows currently shown in the table; each builder replaces the whole list rather than
	 * appending to it.
	 */
	private List<InfoColumnaTipos> listaInfoColumnas;
	/**
	 * Pattern "0.#" keeps at most one decimal and drops a trailing zero, for example 7.0 gives "7"
	 * and 13.5 gives "13.5".
	 */
	private static DecimalFormat df = new DecimalFormat("0.#");

	@FXML
	private ComboBox<Seleccion> cmbFormulario;
	private ObservableList<Seleccion> listaFormulario;

	@FXML
	private TextField txtDesviacion = new TextField();

	@FXML
	private TextField txtTotalHembras = new TextField();

	@FXML
	private Button btnMostrar = new Button();

	@FXML
	private Button btnImprimir = new Button();

	@FXML
	private Button btnCerrar = new Button();
	
	@FXML 
	private Button btnExcel = new Button();

	@FXML
	private CheckBox chkLoteGrupo = new CheckBox();

	@FXML
	private CheckBox chkLote = new CheckBox();

	@FXML
	private TableView<InfoColumnaTipos> tablaFormulario = new TableView<>();

	@Override
	public void initialize(URL url, ResourceBundle rb) {

		// Cargar iconos a los botones
		mostrarIconos();
		
		// Farm id from the global entry data; every service call below is scoped to it.
		finca = EntradaDatos.FINCA;
		objetoFinca = servicioFinca.obtener(finca);
		// Falls back to 0 when the farm is not found; this number only feeds the report
		// parameters.
		numeroFinca = objetoFinca != null ? objetoFinca.getNumero().intValue() : 0;
		fechaActual = EntradaDatos.VALOR_FECHA;
		porNombre = EntradaDatos.LISTAS_ANIMALES_ORDENAMIENTO.equals("2");

		// A missing configuration row becomes 0, which turns the concentrate calculation off.
		calculoConcentrado = obtenerValorConfiguracion(servicioFincaConfiguracion
				.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.CALCULO_CONCENTRADO.getCodigo()));

		retardoPartoPesa = obtenerValorConfiguracion(
				servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca,
						TipoFincaConfiguracion.REGISTRO_PESA_LECHE_A_PARTIR_DEL_DIA.getCodigo()));

		// The concentrate model is loaded only when the calculation is on, using this fixed list
		// of codes.
		if (calculoConcentrado > 0) {
			modeloCalculoConcentrado = servicioConfiguracion.obtenerCalculoConcentrado(finca, calculoConcentrado, Arrays
					.asList("42", "43", "44", "45", "46", "47", "49", "50", "51", "52", "53", "54", "55", "56", "57", "58", "59", "60", "61", "62"));
		}

		// Registers the checkbox listener once, before any query can run.
		mostrarGrupoLotes();
		parametros = new HashMap<>();
		consultaFiltroGrupoLote = null;
		tipoGrupoLoteSeleccionados = true;

		// Must run before establecerColumnas, because that method reads formularioSeleccionado,
		// which is set here.
		cargarComboFormulario();

		listaColumnas = new ArrayList<>();
		listaInfoColumnas = new ArrayList<>();
		// Created before establecerColumnas, which uses it to turn the definitions into
		// TableColumns.
		utilColumna = new UtilColumna(ventanaUtil);

		establecerColumnas();

		// The dates are loaded only here (or through setListaFechaLeche), so a query uses the
		// dates as they were when the window opened.
		listaFechaLeche = servicioFechaLeche.obtenerUltimasDosFechas(finca);
		desviacion = 20;

		// Set before the listeners are added, so this initial text does not pass through the digit
		// mask or the focus check.
		txtDesviacion.setText(desviacion.toString());

		eventoMaskTxtDesviacion();

		eventoFocusTxtDesviacion();

	}

	/**
	 * Picks column definitions by the form's description: list 21 for the full form, 134 for the
	 * summary form and 135 for the concentrate advice. A description that matches none of these
	 * leaves the table with no columns. The old columns are cleared first, so switching forms
	 * replaces the columns instead of adding to them.
	 */
	public void establecerColumnas() {
		columnas = new ArrayList<>();

		// Dependiendo del formulario se cargan unas columnas diferentes
		if (formularioSeleccionado.getDescripcion().equals("Formulario registro de leche")) {
			todasColumnas = servicioColumna.obtenerPorIdLista(21);

			for (int nCol = 0; nCol < todasColumnas.size(); nCol++) {
				Columna columna = todasColumnas.get(nCol);

				// la columna de concentrado se agregan si se calcula el
				// concentrado automaticamente
				if (calculoConcentrado == 0) {
					if (!(columna.getNombre().equals("concAhora")
							|| columna.getNombre().equals("concAntes"))) {
						columnas.add(columna);
					}
				} else {
					columnas.add(columna);
				}
			}
			// Formulario resumido
		} else if (formularioSeleccionado.getDescripcion()
				.equals("Formulario resumido")) {
			columnas = servicioColumna.obtenerPorIdLista(134);
			// Consejo de concentrado
		} else if (formularioSeleccionado.getDescripcion()
				.equals("Consejo de concentrado")) {
			columnas = servicioColumna.obtenerPorIdLista(135);
		}

		listaColumnas = new ArrayList<>();
		// Converts the entity columns into the component definitions that reporte and vistaPrevia
		// later map back from the table.
		listaColumnas = util.crearColumnasTabla(columnas);

		// Tamaño de la tabla
		double tamanoTabla = 1190;

		// Se genera la columna a partir de la entidad
		tablaFormulario.getColumns().clear();
		tablaFormulario.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
		tablaFormulario.setPrefWidth(tamanoTabla);
	}

	/**
	 * Reads the configuration's standard value as an integer: null config, null text or empty text
	 * give 0, and "15" gives 15. Text that is not a whole number makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	public Integer obtenerValorConfiguracion(Configuracion valor) {
		Integer resultado = 0;

		if (valor != null) {
			String valorEstandar = valor.getValorEstandar();
			resultado = (valorEstandar != null && !valorEstandar.isEmpty()) ? Integer.valueOf(valorEstandar) : 0;
		}

		return resultado;
	}

	public void cargarComboFormulario() {
		// The ids "0", "1" and "2" must match the switch in consultarFormulario, and the
		// descriptions must match, character for character, the strings compared in
		// establecerColumnas, reporte and vistaPrevia.
		List<Seleccion> listaFormularios = Arrays.asList(
				new Seleccion("0", "Formulario registro de leche"), new Seleccion("1", "Formulario resumido"),
				new Seleccion("2", "Consejo de concentrado"));

		// Cargado datos al combo
		cmbFormulario = util.cargarDatos(cmbFormulario, listaFormularios);
		cmbFormulario.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
		cmbFormulario.setConverter(new ObservableListStringConverter<>(listaFormulario, Seleccion::getDescripcion));

		// Selecting the first entry makes the full milk form the default before the columns are
		// built.
		cmbFormulario.getSelectionModel().select(0);

		formularioSeleccionado = cmbFormulario.getValue();
	}

	@FXML
	public void seleccionarComboFormulario() {
		Seleccion inventario = cmbFormulario.getValue();
		if (inventario != formularioSeleccionado) {
			tablaFormulario.setItems(null);
			formularioSeleccionado = inventario;

			establecerColumnas();
		}
	}

	@FXML
	public void consultarFormulario() {
		obtenerLotes();
		// A local copy, so the interval check below can turn the deviation off for this query
		// only, without touching the field or the text box.
		Integer desviacionPesaAnterior = desviacion;
		// si el valor del calculo es mayor a cero el calculo del concentrado esta encendido
		Boolean calcularConcentrado = calculoConcentrado > 0;

		// si hay problemas con la ultima fecha de pesa de leche se cambia el valor de la bandera a false para que no consulte
		// el alimento y no interrumpa la consulta del formulario.
		if (listaFechaLeche.isEmpty() && calculoConcentrado > 0) {
			calcularConcentrado = false;
			modalUtil.mensajeAdvertencia("No se han registrado pesas de leche en la finca. "
					+ "No se mostrará el calculo de concentrado!");
		}

		// The species parameter "INTP" gives the maximum number of days allowed between weighings,
		// used in both checks below.
		EspecieParametros intervaloMaximoPesas = servicioEspecieParametros
				.obtenerEspecieCodigo(objetoFinca.getIdEspecie(), "INTP");
		// si hay pesas de leche
		if (!listaFechaLeche.isEmpty()) {
			// si hay mas de una pesa
			if (listaFechaLeche.size() > 1) {
				// se verifica el intervalo entre la ultima y la penultima pesa si da mas de los dias configurados se cancela
				// la desviacion para que no aparezcan los kilos de baja en produccion
				Long intervaloPesas = util.obtenerDiferenciaDeDiasEntreFechas(listaFechaLeche.get(0).getFecha(),
						listaFechaLeche.get(1).getFecha());
				if (intervaloPesas > intervaloMaximoPesas.getValorEstandar().intValue()) {
					desviacionPesaAnterior = 0;
					modalUtil.mensajeAdvertencia("Hay más de " + intervaloMaximoPesas.getValorEstandar() + 
							"días entre los dos últimos muestreos de leche. "
							+ "No se mostrará la baja en producción.");
				}
			}

			// si el numero de dias entre la fecha de la ultima pesa y la fecha actual supera el maximo de dias permitidos
			// no se hace el cálculo del concentrado.
			if (util.obtenerDiferenciaDeDiasEntreFechas(listaFechaLeche.get(0).getFecha(),
					EntradaDatos.VALOR_FECHA) > intervaloMaximoPesas.getValorEstandar().intValue()) {
				calcularConcentrado = false;
			}
		}

		Date ultimaFecha = null;
		Date fechaAnterior = null;
		// With no dates the query is not run, and listaAnimales keeps whatever it held before.
		if (!listaFechaLeche.isEmpty()) {
			ultimaFecha = listaFechaLeche.get(0).getFecha();
			fechaAnterior = listaFechaLeche.size() > 1 ? listaFechaLeche.get(1).getFecha() : null;

			// se consultan las hembras lactantes
			listaAnimales = servicioVaca.consultarLactantesParaPesaLeche(finca, fechaActual, ultimaFecha, fechaAnterior, 
					desviacionPesaAnterior, calcularConcentrado, retardoPartoPesa, modeloCalculoConcentrado, porNombre, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);

			// Read again from the combo so that the builder always matches the form now shown.
			formularioSeleccionado = cmbFormulario.getValue();
			switch (formularioSeleccionado.getId().toString()) {
			case "0":
				consultarFormularioLeche();
				break;
			case "1":
				consultarFormularioResumido();
				break;
			case "2":
				consultarConsejoConcentrado();
				break;
			default:
				break;
			}
		} else {
			modalUtil.mensajeAdvertencia("No hay fechas de pesa de leche registradas.");
		}
	}

	/**
	 * Builds one row per animal and, when there is at least one animal, a totals row with the
	 * animal count and the averages. Example: days in lactation 10, 25 and null give totalDlac 35
	 * and nDLac 2, so the average is 17 after integer division. Kilos of 12.0 and 15.0 average to
	 * 13.5.
	 */
	public void consultarFormularioLeche() {
		Integer total = listaAnimales.size();
		Integer totalDlac = 0;
		Integer nDLac = 0;
		Double totalKilos = 0.0;
		Integer nKilos = 0;

		listaInfoColumnas = new ArrayList<>();
		for (FormularioRegistroLecheModelo h : listaAnimales) {
			InfoColumnaTipos infoColumna = new InfoColumnaTipos();

			infoColumna.setearCampo("vaca", h.getCodigo());
			infoColumna.setearCampo("nombre", h.getNombre());
			infoColumna.setearCampo("dlac", h.getDiasLactancia());
			if (h.getDiasLactancia() != null) {
				totalDlac += h.getDiasLactancia().intValue();
				nDLac++;
			}
			infoColumna.setearCampo("anterior", h.getKilosUltima());
			if (h.getKilosUltima() != null) {
				totalKilos += h.getKilosUltima();
				nKilos++;
			}
			infoColumna.setearCampo("baja", h.getBajaEnProduccion());
			// Concentrate cells are filled only when a value exists, and are formatted with df to
			// one decimal.
			if (h.getConcentradoAhora() != null) {
				infoColumna.setearCampo("concAhora", df.format(h.getConcentradoAhora()));
			}
			if (h.getConcentradoAntes() != null) {
				infoColumna.setearCampo("concAntes", df.format(h.getConcentradoAntes()));
			}
			infoColumna.setearCampo("atencion", h.getAtencion());

			listaInfoColumnas.add(infoColumna);
		}

		// The totals row puts "Totales" in the code cell and the count in the name cell; the
		// averages are skipped when no animal has that value, which avoids dividing by zero.
		if (total > 0) {
			InfoColumnaTipos infoColumna = new InfoColumnaTipos();
			infoColumna.setearCampo("vaca", "Totales");
			infoColumna.setearCampo("nombre", util.convertirAString(total));
			if (nDLac > 0) {
				infoColumna.setearCampo("dlac", totalDlac / nDLac);
			}
			if (nKilos > 0) {
				infoColumna.setearCampo("anterior", df.format(totalKilos / nKilos));
			}
			listaInfoColumnas.add(infoColumna);
		}

		tablaFormulario.setItems(FXCollections.observableArrayList(listaInfoColumnas));
	}

	/**
	 * Lays out the animals as three columns of labels, filled top to bottom, and shows the count
	 * in txtTotalHembras. The row count is the ceiling of total / 3. Example: 7 animals give 3
	 * rows; positions 0 to 2 go to the first column, 3 to 5 to the second and 6 to the third, so
	 * only the first row has a third label. With 0 animals no rows are built.
	 */
	public void consultarFormularioResumido() {
		Integer total = listaAnimales.size();
		txtTotalHembras.setText(total.toString());

		listaInfoColumnas = new ArrayList<>();
		ArrayList<String> columna1 = new ArrayList<String>();
		ArrayList<String> columna2 = new ArrayList<String>();
		ArrayList<String> columna3 = new ArrayList<String>();

		Integer filas = total / 3;
		filas += total % 3 > 0 ? 1 : 0;
		FormularioRegistroLecheModelo h;

		for (int n = 0; n < listaAnimales.size(); n++) {
			if (n < listaAnimales.size()) {
				h = listaAnimales.get(n);

				if (n < filas) {
					columna1.add(porNombre ? h.getNombre() : h.getCodigo());
				} else if (n < filas * 2) {
					columna2.add(porNombre ? h.getNombre() : h.getCodigo());
				} else {
					columna3.add(porNombre ? h.getNombre() : h.getCodigo());
				}
			}
		}

		for (int i = 0; i < filas; i++) {
			InfoColumnaTipos infoColumna = new InfoColumnaTipos();

			// The first column always has filas entries when total is at least 1, because the
			// ceiling of total / 3 is never more than total; the other columns may be shorter and
			// are checked by size.
			infoColumna.setearCampo("vaca", columna1.get(i));

			if (i < columna2.size()) {
				infoColumna.setearCampo("vaca1", columna2.get(i));
			}
			if (i < columna3.size()) {
				infoColumna.setearCampo("vaca2", columna3.get(i));
			}
			listaInfoColumnas.add(infoColumna);
		}

		tablaFormulario.setItems(FXCollections.observableArrayList(listaInfoColumnas));
	}

	/**
	 * Same top-to-bottom layout as the summary form but with four columns, each pairing an animal
	 * with its concentrate per milking. The row count is the ceiling of total / 4. Example: 10
	 * animals give 3 rows; positions 0 to 2, 3 to 5 and 6 to 8 fill the first three columns and
	 * position 9 goes alone into the fourth.
	 */
	public void consultarConsejoConcentrado() {
		Integer total = listaAnimales.size();
		txtTotalHembras.setText(total.toString());

		listaInfoColumnas = new ArrayList<>();
		List<FormularioRegistroLecheModelo> columna1 = new ArrayList<>();
		List<FormularioRegistroLecheModelo> columna2 = new ArrayList<>();
		List<FormularioRegistroLecheModelo> columna3 = new ArrayList<>();
		List<FormularioRegistroLecheModelo> columna4 = new ArrayList<>();

		Integer filas = total / 4;
		filas += total % 4 > 0 ? 1 : 0;
		Long dlac = 0l;
		FormularioRegistroLecheModelo h;

		for (int n = 0; n < listaAnimales.size(); n++) {
			if (n < listaAnimales.size()) {
				h = listaAnimales.get(n);

				if (n < filas) {
					columna1.add(h);
				} else if (n < filas * 2) {
					columna2.add(h);
				} else if (n < filas * 3) {
					columna3.add(h);
				} else {
					columna4.add(h);
				}
			}
		}

		for (int i = 0; i < filas; i++) {
			InfoColumnaTipos infoColumna = new InfoColumnaTipos();

			infoColumna.setearCampo("vaca", porNombre ? columna1.get(i).getNombre() : columna1.get(i).getCodigo());
			// An animal with no current concentrate gets a null cell, because concentradoPorOrdeno
			// returns null for null input.
			infoColumna.setearCampo("concentrado", concentradoPorOrdeno(columna1.get(i).getConcentradoAhora()));

			if (i < columna2.size()) {
				infoColumna.setearCampo("vaca1", porNombre ? columna2.get(i).getNombre() : columna2.get(i).getCodigo());
				infoColumna.setearCampo("concentrado1", concentradoPorOrdeno(columna2.get(i).getConcentradoAhora()));
			}
			if (i < columna3.size()) {
				infoColumna.setearCampo("vaca2", porNombre ? columna3.get(i).getNombre() : columna3.get(i).getCodigo());
				infoColumna.setearCampo("concentrado2", concentradoPorOrdeno(columna3.get(i).getConcentradoAhora()));
			}
			if (i < columna4.size()) {
				infoColumna.setearCampo("vaca3", porNombre ? columna4.get(i).getNombre() : columna4.get(i).getCodigo());
				infoColumna.setearCampo("concentrado3", concentradoPorOrdeno(columna4.get(i).getConcentradoAhora()));
			}
			listaInfoColumnas.add(infoColumna);
		}

		tablaFormulario.setItems(FXCollections.observableArrayList(listaInfoColumnas));
	}

	public void mostrarGrupoLotes() {
		// Any change to the checkbox clears the table, since the rows no longer match the filter.
		// Unchecking it removes the filter text and its description, but the filter type is kept.
		chkLoteGrupo.selectedProperty().addListener((observable, oldValue, nuevoValor) -> {
			tablaFormulario.setItems(null);
			if (chkLoteGrupo.isSelected()) {
				try {
					Consumer<SeleccionarLotesModelo> hembrasPresentesGL = registro -> {
						this.tipoGrupoLoteSeleccionados = registro.tipoGrupoLote;
						this.consultaFiltroGrupoLote = registro.filtroConsulta;
						this.consultaFiltroDescripcionGrupoLote = registro.filtroConsultaDescripcion;
					};

					Map<String, Object> parametros = new HashMap<>();
					parametros.put("consumer", hembrasPresentesGL);

					ventanaUtil.mostrar("Selección de lotes o grupos", SeleccionarLoteControlador.class, parametros);
				} catch (Exception ex) {
					// When the window fails to open, the error is shown and an email window is
					// opened with the exception and a text dump of this controller's declared
					// fields read by reflection; fields that cannot be read are left out without
					// notice.
					ex.printStackTrace();
					modalUtil.mensajeError("Ocurrió al mostrar Selección de lotes o grupos", ex);

					// enviar correo
					Map<String, String> variables = new HashMap<String, String>();
					Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
						try {
							variables.put(campo.getName(), String.valueOf(campo.get(this)));
						} catch (Exception e2) {
						}
					});

					ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
							new HashMap<String, Object>() {
								{
									put("EXCEPCION", ex);
									put("VARIABLES", variables);
								}
							});
				}
			} else {
				this.consultaFiltroGrupoLote = null;
				this.consultaFiltroDescripcionGrupoLote = null;
			}
		});
	}

	private void cargarParametros() {
		// Parametros para formato del reporte
		parametros = new HashMap<>();
		parametros.put("FINCA", numeroFinca);
		parametros.put("FILTRO", consultaFiltroDescripcionGrupoLote);
		parametros.put("TIPO_FILTRO", tipoGrupoLoteSeleccionados);
		// MOSTRAR_FILTRO is true only for a non-null, non-empty query filter, so a description
		// left without its filter text is not shown.
		parametros.put("MOSTRAR_FILTRO", consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty());
	}

	/**
	 * Genera el reporte en Excel del formulario seleccionado.
	 * 
	 * @param event
	 */
	@SuppressWarnings("rawtypes")
	@FXML
	private void reporte(ActionEvent event) {
		try {
			String titulo = "";
			String subtitulo = "";
			String nombreReporte = "";

			// A description that matches no case leaves the title, subtitle and file name empty.
			// The subtitle contains a literal backslash followed by n, not a line break character.
			switch (formularioSeleccionado.getDescripcion()) {
			case "Formulario registro de leche":
				titulo = "FORMULARIO REGISTRO LECHE";
				subtitulo = consultaFiltroDescripcionGrupoLote == null ? ""
						: "Formulario registro de leche \\n Lote: " + consultaFiltroDescripcionGrupoLote;
				nombreReporte = "FORMULARIO_REGISTRO_LECHE";
				break;
			case "Formulario resumido":
				titulo = "FORMULARIO REGISTRO LECHE RESUMIDO";
				subtitulo = consultaFiltroDescripcionGrupoLote == null ? ""
						: "Formulario registro de leche \\n Lote: " + consultaFiltroDescripcionGrupoLote;
				nombreReporte = "FORMULARIO_REGISTRO_lECHE_RESUMIDO";
				break;
			case "Consejo de concentrado":
				titulo = "FORMULARIO CONSEJO CONCENTRADO";
				subtitulo = consultaFiltroDescripcionGrupoLote == null ? ""
						: "Formulario consejo de concentrado \\n Lote: " + consultaFiltroDescripcionGrupoLote;
				nombreReporte = "FORMULARIO_CONSEJO_CONCENTRADO";
				break;
			default:
				break;
			}

			// Column definitions are taken from the table as it is now, and the rows exported are
			// the table's current items, so the file reflects the last query shown.
			List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaFormulario.getColumns(), listaColumnas);
			servicioReporteExcel.generarReporte(event, titulo, subtitulo, nombreReporte, nuevaDefinicion, new ArrayList(tablaFormulario.getItems()));
		} catch (Exception ex) {
			ex.printStackTrace();
			modalUtil.mensajeError("Ocurrió un error al imprimir el reporte", ex);

			// enviar correo
			Map<String, String> variables = new HashMap<String, String>();
			// Same reflective field dump and email window as in the lot selection error path.
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e2) {
				}
			});

			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
					new HashMap<String, Object>() {
						{
							put("EXCEPCION", ex);
							put("VARIABLES", variables);
						}
					});
		}
	}

	/**
	 * Metodo para mostrar la vista previa del reporte del formulario seleccionado.
	 *
	 * @param event
	 */
	@SuppressWarnings("rawtypes")
	@FXML
	private void vistaPrevia(ActionEvent event) {
		try {
			// consultar si existe una configuracion general por numero de menu
			ListaEstandar listaEstandar = servicioListaEstandar.obtenerPorMenu("L31");
			if (listaEstandar != null) {
				// parametros para el encabezado del reporte
				String titulo = "";
				String subtitulo = "";
				String nombreReporte = "";

				switch (formularioSeleccionado.getDescripcion()) {
				case "Formulario registro de leche":
					titulo = "REGISTRO DE LECHE";
					subtitulo = consultaFiltroDescripcionGrupoLote == null ? ""
							: "Formulario de registro de leche \\n Lote: " + consultaFiltroDescripcionGrupoLote;
					nombreReporte = "FORMULARIO_REGISTRO_LECHE";
					break;
				case "Formulario resumido":
					titulo = "FORMULARIO RESUMIDO";
					subtitulo = consultaFiltroDescripcionGrupoLote == null ? ""
							: "Formulario registro leche (resumido) \\n Lote: " + consultaFiltroDescripcionGrupoLote;
					nombreReporte = "FORMULARIO_REGISTRO_CMT";
					break;
				case "Consejo de concentrado":
					titulo = "FORMUALRIO DE CONCENTRADO";
					subtitulo = consultaFiltroDescripcionGrupoLote == null ? ""
							: "Formulario de consejo de concentrado \\n Lote: " + consultaFiltroDescripcionGrupoLote;
					nombreReporte = "FORMULARIO_CONCENTRADO";
					break;
				default:
					break;
				}

				// si se encuentra una configuracion por finca en la opcion de
				// formulario de registro de leche se sobrecargan los parametros de la
				// opcion
				Lista listaFinca = servicioLista.obtenerPorIdLista(EntradaDatos.FINCA, listaEstandar.getId());

				// Se toman los parametros de la configuracion general
				Integer tamanoLetra = listaEstandar.getTamanoLetra();
				String tipoLetra = listaEstandar.getTipoLetra();
				String tamanoPapel = listaEstandar.getTamanoPapel();
				Boolean orientacionHorizontal = listaEstandar.getOrientacionHorizontal();
				Double margenIzq = listaEstandar.getMargenIzquierdo();

				// Si se sobrecargan los parametros desde la finca
				if (listaFinca != null) {
					tamanoLetra = listaFinca.getTamanoLetra();
					tipoLetra = listaFinca.getTipoLetra();
					tamanoPapel = listaFinca.getTamanoPapel();
					orientacionHorizontal = listaFinca.getOrientacionHorizontal();
					margenIzq = listaEstandar.getMargenIzquierdo();
				}

				// The header and detail fonts share size and family and differ only in boldness;
				// the physical font path is looked up from the font name.
				Font fontHeader = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H",
						true);
				fontHeader.setBold(true);

				Font fontDatail = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H",
						true);
				fontDatail.setBold(false);

				Page tipoDocumento = Constantes.obtenerTamano(tamanoPapel);
				Page orientacion = Constantes.obtenerOrientacion(orientacionHorizontal, tamanoPapel);
				// The margin is scaled by Constantes.pixeles and rounded to the nearest whole
				// number for the report engine.
				int margenIzquierdo = (int) Math.round(margenIzq * Constantes.pixeles);

				List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaFormulario.getColumns(), listaColumnas);

				servicioReporte.generarReporte(titulo, subtitulo, new ArrayList(tablaFormulario.getItems()),
						nuevaDefinicion, nombreReporte, fontHeader, fontDatail, orientacion, tipoDocumento,
						margenIzquierdo, tipoLetra);
			} else {
				modalUtil.mensajeError("Ocurrió un error al buscar la configuración del reporte");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			modalUtil.mensajeError("Ocurrió un error al mostrar la vista previa", ex);

			// enviar correo
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e2) {
				}
			});

			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
					new HashMap<String, Object>() {
						{
							put("EXCEPCION", ex);
							put("VARIABLES", variables);
						}
					});
		}
	}

	@FXML
	public void cancelar(ActionEvent event) {
		util.cerrarVentana(event);
	}

	/**
	 * Maps each group's id, converted to an integer, to its description for the current farm; a
	 * repeated id keeps the last description.
	 */
	public Map<Integer, String> obtenerLotes() {
		Map<Integer, String> lotes = new HashMap<>();
		List<Seleccion> grupos = servicioGrupo.consultarPorFinca(EntradaDatos.FINCA);
		grupos.forEach(grupo -> {
			lotes.put(Util.convertirAInteger(grupo.getId()), grupo.getDescripcion());
		});
		return lotes;
	}

	@PostConstruct
	public void init() {
	}

	public void eventoMaskTxtDesviacion() {
		// Accepts only text of 0 to 9 digits: "25" and "250" pass, while "2a" is reverted to the
		// previous text, which fires this listener again with that earlier value. The range check
		// waits until focus is lost.
		txtDesviacion.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String anteriorValor, String nuevoValor) {
				if (nuevoValor != null) {
					if (!nuevoValor.matches("\\d{0,9}")) {
						txtDesviacion.setText(anteriorValor);
					} else {
						desviacion = Util.convertirAInteger(txtDesviacion.getText());
					}
				}
			}
		});
	}

	public void eventoFocusTxtDesviacion() {
		txtDesviacion.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue,
					Boolean focusValor) {
				// On focus loss, empty text or a value outside 0 to 100 resets both the field and
				// desviacion to 20; for example, "250" becomes 20.
				if (!focusValor) {

					// Si el campo se encuentra vacio
					if (txtDesviacion.getText().isEmpty()) {
						txtDesviacion.setText("20");
						desviacion = 20;
					} else if (!validarDesviacion(txtDesviacion.getText())) {
						desviacion = 20;
						txtDesviacion.setText("20");
					} else {
						desviacion = Util.convertirAInteger(txtDesviacion.getText());
					}
				}
			}
		});
	}

	/**
	 * Both bounds are inclusive, so 0 and 100 are valid.
	 */
	public Boolean validarDesviacion(String desviacionIngresada) {
		Integer numeroDesviacion = Util.convertirAInteger(desviacionIngresada);

		if (numeroDesviacion < 0 || numeroDesviacion > 100) {
			return false;
		}
		return true;
	}

	public Double concentradoPorOrdeno(Double concentrado) {
		if (concentrado == null) {
			return null;
		}
		// mitad por ordeño redondeada al medio kilo mas cercano
		concentrado = ((concentrado / 2 + .25) / .5);
		Long entera = concentrado.longValue();
		concentrado = (entera * .5);
		
		return concentrado;
	}

	/**
	 * The four buttons get their icons before any other setup in initialize.
	 */
	public void mostrarIconos() {
		util.iconoBoton(btnCerrar, "Closed.png");
		util.iconoBoton(btnMostrar, "Report.png");
		util.iconoBoton(btnImprimir, "Print.png");
		util.iconoBoton(btnExcel, "Excel.png");
	}

	public List<Seleccion> getInventarios() {
		return inventarios;
	}

	public void setInventarios(List<Seleccion> inventarios) {
		this.inventarios = inventarios;
	}

	public List<Seleccion> getGrupos() {
		return grupos;
	}

	public void setGrupos(List<Seleccion> grupos) {
		this.grupos = grupos;
	}

	public List<FechaLeche> getListaFechaLeche() {
		return listaFechaLeche;
	}

	/**
	 * consultarFormulario reads whatever list is set here, with index 0 taken as the latest date.
	 */
	public void setListaFechaLeche(List<FechaLeche> listaFechaLeche) {
		this.listaFechaLeche = listaFechaLeche;
	}

	public List<FormularioRegistroLecheModelo> getListaAnimales() {
		return listaAnimales;
	}

	public void setListaAnimales(List<FormularioRegistroLecheModelo> listaAnimales) {
		this.listaAnimales = listaAnimales;
	}

	public ArrayList<Seleccion> getGrupoLotesSeleccionados() {
		return grupoLotesSeleccionados;
	}

	public void setGrupoLotesSeleccionados(ArrayList<Seleccion> grupoLotesSeleccionados) {
		this.grupoLotesSeleccionados = grupoLotesSeleccionados;
	}

	public Boolean getTipoGrupoLoteSeleccionados() {
		return tipoGrupoLoteSeleccionados;
	}

	public void setTipoGrupoLoteSeleccionados(Boolean tipoGrupoLoteSeleccionados) {
		this.tipoGrupoLoteSeleccionados = tipoGrupoLoteSeleccionados;
	}

	public String getConsultaFiltroGrupoLote() {
		return consultaFiltroGrupoLote;
	}

	public void setConsultaFiltroGrupoLote(String consultaFiltroGrupoLote) {
		this.consultaFiltroGrupoLote = consultaFiltroGrupoLote;
	}

	public String getConsultaFiltroDescripcionGrupoLote() {
		return consultaFiltroDescripcionGrupoLote;
	}

	public void setConsultaFiltroDescripcionGrupoLote(String consultaFiltroDescripcionGrupoLote) {
		this.consultaFiltroDescripcionGrupoLote = consultaFiltroDescripcionGrupoLote;
	}

	/**
	 * Returns the map last built by initialize or cargarParametros.
	 */
	public Map<String, Object> getParametros() {
		return parametros;
	}

	public Finca getObjetoFinca() {
		return objetoFinca;
	}

	public void setObjetoFinca(Finca objetoFinca) {
		this.objetoFinca = objetoFinca;
	}

	public Integer getFinca() {
		return finca;
	}

	public void setFinca(Integer finca) {
		this.finca = finca;
	}

	public Integer getNumeroFinca() {
		return numeroFinca;
	}

	public void setNumeroFinca(Integer numeroFinca) {
		this.numeroFinca = numeroFinca;
	}

	public String getTipoFinca() {
		return tipoFinca;
	}

	public void setTipoFinca(String tipoFinca) {
		this.tipoFinca = tipoFinca;
	}

	public Date getFechaActual() {
		return fechaActual;
	}

	public void setFechaActual(Date fechaActual) {
		this.fechaActual = fechaActual;
	}

	public Boolean getPorNombre() {
		return porNombre;
	}

	public void setPorNombre(Boolean porNombre) {
		this.porNombre = porNombre;
	}

	public Integer getCalculoConcentrado() {
		return calculoConcentrado;
	}

	public void setCalculoConcentrado(Integer calculoConcentrado) {
		this.calculoConcentrado = calculoConcentrado;
	}

	public Integer getRetardoPartoPesa() {
		return retardoPartoPesa;
	}

	public void setRetardoPartoPesa(Integer retardoPartoPesa) {
		this.retardoPartoPesa = retardoPartoPesa;
	}

	public Integer getDesviacion() {
		return desviacion;
	}

	/**
	 * Changes only the field; txtDesviacion keeps its text until the user edits it.
	 */
	public void setDesviacion(Integer desviacion) {
		this.desviacion = desviacion;
	}

	public CalculoConcentradoModelo getModeloCalculoConcentrado() {
		return modeloCalculoConcentrado;
	}

	public void setModeloCalculoConcentrado(CalculoConcentradoModelo modeloCalculoConcentrado) {
		this.modeloCalculoConcentrado = modeloCalculoConcentrado;
	}

	public List<Columna> getTodasColumnas() {
		return todasColumnas;
	}

	public void setTodasColumnas(List<Columna> todasColumnas) {
		this.todasColumnas = todasColumnas;
	}

	public List<Columna> getColumnas() {
		return columnas;
	}

	public void setColumnas(List<Columna> columnas) {
		this.columnas = columnas;
	}

	public Seleccion getFormularioSeleccionado() {
		return formularioSeleccionado;
	}

	/**
	 * Does not rebuild the columns; establecerColumnas must be called for the table to follow the
	 * new form.
	 */
	public void setFormularioSeleccionado(Seleccion formularioSeleccionado) {
		this.formularioSeleccionado = formularioSeleccionado;
	}


	public String getGrupoVacas() {
		return grupoVacas;
	}

	public void setGrupoVacas(String grupoVacas) {
		this.grupoVacas = grupoVacas;
	}

	public Date getFechaInicial() {
		return fechaInicial;
	}

	public void setFechaInicial(Date fechaInicial) {
		this.fechaInicial = fechaInicial;
	}

	public Date getFechaFinal() {
		return fechaFinal;
	}

	public void setFechaFinal(Date fechaFinal) {
		this.fechaFinal = fechaFinal;
	}
	
}
