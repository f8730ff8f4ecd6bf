/*
 * Implements ServicioSecado by forwarding every operation to a remote HTTP API through Retrofit
 * instead of touching a database. Each method builds a SecadoCliente proxy from the injected
 * Retrofit instance and gets a token from cognitoServicio. It passes that token as the first
 * argument of the remote call and runs the call synchronously with execute(). A non-2xx response
 * becomes null (false for eliminar), and a 2xx response returns its decoded body. Most failures
 * are recorded through util.guardarError and rethrown wrapped in ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.SecadoCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.entidad.Secado;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.modelo.ControlEntradaDatosSecadosModelo;
import com.fennemex.vampp.modelo.SecadoActualModelo;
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

public class ServicioSecadoAPI implements ServicioSecado {
    private static final Logger log = LoggerFactory.getLogger(ServicioSecadoAPI.class);
    
    @Inject
    private Util util;
    
    @Inject
    @Lambda
    private Retrofit retrofit;
    
    @Inject
    private CognitoServicio cognitoServicio;
    
    /**
     * Returns the single drying record for the animal and lactation number, or null on a non-2xx
     * status; body() can itself be null for an empty 2xx response, so null does not always mean
     * failure.
     */
    @Override
    public Secado obtenerPorIdAnimalLactancia(Integer idAnimal, Integer lactancia) {  
        Response<Secado> respuesta;
        try {
            // Proxy creation, token retrieval and the network call all sit inside the try, so an
            // exception from any of them is recorded and wrapped in the catch below.
            SecadoCliente cliente = retrofit.create(SecadoCliente.class);
            String token = cognitoServicio.getToken();
            respuesta = cliente.obtenerPorIdAnimalLactancia(token, idAnimal, lactancia).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error obteniendo secado", ex);
        }
    }
    
    /**
     * Callers get null, not an empty list, when the server answers with a non-2xx status.
     */
    @Override
    public List<Secado> obtenerPorIdAnimal(Integer idAnimal) {
        Response<List<Secado>> respuesta;
        try {
            SecadoCliente cliente = retrofit.create(SecadoCliente.class);
            String token = cognitoServicio.getToken();
            respuesta = cliente.obtenerPorIdAnimal(token, idAnimal).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error obteniendo secado", ex);
        }
    }
    
    @Override
    @Transactional
    public Secado actualizar(Object object) {
        // The cast is outside the try, so a non-Secado argument throws ClassCastException directly
        // instead of being wrapped in BeanException.
        Secado secado = (Secado) object;
        Response<Secado> respuesta;
        try {
            SecadoCliente cliente = retrofit.create(SecadoCliente.class);
            String token = cognitoServicio.getToken();
            respuesta = cliente.actualizar(token, secado).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            // Unlike most methods here, the failure is printed to standard error rather than
            // passed to util.guardarError, and it is rethrown as BeanException instead of
            // ServicioExcepcion.
            ex.printStackTrace();
            throw new BeanException(ex);
        }
    }
    
    @Override
    @Transactional
    public Boolean eliminar(Object object) {
        // As in actualizar, a wrong argument type fails here, before the try, and is not wrapped.
        Secado secado = (Secado) object;
        Response<Boolean> respuesta;
        try {
            SecadoCliente cliente = retrofit.create(SecadoCliente.class);
            String token = cognitoServicio.getToken();
            // Only the record's id is sent to the server, not the whole entity.
            respuesta = cliente.eliminar(token, secado.getId()).execute();
            // A 2xx answer returns the server's Boolean, which may be null for an empty body; any
            // other status gives false rather than null.
            if (respuesta.isSuccessful()) {
                return respuesta.body();
            }
            return false;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error eliminando el salida", ex);
        }
    }

    @Override
    public List<ControlEntradaDatosSecadosModelo> obtenerSecadosVaca(Integer idAnimal) {
        Response<List<ControlEntradaDatosSecadosModelo>> respuesta;
        try {
            SecadoCliente cliente = retrofit.create(SecadoCliente.class);
            String token = cognitoServicio.getToken();
            respuesta = cliente.obtenerSecadosVaca(token, idAnimal).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error obteniendo secados", ex);
        }
    }
    
    @Override
    @Transactional
    public Secado guardar(Object object) {
        Secado secado = (Secado) object;
        Response<Secado> respuesta;
        try {
            SecadoCliente cliente = retrofit.create(SecadoCliente.class);
            String token = cognitoServicio.getToken();
            respuesta = cliente.guardar(token, secado).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error guardando", ex);
        }
    }
    
    @Override
    public List<ControlEntradaDatosSecadosModelo> obtenerSecadosPeriodoFinca(Integer idFinca, Date fechaInicial, Date fechaFinal) {
        Response<List<ControlEntradaDatosSecadosModelo>> respuesta;
        // Both dates become yyyy-MM-dd text in the JVM's default time zone, so any time of day is
        // dropped; this runs outside the try, so a null date throws NullPointerException
        // unwrapped.
        String txtFechaInicial = new SimpleDateFormat("yyyy-MM-dd").format(fechaInicial);
        String txtFechaFinal = new SimpleDateFormat("yyyy-MM-dd").format(fechaFinal);
        
        try {
            SecadoCliente cliente = retrofit.create(SecadoCliente.class);
            String token = cognitoServicio.getToken();
            respuesta = cliente.obtenerSecadosPeriodoFinca(token, idFinca, txtFechaInicial, txtFechaFinal).execute();
            
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            // The failure is printed to standard error, not recorded through util, before it is
            // wrapped.
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public Integer contarUsoProducto(Integer idProducto) {
        Response<Integer> respuesta;
        try {
            SecadoCliente cliente = retrofit.create(SecadoCliente.class);
            String token = cognitoServicio.getToken();
            respuesta = cliente.contarUsoProducto(token, idProducto).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            // Errors are swallowed here: an exception and a non-2xx status both return null, so
            // callers cannot tell them apart.
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public Date obtenerUltimaFechaAnimal(Integer idAnimal) {
        Response<Date> respuesta;
        try {
            SecadoCliente cliente = retrofit.create(SecadoCliente.class);
            String token = cognitoServicio.getToken();
            respuesta = cliente.obtenerUltimaFechaAnimal(token, idAnimal).execute();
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
    public List<SecadoActualModelo> consultarSecadoActual(Integer idFinca, Date fecha, Boolean salidas) {
        Response<List<SecadoActualModelo>> respuesta;
        // Only the calendar date in the default time zone is sent; salidas is forwarded unchanged
        // and may be null.
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            SecadoCliente cliente = retrofit.create(SecadoCliente.class);
            String token = cognitoServicio.getToken();
            respuesta = cliente.consultarSecadoActual(token, idFinca, txtFecha, salidas).execute();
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
