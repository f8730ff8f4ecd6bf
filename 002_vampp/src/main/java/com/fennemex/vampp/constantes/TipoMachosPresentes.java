package com.fennemex.vampp.constantes;

import com.fennemex.vampp.modelo.Seleccion;

import java.util.ArrayList;
import java.util.List;

/**
 * Male groups of the inventory; ids 1 and 2 pick a group, 0 takes all.
 */
public class TipoMachosPresentes {

	public List<Seleccion> listarSeleccion() {
		List<Seleccion> tipoMachosPresentes = new ArrayList<Seleccion>();
		tipoMachosPresentes.add(new Seleccion(0, "Todos"));
		tipoMachosPresentes.add(new Seleccion(1, "Con la madre"));
		tipoMachosPresentes.add(new Seleccion(2, "Destetados"));
		return tipoMachosPresentes;
	}
}
