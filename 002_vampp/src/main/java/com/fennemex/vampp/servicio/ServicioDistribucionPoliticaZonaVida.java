/*
 * Declares one lookup returning Seleccion items for a distribution-politica id.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.modelo.Seleccion;

import java.util.List;

public interface ServicioDistribucionPoliticaZonaVida {

	public List<Seleccion> obtenerZonasDistrito(Integer idDistribucionPolitica);

}
