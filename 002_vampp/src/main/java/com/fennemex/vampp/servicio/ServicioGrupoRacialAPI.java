/*
 * Implements ServicioGrupoRacial over a remote HTTP API through Retrofit. Each method builds a
 * GrupoRacialCliente proxy, fetches a token from CognitoServicio, executes the call synchronously
 * and returns the response body, or null on a non-successful status. On an exception, the methods
 * print it, snapshot the class's fields and show both in a window opened through VentanaUtil.
 * guardar, obtenerPorFincaRaza and consultarPorFinca then throw ServicioExcepcion, while eliminar
 * swallows the failure and returns false.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.GrupoRacialCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.GrupoRacial;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.util.VentanaUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioGrupoRacialAPI implements ServicioGrupoRacial {

    private static final Logger log = LoggerFactory.getLogger(ServicioGrupoRacialAPI.class);

    /**
     * Opens the error window filled in by the catch blocks.
     */
    @Inject
    private VentanaUtil ventanaUtil;
    @Inject @Lambda
    private Retrofit retrofit;
    /**
     * Source of the token passed as the first argument to each client call.
     */
    @Inject
    private CognitoServicio cognitoServicio;

    @Override
    public GrupoRacial guardar(GrupoRacial grupoRacial) {
        try{
            GrupoRacialCliente  cliente=retrofit.create(GrupoRacialCliente.class);
            String token=cognitoServicio.getToken();
            Response<GrupoRacial>respuesta=cliente.guardar(token, grupoRacial).execute();
            if(!respuesta.isSuccessful())
                return null;
            // Returns the object from the response body rather than the argument, so callers
            // should use the returned GrupoRacial.
            return respuesta.body();
        }catch(Exception ex){
            ex.printStackTrace();
            // Name-to-value map of each declared field, read reflectively; fields that cannot be
            // read are skipped.
            final Map<String,String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception x) {/*Ignorar*/}
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>(){{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error guardando el grupo racial", ex);
        }
    }

    @Override
    public Boolean eliminar(GrupoRacial grupoRacial) {
        try{
            GrupoRacialCliente  cliente=retrofit.create(GrupoRacialCliente.class);
            String token=cognitoServicio.getToken();
            // Only the id is sent; a null grupoRacial throws inside the try and ends in the catch.
            Response<Boolean>respuesta=cliente.eliminar(token, grupoRacial.getId()).execute();
            // A successful status returns the body as is, which may itself be null; a failed
            // status falls through to false.
            if(respuesta.isSuccessful())
                return respuesta.body();
        }catch(Exception ex){
            ex.printStackTrace();
            final Map<String,String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception x) {/*Ignorar*/}
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>(){{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
        }
        // Reached both on a failed status and after any exception, since the catch does not
        // rethrow; callers get false in either case.
        return false;
    }


    @Override
    public  GrupoRacial obtenerPorFincaRaza(String codigo) {
        try{
			GrupoRacialCliente cliente = retrofit.create(GrupoRacialCliente.class);
			String token=cognitoServicio.getToken();
			// The finca argument is the constant EntradaDatos.FINCA rather than a parameter, so
			// every lookup targets that value and only codigo varies.
			Response<GrupoRacial>respuesta=cliente.obtenerPorFincaRaza(token, EntradaDatos.FINCA,codigo).execute();
			if(!respuesta.isSuccessful())
				return null;
			return  respuesta.body();
		}catch(Exception ex){
			ex.printStackTrace();
			final Map<String,String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception x) {/*Ignorar*/}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>(){{
				put("EXCEPCION", ex);
				put("VARIABLES", variables);
			}});
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
    }


    @Override
    public List<Seleccion> consultarPorFinca(Integer idFinca){
        try{
            GrupoRacialCliente cliente=retrofit.create(GrupoRacialCliente.class);
            String token=cognitoServicio.getToken();
            // A non-2xx status gives null, so callers must handle null as distinct from an empty
            // list.
            Response<List<Seleccion>>respuesta=cliente.consultarPorFinca(token, idFinca).execute();
            if(!respuesta.isSuccessful())
                return null;
            return  respuesta.body();
        }catch(Exception ex){
            ex.printStackTrace();
            final Map<String,String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception x) {/*Ignorar*/}
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>(){{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de grupo racial", ex);
        }
    }
}
