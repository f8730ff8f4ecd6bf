/*
 * Builds a new one-entry list of the reader models that can be chosen.
 */
package com.fennemex.vampp.constantes;

import com.fennemex.vampp.modelo.Seleccion;

import java.util.ArrayList;
import java.util.List;

/**
 * Gallagher reader models.
 */
public class TipoLectorGallagher {

	public List<Seleccion> listarSeleccion() {
		List<Seleccion> tipoLectorGallagher = new ArrayList<Seleccion>();
		// The only model carries code 1.
		tipoLectorGallagher.add(new Seleccion(1, "HR5"));
		return tipoLectorGallagher;
	}
}
