/*
 * Runs two herd reports for one farm as native SQL Server queries and turns their raw rows into
 * figures for display. estadoGeneralHatoReproduccionConcepcion totals services and calving
 * intervals for animals whose latest service in a date window has '+' in its result or a calving
 * in its lactation, then turns the count into services per count. Its optional lot or group filter
 * goes through separarFiltro and marcadoresFiltro, which must agree on the filtro0, filtro1…
 * parameter names. estadoGeneralHatoInvMovil compares a period with the period before it,
 * averaging inventory at ten cut dates and counting exits, and maps the two result rows into
 * labeled models. Both methods log any failure through util and rethrow it wrapped in
 * ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.EstadoGeneralHatoInvMovilModelo;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.persistence.Query;

public class ServicioVacaBD extends ServicioBase implements ServicioVaca{
	
	@Inject
	private Util util;
	/**
	 * Formats report numbers with at most one decimal and no trailing zero, so 12.0 becomes "12"
	 * and 3.46 becomes "3.5". The one instance is shared by every call to
	 * estadoGeneralHatoInvMovil.
	 */
	DecimalFormat df1 = new DecimalFormat("0.#");
	
	/**
	 * Returns the one aggregate row, since the SELECT aggregates without GROUP BY. The row holds
	 * the mean interval, total services, and services per counted animal in place of the count.
	 * grupo "Vacas", "Primerizas" or "Novillas" narrows the latest service to lactation above 2,
	 * equal to 2, or equal to 1, and any other value leaves it open. With tipoGrupoLote true the
	 * filter matches A.LOTE; otherwise it matches VG.GRUPO through ANALISIS.
	 */
	public List<Object[]> estadoGeneralHatoReproduccionConcepcion(Integer idFinca, Date fechaInicio, Date fechaFinal, String grupo, Boolean tipoGrupoLote, String filtroConsulta){		
		List<Object[]> lista = new ArrayList<Object[]>();
		
		try {
			// ULTSER takes each animal's most recent service in the window, skipping services
			// dated before its purchase, paired with the calving that has the same lactation
			// number. The grupo clause is appended next so it lands inside that subquery, before
			// its ORDER BY.
			String consulta = "SELECT "
					+ "CAST(SUM(PAR.SUM_INTPC) * 1.0 / "
					+ "NULLIF(SUM(PAR.CANT_INTPC), 0) AS DECIMAL(10,2)) AS INTPCP, "
					+ "SUM(SERVS.TOTAL) AS TOTSER, "
					+ "COUNT(*) AS TOTCON "
					+ "FROM VAMPP.ANIMAL A "

					+ "LEFT JOIN VAMPP.COMPRA C "
					+ "ON C.ID = A.IDCOMPRA "

					+ "OUTER APPLY ("
					+ "SELECT TOP 1 S.LACTANCIA, S.RESULTADO, S.FECHA, P.FECHA AS FECHAPAR, A.CODIGO "
					+ " FROM VAMPP.SERVICIO S "
					+ " LEFT JOIN VAMPP.PARTO P ON P.IDANIMAL = S.IDANIMAL "
					+ "AND P.NUMERO = S.LACTANCIA "
					+ " WHERE S.IDANIMAL = A.ID "
					+ "AND S.ESSERVICIO = 1 "
					+ "AND (C.FECHA IS NULL OR C.FECHA <= S.FECHA) "
					+ " AND S.FECHA BETWEEN :fechaInicio AND :fechaFinal ";
			if (grupo.equals("Vacas")) {consulta += "AND S.LACTANCIA > 2 ";}
			else if(grupo.equals("Primerizas")) {consulta += "AND S.LACTANCIA = 2 ";}
			else if(grupo.equals("Novillas")) {consulta += "AND S.LACTANCIA = 1 ";}
			// SERVS counts the services in ULTSER's lactation up to that service. PAR covers each
			// calving inside the window: it takes the days to the latest service of the next
			// lactation, where that service has '+' or was followed by a calving, and sums and
			// counts them. NULLIF makes INTPCP NULL instead of failing when the count is zero. For
			// example, intervals of 80 and 100 give 180 / 2 = 90.00.
			consulta += " ORDER BY S.FECHA DESC"
					+ ") ULTSER "

					+ "OUTER APPLY ("
					+ "SELECT COUNT(*) AS TOTAL FROM VAMPP.SERVICIO "
					+ "WHERE IDANIMAL = A.ID "
					+ " AND LACTANCIA = ULTSER.LACTANCIA AND ESSERVICIO = 1 "
					+ " AND FECHA <= ULTSER.FECHA) SERVS "

					+ "OUTER APPLY (SELECT TOP 1 FECHA, DATEDIFF(DAY, FECHA, ULTSER.FECHA) AS INTPC "
					+ " FROM VAMPP.PARTO WHERE IDANIMAL = A.ID AND NUMERO = ULTSER.LACTANCIA -1 "
					+ " AND (ULTSER.RESULTADO LIKE '%+%' OR ULTSER.FECHAPAR IS NOT NULL)) PANT "

					+ "OUTER APPLY ("
					
					+ " SELECT "
					+ "SUM(X.INTPC) AS SUM_INTPC, "
					+ " COUNT(*) AS CANT_INTPC "
					+ " FROM "
					+ "(SELECT "
					+ "PA.NUMERO, "
					+ "DATEDIFF(DAY, PA.FECHA, SP.FECHA) AS INTPC "
					
					+ "FROM VAMPP.PARTO PA "
					+ "	OUTER APPLY ("
					+ "SELECT TOP 1 S.FECHA, S.RESULTADO "
					+ "FROM VAMPP.SERVICIO S "
					+ "WHERE S.IDANIMAL = PA.IDANIMAL "
					+ "AND S.LACTANCIA = PA.NUMERO + 1 "
					+ "AND S.ESSERVICIO = 1 AND (C.FECHA IS NULL OR S.FECHA >= C.FECHA) "
					+ "ORDER BY S.FECHA DESC) SP "
					+ "LEFT JOIN VAMPP.PARTO PP ON PP.IDANIMAL = PA.IDANIMAL "
					+ "AND PP.NUMERO = PA.NUMERO + 1 "
					+ "WHERE PA.IDANIMAL = A.ID AND PA.FECHA BETWEEN :fechaInicio AND :fechaFinal "
					+ "AND SP.FECHA IS NOT NULL "
					+ "AND (SP.RESULTADO LIKE '%+%' OR PP.FECHA IS NOT NULL)) X "				
					+ ") PAR ";						
			
		    // The ANALISIS join has to be added before the WHERE clause, because the VG.GRUPO
		    // condition appended further down refers to its alias.
		    if(!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
		    	consulta += "LEFT OUTER JOIN VAMPP.ANALISIS VG ON A.ID = VG.IDANIMAL ";		    	
		    }
		    
			// Only animals whose latest service has '+' in its result or a calving recorded for
			// its lactation remain, and these rows are what COUNT(*) counts as TOTCON.
			consulta += "WHERE A.IDFINCA = :idFinca AND (ULTSER.RESULTADO LIKE '%+%' OR ULTSER.FECHAPAR IS NOT NULL) ";
			
						
		    //Se acondiciona el filtro
		    List<String> valoresFiltro = new ArrayList<String>();
		    // Without a filter, valoresFiltro stays empty, so the binding loop below sets no
		    // filtro parameters.
		    if(filtroConsulta != null && !filtroConsulta.isEmpty()) {
		    	valoresFiltro = separarFiltro(filtroConsulta);
		    }
		    
		    if(tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {			    	
		        // The placeholders come from the same list the binding loop walks, so every
		        // :filtroN in the SQL has a value bound to it.
		        consulta += " AND A.LOTE IN (" + marcadoresFiltro(valoresFiltro) + ") ";
		    }
		    
		    if(!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {			    	
		    	consulta += " AND VG.GRUPO IN (" + marcadoresFiltro(valoresFiltro) + ") ";		    	 
			}
		        					
	        Query query = em.createNativeQuery(consulta);
	        query.setParameter("idFinca", idFinca);
	        query.setParameter("fechaInicio", fechaInicio);
	        query.setParameter("fechaFinal", fechaFinal);
	        for (int i = 0; i < valoresFiltro.size(); i++) {
	        	query.setParameter("filtro" + i, valoresFiltro.get(i));
	        }
	        lista = query.getResultList();
	        
	        Integer servicios = 0; 
	    	Integer intPartoConc = 0;
	    	Double  concepciones = 0.0;
	    	// Of the three columns, only TOTSER and TOTCON feed the rewrite; row[2] is replaced in
	    	// place in the returned list.
	    	for (Object[] row: lista)	    	
	    	{           
	    		//Se calcula el numero de servicios por concepcion
	    		intPartoConc = Util.convertirAInteger(row[0]);
		    	servicios = Util.convertirAInteger(row[1]);
		    	concepciones = Util.convertirADouble(row[2]);
		    		
		    	if (servicios != null && concepciones != null) {
		    		// The Integer is unboxed and divided by a Double, so the division is floating
		    		// point. For example, 45 services over 20 gives 2.25, not 2.
		    		Double spc = servicios / concepciones;
		    		row[2] = spc;
		    	}	    		
	    	}
	    				
			return lista;
		} catch (Exception ex) { 
			// The error is stored first and then rethrown with the original as its cause, so
			// callers see one exception type for any failure.
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurri\u00f3 un error ejecutando la consulta", ex);
		}
		
	}
	
	/**
	 * Splits a comma-separated filter into values, trimming each piece. A piece wrapped in single
	 * quotes loses them and has doubled quotes undone, so "'A', B ,'O''K'" yields A, B and O'K.
	 */
	private static List<String> separarFiltro(String filtro) {
		List<String> valores = new ArrayList<String>();
		for (String valor : filtro.split(",")) {
			String v = valor.trim();
			if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'")) {
				v = v.substring(1, v.length() - 1).replace("''", "'");
			}
			valores.add(v);
		}
		return valores;
	}
	
	/**
	 * Builds one named placeholder per value, numbered by list position; three values give
	 * ":filtro0, :filtro1, :filtro2", ready to sit inside IN ( ).
	 */
	private static String marcadoresFiltro(List<String> valores) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < valores.size(); i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(":filtro").append(i);
		}
		return sb.toString();
	}
	
	/**
	 * Returns seven models in the order of parametros, each holding the current and previous
	 * period value formatted by df1.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<EstadoGeneralHatoInvMovilModelo> estadoGeneralHatoInvMovil(Integer idFinca, Date fechaInicial, Date fechaFinal, Boolean tipoGrupoLote, String filtroConsulta){		
		
		try {
		    List<EstadoGeneralHatoInvMovilModelo> lista = new ArrayList<>();
		    String[] parametros = {
		        "Reemplazos < 6 meses",
		        "Reemplazos 6-18 meses",
		        "Novillas pre\u00f1adas",
		        "Vacas <100 d\u00edas gestaci\u00f3n",
		        "Vacas 100-200 d\u00edas gestaci\u00f3n",
		        "Vacas >200 d\u00edas gestaci\u00f3n",
		        "Ventas"
		    };

		    // Calcular días del período PRINCIPAL
		    Integer diasPeriodo = (int) Util.obtenerDiferenciaDeDiasEntreFechas(fechaInicial, fechaFinal);

		    // Crear el período ANTERIOR que termina 1 día antes del inicio actual
		    Date fechaInicialAnterior = util.sumarRestarDias(fechaInicial, -diasPeriodo);
		    // The previous window is computed from fechaInicial with util.sumarRestarDias, using
		    // diasPeriodo for its start and -1 for its end.
		    Date fechaFinalAnterior = util.sumarRestarDias(fechaInicial, -1);

		    // MiniPeriodos sets ten cut dates per period at FechaInicial + (N * diasPeriodo) / 10
		    // - 1, with integer division; for 30 days they fall on start+2, start+5 … start+29. At
		    // each cut, InventarioMini counts farm animals born by then that have no exit or leave
		    // after it. Ages use DATEDIFF in months, which counts month boundaries crossed.
		    // Gestation bands use the days since the latest service up to the cut that has '+' in
		    // its result. VentasPeriodo counts type-1 exits with the listed reasons dated inside
		    // each whole period.
		    String consulta = 
		        "WITH PeriodosBase AS ( " +
		        "    SELECT " +
		        "        'ANTERIOR' AS Periodo, " +
		        "        :fechaInicialAnterior AS FechaInicial, " +
		        "        :fechaFinalAnterior AS FechaFinal " +
		        "    UNION ALL " +
		        "    SELECT " +
		        "        'ACTUAL', " +
		        "        :fechaInicial, " +
		        "        :fechaFinal), " +

		        // Solo 10 mini períodos
		        "Numeros AS ( " +
		        "    SELECT 1 AS N UNION ALL SELECT 2 UNION ALL SELECT 3 UNION ALL SELECT 4 UNION ALL SELECT 5 " +
		        "    UNION ALL SELECT 6 UNION ALL SELECT 7 UNION ALL SELECT 8 UNION ALL SELECT 9 UNION ALL SELECT 10), " +

		        // Los 10 mini-períodos
		        "MiniPeriodos AS ( " +
		        "    SELECT " +
		        "        PB.Periodo, " +
		        "        N.N AS MiniPeriodo, " +
		        "        DATEADD(DAY, -1, DATEADD(DAY, (N.N * :diasPeriodo) / 10, PB.FechaInicial)) AS FechaCorte " +
		        "    FROM PeriodosBase PB " +
		        "    CROSS JOIN Numeros N), " +

		        // Inventario por mini-período
		        "InventarioMini AS ( " +
		        "    SELECT " +
		        "        MP.Periodo, " +
		        "        MP.MiniPeriodo, " +
		        "        SUM(CASE  " +
		        "            WHEN A.IDTIPOANIMAL = 1  " +
		        "            AND DATEDIFF(MONTH, A.NACIMIENTO, MP.FechaCorte) < 6 " +
		        "           THEN 1 ELSE 0 END) AS HembrasMenos6Meses, " +
		        "        SUM(CASE  " +
		        "            WHEN A.IDTIPOANIMAL = 1  " +
		        "            AND DATEDIFF(MONTH, A.NACIMIENTO, MP.FechaCorte) >= 6  " +
		        "            AND DATEDIFF(MONTH, A.NACIMIENTO, MP.FechaCorte) < 18 " +
		        "           THEN 1 ELSE 0 END) AS Hembras6a18Meses, " +
		        "        SUM(CASE " +
		        "            WHEN A.IDTIPOANIMAL = 1  " +
		        "            AND ISNULL(V.NUMEROPARTOS, 0) = 0  " +
		        "            AND US.RESULTADO LIKE '%+%' " +
		        "           THEN 1 ELSE 0 END) AS NovillasPrenadas, " +
		        "        SUM(CASE " +
		        "            WHEN ISNULL(V.NUMEROPARTOS, 0) > 0  " +
		        "            AND US.RESULTADO LIKE '%+%'  " +
		        "            AND DATEDIFF(DAY, US.FECHA, MP.FechaCorte) BETWEEN 0 AND 100 " +
		        "           THEN 1 ELSE 0 END) AS VacasGestacionMenos100, " +
		        "        SUM(CASE " +
		        "            WHEN ISNULL(V.NUMEROPARTOS, 0) > 0  " +
		        "            AND US.RESULTADO LIKE '%+%'  " +
		        "            AND DATEDIFF(DAY, US.FECHA, MP.FechaCorte) BETWEEN 101 AND 200 " +
		        "           THEN 1 ELSE 0 END) AS VacasGestacion101a200, " +
		        "        SUM(CASE " +
		        "            WHEN ISNULL(V.NUMEROPARTOS, 0) > 0  " +
		        "            AND US.RESULTADO LIKE '%+%'  " +
		        "            AND DATEDIFF(DAY, US.FECHA, MP.FechaCorte) > 200 " +
		        "           THEN 1 ELSE 0 END) AS VacasGestacionMas200 " +
		        "    FROM MiniPeriodos MP " +
		        "    INNER JOIN VAMPP.ANIMAL A  " +
		        "        ON A.IDFINCA = :idFinca " +
		        "      AND A.NACIMIENTO <= MP.FechaCorte " +
		        "    LEFT JOIN VAMPP.VACA V  " +
		        "        ON V.IDANIMAL = A.ID " +
		        "    OUTER APPLY (  " +
		        "        SELECT TOP 1 " +
		        "            S.FECHA, " +
		        "            S.RESULTADO " +
		        "        FROM VAMPP.SERVICIO S " +
		        "        WHERE S.IDANIMAL = A.ID  " +
		        "          AND S.FECHA <= MP.FechaCorte " +
		        "        ORDER BY S.FECHA DESC  " +
		        "    ) US " +
		        "    LEFT JOIN VAMPP.SALIDA SA  " +
		        "        ON SA.ID = A.IDSALIDA " +
		        "    WHERE A.IDSALIDA IS NULL  " +
		        "       OR SA.FECHA > MP.FechaCorte " +
		        "    GROUP BY  " +
		        "        MP.Periodo,  " +
		        "        MP.MiniPeriodo), " +

		        // Ventas por período completo
		        "VentasPeriodo AS ( " +
		        "    SELECT " +
		        "        PB.Periodo, " +
		        "        COUNT(A.ID) AS VentaAnimales " +
		        "    FROM PeriodosBase PB " +
		        "    INNER JOIN VAMPP.ANIMAL A " +
		        "        ON A.IDFINCA = :idFinca " +
		        "		AND A.IDTIPOANIMAL = 1 " +
		        "    INNER JOIN VAMPP.SALIDA SA " +
		        "        ON SA.ID = A.IDSALIDA " +
		        "       AND SA.FECHA >= PB.FechaInicial " +
		        "       AND SA.FECHA <= PB.FechaFinal " +
		        "       AND SA.RAZON IN (30, 32, 33) " +
		        "    GROUP BY " +
		        "        PB.Periodo) " +

		        // Agregación final
		        "SELECT  " +
		        "    ISNULL(AVG(CAST(I.HembrasMenos6Meses AS DECIMAL(18,2))), 0) AS HembrasMenos6Meses, " +
		        "    ISNULL(AVG(CAST(I.Hembras6a18Meses AS DECIMAL(18,2))), 0) AS Hembras6a18Meses, " +
		        "    ISNULL(AVG(CAST(I.NovillasPrenadas AS DECIMAL(18,2))), 0) AS NovillasPrenadas, " +
		        "    ISNULL(AVG(CAST(I.VacasGestacionMenos100 AS DECIMAL(18,2))), 0) AS VacasGestacionMenos100, " +
		        "    ISNULL(AVG(CAST(I.VacasGestacion101a200 AS DECIMAL(18,2))), 0) AS VacasGestacion101a200, " +
		        "    ISNULL(AVG(CAST(I.VacasGestacionMas200 AS DECIMAL(18,2))), 0) AS VacasGestacionMas200, " +
		        "    ISNULL(MAX(VP.VentaAnimales), 0) AS VentaAnimales " +
		        "FROM PeriodosBase PB " +
		        "LEFT JOIN InventarioMini I " +
		        "    ON I.Periodo = PB.Periodo " +
		        "LEFT JOIN VentasPeriodo VP  " +
		        "    ON VP.Periodo = PB.Periodo " +
		        "GROUP BY  " +
		        "    PB.Periodo " +
		        "ORDER BY  " +
		        "    CASE PB.Periodo " +
		        "        WHEN 'ANTERIOR' THEN 1 " +
		        "        WHEN 'ACTUAL' THEN 2 " +
		        "    END";

		    // Ejecutar y mapear
		    Query query = em.createNativeQuery(consulta);
		    // diasPeriodo is bound as an integer, which is what makes the cut-date division in SQL
		    // drop its fraction.
		    query.setParameter("idFinca", idFinca);
		    query.setParameter("fechaInicial", fechaInicial);
		    query.setParameter("fechaFinal", fechaFinal);
		    query.setParameter("fechaInicialAnterior", fechaInicialAnterior);
		    query.setParameter("fechaFinalAnterior", fechaFinalAnterior);
		    query.setParameter("diasPeriodo", diasPeriodo);

		    // The final SELECT groups the two PeriodosBase rows through left joins, so it yields
		    // exactly two rows, ANTERIOR first and then ACTUAL. Each inventory column is cast to
		    // decimal before AVG so the ten-cut average keeps its fraction, and ISNULL gives 0
		    // when a period has no inventory. VentaAnimales repeats on all ten joined rows, so MAX
		    // returns it once.
		    List<Object[]> resultado = query.getResultList();

		    // Mapear resultados
		    Object[] anterior = resultado.get(0);
		    Object[] actual = resultado.get(1);

		    // Column i of each row matches label i in parametros; both hold seven entries in the
		    // same order, ending with the exit count.
		    for (int i = 0; i < parametros.length; i++) {
		        EstadoGeneralHatoInvMovilModelo fila = new EstadoGeneralHatoInvMovilModelo();
		        fila.setParametro(parametros[i]);
		        fila.setActual(df1.format(actual[i]));
		        fila.setAnterior(df1.format(anterior[i]));
		        lista.add(fila);
		    }

		    return lista;

		} catch (Exception ex) { 
		    util.guardarError(ex);
		    throw new ServicioExcepcion("Ocurri\u00f3 un error ejecutando la consulta", ex);
		}
	}
}
