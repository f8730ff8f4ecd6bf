/*
 * Implements ServicioGrupoAnalisis against the database. The lookups run JPA named queries through
 * em, which is inherited from ServicioBase. guardar, actualizar and eliminar hand their argument
 * to ServicioBase and return its result. Failures in consultarPorFinca, obtenerPorNombre,
 * obtenerNuevoNumero and eliminar print the stack trace, snapshot this object's fields by
 * reflection, open the email window through ventanaUtil and throw ServicioExcepcion. guardar and
 * actualizar wrap failures in BeanException, and obtenerPorNumero returns null.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.GrupoAnalisis;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.persist.Transactional;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioGrupoAnalisisBD extends ServicioBase implements ServicioGrupoAnalisis {
    private static final Logger log = LoggerFactory.getLogger(ServicioGrupoAnalisisBD.class);

    @Inject
    private VentanaUtil ventanaUtil;

    /**
     * Each group becomes a Seleccion of its numero and objetivo, in the order the query returns
     * them; a farm with no groups gives an empty list, not null.
     */
    @Override
    public List<Seleccion> consultarPorFinca(Integer idFinca) {
        try {
            List<GrupoAnalisis> grupoAnalisis =  em
                    .createNamedQuery("ServicioGrupoAnalisis.obtenerPorFinca()", GrupoAnalisis.class)
                    .setParameter("idFinca",idFinca)
                    .getResultList();

            List<Seleccion> grupos = new ArrayList<>();
            grupoAnalisis.forEach(resultado -> grupos
                    .add(new Seleccion(resultado.getNumero(), resultado.getObjetivo()))
            );
            return grupos;

        } catch (Exception ex) {
            // Any exception, including a runtime error from the query or a failed mapping, is
            // reported through the email window before being rethrown as ServicioExcepcion.
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<>();
            // Only fields declared on the runtime class itself are read, so inherited fields such
            // as em are not in the snapshot; a field that cannot be read is skipped.
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(
                            campo.getName(),
                            String.valueOf(campo.get(this))
                    );
                } catch (Exception e) {
                }
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico",
                    EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>(){{
                        put("EXCEPCION", ex);
                        put("VARIABLES",variables);
                    }});
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta",ex);
        }
    }
    /**
     * Returns every group with this number in the farm, which may be several or an empty list; any
     * exception is printed and returned as null, without the email window.
     */
    @Override
    public List<GrupoAnalisis> obtenerPorNumero(Integer numero, Integer idFinca) {
        try {
            List<GrupoAnalisis> resultado = em
                    .createNamedQuery("ServicioGrupoAnalisis.obtenerPorNumero()", GrupoAnalisis.class)
                    .setParameter("numero", numero)
                    .setParameter("idFinca", idFinca)
                    .getResultList();
            return resultado;

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public GrupoAnalisis obtenerPorNombre(Integer idFinca, String nombre) {
        try {
            // This named query is untyped, so its raw list is assigned without a check; several
            // matches are allowed and only the first one, in query order, is returned.
            List<GrupoAnalisis> resultados = em
                    .createNamedQuery("ServicioGrupoAnalisis.obtenerPorNombre()")
                    .setParameter("idFinca",idFinca)
                    .setParameter("nombre",nombre)
                    .getResultList();
            if (resultados.isEmpty()) {
                return null;
            }
            return resultados.get(0);

        } catch (Exception ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(
                            campo.getName(),
                            String.valueOf(campo.get(this))
                    );
                } catch (Exception e) {
                }
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico",
                    EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>(){{
                        put("EXCEPCION", ex);
                        put("VARIABLES",variables);
                    }});
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta listarSeleccion",ex);
        }
    }

    @Override
    public Integer obtenerNuevoNumero(Integer idFinca) {
        // numero stays null until a gap is found, which also stops the loop; secuencia counts the
        // groups seen so far, which is the number the current position should hold.
        Integer numero = null;
        Integer secuencia = 0;

        try {
            List<GrupoAnalisis> resultado = em
                    .createNamedQuery("ServicioGrupoAnalisis.obtenerPorFinca()")
                    .setParameter("idFinca", idFinca)
                    .getResultList();

            // Busca el primer hueco en la numeración existente
            for (int i = 0; i < resultado.size() && Objects.isNull(numero); i++) {
                secuencia++;
                GrupoAnalisis grupo = resultado.get(i);

                // With numbers 1, 2, 4 the checks are 1>1, 2>2, then 4>3, so 3 is returned; with
                // 1, 2, 3 none passes and secuencia + 1 gives 4. Gaps are found only if the list
                // is in ascending numero order, and a null numero fails unboxing and ends in the
                // catch.
                if (grupo.getNumero() > secuencia) {
                    numero = secuencia;
                }
            }
            // No groups at all returns 1, the same value secuencia + 1 yields when secuencia is
            // still 0.
            if (Objects.nonNull(numero)) {
                return numero;

            } else if (resultado.isEmpty()) {
                return 1;
            }
            return secuencia + 1;

        } catch (Exception ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(
                            campo.getName(),
                            String.valueOf(campo.get(this))
                    );
                } catch (Exception e) {
                }
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico",
                    EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>(){{
                        put("EXCEPCION", ex);
                        put("VARIABLES",variables);
                    }});
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta obtenerNuevoNumero",ex);
        }
    }

    @Override
    @Transactional
    public GrupoAnalisis guardar(Object object) {
        try {
            GrupoAnalisis grupoAnalisis = (GrupoAnalisis) super.guardar(object);
            return grupoAnalisis;

        } catch (Exception e) {
            log.error("ServicioGrupoAnalisis.guardar({})", object.toString(), e);
            throw new BeanException(e);
        }
    }

    /**
     * Follows the same pattern as guardar, but prints the stack trace instead of logging before
     * wrapping the failure in BeanException.
     */
    @Override
    @Transactional
    public GrupoAnalisis actualizar(Object object) {
        try {
            GrupoAnalisis grupoAnalisis = (GrupoAnalisis) super.actualizar(object);
            return grupoAnalisis;

        } catch (Exception ex) {
            ex.printStackTrace();
            throw new BeanException(ex);
        }
    }

    /**
     * No cast is done here, so the argument goes to ServicioBase.eliminar unchanged and its
     * Boolean is returned as is.
     */
    @Override
    @Transactional
    public Boolean eliminar(Object object) {
        try {
            return super.eliminar(object);

        } catch (Exception ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(
                            campo.getName(),
                            String.valueOf(campo.get(this))
                    );
                } catch (Exception e) {
                }
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico",
                    EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>(){{
                        put("EXCEPCION", ex);
                        put("VARIABLES",variables);
                    }});
            throw new ServicioExcepcion("Ocurrió un error eliminando el grupoAnalisis",ex);
        }
    }
}
