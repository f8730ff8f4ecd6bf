/*
 * Implements ServicioLecheVenta by calling a remote HTTP API through a LecheVentaCliente proxy
 * built from the injected Retrofit instance. Each call takes a fresh token from CognitoServicio.
 * Every lookup also sends EntradaDatos.FINCA as the second argument, and dates travel as
 * yyyy-MM-dd text. A non-successful status returns null from every method. The lookups handle an
 * exception by opening the email-report window with a snapshot of this object's fields and
 * returning null. guardar, actualizar and eliminar instead log the error together with the
 * argument and throw BeanException, with no window.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.LecheVentaCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.LecheVenta;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.guice.LambdaUtil;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.persist.Transactional;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioLecheVentaAPI implements ServicioLecheVenta {

    private static final Logger log = LoggerFactory.getLogger(ServicioLecheVentaAPI.class);

    /**
     * Qualified by LambdaUtil; that binding decides which Retrofit configuration the client
     * proxies use.
     */
    @Inject
    @LambdaUtil
    private Retrofit retrofit;

    /**
     * Token source, queried on every call.
     */
    @Inject
    private CognitoServicio cognitoServicio;

    @Inject
    private VentanaUtil ventanaUtil;

    @Override
    public LecheVenta obtenerPorEntregaFecha(Integer entrega, Date fecha) {
        // Formatting runs before the try, so a null fecha throws NullPointerException straight to
        // the caller with no report window. A new SimpleDateFormat per call avoids sharing a class
        // that is not thread-safe. It formats in the default time zone, so the day in the text is
        // the local calendar day.
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            LecheVentaCliente cliente = retrofit.create(LecheVentaCliente.class);
            String token = cognitoServicio.getToken();
            // Arguments go in this order: token, EntradaDatos.FINCA, entrega number, formatted
            // date text.
            Response<LecheVenta> respuesta = cliente.obtenerPorEntregaFecha(token, EntradaDatos.FINCA, entrega, txtFecha).execute();
            // A non-2xx status gives null with no window and no log, so to the caller it looks the
            // same as no match.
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
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            // An exception also gives null; only the window shows the difference.
            return null;
        }
    }

    @Override
    public List<LecheVenta> obtenerPorEntrega(Integer entrega) {
        try {
            LecheVentaCliente cliente = retrofit.create(LecheVentaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<LecheVenta>> respuesta = cliente.obtenerPorEntrega(token, EntradaDatos.FINCA, entrega).execute();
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
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            return null;
        }
    }

    @Override
    public List<LecheVenta> obtenerEntregasFecha(Date fecha) {
        // Same per-call yyyy-MM-dd formatting as obtenerPorEntregaFecha; a null fecha throws here,
        // before any request is made.
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            LecheVentaCliente cliente = retrofit.create(LecheVentaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<LecheVenta>> respuesta = cliente.obtenerEntregasFecha(token, EntradaDatos.FINCA, txtFecha).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            // Null also when a successful response has an empty body.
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
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            return null;
        }
    }

    @Override
    public LecheVenta obtenerTotalFecha(Date fecha) {
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            LecheVentaCliente cliente = retrofit.create(LecheVentaCliente.class);
            String token = cognitoServicio.getToken();
            // Returns a single LecheVenta rather than a list; its contents are whatever the server
            // puts in the body.
            Response<LecheVenta> respuesta = cliente.obtenerTotalFecha(token, EntradaDatos.FINCA, txtFecha).execute();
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
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            return null;
        }
    }

    @Override
    public List<Seleccion> obtenerFechas() {
        try {
            LecheVentaCliente cliente = retrofit.create(LecheVentaCliente.class);
            String token = cognitoServicio.getToken();
            // Only the token and EntradaDatos.FINCA are sent; there is no date filter.
            Response<List<Seleccion>> respuesta = cliente.obtenerFechas(token, EntradaDatos.FINCA).execute();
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
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            return null;
        }
    }

    @Override
    @Transactional
    public LecheVenta guardar(Object object) {
        // The cast is outside the try, so a wrong type throws ClassCastException without being
        // logged or wrapped.
        LecheVenta lecheVenta = (LecheVenta) object;
        try {
            LecheVentaCliente cliente = retrofit.create(LecheVentaCliente.class);
            String token = cognitoServicio.getToken();
            Response<LecheVenta> respuesta = cliente.guardar(token, lecheVenta).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();

        } catch (Exception e) {
            // Write failures take a different path from the lookups: the argument's toString()
            // goes to the logger with the exception, and no report window opens.
            log.error("ServicioLecheVenta.guardar({})", object.toString(), e);
            // The original exception is passed to BeanException's constructor, so the caller
            // receives it wrapped rather than null.
            throw new BeanException(e);
        }
    }

    @Override
    @Transactional
    public LecheVenta actualizar(Object object) {
        LecheVenta lecheVenta = (LecheVenta) object;
        try {
            LecheVentaCliente cliente = retrofit.create(LecheVentaCliente.class);
            String token = cognitoServicio.getToken();
            Response<LecheVenta> respuesta = cliente.actualizar(token, lecheVenta).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();

        } catch (Exception e) {
            // Same handling as guardar: log the argument and the exception, then throw
            // BeanException.
            log.error("ServicioLecheVenta.actualizar({})", object.toString(), e);
            throw new BeanException(e);
        }
    }

    @Override
    @Transactional
    public Boolean eliminar(Object object) {
        LecheVenta lecheVenta = (LecheVenta) object;
        try {
            LecheVentaCliente cliente = retrofit.create(LecheVentaCliente.class);
            String token = cognitoServicio.getToken();
            // Only the id is sent to the server, not the whole record.
            Response<Boolean> respuesta = cliente.eliminar(token, lecheVenta.getId()).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            // The Boolean body is returned as received; null here means a successful status with
            // an empty body.
            return respuesta.body();

        } catch (Exception e) {
            log.error("ServicioLecheVenta.eliminar({})", object.toString(), e);
            throw new BeanException(e);
        }
    }
}
