/*
 * Looks up, saves, merges and deletes Madres records through JPA named queries run on the entity
 * manager em inherited from ServicioBase. Single-row lookups use only the first row of the result,
 * or return null when there is none. List lookups also turn an empty result into null, so callers
 * must check for null rather than for an empty list. Writes run inside Guice Persist transactions.
 * Most methods handle a failure the same way: print the stack trace, read this object's field
 * values by reflection, open the "Enviar Correo Electrónico" window with the exception and those
 * values, then throw ServicioExcepcion; guardar, obtenerPorIdMadre, eliminar, obtenerPorFinca and
 * obtenerConIdAnimal depart from that pattern as noted on each.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Madres;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.MadresModelo;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.persist.Transactional;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementación de ServicioMadres para la Base de Datos.
 */

public class ServicioMadresBD extends ServicioBase implements ServicioMadres
{
    /**
     * Only guardar uses this logger; the other methods report failures through printStackTrace and
     * the error window.
     */
    private static final Logger log = LoggerFactory.getLogger(ServicioMadresBD.class);

    /**
     * Injected by Guice and used only in the catch blocks, to open the error-report window that
     * receives the exception and the captured field values.
     */
    @Inject private VentanaUtil ventanaUtil;

    /**
     * Finds a mother by primary key with "ServicioMadres.obtenerPorId()". Using getResultList
     * instead of getSingleResult means no match yields null rather than a NoResultException.
     */
    @Override
    public Madres obtener(Integer id)
    {
        try
        {
            List<Madres> result = em.createNamedQuery("ServicioMadres.obtenerPorId()")
                                     .setParameter("id", id).getResultList();

            // If several rows match, only the first is used, in whatever order the query returns
            // them.
            if(result.isEmpty()) return null;
            else return result.get(0);
        }
        catch(Exception ex)
        {
            // The trace is printed first, so it is kept even if building the map or opening the
            // window fails afterwards.
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<>();
            // Records the name and String.valueOf(value) of each field declared directly on the
            // runtime class of this object. Inherited fields are not included, and a field whose
            // read throws is skipped silently, so the map may be partial.
            Arrays.asList(this.getClass().getDeclaredFields())
                    .forEach(a -> {
                        try {
                            variables.put(a.getName(), String.valueOf(a.get(this)));
                        } catch (Exception e) {}
                    });

            // Double-brace initialisation builds an anonymous HashMap subclass that carries the
            // exception under "EXCEPCION" and the field map under "VARIABLES" to the window.
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});

            // Thrown after the window call returns, with the original exception as cause, so
            // callers still see the failure.
            throw new ServicioExcepcion("Ocurrió un error obteniendo madre", ex);
        }
    }

    /**
     * Same lookup and failure handling as obtener, keyed on idAnimal through
     * "ServicioMadres.obtenerPorIdAnimal()".
     */
    @Override
    public Madres obtenerPorIdAnimal(Integer idAnimal)
    {
        try
        {
            List<Madres> result = em.createNamedQuery("ServicioMadres.obtenerPorIdAnimal()")
                                     .setParameter("idAnimal", idAnimal).getResultList();

            if(result.isEmpty()) return null;
            else return result.get(0);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields())
                    .forEach(a -> {
                        try {
                            variables.put(a.getName(), String.valueOf(a.get(this)));
                        } catch (Exception e) {}
                    });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});

            throw new ServicioExcepcion("Ocurrió un error obteniendo madre", ex);
        }
    }

    /**
     * Builds a MadresModelo from a raw Object[] row of "ServicioMadres.obtenerPorIdMadre()" and
     * returns null when there is no row. Failures here are only printed and rethrown as
     * ServicioExcepcion, without the error window.
     */
    @Override
    public MadresModelo obtenerPorIdMadre(Integer idMadre)
    {
        // Created before the query runs, but a missing row returns null rather than this empty
        // model.
        MadresModelo madres = new MadresModelo();

        try
        {
            List<Object[]> resultados = em.createNamedQuery("ServicioMadres.obtenerPorIdMadre()")
                                         .setParameter("idMadre", idMadre)
                                         .getResultList();

            if(resultados.isEmpty()) return null;
            else
            {
                // Column positions are fixed: 0 id, 1 idAnimal, 2 and 3 two candidate codes, 4
                // nombre, 5 pais, 6 idFinca, 7 idEmbrion, 8 padreEmbrion. Changing the query's
                // select order means changing these indexes too.
                Object[] o = resultados.get(0);

                madres.setId(Util.convertirAInteger(o[0]));
                madres.setIdAnimal(Util.convertirAInteger(o[1]));
                String codigo = Util.convertirAString(o[2]);
                String codigoAnimal = Util.convertirAString(o[3]);
                // Index 3 wins when it is non-null, otherwise index 2 is used. For example,
                // o[2]="M1" and o[3]=null set "M1" here.
                madres.setCodigo(codigoAnimal!=null ? codigoAnimal : codigo);
                madres.setNombre(Util.convertirAString(o[4]));
                madres.setPais(Util.convertirAString(o[5]));
                madres.setIdFinca(Util.convertirAInteger(o[6]));
                madres.setIdEmbrion(Util.convertirAInteger(o[7]));
                // A non-null index 8 replaces the code chosen above. Continuing the example,
                // o[8]="E7" makes the final code "E7".
                String padreEmbrion = Util.convertirAString(o[8]);
                if(padreEmbrion!=null)
                    madres.setCodigo(padreEmbrion);

                return madres;
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * Same lookup and failure handling, keyed on idEmbrion through
     * "ServicioMadres.obtenerPorIdEmbrion()".
     */
    @Override
    public Madres obtenerPorIdEmbrion(Integer idEmbrion)
    {
        try
        {
            List<Madres> result = em.createNamedQuery("ServicioMadres.obtenerPorIdEmbrion()")
                                     .setParameter("idEmbrion", idEmbrion).getResultList();

            if(result.isEmpty()) return null;
            else return result.get(0);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields())
                    .forEach(a -> {
                        try {
                            variables.put(a.getName(), String.valueOf(a.get(this)));
                        } catch (Exception e) {}
                    });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});

            throw new ServicioExcepcion("Ocurrió un error obteniendo madre", ex);
        }
    }

    /**
     * Binds both codigo and idFinca to "ServicioMadres.obtenerPorCodigo()" and returns the first
     * match or null.
     */
    @Override
    public Madres obtenerPorCodigo(String codigo, Integer idFinca)
    {
        try
        {
            List<Madres> result = em.createNamedQuery("ServicioMadres.obtenerPorCodigo()")
                                     .setParameter("codigo", codigo).setParameter("idFinca", idFinca).getResultList();

            if(result.isEmpty()) return null;
            else return result.get(0);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields())
                    .forEach(a -> {
                        try {
                            variables.put(a.getName(), String.valueOf(a.get(this)));
                        } catch (Exception e) {}
                    });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});

            throw new ServicioExcepcion("Ocurrió un error obteniendo madre", ex);
        }
    }

    /**
     * Binds idAnimal and idEmbrion together and returns the first matching row or null.
     */
    @Override
    public Madres obtenerPorIdAnimalEmbrion(Integer idAnimal, Integer idEmbrion)
    {
        try
        {
            List<Madres> result = em.createNamedQuery("ServicioMadres.obtenerPorIdAnimalEmbrion()")
                                     .setParameter("idAnimal", idAnimal).setParameter("idEmbrion",idEmbrion).getResultList();

            if(result.isEmpty()) return null;
            else return result.get(0);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields())
                    .forEach(a -> {
                        try {
                            variables.put(a.getName(), String.valueOf(a.get(this)));
                        } catch (Exception e) {}
                    });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});

            throw new ServicioExcepcion("Ocurrió un error obteniendo madre", ex);
        }
    }

    /**
     * Persists a new record in a transaction and returns the same instance, now managed. Unlike
     * most methods here, it logs through SLF4J and throws BeanException, with no error window.
     */
    @Override
    @Transactional
    public Madres guardar(Madres madres)
    {
        try
        {
            // persist may defer the insert until flush or commit, so some database errors can
            // surface when the transaction ends, outside this catch block.
            em.persist(madres);
            return madres;
        }
        catch(Exception e)
        {
            log.error("ServicioMadres.guardarMadres({})", madres.toString(), e);
            throw new BeanException(e);
        }
    }

    /**
     * Merges a possibly detached entity and returns the managed copy that merge produces. Callers
     * should keep the returned object, since merge does not make the argument itself managed.
     */
    @Override
    @Transactional
    public Madres actualizar(Madres madres)
    {
        Madres madresActualizada = null;

        try
        {
            madresActualizada = em.merge(madres);

            return madresActualizada;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields())
                    .forEach(a -> {
                        try {
                            variables.put(a.getName(), String.valueOf(a.get(this)));
                        } catch (Exception e) {}
                    });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});

            throw new ServicioExcepcion("Ocurrió un error guardando el servicio", ex);
        }
    }

    /**
     * Deletes one mother by id through a bulk update query. It returns true when the query reports
     * at least one affected row, and false when none matched.
     */
    @Override
    @Transactional
    public Boolean eliminar(Integer id)
    {
        try
        {
            // Bulk executeUpdate bypasses the persistence context, so Madres entities already
            // loaded in em do not reflect this delete.
            Integer totalRegistros = em.createNamedQuery("ServicioMadres.eliminarMadres()")
                                        .setParameter("id", id).executeUpdate();

            // For example, 1 affected row gives true and 0 gives false.
            return totalRegistros>0;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields())
                    .forEach(a -> {
                        try {
                            variables.put(a.getName(), String.valueOf(a.get(this)));
                        } catch (Exception e) {}
                    });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});

            // On failure this method returns null after the window instead of throwing, so the
            // Boolean has three states and unboxing it directly throws NullPointerException.
            return null;
        }
    }

    /**
     * Returns the Integer values selected by "ServicioMadres.obtenerMadresFinca()" for one finca;
     * the untyped query result is assigned to List<Integer>.
     */
    @Override
    public List<Integer> obtenerMadresFinca(Integer idFinca)
    {
        try
        {
            List<Integer> result = em.createNamedQuery("ServicioMadres.obtenerMadresFinca()")
                                     .setParameter("idFinca", idFinca).getResultList();

            // An empty list becomes null, so null means no rows; failures throw instead.
            if(result.isEmpty()) return null;
            else return result;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields())
                    .forEach(a -> {
                        try {
                            variables.put(a.getName(), String.valueOf(a.get(this)));
                        } catch (Exception e) {}
                    });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});

            throw new ServicioExcepcion("Ocurrió un error obteniendo madre", ex);
        }
    }

    /**
     * Bulk-deletes every row the query matches for the finca and returns the count removed, which
     * is 0 when none matched.
     */
    @Override
    @Transactional
    public Integer eliminarMadresFinca(Integer idFinca)
    {
        // The initial 0 is never returned: the try returns the update count and the catch throws.
        Integer totalBorradas = 0;

        try
        {
            totalBorradas = em.createNamedQuery("ServicioMadres.eliminarMadresFinca()")
                               .setParameter("idFinca", idFinca).executeUpdate();

            return totalBorradas;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields())
                    .forEach(a -> {
                        try {
                            variables.put(a.getName(), String.valueOf(a.get(this)));
                        } catch (Exception e) {}
                    });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});

            throw new ServicioExcepcion("Ocurrió un error borrando madre", ex);
        }
    }

    /**
     * Typed query returning Madres entities for a finca. The preallocated ArrayList is replaced by
     * the query result, and an empty result becomes null.
     */
    @Override
    public List<Madres> obtenerPorFinca(Integer idFinca)
    {
        List<Madres> resultado = new ArrayList<>();

        try
        {
            resultado = em.createNamedQuery("ServicioMadres.obtenerPorFinca()", Madres.class)
                          .setParameter("idFinca",idFinca).getResultList();

            if(resultado.isEmpty()) return null;
            else return resultado;
        }
        catch(Exception ex)
        {
            // Failures here skip the error window; the trace is only printed before being wrapped.
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * Same flow as obtenerPorFinca with "ServicioMadres.obtenerConIdAnimal()", also keyed on
     * idFinca, returning null when empty and throwing ServicioExcepcion without the window.
     */
    @Override
    public List<Madres> obtenerConIdAnimal(Integer idFinca)
    {
        List<Madres> resultado = new ArrayList<>();

        try
        {
            resultado = em.createNamedQuery("ServicioMadres.obtenerConIdAnimal()", Madres.class)
                          .setParameter("idFinca",idFinca).getResultList();

            if(resultado.isEmpty()) return null;
            else return resultado;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }
}
