/*
 * Stores reproductive diagnoses in the local database through the EntityManager em inherited from
 * ServicioBase, offering the same operations as the API-backed implementation. Lookups run a named
 * JPA query and keep the first row, saves persist the given instance inside a Guice-persist
 * transaction, and deletes remove and then flush. Errors follow the API version: the lookup opens
 * the error-email window and returns null, the save logs and throws BeanException, and the delete
 * opens the window and throws ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.DiagnosticoReproductivo;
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

public class ServicioDiagnosticoReproductivoBD extends ServicioBase implements ServicioDiagnosticoReproductivo {
    
    private static final Logger log = LoggerFactory.getLogger(ServicioDiagnosticoReproductivoBD.class);
    
    @Inject
    private VentanaUtil ventanaUtil;
    
    @Override
    public DiagnosticoReproductivo obtenerPorIdReproductivo(Integer idReproductivo) {
        try{
            // The named query must exist with a parameter called idReproductivo; if it is not
            // defined, createNamedQuery throws IllegalArgumentException, which lands in the catch
            // below and returns null.
            List<DiagnosticoReproductivo> resultado = em.createNamedQuery("ServicioDiagnosticoReproductivo.obtenerPorIdReproductivo()", DiagnosticoReproductivo.class)
                    .setParameter("idReproductivo", idReproductivo)
                    .getResultList();
            // No rows gives null; with several matches only the first, in whatever order the named
            // query defines, is returned.
            if (resultado == null || resultado.isEmpty()) return null;
            return resultado.get(0);
        }catch(Exception ex){
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo->{
                try{
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                }catch(Exception e){}
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            return null;
        }
    }
    
    @Override
    @Transactional
    public DiagnosticoReproductivo guardar(DiagnosticoReproductivo diagnosticoReproductivo) {
        try {
            em.persist(diagnosticoReproductivo);
            // persist makes the argument itself managed, so the caller's own object is returned
            // and carries any generated id once the provider assigns it.
            return diagnosticoReproductivo;
        } catch (Exception e) {
            log.error("ServicioReproductivo.guardarDiagnosticoReproductivo({})", diagnosticoReproductivo.toString(), e);
            throw new BeanException(e);
        }        
    }
    
    @Override
    @Transactional
    public Boolean eliminar(DiagnosticoReproductivo diagnosticoReproductivo){
        try {
            // remove accepts only a managed instance; passing a detached one makes it throw
            // IllegalArgumentException, which is caught below.
            em.remove(diagnosticoReproductivo);
            // Flushing forces the DELETE to run inside the try, so database constraint errors
            // reach this catch instead of surfacing later at commit.
            em.flush();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo->{
                try{
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                }catch(Exception e){}
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error eliminando el reproductivo", ex);
        }
    }
    
    
}
