/*
 * Lists production filter options as Seleccion pairs with string codes "0" to "3": two day-span
 * periods (100 and 305 days), then finished and in-progress entries. The list is rebuilt on each
 * call.
 */
package com.fennemex.vampp.constantes;

import com.fennemex.vampp.modelo.Seleccion;

import java.util.ArrayList;
import java.util.List;

public class TipoProduccion {

	public TipoProduccion() {
	}
	
	public List<Seleccion> listarSeleccion() {
		List<Seleccion> producciones = new ArrayList<Seleccion>();
		
		producciones.add(new Seleccion("0", "100 días"));
		producciones.add(new Seleccion("1", "305 días"));
		producciones.add(new Seleccion("2", "Terminadas"));
		producciones.add(new Seleccion("3", "En curso"));
		
		return producciones;
	}
}
