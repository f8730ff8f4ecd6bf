/*
 * Fetches EspecieParametros records from the remote API for three kinds of key. Every method
 * builds a Retrofit client for EspecieParametrosCliente, takes a token from cognitoServicio, runs
 * the request synchronously, and returns the body on a 2xx reply or null otherwise. Any exception
 * on the way, from the token, the client or the network, opens the email window with the exception
 * and a snapshot of this object's fields. It is then rethrown inside ServicioExcepcion, so callers
 * get a record, null, or that exception.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.EspecieParametrosCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.EspecieParametros;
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

public class ServicioEspecieParametrosAPI implements ServicioEspecieParametros {
    private static final Logger log = LoggerFactory.getLogger(ServicioEspecieParametrosAPI.class);

    @Inject private VentanaUtil ventanaUtil;
    @Inject
    @LambdaUtil
    private Retrofit retrofit;
    @Inject
    private CognitoServicio cognitoServicio;

    @Override
    public EspecieParametros obtenerEspecieCodigo(Integer especie, String codigo){
        try {
            EspecieParametrosCliente cliente=retrofit.create(EspecieParametrosCliente.class);
            String token=cognitoServicio.getToken();
            // Species id and code are passed through unchanged. The body is returned as the server
            // sends it, with no check on how many records matched.
            Response<EspecieParametros> respuesta=cliente.obtenerEspecieCodigo(token, especie, codigo).execute();
            // Any non-2xx status, such as not found or a rejected token, becomes null, so callers
            // cannot tell a missing record from a refused request.
            if(!respuesta.isSuccessful()){
                return null;
            }
            return respuesta.body();
        }catch(Exception ex){
            ex.printStackTrace();
            Map<String,String> variables=new HashMap<String,String>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo->{
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                }catch(Exception exc){}
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            // obtenerTipoEspecieCodigo uses the same message, so the message alone does not show
            // which of the two lookups failed.
            throw new ServicioExcepcion("Error al obtener EspecieCodigo", ex);
        }
    }
    @Override
    public EspecieParametros obtenerTipoEspecieCodigo(String tipoParametro, Integer especie, String codigo){
        try {
            EspecieParametrosCliente cliente=retrofit.create(EspecieParametrosCliente.class);
            String token=cognitoServicio.getToken();
            // Arguments are sent in this method's own order: token, then type, species and code.
            Response<EspecieParametros> respuesta=cliente.obtenerTipoEspecieCodigo(token, tipoParametro, especie, codigo).execute();
            if(!respuesta.isSuccessful()){
                return null;
            }
            return respuesta.body();
        }catch(Exception ex){
            ex.printStackTrace();
            Map<String,String> variables=new HashMap<String,String>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo->{
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                }catch(Exception exc){}
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Error al obtener EspecieCodigo", ex);
        }
    }

    @Override
    public EspecieParametros obtenerFincaCodigo(String codigo, Integer idFinca){
        try {
            EspecieParametrosCliente cliente=retrofit.create(EspecieParametrosCliente.class);
            String token=cognitoServicio.getToken();
            // The client takes the finca id before the code, the reverse of this method's
            // parameters, so the two are swapped on this line. Keep that order in step if either
            // signature changes.
            Response<EspecieParametros> respuesta=cliente.obtenerFincaCodigo(token,idFinca,codigo).execute();
            if(!respuesta.isSuccessful()){
                return null;
            }
            return respuesta.body();
        }catch(Exception ex){
            ex.printStackTrace();
            Map<String,String> variables=new HashMap<String,String>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo->{
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                }catch(Exception exc){}
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Error al obtener EspecieParametros por FincaCodigo", ex);
        }
    }
}
