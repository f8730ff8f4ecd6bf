/*
 * Contract for weight records (Pesos), covering single-record lookup, save, update and delete. It
 * also declares queries by animal, date range and farm, report queries that return model objects,
 * and two bulk date operations. The save, update and delete methods and both bulk operations carry
 * @Transactional here.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Pesos;
import com.fennemex.vampp.modelo.AnimalModelo;
import com.fennemex.vampp.modelo.ControlEntradaDatosPesosModelo;
import com.fennemex.vampp.modelo.PesosModelo;
import com.google.inject.persist.Transactional;

import java.util.Date;
import java.util.List;

public interface ServicioPesos {

    Pesos obtenerPorId(Integer id);

    /**
     * guardar, actualizar and eliminar take Object, so each implementation decides which types it
     * accepts. The permission services above, for example, cast the argument to their entity.
     */
    @Transactional
    Pesos guardar(Object object);
    
    @Transactional
    Pesos actualizar(Object object);

    @Transactional
    Boolean eliminar(Object object);

    List<Pesos> obtenerPorIdAnimal(Integer idAnimal);

    List<PesosModelo> obtenerPesosAnimal(Integer fincaId, String aguja, Double peso);

    Pesos obtenerPorIdAnimalFecha(Integer idAnimal, Date fecha);

    List<Pesos> obtenerPorIdAnimalOrderFecha(Integer idAnimal);

    List<Pesos> obtenerPorIdAnimalEntreFechas(Integer idAnimal, Date desde, Date hasta);

    List<Animal> obtenerAnimalesRegistrados(Date fecha, Integer idFinca);

    PesosModelo obtenerPesoAnterior(Integer idAnimal, Date fecha);

    PesosModelo obtenerPesoActual(Integer idAnimal, Date fecha);

    Date obtenerUltimaFechaRegistrada();

    List<ControlEntradaDatosPesosModelo> obtenerPesosPeriodoFinca(Date desde, Date hasta, Integer fincaId, Double pesoMin, Double pesoMax);

    Date obtenerUltimaFechaAnimal(Integer idAnimal);

    List<PesosModelo> obtenerPesosFecha(Date fecha);

    /**
     * fechaBusqueda and fechaPesaje are separate parameters, so the search date and the weighing
     * date can differ.
     */
    List<AnimalModelo> consultarAnimalesParaPesaje(Date fechaBusqueda, Integer estadoProductivo, Integer idFinca, Integer idLote,
            Date fechaPesaje, boolean diceros);
    
    @Transactional
    Integer eliminarFechaPeso(Date fechaAEliminar);
    
    @Transactional
    Integer cambiarFecha(Date fechaDesde, Date fechaHasta, List<Integer> listaIdAnimal);

}
