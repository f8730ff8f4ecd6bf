/*
 * Checks whether a name exists in a finca and gets the first available number. It runs the named
 * queries ServicioMacho.existeNombre() and ServicioMacho.primerDisponible() on em and casts each
 * single result to Boolean or Integer. Any failure, including a result of another type, goes to
 * util.guardarError and is rethrown as ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;

import javax.inject.Inject;

/**
 * Database implementation of ServicioMacho, with the named queries of ServicioMacho.
 */
public class ServicioMachoBD extends ServicioBase implements ServicioMacho {

	@Inject
	private Util util;

	@Override
	public Boolean existeNombre(String nombre, Integer finca) {
		try {
			return (Boolean) em.createNamedQuery("ServicioMacho.existeNombre()")
					.setParameter("nombre", nombre).setParameter("finca", finca)
					.getSingleResult();
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	}

	@Override
	public Integer primerDisponible(Integer finca) {
		try {
			return (Integer) em.createNamedQuery("ServicioMacho.primerDisponible()")
					.setParameter("finca", finca).getSingleResult();
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	}
}
