/*
 * Gives the animal exit reasons (discard, mortality, sale) as Seleccion options with integer codes
 * 1 to 3, rebuilt on each call.
 */
package com.fennemex.vampp.constantes;

import com.fennemex.vampp.modelo.Seleccion;

import java.util.ArrayList;
import java.util.List;

public class TipoTipoSalida {

	public List<Seleccion> listarSeleccion() {
		List<Seleccion> grupos = new ArrayList<Seleccion>();
		
		grupos.add(new Seleccion(1, "Descarte"));
		grupos.add(new Seleccion(2, "Mortalidad"));
		grupos.add(new Seleccion(3, "Venta"));
				
		return grupos;
	}

}
