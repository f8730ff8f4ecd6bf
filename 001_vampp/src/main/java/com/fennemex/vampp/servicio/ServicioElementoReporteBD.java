/*
 * Reads report elements from the database through JPA named queries on the em entity manager
 * inherited from ServicioBase. It answers the same two queries as ServicioElementoReporteAPI, and
 * any failure is recorded through Util.guardarError and rethrown as ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.ElementoReporte;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioElementoReporteBD extends ServicioBase implements ServicioElementoReporte {

    private static final Logger log = LoggerFactory.getLogger(ServicioElementoReporteBD.class);

    @Inject
    private Util util;

    @Override
    public List<ElementoReporte> obtenerTodos() {
        try {
            // The string must match a declared named query exactly; a mismatch fails at call time
            // and is wrapped by the catch below.
            List<ElementoReporte> result = em
                    .createNamedQuery("ServicioElementoReporte.obtenerTodos()")
                    .getResultList();
            return result;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error obteniendo los elementos reportes", ex);
        }
    }

    @Override
    public List<ElementoReporte> obtenerPorNombre(List<String> nombres) {
        try {
            // A null or empty name list returns a new empty mutable list without querying, so
            // listaNombres is never bound to an empty collection.
            if (nombres == null || nombres.isEmpty()) {
                return new ArrayList<>();
            }
            List<ElementoReporte> result = em
                    .createNamedQuery("ServicioElementoReporte.obtenerPorNombre()")
                    .setParameter("listaNombres", nombres)
                    .getResultList();
            // Unlike the API variant, this never returns null: a query with no matches yields an
            // empty list.
            return result;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error obteniendo los elementos reportes", ex);
        }
    }

}
