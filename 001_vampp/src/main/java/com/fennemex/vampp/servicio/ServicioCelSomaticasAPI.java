/*
 * Carries out the CelSomaticas operations by calling a remote HTTP API through Retrofit. Every
 * method follows the same steps: it builds a CelSomaticasCliente proxy from the injected Retrofit,
 * gets a token from cognitoServicio, and runs the call synchronously with that token as the first
 * argument. Date arguments are first turned into yyyy-MM-dd text. A non-success status never
 * throws; it becomes null, 0 or false. Exceptions are handled in one of two ways depending on the
 * method: some are recorded through util.guardarError and swallowed, others are recorded and
 * rethrown as ServicioExcepcion or BeanException.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.CelSomaticasCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.entidad.CelSomaticas;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.modelo.AnalisisSomaticasCMTModelo;
import com.fennemex.vampp.modelo.PesasLecheFechaModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.util.Util;
import com.google.inject.persist.Transactional;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.persistence.NoResultException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioCelSomaticasAPI implements ServicioCelSomaticas {

  /**
   * Only guardar writes to this logger; the other methods report errors through util.guardarError.
   */
  private static final Logger log = LoggerFactory.getLogger(ServicioCelSomaticasAPI.class);
  
  @Inject private Util util;
  /**
   * Each call creates a new client proxy from this Retrofit, so no client state is kept between
   * calls.
   */
  @Inject @Lambda private Retrofit retrofit;
  @Inject private CognitoServicio cognitoServicio;

  /**
   * Returns the response body as the animal's records. Null comes back both for a non-success
   * status and for any exception, the latter recorded first, so callers must check for null.
   */
  @Override
  public List<CelSomaticas> obtenerPorIdAnimal(Integer idAnimal) {
    try {
      CelSomaticasCliente cliente = retrofit.create(CelSomaticasCliente.class);
      String token = cognitoServicio.getToken();
      Response<List<CelSomaticas>> respuesta = cliente.obtenerPorIdAnimal(token, idAnimal).execute();
      if (!respuesta.isSuccessful()) return null;
      return respuesta.body();
    } catch (Exception ex) {
      util.guardarError(ex);
      return null;
    }
  }

  @Override
  public CelSomaticas obtenerPorIdAnimalFecha(Integer idAnimal, Date fecha) {
    // A new SimpleDateFormat is made for each call because instances are not thread-safe. The text
    // has a four-digit year and two-digit month and day in the JVM default time zone. Since
    // formatting sits outside the try, a null fecha throws to the caller instead of being
    // recorded.
    String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);;
    try {
      CelSomaticasCliente cliente = retrofit.create(CelSomaticasCliente.class);
      String token = cognitoServicio.getToken();
      Response<CelSomaticas> respuesta = cliente.obtenerPorAnimalFecha(token, idAnimal, txtFecha).execute();
      if (!respuesta.isSuccessful()) return null;
      return respuesta.body();
    } catch (NoResultException e) {
      return null;
    } catch (Exception ex) {
      util.guardarError(ex);
      return null;
    }
  }

  /**
   * Asks the API for one record for the animal between the two formatted dates, fechaParto first
   * and fechaFin second; null on a non-success status or an exception.
   */
  @Override
  public CelSomaticas obtenerUltimoRegistroPorIdAnimalAFecha(Integer idAnimal, Date fechaParto, Date fechaFin) {
    String txtFechaParto = new SimpleDateFormat("yyyy-MM-dd").format(fechaParto);
    String txtFechaFin = new SimpleDateFormat("yyyy-MM-dd").format(fechaFin);
    try {
      CelSomaticasCliente cliente = retrofit.create(CelSomaticasCliente.class);
      String token = cognitoServicio.getToken();
      Response<CelSomaticas> respuesta = cliente.obtenerUltimoRegistroPorIdAnimalAFecha(
          token, idAnimal, txtFechaParto, txtFechaFin).execute();
      if (!respuesta.isSuccessful()) return null;
      return respuesta.body();
    } catch (Exception ex) {
      util.guardarError(ex);
      return null;
    }
  }

  /**
   * Unlike the single-record lookups, an exception here is recorded and then rethrown as
   * ServicioExcepcion, while a non-success status still gives null. maximo is passed through
   * unchanged.
   */
  @Override
  public List<Seleccion> obtenerFechasFinca(Integer idFinca, Integer maximo) {
    try {
      CelSomaticasCliente cliente = retrofit.create(CelSomaticasCliente.class);
      String token = cognitoServicio.getToken();
      Response<List<Seleccion>> respuesta = cliente.obtenerFechasFinca(token, idFinca, maximo).execute();
      if (!respuesta.isSuccessful()) return null;
      return respuesta.body();
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
    }
  }

  @Override
  public List<PesasLecheFechaModelo> obtenerFechaFinca(Integer idFinca, Date fecha) {
    String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);;
    try {
      CelSomaticasCliente cliente = retrofit.create(CelSomaticasCliente.class);
      String token = cognitoServicio.getToken();
      Response<List<PesasLecheFechaModelo>> respuesta = cliente.obtenerFechaFinca(token, idFinca, txtFecha).execute();
      if (!respuesta.isSuccessful()) return null;
      return respuesta.body();
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
    }
  }

  /**
   * All four dates are sent as yyyy-MM-dd text, in the order shown, followed by tipoGrupoLote and
   * filtroConsulta unchanged. The client parameter order must match this argument order.
   */
  @Override
  public List<AnalisisSomaticasCMTModelo> obtenerPeriodoFinca(Integer idFinca, Date fechaInicial,
      Date fechaFinal, Date fechaLeche, Date fechaActual, Boolean tipoGrupoLote, String filtroConsulta) {
    String txtFechaInicial = new SimpleDateFormat("yyyy-MM-dd").format(fechaInicial);
    String txtFechaFinal = new SimpleDateFormat("yyyy-MM-dd").format(fechaFinal);
    String txtFechaLeche = new SimpleDateFormat("yyyy-MM-dd").format(fechaLeche);
    String txtFechaActual = new SimpleDateFormat("yyyy-MM-dd").format(fechaActual);
    try {
      CelSomaticasCliente cliente = retrofit.create(CelSomaticasCliente.class);
      String token = cognitoServicio.getToken();
      Response<List<AnalisisSomaticasCMTModelo>> respuesta = cliente.obtenerPeriodoFinca(
        token, idFinca, txtFechaInicial, txtFechaFinal, txtFechaLeche, txtFechaActual, tipoGrupoLote, filtroConsulta).execute();
      if (!respuesta.isSuccessful()) return null;
      return respuesta.body();
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
    }
  }

  /**
   * The deletion is done by the remote API for the given date and ids. The Integer body is
   * returned on success, and 0 on a non-success status.
   */
  @Override
  @Transactional
  public Integer eliminarFecha(Date fecha, List<Integer> listaIds) {
    String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);;
    try {
      CelSomaticasCliente cliente = retrofit.create(CelSomaticasCliente.class);
      String token = cognitoServicio.getToken();
      Response<Integer> respuesta = cliente.eliminarFecha(token, txtFecha, listaIds).execute();
      // A success response with no content gives a null body, so the method can return null even
      // though a failure gives 0.
      if (respuesta.isSuccessful()) return respuesta.body();
      return 0;
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
    }
  }

  /**
   * Sends both the current and the new date as text together with the ids. The result rules are
   * the same as in eliminarFecha.
   */
  @Override
  @Transactional
  public Integer cambiarFecha(Date fecha, Date nuevaFecha, List<Integer> listaIds) {
    String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
    String txtNuevaFecha = new SimpleDateFormat("yyyy-MM-dd").format(nuevaFecha);
    try {
      CelSomaticasCliente cliente = retrofit.create(CelSomaticasCliente.class);
      String token = cognitoServicio.getToken();
      Response<Integer> respuesta = cliente.cambiarFecha(token, txtFecha, txtNuevaFecha, listaIds).execute();
      if (respuesta.isSuccessful()) return respuesta.body();
      return 0;
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
    }
  }

  @Override
  @Transactional
  public CelSomaticas guardar(Object object) {
    // The cast runs before the try, so an object of another type throws ClassCastException
    // straight to the caller without being logged.
    CelSomaticas celSomaticas = (CelSomaticas) object;
    try {
      CelSomaticasCliente cliente = retrofit.create(CelSomaticasCliente.class);
      String token = cognitoServicio.getToken();
      Response<CelSomaticas> respuesta = cliente.guardar(token, celSomaticas).execute();
      if (respuesta.isSuccessful()) {
        return respuesta.body();
      } else {
        // Writes the status and error body to standard error rather than to the logger, then
        // returns null.
        System.err.println("Error HTTP: " + respuesta.code());
        // Reading the error body can throw IOException, which is caught below and turned into a
        // BeanException.
        System.err.println("Error body: " + respuesta.errorBody().string());
        return null;
      }
    } catch (Exception e) {
      // The entity's toString is logged with the exception, which is then rethrown as
      // BeanException; util.guardarError is not called on this path.
      log.error("ServicioSalida.guardarCelSomaticas({})", celSomaticas.toString(), e);
      throw new BeanException(e);
    }
  }

  @Override
  @Transactional
  public CelSomaticas actualizar(Object object) {
    CelSomaticas celSomaticas = (CelSomaticas) object;
    try {
      CelSomaticasCliente cliente = retrofit.create(CelSomaticasCliente.class);
      String token = cognitoServicio.getToken();
      Response<CelSomaticas> respuesta = cliente.actualizar(token, celSomaticas).execute();
      // A non-success status gives null, while an exception is rethrown as ServicioExcepcion.
      if (!respuesta.isSuccessful()) return null;
      return respuesta.body();
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error al actualizar la finca", ex);
    }
  }

  @Override
  @Transactional
  public Boolean eliminar(Object object) {
    // Only getId() is sent. Any success status gives true whatever the Integer body holds. A
    // failed status and an exception both give false, so callers cannot tell them apart.
    CelSomaticas celSomaticas = (CelSomaticas) object;
    try {
      CelSomaticasCliente cliente = retrofit.create(CelSomaticasCliente.class);
      String token = cognitoServicio.getToken();
      Response<Integer> respuesta = cliente.eliminar(token, celSomaticas.getId()).execute();
      if (respuesta.isSuccessful()) {
        return true;
      } else {
        return false;
      }
    } catch (Exception ex) {
      util.guardarError(ex);
      return false;
    }
  }
  
}
