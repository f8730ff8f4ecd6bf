/*
 * Declares Grupo operations keyed by finca id: Seleccion lists, full Grupo lists, lookups by
 * number and name, and a new-number query. Delete, save and update are marked with Guice's
 * @Transactional.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Grupo;
import com.fennemex.vampp.modelo.Seleccion;
import com.google.inject.persist.Transactional;

import java.util.List;

public interface ServicioGrupo {

    List<Seleccion> consultarPorFinca(Integer idFinca);

    /**
     * Returns a list, so one number may match several groups, while consultarPorNombre returns a
     * single Grupo.
     */
    List<Grupo> consultarPorNumero(Integer idFinca, Integer numero);

    Grupo consultarPorNombre(Integer idFinca, String nombre);

    List<Seleccion> consultarPorGrupoLote(Integer idFinca, Integer idLote);

    List<Grupo> obtenerPorFinca(Integer idFinca);

    Integer obtenerNuevoNumero(Integer idFinca);

    @Transactional
    Integer eliminar(Grupo grupo);

    @Transactional
    Grupo guardar(Grupo grupo);

    @Transactional
    Grupo actualizar(Grupo grupo);
    
}
