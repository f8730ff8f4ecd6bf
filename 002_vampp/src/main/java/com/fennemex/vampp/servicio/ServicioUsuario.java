/*
 * Contract for finding, listing, saving, updating and deleting Usuario records by account, email,
 * licence id or finca id.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Usuario;

import java.util.List;

public interface ServicioUsuario {

    Usuario obtenerPorCuenta(String cuenta);

    Usuario obtenerPorCorreo(String correo);

    List<Usuario> obtenerUsuarios();

    List<Usuario> obtenerUsuariosLicencia(Integer idLicencia);

    List<Usuario> obtenerUsuariosFinca(Integer idFinca);

    Integer eliminarUsuario(Integer idUsuario);

    Usuario guardarUsuario(Usuario usuario);

    Usuario actualizar(Usuario usuario);
}
