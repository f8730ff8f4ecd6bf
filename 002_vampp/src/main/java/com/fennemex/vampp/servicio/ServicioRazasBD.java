/*
 * Reads the breed catalogue from the database through named JPA queries on the inherited entity
 * manager `em`. It returns either one Razas by code or all rows reduced to Seleccion pairs. Both
 * methods share one failure path: print the stack trace, open the error-mail window with the
 * exception and the object's field values, then throw ServicioExcepcion. Neither method returns
 * null.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Razas;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Acceso a datos de razas usando base de datos
 *
 */
public class ServicioRazasBD extends ServicioBase implements ServicioRazas {

    private static final Logger log = LoggerFactory.getLogger(ServicioRazasBD.class);

    @Inject private VentanaUtil ventanaUtil;

    @Override
    public Razas obtenerPorCodigo(String raza) {
        Razas resultado = null;
        try{
            // getSingleResult demands exactly one row. A code with no match, or with duplicate
            // rows, raises an exception that ends as ServicioExcepcion, not as a null result.
            resultado = em.createNamedQuery("ServicioRazas.obtenerPorCodigo()", Razas.class)
                    .setParameter("raza", raza).getSingleResult();
            return resultado;
        }catch(Exception ex){
            ex.printStackTrace();
            // Enviar detalles del error
            Map<String,String> variables = new HashMap<>();
            // Field values are stored as String.valueOf text; any field whose read fails is
            // silently skipped.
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
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta de grupo racial", ex);
        }
    }

    @Override
    public List<Seleccion> obtenerRazas() {
        // The list is created before the query so the lambda below can add to it. An empty table
        // returns this empty list instead of null.
        List<Seleccion> seleccionRazas = new ArrayList<>();
        try{
            List<Razas> resultados = em.createNamedQuery("ServicioRazas.obtenerRazas()", Razas.class).getResultList();
            resultados.forEach(razas -> {
                // Each entity becomes a Seleccion with its code first and its name second, keeping
                // the order the named query returns.
                seleccionRazas.add(new Seleccion(razas.getCodigo(), razas.getNombre()));
            });
            return seleccionRazas;
        }catch(Exception ex){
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
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta de razas", ex);
        }
    }
}
