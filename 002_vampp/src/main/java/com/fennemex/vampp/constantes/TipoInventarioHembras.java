package com.fennemex.vampp.constantes;

import com.fennemex.vampp.modelo.Seleccion;

import java.util.ArrayList;
import java.util.List;

/**
 * Female inventories, in the order the screen removes them by position (dairy farms drop index 2).
 */
public class TipoInventarioHembras {

	public List<Seleccion> listarSeleccion() {
		List<Seleccion> tipoInventarioHembras = new ArrayList<Seleccion>();
		tipoInventarioHembras.add(new Seleccion(0, "Lactantes"));
		tipoInventarioHembras.add(new Seleccion(1, "Secas"));
		// Amamantando sits at index 2, which dairy farms remove by position; inserting an entry
		// before it would drop a different inventory.
		tipoInventarioHembras.add(new Seleccion(2, "Amamantando"));
		tipoInventarioHembras.add(new Seleccion(3, "Planeadas abiertas"));
		tipoInventarioHembras.add(new Seleccion(4, "Compradas"));
		tipoInventarioHembras.add(new Seleccion(5, "Registradas en asociación de raza"));
		return tipoInventarioHembras;
	}
}
