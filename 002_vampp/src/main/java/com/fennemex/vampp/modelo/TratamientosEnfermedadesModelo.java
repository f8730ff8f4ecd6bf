/*
 * Lombok @Data adds accessors, equals, hashCode and toString to these public fields.
 */
package com.fennemex.vampp.modelo;

import lombok.Data;

@Data
public class TratamientosEnfermedadesModelo {

	public String tipo;
	public String tratamiento;
	public Integer duracion;
}
