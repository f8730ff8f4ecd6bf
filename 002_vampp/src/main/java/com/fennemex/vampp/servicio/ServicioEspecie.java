/*
 * Looks up one species by id and lists all species as selection entries.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Especie;
import com.fennemex.vampp.modelo.Seleccion;

import java.util.List;

public interface ServicioEspecie {
    Especie obtener(Integer idEspecie);

    List<Seleccion> consultarSeleccion();
}
