/*
 * Declares the operations on user-to-farm links: looking up one link, listing a user's farms or a
 * farm's users, building selection lists, and deleting or saving links. The two
 * obtenerSeleccionFincas overloads let callers leave out the modifiable-only filter.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.UsuarioFinca;
import com.fennemex.vampp.modelo.FincaSeleccionModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.google.inject.persist.Transactional;

import java.util.List;

public interface ServicioUsuarioFinca {

    UsuarioFinca obtenerUsuarioFinca(Integer idUsuario, Integer idFinca);

    List<UsuarioFinca> obtenerFincas(Integer idUsuario);
    
    /**
     * soloModificables restricts the list to farms the user may change; porNombre is passed
     * through to the implementation.
     */
    List<Seleccion> obtenerSeleccionFincas(Integer idUsuario, Boolean porNombre, Boolean soloModificables);

    List<Seleccion> obtenerSeleccionFincas(Integer idUsuario, Boolean porNombre);

    List<FincaSeleccionModelo> obtenerFincasSeleccionModelo(Integer idUsuario);

    List<UsuarioFinca> obtenerUsuariosFinca(Integer idFinca);

    @Transactional
    public Boolean eliminar(UsuarioFinca usuarioFinca);
    
    @Transactional
    public Integer eliminarPorFinca(Integer idFinca);

    @Transactional
    public UsuarioFinca guardar(UsuarioFinca usuarioFinca);

}
