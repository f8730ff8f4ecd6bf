/*
 * Implements the VacaPTA service by calling a remote API through a Retrofit client instead of a
 * local database. Each method creates a VacaPTACliente from the injected Retrofit, gets a token
 * from CognitoServicio, passes it as the first argument, and runs the call synchronously. A
 * non-success HTTP status gives null, or false for delete. Exceptions are handled differently per
 * method: the lookup opens an e-mail window with the exception and the service's field values and
 * returns null; save logs and rethrows BeanException; update prints and rethrows BeanException;
 * delete shows the window and throws ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.VacaPTACliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.VacaPTA;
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

import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioVacaPTAAPI implements ServicioVacaPTA {
    private static final org.slf4j.Logger log = LoggerFactory.getLogger(ServicioVacaPTAAPI.class);
    /**
     * Injected with the LambdaUtil qualifier, so this Retrofit is the binding registered under
     * that annotation.
     */
    @Inject
    @LambdaUtil
    private Retrofit retrofit;
    @Inject
    private CognitoServicio cognitoServicio;
    @Inject
    private VentanaUtil ventanaUtil;

    @Override
    public List<VacaPTA> obtenerPorIdAnimal(Integer IdAnimal)  {
        try {
            // A new client proxy is created on every call rather than kept in a field.
            VacaPTACliente vacaPTACliente = retrofit.create(VacaPTACliente.class);
            String token = cognitoServicio.getToken();
            // execute() blocks the calling thread until the response arrives; network or
            // conversion failures throw and are handled by the catch below.
            Response<List<VacaPTA>> respuesta = vacaPTACliente.obtenerPorIdAnimal(token,IdAnimal).execute();
            // Callers get null both for a failed HTTP status and for a caught exception, so they
            // cannot tell the two apart.
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (final Exception ex) {
            ex.printStackTrace();
            final Map<String, String> variables = new HashMap<>();
            // Collects every declared field's name and its string value for the error report; a
            // field whose read throws is skipped rather than aborting the report.
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (final Exception someEx) {
                    // los campos no accesibles se omiten
                }
            });
            // The double-brace initializer builds an anonymous HashMap subclass carrying the
            // exception under EXCEPCION and the field snapshot under VARIABLES.
            this.ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            return null;
        }
    }

    @Override
    @Transactional
    public VacaPTA guardar(final Object entidad) {
        // The cast runs before the try, so an argument that is not a VacaPTA throws
        // ClassCastException unwrapped instead of becoming a BeanException.
        final VacaPTA vacaPta = (VacaPTA) entidad;
        try {
            VacaPTACliente vacaPTACliente = retrofit.create(VacaPTACliente.class);
            String token = cognitoServicio.getToken();
            Response<VacaPTA> respuesta = vacaPTACliente.guardar(token,vacaPta).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (final Exception ex) {
            // The entity's toString() is called while logging, so a null argument would fail here
            // inside the catch.
            log.error("ServicioVacaPTA.guardar({})", entidad.toString(), ex);
            throw new BeanException(ex);
        }
    }

    @Override
    @Transactional
    public VacaPTA actualizar(final Object entidad) {
        // Same as in guardar: the cast sits outside the try, so a ClassCastException is not
        // wrapped.
        final VacaPTA vacaPta = (VacaPTA) entidad;
        try {
            VacaPTACliente vacaPTACliente = retrofit.create(VacaPTACliente.class);
            String token = cognitoServicio.getToken();
            Response<VacaPTA> respuesta = vacaPTACliente.actualizar(token,vacaPta).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (final Exception ex) {
            ex.printStackTrace();
            throw new BeanException(ex);
        }
    }

    @Override
    @Transactional
    public Boolean eliminar(final Object entidad) {
        final VacaPTA vacaPta = (VacaPTA) entidad;
        try {
            VacaPTACliente vacaPTACliente = retrofit.create(VacaPTACliente.class);
            String token = cognitoServicio.getToken();
            // Only the entity's id is sent; the rest of the object is not transmitted.
            Response<Boolean> respuesta = vacaPTACliente.eliminar(token, vacaPta.getId()).execute();
            if (respuesta.isSuccessful()) {
                // The response body is returned as parsed, so it can still be a false or null
                // Boolean even when the status is successful.
                return respuesta.body();
            }
            return false;
        } catch (final Exception ex) {
            ex.printStackTrace();
            final Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (final Exception someEx) {
                    // los campos no accesibles se omiten
                }
            });
            this.ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            // Unlike the lookup, delete rethrows after showing the window, so the caller must
            // handle ServicioExcepcion.
            throw new ServicioExcepcion("Ocurrió un error eliminando vacaPta", ex);
        }
    }
}
