/*
 * JavaFX controller code for registering a female animal born on the farm, and for recording a
 * weaning. Choosing a mother checks the birth date against the mother's exit date, her own birth
 * and her registered calvings. It then looks up the service before that date to derive the sire
 * and the breed. The mother, father and breed are written into vacaAnimal as Madres and Padres
 * records are found or built. fechaNacimiento must be set before either combo is validated. The
 * weaning part parses a date, checks it, computes the age in months and saves weaning and weight
 * for the animal and an optional twin.
 */
package com.fennemex.vampp.controlador;
import com.fennemex.vampp.constantes.CodigosRespuestaRaza;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.EspecieParametros;
import com.fennemex.vampp.entidad.Madres;
import com.fennemex.vampp.entidad.Padres;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.modelo.DatosDesteteModelo;
import com.fennemex.vampp.modelo.RespuestaRaza;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.VacaModelo;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioMadres;
import com.fennemex.vampp.servicio.ServicioPadres;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VacaUtil;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;

import javax.inject.Inject;

public class TarjetaCompletaControlador implements Initializable {
	@Inject
	private ServicioVaca servicioVaca;
	@Inject
	private ServicioServicio servicioServicio;
	@Inject
	private ModalUtil modalUtil;
	@Inject
	private Util util;
	@Inject
	private VacaUtil vacaUtil;
	@Inject
	private ServicioMadres servicioMadres;
	@Inject
	private ServicioPadres servicioPadres;
	@Inject
	private ServicioAnimal servicioAnimal;
	/**
	 * Animal being registered; the mother and father ids and the breed are written into it as they
	 * are resolved.
	 */
	private Animal vacaAnimal;
	@Inject
	private ServicioParto servicioParto;
	/**
	 * Found through the services, or built with only finca and animal id when no record exists, so
	 * a built one has no id to copy into vacaAnimal.
	 */
	private Madres madreMadres;
	private Padres padrePadres;
	/**
	 * Options scanned by esMadreRegistrada; must be non-null before that call.
	 */
	private List<Seleccion> madres;
	@FXML
	private TextField txtRazaIdent = new TextField();
	@FXML
	private TextField txtFechaNacimiento = new TextField();
	@FXML
	private ComboBox<Seleccion> cboPadreIdent;
	@FXML
	private ComboBox<Seleccion> cboMadreIdent;
	@FXML
	private Button btnCancelar = new Button();
	/**
	 * Must be set before either combo is validated; every date check below compares against it.
	 */
	private Date fechaNacimiento;
	private VacaModelo madreSeleccionadaCombo;
	private Animal padreSeleccionadoCombo;
	private String razaAutogenerada;
	private RespuestaRaza razaRespuesta;
	/**
	 * Sire derived from the mother's earlier service; validarPadre compares a new father choice
	 * against its code.
	 */
	private Seleccion seleccionarPadreAutogenerado;
	/**
	 * While non-null, validarPadre refuses any change of father.
	 */
	private Parto partoMadreSeleccionada;
	private DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	/**
	 * Resolves the mother from the chosen code, then runs verificarParto, validarMadreHija and
	 * validarMadre in order; the first that fails clears the mother, the breed and usually the
	 * calving, and later checks are skipped.
	 */
	private void validarComboMadre(Seleccion valorSeleccionado){
		if(fechaNacimiento == null) {
			modalUtil.mensajeError("Debe digitar la fecha de nacimiento primero.");
			// The reset is posted with Platform.runLater so the combo selection changes after the
			// current event finishes, not inside it.
			Platform.runLater(() -> {
				madreSeleccionadaCombo = null;
				partoMadreSeleccionada = null;
				cboMadreIdent.getSelectionModel().select(null);
			});
			btnCancelar.requestFocus();
			return;
		}
		if(valorSeleccionado != null) {
			Animal vacaSinSalida = servicioAnimal.obtenerPorCodigoSinSalida(valorSeleccionado.getDescripcion(),
						EntradaDatos.ANIMAL_HEMBRA);
			if(vacaSinSalida != null) {
				madreSeleccionadaCombo = servicioVaca.obtenerVacaAnimalPorId(vacaSinSalida.getId());
			}else {
				// No female without an exit matches the code, so the code is searched across the
				// farm's animals instead.
				List<Animal> listaVacasCodigo = servicioAnimal.consultarPorCodigo(valorSeleccionado.getDescripcion(), 
						EntradaDatos.FINCA);
				// Ascending by birth date, so the last element is the youngest animal with that
				// code; with births in 2015 and 2018, the 2018 animal becomes the mother.
				listaVacasCodigo.sort(Comparator.comparing(a -> a.getNacimiento()));
				madreSeleccionadaCombo = servicioVaca.obtenerVacaAnimalPorId(listaVacasCodigo.get((listaVacasCodigo.size() - 1)).getId());
			}
			if(verificarParto(madreSeleccionadaCombo)) {
				if (validarMadreHija(madreSeleccionadaCombo.getIdAnimal())) {
					if(validarMadre(madreSeleccionadaCombo)) {
						// validarMadre may already have resolved the Madres record, so the lookup
						// runs only when none is held yet.
						if(!(madreMadres != null)) {
							madreMadres = servicioMadres.obtenerPorIdAnimal(madreSeleccionadaCombo.getIdAnimal());
							if(madreMadres != null) {
								vacaAnimal.setIdMadre(madreMadres.getId());
							}
						}
					}else {
						Platform.runLater(() -> {
							madreSeleccionadaCombo = null;
							razaAutogenerada = null;
							partoMadreSeleccionada = null;
							cboMadreIdent.getSelectionModel().select(null);
						});
						btnCancelar.requestFocus();
					}
				}else {
					Platform.runLater(() -> {
						madreSeleccionadaCombo = null;
						razaAutogenerada = null;
						cboMadreIdent.getSelectionModel().select(null);
					});
				}
			}else {
				Platform.runLater(() -> {
					madreSeleccionadaCombo = null;
					razaAutogenerada = null;
					partoMadreSeleccionada = null;
					cboMadreIdent.getSelectionModel().select(null);
				});
			}
		}else {
			Platform.runLater(() -> {
				madreSeleccionadaCombo = null;
				razaAutogenerada = null;
				partoMadreSeleccionada = null;
				cboMadreIdent.getSelectionModel().select(null);
			});
		}
	}
	/**
	 * Returns true only when the birth date equals a registered calving of the mother, or when the
	 * user confirms a date before an incomplete calving history. With no registered calvings it
	 * returns false without any message. edadPartoEspecie must be loaded before this runs.
	 */
	public boolean validarMadreHija(Integer idMadre) {
		VacaModelo madreSeleccionada = servicioVaca.obtenerVacaAnimalPorId(idMadre);
		boolean existeParto = false;
		String partos = "";
		Date fechaSalida = madreSeleccionada.getFechaSalida();
		if(fechaSalida != null) {
			// after() is strict, so a birth on the mother's exit day itself is accepted.
			if(fechaNacimiento.after(fechaSalida)) {
				modalUtil.mensajeError("La madre ya había sido descartada cuando nació este animal. El nacimiento debe ser antes del descarte de la madre. " +
					this.util.convertirFormatoFecha(fechaSalida) + "");
				return false;
			}
		}
		// One day is added to the difference Util returns. The minimum is
		// edadPartoEspecie.getMinimo() months at 30.4 days each: with a minimum of 24, the gap
		// must reach 729.6 days, so a gap of 700 is rejected.
		long diasDiferencia = Util.obtenerDiferenciaDeDiasEntreFechas(fechaNacimiento, 
				madreSeleccionada.getNacimiento()) + 1;
		if(!fechaNacimiento.before(madreSeleccionada.getNacimiento()) && 
				!(diasDiferencia < ((edadPartoEspecie.getMinimo() * 30.4)))) {
			List<Parto> partosVaca = servicioParto.consultarPartosPorIdVaca(madreSeleccionada.getIdAnimal());
			if(!partosVaca.isEmpty()) {
				// Sorted by calving number, so index 0 is the earliest calving on record.
				partosVaca.sort(Comparator.comparing(Parto::getNumero));
				// The first recorded calving is not number 1, so earlier calvings were never
				// recorded and an earlier date cannot be matched; the user decides instead, and
				// only the OK_DONE button accepts.
				if(partosVaca.get(0).getNumero() > 1) {
					if(fechaNacimiento.before(partosVaca.get(0).getFecha())) {
						Optional<ButtonType> respConfirmacion = modalUtil.mensajeConfirmacion("La fecha de nacimiento es antes del primer parto " +
								"registrado de la madre (" + util.convertirFormatoFecha(partosVaca.get(0).getFecha()) + "). Continua?.");
						return respConfirmacion.get().getButtonData() == ButtonBar.ButtonData.OK_DONE;
					}
				}
				for(Parto parto:partosVaca) {
					// compareTo is exact to the millisecond, so a calving date differs from the
					// birth date if only its time of day differs; non-matching dates are gathered,
					// each followed by ", ", for the message.
					if(parto.getFecha().compareTo(fechaNacimiento) == 0) {
						existeParto = true;
					}else {
						partos = partos + dateFormat.format(parto.getFecha()) + ", ";
					}
				}
				if(!existeParto) {
					modalUtil.mensajeError("La fecha de nacimiento no concuerda con ninguno de los partos registrados de ésta madre. Partos registrados: " +
							partos);
				}
			}
		}else {
			modalUtil.mensajeError("La fecha de nacimiento de la hija está muy cerca del nacimiento de la madre o es anterior ( Madre nació " + this.util.convertirFormatoFecha(
					madreSeleccionada.getNacimiento()) + ", " + diasDiferencia + " días de diferencia)");
		}
		return existeParto;
	}
	/**
	 * Uses the service that servicioServicio returns for the mother and the birth date. A bull
	 * with a correct breed result fixes the father and breed and returns true. If the bull is
	 * missing, the father is cleared and it still returns true. With no service at all it returns
	 * false.
	 */
	private boolean validarMadre(VacaModelo vacaMadre) {
		Servicio vacaServicio = servicioServicio.obtenerAnterioresVaca(vacaMadre.getIdAnimal(), fechaNacimiento);
		if(vacaServicio != null) {
			Animal padreObtenido = servicioAnimal.obtenerPorId(vacaServicio.getIdToro());
			if(padreObtenido != null) {
				Animal madre = servicioAnimal.obtenerPorId(vacaMadre.getIdAnimal());
				// The current breed text is passed as the third argument; only the RAZA_CORRECTA
				// code is accepted, and any other code is shown as a warning.
				razaRespuesta = vacaUtil.calcularRaza(madre.getRaza(), padreObtenido.getRaza(), txtRazaIdent.getText());
				if(razaRespuesta.respuesta.getCodigo().equals(CodigosRespuestaRaza.RAZA_CORRECTA.getCodigo())) {
					razaAutogenerada = razaRespuesta.raza;
					txtRazaIdent.setText(razaRespuesta.raza);
					seleccionarPadreAutogenerado = new Seleccion(padreObtenido.getId(), padreObtenido.getCodigo());
					// The handler is removed during the programmatic selection so
					// padreSeleccionado does not run for it, and is restored afterwards.
					cboPadreIdent.setOnAction(null);
					cboPadreIdent.getSelectionModel().select(seleccionarPadreAutogenerado);
					cboPadreIdent.setOnAction(evento->padreSeleccionado(evento));
					// The father now follows from the mother, so the combo is locked.
					cboPadreIdent.setDisable(true);
					vacaAnimal.setRaza(razaRespuesta.raza);
					padrePadres = servicioPadres.obtenerPorIdAnimal(padreObtenido.getId());
					if(padrePadres != null) {
						vacaAnimal.setIdPadre(padrePadres.getId());
					}else {
						// A new Padres has no id yet, so vacaAnimal's father id is left unset.
						padrePadres = new Padres();
						padrePadres.setIdAnimal(padreObtenido.getId());
					}
					madreMadres = servicioMadres.obtenerPorIdAnimal(madre.getId());
					if(madreMadres != null) {
						vacaAnimal.setIdMadre(madreMadres.getId());
					}else {
						madreMadres = new Madres();
						madreMadres.setIdFinca(EntradaDatos.FINCA);
						madreMadres.setIdAnimal(madre.getId());
					}
					return true;
				}else {
					modalUtil.mensajeAdvertencia(razaRespuesta.respuesta.getCodigoDescripcion());
					return false;
				}
			}else {
				// The service names a bull that is not found: the mother is kept and the father is
				// cleared, again with the handler detached.
				if(!(madreMadres != null)) {
					madreMadres = new Madres();
					madreMadres.setIdFinca(EntradaDatos.FINCA);
					madreMadres.setIdAnimal(vacaMadre.getIdAnimal());
				}else {
					vacaAnimal.setIdMadre(madreMadres.getId());
				}
				cboPadreIdent.setOnAction(null);
				cboPadreIdent.valueProperty().set(null);
				cboPadreIdent.setOnAction(evento->padreSeleccionado(evento));
				vacaAnimal.setIdPadre(null);
			}
		}else {
			Madres madre = servicioMadres.obtenerPorIdAnimal(vacaMadre.getIdAnimal());
			if(madre != null) {
				vacaAnimal.setIdMadre(madre.getId());
			}
			// If no earlier service exists, madreMadres is only updated when a previous selection
			// has set it. The method returns false here, so the caller clears the mother.
			if(madreMadres != null) {
				madreMadres.setIdFinca(EntradaDatos.FINCA);
				madreMadres.setCodigo(vacaAnimal.getNombre());
			}
			return false;
		}
		return true;
	}
	/**
	 * Three outcomes: no birth date resets the combo, a locked case restores the previous father,
	 * and otherwise the father is checked and the breed recomputed. Since && binds tighter than
	 * ||, a non-null partoMadreSeleccionada alone is enough to trigger the lock warning.
	 */
	private void validarPadre(Seleccion padreSeleccionado) {
		if(padreSeleccionado != null) {
			if(fechaNacimiento == null) {
				modalUtil.mensajeError("Debe digitar la fecha de nacimiento primero.");
				cboPadreIdent.valueProperty().set(null);
				// The list is reloaded after clearing so the combo offers every father again.
				cargarListaPadreCombo();
				txtFechaNacimiento.requestFocus();
			}else if(razaAutogenerada != null && padreSeleccionadoCombo != null
					&& !padreSeleccionado.getDescripcion().equals(seleccionarPadreAutogenerado.getDescripcion()) 
					|| partoMadreSeleccionada != null) {
				modalUtil.mensajeAdvertencia("La madre digitada es una hembra de la finca. No se "
						+ "permite cambiar el padre a menos que se modifique la madre.");
				cboPadreIdent.setValue(new Seleccion(padreSeleccionadoCombo.getId(), 
						padreSeleccionadoCombo.getCodigo()));
			}else {
				padreSeleccionadoCombo = servicioAnimal.obtenerPorId(Util.convertirAInteger(padreSeleccionado.getId()));
				if(padreSeleccionadoCombo != null) {
					// A father born after the female is rejected; equal dates pass because
					// before() is strict.
					if(fechaNacimiento.before(padreSeleccionadoCombo.getNacimiento())){
						modalUtil.mensajeAdvertencia("La fecha de nacimiento de la hembra debe ser posterior al "
							+ "nacimiento del padre.");
						cboPadreIdent.valueProperty().set(null);
					}else {
						Animal madreSeleccionada = null;
						String razaPadre = null;
						String razaMadre = null;
						// Without a chosen mother the breed is computed from the father's breed
						// alone.
						razaMadre = madreSeleccionadaCombo == null ? null : madreSeleccionadaCombo.getRaza();
						if(padreSeleccionadoCombo.getRaza() != null) {
							razaPadre = padreSeleccionadoCombo.getRaza();
						}
						if(madreSeleccionadaCombo != null) {
							if(madreMadres == null) {
								madreMadres = servicioMadres.obtenerPorIdAnimal(madreSeleccionadaCombo.getIdAnimal());
								if(madreMadres == null) {
									madreMadres = new Madres();
									madreMadres.setIdFinca(EntradaDatos.FINCA);
									madreMadres.setIdAnimal(madreSeleccionadaCombo.getIdAnimal());
								}
							}					
						}
						// The third argument is null here, unlike validarMadre, so no typed breed
						// is considered.
						razaRespuesta = vacaUtil.calcularRaza(razaMadre, razaPadre, null);
						if(razaRespuesta.raza != null) {
							// The breed field is updated only when the mother's breed is known.
							if(razaMadre != null) {
								txtRazaIdent.setText(razaRespuesta.raza);
							}
							// An already held Padres record is kept; otherwise it is looked up, or
							// built with just the animal id.
							if(!(padrePadres != null)) {
								padrePadres = servicioPadres.obtenerPorIdAnimal(padreSeleccionadoCombo.getId());
								if(padrePadres == null) {
									padrePadres = new Padres();
									padrePadres.setIdAnimal(padreSeleccionadoCombo.getId());
								}
							}
						}
					}
				}
			}
		}
	}
	/**
	 * Linear scan by code; with duplicate codes the last match wins, and with no match it returns
	 * null.
	 */
	public Seleccion esMadreRegistrada(String codigoMadre) {
		Seleccion madreEncontrada = null;
		for(Seleccion seleccion:madres) {
			if(seleccion.getDescripcion().equals(codigoMadre)) {
				madreEncontrada = seleccion;
			}
		}
		return madreEncontrada;
	}
	private List<DatosDesteteModelo> listaDestetes;
	private Animal animalDestetar;
	private Animal animalDestetarGemelo;
	private Parto partoEncontrado;
	@FXML
	private TextField txtFechaDestete;
	@FXML
	private TextField txtPesoKilosGemelo;
	@FXML
	private TextField txtNumeroGemelo;
	@FXML
	private TextField txtEdadGemelo;
	/**
	 * Its minimum is read as months and multiplied by 30.4 in validarMadreHija.
	 */
	private EspecieParametros edadPartoEspecie;
	/**
	 * Null until validarFechaRegistroDestete parses a date, and reset to null by
	 * limpiarTabDestete.
	 */
	Date fechaRegistroDestete;
	@FXML
	private void aceptarDestete(ActionEvent event) {
		guardarRegistroDestete();
	}
	/**
	 * The main animal is saved with partoEncontrado and the twin with no calving; both use the
	 * same date and a price per kilo of 0.0. Any exception is printed and passed to
	 * util.guardarError instead of being rethrown, and then the tab is not cleared.
	 */
	private void guardarRegistroDestete() {
		try {
			boolean datosValidos = datosValidos();
			if(datosValidos) {
				Double pesoKilos = Util.convertirADouble(txtPesoDC.getText());
				Double precioKilo = 0.0;
				// With no main animal, a null id is passed on to the save.
				Integer idAnimalDestetar = animalDestetar != null? animalDestetar.getId() : null;
				guardarDesteteYPesoCorporal(idAnimalDestetar, fechaRegistroDestete, pesoKilos, precioKilo,
						null, partoEncontrado);
				if(animalDestetarGemelo != null) {
					Double pesoKilosGemelo = Util.convertirADouble(txtPesoKilosGemelo.getText());
					guardarDesteteYPesoCorporal(animalDestetarGemelo.getId(), fechaRegistroDestete, pesoKilosGemelo, precioKilo,
							null, null);
				}
				mostrarDestete();
				limpiarTabDestete();
			}
		}catch(Exception ex) {
			ex.printStackTrace();
			util.guardarError(ex);
		}
	}
	/**
	 * The date is checked first; weight is checked only when a main animal is set.
	 */
	public boolean datosValidos() {
		boolean datosValidos = fechaDesteteValida();	
		if(datosValidos) {
			if(animalDestetar != null) {
				datosValidos = validarPeso(txtPesoDC, animalDestetar);
			}
		}
		return datosValidos;
	}
	/**
	 * Checks run in order: missing date (false, no message), date later than
	 * EntradaDatos.VALOR_FECHA, date before the animal's birth, then validaEdadDestete.
	 */
	private boolean fechaDesteteValida() {
		boolean fechaDesteteValida;
		if(fechaRegistroDestete == null) {
			 fechaDesteteValida = false;
		}else if(fechaRegistroDestete.after(EntradaDatos.VALOR_FECHA)) {
			fechaDesteteValida = false;
			modalUtil.mensajeAdvertencia("Fechas en el futuro no son permitidas (" + 
					util.convertirFormatoFecha(fechaRegistroDestete) + "). La fecha actual (del sistema) es " + 
					util.convertirFormatoFecha(EntradaDatos.VALOR_FECHA));
		}else if(animalDestetar != null && fechaRegistroDestete.before(animalDestetar.getNacimiento())) {
			fechaDesteteValida = false;
			modalUtil.mensajeAdvertencia("La fecha de destete debe ser posterior al nacimiento del animal (" + 
					util.convertirFormatoFecha(fechaRegistroDestete) + ")");
		}else {
			fechaDesteteValida = validaEdadDestete();
		}
		return fechaDesteteValida;
	}
	@FXML
	private TextField txtNumeroDC;
	@FXML
	private TextField txtPesoDC;
	@FXML
	private TextField txtEdadDC;
	/**
	 * The number, age and weight fields start disabled, and the focus listener is added here, so
	 * this should run once per screen.
	 */
	private void configurarTabDestete() {
		txtNumeroDC.setDisable(true);
		txtNumeroGemelo.setDisable(true);
		txtEdadDC.setDisable(true);
		txtEdadGemelo.setDisable(true);
		txtPesoDC.setDisable(true);
		txtPesoKilosGemelo.setDisable(true);
		agregarAFechaDesteteListener();
		listaDestetes = new ArrayList<>();
	}
	/**
	 * Resets both the text fields and fechaRegistroDestete, and locks the weight fields again
	 * until the next date is entered.
	 */
	private void limpiarTabDestete() {
		txtFechaDestete.setText(null);
		txtNumeroDC.setText(null);
		txtNumeroGemelo.setText(null);
		txtEdadDC.setText(null);
		txtEdadGemelo.setText(null);
		txtPesoDC.setText(null);
		txtPesoKilosGemelo.setText(null);
		fechaRegistroDestete = null;
		txtPesoDC.setDisable(true);
		txtPesoKilosGemelo.setDisable(true);
	}
	private void agregarAFechaDesteteListener() {
		// Fires on both gaining and losing focus; the handler gets the new focus value as
		// focusValor.
		txtFechaDestete.focusedProperty().addListener(
			(observable, valorAnterior, focusValor) -> 
			alCambiarFocoFechaDestete(observable, valorAnterior, focusValor));
	}
	/**
	 * Age in months is (days + 1) / 30.4: a 213-day difference gives 214 / 30.4 ≈ 7.04. The twin
	 * shares the same birth, so it gets the same value.
	 */
	private void calcularEdad() {
		if(animalDestetar != null) {
			Double edadMeses = ((Util.obtenerDiferenciaDeDiasEntreFechas(fechaRegistroDestete, 
					animalDestetar.getNacimiento()) + 1) / 30.4);
			txtEdadDC.setText(Util.doubleToStringCondecimal(edadMeses));
			if(animalDestetarGemelo != null) {
				txtEdadGemelo.setText(Util.doubleToStringCondecimal(edadMeses));
			}
		}
	}
	public boolean validarFechaRegistroDestete() {
		// Cleared first, so blank or unparsable text leaves it null and the method returns false.
		fechaRegistroDestete = null;
		if(txtFechaDestete.getText() != null && !txtFechaDestete.getText().trim().isEmpty()) {
			Map<Integer, Date> mapaFecha = util.validarFecha(txtFechaDestete.getText());
			// Key 1 in the map from util.validarFecha marks a successful parse; the text is then
			// rewritten in the normalized format, and on failure it is blanked.
			if(mapaFecha.containsKey(1)) {
				fechaRegistroDestete = mapaFecha.get(1);
				txtFechaDestete.setText(util.convertirFormatoFecha(fechaRegistroDestete));
			}else {
				txtFechaDestete.setText("");
			}
		}
		return fechaRegistroDestete != null;
	}
}
