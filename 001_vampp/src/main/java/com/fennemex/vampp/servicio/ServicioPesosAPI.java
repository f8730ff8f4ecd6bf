/*
 * Implements the weight-record service by forwarding each operation to a remote HTTP API through a
 * Retrofit-generated PesosCliente proxy. Every method follows the same sequence. It creates the
 * client from the injected Retrofit instance and fetches a token from CognitoServicio. It then
 * passes that token as the first argument of the client call, executes the call synchronously and
 * returns the body only when the status is in the 2xx range. Date arguments are turned into
 * yyyy-MM-dd strings before sending, and several queries add the fixed EntradaDatos.FINCA value
 * instead of taking a farm argument. Failure handling varies by method: some log through Util and
 * return null or false, and others wrap the exception in ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.PesosCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Pesos;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.modelo.AnimalModelo;
import com.fennemex.vampp.modelo.ControlEntradaDatosPesosModelo;
import com.fennemex.vampp.modelo.PesoActualModelo;
import com.fennemex.vampp.modelo.PesosModelo;
import com.fennemex.vampp.util.Util;
import com.google.inject.persist.Transactional;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioPesosAPI implements ServicioPesos {

    private final static Logger log = LoggerFactory.getLogger(ServicioPesosAPI.class);

    /**
     * Receives the caught exception in every method except obtenerPesosPeriodoFinca, which prints
     * the stack trace instead.
     */
    @Inject
    private Util util;

    @Inject
    @Lambda
    private Retrofit retrofit;

    /**
     * A token is requested on every call and never stored here, so this class holds no
     * authentication state of its own.
     */
    @Inject
    private CognitoServicio cognitoServicio;

    /**
     * Message attached to the ServicioExcepcion thrown by guardar only; the other methods build
     * their messages inline.
     */
    private final static String ERROR_GUARDAR = "Ocurrió un error al guardar compra";

    @Override
    public Pesos obtenerPorId(Integer idPesos) {
        // Both a non-2xx response and any thrown exception (token lookup, network, conversion) end
        // in null, so a caller sees the same result for "not found" and "failed".
        try {
            PesosCliente cliente = retrofit.create(PesosCliente.class);

            String token = cognitoServicio.getToken();
            // execute() blocks the calling thread until the response arrives or an IOException is
            // thrown, which the catch below absorbs.
            Response<Pesos> respuesta = cliente.obtener(token, idPesos).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
        }
        return null;
    }

    @Override
    @Transactional
    public Pesos guardar(Object object) {
        // The cast sits before the try, so a non-Pesos argument throws ClassCastException directly
        // to the caller without being logged through Util.
        Pesos pesos = (Pesos) object;
        try {
            PesosCliente cliente = retrofit.create(PesosCliente.class);

            String token = cognitoServicio.getToken();
            Response<Pesos> respuesta = cliente.guardar(token, pesos).execute();
            // A rejected response returns null quietly, while transport or token errors are
            // rethrown below. Callers therefore need to handle both a null result and
            // ServicioExcepcion.
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion(ERROR_GUARDAR, ex);
        }
    }

    @Override
    @Transactional
    public Pesos actualizar(Object object) {
        // Same shape as guardar, but the rethrown ServicioExcepcion carries only the cause and no
        // message of its own.
        Pesos pesos = (Pesos) object;
        try {
            PesosCliente cliente = retrofit.create(PesosCliente.class);

            String token = cognitoServicio.getToken();
            Response<Pesos> respuesta = cliente.actualizar(token, pesos).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion(ex);
        }
    }

    @Override
    @Transactional
    public Boolean eliminar(Object object) {
        Pesos pesos = (Pesos) object;
        try {
            PesosCliente cliente = retrofit.create(PesosCliente.class);

            String token = cognitoServicio.getToken();
            // Only the id is sent. A null argument makes getId() throw inside the try, which is
            // logged and ends in false.
            Response<Boolean> respuesta = cliente.eliminar(token, pesos.getId()).execute();
            if (!respuesta.isSuccessful()) {
                // There are three distinct outcomes: the server's Boolean on success, null on a
                // non-2xx status, and false after an exception.
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
        }
        return false;
    }

    @Override
    public List<Pesos> obtenerPorIdAnimal(Integer idAnimal) {
        try {
            PesosCliente cliente = retrofit.create(PesosCliente.class);

            String token = cognitoServicio.getToken();
            Response<List<Pesos>> respuesta = cliente.obtenerPorIdAnimal(token, idAnimal).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
        }
        return null;
    }

    @Override
    public List<PesosModelo> obtenerPesosAnimal(Integer idAnimal, String raza, Double kilosMeta) {
        try {
            PesosCliente cliente = retrofit.create(PesosCliente.class);

            String token = cognitoServicio.getToken();
            // The breed and target weight are forwarded unchanged as query parameters alongside
            // the animal id.
            Response<List<PesosModelo>> respuesta = cliente.obtenerPesosAnimal(token, idAnimal, raza, kilosMeta).execute();
            if (respuesta.isSuccessful()) {
                return respuesta.body();
            } else {
                // Unlike the other methods, the status code and error body are written to standard
                // error before returning null.
                System.err.println("Error HTTP: " + respuesta.code());
                // Reading errorBody() consumes the response stream. An IOException from string()
                // lands in the catch, is logged, and the method still returns null.
                System.err.println("Error body: " + respuesta.errorBody().string());
                return null;
            }
        } catch (Exception ex) {
            util.guardarError(ex);
        }
        return null;
    }

    @Override
    public Pesos obtenerPorIdAnimalFecha(Integer idAnimal, Date fecha) {
        // Formatting happens before the try, so a null date throws NullPointerException to the
        // caller unlogged. A new SimpleDateFormat per call avoids sharing that non-thread-safe
        // class, and it formats in the JVM's default time zone.
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            PesosCliente cliente = retrofit.create(PesosCliente.class);

            String token = cognitoServicio.getToken();
            Response<Pesos> respuesta = cliente.obtenerPorIdAnimalFecha(token, idAnimal, txtFecha).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
        }
        return null;
    }

    @Override
    public List<Pesos> obtenerPorIdAnimalOrderFecha(Integer idAnimal) {
        try {
            PesosCliente cliente = retrofit.create(PesosCliente.class);

            String token = cognitoServicio.getToken();
            Response<List<Pesos>> respuesta = cliente.obtenerPorIdAnimalOrderFecha(token, idAnimal).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
        }
        return null;
    }

    @Override
    public List<Pesos> obtenerPorIdAnimalEntreFechas(Integer idAnimal, Date fechaInicio, Date fechaFin) {
        // Both bounds are formatted with the same yyyy-MM-dd pattern; either being null fails
        // before any request is made.
        String txtFechaInicio = new SimpleDateFormat("yyyy-MM-dd").format(fechaInicio);
        String txtFechaFin = new SimpleDateFormat("yyyy-MM-dd").format(fechaFin);

        try {
            PesosCliente cliente = retrofit.create(PesosCliente.class);

            String token = cognitoServicio.getToken();
            Response<List<Pesos>> respuesta = cliente.obtenerPorIdAnimalEntreFechas(token, idAnimal, txtFechaInicio, txtFechaFin).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
        }
        return null;
    }

    @Override
    public List<Animal> obtenerAnimalesRegistrados(Date fechaRegistro, Integer idTipoAnimal) {
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaRegistro);
        try {
            PesosCliente cliente = retrofit.create(PesosCliente.class);

            String token = cognitoServicio.getToken();
            // The farm parameter is always the constant EntradaDatos.FINCA, so this query cannot
            // target another farm from this method.
            Response<List<Animal>> respuesta = cliente.obtenerAnimalesRegistrados(token, EntradaDatos.FINCA, txtFecha, idTipoAnimal).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
        }
        return null;
    }

    @Override
    public PesosModelo obtenerPesoAnterior(Integer idAnimal, Date fecha) {
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            PesosCliente cliente = retrofit.create(PesosCliente.class);

            String token = cognitoServicio.getToken();
            // The server is asked for the record relative to the formatted date; the body is
            // deserialized into a PesosModelo.
            Response<PesosModelo> respuesta = cliente.obtenerPesoAnterior(token, idAnimal, txtFecha).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            // Unlike the lookups above that return null on exceptions, this method rethrows as
            // ServicioExcepcion with the cause attached.
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de madres", ex);
        }
    }

    @Override
    public PesosModelo obtenerPesoActual(Integer idAnimal, Date fecha) {
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            PesosCliente cliente = retrofit.create(PesosCliente.class);

            String token = cognitoServicio.getToken();
            // Identical to obtenerPesoAnterior apart from the endpoint called, including the same
            // exception message.
            Response<PesosModelo> respuesta = cliente.obtenerPesoActual(token, idAnimal, txtFecha).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de madres", ex);
        }
    }

    @Override
    public Date obtenerUltimaFechaRegistrada() {
        try {
            PesosCliente cliente = retrofit.create(PesosCliente.class);

            String token = cognitoServicio.getToken();
            // The Date body is produced by whatever converter the injected Retrofit instance was
            // built with. A non-2xx status yields null rather than an exception.
            Response<Date> respuesta = cliente.obtenerUltimaFechaRegistrada(token, EntradaDatos.FINCA).execute();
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
    public List<ControlEntradaDatosPesosModelo> obtenerPesosPeriodoFinca(Date fechaInicial, Date fechaFinal, Integer idTipoAnimal, Double metaPesoRG, Double metaPesoRP) {
        String txtFechaInicial = new SimpleDateFormat("yyyy-MM-dd").format(fechaInicial);
        String txtFechaFinal = new SimpleDateFormat("yyyy-MM-dd").format(fechaFinal);
        try {
            PesosCliente cliente = retrofit.create(PesosCliente.class);

            String token = cognitoServicio.getToken();
            // Both weight goals are passed through unchanged along with the fixed farm, the
            // formatted range and the animal type.
            Response<List<ControlEntradaDatosPesosModelo>> respuesta = cliente.obtenerPesosPeriodoFinca(token, EntradaDatos.FINCA, txtFechaInicial, txtFechaFinal, idTipoAnimal, metaPesoRG, metaPesoRP).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            // This is the only method that skips util.guardarError, so failures here appear only
            // on standard error before being wrapped.
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }

    }

    @Override
    public Date obtenerUltimaFechaAnimal(Integer idAnimal) {
        try {
            PesosCliente cliente = retrofit.create(PesosCliente.class);

            String token = cognitoServicio.getToken();
            Response<Date> respuesta = cliente.obtenerUltimaFechaAnimal(token, idAnimal).execute();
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
    public List<PesosModelo> obtenerPesosFecha(Date fecha, Integer idTipoAnimal) {
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            PesosCliente cliente = retrofit.create(PesosCliente.class);

            String token = cognitoServicio.getToken();
            Response<List<PesosModelo>> respuesta = cliente.obtenerPesosFecha(token, EntradaDatos.FINCA, txtFecha, idTipoAnimal).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de madres", ex);
        }
    }

    @Override
    public List<AnimalModelo> consultarAnimalesParaPesaje(Date fechaRegistro, Integer meses, Integer idTipoAnimal, Integer idFinca, Date fechaFinca, boolean incluirVaca) {
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaRegistro);
        // Both dates are formatted up front; a null in either throws before the token is
        // requested.
        String txtFechaFinca = new SimpleDateFormat("yyyy-MM-dd").format(fechaFinca);
        try {
            PesosCliente cliente = retrofit.create(PesosCliente.class);

            String token = cognitoServicio.getToken();
            // The farm id comes from the caller here, unlike the queries that use
            // EntradaDatos.FINCA. The incluirVaca flag is sent as a primitive boolean, so it is
            // never null.
            Response<List<AnimalModelo>> respuesta = cliente.consultarAnimalesParaPesaje(token, txtFecha, meses, idTipoAnimal, idFinca, txtFechaFinca, incluirVaca).execute();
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
    public List<PesoActualModelo> consultarPesoActual(Integer idFinca, String idTipoAnimal, Date fecha, Boolean salidas) {
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            PesosCliente cliente = retrofit.create(PesosCliente.class);

            String token = cognitoServicio.getToken();
            // idTipoAnimal is a String in this method while other queries take an Integer. The
            // salidas flag is forwarded as given.
            Response<List<PesoActualModelo>> respuesta = cliente.consultarPesoActual(token, idFinca, idTipoAnimal, txtFecha, salidas).execute();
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
    public Integer eliminarFechaPeso(Date fecha) {
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            PesosCliente cliente = retrofit.create(PesosCliente.class);

            String token = cognitoServicio.getToken();
            // The Integer body is whatever count the server reports for the deletion by date,
            // scoped to EntradaDatos.FINCA.
            Response<Integer> respuesta = cliente.eliminarFechaPeso(token, EntradaDatos.FINCA, txtFecha).execute();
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
    public Integer cambiarFecha(Date fecha, Date nuevaFecha, List<Integer> listaIds) {
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        String txtNuevaFecha = new SimpleDateFormat("yyyy-MM-dd").format(nuevaFecha);
        try {
            PesosCliente cliente = retrofit.create(PesosCliente.class);

            String token = cognitoServicio.getToken();
            // Sends the old date, the new date and the list of ids together. The server's Integer
            // result is returned as is, and a non-2xx status gives null.
            Response<Integer> respuesta = cliente.cambiarFecha(token, txtFecha, txtNuevaFecha, listaIds).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }

    }

}
