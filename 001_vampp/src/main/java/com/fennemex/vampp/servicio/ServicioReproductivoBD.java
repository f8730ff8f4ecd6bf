/*
 * Reads and writes reproductive exam records through the entity manager `em` inherited from
 * ServicioBase, using named queries, two native SQL queries built at runtime, and persist, merge
 * and remove. Each read method runs one query and maps every returned Object[] row by column
 * position into an entity or a model, with the static Util converters doing the type conversion.
 * Failures are usually recorded through util.guardarError and rethrown as ServicioExcepcion. The
 * write methods run under @Transactional and wrap their failures in BeanException or
 * ServicioExcepcion. Empty results are not handled the same way everywhere: some methods return
 * null and others return an empty list, so callers must check which one they call.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Reproductivo;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.ControlEntradaDatosReproductivoModelo;
import com.fennemex.vampp.modelo.ExamenReproductivoModelo;
import com.fennemex.vampp.modelo.ListaMuerteFetalModelo;
import com.fennemex.vampp.modelo.ReproductivoModelo;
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
 * Servicio para consultas que retornan información del objecto Reproductivos
 */
public class ServicioReproductivoBD extends ServicioBase implements ServicioReproductivo {

    /**
     * Injected helper used to record errors with guardarError and for convertirASQLDate; the row
     * converters are static and are called through the class instead.
     */
    @Inject
    private Util util;
    /**
     * Used only by guardar; the other methods report errors through util or printStackTrace.
     */
    private static final Logger log = LoggerFactory.getLogger(ServicioReproductivoBD.class);

    /**
     * Consulta un reproductivo por id
     *
     * @param idReproductivo
     * @return
     */
    @Override
    public Reproductivo obtenerPorId(Integer idReproductivo) {
        try {
            // getSingleResult throws when no row or more than one row matches. An unknown id
            // therefore reaches the catch and comes back to the caller as ServicioExcepcion rather
            // than as null.
            Reproductivo resultado = em.createNamedQuery("ServicioReproductivo.obtenerPorId()", Reproductivo.class)
                    .setParameter("idReproductivo", idReproductivo)
                    .getSingleResult();
            if (resultado == null) {
                return null;
            }
            return resultado;
        } catch (Exception ex) {
            // The error is recorded before it is wrapped, so the original cause is kept both in
            // the record and in the rethrown exception.
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de reproductivos", ex);
        }
    }

    /**
     * Returns managed Reproductivo entities for one animal; when nothing matches, getResultList
     * gives an empty list rather than null.
     */
    @Override
    public List<Reproductivo> obtenerPorIdAnimal(Integer idAnimal) {
        try {
            List<Reproductivo> listaResultado = em
                    .createNamedQuery("ServicioReproductivo.obtenerPorIdAnimal()", Reproductivo.class)
                    .setParameter("idAnimal", idAnimal)
                    .getResultList();
            return listaResultado;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de reproductivos", ex);
        }
    }

    /**
     * Looks up one model for a cow by exam code and diagnosis inside a date window, and returns
     * null when no row matches.
     */
    @Override
    public ReproductivoModelo obtenerPorIdExamenDiag(Integer idVaca, String examen, Integer diag, Date fechaMenor,
                                                     Date fechaMayor) {
        try {
            List<Object[]> listaResultado = em.createNamedQuery("ServicioReproductivo.obtenerPorIdExamenDiagFechas()")
                    .setParameter("idVaca", idVaca)
                    .setParameter("examen", examen)
                    .setParameter("diag", diag)
                    .setParameter("fechaMenor", fechaMenor)
                    .setParameter("fechaMayor", fechaMayor)
                    .getResultList();
            if (listaResultado.isEmpty()) {
                return null;
            }
            ReproductivoModelo resultado = new ReproductivoModelo();
            // The same object is overwritten on every pass, so when several rows match, the last
            // row in the named query's order wins. For example, with three matching rows the
            // result holds only row three. The indexes 0 to 9 must match the column order of the
            // named query's select.
            for (Object[] o : listaResultado) {
                resultado.setId(Util.convertirAInteger(o[0]));
                resultado.setIdAnimal(Util.convertirAInteger(o[1]));
                resultado.setComentario(Util.convertirAString(o[2]));
                resultado.setFecha(Util.convertirADate(o[3]));
                resultado.setGestacionGemelar(Util.convertirABoolean(o[4]));
                resultado.setUltrasonido(Util.convertirABoolean(o[5]));
                resultado.setCodigoExamen(Util.convertirAString(o[6]));
                resultado.setDescripcionExamen(Util.convertirAString(o[7]));
                resultado.setCodigoDiagnostico(Util.convertirAString(o[8]));
                resultado.setDescripcionDiagnostico(Util.convertirAString(o[9]));

            }
            return resultado;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de reproductivos", ex);
        }
    }

    /**
     * Same mapping as obtenerPorIdExamenDiag, but the filter is an animal and an exam date; it
     * returns null when no row matches.
     */
    @Override
    public ReproductivoModelo obtenerPorIdAnimalFecha(Integer idAnimal, Date fechaExamen) {
        try {
            List<Object[]> listaResultado = em.createNamedQuery("ServicioReproductivo.obtenerPorIdAnimalFecha()")
                    .setParameter("idAnimal", idAnimal)
                    .setParameter("fecha", fechaExamen)
                    .getResultList();
            if (listaResultado.isEmpty()) {
                return null;
            }
            ReproductivoModelo resultado = new ReproductivoModelo();
            // When several exams fall on that date, the single result ends up with the values of
            // the last row returned.
            for (Object[] o : listaResultado) {
                resultado.setId(Util.convertirAInteger(o[0]));
                resultado.setIdAnimal(Util.convertirAInteger(o[1]));
                resultado.setComentario(Util.convertirAString(o[2]));
                resultado.setFecha(Util.convertirADate(o[3]));
                resultado.setGestacionGemelar(Util.convertirABoolean(o[4]));
                resultado.setUltrasonido(Util.convertirABoolean(o[5]));
                resultado.setCodigoExamen(Util.convertirAString(o[6]));
                resultado.setDescripcionExamen(Util.convertirAString(o[7]));
                resultado.setCodigoDiagnostico(Util.convertirAString(o[8]));
                resultado.setDescripcionDiagnostico(Util.convertirAString(o[9]));
            }
            return resultado;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de reproductivos", ex);
        }
    }

    /**
     * persist makes the passed instance managed in the current transaction, and that same instance
     * is returned.
     */
    @Override
    @Transactional
    public Reproductivo guardar(Reproductivo reproductivo) {
        try {
            em.persist(reproductivo);
            return reproductivo;
        } catch (Exception e) {
            // Only this method logs through slf4j, with the entity's toString in the message,
            // before wrapping the error in BeanException.
            log.error("ServicioReproductivo.guardarReproductivo({})", reproductivo.toString(), e);
            throw new BeanException(e);
        }
    }

    /**
     * Actualiza un reproductivo
     *
     * @param reproductivo
     * @return
     */
    @Override
    @Transactional
    public Reproductivo actualizar(Reproductivo reproductivo) {
        try {
            // merge copies the state onto a managed instance and returns that instance, but this
            // method returns the argument. Changes made later to the returned object are therefore
            // not tracked by the persistence context.
            em.merge(reproductivo);
           return reproductivo;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new BeanException(ex);
        }
    }

    @Override
    @Transactional
    public Boolean eliminar(Reproductivo reproductivo) {
        try {
            // JPA remove requires a managed entity; passing a detached Reproductivo makes remove
            // throw, and the error comes out as ServicioExcepcion.
            em.remove(reproductivo);
            // Flushing here sends the DELETE immediately. Constraint violations then land in this
            // catch instead of surfacing later at commit.
            em.flush();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error eliminando el reproductivo", ex);
        }
        // The result is true whenever the method returns; a failed removal throws instead of
        // returning false.
        return true;
    }

    /**
     * Builds new, unmanaged Reproductivo objects from a projection rather than loading entities.
     * Note that the column order here differs from the model queries: the animal id is at index 5.
     */
    @Override
    public List<Reproductivo> obtenerPorFinca(Integer idFinca) {
        List<Reproductivo> resultado = new ArrayList<>();

        try {
            List<Object[]> results = em.createNamedQuery("ServicioReproductivo.obtenerPorFinca()")
                    .setParameter("idFinca", idFinca)
                    .getResultList();

            // No rows gives null, not an empty list.
            if (results.isEmpty())
                return null;

            for (Object[] o : results) {
                Reproductivo reproductivo = new Reproductivo();
                reproductivo.setId(Util.convertirAInteger(o[0]));
                reproductivo.setComentario(Util.convertirAString(o[1]));
                reproductivo.setFecha(Util.convertirADate(o[2]));
                reproductivo.setGestacionGemelar(Util.convertirABoolean(o[3]));
                reproductivo.setUltrasonido(Util.convertirABoolean(o[4]));
                reproductivo.setIdAnimal(Util.convertirAInteger(o[5]));
                resultado.add(reproductivo);
            }

            return resultado;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public List<ReproductivoModelo> obtenerPorIdFechas(Integer idVaca, Date fechaMenor, Date fechaMayor) {
        try {
            // Returns one model per row, in the named query's order, for a cow within a date
            // window.
            List<Object[]> listaResultado = em.createNamedQuery("ServicioReproductivo.obtenerPorIdFechas()")
                    .setParameter("idVaca", idVaca)
                    .setParameter("fechaMenor", fechaMenor)
                    .setParameter("fechaMayor", fechaMayor)
                    .getResultList();
            // getResultList returns an empty list rather than null, so a query with no rows yields
            // an empty list here.
            if (listaResultado == null) {
                return null;
            }
            List<ReproductivoModelo> listaReproductivo = new ArrayList<>();
            for (Object[] o : listaResultado) {
                ReproductivoModelo resultado = new ReproductivoModelo();
                resultado.setId(Util.convertirAInteger(o[0]));
                resultado.setIdAnimal(Util.convertirAInteger(o[1]));
                resultado.setComentario(Util.convertirAString(o[2]));
                resultado.setFecha(Util.convertirADate(o[3]));
                resultado.setGestacionGemelar(Util.convertirABoolean(o[4]));
                resultado.setUltrasonido(Util.convertirABoolean(o[5]));
                resultado.setCodigoExamen(Util.convertirAString(o[6]));
                resultado.setDescripcionExamen(Util.convertirAString(o[7]));
                resultado.setCodigoDiagnostico(Util.convertirAString(o[8]));
                resultado.setDescripcionDiagnostico(Util.convertirAString(o[9]));
                 listaReproductivo.add(resultado);
            }
            return listaReproductivo;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de reproductivos", ex);
        }
    }

    @Override
    public ReproductivoModelo obtenerPrenezIdFechas(Integer idVaca, Date fechaMenor, Date fechaMayor, String orden) {
        try {
            // Every row is mapped, but only the first one in query order is returned. The orden
            // argument is bound as a query parameter, and the named query decides how it affects
            // that order.
            List<Object[]> listaResultado = em.createNamedQuery("ServicioReproductivo.obtenerPrenezPorIdFechas()")
                    .setParameter("idVaca", idVaca)
                    .setParameter("fechaMenor", fechaMenor)
                    .setParameter("fechaMayor", fechaMayor)
                    .setParameter("orden", orden)
                    .getResultList();
            // Both null and an empty result give null, so get(0) below always has at least one
            // element.
            if (listaResultado == null || listaResultado.isEmpty()) {
                return null;
            }
            List<ReproductivoModelo> listaReproductivo = new ArrayList<>();
            for (Object[] o : listaResultado) {
                ReproductivoModelo resultado = new ReproductivoModelo();
                resultado.setId(Util.convertirAInteger(o[0]));
                resultado.setIdAnimal(Util.convertirAInteger(o[1]));
                resultado.setComentario(Util.convertirAString(o[2]));
                resultado.setFecha(Util.convertirADate(o[3]));
                resultado.setGestacionGemelar(Util.convertirABoolean(o[4]));
                resultado.setUltrasonido(Util.convertirABoolean(o[5]));
                resultado.setCodigoExamen(Util.convertirAString(o[6]));
                resultado.setDescripcionExamen(Util.convertirAString(o[7]));
                resultado.setCodigoDiagnostico(Util.convertirAString(o[8]));
                resultado.setDescripcionDiagnostico(Util.convertirAString(o[9]));
                listaReproductivo.add(resultado);
            }
            return listaReproductivo.get(0);
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de reproductivos", ex);
        }
    }

    /**
     * Unlike its siblings, this method records the error and returns null instead of throwing.
     */
    @Override
    public List<Reproductivo> obtenerPorAnimalFecha(Integer idAnimal) {
        try {
            List<Reproductivo> resultado = em
                    .createNamedQuery("ServicioReproductivo.obtenerPorAnimalFecha()", Reproductivo.class)
                    .setParameter("idAnimal", idAnimal)
                    .getResultList();
            return resultado;
        } catch (Exception ex) {
            util.guardarError(ex);
            return null;
        }
    }

    @Override
    public List<ControlEntradaDatosReproductivoModelo> obtenerExamenesPeriodoFinca(Date fechaInicial, Date fechaFinal) {
        List<ControlEntradaDatosReproductivoModelo> resultado = new ArrayList<>();
        try {
             // The farm id comes from the constant EntradaDatos.FINCA, not from an argument, so
             // this method only covers that farm.
             List<Object[]> results = em.createNamedQuery("ServicioReproductivo.obtenerPeriodoFinca()")
                    .setParameter("idFinca", EntradaDatos.FINCA)
                    .setParameter("fechaInicial", fechaInicial)
                    .setParameter("fechaFinal", fechaFinal)
                    .getResultList();

            if (results.isEmpty())
                return null;

            for (Object[] o : results) {
                ControlEntradaDatosReproductivoModelo modeloReproductivo = new ControlEntradaDatosReproductivoModelo();
                modeloReproductivo.setId(Util.convertirAInteger(o[0]));
                modeloReproductivo.setVaca(Util.convertirAString(o[1]));
                modeloReproductivo.setNombre(Util.convertirAString(o[2]));
                modeloReproductivo.setFechaExamen(Util.convertirADate(o[3]));
                modeloReproductivo.setRazonExamen(Util.convertirAString(o[4]));
                modeloReproductivo.setDiagnostico(Util.convertirAString(o[5]));
                modeloReproductivo.setComentario(Util.convertirAString(o[6]));
                // Each treatment slot takes the first non-null of its three columns: 7 to 9 for
                // the first slot, 10 to 12 for the second and 13 to 15 for the third. For example,
                // with o[7] null and o[8] equal to "X", Tratamiento1 becomes "X". When all three
                // columns are null, the setter is not called and the field keeps its default.
                if(o[7] != null)
                    modeloReproductivo.setTratamiento1(Util.convertirAString(o[7]));
                else if(o[8] != null)
                    modeloReproductivo.setTratamiento1(Util.convertirAString(o[8]));
                else if(o[9] != null)
                    modeloReproductivo.setTratamiento1(Util.convertirAString(o[9]));
                if(o[10] != null)
                    modeloReproductivo.setTratamiento2(Util.convertirAString(o[10]));
                else if(o[11] != null)
                    modeloReproductivo.setTratamiento2(Util.convertirAString(o[11]));
                else if(o[12] != null)
                    modeloReproductivo.setTratamiento2(Util.convertirAString(o[12]));
                if (o[13] != null)
                    modeloReproductivo.setTratamiento3(Util.convertirAString(o[13]));
                else if (o[14] != null)
                    modeloReproductivo.setTratamiento3(Util.convertirAString(o[14]));
                else if (o[15] != null)
                    modeloReproductivo.setTratamiento3(Util.convertirAString(o[15]));

                resultado.add(modeloReproductivo);
            }

            return resultado;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }


    @Override
    public Date obtenerUltimaFechaAnimal(Integer idAnimal) {
        try {
            // The single result is cast to java.sql.Date. Any other runtime type throws
            // ClassCastException, and a missing row makes getSingleResult throw; both come out as
            // ServicioExcepcion.
            Object resultado = em.createNamedQuery("ServicioReproductivo.obtenerUltimaFechaAnimal()")
                    .setParameter("idAnimal", idAnimal)
                    .getSingleResult();
            if (resultado == null) {
                return null;
            }
            java.sql.Date fecha = (java.sql.Date) resultado;
             // util.convertirASQLDate turns the SQL date into the Date this method returns.
             return util.convertirASQLDate(fecha);
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Lists fetal-death diagnoses for the farm in EntradaDatos.FINCA within a date range, filtered
     * by parity group and optionally by lot or by group.
     */
    @Override
    public List<ListaMuerteFetalModelo> obtenerMuerteFetalFechas(Date fechaMenor, Date fechaMayor, Boolean novillas,
                                                                 Boolean primerizas,
                                                                 Boolean tipoGrupoLote, String filtroConsulta) {
        List<ListaMuerteFetalModelo> listaResultado =  new ArrayList<>();
        try {
            // For each reproductive record with a diagnosis, PAR is the latest calving before the
            // exam and SER is the latest row with ESSERVICIO = 1 before the exam. NSER and NCELO
            // count rows with ESSERVICIO = 1 and ESSERVICIO = 0 up to the exam date in the current
            // lactation. That lactation is PAR.NUMERO + 1, or NUMEROPARTOS + 1 when there is no
            // earlier calving. GESTACION and DLAC are day differences; for example, a service on
            // 10 March and an exam on 9 May give GESTACION = 60.
            String consulta = "SELECT A.ID, A.CODIGO, A.NOMBRE, PAR.NUMERO, PAR.FECHA AS FECHAPARTO, R.FECHA, NSER.TOTSER, NCELO.TOTCEL, " +
                    "DATEDIFF(DAY, SER.FECHA, R.FECHA) AS GESTACION, DATEDIFF(DAY, PAR.FECHA, R.FECHA) AS DLAC, " +
                    "CONCAT(E.CODIGO, '.', D.Codigo, ' ', D.Descripcion) " +
                    "FROM VAMPP.REPRODUCTIVO R LEFT JOIN VAMPP.ANIMAL A ON A.ID = R.IDANIMAL LEFT JOIN VAMPP.VACA V ON V.ID = R.IDANIMAL " +
                    "OUTER APPLY (SELECT TOP 1 P.FECHA, P.NUMERO FROM VAMPP.PARTO P WHERE P.IDANIMAL = R.IDANIMAL AND P.FECHA < R.FECHA ORDER BY P.FECHA DESC) PAR " +
                    "OUTER APPLY (SELECT TOP 1 S.FECHA, S.LACTANCIA FROM VAMPP.SERVICIO S WHERE S.IDANIMAL = R.IDANIMAL AND S.FECHA < R.FECHA AND S.ESSERVICIO = 1 ORDER BY S.FECHA DESC) SER " +
                    "OUTER APPLY (SELECT COUNT(*) AS TOTSER " +
                    "FROM VAMPP.SERVICIO SC " +
                    "WHERE SC.IDANIMAL = R.IDANIMAL AND (SC.LACTANCIA = PAR.NUMERO + 1 OR (PAR.NUMERO IS NULL AND SC.LACTANCIA = V.NUMEROPARTOS + 1)) AND SC.FECHA <= R.FECHA AND SC.ESSERVICIO = 1) NSER " +
                    "OUTER APPLY (SELECT COUNT(*) AS TOTCEL " +
                    "FROM VAMPP.SERVICIO CC " +
                    "WHERE CC.IDANIMAL = R.IDANIMAL AND (CC.LACTANCIA = PAR.NUMERO + 1 OR (PAR.NUMERO IS NULL AND CC.LACTANCIA = V.NUMEROPARTOS + 1)) AND CC.FECHA <= R.FECHA AND CC.ESSERVICIO = 0) NCELO " +
                    "INNER JOIN VAMPP.DIAGNOSTICOREPRODUCTIVO DR ON DR.IDREPRODUCTIVO = R.ID INNER JOIN VAMPP.DIAGNOSTICO D ON D.ID = DR.IDDIAGNOSTICO INNER JOIN VAMPP.EXAMEN E ON E.ID = D.IDEXAMEN";

            // Keeps only exams of type 'R' whose diagnosis code is 61, 62 or 63. Both date bounds
            // are inclusive.
            consulta += " WHERE A.IDFINCA = :idFinca AND E.TIPO = 'R' AND (D.CODIGO = '61' OR D.CODIGO = '62' OR D.CODIGO = '63') AND R.FECHA >= :fechaInicio and R.FECHA <= :fechaFin";
            // The parity filters are exclusive and checked in order: novillas wins over
            // primerizas, and when both are false only animals with more than one calving remain.
            // A null Boolean fails on unboxing and is rethrown as ServicioExcepcion.
            if(novillas) {
                consulta += " AND (PAR.NUMERO IS NULL AND V.NUMEROPARTOS = 0)";
            } else if(primerizas) {
                consulta += " AND (PAR.NUMERO = 1 OR (PAR.NUMERO IS NULL AND V.NUMEROPARTOS = 1))";
            } else {
                consulta += " AND (PAR.NUMERO > 1 OR (PAR.NUMERO IS NULL AND V.NUMEROPARTOS > 1))";
            }

            // Filter values become numbered placeholders rather than being spliced into the SQL.
            // For example, "'A', 'B'" gives the values A and B and the text ":filtro0, :filtro1".
            List<String> valoresFiltro = new ArrayList<>();
            if (filtroConsulta != null && !filtroConsulta.isEmpty())
                valoresFiltro = valoresFiltro(filtroConsulta);

            StringBuilder marcadores = new StringBuilder();
            for (int i = 0; i < valoresFiltro.size(); i++) {
                if (i > 0)
                    marcadores.append(", ");
                marcadores.append(":filtro").append(i);
            }

            // When tipoGrupoLote is true the values match A.LOTE; when it is false they must match
            // a group in an ANALISIS row for the animal. A null or empty filter adds neither
            // clause.
            if(tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty())
                consulta += " and A.LOTE IN (" + marcadores + ") ";

            if(!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty())
                consulta += " AND EXISTS (SELECT 1 FROM VAMPP.ANALISIS VG WHERE VG.IDANIMAL = A.ID AND VG.GRUPO IN (" + marcadores + ")) ";

            // Parameters are bound only after the SQL text is complete. The loop below binds
            // exactly one value per placeholder written above, so the two counts always match.
            Query query = em.createNativeQuery(consulta)
                    .setParameter("fechaInicio", fechaMenor)
                    .setParameter("fechaFin", fechaMayor)
                    .setParameter("idFinca", EntradaDatos.FINCA);
            for (int i = 0; i < valoresFiltro.size(); i++) {
                query.setParameter("filtro" + i, valoresFiltro.get(i));
            }
            // Indexes 0 to 10 follow the select list above in order, ending with the combined exam
            // and diagnosis text.
            List<Object[]>  result = query.getResultList();


            if(!result.isEmpty()) {
                for (Object[] o : result) {
                    ListaMuerteFetalModelo resultado = new ListaMuerteFetalModelo();
                    resultado.setIdAnimal(Util.convertirAInteger(o[0]));
                    resultado.setCodigo(Util.convertirAString(o[1]));
                    resultado.setNombre(Util.convertirAString(o[2]));
                    resultado.setLactancia(Util.convertirAInteger(o[3]));
                    resultado.setFechaParto(Util.convertirADate(o[4]));
                    resultado.setFecha(Util.convertirADate(o[5]));
                    resultado.setNumeroServicios(Util.convertirAInteger(o[6]));
                    resultado.setNumeroCelos(Util.convertirAInteger(o[7]));
                    resultado.setDiasGestacion(Util.convertirAInteger(o[8]));
                    resultado.setDiasLactancia(Util.convertirAInteger(o[9]));
                    resultado.setTipoMuerteFetal(Util.convertirAString(o[10]));
                    listaResultado.add(resultado);
                }
            }

            // No rows gives an empty list here, not null.
            return listaResultado;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de reproductivos", ex);
        }

    }

    /**
     * Splits on every comma, trims each piece, and strips one pair of surrounding single quotes
     * while turning a doubled '' back into '. For example, " 'O''Neil' , B " gives O'Neil and B. A
     * comma inside quotes still splits the value, and an empty piece stays as an empty string.
     */
    private static List<String> valoresFiltro(String filtroConsulta) {
        List<String> valores = new ArrayList<>();
        for (String valor : filtroConsulta.split(",")) {
            String v = valor.trim();
            if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'"))
                v = v.substring(1, v.length() - 1).replace("''", "'");
            valores.add(v);
        }
        return valores;
    }

    /**
     * Errors are recorded but not rethrown, so this method never returns null. An error partway
     * through the rows returns the models already built.
     */
    @Override
    public List<ExamenReproductivoModelo> consultarHistoriaReproductivos(Integer idAnimal) {
        List<ExamenReproductivoModelo> listaReproductivo = new ArrayList<>();
        try {
            List<Object[]> resultado = em.createNamedQuery("ServicioReproductivo.consultarHistoriaReproductivos()")
                    .setParameter("idAnimal", idAnimal)
                    .getResultList();
            if (resultado != null && !resultado.isEmpty()) {
                for (Object[] object : resultado) {
                    ExamenReproductivoModelo reproductivoModelo = new ExamenReproductivoModelo();
                    // Column order here is 0 date, 1 comment, 2 lactation, 3 days in lactation, 4
                    // exam reason, 5 diagnosis, 6 pregnancy days, then two groups of three
                    // treatment columns.
                    reproductivoModelo.setRazonExamen(aString(object[4]));
                    reproductivoModelo.setFechaExamen(aDate(object[0]));
                    reproductivoModelo.setComentario(aString(object[1]));
                    reproductivoModelo.setLac(aInteger(object[2]));
                    // A missing lactation number is shown as 0.
                    if (reproductivoModelo.getLac() == null){
                        reproductivoModelo.setLac(0);
                    }
                    reproductivoModelo.setDlac(aInteger(object[3]));
                    reproductivoModelo.setDiagnostico(aString(object[5]));
                    Integer diasPrenez = aInteger(object[6]);
                    // The day count is appended to the diagnosis; for example, "Preñada" with 45
                    // becomes "Preñada (45)".
                    if (diasPrenez != null) {
                        reproductivoModelo.setDiagnostico(reproductivoModelo.getDiagnostico() + " ("+ diasPrenez.toString() + ")");
                    }
                    String productoNoIdentificado = aString(object[7]);
                    String productoNombre = aString(object[8]);
                    String procedimientoMedico = aString(object[9]);
                    // The first non-null of the three columns is used. Unlike the if chains above,
                    // the setter is always called, so when all three are null the treatment is set
                    // to null.
                    reproductivoModelo.setTratamiento1(productoNoIdentificado != null ? productoNoIdentificado :
                            (productoNombre != null ? productoNombre : procedimientoMedico));
                    productoNoIdentificado = aString(object[10]);
                    productoNombre = aString(object[11]);
                    procedimientoMedico = aString(object[12]);
                    reproductivoModelo.setTratamiento2(productoNoIdentificado != null ? productoNoIdentificado :
                            (productoNombre != null ? productoNombre : procedimientoMedico));

                    listaReproductivo.add(reproductivoModelo);
                }
            }
        } catch (Exception ex) {
            util.guardarError(ex);
        }
        return listaReproductivo;
    }

    /**
     * Consulta reproductivo especiales para pantalla control entrada datos
     *
     * @param idFinca
     * @param salidas
     * @return
     */
    @Override
    public List<ControlEntradaDatosReproductivoModelo> consultarReproductivos(Integer idFinca, Boolean salidas) {
        List<ControlEntradaDatosReproductivoModelo> lista = new ArrayList<>();
        try {
            // For every animal of the farm, the query takes its latest exam (ordered by date, then
            // by id), one diagnosis of that exam and up to two product names numbered by treatment
            // id. Animals with no exam are dropped, and so are animals whose latest exam is
            // earlier than their latest calving.
            String consulta =
                    "SELECT A.ID, A.CODIGO, A.NOMBRE, REP.FECHA, DIAG.CODEXAMEN, DIAG.CODDIAG, REP.COMENTARIO, PROD.PRODUCTO1, PROD.PRODUCTO2 " +
                            "FROM VAMPP.ANIMAL A " +
                            "OUTER APPLY (SELECT TOP 1 P.FECHA, P.NUMERO FROM VAMPP.PARTO P WHERE P.IDANIMAL = A.ID ORDER BY P.FECHA DESC) PAR  " +
                            "OUTER APPLY (SELECT TOP (1) R.ID, R.FECHA, R.COMENTARIO  " +
                            "FROM VAMPP.REPRODUCTIVO R  " +
                            "WHERE R.IDANIMAL = A.ID  " +
                            "ORDER BY R.FECHA DESC, R.ID DESC) REP  " +
                            "OUTER APPLY (SELECT TOP (1)  E.CODIGO AS CODEXAMEN, D.DESCRIPCION AS CODDIAG  " +
                            "FROM VAMPP.DIAGNOSTICOREPRODUCTIVO DR  " +
                            "INNER JOIN VAMPP.DIAGNOSTICO D ON D.ID = DR.IDDIAGNOSTICO  " +
                            "LEFT JOIN VAMPP.EXAMEN E ON E.ID = D.IDEXAMEN  " +
                            "WHERE DR.IDREPRODUCTIVO = REP.ID) DIAG  " +
                            "OUTER APPLY (SELECT MAX(CASE WHEN T.NUMERO = 1 THEN T.PRODUCTO END) AS PRODUCTO1,  " +
                            "MAX(CASE WHEN T.NUMERO = 2 THEN T.PRODUCTO END) AS PRODUCTO2  " +
                            "FROM (SELECT PR.NOMBRE AS PRODUCTO,  " +
                            "ROW_NUMBER() OVER (ORDER BY TR.ID) AS NUMERO  " +
                            "FROM VAMPP.TRATAMIENTOREPRODUCTIVO TR  " +
                            "INNER JOIN VAMPP.PRODUCTO PR ON PR.ID = TR.IDPRODUCTO  " +
                            "WHERE TR.IDREPRODUCTIVO = REP.ID) T  " +
                            "WHERE T.NUMERO <= 2) PROD " +
                            "WHERE A.IDFINCA = :idFinca AND REP.FECHA IS NOT NULL AND (PAR.FECHA IS NULL OR (REP.FECHA >= PAR.FECHA)) ";

                            // The base text ends with a space, which keeps this appended clause
                            // valid SQL. When salidas is false, animals with an IDSALIDA are
                            // excluded.
                            if (!salidas)
                                consulta+="AND A.IDSALIDA IS NULL";

            List<Object[]> resultado = em.createNativeQuery(consulta)
                    .setParameter("idFinca", idFinca)
                    .getResultList();
            // No rows gives null, not an empty list.
            if (resultado.isEmpty()) {
                return null;
            }
            for (Object[] o : resultado) {
                ControlEntradaDatosReproductivoModelo modeloReproductivo = new ControlEntradaDatosReproductivoModelo();
                modeloReproductivo.setId(Util.convertirAInteger(o[0]));
                modeloReproductivo.setVaca(Util.convertirAString(o[1]));
                modeloReproductivo.setNombre(Util.convertirAString(o[2]));
                modeloReproductivo.setFechaExamen(Util.convertirADate(o[3]));
                modeloReproductivo.setRazonExamen(Util.convertirAString(o[4]));
                modeloReproductivo.setDiagnostico(Util.convertirAString(o[5]));
                modeloReproductivo.setComentario(Util.convertirAString(o[6]));
                // A product column is null when the exam has fewer than two treatments, and in
                // that case its setter is skipped.
                if(o[7] != null)
                   modeloReproductivo.setTratamiento1(Util.convertirAString(o[7]));
                if(o[8] != null)
                    modeloReproductivo.setTratamiento2(Util.convertirAString(o[8]));

                lista.add(modeloReproductivo);
            }
            return lista;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }
}
