/*
 * Declares lookup of a breed association by racial group id, plus transactional save, update and
 * delete that take untyped Object arguments.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.AsociacionRaza;
import com.google.inject.persist.Transactional;

public interface ServicioAsociacionRaza {

    AsociacionRaza obtenerPorGrupoRacial(Integer idGrupoRacial);

    @Transactional
    AsociacionRaza guardar(Object object);

    @Transactional
    AsociacionRaza actualizar(Object object);

    @Transactional
    Boolean eliminar(Object object);
    
}
