/*
 * Declares a single lookup that returns the current Version entity.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Version;

public interface ServicioVersion {
    Version obtenerActual();
}
