/*
 * Declares the single-session contract: open a session for an account and device, check that a
 * session token is still active, and close sessions.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.modelo.SesionValidacionResponse;

public interface ServicioSesionActiva {

	SesionValidacionResponse iniciarSesionUnica(String cuenta, String tokenSesion, String dispositivo, String deviceId);

	SesionValidacionResponse validarSesionActiva(String cuenta, String tokenSesion);

	boolean cerrarSesion(String cuenta, String tokenSesion, String deviceId);

	boolean cerrarPorUsuario(String cuenta);

}
