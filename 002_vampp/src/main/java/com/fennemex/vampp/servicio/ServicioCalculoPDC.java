/*
 * Contract for saving, updating, deleting and looking up CalculoPDC records by idFechaLeche,
 * implemented both over the database and over a remote API.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.CalculoPDC;
import com.google.inject.persist.Transactional;

/**
 * Acceso a datos de los calculos de pdc
 */
public interface ServicioCalculoPDC {
	@Transactional public CalculoPDC guardar(Object t);
	@Transactional public CalculoPDC actualizar(Object t);
	@Transactional public Boolean eliminar(Object t);
    public CalculoPDC obtenerPorIdFechaLeche(Integer idFechaLeche);
}
