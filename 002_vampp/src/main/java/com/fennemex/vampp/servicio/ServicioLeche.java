/*
 * Defines the service for milk weighing records (Leche). It covers lookups by lactation, animal,
 * farm and date, the selection lists and summary models (row listings, averages, the last six
 * dates) built from them, and writes: save, update, delete, and bulk deletion or date changes of a
 * weighing date. eliminarFecha, cambiarFecha, guardar and eliminar are marked with Guice's
 * @Transactional here.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Leche;
import com.fennemex.vampp.modelo.LechePromediosModelo;
import com.fennemex.vampp.modelo.LecheRegistroModelo;
import com.fennemex.vampp.modelo.LecheUltimasFechasModelo;
import com.fennemex.vampp.modelo.PesasLecheFechaModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.google.inject.persist.Transactional;

import java.util.Date;
import java.util.List;

public interface ServicioLeche {

    List<Leche> obtenerLechePorLactancia(Integer idLactancia, Date fechaParicion, Date fecha);

    List<Leche> obtenerPorIdAnimal(Integer idAnimal);

    Leche obtenerPorIdAnimalFecha(Integer idAnimal, Date fecha);

    Leche obtenerUltimoRegistroPorIdAnimalAFecha(Integer idAnimal, Date fecha, Date desde);

    Date obtenerUltimoRegistroPorIdFinca(Integer idFinca, Date fecha);

    Leche obtenerPorIdFincaFecha(Integer idFinca, Date fecha);

    List<Seleccion> consultarAFecha(Integer idFinca, Date fecha, Boolean activo);

    List<LecheRegistroModelo> obtenerPorFecha(Integer idFinca, Date periodo, int filas, Integer progresivo);

    List<PesasLecheFechaModelo> obtenerPorFechaGrupo(Date fecha, Boolean presentes, String grupo, String raza);

    Date obtenerUltimaFechaAnimal(Integer idAnimal);

    @Transactional
    Integer eliminarFecha(Date fecha);

    @Transactional
    Integer cambiarFecha(Date nuevaFecha, Date lecheFecha, List<Integer> peri);

    List<Leche> obtenerFechaPesa(Integer idFinca, Date fechaBaja);

    LechePromediosModelo obtenerPromediosFecha(Integer idFinca, Date fechaPesa, String docta, String grupoRacial);

    List<LecheUltimasFechasModelo> obtenerUltimas6Fechas(Integer idFinca, Date periodo, Boolean activo, String grupo, String raza);

    @Transactional
    Leche guardar(Leche leche);

    /**
     * actualizar and eliminar take a plain Object rather than a Leche.
     */
    Leche actualizar(Object entidad);

    @Transactional
    Boolean eliminar(Object entidad);
}
