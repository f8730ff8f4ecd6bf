package com.fennemex.vampp.constantes;

/**
 * Bull types; the id decides the animal type and the IA flag saved with the bull (0 natural
 * service, 1 artificial insemination, 2 natural service also used for insemination).
 */
public enum TipoToro {

	/**
	 * The ids are the digit strings "0" to "2". Since "2" covers both uses, a check for natural
	 * service must accept both 0 and 2.
	 */
	MONTA_NATURAL("0", "Monta natural"),
	INSEMINACION_ARTIFICIAL("1", "Inseminación artificial"),
	MONTA_E_INSEMINACION("2", "Monta natural e inseminación artificial");

	private final String id;
	private final String descripcion;

	private TipoToro(String id, String descripcion) {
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
