/*
 * Reads and writes milk-weighing records (Leche) through JPA, mixing named queries, one JPQL query
 * and SQL Server native queries that join animal, calving, drying, service and CELSOMATICAS
 * tables. Native results come back as Object[] rows that each method maps by column position into
 * a model object, so a SELECT column list and its index reads must change together. Most catch
 * blocks pass the exception to util.guardarError; after that some methods rethrow it as
 * ServicioExcepcion and others return null, and several list methods return null rather than an
 * empty list when nothing matches. Writes run under Guice persist @Transactional, and two methods
 * scope to EntradaDatos.FINCA instead of taking a farm argument.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Leche;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.LecheActualModelo;
import com.fennemex.vampp.modelo.LechePromediosModelo;
import com.fennemex.vampp.modelo.LecheRegistroModelo;
import com.fennemex.vampp.modelo.LecheUltimasFechasModelo;
import com.fennemex.vampp.modelo.PesasLecheFechaModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import com.google.inject.persist.Transactional;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;
import javax.persistence.Query;
import javax.persistence.TemporalType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioLecheBD extends ServicioBase implements ServicioLeche {
	/**
	 * Used only by guardar; the other methods report errors through util.
	 */
	private static final Logger log = LoggerFactory.getLogger(ServicioLecheBD.class);
	
	/**
	 * Injected helper whose guardarError records each caught exception before the method returns
	 * null or rethrows.
	 */
	@Inject
	private Util util;

	/**
	 * Returns the animal's rows from the named query, bounded by the calving date and end date. An
	 * empty result becomes null, and any failure is recorded and rethrown as ServicioExcepcion, so
	 * callers see a non-empty list, null or an exception.
	 */
	@Override
	public List<Leche> obtenerLechePorLactancia(Integer idAnimal, Date fechaParto, Date fechaFin) {
		try {
			List<Leche> listaResultado = em.createNamedQuery("ServicioLeche.obtenerLechePorLactancia()", Leche.class)
					.setParameter("idAnimal", idAnimal)
					.setParameter("fechaParto", fechaParto)
					.setParameter("fechaFin", fechaFin)
					.getResultList();

			if (listaResultado.isEmpty()) {
				return null;
			}

			return listaResultado;

		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de leche", ex);
		}
	}
	
	/**
	 * Same pattern for all rows of one animal, except that failures are recorded and swallowed, so
	 * null means either no rows or an error.
	 */
	@Override 
	public List<Leche> obtenerPorIdAnimal(Integer idAnimal) {
		try {
			List<Leche> resultado = em
					.createNamedQuery("ServicioLeche.obtenerPorIdAnimal()", Leche.class)
					.setParameter("idAnimal", idAnimal).getResultList();
			
			if (resultado == null || resultado.isEmpty()) {
				return null;
			}
			
			return resultado;

		} catch (Exception ex) {
			util.guardarError(ex);
		}
		return null;
	}

	/**
	 * Takes only the first row the named query returns for the animal and date; null when there is
	 * none or on error.
	 */
	@Override 
	public Leche obtenerPorIdAnimalFecha(Integer idAnimal, Date fecha) {
		try {
			List<Leche> resultado = em
					.createNamedQuery("ServicioLeche.obtenerPorIdAnimalFecha()", Leche.class)
					.setParameter("idAnimal", idAnimal)
					.setParameter("fecha", fecha).getResultList();
			
			return (resultado == null || resultado.isEmpty()) ? null : resultado.get(0);

		} catch (Exception ex) {
			util.guardarError(ex);
		}
		return null;
	}

	/**
	 * Rows run from fechaParto inclusive up to fechaFin exclusive, newest first, and
	 * setMaxResults(1) keeps only the latest one in that window.
	 */
	@Override
	public Leche obtenerUltimoRegistroPorIdAnimalAFecha(Integer idVaca, Date fechaParto, Date fechaFin) {
		
		try {
			String sql = "SELECT c FROM Leche c "
					+ "  WHERE c.idAnimal = :idVaca "
					+ "        AND c.fecha >= :fechaParto "
					+ "        AND c.fecha < :fechaFin"
					+ " ORDER BY c.fecha DESC";

			// Untyped Query, so getResultList yields a raw List that is assigned to List<Leche>
			// unchecked.
			Query query = em.createQuery(sql);

			query.setMaxResults(1)
					.setParameter("idVaca", idVaca)
					.setParameter("fechaParto", fechaParto)
					.setParameter("fechaFin", fechaFin);
			
			List<Leche> resultado = query.getResultList();
			
			return (resultado == null || resultado.isEmpty()) ? null : resultado.get(0);

		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta para obtener el último leche", ex);
		}
	}

	/**
	 * Limits the named query to one row and returns only that row's date, or null when the farm
	 * has none.
	 */
	@Override
	public Date obtenerUltimoRegistroPorIdFinca(Integer idFinca, Date fecha) {
		try {
			List<Leche> lecheListado = em
					.createNamedQuery("ServicioLeche.obtenerUltimoRegistroPorIdFinca()", Leche.class)
					.setParameter("idFinca", idFinca)
					.setParameter("fecha", fecha)
					.setMaxResults(1)
					.getResultList();

			return lecheListado == null || lecheListado.isEmpty() ? null : lecheListado.get(0).getFecha();
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta para obtener el último leche", ex);
		}
	}

	/**
	 * Like obtenerUltimoRegistroPorIdFinca but returns the whole first row instead of its date.
	 */
	@Override
	public Leche obtenerPorIdFincaFecha(Integer idFinca, Date fecha) {
		try {
			List<Leche> lecheListado = em
					.createNamedQuery("ServicioLeche.obtenerPorIdFincaFecha()", Leche.class)
					.setParameter("idFinca", idFinca)
					.setParameter("fecha", fecha)
					.setMaxResults(1)
					.getResultList();

			return lecheListado == null || lecheListado.isEmpty() ? null : lecheListado.get(0);
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta para obtener el último leche", ex);
		}
	}

	/**
	 * Lists the farm's animals that have a milk row, a CELSOMATICAS row or both on the given date.
	 * The FULL OUTER JOIN keeps rows present in only one table, and COALESCE takes the animal id
	 * and date from whichever side exists, so a matched pair gives a single row.
	 */
	@Override
	public List<Seleccion> consultarAFecha(Integer idFinca, Date fecha, Boolean porNombre) {
		try {
			// The ORDER BY column is one of two fixed names chosen by porNombre; a null porNombre
			// fails on unboxing and ends in the catch, returning null.
			String consulta = "SELECT  A.id, A.codigo, A.nombre "
					+ "FROM VAMPP.Leche c "
					+ "     FULL OUTER JOIN VAMPP.CELSOMATICAS s ON s.idAnimal = c.idAnimal AND s.Fecha = c.Fecha "
					+ "     LEFT OUTER JOIN VAMPP.ANIMAL A ON (A.id = COALESCE(c.idAnimal, s.idAnimal)) "
					+ "WHERE A.idFinca = :idFinca and COALESCE(c.fecha,s.fecha) = :fecha "
					+ "ORDER BY " + (porNombre ? "A.nombre" : "A.codigo") + " ASC";

			Query query = em.createNativeQuery(consulta);
			query.setParameter("fecha", fecha);
			query.setParameter("idFinca", idFinca);

			@SuppressWarnings("unchecked")
			List<Object[]> resultado = query.getResultList();

			if (resultado == null || resultado.isEmpty()) {
				return null;
			}

			List<Seleccion> listadoVacas = new ArrayList<>(resultado.size());

			// Each Seleccion holds the animal id and either the name (empty string when null) or
			// the code, matching the chosen sort order.
			resultado.forEach(vaca -> listadoVacas.add(new Seleccion(vaca[0].toString(), (porNombre ? Objects.toString(vaca[2], "") : vaca[1].toString()))));

			return listadoVacas;

		} catch (Exception ex) {
			util.guardarError(ex);
		}
		return null;
	}

	/**
	 * Builds the entry grid for one farm and date: one row per animal that passes the filters,
	 * with that date's milk values and somatic count left-joined, so animals without a weighing
	 * still appear with null values. Returns an empty list when nothing matches and null on error.
	 */
	@Override
	public List<LecheRegistroModelo> obtenerPorFecha(Integer idFinca, Date fecha, int tipoConsulta, Integer minimoDiasLactancia) {
		List<LecheRegistroModelo> listaPesas = new ArrayList<>();
		try {
			// The WHERE keeps an animal when it was not bought or was bought on or before the
			// date, has no exit or left after it, and its calving numbered V.NUMEROPARTOS is on or
			// before the date (or, lacking that calving date with NUMEROPARTOS above zero,
			// DATEDIFF in months from birth is at least 15). It also requires that drying for that
			// lactation is not before the date and that at least minimoDiasLactancia days have
			// passed since the calving.
			String consulta = "SELECT  c.idAnimal, A.codigo, A.nombre, VPAR.Fecha, "
					+ "c.kilos,  c.pdc, c.vrel, c.grasa, c.solidos, c.proteina, s.conteo "
					+ "FROM VAMPP.ANIMAL A "
					+ "LEFT OUTER JOIN VAMPP.SALIDA SA ON SA.ID = A.IDSALIDA "
					+ "LEFT OUTER JOIN VAMPP.VACA V ON A.ID = V.IDANIMAL "
					+ "LEFT OUTER JOIN VAMPP.PARTO VPAR ON A.ID = VPAR.IDANIMAL "
					+ "     AND VPAR.NUMERO = V.NUMEROPARTOS "
					+ "OUTER APPLY (SELECT S.FECHA as FECHA_SECADO FROM VAMPP.SECADO S "
					+ "     WHERE VPAR.IDANIMAL = S.IDANIMAL AND V.NUMEROPARTOS = S.LACTANCIA) SEC "
					+ "OUTER APPLY (SELECT C.FECHA as FECHA_COMPRA FROM VAMPP.COMPRA C "
					+ "     WHERE A.IDCOMPRA = C.ID) COM "
					+ "LEFT OUTER JOIN VAMPP.Leche c ON A.id = c.idAnimal and c.Fecha = :fechaActual "
					+ "LEFT OUTER JOIN VAMPP.CELSOMATICAS s ON s.idAnimal = a.id AND s.Fecha = :fechaActual "
					+ "WHERE A.idFinca = :idFinca AND "
					+ "      (COM.FECHA_COMPRA IS NULL OR COM.FECHA_COMPRA <= :fechaActual) AND "
					+ "      (A.IDSALIDA IS NULL OR SA.FECHA > :fechaActual) AND "
					+ "      (VPAR.FECHA <= :fechaActual or (V.NUMEROPARTOS > 0 AND VPAR.FECHA IS NULL AND DATEDIFF(MONTH, A.NACIMIENTO, :fechaActual) >= 15)) AND "
					+ "      (SEC.FECHA_SECADO IS NULL OR SEC.FECHA_SECADO >= :fechaActual) AND "
					+ "      (VPAR.FECHA IS NULL OR DATEDIFF(DAY, VPAR.FECHA, :fechaActual) >= :minimoDiasLactancia)";

			// tipoConsulta 2 keeps only animals that already have a milk or CELSOMATICAS row on
			// the date, 3 only those with neither; any other value adds no filter.
			if (tipoConsulta == 2) {
				consulta += " AND (c.fecha = :fechaActual OR s.Fecha = :fechaActual)";
			} else if (tipoConsulta == 3) {
				consulta += " AND (c.fecha IS NULL AND s.Fecha IS NULL)";
			}

			// Sorting by code length first gives codes 9, 10, 100 in that order instead of the
			// string order 10, 100, 9.
			consulta += " ORDER BY LEN(A.codigo) ASC, A.codigo ASC";

			Query query = em.createNativeQuery(consulta);
			query.setParameter("fechaActual", fecha);
			query.setParameter("idFinca", idFinca);
			query.setParameter("minimoDiasLactancia", minimoDiasLactancia);

			@SuppressWarnings("unchecked")
			List<Object[]> resultado = query.getResultList();

			if (resultado == null || resultado.isEmpty()) {
				return listaPesas;
			}

			// Positions follow the SELECT list: 0 id, 1 code, 2 name, 3 calving date, 4 to 9 milk
			// columns, 10 somatic count.
			resultado.forEach(o -> {
				LecheRegistroModelo p = new LecheRegistroModelo();
				p.setIDAnimal(Util.convertirAInteger(o[0]));
				p.setCodigo(Util.convertirAString(o[1]));
				p.setNombre(Util.convertirAString(o[2]));
				p.setFechaParto(Util.convertirADate(o[3]));
				p.setKilos(Util.convertirADouble(o[4]));
				p.setPdc(Util.convertirADouble(o[5]));
				p.setVRel(Util.convertirAInteger(o[6]));
				p.setGrasa(Util.convertirADouble(o[7]));
				p.setSolidos(Util.convertirADouble(o[8]));
				p.setProteina(Util.convertirADouble(o[9]));
				p.setCelulasSomaticas(Util.convertirADouble(o[10]));
				listaPesas.add(p);
			});

			return listaPesas;

		} catch (Exception ex) {
			util.guardarError(ex);
		}
		return null;
	}

    /**
     * Lists the weighings recorded on fechaPesa for the farm in EntradaDatos.FINCA, optionally
     * filtered by lot or analysis group and by breed size. Days in milk are counted from the
     * latest calving on or before each weighing.
     */
    @Override
    public List<PesasLecheFechaModelo> obtenerPorFechaGrupo(Date fechaPesa, Boolean tipoGrupoLote, String filtroConsulta, String grupoRaza) {
        List<PesasLecheFechaModelo> listaPesas = new ArrayList<>();
        try {
            String consulta = "SELECT  A.codigo, A.nombre, A.raza, PARTO.Numero, DATEDIFF(DAY, PARTO.Fecha, c.fecha) AS DLAC, s.conteo,  c.idAnimal, c.kilos, c.pdc, c.vrel, c.grasa, c.solidos, c.proteina "
                    + "FROM VAMPP.Leche c "
                    + "LEFT OUTER JOIN VAMPP.ANIMAL A ON A.id = c.idAnimal "
                    + "LEFT OUTER JOIN VAMPP.CELSOMATICAS s ON s.idAnimal = c.idAnimal AND s.Fecha = c.Fecha "
                    + "OUTER APPLY (SELECT TOP 1 p.numero, p.fecha FROM VAMPP.PARTO p WHERE p.fecha <= c.fecha AND p.idAnimal = c.idAnimal ORDER BY p.fecha DESC) PARTO";
            
            // The ANALISIS join is added under the same condition that later references VG.GRUPO,
            // so the alias exists whenever it is used.
            if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " LEFT OUTER JOIN VAMPP.ANALISIS VG  ON A.ID = VG.IDANIMAL ";
            }
            
            consulta += " WHERE c.fecha = :fechaPesa AND A.idFinca = :idFinca";

            // tipoGrupoLote true filters by A.LOTE and false by VG.GRUPO; both use the one list
            // parameter built by separarFiltro.
            if (tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " AND A.LOTE IN (:filtroConsulta) ";
            }

            if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " AND VG.GRUPO IN (:filtroConsulta) ";
            }

            // Only GRANDE or PEQUEÑA, in any letter case, add a breed condition; null and other
            // values leave all breeds.
            if (grupoRaza != null) {
                if (grupoRaza.equalsIgnoreCase("GRANDE")) {
                    consulta += " AND A.RAZAGRANDE = 1";
                } else if (grupoRaza.equalsIgnoreCase("PEQUE\u00d1A")) {
                    consulta += " AND A.RAZAGRANDE = 0";
                }
            }

            consulta += " ORDER BY LEN(A.codigo) ASC, A.codigo ASC";

            Query query = em.createNativeQuery(consulta);
            query.setParameter("fechaPesa", fechaPesa);
            query.setParameter("idFinca", EntradaDatos.FINCA);
            // Whenever the filter is non-empty one of the two IN clauses was appended, so this
            // binding matches the SQL; the two checks must stay aligned.
            if (filtroConsulta != null && !filtroConsulta.isEmpty()) {
                query.setParameter("filtroConsulta", separarFiltro(filtroConsulta));
            }

            @SuppressWarnings("unchecked")
            List<Object[]> resultado = query.getResultList();

            if (resultado == null || resultado.isEmpty()) {
                return listaPesas;
            }

            // The SELECT starts with code, name and breed, so the animal id sits at index 6 and
            // the milk columns at 7 to 12. DLAC at 4 is null when no calving exists on or before
            // the weighing.
            resultado.forEach(o -> {
                PesasLecheFechaModelo p = new PesasLecheFechaModelo();
                p.setIdAnimal(Util.convertirAInteger(o[6]));
                p.setCodigo(Util.convertirAString(o[0]));
                p.setNombre(Util.convertirAString(o[1]));
                p.setRaza(Util.convertirAString(o[2]));
                p.setLactancia(Util.convertirAInteger(o[3]));
                p.setDiasLactancia(Util.convertirAInteger(o[4]));
                p.setCelulasSomaticas(Util.convertirAInteger(o[5]));
                p.setKilos(Util.convertirADouble(o[7]));
                p.setPdc(Util.convertirADouble(o[8]));
                p.setVRel(Util.convertirAInteger(o[9]));
                p.setGrasa(Util.convertirADouble(o[10]));
                p.setSolidos(Util.convertirADouble(o[11]));
                p.setProteina(Util.convertirADouble(o[12]));
                listaPesas.add(p);
            });

            return listaPesas;
        } catch (Exception ex) {
            util.guardarError(ex);
        }
        return null;
    }

	/**
	 * The single result is cast to java.sql.Date. A value of another type, or no result at all
	 * (getSingleResult throws), is recorded and rethrown as ServicioExcepcion.
	 */
	@Override
	public Date obtenerUltimaFechaAnimal(Integer idAnimal) {
		try {
			
			Object resultado = em
					.createNamedQuery("ServicioLeche.obtenerUltimaFechaAnimal()")
					.setParameter("idAnimal", idAnimal).getSingleResult();
			
			if (resultado == null) {
				return null;
			}

			java.sql.Date fecha = (java.sql.Date) resultado;
			return com.fennemex.vampp.util.Util.convertirASQLDate(fecha);

		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

	/**
	 * Deletes every milk row on the date for animals of EntradaDatos.FINCA, joining ANIMAL to
	 * scope by farm, and returns the row count from executeUpdate.
	 */
	@Override
	@Transactional
	public Integer eliminarFecha(Date fecha) {
		Integer totalRegistros = 0;
		try {
			String consulta = "DELETE L FROM VAMPP.LECHE L "
					+ "INNER JOIN VAMPP.ANIMAL A ON A.ID = L.IDANIMAL "
					+ "WHERE A.IDFINCA = :idFinca AND L.FECHA = :fecha";

			Query query = em.createNativeQuery(consulta);
			query.setParameter("idFinca", EntradaDatos.FINCA);
			query.setParameter("fecha", fecha);

			totalRegistros = query.executeUpdate();

			return totalRegistros;

		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

    /**
     * Moves the listed animals' rows from fecha to nuevaFecha and returns the updated count. There
     * is no try block, so a failure reaches the caller without going through util.
     */
    @Override
    @Transactional
    public Integer cambiarFecha(Date fecha, Date nuevaFecha, List<Integer> listaIds) {

        Integer totalRegistros = 0;

        String consulta = "UPDATE VAMPP.LECHE SET FECHA = :nuevaFecha " + "WHERE FECHA = :fecha AND IDANIMAL IN (:listaIds)";

        Query query = em.createNativeQuery(consulta);
        query.setParameter("fecha", fecha);
        query.setParameter("nuevaFecha", nuevaFecha);
        query.setParameter("listaIds", listaIds);

        totalRegistros = query.executeUpdate();

        return totalRegistros;
    }
	
	/**
	 * Returns the farm's rows on the date from the named query, or null when there are none or on
	 * error.
	 */
	@Override
	public List<Leche> obtenerFechaPesa(Integer idFinca, Date fecha) {
		try {
			List<Leche> resultado = em
					.createNamedQuery("ServicioLeche.obtenerFechaPesa()", Leche.class)
					.setParameter("idFinca", idFinca)
					.setParameter("fecha", fecha)
					.getResultList();

			if (resultado == null || resultado.isEmpty()) {
				return null;
			}

			return resultado;

		} catch (Exception ex) {
			util.guardarError(ex);
		}
		return null;
	}
	
	/**
	 * Aggregates one farm's weighings on a date into totals and averages. The result can be
	 * narrowed by breed size and by the lactation number of each animal's latest calving before
	 * the date.
	 */
	@Override
	public LechePromediosModelo obtenerPromediosFecha(Integer idFinca, Date fecha, String raza, String lactancia) {
		try {

			LechePromediosModelo promedios = new LechePromediosModelo();

			// CAST to date on both sides ignores any time part. PAR takes the latest calving
			// strictly before the date, and its DLAC (days from that calving to the date) feeds
			// PROMDLAC. Animals with no earlier calving get null DLAC and NUMERO, which AVG skips
			// and any lactation filter excludes.
			String consulta = "SELECT COUNT(*) AS TOTAL, " 
					+ "SUM(L.KILOS) AS TOTALKILOS, " 
					+ "AVG(L.KILOS) AS PROMKILOS, " 
					+ "AVG(L.GRASA) AS GRASA, " 
					+ "AVG(L.SOLIDOS) AS SOLIDOS, "
					+ "AVG(L.PROTEINA) AS PROTEINA, " 
					+ "AVG(L.PDC) AS PDC, " 
					+ "AVG(L.VREL) AS VREL, " 
					+ "AVG(PAR.DLAC) AS PROMDLAC " 
					+ "FROM VAMPP.LECHE L " 
					+ "LEFT JOIN VAMPP.ANIMAL A ON A.ID = L.IDANIMAL "
					+ "OUTER APPLY (SELECT TOP 1 P.NUMERO, P.FECHA, DATEDIFF(DAY, P.FECHA, :fecha) AS DLAC FROM VAMPP.PARTO P WHERE P.IDANIMAL = A.ID AND P.FECHA < :fecha ORDER BY P.FECHA DESC) PAR " 
					+ "WHERE A.IDFINCA = :idFinca AND CAST(L.Fecha AS date) = CAST(:fecha AS date) ";

			// Any raza other than Todas narrows the breed: Grande maps to RAZAGRANDE 1 and every
			// other value to 0, appended as a literal.
			if (!"Todas".equals(raza)) {
				consulta = consulta + " AND A.RAZAGRANDE = " + (raza.equals("Grande") ? 1 : 0);
			}

			Integer numeroLactancia = null;
			Integer numeroLactanciaHasta = null;

			// lactancia is read by character position. "1-3" takes substring(0,1)=1 and
			// substring(2,3)=3 for a BETWEEN, ">3" takes substring(1,2)=3 for a greater-than, and
			// other text is parsed whole, so "2" gives NUMERO = 2. Each bound in the range and
			// greater-than forms must be a single digit.
			if (!lactancia.equals("")) {
				if (lactancia.contains("-")) {
					consulta = consulta + " AND PAR.NUMERO BETWEEN :numeroLactancia AND :numeroLactanciaHasta";
					numeroLactancia = Integer.valueOf(lactancia.substring(0, 1).trim());
					numeroLactanciaHasta = Integer.valueOf(lactancia.substring(2, 3).trim());
				} else if (lactancia.contains(">")) {
					consulta = consulta + " AND PAR.NUMERO > :numeroLactancia";
					numeroLactancia = Integer.valueOf(lactancia.substring(1, 2).trim());
				} else {
					consulta = consulta + " AND PAR.NUMERO = :numeroLactancia";
					numeroLactancia = Integer.valueOf(lactancia.trim());
				}
			}

			Query query = em.createNativeQuery(consulta);
			query.setParameter("idFinca", idFinca);
			// TemporalType.DATE binds the date without time, matching the CAST in the WHERE.
			query.setParameter("fecha", fecha, TemporalType.DATE);
			// Each lactation parameter is bound only when its clause was appended, since
			// setParameter rejects a name absent from the query.
			if (numeroLactancia != null) {
				query.setParameter("numeroLactancia", numeroLactancia);
			}
			if (numeroLactanciaHasta != null) {
				query.setParameter("numeroLactanciaHasta", numeroLactanciaHasta);
			}

			Object[] resultado = (Object[]) query.getSingleResult();

			if (resultado == null) {
				return null;
			}

			promedios.setFecha(fecha);
			promedios.setTotalRegistros(Util.convertirAInteger(resultado[0]));
			promedios.setKilos(Util.convertirADouble(resultado[1]));
			promedios.setPromedioKilos(Util.convertirADouble(resultado[2]));
			promedios.setGrasa(Util.convertirADouble(resultado[3]));
			promedios.setSolidos(Util.convertirADouble(resultado[4]));
			promedios.setProteina(Util.convertirADouble(resultado[5]));
			promedios.setPdc(Util.convertirADouble(resultado[6]));
			promedios.setVRel(Util.convertirAInteger(resultado[7]));
			promedios.setDLac(Util.convertirAInteger(resultado[8]));

			// The per-cow average is total kilos over row count: 3 rows totalling 60 kg give 20.
			// It is skipped when the count is null or zero, so there is no division by zero.
			if (promedios.getTotalRegistros() != null && promedios.getTotalRegistros() > 0) {
				promedios.setPromedioVaca(promedios.getKilos() / promedios.getTotalRegistros());
			}

			return promedios;

		} catch (Exception ex) {
			util.guardarError(ex);
		}
		return null;
	}
	
    /**
     * Builds a six-date production history. It takes the farm's latest six milk dates at or before
     * fecha and returns one row per filtered animal, with kilos, VREL and days in milk for each
     * date, plus service data that sets days pregnant as of fechaActual.
     */
    @Override
    public List<LecheUltimasFechasModelo> obtenerUltimas6Fechas(Integer idFinca, Date fecha, Boolean tipoGrupoLote, String filtroConsulta, String grupoRaza, Date fechaActual,
            Boolean concepcionNoRetorno) {
        try {
            List<Object[]> resultado = null;

            // Fechas6 takes the six newest FechaLeche dates and renumbers them oldest first, so RN
            // 1 is the earliest and RN 6 the newest; UltFecha is the RN 6 date. With fewer than
            // six dates UltFecha has no row, the CROSS JOIN in Pivot6 yields nothing, and the
            // method returns null.
            String consulta = "WITH Fechas6 AS ( "
                    + " SELECT FL.FECHA, ROW_NUMBER() OVER (ORDER BY FL.FECHA ASC) AS RN "
                    + " FROM ( "
                    + " SELECT TOP (6) FECHA FROM VAMPP.FechaLeche WHERE FECHA <= :fecha AND IDFINCA = :idFinca ORDER BY FECHA DESC) FL), "
                    + "UltFecha AS ( "
                    + " SELECT FECHA AS FECHA_ULTIMA FROM Fechas6 WHERE RN = 6), "
                    + "Animales AS ( "
                    + " SELECT A.ID, A.CODIGO FROM VAMPP.ANIMAL A ";
            
            if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " LEFT OUTER JOIN VAMPP.ANALISIS VG  ON A.ID = VG.IDANIMAL ";
            }
            
            // IDTIPOANIMAL = 1, and the lot, group and breed filters follow the same rules as
            // obtenerPorFechaGrupo.
            consulta += "WHERE A.IDFINCA = :idFinca AND A.IDTIPOANIMAL = 1 ";

            if (tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " AND A.LOTE IN (:filtroConsulta) ";
            }

            if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " AND VG.GRUPO IN (:filtroConsulta) ";
            }

            if (grupoRaza != null) {
                if (grupoRaza.equalsIgnoreCase("GRANDE")) {
                    consulta += " AND A.RAZAGRANDE = 1";
                } else if (grupoRaza.equalsIgnoreCase("PEQUE\u00d1A")) {
                    consulta += " AND A.RAZAGRANDE = 0";
                }
            }

            // PartoUlt keeps animals with a calving strictly before fecha and takes the latest
            // one. Grid pairs each animal with all six dates, and Datos attaches milk only after
            // that calving, so earlier lactations stay null. Pivot6 keeps only animals weighed on
            // the newest date. The final SELECT adds the latest service for lactation NUMERO_PARTO
            // + 1, with DIAS_PRENEZ only when its Resultado starts with '+'.
            consulta += "), "
                    + " PartoUlt AS ( "
                    + " SELECT A.ID AS IDANIMAL, P.FECHA  AS FECHA_PARTO, P.NUMERO AS NUMERO_PARTO FROM Animales A OUTER APPLY ( "
                    + " SELECT TOP 1 P.FECHA, P.NUMERO FROM VAMPP.PARTO P WHERE P.IDANIMAL = A.ID AND P.FECHA < :fecha ORDER BY P.FECHA DESC) P "
                    + " WHERE P.FECHA IS NOT NULL), "
                    + "  Grid AS ( "
                    + " SELECT A.ID, A.CODIGO, P.FECHA_PARTO, P.NUMERO_PARTO, F.RN, F.FECHA AS FECHA_CALENDARIO "
                    + " FROM Animales A INNER JOIN PartoUlt P ON P.IDANIMAL = A.ID CROSS JOIN Fechas6 F), "
                    + " Datos AS ( "
                    + "SELECT G.*, L.KILOS, L.VREL "
                    + "FROM Grid G LEFT JOIN VAMPP.LECHE L ON L.IDANIMAL = G.ID AND L.FECHA = G.FECHA_CALENDARIO AND L.FECHA > G.FECHA_PARTO), "
                    + "Pivot6 AS ( "
                    + "SELECT D.ID, D.CODIGO, D.FECHA_PARTO, D.NUMERO_PARTO, "
                    + "MAX(CASE WHEN D.RN = 1 THEN D.FECHA_CALENDARIO END) AS FECHA_1, MAX(CASE WHEN D.RN = 1 THEN D.KILOS END)           AS KILOS_1, MAX(CASE WHEN D.RN = 1 THEN D.VREL  END)           AS VREL_1, MAX(CASE WHEN D.RN = 1 AND D.KILOS IS NOT NULL THEN DATEDIFF(DAY, D.FECHA_PARTO, D.FECHA_CALENDARIO) END) AS DIAS_LACT_1, "
                    + "MAX(CASE WHEN D.RN = 2 THEN D.FECHA_CALENDARIO END) AS FECHA_2, MAX(CASE WHEN D.RN = 2 THEN D.KILOS END)           AS KILOS_2, MAX(CASE WHEN D.RN = 2 THEN D.VREL  END)           AS VREL_2, MAX(CASE WHEN D.RN = 2 AND D.KILOS IS NOT NULL THEN DATEDIFF(DAY, D.FECHA_PARTO, D.FECHA_CALENDARIO) END) AS DIAS_LACT_2, "
                    + "MAX(CASE WHEN D.RN = 3 THEN D.FECHA_CALENDARIO END) AS FECHA_3, MAX(CASE WHEN D.RN = 3 THEN D.KILOS END)           AS KILOS_3, MAX(CASE WHEN D.RN = 3 THEN D.VREL  END)           AS VREL_3, MAX(CASE WHEN D.RN = 3 AND D.KILOS IS NOT NULL THEN DATEDIFF(DAY, D.FECHA_PARTO, D.FECHA_CALENDARIO) END) AS DIAS_LACT_3, "
                    + "MAX(CASE WHEN D.RN = 4 THEN D.FECHA_CALENDARIO END) AS FECHA_4, MAX(CASE WHEN D.RN = 4 THEN D.KILOS END)           AS KILOS_4, MAX(CASE WHEN D.RN = 4 THEN D.VREL  END)           AS VREL_4, MAX(CASE WHEN D.RN = 4 AND D.KILOS IS NOT NULL THEN DATEDIFF(DAY, D.FECHA_PARTO, D.FECHA_CALENDARIO) END) AS DIAS_LACT_4, "
                    + "MAX(CASE WHEN D.RN = 5 THEN D.FECHA_CALENDARIO END) AS FECHA_5, MAX(CASE WHEN D.RN = 5 THEN D.KILOS END)           AS KILOS_5, MAX(CASE WHEN D.RN = 5 THEN D.VREL  END)           AS VREL_5, MAX(CASE WHEN D.RN = 5 AND D.KILOS IS NOT NULL THEN DATEDIFF(DAY, D.FECHA_PARTO, D.FECHA_CALENDARIO) END) AS DIAS_LACT_5, "
                    + "MAX(CASE WHEN D.RN = 6 THEN D.FECHA_CALENDARIO END) AS FECHA_6, MAX(CASE WHEN D.RN = 6 THEN D.KILOS END)           AS KILOS_6, MAX(CASE WHEN D.RN = 6 THEN D.VREL  END)           AS VREL_6, MAX(CASE WHEN D.RN = 6 AND D.KILOS IS NOT NULL THEN DATEDIFF(DAY, D.FECHA_PARTO, D.FECHA_CALENDARIO) END) AS DIAS_LACT_6 "
                    + "FROM Datos D CROSS JOIN UltFecha UF "
                    + "WHERE EXISTS ( SELECT 1 FROM VAMPP.LECHE Lx WHERE Lx.IDANIMAL = D.ID AND Lx.FECHA = UF.FECHA_ULTIMA AND Lx.FECHA > D.FECHA_PARTO) "
                    + "GROUP BY D.CODIGO, D.ID, D.FECHA_PARTO, D.NUMERO_PARTO) "
                    + "SELECT P.*, CASE WHEN SVC.Resultado LIKE '+%' THEN DATEDIFF(DAY, SVC.FECHA, :fechaActual) END AS DIAS_PRENEZ, DATEDIFF(DAY, SVC.FECHA, :fechaActual) AS DIAS_SERV, SVC.esServicio, SVC.Resultado "
                    + "FROM Pivot6 P OUTER APPLY (SELECT TOP 1 S.FECHA, S.ESSERVICIO, S.RESULTADO FROM VAMPP.SERVICIO S WHERE S.IDANIMAL = P.ID AND S.LACTANCIA = P.NUMERO_PARTO + 1 ORDER BY S.FECHA DESC) SVC ORDER BY P.ID";

            Query query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);
            query.setParameter("fecha", fecha);
            query.setParameter("fechaActual", fechaActual);
            if (filtroConsulta != null && !filtroConsulta.isEmpty()) {
                query.setParameter("filtroConsulta", separarFiltro(filtroConsulta));
            }

            resultado = query.getResultList();

            List<LecheUltimasFechasModelo> listaLeche = new ArrayList<>();

            // No qualifying animal returns null here, not the empty list.
            if (resultado == null || resultado.isEmpty()) {
                return null;
            }

            // Columns: 0 ID, 1 CODIGO, 2 FECHA_PARTO and 3 NUMERO_PARTO. Then come four columns
            // per date (FECHA, KILOS, VREL, DIAS_LACT) starting at 4, 8, 12, 16, 20 and 24,
            // followed by 28 DIAS_PRENEZ, 29 DIAS_SERV, 30 esServicio and 31 Resultado. So o[7] is
            // days in milk on the oldest date, and o[26] and o[27] are VREL and days in milk on
            // the newest.
            for (Object[] o : resultado) {
                LecheUltimasFechasModelo produccion = new LecheUltimasFechasModelo();
                produccion.setIdAnimal(aInteger(o[0]));
                produccion.setCodigo(Util.convertirAString(o[1]));
                produccion.setLactancia(aInteger(o[3]));
                produccion.setDiasLactanciaInicial(aInteger(o[7]));
                produccion.setFecha1(aDate(o[4]));
                produccion.setKgLeche1(aDouble(o[5]));
                produccion.setFecha2(aDate(o[8]));
                produccion.setKgLeche2(aDouble(o[9]));
                produccion.setFecha3(aDate(o[12]));
                produccion.setKgLeche3(aDouble(o[13]));
                produccion.setFecha4(aDate(o[16]));
                produccion.setKgLeche4(aDouble(o[17]));
                produccion.setFecha5(aDate(o[20]));
                produccion.setKgLeche5(aDouble(o[21]));
                produccion.setFecha6(aDate(o[24]));
                produccion.setKgLeche6(aDouble(o[25]));
                produccion.setVRelFinal(aInteger(o[26]));
                produccion.setDiasLactanciaFinal(aInteger(o[27]));
                produccion.setDiasPrenez(aInteger(o[28]));

                // A null service flag counts as false.
                Boolean esServicio = o[30] != null ? Util.convertirABoolean(o[30]) : false;

                // With concepcionNoRetorno, a service without a positive result counts as
                // pregnancy once its days since service exceed
                // EntradaDatos.NUMERO_DIAS_CONCEP_NORETORNO; those days then fill DiasPrenez.
                if (concepcionNoRetorno && produccion.getDiasPrenez() == null && esServicio) {
                    Integer diasServicio = Util.convertirAInteger(o[29]);
                    if (diasServicio > EntradaDatos.NUMERO_DIAS_CONCEP_NORETORNO) {
                        produccion.setDiasPrenez(diasServicio);
                    }
                }

                listaLeche.add(produccion);
            }

            return listaLeche;

        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

	/***
	 * retorna un arraylist con la última pesa de leche de cada animal en su lactancia actual
	 * @param idFinca
	 *            finca a consultar
	 * @param salidas
	 *            incluir los animales con salida
	 * @return un arraylist de LecheActualModelo
	 */
	@Override
	public List<LecheActualModelo> consultarLecheActual(Integer idFinca, Boolean salidas) {
		// Returned empty when no animal qualifies; null comes back only from the catch.
		List<LecheActualModelo> listaPesas = new ArrayList<>();
		try {
		    // An animal needs a calving (PAR takes the latest) and at least one milk row after it,
		    // because the aggregate with HAVING COUNT(*) > 0 gives no row otherwise and CROSS
		    // APPLY then drops the animal. LEC pivots up to five newest weighings: RN 1 gives the
		    // current values, RN 2 to 5 the previous kilos. VREL comes from ULT_VREL, the latest
		    // non-null VREL since calving, so it can predate the current weighing; VRELM is the
		    // mother's latest non-null VREL through MADRES.
		    String consulta = "SELECT A.ID, A.CODIGO, LEC.FECHA, LEC.KILOS, LEC.PDC, ULT_VREL.VALOR AS VREL, LEC.GRASA, LEC.SOLIDOS, LEC.PROTEINA, LEC.KILOS_ANT1, LEC.KILOS_ANT2, LEC.KILOS_ANT3, LEC.KILOS_ANT4, "
		            + "LEC_MADRE.VREL AS VRELM "
		            + "FROM VAMPP.ANIMAL A "

		            + " CROSS APPLY ( SELECT TOP (1)  P.FECHA  FROM VAMPP.PARTO P  WHERE P.IDANIMAL = A.ID ORDER BY P.FECHA DESC) PAR "

		            + "CROSS APPLY ( "
		            + " SELECT MAX(CASE WHEN X.RN = 1 THEN X.FECHA END) AS FECHA, "
		            + " MAX(CASE WHEN X.RN = 1 THEN X.KILOS END) AS KILOS, "
		            + " MAX(CASE WHEN X.RN = 1 THEN X.PDC END)  AS PDC, "
		            + " MAX(CASE WHEN X.RN = 1 THEN X.VREL END) AS VREL, "
		            + " MAX(CASE WHEN X.RN = 1 THEN X.GRASA END) AS GRASA, "
		            + " MAX(CASE WHEN X.RN = 1 THEN X.SOLIDOS END) AS SOLIDOS, "
		            + " MAX(CASE WHEN X.RN = 1 THEN X.PROTEINA END) AS PROTEINA, "

		            + " MAX(CASE WHEN X.RN = 2 THEN X.KILOS END) AS KILOS_ANT1, "
		            + " MAX(CASE WHEN X.RN = 3 THEN X.KILOS END) AS KILOS_ANT2, "
		            + " MAX(CASE WHEN X.RN = 4 THEN X.KILOS END) AS KILOS_ANT3, "
		            + " MAX(CASE WHEN X.RN = 5 THEN X.KILOS END) AS KILOS_ANT4 "

		            + " FROM (SELECT TOP (5) L.FECHA, L.KILOS, L.PDC, L.VREL, L.GRASA, L.SOLIDOS, L.PROTEINA, "
		            + " ROW_NUMBER() OVER (ORDER BY L.FECHA DESC) AS RN "
		            + " FROM VAMPP.LECHE L "
		            + " WHERE L.IDANIMAL = A.ID AND L.FECHA > PAR.FECHA "
		            + " ORDER BY L.FECHA DESC) X "

		            + " HAVING COUNT(*) > 0) LEC "

		            + " LEFT JOIN VAMPP.MADRES M ON M.ID = A.IDMADRE "

		            + "OUTER APPLY ( "
		            + " SELECT TOP (1) LM.VREL "
		            + " FROM VAMPP.LECHE LM "
		            + " WHERE LM.IDANIMAL = M.IDANIMAL AND LM.VREL IS NOT NULL "
		            + " ORDER BY LM.FECHA DESC) LEC_MADRE "

		            + " OUTER APPLY (SELECT TOP (1) LV.VREL AS VALOR "
		            + "  FROM VAMPP.LECHE LV "
		            + "  WHERE LV.IDANIMAL = A.ID AND LV.VREL IS NOT NULL AND LV.FECHA > PAR.FECHA "
		            + "  ORDER BY LV.FECHA DESC) ULT_VREL "

		            + "WHERE A.IDFINCA = :idFinca ";

            // Without salidas only animals with no exit are listed; a null salidas fails on
            // unboxing and the method returns null.
            if (!salidas) {
                consulta += "AND A.IDSALIDA IS NULL";
            }

			Query query = em.createNativeQuery(consulta);
			query.setParameter("idFinca", idFinca);

			@SuppressWarnings("unchecked")
			List<Object[]> resultado = query.getResultList();

			if (resultado == null || resultado.isEmpty()) {
				return listaPesas;
			}

			// Indexes follow the outer SELECT: 0 id, 1 code, 2 date, 3 to 8 current values with
			// VREL at 5, 9 to 12 previous kilos, 13 mother's VREL.
			resultado.forEach(o -> {
			    LecheActualModelo leche = new LecheActualModelo();
				leche.setIdAnimal(Util.convertirAInteger(o[0]));
				leche.setCodigo(Util.convertirAString(o[1]));
				leche.setFecha(Util.convertirADate(o[2]));
				leche.setKgLeche(Util.convertirADouble(o[3]));
				leche.setPdc(Util.convertirADouble(o[4]));
				leche.setVrel(Util.convertirAInteger(o[5]));
				leche.setGrasa(Util.convertirADouble(o[6]));
				leche.setSolidos(Util.convertirADouble(o[7]));
				leche.setProteina(Util.convertirADouble(o[8]));
				leche.setKgAnt1(Util.convertirADouble(o[9]));
				leche.setKgAnt2(Util.convertirADouble(o[10]));
				leche.setKgAnt3(Util.convertirADouble(o[11]));
				leche.setKgAnt4(Util.convertirADouble(o[12]));
				leche.setVrelm(Util.convertirAInteger(o[13]));

				listaPesas.add(leche);
			});

			return listaPesas;

		} catch (Exception ex) {
			util.guardarError(ex);
		}
		return null;
	}
	
	/**
	 * Persists a new row and returns the same instance; failures are logged together with the
	 * record and rethrown as BeanException.
	 */
	@Override
	@Transactional
	public Leche guardar(Leche leche) {
		try {
			em.persist(leche);
			return leche;
		} catch (Exception e) {
			log.error("ServicioFechaLeche.guardarFechaLeche({})", leche.toString(), e);
			throw new BeanException(e);
		}
	}
	
	/**
	 * Delegates to ServicioBase.actualizar and casts the result; a result that is not a Leche
	 * raises ClassCastException, which is rethrown as BeanException.
	 */
	@Override
	@Transactional
    public Leche actualizar(Object object)
    {
	    try {
	        Leche leche = (Leche) super.actualizar(object);
	        return leche;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new BeanException(ex);
        }
    }

	/**
	 * Turns a comma-separated filter into bind values. Each piece is trimmed and, when wrapped in
	 * single quotes, unwrapped with doubled quotes collapsed, so "'A', 'B''C', D" gives A, B'C, D.
	 * String.split drops trailing empty pieces, so "A,B," gives only A and B.
	 */
	private static List<String> separarFiltro(String filtro) {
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
	 * Delegates removal to ServicioBase and returns true; any failure is recorded and rethrown as
	 * ServicioExcepcion, so false is never returned.
	 */
	@Override
	@Transactional
	public Boolean eliminar(Object object) {
		try {
			super.eliminar(object);
			return true;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error eliminando Leche", ex);
		}
	}
}
