/*
 * Serves body-condition records by forwarding each call to a remote HTTP API through a Retrofit
 * client. Every method creates a CondicionCorporalCliente from the injected Retrofit, gets a token
 * from CognitoServicio, runs the call synchronously and returns the response body on a successful
 * status. Date arguments are sent as yyyy-MM-dd text, and several farm-wide calls send
 * EntradaDatos.FINCA as the farm. On a failed status a method returns null, 0 or false, depending
 * on the method. On an exception, some methods log through util.guardarError and return null or
 * false, and the others log and rethrow it as ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.CondicionCorporalCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.CondicionCorporal;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.modelo.CondicionCorporalModelo;
import com.fennemex.vampp.util.Util;
import com.google.inject.persist.Transactional;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioCondicionCorporalAPI implements ServicioCondicionCorporal {

  private static final Logger log = LoggerFactory.getLogger(ServicioCondicionCorporalAPI.class);

  @Inject
  private Util util;

  @Inject
  @Lambda
  private Retrofit retrofit;

  /**
   * Supplies the token that is passed as the first argument of every client call.
   */
  @Inject
  private CognitoServicio cognitoServicio;

  @Override
  public List<CondicionCorporal> obtenerPorIdAnimal(Integer idAnimal) {
    // Null means either a failed HTTP status or an exception, so callers cannot tell the two apart
    // from the return value.
    try {
      CondicionCorporalCliente cliente = retrofit.create(CondicionCorporalCliente.class);
      String token = cognitoServicio.getToken();

      // execute() blocks the calling thread until the response arrives.
      Response<List<CondicionCorporal>> respuesta = cliente
          .obtenerPorIdAnimal(token, idAnimal).execute();

      if (respuesta.isSuccessful()) {
        return respuesta.body();
      } else {
        System.err.println("Error HTTP: " + respuesta.code());
        // Reading the error body can throw IOException, which the catch below logs before
        // returning null.
        System.err.println("Error body: " + respuesta.errorBody().string());
        return null;
      }
    } catch (Exception ex) {
      util.guardarError(ex);
      return null;
    }
  }

  @Override
  public CondicionCorporal obtenerPorAnimalFecha(Integer idAnimal, Date fecha) {
    // The date is formatted before the try, so a null fecha throws out of the method instead of
    // returning null; a new formatter per call means no SimpleDateFormat instance is shared
    // between threads.
    String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
    try {
      CondicionCorporalCliente cliente = retrofit.create(CondicionCorporalCliente.class);
      String token = cognitoServicio.getToken();
      Response<CondicionCorporal> respuesta = cliente.obtenerPorAnimalFecha(token, idAnimal, txtFecha).execute();
      // Unlike obtenerPorIdAnimal, a failed status here returns null without printing anything.
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception ex) {
      util.guardarError(ex);
      return null;
    }
  }

  @Override
  public List<CondicionCorporal> obtenerPorAnimal(Integer idAnimal) {
    try {
      CondicionCorporalCliente cliente = retrofit.create(CondicionCorporalCliente.class);
      String token = cognitoServicio.getToken();
      Response<List<CondicionCorporal>> respuesta = cliente.obtenerPorAnimal(token, idAnimal).execute();
      if (respuesta.isSuccessful()) {
        return respuesta.body();
      } else {
        System.err.println("Error HTTP: " + respuesta.code());
        System.err.println("Error body: " + respuesta.errorBody().string());
        return null;
      }
    } catch (Exception ex) {
      util.guardarError(ex);
      return null;
    }
  }

  @Override
  public List<CondicionCorporalModelo> obtenerPorFecha(Date fecha) {
    String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
    try {
      CondicionCorporalCliente cliente = retrofit.create(CondicionCorporalCliente.class);
      String token = cognitoServicio.getToken();
      // The farm comes from EntradaDatos.FINCA, not from a parameter, so every call queries that
      // same farm.
      Response<List<CondicionCorporalModelo>> respuesta = cliente
          .obtenerPorFecha(token, EntradaDatos.FINCA, txtFecha).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception ex) {
      util.guardarError(ex);
      return null;
    }
  }

  @Override
  public List<Animal> obtenerAnimalesRegistrados(Date fechaRegistro) {
    String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaRegistro);
    try {
      CondicionCorporalCliente cliente = retrofit.create(CondicionCorporalCliente.class);
      String token = cognitoServicio.getToken();
      Response<List<Animal>> respuesta = cliente
          .obtenerAnimalesRegistrados(token, EntradaDatos.FINCA, txtFecha).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception ex) {
      util.guardarError(ex);
      return null;
    }
  }

  @Override
  public CondicionCorporalModelo obtenerCondicionAnterior(Integer idAnimal, Date fecha) {
    String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
    try {
      CondicionCorporalCliente cliente = retrofit.create(CondicionCorporalCliente.class);
      String token = cognitoServicio.getToken();
      Response<CondicionCorporalModelo> respuesta = cliente
          .obtenerCondicionAnterior(token, idAnimal, txtFecha).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de madres", ex);
    }
  }

  @Override
  public Date obtenerUltimaFechaAnimal(Integer idAnimal) {
    try {
      CondicionCorporalCliente cliente = retrofit.create(CondicionCorporalCliente.class);
      String token = cognitoServicio.getToken();
      // How the body is turned into a Date depends on the converter configured on the injected
      // Retrofit.
      Response<Date> respuesta = cliente.obtenerUltimaFechaAnimal(token, idAnimal).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
    }
  }

  @Override
  public Integer eliminarFechaCondicionCorporal(Date fecha) {
    String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
    try {
      CondicionCorporalCliente cliente = retrofit.create(CondicionCorporalCliente.class);
      String token = cognitoServicio.getToken();
      Response<Integer> respuesta = cliente
          .eliminarFechaCondicionCorporal(token, EntradaDatos.FINCA, txtFecha).execute();
      // A failed status yields 0 rather than null, so callers read it as no rows deleted.
      if (respuesta.isSuccessful()) {
        return respuesta.body();
      } else {
        return 0;
      }
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
    }
  }

  @Override
  public Integer cambiarFecha(Date fecha, Date nuevaFecha, List<Integer> listaIds) {
    String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
    String txtNuevaFecha = new SimpleDateFormat("yyyy-MM-dd").format(nuevaFecha);
    try {
      CondicionCorporalCliente cliente = retrofit.create(CondicionCorporalCliente.class);
      String token = cognitoServicio.getToken();
      Response<Integer> respuesta = cliente
          .cambiarFecha(token, txtFecha, txtNuevaFecha, listaIds).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de madres", ex);
    }
  }

  @Override
  @Transactional
  public CondicionCorporal guardar(CondicionCorporal condicionCorporal) {
    try {
      CondicionCorporalCliente cliente = retrofit.create(CondicionCorporalCliente.class);
      String token = cognitoServicio.getToken();
      // The returned entity is the one decoded from the response body, not the argument that was
      // sent.
      Response<CondicionCorporal> respuesta = cliente.guardar(token, condicionCorporal).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
    }
  }

  @Override
  public CondicionCorporal actualizar(CondicionCorporal condicionCorporal) {
    try {
      CondicionCorporalCliente cliente = retrofit.create(CondicionCorporalCliente.class);
      String token = cognitoServicio.getToken();
      Response<CondicionCorporal> respuesta = cliente.actualizar(token, condicionCorporal).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error al actualizar condicion corporal.", ex);
    }
  }

  @Override
  public Boolean eliminar(CondicionCorporal condicionCorporal) {
    try {
      CondicionCorporalCliente cliente = retrofit.create(CondicionCorporalCliente.class);
      String token = cognitoServicio.getToken();
      // Only the id is sent. A failed status and an exception both yield false.
      Response<Boolean> respuesta = cliente.eliminar(token, condicionCorporal.getId()).execute();
      if (respuesta.isSuccessful()) {
        return respuesta.body();
      }
      return false;
    } catch (Exception ex) {
      util.guardarError(ex);
      return false;
    }
  }

  @Override
  public List<CondicionCorporal> consultarCondicionCorporalActual(Integer idFinca, Boolean salidas) {
    try {
      CondicionCorporalCliente cliente = retrofit.create(CondicionCorporalCliente.class);
      String token = cognitoServicio.getToken();
      Response<List<CondicionCorporal>> respuesta = cliente
          .consultarCondicionCorporalActual(token, EntradaDatos.FINCA, salidas).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception ex) {
      util.guardarError(ex);
      return null;
    }
  }

  @Override
  public List<CondicionCorporalModelo> consultarPorFecha(Integer idFinca, Date fecha, Boolean tipoGrupoLote, String filtroConsulta) {

    String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
    try {
      CondicionCorporalCliente cliente = retrofit.create(CondicionCorporalCliente.class);
      String token = cognitoServicio.getToken();
      Response<List<CondicionCorporalModelo>> respuesta = cliente
          .consultarPorFecha(token, idFinca, txtFecha, tipoGrupoLote, filtroConsulta).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception ex) {
      util.guardarError(ex);
      return null;
    }
  }
}
