/*
 * Obtains the target weight from a remote HTTP service. It builds a PesoCurvaCliente from the
 * injected Retrofit, attaches a CognitoServicio token, and runs the call synchronously. A
 * successful response's body is returned and a non-successful one yields null. Any exception is
 * printed, reported through the email window with a field snapshot, and rethrown as
 * ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.PesoCurvaCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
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

public class ServicioPesoCurvaAPI implements ServicioPesoCurva {

    private final static Logger log = LoggerFactory.getLogger(ServicioPesoCurvaAPI.class);

    @Inject
    @LambdaUtil
    private Retrofit retrofit;
    @Inject
    private CognitoServicio cognitoServicio;
    @Inject
    private VentanaUtil ventanaUtil;

    @Override
    public Long obtenerPesoMeta(Double kilos, String grupoRacial, Long dias) {
        try {
            PesoCurvaCliente cliente = retrofit.create(PesoCurvaCliente.class);
            String token = cognitoServicio.getToken();
            // All three inputs are forwarded unchanged after the token. The curve is evaluated by
            // the remote service, not in this class.
            Response<Long> respuesta = cliente.obtenerPesoMeta(token, kilos, grupoRacial, dias).execute();
            // A non-2xx status yields null without a report, so null and an exception mean
            // different failures to the caller.
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).stream().forEach(a -> {
                try {
                    // Fields that cannot be read are left out of the snapshot silently.
                    variables.put(a.getName(), String.valueOf(a.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            throw new ServicioExcepcion("Ocurrió un error al ejecutar la consulta de PesoCurva", ex);
        }
    }
}
