/*
 * Reads and writes GrupoAlimentacion in the database through the entity manager em and the save,
 * update and delete methods inherited from ServicioBase. Reads use named queries with a single
 * parameter; writes run under @Transactional. Error handling differs by method. obtenerPorId opens
 * the EnviarCorreoElectronicoControlador window and returns null. obtenerGruposEstrategia,
 * actualizar and eliminar open the window and throw ServicioExcepcion, while guardar only logs and
 * throws BeanException. The window receives the exception and the field values of this instance as
 * text.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.GrupoAlimentacion;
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

public class ServicioGrupoAlimentacionBD extends ServicioBase implements ServicioGrupoAlimentacion {

    private static final Logger log = LoggerFactory.getLogger(ServicioGrupoAlimentacionBD.class);

    /**
     * Used only in the error paths, to open the EnviarCorreoElectronicoControlador window.
     */
    @Inject
    private VentanaUtil ventanaUtil;

    @Override
    public GrupoAlimentacion obtenerPorId(Integer id) {
        try {
            // getResultList is used rather than getSingleResult, so no rows gives an empty list
            // instead of an exception. With 0 rows this method returns null, and with 2 rows it
            // returns the first one in query order.
            List<GrupoAlimentacion> resultados = em
                    .createNamedQuery("ServicioGrupoAlimentacion.obtenerPorId()", GrupoAlimentacion.class).
                            setParameter("id", id).getResultList();
            if (resultados.isEmpty()) {
                return null;
            }
            return resultados.get(0);
        } catch (Exception ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<String, String>();
            // getDeclaredFields skips inherited fields, so nothing declared in ServicioBase
            // appears in this map.
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(ServicioGrupoAlimentacionBD.this)));
                } catch (Exception ex2) {
                }
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {{
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }});
            return null;
        }
    }

    @Override
    public List<GrupoAlimentacion> obtenerGruposEstrategia(Integer idEstrategia) {
        try {
            List<GrupoAlimentacion> resultado = em.
                    createNamedQuery("ServicioGrupoAlimentacion.obtenerPorIdEstrategia()", GrupoAlimentacion.class).
                    setParameter("idEstrategia", idEstrategia).getResultList();

            // An empty result becomes null, so callers must check for null before iterating; a
            // non-empty list is returned as it is.
            if (resultado.isEmpty()) {
                return null;
            }

            return resultado;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<String, String>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(ServicioGrupoAlimentacionBD.this)));
                } catch (Exception ex2) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {{
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }});
            throw new ServicioExcepcion("Ocurrió un error obteniendo localizaciones de Comercio.", ex);
        }
    }

    @Override
    @Transactional
    public GrupoAlimentacion guardar(Object object) {
        try {
            // The result of ServicioBase.guardar is cast back to GrupoAlimentacion inside the try,
            // so a ClassCastException also ends up wrapped in BeanException.
            GrupoAlimentacion grupoAlimentacion = (GrupoAlimentacion) super.guardar(object);
            return grupoAlimentacion;
        } catch (Exception e) {
            // Unlike the other methods in this class, a save failure is only logged and wrapped,
            // and no window is opened.
            log.error("ServicioGrupoAlimentacion.guardar({})", object.toString(), e);
            throw new BeanException(e);
        }
    }

    @Override
    @Transactional
    public GrupoAlimentacion actualizar(Object object) {
        try {
            // Same cast as in guardar, but here failures go through the window and become a
            // ServicioExcepcion.
            GrupoAlimentacion grupoAlimentacion = (GrupoAlimentacion) super.actualizar(object);
            return grupoAlimentacion;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<String, String>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(ServicioGrupoAlimentacionBD.this)));
                } catch (Exception ex2) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {{
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }});
            throw new ServicioExcepcion("Ocurrió un error actualizando grupoAlimentacion", ex);
        }

    }

    @Override
    @Transactional
    public Boolean eliminar(Object object) {
        try {
            // The result of super.eliminar is ignored; reaching the return below means it
            // completed without throwing.
            super.eliminar(object);
        } catch (Exception ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<String, String>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(ServicioGrupoAlimentacionBD.this)));
                } catch (Exception ex2) {
                }
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {{
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }});
            throw new ServicioExcepcion("Ocurrió un error eliminando grupoAlimentacion", ex);
        }

        // true is the only value returned, since every failure leaves through the exception above.
        return true;
    }


}
