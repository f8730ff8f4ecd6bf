/*
 * Implements ServicioFechaMedida over HTTP. Each method creates a FechaMedidaCliente from the
 * injected Retrofit instance, gets a token from cognitoServicio, executes the call synchronously
 * and returns the response body, or null when the status is not 2xx. obtenerPorFinca and
 * obtenerFechas take the farm id from the caller, while the date lookups use EntradaDatos.FINCA.
 * On failure, eliminar, obtenerFechaAnterior and obtenerUltimaFecha collect this object's field
 * values and open a window through ventanaUtil before throwing ServicioExcepcion. The other
 * methods print the stack trace and throw BeanException for writes or ServicioExcepcion for
 * lookups.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.FechaMedidaCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.FechaMedida;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.LambdaUtil;
import com.fennemex.vampp.modelo.Seleccion;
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

public class ServicioFechaMedidaAPI implements ServicioFechaMedida {

  private static final Logger log = LoggerFactory.getLogger(ServicioFechaMedidaAPI.class);

  @Inject
  @LambdaUtil
  private Retrofit retrofit;

  @Inject
  private CognitoServicio cognitoServicio;

  /**
   * Used only on the failure paths of eliminar, obtenerFechaAnterior and obtenerUltimaFecha, where
   * it opens the EnviarCorreoElectronicoControlador window.
   */
  @Inject
  private VentanaUtil ventanaUtil;

  @Override
  @Transactional
  public FechaMedida guardar(Object object) {
    final FechaMedida fechaMedida = (FechaMedida) object;
    try {
      final FechaMedidaCliente cliente = retrofit.create(FechaMedidaCliente.class);
      final String token = cognitoServicio.getToken();
      final Response<FechaMedida> respuesta = cliente.guardar(token, fechaMedida).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception e) {
      log.error("ServicioFechaMedida.guardar({})", object.toString(), e);
      throw new BeanException(e);
    }
  }

  @Override
  @Transactional
  public FechaMedida actualizar(Object object) {
    final FechaMedida fechaMedida = (FechaMedida) object;
    try {
      final FechaMedidaCliente cliente = retrofit.create(FechaMedidaCliente.class);
      final String token = cognitoServicio.getToken();
      final Response<FechaMedida> respuesta = cliente.actualizar(token, fechaMedida).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new BeanException(ex);
    }
  }

  @Override
  @Transactional
  public Boolean eliminar(Object object) {
    final FechaMedida fechaMedida = (FechaMedida) object;
    try {
      final FechaMedidaCliente cliente = retrofit.create(FechaMedidaCliente.class);
      final String token = cognitoServicio.getToken();
      final Response<Boolean> respuesta = cliente.eliminar(token, fechaMedida.getId()).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception ex) {
      ex.printStackTrace();
      // Builds a name-to-text map of every field declared on getClass(), including the static
      // logger. String.valueOf turns a null value into "null", and a field that cannot be read is
      // skipped silently.
      final Map<String, String> variables = new HashMap<>();
      Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
        try { variables.put(campo.getName(), String.valueOf(campo.get(this))); } catch (Exception ex1) { /** IGNORAR */}
      });
      // Hands the exception and the field map to the window under the keys EXCEPCION and
      // VARIABLES. ServicioExcepcion is thrown only after mostrar returns, so an exception raised
      // inside mostrar propagates in its place.
      ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
        put("EXCEPCION", ex);
        put("VARIABLES", variables);
      }});
      throw new ServicioExcepcion("Ocurrió un error eliminando fechaMedida", ex);
    }
  }

  @Override
  public FechaMedida obtenerPorId(Integer id) {
    try {
      final FechaMedidaCliente cliente = retrofit.create(FechaMedidaCliente.class);
      final String token = cognitoServicio.getToken();
      final Response<FechaMedida> respuesta = cliente.obtener(token, id).execute();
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
  public List<FechaMedida> obtenerPorFinca(Integer idFinca) {
    try {
      final FechaMedidaCliente cliente = retrofit.create(FechaMedidaCliente.class);
      final String token = cognitoServicio.getToken();
      final Response<List<FechaMedida>> respuesta = cliente.obtenerPorFinca(token, idFinca).execute();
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
  public List<Seleccion> obtenerFechas(Integer idFinca, String seleccion) {
    try {
      final FechaMedidaCliente cliente = retrofit.create(FechaMedidaCliente.class);
      final String token = cognitoServicio.getToken();
      final Response<List<Seleccion>> respuesta = cliente.obtenerFechas(token, idFinca, seleccion).execute();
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
  public Date obtenerFechaAnterior(Date fechaActual) {
    final String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaActual);
    try {
      final FechaMedidaCliente cliente = retrofit.create(FechaMedidaCliente.class);
      final String token = cognitoServicio.getToken();
      final Response<Date> respuesta = cliente.obtenerFechaAnterior(token, EntradaDatos.FINCA, txtFecha).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception ex) {
      ex.printStackTrace();
      final Map<String, String> variables = new HashMap<>();
      Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
        try { variables.put(campo.getName(), String.valueOf(campo.get(this))); } catch (Exception ex1) { /** IGNORAR */}
      });
      ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
        put("EXCEPCION", ex);
        put("VARIABLES", variables);
      }});
      throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
    }
  }

  @Override
  public Date obtenerUltimaFecha() {
    try {
      final FechaMedidaCliente cliente = retrofit.create(FechaMedidaCliente.class);
      final String token = cognitoServicio.getToken();
      final Response<Date> respuesta = cliente.obtenerUltimaFecha(token, EntradaDatos.FINCA).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception ex) {
      ex.printStackTrace();
      final Map<String, String> variables = new HashMap<>();
      Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
        try { variables.put(campo.getName(), String.valueOf(campo.get(this))); } catch (Exception ex1) { /** IGNORAR */}
      });
      ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
        put("EXCEPCION", ex);
        put("VARIABLES", variables);
      }});
      throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
    }
  }

  @Override
  public FechaMedida obtenerFecha(Date fecha) {
    final String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
    try {
      final FechaMedidaCliente cliente = retrofit.create(FechaMedidaCliente.class);
      final String token = cognitoServicio.getToken();
      final Response<FechaMedida> respuesta = cliente.obtenerFecha(token, EntradaDatos.FINCA, txtFecha).execute();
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
