/*
 * Reads country subdivision data, meaning provinces, cantons, districts and their records, from a
 * remote HTTP API through a Retrofit client built from the instance qualified with LambdaUtil.
 * Every method follows one pattern: create the client, fetch a Cognito token, execute the call
 * synchronously, and return the body, or null when the status is not successful. Only IOException
 * is caught; for it the method prints the trace, opens the error-email window with the exception
 * and a reflective dump of this object's fields, then throws ServicioExcepcion. Other exceptions
 * are not caught and reach the caller unchanged.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.DistribucionPoliticaCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.DistribucionPolitica;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.LambdaUtil;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.util.VentanaUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioDistribucionPoliticaAPI implements ServicioDistribucionPolitica{
    
    private static final Logger log = LoggerFactory.getLogger(ServicioDistribucionPoliticaAPI.class);
    
    /**
     * Selected by the LambdaUtil qualifier rather than Lambda, so it is whichever Retrofit the
     * injector binds under that key.
     */
    @Inject @LambdaUtil
    private Retrofit retrofit;
    @Inject
    private CognitoServicio cognitoServicio;
    @Inject
    private VentanaUtil ventanaUtil;

    /**
     * Looks up a single record by its numeric id; a non-successful status returns null while an
     * I/O failure throws.
     */
    @Override
    public DistribucionPolitica obtenerPorId(Integer id) {
        try {
            // The client proxy is built anew and the token fetched anew on each call; no method
            // keeps either in a field.
            DistribucionPoliticaCliente cliente = retrofit.create(DistribucionPoliticaCliente.class);
            String token = cognitoServicio.getToken();
            // execute() blocks the calling thread until the response arrives; the IOException it
            // throws when talking to the server fails is the only exception the catch below
            // handles.
            Response<DistribucionPolitica> respuesta = cliente.obtener(token, id).execute();
            // Any non-2xx status yields null rather than an exception, so only I/O failures reach
            // the catch.
            if ( !respuesta.isSuccessful() ) return null;
            return respuesta.body();
        } catch (IOException ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            // Builds the same reflective dump as the other services: each declared field's
            // String.valueOf value keyed by its name, with fields whose read throws skipped.
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo->{
                try{
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                }catch(Exception e){}
            });
            // EXCEPCION holds the caught IOException and VARIABLES the field dump; the window
            // opens before the exception is rethrown, so it appears even when a caller catches
            // ServicioExcepcion.
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            // Unlike the non-success path, which returns null, an I/O failure always ends in this
            // exception once the window has been shown.
            throw new ServicioExcepcion("Ocurrió un error obteniendo distribucion politica", ex);
        }
    }
    
    @Override
    public List<Seleccion> obtenerProvincias(String pais) {
        try { 
            DistribucionPoliticaCliente cliente = retrofit.create(DistribucionPoliticaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<Seleccion>> respuesta = cliente.obtenerProvincias(token, pais).execute();
            if ( !respuesta.isSuccessful() ) return null;
            return respuesta.body();
        } catch (IOException ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo->{
                try{
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                }catch(Exception e){}
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error obteniendo provincias.", ex);
        }    
    }
    
    @Override
    public List<Seleccion> obtenerCantones(String pais, Integer provincia) {
        try { 
            DistribucionPoliticaCliente cliente = retrofit.create(DistribucionPoliticaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<Seleccion>> respuesta = cliente.obtenerCantones(token, pais, provincia).execute();
            if ( !respuesta.isSuccessful() ) return null;
            return respuesta.body();
        } catch (IOException ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo->{
                try{
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                }catch(Exception e){}
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error obteniendo cantones.", ex);
        }    
    }
    
    @Override
    public List<Seleccion> obtenerDistritos(String pais, Integer provincia, Integer canton) {
        try { 
            DistribucionPoliticaCliente cliente = retrofit.create(DistribucionPoliticaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<Seleccion>> respuesta = cliente.obtenerDistritos(token, pais, provincia, canton).execute();
            if ( !respuesta.isSuccessful() ) return null;
            return respuesta.body();
        } catch (IOException ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo->{
                try{
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                }catch(Exception e){}
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error obteniendo distritos.", ex);
        }    
    }
    
    @Override
    public DistribucionPolitica obtenerPorPaisProvincia(String pais, Integer provincia) {
        try {
            DistribucionPoliticaCliente cliente = retrofit.create(DistribucionPoliticaCliente.class);
            String token = cognitoServicio.getToken();
            Response<DistribucionPolitica> respuesta = cliente.obtenerPorPaisProvincia(token, pais, provincia).execute();
            if ( !respuesta.isSuccessful() ) return null;
            return respuesta.body();
        } catch (IOException ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo->{
                try{
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                }catch(Exception e){}
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error obteniendo distribucion politica", ex);
        }    
    }
    
    @Override
    public DistribucionPolitica obtenerPorPaisProvinciaCanton(String pais, Integer provincia, Integer canton) {
        try { 
            DistribucionPoliticaCliente cliente = retrofit.create(DistribucionPoliticaCliente.class);
            String token = cognitoServicio.getToken();
            Response<DistribucionPolitica> respuesta = cliente.obtenerPorPaisProvinciaCanton(token, pais, provincia, canton).execute();
            if ( !respuesta.isSuccessful() ) return null;
            return respuesta.body();
        } catch (IOException ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo->{
                try{
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                }catch(Exception e){}
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error obteniendo distribucion politica", ex);
        }    
    }
    
    @Override
    public DistribucionPolitica obtenerPorPaisProvinciaCantonDistrito(String pais, Integer provincia, Integer canton, Integer distrito) {
        try { 
            DistribucionPoliticaCliente cliente = retrofit.create(DistribucionPoliticaCliente.class);
            String token = cognitoServicio.getToken();
            Response<DistribucionPolitica> respuesta = cliente.obtenerPorPaisProvinciaCantonDistrito(token, pais, provincia, canton, distrito).execute();
            if ( !respuesta.isSuccessful() ) return null;
            return respuesta.body();
        } catch (IOException ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo->{
                try{
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                }catch(Exception e){}
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error obteniendo distribucion politica", ex);
        }  
    }
    
    @Override
    public Long contarDistritosPais(String pais) {
        try { 
            DistribucionPoliticaCliente cliente = retrofit.create(DistribucionPoliticaCliente.class);
            String token = cognitoServicio.getToken();
            Response<Long> respuesta = cliente.contarDistritosPais(token, pais).execute();
            if ( !respuesta.isSuccessful() ) return null;
            return respuesta.body();
        } catch (IOException ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo->{
                try{
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                }catch(Exception e){}
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error obteniendo distribucion politica", ex);
        }    
    }
    
}
