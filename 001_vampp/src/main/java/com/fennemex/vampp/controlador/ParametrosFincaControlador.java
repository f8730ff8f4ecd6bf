/*
 * Lets the user pick a calculation date for the farm identified by FINCA and then recomputes that
 * farm's parameter rows. initialize shows the farm name and last update date and attaches a focus
 * listener that validates the typed date into fechaCalculo. aceptar reads two farm configuration
 * values, snapshots the existing parameter rows, asks ServicioVaca to run the calculation, and
 * then writes the rows back, carrying each old row's mostrar flag over by list position.
 * Confirming does nothing until fechaCalculo holds a date.
 */
package com.fennemex.vampp.controlador;

import static com.fennemex.vampp.constantes.EntradaDatos.FINCA;
import static com.fennemex.vampp.constantes.EntradaDatos.VALOR_FECHA;
import static com.fennemex.vampp.util.Util.convertirAInteger;

import com.fennemex.vampp.constantes.TipoFincaConfiguracion;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.ParametrosFinca;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioParametrosFinca;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import javax.inject.Inject;
import javax.inject.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParametrosFincaControlador implements Initializable {
	
	private static final Logger log = LoggerFactory.getLogger(ParametrosFincaControlador.class);

	@FXML
	private Label lblFinca = new Label();
	@FXML
	private TextField txtFechaActual = new TextField();
	@FXML
	private TextField txtFechaCalculo = new TextField();
	@FXML
	private Button btnAceptar = new Button();
	@FXML
	private Button btnCancelar = new Button();
	
	/**
	 * Shared dd/MM/yyyy pattern used to display the farm's update date.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	
	/**
	 * These three dates are only reached through the getters and setters below; nothing else in
	 * this class reads them.
	 */
	private Date ultimaFechaParto;
	private Date ultimaFechaPeso;
	private Date fechaActual;
	/**
	 * Stays null until the focus listener accepts a typed date or setFechaCalculo is called, and
	 * aceptar returns early while it is null.
	 */
	private Date fechaCalculo;
	
	private Finca finca;
	
	@Inject private Provider<FXMLLoader> loader;
	@Inject private ServicioFinca servicioFinca;
	@Inject private ServicioParametrosFinca servicioParametrosFinca;
	@Inject private ServicioConfiguracion servicioConfiguracion;
	@Inject private ModalUtil modalUtil;
	@Inject private Util util;
	@Inject private ServicioVaca servicioVaca;
	@Inject private VentanaUtil ventanaUtil;
	
	@Override
	public void initialize(URL url, ResourceBundle rb) {
		// The farm is loaded from the FINCA constant, not from the finca setter, so setFinca
		// before initialize is overwritten here.
		finca = servicioFinca.obtener(FINCA);
		lblFinca.setText("Finca: " + finca.getNombre());
		txtFechaActual.setText(dateFormat.format(finca.getFechaActualizacion()));
		eventoFocusTxtFechaCalculo();
	}
	
	/**
	 * Validation runs when the field loses focus rather than on each keystroke, so partial input
	 * is not rejected while typing.
	 */
	public void eventoFocusTxtFechaCalculo() {
		txtFechaCalculo.focusedProperty().addListener(new ChangeListener<Boolean>()
	    {
	        @Override
	        public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor)
	        {
	            // A false focus value means the field just lost focus; an empty field leaves any
	            // earlier fechaCalculo untouched.
	            if (!focusValor) {
	            	Date fechaActual = VALOR_FECHA;
	            	if (!txtFechaCalculo.getText().isEmpty()) {
	            		Map<Integer, Date> mapFecha = util.validarFecha(txtFechaCalculo.getText());
						// Key 1 marks a date that validarFecha accepted; the text is rewritten in
						// the dd/MM/yyyy form so the field shows the parsed value.
						if (mapFecha.containsKey(1)) {
							txtFechaCalculo.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
							fechaCalculo = mapFecha.get(1);
						}else{
							// On rejection fechaCalculo takes whatever validarFecha put under key
							// 0, and focus returns to the emptied field so the user must re-enter
							// it.
							fechaCalculo = mapFecha.get(0);
							txtFechaCalculo.clear();
							txtFechaCalculo.requestFocus();
						}
	            	}
	            }
	        }
	    });
	}
	
	@FXML
	public void aceptar(ActionEvent event) {
		if (fechaCalculo == null) {
			return;
		}
		try {
			Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
			actualStage.getScene().setCursor(Cursor.WAIT);
			// Both values are read from the farm configuration before the calculation; a
			// non-numeric stored value makes convertirAInteger throw NumberFormatException,
			// handled below.
			Configuracion configuracionPVE = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(FINCA, TipoFincaConfiguracion.PERIODO_VOLUNTARIO_REPOSO.getCodigo());
			Configuracion configuracionEdadServicio = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(FINCA,
					TipoFincaConfiguracion.EDAD_NOVILLAS_PARA_TORO_SERVICIO.getCodigo());
			Integer pve = convertirAInteger(configuracionPVE.getValorEstandar());
			// The stored value is scaled by 30.4 and floored, e.g. 15 gives floor(456.0) = 456.
			long edadServicio = (long) Math.floor((convertirAInteger(configuracionEdadServicio.getValorEstandar()) * 30.4));
			// This snapshot is taken before the calculation so the mostrar flags chosen earlier
			// can be copied onto the recalculated rows.
			List<ParametrosFinca> parametrosActuales = servicioParametrosFinca.obtenerPorFinca(FINCA);
			Boolean completado = servicioVaca.parametrosFinca(FINCA, fechaCalculo, pve, edadServicio);
			if (completado) {
				// With no earlier rows there are no flags to carry over, so the rows written by
				// the calculation are left as they are.
				if (parametrosActuales != null && !parametrosActuales.isEmpty()) {
					List<ParametrosFinca> parametrosGuardados = servicioParametrosFinca.obtenerPorFinca(FINCA);
					if (parametrosGuardados != null && !parametrosGuardados.isEmpty()) {
						// Flags are matched by list position, which assumes both lists come back
						// in the same order; rows beyond the current list keep their own flag.
						for (int i = 0; i < parametrosGuardados.size(); i++) {
							if (i < parametrosActuales.size()) {
								parametrosGuardados.get(i).setMostrar(parametrosActuales.get(i).getMostrar());
							}
							// Rows with no flag, including those past the end of the snapshot,
							// default to shown.
							if (parametrosGuardados.get(i).getMostrar() == null) {
								parametrosGuardados.get(i).setMostrar(true);
							}
							servicioParametrosFinca.actualizar(parametrosGuardados.get(i));
						}
					}
				}
			} else {
				// When the calculation reports false, a background thread polls every 10 seconds
				// until obtenerPorFincaFecha returns a non-null list, and stops if interrupted.
				new Thread(() -> {
					while (true) {
						System.out.println("Ejecutando...");
						List<ParametrosFinca> parametros = servicioParametrosFinca.obtenerPorFincaFecha(FINCA,
								fechaCalculo);
						if (parametros != null) {
							return;
						}
						try {
							Thread.sleep(10000);
						} catch (InterruptedException e) {
							return;
						}
					}

				}).start();
				// This read happens at once on the UI thread, independent of the polling thread
				// above.
				List<ParametrosFinca> parametrosGuardados = servicioParametrosFinca.obtenerPorFincaFecha(FINCA,
						fechaCalculo);
				if (parametrosActuales != null && !parametrosActuales.isEmpty() && parametrosGuardados != null
						&& !parametrosGuardados.isEmpty()) {
					// All of the farm's parameter rows are removed first, then each fetched row is
					// saved again with its id cleared.
					servicioParametrosFinca.eliminarParametros(FINCA);
					for (int i = 0; i < parametrosGuardados.size(); i++) {
						ParametrosFinca parametro = parametrosGuardados.get(i);
						parametro.setId(null);
						// Same positional flag copy as the other branch, falling back to the row's
						// own flag past the snapshot's end.
						parametro.setMostrar(i < parametrosActuales.size() ? parametrosActuales.get(i).getMostrar() : parametro.getMostrar());
						if (parametro.getMostrar() == null) {
							parametro.setMostrar(true);
						}
						servicioParametrosFinca.guardar(parametro);
					}
				}
			}
			actualStage.close();
		} catch(NumberFormatException ex) {
			ex.printStackTrace();
			modalUtil.mensajeError("Ocurrió un error al guardar.");
			util.guardarError(ex);
		}
	}
	
	@FXML
	public void cancelar(ActionEvent event) {
		// The owning window is found through the button that fired the event.
		Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        //Consume event
        event.consume();
        //Close window
        actualStage.close();
	}

	public Date getUltimaFechaParto() {
		return ultimaFechaParto;
	}
	public void setUltimaFechaParto(Date ultimaFechaParto) {
		this.ultimaFechaParto = ultimaFechaParto;
	}
	public Date getUltimaFechaPeso() {
		return ultimaFechaPeso;
	}
	public void setUltimaFechaPeso(Date ultimaFechaPeso) {
		this.ultimaFechaPeso = ultimaFechaPeso;
	}
	public Date getFechaActual() {
		return fechaActual;
	}
	public void setFechaActual(Date fechaActual) {
		this.fechaActual = fechaActual;
	}
	public Date getFechaCalculo() {
		return fechaCalculo;
	}
	public void setFechaCalculo(Date fechaCalculo) {
		this.fechaCalculo = fechaCalculo;
	}
	public Finca getFinca() {
		return finca;
	}
	public void setFinca(Finca finca) {
		this.finca = finca;
	}
}
