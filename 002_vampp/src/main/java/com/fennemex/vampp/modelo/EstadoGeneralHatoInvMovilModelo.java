package com.fennemex.vampp.modelo;

import lombok.Data;

/**
 * Salida de informe: ESTADO GENERAL HATO INVENTARIO MOVIL
 *
 */
@Data
public class EstadoGeneralHatoInvMovilModelo {
	public String parametro;
	/**
	 * Both columns are text and must be parsed before any comparison.
	 */
	public String actual;
    public String anterior;
}
