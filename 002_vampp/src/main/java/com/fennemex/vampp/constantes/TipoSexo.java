package com.fennemex.vampp.constantes;

/**
 * Sex of a calf, as stored in Crias.sexo; twins combine two of these ids (see TipoSexoGemelar).
 */
public enum TipoSexo {

	/**
	 * Ids are one letter each, so a twin code that combines two of them is two letters long.
	 */
	HEMBRA("H", "Hembra"),
	MACHO("M", "Macho"),
	DESCONOCIDO("D", "Desconocido");

	private final String id;
	private final String descripcion;

	private TipoSexo(String id, String descripcion) {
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
