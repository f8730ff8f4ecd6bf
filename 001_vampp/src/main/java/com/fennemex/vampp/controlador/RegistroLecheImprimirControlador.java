/*
 * JavaFX controller that shows the milk weighings for one registration date, adds a summary row
 * and prints the result as a report. When the view loads, initialize groups the three radio
 * buttons, picks "with record" by default and builds the table columns from the standard list
 * "D41". Then initializeParams supplies the date and the list screen's event and fills the table.
 * Each change of radio button queries ServicioLeche again and rebuilds listaInfoColumnas, and
 * imprimir prints that same list. cerrar closes this window and the list screen behind it.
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
import com.fennemex.vampp.modelo.LecheRegistroModelo;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioLeche;
import com.fennemex.vampp.servicio.ServicioLista;
import com.fennemex.vampp.servicio.ServicioListaEstandar;
import com.fennemex.vampp.util.InitializableParams;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import com.fennemex.vampp.util.reporte.ServicioReporte;

import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;

import javax.inject.Inject;

public class RegistroLecheImprimirControlador implements InitializableParams {

	private static DecimalFormat df1 = new DecimalFormat("0.#");
	/**
	 * Formats the average fat, solids and protein to at most two decimals, so an average of 3.456
	 * prints as "3.46" and 3.5 prints as "3.5".
	 */
	private static DecimalFormat df2 = new DecimalFormat("0.##");

	@FXML
	private TextField txtFechaRegistro;
	@FXML
	private final ToggleGroup rbGrupoListarVacas = new ToggleGroup();
	@FXML
	private RadioButton rbSinRegistro;
	@FXML
	private RadioButton rbConRegistro;
	@FXML
	private RadioButton rbTodas;

	/**
	 * Set only by initializeParams, and used both in the milk query and in the printed subtitle.
	 */
	private Date fechaRegistro;
	/**
	 * Event that opened this window from the list screen, so that cerrar can close that screen's
	 * window as well.
	 */
	private ActionEvent eventoPantallaLista;
	private List<LecheRegistroModelo> listaPesasLeche;
	private List<Columna> todasColumnas;
	private List<com.fennemex.vampp.componentes.Columna> listaColumnas;
	/**
	 * Rows currently shown in the table, summary row included; imprimir prints from this list, so
	 * the report matches what is on screen.
	 */
	private List<InfoColumnaTipos> listaInfoColumnas;

	@FXML
	private TableView<InfoColumnaTipos> tablaListadoLactancias;

	private UtilColumna utilColumna;

	@Inject
	private ServicioColumna servicioColumna;
	@Inject
	private ServicioListaEstandar servicioListaEstandar;
	@Inject
	private ServicioLista servicioLista;
	@Inject
	private Util util;
	@Inject
	private VentanaUtil ventanaUtil;
	@Inject
	private ModalUtil modalUtil;
	@Inject
	private ServicioLeche servicioLeche;
	@Inject
	private ServicioConfiguracion servicioConfiguracion;
	@Inject
	private ServicioReporte servicioReporte;

	@Override
	public void initializeParams(Map<String, Object> params) {
		// Both casts throw ClassCastException if the map holds another type under these keys; a
		// missing key yields null.
		fechaRegistro = (Date) params.get("FechaRegistro");
		eventoPantallaLista = (ActionEvent) params.get("EventoPantallaLista");

		txtFechaRegistro.setText(util.convertirFormatoFecha(fechaRegistro));
		llenarTabla();
	}

	public void initialize(URL location, ResourceBundle resources) {
		// Replaces the injected Util with a fresh instance, so every later util call in this
		// controller uses that instance.
		util = new Util();
		rbSinRegistro.setToggleGroup(rbGrupoListarVacas);
		rbConRegistro.setToggleGroup(rbGrupoListarVacas);
		rbTodas.setToggleGroup(rbGrupoListarVacas);
		// The default is selected before listenerListarVacas attaches its listener, so no query
		// runs here while fechaRegistro is still unset.
		rbConRegistro.setSelected(true);

		listaColumnas = new ArrayList<com.fennemex.vampp.componentes.Columna>();
		listaInfoColumnas = new ArrayList<InfoColumnaTipos>();
		utilColumna = new UtilColumna(ventanaUtil);
		establecerColumnas();
		listenerListarVacas();
	}

	/**
	 * Columns come from the standard list with menu code "D41", and the table's preferred width is
	 * the sum of each column's ancho times Constantes.pixeles.
	 */
	public void establecerColumnas() {
		ListaEstandar listaEstandar = servicioListaEstandar.obtenerPorMenu("D41");
		todasColumnas = servicioColumna.obtenerPorIdLista(listaEstandar.getId());

		listaColumnas = new ArrayList<com.fennemex.vampp.componentes.Columna>();
		listaColumnas = util.crearColumnasTabla(todasColumnas);

		double tamanoTabla = todasColumnas.stream().mapToDouble(c -> c.getAncho() * Constantes.pixeles).sum();

		tablaListadoLactancias.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
		tablaListadoLactancias.setPrefWidth(tamanoTabla);
	}

	public void listenerListarVacas() {
		// Fires only when the selected toggle actually changes, and re-runs the whole query with
		// the new filter.
		rbGrupoListarVacas.selectedToggleProperty().addListener((observable, oldValue, newValue) -> {
			llenarTabla();
		});
	}

	public void llenarTabla() {
		// 1 = todas, 2 = con registro, 3 = sin registro
		int tipoConsulta = rbTodas.isSelected() ? 1 : rbConRegistro.isSelected() ? 2 : 3;

		// Stays 0 when the farm has no such configuration or its minimo is null; a non-numeric
		// minimo makes parseInt throw NumberFormatException.
		Integer minimoDiasLactancia = 0;
		Configuracion pesaLecheAPartirDia = servicioConfiguracion
				.obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA,
						TipoFincaConfiguracion.REGISTRO_PESA_LECHE_A_PARTIR_DEL_DIA.getCodigo());

		if (pesaLecheAPartirDia != null && pesaLecheAPartirDia.getMinimo() != null) {
			minimoDiasLactancia = Integer.parseInt(pesaLecheAPartirDia.getMinimo());
		}

		listaPesasLeche = servicioLeche.obtenerPorFecha(EntradaDatos.FINCA, fechaRegistro, tipoConsulta,
				minimoDiasLactancia);

		// A null or empty result leaves both the table items and listaInfoColumnas empty.
		listaInfoColumnas = new ArrayList<InfoColumnaTipos>();
		// Clearing the table before the query result is checked means rows from an earlier filter
		// never stay visible.
		tablaListadoLactancias.setItems(FXCollections.observableArrayList(listaInfoColumnas));
		if (listaPesasLeche != null && !listaPesasLeche.isEmpty()) {
			Integer total = listaPesasLeche.size();
			Double totalLeche = 0D;
			Double totalGrasa = 0D;
			Double totalSolidos = 0D;
			Double totalProteina = 0D;
			Double totalCelulas = 0D;
			// Each field keeps its own count so that averages skip null values: kilos of 20, null
			// and 30 average 25 over two cows, not 16.67 over three.
			Integer numeroLeche = 0, numeroGrasa = 0, numeroSolidos = 0, numeroProteina = 0, numeroCelulas = 0;
			listaInfoColumnas = new ArrayList<InfoColumnaTipos>();

			for (LecheRegistroModelo modelo : listaPesasLeche) {
				InfoColumnaTipos infoColumna = new InfoColumnaTipos();
				infoColumna.setearCampo("codigo", modelo.getCodigo());
				infoColumna.setearCampo("nombre", modelo.getNombre());
				infoColumna.setearCampo("fechaParto", modelo.getFechaParto());
				infoColumna.setearCampo("kgLeche", modelo.getKilos());
				infoColumna.setearCampo("grasaPorc", modelo.getGrasa());
				infoColumna.setearCampo("solidosPorc", modelo.getSolidos());
				// Somatic cells are shown as a whole number, or as an empty cell when the value is
				// null.
				infoColumna.setearCampo("celSomaticas",
						modelo.getCelulasSomaticas() != null ? modelo.getCelulasSomaticas().intValue() : "");
				infoColumna.setearCampo("proteinaPorc", modelo.getProteina());

				if (modelo.getKilos() != null) {
					totalLeche = totalLeche + modelo.getKilos();
					numeroLeche++;
				}
				if (modelo.getGrasa() != null) {
					totalGrasa = totalGrasa + modelo.getGrasa();
					numeroGrasa++;
				}
				if (modelo.getSolidos() != null) {
					totalSolidos = totalSolidos + modelo.getSolidos();
					numeroSolidos++;
				}
				if (modelo.getProteina() != null) {
					totalProteina = totalProteina + modelo.getProteina();
					numeroProteina++;
				}
				if (modelo.getCelulasSomaticas() != null) {
					totalCelulas = totalCelulas + modelo.getCelulasSomaticas();
					numeroCelulas++;
				}

				listaInfoColumnas.add(infoColumna);
			}

			if (total > 0) {
				// The summary row puts "Totales" in codigo and the number of animals in nombre,
				// but the numeric columns hold averages, not sums.
				InfoColumnaTipos infoColumna = new InfoColumnaTipos();
				infoColumna.setearCampo("codigo", "Totales");
				infoColumna.setearCampo("nombre", Util.convertirAString(total));
				if (numeroLeche > 0) {
					// Milk is rounded to a whole kilo and kept as a double, so an average of 24.6
					// shows as 25.0.
					infoColumna.setearCampo("kgLeche", (double) Math.round((totalLeche / numeroLeche)));
				}
				if (numeroGrasa > 0) {
					infoColumna.setearCampo("grasaPorc", df2.format(totalGrasa / numeroGrasa));
				}
				if (numeroSolidos > 0) {
					infoColumna.setearCampo("solidosPorc", df2.format(totalSolidos / numeroSolidos));
				}
				if (numeroProteina > 0) {
					infoColumna.setearCampo("proteinaPorc", df2.format(totalProteina / numeroProteina));
				}
				if (numeroCelulas > 0) {
					// intValue truncates rather than rounds, so an average of 150.9 cells shows as
					// 150.
					infoColumna.setearCampo("celSomaticas",
							new Double((totalCelulas / numeroCelulas)).intValue());
				}
				listaInfoColumnas.add(infoColumna);

				// Items are replaced here only when there are rows, and the summary row comes
				// last.
				tablaListadoLactancias.setItems(FXCollections.observableArrayList(listaInfoColumnas));
			}
		}
	}

	@FXML
	private void imprimir(ActionEvent event) {
		try {
			ListaEstandar listaEstandar = servicioListaEstandar
					.obtenerPorMenu("D41");
			if (listaEstandar != null) {
				String titulo = "LISTADO DE PRODUCCION DE LECHE RESUMEN";
				String subtitulo = "Resumen ingreso de producción de leche para el "
						+ util.convertirFormatoFecha(fechaRegistro);
				String nombreReporte = "LISTADO_PRODUCCION_LECHE_RESUMEN";

				// A farm-specific list configuration, when present, overrides the standard font
				// size, font type, paper size and orientation.
				Lista listaFinca = servicioLista.obtenerPorIdLista(EntradaDatos.FINCA, listaEstandar.getId());

				Integer tamanoLetra = listaEstandar.getTamanoLetra();
				String tipoLetra = listaEstandar.getTipoLetra();
				String tamanoPapel = listaEstandar.getTamanoPapel();
				Boolean orientacionHorizontal = listaEstandar.getOrientacionHorizontal();
				Double margenIzq = listaEstandar.getMargenIzquierdo();

				if (listaFinca != null) {
					tamanoLetra = listaFinca.getTamanoLetra();
					tipoLetra = listaFinca.getTipoLetra();
					tamanoPapel = listaFinca.getTamanoPapel();
					orientacionHorizontal = listaFinca.getOrientacionHorizontal();
					// The left margin is taken from the standard list in both branches.
					margenIzq = listaEstandar.getMargenIzquierdo();
				}

				Font fontHeader = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra),
						"Identity-H", true);
				fontHeader.setBold(true);

				Font fontDatail = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra),
						"Identity-H", true);
				fontDatail.setBold(false);

				Page tipoDocumento = Constantes.obtenerTamano(tamanoPapel);
				Page orientacion = Constantes.obtenerOrientacion(orientacionHorizontal, tamanoPapel);
				// The margin is converted to pixel units, for example a margin of 1.5 becomes 1.5
				// times Constantes.pixeles, rounded to the nearest integer.
				int margenIzquierdo = (int) Math.round(margenIzq * Constantes.pixeles);

				// The report columns are derived from the table's current columns together with
				// listaColumnas, so the printed layout follows the table on screen.
				List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna
						.convertirColumna(tablaListadoLactancias.getColumns(), listaColumnas);

				servicioReporte.generarReporte(titulo, subtitulo, listaInfoColumnas, nuevaDefinicion, nombreReporte,
						fontHeader, fontDatail, orientacion, tipoDocumento, margenIzquierdo, tipoLetra);
			} else {
				modalUtil.mensajeError("Ocurrió un error al buscar la configuración del reporte");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			modalUtil.mensajeError("Ocurrió un error al mostrar la vista previa", ex);
			util.guardarError(ex);
		}
	}

	public void cerrar(ActionEvent event) {
		// The list screen's window is closed first, then the window that raised the event.
		util.cerrarVentana(eventoPantallaLista);
		util.cerrarVentana(event);
	}

	/**
	 * The column entities loaded by establecerColumnas; the setter replaces them but does not
	 * rebuild the table.
	 */
	public List<Columna> getTodasColumnas() {
		return todasColumnas;
	}

	public void setTodasColumnas(List<Columna> todasColumnas) {
		this.todasColumnas = todasColumnas;
	}

}
