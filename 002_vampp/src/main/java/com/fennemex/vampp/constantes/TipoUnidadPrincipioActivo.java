/*
 * Supplies the unit choices for an active ingredient's amount or concentration as Seleccion
 * options with string codes "1" to "8", in a new list per call.
 */
package com.fennemex.vampp.constantes;

import com.fennemex.vampp.modelo.Seleccion;

import java.util.ArrayList;
import java.util.List;

public class TipoUnidadPrincipioActivo {

	public TipoUnidadPrincipioActivo() {
	}
	
	public List<Seleccion> listarSeleccion() {
		List<Seleccion> tipoUnidadPrincipioActivo = new ArrayList<Seleccion>();
		
		// Codes start at "1" here, while TipoPrenadasVacias and TipoProduccion start at "0", so a
		// code's meaning depends on which list produced it.
		tipoUnidadPrincipioActivo.add(new Seleccion("1", "Porcentaje"));
		tipoUnidadPrincipioActivo.add(new Seleccion("2", "Mg/ml"));
		tipoUnidadPrincipioActivo.add(new Seleccion("3", "Mg/unidad"));
		tipoUnidadPrincipioActivo.add(new Seleccion("4", "Unidades internacionales"));
		tipoUnidadPrincipioActivo.add(new Seleccion("5", "Unidades por millón"));
		tipoUnidadPrincipioActivo.add(new Seleccion("6", "Gramos"));
		tipoUnidadPrincipioActivo.add(new Seleccion("7", "Microgramos"));
		tipoUnidadPrincipioActivo.add(new Seleccion("8", "Miligramos"));
		
		return tipoUnidadPrincipioActivo;
	}
}
