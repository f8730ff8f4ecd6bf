package com.fennemex.vampp.controlador;

import com.fennemex.vampp.servicio.ServicioFinca;

import javax.inject.Inject;

/**
 * Borra una finca con todos sus datos de la base de datos.
 */
public class BorrarFincaControlador {

    /**
     * Injected field: the controller must come from the injector, or servicioFinca stays null.
     */
    @Inject
    private ServicioFinca servicioFinca;

    public void borrarFinca(Integer idFinca) {
        servicioFinca.eliminarFinca(idFinca);
    }
}
