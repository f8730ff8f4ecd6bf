package com.fennemex.vampp.constantes;

import com.fennemex.vampp.modelo.Seleccion;

import java.util.ArrayList;
import java.util.List;

/**
 * Breed size groups of the milk reports; "Todas" takes every breed.
 */
public class TipoGrupoRaza {

	public List<Seleccion> listarSeleccion() {
		List<Seleccion> tipoGrupoRaza = new ArrayList<Seleccion>();
		// Ids start at 1 here, so the list index is the id minus 1; id 3 takes every breed.
		tipoGrupoRaza.add(new Seleccion(1, "Grande"));
		tipoGrupoRaza.add(new Seleccion(2, "Pequeña"));
		tipoGrupoRaza.add(new Seleccion(3, "Todas"));
		return tipoGrupoRaza;
	}
}
