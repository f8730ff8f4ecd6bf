/*
 * Lombok @Data bean; its Integer id and dosis stay null until set.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
public class UsoSemenModelo {

	public Integer id;
	public String toro;
	public String nombre;
	public Date fecha;
	public String vaca;
	public Integer dosis;
}
