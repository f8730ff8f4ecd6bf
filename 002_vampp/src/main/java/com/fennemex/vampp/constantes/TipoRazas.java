/*
 * Enumerates cattle breeds. Each constant carries an integer identifier, a short letter code and a
 * display name fixed at construction, and the getters expose these three final values.
 */
package com.fennemex.vampp.constantes;

public enum TipoRazas {

	BRAHMAN(1, "BR", "Brahman"),
	HOLSTEIN(2, "H", "Holstein"),
	JERSEY(3, "J", "Jersey"),
	NELORE(4, "NE", "Nelore"),
	PARDO_SUIZO(5, "PS", "Pardo Suizo (leche)"),
	SIMMENTHAL(6, "SM", "Simmenthal");
	
	/**
	 * Numbered 1 to 6 in declaration order, so it differs from ordinal(), which starts at 0.
	 */
	private final Integer identificador;
	private final String codigo;
	private final String nombre;
	
	private TipoRazas(Integer identificador, String codigo, String nombre) {
		this.identificador = identificador;
		this.codigo = codigo;
		this.nombre = nombre;
	}
	
	public Integer getIdentificador() {
		return identificador;
	}
	
	public String getCodigo() {
		return codigo;
	}
	
	public String getNombre() {
		return nombre;
	}
	
}
