/*
 * Returns the ColumnaEstandar rows of a list by running the named query
 * ServicioColumnaEstandar.obtenerPorIdLista() with idLista on em, which is inherited from
 * ServicioBase. On failure it prints the stack trace and opens the Enviar Correo Electrónico
 * window with the exception and this service's field values. It then throws ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.ColumnaEstandar;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.VentanaUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class ServicioColumnaEstandarBD extends ServicioBase implements ServicioColumnaEstandar {

    @Inject
    private VentanaUtil ventanaUtil;

    @Override
    public List<ColumnaEstandar> obtenerPorIdLista(Integer idLista) {
        try {
            return em.createNamedQuery("ServicioColumnaEstandar.obtenerPorIdLista()", ColumnaEstandar.class)
                    .setParameter("idLista", idLista)
                    .getResultList();
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            // getClass().getDeclaredFields() covers only fields declared on the runtime class, so
            // em and anything else inherited from ServicioBase are not reported.
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {
                        {
                            put("EXCEPCION", ex);
                            put("VARIABLES", variables);
                        }
                    });

            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }
}
