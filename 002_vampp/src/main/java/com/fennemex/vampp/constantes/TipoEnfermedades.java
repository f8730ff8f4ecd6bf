package com.fennemex.vampp.constantes;

/**
 * Exam codes (Examen.codigo) of the diseases the lists single out.
 */
public enum TipoEnfermedades {

	/**
	 * Must equal the stored Examen.codigo. The CMT grade list also uses "M".
	 */
	MASTITIS("M");

	private final String id;

	private TipoEnfermedades(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
