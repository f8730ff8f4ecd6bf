/*
 * Shows one day's milk weighings for the farm in EntradaDatos.FINCA as a table, adds a totals row,
 * and prints that table as a report. initialize builds the columns from a stored list definition
 * and links the three radio buttons, whose changes refill the table. initializeParams stores the
 * date and the caller's event, shows the date and fills the table. llenarTabla rebuilds
 * listaInfoColumnas, and imprimir passes that same list and the table's columns to the report
 * service. cerrar closes the caller's window and this one.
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
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;

import javax.inject.Inject;

public class RegistroLecheImprimirControlador implements InitializableParams {
	
	private static  DecimalFormat df1 = new DecimalFormat("0.#");
	private static  DecimalFormat df2 = new DecimalFormat("0.##");
	
	
	@FXML
	private TextField txtFechaRegistro;
	
	/**
	 * Created here rather than by FXML loading; initialize joins the three radio buttons to it so
	 * at most one filter is selected at a time.
	 */
	@FXML
    private  final ToggleGroup rbGrupoListarVacas = new ToggleGroup();
	
	@FXML
	private RadioButton rbSinRegistro;
	
	@FXML
	private RadioButton rbConRegistro;
	
	@FXML
	private RadioButton rbTodas;
	
	/**
	 * Set only by initializeParams from the "FechaRegistro" entry; llenarTabla passes it to the
	 * milk service and imprimir writes it into the subtitle.
	 */
	private Date fechaRegistro;
	/**
	 * Event received under "EventoPantallaLista"; cerrar closes its window together with this one.
	 */
	private ActionEvent eventoPantallaLista;
	private List<LecheRegistroModelo> listaPesasLeche;
	
	private List<Columna> todasColumnas;
	private List<com.fennemex.vampp.componentes.Columna> listaColumnas;
	
	/**
	 * Rows currently shown, rebuilt by every llenarTabla call; imprimir sends this list to the
	 * report, so the printout follows the last refill, totals row included.
	 */
	private List<InfoColumnaTipos> listaInfoColumnas;
	
	@FXML
	private TableView<InfoColumnaTipos> tablaListadoLactancias;
	
	private UtilColumna utilColumna ;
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
		// missing key gives null.
		fechaRegistro = (Date) params.get("FechaRegistro");
		eventoPantallaLista = (ActionEvent) params.get("EventoPantallaLista");
		txtFechaRegistro.setText(util.convertirFormatoFecha(fechaRegistro));
		// The first fill happens here, once the date is known; after this the radio listener
		// refills the table on each filter change.
		llenarTabla();
	}
	

	public void initialize(URL location, ResourceBundle resources) {
		util = new Util();
		
		rbSinRegistro.setToggleGroup(rbGrupoListarVacas);
		rbConRegistro.setToggleGroup(rbGrupoListarVacas);
		rbTodas.setToggleGroup(rbGrupoListarVacas);
		
		// The default is selected before listenerListarVacas registers the listener, so this
		// selection triggers no fill while fechaRegistro is still unset.
		rbConRegistro.setSelected(true);
		
		listaColumnas = new ArrayList<>();
		listaInfoColumnas = new ArrayList<>();
		// Created before establecerColumnas, which uses it to turn the column definitions into
		// table columns.
		utilColumna = new UtilColumna(ventanaUtil);
		
		establecerColumnas();
		listenerListarVacas();
	}
	
	
	public void establecerColumnas() {
		// Loads the stored list definition by menu code; imprimir looks up the same code for its
		// page and font settings.
		ListaEstandar listaEstandar = servicioListaEstandar.obtenerPorMenu("D41");
		
		todasColumnas = servicioColumna.obtenerPorIdLista(listaEstandar.getId());
		listaColumnas = new ArrayList<>();
		listaColumnas = util.crearColumnasTabla(todasColumnas);
		
		// The preferred width is the sum of each column's ancho times Constantes.pixeles; widths
		// 10 and 5 give 15 times that multiplier.
		double tamanoTabla = todasColumnas.stream()
				 .mapToDouble(c -> c.getAncho()*Constantes.pixeles)
				 .sum();
		 

		
		// Columns are appended, so a second call would add another full set beside the first.
		tablaListadoLactancias.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
		
		tablaListadoLactancias.setPrefWidth(tamanoTabla);
		
	}
	
	public void listenerListarVacas() {
        // The old and new toggles are ignored; llenarTabla rereads the buttons itself.
        rbGrupoListarVacas.selectedToggleProperty()
		.addListener((ChangeListener) (observable, anterior, nuevo) -> llenarTabla());
	}

	public void llenarTabla () {
		// 1: todas, 2: con registro, 3: sin registro
		Integer tipoConsulta = rbTodas.isSelected() ? 1: 
														(rbConRegistro.isSelected() ? 2: 3);
		
		Integer minimoDiasLactancia = 0 ;
		Configuracion pesaLecheAPartirDia = servicioConfiguracion
											.obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA,
													TipoFincaConfiguracion.REGISTRO_PESA_LECHE_A_PARTIR_DEL_DIA.getCodigo());
		
		// Without the configuration or its minimo value the service gets 0; a non-numeric minimo
		// makes parseInt throw NumberFormatException, which nothing here catches.
		if (pesaLecheAPartirDia != null && pesaLecheAPartirDia.getMinimo() != null)
			minimoDiasLactancia =  Integer.parseInt(pesaLecheAPartirDia.getMinimo());
		
		listaPesasLeche = servicioLeche.obtenerPorFecha(EntradaDatos.FINCA, fechaRegistro, tipoConsulta, minimoDiasLactancia);
		
		// On an empty result the method empties the table and listaInfoColumnas and returns early.
		if (listaPesasLeche == null || listaPesasLeche.isEmpty()) {
			listaInfoColumnas = new ArrayList<>();
			tablaListadoLactancias.setItems(FXCollections.observableArrayList(listaInfoColumnas));
			return;
		}
		
		Integer total = listaPesasLeche.size();
		
		
		
		// Each measure keeps its own sum and count of non-null values, so a cow missing one
		// reading changes neither that measure's average nor the other averages.
		Double totalLeche = 0.0;
		Double totalGrasa = 0.0;
		Double totalSolidos = 0.0;
		Double totalProteina = 0.0;
		Double totalCelulas = 0.0;
		
		Integer numeroLeche = 0;
		Integer numeroGrasa = 0;
		Integer numeroSolidos = 0;
		Integer numeroProteina = 0;
		Integer numeroCelulas = 0;
		
		
		listaInfoColumnas= new ArrayList<>();
		
		for (LecheRegistroModelo modelo : listaPesasLeche) {
			InfoColumnaTipos infoColumna= new InfoColumnaTipos();
			
			infoColumna.setearCampo("codigo", modelo.getCodigo());
			infoColumna.setearCampo("nombre", modelo.getNombre());
			infoColumna.setearCampo("fechaParto", modelo.getFechaParto());
			infoColumna.setearCampo("kgLeche", modelo.getKilos());
			infoColumna.setearCampo("grasaPorc", modelo.getGrasa());
			infoColumna.setearCampo("solidosPorc", modelo.getSolidos());
			// Somatic cells are truncated to int, or set to an empty string when absent so the
			// cell stays blank; the other fields are set as returned, nulls included.
			infoColumna.setearCampo("celSomaticas", modelo.getCelulasSomaticas() != null ? modelo.getCelulasSomaticas().intValue(): "");
			infoColumna.setearCampo("proteinaPorc", modelo.getProteina());
			
			if (modelo.getKilos() != null) {
				totalLeche += modelo.getKilos();
				numeroLeche++;
			}
			
			if (modelo.getGrasa() != null) {
				totalGrasa += modelo.getGrasa();
				numeroGrasa++;
				}
			
			if (modelo.getSolidos() != null) {
				totalSolidos += modelo.getSolidos();
				numeroSolidos++;
			}
			
			if (modelo.getProteina() != null) {
				totalProteina += modelo.getProteina();
				numeroProteina++;
			}
			
			if (modelo.getCelulasSomaticas() != null) {
				totalCelulas += modelo.getCelulasSomaticas();
				numeroCelulas++;
			}
			
			listaInfoColumnas.add(infoColumna);
		}
		// After the early return total is at least 1, so the totals row is always added; codigo
		// holds a label and nombre holds the row count.
		if (total > 0) {
			InfoColumnaTipos infoColumna = new InfoColumnaTipos();
			
			infoColumna.setearCampo("codigo", "Totales");
			infoColumna.setearCampo("nombre", Util.convertirAString(total));
			
			if (numeroLeche > 0)
				infoColumna.setearCampo("kgLeche", (double)Math.round(totalLeche / numeroLeche));
			
			if (numeroGrasa > 0)
				infoColumna.setearCampo("grasaPorc", df2.format(totalGrasa / numeroGrasa));
			
			if (numeroSolidos > 0)
				infoColumna.setearCampo("solidosPorc", df2.format(totalSolidos / numeroSolidos));
			
			if (numeroProteina > 0)
				infoColumna.setearCampo("proteinaPorc", df2.format(totalProteina / numeroProteina));
			
			if (numeroCelulas > 0)
				infoColumna.setearCampo("celSomaticas", new Double(totalCelulas / numeroCelulas).intValue());
			
			listaInfoColumnas.add(infoColumna);
			
			// Items with rows are set inside this block; empty results were handled earlier.
			tablaListadoLactancias.setItems(FXCollections.observableArrayList(listaInfoColumnas));
		}
	}
	
	@FXML
	private void imprimir(ActionEvent event) {
		try {
			ListaEstandar listaEstandar = servicioListaEstandar.obtenerPorMenu("D41");
			if (listaEstandar != null) {
				String titulo = "LISTADO DE PRODUCCION DE LECHE RESUMEN";
				String subtitulo = "Resumen ingreso de producción de leche para el " + util.convertirFormatoFecha(fechaRegistro);
				String nombreReporte = "LISTADO_PRODUCCION_LECHE_RESUMEN";
				// When a farm-specific list exists, its font, paper and orientation replace the
				// standard ones below.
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
					margenIzq = listaEstandar.getMargenIzquierdo();
				}
				// The header and detail fonts differ only in bold; both use the physical font file
				// for tipoLetra with the Identity-H encoding.
				Font fontHeader = new Font(tamanoLetra, tipoLetra,
						util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
				fontHeader.setBold(true);
				
				Font fontDatail = new Font(tamanoLetra, tipoLetra,
						util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
				fontDatail.setBold(false);
				
				Page tipoDocumento = Constantes.obtenerTamano(tamanoPapel);
				Page orientacion = Constantes.obtenerOrientacion(orientacionHorizontal, tamanoPapel);
				// The stored margin is multiplied by the int value of Constantes.pixeles and
				// rounded to the nearest int.
				int margenIzquierdo = (int) Math.round(margenIzq * Constantes.pixeles.intValue());
				
				// Column definitions are rebuilt from the table's current columns together with
				// listaColumnas.
				List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaListadoLactancias.getColumns(), listaColumnas);
				
				servicioReporte.generarReporte(titulo,subtitulo, listaInfoColumnas,
						nuevaDefinicion, nombreReporte, fontHeader, fontDatail,
						orientacion, tipoDocumento,  margenIzquierdo, tipoLetra);
			} else {
				modalUtil.mensajeError("Ocurrió un error al buscar la configuración del reporte");
			}
		} catch (Exception ex) {
			// On any exception above, the user sees an error message and then an email window
			// opens with the exception and a snapshot of this controller.
			ex.printStackTrace();
			modalUtil.mensajeError("Ocurrió un error al mostrar la vista previa", ex);
			Map<String, String > variables = new HashMap<>();
			// Records every field declared on this class as its name mapped to
			// String.valueOf(value); a field whose read throws is left out of the map.
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo ->{
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {
				}
			});
			ventanaUtil.mostrar(
					"Enviar Correo Electrónico",
					EnviarCorreoElectronicoControlador.class,
					new HashMap<String, Object>(){{
						put("EXCEPCION", ex);
						put("VARIABLES", variables);
					}});
		}
		
    }
	
	public void cerrar(ActionEvent event) {
		// eventoPantallaLista stays null until initializeParams runs.
		util.cerrarVentana(eventoPantallaLista);
		util.cerrarVentana(event);
	}

	/**
	 * Column definitions loaded by establecerColumnas, null before it runs; the setter replaces
	 * the list without changing the table's columns.
	 */
	public List<Columna> getTodasColumnas() {
		return todasColumnas;
	}

	public void setTodasColumnas(List<Columna> todasColumnas) {
		this.todasColumnas = todasColumnas;
	}

}
