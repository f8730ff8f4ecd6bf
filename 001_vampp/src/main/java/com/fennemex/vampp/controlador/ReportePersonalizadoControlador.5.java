/*
 * Fills in the columns of a custom livestock report row by row, each busquedaDatos method taking
 * the list of ReportePersonalizadoModelo rows, writing values into them in place and returning the
 * same list. Most methods run one bulk query for the farm and report date and match its records to
 * rows by animal id; busquedaDatosLote and busquedaDatosRegistro instead query the services once
 * or more per row. Whenever a column receives data, the matching flag in modeloVerifica is set to
 * true, so modeloVerifica, salidos and sexo must be assigned before any of these methods runs.
 * Every method logs and rethrows its failures wrapped in a single exception type.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoFincaConfiguracion;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.entidad.Grupo;
import com.fennemex.vampp.entidad.Lotes;
import com.fennemex.vampp.entidad.Madres;
import com.fennemex.vampp.entidad.Padres;
import com.fennemex.vampp.entidad.Registro;
import com.fennemex.vampp.entidad.Secado;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.excepcion.UtilExcepcion;
import com.fennemex.vampp.modelo.PartoActualModelo;
import com.fennemex.vampp.modelo.PesoActualModelo;
import com.fennemex.vampp.modelo.ReportePersonalizadoModelo;
import com.fennemex.vampp.modelo.SecadoActualModelo;
import com.fennemex.vampp.modelo.ServicioActualModelo;
import com.fennemex.vampp.modelo.TratamientoModelo;
import com.fennemex.vampp.modelo.VerificacionReportePersonalizadoModelo;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioGrupo;
import com.fennemex.vampp.servicio.ServicioLotes;
import com.fennemex.vampp.servicio.ServicioMadres;
import com.fennemex.vampp.servicio.ServicioPadres;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioPesos;
import com.fennemex.vampp.servicio.ServicioRegistro;
import com.fennemex.vampp.servicio.ServicioSecado;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.servicio.ServicioTratamiento;
import com.fennemex.vampp.util.Util;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import javafx.fxml.Initializable;

import javax.inject.Inject;

/**
 * Controller for the custom livestock report.
 * Loads each group of report data (drying, lots, weights, calving, breeding,
 * treatments, configuration and registration) and copies it onto the animals
 * in the list.
 */
public class ReportePersonalizadoControlador implements Initializable {

	/**
	 * Each injected service is used only to read data. None of them is written to here.
	 */
	@Inject private ServicioAnimal servicioAnimal;
	@Inject private ServicioConfiguracion servicioConfiguracion;
	@Inject private ServicioPadres servicioPadres;
	@Inject private ServicioParto servicioParto;
	@Inject private ServicioServicio servicioServicio;
	@Inject private ServicioSecado servicioSecado;
	@Inject private ServicioTratamiento servicioTratamiento;
	@Inject private ServicioMadres servicioMadres;
	@Inject private ServicioRegistro servicioRegistro;
	@Inject private ServicioLotes servicioLote;
	@Inject private ServicioGrupo servicioGrupo;
	@Inject private ServicioPesos servicioPesos;
	/**
	 * This instance is used for error logging and for sumarRestarDias. The other helpers are
	 * called statically on Util.
	 */
	@Inject private Util util;

	/**
	 * Holds one flag per report column, set to true here whenever a lookup yields data for that
	 * column. It is dereferenced without a null check, so it must be assigned before any
	 * busquedaDatos call.
	 */
	private VerificacionReportePersonalizadoModelo modeloVerifica;
	/**
	 * Passed unchanged to every bulk query. How it filters the results is decided by the services.
	 */
	private Boolean salidos;
	/**
	 * Expected to be "H", "M" or another value meaning both. It must not be null, because equals
	 * is called on it.
	 */
	private String sexo;

	/**
	 * Runs one drying query for the farm as of VALOR_FECHA and then scans it once per row. The
	 * total cost therefore grows with rows times records.
	 */
	private List<ReportePersonalizadoModelo> busquedaDatosSecados(List<ReportePersonalizadoModelo> listaAnimales) {
		try {
			List<SecadoActualModelo> listaSecado = servicioSecado.consultarSecadoActual(EntradaDatos.FINCA, EntradaDatos.VALOR_FECHA, salidos);
		// A null result leaves both the rows and the flags untouched. An empty list still turns
		// all five drying flags on, even though no row is filled.
		if(listaSecado!=null) {
			this.modeloVerifica.setSecado(true);
			this.modeloVerifica.setAntibiotico(true);
			this.modeloVerifica.setSelladorInt(true);
			this.modeloVerifica.setComentarioSeca(true);
			this.modeloVerifica.setSeca(true);
			
			for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
				Integer idAnimal = Util.convertirAInteger(eleAnimal.getId());
				// findAny returns one matching record. If a query returns several records for the
				// same animal, the code does not choose which one is used.
				Optional<SecadoActualModelo> secado = listaSecado.stream().filter(r->r.getIdAnimal().equals(idAnimal)).findAny();
				if(secado.isPresent()) {
					eleAnimal.setSecado(secado.get().getFecha());
					eleAnimal.setAntibiotico(secado.get().getAntibiotico());
					eleAnimal.setSelladorInt(secado.get().getSelladorInterno());
					eleAnimal.setComentarioSeca(secado.get().getComentario());
					eleAnimal.setSeca(secado.get().getDiasSeca());
				}
			}
		}
			return listaAnimales;
		} catch (Exception ex) {
			ex.printStackTrace();
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando busquedaDatosSecados", ex);
		}
	}
	
	/**
	 * Unlike the bulk lookups, this method makes one lot query per row, and one group query per
	 * row that has two or more lots.
	 */
	private List<ReportePersonalizadoModelo> busquedaDatosLote(List<ReportePersonalizadoModelo> listaAnimales) {
		try {
		for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
			Integer idAnimal = Util.convertirAInteger(eleAnimal.getId());
			List<Lotes> listaLotes = servicioLote.obtenerPorIdAnimalOrdenFecha(idAnimal);
			if(listaLotes!=null && !listaLotes.isEmpty()) {
				// The first entry of the date-ordered list is treated as the current lot, and the
				// second as the previous one, so the code depends on the service returning the
				// current lot first.
				Lotes lote = listaLotes.get(0);
				// Gives the days between the current lot's date and the report date. This value
				// goes into the Dlote column.
				Long dias = Util.obtenerDiferenciaDeDiasEntreFechas(lote.getFecha(), EntradaDatos.VALOR_FECHA);
				eleAnimal.setDlote(dias);
				this.modeloVerifica.setDlote(true);
				if(listaLotes.size()>1) {
					Lotes penunLote = listaLotes.get(1);
					// Finds the group whose number matches the previous lot within the farm and
					// shows the first match's name. With no match, LoteAnt stays unset.
					List<Grupo> listaGrupos = servicioGrupo.consultarPorNumero(EntradaDatos.FINCA, penunLote.getLote());
					if(listaGrupos!=null && !listaGrupos.isEmpty()) {
						Grupo grupo = listaGrupos.get(0);
						eleAnimal.setLoteAnt(grupo.getNombre());
						this.modeloVerifica.setLoteAnt(true);
					}
				}
			}
		}
			return listaAnimales;
		} catch (Exception ex) {
			ex.printStackTrace();
			this.util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando busquedaDatosLote", ex);
		}
	}
	
	private List<ReportePersonalizadoModelo> busquedaDatosPesos(List<ReportePersonalizadoModelo> listaAnimales) {
		try {
		// Works out the animal-type filter for the weight query. For example, "H" gives only the
		// female constant, "M" gives only the male constant, and "X" gives both joined by a comma.
		String tipoAnimal = sexo.equals("H") ? EntradaDatos.ANIMAL_HEMBRA.toString() :  
						sexo.equals("M") ? EntradaDatos.ANIMAL_MACHO.toString() : EntradaDatos.ANIMAL_HEMBRA.toString() + "," + EntradaDatos.ANIMAL_MACHO.toString();
		List<PesoActualModelo> listaPesos = servicioPesos.consultarPesoActual(EntradaDatos.FINCA, tipoAnimal, EntradaDatos.VALOR_FECHA, salidos);
		// As with drying, a non-null result turns all nine weight flags on, even when no row
		// matches.
		if(listaPesos!=null) {
			this.modeloVerifica.setFechaPesa(true);
			this.modeloVerifica.setDpeso(true);
			this.modeloVerifica.setGandiaria(true);
			this.modeloVerifica.setGanprom(true);
			this.modeloVerifica.setPesoPenult(true);
			this.modeloVerifica.setPesoGanado(true);
			this.modeloVerifica.setKgPeso1(true);
			this.modeloVerifica.setUltPeso(true);
			this.modeloVerifica.setPesoNacim(true);
			
			for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
				Integer idAnimal = Util.convertirAInteger(eleAnimal.getId());
				Optional<PesoActualModelo> peso = listaPesos.stream().filter(r->r.getIdAnimal().equals(idAnimal)).findAny();
				if(peso.isPresent()) {
					eleAnimal.setFechaPesa(peso.get().getFecha());
					eleAnimal.setUltPeso(peso.get().getKgPeso());
					eleAnimal.setPesoNacim(peso.get().getPesoNacimiento());
					eleAnimal.setPesoPenult(peso.get().getKgPesoAnterior());
					eleAnimal.setGandiaria(peso.get().getGananciaDiaria());
					eleAnimal.setGanprom(peso.get().getGananciaPromedio());
					eleAnimal.setPesoGanado(peso.get().getPesoGanado());
					eleAnimal.setDpeso(peso.get().getDiasPeso());
					eleAnimal.setKgPeso1(peso.get().getKgPrimeraPesa());
				}
			}
		}
		
			return listaAnimales;
		} catch (Exception ex) {
			ex.printStackTrace();
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando busquedaDatosLote", ex);
		}
	}
	
	/**
	 * Copies the calving data for each matched row, and derives two values from it: whether the
	 * animal is nursing and its days in lactation.
	 */
	private List<ReportePersonalizadoModelo> busquedaDatosParto(List<ReportePersonalizadoModelo> listaAnimales) {
		try {
		List<PartoActualModelo> listaPartos = servicioParto.consultarPartoActual(EntradaDatos.FINCA, EntradaDatos.VALOR_FECHA, salidos);
		if(listaPartos!=null) {
			this.modeloVerifica.setParto(true);
			this.modeloVerifica.setDposparto(true);
			this.modeloVerifica.setHistoria(true);
			this.modeloVerifica.setComentarioParto(true);
			this.modeloVerifica.setDestetada(true);
			this.modeloVerifica.setIep(true);
			this.modeloVerifica.setParto1erServ(true);
			this.modeloVerifica.setPartoServ(true);
			this.modeloVerifica.setEdadpp(true);
			this.modeloVerifica.setAmamanta(true);
			this.modeloVerifica.setDlac(true);
			for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
				Integer idAnimal = Util.convertirAInteger(eleAnimal.getId());
				Optional<PartoActualModelo> parto = listaPartos.stream().filter(r->r.getIdAnimal().equals(idAnimal)).findAny();
				if(parto.isPresent()) {
					eleAnimal.setParto(parto.get().getFecha());
					eleAnimal.setDestetada(parto.get().getDestete());
					eleAnimal.setDposparto(Util.convertirAInteger(parto.get().getDiasPosParto()));
					eleAnimal.setHistoria(parto.get().getHistoria());
					eleAnimal.setComentarioParto(parto.get().getComentario());
					eleAnimal.setIep(parto.get().getIep());
					eleAnimal.setParto1erServ(Util.convertirAInteger(parto.get().getIntPartoServ1()));
					eleAnimal.setPartoServ(parto.get().getIntPartoUltServ());
					eleAnimal.setEdadpp(parto.get().getEdadPrimerParto());
					// "Si" means no weaning date is recorded on the current calving. Any weaning
					// date gives "No".
					eleAnimal.setAmamanta(parto.get().getDestete() == null ? "Si" : "No");
					
					// Days in lactation are filled only while the calving has no drying date. For
					// example, Dposparto 45 with fechaSecado null gives Dlac 45; with a drying
					// date set, Dlac keeps its earlier value.
					if(parto.get().getFechaSecado() == null) {
						eleAnimal.setDlac(Util.convertirAInteger(eleAnimal.getDposparto()));
					}
				}
			}
		}
		
			return listaAnimales;
		} catch (Exception ex) {
			ex.printStackTrace();
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando busquedaDatosLote", ex);
		}
	}
	
	private List<ReportePersonalizadoModelo> busquedaDatosServicio(List<ReportePersonalizadoModelo> listaAnimales) {
		try {

// Runs one bulk query for the current breeding service of each animal. A null result skips every
// flag and every row.
List<ServicioActualModelo> listaServicios = servicioServicio.consultarServicioActual(EntradaDatos.FINCA, EntradaDatos.VALOR_FECHA, salidos);
if(listaServicios!=null) {
	this.modeloVerifica.setServicio(true);
	this.modeloVerifica.setGest(true);
	this.modeloVerifica.setPrenez(true);
	this.modeloVerifica.setServ(true);
	this.modeloVerifica.setCelos(true);
	this.modeloVerifica.setServicio(true);
	this.modeloVerifica.setComentarioUltserv(true);
	this.modeloVerifica.setDserv(true);
	this.modeloVerifica.setToro(true);
	this.modeloVerifica.setToroNombre(true);
	this.modeloVerifica.setInseminador(true);
	this.modeloVerifica.setIntservant(true);
	this.modeloVerifica.setCeloEsperado(true);
	this.modeloVerifica.setUltcelo(true);
	this.modeloVerifica.setEdadps(true);
	
	for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
		Integer idAnimal = Util.convertirAInteger(eleAnimal.getId());
		Optional<ServicioActualModelo> servicio = listaServicios.stream().filter(r->r.getIdAnimal().equals(idAnimal)).findAny();
		if(servicio.isPresent()) {
			eleAnimal.setServicio(servicio.get().getFecha());
			eleAnimal.setToro(servicio.get().getToro());
			eleAnimal.setToroNombre(servicio.get().getToroNombre());
			
			// Pregnancy status follows a fixed priority. A non-null Abierta value on the row gives
			// "PA"; otherwise a result containing "+" gives "+ C"; otherwise the raw result is
			// copied, even when null. For example, "+" becomes "+ C" and "-" stays "-".
			String resultado = servicio.get().getResultado();
			if(eleAnimal.getAbierta()!=null)
				eleAnimal.setPrenez("PA");
			else if(resultado!=null && resultado.contains("+"))
				eleAnimal.setPrenez("+ C");
			else
				eleAnimal.setPrenez(resultado);
			
			eleAnimal.setInseminador(servicio.get().getInseminador());
			eleAnimal.setComentarioUltserv(servicio.get().getComentario());
			eleAnimal.setServ(servicio.get().getServicios());
			eleAnimal.setCelos(servicio.get().getCelos());
			eleAnimal.setDserv(servicio.get().getDiasDesdeServicio());
			eleAnimal.setIntservant(servicio.get().getIntServAnt());
			eleAnimal.setEdadps(servicio.get().getEdadPrimerServicio());
			eleAnimal.setUltcelo(servicio.get().getUltimoCelo());
			eleAnimal.setCeloEsperado(servicio.get().getCeloEsperado());
			
			// Starts from the recorded gestation value, which may be null. It may be replaced
			// below.
			eleAnimal.setGest(servicio.get().getGestacion()!=null ? servicio.get().getGestacion() : null);
			
			// With CONCEPCION_NO_RETORNO on, a service with no recorded result counts as conceived
			// once its days since service exceed NUMERO_DIAS_CONCEP_NORETORNO. Gest then shows
			// those days. A value equal to the threshold does not qualify, since the comparison is
			// strict.
			if(EntradaDatos.CONCEPCION_NO_RETORNO && servicio.get().getResultado()==null && 
				servicio.get().getDiasDesdeServicio() !=null &&
				servicio.get().getDiasDesdeServicio().intValue() > EntradaDatos.NUMERO_DIAS_CONCEP_NORETORNO) {
				eleAnimal.setGest(servicio.get().getDiasDesdeServicio());
			}
		}
		
	}
}

		return listaAnimales;
		} catch (Exception ex) {
			ex.printStackTrace();
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando busquedaDatosLote", ex);
		}
	}
	
	/**
	 * tipoTratamiento 1 fills deworming, 2 fills vaccination and 3 fills vitamins. The flags are
	 * chosen before the query. Any value other than 1 or 2 turns the vitamin flags on, but the
	 * switch fills rows only for 3.
	 */
	private List<ReportePersonalizadoModelo> busquedaDatosTratamiento(List<ReportePersonalizadoModelo> listaAnimales, Integer tipoTratamiento) {
		try {

		// A null tipoTratamiento fails when it is unboxed here. The failure is caught and rethrown
		// as ServicioExcepcion.
		if(tipoTratamiento == 1) {
			this.modeloVerifica.setUltimaDesparasitacion(true);
			this.modeloVerifica.setDesparasitante(true);
		} else if(tipoTratamiento == 2) {
			this.modeloVerifica.setUltimaVacunacion(true);
			this.modeloVerifica.setVacuna(true);
		} else {
			this.modeloVerifica.setUltimoMedVitamina(true);
			this.modeloVerifica.setMedVitamina(true);
		}
		List<TratamientoModelo> listaTratamientos = servicioTratamiento.consultarTratamientoActual(EntradaDatos.FINCA, tipoTratamiento, salidos);
		
		for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
			Integer idAnimal = Util.convertirAInteger(eleAnimal.getId());
			Optional<TratamientoModelo> tratamiento = listaTratamientos.stream().filter(r->r.getIdAnimal().equals(idAnimal)).findAny();
			if(tratamiento.isPresent()) {
				switch (tipoTratamiento) {
				case 1:
					eleAnimal.setUltimaDesparasitacion(tratamiento.get().getFecha());
					eleAnimal.setDesparasitante(tratamiento.get().getProducto());
					break;

				case 2:
					eleAnimal.setUltimaVacunacion(tratamiento.get().getFecha());
					eleAnimal.setVacuna(tratamiento.get().getProducto());
					break;
					
				case 3:
					eleAnimal.setUltimoMedVitamina(tratamiento.get().getFecha());
					eleAnimal.setMedVitamina(tratamiento.get().getProducto());
					
					break;
				
				default:
					break;
				}
				
			}
			
		}
		
			return listaAnimales;
		} catch (Exception ex) {
			ex.printStackTrace();
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando busquedaDatosLote", ex);
		}
	}
	
	/**
	 * Reads four farm settings once, before the loop. A null setting skips its derived column for
	 * every row.
	 */
	private List<ReportePersonalizadoModelo> busquedaDatosConfiguracion(List<ReportePersonalizadoModelo> listaAnimales) {
		try {

			Configuracion config11 = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA, 
					TipoFincaConfiguracion.EDAD_DESTETE.getCodigo());
			
			Configuracion config5 = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA, 
					TipoFincaConfiguracion.NUMERO_DIAS_SECA.getCodigo());
			
			Configuracion config6 = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA, 
					TipoFincaConfiguracion.EDAD_NOVILLAS_PARA_TORO_SERVICIO.getCodigo());
			
			Configuracion config3 = 
					servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA, 
							TipoFincaConfiguracion.PROYECCION_VACAS_A_SECAR.getCodigo());

		for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
			Integer idAnimal = Util.convertirAInteger(eleAnimal.getId());
			// The number of calvings selects the lactation for the drying lookup below. A value of
			// zero marks the animal as a heifer for the ListaDesde column.
			Integer numeroPartos = Util.convertirAInteger(eleAnimal.getLac());
			
			if(config11!=null) {
				// Expected weaning is the birth date plus EDAD_DESTETE days. A setting that is not
				// an integer makes parseInt throw, which ends the whole method through the catch.
				Date destesperado = Util.sumarDiasAFecha(eleAnimal.getNacimiento(), Integer.parseInt(config11.getValorEstandar()));
				eleAnimal.setDesteteEsperado(destesperado);
				this.modeloVerifica.setDesteteEsperado(true);
			}
		       
			if(config5!=null) {
				int sec = 0;
				// Only animals with no drying record for their current lactation get a projected
				// drying date.
				Secado secado = servicioSecado.obtenerPorIdAnimalLactancia(idAnimal, numeroPartos);
				if(secado==null) {
					if(eleAnimal.getPartoEsp()!=null && config5.getValorEstandar() !=null && config3 != null && config3.getValorEstandar() != null) {
						// Expected drying is the expected calving minus NUMERO_DIAS_SECA days, and
						// the window ends PROYECCION_VACAS_A_SECAR days after the report date. For
						// example, with calving 100 days ahead and 60 dry days, drying falls on
						// day 40. A 30-day window hides it, because the window ends before day 40,
						// while a 45-day window shows it.
						Date destesperado = util.sumarRestarDias(eleAnimal.getPartoEsp(), Integer.parseInt(config5.getValorEstandar())*-1);
						Date proyeccion = util.sumarRestarDias(EntradaDatos.VALOR_FECHA, Integer.parseInt(config3.getValorEstandar()));
						Integer conFecha = proyeccion.compareTo(destesperado);
				      if(conFecha > 0) {
							eleAnimal.setSecadoEsp(destesperado);
				     	this.modeloVerifica.setSecadoEsp(true);
						}
					}
				}
			}

			// Applies only to rows with zero calvings and a non-null
			// EDAD_NOVILLAS_PARA_TORO_SERVICIO setting.
			if(config6!=null && numeroPartos == 0)  {
				if(config6.getValorEstandar() != null && eleAnimal.getPartoEsp()!=null) {
					// configured age in months, converted to days
					Double valor = Util.parseFlexibleDouble(config6.getValorEstandar()) * 30.4;
					// intValue truncates the day count. For example, a setting of "2" gives 60.8,
					// which adds 60 days to the expected calving date.
					Date listadesde = util.sumarRestarDias(eleAnimal.getPartoEsp(), valor.intValue());
					eleAnimal.setListaDesde(listadesde);
					this.modeloVerifica.setListaDesde(true);
				}
			}
			
		}
			return listaAnimales;
		} catch (Exception ex) {
			ex.printStackTrace();
			this.util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando busquedaDatosLote", ex);
		}
	}
	
	/**
	 * Makes up to three lookups per parent for each row: the parent link, its animal and that
	 * animal's registration. A parent with no linked animal adds nothing.
	 */
	private List<ReportePersonalizadoModelo> busquedaDatosRegistro(List<ReportePersonalizadoModelo> listaAnimales) {
		try {
		for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
			
			Util.convertirAInteger(eleAnimal.getId());
			Integer idPadre = Util.convertirAInteger(eleAnimal.getIdPadre());
			Integer idMadre = Util.convertirAInteger(eleAnimal.getIdMadre());
			
			// Only the mother supplies a breed value. A missing number is shown as a single space,
			// and a missing breed value as an empty string.
			if(idMadre != null) {
				Madres m = servicioMadres.obtener(idMadre);
				if(m.getIdAnimal()!=null) {
					Animal madre = servicioAnimal.obtenerPorId(m.getIdAnimal());
					Registro registroM = servicioRegistro.obtenerPorId(madre.getIdRegistro());
					if(registroM != null) {
						eleAnimal.setRegistroMadre(registroM.getNumero() != null ? registroM.getNumero() : " ");
						this.modeloVerifica.setRegistroMadre(true);
						eleAnimal.setEncMadre(registroM.getEncaste() != null ? registroM.getEncaste() : "");
						this.modeloVerifica.setEncMadre(true);
						
					}
				}
				
			}
			
			// The father supplies only the registration number, with a single space when the
			// number is missing.
			if(idPadre != null) {
				Padres p = servicioPadres.obtener(idPadre);
				if(p.getIdAnimal()!=null) {
					Animal padre = servicioAnimal.obtenerPorId(p.getIdAnimal());
					Registro registroP = servicioRegistro.obtenerPorId(padre.getIdRegistro());

					if(registroP != null) {
						eleAnimal.setRegistroPadre(registroP.getNumero() != null ? registroP.getNumero() : " ");
						this.modeloVerifica.setRegistroPadre(true);
					}
				}
			}
			
		}
			return listaAnimales;
		} catch (Exception ex) {
			System.err.println(ex.toString());
			util.guardarError(ex);
			throw new UtilExcepcion("Ocurrió un error al abrir la ventana: busquedaDatosRegistro() ", ex);
		}
	}

}
