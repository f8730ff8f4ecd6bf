/*
 * Builds a new list of nine countries for selection on each call.
 */
package com.fennemex.vampp.constantes;

import com.fennemex.vampp.modelo.Seleccion;

import java.util.ArrayList;
import java.util.List;

/**
 * Countries of origin of the imported embryos (three-letter codes).
 */
public class TipoPais {

	public List<Seleccion> listarSeleccion() {
		List<Seleccion> tipoPais = new ArrayList<Seleccion>();
		// The codes are ISO 3166 three-letter country codes. The list follows the display order,
		// not alphabetical order.
		tipoPais.add(new Seleccion("CRI", "Costa Rica"));
		tipoPais.add(new Seleccion("PAN", "Panamá"));
		tipoPais.add(new Seleccion("NIC", "Nicaragua"));
		tipoPais.add(new Seleccion("HND", "Honduras"));
		tipoPais.add(new Seleccion("SLV", "El Salvador"));
		tipoPais.add(new Seleccion("GTM", "Guatemala"));
		tipoPais.add(new Seleccion("MEX", "Mexico"));
		tipoPais.add(new Seleccion("COL", "Colombia"));
		tipoPais.add(new Seleccion("DOM", "Republica Dominicana"));
		return tipoPais;
	}
}
