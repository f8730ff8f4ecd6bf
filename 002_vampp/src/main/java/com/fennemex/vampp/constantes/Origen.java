package com.fennemex.vampp.constantes;

/**
 * Where a registered animal comes from.
 */
public enum Origen {

	/**
	 * An animal is either born on the farm or bought; there is no third origin.
	 */
	FINCA("Finca"),
	COMPRA("Compra");

	private final String descripcion;

	private Origen(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getDescripcion() {
		return descripcion;
	}
}
