/*
 * Builds the pending-message list for a user and app version from a named query whose rows come
 * back as Object[] and are copied into Mensaje objects. No rows gives null. An exception is only
 * recorded through util.guardarError, and the list collected so far, possibly empty, is returned.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Mensaje;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioMensajeBD extends ServicioBase implements ServicioMensaje {
	
	private static final Logger log = LoggerFactory.getLogger(ServicioMensajeBD.class);	

	@Inject private Util util;	

	@Override
	public List<Mensaje> obtenerPendientes(Integer idUsuario, String versionActual) {
		List<Mensaje> listaMensajes = new ArrayList<>();

		try {
			List<Object[]> resultado = em.createNamedQuery("ServicioMensaje.obtenerPendientes()").setParameter("idUsuario", idUsuario)
													.setParameter("versionActual", versionActual)
													.getResultList();
			if (resultado.isEmpty()) { return null; }

			// Column positions read: 0 id, 1 titulo, 2 mensaje, 3 activo, 4 tipo, 5 publication
			// date, 6 and 7 version range, 8 end date.
			for (Object[] fila : resultado) {
				Mensaje mensaje = new Mensaje();

				mensaje.setId(Util.convertirAInteger(fila[0]));

				mensaje.setTitulo(Util.convertirAString(fila[1]));

				mensaje.setMensaje(Util.convertirAString(fila[2]));

				mensaje.setActivo(Util.convertirABoolean(fila[3]));

				mensaje.setTipo(Util.convertirAString(fila[4]));

				// Dates are cast straight to Timestamp. A null leaves the field unset, and any
				// other type ends up in the catch.
				Timestamp fecha = (Timestamp) fila[5];
				if (fecha != null) {
					mensaje.setFechaPublicacion(fecha.toLocalDateTime());
				}
				
				fecha = (Timestamp) fila[8];
				if (fecha != null) {
					mensaje.setFechaHasta(fecha.toLocalDateTime());
				}

				mensaje.setVersionDesde(Util.convertirAString(fila[6]));
				
				mensaje.setVersionHasta(Util.convertirAString(fila[7]));	
				
				listaMensajes.add(mensaje);
			}
			
	        return listaMensajes;
        } catch(Exception ex) {
        	util.guardarError(ex);
        }
        
        return listaMensajes;
	}	
}
