/*
 * Reads and writes weight records (Pesos) through the inherited entity manager em, mostly with
 * named queries, and turns raw Object[] rows into PesosModelo, ControlEntradaDatosPesosModelo and
 * AnimalModelo objects using the Util converters. Several queries are fixed to the farm
 * EntradaDatos.FINCA, while consultarAnimalesParaPesaje takes the farm as an argument and builds
 * its native SQL at run time. Two methods derive figures from the rows: a daily gain scaled by
 * 1000 from two weights and the days between them, and a target weight on a growth curve, either
 * computed here or asked of ServicioPesoCurva. Most failures take one path: print the stack trace,
 * snapshot this object's fields as strings, open the email window with the exception, then return
 * null or rethrow as ServicioExcepcion. Write methods run inside Guice Persist transactions.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Pesos;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.AnimalModelo;
import com.fennemex.vampp.modelo.ControlEntradaDatosPesosModelo;
import com.fennemex.vampp.modelo.PesosModelo;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.persist.Transactional;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.persistence.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provee acceso a datos para los pesos
 */
public class ServicioPesosBD extends ServicioBase implements ServicioPesos {

	private static final Logger log = LoggerFactory.getLogger(ServicioPesosBD.class);

	/**
	 * Opens the email window that the catch blocks report to; obtenerPesosPeriodoFinca is the only
	 * catch block that does not use it.
	 */
	@Inject
	private VentanaUtil ventanaUtil;
	/**
	 * Converts raw column values from projection and native queries into Integer, Long, Double,
	 * String and Date.
	 */
	@Inject
	private Util util;
    /**
     * Supplies the target weights for type 1 animals in obtenerPesosPeriodoFinca.
     */
    @Inject
    private ServicioPesoCurva servicioPesoCurva;

	@Override
	public Pesos obtenerPorId(Integer idPesos) {

		// Takes the first row of the id query; an empty result makes get(0) throw, so an unknown
		// id also ends in the catch block, which reports and returns null.
		try {
			List<Pesos> resultados = em.createNamedQuery("ServicioPesos.obtenerPorId()", Pesos.class)
					.setParameter("idPesos", idPesos)
					.getResultList();		
			return resultados.get(0);
		}catch(Exception ex) {
			ex.printStackTrace();
			// Snapshots every field declared on the runtime class as name to
			// String.valueOf(value); a field that cannot be read is skipped silently so the report
			// still goes out.
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(a -> {
				try {
					variables.put(a.getName(), String.valueOf(a.get(this)));
				} catch (Exception e) {
				}
			});
			// Opens the email window with the exception and the field snapshot under the keys
			// EXCEPCION and VARIABLES; the double-brace map is an anonymous HashMap subclass built
			// in place.
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			// Callers must handle null both for a failed query and for an id with no row.
			return null;
		}
	}

	/**
	 * Persiste un objeto en la base de datos
	 * @param Object a persistir
	 * @return Object persistido
	 */
	@Transactional
	@Override
	public Pesos guardar(Object object) {
		try {
			// Delegates the persist to ServicioBase and casts the result to Pesos, so a result of
			// another type takes the error path with a ClassCastException.
			Pesos pesos= (Pesos)super.guardar(object);			
			return pesos;
		}catch(Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(a -> {
				try {
					variables.put(a.getName(), String.valueOf(a.get(this)));
				} catch (Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			// Rethrowing lets the exception leave the @Transactional method, so Guice Persist
			// rolls the transaction back, its default for unchecked exceptions; ServicioExcepcion
			// must be unchecked because no throws clause declares it.
			throw new ServicioExcepcion("Ocurrió un error al guardar pesos",ex);		
		}
	}

	/**
	 * Actualiza un objeto en la base de datos
	 * @param Object a persistir
	 * @return Object persistido
	 */
	@Transactional
	@Override
	public Pesos actualizar(Object object) {
		try {			
			// Same delegation as guardar but through ServicioBase.actualizar, with the same cast
			// to Pesos.
			Pesos pesos = (Pesos)super.actualizar(object);			
			return pesos;
		}catch(Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(a -> {
				try {
					variables.put(a.getName(), String.valueOf(a.get(this)));
				} catch (Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			// Unlike guardar and eliminar, this rethrow carries no message of its own, only the
			// cause.
			throw new ServicioExcepcion(ex);
		}
	}

	@Transactional
	@Override
	public Boolean eliminar(Object object) {		
		try {
			// Returns the Boolean from ServicioBase.eliminar unchanged; the removal runs inside
			// the method's transaction.
			return super.eliminar(object);
		}catch(Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(a -> {
				try {
					variables.put(a.getName(), String.valueOf(a.get(this)));
				} catch (Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			throw new ServicioExcepcion("Ocurrió un error eliminando pesos",ex);		
		}
	}

	@Override
	public List<Pesos> obtenerPorIdAnimal(Integer idAnimal) {

		try {
			List<Pesos> resultados = em.createNamedQuery("ServicioPesos.obtenerPorIdAnimal()", Pesos.class)
					.setParameter("idAnimal", idAnimal)
					.getResultList();					
			// The list is returned as the query gives it; a query failure yields null after the
			// report rather than an empty list.
			return resultados;
		}catch(Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(a -> {
				try {
					variables.put(a.getName(), String.valueOf(a.get(this)));
				} catch (Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			return null;
		}
	}	

	@Override
	public Pesos obtenerPorIdAnimalFecha(Integer idAnimal, Date fecha) {

		try {
			List<Pesos> resultado = em.createNamedQuery("ServicioPesos.obtenerPorIdAnimalFecha()", Pesos.class)
					.setParameter("idAnimal", idAnimal)
					.setParameter("fecha", fecha)
					.getResultList();
			if(resultado.isEmpty())				
				return null;
			// Only the first row counts; no row returns null without opening the report window,
			// unlike obtenerPorId, where an empty result goes through the catch.
			return resultado.get(0);
		}catch(Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(a -> {
				try {
					variables.put(a.getName(), String.valueOf(a.get(this)));
				} catch (Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			return null;
		}
	}	

	@Override
	public List<Pesos> obtenerPorIdAnimalOrderFecha(Integer idAnimal){

		try {

			List<Pesos> resultados = new ArrayList<Pesos>();

			// The row order comes from the named query; this method adds no sorting, and the empty
			// list above is discarded once the result is assigned.
			resultados = em.createNamedQuery("ServicioPesos.obtenerPorIdAnimalOrderFecha()", Pesos.class)
					.setParameter("idAnimal", idAnimal)
					.getResultList();

			return resultados;
		}catch(Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(a -> {
				try {
					variables.put(a.getName(), String.valueOf(a.get(this)));
				} catch (Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			return null;
		}
	}

	/**
	 * Obtiene los pesos de un animal buscando por ID y un rango de fechas
	 * @param idAnimal identificador del animal
	 * @param fechaInicio Fecha inicial desde la cual se toman los pesos
	 * @param fechaFin Fecha final hasta la cual se toman los pesos
	 * @return Lista de pesos del animal entre las fechas especificadas
	 */
	@Override
	public List<Pesos> obtenerPorIdAnimalEntreFechas(Integer idAnimal, Date fechaInicio, Date fechaFin) {

		try {
			// Both dates are bound as given; whether the range is inclusive at either end is
			// decided by the named query.
			List<Pesos> resultados = em.createNamedQuery("ServicioPesos.obtenerPorIdAnimalEntreFechas()", Pesos.class)
					.setParameter("idAnimal", idAnimal)
					.setParameter("fechaInicio", fechaInicio)
					.setParameter("fechaFin", fechaFin)
					.getResultList();
			return resultados;
		}catch(Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(a -> {
				try {
					variables.put(a.getName(), String.valueOf(a.get(this)));
				} catch (Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			return null;
		}
	}	

	/**
	 * Obtiene los animales que no están registrados de cierto sexo
	 * @param fechaRegistro Fecha para la cual se registran los animales
	 * @param idTipoAnimal Tipo de animal
	 * @return lista de animales que no están registrados en la fecha especificada
	 */
	@Override
	public List<Animal> obtenerAnimalesRegistrados(Date fechaRegistro, Integer idTipoAnimal) {
		
		try {			
			// The farm is taken from EntradaDatos.FINCA rather than from a parameter, so the
			// result is always for that one farm.
			List<Animal> resultados = em.createNamedQuery("ServicioPesos.obtenerAnimalesRegistrados()", Animal.class)
					.setParameter("fechaRegistro", fechaRegistro)
					.setParameter("idTipoAnimal", idTipoAnimal)
					.setParameter("idFinca", EntradaDatos.FINCA)
					.getResultList();
			return resultados;
		}catch(Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(a -> {
				try {
					variables.put(a.getName(), String.valueOf(a.get(this)));
				} catch (Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			return null;
		}
	}

	/**
	 * Obtiene la información del peso anterior tomado a determinado animal
	 * @param idAnimal identificador del animal
	 * @param fecha Fecha para la cual se consulta el peso anterior
	 * @return Modelo con información del peso anterior
	 */
	@SuppressWarnings("unchecked")
	@Override
	public PesosModelo obtenerPesoAnterior(Integer idAnimal, Date fecha) {
		try {
			// Rows arrive as Object[]; only the date at index 2 and the kilos at index 3 are read.
			List<Object[]> listaResultado = em.createNamedQuery("ServicioPesos.obtenerPesoAnterior()")
					.setParameter("idAnimal", idAnimal)
					.setParameter("fecha", fecha)
					.getResultList();
			PesosModelo pesosModelo = new PesosModelo();
			if(!listaResultado.isEmpty()) {
				// Each row overwrites the same model, so when several rows come back the last one
				// wins.
				for (Object[] objeto : listaResultado) {
					pesosModelo.setFecha(util.convertirADate(objeto[2]));
					pesosModelo.setKilos(util.convertirADouble(objeto[3]));					

				}
			}else
				pesosModelo.setKilos(null);
			// The animal id is set from the argument in both branches, so the model names the
			// requested animal even when kilos is null.
			pesosModelo.setIdAnimal(idAnimal);				
			return pesosModelo;
		}catch(Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(a -> {
				try {
					variables.put(a.getName(), String.valueOf(a.get(this)));
				} catch (Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de madres",ex);		
		}
	}

	/**
	 * Obtiene la información del peso actual tomado a determinado animal
	 * @param idAnimal identificador del animal
	 * @param fecha Fecha para la cual se consulta el peso actual
	 * @return Modelo con información del peso actual
	 */
	@SuppressWarnings("unchecked")
	@Override
	public PesosModelo obtenerPesoActual(Integer idAnimal, Date fecha) {
		try {
			// Same shape as obtenerPesoAnterior, but reads id, animal id, date, kilos and age in
			// months from indices 0 to 4.
			List<Object[]> listaResultado = em.createNamedQuery("ServicioPesos.obtenerPesoActual()")
					.setParameter("idAnimal", idAnimal)
					.setParameter("fecha", fecha)
					.getResultList();
			PesosModelo pesosModelo = new PesosModelo();
			if(!listaResultado.isEmpty()) {
				for (Object[] objeto : listaResultado) {
					pesosModelo.setId(util.convertirAInteger(objeto[0]));
					pesosModelo.setIdAnimal(util.convertirAInteger(objeto[1]));
					pesosModelo.setFecha(util.convertirADate(objeto[2]));
					pesosModelo.setKilos(util.convertirADouble(objeto[3]));					
					pesosModelo.setEdadMeses(util.convertirADouble(objeto[4]));										
				}
			}else
				pesosModelo.setKilos(null);
			// Overwrites the animal id read from the row with the argument, so both branches
			// return the requested id.
			pesosModelo.setIdAnimal(idAnimal);				
			return pesosModelo;
		}catch(Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(a -> {
				try {
					variables.put(a.getName(), String.valueOf(a.get(this)));
				} catch (Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de madres",ex);		
		}
	}

	/**
	 * Obtiene la última fecha en que se registró un peso para la finca
	 * @return Última fecha en que se registró un peso para la finca
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Date obtenerUltimaFechaRegistrada() {
		try {
			// The first row is read as a Pesos entity and its date cast to java.sql.Date; an empty
			// result throws in get(0) and ends in ServicioExcepcion.
			List<Pesos> resultado = em.createNamedQuery("ServicioPesos.obtenerUltimaFechaRegistrada()")
					.setParameter("idFinca", EntradaDatos.FINCA)
					.getResultList();
			java.sql.Date fecha = (java.sql.Date) resultado.get(0).getFecha();			
			return util.convertirASQLDate(fecha);
		}catch(Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(a -> {
				try {
					variables.put(a.getName(), String.valueOf(a.get(this)));
				} catch (Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta",ex);		
		}
	}

	/**
	 * Obtiene los pesos de todos los animales llevando el control de pesos de una finca
	 * @param fechaInicial Fecha desde la cual se toman los datos
	 * @param fechaFinal Fecha hasta la cual se toman los datos
	 * @param idTipoAnimal Identificador del tipo de animal (macho o hembra)
	 * @return Lista con información del control de pesos
	 */
	@Override
	public List<ControlEntradaDatosPesosModelo> obtenerPesosPeriodoFinca(Date fechaInicial, Date fechaFinal, Integer idTipoAnimal,
			Double metaPesoRG, Double metaPesoRP) {

		// Filled one model per row; an empty query returns null instead, so callers see null
		// rather than an empty list.
		List<ControlEntradaDatosPesosModelo> resultado = new ArrayList<ControlEntradaDatosPesosModelo>();
		ControlEntradaDatosPesosModelo modeloPeso;
		// Declared outside the loop but reassigned from column 8 on every row, so no value carries
		// from one animal to the next.
		Double pesoAnterior=null;

		try {
			@SuppressWarnings("unchecked")
			List<Object[]> results = em.createNamedQuery("ServicioPesos.obtenerPesosPeriodoFinca()")
					.setParameter("idFinca", EntradaDatos.FINCA)
					.setParameter("idTipoAnimal", idTipoAnimal)
					.setParameter("fechaInicial", fechaInicial)
					.setParameter("fechaFinal", fechaFinal)
					.getResultList();
			if(results.isEmpty())
				return null;

			// Column layout: 0 id, 2 animal, 3 name, 4 date, 5 age in days, 6 weight, 7 days since
			// the previous weight, 8 previous weight, 9 large-breed flag; column 1 is not read.
			for (Object[] o : results) {
				modeloPeso = new ControlEntradaDatosPesosModelo();
				modeloPeso.setId(util.convertirAInteger(o[0]));					
				modeloPeso.setAnimal(util.convertirAString(o[2]));
				modeloPeso.setNombre(util.convertirAString(o[3]));
				// Sex comes from the requested type, not from the row: 1 gives H, any other value
				// gives M.
				modeloPeso.setSexo(idTipoAnimal == 1 ? "H" : "M");					
				modeloPeso.setFecha(util.convertirADate(o[4]));
				Long edadDias = util.convertirALong(o[5]);
				// Divides days by 30.4 to get months as a double; for example 365 days gives 365 /
				// 30.4, about 12.01.
				modeloPeso.edad = (edadDias/30.4);
				Double peso = util.convertirADouble(o[6]);
				Long diasDiferencia = util.convertirALong(o[7]);
				pesoAnterior = util.convertirADouble(o[8]);
				Integer razaGrande = util.convertirAInteger(o[9]);
				// Flag 1 selects breed letter H and the metaPesoRG target; any other value selects
				// J and metaPesoRP.
				String raza = razaGrande == 1?"H":"J";
				// Only type 1 gets a target weight; for other types pesoMeta stays unset.
				if(idTipoAnimal==1) {	
			        Double pesoMetaRaza = razaGrande == 1?metaPesoRG:metaPesoRP;
					// The inner obtenerPesoMeta call takes the age in days, and its result becomes
					// the third argument of the outer call with the same target and breed.
					modeloPeso.setPesoMeta(servicioPesoCurva.obtenerPesoMeta(pesoMetaRaza, raza, servicioPesoCurva.obtenerPesoMeta(pesoMetaRaza, raza, edadDias)));
				}
				// A row without a weight is still added to the result, with neither peso nor daily
				// gain set.
				if(peso != null) {
					if(pesoAnterior != null) {
						Double gananciaDiaria = 0D;
						// Weight change per day times 1000; for example 250 kg now, 220 kg before
						// and 30 days apart give (250 - 220) / 30 * 1000 = 1000.
						gananciaDiaria = (peso - pesoAnterior )/diasDiferencia*1000;
						// intValue truncates toward zero, so 1033.3 becomes 1033 and -12.7 becomes
						// -12.
						modeloPeso.setGananciaDiaria(gananciaDiaria.intValue());
						
					}
					modeloPeso.setPeso(peso.intValue());
				}
				resultado.add(modeloPeso);
			}				

		}catch(Exception ex) {
			ex.printStackTrace();
			// This catch only prints and rethrows; no field snapshot or email window is produced
			// here.
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
		return resultado;
	}

	/**
	 * Obtiene la última fecha en la que se registró un peso a determinado animal
	 * @param idAnimal identificador del animal
	 * @return Última fecha en la que se registró un peso a determinado animal
	 */
	@Override
	public Date obtenerUltimaFechaAnimal(Integer idAnimal) {
		try {
			// getSingleResult throws when the query returns no row, which lands in the catch; a
			// row holding a null date returns null directly.
			Object resultado = em.createNamedQuery("ServicioPesos.obtenerUltimaFechaAnimal()")
					.setParameter("idAnimal", idAnimal)
					.getSingleResult();
			if(resultado == null) {
				return null;
			}
			// The cast expects the provider to return java.sql.Date for this column; any other
			// type takes the error path.
			java.sql.Date fecha = (java.sql.Date) resultado;			
			return util.convertirASQLDate(fecha);
		}catch(Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(a -> {
				try {
					variables.put(a.getName(), String.valueOf(a.get(this)));
				} catch (Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta",ex);		
		}
	}

	/**
	 * Obtiene los últimos pesos tomados por fecha
	 * @param fecha Fecha en la cual se pesaron los becerros por última vez
	 * @return Lista con información de cada peso tomado
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<PesosModelo> obtenerPesosFecha(Date fecha) {
		try {
			// Rows carry id, animal id, code, name, date, kilos and age in months at indices 0 to
			// 6.
			List<Object[]> listaResultado = em.createNamedQuery("ServicioPesos.obtenerPesosFecha()")
					.setParameter("idFinca", EntradaDatos.FINCA)
					.setParameter("fecha", fecha)
					.getResultList();
			List<PesosModelo> listaPesos = new ArrayList<>();
			PesosModelo pesosModelo;
			// No rows returns null, not an empty list.
			if(listaResultado.isEmpty())
				return null;
			for (Object[] objeto : listaResultado) {
				pesosModelo = new PesosModelo();
				pesosModelo.setId(util.convertirAInteger(objeto[0]));
				pesosModelo.setIdAnimal(util.convertirAInteger(objeto[1]));
				pesosModelo.setCodigo(util.convertirAString(objeto[2]));
				pesosModelo.setNombre(util.convertirAString(objeto[3]));									
				pesosModelo.setFecha(util.convertirADate(objeto[4]));
				pesosModelo.setKilos(util.convertirADouble(objeto[5]));					
				pesosModelo.setEdadMeses(util.convertirADouble(objeto[6]));	
				listaPesos.add(pesosModelo);
			}				
			return listaPesos;
		}catch(Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(a -> {
				try {
					variables.put(a.getName(), String.valueOf(a.get(this)));
				} catch (Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de madres",ex);		
		}
	}

	/**
	 * Obtiene los datos de los animales que pueden ser pesados
	 * @param fechaRegistro Fecha para la cual se quiere pesar el animal
	 * @param meses Meses máximos que puede tener el becerro en la fecha de pesaje
	 * @param idTipoAnimal Tipo de animal (Macho o Hembra)
	 * @param idFinca Identificador de la finca
	 * @param fechaFinca Fecha seleccionada para pesaje
	 * @param incluirVaca Indica si toma todas las vacas, incluyendo vacas viejas (Solo aplica para hembras)
	 * @return Lista de animales con información básica para llenar su peso en la fecha seleccionada
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<AnimalModelo> consultarAnimalesParaPesaje(Date fechaRegistro, Integer meses,
			Integer idTipoAnimal, Integer idFinca, Date fechaFinca, boolean incluirVaca){
		try {			
			// Null and 0 both mean no age limit, so the meses fragment and its parameter are left
			// out below.
			meses = meses == null || meses == 0 ? null :meses; 
			List<Object[]> resultado = null;
			// The left joins to Salida and Compra keep animals with no exit or purchase; the WHERE
			// conditions then test those dates only when a link exists.
			String consulta = "SELECT a.id, a.Nombre, a.Codigo, a.nacimiento FROM VAMPP.Animal a LEFT JOIN VAMPP.Salida s ON a.idSalida = s.id "
					+ "LEFT JOIN VAMPP.Compra c ON a.idCompra = c.id ";
			// For type 1 unless incluirVaca is set, joins the cow record and the first birth so
			// that cows that have already calved can be filtered out.
			if(idTipoAnimal == 1 && !incluirVaca) {
				consulta += "LEFT JOIN VAMPP.Vaca v ON v.idAnimal = a.ID LEFT JOIN VAMPP.Parto p ON p.idAnimal = a.id and p.Numero = 1 ";
			}
			// Keeps animals of the given farm born by fechaRegistro, not exited before it, bought
			// on or before it, and without a weight already stored on that date, so the list shows
			// only animals still missing a weight for that day.
			consulta += "WHERE a.idFinca = :idFinca AND a.nacimiento <= :fechaRegistro AND a.idTipoAnimal = :idTipoAnimal "
					+ "AND (a.idSalida IS NULL OR (a.idSalida = s.id AND s.fecha >= :fechaRegistro)) "
					+ "AND (a.idCompra IS NULL OR (a.idCompra = c.id AND c.fecha <= :fechaRegistro)) "
					+ "AND a.id NOT IN (SELECT p.idAnimal FROM VAMPP.Pesos p WHERE p.Fecha = :fechaRegistro) ";

			if(idTipoAnimal == 1 && !incluirVaca) { 
				// Keeps cows with no births, or whose first birth falls after fechaFinca.
				consulta += "AND (v.numeroPartos = 0 OR p.Fecha > :fechaFinca) ";
			}
			if(meses!=null)
				consulta += "AND :meses > DATEDIFF(MONTH, a.Nacimiento, :fechaFinca) ";

			// Sorting by length first puts numeric codes in numeric order: 2, 10, 100 rather than
			// 10, 100, 2.
			consulta += "ORDER BY LEN(a.codigo), a.codigo ASC ";
			Query query = em.createNativeQuery(consulta);										

			query.setParameter("fechaRegistro", fechaRegistro)
			.setParameter("idFinca", idFinca)
			.setParameter("idTipoAnimal", idTipoAnimal);	

			// fechaFinca and meses are bound under the same conditions that added the fragments
			// naming them; a change to one condition must be mirrored in the other so every
			// placeholder gets a value.
			if((idTipoAnimal == 1 && !incluirVaca) || meses != null) {
				query.setParameter("fechaFinca", fechaFinca);
			}
			if(meses != null) {
				query.setParameter("meses", meses);
			}
			// Rows come back as Object[] because the native query is created without a result
			// class.
			resultado = query.getResultList(); 


			List<AnimalModelo> listaAnimalModelo = new ArrayList<>();
			// Only id, name and code are copied into each AnimalModelo, in the SQL order.
			for (Object[] o : resultado) {
				AnimalModelo animal = new AnimalModelo();
				animal.setId(aInteger(o[0]));
				animal.setNombre(util.convertirAString(o[1]));
				animal.setCodigo(aString(o[2]));
				listaAnimalModelo.add(animal);							
			}
			return listaAnimalModelo;
		}catch(Exception ex) {
			ex.printStackTrace();		
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(a -> {
				try {
					variables.put(a.getName(), String.valueOf(a.get(this)));
				} catch (Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta",ex);
		}
	}

	/**
	 * Elimina todos los pesos registrados en una fecha específica
	 * @param fecha Fecha a ser eliminada de los registros de peso
	 * @return Cantidad de registros eliminados
	 */
	@Override
	@Transactional
	public Integer eliminarFechaPeso(Date fecha) {
		try {				
			// Bulk delete of that date's weights for EntradaDatos.FINCA inside a transaction; the
			// returned count is the number of rows executeUpdate reports.
			Integer totalRegistros = em.createNamedQuery("ServicioPesos.eliminarFechaPeso()")
					.setParameter("idFinca", EntradaDatos.FINCA)
					.setParameter("fecha", fecha)
					.executeUpdate();
			return totalRegistros;
		}catch(Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(a -> {
				try {
					variables.put(a.getName(), String.valueOf(a.get(this)));
				} catch (Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta",ex);		
		}
	}

	/**
	 * Cambia la fecha de los pesos registrados
	 * @param fecha Fecha a ser actualizada
	 * @param nuevaFecha Fecha por la cual se va a cambiar
	 * @param listaIds Lista de identificadores de los pesos que serán pasados a la nueva fecha 
	 * @return Cantidad de registros actualizados
	 */
	@Override
	@Transactional
	public Integer cambiarFecha(Date fecha, Date nuevaFecha, List<Integer> listaIds) {
		Integer totalRegistros = 0;
		// No try block here: failures reach the caller without the email report, and an unchecked
		// persistence exception rolls the transaction back; listaIds is bound as a collection for
		// the query's list parameter.
		totalRegistros = em.createNamedQuery("ServicioPesos.cambiarFecha()")
				.setParameter("fecha", fecha)
				.setParameter("nuevaFecha", nuevaFecha)
				.setParameter("listaIds", listaIds)
				.executeUpdate();
		return totalRegistros;
	}

    @Override
    public List<PesosModelo> obtenerPesosAnimal(Integer idAnimal, String raza, Double kilosMeta)
    {
       // Filled in the loop; an empty query returns null instead of this list.
       List<PesosModelo> listaPesos = new ArrayList<PesosModelo>();
       try
       {
          // Besides idAnimal, raza is passed to the query; each row supplies the curve constants A
          // and B at indices 6 and 7.
          List<Object[]> listaResultado = em.createNamedQuery("ServicioPesos.obtenerPesosAnimal()")
                .setParameter("idAnimal", idAnimal) .setParameter("raza", raza)
                .getResultList();
          if(listaResultado.isEmpty())
          {
             return null;
          }
          else
          {
             for (Object[] objeto : listaResultado)
             {
                PesosModelo pesoModelo = new PesosModelo();
                pesoModelo.setId(util.convertirAInteger(objeto[0]));
                pesoModelo.setIdAnimal(util.convertirAInteger(objeto[1]));
                pesoModelo.setFecha(util.convertirADate(objeto[2]));
                Double peso = util.convertirADouble(objeto[3]);
                pesoModelo.setKilos(peso);
                // Rounds kilos to the nearest whole kilogram, so 312.6 becomes 313.
                pesoModelo.setPesoKg((int) Math.round(peso));
                pesoModelo.setEdadMeses(util.convertirADouble(objeto[4]));
                Long edadDias = util.convertirALong(objeto[5]);
                Double A = util.convertirADouble(objeto[6]);
                Double B = util.convertirADouble(objeto[7]);
                Double pesoAnt = util.convertirADouble(objeto[8]);
                Integer diasPesaAnt =  util.convertirAInteger(objeto[9]);
                // With B equal to 1, k makes the curve below reach kilosMeta at 730 days: A 500
                // and kilosMeta 400 give -ln(100 / 500) / 1 / 730, about 0.002205.
                Double k = -Math.log((A-kilosMeta)/A)/B/730;
                // Target weight at this age on the curve A(1 - B e^(-k t)); with the values above,
                // 730 days gives (1 - 0.2) * 500 = 400 and 365 days gives (1 - 0.447) * 500,
                // rounded to 276.
                Double pesoMeta = (Math.exp(-k*edadDias)*(-B)+1)*A;
                pesoModelo.setPesoMeta( (int) Math.round(pesoMeta) );
                // The gain is computed only when the row carries the days since the previous
                // weighing; otherwise gananciaDiaria stays unset.
                if(diasPesaAnt != null)
                {
                      Double ganancia = peso - pesoAnt;
                      // Weight change per day times 1000, rounded; 300 kg after 270 kg over 30
                      // days gives round(30 / 30 * 1000) = 1000.
                      long gdiaria = Math.round( ganancia / diasPesaAnt * 1000);
                      pesoModelo.setGananciaDiaria((int)gdiaria);
                }             
                listaPesos.add(pesoModelo);
             }
          }
       }
       catch (Exception ex)
       {
          ex.printStackTrace();
          Map<String, String> variables = new HashMap<String, String>();
          Arrays.asList(getClass().getDeclaredFields()).forEach(a -> {
             try
             {
                variables.put(a.getName(), String.valueOf(a.get(this)));
             }
             catch (Exception e)
             {
             }
          });
          ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                new HashMap<String, Object>()
                {
                   {
                      put("EXCEPCION", ex); put("VARIABLES", variables);
                   }
                });
          throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de madres", ex);
       }
       return listaPesos;
    }	

}
