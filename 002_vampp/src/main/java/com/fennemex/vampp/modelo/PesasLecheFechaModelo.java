/*
 * Mutable data holder for one animal's row of Integer and Double measures; Lombok @Data generates
 * accessors, equals, hashCode and toString.
 */
package com.fennemex.vampp.modelo;

import lombok.Data;

@Data
public class PesasLecheFechaModelo {

	/**
	 * All fields use wrapper types, so each starts as null until it is set.
	 */
	public Integer idAnimal;
	public String codigo;
	public String nombre;
	public String raza;
	public Integer lactancia;
	public Integer diasLactancia;	
	public Double kilos;
	public Double pdc;
	public Integer vRel;	
	public Double grasa;	
	public Double solidos;
	public Double proteina;
	public Integer celulasSomaticas;
	
}
