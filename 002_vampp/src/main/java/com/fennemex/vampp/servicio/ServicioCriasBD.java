/*
 * Implements ServicioCrias against the database through the EntityManager em inherited from
 * ServicioBase. Lookups use named queries, birth counts use a native SQL aggregate, and writes use
 * persist, merge and the base class's eliminar. Errors in any method are printed and passed to
 * ventanaUtil.mostrar with EnviarCorreoElectronicoControlador, together with a reflective snapshot
 * of this class's own fields, then rethrown as ServicioExcepcion. criasNacidas turns an optional
 * lote filter string into bound parameters through valoresFiltro, so filter values never enter the
 * SQL text.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Crias;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.persist.Transactional;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.persistence.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioCriasBD extends ServicioBase implements ServicioCrias {
	
	private static final Logger log = LoggerFactory.getLogger(ServicioCriasBD.class);

	@Inject
	private VentanaUtil ventanaUtil;
	
	/**
	 * Loads the crias of one parto by named query; an empty result becomes null, so callers never
	 * receive an empty list.
	 */
	@Override
	public List<Crias> obtenerPorIdParto(Integer idParto) {
        List<Crias> resultado = null;
        try {
			resultado = (List<Crias>) em.createNamedQuery("ServicioCrias.obtenerPorIdParto()")
			    .setParameter("idParto", idParto)
			    .getResultList();
			
			if (resultado == null || resultado.isEmpty()) {
				return null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			// getDeclaredFields excludes inherited fields, so only log and ventanaUtil are
			// captured here, not em from ServicioBase.
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) { }
			});
	       	ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
	       		put("EXCEPCION", ex);
	       		put("VARIABLES", variables);
	       	}});
			throw new ServicioExcepcion("Ocurrió un error obteniendo crias", ex);
		}
		return resultado;
	}

	/**
	 * Returns the first row of the named query for an animal; further rows are ignored and no rows
	 * gives null.
	 */
	@Override
	public Crias obtenerPorIdAnimal(Integer idAnimal) {
        List<Crias> resultado = null;
        try {
			resultado = (List<Crias>) em.createNamedQuery("ServicioCrias.obtenerPorIdAnimal()")
			    .setParameter("idAnimal", idAnimal)
			    .getResultList();
			
			if (resultado == null || resultado.isEmpty()) {
				return null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) { }
			});
	       	ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
	       		put("EXCEPCION", ex);
	       		put("VARIABLES", variables);
	       	}});
			throw new ServicioExcepcion("Ocurrió un error obteniendo crias", ex);
		}
		// Reached only with a non-empty list, so get(0) cannot fail.
		return resultado.get(0);
	}
	
	/**
	 * Counts crias whose parto date lies between the two dates, both ends inclusive, on one finca.
	 * It returns H, M and D births, then H, M and D crias with MUERTA = 1.
	 */
	@Override
	public Integer[] criasNacidas(Integer idFinca, Date fechaInicial, Date fechaFinal, Boolean tipoGrupoLote,
			String filtroConsulta) {
        // Slots follow the SELECT order: 0 HEMBRAS, 1 MACHOS, 2 SEXODES, 3 HMUERTAS, 4 MMUERTOS, 5
        // DMUERTOS; any array that is returned has had all six overwritten.
        Integer[] nacidas = {0, 0, 0, 0, 0, 0};
		try {
			String consulta = "SELECT "
					        + "SUM(CASE WHEN C.ID IS NOT NULL AND C.Sexo = 'H' THEN 1 ELSE 0 END) AS HEMBRAS, "
					        + "SUM(CASE WHEN C.ID IS NOT NULL AND C.Sexo = 'M' THEN 1 ELSE 0 END) AS MACHOS, "
					        + "SUM(CASE WHEN C.ID IS NOT NULL AND C.Sexo = 'D' THEN 1 ELSE 0 END) AS SEXODES, "
					        + "SUM(CASE WHEN C.SEXO = 'H' AND C.MUERTA = 1 THEN 1 ELSE 0 END) AS HMUERTAS, "
					        + "SUM(CASE WHEN C.SEXO = 'M' AND C.MUERTA = 1 THEN 1 ELSE 0 END) AS MMUERTOS, "
					        + "SUM(CASE WHEN C.SEXO = 'D' AND C.MUERTA = 1 THEN 1 ELSE 0 END) AS DMUERTOS "
					        + "FROM VAMPP.CRIAS C "
					        + "LEFT JOIN VAMPP.PARTO P ON P.ID = C.IDPARTO "
					        + "LEFT JOIN VAMPP.ANIMAL AM ON AM.ID = P.IDANIMAL ";			
			// These tests on AM and P drop crias with no matching parto or animal despite the LEFT
			// joins, because a NULL fails each comparison.
			consulta += "WHERE AM.IDFINCA = :idFinca AND P.FECHA >= :fechaInicial AND P.FECHA <= :fechaFinal ";
			List<Object> lotes = new ArrayList<>();
			// The lote clause is added only when tipoGrupoLote is true and a filter exists; a null
			// tipoGrupoLote fails unboxing here and goes through the catch.
			if (tipoGrupoLote && filtroConsulta != null) {
				lotes = valoresFiltro(filtroConsulta);
				StringBuilder marcadores = new StringBuilder();
				// One named marker per value, so three values give :lote0, :lote1, :lote2; the
				// binding loop below must use the same index scheme.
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

			// An aggregate with no GROUP BY yields exactly one row, so getSingleResult fits, and
			// its six columns arrive as an Object[].
			Object[] resultado = (Object[]) query.getSingleResult();
			if (resultado == null) {
				return null;
			}
			
			// Each column goes through ServicioBase's aInteger, since its type is whatever the
			// JDBC driver returns for SUM.
			nacidas[0] = aInteger(resultado[0]);
			nacidas[1] = aInteger(resultado[1]);
			nacidas[2] = aInteger(resultado[2]);
			nacidas[3] = aInteger(resultado[3]);
			nacidas[4] = aInteger(resultado[4]);
			nacidas[5] = aInteger(resultado[5]);
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) { }
			});
	       	ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
	       		put("EXCEPCION", ex);
	       		put("VARIABLES", variables);
	       	}});
			throw new ServicioExcepcion("Ocurrió un error obteniendo crias", ex);
		}
		return nacidas;
	}

	/**
	 * Splits a comma-separated filter into values. Single quotes delimit text and a doubled quote
	 * inside them is a literal quote. Quoted items stay strings even when empty. Unquoted items
	 * become Long when they parse and strings otherwise, and empty unquoted items are skipped.
	 * Example: 1, 'A''B', x ,, gives [1L, "A'B", "x"].
	 */
	private static List<Object> valoresFiltro(String filtro) {
		List<Object> valores = new ArrayList<>();
		StringBuilder actual = new StringBuilder();
		boolean entreComillas = false;
		boolean citado = false;
		// Runs one step past the end, where a synthetic comma flushes the last item.
		for (int i = 0; i <= filtro.length(); i++) {
			char c = i < filtro.length() ? filtro.charAt(i) : ',';
			if (c == '\'') {
				// Inside quotes, two quotes in a row append one quote and skip the second.
				if (entreComillas && i + 1 < filtro.length() && filtro.charAt(i + 1) == '\'') {
					actual.append(c);
					i++;
				} else {
					entreComillas = !entreComillas;
					citado = true;
				}
			} else if (c == ',' && (!entreComillas || i == filtro.length())) {
				String valor = actual.toString();
				if (citado) {
					valores.add(valor);
				} else if (!valor.isEmpty()) {
					try {
						valores.add(Long.valueOf(valor));
					} catch (NumberFormatException e) {
						valores.add(valor);
					}
				}
				// Reset after each item so the quoted flag does not carry into the next one.
				actual.setLength(0);
				citado = false;
			} else if (entreComillas || !Character.isWhitespace(c)) {
				actual.append(c);
			}
		}
		return valores;
	}

    /**
     * Persists the given cria and returns that same instance; Guice commits after this method
     * returns, so failures at commit time do not pass through this catch.
     */
    @Override
    @Transactional
	public Crias guardar(Crias cria) {
		try {
			em.persist(cria);
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) { }
			});
	       	ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
	       		put("EXCEPCION", ex);
	       		put("VARIABLES", variables);
	       	}});
			throw new ServicioExcepcion("Ocurrió un error guardando", ex);
		}
		return cria;
	}

    /**
     * merge copies the state onto a managed instance and returns it; the argument stays detached,
     * so callers should keep the returned object.
     */
    @Override
    @Transactional
	public Crias actualizar(Crias cria) {
    	Crias criaActualizada = null;
		try {
	        criaActualizada = em.merge(cria);
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) { }
			});
	       	ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
	       		put("EXCEPCION", ex);
	       		put("VARIABLES", variables);
	       	}});
			throw new ServicioExcepcion("Ocurrió un error actualizando la cria.", ex);
		}
		return criaActualizada;
	}

    /**
     * Delegates removal to ServicioBase.eliminar and returns true whenever no exception escapes;
     * failure is signalled only by ServicioExcepcion.
     */
    @Override
    @Transactional
    public Boolean eliminar(Object object) {
		try {
			super.eliminar(object);
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) { }
			});
	       	ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
	       		put("EXCEPCION", ex);
	       		put("VARIABLES", variables);
	       	}});
			throw new ServicioExcepcion("Ocurrió un error eliminando la cria", ex);
		}
		return true;
	}

}
