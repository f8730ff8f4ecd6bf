package com.fennemex.vampp.constantes;

import com.fennemex.vampp.modelo.Seleccion;

import java.util.ArrayList;
import java.util.List;

/**
 * Milking systems whose weight files can be imported; the screen tells them apart by the description.
 */
public class TipoEquipoOrdeno {

	/**
	 * Returns a new list on each call. Since matching is by description, editing a name here
	 * changes which system is recognized.
	 */
	public List<Seleccion> listarSeleccion() {
		List<Seleccion> tipoEquipoOrdeno = new ArrayList<Seleccion>();
		tipoEquipoOrdeno.add(new Seleccion("", "Alpro"));
		tipoEquipoOrdeno.add(new Seleccion("", "Boumatic"));
		tipoEquipoOrdeno.add(new Seleccion("", "Dairy Plan"));
		tipoEquipoOrdeno.add(new Seleccion("", "DataFlow II"));
		return tipoEquipoOrdeno;
	}
}
