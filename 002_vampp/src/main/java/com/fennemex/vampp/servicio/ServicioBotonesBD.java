/*
 * Stores and reads button records in the database through the `em` entity manager from
 * ServicioBase. It uses named queries for lookup and delete, persist plus flush for save, and
 * merge for update. Lookup and update failures show an email window with the exception and a
 * snapshot of declared fields, then throw ServicioExcepcion. Delete failures show the window and
 * return null. Save failures are wrapped in BeanException.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Botones;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.util.ServicioBase;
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

public class ServicioBotonesBD extends ServicioBase implements ServicioBotones {

    private static final Logger log = LoggerFactory.getLogger(ServicioBotonesBD.class);

    @Inject
    private VentanaUtil ventanaUtil;

    @Override
    public Botones obtener(Integer boton, Integer idUsuario) {
        try {

            // The empty list is replaced immediately by the query result.
            List<Botones> botones = new ArrayList<>();
            // An untyped named query filtered by both button and user id; its rows are assigned to
            // List<Botones> unchecked.
            botones = em.createNamedQuery("ServicioBotones.obtener()")
                    .setParameter("boton", boton)
                    .setParameter("idUsuario", idUsuario)
                    .getResultList();
            // No match returns null, so callers must check before using the result.
            if (botones.isEmpty()) {
                return null;
            }

            // If several rows match the pair, only the first is used.
            return botones.get(0);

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
            throw new ServicioExcepcion("Ocurrió un error obteniendo el menu", ex);
        }
    }

    @Override
    @Transactional
    public Boolean eliminar(Integer id) {
        try {
            // executeUpdate returns the count of deleted rows. For example, 1 gives true, and 0
            // for an unknown id gives false.
            Integer totalRegistros = em.createNamedQuery("ServicioBotones.eliminarBoton()")
                    .setParameter("id", id)
                    .executeUpdate();
            return totalRegistros > 0;
        } catch (Exception ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<>();
            // Records this class's declared fields by reflection for the report; unreadable ones
            // are skipped silently.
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

            // Failure returns null after the window, a third outcome beside true and false.
            return null;
        }
    }

    @Override
    @Transactional
    public Botones guardar(Botones boton) {
        try {
            em.persist(boton);
            // Flushing forces the insert now, so database errors such as constraint violations are
            // raised inside this try block and wrapped in BeanException, instead of appearing
            // later at commit.
            em.flush();
            return boton;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new BeanException(ex);
        }
    }

    @Override
    @Transactional
    public Botones actualizar(Botones boton) {
        Botones botonActualizado = null;
        try {
            // Returns the managed instance produced by merge, not the caller's argument.
            botonActualizado = em.merge(boton);
            return botonActualizado;
        } catch (Exception ex) {
            ex.printStackTrace();
            
            Map<String, String> variables = new HashMap<>();
            // Snapshot of declared fields for the report window, taken before rethrowing.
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
            
            // Rethrows as ServicioExcepcion with the original cause, after the report window.
            throw new ServicioExcepcion("Ocurrió un error guardando el servicio", ex);
        }
    }
}
