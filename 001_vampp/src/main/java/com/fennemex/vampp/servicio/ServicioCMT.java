/*
 * Declares the CMT service: lookups of Cmt records by animal and date, per-date listings and
 * counts, bulk date changes and deletes, and a period analysis per farm. It extends IServicioBase
 * and narrows the generic guardar and actualizar to return Cmt.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Cmt;
import com.fennemex.vampp.modelo.AnalisisSomaticasCMTModelo;
import com.fennemex.vampp.modelo.CmtModelo;
import com.fennemex.vampp.util.IServicioBase;
import com.google.inject.persist.Transactional;

import java.util.Date;
import java.util.List;

public interface ServicioCMT extends IServicioBase {

    List<Cmt> obtenerPorIdAnimal(Integer idAnimal);

    Cmt obtenerFechaPosterior(Integer idAnimal, Date fechaEvento);

    List<Animal> obtenerAnimalesRegistrados(Date fecha);

    Cmt obtenerCMTAnterior(Integer idAnimal, Date fecha);

    Cmt obtenerPorAnimalFecha(Integer idAnimal, Date fecha);

    List<CmtModelo> obtenerPorFecha(Date fecha);
    
    @Transactional
    Integer cambiarFecha(Date fecha, Date nuevaFecha, List<Integer> listaIds);
    
    @Transactional
    Integer eliminarFechaCMT(Date fecha);

    /**
     * Lactation and breed arrive as Strings alongside the date; no farm id is taken.
     */
    Integer cantidadCuartosPositivos(Date fecha, String lactancia, String raza);

    Integer vacasMuestreadas(Date fecha, String lactancia, String raza);

    List<AnalisisSomaticasCMTModelo> obtenerPeriodoFinca(Integer idFinca, Date fechaInicial, Date fechaFinal, Date fechaLeche, Date fechaActual, Boolean tipoGrupoLote, String filtroConsulta);

    /**
     * The overrides keep the Object parameter of IServicioBase but declare a Cmt return, a
     * covariant return type, so callers need no cast on the result.
     */
    @Transactional
    @Override
    Cmt guardar(Object object);

    @Transactional
    @Override
    Cmt actualizar(Object object);

    @Transactional
    @Override
    Boolean eliminar(Object object);
}
