/*
 * Runs native SQL Server queries that list a farm's animals for breeding work: cows that calved
 * long enough ago to be served, heifers old enough for a first service, and repeat breeders with
 * many services. Each query method builds a fixed query and may join the group table and add a
 * lote or grupo filter. It then binds named parameters and maps each Object[] row by column
 * position into a model. marcadoresFiltro writes the filter placeholders and asignarFiltro binds
 * them; both go through valoresFiltro, so the names and count line up. Any failure is logged and
 * rethrown as ServicioExcepcion, so callers never get a partial list.
 */
package com.fennemex.vampp.servicio;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.NovillasListasServicioModelo;
import com.fennemex.vampp.modelo.VacasListasServicioModelo;
import com.fennemex.vampp.modelo.VacasyNovillasRepetidorasModelo;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.persistence.Query;

public class ServicioVacaBD extends ServicioBase implements ServicioVaca {

    @Inject
    private Util util;

    /**
     * Pattern "0" prints a weight with no decimals, rounding half-even, so 452.6 becomes "453";
     * used only by the heifer listing.
     */
    DecimalFormat df0 = new DecimalFormat("0");

    /**
     * Lists cows in their current lactation that calved more than (50 - intervaloListasAccion)
     * days before fechaActual and have no open or positive service. tipoGrupoLote picks whether
     * filtroConsulta matches A.LOTE (true) or the ANALISIS group (false); it is unboxed, so a null
     * value fails inside the try and surfaces as ServicioExcepcion.
     */
    @Override
    public List<VacasListasServicioModelo> consultarVacasListasServicio(
            Integer idFinca,
            Date fechaActual,
            Integer intervaloListasAccion,
            Boolean tipoGrupoLote,
            String filtroConsulta) {

        List<VacasListasServicioModelo> listaVacasListas = new ArrayList<VacasListasServicioModelo>();

        try {
            // The disease column gathers exam codes of diseases recorded since the last calving
            // into one comma-joined string through FOR XML PATH; SUBSTRING from position 2 drops
            // the leading comma. SE is the latest service record of lactation NUMEROPARTOS + 1.
            // REP is the latest reproductive finding since calving whose exam and diagnosis codes
            // together do not contain DP2. The calving join only accepts a calving older than the
            // cutoff: with intervaloListasAccion = 10 and fechaActual on day 100, calving must be
            // before day 60.
            String consulta = "SELECT  A.ID, A.CODIGO, A.NOMBRE, V.NUMEROPARTOS,  " +
                "VPAR.FECHA AS FECHAPARTO, DATEDIFF(DAY, VPAR.FECHA, :fechaActual) AS DLAC,  " +
                "SE.FECHA, VPAR.VREL, REP.DESCRIPCION,  " +
                "CAST(SUBSTRING ((SELECT ',' + CAST(CODIGOENF AS VARCHAR) AS 'data()'  " +
                "FROM (SELECT EX.Codigo AS CODIGOENF FROM VAMPP.ENFERMEDAD VENF  " +
                "INNER JOIN VAMPP.DIAGNOSTICOENFERMEDAD DE ON VENF.ID =  " +
                "(SELECT TOP 1 DE.IDENFERMEDAD FROM VAMPP.DiagnosticoEnfermedad DENF WHERE DENF.IDEnfermedad = VENF.ID)  " +
                "INNER JOIN VAMPP.Diagnostico D ON D.ID = DE.IDDiagnostico  " +
                "INNER JOIN VAMPP.EXAMEN EX ON EX.ID = D.IdExamen  " +
                "WHERE VENF.IDANIMAL = A.ID AND VENF.FECHA >= VPAR.FECHA) VE FOR XML PATH('')), 2, 9999) " +
                "AS VARCHAR) FROM VAMPP.ANIMAL A  " +
                "LEFT OUTER JOIN VAMPP.VACA V ON A.ID = V.IDANIMAL  LEFT OUTER JOIN VAMPP.PARTO VPAR ON A.ID = VPAR.IDANIMAL  AND VPAR.Numero = V.NumeroPartos AND VPAR.FECHA < DATEADD(DAY, -(50 - :intervaloListasAccion), :fechaActual) " +
                "OUTER APPLY " +
                "(SELECT TOP 1 * FROM VAMPP.SERVICIO S WHERE S.IDANIMAL = V.IDANIMAL AND " +
                "S.LACTANCIA = (V.NUMEROPARTOS + 1)  " +
                "ORDER  BY S.FECHA DESC) SE " +
                "OUTER APPLY " +
                "(SELECT TOP 1 R.FECHA, D.DESCRIPCION " +
                "FROM VAMPP.REPRODUCTIVO R " +
                "INNER JOIN VAMPP.DIAGNOSTICOREPRODUCTIVO DR " +
                "ON DR.IDREPRODUCTIVO = R.ID " +
                "INNER JOIN VAMPP.DIAGNOSTICO D " +
                "ON D.ID = DR.IDDIAGNOSTICO " +
                "INNER JOIN VAMPP.EXAMEN E " +
                "ON E.ID = D.IDEXAMEN " +
                "WHERE R.IDANIMAL = A.ID AND R.FECHA >= VPAR.FECHA " +
                "AND CONCAT (E.CODIGO, D.CODIGO) NOT LIKE '%DP2%' " +
                "ORDER BY R.FECHA DESC) REP";

            // ANALISIS is joined only when filtering by group, because the VG.GRUPO condition
            // below is the only thing that reads the VG alias.
            if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " LEFT OUTER JOIN VAMPP.ANALISIS VG "
                    + " ON A.ID = VG.IDANIMAL ";
            }

            // Requiring VPAR.NUMERO here discards cows whose latest calving failed the date cutoff
            // in the join, turning the outer join into a filter. The service clause keeps cows
            // with no service, whose last record is not a service, or whose result is recorded and
            // contains no '+'.
            consulta += " WHERE A.IDFINCA = :idFinca"
                + " AND A.IDSALIDA IS NULL AND V.ABIERTA IS NULL "
                + " AND VPAR.NUMERO = V.NUMEROPARTOS "
                + " AND (SE.FECHA IS NULL OR SE.ESSERVICIO = 0 OR (SE.FECHA IS NOT NULL AND SE.RESULTADO IS NOT NULL "
                + "AND SE.RESULTADO NOT LIKE '%+%'))";

            // The lote and grupo branches are mutually exclusive, and both only add placeholders
            // when the filter is non-empty, which is when asignarFiltro binds values for them.
            if (tipoGrupoLote && filtroConsulta != null  && !filtroConsulta.isEmpty()) {
                consulta += " AND A.LOTE IN (" + marcadoresFiltro(filtroConsulta) + ") ";
            }

            if (!tipoGrupoLote && filtroConsulta != null  && !filtroConsulta.isEmpty()) {
                consulta += " AND VG.GRUPO IN (" + marcadoresFiltro(filtroConsulta) + ") ";
            }

            // Sorting by code length before code orders numeric codes naturally: "9" comes before
            // "10", while a plain text sort would put "10" first.
            consulta += " ORDER BY VPAR.FECHA ASC, LEN(A.CODIGO) ASC, A.CODIGO ASC ";

            Query query = em.createNativeQuery(consulta);
            query.setParameter("fechaActual", fechaActual);
            query.setParameter("intervaloListasAccion", intervaloListasAccion);
            query.setParameter("idFinca", idFinca);
            // Must run after the query text is final, since it binds the :filtroN names that
            // marcadoresFiltro wrote into it.
            asignarFiltro(query, filtroConsulta);

            List<Object[]> listaVacas = query.getResultList();

            // Row indexes follow the SELECT list order; index 9 is the comma-joined disease codes,
            // null when none were recorded.
            for (Object[] listaObjetos: listaVacas) {
                VacasListasServicioModelo lista = new VacasListasServicioModelo();
                lista.setIdAnimal(aInteger(listaObjetos[0]));
                lista.setCodigo(aString(listaObjetos[1]));
                lista.setNombre(aString(listaObjetos[2]));
                lista.setNumeroPartos(aInteger(listaObjetos[3]));
                lista.setFechaParto(aDate(listaObjetos[4]));
                lista.setDlac(aInteger(listaObjetos[5]));
                lista.setUltimoCelo(aDate(listaObjetos[6]));
                lista.setVrel(aInteger(listaObjetos[7]));
                lista.setHallazgoReproductivo(aString(listaObjetos[8]));
                lista.setEnferma(aString(listaObjetos[9]));

                listaVacasListas.add(lista);
            }
        } catch(Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
        return listaVacasListas;
    }

    /**
     * Lists heifers (no calvings) at least edadNovillasServicio months old with no open or
     * positive service. The lote or grupo filter works the same as in the cow listing.
     */
    @Override
    public List<NovillasListasServicioModelo> consultarNovillasListasServicio(
            Integer finca,
            Date fechaActual,
            Integer edadNovillasServicio,
            Boolean tipoGrupoLote,
            String filtroConsulta) {
        List<NovillasListasServicioModelo> listaNovillasListas = new ArrayList<NovillasListasServicioModelo>();
        try {
            // The DATEADD column is the date the heifer reaches service age, and EDAD is her age
            // in months at fechaActual. PE, ME and REP hold the latest weight, the latest
            // measurement and the latest reproductive finding of any date.
            String consulta = "SELECT  A.ID, A.CODIGO, A.NOMBRE, A.NACIMIENTO, " +
                " DATEADD(MONTH, :edadNovillasServicio, A.NACIMIENTO), DATEDIFF(MONTH, A.NACIMIENTO, :fechaActual) AS EDAD, " +
                " PE.KILOS, ME.ALTURAANTERIOR, SE.FECHA, REP.DESCRIPCION, REP.COMENTARIO FROM VAMPP.ANIMAL A " +
                " LEFT OUTER JOIN VAMPP.VACA V ON A.ID = V.IDANIMAL " +
                " OUTER APPLY " +
                " (SELECT TOP 1 * FROM VAMPP.SERVICIO S WHERE S.IDANIMAL = V.IDANIMAL  " +
                " AND S.LACTANCIA = (V.NUMEROPARTOS + 1)  " +
                " ORDER  BY S.FECHA DESC) SE" +
                " OUTER APPLY" +
                " (SELECT TOP 1 * FROM VAMPP.PESOS P WHERE P.IDANIMAL = V.IDANIMAL" +
                " ORDER BY P.FECHA DESC) PE" +
                " OUTER APPLY" +
                " (SELECT TOP 1 * FROM VAMPP.MEDIDA M WHERE M.IDANIMAL = A.ID" +
                " ORDER BY M.FECHA DESC) ME" +
                " OUTER APPLY" +
                " (SELECT TOP 1 R.FECHA, D.DESCRIPCION, R.COMENTARIO " +
                "FROM VAMPP.REPRODUCTIVO R " +
                "INNER JOIN VAMPP.DIAGNOSTICOREPRODUCTIVO DR " +
                "ON DR.IDREPRODUCTIVO = R.ID " +
                "INNER JOIN VAMPP.DIAGNOSTICO D " +
                "ON D.ID = DR.IDDIAGNOSTICO " +
                "INNER JOIN VAMPP.EXAMEN E " +
                "ON E.ID = D.IDEXAMEN " +
                "WHERE R.IDANIMAL = A.ID " +
                "ORDER BY R.FECHA DESC) REP";

            if (!tipoGrupoLote && filtroConsulta != null  && !filtroConsulta.isEmpty()) {
                consulta += " LEFT OUTER JOIN VAMPP.ANALISIS VG "
                    + " ON A.ID = VG.IDANIMAL ";
            }

            // Unlike the cow listing, only a '-' or '*' result reopens the heifer; any other
            // recorded result keeps her out.
            consulta += " WHERE A.IDFINCA = :finca "
                    + " AND A.IDSALIDA IS NULL AND V.ABIERTA IS NULL "
                    + " AND V.NUMEROPARTOS = 0 AND (SE.FECHA IS NULL OR SE.ESSERVICIO = 0 OR SE.RESULTADO = '-' OR SE.RESULTADO = '*' ) "
                    + " AND DATEDIFF(MONTH, A.NACIMIENTO, :fechaActual) >= :edadNovillasServicio";

            if (tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " AND A.LOTE IN (" + marcadoresFiltro(filtroConsulta) + ") ";
            }

            if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " AND VG.GRUPO IN (" + marcadoresFiltro(filtroConsulta) + ") ";
            }

            consulta += " ORDER BY A.NACIMIENTO ASC, LEN(A.CODIGO) ASC, A.CODIGO ASC ";

            Query query = em.createNativeQuery(consulta);
            query.setParameter("fechaActual", fechaActual);
            query.setParameter("edadNovillasServicio", edadNovillasServicio);
            query.setParameter("finca", finca);
            asignarFiltro(query, filtroConsulta);

            List<Object[]> listaNovillas = query.getResultList();

            for (Object[] listaObjetos: listaNovillas) {
                NovillasListasServicioModelo lista = new NovillasListasServicioModelo();
                lista.setIdAnimal(aInteger(listaObjetos[0]));
                lista.setCodigo(aString(listaObjetos[1]));
                lista.setNombre(aString(listaObjetos[2]));
                lista.setNacimiento(aDate(listaObjetos[3]));
                lista.setListaDesde(aDate(listaObjetos[4]));
                // Weight text is shown only when a weight exists, for example 452.6 kilos at 15
                // months gives "453 (15 meses)".
                if (listaObjetos[6] != null) {
                    Double peso = aDouble(listaObjetos[6]);
                    lista.setUltimoPeso(df0.format(peso) + " (" + aInteger(listaObjetos[5]) + " meses)");
                }
                // ALTURAANTERIOR from the latest measurement fills the height field.
                lista.setAltura(aInteger(listaObjetos[7]));
                lista.setServida(aDate(listaObjetos[8]));
                lista.setComentario(aString(listaObjetos[9]));
                // The finding's comment is appended only when a description exists, so "Quiste"
                // plus "revisar" gives "Quiste, revisar", while a comment without a description is
                // dropped.
                if (lista.getComentario() != null && listaObjetos[10] != null) {
                    lista.setComentario(lista.getComentario() + ", " + aString(listaObjetos[10]));
                }
                listaNovillasListas.add(lista);
            }
        } catch(Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
        return listaNovillasListas;
    }

    /**
     * Lists repeat breeders: animals with more than three real services in the current lactation
     * whose last record is not a service, is negative, or is still awaiting diagnosis within
     * primerDiagnosticoPrenez days.
     */
    @Override
    public List<VacasyNovillasRepetidorasModelo> consultarRepetidoras(
            Integer idFinca,
            Date fechaActual,
            Integer primerDiagnosticoPrenez,
            Boolean tipoGrupoLote,
            String filtroConsulta) {
        List<VacasyNovillasRepetidorasModelo> listaRepetidoras = new ArrayList<VacasyNovillasRepetidorasModelo>();
        try {
            // NSERV counts only rows with ESSERVICIO = 1, so heat records without service do not
            // count toward the total. REP here is restricted to findings within 30 days after
            // calving, and CODIGODIAG is its diagnosis code.
            String consulta = "SELECT  A.ID, A.CODIGO, A.NOMBRE, V.NUMEROPARTOS, " +
                 "VPAR.FECHA AS FECHAPARTO, DATEDIFF(DAY, VPAR.FECHA, :fechaActual) AS DLAC, " +
                 "SE.FECHA, NSERV.TOTAL, VPAR.VREL, VPAR.HISTORIA, REP.Codigo, " +
                 "REP.CODIGODIAG, CAST(SUBSTRING ((SELECT ',' + CAST(CODIGOENF AS VARCHAR) AS 'data()' " +
                 "FROM (SELECT EX.Codigo AS CODIGOENF FROM VAMPP.ENFERMEDAD VENF " +
                 "INNER JOIN VAMPP.DIAGNOSTICOENFERMEDAD DE ON VENF.ID = " +
                 "(SELECT TOP 1 DE.IDENFERMEDAD FROM VAMPP.DiagnosticoEnfermedad DENF WHERE DENF.IDEnfermedad = VENF.ID) " +
                 "INNER JOIN VAMPP.Diagnostico D ON D.ID = DE.IDDiagnostico " +
                 "INNER JOIN VAMPP.EXAMEN EX ON EX.ID = D.IdExamen " +
                 "WHERE VENF.IDANIMAL = A.ID AND VENF.FECHA >= VPAR.FECHA) VE FOR XML PATH('')), 2, 9999) AS VARCHAR) FROM VAMPP.ANIMAL A " +
                "LEFT OUTER JOIN VAMPP.VACA V ON A.ID = V.IDANIMAL " +
                "LEFT OUTER JOIN VAMPP.PARTO VPAR ON A.ID = VPAR.IDANIMAL " +
                " AND VPAR.Numero = V.NUMEROPARTOS " +
                " OUTER APPLY " +
                " (SELECT COUNT(*) AS TOTAL FROM VAMPP.SERVICIO S WHERE S.IDANIMAL = V.IDANIMAL " +
                "AND S.LACTANCIA = (V.NUMEROPARTOS + 1) AND S.ESSERVICIO = 1) NSERV " +
                "OUTER APPLY " +
                "(SELECT TOP 1 * FROM VAMPP.SERVICIO S " +
                "WHERE S.IDANIMAL = V.IDANIMAL AND S.LACTANCIA = (V.NUMEROPARTOS + 1) " +
                "ORDER  BY S.FECHA DESC) SE " +
                "OUTER APPLY " +
                "(SELECT TOP 1 R.FECHA, E.CODIGO, D.Codigo AS CODIGODIAG " +
                "FROM VAMPP.REPRODUCTIVO R " +
                "INNER JOIN VAMPP.DIAGNOSTICOREPRODUCTIVO DR " +
                "ON DR.IDREPRODUCTIVO = R.ID " +
                "INNER JOIN VAMPP.DIAGNOSTICO D " +
                "ON D.ID = DR.IDDIAGNOSTICO " +
                "INNER JOIN VAMPP.EXAMEN E " +
                "ON E.ID = D.IDEXAMEN " +
                "WHERE R.IDANIMAL = A.ID AND R.FECHA >= VPAR.FECHA AND " +
                "R.FECHA <= DATEADD(DAY, 30, VPAR.FECHA) ORDER BY R.FECHA DESC) REP";

            if (!tipoGrupoLote && filtroConsulta != null  && !filtroConsulta.isEmpty()) {
                consulta += " LEFT OUTER JOIN VAMPP.ANALISIS VG "
                    + " ON A.ID = VG.IDANIMAL ";
            }

                // TOTAL > 3 means four or more services. The pending-diagnosis branch needs
                // SE.FECHA, so an animal with a null result is kept only while fechaActual is at
                // most primerDiagnostico days after that service. Example: with 35, a service 20
                // days ago stays listed and one 40 days ago does not.
                consulta +=
                " WHERE A.IDFINCA = :idFinca" +
                " AND A.IDSALIDA IS NULL AND V.ABIERTA IS NULL " +
                " AND NSERV.TOTAL > 3 AND ((SE.ESSERVICIO = 0 OR SE.RESULTADO = '-') OR (SE.RESULTADO IS NULL " +
                "AND DATEDIFF(DAY, SE.FECHA, :fechaActual) <= :primerDiagnostico))";

            if (tipoGrupoLote && filtroConsulta != null  && !filtroConsulta.isEmpty()) {
                consulta += " AND A.LOTE IN (" + marcadoresFiltro(filtroConsulta) + ") ";
            }

            if (!tipoGrupoLote && filtroConsulta != null  && !filtroConsulta.isEmpty()) {
                consulta += " AND VG.GRUPO IN (" + marcadoresFiltro(filtroConsulta) + ") ";
            }

            // Oldest last service first, then natural code order as in the other listings.
            consulta += " ORDER BY SE.FECHA ASC, LEN(A.CODIGO) ASC, A.CODIGO ASC ";

            Query query = em.createNativeQuery(consulta);
            query.setParameter("fechaActual", fechaActual);
            // The bound name is primerDiagnostico, matching the placeholder in the WHERE clause
            // rather than the argument name.
            query.setParameter("primerDiagnostico", primerDiagnosticoPrenez);
            query.setParameter("idFinca", idFinca);
            asignarFiltro(query, filtroConsulta);

            List<Object[]> listaVacas = query.getResultList();

            for (Object[] listaObjetos: listaVacas) {
                VacasyNovillasRepetidorasModelo lista = new VacasyNovillasRepetidorasModelo();
                lista.setIdAnimal(aInteger(listaObjetos[0]));
                lista.setCodigo(aString(listaObjetos[1]));
                lista.setNombre(aString(listaObjetos[2]));
                lista.setNumeroPartos(aInteger(listaObjetos[3]));
                lista.setFechaParto(aDate(listaObjetos[4]));
                lista.setDlac(aInteger(listaObjetos[5]));
                lista.setFechaServicio(aDate(listaObjetos[6]));
                lista.setNumeroServicios(aInteger(listaObjetos[7]));
                lista.setVrel(aInteger(listaObjetos[8]));
                lista.setHistoria(valorHistoriaProntasParir(aString(listaObjetos[9])));
                // The puerperal text joins the exam code and the diagnosis code with a dot and is
                // set only when a finding within 30 days of calving exists.
                if (listaObjetos[10] != null) {
                    lista.setPuerpario(aString(listaObjetos[10]) + "." + aInteger(listaObjetos[11]));
                }
                lista.setEnferma(aString(listaObjetos[12]));

                listaRepetidoras.add(lista);
            }
        } catch(Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
        return listaRepetidoras;
    }

    /**
     * Splits the filter on every comma, trims each piece, and removes one pair of enclosing single
     * quotes while turning doubled quotes into one. Example: "'A', 'B''C', D" gives A, B'C and D.
     * Empty pieces are kept as empty strings.
     */
    private List<String> valoresFiltro(String filtroConsulta) {
        List<String> valores = new ArrayList<String>();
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
     * Produces one numbered placeholder per value, for example three values give ":filtro0,
     * :filtro1, :filtro2", to be placed inside an IN list. The count comes from valoresFiltro so
     * it matches what asignarFiltro binds.
     */
    private String marcadoresFiltro(String filtroConsulta) {
        StringBuilder marcadores = new StringBuilder();
        int cantidad = valoresFiltro(filtroConsulta).size();
        for (int i = 0; i < cantidad; i++) {
            marcadores.append(i > 0 ? ", " : "").append(":filtro").append(i);
        }
        return marcadores.toString();
    }

    /**
     * Binds value i to name filtroi in the same order as the placeholders. Returns without binding
     * for a null or empty filter, because no placeholders were added then.
     */
    private void asignarFiltro(Query query, String filtroConsulta) {
        if (filtroConsulta == null || filtroConsulta.isEmpty()) {
            return;
        }
        List<String> valores = valoresFiltro(filtroConsulta);
        for (int i = 0; i < valores.size(); i++) {
            query.setParameter("filtro" + i, valores.get(i));
        }
    }

}
