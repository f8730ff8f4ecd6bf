/*
 * Declares the Compra operations: save, update, lookups by id or finca, and deletes. Each write
 * and delete carries Guice persist's @Transactional marker.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Compra;
import com.fennemex.vampp.modelo.CompraHistoriaModelo;
import com.google.inject.persist.Transactional;

import java.util.List;

public interface ServicioCompra {

    @Transactional
    Compra guardar(Compra compra);

    @Transactional
    Compra actualizar(Compra compra);

    Compra obtenerPorId(Integer idCompra);

    CompraHistoriaModelo obtenerPorIdCompra(Integer idCompra);

    List<Integer> obtenerComprasFinca(Integer idFinca);

    @Transactional
    Integer eliminarComprasFinca(Integer idFinca);

    @Transactional
    Boolean eliminar(Integer idCompra);

    List<Compra> obtenerPorFinca(Integer idFinca);
}
