/*
 * Builds a new list of the three feeding groups on each call.
 */
package com.fennemex.vampp.constantes;

import com.fennemex.vampp.modelo.Seleccion;

import java.util.ArrayList;
import java.util.List;

/**
 * Animal groups of the feeding strategies.
 */
public class TipoGrupoAlimentacion {

	public List<Seleccion> listarSeleccion() {
		List<Seleccion> tipoGrupoAlimentacion = new ArrayList<Seleccion>();
		// Codes start at 0 and follow list order, so each code also equals the index of its entry.
		tipoGrupoAlimentacion.add(new Seleccion(0, "Vacas en producción"));
		tipoGrupoAlimentacion.add(new Seleccion(1, "Vacas secas"));
		tipoGrupoAlimentacion.add(new Seleccion(2, "Reemplazos"));
		return tipoGrupoAlimentacion;
	}
}
