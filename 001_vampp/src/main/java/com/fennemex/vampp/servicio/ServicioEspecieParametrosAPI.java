/*
 * Fetches EspecieParametros records from a remote HTTP API through a Retrofit client, and sends a
 * token from CognitoServicio with every request. Each of the three lookups takes the same path. It
 * builds the client from the injected Retrofit, gets a token, runs the call synchronously, and
 * returns the body on a 2xx status or null on any other status. Any exception in the try goes to a
 * shared catch shape. That catch snapshots this object's fields into a map, passes the map and the
 * exception to VentanaUtil.mostrar with the mail-sending controller, and rethrows as
 * ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.EspecieParametrosCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.EspecieParametros;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.LambdaUtil;
import com.fennemex.vampp.util.VentanaUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioEspecieParametrosAPI implements ServicioEspecieParametros {

  private static final Logger log = LoggerFactory.getLogger(ServicioEspecieParametrosAPI.class);
  @Inject
  private VentanaUtil ventanaUtil;
  @Inject
  @LambdaUtil
  private Retrofit retrofit;
  @Inject
  private CognitoServicio cognitoServicio;

  @Override
  public EspecieParametros obtenerEspecieCodigo(Integer especie, String codigo) {
    try {
      // A new client proxy is built on every call rather than cached, and the token is fetched
      // each time and passed as the first argument of the remote call.
      EspecieParametrosCliente servicio = retrofit.create(EspecieParametrosCliente.class);
      String token = cognitoServicio.getToken();
      Response<EspecieParametros> respuesta = servicio.obtenerEspecieCodigo(token, especie, codigo).execute();
      // A non-2xx status returns null instead of throwing, so null stands for both a missing
      // record and a rejected request; a 204 reply also gives null because body() is null then.
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception ex) {
      ex.printStackTrace();
      Map<String, String> variables = new HashMap<>();
      // Reads only the fields declared by the runtime class, including the static logger, not
      // inherited ones; a field that cannot be read is skipped and simply left out of the map.
      Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
        try {
          variables.put(campo.getName(), String.valueOf(campo.get(this)));
        } catch (Exception e) {
        }
      });
      ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
        {
          put("EXCEPCION", ex);
          put("VARIABLES", variables);
        }
      });
      // Rethrown after the window call, so the caller still sees the failure, wrapped with the
      // original exception as its cause.
      throw new ServicioExcepcion("Error al obtener EspecieCodigo", ex);
    }
  }

  @Override
  public EspecieParametros obtenerTipoEspecieCodigo(String tipoParametro, Integer especie, String codigo) {
    try {
      EspecieParametrosCliente servicio = retrofit.create(EspecieParametrosCliente.class);
      String token = cognitoServicio.getToken();
      Response<EspecieParametros> respuesta = servicio.obtenerTipoEspecieCodigo(token, tipoParametro, especie, codigo).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception ex) {
      ex.printStackTrace();
      Map<String, String> variables = new HashMap<>();
      Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
        try {
          variables.put(campo.getName(), String.valueOf(campo.get(this)));
        } catch (Exception e) {
        }
      });
      ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
        {
          put("EXCEPCION", ex);
          put("VARIABLES", variables);
        }
      });
      throw new ServicioExcepcion("Error al obtener EspecieCodigo", ex);
    }
  }

  @Override
  public EspecieParametros obtenerFincaCodigo(Integer idFinca, String codigo) {
    try {
      EspecieParametrosCliente servicio = retrofit.create(EspecieParametrosCliente.class);
      String token = cognitoServicio.getToken();
      // Looks up by farm id instead of species; apart from its message, the catch below matches
      // the other two lookups.
      Response<EspecieParametros> respuesta = servicio.obtenerFincaCodigo(token, idFinca, codigo).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception ex) {
      ex.printStackTrace();
      Map<String, String> variables = new HashMap<>();
      Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
        try {
          variables.put(campo.getName(), String.valueOf(campo.get(this)));
        } catch (Exception e) {
        }
      });
      ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
        {
          put("EXCEPCION", ex);
          put("VARIABLES", variables);
        }
      });
      throw new ServicioExcepcion("Error al obtener EspecieParametros por FincaCodigo", ex);
    }
  }
}
