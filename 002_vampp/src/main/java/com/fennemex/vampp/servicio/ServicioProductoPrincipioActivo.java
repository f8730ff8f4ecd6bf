package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.ProductoPrincipioActivo;
import com.google.inject.persist.Transactional;

import java.util.List;

/**
 * Servicio Producto Principio Activo.
 */
public interface ServicioProductoPrincipioActivo {

    /**
     * @param idProducto Identificador de Producto.
     * @return Lista de ProductoPrincipioActivo.
     */
    List<ProductoPrincipioActivo> obtenerPorProducto(Integer idProducto);

    /**
     * Trunca la información de la tabla ProductoPrincipioActivo
     */
    @Transactional
    void truncarTabla();

    /**
     * Guarda un ProductoPrincipioActivo.
     * 
     * @param object
     * @return ProductoPrincipioActivo
     */
    @Transactional
    ProductoPrincipioActivo guardar(Object object);

}
