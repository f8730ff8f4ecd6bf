package com.fennemex.vampp.servicio;

import com.fennemex.vampp.constantes.TipoEnfermedades;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.CelosEsperadosModelo;
import com.fennemex.vampp.modelo.HembrasSecarModelo;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.persistence.Query;

public class ServicioVacaBD extends ServicioBase implements ServicioVaca {

	@Inject
	private Util util;

	@Override
	@SuppressWarnings("unchecked")
	public List<HembrasSecarModelo> consultarHembrasSecar(Integer idFinca, Date fechaActual,
			Integer diasProyeccion, Integer intervaloCodigoConfig, Integer diasPreSecado, Boolean tipoGrupoLote,
			String filtroConsulta, Boolean torosPorNombre, Boolean concepcionNoRetorno) {
		Boolean secadoPaulatino = false;
		torosPorNombre = torosPorNombre == null ? false : torosPorNombre;

		if (diasPreSecado > 0) {
			secadoPaulatino = true;
		}

		// Example: diasProyeccion 10, intervaloCodigoConfig 60, diasPreSecado 7 gives diasSecado
		// 77, diasSeca 60 and preSecado 67.
		Integer diasSecado = diasProyeccion + intervaloCodigoConfig;
		Integer diasSeca = intervaloCodigoConfig;
		Integer preSecado = diasPreSecado + diasSeca;

		if (diasPreSecado != null && diasPreSecado > 0) {
			diasSecado += diasPreSecado;
		}

		List<HembrasSecarModelo> listaHembrasSecar = new ArrayList<HembrasSecarModelo>();
		try {
			String consulta = "SELECT "
					+ " A.ID, A.CODIGO, A.NOMBRE, A.RAZA, V.NUMEROPARTOS, at.codigo as codigoToro, V.IDTOROPRENEZ, "
					+ " DATEDIFF(DAY, :fechaActual, V.PARTOESPERADO) AS PREPARTO, "
					+ " V.PARTOESPERADO, "
					+ " DATEADD(DAY, -:diasSeca, V.PARTOESPERADO) AS FECHA_SECAR, "
					+ " VPAR.VREL, VE.CODIGOENF , LE.FECHA, LE.KILOS, "
					+ " DATEDIFF(DAY, VPAR.FECHA, :fechaActual) AS DLAC, "
					+ " DATEADD(DAY, -:preSecado, V.PARTOESPERADO) AS PRESECADO, "
					+ " SOM.CONTEO, at.NOMBRE as nombreToro ";

			// With concepcionNoRetorno the four PREN columns are appended after nombreToro, so
			// they arrive at indexes 18 to 21; the row mapping below reads them by those
			// positions, so SELECT order and reading order must stay in step.
			if (concepcionNoRetorno) {
				consulta += ", PREN.FECHA AS FECHAPREN, PREN.CODIGO AS CODTOROPREN, PREN.NOMBRE AS NOMTOROPREN, "
						+ "PREN.CODIGOEMBRION AS CODEMBPREN ";
			}

			consulta += " FROM VAMPP.ANIMAL A "
					+ " INNER JOIN VAMPP.VACA V ON A.ID = V.IDANIMAL"
					+ " INNER JOIN VAMPP.PARTO VPAR ON A.ID = VPAR.IDANIMAL " 
					+ " AND VPAR.NUMERO = V.NUMEROPARTOS "
					+ " LEFT JOIN VAMPP.Animal at on at.id = V.IDTOROPRENEZ "
					+ " OUTER APPLY (SELECT TOP 1 L.FECHA, L.KILOS "
					+ " FROM VAMPP.LECHE L  "
					+ " WHERE L.IDANIMAL = A.ID AND L.FECHA > VPAR.FECHA "
					+ " ORDER BY L.FECHA DESC) LE "
					+ " OUTER APPLY (SELECT TOP 1 CS.CONTEO  "
					+ " FROM VAMPP.CELSOMATICAS CS "
					+ " WHERE CS.IDANIMAL = A.ID AND CS.FECHA > VPAR.FECHA  "
					+ " ORDER BY CS.FECHA DESC) SOM "
					+ " OUTER APPLY (SELECT TOP 1 EX.CODIGO AS CODIGOENF "
					+ " FROM VAMPP.ENFERMEDAD VENF "
					+ " INNER JOIN VAMPP.DiagnosticoEnfermedad DE ON DE.IDEnfermedad = VENF.ID "
					+ " INNER JOIN VAMPP.Diagnostico D ON D.ID = DE.IDDiagnostico "
					+ " INNER JOIN VAMPP.EXAMEN EX ON EX.ID = D.IdExamen AND EX.CODIGO = 'M' "
					+ " WHERE VENF.IDANIMAL = A.ID AND VENF.FECHA >= VPAR.FECHA "
					+ " ORDER BY VENF.FECHA DESC) VE ";

			if (concepcionNoRetorno) {
				consulta += "OUTER APPLY (SELECT TOP 1 FECHA, IDTORO, RESULTADO, ATS.CODIGO, ATS.NOMBRE, "
						+ "DATEDIFF(DAY, FECHA, :fechaActual) AS DIAS, E.CODIGO AS CODIGOEMBRION "
						+ "FROM VAMPP.SERVICIO SER "
						+ "LEFT JOIN VAMPP.ANIMAL ATS ON ATS.ID = IDTORO "
						+ "LEFT JOIN VAMPP.EMBRION E ON E.ID = SER.IDEMBRION "
						+ "WHERE SER.IDANIMAL = A.ID AND LACTANCIA = (V.NUMEROPARTOS + 1) "
						+ "ORDER BY FECHA DESC) PREN ";
			}

			// VG is joined only when filtering by group, because the VG.GRUPO condition further
			// down needs it.
			if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta += " LEFT OUTER JOIN VAMPP.ANALISIS VG  ON A.ID = VG.IDANIMAL ";
			}

			consulta += " WHERE A.IDFINCA = :idFinca AND A.IDSALIDA IS NULL  AND V.NUMEROPARTOS > 0 "; 

			if (!concepcionNoRetorno) {
				consulta += "AND V.PARTOESPERADO IS NOT NULL  AND V.PARTOESPERADO <= (DATEADD(DAY, :diasSecado, :fechaActual)) ";
			} else {
				// Besides cows due within the window, this also admits cows served more than 56
				// days ago in the next lactation, with a bull recorded and no '-' result, whose
				// service plus 280 days falls inside the window. These rows may have no
				// PARTOESPERADO.
				consulta += "AND ((V.PARTOESPERADO IS NOT NULL AND V.PARTOESPERADO <= (DATEADD(DAY,:diasSecado, :fechaActual))) OR "
						+ "PREN.DIAS > 56 AND PREN.IDTORO IS NOT NULL AND (PREN.RESULTADO NOT LIKE '-' OR "
						+ "PREN.RESULTADO IS NULL) AND ((DATEADD(DAY, 280, PREN.FECHA) <= DATEADD(DAY, :diasSecado, :fechaActual)))) ";
			}

			// Excludes cows that already have a drying date recorded for their current lactation.
			consulta += " AND NOT EXISTS ("
					+ " SELECT 1 FROM VAMPP.SECADO SE "
					+ " WHERE SE.IDANIMAL = A.ID AND SE.LACTANCIA = V.NUMEROPARTOS " 
					+ " AND SE.FECHA IS NOT NULL" 
					+ ")"; 

			// Each value gets its own :filtroN parameter. split with -1 keeps empty trailing
			// items, so "a,b," gives three values and three markers.
			List<String> valoresFiltro = filtroConsulta != null && !filtroConsulta.isEmpty()
					? separarValoresFiltro(filtroConsulta) : new ArrayList<String>();

			if (tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta += " AND A.LOTE IN (" + marcadoresFiltro(valoresFiltro.size()) + ") ";
			}

			if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta += " AND VG.GRUPO IN (" + marcadoresFiltro(valoresFiltro.size()) + ") ";
			}

			// Code length is sorted before the code itself, so numeric codes sort naturally, for
			// example 9 before 10.
			if (!concepcionNoRetorno) {
				consulta += " ORDER BY V.PARTOESPERADO ASC, LEN(A.CODIGO) ASC, A.CODIGO ASC ";
			} else {
				consulta += " ORDER BY DATEADD(DAY, 280, PREN.FECHA) ASC, LEN(A.CODIGO) ASC, A.CODIGO ASC ";
			}

			Query query = em.createNativeQuery(consulta);
			query.setParameter("fechaActual", fechaActual);
			query.setParameter("idFinca", idFinca);
			query.setParameter("diasSecado", diasSecado);
			query.setParameter("preSecado", preSecado);
			query.setParameter("diasSeca", diasSeca);
			for (int i = 0; i < valoresFiltro.size(); i++) {
				query.setParameter("filtro" + i, valoresFiltro.get(i));
			}

			List<Object[]> listaVacas = (List<Object[]>) query.getResultList();

			for (Object[] listaObjetos : listaVacas) {
				HembrasSecarModelo lista = new HembrasSecarModelo();
				lista.setIdAnimal(aInteger(listaObjetos[0]));

				lista.setCodigo(aString(listaObjetos[1]));
				lista.setNombre(aString(listaObjetos[2]));
				lista.setRaza(aString(listaObjetos[3]));
				lista.setNumeroPartos(aInteger(listaObjetos[4]));
				String codigoToro = aString(listaObjetos[5]);
				String nombreToro = aString(listaObjetos[17]);
				Integer idToro = aInteger(listaObjetos[6]);
				// If the bull id is present but no matching animal code is found, "Desconocido" is
				// shown. If there is no id at all, the value is null.
				lista.setToroPrenez((codigoToro != null ? codigoToro : (idToro != null ? "Desconocido":null)));

				if (torosPorNombre && nombreToro != null){
					lista.setToroPrenez(nombreToro);
				}
				lista.setDiasPreParto(Util.convertirAString(listaObjetos[7]));
				lista.setPartoEsperado(aDate(listaObjetos[8]));
				lista.setFechaSecar(aDate(listaObjetos[9]));
				lista.setVrel(aInteger(listaObjetos[10]));
				// Only the mastitis code is kept. Any other value, including null, is shown as a
				// single space.
				lista.setEnfermedad(TipoEnfermedades.MASTITIS.getId().equals(aString(listaObjetos[11])) ? aString(listaObjetos[11]) : " ");
				lista.setUltimaPesa(aDate(listaObjetos[12]));
				lista.setKilos(aInteger(listaObjetos[13]));
				lista.setDiasLactancia(aInteger(listaObjetos[14]));

				// The pre-drying date is filled only when gradual drying is configured, meaning
				// diasPreSecado > 0.
				if (secadoPaulatino) {
					lista.setPreSecado(aDate(listaObjetos[15]));
				}

				if (listaObjetos[16] != null) {
					// The stored count is multiplied by 1000, so 250 is shown as 250000.
					lista.setCelulasSomaticas(aInteger(listaObjetos[16]) * 1000);
				}

				// Without an expected calving date, dates are projected from the last service (280 days of gestation)
				if (concepcionNoRetorno && lista.getPartoEsperado() == null) {
					Date fechaPrenez = aDate(listaObjetos[18]);
					Date partoEsperado = util.sumarRestarDias(fechaPrenez, 280);
					Date fechaSecar = util.sumarRestarDias(fechaPrenez, 280 - diasSeca);
					lista.setPartoEsperado(partoEsperado);
					Long diasPreParto = Util.obtenerDiferenciaDeDiasEntreFechas(fechaActual, partoEsperado);
					lista.setDiasPreParto(String.valueOf(diasPreParto));
					lista.setFechaSecar(fechaSecar);

					if (secadoPaulatino) {
						Date fechaPreSecado = util.sumarRestarDias(fechaPrenez, 280 - preSecado);
						lista.setPreSecado(fechaPreSecado);
					}
					codigoToro = aString(listaObjetos[19]);
					nombreToro = aString(listaObjetos[20]);
					lista.setToroPrenez(torosPorNombre && nombreToro != null ? nombreToro : codigoToro);

					// An embryon code, when present, replaces the bull shown as sire.
					if (listaObjetos[21] != null){
						lista.setToroPrenez(aString(listaObjetos[21]));
					}
				}

				listaHembrasSecar.add(lista);
			}
			return listaHembrasSecar;
		} catch (Exception ex) {
			// Every failure is logged and then rethrown as ServicioExcepcion with the original
			// cause attached.
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<CelosEsperadosModelo> consultarCelosEsperados(Integer finca, Date fechaActual, Integer intervaloListaAccion, Boolean tipoGrupoLote, String filtroConsulta) {
		// Example: intervaloListaAccion 5 means only calvings older than 25 days before
		// fechaActual are joined.
		Date fechaLimiteParto = util.sumarRestarDias(fechaActual, -(30 - intervaloListaAccion));

		List<CelosEsperadosModelo> listaCelosEsperados = new ArrayList<CelosEsperadosModelo>();

		try {
			String consulta = "SELECT "
					+ " A.ID, A.CODIGO, A.NOMBRE, A.RAZA, V.NUMEROPARTOS, " 
					+ " VPAR.FECHA AS FECHAPARTO, DATEDIFF(DAY, VPAR.FECHA, :fechaActual) AS DLAC, " 
					+ " SE.FECHA, SE.IDTORO, SEA.FECHA AS FECHAANT, SEA.IDTORO AS TOROANT, " 
					+ " SE.PROXIMO, SE.LIMITE46 "
					+ " FROM "
					+ " VAMPP.ANIMAL A "
					+ " LEFT OUTER JOIN VAMPP.VACA V ON A.ID = V.IDANIMAL " 
					+ " LEFT OUTER JOIN VAMPP.PARTO VPAR ON A.ID = VPAR.IDANIMAL "
					+ " AND VPAR.Numero = V.NumeroPartos "
					+ " AND VPAR.FECHA < :fechaLimiteParto "
					+ " OUTER APPLY (SELECT TOP 1 * , DATEADD(DAY, 25, S.FECHA) AS PROXIMO, "
					+ " DATEADD(DAY, 46, S.FECHA) AS LIMITE46 "
					+ " FROM VAMPP.SERVICIO S "
					+ " WHERE S.IDANIMAL = V.IDANIMAL "
					+ " AND S.LACTANCIA = (V.NUMEROPARTOS + 1) "
					+ " ORDER  BY S.FECHA DESC) SE "
					+ " OUTER APPLY (SELECT TOP 1 * "
					+ " FROM (SELECT TOP 2 * FROM VAMPP.SERVICIO S "
					+ " WHERE S.IDANIMAL = V.IDANIMAL AND S.LACTANCIA = (V.NUMEROPARTOS + 1) "
					+ " ORDER BY S.FECHA DESC) TMP "
					+ " ORDER BY FECHA ASC) SEA ";

			if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta += " LEFT OUTER JOIN VAMPP.ANALISIS VG  ON A.ID = VG.IDANIMAL ";
			}

			// A row is listed in three cases. The first is a cow whose last service in the next
			// lactation is not a real service and who calved within the last year. The second is a
			// cow with no service whose calving is less than 34 days ago. The third is a heifer
			// with a non-service heat less than 42 days ago.
			consulta += " WHERE A.IDFINCA = :finca "                    
					+ " AND A.IDSALIDA IS NULL "
					+ " AND V.ABIERTA IS NULL "
					+ " AND (((SE.FECHA IS NOT NULL AND SE.ESSERVICIO = 0 "
					+ " AND VPAR.FECHA IS NOT NULL AND VPAR.FECHA > (DATEADD(YEAR, -1, :fechaActual)))) "
					+ " OR (SE.FECHA IS NULL AND DATEADD(DAY, 34, VPAR.FECHA) > :fechaActual) "
					+ " OR (V.NumeroPartos = 0 AND SE.FECHA IS NOT NULL AND DATEADD(DAY, 42, SE.FECHA) > :fechaActual AND SE.ESSERVICIO = 0))";

			List<String> valoresFiltro = filtroConsulta != null && !filtroConsulta.isEmpty()
					? separarValoresFiltro(filtroConsulta) : new ArrayList<String>();

			if (tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta += " AND A.LOTE IN (" + marcadoresFiltro(valoresFiltro.size()) + ") ";
			}

			if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta += " AND VG.GRUPO IN (" + marcadoresFiltro(valoresFiltro.size()) + ") ";
			}

			consulta += " ORDER BY VPAR.FECHA ASC, LEN(A.CODIGO) ASC, A.CODIGO ASC ";

			Query query = em.createNativeQuery(consulta);
			query.setParameter("fechaActual", fechaActual);
			query.setParameter("fechaLimiteParto", fechaLimiteParto);
			query.setParameter("finca", finca);
			for (int i = 0; i < valoresFiltro.size(); i++) {
				query.setParameter("filtro" + i, valoresFiltro.get(i));
			}
			List<Object[]> listaVacas = (List<Object[]>) query.getResultList();

			Date celo = null, celoAnterior = null, limite46;
			Date proximoCiclo;
			Long intervaloCelos;
			// This is reset for every row that has a heat, so the 21 here only matters before the
			// first such row.
			Integer diasProximoCiclo = 21;
			for (Object[] listaObjetos : listaVacas) {
				CelosEsperadosModelo lista = new CelosEsperadosModelo();
				lista.setIdAnimal(aInteger(listaObjetos[0]));
				lista.setCodigo(aString(listaObjetos[1]));
				lista.setNombre(aString(listaObjetos[2]));
				lista.setRaza(aString(listaObjetos[3]));
				lista.setNumeroPartos(aInteger(listaObjetos[4]));
				lista.setFechaParto(aDate(listaObjetos[5]));
				lista.setDlac(aInteger(listaObjetos[6]));
				celo = aDate(listaObjetos[7]);
				celoAnterior = aDate(listaObjetos[9]);

				// SEA is the older of the two latest records. When there is only one record, it
				// equals SE, so a matching date means there is no earlier heat.
				if (celoAnterior != null) {
					if (Util.compararFechas(celo, celoAnterior) == 0) {
						celoAnterior = null;
					}
				}

				if (celo != null) {
					lista.setUltimoCelo(celo);
					proximoCiclo = aDate(listaObjetos[11]);
					// Once fechaActual is past PROXIMO (heat plus 25 days), one cycle was missed,
					// so the next heat is expected at 42 days instead of 21.
					if (Util.compararFechas(fechaActual, proximoCiclo) > 0) {
						diasProximoCiclo = 42;
					} else {
						diasProximoCiclo = 21;
					}

					limite46 = aDate(listaObjetos[12]);
					lista.setCeloEsperado(util.sumarDiasAFecha(celo, diasProximoCiclo));

					if (celoAnterior != null) {
						intervaloCelos = Util.obtenerDiferenciaDeDiasEntreFechas(celoAnterior, celo);

						// A gap between the two latest heats outside 17 to 25 days marks the cycle
						// as irregular.
						if (intervaloCelos < 17 || intervaloCelos > 25) {
							lista.setComentario("Irregular");
						}
					}

					// Past 46 days without a new heat, this message replaces any "Irregular"
					// comment.
					if (Util.compararFechas(limite46, fechaActual) < 0) {
						lista.setComentario("Celo no observado desde " + new SimpleDateFormat("dd/MM/yyyy").format(celo));
					}
				} else {
					// With no heat recorded, the first heat is expected 30 days after calving.
					lista.setCeloEsperado(util.sumarDiasAFecha(lista.getFechaParto(), 30));
				}

				// Heifers whose last heat is more than two cycles (42 days) old are dropped from
				// the list.
				if (lista.getNumeroPartos().equals(0) && celo != null) {
					Date dosCiclos = util.sumarDiasAFecha(celo, 42);
					int compararFechas = Util.compararFechas(dosCiclos, fechaActual);
					if (compararFechas < 0) {
						continue;
					}
				}

				listaCelosEsperados.add(lista);
			}
			return listaCelosEsperados;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

	private static List<String> separarValoresFiltro(String filtroConsulta) {
		List<String> valores = new ArrayList<String>();
		for (String parte : filtroConsulta.split(",", -1)) {
			String valor = parte.trim();
			// Only a value wrapped in single quotes is unwrapped, and doubled quotes inside it are
			// collapsed. For example 'A''B' becomes A'B, while A'B without outer quotes is kept as
			// written.
			if (valor.length() >= 2 && valor.startsWith("'") && valor.endsWith("'")) {
				valor = valor.substring(1, valor.length() - 1).replace("''", "'");
			}
			valores.add(valor);
		}
		return valores;
	}

	/**
	 * Builds ":filtro0, :filtro1, :filtro2" for 3. The names must match the setParameter loop,
	 * which binds filtro0 up to filtro(n-1). An input of 0 gives an empty string.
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
