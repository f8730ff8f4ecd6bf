/*
 * Implements the procedure service directly against the database through JPA named queries, using
 * the inherited em and the generic guardar, actualizar and eliminar of ServicioBase. Lookups bind
 * their arguments as named parameters and return null when nothing matches. The two list lookups
 * turn each entity into a Seleccion of id and description. Lookup and delete errors open the email
 * window with the exception and this object's field values; lookups then return null, while
 * eliminar throws ServicioExcepcion. guardar and actualizar delegate to the base class and wrap
 * failures in BeanException.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.ProcedimientoMedico;
import com.fennemex.vampp.excepcion.BeanException;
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

public class ServicioProcedimientoMedicoBD extends ServicioBase
        implements ServicioProcedimientoMedico {

    private static final Logger log = LoggerFactory.getLogger(ServicioProcedimientoMedicoBD.class);
	
	/**
	 * Used only by the error paths to open the email window.
	 */
	@Inject
	private VentanaUtil ventanaUtil;

    public ProcedimientoMedico obtenerPorId(Integer idProcedimientoMedico) {
		try {
			// The named query must declare a parameter called idProcedimiento. getResultList is
			// used, so no match gives an empty list rather than an exception.
			List<ProcedimientoMedico> resultado = em.createNamedQuery("ServicioProcedimientoMedico.obtenerPorId()",
					ProcedimientoMedico.class)
					.setParameter("idProcedimiento", idProcedimientoMedico)
					.getResultList();
			// An empty result gives null; when several rows come back, only the first in query
			// order is returned.
			if (resultado == null || resultado.isEmpty()) {
				return null;
			}
			return resultado.get(0);
		} catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<String, String>();;
            // Gathers only this class's own declared fields, not inherited ones such as em, as
            // name to string value; fields whose read throws are skipped silently.
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
            	try {
            		variables.put(campo.getName(), String.valueOf(campo.get(this)));
            	} catch (Exception e) {}
            });
    		ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
    				new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables); }});
			return null;
		}
	}

	@Override
	public List<Seleccion> obtenerPorTipoCodigoCausa(String tipo, String tipoCausa, String codigoCausa) {
		try {
			List<ProcedimientoMedico> resultado = em.createNamedQuery("ServicioProcedimientoMedico.obtenerPorTipoCodigoCausa()",
					ProcedimientoMedico.class)
					.setParameter("tipo", tipo)
					.setParameter("tipoCausa", tipoCausa)
					.setParameter("codigoCausa", codigoCausa)
					.getResultList();
			// No match returns null, not an empty list, so callers must check for null before
			// iterating.
			if (resultado == null || resultado.isEmpty()) {
				return null;
			}
			// Maps each entity to Seleccion(id, descripcion) in query order; for example, three
			// rows with ids 4, 7 and 9 become three Seleccion items with ids 4, 7 and 9.
			List<Seleccion> listaProcedimientoMedico = new ArrayList<Seleccion>();
			for (ProcedimientoMedico procedimientoMedico : resultado) {
				listaProcedimientoMedico.add(new Seleccion(procedimientoMedico.getId(), procedimientoMedico.getDescripcion()));
			}
			return listaProcedimientoMedico;
		} catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<String, String>();;
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
            	try {
            		variables.put(campo.getName(), String.valueOf(campo.get(this)));
            	} catch (Exception e) {}
            });
    		ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
    				new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables); }});
			return null;
		}
	}
	
	@Override
	public List<Seleccion> obtenerPorTipoCodigoDiagnostico(String tipo, String tipoCausa, String codigoDiagnostico) {
		try {
			// Uses the same Seleccion mapping as obtenerPorTipoCodigoCausa, but the query binds
			// codigoDiagnostico in place of codigoCausa.
			List<ProcedimientoMedico> resultado = em.createNamedQuery("ServicioProcedimientoMedico.obtenerPorTipoCodigoDiagnostico()",
					ProcedimientoMedico.class)
					.setParameter("tipo", tipo)
					.setParameter("tipoCausa", tipoCausa)
					.setParameter("codigoDiagnostico", codigoDiagnostico)
					.getResultList();
			if (resultado == null || resultado.isEmpty()) {
				return null;
			}
			List<Seleccion> listaProcedimientoMedico = new ArrayList<Seleccion>();
			for (ProcedimientoMedico procedimientoMedico : resultado) {
				listaProcedimientoMedico.add(new Seleccion(procedimientoMedico.getId(), procedimientoMedico.getDescripcion()));
			}
			return listaProcedimientoMedico;
		} catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<String, String>();;
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
            	try {
            		variables.put(campo.getName(), String.valueOf(campo.get(this)));
            	} catch (Exception e) {}
            });
    		ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
    				new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables); }});
			return null;
		}
	}
	
	public ProcedimientoMedico obtenerPorNombreTipoCausa(String nombre, String tipo, String tipoCausa) {
		try {
			List<ProcedimientoMedico> resultado = em.createNamedQuery("ServicioProcedimientoMedico.obtenerPorNombreTipoCausa()",
					ProcedimientoMedico.class)
					.setParameter("nombre", nombre)
					.setParameter("tipo", tipo)
					.setParameter("tipoCausa", tipoCausa)
					.getResultList();
			// When several procedures share the name, type and cause type, only the first row is
			// returned, so the result depends on the query's ordering.
			if (resultado == null || resultado.isEmpty()) {
				return null;
			}
			return resultado.get(0);
		} catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<String, String>();;
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
            	try {
            		variables.put(campo.getName(), String.valueOf(campo.get(this)));
            	} catch (Exception e) {}
            });
    		ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
    				new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables); }});
			return null;
		}
	}

    @Transactional
    @Override
	public ProcedimientoMedico guardar(Object object) {
		try {
			// The base class does the persisting; the cast sits inside the try, so a
			// ClassCastException is also wrapped in BeanException below.
			ProcedimientoMedico procedimientoMedico = (ProcedimientoMedico) super.guardar(object);
			return procedimientoMedico;
		} catch (Exception e) {
			// Failures are logged with the argument and rethrown; saves never show the email
			// window.
			log.error("ServicioProcedimientoMedico.guardar({})", object.toString(), e);
			throw new BeanException(e);
		}
	}

    @Transactional
    @Override
	public ProcedimientoMedico actualizar(Object object) {
		try {
	    	// Runs under @Transactional like guardar; any failure, the cast included, becomes a
	    	// BeanException after the stack trace is printed.
	    	ProcedimientoMedico procedimientoMedico = (ProcedimientoMedico) super.actualizar(object);
	    	return procedimientoMedico;
		} catch (Exception ex) {
            ex.printStackTrace();
			throw new BeanException(ex);
		}
	}

	@Transactional
	@Override
	public Boolean eliminar(Object object) {
		try {
			// Returns whatever Boolean ServicioBase.eliminar yields; the argument is passed on
			// without a cast.
			return super.eliminar(object);
		} catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<String, String>();;
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
            	try {
            		variables.put(campo.getName(), String.valueOf(campo.get(this)));
            	} catch (Exception e) {}
            });
    		ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
    				new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables); }});
			// The error is thrown after the window is shown, so a failed delete reaches the caller
			// as a ServicioExcepcion.
			throw new ServicioExcepcion("Ocurrió un error eliminando el procedimientoMedico", ex);
		}
	}

}
