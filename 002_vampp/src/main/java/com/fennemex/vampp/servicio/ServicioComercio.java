/*
 * Declares the lookups of Comercio records by id, by name with type and finca, by code with type,
 * and per finca or type. They return entities, ComercioModelo rows or Seleccion options, and the
 * interface also has transactional save, update and delete.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Comercio;
import com.fennemex.vampp.modelo.ComercioModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.google.inject.persist.Transactional;

import java.util.List;

public interface ServicioComercio {

    Comercio obtenerPorId(Integer idComercio);

    @Transactional
    Comercio guardar(Object object);

    @Transactional
    Comercio actualizar(Object object);

    @Transactional
    Boolean eliminar(Object object);

    List<Integer> obtenerLocalizaciones(Integer idFinca);

    List<Seleccion> obtenerPorFinca(Integer idFinca);

    List<Seleccion> obtenerPorTipo(Integer idFinca, Integer tipo);

    Comercio obtenerPorNombreTipo(String nombre, Integer tipo, Integer idFinca);

    ComercioModelo obtenerPorCodigoTipo(String codigo, Integer tipoComercio);

    List<ComercioModelo> consultarComerciosFincaTipo(Integer tipo);
}
