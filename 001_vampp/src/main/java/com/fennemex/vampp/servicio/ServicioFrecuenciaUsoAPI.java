/*
 * Implements the usage-record contract by calling a remote REST API through a Retrofit client
 * built from the @LambdaUtil-qualified Retrofit instance. Each call first gets a token from
 * cognitoServicio and sends it with the request. A response outside the success range gives null,
 * and a successful one gives the deserialized body. Read failures print the trace, snapshot this
 * object's fields as strings and open an email-reporting window before throwing ServicioExcepcion;
 * write failures are logged and wrapped in BeanException.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.FrecuenciaUsoCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.FrecuenciaUso;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.LambdaUtil;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.persist.Transactional;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioFrecuenciaUsoAPI implements ServicioFrecuenciaUso {

	private static final Logger log = LoggerFactory.getLogger(ServicioFrecuenciaUsoAPI.class);
	
	@Inject @LambdaUtil
	private Retrofit retrofit;

    @Inject
    private CognitoServicio cognitoServicio;

    @Inject
	private VentanaUtil ventanaUtil;
	
	@Override
	public FrecuenciaUso obtenerPorMenu(Integer idUsuario, String menu) {
		
		try {
			// A new client proxy is created on every call, so no client state carries over between
			// calls.
			FrecuenciaUsoCliente cliente = this.retrofit.create(FrecuenciaUsoCliente.class);

            String token = this.cognitoServicio.getToken();
			Response<FrecuenciaUso> respuesta = cliente.obtenerPorMenu(token, idUsuario, menu).execute();

			// isSuccessful covers HTTP 200 to 299, so a 404 also returns null and looks the same
			// to callers as a missing record.
			if (!respuesta.isSuccessful()) {
				return null;
			}

			return respuesta.body();
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			
			// Reflectively reads each declared field of the runtime class into a name-to-string
			// map; fields that cannot be read are silently left out.
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {
					
				}
			});
			
			// A double-brace HashMap hands the exception and the field snapshot to the email
			// controller under the keys EXCEPCION and VARIABLES.
			this.ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object >(){{
				put("EXCEPCION" , ex );
				put("VARIABLES" , variables );
			}});

			throw new ServicioExcepcion("Ocurrió un error obteniendo animal", ex);		
		}
	}

	@Override
	public FrecuenciaUso obtenerUltimaUsuario(Integer idUsuario) {
		
		try {
			FrecuenciaUsoCliente cliente = this.retrofit.create(FrecuenciaUsoCliente.class);

            String token = this.cognitoServicio.getToken();
			Response<FrecuenciaUso> respuesta = cliente.obtenerUltimaUsuario(token, idUsuario).execute();

			if (!respuesta.isSuccessful()) {
				return null;
			}

			return respuesta.body();
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {
					
				}
			});
			
			this.ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object >(){{
				put("EXCEPCION" , ex );
				put("VARIABLES" , variables );
			}});

			throw new ServicioExcepcion("Ocurrió un error obteniendo animal", ex);		
		}
	}

	@Override
	@Transactional
	public FrecuenciaUso guardar(Object object)
	{
		// The cast is outside the try, so an argument of the wrong type throws ClassCastException
		// without being logged or wrapped.
		FrecuenciaUso frecuenciaUso = (FrecuenciaUso) object;

		try
		{
			FrecuenciaUsoCliente cliente = this.retrofit.create(FrecuenciaUsoCliente.class);

            String token = this.cognitoServicio.getToken();
			Response<FrecuenciaUso> respuesta = cliente.guardar(token, frecuenciaUso).execute();

			if (!respuesta.isSuccessful()) {
				return null;
			}

			return respuesta.body();
		}
		catch( Exception ex )
		{
			// SLF4J treats the trailing exception as the throwable to log, not as a placeholder
			// value.
			log.error("ServicioFrecuenciaUso.guardar({})", object.toString(), ex );

			throw new BeanException( ex );
		}
	}
	
	@Override
	@Transactional
	public FrecuenciaUso actualizar(Object object)
	{
		FrecuenciaUso frecuenciaUso = (FrecuenciaUso) object;

		try
		{
			FrecuenciaUsoCliente cliente = this.retrofit.create(FrecuenciaUsoCliente.class);

            String token = this.cognitoServicio.getToken();
			Response<FrecuenciaUso> respuesta = cliente.actualizar(token, frecuenciaUso).execute();

			if (!respuesta.isSuccessful()) {
				return null;
			}

			return respuesta.body();
		}
		catch( Exception ex )
		{
			log.error("ServicioFrecuenciaUso.actualizar({})", object.toString(), ex );

			throw new BeanException( ex );
		}
	}
}
