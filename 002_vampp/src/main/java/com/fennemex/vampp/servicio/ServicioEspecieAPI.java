/*
 * Reads species data from the remote API instead of the database. Each method creates a Retrofit
 * client for EspecieCliente, gets a token from cognitoServicio and runs the request synchronously.
 * When the server replies with a non-2xx status, the method returns null. Any exception, from the
 * token, the client or the network, opens the email window with the exception and a snapshot of
 * this object's fields, and is then rethrown wrapped in ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.EspecieCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Especie;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.LambdaUtil;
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

public class ServicioEspecieAPI implements ServicioEspecie {
    private static final Logger log = LoggerFactory.getLogger(ServicioEspecieAPI.class);

    @Inject private VentanaUtil ventanaUtil;
    @Inject
    @LambdaUtil
    private Retrofit retrofit;
    @Inject
    private CognitoServicio cognitoServicio;

    @Override
    public Especie obtener(Integer idEspecie){
        try {
            EspecieCliente cliente=retrofit.create(EspecieCliente.class);
            String token=cognitoServicio.getToken();
            // The token travels with idEspecie. A 2xx reply with no body still yields null from
            // body(), so callers cannot tell that case apart from a failed status.
            Response<Especie> respuesta=cliente.obtener(token, idEspecie).execute();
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
            throw new ServicioExcepcion("Ocurrió un error obteniendo especie", ex);
        }
    }

    @Override
    public List<Seleccion> consultarSeleccion() {
        try {
            EspecieCliente cliente=retrofit.create(EspecieCliente.class);
            String token=cognitoServicio.getToken();
            // The server already returns Seleccion entries, so no mapping from Especie is needed
            // here, unlike in ServicioEspecieBD.
            Response<List<Seleccion>> respuesta=cliente.consultarSeleccion(token).execute();
            // A failed status gives null rather than an empty list, so callers need a null check
            // before iterating.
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
            throw new ServicioExcepcion("Ocurrió un error obteniendo especies.", ex);
        }
    }
}
