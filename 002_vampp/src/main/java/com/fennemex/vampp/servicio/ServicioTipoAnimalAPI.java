/*
 * Fetches the animal-type options from the remote API through the LambdaUtil Retrofit client and a
 * CognitoServicio token. On an I/O failure it opens the error-mail window with the exception and a
 * snapshot of this object's fields, then returns null.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.TipoAnimalCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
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

public class ServicioTipoAnimalAPI implements ServicioTipoAnimal {
    private static final Logger log = LoggerFactory.getLogger(ServicioTipoAnimalAPI.class);
    @Inject
    private VentanaUtil ventanaUtil;

    @Inject
    @LambdaUtil
    private Retrofit retrofit;

    @Inject
    private CognitoServicio cognitoServicio;

    @Override
    public List<Seleccion> obtenerTipoAnimal() {
        try {
            final TipoAnimalCliente cliente = retrofit.create(TipoAnimalCliente.class);
            final String token = cognitoServicio.getToken();
            final Response<List<Seleccion>> respuesta = cliente.obtenerTipoAnimal(token)
                    .execute();
            // A non-success status also yields null, so null alone does not tell callers whether
            // the request failed quietly or an error window was shown.
            if (!respuesta.isSuccessful())
                return null;
            return respuesta.body();
        } catch (IOException ex) {
            ex.printStackTrace();
            final Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    // Records each declared field's value as text; any field that cannot be read
                    // is silently left out of the map.
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception ignored) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            return null;
        }
    }
}
