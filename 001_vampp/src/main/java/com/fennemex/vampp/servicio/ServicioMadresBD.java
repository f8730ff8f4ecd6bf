/*
 * Reads and writes Madres rows through named JPA queries on the entity manager em inherited from
 * ServicioBase. Single lookups return the first matching row or null, and the farm list queries
 * return null instead of an empty list; obtenerPorIdMadre alone builds a MadresModelo from a raw
 * column array. Errors go first to util.guardarError. After that, most methods rethrow them as
 * ServicioExcepcion, guardar throws BeanException and eliminar returns null. Writes run inside
 * Guice @Transactional transactions.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Madres;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.MadresModelo;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import com.google.inject.persist.Transactional;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioMadresBD extends ServicioBase implements ServicioMadres {
	
	private static final Logger log = LoggerFactory.getLogger(ServicioMadresBD.class);	

	@Inject private Util util;

	@Override
	public Madres obtener(Integer id) {
		try {		
			List<Madres> result = em.createNamedQuery("ServicioMadres.obtenerPorId()")
													.setParameter("id", id)
													.getResultList();
			// Duplicates are not rejected: if the query matches several rows, only the first is
			// kept. No match gives null rather than the NoResultException that getSingleResult
			// would throw.
			if (result.isEmpty()) { return null; }
			
			return result.get(0); 
		} catch (Exception ex) {
			util.guardarError(ex);	
			// The original exception stays attached as the cause, so callers see one exception
			// type without losing the underlying error.
			throw new ServicioExcepcion("Ocurrió un error obteniendo madre", ex);
		}
	}

	@Override
	public Madres obtenerPorIdAnimal(Integer idAnimal) {
		try {
			List<Madres> result = em.createNamedQuery("ServicioMadres.obtenerPorIdAnimal()")
													.setParameter("idAnimal", idAnimal)
													.getResultList();
			if (result.isEmpty()) { return null; }
			
			return result.get(0); 
		} catch (Exception ex) {
			util.guardarError(ex);	
			throw new ServicioExcepcion("Ocurrió un error obteniendo madre", ex);
		}
	}

	@Override
	public MadresModelo obtenerPorIdMadre(Integer idMadre) {		
		MadresModelo madres = new MadresModelo();
		try {
			// The query is untyped, so each row is an Object[] whose positions this method depends
			// on. Reordering the query's select list silently shifts every field below.
			List<Object[]> resultados = em.createNamedQuery("ServicioMadres.obtenerPorIdMadre()")
														   .setParameter("idMadre", idMadre)
														   .getResultList();
			
			// Null is returned here, not the empty MadresModelo created above; that object is
			// returned only when a row was found.
			if (resultados.isEmpty()) { return null; }

			Object[] fila = resultados.get(0);

			madres.setId(Util.convertirAInteger(fila[0]));

			madres.setIdAnimal(Util.convertirAInteger(fila[1]));

			String codigo = Util.convertirAString(fila[2]);
			String codigoAnimal = Util.convertirAString(fila[3]);
			// The animal code takes priority: codigo "M1" with codigoAnimal "A7" gives "A7", and a
			// null codigoAnimal falls back to "M1".
			madres.setCodigo(codigoAnimal != null ? codigoAnimal : codigo);

			madres.setNombre(Util.convertirAString(fila[4]));

			madres.setPais(Util.convertirAString(fila[5]));

			madres.setIdFinca(Util.convertirAInteger(fila[6]));

			madres.setIdEmbrion(Util.convertirAInteger(fila[7]));

			String padreEmbrion = Util.convertirAString(fila[8]);
			// A non-null value in the last column replaces the code chosen above. The final order
			// of preference is that column, then the animal code, then the row's own code.
			if (padreEmbrion != null) {
				madres.setCodigo(padreEmbrion);
			}
		} catch (Exception ex) {
			util.guardarError(ex);
			
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
		
		return madres;
	}

	@Override
	public Madres obtenerPorIdEmbrion(Integer idEmbrion) {
		try {
			List<Madres> result = em.createNamedQuery("ServicioMadres.obtenerPorIdEmbrion()")
													.setParameter("idEmbrion", idEmbrion)
													.getResultList();
			if (result.isEmpty()) { return null; }
			
			return result.get(0); 
		} catch (Exception ex) {
			util.guardarError(ex);	
			throw new ServicioExcepcion("Ocurrió un error obteniendo madre", ex);
		}
	}

	@Override
	public Madres obtenerPorCodigo(String codigo, Integer idFinca) {
		try {
			List<Madres> result = em.createNamedQuery("ServicioMadres.obtenerPorCodigo()")
													.setParameter("codigo", codigo)
													.setParameter("idFinca", idFinca)
													.getResultList();
			if (result.isEmpty()) { return null; }
			
			return result.get(0); 
		} catch (Exception ex) {
			util.guardarError(ex);	
			throw new ServicioExcepcion("Ocurrió un error obteniendo madre", ex);
		}
	}

	@Override
	public Madres obtenerPorIdAnimalEmbrion(Integer idAnimal, Integer idEmbrion) {
		try {
			List<Madres> result = em.createNamedQuery("ServicioMadres.obtenerPorIdAnimalEmbrion()")
													.setParameter("idAnimal", idAnimal)
													.setParameter("idEmbrion", idEmbrion)
													.getResultList();
			if (result.isEmpty()) { return null; }
			
			return result.get(0); 
		} catch (Exception ex) {
			util.guardarError(ex);	
			throw new ServicioExcepcion("Ocurrió un error obteniendo madre", ex);
		}
	}

	@Transactional
	@Override
	public Madres guardar(Madres madres) {

		try {
			em.persist(madres);
			// Flushing forces the insert to run now, so database errors surface inside this try
			// and are wrapped in BeanException instead of appearing later at commit.
			em.flush();
		} catch (Exception ex) {
			util.guardarError(ex);		
			log.error("ServicioMadres.guardarMadres()", madres.toString(), ex);
			throw new BeanException(ex);
		}

		return madres;
	}
	
	@Transactional
	@Override
	public Madres actualizar(Madres madres){
		Madres madresActualizada = null;

		try {
			// merge copies the state onto a managed instance and returns it. The argument itself
			// is not made managed, so callers should keep using the returned object.
			madresActualizada = em.merge(madres);
		} catch (Exception ex) {
			util.guardarError(ex);		
			throw new ServicioExcepcion("Ocurrió un error guardando el servicio", ex);
		}
		
		return madresActualizada;
	} 	

	@Transactional
	@Override
	public Boolean eliminar(Integer id) {
		try {
			Integer totalRegistros = em.createNamedQuery("ServicioMadres.eliminarMadres()")
											   .setParameter("id", id)
											   .executeUpdate();
			// There are three outcomes: true when at least one row was deleted, false when the id
			// matched none, and null when the statement failed and the error was only recorded.
			return totalRegistros > 0;
		} catch (Exception ex) {
			util.guardarError(ex);
		}
		
		return null;
	}

	@Override
	public List<Integer> obtenerMadresFinca(Integer idFinca) {
		try {
			List<Integer> result = em.createNamedQuery("ServicioMadres.obtenerMadresFinca()")
													 .setParameter("idFinca", idFinca)
													 .getResultList();
			// A farm with no rows yields null, not an empty list, so callers must check for null
			// before iterating.
			if (result.isEmpty()) { return null; }
			
			return result; 
		} catch (Exception ex) {
			util.guardarError(ex);	
			throw new ServicioExcepcion("Ocurrió un error obteniendo madre", ex);
		}
	}

	@Override
	@Transactional
	public Integer eliminarMadresFinca(Integer idFinca) {
		Integer totalBorradas = 0;
		try {
			// The bulk delete returns the affected row count; 0 means no rows matched the farm.
			totalBorradas = em.createNamedQuery("ServicioMadres.eliminarMadresFinca()")
												   .setParameter("idFinca", idFinca)
												   .executeUpdate();
			
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error borrando madre", ex);
		}
		
		return totalBorradas;
	}

	@Override
	public List<Madres> obtenerPorFinca(Integer idFinca) {
		List<Madres> resultado = new ArrayList<>();
		
		try {
			resultado = em.createNamedQuery("ServicioMadres.obtenerPorFinca()", Madres.class).setParameter("idFinca", idFinca)
											   			   .getResultList();
			// This is a typed query, so rows arrive as Madres; an empty result also becomes null
			// here.
			if (resultado.isEmpty()) { return null; }
					
			return resultado;
		} catch (Exception ex) {
			util.guardarError(ex);
			
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	}

	@Override
	public List<Madres> obtenerConIdAnimal(Integer idFinca) {
		List<Madres> resultado = new ArrayList<>();
		
		try {
			resultado = em.createNamedQuery("ServicioMadres.obtenerConIdAnimal()", Madres.class).setParameter("idFinca", idFinca)
											   			   .getResultList();
			if (resultado.isEmpty()) { return null; }
					
			return resultado;
		} catch (Exception ex) {
			util.guardarError(ex);
			
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	}
}
