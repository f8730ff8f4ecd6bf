/*
 * Holds string codes for configuration settings, and the private constructor blocks instantiation.
 * Codes are only unique within one setting, so "1" means code, total or kilos depending on which
 * setting is read.
 */
package com.fennemex.vampp.constantes;

public final class ValoresConfiguracion {

	private ValoresConfiguracion() {}
	
	public static final String LOS_TOROS_SE_IDENTIFICAN_POR_CODIGO = "1";
	public static final String LOS_TOROS_SE_IDENTIFICAN_POR_NOMBRE = "2";
	public static final String LISTAS_ANIMALES_ORDENAMIENTO_POR_NOMBRE = "2";
	public static final String LISTAS_ANIMALES_ORDENAMIENTO_POR_CODIGO = "1";
	public static final String VALOR_ANIMALES_INDICA_EN_TOTAL = "1";
	public static final String VALOR_ANIMALES_INDICA_EN_KILOS = "2";
	public static final String REGISTRO_PESO_EN_KILOS = "1";
	public static final String REGISTRO_PESO_EN_CENTIMETROS = "2";
	public static final String REGISTRO_PESO_EN_LIBRAS = "3";
	
}
