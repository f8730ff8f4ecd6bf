package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.VBackup;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

/**
 * Database implementation of ServicioVBackup.
 */
public class ServicioVBackupBD extends ServicioBase implements ServicioVBackup {

	@Inject
	private Util util;

	@Override
	public VBackup obtenerUltimo() {
		// Any failure is logged through util.guardarError and rethrown as ServicioExcepcion, so
		// callers only ever see that one exception type from here.
		try {
			// setMaxResults(1) keeps only the first row in the named query's order. An empty
			// result returns null here instead of the NoResultException that getSingleResult would
			// throw.
			List<VBackup> respaldos = em.createNamedQuery("ServicioVBackup.obtenerUltimo()", VBackup.class)
					.setMaxResults(1).getResultList();
			if (respaldos.isEmpty()) {
				return null;
			}
			return respaldos.get(0);
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error obteniendo el último respaldo", ex);
		}
	}

	/**
	 * Reads the given columns (alias "c") from consulta, the FROM part of the query, e.g.
	 * "VAMPP.CatalogoProductos c". The names come from the table structure, not from the user.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Object[]> obtenerConsultaPorColumnas(List<String> nombreColumnas, String consulta) {
		try {
			// Every name gets the "c." prefix, so consulta must alias its table as c. For example,
			// ["Codigo","Nombre"] gives "SELECT c.Codigo,c.Nombre FROM VAMPP.CatalogoProductos c".
			String columnas = nombreColumnas.stream().map(c -> "c." + c).collect(Collectors.joining(","));
			return em.createNativeQuery("SELECT " + columnas + " FROM " + consulta).getResultList();
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	}
}
