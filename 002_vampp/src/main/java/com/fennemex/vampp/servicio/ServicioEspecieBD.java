/*
 * Reads species from the database through the inherited entity manager, using named queries.
 * obtener returns the first row found for an id, or null. consultarSeleccion turns every species
 * into a Seleccion built from its id text and name. Failures open the email window with the
 * exception and a field snapshot, and are then rethrown as ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Especie;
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

public class ServicioEspecieBD extends ServicioBase implements ServicioEspecie {
    private static final Logger log = LoggerFactory.getLogger(ServicioEspecieBD.class);

    @Inject private VentanaUtil ventanaUtil;

    @Override
    public Especie obtener(Integer idEspecie) {
        try {
            // getResultList is used instead of getSingleResult, so no match gives an empty list,
            // and null below, rather than an exception. If several rows match, the first is taken.
            List<Especie> result=em.createNamedQuery("ServicioEspecie.obtenerPorId()").setParameter("idEspecie", idEspecie).getResultList();
            if(result.isEmpty()){
                return null;
            }
            return result.get(0);
        }catch(Exception ex){
            ex.printStackTrace();
            Map<String,String> variables=new HashMap<String,String>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo->{
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                }catch(Exception exc){}
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error obteniendo especie", ex);
        }
    }

    @Override
    public List<Seleccion> consultarSeleccion(){
        try {
            List<Especie> resultado=em.createNamedQuery("ServicioEspecie.obtenerEspecies()").getResultList();
            // A query with no species gives null, not an empty list.
            if(resultado.isEmpty()){
                return null;
            }
            // Entries keep the order in which the query returned the rows.
            List<Seleccion> especies=new ArrayList<Seleccion>();
            for(Especie especie:resultado){
                // For example, a species with id 7 and name Caprino becomes Seleccion("7",
                // "Caprino"). A null id would throw here and land in the catch block.
                especies.add(new Seleccion(especie.getId().toString(), especie.getNombre()));
            }
            return especies;
        }catch(Exception ex){
            ex.printStackTrace();
            Map<String,String> variables=new HashMap<String,String>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo->{
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                }catch(Exception exc){}
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error obteniendo especies.", ex);
        }
    }
}
