/*
 * Contract for the product catalog. It covers lookups by id and by name, category lists such as
 * vaccines, dewormers and medicines returned as entities or as Seleccion entries, and
 * transactional save and delete.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.CatalogoProductos;
import com.fennemex.vampp.modelo.Seleccion;
import com.google.inject.persist.Transactional;

import java.util.List;

/**
 * Acceso a datos del catalogo de productos
 */
public interface ServicioCatalogoProductos {
    public CatalogoProductos obtenerPorId(Integer idProducto);
    public List<CatalogoProductos> obtenerDesparasitantes();
    public List<CatalogoProductos> obtenerMedicamentos();
    public List<Seleccion> consultarSecados();
    public List<Seleccion> consultarSellador();
    public List<CatalogoProductos> obtenerVacunas();
    public List<CatalogoProductos> obtenerMedicamentoNombre(String nombre);
    public List<CatalogoProductos> obtenerPorNombre(String nombre);
    /**
     * Save takes the typed entity and delete takes an id, unlike the Object arguments used by the
     * calculation services.
     */
    @Transactional public CatalogoProductos guardar(CatalogoProductos catalogoProductos);
    @Transactional public Boolean eliminar(Integer idCatalogoProductos);
    public List<CatalogoProductos> obtenerTodos();
    public List<Seleccion> consultarVacunas();
    public List<Seleccion> consultarDesparasitantes();
    public List<Seleccion> consultarMedicamentos();

}
