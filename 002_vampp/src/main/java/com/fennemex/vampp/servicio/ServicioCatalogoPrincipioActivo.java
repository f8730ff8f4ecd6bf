/*
 * Contract for reading the active-ingredient catalog: one entry by id, all entries, or entries
 * filtered by agent type, returned as Seleccion lists.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.CatalogoPrincipioActivo;
import com.fennemex.vampp.modelo.Seleccion;

import java.util.List;

/**
 * Acceso a datos del catalogo de principios activos
 */
public interface ServicioCatalogoPrincipioActivo {
    public CatalogoPrincipioActivo obtenerPorId(Integer idPrincipioActivo);
    public List<Seleccion> consultar();
    public List<Seleccion> consultarAgentes(String tipoAgente);
}
