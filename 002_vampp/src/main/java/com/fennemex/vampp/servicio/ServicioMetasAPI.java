/*
 * Fetches goal groups and goal lists from a remote HTTP API through a Retrofit client instead of
 * the local database. Each call builds a MetasCliente proxy, asks CognitoServicio for a token and
 * executes the request synchronously on the calling thread. Any non-2xx response gives null. A
 * thrown exception becomes ServicioExcepcion, and only obtenerGrupos opens the e-mail report
 * window first.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.MetasCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.LambdaUtil;
import com.fennemex.vampp.modelo.MetasModelo;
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

public class ServicioMetasAPI implements ServicioMetas {

    private static final Logger log = LoggerFactory.getLogger(ServicioMetasAPI.class);

    @Inject
    private VentanaUtil ventanaUtil;
    @Inject
    @LambdaUtil
    private Retrofit retrofit;
    @Inject
    private CognitoServicio cognitoServicio;

    @Override
    public List<Seleccion> obtenerGrupos() {
        try {
            // A new proxy is created and a token requested on every call; this class caches
            // neither.
            MetasCliente cliente = retrofit.create(MetasCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<Seleccion>> respuesta = cliente.obtenerGrupos(token).execute();
            // Any unsuccessful status returns null without printing or reporting anything, so
            // callers only see null, not the status code.
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {

                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {{
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                    }});
            throw new ServicioExcepcion("Ocurrió un error obteniendo las metas", ex);
        }
    }

    @Override
    public List<MetasModelo> obtenerMetasGrupo(String grupo, String sistema) {
         try {
            MetasCliente cliente = retrofit.create(MetasCliente.class);
            String token = cognitoServicio.getToken();
            // The farm sent is always EntradaDatos.FINCA; only grupo and sistema come from the
            // caller.
            Response<List<MetasModelo>> respuesta = cliente.obtenerMetasGrupo(token, EntradaDatos.FINCA, grupo, sistema).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            // Failures here skip the report window; they are only printed and wrapped.
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }
    
    @Override
    public List<MetasModelo> obtenerMetas(Integer idFinca, String sistema) {
         try {
            MetasCliente cliente = retrofit.create(MetasCliente.class);
            String token = cognitoServicio.getToken();
            // The request uses the farm given by the idFinca argument.
            Response<List<MetasModelo>> respuesta = cliente.obtenerMetas(token, idFinca, sistema).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }
}
