/*
 * Reads menu data from a remote HTTP API through the Retrofit instance bound under the @LambdaUtil
 * qualifier. Each method builds a MenuCliente proxy, fetches a token from cognitoServicio, runs
 * the request synchronously, and returns the body on a 2xx status or null otherwise. Every failure
 * is reported to ventanaUtil with a reflective snapshot of the fields and then rethrown as
 * ServicioExcepcion, so callers get data, null or an exception. obtenerSeleccion builds on
 * obtenerPorCodigo and turns the Menu it returns into a Seleccion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.MenuCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Menu;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.LambdaUtil;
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

public class ServicioMenuAPI implements ServicioMenu {

    private static final Logger log = LoggerFactory.getLogger(ServicioMenuAPI.class);

    @Inject
    private VentanaUtil ventanaUtil;

    @Inject @LambdaUtil
    private Retrofit retrofit;

    /**
     * A failure inside getToken happens within each method's try, so it is handled like any failed
     * request.
     */
    @Inject
    private CognitoServicio cognitoServicio;

    @Override
    public List<Menu> bloqueados(Integer idUsuario, String perfil) {
        try {
            // A fresh proxy is built on each call; the MenuCliente annotations fix the request
            // paths and how the token is attached.
            MenuCliente cliente = retrofit.create(MenuCliente.class);

            String token = cognitoServicio.getToken();

            // idUsuario and perfil are passed through unchanged along with the token; execute()
            // blocks until the reply arrives.
            Response<List<Menu>> respuesta = cliente.bloqueados(token, idUsuario, perfil).execute();

            // A non-2xx status is not treated as an exception here: it returns null and mostrar is
            // never called.
            if (!respuesta.isSuccessful()) {
                return null;
            }

            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();

            // Snapshot from field name to text for every field declared on the runtime class,
            // including the logger, retrofit and cognitoServicio; fields that cannot be read are
            // skipped so the snapshot does not stop the handler.
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields())
                    .forEach(campo -> {
                        try {
                            variables.put(campo.getName(), String.valueOf(campo.get(this)));
                        } catch (Exception e) {

                        }
                    });

            // mostrar receives a title, the EnviarCorreoElectronicoControlador class, and a map
            // with the exception under EXCEPCION and the snapshot under VARIABLES.
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables);}});
            // Rethrowing after mostrar means the caller sees the failure too; the original
            // exception is kept as the cause.
            throw new ServicioExcepcion("Ocurrió un error obteniendo el menu", ex);
        }
    }

    @Override
    public List<Menu> consultarTipoFinca(String tipoFinca, Integer tipoAcceso) {
        try {
            MenuCliente cliente = retrofit.create(MenuCliente.class);

            String token = cognitoServicio.getToken();

            // tipoFinca and tipoAcceso go to the server as given, and no local filtering is
            // applied to the returned list.
            Response<List<Menu>> respuesta = cliente.consultarTipoFinca(token, tipoFinca, tipoAcceso).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }

            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields())
                    .forEach(campo -> {
                        try {
                            variables.put(campo.getName(), String.valueOf(campo.get(this)));
                        } catch (Exception e) {

                        }
                    });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables);}});
            throw new ServicioExcepcion("Ocurrió un error obteniendo la consulta", ex);
        }
    }

    @Override
    public List<Menu> obtenerMenus() {
        try {
            MenuCliente cliente = retrofit.create(MenuCliente.class);

            String token = cognitoServicio.getToken();

            // Only the token is sent; the whole menu list comes back in one response and is held
            // in memory.
            Response<List<Menu>> respuesta = cliente.obtenerMenus(token).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }

            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields())
                    .forEach(campo -> {
                        try {
                            variables.put(campo.getName(), String.valueOf(campo.get(this)));
                        } catch (Exception e) {

                        }
                    });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables);}});
            throw new ServicioExcepcion("Ocurrió un error obteniendo el menu", ex);
        }
    }

    @Override
    public Menu obtenerPorCodigo(String codigo) {
        try {
            MenuCliente cliente = retrofit.create(MenuCliente.class);

            String token = cognitoServicio.getToken();

            // Null comes back for a non-2xx status and also for a 204 or 205 reply, where Retrofit
            // gives no body; obtenerSeleccion depends on this result.
            Response<Menu> respuesta = cliente.obtenerPorCodigo(token, codigo).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }

            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields())
                    .forEach(campo -> {
                        try {
                            variables.put(campo.getName(), String.valueOf(campo.get(this)));
                        } catch (Exception e) {

                        }
                    });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables);}});
            throw new ServicioExcepcion("Ocurrió un error obteniendo el menu", ex);
        }
    }

    @Override
    public List<Seleccion> consultarLargo(Integer longitud, String codigo) {
        try {
            MenuCliente cliente = retrofit.create(MenuCliente.class);

            String token = cognitoServicio.getToken();

            // longitud and codigo are forwarded as they are; the server decides how the length
            // relates to the codes it returns.
            Response<List<Seleccion>> respuesta = cliente.consultarLargo(token, longitud, codigo).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }

            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields())
                    .forEach(campo -> {
                        try {
                            variables.put(campo.getName(), String.valueOf(campo.get(this)));
                        } catch (Exception e) {

                        }
                    });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables);}});
            throw new ServicioExcepcion("Ocurrió un error obteniendo el menu", ex);
        }
    }

    @Override
    public List<Seleccion> consultarRama(Integer longitud) {
        try {
            MenuCliente cliente = retrofit.create(MenuCliente.class);

            String token = cognitoServicio.getToken();

            // Works like consultarLargo, but no code argument is sent.
            Response<List<Seleccion>> respuesta = cliente.consultarRama(token, longitud).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }

            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields())
                    .forEach(campo -> {
                        try {
                            variables.put(campo.getName(), String.valueOf(campo.get(this)));
                        } catch (Exception e) {

                        }
                    });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables);}});
            throw new ServicioExcepcion("Ocurrió un error obteniendo el menu", ex);
        }
    }

    @Override
    public Seleccion obtenerSeleccion(String codigo) {
        try {
            // Reuses obtenerPorCodigo, so the same token fetch and HTTP call take place.
            Menu menu = obtenerPorCodigo(codigo);

            // If obtenerPorCodigo returned null, menu.getCodigo() throws NullPointerException,
            // which the catch block turns into ServicioExcepcion; a Seleccion is only built from
            // an actual Menu, using its code and name.
            Seleccion seleccion = new Seleccion(menu.getCodigo(), menu.getNombre());

            return seleccion;
        } catch (Exception ex) {
            // An exception from obtenerPorCodigo has already passed through mostrar there;
            // catching it here calls mostrar a second time and wraps that ServicioExcepcion inside
            // a new one.
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields())
                    .forEach(campo -> {
                        try {
                            variables.put(campo.getName(), String.valueOf(campo.get(this)));
                        } catch (Exception e) {

                        }
                    });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables);}});
            throw new ServicioExcepcion("Ocurrió un error obteniendo el menu", ex);
        }
    }

}
