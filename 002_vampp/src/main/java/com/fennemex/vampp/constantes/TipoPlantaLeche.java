/*
 * Builds a new list with the one milk plant that can be chosen.
 */
package com.fennemex.vampp.constantes;

import com.fennemex.vampp.modelo.Seleccion;

import java.util.ArrayList;
import java.util.List;

/**
 * Milk plants that receive the farm deliveries.
 */
public class TipoPlantaLeche {

	public List<Seleccion> listarSeleccion() {
		List<Seleccion> tipoPlantaLeche = new ArrayList<Seleccion>();
		// Its code is the text "1", not a number.
		tipoPlantaLeche.add(new Seleccion("1", "Dos Pinos"));
		return tipoPlantaLeche;
	}
}
