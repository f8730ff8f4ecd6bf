/*
 * Implements the calving service on top of ServicioBase and its inherited entity manager em. It
 * saves, updates and deletes Parto entities inside transactions, and it reads calvings through
 * named queries or through native SQL Server queries built as strings. Most methods follow the
 * same path: run the query, copy positional Object[] columns into Parto or one of the modelo
 * classes through Util or the inherited aInteger, aString and aDate helpers, and on any exception
 * call util.guardarError and rethrow it as ServicioExcepcion. Lot and group filters pass through
 * valoresFiltro, marcadoresFiltro and asignarFiltro, which must all work on the same list so that
 * placeholder names match the bound values.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.AnalisisCelosServiciosModelo;
import com.fennemex.vampp.modelo.ControlEntradaDatosPartosModelo;
import com.fennemex.vampp.modelo.PartoActualModelo;
import com.fennemex.vampp.modelo.PartoModelo;
import com.fennemex.vampp.modelo.ProduccionLactanciaModelo;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import com.google.inject.persist.Transactional;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.persistence.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @descrip Clase que contiene todas las implementaciones y definiciones de los
 * métodos de la interfaz ServicioParto
 */
public class ServicioPartoBD extends ServicioBase implements ServicioParto {

    private final static Logger log = LoggerFactory.getLogger(ServicioPartoBD.class);

    /**
     * Injected helper. Its guardarError records each caught exception before the method rethrows
     * it wrapped in ServicioExcepcion.
     */
    @Inject
    private Util util;

    /**
     * Persists a calving through ServicioBase.guardar inside a transaction and casts the result to
     * Parto. The cast is inside the try, so a non-Parto result is reported and wrapped like any
     * other failure.
     */
    @Override
    @Transactional
    public Parto guardar(Object object) {
        try {
            return (Parto) super.guardar(object);
        } catch (Exception ex) {
            // The error is recorded first and then rethrown with the original exception as its
            // cause, so callers still get the underlying failure.
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error guardando", ex);
        }
    }

    /**
     * Follows the same pattern as guardar, delegating to ServicioBase.actualizar and casting the
     * returned object to Parto.
     */
    @Override
    @Transactional
    public Parto actualizar(Object object) {
        try {
            return (Parto) super.actualizar(object);
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error actualizando", ex);
        }
    }

    /**
     * Passes the Boolean from ServicioBase.eliminar straight through. A failure does not return
     * false; it is recorded and thrown as ServicioExcepcion.
     */
    @Override
    @Transactional
    public Boolean eliminar(Object object) {
        try {
            return super.eliminar(object);
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error eliminando el parto", ex);
        }
    }

    /**
     * Uses getResultList instead of getSingleResult, so no match gives null instead of an
     * exception. When several rows match, only the first in the named query's order is returned.
     */
    @Override
    public Parto obtenerPartoPorFechaPartoIdVaca(Date fechaParto, Integer idVaca) {
        try {
            List<Parto> result = em.createNamedQuery("ServicioParto.obtenerPartoPorFechaPartoIdVaca()",
                    Parto.class)
                    .setParameter("fechaParto", fechaParto)
                    .setParameter("idVaca", idVaca)
                    .getResultList();

            if (result.isEmpty()) {
                return null;
            } else {
                return result.get(0);
            }
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error obteniendo el parto pora la vaca seleccionada", ex);
        }

    }

    /**
     * Uses the same first-row-or-null pattern, keyed by calving id and animal id. An id that
     * belongs to another animal therefore yields null.
     */
    @Override
    public Parto obtenerPorIdPartoAnimal(Integer idParto, Integer idAnimal) {
        try {
            List<Parto> result = em.createNamedQuery("ServicioParto.obtenerPartoPorIdPartoAnimal()",
                    Parto.class)
                    .setParameter("idParto", idParto)
                    .setParameter("idAnimal", idAnimal)
                    .getResultList();

            if (result.isEmpty()) {
                return null;
            } else {
                return result.get(0);
            }
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error obteniendo el parto por ID", ex);
        }
    }

    /**
     * Returns the animal's calving for the given lactation number, or null when that lactation has
     * no record.
     */
    @Override
    public Parto obtenerPartoPorLac(Integer lactancia, Integer idAnimal) {
        try {
            List<Parto> result = em.createNamedQuery("ServicioParto.obtenerPartoPorLac()",
                    Parto.class)
                    .setParameter("lactancia", lactancia)
                    .setParameter("idAnimal", idAnimal)
                    .getResultList();

            if (result.isEmpty()) {
                return null;
            } else {
                return result.get(0);
            }
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error obteniendo el próximo parto por Lactancia", ex);
        }
    }

    /**
     * Returns the entity list from the named query as is. A cow with no calvings gives an empty
     * list, not null.
     */
    @Override
    public List<Parto> consultarPartosPorIdVaca(Integer idVaca) {
        try {
            List<Parto> result = em.createNamedQuery(
                    "ServicioParto.consultaDePartosPorVaca()", Parto.class)
                    .setParameter("idVaca", idVaca).getResultList();
            return result;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion(
                    "Ocurrió un error obteniendo los partos por vaca", ex);
        }
    }

    /**
     * Builds PartoModelo rows from a projection. Unlike consultarPartosPorIdVaca, it returns null
     * rather than an empty list when the animal has no calvings.
     */
    @Override
    public List<PartoModelo> consultarPorIdAnimal(Integer idAnimal) {
        try {
            List<Object[]> result = em.createNamedQuery("ServicioParto.consultarPorIdAnimal()").setParameter("idAnimal", idAnimal).getResultList();
            List<PartoModelo> partos = new ArrayList<>();
            if (result != null && !result.isEmpty()) {
                result.forEach((Object[] resultado) -> {
                    PartoModelo parto = new PartoModelo();
                    parto.setId(Util.convertirAInteger(resultado[0]));
                    parto.setNumero(Util.convertirAInteger(resultado[1]));
                    parto.setFecha(Util.convertirADate(resultado[2]));
                    parto.setAborto(Util.convertirABoolean(resultado[3]));
                    parto.setGestacion(Util.convertirAInteger(resultado[4]));
                    parto.setGemelar(Util.convertirABoolean(resultado[5]));
                    // History codes are turned into labels through valorHistoriaPartos, so "2"
                    // becomes "Cesarea".
                    String historia = valorHistoriaPartos(Util.convertirAString(resultado[6]));
                    parto.setHistoria(historia);
                    parto.setDestete(Util.convertirADate(resultado[7]));
                    parto.setVRel(Util.convertirAInteger(resultado[8]));
                    parto.setSecadoFecha(Util.convertirADate(resultado[9]));
                    // Column 10 packs each offspring as a sex character followed by a dead flag,
                    // with offspring joined by "-". Column 11 holds the offspring codes joined the
                    // same way. Both must be non-null, and column 10 must have at least two
                    // characters, or substring throws and the whole call ends in
                    // ServicioExcepcion.
                    String sexo = Util.convertirAString(resultado[10]);
                    String crias = Util.convertirAString(resultado[11]);
                    // Example: sexo "X1-Y0" gives sexo1 "X" and muerta1 "1", so the first
                    // offspring is marked dead.
                    String sexo1 = sexo.substring(0, 1);
                    String muerta1 = sexo.substring(1, 2);
                    parto.setCria1Sexo(sexo1);
                    parto.setCria1Muerta(muerta1.equals("1"));
                    String sexo2 = "";
                    String muerta2 = "";
                    // Only twin calvings read the segment after "-". With "X1-Y0" this gives sexo2
                    // "Y" and muerta2 "0", so the second offspring is alive. A twin record whose
                    // sexo has no "-" fails on the index access.
                    if (parto.getGemelar()) {
                        String[] cadenaSexoCria = sexo.split("-");
                        sexo2 = cadenaSexoCria[1].substring(0, 1);
                        muerta2 = cadenaSexoCria[1].substring(1, 2);
                        parto.setCria2Sexo(sexo2);
                        parto.setCria2Muerta(muerta2.equals("1"));
                    }
                    String[] cadenaCrias = crias.split("-");
                    // The combined sex is the concatenation of both characters: "XY" for the
                    // example twins, or just "X" for a single birth because sexo2 stays empty.
                    parto.setSexo(sexo1 + sexo2);
                    parto.setCria1Codigo(cadenaCrias[0]);
                    // The second offspring code is set whenever crias contains "-", whatever the
                    // gemelar flag says.
                    if (cadenaCrias.length > 1) {
                        parto.setCria2Codigo(cadenaCrias[1]);
                    }
                    partos.add(parto);
                });
                return partos;
            } else {
                return null;
            }
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error obteniendo los partos por vaca", ex);
        }
    }

    /**
     * Returns the first Parto of the named query for the cow, or null when there is none. Which
     * calving counts as first is decided by the named query's ordering.
     */
    @Override
    public Parto obtenerUltimoPorVaca(Integer idVaca) {
        Parto vaca = null;
        List<Parto> listaResultado;

        try {
            listaResultado = em.createNamedQuery("ServicioParto.obtenerUltimoPartoPorVaca()").setParameter("idVaca", idVaca).getResultList();
            if (!listaResultado.isEmpty()) {
                vaca = listaResultado.get(0);
            }
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
        return vaca;
    }

    /**
     * Runs the same named query as obtenerUltimoPorVaca but returns the whole result list instead
     * of its first row.
     */
    @Override
    public List<Parto> obtenerPorIdAnimalOrderFecha(Integer idVaca) {
        List<Parto> listaResultado = null;

        try {
            listaResultado = em.createNamedQuery("ServicioParto.obtenerUltimoPartoPorVaca()")
                    .setParameter("idVaca", idVaca).getResultList();

            return listaResultado;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Maps only id, calving date, drying date and weaning date. The loop replaces parto on every
     * row, so when several rows come back the last one is returned. An empty result gives null.
     */
    @Override
    public PartoModelo obtenerUltimoPartoPorVacaModelo(Integer idVaca) {
        PartoModelo parto = null;
        List<Object[]> listaResultado;

        try {
            listaResultado = em.createNamedQuery("ServicioParto.obtenerUltimoPartoPorVacaModelo()").setParameter("idVaca", idVaca).getResultList();
            if (!listaResultado.isEmpty()) {

                for (Object[] vacaParto : listaResultado) {
                    parto = new PartoModelo();

                    parto.setId(Util.convertirAInteger(vacaParto[0]));
                    parto.setFecha(Util.convertirADate(vacaParto[1]));
                    parto.setSecadoFecha(Util.convertirADate(vacaParto[2]));
                    parto.setDestete(Util.convertirADate(vacaParto[3]));
                }
            } else {
                parto = null;
            }

        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de madres", ex);
        }

        return parto;
    }

    /**
     * Lists each cow's calvings on farm idFinca with drying, exit and milk-record data. Results
     * are narrowed by breed size, production type, lactation selection and an optional lot or
     * group filter. produccionTipo, tipoRaza, valorLactancia and tipoGrupoLote must be non-null
     * because they are compared with equals or unboxed. An empty list is returned when nothing
     * matches.
     */
    @Override
    public List<ProduccionLactanciaModelo> consultarVacasyVacasParto(Integer totDias, String tipoRaza, String produccionTipo, String valorLactancia, Integer numeroLactancia, Boolean tipoGrupoLote, String filtroConsulta, Integer idFinca, Date fechaInicial, Date fechaFinal) {
        List<ProduccionLactanciaModelo> modelos = new ArrayList();
        List<Object[]> listaLactancias;

        try {
            // FECHADIAS is the calving date shifted by :DIA days. Column 8 is the number of days
            // from calving to drying. SECADO is left-joined on animal and lactation number, so
            // both drying columns are null for a lactation that has no drying record.
            String consultaVacas
                    = " SELECT A.ID, A.CODIGO, VPAR.NUMERO, VPAR.FECHA, "
                    + "(DATEADD(DAY, :DIA, VPAR.FECHA)) AS FECHADIAS, VPAR.IDANIMAL AS "
                    + "VACA_PARTOS, SE.FECHA AS SECADO_FECHA, S.FECHA AS SALIDA_FECHA, "
                    + "DATEDIFF(DAY, VPAR.FECHA, SE.FECHA), V.NUMEROPARTOS, A.NOMBRE "
                    + "FROM VAMPP.ANIMAL A INNER JOIN VAMPP.VACA V "
                    + "ON A.ID = V.IDANIMAL INNER JOIN VAMPP.PARTO VPAR ON A.ID = VPAR.IDANIMAL "
                    + "LEFT JOIN VAMPP.SECADO SE ON SE.IDANIMAL = VPAR.IDANIMAL "
                    + "AND SE.LACTANCIA = VPAR.NUMERO "
                    + "LEFT JOIN VAMPP.SALIDA S ON S.ID = A.IDSALIDA";

            // LECHE counts milk records from the calving date onward. For every type except "EC",
            // the count is also bounded by the drying date or :fechaFinal. That is why the two
            // period dates are bound further down only when produccionTipo is not "EC".
            if (!produccionTipo.equals("EC")) {
                consultaVacas += " OUTER APPLY (SELECT COUNT(*) AS TOTAL "
                        + "FROM VAMPP.LECHE   "
                        + "WHERE IDANIMAL = A.ID AND FECHA >= VPAR.FECHA   "
                        + "AND (FECHA < SE.FECHA OR FECHA < :fechaFinal)) LECHE";
            } else {
                consultaVacas += " OUTER APPLY (SELECT COUNT(*) AS TOTAL "
                        + "FROM VAMPP.LECHE   "
                        + "WHERE IDANIMAL = A.ID AND FECHA >= VPAR.FECHA) LECHE";
            }
            // ANALISIS is joined only for group filtering, which means tipoGrupoLote is false and
            // the filter is non-empty. The GRUPO IN clause added later refers to its GA alias.
            if (tipoGrupoLote == false && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consultaVacas += " LEFT OUTER JOIN VAMPP.ANALISIS GA  ON A.ID = GA.IDANIMAL ";
            }
            consultaVacas += " WHERE IDFINCA = :idFinca";

            // Any tipoRaza other than these two values adds no breed condition, so cows of both
            // sizes are listed.
            if (tipoRaza.equals("Grande")) {
                consultaVacas += " AND A.RAZAGRANDE = 1 ";
            } else if (tipoRaza.equals("Pequeña")) {
                consultaVacas += " AND A.RAZAGRANDE = 0 ";
            }
            // "T" with "Una" keeps closed lactations of exactly :LACTANCIA. A lactation counts as
            // closed if it was dried, was followed by a later calving, or the cow has an exit. Its
            // drying date must fall in the period, or, for the last lactation, the exit date must.
            if (produccionTipo.equals("T") && valorLactancia.equals("Una")) {
                consultaVacas
                        += " AND (SE.FECHA IS NOT NULL "
                        + " OR VPAR.NUMERO < V.NUMEROPARTOS "
                        + " OR A.IDSALIDA IS NOT NULL)  "
                        + "AND VPAR.NUMERO = :LACTANCIA "
                        + "AND (SE.FECHA BETWEEN :fechaInicial AND :fechaFinal "
                        + " OR (S.FECHA BETWEEN :fechaInicial AND :fechaFinal "
                        + " AND VPAR.NUMERO = V.NumeroPartos))";
            }
            // "EC" with "Una" keeps only the cow's current lactation, which must not be dried,
            // must have no exit, and must have a number equal to :LACTANCIA.
            if (produccionTipo.equals("EC") && valorLactancia.equals("Una")) {
                consultaVacas
                        += " AND SE.FECHA IS NULL "
                        + " AND A.IDSALIDA IS NULL "
                        + " AND VPAR.NUMERO = :LACTANCIA"
                        + " AND VPAR.NUMERO = V.NUMEROPARTOS ";
            }
            // An empty produccionTipo with "Una" keeps lactation :LACTANCIA when the point :DIA
            // days after calving falls inside the period, or when the cow left within the period
            // during her last lactation.
            if (produccionTipo.equals("") && valorLactancia.equals("Una")) {
                consultaVacas
                        = consultaVacas + " AND VPAR.NUMERO = :LACTANCIA "
                        + "AND (DATEADD(DAY, :DIA, VPAR.FECHA) BETWEEN :fechaInicial AND :fechaFinal "
                        + " OR (S.FECHA BETWEEN :fechaInicial AND :fechaFinal "
                        + " AND VPAR.NUMERO = V.NumeroPartos)) "
                        + "AND (DATEADD(DAY, :DIA, VPAR.FECHA) BETWEEN :fechaInicial AND :fechaFinal "
                        + " OR (S.FECHA BETWEEN :fechaInicial AND :fechaFinal "
                        + " AND VPAR.NUMERO = V.NumeroPartos))";
            }
            // The "Todas" variants compare with VPAR.NUMERO > :LACTANCIA instead of equality.
            // Passing 0 keeps every lactation, and passing 2 keeps lactations 3 and above.
            if (produccionTipo.equals("T") && valorLactancia.equals("Todas")) {
                consultaVacas = consultaVacas
                        + " AND (SE.FECHA IS NOT NULL OR VPAR.NUMERO < V.NUMEROPARTOS OR "
                        + "A.IDSALIDA IS NOT NULL) AND VPAR.NUMERO > :LACTANCIA "
                        + "AND (SE.FECHA BETWEEN :fechaInicial AND :fechaFinal OR "
                        + "(S.FECHA BETWEEN :fechaInicial AND :fechaFinal AND "
                        + "VPAR.NUMERO = V.NumeroPartos))";
            }
            // "EC" with "Todas" keeps the current, undried lactation of cows still on the farm,
            // provided its number is above :LACTANCIA.
            if (produccionTipo.equals("EC") && valorLactancia.equals("Todas")) {
                consultaVacas
                        = consultaVacas + " AND (SE.FECHA IS NULL "
                        + " AND A.IDSALIDA IS NULL) AND VPAR.NUMERO > :LACTANCIA "
                        + "AND VPAR.NUMERO = V.NUMEROPARTOS ";
            }
            // An empty type with "Todas" keeps lactations whose :DIA-day point falls in the
            // period, as long as the cow had not left before that point.
            if (produccionTipo.equals("") && valorLactancia.equals("Todas")) {
                consultaVacas = consultaVacas + " AND VPAR.NUMERO > :LACTANCIA "
                        + "AND DATEADD(DAY, :DIA, VPAR.FECHA) BETWEEN :fechaInicial AND :fechaFinal "
                        + " AND (S.FECHA IS NULL OR S.FECHA > DATEADD(DAY, :DIA, VPAR.FECHA))";
            }
            // Except for "EC", more than one milk record is required, so a lactation with a single
            // recorded weighing is excluded.
            if (!produccionTipo.equals("EC")) {
                consultaVacas += " AND LECHE.TOTAL > 1";
            }
            // Filter values never enter the SQL text; only generated placeholders do. For example,
            // filtroConsulta "'L1','L2'" appends "A.LOTE IN (:filtro0, :filtro1)", and
            // asignarFiltro later binds "L1" and "L2".
            List<String> filtros = (filtroConsulta != null && !filtroConsulta.isEmpty()) ? valoresFiltro(filtroConsulta) : null;
            if (tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consultaVacas += " AND A.LOTE IN (" + marcadoresFiltro(filtros) + ") ";
            } else if (tipoGrupoLote == false && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consultaVacas += " AND GA.GRUPO IN (" + marcadoresFiltro(filtros) + ") ";
            }
            // Sorting by code length first and then by code puts numeric codes in numeric order,
            // for example "9" before "10", where a plain text sort would reverse them.
            consultaVacas += " ORDER BY LEN(A.CODIGO), CODIGO";

            // :DIA, :LACTANCIA and :idFinca are always bound. The period dates are bound only for
            // types other than "EC", matching the LECHE branch that uses :fechaFinal.
            Query query = em.createNativeQuery(consultaVacas)
                    .setParameter("DIA", totDias)
                    .setParameter("LACTANCIA", numeroLactancia)
                    .setParameter("idFinca", idFinca);

            if (!produccionTipo.equals("EC")) {
                query.setParameter("fechaInicial", fechaInicial);
                query.setParameter("fechaFinal", fechaFinal);
            }
            // filtros is non-null only when a filter string was given, which is also the only case
            // in which placeholders were appended above.
            if (filtros != null) {
                asignarFiltro(query, filtros);
            }
            listaLactancias = query.getResultList();
            // Column positions follow the SELECT list: 0 id, 1 code, 2 lactation, 3 calving date,
            // 6 drying, 7 exit, 8 dry interval, 9 calving count, 10 name. Column 5 is not read.
            for (Object[] resultado : listaLactancias) {
                ProduccionLactanciaModelo modelo = new ProduccionLactanciaModelo();
                modelo.setId(aInteger(resultado[0]));
                modelo.setCodigo(aString(resultado[1]));
                modelo.setLactancia(aInteger(resultado[2]));
                modelo.setFechaParto(aDate(resultado[3]));
                modelo.setFechaSecado(aDate(resultado[6]));
                modelo.setFechaSalida(aDate(resultado[7]));
                // For "T" the reference date is the end of the lactation: the drying date, or the
                // exit date when there is no drying. For other types it is the calving date plus
                // :DIA days, taken from column 4.
                if (produccionTipo.equals("T")) {
                    modelo.setFechaDias((modelo.getFechaSecado() != null ? modelo.getFechaSecado() : modelo.getFechaSalida()));
                } else {
                    modelo.setFechaDias(aDate(resultado[4]));
                }
                modelo.setDias(aInteger(resultado[8]));
                modelo.setNumeroPartos(aInteger(resultado[9]));
                modelo.setNombre(aString(resultado[10]));
                modelos.add(modelo);
            }
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta de Vacas y Vacas Partos", ex);
        }
        return modelos;
    }

    /**
     * Maps every column of the named projection, including the drying date at index 12. Each row
     * overwrites the same model, so with several matches the last row's values are returned. No
     * match gives null.
     */
    @Override
    public PartoModelo obtenerPorIdVacaLactancia(Integer idVaca, Integer lactancia) {
        try {
            List<Object[]> result = em.createNamedQuery("ServicioParto.obtenerPorIdVacaLactancia()")
                    .setParameter("idVaca", idVaca)
                    .setParameter("lactancia", lactancia)
                    .getResultList();

            if (result.isEmpty()) {
                return null;
            } else {
                PartoModelo parto = new PartoModelo();
                for (Object[] o : result) {
                    parto.setId(Util.convertirAInteger(o[0]));
                    parto.setAborto(Util.convertirABoolean(o[1]));
                    parto.setComentario(Util.convertirAString(o[2]));
                    parto.setDestete(Util.convertirADate(o[3]));
                    parto.setDuracionLactancia(Util.convertirAInteger((o[4])));
                    parto.setFecha(Util.convertirADate(o[5]));
                    parto.setGemelar(Util.convertirABoolean(o[6]));
                    parto.setGestacion(Util.convertirAInteger(o[7]));
                    parto.setHistoria(Util.convertirAString(o[8]));
                    parto.setNumero(Util.convertirAInteger(o[9]));
                    parto.setVRel(Util.convertirAInteger(o[10]));
                    parto.setIdAnimal(Util.convertirAInteger(o[11]));
                    parto.setSecadoFecha(Util.convertirADate(o[12]));
                }
                return parto;
            }
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error obteniendo los partos por vaca", ex);
        }
    }

    /**
     * Returns the first Parto matching cow, event date and lactation, or null. How fechaEvento is
     * compared to stored dates is defined by the named query.
     */
    @Override
    public Parto obtenerPorIdVacaFecha(Integer idVaca, Date fechaEvento, Integer lactancia) {
        List<Parto> listaResultado;
        try {
            listaResultado = em.createNamedQuery("ServicioParto.obtenerPorIdVacaFecha()", Parto.class)
                    .setParameter("idVaca", idVaca)
                    .setParameter("fechaEvento", fechaEvento)
                    .setParameter("lactancia", lactancia)
                    .getResultList();
            if (listaResultado.isEmpty()) {
                return null;
            } else {
                return listaResultado.get(0);
            }
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de partos", ex);
        }
    }

    /**
     * numeroParto must be non-null because it is unboxed. A value of 1 selects the first-calf
     * query and binds 1. Any other value selects the cows query and binds numeroParto minus one,
     * so 3 is sent as 2. The farm always comes from EntradaDatos.FINCA, and an empty result gives
     * null rather than an empty list.
     */
    @Override
    public List<PartoModelo> consultarPartosRangoFechasFinca(Date fechaMenor, Date fechaMayor, Integer numeroParto) {
        List<Object[]> listaResultado;
        List<PartoModelo> listaResultadoPartos;

        try {

            if (numeroParto == 1) {
                listaResultado = em.createNamedQuery("ServicioParto.consultarPartosRangoFechasFincaPrimerizas()")
                        .setParameter("fechaMenor", fechaMenor)
                        .setParameter("fechaMayor", fechaMayor)
                        .setParameter("finca", EntradaDatos.FINCA)
                        .setParameter("numeroParto", numeroParto)
                        .getResultList();
            } else {
                listaResultado = em.createNamedQuery("ServicioParto.consultarPartosRangoFechasFincaVacas()")
                        .setParameter("fechaMenor", fechaMenor)
                        .setParameter("fechaMayor", fechaMayor)
                        .setParameter("finca", EntradaDatos.FINCA)
                        .setParameter("numeroParto", numeroParto - 1)
                        .getResultList();
            }

            if (listaResultado.isEmpty()) {

                return null;
            } else {
                listaResultadoPartos = new ArrayList<>();
                for (Object[] cadaParto : listaResultado) {
                    PartoModelo parto = new PartoModelo();
                    // Column 0 is cast directly instead of converted, so it must already be an
                    // Integer. Otherwise the ClassCastException is recorded and wrapped. Column 3
                    // is not mapped.
                    parto.setId((Integer) cadaParto[0]);
                    parto.setIdAnimal(Util.convertirAInteger(cadaParto[1]));
                    parto.setAborto(Util.convertirABoolean(cadaParto[2]));
                    parto.setFecha(Util.convertirADate(cadaParto[4]));
                    parto.setGemelar(Util.convertirABoolean(cadaParto[5]));
                    parto.setNumero(Util.convertirAInteger(cadaParto[6]));
                    parto.setPartoEsperado(Util.convertirADate(cadaParto[7]));
                    parto.setAbierta(Util.convertirADate(cadaParto[8]));
                    parto.setSalidaFecha(Util.convertirADate(cadaParto[9]));
                    listaResultadoPartos.add(parto);
                }
                return listaResultadoPartos;
            }

        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de partos", ex);
        }
    }

    /**
     * Native query for calvings between fechaMenor and fechaMayor inclusive on farm
     * EntradaDatos.FINCA. Each row carries the first two offspring, and the query takes an
     * optional lactation threshold plus a lot or group filter. tipoGrupoLote must be non-null
     * since it is unboxed. No rows gives null.
     */
    @Override
    public List<PartoModelo> consultarPartosRangoFechasFincaAnalisis(Date fechaMenor, Date fechaMayor, Integer numeroParto, Boolean tipoGrupoLote, String filtroConsulta) {
        Query query;
        List<Object[]> listaResultado;
        List<PartoModelo> listaResultadoPartos;
        try {
            // CRIA1 is the offspring with the lowest id. CRIA2 skips that one with OFFSET 1 ROWS,
            // so for a single birth the OUTER APPLY leaves the second-offspring columns null
            // instead of dropping the calving.
            String consulta = "Select p.id, p.idanimal, p.aborto, a.codigo, "
                    + " p.fecha, p.gemelar, p.numero, v.partoEsperado, "
                    + " v.abierta, s.fecha as fechaSalida, p.gestacion, "
                    + " CRIA1.SEXO as sexoCria1, CRIA1.MUERTA as muertaCria1, CRIA1.CODIGO AS CODIGOC1, "
                    + " CRIA2.SEXO as sexoCria2, CRIA2.MUERTA as muertaCria2, CRIA2.CODIGO AS CODIGOC2, "
                    + " v.numeroPartos "
                    + " from vampp.Parto p "
                    + " left join vampp.Vaca v on p.idAnimal = v.idAnimal "
                    + " left join vampp.Animal a on p.idAnimal = a.id "
                    + " left join vampp.compra c on a.idCompra = c.id "
                    + " left join vampp.Salida s on a.idSalida = s.id "
                    + " OUTER APPLY (SELECT TOP 1 C1.SEXO, C1.MUERTA, C1.IDANIMAL, AC1.CODIGO "
                    + " FROM VAMPP.CRIAS C1 "
                    + " LEFT JOIN VAMPP.ANIMAL AC1 ON AC1.ID = C1.IDANIMAL "
                    + " WHERE C1.IDPARTO = P.ID ORDER BY C1.ID ASC) CRIA1 "
                    + " OUTER APPLY (SELECT C2.SEXO, C2.MUERTA, C2.IDANIMAL, AC2.CODIGO "
                    + " FROM VAMPP.CRIAS C2 "
                    + " LEFT JOIN VAMPP.ANIMAL AC2 ON AC2.ID = C2.IDANIMAL "
                    + " WHERE C2.IDPARTO = P.ID ORDER BY C2.ID ASC OFFSET 1 ROWS) CRIA2";

            // The ANALISIS join is added only when filtering by group, because the GRUPO IN clause
            // below needs the VG alias.
            if (tipoGrupoLote == false
                    && filtroConsulta != null
                    && !filtroConsulta.isEmpty()) {
                consulta += " LEFT OUTER JOIN VAMPP.ANALISIS VG  ON a.id = VG.IDANIMAL ";
            }

            // A purchased animal only contributes calvings on or after its purchase date. Animals
            // with no idCompra keep all their calvings, which is why the OR is needed with the
            // left-joined compra.
            consulta += " where p.Fecha >= :fechaMenor "
                    + " and p.Fecha <= :fechaMayor "
                    + " and a.idFinca = :idFinca "
                    + " and (p.fecha >= c.fecha or a.idCompra is null)";

            // A null numeroParto adds no lactation filter. A value of 1 matches first calvings
            // exactly. Any other value becomes "numero > n - 1", which for whole numbers means
            // numero is at least n, so 3 returns lactations 3, 4 and so on.
            if (numeroParto != null) {
                if (numeroParto == 1) {
                    consulta += " and p.numero = :numeroParto ";
                } else {
                    consulta += " and p.numero > :numeroParto -1 ";
                }
            }

            List<String> filtros = (filtroConsulta != null && !filtroConsulta.isEmpty()) ? valoresFiltro(filtroConsulta) : null;
            if (tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " and a.lote in (" + marcadoresFiltro(filtros) + ") ";
            }
            if (tipoGrupoLote == false && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " AND VG.GRUPO IN (" + marcadoresFiltro(filtros) + ") ";
            }

            consulta += " order by LEN(a.codigo), a.codigo asc ";

            // Parameters are bound only after the final text is complete. :numeroParto is bound
            // only when it was added to the text, and the filtro values come from the same list
            // that produced the placeholders.
            query = em.createNativeQuery(consulta);
            query.setParameter("fechaMenor", fechaMenor);
            query.setParameter("fechaMayor", fechaMayor);
            query.setParameter("idFinca", EntradaDatos.FINCA);
            if (filtros != null) {
                asignarFiltro(query, filtros);
            }

            if (numeroParto != null) {
                query.setParameter("numeroParto", numeroParto);
            }

            listaResultado = query.getResultList();

            if (listaResultado.isEmpty()) {

                return null;
            } else {
                listaResultadoPartos = new ArrayList<>();
                // Index 3, the animal code, is selected for ordering but not copied into the
                // model. Indexes 11 to 16 hold the two offspring, and 17 holds the cow's calving
                // count.
                for (Object[] cadaParto : listaResultado) {
                    PartoModelo parto = new PartoModelo();
                    parto.setId(Util.convertirAInteger(cadaParto[0]));
                    parto.setIdAnimal(Util.convertirAInteger(cadaParto[1]));
                    parto.setAborto(Util.convertirABoolean(cadaParto[2]));
                    parto.setFecha(Util.convertirADate(cadaParto[4]));
                    parto.setGemelar(Util.convertirABoolean(cadaParto[5]));
                    parto.setNumero(Util.convertirAInteger(cadaParto[6]));
                    parto.setPartoEsperado(Util.convertirADate(cadaParto[7]));
                    parto.setAbierta(Util.convertirADate(cadaParto[8]));
                    parto.setSalidaFecha(Util.convertirADate(cadaParto[9]));
                    parto.setGestacion(Util.convertirAInteger(cadaParto[10]));
                    parto.setCria1Sexo(Util.convertirAString(cadaParto[11]));
                    parto.setCria1Muerta(Util.convertirABoolean(cadaParto[12]));
                    parto.setCria1Codigo(Util.convertirAString(cadaParto[13]));
                    parto.setCria2Sexo(Util.convertirAString(cadaParto[14]));
                    parto.setCria2Muerta(Util.convertirABoolean(cadaParto[15]));
                    parto.setCria2Codigo(Util.convertirAString(cadaParto[16]));
                    parto.setNumeroPartos(Util.convertirAInteger(cadaParto[17]));
                    listaResultadoPartos.add(parto);
                }
                return listaResultadoPartos;
            }

        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de partos", ex);
        }
    }

    /**
     * Finds a cow's calving with a given lactation number joined to its offspring rows, optionally
     * restricted to lots through vampp.Lotes. The inner join with Crias drops calvings that have
     * no offspring rows. tipoGrupoLote must be non-null. When it is false the filter string is
     * ignored, since this method has no group variant.
     */
    @Override
    public PartoModelo obtenerPorNumero(Integer idAnimal, Integer numeroParto, Boolean tipoGrupoLote, String filtroConsulta) {
        List<Object[]> listaResultado;
        List<PartoModelo> listaResultadoPartos;
        try {
            if (tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                List<String> filtros = valoresFiltro(filtroConsulta);
                String consulta
                        = "SELECT p.id, v.IDAnimal, p.Aborto, c.Muerta, c.Sexo, p.fecha, "
                        + "p.gemelar, p.numero FROM vampp.Parto p "
                        + " LEFT JOIN vampp.Vaca v  ON p.IDAnimal = v.IDAnimal "
                        + "left JOIN vampp.Animal va  ON v.IDAnimal = va.ID "
                        + "JOIN vampp.Crias c  ON p.ID = c.IDParto "
                        + "LEFT JOIN vampp.Lotes l  ON va.id = l.idAnimal "
                        + " WHERE p.idAnimal = :idAnimal "
                        + "AND p.Numero = :numeroParto "
                        + "AND l.lote in (" + marcadoresFiltro(filtros) + ") "
                        + " ORDER BY p.Fecha DESC";

                Query query = em.createNativeQuery(consulta);
                query.setParameter("idAnimal", idAnimal);
                query.setParameter("numeroParto", numeroParto);
                asignarFiltro(query, filtros);
                listaResultado = query.getResultList();

            } else {
                String consulta = "SELECT p.id, v.IDAnimal, p.Aborto, c.Muerta, c.Sexo, p.fecha, "
                        + "p.gemelar, p.numero  FROM vampp.Parto p "
                        + "LEFT JOIN vampp.Vaca v  ON p.IDAnimal = v.IDAnimal "
                        + "left JOIN vampp.Animal va  ON v.IDAnimal = va.ID "
                        + "JOIN vampp.Crias c  ON p.ID = c.IDParto "
                        + " WHERE p.idAnimal = :idAnimal "
                        + "AND p.Numero = :numeroParto "
                        + " ORDER BY p.Fecha DESC";
                Query query = em.createNativeQuery(consulta);
                query.setParameter("idAnimal", idAnimal);
                query.setParameter("numeroParto", numeroParto);

                listaResultado = query.getResultList();
            }

            if (listaResultado.isEmpty()) {
                return null;
            } else {
                listaResultadoPartos = new ArrayList<>();
                // Each offspring produces its own row, so every row is mapped but only the first,
                // the latest by date, is returned. For twins, its Muerta and Sexo belong to
                // whichever offspring row the database returned first. No rows gives null.
                for (Object[] o : listaResultado) {
                    PartoModelo parto = new PartoModelo();
                    parto.setId(Util.convertirAInteger(o[0]));
                    parto.setIdAnimal(Util.convertirAInteger(o[1]));
                    parto.setAborto(Util.convertirABoolean(o[2]));
                    parto.setMuerta(Util.convertirAString(o[3]));
                    parto.setSexo(Util.convertirAString(o[4]));
                    parto.setFecha(Util.convertirADate(o[5]));
                    parto.setGemelar(Util.convertirABoolean(o[6]));
                    parto.setNumero(Util.convertirAInteger(o[7]));
                    listaResultadoPartos.add(parto);
                }
                return listaResultadoPartos.get(0);
            }
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de partos", ex);
        }
    }

    /**
     * Fetches all calvings of the cow, newest first, and maps only the first row, which gives the
     * latest calving with its first two offspring. Calvings on the same date come back in database
     * order. A cow with no calvings gives null.
     */
    @Override
    public PartoModelo obtenerUltimoPartoPorIdVaca(Integer idVaca) {

        List<Object[]> listaResultado;
        PartoModelo parto;
        try {
            String consulta = "Select p.id, p.numero, p.fecha, p.aborto, p.comentario, p.destete, "
                    + " p.duracionLactancia, p.gemelar, p.gestacion, p.historia, p.idAnimal, p.vrel, "
                    + " CRIA1.SEXO as sexoCria1, CRIA1.MUERTA as muertaCria1, CRIA1.CODIGO as codigoCria1, "
                    + " CRIA2.SEXO as sexoCria2, CRIA2.MUERTA as cria2Muerta, CRIA2.CODIGO as codigoCria2 "
                    + " from vampp.Parto p "
                    + "OUTER APPLY (SELECT TOP 1 C1.SEXO, C1.MUERTA, C1.IDANIMAL, AC1.CODIGO "
                    + " FROM VAMPP.CRIAS C1 "
                    + " LEFT JOIN VAMPP.ANIMAL AC1 ON AC1.ID = C1.IDANIMAL "
                    + " WHERE C1.IDPARTO = P.ID ORDER BY C1.ID ASC) CRIA1 "
                    + " OUTER APPLY (SELECT C2.SEXO, C2.MUERTA, C2.IDANIMAL, AC2.CODIGO "
                    + " FROM VAMPP.CRIAS C2 "
                    + " LEFT JOIN VAMPP.ANIMAL AC2 ON AC2.ID = C2.IDANIMAL "
                    + " WHERE C2.IDPARTO = P.ID ORDER BY C2.ID ASC OFFSET 1 ROWS) CRIA2 "
                    + "WHERE p.idAnimal = :idVaca "
                    + "order by fecha DESC";
            Query query = em.createNativeQuery(consulta);
            // :idVaca is the only parameter; the offspring subqueries are tied to each calving
            // through P.ID.
            query.setParameter("idVaca", idVaca);
            listaResultado = query.getResultList();

            if (listaResultado.isEmpty()) {
                return null;
            } else {
                // Columns follow the SELECT list: 0 to 11 are calving fields, 12 to 14 the first
                // offspring and 15 to 17 the second offspring, which are null for single births.
                Object[] ultimoParto = listaResultado.get(0);
                parto = new PartoModelo();
                parto.setId(Util.convertirAInteger(ultimoParto[0]));
                parto.setNumero(Util.convertirAInteger(ultimoParto[1]));
                parto.setFecha(Util.convertirADate(ultimoParto[2]));
                parto.setAborto(Util.convertirABoolean(ultimoParto[3]));
                parto.setComentario(Util.convertirAString(ultimoParto[4]));
                parto.setDestete(Util.convertirADate(ultimoParto[5]));
                parto.setDuracionLactancia(Util.convertirAInteger(ultimoParto[6]));
                parto.setGemelar(Util.convertirABoolean(ultimoParto[7]));
                parto.setGestacion(Util.convertirAInteger(ultimoParto[8]));
                parto.setHistoria(Util.convertirAString(ultimoParto[9]));
                parto.setIdAnimal(Util.convertirAInteger(ultimoParto[10]));
                parto.setVRel(Util.convertirAInteger(ultimoParto[11]));
                parto.setCria1Sexo(Util.convertirAString(ultimoParto[12]));
                parto.setCria1Muerta(Util.convertirABoolean(ultimoParto[13]));
                parto.setCria1Codigo(Util.convertirAString(ultimoParto[14]));
                parto.setCria2Sexo(Util.convertirAString(ultimoParto[15]));
                parto.setCria2Muerta(Util.convertirABoolean(ultimoParto[16]));
                parto.setCria2Codigo(Util.convertirAString(ultimoParto[17]));
                return parto;

            }
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de partos", ex);
        }
    }

    /**
     * Uses a named query scoped to EntradaDatos.FINCA. Column 0 is the animal id and column 1 the
     * calving id, the reverse of the native queries in this class. No rows gives null.
     */
    @Override
    public List<PartoModelo> consultarPorRangoFecha(Date fechaInicio, Date fechaFin) {
        List<Object[]> objetos = null;
        List<PartoModelo> listaResultado = null;

        try {
            objetos = em.createNamedQuery("ServicioParto.consultarPartosRangoFechasFinca()")
                    .setParameter("fechaMenor", fechaInicio)
                    .setParameter("fechaMayor", fechaFin)
                    .setParameter("idFinca", EntradaDatos.FINCA).getResultList();

            if (objetos.isEmpty()) {

                return null;
            } else {
                listaResultado = new ArrayList<>();
                for (Object[] cadaParto : objetos) {
                    PartoModelo parto = new PartoModelo();
                    parto.setIdAnimal(aInteger(cadaParto[0]));
                    parto.setId(aInteger(cadaParto[1]));
                    parto.setFecha(aDate(cadaParto[2]));
                    parto.setNumero(aInteger(cadaParto[3]));
                    listaResultado.add(parto);
                }
                return listaResultado;
            }

        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de partos", ex);
        }

    }

    /**
     * TOP 1 with a strict "p.fecha < :fecha" and descending order gives the calving just before
     * the date. A calving on exactly that date is excluded, and null is returned when none comes
     * earlier.
     */
    @Override
    public PartoModelo obtenerAnteriorPorIdVacaFecha(Integer idVaca, Date fecha) {

        List<Object[]> listaResultado;
        PartoModelo parto;
        try {

            String consulta = "Select TOP 1 p.id, p.numero, p.fecha, p.aborto, p.comentario, p.destete, "
                    + " p.duracionLactancia, p.gemelar, p.gestacion, p.historia, p.idAnimal, p.vrel, "
                    + " CRIA1.SEXO as sexoCria1, CRIA1.MUERTA as muertaCria1, CRIA1.CODIGO as codigoCria1, "
                    + " CRIA2.SEXO as sexoCria2, CRIA2.MUERTA as cria2Muerta, CRIA2.CODIGO as codigoCria2 "
                    + " from vampp.Parto p "
                    + "OUTER APPLY (SELECT TOP 1 C1.SEXO, C1.MUERTA, C1.IDANIMAL, AC1.CODIGO "
                    + " FROM VAMPP.CRIAS C1 "
                    + " LEFT JOIN VAMPP.ANIMAL AC1 ON AC1.ID = C1.IDANIMAL "
                    + " WHERE C1.IDPARTO = P.ID ORDER BY C1.ID ASC) CRIA1 "
                    + " OUTER APPLY (SELECT C2.SEXO, C2.MUERTA, C2.IDANIMAL, AC2.CODIGO "
                    + " FROM VAMPP.CRIAS C2 "
                    + " LEFT JOIN VAMPP.ANIMAL AC2 ON AC2.ID = C2.IDANIMAL "
                    + " WHERE C2.IDPARTO = P.ID ORDER BY C2.ID ASC OFFSET 1 ROWS) CRIA2 "
                    + "WHERE p.idAnimal = :idVaca AND p.fecha < :fecha order by p.fecha DESC";

            Query query = em.createNativeQuery(consulta);
            query.setParameter("idVaca", idVaca);
            query.setParameter("fecha", fecha);
            listaResultado = query.getResultList();

            if (listaResultado.isEmpty()) {
                return null;
            } else {
                Object[] ultimoParto = listaResultado.get(0);
                parto = new PartoModelo();
                parto.setId(Util.convertirAInteger(ultimoParto[0]));
                parto.setNumero(Util.convertirAInteger(ultimoParto[1]));
                parto.setFecha(Util.convertirADate(ultimoParto[2]));
                parto.setAborto(Util.convertirABoolean(ultimoParto[3]));
                parto.setComentario(Util.convertirAString(ultimoParto[4]));
                parto.setDestete(Util.convertirADate(ultimoParto[5]));
                parto.setDuracionLactancia(Util.convertirAInteger(ultimoParto[6]));
                parto.setGemelar(Util.convertirABoolean(ultimoParto[7]));
                parto.setGestacion(Util.convertirAInteger(ultimoParto[8]));
                parto.setHistoria(Util.convertirAString(ultimoParto[9]));
                parto.setIdAnimal(Util.convertirAInteger(ultimoParto[10]));
                parto.setVRel(Util.convertirAInteger(ultimoParto[11]));
                parto.setCria1Sexo(Util.convertirAString(ultimoParto[12]));
                parto.setCria1Muerta(Util.convertirABoolean(ultimoParto[13]));
                parto.setCria1Codigo(Util.convertirAString(ultimoParto[14]));
                parto.setCria2Sexo(Util.convertirAString(ultimoParto[15]));
                parto.setCria2Muerta(Util.convertirABoolean(ultimoParto[16]));
                parto.setCria2Codigo(Util.convertirAString(ultimoParto[17]));
                return parto;

            }
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de partos", ex);
        }

    }

    /**
     * Mirror of obtenerAnteriorPorIdVacaFecha. A strict "> :fecha" with ascending order gives the
     * next calving after the date, or null when there is none.
     */
    @Override
    public PartoModelo obtenerSiguientePorIdVacaFecha(Integer idVaca, Date fecha) {
        List<Object[]> listaResultado;
        PartoModelo parto;
        try {

            String consulta = "Select TOP 1 p.id, p.numero, p.fecha, p.aborto, p.comentario, p.destete, "
                    + " p.duracionLactancia, p.gemelar, p.gestacion, p.historia, p.idAnimal, p.vrel, "
                    + " CRIA1.SEXO as sexoCria1, CRIA1.MUERTA as muertaCria1, CRIA1.CODIGO as codigoCria1, "
                    + " CRIA2.SEXO as sexoCria2, CRIA2.MUERTA as cria2Muerta, CRIA2.CODIGO as codigoCria2 "
                    + " from vampp.Parto p "
                    + "OUTER APPLY (SELECT TOP 1 C1.SEXO, C1.MUERTA, C1.IDANIMAL, AC1.CODIGO "
                    + " FROM VAMPP.CRIAS C1 "
                    + " LEFT JOIN VAMPP.ANIMAL AC1 ON AC1.ID = C1.IDANIMAL "
                    + " WHERE C1.IDPARTO = P.ID ORDER BY C1.ID ASC) CRIA1 "
                    + " OUTER APPLY (SELECT C2.SEXO, C2.MUERTA, C2.IDANIMAL, AC2.CODIGO "
                    + " FROM VAMPP.CRIAS C2 "
                    + " LEFT JOIN VAMPP.ANIMAL AC2 ON AC2.ID = C2.IDANIMAL "
                    + " WHERE C2.IDPARTO = P.ID ORDER BY C2.ID ASC OFFSET 1 ROWS) CRIA2 "
                    + "WHERE p.idAnimal = :idVaca AND p.fecha > :fecha order by p.fecha ASC";

            Query query = em.createNativeQuery(consulta);
            query.setParameter("idVaca", idVaca);
            query.setParameter("fecha", fecha);
            listaResultado = query.getResultList();

            if (listaResultado.isEmpty()) {
                return null;
            } else {
                Object[] ultimoParto = listaResultado.get(0);
                parto = new PartoModelo();
                parto.setId(Util.convertirAInteger(ultimoParto[0]));
                parto.setNumero(Util.convertirAInteger(ultimoParto[1]));
                parto.setFecha(Util.convertirADate(ultimoParto[2]));
                parto.setAborto(Util.convertirABoolean(ultimoParto[3]));
                parto.setComentario(Util.convertirAString(ultimoParto[4]));
                parto.setDestete(Util.convertirADate(ultimoParto[5]));
                parto.setDuracionLactancia(Util.convertirAInteger(ultimoParto[6]));
                parto.setGemelar(Util.convertirABoolean(ultimoParto[7]));
                parto.setGestacion(Util.convertirAInteger(ultimoParto[8]));
                parto.setHistoria(Util.convertirAString(ultimoParto[9]));
                parto.setIdAnimal(Util.convertirAInteger(ultimoParto[10]));
                parto.setVRel(Util.convertirAInteger(ultimoParto[11]));
                parto.setCria1Sexo(Util.convertirAString(ultimoParto[12]));
                parto.setCria1Muerta(Util.convertirABoolean(ultimoParto[13]));
                parto.setCria1Codigo(Util.convertirAString(ultimoParto[14]));
                parto.setCria2Sexo(Util.convertirAString(ultimoParto[15]));
                parto.setCria2Muerta(Util.convertirABoolean(ultimoParto[16]));
                parto.setCria2Codigo(Util.convertirAString(ultimoParto[17]));
                return parto;

            }

        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de partos", ex);
        }
    }

    /**
     * Maps the calving analysis rows of a cow and lactation number into
     * AnalisisCelosServiciosModelo, returning null when there are no rows.
     */
    @Override
    public List<AnalisisCelosServiciosModelo> consultarInfoPartosporIdVaca(Integer idVaca, Integer numero) {
        try {
            List<AnalisisCelosServiciosModelo> modelos = new ArrayList<>();
            List<Object[]> listaResultado = em
                    .createNamedQuery("ServicioParto.consultarInfoPartosId()")
                    .setParameter("idVaca", idVaca)
                    .setParameter("numero", numero).getResultList();

            if (listaResultado.isEmpty()) {
                return null;
            } else {
                for (Object[] resultado : listaResultado) {
                    AnalisisCelosServiciosModelo modelo = new AnalisisCelosServiciosModelo();
                    modelo.setId(aInteger(resultado[0]));
                    Util.convertirAInteger(resultado[1]);
                    modelo.setCodigo(aString(resultado[2]));
                    modelo.setNombre(aString(resultado[3]));
                    modelo.setFechaParto(aDate(resultado[4]));
                    // Sire resolution: a non-null bull id takes priority. Id 0 shows "Desconocido"
                    // and any other id shows the bull code from column 12. Without a bull id, an
                    // embryo code from column 6 is shown with " (TE)" appended. With neither,
                    // padre stays unset.
                    Integer idToro = aInteger(resultado[5]);
                    String codigoToro = aString(resultado[12]);
                    String codigoEmbrion = aString(resultado[6]);
                    if (idToro != null) {
                        modelo.setPadre(codigoToro);
                        modelo.setPadre((idToro == 0 ? "Desconocido" : codigoToro));
                    } else if (codigoEmbrion != null) {
                        modelo.setPadre(codigoEmbrion + " (TE)");
                    }
                    modelo.setNumeroPartos(aInteger(resultado[7]));
                    modelo.setEdad(aDouble(resultado[8]));
                    // The history column is labelled through valorHistoriaPartos, so a null code
                    // becomes an empty string instead of null.
                    modelo.setHistoria(valorHistoriaPartos(aString(resultado[9])));
                    modelo.setDiasSeca(aInteger(resultado[10]));
                    modelo.setComentario(aString(resultado[11]));
                    // Columns 13 to 18 carry the first and second offspring's sex, dead flag and
                    // code, in that order.
                    modelo.setCria1_sexo(Util.convertirAString(resultado[13]));
                    modelo.setCria1_muerta(Util.convertirABoolean(resultado[14]));
                    modelo.setCria1_codigo(Util.convertirAString(resultado[15]));
                    modelo.setCria2_sexo(Util.convertirAString(resultado[16]));
                    modelo.setCria2_muerta(Util.convertirABoolean(resultado[17]));
                    modelo.setCria2_codigo(Util.convertirAString(resultado[18]));

                    modelos.add(modelo);
                }
                return modelos;
            }

        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de partos", ex);
        }
    }

    /**
     * Turns stored history codes into labels for consultarPorIdAnimal,
     * consultarInfoPartosporIdVaca and partosFinca. "0RET" becomes "NormalRET". Any unknown code,
     * such as "7", is returned unchanged, and null gives an empty string.
     */
    @Override
    public String valorHistoriaPartos(String historia) {
        String resultado = "";
        if (historia != null) {
            switch (historia) {
                case "0":
                    resultado = "Normal";
                    break;
                case "1":
                    resultado = "Anormal/Dificil";
                    break;
                case "2":
                    resultado = "Cesarea";
                    break;
                case "3":
                    resultado = "Asistido";
                    break;
                case "0RET":
                    resultado = "NormalRET";
                    break;
                default:
                    resultado = historia;
                    break;
            }
        }
        return resultado;
    }

    /**
     * Always returns a model, never null. With no rows the model is empty, and with several rows
     * the last row wins because each iteration writes the same object. Columns 0 and 1 are cast
     * directly to Integer and Date, and column 0 fills both vaca and idAnimal.
     */
    @Override
    public PartoModelo consultarInfoPartosAnteriorporIdVaca(Integer idVaca, Integer numero) {
        List<Object[]> listaResultado;
        PartoModelo vaca = new PartoModelo();
        try {
            listaResultado = em.createNamedQuery("ServicioParto.consultarInfoPartoAnteriorId()")
                    .setParameter("idVaca", idVaca)
                    .setParameter("numero", numero).getResultList();

            listaResultado.forEach((Object[] vacaParto) -> {
                vaca.setVaca((Integer) vacaParto[0]);
                vaca.setIdAnimal((Integer) vacaParto[0]);
                vaca.setFecha((Date) vacaParto[1]);
            });

            return vaca;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de partos anterior", ex);
        }
    }

    /**
     * Builds new Parto objects from a projection for farm idFinca instead of returning entities
     * loaded by em. Changes to them are therefore not tracked by the persistence context. A farm
     * with no calvings gives null.
     */
    @Override
    public List<Parto> obtenerPorFinca(Integer idFinca) {
        List<Parto> resultado = new ArrayList<>();
        try {
            List<Object[]> results = em
                    .createNamedQuery("ServicioParto.obtenerPorFinca()")
                    .setParameter("idFinca", idFinca).getResultList();

            if (results.isEmpty()) {
                return null;
            }
            for (Object[] o : results) {
                Parto parto = new Parto();
                parto.setId(Util.convertirAInteger(o[0]));
                parto.setAborto(Util.convertirABoolean(o[1]));
                parto.setComentario(Util.convertirAString(o[2]));
                parto.setDestete(Util.convertirADate(o[3]));
                parto.setDuracionLactancia(Util.convertirAInteger(o[4]));
                parto.setFecha(Util.convertirADate(o[5]));
                parto.setGemelar(Util.convertirABoolean(o[6]));
                parto.setGestacion(Util.convertirAInteger(o[7]));
                parto.setHistoria(Util.convertirAString(o[8]));
                parto.setNumero(Util.convertirAInteger(o[9]));
                parto.setVRel(Util.convertirAInteger(o[10]));
                parto.setIdAnimal(Util.convertirAInteger(o[11]));
                resultado.add(parto);
            }
            return resultado;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * Converts the single value of the named query to a Date. getSingleResult throws when there is
     * no row or more than one, and that exception is recorded and wrapped.
     */
    @Override
    public Date ultimaFechaFinca() {
        try {
            Date resultado = aDate(em
                    .createNamedQuery("ServicioParto.obtenerUltimaFechaFinca()")
                    .setParameter("finca", EntradaDatos.FINCA)
                    .getSingleResult());

            return resultado;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando consulta ", ex);
        }
    }

    /**
     * Builds data-entry control rows for the calvings of farm idFinca between fechaInicial and
     * fechaFinal. No rows gives null.
     */
    @Override
    public List<ControlEntradaDatosPartosModelo> obtenerPartosPeriodoFinca(Integer idFinca, Date fechaInicial, Date fechaFinal) {
        
        List<ControlEntradaDatosPartosModelo> resultado = new ArrayList<>();

        try {
            List<Object[]> results = em
                    .createNamedQuery("ServicioParto.obtenerPartosPeriodoFinca()")
                    .setParameter("idFinca", idFinca)
                    .setParameter("fechaInicial", fechaInicial)
                    .setParameter("fechaFinal", fechaFinal)
                    .getResultList();

            if (results.isEmpty()) {
                return null;
            }
            for (Object[] o : results) {
                ControlEntradaDatosPartosModelo modeloParto = new ControlEntradaDatosPartosModelo();
                modeloParto.setId(Util.convertirAInteger(o[0]));
                modeloParto.setVaca(Util.convertirAString(o[2]));
                modeloParto.setNombre(Util.convertirAString(o[3]));
                modeloParto.setFechaParto(Util.convertirADate(o[4]));
                String codigoToro = Util.convertirAString(o[5]);
                String codigoEmbrion = Util.convertirAString(o[6]);
                // Sire resolution: the bull id is in column 15, where 0 shows "Desconocido" and
                // any other id shows the bull code from column 5. Without a bull id, the embryo
                // code from column 6 is used unchanged, with no suffix. Column 1 is not read.
                Integer idToro = Util.convertirAInteger(o[15]);
                if (idToro != null) {
                    modeloParto.setPadre((idToro == 0 ? "Desconocido" : codigoToro));
                } else if (codigoEmbrion != null) {
                    modeloParto.setPadre(codigoEmbrion);
                }
                modeloParto.setLactancia(Util.convertirAInteger(o[7]));
                modeloParto.setEdad(Util.convertirADouble(o[8]));
                // Only codes 0, 1 and 2 are translated here, so "3" or "0RET" stay as raw codes,
                // unlike in valorHistoriaPartos. The column must be non-null because equals is
                // called on it.
                String historia = Util.convertirAString(o[9]);
                if (historia.equals("0")) {
                    historia = "Normal";
                } else if (historia.equals("1")) {
                    historia = "Anormal/Dificil";
                } else if (historia.equals("2")) {
                    historia = "Cesarea";
                }
                modeloParto.setHistoria(historia);
                modeloParto.setIep(Util.convertirAInteger(o[10]));
                modeloParto.setDiasSeca(Util.convertirAInteger(o[11]));
                // sexo holds two characters per offspring, sex and then dead flag, with "-" before
                // the second offspring. It must be non-null and at least two characters long.
                // Example: "X1-Y0" gives sexoCria1 "X1" and sexoCria2 "Y0".
                String sexo = Util.convertirAString(o[13]);
                String sexoCria1 = sexo.substring(0, 2);
                String sexoCria2 = "";
                if (sexo.contains("-")) {
                    sexoCria2 = sexo.substring(sexo.indexOf("-") + 1, sexo.indexOf("-") + 3);
                }
                String sexo1 = "";
                sexo1 = sexoCria1.substring(0, 1);
                String sexo2 = "";
                String muerte2 = "";
                
                if(sexoCria2 != null && sexoCria2 != ""){
                
                    sexo2 = sexoCria2.substring(0, 1);
                    muerte2 = sexoCria2.substring(1, 2);
                }
                
                String muerte1 = sexoCria1.substring(1, 2);
                // With "X1-Y0", sexo becomes "XY" and muertePerinatal becomes "X", because only
                // offspring whose flag is "1" are listed. "X0" alone gives "X" and an empty
                // string.
                modeloParto.setSexo(sexo1 + sexo2);
                modeloParto.setMuertePerinatal((muerte1.equalsIgnoreCase("1") ? sexo1 : "") + (muerte2.equalsIgnoreCase("1") ? sexo2 : ""));

                modeloParto.setComentario(Util.convertirAString(o[12]));
                modeloParto.setCrias(Util.convertirAString(o[14]));
                resultado.add(modeloParto);
            }
            return resultado;
        } catch (Exception ex) {
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * For each animal on the farm, takes its latest calving and derives the days since calving up
     * to :fecha, age at first calving, calving interval, and days from calving to the first and
     * last service of the following lactation. CROSS APPLY drops animals with no calving. Returns
     * an empty list when nothing matches.
     */
    @Override
    public List<PartoActualModelo> consultarPartoActual(Integer idFinca, Date fecha, Boolean salidas) {
        List<PartoActualModelo> modelos = new ArrayList<>();
        List<Object[]> lista;

        try {
            // PAR is ordered by number, then date, then id, so exactly one calving is chosen per
            // animal. EDADPP divides the days from birth to first calving by 30.4 and keeps one
            // decimal, so 912 days gives 30.0 months. DPPARTO is negative when :fecha is before
            // the calving.
            String consulta = "SELECT A.ID, A.CODIGO, PAR.NUMERO, PAR.FECHA, PAR.DESTETE, DATEDIFF(DAY, PAR.FECHA, :fecha) AS DPPARTO,"
                    + " PAR.HISTORIA, PAR.COMENTARIO, CAST(DATEDIFF(DAY, A.NACIMIENTO, PRIMERPARTO.FECHA) / 30.4 AS DECIMAL(10,1)) AS EDADPP,"
                    + " DATEDIFF(DAY, PARTOANTERIOR.FECHA, PAR.FECHA) AS IEP, DATEDIFF(DAY, PAR.FECHA, SERVICIO.PRIMER_SERVICIO) AS PARTO1SER, DATEDIFF(DAY, PAR.FECHA, SERVICIO.ULTIMO_SERVICIO) AS PARTOUSER,"
                    + " SE.FECHA AS SECADO FROM VAMPP.ANIMAL A "
                    + " CROSS APPLY (SELECT TOP (1) P.ID, P.IDANIMAL, P.NUMERO, P.FECHA, P.DESTETE, "
                    + "  P.HISTORIA, P.COMENTARIO"
                    + "  FROM VAMPP.PARTO P"
                    + "  WHERE P.IDANIMAL = A.ID"
                    + "  ORDER BY P.NUMERO DESC, P.FECHA DESC, P.ID DESC) PAR"
                    + " OUTER APPLY (SELECT TOP (1) P.FECHA"
                    + "  FROM VAMPP.PARTO P"
                    + "  WHERE P.IDANIMAL = A.ID AND P.NUMERO = PAR.NUMERO - 1"
                    + "  ORDER BY P.FECHA DESC "
                    + " ) PARTOANTERIOR "
                    + " OUTER APPLY (SELECT TOP (1) P.FECHA"
                    + "  FROM VAMPP.PARTO P"
                    + "  WHERE P.IDANIMAL = A.ID AND P.NUMERO = 1"
                    + "  ORDER BY P.FECHA ASC "
                    + " ) PRIMERPARTO "
                    + " OUTER APPLY (SELECT MIN(S.FECHA) AS PRIMER_SERVICIO, "
                    + "  MAX(S.FECHA) AS ULTIMO_SERVICIO"
                    + "  FROM VAMPP.SERVICIO S"
                    + "  WHERE S.IDANIMAL = A.ID AND S.LACTANCIA = PAR.NUMERO + 1"
                    + "  AND S.ESSERVICIO = 1 "
                    + " ) SERVICIO"
                    + " LEFT JOIN VAMPP.SECADO SE ON SE.IDANIMAL = A.ID AND SE.LACTANCIA = PAR.NUMERO"
                    + " WHERE A.IDFINCA = :idFinca "
                    + " AND PAR.FECHA IS NOT NULL ";

            // salidas must be non-null because it is unboxed. When false, any animal with an exit
            // record is excluded, whatever the exit date, unlike partosFinca.
            if (!salidas) {
                consulta += "AND A.IDSALIDA IS NULL";
            }

            Query query = em.createNativeQuery(consulta)
                    .setParameter("idFinca", idFinca)
                    .setParameter("fecha", fecha);
            lista = query.getResultList();

            // Column 2, the lactation number, is selected but not copied into the model.
            for (Object[] resultado : lista) {
                PartoActualModelo modelo = new PartoActualModelo();
                modelo.setIdAnimal(aInteger(resultado[0]));
                modelo.setCodigo(aString(resultado[1]));
                modelo.setFecha(aDate(resultado[3]));
                modelo.setDestete(aDate(resultado[4]));
                modelo.setDiasPosParto(aInteger(resultado[5]));
                modelo.setHistoria(aString(resultado[6]));
                modelo.setComentario(aString(resultado[7]));
                modelo.setEdadPrimerParto(aDouble(resultado[8]));
                modelo.setIep(aInteger(resultado[9]));
                modelo.setIntPartoServ1(aInteger(resultado[10]));
                modelo.setIntPartoUltServ(aInteger(resultado[11]));
                modelo.setFechaSecado(aDate(resultado[12]));
                modelos.add(modelo);
            }
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta de Vacas y Vacas Partos", ex);
        }

        return modelos;
    }
    
    /**
     * Lists every calving of the farm's cows with drying, exit and expected-calving data,
     * optionally limited to lots or groups. Expected calving is filled only for the cow's last
     * calving, where NUMERO equals NUMEROPARTOS. tipoGrupoLote and salidas must be non-null. No
     * rows gives null.
     */
    @Override
    public List<PartoModelo> partosFinca(Integer idFinca, Date fechaActual, Boolean salidas, Boolean tipoGrupoLote, String filtroConsulta) {
        List<PartoModelo> partos;

        try {
            partos = new ArrayList();

            String consulta = "SELECT P.ID, P.IDANIMAL, P.FECHA, P.NUMERO, P.ABORTO, P.GESTACION, P.GEMELAR, P.HISTORIA, P.DESTETE, P.VREL, P.DURACIONLACTANCIA, SE.FECHA AS SECADO, "
                    + "CASE WHEN P.NUMERO = V.NUMEROPARTOS THEN V.PARTOESPERADO ELSE NULL END AS PARTOESPERADO, S.FECHA AS SALIDA, V.NUMEROPARTOS "
                    + "FROM VAMPP.ANIMAL A "
                    + "JOIN VAMPP.VACA V ON V.IDANIMAL = A.ID "
                    + "JOIN VAMPP.PARTO P ON P.IDANIMAL = A.ID "
                    + "LEFT JOIN VAMPP.SECADO SE ON SE.IDANIMAL = A.ID "
                    + " AND SE.LACTANCIA = P.NUMERO "
                    + "LEFT JOIN VAMPP.SALIDA S ON S.ID = A.IDSALIDA "
                    + "LEFT JOIN VAMPP.COMPRA C ON C.ID = A.IDCOMPRA ";

            // The ANALISIS join is needed only for the group variant of the filter appended below.
            if (tipoGrupoLote == false && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " LEFT OUTER JOIN VAMPP.ANALISIS GA  ON A.ID = GA.IDANIMAL ";
            }

            // Calvings before the purchase date of a bought animal are excluded.
            consulta += "WHERE A.IDFINCA = :idFinca AND (A.IDCOMPRA IS NULL OR C.FECHA <= P.FECHA) ";

            // When salidas is false, animals are kept if they have no exit or exited after
            // fechaActual. fechaActual is therefore bound only in that case, matching the text.
            if (!salidas) {
                consulta += "AND (A.IDSALIDA IS NULL OR S.FECHA > :fechaActual) ";
            }

            List<String> filtros = (filtroConsulta != null && !filtroConsulta.isEmpty()) ? valoresFiltro(filtroConsulta) : null;
            if (tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += "AND A.LOTE IN (" + marcadoresFiltro(filtros) + ") ";
            } else if (tipoGrupoLote == false && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += "AND GA.GRUPO IN (" + marcadoresFiltro(filtros) + ") ";
            }

            Query query = em.createNativeQuery(consulta)
                    .setParameter("idFinca", idFinca);

            if (!salidas) {
                query.setParameter("fechaActual", fechaActual);
            }

            if (filtros != null) {
                asignarFiltro(query, filtros);
            }

            List<Object[]> result = query.getResultList();

            // An empty result gives null instead of the empty list created above.
            if (result == null || result.isEmpty()) {
                return null;
            } else {
                result.forEach(resultado -> {
                    PartoModelo parto = new PartoModelo();
                    parto.setId(Util.convertirAInteger(resultado[0]));
                    parto.setIdAnimal(Util.convertirAInteger(resultado[1]));
                    parto.setFecha(Util.convertirADate(resultado[2]));
                    parto.setNumero(Util.convertirAInteger(resultado[3]));
                    parto.setAborto(Util.convertirABoolean(resultado[4]));
                    parto.setGestacion(Util.convertirAInteger(resultado[5]));
                    parto.setGemelar(Util.convertirABoolean(resultado[6]));
                    String historia = valorHistoriaPartos(Util.convertirAString(resultado[7]));
                    parto.setHistoria(historia);
                    parto.setDestete(Util.convertirADate(resultado[8]));
                    parto.setVRel(Util.convertirAInteger(resultado[9]));
                    parto.setDuracionLactancia(Util.convertirAInteger(resultado[10]));
                    parto.setSecadoFecha(Util.convertirADate(resultado[11]));
                    parto.setPartoEsperado(Util.convertirADate(resultado[12]));
                    parto.setSalidaFecha(Util.convertirADate(resultado[13]));
                    parto.setNumeroPartos(Util.convertirAInteger(resultado[14]));
                    partos.add(parto);
                });
            }
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error obteniendo los partos por vaca", ex);
        }

        return partos;
    }

    /**
     * Splits a comma-separated filter into values, trimming each and stripping surrounding single
     * quotes with doubled quotes unescaped. Example: "'A', 'B''s', C" gives ["A", "B's", "C"].
     * Java's split drops trailing empty strings, so "A," gives ["A"], while "A,,B" keeps an empty
     * middle value. A quoted value that contains a comma is split at that comma.
     */
    private static List<String> valoresFiltro(String filtroConsulta) {
        List<String> valores = new ArrayList<>();
        for (String valor : filtroConsulta.split(",")) {
            String v = valor.trim();
            if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'")) {
                v = v.substring(1, v.length() - 1).replace("''", "'");
            }
            valores.add(v);
        }
        return valores;
    }

    /**
     * Generates named placeholders by position. Three values give ":filtro0, :filtro1, :filtro2",
     * which the caller inserts inside an IN list.
     */
    private static String marcadoresFiltro(List<String> valores) {
        StringBuilder marcadores = new StringBuilder();
        for (int i = 0; i < valores.size(); i++) {
            if (i > 0) {
                marcadores.append(", ");
            }
            marcadores.append(":filtro").append(i);
        }
        return marcadores.toString();
    }

    /**
     * Binds each value to the placeholder with the same index. It must get the same list passed to
     * marcadoresFiltro and be called on a query created from the final text, or the parameter
     * names will not match.
     */
    private static void asignarFiltro(Query query, List<String> valores) {
        for (int i = 0; i < valores.size(); i++) {
            query.setParameter("filtro" + i, valores.get(i));
        }
    }
}
