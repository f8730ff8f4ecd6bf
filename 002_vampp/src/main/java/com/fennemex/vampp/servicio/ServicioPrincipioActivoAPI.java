/*
 * Implements ServicioPrincipioActivo by sending every operation over HTTP through a
 * PrincipioActivoCliente built from the injected Retrofit. Each call creates the client, gets a
 * CognitoServicio token, passes it as the first argument and runs the request synchronously. A
 * non-successful status gives null, and a successful one gives the body as received. The two reads
 * and eliminarHuerfanos catch any exception, snapshot this object's field values, open an Enviar
 * Correo Electrónico window and return null instead of throwing. guardar, actualizar and eliminar
 * log the error and throw BeanException. So, for the first three, null can mean an error status,
 * an empty body or an exception already reported through the window.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.PrincipioActivoCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.PrincipioActivo;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.guice.LambdaUtil;
import com.fennemex.vampp.modelo.Seleccion;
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

public class ServicioPrincipioActivoAPI implements ServicioPrincipioActivo {
  private static final Logger log = LoggerFactory.getLogger(ServicioPrincipioActivoAPI.class);

  @Inject
  @LambdaUtil private Retrofit retrofit;
  @Inject private CognitoServicio cognitoServicio;
  @Inject private VentanaUtil ventanaUtil;

  @Override
  public List<PrincipioActivo> obtenerPorIdProducto(Integer idProducto) {
    try {
      PrincipioActivoCliente cliente = retrofit.create(PrincipioActivoCliente.class);
      // getToken is called on every request; this class keeps no token between calls.
      String token  = cognitoServicio.getToken();
      // execute() blocks and throws on a transport failure. An HTTP error status does not throw
      // and is mapped to null on the next line.
      Response<List<PrincipioActivo>> respuesta = cliente.obtenerPorIdProducto(token, idProducto).execute();
      if (!respuesta.isSuccessful()) return null;
      return respuesta.body();
    } catch (Exception ex) {
      ex.printStackTrace();

      Map<String, String> variables = new HashMap<>();
      // Field-name to String.valueOf map of the fields declared on the runtime class. Any field
      // whose read throws is dropped without a trace.
      Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
        try {
          variables.put(campo.getName(), String.valueOf(campo.get(this)));
        } catch (Exception ex1) {
        }
      });
      // The exception goes in under EXCEPCION and the field map under VARIABLES for the window
      // driven by EnviarCorreoElectronicoControlador.
      ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
              {
                      put("EXCEPCION", ex);
                      put("VARIABLES", variables); }});

      // After the report, callers get null rather than an exception, so they must check the
      // result.
      return null;
    }
  }

  @Override
  public List<Seleccion> obtenerComposicion(Integer idProducto) {
    try {
      PrincipioActivoCliente cliente = retrofit.create(PrincipioActivoCliente.class);
      String token = cognitoServicio.getToken();
      // Same request pattern as obtenerPorIdProducto. The composition text is whatever the server
      // returns in each Seleccion.
      Response<List<Seleccion>> respuesta = cliente.obtenerComposicion(token, idProducto).execute();
      if (!respuesta.isSuccessful()) return null;
      return respuesta.body();
    } catch (Exception ex) {
      ex.printStackTrace();

      Map<String, String> variables = new HashMap<>();
      Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
        try {
          variables.put(campo.getName(), String.valueOf(campo.get(this)));
        } catch (Exception ex1) {
        }
      });
      ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
              {
                      put("EXCEPCION", ex);
                      put("VARIABLES", variables); }});

      return null;
    }
  }

  @Transactional
  @Override
  public Boolean eliminarHuerfanos(Integer idFinca) {
    try {
      PrincipioActivoCliente cliente = retrofit.create(PrincipioActivoCliente.class);
      String token = cognitoServicio.getToken();
      // Only the token and idFinca are sent. The result is the server's Boolean, or null for an
      // error status.
      Response<Boolean> respuesta = cliente.eliminarHuerfanos(token, idFinca).execute();
      if (!respuesta.isSuccessful()) return null;
      return respuesta.body();
    } catch (Exception ex) {
      ex.printStackTrace();

      Map<String, String> variables = new HashMap<>();
      Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
        try {
          variables.put(campo.getName(), String.valueOf(campo.get(this)));
        } catch (Exception ex1) {
        }
      });
      ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
              {
                      put("EXCEPCION", ex);
                      put("VARIABLES", variables); }});

      // Unlike the three write methods, a failure here does not throw; the null after the window
      // is the only sign of it.
      return null;
    }
  }

  @Transactional
  @Override
  public PrincipioActivo guardar(Object object) {
    // The cast runs before the try, so a wrong argument type throws ClassCastException unlogged
    // and unwrapped.
    var principioActivo = (PrincipioActivo) object;
    try {
      PrincipioActivoCliente cliente = retrofit.create(PrincipioActivoCliente.class);
      String token = cognitoServicio.getToken();
      Response<PrincipioActivo> respuesta = cliente.guardar(token, principioActivo).execute();
      if (!respuesta.isSuccessful()) return null;
      return respuesta.body();
    } catch (Exception e) {
      // Write failures are logged with the argument's toString and wrapped in BeanException; no
      // window is opened.
      log.error("ServicioPrincipioActivo.guardar({})", object.toString(), e);
      throw new BeanException(e);
    }
  }

  @Transactional
  @Override
  public PrincipioActivo actualizar(Object object) {
    // Same cast-before-try rule as guardar.
    var principioActivo = (PrincipioActivo) object;
    try {
      PrincipioActivoCliente cliente = retrofit.create(PrincipioActivoCliente.class);
      String token = cognitoServicio.getToken();
      Response<PrincipioActivo> respuesta = cliente.actualizar(token, principioActivo).execute();
      if (!respuesta.isSuccessful()) return null;
      return respuesta.body();
    } catch (Exception e) {
      log.error("ServicioPrincipioActivo.actualizar({})", object.toString(), e);
      throw new BeanException(e);
    }
  }

  @Transactional
  @Override
  public Boolean eliminar(Object object) {
    // Same cast-before-try rule as guardar.
    var principioActivo = (PrincipioActivo) object;
    try {
      PrincipioActivoCliente cliente = retrofit.create(PrincipioActivoCliente.class);
      String token = cognitoServicio.getToken();
      // Only getId() of the entity is sent. The answer is the server's Boolean, or null for a
      // non-successful status.
      Response<Boolean> respuesta = cliente.eliminar(token, principioActivo.getId()).execute();
      if (!respuesta.isSuccessful()) return null;
      return respuesta.body();
    } catch (Exception e) {
      log.error("ServicioPrincipioActivo.eliminar({})", object.toString(), e);
      throw new BeanException(e);
    }
  }
}
