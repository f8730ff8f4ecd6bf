/*
 * Runs a JavaFX screen that lists the embryos used or shipped out by the current farm over a date
 * range. initialize reads the farm and the working date from EntradaDatos, fills the type combo,
 * builds the table columns, defaults the range to the 365 days ending on the working date, and
 * attaches focus listeners that check both date fields. consultarEmbrionesFinca turns each service
 * record into a row keyed by column name and adds a closing total row. The set of visible columns
 * follows tipoSeleccionado. The Excel export and the print preview both read the table's current
 * columns and items, so they output whatever the last query and type switch left on screen.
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
import com.fennemex.vampp.entidad.Lista;
import com.fennemex.vampp.entidad.ListaEstandar;
import com.fennemex.vampp.modelo.EmbrionesUtilizadosModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioEmbrion;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioLista;
import com.fennemex.vampp.servicio.ServicioListaEstandar;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import com.fennemex.vampp.util.reporte.ServicioReporte;
import com.fennemex.vampp.util.reporte.ServicioReporteExcel;

import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

public class InventarioEmbrionesUtilizadosControlador implements Initializable {

	@Inject
	private ModalUtil modalUtil;
	@Inject
	private Util util;
	@Inject
	private VentanaUtil ventanaUtil;
	@Inject
	private ServicioEmbrion servicioEmbrion;
	@Inject
	private ServicioReporte servicioReporte;
	@Inject
	private ServicioFinca servicioFinca;
	@Inject
	private ServicioColumna servicioColumna;
	@Inject
	private ServicioListaEstandar servicioListaEstandar;
	@Inject
	private ServicioLista servicioLista;
	@Inject
	private ServicioReporteExcel servicioReporteExcel;

	/**
	 * Kept only for its accessors; nothing in this class fills it.
	 */
	private List<Seleccion> grupos;
	private List<EmbrionesUtilizadosModelo> listaEmbriones;
	/**
	 * Replaced by cargarParametros with a fresh map holding the farm number.
	 */
	private Map<String, Object> parametros;
	private Finca objetoFinca;
	/**
	 * Farm id used for lookups and queries; numeroFinca is the farm's own number, or 0 when
	 * servicioFinca finds no farm.
	 */
	private Integer finca;
	private Integer numeroFinca;
	private Date fechaActual;
	private List<Columna> todasColumnas;
	private List<Columna> columnas;

	/**
	 * Shared by cargarFechas and the two focus listeners; consultarEmbrionesFinca parses its own
	 * local copies from the text fields instead.
	 */
	Date fechaInicial = null;
	Date fechaFinal = null;
	/**
	 * Query type code: "U" for used, "S" for shipped out, taken from the combo's selected
	 * Seleccion id.
	 */
	String tipoUso = "U";

	private Seleccion tipoSeleccionado;

	private UtilColumna utilColumna;

	/**
	 * Table column definitions built from the entity columns; reporte and vistaPrevia pass them to
	 * utilColumna.convertirColumna along with the live TableView columns.
	 */
	private List<com.fennemex.vampp.componentes.Columna> listaColumnas;

	private List<InfoColumnaTipos> listaInfoColumnas;

	/**
	 * Pattern "0" prints a number with no decimal places, used for the effectiveness percentage.
	 */
	private static DecimalFormat df0 = new DecimalFormat("0");

	@FXML
	private TextField txtFechaDesde = new TextField();
	@FXML
	private TextField txtFechaHasta = new TextField();
	@FXML
	private ComboBox cboTipo = new ComboBox();

	@FXML
	private Button btnMostrar = new Button();
	@FXML
	private Button btnImprimir = new Button();
	@FXML
	private Button btnCerrar = new Button();
	@FXML
	private Button btnExportar = new Button();

	@FXML
	private TableView<InfoColumnaTipos> tablaEmbriones = new TableView<InfoColumnaTipos>();

	@Override
	public void initialize(URL url, ResourceBundle rb) {
		// The date fields, the farm and the columns must be ready before cambiarColumnas and the
		// listeners run, so the steps keep this order.
		mostrarIconos();
		parametros = new HashMap<String, Object>();
		this.finca = EntradaDatos.FINCA;
		this.objetoFinca = servicioFinca.obtener(this.finca);
		this.numeroFinca = (this.objetoFinca == null ? 0 : this.objetoFinca
				.getNumero());
		this.fechaActual = EntradaDatos.VALOR_FECHA;

		this.listaColumnas = new ArrayList<com.fennemex.vampp.componentes.Columna>();
		this.listaInfoColumnas = new ArrayList<InfoColumnaTipos>();
		this.utilColumna = new UtilColumna(ventanaUtil);
		llenarComboTipo();
		// establecerColumnas must run before cambiarColumnas, because cambiarColumnas loops over
		// the todasColumnas list that it loads.
		establecerColumnas();

		// cambiarColumnas reads tipoSeleccionado, so it is taken from the combo first, normally
		// "U" as set by llenarComboTipo.
		tipoSeleccionado = (Seleccion) this.cboTipo.getValue();
		cambiarColumnas();
		cargarFechas();
		// The listeners are attached only after cargarFechas, so the default dates written there
		// are not checked on the first pass.
		cargarFechasDia();
		this.txtFechaDesde.requestFocus();
	}

	@PostConstruct
	public void init() {
	}

	/**
	 * Loads every stored column for a fixed list id and shows all of them. cambiarColumnas then
	 * swaps in the filtered set during initialize.
	 */
	public void establecerColumnas() {
		todasColumnas = servicioColumna.obtenerPorIdLista(49);
		listaColumnas = new ArrayList<com.fennemex.vampp.componentes.Columna>();
		listaColumnas = util.crearColumnasTabla(todasColumnas);
		// Leaves room for the vertical scrollbar; cambiarColumnas adds anchoScroll back, so the
		// table ends up 1200 wide.
		double tamanoTabla = 1200 - Constantes.anchoScroll;
		this.tablaEmbriones.getColumns().clear();
		this.tablaEmbriones.getColumns().addAll(
				utilColumna.convertirTableColumns(listaColumnas));
		this.tablaEmbriones.setPrefWidth(tamanoTabla);
	}

	@FXML
	public void consultarEmbrionesFinca() {

		// tipoUso is refreshed on each query, so the service always receives the type shown in the
		// combo.
		tipoUso = ((Seleccion) this.cboTipo.getSelectionModel()
				.getSelectedItem()).getId().toString();
		tipoSeleccionado = (Seleccion) this.cboTipo.getValue();

		// Both date fields must hold text. Their format is checked only by the focus listeners and
		// by util.convertirStringADate.
		if (this.txtFechaDesde.getText() == null
				|| this.txtFechaDesde.getText().isEmpty()
				|| this.txtFechaHasta.getText() == null
				|| this.txtFechaHasta.getText().isEmpty()) {
			modalUtil
					.mensajeError("Debe registrar el periodo de salida para obtener el reporte."
							+ "Digite ambas fechas con el formato(día/mes/año, dd/mm/yyyy).");
			return;
		}

		Date fechaInicial = util.convertirStringADate(this.txtFechaDesde.getText());
		Date fechaFinal = util.convertirStringADate(this.txtFechaHasta.getText());

		Integer total = 0;
		Integer totalPrenadas = 0;
		// The service does the filtering by farm, date range and type; this method only reshapes
		// the result.
		this.listaEmbriones = servicioEmbrion
				.consultarEmbrionesUtilizadosSalidos(finca, fechaInicial,
						fechaFinal, tipoUso);
		if (listaEmbriones == null || listaEmbriones.isEmpty()) {
			modalUtil.mensajeInformacion("No hay embriones "
					+ (tipoUso.equals("U") ? "usados" : "salidos")
					+ " en el periodo seleccionado.");
		} else {
			// Only reached with at least one record, so total is at least 1 and the efficiency
			// division below cannot divide by zero.
			total = listaEmbriones.size();
			this.listaInfoColumnas = new ArrayList<InfoColumnaTipos>();
			InfoColumnaTipos infoColumna;
			for (EmbrionesUtilizadosModelo h : listaEmbriones) {
				infoColumna = new InfoColumnaTipos();
				// Field keys must match the column names loaded from servicioColumna, or the value
				// has no column to appear in.
				infoColumna.setearCampo("codigo", h.getCodigo());
				infoColumna.setearCampo("casaColector", h.getColector());
				infoColumna.setearCampo("raza", h.getRaza());
				infoColumna.setearCampo("padre", h.getPadre());
				infoColumna.setearCampo("madre", h.getMadre());
				infoColumna.setearCampo("tipo", h.getTipo());
				infoColumna.setearCampo("usado", h.getFechaUso());
				infoColumna.setearCampo("salida", h.getFechaSalida());
				infoColumna.setearCampo("vaca", h.getVaca());
				infoColumna.setearCampo("razon", h.getRazon());
				infoColumna.setearCampo("comentario", h.getComentario());
				infoColumna.setearCampo("valor", h.getValor());
				infoColumna.setearCampo("destino", h.getDestino());
				infoColumna.setearCampo("estado", h.getEstado());

				// A record counts as pregnant when its state is "Preñada" or "Parió"; records with
				// a null state count toward total only.
				if (h.getEstado() != null
						&& (h.getEstado().equals("Preñada") || h.getEstado()
								.equals("Parió"))) {
					totalPrenadas++;
				}
				this.listaInfoColumnas.add(infoColumna);
			}
			// The extra summary row puts "Total" under codigo and the record count under
			// casaColector, so it sorts and exports like any other row.
			infoColumna = new InfoColumnaTipos();
			infoColumna.setearCampo("codigo", "Total");
			infoColumna.setearCampo("casaColector",
					Util.convertirAString(total));
			if (tipoUso.equals("U")) {
				// Float division avoids integer truncation: 1 pregnant out of 3 gives 33.33…,
				// which df0 prints as "33%". The figure is shown only for used embryos.
				Float efectividad = totalPrenadas * 100.0F / total;
				infoColumna.setearCampo("estado", df0.format(efectividad) + "%");
			}

			this.listaInfoColumnas.add(infoColumna);
			this.tablaEmbriones.setItems(FXCollections
					.observableArrayList(this.listaInfoColumnas));
		}
	}

	/**
	 * Builds a map with the farm number and three keys set to null.
	 */
	private void cargarParametros() {
		this.parametros = new HashMap<String, Object>();
		this.parametros.put("FINCA", this.numeroFinca);
		this.parametros.put("FILTRO", null);
		this.parametros.put("TIPO_FILTRO", null);
		this.parametros.put("MOSTRAR_FILTRO", null);
	}

	@FXML
	private void reporte(ActionEvent event) {
		try {
			String titulo = "INVENTARIO EMBRIONES UTILIZADOS/SALIDOS";
			String subtitulo = "Inventario de embriones utilizados/salidos ";
			String nombreReporte = "INVENTARIO_EMBRIONES_UTILIZADOS/SALIDOS";
			List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna
					.convertirColumna(this.tablaEmbriones.getColumns(),
							listaColumnas);
			servicioReporteExcel.generarReporte(event, titulo, subtitulo,
					nombreReporte, nuevaDefinicion, new ArrayList<InfoColumnaTipos>(
							this.tablaEmbriones.getItems()));
		} catch (Exception ex) {
			util.guardarError(ex);
		}
	}

	@FXML
	private void vistaPrevia(ActionEvent event) {
		try {
			ListaEstandar listaEstandar = this.servicioListaEstandar
					.obtenerPorMenu("I62");
			if (listaEstandar != null) {
				String titulo = "INVENTARIO EMBRIONES UTILIZADOS/SALIDOS";
				String subtitulo = "Inventario de embriones utilizados/salidos ";
				String nombreReporte = "INVENTARIO_EMBRIONES_UTILIZADOS/SALIDOS";
				// An optional farm-specific Lista overrides font size, font name, paper size and
				// orientation taken from the standard list.
				Lista listaFinca = servicioLista.obtenerPorIdLista(
						EntradaDatos.FINCA, listaEstandar.getId());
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
					margenIzq = listaEstandar.getMargenIzquierdo();
				}

				// The header font and the detail font share size, face and Identity-H encoding and
				// differ only in weight.
				Font fontHeader = new Font(tamanoLetra, tipoLetra,
						util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H",
						true);
				fontHeader.setBold(true);
				Font fontDatail = new Font(tamanoLetra, tipoLetra,
						util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H",
						true);
				fontDatail.setBold(false);

				Page tipoDocumento = Constantes.obtenerTamano(tamanoPapel);
				Page orientacion = Constantes.obtenerOrientacion(
						orientacionHorizontal, tamanoPapel);
				// Math.round on a double returns a long, hence the int cast; a product of 99.6
				// becomes 100.
				int margenIzquierdo = (int) Math.round(margenIzq
						* Constantes.pixeles);
				List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna
						.convertirColumna(this.tablaEmbriones.getColumns(),
								listaColumnas);
				// Passes a raw copy of the table items, so the printout matches the screen, total
				// row included.
				servicioReporte.generarReporte(titulo, subtitulo, new ArrayList(
						this.tablaEmbriones.getItems()), nuevaDefinicion,
						nombreReporte, fontHeader, fontDatail, orientacion,
						tipoDocumento, margenIzquierdo, tipoLetra);
			} else {
				modalUtil
						.mensajeError("Ocurrió un error al buscar la configuración del reporte");
			}
		} catch (Exception ex) {
			util.guardarError(ex);
		}

	}

	@FXML
	public void cancelar(ActionEvent event) {
		util.cerrarVentana(event);
	}

	/**
	 * Rebuilds the visible columns for the current type. Salida, razon, comentario, valor and
	 * destino are kept only when tipoSeleccionado has id "S"; every other column is always kept.
	 */
	public void cambiarColumnas() {
		listaColumnas = new ArrayList<com.fennemex.vampp.componentes.Columna>();
		columnas = new ArrayList<Columna>();
		for (int nCol = 0; nCol < todasColumnas.size(); nCol++) {
			Columna actualColumna = todasColumnas.get(nCol);
			if (actualColumna.getNombre().equals("salida")
					|| actualColumna.getNombre().equals("razon")
					|| actualColumna.getNombre().equals("comentario")
					|| actualColumna.getNombre().equals("valor")
					|| actualColumna.getNombre().equals("destino")) {
				if (tipoSeleccionado.getId().equals("S")) {
					columnas.add(actualColumna);
				}
			} else {
				columnas.add(actualColumna);
			}
		}
		listaColumnas = util.crearColumnasTabla(columnas);
		double tamanoTabla = 1200 - Constantes.anchoScroll;
		this.tablaEmbriones.getColumns().clear();
		this.tablaEmbriones.getColumns().addAll(
				utilColumna.convertirTableColumns(listaColumnas));
		// Adds back the width that establecerColumnas removed for the scrollbar.
		this.tablaEmbriones.setPrefWidth(tamanoTabla + Constantes.anchoScroll);
	}

	/**
	 * Sets the range to end on the working date and start 365 days earlier via
	 * util.sumarRestarDias, and shows both as dd/MM/yyyy.
	 */
	public void cargarFechas() {
		fechaFinal = EntradaDatos.VALOR_FECHA;
		this.txtFechaHasta.setText(new SimpleDateFormat("dd/MM/yyyy")
				.format(fechaFinal));
		fechaInicial = util.sumarRestarDias(fechaFinal, -365);
		this.txtFechaDesde.setText(new SimpleDateFormat("dd/MM/yyyy")
				.format(fechaInicial));
	}

	@FXML
	public void cargarFechasDia() {
		this.txtFechaDesde.focusedProperty().addListener(
				new ChangeListener<Boolean>() {
					@Override
					public void changed(ObservableValue<? extends Boolean> arg0,
							Boolean oldPropertyValue, Boolean focusValor) {
						if (!focusValor) {
							if (txtFechaDesde.getText() != null
									&& !txtFechaDesde.getText().isEmpty()) {
								Map<Integer, Date> mapFecha = util
										.validarFecha(txtFechaDesde.getText());
								if (mapFecha.containsKey(1)) {
									txtFechaDesde
											.setText(new SimpleDateFormat(
													"dd/MM/yyyy").format(mapFecha
													.get(1)));
									fechaInicial = util
											.convertirStringADate(txtFechaDesde
													.getText());
									// The order check runs only when an end date is stored; if
									// there is none, the parsed start date is dropped again.
									if (fechaFinal != null) {
										Integer mapFechaUltima = Util
												.compararFechas(fechaInicial,
														fechaFinal);
										// compararFechas returning a positive value means the
										// start comes after the end; the field is then cleared and
										// its date dropped.
										if (mapFechaUltima > 0) {
											modalUtil
													.mensajeError("La fecha inicial no puede ser posterior a la fecha final "
															+ new SimpleDateFormat(
																	"dd/MM/yyyy")
																	.format(fechaFinal));
											txtFechaDesde.clear();
											fechaInicial = null;
											txtFechaDesde.focusedProperty();
										}
									} else {
										fechaInicial = null;
									}
								} else {
									txtFechaDesde.clear();
								}
							}
						}
					}
				});
		txtFechaHasta.focusedProperty().addListener(
				new ChangeListener<Boolean>() {
					@Override
					public void changed(ObservableValue<? extends Boolean> arg0,
							Boolean oldPropertyValue, Boolean focusValor) {
						if (!focusValor) {
							if (txtFechaHasta.getText() != null
									&& !txtFechaHasta.getText().isEmpty()) {
								Map<Integer, Date> mapFecha = util
										.validarFecha(txtFechaHasta.getText());
								if (mapFecha.containsKey(1)) {
									txtFechaHasta.setText(new SimpleDateFormat(
											"dd/MM/yyyy").format(mapFecha
											.get(1)));
									fechaFinal = util
											.convertirStringADate(txtFechaHasta
													.getText());
									// Compares against the stored start date; a positive result
									// means the end date is earlier than the start.
									Integer mapFechaUltima = Util
											.compararFechas(fechaInicial,
													fechaFinal);
									if (mapFechaUltima > 0) {
										modalUtil
												.mensajeError("La fecha final debe ser posterior a la fecha inicial "
														+ new SimpleDateFormat(
																"dd/MM/yyyy")
																.format(fechaFinal));
										txtFechaHasta.clear();
										fechaFinal = null;
										txtFechaHasta.focusedProperty();
									}
								} else {
									txtFechaHasta.clear();
								}
							}
						}
					}
				});
	}

	/**
	 * Offers the two types "U" (Utilizados) and "S" (Salidos) and preselects the used type with a
	 * new Seleccion instance.
	 */
	public void llenarComboTipo() {
		List<Seleccion> listaTipos = Arrays.asList(new Seleccion("U",
				"Utilizados"), new Seleccion("S", "Salidos"));
		// Util.cargarDatos returns the combo that holds the data, and that result replaces the
		// field.
		this.cboTipo = Util.cargarDatos(this.cboTipo, listaTipos);
		this.cboTipo.getSelectionModel().select(
				new Seleccion("U", "Utilizados"));
	}

	@FXML
	public void seleccionarComboTipo() {
		Seleccion tipoSeleccion = (Seleccion) this.cboTipo.getValue();

		// Compares object references, so a Seleccion different from the one stored counts as a
		// change.
		if (tipoSeleccion != tipoSeleccionado) {
			this.tablaEmbriones.setItems(null);
			tipoSeleccionado = tipoSeleccion;
			cambiarColumnas();
		}
	}

	public void mostrarIconos() {
		// Attaches an icon image by file name to each button.
		util.iconoBoton(btnExportar, "Excel.png");
		util.iconoBoton(btnImprimir, "Print.png");
		util.iconoBoton(btnCerrar, "Closed.png");
		util.iconoBoton(btnMostrar, "Report.png");
	}

	/**
	 * Plain accessors for the controller's state. The setters only replace fields and do not
	 * refresh the table or the combo.
	 */
	public List<Seleccion> getGrupos() {
		return grupos;
	}

	public void setGrupos(List<Seleccion> grupos) {
		this.grupos = grupos;
	}

	public List<EmbrionesUtilizadosModelo> getListaEmbriones() {
		return listaEmbriones;
	}

	public void setListaEmbriones(
			List<EmbrionesUtilizadosModelo> listaEmbriones) {
		this.listaEmbriones = listaEmbriones;
	}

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

	/**
	 * Returns the field kept by cargarFechas and the focus listeners, which may be null after a
	 * rejected entry.
	 */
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

	/**
	 * Holds the type code used by the last query, "U" by default.
	 */
	public String getTipoUso() {
		return tipoUso;
	}

	public void setTipoUso(String tipoUso) {
		this.tipoUso = tipoUso;
	}

	/**
	 * The Seleccion that cambiarColumnas used for the current column set.
	 */
	public Seleccion getTipoSeleccionado() {
		return tipoSeleccionado;
	}

	public void setTipoSeleccionado(Seleccion tipoSeleccionado) {
		this.tipoSeleccionado = tipoSeleccionado;
	}
}
