/*
 * Fetches the current Version from a remote HTTP service through a Retrofit client, sending a
 * token from the injected CognitoServicio with each call. A successful response gives its body. An
 * HTTP error status is printed to standard error and gives null. An I/O failure opens an email
 * window that carries the exception and a snapshot of this object's fields, and then also gives
 * null.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.VersionCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Version;
import com.fennemex.vampp.guice.LambdaUtil;
import com.fennemex.vampp.util.VentanaUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioVersionAPI implements ServicioVersion {

    private static final Logger log = LoggerFactory.getLogger(ServicioVersionAPI.class);

    /**
     * Retrofit instance chosen by the LambdaUtil qualifier; a new VersionCliente proxy is built
     * from it on every call.
     */
    @Inject @LambdaUtil private Retrofit retrofit;
    @Inject private CognitoServicio cognitoServicio;

    @Override
    public Version obtenerActual() {

        try {
            VersionCliente versionCliente = retrofit.create(VersionCliente.class);
            String token = cognitoServicio.getToken();
            // The request runs synchronously on the calling thread, and a token is requested again
            // before every call.
            Response<Version> response = versionCliente.obtenerActual(token).execute();

            if (response.isSuccessful()) {
                Version version = response.body();
                return version;
            } else {
                System.err.println("Error HTTP: " + response.code());
                // Reading the error body can itself throw IOException, which goes to the catch
                // below.
                System.err.println("Error body: " + response.errorBody().string());
                return null;
            }
        } catch (IOException ex) {
            
            ex.printStackTrace();
            

            Map<String, String> variables = new HashMap<>();
            // Each field declared on the runtime class is stored as its name mapped to
            // String.valueOf of its value; a field whose read fails is skipped without notice, so
            // the map can be partial.
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {}
            });
            
            // The double-brace map is an anonymous HashMap subclass that hands the window the
            // exception under EXCEPCION and the field snapshot under VARIABLES.
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            return null;
        }
    }
    
    /**
     * Injected by field like the others; only the I/O failure path reads it.
     */
    @Inject
    private VentanaUtil ventanaUtil;

}
