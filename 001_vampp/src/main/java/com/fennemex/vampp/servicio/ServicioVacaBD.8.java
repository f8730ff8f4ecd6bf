/*
 * Builds and runs native SQL Server queries that list a farm's active females in two states:
 * lactating, meaning calved with no dated drying-off in the current lactation, and dry, meaning
 * with a dated drying-off in the current lactation. Each result row is mapped by column position
 * into a model object, and a pregnancy comment is derived from the latest service or heat record.
 * Both queries share the same filter steps: an optional parity group and an optional
 * comma-separated list of lots or analysis groups. separarFiltro splits that list into values and
 * marcadoresFiltro writes matching :filtroN placeholders, which are bound in the same index order.
 * Any exception is logged through util and rethrown as ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.HembrasLactantesModelo;
import com.fennemex.vampp.modelo.HembrasSecasModelo;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.persistence.Query;

public class ServicioVacaBD extends ServicioBase implements ServicioVaca {
    /**
     * Used only to record an exception before it is wrapped and rethrown.
     */
    @Inject
    private Util util;

    /**
     * Sends one batch of statements: it drops and refills the temporary table #Base, indexes it,
     * and finishes with a CTE plus the SELECT that returns the rows. The column order of the final
     * SELECT fixes the array indexes read in the mapping loop. A null porNombre or tipoGrupoLote
     * fails on unboxing and ends up as ServicioExcepcion.
     */
    @Override
    public List<HembrasLactantesModelo> consultarLactantes(Integer idFinca, Date fechaActual, Boolean porNombre, Boolean tipoGrupoLote, String filtroConsulta,
                                                           String grupoVacas, Boolean concepcionNoRetorno) {
        List<HembrasLactantesModelo> listaLactantes = new ArrayList<>();
        try {
            // With no filter text the list stays empty, so the binding loop below binds no filtro
            // parameters.
            List<String> valoresFiltro = filtroConsulta != null && !filtroConsulta.isEmpty()
                    ? separarFiltro(filtroConsulta) : new ArrayList<String>();
            // Tabla temporal con las vacas lactantes y CTE con el conteo de diagnósticos DP desde el parto.
            String consulta = "IF OBJECT_ID('tempdb..#Base') IS NOT NULL DROP TABLE #Base; " +
                    "CREATE TABLE #Base (ID INT NOT NULL PRIMARY KEY, CODIGO VARCHAR(50), NOMBRE VARCHAR(150), RAZA VARCHAR(50), RazaPDC VARCHAR(50), Nacimiento DATE, " +
                    "Lote INT, NUMEROPARTOS INT, PartoEsperado DATE,  Abierta Date, dPren INT, FECHAPARTO DATE); " +
                    "INSERT INTO #Base " +
                    "SELECT A.ID, A.CODIGO, A.NOMBRE, A.RAZA, A.RazaPDC, A.Nacimiento, A.Lote, V.NUMEROPARTOS, V.PartoEsperado, V.Abierta, V.dPren, VPAR.FECHA " +
                    "FROM VAMPP.ANIMAL A " +
                    "INNER JOIN VAMPP.VACA V ON V.IDANIMAL = A.ID " +
                    "INNER JOIN VAMPP.PARTO VPAR ON VPAR.IDANIMAL = A.ID AND VPAR.NUMERO = V.NUMEROPARTOS ";

            // The ANALISIS join is added only when filtering by analysis group, and it must
            // precede the WHERE clause appended next.
            if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += "LEFT OUTER JOIN VAMPP.ANALISIS VG  ON A.ID = VG.IDANIMAL ";
            }

            // The NOT EXISTS makes a cow lactating: she has no dated drying-off for her current
            // lactation number.
            consulta += "WHERE A.IDFINCA = :idFinca " +
                    "AND A.IDSALIDA IS NULL " +
                    "AND VPAR.FECHA IS NOT NULL " +
                    "AND NOT EXISTS  " +
                    "(SELECT 1 FROM VAMPP.SECADO SECA  " +
                    "WHERE SECA.IDANIMAL = A.ID " +
                    "AND SECA.LACTANCIA = V.NUMEROPARTOS  " +
                    "AND SECA.FECHA IS NOT NULL) ";

            // grupoVacas is matched case-insensitively. Null or any other value adds no parity
            // condition, and at most one of these three branches applies.
            if (grupoVacas != null && grupoVacas.equalsIgnoreCase("VACAS")) {
                consulta += "AND V.NUMEROPARTOS > 1 ";
            }

            if (grupoVacas != null && grupoVacas.equalsIgnoreCase("PRIMERIZAS")) {
                consulta += "AND V.NUMEROPARTOS = 1 ";
            }

            if (grupoVacas != null && grupoVacas.equalsIgnoreCase("REEMPLAZOS")) {
                consulta += "AND V.NUMEROPARTOS = 0 ";
            }

            // tipoGrupoLote picks the column being filtered: LOTE when true, ANALISIS.GRUPO when
            // false. For three values the list reads ":filtro0, :filtro1, :filtro2".
            if (tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += "AND A.LOTE IN (" + marcadoresFiltro(valoresFiltro.size()) + ") ";
            }

            if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += "AND VG.GRUPO IN (" + marcadoresFiltro(valoresFiltro.size()) + ") ";
            }

            // Ends the INSERT. T-SQL requires the statement before a WITH to be terminated, so the
            // CTE below depends on this.
            consulta += "; ";

            // Supports the CTE's join on B.ID and its FECHAPARTO range condition.
            consulta += "CREATE INDEX IX_Base_ID_FechaParto ON #Base (ID, FECHAPARTO); ";

            // Counts diagnoses from 'DP' exams recorded between calving and fechaActual, both ends
            // included. Animals without any such diagnosis get no row here, which is why the final
            // SELECT wraps TOTALDP in ISNULL(…, 0).
            consulta += "WITH DiagnosticosDP AS (" +
                    " SELECT B.ID, COUNT(*) AS TOTALDP " +
                    "FROM #Base B " +
                    "INNER JOIN VAMPP.REPRODUCTIVO R ON R.IDANIMAL = B.ID" +
                    "  AND R.FECHA >= B.FECHAPARTO AND R.FECHA <= :fechaActual " +
                    "INNER JOIN VAMPP.DIAGNOSTICOREPRODUCTIVO DR ON DR.IDREPRODUCTIVO = R.ID " +
                    "INNER JOIN VAMPP.DIAGNOSTICO D ON D.ID = DR.IDDIAGNOSTICO " +
                    "INNER JOIN VAMPP.EXAMEN E ON E.ID = D.IDEXAMEN AND E.CODIGO = 'DP' " +
                    "GROUP BY B.ID) ";

            // Columns by index: 0 ID to 5 FECHAPARTO, 6 DLAC, 7 days since the last service or
            // heat, 8 services, 9 heats, 10 to 12 the last record's date, type and result, 13
            // TOTALDP, 14 to 18 #Base extras, and 19 a constant NULL. SP and SE read records for
            // lactation NUMEROPARTOS + 1. SP's sums are NULL when the animal has no such records.
            consulta += "SELECT B.ID, B.CODIGO, B.NOMBRE, B.RAZA, B.NUMEROPARTOS, B.FECHAPARTO, " +
                    "DATEDIFF(DAY, B.FECHAPARTO, :fechaActual) AS DLAC, DATEDIFF(DAY, SE.FECHA, :fechaActual) AS DSERV, " +
                    "SP.TOTALSERV, SP.TOTALCELO AS TOTAL, SE.FECHA, SE.ESSERVICIO, SE.RESULTADO, " +
                    "ISNULL(DP.TOTALDP, 0) AS TOTALDP, " +
                    "B.RazaPDC, " +
                    "B.PartoEsperado, " +
                    "B.Abierta, " +
                    "B.Nacimiento, " +
                    "B.dPren, " +
                    "NULL AS fechaSecado " +
                    "FROM #Base B " +
                    "OUTER APPLY ( " +
                    "SELECT SUM(CASE WHEN S.ESSERVICIO = 1 THEN 1 ELSE 0 END) AS TOTALSERV, " +
                    "SUM(CASE WHEN S.ESSERVICIO = 0 THEN 1 ELSE 0 END) AS TOTALCELO " +
                    "FROM VAMPP.SERVICIO S " +
                    "WHERE S.IDANIMAL = B.ID " +
                    "AND S.LACTANCIA = B.NUMEROPARTOS + 1" +
                    ") SP " +
                    "OUTER APPLY ( " +
                    "SELECT TOP 1 S.FECHA, S.ESSERVICIO, S.RESULTADO " +
                    "FROM VAMPP.SERVICIO S " +
                    "WHERE S.IDANIMAL = B.ID " +
                    "AND S.LACTANCIA = B.NUMEROPARTOS + 1 " +
                    "ORDER BY S.FECHA DESC" +
                    ") SE " +
                    "LEFT JOIN DiagnosticosDP DP ON DP.ID = B.ID ";

            // Sorting by length and then by text puts numeric codes in numeric order, for example
            // "9" before "10".
            if (porNombre) {
                consulta += " ORDER BY B.NOMBRE ASC ";
            } else {
                consulta += " ORDER BY LEN(B.CODIGO) ASC, B.CODIGO ASC ";
            }
            // #Base is dropped at the end of the batch. The OBJECT_ID guard at the start also
            // clears any copy left over in the session.
            consulta += "OPTION (RECOMPILE) DROP TABLE #Base;";

            Query query = em.createNativeQuery(consulta);
            // fechaActual appears several times in the batch but is bound once by name.
            query.setParameter("fechaActual", fechaActual);
            query.setParameter("idFinca", idFinca);
            for (int i = 0; i < valoresFiltro.size(); i++) {
                // The names must match those written by marcadoresFiltro, in the same order as
                // valoresFiltro.
                query.setParameter("filtro" + i, valoresFiltro.get(i));
            }

            List<Object[]> listaVacas = query.getResultList();

            for (Object[] listaObjetos : listaVacas) {
                HembrasLactantesModelo lista = new HembrasLactantesModelo();
                lista.setIdAnimal(aInteger(listaObjetos[0]));
                lista.setCodigo(aString(listaObjetos[1]));
                lista.setNombre(aString(listaObjetos[2]));
                lista.setRaza(aString(listaObjetos[3]));
                lista.setNumeroPartos(aInteger(listaObjetos[4]));
                lista.setFechaParto(aDate(listaObjetos[5]));
                lista.setDlac(aInteger(listaObjetos[6]));
                // A missing ESSERVICIO, which happens when the animal has no record, counts as a
                // heat. Days since the last record become prenez only when that record was a
                // service. For example, a service 40 days ago gives 40, while a heat gives null.
                Boolean esServicio = listaObjetos[11] == null ? false : aBoolean(listaObjetos[11]);
                lista.setPrenez(esServicio ? aInteger(listaObjetos[7]) : null);
                lista.setNumeroServicios(aInteger(listaObjetos[8]));
                lista.setNumeroCelos(aInteger(listaObjetos[9]));

                if (listaObjetos[10] != null) {
                    // A heat record appears, for example, as "dd/MM/yyyy" followed by "c".
                    SimpleDateFormat sdf= new SimpleDateFormat("dd/MM/yyyy");
                    String fecha = sdf.format(aDate(listaObjetos[10]));

                    lista.setFechaServicio(aDate(listaObjetos[10]));
                    // El sufijo "c" indica que el último registro fue un celo y no un servicio
                    lista.setUltimoServicio(fecha + (!esServicio ? "c" : ""));
                }

                String resultado = aString(listaObjetos[12]);
                // Defaults to 0 when TOTALDP is missing, so the numeroDPs > 0 checks below never
                // unbox a null.
                Integer numeroDPs = listaObjetos[13] != null ? aInteger(listaObjetos[13]) : 0;
                lista.setFechaAbierta(aDate(listaObjetos[16]));

                // The checks run in order, so a result holding both "+" and "-" counts as
                // pregnant. Only the "+" case keeps prenez. For example, "-" with 2 DP diagnoses
                // gives "Vacía (2)", and with none gives "Vacía".
                if (resultado != null) {
                    if (resultado.contains("+")) {
                        lista.setComentarioPrenez("Preñada (" + numeroDPs  + ")");
                    } else if (resultado.contains("-")) {
                        lista.setComentarioPrenez("Vacía" + (numeroDPs > 0 ?  " (" + numeroDPs  + ")" : ""));
                        lista.setPrenez(null);
                    } else if (resultado.contains("*")) {
                        lista.setComentarioPrenez("Dudosa (" + numeroDPs  + ")");
                        lista.setPrenez(null);
                    } else if (lista.getUltimoServicio() != null && !esServicio){
                        lista.setComentarioPrenez("Vacía" + (numeroDPs > 0 ?  " (" + numeroDPs  + ")" : ""));
                        lista.setPrenez(null);
                    }

                } else if (!concepcionNoRetorno) {
                    lista.setPrenez(null);

                    if (numeroDPs > 0) {
                        lista.setComentarioPrenez("Vacía (" + numeroDPs + ")");
                    } else if (lista.getUltimoServicio() != null && !esServicio){
                        lista.setComentarioPrenez("Vacía");
                    }

                } else {
                    // The non-return rule treats a cow as pregnant only when her last record was a
                    // service more than 56 days ago. At 57 days she is pregnant; at 56 days, or
                    // after a heat, she is empty.
                    if (lista.getPrenez() != null && lista.getPrenez() > 56) {
                        lista.setComentarioPrenez("Preñada, no retorno a celo.");
                    } else {
                        lista.setComentarioPrenez("Vacía");
                        lista.setPrenez(null);
                    }
                }

                if (lista.getFechaAbierta() != null) {
                    // The note is appended, for example "Vacía (2), Planeada abierta".
                    String planeadaAbierta = lista.getComentarioPrenez() != null ? lista.getComentarioPrenez() +  ", Planeada abierta" :  "Planeada abierta";
                    lista.setComentarioPrenez(planeadaAbierta);
                }

                // Guarantees that the comment is never null in the result.
                if (lista.getComentarioPrenez() == null) {
                    lista.setComentarioPrenez("");
                }

                lista.setRazaPDC(aString(listaObjetos[14]));
                lista.setFechaPartoEsperado(aDate(listaObjetos[15]));
                lista.setFechaNacimiento(aDate(listaObjetos[17]));
                lista.setDiasGestacion(aInteger(listaObjetos[18]));
                // Column 19 is a constant NULL in the query, so this is always null.
                lista.setFechaSecado(aDate(listaObjetos[19]));
                listaLactantes.add(lista);
            }

            return listaLactantes;

        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Runs a single SELECT. VACA and SECADO are left-joined, but the condition VSECA.FECHA IS NOT
     * NULL keeps only animals with a dated drying-off for their current lactation. OUTER APPLY
     * looks up the product and sealer names, the latest service for lactation NUMEROPARTOS + 1,
     * and the latest body condition record.
     */
    @Override
    public List<HembrasSecasModelo> consultarSecas(Integer idFinca, Date fechaActual, Boolean porNombre, Boolean tipoGrupoLote,
                                                                            String filtroConsulta, String grupoVacas) {
        List<HembrasSecasModelo> listaSecas = new ArrayList<>();
        try {
            List<String> valoresFiltro = filtroConsulta != null && !filtroConsulta.isEmpty()
                    ? separarFiltro(filtroConsulta) : new ArrayList<String>();
            String consulta = "SELECT  A.ID, A.CODIGO, A.NOMBRE, A. RAZA, V.NUMEROPARTOS, VSECA.FECHA AS FECHASECA, " +
                    "DATEDIFF(DAY, VSECA.FECHA, :fechaActual) AS DSECA, VP.NOMBRE AS PRODUCTO, VPS.NOMBRE AS SELLADOR," +
                    " SE.RESULTADO, DATEDIFF(DAY, SE.FECHA, :fechaActual) AS DPRENEZ, V.ABIERTA, CCORP.CONDICION," +
                    " VSECA.COMENTARIO " +
                    "FROM VAMPP.ANIMAL A " +
                    "LEFT OUTER JOIN VAMPP.VACA V ON A.ID = V.IDANIMAL " +
                    "LEFT OUTER JOIN VAMPP.SECADO VSECA ON A.ID = VSECA.IDANIMAL AND VSECA.LACTANCIA = V.NUMEROPARTOS " +
                    "OUTER APPLY (SELECT NOMBRE FROM VAMPP.PRODUCTO P WHERE P.ID = VSECA.IDPRODUCTO) VP " +
                    "OUTER APPLY (SELECT NOMBRE FROM VAMPP.PRODUCTO P WHERE P.ID = VSECA.IDSELLADOR) VPS " +
                    "OUTER APPLY (SELECT TOP 1 * FROM VAMPP.SERVICIO S WHERE S.IDANIMAL = V.IDANIMAL AND S.LACTANCIA = (V.NUMEROPARTOS + 1) ORDER  BY S.FECHA DESC) SE " +
                    "OUTER APPLY (SELECT TOP 1 * FROM VAMPP.CONDICIONCORPORAL CC WHERE CC.IDANIMAL = V.IDANIMAL ORDER BY CC.FECHA DESC) CCORP";

            // The leading space is required because the base query ends with "CCORP" and no
            // trailing space.
            if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " LEFT OUTER JOIN VAMPP.ANALISIS VG  ON A.ID = VG.IDANIMAL ";
            }

            // The appended conditions likewise start with a space, since the previous fragment may
            // end without one.
            consulta += " WHERE A.IDFINCA = :idFinca AND A.IDSALIDA IS NULL AND VSECA.FECHA IS NOT NULL";

            if (grupoVacas != null && grupoVacas.equalsIgnoreCase("VACAS")) {
                consulta += " AND V.NUMEROPARTOS > 1";
            }

            if (grupoVacas != null && grupoVacas.equalsIgnoreCase("PRIMERIZAS")) {
                consulta += " AND V.NUMEROPARTOS = 1";
            }

            if (grupoVacas != null && grupoVacas.equalsIgnoreCase("REEMPLAZOS")) {
                consulta += " AND V.NUMEROPARTOS = 0";
            }

            if (tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " AND A.LOTE IN (" + marcadoresFiltro(valoresFiltro.size()) + ") ";
            }

            if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " AND VG.GRUPO IN (" + marcadoresFiltro(valoresFiltro.size()) + ") ";
            }

            if (porNombre) {
                consulta += " ORDER BY A.NOMBRE ASC";
            } else {
                consulta += " ORDER BY LEN(A.CODIGO) ASC, A.CODIGO ASC";
            }

            Query query = em.createNativeQuery(consulta);
            query.setParameter("fechaActual", fechaActual);
            query.setParameter("idFinca", idFinca);
            for (int i = 0; i < valoresFiltro.size(); i++) {
                query.setParameter("filtro" + i, valoresFiltro.get(i));
            }

            List<Object[]> listaVacas = query.getResultList();

            // Column indexes: 9 RESULTADO, 10 days since the latest service, 11 ABIERTA, 12 body
            // condition, 13 drying-off comment.
            for (Object[] listaObjetos: listaVacas) {
                HembrasSecasModelo lista = new HembrasSecasModelo();
                lista.setIdAnimal(aInteger(listaObjetos[0]));
                lista.setCodigo(aString(listaObjetos[1]));
                lista.setNombre(aString(listaObjetos[2]));
                lista.setRaza(aString(listaObjetos[3]));
                lista.setNumeroPartos(aInteger(listaObjetos[4]));
                lista.setFechaSecado(aDate(listaObjetos[5]));
                lista.setDiasSeca(aInteger(listaObjetos[6]));
                lista.setProducto(aString(listaObjetos[7]));
                lista.setSelladorInterno(aString(listaObjetos[8]));
                // The raw result text is stored as prenez, and the checks below read it again.
                lista.setPrenez(aString(listaObjetos[9]));
                lista.setComentario(aString(listaObjetos[13]));

                if (lista.getComentario() == null) {
                    lista.setComentario("");
                }

                // Words are prefixed to the drying-off comment, with "+" checked first. Days of
                // pregnancy are set only for "+".
                if (lista.getPrenez() != null) {
                    if (lista.getPrenez().contains("+")) {
                        lista.setDiasPrenez(aInteger(listaObjetos[10]));
                        lista.setComentario("Preñada " + lista.getComentario());
                    } else if (lista.getPrenez().contains("-")) {
                        lista.setComentario("Vacía " + lista.getComentario());
                    } else if (lista.getPrenez().contains("*")) {
                        lista.setComentario("Dudosa " + lista.getComentario());
                    }
                }

                lista.setCondicionCorporal(aDouble((listaObjetos[12])));

                // This prefix is applied last, so it comes first. A pregnant cow with an empty
                // comment reads "Planeada abierta Preñada ".
                if (listaObjetos[11] != null) {
                    lista.setComentario("Planeada abierta " + lista.getComentario());
                }

                listaSecas.add(lista);
            }

            return listaSecas;

        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Splits on commas and trims each piece. A piece wrapped in single quotes loses one pair of
     * quotes and has doubled quotes undone. "'A', B ,'O''K'" gives A, B and O'K. Inner empty
     * pieces are kept: "1,,2" gives three values. String.split drops trailing empty pieces, so
     * "1,2," gives two values.
     */
    private static List<String> separarFiltro(String filtroConsulta) {
        List<String> valores = new ArrayList<>();
        for (String valor : filtroConsulta.split(",")) {
            String v = valor.trim();
            // The length check keeps a lone "'" as is, since it would otherwise match both
            // startsWith and endsWith.
            if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'")) {
                v = v.substring(1, v.length() - 1).replace("''", "'");
            }
            valores.add(v);
        }
        return valores;
    }

    /**
     * Writes placeholders numbered 0 to cantidad − 1, separated by ", ". A count of 0 returns an
     * empty string.
     */
    private static String marcadoresFiltro(int cantidad) {
        StringBuilder marcadores = new StringBuilder();
        for (int i = 0; i < cantidad; i++) {
            if (i > 0) {
                marcadores.append(", ");
            }
            marcadores.append(":filtro").append(i);
        }
        return marcadores.toString();
    }

}
