package com.fennemex.vampp.constantes;

import com.fennemex.vampp.modelo.Seleccion;

import java.util.ArrayList;
import java.util.List;

/**
 * Units of the body weights read from the field readers; the id is the REGISTRO_PESO_EN setting.
 */
public class TipoMedidaPeso {

	public List<Seleccion> listarSeleccion() {
		List<Seleccion> tipoMedidaPeso = new ArrayList<Seleccion>();
		// Here 1 is kilos and 3 is pounds, unlike the milk units where 1 is pounds. Do not share
		// ids between the two lists.
		tipoMedidaPeso.add(new Seleccion(1, "Kilos"));
		tipoMedidaPeso.add(new Seleccion(2, "Centímetros"));
		tipoMedidaPeso.add(new Seleccion(3, "Libras"));
		return tipoMedidaPeso;
	}
}
