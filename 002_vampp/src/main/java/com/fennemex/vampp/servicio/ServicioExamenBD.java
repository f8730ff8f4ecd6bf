/*
 * Implements the exam service with JPA named queries on the EntityManager em inherited from
 * ServicioBase. The single-exam lookups use getSingleResult. obtenerPorTipo turns every matching
 * Examen into a Seleccion built from its id as text and its description. Errors print the stack
 * trace and open an e-mail window with the exception and this object's declared fields. The single
 * lookups then return null, and obtenerPorTipo throws ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Examen;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.VentanaUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.persistence.NoResultException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioExamenBD extends ServicioBase implements ServicioExamen {

	private static final Logger log = LoggerFactory.getLogger(ServicioExamenBD.class);

	@Inject
	private VentanaUtil ventanaUtil;
	
	@Override
	public Examen obtenerPorId(Integer id) {
		try {
			// With getSingleResult, no match raises NoResultException, which falls into the
			// general catch here. The e-mail window then opens and null is returned, whereas
			// obtenerPorCodigoTipo returns null for a miss without the window.
			Examen resultado = em.createNamedQuery("ServicioExamen.obtenerPorId()", Examen.class)
                .setParameter("id", id)
                .getSingleResult();

			return  resultado;
		} catch (Exception ex) {
        	ex.printStackTrace();
        	Map<String, String> variables = new HashMap<>();
        	Arrays.asList(this.getClass().getDeclaredFields()).forEach(a->{try{variables.put(a.getName(), String.valueOf(a.get(this)));}catch(Exception e){}});
    		ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
    			put("EXCEPCION", ex);
    			put("VARIABLES", variables);
    		}});
			return null;
		}
	}

	@Override
	public Examen obtenerPorCodigoTipo(String codigo, String tipo) {
		try {
			// A missing code/type pair returns null as "not found"; a duplicate pair is treated as
			// an error.
			Examen resultado = em.createNamedQuery("ServicioExamen.obtenerPorCodigoTipo()", Examen.class)
				.setParameter("tipo", tipo)
				.setParameter("codigo", codigo)
                .getSingleResult();

			return  resultado;
		} catch (NoResultException ex) {
			return null;
		} catch (Exception ex) {
        	ex.printStackTrace();
        	Map<String, String> variables = new HashMap<>();
        	Arrays.asList(this.getClass().getDeclaredFields()).forEach(a->{try{variables.put(a.getName(), String.valueOf(a.get(this)));}catch(Exception e){}});
    		ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
    			put("EXCEPCION", ex);
    			put("VARIABLES", variables);
    		}});
			return null;
		}
	}

	@Override
	public List<Seleccion> obtenerPorTipo(String tipo) {
		try {
			List<Examen> resultado = em.createNamedQuery("ServicioExamen.obtenerPorTipo()", Examen.class)
				.setParameter("tipo", tipo)
				.getResultList();

			// No matches give null rather than an empty list, so callers must check for null
			// before iterating.
			if (resultado.isEmpty())
				return null;
			
			List<Seleccion> examenes = new ArrayList<>();
			for (Examen examen : resultado) {
				// Each exam becomes a Seleccion keyed by its id as a string, kept in the query's
				// order; for example, id 7 with description X gives ("7", "X").
				examenes.add(new Seleccion(examen.getId().toString(), examen.getDescripcion()));
			}
			
			return examenes;
			
		} catch (Exception ex) {
        	ex.printStackTrace();
        	Map<String, String> variables = new HashMap<>();
        	Arrays.asList(this.getClass().getDeclaredFields()).forEach(a->{try{variables.put(a.getName(), String.valueOf(a.get(this)));}catch(Exception e){}});
    		ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
    			put("EXCEPCION", ex);
    			put("VARIABLES", variables);
    		}});
			// Any failure, in the query or in the mapping loop, is rethrown as ServicioExcepcion
			// after the window is shown.
			throw new ServicioExcepcion("Ocurrió un error obteniendo agrupaciones.", ex);
		}
	}	
}
