/*
 * Implements the column service against a remote HTTP API through Retrofit, except truncate and
 * restore, which use a direct JDBC connection. Each remote method builds a ColumnaCliente proxy
 * from the injected Retrofit instance, gets a token from cognitoServicio, sends it with the
 * request and runs the call synchronously with execute(). A non-success status is mapped to null,
 * 0 or false depending on the method. On an exception most methods open an error-report window
 * with the exception and a dump of this object's fields, then rethrow ServicioExcepcion. eliminar
 * and eliminarPorFinca return false or 0 instead.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.ColumnaCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Columna;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.ConnectionProvider;
import com.fennemex.vampp.guice.LambdaUtil;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.persist.Transactional;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioColumnaAPI implements ServicioColumna {

    private static final Logger log = LoggerFactory.getLogger(ServicioColumnaAPI.class);

    @Inject
    private VentanaUtil ventanaUtil;
    @Inject
    @LambdaUtil
    private Retrofit retrofit;
    /**
     * Supplies the token passed as the first argument of every ColumnaCliente call; getToken() is
     * called on each request, so no token is kept in this class.
     */
    @Inject
    private CognitoServicio cognitoServicio;

    @Override
    public List<Columna> obtenerPorIdLista(Integer idLista) {
        try {
            // A new client proxy is created on every call; only the Retrofit instance is shared
            // between methods.
            ColumnaCliente cliente = retrofit.create(ColumnaCliente.class);
            String token = this.cognitoServicio.getToken();
            // execute() blocks the calling thread until the server answers; the finca comes from
            // EntradaDatos.FINCA, not from the caller.
            Response<List<Columna>> respuesta = cliente.obtenerPorIdLista(token, EntradaDatos.FINCA, idLista)
                    .execute();
            // A non-success status is not an exception here: it yields null, so callers must check
            // for null as well as catch ServicioExcepcion.
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            // Builds a name-to-text snapshot of the fields declared on the runtime class of this
            // object; String.valueOf turns null field values into the text "null".
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                // A field whose value can't be read is left out, so one unreadable field doesn't
                // stop the error report.
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                    // Ignorar
                }
            });

            // Opens the mail-sending window with the exception under EXCEPCION and the field
            // snapshot under VARIABLES; it is shown before the rethrow, so it appears even if the
            // caller handles the ServicioExcepcion.
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {
                        {
                            put("EXCEPCION", ex);
                            put("VARIABLES", variables);
                        }
                    });

            // The original exception is kept as the cause.
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);            
        }
    }

    @Override
    public Integer eliminarPorIdLista(Integer idLista) {
        try {
            ColumnaCliente cliente = retrofit.create(ColumnaCliente.class);
            String token = this.cognitoServicio.getToken();
            // Deletes only within the finca in EntradaDatos.FINCA.
            Response<Integer> respuesta = cliente.eliminarPorIdLista(token, EntradaDatos.FINCA, idLista)
                    .execute();
            // Returns the count in the response body; a non-success status gives 0, the same value
            // as "nothing deleted".
            if (respuesta.isSuccessful()) {
                return respuesta.body();
            }
            return 0;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                    // Ignorar
                }
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {
                        {
                            put("EXCEPCION", ex);
                            put("VARIABLES", variables);
                        }
                    });
            // Here the failure is rethrown, unlike eliminarPorFinca, which returns 0 after the
            // same window.
            throw new ServicioExcepcion("Ocurrió un error ejecutando la eliminacion", ex);
        }
    }

    @Override
    public Columna guardar(Columna columna) {
        try {
            ColumnaCliente cliente = retrofit.create(ColumnaCliente.class);
            String token = this.cognitoServicio.getToken();
            Response<Columna> respuesta = cliente.guardar(token, columna)
                    .execute();
            // On success the returned object is the one deserialized from the response, not the
            // argument, so values filled in by the server appear only on the return value.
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
                    // Ignorar
                }
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {
                        {
                            put("EXCEPCION", ex);
                            put("VARIABLES", variables);
                        }
                    });
            throw new ServicioExcepcion("Ocurrió un error guardando la columna", ex);
        }
    }

    @Override
    public Boolean eliminar(Columna columna) {
        try {
            ColumnaCliente cliente = retrofit.create(ColumnaCliente.class);
            String token = this.cognitoServicio.getToken();
            // Only the id is sent; a null columna raises NullPointerException, which goes through
            // the error window and ends in false.
            Response<Boolean> respuesta = cliente.eliminar(token, columna.getId())
                    .execute();
            // Success depends only on the HTTP status; the Boolean in the response body is never
            // read.
            if (respuesta.isSuccessful()) {
                return true;
            }
            return false;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                    // Ignorar
                }
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {
                        {
                            put("EXCEPCION", ex);
                            put("VARIABLES", variables);
                        }
                    });
            // Failures are swallowed after the window is shown, so callers see only false.
            return false;
        }
    }

    @Override
    public Integer eliminarPorFinca(Integer idFinca) {
        try {
            ColumnaCliente cliente = retrofit.create(ColumnaCliente.class);
            String token = this.cognitoServicio.getToken();
            // Uses the idFinca argument rather than EntradaDatos.FINCA.
            Response<Integer> respuesta = cliente.eliminarPorFinca(token, idFinca)
                    .execute();
            if (respuesta.isSuccessful()) {
                return respuesta.body();
            }
            return 0;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                    // Ignorar
                }
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {
                        {
                            put("EXCEPCION", ex);
                            put("VARIABLES", variables);
                        }
                    });
            // Returns 0 instead of throwing, so a failed call can't be told apart from zero
            // deletions.
            return 0;
        }
    }

    @Override
    public Integer guardarColumnas(List<Columna> listaColumnas) {
        try {
            ColumnaCliente cliente = retrofit.create(ColumnaCliente.class);
            String token = this.cognitoServicio.getToken();
            // The whole list is sent in one request; the result is the count the server reports,
            // or null on a non-success status.
            Response<Integer> respuesta = cliente.guardarColumnas(token, listaColumnas)
                    .execute();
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
                    // Ignorar
                }
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {
                        {
                            put("EXCEPCION", ex);
                            put("VARIABLES", variables);
                        }
                    });
            throw new ServicioExcepcion("Ocurrió un error ejecutando la modificacion del valor estandar", ex);
        }
    }

    @Override
    public List<Object[]> obtenerPorColumnasVariantes(List<String> listaColumnas, String nombreTabla) {
        try {
            // Prefixes each name with the alias c. and joins them with commas: for [Nombre, Ancho]
            // the loop builds c.Nombre,c.Ancho, and the substring cuts off the last comma.
            listaColumnas = listaColumnas.stream().map(c -> "c."+c).collect(Collectors.toList());
            String columnas = "";
            for (String c : listaColumnas) {
                columnas += c + ",";
            }
            // With an empty list, lastIndexOf returns -1 and substring(0, -1) throws; the catch
            // below wraps that in ServicioExcepcion.
            columnas = columnas.substring(0, columnas.lastIndexOf(","));

            List<Object[]> lista = null;

            return lista;
        } catch (Exception ex) {
            // This method only logs and rethrows; it doesn't open the error window.
            log.error("ServicioColumna.obtenerPorColumnasVariantes()", ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public boolean ejecutarTruncate() {
        // The ConnectionProvider is created here rather than injected, and this operation does not
        // go through Retrofit.
        ConnectionProvider cp = new ConnectionProvider();
        // try-with-resources closes the statement and then the connection whether or not the
        // update succeeds.
        try (Connection connection = cp.get();
                Statement statement = connection.createStatement()) {
            statement.executeUpdate("TRUNCATE TABLE VAMPP.COLUMNA");
            // The method either returns true or throws; it never returns false.
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                    // Ignorar
                }
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {
                        {
                            put("EXCEPCION", ex);
                            put("VARIABLES", variables);
                        }
                    });

            throw new ServicioExcepcion("Ocurrió un error ejecutando el truncate", ex);
        }
    }

    @Override
    public void ejecutarScriptRestauracion(String archivo) {
        ConnectionProvider cp = new ConnectionProvider();
        try (Connection connection = cp.get();
                Statement statement = connection.createStatement()) {
            // The whole string is sent as a single executeUpdate; whether several SQL statements
            // in one string are accepted depends on the JDBC driver.
            statement.executeUpdate(archivo);
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                    // Ignorar
                }
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {
                        {
                            put("EXCEPCION", ex);
                            put("VARIABLES", variables);
                        }
                    });

            throw new ServicioExcepcion(
                "Ocurrió un error ejecutando las instrucciones de restauración del archivo de configuración de los reportes personalizados", ex);
        }
    }

    /**
     * Asks the server to copy the standard columns for idFinca and returns the count it reports,
     * or null on a non-success status.
     */
    @Override
    @Transactional
    public Integer copiarColumnaEstandar(Integer idFinca) {
        try {
            ColumnaCliente cliente = retrofit.create(ColumnaCliente.class);
            String token = this.cognitoServicio.getToken();
            Response<Integer> respuesta = cliente.copiarColumnaEstandar(token, idFinca)
                    .execute();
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
                    // Ignorar
                }
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {
                        {
                            put("EXCEPCION", ex);
                            put("VARIABLES", variables);
                        }
                    });
            throw new ServicioExcepcion("Ocurrió un error ejecutando la modificacion del valor estandar", ex);
        }
    }
}
