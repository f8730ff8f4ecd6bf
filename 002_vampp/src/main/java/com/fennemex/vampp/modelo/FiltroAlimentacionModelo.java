/*
 * The fields are public, so callers can read and write them directly as well as through Lombok's
 * generated getters and setters.
 */
package com.fennemex.vampp.modelo;

import lombok.Data;

@Data
public class FiltroAlimentacionModelo {
	public Integer idAlimento;
	public String nombreAlimento;
	public Double fijo;
	public Integer dividir;
	public String redondeo;
	public Boolean ocultar;
	public Boolean mostrarGramos;
}
