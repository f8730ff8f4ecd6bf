/*
 * Builds native SQL queries over the VAMPP tables to produce per-cow reproductive status rows and
 * per-animal pregnancy-rate rows for a farm. Each query method starts from a fixed SELECT, joins
 * the group table only when filtering by group, and appends a lot or group IN clause. The clause's
 * placeholders come from marcadoresFiltro and its values are bound by asignarFiltro after
 * separarFiltro splits the comma list. Rows come back as Object arrays read by column position, so
 * the SELECT order and the setter indexes must change together. Every failure is logged through
 * the injected util and rethrown as ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.HembrasEstadoReproductivoActualModelo;
import com.fennemex.vampp.modelo.TasaPrenezIndividualModelo;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.persistence.Query;

public class ServicioVacaBD extends ServicioBase implements ServicioVaca {

	/**
	 * Instance helper used for error logging, day differences and adding days to dates; the static
	 * conversion helpers of Util are called on the class instead.
	 */
	@Inject
	private Util util;

	/**
	 * Returns one model per female animal (IDTIPOANIMAL = 1) of EntradaDatos.FINCA that has no
	 * exit record and is old enough or already served. Pregnancy days are filled from either a
	 * positive result or the no-return rule.
	 */
	@Override
	@SuppressWarnings({ "unchecked" })
	public List<HembrasEstadoReproductivoActualModelo> consultarHembrasEstadoReproductivo(Integer edadServicio, Date fechaActual,
			Boolean concepcionNoRetorno, Boolean tipoGrupoLote, String filtroConsulta) {
		try {
			List<HembrasEstadoReproductivoActualModelo> listaAnimalModelo = new ArrayList<HembrasEstadoReproductivoActualModelo>();
			// Threshold in days since the last service after which an unconfirmed service counts
			// as no-return.
			Integer diasNoRetorno = EntradaDatos.NUMERO_DIAS_CONCEP_NORETORNO;
			List<Object[]> resultado = null;
			// The current cycle's services are those with LACTANCIA equal to NumeroPartos + 1;
			// ESSERVICIO 1 is a service and 0 is a heat. DLAC is null once the current lactation
			// has a drying record, and milk is the latest weighing after the last calving.
			String consulta = "SELECT A.ID, A.Codigo, A.NOMBRE, A.RAZA, A.NACIMIENTO, DATEDIFF(MONTH, A.NACIMIENTO, :fechaActual) AS EDAD, V.NumeroPartos, "
					+ "P.FECHA AS fechaParto, SE.FECHA as fechaSecado, SERV.Fecha, SERV.idToro, SERV.Resultado, SERV.FechaEstimada, NSERV.TOTSERV, NCELO.TOTCELO, V.ABIERTA, "
					+ "DATEDIFF(DAY, SERV.FECHA, :fechaActual), LECHE.KILOS, LECHE.VREL, IIF(SE.FECHA IS NULL, DATEDIFF(DAY, P.FECHA, :fechaActual), NULL) AS DLAC "
					+ "FROM VAMPP.ANIMAL A LEFT JOIN VAMPP.VACA V ON V.IDANIMAL = A.ID "
					+ "LEFT JOIN VAMPP.PARTO P ON P.IDANIMAL = A.ID AND P.Numero = V.NumeroPartos "
					+ "LEFT JOIN VAMPP.SECADO SE ON SE.IDANIMAL = A.ID AND SE.Lactancia = V.NumeroPartos "
					+ "OUTER APPLY (SELECT TOP 1 S.FECHA, S.idToro, S.RESULTADO, S.FechaEstimada FROM VAMPP.SERVICIO S "
					+ "WHERE S.IDANIMAL = A.ID AND S.LACTANCIA = (V.NUMEROPARTOS + 1) AND S.ESSERVICIO = 1 ORDER BY S.FECHA DESC) SERV "
					+ "OUTER APPLY (SELECT COUNT(FECHA) AS TOTSERV FROM VAMPP.SERVICIO WHERE IDANIMAL = A.ID AND LACTANCIA = V.NUMEROPARTOS + 1 AND ESSERVICIO = 1) AS NSERV "
					+ "OUTER APPLY (SELECT COUNT(FECHA) AS TOTCELO FROM VAMPP.SERVICIO WHERE IDANIMAL = A.ID  AND LACTANCIA = V.NUMEROPARTOS + 1 AND ESSERVICIO = 0) NCELO "
					+ "OUTER APPLY (SELECT TOP 1 KILOS, VREL FROM VAMPP.LECHE WHERE IDANIMAL = A.ID AND FECHA > P.FECHA ORDER BY FECHA DESC) LECHE ";
			// The group table is joined only for group filtering, since the lot is a column of
			// ANIMAL; the join must be appended before the WHERE text.
			if (tipoGrupoLote == false && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta = consulta + " LEFT OUTER JOIN VAMPP.ANALISIS VG  ON A.ID = VG.IDANIMAL ";
			}
			// An animal qualifies by age in months at fechaActual or by having any service this
			// cycle, e.g. with edadServicio 15 a 14-month heifer with one service is still listed.
			consulta = consulta + "WHERE A.IDFINCA = :idFinca AND A.IDSALIDA IS NULL AND A.IDTIPOANIMAL = 1 AND " +
					"(DATEDIFF(MONTH, A.NACIMIENTO, :fechaActual) >= :edadServicio OR NSERV.TOTSERV > 0) ";
			//filtro (lote,grupo de vaca)
			List<String> valoresFiltro = (filtroConsulta != null && !filtroConsulta.isEmpty()) ? separarFiltro(filtroConsulta) : new ArrayList<String>();
			// One placeholder per parsed value, e.g. "A,B" gives ":filtro0, :filtro1", so the IN
			// list never carries raw text.
			if (tipoGrupoLote == true && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta = consulta + " AND A.LOTE IN (" + marcadoresFiltro(valoresFiltro.size()) + ") ";
			}
			if (tipoGrupoLote == false && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta = consulta + " AND VG.GRUPO IN (" + marcadoresFiltro(valoresFiltro.size()) + ") ";
			}
			Query query = em.createNativeQuery(consulta);
			// Binds filtro0..filtroN-1; with no filter the list is empty and nothing is bound,
			// matching a query that has no placeholders.
			asignarFiltro(query, valoresFiltro);
			query.setParameter("idFinca", EntradaDatos.FINCA);
			query.setParameter("edadServicio", edadServicio);
			query.setParameter("fechaActual", fechaActual);
			resultado = (List<Object[]>) query.getResultList();

			for (Object[] o : resultado) {
				HembrasEstadoReproductivoActualModelo animal = new HembrasEstadoReproductivoActualModelo();
				animal.setIdAnimal(Util.convertirAInteger(o[0]));
				animal.setCodigo(Util.convertirAString(o[1]));
				animal.setNombre(Util.convertirAString(o[2]));
				animal.setRaza(Util.convertirAString(o[3]));
				animal.setNacimiento(Util.convertirADate(o[4]));
				animal.setEdad(Util.convertirAInteger(o[5]));
				animal.setNumeroPartos(Util.convertirAInteger(o[6]));
				animal.setFechaParto(Util.convertirADate(o[7]));
				animal.setFechaSecado(Util.convertirADate(o[8]));
				animal.setFechaServicio(Util.convertirADate(o[9]));
				animal.setIdToro(Util.convertirAInteger(o[10]));
				animal.setResultado(Util.convertirAString(o[11]));
				// Column 12 is the service's FechaEstimada flag, stored as a boolean.
				animal.setFechaEstimada(Util.convertirABoolean(o[12]));
				animal.setServicios(Util.convertirAInteger(o[13]));
				animal.setCelos(Util.convertirAInteger(o[14]));
				// Column 15 is V.ABIERTA, the open date of the cow.
				animal.setFechaAbierta(Util.convertirADate(o[15]));
				animal.setDiasServicio(Util.convertirAInteger(o[16]));
				//si la vaca esta preñada se obtienen los dias preñez
				if (animal.getResultado() != null && animal.getResultado().contains("+")) {
					animal.setDiasPrenez(util.obtenerDiferenciaDeDiasEntreFechas(animal.getFechaServicio(), fechaActual));
					animal.setTipoConfirmacion("Palpación");
				}
				//Días del último servicio.
				//Si hay parametro se colocan los dias prenez para si concepcion o noretorno
				if (concepcionNoRetorno && (animal.getDiasServicio() != null && animal.getResultado() == null && animal.getDiasServicio() >= diasNoRetorno)) {
					animal.setDiasPrenez(util.obtenerDiferenciaDeDiasEntreFechas(animal.getFechaServicio(), EntradaDatos.VALOR_FECHA));
					animal.setTipoConfirmacion("No retorno");
				}
				animal.setKilosLeche(Util.convertirADouble(o[17]));
				animal.setVrel(Util.convertirAInteger(o[18]));
				// A null DLAC, from a dried cow or a missing calving, becomes 0 instead of null.
				animal.setDiasLactancia(o[19] == null ? 0L : Util.convertirALong(o[19]));
				listaAnimalModelo.add(animal);
			}
			return listaAnimalModelo;

		} catch (Exception ex) {
			// Any exception, including a conversion failure inside the loop, is logged and
			// wrapped, so callers receive no partial list.
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}

	}

	/**
	 * Runs the named lactating-cows count for the farm at the given date; a null single result is
	 * reported as 0.
	 */
	@Override
	public Integer cantidadLactantesFecha(Date fecha) {
		try {
			Object result = em.createNamedQuery("ServicioVaca.cantidadVacasLactantes()").setParameter("idFinca", EntradaDatos.FINCA).setParameter("fecha", fecha).
					getSingleResult();
			if (result != null) {
				return Util.convertirAInteger(result);
			} else {
				return 0;
			}
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);

		}
	}

	//Obtiene la tasa de prenez
	@SuppressWarnings({ "unchecked" })
	@Override
	public List<TasaPrenezIndividualModelo> tasaPrenez(Integer idFinca, Date fecha, Integer pve, Long edadServicio, Boolean concebidas,
			Boolean tipoGrupoLote, String filtroConsulta) {
		// Runs two queries, one for cows calved on or before fecha and one for heifers still
		// uncalved at fecha, and concatenates them. It then derives each animal's rates. Both
		// queries return the same 16 columns in the same order so that one loop can read either.
		try {
			List<TasaPrenezIndividualModelo> lista = new ArrayList<TasaPrenezIndividualModelo>();
			List<Object[]> resultadoVacas = null;
			List<Object[]> resultadoNovillas = null;
			List<Object[]> resultado = new ArrayList<Object[]>();
			// Parsed once and bound to both queries, which use the same placeholder names.
			List<String> valoresFiltro = (filtroConsulta != null && !filtroConsulta.isEmpty()) ? separarFiltro(filtroConsulta) : new ArrayList<String>();
			//extrae las vacas paridas 
			String consulta = "SELECT A.ID, A.CODIGO, A.NOMBRE, (CASE WHEN PAR.NUMERO IS NOT NULL THEN PAR.NUMERO ELSE V.NUMEROPARTOS END) AS NUMERO, " +
					"PAR.FECHA, DATEDIFF(DAY, PAR.FECHA, :fecha) AS DPP, (CASE WHEN V.ABIERTA < :fecha THEN V.ABIERTA ELSE NULL END) AS ABIERTA, " +
					"CONTEO.SERVS AS TotServ, CONTEO.CELOS As TotCelos, CONTEO.PREN AS TotConc, PPS.DIAS, " +
					"(CASE WHEN CONTEO.PREN > 0 THEN CAST(CONTEO.SERVS AS FLOAT) / CONTEO.PREN ELSE 0 END) AS SPC, DUS.DSERV, DUS.DPREN, "
					+ "SE.FECHA AS SECA, FECHAS.SERVICIOS FROM VAMPP.ANIMAL A LEFT JOIN VAMPP.VACA V ON V.IDANIMAL = A.ID "
					+ "LEFT JOIN VAMPP.SALIDA S ON S.ID = A.IDSALIDA " + " OUTER APPLY (SELECT TOP 1 P.NUMERO, P.FECHA, DATEADD(DAY, :pve, FECHA) AS FECHALISTA "
					+ "  FROM VAMPP.PARTO P   WHERE P.IDANIMAL = A.ID AND P.FECHA <= :fecha ORDER BY P.FECHA DESC) PAR "
					+ " LEFT JOIN VAMPP.SECADO SE ON SE.IDANIMAL = A.ID AND SE.FECHA < :fecha " + " AND SE.LACTANCIA = PAR.NUMERO "
					+ " OUTER APPLY (SELECT SERVS = SUM(CASE WHEN S.ESSERVICIO = 1 THEN 1 ELSE 0 END), "
					+ "  PREN = SUM(CASE WHEN S.RESULTADO LIKE '%+%' THEN 1 ELSE 0 END), " + " CELOS = (SELECT COUNT(*) FROM VAMPP.SERVICIO S2 "
					+ " WHERE S2.IDANIMAL = A.ID AND S2.LACTANCIA = PAR.NUMERO + 1 " + "  AND S2.FECHA <= :fecha AND S2.ESSERVICIO = 0 "
					+ " AND S2.FECHA >= DATEADD(DAY, :pve, PAR.FECHA))" + "   FROM VAMPP.SERVICIO S WHERE IDANIMAL = A.ID AND LACTANCIA = PAR.NUMERO + 1 "
					+ "  AND FECHA <= :fecha) CONTEO " + " OUTER APPLY (SELECT TOP 1 DATEDIFF(DAY, PAR.FECHA, FECHA) AS DIAS FROM VAMPP.SERVICIO "
					+ "  WHERE IDANIMAL = A.ID AND LACTANCIA = PAR.NUMERO + 1 AND ESSERVICIO = 1 " + "  AND FECHA <= :fecha "
					+ " ORDER BY FECHA ASC) PPS " + " OUTER APPLY (SELECT TOP 1 DATEDIFF(DAY, PAR.FECHA, FECHA) AS DSERV, "
					+ "  DATEDIFF(DAY, FECHA, :fecha) AS DPREN " + "  FROM VAMPP.SERVICIO " + "  WHERE IDANIMAL = A.ID AND LACTANCIA = PAR.NUMERO + 1 "
					+ "AND ESSERVICIO = 1 " + "  AND FECHA <= :fecha AND RESULTADO LIKE '%+%' ORDER BY FECHA DESC) DUS "
					+ " OUTER APPLY (SELECT STRING_AGG(CONVERT(varchar(10), FECHA, 103), ',') AS SERVICIOS "
					+ "  FROM VAMPP.SERVICIO WHERE IDANIMAL = A.ID AND LACTANCIA = PAR.NUMERO + 1 " + "  AND ESSERVICIO = 1 AND FECHA <= :fecha) FECHAS ";
			//incluir tabla de grupos de vacas (solo cuando no es lote) 
			if (tipoGrupoLote == false && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta = consulta + " LEFT OUTER JOIN VAMPP.ANALISIS VG  ON A.ID = VG.IDANIMAL ";
			}
			// An animal counts if it was alive at fecha (no exit, or exit after fecha), born
			// before it, and had a calving up to fecha. PAR is the latest such calving; services
			// of the following lactation are counted up to fecha.
			consulta = consulta + " WHERE A.IDFINCA = :idFinca AND A.IDTIPOANIMAL = 1 AND A.NACIMIENTO < :fecha AND "
					+ "(A.IDSALIDA IS NULL OR S.FECHA > :fecha) AND PAR.NUMERO IS NOT NULL ";
			//Si se indica, se extraen unicamente concebidas
			if (concebidas) {
				// Keeps only animals with at least one positive service result in the counted
				// lactation.
				consulta = consulta + " AND CONTEO.PREN > 0 ";
			}
			//filtro (lote,grupo de vaca)
			if (tipoGrupoLote == true && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta = consulta + " AND A.LOTE IN (" + marcadoresFiltro(valoresFiltro.size()) + ") ";
			}
			if (tipoGrupoLote == false && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta = consulta + " AND VG.GRUPO IN (" + marcadoresFiltro(valoresFiltro.size()) + ") ";
			}
			// Sorting by length first puts code "9" before "10".
			consulta = consulta + "ORDER BY LEN(A.CODIGO), A.CODIGO";
			Query query = em.createNativeQuery(consulta);
			asignarFiltro(query, valoresFiltro);
			query.setParameter("idFinca", idFinca);
			query.setParameter("fecha", fecha);
			// pve is the waiting period in days after calving; the CELOS subquery counts heats
			// only from calving + pve.
			query.setParameter("pve", pve);
			resultadoVacas = query.getResultList();
			//extrae las novillas
			Long edadInicio;
			// For heifers, column 3 is the constant 0 and column 4 is birth plus edadInicio days,
			// with DPP counted from that date. Column 14 is null because a heifer has no drying.
			consulta = "SELECT A.ID, A.CODIGO, A.NOMBRE, 0 AS LACTANCIA, DATEADD(DAY, :edadInicio, A.NACIMIENTO) AS FECHALISTA, "
					+ "DATEDIFF(DAY, DATEADD(DAY, :edadInicio, A.NACIMIENTO), :fecha) AS DPP, (CASE WHEN V.ABIERTA < :fecha THEN V.ABIERTA ELSE NULL END) AS ABIERTA, "
					+ "CONTEO.SERVS AS TotServ, CONTEO.CELOS As TotCelos, CONTEO.PREN AS TotConc, PPS.DIAS, "
					+ "(CASE WHEN CONTEO.PREN > 0 THEN CAST(CONTEO.SERVS AS FLOAT) / CONTEO.PREN ELSE 0 END) AS SPC, DUS.DSERV, DUS.DPREN, null, "
					+ "FECHAS.SERVICIOS FROM VAMPP.ANIMAL A LEFT JOIN VAMPP.VACA V ON V.IDANIMAL = A.ID "
					+ "LEFT JOIN VAMPP.SALIDA S ON S.ID = A.IDSALIDA " + "LEFT JOIN VAMPP.PARTO P ON P.IDANIMAL = A.ID AND P.NUMERO = 1 "
					+ " OUTER APPLY (SELECT SERVS = SUM(CASE WHEN S.ESSERVICIO = 1 THEN 1 ELSE 0 END), "
					+ "  PREN = SUM(CASE WHEN S.RESULTADO LIKE '%+%' THEN 1 ELSE 0 END), "
					+ "  CELOS = (SELECT COUNT(*) FROM VAMPP.SERVICIO S2 " + " WHERE S2.IDANIMAL = A.ID AND S2.LACTANCIA = 1 "
					+ " AND S2.FECHA <= :fecha AND S2.ESSERVICIO = 0 " + " AND S2.FECHA >= DATEADD(DAY, :edadServicio, A.NACIMIENTO))"
					+ "   FROM VAMPP.SERVICIO S WHERE IDANIMAL = A.ID AND LACTANCIA = 1 " + "  AND FECHA <= :fecha) CONTEO "
					+ " OUTER APPLY (SELECT TOP 1 DATEDIFF(DAY, DATEADD(DAY, :edadInicio, A.NACIMIENTO), FECHA) AS DIAS FROM VAMPP.SERVICIO "
					+ "  WHERE IDANIMAL = A.ID AND LACTANCIA = 1 AND ESSERVICIO = 1 " + "  AND FECHA <= :fecha "
					+ "  ORDER BY FECHA ASC) PPS "
					+ " OUTER APPLY (SELECT TOP 1 DATEDIFF(DAY, DATEADD(DAY, :edadInicio, A.NACIMIENTO), FECHA) AS DSERV, "
					+ "  DATEDIFF(DAY, FECHA, :fecha) AS DPREN " + "  FROM VAMPP.SERVICIO " + "  WHERE IDANIMAL = A.ID AND LACTANCIA = 1 "
					+ "AND ESSERVICIO = 1 " + "  AND FECHA <= :fecha AND RESULTADO LIKE '%+%' ORDER BY FECHA DESC) DUS "
					+ " OUTER APPLY (SELECT STRING_AGG(CONVERT(varchar(10), FECHA, 103), ',') AS SERVICIOS "
					+ "  FROM VAMPP.SERVICIO WHERE IDANIMAL = A.ID AND LACTANCIA = 1 " + "  AND ESSERVICIO = 1 AND FECHA <= :fecha) FECHAS ";
			//incluir tabla de grupos de vacas (solo cuando no es lote) 
			if (tipoGrupoLote == false && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta = consulta + " LEFT OUTER JOIN VAMPP.ANALISIS VG  ON A.ID = VG.IDANIMAL ";
			}
			// A heifer has no calvings, or its first calving falls after fecha, so it was still a
			// heifer then; its services are those of LACTANCIA 1.
			consulta = consulta + " WHERE A.IDFINCA = :idFinca AND A.IDTIPOANIMAL = 1 AND A.NACIMIENTO < :fecha AND "
					+ "(A.IDSALIDA IS NULL OR S.FECHA > :fecha) AND (V.NUMEROPARTOS = 0 OR (P.FECHA > :fecha)) ";
			if (concebidas) {
				consulta = consulta + " AND CONTEO.PREN > 0 ";
			}
			//filtro (lote,grupo de vaca)
			if (tipoGrupoLote == true && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta = consulta + " AND A.LOTE IN (" + marcadoresFiltro(valoresFiltro.size()) + ") ";
			}
			if (tipoGrupoLote == false && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta = consulta + " AND VG.GRUPO IN (" + marcadoresFiltro(valoresFiltro.size()) + ") ";
			}
			consulta = consulta + "ORDER BY LEN(A.CODIGO), A.CODIGO";
			// e.g. edadServicio 450 and pve 60 give 390, so the reference date plus pve lands on
			// the service age. The value only has to be set before it is bound below.
			edadInicio = edadServicio - pve.intValue();
			query = em.createNativeQuery(consulta);
			asignarFiltro(query, valoresFiltro);
			query.setParameter("idFinca", idFinca);
			query.setParameter("fecha", fecha);
			// Used only as the lower bound for counting heifer heats.
			query.setParameter("edadServicio", edadServicio);
			query.setParameter("edadInicio", edadInicio);
			resultadoNovillas = query.getResultList();
			//concatena todos
			resultado.addAll(resultadoVacas);
			resultado.addAll(resultadoNovillas);
			//crea objetos y saca la tasa de servicio de cada animal
			for (Object[] o : resultado) {
				Integer numeroParto = Util.convertirAInteger(o[3]);
				Date fechaParto = Util.convertirADate(o[4]);
				Date abierta = Util.convertirADate(o[6]);
				// The drying date is read only for animals that have calved; heifers get null.
				Date secado = numeroParto != null && numeroParto.intValue() > 0 ? Util.convertirADate(o[14]) : null;
				String fechas = Util.convertirAString(o[15]);
				String[] fechasServicios = null;
				TasaPrenezIndividualModelo individual = new TasaPrenezIndividualModelo();
				individual.setCodigo(Util.convertirAString(o[1]));
				individual.setLactancia(numeroParto);
				individual.setFechaReferencia(fechaParto);
				individual.setFechaSecado(secado);
				individual.setFechaAbierta(abierta);
				Integer dpp = Util.convertirAInteger(o[5]);
				Integer dus = Util.convertirAInteger(o[12]);
				Integer dps = Util.convertirAInteger(o[10]);
				// No first service yet is treated as 0 days.
				dps = (dps == null) ? 0 : dps.intValue();
				individual.setDiasPosParto(dpp);
				Double spc = Util.convertirADouble(o[11]);
				// Days open are the days from the reference date to the last positive service,
				// falling back to days since the reference date when there is no conception.
				individual.setDiasAbierta((dus != null) ? dus : dpp);
				individual.setDiasPrenez(Util.convertirAInteger(o[13]));
				individual.setDiasPrimerServicio(dps);
				// A heifer served before its reference date has a negative dps, whose size is
				// added: 100 open days with dps -20 gives 120.
				if (numeroParto.equals(0) && dps.intValue() < 0) {
					individual.setDiasAbierta(individual.getDiasAbierta() + -dps);
				}
				Integer servicios = Util.convertirAInteger(o[7]);
				servicios = servicios == null ? 0 : servicios;
				individual.setServicios(servicios);
				Integer celos = Util.convertirAInteger(o[8]);
				// Total heats include services, e.g. 2 heats and 3 services give 5; with no heat
				// count, the services alone are used.
				celos = celos == null ? servicios : celos + servicios;
				individual.setCelos(celos);
				individual.setConcepciones(Util.convertirAInteger(o[9]));
				// A missing conception count becomes 0 so later arithmetic never sees null.
				individual.setConcepciones(individual.getConcepciones() == null ? 0 : individual.getConcepciones());
				individual.setServiciosPorConcepcion(spc);
				//lista de servicios
				if (fechas != null) {
					fechasServicios = fechas.split(",");
				}
				//solo si días postparto mayor al pve (períodovoluntarioespera)
				if (dpp != null && dpp > pve) {
					individual.setElegible(true);
					// The conception rate is the inverse of services per conception, e.g. spc 2.5
					// gives 0.4; spc is 0 when nothing conceived, giving 0.0.
					individual.setTasaConcepcion((spc > 0) ? (1 / spc) : 0.0);
					individual
							.setTasaCelosObservadosServidos(individual.getCelos() > 0 ? (individual.getServicios() / (double) individual.getCelos() * 100) : null);
					if (numeroParto == 0) {
						//verifica que la fecha de referencia de la novilla sea anterior a la fecha consultada, para poder obtener tasa servicio y sacar días abiertas y días primer servicio
						if (fechaParto.before(fecha)) {
							List<Double> tasa = tasaServicio(fechaParto, fechasServicios, pve);
							individual.setTasaServicio(tasa.get(0));
							individual.setCelosDetectados(tasa.get(1).intValue());
							individual.setCelosNoDetectados(tasa.get(2).intValue());
							//modifica los días abiertas en caso de que existan.
							if (individual.getDiasAbierta() != null && dps >= 0) {
								// Open days are moved to start after the waiting period and
								// floored at 0, e.g. pve 60 turns 120 into 60 and 50 into 0.
								individual.setDiasAbierta(individual.getDiasAbierta() > pve ? individual.getDiasAbierta() - pve : 0);
							}
							//modifica los días primer servicio solo si existe
							if (individual.getDiasPrimerServicio() != null) {
								individual.setDiasPrimerServicio(individual.getDiasPrimerServicio() > pve ? individual.getDiasPrimerServicio() - pve : 0);
							}
							// The shown reference date becomes the end of the waiting period, i.e.
							// the service age.
							individual.setFechaReferencia(util.sumarDiasAFecha(fechaParto, pve));
						}
					} else {
						// Cows measure the service rate from the actual calving date.
						List<Double> tasa = tasaServicio(fechaParto, fechasServicios, pve);
						individual.setTasaServicio(tasa.get(0));
						individual.setCelosDetectados(tasa.get(1).intValue());
						individual.setCelosNoDetectados(tasa.get(2).intValue());
					}
					// The product uses the conception rate as a fraction, so it must run before
					// the next line turns it into a percentage; swapping them would make the
					// result 100 times too large.
					individual.setTasaPrenez(individual.getTasaServicio() * individual.getTasaConcepcion());
					individual.setTasaConcepcion(individual.getTasaConcepcion() * 100);
				}
				lista.add(individual);
			}
			return lista;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);

		}
	}

	//Separa la lista del filtro (valores separados por coma, opcionalmente entre comillas simples)
	private static List<String> separarFiltro(String filtro) {
		// Splits on commas outside single quotes, dropping whitespace outside quotes but keeping
		// it inside. "'A B', C" gives "A B" and "C", and a doubled quote inside quotes yields one
		// literal quote.
		List<String> valores = new ArrayList<String>();
		StringBuilder actual = new StringBuilder();
		boolean enComillas = false;
		for (int i = 0; i < filtro.length(); i++) {
			char c = filtro.charAt(i);
			if (c == '\'') {
				// A doubled quote is read as a literal only while inside quotes; the second quote
				// is skipped so it does not close the quoted text.
				if (enComillas && i + 1 < filtro.length() && filtro.charAt(i + 1) == '\'') {
					actual.append(c);
					i++;
				} else {
					enComillas = !enComillas;
				}
			} else if (c == ',' && !enComillas) {
				valores.add(actual.toString());
				actual.setLength(0);
			} else if (enComillas || !Character.isWhitespace(c)) {
				actual.append(c);
			}
		}
		// The last value is always added, so n separating commas give n + 1 values; "A," gives "A"
		// and an empty string.
		valores.add(actual.toString());
		return valores;
	}

	/**
	 * Produces a comma-separated list of named placeholders, e.g. 3 gives ":filtro0, :filtro1,
	 * :filtro2"; 0 gives an empty string.
	 */
	private static String marcadoresFiltro(int cantidad) {
		StringBuilder marcadores = new StringBuilder();
		for (int i = 0; i < cantidad; i++) {
			marcadores.append(i == 0 ? "" : ", ").append(":filtro").append(i);
		}
		return marcadores.toString();
	}

	/**
	 * Names must match those of marcadoresFiltro, and each value is bound as a string so it is
	 * compared as data, not SQL.
	 */
	private static void asignarFiltro(Query query, List<String> valores) {
		for (int i = 0; i < valores.size(); i++) {
			query.setParameter("filtro" + i, valores.get(i));
		}
	}

}
