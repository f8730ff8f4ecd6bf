/*
 * Fetches breed data from a remote HTTP API through Retrofit: either one Razas by code or the
 * whole list as Seleccion pairs. Each call builds a RazasCliente from the injected Retrofit
 * instance and takes a token from CognitoServicio. It then runs the request synchronously on the
 * calling thread. A non-2xx response yields null. Any exception prints the stack trace, opens the
 * error-mail window with the exception and a snapshot of this object's fields, and is rethrown as
 * ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.RazasCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Razas;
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

/**
 * Acceso a datos de razas usando APIs de AWS
 *
 */
public class ServicioRazasAPI implements ServicioRazas {

    private static final Logger log = LoggerFactory.getLogger(ServicioRazasAPI.class);

    @Inject private VentanaUtil ventanaUtil;
    @Inject @LambdaUtil private Retrofit retrofit;
    @Inject private CognitoServicio cognitoServicio;

    @Override
    public Razas obtenerPorCodigo(String raza) {
        try{
            // create returns a fresh proxy for the client interface on every call, so no client
            // state is kept between calls.
            RazasCliente cliente = retrofit.create(RazasCliente.class);
            String token = cognitoServicio.getToken();
            // The token goes first and the breed code second. execute blocks until the reply
            // arrives, and an I/O failure or a failed token lookup throws into the catch block.
            Response<Razas> respuesta = cliente.obtenerPorCodigo(token, raza).execute();
            // isSuccessful is true only for status 200 to 299, so a 404 for an unknown code
            // returns null and shows no window. A 2xx reply with an empty body can also give null
            // through body().
            if (!respuesta.isSuccessful())
                return null;
            return respuesta.body();
        }catch(Exception ex){
            ex.printStackTrace();
            // Enviar detalles del error
            Map<String,String> variables = new HashMap<>();
            // Collects each readable field as name → text value for the report; fields whose read
            // throws are skipped.
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch(Exception e) {}
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico",
                    EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }});
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta de grupo racial", ex);
        }
    }

    @Override
    public List<Seleccion> obtenerRazas() {
        try{
            RazasCliente cliente = retrofit.create(RazasCliente.class);
            String token = cognitoServicio.getToken();
            // Follows the same steps without a code argument. The list is returned as the service
            // sends it, in its order.
            Response<List<Seleccion>> respuesta = cliente.obtenerRazas(token).execute();
            if (!respuesta.isSuccessful())
                return null;
            return respuesta.body();
        }catch(Exception ex){
            ex.printStackTrace();
            // Enviar detalles del error
            Map<String,String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch(Exception e) {}
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico",
                    EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }});
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta de razas", ex);
        }
    }
}
