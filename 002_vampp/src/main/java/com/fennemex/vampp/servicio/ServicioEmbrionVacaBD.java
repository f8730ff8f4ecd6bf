/*
 * Reads and writes EmbrionVaca records through named queries on em and through the save, update
 * and delete of ServicioBase. obtenerPorIdAnimalFecha yields the first matching row or null.
 * obtenerPorPeriodo maps the raw rows of the fixed finca into ControlEntradaDatosEmbrionesModelo
 * objects. The queries print the trace and throw ServicioExcepcion, and guardar logs and throws
 * BeanException. actualizar and eliminar also open the Enviar Correo Electrónico window with the
 * exception and this service's field values before throwing ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.EmbrionVaca;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.ControlEntradaDatosEmbrionesModelo;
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

public class ServicioEmbrionVacaBD extends ServicioBase implements ServicioEmbrionVaca {

    private static final Logger log = LoggerFactory.getLogger(ServicioEmbrionVacaBD.class);

    @Inject
    private VentanaUtil ventanaUtil;

    @Override
    public EmbrionVaca obtenerPorIdAnimalFecha(Integer idAnimal, Date fecha) {
        try {
            // A result list is read here rather than a single result, so no match returns null
            // below and several matches return the first one in query order.
            List<EmbrionVaca> resultado = em.createNamedQuery("ServicioEmbrionVaca.obtenerPorIdAnimalFecha()", EmbrionVaca.class)
                    .setParameter("idAnimal", idAnimal)
                    .setParameter("fecha", fecha)
                    .getResultList();
            if (resultado.isEmpty()) {
                return null;
            }
            return resultado.get(0);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public List<ControlEntradaDatosEmbrionesModelo> obtenerPorPeriodo(Date fechaInicial, Date fechaFinal) {
        List<ControlEntradaDatosEmbrionesModelo> resultado = new ArrayList<>();
        try {
            // The finca is always EntradaDatos.FINCA, not a parameter of this method; the date
            // bounds are passed on exactly as given.
            List<Object[]> results = em.createNamedQuery("ServicioEmbrionVaca.obtenerPorPeriodo()")
                    .setParameter("idFinca", EntradaDatos.FINCA)
                    .setParameter("fechaInicial", fechaInicial)
                    .setParameter("fechaFinal", fechaFinal)
                    .getResultList();
            // An empty period returns null, not an empty list, so callers must check for null
            // before iterating.
            if (results.isEmpty()) {
                return null;
            }
            // Each row is read by position: 0 idAnimal, 1 codigo, 2 nombre, 3 lactancia, 4
            // fechaServicio, 5 fechaExtraccion, 6 padre, 7 buenos, 8 malos, 9 raza. The query's
            // select list must keep this order and return at least ten columns.
            for (Object[] o : results) {
                ControlEntradaDatosEmbrionesModelo modelo = new ControlEntradaDatosEmbrionesModelo();
                modelo.setIdAnimal(Util.convertirAInteger(o[0]));
                modelo.setCodigo(Util.convertirAString(o[1]));
                modelo.setNombre(Util.convertirAString(o[2]));
                modelo.setLactancia(Util.convertirAInteger(o[3]));
                modelo.setFechaServicio(Util.convertirADate(o[4]));
                modelo.setFechaExtraccion(Util.convertirADate(o[5]));
                modelo.setPadre(Util.convertirAString(o[6]));
                modelo.setBuenos(Util.convertirAInteger(o[7]));
                modelo.setMalos(Util.convertirAInteger(o[8]));
                modelo.setRaza(Util.convertirAString(o[9]));
                resultado.add(modelo);
            }
            return resultado;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    @Transactional
    public EmbrionVaca guardar(Object object) {
        try {
            // The cast is inside the try, so a result that is not an EmbrionVaca also ends up as
            // BeanException.
            return (EmbrionVaca) super.guardar(object);
        } catch (Exception e) {
            // Unlike actualizar and eliminar, a failed save is only logged and does not open the
            // mail window.
            log.error("ServicioEmbrionVaca.guardar({})", object.toString(), e);
            throw new BeanException(e);
        }
    }

    @Override
    @Transactional
    public EmbrionVaca actualizar(Object object) {
        try {
            return (EmbrionVaca) super.actualizar(object);
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            // Builds the report map from fields declared on the runtime class; getDeclaredFields
            // leaves out em and the rest of what ServicioBase declares.
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(a -> {
                try {
                    variables.put(a.getName(), String.valueOf(a.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            throw new ServicioExcepcion("Ocurrió un error guardando EmbrionVaca", ex);
        }
    }

    @Override
    @Transactional
    public Boolean eliminar(Object object) {
        try {
            // Returns whatever ServicioBase.eliminar reports; only exceptions reach the catch.
            return super.eliminar(object);
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(a -> {
                try {
                    variables.put(a.getName(), String.valueOf(a.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            throw new ServicioExcepcion("Ocurrió un error eliminando el embrion vaca", ex);
        }
    }

}
