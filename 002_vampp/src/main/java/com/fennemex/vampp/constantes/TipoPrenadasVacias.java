/*
 * Builds the fixed list of female-group filter options. Each option is a Seleccion that pairs a
 * string code from "0" to "5" with a Spanish label, and every call creates a new list.
 */
package com.fennemex.vampp.constantes;

import com.fennemex.vampp.modelo.Seleccion;

import java.util.ArrayList;
import java.util.List;

public class TipoPrenadasVacias {

	public TipoPrenadasVacias() {
	}
	
	public List<Seleccion> listarSeleccion() {
		List<Seleccion> grupos = new ArrayList<Seleccion>();
		
		grupos.add(new Seleccion("0", "Vacas y primerizas preñadas"));
		grupos.add(new Seleccion("1", "Vacas y primerizas vacias"));
		grupos.add(new Seleccion("2", "Reemplazos preñados"));
		grupos.add(new Seleccion("3", "Reemplazos vacios"));
		grupos.add(new Seleccion("4", "Todas las hembras preñadas"));
		grupos.add(new Seleccion("5", "Todas las hembras vacias"));
				
		return grupos;
	}
}
