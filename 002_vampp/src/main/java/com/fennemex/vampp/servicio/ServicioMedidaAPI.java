/*
 * Fetches and saves Medida records, and lists registered Animal records, by calling a remote HTTP
 * API through Retrofit. Every method builds a MedidaCliente proxy from the injected Retrofit
 * instance, gets a token from cognitoServicio, runs the request synchronously with execute(), and
 * returns the body when the HTTP status is 2xx and null otherwise. When a call throws, the read
 * methods and eliminar pass the exception and a reflective snapshot of this object's fields to
 * ventanaUtil with EnviarCorreoElectronicoControlador. guardar and actualizar instead log the
 * error and throw BeanException.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.MedidaCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Medida;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.util.VentanaUtil;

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

public class ServicioMedidaAPI implements ServicioMedida {

    private static final Logger log = LoggerFactory.getLogger(ServicioMedidaAPI.class);

    @Inject
    private VentanaUtil ventanaUtil;

    @Inject @Lambda
    private Retrofit retrofit;

    /**
     * Supplies the token sent with each request; every method asks for it again, and this class
     * never caches it.
     */
    @Inject
    private CognitoServicio cognitoServicio;

    @Override
    public List<Medida> obtenerPorIdAnimal(Integer idAnimal) {
        try {
            // A new proxy is built on every call; Retrofit turns each MedidaCliente method into an
            // HTTP request from that interface's annotations.
            MedidaCliente cliente = retrofit.create(MedidaCliente.class);

            String token = cognitoServicio.getToken();

            // execute() blocks the calling thread until the reply arrives; network and conversion
            // errors surface as exceptions and land in the catch block.
            Response<List<Medida>> respuesta = cliente.obtenerPorIdAnimal(token, idAnimal).execute();

            // A non-2xx status gives null, the same value the catch block returns, so the return
            // value alone cannot tell an HTTP error from an exception.
            if (!respuesta.isSuccessful()) {
                return null;
            }

            // On a 204 or 205 status Retrofit gives a null body, so a successful call can still
            // return null.
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();

            // Builds a map from name to text for every field declared on this object's runtime
            // class, including the static logger; String.valueOf turns a null field into the text
            // "null".
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields())
                    .forEach(campo -> {
                        // A field that cannot be read is skipped silently, so building the
                        // snapshot never interrupts the error path.
                        try {
                            variables.put(campo.getName(), String.valueOf(campo.get(this)));
                        } catch (Exception e) {

                        }
                    });

            // ventanaUtil.mostrar receives a title, the EnviarCorreoElectronicoControlador class,
            // and a map holding the exception under EXCEPCION and the field snapshot under
            // VARIABLES.
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables);}});
            // The exception is swallowed after mostrar, so callers only see null.
            return null;
        }
    }

    @Override
    public List<Animal> obtenerAnimalesRegistrados(Date fecha, Integer idTipoAnimal) {
        // The date is sent as text: a four-digit year, a two-digit month and a two-digit day
        // joined by hyphens, in the JVM default time zone. This runs before the try, so a null
        // fecha throws straight to the caller without reaching the catch block.
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            MedidaCliente cliente = retrofit.create(MedidaCliente.class);

            String token = cognitoServicio.getToken();

            // Besides the date and the animal type, the request always carries the constant
            // EntradaDatos.FINCA; callers cannot choose that argument.
            Response<List<Animal>> respuesta = cliente.obtenerAnimalesRegistrados(token, EntradaDatos.FINCA, txtFecha, idTipoAnimal).execute();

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
            return null;
        }
    }

    @Override
    public Medida obtenerMedidaAnterior(Integer idAnimal, Date fecha) {
        // The date uses the same text form as in obtenerAnimalesRegistrados and is likewise
        // formatted outside the try.
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);

        try {
            MedidaCliente cliente = retrofit.create(MedidaCliente.class);

            String token = cognitoServicio.getToken();

            Response<Medida> respuesta = cliente.obtenerMedidaAnterior(token, idAnimal, txtFecha).execute();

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

            // Unlike obtenerPorIdAnimal, an exception here is rethrown as ServicioExcepcion after
            // mostrar runs, so callers must handle it; a non-2xx status still returns null.
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de madres", ex);
        }

    }

    @Override
    public Medida obtenerPorAnimalFecha(Integer idAnimal, Date fecha) {
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);

        try {
            MedidaCliente cliente = retrofit.create(MedidaCliente.class);

            String token = cognitoServicio.getToken();

            Response<Medida> respuesta = cliente.obtenerPorIdAnimalFecha(token, idAnimal, txtFecha).execute();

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

            // Failures are reported through mostrar and then swallowed, so null here means either
            // a non-2xx status or an exception.
            return null;
        }

    }

    @Override
    public Medida guardar(Object object) {
        // The cast sits outside the try, so an argument that is not a Medida throws
        // ClassCastException directly, without being logged.
        Medida medida = (Medida) object;
        try {
            MedidaCliente cliente = retrofit.create(MedidaCliente.class);

            String token = cognitoServicio.getToken();

            Response<Medida> respuesta = cliente.guardar(token, medida).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }

            return respuesta.body();
        } catch (Exception e) {
            // Logs the argument's toString with the stack trace and rethrows it as BeanException;
            // mostrar is never called on this path.
            log.error("ServicioMedida.guardar({})", object.toString(), e);
            throw new BeanException(e);
        }
    }

    @Override
    public Medida actualizar(Object object) {
        Medida medida = (Medida) object;
        try {
            MedidaCliente cliente = retrofit.create(MedidaCliente.class);

            String token = cognitoServicio.getToken();

            // Works like guardar but sends the Medida to the client's actualizar call; the result
            // is the Medida the server sends back, not the argument.
            Response<Medida> respuesta = cliente.actualizar(token, medida).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }

            return respuesta.body();
        } catch (Exception e) {
            log.error("ServicioMedida.actualizar({})", object.toString(), e);
            throw new BeanException(e);
        }
    }

    @Override
    public Boolean eliminar(Object object) {
        Medida medida = (Medida) object;

        try {
            MedidaCliente cliente = retrofit.create(MedidaCliente.class);

            String token = cognitoServicio.getToken();

            // Only the id is sent, so the rest of the Medida plays no part. A null argument passes
            // the cast but throws NullPointerException here, which the catch block reports and
            // rethrows.
            Response<Boolean> respuesta = cliente.eliminar(token, medida.getId()).execute();

            // A non-2xx status returns a null Boolean, so unboxing the result into a boolean would
            // throw.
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

            // Deletion errors are reported and then rethrown as ServicioExcepcion, with the
            // original as the cause.
            throw new ServicioExcepcion("Ocurrió un error eliminando medida", ex);
        }
    }
}
