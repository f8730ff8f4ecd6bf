/*
 * Declares the contract for looking up, saving and deleting UsuarioFinca records by user id, finca
 * id or both, plus lists of Seleccion and FincaSeleccionModelo for a user. ServicioUsuarioFincaAPI
 * below implements it over HTTP, and the three write methods carry Guice's @Transactional.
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

    List<Seleccion> obtenerSeleccionFincas(Integer idUsuario, Boolean porNombre);

    List<FincaSeleccionModelo> obtenerFincasSeleccionModelo(Integer idUsuario);

    List<UsuarioFinca> obtenerUsuariosFinca(Integer idFinca);

    @Transactional Boolean eliminar(UsuarioFinca usuarioFinca);

    @Transactional Integer eliminarPorFinca(Integer idFinca);

    @Transactional
    UsuarioFinca guardar(UsuarioFinca usuarioFinca);
}
