/*
 * Implements ServicioExcepcionAlimentacion on the local database, using the EntityManager em and
 * the guardar, actualizar and eliminar methods inherited from ServicioBase. Reads run a named
 * query. Writes delegate to the base class and cast or adapt its result. Failures in the lookup,
 * update and delete open an error report through ventanaUtil and throw ServicioExcepcion, while a
 * failed save only logs and throws BeanException.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.ExcepcionAlimentacion;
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

public class ServicioExcepcionAlimentacionBD extends ServicioBase implements ServicioExcepcionAlimentacion {

    private static final Logger log = LoggerFactory.getLogger(ServicioExcepcionAlimentacionBD.class);

    @Inject
    private VentanaUtil ventanaUtil;

    @Override
    public List<ExcepcionAlimentacion> obtenerPorIdGrupo(Integer idGrupo) {
        try {
            // The named query must be declared with a parameter named idGrupo. Otherwise
            // createNamedQuery or setParameter throws, and the report path below runs.
            List<ExcepcionAlimentacion> resultado = em.createNamedQuery("ServicioExcepcionAlimentacion.obtenerPorIdGrupo()", ExcepcionAlimentacion.class)
                    .setParameter("idGrupo", idGrupo)
                    .getResultList();
            // No rows gives null rather than an empty list, so callers must null-check before
            // iterating.
            if(resultado.isEmpty()) return null;

            return resultado;
        } catch(Exception ex) {
            ex.printStackTrace();

            // Recolecta los valores de los campos para el reporte de error
            Map<String, String> variables = new HashMap<>();
            // Only fields declared directly on the runtime class are read, so the inherited em
            // never appears in the report. Unreadable fields are skipped without notice.
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) { }
            });
            // The exception and the captured fields go to the report under EXCEPCION and VARIABLES
            // before ServicioExcepcion is thrown.
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables); }});
            throw new ServicioExcepcion("Ocurrió un error obteniendo localizaciones de Comercio.", ex);
        }
    }

    @Override
    @Transactional
    public ExcepcionAlimentacion guardar(Object object){
        try {
            // The cast of super.guardar's result happens inside the try. If the base class returns
            // another type, the ClassCastException is logged and ends as BeanException.
            ExcepcionAlimentacion excepcionAlimentacion = (ExcepcionAlimentacion)super.guardar(object);
            return excepcionAlimentacion;
        } catch (Exception e) {
            log.error("ServicioExcepcionAlimentacion.guardar({})", object.toString(), e);
            throw new BeanException(e);
        }
    }

    @Override
    @Transactional
    public ExcepcionAlimentacion actualizar(Object object){
        try{
            // The same cast applies, but a failure here goes through the report and
            // ServicioExcepcion rather than BeanException.
            ExcepcionAlimentacion excepcionAlimentacion = (ExcepcionAlimentacion)super.actualizar(object);
            return excepcionAlimentacion;
        } catch(Exception ex){
            ex.printStackTrace();

            // Recolecta los valores de los campos para el reporte de error
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) { }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables); }});
            throw new ServicioExcepcion("Ocurrió un error actualizando excepcionAlimentacion", ex);
        }
    }

    @Override
    @Transactional
    public Boolean eliminar(Object object){
        try{
            super.eliminar(object);
            // Returns true whenever super.eliminar finishes without throwing. Whatever the base
            // call returns is discarded, so this method never yields false.
            return true;
        } catch(Exception ex){
            ex.printStackTrace();

            // Recolecta los valores de los campos para el reporte de error
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) { }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables); }});
            throw new ServicioExcepcion("Ocurrió un error eliminando excepcionAlimentacion", ex);
        }
    }

}
