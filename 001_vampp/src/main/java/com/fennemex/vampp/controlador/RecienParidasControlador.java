/*
 * Drives a JavaFX window that lists the current farm's recently calved cows, filtered by a day
 * range and optionally by a lot or group. On initialize it reads the two day bounds from farm
 * configuration, builds the table columns from the column definitions of list 71, and registers a
 * checkbox listener. The listener opens a selection window whose callback writes the filter into
 * shared fields. The query reads those fields and the day bounds, turns each cow into a row of
 * named values, and fills the table and total. The Excel export and the print preview both rebuild
 * column definitions from the table's current columns.
 */
package com.fennemex.vampp.controlador;

import ar.com.fdvs.dj.domain.constants.Font;
import ar.com.fdvs.dj.domain.constants.Page;

import com.fennemex.vampp.componentes.InfoColumnaTipos;
import com.fennemex.vampp.componentes.UtilColumna;
import com.fennemex.vampp.constantes.Constantes;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoFincaConfiguracion;
import com.fennemex.vampp.entidad.Columna;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.entidad.Lista;
import com.fennemex.vampp.entidad.ListaEstandar;
import com.fennemex.vampp.modelo.RecienParidasModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.SeleccionarLotesModelo;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioLista;
import com.fennemex.vampp.servicio.ServicioListaEstandar;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.reporte.ServicioReporte;
import com.fennemex.vampp.util.reporte.ServicioReporteExcel;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.function.Consumer;

import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

public class RecienParidasControlador implements Initializable {

	@Inject
	private ModalUtil modalUtil;

	@Inject
	private Util util;

	@Inject
	private com.fennemex.vampp.util.VentanaUtil ventanaUtil;

	@Inject
	private ServicioVaca servicioVaca;

	@Inject
	private ServicioReporte servicioReporte;

	@Inject
	private ServicioConfiguracion servicioFincaConfiguracion;

	@Inject
	private ServicioColumna servicioColumna;

	@Inject
	private ServicioListaEstandar servicioListaEstandar;

	@Inject
	private ServicioLista servicioLista;

	@Inject
	private ServicioReporteExcel servicioReporteExcel;

	private List<RecienParidasModelo> listaRecienParidas;

	public ArrayList<Seleccion> grupoLotesSeleccionados;

	/**
	 * Lot-or-group selection type; set to true in initialize, then replaced by the selection
	 * callback and passed unchanged to the query and to the report parameters.
	 */
	public Boolean tipoGrupoLoteSeleccionados;

	/**
	 * Filter expression returned by the selection window; null means the query applies no lot or
	 * group filter, and unchecking the checkbox resets it to null.
	 */
	public String consultaFiltroGrupoLote;

	/**
	 * Readable description of the chosen lot or group; when null the report subtitles are empty
	 * strings.
	 */
	public String consultaFiltroDescripcionGrupoLote;

	/**
	 * Rebuilt from scratch by cargarParametros, so values from an earlier call never remain.
	 */
	private Map<String, Object> parametros;

	/**
	 * Farm id used for the configuration lookups and the cow query, while numeroFinca is only
	 * placed in the report parameters.
	 */
	private Integer finca;

	private Integer numeroFinca;

	private Date fechaActual;

	/**
	 * Day bounds of the query, both read once in initialize and 0 when their configuration is
	 * absent or blank.
	 */
	private Integer rangoInferior;

	private Integer rangoSuperior;

	private List<Columna> todasColumnas;

	private List<Columna> columnas;

	private UtilColumna utilColumna;

	/**
	 * Component column definitions built from todasColumnas; the reports pair them with the
	 * table's live columns to build their own definitions.
	 */
	private List<com.fennemex.vampp.componentes.Columna> listaColumnas;

	/**
	 * Rows of the last query; the Excel export reads this list, while the preview copies whatever
	 * the table currently shows.
	 */
	private List<InfoColumnaTipos> listaInfoColumnas;

	/**
	 * The default instances are replaced by FXML injection when the view is loaded.
	 */
	@FXML
	private TextField txtTotalRecienParidas = new TextField();
	@FXML
	private Button btnMostrar = new Button();
	@FXML
	private Button btnImprimir = new Button();
	@FXML
	private Button btnExcel = new Button();
	@FXML
	private Button btnCerrar = new Button();
	@FXML
	private CheckBox chkLoteGrupo = new CheckBox();
	@FXML
	private TableView<InfoColumnaTipos> tablaRecienParidas = new TableView<InfoColumnaTipos>();

	/**
	 * Called once the FXML fields are injected; utilColumna has to exist before establecerCloumnas
	 * converts the columns, and the listener registered by mostrarGrupoLotes only fires on later
	 * checkbox changes, so setting the filter fields afterwards is fine.
	 */
	public void initialize(URL url, ResourceBundle rb) {
		mostrarIconos();
		mostrarGrupoLotes();
		parametros = new HashMap<String, Object>();
		finca = EntradaDatos.FINCA;
		numeroFinca = EntradaDatos.FINCA_NUMERO;
		fechaActual = EntradaDatos.VALOR_FECHA;
		consultaFiltroGrupoLote = null;
		tipoGrupoLoteSeleccionados = true;
		// The upper bound comes from the "from day" setting and the lower bound from the "until
		// day" setting, each turned into an integer by obtenerIntervaloDias.
		rangoSuperior = obtenerIntervaloDias(servicioFincaConfiguracion
				.obtenerConfiguracionPorCodigoYFinca(finca,
						TipoFincaConfiguracion.REVISION_RECIEN_PARIDAS_DESDE_DIA
								.getCodigo()));

		rangoInferior = obtenerIntervaloDias(servicioFincaConfiguracion
				.obtenerConfiguracionPorCodigoYFinca(finca,
						TipoFincaConfiguracion.HASTA_DIA.getCodigo()));

		listaColumnas = new ArrayList<com.fennemex.vampp.componentes.Columna>();
		listaInfoColumnas = new ArrayList<InfoColumnaTipos>();

		utilColumna = new UtilColumna(ventanaUtil);
		establecerCloumnas();
	}

	@PostConstruct
	public void init() {
	}

	/**
	 * Loads the column definitions for list 71 and appends the converted columns to the table, so
	 * each call adds another full set of columns. The preferred width is the sum of each width
	 * times the pixel factor; for example, widths 2 and 3 with a factor of 40 give 200.
	 */
	public void establecerCloumnas() {
		todasColumnas = servicioColumna.obtenerPorIdLista(71);
		listaColumnas = new ArrayList<com.fennemex.vampp.componentes.Columna>();
		listaColumnas = util.crearColumnasTabla(todasColumnas);
		double tamanoTabla = todasColumnas.stream()
				.mapToDouble(c -> c.getAncho() * Constantes.pixeles.intValue()).sum();

		tablaRecienParidas.getColumns().addAll(
				utilColumna.convertirTableColumns(listaColumnas));
		tablaRecienParidas.setPrefWidth(tamanoTabla);
	}

	/**
	 * Returns 0 when the configuration or its standard value is null or empty; "15" gives 15,
	 * while a non-numeric value makes Integer.valueOf throw NumberFormatException, which nothing
	 * here catches.
	 */
	public Integer obtenerIntervaloDias(Configuracion valor) {
		Integer resultado = 0;
		if (valor != null) {
			String valorEstandar = valor.getValorEstandar();
			resultado = valorEstandar != null && !valorEstandar.isEmpty() ? Integer
					.valueOf(valorEstandar) : 0;
		}
		return resultado;
	}

	/**
	 * Runs the query with whatever filter and bounds the fields hold now, so a new lot or group
	 * choice takes effect only when this is called again. Each cow becomes one InfoColumnaTipos
	 * holding eight named values. The field listaInfoColumnas is replaced, so the Excel export
	 * always sees this latest result.
	 */
	@FXML
	public void consultarRecienParidasPorFinca() {
		listaRecienParidas = servicioVaca.consultarRecienParidas(finca,
				fechaActual, rangoInferior, rangoSuperior,
				tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);

		Integer total = listaRecienParidas.size();
		txtTotalRecienParidas.setText(total.toString());

		listaInfoColumnas = new ArrayList<InfoColumnaTipos>();
		for (RecienParidasModelo p : listaRecienParidas) {
			InfoColumnaTipos infoColumna = new InfoColumnaTipos();
			infoColumna.setearCampo("vaca", p.getCodigo());
			infoColumna.setearCampo("nombre", p.getNombre());
			infoColumna.setearCampo("lac", p.getNumeroPartos());
			infoColumna.setearCampo("parto", p.getFechaParto());
			infoColumna.setearCampo("dlac", p.getDlac());
			infoColumna.setearCampo("historia", p.getHistoria());
			infoColumna.setearCampo("puerp", p.getPuerpario());
			infoColumna.setearCampo("enferma", p.getEnferma());
			listaInfoColumnas.add(infoColumna);
		}
		tablaRecienParidas.setItems(FXCollections
				.observableArrayList(listaInfoColumnas));

		// With no rows the table is already empty and the total reads "0" before the message
		// appears.
		if (listaRecienParidas.size() == 0) {
			modalUtil.mensajeInformacion("No hay vacas recien paridas.");
		}

	}

	/**
	 * Registers a listener in which every checkbox change first clears the table items. It does
	 * not reset listaInfoColumnas or the total. Checking opens the selection window and passes it
	 * a consumer under the key "consumer", which stores the type, filter and description.
	 * Unchecking drops the filter and description. Errors are printed, shown to the user and saved
	 * via guardarError.
	 */
	public void mostrarGrupoLotes() {
		consultaFiltroDescripcionGrupoLote = null;

		chkLoteGrupo
				.selectedProperty()
				.addListener(
						(observable, oldValue, nuevoValor) -> {

							tablaRecienParidas.getItems().clear();
							if (chkLoteGrupo.isSelected()) {
								try {
									Consumer<SeleccionarLotesModelo> hembrasSecarGL = (
											SeleccionarLotesModelo registro) -> {
										tipoGrupoLoteSeleccionados = registro.tipoGrupoLote;
										consultaFiltroGrupoLote = registro.filtroConsulta;
										consultaFiltroDescripcionGrupoLote = registro.filtroConsultaDescripcion;
									};

									// A local map that hides the parametros field, so opening the
									// selection window leaves the report parameters untouched.
									Map<String, Object> parametros = new HashMap<String, Object>();
									parametros.put("consumer", hembrasSecarGL);

									ventanaUtil
											.mostrar(
													"Selección de lotes o grupos",
													SeleccionarLoteControlador.class,
													parametros);
								} catch (Exception ex) {
									ex.printStackTrace();
									modalUtil
											.mensajeError(
													"Ocurrió al mostrar Selección de lotes o grupos",
													ex);
									util.guardarError(ex);
								}
							} else {
								consultaFiltroGrupoLote = null;
								consultaFiltroDescripcionGrupoLote = null;
							}
						});
	}

	/**
	 * MOSTRAR_FILTRO is true only for a non-null, non-empty filter; a null or "" filter gives
	 * false even when a description is stored.
	 */
	private void cargarParametros() {
		parametros = new HashMap<>();
		parametros.put("FINCA", numeroFinca);
		parametros.put("FILTRO", consultaFiltroDescripcionGrupoLote);
		parametros.put("TIPO_FILTRO", tipoGrupoLoteSeleccionados);
		parametros.put("MOSTRAR_FILTRO", (consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote
				.isEmpty()));
	}

	/**
	 * Exports listaInfoColumnas, the rows of the last query, to Excel. Any failure is reported to
	 * the user and saved rather than rethrown.
	 */
	@FXML
	private void reporte(ActionEvent event) {

		try {
			String titulo = "VACAS RECIEN PARIDAS";
			// The doubled backslash puts a backslash and the letter n into the text, not a line
			// break.
			String subtitulo = consultaFiltroDescripcionGrupoLote == null ? ""
					: "Vacas recien paridas \\n Lote: "
							+ consultaFiltroDescripcionGrupoLote;
			String nombreReporte = "VACAS_RECIEN_PARIDAS";

			// Built from the table's current columns together with listaColumnas, so the export
			// follows the columns the table holds at the time of the call.
			List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna
					.convertirColumna(tablaRecienParidas.getColumns(),
							listaColumnas);
			servicioReporteExcel.generarReporte(event, titulo, subtitulo,
					nombreReporte, nuevaDefinicion, listaInfoColumnas);
		} catch (Exception ex) {
			ex.printStackTrace();
			modalUtil
					.mensajeError("Ocurrió un error al imprimir el reporte", ex);
			util.guardarError(ex);
		}
	}

	/**
	 * Builds a print preview from the standard list found under the menu code "L22", and shows an
	 * error when no such list exists. A farm-specific list, when present, replaces the font size,
	 * font type, paper size and orientation.
	 */
	@FXML
	private void vistaPrevia(ActionEvent event) {
		try {

			ListaEstandar listaEstandar = servicioListaEstandar
					.obtenerPorMenu("L22");

			if (listaEstandar != null) {
				Lista listaFinca = servicioLista.obtenerPorIdLista(
						EntradaDatos.FINCA, listaEstandar.getId());
				String titulo = "VACAS RECIEN PARIDAS";
				String subtitulo = consultaFiltroDescripcionGrupoLote == null ? ""
						: "Vacas recien paridas \\n Lote: "
								+ consultaFiltroDescripcionGrupoLote;
				String nombreReporte = "VACAS_RECIEN_PARIDAS";
				Integer tamanoLetra = listaEstandar.getTamanoLetra();
				String tipoLetra = listaEstandar.getTipoLetra();
				String tamanoPapel = listaEstandar.getTamanoPapel();
				Boolean orientacionHorizontal = listaEstandar
						.getOrientacionHorizontal();
				Double margenIzq = listaEstandar.getMargenIzquierdo();

				if (listaFinca != null) {
					tamanoLetra = listaFinca.getTamanoLetra();
					tipoLetra = listaFinca.getTipoLetra();
					tamanoPapel = listaFinca.getTamanoPapel();
					orientacionHorizontal = listaFinca
							.getOrientacionHorizontal();
					// The margin is read from the standard list again, so the left margin always
					// comes from the standard list even when a farm list exists.
					margenIzq = listaEstandar.getMargenIzquierdo();
				}

				// Header and detail fonts use the same size, type and font file with the
				// Identity-H encoding, and differ only in bold.
				Font fontHeader = new Font(
						tamanoLetra,
						tipoLetra,
						util.obtenerRutaFuenteFisica(tipoLetra),
						"Identity-H",
						true);
				fontHeader.setBold(true);

				Font fontDatail = new Font(
						tamanoLetra,
						tipoLetra,
						util.obtenerRutaFuenteFisica(tipoLetra),
						"Identity-H",
						true);
				fontDatail.setBold(false);

				Page tipoDocumento = Constantes.obtenerTamano(tamanoPapel);
				Page orientacion = Constantes.obtenerOrientacion(
						orientacionHorizontal, tamanoPapel);
				// Converts the margin to pixels and rounds it; for example, 1.5 with a factor of
				// 40 gives 60.
				int margenIzquierdo = (int) Math.round(margenIzq
						* Constantes.pixeles.intValue());

				List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna
						.convertirColumna(tablaRecienParidas.getColumns(),
								listaColumnas);

				// Passes a copy of the table's current items, so after a checkbox change clears
				// the table the preview has no rows even though listaInfoColumnas still holds
				// them.
				servicioReporte.generarReporte(titulo, subtitulo, new ArrayList<InfoColumnaTipos>(
						tablaRecienParidas.getItems()), nuevaDefinicion,
						nombreReporte, fontHeader,
						fontDatail, orientacion, tipoDocumento,
						margenIzquierdo, tipoLetra);
			} else {
				modalUtil
						.mensajeError("Ocurrió un error al buscar la configuración del reporte");
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			modalUtil.mensajeError("Ocurrió un error al mostrar la vista previa", ex);
			util.guardarError(ex);
		}
	}

	/**
	 * Método para cerrar ventana.
	 * 
	 * @param event
	 * evento que dispara esta función.
	 */
	@FXML
	public void cancelar(ActionEvent event) {
		// Closes the window that owns the source of the event.
		util.cerrarVentana(event);
	}

	/**
	 * 
	 * Muestra los iconos de los botones.<br/>
	 */
	public void mostrarIconos() {
		// Each call loads the named image file as the button's icon.
		util.iconoBoton(btnCerrar, "Closed.png");
		util.iconoBoton(btnMostrar, "Report.png");
		util.iconoBoton(btnCerrar, "Closed.png");
		util.iconoBoton(btnExcel, "Excel.png");
	}

	/**
	 * Null until the first query runs or the setter is called.
	 */
	public List<RecienParidasModelo> getListaRecienParidas() {
		return listaRecienParidas;
	}

	public void setListaRecienParidas(
			List<RecienParidasModelo> listaRecienParidas) {
		this.listaRecienParidas = listaRecienParidas;
	}

	public ArrayList<Seleccion> getGrupoLotesSeleccionados() {
		return grupoLotesSeleccionados;
	}

	public void setGrupoLotesSeleccionados(
			ArrayList<Seleccion> grupoLotesSeleccionados) {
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

	public void setConsultaFiltroDescripcionGrupoLote(
			String consultaFiltroDescripcionGrupoLote) {
		this.consultaFiltroDescripcionGrupoLote = consultaFiltroDescripcionGrupoLote;
	}

	public Map<String, Object> getParametros() {
		return parametros;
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

	public Date getFechaActual() {
		return fechaActual;
	}

	public void setFechaActual(Date fechaActual) {
		this.fechaActual = fechaActual;
	}

	public Integer getRangoInferior() {
		return rangoInferior;
	}

	public void setRangoInferior(Integer rangoInferior) {
		this.rangoInferior = rangoInferior;
	}

	public Integer getRangoSuperior() {
		return rangoSuperior;
	}

	public void setRangoSuperior(Integer rangoSuperior) {
		this.rangoSuperior = rangoSuperior;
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

}
