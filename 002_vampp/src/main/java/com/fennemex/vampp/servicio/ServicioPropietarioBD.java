/*
 * Reads, saves, updates and deletes Propietario rows through the inherited JPA entity manager
 * `em`. Lookup and deletion use named queries; save and update hand off to ServicioBase. Save,
 * update and deletion each run inside a Guice transaction. When a lookup or deletion fails, the
 * error-mail window opens with the exception and the values of this object's fields. After that,
 * lookup throws ServicioExcepcion and deletion returns null.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Propietario;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.persist.Transactional;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Servicio con base de datos para datos de propietario
 *
 */
public class ServicioPropietarioBD extends ServicioBase implements ServicioPropietario {

    private static final Logger log = LoggerFactory.getLogger(ServicioPropietarioBD.class);

    @Inject private VentanaUtil ventanaUtil;

    @Override
    public Propietario obtener(Integer idPropietario) {
        try {
            // getSingleResult needs exactly one match. An id with no row, or with several, raises
            // a JPA exception that reaches the catch block, so a missing owner never comes back as
            // null.
            Propietario resultado = em.createNamedQuery("ServicioPropietario.obtenerPorId()", Propietario.class)
                    .setParameter("idPropietario", idPropietario)
                    .getSingleResult();
            return resultado;
        }catch (Exception ex){
            ex.printStackTrace();
            // Enviar detalles del error
            Map<String,String> variables = new HashMap<>();
            // Each declared field becomes a name → String.valueOf(value) entry, so a null field is
            // stored as the text "null". A field whose read throws is skipped rather than stopping
            // the report.
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch(Exception e) {}
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico",
                    EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }});
            throw new ServicioExcepcion("Ocurrió un error obteniendo propietario", ex);
        }
    }

    @Override
    @Transactional
    public Propietario guardar(Object object) {
        try {
            // Any exception, including a failed cast, is wrapped in BeanException. It is
            // unchecked, so it leaves the transactional method as a runtime exception.
            return (Propietario) super.guardar(object);
        }catch (Exception ex){
            ex.printStackTrace();
            throw new BeanException(ex);
        }
    }

    @Override
    @Transactional
    public Propietario actualizar(Object object) {
        try {
            return (Propietario) super.actualizar(object);
        }catch (Exception ex){
            ex.printStackTrace();
            throw new BeanException(ex);
        }
    }

    @Override
    @Transactional
    public Boolean eliminar(Integer id) {
        try {
            Integer resultado = em.createNamedQuery("ServicioPropietario.eliminarPorId()")
                    .setParameter("id", id).executeUpdate();
            // executeUpdate returns the number of rows removed: 1 gives true, and 0 (no owner with
            // that id) gives false.
            return resultado>0;
        }catch (Exception ex){
            ex.printStackTrace();
            // Enviar detalles del error
            Map<String,String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch(Exception e) {}
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico",
                    EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }});
            // A failed deletion returns null instead of throwing, so callers can get three
            // outcomes: true, false or null.
            return null;
        }
    }
}
