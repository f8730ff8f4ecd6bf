package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Razas;
import com.fennemex.vampp.modelo.Seleccion;

import java.util.List;

/**
 * Servicio para consulta a catálogo de razas registradas
 *
 */
public interface ServicioRazas {

    /**
     * Looks up one breed record by its code.
     */
    Razas obtenerPorCodigo(String raza);

    /**
     * Returns breeds as code and name pairs for selection lists.
     */
    List<Seleccion> obtenerRazas();

}
