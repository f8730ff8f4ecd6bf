package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Cmt;
import com.fennemex.vampp.modelo.CmtModelo;
import com.fennemex.vampp.util.IServicioBase;
import com.google.inject.persist.Transactional;

import java.util.Date;
import java.util.List;

/**
 * Operaciones sobre los registros CMT de los animales.
 */
public interface ServicioCMT extends IServicioBase{

    /**
     * All CMT records of one animal.
     */
    List<Cmt> obtenerPorIdAnimal(Integer idAnimal);
    
    /**
     * CMT of the animal dated after the given date, judging by the name.
     */
    Cmt obtenerFechaPosterior(Integer idAnimal, Date fecha);

    /**
     * Obtiene una lista de animales registrados por fecha 
     * 
     * @param fecha          fecha
     * @return               lista de animales
     */
    List<Animal> obtenerAnimalesRegistrados(Date fecha);

    /**
     * 
     * @param idAnimal
     * @param fechaAnterior
     * @return un objeto cmt anterior
     */
    Cmt obtenerCMTAnterior(Integer idAnimal, Date fechaAnterior);
    
    /**
     * CMT of one animal on one exact date.
     */
    Cmt obtenerPorAnimalFecha(Integer idAnimal, Date fecha);
    
    /**
     * Obtiene lista CMT del animal por fecha
     *
     * @param fecha
     */
    List<CmtModelo> obtenerPorFecha(Date fecha);

    /**
     * Cambia la fecha de CMT de los animales indicados
     * 
     * @param fechaAnterior     fecha modificar
     * @param fechaNueva        nueva fecha
     * @param idsAnimales lista ids animales
     * @return operacion
     */
    @Transactional
    Integer cambiarFecha(Date fechaAnterior, Date fechaNueva, List<Integer> idsAnimales);

    /**
     * Elimina fecha CMT de animales por fecha
     *
     * @param fecha Fecha a eliminar
     */
    @Transactional
    Integer eliminarFechaCMT(Date fecha);

    /**
     * Obtiene cantidad total de cuartos positivos
     *
     * @param fecha
     * @param iniciales
     * @param finales
     */
    Integer cantidadCuartosPositivos(Date fecha, String iniciales, String finales);

    /**
     *  Cantidad de vacas muestreadas con etiqueta diferente
     * @param fecha  fecha
     * @param iniciales iniciales
     * @param finales finales
     * @return cantidad de vacas muestreadas
     */
    Integer vacasMuestreadas(Date fecha, String iniciales, String finales);

    /**
     * Narrows the return type of IServicioBase.guardar to Cmt.
     */
    @Override
    @Transactional
    Cmt guardar(Object object);

    @Override
    @Transactional
    Cmt actualizar(Object object);

    /**
     * Returns Boolean, so implementations may give null as well as true or false.
     */
    @Override
    @Transactional
    Boolean eliminar(Object object);
    
}
