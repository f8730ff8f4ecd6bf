/*
 * Provides the same twelve color codes and names in two forms: listarSeleccion returns them as an
 * ordered list for selectors, and obtenerColores returns them as a map for finding a name by its
 * code. Each call builds a new collection.
 */
package com.fennemex.vampp.constantes;

import com.fennemex.vampp.modelo.Seleccion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

 public class TipoColor {	
	 public List<Seleccion> listarSeleccion(){
		List<Seleccion> Colores = new ArrayList<Seleccion>();
		Colores.add(new Seleccion("BA","Barcino"));
		Colores.add(new Seleccion("BL","Blanco"));
		Colores.add(new Seleccion("BY","Bayo"));
		Colores.add(new Seleccion("GR","Gris"));
		Colores.add(new Seleccion("GY","Gyr"));
		Colores.add(new Seleccion("JO","Jozco"));
		Colores.add(new Seleccion("MO","Mojino"));
		Colores.add(new Seleccion("NE","Negro"));
		Colores.add(new Seleccion("OV","Overo"));
		Colores.add(new Seleccion("PA","Pardo"));
		Colores.add(new Seleccion("RO","Rojo"));
		Colores.add(new Seleccion("ZA","Zardo"));
		return Colores;
	}
	
	/**
	 * A HashMap keeps no insertion order, so use the list when order matters; get returns null for
	 * a code that is not present. Both methods hold their own copy of the pairs, so a change must
	 * be made in both places.
	 */
	public Map<String, String> obtenerColores(){
		Map<String, String> colores = new HashMap<String, String>();
		colores.put("BA","Barcino");
		colores.put("BL","Blanco");
		colores.put("BY","Bayo");
		colores.put("GR","Gris");
		colores.put("GY","Gyr");
		colores.put("JO","Jozco");
		colores.put("MO","Mojino");
		colores.put("NE","Negro");
		colores.put("OV","Overo");
		colores.put("PA","Pardo");
		colores.put("RO","Rojo");
		colores.put("ZA","Zardo");
		
		return colores;
	} 
}
