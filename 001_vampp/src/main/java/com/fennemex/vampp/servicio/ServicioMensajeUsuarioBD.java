/*
 * Saves a MensajeUsuario through the guardar inherited from ServicioBase, inside a Guice
 * transaction. When saving fails, the exception is printed and the error-report window is opened
 * with it and this object's field values. Then a ServicioExcepcion is thrown.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.MensajeUsuario;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.persist.Transactional;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioMensajeUsuarioBD extends ServicioBase implements ServicioMensajeUsuario {
	
	private static final Logger log = LoggerFactory.getLogger(ServicioMensajeUsuarioBD.class);	

	@Inject private VentanaUtil ventanaUtil;

	@Transactional
	@Override
	public MensajeUsuario guardar(MensajeUsuario mensajeUsuario) {
		try {
			// The result of the inherited guardar is cast back to MensajeUsuario; a failing cast
			// is handled by the same catch as a failed save.
			return (MensajeUsuario) super.guardar(mensajeUsuario);
		} catch (Exception ex) {
			ex.printStackTrace();
				
    		// Only fields declared on this class, such as log and ventanaUtil, are gathered, not
    		// those inherited from ServicioBase.
    		Map<String, String> variables = new HashMap<>();
    		
    		// Recoge los valores de los campos para adjuntarlos al informe de error
    		Arrays.asList(getClass().getDeclaredFields())
    				.forEach(campo -> { try { variables.put(campo.getName(), String.valueOf(campo.get(this))); } catch (Exception e) { } });
    		
    		ventanaUtil.mostrar("Enviar Correo Electrónico", 
    							EnviarCorreoElectronicoControlador.class, 
    							new HashMap<String, Object>() 
    								{
    									{ put("EXCEPCION", ex); put("VARIABLES", variables); }
    								}
    						);
    		
    		throw new ServicioExcepcion("Ocurrió un error obteniendo localizaciones de Comercio.", ex);	      			
		}
	}
}
