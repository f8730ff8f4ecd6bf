/*
 * Fetches the ColumnaEstandar rows of a list id through ColumnaEstandarCliente, authenticating
 * with the CognitoServicio token. A non-2xx reply gives null, while an empty list in a 2xx reply
 * is returned as it is. Any exception, including one from getting the token, prints its stack
 * trace and opens the Enviar Correo Electrónico window with the exception and a snapshot of this
 * service's fields. It is then rethrown as ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.ColumnaEstandarCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.ColumnaEstandar;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.LambdaUtil;
import com.fennemex.vampp.util.VentanaUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioColumnaEstandarAPI implements ServicioColumnaEstandar {

    @Inject
    private VentanaUtil ventanaUtil;
    @Inject
    @LambdaUtil
    private Retrofit retrofit;
    @Inject
    private CognitoServicio cognitoServicio;

    @Override
    public List<ColumnaEstandar> obtenerPorIdLista(Integer idLista) {
        try {
            ColumnaEstandarCliente cliente = retrofit.create(ColumnaEstandarCliente.class);
            String token = this.cognitoServicio.getToken();
            // The token is the first argument, and execute() waits for the reply.
            Response<List<ColumnaEstandar>> respuesta = cliente.obtenerPorIdLista(token, idLista).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            // Snapshot of the fields, mapping each name to the String.valueOf of its value;
            // unreadable fields are skipped so the report window still opens.
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {
                        {
                            put("EXCEPCION", ex);
                            put("VARIABLES", variables);
                        }
                    });

            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }
}
