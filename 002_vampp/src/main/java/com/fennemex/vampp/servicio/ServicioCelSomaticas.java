package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.CelSomaticas;
import com.fennemex.vampp.modelo.PesasLecheFechaModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.google.inject.persist.Transactional;

import java.util.Date;
import java.util.List;

/**
 * Define las operaciones que se pueden realizar en la entidad CelSomaticas
 */
public interface ServicioCelSomaticas {

  /**
   * Obtiene el historial de celulas somaticas de un animal por su id
   * 
   * @param idAnimal id del animal
   * @return lista de registros de celulas somaticas
   */
  List<CelSomaticas> obtenerPorIdAnimal(Integer idAnimal);

  /**
   * Returns a single record for the animal on the given date.
   */
  CelSomaticas obtenerPorIdAnimalFecha(Integer idAnimal, Date fecha);

  /**
   * Returns one record, the latest for the animal between the two dates.
   */
  CelSomaticas obtenerUltimoRegistroPorIdAnimalAFecha(Integer idAnimal, Date fechaInicial,
      Date fechaFinal);

  /**
   * Returns finca dates as selection entries, and limite bounds how many are returned.
   */
  List<Seleccion> obtenerFechasFinca(Integer idFinca, Integer limite);

  /**
   * Returns the finca's per-animal data for one date, as PesasLecheFechaModelo rows.
   */
  List<PesasLecheFechaModelo> obtenerFechaFinca(Integer idFinca, Date fecha);

  /**
   * Deletes the records with this date for the listed animals only, and returns how many rows were
   * removed. Runs inside a transaction.
   */
  @Transactional
  Integer eliminarFecha(Date fecha, List<Integer> idsAnimales);

  /**
   * Cambia la fecha de un grupo de registros de células somaticas
   * 
   * @param fechaAnterior fecha actual de los registros
   * @param fechaNueva fecha que se asigna a los registros
   * @param idsAnimales ids de los animales
   * @return total de registros modificados
   */
  @Transactional
  Integer cambiarFecha(Date fechaAnterior, Date fechaNueva, List<Integer> idsAnimales);

  /**
   * Guarda un registro del historial de celulas somaticas en la base de datos
   * 
   * @param objeto CelSomaticas que se desea guardar.
   * 
   * @return Objecto CelSomaticas
   */
  @Transactional
  CelSomaticas guardar(Object objeto);

  /**
   * Actualiza un registro del historial de celulas somaticas en la base de datos
   *
   * @param objeto CelSomaticas con los datos a actualizar.
   * 
   * @return Objecto CelSomaticas
   */
  @Transactional
  CelSomaticas actualizar(Object objeto);

  /**
   * Elimina un objeto del historial de celulas somaticas en la base de datos
   * 
   * @param objeto CelSomaticas con los datos a eliminar
   * 
   * @return Boolean
   */
  @Transactional
  Boolean eliminar(Object objeto);
}
