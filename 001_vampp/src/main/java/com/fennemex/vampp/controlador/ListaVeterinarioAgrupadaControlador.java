/*
 * Builds a JavaFX screen that lists cows for the veterinarian's grouped exam at the current farm,
 * with an optional lot or group filter, and exports it to Excel or a print preview. initialize
 * reads the farm's day-interval settings once and builds the table columns.
 * consultarListaAgrupadaPorFinca then queries the cow service with those settings and the current
 * filter, and turns each result into a table row plus a final totals row. The checkbox listener
 * updates the shared filter fields that the query and both report actions read, so a filter chosen
 * after a query takes effect only on the next query or report. Both reports export exactly the
 * rows held in the table, totals row included.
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
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Lista;
import com.fennemex.vampp.entidad.ListaEstandar;
import com.fennemex.vampp.modelo.ListaVeterinarioAgrupadaModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.SeleccionarLotesModelo;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioLista;
import com.fennemex.vampp.servicio.ServicioListaEstandar;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.reporte.ServicioReporte;
import com.fennemex.vampp.util.reporte.ServicioReporteExcel;

import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.function.Consumer;

import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

public class ListaVeterinarioAgrupadaControlador implements Initializable {
	// INJECCIONES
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
	private ServicioFinca servicioFinca;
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
	// Entidades y modelos
	private List<ListaVeterinarioAgrupadaModelo> listaAgrupada;
	/**
	 * Filter state shared between the checkbox listener, the query and the report subtitles; the
	 * type defaults to true in initialize, and a null query filter means no lot or group filter.
	 */
	public ArrayList<Seleccion> grupoLotesSeleccionados;
	public Boolean tipoGrupoLoteSeleccionados;
	public String consultaFiltroGrupoLote;
	public String consultaFiltroDescripcionGrupoLote;
	/**
	 * Rebuilt as an empty map by initialize and refilled by cargarParametros.
	 */
	private Map<String, Object> parametros;
	private Finca objetoFinca;
	/**
	 * Farm id used for every service lookup, while numeroFinca (0 when the farm is not found) is
	 * what goes into the report parameters.
	 */
	private Integer finca;
	private Integer numeroFinca;
	private Date fechaActual;
	/**
	 * Day counts read from the farm configuration in initialize and passed unchanged to the query;
	 * each is 0 when its setting is missing or blank.
	 */
	private Integer primerDiagnostico;
	private Integer proyeccionListas;
	private Integer recienParidas1;
	private Integer recienParidas2;
	private List<Columna> todasColumnas;
	private Boolean torosPorNombre;
	// Columnas de la tabla
	private List<Columna> columnas;
	/**
	 * Converts between the column definitions and the table's TableColumns; it is created in
	 * initialize before establecerColumnas, which needs it.
	 */
	private UtilColumna utilColumna;
	private List<com.fennemex.vampp.componentes.Columna> listaColumnas;
	private List<InfoColumnaTipos> listaInfoColumnas;
	// Variables diversas
	private static DecimalFormat df0 = new DecimalFormat("0");
	private static DecimalFormat df1 = new DecimalFormat("0.#");
	// Variables FXML
	@FXML
	private javafx.scene.control.Button btnMostrar = new javafx.scene.control.Button();
	@FXML
	private javafx.scene.control.Button btnImprimir = new javafx.scene.control.Button();
	@FXML
	private javafx.scene.control.Button btnExcel = new javafx.scene.control.Button();
	@FXML
	private javafx.scene.control.Button btnCerrar = new javafx.scene.control.Button();
	@FXML
	private javafx.scene.control.CheckBox chkLoteGrupo = new javafx.scene.control.CheckBox();
	@FXML
	private javafx.scene.control.TableView<InfoColumnaTipos> tablaListaAgrupada = new javafx.scene.control.TableView<>();
	
	@Override
	public void initialize(URL url, ResourceBundle rb) {
		mostrarIconos();
		mostrarGrupoLotes();
		parametros = new HashMap<String, Object>();
		finca = EntradaDatos.FINCA;
		objetoFinca = servicioFinca.obtener(finca);
		numeroFinca = (objetoFinca != null) ? objetoFinca.getNumero() : 0;
		fechaActual = EntradaDatos.VALOR_FECHA;
		consultaFiltroGrupoLote = null;
		tipoGrupoLoteSeleccionados = true;
		proyeccionListas = obtenerIntervaloDias(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.INTERVALO_LISTAS_ACCION.getCodigo()));
		primerDiagnostico = obtenerIntervaloDias(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.PRIMER_DIAGNOSTICO_PRENEZ_DESPUES_SERVICIO.getCodigo()));
		recienParidas1 = obtenerIntervaloDias(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.REVISION_RECIEN_PARIDAS_DESDE_DIA.getCodigo()));
		recienParidas2 = obtenerIntervaloDias(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.HASTA_DIA.getCodigo()));
		// Bulls count as identified by name only when the global setting is exactly "2"; any other
		// value gives false.
		torosPorNombre = EntradaDatos.LOS_TOROS_SE_IDENTIFICAN_POR.equals("2");
		listaColumnas = new ArrayList<com.fennemex.vampp.componentes.Columna>();
		listaInfoColumnas = new ArrayList<InfoColumnaTipos>();
		utilColumna = new UtilColumna(ventanaUtil);
		establecerColumnas();
	}

	@PostConstruct
	public void init() {
	}
	
	public void establecerColumnas() {
		// Loads the stored column definitions for list id 60; the table shows whatever this
		// returns.
		todasColumnas = servicioColumna.obtenerPorIdLista(60);
		// Sin espacio para anotar en listas se quita la columna de examen
		Integer anotarEnListas = obtenerIntervaloDias(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.ESPACIO_ANOTAR_EN_LISTAS.getCodigo()));
		// When the farm's space-to-annotate setting is 0, missing or blank, the loop drops each
		// column whose name equals "examen".
		if (anotarEnListas == 0) {
			for (int nCol = 0; nCol < todasColumnas.size(); nCol ++) {
				Columna actualColumna = todasColumnas.get(nCol);
				if (actualColumna.getNombre().equals("examen")) {
					todasColumnas.remove(actualColumna);
				}
			}
		}
		listaColumnas = new ArrayList<com.fennemex.vampp.componentes.Columna>();
		listaColumnas = util.crearColumnasTabla(todasColumnas);
		double tamanoTabla = 1200;
		// addAll appends to the table's existing columns, so calling this method a second time
		// would add a duplicate set.
		tablaListaAgrupada.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
		tablaListaAgrupada.setPrefWidth(tamanoTabla);
	}
	
	/**
	 * Turns a configuration's standard value into an Integer, giving 0 when the configuration is
	 * null or its value is null or empty. A non-numeric value makes Integer.valueOf throw
	 * NumberFormatException, which reaches the caller uncaught.
	 */
	public Integer obtenerIntervaloDias (Configuracion valor) {
		Integer resultado = 0;
		if (valor != null) {
			String valorEstandar = valor.getValorEstandar();
			resultado = (valorEstandar != null && !valorEstandar.isEmpty()) ? Integer.valueOf(valorEstandar) : 0;
		}
		return resultado;
	}
	
	@FXML
	public void consultarListaAgrupadaPorFinca() {
		// A null result leaves the table as it was, while an empty list replaces it with no rows
		// and no totals row.
		listaAgrupada = servicioVaca.consultarListaVeterinarioAgrupada(finca, fechaActual, proyeccionListas, recienParidas1, recienParidas2, primerDiagnostico, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, torosPorNombre);
		if (listaAgrupada != null) {
			Integer total = listaAgrupada.size();
			Double totalKilos = 0.0;
			Integer numeroKilos = 0;
			Integer totalDiasPosParto = 0;
			Integer numeroDiasPosParto = 0;
			Integer totalDServ = 0;
			Integer numeroDServ = 0;
			listaInfoColumnas = new ArrayList<InfoColumnaTipos>();
			for (ListaVeterinarioAgrupadaModelo p : listaAgrupada) {
				InfoColumnaTipos infoColumna = new InfoColumnaTipos();
				// The keys passed to setearCampo must match the column names loaded in
				// establecerColumnas for the values to appear in those columns.
				infoColumna.setearCampo("vaca", p.getCodigo());
				infoColumna.setearCampo("nombre", p.getNombre());
				infoColumna.setearCampo("razon", p.getRazon());
				infoColumna.setearCampo("lac", p.getNumeroPartos());
				infoColumna.setearCampo("parto", p.getFechaParto());
				infoColumna.setearCampo("pp", p.getDiasPosParto());
				infoColumna.setearCampo("pcelo", p.getIntervaloPartoCelo());
				infoColumna.setearCampo("dserv", p.getDiasDesdeServicio());
				infoColumna.setearCampo("celo", p.getFechaCeloServicio());
				infoColumna.setearCampo("comentarioCS", p.getComentarioCeloServicio());
				infoColumna.setearCampo("serv", p.getNumeroServicio());
				infoColumna.setearCampo("toro", p.getToro());
				infoColumna.setearCampo("kgLeche", p.getKilosLeche());
				infoColumna.setearCampo("ultimoExamen", p.getUltimoExamen());
				infoColumna.setearCampo("tratamiento", p.getTratamiento());
				// Days postpartum are averaged over every non-null value, zeros included, while
				// days since service and milk kilos below count only values greater than 0.
				if (p.getDiasPosParto() != null) {
					totalDiasPosParto += p.getDiasPosParto();
					numeroDiasPosParto++;
				}
				if (p.getDiasDesdeServicio() != null && p.getDiasDesdeServicio() > 0) {
					totalDServ += p.getDiasDesdeServicio();
					numeroDServ++;
				}
				if (p.getKilosLeche() != null && p.getKilosLeche() > 0) {
					totalKilos += p.getKilosLeche();
					numeroKilos++;
				}
				listaInfoColumnas.add(infoColumna);
			}
			if (total > 0) {
				InfoColumnaTipos infoColumna = new InfoColumnaTipos();
				// The totals row puts the label in the cow column and the row count in the name
				// column, and fills each average only when it has at least one counted value.
				infoColumna.setearCampo("vaca", "Totales");
				infoColumna.setearCampo("nombre", Util.convertirAString(total));
				if (numeroDiasPosParto > 0) {
					// Integer division: pp values 10, 20 and 35 give 65 / 3 = 21, printed as "21".
					infoColumna.setearCampo("pp", df0.format(totalDiasPosParto / numeroDiasPosParto));
				}
				if (totalDServ > 0) {
					infoColumna.setearCampo("dserv", df1.format(totalDServ / numeroDServ));
				}
				if (totalKilos > 0) {
					// For milk kilos of 20.0 and 25.0 the average is 45.0 / 2 = 22.5, printed as
					// "22.5".
					infoColumna.setearCampo("kgLeche", df1.format(totalKilos / numeroKilos));
				}
				listaInfoColumnas.add(infoColumna);
			}
			// The totals row is part of the items, so the Excel export and the print preview both
			// include it.
			tablaListaAgrupada.setItems(FXCollections.observableArrayList(listaInfoColumnas));
		}
		if (listaAgrupada == null || listaAgrupada.isEmpty()) {
			modalUtil.mensajeInformacion("No hay hembras para el examen del veterinario.");
		}
	}
	
	public void mostrarGrupoLotes() {
		// The listener runs on both checking and unchecking. Checking opens the lot/group
		// selection window. Unchecking clears the query filter and its description, while the
		// type keeps its last value.
		chkLoteGrupo.selectedProperty().addListener((ChangeListener) (observable, oldValue, nuevoValor) -> {
			if (chkLoteGrupo.isSelected()) {
				try {
					// The selection window receives this consumer under the "consumer" key, and
					// through it the chosen type, query filter and description are stored in the
					// fields the query and the reports read.
					Consumer<SeleccionarLotesModelo> hembrasSecarGL = registro -> {
						tipoGrupoLoteSeleccionados = registro.tipoGrupoLote;
						consultaFiltroGrupoLote = registro.filtroConsulta;
						consultaFiltroDescripcionGrupoLote = registro.filtroConsultaDescripcion;
					};
					Map<String, Object> parametros = new HashMap<>();
					parametros.put("consumer", hembrasSecarGL);
					ventanaUtil.mostrar("Selección de lotes o grupos", SeleccionarLoteControlador.class, parametros);
				} catch (Exception ex) {
					util.guardarError(ex);
				}
			} else {
				consultaFiltroGrupoLote = null;
				consultaFiltroDescripcionGrupoLote = null;
			}
		});
	}
	
	/**
	 * MOSTRAR_FILTRO is true only when a non-empty query filter is set. FILTRO holds the
	 * description text rather than the query filter itself.
	 */
	private void cargarParametros() {
		parametros = new HashMap<String, Object>();
		parametros.put("FINCA", numeroFinca);
		parametros.put("FILTRO", consultaFiltroDescripcionGrupoLote);
		parametros.put("TIPO_FILTRO", tipoGrupoLoteSeleccionados);
		parametros.put("MOSTRAR_FILTRO", consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty());
	}
	
	@FXML
	private void reporte(ActionEvent event) {		// Exporta a Excel
		try {
			String titulo = "LISTA PARA VETERINARIO AGRUPADA";
			// Without a lot or group description the subtitle is empty, and this same rule is used
			// for the print preview.
			String subtitulo = (consultaFiltroDescripcionGrupoLote == null) ? "" : "Lista para veterinario agrupada \\n Lote: " + consultaFiltroDescripcionGrupoLote;
			String nombreReporte = "LISTA_VETERINARIO_AGRUPADA";
			// Rebuilds the column definitions from the table's current columns, so the export
			// follows the columns as they now stand in the table.
			List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaListaAgrupada.getColumns(), listaColumnas);
			servicioReporteExcel.generarReporte(event, titulo, subtitulo, nombreReporte, nuevaDefinicion, new ArrayList<InfoColumnaTipos>(tablaListaAgrupada.getItems()));
		} catch (Exception ex) {
			util.guardarError(ex);
		}
	}

	@FXML
	private void vistaPrevia(ActionEvent event) {
		try {
			// The report layout is looked up by menu code; when none is found, an error message is
			// shown and no report is built.
			ListaEstandar listaEstandar = servicioListaEstandar.obtenerPorMenu("L28");
			if (listaEstandar != null) {
				String titulo = "LISTA PARA VETERINARIO AGRUPADA";
				String subtitulo = (consultaFiltroDescripcionGrupoLote == null) ? "" : "Lista para veterinario agrupada \\n Lote: " + consultaFiltroDescripcionGrupoLote;
				String nombreReporte = "LISTA_VETERINARIO_AGRUPADA";
				Lista listaFinca = servicioLista.obtenerPorIdLista(EntradaDatos.FINCA, listaEstandar.getId());
				Integer tamanoLetra = listaEstandar.getTamanoLetra();
				String tipoLetra = listaEstandar.getTipoLetra();
				String tamanoPapel = listaEstandar.getTamanoPapel();
				Boolean orientacionHorizontal = listaEstandar.getOrientacionHorizontal();
				Double margenIzq = listaEstandar.getMargenIzquierdo();
				// A farm-specific list, when present, replaces the standard font size, font type,
				// paper size and orientation.
				if (listaFinca != null) {
					tamanoLetra = listaFinca.getTamanoLetra();
					tipoLetra = listaFinca.getTipoLetra();
					tamanoPapel = listaFinca.getTamanoPapel();
					orientacionHorizontal = listaFinca.getOrientacionHorizontal();
					margenIzq = listaEstandar.getMargenIzquierdo();
				}
				// The header and detail fonts share the same size and typeface and differ only in
				// bold, with the physical font path resolved from the font type name.
				Font fontHeader = new Font(tamanoLetra.intValue(), tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra),
						"Identity-H", true);
				fontHeader.setBold(true);
				Font fontDatail = new Font(tamanoLetra.intValue(), tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra),
						"Identity-H", true);
				fontDatail.setBold(false);
				Page tipoDocumento = Constantes.obtenerTamano(tamanoPapel);
				Page orientacion = Constantes.obtenerOrientacion(orientacionHorizontal, tamanoPapel);
				// The margin value is multiplied by Constantes.pixeles and rounded to the nearest
				// whole number.
				int margenIzquierdo = (int) Math
						.round(margenIzq.doubleValue() * Constantes.pixeles.intValue());
				List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaListaAgrupada.getColumns(), listaColumnas);
								// Prints the table's current items in the same order, so the
								// preview matches what the user sees, totals row included.
								servicioReporte.generarReporte(titulo, subtitulo, new ArrayList(tablaListaAgrupada.getItems()), 
									nuevaDefinicion, nombreReporte,
									fontHeader, fontDatail, orientacion, tipoDocumento, margenIzquierdo, tipoLetra);
			} else {
				modalUtil.mensajeError("Ocurrió un error al buscar la configuración del reporte");
			}
		} catch (Exception ex) {
			util.guardarError(ex);
		}
	}

	@FXML
	public void cancelar(ActionEvent event) {
		// Closes the window that owns the event source; nothing about the filter or results is
		// kept.
		util.cerrarVentana(event);
	}

	public void mostrarIconos() {
		// Each button gets its icon by file name through Util.
		util.iconoBoton(btnCerrar, "Closed.png");
		util.iconoBoton(btnMostrar, "Report.png");
		util.iconoBoton(btnImprimir, "Print.png");
		util.iconoBoton(btnExcel, "Excel.png");
	}

	/**
	 * Holds the last raw query result, or null before the first query.
	 */
	public List<ListaVeterinarioAgrupadaModelo> getListaAgrupada() {
		return listaAgrupada;
	}

	public void setListaAgrupada(List<ListaVeterinarioAgrupadaModelo> listaAgrupada) {
		this.listaAgrupada = listaAgrupada;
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
	 * There is no setter, so the map can change only through initialize or cargarParametros.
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

	public Date getFechaActual() {
		return fechaActual;
	}

	public void setFechaActual(Date fechaActual) {
		this.fechaActual = fechaActual;
	}

	public Integer getPrimerDiagnostico() {
		return primerDiagnostico;
	}

	public void setPrimerDiagnostico(Integer primerDiagnostico) {
		this.primerDiagnostico = primerDiagnostico;
	}

	public Integer getProyeccionListas() {
		return proyeccionListas;
	}

	public void setProyeccionListas(Integer proyeccionListas) {
		this.proyeccionListas = proyeccionListas;
	}

	public Integer getRecienParidas1() {
		return recienParidas1;
	}

	public void setRecienParidas1(Integer recienParidas1) {
		this.recienParidas1 = recienParidas1;
	}

	public Integer getRecienParidas2() {
		return recienParidas2;
	}

	public void setRecienParidas2(Integer recienParidas2) {
		this.recienParidas2 = recienParidas2;
	}

	/**
	 * After establecerColumnas this list no longer includes the "examen" column when the farm's
	 * annotation setting is 0.
	 */
	public List<Columna> getTodasColumnas() {
		return todasColumnas;
	}

	public void setTodasColumnas(List<Columna> todasColumnas) {
		this.todasColumnas = todasColumnas;
	}

	/**
	 * Read only by the query, so changing it takes effect on the next
	 * consultarListaAgrupadaPorFinca.
	 */
	public Boolean getTorosPorNombre() {
		return torosPorNombre;
	}

	public void setTorosPorNombre(Boolean torosPorNombre) {
		this.torosPorNombre = torosPorNombre;
	}
	
}
