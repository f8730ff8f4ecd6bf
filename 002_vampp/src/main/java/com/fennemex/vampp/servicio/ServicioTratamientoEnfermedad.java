/*
 * Declares the lookups of an enfermedad's TratamientoEnfermedad rows, either all of them or by
 * producto or procedimiento médico. It also declares a use count for a producto and transactional
 * save and delete.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.TratamientoEnfermedad;
import com.google.inject.persist.Transactional;

import java.util.List;

/**
 * Servicio para los tratamientos (productos o procedimientos médicos) de una enfermedad.
 */
public interface ServicioTratamientoEnfermedad {

	List<TratamientoEnfermedad> obtenerPorIdEnfermedad(Integer idEnfermedad);

	TratamientoEnfermedad obtenerPorIdEnfermedadProducto(Integer idEnfermedad, Integer idProducto);

	TratamientoEnfermedad obtenerPorIdEnfermedadProcedimientoMedico(Integer idEnfermedad, Integer idProcedimientoMedico);

	Integer contarUsoProducto(Integer idProducto);

	@Transactional
	TratamientoEnfermedad guardar(Object object);

	@Transactional
	Boolean eliminar(Object object);

}
