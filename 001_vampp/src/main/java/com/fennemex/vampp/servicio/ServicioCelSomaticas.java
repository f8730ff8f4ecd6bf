/*
 * Declares the somatic cell service: lookups by animal, date range and farm, and a period report
 * with the same parameters as the CMT report. It also declares date-level bulk operations and
 * single-record save, update and delete, all marked @Transactional.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.CelSomaticas;
import com.fennemex.vampp.modelo.AnalisisSomaticasCMTModelo;
import com.fennemex.vampp.modelo.PesasLecheFechaModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.google.inject.persist.Transactional;

import java.util.Date;
import java.util.List;

public interface ServicioCelSomaticas {

  List<CelSomaticas> obtenerPorIdAnimal(Integer idAnimal);

  CelSomaticas obtenerPorIdAnimalFecha(Integer idAnimal, Date fecha);

  CelSomaticas obtenerUltimoRegistroPorIdAnimalAFecha(Integer idAnimal, Date fechaInicial, Date fechaFinal);

  List<Seleccion> obtenerFechasFinca(Integer idFinca, Integer idLote);

  List<PesasLecheFechaModelo> obtenerFechaFinca(Integer idFinca, Date fecha);

  List<AnalisisSomaticasCMTModelo> obtenerPeriodoFinca(Integer idFinca, Date fechaInicial,
                                                       Date fechaFinal, Date fechaLeche, Date fechaActual,
                                                       Boolean tipoGrupoLote, String filtroConsulta);

  /**
   * Takes a list of ids alongside the date; the return value is an Integer.
   */
  @Transactional
  Integer eliminarFecha(Date fecha, List<Integer> listaIds);

  @Transactional
  Integer cambiarFecha(Date fecha, Date nuevaFecha, List<Integer> listaIds);

  /**
   * The argument is typed Object, so callers must pass a CelSomaticas-compatible value.
   */
  @Transactional
  CelSomaticas guardar(Object object);

  @Transactional
  CelSomaticas actualizar(Object object);

  @Transactional
  Boolean eliminar(Object object);

}
