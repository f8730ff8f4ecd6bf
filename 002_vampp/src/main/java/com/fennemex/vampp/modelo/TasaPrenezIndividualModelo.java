/*
 * Holds one record's dates, integer counts and double ratios as public mutable fields; Lombok
 * @Data adds accessors, equals, hashCode and toString.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
public class TasaPrenezIndividualModelo {

	public String codigo;
	public Integer lactancia;

	public Date fechaReferencia;
	public Date fechaSecado;
	public Date fechaAbierta;

	/**
	 * Starts at 0, not null like the other Integer fields.
	 */
	public Integer diasAbierta = 0;
	public Integer diasPrimerServicio;
	public Integer diasPosParto;

	/**
	 * Starts as false rather than null.
	 */
	public Boolean elegible = false;

	public Integer celos;
	public Integer servicios;
	public Integer concepciones;

	public Double serviciosPorConcepcion;
	public Integer diasPrenez;

	public Integer celosDetectados;

	public Integer celosNoDetectados;

	public Double tasaConcepcion;
	public Double tasaServicio;
	public Double tasaCelosObservadosServidos;
	public Double tasaPrenez;

}
