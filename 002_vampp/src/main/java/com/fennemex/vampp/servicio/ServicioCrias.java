/*
 * Declares the lookups of Crias by parto or animal, an Integer[] from criasNacidas for a finca, a
 * date range, a group-or-lot flag and a filter, and transactional save, update and delete.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Crias;
import com.google.inject.persist.Transactional;

import java.util.Date;
import java.util.List;

public interface ServicioCrias {

    List<Crias> obtenerPorIdParto(Integer idParto);

    Crias obtenerPorIdAnimal(Integer idAnimal);

    Integer[] criasNacidas(Integer idFinca, Date fechaInicial, Date fechaFinal, Boolean tipoGrupoLote, String filtroConsulta);

    @Transactional
    Crias guardar(Crias cria);

    @Transactional
    Crias actualizar(Crias cria);

    @Transactional
    Boolean eliminar(Object object);
}
