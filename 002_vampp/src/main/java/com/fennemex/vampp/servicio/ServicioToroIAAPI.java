/*
 * Implements the ToroIA lookups over HTTP. Each call builds a ToroIACliente from the injected
 * @Lambda Retrofit instance, fetches a token from CognitoServicio and runs the request
 * synchronously with execute. A response without a successful status gives null. Transport or
 * client errors are printed and rethrown as ServicioExcepcion, with no error window.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.ToroIACliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.entidad.ToroIA;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.modelo.Seleccion;

import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioToroIAAPI implements ServicioToroIA {

  private static final Logger log = LoggerFactory.getLogger(ServicioToroIAAPI.class);
  @Inject
  @Lambda
  private Retrofit retrofit;
  @Inject
  private CognitoServicio cognitoServicio;

  @Override
  public ToroIA obtenerPorId(Integer id) {
    try {
      // A new client proxy is created and a new token fetched on every call; this class caches
      // neither.
      ToroIACliente cliente = retrofit.create(ToroIACliente.class);
      String token = cognitoServicio.getToken();
      Response<ToroIA> respuesta = cliente.obtener(token, id).execute();
      // Any status outside the 2xx range returns null instead of throwing, so callers get the same
      // null for every failed status.
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta de toroIA por id", ex);
    }
  }

  @Override
  public ToroIA obtenerPorCodigo(String codigo) {
    try {
      ToroIACliente cliente = retrofit.create(ToroIACliente.class);
      String token = cognitoServicio.getToken();
      Response<ToroIA> respuesta = cliente.obtenerPorCodigo(token, codigo).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta de toro", ex);
    }
  }

  @Override
  public List<Seleccion> obtenerTorosCodigo(String codigo) {
    try {
      ToroIACliente cliente = retrofit.create(ToroIACliente.class);
      String token = cognitoServicio.getToken();
      // The Seleccion list is returned as the server built it; nothing here formats or sorts it.
      Response<List<Seleccion>> respuesta = cliente.obtenerTorosCodigo(token, codigo).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta de toro", ex);
    }
  }

  @Override
  public List<Seleccion> obtenerTorosNombre(String nombre) {
    try {
      ToroIACliente cliente = retrofit.create(ToroIACliente.class);
      String token = cognitoServicio.getToken();
      Response<List<Seleccion>> respuesta = cliente.obtenerTorosNombre(token, nombre).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta de toro", ex);
    }
  }

}
