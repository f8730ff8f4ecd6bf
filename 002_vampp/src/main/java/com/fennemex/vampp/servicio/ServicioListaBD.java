/*
 * Implements ServicioLista against the local database: saving, updating and deleting delegate to
 * the generic methods inherited from ServicioBase, and the lookup runs a named JPA query on the
 * inherited entity manager em. An exception from any of the three writes opens the email-sending
 * window with the exception and a text dump of this class's own fields, then is rethrown as
 * ServicioExcepcion. The lookup only prints and rethrows.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Lista;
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

public class ServicioListaBD extends ServicioBase implements ServicioLista {
    private static final Logger log = LoggerFactory.getLogger(ServicioListaBD.class);
    
    /**
     * Opens the email-sending window used by the write methods' error path.
     */
    @Inject
    private VentanaUtil ventanaUtil;
    
    @Transactional
    @Override
    public Lista guardar(Lista lista) {
        try {
            // The superclass method returns a general type, so the cast is needed; a non-Lista
            // result would raise ClassCastException and land in the same catch.
            return (Lista) super.guardar(lista);
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            // getDeclaredFields lists only fields declared on the runtime class itself, so
            // inherited state such as em is absent from the dump; fields whose read throws are
            // skipped by the empty catch.
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            // The exception and field map travel under the literal keys "EXCEPCION" and
            // "VARIABLES", which any reader of this map must use exactly.
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error guardando la lista estandar", ex);
        } 
    }
    
    @Transactional
    @Override
    public Lista actualizar(Lista lista) {
        try {
            // Same error path as guardar, wrapping the superclass update.
            return (Lista) super.actualizar(lista);
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error guardando la lista estandar", ex);
        } 
    }

    @Override
    public Lista obtenerPorIdLista(Integer idFinca, Integer idListaEstandar) {
        try {
            // The named query must be defined on a mapped entity under exactly this string,
            // parentheses included, or createNamedQuery throws IllegalArgumentException, which is
            // wrapped below.
            List<Lista> resultado = em.createNamedQuery("ServicioLista.obtenerPorIdLista()", Lista.class)
                    .setParameter("idFinca", idFinca)
                    .setParameter("idListaEstandar", idListaEstandar)
                    .getResultList();
            // getResultList is used instead of getSingleResult, so no match gives null rather than
            // NoResultException and several matches give the first one rather than
            // NonUniqueResultException; which row comes first depends on the query's ordering.
            return !resultado.isEmpty() ? resultado.get(0) : null;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Transactional
    @Override
    public Boolean eliminar(Lista lista) {
        try {
            // Returns the superclass's Boolean unchanged.
            return super.eliminar(lista);
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error ejecutando la eliminacion de lista estandar", ex);
        } 
    }
    
}
