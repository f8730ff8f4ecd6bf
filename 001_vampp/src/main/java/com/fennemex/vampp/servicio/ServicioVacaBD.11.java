/*
 * Reads dairy-herd data for one farm through native SQL on the EntityManager `em` inherited from
 * ServicioBase, and turns the rows into models or single figures. The milk-weighing query builds
 * one FormularioRegistroLecheModelo per cow that has calved. It flags a drop in yield beyond a
 * percentage deviation and passes kilos and days in milk to calcularConcentrado to get a feed
 * amount. Most other queries return herd averages, optionally narrowed by lot or analysis group:
 * separarFiltro splits the filter text, marcadoresFiltro writes numbered placeholders into the
 * SQL, and asignarFiltro later binds that same list. Each query method logs a failure through
 * util.guardarError and rethrows it wrapped in ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.CalculoConcentradoModelo;
import com.fennemex.vampp.modelo.FormularioRegistroLecheModelo;
import com.fennemex.vampp.modelo.LecheModelo;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.persistence.Query;

public class ServicioVacaBD extends ServicioBase implements ServicioVaca {

	/**
	 * Injected helper used for error logging and date shifting; the static Util conversion methods
	 * are called separately.
	 */
	@Inject
	private Util util;

	@Override
	public List<FormularioRegistroLecheModelo> consultarLactantesParaPesaLeche(Integer idFinca, Date fechaActual,
			Date ultimaFecha, Date fechaAnterior, Integer desviacion, Boolean calcularConcentrado,
			Integer diasPartoPesa, CalculoConcentradoModelo modeloCalculoConcentrado, Boolean porNombre,
			Boolean tipoGrupoLote, String filtroConsulta) {

		List<FormularioRegistroLecheModelo> listaLactantes = new ArrayList<FormularioRegistroLecheModelo>();

		try {

			// Columns by index: 0 id, 1 code, 2 name, 3 number of calvings, 4 days since the
			// latest calving, 5 dry-off date for the current lactation, 6 days past the expected
			// calving, 7 and 8 kilos on ultimaFecha and fechaAnterior, 9 the code of one exam
			// diagnosed between those two dates. OUTER APPLY keeps an animal even when any of
			// these lookups find nothing.
			String consulta = "SELECT  A.ID, A.CODIGO, A.NOMBRE, V.NUMEROPARTOS, "
					+ "DATEDIFF(DAY, VPAR.FECHA, :fechaActual) AS DLAC, "
					+ "SEC.FECHA, DATEDIFF(DAY, V.PARTOESPERADO, :fechaActual) AS DLACSEC, "
					+ "LECHEULT.KILOS AS KILOSULT, LECHEANT.KILOS AS KILOSANT, VE.CODIGOENF "
					+ "FROM VAMPP.ANIMAL A " + "LEFT OUTER JOIN VAMPP.VACA V ON A.ID = V.IDANIMAL "
					+ "LEFT OUTER JOIN VAMPP.PARTO VPAR ON A.ID = VPAR.IDANIMAL AND VPAR.NUMERO = V.NUMEROPARTOS "
					+ "LEFT OUTER JOIN VAMPP.SECADO SEC ON SEC.IDANIMAL = A.ID AND SEC.LACTANCIA = V.NUMEROPARTOS "
					+ "OUTER APPLY (SELECT KILOS FROM VAMPP.LECHE L WHERE L.IDANIMAL = A.ID AND L.FECHA = :ultimaFecha) LECHEULT "
					+ "OUTER APPLY (SELECT KILOS FROM VAMPP.LECHE L WHERE L.IDANIMAL = A.ID AND L.FECHA = :fechaAnterior) LECHEANT "
					+ "OUTER APPLY (SELECT TOP 1 EX.Codigo AS CODIGOENF FROM VAMPP.ENFERMEDAD VENF "
					+ "INNER JOIN VAMPP.DIAGNOSTICOENFERMEDAD DE ON DE.IDEnfermedad = VENF.ID "
					+ "INNER JOIN VAMPP.DIAGNOSTICO D ON D.ID = DE.IDDiagnostico "
					+ "INNER JOIN VAMPP.EXAMEN EX ON EX.ID = D.IdExamen "
					+ "WHERE VENF.IDANIMAL = A.ID  AND VENF.FECHA >= :fechaAnterior AND VENF.FECHA <= :ultimaFecha) VE";

			// The ANALISIS join is added only for a group filter, before WHERE, because the group
			// condition appended later refers to its alias VG.
			if (tipoGrupoLote == false && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta += " LEFT OUTER JOIN VAMPP.ANALISIS VG  ON A.ID = VG.IDANIMAL ";
			}

			// Keeps live animals of the farm that have a date for their latest calving, and that
			// are either not dry or already past their expected calving date.
			consulta += " WHERE A.IDFINCA = :idFinca AND A.IDSALIDA IS NULL AND VPAR.FECHA IS NOT NULL "
					+ "AND (V.SECA = 0 OR DATEDIFF(DAY, V.PARTOESPERADO, :fechaActual) > 0)";

			// A filter like "A, 'B C','D''E'" splits into A, B C and D'E; without a filter the
			// list is empty and no placeholders or bindings are added.
			List<String> valoresFiltro = filtroConsulta != null && !filtroConsulta.isEmpty()
					? separarFiltro(filtroConsulta) : new ArrayList<String>();

			// tipoGrupoLote true matches the values against the animal's lot, false against the
			// ANALISIS group.
			if (tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta += " AND A.LOTE IN (" + marcadoresFiltro(valoresFiltro) + ") ";
			}

			if (tipoGrupoLote == false && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta += " AND VG.GRUPO IN (" + marcadoresFiltro(valoresFiltro) + ") ";
			}

			if (porNombre) {
				consulta += " ORDER BY A.NOMBRE ASC";
			} else {
				// Sorting by length first puts shorter codes ahead, so code 9 comes before 10
				// instead of after it.
				consulta += " ORDER BY LEN(A.CODIGO) ASC, A.CODIGO ASC";
			}

			// The ordering of setParameter calls does not matter, but every named parameter in the
			// final SQL, including each :filtroN, must be bound before getResultList.
			Query query = em.createNativeQuery(consulta);
			query.setParameter("fechaActual", fechaActual);
			query.setParameter("ultimaFecha", ultimaFecha);
			query.setParameter("fechaAnterior", fechaAnterior);
			query.setParameter("idFinca", idFinca);
			asignarFiltro(query, valoresFiltro);
			List<Object[]> listaVacas = query.getResultList();

			for (Object[] listaObjetos : listaVacas) {

				FormularioRegistroLecheModelo lista = new FormularioRegistroLecheModelo();
				lista.setIdAnimal(aInteger(listaObjetos[0]));
				lista.setCodigo(aString(listaObjetos[1]));
				lista.setNombre(aString(listaObjetos[2]));
				lista.setLactancia(aInteger(listaObjetos[3]));

				// A dry-off date recorded for the current lactation means the cow is dry, so days
				// in milk are counted from the expected calving date rather than the last one.
				if (listaObjetos[5] != null) {

					lista.setDiasLactancia(aInteger(listaObjetos[6]));
					lista.setCodigo(lista.getCodigo());
					lista.setAtencion("Seca (posible parto)");

				} else {
					lista.setDiasLactancia(aInteger(listaObjetos[4]));
					if (lista.getDiasLactancia().intValue() < 30) {
						lista.setAtencion("< 30 dias");
					}
				}

				lista.setKilosUltima(aDouble(listaObjetos[7]));
				lista.setKilosAnterior(aDouble(listaObjetos[8]));

				// Example: anterior 20 kg, ultima 15 kg gives (15-20)/20*100 = -25, so a 25 %
				// drop. With desviacion 10, bajaEnProduccion becomes 5 kg; with desviacion 30
				// nothing is recorded. A zero or negative desviacion turns the check off.
				if (desviacion.intValue() > 0 && lista.getKilosUltima() != null && lista.getKilosAnterior() != null
						&& lista.getKilosAnterior() > lista.getKilosUltima()) {
					Double diferencia = ((lista.getKilosUltima() - lista.getKilosAnterior())
							/ lista.getKilosAnterior()) * 100;

					if (diferencia < 0) {
						diferencia = diferencia * -1;

						if (diferencia > desviacion) {
							lista.setBajaEnProduccion(lista.getKilosAnterior() - lista.getKilosUltima());
						}

						// The disease code is appended for any drop, even one below the deviation.
						// It is appended in parentheses after an existing note such as "< 30
						// dias", or used alone when no note exists.
						if (listaObjetos[9] != null) {
							lista.setAtencion(lista.getAtencion() == null ? aString(listaObjetos[9])
									: lista.getAtencion() + " (" + aString(listaObjetos[9]) + ")");
						}
					}
				}

				// Only rows with days in milk at or above diasPartoPesa are returned; rows whose
				// days in milk are null are dropped here.
				if (lista.getDiasLactancia() != null && lista.getDiasLactancia().intValue() >= diasPartoPesa) {

					if (calcularConcentrado) {

						Integer valor = 0;
						if (modeloCalculoConcentrado.getTipoCalculo().equals(1)) {

							valor = lista.getDiasLactancia();
						} else {

							valor = Util.convertirAInteger(lista.getConcentradoAhora());

						}

						// The current ration is computed from the latest weighing only; with no
						// kilos on ultimaFecha, concentradoAhora is left as set by the model.
						if (lista.getKilosUltima() != null) {

							lista.setConcentradoAhora(calcularConcentrado(modeloCalculoConcentrado,
									lista.getKilosUltima(), lista.getDiasLactancia(), lista.getLactancia()));

						}

						// The earlier ration is computed only for cows flagged with a production
						// drop. Days in milk are rolled back by the day count between ultimaFecha
						// and fechaActual; for example, 100 days and a count of 7 give 93.
						if (lista.getKilosAnterior() != null && lista.getBajaEnProduccion() != null) {

							int diasLactanciaAnterior = lista.getDiasLactancia();

							diasLactanciaAnterior = diasLactanciaAnterior
									- (int) Util.obtenerDiferenciaDeDiasEntreFechas(ultimaFecha, fechaActual);

							lista.setConcentradoAntes(calcularConcentrado(modeloCalculoConcentrado,
									lista.getKilosAnterior(), diasLactanciaAnterior, lista.getLactancia()));

						}

					}

					listaLactantes.add(lista);
				}
			}

			return listaLactantes;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

	/**
	 * Chooses a factor by the first range whose upper bound is at least the key value (the last
	 * range when the key value exceeds rango5), and divides
	 * kilos by it. With tipoCalculo 2 the key is kilos; otherwise it is days in milk, and with 1
	 * the base is subtracted from kilos first. Example, type 1: base 5, 25 kg, 40 days, rango1 60,
	 * factor1 4 gives (25-5)/4 = 5.0.
	 */
	@Override
	public Double calcularConcentrado(CalculoConcentradoModelo modeloCalculoConcentrado, Double kilos,
			Integer diasLactancia, Integer lactancia) {

		Double valor = modeloCalculoConcentrado.getTipoCalculo().intValue() == 2 ? kilos.doubleValue()
				: (double) diasLactancia.intValue();

		if (modeloCalculoConcentrado.getTipoCalculo().equals(1)) {

			kilos = kilos - modeloCalculoConcentrado.getBase();
		}

		// A value above rango5 falls in the last range, so concentrado is always assigned below.
		Double concentrado = null;

		if (valor <= modeloCalculoConcentrado.rango1) {
			concentrado = kilos / modeloCalculoConcentrado.getFactor1();
		} else if (valor <= modeloCalculoConcentrado.rango2) {
			concentrado = kilos / modeloCalculoConcentrado.getFactor2();
		} else if (valor <= modeloCalculoConcentrado.rango3) {
			concentrado = kilos / modeloCalculoConcentrado.getFactor3();
		} else if (valor <= modeloCalculoConcentrado.rango4) {
			concentrado = kilos / modeloCalculoConcentrado.getFactor4();
		} else {
			concentrado = kilos / modeloCalculoConcentrado.getFactor5();
		}

		// The first-calving bonus applies only to type 1 and only for lactation 1, after the
		// division by the factor.
		if (modeloCalculoConcentrado.getTipoCalculo().equals(1) && lactancia == 1) {

			concentrado = concentrado + modeloCalculoConcentrado.getBonoPrimerizas();
		}

		// The cap is applied last, so it also limits the first-calving bonus.
		if (concentrado > modeloCalculoConcentrado.getLimiteConcentrado()) {
			concentrado = Util.convertirADouble(modeloCalculoConcentrado.getLimiteConcentrado());
		}

		return concentrado;
	}

	/**
	 * Averages, over cows present on fechaActual with at least one calving and Abierta null, the
	 * days from their latest calving to the earliest service flagged esServicio of the next
	 * lactation.
	 */
	@Override
	public BigDecimal consultarDiasPrimerParto(Integer idFinca, Date fechaActual, boolean tipoGrupoLote,
			String filtroConsulta) {

		Double resultado = 0.0;
		String consulta = "";
		try {
			// When no such service exists, ser is null and dias is null; AVG skips null days, and
			// ISNULL returns 0.0 when no cow qualifies.
			consulta += "SELECT ISNULL(AVG(CAST(diferencia.dias as float)),0.0)" + " FROM vampp.animal a "
					+ "INNER JOIN vampp.vaca v ON v.idAnimal = a.ID " + "INNER JOIN vampp.Parto p ON p.idAnimal = a.ID "
					+ "and p.Numero = v.NumeroPartos " + "LEFT JOIN vampp.Salida s ON a.idSalida = s.id "
					+ "LEFT JOIN vampp.Compra c ON a.idCompra = c.id "
					+ "OUTER APPLY (SELECT top 1 * FROM vampp.Servicio se where se.idAnimal = a.id AND se.esServicio = 1 "
					+ "AND se.Lactancia = (p.Numero + 1) ORDER BY se.fecha ASC) ser "
					+ "CROSS APPLY (SELECT DATEDIFF(DAY, p.Fecha, ser.Fecha) AS dias ) AS diferencia";

			if (tipoGrupoLote == false && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta += " LEFT OUTER JOIN VAMPP.ANALISIS VA  ON a.id = VA.IDANIMAL ";
			}

			// An animal counts as present when born and, if bought, bought by fechaActual, and not
			// yet exited or exited after it.
			consulta += " WHERE a.idFinca = :idFinca AND a.nacimiento <= :fechaActual AND (c.fecha <= :fechaActual OR c.fecha is NULL)"
					+ " AND (s.fecha > :fechaActual OR s.fecha is NULL)  AND v.NumeroPartos > 0" + " AND v.Abierta IS NULL";

			List<String> valoresFiltro = filtroConsulta != null && !filtroConsulta.isEmpty()
					? separarFiltro(filtroConsulta) : new ArrayList<String>();

			if (tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta += " AND A.LOTE IN (" + marcadoresFiltro(valoresFiltro) + ") ";
			}

			if (tipoGrupoLote == false && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta += " AND VA.GRUPO IN (" + marcadoresFiltro(valoresFiltro) + ") ";
			}

			Query query = em.createNativeQuery(consulta);
			query.setParameter("idFinca", idFinca);
			query.setParameter("fechaActual", fechaActual);
			asignarFiltro(query, valoresFiltro);
			Object resultQuery = query.getSingleResult();
			resultado = aDouble(resultQuery);

		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
		// Rounding mode 4 is ROUND_HALF_UP, so an average of 42.25 days is returned as 42.3.
		return new BigDecimal(resultado).setScale(1, 4);
	}

	/**
	 * Averages the days between each qualifying cow's latest and previous calving, for cows
	 * present on fechaActual with at least two calvings.
	 */
	@Override
	public BigDecimal consultarIntervaloEntrePartos(Integer idFinca, Date fechaActual, boolean tipoGrupoLote,
			String filtroConsulta) {
		Double resultado = 0.0;
		try {

			String consulta = "SELECT ISNULL(AVG(CAST(diferencia.dias as float)),0.0)" + " FROM vampp.animal a "
					+ "INNER JOIN vampp.vaca v ON v.idAnimal = a.ID " + "LEFT JOIN vampp.Salida s ON a.idSalida = s.id "
					+ "LEFT JOIN vampp.Compra c ON a.idCompra = c.id "
					+ " OUTER APPLY (SELECT fecha  FROM vampp.parto p where v.NumeroPartos = p.Numero and p.idAnimal = a.ID) actual"
					+ " OUTER APPLY (SELECT fecha FROM vampp.parto p where p.Numero = (v.NumeroPartos - 1) and p.idAnimal = a.ID) anterior"
					+ " CROSS APPLY (SELECT DATEDIFF(DAY, anterior.fecha, actual.Fecha) AS dias ) AS diferencia ";

			if (tipoGrupoLote == false && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta += " LEFT OUTER JOIN VAMPP.ANALISIS VA  ON a.id = VA.IDANIMAL ";
			}

			// Requiring both dates non-null drops cows whose previous calving record is missing,
			// so they do not lower the average.
			consulta += " WHERE a.idFinca = :idFinca AND a.nacimiento <= :fechaActual AND (c.fecha <= :fechaActual OR c.fecha is NULL)"
					+ " AND (s.fecha is NULL OR s.fecha > :fechaActual) AND v.NumeroPartos > 1" + " AND v.Abierta IS NULL"
					+ " AND actual.fecha IS NOT NULL AND anterior.fecha IS NOT NULL";

			List<String> valoresFiltro = filtroConsulta != null && !filtroConsulta.isEmpty()
					? separarFiltro(filtroConsulta) : new ArrayList<String>();

			if (tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta += " AND a.LOTE IN (" + marcadoresFiltro(valoresFiltro) + ") ";
			}

			if (tipoGrupoLote == false && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta += " AND VA.GRUPO IN (" + marcadoresFiltro(valoresFiltro) + ") ";
			}

			Query query = em.createNativeQuery(consulta);
			query.setParameter("fechaActual", fechaActual);
			query.setParameter("idFinca", idFinca);
			asignarFiltro(query, valoresFiltro);
			Object resultQuery = query.getSingleResult();
			resultado = aDouble(resultQuery);
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
		// Scale 0 with half-up rounding returns whole days: 395.5 becomes 396.
		return new BigDecimal(resultado).setScale(0, 4);
	}

	/**
	 * Returns one LecheModelo per milk record that the farm's animals have on the farm's most
	 * recent FechaLeche date.
	 */
	@Override
	public List<LecheModelo> consultarKilosLecheFinca(Integer idFinca) {

		List<LecheModelo> lecheModeloList = new ArrayList<>();
		try {

			// The equality with fl.Fecha in WHERE removes animals with no record on that date, and
			// returns no rows when the farm has no FechaLeche.
			String consulta = "SELECT l.Fecha, "
					+ " l.Kilos,a.ID as idAnimal FROM vampp.animal a "
					+ " LEFT JOIN vampp.leche l ON l.idAnimal = a.ID "
					+ " OUTER APPLY (SELECT top 1 * FROM vampp.FechaLeche fl where fl.idFinca = :idFinca "
					+ "order by fl.Fecha DESC) fl  WHERE a.idFinca" + " = :idFinca AND l.Fecha = fl.Fecha";

			Query query = em.createNativeQuery(consulta);
			query.setParameter("idFinca", idFinca);

			List<Object[]> resultQuery = query.getResultList();

			for (Object[] o : resultQuery) {

				LecheModelo lecheModelo = new LecheModelo();
				lecheModelo.setFecha(Util.convertirADate(o[0]));
				lecheModelo.setKilos(Util.convertirADouble(o[1]));
				lecheModelo.setIdAnimal(Util.convertirAInteger(o[2]));
				lecheModeloList.add(lecheModelo);
			}

			return lecheModeloList;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

	/**
	 * Looks at the farm's milk sales dated from the shifted date util.sumarRestarDias gives for
	 * -30 days up to fechaActual, and returns the daily rate of the sale with the most kilos.
	 */
	@Override
	public Integer consultarKilosEntregadosFinca(Integer idFinca, Date fechaActual) {

		Double resultado = 0.0;
		Date fechaMesAnterior = util.sumarRestarDias(fechaActual, -30);
		try {

			// The rate is kilos / dias when dias is set. Otherwise it is kilos divided by the days
			// since the previous sale with the same Entrega value. Example: 3000 kilos over 15
			// days gives 200. The inner ISNULL yields 0 when no sale is in the window.
			String consulta = "SELECT ISNULL((SELECT TOP 1 ROUND(ventaLeche.total,0)" + " FROM vampp.LecheVenta vl  "
					+ "OUTER APPLY (SELECT top 1 * FROM vampp.LecheVenta fl where" + " fl.idFinca = :idFinca AND"
					+ " FL.Entrega = VL.Entrega AND FL.Fecha < VL.Fecha order by fl.Fecha DESC) fl"
					+ " CROSS APPLY (SELECT DATEDIFF(DAY, FL.Fecha, VL.Fecha) AS DIFERENCIA) AS venta"
					+ " CROSS APPLY (SELECT ISNULL(CAST(vl.Kilos as float)"
					+ " / CAST(vl.Dias as float), CAST(vl.kilos / venta.diferencia as float)) as total) as ventaLeche "
					+ " where VL.idFinca = :idFinca and vl.Fecha BETWEEN  :fechaMesAnterior "
					+ "and :fechaActual order by vl.Kilos DESC),0)";

			Query query = em.createNativeQuery(consulta);
			query.setParameter("idFinca", idFinca);
			query.setParameter("fechaActual", fechaActual);
			query.setParameter("fechaMesAnterior", fechaMesAnterior);
			Object resultQuery = query.getSingleResult();

			if (resultQuery != null) {
				resultado = aDouble(resultQuery);
			}

		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
		// The rounded figure is rounded half-up again to a whole number before conversion to
		// Integer.
		return new BigDecimal(resultado).setScale(0, 4).intValue();
	}

	/**
	 * Averages, over calvings in the year before fechaActual that are not abortions, the days from
	 * the latest service of the same lactation number to the calving date.
	 */
	@Override
	public Integer consultarPromedioLongitudGestacion(Integer idFinca, Date fechaActual, boolean tipoGrupoLote,
			String filtroConsulta) {

		Integer resultado = 0;
		// desde hace un año
		Date fechaAnoAnterior = util.sumarRestarFecha(fechaActual, -1, "ANO");
		try {

			String consulta = "SELECT ISNULL(AVG(diferencia.dias),0) as valor "
					+ "FROM vampp.animal a LEFT JOIN vampp.parto p ON p.idAnimal = a.ID AND P.Fecha < :fechaActual"
					+ " AND P.Fecha >= :fechaAnoAnterior"
					+ " LEFT JOIN vampp.Compra c ON a.idCompra = c.id OUTER APPLY (SELECT top 1 * FROM vampp.Servicio se"
					+ " where se.idAnimal = a.id AND se.Lactancia = p.Numero "
					+ " order by fecha DESC) ser "
					+ " CROSS APPLY (SELECT DATEDIFF(DAY, ser.Fecha, p.Fecha) AS dias ) AS diferencia";

			if (tipoGrupoLote == false && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta += " LEFT OUTER JOIN VAMPP.ANALISIS VA  ON a.id = VA.IDANIMAL ";
			}

			// Services dated on or before a purchase are left out. Rows with no calving in the
			// window or no service carry null days, which AVG ignores.
			consulta += " WHERE a.idFinca = :idFinca"
					+ " AND (p.Aborto IS NULL OR p.Aborto != 1)AND (c.Fecha is null or c.Fecha < ser.Fecha)";

			List<String> valoresFiltro = filtroConsulta != null && !filtroConsulta.isEmpty()
					? separarFiltro(filtroConsulta) : new ArrayList<String>();

			if (tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta += " AND a.LOTE IN (" + marcadoresFiltro(valoresFiltro) + ") ";
			}

			if (tipoGrupoLote == false && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta += " AND VA.GRUPO IN (" + marcadoresFiltro(valoresFiltro) + ") ";
			}

			Query query = em.createNativeQuery(consulta);
			query.setParameter("idFinca", idFinca);
			query.setParameter("fechaActual", fechaActual);
			query.setParameter("fechaAnoAnterior", fechaAnoAnterior);
			asignarFiltro(query, valoresFiltro);

			Object resultQuery = query.getSingleResult();
			resultado = aInteger(resultQuery);

			return resultado;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

	/**
	 * Splits on commas outside single quotes and drops whitespace outside quotes. Inside quotes,
	 * spaces and commas are kept, and two quotes yield one literal quote. "A,,B" gives A, an empty
	 * value, B, and a trailing comma adds a final empty value.
	 */
	private List<String> separarFiltro(String filtro) {
		List<String> valores = new ArrayList<String>();
		StringBuilder actual = new StringBuilder();
		boolean entreComillas = false;
		for (int i = 0; i < filtro.length(); i++) {
			char c = filtro.charAt(i);
			if (c == '\'') {
				if (entreComillas && i + 1 < filtro.length() && filtro.charAt(i + 1) == '\'') {
					actual.append('\'');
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
	 * For three values this returns ":filtro0, :filtro1, :filtro2", whose indexes match the names
	 * asignarFiltro binds.
	 */
	private String marcadoresFiltro(List<String> valores) {
		StringBuilder marcadores = new StringBuilder();
		for (int i = 0; i < valores.size(); i++) {
			if (i > 0) {
				marcadores.append(", ");
			}
			marcadores.append(":filtro").append(i);
		}
		return marcadores.toString();
	}

	/**
	 * Binds each value by its position, so the list must be the one passed to marcadoresFiltro for
	 * the same query.
	 */
	private void asignarFiltro(Query query, List<String> valores) {
		for (int i = 0; i < valores.size(); i++) {
			query.setParameter("filtro" + i, valores.get(i));
		}
	}

}
