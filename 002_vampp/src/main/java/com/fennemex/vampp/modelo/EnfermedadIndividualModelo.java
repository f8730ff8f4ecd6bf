/*
 * Row of the individual diseases report: date, animal, disease code, numeric diagnosis code and
 * comment, with Lombok generating accessors.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

/**
 * Salida del informe: ENFERMEDADES INDIVIDUAL
 * 
 */

@Data
public class EnfermedadIndividualModelo {
	private Date fecha;
	private Integer idAnimal;
	private String codigoEnfermedad;
	private Integer codigoDiagnostico;
	private String comentario;
}
