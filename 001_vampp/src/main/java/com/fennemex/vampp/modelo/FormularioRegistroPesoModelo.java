/*
 * Holds one weight-entry record: animal identity, breed, age, current and previous weight with its
 * date, and a target; Lombok @Data adds accessors.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
public class FormularioRegistroPesoModelo {

	public Integer idAnimal;
	public String codigo;
	public String nombre;
	public String patronColor;
	public String raza;
	public String razaPdc;
	public Double edad;
	public Double peso;
	public Integer meta;
	public Date ultimaFecha;
	public Double pesoUltima;
	
	
	
}
