/*
 * Answers herd reports for dairy cows by building SQL Server native queries (or calling named
 * queries) through the inherited entity manager `em`, binding the farm, dates and id lists as
 * parameters, and mapping the rows into counts, rates or model objects. Several methods share one
 * date window: a cow counts when she was born, was bought (if bought) and has not left by the
 * given date. Two methods take a comma-separated lot or group filter, which `valoresFiltro` turns
 * into a list bound to an IN clause. Every public method catches any exception, hands it to
 * `util.guardarError` and rethrows it wrapped in `ServicioExcepcion`.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.AnimalModelo;
import com.fennemex.vampp.modelo.ControlEntradaDatosPlaneadaAbiertaModelo;
import com.fennemex.vampp.modelo.EstructuraDelHatoModelo;
import com.fennemex.vampp.modelo.PromedioDiasLactanciaModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.persistence.Query;

public class ServicioVacaBD extends ServicioBase implements ServicioVaca {

	@Inject
	private Util util;

	/**
	 * Splits a comma-separated filter into separate values for an IN parameter. Each piece is
	 * trimmed; if it is wrapped in single quotes, one pair is removed and doubled quotes become
	 * single ones, so "'A', 'O''B' ,C" gives [A, O'B, C]. Pieces shorter than two characters are
	 * kept as they are, and empty pieces such as the middle of "A,,B" are kept as empty strings.
	 */
	private static List<String> valoresFiltro(String filtro) {
		List<String> valores = new ArrayList<>();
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
	 * Counts the cows present on `fecha` whose services in the current lactation (lactation number
	 * = births so far + 1) match either the service flag or a result containing '+', optionally
	 * narrowed by lot or analysis group. `v.Abierta IS NULL` leaves out cows that have an open
	 * mark.
	 */
	@Override
	public Integer consultarTotalServicioConcepcion(Integer idFinca, Date fecha, Boolean esServicio, Boolean tipoGrupoLote,
			String filtro) {
		Integer total = 0;
		String sql = "";
		try {
			sql = sql
					+ "SELECT count(*) FROM vampp.vaca v INNER JOIN vampp.animal a ON v.idAnimal = a.ID LEFT JOIN vampp.Servicio ser ON ser.idAnimal = a.ID AND ser.Lactancia = v.NumeroPartos + 1 LEFT JOIN vampp.Salida s ON a.idSalida = s.id LEFT JOIN vampp.Compra c ON a.idCompra = c.id";
			// The ANALISIS join is added only for group filtering; lot filtering reads `a.LOTE`
			// directly and needs no join.
			if (!tipoGrupoLote && filtro != null && !filtro.isEmpty()) {
				sql = sql + " LEFT OUTER JOIN VAMPP.ANALISIS VA  ON a.id = VA.IDANIMAL ";
			}
			sql = sql
					+ " WHERE a.idFinca = :idFinca AND a.nacimiento <= :fechaActual AND (c.fecha <= :fechaActual OR c.fecha is NULL) AND (s.fecha is NULL OR s.fecha > :fechaActual) AND v.Abierta IS NULL";

			// True counts services (`esServicio = 1`); false counts confirmed conceptions, which
			// are the rows whose result text contains '+'.
			if (esServicio) {
				sql += " AND ser.esServicio = 1";
			} else {
				sql += " AND ser.Resultado like '%+%'";
			}
			if (tipoGrupoLote && filtro != null && !filtro.isEmpty()) {
				sql += " AND a.LOTE IN (:filtro) ";
			}
			if (!tipoGrupoLote && filtro != null && !filtro.isEmpty()) {
				sql += " AND VA.GRUPO IN (:filtro) ";
			}
			Query query = em.createNativeQuery(sql);
			query.setParameter("idFinca", idFinca);
			query.setParameter("fechaActual", fecha);
			// At most one of the two IN clauses above can be appended, and only when the filter is
			// non-empty, so `:filtro` is bound under exactly the same condition that puts it in
			// the SQL.
			if (filtro != null && !filtro.isEmpty()) {
				query.setParameter("filtro", valoresFiltro(filtro));
			}
			Object resultQuery = query.getSingleResult();
			total = aInteger(resultQuery);
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurri\u00f3 un error ejecutando el ejecutar la consulta", ex);
		}
		return total;
	}

	/**
	 * Gives the conception rate for the current lactation as a percentage with one decimal place:
	 * positive results divided by services. With 3 positive results against 12 services the query
	 * gives 100.0 * 3 / 12 = 25.0.
	 */
	@Override
	public Double consultarTasaConcepcion(Integer idFinca, Date fechaActual, Boolean tipoGrupoLote, String filtro) {
		Double tasaConcepcion = 0.0;
		try {
			// The INNER JOIN on Servicio keeps only rows that are a service or a positive result,
			// so cows with neither add nothing. NULLIF turns a zero service count into NULL, so
			// the division gives NULL instead of raising a divide-by-zero error.
			String sql = "SELECT CAST(100.0 * SUM(CASE WHEN ser.Resultado LIKE '%+%' THEN 1 ELSE 0 END) / NULLIF(SUM(CASE WHEN ser.esServicio = 1 THEN 1 ELSE 0 END), 0) AS DECIMAL(10, 1)) AS TasaConcepcion FROM vampp.Animal a INNER JOIN vampp.Vaca v ON v.idAnimal = a.ID INNER JOIN vampp.Servicio ser ON ser.idAnimal = a.ID  AND ser.Lactancia = v.NumeroPartos + 1  AND (ser.esServicio = 1 OR ser.Resultado LIKE '%+%') LEFT JOIN vampp.Salida s ON s.ID = a.idSalida LEFT JOIN vampp.Compra c ON c.ID = a.idCompra ";
			if (!tipoGrupoLote && filtro != null && !filtro.isEmpty()) {
				sql += "LEFT OUTER JOIN VAMPP.ANALISIS VA  ON a.id = VA.IDANIMAL ";
			}
			sql += "WHERE a.idFinca = :idFinca AND a.nacimiento <= :fechaActual AND (c.fecha <= :fechaActual OR c.fecha IS NULL) AND (s.fecha IS NULL OR s.fecha > :fechaActual) AND v.Abierta IS NULL ";
			if (tipoGrupoLote && filtro != null && !filtro.isEmpty()) {
				sql += " AND a.LOTE IN (:filtro) ";
			}
			if (!tipoGrupoLote && filtro != null && !filtro.isEmpty()) {
				sql += " AND VA.GRUPO IN (:filtro) ";
			}
			Query query = em.createNativeQuery(sql);
			query.setParameter("idFinca", idFinca);
			query.setParameter("fechaActual", fechaActual);
			// Bound only when a filter was given, matching the single IN clause added above.
			if (filtro != null && !filtro.isEmpty()) {
				query.setParameter("filtro", valoresFiltro(filtro));
			}
			Object resultQuery = query.getSingleResult();
			tasaConcepcion = aDouble(resultQuery);
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurri\u00f3 un error ejecutando el ejecutar la consulta", ex);
		}
		return tasaConcepcion;
	}

	/**
	 * Groups each calving with the drying-off of the same lactation and, per lactation number,
	 * returns the average days in milk, the number of lactations measured and the summed days.
	 * DATEDIFF gives whole days, so a cow dried 305 days after calving adds 305 to the sum and 1
	 * to the count.
	 */
	@Override
	public List<PromedioDiasLactanciaModelo> consultarPromedioDiasLactantesPorLactancia(Integer idFinca,
			Date fechaActual) {
		List<PromedioDiasLactanciaModelo> hembrasDiaLactanciaList = new ArrayList<>();
		try {
			String consulta = " SELECT s.LACTANCIA, AVG(DATEDIFF(DAY, P.FECHA, S.FECHA)) as dlac, COUNT(S.FECHA) as cantidad, sum(DATEDIFF(DAY, P.FECHA, S.FECHA)) as totalSinPromedio FROM vampp.Animal animal INNER JOIN vampp.parto p ON animal.ID = p.idAnimal INNER JOIN vampp.Secado s ON p.idAnimal = s.idAnimal and p.Numero = s.Lactancia WHERE animal.idFinca = :idFinca GROUP BY s.LACTANCIA";
			Query query = em.createNativeQuery(consulta);
			query.setParameter("idFinca", idFinca);
			List<Object[]> resultQuery = query.getResultList();
			// Columns arrive in SELECT order: lactation, average, count, total.
			for (Object o[] : resultQuery) {
				PromedioDiasLactanciaModelo hembraLactancia = new PromedioDiasLactanciaModelo();
				hembraLactancia.setLactancia(Util.convertirAInteger(o[0]));
				hembraLactancia.setDlac(Util.convertirAInteger(o[1]));
				hembraLactancia.setCantidad(Util.convertirAInteger(o[2]));
				hembraLactancia.setTotalSinPromedio(Util.convertirAInteger(o[3]));
				hembrasDiaLactanciaList.add(hembraLactancia);
			}
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurri\u00f3 un error ejecutando el ejecutar la consulta", ex);
		}
		return hembrasDiaLactanciaList;
	}

	@Override
	public Double consultarAbortoSecas(Integer idFinca, Date fechaActual) {
		// The lower bound is built by `util.sumarRestarFecha` with -1 and the unit "ANO"; only
		// calvings strictly after it are counted.
		Date fechaAnoAnterior = util.sumarRestarFecha(fechaActual,-1, "ANO");
        Double resultado = 0.0; 
        String consulta = "";
		try {
			// Counts calvings flagged `ABORTO = 1` whose cow has a drying record for the previous
			// lactation (NUMERO - 1). CROSS APPLY drops any calving that has no service in that
			// lactation, so only abortions after a recorded service are counted.
			consulta += "SELECT ISNULL(CAST(COUNT(*) as float),0.0) FROM VAMPP.ANIMAL A LEFT JOIN VAMPP.PARTO P ON P.IDANIMAL = A.ID LEFT JOIN VAMPP.SECADO S ON S.IDANIMAL = A.ID AND S.LACTANCIA = P.NUMERO - 1 CROSS APPLY (SELECT TOP 1 SE.FECHA FROM VAMPP.SERVICIO SE WHERE SE.IDANIMAL = A.ID AND SE.LACTANCIA = P.NUMERO ORDER BY SE.FECHA DESC) SER WHERE A.IDFINCA = :idFinca AND P.FECHA IS NOT NULL AND P.FECHA > :fechaAnoAnterior AND P.ABORTO = 1 AND S.FECHA IS NOT NULL";
			Query query = em.createNativeQuery(consulta);
			query.setParameter("idFinca", idFinca);
			query.setParameter("fechaAnoAnterior", fechaAnoAnterior);
			Object resultQuery = query.getSingleResult();
			resultado = aDouble(resultQuery);
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurri\u00f3 un error ejecutando el ejecutar la consulta", ex);
		}
		return resultado;
	}

	@Override
	public Double consultarTotalGestaciones(Integer idFinca, Date fechaActual) {
		// Uses the same lower bound as `consultarAbortoSecas`.
		Date fechaAnoAnterior = util.sumarRestarFecha(fechaActual, -1, "ANO");
		Double resultado = 0.0;
		String consulta = "";
		try {
			// Counts calvings in the window that are not abortions, taking the latest service of
			// that lactation. That service must be a recorded one (FECHAESTIMADA = 0) and must not
			// come before the cow's purchase date. CROSS APPLY removes calvings that have no such
			// service row.
			consulta += "SELECT ISNULL(CAST(COUNT(P.FECHA) as float),0.0) FROM VAMPP.ANIMAL A  LEFT JOIN VAMPP.PARTO P ON P.IDANIMAL = A.ID LEFT JOIN VAMPP.COMPRA C ON C.ID = A.IDCOMPRA CROSS APPLY (SELECT TOP 1 S.FECHA, S.LACTANCIA, S.FECHAESTIMADA, S.ESSERVICIO  FROM VAMPP.SERVICIO S   WHERE S.IDANIMAL = A.ID AND S.LACTANCIA = P.NUMERO ORDER BY S.FECHA DESC) SER WHERE A.IDFINCA = :idFinca AND P.FECHA IS NOT NULL  AND SER.FECHA IS NOT NULL AND P.FECHA > :fechaAnoAnterior AND P.ABORTO IS NULL  AND (C.FECHA IS NULL OR C.FECHA <= SER.FECHA) AND SER.FECHAESTIMADA = 0";
			Query query = em.createNativeQuery(consulta);
			query.setParameter("idFinca", idFinca);
			query.setParameter("fechaAnoAnterior", fechaAnoAnterior);
			Object resultQuery = query.getSingleResult();
			resultado = aDouble(resultQuery);
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurri\u00f3 un error ejecutando el ejecutar la consulta", ex);
		}
		return resultado;
	}

	/**
	 * Lists the cows with at least one calving as id/label pairs. The label is the name when
	 * `porNombre` is true and the code otherwise, and `masSalidas` = false leaves out animals that
	 * have a departure.
	 */
	@Override
	public List<Seleccion> consultarVacasConParto(Integer idFinca, Boolean porNombre, Boolean masSalidas) {
		List<Seleccion> listaVaca = new ArrayList<>();
		try {
			List<Object[]> lista = new ArrayList<Object[]>();
			// DISTINCT removes the duplicates produced by several calvings per cow.
			// `LEN(c.codigo)` is selected because SQL Server requires ORDER BY expressions to
			// appear in the select list when DISTINCT is used.
			String consulta = "Select distinct c.id, c.codigo, c.nombre, LEN(c.codigo) from vampp.Animal c inner join vampp.Vaca v on v.idAnimal = c.id inner join vampp.Parto parto on parto.idAnimal = c.id where c.idFinca = :idFinca ";
			if (!masSalidas) {
				consulta += "and c.idSalida is null ";
			}
			if (!porNombre) {
				// Sorting by length first and then by code puts "9" before "10", which a plain
				// text sort would reverse.
				consulta += "order by LEN(c.codigo), c.codigo asc";
			} else {
				consulta += "order by c.nombre asc";
			}

			Query query = em.createNativeQuery(consulta);
			query.setParameter("idFinca", idFinca);
			lista = query.getResultList();
			
			if (lista != null) {
				for (Object[] vm : lista) {
					listaVaca.add(new Seleccion(Util.convertirAInteger(vm[0]),
							porNombre ? Util.convertirAString(vm[2]) : Util.convertirAString(vm[1])));
				}
			}
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurri\u00f3 un error ejecutando el ejecutar la consulta", ex);
		}
		return listaVaca;
	}

	/**
	 * Counts how many of the given animals have any calving numbered above 2 dated before `fecha`.
	 * OUTER APPLY yields one row per animal and `PAR.id IS NOT NULL` removes those without such a
	 * calving, so the row count is the number of animals that qualify.
	 */
	@Override
	public int cantidadVacasDeListaDeUnaLista(Date fecha, List<Integer> listaIds) {
		List<Object[]> listaVacas = new ArrayList<Object[]>();
		try {
			String consulta = "SELECT PAR.id, PAR.Numero, a.idFinca FROM VAMPP.Animal a OUTER APPLY (Select TOP 1 p.id, p.Numero, p.Fecha FROM VAMPP.Parto p WHERE p.idAnimal = a.id AND p.Numero > 2 AND p.Fecha < :fechaActual) PAR  WHERE PAR.id IS NOT NULL AND a.id in :listaIds ORDER BY PAR.Fecha DESC";
			Query query = em.createNativeQuery(consulta);
			query.setParameter("fechaActual", fecha);
			query.setParameter("listaIds", listaIds);
			listaVacas = query.getResultList();
			return listaVacas.size();
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurri\u00f3 un error obteniendo animal", ex);
		}
	}

	/**
	 * Runs a named query for the farm fixed in `EntradaDatos.FINCA` rather than one passed in.
	 * When nothing matches it returns null rather than an empty list, so callers must check for
	 * null.
	 */
	@Override
	public List<ControlEntradaDatosPlaneadaAbiertaModelo> obtenerAbiertasPeriodoFinca(Date fechaInicial,
			Date fechaFinal) {
		List<ControlEntradaDatosPlaneadaAbiertaModelo> resultado = new ArrayList<>();
		try {

			List<Object[]> results = em.createNamedQuery("ServicioVaca.obtenerAbiertasPeriodo()")
					.setParameter("idFinca", EntradaDatos.FINCA).setParameter("fechaInicial", fechaInicial)
					.setParameter("fechaFinal", fechaFinal).getResultList();

			if (results.isEmpty()) {
				return null;
			}

			// Row columns: animal id, code, name, open date, comment.
			for (Object o[] : results) {
				ControlEntradaDatosPlaneadaAbiertaModelo modeloAbierta = new ControlEntradaDatosPlaneadaAbiertaModelo();
				modeloAbierta.setIdAnimal(Util.convertirAInteger(o[0]));
				modeloAbierta.setCodigo(Util.convertirAString(o[1]));
				modeloAbierta.setNombre(Util.convertirAString(o[2]));
				modeloAbierta.setFechaAbierta(Util.convertirADate(o[3]));
				modeloAbierta.setComentario(Util.convertirAString(o[4]));
				resultado.add(modeloAbierta);
			}

		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurri\u00f3 un error ejecutando la consulta", ex);
		}
		return resultado;
	}

	/**
	 * For each animal of the farm that has not left, returns the highest calving number among
	 * calvings dated before `fechaIngresada`. The WHERE condition on `P.Fecha` also drops animals
	 * with no calving, even though the join is a LEFT JOIN. Repeated rows from the Secado join do
	 * not change MAX.
	 */
	@Override
	public List<EstructuraDelHatoModelo> obtenerUltimoPartoAFecha(Integer idFinca, Date fechaIngresada) {
		try {
			List<EstructuraDelHatoModelo> listaUltimoParto = new ArrayList<>();
			String consulta = "Select A.ID, MAX(P.Numero) Numero FROM vampp.ANIMAL A LEFT JOIN [VAMPP].[parto] P ON P.idAnimal = A.ID  LEFT JOIN [VAMPP].[Secado] S ON S.idAnimal = P.idAnimal  WHERE A.idFinca = :idFinca AND A.Nacimiento < :fechaIngresada AND P.Fecha < :fechaIngresada AND A.idSalida IS NULL GROUP BY A.ID";
			Query query = em.createNativeQuery(consulta);
			query.setParameter("idFinca", idFinca);
			query.setParameter("fechaIngresada", fechaIngresada);

			List<Object[]> resultados = query.getResultList();

			for (Object[] obj : resultados) {
				EstructuraDelHatoModelo hato = new EstructuraDelHatoModelo();
				// The casts expect the driver to return both columns as Integer; any other numeric
				// type throws here and is wrapped like the other errors.
				hato.setId((Integer) obj[0]);
				hato.setNumParto((Integer) obj[1]);
				listaUltimoParto.add(hato);
			}

			return listaUltimoParto;

		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurri\u00f3 un error ejecutando el ejecutar la consulta", ex);
		}
	}

	@Override
	public Integer cantidadVacasSecasParaUnaFecha(Integer idFinca, Date fechaIngresada) {
		int cantidad = 0;
		try {
			// Counts cows that are dry on `fechaIngresada`. For each cow it takes her latest
			// calving on or before that date, requires a drying record for that same lactation
			// dated on or before it, and requires that she had not left by then, either with no
			// departure or with a departure after the date.
			String consulta = "SELECT COUNT(*) FROM VAMPP.ANIMAL A  LEFT JOIN VAMPP.VACA V ON V.IDANIMAL = A.ID AND V.NUMEROPARTOS > 0  OUTER APPLY (SELECT TOP 1 P.FECHA, P.NUMERO FROM  VAMPP.PARTO P  WHERE P.IDANIMAL = A.ID AND P.FECHA <= :fechaIngresada ORDER BY P.FECHA DESC) PAR  LEFT JOIN VAMPP.SECADO S ON S.IDANIMAL = A.ID AND S.LACTANCIA = PAR.NUMERO  LEFT OUTER JOIN VAMPP.Salida SA ON SA.ID = A.idSalida WHERE A.IDFINCA = :idFinca  AND V.NUMEROPARTOS > 0  AND (A.IDSALIDA IS NULL OR (SA.ID = A.idSalida AND SA.Fecha > :fechaIngresada))  AND S.FECHA <= :fechaIngresada ";
			Query query = em.createNativeQuery(consulta);
			query.setParameter("fechaIngresada", fechaIngresada);
			query.setParameter("idFinca", idFinca);
			// COUNT(*) comes back from SQL Server as an int, which the driver maps to Integer for
			// this cast.
			cantidad = (Integer) query.getSingleResult();
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurri\u00f3 un error obteniendo animal", ex);
		}
		return cantidad;
	}

	/**
	 * Counts how many of the given animals have no Parto row at all; the LEFT JOIN with `P.id is
	 * null` keeps only animals with no match.
	 */
	@Override
	public Integer cantidadVacasConPartosNoRegistrados(List<Integer> listaIds) {
		int cantidad = 0;
		try {
			String consulta = "SELECT COUNT(*) FROM VAMPP.Animal a LEFT JOIN VAMPP.Parto P ON P.idAnimal = a.id WHERE a.id in :listaIds AND P.id is null";
			Query query = em.createNativeQuery(consulta);
			query.setParameter("listaIds", listaIds);
			cantidad = (Integer) query.getSingleResult();
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurri\u00f3 un error obteniendo animal", ex);
		}
		return cantidad;
	}

	/**
	 * The named query supplies the rows; columns are id, name, code. Parameters are bound by name,
	 * so their order here does not matter.
	 */
	@Override
	public List<AnimalModelo> consultarVacasCondicionCorporal(Integer idFinca, Date fechaRegistro) {
		try {
			List<Object[]> resultado = null;
			resultado = em.createNamedQuery("ServicioVaca.obtenerVacasParaCondicionCorporal()")
					.setParameter("fechaRegistro", fechaRegistro).setParameter("idFinca", idFinca).getResultList();

			List<AnimalModelo> listaAnimalModelo = new ArrayList<>();
			for (Object o[] : resultado) {
				AnimalModelo animal = new AnimalModelo();
				animal.setId(aInteger(o[0]));
				animal.setNombre(Util.convertirAString(o[1]));
				animal.setCodigo(aString(o[2]));
				listaAnimalModelo.add(animal);
			}
			return listaAnimalModelo;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurri\u00f3 un error ejecutando la consulta", ex);
		}
	}

	/**
	 * Same mapping as `consultarVacasCondicionCorporal`, on the named query for CMT.
	 */
	@Override
	public List<AnimalModelo> consultarVacasCMT(Integer idFinca, Date fechaRegistro) {
		try {
			List<Object[]> resultado = null;
			resultado = em.createNamedQuery("ServicioVaca.obtenerVacasParaCMT()").setParameter("idFinca", idFinca)
					.setParameter("fechaRegistro", fechaRegistro).getResultList();

			List<AnimalModelo> listaAnimalModelo = new ArrayList<>();
			for (Object o[] : resultado) {
				AnimalModelo animal = new AnimalModelo();
				animal.setId(aInteger(o[0]));
				animal.setNombre(Util.convertirAString(o[1]));
				animal.setCodigo(aString(o[2]));
				listaAnimalModelo.add(animal);
			}
			return listaAnimalModelo;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurri\u00f3 un error ejecutando la consulta", ex);
		}
	}

	/**
	 * Lists the animals of the farm in `EntradaDatos.FINCA` that have at least one drying record,
	 * labelled and sorted by name or by code.
	 */
	@Override
	public List<Seleccion> obtenerVacasConSecado(Boolean porNombre) {
		List<Seleccion> listaVacas = new ArrayList<>();

		try {
			Integer idFinca = EntradaDatos.FINCA;
			// OUTER APPLY counts each animal's drying records; the `TOTAL > 0` condition then
			// keeps only animals that have at least one.
			String consulta = "SELECT DISTINCT C.ID, C.CODIGO, C.NOMBRE, LEN(C.CODIGO) FROM VAMPP.ANIMAL C " +
											 " OUTER APPLY (SELECT COUNT(*) AS TOTAL FROM VAMPP.SECADO S " +
											 " WHERE S.IDANIMAL = C.ID) SECADOS ";
			consulta += " WHERE C.IDFINCA = :idFinca AND SECADOS.TOTAL > 0";
			if (porNombre) {
				consulta += " ORDER BY C.NOMBRE ASC";
			} else {
				consulta += " ORDER BY LEN(C.CODIGO), C.CODIGO ASC";
			}

			Query query = em.createNativeQuery(consulta);
			query.setParameter("idFinca", idFinca);

			List<Object[]> listaAnimales = query.getResultList();
			for (Object[] listaObjetos : listaAnimales) {
				if (porNombre) {
					listaVacas.add(new Seleccion(Util.convertirAInteger(listaObjetos[0]), Util.convertirAString(listaObjetos[2])));
				} else {
					listaVacas.add(new Seleccion(Util.convertirAInteger(listaObjetos[0]), Util.convertirAString(listaObjetos[1])));
				}
			}

		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurri\u00f3 un error ejecutando el ejecutar la consulta", ex);
		}
		return listaVacas;
	}

}
