/*
 * Fetches, saves and deletes reproductive diagnoses through a remote HTTP API rather than a local
 * database. Each method builds a Retrofit client from the injected instance qualified with Lambda,
 * takes a token from CognitoServicio, runs the call synchronously and returns the response body,
 * or null when the status is not successful. Failure handling differs by method: the lookup opens
 * the error-email window and returns null, the save logs and rethrows as BeanException, and the
 * delete opens the window and then throws ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.DiagnosticoReproductivoCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.DiagnosticoReproductivo;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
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

public class ServicioDiagnosticoReproductivoAPI implements ServicioDiagnosticoReproductivo {
    
    private static final Logger log = LoggerFactory.getLogger(ServicioDiagnosticoReproductivoAPI.class);
    
    @Inject
    private VentanaUtil ventanaUtil;
    @Inject
    @Lambda
    private Retrofit retrofit;
    @Inject
    private CognitoServicio cognitoServicio;
    
    @Override
    public DiagnosticoReproductivo obtenerPorIdReproductivo(Integer idReproductivo) {
        try { 
            // A new client proxy is created and the token fetched again on every call; neither is
            // kept in a field between requests.
            DiagnosticoReproductivoCliente cliente = retrofit.create(DiagnosticoReproductivoCliente.class);
            String token = cognitoServicio.getToken();
            Response<DiagnosticoReproductivo> respuesta = cliente.obtenerPorIdReproductivo(token, idReproductivo).execute();
            // Any non-2xx status, such as 404, yields null just as a missing diagnosis would, so
            // callers cannot tell the two apart.
            if ( !respuesta.isSuccessful() ) return null;
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            // Reads every field declared on the runtime class by reflection and stores its
            // String.valueOf text under the field name; a field whose read throws is silently left
            // out of the map.
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo->{
                try{
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                }catch(Exception e){}
            });
            // The window receives the exception under EXCEPCION and the field dump under
            // VARIABLES; the double-brace map is an anonymous HashMap subclass filled in its
            // instance initializer.
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            return null;
        }    
    }
    
    @Override
    @Transactional
    public DiagnosticoReproductivo guardar(DiagnosticoReproductivo diagnosticoReproductivo) {
        try {            
            DiagnosticoReproductivoCliente cliente = retrofit.create(DiagnosticoReproductivoCliente.class);
            String token = cognitoServicio.getToken();
            // The result is the body deserialized from the server's response, not the argument, so
            // any value the server assigns shows up only on the returned object.
            Response<DiagnosticoReproductivo> respuesta = cliente.guardar(token, diagnosticoReproductivo).execute();
            if ( !respuesta.isSuccessful() ) return null;
            return respuesta.body();
        } catch (Exception e) {
            log.error("ServicioReproductivo.guardarDiagnosticoReproductivo()", diagnosticoReproductivo.toString(), e);
            throw new BeanException(e);
        }        
    }
    
    @Override
    @Transactional
    public Boolean eliminar(DiagnosticoReproductivo diagnosticoReproductivo){
        try { 
            DiagnosticoReproductivoCliente cliente = retrofit.create(DiagnosticoReproductivoCliente.class);
            String token = cognitoServicio.getToken();
            Response<Boolean> respuesta = cliente.eliminar(token, diagnosticoReproductivo.getId()).execute();
            // A failed status returns null rather than false, so unboxing the result straight to
            // boolean would throw NullPointerException.
            if ( !respuesta.isSuccessful() ) return null;
            return respuesta.body();
        } catch (Exception ex) {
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
            throw new ServicioExcepcion("Ocurrió un error eliminando el reproductivo", ex);
        }
    }
    
    
}
