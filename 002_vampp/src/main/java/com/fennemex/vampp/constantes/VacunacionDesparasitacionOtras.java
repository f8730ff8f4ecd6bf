package com.fennemex.vampp.constantes;

/**
 * Treatment types (Tratamiento.idTratamientoTipo), with the ids of TipoProducto.
 */
public enum VacunacionDesparasitacionOtras {

	/**
	 * Ids 1 to 3 match those of TipoProducto; renumbering breaks that link.
	 */
	DESPARASITACION(1),
	VACUNACION(2),
	MEDICAMENTO(3);

	private final int id;

	private VacunacionDesparasitacionOtras(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
