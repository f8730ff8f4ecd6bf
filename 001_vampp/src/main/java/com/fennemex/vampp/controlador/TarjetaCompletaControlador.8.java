/*
 * Checks a proposed calving date for the selected cow before the calving is recorded, talking to
 * the user through warning and confirmation dialogs. The single method reloads the cow's current
 * state, fetches its latest calving and the latest service tagged with the next lactation number,
 * then runs the checks in a fixed order: birth, duplicate calving, planned open date, purchase,
 * exit, previous calving, drying, weaning, age limits, abortion windows and gestation length. A
 * warning or a declined confirmation ends it with false. Along the way it may delete or re-date an
 * estimated service, set `aborto` and `gestacion`, fill the days-pregnant field, or build
 * `nuevoServicio`. `vacaAnimal`, `finca`, `edadPartoEspecie` and `diasAbortoEspecie` are read here
 * but never set, so they must be filled before the call.
 */
package com.fennemex.vampp.controlador;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoFinca;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.EspecieParametros;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Lotes;
import com.fennemex.vampp.entidad.Salida;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.modelo.PartoModelo;
import com.fennemex.vampp.modelo.VacaModelo;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioEspecieParametros;
import com.fennemex.vampp.servicio.ServicioLotes;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioSalida;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VacaUtil;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Optional;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;

import javax.inject.Inject;

public class TarjetaCompletaControlador  implements Initializable  {

	@Inject
	private ServicioServicio servicioServicio;
	@Inject
	private ServicioLotes servicioLotes;
	@Inject
	private ModalUtil modalUtil;
	@Inject
	private Util util;
	@Inject
	private VacaUtil vacaUtil;
	@Inject
	private ServicioAnimal servicioAnimal;
	@Inject
	private ServicioParto servicioParto;
	@Inject
	private ServicioEspecieParametros servicioEspecieParametros;
	@Inject
	private ServicioSalida servicioSalida;
	/**
	 * Only its id is used, to reload the cow's current state at the start of each validation.
	 */
	private Animal vacaAnimal;

	private DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

	/**
	 * The inline instances keep these controls non-null even if no FXML injection takes place.
	 */
	@FXML
	private CheckBox chkIdentificacionCria = new CheckBox();
	@FXML
	private TextField txtFechaParto = new TextField();
	@FXML
	private TextField txtDiasPrenez = new TextField();

	private Finca finca;
	/**
	 * Reloaded on every validation call, so it never carries a stale state between dates.
	 */
	private VacaModelo vacaSeleccionada;
	/**
	 * Used only in the duplicate-calving test, which applies only when this service has a date.
	 */
	private Servicio vacaServicio;
	/**
	 * Filled only when no prior service exists and the user accepts an estimated one. It is built
	 * here but not persisted by this method.
	 */
	private Servicio nuevoServicio;
	/**
	 * The latest service for lactation `numeroPartos + 1`, i.e. the pregnancy that would end in
	 * this calving.
	 */
	private Servicio ultimoServicioLactancia;
	/**
	 * Set true when the user confirms the date ends a pregnancy early. Read at the end to disable
	 * the calf identification checkbox.
	 */
	private Boolean aborto;
	/**
	 * Days between the service and the calving date, recorded together with `aborto`.
	 */
	private Long gestacion;
	
	@FXML
	private TextField txtFechaSecado;
	/**
	 * Cleared together with `txtFechaSecado` when the calving date falls after the animal's exit.
	 */
	private Date fechaSecado;

	/**
	 * Supplies day thresholds: `minimo` and `maximo` bound the abortion window of pregnancy, and
	 * `plausible` is the lactation length below which an abortion is treated as early fetal death.
	 */
	private EspecieParametros diasAbortoEspecie;
	private EspecieParametros edadPartoEspecie; // para la primera y sucesivas
												// edades de parto
	

	public boolean validacionesFecha(Date fecha) {
		// Never changed, so reaching the end without an early return yields true.
		boolean respuesta = true;
		boolean banderaCasoExcepcional = false;
		// A null result means no cow is selected, which jumps to the warning at the end of the
		// method.
		vacaSeleccionada = cargarEstadoActualDeVaca(vacaAnimal.getId());
		if (vacaSeleccionada != null) {
			// Services are looked up by the next lactation number. Example: a cow with 2 calvings
			// has the services leading to her third calving tagged with lactation 3.
			PartoModelo ultimoParto = servicioParto.obtenerUltimoPartoPorIdVaca(vacaSeleccionada.getIdAnimal());
			ultimoServicioLactancia = servicioServicio.ultimoEventoLactancia(vacaSeleccionada.getIdAnimal(),
					vacaSeleccionada.getNumeroPartos() + 1, null);
			// `after` is strict, so a date equal to the birth date is rejected too.
			if (!(fecha.after(vacaSeleccionada.getNacimiento()))) {
				modalUtil.mensajeAdvertencia("No es posible, debe ser posterior a la fecha de nacimiento de la faca.");
				return false;
			}
			// Age in months is (days + 1) / 30.4. Example: 900 days gives 901 / 30.4 = 29.64, so
			// `meses` is 29 while `edadMeses` keeps the fraction for the later comparisons.
			Double edadMeses = (((Util.obtenerDiferenciaDeDiasEntreFechas(vacaSeleccionada.getNacimiento(), fecha)+1)/30.4));
			
			int meses = edadMeses.intValue();
			// A date identical to the last recorded calving is a duplicate, but this only applies
			// when `vacaServicio` has a date.
			if (
					(vacaServicio != null && vacaServicio.getFecha() != null)
					&& 
					(ultimoParto != null && ultimoParto.getFecha() != null)    
					&&
					(fecha.equals(ultimoParto.getFecha()))
					){
				modalUtil.mensajeAdvertencia("El parto ya fue registrado");
				return false;

			} 
			// Dates on or after the cow's planned open date are rejected.
			if (vacaSeleccionada.getAbierta() != null && 
			(fecha.after(vacaSeleccionada.getAbierta())  || fecha.equals(vacaSeleccionada.getAbierta()))){
				modalUtil.mensajeAdvertencia("Debe ser antes de la fecha planeada abierta "+new SimpleDateFormat("dd/MM/yyyy").format(vacaSeleccionada.getAbierta()));
				return false;
			}
			 
			// Calving before purchase is allowed only after the user confirms it.
			if (vacaSeleccionada.getFechaCompra() != null && fecha.before(vacaSeleccionada.getFechaCompra())){
				Optional<ButtonType> result = modalUtil.mensajeConfirmacion("La fecha de parto es antes de la compra ("+new SimpleDateFormat("dd/MM/yyyy").format(vacaSeleccionada.getFechaCompra())+"). Se recomienda únicamente registrar el último parto antes de la compra. ¿Continuar?");
				if (result.get().getButtonData() != ButtonBar.ButtonData.OK_DONE ){
					return false;
				}
			}
			
	
			
			// A calving after the exit date is rejected, and the drying field and `fechaSecado`
			// are cleared as well.
			if (vacaSeleccionada.getIdSalida()!=null){
				Salida salida = servicioSalida.obtenerPorId(vacaSeleccionada.getIdSalida());
				if (salida != null && salida.getFecha()!=null && fecha.after(salida.getFecha())){
				   modalUtil.mensajeAdvertencia("Parto no puede ser después de la fecha salida del animal. (" + dateFormat.format(salida.getFecha())+")");
				   txtFechaSecado.setText(null);
				   fechaSecado=null;
				   return false;
				}
			}

			

			
			if (ultimoParto != null) {
				// This test runs before the one below with the same date condition, so when no
				// service exists the "no service registered" message takes precedence.
				if ( (!fecha.after(ultimoParto.getFecha())) && ultimoServicioLactancia == null){
					modalUtil.mensajeAdvertencia("No se ha registrado ningún servicio");
					return false;
				}
				if (!fecha.after(ultimoParto.getFecha())) {
					modalUtil.mensajeAdvertencia("Debe ser después del último parto ("+ dateFormat.format(ultimoParto.getFecha()) + ").");
					
					return false;
				} else if (ultimoParto.getSecadoFecha()!=null){
					if (!fecha.after(ultimoParto.getSecadoFecha())){
						modalUtil.mensajeAdvertencia("Debe ser después del último secado ("+new SimpleDateFormat("dd/MM/yyyy").format( ultimoParto.getSecadoFecha()) + ").");						
						return false;
					} else if (Util.obtenerDiferenciaDeDiasEntreFechas(ultimoParto.getSecadoFecha(), fecha) < servicioEspecieParametros.obtenerFincaCodigo(EntradaDatos.FINCA, "SECAPAR").getValorEstandar()){
						Optional<ButtonType> result = modalUtil.mensajeConfirmacion("No es probable un parto menos de "+( util.obtenerDiferenciaDeDiasEntreFechas(ultimoParto.getSecadoFecha(), fecha))+" días posterior al secado. ¿Desea continuar?");
						if (result.get().getButtonData() != ButtonBar.ButtonData.OK_DONE ){
							return false;
						}
					}
				}
				// Weaning checks apply only to dual-purpose and beef farms. A missing weaning asks
				// for confirmation when the cow has calved before, while a recorded weaning must
				// be strictly before the date.
				if (TipoFinca.DOBLE.getId().equals(finca.getTipo()) || TipoFinca.CARNE.getId().equals(finca.getTipo())) {
					if (ultimoParto.getDestete() == null && vacaSeleccionada.getNumeroPartos()>0){
						Optional<ButtonType> result = modalUtil.mensajeConfirmacion("Aún no se ha registrado el destete de esta vaca. ¿Continuar?");
						if (result.get().getButtonData() != ButtonBar.ButtonData.OK_DONE ){
							return false;
						}
					} else if (ultimoParto.getDestete() != null && !ultimoParto.getDestete().before(fecha)){
						    modalUtil.mensajeAdvertencia("La fecha de parto debe ser posterior al destete"+(new SimpleDateFormat("dd/MM/yyyy").format(ultimoParto.getDestete()) )+".");	
							return false; 
				    }
				}
			}
			// validación edad parto mínima de acuerdo con el parto actual.
			Integer numeroPartoActual = vacaSeleccionada.getNumeroPartos() + 1;
			// The minimum age grows by `valorEstandar` months per calving plus a fixed `minimo`.
			// Example: with values 12 and 12, a third calving needs 3 * 12 + 12 = 48 months, so a
			// 40-month cow is rejected.
			int edadMinimaParto = ((numeroPartoActual) * edadPartoEspecie.getValorEstandar().intValue())+edadPartoEspecie.getMinimo().intValue();
			if (meses < edadMinimaParto) {
				modalUtil.mensajeAdvertencia("La hembra es demasiado joven (" + meses + " meses) para el parto " + numeroPartoActual);
				return false;
			}
			// posible caso excepcional
			int edadExcepcionalParto = ((numeroPartoActual) * edadPartoEspecie.getValorEstandar())+edadPartoEspecie.getPlausible();
			if (meses <  edadExcepcionalParto ) {
				Optional<ButtonType> result = modalUtil.mensajeConfirmacion("Normalmente no es posible que el animal a los "+ meses+ " meses de edad tenga el parto número " + (vacaSeleccionada.getNumeroPartos() + 1) +". Debería revisar la fecha de nacimiento y el número de parto. ¿Desea continuar la entrada de este parto?");
				if (result.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
						return false;
				}
				Optional<ButtonType> resultDos = modalUtil.mensajeConfirmacion("Este sería un caso excepcional. ¿Continuar con el registro?");
				if (resultDos.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
					return false;
				}
				banderaCasoExcepcional = true;
			}			
			// validación edad parto de acuerdo con el parto actual.
			if (!banderaCasoExcepcional &&
					edadMeses < ( 12 + ((( vacaSeleccionada.getNumeroPartos() + 1) * EntradaDatos.GESTACION_ESTANDAR_ESPECIE) + 30) / 30.4)) {
				Optional<ButtonType> result = modalUtil.mensajeConfirmacion("El animal es muy joven (" + meses + " meses) para el parto "	+ (vacaSeleccionada.getNumeroPartos() + 1) + ". ¿Continuar?");
				if (result.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
						return false;
				}
			}
			// edad máxima parto dada la edad del parto.
			if (edadMeses > ((( vacaSeleccionada.getNumeroPartos() + 1) * EntradaDatos.GESTACION_ESTANDAR_ESPECIE) + 180) / 30.4 + 40) {
				Optional<ButtonType> result = modalUtil.mensajeConfirmacion("El animal es muy viejo (" + meses + " meses) para el parto "	+ (vacaSeleccionada.getNumeroPartos() + 1) + ". ¿Continuar?");
				if (result.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
					return false;
				}
			}
			// validación posible abortos con base en el último parto
			if (ultimoParto != null && ultimoParto.getFecha() != null && Util.obtenerDiferenciaDeDiasEntreFechas(fecha, ultimoParto.getFecha()) < diasAbortoEspecie.getPlausible()) {
				modalUtil.mensajeAdvertencia("Un aborto entre " + diasAbortoEspecie.getMinimo() + " y " + diasAbortoEspecie.getMaximo() + " días de preñez con menos de " + (diasAbortoEspecie.getPlausible())+ " días de lactancia se digita como muerte fetal temprana (DP.61 en el programa de registro de Exámenes y tratamientos)");
				return false;
			}

			// validaciones abortos antes y después de último servicio
			if (ultimoServicioLactancia != null) {
				// A calving before the last heat/service is rejected outright, and one fewer than
				// `minimo` days after it is rejected as early fetal death.
				if (fecha.before(ultimoServicioLactancia.getFecha()) ) {
					modalUtil.mensajeAdvertencia("La fecha de parto debe ser después del último celo/servicio ("	+ new SimpleDateFormat("dd/MM/yyyy").format(ultimoServicioLactancia.getFecha()) + ")");
					return false;
				} else if (Util.obtenerDiferenciaDeDiasEntreFechas(fecha, ultimoServicioLactancia.getFecha()) < diasAbortoEspecie.getMinimo()) {
					modalUtil.mensajeAdvertencia("Un aborto antes de " + diasAbortoEspecie.getMinimo() + " días de preñez se digita como muerte fetal temprana (DP.61 en el programa de Exámenes y tratamientos)");
					return false;
				} 
				if (util.obtenerDiferenciaDeDiasEntreFechas(fecha, ultimoServicioLactancia.getFecha()) < diasAbortoEspecie.getMaximo()  ){
					if (ultimoParto != null && ultimoParto.getFecha() != null && util.obtenerDiferenciaDeDiasEntreFechas(fecha, ultimoParto.getFecha()) < diasAbortoEspecie.getPlausible()){
						modalUtil.mensajeAdvertencia("Un aborto entre " + diasAbortoEspecie.getMinimo() + " y " + diasAbortoEspecie.getMaximo() + " días de preñez con menos de " + (diasAbortoEspecie.getPlausible())+ " días de lactancia se digita como muerte fetal temprana (DP.61 en el programa de registro de Exámenes y tratamientos)");
						return false;
					}				
				}
				// A gap under `maximo` days is asked about as an abortion. Declining only
				// continues for an estimated service with an exam date, so that the estimated
				// service can be reconciled with the calving date.
				if (util.obtenerDiferenciaDeDiasEntreFechas(fecha, ultimoServicioLactancia.getFecha()) < diasAbortoEspecie.getMaximo() ) {
					Optional<ButtonType> result = modalUtil.mensajeConfirmacion("¿Aborto ("+diasAbortoEspecie.getMinimo()+" hasta "+diasAbortoEspecie.getMaximo()+") días de preñez?");
					if (result.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {

						if ( !Boolean.TRUE.equals(ultimoServicioLactancia.getFechaEstimada()) ){
							return false;
						}
						if (ultimoServicioLactancia.getFechaExamen() == null){
							return false;
						}
						// The estimated conception, `fecha` minus the standard gestation, must
						// fall before the exam and after the last calving. Otherwise the user is
						// told to redo the exam with the implied days of pregnancy.
						if (!util.sumarRestarDias(fecha, -EntradaDatos.GESTACION_ESTANDAR_ESPECIE).before(ultimoServicioLactancia.getFechaExamen())
								|| (ultimoParto == null) || (ultimoParto.getFecha()==null) || !util.sumarRestarDias(fecha, -EntradaDatos.GESTACION_ESTANDAR_ESPECIE).after(ultimoParto.getFecha())){
							Date fechaEstimadaCompleta = util.sumarRestarDias(fecha, -EntradaDatos.GESTACION_ESTANDAR_ESPECIE);
							modalUtil.mensajeAdvertencia("Si el parto es normal, usted debe borrar el examen reproductivo del "+ultimoServicioLactancia.getFechaExamen()+" y digitarlo de nuevo con  " + util.obtenerDiferenciaDeDiasEntreFechas(ultimoServicioLactancia.getFechaExamen(), fechaEstimadaCompleta)+ " dias de preñez");	
							return false;
						}
										
						Date fechaEstimada = util.sumarRestarDias(fecha, -EntradaDatos.GESTACION_ESTANDAR_ESPECIE);
						// If an earlier real (non-estimated) service lies within the maximum
						// gestation, the estimated service can be deleted so the real one explains
						// the calving. Acceptance returns true immediately.
						Servicio servicioAnterior = servicioServicio.obtenerAnterior(vacaSeleccionada.getIdAnimal(), (vacaSeleccionada.getNumeroPartos() + 1),	ultimoServicioLactancia.getFecha());
						if (servicioAnterior != null && !Boolean.TRUE.equals(servicioAnterior.getFechaEstimada() ) ) {
							if	(util.obtenerDiferenciaDeDiasEntreFechas(servicioAnterior.getFecha(), fecha)  <= EntradaDatos.GESTACION_ESTANDAR_MAXIMO){
								Optional<ButtonType> resultado = modalUtil.mensajeConfirmacion( "¿Está seguro de la fecha de parto? Si la fecha de parto es correcta el servicio estimado del día "+ultimoServicioLactancia.getFecha()+" se elimina. En tal caso, el servicio registrado del "+servicioAnterior.getFecha()+" sería el que dio origen al parto. ¿Continuar?");
								if (resultado.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
									servicioServicio.eliminar(ultimoServicioLactancia);
									return true;
								}
							}
						}
						
						// When the latest service on or after the estimated conception is this
						// same service, its date can be moved to the estimated conception and
						// saved.
						Servicio servicioSiguiente = servicioServicio.obtenerUltimoPosterior(vacaSeleccionada.getIdAnimal(), (vacaSeleccionada.getNumeroPartos() + 1), fechaEstimada);
						if (servicioSiguiente != null && servicioSiguiente.getFecha().equals(ultimoServicioLactancia.getFecha())){
							Optional<ButtonType> resultado= modalUtil.mensajeConfirmacion("¿Está seguro de la fecha de parto? Si la fecha de parto es correcta el servicio estimado del día "+ultimoServicioLactancia.getFecha()+" se cambiará  por "+ fechaEstimada +" para ajustar la gestación con la fecha de parto. ¿Continuar?");
							if (resultado.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
								ultimoServicioLactancia.setFecha(fechaEstimada);
								servicioServicio.actualizar(ultimoServicioLactancia);
								return true;
							}	
						}
					} else if (vacaSeleccionada.getNumeroPartos() == 0) {
						Optional<ButtonType> resultado = modalUtil.mensajeConfirmacion("¿El animal entró en ordeño?");
						if (resultado.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
							modalUtil.mensajeAdvertencia("Este evento no aumenta el número de parto. Debe registrarse como muerte fetal temprana (DP.61 en el programa de registro de Exámenes y tratamientos).");
							return false;
						} else {
							aborto = true;
							gestacion = util.obtenerDiferenciaDeDiasEntreFechas(fecha, ultimoServicioLactancia.getFecha());
						}
					
					} else {
						aborto = true;
						gestacion = util.obtenerDiferenciaDeDiasEntreFechas(fecha, ultimoServicioLactancia.getFecha());
					}
				}

				// Over the maximum gestation, an estimated service with an exam date is first
				// offered a move to `fecha` minus the standard gestation, provided that date lies
				// between the last calving and the exam.
				if (util.obtenerDiferenciaDeDiasEntreFechas(fecha, ultimoServicioLactancia.getFecha()) > EntradaDatos.GESTACION_ESTANDAR_MAXIMO ) {					
					if ( Boolean.TRUE.equals(ultimoServicioLactancia.getFechaEstimada()) && ultimoServicioLactancia.getFechaExamen() != null) {
						Date fechaEstimada = util.sumarRestarDias(fecha, -EntradaDatos.GESTACION_ESTANDAR_ESPECIE);
						if (ultimoParto != null && ultimoParto.getFecha() != null && fechaEstimada.before(ultimoServicioLactancia.getFechaExamen()) && fechaEstimada.after(ultimoParto.getFecha()))	{
							Optional<ButtonType> resultado = modalUtil.mensajeConfirmacion( "¿Está seguro de la fecha de parto? Si la fecha de parto es correcta el servicio estimado del día "+ultimoServicioLactancia.getFecha()+" se cambiará  por "+ fechaEstimada +" para ajustar la gestación con la fecha de parto. ¿Continuar?");
							if (resultado.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
								ultimoServicioLactancia.setFecha(fechaEstimada);
								servicioServicio.actualizar(ultimoServicioLactancia);
								return true;
							}		
						}
					}						
					Optional<ButtonType> resultado = modalUtil.mensajeConfirmacion("Con esa fecha de parto, la gestación sería de más de "+EntradaDatos.GESTACION_ESTANDAR_MAXIMO+" días. ¿Aun así desea continuar?");
					if (resultado.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
						return false;
					} else {

						// si la finca es de leche puede ser un caso Especial
						if (finca.getTipo().equals(TipoFinca.LECHE.getId())){
							if (util.obtenerDiferenciaDeDiasEntreFechas(fecha, ultimoServicioLactancia.getFecha()) < (EntradaDatos.GESTACION_ESTANDAR_MAXIMO + 7) ){
								Optional<ButtonType> result = modalUtil.mensajeConfirmacion("La duración de la gestación está fuera del límite máximo "+ EntradaDatos.GESTACION_ESTANDAR_MAXIMO +".  Si usted asegura que la cría pertenece al toro y a la fecha de servicio registrada puede registrar el parto como un caso excepcional.  ¿Desea registrar el parto con esta fecha?");
								if (result.get().getButtonData() == ButtonBar.ButtonData.OK_DONE ){
									return true;
								} else {
									Optional<ButtonType> res = modalUtil.mensajeConfirmacion("Con más de "+EntradaDatos.GESTACION_ESTANDAR_MAXIMO+" días de preñez, el programa crea un servicio a " +EntradaDatos.GESTACION_ESTANDAR_ESPECIE +" días antes del parto, con toro desconocido.");
									if (res.get().getButtonData() == ButtonBar.ButtonData.OK_DONE ){
										return true;
									}
								}
								return false;
							}												
						}					
						Optional<ButtonType> res = modalUtil.mensajeConfirmacion("Con más de "+EntradaDatos.GESTACION_ESTANDAR_MAXIMO+ " días de preñez, el programa crea un servicio a " + EntradaDatos.GESTACION_ESTANDAR_ESPECIE+ " días antes del parto, con toro desconocido.");	
						if (res.get().getButtonData() == ButtonBar.ButtonData.OK_DONE ){
							return true;
						} else {
							return false;
						}
					}		
				} else if (util.obtenerDiferenciaDeDiasEntreFechas(fecha, ultimoServicioLactancia.getFecha()) > EntradaDatos.GESTACION_ESTANDAR_PLAUSIBLE){
						Optional<ButtonType> res =  modalUtil.mensajeConfirmacion("Preñez de más de "+ EntradaDatos.GESTACION_ESTANDAR_PLAUSIBLE +" días es poco probable. Usted debería revisar la fecha de servicio. ¿Desea continuar?");
						if (res.get().getButtonData() == ButtonBar.ButtonData.OK_DONE){
							return true;
						} else {
							return false;
						}							
				}
			}

			// With an estimated service and a gap of at least `maximo` days, the user is asked
			// whether the calving was normal. If not, they are asked about an abortion, and first
			// calvings also need the milking confirmation.
			if (ultimoServicioLactancia != null && ultimoServicioLactancia.getFecha() != null && ultimoServicioLactancia.getFechaEstimada() != null && ultimoServicioLactancia.getFechaEstimada() ) {
				if (util.obtenerDiferenciaDeDiasEntreFechas(fecha, ultimoServicioLactancia.getFecha()) >= diasAbortoEspecie.getMaximo()) {
					Optional<ButtonType> res =  modalUtil.mensajeConfirmacion("¿La vaca parió normalmente?");
					if (res.get().getButtonData() == ButtonBar.ButtonData.OK_DONE){
						return true;
					} else {
						Optional<ButtonType> result = modalUtil.mensajeConfirmacion("¿Aborto ("	+ diasAbortoEspecie.getMinimo() + " hasta "+ diasAbortoEspecie.getMaximo() + ") días de preñez?");
						if (result.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
							aborto = true;
							gestacion = util.obtenerDiferenciaDeDiasEntreFechas(fecha,ultimoServicioLactancia.getFecha());
						}
						if (vacaSeleccionada.getNumeroPartos() == 0) {
							Optional<ButtonType> resultado = modalUtil.mensajeConfirmacion("¿El animal entró en ordeño?");
							if (resultado.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
								return true;
							} else {
								modalUtil.mensajeAdvertencia("Este evento no aumenta el número de parto. Debe registrarse como muerte fetal temprana (DP.61 en el programa de registro de Exámenes y tratamientos).");
								return false;
							}
						}
					}
				}
			}			
			// When the calving ends an abortion, the calf identification checkbox is disabled.
			if (aborto) {
				this.chkIdentificacionCria.setDisable(aborto);
			}
			// Queries the same service as at the start. It drives both the days-pregnant display
			// and the no-service branch below.
			Servicio ultimoServ = servicioServicio.ultimoEventoLactancia(vacaSeleccionada.getIdAnimal(), (vacaSeleccionada.getNumeroPartos() + 1), null);		
			if (ultimoParto != null && ultimoParto.getFecha() != null) {
				Long diasUltimaLactancia = util.obtenerDiferenciaDeDiasEntreFechas(fecha, ultimoParto.getFecha());	
			}
			
			if (ultimoServ != null) {
				Long diasPrenez = util.obtenerDiferenciaDeDiasEntreFechas(fecha, ultimoServ.getFecha());		
				txtDiasPrenez.setText(diasPrenez.toString());
			} 
			
			
		    // With no service, non-dairy cows that have calved before may get an estimated
		    // service; dairy cows that have calved before are rejected. First calvings pass on any
		    // farm.
		    if (ultimoServ == null) {
				if (!finca.getTipo().equals(TipoFinca.LECHE.getId()) && (vacaSeleccionada.getNumeroPartos()>0)) {
					Optional<ButtonType> result = modalUtil.mensajeConfirmacion("No existe un servicio previo a esta fecha de parto. Si desea el sistema puede estimar la fecha; esto creará un servicio "+EntradaDatos.GESTACION_ESTANDAR_ESPECIE+" días antes del parto con toro desconocido. ¿Crear el servicio?");
					if (result.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
						return false;
					} else {

						Animal vacaAnimal = servicioAnimal.obtenerPorId(vacaSeleccionada.getIdAnimal());
						// The estimated service date must pass `validarFechaServicio`. On failure
						// the calving date field is emptied and the user is asked to review it.
						Boolean validacionServicio = vacaUtil.validarFechaServicio(util.sumarRestarDias(fecha,	-EntradaDatos.GESTACION_ESTANDAR_ESPECIE), vacaAnimal);
						if (!validacionServicio) {
							if (ultimoServicioLactancia != null) {
								if (ultimoServicioLactancia.getFecha() != null) {
								}
								if (ultimoServicioLactancia.getIdToro() != null) {
								}
								if (ultimoServicioLactancia.getResultado() != null) {
								}
							}
							fecha = null;
							txtFechaParto.clear();
							txtFechaParto.setText(null);
							modalUtil.mensajeAdvertencia("No es posible crear el servicio "+EntradaDatos.GESTACION_ESTANDAR_ESPECIE+" días antes de la fecha de parto indicada. El mensaje anterior explica la razón. Revise la fecha de parto!");
							return false;
						}

						// The new service is marked estimated with result "+" for lactation n + 1.
						// It takes the bull of the cow's lot on the estimated date, or the
						// unknown-bull code when there is none.
						nuevoServicio = new Servicio();
						Date fechaEstimada = util.sumarRestarDias(fecha, -EntradaDatos.GESTACION_ESTANDAR_ESPECIE);
						Lotes vacaLote = servicioLotes.obtenerLoteAnimal(fechaEstimada, vacaSeleccionada.getIdAnimal());
						if (vacaLote != null && vacaLote.getLote() != null) {
							Integer idToroLote = servicioLotes.obtenerToroLote(EntradaDatos.FINCA, fechaEstimada, vacaLote.getLote());
							if (idToroLote != null) {
								nuevoServicio.setIdToro(idToroLote);
							}
						}

						// Resets `aborto`, since a created full-term service means this calving is
						// not an abortion.
						aborto = false;
						nuevoServicio.setFecha(fechaEstimada);
						nuevoServicio.setFechaEstimada(true);
						nuevoServicio.setLactancia((vacaSeleccionada.getNumeroPartos() + 1));
						nuevoServicio.setComentario("");
						nuevoServicio.setFechaExamen(null);
						nuevoServicio.setIdFuncionario(null);
						nuevoServicio.setResultado("+");
						nuevoServicio.setIdAnimal(vacaSeleccionada.getIdAnimal());
						if (ultimoParto != null && ultimoParto.getFecha() != null) {
							Long diasUltimaLactancia = util.obtenerDiferenciaDeDiasEntreFechas(ultimoParto.getFecha(), fecha);	
						}
						if (nuevoServicio.getIdToro() == null) {
							nuevoServicio.setIdToro(EntradaDatos.COD_TORO_DESCONOCIDO);
						}
					}
				} else if (vacaSeleccionada.getNumeroPartos()>0){
					modalUtil.mensajeAdvertencia("No existe un servicio previo a esta fecha de parto");
					return false;
				}
			}
			// Reached when every check passed or was confirmed.
			return respuesta;
		}	
		// Reached only when the cow's current state could not be loaded.
		modalUtil.mensajeAdvertencia("Indique primero el número o nombre de la vaca.");
		return false;
	}

}
