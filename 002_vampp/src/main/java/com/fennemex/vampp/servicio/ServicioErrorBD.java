/*
 * Saves an Error entity straight into the database through the inherited entity manager em, inside
 * a Guice-managed transaction. Any failure opens the email window with the exception and a field
 * snapshot, and is then rethrown as ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Error;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.persist.Transactional;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioErrorBD extends ServicioBase implements ServicioError {
    private static final Logger log = LoggerFactory.getLogger(ServicioErrorBD.class);

    @Inject
    private VentanaUtil ventanaUtil;

    @Transactional
    @Override
    public Error guardar(Error error) {
        try {
            em.persist(error);
            // flush makes the insert run now, so constraint or connection errors are raised inside
            // this try block and reach the error window instead of surfacing later at commit.
            em.flush();
            return error;
        }catch(Exception ex){
            ex.printStackTrace();
            Map<String,String> variables=new HashMap<String,String>();
            // em is inherited from ServicioBase, so getDeclaredFields on the runtime class does
            // not put it in the snapshot.
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo->{
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                }catch(Exception exc){}
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error agregando el error", ex);
        }
    }
}
