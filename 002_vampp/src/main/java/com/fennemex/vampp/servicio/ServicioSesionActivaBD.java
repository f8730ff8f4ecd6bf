/*
 * Local implementation that contacts nothing. Starting and validating always return a successful
 * response, the latter with device "DESKTOP", and closing always returns true whatever the
 * arguments.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.modelo.SesionValidacionResponse;

/**
 * Implementación local de {@link ServicioSesionActiva}.
 */
public class ServicioSesionActivaBD implements ServicioSesionActiva {
    @Override
    public SesionValidacionResponse iniciarSesionUnica(String idCuentaNube, String idSesion, String nombreDispositivo, String deviceId) {
        return new SesionValidacionResponse(true, "Sesión local iniciada.", idCuentaNube, nombreDispositivo, null);
    }

    @Override
    public SesionValidacionResponse validarSesionActiva(String idCuentaNube, String idSesion) {
        return new SesionValidacionResponse(true, "Sesión local válida.", idCuentaNube, "DESKTOP", null);
    }

    @Override
    public boolean cerrarSesion(String idCuentaNube, String idSesion, String deviceId) {
        // No session state is kept in this class, so there is nothing to close.
        return true;
    }
}
