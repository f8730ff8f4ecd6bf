/*
 * Builds the Gallagher reader control types, with codes 0 to 2 matching list position; codes 0 and
 * 1 match the Datamars list, but 2 here is body condition.
 */
package com.fennemex.vampp.constantes;

import com.fennemex.vampp.modelo.Seleccion;

import java.util.ArrayList;
import java.util.List;

public class TipoControlesGallagher {
	public List<Seleccion> listarSeleccion(){
		List<Seleccion> Lectores = new ArrayList<Seleccion>();
  	Lectores.add(new Seleccion(0,"Peso corporal"));
  	Lectores.add(new Seleccion(1,"Pesa leche (2 ordeños)"));	
  	Lectores.add(new Seleccion(2,"Condición corporal"));	

	  return Lectores;
	} 
}
