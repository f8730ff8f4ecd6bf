/*
 * Implements the session contract without any remote call. Starting and validating a session
 * always succeed with fixed messages, and both close operations always return true.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.modelo.SesionValidacionResponse;

public class ServicioSesionActivaBD implements ServicioSesionActiva {

	public ServicioSesionActivaBD() {
	}

	@Override
	public SesionValidacionResponse iniciarSesionUnica(String cuenta, String tokenSesion, String dispositivo, String deviceId) {
		return new SesionValidacionResponse(true, "Sesión local iniciada.", cuenta, dispositivo, null);
	}

	@Override
	public SesionValidacionResponse validarSesionActiva(String cuenta, String tokenSesion) {
		// The device is fixed to DESKTOP because validation receives no device.
		return new SesionValidacionResponse(true, "Sesión local válida.", cuenta, "DESKTOP", null);
	}

	@Override
	public boolean cerrarSesion(String cuenta, String tokenSesion, String deviceId) {
		return true;
	}

	@Override
	public boolean cerrarPorUsuario(String cuenta) {
		return true;
	}

}
