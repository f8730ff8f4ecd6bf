/*
 * Reads one farm's cattle records with native T-SQL queries and maps each result row, column by
 * column, into model objects: exits with their calving, dry-off and service dates, pairs of
 * dry-off and next calving, current cows for dry-off and calving projections, and per-record milk
 * kilos. Three of the methods take an optional comma-separated filter that limits rows by lot or,
 * through a join with the analysis table, by group. separarValoresFiltro splits that filter,
 * construirParametrosFiltro writes the numbered placeholders into the SQL, and
 * asignarParametrosFiltro binds the same list, so the same value list must feed both steps for the
 * names to match. Each public method builds its SQL, binds the farm id and date bounds on the
 * inherited em, and on a failure inside its try logs through util.guardarError and rethrows a
 * ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.DescarteMensualPromedioModelo;
import com.fennemex.vampp.modelo.GrupoFaseLactanciaModelo;
import com.fennemex.vampp.modelo.HembrasLactantesModelo;
import com.fennemex.vampp.modelo.PromedioDiasSecoModelo;
import com.fennemex.vampp.modelo.PromedioProduccionLecheModelo;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VacaUtil;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.persistence.Query;

public class ServicioVacaBD extends ServicioBase implements ServicioVaca {

    /**
     * Used for the date arithmetic that sets each query's lower date bound and for logging errors
     * before they are wrapped.
     */
    @Inject
    private Util util;
    /**
     * Maps the raw breed text from the animal table into the breed value stored on several models,
     * through obtenerCruceRaza.
     */
    @Inject
    private VacaUtil vacaUtil;

    /**
     * Returns animals of the farm whose exit date falls inside the window. Each row carries that
     * animal's latest calving, its dry-offs for the current and previous lactation, and its latest
     * service for the next lactation.
     */
    @Override
    public List<DescarteMensualPromedioModelo> consultarDescarteMensualPromedio(Integer idFinca, Date fechaActual,
            boolean tipoGrupoLote, String filtroConsulta) {
        List<DescarteMensualPromedioModelo> descarteModeloList = new ArrayList<>();
        // The result is the window's lower bound. It comes from shifting fechaActual by -5 in the
        // "ANO" unit, and it is bound as :fechaAnoAnterior.
        Date fechaAnoAnterior = util.sumarRestarFecha(fechaActual, -5, "ANO");
        Query query;
        String consulta;
        try {
            // The calving is joined on NumeroPartos, so it is the cow's latest calving. Each OUTER
            // APPLY takes the top row by date descending, so only the most recent dry-off for
            // lactation n, the most recent dry-off for n-1, and the most recent service for n+1
            // are kept. Any of them is NULL when none exists.
            consulta = "SELECT v.idAnimal, v.ID, v.NumeroPartos, s.Fecha as fechaSalida, p.Fecha as fechaParto,"
                    + " secadoActual.Fecha as fechaSecadoActual, secadoAnterior.Fecha as fechaSecadoAnterior, "
                    + "p.Aborto, ultimoServicio.Resultado, ultimoServicio.Fecha as fechaServicio "

                    + "FROM vampp.vaca v "
                    + "INNER JOIN vampp.animal a ON v.idAnimal = a.ID "
                    + "LEFT JOIN vampp.parto p ON v.NumeroPartos = p.Numero AND p.idAnimal = a.ID "
                    + " LEFT JOIN vampp.Salida s ON a.idSalida = s.id "
                    + " LEFT JOIN vampp.Compra c ON a.idCompra = c.id "
                    + " OUTER APPLY (SELECT top 1 * FROM vampp.Secado sec where sec.idAnimal = a.id AND sec.Lactancia = p.Numero "
                    + " order by fecha DESC) secadoActual "
                    + " OUTER APPLY (SELECT top 1 * FROM vampp.Secado sec where sec.idAnimal = a.id AND sec.Lactancia = (p.Numero - 1) "
                    + " order by fecha DESC) secadoAnterior "
                    + "OUTER APPLY (SELECT top 1 * FROM vampp.Servicio ser where ser.idAnimal = a.id AND ser.Lactancia = (p.Numero + 1) "
                    + " order by fecha DESC) ultimoServicio";
            // The analysis join has to be appended before the WHERE clause. It is only needed for
            // the group filter. Because it is a left join on animal id, an animal with several
            // analysis rows in the listed groups can appear once per matching row.
            if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " LEFT OUTER JOIN VAMPP.ANALISIS VA "
                        + " ON a.id = VA.IDANIMAL ";
            }
            // The BETWEEN on s.fecha drops animals with no exit, since a NULL date fails the test.
            // p.Fecha IS NOT NULL drops cows whose latest calving number has no calving row.
            consulta += " WHERE a.idFinca = :idFinca AND a.nacimiento <= :fechaActual AND (c.fecha <= :fechaActual OR c.fecha is NULL)"
                    + " AND (s.fecha BETWEEN :fechaAnoAnterior and :fechaActual) AND p.Fecha IS NOT NULL";
            // A null or empty filter gives an empty list. Then no placeholders are written and
            // asignarParametrosFiltro binds nothing.
            List<String> valoresFiltro = filtroConsulta != null && !filtroConsulta.isEmpty()
                    ? separarValoresFiltro(filtroConsulta) : new ArrayList<String>();
            // When tipoGrupoLote is true the values match a.LOTE. Otherwise they match VA.GRUPO
            // from the joined analysis table. Only one of the two IN clauses is ever added.
            if (tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " AND a.LOTE IN (" + construirParametrosFiltro(valoresFiltro) + ") ";
            }
            if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " AND VA.GRUPO IN (" + construirParametrosFiltro(valoresFiltro) + ") ";
            }
            consulta += " ORDER BY s.fecha ASC";

            // The filter placeholders and the three named dates must all be bound before
            // getResultList runs. Binding them in any order works because they are named
            // parameters.
            query = em.createNativeQuery(consulta);
            asignarParametrosFiltro(query, valoresFiltro);
            query.setParameter("idFinca", idFinca);
            query.setParameter("fechaActual", fechaActual);
            query.setParameter("fechaAnoAnterior", fechaAnoAnterior);

            // Columns are read by position, so o[0] to o[9] must follow the SELECT order above.
            // For example, o[3] is the exit date and o[9] is the service date.
            List<Object[]> resultQuery = query.getResultList();
            for (Object[] o : resultQuery) {
                DescarteMensualPromedioModelo descarteMensualModelo = new DescarteMensualPromedioModelo();

                descarteMensualModelo.setIdAnimal(Util.convertirAInteger(o[0]));
                descarteMensualModelo.setVacaId(Util.convertirAInteger(o[1]));
                descarteMensualModelo.setNumeroPartos(Util.convertirAInteger(o[2]));
                descarteMensualModelo.setFechaSalida(Util.convertirADate(o[3]));
                descarteMensualModelo.setFechaParto(Util.convertirADate(o[4]));
                descarteMensualModelo.setFechaSecadoActual(Util.convertirADate(o[5]));
                descarteMensualModelo.setFechaSecadoAnterior(Util.convertirADate(o[6]));
                descarteMensualModelo.setAborto(Util.convertirABoolean(o[7]));
                descarteMensualModelo.setResultado(Util.convertirAString(o[8]));
                descarteMensualModelo.setFechaServicio(Util.convertirADate(o[9]));

                descarteModeloList.add(descarteMensualModelo);
            }
            return descarteModeloList;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }

    }

    /**
     * Returns one row per pairing of a dry-off with the calving that follows it, for dry-offs
     * dated between the lower bound and fechaActual. This gives the dates needed to measure each
     * dry period.
     */
    @Override
    public List<PromedioDiasSecoModelo> consultarPromedioDiasSeco(Integer idFinca, Date fechaActual) {
        List<PromedioDiasSecoModelo> promedioDiaSecoList = new ArrayList<>();
        Date fechaAnoAnterior = util.sumarRestarFecha(fechaActual, -2, "ANO");
        Query query;
        String consulta;
        try {
            // The join condition p.Numero = s.Lactancia + 1 pairs the dry-off of lactation n with
            // calving n+1. A dry-off with no later calving is dropped by the inner join. The GROUP
            // BY lists every selected column, so it only removes duplicate rows.
            consulta = " SELECT s.fecha as secadoFecha, p.Fecha as partoFecha, animal.Raza, s.Lactancia, animal.ID FROM vampp.Animal animal "
                    + " INNER JOIN vampp.parto p ON animal.ID = p.idAnimal "
                    + " INNER JOIN vampp.Secado s ON p.idAnimal = s.idAnimal and p.Numero = (s.Lactancia + 1) "
                    + " WHERE s.Fecha BETWEEN :fechaAnoAnterior AND :fechaActual  and animal.idFinca = :idFinca"
                    + " group by animal.Raza, s.Lactancia,s.fecha,p.Fecha, animal.ID";

            query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);
            query.setParameter("fechaActual", fechaActual);
            query.setParameter("fechaAnoAnterior", fechaAnoAnterior);

            List<Object[]> resultQuery = query.getResultList();
            for (Object[] o : resultQuery) {
                PromedioDiasSecoModelo promedioDiasSecoModelo = new PromedioDiasSecoModelo();

                promedioDiasSecoModelo.setFechaSecado(Util.convertirADate(o[0]));
                promedioDiasSecoModelo.setFechaParto(Util.convertirADate(o[1]));
                // The breed passes through vacaUtil.obtenerCruceRaza. Here the animal id is kept
                // as a String, unlike the Integer ids in the other methods.
                promedioDiasSecoModelo.setRaza(vacaUtil.obtenerCruceRaza(Util.convertirAString(o[2])));
                promedioDiasSecoModelo.setLactancia(Util.convertirAInteger(o[3]));
                promedioDiasSecoModelo.setIdAnimal(Util.convertirAString(o[4]));

                promedioDiaSecoList.add(promedioDiasSecoModelo);
            }
            return promedioDiaSecoList;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Lists current cows of the farm with at least one calving. Each row holds its latest calving,
     * expected calving, open date, birth date, code and the dry-off for the current lactation.
     */
    @Override
    public List<HembrasLactantesModelo> consultarProyeccionVacaSeca(Integer idFinca, Date fechaActual,
            boolean tipoGrupoLote, String filtroConsulta) {
        List<HembrasLactantesModelo> hembrasLactantesList = new ArrayList<>();
        util.sumarRestarFecha(fechaActual, -2, "ANO");

        Query query;
        String consulta = "";
        try {
            // The dry-off is left-joined on the current lactation number, so fechaSecado is NULL
            // for cows not yet dried off. A cow with several dry-off rows for that lactation
            // appears once per row.
            consulta += "SELECT a.id, v.NumeroPartos, a.Raza, p.Fecha as fechaParto, v.PartoEsperado, v.abierta, a.Nacimiento, a.codigo, sec.Fecha as fechaSecado FROM vampp.animal a "
                    + "INNER JOIN vampp.vaca v ON v.idAnimal = a.ID "
                    + "LEFT JOIN vampp.parto p ON v.NumeroPartos = p.Numero AND p.idAnimal = a.ID "
                    + "LEFT JOIN vampp.Secado sec ON sec.Lactancia = p.Numero and sec.idAnimal = a.ID "
                    + "LEFT JOIN vampp.Salida s ON a.idSalida = s.id "
                    + "LEFT JOIN vampp.Compra c ON a.idCompra = c.id ";
            if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " LEFT OUTER JOIN VAMPP.ANALISIS VA "
                        + " ON a.id = VA.IDANIMAL ";
            }
            // A cow counts as present at fechaActual when it was born by then, was bought by then
            // or never bought, and has no exit or exits after that date. NumeroPartos > 0 keeps
            // only cows that have calved.
            consulta += " WHERE a.idFinca = :idFinca AND a.nacimiento <= :fechaActual "
                    + "AND (c.fecha <= :fechaActual OR c.fecha is NULL) AND (s.fecha is NULL OR s.fecha > :fechaActual) "
                    + "AND v.NumeroPartos > 0 ";
            List<String> valoresFiltro = filtroConsulta != null && !filtroConsulta.isEmpty()
                    ? separarValoresFiltro(filtroConsulta) : new ArrayList<String>();
            if (tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " AND a.LOTE IN (" + construirParametrosFiltro(valoresFiltro) + ") ";
            }
            if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " AND VA.GRUPO IN (" + construirParametrosFiltro(valoresFiltro) + ") ";
            }
            consulta += " ORDER BY v.ID";

            query = em.createNativeQuery(consulta);
            asignarParametrosFiltro(query, valoresFiltro);
            query.setParameter("idFinca", idFinca);
            query.setParameter("fechaActual", fechaActual);

            List<Object[]> resultQuery = query.getResultList();
            for (Object[] o : resultQuery) {
                HembrasLactantesModelo hembrasLactantesModelo = new HembrasLactantesModelo();

                hembrasLactantesModelo.setIdAnimal(Util.convertirAInteger(o[0]));
                hembrasLactantesModelo.setNumeroPartos(Util.convertirAInteger(o[1]));
                hembrasLactantesModelo.setRaza(vacaUtil.obtenerCruceRaza(Util.convertirAString(o[2])));
                // These three dates are set only when the column is non-null. Otherwise the model
                // field keeps whatever value the HembrasLactantesModelo constructor gives it.
                if (o[3] != null) {
                    hembrasLactantesModelo.setFechaParto(Util.convertirADate(o[3]));
                }
                if (o[4] != null) {
                    hembrasLactantesModelo.setFechaPartoEsperado(Util.convertirADate(o[4]));
                }
                if (o[5] != null) {
                    hembrasLactantesModelo.setFechaAbierta(Util.convertirADate(o[5]));
                }
                hembrasLactantesModelo.setFechaNacimiento(Util.convertirADate(o[6]));
                hembrasLactantesModelo.setCodigo(Util.convertirAString(o[7]));
                hembrasLactantesModelo.setFechaSecado(Util.convertirADate(o[8]));

                hembrasLactantesList.add(hembrasLactantesModelo);
            }
            return hembrasLactantesList;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Lists present cows whose expected calving, shifted by diferenciaLongitudGestacion days,
     * falls on or before the last day of fechaUltimoDia's month. The returned expected-calving
     * date is the shifted one, not v.PartoEsperado.
     */
    @Override
    public List<HembrasLactantesModelo> consultarProyeccionVacaPrenada(Integer idFinca, Date fechaActual,
            Date fechaUltimoDia, Integer diferenciaLongitudGestacion, Boolean tipoGrupoLote, String filtroConsulta) {
        List<HembrasLactantesModelo> hembrasLactantesList = new ArrayList<>();
        Query query;
        String consulta = "";
        try {
            // nuevoPartoEsperado applies DATEADD(DAY, diferencia, PartoEsperado), and ultimoDiaMes
            // uses EOMONTH to get the month's last day. The sec apply has no TOP, so several
            // dry-off rows for the current lactation give several rows for one cow.
            consulta += " SELECT a.ID, v.NumeroPartos, a.Raza, p.Fecha, nuevoPartoEsperado.resultado, v.abierta, a.Nacimiento, a.codigo, sec.fecha as fechaSecado "
                    + "FROM vampp.animal a "
                    + "INNER JOIN vampp.vaca v ON v.idAnimal = a.ID "
                    + "LEFT JOIN vampp.parto p ON v.NumeroPartos = p.Numero AND p.idAnimal = a.ID "
                    + "LEFT JOIN vampp.Salida s ON a.idSalida = s.id "
                    + "LEFT JOIN vampp.Compra c ON a.idCompra = c.id "
                    + "OUTER APPLY (SELECT DateAdd(DAY, :diferenciaLongitudGestacion,v.PartoEsperado) as resultado) AS nuevoPartoEsperado "
                    + "OUTER APPLY (SELECT top 1 * FROM vampp.servicio ser "
                    + "WHERE ser.idAnimal = a.ID AND ser.Lactancia = (v.NumeroPartos + 1) AND ser.Resultado like '%+%' "
                    + "ORDER BY ser.Fecha DESC) AS prenada "
                    + "OUTER APPLY (SELECT EOMONTH(:fechaUltimoDia) as fecha) as ultimoDiaMes "
                    + "OUTER APPLY(SELECT se.fecha FROM VAMPP.SECADO se WHERE se.idAnimal = a.ID and se.Lactancia = v.NumeroPartos) as sec";
            if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " LEFT OUTER JOIN VAMPP.ANALISIS VA "
                        + " ON a.id = VA.IDANIMAL ";
            }
            // Take a cow expected on day 28 of a 31-day month with a difference of 5. The shifted
            // date lands in the next month, so it fails the <= test. With a difference of -5 it
            // lands on day 23 and is kept. A NULL PartoEsperado is excluded outright.
            consulta += " WHERE a.idFinca = :idFinca AND a.nacimiento <= :fechaActual "
                    + "AND (c.fecha <= :fechaActual OR c.fecha is NULL) "
                    + "AND (s.fecha is NULL OR s.fecha > :fechaActual) "
                    + "AND v.PartoEsperado IS NOT NULL AND nuevoPartoEsperado.resultado <= ultimoDiaMes.fecha";
            List<String> valoresFiltro = filtroConsulta != null && !filtroConsulta.isEmpty()
                    ? separarValoresFiltro(filtroConsulta) : new ArrayList<String>();
            if (tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " AND a.LOTE IN (" + construirParametrosFiltro(valoresFiltro) + ") ";
            }
            if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " AND VA.GRUPO IN (" + construirParametrosFiltro(valoresFiltro) + ") ";
            }
            consulta += " ORDER BY v.ID";

            query = em.createNativeQuery(consulta);
            asignarParametrosFiltro(query, valoresFiltro);
            query.setParameter("idFinca", idFinca);
            query.setParameter("fechaActual", fechaActual);
            query.setParameter("fechaUltimoDia", fechaUltimoDia);
            // diferenciaLongitudGestacion can be negative to move expected calvings earlier. A
            // null tipoGrupoLote throws when it is unboxed above, and the catch turns that into
            // ServicioExcepcion.
            query.setParameter("diferenciaLongitudGestacion", diferenciaLongitudGestacion);

            List<Object[]> resultQuery = query.getResultList();
            for (Object[] o : resultQuery) {
                HembrasLactantesModelo hembrasLactantesModelo = new HembrasLactantesModelo();

                hembrasLactantesModelo.setIdAnimal(Util.convertirAInteger(o[0]));
                hembrasLactantesModelo.setNumeroPartos(Util.convertirAInteger(o[1]));
                hembrasLactantesModelo.setRaza(vacaUtil.obtenerCruceRaza(Util.convertirAString(o[2])));
                if (o[3] != null) {
                    hembrasLactantesModelo.setFechaParto(Util.convertirADate(o[3]));
                }
                if (o[4] != null) {
                    hembrasLactantesModelo.setFechaPartoEsperado(Util.convertirADate(o[4]));
                }
                if (o[5] != null) {
                    hembrasLactantesModelo.setFechaAbierta(Util.convertirADate(o[5]));
                }
                hembrasLactantesModelo.setFechaNacimiento(Util.convertirADate(o[6]));
                hembrasLactantesModelo.setCodigo(Util.convertirAString(o[7]));
                hembrasLactantesModelo.setFechaSecado(Util.convertirADate(o[8]));

                hembrasLactantesList.add(hembrasLactantesModelo);
            }
            return hembrasLactantesList;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Returns one row per milk record of the given calendar month. Each row holds the kilos plus,
     * depending on the three flags, a lactation-number group, a days-in-milk phase and the breed.
     * Columns that are switched off get constant values.
     */
    @Override
    public List<GrupoFaseLactanciaModelo> consultarProyeccionKgVacaDiaPorLactancia(Integer idFinca,
            Integer mesActual, Date fechaActual, Boolean grupoLactancia, Boolean faseLactancia, Boolean raza) {

        List<GrupoFaseLactanciaModelo> grupoFaseLactanciaList = new ArrayList<>();
        Query query;
        String consulta = "SELECT ";
        Date fechaAnterior = util.sumarRestarFecha(fechaActual, -2, "ANO");
        try {

            // The calving number is grouped as 1 to 1, 2-3 to 2, 4-5 to 3, and anything else to 4.
            // For example, a seventh calving gives GL 4 and a third calving gives GL 2.
            if (grupoLactancia) {
                consulta += " (CASE WHEN PAR.NUMERO = 1 THEN 1 WHEN PAR.NUMERO >1 AND PAR.NUMERO < 4 THEN 2 "
                        + "WHEN PAR.NUMERO > 3 AND PAR.NUMERO < 6 THEN 3  "
                        + "ELSE 4 END) AS GL,";
            } else {
                // With grouping off, every row gets 0.0 in the GL column, so the column position
                // stays the same for the mapping below.
                consulta += "0.0 AS GL,";
            }

            if (faseLactancia) {
                // Days from calving to the milk record are bucketed as up to 50 to 1, 51-100 to 2,
                // 101-200 to 3, and over 200 to 4. For example, a record 75 days after calving has
                // DATEDIFF 75, which fails < 51 and passes < 101, so GFL is 2.
                consulta += " (CASE WHEN DATEDIFF(DAY, PAR.FECHA, L.FECHA) < 51 THEN 1 "
                        + "WHEN DATEDIFF(DAY, PAR.FECHA, L.FECHA) < 101 THEN 2 "
                        + "WHEN DATEDIFF(DAY, PAR.FECHA, L.FECHA) < 201 THEN 3 "
                        + "ELSE 4 END) AS GFL,";

            } else {
                consulta += "0.0 AS GFL,";
            }

            consulta += " L.Kilos AS PKG, ";

            // With breed off the column is an empty string, which still passes through
            // obtenerCruceRaza during mapping.
            if (raza) {
                consulta += " A.RAZA as Raza";
            } else {
                consulta += " '' as Raza";
            }

            // PAR is the latest calving strictly before each milk record. L.FECHA > PAR.FECHA
            // removes records with no earlier calving, because the NULL comparison fails. The
            // idFinca test also removes records whose animal is missing from the left join.
            consulta += " FROM VAMPP.LECHE L "
                    + "LEFT JOIN VAMPP.ANIMAL A ON A.ID = L.IDANIMAL "
                    + "OUTER APPLY (SELECT TOP 1 P.NUMERO, P.FECHA FROM VAMPP.PARTO P  "
                    + "WHERE P.IDANIMAL = L.IDANIMAL AND P.FECHA < L.FECHA ORDER BY P.FECHA DESC) PAR "
                    + "WHERE A.IDFINCA = :idFinca AND L.FECHA > = :fechaAnterior AND L.FECHA > PAR.FECHA "
                    + "AND MONTH(L.FECHA) = :mesActual";

            consulta += " ORDER BY A.RAZA,MONTH(L.FECHA)";

            query = em.createNativeQuery(consulta);
            // mesActual is compared with MONTH(L.FECHA), a month of the year. Every record of that
            // month on or after the lower bound matches, whatever its year. fechaActual only feeds
            // the lower bound, and no upper bound is applied.
            query.setParameter("idFinca", idFinca);
            query.setParameter("mesActual", mesActual);
            query.setParameter("fechaAnterior", fechaAnterior);

            List<Object[]> resultQuery = query.getResultList();
            for (Object[] o : resultQuery) {
                GrupoFaseLactanciaModelo grupoFaseLactanciaModelo = new GrupoFaseLactanciaModelo();

                // The GL and GFL columns are read as Double, because the SQL returns 0.0 when they
                // are disabled.
                grupoFaseLactanciaModelo.setGrupoLactancia(Util.convertirADouble(o[0]));
                grupoFaseLactanciaModelo.setFaseLactancia(Util.convertirADouble(o[1]));
                grupoFaseLactanciaModelo.setKilos(Util.convertirADouble(o[2]));
                grupoFaseLactanciaModelo.setRaza(vacaUtil.obtenerCruceRaza(Util.convertirAString(o[3])));

                grupoFaseLactanciaList.add(grupoFaseLactanciaModelo);
            }
            return grupoFaseLactanciaList;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Returns each milk record of the farm, from the lower bound on, that follows a calving. Each
     * row holds its kilos, raw breed and month number, and no averaging is done in the SQL.
     */
    @Override
    public List<PromedioProduccionLecheModelo> consultarPromedioProduccionLeche(Integer idFinca,
        Date fechaActual, Boolean todas) {

        List<PromedioProduccionLecheModelo> produccionLecheModeloList = new ArrayList<>();
        Date fechaAnterior = util.sumarRestarFecha(fechaActual, -2, "ANO");
        Query query;
        String consulta = "";
        try {
            // The PAR apply and the L.FECHA > PAR.FECHA test keep only records that have an
            // earlier calving. Rows are sorted by breed, then by calendar month.
            consulta += "SELECT L.Kilos as PKG, A.RAZA as Raza, MONTH(L.FECHA) as mes "
                    + "FROM VAMPP.LECHE L "
                    + "LEFT JOIN VAMPP.ANIMAL A ON A.ID = L.IDANIMAL "
                    + "OUTER APPLY (SELECT TOP 1 P.NUMERO, P.FECHA FROM VAMPP.PARTO P "
                    + "WHERE P.IDANIMAL = L.IDANIMAL AND P.FECHA < L.FECHA ORDER BY P.FECHA DESC) PAR "
                    + "WHERE A.IDFINCA = :idFinca AND L.FECHA > = :fechaAnterior "
                    + "AND L.FECHA > PAR.FECHA "
                    + "ORDER BY A.RAZA, MONTH(L.FECHA)";

            query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);
            query.setParameter("fechaAnterior", fechaAnterior);

            List<Object[]> resultQuery = query.getResultList();
            for (Object[] o : resultQuery) {
                PromedioProduccionLecheModelo promedioProduccionLecheModelo = new PromedioProduccionLecheModelo();

                promedioProduccionLecheModelo.setPromedio(Util.convertirADouble(o[0]));
                // Unlike the other methods, the breed is stored as read and is not passed through
                // vacaUtil.obtenerCruceRaza.
                promedioProduccionLecheModelo.setRaza(Util.convertirAString(o[1]));
                promedioProduccionLecheModelo.setNumeroMes(Util.convertirAInteger(o[2]));

                produccionLecheModeloList.add(promedioProduccionLecheModelo);
            }
            return produccionLecheModeloList;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Splits the filter on commas that are outside single quotes. Quote characters are dropped,
     * whitespace outside quotes is removed, and a doubled quote inside quotes becomes one quote.
     * For example, A, 'B,C','D''E' yields A, B,C and D'E.
     */
    private List<String> separarValoresFiltro(String filtroConsulta) {
        List<String> valores = new ArrayList<>();
        StringBuilder actual = new StringBuilder();
        boolean enComillas = false;
        for (int i = 0; i < filtroConsulta.length(); i++) {
            char c = filtroConsulta.charAt(i);
            // The doubled-quote check applies only inside quotes and consumes both characters. A
            // lone quote just toggles the quoted state and is never copied into the value.
            if (c == '\'') {
                if (enComillas && i + 1 < filtroConsulta.length() && filtroConsulta.charAt(i + 1) == '\'') {
                    actual.append(c);
                    i++;
                } else {
                    enComillas = !enComillas;
                }
            } else if (c == ',' && !enComillas) {
                // Each comma outside quotes ends a value, so a trailing comma produces a final
                // empty value.
                valores.add(actual.toString());
                actual.setLength(0);
            } else if (enComillas || !Character.isWhitespace(c)) {
                actual.append(c);
            }
        }
        // The last value is always added, so any input, even one with no comma, yields at least
        // one value.
        valores.add(actual.toString());
        return valores;
    }

    /**
     * Writes one named placeholder per value, numbered from zero. For three values it returns
     * ":filtro0, :filtro1, :filtro2", which sits inside an IN (...) clause.
     */
    private String construirParametrosFiltro(List<String> valores) {
        StringBuilder parametros = new StringBuilder();
        for (int i = 0; i < valores.size(); i++) {
            if (i > 0) {
                parametros.append(", ");
            }
            parametros.append(":filtro").append(i);
        }
        return parametros.toString();
    }

    /**
     * Binds value i to the name filtro i, which matches the placeholders construirParametrosFiltro
     * wrote from the same list. The values are sent as parameters, not placed in the SQL text.
     */
    private void asignarParametrosFiltro(Query query, List<String> valores) {
        for (int i = 0; i < valores.size(); i++) {
            query.setParameter("filtro" + i, valores.get(i));
        }
    }

}
