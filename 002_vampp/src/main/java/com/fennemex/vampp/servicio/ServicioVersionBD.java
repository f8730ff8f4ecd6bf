/*
 * Reads the newest Version from the database through the inherited em, returning null when there
 * is no row and wrapping any failure in a ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Version;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.util.ServicioBase;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioVersionBD 
        extends ServicioBase 
        implements ServicioVersion {
    
    private static final Logger log = LoggerFactory.getLogger(ServicioVersionBD.class);

    @Override
    public Version obtenerActual() {
        try {
            // Sorting by fecha in descending order puts the latest version first: of two rows
            // dated earlier and later, index 0 holds the later one. All rows are loaded, not just
            // the first.
            String queryString = "SELECT c FROM Version c ORDER BY c.fecha DESC";
            Query query = em.createQuery(queryString);
            List<Version> resultados = query.getResultList();
            if (resultados == null || resultados.isEmpty()) {
                return null;
            } else {
                return resultados.get(0);
            }
        } catch (Exception ex) {

            ex.printStackTrace();
            
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {}
            });
            
            // The original exception is kept as the cause, so callers still see it after the stack
            // trace has been printed.
            throw new ServicioExcepcion("Ocurrió un error al obtener compra.", ex);
        }
    }
}
