/*
 * Contract for Lista persistence: the write methods are marked Guice-transactional, and lookup
 * needs both the list id and the farm id.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Lista;
import com.google.inject.persist.Transactional;

public interface ServicioLista {

    @Transactional
    public Lista guardar(Lista lista);

    @Transactional
    public Lista actualizar(Lista lista);

    public Lista obtenerPorIdLista(Integer idLista, Integer idFinca);

    @Transactional
    public Boolean eliminar(Lista lista);
}
