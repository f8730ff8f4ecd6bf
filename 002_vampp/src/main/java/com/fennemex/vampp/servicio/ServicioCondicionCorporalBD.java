/*
 * Reads and writes body condition records through the inherited entity manager em, mostly by named
 * queries, and in the last two public methods by native SQL Server queries built here. Several
 * queries take the farm from EntradaDatos.FINCA rather than from an argument. Methods using named
 * queries or persist, merge or remove handle a failure the same way, except cambiarFecha, which
 * has no catch. They print the stack trace, snapshot this class's field values as strings and open
 * the email window with the exception and those values. The list and single-record lookups then
 * return null, while obtenerCondicionAnterior, obtenerUltimaFechaAnimal and the write methods
 * throw ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.CondicionCorporal;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.CondicionCorporalModelo;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.persist.Transactional;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.persistence.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements ServicioCondicionCorporal; em and the aInteger, aDate, aDouble and aString converters
 * are inherited, not declared here.
 */
public class ServicioCondicionCorporalBD extends ServicioBase implements ServicioCondicionCorporal {

    private static final Logger log = LoggerFactory.getLogger(ServicioCondicionCorporalBD.class);

    /**
     * Injected helper that opens the window titled for sending an email, with
     * EnviarCorreoElectronicoControlador as its controller, from every named-query catch block.
     */
    @Inject
    private VentanaUtil ventanaUtil;

    /**
     * Injected instance used for the date conversion in obtenerUltimaFechaAnimal and for error
     * logging in the native-query methods; the other conversions go through Util's static methods.
     */
    @Inject
    private Util util;

    /**
     * JPA's getResultList gives an empty list, not null, when nothing matches, so a null from this
     * method means the query failed.
     */
    @Override
    public List<CondicionCorporal> obtenerPorIdAnimal(Integer idAnimal) {
        try {
            // This empty list is replaced by the query result at once and never reaches the
            // caller.
            List<CondicionCorporal> resultado = new ArrayList<>();
            resultado = em.createNamedQuery("ServicioCondicionCorporal.obtenerPorIdAnimal()", CondicionCorporal.class)
                    .setParameter("idAnimal", idAnimal)
                    .getResultList();
            return resultado;
        } catch (Exception ex) {
            // Error report, repeated in the later catch blocks: the stack trace goes to standard
            // error, then each field declared by the runtime class, static log included, is stored
            // as name to String.valueOf(value), and fields that cannot be read are silently left
            // out.
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            // The anonymous HashMap subclass hands the exception under EXCEPCION and the field
            // snapshot under VARIABLES to the window.
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {
                        {
                            put("EXCEPCION", ex);
                            put("VARIABLES", variables);
                        }
                    });
            // Null tells the caller the lookup failed; no exception leaves this method.
            return null;
        }
    }

    /**
     * Returns the first row for that animal and date, or null when there is none; any further rows
     * are ignored, so which one is returned depends on the named query's ordering.
     */
    @Override
    public CondicionCorporal obtenerPorAnimalFecha(Integer idAnimal, Date fecha) {
        try {
            List<CondicionCorporal> resultado = em.createNamedQuery("ServicioCondicionCorporal.obtenerPorAnimalFecha()", CondicionCorporal.class)
                    .setParameter("idAnimal", idAnimal)
                    .setParameter("fecha", fecha)
                    .getResultList();
            if (resultado.isEmpty()) {
                return null;
            }
            return resultado.get(0);
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {
                        {
                            put("EXCEPCION", ex);
                            put("VARIABLES", variables);
                        }
                    });
            return null;
        }
    }

    /**
     * Differs from obtenerPorIdAnimal only in the named query it runs; both give an empty list on
     * no rows and null on failure.
     */
    @Override
    public List<CondicionCorporal> obtenerPorAnimal(Integer idAnimal) {
        try {
            List<CondicionCorporal> resultado = new ArrayList<>();
            resultado = em.createNamedQuery("ServicioCondicionCorporal.obtenerPorAnimalDesc()", CondicionCorporal.class)
                    .setParameter("idAnimal", idAnimal)
                    .getResultList();
            return resultado;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {
                        {
                            put("EXCEPCION", ex);
                            put("VARIABLES", variables);
                        }
                    });
            return null;
        }
    }

    /**
     * Maps the projection rows of the named query for the current farm and date into
     * CondicionCorporalModelo objects by column position.
     */
    @Override
    public List<CondicionCorporalModelo> obtenerPorFecha(Date fecha) {
        try {
            List<Object[]> resultado = em.createNamedQuery("ServicioCondicionCorporal.obtenerPorFecha()")
                    .setParameter("idFinca", EntradaDatos.FINCA)
                    .setParameter("fecha", fecha)
                    .getResultList();
            // No rows gives null rather than an empty list, so callers must check for null even
            // when the query succeeds.
            if (resultado.isEmpty()) {
                return null;
            }
            List<CondicionCorporalModelo> listaCondicionCorporal = new ArrayList<>();
            // Column order the named query must keep: 0 id, 1 animal id, 2 code, 3 name, 4
            // registration date, 5 condition, 6 calving date, 7 lactation number; reordering its
            // SELECT breaks this mapping.
            for (Object[] objeto : resultado) {
                CondicionCorporalModelo condicionModelo = new CondicionCorporalModelo();
                condicionModelo.setId(Util.convertirAInteger(objeto[0]));
                condicionModelo.setIdAnimal(Util.convertirAInteger(objeto[1]));
                condicionModelo.setCodigo(Util.convertirAString(objeto[2]));
                condicionModelo.setNombre(Util.convertirAString(objeto[3]));
                condicionModelo.setFechaRegistro(Util.convertirADate(objeto[4]));
                condicionModelo.setCondicion(Util.convertirAString(objeto[5]));
                condicionModelo.setFechaParto(Util.convertirADate(objeto[6]));
                condicionModelo.setLac(Util.convertirAInteger(objeto[7]));
                listaCondicionCorporal.add(condicionModelo);
            }
            return listaCondicionCorporal;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {
                        {
                            put("EXCEPCION", ex);
                            put("VARIABLES", variables);
                        }
                    });
            return null;
        }
    }

    /**
     * Animals returned by the named query for the given registration date, limited to the farm in
     * EntradaDatos.FINCA.
     */
    @Override
    public List<Animal> obtenerAnimalesRegistrados(Date fechaRegistro) {
        try {
            List<Animal> resultados = em.createNamedQuery("ServicioCondicionCorporal.obtenerAnimalesRegistrados()", Animal.class)
                    .setParameter("fechaRegistro", fechaRegistro)
                    .setParameter("idFinca", EntradaDatos.FINCA)
                    .getResultList();
            return resultados;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {
                        {
                            put("EXCEPCION", ex);
                            put("VARIABLES", variables);
                        }
                    });
            return null;
        }
    }

    /**
     * On success it never returns null: the model always carries idAnimal, with condition and
     * registration date filled from the query or left empty.
     */
    @Override
    public CondicionCorporalModelo obtenerCondicionAnterior(Integer idAnimal, Date fecha) {
        try {
            List<Object[]> listaResultado = em.createNamedQuery("ServicioCondicionCorporal.obtenerCondicionAnterior()")
                    .setParameter("idAnimal", idAnimal)
                    .setParameter("fecha", fecha)
                    .getResultList();
            CondicionCorporalModelo condicionCorporalModelo = new CondicionCorporalModelo();
            if (!listaResultado.isEmpty()) {
                // Only columns 2 and 3 are read, and each row overwrites the previous one, so the
                // last row's values remain: for rows A then B the model ends with B's date and
                // condition.
                for (Object[] objeto : listaResultado) {
                    condicionCorporalModelo.setFechaRegistro(Util.convertirADate(objeto[2]));
                    condicionCorporalModelo.setCondicion(Util.convertirAString(objeto[3]));
                }
            } else {
                // With no rows, condition stays null and fechaRegistro is never set, which is how
                // callers can tell no earlier record exists.
                condicionCorporalModelo.setCondicion(null);
            }
            condicionCorporalModelo.setIdAnimal(idAnimal);
            return condicionCorporalModelo;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {
                        {
                            put("EXCEPCION", ex);
                            put("VARIABLES", variables);
                        }
                    });
            // Unlike the list lookups, a failure here is rethrown after the window is shown.
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de madres", ex);
        }
    }

    /**
     * getSingleResult throws NoResultException on no row and NonUniqueResultException on several;
     * both land in the catch and surface as ServicioExcepcion, while a single null value returns
     * null.
     */
    @Override
    public Date obtenerUltimaFechaAnimal(Integer idAnimal) {
        try {
            Object resultado = em.createNamedQuery("ServicioCondicionCorporal.obtenerUltimaFechaAnimal()")
                    .setParameter("idAnimal", idAnimal)
                    .getSingleResult();
            if (resultado == null) {
                return null;
            }
            // The value must be a java.sql.Date; any other type raises ClassCastException, which
            // also ends in the catch.
            java.sql.Date fecha = (java.sql.Date) resultado;
            return util.convertirASQLDate(fecha);
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {
                        {
                            put("EXCEPCION", ex);
                            put("VARIABLES", variables);
                        }
                    });
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    @Override
    @Transactional
    public Integer eliminarFechaCondicionCorporal(Date fecha) {
        try {
            Integer totalRegistros = em.createNamedQuery("ServicioCondicionCorporal.eliminarFechaCondicionCorporal()")
                    .setParameter("idFinca", EntradaDatos.FINCA)
                    .setParameter("fecha", fecha)
                    .executeUpdate();
            return totalRegistros;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {
                        {
                            put("EXCEPCION", ex);
                            put("VARIABLES", variables);
                        }
                    });
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Moves the records in listaIds from fecha to nuevaFecha in one bulk update and returns the
     * affected count; any failure reaches the caller directly, without the email window.
     */
    @Override
    @Transactional
    public Integer cambiarFecha(Date fecha, Date nuevaFecha, List<Integer> listaIds) {
        Integer totalRegistros = 0;
        totalRegistros = em.createNamedQuery("ServicioCondicionCorporal.cambiarFecha()")
                .setParameter("fecha", fecha)
                .setParameter("nuevaFecha", nuevaFecha)
                .setParameter("listaIds", listaIds)
                .executeUpdate();
        return totalRegistros;
    }

    /**
     * Returns the same instance passed in, which persist makes managed by em.
     */
    @Override
    @Transactional
    public CondicionCorporal guardar(CondicionCorporal condicionCorporal) {
        try {
            em.persist(condicionCorporal);
            return condicionCorporal;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {
                        {
                            put("EXCEPCION", ex);
                            put("VARIABLES", variables);
                        }
                    });
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * merge copies the state onto a managed instance and returns it; this method returns the
     * argument instead, which stays detached, so later edits to the returned object are not
     * tracked by em.
     */
    @Override
    @Transactional
    public CondicionCorporal actualizar(CondicionCorporal condicionCorporal) {
        try {
            em.merge(condicionCorporal);
            return condicionCorporal;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {
                        {
                            put("EXCEPCION", ex);
                            put("VARIABLES", variables);
                        }
                    });
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * remove needs a managed entity; a detached one makes it throw IllegalArgumentException,
     * caught below.
     */
    @Override
    @Transactional
    public Boolean eliminar(CondicionCorporal condicionCorporal) {
        try {
            em.remove(condicionCorporal);
            // Flushing forces the DELETE now, so a constraint failure surfaces inside this try
            // rather than at commit, after the method has returned, where this catch could not
            // report it.
            em.flush();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {
                        {
                            put("EXCEPCION", ex);
                            put("VARIABLES", variables);
                        }
                    });
            throw new ServicioExcepcion("Ocurrió un error eliminando el condicionCorporal", ex);
        }
    }

    /**
     * Returns one entry per animal of idFinca with its most recent condition date and score: OUTER
     * APPLY with TOP 1 by date descending picks that row, and the FECHA IS NOT NULL test drops
     * animals with no record.
     */
    @Override
    public List<CondicionCorporal> consultarCondicionCorporalActual(Integer idFinca, Boolean salidas) {
        try {
            List<CondicionCorporal> listaCondicion = new ArrayList<>();
            String consulta = "SELECT A.ID, ULTC.FECHA, ULTC.CONDICION FROM VAMPP.ANIMAL A" + " OUTER APPLY " + " (SELECT TOP 1 C.FECHA, C.CONDICION "
                    + " FROM VAMPP.CONDICIONCORPORAL C " + " WHERE C.IDANIMAL = A.ID " + " ORDER BY C.FECHA DESC) ULTC" + " WHERE A.IDFINCA = :idFinca"
                    + " AND ULTC.FECHA IS NOT NULL ";
            // With salidas false, animals with IDSALIDA set are left out; the previous fragment
            // ends in a space, so the appended clause stays separated.
            if (!salidas) {
                consulta += "AND A.IDSALIDA IS NULL";
            }
            Query query = em.createNativeQuery(consulta).setParameter("idFinca", idFinca);
            List<Object[]> lista = query.getResultList();
            // Each row becomes a new CondicionCorporal holding only animal id, date and score;
            // these objects are never passed to em.
            for (Object[] resultado : lista) {
                CondicionCorporal condicion = new CondicionCorporal();
                condicion.setIdAnimal(aInteger(resultado[0]));
                condicion.setFecha(aDate(resultado[1]));
                condicion.setCondicion(aDouble(resultado[2]));
                listaCondicion.add(condicion);
            }
            return listaCondicion;
        } catch (Exception ex) {
            // Errors here are recorded through util.guardarError instead of the email window.
            util.guardarError(ex);
            return null;
        }
    }

    /**
     * Lists idFinca's condition records on fecha with calving and drying context, optionally
     * narrowed by lote when tipoGrupoLote is true or by analysis group when false, using values
     * from the comma-separated filtroConsulta.
     */
    @Override
    public List<CondicionCorporalModelo> consultarPorFecha(Integer idFinca, Date fecha, Boolean tipoGrupoLote, String filtroConsulta) {
        try {
            List<CondicionCorporalModelo> listaCondicion = new ArrayList<>();

            // Per condition row, PAR is the latest calving on or before the condition date, DLAC
            // counts days from it to the condition date (a calving 30 days earlier gives 30), and
            // S is the drying record of that lactation number, if any.
            String consulta = "SELECT A.ID, A.CODIGO, A.NOMBRE, PAR.FECHA AS FECHAPARTO,"
                    + " PAR.NUMERO, DATEDIFF(DAY, PAR.FECHA, C.FECHA) AS DLAC, C.CONDICION," + " S.FECHA AS SECADO" + " FROM VAMPP.CONDICIONCORPORAL C"
                    + " JOIN VAMPP.ANIMAL A ON A.ID = C.IDANIMAL" + " OUTER APPLY"
                    + " (SELECT TOP 1 P.FECHA, P.NUMERO FROM VAMPP.PARTO P "
                    + " WHERE P.IDANIMAL = A.ID AND P.FECHA <= C.FECHA ORDER BY P.FECHA DESC) PAR"
                    + " LEFT JOIN VAMPP.SECADO S ON S.IDANIMAL = A.ID AND S.LACTANCIA = PAR.NUMERO ";

            // Each filter value becomes its own bound parameter rather than text in the SQL; two
            // values give marcadores ":filtro0, :filtro1".
            List<String> valoresFiltro = filtroConsulta != null && !filtroConsulta.isEmpty() ? separarFiltro(filtroConsulta)
                    : new ArrayList<>();
            StringBuilder marcadores = new StringBuilder();
            for (int i = 0; i < valoresFiltro.size(); i++) {
                if (i > 0) {
                    marcadores.append(", ");
                }
                marcadores.append(":filtro").append(i);
            }

            // The ANALISIS join is added only when filtering by group, and it must come before the WHERE
            // clause. It yields at most one row per animal, whatever its number of analyses.
            if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " LEFT OUTER JOIN (SELECT DISTINCT IDANIMAL FROM VAMPP.ANALISIS WHERE GRUPO IN (" + marcadores + ")) VG "
                    + " ON a.id = VG.IDANIMAL ";
            }
            // Clause order matters: joins first, then this WHERE, then the AND filters below.
            consulta += "WHERE A.IDFINCA = :idFinca AND C.FECHA = :fecha ";

            // Lote filter: with filtroConsulta "'L1','L2'" the query gets AND a.lote IN (:filtro0,
            // :filtro1), bound to L1 and L2.
            if (tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " AND a.lote IN (" + marcadores + ") ";

            }

            // Group filter: keeps only animals the VG join matched, that is, those with an
            // analysis in one of the groups.
            if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " AND VG.IDANIMAL IS NOT NULL ";

            }

            Query query = em.createNativeQuery(consulta).setParameter("idFinca", idFinca).setParameter("fecha", fecha);
            // Binds every placeholder built above; the same names serve whichever of the two
            // filters was added.
            for (int i = 0; i < valoresFiltro.size(); i++) {
                query.setParameter("filtro" + i, valoresFiltro.get(i));
            }
            List<Object[]> lista = query.getResultList();

            for (Object[] resultado : lista) {

                CondicionCorporalModelo condicion = new CondicionCorporalModelo();
                condicion.setIdAnimal(aInteger(resultado[0]));
                condicion.setCodigo(aString(resultado[1]));
                condicion.setNombre(aString(resultado[2]));
                condicion.setFechaParto(aDate(resultado[3]));
                condicion.setLac(aInteger(resultado[4]));
                condicion.setDlac(aInteger(resultado[5]));

                // The score arrives as a Double and is stored as its string form, so 3.5 becomes
                // "3.5".
                Double puntaje = aDouble(resultado[6]);
                condicion.setCondicion(puntaje.toString());

                Date fechaSecado = aDate(resultado[7]);

                // A drying date on or before fecha marks the cow Seca, so drying on that same day
                // counts; otherwise a found calving marks it Lactante, and with neither, estado
                // stays unset.
                if (fechaSecado != null && !fechaSecado.after(fecha)) {
                    condicion.setEstado("Seca");
                } else if (condicion.getFechaParto() != null) {
                    condicion.setEstado("Lactante");
                }
                // The registration date is the queried fecha, not read from the row; the WHERE
                // clause makes them equal.
                condicion.setFechaRegistro(fecha);

                listaCondicion.add(condicion);
            }

            return listaCondicion;

        } catch (Exception ex) {
            util.guardarError(ex);
            return null;
        }
    }

    /**
     * Splits on commas and trims each part; a part wrapped in single quotes loses them and has
     * doubled quotes turned into one, so "'A', 'X''Y'" gives [A, X'Y]. Unquoted parts stay as
     * trimmed, and the empty middle of "A,,B" stays as an empty string.
     */
    private static List<String> separarFiltro(String filtro) {
        List<String> valores = new ArrayList<>();
        for (String parte : filtro.split(",")) {
            String valor = parte.trim();
            if (valor.length() >= 2 && valor.startsWith("'") && valor.endsWith("'")) {
                valor = valor.substring(1, valor.length() - 1).replace("''", "'");
            }
            valores.add(valor);
        }
        return valores;
    }

}
