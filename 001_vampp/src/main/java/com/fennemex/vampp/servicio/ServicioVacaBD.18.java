/*
 * Computes a farm's yearly herd indicators and stores them as parameter rows, each optionally
 * compared with a farm goal. parametrosFinca runs a sequence of native SQL queries, two stored
 * procedures and helper methods it calls on itself, appending one Double per indicator to a list
 * whose order must match three parallel arrays of names, categories and goal ids. Once every value
 * exists it reads the farm type, fetches that type's goals, builds one ParametrosFinca per
 * indicator, deletes the farm's stored parameters and saves the new ones. Any failure is logged
 * and rethrown as ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;
import com.fennemex.vampp.entidad.ParametrosFinca;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.MetasModelo;
import com.fennemex.vampp.modelo.TasaPrenezModelo;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.persistence.Query;

/**
 * Service that reads cattle data through the entity manager em with native SQL Server statements
 * (DATEDIFF, OUTER APPLY, TOP, EXEC) and saves the results through servicioParametrosFinca.
 */
public class ServicioVacaBD extends ServicioBase implements ServicioVaca {

    /**
     * Used here for the date arithmetic that opens the window and for recording errors before they
     * are rethrown.
     */
    @Inject
    private Util util;
    /**
     * Supplies the goals of a farm for a given farm type, which the indicator rows are compared
     * against.
     */
    @Inject
    private ServicioMetas servicioMetas;

    /**
     * Calcula los parametros de inventario, reproduccion, crecimiento y
     * produccion de la finca en el año anterior a la fecha especificada y los
     * compara con las metas de la finca.
     *
     * @param idFinca identificador de la finca relacionado con las hembras
     * @param fecha fecha desde donde se hará la resta de días
     * @param pve período voluntario de espera previo a la inseminación
     * @param edadServicio edad de las hembras en el primer servicio
     * @return true si se calculó al menos un parametro
     */
    @Override
    public Boolean parametrosFinca(Integer idFinca, Date fecha, Integer pve, Long edadServicio) {
        // Rows to persist, one per indicator, built only after all values are known.
        List<ParametrosFinca> lista = new ArrayList<ParametrosFinca>();
        // Values in indicator order: position i must hold the value for parametros[i], so each add
        // below follows that order rather than the order the queries run in. With fewer than 27
        // adds, resultados.get(i) throws; a misplaced add would label a value with the wrong name.
        List<Double> resultados = new ArrayList<Double>();
        try {
            // Indicator names; parametros, parametrosTipo and metas are read by the same index and
            // must keep the same length (27) and order.
            String[] parametros = new String[]{
                "Vacas presentes",
                "Primerizas presentes",
                "Novillas presentes",
                "Vacas lactantes",
                "Vacas secas",
                "Hembras preñadas",
                "Hembras vacias",
                "IPC",
                "SPC",
                "IEP",
                "IEP esperado",
                "Edad primer parto",
                "Tasa preñez",
                "Tasa detección celos",
                "Tasa abortos",
                "IP primer servicio",
                "Gestación promedio",
                "Nacidos muertos",
                "Ganancia peso diaria",
                "Ganancia peso 205 dias",
                "Producción total",
                "Producción 305 días",
                "Leche/vaca/día",
                "Leche por IEP",
                "Leche/Dia de vida",
                "Dias lactancia promedio",
                "Dias seca promedio"
            };
            // Category of each indicator by the same index as parametros; for example index 3
            // (Vacas lactantes) is filed under Produccion, not Inventario.
            String[] parametrosTipo = new String[]{
                "Inventario",
                "Inventario",
                "Inventario",
                "Produccion",
                "Produccion",
                "Reproduccion",
                "Reproduccion",
                "Reproduccion",
                "Reproduccion",
                "Reproduccion",
                "Reproduccion",
                "Reproduccion",
                "Reproduccion",
                "Reproduccion",
                "Reproduccion",
                "Reproduccion",
                "Reproduccion",
                "Reproduccion",
                "Crecimiento",
                "Crecimiento",
                "Produccion",
                "Produccion",
                "Produccion",
                "Produccion",
                "Produccion",
                "Produccion",
                "Produccion"
            };
            // Goal id per indicator: 0 means the row is saved with no comparison, any positive
            // value is passed to comparaMeta. For example IPC at index 7 uses goal 43.
            Integer[] metas = new Integer[]{
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                43,
                22,
                32,
                46,
                1,
                0,
                36,
                0,
                40,
                0,
                3,
                0,
                0,
                57,
                58,
                59,
                0,
                0,
                60,
                61
            };
            // Start of the period window, 365 days before fecha; the interval queries use BETWEEN
            // fechaInicio AND fecha, which includes both ends.
            Date fechaInicio = util.sumarRestarDias(fecha, -365);
            // Herd composition on fecha by number of calvings: more than one counts as a
            // multiparous cow, exactly one as a first-calver, zero as a heifer. An animal counts
            // only if born by fecha, bought by fecha or never bought, and with no exit or an exit
            // after fecha, so the counts reconstruct the herd as it stood on that date.
            String consulta = "SELECT "
                    + " SUM(CASE WHEN v.numeroPartos > 1 THEN 1 ELSE 0 END) AS vacasMultiparas,"
                    + " SUM(CASE WHEN v.numeroPartos = 1 THEN 1 ELSE 0 END) AS primerizas,"
                    + " SUM(CASE WHEN v.numeroPartos = 0 THEN 1 ELSE 0 END) AS novillas "
                    + " FROM VAMPP.Vaca v"
                    + " JOIN vampp.Animal a ON v.idAnimal = a.id "
                    + " AND a.nacimiento <= :fecha AND a.idFinca = :idFinca"
                    + " LEFT JOIN vampp.Compra c ON a.idCompra = c.id "
                    + " AND a.idCompra IS NOT NULL"
                    + " LEFT JOIN vampp.Salida s ON a.idSalida = s.id "
                    + " AND a.idSalida IS NOT NULL"
                    + " LEFT JOIN vampp.Parto vp ON vp.IDANIMAL = a.id "
                    + " AND vp.NUMERO = v.numeroPartos"
                    + " WHERE (c.fecha <= :fecha OR c.fecha IS NULL)"
                    + " AND (s.fecha IS NULL OR s.fecha > :fecha)";
            // Each block measures its own elapsed time and prints it in seconds to standard
            // output; start is reset before the next block.
            long start = System.currentTimeMillis();
            Query query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);
            query.setParameter("fecha", fecha);
            List<Object[]> result = query.getResultList();
            Double vacas = 0d;
            Double primerizas = 0d;
            Double novillas = 0d;
            // An aggregate with no GROUP BY yields one row, so the loop reads that row; if the
            // list came back empty the zeros set above would stand.
            for (Object[] row : result) {
                vacas = Util.convertirADouble(row[0]);
                primerizas = Util.convertirADouble(row[1]);
                novillas = Util.convertirADouble(row[2]);
            }
            long elapsedTime = System.currentTimeMillis() - start;
            System.out.println("Conteo vacas(): " + elapsedTime / 1000.0f);
            start = System.currentTimeMillis();
            
            // Positions 0 to 2: Vacas presentes, Primerizas presentes, Novillas presentes.
            resultados.add(vacas);
            resultados.add(primerizas);
            resultados.add(novillas);
            // Lactating and dry cows among animals with no exit: a cow whose current calving, the
            // one numbered like her calving count, has no drying record for that lactation is
            // lactating; one with such a record is dry. This query takes no date, so it reflects
            // current data rather than the state on fecha.
            consulta = 
                    "SELECT "+
                    "SUM(CASE WHEN VPAR.FECHA IS NOT NULL AND SECA.Fecha IS NULL " +
                    " THEN 1 ELSE 0 END) AS TotalLactantes, " +
                    "SUM(CASE WHEN VPAR.FECHA IS NOT NULL AND SECA.Fecha IS NOT NULL " +
                    " THEN 1 ELSE 0 END) AS TotalSecas " +
                    "FROM VAMPP.ANIMAL A " +
                    "LEFT JOIN VAMPP.VACA V " +
                    "ON A.ID = V.IDANIMAL " +
                    "LEFT JOIN VAMPP.PARTO VPAR " +
                    "ON A.ID = VPAR.IDANIMAL " +
                    "  AND VPAR.NUMERO = V.NUMEROPARTOS " +
                    "LEFT JOIN VAMPP.SECADO SECA " +
                    "ON SECA.IDANIMAL = A.ID " +
                    " AND SECA.LACTANCIA = V.NUMEROPARTOS " +
                    "WHERE A.IDFINCA = :idFinca " +
                    "AND A.IDSALIDA IS NULL";
            query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);
            result = query.getResultList();
            Double lactantes = 0d;
            Double secas = 0d;
            for (Object[] row : result) {
                lactantes = Util.convertirADouble(row[0]);
                secas = Util.convertirADouble(row[1]);
            }
            elapsedTime = System.currentTimeMillis() - start;
            System.out.println("Lactantes y secas(): " + elapsedTime / 1000.0f);
            start = System.currentTimeMillis();
            // Positions 3 and 4.
            resultados.add(lactantes);
            resultados.add(secas);
            // Pregnant versus open cows among those with no exit, by V.DPREN: any positive value
            // counts as pregnant, NULL or 0 as open. Like the previous query it is not bounded by
            // fecha.
            consulta = "SELECT "
                    + "SUM(CASE WHEN V.DPREN > 0 THEN 1 ELSE 0 END) AS HEMBRAS_PREÑADAS, "
                    + "SUM(CASE WHEN V.DPREN IS NULL OR V.DPREN = 0 THEN 1 ELSE 0 END) AS HEMBRAS_VACIAS "
                    + "FROM VAMPP.ANIMAL A "
                    + "JOIN VAMPP.VACA V ON A.ID = V.IDANIMAL "
                    + "WHERE A.IDSALIDA IS NULL "
                    + "AND A.IDFINCA = :idFinca";
            query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);
            result = query.getResultList();
            Double prenadas = 0d;
            Double vacias = 0d;
            for (Object[] row : result) {
                prenadas = Util.convertirADouble(row[0]);
                vacias = Util.convertirADouble(row[1]);
            }
            elapsedTime = System.currentTimeMillis() - start;
            System.out.println("Preñadas y vacias(): " + elapsedTime / 1000.0f);
            start = System.currentTimeMillis();
            // Positions 5 and 6.
            resultados.add(prenadas);
            resultados.add(vacias);
            // Conception figures for the same one-year window; the empty string, true and null
            // arguments are passed as they stand.
            List<Object[]> concepcion = estadoGeneralHatoReproduccionConcepcion(idFinca, fechaInicio,
                    fecha, "", true, null);
            List<Double> resultadoConcepcion = new ArrayList<Double>();
            for (Object[] row : concepcion) {
                // Every column of every returned row is flattened into one list; null columns stay
                // null instead of being skipped, so a column's position in the list does not shift
                // when a value is missing.
                for (int i = 0; i < row.length; i++) {
                    resultadoConcepcion.add(row[i] == null ? null : Util.convertirADouble(row[i]));
                }
            }
            elapsedTime = System.currentTimeMillis() - start;
            System.out.println("SPC y INTPC(): " + elapsedTime / 1000.0f);
            start = System.currentTimeMillis();
            // Flattened elements 0 and 2 fill positions 7 and 8 (IPC and SPC); get throws if fewer
            // than three values came back, which the catch turns into ServicioExcepcion.
            resultados.add(resultadoConcepcion.get(0));
            resultados.add(resultadoConcepcion.get(2));
            // Over calvings dated in the window: the average days from each calving to the same
            // cow's previous one (a first calving has no previous, and AVG skips its NULL), the
            // abortion count, and the cow's age in months at her first calving, cast to FLOAT and
            // rounded to one decimal. The age is joined per calving row, so a cow with two
            // calvings in the window weighs twice in that average. DATEDIFF(MONTH) counts month
            // boundaries crossed: born on a month's last day and calved the next day gives 1.
            consulta
                    = "SELECT "
                    + "AVG(PANT.INT) AS INTP, "
                    + "SUM(CASE WHEN P.ABORTO = 1 THEN 1 ELSE 0 END) AS ABORT, "
                    + "ROUND(AVG(CAST(EDADP.EDAD AS FLOAT)),1) AS EDADPP "
                    + "FROM VAMPP.PARTO P "
                    + "INNER JOIN VAMPP.ANIMAL A ON A.ID = P.IDANIMAL "
                    /*INTERVALO ENTRE PARTOS*/
                    + " OUTER APPLY ( "
                    + "  SELECT DATEDIFF(DAY, PA.FECHA, P.FECHA) AS INT "
                    + "  FROM VAMPP.PARTO PA "
                    + "  WHERE PA.IDANIMAL = P.IDANIMAL "
                    + "  AND PA.NUMERO = P.NUMERO - 1"
                    + ") PANT "
                    /*EDAD DE LA VACA AL PRIMER PARTO*/
                    + " OUTER APPLY ( "
                    + "  SELECT TOP(1) DATEDIFF(MONTH, A.Nacimiento, FECHA) AS EDAD "
                    + "  FROM VAMPP.PARTO P1 "
                    + "  WHERE P1.IDANIMAL = P.IDANIMAL "
                    + "  AND P1.NUMERO = 1"
                    + ") EDADP "
                    + "WHERE A.IDFINCA = :idFinca "
                    + "AND P.FECHA BETWEEN :fechaInicio AND :fecha";
            query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);
            query.setParameter("fechaInicio", fechaInicio);
            query.setParameter("fecha", fecha);
            result = query.getResultList();
            Double iep = 0d;
            Double abort = 0d;
            Double edadpp = 0d;
            for (Object[] row : result) {
                iep = Util.convertirADouble(row[0]);
                abort = Util.convertirADouble(row[1]);
                edadpp = Util.convertirADouble(row[2]);
            }
            elapsedTime = System.currentTimeMillis() - start;
            System.out.println("IEP, EDADPP y Aborto(): " + elapsedTime / 1000.0f);
            start = System.currentTimeMillis();
            // Position 9; edadpp is held until position 11 because IEP esperado must come first.
            resultados.add(iep);
            // Expected calving interval: for each farm cow with an expected calving date and at
            // least one recorded calving, days from her latest calving (MAX) to the expected date,
            // averaged. No date window or exit filter applies.
            consulta = 
                    "SELECT "+
                    "AVG(DATEDIFF(DAY, PAR.FECHA, V.PARTOESPERADO)) " + 
                    " FROM VAMPP.VACA V " + 
                    "LEFT JOIN VAMPP.ANIMAL A ON V.IDANIMAL = A.ID " + 
                    "OUTER APPLY (SELECT MAX(P.FECHA) AS FECHA FROM VAMPP.PARTO P WHERE P.IDANIMAL = A.ID) PAR "+
                    "WHERE A.IDFINCA = :idFinca AND V.PARTOESPERADO IS NOT NULL AND PAR.FECHA IS NOT NULL";
            query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);
            // The query returns one scalar, so getSingleResult gives a single Object rather than
            // an array.
            Object obj = query.getSingleResult();
            elapsedTime = System.currentTimeMillis() - start;
            System.out.println("IEP esperado(): " + elapsedTime / 1000.0f);
            start = System.currentTimeMillis();
            // Positions 10 and 11 (IEP esperado, Edad primer parto).
            resultados.add(Util.convertirADouble(obj));
            resultados.add(edadpp);
            // Only the fourth element of the summary is read, so the list must have at least four
            // entries; its pregnancy rate, heat detection rate and days to first service fill
            // positions 12, 13 and 15.
            List<TasaPrenezModelo> listaTasaPrenez = tasaPrenezResumen(idFinca, fecha, pve, edadServicio);
            resultados.add(listaTasaPrenez.get(3).getTasaPrenez()); //TASA DE PREÑEZ
            resultados.add(listaTasaPrenez.get(3).getTasaDeteccionCelo());
            // Abortion rate for the window fills position 14, between detection rate and days to
            // first service.
            Double tasaAbortos = tasaAbortos(idFinca, fechaInicio, fecha);
            resultados.add(tasaAbortos);
            // doubleValue throws NullPointerException when days to first service is null, ending
            // the whole calculation through the catch.
            resultados.add(listaTasaPrenez.get(3).getDiasPrimerServicio().doubleValue());
            /*GESTACION PROMEDIO*/
            consulta = "SELECT AVG(GESTACION) "
                    + " FROM VAMPP.PARTO P "
                    + " LEFT JOIN VAMPP.ANIMAL A ON P.IDANIMAL = A.ID"
                    + " WHERE A.IDFINCA = :idFinca "
                    + "AND P.FECHA BETWEEN :fechaInicio AND :fecha";
            // Average of the stored gestation length over the farm's calvings in the window, for
            // position 16.
            query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);
            query.setParameter("fechaInicio", fechaInicio);
            query.setParameter("fecha", fecha);
            obj = query.getSingleResult();
            elapsedTime = System.currentTimeMillis() - start;
            System.out.println("Gestacion promedio(): " + elapsedTime / 1000.0f);
            start = System.currentTimeMillis();
            resultados.add(Util.convertirADouble(obj));
            /*NACIDOS MUERTOS%*/
            consulta = "SELECT SUM(CASE WHEN C.ID IS NOT NULL THEN 1 ELSE 0 END) AS TOTAL, "
                    + "SUM(CASE WHEN C.MUERTA = 1 THEN 1 ELSE 0 END) AS MUERTAS "
                    + "FROM VAMPP.CRIAS C"
                    + " LEFT JOIN VAMPP.PARTO P ON P.ID = C.IDPARTO"
                    + " WHERE P.IDANIMAL IN (SELECT ID FROM VAMPP.ANIMAL WHERE IDFINCA = :idFinca)"
                    + " AND P.FECHA BETWEEN :fechaInicio AND :fecha ";
            // Calves from farm calvings in the window: total count and count marked dead.
            query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);
            query.setParameter("fechaInicio", fechaInicio);
            query.setParameter("fecha", fecha);
            Object[] resultado = (Object[]) query.getSingleResult();
            Double totalNacidos = Util.convertirADouble(resultado[0]);
            Double nacidosMuertos = Util.convertirADouble(resultado[1]);
            // Stillbirth percentage for position 17: 3 dead of 60 calves gives 3 / 60 * 100 = 5.0.
            // When the dead count is null, 0 is recorded; the conditional widens the int 0 to
            // double before it is boxed.
            resultados.add((nacidosMuertos != null ? (nacidosMuertos / totalNacidos) * 100 : 0));
            /*GANANCIA PROMEDIO DIARIA*/
            consulta = "WITH PESOS AS ( "
                    + "SELECT "
                    + "P.IDANIMAL, "
                    + "P.FECHA, "
                    + "P.KILOS, "
                    + "LAG(P.FECHA) OVER (PARTITION BY P.IDANIMAL ORDER BY P.FECHA) AS FECHA_ANT, "
                    + "LAG(P.KILOS) OVER (PARTITION BY P.IDANIMAL ORDER BY P.FECHA) AS KILOS_ANT "
                    + "FROM VAMPP.PESOS P "
                    + "INNER JOIN VAMPP.ANIMAL A ON A.ID = P.IDANIMAL "
                    + "WHERE A.IDFINCA = :idFinca "
                    + "AND P.FECHA >= :fechaInicio "
                    + "AND P.FECHA < DATEADD(DAY, 1, :fecha)"
                    + ") "
                    + "SELECT "
                    + "AVG("
                    + "(KILOS - KILOS_ANT) * 1000.0 / NULLIF(DATEDIFF(DAY, FECHA_ANT, FECHA), 0)"
                    + ") AS PromedioGananciaGeneral_g_dia "
                    + "FROM PESOS "
                    + "WHERE FECHA_ANT IS NOT NULL";
            // Average daily weight gain in grams for position 18: within the window, LAG pairs
            // each weighing with the animal's previous one, and each interval gives (kilos -
            // previous kilos) * 1000 / days. From 300 kg to 330 kg in 40 days that is 30000 / 40 =
            // 750 g/day. NULLIF turns two weighings on one day into a NULL that AVG skips instead
            // of a division by zero; each animal's first weighing in the window has no predecessor
            // and is left out. The bound, one day past fecha with <, keeps weighings from fecha's
            // day.
            query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);
            query.setParameter("fechaInicio", fechaInicio);
            query.setParameter("fecha", fecha);
            obj = query.getSingleResult();
            resultados.add(Util.convertirADouble(obj));
            /*GANANCIA PROMEDIO DIARIA ANIMAL A LOS 205 DIAS*/
            consulta = "WITH Animales AS ( "
                    + "SELECT A.ID, A.NACIMIENTO, DATEADD(DAY, 205, A.NACIMIENTO) AS FECHA_OBJ "
                    + "FROM VAMPP.ANIMAL A "
                    + "WHERE A.IDFINCA = :idFinca"
                    + "), "
                    + "Candidato AS ("
                    + "SELECT A.ID AS IDANIMAL, Psel.FECHA, Psel.KILOS "
                    + "FROM Animales A "
                    + " OUTER APPLY ("
                    + "SELECT TOP (1) P1.FECHA, P1.KILOS "
                    + " FROM VAMPP.PESOS P1 "
                    + " WHERE P1.IDANIMAL = A.ID AND P1.FECHA <= A.FECHA_OBJ "
                    + " AND P1.FECHA >= :fechaInicio AND P1.FECHA <  DATEADD(DAY, 1, :fecha) "
                    + " ORDER BY P1.FECHA DESC"
                    + ") Pantes "
                    + " OUTER APPLY ( "
                    + " SELECT TOP (1) P2.FECHA, P2.KILOS "
                    + " FROM VAMPP.PESOS P2 "
                    + " WHERE P2.IDANIMAL = A.ID AND P2.FECHA >= A.FECHA_OBJ "
                    + " AND P2.FECHA >= :fechaInicio AND P2.FECHA < DATEADD(DAY, 1, :fecha) "
                    + " ORDER BY P2.FECHA ASC"
                    + ") Pdespues "
                    + " OUTER APPLY ( "
                    + " SELECT "
                    + " CASE WHEN Pantes.FECHA IS NULL THEN Pdespues.FECHA "
                    + " WHEN Pdespues.FECHA IS NULL THEN Pantes.FECHA "
                    + " WHEN DATEDIFF(DAY, Pantes.FECHA, A.FECHA_OBJ) <= DATEDIFF(DAY, A.FECHA_OBJ, Pdespues.FECHA) "
                    + " THEN Pantes.FECHA ELSE Pdespues.FECHA END AS FECHA, "
                    + " CASE WHEN Pantes.FECHA IS NULL THEN Pdespues.KILOS "
                    + " WHEN Pdespues.FECHA IS NULL THEN Pantes.KILOS "
                    + "WHEN DATEDIFF(DAY, Pantes.FECHA, A.FECHA_OBJ) "
                    + " <= DATEDIFF(DAY, A.FECHA_OBJ, Pdespues.FECHA) "
                    + " THEN Pantes.KILOS ELSE Pdespues.KILOS END AS KILOS"
                    + ") Psel "
                    + " WHERE Psel.FECHA IS NOT NULL"
                    + "), "
                    + " Ganancia205 AS ("
                    + "SELECT "
                    + "C.IDANIMAL, "
                    + "(C.KILOS - PA.KILOS) * 1000.0 / NULLIF(DATEDIFF(DAY, PA.FECHA, C.FECHA), 0) AS GANANCIA_205 "
                    + "FROM Candidato C "
                    + " OUTER APPLY ( "
                    + " SELECT TOP (1) PA.FECHA, PA.KILOS "
                    + " FROM VAMPP.PESOS PA "
                    + " WHERE PA.IDANIMAL = C.IDANIMAL AND PA.FECHA < C.FECHA "
                    + " ORDER BY PA.FECHA DESC"
                    + ") PA "
                    + "WHERE PA.FECHA IS NOT NULL"
                    + ") "
                    + "SELECT "
                    + "AVG(GANANCIA_205) AS PromedioGanancia205_g_dia "
                    + "FROM Ganancia205;";
            // Gain around day 205 of life, position 19: for each farm animal the target is birth
            // plus 205 days; among weighings in the window, the last on or before it and the first
            // on or after it are found, and the closer wins, a tie going to the earlier. The gain
            // is then taken from the animal's previous weighing, of any date. Weighings at days
            // 198 and 214: 7 < 9 picks 198; with 190 kg at day 170 and 212 kg at 198, (212 - 190)
            // * 1000 / 28 ≈ 785.7 g/day. Animals lacking either weighing drop out.
            query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);
            query.setParameter("fechaInicio", fechaInicio);
            query.setParameter("fecha", fecha);
            obj = query.getSingleResult();
            resultados.add(Util.convertirADouble(obj));
            /*PRODUCCION TOTAL*/
            consulta = "EXEC VAMPP.sp_ProduccionLechePromedios :idFinca, :fechaInicial, :fechaFinal";
            // Milk production figures come from a stored procedure; the dates are bound through
            // setDate rather than setParameter, and the hints allow up to 600 seconds, mark
            // results read-only and fetch 100 rows at a time.
            query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);
            setDate(query, "fechaInicial", fechaInicio);
            setDate(query, "fechaFinal", fecha);
            query.setHint("org.hibernate.timeout", 600);
            query.setHint("org.hibernate.readOnly", true);
            query.setHint("org.hibernate.fetchSize", 100);
            // Only the even columns 0 to 8 of the single result row are read, so it must have at
            // least nine columns; they feed positions 20 to 23, while days in lactation (column 8)
            // waits for position 25.
            Object[] produccion = (Object[]) query.getSingleResult();
            Double produccionTotal = Util.convertirADouble(produccion[0]);
            Double produccion305 = Util.convertirADouble(produccion[2]);
            Double kilosVacaDia = Util.convertirADouble(produccion[4]);
            Double kilosVacaIep = Util.convertirADouble(produccion[6]);
            Double diasLactancia = Util.convertirADouble(produccion[8]);
            resultados.add(produccionTotal);
            resultados.add(produccion305);
            resultados.add(kilosVacaDia);
            resultados.add(kilosVacaIep);
            /*LECHE POR DIA DE VIDA EN PROMEDIO*/
            consulta = "EXEC VAMPP.sp_PromedioKilosDiaVidaFinca :idFinca, :fechaFinal";
            // Lifetime production per day comes from a second procedure that takes only the end
            // date; of its first three columns only the first reaches resultados.
            query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);
            setDate(query, "fechaFinal", fecha);
            query.setHint("org.hibernate.timeout", 600);
            query.setHint("org.hibernate.readOnly", true);
            query.setHint("org.hibernate.fetchSize", 100);
            // The timer restarts here, so the printed time covers just this procedure call.
            start = System.currentTimeMillis();
            Object[] produccionVida = (Object[]) query.getSingleResult();
            elapsedTime = System.currentTimeMillis() - start;
            System.out.println("Produccion total/305/kg por dia/kg por iep(): " + elapsedTime / 1000.0f);
            Double kilosDiaVida = Util.convertirADouble(produccionVida[0]);
            Double kilosIepDiaVida = Util.convertirADouble(produccionVida[1]);
            Double kilosVaquillaDiaVida = Util.convertirADouble(produccionVida[2]);
            // Positions 24 (Leche/Dia de vida) and 25 (Dias lactancia promedio).
            resultados.add(kilosDiaVida);
            resultados.add(diasLactancia);
            /*Días promedio seca*/
            consulta = "SELECT AVG(DATEDIFF(DAY, S.FECHA, P.FECHA)) "
                    + "FROM VAMPP.SECADO S "
                    + "LEFT JOIN VAMPP.ANIMAL A ON S.IDANIMAL = A.ID "
                    + "LEFT JOIN VAMPP.PARTO P ON P.IDANIMAL = S.IDANIMAL AND P.NUMERO = S.LACTANCIA + 1 "
                    + "WHERE A.IDFINCA = :idFinca "
                    + "AND S.FECHA BETWEEN :fechaInicio AND :fecha";
            // Average dry days for position 26: for each drying dated in the window, days until
            // the calving that opens the next lactation (number = lactation + 1). A drying with no
            // later calving joins to NULL, which AVG skips.
            query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);
            query.setParameter("fechaInicio", fechaInicio);
            query.setParameter("fecha", fecha);
            obj = query.getSingleResult();
            elapsedTime = System.currentTimeMillis() - start;
            System.out.println("Dias seca promedio(): " + elapsedTime / 1000.0f);
            start = System.currentTimeMillis();
            resultados.add(Util.convertirADouble(obj));

            //Tipo de finca
            consulta = "SELECT TIPO FROM VAMPP.FINCA F WHERE F.ID = :idFinca ";
            // Farm type selects which goals apply: the code "L" maps to Lecheria and any other
            // value to Doble. A farm id with no row makes getSingleResult throw, which ends in the
            // catch.
            query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);
            obj = query.getSingleResult();
            String tipoFinca = obj.equals("L") ? "Lecheria" : "Doble";
            elapsedTime = System.currentTimeMillis() - start;
            System.out.println("Tipo de finca(): " + elapsedTime / 1000.0f);
            start = System.currentTimeMillis();
            // Goals for this farm and type, fetched once and shared by every comparison in the
            // loop.
            List<MetasModelo> metasFinca = servicioMetas.obtenerMetas(idFinca, tipoFinca);
            // One row per indicator, all stamped with fecha as the calculation date and taking
            // value i from resultados.
            for (int i = 0; i < parametros.length; i++) {
                ParametrosFinca fila = new ParametrosFinca();
                fila.setIdFinca(idFinca);
                fila.setNombre(parametros[i]);
                fila.setTipo(parametrosTipo[i]);
                fila.setFecha(fecha);
                fila.setValor(resultados.get(i));
                Integer idMeta = metas[i];
                /*Obtener meta y compararla con valor para mostrar semaforo*/
                if (idMeta > 0) {
                    // comparaMeta receives the goal id, all farm goals and the row, and works on
                    // the row before it is added to the list.
                    comparaMeta(idMeta, metasFinca, fila);
                }
                lista.add(fila);
            }
            elapsedTime = System.currentTimeMillis() - start;
            System.out.println("Metas comparar(): " + elapsedTime / 1000.0f);
            // The farm's stored parameters are replaced by those just calculated, which the screen reads back.
            servicioParametrosFinca.eliminarParametros(idFinca);
            lista.forEach(servicioParametrosFinca::guardar);
            // The loop adds one row per name, so with the 27 names this returns true on every run
            // that reaches here; false would need an empty name array.
            if(!lista.isEmpty()){
                return true;
            }
            return false;
        } catch (Exception ex) {
            // Any exception, from SQL errors to an index past the end of resultados, is recorded
            // through util and rethrown wrapped, so callers see one exception type with the cause
            // kept.
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }
}
