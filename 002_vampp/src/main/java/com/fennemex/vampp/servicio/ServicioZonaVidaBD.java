/*
 * Reads life zones from the database through named JPA queries on the em inherited from
 * ServicioBase. The two single lookups bind one parameter and expect exactly one row. The list
 * lookup turns every ZonaVida into a Seleccion of number and name. Any exception, including
 * finding no row or several rows, prints the stack trace, snapshots this object's fields, and
 * opens an email window with them. The single lookups then throw ServicioExcepcion, and the list
 * lookup returns null.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.ZonaVida;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.VentanaUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.persistence.Query;
import javax.persistence.TypedQuery;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioZonaVidaBD extends ServicioBase implements ServicioZonaVida {

    private static final Logger log = LoggerFactory.getLogger(ServicioZonaVidaBD.class);

    /**
     * Used only in the catch blocks, to show the email window.
     */
    @Inject private VentanaUtil ventanaUtil;
    
    @Override
    public com.fennemex.vampp.entidad.ZonaVida obtenerPorId(Integer idZonaVida) {

        try {

            // The named query must declare a parameter called idZonaVida; an unknown query name or
            // parameter name makes JPA throw IllegalArgumentException, which the catch handles.
            TypedQuery<com.fennemex.vampp.entidad.ZonaVida> typedQuery = em.createNamedQuery("ServicioZonaVida.obtenerPorId()", com.fennemex.vampp.entidad.ZonaVida.class)
                    .setParameter("idZonaVida", idZonaVida);
            // getSingleResult throws NoResultException when no zone has this id and
            // NonUniqueResultException when several do, so a missing zone ends in the window and a
            // ServicioExcepcion, never in null.
            com.fennemex.vampp.entidad.ZonaVida result = typedQuery.getSingleResult();
            return result;
            
        } catch (Exception ex) {
            
            ex.printStackTrace();
            
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception ignored) {}
            });
            
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            // The original exception is kept as the cause.
            throw new ServicioExcepcion("Ocurrió un error obteniendo animal", ex);
        }
    }
    
    @Override
    public com.fennemex.vampp.entidad.ZonaVida obtenerPorNumero(Integer numero) {

        try {

            TypedQuery<com.fennemex.vampp.entidad.ZonaVida> typedQuery = em.createNamedQuery("ServicioZonaVida.obtenerPorNumero()", com.fennemex.vampp.entidad.ZonaVida.class)
                    .setParameter("numero", numero);
            // Same rule as obtenerPorId: finding zero zones or several zones with this number both
            // reach the catch.
            com.fennemex.vampp.entidad.ZonaVida result = typedQuery.getSingleResult();
            return result;

        } catch (Exception ex) {

            ex.printStackTrace();

            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception ignored) {}
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error obteniendo animal", ex);
        }
    }

    @Override
    public List<Seleccion> obtenerZonasVida() {

        try {

            Query query = em.createNamedQuery("ServicioZonaVida.obtenerZonasVida()");
            // The untyped query returns a raw list, and its rows are cast to ZonaVida as the loop
            // reads them.
            List<com.fennemex.vampp.entidad.ZonaVida> resultados = query.getResultList();
            List<Seleccion> listaZonas = new ArrayList<>();
            for (com.fennemex.vampp.entidad.ZonaVida zona : resultados) {
                // Each zone becomes one entry, with its number as the key and its name as the
                // label, kept in query order; a zone numbered 3 gives an entry keyed 3. An empty
                // result gives an empty list.
                listaZonas.add(new Seleccion(Integer.valueOf(zona.getNumero()), zona.getNombre()));
            }
            return listaZonas;

        } catch (Exception ex) {
            
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception ignored) {}
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            // A failure gives null while an empty table gives an empty list, so callers can tell
            // the two cases apart.
            return null;
        }
    }
}
