/*
 * Answers the same ServicioSecado operations as the HTTP version, but by running queries defined
 * by name and by relying on the base class ServicioBase. Lookups bind their parameters and read
 * the rows, while guardar, actualizar and eliminar delegate to the base class's generic methods
 * and cast the result. Two report methods turn raw Object[] rows into
 * ControlEntradaDatosSecadosModelo objects by column position and derive the dry-day count. Empty
 * results mostly come back as null, not as empty lists. Most failures print the trace, snapshot
 * this object's declared fields, pass them with the exception to VentanaUtil and rethrow as
 * ServicioExcepcion; actualizar, obtenerSecadosPeriodoFinca and contarUsoProducto report more
 * quietly.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Secado;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.ControlEntradaDatosSecadosModelo;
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

public class ServicioSecadoBD extends ServicioBase implements ServicioSecado {

    private static final Logger log = LoggerFactory.getLogger(ServicioSecadoBD.class);

    @Inject private Util util;
    @Inject private VentanaUtil ventanaUtil;

    @Override
    public Secado obtenerPorIdAnimalLactancia(Integer idAnimal, Integer lactancia) {

        try {

            // The untyped named query's raw list is assigned unchecked to List<Secado>; if several
            // rows match the animal and lactation, only the first in the query's order is
            // returned.
            final List<Secado> resultado = em.createNamedQuery("ServicioSecado.obtenerPorIdAnimalLactancia()")
                    .setParameter("idAnimal", idAnimal)
                    .setParameter("lactancia", lactancia)
                    .getResultList();

            // No match gives null rather than an exception.
            if (resultado.isEmpty()) {
                return null;
            }

            return resultado.get(0);

        } catch (Exception ex) {

            ex.printStackTrace();

            final Map<String, String> variables = new HashMap<>();

            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception ignored) {}
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});

            throw new ServicioExcepcion("Ocurrió un error obteniendo secado", ex);
        }
    }

    @Override
    public List<Secado> obtenerPorIdAnimal(Integer idAnimal) {

        try {

            // The query is typed with Secado.class, so rows arrive as Secado instances without a
            // cast.
            final List<Secado> resultado = em.createNamedQuery("ServicioSecado.obtenerPorIdAnimal()", Secado.class)
                    .setParameter("idAnimal", idAnimal)
                    .getResultList();

            // An empty list is turned into null, so callers must null-check before iterating.
            if (resultado.isEmpty()) {
                return null;
            }

            return resultado;

        } catch (Exception ex) {

            ex.printStackTrace();

            final Map<String, String> variables = new HashMap<>();

            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception ignored) {}
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});

            throw new ServicioExcepcion("Ocurrió un error obteniendo secado", ex);
        }
    }

    @Override
    public List<ControlEntradaDatosSecadosModelo> obtenerSecadosVaca(Integer idAnimal) {
        try {

            final List<ControlEntradaDatosSecadosModelo> resultado = new ArrayList<>();

            // Each row is an Object[] whose positions must match the select list of the named
            // query: 0 id, 1 vaca, 2 nombre, 3 fechaSecado, 4 lactancia, 5 producto, 6
            // selladorInterno, 7 diasLactancia, 8 proximoParto, 9 comentario. Reordering the
            // query's columns without changing these indexes silently puts values in the wrong
            // fields.
            final List<Object[]> results = em.createNamedQuery("ServicioSecado.obtenerSecadosVaca()")
                    .setParameter("idAnimal", idAnimal)
                    .getResultList();

            // No rows gives null here, and the resultado list created above is discarded.
            if (results.isEmpty()) {
                return null;
            }

            for (Object[] o : results) {

                final ControlEntradaDatosSecadosModelo modeloSecado = new ControlEntradaDatosSecadosModelo();

                // Each raw column goes through the matching Util converter before being set.
                modeloSecado.setId(Util.convertirAInteger(o[0]));
                modeloSecado.setVaca(Util.convertirAString(o[1]));
                modeloSecado.setNombre(Util.convertirAString(o[2]));
                modeloSecado.setFechaSecado(Util.convertirADate(o[3]));
                modeloSecado.setLactancia(Util.convertirAInteger(o[4]));
                modeloSecado.setProducto(Util.convertirAString(o[5]));
                modeloSecado.setSelladorInterno(Util.convertirAString(o[6]));
                modeloSecado.setDiasLactancia(Util.convertirAInteger(o[7]));
                modeloSecado.setProximoParto(Util.convertirADate(o[8]));

                // diasSeca is derived only when a next calving date exists; otherwise the setter
                // is never called for it. The Long returned by Util is narrowed with intValue(),
                // which is exact for counts within the int range, e.g. a Long of 60 becomes the
                // int 60.
                if (modeloSecado.getProximoParto() != null) {
                    final Long diasSeca = Util.obtenerDiferenciaDeDiasEntreFechas(modeloSecado.getFechaSecado(), modeloSecado.getProximoParto());
                    modeloSecado.setDiasSeca(diasSeca.intValue());
                }

                // Column 9 is read after the derived field, so the index order in this loop does
                // not follow the setter order; comentario must stay at index 9.
                modeloSecado.setComentario(Util.convertirAString(o[9]));

                resultado.add(modeloSecado);
            }

            return resultado;

        } catch (Exception ex) {

            ex.printStackTrace();

            final Map<String, String> variables = new HashMap<>();

            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception ignored) {}
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});

            throw new ServicioExcepcion("Ocurrió un error obteniendo secado", ex);
        }
    }

    @Override
    @Transactional
    public Secado guardar(Object object) {

        try {

            // The base method's result is cast to Secado; a result of another type throws
            // ClassCastException, which is reported and wrapped below like any other failure.
            final Secado secado = (Secado) super.guardar(object);

            return secado;

        } catch (Exception ex) {

            ex.printStackTrace();

            final Map<String, String> variables = new HashMap<>();

            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception ignored) {}
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});

            throw new ServicioExcepcion("Ocurrió un error guardando secado", ex);
        }
    }

    @Override
    @Transactional
    public Secado actualizar(Object object) {

        try {

            // Update failures are printed and wrapped in BeanException, without the field snapshot
            // or VentanaUtil step that guardar and eliminar use.
            final Secado secado = (Secado) super.actualizar(object);

            return secado;

        } catch (Exception ex) {
            ex.printStackTrace();
            throw new BeanException(ex);
        }
    }

    @Override
    @Transactional
    public Boolean eliminar(Object object) {

        try {

            // The base class's Boolean is returned unchanged, including a null.
            return super.eliminar(object);

        } catch (Exception ex) {

            ex.printStackTrace();

            final Map<String, String> variables = new HashMap<>();

            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception ignored) {}
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});

            throw new ServicioExcepcion("Ocurrió un error eliminando el salida", ex);
        }
    }

    @Override
    public List<ControlEntradaDatosSecadosModelo> obtenerSecadosPeriodoFinca(Integer idFinca, Date fechaInicial, Date fechaFinal) {

        // The list is created before the try; on the empty path it is discarded because null is
        // returned.
        final List<ControlEntradaDatosSecadosModelo> resultado = new ArrayList<>();

        try {

            // Dates are bound as Date objects here, unlike the HTTP version, which sends them as
            // yyyy-MM-dd text.
            final List<Object[]> results = em.createNamedQuery("ServicioSecado.obtenerSecadosPeriodoFinca()")
                    .setParameter("idFinca", idFinca)
                    .setParameter("fechaInicial", fechaInicial)
                    .setParameter("fechaFinal", fechaFinal)
                    .getResultList();

            if (results.isEmpty()) {
                return null;
            }

            // Same column layout and dry-day derivation as obtenerSecadosVaca; both loops must
            // change together if the query columns change.
            for (Object[] o : results) {

                final ControlEntradaDatosSecadosModelo modeloSecado = new ControlEntradaDatosSecadosModelo();

                modeloSecado.setId(Util.convertirAInteger(o[0]));
                modeloSecado.setVaca(Util.convertirAString(o[1]));
                modeloSecado.setNombre(Util.convertirAString(o[2]));
                modeloSecado.setFechaSecado(Util.convertirADate(o[3]));
                modeloSecado.setLactancia(Util.convertirAInteger(o[4]));
                modeloSecado.setProducto(Util.convertirAString(o[5]));
                modeloSecado.setSelladorInterno(Util.convertirAString(o[6]));
                modeloSecado.setDiasLactancia(Util.convertirAInteger(o[7]));
                modeloSecado.setProximoParto(Util.convertirADate(o[8]));

                if (modeloSecado.getProximoParto() != null) {
                    final Long diasSeca = Util.obtenerDiferenciaDeDiasEntreFechas(modeloSecado.getFechaSecado(), modeloSecado.getProximoParto());
                    modeloSecado.setDiasSeca(diasSeca.intValue());
                }

                modeloSecado.setComentario(Util.convertirAString(o[9]));

                resultado.add(modeloSecado);
            }

            return resultado;

        } catch (Exception ex) {

            // Only printed and wrapped; no field snapshot or VentanaUtil step.
            ex.printStackTrace();

            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public Integer contarUsoProducto(Integer idProducto) {

        try {

            // The count goes through Util.convertirAInteger; a null result counts as 0, while any
            // exception, including a conversion failure, returns null, so 0 and null mean
            // different things to callers.
            final Object result = em.createNamedQuery("ServicioSecado.contarUsoProducto()")
                    .setParameter("idProducto", idProducto)
                    .getSingleResult();

            if (result != null) {
                return Util.convertirAInteger(result);
            }

            return 0;

        } catch (Exception ex) {

            ex.printStackTrace();

            return null;
        }
    }

    @Override
    public Date obtenerUltimaFechaAnimal(Integer idAnimal) {

        try {

            final Object resultado = em.createNamedQuery("ServicioSecado.obtenerUltimaFechaAnimal()")
                    .setParameter("idAnimal", idAnimal)
                    .getSingleResult();

            if (resultado == null) {
                return null;
            }

            // The cast requires the query to yield java.sql.Date; any other type, such as
            // java.sql.Timestamp, throws ClassCastException, which is caught and reported like
            // other failures.
            final java.sql.Date fecha = (java.sql.Date) resultado;

            // The value goes through Util.convertirASQLDate, and its return value is the result.
            return Util.convertirASQLDate(fecha);

        } catch (Exception ex) {

            ex.printStackTrace();

            final Map<String, String> variables = new HashMap<>();

            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception ignored) {}
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});

            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

}
