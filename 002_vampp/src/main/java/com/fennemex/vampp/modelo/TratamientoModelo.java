/*
 * Private fields are reached only through the getters and setters that Lombok's @Data generates
 * for each.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
public class TratamientoModelo {
	private Integer idAnimal;
	private Date fecha;
	private Integer idProducto;
	private String producto;
	private Integer idTratamientoTipo;
	private String tipoTratamiento;
	private String edadAnosmeses;
}
