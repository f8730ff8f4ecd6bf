package com.fennemex.vampp.constantes;

import com.fennemex.vampp.modelo.Seleccion;

import java.util.ArrayList;
import java.util.List;

/**
 * Units of the milk weights; the id is the REGISTRO_LECHE_EN setting (1 pounds, 2 kilos).
 */
public class TipoMedidaLeche {

	public List<Seleccion> listarSeleccion() {
		List<Seleccion> tipoMedidaLeche = new ArrayList<Seleccion>();
		// Saved REGISTRO_LECHE_EN values are these ids, so renumbering would turn stored pounds
		// into kilos.
		tipoMedidaLeche.add(new Seleccion(1, "Libras"));
		tipoMedidaLeche.add(new Seleccion(2, "Kilos"));
		return tipoMedidaLeche;
	}
}
