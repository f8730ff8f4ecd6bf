/*
 * Implements ServicioCMT by calling a remote HTTP API through Retrofit with a Cognito token. Each
 * method formats its dates as yyyy-MM-dd text, builds a client from the @Lambda Retrofit, runs the
 * call synchronously and returns the body on a successful status. The farm for most per-date calls
 * comes from the constant EntradaDatos.FINCA, while obtenerPeriodoFinca takes it as an argument.
 * Failure handling varies: some methods return null, 0 or false, others record the error with
 * util.guardarError and rethrow ServicioExcepcion or BeanException, so each caller must check the
 * method it uses.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.CmtCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Cmt;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.modelo.AnalisisSomaticasCMTModelo;
import com.fennemex.vampp.modelo.CmtModelo;
import com.fennemex.vampp.util.Util;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioCMTAPI implements ServicioCMT {
    private static final Logger log = LoggerFactory.getLogger(ServicioCMTAPI.class);

    @Inject
    private Util util;

    @Inject @Lambda
    private Retrofit retrofit;

    @Inject
    private CognitoServicio cognitoServicio;

    @Override
    public List<Cmt> obtenerPorIdAnimal(Integer idAnimal){
        try {
            // Siempre obtener una nueva instancia del cliente
            CmtCliente cliente = retrofit.create(CmtCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<Cmt>> respuesta = cliente.obtenerPorIdAnimal(token, idAnimal).execute();
            if (respuesta.isSuccessful()) {
                return respuesta.body();
            }
            // On a non-successful status the code and error body go to stderr rather than the
            // logger; reading errorBody().string() can itself throw IOException, which the catch
            // below turns into null.
            System.err.println("Error HTTP: " + respuesta.code()); 
            System.err.println("Error body: " + respuesta.errorBody().string());
            return null;
        } catch(Exception ex) {
            util.guardarError(ex);
            return null;
        }
    }

    @Override 
    public Cmt obtenerFechaPosterior(Integer idAnimal, Date fechaEvento){
        // Formatting runs before the try, so a null fechaEvento throws NullPointerException
        // straight to the caller without passing through util.guardarError. A new SimpleDateFormat
        // is built each time because the class is not thread-safe to share.
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaEvento);
        try {
            // Siempre obtener una nueva instancia del cliente
            CmtCliente cliente = retrofit.create(CmtCliente.class);
            String token = cognitoServicio.getToken();
            Response<Cmt> respuesta = cliente.obtenerFechaPosterior(token, idAnimal, txtFecha).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de eventos", ex);
        }
    }

    @Override
    public List<Animal> obtenerAnimalesRegistrados(Date fecha) {
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            // Siempre obtener una nueva instancia del cliente
            CmtCliente cliente = retrofit.create(CmtCliente.class);
            String token = cognitoServicio.getToken();
            // The farm is not a parameter here; EntradaDatos.FINCA is sent, so results always
            // belong to that configured farm.
            Response<List<Animal>> respuesta = cliente.obtenerAnimalesRegistrados(token, EntradaDatos.FINCA, txtFecha).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch(IOException ex) {
            util.guardarError(ex);
            return null;
        }
    }

    @Override 
    public Cmt obtenerCMTAnterior(Integer idAnimal, Date fecha){
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            // Siempre obtener una nueva instancia del cliente
            CmtCliente cliente = retrofit.create(CmtCliente.class);
            String token = cognitoServicio.getToken();
            Response<Cmt> respuesta = cliente.obtenerCMTAnterior(token, idAnimal, txtFecha).execute();
            if (respuesta.isSuccessful()) {
                return respuesta.body();
            }
            // Same stderr reporting as obtenerPorIdAnimal, but here the catch rethrows, so an
            // error while reading the error body becomes a ServicioExcepcion instead of null.
            System.err.println("Error HTTP: " + respuesta.code()); 
            System.err.println("Error body: " + respuesta.errorBody().string());
            return null;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    @Override 
    public Cmt obtenerPorAnimalFecha(Integer idAnimal, Date fecha){
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            // Siempre obtener una nueva instancia del cliente
            CmtCliente cliente = retrofit.create(CmtCliente.class);
            String token = cognitoServicio.getToken();
            Response<Cmt> respuesta = cliente.obtenerPorAnimalFecha(token, idAnimal, txtFecha).execute();
            // Both a non-2xx status and any exception return null, so a missing record and a
            // failed call look alike to the caller.
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch(Exception ex) {
            util.guardarError(ex);
            return null;
        }
    }
    
    @Override
    public List<CmtModelo> obtenerPorFecha(Date fecha){
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            // Siempre obtener una nueva instancia del cliente
            CmtCliente cliente = retrofit.create(CmtCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<CmtModelo>> respuesta = cliente.obtenerPorFecha(token, EntradaDatos.FINCA, txtFecha).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch(Exception ex) {
            util.guardarError(ex);
            return null;
        }
    }
    
    @Override
    public Integer cambiarFecha(Date fecha, Date nuevaFecha, List<Integer> listaIds){
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        // Both dates use the same yyyy-MM-dd pattern, so any time of day in either Date is dropped
        // before the call.
        String txtNuevaFecha = new SimpleDateFormat("yyyy-MM-dd").format(nuevaFecha);
        try {
            // Siempre obtener una nueva instancia del cliente
            CmtCliente cliente = retrofit.create(CmtCliente.class);
            String token = cognitoServicio.getToken();
            // listaIds is sent unchanged with the two date strings; unlike most calls in this
            // class, no farm id is sent.
            Response<Integer> respuesta = cliente.cambiarFecha(token, txtFecha, txtNuevaFecha, listaIds).execute();
            if (respuesta.isSuccessful()) {
                return respuesta.body();
            } else{
                // Results split three ways: the body on success, 0 for an HTTP error and null for
                // an IOException, so callers must handle all three.
                return 0;
            }
        } catch(IOException ex) {
            util.guardarError(ex);
            return null;
        }
    }
    
    @Override
    public Integer eliminarFechaCMT(Date fecha){
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            // Siempre obtener una nueva instancia del cliente
            CmtCliente cliente = retrofit.create(CmtCliente.class);
            String token = cognitoServicio.getToken();
            Response<Integer> respuesta = cliente.eliminarFechaCMT(token, EntradaDatos.FINCA, txtFecha).execute();
            if (respuesta.isSuccessful()) {
                return respuesta.body();
            } else{
                // A non-successful status returns 0, the same as nothing deleted, whereas an
                // exception is rethrown as ServicioExcepcion.
                return 0;
            }
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    @Override
    public Integer cantidadCuartosPositivos(Date fecha, String lactancia, String raza){
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            // Siempre obtener una nueva instancia del cliente
            CmtCliente cliente = retrofit.create(CmtCliente.class);
            String token = cognitoServicio.getToken();
            // lactancia and raza are passed unchanged to the client, together with the farm
            // constant and the formatted date.
            Response<Integer> respuesta = cliente.cantidadCuartosPositivos(token, EntradaDatos.FINCA, txtFecha, lactancia, raza).execute();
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
    public Integer vacasMuestreadas(Date fecha, String lactancia, String raza){
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            // Siempre obtener una nueva instancia del cliente
            CmtCliente cliente = retrofit.create(CmtCliente.class);
            String token = cognitoServicio.getToken();
            Response<Integer> respuesta = cliente.vacasMuestreadas(token, EntradaDatos.FINCA, txtFecha, lactancia, raza).execute();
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
    public List<AnalisisSomaticasCMTModelo> obtenerPeriodoFinca(Integer idFinca, Date fechaInicial, Date fechaFinal, Date fechaLeche, Date fechaActual, Boolean tipoGrupoLote, String filtroConsulta){
        // All four dates are formatted before the try, so a null in any of them fails before a
        // request is made and without being recorded.
        String txtFechaInicial   = new SimpleDateFormat("yyyy-MM-dd").format(fechaInicial);
        String txtFechaFinal     = new SimpleDateFormat("yyyy-MM-dd").format(fechaFinal);
        String txtFechaLeche     = new SimpleDateFormat("yyyy-MM-dd").format(fechaLeche);
        String txtFechaActual    = new SimpleDateFormat("yyyy-MM-dd").format(fechaActual);
        try {
            // Siempre obtener una nueva instancia del cliente
            CmtCliente cliente = retrofit.create(CmtCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<AnalisisSomaticasCMTModelo>> respuesta = cliente.obtenerPeriodoFinca(token, idFinca, txtFechaInicial, txtFechaFinal, txtFechaLeche, txtFechaActual, tipoGrupoLote, filtroConsulta).execute();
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
    public Cmt guardar(Object object) {
        // The cast happens before the try, so an argument that is not a Cmt throws
        // ClassCastException to the caller unrecorded.
        Cmt cmt = (Cmt) object;
        try {
            // Siempre obtener una nueva instancia del cliente
            CmtCliente cliente = retrofit.create(CmtCliente.class);
            String token = cognitoServicio.getToken();
            Response<Cmt> respuesta = cliente.guardar(token, cmt).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch(Exception ex) {
            util.guardarError(ex);

            // Besides guardarError, this failure is also passed to the class logger together with
            // the Cmt's toString text.
            log.error("ServicioCMT.guardar()", cmt.toString(), ex);
            throw new BeanException(ex);
        }
    }

    @Override
    public Cmt actualizar(Object object) {
        Cmt cmt = (Cmt) object;
        try {
            // Siempre obtener una nueva instancia del cliente
            CmtCliente cliente = retrofit.create(CmtCliente.class);
            String token = cognitoServicio.getToken();
            Response<Cmt> respuesta = cliente.actualizar(token, cmt).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch(Exception ex) {
            util.guardarError(ex);
            // Unlike guardar, an update failure is wrapped in ServicioExcepcion rather than
            // BeanException.
            throw new ServicioExcepcion("Ocurrió un error al actualizar CMT", ex);
        }
    }

    @Override
    public Boolean eliminar(Object object) {
        Cmt cmt = (Cmt) object;
        try {
            // Siempre obtener una nueva instancia del cliente
            CmtCliente cliente = retrofit.create(CmtCliente.class);
            String token = cognitoServicio.getToken();
            // Only the id is sent, so no other field of the Cmt passed in affects the call; a null
            // Cmt fails here on getId and ends as false in the catch.
            Response<Integer> respuesta = cliente.eliminar(token, cmt.getId()).execute();
            // The Integer body is ignored: a successful response answers true even when the body
            // is 0.
            if (respuesta.isSuccessful()) {
                return true;
            } else{
                return false;
            }
        } catch (Exception ex) {
            util.guardarError(ex);
            // Network and other errors are recorded and reported as false, the same answer as a
            // refused delete.
            return false;
        }
    }
}
