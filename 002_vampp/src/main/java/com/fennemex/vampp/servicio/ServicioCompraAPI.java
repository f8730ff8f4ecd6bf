/*
 * Implements ServicioCompra by calling a remote HTTP API through Retrofit. Each method builds a
 * CompraCliente from the @Lambda-qualified Retrofit and fetches a token from cognitoServicio. It
 * then runs the request synchronously with execute(). A non-2xx response becomes null, or false in
 * eliminar. An IOException mostly raises the same field-dump error dialog as the database service,
 * then ServicioExcepcion. obtenerPorId instead returns null, and obtenerPorIdCompra and
 * obtenerPorFinca throw without the dialog. Apart from the injected fields, there is no shared
 * state between calls.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.CompraCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Compra;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.modelo.CompraHistoriaModelo;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.persist.Transactional;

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

public class ServicioCompraAPI implements ServicioCompra {

    private static final Logger log = LoggerFactory.getLogger(ServicioCompraAPI.class);

    @Inject private VentanaUtil ventanaUtil;
    @Inject @Lambda private Retrofit retrofit;
    /**
     * Supplies the token passed as the first argument of each CompraCliente call.
     */
    @Inject private CognitoServicio cognitoServicio;

    @Override
    @Transactional
    public Compra guardar(Compra compra) {
        try {
            // The client and token are obtained anew on every call, so no field caches them
            // between requests.
            CompraCliente cliente = retrofit.create(CompraCliente.class);
            String token = cognitoServicio.getToken();
            // execute() blocks the calling thread until the response arrives or an IOException is
            // thrown.
            Response<Compra> respuesta = cliente.guardarCompra(token, compra).execute();
            // A non-2xx HTTP response is logged and gives null. Only I/O failures reach the catch
            // below.
            if (!respuesta.isSuccessful()) {
                log.error("Error guardando compra: HTTP {} {}", respuesta.code(), respuesta.message());
                return null;
            }
            // A successful response returns the deserialized body as is, which can be null when
            // the server sends none.
            return respuesta.body();
        }
        catch (IOException ex) {
            // Only IOException is caught. Runtime exceptions from getToken or response conversion
            // reach the caller unwrapped.
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                }
                catch (Exception e) {
                    // No hacer nada
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }});
            // Thrown after the dialog, so a network failure is never reported as null here.
            throw new ServicioExcepcion("Ocurrió un error guardando compra.", ex);
        }
    }

    @Override
    @Transactional
    public Compra actualizar(Compra compra) {
        try {
            CompraCliente cliente = retrofit.create(CompraCliente.class);
            String token = cognitoServicio.getToken();
            Response<Compra> respuesta = cliente.actualizar(token, compra).execute();
            // Unlike guardar, a non-2xx response here gives null without logging the status code.
            if (!respuesta.isSuccessful())
                return null;
            return respuesta.body();
        }
        catch(IOException ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                }
                catch(Exception e) {
                    // No hacer nada
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }});
            // Wrapped without a message, so only the cause describes the failure.
            throw new ServicioExcepcion(ex);
        }
    }

    @Override
    public Compra obtenerPorId(Integer idCompra) {
        try {
            CompraCliente cliente = retrofit.create(CompraCliente.class);
            String token = cognitoServicio.getToken();
            Response<Compra> respuesta = cliente.obtener(token, idCompra).execute();
            if (!respuesta.isSuccessful())
                return null;
            return respuesta.body();
        }
        catch(IOException ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                }
                catch(Exception e) {
                    // No hacer nada
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }});
            // An I/O failure also gives null, the same as a non-2xx response. Callers therefore
            // cannot tell a missing compra from a network error.
            return null;
        }
    }

    @Override
    public CompraHistoriaModelo obtenerPorIdCompra(Integer idCompra) {
        try {
            CompraCliente cliente = retrofit.create(CompraCliente.class);
            String token = cognitoServicio.getToken();
            // Returns a CompraHistoriaModelo deserialized by the server call, not a Compra.
            Response<CompraHistoriaModelo> respuesta = cliente.obtenerPorIdCompra(token, idCompra).execute();
            if (!respuesta.isSuccessful())
                return null;
            return respuesta.body();
        }
        catch (IOException ex) {
            // No field dump or dialog on this path; the exception is only printed and wrapped.
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public List<Integer> obtenerComprasFinca(Integer idFinca) {
        try {
            CompraCliente cliente = retrofit.create(CompraCliente.class);
            String token = cognitoServicio.getToken();
            // A list of Integer values for the finca, deserialized from the response body.
            Response<List<Integer>> respuesta = cliente.obtenerComprasFinca(token, idFinca).execute();
            if (!respuesta.isSuccessful())
                return null;
            return respuesta.body();
        }
        catch (IOException ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                }
                catch (Exception e) {
                    // No hacer nada
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }});
            throw new ServicioExcepcion("Ocurrió un error obteniendo compras", ex);
        }
    }

    @Override
    @Transactional
    public Boolean eliminar(Integer idCompra) {
        try {
            CompraCliente cliente = retrofit.create(CompraCliente.class);
            String token = cognitoServicio.getToken();
            Response<Boolean> respuesta = cliente.eliminar(token, idCompra).execute();
            // An HTTP error gives false. Otherwise the server's Boolean body is returned, so an
            // empty successful body yields null rather than false.
            if (!respuesta.isSuccessful())
                return false;
            return respuesta.body();
        }
        catch(IOException ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                }
                catch(Exception e) {
                    // No hacer nada
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }});
            throw new ServicioExcepcion("Ocurrió un error borrando la compra", ex);
        }
    }

    @Override
    @Transactional
    public Integer eliminarComprasFinca(Integer idFinca) {
        try {
            CompraCliente cliente = retrofit.create(CompraCliente.class);
            String token = cognitoServicio.getToken();
            // The Integer body is returned unchanged; an HTTP error gives null instead of zero.
            Response<Integer> respuesta = cliente.eliminarComprasFinca(token, idFinca).execute();
            if (!respuesta.isSuccessful())
                return null;
            return respuesta.body();
        }
        catch(IOException ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                }
                catch(Exception e) {
                    // No hacer nada
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }});
            throw new ServicioExcepcion("Ocurrió un error borrando compras", ex);
        }
    }

    @Override
    public List<Compra> obtenerPorFinca(Integer idFinca) {
        try {
            CompraCliente cliente = retrofit.create(CompraCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<Compra>> respuesta = cliente.obtenerPorFinca(token, idFinca).execute();
            if (!respuesta.isSuccessful())
                return null;
            return respuesta.body();
        }
        catch(IOException ex) {
            // Like obtenerPorIdCompra, this path throws without raising the error dialog.
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }
}
