package com.fennemex.vampp.modelo;

import com.fennemex.vampp.constantes.RubroProduccion;

import java.util.Map;
import java.util.TreeMap;

import lombok.Data;

/*
 * Columnas para mostrar la producción correspondiente a una Vaca.
 * Hay tantas filas como rubros.
 */
@Data
public class ProduccionVacaFilaModelo {
	// Vaca que es propietaria de la fila.
	private Integer idAnimal;
	private String codigo;
	private String nombre;
	private String raza;
	private String padre;

	// Rubro de producción mostrado en la fila.
	private RubroProduccion rubro;
	// Indica si se tiene en cuenta la producción de este rubro en los totales de la vaca.
	private Boolean rubroIncluido = true;

	/**
	 * A TreeMap keeps the lactation keys in ascending order, so iterating gives the columns in key
	 * order. Each row starts with its own empty map.
	 */
	private Map<Integer, Double> lactancias = new TreeMap<Integer, Double>();
	/**
	 * This stays null until assigned and is never derived from lactancias here.
	 */
	private Double total;
	
	// Marca la primera fila de cada vaca.
	private boolean primeraFilaVaca = false;
}
