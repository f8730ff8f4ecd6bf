/*
 * Implements ServicioEid against the database, using named queries on em for reads and
 * ServicioBase's generic guardar and eliminar for writes. Both lookups return null after
 * util.guardarError when anything throws. Counting, saving and deleting rethrow wrapped, as
 * ServicioExcepcion or BeanException.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Eid;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import com.google.inject.persist.Transactional;

import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioEidBD extends ServicioBase implements ServicioEid {

	private static final Logger log = LoggerFactory.getLogger(ServicioEidBD.class);

	@Inject
	private Util util;

	@Override
	public List<Eid> obtenerPorIdAnimal(Integer idAnimal) {
		try {
			List<Eid> resultado = em.createNamedQuery("ServicioEid.obtenerPorIdAnimal()", Eid.class)
					.setParameter("idAnimal", idAnimal).getResultList();
			// The list is returned as is and may be empty. It is null only after an error, unlike
			// the Crias and Destete list lookups.
			return resultado;
		} catch (Exception ex) {
			util.guardarError(ex);
			return null;
		}
	}

	@Override
	public Eid obtenerPorEic(String eic) {
		try {
			List<Eid> resultado = em.createNamedQuery("ServicioEid.obtenerPorEic()", Eid.class)
					.setParameter("eic", eic).getResultList();
			if (resultado == null || resultado.isEmpty()) {
				return null;
			}
			// When several rows share the eic, only the first in query order is returned.
			return resultado.get(0);
		} catch (Exception ex) {
			util.guardarError(ex);
			return null;
		}
	}

	@Override
	public Integer contarEstablecimiento(Integer idEstablecimiento) {
		try {
			Object result = em.createNamedQuery("ServicioEid.contarEstablecimiento()")
					.setParameter("idEstablecimiento", idEstablecimiento).getSingleResult();
			// The scalar's Java type depends on the query and the provider, so it is normalized
			// with Util.convertirAInteger.
			return Util.convertirAInteger(result);
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error obteniendo eid", ex);
		}
	}

	@Transactional
	@Override
	public Eid guardar(Object object) {
		try{
			// The cast relies on super.guardar returning the saved object itself.
			Eid eid = (Eid) super.guardar(object);
			return eid;
		} catch(Exception ex){
			util.guardarError(ex);
			log.error("ServicioEid.guardar()",object.toString(), ex);
			throw new BeanException(ex);
		}
	}
	
	@Transactional
	@Override
	public Boolean eliminar(Object object) {
		try {
			// Returns true whenever no exception is thrown, so false is never returned.
			super.eliminar(object);
			return true;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error eliminando el salida", ex);
		}
	}
}
