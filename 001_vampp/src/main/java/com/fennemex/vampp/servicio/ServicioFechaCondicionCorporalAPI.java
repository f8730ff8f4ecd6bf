/*
 * Calls a remote API for FechaCondicionCorporal records through a Retrofit client built from the
 * @Lambda-qualified Retrofit, sending a CognitoServicio token on every request. The calls cover
 * save, update, delete and several lookups. Each method runs its request synchronously, returns
 * null on any non-2xx status and otherwise returns the decoded body. Date arguments are turned
 * into yyyy-MM-dd text first. Errors are handled per method: guardar logs, actualizar prints, and
 * both throw BeanException; eliminar and obtenerFechaUltimoRegistro also pass a field snapshot to
 * VentanaUtil.mostrar before throwing ServicioExcepcion; the remaining lookups print and throw
 * ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.FechaCondicionCorporalCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.FechaCondicionCorporal;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.modelo.Seleccion;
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

public class ServicioFechaCondicionCorporalAPI implements ServicioFechaCondicionCorporal {

  private static final Logger log = LoggerFactory.getLogger(ServicioFechaCondicionCorporalAPI.class);
  @Inject
  private VentanaUtil ventanaUtil;
  @Inject
  @Lambda
  private Retrofit retrofit;
  @Inject
  private CognitoServicio cognitoServicio;

  @Override
  public FechaCondicionCorporal guardar(FechaCondicionCorporal fechaCondicionCorporal) {
    try {
      FechaCondicionCorporalCliente servicio = retrofit.create(FechaCondicionCorporalCliente.class);
      String token = cognitoServicio.getToken();
      Response<FechaCondicionCorporal> respuesta = servicio.guardar(token, fechaCondicionCorporal).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception e) {
      // The exception is the last argument, after the one placeholder, so SLF4J prints its stack
      // trace along with the record's text before it is rethrown as BeanException.
      log.error("ServicioFechaCondicionCorporal.guardar({})", fechaCondicionCorporal.toString(), e);
      throw new BeanException(e);
    }
  }

  @Override
  public FechaCondicionCorporal actualizar(Object object) {
    // The cast runs before the try, so an argument of another type throws ClassCastException
    // directly instead of being wrapped as BeanException.
    FechaCondicionCorporal fechaCondicionCorporal = (FechaCondicionCorporal) object;
    try {
      FechaCondicionCorporalCliente servicio = retrofit.create(FechaCondicionCorporalCliente.class);
      String token = cognitoServicio.getToken();
      Response<FechaCondicionCorporal> respuesta = servicio.actualizar(token, fechaCondicionCorporal).execute();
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
  public Boolean eliminar(Object object) {
    FechaCondicionCorporal fechaCondicionCorporal = (FechaCondicionCorporal) object;
    try {
      FechaCondicionCorporalCliente servicio = retrofit.create(FechaCondicionCorporalCliente.class);
      String token = cognitoServicio.getToken();
      Response<Integer> respuesta = servicio.eliminar(token, fechaCondicionCorporal.getId()).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      // Only the id is sent. A positive integer gives true, and zero or a negative gives false,
      // while a non-2xx status makes this Boolean method return null. A 2xx with no body makes the
      // unboxing throw NullPointerException, which the catch reports and wraps like any other
      // failure.
      return respuesta.body() > 0;
    } catch (Exception ex) {
      ex.printStackTrace();
      Map<String, String> variables = new HashMap<>();
      // When the runtime class is this one, the snapshot covers the logger, ventanaUtil, retrofit
      // and cognitoServicio, each turned to text with String.valueOf.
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
      throw new ServicioExcepcion("Ocurrió un error eliminando fecha de condicion corporal", ex);
    }
  }

  @Override
  public FechaCondicionCorporal obtenerUltimaFechaCondicionCorporalPorFinca(Integer idFinca) {
    try {
      FechaCondicionCorporalCliente servicio = retrofit.create(FechaCondicionCorporalCliente.class);
      String token = cognitoServicio.getToken();
      Response<FechaCondicionCorporal> respuesta = servicio.obtenerUltimaFechaCondicionCorporalPorFinca(token, idFinca).execute();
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
  public List<Seleccion> obtenerFechas(Integer idFinca, String tipo) {
    try {
      FechaCondicionCorporalCliente servicio = retrofit.create(FechaCondicionCorporalCliente.class);
      String token = cognitoServicio.getToken();
      // Any non-2xx status returns null rather than an empty list.
      Response<List<Seleccion>> respuesta = servicio.obtenerFechas(token, idFinca, tipo).execute();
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
  public FechaCondicionCorporal obtenerPorId(Integer id) {
    try {
      FechaCondicionCorporalCliente servicio = retrofit.create(FechaCondicionCorporalCliente.class);
      String token = cognitoServicio.getToken();
      Response<FechaCondicionCorporal> respuesta = servicio.obtener(token, id).execute();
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
  public FechaCondicionCorporal obtenerPorFincaYFecha(Integer idFinca, Date fecha) {
    // Formatted before the try, so a null fecha throws NullPointerException unwrapped. The pattern
    // drops the time, and the day is taken in the JVM's default time zone, so two instants on the
    // same local day produce the same text.
    String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
    try {
      FechaCondicionCorporalCliente servicio = retrofit.create(FechaCondicionCorporalCliente.class);
      String token = cognitoServicio.getToken();
      Response<FechaCondicionCorporal> respuesta = servicio.obtenerPorFincaYFecha(token, idFinca, txtFecha).execute();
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
  public Date obtenerFechaUltimoRegistro(Date fechaRegistro) {
    String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaRegistro);
    try {
      FechaCondicionCorporalCliente servicio = retrofit.create(FechaCondicionCorporalCliente.class);
      String token = cognitoServicio.getToken();
      // The farm comes from EntradaDatos.FINCA rather than an argument, and the client's converter
      // decodes the body straight to Date.
      Response<Date> respuesta = servicio.obtenerFechaUltimoRegistro(token, EntradaDatos.FINCA, txtFecha).execute();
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
      throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
    }
  }
}
