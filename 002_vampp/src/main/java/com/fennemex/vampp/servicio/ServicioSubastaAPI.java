/*
 * Implements ServicioSubasta against a remote API: each method creates a SubastaCliente from the
 * LambdaUtil Retrofit instance, attaches the token from CognitoServicio and executes the request
 * synchronously. A non-success HTTP status comes back as null. Exceptions are logged and rethrown
 * wrapped, as BeanException for the writes and as ServicioExcepcion for the lookup.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.SubastaCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.entidad.Subasta;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.LambdaUtil;
import com.google.inject.persist.Transactional;

import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioSubastaAPI implements ServicioSubasta {
    private static final Logger log = LoggerFactory.getLogger(ServicioSubastaAPI.class);
    @Inject
    @LambdaUtil
    private Retrofit retrofit;
    @Inject
    private CognitoServicio cognitoServicio;

    @Override
    @Transactional
    public Subasta guardar(Object object) {
        // The cast sits before the try, so an argument that is not a Subasta throws
        // ClassCastException directly instead of being wrapped in BeanException.
        final Subasta subasta = (Subasta) object;
        try {
            final SubastaCliente cliente = retrofit.create(SubastaCliente.class);
            final String token = cognitoServicio.getToken();
            final Response<Subasta> respuesta = cliente.guardar(token, subasta)
                    .execute();
            // Non-2xx responses return null rather than throwing, so callers must treat null as a
            // failed save.
            if (!respuesta.isSuccessful())
                return null;
            return respuesta.body();
        } catch (Exception e) {
            log.error("ServicioSubasta.guardarSubasta({})", object.toString(), e);
            // Wraps I/O and other failures, including a failure to obtain the token, in
            // BeanException after logging them.
            throw new BeanException(e);
        }
    }

    @Override
    @Transactional
    public Subasta actualizar(Object object) {
        final Subasta subasta = (Subasta) object;
        try {
            final SubastaCliente cliente = retrofit.create(SubastaCliente.class);
            final String token = cognitoServicio.getToken();
            final Response<Subasta> respuesta = cliente.actualizar(token, subasta)
                    .execute();
            if (!respuesta.isSuccessful())
                return null;
            return respuesta.body();
        } catch (Exception e) {
            log.error("ServicioSubsata.actualizar({})", object.toString(), e);
            throw new BeanException(e);
        }
    }

    @Override
    @Transactional
    public Boolean eliminar(Object object) {
        final Subasta subasta = (Subasta) object;
        try {
            final SubastaCliente cliente = retrofit.create(SubastaCliente.class);
            final String token = cognitoServicio.getToken();
            // Only the id is sent for deletion; the other Subasta fields play no part in the
            // request.
            final Response<Boolean> respuesta = cliente.eliminar(token, subasta.getId())
                    .execute();
            // The Boolean result has three outcomes: the server's true or false, or null when the
            // status is not successful.
            if (!respuesta.isSuccessful())
                return null;
            return respuesta.body();
        } catch (Exception e) {
            log.error("ServicioSubasta.eliminar({})", object.toString(), e);
            throw new BeanException(e);
        }
    }

    @Override
    public List<Subasta> obtenerPorIdFechaSubasta(Integer idFechaSubasta) {
        try {
            final SubastaCliente cliente = retrofit.create(SubastaCliente.class);
            final String token = cognitoServicio.getToken();
            final Response<List<Subasta>> respuesta = cliente.obtenerPorIdFechaSubasta(token, idFechaSubasta)
                    .execute();
            if (!respuesta.isSuccessful())
                return null;
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            // Unlike the writes, the lookup prints the stack trace and wraps the failure in
            // ServicioExcepcion.
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }
}
