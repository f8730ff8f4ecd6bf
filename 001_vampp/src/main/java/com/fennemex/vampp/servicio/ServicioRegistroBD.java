/*
 * Persists, updates, deletes and reads Registro rows through the entity manager em inherited from
 * ServicioBase, using named queries for every lookup and bulk delete, with Guice Persist
 * @Transactional on the write methods. The first five methods share one failure path: print the
 * stack trace, collect the string value of each field declared on this object's runtime class, and
 * open the e-mail window through ventanaUtil with the exception and those values. After that they
 * rethrow as ServicioExcepcion, except obtenerPorId, which returns null. The last two readers map
 * positional Object[] columns into objects and, on failure, only print and rethrow.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Registro;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.RegistroModelo;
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

public class ServicioRegistroBD extends ServicioBase implements ServicioRegistro {
    
    private final static Logger log = LoggerFactory.getLogger(ServicioRegistroBD.class);

    /**
     * Se usa para mostrar la ventana con el enviador de correo electrónico
     */
    @Inject
    private VentanaUtil ventanaUtil;

    @Override
    @Transactional
    public Registro guardar(final Registro registro) {
        try {
            // persist makes the passed instance itself managed, which is why the method can return
            // the argument rather than a copy.
            em.persist(registro);
        } catch (final Exception ex) {
            ex.printStackTrace();
            final Map<String, String> variables = new HashMap<>();
            // Reflection reads every declared field of the runtime class, static or not, and
            // stores String.valueOf of its value, so a null field appears as "null". A field whose
            // read throws is silently left out, so the map may be incomplete or empty.
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (final Exception exc) {
                }
            });
            // The window is opened synchronously before the rethrow, so the caller only receives
            // ServicioExcepcion after mostrar returns.
            this.ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {
                        {
                            put("EXCEPCION", ex);
                            put("VARIABLES", variables);
                        }
                    });
            throw new ServicioExcepcion("Ocurrió un error guardando Registro", ex);
        }
        return registro;
    }

    @Override
    @Transactional
    public Registro actualizar(final Registro registro) {
        try {
            // The managed instance returned by merge is not kept; the caller gets back the same
            // object it passed in.
            em.merge(registro);
        } catch (final Exception ex) {
            ex.printStackTrace();
            final Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (final Exception exc) {
                }
            });
            this.ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {
                        {
                            put("EXCEPCION", ex);
                            put("VARIABLES", variables);
                        }
                    });
            throw new ServicioExcepcion("Ocurrió un error al actualizar registro", ex);
        }
        return registro;
    }

    @Override
    public Registro obtenerPorId(final Integer id) {
        try {
            // The id is bound to the named parameter "id"; the query returns a typed list of
            // Registro.
            List<Registro> resultado = em.createNamedQuery("ServicioRegistro.obtenerPorId()", Registro.class)
                    .setParameter("id", id).getResultList();
            // Only the first row is used, so duplicate matches are ignored; zero rows give null.
            if (resultado == null || resultado.isEmpty()) {
                return null;
            }
            return resultado.get(0);
        } catch (final Exception ex) {
            ex.printStackTrace();
            final Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (final Exception exc) {
                }
            });
            this.ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {
                        {
                            put("EXCEPCION", ex);
                            put("VARIABLES", variables);
                        }
                    });
            // Unlike the write methods, a query failure is reported through the window and then
            // swallowed, so callers get null both when nothing is found and when the query fails.
            return null;
        }
    }

    @Override
    public List<Integer> obtenerRegistrosFinca(final Integer idFinca) {
        try {
            // Untyped named query whose rows are assumed to be Integer ids; the unchecked
            // assignment is only checked when elements are read.
            List<Integer> result = em.createNamedQuery("ServicioRegistro.obtenerRegistrosFinca()")
                    .setParameter("idFinca", idFinca).getResultList();
            // An empty result becomes null rather than an empty list, so callers must test for
            // null, not isEmpty.
            if (result.isEmpty()) {
                return null;
            }
            return result;
        } catch (final Exception ex) {
            ex.printStackTrace();
            final Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (final Exception exc) {
                }
            });
            this.ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {
                        {
                            put("EXCEPCION", ex);
                            put("VARIABLES", variables);
                        }
                    });
            throw new ServicioExcepcion("Ocurrió un error obteniendo Ids registro", ex);
        }
    }

    @Override
    @Transactional
    public Integer eliminar(final Integer idRegistro) {
        try {
            // executeUpdate returns the number of affected rows as an int, boxed to Integer; JPA
            // requires an active transaction for it, which @Transactional provides.
            Integer totalBorradas = em.createNamedQuery("ServicioRegistro.eliminarRegistro()").setParameter("idRegistro",
                    idRegistro).executeUpdate();
            return totalBorradas;
        } catch (final Exception ex) {
            ex.printStackTrace();
            final Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (final Exception exc) {
                }
            });
            this.ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {
                        {
                            put("EXCEPCION", ex);
                            put("VARIABLES", variables);
                        }
                    });
            throw new ServicioExcepcion("Ocurrió un error borrando registros", ex);
        }
    }

    @Override
    @Transactional
    public Integer eliminarRegistrosFinca(final Integer idFinca) {
        try {
            // Same bulk delete as eliminar, keyed by farm id; the returned count is 0 when the
            // farm has no rows.
            Integer totalBorradas = em.createNamedQuery("ServicioRegistro.eliminarRegistrosFinca()").setParameter(
                    "idFinca", idFinca).executeUpdate();
            return totalBorradas;
        } catch (final Exception ex) {
            ex.printStackTrace();
            final Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (final Exception exc) {
                }
            });
            this.ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {
                        {
                            put("EXCEPCION", ex);
                            put("VARIABLES", variables);
                        }
                    });
            throw new ServicioExcepcion("Ocurrió un error borrando registros", ex);
        }
    }

    @Override
    public RegistroModelo obtenerPorIdRegistro(final Integer idRegistro) {
        // The model is built up front but is returned only when a row exists; an empty result
        // gives null.
        RegistroModelo registro = new RegistroModelo();
        try {
            List<Object[]> resultados = em.createNamedQuery("ServicioRegistro.obtenerPorIdRegistro()").setParameter(
                    "idRegistro", idRegistro).getResultList();

            if (resultados.isEmpty()) {
                return null;
            }

            // Columns are read by position, so this index order must match the select list of the
            // named query ServicioRegistro.obtenerPorIdRegistro().
            Object[] o = resultados.get(0);
            
            registro.setId(Util.convertirAInteger(o[0]));
            registro.setNumero(Util.convertirAString(o[1]));
            registro.setNombre(Util.convertirAString(o[2]));
            registro.setEncaste(Util.convertirAString(o[3]));
            registro.setFechaInscripcion(Util.convertirADate(o[4]));
            registro.setCriador(Util.convertirAString(o[5]));
            registro.setPrimerPropietario(Util.convertirAString(o[6]));
            
            registro.setIdCriador(Util.convertirAInteger(o[7]));
            registro.setIdPrimerPropietario(Util.convertirAInteger(o[8]));
            
            // Columns 9 to 12 are used only to override or fill in the breeder and first-owner
            // names set just above.
            String propietarioRegistrado = Util.convertirAString(o[9]);
            String criadorRegistrado = Util.convertirAString(o[10]);
            String codigoPropietario = Util.convertirAString(o[11]);
            String codigoCriador = Util.convertirAString(o[12]);
            
            // Precedence for each name is the registered value, then the base column, then the
            // code. For example, o[6] "A" with o[9] "B" gives "B", while o[6], o[9] null with
            // o[11] "C" gives "C".
            if (propietarioRegistrado != null) {
                registro.setPrimerPropietario(propietarioRegistrado);
            }
            
            if (criadorRegistrado != null) {
                registro.setCriador(criadorRegistrado);
            }
            
            if (registro.getPrimerPropietario() == null && codigoPropietario != null) {
                registro.setPrimerPropietario(codigoPropietario);
            }
            
            if (registro.getCriador() == null && codigoCriador != null) {
                registro.setCriador(codigoCriador);
            }
       
            return registro;
        } catch (final Exception ex) {
            // Errors in this reader skip the e-mail window; they are only printed and wrapped.
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public List<Registro> obtenerPorFinca(final Integer idFinca) {
        // The list is returned only when at least one row exists; zero rows return null instead of
        // the empty list.
        List<Registro> resultado = new ArrayList<>();
        try {

            List<Object[]> results = em.createNamedQuery("ServicioRegistro.obtenerPorFinca()").setParameter("idFinca",
                    idFinca).getResultList();

            if (results.isEmpty()) {
                return null;
            }

            // The column order differs from obtenerPorIdRegistro, with the breeder at index 1
            // instead of 5 and no override columns, so each index must match the select list of
            // ServicioRegistro.obtenerPorFinca().
            for (Object[] o : results) {
                Registro registro = new Registro();
                registro.setId(Util.convertirAInteger(o[0]));
                registro.setCriador(Util.convertirAString(o[1]));
                registro.setEncaste(Util.convertirAString(o[2]));
                registro.setInscripcion(Util.convertirADate(o[3]));
                registro.setNombre(Util.convertirAString(o[4]));
                registro.setNumero(Util.convertirAString(o[5]));
                registro.setPropietario(Util.convertirAString(o[6]));
                registro.setIdCriador(Util.convertirAInteger(o[7]));
                registro.setIdPropietario(Util.convertirAInteger(o[8]));
                resultado.add(registro);
            }

            return resultado;
        } catch (final Exception ex) {
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }
}
