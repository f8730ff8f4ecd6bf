/*
 * Declares fetching a button record by button and user id, plus delete by id, save and update.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Botones;

public interface ServicioBotones {

    Botones obtener(Integer boton, Integer idUsuario);
    
    Boolean eliminar(Integer id);
    
    Botones guardar(Botones boton);
    
    Botones actualizar(Botones boton);
}
