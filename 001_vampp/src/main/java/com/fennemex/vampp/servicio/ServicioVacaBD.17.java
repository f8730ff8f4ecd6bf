/*
 * Builds two herd-status reports for one farm over a date window: a rearing report split by sex
 * and a milk-production report split by lactation number. The rearing method assembles one native
 * SQL statement from common table expressions. When lots are chosen, it adds a lot filter whose
 * values come from valoresFiltro, then folds the fixed 14-row result into seven report lines. The
 * production method runs a stored procedure and spreads its first five result rows into five
 * columns across eleven lines, formatted by the two shared DecimalFormat fields. Both methods
 * record any failure through util and rethrow it as ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.EstadoGeneralHatoCrianzaModelo;
import com.fennemex.vampp.modelo.EstadoGeneralHatoProduccionModelo;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.persistence.Query;

public class ServicioVacaBD extends ServicioBase implements ServicioVaca {

	/**
	 * Used here only to record exceptions before rethrowing; the conversion helpers are called
	 * statically on Util.
	 */
	@Inject private Util util;

	/**
	 * Returns seven lines with female and male cells, each cell showing "value (count)".
	 * fechaFinal is inclusive because every date test uses DATEADD(DAY, 1, :fechaFinal) with a
	 * strict "<". tipoGrupoLote must be non-null because it is unboxed in the lot checks. If the
	 * lot filter is off, every animal of the farm counts. Calf stillbirths are never lot-filtered.
	 */
	@SuppressWarnings({ "unchecked", "unused" })
	@Override
      public List<EstadoGeneralHatoCrianzaModelo> estadoGeneralHatoCrianza(Integer idFinca, Date fechaInicio, Date fechaFinal,
      Boolean tipoGrupoLote, String filtroConsulta) {
      try {
         List<EstadoGeneralHatoCrianzaModelo> lista = new ArrayList<>();
         // Index i is the report line and also drives the row mapping below, so this order must
         // match the Orden sequence of IndicadoresBase. Entry 3 is filled from the Natimuertos
         // rows.
         String[] parametros = {
            "Peso al nacimiento",
            "Peso al destete",
            "Ganancia diaria de peso en gr. (<18 meses edad)",
            "Mortalidad < 24 horas",
            "Mortalidad < 30 días",
            "Mortalidad 30 días a 6 meses",
            "Mortalidad 6 meses a 1 año"
         };

         // Sexos maps animal type 1 to females and 4 to males. RangosMortalidad bands are
         // half-open [DiaInicio, DiaFin), so a death at exactly 30 days lands in '30 días a 6
         // meses'. IndicadoresBase fixes 14 ordered rows so the result shape never depends on the
         // data. Nacidos keeps only a weight recorded on the birth date itself.
         String consulta = "WITH "
            + "Sexos AS ("
            + " SELECT 1 AS IDTIPOANIMAL, 'Hembras' AS Sexo UNION ALL "
            + " SELECT 4, 'Machos'"
            + "), RangosMortalidad AS ("
            + " SELECT 1 AS Orden, '< 30 días' AS RangoEdad, 0 AS DiaInicio, 30 AS DiaFin UNION ALL "
            + " SELECT 2, '30 días a 6 meses', 30, 183 UNION ALL "
            + " SELECT 3, '6 meses a 1 año', 183, 365 "
            + "), IndicadoresBase AS ("
            + " SELECT 1 AS Orden, 'Peso promedio nacimiento' AS Indicador, 'Hembras' AS Sexo, "
            + " CAST(NULL AS VARCHAR(50)) AS RangoEdad "
            + " UNION ALL SELECT 2, 'Peso promedio nacimiento', 'Machos', NULL "
            + " UNION ALL SELECT 3, 'Peso promedio destete', 'Hembras', NULL "
            + " UNION ALL SELECT 4, 'Peso promedio destete', 'Machos', NULL "
            + " UNION ALL SELECT 5, 'Ganancia diaria gramos', 'Hembras', '< 18 meses' "
            + " UNION ALL SELECT 6, 'Ganancia diaria gramos', 'Machos', '< 18 meses' "
            + " UNION ALL SELECT 7, 'Natimuertos', 'Hembras', NULL "
            + " UNION ALL SELECT 8, 'Natimuertos', 'Machos', NULL "
            + " UNION ALL SELECT 9, 'Mortalidad', 'Hembras', '< 30 días' "
            + " UNION ALL SELECT 10, 'Mortalidad', 'Hembras', '30 días a 6 meses' "
            + " UNION ALL SELECT 11, 'Mortalidad', 'Hembras', '6 meses a 1 año' "
            + " UNION ALL SELECT 12, 'Mortalidad', 'Machos', '< 30 días' "
            + " UNION ALL SELECT 13, 'Mortalidad', 'Machos', '30 días a 6 meses' "
            + " UNION ALL SELECT 14, 'Mortalidad', 'Machos', '6 meses a 1 año' "
            + ")"
            + ","
            + "Nacidos AS ("
            + " SELECT A.ID, A.IDTIPOANIMAL, P.KILOS AS PESO_NACIMIENTO "
            + " FROM VAMPP.ANIMAL A "
            + " INNER JOIN VAMPP.PESOS P ON P.IDANIMAL = A.ID AND P.FECHA = A.NACIMIENTO "
            + " WHERE A.IDFINCA = :idFinca "
            + " AND A.IDTIPOANIMAL IN (1, 4) "
            + " AND A.NACIMIENTO >= :fechaInicial "
            + " AND A.NACIMIENTO < DATEADD(DAY, 1, :fechaFinal) ";
         // The lot clause must be appended before the CTE is closed by the next fragment. It uses
         // the same condition as the parameter binding below, so :lotes appears in the SQL exactly
         // when it is bound.
         if (tipoGrupoLote && filtroConsulta != null) {
            consulta += "AND A.LOTE IN (:lotes) ";
         }
         // Destetados selects animals by weaning date in the window, reaching the weaning record
         // through ANIMAL.IDDESTETE.
         consulta += "), Destetados AS ( "
            + " SELECT A.ID, A.IDTIPOANIMAL, D.PESO "
            + " FROM VAMPP.ANIMAL A "
            + " INNER JOIN VAMPP.DESTETE D ON D.ID = A.IDDESTETE "
            + " WHERE A.IDFINCA = :idFinca "
            + " AND A.IDTIPOANIMAL IN (1, 4) "
            + " AND D.FECHA >= :fechaInicial "
            + " AND D.FECHA < DATEADD(DAY, 1, :fechaFinal) ";
         if (tipoGrupoLote && filtroConsulta != null) {
            consulta += "AND A.LOTE IN (:lotes) ";
         }
         // Each weight taken in the window is paired with that animal's previous weight (PA).
         // Weights taken on or after the first service with LACTANCIA = 1 are dropped. Age is
         // measured at fechaInicial in month boundaries, so an animal aged 17 months on that date
         // qualifies for all its weights in the window.
         consulta += "), PesosPeriodo AS ( "
            + " SELECT A.ID, A.IDTIPOANIMAL, A.NACIMIENTO, P.FECHA, P.KILOS, "
            + " PA.FECHA AS FECHA_ANTERIOR, PA.KILOS AS KILOS_ANTERIOR "
            + " FROM VAMPP.ANIMAL A "
            + " INNER JOIN VAMPP.PESOS P ON P.IDANIMAL = A.ID "
            + " OUTER APPLY ( "
            + "  SELECT TOP 1 S.FECHA "
            + "  FROM VAMPP.SERVICIO S "
            + "  WHERE S.IDANIMAL = A.ID AND S.LACTANCIA = 1 "
            + "  ORDER BY S.FECHA ASC) SERV "
            + " OUTER APPLY ( "
            + " SELECT TOP 1 P2.FECHA, P2.KILOS "
            + " FROM VAMPP.PESOS P2 "
            + " WHERE P2.IDANIMAL = A.ID AND P2.FECHA < P.FECHA "
            + " ORDER BY P2.FECHA DESC "
            + ") PA "
            + " WHERE A.IDFINCA = :idFinca "
            + " AND A.IDTIPOANIMAL IN (1, 4) "
            + " AND P.FECHA >= :fechaInicial "
            + " AND P.FECHA < DATEADD(DAY, 1, :fechaFinal) "
            + " AND A.NACIMIENTO IS NOT NULL "
            + " AND DATEDIFF(MONTH, A.NACIMIENTO, :fechaInicial) < 18 "
            + " AND (SERV.FECHA IS NULL OR (P.FECHA < SERV.FECHA))";

         // Same guarded lot clause as in Nacidos, kept in step with the binding of :lotes.
         if (tipoGrupoLote && filtroConsulta != null) {
            consulta += "AND A.LOTE IN (:lotes) ";
         }
         // GPD turns each consecutive weight pair into grams per day; for example, 250 kg then 262
         // kg thirty days later gives 12 * 1000 / 30 = 400.00. CriasNacidas counts calves from
         // births in the window by the mother's farm. Mortalidad keeps exits with RAZON = 20 at
         // ages 0 to 364 days. In Resultados, each block starts from Sexos with a LEFT JOIN, so a
         // sex with no data still gets a row: count 0, value 0. For Natimuertos, Total is the
         // number of dead calves and Valor is the percentage of that sex's calves, e.g. 3 of 40
         // gives 7.50. In Mortalidad, Valor is simply the count. The final join treats a null
         // range on both sides as equal, and ORDER BY B.Orden gives the row order the Java loop
         // relies on.
         consulta += "), GPD AS ( "
            + " SELECT ID, IDTIPOANIMAL, "
            + " CAST(((KILOS - KILOS_ANTERIOR) * 1000.0) / NULLIF(DATEDIFF(DAY, FECHA_ANTERIOR, FECHA), 0) AS DECIMAL(18,2)) AS GRAMOS_DIA "
            + " FROM PesosPeriodo "
            + " WHERE KILOS_ANTERIOR IS NOT NULL AND FECHA_ANTERIOR IS NOT NULL AND FECHA_ANTERIOR < FECHA"
            + "), CriasNacidas AS ( "
            + " SELECT C.ID,C.SEXO,C.MUERTA "
            + " FROM VAMPP.PARTO P "
            + " INNER JOIN VAMPP.CRIAS C ON C.IDPARTO = P.ID "
            + " INNER JOIN VAMPP.ANIMAL MADRE ON MADRE.ID = P.IDANIMAL "
            + " WHERE MADRE.IDFINCA = :idFinca "
            + " AND P.FECHA >= :fechaInicial "
            + " AND P.FECHA < DATEADD(DAY, 1, :fechaFinal)), "
            + "Mortalidad AS ("
            + " SELECT A.ID, A.IDTIPOANIMAL, "
            + " DATEDIFF(DAY, A.NACIMIENTO, S.FECHA) AS EDAD_DIAS "
            + " FROM VAMPP.ANIMAL A "
            + " INNER JOIN VAMPP.SALIDA S ON S.ID = A.IDSALIDA "
            + " WHERE A.IDFINCA = :idFinca "
            + " AND A.IDTIPOANIMAL IN (1, 4) "
            + " AND S.RAZON = 20 "
            + " AND S.FECHA >= :fechaInicial "
            + " AND S.FECHA < DATEADD(DAY, 1, :fechaFinal) "
            + " AND A.NACIMIENTO IS NOT NULL "
            + " AND DATEDIFF(DAY, A.NACIMIENTO, S.FECHA) >= 0 "
            + " AND DATEDIFF(DAY, A.NACIMIENTO, S.FECHA) < 365 "
            + "), Resultados AS ("
            + "SELECT 'Peso promedio nacimiento' AS Indicador, SX.Sexo, CAST(NULL AS VARCHAR(50)) AS RangoEdad, "
            + "COUNT(N.ID) AS Total, CAST(ISNULL(AVG(CAST(N.PESO_NACIMIENTO AS DECIMAL(18,2))), 0) AS DECIMAL(18,2)) AS Valor "
            + "FROM Sexos SX LEFT JOIN Nacidos N ON N.IDTIPOANIMAL = SX.IDTIPOANIMAL GROUP BY SX.Sexo "
            + "UNION ALL SELECT  'Peso promedio destete', SX.Sexo, CAST(NULL AS VARCHAR(50)), COUNT(D.ID), "
            + "CAST(ISNULL(AVG(CAST(D.PESO AS DECIMAL(18,2))), 0) AS DECIMAL(18,2)) "
            + "FROM Sexos SX LEFT JOIN Destetados D ON D.IDTIPOANIMAL = SX.IDTIPOANIMAL AND D.PESO IS NOT NULL GROUP BY SX.Sexo "
            + "UNION ALL SELECT  'Ganancia diaria gramos', SX.Sexo, '< 18 meses', COUNT(G.ID), "
            + "CAST(ISNULL(AVG(G.GRAMOS_DIA), 0) AS DECIMAL(18,2)) "
            + "FROM Sexos SX LEFT JOIN GPD G ON G.IDTIPOANIMAL = SX.IDTIPOANIMAL GROUP BY SX.Sexo "
            + "UNION ALL SELECT  'Natimuertos', SX.Sexo, CAST(NULL AS VARCHAR(50)), "
            + "SUM(CASE WHEN C.MUERTA = 1 THEN 1 ELSE 0 END), "
            + "CAST(ISNULL(SUM(CASE WHEN C.MUERTA = 1 THEN 1 ELSE 0 END) * 100.0 / NULLIF(COUNT(C.ID), 0),0) AS DECIMAL(18,2)) "
            + "FROM Sexos SX LEFT JOIN CriasNacidas C ON (SX.IDTIPOANIMAL = 1 AND C.SEXO = 'H') OR (SX.IDTIPOANIMAL = 4 AND C.SEXO = 'M') GROUP BY SX.Sexo "
            + "UNION ALL "
            + "SELECT 'Mortalidad', SX.Sexo, R.RangoEdad, COUNT(M.ID), CAST(COUNT(M.ID) AS DECIMAL(18,2)) "
            + "FROM Sexos SX CROSS JOIN RangosMortalidad R "
            + "LEFT JOIN Mortalidad M ON M.IDTIPOANIMAL = SX.IDTIPOANIMAL AND M.EDAD_DIAS >= R.DiaInicio AND M.EDAD_DIAS < R.DiaFin "
            + "GROUP BY SX.Sexo, R.RangoEdad, R.Orden"
            + ") "
            + "SELECT B.Indicador, B.Sexo, B.RangoEdad, ISNULL(R.Total, 0) AS Total, ISNULL(R.Valor, 0) AS Valor "
            + "FROM IndicadoresBase B LEFT JOIN Resultados R ON R.Indicador = B.Indicador "
            + "AND R.Sexo = B.Sexo AND ISNULL(R.RangoEdad, '') = ISNULL(B.RangoEdad, '') "
            + "ORDER BY B.Orden";
         // em is inherited from ServicioBase; the statement runs as raw SQL, so the column order
         // of the final SELECT defines the Object[] layout.
         Query query = em.createNativeQuery(consulta);
         query.setParameter("idFinca", idFinca);
         query.setParameter("fechaInicial", fechaInicio);
         query.setParameter("fechaFinal", fechaFinal);
         // Binds the parsed lot names as a list so the IN clause receives one value per lot.
         if (tipoGrupoLote && filtroConsulta != null) {
            query.setParameter("lotes", valoresFiltro(filtroConsulta));
         }
         // Expected to hold 14 rows of (Indicador, Sexo, RangoEdad, Total, Valor); the loop reads
         // Total at index 3 and Valor at index 4.
         List<Object[]> resultado = query.getResultList();
         int indice = 0;

         // Report lines 0-3 read result row 2i for females and row 2i + 1 for males, following the
         // Hembras/Machos alternation in IndicadoresBase. Mortality lines 4-6 read row i + 4 for
         // females and row i + 7 for males, because those rows are grouped by sex.
         for (int i = 0; i < 7; i++) {
            EstadoGeneralHatoCrianzaModelo fila = new EstadoGeneralHatoCrianzaModelo();
            // Worked example: i = 2 reads rows 4 and 5 (weaning weight), while i = 5 reads rows 9
            // and 12 (females and males aged 30 days to 6 months).
            indice = i < 4 ? (i * 2) : (i + 4);
            Double valorHembras = Util.convertirADouble(resultado.get(indice)[4]);
            Integer numeroHembras = Util.convertirAInteger(resultado.get(indice)[3]);
            indice += i < 4 ? 1 : 3; // Avanza hasta la fila de los machos para llenar sus datos.
            Double valorMachos = Util.convertirADouble(resultado.get(indice)[4]);
            Integer numeroMachos = Util.convertirAInteger(resultado.get(indice)[3]);
            fila.setParametro(parametros[i]);
            if (numeroHembras != null && numeroHembras > 0) {
               fila.setHembras(
                  valorHembras.toString() + (i == 3 ? "%" : "")
                  + " (" + numeroHembras.toString() + ")"
               );
            }
            if (numeroMachos != null && numeroMachos > 0) {
               fila.setMachos(
                  valorMachos.toString() + (i == 3 ? "%" : "")
                  + " (" + numeroMachos.toString() + ")"
               );
            }
            lista.add(fila);
         }
         return lista;
      } catch (Exception ex) {
         util.guardarError(ex);
         throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
      }
   }

   /**
    * Splits a comma-separated lot list into values. Single quotes group text, so commas and spaces
    * inside quotes are kept, while whitespace outside quotes is dropped. Inside quotes, a doubled
    * quote yields one literal quote. Example: "'A', 'B,C', 'O''x'" gives [A, B,C, O'x], and "1, 2"
    * gives [1, 2]. A trailing comma yields a trailing empty element.
    */
   private static List<String> valoresFiltro(String filtro) {
      List<String> valores = new ArrayList<>();
      StringBuilder actual = new StringBuilder();
      boolean enComillas = false;
      for (int i = 0; i < filtro.length(); i++) {
         char c = filtro.charAt(i);
         if (c == '\'') {
            // The doubled-quote escape is only recognized while inside quotes; outside, two quotes
            // just toggle the state twice and add nothing.
            if (enComillas && i + 1 < filtro.length() && filtro.charAt(i + 1) == '\'') {
               actual.append('\'');
               i++;
            } else {
               enComillas = !enComillas;
            }
         } else if (c == ',' && !enComillas) {
            // The token is emitted at every unquoted comma, even when it is empty, so ",,"
            // produces empty elements.
            valores.add(actual.toString());
            actual.setLength(0);
         } else if (enComillas || !Character.isWhitespace(c)) {
            actual.append(c);
         }
      }
      // The final token has no comma after it, so it is added here; an empty filter therefore
      // still returns a list with one empty element.
      valores.add(actual.toString());
      return valores;
   }

   /**
    * Instance fields reused by every production call on this object. df1 keeps at most one decimal
    * (12.34 gives "12.3", 12.0 gives "12"), while df0 rounds to a whole number with
    * DecimalFormat's default half-even rounding (2.5 gives "2").
    */
   DecimalFormat df1 = new DecimalFormat("0.#");
   DecimalFormat df0 = new DecimalFormat("0");

	/**
	 * Returns eleven lines, each with five columns: first, second, third, fourth-or-later
	 * lactation, and total. The dates go through the inherited setDate helper rather than a plain
	 * setParameter. The stored procedure must return its rows in column order, since row position
	 * alone picks the column.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<EstadoGeneralHatoProduccionModelo> estadoGeneralHatoProduccion(Integer idFinca, Date fechaInicio, Date fechaFinal,
         Boolean tipoGrupoLote, String filtroConsulta) {
      try {
         List<EstadoGeneralHatoProduccionModelo> lista = new ArrayList<>();
         // Label i is filled from result column i + 1. Index 7 holds the 305-day production figure
         // and indexes 8 to 10 hold component percentages.
         String[] parametros = {
            "Total kilos",
            "Vacas lactantes",
            "Vacas secas",
            "Dias en producción",
            "Dias seca",
            "Promedio kg/hato/día",
            "Promedio kg/vaca/día",
            "Producción 305 (termiandas)",
            "% grasa",
            "% sólidos",
            "% proteina"
         };

         String consulta = "EXEC VAMPP.sp_ProduccionLechePromediosPorLactancia :idFinca, :fechaInicial, :fechaFinal";
         Query query = em.createNativeQuery(consulta);
         query.setParameter("idFinca", idFinca);
         setDate(query, "fechaInicial", fechaInicio);
         setDate(query, "fechaFinal", fechaFinal);
         // These are Hibernate-specific hints: a 600-second query timeout, a read-only result, and
         // JDBC fetches of 100 rows.
         query.setHint("org.hibernate.timeout", 600);
         query.setHint("org.hibernate.readOnly", true);
         query.setHint("org.hibernate.fetchSize", 100);

         List<Object[]> listaProduccion = query.getResultList();

         // All eleven lines are created up front so that each result row can fill one column
         // across all of them.
         for (int i = 0; i < 11; i++) {
            EstadoGeneralHatoProduccionModelo fila = new EstadoGeneralHatoProduccionModelo();
            fila.setParametro(parametros[i]);
            lista.add(fila);
         }

         // Cada fila del resultado llena una columna: primera, segunda, tercera, cuarta o más lactancia y total.
         for (int i = 0; i < listaProduccion.size(); i++) {
            // Column 0 of each result row is never read. Kilos, day counts, the herd average and
            // the 305-day figure use df0, while cow counts, the per-cow average and percentages
            // use df1. For example, 12345.67 total kilos becomes "12346", and a grease percentage
            // of 3.84 becomes "3.8". If fewer than five rows come back, the missing columns stay
            // unset.
            switch (i) {
               case 0:
                  lista.get(0).setPrimera(df0.format(Util.convertirADouble(listaProduccion.get(i)[1])));
                  lista.get(1).setPrimera(df1.format(Util.convertirADouble(listaProduccion.get(i)[2])));
                  lista.get(2).setPrimera(df1.format(Util.convertirADouble(listaProduccion.get(i)[3])));
                  lista.get(3).setPrimera(df0.format(Util.convertirADouble(listaProduccion.get(i)[4])));
                  lista.get(4).setPrimera(df0.format(Util.convertirADouble(listaProduccion.get(i)[5])));
                  lista.get(5).setPrimera(df0.format(Util.convertirADouble(listaProduccion.get(i)[6])));
                  lista.get(6).setPrimera(df1.format(Util.convertirADouble(listaProduccion.get(i)[7])));
                  lista.get(7).setPrimera(df0.format(Util.convertirADouble(listaProduccion.get(i)[8])));
                  lista.get(8).setPrimera(df1.format(Util.convertirADouble(listaProduccion.get(i)[9])));
                  lista.get(9).setPrimera(df1.format(Util.convertirADouble(listaProduccion.get(i)[10])));
                  lista.get(10).setPrimera(df1.format(Util.convertirADouble(listaProduccion.get(i)[11])));
                  break;
               case 1:
                  lista.get(0).setSegunda(df0.format(Util.convertirADouble(listaProduccion.get(i)[1])));
                  lista.get(1).setSegunda(df1.format(Util.convertirADouble(listaProduccion.get(i)[2])));
                  lista.get(2).setSegunda(df1.format(Util.convertirADouble(listaProduccion.get(i)[3])));
                  lista.get(3).setSegunda(df0.format(Util.convertirADouble(listaProduccion.get(i)[4])));
                  lista.get(4).setSegunda(df0.format(Util.convertirADouble(listaProduccion.get(i)[5])));
                  lista.get(5).setSegunda(df0.format(Util.convertirADouble(listaProduccion.get(i)[6])));
                  lista.get(6).setSegunda(df1.format(Util.convertirADouble(listaProduccion.get(i)[7])));
                  lista.get(7).setSegunda(df0.format(Util.convertirADouble(listaProduccion.get(i)[8])));
                  lista.get(8).setSegunda(df1.format(Util.convertirADouble(listaProduccion.get(i)[9])));
                  lista.get(9).setSegunda(df1.format(Util.convertirADouble(listaProduccion.get(i)[10])));
                  lista.get(10).setSegunda(df1.format(Util.convertirADouble(listaProduccion.get(i)[11])));
                  break;
               case 2:
                  lista.get(0).setTercera(df0.format(Util.convertirADouble(listaProduccion.get(i)[1])));
                  lista.get(1).setTercera(df1.format(Util.convertirADouble(listaProduccion.get(i)[2])));
                  lista.get(2).setTercera(df1.format(Util.convertirADouble(listaProduccion.get(i)[3])));
                  lista.get(3).setTercera(df0.format(Util.convertirADouble(listaProduccion.get(i)[4])));
                  lista.get(4).setTercera(df0.format(Util.convertirADouble(listaProduccion.get(i)[5])));
                  lista.get(5).setTercera(df0.format(Util.convertirADouble(listaProduccion.get(i)[6])));
                  lista.get(6).setTercera(df1.format(Util.convertirADouble(listaProduccion.get(i)[7])));
                  lista.get(7).setTercera(df0.format(Util.convertirADouble(listaProduccion.get(i)[8])));
                  lista.get(8).setTercera(df1.format(Util.convertirADouble(listaProduccion.get(i)[9])));
                  lista.get(9).setTercera(df1.format(Util.convertirADouble(listaProduccion.get(i)[10])));
                  lista.get(10).setTercera(df1.format(Util.convertirADouble(listaProduccion.get(i)[11])));
                  break;
               case 3:
                  lista.get(0).setCuartaMas(df0.format(Util.convertirADouble(listaProduccion.get(i)[1])));
                  lista.get(1).setCuartaMas(df1.format(Util.convertirADouble(listaProduccion.get(i)[2])));
                  lista.get(2).setCuartaMas(df1.format(Util.convertirADouble(listaProduccion.get(i)[3])));
                  lista.get(3).setCuartaMas(df0.format(Util.convertirADouble(listaProduccion.get(i)[4])));
                  lista.get(4).setCuartaMas(df0.format(Util.convertirADouble(listaProduccion.get(i)[5])));
                  lista.get(5).setCuartaMas(df0.format(Util.convertirADouble(listaProduccion.get(i)[6])));
                  lista.get(6).setCuartaMas(df1.format(Util.convertirADouble(listaProduccion.get(i)[7])));
                  lista.get(7).setCuartaMas(df0.format(Util.convertirADouble(listaProduccion.get(i)[8])));
                  lista.get(8).setCuartaMas(df1.format(Util.convertirADouble(listaProduccion.get(i)[9])));
                  lista.get(9).setCuartaMas(df1.format(Util.convertirADouble(listaProduccion.get(i)[10])));
                  lista.get(10).setCuartaMas(df1.format(Util.convertirADouble(listaProduccion.get(i)[11])));
                  break;
               case 4:
                  lista.get(0).setTotal(df0.format(Util.convertirADouble(listaProduccion.get(i)[1])));
                  lista.get(1).setTotal(df1.format(Util.convertirADouble(listaProduccion.get(i)[2])));
                  lista.get(2).setTotal(df1.format(Util.convertirADouble(listaProduccion.get(i)[3])));
                  lista.get(3).setTotal(df0.format(Util.convertirADouble(listaProduccion.get(i)[4])));
                  lista.get(4).setTotal(df0.format(Util.convertirADouble(listaProduccion.get(i)[5])));
                  lista.get(5).setTotal(df0.format(Util.convertirADouble(listaProduccion.get(i)[6])));
                  lista.get(6).setTotal(df1.format(Util.convertirADouble(listaProduccion.get(i)[7])));
                  lista.get(7).setTotal(df0.format(Util.convertirADouble(listaProduccion.get(i)[8])));
                  lista.get(8).setTotal(df1.format(Util.convertirADouble(listaProduccion.get(i)[9])));
                  lista.get(9).setTotal(df1.format(Util.convertirADouble(listaProduccion.get(i)[10])));
                  lista.get(10).setTotal(df1.format(Util.convertirADouble(listaProduccion.get(i)[11])));
                  break;
               // Result rows after the fifth are ignored, so only the first five rows returned by
               // the procedure reach the report.
               default:
                  break;
            }
         }

         return lista;
      } catch (Exception ex) {
         // Conversion or formatting failures on a result row land here too and are reported with
         // the same message as a failed query.
         util.guardarError(ex);
         throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
      }
   }

}
