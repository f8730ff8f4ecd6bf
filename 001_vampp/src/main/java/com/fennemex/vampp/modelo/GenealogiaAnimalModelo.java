/*
 * Pedigree entry with level, position, branch and kinship; fields are private and reached through
 * Lombok-generated accessors.
 */
package com.fennemex.vampp.modelo;

import lombok.Data;

@Data
public class GenealogiaAnimalModelo {
	
	private Integer idOrigen;
	private String codigo;
	private String nombre;
	private Integer nivel;
	private String posicion;
	private String rama;
	private String parentesco;
	private String tipoOrigen;
	

}
