/*
 * Declares lookups over a country's administrative hierarchy: provinces by country, cantons by
 * province, districts by canton, single records by id or by code path, and a count of a country's
 * districts.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.DistribucionPolitica;
import com.fennemex.vampp.modelo.Seleccion;

import java.util.List;

public interface ServicioDistribucionPolitica {
    
    public DistribucionPolitica obtenerPorId(Integer id);
    
    public List<Seleccion> obtenerProvincias(String pais);
    
    /**
     * Each lower level takes every code above it as a parameter, so cantons need both the country
     * and the province.
     */
    public List<Seleccion> obtenerCantones(String pais, Integer provincia);
    
    public List<Seleccion> obtenerDistritos(String pais, Integer provincia, Integer canton);
    
    public DistribucionPolitica obtenerPorPaisProvincia(String pais, Integer provincia);
    
    public DistribucionPolitica obtenerPorPaisProvinciaCanton(String pais, Integer provincia, Integer canton);
    
    public DistribucionPolitica obtenerPorPaisProvinciaCantonDistrito(String pais, Integer provincia, Integer canton, Integer distrito);
    
    public Long contarDistritosPais(String pais);
    
    
}
