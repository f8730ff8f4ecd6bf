/*
 * Builds native SQL Server queries over the VAMPP schema to list a farm's female animals:
 * purchases within a date range, animals in lactation on a given date, and lactating animals with
 * no milk record on a date. Each public method joins a base SELECT with optional clauses chosen by
 * its flags (lot or group filter, herd group by calving count, name or code ordering), binds named
 * parameters and maps each row by column position into a model object. Filter text is split by
 * separarFiltro, and marcadoresFiltro makes one :filtroN placeholder per resulting value. Any
 * failure is logged through util and rethrown wrapped in ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.HembrasCompradasModelo;
import com.fennemex.vampp.modelo.HembrasLactantesModelo;
import com.fennemex.vampp.modelo.PesasLecheFechaModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.persistence.Query;

public class ServicioVacaBD extends ServicioBase implements ServicioVaca {

	/**
	 * Used only for error logging here; the milk query calls Util's static converters directly
	 * instead.
	 */
	@Inject
	private Util util;

	/**
	 * Returns purchased females of the farm whose purchase date falls in the half-open range
	 * [fechaInicial, fechaFinal). porNombre and tipoGrupoLote are unboxed, so a null flag raises
	 * an exception that the catch block logs and wraps.
	 */
	@Override
	public List<HembrasCompradasModelo> consultarCompradas(Integer finca, Date fechaInicial, Date fechaFinal, Boolean porNombre, Boolean tipoGrupoLote, String filtroConsulta, String grupoVacas) {
		List<HembrasCompradasModelo> listaCompradas = new ArrayList<>();
		try {
			String consulta = "SELECT  A.ID, A.CODIGO, A.NOMBRE, V.NUMEROPARTOS, VC.FECHA, VC.PRECIO, VC.PESO, VCOM.NOMBRE AS VENDEDOR, VC.COMENTARIO " +
				"FROM VAMPP.ANIMAL A " +
				"LEFT OUTER JOIN VAMPP.VACA V ON A.ID = V.IDANIMAL " +
				"LEFT OUTER JOIN VAMPP.COMPRA VC ON A.IDCOMPRA = VC.ID " +
				"LEFT OUTER JOIN VAMPP.COMERCIO VCOM ON VC.IDCOMERCIO = VCOM.ID";
			// ANALISIS is joined only for a non-empty group filter (tipoGrupoLote false), because
			// VG.GRUPO is referenced only in that case.
			if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta += " LEFT OUTER JOIN VAMPP.ANALISIS VG  ON A.ID = VG.IDANIMAL ";
			}
			consulta += " WHERE A.IDFINCA = :finca " +
				"AND A.IDCOMPRA IS NOT NULL " +
				"AND IDTIPOANIMAL = 1 " +
				"AND VC.FECHA >= :fechaInicial AND VC.FECHA < :fechaFinal";
			// grupoVacas is matched case-insensitively: VACAS means more than one calving,
			// PRIMERIZAS exactly one, REEMPLAZOS zero, and null or any other value adds no
			// condition. V is left-joined, so any of these conditions drops animals with no VACA
			// row.
			if (grupoVacas != null && grupoVacas.equalsIgnoreCase("VACAS")) {
				consulta += " AND V.NUMEROPARTOS > 1";
			}
			if (grupoVacas != null && grupoVacas.equalsIgnoreCase("PRIMERIZAS")) {
				consulta += " AND V.NUMEROPARTOS = 1";
			}
			if (grupoVacas != null && grupoVacas.equalsIgnoreCase("REEMPLAZOS")) {
				consulta += " AND V.NUMEROPARTOS = 0";
			}
			// The filter is parsed once, so the number of placeholders written below equals the
			// number of values bound later.
			List<String> valoresFiltro = (filtroConsulta != null && !filtroConsulta.isEmpty()) ? separarFiltro(filtroConsulta) : new ArrayList<>();
			// A true tipoGrupoLote filters on A.LOTE, a false one on VG.GRUPO; for example, the
			// filter "A, B" becomes " AND A.LOTE IN (:filtro0, :filtro1) ".
			if (tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta += " AND A.LOTE IN (" + marcadoresFiltro(valoresFiltro.size()) + ") ";
			}
			if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta += " AND VG.GRUPO IN (" + marcadoresFiltro(valoresFiltro.size()) + ") ";
			}
			if (porNombre) {
				consulta += " ORDER BY A.NOMBRE ASC";
			} else {
				// Sorting by length and then by text puts code "9" before "10", while plain text
				// order would put "10" first.
				consulta += " ORDER BY LEN(A.CODIGO) ASC, A.CODIGO ASC";
			}
			Query query = em.createNativeQuery(consulta);
			query.setParameter("fechaInicial", fechaInicial);
			query.setParameter("fechaFinal", fechaFinal);
			query.setParameter("finca", finca);
			// Parameter names must match the ":filtro" + i form produced by marcadoresFiltro, or
			// the query fails on an unbound placeholder.
			for (int i = 0; i < valoresFiltro.size(); i++) {
				query.setParameter("filtro" + i, valoresFiltro.get(i));
			}
			List<Object[]> listaVacas = query.getResultList();
			// Indexes follow the SELECT list order, so changing the selected columns means
			// changing these positions too.
			for (Object[] listaObjetos : listaVacas) {
				HembrasCompradasModelo lista = new HembrasCompradasModelo();
				lista.setIdAnimal(aInteger(listaObjetos[0]));
				lista.setCodigo(aString(listaObjetos[1]));
				lista.setNombre(aString(listaObjetos[2]));
				lista.setNumeroPartos(aInteger(listaObjetos[3]));
				lista.setFechaCompra(aDate(listaObjetos[4]));
				lista.setPrecio(aDouble(listaObjetos[5]));
				lista.setPeso(aInteger(listaObjetos[6]));
				lista.setVendedor(aString(listaObjetos[7]));
				lista.setComentario(aString(listaObjetos[8]));
				listaCompradas.add(lista);
			}
			return listaCompradas;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

	/**
	 * Returns (id, label) pairs for animals in lactation on fechaActual that have at least
	 * diasMinimosDeLactancia days since their latest calving.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Seleccion> consultarLactantesAFecha(Integer idFinca, Date fechaActual, Boolean porNombre, Integer diasMinimosDeLactancia, Boolean tipoGrupoLote, String filtroConsulta, String grupoVacas) {
		List<Seleccion> listaLactantes = new ArrayList<>();
		try {
			// VPAR is the latest calving strictly before fechaActual, SEC the drying date recorded
			// for that lactation number, and COM the purchase date. DLAC counts the days from that
			// calving to fechaActual.
			String consulta = "SELECT  A.ID, A.CODIGO, A.NOMBRE, A.RAZA, VPAR.NUMERO, VPAR.FECHA AS FECHAPARTO, DATEDIFF(DAY, VPAR.FECHA, :fechaActual) AS DLAC, DATEDIFF(MONTH, A.NACIMIENTO, :fechaActual) AS EDAD_MESES " +
				"FROM VAMPP.ANIMAL A " +
				"LEFT OUTER JOIN VAMPP.SALIDA SA ON SA.ID = A.IDSALIDA " +
				"LEFT OUTER JOIN VAMPP.VACA V ON A.ID = V.IDANIMAL " +
				"OUTER APPLY (SELECT TOP 1 * FROM VAMPP.PARTO P WHERE A.ID = P.IDANIMAL AND P.FECHA < :fechaActual ORDER BY P.FECHA DESC) VPAR " +
                "OUTER APPLY (SELECT S.FECHA as FECHA_SECADO FROM VAMPP.SECADO S WHERE A.ID = S.IDANIMAL AND S.LACTANCIA = VPAR.NUMERO) SEC " +
                "OUTER APPLY (SELECT C.FECHA as FECHA_COMPRA FROM VAMPP.COMPRA C WHERE A.IDCOMPRA = C.ID) COM";
			if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta += " LEFT OUTER JOIN VAMPP.ANALISIS VG ON A.ID = VG.IDANIMAL";
			}
			// An animal qualifies if it was bought on or before the date (or never bought), had
			// not left by then, has an earlier calving (or NUMEROPARTOS above zero, no calving row
			// and an age of at least 15 months) and was not dried before the date. The day minimum
			// applies only when a calving date exists: with a calving on Jan 1 and fechaActual Jan
			// 31, DATEDIFF gives 30, which passes a minimum of 30 and fails one of 31.
			consulta += " WHERE A.IDFINCA = :idFinca " +
				"AND (COM.FECHA_COMPRA IS NULL OR COM.FECHA_COMPRA <= :fechaActual) AND (A.IDSALIDA IS NULL OR SA.FECHA > :fechaActual) " +
				"AND (VPAR.FECHA IS NOT NULL OR (V.NUMEROPARTOS > 0 AND VPAR.FECHA IS NULL AND DATEDIFF(MONTH, A.NACIMIENTO, :fechaActual) >= 15)) " +
				"AND (SEC.FECHA_SECADO IS NULL OR SEC.FECHA_SECADO >= :fechaActual) " +
                "AND (VPAR.FECHA IS NULL OR DATEDIFF(DAY, VPAR.FECHA, :fechaActual) >= :diasMinimosDeLactancia)";
			// The group uses the number of the selected calving when there is one, and falls back
			// to V.NUMEROPARTOS for animals that have no calving row.
			if (grupoVacas != null && grupoVacas.equalsIgnoreCase("VACAS")) {
				consulta += " AND (VPAR.NUMERO > 1 OR (VPAR.NUMERO IS NULL AND V.NUMEROPARTOS > 1))";
			}
			if (grupoVacas != null && grupoVacas.equalsIgnoreCase("PRIMERIZAS")) {
				consulta += " AND (VPAR.NUMERO = 1 OR (VPAR.NUMERO IS NULL AND V.NUMEROPARTOS = 1))";
			}
			if (grupoVacas != null && grupoVacas.equalsIgnoreCase("REEMPLAZOS")) {
				consulta += " AND V.NUMEROPARTOS = 0";
			}
			List<String> valoresFiltro = (filtroConsulta != null && !filtroConsulta.isEmpty()) ? separarFiltro(filtroConsulta) : new ArrayList<>();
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
			query.setParameter("diasMinimosDeLactancia", diasMinimosDeLactancia);
			for (int i = 0; i < valoresFiltro.size(); i++) {
				query.setParameter("filtro" + i, valoresFiltro.get(i));
			}
			List<Object[]> listaVacas = query.getResultList();
			if (listaVacas != null && !listaVacas.isEmpty()) {
				// The label is the name when porNombre is set (empty if the name is null),
				// otherwise the code; the first column, the id, becomes the key.
				listaVacas.forEach(vaca -> listaLactantes.add(new Seleccion(vaca[0].toString(), porNombre ? (vaca[2] != null ? vaca[2].toString() : "") : vaca[1].toString())));
			}
			return listaLactantes;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}

	}

	/**
	 * Applies the same lactation rules as consultarLactantesAFecha but with no day minimum, filter
	 * or group, and always orders by code.
	 */
	@Override
	public List<HembrasLactantesModelo> obtenerLactantesAFecha(Integer idFinca, Date fechaActual) {
		List<HembrasLactantesModelo> listaLactantes = new ArrayList<>();
		try {
			String consulta = "SELECT  A.ID, A.CODIGO, A.NOMBRE, A.RAZA, VPAR.NUMERO, VPAR.FECHA AS FECHAPARTO, DATEDIFF(DAY, VPAR.FECHA, :fechaActual) AS DLAC " +
				"FROM VAMPP.ANIMAL A " +
				"LEFT OUTER JOIN VAMPP.SALIDA SA ON SA.ID = A.IDSALIDA " +
				"LEFT OUTER JOIN VAMPP.VACA V ON A.ID = V.IDANIMAL " +
				"OUTER APPLY (SELECT TOP 1 * FROM VAMPP.PARTO P WHERE A.ID = P.IDANIMAL AND P.FECHA < :fechaActual ORDER BY P.FECHA DESC) VPAR " +
                "OUTER APPLY (SELECT S.FECHA as FECHA_SECADO FROM VAMPP.SECADO S WHERE A.ID = S.IDANIMAL AND S.LACTANCIA = VPAR.NUMERO) SEC " +
                "OUTER APPLY (SELECT C.FECHA as FECHA_COMPRA FROM VAMPP.COMPRA C WHERE A.IDCOMPRA = C.ID) COM";
			consulta += " WHERE A.IDFINCA = :idFinca " +
				"AND (COM.FECHA_COMPRA IS NULL OR COM.FECHA_COMPRA <= :fechaActual) AND (A.IDSALIDA IS NULL OR SA.FECHA > :fechaActual) " +
                "AND (VPAR.FECHA IS NOT NULL OR (V.NUMEROPARTOS > 0 AND VPAR.FECHA IS NULL AND DATEDIFF(MONTH, A.NACIMIENTO, :fechaActual) >= 15)) " +
                "AND (SEC.FECHA_SECADO IS NULL OR SEC.FECHA_SECADO >= :fechaActual) " +
                " ORDER BY LEN(A.CODIGO) ASC, A.CODIGO ASC";
			Query query = em.createNativeQuery(consulta);
			query.setParameter("fechaActual", fechaActual);
			query.setParameter("idFinca", idFinca);
			List<Object[]> listaVacas = query.getResultList();
			if (listaVacas != null && !listaVacas.isEmpty()) {
				listaVacas.forEach(o -> {
					HembrasLactantesModelo vaca = new HembrasLactantesModelo();
					vaca.setIdAnimal(aInteger(o[0]));
					vaca.setCodigo(aString(o[1]));
					vaca.setNombre(aString(o[2]));
					vaca.setRaza(aString(o[3]));
					vaca.setNumeroPartos(aInteger(o[4]));
					vaca.setFechaParto(aDate(o[5]));
					vaca.setDlac(aInteger(o[6]));
					listaLactantes.add(vaca);
				});

				return listaLactantes;
			}
			// When no rows match, the result is null rather than an empty list, so callers must
			// check for null.
			return null;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}

	}

	/**
	 * Lists animals with a calving before fechaLeche that had not been dried or left by that date
	 * and have no LECHE row on exactly that date. The farm is not a parameter here; it comes from
	 * EntradaDatos.FINCA.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<PesasLecheFechaModelo> lactantesSinRegistroLeche(Date fechaLeche, Boolean tipoGrupoLote, String filtroConsulta, String grupoRaza) {
		List<PesasLecheFechaModelo> listaVacas = new ArrayList<>();
		try {
			// L is joined on the exact date, and the later condition L.FECHA IS NULL keeps only
			// animals without a milk row on that date. CONTEO comes from the same date's
			// CELSOMATICAS row and is null if there is none.
			String consulta = "SELECT  A.ID, A.CODIGO, A.NOMBRE, A.RAZA, PARTO.NUMERO, DATEDIFF(DAY, PARTO.FECHA, :fechaLeche) AS DLAC, S.CONTEO " +
				"FROM VAMPP.ANIMAL A " +
				"LEFT OUTER JOIN VAMPP.SALIDA SA ON SA.ID = A.IDSALIDA " +
				"OUTER APPLY (SELECT TOP 1 NUMERO, FECHA FROM VAMPP.PARTO P  " +
				"WHERE A.ID = P.IDANIMAL " +
				"AND P.FECHA < :fechaLeche ORDER BY P.FECHA DESC) PARTO " +
				"LEFT OUTER JOIN VAMPP.SECADO SE ON SE.IDANIMAL = A.ID AND SE.Lactancia = PARTO.NUMERO " +
				"LEFT OUTER JOIN VAMPP.CELSOMATICAS S ON S.IDANIMAL = A.ID AND S.FECHA = :fechaLeche " +
				"LEFT OUTER JOIN VAMPP.LECHE L ON L.IDANIMAL = A.ID AND L.FECHA = :fechaLeche";
			if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta += " LEFT OUTER JOIN VAMPP.ANALISIS VG  ON A.ID = VG.IDANIMAL ";
			}
			// The drying test is strict here: a drying dated exactly fechaLeche excludes the
			// animal, while the other lactation queries still include it.
			consulta += " WHERE A.IDFINCA = :idFinca " +
				"AND PARTO.FECHA IS NOT NULL " +
				"AND (SE.FECHA IS NULL OR SE.FECHA > :fechaLeche) " +
				"AND (A.IDSALIDA IS NULL OR SA.FECHA > :fechaLeche) " +
				"AND L.FECHA IS NULL";
			List<String> valoresFiltro = (filtroConsulta != null && !filtroConsulta.isEmpty()) ? separarFiltro(filtroConsulta) : new ArrayList<>();
			if (tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta += " AND A.LOTE IN (" + marcadoresFiltro(valoresFiltro.size()) + ") ";
			}
			if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta += " AND VG.GRUPO IN (" + marcadoresFiltro(valoresFiltro.size()) + ") ";
			}
			// GRANDE selects RAZAGRANDE = 1, and PEQUEÑA or PEQUENA (with or without the tilde)
			// selects 0; null or any other value adds no condition.
			if (grupoRaza != null) {
				if (grupoRaza.equalsIgnoreCase("GRANDE")) {
					consulta += " AND A.RAZAGRANDE = 1";
				} else if (grupoRaza.equalsIgnoreCase("PEQUEÑA") || grupoRaza.equalsIgnoreCase("PEQUENA")) {
					consulta += " AND A.RAZAGRANDE = 0";
				}
			}
			consulta += " ORDER BY LEN(A.CODIGO) ASC, A.CODIGO ASC";
			Query query = em.createNativeQuery(consulta);
			query.setParameter("fechaLeche", fechaLeche);
			query.setParameter("idFinca", EntradaDatos.FINCA);
			for (int i = 0; i < valoresFiltro.size(); i++) {
				query.setParameter("filtro" + i, valoresFiltro.get(i));
			}
			List<Object[]> resultado = query.getResultList();
			if (resultado != null && !resultado.isEmpty()) {
				resultado.forEach(o -> {
					PesasLecheFechaModelo p = new PesasLecheFechaModelo();
					p.setIdAnimal(Util.convertirAInteger(o[0]));
					p.setCodigo(Util.convertirAString(o[1]));
					p.setNombre(Util.convertirAString(o[2]));
					p.setRaza(Util.convertirAString(o[3]));
					p.setLactancia(Util.convertirAInteger(o[4]));
					p.setDiasLactancia(Util.convertirAInteger(o[5]));
					p.setCelulasSomaticas(Util.convertirAInteger(o[6]));
					listaVacas.add(p);
				});
			}
			return listaVacas;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

	/**
	 * Splits a comma list and drops whitespace outside single quotes. Quotes are not kept, commas
	 * inside quotes do not split, and a doubled quote inside quotes gives one literal quote. For
	 * example, "a, 'b c', 'd''e'" becomes [a, b c, d'e], and "a,,b" becomes [a, "", b]. The result
	 * always has at least one element, and the input must not be null.
	 */
	private static List<String> separarFiltro(String filtro) {
		List<String> valores = new ArrayList<>();
		StringBuilder actual = new StringBuilder();
		boolean entreComillas = false;
		for (int i = 0; i < filtro.length(); i++) {
			char c = filtro.charAt(i);
			if (c == '\'') {
				if (entreComillas && i + 1 < filtro.length() && filtro.charAt(i + 1) == '\'') {
					actual.append(c);
					i++;
				} else {
					entreComillas = !entreComillas;
				}
			} else if (c == ',' && !entreComillas) {
				valores.add(actual.toString());
				actual.setLength(0);
			} else if (entreComillas || !Character.isWhitespace(c)) {
				actual.append(c);
			}
		}
		valores.add(actual.toString());
		return valores;
	}

	/**
	 * Joins numbered placeholders with ", ": a count of 3 gives ":filtro0, :filtro1, :filtro2",
	 * and a count of 0 gives an empty string.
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
