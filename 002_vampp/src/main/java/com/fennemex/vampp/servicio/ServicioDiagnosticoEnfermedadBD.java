/*
 * Implements the diagnosis-disease contract against a local database, reading through JPA named
 * queries on the inherited em and handing saves and deletes to ServicioBase. When a query throws,
 * the two lookups print the error, pass it with a reflective field dump to ventanaUtil.mostrar,
 * and return null. guardar logs any failure and wraps it in BeanException. eliminar reports its
 * failure the same way as the lookups and then throws ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.DiagnosticoEnfermedad;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.persist.Transactional;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**Cliente de Servicio Diagnotico Enfermedad hacia la BD
 * 
 *
 */
public class ServicioDiagnosticoEnfermedadBD extends ServicioBase implements ServicioDiagnosticoEnfermedad {

    private static final Logger log = LoggerFactory.getLogger(ServicioDiagnosticoEnfermedadBD.class);

	@Inject
	private VentanaUtil ventanaUtil;

	@Override
	public List<DiagnosticoEnfermedad> obtenerPorIdEnfermedad(Integer idEnfermedad) {
		try {
			final List<DiagnosticoEnfermedad> resultado = em.createNamedQuery("ServicioDiagnosticoEnfermedad.obtenerPorIdEnfermedad()", DiagnosticoEnfermedad.class)
	    			.setParameter("idEnfermedad", idEnfermedad)
	    			.getResultList();
			// An empty result becomes null here, the same value returned after an error;
			// obtenerIdDiagPorIdEnfermedad below returns an empty list as it comes.
			if(resultado == null || resultado.isEmpty()) 
				return null;
			return resultado;
		} catch (Exception ex) {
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
	public List<Integer> obtenerIdDiagPorIdEnfermedad(Integer idEnfermedad) {
		try {
			// The named query is typed to Integer, so it must select a single integer-compatible
			// column; the list is returned even when empty.
			final List<Integer> resultado = em.createNamedQuery("ServicioDiagnosticoEnfermedad.obtenerIdDiagPorIdEnfermedad()", Integer.class)
	    			.setParameter("idEnfermedad", idEnfermedad)
	    			.getResultList();
			return resultado;
		} catch (Exception ex) {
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
    @Transactional
    public DiagnosticoEnfermedad guardar(Object object) {
        try {
			// super.guardar returns Object, so the result is cast back; a result of another type
			// throws ClassCastException, which is logged and wrapped like any other failure.
			DiagnosticoEnfermedad diagnosticoEnfermedad = (DiagnosticoEnfermedad) super.guardar(object);
			return diagnosticoEnfermedad;
        } catch(Exception e) {
            log.error("ServicioDiagnosticoEnfermedad.guardar({})", object.toString(), e);
            throw new BeanException(e);
        }
    }

    @Override
    @Transactional
    public Boolean eliminar(Object object) {
        try {
			// The Boolean from ServicioBase is returned unchanged; only a thrown exception leads
			// to the report and to ServicioExcepcion.
			return super.eliminar(object);
		} catch (Exception ex) {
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
			throw new ServicioExcepcion("Ocurrió un error eliminando el funcionario", ex);
		}
    }

}
