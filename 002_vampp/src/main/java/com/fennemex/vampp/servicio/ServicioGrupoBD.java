/*
 * Reads and writes Grupo entities for a finca through the inherited JPA entity manager. Lookups
 * use named queries, and changes use persist, merge and remove. Every public method shares the
 * same failure path: it prints the stack trace, turns this object's declared fields into text,
 * asks VentanaUtil to open the e-mail window with that data, and then rethrows as
 * ServicioExcepcion. Callers therefore get either a result or a ServicioExcepcion, and the window
 * is requested first.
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

	private static final Logger log = LoggerFactory.getLogger(ServicioGrupoBD.class);

	/**
	 * Used only on the failure path, to open the e-mail window with the exception and the field
	 * snapshot.
	 */
	@Inject private VentanaUtil ventanaUtil;

	/**
	 * Maps each Grupo of the finca to a Seleccion of (numero, nombre) and keeps the query order. A
	 * finca with no groups gives an empty list.
	 */
	@Override	
	public List<Seleccion> consultarPorFinca(Integer idFinca) {
		try {
			List<Grupo> resultados = 
					em.createNamedQuery("ServicioGrupo.consultaGrupoPorFinca()", Grupo.class)
					.setParameter("idFinca",idFinca)
					.getResultList();
			
			List<Seleccion> listaGrupos = new ArrayList<>();
			resultados.forEach(resultado -> listaGrupos.add(new Seleccion(resultado.getNumero(), resultado.getNombre())));

			return listaGrupos;
		} 
		catch(Exception ex) {
			ex.printStackTrace();
			
			// Builds a name-to-text map of each field declared on this object's runtime class;
			// inherited fields are not included. A field whose read throws is left out silently,
			// so the report can still be shown.
			final Map<String,String> variables = new HashMap<String,String>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(
					field -> {
						try {
							variables.put(field.getName(), String.valueOf(field.get(this)));
						} catch(Exception e) {}
					});
			// Passes the exception under EXCEPCION and the field map under VARIABLES to the window
			// for EnviarCorreoElectronicoControlador. This happens before the rethrow, so the
			// window is requested even though the call then fails.
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String,Object>() {{put("EXCEPCION", ex); put("VARIABLES", variables);}});

			
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta listarSeleccion", ex);
		}
	}
	/**
	 * Returns every Grupo of the finca that has the given numero, as an untyped query result. An
	 * empty list means no group in that finca uses that numero.
	 */
	@Override	
	public List<Grupo> consultarPorNumero(Integer idFinca, Integer numero) {
		try {
			List<Grupo> resultados = 
					em.createNamedQuery("ServicioGrupo.consultaGrupoPorNumero()")
					.setParameter("idFinca",idFinca)
					.setParameter("numero",numero)
					.getResultList();
			return resultados;
		} 
		catch(Exception ex) {
			ex.printStackTrace();
			
			final Map<String,String> variables = new HashMap<String,String>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(
					field -> {
						try {
							variables.put(field.getName(), String.valueOf(field.get(this)));
						} catch(Exception e) {}
					});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String,Object>() {{put("EXCEPCION", ex); put("VARIABLES", variables);}});

			
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta listarSeleccion", ex);
		}
	}
	

	/**
	 * Returns only the first match for the name, or null when nothing matches, so callers must
	 * check for null. Any further matches are ignored.
	 */
	@Override	
	public Grupo consultarPorNombre(Integer idFinca, String nombre) {
		try {
			List<Grupo> resultados = 
					em.createNamedQuery("ServicioGrupo.consultaGrupoPorNombre()")
					.setParameter("idFinca",idFinca)
					.setParameter("nombre",nombre)
					.getResultList();
			if(resultados.isEmpty()) {
				return null;
			} 
			return resultados.get(0);
		} 
		catch(Exception ex) {
			ex.printStackTrace();
			
			final Map<String,String> variables = new HashMap<String,String>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(
					field -> {
						try {
							variables.put(field.getName(), String.valueOf(field.get(this)));
						} catch(Exception e) {}
					});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String,Object>() {{put("EXCEPCION", ex); put("VARIABLES", variables);}});

			
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta listarSeleccion", ex);
		}
	}
	
	/**
	 * Runs a projection query whose rows are Object arrays. Column 0 becomes the Seleccion number
	 * through aInteger, and column 1 becomes its label through aString; both helpers come from
	 * ServicioBase.
	 */
	@Override	
	public List<Seleccion> consultarPorGrupoLote(Integer idFinca, Integer grupoLote) {

		List<Object[]> resultados = new ArrayList<Object[]>();
		try {
		    resultados = 		    		
		    		em.createNamedQuery("ServicioGrupo.consultaPorGrupoLote()")
		    				.setParameter("idFinca", idFinca)
		    				.setParameter("grupoLote", grupoLote)
		    				.getResultList();

	    	
			List<Seleccion> listaGrupos = new ArrayList<>();
			resultados.forEach(resultado -> listaGrupos.add(new Seleccion( aInteger(resultado[0]), aString(resultado[1]))));
			
			return listaGrupos;	    		

		} 
		catch(Exception ex) {
			ex.printStackTrace();			
			final Map<String,String> variables = new HashMap<String,String>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(
					field -> {
						try {
							variables.put(field.getName(), String.valueOf(field.get(this)));
						} 
						catch(Exception e) {}
					});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, 
					new HashMap<String,Object>() {{put("EXCEPCION", ex); put("VARIABLES", variables);}});
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta consultaPorFincaGrupoLote", ex);
		}
	}

	/**
	 * Runs the same named query as consultarPorFinca but returns the Grupo entities themselves,
	 * not Seleccion pairs.
	 */
	@Override	
	public List<Grupo> obtenerPorFinca(Integer idFinca) {
		List<Grupo> listaGrupos = new ArrayList<>();
		try {
			listaGrupos = em.createNamedQuery("ServicioGrupo.consultaGrupoPorFinca()", Grupo.class)
									  .setParameter("idFinca",idFinca)
									  .getResultList();
		} 
		catch(Exception ex) {
			ex.printStackTrace();
			
			final Map<String,String> variables = new HashMap<String,String>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(
					field -> {
						try {
							variables.put(field.getName(), String.valueOf(field.get(this)));
						} catch(Exception e) {}
					});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String,Object>() {{put("EXCEPCION", ex); put("VARIABLES", variables);}});

			
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
		return listaGrupos;
	}

	// Devuelve el primer hueco en la numeración de grupos, o el siguiente al último
 	@Override	
	public Integer obtenerNuevoNumero(Integer idFinca) {
	
		List<Grupo> resultado = null;
		Integer numero = null;
		Integer secuencia = 0;
		try {
			resultado = em.createNamedQuery("ServicioGrupo.consultaGrupoPorFinca()")
			.setParameter("idFinca",idFinca)
			.getResultList();
			// Walks the groups with a counter that starts at 1 and stops at the first group whose
			// numero is greater than the counter. That point is the first gap, which relies on the
			// query returning groups in ascending numero order. For numeros 1, 2, 4 the counter
			// reaches 3 while the group holds 4, so 3 is returned.
			for(int i=0; i<resultado.size() && numero==null; i++) {
				secuencia++;
				Grupo grupo = resultado.get(i);
				if(grupo.getNumero() > secuencia) numero = secuencia;
			}
			if(numero != null) return numero;
			// With no groups the loop never runs and 1 is returned. When no gap is found, as with
			// 1, 2, 3, the counter ends at 3 and 3+1 = 4 is returned.
			if(resultado.isEmpty()) return 1;
			return secuencia+1;
		} 
		catch(Exception ex) {
			ex.printStackTrace();
			
			final Map<String,String> variables = new HashMap<String,String>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(
					field -> {
						try {
							variables.put(field.getName(), String.valueOf(field.get(this)));
						} catch(Exception e) {}
					});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String,Object>() {{put("EXCEPCION", ex); put("VARIABLES", variables);}});
			
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta obtenerNuevoNumero", ex);
		}
	}

	/**
	 * Removes the entity and flushes at once, so database errors such as constraint violations are
	 * raised inside this try and reported here, not at commit. A detached argument makes remove
	 * throw, and that is reported like any other failure. Success always returns 1.
	 */
	@Override
	@Transactional
	public Integer eliminar(Grupo grupo) {
		try { 
			em.remove(grupo);
			em.flush();
			return 1;
		}
		catch(Exception ex){
			ex.printStackTrace();
			
			final Map<String,String> variables = new HashMap<String,String>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(
					field -> {
						try {
							variables.put(field.getName(), String.valueOf(field.get(this)));
						} catch(Exception e) {}
					});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String,Object>() {{put("EXCEPCION", ex); put("VARIABLES", variables);}});
			
			throw new ServicioExcepcion("Ocurrió un error eliminando el servicio", ex);
		}
	}

	/**
	 * persist makes the given instance managed and returns that same object. The insert may only
	 * reach the database at flush or commit, so some failures can surface after this method
	 * returns.
	 */
	@Override
	@Transactional
	public Grupo guardar(Grupo grupo) {
		try {
			em.persist(grupo);
			return grupo;
		} catch (Exception ex) {
			ex.printStackTrace();
			
			final Map<String,String> variables = new HashMap<String,String>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(
					field -> {
						try {
							variables.put(field.getName(), String.valueOf(field.get(this)));
						} catch(Exception e) {}
					});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String,Object>() {{put("EXCEPCION", ex); put("VARIABLES", variables);}});
			
			throw new ServicioExcepcion("Ocurrió un error guardando", ex);
		}
	}

	/**
	 * merge copies the argument's state onto a managed instance and returns that instance. Callers
	 * should use the returned instance in place of the argument.
	 */
	@Override
	@Transactional
	public Grupo actualizar(Grupo grupo) {
		Grupo grupoActualizado = null;
		try {
			grupoActualizado = em.merge(grupo);
			return grupoActualizado;
		} catch (Exception ex) {
			ex.printStackTrace();
			
			final Map<String,String> variables = new HashMap<String,String>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(
					field -> {
						try {
							variables.put(field.getName(), String.valueOf(field.get(this)));
						} catch(Exception e) {}
					});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String,Object>() {{put("EXCEPCION", ex); put("VARIABLES", variables);}});
			
			throw new ServicioExcepcion("Ocurrió un error guardando el servicio", ex);
		}
	}
}
