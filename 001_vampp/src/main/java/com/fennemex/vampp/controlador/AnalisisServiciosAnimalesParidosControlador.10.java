/*
 * JavaFX controller action that builds the service analysis chart for calved animals, running the
 * heavy query on a background thread. In chart view, generarGrafico first checks the date range
 * and shows a warning if it fails. It then disables the window, shows a calculation notice and
 * resets the chart state. Next it starts a daemon Task whose success, failure and cancel callbacks
 * restore the screen. The flags calculandoGrafico and calculandoParametros block a second run
 * while one is active.
 */
package com.fennemex.vampp.controlador;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoAnimal;
import com.fennemex.vampp.constantes.TipoGrafico;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import javax.inject.Inject;

public class AnalisisServiciosAnimalesParidosControlador implements Initializable{

	@Inject private TipoAnimal tipoAnimal;
	@Inject private TipoGrafico tipoGrafico;
	@Inject private ModalUtil modalUtil;
	@Inject private Util util;
	
	@FXML CheckBox chkSeleccionarNoRetorno = new CheckBox();
	
	@FXML private TextField txtFechaDesde = new TextField();
    @FXML private TextField txtFechaHasta = new TextField();

	@FXML private Button btnImprimirParam = new Button();


	public Boolean tipoGrupoLoteSeleccionados = false;
	public String consultaFiltroGrupoLote = ""; 
	
	private Date fechaInicio;
	private Date fechaFin;
	private DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

	private boolean vistaGrafico;
	private boolean calculandoGrafico;
	private Task<DatosGrafico> tareaGrafico;
	private boolean calculandoParametros;

	/**
	 * Immutable result handed from the worker thread to the completion callback.
	 */
	private static final class DatosGrafico {
		final int opcion;
		final boolean sinDatos;

		DatosGrafico(int opcion, boolean sinDatos) {
			this.opcion = opcion;
			this.sinDatos = sinDatos;
		}
	}


	@FXML
	public void generarGrafico(ActionEvent event){

		// A click during any running calculation is ignored silently.
		if (calculandoGrafico || calculandoParametros) {
			return;
		}
		long inicio = System.nanoTime();
		try {
			// When false, no dates are validated and the task returns DatosGrafico(0, false)
			// without querying.
			boolean calcular = vistaGrafico;

			// Validar fechas antes de deshabilitar la ventana.
			if(calcular){
				//Validamos que el rango de fecha este completo
				if(txtFechaDesde.getText() == null || txtFechaHasta.getText() == null || txtFechaDesde.getText().isEmpty() || txtFechaHasta.getText().isEmpty() || fechaInicio == null || fechaFin == null){
					modalUtil.mensajeAdvertencia("Digite una fecha con el formato(día/mes/año, dd/mm/yyyy)." );
					return;
				}

				if(!validarFechaDesdeHasta75Dias(fechaFin, EntradaDatos.VALOR_FECHA)){
					modalUtil.mensajeAdvertencia("Para que la información tenga sentido, el fin del período debe ser por lo menos 75 días antes de hoy." + " (" + dateFormat.format(util.sumarRestarDias(EntradaDatos.VALOR_FECHA, -75)) + ")");
					return;
				}

				if(!validarFechasMayor370Dias(fechaInicio, fechaFin)){
					return;
				}
			}

			// Assumes the event source is a Node attached to a scene.
			Stage ventana = (Stage) ((Node)event.getSource()).getScene().getWindow();
			Node raiz = ventana.getScene().getRoot();
			// The previous disabled state is kept so it can be restored as it was, not forced to
			// enabled.
			boolean deshabilitada = raiz.isDisable();
			boolean noRetorno = chkSeleccionarNoRetorno.isSelected();
			final String tipoAnimal = obtenerTipoAnimal();
			final String tipoGrafico = obtenerTipoGrafico();
			final String leyendaAnimal = obtenerLeyendaTipoAnimal();
			final String leyendaGrafico = obtenerLeyendaTipoGrafico();
			final String periodo = ", del " + txtFechaDesde.getText() + " al " + txtFechaHasta.getText();
			// Copies of the dates, so the worker thread reads values that UI edits to the fields
			// cannot change mid-run.
			final Date desde = fechaInicio == null ? null : new Date(fechaInicio.getTime());
			final Date hasta = fechaFin == null ? null : new Date(fechaFin.getTime());
			final Boolean tipoGrupo = tipoGrupoLoteSeleccionados;
			final String filtroGrupo = consultaFiltroGrupoLote;
			calculandoGrafico = true;
			try {
				raiz.setDisable(true);
				util.mostrarAvisoCalculo(ventana, "Realizando cálculos del gráfico...");
				btnImprimirParam.setVisible(false);
				inicializarVacasGraficadas();
				inicializarDataGrafico();
				cargarEtiquetasGrafico();
				if(calcular){
					ocultarBotonesExpandirContraer();
				}

				// El cálculo se ejecuta en un hilo aparte para no bloquear la interfaz.
				Task<DatosGrafico> tarea = new Task<DatosGrafico>() {
					@Override
					protected DatosGrafico call() {
						long inicioConsultas = System.nanoTime();
						try {
							return calcular
									? consultarYCalcularGrafico(tipoAnimal, tipoGrafico, noRetorno, desde, hasta, tipoGrupo, filtroGrupo)
									: new DatosGrafico(0, false);
						} finally {
							// In finally, so the time is logged even when the calculation throws.
							registrarTiempo("ConsultarYCalcularGrafico", inicioConsultas);
						}
					}
				};
				tareaGrafico = tarea;
				// Task handlers run on the JavaFX application thread, so the UI can be touched
				// there.
				tarea.setOnSucceeded(evento -> alCompletarGrafico(tarea, calcular, leyendaAnimal, leyendaGrafico, periodo, raiz, deshabilitada, inicio, evento));
				tarea.setOnFailed(evento -> alFallarCargaGrafico(raiz, deshabilitada, tarea, evento));
				tarea.setOnCancelled(evento -> alFinalizarCargaGraficoCorrecta(raiz, deshabilitada, evento));

				Thread hilo = new Thread(tarea, "analisis-servicios-paridos-grafico");
				// Daemon, so an unfinished calculation does not keep the JVM alive on exit.
				hilo.setDaemon(true);
				hilo.start();

			}catch (Exception e) {
				finalizarCargaGrafico(raiz, deshabilitada);
				mostrarErrorGrafico(e);
			}
		} catch (Exception e) {
			mostrarErrorGrafico(e);
		}
	}

	/**
	 * Resets the state shared with generarGrafico, so a later click can start a new calculation.
	 */
	private void finalizarCargaGrafico(Node raiz, boolean deshabilitada) {
		util.ocultarAvisoCalculo();
		raiz.setDisable(deshabilitada);
		calculandoGrafico = false;
		tareaGrafico = null;
	}
}
