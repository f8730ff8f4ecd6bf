/*
 * Returns product categories as Seleccion options with integer codes 1 to 3 instead of the string
 * codes used by several sibling lists.
 */
package com.fennemex.vampp.constantes;

import com.fennemex.vampp.modelo.Seleccion;

import java.util.ArrayList;
import java.util.List;

public class TipoProducto {

	public List<Seleccion> listarSeleccion() {
		List<Seleccion> tipos = new ArrayList<Seleccion>();
		
		tipos.add(new Seleccion(1, "Desparasitación"));
		tipos.add(new Seleccion(2, "Vacunación"));
		tipos.add(new Seleccion(3, "Vitaminas/medicamentos"));
		return tipos;
	}
	
}
