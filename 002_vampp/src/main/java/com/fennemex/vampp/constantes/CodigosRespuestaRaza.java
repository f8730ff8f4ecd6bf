package com.fennemex.vampp.constantes;

/**
 * Results of the breed check of an animal against its parents (VacaUtil.calcularRaza). The
 * description of MENSAJE_ERROR_RAZA holds one "~" where the screens put the wrong breed.
 */
public enum CodigosRespuestaRaza {

	RAZA_CORRECTA("0", "La raza es correcta"),
	PORCENTAJES_INCORRECTOS("1", "Los octavos de la raza no concuerdan con la combinación de razas de la madre y el padre"),
	PORCENTAJE_NO_CUMPLE_CON_OCTAVOS("2", "La suma de los octavos de la raza debe ser 8"),
	PORC_PADREMADRE_CORRECTO("3", "La raza contiene el porcentaje del pariente conocido"),
	PORC_PADREMADRE_RAZA_FALTANTE("4", "La raza no contiene el porcentaje de las razas del pariente conocido"),
	/**
	 * The "~" follows "raza" with no space on either side, so the text that replaces it must bring
	 * its own spaces.
	 */
	MENSAJE_ERROR_RAZA("5", "La raza~no tiene el formato correcto: indique cada raza con su código y sus octavos, por ejemplo H4J4.");

	/**
	 * The codes follow declaration order but are text; reordering the constants does not change
	 * them.
	 */
	private final String codigo;
	private final String codigoDescripcion;

	private CodigosRespuestaRaza(String codigo, String codigoDescripcion) {
		this.codigo = codigo;
		this.codigoDescripcion = codigoDescripcion;
	}

	public String getCodigo() {
		return codigo;
	}

	public String getCodigoDescripcion() {
		return codigoDescripcion;
	}
}
