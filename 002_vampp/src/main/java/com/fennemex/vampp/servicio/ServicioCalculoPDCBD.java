/*
 * Database implementation of ServicioCalculoPDC built on ServicioBase and its entity manager,
 * following the same pattern as the CalculoLeche service. guardar and actualizar both delegate to
 * the inherited actualizar and wrap failures in BeanException. eliminar and obtenerPorIdFechaLeche
 * open the e-mail window with the exception and field values before throwing ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.CalculoPDC;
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

/**
 * Acceso a datos de los calculos de pdc
 */
public class ServicioCalculoPDCBD extends ServicioBase implements ServicioCalculoPDC {

	private static final Logger log = LoggerFactory.getLogger(ServicioCalculoPDCBD.class);

	@Inject
	private VentanaUtil ventanaUtil;

	@Override
	@Transactional
	public CalculoPDC guardar(Object t) {
		try {
			// Uses the inherited actualizar, not a separate insert. The result is cast inside the
			// try, so a type mismatch surfaces as BeanException.
			CalculoPDC calculoPDC = (CalculoPDC) super.actualizar(t);
			return calculoPDC;
		} catch (Exception e) {
			log.error("ServicioCalculoPDC.guardar({})", t.toString(), e);
			throw new BeanException(e);
		}
	}

	@Override
	@Transactional
	public CalculoPDC actualizar(Object t) {
		try {
			CalculoPDC calculoPDC = (CalculoPDC) super.actualizar(t);
			return calculoPDC;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new BeanException(ex);
		}
	}
	
	@Override
    @Transactional
    public Boolean eliminar(Object t) {
        try {
            // Returns true only when the inherited delete does not throw; there is no path that
            // returns false.
            super.eliminar(t);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            // Reflective snapshot of the fields declared on the runtime class, as name to
            // String.valueOf of the value. Fields that cannot be read are skipped silently.
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try { variables.put(campo.getName(), String.valueOf(campo.get(this))); } catch (Exception e) {}
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables); }});
            throw new ServicioExcepcion("Ocurrió un error eliminando calculoPDC", ex);
        }
    }
	
	@Override
    public CalculoPDC obtenerPorIdFechaLeche(Integer idFechaLeche) {
        try {
            // The named query is looked up by this exact string, so it must match a query
            // registered in the persistence unit or the catch branch runs. The first row is
            // returned, or null when none match.
            List<CalculoPDC> calculoPDC = em.createNamedQuery("ServicioCalculoPDC.obtenerPorIdFechaLeche()", CalculoPDC.class)
                .setParameter("idFechaLeche", idFechaLeche)
                .getResultList();

            if(calculoPDC.isEmpty()) return null;
            return calculoPDC.get(0);
        } catch(Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try { variables.put(campo.getName(), String.valueOf(campo.get(this))); } catch (Exception e) {}
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables); }});
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }
}
