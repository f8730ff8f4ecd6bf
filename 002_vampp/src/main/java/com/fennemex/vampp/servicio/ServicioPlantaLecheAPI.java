/*
 * Implements ServicioPlantaLeche by sending each call over HTTP through a PlantaLecheCliente built
 * from the injected Retrofit. Every method takes the same steps in the same order: create the
 * client, get a token from CognitoServicio, pass it as the first argument of the call, and run the
 * call synchronously with execute(). A successful status returns the body, and any other status
 * returns null. On an exception, the two read methods snapshot this object's field values, open an
 * Enviar Correo Electrónico window and throw ServicioExcepcion, while the three write methods log
 * the error and throw BeanException.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.PlantaLecheCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.PlantaLeche;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.LambdaUtil;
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

public class ServicioPlantaLecheAPI implements ServicioPlantaLeche {
  private static final Logger log = LoggerFactory.getLogger(ServicioPlantaLecheAPI.class);

  @Inject
  @LambdaUtil private Retrofit retrofit;
  @Inject private CognitoServicio cognitoServicio;
  @Inject private VentanaUtil ventanaUtil;

  @Override
  public PlantaLeche obtenerPorEntrega(Integer idFinca, Integer entrega) {
    try {
      PlantaLecheCliente cliente = retrofit.create(PlantaLecheCliente.class);
      String token = cognitoServicio.getToken();
      // execute() blocks until the response arrives and throws on a transport failure, which lands
      // in the catch. An HTTP error status does not throw; the next line turns it into null.
      Response<PlantaLeche> respuesta = cliente.obtenerPorEntrega(token, idFinca, entrega).execute();
      if (!respuesta.isSuccessful()) return null;
      // A successful response can still have no body, so callers may receive null here as well.
      return respuesta.body();
    } catch (Exception ex) {
      ex.printStackTrace();
      Map<String, String> variables = new HashMap<>();
      // Builds a map from each field declared on the runtime class to its String.valueOf text, so
      // a null field becomes the text null. A field whose read throws is left out silently, so one
      // unreadable field does not stop the snapshot.
      Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
        try {
          variables.put(campo.getName(), String.valueOf(campo.get(this)));
        } catch (Exception ex1) {
        }
      });
      // The anonymous HashMap passes the exception under EXCEPCION and the field map under
      // VARIABLES to the window driven by EnviarCorreoElectronicoControlador. The window is shown
      // before the exception below is thrown.
      ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                          put("EXCEPCION", ex); put("VARIABLES", variables); }});

      throw new ServicioExcepcion("Ocurrió un error obteniendo animal", ex);
    }
  }

  @Override
  public List<PlantaLeche> obtenerEntregas(Integer idFinca) {
    try {
      PlantaLecheCliente cliente = retrofit.create(PlantaLecheCliente.class);
      String token = cognitoServicio.getToken();
      Response<List<PlantaLeche>> respuesta = cliente.obtenerEntregas(token, idFinca).execute();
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
      ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                          put("EXCEPCION", ex); put("VARIABLES", variables); }});
      throw new ServicioExcepcion("Ocurrió un error obteniendo entregas de la finca.", ex);
    }
  }

  @Transactional
  @Override
  public PlantaLeche guardar(Object object) {
    // The cast runs before the try, so an argument that is not a PlantaLeche fails with a bare
    // ClassCastException that is neither logged nor wrapped in BeanException.
    var plantaLeche = (PlantaLeche) object;
    try {
      PlantaLecheCliente cliente = retrofit.create(PlantaLecheCliente.class);
      String token = cognitoServicio.getToken();
      Response<PlantaLeche> respuesta = cliente.guardar(token, plantaLeche).execute();
      if (!respuesta.isSuccessful()) return null;
      return respuesta.body();
    } catch (Exception e) {
      // Write failures are logged with the argument's toString and wrapped; unlike the read
      // methods, they open no window.
      log.error("ServicioPlantaLeche.guardar({})", object.toString(), e);
      throw new BeanException(e);
    }
  }

  @Transactional
  @Override
  public PlantaLeche actualizar(Object object) {
    // Same cast-before-try rule as guardar.
    var plantaLeche = (PlantaLeche) object;
    try {
      PlantaLecheCliente cliente = retrofit.create(PlantaLecheCliente.class);
      String token = cognitoServicio.getToken();
      Response<PlantaLeche> respuesta = cliente.actualizar(token, plantaLeche).execute();
      if (!respuesta.isSuccessful()) return null;
      return respuesta.body();
    } catch (Exception e) {
      log.error("ServicioPlantaLeche.actualizar({})", object.toString(), e);
      throw new BeanException(e);
    }
  }

  @Transactional
  @Override
  public Boolean eliminar(Object object) {
    // Same cast-before-try rule as guardar.
    var plantaLeche = (PlantaLeche) object;
    try {
      PlantaLecheCliente cliente = retrofit.create(PlantaLecheCliente.class);
      String token = cognitoServicio.getToken();
      // Only the entity's id is sent. The result is the server's Boolean body, or null for a
      // non-successful status.
      Response<Boolean> respuesta = cliente.eliminar(token, plantaLeche.getId()).execute();
      if (!respuesta.isSuccessful()) return null;
      return respuesta.body();
    } catch (Exception e) {
      log.error("ServicioPlantaLeche.eliminar({})", object.toString(), e);
      throw new BeanException(e);
    }
  }
}
