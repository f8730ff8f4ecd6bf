/*
 * Reads the active-ingredient catalog from a remote API through a Retrofit client built from the
 * injected @LambdaUtil Retrofit. Each method gets a token from CognitoServicio, executes the call
 * synchronously and returns the body, or null when the HTTP status is not successful. On an
 * IOException every method shows the e-mail window with the exception and this object's field
 * values. After that, obtenerPorId returns null, while the two list queries throw
 * ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.CatalogoPrincipioActivoCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.CatalogoPrincipioActivo;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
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

/**
 * Acceso a datos del catalogo de principios activos
 */
public class ServicioCatalogoPrincipioActivoAPI implements ServicioCatalogoPrincipioActivo {

    private static final Logger log = LoggerFactory.getLogger(ServicioCatalogoPrincipioActivoAPI.class);

    @Inject
    @LambdaUtil
    private Retrofit retrofit;

    @Inject
    private CognitoServicio cognitoServicio;

    @Inject
    private VentanaUtil ventanaUtil;

    @Override
    public CatalogoPrincipioActivo obtenerPorId(Integer idPrincipioActivo) {
        try {
            CatalogoPrincipioActivoCliente servicioApi = retrofit.create(CatalogoPrincipioActivoCliente.class);
            String token = cognitoServicio.getToken();
            Response<CatalogoPrincipioActivo> respuesta = servicioApi.obtener(token, idPrincipioActivo).execute();
            // A non-2xx status and a network failure both end in null for this method, so callers
            // cannot tell a missing entry from an unreachable service.
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (IOException ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            // Reflects over the fields declared on the runtime class, including the static logger,
            // retrofit, cognitoServicio and ventanaUtil, and stores their String.valueOf text.
            // Fields that cannot be read are skipped.
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            // An anonymous HashMap subclass initialized with EXCEPCION and VARIABLES, passed to
            // mostrar along with the controller class.
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {
                        {
                            put("EXCEPCION", ex);
                            put("VARIABLES", variables);
                        }
                    });
        }
        // Reached only after the IOException branch, which shows the window but does not throw.
        return null;
    }

    @Override
    public List<Seleccion> consultar() {
        try {
            CatalogoPrincipioActivoCliente servicioApi = retrofit.create(CatalogoPrincipioActivoCliente.class);
            String token = cognitoServicio.getToken();
            // The list already arrives as Seleccion entries, so no mapping is done here, unlike
            // the database implementation, which builds them from entities.
            Response<List<Seleccion>> respuesta = servicioApi.consultar(token).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (IOException ex) {
            System.out.println(ex);
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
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
            // Unlike obtenerPorId, a network failure here is rethrown after the window is shown,
            // so callers get ServicioExcepcion rather than null.
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    @Override
    public List<Seleccion> consultarAgentes(String tipoAgente) {
        try {
            CatalogoPrincipioActivoCliente servicioApi = retrofit.create(CatalogoPrincipioActivoCliente.class);
            String token = cognitoServicio.getToken();
            // tipoAgente is forwarded unchanged along with the token; this method does no
            // filtering of its own.
            Response<List<Seleccion>> respuesta = servicioApi.consultarAgentes(token, tipoAgente).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (IOException ex) {
            System.out.println(ex);
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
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
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }
}
