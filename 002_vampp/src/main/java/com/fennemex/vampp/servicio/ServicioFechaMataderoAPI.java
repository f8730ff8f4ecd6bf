/*
 * Implements ServicioFechaMatadero by calling a remote HTTP service through the Retrofit interface
 * FechaMataderoCliente. Every method follows the same steps: build a client from the injected
 * Retrofit instance, fetch a token from cognitoServicio, run the call synchronously with
 * execute(), and return the response body. A response outside the 2xx range yields null rather
 * than an exception, so callers must check for null. Exceptions are wrapped: the lookups throw
 * ServicioExcepcion, while the writes log first and throw BeanException.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.FechaMataderoCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.FechaMatadero;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.LambdaUtil;
import com.fennemex.vampp.modelo.Seleccion;
import com.google.inject.persist.Transactional;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioFechaMataderoAPI implements ServicioFechaMatadero {

  private static final Logger log = LoggerFactory.getLogger(ServicioFechaMataderoAPI.class);

  @Inject
  @LambdaUtil
  private Retrofit retrofit;

  /**
   * Source of the token passed as the first argument of every client call; a token is requested
   * again on each method call.
   */
  @Inject
  private CognitoServicio cognitoServicio;

  @Override
  public FechaMatadero obtenerPorId(Integer id) {
    try {
      final FechaMataderoCliente cliente = retrofit.create(FechaMataderoCliente.class);
      final String token = cognitoServicio.getToken();
      final Response<FechaMatadero> respuesta = cliente.obtener(token, id).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
    }
  }

  @Override
  @Transactional
  public FechaMatadero guardar(Object object) {
    final FechaMatadero fechaMatadero = (FechaMatadero) object;
    try {
      final FechaMataderoCliente cliente = retrofit.create(FechaMataderoCliente.class);
      final String token = cognitoServicio.getToken();
      final Response<FechaMatadero> respuesta = cliente.guardar(token, fechaMatadero).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception e) {
      log.error("ServicioFechaMatadero.guardarFechaMatadero({})", fechaMatadero.toString(), e);
      throw new BeanException(e);
    }
  }

  @Override
  @Transactional
  public FechaMatadero actualizar(Object object) {
    final FechaMatadero fechaMatadero = (FechaMatadero) object;
    try {
      final FechaMataderoCliente cliente = retrofit.create(FechaMataderoCliente.class);
      final String token = cognitoServicio.getToken();
      final Response<FechaMatadero> respuesta = cliente.actualizar(token, fechaMatadero).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception e) {
      log.error("ServicioFechaMatadero.actualizar({})", object.toString(), e);
      throw new BeanException(e);
    }
  }

  @Override
  @Transactional
  public Boolean eliminar(Object object) {
    final FechaMatadero fechaMatadero = (FechaMatadero) object;
    try {
      final FechaMataderoCliente cliente = retrofit.create(FechaMataderoCliente.class);
      final String token = cognitoServicio.getToken();
      final Response<Boolean> respuesta = cliente.eliminar(token, fechaMatadero.getId()).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception e) {
      log.error("ServicioFechaMatadero.eliminar({})", object.toString(), e);
      throw new BeanException(e);
    }
  }

  @Override
  public List<FechaMatadero> obtenerPorFinca(String sexo) {
    try {
      final FechaMataderoCliente cliente = retrofit.create(FechaMataderoCliente.class);
      final String token = cognitoServicio.getToken();
      final Response<List<FechaMatadero>> respuesta = cliente.obtenerPorFinca(token, EntradaDatos.FINCA, sexo).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
    }
  }

  @Override
  public List<Seleccion> obtenerFechas(String sexo, String seleccion) {
    try {
      final FechaMataderoCliente cliente = retrofit.create(FechaMataderoCliente.class);
      final String token = cognitoServicio.getToken();
      final Response<List<Seleccion>> respuesta = cliente.obtenerFechas(token, EntradaDatos.FINCA, sexo, seleccion).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
    }
  }

  @Override
  public FechaMatadero obtenerFecha(Date fecha, String guia, String sexo) {
    // The date travels as text: four-digit year, month and day joined by hyphens, in the JVM
    // default time zone. A new SimpleDateFormat per call avoids sharing that non-thread-safe
    // class. Formatting runs before the try, so a null fecha throws NullPointerException outside
    // the ServicioExcepcion wrapping.
    final String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
    try {
      final FechaMataderoCliente cliente = retrofit.create(FechaMataderoCliente.class);
      final String token = cognitoServicio.getToken();
      final Response<FechaMatadero> respuesta = cliente.obtenerFecha(token, EntradaDatos.FINCA, txtFecha, guia, sexo).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
    }
  }

  @Override
  public List<Seleccion> obtenerGuiasFecha(Date fecha, String sexo) {
    final String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
    try {
      final FechaMataderoCliente cliente = retrofit.create(FechaMataderoCliente.class);
      final String token = cognitoServicio.getToken();
      final Response<List<Seleccion>> respuesta = cliente.obtenerGuiasFecha(token, EntradaDatos.FINCA, txtFecha, sexo).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
    }
  }
}
