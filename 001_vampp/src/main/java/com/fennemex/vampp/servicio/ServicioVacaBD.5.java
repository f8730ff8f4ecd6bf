/*
 * Builds native SQL reports over cows of one farm: cows whose last service makes a heat return
 * due, cows with no observed heat after calving, and recently calved cows. Each public query
 * method appends SQL pieces to a string, optionally adding a lot or group filter whose values come
 * from valoresFiltro and are bound as numbered parameters through marcadoresFiltro and
 * asignarFiltro. Each method then runs the query through the inherited em, maps each Object[] row
 * by column position into a model object, and returns the list. Any failure is logged through
 * util.guardarError and rethrown wrapped in ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.NoObservadasCeloModelo;
import com.fennemex.vampp.modelo.RecienParidasModelo;
import com.fennemex.vampp.modelo.RetornoCeloModelo;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.persistence.Query;

/**
 * Stateless apart from the injected util, so the methods do not share data between calls.
 */
public class ServicioVacaBD extends ServicioBase implements ServicioVaca {


	/**
	 * Injected helper used for date arithmetic, date comparison and error logging.
	 */
	@Inject
	private Util util;

	/**
	 * Splits a comma list, trims each item, strips one pair of surrounding single quotes and turns
	 * doubled quotes into one. Empty items are dropped, so "'A', 'O''B',,x" gives [A, O'B, x], and
	 * null or "" gives an empty list.
	 */
	private List<String> valoresFiltro(String filtro) {
		List<String> valores = new ArrayList<String>();
		if (filtro == null || filtro.isEmpty())
			return valores;
		for (String valor : filtro.split(",")) {
			valor = valor.trim();
			if (valor.length() >= 2 && valor.startsWith("'") && valor.endsWith("'"))
				valor = valor.substring(1, valor.length() - 1).replace("''", "'");
			if (!valor.isEmpty())
				valores.add(valor);
		}
		return valores;
	}

	/**
	 * Builds one named placeholder per value, e.g. 3 gives ":filtro0, :filtro1, :filtro2", for use
	 * inside an IN list.
	 */
	private String marcadoresFiltro(int cantidad) {
		StringBuilder marcadores = new StringBuilder();
		for (int i = 0; i < cantidad; i++) {
			if (i > 0)
				marcadores.append(", ");
			marcadores.append(":filtro").append(i);
		}
		return marcadores.toString();
	}

	/**
	 * Binds filtroN to the Nth value, matching the names marcadoresFiltro produced for the same
	 * list size.
	 */
	private void asignarFiltro(Query query, List<String> valores) {
		for (int i = 0; i < valores.size(); i++)
			query.setParameter("filtro" + i, valores.get(i));
	}


	/**
	 * Reports cows whose latest service in the current lactation (LACTANCIA = NUMEROPARTOS + 1)
	 * has no positive result and falls in a window before fechaActual, with the expected heat
	 * dates 21 and 42 days after it.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<RetornoCeloModelo> consultarRetornoCelo(Integer idFinca, Date fechaActual,
			Integer intervaloListaAccion, Boolean tipoGrupoLote,
			String filtroConsulta, Boolean torosPorNombre) {
		
		List<RetornoCeloModelo> listaCelosEsperados = new ArrayList<RetornoCeloModelo>();
		List<String> filtros = valoresFiltro(filtroConsulta);
		try
		{		 

			// SEC counts the actual services (ESSERVICIO = 1) of the current lactation; REP takes
			// the latest reproductive exam on or after the service date and more than 20 days
			// before fechaActual.
			String consulta="SELECT A.ID, A.CODIGO, A.NOMBRE, V.NUMEROPARTOS, SE.FECHA , SE.IDTORO, SE.IDEMBRION, (SELECT COUNT(*) NSERV FROM VAMPP.SERVICIO SC WHERE SC.IDANIMAL = A.ID AND SC.LACTANCIA = (V.NUMEROPARTOS + 1) AND SC.ESSERVICIO = 1) SEC, SE.CODIGOTORO, SE.CODIGOEMBRION, REP.FECHA AS FECHAREP, REP.CODIGO AS CODIGOREP, CODIGODIAG, DATEADD(DAY, 21, SE.FECHA) AS CELO3SEM, DATEADD(DAY, 42, SE.FECHA) AS CELO6SEM, SE.NOMBRETORO "
					+ "FROM VAMPP.ANIMAL A "+
					"LEFT OUTER JOIN VAMPP.VACA V ON A.ID = V.IDANIMAL "+
					"OUTER APPLY (SELECT TOP 1 S.FECHA, S.RESULTADO, S.IDTORO, S.IDEMBRION, S.ESSERVICIO, ANT.CODIGO AS CODIGOTORO, EMB.CODIGO AS CODIGOEMBRION, ANT.NOMBRE AS NOMBRETORO "+
					"FROM VAMPP.SERVICIO S "+
					"LEFT JOIN VAMPP.ANIMAL ANT ON ANT.ID = S.IDTORO "+
					"LEFT JOIN VAMPP.EMBRION EMB ON EMB.ID = S.IDEMBRION "+
					"WHERE S.IDANIMAL = V.IDANIMAL AND S.LACTANCIA = (V.NUMEROPARTOS + 1) "+
					"ORDER  BY S.FECHA DESC) SE "+
					"OUTER APPLY (SELECT TOP 1 R.FECHA, E.CODIGO, D.Codigo AS CODIGODIAG FROM VAMPP.REPRODUCTIVO R "+
					"INNER JOIN VAMPP.DIAGNOSTICOREPRODUCTIVO DR ON DR.IDREPRODUCTIVO = R.ID "+
					"INNER JOIN VAMPP.DIAGNOSTICO D ON D.ID = DR.IDDIAGNOSTICO "+
					"INNER JOIN VAMPP.EXAMEN E ON E.ID = D.IDEXAMEN "+ 
					"WHERE R.IDANIMAL = A.ID AND R.FECHA < DATEADD(DAY, -20, :fechaActual) AND R.FECHA >= SE.FECHA ORDER BY R.FECHA DESC) REP "; 
				
			// The ANALISIS join is added only for a group filter, since only VG.GRUPO needs it and
			// an unconditional left join could repeat a cow once per analysis row.
			if (!tipoGrupoLote && filtroConsulta!=null && !filtroConsulta.isEmpty())
				consulta+="LEFT OUTER JOIN VAMPP.ANALISIS VG  ON A.ID = VG.IDANIMAL ";
			
			// With intervaloListaAccion = 3, the service must fall after fechaActual - 49 days and
			// before fechaActual - 18 days, so a 21-day return is at most 3 days away or already
			// past.
			consulta+="WHERE A.IDFINCA = :idFinca AND A.IDSALIDA IS NULL AND V.ABIERTA IS NULL AND "+
			"(SE.RESULTADO IS NULL OR SE.RESULTADO NOT LIKE '%+%') AND SE.FECHA < DATEADD(DAY, -(21-:intervaloListaAccion),:fechaActual) AND SE.FECHA > DATEADD(DAY, -49, :fechaActual) ";
		 
			// tipoGrupoLote true filters by A.LOTE, false by VG.GRUPO; both use the same parsed
			// filtros.
			if (tipoGrupoLote && filtroConsulta!=null && !filtroConsulta.isEmpty())
				consulta+="AND A.LOTE IN (" + marcadoresFiltro(filtros.size()) + ") ";
						 					
			if (!tipoGrupoLote && filtroConsulta!=null && !filtroConsulta.isEmpty())
				consulta+="AND VG.GRUPO IN (" + marcadoresFiltro(filtros.size()) + ") "; 
			
		    // Oldest service first, then codes by length and text, so shorter numeric-like codes
		    // sort before longer ones.
		    consulta+="ORDER BY SE.FECHA ASC, LEN(A.CODIGO) ASC, A.CODIGO ASC; ";
		     
			
			Query query = em.createNativeQuery(consulta);	 
			query.setParameter("fechaActual", fechaActual);
			query.setParameter("intervaloListaAccion", intervaloListaAccion);
			asignarFiltro(query, filtros);
			query.setParameter("idFinca", idFinca);
			
			List<Object[]> listaVacas  =  (List<Object[]>) query.getResultList();
			RetornoCeloModelo lista;
			Date limiteCelo=null;
			
			// Column positions: 0 ID, 1 CODIGO, 2 NOMBRE, 3 NUMEROPARTOS, 4 service date, 5
			// IDTORO, 6 IDEMBRION, 7 SEC, 8 bull code, 9 embryo code, 10 exam date, 11 exam code,
			// 12 diagnosis code, 13 and 14 the 21 and 42 day dates, 15 bull name.
			for(Object[] listaObjetos : listaVacas)
			{ 
				lista = new RetornoCeloModelo(); 
				Integer idToro=aInteger(listaObjetos[5]);
				Integer idEmbrion=aInteger(listaObjetos[6]);

				// Rows whose latest service names neither bull nor embryo are left out of the
				// report.
				if (idToro==null && idEmbrion==null)
					continue;

				lista.setIdAnimal(aInteger(listaObjetos[0] )); 
				lista.setCodigo(aString(listaObjetos[1])); 
				lista.setNombre(aString(listaObjetos[2]));
				
				lista.setNumeroPartos(aInteger(listaObjetos[3]));
				lista.setFechaServicio(aDate(listaObjetos[4]));
				
				String nombreToro=aString(listaObjetos[15]);
				
				// A bull id of 0 is shown as "Desconocido", an embryo as "#" plus its code; the
				// bull name replaces either label when torosPorNombre is set and a name exists.
				if (idToro!=null)
					lista.setToro(idToro==0? "Desconocido": aString(listaObjetos[8])); 
				else if (idEmbrion!=null)
					lista.setToro("#" + aString(listaObjetos[9])); 
															
				if (torosPorNombre && nombreToro!=null)
					lista.setToro(nombreToro);
			    
			    lista.setNumeroServicio(aInteger(listaObjetos[7]));

				if(listaObjetos[10] !=null)					
				{ 
					 // Keeps only the first five characters of dd/MM/yyyy, the dd/MM part, giving
					 // e.g. "code.diagnosis (dd/MM)".
					 String fecha = new SimpleDateFormat("dd/MM/yyyy").format(aDate(listaObjetos[10]));					 
					 fecha = fecha.substring(0, 5);					
					 lista.setEstadoFertilidad(aString(listaObjetos[11]) + "." + aInteger(listaObjetos[12]) + " (" + fecha + ")");				 
				}
			 
				Date celo3Semanas = aDate(listaObjetos[13]);
				Date celo6Semanas = aDate(listaObjetos[14]);
					
				// The 3-week date is set only when compararFechas returns a positive value for the
				// date shifted by intervaloListaAccion days against fechaActual; otherwise the
				// field stays unset.
				limiteCelo = this.util.sumarDiasAFecha(celo3Semanas, intervaloListaAccion);
		
				if(Util.compararFechas(limiteCelo, fechaActual)>0)
					lista.setTresSemanas(celo3Semanas);

				// Same injected instance as above; the 6-week date gets the identical check.
				Util util6Semanas = this.util;
				limiteCelo = util6Semanas.sumarDiasAFecha(celo6Semanas, intervaloListaAccion) ;
				
				if(Util.compararFechas(limiteCelo, fechaActual)>0)
					lista.setSeisSemanas(celo6Semanas);

				listaCelosEsperados.add(lista);
			} 


			return listaCelosEsperados;
		}
		catch(Exception ex)
		{
			this.util.guardarError(ex);
			throw new ServicioExcepcion("Ocurri\u00f3 un error ejecutando el ejecutar la consulta",ex);				
		}	
	}
	
	/**
	 * Reports cows calved between 30 and 300 days ago that either have no service in the current
	 * lactation or whose latest service is recent, not positive or marked '*', and was examined
	 * over 20 days ago.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<NoObservadasCeloModelo> consultarNoObservadasCelo(Integer idFinca, Date fechaActual, Boolean tipoGrupoLote,
			String filtroConsulta) {
		
		List<Object[]> listaVacas = new ArrayList<>();
		List<NoObservadasCeloModelo>  listaNoObservadas = new ArrayList<NoObservadasCeloModelo>();
		List<String> filtros = valoresFiltro(filtroConsulta);

		try
		{
		       
			// VPAR is the calving whose number equals NUMEROPARTOS; DLAC is the whole days from it
			// to fechaActual; REP is the latest exam within 20 days after calving; VE is one
			// disease diagnosis recorded on or after calving.
			String consulta="SELECT  A.ID, A.CODIGO, A.NOMBRE, V.NUMEROPARTOS, "+
					"VPAR.FECHA AS FECHAPARTO, DATEDIFF(DAY, VPAR.FECHA, :fechaActual) AS DLAC, SE.FECHA, VPAR.HISTORIA, REP.Codigo, REP.CODIGODIAG, VE.CODIGOENF "+ 
					"FROM VAMPP.ANIMAL A  "+ 
					"LEFT OUTER JOIN VAMPP.VACA V ON A.ID = V.IDANIMAL "+ 
					"LEFT OUTER JOIN VAMPP.PARTO VPAR ON A.ID = VPAR.IDANIMAL AND VPAR.Numero = V.NumeroPartos "+ 
					"OUTER APPLY (SELECT TOP 1 * FROM VAMPP.SERVICIO S WHERE S.IDANIMAL = V.IDANIMAL AND S.LACTANCIA = (V.NUMEROPARTOS + 1) ORDER  BY S.FECHA DESC) SE "+
					"OUTER APPLY (SELECT TOP 1 R.FECHA, E.CODIGO, D.Codigo AS CODIGODIAG FROM VAMPP.REPRODUCTIVO R "+
					"INNER JOIN VAMPP.DIAGNOSTICOREPRODUCTIVO DR ON DR.IDREPRODUCTIVO = R.ID "+
					"INNER JOIN VAMPP.DIAGNOSTICO D ON D.ID = DR.IDDIAGNOSTICO "+
					"INNER JOIN VAMPP.EXAMEN E ON E.ID = D.IDEXAMEN "+
					"WHERE R.IDANIMAL = A.ID AND R.FECHA >= VPAR.FECHA AND R.FECHA <= DATEADD(DAY, 20, VPAR.FECHA) ORDER BY R.FECHA DESC) REP "+
					"OUTER APPLY (SELECT TOP 1 EX.Codigo AS CODIGOENF FROM VAMPP.ENFERMEDAD VENF "+
					"INNER JOIN VAMPP.DiagnosticoEnfermedad DE ON DE.IDEnfermedad = VENF.ID "+
					"INNER JOIN VAMPP.Diagnostico D ON D.ID = DE.IDDiagnostico "+
					"INNER JOIN VAMPP.EXAMEN EX ON EX.ID = D.IdExamen "+
					"WHERE VENF.IDANIMAL = A.ID AND VENF.FECHA >= VPAR.FECHA) VE";		
			if (!tipoGrupoLote && filtroConsulta!=null && !filtroConsulta.isEmpty())
			{
				consulta+=" LEFT OUTER JOIN VAMPP.ANALISIS VG  ON A.ID = VG.IDANIMAL ";
			}
			
			// Inside the outer parentheses AND binds tighter than OR, so the whole service
			// condition is one alternative and SE.FECHA IS NULL, a cow without services, is the
			// other.
			consulta+=" WHERE A.IDFINCA = :idFinca "
					+ "AND A.IDSALIDA IS NULL AND V.ABIERTA IS NULL  "
					+ "AND VPAR.FECHA > DATEADD(DAY, -300, :fechaActual) "
					+ "AND VPAR.FECHA < DATEADD(DAY, -30, :fechaActual) "
					+ "AND (SE.FECHA IS NOT NULL AND SE.ESSERVICIO = 1 AND SE.Resultado NOT LIKE '%+%' "
					+ "AND DATEDIFF(DAY, SE.FECHA, :fechaActual) < 46 AND SE.FECHAEXAMEN IS NOT NULL "
					+ "AND DATEDIFF(DAY, SE.FECHAEXAMEN, :fechaActual) > 20 AND SE.RESULTADO NOT LIKE '%*%' "
					+ "OR (SE.FECHA IS NULL))";
		 	
			if (tipoGrupoLote && filtroConsulta!=null && !filtroConsulta.isEmpty())
			{
				consulta+=" AND A.LOTE IN (" + marcadoresFiltro(filtros.size()) + ") ";
			}
					 					
			if (!tipoGrupoLote && filtroConsulta!=null && !filtroConsulta.isEmpty())
			{
				consulta+=" AND VG.GRUPO IN (" + marcadoresFiltro(filtros.size()) + ") ";
			}
			consulta+=" ORDER BY VPAR.FECHA ASC, LEN(A.CODIGO) ASC, A.CODIGO ASC; ";
					 
			Query query = em.createNativeQuery(consulta);	 
			query.setParameter("fechaActual", fechaActual);
			query.setParameter("idFinca", idFinca);
			
			asignarFiltro(query, filtros);
			listaVacas = (List<Object[]>) query.getResultList();


			NoObservadasCeloModelo lista;
			Date limiteCelo=null;


			// Column positions: 0 ID, 1 CODIGO, 2 NOMBRE, 3 NUMEROPARTOS, 4 calving date, 5 DLAC,
			// 6 service date, 7 HISTORIA, 8 exam code, 9 diagnosis code, 10 disease code.
			for(Object[] listaObjetos : listaVacas)
			{

				lista = new NoObservadasCeloModelo();

				lista.setIdAnimal(aInteger(listaObjetos[0] )); 
				lista.setCodigo(aString(listaObjetos[1])); 
				lista.setNombre(aString(listaObjetos[2]));
				lista.setNumeroPartos(aInteger(listaObjetos[3]));
				lista.setFechaParto(aDate(listaObjetos[4]));
				lista.setDlac(aInteger(listaObjetos[5]));
				lista.setUltimoCelo(aDate(listaObjetos[6]));
			 
				lista.setHistoria(valorHistoriaProntasParir(aString(listaObjetos[7])));
				// Set from the exam code first; when a code exists it is replaced by
				// "code.diagnosis", so a null code leaves the field null.
				lista.setPuerpario(aString(listaObjetos[8]));
				if(listaObjetos[8] !=null)
					lista.setPuerpario(aString(listaObjetos[8]) + "." + aInteger(listaObjetos[9]));  
			    lista.setEnferma(aString(listaObjetos[10]));

				listaNoObservadas.add(lista); 
			} 

			
		
			return listaNoObservadas;
		}
		catch(Exception ex)
		{
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurri\u00f3 un error ejecutando el ejecutar la consulta",ex);				
		}
	
	}
	

	/**
	 * Reports cows whose latest calving lies in a window from rangoInferior to rangoSuperior days
	 * before fechaActual, with the puerperal exam and any disease around calving.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<RecienParidasModelo> consultarRecienParidas(Integer idFinca, Date fechaActual,
			Integer rangoInferior, Integer rangoSuperior, Boolean tipoGrupoLote, String filtroConsulta) {
		
		// The SQL keeps calvings with FECHA >= fechaInicial and < fechaFinal, so rows come back
		// only when fechaInicial is the earlier of the two dates.
		Date fechaInicial = util.sumarRestarDias(fechaActual, - rangoInferior);
		Date fechaFinal = util.sumarRestarDias(fechaActual, - rangoSuperior);

		List<RecienParidasModelo>  listaRecienParidas = new ArrayList<RecienParidasModelo>();
		List<String> filtros = valoresFiltro(filtroConsulta);
		
		try
		{
		       
			String consulta="SELECT  A.ID, A.CODIGO, A.NOMBRE, V.NUMEROPARTOS,  VPAR.FECHA AS FECHAPARTO, DATEDIFF(DAY, VPAR.FECHA, :fechaActual) AS DLAC,  "+ 
					"VPAR.HISTORIA, REP.Codigo, REP.CODIGODIAG, VE.CODIGOENF  FROM VAMPP.ANIMAL A  "+
					"LEFT OUTER JOIN VAMPP.VACA V ON A.ID = V.IDANIMAL  "+
					"LEFT OUTER JOIN VAMPP.PARTO VPAR ON A.ID = VPAR.IDANIMAL "+ 
					" AND VPAR.Numero = V.NumeroPartos AND VPAR.FECHA >= :fechaInicial "+
					" AND VPAR.FECHA < :fechaFinal "+
					" OUTER APPLY (SELECT TOP 1 R.FECHA, E.CODIGO, D.Codigo AS CODIGODIAG FROM VAMPP.REPRODUCTIVO R "+
					"INNER JOIN VAMPP.DIAGNOSTICOREPRODUCTIVO DR ON DR.IDREPRODUCTIVO = R.ID "+
					"INNER JOIN VAMPP.DIAGNOSTICO D ON D.ID = DR.IDDIAGNOSTICO "+
					"INNER JOIN VAMPP.EXAMEN E ON E.ID = D.IDEXAMEN "+
					"WHERE R.IDANIMAL = A.ID AND R.FECHA >= VPAR.FECHA AND R.FECHA <= DATEADD(DAY, 30, VPAR.FECHA) ORDER BY R.FECHA DESC) REP "+
					"OUTER APPLY (SELECT TOP 1 EX.Codigo AS CODIGOENF FROM VAMPP.ENFERMEDAD VENF "+
					"INNER JOIN VAMPP.DiagnosticoEnfermedad DE ON DE.IDEnfermedad = VENF.ID "+
					"INNER JOIN VAMPP.Diagnostico D ON D.ID = DE.IDDiagnostico "+ 
					"INNER JOIN VAMPP.EXAMEN EX ON EX.ID = D.IdExamen "; 
					 
			// Closes the VE subquery: a disease diagnosis from 30 days before to 30 days after
			// calving, while REP looks at exams up to 30 days after calving.
			consulta+="WHERE VENF.IDANIMAL = A.ID AND VENF.FECHA >= DATEADD(DAY, -30, VPAR.FECHA) AND VENF.FECHA <= DATEADD(DAY, 30, VPAR.FECHA)) VE ";	
			
			if (!tipoGrupoLote && filtroConsulta!=null && !filtroConsulta.isEmpty())
			{
				consulta+=" LEFT OUTER JOIN VAMPP.ANALISIS VG  ON A.ID = VG.IDANIMAL ";
			}
			consulta+=" WHERE A.IDFINCA = :idFinca "
					+ "AND A.IDSALIDA IS NULL AND V.ABIERTA IS NULL  AND VPAR.FECHA IS NOT NULL ";

			if (tipoGrupoLote && filtroConsulta!=null && !filtroConsulta.isEmpty())
			{
				consulta+=" AND A.LOTE IN (" + marcadoresFiltro(filtros.size()) + ") ";
			}
					 					
			if (!tipoGrupoLote && filtroConsulta!=null && !filtroConsulta.isEmpty())
			{
				consulta+=" AND VG.GRUPO IN (" + marcadoresFiltro(filtros.size()) + ") ";
			}
									
		    consulta+=" ORDER BY VPAR.FECHA ASC, LEN(A.CODIGO) ASC, A.CODIGO ASC ";
					 
			Query query = em.createNativeQuery(consulta);
			
			query.setParameter("fechaActual", fechaActual);
			query.setParameter("fechaInicial", fechaInicial);
			query.setParameter("fechaFinal", fechaFinal);
			asignarFiltro(query, filtros);

			query.setParameter("idFinca", idFinca);
			
			List<Object[]> listaVacas = (List<Object[]>) query.getResultList();

			RecienParidasModelo lista;

			// Column positions: 0 ID, 1 CODIGO, 2 NOMBRE, 3 NUMEROPARTOS, 4 calving date, 5 DLAC,
			// 6 HISTORIA, 7 exam code, 8 diagnosis code, 9 disease code.
			for(Object[] listaObjetos : listaVacas)
			{
 
				lista = new RecienParidasModelo();

				lista.setIdAnimal(aInteger(listaObjetos[0] )); 
				lista.setCodigo(aString(listaObjetos[1])); 
				lista.setNombre(aString(listaObjetos[2]));
				lista.setNumeroPartos(aInteger(listaObjetos[3]));
				lista.setFechaParto(aDate(listaObjetos[4]));
				lista.setDlac(aInteger(listaObjetos[5]));
				lista.setHistoria(valorHistoriaProntasParir(aString(listaObjetos[6])));
				// As in consultarNoObservadasCelo, a present exam code becomes "code.diagnosis",
				// while a null code leaves the field null.
				lista.setPuerpario(aString(listaObjetos[7]));
				if(listaObjetos[7] !=null)
					lista.setPuerpario(aString(listaObjetos[7]) + "." + aInteger(listaObjetos[8]));  
			    lista.setEnferma(aString(listaObjetos[9]));

				listaRecienParidas.add(lista); 
			} 
			return listaRecienParidas;
		}
		catch(Exception ex)
		{
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurri\u00f3 un error ejecutando el ejecutar la consulta",ex);				
		}
	}
	
}
