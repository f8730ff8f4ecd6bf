/*
 * Pairs a breed response code with a breed name through public fields.
 */
package com.fennemex.vampp.modelo;

import com.fennemex.vampp.constantes.CodigosRespuestaRaza;

public class RespuestaRaza {

    public CodigosRespuestaRaza respuesta;

    public String raza;

}
