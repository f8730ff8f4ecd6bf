/*
 * Manages farms through a remote HTTP API using Retrofit, following the same pattern in each
 * method: build a FincaCliente proxy, fetch a Cognito token, execute synchronously and read the
 * body. Failure handling varies from method to method. Most return null on a non-2xx status and
 * wrap exceptions in ServicioExcepcion after recording them with Util.guardarError. Some methods
 * differ: consultarSeleccion returns null even on exceptions, consultarRangoFincas returns an
 * empty list on a bad status, eliminarFinca reduces everything to true or false, and
 * obtenerEstructuraTabla catches only IOException. obtenerUltimoEvento turns the LocalDate
 * returned by the server into a Date at local midnight.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.FincaCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.modelo.FincaModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.util.Util;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Holds no state between calls apart from the three injected collaborators.
 */
public class ServicioFincaAPI implements ServicioFinca {
    private static final Logger log = LoggerFactory.getLogger(ServicioFincaAPI.class);

    @Inject
    private Util util;

    @Inject
    @Lambda
    private Retrofit retrofit;

    @Inject
    private CognitoServicio cognitoServicio;

    @Override
    public List<Seleccion> consultarSeleccion() {
        try {
            FincaCliente cliente = retrofit.create(FincaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<Seleccion>> respuesta = cliente.consultarSeleccion(token).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }

            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            return null;
        }
    }

    @Override
    public Integer obtenerCantidad() {
        try {
            FincaCliente cliente = retrofit.create(FincaCliente.class);
            String token = cognitoServicio.getToken();
            // The count comes back as a boxed Integer, which is null on a bad status or an empty
            // body, so callers must not unbox it blindly.
            Response<Integer> respuesta = cliente.obtenerCantidad(token).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }

            return respuesta.body();

        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public Finca obtener(Integer id) {
        try {
            FincaCliente cliente = retrofit.create(FincaCliente.class);
            String token = cognitoServicio.getToken();
            Response<Finca> respuesta = cliente.obtener(token, id).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }

            return respuesta.body();

        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public List<Seleccion> consultarRangoFincas(String desde, String hasta) {
        try {
            FincaCliente cliente = retrofit.create(FincaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<Seleccion>> respuesta = cliente.consultarRangoFincas(token, desde, hasta)
                                                         .execute();

            // The check is inverted compared with the other methods: a 2xx returns the body, which
            // may be null, and any other status falls through to the empty list below instead of
            // returning null.
            if (respuesta.isSuccessful()) {
                return respuesta.body();
            }

        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta rango por fincas", ex);
        }

        // Reached only for a non-2xx status, because the catch always rethrows.
        return new ArrayList<>();
    }

    @Override
    public Finca obtenerPorNumero(Integer numero) {

        try {
            FincaCliente cliente = retrofit.create(FincaCliente.class);
            String token = cognitoServicio.getToken();
            Response<Finca> respuesta = cliente.obtenerPorNumero(token, numero).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }

            return respuesta.body();

        } catch (Exception ex) {
            util.guardarError(ex);

            throw new ServicioExcepcion("Ocurrió un error al ejecutar la consulta de la Finca", ex);
        }
    }

    @Override
    public List<Seleccion> obtenerFincasNombre() {
        try {
            FincaCliente cliente = retrofit.create(FincaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<Seleccion>> respuesta = cliente.obtenerFincasNombre(token).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }

            return respuesta.body();

        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public Boolean eliminarFinca(Integer idFinca) {
        try {
            FincaCliente cliente = retrofit.create(FincaCliente.class);
            String token = cognitoServicio.getToken();
            // Forwards only the id; the server decides what gets removed.
            Response<Boolean> respuesta = cliente.eliminar(token, idFinca).execute();
            // Success depends only on the HTTP status; the Boolean in the body is ignored, so a
            // 2xx whose body is false still returns true.
            if (respuesta.isSuccessful()) {
                return true;
            }

        } catch (Exception ex) {
            // Recorded but not rethrown, so any exception is reported to the caller as false.
            util.guardarError(ex);
        }

        return false;
    }

    @Override
    public Finca guardarFinca(Finca finca) {
        try {
            FincaCliente cliente = retrofit.create(FincaCliente.class);
            String token = cognitoServicio.getToken();
            // Sends the whole Finca; on a 2xx the returned body is the server's copy, which may
            // differ from the object passed in.
            Response<Finca> respuesta = cliente.guardarFinca(token, finca).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }

            return respuesta.body();

        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error al guardar la finca", ex);
        }
    }

    @Override
    public Finca actualizar(Finca finca) {
        try {
            FincaCliente cliente = retrofit.create(FincaCliente.class);
            String token = cognitoServicio.getToken();
            // Uses actualizarFinca on the client; a non-2xx status returns null, as guardarFinca
            // does.
            Response<Finca> respuesta = cliente.actualizarFinca(token, finca).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }

            return respuesta.body();

        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error al actualizar la finca", ex);
        }
    }

    @Override
    public List<FincaModelo> obtenerFincasAgrupacion(int idAgrupacion) {
        try {
            FincaCliente cliente = retrofit.create(FincaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<FincaModelo>> respuesta = cliente.obtenerFincasAgrupacion(token,
                                                                                    idAgrupacion)
                                                           .execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }

            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    @Override
    public Map<String, String> obtenerEstructuraTabla(Object tabla) {
        // Sends the argument's class name, not its contents; for example, a Finca instance sends
        // "com.fennemex.vampp.entidad.Finca". A null tabla throws NullPointerException before the
        // try, and an anonymous or local class sends null, because getCanonicalName returns null
        // for those.
        String entidad=tabla.getClass().getCanonicalName();
        try {
            FincaCliente cliente = retrofit.create(FincaCliente.class);
            String token = cognitoServicio.getToken();
            Response<Map<String,String>> respuesta = cliente.obtenerEstructuraTabla(token, entidad)
                                                           .execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }

            return respuesta.body();
        } catch (IOException ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    @Override
    public Date obtenerPrimerEvento(Integer idFinca) {
        try {
            FincaCliente cliente = retrofit.create(FincaCliente.class);
            String token = cognitoServicio.getToken();
            // Returns the server's Date as deserialized, with no time zone adjustment, unlike
            // obtenerUltimoEvento below.
            Response<Date> respuesta = cliente.obtenerPrimerEvento(token, idFinca).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }

            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public Date obtenerUltimoEvento(Integer idFinca,Date fecha) {
        // Formatted outside the try, so a null fecha escapes as an unwrapped NullPointerException;
        // only the day part is sent.
        String txtFecha=new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            FincaCliente cliente = retrofit.create(FincaCliente.class);
            String token = cognitoServicio.getToken();
            // This call uses the V2 endpoint, which returns a LocalDate with no time part.
            Response<LocalDate> respuesta = cliente.obtenerUltimoEventoV2(token, idFinca,txtFecha).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }

            // Checked before the conversion because a 2xx with an empty body gives a null
            // LocalDate, and atStartOfDay on it would throw.
            if (respuesta.body() == null) {
                return null;
            }

            // Converted at 00:00 in the JVM default zone; for example, on a JVM six hours behind
            // UTC the resulting instant is 06:00 UTC of that day, so reading it in another zone
            // can show a different day.
            Date date=Date.from(respuesta.body().atStartOfDay(ZoneId.systemDefault()).toInstant());

            return date;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public List<Finca> obtenerFincasUsuario(Integer idUsuario) {
        try {
            FincaCliente cliente = retrofit.create(FincaCliente.class);
            String token = cognitoServicio.getToken();
            // Returns the farms for the given user id as full Finca entities, not as Seleccion
            // pairs.
            Response<List<Finca>> respuesta = cliente.obtenerFincasUsuario(token, idUsuario).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }

            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }
}
