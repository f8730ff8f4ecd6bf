/*
 * Builds the control types offered for Datamars readers. The int codes 0 to 7 equal each entry's
 * position in the list, so code and index match. Code 2 here means milk weighing with n milkings,
 * not body condition as in the Gallagher list.
 */
package com.fennemex.vampp.constantes;

import com.fennemex.vampp.modelo.Seleccion;

import java.util.ArrayList;
import java.util.List;

public class TipoControlesDatamars {
	public List<Seleccion> listarSeleccion(){
		List<Seleccion> Lectores = new ArrayList<Seleccion>();
  	Lectores.add(new Seleccion(0,"Peso corporal"));
  	Lectores.add(new Seleccion(1,"Pesa leche (2 ordeños)"));
  	Lectores.add(new Seleccion(2,"Pesa leche (n ordeños)"));
  	Lectores.add(new Seleccion(3,"Vacunaciones/productos"));
  	Lectores.add(new Seleccion(4,"Condición corporal"));
	Lectores.add(new Seleccion(5,"Examen de preñez"));
	
	Lectores.add(new Seleccion(6,"Clasificación lineal Holstein"));
	Lectores.add(new Seleccion(7,"Clasificación lineal Jersey"));
	  return Lectores;
	} 
}
