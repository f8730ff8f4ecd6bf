/*
 * Stores and reads breed associations in the database. Lookup runs a typed named query on the `em`
 * entity manager from ServicioBase. Save, update and delete delegate to ServicioBase's generic
 * guardar, actualizar and eliminar, and cast the results. Lookup failures show an email window
 * with the exception and field snapshot, then throw ServicioExcepcion. Delete failures show the
 * window and return null. Save and update wrap failures in BeanException.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.AsociacionRaza;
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

public class ServicioAsociacionRazaBD extends ServicioBase implements ServicioAsociacionRaza {

    private static final Logger log = LoggerFactory.getLogger(ServicioAsociacionRazaBD.class);

    @Inject
    private VentanaUtil ventanaUtil;

    @Override
    public AsociacionRaza obtenerPorGrupoRacial(Integer idGrupoRacial) {
        try {
            // A typed named query, so the list is checked as AsociacionRaza. It binds the
            // idGrupoRacial parameter.
            List<AsociacionRaza> asociacionRaza = em.createNamedQuery("ServicioAsociacionRaza.obtenerPorIdGrupoRacial()", AsociacionRaza.class)
                    .setParameter("idGrupoRacial", idGrupoRacial)
                    .getResultList();

            // An empty result means no association for that group and returns null.
            if (asociacionRaza.isEmpty()) {
                return null;
            }
            // Only the first row is returned when the group matches several.
            return asociacionRaza.get(0);
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            // Records this class's declared fields by reflection for the email report; unreadable
            // fields are skipped.
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });

            // Shows the report window before rethrowing, with the keys EXCEPCION and VARIABLES.
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });

            // Wraps the original exception so the caller still sees the cause.
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    @Transactional
    public AsociacionRaza guardar(Object object) {
        try {
            // The result of ServicioBase.guardar is cast, and a ClassCastException there is caught
            // and wrapped as BeanException too.
            AsociacionRaza asociacion = (AsociacionRaza) super.guardar(object);
            return asociacion;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new BeanException(ex);
        }
    }

    @Override
    @Transactional
    public AsociacionRaza actualizar(Object object) {
        try {
            // Same cast-and-wrap rule as guardar, applied to ServicioBase.actualizar.
            return (AsociacionRaza) super.actualizar(object);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new BeanException(ex);
        }
    }

    @Override
    @Transactional
    public Boolean eliminar(Object object) {
        try {
            // Returns ServicioBase.eliminar's result unchanged.
            return super.eliminar(object);
        } catch (Exception ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });

            // Failure returns null after the window, so the caller gets a third value besides true
            // and false.
            return null;
        }
    }
}
