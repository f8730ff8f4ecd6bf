/*
 * Builds a two-column table of female reproductive indicators on demand. initialize copies the
 * farm id and working date from EntradaDatos and binds the columns. Each press of calcular queries
 * ServicioVaca for every figure, formats it as text, and replaces the table's rows in one step.
 * The group/lot flag and filter stay false and null throughout, so every query covers the whole
 * farm. Any exception from the queries or formatting goes to an error dialog, and the previous
 * rows stay in place.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.modelo.VistaGeneralHatoParametroModelo;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.UtilGeneralHato;

import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.stage.Stage;

import javax.inject.Inject;

/**
 * Parámetros reproductivos de las hembras de la finca: los que ServicioVaca calcula (días al primer servicio,
 * intervalo entre partos, longitud de gestación, servicios por concepción, tasa de concepción y abortos), leídos
 * como los lee VistaGeneralHatoControlador, a la fecha de trabajo y sin filtro de lotes o grupos.
 */
public class ParametrosReproductivosHembrasControlador implements Initializable {

	@FXML
	private TableView<VistaGeneralHatoParametroModelo> tablaParametros;
	@FXML
	private TableColumn<VistaGeneralHatoParametroModelo, String> tcParametro;
	@FXML
	private TableColumn<VistaGeneralHatoParametroModelo, String> tcValor;
	@FXML
	private Button btnCalcular;
	@FXML
	private Button btnCerrar;
	@Inject
	private ModalUtil modalUtil;
	@Inject
	private ServicioVaca servicioVaca;
	@Inject
	private UtilGeneralHato utilGeneralHato;
	/**
	 * These are read once in initialize, so this open window does not see a later change to
	 * EntradaDatos.FINCA or VALOR_FECHA.
	 */
	private Integer finca;
	private Date fechaActual;
	/**
	 * These are passed unchanged to every query. Nothing in this class sets them, so results are
	 * never narrowed by lot or group.
	 */
	private Boolean tipoGrupoLoteSeleccionados = false;
	private String consultaFiltroGrupoLote = null;

	@Override
	public void initialize(URL url, ResourceBundle rb) {
		finca = EntradaDatos.FINCA;
		fechaActual = EntradaDatos.VALOR_FECHA;
		// PropertyValueFactory looks the values up reflectively by these names on the model, so
		// they must match its getters or properties. A mismatch shows empty cells, not an error.
		tcParametro.setCellValueFactory(new PropertyValueFactory<>("parametro"));
		tcValor.setCellValueFactory(new PropertyValueFactory<>("valor"));
	}

	@FXML
	void calcular(ActionEvent event) {
		try {
			List<VistaGeneralHatoParametroModelo> parametros = new ArrayList<>();
			parametros.add(utilGeneralHato.crearNuevoModelo("Días al primer servicio", String.valueOf(servicioVaca
					.consultarDiasPrimerParto(finca, fechaActual, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote)), ""));
			// intValue drops the fraction, so 395.8 days shows as 395. A null result throws here
			// and lands in the catch.
			parametros.add(utilGeneralHato.crearNuevoModelo("Intervalo entre partos", String.valueOf(servicioVaca
					.consultarIntervaloEntrePartos(finca, fechaActual, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote)
					.intValue()), ""));
			parametros.add(utilGeneralHato.crearNuevoModelo("Longitud de gestación", String.valueOf(servicioVaca
					.consultarPromedioLongitudGestacion(finca, fechaActual, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote)), ""));
			// The same query gives total services when passed true and total conceptions when
			// passed false. The ratio below divides the two.
			Integer totalServicios = servicioVaca.consultarTotalServicioConcepcion(finca, fechaActual, true,
					tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
			Integer totalConcepciones = servicioVaca.consultarTotalServicioConcepcion(finca, fechaActual, false,
					tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
			// A zero conception count shows 0 instead of dividing. Otherwise the ratio keeps at
			// most two decimals: 45 services over 20 conceptions gives 2.25, and 10 over 3 gives
			// 3.33.
			parametros.add(utilGeneralHato.crearNuevoModelo("Servicios por concepción", totalConcepciones == 0 ? "0"
					: new DecimalFormat("0.##").format((double) totalServicios / totalConcepciones), ""));
			parametros.add(utilGeneralHato.crearNuevoModelo("Tasa de concepción", String.valueOf(servicioVaca
					.consultarTasaConcepcion(finca, fechaActual, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote)), ""));
			// abortos de los últimos 365 días, como los lee el resumen mensual del hato
			Double tasaAbortos = servicioVaca.tasaAbortos(finca, Util.sumarDiasAFecha(fechaActual, -365), fechaActual);
			// A null rate shows an empty cell. Otherwise the rate keeps one decimal, so 4.26 shows
			// as 4.3.
			parametros.add(utilGeneralHato.crearNuevoModelo("Abortos (%)", tasaAbortos != null ? new DecimalFormat("0.#")
					.format(tasaAbortos) : "", ""));
			tablaParametros.setItems(FXCollections.observableArrayList(parametros));
		} catch (Exception ex) {
			modalUtil.mensajeError("Ocurrió un error al calcular los parámetros reproductivos", ex);
		}
	}

	@FXML
	void cerrar(ActionEvent event) {
		((Stage) ((Node) event.getSource()).getScene().getWindow()).close();
	}
}
