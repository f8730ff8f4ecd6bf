/*
 * Reads life zones from a remote HTTP service through Retrofit and attaches a CognitoServicio
 * token to each request. Every method builds a ZonaVidaCliente proxy, runs the call synchronously,
 * and returns the body, or null when the HTTP status is not successful. On an I/O failure, each
 * method prints the stack trace, snapshots this object's fields by reflection, and opens an email
 * window with the exception and that snapshot. After that window the two single-zone lookups throw
 * ServicioExcepcion, while the list lookup returns null, so callers must handle both outcomes.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.ZonaVidaCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.ZonaVida;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.LambdaUtil;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.util.VentanaUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioZonaVidaAPI implements ServicioZonaVida {

    private static final Logger log = LoggerFactory.getLogger(ServicioZonaVidaAPI.class);

    /**
     * Shared by all three methods; a new client proxy is created from it on each call.
     */
    @Inject @LambdaUtil private Retrofit retrofit;
    @Inject private CognitoServicio cognitoServicio;
    @Inject private VentanaUtil ventanaUtil;

    @Override
    public com.fennemex.vampp.entidad.ZonaVida obtenerPorId(Integer idZonaVida) {

        try {

            ZonaVidaCliente zonaVidaCliente = retrofit.create(ZonaVidaCliente.class);
            String token = cognitoServicio.getToken();
            // The call blocks until the response arrives or the transport fails with IOException.
            Response<com.fennemex.vampp.entidad.ZonaVida> response = zonaVidaCliente.obtener(token, idZonaVida).execute();
            
            // isSuccessful is true only for codes 200 to 299, so a 404 or a 500 returns null here
            // without logging anything, and a missing zone looks the same as any other HTTP error.
            if (!response.isSuccessful()){
                return null;
            }

            com.fennemex.vampp.entidad.ZonaVida zonaVida = response.body();
            return zonaVida;
            
        } catch (IOException ex) {
            
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<>();
            // Fields that cannot be read are left out without notice, so the map can be partial.
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception ignored) {}
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            // Unlike the HTTP error path, a transport failure ends in an exception after the
            // window has been shown, with the IOException kept as the cause.
            throw new ServicioExcepcion("Ocurrió un error obteniendo animal", ex);
        }  
    }
    
    @Override
    public com.fennemex.vampp.entidad.ZonaVida obtenerPorNumero(Integer numero) {

        try {

            ZonaVidaCliente zonaVidaCliente = retrofit.create(ZonaVidaCliente.class);
            String token = cognitoServicio.getToken();
            // Same flow as obtenerPorId, but keyed by the zone number instead of the id.
            Response<com.fennemex.vampp.entidad.ZonaVida> response = zonaVidaCliente.obtenerPorNumero(token, numero).execute();
            
            if (!response.isSuccessful()){
                return null;
            }

            com.fennemex.vampp.entidad.ZonaVida zonaVida = response.body();
            return zonaVida;

        } catch (IOException ex) {

            ex.printStackTrace();

            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception ignored) {}
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            // Thrown after the window, as in obtenerPorId.
            throw new ServicioExcepcion("Ocurrió un error obteniendo animal", ex);
        }
    }

    @Override
    public List<Seleccion> obtenerZonasVida() {

        try {

            ZonaVidaCliente zonaVidaCliente = retrofit.create(ZonaVidaCliente.class);
            String token = cognitoServicio.getToken();
            // The list already arrives as Seleccion entries, so no mapping happens here, unlike in
            // ServicioZonaVidaBD.
            Response<List<Seleccion>> response = zonaVidaCliente.obtenerZonasVida(token).execute();
            
            if (!response.isSuccessful()){
                return null;
            }

            List<Seleccion> zonasVida = response.body();
            return zonasVida;

        } catch (IOException ex) {
            
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception ignored) {}
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            // This method returns null after the window instead of throwing, so a null result can
            // mean either an HTTP error or a transport failure.
            return null;
        }
    }
}
