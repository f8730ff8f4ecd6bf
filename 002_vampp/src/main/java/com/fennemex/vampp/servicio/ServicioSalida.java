package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Salida;
import com.fennemex.vampp.modelo.ControlEntradaDatosSalidasModelo;
import com.fennemex.vampp.modelo.SalidaModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.google.inject.persist.Transactional;

import java.util.Date;
import java.util.List;

/**
 * ServicioSalida
 *
 */
public interface ServicioSalida {

    /**
     * Consulta una salida para un animal.
     *
     * @param idAnimal id del Animal
     * @return salida
     */
    Salida obtenerPorIdAnimal(Integer idAnimal);

    /**
     * Despite its name, this receives an animal id and returns a model rather than the entity
     * returned by obtenerPorIdAnimal.
     */
    SalidaModelo obtenerPorIdSalida(Integer idAnimal);

    /**
     * Obtiene una salida por id
     *
     * @param idSalida id de la salida
     * @return salida
     */
    Salida obtenerPorId(Integer idSalida);

    /**
     * Guarda la salida
     *
     * @param salida salida a guardar
     * @return salida guardada
     */
    @Transactional
     Salida guardar(Object salida);

    /**
     * Actualiza la salida
     *
     * @param salida salida a actualizar
     */
    @Transactional
    Salida actualizar(Object salida);

    /**
     * Elimina la salida
     *
     * @param idSalida id de la salida a eliminar
     */
    @Transactional
    Boolean eliminar(Integer idSalida);

    /**
     * Consulta las salidas de la finca
     *
     * @param idFinca id de la finca
     * @return salidas
     */
    List<Integer> obtenerSalidasFinca(Integer idFinca);

    /**
     * Elimina las salidas de una finca.
     *
     * @param idFinca id de la finca
     *
     * @return cantidad
     */
    @Transactional
    Integer eliminarSalidasFinca(Integer idFinca);

    /**
     * Consulta las salidas de la finca
     *
     * @param idFinca id de la finca
     * @return salidas
     */
    List<Salida> obtenerPorFinca(Integer idFinca);

    /**
     * Consulta las entradas en un periodo
     *
     * @param fechaInicial fecha inicial
     * @param fechaFinal   fecha final
     * @param idFinca id de la finca
     *
     * @return salidas
     */
    List<ControlEntradaDatosSalidasModelo> obtenerSalidasPeriodoFinca(Date fechaInicial, Date fechaFinal, Integer idFinca);

    /**
     * Consulta las salidas
     *
     * @param fecha    fecha de la salida
     * @param idTipo   tipo de animal
     * @param guia     guia de la salida
     * @param revision Si es para revisión
     * @return lista de salidas
     */
    List<Seleccion> obtenerPorFechaTipoAnimalGuia(Date fecha, Integer idTipo, String guia, Boolean revision);

    /**
     * consulta las salidas para la fecha y guia
     *
     * @param fecha    fecha de salida
     * @param guia     guia
     * @param idFinca id finca
     *
     * @return salidas
     */
    List<Salida> obtenerFechaGuiaTipo(Date fecha, String guia, Integer idFinca);

    /**
     * consulta las salidas para la fecha, guia y sexo
     *
     * @param fecha    fecha de salida
     * @param guia     guia
     * @param idFinca id de la finca
     * @param sexo     sexo
     *
     * @return salidas
     */
    List<Salida> obtenerFechaGuiaTipoSexo(Date fecha, String guia, Integer idFinca, Integer sexo);

    /**
     * consulta las salidas para la fecha, guia y sexo, solo con datos de peso.
     *
     * @param fecha    fecha de salida
     * @param guia     guia
     * @param idFinca id de la finca
     * @param sexo     sexo
     *
     * @return salidas
     */
    List<SalidaModelo> obtenerFechaGuiaTipoSexoPeso(Date fecha, String guia, Integer idFinca, Integer sexo);

    /**
     * Consulta si un animal hizo parte de una salida tipo Comercial
     *
     * @param idAnimal id Animal
     * @return Si es la ultima vez que salio a comercio
     */
    Integer contarComercio(Integer idAnimal);

    /**
     * Consulta el número de animales descartados en un periodo
     *
     * @param idFinca Finca
     * @param fecharInicial Fecha inicial del periodo
     * @param fechaFinal Fecha final del Periodo
     * @return Número de descartes
     */
    Integer[] contarDescartesPeriodo(Integer idFinca, Date fecharInicial, Date fechaFinal);
}
