package com.fennemex.vampp.controlador;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Leche;
import com.fennemex.vampp.entidad.Madres;
import com.fennemex.vampp.entidad.Padres;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.Salida;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.modelo.PartoModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.VacaModelo;
import com.fennemex.vampp.servicio.ServicioLeche;
import com.fennemex.vampp.servicio.ServicioPadres;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioSalida;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import javax.inject.Inject;
import javax.inject.Provider;

public class TarjetaCompletaControlador implements Initializable {
	
	@Inject private ServicioVaca servicioVaca;
	@Inject private ServicioServicio servicioServicio;
	@Inject private ModalUtil modalUtil;
	@Inject private Util util;
	@Inject private VentanaUtil ventanaUtil;
	@Inject private ServicioPadres servicioPadres;
	@Inject private ServicioParto servicioParto;
	@Inject private ServicioSalida servicioSalida;
	@Inject private ServicioLeche servicioLeche;
	@Inject private Provider<FXMLLoader> loader;

	@FXML private TextField txtIr;
	@FXML private Button btnIr;

	private Animal vacaAnimal;
	private Madres madreMadres;
	private Padres padrePadres;

	@FXML private TextField txtFechaNacimiento = new TextField();
	@FXML private ComboBox<Seleccion> cboPadreIdent;
	@FXML private ComboBox<Seleccion> cboMadreIdent;
	@FXML private Button btnCancelar = new Button();
	
	private Date fechaNacimiento;
	private VacaModelo madreSeleccionadaCombo;
	private Animal padreSeleccionadoCombo;
	private String razaAutogenerada;
	private Parto partoMadreSeleccionada;//Objeto usado solo para cuando se crea una madre nueva
	private DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	
	//Ficha secado
	@FXML private TextField txtDiaSecado;
	@FXML private TextField txtFechaSecado;
	private Date fechaSecado;
	private Integer lactanciaSecado;

	@FXML private AnchorPane apIdentificacion;
	
	
	/**
	 * Valida la fecha de secado, que no sea mayor a la salida y que exista un parto.
	 * @param fecSecado
	 * @return
	 */
	public boolean validacionFechaSecado(Date fecSecado) {
		//Cargue de datos completos de la vaca
		VacaModelo vacaSecarCria = servicioVaca.obtenerVacaAnimalPorId(vacaAnimal.getId());
		if (vacaSecarCria==null) {
			return false;
		}
		lactanciaSecado = vacaSecarCria.getNumeroPartos();
		// Lactation number equals the count of partos, so zero means there is no lactation to dry
		// off; a null count would throw on unboxing here.
		if (lactanciaSecado == 0) {
			modalUtil.mensajeAdvertencia("No existe parto registrado, no se puede registrar un secado.");
			txtFechaSecado.setText(null);
			fechaSecado = null;
			return false;
		}

		if (vacaSecarCria.getIdSalida() != null) {
			Salida salida = servicioSalida.obtenerPorId(vacaSecarCria.getIdSalida());
			// A secado exactly on the exit date is allowed; only later dates are rejected.
			if (salida != null && salida.getFecha() != null && fecSecado.after(salida.getFecha())) {
				modalUtil.mensajeAdvertencia("Secado no puede ser después de la fecha salida del animal. ("+dateFormat.format(salida.getFecha())+")");
				txtFechaSecado.setText(null);
				fechaSecado = null;
				return false;
			}
		}

		//Validar que no sea posterior al celo
		List<Servicio> servicios = servicioServicio.consultarVacaLactancia(vacaSecarCria.getIdAnimal(), lactanciaSecado, "ASC", null);
		Boolean resV1 = false;
		Date fechaServicioCelo = null;
		if (servicios != null) {
			for (Servicio servicio : servicios) {
				// The last service dated after the secado wins, so the warning shows the latest
				// such date when the list is in ascending order; a null service date throws here.
				if (servicio.getFecha().after(fecSecado)) {
					fechaServicioCelo = servicio.getFecha();
					resV1 = true;
				}
			}
		}
		if (resV1) {
			modalUtil.mensajeAdvertencia("Secado debe ser después del último celo/servicio. ("+dateFormat.format(fechaServicioCelo)+")");
			txtFechaSecado.setText(null);
			fechaSecado = null;
			return false;
		}
		PartoModelo parto = servicioParto.obtenerPorIdVacaLactancia(vacaSecarCria.getIdAnimal(), lactanciaSecado);
		if (parto != null && parto.getFecha() != null) {
			if (parto.getFecha().after(fecSecado)) {
				modalUtil.mensajeAdvertencia("Secado debe ser después del parto. ("+dateFormat.format(parto.getFecha())+")");
				txtFechaSecado.setText(null);
				fechaSecado = null;
				return false;
			}
			if (parto.getDestete() != null && parto.getDestete().after(fecSecado)) {
				modalUtil.mensajeAdvertencia("Secado debe ser después del la fecha de destete. ("+dateFormat.format(parto.getDestete())+")");
				txtFechaSecado.setText(null);
				fechaSecado = null;
				return false;
			}
			List<Leche> pesasPorBorrar = null;
			//Validar que siguiente parto no sea posterior al secado
			PartoModelo partoSiguiente = servicioParto.obtenerPorIdVacaLactancia(vacaSecarCria.getIdAnimal(), (lactanciaSecado!=null)?(lactanciaSecado+1):null);
			if (partoSiguiente != null && partoSiguiente.getFecha() != null && 
					fecSecado.after(partoSiguiente.getFecha())) {
				modalUtil.mensajeAdvertencia("Secado debe ser antes del próximo parto. ("+dateFormat.format(partoSiguiente.getFecha())+")");
				txtFechaSecado.setText(null);
				fechaSecado = null;
				return false;
			} else if (partoSiguiente != null && partoSiguiente.getFecha() != null && 
					!compararFechaProximoParto(fecSecado, partoSiguiente.getFecha())) {
				txtFechaSecado.setText(null);
				fechaSecado = null;
				return false;
			} else if (partoSiguiente != null && partoSiguiente.getFecha() != null) {
				// validar que no tenga pesas de leche posteriores a la fecha secado.
				List<Leche> listaPesasPartoSig = servicioLeche.obtenerLechePorLactancia(vacaAnimal.getId(), fecSecado, partoSiguiente.getFecha());
				if (listaPesasPartoSig != null && !listaPesasPartoSig.isEmpty()) {
					Optional<ButtonType> respConfirmacion = modalUtil.mensajeConfirmacion(
							"Esta vaca tiene pesas de leche posterior a la fecha de secado indicada. "
							+ "Para aceptar esta fecha de secado, debe borrar antes esas pesas de leche. "
							+ "¿Desea que el programa borre las pesas por usted?");
					// Any answer other than OK, including closing the dialog, rejects the date and
					// deletes nothing.
					if (respConfirmacion.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
						txtFechaSecado.setText(null);
						fechaSecado = null;
						return false;
					} else {
						// The weighings are deleted only after the remaining checks pass.
						pesasPorBorrar = listaPesasPartoSig;
					}
				}
			}

			// The arguments are passed as (parto, secado) into parameters named (fechaSecado,
			// fechaParto), so the method computes secado minus parto, the days postpartum.
			if (parto != null && parto.getFecha() != null && !compararFechaPartoSecado(parto.getFecha(), fecSecado)) {
				txtFechaSecado.setText(null);
				fechaSecado = null;
				return false;
			}

			if (pesasPorBorrar != null) {
				for (Leche leche : pesasPorBorrar) {
					servicioLeche.eliminar(leche);
				}
			}

			if (parto != null && parto.getFecha() != null) {
				// Days from parto to secado shown in the form, e.g. parto 01/01 and secado 30/07
				// give 210.
				Long diferenciaDiasSecado = Util.obtenerDiferenciaDeDiasEntreFechas(parto.getFecha(), fecSecado);
				txtDiaSecado.setText(diferenciaDiasSecado.toString());
			}

			return true;
		} else {
			// Reached when the current lactation has no parto or the parto has no date.
			modalUtil.mensajeAdvertencia("No existe parto registrado para la lactancia "
				+ "("+lactanciaSecado+", no se puede registrar el secado.");
			txtFechaSecado.setText(null);
			fechaSecado = null;
			return false;
		}
	}

	/**
	 * Retorna verdadero si faltan 30 días o más para el próximo parto, o si el usuario acepta un secado más cercano.
	 * @param fechaSecado
	 * @param fechaProximoParto
	 * @return
	 */
	public boolean compararFechaProximoParto(Date fechaSecado, Date fechaProximoParto) {
		// Whole days by truncating integer division, e.g. 29.9 days gives 29 and asks for
		// confirmation; a daylight-saving hour shift can drop a day.
		long difFechas = fechaProximoParto.getTime() - fechaSecado.getTime();
		long diferenciaDias = difFechas / (1000 * 60 * 60 * 24);
		if (diferenciaDias < 30) {//dias
			Optional<ButtonType> respConfirmacion = modalUtil.mensajeConfirmacion("¿Secado con menos de 30 días antes de la próxima fecha de parto?");
			// Calling get() assumes the dialog always returns a button; an empty result would
			// throw.
			return (respConfirmacion.get().getButtonData() == ButtonBar.ButtonData.OK_DONE);
		} else {
			return true;
		}
	}

	/**
	 * Retorna verdadero si entre las dos fechas hay 210 días o más, o si el usuario acepta un secado más temprano.
	 * @param fechaSecado
	 * @param fechaParto
	 * @return 
	 */
	public boolean compararFechaPartoSecado(Date fechaSecado, Date fechaParto) {
		long difFechas = fechaParto.getTime() - fechaSecado.getTime();
		// Same truncation as above; 209 days and 23 hours counts as 209 and needs confirmation.
		long diferenciaDias = difFechas / (1000 * 60 * 60 * 24);
		if (diferenciaDias < 210) {//dias
			Optional<ButtonType> respConfirmacion = modalUtil.mensajeConfirmacion("¿Secado a los "+diferenciaDias+" días posparto?");
			return (respConfirmacion.get().getButtonData() == ButtonBar.ButtonData.OK_DONE);
		} else {
			return true;
		}
	}
	
	private Seleccion razonSeleccionada;//para pantalla seca
	
	/**
	 * Evento del combo de razón, para ficha secado.
	 * @param event
	 */
	@FXML
	public void seleccionarComboRazon(ActionEvent event) {
		@SuppressWarnings("unchecked")
		ComboBox<Seleccion> comboRazon = (ComboBox<Seleccion>) event.getSource();
		razonSeleccionada = comboRazon.getSelectionModel().getSelectedItem();
	}

	/**
	 * Muestra la pantalla de registro de toros.
	 * @param event
	 * @throws IOException cuando escribe error en la bitácora.
	 */
	@FXML
	public void mostrarPantallaIdentificacionToro(ActionEvent event) throws IOException {
		// When the sentinel check fails the whole application exits instead of opening the window.
		if (util.validacionSentinelPantalla()) {
			// Loaded from the system class path, so the FXML must be reachable there; a fresh
			// loader from the provider is used for each window.
			try (InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/IdentificacionToroControlador.fxml")) {
				Parent nuevaVentana = loader.get().load(is);
				Stage stage = new Stage();
				Scene sl = new Scene(nuevaVentana);
				stage.setScene(sl);
				stage.setTitle("Identificación de toros");
				stage.setResizable(false);
				stage.initStyle(StageStyle.UTILITY);
				stage.initModality(Modality.APPLICATION_MODAL);
				stage.show();
			} catch (IOException ex) {
				ex.printStackTrace();
				util.guardarError(ex);
			}
		} else {
			cerrar(event);
		}
	}

	/**
	 * Muestra la pantalla de registro de funcionario.
	 * @param event
	 * @throws IOException cuando escribe error en la bitácora.
	 */
	@FXML
	public void mostrarPantallaIdentificacionFuncionario(ActionEvent event) throws IOException {
		if (util.validacionSentinelPantalla()) {
			try {
				Map<String, Object> parametros = new HashMap<>();
				Stage actualStage = (Stage) apIdentificacion.getScene().getWindow();
				// A null tipoFuncionario is put on purpose so the key is present in the
				// parameters.
				parametros.put("tipoFuncionario", null);
				parametros.put("finca", EntradaDatos.FINCA);
				ventanaUtil.mostrar("Registrar/desactivar funcionarios", 
						IdentificacionFuncionarioControlador.class, actualStage, parametros);
			} catch (Exception ex) {
				ex.printStackTrace();
				util.guardarError(ex);
			}
		} else {
			cerrar(event);
		}
	}

	/**
	 * Muestra la pantalla donde se pueden seleccionar las razas de la finca.
	 * @param event
	 * @throws IOException cuando escribe error en la bitácora.
	 */
	@FXML
	public void mostrarPantallaSeleccionRazas(ActionEvent event) throws IOException {
		if (util.validacionSentinelPantalla()) {
			try {
				Map<String, Object> parametros = new HashMap<>();
				Stage actualStage = (Stage) apIdentificacion.getScene().getWindow();
				parametros.put("finca", EntradaDatos.FINCA);
				ventanaUtil.mostrar("Registrar razas de la finca", SeleccionarRazasFincaControlador.class, actualStage,
						parametros);
			} catch (Exception ex) {
				ex.printStackTrace();
				util.guardarError(ex);
			}
		} else {
			cerrar(event);
		}
	}
	

	/* Cierra la ventana actual*/
	@FXML
	public void cerrar(ActionEvent event) {
		txtIr.setText(null);
		btnIr.setOnAction(null);
		// Platform.exit ends the whole JavaFX application, not only this window.
		Platform.exit();
	}

	/**
	 * Evento que se presenta cuando se selecciona padre en el combo (y si es código nuevo,
	 * siempre y cuando se haya ingresado primero la fecha nacimiento).
	 * @param event
	 */
	@FXML
	@SuppressWarnings("unchecked")
	public void padreSeleccionado(ActionEvent event) {
		ComboBox<Seleccion> comboPadre = (ComboBox<Seleccion>) event.getSource();
		Seleccion valorSeleccionado = comboPadre.getSelectionModel().getSelectedItem();
		if (valorSeleccionado != null) {//puede estar null porque cargue el combo inicialmente.
			// The id "-2" marks a value typed by the user that is not in the list; it needs a
			// birth date before it can be taken.
			if (!valorSeleccionado.getId().equals("-2")) {
				//si es padre seleccionado de la lista, se asigna el objeto seleccionado:
				validarPadre(valorSeleccionado);
			}else if (fechaNacimiento == null) {
				modalUtil.mensajeError("Debe digitar la fecha de nacimiento primero.");
				cboPadreIdent.valueProperty().set(null);
				cargarListaPadreCombo();//limpia la lista sin el emoji
				txtFechaNacimiento.requestFocus();
			} else {
				//Mensaje si no existe el padre en la base de datos para que sea registrado
				//Verificación para queque si puede ser guardada
				if (valorSeleccionado.getDescripcion() != null && !valorSeleccionado.getDescripcion().trim().isEmpty()) {
					// The handler is removed before setValue so setting the value does not fire
					// this event again.
					cboPadreIdent.setOnAction(null);
					cboPadreIdent.setValue(valorSeleccionado);
					// Inside this branch the id is always "-2", so only the lookup by code below
					// runs.
					if (!valorSeleccionado.getId().equals("-2")) {//si no es selección nueva (emoji)
						padrePadres.setCodigo(valorSeleccionado.getDescripcion());
					} else {//mirar si existe en el listado nuevamente
						padrePadres = servicioPadres.obtenerPorCodigo(valorSeleccionado.getDescripcion());
						if (padrePadres != null) {
							//si existe entonces se asigna al animal cargado de la vaca 
							vacaAnimal.setIdPadre(padrePadres.getId());
						}else {
							padrePadres = new Padres();
							padrePadres.setCodigo(valorSeleccionado.getDescripcion());
						}
					}
					cargarListaPadreCombo();//actualice el listado de combo padres
				} else {
					cboPadreIdent.valueProperty().set(null);
					cargarListaPadreCombo();//limpia la lista sin el emoji
				}
			}
		} else {//si la selección se quita, se deben poner en null(ya que el evento se activa para valorSeleccionado null cuando digitan)
			// The event also fires with no selection while typing, so the father is cleared only
			// when the editor text is empty.
			if (cboPadreIdent.getEditor().getText().isEmpty()) {
				padreSeleccionadoCombo = null;
			}
		}
	}
	
	/**
	 * Evento que se ejecuta cuando se selecciona la madre del combo (y si es código nuevo,
	 * siempre y cuando se haya ingresado primero la fecha nacimiento).
	 * @param event
	 */
	@FXML
	@SuppressWarnings("unchecked")
	public void madreSeleccionada(ActionEvent event) {
		ComboBox<Seleccion> comboMadre = (ComboBox<Seleccion>) event.getSource();
		Seleccion valorSeleccionado = comboMadre.getSelectionModel().getSelectedItem();
		// A typed code that matches a registered mother is swapped for that mother's entry so it
		// is not treated as new.
		if (valorSeleccionado != null && valorSeleccionado.getId().equals("-2")) {//en caso que sea nuevo, verificar si existe en el listado original
			if (esMadreRegistrada(valorSeleccionado.getDescripcion())!=null) {
				//asignar el objeto seleccionado que ya existe:
				valorSeleccionado = esMadreRegistrada(valorSeleccionado.getDescripcion());
			}
		}
		// Keeps the current mother when the same code arrives with another id, so a duplicate
		// entry does not replace her.
		if (madreSeleccionadaCombo != null && valorSeleccionado != null &&
				valorSeleccionado.getDescripcion().equals(madreSeleccionadaCombo.getCodigo()) && 
				!valorSeleccionado.getId().equals(madreSeleccionadaCombo.getIdAnimal())) {//si los códigos son iguales pero los ids son diferentes, entonces coloque la que ya tenía
			cboMadreIdent.getSelectionModel().select(new Seleccion(madreSeleccionadaCombo.getIdAnimal(), madreSeleccionadaCombo.getCodigo()));
			valorSeleccionado = comboMadre.getSelectionModel().getSelectedItem();//volver a cargar objeto con el que tenía
		}
		// Reselecting the current mother does nothing, avoiding repeated validation and reloads.
		if (madreSeleccionadaCombo != null && valorSeleccionado != null && valorSeleccionado.getId().equals(madreSeleccionadaCombo.getIdAnimal())) {
			//no hacer nada si se repite objeto seleccionado al que ya tenía
		} else {
			// An empty description is handled like a cleared selection.
			if (valorSeleccionado != null && (!valorSeleccionado.getDescripcion().isEmpty())) {//puede estar null porque cargue el combo inicialmente.			
				if (!valorSeleccionado.getId().equals("-2")) {
					if (cboPadreIdent.isDisable()) {//esto cuando borran y seleccionan nuevo valor.
						cboPadreIdent.valueProperty().set(null);
					}
					cboPadreIdent.setDisable(false);
					//si es madre seleccionada de la lista, se asigna el objeto seleccionado:
					validarComboMadre(valorSeleccionado);
				} else if (fechaNacimiento == null) {
					modalUtil.mensajeError("Debe digitar la fecha de nacimiento primero.");
					cboMadreIdent.setValue(null);
					madreMadres = null;
					txtFechaNacimiento.requestFocus();
				} else {//entidad nueva madre
					//Mensaje si no existe la madre en la base de datos para que sea registrada
					Optional<ButtonType> resultModal = modalUtil.mensajeConfirmacion("Esta madre no existe en la base de datos. "
							+ "Desea registrarla como madre?");
					// A new mother is only created in memory here; the parto and generated breed
					// are reset because they belonged to the previous mother.
					if (resultModal.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
						cboMadreIdent.setValue(valorSeleccionado);
						madreMadres = new Madres();
						madreMadres.setIdFinca(EntradaDatos.FINCA);
						madreMadres.setCodigo(valorSeleccionado.getDescripcion());
						partoMadreSeleccionada = null;
						razaAutogenerada = null;
					} else {
						cboMadreIdent.setValue(null);
						btnCancelar.requestFocus();
					}
				}
			}  else {//si se elimina la selección se deben poner en null el objeto madre y padre(ya que el evento se activa para valorSeleccionado null cuando digitan)				
				// Clearing is ignored while the mother combo is disabled, so programmatic changes
				// do not reset the father.
				if (! cboMadreIdent.isDisable()) {
					if (cboMadreIdent.getEditor().getText().isEmpty()) {
						if (cboPadreIdent.isDisable()) {//esto cuando borran y seleccionan nuevo valor.
							cboPadreIdent.valueProperty().set(null);
						}
						cboPadreIdent.setDisable(false);
						razaAutogenerada = null;
						cargarListaPadreCombo();
						madreSeleccionadaCombo = null;
						vacaAnimal.setIdMadre(null);
					}
				}
			}
		}
	}
		
	/**
	 * Valida que la fecha nacimiento no se encuentre vacío
	 * @return
	 */
	private Boolean validarFechaNacimientoNoEmpty() {
		boolean result = true;
		//Verificar que se haya ingresado la fecha de nacimiento primero:
		if (txtFechaNacimiento.getText().isEmpty()) {
			modalUtil.mensajeError("Debe digitar la fecha de nacimiento primero.");
			result = false;
		}
		return result; 
	}
	
}
