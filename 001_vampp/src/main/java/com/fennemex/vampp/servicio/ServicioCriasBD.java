/*
 * Reads and writes Crias rows through the JPA EntityManager em inherited from ServicioBase, and
 * counts births and deaths for a finca over a date range. Lookups use named queries. criasNacidas
 * builds a native SQL aggregate, and valoresFiltro turns its optional lote filter into bound
 * parameters instead of text spliced into the SQL. Writes run inside Guice-persist transactions.
 * Every failure is recorded with util.guardarError and rethrown as ServicioExcepcion, so the
 * caller gets a result, null when a lookup finds nothing, or that exception.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Crias;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import com.google.inject.persist.Transactional;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.persistence.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioCriasBD extends ServicioBase implements ServicioCrias {
	private static final Logger log = LoggerFactory
			.getLogger(ServicioCriasBD.class);

	@Inject
	private Util util;

	@Override
	public List<Crias> obtenerPorIdParto(Integer idParto) {
		List<Crias> resultado = null;
		try {
			resultado = em.createNamedQuery("ServicioCrias.obtenerPorIdParto()")
					.setParameter("idParto", idParto).getResultList();
			// An empty result becomes null, not an empty list, so callers must check for null
			// before they iterate.
			if (resultado == null || resultado.isEmpty()) {
				return null;
			}
			return resultado;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error obteniendo crias", ex);
		}
	}

	@Override
	public Crias obtenerPorIdAnimal(Integer idAnimal) {
		List<Crias> resultado = null;
		try {
			resultado = em.createNamedQuery("ServicioCrias.obtenerPorIdAnimal()")
					.setParameter("idAnimal", idAnimal).getResultList();
			if (resultado == null || resultado.isEmpty()) {
				return null;
			}
			// When an animal matches several crias, only the first row in the named query's order
			// is returned.
			return resultado.get(0);
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error obteniendo crias", ex);
		}
	}

	@Override
	public Integer[] criasNacidas(Integer idFinca, Date fechaInicial,
			Date fechaFinal, Boolean tipoGrupoLote, String filtroConsulta){
		// Index order is fixed: 0 to 2 count crias with Sexo 'H', 'M' and 'D', and 3 to 5 count
		// the same sexes limited to MUERTA = 1.
		Integer nacidas[] = { 0, 0, 0, 0, 0, 0 };
		try {
			// An aggregate with no GROUP BY always yields exactly one row. When no cria matches,
			// that row holds SQL NULL sums, not zeros.
			String consulta = "SELECT SUM(CASE WHEN C.ID IS NOT NULL AND C.Sexo = 'H' THEN 1 ELSE 0 END) AS HEMBRAS, "
					+ "SUM(CASE WHEN C.ID IS NOT NULL AND C.Sexo = 'M' THEN 1 ELSE 0 END) AS MACHOS, "
					+ "SUM(CASE WHEN C.ID IS NOT NULL AND C.Sexo = 'D' THEN 1 ELSE 0 END) AS SEXODES, "
					+ "SUM(CASE WHEN C.SEXO = 'H' AND C.MUERTA = 1 THEN 1 ELSE 0 END) AS HMUERTAS, "
					+ "SUM(CASE WHEN C.SEXO = 'M' AND C.MUERTA = 1 THEN 1 ELSE 0 END) AS MMUERTOS, "
					+ "SUM(CASE WHEN C.SEXO = 'D' AND C.MUERTA = 1 THEN 1 ELSE 0 END) AS DMUERTOS "
					+ "FROM VAMPP.CRIAS C " + "LEFT JOIN VAMPP.PARTO P ON P.ID = C.IDPARTO "
					+ "LEFT JOIN VAMPP.ANIMAL AM ON AM.ID = P.IDANIMAL ";
			// Because the WHERE tests columns of the left-joined P and AM, crias without a
			// matching parto and animal row are dropped. Both date bounds are inclusive.
			consulta += "WHERE AM.IDFINCA = :idFinca AND P.FECHA >= :fechaInicial AND P.FECHA <= :fechaFinal ";
			List<Object> lotes = new ArrayList<Object>();
			// tipoGrupoLote is unboxed here, so a null value ends in the catch. The lote filter is
			// added only when the flag is true and a filter string is given.
			if (tipoGrupoLote && filtroConsulta != null) {
				lotes = valoresFiltro(filtroConsulta);
				StringBuilder marcadores = new StringBuilder();
				// For three values this builds ":lote0, :lote1, :lote2". The binding loop below
				// uses the same index, so the two loops must stay in step.
				for (int i = 0; i < lotes.size(); i++) {
					if (i > 0) {
						marcadores.append(", ");
					}
					marcadores.append(":lote").append(i);
				}
				consulta += "AND AM.LOTE IN (" + marcadores + ")";
			}
			Query query = em.createNativeQuery(consulta);
			query.setParameter("idFinca", idFinca);
			query.setParameter("fechaInicial", fechaInicial);
			query.setParameter("fechaFinal", fechaFinal);
			for (int i = 0; i < lotes.size(); i++) {
				query.setParameter("lote" + i, lotes.get(i));
			}
			// The cast holds because the select list has six columns, which produces a single
			// Object[] row.
			Object[] resultado = (Object[]) query.getSingleResult();

			if (resultado == null) {
				return null;
			}
			nacidas[0] = aInteger(resultado[0]);
			nacidas[1] = aInteger(resultado[1]);
			nacidas[2] = aInteger(resultado[2]);
			nacidas[3] = aInteger(resultado[3]);
			nacidas[4] = aInteger(resultado[4]);
			nacidas[5] = aInteger(resultado[5]);
			return nacidas;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error obteniendo crias", ex);
		}
	}

	/**
	 * Splits the filter on commas and trims each part. A quoted part loses its quotes and has
	 * doubled quotes unescaped, a part of up to 18 digits becomes a Long, other non-empty text is
	 * kept as is, and blank parts are skipped. Example: "'A''B', 12, X,," gives ["A'B", 12L, "X"].
	 * A comma inside quotes still splits the value.
	 */
	private static List<Object> valoresFiltro(String filtro) {
		List<Object> valores = new ArrayList<Object>();
		for (String parte : filtro.split(",")) {
			String valor = parte.trim();
			if (valor.length() >= 2 && valor.startsWith("'") && valor.endsWith("'")) {
				valores.add(valor.substring(1, valor.length() - 1).replace("''", "'"));
			} else if (valor.matches("-?\\d{1,18}")) {
				valores.add(Long.valueOf(valor));
			} else if (!valor.isEmpty()) {
				valores.add(valor);
			}
		}
		return valores;
	}

	@Override
	@Transactional
	public Crias guardar(Crias cria) {
		try {
			// persist makes the passed instance managed, so the same reference is returned.
			em.persist(cria);
			return cria;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error guardando", ex);
		}
	}

	@Override
	@Transactional
	public Crias actualizar(Crias cria) {
		try {
			// merge returns a managed copy, and the argument stays detached. Callers should keep
			// using the returned object.
			Crias criaActualizada = em.merge(cria);
			return criaActualizada;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error actualizando la cria.", ex);
		}
	}

	@Transactional
	@Override
	public Boolean eliminar(Object object) {
		try {
			// Returns true whenever super.eliminar does not throw. Failures are rethrown, so this
			// method never returns false.
			super.eliminar(object);
			return true;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error eliminando la cria", ex);
		}
	}

}
