/*
 * Loads TipoAnimal rows through a named JPA query on the inherited entity manager and converts
 * each into a Seleccion of its id and tipo. Any exception is printed and reported through the
 * error-mail window with the exception and this object's field values. The method then returns
 * null.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.TipoAnimal;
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

public class ServicioTipoAnimalBD extends ServicioBase implements ServicioTipoAnimal {
    private static final Logger log = LoggerFactory.getLogger(ServicioTipoAnimalBD.class);
    @Inject
    private VentanaUtil ventanaUtil;

    @Override
    public List<Seleccion> obtenerTipoAnimal() {
        try {
            final List<Seleccion> resultado = new ArrayList<>();
            final List<TipoAnimal> lista = em.createNamedQuery("ServicioTipoAnimal.obtenerTipoAnimal()", TipoAnimal.class)
                    .getResultList();
            // Query order is kept; with no rows the result is an empty list, not null, unlike the
            // lookup in ServicioSubastaBD.
            for (final TipoAnimal tipoAnimal : lista)
                resultado.add(new Seleccion(tipoAnimal.getId(), tipoAnimal.getTipo()));
            return resultado;
        } catch (Exception ex) {
            ex.printStackTrace();
            final Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception ignored) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            return null;
        }
    }
}
