/*
 * Stores and reads areas through the JPA entity manager `em` inherited from ServicioBase. Lookup
 * and delete use named queries, while save and update use persist and merge inside Guice-managed
 * transactions. When lookup or delete fails, the code opens an email window carrying the exception
 * and a snapshot of this object's declared fields. Lookup then rethrows as ServicioExcepcion and
 * delete returns null. Save and update only wrap failures in BeanException.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Area;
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

public class ServicioAreaBD extends ServicioBase implements ServicioArea{
    
    private static final Logger log = LoggerFactory.getLogger(ServicioAreaBD.class);
    
    /**
     * Used only in the failure paths, to open the email window.
     */
    @Inject
    private VentanaUtil ventanaUtil;
    
    @Override
    public Area obtener(Integer idArea){
        try{
            List<Area> resultado = null;
            // The query is untyped, so the raw result list is assigned to List<Area> without a
            // compile-time check; the named query must select Area rows.
            resultado = em.createNamedQuery("ServicioArea.obtenerPorId()")
                    .setParameter("idArea", idArea)
                    .getResultList();
            
            // No match is reported as null rather than as an exception, so callers must check for
            // null.
            if(resultado.isEmpty()){
                return null;
            }
            
            // If the query matches several rows, only the first is returned and the rest are
            // ignored.
            return resultado.get(0);
        }catch(Exception ex){
            ex.printStackTrace();
            
            Map<String, String> variables = new HashMap<>();
            // Collects only the fields declared by this object's runtime class, not inherited ones
            // such as em. Any field whose reflective read throws is silently left out of the map.
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    // String.valueOf turns a null field value into the text "null" instead of
                    // failing.
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                }catch(Exception e){ }
            });
            
            // The window receives the exception and the field snapshot under the keys EXCEPCION
            // and VARIABLES. The double-brace HashMap is an anonymous subclass filled in its
            // initializer.
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>(){{
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
            }});
            
            // Runs after the window is shown, so the user sees the report before the caller gets
            // the wrapped exception with the original as its cause.
            throw new ServicioExcepcion("Ocurrió un error obteniendo area", ex);
        }
    }
    
    @Override
    @Transactional
    public Area guardar(Area area){
        try{
            // Persists inside the @Transactional boundary and returns the same instance that was
            // passed in.
            em.persist(area);
            return area;
        }catch(Exception ex){
            ex.printStackTrace();
            // Unlike lookup and delete, no email window is shown here; every failure is simply
            // wrapped in BeanException.
            throw new BeanException(ex);
        }
    }
    
    @Override
    @Transactional
    public Area actualizar(Area area){
        try{
            // The managed copy that merge returns is discarded, and the caller's own instance is
            // returned instead.
            em.merge(area);
            return area;
        }catch(Exception ex){
            ex.printStackTrace();
            throw new BeanException(ex);
        }
    }
    
    @Override
    @Transactional
    public Boolean eliminar(Integer idArea) {
        try {
            Integer totalRegistros = 0;
            // executeUpdate returns the number of rows removed. For example, one deleted row gives
            // 1 and true, while an unknown idArea gives 0 and false.
            totalRegistros= em.createNamedQuery("ServicioArea.eliminar()")
                    .setParameter("idArea", idArea)
                    .executeUpdate();
            return totalRegistros > 0;
        } catch (Exception ex) {
            ex.printStackTrace();
            
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                }catch(Exception e){ }
            });
            
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>(){{
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
            }});
            
           // Failure yields null, so callers face three outcomes: true, false and null.
           return null; 
        }
    }
    
}
