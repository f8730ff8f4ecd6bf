/*
 * Finds one EspecieParametros record by species and code, by parameter type plus species and code,
 * or by finca id and code.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.EspecieParametros;

public interface ServicioEspecieParametros {

    EspecieParametros obtenerTipoEspecieCodigo(String tipoParametro, Integer especie, String codigo);
    EspecieParametros obtenerEspecieCodigo(Integer especie, String codigo);
    EspecieParametros obtenerFincaCodigo(String parametroCodigo, Integer idFinca);

}
