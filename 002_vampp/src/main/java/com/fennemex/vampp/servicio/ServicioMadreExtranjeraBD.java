/*
 * Answers the same three foreign-mother lookups from the database through JPA named queries, using
 * the EntityManager em inherited from ServicioBase. Each method binds its single named parameter,
 * loads the full result list and returns the first element, or null when the list is empty. Any
 * exception, checked or unchecked, is printed and rethrown wrapped in ServicioExcepcion, so
 * callers see one exception type for query failures.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.MadreExtranjera;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.util.ServicioBase;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioMadreExtranjeraBD extends ServicioBase implements ServicioMadreExtranjera {

    private static final Logger log = LoggerFactory.getLogger(ServicioMadreExtranjeraBD.class);

    @Override
    public MadreExtranjera obtenerPorId(Integer id) {
        try {
            // The query name, including its parentheses, must exactly match a name declared in the
            // persistence mapping; an unknown name makes createNamedQuery fail, and the catch
            // below wraps that failure.
            List<MadreExtranjera> madres = em.createNamedQuery("ServicioMadreExtranjera.obtenerPorId()", MadreExtranjera.class)
                    .setParameter("id", id)
                    .getResultList();
            if (madres.isEmpty()) {
                return null;
            }
            // If several rows match, for example two rows for one id, only the first is returned;
            // which row comes first depends on the named query's ordering.
            return madres.get(0);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta de madre extranjera", ex);
        }
    }

    @Override
    public MadreExtranjera obtenerPorCodigo(String codigo) {
        try {
            List<MadreExtranjera> madres = em.createNamedQuery("ServicioMadreExtranjera.obtenerPorCodigo()", MadreExtranjera.class)
                    .setParameter("codigo", codigo)
                    .getResultList();
            if (madres.isEmpty()) {
                return null;
            }
            return madres.get(0);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta de madre extanjera", ex);
        }
    }

    @Override
    public MadreExtranjera obtenerPorRegistro(String registro) {
        try {
            List<MadreExtranjera> madres = em.createNamedQuery("ServicioMadreExtranjera.obtenerPorRegistro()", MadreExtranjera.class)
                    .setParameter("registro", registro)
                    .getResultList();
            if (madres.isEmpty()) {
                return null;
            }
            return madres.get(0);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta de toro", ex);
        }
    }
}
