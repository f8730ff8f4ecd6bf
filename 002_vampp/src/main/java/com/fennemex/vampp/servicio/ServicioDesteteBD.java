/*
 * JPA implementation of ServicioDestete built on the em inherited from ServicioBase: lookups and
 * lists come from named queries, saving uses persist, updating uses merge, and deletions run bulk
 * named update queries that return the number of affected rows. obtenerPorFinca and
 * obtenerDestetesPeriodoFinca read positional Object[] rows and fill Destete or
 * ControlEntradaDatosDestetesModelo objects field by field through Util converters, so their
 * column order must match the named queries. Errors are handled per method: obtenerPorId shows the
 * error window and returns null, guardar logs and throws BeanException, the two row-mapping
 * queries only print and throw ServicioExcepcion, and the rest show the window and throw
 * ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Destete;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.ControlEntradaDatosDestetesModelo;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.persist.Transactional;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioDesteteBD extends ServicioBase implements ServicioDestete {
    
    private static final Logger log = LoggerFactory.getLogger(ServicioDesteteBD.class);

    @Inject
    private VentanaUtil ventanaUtil;

    @Override
    public Destete obtenerPorId(Integer idDestete) {
        Destete resultado;
        try {
            List<Destete> resultados = em.createNamedQuery("ServicioDestete.obtenerPorId()", Destete.class)
                .setParameter("idDestete", idDestete)
                .getResultList();
            // Returns null when no row matches; if several rows match, only the first is used.
            if (resultados.isEmpty()) {
                return null;
            }
            resultado = resultados.get(0);
            return resultado;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<String, String>();
            Arrays.asList(getClass().getDeclaredFields()).forEach((campo) -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception ex1) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            // Swallows the failure, so callers get null for both a query error and a missing id.
            return null;
        }
    }
    
    @Override
    @Transactional
    public Destete guardar(Destete destete) {
        try {
            // persist makes the passed instance managed and returns nothing, so the argument
            // itself is returned as the saved entity.
            em.persist(destete);
            return destete;
        } catch (Exception e) {
            log.error("ServicioDestete.guardarDestete({})", destete.toString(), e);
            throw new BeanException(e);
        }
    }
    
    @Override
    @Transactional
    public Destete actualizar(Destete destete) {
        try {
            // merge copies the state onto a managed instance and returns that instance; callers
            // must use the return value, because the argument stays detached.
            return em.merge(destete);
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<String, String>();
            Arrays.asList(getClass().getDeclaredFields()).forEach((campo) -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception ex1) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion(ex);
        }        
    }
    
    @Override
    @Transactional
    public Boolean eliminar(Integer idDestete) {
        Integer totalBorradas = 0;
        try {
            // Bulk delete by id: executeUpdate returns the row count and, as a JPA bulk operation,
            // does not update entities already loaded in the persistence context.
            totalBorradas = em.createNamedQuery("ServicioDestete.eliminarDestete()")
                .setParameter("idDestete", idDestete)
                .executeUpdate();
            // For example, 1 deleted row gives true and 0 rows (no such id) gives false; errors
            // throw rather than return false.
            return totalBorradas > 0;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<String, String>();
            Arrays.asList(getClass().getDeclaredFields()).forEach((campo) -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception ex1) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error eliminando el destete", ex);
        }
    }

    @Override
    public List<Integer> obtenerDestetesFinca(Integer idFinca) {
        List<Integer> result;
        try {
            // Untyped named query, so the raw result is assigned to List<Integer> unchecked; the
            // element type depends on what the query selects.
            result = em.createNamedQuery("ServicioDestete.obtenerDestetesFinca()")
                .setParameter("idFinca", idFinca)
                .getResultList();
            // An empty result becomes null, so callers must check for null.
            if (result.isEmpty()) {
                result = null;
            }
            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<String, String>();
            Arrays.asList(getClass().getDeclaredFields()).forEach((campo) -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception ex1) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error obteniendo destetes", ex);
        }
    }

    @Override
    @Transactional
    public Integer eliminarDestetesFinca(Integer idFinca) {
        Integer totalBorradas;
        try {
            totalBorradas = em.createNamedQuery("ServicioDestete.eliminarDestetesFinca()")
                .setParameter("idFinca", idFinca)
                .executeUpdate();
            // Zero when the finca has no rows; this path never returns null.
            return totalBorradas;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<String, String>();
            Arrays.asList(getClass().getDeclaredFields()).forEach((campo) -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception ex1) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error borrando destetes", ex);
        } 
    }
    
    @Override
    public List<Destete> obtenerPorFinca(Integer idFinca) {
        // Starts as an empty list but is replaced by null when the query returns no rows.
        List<Destete> resultado = new ArrayList<Destete>();
        try {
            List<Object[]> results = em.createNamedQuery("ServicioDestete.obtenerPorFinca()")
                .setParameter("idFinca", idFinca)
                .getResultList();
            if (results.isEmpty()) {
                resultado = null;
            } else {
                // Columns by position: 0 id, 1 fecha, 2 peso, 3 valor; the other Destete fields
                // keep their defaults.
                for (Object[] o : results) {
                    Destete destete = new Destete();
                    destete.setId(Util.convertirAInteger(o[0]));
                    destete.setFecha(Util.convertirADate(o[1]));
                    destete.setPeso(Util.convertirAInteger(o[2]));
                    destete.setValor(Util.convertirADouble(o[3]));
                    resultado.add(destete);
                }
            }
            return resultado;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public List<ControlEntradaDatosDestetesModelo> obtenerDestetesPeriodoFinca(Date fechaInicial, Date fechaFinal) {
        List<ControlEntradaDatosDestetesModelo> resultado = new ArrayList<ControlEntradaDatosDestetesModelo>();
        try {
            // The finca is fixed to EntradaDatos.FINCA, and the date bounds are bound as Date
            // parameters; the named query decides whether they are inclusive.
            List<Object[]> results = em.createNamedQuery("ServicioDestete.obtenerDestetesPeriodoFinca()")
                .setParameter("idFinca", EntradaDatos.FINCA)
                .setParameter("fechaInicial", fechaInicial)
                .setParameter("fechaFinal", fechaFinal)
                .getResultList();
            if (results.isEmpty()) {
                resultado = null;
            } else {
                for (Object[] o : results) {
                    ControlEntradaDatosDestetesModelo modeloDestete = new ControlEntradaDatosDestetesModelo();
                    // Columns by position: 0 id, 1 animal type code, 2 animal, 3 nombre, 4 fecha
                    // de destete, 5 edad, 6 peso, 7 madre, 8 lactancia.
                    modeloDestete.setId(Util.convertirAInteger(o[0]));
                    modeloDestete.setAnimal(Util.convertirAString(o[2]));
                    modeloDestete.setNombre(Util.convertirAString(o[3]));
                    Integer tipoAnimal = Util.convertirAInteger(o[1]);
                    // A type code of 1 maps to "H" and any other value, for example 2, maps to
                    // "M"; if the converter returns null, unboxing throws NullPointerException,
                    // which the catch turns into ServicioExcepcion.
                    if (tipoAnimal == 1) {
                        modeloDestete.setSexo("H");
                    } else {
                        modeloDestete.setSexo("M");
                    }
                    modeloDestete.setFechaDestete(Util.convertirADate(o[4]));
                    modeloDestete.setEdad(Util.convertirADouble(o[5]));
                    modeloDestete.setPeso(Util.convertirAInteger(o[6]));
                    modeloDestete.setMadre(Util.convertirAString(o[7]));
                    modeloDestete.setLactancia(Util.convertirAInteger(o[8]));
                    resultado.add(modeloDestete);
                }
            }
            return resultado;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

}
