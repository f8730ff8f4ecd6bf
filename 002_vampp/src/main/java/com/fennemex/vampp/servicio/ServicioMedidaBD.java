/*
 * Implements the same Medida service contract against a database by running named JPA queries on
 * the em entity manager inherited from ServicioBase. The read methods bind idAnimal, fecha and
 * idTipoAnimal as query parameters, plus the constant EntradaDatos.FINCA for registered animals,
 * and single-result lookups keep only the first row. guardar, actualizar and eliminar run under
 * @Transactional and hand the write to ServicioBase. Read and delete failures go to ventanaUtil
 * with a reflective field snapshot, as in ServicioMedidaAPI, while save and update failures are
 * logged and rethrown as BeanException.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Medida;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.persist.Transactional;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioMedidaBD extends ServicioBase implements ServicioMedida {

    private static final Logger log = LoggerFactory.getLogger(ServicioMedidaBD.class);

    @Inject
    private VentanaUtil ventanaUtil;

    @Inject
    private Util util;

    @Override
    public List<Medida> obtenerPorIdAnimal(Integer idAnimal) {
        try {
            // The query name must match a named query registered with the persistence unit; an
            // unknown name makes createNamedQuery throw IllegalArgumentException, which the catch
            // block turns into null.
            List<Medida> resultado = em.createNamedQuery("ServicioMedida.obtenerPorIdAnimal()", Medida.class)
                    .setParameter("idAnimal", idAnimal).getResultList();

            // An empty result becomes null, not an empty list, so callers must check for null
            // before iterating.
            if (resultado == null || resultado.isEmpty()) {
                return null;
            }

            return resultado;
        } catch (Exception ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields())
                    .forEach(campo -> {
                        try {
                            variables.put(campo.getName(), String.valueOf(campo.get(this)));
                        } catch (Exception e) {

                        }
                    });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables);}});
            return null;
        }
    }

    @Override
    public List<Animal> obtenerAnimalesRegistrados(Date fecha, Integer idTipoAnimal) {
        try {
            // Here fecha is bound as a Date object, whereas ServicioMedidaAPI sends it as
            // formatted day text.
            List<Animal> resultados = em.createNamedQuery("ServicioMedida.obtenerAnimalesRegistrados()", Animal.class)
                    .setParameter("fecha", fecha).setParameter("idTipoAnimal", idTipoAnimal)
                    .setParameter("idFinca", EntradaDatos.FINCA).getResultList();

            // There is no empty check here: an empty list is returned as is, so this method gives
            // null only after an exception.
            return resultados;
        } catch (Exception ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields())
                    .forEach(campo -> {
                        try {
                            variables.put(campo.getName(), String.valueOf(campo.get(this)));
                        } catch (Exception e) {

                        }
                    });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables);}});
            return null;
        }
    }

    @Override
    public Medida obtenerMedidaAnterior(Integer idAnimal, Date fecha) {
        try {
            // The query name is ServicioMedida.obtenerFechaAnterior() and no result class is
            // given, so the raw list is used as List<Medida>; the query's own ordering decides
            // which row comes first.
            List<Medida> listaResultado = em.createNamedQuery("ServicioMedida.obtenerFechaAnterior()")
                    .setParameter("idAnimal", idAnimal).setParameter("fecha", fecha).getResultList();

            if (listaResultado.isEmpty()) {
                return null;
            }

            return listaResultado.get(0);
        } catch (Exception ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields())
                    .forEach(campo -> {
                        try {
                            variables.put(campo.getName(), String.valueOf(campo.get(this)));
                        } catch (Exception e) {

                        }
                    });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables);}});

            // A failed lookup is rethrown as ServicioExcepcion after mostrar, while an empty
            // result returns null.
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de madres", ex);
        }

    }

    @Override
    public Medida obtenerPorAnimalFecha(Integer idAnimal, Date fecha) {
        try {
            List<Medida> resultado = em.createNamedQuery("ServicioMedida.obtenerPorAnimalFecha()", Medida.class)
                    .setParameter("idAnimal", idAnimal).setParameter("fecha", fecha).getResultList();

            if (resultado.isEmpty()) {
                return null;
            }

            // When several rows match the animal and date, only the first is returned and the rest
            // are ignored.
            return resultado.get(0);
        } catch (Exception ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields())
                    .forEach(campo -> {
                        try {
                            variables.put(campo.getName(), String.valueOf(campo.get(this)));
                        } catch (Exception e) {

                        }
                    });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables);}});

            // Errors are swallowed after mostrar, so null means either no matching row or a
            // failure.
            return null;
        }
    }

    @Override
    @Transactional
    public Medida guardar(Object object) {
        try {
            // The write runs inside the transaction that @Transactional opens around this method;
            // the cast is inside the try, so a wrong result type is also wrapped in BeanException.
            Medida medida = (Medida) super.guardar(object);
            return medida;
        } catch (Exception e) {
            log.error("ServicioMedida.guardar({})", object.toString(), e);
            // Rethrowing the unchecked BeanException lets the failure pass out through the
            // @Transactional interceptor, which by default rolls back on runtime exceptions.
            throw new BeanException(e);
        }
    }

    @Override
    @Transactional
    public Medida actualizar(Object object) {
        try {
            // Works like guardar but delegates to ServicioBase.actualizar.
            Medida medida = (Medida) super.actualizar(object);
            return medida;
        } catch (Exception e) {
            log.error("ServicioMedida.actualizar({})", object.toString(), e);
            throw new BeanException(e);
        }
    }

    @Override
    @Transactional
    public Boolean eliminar(Object object) {
        try {
            // The Boolean comes straight from ServicioBase.eliminar, which receives the whole
            // object rather than its id.
            return super.eliminar(object);
        } catch (Exception ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields())
                    .forEach(campo -> {
                        try {
                            variables.put(campo.getName(), String.valueOf(campo.get(this)));
                        } catch (Exception e) {

                        }
                    });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables);}});

            // Failures are reported through mostrar and then rethrown, so the transactional
            // wrapper also sees the exception.
            throw new ServicioExcepcion("Ocurrió un error eliminando medida", ex);
        }
    }


}
