/*
 * Lookup contract for life zones: a single zone by id or by number, and the full list as selection
 * entries.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.ZonaVida;
import com.fennemex.vampp.modelo.Seleccion;

import java.util.List;

public interface ServicioZonaVida {
    
    com.fennemex.vampp.entidad.ZonaVida obtenerPorId(Integer idZonaVida);
    com.fennemex.vampp.entidad.ZonaVida obtenerPorNumero(Integer numero);
    
    List<Seleccion> obtenerZonasVida();
}
