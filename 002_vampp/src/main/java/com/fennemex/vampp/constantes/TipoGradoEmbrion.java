/*
 * Builds a new list of the four embryo grades on each call.
 */
package com.fennemex.vampp.constantes;

import com.fennemex.vampp.modelo.Seleccion;

import java.util.ArrayList;
import java.util.List;

/**
 * Embryo quality grades (IETS code 1 to 4).
 */
public class TipoGradoEmbrion {

	public List<Seleccion> listarSeleccion() {
		List<Seleccion> tipoGradoEmbrion = new ArrayList<Seleccion>();
		// The numeric code equals the number that starts each label, from 1, the best grade, to 4,
		// dead.
		tipoGradoEmbrion.add(new Seleccion(1, "1 - Excelente o bueno"));
		tipoGradoEmbrion.add(new Seleccion(2, "2 - Regular"));
		tipoGradoEmbrion.add(new Seleccion(3, "3 - Pobre"));
		tipoGradoEmbrion.add(new Seleccion(4, "4 - Muerto o degenerado"));
		return tipoGradoEmbrion;
	}
}
