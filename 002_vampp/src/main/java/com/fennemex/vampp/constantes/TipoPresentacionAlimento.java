/*
 * Supplies the feed presentation units as Seleccion options keyed by a one-letter string code,
 * such as "K" for Kilos. Each listarSeleccion call returns a fresh, modifiable ArrayList.
 */
package com.fennemex.vampp.constantes;

import com.fennemex.vampp.modelo.Seleccion;

import java.util.ArrayList;
import java.util.List;

public class TipoPresentacionAlimento {

	public TipoPresentacionAlimento() {
	}
	
	public List<Seleccion> listarSeleccion() {
		List<Seleccion> tipos = new ArrayList<Seleccion>();
		
		tipos.add(new Seleccion("U", "Unidades"));
		tipos.add(new Seleccion("K", "Kilos"));
		tipos.add(new Seleccion("Q", "Quintales"));
		tipos.add(new Seleccion("S", "Sacos"));
		tipos.add(new Seleccion("T", "Toneladas"));
				
		return tipos;
	}
}
