/*
 * Reads, stores, updates and deletes Propietario records through the remote interface
 * PropietarioCliente, sending a token from cognitoServicio with each synchronous call. The methods
 * differ in how they handle failure. On an exception, obtener and eliminar print the exception,
 * read the current values of this class's declared fields by reflection, and open an email window
 * through ventanaUtil with the exception and those values; obtener then throws ServicioExcepcion
 * and eliminar returns false. guardar and actualizar instead rethrow the exception as
 * BeanException, and give null on a non-success status.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.PropietarioCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Propietario;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.persist.Transactional;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioPropietarioAPI implements ServicioPropietario {

    private static final Logger log = LoggerFactory.getLogger(ServicioPropietarioAPI.class);

    @Inject
    private VentanaUtil ventanaUtil;

    @Inject
    @Lambda
    private Retrofit retrofit;

    @Inject
    private CognitoServicio cognitoServicio;

    @Override
    public Propietario obtener(Integer id) {
        try {
            PropietarioCliente cliente = retrofit.create(PropietarioCliente.class);

            String token = cognitoServicio.getToken();

            Response<Propietario> respuesta = cliente.obtener(token, id).execute();

            // On a non-success status, the status code and error body go to standard error;
            // reading the error body can throw IOException, which falls into the catch and opens
            // the email window.
            if (respuesta.isSuccessful()) {
                return respuesta.body();
            } else {
                System.err.println("Error HTTP: " + respuesta.code());
                System.err.println("Error body: " + respuesta.errorBody().string());
                return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            // Builds a map from field name to text for each field declared on the runtime class,
            // such as retrofit and cognitoServicio; a field that cannot be read is left out
            // without notice.
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });

            this.ventanaUtil.mostrar("Enviar Correo Electrónico",
                    EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {{
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }});

            throw new ServicioExcepcion("Ocurrió un error obteniendo propietario", ex);
        }
    }

    @Override
    @Transactional
    public Propietario guardar(Object object) {
        Propietario propietario = (Propietario) object;

        try {
            PropietarioCliente cliente = retrofit.create(PropietarioCliente.class);

            String token = cognitoServicio.getToken();

            Response<Propietario> respuesta = cliente.guardar(token, propietario).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }

            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();

            throw new BeanException(ex);
        }
    }

    @Override
    @Transactional
    public Propietario actualizar(Object object) {
        Propietario propietario = (Propietario) object;

        try {
            PropietarioCliente cliente = retrofit.create(PropietarioCliente.class);

            String token = cognitoServicio.getToken();

            Response<Propietario> respuesta = cliente.actualizar(token, propietario).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }

            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();

            throw new BeanException(ex);
        }
    }

    @Override
    @Transactional
    public Boolean eliminar(Integer id) {
        try {
            PropietarioCliente cliente = retrofit.create(PropietarioCliente.class);

            String token = cognitoServicio.getToken();

            Response<Boolean> respuesta = cliente.eliminar(token, id).execute();

            if (respuesta.isSuccessful()) {
                return respuesta.body();
            } else {
                // A non-success status gives false here, whereas guardar and actualizar give null.
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });

            this.ventanaUtil.mostrar("Enviar Correo Electrónico",
                    EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {{
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }});

            // After the email window opens, no exception reaches the caller; false is the only
            // sign of failure.
            return false;
        }
    }
}
