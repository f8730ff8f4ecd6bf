/*
 * Implements ServicioAlimento against the database through the entity manager em inherited from
 * ServicioBase. Reads run named queries scoped by EntradaDatos.FINCA, and writes delegate to
 * ServicioBase. Empty results become null. Failures in reads, updates and deletes print the trace,
 * snapshot this object's fields by reflection, open the window titled "Enviar Correo Electrónico"
 * and throw ServicioExcepcion. guardar only logs and throws BeanException.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Alimento;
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

public class ServicioAlimentoBD extends ServicioBase implements ServicioAlimento {
    
    private static final Logger log = LoggerFactory.getLogger(ServicioAlimentoBD.class);
    /**
     * Used only on the failure paths, to show the report window.
     */
    @Inject private VentanaUtil ventanaUtil;

    @Override
    public List<Alimento> obtenerPorFinca() {
        try {
            // The idFinca parameter is always EntradaDatos.FINCA, so callers cannot ask for
            // another value.
            List<Alimento> resultado = em
                    .createNamedQuery("ServicioAlimento.obtenerPorFinca()", Alimento.class)
                    .setParameter("idFinca", EntradaDatos.FINCA)
                    .getResultList();
            
            // An empty list is turned into null, so callers must test for null before iterating.
            if(resultado.isEmpty()) {
                return null;
            }
            
            return resultado;

        } catch (Exception ex) {
            ex.printStackTrace();
            
            Map<String, String> variables = new HashMap<String, String>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(a -> {
                try {
                    variables.put(a.getName(), String.valueOf(a.get(this)));
                } catch (Exception e) {
                    // Ignore
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables); }});
            throw new ServicioExcepcion("Ocurrió un error obteniendo localizaciones de Comercio.", ex);
        }
    }
    
    @Override
    public Alimento obtenerPorNombre(String nombre) {
        try {
            // The query is untyped, so its raw result list is assigned to List<Alimento> without a
            // type check.
            List<Alimento> resultado = em
                    .createNamedQuery("ServicioAlimento.obtenerPorNombre()")
                    .setParameter("idFinca", EntradaDatos.FINCA)
                    .setParameter("nombre", nombre)
                    .getResultList();
            
            if(resultado.isEmpty()) {
                return null;
            }
            
            // When several rows share the name, only the first in query order is returned.
            return resultado.get(0);

        } catch (Exception ex) {
            ex.printStackTrace();
            
            Map<String, String> variables = new HashMap<String, String>();
            // Each readable declared field's name is mapped to String.valueOf its value. Fields
            // that fail to read are skipped, so the report still opens.
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(a -> {
                try {
                    variables.put(a.getName(), String.valueOf(a.get(this)));
                } catch (Exception e) {
                    // Ignore
                }
            });
            // The window opens before the throw, and the caller receives ServicioExcepcion with
            // the original exception as its cause.
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables); }});
            throw new ServicioExcepcion("Ocurrió un error obteniendo localizaciones de Comercio.", ex);
        }
    }
    
    @Override
    @Transactional
    public Alimento guardar(Object object) {
        try {
            // Persists through ServicioBase.guardar in a transaction and casts the result to
            // Alimento. Any failure is logged with the argument and rethrown as BeanException.
            Alimento alimento = (Alimento) super.guardar(object);
            return alimento;
            
        } catch (Exception e) {
            log.error("ServicioAlimento.guardar({})", object.toString(), e);
            throw new BeanException(e);
        }
    }
    
    @Override
    @Transactional
    public Alimento actualizar(Object object) {
        try {
            // Updates through ServicioBase.actualizar. Failures go to the report window and then
            // to ServicioExcepcion.
            Alimento alimento = (Alimento) super.actualizar(object);
            return alimento;
            
        } catch (Exception ex) {
            ex.printStackTrace();
            
            Map<String, String> variables = new HashMap<String, String>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(a -> {
                try {
                    variables.put(a.getName(), String.valueOf(a.get(this)));
                } catch (Exception e) {
                    // Ignore
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables); }});
            throw new ServicioExcepcion("Ocurrió un error actualizando alimento", ex);
        }
    }
    
    @Override
    @Transactional
    public Boolean eliminar(Object object) {
        try {
            // true is returned once the base delete finishes; failures throw, so false never comes
            // back.
            super.eliminar(object);
            return true;
            
        } catch (Exception ex) {
            ex.printStackTrace();
            
            Map<String, String> variables = new HashMap<String, String>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(a -> {
                try {
                    variables.put(a.getName(), String.valueOf(a.get(this)));
                } catch (Exception e) {
                    // Ignore
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables); }});
            throw new ServicioExcepcion("Ocurrió un error eliminando alimento", ex);
        }
    }
    
}
