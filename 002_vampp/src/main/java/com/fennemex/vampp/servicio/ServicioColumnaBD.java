/*
 * Implements the column service directly against the database through em, the JPA EntityManager
 * inherited from ServicioBase, using named queries, persist, remove and native SQL. Reads and list
 * deletions are limited to the finca in EntradaDatos.FINCA, while eliminarPorFinca and
 * copiarColumnaEstandar take the finca as an argument. Methods marked @Transactional run their
 * writes inside a transaction, and ejecutarTruncate and ejecutarScriptRestauracion open their own
 * JDBC connection. Failures open the same error-report window as the API implementation and are
 * rethrown as ServicioExcepcion, except in obtenerPorColumnasVariantes, which only logs.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Columna;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.ConnectionProvider;
import com.fennemex.vampp.util.ServicioBase;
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
import javax.persistence.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioColumnaBD extends ServicioBase implements ServicioColumna {
    
    private static final Logger log = LoggerFactory.getLogger(ServicioColumnaBD.class);

    @Inject
    private VentanaUtil ventanaUtil;

    @Override
    public List<Columna> obtenerPorIdLista(Integer idLista) {
        try {
            // The named query is filtered by both the configured finca and idLista; when no row
            // matches, getResultList gives an empty list, not null.
            return em.createNamedQuery("ServicioColumna.obtenerPorIdLista()", Columna.class)
                    .setParameter("idFinca", EntradaDatos.FINCA)
                    .setParameter("idLista", idLista)
                    .getResultList();
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            // Same field snapshot as in the other methods: unreadable fields are skipped and null
            // values become the text "null".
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

            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);            
        }
    }

    @Override
    @Transactional
    public Integer eliminarPorIdLista(Integer idLista) {
        try {
            // executeUpdate returns the number of rows removed, so 0 means none matched; it needs
            // an active transaction, which @Transactional provides.
            Integer totalBorradas = em.createNamedQuery("ServicioColumna.eliminarPorIdLista()")
                    .setParameter("idFinca", EntradaDatos.FINCA)
                    .setParameter("idLista", idLista)
                    .executeUpdate();
            return totalBorradas;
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
            throw new ServicioExcepcion("Ocurrió un error ejecutando la eliminacion", ex);
        }
    }

    @Override
    @Transactional
    public Integer eliminarPorFinca(Integer idFinca) {
        try {
            // Deletes by the idFinca argument rather than EntradaDatos.FINCA, so it can clear the
            // columns of a finca other than the configured one.
            Integer totalBorradas = em.createNamedQuery("ServicioColumna.eliminarPorFinca()")
                    .setParameter("idFinca", idFinca)
                    .executeUpdate();
            return totalBorradas;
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
            throw new ServicioExcepcion("Ocurrió un error ejecutando la eliminacion", ex);
        }
    }

    @Override
    @Transactional
    public Columna guardar(Columna columna) {
        try {
            // persist makes the given instance managed, so the same reference is returned to the
            // caller.
            em.persist(columna);
            return columna;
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
    @Transactional
    public Boolean eliminar(Columna columna) {
        try {
            // remove accepts only an instance managed by em; a detached Columna makes it throw
            // IllegalArgumentException, which goes to the error path below.
            em.remove(columna);
            // flush sends the DELETE now, so database errors are raised inside this try and
            // reported here instead of surfacing at commit.
            em.flush();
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
            throw new ServicioExcepcion("Ocurrió un error eliminando la columna", ex);
        }
    }

    @Override
    @Transactional
    public Integer guardarColumnas(List<Columna> listaColumnas) {
        // There is no try here: if any guardar call throws, the exception (already reported
        // through the window) propagates and no count is returned. An empty list gives 0.
        Integer numeroColumnas = 0;
        for (Columna columna : listaColumnas) {
            // guardar is called on this, so every persist shares the transaction of this method.
            guardar(columna);
            numeroColumnas++;
        }
        return numeroColumnas;
    }

    @Override
    public List<Object[]> obtenerPorColumnasVariantes(List<String> listaColumnas, String nombreTabla) {
        try {
            // Builds the select list; for [Nombre] the result is c.Nombre once the trailing comma
            // is cut. An empty list makes substring(0, -1) throw, and a null list throws on
            // stream(); both end as ServicioExcepcion.
            listaColumnas = listaColumnas.stream().map(c -> "c."+c).collect(Collectors.toList());
            String columnas = "";
            for (String c : listaColumnas) {
                columnas += c + ",";
            }
            columnas = columnas.substring(0, columnas.lastIndexOf(","));

            // The column names and nombreTabla are concatenated into the SQL text as given; the
            // table is read from the VAMPP schema under the alias c, and each result holds the
            // columns in the order of listaColumnas.
            return em.createNativeQuery(
                    "SELECT " + columnas + " FROM VAMPP." + nombreTabla + " c").getResultList();
        } catch (Exception ex) {
            // Only logs and rethrows; no error window is opened here.
            log.error("ServicioColumna.obtenerPorColumnasVariantes()", ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public boolean ejecutarTruncate() {
        // Uses a newly created ConnectionProvider and a plain JDBC Statement rather than em.
        ConnectionProvider cp = new ConnectionProvider();
        try (Connection connection = cp.get();
                Statement statement = connection.createStatement()) {
            // Removes every row of VAMPP.COLUMNA for all fincas, not only the configured one.
            statement.executeUpdate("TRUNCATE TABLE VAMPP.COLUMNA");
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
            // archivo is treated as SQL text and passed straight to executeUpdate as one
            // statement.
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

    @Override
    @Transactional
    public Integer copiarColumnaEstandar(Integer idFinca) {
        try {
            // Copies every row of VAMPP.ColumnaEstandar into VAMPP.Columna, putting the :idFinca
            // parameter in the finca column; the other eight columns are copied unchanged.
            String consulta="INSERT INTO VAMPP.Columna(idFinca, IDLista, Encabezado, Ancho, Posicion, "
                    + "Obligatoria, Totaliza, TipoDato, Nombre)"
                    + " SELECT :idFinca, IDLista, Encabezado, Ancho, Posicion, Obligatoria, Totaliza, "
                    + "TipoDato, Nombre FROM VAMPP.ColumnaEstandar";
            Query query = this.em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);
            // Returns the number of rows inserted, which is the row count of ColumnaEstandar;
            // existing columns of the finca are not removed first, so two calls without
            // eliminarPorFinca in between insert the set twice.
            Integer resultado = query.executeUpdate();
            return resultado;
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
