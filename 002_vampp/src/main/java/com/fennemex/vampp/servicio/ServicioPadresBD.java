/*
 * Reads and writes Padres records through named JPA queries on the entity manager em inherited
 * from ServicioBase, and copies one Object[] row into a PadresModelo. Single-record lookups keep
 * only the first matching row and return null when none match, and list lookups also return null
 * rather than an empty list. Most failure paths print the stack trace, collect this service's own
 * field values by reflection and pass them with the exception to ventanaUtil.mostrar along with
 * the EnviarCorreoElectronicoControlador class, then rethrow as ServicioExcepcion. Writes run
 * under guice-persist's @Transactional, and each one handles failure in its own way.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Padres;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.PadresModelo;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.persist.Transactional;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioPadresBD extends ServicioBase implements ServicioPadres {

	private static final Logger log = LoggerFactory.getLogger(ServicioPadresBD.class);
	/**
	 * Used only in catch blocks, to open the EnviarCorreoElectronicoControlador window with the
	 * exception and a field snapshot.
	 */
	@Inject
	private VentanaUtil ventanaUtil;

	/**
	 * Looks up by primary id; if the named query yields several rows, only the first is returned,
	 * in whatever order the query produces.
	 */
	@Override
	public Padres obtener(Integer id) {
		try {
			List<Padres> result = em.createNamedQuery("ServicioPadres.obtenerPorId()")
									.setParameter("id", id)
									.getResultList();
			if (result.isEmpty()) {
				return null;
			}
			return result.get(0);
		} catch (Exception ex) {
			ex.printStackTrace();
			
			// Snapshot of each field declared on the runtime class, mapping its name to
			// String.valueOf(value); a field whose read throws is skipped silently, so building
			// the snapshot cannot abort the error report.
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {}
			});
			// The exception and the snapshot are passed under the keys EXCEPCION and VARIABLES,
			// and the ServicioExcepcion below reaches the caller only after mostrar returns.
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
				new HashMap<String, Object>() {{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}});	
				throw new ServicioExcepcion("Ocurrió un error obteniendo padre", ex);				
		}
	}

	/**
	 * Same lookup-and-report pattern as obtener, keyed by the animal id, returning null when no
	 * row matches.
	 */
	@Override
	public Padres obtenerPorIdAnimal(Integer idAnimal) {
		try {
			List<Padres> result = em.createNamedQuery("ServicioPadres.obtenerPorIdAnimal()")
									.setParameter("idAnimal", idAnimal)
									.getResultList();
			if (result.isEmpty()) {
				return null;
			}
			return result.get(0);
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
				new HashMap<String, Object>() {{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}});
			throw new ServicioExcepcion("Ocurrió un error obteniendo padre", ex);				
		}
	}

	/**
	 * Unlike the entity lookups, this query returns Object[] rows, and the first row's columns are
	 * copied into a new PadresModelo by position, so the column order of
	 * ServicioPadres.obtenerPorIdPadre() has to match indexes 0 to 8.
	 */
	@Override
	public PadresModelo obtenerPorIdPadre(Integer idPadre) {
		PadresModelo padres = new PadresModelo();		
		try {
			List<Object[]> resultados = em.createNamedQuery("ServicioPadres.obtenerPorIdPadre()").setParameter("idPadre", idPadre)
					.getResultList();
			// The pre-built PadresModelo is discarded and null is returned when nothing matches.
			if (resultados.isEmpty()) {
				return null;
			}			
			Object[] o = resultados.get(0);	
			padres.setId(Util.convertirAInteger(o[0]));
			padres.setIdAnimal(Util.convertirAInteger(o[1]));
			String codigo = Util.convertirAString(o[2]);
			String codigoAnimal = Util.convertirAString(o[3]);
			// Code precedence is padreEmbrion (o[8]) first, then codigoAnimal (o[3]), then codigo
			// (o[2]); for example, o[2]="P1", o[3]=null and o[8]="E7" first sets P1, and the later
			// null check then replaces it with E7.
			padres.setCodigo(codigoAnimal != null ? codigoAnimal : codigo);
			padres.setNombre(Util.convertirAString(o[4]));
			padres.setPais(Util.convertirAString(o[5]));
			padres.setIdFinca(Util.convertirAInteger(o[6]));
			padres.setIdEmbrion(Util.convertirAInteger(o[7]));
			String padreEmbrion = Util.convertirAString(o[8]);
			if( padreEmbrion !=  null){
				padres.setCodigo(padreEmbrion);
			}			
			return padres;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	}

	/**
	 * Returns the first Padres for the embryo id or null, and reports and rethrows on failure.
	 */
	@Override
	public Padres obtenerPorIdEmbrion(Integer idEmbrion) {
		try {
			List<Padres> result = em.createNamedQuery("ServicioPadres.obtenerPorIdEmbrion()")
									.setParameter("idEmbrion", idEmbrion)
									.getResultList();
			if (result.isEmpty()) {
				return null;
			}
			return result.get(0);
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
				new HashMap<String, Object>() {{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}});
				throw new ServicioExcepcion("Ocurrió un error obteniendo padre", ex);				
		}
	}

	/**
	 * Returns the first Padres whose code matches or null, and reports and rethrows on failure.
	 */
	@Override
	public Padres obtenerPorCodigo(String codigo) {
		try {
			List<Padres> result = em.createNamedQuery("ServicioPadres.obtenerPorCodigo()")
									.setParameter("codigo", codigo)
									.getResultList();
			if (result.isEmpty()) {
				return null;
			}
			return result.get(0);
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
				new HashMap<String, Object>() {{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}});
				throw new ServicioExcepcion("Ocurrió un error obteniendo padre", ex);				
		}
	}

	/**
	 * Matches on the idAnimal and idEmbrion pair together and returns the first row or null.
	 */
	@Override
	public Padres obtenerPorIdAnimalEmbrion(Integer idAnimal, Integer idEmbrion) {
		try {
			List<Padres> result = em.createNamedQuery("ServicioPadres.obtenerPorIdAnimalEmbrion()")
									.setParameter("idAnimal", idAnimal)
									.setParameter("idEmbrion", idEmbrion)
									.getResultList();
			if (result.isEmpty()) {
				return null;
			}
			return result.get(0);
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
				new HashMap<String, Object>() {{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}});
			throw new ServicioExcepcion("Ocurrió un error obteniendo padre", ex);				
		}
	}

	/**
	 * persist makes the given instance managed and returns that same object, so generated values
	 * end up on the caller's instance; on failure it logs and throws BeanException without the
	 * report window.
	 */
	@Override
	@Transactional
	public Padres guardar(Padres padres) {
		try {
			em.persist(padres);
			return padres;
		} catch (Exception e) {
			log.error("ServicioPadres.guardar()", padres.toString(), e); 
			throw new BeanException(e);
		}
	}

	/**
	 * merge copies the state onto a managed instance and returns it, which may be a different
	 * object from the argument, so callers must continue with the returned value.
	 */
	@Override
	@Transactional
	public Padres actualizar(Padres padres) {
		Padres padresActualizado = null;
		try {
			padresActualizado = em.merge(padres);
			return padresActualizado;
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
				new HashMap<String, Object>() {{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}});		
			throw new ServicioExcepcion("Ocurrió un error guardando el servicio", ex);				
		}
	}

	/**
	 * Returns true when the delete touched at least one row and false for none (an unknown id
	 * gives 0, so false). When the update fails it returns null instead of throwing, so callers
	 * face three outcomes. As a bulk statement it leaves Padres instances already loaded in em
	 * untouched.
	 */
	@Override
	@Transactional
	public Boolean eliminar(Integer id) {
		try {
			Integer totalRegistros = em.createNamedQuery("ServicioPadres.eliminarPadres()")
						.setParameter("id", id).executeUpdate();
			return totalRegistros > 0;
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
				new HashMap<String, Object>() {{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}});
			return null;
		}
	}

	/**
	 * Returns the Integer values the query projects for the finca, or null when there are none;
	 * failures are reported and rethrown.
	 */
	@Override
	public List<Integer> obtenerPadresFinca(Integer idFinca) {
		try {
			List<Integer> result = em.createNamedQuery("ServicioPadres.obtenerPadresFinca()")
									.setParameter("idFinca", idFinca)
									.getResultList();
			if (result.isEmpty()) {
				return null;
			}
			return result;
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
				new HashMap<String, Object>() {{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}});			
			throw new ServicioExcepcion("Ocurrió un error obteniendo padres", ex);	
		}
	}

	/**
	 * Returns executeUpdate's row count, and the starting 0 is always overwritten before any
	 * return. Like eliminar, the bulk delete bypasses instances already loaded in em.
	 */
	@Override
	@Transactional
	public Integer eliminarPadresFinca(Integer idFinca) {
		Integer totalBorradas = 0;
		try {
			totalBorradas = em.createNamedQuery("ServicioPadres.eliminarPadresFinca()")
								.setParameter("idFinca", idFinca)
								.executeUpdate();
			return totalBorradas;
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
				new HashMap<String, Object>() {{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}});
			throw new ServicioExcepcion("Ocurrió un error borrando padres", ex);	
		}
	}

	/**
	 * Typed query for all Padres of a finca; the pre-allocated ArrayList is replaced by the query
	 * result, an empty result becomes null, and errors are wrapped without the report window.
	 */
	@Override
	public List<Padres> obtenerPorFinca(Integer idFinca) {
		List<Padres> resultado = new ArrayList<Padres>();
		try {
			resultado = em.createNamedQuery("ServicioPadres.obtenerPorFinca()", Padres.class)
							.setParameter("idFinca", idFinca)
							.getResultList();
			if (resultado.isEmpty()) {
				return null;
			}
			return resultado;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	}
	
	/**
	 * Same contract as obtenerPorFinca, using the named query ServicioPadres.obtenerConIdAnimal()
	 * with the finca id.
	 */
	@Override
	public List<Padres> obtenerConIdAnimal(Integer idFinca) {
		List<Padres> resultado = new ArrayList<Padres>();
		try {
			resultado = em.createNamedQuery("ServicioPadres.obtenerConIdAnimal()", Padres.class)
							.setParameter("idFinca", idFinca)
							.getResultList();
			if (resultado.isEmpty()) {
				return null;
			}
			return resultado;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	}
}
