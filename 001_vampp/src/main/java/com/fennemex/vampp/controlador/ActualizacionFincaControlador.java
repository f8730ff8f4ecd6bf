/*
 * JavaFX controller for a dialog that sets a farm's update date. initialize loads the farm for
 * EntradaDatos.FINCA, shows its stored update date and the dates returned by the service, birth
 * and weighing services, then pre-fills the new date with the most recent of those when it is
 * later than the stored one. A focus listener parses and checks whatever the user types, keeping
 * the accepted value in nuevaFecha. aceptar writes nuevaFecha into the farm, persists it and
 * closes the window; cancelar closes without saving.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.servicio.ServicioFechaPeso;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;

import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActualizacionFincaControlador implements Initializable {

	private static final Logger log = LoggerFactory.getLogger(ActualizacionFincaControlador.class);
	@FXML
	private Label lblFinca = new Label();
	@FXML
	private TextField txtFechaActual = new TextField();
	@FXML
	private TextField txtNuevaFecha = new TextField();
	@FXML
	private TextField txtServicio = new TextField();
	@FXML
	private TextField txtParto = new TextField();
	@FXML
	private TextField txtPeso = new TextField();
	@FXML
	private Button btnAceptar = new Button();;
	@FXML
	private Button btnCancelar = new Button();
	
	/**
	 * Single pattern for every date shown or re-shown in the dialog, day/month/four-digit year.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	/**
	 * The three cached event dates are read again by validarFecha, so the event it compares
	 * against is the one computed at load time unless the setters change them.
	 */
	private Date ultimaFechaServicio;
	private Date ultimaFechaParto;
	private Date ultimaFechaPeso;
	private Date fechaActual;
	/**
	 * Candidate date to save; aceptar does nothing while it is null.
	 */
	private Date nuevaFecha;
	private Date fechaUltimoServicio;
	private Date fechaUltimoParto;
	private Date fechaUltimoPeso;
	
	private Finca finca;
	
	@Inject
	private ServicioFinca servicioFinca;
	@Inject
	private ModalUtil modalUtil;
	@Inject
	private Util util;
	@Inject
	private ServicioServicio servicioServicio;
	@Inject
	private ServicioParto servicioParto;
	@Inject
	private ServicioFechaPeso servicioFechaPeso;


	public void initialize(URL location, ResourceBundle resources) {
		finca= servicioFinca.obtener(EntradaDatos.FINCA);
		lblFinca.setText("Finca "+ finca.getNumero().toString());
		txtFechaActual.setText(finca.getFechaActualizacion()!= null? dateFormat.format(finca.getFechaActualizacion()):"");
		ultimaFechaServicio= servicioServicio.ultimaFechaFinca();
		txtServicio.setText(ultimaFechaServicio!= null? dateFormat.format(ultimaFechaServicio):"");
		ultimaFechaParto= servicioParto.ultimaFechaFinca();
		txtParto.setText( ultimaFechaParto != null? dateFormat.format(ultimaFechaParto):"");
		ultimaFechaPeso= servicioFechaPeso.obtenerUltimaFechaRegistrada();
		txtPeso.setText( ultimaFechaPeso != null? dateFormat.format(ultimaFechaPeso):"");
		
		// The last event starts as the birth date and is replaced by the service date when that is
		// later or no birth date exists. The weighing date counts only for farms of type "E" and
		// only when neither other date exists, so with a birth date present a later weighing is
		// ignored.
		Date ultimoEvento= new Date();
		ultimoEvento= ultimaFechaParto;
		if( ultimaFechaServicio!= null )
			if(ultimoEvento == null || ultimaFechaServicio.after(ultimoEvento))
				ultimoEvento= ultimaFechaServicio;
		if(finca.getTipo().equals("E") && ultimaFechaPeso!= null )
			if(ultimoEvento == null)
					ultimoEvento= ultimaFechaPeso;
		
		// The date is proposed only when the farm has no stored date or the event is strictly
		// after it; otherwise the field stays empty and nuevaFecha null, so Accept has no effect
		// until the user types a valid date.
		if(ultimoEvento!=null && (finca.getFechaActualizacion() == null || ultimoEvento.after(finca.getFechaActualizacion()))) {
			txtNuevaFecha.setText(dateFormat.format(ultimoEvento));
			nuevaFecha=ultimoEvento;
		}
		
		eventoFocusTxtNuevaFecha();
	}

	public void eventoFocusTxtNuevaFecha() {
		txtNuevaFecha.focusedProperty().addListener( new ChangeListener<Boolean>() {
	        @Override
	        public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor)
	        {
	            // Runs only when the field loses focus; empty text leaves nuevaFecha at its
	            // previous value.
	            if (!focusValor)
	            {
	            	Date fechaActual = EntradaDatos.VALOR_FECHA;
	            	if (!txtNuevaFecha.getText().isEmpty())
	            	{
	            		Map<Integer, Date> mapFecha= util.validarFecha(txtNuevaFecha.getText());
	            		// util.validarFecha reports a parsed date under key 1; without it,
	            		// nuevaFecha takes whatever the map holds under key 0 and the field is
	            		// cleared.
	            		if(mapFecha.containsKey(1)) {
	            			if(validarFecha(mapFecha.get(1))) {
	            				// Rewrites the accepted input in the dialog's dd/MM/yyyy form so
	            				// the field matches nuevaFecha.
	            				txtNuevaFecha.setText((new SimpleDateFormat("dd/MM/yyyy")).format(mapFecha.get(1)));
	            				nuevaFecha= mapFecha.get(1);
	            			} else {
	            				nuevaFecha= null;
	            				txtNuevaFecha.clear();
	            				// Returns focus to the field so the user must enter another date
	            				// after declining the confirmation.
	            				txtNuevaFecha.requestFocus();
	            			}
	            		} else {
	            			nuevaFecha= mapFecha.get(0);
	            			txtNuevaFecha.clear();
	            			txtNuevaFecha.requestFocus();
	            		}
	            	
	            	}
	            }
	        }
	    });
	}

	/**
	 * Recomputes the last event from the cached dates by the same rules as initialize; a date
	 * after that event needs the user's confirmation, and refusing returns false. With no event
	 * dates, any date is accepted.
	 */
	public boolean validarFecha(Date fechaActualizacion) {
		Date fechaActual =new Date();
		Date ultimoEvento= new Date();
		ultimoEvento= ultimaFechaParto;
		if( ultimaFechaServicio!= null )
			if(ultimoEvento == null || ultimaFechaServicio.after(ultimoEvento))
				ultimoEvento= ultimaFechaServicio;
		if(finca.getTipo().equals("E") && ultimaFechaPeso!= null )
			if(ultimoEvento == null)
					ultimoEvento= ultimaFechaPeso;
		Boolean valida = true;
		
		if(ultimoEvento!=null && fechaActualizacion.after(ultimoEvento)) {
			
			Optional<ButtonType> resultado = modalUtil.mensajeConfirmacion("La fecha de actualización indicada es posterior al último evento registrado en la finca. ¿Desea continuar?");
			// Any button other than OK_DONE counts as a refusal.
			if (resultado.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
				valida = false;
			}
		}
		return valida;
	}
	
	@FXML
	public void aceptar(ActionEvent event) {
		if(nuevaFecha==null)
			return;
		try {
			// Modifies the farm object loaded in initialize, then persists that same instance.
			this.finca.setFechaActualizacion(nuevaFecha);
			servicioFinca.actualizar(this.finca);
			modalUtil.mensajeInformacion("Se guardó la fecha de actualización de la finca");
			// The window is found from the clicked button, so this handler must be bound to a node
			// inside the dialog's scene.
			Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
			event.consume();
			actualStage.close();
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
			modalUtil.mensajeError("Ocurrió un error al guardar.");
			util.guardarError(ex);
		}
	}
	
	@FXML
	public void cancelar(ActionEvent event) {
		Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
		event.consume();
		actualStage.close();
	}

	
	/**
	 * Setters here replace the cached event dates that validarFecha compares against.
	 */
	public Date getUltimaFechaServicio() {
		return ultimaFechaServicio;
	}

	public void setUltimaFechaServicio(Date ultimaFechaServicio) {
		this.ultimaFechaServicio = ultimaFechaServicio;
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

	public Date getNuevaFecha() {
		return nuevaFecha;
	}

	public void setNuevaFecha(Date nuevaFecha) {
		this.nuevaFecha = nuevaFecha;
	}

	public Date getFechaUltimoServicio() {
		return fechaUltimoServicio;
	}

	public void setFechaUltimoServicio(Date fechaUltimoServicio) {
		this.fechaUltimoServicio = fechaUltimoServicio;
	}

	public Date getFechaUltimoParto() {
		return fechaUltimoParto;
	}

	public void setFechaUltimoParto(Date fechaUltimoParto) {
		this.fechaUltimoParto = fechaUltimoParto;
	}

	public Date getFechaUltimoPeso() {
		return fechaUltimoPeso;
	}

	public void setFechaUltimoPeso(Date fechaUltimoPeso) {
		this.fechaUltimoPeso = fechaUltimoPeso;
	}

	/**
	 * Returns the farm instance loaded by initialize and updated by aceptar.
	 */
	public Finca getFinca() {
		return finca;
	}

	public void setFinca(Finca finca) {
		this.finca = finca;
	}


	
}
