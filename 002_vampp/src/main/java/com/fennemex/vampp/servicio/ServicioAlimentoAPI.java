/*
 * Implements ServicioAlimento over HTTP with Retrofit. Each call builds an AlimentoCliente proxy
 * from the injected retrofit instance, fetches a token from cognitoServicio and executes the
 * request synchronously. A response with a non-success status yields null; otherwise its body is
 * returned, and that body may itself be null. The two reads report failures through the
 * ventanaUtil window and throw ServicioExcepcion, while the three writes only log the error and
 * throw BeanException.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.AlimentoCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Alimento;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.LambdaUtil;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.persist.Transactional;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioAlimentoAPI implements ServicioAlimento {
    
    private static final Logger log = LoggerFactory.getLogger(ServicioAlimentoAPI.class);
    @Inject @LambdaUtil private Retrofit retrofit;
    @Inject private CognitoServicio cognitoServicio;
    @Inject private VentanaUtil ventanaUtil;

    @Override
    public List<Alimento> obtenerPorFinca() {
        try {
            AlimentoCliente cliente = retrofit.create(AlimentoCliente.class);
            
            // A token is fetched before every request and passed as the first argument of each
            // client call.
            String token = cognitoServicio.getToken();
            // The list is scoped by EntradaDatos.FINCA rather than by a caller argument. execute()
            // blocks the calling thread until the response arrives.
            Response<List<Alimento>> respuesta = cliente.obtenerPorFinca(token, EntradaDatos.FINCA).execute();

            // isSuccessful is false for any status outside 2xx; such a response, for example a
            // 404, returns null just as an empty result would.
            if (!respuesta.isSuccessful()) {
                return null;
            }
            
            return respuesta.body();

        } catch (Exception ex) {
            ex.printStackTrace();
            
            Map<String, String> variables = new HashMap<String, String>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(a -> {
                try {
                    variables.put(a.getName(), String.valueOf(a.get(this)));
                } catch (Exception e) {
                    // Ignore
                }
            });
            // Same report path as ServicioAlimentoBD: stack trace, reflective field snapshot, a
            // window carrying EXCEPCION and VARIABLES, then ServicioExcepcion.
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables); }});
            throw new ServicioExcepcion("Ocurrió un error obteniendo alimento por finca.", ex);
        }
    }
    
    @Override
    public Alimento obtenerPorNombre(String nombre) {
        try {
            AlimentoCliente cliente = retrofit.create(AlimentoCliente.class);
            
            String token = cognitoServicio.getToken();
            // Looks up by name within EntradaDatos.FINCA and returns the server's reply as it is.
            Response<Alimento> respuesta = cliente.obtenerPorNombre(token, EntradaDatos.FINCA, nombre).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }
            
            return respuesta.body();

        } catch (Exception ex) {
            ex.printStackTrace();
            
            Map<String, String> variables = new HashMap<String, String>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(a -> {
                try {
                    variables.put(a.getName(), String.valueOf(a.get(this)));
                } catch (Exception e) {
                    // Ignore
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables); }});
            throw new ServicioExcepcion("Ocurrió un error obteniendo alimento por nombre.", ex);
        }
    }
    
    @Override
    @Transactional
    public Alimento guardar(Object object) {
        // The cast runs outside the try, so a non-Alimento argument throws ClassCastException
        // directly instead of BeanException.
        Alimento alimento = (Alimento) object;

        try {
            AlimentoCliente cliente = retrofit.create(AlimentoCliente.class);
            
            String token = cognitoServicio.getToken();
            Response<Alimento> respuesta = cliente.guardar(token, alimento).execute();
            
            if (!respuesta.isSuccessful()) {
                return null;
            }
            
            return respuesta.body();
            
        } catch (Exception e) {
            // Write failures are logged only; no report window is opened on these paths.
            log.error("ServicioAlimento.guardar({})", object.toString(), e);
            throw new BeanException(e);
        }
    }
    
    @Override
    @Transactional
    public Alimento actualizar(Object object) {
        Alimento alimento = (Alimento) object;
        
        try {
            AlimentoCliente cliente = retrofit.create(AlimentoCliente.class);
            
            String token = cognitoServicio.getToken();
            Response<Alimento> respuesta = cliente.actualizar(token, alimento).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }
            
            return respuesta.body();
            
        } catch (Exception e) {
            log.error("ServicioAlimento.actualizar({})", object.toString(), e);
            throw new BeanException(e);
        }
    }
    
    @Override
    @Transactional
    public Boolean eliminar(Object object) {
        Alimento alimento = (Alimento) object;
        
        try {
            AlimentoCliente cliente = retrofit.create(AlimentoCliente.class);
            
            String token = cognitoServicio.getToken();
            // Only the id is sent. The Boolean body is returned, and a non-success status gives
            // null rather than false.
            Response<Boolean> respuesta = cliente.eliminar(token, alimento.getId()).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }
            
            return respuesta.body();
            
        } catch (Exception e) {
            log.error("ServicioAlimento.eliminar({})", object.toString(), e);
            throw new BeanException(e);
        }
    }
    
}
