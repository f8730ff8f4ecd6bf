/*
 * Reads and writes embryo records through a remote HTTP API, using EmbrionCliente proxies built
 * from the @Lambda-qualified Retrofit instance. Every method creates a proxy, fetches a token from
 * CognitoServicio, passes it as the first argument of a synchronous call, and all but eliminar
 * return the response body, or null on a non-success status. Date arguments become yyyy-MM-dd text
 * before the request, and five queries fix the farm to EntradaDatos.FINCA instead of taking it as
 * a parameter. Errors go to Util.guardarError; most are rethrown as ServicioExcepcion, guardar
 * throws BeanException and eliminar turns them into false.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.EmbrionCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Embrion;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.modelo.EmbrionesPresentesModelo;
import com.fennemex.vampp.modelo.EmbrionesUtilizadosModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioEmbrionAPI implements ServicioEmbrion {

    /**
     * Used only by guardar; the other methods report failures through util alone.
     */
    private static final Logger log = LoggerFactory.getLogger(ServicioEmbrionAPI.class);

    @Inject
    private Util util;

    @Inject
    @Lambda
    private Retrofit retrofit;
    @Inject
    private CognitoServicio cognitoServicio;

    @Override
    public Embrion obtenerEmbrionPorCodigo(String codigo, Integer idFinca) {
        try {
            // A new proxy is created and a fresh token requested on each call, so each request
            // carries whatever token CognitoServicio returns at that moment.
            EmbrionCliente cliente = retrofit.create(EmbrionCliente.class);
            String token = cognitoServicio.getToken();
            // The client takes idFinca before codigo, the reverse of this method's parameter
            // order; keep that order when editing.
            Response<Embrion> respuesta = cliente
                    .obtenerEmbrionPorCodigo(token, idFinca, codigo)
                    .execute();
            // A non-success status, such as a not-found reply, returns null, so callers must
            // null-check before using the embryo.
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de embrion", ex);
        }
    }

    @Override
    public List<Seleccion> consultarEmbrionesPorFincaYFecha(Integer idFinca, Date fecha) {
        // Formatting runs before the try, so a null fecha throws NullPointerException directly,
        // unrecorded and unwrapped. A new SimpleDateFormat is built per call because that class is
        // not thread-safe; it uses the JVM default time zone, so an instant near midnight can
        // format to a different day than in another zone.
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            EmbrionCliente cliente = retrofit.create(EmbrionCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<Seleccion>> respuesta = cliente
                    .consultarEmbrionesPorFincaYFecha(token, idFinca, txtFecha)
                    .execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de servicios", ex);
        }
    }

    @Override
    public List<EmbrionesPresentesModelo> consultarEmbrionesPresentes(Integer idFinca, String tipoEmbrion, String codigoInicial, String codigoFinal) {
        try {
            EmbrionCliente cliente = retrofit.create(EmbrionCliente.class);
            String token = cognitoServicio.getToken();
            // codigoInicial and codigoFinal are passed through unchanged, so how the range is
            // applied is left to the remote service.
            Response<List<EmbrionesPresentesModelo>> respuesta = cliente
                    .consultarEmbrionesPresentes(token, idFinca, tipoEmbrion, codigoInicial, codigoFinal)
                    .execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de servicios", ex);
        }
    }

    @Override
    public List<EmbrionesUtilizadosModelo> consultarEmbrionesUtilizadosSalidos(Integer idFinca, Date fechaInicial, Date fechaFinal, String tipoUso) {
        // Both bounds use the same pattern, so the range reaches the service as two day strings
        // without time parts; a null on either bound fails before the try.
        String txtFechaInicial = new SimpleDateFormat("yyyy-MM-dd").format(fechaInicial);
        String txtFechaFinal = new SimpleDateFormat("yyyy-MM-dd").format(fechaFinal);
        try {
            EmbrionCliente cliente = retrofit.create(EmbrionCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<EmbrionesUtilizadosModelo>> respuesta = cliente
                    .consultarEmbrionesUtilizadosSalidos(token, idFinca, txtFechaInicial, txtFechaFinal, tipoUso)
                    .execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de servicios", ex);
        }
    }

    @Override
    public Embrion obtenerPorId(Integer idEmbrion) {
        try {
            EmbrionCliente cliente = retrofit.create(EmbrionCliente.class);
            String token = cognitoServicio.getToken();
            Response<Embrion> respuesta = cliente
                    .obtener(token, idEmbrion)
                    .execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de embrion", ex);
        }
    }

    @Override
    public List<Embrion> consultarEmbrionesVacaUtilizados(Integer idEmbrionVaca) {
        try {
            EmbrionCliente cliente = retrofit.create(EmbrionCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<Embrion>> respuesta = cliente
                    .consultarEmbrionesVacaUtilizados(token, idEmbrionVaca)
                    .execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de embrion", ex);
        }
    }

    @Override
    public List<Embrion> consultarEmbrionesVaca(Integer idEmbrionVaca) {
        try {
            EmbrionCliente cliente = retrofit.create(EmbrionCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<Embrion>> respuesta = cliente
                    .consultarEmbrionesVaca(token, idEmbrionVaca)
                    .execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de embrion", ex);
        }
    }

    @Override
    public List<Embrion> obtenerEmbrionesFincaFecha(Date fecha) {
        // Same pre-try formatting as above: a null fecha escapes as NullPointerException.
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            EmbrionCliente cliente = retrofit.create(EmbrionCliente.class);
            String token = cognitoServicio.getToken();
            // The farm comes from EntradaDatos.FINCA rather than a parameter, so this query cannot
            // be pointed at another farm by its caller.
            Response<List<Embrion>> respuesta = cliente
                    .obtenerEmbrionesFincaFecha(token, EntradaDatos.FINCA, txtFecha)
                    .execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de servicios", ex);
        }
    }

    @Override
    public List<Embrion> obtenerEmbrionesSalidosFecha(Date fecha, String razonSalida) {
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            EmbrionCliente cliente = retrofit.create(EmbrionCliente.class);
            String token = cognitoServicio.getToken();
            // Adds razonSalida as a filter to the date query above, still on the fixed farm.
            Response<List<Embrion>> respuesta = cliente
                    .obtenerEmbrionesSalidosFecha(token, EntradaDatos.FINCA, txtFecha, razonSalida)
                    .execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de embrion", ex);
        }
    }

    @Override
    public List<Seleccion> obtenerFechasSalida(String razonSalida) {
        try {
            EmbrionCliente cliente = retrofit.create(EmbrionCliente.class);
            String token = cognitoServicio.getToken();
            // Takes no date; it returns selectable entries for the fixed farm and the given exit
            // reason.
            Response<List<Seleccion>> respuesta = cliente
                    .obtenerFechasSalida(token, EntradaDatos.FINCA, razonSalida)
                    .execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de embrion", ex);
        }
    }

    @Override
    public List<Seleccion> obtenerDestino(Date fechaSalida, String razonSalida) {
        // fechaSalida is formatted the same way, so a date chosen from obtenerFechasSalida results
        // must survive a round trip to yyyy-MM-dd unchanged to match.
        String txtFechaSalida = new SimpleDateFormat("yyyy-MM-dd").format(fechaSalida);
        try {
            EmbrionCliente cliente = retrofit.create(EmbrionCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<Seleccion>> respuesta = cliente
                    .obtenerDestino(token, EntradaDatos.FINCA, txtFechaSalida, razonSalida)
                    .execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de embrion", ex);
        }
    }

    @Override
    public List<Embrion> obtenerSalidosDestinoFecha(Date fechaSalida, String razonSalida, String fincaDestino) {
        String txtFechaSalida = new SimpleDateFormat("yyyy-MM-dd").format(fechaSalida);
        try {
            EmbrionCliente cliente = retrofit.create(EmbrionCliente.class);
            String token = cognitoServicio.getToken();
            // Combines the fixed farm, the formatted exit date, the exit reason and the
            // destination in one request.
            Response<List<Embrion>> respuesta = cliente
                    .obtenerSalidosDestinoFecha(token, EntradaDatos.FINCA, txtFechaSalida, razonSalida, fincaDestino)
                    .execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de embrion", ex);
        }
    }

    @Override
    public Embrion obtenePorCodigoIngresoDestino(String codigoEmbrion, Integer idFinca, Date fechaIngreso, String destino) {
        String txtFechaIngreso = new SimpleDateFormat("yyyy-MM-dd").format(fechaIngreso);
        try {
            EmbrionCliente cliente = retrofit.create(EmbrionCliente.class);
            String token = cognitoServicio.getToken();
            Response<Embrion> respuesta = cliente
                    .obtenerPorCodigoIngresoDestino(token, codigoEmbrion, idFinca, txtFechaIngreso, destino)
                    .execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de embrion", ex);
        }
    }

    @Override
    public Embrion guardar(Object object) {
        // The cast runs before the try, so a non-Embrion argument throws ClassCastException that
        // this method's handler never sees.
        Embrion embrion = (Embrion) object;
        try {
            EmbrionCliente cliente = retrofit.create(EmbrionCliente.class);
            String token = cognitoServicio.getToken();
            Response<Embrion> respuesta = cliente
                    .guardar(token, embrion)
                    .execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            // Unlike the read methods, a save failure is also logged with the embryo's toString
            // and rethrown as BeanException, not ServicioExcepcion.
            log.error("ServicioSalida.guardarEmbrion({})", embrion.toString(), ex);
            throw new BeanException(ex);
        }
    }

    @Override
    public Embrion actualizar(Object object) {
        // As with guardar, the cast precedes the try, and a non-success reply yields null, so null
        // alone does not say why the update did not return a record.
        Embrion embrion = (Embrion) object;
        try {
            EmbrionCliente cliente = retrofit.create(EmbrionCliente.class);
            String token = cognitoServicio.getToken();
            Response<Embrion> respuesta = cliente
                    .actualizar(token, embrion)
                    .execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error al actualizar embrion", ex);
        }
    }

    @Override
    public Boolean eliminar(Object object) {
        // A null object passes the cast, then fails at getId inside the try, so it is recorded and
        // returns false.
        Embrion embrion = (Embrion) object;
        try {
            EmbrionCliente cliente = retrofit.create(EmbrionCliente.class);
            String token = cognitoServicio.getToken();
            Response<Boolean> respuesta = cliente
                    .eliminar(token, embrion.getId())
                    .execute();
            if (!respuesta.isSuccessful()) {
                // Failure details go to standard error instead of the logger; string() reads the
                // whole error body.
                System.err.println("Error HTTP: " + respuesta.code());
                System.err.println("Error body: " + respuesta.errorBody().string());
                return false;
            } else {
                // true reflects only the HTTP success status; the Boolean body sent back by the
                // service is not read.
                return true;
            }
        } catch (Exception ex) {
            // Exceptions, including a failure while reading the error body, are recorded and
            // reported as false rather than rethrown.
            util.guardarError(ex);
            return false;
        }
    }
}
