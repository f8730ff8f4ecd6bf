package com.fennemex.vampp.modelo;

import lombok.Data;

/**
 * Salida de informe: ESTADO GENERAL HATO CRIANZA
 *
 */
@Data
public class EstadoGeneralHatoCrianzaModelo {

	/**
	 * Every column is a String, so values arrive already formatted for display.
	 */
	public String parametro;
	public String hembras;
    public String machos;
}
