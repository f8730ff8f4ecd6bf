/*
 * Serves the ServicioProducto contract from a database through JPA named queries on the em entity
 * manager inherited from ServicioBase. Plain lookups return the query's Producto rows directly.
 * The Seleccion methods run a query and copy each row's id and nombre into a new list, and several
 * reuse a Producto method's query; obtenerVacunasFinca, for example, runs the same obtenerVacuna()
 * query as obtenerVacunas. Writes go through em.persist in guardar, or through ServicioBase for
 * actualizar and eliminar. As in ServicioProductoAPI, exceptions are recorded through util and
 * then turned into null or rethrown, depending on the method.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Producto;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import com.google.inject.persist.Transactional;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioProductoBD extends ServicioBase implements ServicioProducto {

    private static final Logger log = LoggerFactory.getLogger(ServicioProductoBD.class);

    @Inject
    private Util util;

    /**
     * The lookup runs as a list and its first element is taken, so no match gives null instead of
     * the NoResultException that getSingleResult throws; when several rows match, only the first
     * in query order is returned.
     */
    @Override
    public Producto obtenerPorId(Integer idProducto) {
        try {
            List<Producto> resultado = em.createNamedQuery("ServicioProducto.obtenerPorId()", Producto.class)
                                        .setParameter("idProducto", idProducto)
                                        .getResultList();
            
            if (resultado == null || resultado.isEmpty()) {
                return null;
            }

            return resultado.get(0);
        } catch (Exception ex) {
            util.guardarError(ex);

            return null;
        }
    }

    @Override
    public List<Producto> obtenerDesparasitantes(Integer idFinca) {
        try {
            return em.createNamedQuery("ServicioProducto.obtenerDesparasitantes()", Producto.class)
                    .setParameter("idFinca", idFinca)
                    .getResultList();
        } catch (Exception ex) {
            util.guardarError(ex);

            return null;
        }
    }

    @Override
    public List<Producto> obtenerMedicamentos(Integer idFinca) {
        try {
            return em.createNamedQuery("ServicioProducto.obtenerMedicamentos()", Producto.class)
                    .setParameter("idFinca", idFinca)
                    .getResultList();
        } catch (Exception ex) {
            util.guardarError(ex);

            return null;
        }
    }

    @Override
    public List<Seleccion> consultarSecados(Integer idFinca) {
        try {
            // The untyped createNamedQuery gives a raw list that is treated as Producto rows; if
            // the query selected anything else, getId would throw ClassCastException in the loop
            // and the catch would rethrow it as ServicioExcepcion.
            List<Producto> resultados = em.createNamedQuery("ServicioProducto.consultarSecados()")
                    .setParameter("idFinca", idFinca)
                    .getResultList();
            List<Seleccion> listaProductos = new ArrayList<>();
            resultados.forEach(resultado -> listaProductos.add(new Seleccion(resultado.getId(), resultado.getNombre())));

            return listaProductos;
        } catch (Exception ex) {
            util.guardarError(ex);

            throw new ServicioExcepcion("Ocurrió un error al ejecutar el método consultarSecados", ex);
        }
    }

    @Override
    public List<Seleccion> consultarSellador(Integer idFinca) {
        try {
            List<Producto> resultados = em.createNamedQuery("ServicioProducto.consultarSellador()")
                    .setParameter("idFinca", idFinca)
                    .getResultList();
            List<Seleccion> listaProductos = new ArrayList<>();
            // A Seleccion with a null id and the name DESCONOCIDO always comes first, ahead of the
            // query's rows; two rows give a three-entry list, and no rows still give this one
            // entry.
            listaProductos.add(new Seleccion(null, "DESCONOCIDO"));
            resultados.forEach(resultado -> listaProductos.add(new Seleccion(resultado.getId(), resultado.getNombre())));

            return listaProductos;
        } catch (Exception ex) {
            util.guardarError(ex);

            throw new ServicioExcepcion("Ocurrió un error al ejecutar el método consultarSellador", ex);
        }
    }

    @Override
    public List<Producto> obtenerVacunas(Integer idFinca) {
        try {
            // The named query is obtenerVacuna(), singular, and obtenerVacunasFinca uses the same
            // query.
            return em.createNamedQuery("ServicioProducto.obtenerVacuna()", Producto.class)
                    .setParameter("idFinca", idFinca)
                    .getResultList();
        } catch (Exception ex) {
            util.guardarError(ex);

            return null;
        }
    }

    @Override
    public List<Producto> obtenerMedicamentoNombre(String nombre) {
        try {
            // The finca is not a parameter of this method; it always comes from
            // EntradaDatos.FINCA.
            Integer idFinca = EntradaDatos.FINCA;

            return em.createNamedQuery("ServicioProducto.obtenerMedicamentoNombre()", Producto.class)
                    .setParameter("idFinca", idFinca)
                    .setParameter("nombre", nombre)
                    .getResultList();
        } catch (Exception ex) {
            util.guardarError(ex);

            return null;
        }
    }

    @Override
    public List<Producto> obtenerPorNombre(String nombre) {
        // This empty list is either replaced by the query result or dropped, because the catch
        // returns null.
        List<Producto> resultado= new ArrayList<>();

        try {
            resultado = em.createNamedQuery("ServicioProducto.obtenerPorNombre()", Producto.class)
                    .setParameter("idFinca", EntradaDatos.FINCA)
                    .setParameter("nombre", nombre)
                    .getResultList();

            return resultado;
        } catch (Exception ex) {
            util.guardarError(ex);

            return null;
        }
    }

    /**
     * Persists inside a Guice-managed transaction and returns the same instance it was given, now
     * managed by em; failures are logged with the product and rethrown as BeanException.
     */
    @Override
    @Transactional
    public Producto guardar(Producto producto) {
        try {
            em.persist(producto);

            return producto;
        } catch (Exception e) {
            log.error("ServicioProducto.guardarProducto({})", producto.toString(), e);
            throw new BeanException(e);
        }
    }

    @Override
    public List<Producto> obtenerTodosProductos(Integer idFinca) {
        try {
            return em.createNamedQuery("ServicioProducto.obtenerTodosProductos()", Producto.class)
                    .setParameter("idFinca", idFinca)
                    .getResultList();
        } catch (Exception ex) {
            util.guardarError(ex);

            return null;
        }
    }

    @Override
    public List<Seleccion> obtenerVacunasFinca(Integer idFinca) {
        try {
            List<Producto> resultados = em.createNamedQuery("ServicioProducto.obtenerVacuna()", Producto.class)
                    .setParameter("idFinca", idFinca)
                    .getResultList();
            List<Seleccion> listaVacunas = new ArrayList<>();
            resultados.forEach(producto -> listaVacunas.add(new Seleccion(producto.getId(), producto.getNombre())));

            return listaVacunas;
        } catch (Exception ex) {
            System.out.println(ex);

            util.guardarError(ex);

            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    @Override
    public List<Seleccion> obtenerDesparasitantesFinca(Integer idFinca) {
        try {
            List<Producto> resultados = em.createNamedQuery("ServicioProducto.obtenerDesparasitantes()", Producto.class)
                    .setParameter("idFinca", idFinca)
                    .getResultList();
            List<Seleccion> listaDesparasitantes = new ArrayList<>();
            resultados.forEach(producto -> listaDesparasitantes.add(new Seleccion(producto.getId(), producto.getNombre())));

            return listaDesparasitantes;
        } catch (Exception ex) {
            System.out.println(ex);

            util.guardarError(ex);

            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    @Override
    public List<Seleccion> obtenerMedicamentosFinca(Integer idFinca) {
        try {
            List<Producto> resultados = em.createNamedQuery("ServicioProducto.obtenerMedicamentos()", Producto.class)
                    .setParameter("idFinca", idFinca)
                    .getResultList();
            List<Seleccion> listaMedicamentos = new ArrayList<>();
            resultados.forEach(producto -> listaMedicamentos.add(new Seleccion(producto.getId(), producto.getNombre())));

            return listaMedicamentos;
        } catch (Exception ex) {
            util.guardarError(ex);

            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * With no rows the method returns null, because ultimaFecha starts as null.
     */
    @Override
    public Date obtenerUltimaFechaAplicacionProducto(Integer idFinca, Integer idProducto) {
        Date ultimaFecha= null;
        try {
            List<Date> resultados = em.createNamedQuery("ServicioProducto.obtenerUltimaFechaAplicacionProducto()")
                    .setParameter("idFinca", idFinca)
                    .setParameter("idProducto", idProducto)
                    .getResultList();
            new ArrayList<>();
            // Each row overwrites ultimaFecha, so the result is the last row in query order; for
            // the rows d1, d2, d3 the method returns d3.
            for (Date obj: resultados) {
                ultimaFecha= obj;
            }

            return ultimaFecha;
        } catch (Exception ex) {
            System.out.println(ex);

            util.guardarError(ex);

            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Delegates to ServicioBase.actualizar and casts the result to Producto; any failure,
     * including a result of another type, is printed and rethrown as BeanException instead of
     * being recorded through util.
     */
    @Override
    public Producto actualizar(Object object) {
        try {
            Producto producto= (Producto) super.actualizar(object);

            return producto;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new BeanException(ex);
        }
    }

    @Override
    @Transactional
    public Boolean eliminar(Object object) {
        try {
            super.eliminar(object);

            return true;
        } catch (Exception ex) {
            util.guardarError(ex);

            throw new ServicioExcepcion("Ocurrió un error eliminando Producto", ex);
        }
    }
}
