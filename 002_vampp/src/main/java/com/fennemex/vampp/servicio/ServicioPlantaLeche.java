package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.PlantaLeche;
import com.google.inject.persist.Transactional;

import java.util.List;

/**
 * Servicio para las entregas de leche a planta de una finca.
 */
public interface ServicioPlantaLeche {

	/**
	 * Looks up a delivery by its entrega number within the given farm.
	 */
	PlantaLeche obtenerPorEntrega(Integer idFinca, Integer entrega);

	List<PlantaLeche> obtenerEntregas(Integer idFinca);

	@Transactional
	PlantaLeche guardar(Object object);

	@Transactional
	PlantaLeche actualizar(Object object);

	@Transactional
	Boolean eliminar(Object object);

}
