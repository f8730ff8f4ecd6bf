/*
 * Contract for reproductive-treatment lookups, product-usage counts, saving and removal.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.TratamientoReproductivo;
import com.google.inject.persist.Transactional;

import java.util.List;

public interface ServicioTratamientoReproductivo {

	List<TratamientoReproductivo> obtenerPorIdReproductivo(Integer idReproductivo);

	TratamientoReproductivo obtenerPorIdReproductivoProducto(Integer idReproductivo, Integer idProducto);

	TratamientoReproductivo obtenerPorIdReproductivoProcedimientoMedico(Integer idReproductivo,
			Integer idProcedimientoMedico);

	/**
	 * Unlike the disease variant, the farm id is a caller-supplied argument.
	 */
	Integer contarUsoProducto(Integer idFinca, Integer idProducto);

	@Transactional
	TratamientoReproductivo guardar(Object object);

	@Transactional
	Boolean eliminar(Object object);
}
