/*
 * Contract for saving, updating and deleting Subasta records under Guice Persist's @Transactional,
 * and for listing them by idFechaSubasta.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Subasta;
import com.google.inject.persist.Transactional;

import java.util.List;

public interface ServicioSubasta {
    @Transactional
    Subasta guardar(Object object);

    @Transactional
    Subasta actualizar(Object object);

    @Transactional
    Boolean eliminar(Object object);

    List<Subasta> obtenerPorIdFechaSubasta(Integer idFechaSubasta);
}
