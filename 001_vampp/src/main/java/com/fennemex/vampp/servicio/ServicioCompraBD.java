/*
 * Implements ServicioCompra directly against the database through the EntityManager em inherited
 * from ServicioBase. Writes use persist, merge or bulk named-query updates inside Guice-persist
 * transactions. Reads either load Compra entities or map raw Object[] rows by column position into
 * Compra or CompraHistoriaModelo. Every exception is recorded with util.guardarError and rethrown
 * as ServicioExcepcion, so unlike ServicioCompraAPI no method here swallows a failure.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Compra;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.CompraHistoriaModelo;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import com.google.inject.persist.Transactional;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioCompraBD extends ServicioBase implements ServicioCompra {

    private final static Logger log = LoggerFactory.getLogger(ServicioCompraBD.class);
    
    @Inject
    private Util util;

    @Override
    @Transactional
    public Compra guardar(Compra compra) {
        try {
            // flush sends the insert immediately, so database errors such as constraint violations
            // are raised inside this try and wrapped here, not at commit.
            em.persist(compra);
            em.flush();
            return compra;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error al guardar compra", ex);
        }
    }
    
    @Override
    @Transactional
    public Compra actualizar(Compra compra) {
        try {
            // merge returns a managed copy, which is discarded here; the caller gets back the same
            // detached object it passed in.
            em.merge(compra);
            return compra;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error al guardar compra", ex);
        }
    }

    @Override
    public Compra obtenerPorId(Integer idCompra) {
        try {
            Compra resultado = em.createNamedQuery("ServicioCompra.obtenerPorId()", Compra.class)
                  .setParameter("idCompra", idCompra)
                  .getSingleResult();
            return resultado;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error al obtener compra.", ex);
        }
    }

    @Override
    public CompraHistoriaModelo obtenerPorIdCompra(Integer idCompra) {
        // Created before the query but returned only when a row exists; an empty result gives
        // null.
        CompraHistoriaModelo compra = new CompraHistoriaModelo();
        try {
            List<Object[]> resultados = em.createNamedQuery("ServicioCompra.obtenerPorIdCompra()")
                    .setParameter("idCompra", idCompra).getResultList();
            if (resultados.isEmpty()) return null;

            // Only the first row is mapped, and each index must follow the select order of the
            // named query; for example, o[3] is read as the date and o[7] as the comercio name.
            Object[] o = resultados.get(0);
            compra.setId(Util.convertirAInteger(o[0]));
            compra.setIdAnimal(Util.convertirAInteger(o[1]));
            compra.setFecha(Util.convertirADate(o[3]));
            compra.setPeso(Util.convertirADouble(o[4]));
            compra.setPrecio(Util.convertirADouble(o[5]));
            compra.setIdComercio(Util.convertirAInteger(o[6]));
            compra.setComercio(Util.convertirAString(o[7]));
            compra.setComentario(Util.convertirAString(o[8]));
            return compra;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public List<Integer> obtenerComprasFinca(Integer idFinca){
        try {
            List<Integer> result = em.createNamedQuery("ServicioCompra.obtenerComprasFinca()")
                   .setParameter("idFinca", idFinca).getResultList();
            // No compras give null, not an empty list.
            if (result.isEmpty()) {
            	return null;
    	    }
    	    return result;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error en consulta obtenerComprasFinca()", ex);
        }
    }
    
    @Override
    @Transactional
    public Boolean eliminar(Integer idCompra){
        Integer totalBorradas = 0;
        try {
            totalBorradas = em.createNamedQuery("ServicioCompra.eliminarCompra()")
                    .setParameter("idCompra", idCompra)
                    .executeUpdate();
            // executeUpdate returns the number of rows removed, so 1 gives true, and 0, for an id
            // that does not exist, gives false.
            return totalBorradas>0;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error borrando compras", ex);
        }
    } 
 
    @Override
    @Transactional
    public Integer eliminarComprasFinca(Integer idFinca){
        Integer totalBorradas = 0;
        try {
            totalBorradas = em.createNamedQuery("ServicioCompra.eliminarComprasFinca()") 
                   .setParameter("idFinca", idFinca)
                   .executeUpdate();
            // The bulk update bypasses the persistence context, so Compra entities already loaded
            // by em are not marked as removed.
            return totalBorradas;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error borrando compras", ex);
        }
    }   
 
    @Override
    public List<Compra> obtenerPorFinca(Integer idFinca) {
        List<Compra> resultado = new ArrayList<>();
        try {
            List<Object[]> results = em.createNamedQuery("ServicioCompra.obtenerPorFinca()")
                    .setParameter("idFinca", idFinca)
                    .getResultList();
            // No rows give null, not an empty list.
            if (results.isEmpty()) return null;

            for (Object[] o : results) {
                // Each Compra is built with new from six columns, so em does not manage it and
                // changes to it are not written back.
                Compra compra = new Compra();
                compra.setId(Util.convertirAInteger(o[0]));
                compra.setComentario(Util.convertirAString(o[1]));
                compra.setFecha(Util.convertirADate(o[2]));
                compra.setPeso(Util.convertirAInteger(o[3]));
                compra.setPrecio(Util.convertirADouble(o[4]));
                compra.setIdComercio(Util.convertirAInteger(o[5]));
                resultado.add(compra);
            }
            return resultado;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un erro ejecutando consulta obtenerPorFinca()", ex);
        }
    }    
    
    
}
