/*
 * Lombok @Data generates accessors, equals, hashCode and toString for both public fields.
 */
package com.fennemex.vampp.modelo;

import lombok.Data;

@Data
public class TratamientosReproductivosModelo {

	public String tipo;
	public String tratamiento;
}
