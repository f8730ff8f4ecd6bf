/*
 * Disease record for one animal that pairs each code with its description; Lombok @Data generates
 * the accessors, equals and hashCode.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
public class EnfermedadModelo {
	private Integer id;
	private Integer idAnimal;
	private String comentario;
	private Date fecha;
	private String codigoEnfermedad;
	private String descripcionEnfermedad;
	/**
	 * Kept as a String here, whereas EnfermedadIndividualModelo holds the diagnosis code as an
	 * Integer.
	 */
	private String codigoDiagnostico;
	private String descripcionDiagnostico;
	private String posicion;
}
