/*
 * Implements ServicioExcepcionAlimentacion by calling a remote HTTP service instead of the local
 * database. Every method builds a client from the injected retrofit and gets a token from
 * cognitoServicio. It passes that token as the first argument of the client call and runs the
 * request synchronously with execute(). A response outside the 2xx range gives null instead of an
 * exception, so callers must check for null. Failures take two paths: the group lookup opens an
 * error report through ventanaUtil and throws ServicioExcepcion, while the three write methods
 * only log and throw BeanException.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.ExcepcionAlimentacionCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.ExcepcionAlimentacion;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.LambdaUtil;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.persist.Transactional;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioExcepcionAlimentacionAPI implements ServicioExcepcionAlimentacion {

    private static final Logger log = LoggerFactory.getLogger(ServicioExcepcionAlimentacionAPI.class);

    @Inject @LambdaUtil
    private Retrofit retrofit;

    @Inject
    private CognitoServicio cognitoServicio;

    @Inject
    private VentanaUtil ventanaUtil;

    @Override
    public List<ExcepcionAlimentacion> obtenerPorIdGrupo(Integer idGrupo) {
        try {
            ExcepcionAlimentacionCliente cliente = retrofit.create(ExcepcionAlimentacionCliente.class);
            // The token is requested on every call and is not cached in this class, so each
            // request carries whatever cognitoServicio returns at that moment.
            String token = cognitoServicio.getToken();
            Response<List<ExcepcionAlimentacion>> respuesta = cliente.obtenerPorIdGrupo(token, idGrupo).execute();
            // Any status outside 200–299 returns null without reading the error body, so a server
            // failure and an empty answer look alike to the caller.
            if (!respuesta.isSuccessful()) return null;

            return respuesta.body();
        } catch(Exception ex) {
            ex.printStackTrace();

            // Recolecta los valores de los campos para el reporte de error
            Map<String, String> variables = new HashMap<>();
            // getDeclaredFields lists only the fields declared directly on the runtime class, none
            // inherited. A field whose read throws is skipped silently, and String.valueOf turns a
            // null value into the text "null".
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) { }
            });
            // mostrar receives the original exception under EXCEPCION and the field map under
            // VARIABLES. It runs before the throw below, so the report is requested ahead of the
            // caller seeing ServicioExcepcion.
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables); }});
            throw new ServicioExcepcion("Ocurrió un error obteniendo localizaciones de Comercio.", ex);
        }
    }

    @Override
    @Transactional
    public ExcepcionAlimentacion guardar(Object object){
        // The cast sits outside the try, so an argument of another type throws ClassCastException
        // unwrapped and is not logged.
        ExcepcionAlimentacion excepcionAlimentacion = (ExcepcionAlimentacion)object;
        try {
            ExcepcionAlimentacionCliente cliente = retrofit.create(ExcepcionAlimentacionCliente.class);
            String token = cognitoServicio.getToken();
            Response<ExcepcionAlimentacion> respuesta = cliente.guardar(token, excepcionAlimentacion).execute();
            if(!respuesta.isSuccessful()) return null;

            return respuesta.body();
        } catch (Exception e) {
            log.error("ServicioExcepcionAlimentacion.guardar({})", object.toString(), e);
            // The cause is wrapped in BeanException, and unlike the group lookup no report is
            // shown.
            throw new BeanException(e);
        }
    }

    @Override
    @Transactional
    public ExcepcionAlimentacion actualizar(Object object){
        ExcepcionAlimentacion excepcionAlimentacion = (ExcepcionAlimentacion)object;
        try {
            ExcepcionAlimentacionCliente cliente = retrofit.create(ExcepcionAlimentacionCliente.class);
            String token = cognitoServicio.getToken();
            // Same contract as guardar: a non-2xx status gives null, and a thrown exception is
            // logged and wrapped.
            Response<ExcepcionAlimentacion> respuesta = cliente.actualizar(token, excepcionAlimentacion).execute();
            if(!respuesta.isSuccessful()) return null;

            return respuesta.body();
        } catch (Exception e) {
            log.error("ServicioExcepcionAlimentacion.actualizar({})", object.toString(), e);
            throw new BeanException(e);
        }
    }

    @Override
    @Transactional
    public Boolean eliminar(Object object){
        ExcepcionAlimentacion excepcionAlimentacion = (ExcepcionAlimentacion)object;
        try {
            ExcepcionAlimentacionCliente cliente = retrofit.create(ExcepcionAlimentacionCliente.class);
            String token = cognitoServicio.getToken();
            // Only the id is sent. The server's Boolean body is returned as is, and a non-2xx
            // status gives null rather than false.
            Response<Boolean> respuesta = cliente.eliminar(token, excepcionAlimentacion.getId()).execute();
            if(!respuesta.isSuccessful()) return null;

            return respuesta.body();
        } catch (Exception e) {
            log.error("ServicioExcepcionAlimentacion.eliminar({})", object.toString(), e);
            throw new BeanException(e);
        }
    }

}
