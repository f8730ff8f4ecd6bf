/*
 * Lombok @Data generates accessors, equals, hashCode and toString for these public source and
 * destination fields.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
public class TransferenciaAnimalesModelo {

	public Integer finca;
	public String codigo;
	public String nombre;
	public Integer fincaDestino;
	public String codigoDestino;
	public String nombreDestino;
	public String evento;
	public Date fecha;
}
