package com.fennemex.vampp.constantes;

/**
 * Settings of the Sentinel key memory.
 */
public final class SentinelConfiguracion {

	/**
	 * Private constructor: the class only holds constants and is never instantiated.
	 */
	private SentinelConfiguracion() {
	}

	public static final Integer TAMANO_MEMORIA = 64;
}
