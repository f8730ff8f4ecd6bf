/*
 * Contract for fetching a user's pending messages for an app version.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Mensaje;

import java.util.List;

public interface ServicioMensaje {

	List<Mensaje> obtenerPendientes(Integer idUsuario, String version);

}
