/*
 * Holds one row of the heat and service analysis as public fields; Lombok @Data generates
 * accessors, equals, hashCode and toString from them.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

/**
 * Representa un modelo de análisis celos servicios.
 */
@Data
public class AnalisisCelosServiciosModelo {

	public Integer id;
	public String codigo;
	public String nombre;
	public Date fechaParto;
	public String padre;
	public Integer numeroPartos;
	public Double edad;
	/**
	 * Up to two calves are modelled as parallel numbered fields (sex, code, dead flag, dead sex),
	 * not a collection.
	 */
	public String cria1_sexo;
	public String cria2_sexo;
	public Boolean cria1_muerta;
	public String cria1_muerta_sexo;
	public Boolean cria2_muerta;
	public String cria2_muerta_sexo;
	public String cria1_codigo;
	public String cria2_codigo;
	public String historia;
	public Integer iep;
	public Integer diasSeca;
	public String comentario;
}
