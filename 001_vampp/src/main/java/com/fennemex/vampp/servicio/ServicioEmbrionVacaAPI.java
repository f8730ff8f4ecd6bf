/*
 * Reads and writes cow embryo records through a remote HTTP API instead of a local database. Each
 * method builds a Retrofit client for EmbrionVacaCliente, gets a token from CognitoServicio, sends
 * it with the request and runs the call synchronously. A response without a success status comes
 * back as null, and a thrown exception is rethrown as ServicioExcepcion or BeanException. On
 * failure, actualizar and eliminar also collect this object's field values by reflection and open
 * an email window with the exception before they rethrow.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.EmbrionVacaCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.EmbrionVaca;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.LambdaUtil;
import com.fennemex.vampp.modelo.ControlEntradaDatosEmbrionesModelo;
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

public class ServicioEmbrionVacaAPI implements ServicioEmbrionVaca {

    private static final Logger log = LoggerFactory.getLogger(ServicioEmbrionVacaAPI.class);

    @Inject @LambdaUtil private Retrofit retrofit;
    @Inject private CognitoServicio cognitoServicio;
    @Inject private VentanaUtil ventanaUtil;

    @Override
    public EmbrionVaca obtenerPorIdAnimalFecha(Integer idAnimal, Date fecha) {

        // The API expects dates as yyyy-MM-dd text, so the time of day is dropped. The formatter
        // is built fresh on each call rather than shared, because SimpleDateFormat is not
        // thread-safe. This runs before the try, so a failure here is not wrapped in
        // ServicioExcepcion.
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);

        try {

            EmbrionVacaCliente cliente = retrofit.create(EmbrionVacaCliente.class);
            String token               = cognitoServicio.getToken();
            // execute() blocks the calling thread until the HTTP call finishes. The token goes
            // first on every request.
            Response<EmbrionVaca> respuesta=cliente.obtenerPorIdAnimalFecha(token,idAnimal,txtFecha).execute();        
            
            // A status outside 2xx gives the caller null, the same result as a successful response
            // with an empty body.
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();            
             
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure is wrapped, including one while getting the token or building the
            // client.
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta",ex);
        }
    }
    
    @Override
    public List<ControlEntradaDatosEmbrionesModelo> obtenerPorPeriodo(Date fechaInicial, Date fechaFinal) {
        
        String txtFechaInicial = new SimpleDateFormat("yyyy-MM-dd").format(fechaInicial);
        String txtFechaFinal   = new SimpleDateFormat("yyyy-MM-dd").format(fechaFinal);
        
        try {
    
            EmbrionVacaCliente cliente = retrofit.create(EmbrionVacaCliente.class);
            String token               = cognitoServicio.getToken();
            // The farm is always EntradaDatos.FINCA, so the caller cannot query another farm
            // through this method.
            Response<List<ControlEntradaDatosEmbrionesModelo>> respuesta=cliente.obtenerPorPeriodo(token,EntradaDatos.FINCA,txtFechaInicial,txtFechaFinal).execute();        
            
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();            
            
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta",ex);
        }
    }    

    @Override
    @Transactional
    public EmbrionVaca guardar(Object object) {
        
        // The cast is outside the try, so an object of the wrong type throws ClassCastException
        // without being logged or wrapped.
        EmbrionVaca embrionVaca = (EmbrionVaca) object;
                
        try {
            
            EmbrionVacaCliente cliente = retrofit.create(EmbrionVacaCliente.class);
            String token               = cognitoServicio.getToken();
            Response<EmbrionVaca> respuesta=cliente.guardar(token,embrionVaca).execute();        
            
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();

        } catch (Exception e) {
            // Logs the whole entity through toString() along with the stack trace, then wraps the
            // error in BeanException rather than ServicioExcepcion.
            log.error("ServicioEmbrionVaca.guardar({})",object.toString(),e);
            throw new BeanException(e);
        }    
    }

    @Override
    @Transactional
    public EmbrionVaca actualizar(Object object) {

        EmbrionVaca embrionVaca = (EmbrionVaca) object;

        try {

            EmbrionVacaCliente cliente = retrofit.create(EmbrionVacaCliente.class);
            String token               = cognitoServicio.getToken();
            Response<EmbrionVaca> respuesta=cliente.actualizar(token,embrionVaca).execute();            
            
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();                        
            
        } catch (Exception ex) {
            
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<>();
            // Copies each field declared on the runtime class into a name-to-text map for the
            // error report. A field that cannot be read is skipped silently, so one bad field
            // never stops the report.
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(a -> {
                try {
                    variables.put(a.getName(), String.valueOf(a.get(this)));
                } catch (Exception e) {

                }
            });
            // Opens the email window with the exception under EXCEPCION and the field map under
            // VARIABLES. The exception below is thrown after this call returns.
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });            
            
            throw new ServicioExcepcion("Ocurrió un error guardando EmbrionVaca",ex);
        }        
    }

    @Override
    @Transactional
    public Boolean eliminar(Object object) {

        EmbrionVaca embrionVaca = (EmbrionVaca) object;

        try {

            EmbrionVacaCliente cliente = retrofit.create(EmbrionVacaCliente.class);
            String token               = cognitoServicio.getToken();
            // Only the id goes to the API, so the rest of the entity's state does not affect the
            // delete.
            Response<Boolean> respuesta=cliente.eliminar(token,embrionVaca.getId()).execute();
            
            if (respuesta.isSuccessful()) {
                return respuesta.body();
            } else {
                System.err.println("Error HTTP: " + respuesta.code());
                // If reading the error body throws IOException, the catch below handles it, which
                // opens the report window and throws ServicioExcepcion.
                System.err.println("Error body: " + respuesta.errorBody().string());
            }
            return null;
                    
        } catch (Exception ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(a -> {
                try {
                    variables.put(a.getName(), String.valueOf(a.get(this)));
                } catch (Exception e) {

                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });            
            
            throw new ServicioExcepcion("Ocurrió un error eliminando el embrion vaca",ex);
        }         
    }

}
