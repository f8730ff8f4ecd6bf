/*
 * Builds the nine embryo stages as selection entries. Each call returns a new list, so a caller
 * may change its copy without affecting others.
 */
package com.fennemex.vampp.constantes;

import com.fennemex.vampp.modelo.Seleccion;

import java.util.ArrayList;
import java.util.List;

/**
 * Embryo development stages (IETS code 1 to 9).
 */
public class TipoEstadioEmbrion {

	public List<Seleccion> listarSeleccion() {
		List<Seleccion> tipoEstadioEmbrion = new ArrayList<Seleccion>();
		// The numeric code given first equals the number that starts each label, from 1 to 9 in
		// list order.
		tipoEstadioEmbrion.add(new Seleccion(1, "1 - No fertilizado"));
		tipoEstadioEmbrion.add(new Seleccion(2, "2 - 2 a 12 células"));
		tipoEstadioEmbrion.add(new Seleccion(3, "3 - Mórula temprana"));
		tipoEstadioEmbrion.add(new Seleccion(4, "4 - Mórula"));
		tipoEstadioEmbrion.add(new Seleccion(5, "5 - Blastocisto temprano"));
		tipoEstadioEmbrion.add(new Seleccion(6, "6 - Blastocisto"));
		tipoEstadioEmbrion.add(new Seleccion(7, "7 - Blastocisto expandido"));
		tipoEstadioEmbrion.add(new Seleccion(8, "8 - Blastocisto eclosionado"));
		tipoEstadioEmbrion.add(new Seleccion(9, "9 - Blastocisto eclosionado expandido"));
		return tipoEstadioEmbrion;
	}
}
