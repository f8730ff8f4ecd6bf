/*
 * Implements ServicioSubasta on the local database. Writes delegate to the ServicioBase save,
 * update and delete methods and cast the result, and the lookup runs a named JPA query through the
 * inherited entity manager em. Failures are logged and wrapped, as BeanException for writes and as
 * ServicioExcepcion for the query.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Subasta;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.util.ServicioBase;
import com.google.inject.persist.Transactional;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioSubastaBD extends ServicioBase implements ServicioSubasta {
    private static final Logger log = LoggerFactory.getLogger(ServicioSubastaBD.class);

    @Override
    @Transactional
    public Subasta guardar(Object object) {
        try {
            // The cast is inside the try, so a result that is not a Subasta is also wrapped in
            // BeanException.
            return (Subasta) super.guardar(object);
        } catch (Exception e) {
            log.error("ServicioSubasta.guardarSubasta({})", object.toString(), e);
            throw new BeanException(e);
        }
    }

    @Override
    @Transactional
    public Subasta actualizar(Object object) {
        try {
            return (Subasta) super.actualizar(object);
        } catch (Exception e) {
            log.error("ServicioSubsata.actualizar({})", object.toString(), e);
            throw new BeanException(e);
        }
    }

    @Override
    @Transactional
    public Boolean eliminar(Object object) {
        try {
            return super.eliminar(object);
        } catch (Exception e) {
            log.error("ServicioSubasta.eliminar({})", object.toString(), e);
            throw new BeanException(e);
        }
    }

    @Override
    public List<Subasta> obtenerPorIdFechaSubasta(Integer idFechaSubasta) {
        try {
            // Binds idFechaSubasta to the named parameter of the query registered as
            // ServicioSubasta.obtenerPorIdFechaSubasta().
            final List<Subasta> results = em.createNamedQuery(
                            "ServicioSubasta.obtenerPorIdFechaSubasta()", Subasta.class)
                    .setParameter("idFechaSubasta", idFechaSubasta)
                    .getResultList();
            // An empty result becomes null rather than an empty list, so callers must check for
            // null before iterating.
            if (results.isEmpty())
                return null;
            return results;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }
}
