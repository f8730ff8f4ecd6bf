/*
 * Queries exit reasons from the database with two named JPA queries on the inherited `em`. One,
 * filtered by reason and animal type, returns entities; the other returns discard reasons for an
 * animal type as Seleccion pairs. On any exception both print the stack trace, open the error-mail
 * window with the exception and the object's field values, and return null. A null result
 * therefore means failure, while an empty list means no rows matched.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.RazonSalida;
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
 * Consultar razones de salida por tipo animal
 *
 */
public class ServicioRazonSalidaBD extends ServicioBase implements ServicioRazonSalida {

    private static final Logger log = LoggerFactory.getLogger(ServicioRazonSalidaBD.class);
    @Inject private VentanaUtil ventanaUtil;

    @Override
    public List<RazonSalida> obtenerPorRazonTipoAnimal(Integer razon, Integer idTipoAnimal) {
        try{
            // getResultList returns an empty list when nothing matches, so a lack of rows never
            // reaches the catch block.
            List<RazonSalida> lista = em.createNamedQuery("ServicioRazonSalida.obtenerPorRazonYTipoAnimal()", RazonSalida.class)
                        .setParameter("razon", razon)
                        .setParameter("idTipoAnimal", idTipoAnimal)
                        .getResultList();
            return lista;
        }catch(Exception ex){
            ex.printStackTrace();
            // Enviar detalles del error
            Map<String,String> variables = new HashMap<>();
            // The snapshot stores each field's String.valueOf text; unreadable fields are skipped.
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
            return null;
        }
    }

    @Override
    public List<Seleccion> obtenerRazonesDescarte(Integer idTipoAnimal) {
        try{
            // The result list is built inside the try, so a failure part-way through drops what
            // was collected and returns null.
            List<Seleccion> resultado = new ArrayList<>();
            List<RazonSalida> lista = em.createNamedQuery("ServicioRazonSalida.obtenerRazonesDescarte()", RazonSalida.class)
                    .setParameter("idTipoAnimal", idTipoAnimal)
                    .getResultList();
            lista.forEach(razonSalida -> {
                // Each RazonSalida becomes a Seleccion of its razon and descripcion, in query
                // order.
                resultado.add(new Seleccion(razonSalida.getRazon(), razonSalida.getDescripcion()));
            });
            return resultado;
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
            return null;
        }
    }
}
