/*
 * Declares the CondicionCorporal service: readers keyed by animal id, date or finca id, and
 * writers that take a date, a pair of dates with a list of animal ids, or a single
 * CondicionCorporal.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.CondicionCorporal;
import com.fennemex.vampp.modelo.CondicionCorporalModelo;
import com.google.inject.persist.Transactional;

import java.util.Date;
import java.util.List;

public interface ServicioCondicionCorporal {
    List<CondicionCorporal> obtenerPorIdAnimal(Integer idAnimal);
    CondicionCorporal obtenerPorAnimalFecha(Integer idAnimal, Date fecha);
    List<CondicionCorporal> obtenerPorAnimal(Integer idAnimal);
    List<CondicionCorporalModelo> obtenerPorFecha(Date fecha);
    List<Animal> obtenerAnimalesRegistrados(Date fecha);
    CondicionCorporalModelo obtenerCondicionAnterior(Integer idAnimal, Date fecha);
    Date obtenerUltimaFechaAnimal(Integer idAnimal);
    
    @Transactional
    Integer eliminarFechaCondicionCorporal(Date fecha);
    @Transactional
    Integer cambiarFecha(Date fechaAnterior, Date fechaNueva, List<Integer> idAnimales);
    @Transactional
    CondicionCorporal guardar(CondicionCorporal condicionCorporal);
    @Transactional
    CondicionCorporal actualizar(CondicionCorporal condicionCorporal);
    @Transactional
    Boolean eliminar(CondicionCorporal condicionCorporal);
    
    List<CondicionCorporal> consultarCondicionCorporalActual(Integer idFinca, Boolean soloActuales);
    /**
     * Unlike the other methods, consultarPorFecha also takes a Boolean flag and a filter string
     * along with the finca and the date.
     */
    List<CondicionCorporalModelo> consultarPorFecha(Integer idFinca, Date fecha, Boolean soloActivos, String filter);
}
