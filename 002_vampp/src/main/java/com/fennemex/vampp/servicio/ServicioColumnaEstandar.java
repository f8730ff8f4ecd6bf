package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.ColumnaEstandar;

import java.util.List;

/**
 * Standard columns looked up by list id alone; no finca is involved.
 */
public interface ServicioColumnaEstandar{

    /**
     * Obtiene las columnas estandar por id de lista.
     * 
     * @param idLista el id de la lista
     * @return La lista con los objetos obtenidos.
     */
    List<ColumnaEstandar> obtenerPorIdLista(Integer idLista);

}
