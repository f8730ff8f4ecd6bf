/*
 * Serves ProductoPrincipioActivo data through a remote HTTP API instead of the database. Each call
 * builds a ProductoPrincipioActivoCliente from the injected Retrofit instance, gets a token from
 * cognitoServicio and runs the request synchronously with execute. A non-2xx status yields null in
 * both methods, while an IOException opens the email error window and returns null in
 * obtenerPorProducto, but is logged and rethrown as BeanException in guardar. truncarTabla does
 * nothing here.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.ProductoPrincipioActivoCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.ProductoPrincipioActivo;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.guice.LambdaUtil;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.persist.Transactional;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Servicio ProductoPrincipioActivo.
 * 
 */
public class ServicioProductoPrincipioActivoAPI implements ServicioProductoPrincipioActivo {

    private static final Logger log = LoggerFactory.getLogger(ServicioProductoPrincipioActivoAPI.class);

    @Inject
    @LambdaUtil
    private Retrofit            retrofit;

    @Inject
    private CognitoServicio     cognitoServicio;

    @Inject
    private VentanaUtil         ventanaUtil;

    @Override
    public List<ProductoPrincipioActivo> obtenerPorProducto(Integer idProducto) {
        Call<List<ProductoPrincipioActivo>> call;
        Response<List<ProductoPrincipioActivo>> respuesta;
        try {
            ProductoPrincipioActivoCliente cliente = retrofit.create(ProductoPrincipioActivoCliente.class);
            // A new token is requested on every call and passed as the first argument of the
            // client method.
            String token = cognitoServicio.getToken();
            call = cliente.obtenerPorProducto(token, idProducto);
            respuesta = call.execute();
            // Any status outside 200–299 returns null, like a network failure, but opens no
            // window.
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (IOException ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            List<Field> declaredFields = Arrays.asList(this.getClass().getDeclaredFields());
            declaredFields.forEach(a -> {
                try {
                    variables.put(a.getName(), String.valueOf(a.get(this)));
                } catch (Exception ex2) {}
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {

                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            return null;
        }
    }

    /**
     * Does nothing, so the stored rows stay as they are when this implementation is the one bound.
     */
    @Override
    @Transactional
    public void truncarTabla() {
        // No implementado
    }

    /**
     * The cast to ProductoPrincipioActivo happens before the try, so an argument of another type
     * throws ClassCastException uncaught.
     */
    @Override
    @Transactional
    public ProductoPrincipioActivo guardar(Object object) {
        // Parámetros
        ProductoPrincipioActivo productoPrincipioActivo = (ProductoPrincipioActivo) object;
        Call<ProductoPrincipioActivo> call;
        Response<ProductoPrincipioActivo> respuesta;
        try {
            ProductoPrincipioActivoCliente cliente = retrofit.create(ProductoPrincipioActivoCliente.class);
            String token = cognitoServicio.getToken();
            call = cliente.guardar(token, productoPrincipioActivo);
            respuesta = call.execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (IOException e) {
            // IOException is logged with the object's text and wrapped in BeanException, whereas
            // an unsuccessful status only returns null.
            log.error("ServicioProductoPrincipioActivo.guardar({})", object.toString(), e);
            throw new BeanException(e);
        }
    }
}
