/*
 * Plain data holder for an offspring record. Lombok @Data generates getters, setters, equals,
 * hashCode and toString over every field, although the fields are already public.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
public class DescendientesModelo {
	
	public String codigo;
	public String madre;
	public String padre;
	public String nombre;
	public String generacion1;
	public String generacion2;
	public String generacion3;
	public String generacion4;
	public String generacion5;
	public String generacion6;
	public String sexo;
	public Date nacimiento;
	/**
	 * Boxed Integer rather than int, so these two can stay null when unset.
	 */
	public Integer lactancia;
	public Integer lacEdad;
	public Date fechaSalida;
	public String raza;
	public String razaMadrePadre;
	public String lote;
}
