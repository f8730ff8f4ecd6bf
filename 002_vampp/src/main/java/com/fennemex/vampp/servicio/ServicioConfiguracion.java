/*
 * Contract for per-farm configuration entries: lookups by code, id or farm, copying the standard
 * configuration to a farm, a concentrate calculation for an animal, and saving or updating.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.modelo.CalculoConcentradoModelo;
import com.google.inject.persist.Transactional;

import java.util.List;

public interface ServicioConfiguracion {

    Configuracion obtenerConfiguracionPorCodigoYFinca(Integer idFinca, String codigo);

    List<Configuracion> obtenerConfiguracionesPorCodigo(Integer idFinca, List<Integer> codigos);

    List<Configuracion> obtenerPorFinca(Integer idFinca);

    @Transactional
    void copiarConfiguracionEstandar(Integer idFinca);

    Configuracion obtenerConfiguracionPorId(Integer id);

    CalculoConcentradoModelo obtenerCalculoConcentrado(Integer idFinca, Integer idAnimal, List<String> codigosAlimentos);

    /**
     * guardar and actualizar accept any Object yet return a Configuracion.
     */
    @Transactional
    Configuracion guardar(Object variable);

    @Transactional
    Configuracion actualizar(Object variable);

}
