/*
 * Implements the same permission operations against the local database through the em entity
 * manager and the save and delete logic inherited from ServicioBase. The lookup runs a named
 * query, while saving and deleting delegate to the base class inside @Transactional methods. Every
 * failure takes the same report path as ServicioPermisoAPI: print the stack trace, snapshot the
 * fields, open the email window, and rethrow as ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Permiso;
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

public class ServicioPermisoBD extends ServicioBase implements ServicioPermiso {

    private final static Logger log = LoggerFactory.getLogger(ServicioPermisoBD.class);

    /**
     * Opens the error-report window. The entity manager em is not declared here and comes from
     * ServicioBase.
     */
    @Inject
    private VentanaUtil ventanaUtil;

    @Override
    public List<Permiso> obtenerPermisosPorUsuario(Integer idUsuario) {
        try {
            // The query name must match a declared named query exactly, parentheses included, and
            // that query must bind a parameter called idUsuario. A mismatch fails at run time and
            // goes through the report below. The untyped result list is returned as List<Permiso>
            // without a check.
            return em.createNamedQuery("ServicioPermiso.obtenerPermisosPorUsuario()").setParameter("idUsuario", idUsuario).getResultList();
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).stream().forEach(a -> {
                try {
                    // Unreadable fields are skipped silently so the report still opens.
                    variables.put(a.getName(), String.valueOf(a.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            throw new ServicioExcepcion("Ocurrió un error obteniendo los permisos de usuario", ex);
        }
    }

    @Transactional
    @Override
    public Permiso guardar(Object object) {
        try {
            // Unlike the API version, the cast is inside the try. A base result that is not a
            // Permiso is reported and wrapped like any other failure.
            return (Permiso) super.guardar(object);
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).stream().forEach(a -> {
                try {
                    variables.put(a.getName(), String.valueOf(a.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            throw new ServicioExcepcion("Ocurrió un error guardando un Permiso", ex);
        }
    }

    @Transactional
    @Override
    public Boolean eliminar(Object object) {
        try {
            // Returns whatever the base class returns. Any exception it throws is reported and
            // wrapped.
            return super.eliminar(object);
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).stream().forEach(a -> {
                try {
                    variables.put(a.getName(), String.valueOf(a.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            throw new ServicioExcepcion("Ocurrió un error eliminando el permiso", ex);
        }
    }

}
