/*
 * Builds the animal group options; their codes VP, VA and PR match TIPO_VACAS_PRIMERIZAS,
 * TIPO_VACAS and TIPO_PRIMERIZAS in EntradaDatos, and VP comes first.
 */
package com.fennemex.vampp.constantes;

import com.fennemex.vampp.modelo.Seleccion;

import java.util.ArrayList;
import java.util.List;

public class TipoAnimal {

	  public List<Seleccion> listarSeleccion(){
			List<Seleccion> TipoAnimal =new ArrayList<Seleccion>();
			TipoAnimal.add(new Seleccion("VP","Vacas + Primerizas"));
			TipoAnimal.add(new Seleccion("VA","Vacas"));
			TipoAnimal.add(new Seleccion("PR","Primerizas"));
			
			return TipoAnimal;
	  }	  
}
