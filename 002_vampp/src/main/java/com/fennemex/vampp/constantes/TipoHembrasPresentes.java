package com.fennemex.vampp.constantes;

import com.fennemex.vampp.modelo.Seleccion;

import java.util.ArrayList;
import java.util.List;

/**
 * Female groups of the inventories; ids 1 to 3 pick a group, 0 takes all.
 */
public class TipoHembrasPresentes {

	public List<Seleccion> listarSeleccion() {
		List<Seleccion> tipoHembrasPresentes = new ArrayList<Seleccion>();
		// Keep "Todas" first with id 0, so that ids 0 to 3 equal the list positions.
		tipoHembrasPresentes.add(new Seleccion(0, "Todas"));
		tipoHembrasPresentes.add(new Seleccion(1, "Vacas"));
		tipoHembrasPresentes.add(new Seleccion(2, "Primerizas"));
		tipoHembrasPresentes.add(new Seleccion(3, "Reemplazos"));
		return tipoHembrasPresentes;
	}
}
