/*
 * Implements ServicioPadres against the database through the EntityManager em inherited from
 * ServicioBase. Each method runs either one named query or one persist or merge call. Single-row
 * reads return the first row of a result list or null when it is empty, and list reads also return
 * null instead of an empty list. guardar, actualizar, eliminar and eliminarPadresFinca carry
 * Guice's @Transactional, and the reads do not. Most methods record errors with Util and wrap them
 * in ServicioExcepcion, while guardar throws BeanException and eliminar returns null.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Padres;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.PadresModelo;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import com.google.inject.persist.Transactional;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Servicio para el control de los toros
 * 
 */
public class ServicioPadresBD extends ServicioBase implements ServicioPadres{
	private static final Logger log = LoggerFactory.getLogger(ServicioPadresBD.class);

	/**
	 * Used in catch blocks to record exceptions before they are wrapped or swallowed.
	 */
	@Inject private Util util;

	public ServicioPadresBD() {
	}
	
      
	/**
	 * The untyped named query returns a raw List, hence the unchecked suppression. getResultList
	 * plus get(0) is used instead of getSingleResult, so no rows give null and several rows give
	 * the first, with no NoResultException or NonUniqueResultException.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Padres obtener(Integer id) {

		try {
			List<Padres> result = em
					.createNamedQuery("ServicioPadres.obtenerPorId()")
					.setParameter("id", id)
					.getResultList();

			if(result.isEmpty()) {
				return null;
			}

			return result.get(0);

		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error obteniendo padre", ex);
		}
	}


	@Override
	public Padres obtenerPorIdAnimal(Integer idAnimal) {

		try {

			List<Padres> result=em
					.createNamedQuery("ServicioPadres.obtenerPorIdAnimal()")
					.setParameter("idAnimal", idAnimal)
					.getResultList();
			
			// An animal with no matching row gives null, not an exception.
			if(result.isEmpty()) {
				return null;
			}
			
			return result.get(0);

		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error obteniendo padre", ex);
		}
	}

	@Override
	public PadresModelo obtenerPorIdPadre(Integer idPadre) {

		PadresModelo padres= new PadresModelo();
		
		try {
			List<Object[]> resultados= em
					.createNamedQuery("ServicioPadres.obtenerPorIdPadre()")
					.setParameter("idPadre", idPadre)
					.getResultList();
					
			// No matching row gives null, and the PadresModelo created above is discarded.
			if(resultados.isEmpty())
				return null;
			
			// Only the first row is used. Values are read by position, so the select list of the
			// named query must keep the column order read below.
			Object[] o= resultados.get(0);
			
			padres.setId(Util.convertirAInteger(o[0]));
			padres.setIdAnimal(Util.convertirAInteger(o[1]));
			
			String codigo= Util.convertirAString(o[2]);
			String codigoAnimal= Util.convertirAString(o[3]);
			
			// The value from column 3 (codigoAnimal) takes precedence over column 2 (codigo) when
			// it is non-null.
			padres.setCodigo(codigoAnimal==null?codigo:codigoAnimal);
			
			padres.setNombre(Util.convertirAString(o[4]));
			padres.setPais(Util.convertirAString(o[5]));
			padres.setIdFinca(Util.convertirAInteger(o[6]));
			padres.setIdEmbrion(Util.convertirAInteger(o[7]));
			
			String padreEmbrion= Util.convertirAString(o[8]);	
			
			// A non-null column 8 overrides both. For example, codigo "A", codigoAnimal null and
			// padreEmbrion "E" give a code of "E", and with padreEmbrion null the code is "A".
			if(padreEmbrion!=null) {
				padres.setCodigo(padreEmbrion);
			}
		
			return padres;
	
			
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	}

	@Override
	public Padres obtenerPorIdEmbrion(Integer idEmbrion) {
		try {

			List<Padres> result = em
					.createNamedQuery("ServicioPadres.obtenerPorIdEmbrion()")
					.setParameter("idEmbrion", idEmbrion)
					.getResultList();

			if(result.isEmpty()) {
				return null;
			}

			return result.get(0);

		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error obteniendo padre", ex);
		}
	}
	
	
	@Override
	public Padres obtenerPorCodigo(String codigo) {
		
		try {
			List<Padres> result = em
					.createNamedQuery("ServicioPadres.obtenerPorCodigo()")
					.setParameter("codigo", codigo)
					.getResultList();

			if(result.isEmpty()) {
				return null;
			}

			return result.get(0);

		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error obteniendo padre", ex);
		}
	}
	
	@Override
	public Padres obtenerPorIdAnimalEmbrion(Integer idAnimal, Integer idEmbrion) {
		try {

			// Both parameters are bound, so a row must match idAnimal and idEmbrion together.
			List<Padres> result = em
					.createNamedQuery("ServicioPadres.obtenerPorIdAnimalEmbrion()")
					.setParameter("idAnimal", idAnimal)
					.setParameter("idEmbrion", idEmbrion)
					.getResultList();

			if(result.isEmpty()) {
				return null;
			}

			return result.get(0);

		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error obteniendo padre", ex);
		}
	}


	@Override
	@Transactional
	public Padres guardar(Padres padres) {

		try {
			em.persist(padres);
			// flush sends the INSERT at once, so constraint violations surface inside this try as
			// BeanException instead of at commit.
			em.flush();
			
			// Returns the same instance that was passed in, which is now managed by em.
			return padres;

		} catch(Exception e) {
			log.error("ServicioPadres.guardar()", padres.toString(), e);
			throw new BeanException(e);
		}
	}


	@Override
	@Transactional
	public Padres actualizar(Padres padres) {
		
		Padres padresActualizado=null;
		try {
			// merge returns a managed copy and leaves the argument detached, so callers must keep
			// working with the returned object.
			padresActualizado= em.merge(padres);
			return padresActualizado;

		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error guardando el servicio", ex);
		}
	}

			
	@Override
	@Transactional
	public Boolean eliminar(Integer id) {

		try {			
			Integer totalRegistros=em.createNamedQuery("ServicioPadres.eliminarPadres()")
					.setParameter("id", id)
					.executeUpdate();
			
			// executeUpdate gives the affected row count. An id that matches no row gives false,
			// not an exception.
			return totalRegistros > 0;

		} catch (Exception ex) {
			util.guardarError(ex);
			return null;
		}
	}


	@Override
	public List<Integer> obtenerPadresFinca(Integer idFinca) {
		
		try {
			List<Integer> result=em.createNamedQuery("ServicioPadres.obtenerPadresFinca()")
					.setParameter("idFinca", idFinca)
					.getResultList();
			
			// An empty result is turned into null, so callers never receive an empty list.
			if(result.isEmpty())
				return null;
			else
				return result;
			
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error obteniendo padres", ex);
		}
	}


	@Override
	@Transactional
	public Integer eliminarPadresFinca(Integer idFinca) {

		Integer totalBorradas=0;
		try {
			// The count of deleted rows, which is 0 when the farm has none.
			totalBorradas=em.createNamedQuery("ServicioPadres.eliminarPadresFinca()")
					.setParameter("idFinca", idFinca)
					.executeUpdate();
			return totalBorradas;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error borrando padres", ex);
		}
	}


	@Override
	public List<Padres> obtenerPorFinca(Integer idFinca) {
		
		List<Padres> resultado=new ArrayList<>();
		try {
			// The typed query returns List<Padres> without an unchecked cast. An empty result
			// still becomes null below.
			resultado=em.createNamedQuery("ServicioPadres.obtenerPorFinca()", Padres.class)
					.setParameter("idFinca", idFinca)
					.getResultList();
			
			if(resultado.isEmpty())
				return null;
			else
				return resultado;
		}catch (Exception ex) {
			ex.printStackTrace();
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
		
	}


	@Override
	public List<Padres> obtenerConIdAnimal(Integer idFinca) {
		List<Padres> resultado=new ArrayList<>();
		try {
			// Bound to idFinca like obtenerPorFinca, but through the separate obtenerConIdAnimal
			// query.
			resultado=em.createNamedQuery("ServicioPadres.obtenerConIdAnimal()", Padres.class)
					.setParameter("idFinca", idFinca)
					.getResultList();
			if(resultado.isEmpty())
				return null;
			else
				return resultado;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	}
	
}
