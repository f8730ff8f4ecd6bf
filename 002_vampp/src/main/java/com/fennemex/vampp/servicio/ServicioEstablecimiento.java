/*
 * Declares lookups of establishments by id, or by name or code within a finca. It also lists a
 * finca's establishments as entities or as selection entries, and offers save, update and delete
 * operations that take an untyped Object.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Establecimiento;
import com.fennemex.vampp.modelo.Seleccion;

import java.util.List;

public interface ServicioEstablecimiento {

    Establecimiento obtenerPorId(Integer idEstablecimiento);

    List<Seleccion> consultarEstablecimientosFinca(Integer idFinca);

    List<Establecimiento> obtenerEstablecimientos(Integer idFinca);

    Establecimiento obtenerPorNombre(Integer idFinca, String nombre);

    Establecimiento obtenerPorCodigo(Integer idFinca, String codigo);

    Establecimiento guardar(Object o);

    Establecimiento actualizar(Object o);

    Boolean eliminar(Object o);
}
