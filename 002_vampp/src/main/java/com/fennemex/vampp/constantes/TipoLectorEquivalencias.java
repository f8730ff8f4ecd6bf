package com.fennemex.vampp.constantes;

import com.fennemex.vampp.modelo.Seleccion;

import java.util.ArrayList;
import java.util.List;

/**
 * Field RFID readers whose files can be read; the screens tell them apart by the description.
 */
public class TipoLectorEquivalencias {

	/**
	 * Two entries share the same brand prefix in both id and label, so matching by prefix would
	 * confuse them.
	 */
	public List<Seleccion> listarSeleccion() {
		List<Seleccion> tipoLectorEquivalencias = new ArrayList<Seleccion>();
		tipoLectorEquivalencias.add(new Seleccion("DATAMARS X4S2", "Datamars (XRS2)"));
		tipoLectorEquivalencias.add(new Seleccion("DATAMARS GES3", "Datamars (Ges3)"));
		tipoLectorEquivalencias.add(new Seleccion("GALLAGHER", "Gallagher"));
		return tipoLectorEquivalencias;
	}
}
