/*
 * Loads every AlimentoEstandar row with one parameterless named query, through the entity manager
 * em inherited from ServicioBase. An empty table yields null. Any exception is reported through
 * the ventanaUtil window and rethrown as ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.AlimentoEstandar;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.VentanaUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioAlimentoEstandarBD extends ServicioBase implements ServicioAlimentoEstandar {
    
    private static final Logger log = LoggerFactory.getLogger(ServicioAlimentoEstandarBD.class);
    @Inject private VentanaUtil ventanaUtil;

    @Override
    public List<AlimentoEstandar> obtenerTodos() {
        try {
            List<AlimentoEstandar> resultado = em
                    .createNamedQuery("ServicioAlimentoEstandar.obtenerTodos()", AlimentoEstandar.class)
                    .getResultList();
            
            // Null, not an empty list, signals that no records exist, so callers must check for
            // null before iterating.
            if(resultado.isEmpty()) {
                return null;
            }
            
            return resultado;

        } catch (Exception ex) {
            ex.printStackTrace();
            
            Map<String, String> variables = new HashMap<String, String>();
            // Builds the field snapshot for the report by mapping each readable declared field's
            // name to String.valueOf its value. Fields that fail to read are skipped.
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(a -> {
                try {
                    variables.put(a.getName(), String.valueOf(a.get(this)));
                } catch (Exception e) {
                    // Ignore
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables); }});
            throw new ServicioExcepcion("Ocurrió un error obteniendo AlimentoEstandar.", ex);
        }
    }
    
}
