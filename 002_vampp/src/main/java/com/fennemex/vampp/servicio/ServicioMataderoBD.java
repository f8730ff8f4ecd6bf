/*
 * Stores Matadero records in the database by delegating writes to the generic guardar, actualizar
 * and eliminar of ServicioBase and casting their results. Reads use a typed named query on em.
 * Write failures are logged with the argument and rethrown as BeanException; query failures are
 * printed and rethrown as ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Matadero;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.util.ServicioBase;
import com.google.inject.persist.Transactional;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementación de los servicios de matadero para BD
 */
public class ServicioMataderoBD extends ServicioBase implements ServicioMatadero
{
    private static final Logger log = LoggerFactory.getLogger(ServicioMataderoBD.class);

    @Override
    @Transactional
    public Matadero guardar(Object object)
    {
        try
        {
            // The cast is inside the try, so a result of another type also ends up as a
            // BeanException.
            return (Matadero) super.guardar(object);
        }
        catch(Exception e)
        {
            log.error("ServicioMatadero.guardar({})", object.toString(), e);
            throw new BeanException(e);
        }
    }

    @Override
    @Transactional
    public Matadero actualizar(Object object)
    {
        try
        {
            // Returns the object produced by ServicioBase.actualizar, cast to Matadero, not
            // necessarily the argument.
            return (Matadero) super.actualizar(object);
        }
        catch(Exception e)
        {
            log.error("ServicioMatadero.actualizar({})", object.toString(), e);
            throw new BeanException(e);
        }
    }

    @Override
    @Transactional
    public Boolean eliminar(Object object)
    {
        try
        {
            // Passes on whatever Boolean ServicioBase.eliminar returns, unchanged.
            return super.eliminar(object);
        }
        catch(Exception e)
        {
            log.error("ServicioMatadero.eliminar({})", object.toString(), e);
            throw new BeanException(e);
        }
    }

    @Override
    public List<Matadero> obtenerPorIdFechaMatadero(Integer idFechaMatadero)
    {
        try
        {
            // Typed named query bound to idFechaMatadero, so no cast of the result list is needed.
            List<Matadero> results = em.createNamedQuery("ServicioMatadero.obtenerPorIdFechaMatadero()", Matadero.class)
                                        .setParameter("idFechaMatadero", idFechaMatadero).getResultList();

            // An empty list becomes null, so callers must check for null rather than for
            // emptiness.
            if(results.isEmpty()) return null;
            else return results;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }
}
