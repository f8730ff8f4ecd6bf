/*
 * Builds the options for how a product is applied, with codes "1" to "6" as text in list order.
 * Each call returns a new ArrayList, so a caller can change its copy without affecting the list
 * any other caller gets.
 */
package com.fennemex.vampp.constantes;

import com.fennemex.vampp.modelo.Seleccion;

import java.util.ArrayList;
import java.util.List;

public class TipoAplicacionProducto {

	 public List<Seleccion> listarSeleccion(){
			List<Seleccion> TipoAplicacionProducto =new ArrayList<Seleccion>();
			TipoAplicacionProducto.add(new Seleccion("1","Local"));
			TipoAplicacionProducto.add(new Seleccion("2","Inyectable"));
			TipoAplicacionProducto.add(new Seleccion("3","Oral"));
			TipoAplicacionProducto.add(new Seleccion("4","Implante"));
			TipoAplicacionProducto.add(new Seleccion("5","Intramamario"));
			TipoAplicacionProducto.add(new Seleccion("6","Intravaginal"));
			
			return TipoAplicacionProducto;
	  }	 
}
