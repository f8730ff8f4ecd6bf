/*
 * Declares transactional storage of an Error entity, returning the stored Error.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Error;
import com.google.inject.persist.Transactional;

public interface ServicioError {

    @Transactional
    Error guardar(Error error);
}
