/*
 * Serves the ServicioProducto contract by calling a remote HTTP API through the Retrofit interface
 * ProductoCliente. Each method follows the same path: it builds a client proxy from the injected
 * Retrofit, fetches a token from cognitoServicio, passes the token as the first argument of a
 * synchronous call, and returns the response body when the status is a success. A non-success
 * status gives null in every method. Exceptions are handled in one of three ways: recorded through
 * util and turned into null, recorded and rethrown as ServicioExcepcion, or, in guardar, logged
 * and rethrown as BeanException. The class keeps no state between calls besides its injected
 * collaborators.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.ProductoCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Producto;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.util.Util;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioProductoAPI implements ServicioProducto {

    private static final Logger log = LoggerFactory.getLogger(ServicioProductoAPI.class);

    /**
     * Receives every exception caught by the methods through guardarError; guardar is the one
     * method that writes to log instead.
     */
    @Inject
    private Util util;

    @Inject
    @Lambda
    private Retrofit retrofit;

    /**
     * Asked for a token on every call, so this class never holds a token between requests.
     */
    @Inject
    private CognitoServicio cognitoServicio;

    /**
     * Any failure, whether a bad status or an exception, returns null, so a caller cannot tell a
     * missing product from a failed request.
     */
    @Override
    public Producto obtenerPorId(Integer idProducto) {
        try {
            ProductoCliente cliente = retrofit.create(ProductoCliente.class);

            String token = cognitoServicio.getToken();

            // execute() runs the request synchronously on the calling thread and throws on network
            // or conversion failure, which lands in the catch below.
            Response<Producto> respuesta = cliente.obtener(token, idProducto).execute();

            // Retrofit counts statuses 200 to 299 as successful, so a 404 or 500 returns null here
            // without reaching guardarError; only exceptions are recorded.
            if (!respuesta.isSuccessful()) {
                return null;
            }

            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);

            return null;
        }
    }

    /**
     * Returns the Producto list that the desparasitantes endpoint gives for the finca id, under
     * the same null-on-failure rule as obtenerPorId.
     */
    @Override
    public List<Producto> obtenerDesparasitantes(Integer idFinca) {
        try {
            ProductoCliente cliente = retrofit.create(ProductoCliente.class);

            String token = cognitoServicio.getToken();

            Response<List<Producto>> respuesta = cliente.obtenerDesparasitantes(token, idFinca).execute();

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
    public List<Producto> obtenerMedicamentos(Integer idFinca) {
        try {
            ProductoCliente cliente = retrofit.create(ProductoCliente.class);

            String token = cognitoServicio.getToken();

            Response<List<Producto>> respuesta = cliente.obtenerMedicamentos(token, idFinca).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }

            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);

            return null;
        }
    }

    /**
     * Unlike the Producto lookups, this method returns Seleccion entries and rethrows exceptions
     * as ServicioExcepcion after recording them, so a caller must handle the exception and still
     * check for null on a non-success status.
     */
    @Override
    public List<Seleccion> consultarSecados(Integer idFinca) {
        try {
            ProductoCliente cliente = retrofit.create(ProductoCliente.class);

            String token = cognitoServicio.getToken();

            Response<List<Seleccion>> respuesta = cliente.consultarSecados(token, idFinca).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }

            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);

            // The caught exception stays attached as the cause, so its stack trace reaches whoever
            // catches ServicioExcepcion.
            throw new ServicioExcepcion("Ocurrió un error al ejecutar el método consultarSecados", ex);
        }
    }

    @Override
    public List<Seleccion> consultarSellador(Integer idFinca) {
        try {
            ProductoCliente cliente = retrofit.create(ProductoCliente.class);

            String token = cognitoServicio.getToken();

            Response<List<Seleccion>> respuesta = cliente.consultarSellador(token, idFinca).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }

            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);

            throw new ServicioExcepcion("Ocurrió un error al ejecutar el método consultarSellador", ex);
        }
    }

    @Override
    public List<Producto> obtenerVacunas(Integer idFinca) {
        try {
            ProductoCliente cliente = retrofit.create(ProductoCliente.class);

            String token = cognitoServicio.getToken();

            Response<List<Producto>> respuesta = cliente.obtenerVacunas(token, idFinca).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }

            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);

            return null;
        }
    }

    /**
     * The finca sent is always EntradaDatos.FINCA; the caller supplies only the name, so this
     * search cannot target another finca.
     */
    @Override
    public List<Producto> obtenerMedicamentoNombre(String nombre) {
        try {
            ProductoCliente cliente = retrofit.create(ProductoCliente.class);

            String token = cognitoServicio.getToken();

            Response<List<Producto>> respuesta = cliente.obtenerMedicamentoNombre(token, EntradaDatos.FINCA, nombre).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }

            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);

            return null;
        }
    }

    /**
     * Same fixed-finca name search as obtenerMedicamentoNombre, but against the obtenerPorNombre
     * endpoint.
     */
    @Override
    public List<Producto> obtenerPorNombre(String nombre) {
        try {
            ProductoCliente cliente = retrofit.create(ProductoCliente.class);

            String token = cognitoServicio.getToken();

            Response<List<Producto>> respuesta = cliente.obtenerPorNombre(token, EntradaDatos.FINCA, nombre).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }

            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);

            return null;
        }
    }

    /**
     * Returns what the API sends back after storing the product, or null on a non-success status;
     * exceptions are logged and rethrown as BeanException, so a failed save reaches the caller.
     */
    @Override
    public Producto guardar(Producto producto) {
        try {
            ProductoCliente cliente = retrofit.create(ProductoCliente.class);

            String token = cognitoServicio.getToken();

            Response<Producto> respuesta = cliente.guardar(token, producto).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }

            return respuesta.body();
        } catch (Exception e) {
            // toString of the product fills the placeholder, and the exception is passed last so
            // SLF4J prints its stack trace.
            log.error("ServicioProducto.guardarProducto({})", producto.toString(), e);
            throw new BeanException(e);
        }
    }

    @Override
    public List<Producto> obtenerTodosProductos(Integer idFinca) {
        try {
            ProductoCliente cliente = retrofit.create(ProductoCliente.class);

            String token = cognitoServicio.getToken();

            Response<List<Producto>> respuesta = cliente.obtenerTodosProductos(token, idFinca).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }

            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);

            return null;
        }
    }

    /**
     * Like the other Finca methods, this returns Seleccion entries and rethrows exceptions as
     * ServicioExcepcion with a generic message.
     */
    @Override
    public List<Seleccion> obtenerVacunasFinca(Integer idFinca) {
        try {
            ProductoCliente cliente = retrofit.create(ProductoCliente.class);

            String token = cognitoServicio.getToken();

            Response<List<Seleccion>> respuesta = cliente.obtenerVacunasFinca(token, idFinca).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }

            return respuesta.body();
        } catch (Exception ex) {
            System.out.println(ex);

            util.guardarError(ex);

            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    @Override
    public List<Seleccion> obtenerDesparasitantesFinca(Integer idFinca) {
        try {
            ProductoCliente cliente = retrofit.create(ProductoCliente.class);

            String token = cognitoServicio.getToken();

            Response<List<Seleccion>> respuesta = cliente.obtenerDesparasitantesFinca(token, idFinca).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }

            return respuesta.body();
        } catch (Exception ex) {
            System.out.println(ex);

            util.guardarError(ex);

            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    @Override
    public List<Seleccion> obtenerMedicamentosFinca(Integer idFinca) {
        try {
            ProductoCliente cliente = retrofit.create(ProductoCliente.class);

            String token = cognitoServicio.getToken();

            Response<List<Seleccion>> respuesta = cliente.obtenerMedicamentosFinca(token, idFinca).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }

            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);

            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Returns the date the API reports for the product in the finca, converted from the body by
     * the Retrofit converter; a non-success status gives null.
     */
    @Override
    public Date obtenerUltimaFechaAplicacionProducto(Integer idFinca, Integer idProducto) {
        try {
            ProductoCliente cliente = retrofit.create(ProductoCliente.class);

            String token = cognitoServicio.getToken();

            Response<Date> respuesta = cliente.obtenerUltimaFechaAplicacionProducto(token, idFinca, idProducto).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }

            return respuesta.body();
        } catch (Exception ex) {
            System.out.println(ex);

            util.guardarError(ex);

            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Accepts Object to match the interface, but the cast sits before the try, so an argument of
     * another type throws ClassCastException to the caller instead of giving null.
     */
    @Override
    public Producto actualizar(Object object) {
        Producto producto= (Producto) object;

        try {
            ProductoCliente cliente = retrofit.create(ProductoCliente.class);

            String token = cognitoServicio.getToken();

            Response<Producto> respuesta = cliente.actualizar(token, producto).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }

            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);

            return null;
        }
    }

    /**
     * Only the product's id is sent; a null argument passes the cast but fails at getId inside the
     * try, where it is recorded and gives null.
     */
    @Override
    public Boolean eliminar(Object object) {
        Producto producto = (Producto) object;

        try {
            ProductoCliente cliente = retrofit.create(ProductoCliente.class);

            String token = cognitoServicio.getToken();

            Response<Boolean> respuesta = cliente.eliminar(token, producto.getId()).execute();

            // A non-success status gives null rather than false, so callers see three outcomes:
            // true, false or null.
            if (!respuesta.isSuccessful()) {
                return null;
            }

            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);

            return null;
        }
    }
}
