/*
 * Contract for saving one MensajeUsuario and getting the stored result back.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.MensajeUsuario;

public interface ServicioMensajeUsuario {

	MensajeUsuario guardar(MensajeUsuario mensajeUsuario);
}
