/*
 * Reads and writes service and heat records (Servicio rows) for animals, lactations, bulls,
 * inseminators and the farm, using the JPA EntityManager em through named queries, JPQL strings
 * and native SQL. Native and multi-column queries return positional Object[] rows, which each
 * method maps by column index into Servicio entities or report models, so the SELECT column order
 * and the mapping indexes must change together. Every method wraps any failure in
 * ServicioExcepcion after printing it, and most also pass it to util.guardarError. Many lookups
 * return null instead of an empty list when no row matches, so callers must check for null. Lote
 * and grupo filters arrive as raw text and are spliced into SQL only after listaValores has
 * checked them.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.AnalisisServiciosCelosModelo;
import com.fennemex.vampp.modelo.ControlEntradaDatosServiciosModelo;
import com.fennemex.vampp.modelo.ListaMuerteFetalModelo;
import com.fennemex.vampp.modelo.MuerteFetalModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.ServicioActualModelo;
import com.fennemex.vampp.modelo.ServicioModelo;
import com.fennemex.vampp.modelo.ServicioToroModelo;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import com.google.inject.persist.Transactional;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import javax.inject.Inject;
import javax.persistence.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.fennemex.vampp.util.Util.convertirABoolean;
import static com.fennemex.vampp.util.Util.convertirADate;
import static com.fennemex.vampp.util.Util.convertirADouble;
import static com.fennemex.vampp.util.Util.convertirAInteger;
import static com.fennemex.vampp.util.Util.convertirAString;

public class ServicioServicioBD extends ServicioBase implements
        ServicioServicio {

    private static final Logger log = LoggerFactory.getLogger(ServicioServicioBD.class);

    /**
     * Injected helper used for error recording (guardarError), date shifting (sumarRestarFecha,
     * sumarRestarDias), day differences and SQL date conversion; any method that uses it needs
     * injection to have run first.
     */
    @Inject
    private Util util;

    /**
     * One SQL literal: a single-quoted string with an optional N prefix, where an apostrophe
     * inside the string must appear doubled, or an optionally negative integer or decimal with
     * digits on both sides of the point. For example 'L1', N'A', 'O''B', -3 and 2.5 match, while
     * .5, 2. and an unquoted word do not.
     */
    private static final String VALOR_LITERAL = "(?:N?'(?:[^']|'')*'|-?\\d+(?:\\.\\d+)?)";

    /**
     * A comma-separated list of at least one VALOR_LITERAL, with spaces allowed around each item
     * and around the commas. "'L1', 'L2'" and " 3 ,4 " match; "'L1',," and the empty string do
     * not.
     */
    private static final Pattern LISTA_VALORES = Pattern.compile(
            "\\s*" + VALOR_LITERAL + "\\s*(?:,\\s*" + VALOR_LITERAL + "\\s*)*");

    /**
     * Verifica que el filtro sea una lista de valores literales separados por comas.
     *
     * @param filtro lista de valores
     * @return la misma lista
     */
    private static String listaValores(String filtro) {
        // matches() requires the whole string to fit the pattern, so any text before or after a
        // valid list makes it fail. null and "" are both rejected; every caller invokes this
        // inside its try block, so the IllegalArgumentException reaches the caller as a
        // ServicioExcepcion.
        if (filtro == null || !LISTA_VALORES.matcher(filtro).matches()) {
            throw new IllegalArgumentException("Filtro de consulta no válido");
        }
        // Returns the input unchanged so the caller can splice it directly between the parentheses
        // of an IN (...) clause.
        return filtro;
    }

    /**
     * Consulta todos los servicios del animal.
     *
     * @param idAnimal
     *            Id del animal.
     * @return Primer servicio encontrado o null.
     */
    @Override
    public Servicio obtenerPorVaca(Integer idAnimal) {
        List<Servicio> listaResultado = new ArrayList<>();
        try {
            // Runs the named query and keeps only the first row; which service counts as first
            // depends on the ordering defined by that named query.
            listaResultado = em
                    .createNamedQuery("ServicioServicio.obtenerServiciosPorVaca()", Servicio.class)
                    .setParameter("idAnimal", idAnimal).getResultList();
            // A null result is the "no record" signal that hasVacaCeloOServicioRegistrado turns
            // into false.
            if (listaResultado.isEmpty()) {
                return null;
            } else {
                return listaResultado.get(0);
            }
        } catch (Exception ex) {
            // The same error handling repeats in most methods below: print the stack trace, pass
            // the exception to util.guardarError, then rethrow it wrapped, so callers only ever
            // see ServicioExcepcion.
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion(
                    "Ocurrió un error ejecutando el ejecutar la consulta de madres",
                    ex);
        }
    }

    /**
     * Consulta todos los servicios del animal.
     *
     * @param idAnimal
     *            Id del animal.
     * @return Lista de servicios.
     */
    @Override
    public List<Servicio> consultarPorVaca(Integer idAnimal, String orden) {
        List<Servicio> listaServicios = null;
        try {
            // Only "DESC" in any letter case selects the descending named query; any other text,
            // including "asc" or "", selects the ascending one. A null orden throws here and is
            // reported as ServicioExcepcion.
            if (orden.equalsIgnoreCase("DESC")) {
                listaServicios = em
                        .createNamedQuery(
                                "ServicioServicio.consultarPorVaca()",
                                Servicio.class).setParameter("idAnimal", idAnimal)
                        .getResultList();
            } else {
                listaServicios = em
                        .createNamedQuery(
                                "ServicioServicio.consultarPorVacaASC()",
                                Servicio.class).setParameter("idAnimal", idAnimal)
                        .getResultList();
            }
            // The list is returned as the query produced it, so an animal with no services yields
            // an empty list here, unlike the sibling methods that turn an empty result into null.
            return listaServicios;
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion(
                    "Ocurrió un error ejecutando el ejecutar la consulta de servicios",
                    ex);
        }
    }

    /**
     * Consulta todos los servicios y detalles de la vaca.
     *
     * @param idAnimal
     *            Id del animal.
     * @return Lista de servicios.
     */
    @Override
    public List<ServicioModelo> consultarServiciosVacaToro(Integer idAnimal) {
        List<Object[]> listaServicios = null;
        List<ServicioModelo> modelos = new ArrayList<>();
        try {
            // The named query has no result class, so each row is an Object[] whose 15 columns
            // (indexes 0 to 14) are mapped below by position.
            listaServicios = em
                    .createNamedQuery("ServicioServicio.consultarServiciosPorVacaToro()")
                    .setParameter("idAnimal", idAnimal).getResultList();
            // With no rows the method returns null, not the empty modelos list.
            if (listaServicios.isEmpty()) {
                return null;
            }

            for (Object[] resultado : listaServicios) {
                ServicioModelo modelo = new ServicioModelo();
                modelo.setFecha(aDate(resultado[0]));
                modelo.setLac(aInteger(resultado[1]));
                modelo.setToro(aString(resultado[2]));
                modelo.setNombreToro(aString(resultado[3]));

                // Column 14 carries the raw bull id; the value 0 marks an unknown bull, so both
                // the code and the name shown become "Desconocido".
                Integer idToro = aInteger(resultado[14]);
                if(idToro != null && idToro.equals(0)) {
                    modelo.setToro("Desconocido");
                    modelo.setNombreToro("Desconocido");
                }

                // A non-null column 4 replaces the bull code, even after the "Desconocido"
                // substitution above, so column 4 takes precedence over both the code in column 2
                // and the unknown marker.
                if (resultado[4] != null) {
                    modelo.setToro(aString(resultado[4]));
                }
                Date fechaExamen = aDate(resultado[5]);
                String prenez = aString(resultado[6]);

                // Stays an empty string when there is no exam date; otherwise it is the exam date
                // as dd/MM/yyyy followed directly by the result text with no separator, so a "+"
                // result yields the formatted date with "+" appended.
                String examenPrenez = "";
                if (fechaExamen != null) {
                    String formatoFecha = "dd/MM/yyyy";
                    // The SimpleDateFormat is created per row and never shared, so this formatting
                    // does not depend on any state outside the loop.
                    examenPrenez = new SimpleDateFormat(formatoFecha)
                            .format(fechaExamen) + prenez;
                }
                modelo.setExamenPrenez(examenPrenez);
                modelo.setParto(aDate(resultado[7]));
                modelo.setGestacion(aInteger(resultado[8]));
                modelo.setFechaSeca(aDate(resultado[9]));
                modelo.setDiasSeca(aInteger(resultado[10]));
                modelo.setInseminador(aString(resultado[11]));
                modelo.setEsServicio(aBoolean(resultado[12]));
                modelo.setComentario(aString(resultado[13]));
                modelos.add(modelo);
            }
            return modelos;
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion(
                    "Ocurrió un error ejecutando el ejecutar la consulta de servicios",
                    ex);
        }
    }

    /**
     * Obtiene el ultimo servicio antes de la fecha seleccionada
     *
     * @param idAnimal
     *            Id del animal.
     * @param fecha
     *            Fecha evento
     * @return Servicio.
     */
    @Override
    public Servicio obtenerAnterioresVaca(Integer idAnimal, Date fecha) {
        try {
            // Returns the first row of the named query for the animal and the given date, or null
            // when there is none; which earlier service comes first is set by the named query's
            // ordering.
            List<Servicio> vacaServicios = em
                    .createNamedQuery(
                            "ServicioServicio.consultarAnterioresVaca()",
                            Servicio.class).setParameter("idAnimal", idAnimal)
                    .setParameter("fecha", fecha).getResultList();
            if (vacaServicios.isEmpty()) {
                return null;
            }
            return vacaServicios.get(0);
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion(
                    "Ocurrió un error ejecutando el ejecutar la consulta de servicios",
                    ex);
        }
    }

    /**
     * Guarda un servicio.
     *
     * @param servicio
     *            Servicio.
     * @return Servicio guardado.
     */
    @Override
    @Transactional
    public Servicio guardar(Servicio servicio) {
        try {
            // persist only accepts a new entity. flush forces the INSERT inside the transaction,
            // and refresh then reloads the row into the same instance, so columns filled in by the
            // database are visible on the returned object.
            em.persist(servicio);
            em.flush();
            em.refresh(servicio);
            return servicio;
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error guardando", ex);
        }
    }

    /**
     * Obtiene un servicio por su id.
     *
     * @param idServicio
     *            Id del servicio.
     * @return Servicio.
     */
    @Override
    public Servicio obtener(Integer idServicio) {
        try {
            // The lookup goes through a named query and getResultList rather than em.find, so an
            // unknown id simply yields null and never raises a not-found error.
            List<Servicio> vacaServicios = em
                    .createNamedQuery(
                            "ServicioServicio.obtenerServiciosPorId()",
                            Servicio.class).setParameter("idServicio", idServicio)
                    .getResultList();
            if (vacaServicios.isEmpty()) {
                return null;
            }
            return vacaServicios.get(0);
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion(
                    "Ocurrió un error ejecutando la consulta de servicios", ex);
        }
    }

    /**
     * Consulta un evento reproductivo de la vaca
     * a partir de una fecha dada.
     *
     * @param idAnimal  Id del animal.
     * @param fechaEvento fecha del evento
     * @return servicio
     */
    @Override
    public Servicio consultarEventosPorVacaMayores(Integer idAnimal, Date fechaEvento) {
        try {
            // Takes the first Servicio that the named query returns for the animal and event date,
            // or null when none match.
            List<Servicio> serviciosPosteriores = em.createNamedQuery(
                            "ServicioServicio.consultarEventosPorVacaMayores()", Servicio.class)
                    .setParameter("idAnimal", idAnimal)
                    .setParameter("fechaEvento", fechaEvento).getResultList();
            if (serviciosPosteriores.isEmpty()) {
                return null;
            } else {
                return serviciosPosteriores.get(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion(
                    "Ocurrió un error ejecutando el ejecutar la consulta de eventos",
                    ex);
        }
    }

    /**
     * Consulta el siguiente evento
     * a partir de una fecha dada.
     *
     * @param idAnimal  Id del animal.
     * @param fechaEvento fecha del evento
     * @return servicio
     */
    @Override
    public Servicio obtenerPosterior(Integer idAnimal, Integer lactancia, Date fechaEvento) {
        try {
            // obtenerServiciosPeriodoFinca relies on this method: there a null return for a
            // service followed by a calving is read as a positive pregnancy.
            List<Servicio> serviciosPosteriores = em.createNamedQuery(
                            "ServicioServicio.obtenerPosteriorLactanciaFecha()", Servicio.class)
                    .setParameter("idAnimal", idAnimal)
                    .setParameter("lactancia", lactancia)
                    .setParameter("fechaEvento", fechaEvento).getResultList();
            if (serviciosPosteriores.isEmpty()) {
                return null;
            } else {
                return serviciosPosteriores.get(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion(
                    "Ocurrió un error ejecutando el ejecutar la consulta de eventos",
                    ex);
        }
    }

    /**
     * Borra un servicio.
     *
     * @param servicio
     *            Servicio.
     */
    @Override
    @Transactional
    public Boolean eliminar(Servicio servicio) {
        try {
            // remove requires an entity managed by this EntityManager; a detached instance makes
            // JPA throw IllegalArgumentException, which is reported as ServicioExcepcion.
            em.remove(servicio);
            em.flush();
            // Never returns false: a failed delete is only ever reported by the exception below.
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion(
                    "Ocurrió un error eliminando el servicio", ex);
        }
    }

    /**
     * Consulta el ultimo evento de la lactancia.
     *
     * @param idAnimal  Id del animal.
     * @return servicio
     */
    @Override
    public Servicio ultimoEventoLactancia(Integer idAnimal, Integer lactancia, Integer esServicio) {
        List<Servicio> listaServicios = null;
        try {
            // The query text is built as JPQL; the only variable part concatenated into it is a
            // boolean literal produced by the code itself, while the ids travel as bound
            // parameters.
            String consulta = "SELECT c FROM Servicio c WHERE c.idAnimal = :idAnimal AND c.lactancia = :lactancia ";
            if (esServicio != null) {
                // esServicio 1 appends "AND c.esServicio = true", any other non-null value such as
                // 0 appends false, and null adds no condition, so services and heats are both
                // considered.
                consulta += "AND c.esServicio = " + (esServicio == 1) + " ";
            }
            // Descending by fecha, so the element at index 0 is the most recent event of the
            // lactation.
            consulta += "ORDER BY c.fecha DESC";
            Query query = em.createQuery(consulta, Servicio.class);
            query.setParameter("idAnimal", idAnimal);
            query.setParameter("lactancia", lactancia);
            listaServicios = query.getResultList();
            if (listaServicios.isEmpty()) {
                return null;
            } else {
                return listaServicios.get(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion(
                    "Ocurrió un error ejecutando el ejecutar la consulta de servicios",
                    ex);
        }
    }

    /**
     * Consulta todos los eventos del animal de la
     * lactancia, descendente.
     *
     * @param idAnimal Id del animal.
     * @param lactancia Lactancia.
     * @return lista de servicios
     */
    @Override
    public List<Servicio> porIdVacaLactancia(Integer idAnimal, Integer lactancia, Integer esServicio) {
        List<Servicio> listaServicios = null;
        try {
            // Same query as ultimoEventoLactancia, but the whole newest-first list is returned; an
            // empty result becomes null.
            String consulta = "SELECT c FROM Servicio c WHERE c.idAnimal = :idAnimal AND c.lactancia = :lactancia ";
            if (esServicio != null) {
                consulta += "AND c.esServicio = " + (esServicio == 1) + " ";
            }
            consulta += "ORDER BY c.fecha DESC";
            Query query = em.createQuery(consulta, Servicio.class);
            query.setParameter("idAnimal", idAnimal);
            query.setParameter("lactancia", lactancia);
            listaServicios = query.getResultList();
            if (listaServicios.isEmpty()) {
                return null;
            } else {
                return listaServicios;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion(
                    "Ocurrió un error ejecutando el ejecutar la consulta de servicios",
                    ex);
        }
    }

    /**
     * Consulta el servicio del animal de la
     * lactancia anterior a la fecha seleccionada.
     *
     * @param idAnimal Id del animal.
     * @param lactancia Lactancia.
     * @param fechaEvento Fecha del evento.
     * @return Servicio
     */
    @Override
    public Servicio obtenerAnterior(Integer idAnimal,
                                    Integer lactancia, Date fechaEvento) {
        List<Servicio> listaServicios = null;
        try {
            // setMaxResults(1) limits the fetch to one row in the database, so at most the first
            // row in the named query's order comes back.
            listaServicios = em
                    .createNamedQuery(
                            "ServicioServicio.obtenerServicioAnteriorVacaLactancia()",
                            Servicio.class).setParameter("idAnimal", idAnimal)
                    .setParameter("lactancia", lactancia)
                    .setParameter("fecha", fechaEvento).setMaxResults(1)
                    .getResultList();
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion(
                    "Ocurrió un error ejecutando el ejecutar la consulta de servicios",
                    ex);
        }
        // This check sits outside the try, so only failures of the query itself are wrapped and
        // recorded; an empty result returns null.
        if (listaServicios == null || listaServicios.isEmpty()) {
            return null;
        }
        return listaServicios.get(0);
    }

    /**
     * Consulta todos los servicios del animal de la
     * lactancia, ascendente.
     *
     * @param idAnimal
     *            Id del animal.
     * @param lactancia
     *            Lactancia.
     * @return lista de servicios
     */
    @Override
    public List<Servicio> porIdVacaLactanciaAsc(Integer idAnimal, Integer lactancia, Integer esServicio) {
        List<Servicio> listaServicios = null;
        try {
            // Same filter rules as porIdVacaLactancia, but ordered oldest first;
            // obtenerPrimerEvento depends on this order to take the earliest event.
            String consulta = "SELECT c FROM Servicio c WHERE c.idAnimal = :idAnimal AND c.lactancia = :lactancia ";
            if (esServicio != null) {
                consulta += "AND c.esServicio = " + (esServicio == 1) + " ";
            }
            consulta += "ORDER BY c.fecha ASC";
            Query query = em.createQuery(consulta, Servicio.class);
            query.setParameter("idAnimal", idAnimal);
            query.setParameter("lactancia", lactancia);
            listaServicios = query.getResultList();
            if (listaServicios.isEmpty()) {
                return null;
            } else {
                return listaServicios;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion(
                    "Ocurrió un error ejecutando el ejecutar la consulta de servicios",
                    ex);
        }
    }

    /**
     * Guarda la info del servicio actualizado.
     *
     * @param servicio a guardar
     * @return servicio actualizado
     */
    @Override
    @Transactional
    public Servicio actualizar(Servicio servicio) {
        // merge returns the managed copy, and that copy is refreshed and returned.
        Servicio servicioActualizado = null;
        try {
            servicioActualizado = em.merge(servicio);
            // flush writes the UPDATE before refresh runs; without it refresh would reload the old
            // database state and discard the merged changes.
            em.flush();
            em.refresh(servicioActualizado);
            return servicioActualizado;
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error guardando el servicio",
                    ex);
        }
    }

    /**
     * Consulta los servicios del animal de la
     * lactancia filtrados por lote, descendente.
     *
     * @param idAnimal Id del animal.
     * @param lactancia Lactancia.
     * @return lista de servicios
     */
    @Override
    public List<Servicio> ultimoVacaLactanciaGrupo(Integer idAnimal, Integer lactancia, Boolean tipoGrupoLote, String filtroConsulta) {
        List<Object[]> listaResultado = null;
        List<Servicio> listaServicios = null;
        try {
            // Native SQL on the vampp schema; the twelve selected columns, indexes 0 to 11, must
            // stay in step with the casts in the mapping loop below.
            String consulta = " Select  c.idAnimal, c.id, c.fecha, c.idFuncionario, c.lactancia, " +
                " c.resultado, c.idToro, c.idEmbrion, c.fechaEstimada, " +
                " c.fechaExamen, c.comentario, c.esServicio " +
                " from vampp.Servicio c ";
            // The Animal join exists only for the lote filter. The c.esServicio = 1 condition
            // keeps services and drops heats.
            consulta += " left join vampp.Animal a " +
                " on c.idAnimal = a.id " +
                " where c.idAnimal = :idAnimal " +
                " and c.lactancia = :lactancia " +
                " and c.esServicio = 1 ";
            // Only the lote filter exists here: when tipoGrupoLote is false the filter text is
            // ignored entirely in this method, and an empty or null filter leaves all lots in.
            if (tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " and a.lote in (" + listaValores(filtroConsulta) + ") ";
            }
            // Newest first, so the first element of the returned list is the latest service of the
            // lactation.
            consulta += " order by c.fecha desc";
            Query query = em.createNativeQuery(consulta);
            query.setParameter("idAnimal", idAnimal);
            query.setParameter("lactancia", lactancia);
            listaResultado = query.getResultList();
            if (listaResultado.isEmpty()) {
                return null;
            }
            listaServicios = new ArrayList<>();
            // The Servicio objects are built with new and are not managed by the EntityManager, so
            // changes to them are not saved unless they are passed to actualizar.
            for (Object[] cadaServicio:listaResultado) {
                Servicio servicio = new Servicio();
                // The casts assume the driver returns Integer, Date, String and Boolean for these
                // columns; any other type throws ClassCastException, which becomes
                // ServicioExcepcion. Only column 11 goes through a converter.
                servicio.setIdAnimal((Integer) cadaServicio[0]);
                servicio.setId((Integer) cadaServicio[1]);
                servicio.setFecha((Date) cadaServicio[2]);
                servicio.setIdFuncionario((Integer) cadaServicio[3]);
                servicio.setLactancia((Integer) cadaServicio[4]);
                servicio.setResultado((String) cadaServicio[5]);
                servicio.setIdToro((Integer) cadaServicio[6]);
                servicio.setIdEmbrion((Integer) cadaServicio[7]);
                servicio.setFechaEstimada((Boolean) cadaServicio[8]);
                servicio.setFechaExamen((Date) cadaServicio[9]);
                servicio.setComentario((String) cadaServicio[10]);
                servicio.setEsServicio(aBoolean(cadaServicio[11]));
                listaServicios.add(servicio);
            }
            return listaServicios;
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion(
                "Ocurrió un error ejecutando el ejecutar la consulta de servicios", ex);
        }
    }

    /**
     * Consulta todos las vacas de la finca que se han preñado
     * en un rango de fechas.
     *
     * @param lactancia Lactancia a consultar
     * @param fechaMenor Fecha de inicio de busqueda
     * @param fechaMayor Fecha de fin de busqueda
     * @param tipoVaca Consultar primerizas o vacas maduras
     * @return servicios del rango de fechas
     */
    @Override
    public List<Servicio> consultarPorLactanciaFincaFechas(Integer lactancia,
                                                          Date fechaMenor,
                                                          Date fechaMayor,
                                                          Boolean tipoVaca) {
        List<Object[]> listaResultado = null;
        List<Servicio> listaServicios = null;
        try {
            // tipoVaca true selects the named query for mature cows, false the one for
            // first-lactation animals; both take the farm from EntradaDatos.FINCA rather than from
            // a parameter.
            if (tipoVaca) {
                listaResultado = em
                        .createNamedQuery("ServicioServicio.consultarVacasPorLactanciaFincaFechas()")
                        .setParameter("lactancia", lactancia)
                        .setParameter("idFinca", EntradaDatos.FINCA)
                        .setParameter("fechaMenor", fechaMenor)
                        .setParameter("fechaMayor", fechaMayor)
                        .getResultList();
            } else {
                listaResultado = em
                        .createNamedQuery("ServicioServicio.consultarPrimerizasPorLactanciaFincaFechas()")
                        .setParameter("lactancia", lactancia)
                        .setParameter("idFinca", EntradaDatos.FINCA)
                        .setParameter("fechaMenor", fechaMenor)
                        .setParameter("fechaMayor", fechaMayor)
                        .getResultList();
            }
            // With no rows the method returns null rather than an empty list.
            if (listaResultado.isEmpty()) {
                return null;
            }
            listaServicios =  new ArrayList<>();
            for (Object[] cadaServicio: listaResultado) {
                Servicio servicio = new Servicio();
                // The rows share the column layout of the native queries above (animal id first,
                // esServicio last), so the same positional casts apply.
                servicio.setIdAnimal((Integer) cadaServicio[0]);
                servicio.setId((Integer) cadaServicio[1]);
                servicio.setFecha((java.util.Date) cadaServicio[2]);
                servicio.setIdFuncionario((Integer) cadaServicio[3]);
                servicio.setLactancia((Integer) cadaServicio[4]);
                servicio.setResultado((String) cadaServicio[5]);
                servicio.setIdToro((Integer) cadaServicio[6]);
                servicio.setIdEmbrion((Integer) cadaServicio[7]);
                servicio.setFechaEstimada((Boolean) cadaServicio[8]);
                servicio.setFechaExamen((java.util.Date) cadaServicio[9]);
                servicio.setComentario((String) cadaServicio[10]);
                servicio.setEsServicio(convertirABoolean(cadaServicio[11]));
                listaServicios.add(servicio);
            }
            return listaServicios;
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion(
                    "Ocurrió un error ejecutando el ejecutar la consulta de servicios",
                    ex);
        }
    }

    /**
     * Consulta los servicios o eventos de la vaca
     * en la lactancia.
     *
     * @param idAnimal Id del animal
     * @param lactancia Lactancia a consultar
     * @param esServicio Servicios o eventos
     * @return servicios de la lactancia
     */
    @Override
    public List<Servicio> consultarVacaLactancia(Integer idAnimal,
                                                Integer lactancia,
                                                String orden,
                                                Integer esServicio) {
        List<Servicio> listaServicios = null;
        try {
            // Two switches pick one of four named queries. A non-null esServicio selects the
            // filtered queries, bound with the boolean esServicio == 1; null selects the "eventos"
            // queries, which take no service filter. For example (1, "desc") runs
            // consultarVacaLactanciaDesc with esServicio true.
            if (esServicio != null) {
                // Unlike consultarPorVaca, a null orden is checked for and treated as ascending
                // instead of failing.
                if (orden != null && orden.equalsIgnoreCase("DESC")) {
                    listaServicios = em
                            .createNamedQuery("ServicioServicio.consultarVacaLactanciaDesc()", Servicio.class)
                            .setParameter("idAnimal", idAnimal)
                            .setParameter("lactancia", lactancia)
                            .setParameter("esServicio", esServicio == 1)
                            .getResultList();
                } else {
                    listaServicios = em
                            .createNamedQuery("ServicioServicio.consultarVacaLactancia()", Servicio.class)
                            .setParameter("idAnimal", idAnimal)
                            .setParameter("lactancia", lactancia)
                            .setParameter("esServicio", esServicio == 1)
                            .getResultList();
                }
            } else {
                if (orden != null && orden.equalsIgnoreCase("DESC")) {
                    listaServicios = em
                            .createNamedQuery("ServicioServicio.consultarEventosVacaLactanciaDesc()", Servicio.class)
                            .setParameter("idAnimal", idAnimal)
                            .setParameter("lactancia", lactancia)
                            .getResultList();
                } else {
                    listaServicios = em
                            .createNamedQuery("ServicioServicio.consultarEventosVacaLactancia()", Servicio.class)
                            .setParameter("idAnimal", idAnimal)
                            .setParameter("lactancia", lactancia)
                            .getResultList();
                }
            }
            if (listaServicios.isEmpty()) {
                return null;
            } else {
                return listaServicios;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion(
                "Ocurrió un error ejecutando el ejecutar la consulta de servicios", ex);
        }
    }

    /**
     * Consulta el ultimo servicio que resultó en preñez.
     *
     * @param idAnimal Id del animal.
     * @param lactancia Lactancia.
     * @return Servicio
     */
    @Override
    public Servicio ultimoServicioConcepcion(Integer idAnimal, Integer lactancia, Boolean tipoGrupoLote, String filtroConsulta) {
        List<Object[]> resultado = null;
        try {
            // "top 1" is SQL Server syntax. LIKE '%+%' keeps rows whose result contains a plus
            // sign anywhere, so with the date ordering below the row kept is the latest service
            // with a positive pregnancy result.
            String consulta = "Select top 1 c.idAnimal, c.id, c.fecha, " +
                " c.idFuncionario, c.lactancia, c.resultado, c.idToro, " +
                " c.idEmbrion, c.fechaEstimada, c.fechaExamen, c.comentario, c.esServicio " +
                " from vampp.Servicio c " +
                " left join vampp.Animal a on c.idAnimal = a.id " +
                " where c.idAnimal = :idAnimal " +
                " and c.lactancia = :lactancia " +
                " and c.resultado LIKE '%+%'";
            // The lote filter is applied only when tipoGrupoLote is true; otherwise the filter
            // text is ignored.
            if (tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " and a.lote in (" + listaValores(filtroConsulta) + ") ";
            }
            consulta += " order by c.fecha desc";
            Query query = em.createNativeQuery(consulta);
            query.setParameter("idAnimal", idAnimal);
            query.setParameter("lactancia", lactancia);
            resultado = query.getResultList();
            if (resultado.isEmpty()) {
                return null;
            }
            // Only the first row is mapped, which is the single row that top 1 allows.
            Object[] cadaServicio = resultado.get(0);
            Servicio servicio = new Servicio();
            servicio.setIdAnimal((Integer) cadaServicio[0]);
            servicio.setId((Integer) cadaServicio[1]);
            servicio.setFecha((Date) cadaServicio[2]);
            servicio.setIdFuncionario((Integer) cadaServicio[3]);
            servicio.setLactancia((Integer) cadaServicio[4]);
            servicio.setResultado((String) cadaServicio[5]);
            servicio.setIdToro((Integer) cadaServicio[6]);
            servicio.setIdEmbrion((Integer) cadaServicio[7]);
            servicio.setFechaEstimada((Boolean) cadaServicio[8]);
            servicio.setFechaExamen((Date) cadaServicio[9]);
            servicio.setComentario((String) cadaServicio[10]);
            servicio.setEsServicio(convertirABoolean(cadaServicio[11]));
            return servicio;
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion(
                "Ocurrió un error ejecutando el ejecutar la consulta de servicios", ex);
        }
    }

    /**
     * Consulta el ultimo servicio posterior a la fecha.
     *
     * @param idAnimal Id del animal.
     * @param lactancia Lactancia.
     * @param fecha fecha.
     * @return Servicio
     */
    @Override
    public Servicio obtenerUltimoPosterior(Integer idAnimal, Integer lactancia, Date fecha) {
        List<Object[]> resultado = null;
        try {
            // This query lists its columns in a different order from the other native queries: id
            // comes first and idAnimal is at index 10, which is why the mapping indexes differ.
            String consulta = "Select top 1 s.ID, s.Comentario, s.Fecha, " +
                " s.FechaEstimada, s.FechaExamen, s.idFuncionario, " +
                " s.Lactancia, s.Resultado, s.idToro, s.idEmbrion, s.idAnimal, s.esServicio " +
                " from vampp.Servicio s " +
                " where s.idAnimal = :idAnimal and s.Lactancia = :lactancia " +
                " and s.Fecha > :fecha order by s.Fecha desc";
            Query query = em.createNativeQuery(consulta);
            query.setParameter("idAnimal", idAnimal);
            query.setParameter("lactancia", lactancia);
            query.setParameter("fecha", fecha);
            resultado = query.getResultList();
            if (resultado.isEmpty()) {
                return null;
            }
            Servicio servicio = null;
            // The loop overwrites servicio on each pass; since top 1 yields at most one row, the
            // result is that row.
            for (Object[] cadaServicio: resultado) {
                servicio = new Servicio();
                servicio.setId(aInteger(cadaServicio[0]));
                servicio.setComentario(aString(cadaServicio[1]));
                servicio.setFecha((Date) cadaServicio[2]);
                servicio.setFechaEstimada((Boolean) cadaServicio[3]);
                servicio.setFechaExamen((Date) cadaServicio[4]);
                servicio.setIdFuncionario((Integer) cadaServicio[5]);
                servicio.setLactancia((Integer) cadaServicio[6]);
                servicio.setResultado((String) cadaServicio[7]);
                servicio.setIdToro((Integer) cadaServicio[8]);
                servicio.setIdEmbrion((Integer) cadaServicio[9]);
                servicio.setIdAnimal(aInteger(cadaServicio[10]));
                servicio.setEsServicio(convertirABoolean(cadaServicio[11]));
            }
            return servicio;
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion(
                "Ocurrió un error ejecutando el ejecutar la consulta de servicios", ex);
        }
    }

    /**
     * Consulta los servicios del animal de la lactancia
     * filtrados por lote, ascendente.
     *
     * @param idAnimal Id del animal.
     * @param lactancia Lactancia.
     * @return lista de servicios
     */
    @Override
    public List<Servicio> consultarVacaLactanciaGrupo(Integer idAnimal, Integer lactancia, Integer esServicio, Boolean tipoGrupoLote, String filtroConsulta) {
        // The base query is built before the try, and only bound parameters and checked or numeric
        // text are appended to it.
        String consulta = " Select c.idAnimal, c.id, c.fecha, c.idFuncionario, c.lactancia, " +
            " c.resultado, c.idToro, c.idEmbrion, c.fechaEstimada, c.fechaExamen, c.comentario," +
            " c.esServicio " +
            " from vampp.Servicio c " +
            " left join vampp.Animal a on c.idAnimal = a.id " +
            " where c.idAnimal = :idAnimal and c.lactancia = :lactancia";
        try {
            if (esServicio != null) {
                // The integer is appended as a number against the unqualified esServicio column; 1
                // gives only services and 0 only heats, while null leaves both.
                consulta += " and esServicio = " + esServicio;
            }
            if (tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " and a.lote in (" + listaValores(filtroConsulta) + ") ";
            }
            // Ascending by date, so the returned list runs from the oldest event to the newest.
            consulta += " order by c.fecha asc ";
            Query query = em.createNativeQuery(consulta);
            query.setParameter("idAnimal", idAnimal);
            query.setParameter("lactancia", lactancia);
            List<Object[]> listaResultado = query.getResultList();
            if (listaResultado.isEmpty()) {
                return null;
            }
            List<Servicio> listaServicios =  new ArrayList<>();
            for (Object[] cadaServicio: listaResultado) {
                Servicio servicio = new Servicio();
                servicio.setIdAnimal((Integer) cadaServicio[0]);
                servicio.setId((Integer) cadaServicio[1]);
                servicio.setFecha((java.util.Date) cadaServicio[2]);
                servicio.setIdFuncionario((Integer) cadaServicio[3]);
                servicio.setLactancia((Integer) cadaServicio[4]);
                servicio.setResultado((String) cadaServicio[5]);
                servicio.setIdToro((Integer) cadaServicio[6]);
                servicio.setIdEmbrion((Integer) cadaServicio[7]);
                servicio.setFechaEstimada((Boolean) cadaServicio[8]);
                servicio.setFechaExamen((java.util.Date) cadaServicio[9]);
                servicio.setComentario((String) cadaServicio[10]);
                servicio.setEsServicio(convertirABoolean(cadaServicio[11]));
                listaServicios.add(servicio);
            }
            return listaServicios;
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion(
                "Ocurrió un error ejecutando el ejecutar la consulta de servicios", ex);
        }
    }

    /**
     * Consulta la información de los servicios de la vaca en la lactancia.
     *
     * @param idAnimal Id del animal.
     * @param lactancia Lactancia
     * @return modelos de información de celos
     */
    @Override
    public List<AnalisisServiciosCelosModelo> consultarInfoServiciosVaca(Integer idAnimal,
                                                                  Integer lactancia,
                                                                  String orden) {
        try {
            List<Object[]> listaResultado;
            List<AnalisisServiciosCelosModelo> modelos = new ArrayList<>();
            // The lactation is reported as the stored value minus one. Age is days from birth to
            // the service divided by 30.4, for example 608 days gives 20.0 months. Only the
            // literal DESC or ASC is appended for the ordering; any other value, including null,
            // gives ASC.
            String consulta = "Select a.id, a.codigo, a.nombre, c.fecha, " +
                "(c.lactancia-1) as lactancia, " +
                "at.codigo as codigoToro, e.codigo as codigoEmbrion, " +
                "f.codigo as Insemina, datediff(day,a.nacimiento, c.fecha)/30.4 as edad, " +
                "c.fechaexamen, c.resultado, c.comentario, c.fechaestimada, c.esServicio, c.idToro " +
                "from vampp.Servicio c " +
                "left join vampp.Animal a on c.idAnimal = a.id " +
                "left join vampp.Animal at on c.idToro = at.id " +
                "left join vampp.Embrion e on c.idEmbrion = e.id " +
                "left join vampp.funcionario f on c.idFuncionario = f.id " +
                "where c.idAnimal = :idAnimal and c.lactancia = :lactancia " +
                "and c.esServicio = 1 order by c.fecha " + ("DESC".equalsIgnoreCase(orden) ? "DESC" : "ASC");
            Query query = em.createNativeQuery(consulta);
            query.setParameter("idAnimal", idAnimal);
            query.setParameter("lactancia", lactancia);
            listaResultado = query.getResultList();
            if (listaResultado.isEmpty()) {
                // With no rows the method returns null instead of the empty modelos list.
                return null;
            }
            for (Object[] resultado : listaResultado) {
                AnalisisServiciosCelosModelo modelo = new AnalisisServiciosCelosModelo();
                modelo.setId(aInteger(resultado[0]));
                modelo.setCodigo(aString(resultado[1]));
                modelo.setNombre(aString(resultado[2]));
                modelo.setFecha(aDate(resultado[3]));
                modelo.setLactancia(aInteger(resultado[4]));
                String codigoToro = aString(resultado[5]);
                String codigoEmbrion = aString(resultado[6]);
                Integer idToro = aInteger(resultado[14]);
                // The label falls back in order: the bull code, then "Desconocido" when the bull
                // id is 0, then the embryo code, which may itself be null.
                modelo.setToro(codigoToro != null ? codigoToro:
                    (idToro != null && idToro == 0) ? "Desconocido" : codigoEmbrion);
                modelo.setInsemina(aString(resultado[7]));
                // indexOf compares arrays by identity, so each row finds its own 0-based position;
                // adding 1 numbers the services in query order, so with DESC the newest service
                // gets 1 and the third row gets 3.
                modelo.setServiciosNumero(aInteger(listaResultado.indexOf(resultado)) + 1);
                modelo.setEdad(aDouble(resultado[8]));
                modelo.setFechaExamen(aDate(resultado[9]));
                modelo.setPrenez(aString(resultado[10]));
                modelo.setComentario(aString(resultado[11]));
                modelo.setServicioFechaEstimada(aBoolean(resultado[12]));
                modelo.setEsServicio(convertirABoolean(resultado[13]));
                modelos.add(modelo);
            }
            return modelos;
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion(
                "Ocurrió un error ejecutando el ejecutar la consulta de partos", ex);
        }
    }

    /**
     * Consulta la información del último servicio de la vaca en la lactancia.
     *
     * @param idAnimal Id del animal.
     * @param lactancia Lactancia
     * @return modelos de información de celos
     */
    @Override
    public List<AnalisisServiciosCelosModelo> consultarInfoUltimoServicioVaca(Integer idAnimal,
                                                                         Integer lactancia, Boolean tipoGrupoLote, String filtroConsulta) {
        List<Object[]> listaResultado;
        List<AnalisisServiciosCelosModelo> modelos = new ArrayList<>();
        try {
            // "top 1" limits the result to the latest service, so the returned list has at most
            // one model and its service number is always 1.
            String consulta = "Select top 1 a.id, a.codigo, a.nombre, c.fecha, " +
                "(c.lactancia-1) as lactancia, " +
                "at.codigo as codigoToro, e.codigo as codigoEmbrion, " +
                "f.codigo as Insemina, datediff(day,a.nacimiento, c.fecha)/30.4 as edad, " +
                "c.fechaexamen, c.resultado, c.comentario, c.fechaestimada, c.esServicio, c.idToro " +
                "from vampp.Servicio c " +
                "left join vampp.Animal a on c.idAnimal = a.id " +
                "left join vampp.Animal at on c.idToro = at.id " +
                "left join vampp.Embrion e on c.idEmbrion = e.id " +
                "left join vampp.funcionario f on c.idFuncionario = f.id ";
            // The analisis join is added only when filtering by grupo (tipoGrupoLote false) with a
            // non-empty filter; the condition at the grupo clause below is identical, so the alias
            // vg exists whenever it is referenced.
            if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty() ) {
                consulta += " left outer join vampp.analisis vg " +
                    " on a.id = vg.idAnimal ";
            }
            consulta += "where c.idAnimal = :idAnimal and c.lactancia = :lactancia " +
                " and c.esServicio = 1 ";
            // tipoGrupoLote true filters by the animal's lote; false with a filter filters by
            // analisis grupo; an empty or null filter applies neither.
            if (tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " and a.lote in (" + listaValores(filtroConsulta) + ") ";
            }
            if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty() ) {
                consulta += " and vg.grupo in (" + listaValores(filtroConsulta) + ") ";
            }
            consulta += " order by c.fecha desc";
            Query query = em.createNativeQuery(consulta);
            query.setParameter("idAnimal", idAnimal);
            query.setParameter("lactancia", lactancia);
            listaResultado = query.getResultList();
            if (listaResultado.isEmpty()) {
                return null;
            }
            for (Object[] resultado : listaResultado) {
                AnalisisServiciosCelosModelo modelo = new AnalisisServiciosCelosModelo();
                modelo.setId(aInteger(resultado[0]));
                modelo.setCodigo(aString(resultado[1]));
                modelo.setNombre(aString(resultado[2]));
                modelo.setFecha(aDate(resultado[3]));
                modelo.setLactancia(aInteger(resultado[4]));
                String codigoToro = aString(resultado[5]);
                String codigoEmbrion = aString(resultado[6]);
                Integer idToro = aInteger(resultado[14]);
                modelo.setToro(codigoToro != null ? codigoToro:
                    (idToro != null && idToro == 0) ? "Desconocido" : codigoEmbrion);
                modelo.setInsemina(aString(resultado[7]));
                modelo.setServiciosNumero(aInteger(listaResultado.indexOf(resultado)) + 1);
                modelo.setEdad(aDouble(resultado[8]));
                modelo.setFechaExamen(aDate(resultado[9]));
                modelo.setPrenez(aString(resultado[10]));
                modelo.setComentario(aString(resultado[11]));
                modelo.setServicioFechaEstimada(aBoolean(resultado[12]));
                modelo.setEsServicio(convertirABoolean(resultado[13]));
                modelos.add(modelo);
            }
            return modelos;
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion(
                "Ocurrió un error ejecutando el ejecutar la consulta de servicios", ex);
        }
    }

    /**
     * Consulta información de servicios por id y lactancia
     *
     * @param idAnimal animal
     * @param lactancia lactancia a consultar
     * @param fecha fecha a evaluar
     * @return modelo
     */
    @Override
    public List<AnalisisServiciosCelosModelo> consultarInfoVacaLactanciaFecha(Integer idAnimal,
                                                                              Integer lactancia,
                                                                              Date fecha) {
        List<Object[]> listaResultado;
        List<AnalisisServiciosCelosModelo> modelos = new ArrayList<>();
        try {
            // This named query has its own column layout: the bull id is at index 7 and the
            // inseminator, age, exam date, result, comment and service flag follow at 8 to 13, so
            // the indexes differ from the native queries above.
            listaResultado = em
                    .createNamedQuery("ServicioServicio.consultarInfoPorIdVacaLactanciaFincaFecha()")
                    .setParameter("idAnimal", idAnimal)
                    .setParameter("lactancia", lactancia)
                    .setParameter("fecha", fecha)
                    .getResultList();
            if (listaResultado.isEmpty()) {
                return null;
            }
            for (Object[] resultado : listaResultado) {
                AnalisisServiciosCelosModelo modelo = new AnalisisServiciosCelosModelo();
                modelo.setId(aInteger(resultado[0]));
                modelo.setCodigo(aString(resultado[1]));
                modelo.setNombre(aString(resultado[2]));
                modelo.setFecha(aDate(resultado[3]));
                modelo.setLactancia(aInteger(resultado[4]));
                String codigoToro = aString(resultado[5]);
                String codigoEmbrion = aString(resultado[6]);
                Integer idToro = aInteger(resultado[7]);
                modelo.setToro(codigoToro != null ? codigoToro:
                    (idToro != null && idToro == 0) ? "Desconocido" : codigoEmbrion);
                modelo.setInsemina(aString(resultado[8]));
                modelo.setServiciosNumero(aInteger(listaResultado.indexOf(resultado)) + 1);
                modelo.setEdad(aDouble(resultado[9]));
                modelo.setFechaExamen(aDate(resultado[10]));
                modelo.setPrenez(aString(resultado[11]));
                modelo.setComentario(aString(resultado[12]));
                // The estimated-date flag is not set on these models, as the named query's columns
                // read here do not include it.
                modelo.setEsServicio(convertirABoolean(resultado[13]));
                modelos.add(modelo);
            }
            return modelos;
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion(
            "Ocurrió un error ejecutando el ejecutar la consulta de servicios", ex);
        }
    }

    /**
     * Verifica si una vaca tiene un celo o servicio registrado.
     *
     * @param idVaca
     *            Id de la vaca.
     * @return True si tiene, false sino.
     */
    @Override
    public Boolean hasVacaCeloOServicioRegistrado(Integer idVaca) {
        // Any query failure surfaces as the ServicioExcepcion raised by obtenerPorVaca; otherwise
        // the answer is simply whether a first row exists.
        Servicio vacaServi = obtenerPorVaca(idVaca);
        return vacaServi != null;
    }

    /**
     * Obtiene el número de servicio de una vaca
     *
     * @param idVaca
     *            Id de la vaca.
     * @return Número de servicio.
     */
    @Override
    public Integer obtenerNumeroServicio(Integer idVaca, Integer lactancia, Date fecha) {
        try {
            // getSingleResult throws when the query yields no row, and that case is reported as
            // ServicioExcepcion; the scalar it returns is converted with aInteger.
            Integer resultado = aInteger(em
                    .createNamedQuery(
                            "ServicioServicio.obtenerNumeroServicio()")
                    .setParameter("idVaca", idVaca)
                    .setParameter("lactancia", lactancia)
                    .setParameter("fechaServicio", fecha).getSingleResult());
            return resultado;
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando consulta ",
                    ex);
        }
    }

    /**
     * Consulta la fecha del primero servicio del inseminador.
     *
     * @param idFuncionario
     *            Id del inseminador.
     * @return Primera fecha del inseminador.
     */
    @Override
    public Date primerFechaInseminador(Integer idFuncionario) {
        try {
            // The scalar from the named query is converted with aDate; a query that yields no row
            // fails through getSingleResult instead of returning null.
            Date resultado = aDate(em
                    .createNamedQuery(
                            "ServicioServicio.obtenerFechaPrimerServicioInseminador()")
                    .setParameter("idFuncionario", idFuncionario)
                    .getSingleResult());
            return resultado;
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando consulta ",
                    ex);
        }
    }

    /**
     * Consulta la fecha del ultimo servicio del inseminador.
     *
     * @param idFuncionario
     *            Id del inseminador.
     * @return Ultima fecha del inseminador..
     */
    @Override
    public Date ultimaFechaInseminador(Integer idFuncionario) {
        try {
            // Same pattern as primerFechaInseminador, but with the named query for the
            // inseminator's last service.
            Date resultado = aDate(em
                    .createNamedQuery(
                            "ServicioServicio.obtenerFechaUltimoServicioInseminador()")
                    .setParameter("idFuncionario", idFuncionario)
                    .getSingleResult());
            return resultado;
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando consulta ",
                    ex);
        }
    }

    /**
     * Consulta la fecha del ultimo servicio de la finca.
     *
     * @return Ultima fecha de la finca.
     */
    @Override
    public Date ultimaFechaFinca() {
        try {
            // The farm comes from EntradaDatos.FINCA, not from a parameter.
            Date resultado = aDate(em
                    .createNamedQuery("ServicioServicio.obtenerUltimaFechaFinca()")
                    .setParameter("idFinca", EntradaDatos.FINCA).getSingleResult());
            return resultado;
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando consulta ",
                    ex);
        }
    }

    /**
     * Consulta el número de preñez del periodo de dos años.
     *
     * @param idFinca
     *            Id de la finca.
     * @return Total de la preñez del periodo..
     */
    @Override
    public Long obtenerTotalPrenez(Integer idFinca, Date fechaActual) {
        try {
            // The window starts at the date util.sumarRestarFecha derives from fechaActual with -2
            // and the unit "ANO", and ends at fechaActual; both bounds go to the named query as
            // parameters.
            Date anoAnterior = util.sumarRestarFecha(fechaActual, -2, "ANO");
            Long resultado = aLong(em
                    .createNamedQuery("ServicioServicio.obtenerTotalPreñez()")
                    .setParameter("anoAnterior", anoAnterior)
                    .setParameter("fechaActual", fechaActual)
                    .setParameter("idFinca", idFinca).getSingleResult());
            return resultado;
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando consulta ",
                    ex);
        }
    }

    /**
     * Consulta las muertes fetales del periodo de dos años.
     *
     * @param finca Id de la finca
     * @param fechaActual Fecha a calcular
     * @param longGest días de gestacion
     * @return lista de muertes fetales.
     */
    @Override
    public List<MuerteFetalModelo> consultarMuerteFetal(Integer finca,
                                                       Date fechaActual,
                                                       Integer longGest) {
        List<Object[]> listaResultado;
        List<MuerteFetalModelo> modelos = new ArrayList<>();
        try {
            // Same window as obtenerTotalPrenez. longGest is passed to the named query unchanged,
            // and empty results become null.
            Date anoAnterior = util.sumarRestarFecha(fechaActual, -2, "ANO");
            listaResultado = em
                    .createNamedQuery("ServicioServicio.consultarMuerteFetal()")
                    .setParameter("idFinca", finca)
                    .setParameter("anoAnterior", anoAnterior)
                    .setParameter("fechaActual", fechaActual)
                    .setParameter("longGest", longGest)
                    .getResultList();
            if (listaResultado.isEmpty()) {
                return null;
            }
            for (Object[] resultado : listaResultado) {
                MuerteFetalModelo modelo = new MuerteFetalModelo();
                modelo.setResultado(aString(resultado[0]));
                modelo.setAnimalId(aInteger(resultado[1]));
                modelo.setLactancia(aInteger(resultado[2]));
                modelo.setFechaServicio(aDate(resultado[3]));
                modelo.setFechaMuerteFetal(aDate(resultado[4]));
                modelos.add(modelo);
            }
            return modelos;
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion(
                    "Ocurrió un error ejecutando el ejecutar la consulta de servicios",
                    ex);
        }
    }

    /**
     * Consulta los servicios de la finca de un periodo de tiempo dado.
     *
     * @param idFinca Id de la finca.
     * @param fechaInicial Fecha inicial para consultar.
     * @param fechaFinal Fecha final para consultar.
     * @return incidencias entre fechas
     */
    @Override
    public List<ControlEntradaDatosServiciosModelo>
    obtenerServiciosPeriodoFinca(Integer idFinca, Date fechaInicial, Date fechaFinal) {
        List<ControlEntradaDatosServiciosModelo> resultado = new ArrayList<>();
        try {
            // Native SQL Server query over the farm's services in the inclusive date range. The
            // first OUTER APPLY counts services of the same animal and lactation up to and
            // including this one, with the id breaking ties on the same date; it also finds the
            // earliest such service (PRIMSER) and the previous service's date (PENSER). For
            // services on days d1 < d2 < d3, the third row gets NSERV 3, PRIMSER d1 and PENSER d2.
            // PARTOANT is the calving numbered LACTANCIA - 1, PARTOSIG the one numbered LACTANCIA,
            // and IPPS counts the days from PARTOANT to PRIMSER.
            String consulta =
                "SELECT A.ID, A.CODIGO, A.NOMBRE, C.FECHA, C.LACTANCIA - 1 AS LACTANCIA, " +
                    "C.IDTORO, C.IDEMBRION, F.CODIGO AS codigoFuncionario, " +
                    "SERV.NSERV, DATEDIFF(MONTH, A.NACIMIENTO, C.FECHA) AS edad, " +
                    "SERV.PENSER AS servAnt, PARTOANT.FECHA AS PARTOFECHA, C.FECHAEXAMEN, " +
                    "C.RESULTADO, PARTOSIG.FECHA AS sigParto, C.COMENTARIO, C.ESSERVICIO, " +
                    "DATEDIFF(DAY, PARTOANT.FECHA, SERV.PRIMSER) AS IPPS, C.FECHAESTIMADA, " +
                    "AT.CODIGO AS CODIGOTORO, EMB.CODIGO AS EMBRIONCODIGO " +
                    "FROM VAMPP.SERVICIO C " +
                    "INNER JOIN VAMPP.ANIMAL A ON A.ID = C.IDANIMAL " +
                    "LEFT JOIN VAMPP.ANIMAL AT ON AT.ID = C.IDTORO " +
                    "LEFT JOIN VAMPP.EMBRION EMB ON EMB.ID = C.IDEMBRION " +
                    "LEFT JOIN VAMPP.FUNCIONARIO F ON F.ID = C.IDFUNCIONARIO " +
                    "OUTER APPLY ( SELECT COUNT(*) AS NSERV, MIN(S.FECHA) AS PRIMSER,  " +
                    "(SELECT TOP (1) S2.FECHA   FROM VAMPP.SERVICIO S2   WHERE S2.IDANIMAL = C.IDANIMAL " +
                    "AND S2.LACTANCIA = C.LACTANCIA   AND S2.ESSERVICIO = 1   AND " +
                    "(S2.FECHA < C.FECHA OR (S2.FECHA = C.FECHA AND S2.ID < C.ID))   " +
                    "ORDER BY S2.FECHA DESC  ) AS PENSER  " +
                    "FROM VAMPP.SERVICIO S  WHERE S.IDANIMAL = C.IDANIMAL AND S.LACTANCIA = C.LACTANCIA   " +
                    "AND S.ESSERVICIO = 1 " +
                    "AND (S.FECHA < C.FECHA OR (S.FECHA = C.FECHA AND S.ID <= C.ID)) ) SERV " +
                    "OUTER APPLY (  SELECT TOP (1)P.FECHA  FROM VAMPP.PARTO P  " +
                    "WHERE P.IDANIMAL = C.IDANIMAL AND P.NUMERO = C.LACTANCIA - 1  " +
                    "ORDER BY P.FECHA DESC ) PARTOANT OUTER APPLY (  " +
                    "SELECT TOP (1) P.FECHA  FROM VAMPP.PARTO P  WHERE P.IDANIMAL = C.IDANIMAL " +
                    "AND P.NUMERO = C.LACTANCIA  ORDER BY P.FECHA DESC ) PARTOSIG " +
                    "WHERE A.IDFINCA = :idFinca AND C.FECHA BETWEEN :fechaInicial AND :fechaFinal " +
                    "ORDER BY C.IDANIMAL ASC, C.FECHA ASC";
            List<Object[]> results = em.createNativeQuery(consulta)
                .setParameter("fechaInicial", fechaInicial)
                .setParameter("fechaFinal", fechaFinal)
                .setParameter("idFinca", idFinca)
                .getResultList();
            // With no rows the method returns null, not the empty resultado list.
            if (results.isEmpty()) {
                return null;
            } else {
                for (Object[] o : results) {
                    ControlEntradaDatosServiciosModelo modeloServicio
                        = new ControlEntradaDatosServiciosModelo();
                    // o[0] is the animal id (A.ID), not the service id, which is why it is later
                    // passed to obtenerPosterior as the animal.
                    modeloServicio.setId(convertirAInteger(o[0]));
                    modeloServicio.setVaca(convertirAString(o[1]));
                    modeloServicio.setNombre(convertirAString(o[2]));
                    modeloServicio.setFechaServicio(convertirADate(o[3]));
                    modeloServicio.setLactancia(convertirAInteger(o[4]));
                    Integer idToro = convertirAInteger(o[5]);
                    Integer idEmbrion = convertirAInteger(o[6]);
                    modeloServicio.setInseminador(convertirAString(o[7]));
                    modeloServicio.setNumeroServicio(convertirAInteger(o[8]));
                    modeloServicio.setEdad(convertirADouble(o[9]));
                    // The first service of a lactation has no previous service, so its interval
                    // field is left unset rather than set to zero.
                    if (o[10] != null) {
                        Date fechaServicioAnterior = convertirADate(o[10]);
                        Long intervaloServicio = util.obtenerDiferenciaDeDiasEntreFechas(fechaServicioAnterior,
                            modeloServicio.getFechaServicio());
                        modeloServicio.setIntervaloServicioAnterior(intervaloServicio.intValue());
                    }
                    // Days since calving are set only when a calving numbered LACTANCIA - 1
                    // exists; first-lactation animals without one keep the field unset.
                    if (o[11] != null) {
                        Date fechaParto = convertirADate(o[11]);
                        Long posParto = util.obtenerDiferenciaDeDiasEntreFechas(fechaParto,
                            modeloServicio.getFechaServicio());
                        modeloServicio.setDiasPosParto(posParto.intValue());
                    }
                    modeloServicio.setFechaExamen(convertirADate(o[12]));
                    String resultadoPrenez = convertirAString(o[13]);
                    Date fechaSiguienteParto = convertirADate(o[14]);
                    // When a later calving exists but no result was recorded, the service is
                    // inferred as positive if obtenerPosterior finds no later event for this
                    // animal in the same lactation. The + 1 undoes the - 1 applied in the SQL,
                    // restoring the stored lactation. If a later event exists, the result stays
                    // unset. This path runs one extra query per matching row.
                    if (fechaSiguienteParto != null && resultadoPrenez == null) {
                        Servicio servicioSiguiente = obtenerPosterior(modeloServicio.getId(),
                            modeloServicio.getLactancia() + 1,
                            modeloServicio.getFechaServicio());
                        if (servicioSiguiente == null) {
                            modeloServicio.setResultadoPrenez("+");
                        }
                    } else {
                        // In every other case the stored result is copied as is, including null
                        // when there is also no later calving.
                        modeloServicio.setResultadoPrenez(resultadoPrenez);
                    }
                    modeloServicio.setComentario(convertirAString(o[15]));
                    Boolean esServicio = convertirABoolean(o[16]);
                    // The stored flag is turned into 1 or 0 for the model.
                    modeloServicio.setEsServicio(esServicio ? 1 : 0);
                    modeloServicio.setIntPartoPrimerServicio(convertirAInteger(o[17]));
                    modeloServicio.setFechaEstimada(convertirABoolean(o[18]));
                    String codigoToro = convertirAString(o[19]);
                    String codigoEmbrion = convertirAString(o[20]);
                    // A non-null bull id wins: its code, or "Desconocido" when the id is 0. An
                    // embryo code is used only when there is no bull id; with neither, the toro
                    // field stays unset.
                    if(idToro != null) {
                        modeloServicio.setToro(idToro != 0 ? codigoToro : "Desconocido");
                    } else if (idEmbrion != null) {
                        modeloServicio.setToro(codigoEmbrion);
                    }
                    resultado.add(modeloServicio);
                }
            }
            return resultado;
        } catch (Exception ex) {
            ex.printStackTrace();
            // Unlike most methods, this one prints and wraps the failure but does not pass it to
            // util.guardarError.
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * Consulta el primer evento de servicio o celo de
     * una lactancia.
     *
     * @param idAnimal  id del animal
     * @param lactancia número de la lactancia
     * @return servicio
     */
    @Override
    public Servicio obtenerPrimerEvento(Integer idAnimal, Integer lactancia, Integer esServicio) {
        List<Servicio> listaServicios = null;
        Servicio servicio = null;
        try {
            // Reuses the ascending list, so index 0 is the earliest event of the lactation; null
            // or empty yields null. A failure inside the call arrives already wrapped and is
            // wrapped once more here.
            listaServicios = porIdVacaLactanciaAsc(idAnimal, lactancia, esServicio);
            if (listaServicios == null || listaServicios.isEmpty() ) {
                return servicio;
            } else {
                servicio = listaServicios.get(0);
            }
            return servicio;
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion(
                "Ocurrió un error ejecutando el ejecutar la consulta de servicios", ex);
        }
    }

    /**
     * Consulta los servicios de un toro.
     *
     * @param idToro id del toro
     * @return servicios
     */
    @Override
    public List<ServicioToroModelo> obtenerPorIdToro(Integer idToro) {
        try {
            List<ServicioToroModelo> listaServicios = new ArrayList<>();
            // Maps the named query's seven columns by position. The 0-based indexes 0 to 6 must
            // match its SELECT order.
            List<Object[]> lista = em
                    .createNamedQuery("ServicioServicio.obtenerPorIdToro()")
                    .setParameter("idToro", idToro)
                    .getResultList();
            if (lista.isEmpty()) {
                return null;
            }
            for (Object[] o : lista) {
                ServicioToroModelo servicio = new ServicioToroModelo();
                servicio.setFecha(convertirADate(o[0]));
                servicio.setVaca(convertirAString(o[1]));
                servicio.setLactancia(convertirAInteger(o[2]));
                servicio.setNumeroServicio(convertirAInteger(o[3]));
                servicio.setPosParto(convertirAInteger(o[4]));
                servicio.setEdad(convertirAInteger(o[5]));
                servicio.setResultado(convertirAString(o[6]));
                // The service flag is not read from the query; every row is marked as a service.
                servicio.setEsServicio(true);
                listaServicios.add(servicio);
            }
            return listaServicios;
        } catch(Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion(
                "Ocurrió un error ejecutando el ejecutar la consulta de servicios", ex);
        }
    }

    /**
     * Consulta la ultima fecha de servicio de un animal.
     *
     * @param idAnimal id del animal
     * @return fecha
     */
    @Override
    public Date obtenerUltimaFechaAnimal(Integer idAnimal) {
        try {
            // A null scalar result gives null; anything else is expected to be a java.sql.Date,
            // and another type fails the cast and is reported as ServicioExcepcion.
            Object m = em.createNamedQuery(
                "ServicioServicio.obtenerUltimaFechaAnimal()")
                .setParameter("idAnimal", idAnimal)
                .getSingleResult();
            if (m == null) {
                return null;
            } else {
                java.sql.Date fecha = (java.sql.Date) m;
                return util.convertirASQLDate(fecha);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion(
                "Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Consulta la ultima fecha de servicio de un toro.
     *
     * @param idToro id del toro
     * @return fecha
     */
    @Override
    public Date obtenerUltimoServicioToro(Integer idToro) {
        try {
            Object m = em.createNamedQuery("ServicioServicio.obtenerUltimoServicioToro()")
                .setParameter("idToro", idToro)
                .getSingleResult();
            if (m == null) {
                return null;
            } else {
                // Unlike obtenerUltimaFechaAnimal, the value goes through convertirADate, so no
                // particular date class is required from the driver.
                return convertirADate(m);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion(
                "Ocurrió un error ejecutando el ejecutar la consulta de servicios", ex);
        }
    }

    /**
     * Consulta las madres de embriones donados.
     *
     * @param fecha fecha para consultar
     * @return lista de madres
     */
    @Override
    public List<Seleccion> obtenerMadresEmbrion(Date fecha, Boolean porNombre) {
        try {
            // The window runs from 7 days before fecha to 6 days before it, both computed by
            // util.sumarRestarDias; for fecha on day 20 of a month that is days 13 to 14.
            Date fechaInicial = util.sumarRestarDias(fecha, -7);
            Date fechaFinal = util.sumarRestarDias(fecha, -6);
            List<Object[]> resultados = em.createNamedQuery("ServicioServicio.obtenerMadresEmbrion()")
                    .setParameter("idFinca", EntradaDatos.FINCA)
                    .setParameter("fechaInicial", fechaInicial)
                    .setParameter("fechaFinal", fechaFinal)
                    .getResultList();
            List<Seleccion> listaVacas = new ArrayList<>();
            // Each row becomes a Seleccion of column 0 and a label: column 2 when porNombre is
            // true, otherwise column 1. With no rows an empty list is returned, not null.
            resultados.forEach(resultado -> listaVacas.add(new Seleccion(
                convertirAString(resultado[0]),
                porNombre ? convertirAString(resultado[2]) : convertirAString(resultado[1]))
            ));
            return listaVacas;
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion(
                "Ocurrió un error ejecutando el ejecutar la consulta de padres", ex);
        }
    }

    /**
     * Consulta las hembras sincronizadas alrededor de la fecha.
     *
     * @param fecha fecha actual
     * @return lista de animales
     */
    @Override
    public List<Seleccion> obtenerHembrasSincronizadas(Date fecha, Boolean porNombre) {
        try {
            // The window spans 3 days either side of fecha, for example days 7 to 13 around day
            // 10; the rows are mapped to Seleccion the same way as in obtenerMadresEmbrion.
            Date fechaInicial = util.sumarRestarDias(fecha, -3);
            Date fechaFinal   = util.sumarRestarDias(fecha, 3);
            List<Object[]> resultados =
                em.createNamedQuery("ServicioServicio.obtenerHembrasSincronizadas()")
                .setParameter("idFinca", EntradaDatos.FINCA)
                .setParameter("fechaInicial", fechaInicial)
                .setParameter("fechaFinal", fechaFinal)
                .getResultList();
            List<Seleccion> listaVacas = new ArrayList<>();
            resultados.forEach(resultado -> listaVacas.add(new Seleccion(
                convertirAString(resultado[0]),
                porNombre ? convertirAString(resultado[2]) : convertirAString(resultado[1]))
            ));
            return listaVacas;
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion(
                "Ocurrió un error ejecutando el ejecutar la consulta de padres", ex);
        }
    }

    /**
     * Consulta todo el registro de la muerte fetal.
     *
     * @param fechaInicio fecha inicial
     * @param fechaFin    fecha final
     * @param novillas    consultar novillas
     * @param primerizas  consultar primerizas
     * @return lista de muertes fetales
     */
    @Override
    public List<ListaMuerteFetalModelo> totalMuerteFetal(Date fechaInicio, Date fechaFin,
                                                         Boolean novillas, Boolean primerizas,
                                                         Boolean tipoGrupoLote, String filtroConsulta) {
        List<ListaMuerteFetalModelo> resultado = new ArrayList<>();
        try {
            // Minimum number of days between a positive service and the next service for the pair
            // to count as a fetal death; it is bound as the noRetorno parameter below.
            Integer noRetorno = EntradaDatos.NUMERO_DIAS_CONCEP_NORETORNO;
            // For each service S: SSER is the next service of the same animal and lactation, NSER
            // counts services up to S's date inclusive, and NCELO counts heats (ESSERVICIO = 0) up
            // to the same date. GESTACION is days from S to the next service, and DLAC is days
            // from the calving numbered LACTANCIA - 1 to S.
            String consulta = "SELECT A.ID, A.CODIGO, A.NOMBRE, " +
                "S.LACTANCIA, P.FECHA AS PARTO, S.FECHA, NSER.TOTSER, " +
                "NCELO.TOTCEL, DATEDIFF(DAY, S.FECHA, SSER.FECHA) AS GESTACION, " +
                "DATEDIFF(DAY, P.FECHA, S.FECHA) AS DLAC " +
                "FROM VAMPP.SERVICIO S " +
                "OUTER APPLY (SELECT TOP 1 FECHA, ESSERVICIO FROM VAMPP.SERVICIO SS " +
                "WHERE SS.IDANIMAL = S.IDANIMAL AND SS.LACTANCIA = S.LACTANCIA " +
                "AND SS.FECHA > S.FECHA AND SS.ESSERVICIO = 1 ORDER BY SS.FECHA ASC) SSER " +
                "OUTER APPLY (SELECT COUNT(*) AS TOTSER FROM VAMPP.SERVICIO SC " +
                "WHERE SC.IDANIMAL = S.IDANIMAL AND SC.LACTANCIA = S.LACTANCIA  " +
                "AND SC.FECHA <= S.FECHA AND SC.ESSERVICIO = 1) NSER " +
                "OUTER APPLY (SELECT COUNT(*) AS TOTCEL FROM VAMPP.SERVICIO CC " +
                "WHERE CC.IDANIMAL = S.IDANIMAL AND CC.LACTANCIA = S.LACTANCIA  " +
                "AND CC.FECHA <= S.FECHA AND CC.ESSERVICIO = 0) NCELO " +
                "LEFT JOIN VAMPP.ANIMAL A ON A.ID = S.IDANIMAL " +
                "LEFT JOIN VAMPP.COMPRA C ON C.ID = A.IDCOMPRA " +
                "LEFT JOIN VAMPP.PARTO P ON P.IDANIMAL = S.IDANIMAL AND P.NUMERO = S.LACTANCIA - 1";
            // The analisis join is added under the same condition as the grupo clause further
            // down, so VG exists whenever it is referenced.
            if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty() ) {
                consulta += " LEFT OUTER JOIN VAMPP.ANALISIS VG  ON A.ID = VG.IDANIMAL ";
            }
            // A row qualifies when S has a result containing "+", falls on or after the purchase
            // date if the animal was bought, has a later service at least noRetorno days after it,
            // lies in the inclusive date range and belongs to the configured farm. For example, a
            // 90-day gap qualifies whenever noRetorno is 90 or less.
            consulta += " WHERE S.RESULTADO LIKE '%+%' AND (C.FECHA IS NULL OR (S.FECHA >= C.FECHA)) AND SSER.FECHA IS NOT NULL " +
                "AND S.FECHA BETWEEN :fechaInicio AND :fechaFin " +
                "AND DATEDIFF(DAY, S.FECHA, SSER.FECHA) >= :noRetorno " +
                "AND A.IDFINCA = :idFinca";
            // novillas takes priority over primerizas: stored lactation 1, then 2; with both false
            // only lactations above 2 are kept.
            if (novillas) {
                consulta += " AND S.LACTANCIA = 1";
            } else if (primerizas) {
                consulta += " AND S.LACTANCIA = 2";
            } else {
                consulta += " AND S.LACTANCIA > 2";
            }
            if(tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " and A.LOTE IN (" + listaValores(filtroConsulta) + ") ";
            }
            if(!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " AND VG.GRUPO IN (" + listaValores(filtroConsulta) + ") ";
            }
            List<Object[]> results = em.createNativeQuery(consulta)
                .setParameter("fechaInicio", fechaInicio)
                .setParameter("fechaFin", fechaFin)
                .setParameter("noRetorno", noRetorno)
                .setParameter("idFinca", EntradaDatos.FINCA)
                .getResultList();
            // An empty result leaves resultado empty, so this method returns an empty list rather
            // than null.
            if (results != null) {
                for (Object[] o : results) {
                    ListaMuerteFetalModelo modelo = new ListaMuerteFetalModelo();
                    modelo.setIdAnimal(convertirAInteger(o[0]));
                    modelo.setCodigo(convertirAString(o[1]));
                    modelo.setNombre(convertirAString(o[2]));
                    // Reported as the stored lactation minus one, matching the other reports in
                    // this class.
                    modelo.setLactancia(convertirAInteger(o[3]) - 1);
                    modelo.setFechaParto(convertirADate(o[4]));
                    modelo.setFecha(convertirADate(o[5]));
                    modelo.setNumeroServicios(convertirAInteger(o[6]));
                    modelo.setNumeroCelos(convertirAInteger(o[7]));
                    modelo.setDiasGestacion(convertirAInteger(o[8]));
                    modelo.setDiasLactancia(convertirAInteger(o[9]));
                    // Under 141 gestation days the label reads "56-140 días.", otherwise "más de
                    // 140 días."; for example 120 days gets the first and 141 days the second. The
                    // 56 appears only in the text, while the real lower limit is noRetorno.
                    String tipoMuerte = "Preñez confirmada y después otro servicio/concepcion " +
                        ((modelo.getDiasGestacion() < 141) ? "56-140 días." : "más de 140 días.");

                    modelo.setTipoMuerteFetal(tipoMuerte);
                    resultado.add(modelo);
                }
            }
            return resultado;
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion(
                "Ocurrió un error ejecutando el ejecutar la consulta de servicios", ex);
        }
    }

    /**
     * Consulta todo el registro de servicios-concepciones.
     *
     * @param idFinca id de la finca
     * @param fechaInicial fecha inicial
     * @param fechaFinal    fecha final
     * @return conteos del periodo
     */
    @Override
    public Integer[] serviciosConcepcionesPeriodo(Integer idFinca, Date fechaInicial,
                                                    Date fechaFinal) {
        try {
            // The named query yields one row of four aggregate columns; conteo keeps its zeros
            // only when that row is null, otherwise each slot takes whatever aInteger returns for
            // the matching column.
            Object[] resultado = (Object[]) em
                    .createNamedQuery("ServicioServicio.serviciosConcepcionesPeriodo()")
                    .setParameter("idFinca", idFinca)
                    .setParameter("fechaInicial", fechaInicial)
                    .setParameter("fechaFinal", fechaFinal)
                    .getSingleResult();
            Integer[] conteo = {0,0,0,0};
            if (resultado != null) {
                conteo[0] = aInteger(resultado[0]);
                conteo[1] = aInteger(resultado[1]);
                conteo[2] = aInteger(resultado[2]);
                conteo[3] = aInteger(resultado[3]);
            }
            return conteo;
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando consulta ",
                    ex);
        }
    }

    /**
     * Consulta todos los datos del servicio de una vaca por la fecha seleccionada.
     *
     * @param idFinca id de la finca
     * @param fecha fecha para comparar el servicio
     * @param salidas consultar vacas que han salido
     * @return servicio actual
     */
    @Override
    public List<ServicioActualModelo> consultarServicioActual(Integer idFinca, Date fecha,
                                                              Boolean salidas) {
        List<ServicioActualModelo> modelos = new ArrayList<>();
        try {
            // The first CTE lists the farm's animals with their current lactation, computed as the
            // number of calvings plus one. When salidas is false, animals with a departure record
            // are left out.
            String consulta = "WITH AnimalesFinca AS (SELECT A.ID, A.CODIGO, A.NACIMIENTO, " +
                "V.NUMEROPARTOS + 1 AS LACTANCIA " +
                "FROM VAMPP.ANIMAL A " +
                "INNER JOIN VAMPP.VACA V ON V.IDANIMAL = A.ID " +
                "WHERE A.IDFINCA = :idFinca";
            // Both branches close the CTE's parenthesis and add the comma that the next CTE needs.
            if(!salidas) {
                consulta += " AND A.IDSALIDA IS NULL), ";
            } else {
                consulta += "), ";
            }
            // ServiciosReales numbers the services of each animal and lactation newest first (RN =
            // 1 is the latest, with the id breaking ties); in that descending order LEAD gives the
            // previous service's date. PrimerServicio finds the earliest service in stored
            // lactation 1. ConteoServicios counts services (NSERV), all rows including heats
            // (CELOS) and the latest event date (UCELO). The inner joins drop animals with no
            // service in their current lactation. EDADPS is months at the first service, rounded
            // to one decimal: 700 days / 30.4 gives 23.0.
            consulta += "ServiciosReales AS ( " +
                "SELECT S.ID, S.IDANIMAL, S.LACTANCIA, S.FECHA, S.RESULTADO, S.IDTORO,  " +
                " S.IDEMBRION, S.COMENTARIO, S.IDFUNCIONARIO,  " +
                " ROW_NUMBER() OVER(PARTITION BY S.IDANIMAL, S.LACTANCIA  " +
                " ORDER BY S.FECHA DESC, S.ID DESC) AS RN,  " +
                " LEAD(S.FECHA) OVER (PARTITION BY S.IDANIMAL, S.LACTANCIA  " +
                " ORDER BY S.FECHA DESC, S.ID DESC) AS FECHA_SERVICIO_ANTERIOR  " +
                " FROM VAMPP.SERVICIO S  " +
                " INNER JOIN AnimalesFinca AF ON AF.ID = S.IDANIMAL AND AF.LACTANCIA = S.LACTANCIA  " +
                " WHERE S.ESSERVICIO = 1), " +
                "PrimerServicio AS ( " +
                " SELECT S.IDANIMAL, MIN(S.FECHA) AS FECHA_PRIMER_SERVICIO " +
                " FROM VAMPP.SERVICIO S " +
                " INNER JOIN AnimalesFinca AF ON AF.ID = S.IDANIMAL " +
                " WHERE S.LACTANCIA = 1 AND S.ESSERVICIO = 1 " +
                " GROUP BY S.IDANIMAL)," +
                "ConteoServicios AS ( " +
                "SELECT S.IDANIMAL, S.LACTANCIA, SUM(CASE WHEN S.ESSERVICIO = 1 THEN 1 ELSE 0 END) AS NSERV,  " +
                " COUNT(*) AS CELOS, MAX(S.FECHA) AS UCELO " +
                " FROM VAMPP.SERVICIO S " +
                " INNER JOIN AnimalesFinca AF ON AF.ID = S.IDANIMAL AND AF.LACTANCIA = S.LACTANCIA  " +
                " GROUP BY S.IDANIMAL, S.LACTANCIA) " +
                "SELECT AF.ID, AF.CODIGO, SR.LACTANCIA, SR.FECHA, SR.IDTORO, TA.CODIGO AS CODIGOTORO,  " +
                " TA.NOMBRE AS NOMBRETORO, E.CODIGO AS CODIGOEMBRION, SR.RESULTADO, SR.COMENTARIO,  " +
                " F.NOMBRE AS INSEMINADOR, CS.NSERV, CS.CELOS, DATEDIFF(DAY, SR.FECHA, :fecha) AS DSERV, " +
                "DATEDIFF(DAY, SR.FECHA_SERVICIO_ANTERIOR, SR.FECHA) AS INTSERANT,  " +
                "CAST(DATEDIFF(DAY, AF.NACIMIENTO, PS.FECHA_PRIMER_SERVICIO) / 30.4 AS DECIMAL(10,1)) AS EDADPS,  " +
                "CS.UCELO  " +
                "FROM AnimalesFinca AF  " +
                "INNER JOIN ServiciosReales SR ON SR.IDANIMAL = AF.ID AND SR.LACTANCIA = AF.LACTANCIA AND SR.RN = 1  " +
                "INNER JOIN ConteoServicios CS ON CS.IDANIMAL = AF.ID AND CS.LACTANCIA = AF.LACTANCIA  " +
                "LEFT JOIN VAMPP.ANIMAL TA ON TA.ID = SR.IDTORO  " +
                "LEFT JOIN VAMPP.EMBRION E ON E.ID = SR.IDEMBRION  " +
                "LEFT JOIN VAMPP.FUNCIONARIO F ON F.ID = SR.IDFUNCIONARIO  " +
                "LEFT JOIN PrimerServicio PS ON PS.IDANIMAL = AF.ID";
            Query query = em.createNativeQuery(consulta)
                .setParameter("idFinca", idFinca)
                .setParameter("fecha", fecha);
            List<Object[]> lista = query.getResultList();
            // With no rows the loop adds nothing, so an empty list is returned, not null.
            for (Object[] resultado: lista) {
                ServicioActualModelo modelo = new ServicioActualModelo();
                modelo.setIdAnimal(aInteger(resultado[0]));
                modelo.setCodigo(aString(resultado[1]));
                modelo.setFecha(aDate(resultado[3]));

                Integer idToro = aInteger(resultado[4]);
                modelo.setToro(aString(resultado[5]));
                modelo.setToroNombre(aString(resultado[6]));
                // A bull id of 0 marks an unknown bull and replaces both the code and the name.
                if(idToro != null && idToro.equals(0)) {
                    modelo.setToro("Desconocido");
                    modelo.setToroNombre("Desconocido");
                }
                // An embryo code overrides any bull value, prefixed with "#", so embryo E12 shows
                // as "#E12" in both fields.
                if (resultado[7] != null) {
                    modelo.setToro("#" + aString(resultado[7]));
                    modelo.setToroNombre("#" + aString(resultado[7]));
                }
                modelo.setResultado(aString(resultado[8]));
                modelo.setComentario(aString(resultado[9]));
                modelo.setInseminador(aString(resultado[10]));
                modelo.setServicios(aInteger(resultado[11]));
                modelo.setCelos(aInteger(resultado[12]));
                modelo.setDiasDesdeServicio(aInteger(resultado[13]));
                modelo.setIntServAnt(aInteger(resultado[14]));
                modelo.setEdadPrimerServicio(aDouble(resultado[15]));
                modelo.setUltimoCelo(aDate(resultado[16]));

                // When more than 25 days have passed since the service, the expected heat is the
                // service date + 42 days; otherwise it is the service date + 21. For example, 30
                // days gives the service date + 42.
                if (modelo.getDiasDesdeServicio() != null && modelo.getDiasDesdeServicio() > 25) {
                    modelo.setCeloEsperado(util.sumarRestarDias(modelo.getFecha(), 42));
                } else {
                    modelo.setCeloEsperado(util.sumarRestarDias(modelo.getFecha(), 21));
                }

                // Gestation is set only for results containing "+", and equals the days elapsed
                // since the service.
                if (modelo.getResultado() != null && modelo.getResultado().contains("+")) {
                    modelo.setGestacion(modelo.getDiasDesdeServicio());
                }
                modelos.add(modelo);
            }
            return modelos;
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion(
                    "Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * Consultar los servicios de la finca a partir
     * de una fecha.
     *
     * @param idFinca   finca a consultar
     * @param salidas   incluir las vacas que han salido
     * @param fechaFinal fecha hasta cuando consultar
     * @return lista de servicios
     */
    @Override
    public List<Servicio> serviciosFinca(Integer idFinca, Boolean salidas,
                                         Date fechaInicial, Date fechaFinal,
                                         Boolean tipoGrupoLote, String filtroConsulta) {
        List<Servicio> resultado = new ArrayList<>();
        try {
            // Inner join with Animal, so only services whose animal exists and belongs to idFinca
            // are returned.
            String consulta = "SELECT C.ID, C.IDANIMAL, C.FECHA, C.LACTANCIA, " +
                "C.ESSERVICIO, C.RESULTADO, C.IDTORO, C.IDEMBRION, " +
                "C.IDFUNCIONARIO, C.FECHAEXAMEN, C.FECHAESTIMADA, C.COMENTARIO " +
                "FROM VAMPP.SERVICIO C " +
                "JOIN VAMPP.ANIMAL A ON A.ID = C.IDANIMAL ";
            if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty() ) {
                consulta += "LEFT OUTER JOIN VAMPP.ANALISIS VG  ON A.ID = VG.IDANIMAL ";
            }
            consulta += "WHERE A.IDFINCA = :idFinca AND C.FECHA >= :fechaInicial ";
            // The fechaFinal clause and its binding further down use the same null test; JPA
            // rejects binding a parameter the query text does not contain, so the two must stay in
            // step. A null fechaFinal leaves the range open at the top.
            if(fechaFinal != null) {
                consulta += "AND C.FECHA <= :fechaFinal ";
            }
            if (!salidas) {
                consulta += "AND A.IDSALIDA IS NULL ";
            }
            // As in the other report queries, tipoGrupoLote true filters by lote, false with a
            // filter filters by analisis grupo, and an empty or null filter applies neither.
            if (tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " AND A.LOTE in (" + listaValores(filtroConsulta) + ") ";
            }
            if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty() ) {
                consulta += " AND VG.GRUPO IN (" + listaValores(filtroConsulta) + ") ";
            }
            consulta += "ORDER BY C.IDANIMAL ASC, C.FECHA ASC";

            Query query = em.createNativeQuery(consulta)
                .setParameter("idFinca", idFinca)
                .setParameter("fechaInicial", fechaInicial);
            if(fechaFinal != null) {
                query.setParameter("fechaFinal", fechaFinal);
            }
            List<Object[]> results = query.getResultList();
            // With no rows the method returns null, not the empty resultado list.
            if (results.isEmpty()) {
                return null;
            }
            for (Object[] o: results) {
                Servicio servicio = new Servicio();
                servicio.setId(convertirAInteger(o[0]));
                servicio.setIdAnimal(convertirAInteger(o[1]));
                servicio.setFecha(convertirADate(o[2]));
                servicio.setLactancia(convertirAInteger(o[3]));
                servicio.setEsServicio(convertirABoolean(o[4]));
                servicio.setResultado(convertirAString(o[5]));
                servicio.setIdToro(convertirAInteger(o[6]));
                servicio.setIdEmbrion(convertirAInteger(o[7]));
                servicio.setIdFuncionario(convertirAInteger(o[8]));
                servicio.setFechaExamen(convertirADate(o[9]));
                servicio.setFechaEstimada(convertirABoolean(o[10]));
                servicio.setComentario(convertirAString(o[11]));
                resultado.add(servicio);
            }
            return resultado;
        } catch (Exception ex) {
            ex.printStackTrace();
            // Like obtenerServiciosPeriodoFinca, this catch prints and wraps the failure without
            // passing it to util.guardarError.
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

}
