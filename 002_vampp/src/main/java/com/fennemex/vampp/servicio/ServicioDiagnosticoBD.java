/*
 * Answers the same diagnosis lookups from a local database through JPA named queries on the em
 * inherited from ServicioBase, instead of over HTTP. Single lookups use getSingleResult. The two
 * list lookups run the same query by exam and turn each Diagnostico into a Seleccion; they differ
 * only in whether the code or the id becomes the first value of the Seleccion. Every failure,
 * including a query that finds no row, is printed and the declared fields are dumped through
 * reflection. ventanaUtil.mostrar then receives the exception and that dump, and the method
 * returns null.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Diagnostico;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.VentanaUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**Cliente del Servicio de Diagnostico a través de la BD (Local-Store) 
 *
 */
public class ServicioDiagnosticoBD extends ServicioBase implements ServicioDiagnostico {
    
    private static final Logger log = LoggerFactory.getLogger(ServicioDiagnosticoBD.class);

    @Inject
    private VentanaUtil ventanaUtil;

	@Override
	public Diagnostico obtenerPorId(Integer id) {
		try {
			// getSingleResult throws NoResultException when no row matches and
			// NonUniqueResultException when several do, so a missing id goes through the catch
			// block and reaches ventanaUtil.mostrar like any other error.
			final Diagnostico resultado = em.createNamedQuery("ServicioDiagnostico.obtenerPorId()", Diagnostico.class)
	    			.setParameter("id", id)
	    			.getSingleResult();
		return resultado;
		} catch (Exception ex){
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			// getDeclaredFields covers only fields declared on the runtime class, so inherited
			// members such as the em from ServicioBase are not in the dump.
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception exa) {
					
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
					new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
				
			}); 

			return null;
		}
    }

	@Override
	public List<Seleccion>  obtenerPorIdExamen(Integer idExamen) {
		try {
			// getResultList gives an empty list when nothing matches, so that case returns an
			// empty list rather than null.
			final List<Diagnostico> resultado = em.createNamedQuery("ServicioDiagnostico.obtenerPorIdExamen()", Diagnostico.class)
	    			.setParameter("idExamen", idExamen)
	    			.getResultList();
			if(resultado == null)
				return null;
			
			List<Seleccion> listaDiagnostico = new ArrayList<Seleccion>();
			for (Diagnostico diagnostico : resultado) {
				// The Seleccion takes the diagnosis code, not its id: a row with id 7, codigo 120
				// and description D becomes Seleccion(120, D).
				listaDiagnostico.add(new Seleccion(diagnostico.getCodigo(), diagnostico.getDescripcion()));
			}
			
			return listaDiagnostico;
		} catch (Exception ex){
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception exa) {
					
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
					new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
				
			}); 

			return null;
		}
	}

	@Override
	public List<Seleccion> obtenerIdsPorIdExamen(Integer idExamen) {
		try {
			// Uses the same named query as obtenerPorIdExamen; only the mapping below differs.
			final List<Diagnostico> resultado = em.createNamedQuery("ServicioDiagnostico.obtenerPorIdExamen()", Diagnostico.class)
	    			.setParameter("idExamen", idExamen)
	    			.getResultList();
			if(resultado == null)
				return null;
			
			List<Seleccion> listaDiagnostico = new ArrayList<Seleccion>();
			for (Diagnostico diagnostico : resultado) {
				// Here the id is used instead: the same row with id 7 and codigo 120 becomes
				// Seleccion(7, D).
				listaDiagnostico.add(new Seleccion(diagnostico.getId(), diagnostico.getDescripcion()));
			}
			
			return listaDiagnostico;
		} catch (Exception ex){
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception exa) {
					
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
					new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
				
			}); 

			return null;
		}
	}

	@Override
	public Diagnostico obtenerPorIdExamenCodigo(Integer idExamen, Integer codigo) {
		try {
			// Both parameters must be bound; as in obtenerPorId, no match or more than one match
			// throws and ends in the catch block, which returns null.
			final Diagnostico resultado = em.createNamedQuery("ServicioDiagnostico.obtenerPorIdExamenCodigo()", Diagnostico.class)
	    			.setParameter("idExamen", idExamen)
	    			.setParameter("codigo", codigo)
	    			.getSingleResult();
			if(resultado == null)
				return null;

			return resultado;
		} catch (Exception ex){
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception exa) {
					
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
					new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
				
			}); 

			return null;
		}
	}

}
