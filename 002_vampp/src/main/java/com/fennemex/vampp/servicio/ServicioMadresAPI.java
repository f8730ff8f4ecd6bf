/*
 * Performs the mother (Madres) operations over HTTP through a Retrofit MadresCliente, using the
 * same per-call steps as the other API services: build the client from the injected Retrofit, get
 * a token from cognitoServicio, pass the token as the first argument and execute synchronously. A
 * non-2xx response returns null, except in eliminarMadresFinca, which returns 0. On failure, nine
 * of the twelve methods read this object's field values by reflection and pass them, together with
 * the exception, to ventanaUtil.mostrar with EnviarCorreoElectronicoControlador.
 * obtenerPorIdMadre, obtenerPorFinca and obtenerConIdAnimal only print the exception and wrap it.
 * guardar logs the failure and throws BeanException. eliminar returns null instead of throwing.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.MadresCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Madres;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.modelo.MadresModelo;
import com.fennemex.vampp.util.VentanaUtil;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioMadresAPI implements ServicioMadres {

    private static final Logger log = LoggerFactory.getLogger(ServicioMadresAPI.class);

    /**
     * Used only on the failure paths, as the target of mostrar. It is also one of the fields that
     * the reflection dump records.
     */
    @Inject
    private VentanaUtil ventanaUtil;

    @Inject
    @Lambda
    private Retrofit retrofit;

    @Inject
    private CognitoServicio cognitoServicio;

    @Override
    public Madres obtener(Integer id) {
        try {
            MadresCliente cliente = retrofit.create(MadresCliente.class);
            String token = cognitoServicio.getToken();
            Response<Madres> respuesta = cliente.obtener(token, id).execute();
            // Any non-2xx code, such as 404 or 500, returns null, so a caller cannot tell a server
            // error from a missing record.
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (IOException ex) {
            ex.printStackTrace();
            // getDeclaredFields of the runtime class covers the static log field and the three
            // injected fields when the runtime class is this class. Each value becomes text
            // through String.valueOf, so a null field is recorded as "null" rather than skipped. A
            // field whose read throws is left out of the map without notice because the catch is
            // empty.
            final Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach((Field t) -> {
                try {
                    variables.put(t.getName(), String.valueOf(t.get(this)));
                } catch (Exception e) {
                }
            });
            // The double-brace map is an anonymous HashMap subclass that captures ex. Its keys
            // "EXCEPCION" and "VARIABLES" are the names under which mostrar receives the exception
            // and the field map.
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            // The exception is thrown only after mostrar returns, so the caller still sees the
            // failure once the dump has been handed over.
            throw new ServicioExcepcion("Ocurrió un error obteniendo padre", ex);
        }
    }

    @Override
    public Madres obtenerPorIdAnimal(Integer idAnimal) {
        try {
            MadresCliente cliente = retrofit.create(MadresCliente.class);
            String token = cognitoServicio.getToken();
            // Same steps as obtener, but keyed by the animal id.
            Response<Madres> respuesta = cliente.obtenerPorIdAnimal(token, idAnimal).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (IOException ex) {
            ex.printStackTrace();
            final Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach((Field t) -> {
                try {
                    variables.put(t.getName(), String.valueOf(t.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error obteniendo padre", ex);
        }
    }

    @Override
    public MadresModelo obtenerPorIdMadre(Integer idMadre) {
        // Unlike its neighbours, this method returns the MadresModelo view and skips the
        // reflection dump on I/O failure; it only prints the exception and wraps it.
        try {
            MadresCliente cliente = retrofit.create(MadresCliente.class);
            String token = cognitoServicio.getToken();
            Response<MadresModelo> respuesta = cliente.obtenerPorIdMadre(token, idMadre).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (IOException ex) {
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public Madres obtenerPorIdEmbrion(Integer idEmbrion) {
        try {
            MadresCliente cliente = retrofit.create(MadresCliente.class);
            String token = cognitoServicio.getToken();
            // Same steps as obtener, but keyed by the embryo id.
            Response<Madres> respuesta = cliente.obtenerPorIdEmbrion(token, idEmbrion).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (IOException ex) {
            ex.printStackTrace();
            final Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach((Field t) -> {
                try {
                    variables.put(t.getName(), String.valueOf(t.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error obteniendo padre", ex);
        }
    }

    @Override
    public Madres obtenerPorCodigo(String codigo, Integer idFinca) {
        try {
            MadresCliente cliente = retrofit.create(MadresCliente.class);
            String token = cognitoServicio.getToken();
            // Both codigo and idFinca go to the client call, so the lookup is scoped to that
            // idFinca rather than to the code alone.
            Response<Madres> respuesta = cliente.obtenerPorCodigo(token, codigo, idFinca).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (IOException ex) {
            ex.printStackTrace();
            final Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach((Field t) -> {
                try {
                    variables.put(t.getName(), String.valueOf(t.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error obteniendo padre", ex);
        }
    }

    @Override
    public Madres obtenerPorIdAnimalEmbrion(Integer idAnimal, Integer idEmbrion) {
        try {
            MadresCliente cliente = retrofit.create(MadresCliente.class);
            String token = cognitoServicio.getToken();
            // Both ids are sent in one call, and the server decides the match; a non-2xx response
            // still returns null.
            Response<Madres> respuesta = cliente.obtenerPorIdAnimalEmbrion(token, idAnimal, idEmbrion).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (IOException ex) {
            ex.printStackTrace();
            final Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach((Field t) -> {
                try {
                    variables.put(t.getName(), String.valueOf(t.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error obteniendo padre", ex);
        }
    }

    @Override
    public Madres guardar(Madres madres) {
        try {
            MadresCliente cliente = retrofit.create(MadresCliente.class);
            String token = cognitoServicio.getToken();
            Response<Madres> respuesta = cliente.guardarMadres(token, madres).execute();
            // A rejected save returns null instead of throwing, so callers must check for null to
            // notice that the record was not stored.
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (IOException e) {
            log.error("ServicioMadres.guardarMadres({})", madres.toString(), e);
            throw new BeanException(e);
        }
    }

    @Override
    public Madres actualizar(Madres madres) {
        try {
            MadresCliente cliente = retrofit.create(MadresCliente.class);
            String token = cognitoServicio.getToken();
            // The update sends the whole Madres object and returns the server's version of it, or
            // null on a non-2xx response.
            Response<Madres> respuesta = cliente.actualizar(token, madres).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (IOException ex) {
            ex.printStackTrace();
            final Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach((Field t) -> {
                try {
                    variables.put(t.getName(), String.valueOf(t.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error guardando el servicio", ex);
        }
    }

    @Override
    public Boolean eliminar(Integer id) {
        try {
            MadresCliente cliente = retrofit.create(MadresCliente.class);
            String token = cognitoServicio.getToken();
            Response<Boolean> respuesta = cliente.eliminar(token, id).execute();
            // The return has three possible outcomes: true or false from the response body, or
            // null when the response is non-2xx or when the catch below runs.
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            final Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach((Field t) -> {
                try {
                    variables.put(t.getName(), String.valueOf(t.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            return null;
        }
    }

    @Override
    public List<Integer> obtenerMadresFinca(Integer idFinca) {
        try {
            MadresCliente cliente = retrofit.create(MadresCliente.class);
            String token = cognitoServicio.getToken();
            // The body is a list of integers taken as the server returns it; a non-2xx response
            // gives null, not an empty list.
            Response<List<Integer>> respuesta = cliente.obtenerMadresFinca(token, idFinca).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (IOException ex) {
            ex.printStackTrace();
            final Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach((Field t) -> {
                try {
                    variables.put(t.getName(), String.valueOf(t.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error obteniendo madres", ex);
        }
    }

    @Override
    public Integer eliminarMadresFinca(Integer idFinca) {
        // Default result for a rejected request. For example, a 500 returns 0, a 2xx with body 5
        // returns 5, and a 2xx with an empty body returns null.
        Integer totalBorradas = 0;
        try {
            MadresCliente cliente = retrofit.create(MadresCliente.class);
            String token = cognitoServicio.getToken();
            Response<Integer> respuesta = cliente.eliminarMadresFinca(token, idFinca).execute();
            if (!respuesta.isSuccessful()) {
                return totalBorradas;
            }
            return respuesta.body();
        } catch (IOException ex) {
            ex.printStackTrace();
            final Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach((Field t) -> {
                try {
                    variables.put(t.getName(), String.valueOf(t.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            // An I/O failure is rethrown after the dump, so callers cannot mistake a network
            // failure for 0 records removed.
            throw new ServicioExcepcion("Ocurrió un error borrando madres", ex);
        }
    }

    @Override
    public List<Madres> obtenerPorFinca(Integer idFinca) {
        try {
            MadresCliente cliente = retrofit.create(MadresCliente.class);
            String token = cognitoServicio.getToken();
            // A non-2xx response gives null, not an empty list, so callers must check for null
            // before iterating.
            Response<List<Madres>> respuesta = cliente.obtenerPorFinca(token, idFinca).execute();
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
    public List<Madres> obtenerConIdAnimal(Integer idFinca) {
        try {
            MadresCliente cliente = retrofit.create(MadresCliente.class);
            String token = cognitoServicio.getToken();
            // Same steps as obtenerPorFinca, but only IOException is wrapped; unchecked exceptions
            // propagate as they are.
            Response<List<Madres>> respuesta = cliente.obtenerConIdAnimal(token, idFinca).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (IOException ex) {
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }
}
