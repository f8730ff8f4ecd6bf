/*
 * Reads, saves, updates and deletes Producto entities with JPA named queries run on the entity
 * manager em inherited from ServicioBase. Most lookups filter by a finca id that is either passed
 * in or taken from EntradaDatos.FINCA. Some methods return the Producto rows as they come. The
 * *Finca variants, consultarSecados and consultarSellador turn each row into a Seleccion of id and
 * name. Every query method that fails prints the trace, takes a snapshot of this object's field
 * values and opens the email window through ventanaUtil; afterwards some return null and others
 * throw ServicioExcepcion, so callers must handle both, while guardar and actualizar skip the
 * window and wrap failures in BeanException.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Producto;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.persist.Transactional;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.persistence.Query;
import javax.persistence.TypedQuery;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Servicio Producto.
 */
public class ServicioProductoBD extends ServicioBase implements ServicioProducto {

    /**
     * Used only by guardar, to record persist failures together with the entity text.
     */
    private static final Logger                 log           = LoggerFactory.getLogger(ServicioProductoBD.class);

    /**
     * Opens the error-report window from every catch block in this class except those of guardar
     * and actualizar.
     */
    @Inject
    private VentanaUtil ventanaUtil;

    @Inject
    private Util        util;

    /**
     * Runs the obtenerPorId named query and keeps only the first row of the list, so if several
     * rows ever matched the id the rest would be dropped.
     */
    @Override
    public Producto obtenerPorId(Integer idProducto) {
        // Declaración de la variable de retorno
        Producto producto = null;
        try {
            // Declaración de la consulta
            TypedQuery<Producto> query = em.createNamedQuery("ServicioProducto.obtenerPorId()", Producto.class).setParameter("idProducto", idProducto);
            // Invocación del método y asignación en la variable de retorno
            List<Producto> resultado = query.getResultList();
            // An empty result gives null, the same value returned after a failure, so a caller
            // cannot tell "not found" from an error by the return value alone.
            if (resultado == null || resultado.isEmpty()) {
                return null;
            }
            producto = resultado.get(0);
        } catch (Exception ex) {
            // Catch pattern repeated through the class: print the trace, map each declared field
            // name to String.valueOf of its value (a read that throws leaves that field out, a
            // null value becomes the text "null"), then open the
            // EnviarCorreoElectronicoControlador window with the exception under EXCEPCION and the
            // map under VARIABLES.
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            // getDeclaredFields on the runtime class returns only fields declared on that class,
            // so inherited ones such as em are not part of the snapshot.
            List<Field> declaredFields = Arrays.asList(this.getClass().getDeclaredFields());
            declaredFields.forEach(a -> {
                try {
                    variables.put(a.getName(), String.valueOf(a.get(this)));
                } catch (Exception ex2) {}
            });
            // The double-brace initializer is an anonymous HashMap subclass; ex and variables can
            // be used inside it because both are effectively final.
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {

                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            // The caller receives null once the window has been requested, not an exception.
            return null;
        }
        return producto;
    }

    /**
     * Returns the rows of the obtenerDesparasitantes named query for the finca, or null on
     * failure; obtenerDesparasitantesFinca runs the same query but returns Seleccion items and
     * throws instead.
     */
    @Override
    public List<Producto> obtenerDesparasitantes(Integer idFinca) {
        // Declaración de la variable de retorno
        List<Producto> listaDesparasitantes = null;
        try {
            // Declaración de la consulta
            TypedQuery<Producto> query = em.createNamedQuery("ServicioProducto.obtenerDesparasitantes()", Producto.class).setParameter("idFinca", idFinca);
            // Invocación del método y asignación en la variable de retorno
            listaDesparasitantes = query.getResultList();
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            List<Field> declaredFields = Arrays.asList(this.getClass().getDeclaredFields());
            declaredFields.forEach(a -> {
                try {
                    variables.put(a.getName(), String.valueOf(a.get(this)));
                } catch (Exception ex2) {}
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {

                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            return null;
        }
        return listaDesparasitantes;
    }

    /**
     * Same flow as obtenerDesparasitantes over the obtenerMedicamentos named query, which
     * obtenerMedicamentosFinca also uses.
     */
    @Override
    public List<Producto> obtenerMedicamentos(Integer idFinca) {
        List<Producto> listaMedicamentos = null;
        try {
            TypedQuery<Producto> query = em.createNamedQuery("ServicioProducto.obtenerMedicamentos()", Producto.class).setParameter("idFinca", idFinca);
            listaMedicamentos = query.getResultList();
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            List<Field> declaredFields = Arrays.asList(this.getClass().getDeclaredFields());
            declaredFields.forEach(a -> {
                try {
                    variables.put(a.getName(), String.valueOf(a.get(this)));
                } catch (Exception ex2) {}
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {

                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            return null;
        }
        return listaMedicamentos;
    }

    /**
     * Maps each row of the consultarSecados query to a Seleccion of id and nombre, keeping the
     * query's order; on failure it shows the window and throws, so it never returns null.
     */
    @Override
    public List<Seleccion> consultarSecados(Integer idFinca) {
        // Only feeds the ServicioExcepcion message, e.g. "Ocurrió un error al ejecutar el método
        // consultarSecados".
        final String metodo = "consultarSecados";
        try {
            Query query = em.createNamedQuery("ServicioProducto.consultarSecados()").setParameter("idFinca", idFinca);
            // The untyped Query returns a raw list assigned without a check; a row that is not a
            // Producto would raise ClassCastException inside the forEach, which the catch turns
            // into ServicioExcepcion.
            List<Producto> resultados = query.getResultList();
            List<Seleccion> listaProductos = new ArrayList<Seleccion>();
            resultados.forEach(resultado -> {
                listaProductos.add(new Seleccion(resultado.getId(), resultado.getNombre()));
            });
            return listaProductos;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            List<Field> declaredFields = Arrays.asList(this.getClass().getDeclaredFields());
            declaredFields.forEach(a -> {
                try {
                    variables.put(a.getName(), String.valueOf(a.get(this)));
                } catch (Exception ex2) {}
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {

                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            throw new ServicioExcepcion("Ocurrió un error al ejecutar el método " + metodo, ex);
        }
    }

    /**
     * Same flow as consultarSecados over the consultarSellador query, with one extra entry in
     * front.
     */
    @Override
    public List<Seleccion> consultarSellador(Integer idFinca) {
        final String metodo = "consultarSellador";
        try {
            Query query = em.createNamedQuery("ServicioProducto.consultarSellador()").setParameter("idFinca", idFinca);
            List<Producto> resultados = query.getResultList();
            List<Seleccion> listaProductos = new ArrayList<Seleccion>();
            // This entry, with a null id and the label DESCONOCIDO, is always added first, so a
            // successful call never returns an empty list: two matching products give three
            // entries, DESCONOCIDO first.
            listaProductos.add(new Seleccion(null, "DESCONOCIDO"));
            resultados.forEach(resultado -> {
                listaProductos.add(new Seleccion(resultado.getId(), resultado.getNombre()));
            });
            return listaProductos;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            List<Field> declaredFields = Arrays.asList(this.getClass().getDeclaredFields());
            declaredFields.forEach(a -> {
                try {
                    variables.put(a.getName(), String.valueOf(a.get(this)));
                } catch (Exception ex2) {}
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {

                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            throw new ServicioExcepcion("Ocurrió un error al ejecutar el método " + metodo, ex);
        }
    }

    /**
     * Runs the singular named query obtenerVacuna(), the same one obtenerVacunasFinca uses, and
     * returns the raw Producto rows, or null on failure.
     */
    @Override
    public List<Producto> obtenerVacunas(Integer idFinca) {
        List<Producto> listaVacunas = null;
        try {
            TypedQuery<Producto> query = em.createNamedQuery("ServicioProducto.obtenerVacuna()", Producto.class).setParameter("idFinca", idFinca);
            listaVacunas = query.getResultList();
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            List<Field> declaredFields = Arrays.asList(this.getClass().getDeclaredFields());
            declaredFields.forEach(a -> {
                try {
                    variables.put(a.getName(), String.valueOf(a.get(this)));
                } catch (Exception ex2) {}
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {

                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            return null;
        }
        return listaVacunas;
    }

    /**
     * There is no finca parameter, so the finca always comes from the constant EntradaDatos.FINCA.
     */
    @Override
    public List<Producto> obtenerMedicamentoNombre(String nombre) {
        List<Producto> listaMedicamentos = null;
        try {
            Integer idFinca = EntradaDatos.FINCA;
            // nombre is bound as given, so any partial or case-insensitive match depends on how
            // the named query compares it.
            TypedQuery<Producto> query = em.createNamedQuery("ServicioProducto.obtenerMedicamentoNombre()", Producto.class).setParameter("idFinca", idFinca).setParameter("nombre", nombre);
            listaMedicamentos = query.getResultList();
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            List<Field> declaredFields = Arrays.asList(this.getClass().getDeclaredFields());
            declaredFields.forEach(a -> {
                try {
                    variables.put(a.getName(), String.valueOf(a.get(this)));
                } catch (Exception ex2) {}
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {

                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            return null;
        }
        return listaMedicamentos;
    }

    /**
     * Also filtered by EntradaDatos.FINCA; the query's list replaces the empty list assigned
     * first.
     */
    @Override
    public List<Producto> obtenerPorNombre(String nombre) {
        List<Producto> resultado = new ArrayList<Producto>();
        try {
            TypedQuery<Producto> query = em.createNamedQuery("ServicioProducto.obtenerPorNombre()", Producto.class)
                    .setParameter("idFinca", EntradaDatos.FINCA)
                    .setParameter("nombre", nombre);
            resultado = query.getResultList();
            return resultado;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            List<Field> declaredFields = Arrays.asList(this.getClass().getDeclaredFields());
            declaredFields.forEach(a -> {
                try {
                    variables.put(a.getName(), String.valueOf(a.get(this)));
                } catch (Exception ex2) {}
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {

                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            // On failure null is returned, not the empty list assigned at the start.
            return null;
        }
    }

    @Override
    @Transactional
    public Producto guardar(Producto producto) {
        try {
            em.persist(producto);
        } catch (Exception e) {
            // Logs the entity's toString and rethrows as BeanException; no error window is shown
            // on this path.
            log.error("ServicioProducto.guardarProducto({})", producto.toString(), e);
            throw new BeanException(e);
        }
        return producto;
    }

    /**
     * Returns every product of the finca from the obtenerTodosProductos query, or null on failure.
     */
    @Override
    public List<Producto> obtenerTodosProductos(Integer idFinca) {
        List<Producto> resultado = null;
        try {
            TypedQuery<Producto> query = em.createNamedQuery("ServicioProducto.obtenerTodosProductos()", Producto.class).setParameter("idFinca", idFinca);
            resultado = query.getResultList();
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            List<Field> declaredFields = Arrays.asList(this.getClass().getDeclaredFields());
            declaredFields.forEach(a -> {
                try {
                    variables.put(a.getName(), String.valueOf(a.get(this)));
                } catch (Exception ex2) {}
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {

                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            return null;
        }
        return resultado;
    }

    /**
     * Seleccion form of obtenerVacunas: same named query, each row reduced to id and nombre, and
     * ServicioExcepcion thrown on failure instead of null returned.
     */
    @Override
    public List<Seleccion> obtenerVacunasFinca(Integer idFinca) {
        try {
            TypedQuery<Producto> query = em.createNamedQuery("ServicioProducto.obtenerVacuna()", Producto.class).setParameter("idFinca", idFinca);
            List<Producto> resultados = query.getResultList();
            List<Seleccion> listaVacunas = new ArrayList<Seleccion>();
            resultados.forEach(producto -> {
                listaVacunas.add(new Seleccion(producto.getId(), producto.getNombre()));
            });
            return listaVacunas;
        } catch (Exception ex) {
            System.out.println(ex);
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            List<Field> declaredFields = Arrays.asList(this.getClass().getDeclaredFields());
            declaredFields.forEach(a -> {
                try {
                    variables.put(a.getName(), String.valueOf(a.get(this)));
                } catch (Exception ex2) {}
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {

                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Seleccion form of obtenerDesparasitantes, built the same way as obtenerVacunasFinca.
     */
    @Override
    public List<Seleccion> obtenerDesparasitantesFinca(Integer idFinca) {
        try {
            TypedQuery<Producto> query = em.createNamedQuery("ServicioProducto.obtenerDesparasitantes()", Producto.class).setParameter("idFinca", idFinca);
            List<Producto> resultados = query.getResultList();
            List<Seleccion> listaDesparasitantes = new ArrayList<Seleccion>();
            resultados.forEach(producto -> {
                listaDesparasitantes.add(new Seleccion(producto.getId(), producto.getNombre()));
            });
            return listaDesparasitantes;
        } catch (Exception ex) {
            System.out.println(ex);
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            List<Field> declaredFields = Arrays.asList(this.getClass().getDeclaredFields());
            declaredFields.forEach(a -> {
                try {
                    variables.put(a.getName(), String.valueOf(a.get(this)));
                } catch (Exception ex2) {}
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {

                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Seleccion form of obtenerMedicamentos; a failure throws ServicioExcepcion after the window,
     * like the other *Finca methods.
     */
    @Override
    public List<Seleccion> obtenerMedicamentosFinca(Integer idFinca) {
        try {
            TypedQuery<Producto> query = em.createNamedQuery("ServicioProducto.obtenerMedicamentos()", Producto.class).setParameter("idFinca", idFinca);
            List<Producto> resultados = query.getResultList();
            List<Seleccion> listaMedicamentos = new ArrayList<Seleccion>();
            resultados.forEach(producto -> {
                listaMedicamentos.add(new Seleccion(producto.getId(), producto.getNombre()));
            });
            return listaMedicamentos;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            List<Field> declaredFields = Arrays.asList(this.getClass().getDeclaredFields());
            declaredFields.forEach(a -> {
                try {
                    variables.put(a.getName(), String.valueOf(a.get(this)));
                } catch (Exception ex2) {}
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {

                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * When the query returns no rows, the result is null, because ultimaFecha starts as null.
     * Otherwise the last element is returned. For example, rows [1 Mar, 5 Mar] give
     * 5 Mar, so "latest" holds only if the named query sorts ascending.
     */
    @Override
    public Date obtenerUltimaFechaAplicacionProducto(Integer idFinca, Integer idProducto) {
        Date ultimaFecha = null;
        try {
            Query query =
                            em.createNamedQuery("ServicioProducto.obtenerUltimaFechaAplicacionProducto()").setParameter("idFinca", idFinca).setParameter("idProducto", idProducto);
            // The named query is expected to yield Date values; the raw list is assigned without a
            // check.
            List<Date> resultados = query.getResultList();
            List<Seleccion> listaSecados = new ArrayList<Seleccion>();
            // Se conserva la última fecha devuelta por la consulta
            for (Date obj : resultados) {
                ultimaFecha = obj;
            }
        } catch (Exception ex) {
            System.out.println(ex);
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            List<Field> declaredFields = Arrays.asList(this.getClass().getDeclaredFields());
            declaredFields.forEach(a -> {
                try {
                    variables.put(a.getName(), String.valueOf(a.get(this)));
                } catch (Exception ex2) {}
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {

                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            // Because a failure throws here, a null return from this method means only that the
            // query found no rows.
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
        return ultimaFecha;
    }

    /**
     * Delegates to ServicioBase.actualizar and casts the result to Producto; any failure,
     * including a result of another type, is printed and rethrown as BeanException without the
     * window.
     */
    @Override
    public Producto actualizar(Object object) {
        Producto producto = null;
        try {
            producto = (Producto) super.actualizar(object);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new BeanException(ex);
        }
        return producto;
    }

    /**
     * Returns true once ServicioBase.eliminar completes and never returns false: every failure
     * opens the window and throws ServicioExcepcion.
     */
    @Override
    @Transactional
    public Boolean eliminar(Object object) {
        try {
            super.eliminar(object);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            List<Field> declaredFields = Arrays.asList(this.getClass().getDeclaredFields());
            declaredFields.forEach(a -> {
                try {
                    variables.put(a.getName(), String.valueOf(a.get(this)));
                } catch (Exception ex2) {}
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {

                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            throw new ServicioExcepcion("Ocurrió un error eliminando Producto", ex);
        }
    }

}
