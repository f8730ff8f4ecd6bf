/*
 * Contract for reading and changing animal treatment records. It covers lookups by animal, date
 * and product, per-farm reports of treated animals, counts of product use and deletion by id or in
 * bulk.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Tratamiento;
import com.fennemex.vampp.modelo.AplicacionVacunasAnimalesModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.TratamientoModelo;
import com.fennemex.vampp.modelo.TratamientosLactanteModelo;
import com.google.inject.persist.Transactional;

import java.util.Date;
import java.util.List;

public interface ServicioTratamiento {

  List<Tratamiento> obtenerPorIdAnimal(Integer idAnimal);

  Tratamiento obtenerPorIdAnimalFechaTipoProducto(Integer idAnimal, Date fecha, Integer idTipoProducto, Integer idProducto);

  List<TratamientosLactanteModelo> obtenerVacasConTratamientoAFecha(Integer idFinca, Date fecha);

  @Transactional
  Tratamiento guardar(Tratamiento tratamiento);

  @Transactional
  Boolean eliminar(Integer id);

  @Transactional
  Integer eliminarFechaTratamiento(List<Integer> ids);

  Integer contarUsoProducto(Integer id);

  Date obtenerUltimaFechaAnimal(Integer idAnimal);

  List<AplicacionVacunasAnimalesModelo> obtenerAnimalesTratamientoFecha(Integer idFinca, Integer idProducto, Integer idAnimal, Date fecha);

  List<Seleccion> obtenerFechasTratamiento(Integer idAnimal, Integer idProducto, Integer idAnimalTipo);

  List<TratamientoModelo> obtenerTratamientosAnimal(Integer animalId);
}
