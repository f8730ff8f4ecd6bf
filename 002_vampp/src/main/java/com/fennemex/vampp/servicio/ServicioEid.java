/*
 * Declares Eid lookups by animal id and by eic, a count per establishment, and save and delete
 * operations.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Eid;

import java.util.List;

public interface ServicioEid {

	public List<Eid> obtenerPorIdAnimal(Integer idAnimal);

	public Eid obtenerPorEic(String eic);

	public Integer contarEstablecimiento(Integer idEstablecimiento);

	public Eid guardar(Object entidad);

	public Boolean eliminar(Object entidad);

}
