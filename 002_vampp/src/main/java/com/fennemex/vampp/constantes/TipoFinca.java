package com.fennemex.vampp.constantes;

/**
 * Farm types, as stored in Finca.tipo (see the TIPO_FINCA values of EntradaDatos). The first one
 * is the default of the farm screen.
 */
public enum TipoFinca {

	/**
	 * Keep LECHE first: the farm screen defaults to the first constant, so reordering the
	 * constants changes the default.
	 */
	LECHE("L", "Leche"),
	DOBLE("D", "Doble propósito"),
	CARNE("C", "Carne (cría)"),
	ENGORDE("E", "Engorde");

	private final String id;
	private final String descripcion;

	private TipoFinca(String id, String descripcion) {
		this.id = id;
		this.descripcion = descripcion;
	}

	public String getId() {
		return id;
	}

	public String getDescripcion() {
		return descripcion;
	}
}
