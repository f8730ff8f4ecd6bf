/*
 * Runs a JavaFX window that lists the cows with an expected heat for the current farm and exports
 * that list to Excel or to a print preview. On start it reads the farm and the date from
 * EntradaDatos, reads the action-list interval from farm configuration, and builds the table
 * columns from stored column definitions. A query sends the farm, the date, the interval and the
 * lot/group filter to servicioVaca, then turns each result into a keyed row for the table. The
 * lot/group checkbox opens a selection window whose callback writes the filter fields that later
 * queries and report subtitles read. Both exports reuse the rows from the last query, so the list
 * should be queried before exporting.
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
import com.fennemex.vampp.modelo.CelosEsperadosModelo;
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
import com.fennemex.vampp.util.VentanaUtil;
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

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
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

/**
 * Controller for the expected-heats list; the injected services supply data, configuration, column
 * definitions and report generation.
 */
public class CelosEsperadosControlador implements Initializable {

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
	private ServicioConfiguracion servicioFincaConfiguracion;
	@Inject
	private ServicioColumna servicioColumna;
	@Inject
	private ServicioListaEstandar servicioListaEstandar;
	@Inject
	private ServicioLista servicioLista;
	@Inject
	private ServicioReporteExcel servicioReporteExcel;

	/**
	 * Raw result of the last query; null until consultarCelosEsperadosPorFinca has run once.
	 */
	private List<CelosEsperadosModelo> listaCelosEsperados;

	public ArrayList<Seleccion> grupoLotesSeleccionados;
	/**
	 * Filter state written by the lot/group selection callback; true until a selection changes it,
	 * and read by each query and export.
	 */
	public Boolean tipoGrupoLoteSeleccionados;
	public String consultaFiltroGrupoLote;
	public String consultaFiltroDescripcionGrupoLote;

	/**
	 * Replaced by cargarParametros; initialize leaves it as an empty map.
	 */
	private Map<String, Object> parametros;

	private Finca objetoFinca;
	private Integer finca;
	/**
	 * Holds 0 when no farm is found for the id in EntradaDatos.
	 */
	private Integer numeroFinca;
	private Date fechaActual;
	/**
	 * Interval in days from farm configuration, or 0 when it is missing or blank.
	 */
	private Integer intervaloListaAccion;
	private List<Columna> todasColumnas;
	private List<Columna> columnas;
	
	private UtilColumna utilColumna;
	/**
	 * Table column definitions built once in establecerCloumnas and passed to convertirColumna on
	 * every export.
	 */
	private List<com.fennemex.vampp.componentes.Columna> listaColumnas;
	/**
	 * Rows currently in the table; both exports read this list, so it reflects only the most
	 * recent query.
	 */
	private List<InfoColumnaTipos> listaInfoColumnas;

	/**
	 * FXMLLoader replaces these default controls when the FXML declares matching ids.
	 */
	@FXML
	private TextField txtTotalCelosEsperados = new TextField();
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
	private TableView<InfoColumnaTipos> tablaCelosEsperados = new TableView<>();
	
	@Override
	public void initialize(URL url, ResourceBundle rb) {
		mostrarIconos();
		// Registers the checkbox listener once, so each later toggle opens or clears the lot/group
		// filter.
		mostrarGrupoLotes();
		
		parametros = new HashMap<>();

		finca = EntradaDatos.FINCA;
		objetoFinca = servicioFinca.obtener(finca);
		numeroFinca = objetoFinca != null ? objetoFinca.getNumero().intValue() : 0;

		fechaActual = EntradaDatos.VALOR_FECHA;
		consultaFiltroGrupoLote = null;
		tipoGrupoLoteSeleccionados = true;
		// A missing configuration record yields 0 rather than null, so the query always gets a
		// number.
		intervaloListaAccion = obtenerIntervaloDias(servicioFincaConfiguracion
				.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.INTERVALO_LISTAS_ACCION.getCodigo()));
		
		listaColumnas = new ArrayList<>();
		listaInfoColumnas = new ArrayList<>();
		utilColumna = new UtilColumna(ventanaUtil);
		// Must come after utilColumna is created on the line above, because establecerCloumnas
		// uses it to turn definitions into table columns.
		establecerCloumnas();

	}

	@PostConstruct
	public void init() {

	}
	
	public void establecerCloumnas() {
		// Preferred width is the sum of each column's ancho times Constantes.pixeles; for example,
		// two columns of ancho 10 and 5 with a factor of 8 give 120.
		todasColumnas = servicioColumna.obtenerPorIdLista(59);
		listaColumnas = new ArrayList<>();
		listaColumnas = util.crearColumnasTabla(todasColumnas);
		double tamanoTabla = todasColumnas.stream().mapToDouble(c -> c.getAncho()*Constantes.pixeles.intValue()).sum();
		// addAll appends, so a second call would add a duplicate set of columns; this runs only
		// from initialize.
		tablaCelosEsperados.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
		tablaCelosEsperados.setPrefWidth(tamanoTabla);
	}

	/**
	 * Parses the configuration's valorEstandar as an integer, for example "15" gives 15; a null
	 * record, null text or empty text gives 0, and text that is not a plain integer, such as "
	 * 15", makes Integer.valueOf throw NumberFormatException.
	 */
	public Integer obtenerIntervaloDias(Configuracion valor) {
		Integer resultado = 0;
		if (valor != null) {
			String valorEstandar = valor.getValorEstandar();
			resultado = valorEstandar != null && !valorEstandar.isEmpty() ? Integer.valueOf(valorEstandar) : 0;
		}
		return resultado;
	}

	@FXML
	public void consultarCelosEsperadosPorFinca() {
		listaCelosEsperados = servicioVaca.consultarCelosEsperados(finca, fechaActual, intervaloListaAccion, tipoGrupoLoteSeleccionados,
				consultaFiltroGrupoLote);

		Integer total = listaCelosEsperados.size();
		txtTotalCelosEsperados.setText(total.toString());
		// A fresh list per query keeps old rows out of the table and out of later exports.
		listaInfoColumnas = new ArrayList<>();
		for (CelosEsperadosModelo p : listaCelosEsperados) {
			// Each row stores the model's values under fixed field keys through setearCampo.
			InfoColumnaTipos infoColumna = new InfoColumnaTipos();
			infoColumna.setearCampo("vaca", p.getCodigo());
			infoColumna.setearCampo("nombre", p.getNombre());
			infoColumna.setearCampo("raza", p.getRaza());
			infoColumna.setearCampo("lac", p.getNumeroPartos());
			infoColumna.setearCampo("parto", p.getFechaParto());
			infoColumna.setearCampo("dlac", p.getDlac());
			infoColumna.setearCampo("ultCelo", p.getUltimoCelo());
			infoColumna.setearCampo("celoEsperado", p.getCeloEsperado());
			infoColumna.setearCampo("comentario", p.getComentario());
			listaInfoColumnas.add(infoColumna);
		}
		tablaCelosEsperados.setItems(FXCollections.observableArrayList(listaInfoColumnas));

		// When nothing is found the table has already been set to an empty list and the total
		// shows 0 before this message appears.
		if (listaCelosEsperados.size() == 0) {
			modalUtil.mensajeInformacion("No hay hembras con celos esperados.");
		}

	}

	public void mostrarGrupoLotes() {

		// The listener runs on every change of the checkbox; checking opens the selection window,
		// and the dialog hands its choice back through the consumer.
		chkLoteGrupo.selectedProperty().addListener(new ChangeListener<Boolean>() {

			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean nuevoValor) {

				if (chkLoteGrupo.isSelected()) {
					try {

						// The selection window receives this callback, which copies the chosen
						// type, the query filter and its readable description into this
						// controller.
						Consumer<SeleccionarLotesModelo> hembrasSecarGL = (SeleccionarLotesModelo registro) -> {
							tipoGrupoLoteSeleccionados = registro.tipoGrupoLote;
							consultaFiltroGrupoLote = registro.filtroConsulta;
							consultaFiltroDescripcionGrupoLote = registro.filtroConsultaDescripcion;
						};
						// A local map separate from the parametros field, which stays unchanged
						// here.
						Map<String, Object> parametros = new HashMap<>();
						parametros.put("consumer", hembrasSecarGL);

						ventanaUtil.mostrar("Selección de lotes o grupos", SeleccionarLoteControlador.class, parametros);
					} catch (Exception ex) {
						util.guardarError(ex);
					}
				} else {
					// Unchecking clears the query filter and its description; the type stays.
					consultaFiltroGrupoLote = null;
					consultaFiltroDescripcionGrupoLote = null;
				}
			}
		});

	}
	
	/**
	 * Builds report parameters; MOSTRAR_FILTRO is true only for a non-null, non-empty filter, so
	 * both null and "" give false.
	 */
	private void cargarParametros() {
		parametros = new HashMap<>();
		parametros.put("FINCA", numeroFinca);
		parametros.put("FILTRO", this.consultaFiltroDescripcionGrupoLote);
		parametros.put("TIPO_FILTRO", this.tipoGrupoLoteSeleccionados);
		parametros.put("MOSTRAR_FILTRO", this.consultaFiltroGrupoLote == null || this.consultaFiltroGrupoLote.isEmpty() ? false : true);
	}
		
	@FXML
	private void reporte(ActionEvent event) {
		try {
			String titulo = "CELOS ESPERADOS";
			// The doubled backslash puts a backslash followed by n into the text, not a line
			// break; the subtitle is empty when no lot description is set.
			String subtitulo = this.consultaFiltroDescripcionGrupoLote == null ? "" : "Celos esperados \\n Lote: " + this.consultaFiltroDescripcionGrupoLote;
			String nombreReporte = "CELOS_ESPERADOS";
			
			List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaCelosEsperados.getColumns(), listaColumnas);
			
			servicioReporteExcel.generarReporte(event, titulo, subtitulo, nombreReporte, nuevaDefinicion, listaInfoColumnas);
			
		} catch (Exception ex) {
			util.guardarError(ex);
		}
	}

	@FXML
	private void vistaPrevia(ActionEvent event) {
		try {
			ListaEstandar listaEstandar = servicioListaEstandar.obtenerPorMenu("L13");
			if (listaEstandar != null) {
				String titulo = "CELOS ESPERADOS";
				String subtitulo = this.consultaFiltroDescripcionGrupoLote == null ? "" : "Celos esperados \\n Lote: " + this.consultaFiltroDescripcionGrupoLote;
				String nombreReporte = "CELOS_ESPERADOS";

				Lista listaFinca = servicioLista.obtenerPorIdLista(EntradaDatos.FINCA, listaEstandar.getId());
				Integer tamanoLetra = listaEstandar.getTamanoLetra();
				String tipoLetra = listaEstandar.getTipoLetra();
				String tamanoPapel = listaEstandar.getTamanoPapel();
				Boolean orientacionHorizontal = listaEstandar.getOrientacionHorizontal();
				Double margenIzq = listaEstandar.getMargenIzquierdo();
				// A farm-level record overrides the font size, font type, paper size and
				// orientation taken from the standard record.
				if (listaFinca != null) {
					tamanoLetra = listaFinca.getTamanoLetra();
					tipoLetra = listaFinca.getTipoLetra();
					tamanoPapel = listaFinca.getTamanoPapel();
					orientacionHorizontal = listaFinca.getOrientacionHorizontal();
					margenIzq = listaEstandar.getMargenIzquierdo();
				}

				// Header and detail fonts share size and family and differ only in bold; the
				// physical font path from util is used with Identity-H encoding and embedding.
				Font fontHeader = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra),
						"Identity-H", true);
				fontHeader.setBold(true);
				Font fontDatail = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra),
						"Identity-H", true);
				fontDatail.setBold(false);

				Page tipoDocumento = Constantes.obtenerTamano(tamanoPapel);
				Page orientacion = Constantes.obtenerOrientacion(orientacionHorizontal, tamanoPapel);
				// Converts the margin to pixels and rounds it, for example 1.5 with a factor of 20
				// gives 30; a null margin fails on unboxing and ends in the catch below.
				int margenIzquierdo = (int) Math.round(margenIzq * Constantes.pixeles.intValue());
				
				List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaCelosEsperados.getColumns(), listaColumnas);
				
				servicioReporte.generarReporte(titulo, subtitulo, listaInfoColumnas,
						nuevaDefinicion, nombreReporte, fontHeader, fontDatail,
						orientacion, tipoDocumento, margenIzquierdo, tipoLetra);

			} else {
				// Without a standard report record no preview is built.
				modalUtil.mensajeError("Ocurrió un error al buscar la configuración del reporte");
			}

		} catch (Exception ex) {
			util.guardarError(ex);
		}
	}

	@FXML
	public void cancelar(ActionEvent event) {
		// Closes the window that owns the event's source.
		util.cerrarVentana(event);
	}

	// Iconos para botones
	public void mostrarIconos() {
		// Assigns each button its image by file name through util.iconoBoton.
		util.iconoBoton(this.btnExcel, "Excel.png");
		util.iconoBoton(this.btnImprimir, "Print.png");
		util.iconoBoton(this.btnCerrar, "Closed.png");
		util.iconoBoton(this.btnMostrar, "Report.png");
	}

	public List<CelosEsperadosModelo> getListaCelosEsperados() {
		return listaCelosEsperados;
	}

	public void setListaCelosEsperados(List<CelosEsperadosModelo> listaCelosEsperados) {
		this.listaCelosEsperados = listaCelosEsperados;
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
	 * Returns the map last built, or the empty one from initialize; there is no setter.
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

	public Integer getIntervaloListaAccion() {
		return intervaloListaAccion;
	}

	public void setIntervaloListaAccion(Integer intervaloListaAccion) {
		this.intervaloListaAccion = intervaloListaAccion;
	}

	public List<Columna> getTodasColumnas() {
		return todasColumnas;
	}

	public void setTodasColumnas(List<Columna> todasColumnas) {
		this.todasColumnas = todasColumnas;
	}

	/**
	 * columnas is assigned only through this setter; the table is built from todasColumnas.
	 */
	public List<Columna> getColumnas() {
		return columnas;
	}

	public void setColumnas(List<Columna> columnas) {
		this.columnas = columnas;
	}
}
