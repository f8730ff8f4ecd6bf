/*
 * Loads exit reasons from a remote HTTP API through Retrofit: entities filtered by reason and
 * animal type, and discard reasons as Seleccion pairs. Each call creates a RazonSalidaCliente,
 * gets a token from CognitoServicio and runs the request synchronously on the calling thread. Both
 * methods return null on a non-2xx status. They also return null on any exception, after printing
 * the stack trace and opening the error-mail window with the exception and a field snapshot, so
 * nothing is ever thrown to the caller.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.RazonSalidaCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.RazonSalida;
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
 * Consultar razones de salida por tipo animal en las apis de AWS
 *
 */
public class ServicioRazonSalidaAPI implements ServicioRazonSalida {

    private static final Logger log = LoggerFactory.getLogger(ServicioRazonSalidaAPI.class);
    @Inject @LambdaUtil private Retrofit retrofit;

    @Inject private CognitoServicio cognitoServicio;
    @Inject private VentanaUtil ventanaUtil;

    @Override
    public List<RazonSalida> obtenerPorRazonTipoAnimal(Integer razon, Integer idTipoAnimal) {
        try{
            // A new client proxy is built per call from the injected Retrofit instance.
            RazonSalidaCliente cliente = retrofit.create(RazonSalidaCliente.class);
            String token = cognitoServicio.getToken();
            // razon and idTipoAnimal are passed after the token without change or checks; the
            // remote service does the filtering.
            Response<List<RazonSalida>> respuesta = cliente
                    .obtenerPorRazonTipoAnimal(token, razon, idTipoAnimal)
                    .execute();
            // A non-2xx status returns null without the window. A caught exception also returns
            // null, so callers cannot tell the two apart by the result.
            if (!respuesta.isSuccessful())
                return null;
            return respuesta.body();
        }catch(Exception ex){
            ex.printStackTrace();
            // Enviar detalles del error
            Map<String,String> variables = new HashMap<>();
            // Each field name maps to its String.valueOf text; fields that throw on read are left
            // out.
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
            // This class returns null instead of rethrowing, unlike ServicioRazasAPI, which throws
            // ServicioExcepcion.
            return null;
        }
    }

    @Override
    public List<Seleccion> obtenerRazonesDescarte(Integer idTipoAnimal) {
        try{
            RazonSalidaCliente cliente = retrofit.create(RazonSalidaCliente.class);
            String token = cognitoServicio.getToken();
            // Only the token and animal type are sent. The Seleccion list is returned exactly as
            // the service delivers it.
            Response<List<Seleccion>> respuesta = cliente
                    .obtenerRazonesDescarte(token, idTipoAnimal)
                    .execute();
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
            return null;
        }
    }
}
