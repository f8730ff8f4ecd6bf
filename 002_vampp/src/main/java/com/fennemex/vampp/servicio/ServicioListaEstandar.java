/*
 * Declares the standard-list operations: lookup by menu, by id, and by idFinca with a name, the
 * custom entries for an idFinca, plus transactional save, update and delete.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.ListaEstandar;
import com.google.inject.persist.Transactional;

import java.util.List;

public interface ServicioListaEstandar {
    ListaEstandar obtenerPorMenu(String menu);
    
    @Transactional
    ListaEstandar guardar(ListaEstandar listaEstandar);
    
    @Transactional
    ListaEstandar actualizar(ListaEstandar listaEstandar);
    
    List<ListaEstandar> obtenerPersonalizadas(Integer idFinca);

    ListaEstandar obtenerPorNombre(Integer idFinca, String nombre);

    ListaEstandar obtenerPorID(Integer id);
    
    @Transactional
    Boolean eliminar(ListaEstandar listaEstandar);
}
