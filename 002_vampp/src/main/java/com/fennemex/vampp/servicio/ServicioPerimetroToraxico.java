package com.fennemex.vampp.servicio;

/**
 * Estimates live weight in kilograms from chest girth per breed.
 */
public interface ServicioPerimetroToraxico {

	/**
	 * si la raza no existe o los centimetros no existen para la raza o no hay anterior y posterior regresa 0
	 * si hay anterior y posterior crea interpolacon lineal y regresa ese resultado
	 * @param raza cadena con la raza (consultada de animal)
	 * @param centimetros entero con el perimetro toraxico
	 * @return Double el peso en kilos de la raza y los centimetros especificos 
	 */
	public Double obtenerPesoKilos(String raza, Integer centimetros);
	
}
