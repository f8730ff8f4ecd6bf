/*
 * Saves an Error record through a remote HTTP API. guardar builds a Retrofit client for
 * ErrorCliente, gets a token from cognitoServicio and runs the call synchronously. A non-2xx reply
 * gives null. An IOException opens the email window with the exception and a snapshot of this
 * object's fields, and is then rethrown wrapped in ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.ErrorCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Error;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.LambdaUtil;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.persist.Transactional;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioErrorAPI implements ServicioError {
    private static final Logger log = LoggerFactory.getLogger(ServicioErrorAPI.class);

    @Inject
    @LambdaUtil
    private Retrofit retrofit;
    @Inject
    private CognitoServicio cognitoServicio;
    @Inject
    private VentanaUtil ventanaUtil;

    @Override
    @Transactional
    public Error guardar(Error error) {
        try {
            // The client proxy is created and the token is requested from cognitoServicio on every
            // call, not held between saves.
            ErrorCliente cliente=retrofit.create(ErrorCliente.class);
            String token=cognitoServicio.getToken();
            // execute() blocks the calling thread until the server answers. Only IOException is
            // caught below, so any other exception, including one from getToken, goes straight to
            // the caller without the email window.
            Response<Error> respuesta=cliente.guardar(token, error).execute();
            if(!respuesta.isSuccessful()){
                return null;
            }
            return respuesta.body();
        }catch(IOException ex){
            ex.printStackTrace();
            Map<String,String> variables=new HashMap<String,String>();
            // Only fields declared on the runtime class itself are read, each stored as its
            // String.valueOf text. A field whose read fails is silently left out of the map.
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo->{
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                }catch(Exception exc){}
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error agregando el error", ex);
        }
    }
}
