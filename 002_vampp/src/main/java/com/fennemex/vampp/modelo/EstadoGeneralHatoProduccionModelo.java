/*
 * Row of the herd production report: a parameter name with four text columns and a total, all held
 * as Strings.
 */
package com.fennemex.vampp.modelo;

import lombok.Data;

@Data
public class EstadoGeneralHatoProduccionModelo {

	public String parametro;
	public String primera;
    public String segunda;
    public String tercera;
    public String cuartaMas;
    public String total;

}
