package com.fennemex.vampp.modelo;

import lombok.Data;

@Data
public class SeleccionarFincasModelo {
	public String filtroConsulta;
	/**
	 * Primitive int, so it defaults to zero, never null.
	 */
	public int numero;
}
