/*
 * Plain data holder for one calving record, with fields for dates, offspring, drying-off and the
 * cow, and no logic of its own.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over every field, so two
 * instances are equal only when all values, id included, match.
 */
@Data
public class PartoModelo {
	
	/** IDENTIFICADOR UNICO EN LA BASE */
	private Integer id;
	/**
	 * Wrapper types let each field stay null when a value is not set.
	 */
	private Boolean aborto;
	private String comentario;
	private Date destete;
	private Integer duracionLactancia;
	private Date fecha;
	private Boolean gemelar;
	private Integer gestacion;
	private String historia;
	private Integer numero;
	private Integer vRel;
	private String cria1Codigo;
	private Boolean cria1Muerta;
	private String cria1Sexo;
	private String cria2Codigo;
	private Boolean cria2Muerta;
	private String cria2Sexo;
	private String secadoComentario;
	private Date secadoFecha;
	private String secadoProducto;
	private String secadoSellador;
	private String muerta;
	private String sexo;
	private Integer vaca;
	private Date partoEsperado;
	private Date abierta;
	private Date salidaFecha;
	
	/** ID DE LA VACA */
	private Integer idAnimal;
	private Integer numeroPartos;
	
}
