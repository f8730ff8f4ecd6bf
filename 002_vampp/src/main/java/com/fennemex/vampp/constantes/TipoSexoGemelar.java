/*
 * Enumerates twin-calf sex combinations. Each id joins one letter per calf (H, M or D), and each
 * unordered pair appears once, so ids such as MH or DH never occur.
 */
package com.fennemex.vampp.constantes;

public enum TipoSexoGemelar {

	HEMBRA_HEMBRA("HH", "Hembra y Hembra"),
	HEMBRA_MACHO("HM", "Hembra y Macho"),
	HEMBRA_DESCONOCIDO("HD", "Hembra y Desconocido"),
	MACHO_MACHO("MM", "Macho y Macho"),
	MACHO_DESCONOCIDO("MD", "Macho y Desconocido"),
	DESCONOCIDO_DESCONOCIDO("DD", "Desconocido y Desconocido");
	
	private final String id;
	private final String descripcion;
	
	private TipoSexoGemelar(String id, String descripcion) {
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
