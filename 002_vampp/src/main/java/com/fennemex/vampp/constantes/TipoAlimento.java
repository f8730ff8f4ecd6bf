/*
 * Builds the feed type options as code and label pairs, returning a new list on each call in the
 * order A, C, F, S.
 */
package com.fennemex.vampp.constantes;

import com.fennemex.vampp.modelo.Seleccion;

import java.util.ArrayList;
import java.util.List;

public class TipoAlimento {
	 public List<Seleccion> listarSeleccion(){
		List<Seleccion> Tipos = new ArrayList<Seleccion>();
		Tipos.add(new Seleccion("A","Aditivo"));
		Tipos.add(new Seleccion("C","Concentrado"));
		Tipos.add(new Seleccion("F","Forraje"));  
		Tipos.add(new Seleccion("S","Subproducto"));  
		
		return Tipos;
	}
}
