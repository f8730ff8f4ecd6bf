/*
 * Implements ServicioPerimetroToraxico by sending raza and centimetros, with a token from
 * cognitoServicio, through the Retrofit bound under @LambdaUtil, and returning the Double the
 * endpoint answers. On an exception it reports to ventanaUtil.mostrar and then rethrows as
 * ServicioExcepcion, unlike the ParametrosFinca API service, which returns null.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.PerimetroToraxicoCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.LambdaUtil;
import com.fennemex.vampp.util.VentanaUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioPerimetroToraxicoAPI implements ServicioPerimetroToraxico {

	private static final Logger log = LoggerFactory.getLogger(ServicioPerimetroToraxicoAPI.class);

	@Inject
	@LambdaUtil
	private Retrofit retrofit;
	
	@Inject
	private CognitoServicio cognitoServicio;
	
	@Inject
	private VentanaUtil ventanaUtil;
	
	
	
	
	@Override
	public Double obtenerPesoKilos(String raza, Integer centimetros) {
		try {
			PerimetroToraxicoCliente cliente = retrofit.create(PerimetroToraxicoCliente.class);
			String token = cognitoServicio.getToken();
			Response<Double> respuesta = cliente.obtenerPesoKilos(token, raza, centimetros).execute();
			// A non-success status returns null rather than throwing. Only exceptions take the
			// ServicioExcepcion path.
			if(!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		}catch(Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables=new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(a-> {
				try {
					variables.put(a.getName(), String.valueOf(a.get(this))) ;
				}catch(Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico",	EnviarCorreoElectronicoControlador.class,new HashMap<String,Object>(){{
				put("EXCEPCION",ex);
				put("VARIABLES",variables);
			}});
			// The caught exception is kept as the cause, so callers can inspect the underlying
			// network or conversion error.
			throw new ServicioExcepcion("Ocurrió un error al ejecutar la consulta de PerimetroToraxico", ex);
		}
	}

}
