/*
 * Stores and reads ProductoPrincipioActivo rows directly through JPA on the em inherited from
 * ServicioBase. obtenerPorProducto runs a named query and, on failure, shows the email error
 * window and returns null. truncarTabla empties the whole table with a native statement, and
 * guardar hands persistence to ServicioBase.guardar. Both write methods log failures and rethrow
 * them as BeanException.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.ProductoPrincipioActivo;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.persist.Transactional;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.persistence.Query;
import javax.persistence.TypedQuery;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Servicio ProductoPrincipioActivo.
 * 
 */
public class ServicioProductoPrincipioActivoBD extends ServicioBase implements ServicioProductoPrincipioActivo {

    private static final Logger log = LoggerFactory.getLogger(ServicioProductoPrincipioActivoBD.class);

    @Inject
    private VentanaUtil         ventanaUtil;

    /**
     * Returns every row the named query matches for the product, which may be an empty list, or
     * null after a failure.
     */
    @Override
    public List<ProductoPrincipioActivo> obtenerPorProducto(Integer idProducto) {
        // Declaración de la variable de retorno
        List<ProductoPrincipioActivo> resultado = null;
        try {
            // Declaración de la consulta
            TypedQuery<ProductoPrincipioActivo> query = em.createNamedQuery("ServicioProductoPrincipioActivo.obtenerPorIdProducto()", ProductoPrincipioActivo.class).setParameter("idProducto", idProducto);
            // Invocación del método y asignación en la variable de retorno
            resultado = query.getResultList();
            return resultado;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            List<Field> declaredFields = Arrays.asList(this.getClass().getDeclaredFields());
            declaredFields.forEach(a -> {
                try {
                    variables.put(a.getName(), String.valueOf(a.get(this)));
                } catch (Exception ex2) {}
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {

                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            return null;
        }
    }

    @Override
    @Transactional
    public void truncarTabla() {
        try {
            // Truncar tabla
            String consulta = "TRUNCATE TABLE VAMPP.PRODUCTO_PRINCIPIOACTIVO";
            Query query = em.createNativeQuery(consulta);
            query.executeUpdate();
        } catch (Exception e) {
            // The log call passes an empty string as its only argument; the exception is then
            // wrapped in BeanException.
            log.error("ServicioProductoPrincipioActivo.truncarTabla({})", "", e);
            throw new BeanException(e);
        }
    }

    @Override
    @Transactional
    public ProductoPrincipioActivo guardar(Object object) {
        // Declaración de la variable de retorno
        ProductoPrincipioActivo productoPrincipioActivo;
        try {
            // The cast expects ServicioBase.guardar to return the saved ProductoPrincipioActivo; a
            // failure or another type is logged with object.toString and wrapped in BeanException.
            productoPrincipioActivo = (ProductoPrincipioActivo) super.guardar(object);
        } catch (Exception e) {
            log.error("ServicioProductoPrincipioActivo.guardar({})", object.toString(), e);
            throw new BeanException(e);
        }
        return productoPrincipioActivo;
    }

}
