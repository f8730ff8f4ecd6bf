/*
 * Declares reads of GrupoAlimentacion by id or by idEstrategia, and save, update and delete
 * methods that accept any Object and are marked @Transactional.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.GrupoAlimentacion;
import com.google.inject.persist.Transactional;

import java.util.List;

public interface ServicioGrupoAlimentacion {

    GrupoAlimentacion obtenerPorId(Integer id);

    List<GrupoAlimentacion> obtenerGruposEstrategia(Integer idEstrategia);

    @Transactional
    GrupoAlimentacion guardar(Object object);

    @Transactional
    GrupoAlimentacion actualizar(Object object);

    @Transactional
    Boolean eliminar(Object object);

}
