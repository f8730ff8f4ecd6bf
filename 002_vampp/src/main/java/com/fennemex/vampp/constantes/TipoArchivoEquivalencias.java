/*
 * Builds the equivalence file type options using the Seleccion constructor that takes an int, so
 * the codes are the numbers 1 to 3 rather than text.
 */
package com.fennemex.vampp.constantes;

import com.fennemex.vampp.modelo.Seleccion;

import java.util.ArrayList;
import java.util.List;

  public class TipoArchivoEquivalencias {
	  public List<Seleccion> listarSeleccion(){
	    List<Seleccion> Tipos = new ArrayList<Seleccion>();

	    Tipos.add(new Seleccion(1,"General"));
	    Tipos.add(new Seleccion(2,"Clasificación lineal"));
	    Tipos.add(new Seleccion(3,"Examen de preñez"));

	  return Tipos;
	    }	  
	}
