/*
 * Reads and writes Alimentacion records through the JPA entity manager em inherited from
 * ServicioBase. Reads run named queries filtered by idGrupo or idAlimento, and writes delegate to
 * the base class. An empty result becomes null, so callers must test for null. On failure, every
 * method except guardar prints the trace, takes a reflective snapshot of this object's fields,
 * opens the window titled "Enviar Correo Electrónico" with the exception, and throws
 * ServicioExcepcion. guardar only logs and throws BeanException.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Alimentacion;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.AlimentacionModelo;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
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

public class ServicioAlimentacionBD extends ServicioBase implements ServicioAlimentacion {

    private static final Logger log = LoggerFactory.getLogger(ServicioAlimentacionBD.class);
    /**
     * Used only on the failure paths, to open the report window.
     */
    @Inject private VentanaUtil ventanaUtil;

    /**
     * Returns AlimentacionModelo objects built from raw query rows instead of managed entities.
     */
    @Override
    public List<AlimentacionModelo> obtenerModeloAlimentacionGrupo(Integer idGrupo) {
        try {
            List<AlimentacionModelo> listaAlimentacion = new ArrayList<>();
            // The query is untyped, so each row is an Object[] whose column order must match the
            // indexes read below. Changing the query's select order shifts values into the wrong
            // setters.
            List<Object[]> resultado = em
                    .createNamedQuery("ServicioAlimentacion.obtenerModeloPorIdGrupo()")
                    .setParameter("idGrupo", idGrupo)
                    .getResultList();
            
            if(resultado.isEmpty()) {
                return null;
            }
             
            // Rows are mapped in query order, so the returned list keeps the query's ordering.
            resultado.forEach(o -> {
                AlimentacionModelo alimentacion = new AlimentacionModelo();
                
                // Each row position maps to a field by index, through a Util conversion. For
                // example, a row starting [7, 3, 12, ...] gives id 7, idGrupoAlimentacion 3 and
                // idAlimento 12. All twelve indexes from 0 to 11 are read, so a shorter row throws
                // ArrayIndexOutOfBoundsException and lands in the catch block.
                alimentacion.setId(Util.convertirAInteger(o[0]));
                alimentacion.setIdGrupoAlimentacion(Util.convertirAInteger(o[1]));
                alimentacion.setIdAlimento(Util.convertirAInteger(o[2]));
                alimentacion.setNombreAlimento(Util.convertirAString(o[3]));
                alimentacion.setTipoRacion(Util.convertirAString(o[4]));
                alimentacion.setRacion(Util.convertirADouble(o[5]));
                alimentacion.setMaximoDiario(Util.convertirADouble(o[6]));
                alimentacion.setDividir(Util.convertirAInteger(o[7]));
                alimentacion.setFijo(Util.convertirADouble(o[8]));
                alimentacion.setOcultar(Util.convertirABoolean(o[9]));
                alimentacion.setGramos(Util.convertirABoolean(o[10]));
                alimentacion.setRedondeo(Util.convertirAString(o[11]));
                
                listaAlimentacion.add(alimentacion);
            });
            
            return listaAlimentacion;

        } catch (Exception ex) {
            // Any exception in the try reaches this block, including one thrown by a conversion
            // inside the forEach.
            ex.printStackTrace();
            
            // Snapshot of this service that maps each declared field's name to String.valueOf its
            // value, so a null field shows as the text "null".
            Map<String, String> variables = new HashMap<String, String>();
            // Fields that cannot be read are skipped by the empty catch, so building the snapshot
            // never blocks the report.
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(a -> {
                try {
                    variables.put(a.getName(), String.valueOf(a.get(this)));
                } catch (Exception e) {
                    // Ignore
                }
            });
            // The window receives the exception under EXCEPCION and the snapshot under VARIABLES.
            // It opens before the throw, and the caller still gets ServicioExcepcion with the
            // original exception as its cause.
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables); }});
            throw new ServicioExcepcion("Ocurrió un error obteniendo localizaciones de Comercio.", ex);
        }
    }
    
    /**
     * Returns typed Alimentacion entities for the group from a different named query. An empty
     * result gives null, and failures take the same report-and-throw path.
     */
    @Override
    public List<Alimentacion> obtenerAlimentacionGrupo(Integer idGrupo) {
        try {
            List<Alimentacion> resultado = em
                    .createNamedQuery("ServicioAlimentacion.obtenerPorIdGrupo()", Alimentacion.class)
                    .setParameter("idGrupo", idGrupo)
                    .getResultList();
            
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
    
    /**
     * Lists the Alimentacion records for one idAlimento, or returns null when none match.
     */
    @Override
    public List<Alimentacion> obtenerPorIdAlimento(Integer idAlimento) {
        try {
            List<Alimentacion> resultado = em
                    .createNamedQuery("ServicioAlimentacion.obtenerPorIdAlimento()", Alimentacion.class)
                    .setParameter("idAlimento", idAlimento)
                    .getResultList();
            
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
    
    /**
     * Saves through ServicioBase.guardar inside a transaction and casts the result to
     * Alimentacion. Any failure, including a failed cast, is logged with the argument and rethrown
     * as BeanException, without the report window.
     */
    @Override
    @Transactional
    public Alimentacion guardar(Object object) {
        try {
            Alimentacion alimentacion = (Alimentacion) super.guardar(object);
            return alimentacion;
            
        } catch (Exception e) {
            log.error("ServicioAlimentacion.guardar({})", object.toString(), e);
            throw new BeanException(e);
        }
    }
    
    /**
     * Update counterpart of guardar, except that failures take the report-and-throw path with
     * ServicioExcepcion.
     */
    @Override
    @Transactional
    public Alimentacion actualizar(Object object) {
        try {
            Alimentacion alimentacion = (Alimentacion) super.actualizar(object);
            return alimentacion;
            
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
            throw new ServicioExcepcion("Ocurrió un error actualizando alimentacion", ex);
        }
    }
    
    /**
     * Returns true once ServicioBase.eliminar completes. Any exception is rethrown as
     * ServicioExcepcion, so false is never returned.
     */
    @Override
    @Transactional
    public Boolean eliminar(Object object) {
        try {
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
            throw new ServicioExcepcion("Ocurrió un error eliminando alimentacion", ex);
        }
    }
    
}
