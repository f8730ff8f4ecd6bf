/*
 * Implements ServicioUsuarioFinca by calling a remote HTTP service instead of a database. Each
 * method builds a UsuarioFincaCliente proxy from the injected Retrofit instance, fetches a token
 * from cognitoServicio, sends the token with the request and runs the call synchronously with
 * execute(). A non-successful HTTP status becomes null (false for eliminar), and a successful one
 * returns the decoded body. Any exception, including network and token failures, follows the same
 * path as the database service: stack trace, reflective dump of declared fields, error-mail
 * window, then a wrapped exception.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.UsuarioFincaCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.UsuarioFinca;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.modelo.FincaSeleccionModelo;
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

public class ServicioUsuarioFincaAPI implements ServicioUsuarioFinca {

    private static final Logger log = LoggerFactory.getLogger(ServicioUsuarioFincaAPI.class);

    @Inject
    private VentanaUtil ventanaUtil;

    @Inject @Lambda
    private Retrofit retrofit;

    /**
     * Source of the token sent with every request. The token is fetched again on each call rather
     * than cached here.
     */
    @Inject
    private CognitoServicio cognitoServicio;

    @Override
    public UsuarioFinca obtenerUsuarioFinca(Integer idUsuario, Integer idFinca) {
        try {
            // retrofit.create builds a fresh proxy per call, so nothing is kept between calls
            // apart from the injected fields.
            UsuarioFincaCliente cliente = retrofit.create(UsuarioFincaCliente.class);
            String token = cognitoServicio.getToken();
            // execute() blocks the calling thread until the response arrives, and an IOException
            // from the network lands in the catch below.
            Response<UsuarioFinca> respuesta = cliente.obtener(token, idUsuario, idFinca).execute();
            // isSuccessful is true only for status codes 200–299. Any other status, such as 404 or
            // 500, returns null without reaching the catch block.
            if(!respuesta.isSuccessful()){
                return null;
            }
            // body() is the decoded payload and may itself be null on a successful response with
            // no content.
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            // Collects the name and String.valueOf of every field declared on the runtime class.
            // For a plain ServicioUsuarioFincaAPI these are ventanaUtil, retrofit, cognitoServicio
            // and the static log, and any field whose read throws is skipped.
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception ignore){

                }
            });

            // The window gets the exception and the field dump under EXCEPCION and VARIABLES
            // before the wrapped exception is thrown.
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>(){{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error obteniendo el usuario", ex);
        }
    }

    @Override
    public List<UsuarioFinca> obtenerFincas(Integer idUsuario) {
        try {
            UsuarioFincaCliente cliente = retrofit.create(UsuarioFincaCliente.class);
            String token = cognitoServicio.getToken();
            // Returns the list of UsuarioFinca records for one user, with the same
            // null-on-failed-status rule.
            Response<List<UsuarioFinca>> respuesta = cliente.obtenerFincas(token, idUsuario).execute();
            if(!respuesta.isSuccessful()){
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception ignore){

                }
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>(){{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error obteniendo el usuario", ex);
        }
    }

    @Override
    public List<Seleccion> obtenerSeleccionFincas(Integer idUsuario, Boolean porNombre) {
        try {
            UsuarioFincaCliente cliente = retrofit.create(UsuarioFincaCliente.class);
            String token = cognitoServicio.getToken();
            // porNombre is forwarded as given, together with idUsuario and the token.
            Response<List<Seleccion>> respuesta = cliente.obtenerSeleccionFincas(token, idUsuario, porNombre).execute();
            if(!respuesta.isSuccessful()){
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception ignore){

                }
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>(){{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error obteniendo el usuario", ex);
        }
    }

    @Override
    public List<FincaSeleccionModelo> obtenerFincasSeleccionModelo(Integer idUsuario) {
        try {
            UsuarioFincaCliente cliente = retrofit.create(UsuarioFincaCliente.class);
            String token = cognitoServicio.getToken();
            // Same request pattern, decoded into FincaSeleccionModelo items.
            Response<List<FincaSeleccionModelo>> respuesta = cliente.obtenerFincasSeleccionModelo(token, idUsuario).execute();
            if(!respuesta.isSuccessful()){
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception ignore){

                }
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>(){{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            // Thrown with a different message from the other methods; the window shown beforehand
            // is the same.
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public List<UsuarioFinca> obtenerUsuariosFinca(Integer idFinca) {
        try {
            UsuarioFincaCliente cliente = retrofit.create(UsuarioFincaCliente.class);
            String token = cognitoServicio.getToken();
            // Keyed on idFinca instead of idUsuario, so it lists the links for one finca.
            Response<List<UsuarioFinca>> respuesta = cliente.obtenerUsuariosFinca(token, idFinca).execute();
            if(!respuesta.isSuccessful()){
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception ignore){

                }
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>(){{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error obteniendo la lista de usuariosFinca", ex);
        }
    }

    @Override
    public Boolean eliminar(UsuarioFinca usuarioFinca) {
        try {
            UsuarioFincaCliente cliente = retrofit.create(UsuarioFincaCliente.class);
            String token = cognitoServicio.getToken();
            // Only the id of the record is sent. A null usuarioFinca raises NullPointerException
            // here, which goes through the catch block like any other failure.
            Response<Boolean> respuesta = cliente.eliminar(token, usuarioFinca.getId()).execute();
            // A successful status returns the server's Boolean as is, which can be null if the
            // body is empty; any other status returns false.
            if(respuesta.isSuccessful()){
                return respuesta.body();
            }
            return false;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception ignore){

                }
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>(){{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error eliminando el usuario", ex);
        }
    }

    @Override
    public Integer eliminarPorFinca(Integer idFinca) {
        try {
            UsuarioFincaCliente cliente = retrofit.create(UsuarioFincaCliente.class);
            String token = cognitoServicio.getToken();
            // The Integer body is whatever count the server reports, and a failed status gives
            // null, not 0.
            Response<Integer> respuesta = cliente.eliminarPorFinca(token, idFinca).execute();
            if(!respuesta.isSuccessful()){
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception ignore){

                }
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>(){{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error eliminando el usuario", ex);
        }
    }

    @Override
    public UsuarioFinca guardar(UsuarioFinca usuarioFinca) {
        try {
            UsuarioFincaCliente cliente = retrofit.create(UsuarioFincaCliente.class);
            String token = cognitoServicio.getToken();
            // The whole record is sent as the request body, and callers get the server's returned
            // copy, not the argument.
            Response<UsuarioFinca> respuesta = cliente.guardar(token, usuarioFinca).execute();
            if(!respuesta.isSuccessful()){
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception ignore){

                }
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>(){{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            // As in ServicioUsuarioBD.guardarUsuario, save failures are wrapped in BeanException.
            throw new BeanException(ex);
        }
    }
}
