package com.fennemex.vampp.servicio;

import com.fennemex.vampp.modelo.SesionValidacionResponse;

/**
 * Define el contrato para el control de sesión única por cuenta y dispositivo.
 */
public interface ServicioSesionActiva {
    /**
     * Returns a response whose flag says whether this device now holds the single session for the
     * account.
     */
    SesionValidacionResponse iniciarSesionUnica(String idCuentaNube, String idSesion, String nombreDispositivo, String deviceId);

    SesionValidacionResponse validarSesionActiva(String idCuentaNube, String idSesion);

    /**
     * Returns true only when the session is confirmed closed.
     */
    boolean cerrarSesion(String idCuentaNube, String idSesion, String deviceId);
}
