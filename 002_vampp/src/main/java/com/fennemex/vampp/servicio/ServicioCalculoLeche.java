/*
 * Declares transactional save, update and delete of a CalculoLeche, plus a lookup by idFechaLeche.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.CalculoLeche;
import com.google.inject.persist.Transactional;

/**
 * Acceso a datos de los calculos de leche
 */
public interface ServicioCalculoLeche {
	@Transactional public CalculoLeche guardar(Object t);
	@Transactional public CalculoLeche actualizar(Object t);
	@Transactional public Boolean eliminar(Object t);
    public CalculoLeche obtenerPorIdFechaLeche(Integer idFechaLeche);
}
