/*
 * Persists and reads CalculoLeche records through the inherited entity manager and ServicioBase
 * helpers. Save and update both go through the inherited actualizar, and their failures are
 * wrapped in BeanException. Delete and lookup failures first open the e-mail window through
 * VentanaUtil, passing it the exception and a snapshot of this object's fields, and then throw
 * ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.CalculoLeche;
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
 * Acceso a datos de los calculos de leche
 */
public class ServicioCalculoLecheBD extends ServicioBase implements ServicioCalculoLeche {

    private static final Logger log = LoggerFactory.getLogger(ServicioCalculoLecheBD.class);

    /**
     * Injected by Guice and used only in the failure branches, to open the e-mail window.
     */
    @Inject
    private VentanaUtil ventanaUtil;

    @Override
    @Transactional
    public CalculoLeche guardar(Object t) {
        try {
            // Uses the same inherited call as actualizar below. The cast is inside the try, so a
            // result of another type ends as a BeanException wrapping a ClassCastException.
            CalculoLeche calculoLeche = (CalculoLeche) super.actualizar(t);
            return calculoLeche;
        } catch (Exception e) {
            log.error("ServicioCalculoLeche.guardar({})", t.toString(), e);
            throw new BeanException(e);
        }
    }

    @Override
    @Transactional
    public CalculoLeche actualizar(Object t) {
        try {
            CalculoLeche calculoLeche = (CalculoLeche) super.actualizar(t);
            return calculoLeche;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new BeanException(ex);
        }
    }
    
    @Override
    @Transactional
    public Boolean eliminar(Object t) {
        try {
            super.eliminar(t);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            // Maps the name of each field declared directly on the runtime class to String.valueOf
            // of its value, static fields such as the logger included. A field that cannot be read
            // is skipped without notice. Inherited fields such as em are not returned by
            // getDeclaredFields.
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try { variables.put(campo.getName(), String.valueOf(campo.get(this))); } catch (Exception e) {}
            });
            // The double-brace map is an anonymous HashMap subclass holding the exception under
            // EXCEPCION and the field snapshot under VARIABLES. The window is shown before the
            // exception is rethrown.
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables); }});
            throw new ServicioExcepcion("Ocurrió un error eliminando calculoLeche", ex);
        }
    }
    
    @Override
    public CalculoLeche obtenerPorIdFechaLeche(Integer idFechaLeche) {
        try {
            // Uses getResultList rather than getSingleResult, so zero matches give null instead of
            // a NoResultException, and several matches give the first one in the query's order.
            List<CalculoLeche> calculoLeche = em.createNamedQuery("ServicioCalculoLeche.obtenerPorIdFechaLeche()", CalculoLeche.class)
                .setParameter("idFechaLeche", idFechaLeche)
                .getResultList();

            if(calculoLeche.isEmpty()) return null;
            return calculoLeche.get(0);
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
