/*
 * Implements the same group service directly against JPA, using the EntityManager em inherited
 * from ServicioBase. Reads run named queries filtered by idFinca. consultarPorFinca and
 * consultarPorGrupoLote map rows into Seleccion pairs. obtenerNuevoNumero scans the finca's groups
 * for the first gap in their numbering. The writes eliminar, guardar and actualizar are marked
 * @Transactional for Guice's persistence interceptor. Every method shares the error handler of the
 * API version: snapshot fields, open the email window, throw ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Grupo;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.util.ServicioBase;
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

public class ServicioGrupoBD extends ServicioBase implements ServicioGrupo {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(ServicioGrupoBD.class);
	
	/**
	 * Needed only by the error handler, to show the report window.
	 */
	@Inject
	private VentanaUtil ventanaUtil;

	@Override
	public List<Seleccion> consultarPorFinca(Integer idFinca) {
		try {
			// The same named query also backs obtenerPorFinca and obtenerNuevoNumero; here each
			// Grupo becomes a Seleccion of (numero, nombre) in the query's order.
			List<Grupo> resultados = em.createNamedQuery("ServicioGrupo.consultaGrupoPorFinca()", Grupo.class).setParameter("idFinca", idFinca).getResultList();
			List<Seleccion> listaGrupos = new ArrayList<>();
			resultados.forEach(resultado -> {
				listaGrupos.add(new Seleccion(resultado.getNumero(), resultado.getNombre()));
			});
			return listaGrupos;
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			// Field values are read by reflection for the report; fields that fail to read are
			// skipped.
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception ex2) {}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta listarSeleccion", ex);
		}
	}

	@Override
	public List<Grupo> consultarPorNumero(Integer idFinca, Integer numero) {
		try {
			// The query is untyped, so the raw result list is returned as List<Grupo> unchecked;
			// an empty list means no match.
			List<Grupo> resultados = em.createNamedQuery("ServicioGrupo.consultaGrupoPorNumero()")
					.setParameter("idFinca", idFinca)
					.setParameter("numero", numero)
					.getResultList();
			return resultados;
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception ex2) {}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta listarSeleccion", ex);
		}
	}

	@Override
	public Grupo consultarPorNombre(Integer idFinca, String nombre) {
		try {
			List<Grupo> resultados = em.createNamedQuery("ServicioGrupo.consultaGrupoPorNombre()")
					.setParameter("idFinca", idFinca)
					.setParameter("nombre", nombre)
					.getResultList();
			// With no rows the result is null; with several, only the first in query order is
			// returned.
			if (resultados.isEmpty()) {
				return null;
			}
			return resultados.get(0);
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception ex2) {}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta listarSeleccion", ex);
		}
	}

	@Override
	public List<Seleccion> consultarPorGrupoLote(Integer idFinca, Integer grupoLote) {
		List<Object[]> resultados = new ArrayList<>();
		try {
			// This named query returns Object[] rows, not entities, so each column must be
			// converted by hand.
			resultados = em.createNamedQuery("ServicioGrupo.consultaPorGrupoLote()")
					.setParameter("idFinca", idFinca)
					.setParameter("grupoLote", grupoLote)
					.getResultList();
			List<Seleccion> listaGrupos = new ArrayList<>();
			resultados.forEach(resultado -> {
				// Column 0 becomes the Seleccion value through aInteger and column 1 its text
				// through aString, both inherited from ServicioBase.
				listaGrupos.add(new Seleccion(aInteger(resultado[0]), aString(resultado[1])));
			});
			return listaGrupos;
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception ex2) {}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta consultaPorFincaGrupoLote", ex);
		}
	}

	@Override
	public List<Grupo> obtenerPorFinca(Integer idFinca) {
		List<Grupo> listaGrupos = new ArrayList<>();
		try {
			// Returns the entities as they are; an empty list when the finca has no groups.
			listaGrupos = em.createNamedQuery("ServicioGrupo.consultaGrupoPorFinca()", Grupo.class).setParameter("idFinca", idFinca).getResultList();
			return listaGrupos;
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception ex2) {}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

	@Override
	public Integer obtenerNuevoNumero(Integer idFinca) {
		Integer numero = null;
		Integer secuencia = 0;
		try {
			// The gap search below is correct only if this query returns groups in ascending
			// numero order, which the query definition must guarantee.
			List<Grupo> resultado = em.createNamedQuery("ServicioGrupo.consultaGrupoPorFinca()", Grupo.class).setParameter("idFinca", idFinca).getResultList();
			if (resultado.isEmpty()) {
				// A finca with no groups starts numbering at 1.
				return 1;
			}
			// Busca el primer hueco en la numeración de los grupos
			for (int i = 0; i < resultado.size() && numero == null; i++) {
				secuencia += 1;
				Grupo grupo = resultado.get(i);
				if (grupo.getNumero() > secuencia) {
					numero = secuencia;
				}
			}
			if (numero != null) {
				return numero;
			}
			// No gap found: for numbers 1,2,3 the loop ends with secuencia 3, so the result is 4.
			return secuencia + 1;
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception ex2) {}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta obtenerNuevoNumero", ex);
		}
	}

	@Transactional
	@Override
	public Integer eliminar(Grupo grupo) {
		try {
			// remove needs a managed entity; a detached grupo makes it throw, and that is caught
			// below.
			em.remove(grupo);
			// Flushing forces the DELETE now, so constraint violations are raised inside this try
			// instead of at commit; success always returns 1.
			em.flush();
			return 1;
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception ex2) {}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			throw new ServicioExcepcion("Ocurrió un error eliminando el servicio", ex);
		}
	}

	@Transactional
	@Override
	public Grupo guardar(Grupo grupo) {
		try {
			// persist makes this same instance managed and returns it; database-generated values
			// may be filled in only when the transaction flushes.
			em.persist(grupo);
			return grupo;
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception ex2) {}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			throw new ServicioExcepcion("Ocurrió un error guardando", ex);
		}
	}

	@Transactional
	@Override
	public Grupo actualizar(Grupo grupo) {
		Grupo grupoActualizado = null;
		try {
			// merge returns a managed copy, not the argument, so callers must use the returned
			// instance from then on.
			grupoActualizado = em.merge(grupo);
			return grupoActualizado;
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception ex2) {}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			throw new ServicioExcepcion("Ocurrió un error guardando el servicio", ex);
		}
	}
	
}
