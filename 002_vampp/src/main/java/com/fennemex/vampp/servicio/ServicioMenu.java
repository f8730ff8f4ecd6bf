/*
 * Declares the menu queries the application uses, returning Menu entities or Seleccion values
 * filtered by user and profile, tipoFinca and access type, code or length; ServicioMenuAPI
 * implements them over HTTP.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Menu;
import com.fennemex.vampp.modelo.Seleccion;

import java.util.List;

public interface ServicioMenu {
    List<Menu> bloqueados(Integer idUsuario, String perfil);
    List<Menu> consultarTipoFinca(String tipoFinca, Integer tipoAcceso);
    List<Menu> obtenerMenus();
    Menu obtenerPorCodigo(String codigo);
    List<Seleccion> consultarLargo(Integer longitud, String codigo);
    List<Seleccion> consultarRama(Integer longitud);
    Seleccion obtenerSeleccion(String codigo);
}
