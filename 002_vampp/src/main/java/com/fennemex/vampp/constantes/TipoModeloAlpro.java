/*
 * Builds a new list holding the one software version that can be chosen.
 */
package com.fennemex.vampp.constantes;

import com.fennemex.vampp.modelo.Seleccion;

import java.util.ArrayList;
import java.util.List;

/**
 * Alpro software versions.
 */
public class TipoModeloAlpro {

	public List<Seleccion> listarSeleccion() {
		List<Seleccion> tipoModeloAlpro = new ArrayList<Seleccion>();
		// Its code is 0, which is also its index.
		tipoModeloAlpro.add(new Seleccion(0, "Delpro 5.2"));
		return tipoModeloAlpro;
	}
}
