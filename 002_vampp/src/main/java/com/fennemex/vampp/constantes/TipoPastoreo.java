package com.fennemex.vampp.constantes;

/**
 * Grazing systems of a farm, as stored in Finca.pastoreo (0 when none was given).
 */
public enum TipoPastoreo {

	/**
	 * Id 0 also stands for no answer, so a farm with nothing set reads as Estabulado.
	 */
	ESTABULADO(0, "Estabulado"),
	SEMIESTABULADO(1, "Semiestabulado"),
	PASTOREO(2, "Pastoreo");

	private final Integer id;
	private final String descripcion;

	private TipoPastoreo(Integer id, String descripcion) {
		this.id = id;
		this.descripcion = descripcion;
	}

	public Integer getId() {
		return id;
	}

	public String getDescripcion() {
		return descripcion;
	}
}
