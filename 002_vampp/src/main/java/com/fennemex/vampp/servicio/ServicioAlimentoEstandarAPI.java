/*
 * Fetches the full AlimentoEstandar list over HTTP. An AlimentoEstandarCliente proxy is created
 * per call, a token from cognitoServicio is attached, and the request runs synchronously. A
 * non-success status yields null; otherwise the body is returned.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.AlimentoEstandarCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.AlimentoEstandar;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.LambdaUtil;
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

public class ServicioAlimentoEstandarAPI implements ServicioAlimentoEstandar {

    private static final Logger log = LoggerFactory.getLogger(ServicioAlimentoEstandarAPI.class);
    @Inject @LambdaUtil private Retrofit retrofit;
    @Inject private CognitoServicio cognitoServicio;
    @Inject private VentanaUtil ventanaUtil;

    @Override
    public List<AlimentoEstandar> obtenerTodos() {
        try {
            AlimentoEstandarCliente cliente = retrofit.create(AlimentoEstandarCliente.class);
            
            String token = cognitoServicio.getToken();
            // Only the token is sent, so the list is not filtered.
            Response<List<AlimentoEstandar>> respuesta = cliente.obtenerTodos(token).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }
            
            return respuesta.body();

        } catch (IOException ex) {
            ex.printStackTrace();
            
            Map<String, String> variables = new HashMap<String, String>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(a -> {
                try {
                    variables.put(a.getName(), String.valueOf(a.get(this)));
                } catch (Exception e) {
                    // Ignore
                }
            });
            // The window receives the exception and the field snapshot before ServicioExcepcion is
            // thrown with the original exception as its cause.
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables); }});
            throw new ServicioExcepcion("Ocurrió un error obteniendo AlimentoEstandar.", ex);
        }
    }
    
}
